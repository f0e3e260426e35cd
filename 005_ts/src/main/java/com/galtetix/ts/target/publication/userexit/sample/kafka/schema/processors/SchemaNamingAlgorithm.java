/*
 * Supplies interchangeable strategies that rename a mutable Avro schema; each holds the new name
 * and returns the schema from process for the next step. The schema parser builds the strict
 * variant for the NAME operation and the no-op variant for NAMESPACE, pairing each with a
 * namespace strategy in a rename processor.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroRecordSchema;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroSchemaAbstract;

import org.apache.avro.Schema;

public abstract class SchemaNamingAlgorithm
{
    /**
     * New name, set at construction; the no-op variant holds an empty string that is never
     * applied.
     */
    protected String newName;

    SchemaNamingAlgorithm(String newName)
    {
        this.newName = newName;
    }

    public abstract MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException;

    //-- Implementations --//

    public static class ChangeNameIgnoringUnsupportedTypes extends SchemaNamingAlgorithm
    {
        ChangeNameIgnoringUnsupportedTypes(String newName)
        {
            super(newName);
        }

        @Override
        public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException
        {
            // For a non-record schema the cast throws, and the catch returns that schema
            // unchanged.
            try
            {
                MutableAvroRecordSchema recordSchema = (MutableAvroRecordSchema)schema;
                recordSchema.setName(newName);
                return recordSchema;
            }
            catch(ClassCastException e)
            {
                return schema;
            }
        }

    }

    public static class DoNotChangeName extends SchemaNamingAlgorithm
    {
        DoNotChangeName()
        {
            super("");
        }

        @Override
        public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException
        {
            return schema;
        }

    }

    public static class ChangeNameNotIgnoringUnsupportedTypes extends SchemaNamingAlgorithm
    {
        ChangeNameNotIgnoringUnsupportedTypes(String newName)
        {
            super(newName);
        }

        @Override
        public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException
        {
            // Only record schemas can be renamed here; any other type ends the modification with
            // an error that names the type.
            if(schema.getType() == Schema.Type.RECORD)
            {
                MutableAvroRecordSchema recordSchema = (MutableAvroRecordSchema)schema;
                recordSchema.setName(newName);
                return recordSchema;
            }
            else
            {
                throw new UserExitException("The provided schema type (" + schema.getType().getName() + ") does not support renaming.");
            }
        }

    }
}
