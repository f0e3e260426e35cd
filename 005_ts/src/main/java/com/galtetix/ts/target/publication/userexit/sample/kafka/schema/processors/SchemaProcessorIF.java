/*
 * Common contract for schema modification steps: take a mutable Avro schema, return the resulting
 * schema, or raise a user exit error.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroSchemaAbstract;

public interface SchemaProcessorIF
{
    public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException;
}
