package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroRecordSchema;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroSchemaAbstract;

import org.apache.avro.Schema.Type;

/**
 * A processor that simply sets the doc attribute in an Avro Record Schema.
 */
public class DocSchemaProcessor implements SchemaProcessorIF {

	/**
	 * The doc comment to set.
	 */
	private String doc;

	/**
	 * Create a new instance of DocSchemaProcessor.
	 * 
	 * @param doc
	 *            The doc to set.
	 */
	public DocSchemaProcessor(String doc) {
		this.doc = doc;
	}

	/**
	 * Change the doc of the record schema.
	 */
	@Override
	public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException {
		// The type is checked before casting. RECORD is reported by MutableAvroRecordSchema, so
		// the cast holds.
		if (schema.getType() == Type.RECORD) {
			MutableAvroRecordSchema rec = (MutableAvroRecordSchema) schema;
			// The doc is changed in place, so the caller's schema object is the one returned.
			rec.setDoc(this.doc);
			return rec;
		}
		throw new UserExitException("Schema of type \"" + schema.getType().getName()
				+ "\" does not support the doc attribute.");
	}

}
