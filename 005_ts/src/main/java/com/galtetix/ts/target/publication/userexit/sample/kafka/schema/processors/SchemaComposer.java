package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroSchemaAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * The SchemaComposer composes a series of SchemaProcessorIF
 * The output of processor[i] becomes the input of processor[i+1]
 * 
 * processor[i] --> processor[i+1] -->...--> processor[i+j] --> processor[i+j+1] -->...--> processor[n]
 * 
 */
public class SchemaComposer {
	
	private List<SchemaProcessorIF> processors;
	
	public SchemaComposer(List<SchemaProcessorIF> processors) {
		// A null or empty list means no processors, so apply returns its input unchanged.
		if (processors == null || processors.size() == 0) this.processors = new ArrayList<SchemaProcessorIF>();		
		else this.processors = processors;
	}

	public MutableAvroSchemaAbstract apply(MutableAvroSchemaAbstract inSchema) throws UserExitException {

		MutableAvroSchemaAbstract outSchema = inSchema;

		for (SchemaProcessorIF processor : processors) {
			outSchema = processor.process(outSchema);
			// The schema is built after every step so the failing processor stops the chain right
			// away. Runtime errors from building become a UserExitException.
			try {
				// building the schema validates the modification
				outSchema.getSchema();
			} catch (RuntimeException e) {
				throw new UserExitException("Invalid Schema Modification.\n" + e.getMessage());
			}
		}

		return outSchema;
	}
	
	public List<SchemaProcessorIF> getProcessors() {
		return processors;
	}
}
