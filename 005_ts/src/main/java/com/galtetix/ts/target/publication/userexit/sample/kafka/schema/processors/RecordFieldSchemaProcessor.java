/*
 * Applies edits keyed by field name to a record schema: renaming a field, replacing or appending
 * its aliases, and adding non-reserved attributes. The edits are collected in a map, through the
 * constructor or addFieldProperty, and process applies them all. It throws UserExitException for
 * an unknown field, an unknown operation, a reserved attribute or a non-record schema.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroField;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroRecordSchema;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroSchemaAbstract;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.avro.Schema;

/**
 * Changes the properities of a avro schema field. These properities are:
 * 	Name
 * 	Alias
 *  Attributes
 *
 */
public class RecordFieldSchemaProcessor implements SchemaProcessorIF {
	
	/**
	 * The outer key is a field name as it appears in the incoming schema. The inner key is NAME,
	 * ALIAS-RP, ALIAS-AP or ATTRIBUTE, whose values are cast to a String, a Set of Strings, a Set
	 * of Strings and a Map respectively.
	 */
	private Map<String, Map<String, Object>> fieldsOps;
	
	public RecordFieldSchemaProcessor(Map<String, Map<String, Object>> fieldsOps) {
		
		// A supplied map is kept by reference, so later addFieldProperty calls also change the
		// caller's map.
		if (fieldsOps != null) this.fieldsOps = fieldsOps;
		else this.fieldsOps = new HashMap<String, Map<String, Object>>();
	}

	public void addFieldProperty(String fieldName, String propertyKey, Object propertyValue) {
		
		if (!fieldsOps.containsKey(fieldName)) {
			fieldsOps.put(fieldName, new HashMap<String, Object>());
		}
		// Putting the same operation twice for a field overwrites the earlier value.
		fieldsOps.get(fieldName).put(propertyKey, propertyValue);
	}
	
	@Override
	public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException {
		

		if (schema.getType() == Schema.Type.RECORD) {
			MutableAvroRecordSchema rec = (MutableAvroRecordSchema) schema;
			
			// The lookup is built before any edit, so fields are found by their original names
			// even after a NAME operation renames them.
			Map<String, MutableAvroField> fields = new HashMap<String, MutableAvroField>();
			rec.getFields().forEach(f -> fields.put(f.getName(), f));
		
			for (Map.Entry<String, Map<String, Object>> fieldMapEntry : fieldsOps.entrySet()) {
				
				String fieldName = fieldMapEntry.getKey();
				
				MutableAvroField field = fields.get(fieldName);
				
				// Edits already applied to earlier fields stay on the record when this throws.
				if (field == null) throw new UserExitException("Cannot find the " + fieldName + " that you specified, "
						+ "please check the column name in your default schema");
				
				Map<String, Object> fieldOps = fieldMapEntry.getValue();
				
				// Operations run in the inner map's iteration order, which a HashMap does not
				// define; this matters when ALIAS-RP and ALIAS-AP are both given.
				for (Map.Entry<String, Object> mapEntry : fieldOps.entrySet()) {
					String operation = mapEntry.getKey();
					Object value = mapEntry.getValue();
					if (operation.equals("NAME")) {
						field.setName((String) value);
					} else if (operation.equals("ALIAS-RP")) {
						field.setAliases((Set<String>) value);
					} else if (operation.equals("ALIAS-AP")) {
						for (String alias : (Set<String>) value) {
							field.setAlias(alias);
						}
					} else if (operation.equals("ATTRIBUTE")) {
						Map<String, Object> additionalProps = (Map<String, Object>) value;
						for (Map.Entry<String, Object> additionalMapEntry : additionalProps.entrySet()) {
							String key = additionalMapEntry.getKey();
							// The key is compared as given, without lowering its case.
							if (!SchemaAttributeAlgorithm.RESERVED.contains(key))
								field.getAdditionalProps().put(key, additionalMapEntry.getValue());
							else 
							throw new UserExitException("The attribute \""+ key + "\" is reserved and cannot be used.");
						}
					} else {
						throw new UserExitException("Operation \"" + operation + "\" is unsupported for fields.");
					}
				}
			}	
			return rec;
		} else {
			throw new UserExitException("Schema of type \"" + schema.getType().getName() + "\" does not have fields.");
		}
	}

}
