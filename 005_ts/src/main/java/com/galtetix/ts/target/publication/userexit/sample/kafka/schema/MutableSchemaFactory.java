package com.galtetix.ts.target.publication.userexit.sample.kafka.schema;

import com.galtetix.ts.target.publication.userexit.UserExitException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.avro.Schema;
import org.apache.avro.Schema.Field;
import org.apache.avro.Schema.Type;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * A factory to generate MutableAvroSchemaAbstract.
 */
public class MutableSchemaFactory {

	/**
	 * This mapper is used only to split a union's JSON into its members.
	 */
	private final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Generate a MutableAvroSchemaAbstract from an immutable Avro Schema.
	 * 
	 * @param avroSchema
	 *            The Avro Schema.
	 * @return A MutableAvroSchemaAbstract representation of the provided Avro
	 *         Schema.
	 * @throws UserExitException
	 *             If the Schema type is not supported.
	 */
	public MutableAvroSchemaAbstract getMutableSchema(Schema avroSchema) throws UserExitException {
		// Primitives are tried first, then UNION, then RECORD. Any other type, such as ARRAY, MAP,
		// ENUM or FIXED, ends in the exception. Unions and records recurse into their members and
		// fields.
		Type type = avroSchema.getType();
		if (isSchemaPrimitive(type)) {
			return new MutableAvroPrimitiveSchema(avroSchema.getType(), avroSchema.getObjectProps());
		}

		if (type == Type.UNION) {
			return new MutableAvroUnionSchema(immutableToMutableSchemas(parseUnionSchemas(avroSchema)),
					avroSchema.getObjectProps());
		}
		if (type == Type.RECORD) {
			MutableAvroRecordSchema ret = new MutableAvroRecordSchema(avroSchema.getName(),
					avroSchema.getNamespace(), avroSchema.getDoc(), avroSchema.isError(),
					immutableToMutableFields(avroSchema.getFields()), avroSchema.getObjectProps());
			// Aliases are set after construction because the constructor takes none. Avro gives
			// them as full names, so they go into the set as they are, without a second prefix.
			ret.getAliases().addAll(avroSchema.getAliases());
			return ret;
		}
		
		throw new UserExitException("Unsupported Type: Cannot convert immutable Avro schema of type "
				+ avroSchema.getType().getName() + " to mutable.");
	}

	/**
	 * Check if a Type is Primitive or not.
	 * 
	 * @param type
	 *            The Type.
	 * @return True if the Type is Primitive, False otherwise.
	 */
	private boolean isSchemaPrimitive(Type type) {
		// This list must stay equal to MutableAvroPrimitiveSchema.isTypeValid.
		return (type == Schema.Type.BOOLEAN || type == Schema.Type.BYTES || type == Schema.Type.DOUBLE
				|| type == Schema.Type.FLOAT || type == Schema.Type.INT || type == Schema.Type.LONG
				|| type == Schema.Type.NULL || type == Schema.Type.STRING);
	}

	/**
	 * Parse a Union immutable Avro Schema into a list of immutable schemas.
	 * 
	 * @param avroSchema
	 *            The Avro Union schema of many schemas.
	 * @return A list of Avro Schema.
	 */
	private List<Schema> parseUnionSchemas(Schema avroSchema) {
		// A union prints as a JSON array, and each element is parsed again on its own. For
		// example, ["null","string"] yields "\"null\"" and "\"string\"".
		List<String> schemaStrings = new ArrayList<String>();
		try {
			JsonNode root = mapper.readTree(avroSchema.toString());
			for (JsonNode node : root) {
				schemaStrings.add(node.toString());
			}
		} catch (IOException e) {
			// After a read failure, whatever was collected is used. With fewer than two members,
			// the union constructor then throws.
			e.printStackTrace();
		}
		List<Schema> res = new ArrayList<Schema>();
		// One parser per union, so named types parsed for one union are not redefined by the next.
		Schema.Parser unionParser = new Schema.Parser();
		for (String string : schemaStrings) {
			res.add(unionParser.parse(string));
		}
		return res;
	}

	/**
	 * Translate a list of immutable Avro Schemas into a list of
	 * MutableAvroSchemaAbstract.
	 * 
	 * @param avroSchemas
	 *            The Avro Schemas to translate into mutable Schemas.
	 * @return The mutable forms of the provided Avro Schemas.
	 * @throws UserExitException
	 *             If one of the Schema types is not supported.
	 */
	private List<MutableAvroSchemaAbstract> immutableToMutableSchemas(List<Schema> avroSchemas)
			throws UserExitException {
		List<MutableAvroSchemaAbstract> res = new ArrayList<MutableAvroSchemaAbstract>();
		for (Schema avroSchema : avroSchemas) {
			res.add(this.getMutableSchema(avroSchema));
		}
		return res;
	}

	/**
	 * Translate a list of immutable Avro fields into a list of
	 * MutableAvroField.
	 * 
	 * @param avroFields
	 *            The list of immutable Avro fields to translate into Mutable
	 *            fields.
	 * @return A list of mutable fields equivalent to the avroFields provided.
	 * @throws UserExitException
	 *             If one of the field Schema types is not supported.
	 */
	private List<MutableAvroField> immutableToMutableFields(List<Field> avroFields) throws UserExitException {
		List<MutableAvroField> res = new ArrayList<>();
		for (Field avroField : avroFields) {
			// Each field schema is converted recursively, so one unsupported type anywhere fails
			// the whole record.
			res.add(new MutableAvroField(avroField.name(), avroField.doc(), avroField.defaultVal(),
					getMutableSchema(avroField.schema()), avroField.getObjectProps()));
		}
		return res;
	}

}
