/*
 * Keeps the parts of an Avro record field in changeable form and turns them into a new immutable
 * Avro Field on each getField call. Name, doc, schema, aliases and additional properties can
 * change between calls, but the default value is fixed at construction. The nested schema is
 * itself mutable and becomes an Avro Schema only when getField runs.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka.schema;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.avro.Schema;
import org.apache.avro.Schema.Field;

/**
 * A mutable representation of a field of an Avro schema of type Record.
 */
public class MutableAvroField {

	/**
	 * The name of the field.
	 */
	private String name;

	/**
	 * The doc for the field.
	 */
	private String doc;

	/**
	 * The default value of the field, as the immutable Avro field gives it; null for none.
	 */
	private final Object defaultVal;

	/**
	 * The schema of the field.
	 */
	private MutableAvroSchemaAbstract mutableSchema;

	/**
	 * The set of aliases.
	 */
	private Set<String> aliases = new HashSet<>();

	/**
	 * The list of configurable field attributes.
	 */
	private final Map<String, Object> additionalProps;

	/**
	 * Create a new instance of MutableAvroField.
	 * 
	 * @param name
	 *            The field name.
	 * @param doc
	 *            The doc.
	 * @param defaultVal
	 *            The default value, or null for none.
	 * @param mutableSchema
	 *            The schema of the field.
	 * @param additionalProps
	 *            The list of configurable field attributes.
	 */
	public MutableAvroField(String name, String doc, Object defaultVal, MutableAvroSchemaAbstract mutableSchema,
			Map<String, Object> additionalProps) {
		this.name = name;
		this.doc = doc;
		this.defaultVal = defaultVal;
		// The schema is kept by reference, so changes made to it elsewhere show in later getField
		// results.
		this.mutableSchema = mutableSchema;
		// A copy, so that attributes can be added whatever map the caller passed.
		this.additionalProps = additionalProps != null ? new HashMap<>(additionalProps) : new HashMap<>();
	}

	/**
	 * Get the name of the field.
	 * 
	 * @return The field name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name of the field.
	 * 
	 * @param name
	 *            The new name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Set the doc.
	 * 
	 * @param doc
	 *            The new doc for the field.
	 */
	public void setDoc(String doc) {
		this.doc = doc;
	}

	/**
	 * Get the schema of the field.
	 * 
	 * @return The mutable schema.
	 */
	public MutableAvroSchemaAbstract getMutableSchema() {
		return mutableSchema;
	}

	/**
	 * Set the schema of the field.
	 * 
	 * @param mutableSchema
	 *            The new schema.
	 */
	public void setMutableSchema(MutableAvroSchemaAbstract mutableSchema) {
		this.mutableSchema = mutableSchema;
	}

	/**
	 * Replace the set of aliases.
	 * 
	 * @param aliases
	 *            The new aliases.
	 */
	public void setAliases(Set<String> aliases) {
		// Copied, so later changes to the caller's set do not reach this field; a null set throws
		// NullPointerException.
		this.aliases = new HashSet<>(aliases);
	}

	/**
	 * Add an alias.
	 * 
	 * @param alias
	 *            The alias to add.
	 */
	public void setAlias(String alias) {
		// Adds to the current set; an alias already present is ignored.
		this.aliases.add(alias);
	}

	/**
	 * Get the list of configurable field attributes.
	 * 
	 * @return The list of configurable field attributes.
	 */
	public Map<String, Object> getAdditionalProps() {
		// Returns the live map, so entries put into it appear as properties of the next getField
		// result.
		return additionalProps;
	}

	/**
	 * Get the immutable Avro representation of the MutableAvroField.
	 * 
	 * @return The immutable Avro field.
	 */
	public Field getField() {
		// Converted on every call, so the result reflects the schema's current state.
		Schema schema = mutableSchema.getSchema();
		// A new Field each time; setters called later do not update Fields already returned.
		Field field = new Field(name, schema, doc, defaultVal);
		for (String alias : aliases) {
			field.addAlias(alias);
		}
		for (Map.Entry<String, Object> mapEntry : additionalProps.entrySet()) {
			field.addProp(mapEntry.getKey(), mapEntry.getValue());
		}
		return field;
	}

}
