package com.galtetix.ts.target.publication.userexit.sample.kafka;

import org.apache.avro.Schema;

/**
 * Simple structure to keep pre-computed header column information
 */
public class HeaderColumn {

    /**
     * Column name
     */
    private final String name;

    /**
     * Null means that we did not define it yet
     */
    private Boolean isBinary;

    public HeaderColumn(String name) {
        this.name = name;
        // Stays null until setBinary runs, so isBinary() returns null, not false, before then, and
        // unboxing it throws.
        isBinary = null;
    }

    public Boolean isBinary() {
        return isBinary;
    }

    public void setBinary(Schema schema) {
        // The schema must contain a field with this column name; getField returns null otherwise
        // and this line throws.
        Schema fieldSchema = schema.getField(name).schema();

        // Get the field's type
        Schema.Type fieldType = fieldSchema.getType();

        // A nullable binary column is a union containing BYTES, so it also counts as binary.
        if (fieldType == Schema.Type.UNION) {
            // Check if any of the union types is "BYTES". If so return true.
            boolean ret = false;
            for (Schema type : fieldSchema.getTypes()) {
                if (type.getType() == Schema.Type.BYTES) {
                    ret = true;
                    break;
                }
            }
            isBinary = ret;
        } else {
            isBinary = fieldType == Schema.Type.BYTES;
        }
    }

    public String getName() {
        return name;
    }
}
