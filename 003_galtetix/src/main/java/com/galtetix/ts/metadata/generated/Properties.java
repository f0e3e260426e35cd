/*
 * Holds one row of the properties table: a name, subscription, schema and table that together
 * locate a setting, plus its string value. PropertiesPersistence uses the first four fields as the
 * key for update and delete and changes only value on update.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class Properties extends MetadataPbTable implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Maximum lengths per column. The setters do not enforce them, so over-long strings reach the
	 * database as they are.
	 */
	public static final int NAME_MAX_LENGTH = 80;
	private String name;

	public static final int SUBSCRIPTION_MAX_LENGTH = 128;
	/**
	 * Part of the four-field key with name, schema and table.
	 */
	private String subscription;

	public static final int SCHEMA_MAX_LENGTH = 128;
	private String schema;

	public static final int TABLE_MAX_LENGTH = 128;
	private String table;

	public static final int VALUE_MAX_LENGTH = 1024;
	/**
	 * The only field that update writes.
	 */
	private String value;

	public Properties() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Checked only when assertions are enabled. This applies to every setter here, so a null
		// from the database fails here only under -ea.
		assert name != null;
		this.name = name;
	}

	public String getSubscription() {
		return subscription;
	}

	public void setSubscription(String subscription) {
		assert subscription != null;
		this.subscription = subscription;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		assert schema != null;
		this.schema = schema;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		assert table != null;
		this.table = table;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		assert value != null;
		this.value = value;
	}

}
