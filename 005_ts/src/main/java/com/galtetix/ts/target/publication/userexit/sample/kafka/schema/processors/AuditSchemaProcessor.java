package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroSchemaAbstract;

/**
 * A Schema Processing sub class representing a set of Audit Fields algorithms.
 */
public class AuditSchemaProcessor implements SchemaProcessorIF {

	/**
	 * The chosen algorithm.
	 */
	private SchemaAuditAlgorithm auditFieldsAdder;

	/**
	 * Create a new instance of AuditSchemaProcessor with the provide
	 * algorithm to process.
	 * 
	 * @param auditFieldsAdder
	 *            The algorithm to use for processing schemas.
	 */
	public AuditSchemaProcessor(SchemaAuditAlgorithm auditFieldsAdder) {
		// No null check is done here. A null algorithm fails only when process() is called.
		this.auditFieldsAdder = auditFieldsAdder;
	}

	/**
	 * Process the provided Avro Schema.
	 */
	@Override
	public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException {
		// The result is whatever the algorithm returns, which may be the input changed in place.
		return auditFieldsAdder.process(schema);
	}
}
