package com.galtetix.ts.target.publication.userexit.sample.kafka.schema;

import java.util.HashMap;
import java.util.Map;

import org.apache.avro.Schema;
import org.apache.avro.Schema.Type;

/**
 * A mutable representation of an Avro Schema.
 */
public abstract class MutableAvroSchemaAbstract {

	/**
	 * The list of configurable schema attributes.
	 */
	protected Map<String, Object> additionalProps;

	/**
	 * Create a new instance of MutableAvroSchemaAbstract.
	 * 
	 * @param additionalProps
	 *            The list of configurable schema attributes.
	 */
	public MutableAvroSchemaAbstract(Map<String, Object> additionalProps) {
		// A given map is kept, not copied, so the caller and this schema share it. A null map is
		// replaced by an empty one so subclasses can iterate without a null check.
		if (additionalProps != null) {
			this.additionalProps = additionalProps;
		} else {
			this.additionalProps = new HashMap<String, Object>();
		}
	}

	/**
	 * Get the type of the Schema.
	 * 
	 * @return The Schema Type.
	 */
	public abstract Type getType();

	/**
	 * Get the immutable Avro representation of the MutableAvroSchemaAbstract.
	 * 
	 * @return The Avro Schema.
	 */
	public abstract Schema getSchema();

	/**
	 * Get the list of configurable schema attributes.
	 * 
	 * @return The list of configurable schema attributes.
	 */
	public Map<String, Object> getAdditionalProps() {
		return additionalProps;
	}

	/**
	 * Set the list of configurable schema attributes.
	 * 
	 * @param additionalProps
	 *            The list of configurable schema attributes.
	 */
	public void setAdditionalProps(Map<String, Object> additionalProps) {
		// There is no null check here, unlike the constructor. A null map makes getSchema() and
		// setAdditionalProp throw NullPointerException.
		this.additionalProps = additionalProps;
	}

	/**
	 * Set the value of a configurable schema attribute.
	 * 
	 * @param key
	 *            The attribute name.
	 * @param value
	 *            The new attribute value.
	 */
	public void setAdditionalProp(String key, Object value) {
		this.additionalProps.put(key, value);
	}

}
