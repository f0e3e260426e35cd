package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroSchemaAbstract;

/**
 * A Schema Processing sub class representing a set of Schema Aliasing
 * algorithms.
 */
public class AliasSchemaProcessor implements SchemaProcessorIF {

	/**
	 * The chosen aliasing algorithm.
	 */
	private SchemaAliasingAlgorithm aliasor;

	/**
	 * Create a new instance of AliasSchemaProcessor with the provided aliasing
	 * algorithm.
	 * 
	 * @param aliasor
	 *            The chosen aliasing algorithm.
	 */
	public AliasSchemaProcessor(SchemaAliasingAlgorithm aliasor) {
		// No null check is done here. A null algorithm fails only when process() is called.
		this.aliasor = aliasor;
	}

	/**
	 * Process the provided Avro Schema.
	 */
	@Override
	public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException {
		// The result is whatever the algorithm returns, which may be the input changed in place.
		return aliasor.process(schema);
	}

	/**
	 * Set the aliasing algorithm at runtime.
	 * 
	 * @param aliasor
	 *            The new chosen aliasing algorithm.
	 */
	public void setAliasingAlgorithm(SchemaAliasingAlgorithm aliasor) {
		// The new algorithm applies from the next process() call.
		this.aliasor = aliasor;
	}
}
