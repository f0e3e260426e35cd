package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroSchemaAbstract;

/**
 * A Schema Processing sub class representing a set of Schema Attribute
 * algorithms.
 */
public class AttributeSchemaProcessor implements SchemaProcessorIF {

	/**
	 * The chosen source attribute algorithm
	 */
	private SchemaAttributeAlgorithm algorithm;

	/**
	 * Create a new instance of AttributeSchemaProcessor with the provide
	 * algorithm to process.
	 * 
	 * @param algorithm
	 *            The algorithm to use for processing schemas.
	 */
	public AttributeSchemaProcessor(SchemaAttributeAlgorithm algorithm) {
		// No null check is done here. A null algorithm fails only when process() is called.
		this.algorithm = algorithm;
	}

	/**
	 * Process the provided Avro Schema.
	 */
	@Override
	public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException {
		// The result is whatever the algorithm returns, which may be the input changed in place.
		return algorithm.process(schema);
	}
}
