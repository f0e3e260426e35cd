/*
 * Sets aliases on record schemas in four ways: replacing the existing aliases or appending to
 * them, and, for other schema types, either returning the schema unchanged or throwing
 * UserExitException. Each subclass keeps the alias set passed to its package-private constructor
 * and applies the whole set on every process call.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroRecordSchema;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.MutableAvroSchemaAbstract;

import java.util.Set;

import org.apache.avro.Schema;

/**
 * Behaviour for unsupported types:
 * 	Either exit on exception.
 *	Or simply pass the schema along 
 *
 */
public abstract class SchemaAliasingAlgorithm {
	
	/**
	 * Stored by reference, not copied, and used for every schema this instance processes.
	 */
	protected Set<String> aliases;
	
	SchemaAliasingAlgorithm(Set<String> aliases) {
		this.aliases = aliases;
	}
	
	public abstract MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) 
			throws UserExitException;
	
	
	/**
	 * Replaces aliases
	 * Ignores Unsupported types by passing the original schema.
	 */
	public static class ReplaceExistingAliasesIgnoringUnsupportedTypes extends SchemaAliasingAlgorithm {

		ReplaceExistingAliasesIgnoringUnsupportedTypes(Set<String> aliases) {
			super(aliases);
		}

		@Override
		public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) 
				throws UserExitException {	
			// A non-record is detected by the failed cast rather than by its type, and the input
			// is returned untouched.
			try {
				MutableAvroRecordSchema recordSchema = (MutableAvroRecordSchema) schema;
				recordSchema.setAliases(aliases);
				return recordSchema;
			} catch (ClassCastException e) {
				return schema;
			}
		}
		
	}
	
	/**
	 * Replaces aliases
	 * Throws errors on Unsupported types
	 */
	public static class ReplaceExistingAliasesNotIgnoringUnsupportedTypes extends SchemaAliasingAlgorithm {

		ReplaceExistingAliasesNotIgnoringUnsupportedTypes(Set<String> aliases) {
			super(aliases);
		}

		@Override
		public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException {
			// The type check comes before the cast, so a non-record fails with a message naming
			// its Avro type instead of a ClassCastException.
			if (schema.getType() == Schema.Type.RECORD) {
				MutableAvroRecordSchema recordSchema = (MutableAvroRecordSchema) schema;
				recordSchema.setAliases(aliases);
				return recordSchema;
			} else {
				throw new UserExitException("The provided schema type (" 
						+ schema.getType().getName() + ") does not support aliasing.");
			}
		}
		
	}
	
	/**
	 * Appends aliases
	 * Ignores Unsupported types by passing the original schema.
	 */
	public static class AppendAliasesIgnoringUnsupportedTypes extends SchemaAliasingAlgorithm {

		AppendAliasesIgnoringUnsupportedTypes(Set<String> aliases) {
			super(aliases);
		}

		@Override
		public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) 
				throws UserExitException {	
			try {
				MutableAvroRecordSchema recordSchema = (MutableAvroRecordSchema) schema;
				// Adds the aliases one at a time through setAlias rather than setAliases.
				for (String alias : aliases) {
					recordSchema.setAlias(alias);
				}
				return recordSchema;
			} catch (ClassCastException e) {
				return schema;
			}
		}
		
	}
	
	/**
	 * Appends aliases
	 * Throws errors on Unsupported types
	 */
	public static class AppendAliasesNotIgnoringUnsupportedTypes extends SchemaAliasingAlgorithm {

		AppendAliasesNotIgnoringUnsupportedTypes(Set<String> aliases) {
			super(aliases);
		}

		@Override
		public MutableAvroSchemaAbstract process(MutableAvroSchemaAbstract schema) throws UserExitException {
			// As in the replacing variant, the type is checked before the cast so the error names
			// the rejected type.
			if (schema.getType() == Schema.Type.RECORD) {
				MutableAvroRecordSchema recordSchema = (MutableAvroRecordSchema) schema;
				for (String alias : aliases) {
					recordSchema.setAlias(alias);
				}
				return recordSchema;
			} else {
				throw new UserExitException("The provided schema type (" 
						+ schema.getType().getName() + ") does not support aliasing.");
			}
		}
		
	}

}
