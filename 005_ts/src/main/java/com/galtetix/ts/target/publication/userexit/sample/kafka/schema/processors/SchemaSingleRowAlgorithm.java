/*
 * Rewrites an Avro record schema that describes one table row into the shape published for a
 * single-row change. The nested variants turn the input into a before image, build a separate
 * after-image copy, and wrap both as nullable fields of a new outer record. The flattened variants
 * choose an insert, delete or update transform once, from the event type code given to the
 * constructor, and rename fields in place; the update transform puts before and after fields side
 * by side in one record. Each family has one subclass that returns non-record schemas unchanged
 * and one that rejects them with UserExitException.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroField;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroPrimitiveSchema;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroRecordSchema;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroSchemaAbstract;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroUnionSchema;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableSchemaFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.avro.Schema;

/**
 * This class follows the template method pattern for building the algorithm. It contains the shared components of the
 * <code>NestedImages</code> and <code>FlattenedImages</code> algorithms which pivot on whether the algorithm ignores
 * unsupported image datatypes or not.
 */
public abstract class SchemaSingleRowAlgorithm {

    /**
     * Doc text given to fields whose logicalType is LOB, optionally preceded by B or C letters,
     * matched case-insensitively, for example BLOB or clob.
     */
    public static final String DEFAULT_DOC_FOR_FORCED_NULLABLE_LOB_FIELDS = " Force LOB column nullable.";

    /**
     * Empty by default, so after-image field names and namespaces keep their original text.
     */
    public static final String DEFAULT_AFTER_IMAGE_FIELDS_PREFIX = "";

    protected String beforeImagePrefix;
    protected String afterImagePrefix;
    protected String forcedNullableLobDoc;

    /**
     * Builds a fresh mutable wrapper from a plain Avro Schema; the transforms use it to make
     * independent copies and to wrap rebuilt LOB unions.
     */
    final protected MutableSchemaFactory mutableSchemaFactory = new MutableSchemaFactory();

    public SchemaSingleRowAlgorithm(String beforeImagePrefix, String afterImagePrefix, String forcedNullableLobDoc) {
        this.beforeImagePrefix = beforeImagePrefix;
        this.afterImagePrefix = afterImagePrefix;
        this.forcedNullableLobDoc = forcedNullableLobDoc;
    }

    /**
     * Leaves beforeImagePrefix unset; the subclass constructor must assign it.
     */
    public SchemaSingleRowAlgorithm() {
        this.afterImagePrefix = DEFAULT_AFTER_IMAGE_FIELDS_PREFIX;
        this.forcedNullableLobDoc = DEFAULT_DOC_FOR_FORCED_NULLABLE_LOB_FIELDS;
    }

    /**
     * Called once per schema; implementations decide what happens when the schema is not a record.
     */
    public abstract MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException;


    /**
     * Keeps the before and after images as two nested record fields, so both images can keep the
     * same column names.
     */
    public abstract static class NestedImages extends SchemaSingleRowAlgorithm {

        protected String schemaName;
        protected String beforeImageFieldName;
        protected String afterImageFieldName;
        /**
         * Set when any LOB field is made nullable and never reset, so it stays true for later
         * calls on the same instance and affects their namespace choice.
         */
        protected boolean hasNonNullableLobColumn;

        public static final String DEFAULT_BEFORE_IMAGE_FIELD_NAME = "beforeImage";
        public static final String DEFAULT_AFTER_IMAGE_FIELD_NAME = "afterImage";
        public static final String DEFAULT_RECORD_SCHEMA_NAME = "AuditRecord";
        /**
         * Used only when there is no before prefix and a LOB field was changed, so the before
         * record's full name differs from the after record's while their field types differ.
         */
        public static final String DEFAULT_BEFORE_IMAGE_NAMESPACE_PREFIX_WITH_LOB = "before.";

        public static final String DEFAULT_BEFORE_IMAGE_FIELDS_PREFIX = "";

        public NestedImages(String beforeImagePrefix, String afterImagePrefix, String forcedNullableLobDoc,
                String beforeImageFieldName, String afterImageFieldName, String schemaName) {
            super(beforeImagePrefix, afterImagePrefix, forcedNullableLobDoc);
            this.schemaName = schemaName;
            this.beforeImageFieldName = beforeImageFieldName;
            this.afterImageFieldName = afterImageFieldName;
            hasNonNullableLobColumn = false;
        }

        /**
         * The after-image prefix and LOB doc come from the base no-arg constructor.
         */
        public NestedImages() {
            this.beforeImagePrefix = DEFAULT_BEFORE_IMAGE_FIELDS_PREFIX;
            this.schemaName = DEFAULT_RECORD_SCHEMA_NAME;
            this.beforeImageFieldName = DEFAULT_BEFORE_IMAGE_FIELD_NAME;
            this.afterImageFieldName = DEFAULT_AFTER_IMAGE_FIELD_NAME;
            hasNonNullableLobColumn = false;
        }

        /**
         * The cast on the first line throws ClassCastException for a non-record before anything is
         * changed, which the ignoring subclass relies on. With the defaults, a record Emp{ID int,
         * PHOTO blob} in namespace db becomes AuditRecord{beforeImage: [null, before.db.Emp with
         * PHOTO as [null, blob]], afterImage: [null, db.Emp]}.
         */
        protected MutableAvroSchemaAbstract transform(MutableAvroSchemaAbstract schema) throws UserExitException {
            // The input object itself is mutated and becomes the before image.
            MutableAvroRecordSchema beforeImageNonNullableSchema = (MutableAvroRecordSchema) schema;
            org.apache.avro.Schema imageBaseSchema = schema.getSchema();
            // The copy comes from the Avro schema taken before the loop changes anything, so the
            // after image keeps the original names and LOB types.
            MutableAvroRecordSchema afterImageNonNullableSchema = (MutableAvroRecordSchema) mutableSchemaFactory.getMutableSchema(imageBaseSchema);
            // Tracks the loop position so the same field can also be reached through the schema's
            // field list.
            int index = -1;

            for (MutableAvroField field : beforeImageNonNullableSchema.getFields()) {
                index += 1;
                // Every field gets the before prefix, whether or not it is a LOB.
                field.setName(beforeImagePrefix + field.getName());

                if (field.getMutableSchema().getAdditionalProps().containsKey("logicalType")
                        && field.getMutableSchema().getAdditionalProps().get("logicalType").toString()
                        .matches("^(?i)((B|C)*LOB)$")) {
                    if (!hasNonNullableLobColumn) {
                        hasNonNullableLobColumn = true;
                    }
                    //This ensures that any LOB columns are allowed to be null even if they are not nullable in the real table.
                    MutableAvroSchemaAbstract fieldSchema = mutableSchemaFactory.getMutableSchema(
                            org.apache.avro.Schema.createUnion(
                                    new MutableAvroPrimitiveSchema(org.apache.avro.Schema.Type.NULL, new HashMap<>()).getSchema(),
                                    field.getMutableSchema().getSchema()));
                    // The new union puts null first, so the field accepts null even when the
                    // source column does not allow it.
                    field.setMutableSchema(fieldSchema);
                    field.setDoc(forcedNullableLobDoc);
                    //Also set the doc on the field as held in the schema's field list.
                    beforeImageNonNullableSchema.getFields().get(index).setDoc(forcedNullableLobDoc);
                }

            }

            //Check whether to use the LOB namespace prefix, or custom one, or none.
            if ((beforeImagePrefix != null) && (beforeImagePrefix.length() > 0)) {
                // A custom before prefix also prefixes the namespace, for example B_ and db give
                // B_db.
                beforeImageNonNullableSchema.setNamespace(beforeImagePrefix + beforeImageNonNullableSchema.getNamespace());
            } else if (hasNonNullableLobColumn) {
                beforeImageNonNullableSchema.setNamespace(DEFAULT_BEFORE_IMAGE_NAMESPACE_PREFIX_WITH_LOB + beforeImageNonNullableSchema.getNamespace());
            }

            //Handle name and namespace prefixes for afterImage.
            for (MutableAvroField field : afterImageNonNullableSchema.getFields()) {
                field.setName(afterImagePrefix + field.getName());
            }
            // Done after the field loop; with the default empty prefix the namespace is unchanged.
            afterImageNonNullableSchema.setNamespace(afterImagePrefix + afterImageNonNullableSchema.getNamespace());

            // Each image is wrapped in a union with null first, so either image field can hold
            // null.
            MutableAvroSchemaAbstract beforeImageNullableSchema = new MutableAvroUnionSchema(
                    Arrays.asList(new MutableAvroPrimitiveSchema(org.apache.avro.Schema.Type.NULL, new HashMap<>()),
                            beforeImageNonNullableSchema),
                    new HashMap<>());
            MutableAvroSchemaAbstract afterImageNullableSchema = new MutableAvroUnionSchema(
                    Arrays.asList(new MutableAvroPrimitiveSchema(org.apache.avro.Schema.Type.NULL, new HashMap<>()),
                            afterImageNonNullableSchema),
                    new HashMap<>());
            // Each wrapper field reuses the doc of the image record it holds.
            MutableAvroField beforeImageMutableField = new MutableAvroField(beforeImageFieldName,
                    beforeImageNonNullableSchema.getDoc(), null, beforeImageNullableSchema, new HashMap<>());
            MutableAvroField afterImageMutableField = new MutableAvroField(afterImageFieldName,
                    afterImageNonNullableSchema.getDoc(), null, afterImageNullableSchema, new HashMap<>());
            // The outer record has the configured name and an empty namespace, and keeps the
            // input's doc and error flag.
            return new MutableAvroRecordSchema(schemaName, "", imageBaseSchema.getDoc(),
                    imageBaseSchema.isError(),
                    Arrays.asList(beforeImageMutableField, afterImageMutableField), new HashMap<>());
        }
    }


    /**
     * Returns the input unchanged when transform hits a non-record. The failing cast comes before
     * any mutation, so nothing has been altered.
     */
    public static class NestedImagesIgnoringUnsupportedTypes extends NestedImages {

        public NestedImagesIgnoringUnsupportedTypes(String beforeImagePrefix, String afterImagePrefix,
                String forcedNullableLobDoc, String beforeImageFieldName, String afterImageFieldName,
                String schemaName) {
            super(beforeImagePrefix, afterImagePrefix, forcedNullableLobDoc,
                    beforeImageFieldName, afterImageFieldName, schemaName);
        }

        public NestedImagesIgnoringUnsupportedTypes() {
            super();
        }

        /**
         * Only ClassCastException is absorbed; any other exception from transform propagates.
         */
        @Override
        public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException {
            try {
                return transform(schema);
            } catch (ClassCastException e) {
                //for an unsupported type, just return without transformation; don't skip it.
                return schema;
            }
        }
    }


    /**
     * Checks the type up front, so transform only ever receives records.
     */
    public static class NestedImagesNotIgnoringUnsupportedTypes extends NestedImages {

        public NestedImagesNotIgnoringUnsupportedTypes(String beforeImagePrefix, String afterImagePrefix,
                String forcedNullableLobDoc, String beforeImageFieldName, String afterImageFieldName,
                String schemaName) {
            super(beforeImagePrefix, afterImagePrefix, forcedNullableLobDoc,
                    beforeImageFieldName, afterImageFieldName, schemaName);
        }

        public NestedImagesNotIgnoringUnsupportedTypes() {
            super();
        }

        @Override
        public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException {
            if (schema.getType() == org.apache.avro.Schema.Type.RECORD) {
                return transform(schema);
            } else {
                throw new UserExitException("The type (" + schema.getType().getName() + ") is not supported for single row transformations.");
            }
        }
    }


    public abstract static class FlattenedImages extends SchemaSingleRowAlgorithm {

        /**
         * B_ separates before from after columns, since the update transform merges both sets of
         * fields into one record; a column NAME becomes B_NAME alongside NAME.
         */
        public static final String DEFAULT_BEFORE_IMAGE_FIELDS_PREFIX = "B_";
        public static final String DEFAULT_INSERT_SCHEMA_NAMESPACE_PREFIX = "insert.";
        public static final String DEFAULT_DELETE_SCHEMA_NAMESPACE_PREFIX = "delete.";
        public static final String DEFAULT_UPDATE_SCHEMA_NAMESPACE_PREFIX = "update.";

        /**
         * Set exactly once in the constructor and applied to every schema passed to process.
         */
        protected CheckedFunction<MutableAvroSchemaAbstract, MutableAvroSchemaAbstract> transform;

        public FlattenedImages(String beforeImagePrefix, String afterImagePrefix, String forcedNullableLobDoc,
                int replicationEventType) throws UserExitException {
            super(beforeImagePrefix, afterImagePrefix, forcedNullableLobDoc);
            // 16 = insert, 32 = delete, 64 = update
            if (replicationEventType == 16) {
                transform = (s -> insertTransform(s));
            } else if (replicationEventType == 32) {
                transform = (s -> deleteTransform(s));
            } else if (replicationEventType == 64) {
                transform = (s -> updateTransform(s));
            } else {
                // Any other event code fails at construction, so a built instance always has a
                // transform.
                throw new UserExitException("SingleRowFlattenedImages transformation is not supported for the replication event type: " + ReplicationEventTypes.getReplicationEventName(replicationEventType));
            }

        }

        /**
         * Uses B_ for before fields, the empty after prefix and the default LOB doc.
         */
        public FlattenedImages(int replicationEventType) throws UserExitException {
            this(DEFAULT_BEFORE_IMAGE_FIELDS_PREFIX, DEFAULT_AFTER_IMAGE_FIELDS_PREFIX,
                    DEFAULT_DOC_FOR_FORCED_NULLABLE_LOB_FIELDS, replicationEventType);
        }

        /**
         * Mutates the input record: LOB fields only get the doc text and keep their non-nullable
         * type, and every field gets the after prefix. For example, namespace db.tab becomes
         * insert.db.tab.
         */
        protected MutableAvroSchemaAbstract insertTransform(MutableAvroSchemaAbstract schema) {

            try {
                MutableAvroRecordSchema recordSchema = ((MutableAvroRecordSchema) schema);
                String namespace = recordSchema.getNamespace();
                for (MutableAvroField field : recordSchema.getFields()) {
                    if (field.getMutableSchema().getAdditionalProps().containsKey("logicalType") &&
                            field.getMutableSchema().getAdditionalProps().get("logicalType").toString()
                                    .matches("^(?i)((B|C)*LOB)$")) {
                        field.setDoc(forcedNullableLobDoc);
                    }
                    field.setName(afterImagePrefix + field.getName());
                }
                recordSchema.setNamespace(DEFAULT_INSERT_SCHEMA_NAMESPACE_PREFIX + namespace);

                return recordSchema;
            } catch (ClassCastException e) {
                //for an unsupported type, just return without transformation; don't skip it.
                return schema;
            }
        }

        /**
         * LOB fields become nullable unions with the LOB type first and null second, which is the
         * reverse of the order used by the nested variant. Every field gets the before prefix, and
         * the namespace gets the delete. prefix.
         */
        protected MutableAvroSchemaAbstract deleteTransform(MutableAvroSchemaAbstract schema) throws UserExitException {

            try {
                MutableAvroRecordSchema recordSchema = ((MutableAvroRecordSchema) schema);
                String namespace = recordSchema.getNamespace();
                for (MutableAvroField field : recordSchema.getFields()) {
                    if (field.getMutableSchema().getAdditionalProps().containsKey("logicalType") &&
                            field.getMutableSchema().getAdditionalProps().get("logicalType").toString()
                                    .matches("^(?i)((B|C)*LOB)$")) {
                        //This ensures that any LOB columns are allowed to be null even if they are not nullable in the real table.
                        MutableAvroSchemaAbstract fieldSchema = mutableSchemaFactory.getMutableSchema(
                                org.apache.avro.Schema.createUnion(
                                        field.getMutableSchema().getSchema(),
                                        new MutableAvroPrimitiveSchema(org.apache.avro.Schema.Type.NULL, new HashMap<>()).getSchema()));
                        field.setMutableSchema(fieldSchema);
                        field.setDoc(forcedNullableLobDoc);
                    }
                    field.setName(beforeImagePrefix + field.getName());
                }
                recordSchema.setNamespace(DEFAULT_DELETE_SCHEMA_NAMESPACE_PREFIX + namespace);
                return recordSchema;
            } catch (ClassCastException e) {
                //for an unsupported type, just return without transformation; don't skip it.
                return schema;
            }
        }

        /**
         * The before image is a factory copy passed through deleteTransform, while the input
         * itself goes through insertTransform. If either returns an unchanged non-record, the
         * later cast throws and the input is returned.
         */
        protected MutableAvroSchemaAbstract updateTransform(MutableAvroSchemaAbstract schema) throws UserExitException {
            try {
                MutableAvroSchemaAbstract beforeImage = mutableSchemaFactory.getMutableSchema(schema.getSchema());
                beforeImage = deleteTransform(beforeImage);
                MutableAvroSchemaAbstract afterImage = insertTransform(schema);

                MutableAvroRecordSchema beforeImageRecord = ((MutableAvroRecordSchema) beforeImage);
                MutableAvroRecordSchema afterImageRecord = ((MutableAvroRecordSchema) afterImage);

                // The after fields are appended to the before record's field list, so the result
                // holds all before fields followed by all after fields.
                List<MutableAvroField> fields = beforeImageRecord.getFields();
                for (MutableAvroField field : afterImageRecord.getFields()) {
                    fields.add(field);
                }
                // Strips the insert. prefix by splitting at the first dot only; for example
                // insert.db.tab gives db.tab, and the result is update.db.tab.
                String namespace = afterImageRecord.getNamespace().split("\\.", 2)[1];
                beforeImageRecord.setNamespace(DEFAULT_UPDATE_SCHEMA_NAMESPACE_PREFIX + namespace);

                return beforeImageRecord;
            } catch (ClassCastException e) {
                //for an unsupported type, just return without transformation; don't skip it.
                return schema;
            }
        }

    }

    /**
     * No type check is made here; each flattened transform catches its own ClassCastException and
     * returns a non-record input unchanged.
     */
    public static class FlattenedImagesIgnoringUnsupportedTypes extends FlattenedImages {

        public FlattenedImagesIgnoringUnsupportedTypes(String beforeImagePrefix, String afterImagePrefix,
                String forcedNullableLobDoc, int replicationEventType) throws UserExitException {
            super(beforeImagePrefix, afterImagePrefix, forcedNullableLobDoc, replicationEventType);
        }

        public FlattenedImagesIgnoringUnsupportedTypes(int replicationEventType) throws UserExitException {
            super(replicationEventType);
        }

        @Override
        public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException {
            return transform.apply(schema);
        }
    }

    /**
     * Rejects non-records before the chosen transform runs, so the transforms' own fallback never
     * applies here.
     */
    public static class FlattenedImagesNotIgnoringUnsupportedTypes extends FlattenedImages {

        public FlattenedImagesNotIgnoringUnsupportedTypes(String beforeImagePrefix, String afterImagePrefix,
                String forcedNullableLobDoc, int replicationEventType) throws UserExitException {
            super(beforeImagePrefix, afterImagePrefix, forcedNullableLobDoc, replicationEventType);
        }

        public FlattenedImagesNotIgnoringUnsupportedTypes(int replicationEventType) throws UserExitException {
            super(replicationEventType);
        }

        @Override
        public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException {
            if (schema.getType() == org.apache.avro.Schema.Type.RECORD) {
                return transform.apply(schema);
            } else {
                throw new UserExitException("The type (" + schema.getType().getName() + ") is not supported for single row transformations.");
            }
        }
    }

}
