package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroSchemaAbstract;

/**
 * A Schema Processing sub class representing a Non-Nullable LOB set of
 * algorithms.
 */
public class NonNullableLobSchemaProcessor implements SchemaProcessorIF {

	/**
	 * The chosen non-nullable LOB algorithm.
	 */
	private NonNullableLobAlgorithm algorithm;

	/**
	 * Create a new instance of NonNullableLobSchemaProcessor with the provide
	 * algorithm to process.
	 * 
	 * @param algorithm
	 *            The algorithm to use for processing schemas.
	 */
	public NonNullableLobSchemaProcessor(NonNullableLobAlgorithm algorithm) {
		this.algorithm = algorithm;
	}

	/**
	 * Process the provided Avro Schema.
	 */
	@Override
	public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException {
		// The chosen algorithm decides whether a non-record is returned unchanged or rejected.
		return algorithm.process(schema);
	}
}
