/*
 * Adds a fixed list of audit fields, built from journal control fields, to record schemas. The
 * constructor converts each control field's Avro field into a mutable field once. process then
 * appends those fields in list order to each record passed in. For non-record schemas it either
 * returns the schema unchanged or throws UserExitException, depending on the subclass.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.sample.kafka.AvroJournalControlField;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroField;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroRecordSchema;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroSchemaAbstract;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableSchemaFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.avro.Schema;

public abstract class SchemaAuditAlgorithm {

	/**
	 * Built once in the constructor; the same field objects are passed to every schema processed.
	 */
	protected List<MutableAvroField> mutableAuditFields;
	
	public SchemaAuditAlgorithm(List<AvroJournalControlField> avroJournalControlFields) throws UserExitException {
		mutableAuditFields = new ArrayList<MutableAvroField>();
		MutableSchemaFactory factory = new MutableSchemaFactory();
		for (AvroJournalControlField jfc : avroJournalControlFields) {
			// The mutable form of the control field's schema comes from MutableSchemaFactory.
			MutableAvroSchemaAbstract schema = factory.getMutableSchema(jfc.getJcfSchemaField().schema());
			// The field keeps the control field's name, doc and default value and starts with an
			// empty property map.
			MutableAvroField mjfc = new MutableAvroField(jfc.getJcfSchemaField().name(), jfc.getJcfSchemaField().doc(), jfc.getJcfSchemaField().defaultVal(),
					schema, new HashMap<String, Object>());
			mutableAuditFields.add(mjfc);
		}
	}
	
	
	/**
	 * Processes the provided schema adding the audit fields
	 *
	 * @param schema The schema to modify
	 * @return The modified schema
	 * @throws UserExitException
	 */
	public abstract MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) 
			throws UserExitException;
	
	
	/**
	 * Appends audit fields
	 * Ignores Unsupported types by passing the original schema.
	 */
	public static class AddAuditFieldsIgnoringUnsupportedTypes extends SchemaAuditAlgorithm {

		public AddAuditFieldsIgnoringUnsupportedTypes(List<AvroJournalControlField> avroJournalControlFields) throws UserExitException {
			super(avroJournalControlFields);
		}

		@Override
		public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) 
				throws UserExitException {	
			// A non-record input fails the cast and is returned as is.
			try {
				MutableAvroRecordSchema recordSchema = (MutableAvroRecordSchema) schema;
				for (MutableAvroField jfc : mutableAuditFields) {
					// Fields are appended in the order of the control field list.
					recordSchema.setField(jfc);
				}
				return recordSchema;
			} catch (ClassCastException e) {
				return schema;
			}
		}
		
	}
	
	/**
	 * Appends audit fields
	 * Throws errors on Unsupported types
	 */
	public static class AddAuditFieldsNotIgnoringUnsupportedTypes extends SchemaAuditAlgorithm {

		public AddAuditFieldsNotIgnoringUnsupportedTypes(List<AvroJournalControlField> avroJournalControlFields) throws UserExitException {
			super(avroJournalControlFields);
		}

		@Override
		public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException {
			// The type is checked before the cast, so a non-record fails with a message naming its
			// Avro type.
			if (schema.getType() == Schema.Type.RECORD) {
				MutableAvroRecordSchema recordSchema = (MutableAvroRecordSchema) schema;
				for (MutableAvroField jfc : mutableAuditFields) {
					recordSchema.setField(jfc);
				}
				return recordSchema;
			} else {
				throw new UserExitException("The type (" 
						+ schema.getType().getName() + ") is not supported for adding audit fields");
			}
		}
		
	}
}
