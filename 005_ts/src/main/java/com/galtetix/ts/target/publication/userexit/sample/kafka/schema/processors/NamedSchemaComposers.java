package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A class that can hold multiple named Schema Composers.
 */
public class NamedSchemaComposers {

	/**
	 * The internal set of named Schema Composers.
	 */
	private Map<String, SchemaComposer> composers = new HashMap<String, SchemaComposer>();

	/**
	 * Insert a Schema Composer with a set of Schema Processors. An existing
	 * Schema Composer with the same name is replaced.
	 * 
	 * @param key
	 *            The name of the composer.
	 * @param processors
	 *            The list of Schema Processors to associate to the composer.
	 * @return A schema composer built with the provided Schema Processors.
	 */
	public SchemaComposer compose(String key, List<SchemaProcessorIF> processors) {
		// A new composer is built on every call, even for a key already present.
		SchemaComposer composer = new SchemaComposer(processors);
		// An existing composer under the same key is replaced.
		this.composers.put(key, composer);
		return composer;
	}

	/**
	 * Get a Schema Composer by name.
	 * 
	 * @param key
	 *            The name of the composer.
	 * @return The Schema Composer in the map, or null.
	 */
	public SchemaComposer getComposer(String key) {
		// Returns null for an unknown key.
		return this.composers.get(key);
	}

	/**
	 * Retrieve the set of composer names.
	 * 
	 * @return The set of composer names.
	 */
	public Set<String> keys() {
		// This is a live view of the map's keys. Removing a name here also removes its composer.
		return this.composers.keySet();
	}
}
