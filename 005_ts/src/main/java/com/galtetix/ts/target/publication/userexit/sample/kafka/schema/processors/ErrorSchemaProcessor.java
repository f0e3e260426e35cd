package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroRecordSchema;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroSchemaAbstract;

import org.apache.avro.Schema.Type;

/**
 * A processor that sets the schema as an Avro Schema Error.
 */
public class ErrorSchemaProcessor implements SchemaProcessorIF {

	/**
	 * A flag representing the isError attribute in an Avro Schema.
	 */
	private boolean isError;

	/**
	 * Create a new instance of ErrorSchemaProcessor.
	 * 
	 * @param isError
	 *            A flag representing the isError attribute in an Avro Schema.
	 */
	public ErrorSchemaProcessor(boolean isError) {
		this.isError = isError;
	}

	/**
	 * Change the isError attribute in the schema.
	 */
	@Override
	public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException {
		// The type is checked before the cast. Any non-record type throws, even when isError is
		// false.
		if (schema.getType() == Type.RECORD) {
			MutableAvroRecordSchema rec = (MutableAvroRecordSchema) schema;
			// The flag is changed in place. getSchema() passes it to Avro's createRecord as the
			// error flag.
			rec.setError(isError);
			return rec;
		}
		throw new UserExitException("Schema of type \"" + schema.getType().getName()
				+ "\" does not support the isError attribute.");
	}
}
