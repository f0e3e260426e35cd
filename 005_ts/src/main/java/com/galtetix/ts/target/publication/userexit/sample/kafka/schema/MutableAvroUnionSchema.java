package com.galtetix.ts.target.publication.userexit.sample.kafka.schema;

import com.galtetix.ts.target.publication.userexit.UserExitException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.avro.Schema;
import org.apache.avro.Schema.Type;

/**
 * A mutable representation of an Avro Schema of type Union. A Union must have
 * at least 2 schemas associated to it.
 */
public class MutableAvroUnionSchema extends MutableAvroSchemaAbstract {

	/**
	 * The underlying Schemas associated to the Union
	 */
	private List<MutableAvroSchemaAbstract> schemas;

	/**
	 * Create a new instance of MutableAvroUnionSchema.
	 * 
	 * @param schemas
	 *            The list of Mutable schemas assosiated to the Union.
	 * @param additionalProps
	 *            The list of configurable schema attributes.
	 * @throws UserExitException
	 *             If the list of schemas has less than two elements.
	 */
	public MutableAvroUnionSchema(List<MutableAvroSchemaAbstract> schemas,
			Map<String, Object> additionalProps) throws UserExitException {
		super(additionalProps);
		// The list is kept, not copied, so later changes to it bypass this size check. A null list
		// throws NullPointerException.
		if (schemas.size() >= 2) {
			this.schemas = schemas;
		} else {
			throw new UserExitException(
					"A union of schemas must have at least 2 schemas, but got: " + schemas.size() + ".");
		}
	}

	/**
	 * Get the Type of the schema.
	 * 
	 * @return The Schema Type.
	 */
	@Override
	public Type getType() {
		return Type.UNION;
	}

	/**
	 * Get the underlying Schemas associated to the Union.
	 * 
	 * @return A list of MutableAvroSchemaAbstract.
	 */
	public List<MutableAvroSchemaAbstract> getUnderlyingSchemas() {
		// Returns the same live list as getSchemas().
		return schemas;
	}

	/**
	 * Set the underlying Schemas associated to the Union.
	 * 
	 * @param schemas
	 *            The new list of MutableAvroSchemaAbstract.
	 * @throws UserExitException
	 *             If the list of schemas has less than two elements.
	 */
	public void setUnderlyingSchemas(List<MutableAvroSchemaAbstract> schemas) throws UserExitException {
		// This uses the same rule as the constructor: at least 2 members, and the list is kept as
		// given.
		if (schemas.size() >= 2) {
			this.schemas = schemas;
		} else {
			throw new UserExitException(
					"A union of schemas must have at least 2 schemas, but got: " + schemas.size());
		}
	}

	/**
	 * Get the immutable Avro representation of the MutableAvroUnionSchema
	 * instance.
	 * 
	 * @return An Avro Schema of type Union.
	 */
	@Override
	public Schema getSchema() {
		// Members are converted in list order, which becomes the branch order of the union. Avro
		// still rejects two unnamed members of the same type, even when the size rule passes.
		List<Schema> schemas = generateSchemas();
		Schema res = Schema.createUnion(schemas);
		for (Map.Entry<String, Object> mapEntry : additionalProps.entrySet()) {
			res.addProp(mapEntry.getKey(), mapEntry.getValue());
		}
		return res;
	}

	/**
	 * Get the list of Mutable schemas assosiated to the Union.
	 * 
	 * @return A list of MutableAvroSchemaAbstract.
	 */
	public List<MutableAvroSchemaAbstract> getSchemas() {
		return this.schemas;
	}

	/**
	 * Generate a list of immutable Avro schemas.
	 * 
	 * @return A list of Avro Schema.
	 */
	private List<Schema> generateSchemas() {
		List<Schema> res = new ArrayList<Schema>();
		for (MutableAvroSchemaAbstract schema : schemas) {
			res.add(schema.getSchema());
		}
		return res;
	}

	@Override
	public String toString() {
		// The whole union is rebuilt on every call.
		return getSchema().toString();
	}
}
