package com.galtetix.ts.target.publication.userexit.sample.kafka;

import java.util.Arrays;

import org.apache.avro.Schema;

/**
 * Used to keep pre-computed per journal control field information in a structure
 */
public class AvroJournalControlField {

    private final JournalControlField journalControlField;

    private final Schema.Field jcfSchemaField;

    private final String jcfAltName;

    /**
     * Constructs a journal control field converter.
     *
     * @param jControlField Journal control field type to get mapping for
     * @param pubNullable   specifies whether the field is nullable or not.
     * @param altName       alternate name (can be null)
     */
    public AvroJournalControlField(JournalControlField jControlField,
            boolean pubNullable, String altName) {
        // altName becomes the Avro field name and is also the key used to put this field's value
        // into records.
        jcfAltName = altName;
        journalControlField = jControlField;
        if (pubNullable) {
            // Null is the first union branch. No default value is given in either branch, so the
            // schema carries none for this field.
            this.jcfSchemaField = new Schema.Field(altName,
                    Schema.createUnion(Arrays.asList(Schema.create(Schema.Type.NULL),
                            Schema.create(Schema.Type.STRING))), null, null);
        } else {
            this.jcfSchemaField = new Schema.Field(altName,
                    Schema.create(Schema.Type.STRING), null, null);
        }
    }

    /**
     * Constructor using JCF name as the alternate name
     *
     * @param jControlField Journal control field type to get mapping for
     * @param pubNullable   specifies whether the field is nullable or not.
     */
    public AvroJournalControlField(JournalControlField jControlField,
            boolean pubNullable) {
        // The field name defaults to the journal control field's column name.
        this(jControlField, pubNullable, jControlField.columnName());
    }

    public Schema.Field getJcfSchemaField() {
        return jcfSchemaField;
    }

    public JournalControlField getJournalControlField() {
        return journalControlField;
    }

    public String getAltName() {
        return jcfAltName;
    }

}
