package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.JournalHeaderIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors.RecordSchemaModifierRegistry;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors.SchemaProcessorIF;

import java.util.List;
import java.util.Properties;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericRecord;

/**
 * Space efficient columns generic record schema rebuilder. Only registers schemas that differ from
 * the original schema in the input generic record. Caches the changed schemas for re-use
 */
public class GenericRecordRebuilder {

    /**
     * Schema processors registry which is used to avoid multiple rebuilds of the same schema
     */
    protected RecordSchemaModifierRegistry registry;

    /**
     * Creates space efficient columns generic record schema rebuilder. Only registers schemas that
     * differ from the original schema in the input generic record. Caches the changed schemas for
     * re-use.
     *
     * @param kcopProps properties to discover which columns to remove
     * @throws UserExitException wraps caught exceptions
     */
    public GenericRecordRebuilder(Properties kcopProps) throws UserExitException {
        // All decisions about whether and how a schema changes are delegated to this registry.
        registry = new RecordSchemaModifierRegistry(kcopProps);
    }

    /**
     * Rebuilds the Generic record if there are changes in its schema.
     *
     * @param record input generic record
     * @return optimized output generic record
     * @throws UserExitException wraps and re-throws exception
     */
    public GenericRecord rebuild(GenericRecord record) throws UserExitException {
        // Null passes through, so callers can pass absent images without checking.
        if (record == null) {
            return record;
        }
        // Registration must precede the lookups below, which key on the schema's full name.
        registry.register(record.getSchema());
        // If the schema has not been changed
        if (registry.isUnchanged(record.getSchema().getFullName())) {
            // An unchanged schema returns the same record instance, not a copy.
            return record;
        }

        // Create a new record and populate it with the values
        GenericRecord newRecord;
        newRecord = new GenericData.Record(registry.getSchema(record.getSchema().getFullName()));
        // Values are copied by position over the input's field count, so the rebuilt schema must
        // keep the input fields first, in the same order; a shorter schema makes put fail.
        int numFields = record.getSchema().getFields().size();
        for (int i = 0; i < numFields; i++) {
            newRecord.put(i, record.get(i));
        }

        return newRecord;
    }


    /**
     * Rebuilds the Generic record if there are changes in its schema and add JCF fields
     *
     * @param record input generic record
     * @param schemaProcessors ordered schema processors
     * @param journalHeader journal header
     * @param jCFBuilder builds and caches journal control field values
     * @param avroJournalControlFields JCF to be added to the new generic record
     * @param defaultNullJCFValue default value to use the JCF value is not found
     * @param beforeImage true of the image, which we got the record for, is before
     * @param nullUBENTTYPOverride UB ENTTYP override for null
     * @return optimized output generic record
     * @throws UserExitException wraps and re-throws exception
     */
    public GenericRecord rebuildMultiRow(GenericRecord record, List<SchemaProcessorIF> schemaProcessors,
            JournalHeaderIF journalHeader, JCFBuilder jCFBuilder, List<AvroJournalControlField> avroJournalControlFields,
            String defaultNullJCFValue, boolean beforeImage, String nullUBENTTYPOverride) throws UserExitException {
        if (record == null) {
            return record;
        }
        registry.register(record.getSchema(), schemaProcessors);
        // If the schema has not been changed
        if (registry.isUnchanged(record.getSchema().getFullName())) {
            return record;
        }

        // Create a new record and populate it with the values
        GenericRecord newRecord;
        newRecord = new GenericData.Record(registry.getSchema(record.getSchema().getFullName()));
        int numFields = record.getSchema().getFields().size();
        // Same positional copy as rebuild(); journal control fields are then set by name, after
        // the copied columns.
        for (int i = 0; i < numFields; i++) {
            newRecord.put(i, record.get(i));
        }
        // Add Journal Control Field values as required
        for (AvroJournalControlField avroJournalControlField : avroJournalControlFields) {
            // Each alt name must name a field in the rebuilt schema, or the put fails.
            JournalControlField journalControlField = avroJournalControlField.getJournalControlField();
            String journalControlFieldValue = jCFBuilder.getJournalControlFieldValue(journalHeader,
                    journalControlField);
            // If the new value is not null
            if (journalControlFieldValue != null) {
                newRecord.put(avroJournalControlField.getAltName(), journalControlFieldValue);
            } else {
                // If we need to also set UB ENTTYP if null
                if (beforeImage && journalControlField.columnName().equals(JournalControlField.ENTTYP.columnName())) {
                    // Only a null ENTTYP in a before image gets nullUBENTTYPOverride; every other
                    // null value gets defaultNullJCFValue.
                    newRecord.put(avroJournalControlField.getAltName(), nullUBENTTYPOverride);
                } else {
                    newRecord.put(avroJournalControlField.getAltName(), defaultNullJCFValue);
                }
            }
        }

        return newRecord;
    }

    /**
     * Builds a new record representing nested before and after images for update operations
     * and adds Journal Control Fields values.
     *
     * @param beforeImage before generic record image
     * @param afterImage after generic record image
     * @param schemaProcessors ordered schema processors
     * @param journalHeader journal header
     * @param jCFBuilder builds and caches journal control field values
     * @param avroJournalControlFields JCF to be added to the new generic record
     * @param beforeImagePrefixSet "false" for original names of before value generic record fields; "true" for prefixed
     * @param afterImagePrefixSet "false" for original names of after value generic record fields; "true" for prefixed
     * @return optimized output generic record
     * @throws UserExitException wraps and re-throws caught exceptions
     */
    public GenericRecord rebuildNestedImages(GenericRecord beforeImage, GenericRecord afterImage,
            List<SchemaProcessorIF> schemaProcessors, JournalHeaderIF journalHeader, JCFBuilder jCFBuilder,
            List<AvroJournalControlField> avroJournalControlFields, boolean beforeImagePrefixSet,
            boolean afterImagePrefixSet) throws UserExitException {

        // If both images are null
        if (beforeImage == null && afterImage == null) {
            // Nothing to package when both images are absent.
            return null;
        }

        // Take the schema from the after image if present, otherwise from the before image
        GenericRecord newRecord;
        Schema schema;
        // The after image's schema is preferred; only its full name is used below to key registry
        // lookups.
        if (afterImage != null) {
            schema = afterImage.getSchema();
        } else {
            schema = beforeImage.getSchema();
        }
        String fqn = schema.getFullName();
        boolean baseSchemaChanged;
        registry.register(schema, schemaProcessors);
        // The registry is queried under prefixed keys: fqn "db.T" gives "AUTO_REGISTERED_db.T",
        // and the keys ending in "[0][1]" and "[1][1]" hold the before- and after-image schemas.
        baseSchemaChanged = !registry.isUnchanged("AUTO_REGISTERED_" +fqn);
        // The before image is always copied into the registered schema; the after image only when
        // the base schema changed or its fields are prefixed.
        if (beforeImage != null) {
            Schema baseSchema = registry.getSchema("AUTO_REGISTERED_" +fqn + "[0][1]");
            GenericRecord rebuiltBeforeImage = new GenericData.Record(baseSchema);
            // Copies over the rebuilt schema's field count, so the input image must have at least
            // that many fields.
            int numFields = rebuiltBeforeImage.getSchema().getFields().size();
            for (int i = 0; i < numFields; i++) {
                rebuiltBeforeImage.put(i, beforeImage.get(i));
            }
            beforeImage = rebuiltBeforeImage;

        }
        // If after image's schema has been changed or its fields have prefixes
        if (afterImage != null) {
            // Otherwise the original after record is nested unchanged.
            if (baseSchemaChanged || afterImagePrefixSet) {
                Schema baseSchema = registry.getSchema("AUTO_REGISTERED_" +fqn + "[1][1]");
                GenericRecord rebuiltAfterImage = new GenericData.Record(baseSchema);
                int numFields = rebuiltAfterImage.getSchema().getFields().size();
                for (int i = 0; i < numFields; i++) {
                    rebuiltAfterImage.put(i, afterImage.get(i));
                }
                afterImage = rebuiltAfterImage;
            }
        }

        // Create the final generic record packager for the before and after images
        Schema newSchema = registry.getSchema(schema.getFullName());
        // Position 0 holds the before image and position 1 the after image; either may be null.
        newRecord = new GenericData.Record(newSchema);
        newRecord.put(0, beforeImage);
        newRecord.put(1, afterImage);

        for (AvroJournalControlField avroJournalControlField : avroJournalControlFields) {
            JournalControlField journalControlField = avroJournalControlField.getJournalControlField();
            String journalControlFieldValue = jCFBuilder.getJournalControlFieldValue(journalHeader, journalControlField);
            // Unlike rebuildMultiRow, a null value is stored as null, with no default substituted.
            newRecord.put(avroJournalControlField.getAltName(), journalControlFieldValue);
        }

        return newRecord;
    }

    /**
     * Builds a new record representing a flattened before and after images for insert and delete operations
     * and adds Journal Control Field values.
     *
     * @param operationKey key to differentiate insert/delete operations
     * @param record insert or delete record
     * @param schemaProcessors ordered schema processors
     * @param journalHeader journal header
     * @param jCFBuilder builds and caches journal control field values
     * @param avroJournalControlFields JCF to be added to the new generic record
     * @return optimized output generic record
     * @throws UserExitException wraps and re-throws caught exceptions
     */
    public GenericRecord rebuildFlattenedImagesInsertDelete(String operationKey, GenericRecord record,
            List<SchemaProcessorIF> schemaProcessors, JournalHeaderIF journalHeader,
            JCFBuilder jCFBuilder, List<AvroJournalControlField> avroJournalControlFields) throws UserExitException {

        // If the record is null, no work to do
        if (record == null) {
            return null;
        }

        Schema schema = record.getSchema();
        String fqn = schema.getFullName();

        // Register the schema if it has not been registered
        registry.register(schema, schemaProcessors, operationKey + fqn);
        // The operation key is prepended to the full name, e.g. "INS" and "db.T" give "INSdb.T",
        // so each operation type of one table gets its own output schema.
        Schema outSchema = registry.getSchema(operationKey + fqn);
        int nFields = schema.getFields().size();

        GenericRecord outRecord = new GenericData.Record(outSchema);
        for (int i = 0; i < nFields; i++) {
            // Input columns keep their positions; journal control fields follow, set by name.
            outRecord.put(i, record.get(i));
        }

        for (AvroJournalControlField avroJournalControlField : avroJournalControlFields) {
            JournalControlField journalControlField = avroJournalControlField.getJournalControlField();
            String journalControlFieldValue = jCFBuilder.getJournalControlFieldValue(journalHeader, journalControlField);
            outRecord.put(avroJournalControlField.getAltName(), journalControlFieldValue);
        }
        return outRecord;
    }

    /**
     * Builds a new record representing a flattened before and after images for update operations
     * and adds Journal Control Field values.
     *
     * @param operationKey key to differentiate the operation type
     * @param beforeImage before image generic record
     * @param afterImage after image generic record
     * @param schemaProcessors ordered schema processors
     * @param journalHeader journal header
     * @param jCFBuilder builds and caches journal control field values
     * @param avroJournalControlFields JCF to be added to the new generic record
     * @return optimized output generic record
     * @throws UserExitException wraps and re-throws caught exceptions
     */
    public GenericRecord rebuildFlattenedImagesUpdate(String operationKey, GenericRecord beforeImage,
            GenericRecord afterImage, List<SchemaProcessorIF> schemaProcessors, JournalHeaderIF journalHeader,
            JCFBuilder jCFBuilder, List<AvroJournalControlField> avroJournalControlFields) throws UserExitException {

        // If both images are null, no work to do
        if (beforeImage == null && afterImage == null) {
            return null;
        }

        // Take the schema from the after image if present, otherwise from the before image
        Schema schema;
        if (afterImage != null) {
            schema = afterImage.getSchema();
        } else {
            schema = beforeImage.getSchema();
        }
        String fqn = schema.getFullName();
        // Register the schema if it has not been registered
        registry.register(schema, schemaProcessors, operationKey + fqn);
        Schema outSchema = registry.getSchema(operationKey + fqn);
        // Output positions come from the input's field count: with 3 columns, the before image
        // fills 0-2, the after image 3-5, and journal control fields are set by name after that.
        int nFields = schema.getFields().size();

        // Before image values go first, followed by the after image values
        GenericRecord outRecord = new GenericData.Record(outSchema);
        // A missing image leaves its half of the output record unset.
        if (beforeImage != null) {
            for (int i = 0; i < nFields; i++) {
                outRecord.put(i, beforeImage.get(i));
            }
        }
        if (afterImage != null) {
            for (int i = 0; i < nFields; i++) {
                outRecord.put(i + nFields, afterImage.get(i));
            }
        }
        for (AvroJournalControlField avroJournalControlField : avroJournalControlFields) {
            JournalControlField journalControlField = avroJournalControlField.getJournalControlField();
            String journalControlFieldValue = jCFBuilder.getJournalControlFieldValue(journalHeader, journalControlField);
            outRecord.put(avroJournalControlField.getAltName(), journalControlFieldValue);
        }
        return outRecord;
    }
}
