package com.galtetix.ts.target.publication.userexit.sample.kafka.schema;

import com.galtetix.ts.target.publication.userexit.UserExitException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.avro.Schema;
import org.apache.avro.Schema.Field;
import org.apache.avro.Schema.Type;

/**
 * A mutable representation of an Avro schema of type Record.
 */
public class MutableAvroRecordSchema extends MutableAvroSchemaAbstract {

	/**
	 * The fields owned by the Record.
	 */
	private List<MutableAvroField> fields = new ArrayList<>();

	/**
	 * The set of aliases.
	 */
	private Set<String> aliases = new HashSet<>();

	/**
	 * The name of the schema.
	 */
	private String name;

	/**
	 * The namespace of the shcema.
	 */
	private String namespace;

	/**
	 * The doc for the schema.
	 */
	private String doc;

	/**
	 * Whether or not this Record is an error schema.
	 */
	private boolean isError;

	/**
	 * Create a new instance of MutableAvroRecordSchema.
	 * 
	 * @param name
	 *            The schema name.
	 * @param namespace
	 *            The namespace.
	 * @param doc
	 *            The doc.
	 * @param isError
	 *            Whether or not the Record is an error Record.
	 * @param fields
	 *            A list of MutableAvroField.
	 * @param additionalProps
	 *            The list of configurable schema attributes.
	 * @throws UserExitException
	 *             If the list of fields is null.
	 */
	public MutableAvroRecordSchema(String name, String namespace, String doc, boolean isError,
			List<MutableAvroField> fields, Map<String, Object> additionalProps) throws UserExitException {
		super(additionalProps);
		this.name = name;
		this.namespace = namespace;
		this.doc = doc;
		setError(isError);
		// Fields are copied into this object's own list, so later changes to the caller's list do
		// not affect the record. An empty list is accepted here, while setFields rejects it.
		if (fields != null) {
			for (MutableAvroField f : fields) {
				this.fields.add(f);
			}
		} else {
			throw new UserExitException("Expected at least 1 field, but got a null list.");
		}
	}

	/**
	 * Get the set of aliases.
	 * 
	 * @return A set of Strings representing aliases.
	 */
	public Set<String> getAliases() {
		// This is the live set. Aliases added to it directly skip the namespace prefix.
		return aliases;
	}

	/**
	 * Set the list of aliases.
	 * 
	 * @param aliases
	 *            The list of aliases.
	 */
	public void setAliases(Set<String> aliases) {
		// Each alias gets the current namespace as a prefix. For example, namespace "ns" and alias
		// "a" store "ns.a". With no namespace, aliases are stored as given. The passed set itself
		// is not kept.
		Set<String> newAliases = new HashSet<>();
		String prefix = "";
		if (this.namespace != null) {
			prefix = this.namespace + ".";
		}
		for (String alias : aliases) {
			newAliases.add(prefix + alias);
		}
		this.aliases = newAliases;
	}

	/**
	 * Add an alias, prefixed with the namespace if one is set.
	 * 
	 * @param alias
	 *            The alias to add.
	 */
	public void setAlias(String alias) {
		// Follows the same prefix rule as setAliases, so set the namespace before adding aliases.
		if (this.namespace != null) {
			this.aliases.add(this.namespace + "." + alias);
		} else {
			this.aliases.add(alias);
		}
	}

	/**
	 * Get the name of the schema.
	 * 
	 * @return The schema name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name of the schema.
	 * 
	 * @param name
	 *            The new name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get the namespace of the schema.
	 * 
	 * @return The namespace.
	 */
	public String getNamespace() {
		return namespace;
	}

	/**
	 * Set the namespace of the schema.
	 * 
	 * @param namespace
	 *            The new namespace.
	 */
	public void setNamespace(String namespace) {
		// Each stored alias that starts with the old namespace gets the new namespace in its place.
		// For example, "old.a" with new namespace "new" gives "new.a". Other aliases, such as one
		// added while no namespace was set, are kept as they are. With no old namespace, aliases
		// are left unprefixed.
		if (this.namespace != null) {
			Set<String> newAliases = new HashSet<>();
			for (String alias : this.aliases) {
				newAliases.add(alias.startsWith(this.namespace + ".") ? namespace + alias.substring(this.namespace.length()) : alias);
			}
			this.aliases = newAliases;
		}
		this.namespace = namespace;
	}

	/**
	 * Get the doc.
	 * 
	 * @return The doc for the Record.
	 */
	public String getDoc() {
		return doc;
	}

	/**
	 * Set the doc.
	 * 
	 * @param doc
	 *            The new doc for the Record.
	 */
	public void setDoc(String doc) {
		this.doc = doc;
	}

	/**
	 * Get the list of MutableAvroField.
	 * 
	 * @return The MutableAvroField.
	 */
	public List<MutableAvroField> getFields() {
		// Returns the live list. Changes to it change the record.
		return fields;
	}

	/**
	 * Get a MutableAvroField with the provided name.
	 * 
	 * @param name
	 *            The name of the field to fetch from the list of
	 *            MutableAvroField.
	 * @return A MutableAvroField.
	 */
	public MutableAvroField getField(String name) {
		// The first field with a matching name wins. Null means no match.
		for (MutableAvroField f : fields) {
			if (f.getName().equals(name)) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Set the list of MutableAvroField.
	 * 
	 * @param fields
	 *            The new list to set.
	 * @throws UserExitException
	 *             If the list has less than one entry.
	 */
	public void setFields(List<MutableAvroField> fields) throws UserExitException {
		// The list is kept as given, not copied. A null list throws NullPointerException before
		// the size check.
		if (fields.size() > 0) {
			this.fields = fields;
		} else {
			throw new UserExitException("Expected at least 1 field, but got: " + fields.size() + ".");
		}
	}

	/**
	 * Set a MutableAvroField in the list of fields. If there already is a
	 * MutableAvroField with the same name, it will not be overwritten.
	 * 
	 * @param field
	 *            The new field to add.
	 */
	public void setField(MutableAvroField field) {
		// Appends without a name check, so a duplicate name is kept here. Avro rejects it when
		// getSchema() builds the record.
		fields.add(field);
	}

	/**
	 * Get the immutable Avro representation of the MutableAvroRecordSchema.
	 * 
	 * @return The immutable Avro scheme.
	 */
	@Override
	public Schema getSchema() {
		// List order becomes the field order of the Avro record.
		List<Field> fields = generateAvroFields();
		// Avro takes doc before namespace in this call.
		Schema schema = Schema.createRecord(this.name, this.doc, this.namespace, this.isError, fields);
		// Aliases are stored with their namespace prefix already added, so they are passed through
		// unchanged.
		for (String alias : aliases) {
			schema.addAlias(alias);
		}
		for (Map.Entry<String, Object> mapEntry : additionalProps.entrySet()) {
			schema.addProp(mapEntry.getKey(), mapEntry.getValue());
		}
		return schema;
	}

	@Override
	public Type getType() {
		// This is always RECORD, which is what lets processors cast after checking the type.
		return Type.RECORD;
	}

	/**
	 * Generate the immutable Avro fields from the list of MutableAvroField.
	 * 
	 * @return The list of immutable Avro fields.
	 */
	private List<Field> generateAvroFields() {
		List<Field> res = new ArrayList<>();
		for (MutableAvroField field : fields) {
			res.add(field.getField());
		}
		return res;
	}

	/**
	 * Is this schema an error schema.
	 * 
	 * @return True if the schema is an error schema, false otherwise.
	 */
	public boolean isError() {
		return isError;
	}

	/**
	 * Set whether or not the Schema is an error schema.
	 * 
	 * @param isError
	 *            True if the schema is an error schema, false otherwise.
	 */
	public void setError(boolean isError) {
		this.isError = isError;
	}

}
