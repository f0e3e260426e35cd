/*
 * Renames a schema by running the name algorithm and then the namespace algorithm, which receives
 * the first algorithm's output.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroSchemaAbstract;

/**
 * Modifies the name of a schema.
 * Composes a SchemaNamingAlgorithm and SchemaNamespaceAlgorithm.
 *
 * @see SchemaNamingAlgorithm SchemaNamespaceAlgorithm
 */
public class RenameSchemaProcessor implements SchemaProcessorIF{

	private SchemaNamingAlgorithm nameModifier;
	private SchemaNamespaceAlgorithm namespaceModifier;
	
	/**
	 * Both algorithms are stored as given and reused on every process call.
	 */
	public RenameSchemaProcessor(SchemaNamingAlgorithm nameModifier, SchemaNamespaceAlgorithm namespaceModifier) {
		this.nameModifier = nameModifier;
		this.namespaceModifier = namespaceModifier;
	}
	
	@Override
	public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException {
		return namespaceModifier.process(nameModifier.process(schema));
	}
}
