/*
 * Schema-qualified table name whose equals and hashCode both use the two parts, so it can key
 * hash-based collections, while toString prints both parts quoted.
 */
package com.galtetix.ts.rest.resource.v1;

import java.util.Objects;

class JsonTableName {
	public String schema_name;
	public String table_name;

	// lazily computed hash, 0 until computed (Gson skips the initializer), excluded from JSON
	transient int hashCode = 0;

	public JsonTableName(String schemaname, String tablename) {
		this.schema_name = schemaname;
		this.table_name = tablename;
	}

	/**
	 * Rejects null or empty parts, but a whitespace-only name such as " " still passes.
	 */
	public boolean validate() {
		boolean validate = true;
		validate &= schema_name != null && !schema_name.equals("");
		validate &= table_name != null && !table_name.equals("");
		return validate;
	}

	/**
	 * Two names are equal when both parts match, with two nulls counting as a match; an object of
	 * any other type gives false.
	 */
	public boolean equals(Object rhs) {
		if (rhs instanceof JsonTableName) {
			JsonTableName other = (JsonTableName) rhs;
			if ((schema_name == null && other.schema_name != null) || (table_name == null && other.table_name != null)) {
				return false;
			} else if ((schema_name != null && other.schema_name == null) || (table_name != null && other.table_name == null)) {
				return false;
			} else if (Objects.equals(schema_name, other.schema_name) && Objects.equals(table_name, other.table_name)) {
				return true;
			}
		}
		return false;
	}

	public int hashCode() {
		if (hashCode == 0) {
			// Hashes the joined text, so ("a.b","c") and ("a","b.c") share a hash yet stay
			// unequal, and a null part hashes as the word null.
			hashCode = (schema_name+"."+table_name).hashCode();
		}
		return hashCode;
	}

	public String toString() {
		// For schema s and table t this yields "s"."t", and a null part prints as null.
		return '"' + schema_name + "\".\"" + table_name + '"';
	}
}
