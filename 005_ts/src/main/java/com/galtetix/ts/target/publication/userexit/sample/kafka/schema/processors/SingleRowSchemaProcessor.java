/*
 * Adapts a SchemaSingleRowAlgorithm to SchemaProcessorIF by passing each process call to the
 * algorithm given at construction.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroSchemaAbstract;

public class SingleRowSchemaProcessor implements SchemaProcessorIF {

    private SchemaSingleRowAlgorithm algorithm;

    public SingleRowSchemaProcessor(SchemaSingleRowAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException {
        // Exceptions from the algorithm, such as its rejection of non-record types, pass straight
        // through.
        return algorithm.process(schema);
    }
}
