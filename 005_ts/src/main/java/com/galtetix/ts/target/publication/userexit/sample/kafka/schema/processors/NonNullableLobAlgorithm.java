package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroField;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroPrimitiveSchema;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroRecordSchema;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroSchemaAbstract;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableSchemaFactory;

import java.util.HashMap;

import org.apache.avro.Schema;
import org.apache.avro.Schema.Type;

/**
 * An set of algorithms to force LOBs to be nullable.
 */
public abstract class NonNullableLobAlgorithm {

	/**
	 * Default doc that can be set in each LOB field forced to be nullable.
	 */
	public static final String DEFAULT_DOC_FOR_FORCED_NULLABLE_LOB_FIELDS = " Force LOB column nullable.";

	/**
	 * The string containing the doc that will be set in each LOB field.
	 */
	protected String doc;

	/**
	 * The mutable schema factor to translate immutable schemas into mutable
	 * ones.
	 */
    protected final MutableSchemaFactory mutableSchemaFactory = new MutableSchemaFactory();

	/**
	 * A processing method that has to be implemented to work with
	 * SchemaProcessorIF.
	 * 
	 * @param schema
	 *            The schema instance to process.
	 * @return The returned schema with the algorithm applied on it.
	 * @throws UserExitException
	 *             If any error occurs.
	 */
	public abstract MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException;

	/**
	 * Create a new instance of NonNullableLobAlgorithm.
	 * 
	 * @param doc
	 *            The string containing the doc that will be set in each LOB
	 *            field.
	 */
	public NonNullableLobAlgorithm(String doc) {
		// The doc is set on each matching LOB field and replaces any doc the field had.
		this.doc = doc;
	}

	/**
	 * Every LOB field is wrapped in a union with the NULL type and gets the doc
	 * set.
	 */
	public abstract static class BeforeImageNonNullableLob extends NonNullableLobAlgorithm {

		/**
		 * Create a new instance of BeforeImageNonNullableLob.
		 * 
		 * @param doc
		 *            The string containing the doc that will be set in each LOB
		 *            field.
		 */
		public BeforeImageNonNullableLob(String doc) {
			super(doc);
		}

		/**
		 * A common transformation process for the subclasses.
		 * 
		 * @param schema
		 *            The schema to transform.
		 * @return The transformed Schema.
		 * @throws UserExitException
		 *             If an SDK or UserExit error has occured.
		 */
		public MutableAvroSchemaAbstract transform(MutableAvroSchemaAbstract schema) throws UserExitException {
			// A non-record makes this cast throw ClassCastException before any field is touched.
			// The ignoring subclasses rely on this to return the input unchanged.
			MutableAvroRecordSchema recordSchema = (MutableAvroRecordSchema) schema;
			// A field matches when its schema's logicalType prop, case-insensitive, is "LOB"
			// preceded by any run of B and C. For example, "LOB", "BLOB", "clob" and "BCLOB"
			// match, but "NCLOB" does not. Only the fields are changed here, not the list, so
			// iterating while changing them is allowed.
			for (MutableAvroField field : recordSchema.getFields()) {
				// If the field has a logicalType that is a LOB.
				if (field.getMutableSchema().getAdditionalProps().containsKey("logicalType")
						&& field.getMutableSchema().getAdditionalProps().get("logicalType").toString()
								.matches("^(?i)((B|C)*LOB)$")) {
					// Wrap the field in a union with a NULL type.
					MutableAvroSchemaAbstract fieldSchema = mutableSchemaFactory
							.getMutableSchema(Schema.createUnion(field.getMutableSchema().getSchema(),
									new MutableAvroPrimitiveSchema(Type.NULL, new HashMap<String, Object>()).getSchema()));
					// The field schema comes first in the union and null comes second. Avro
					// matches a field default against the first branch, so an existing non-null
					// default stays valid. The new union has no props, so running this again does
					// not match or wrap the field a second time.
					field.setMutableSchema(fieldSchema);
					field.setDoc(this.doc);
				}
			}
			return recordSchema;
		}
	}

	/**
	 * Every LOB field is made nullable and gets the doc set. If the schema is
	 * not a Record, it is returned unchanged.
	 */
	public static class BeforeImageNonNullableLobIgnoringUnsupportedTypes extends BeforeImageNonNullableLob {
		/**
		 * Create a new instance of
		 * BeforeImageNonNullableLobIgnoringUnsupportedTypes.
		 * 
		 * @param doc
		 *            The string containing the doc that will be set in each LOB
		 *            field.
		 */
		public BeforeImageNonNullableLobIgnoringUnsupportedTypes(String doc) {
			super(doc);
		}

		/**
		 * The resolving algorithm. If a casting exception occurs, it will
		 * return the unprocessed Schema.
		 */
		@Override
		public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException {
			try {
				return transform(schema);
			} catch (ClassCastException e) {
				// Only the cast failure on a non-record is expected here, and nothing has changed
				// by that point.
				return schema;
			}
		}
	}

	/**
	 * Every LOB field is made nullable and gets the doc set. If the schema is
	 * not a Record, then an UserExitException is thrown.
	 */
	public static class BeforeImageNonNullableLobNotIgnoringUnsupportedTypes extends BeforeImageNonNullableLob {

		/**
		 * Create a new instance of
		 * BeforeImageNonNullableLobNotIgnoringUnsupportedTypes.
		 * 
		 * @param doc
		 *            The string containing the doc that will be set in each LOB
		 *            field.
		 */
		public BeforeImageNonNullableLobNotIgnoringUnsupportedTypes(String doc) {
			super(doc);
		}

		/**
		 * The resolving algorithm. If the type is not supported, then it will
		 * throw an UserExitException.
		 */
		@Override
		public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException {
			// The type is checked first, so the cast inside transform cannot fail.
			if (schema.getType() == Type.RECORD) {
				return transform(schema);
			} else {
				throw new UserExitException("The type (" + schema.getType().getName()
						+ ") is not supported for non-nullable LOB transformations.");
			}
		}
	}

	/**
	 * Every LOB field gets the doc set.
	 */
	public abstract static class AfterImageNonNullableLob extends NonNullableLobAlgorithm {

		/**
		 * Create a new instance of AfterImageNonNullableLob.
		 * 
		 * @param doc
		 *            The string containing the doc that will be set in each LOB
		 *            field.
		 */
		public AfterImageNonNullableLob(String doc) {
			super(doc);
		}

		/**
		 * A common transformation process for the subclasses.
		 * 
		 * @param schema
		 *            The schema to transform.
		 * @return The transformed Schema.
		 * @throws UserExitException
		 *             If an SDK or UserExit error has occured.
		 */
		public MutableAvroSchemaAbstract transform(MutableAvroSchemaAbstract schema) throws UserExitException {
			MutableAvroRecordSchema recordSchema = (MutableAvroRecordSchema) schema;
			for (MutableAvroField field : recordSchema.getFields()) {
				// If the field has a logicalType that is a LOB.
				if (field.getMutableSchema().getAdditionalProps().containsKey("logicalType")
						&& field.getMutableSchema().getAdditionalProps().get("logicalType").toString()
								.matches("^(?i)((B|C)*LOB)$")) {
					// Only the doc changes here. The field schema and its nullability stay as they
					// are.
					field.setDoc(this.doc);
				}
			}
			return recordSchema;
		}
	}

	/**
	 * Every LOB field gets the doc set. If the schema is not a Record, it is
	 * returned unchanged.
	 */
	public static class AfterImageNonNullableLobIgnoringUnsupportedTypes extends AfterImageNonNullableLob {
		/**
		 * Create a new instance of
		 * AfterImageNonNullableLobIgnoringUnsupportedTypes.
		 * 
		 * @param doc
		 *            The string containing the doc that will be set in each LOB
		 *            field.
		 */
		public AfterImageNonNullableLobIgnoringUnsupportedTypes(String doc) {
			super(doc);
		}

		/**
		 * The resolving algorithm. If a casting exception occurs, it will
		 * return the unprocessed Schema.
		 */
		@Override
		public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException {
			try {
				return transform(schema);
			} catch (ClassCastException e) {
				// Only the cast failure on a non-record is expected here, and nothing has changed
				// by that point.
				return schema;
			}
		}
	}

	/**
	 * Every LOB field gets the doc set. If the schema is not a Record, then an
	 * UserExitException is thrown.
	 */
	public static class AfterImageNonNullableLobNotIgnoringUnsupportedTypes extends AfterImageNonNullableLob {

		/**
		 * Create a new instance of
		 * AfterImageNonNullableLobNotIgnoringUnsupportedTypes.
		 * 
		 * @param doc
		 *            The string containing the doc that will be set in each LOB
		 *            field.
		 */
		public AfterImageNonNullableLobNotIgnoringUnsupportedTypes(String doc) {
			super(doc);
		}

		/**
		 * The resolving algorithm. If the type is not supported, then it will
		 * throw an UserExitException.
		 */
		@Override
		public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException {
			// The type is checked first, so the cast inside transform cannot fail.
			if (schema.getType() == Type.RECORD) {
				return transform(schema);
			} else {
				throw new UserExitException("The type (" + schema.getType().getName()
						+ ") is not supported for non-nullable LOB transformations.");
			}
		}
	}
}
