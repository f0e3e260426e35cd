package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroSchemaAbstract;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Behaviour for reserved keywords:
 * 	Either exit on exception.
 *	Or simply skip the keyword 
 *
 */
public abstract class SchemaAttributeAlgorithm {
	
	protected final Map<String, Object> props;
	
	/**
	 * These names clash with attributes Avro itself writes in schema and field JSON. This class
	 * compares them against the lowercased key.
	 */
	public static final Set<String> RESERVED = Collections.unmodifiableSet(
			new HashSet<String>(Arrays.asList("name", "namespace", "doc", "type", "fields","isError","default","aliases","order")));

	/**
	 * Processes the provided schema modifying the additional properties
	 *
	 * @param schema The schema to modify
	 * @return The modified schema
	 * @throws UserExitException
	 */
	public abstract MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) 
			throws UserExitException;
	
	public SchemaAttributeAlgorithm(Map<String, Object> attributes) {
		// A null or empty map becomes a fresh empty map, so process adds nothing. A non-empty map
		// is kept by reference.
		if(attributes == null || attributes.size() == 0) props = new HashMap<String, Object>();
		else props = attributes;
	}
	
	
	/**
	 * Ignores reserved keywords by skipping them.
	 *
	 */
	public static class AttributeAddIgnoringReservedKeywords extends SchemaAttributeAlgorithm {

		public AttributeAddIgnoringReservedKeywords(Map<String, Object> attributes) {
			super(attributes);
		}
		
		@Override
		public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) 
				throws UserExitException {	
			for (Map.Entry<String, Object> mapEntry : props.entrySet()) {
				String key = mapEntry.getKey();
				Map<String, Object> schemaProps = schema.getAdditionalProps(); // gets the schemas additional props
				// Because the key is lowercased first, "Name" and "TYPE" are skipped as well. Any
				// other key overwrites an existing property with the same name.
				if (!RESERVED.contains(key.toLowerCase())) schemaProps.put(key, mapEntry.getValue());
			}
			return schema;
		}

	}
	
	/**
	 * Throws errors on reserved keywords.
	 *
	 */
	public static class AttributeAddNotIgnoringReservedKeywords extends SchemaAttributeAlgorithm {

		public AttributeAddNotIgnoringReservedKeywords(Map<String, Object> attributes) {
			super(attributes);
		}
		
		@Override
		public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) 
				throws UserExitException {	
			for (Map.Entry<String, Object> mapEntry : props.entrySet()) {
				String key = mapEntry.getKey();
				Map<String, Object> schemaProps = schema.getAdditionalProps(); // gets the schemas additional props
				// This throws on the first reserved key, and properties put earlier in map
				// iteration order stay on the schema.
				if (!RESERVED.contains(key.toLowerCase())) schemaProps.put(key, mapEntry.getValue());
				else throw new UserExitException("The attribute \""+ key + "\" is reserved and cannot be used.");
			}
			return schema;
		}

	}
	
}
