/*
 * Builds and caches modified Avro record schemas under string keys. The constructor parses the
 * properties into named composers. register first applies any composers keyed by the record's full
 * name, or by full name plus "$field", and stores that base result under AUTO_REGISTERED_ plus the
 * key. It then runs the caller's processors, stores the final schema under the plain key and also
 * stores nested record schemas found in fields and union branches. getSchema, containsSchema and
 * isUnchanged read these shared collections afterwards.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroField;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroRecordSchema;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroSchemaAbstract;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroUnionSchema;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableSchemaFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.avro.Schema;

public class RecordSchemaModifierRegistry {
	
	/**
	 * The plain key holds the final schema. Prefixed keys hold the composer-only base schema and
	 * nested records.
	 */
	private Map<String, Schema> registry;
	
	private NamedSchemaComposers composers;
	
	/**
	 * Holds the prefixed keys of records for which no composer key matched.
	 */
	private Set<String> unchangedSchemas;
	
	public static final String AUTO_REG_PREFIX = "AUTO_REGISTERED_";
	
	public RecordSchemaModifierRegistry(Properties kcopProps) throws UserExitException {
		registry = new HashMap<String, Schema>();
		SchemaModificationLanguageParser parser = new SchemaModificationLanguageParser(kcopProps);
		composers = parser.getSchemaComposers();
		unchangedSchemas = new HashSet<String>();
	}

	public void register(Schema schema) throws UserExitException {
		register(schema, null);
	}
	
	public void register(Schema schema, List<SchemaProcessorIF> schemaProcessors) throws UserExitException {
		
		if (schema == null)
			return;
		// The record's full name serves as the default key.
		register(schema, schemaProcessors, schema.getFullName());
	}
	
	public void register(Schema schema, List<SchemaProcessorIF> schemaProcessors, String key) throws UserExitException {
		// Registration happens once per key: a later call with other processors does nothing, so
		// the first processors win.
		if (schema == null || registry.containsKey(key) || unchangedSchemas.contains(key))
			return;
		
		if (schema.getType() != Schema.Type.RECORD)
			throw new UserExitException("Attempted to register a non-record schema.");
		
		MutableAvroRecordSchema mutableSchema = registerBaseSchema(schema, RecordSchemaModifierRegistry.AUTO_REG_PREFIX + key);
		
		if(schemaProcessors != null && schemaProcessors.size() > 0) {
			SchemaComposer composer = new SchemaComposer(schemaProcessors);
			// SchemaComposer.apply builds the Avro schema after each processor and turns a build
			// failure into UserExitException.
			mutableSchema = (MutableAvroRecordSchema) composer.apply(mutableSchema);
		}
		registry.put(key, mutableSchema.getSchema());
		
		// Fields are read after the processors ran, so nested entries reflect the processed
		// record.
		List<MutableAvroField> fields = mutableSchema.getFields();
		for (int i = 0; i < fields.size(); i++) {
			MutableAvroField f = fields.get(i);
			
			if (f.getMutableSchema().getType() == Schema.Type.RECORD) {
				// Example: with key "db.T", a record-typed field at index 2 is stored as
				// AUTO_REGISTERED_db.T[2].
				registry.put(RecordSchemaModifierRegistry.AUTO_REG_PREFIX + key + "[" + i + "]", f.getMutableSchema().getSchema());
			} else if (f.getMutableSchema().getType() == Schema.Type.UNION) {
				MutableAvroUnionSchema fieldSchema = (MutableAvroUnionSchema) f.getMutableSchema();
				
				for (int j = 0; j < fieldSchema.getSchemas().size(); j++) {
					if(fieldSchema.getSchemas().get(j).getType() == Schema.Type.RECORD) {
						// For a union in field 3 whose branch 1 is a record, the key is
						// AUTO_REGISTERED_db.T[3][1]; non-record branches get no entry.
						registry.put(RecordSchemaModifierRegistry.AUTO_REG_PREFIX + key + "[" + i + "][" + j + "]", fieldSchema.getSchemas().get(j).getSchema());
					}
				}
				
			}
			
		}
		
	}
	
	private MutableAvroRecordSchema registerBaseSchema(Schema schema, String hiddenKey) throws UserExitException {
		MutableAvroRecordSchema mutableSchema;
		MutableSchemaFactory factory = new MutableSchemaFactory();
		mutableSchema = (MutableAvroRecordSchema) factory.getMutableSchema(schema);	
		
		boolean changeSchema = false;
		boolean changedField = false;
		String schemaFqn = schema.getFullName();
		for(String key : composers.keys()) {
			// Field composer keys look like "db.T$COL1". Pattern.quote keeps "." and "$" literal,
			// so splitting on "db.T$" with limit 2 yields "" and "COL1".
			if(key.startsWith(schemaFqn + "$")) {
				changedField = true;
				String fieldName = key.split(Pattern.quote(schemaFqn + "$"), 2)[1];
				MutableAvroField field = mutableSchema.getField(fieldName);
				if (field == null)
					throw new UserExitException("No such schema field: " + fieldName);	
				// The composer's return value is dropped, so only changes made in place on the
				// field's schema remain.
				composers.getComposer(key).apply(field.getMutableSchema());
			}
			if(key.equals(schemaFqn)) {
				changeSchema = true;
			}
		}
		if (!changeSchema && !changedField) {
			unchangedSchemas.add(hiddenKey);
		}
		// The record-level composer runs after every field composer, so it sees their changes.
		if (changeSchema) {
			mutableSchema = (MutableAvroRecordSchema) composers.getComposer(schemaFqn).apply(mutableSchema);
		}
		registry.put(hiddenKey, mutableSchema.getSchema());
		return mutableSchema;
	}

	/*
	 * Returns a schema from the registry with the corresponding key
	 */
	public Schema getSchema(String key) {
		return registry.get(key);
	}
	
	/*
	 * Returns whether a schema with the corresponding key exists in the registry
	 */
	public boolean containsSchema(String key) {
		return registry.containsKey(key);
	}
	
	public boolean isUnchanged(String key) {
		return unchangedSchemas.contains(key);
	}
	
}
