/*
 * Supplies interchangeable strategies that set the namespace of a mutable Avro schema; each holds
 * the target namespace and has one process call that returns the schema to pass on. The schema
 * parser pairs one of these with a naming strategy inside a rename processor, using the strict
 * variant for the NAMESPACE operation and the no-op variant for NAME.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroRecordSchema;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroSchemaAbstract;

import org.apache.avro.Schema;

public abstract class SchemaNamespaceAlgorithm
{

    /**
     * Target namespace, fixed at construction; the no-op variant stores an empty string that its
     * process never reads.
     */
    protected String newNamespace;

    SchemaNamespaceAlgorithm(String newNamespace)
    {
        this.newNamespace = newNamespace;
    }

    public abstract MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException;

    //-- Implementations --//

    public static class ChangeNamespaceIgnoringUnsupportedTypes extends SchemaNamespaceAlgorithm
    {
        ChangeNamespaceIgnoringUnsupportedTypes(String newNamespace)
        {
            super(newNamespace);
        }

        @Override
        public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException
        {
            // Relies on the cast failing for anything that is not a record schema, so non-records
            // come back untouched instead of raising an error.
            try
            {
                MutableAvroRecordSchema recordSchema = (MutableAvroRecordSchema)schema;
                recordSchema.setNamespace(newNamespace);
                return recordSchema;
            }
            catch(ClassCastException e)
            {
                return schema;
            }
        }

    }

    public static class DoNotChangeNamespace extends SchemaNamespaceAlgorithm
    {
        DoNotChangeNamespace()
        {
            super("");
        }

        @Override
        public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException
        {
            return schema;
        }

    }

    public static class ChangeNamespaceNotIgnoringUnsupportedTypes extends SchemaNamespaceAlgorithm
    {
        ChangeNamespaceNotIgnoringUnsupportedTypes(String newNamespace)
        {
            super(newNamespace);
        }

        @Override
        public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException
        {
            // Checks the Avro type before casting, so a non-record schema is rejected with a
            // message naming its type rather than silently passed through.
            if(schema.getType() == Schema.Type.RECORD)
            {
                MutableAvroRecordSchema recordSchema = (MutableAvroRecordSchema)schema;
                recordSchema.setNamespace(newNamespace);
                return recordSchema;
            }
            else
            {
                throw new UserExitException("The provided schema type (" + schema.getType().getName() + ") does not support namespace change.");
            }
        }

    }
}
