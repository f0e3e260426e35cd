package com.galtetix.ts.target.publication.userexit.sample.kafka.schema;

import com.galtetix.ts.target.publication.userexit.UserExitException;

import java.util.Map;

import org.apache.avro.Schema;
import org.apache.avro.Schema.Type;

/**
 * A mutable representation of an Avro schema of any of the following types:
 * <ul>
 * <li>BOOLEAN
 * <li>BYTES
 * <li>DOUBLE
 * <li>FLOAT
 * <li>INT
 * <li>LONG
 * <li>NULL
 * <li>STRING
 * </ul>
 */
public class MutableAvroPrimitiveSchema extends MutableAvroSchemaAbstract {

	/**
	 * The Type of the schema.
	 */
	private Type type;

	/**
	 * Create a new MutableAvroPrimitiveSchema instance.
	 * 
	 * @param type
	 *            The Schema's type.
	 * @param additionalProps
	 *            The configurable list of attributes.
	 * @throws UserExitException
	 *             If the Type provided is not a Primitive type.
	 */
	public MutableAvroPrimitiveSchema(Type type, Map<String, Object> additionalProps) throws UserExitException {
		// A null map reaches the parent as an empty HashMap, so getSchema() can always iterate
		// additionalProps.
		super(additionalProps);
		if (isTypeValid(type)) {
			this.type = type;
		} else {
			// A null type fails the check, and then type.getName() in this message throws
			// NullPointerException instead of UserExitException.
			throw new UserExitException(
					"The provided Schema type (" + type.getName() + ") is not a primitive.");
		}
	}

	/**
	 * Get the immutable Avro representation of the MutableAvroPrimitiveSchema.
	 * 
	 * @return The Avro Schema with all the configurable attributes added.
	 */
	@Override
	public Schema getSchema() {
		// A new Schema is built on every call. Later edits to this object do not reach schemas
		// already returned.
		Schema res = Schema.create(type);
		for (Map.Entry<String, Object> mapEntry : additionalProps.entrySet()) {
			res.addProp(mapEntry.getKey(), mapEntry.getValue());
		}
		return res;
	}

	/**
	 * Get the Type of the schema.
	 * 
	 * @return The Schema Type.
	 */
	@Override
	public Type getType() {
		return type;
	}

	/**
	 * Set the Type of the schema.
	 * 
	 * @throws UserExitException
	 *             If the Type provided is not a Primitive type.
	 */
	public void setType(Type type) throws UserExitException {
		if (isTypeValid(type)) {
			this.type = type;
		} else {
			throw new UserExitException(
					"The provided Schema type (" + type.getName() + ") is not a primitive.");
		}
	}

	/**
	 * Check a Type to see whether or not it is considered a primitive Type or
	 * not.
	 * 
	 * @param type
	 *            The Type to check.
	 * @return True if the Type is considered primitive, False otherwise.
	 */
	private boolean isTypeValid(Type type) {
		// This list must match MutableSchemaFactory.isSchemaPrimitive. Otherwise the factory could
		// send a type here that this class rejects.
		return (type == Schema.Type.BOOLEAN || type == Schema.Type.BYTES || type == Schema.Type.DOUBLE
				|| type == Schema.Type.FLOAT || type == Schema.Type.INT || type == Schema.Type.LONG
				|| type == Schema.Type.NULL || type == Schema.Type.STRING);
	}

	@Override
	public String toString() {
		// The text comes from the current type and props each time, not from a cached schema.
		return getSchema().toString();
	}

}
