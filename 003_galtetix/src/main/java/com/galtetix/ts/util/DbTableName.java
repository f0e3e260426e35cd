/*
 * Represents a database, schema and table name triple, with one shared instance per distinct
 * triple. Two synchronized factories look instances up in static caches, one keyed by strings and
 * one by encoded byte arrays. The byte-keyed path converts to strings and goes through the string
 * path, so both routes return the same object. Because instances are unique, equals compares
 * identity, and readResolve maps deserialized copies back to the cached instance. Escaped and
 * combined names are computed once in the constructor, and the memory estimate is computed lazily
 * and cached.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.ByteArrayWithEncoding;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class DbTableName implements Serializable, MemoryEstimatable, Comparable<DbTableName> {

	private static final long serialVersionUID = 1L;

	private final String dbName;

	private final String tableName;

	private final String schemaName;

	private final String schemaNameEscaped;

	private final String tableNameEscaped;

	private final String fullTableNameUnescaped;

	private final String fullTableNameEscaped;

	// Used to calculate the memory used by this object
	private static final MemoryEstimater memoryEstimater = MemoryEstimater
			.getMemoryEstimater();

	private static final int actualDataFixedEstimate = MemoryEstimater.Primitive.CHAR
			+ MemoryEstimater.Primitive.INT;

	private static final int objectReferencesEstimate = 6 * memoryEstimater
			.getObjectReferenceSize();

	private static final int fixedOverhead = memoryEstimater
			.getObjectOverhead()
			+ actualDataFixedEstimate
			+ objectReferencesEstimate;

	/**
	 * -1 marks "not yet computed"; the first call to an estimate method fills it.
	 */
	private transient int memoryEstimate = -1;

	/*
	 * Cache of already created instances, keyed by database name and then by schema and table.
	 */
	private static Map<String, CompositeKeyHashMap<String, String, DbTableName>> existingValues = new HashMap<String, CompositeKeyHashMap<String, String, DbTableName>>();

	/**
	 * Cache for callers that hold names as encoded bytes; its values are the same objects stored
	 * in existingValues.
	 */
	private static Map<String, CompositeKeyHashMap<ByteArrayWithEncoding, ByteArrayWithEncoding, DbTableName>> existingValuesByteKey = new HashMap<String, CompositeKeyHashMap<ByteArrayWithEncoding, ByteArrayWithEncoding, DbTableName>>();

	private static final String namesSeparator = Character.toString('.');

	public static final String SOURCEDB = "SOURCEDB";

	/**
	 * Creates the per-database map on first use, then returns the cached instance or creates and
	 * stores one; synchronizing on the class means two threads asking for the same names get one
	 * object.
	 */
	public static synchronized DbTableName getDbTableName(String aDbName,
			String aSchemaName, String aTableName) {
		if (existingValues.get(aDbName) == null) {
			existingValues.put(aDbName,
					new CompositeKeyHashMap<String, String, DbTableName>());
		}
		DbTableName value = existingValues.get(aDbName).get(aSchemaName,
				aTableName);
		if (value == null) {
			value = new DbTableName(aDbName, aSchemaName, aTableName);
			existingValues.get(aDbName).add(aSchemaName, aTableName, value);
		}
		return value;
	}

	public static synchronized DbTableName getDbTableName(String dbName,
			ByteArrayWithEncoding aSchemaName, ByteArrayWithEncoding aTableName) {
		if (existingValuesByteKey.get(dbName) == null) {
			existingValuesByteKey
					.put(
							dbName,
							new CompositeKeyHashMap<ByteArrayWithEncoding, ByteArrayWithEncoding, DbTableName>());
		}
		DbTableName value = existingValuesByteKey.get(dbName).get(aSchemaName,
				aTableName);
		if (value == null) {
			// Resolves through the string cache so an instance created from bytes is the one a
			// string caller gets; the byte keys are then stored so later lookups skip the
			// conversion.
			value = DbTableName.getDbTableName(dbName, aSchemaName.toString(),
					aTableName.toString());
			existingValuesByteKey.get(dbName).add(aSchemaName, aTableName,
					value);
		}
		return value;
	}

	private DbTableName(String aDbName, String aSchemaName, String aTableName) {
		// Checked only when assertions are enabled; with them off, null or empty schema or table
		// names are accepted.
		assert (aSchemaName != null && !aSchemaName.equals(""))
				&& (aTableName != null && !aTableName.equals(""));
		dbName = aDbName;
		schemaName = aSchemaName;
		tableName = aTableName;
		schemaNameEscaped = DbUtils.escape(schemaName);
		tableNameEscaped = DbUtils.escape(tableName);
		// Each part is escaped separately and then joined with a dot, so the separator itself is
		// never escaped.
		fullTableNameEscaped = DbUtils.escape(schemaName) + namesSeparator
				+ DbUtils.escape(tableName);
		fullTableNameUnescaped = schemaName + namesSeparator + tableName;
	}

	/**
	 * Gets database name
	 * 
	 * @return Table's database name.
	 */
	public String getDbName() {
		return dbName;
	}

	/**
	 * Gets unescaped schema name
	 * 
	 * @return Table's schema name.
	 */
	public String getSchemaName() {
		return schemaName;
	}

	/**
	 * Gets unescaped database table name.
	 * 
	 * @return Table name.
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * Gets escaped schema name.
	 * 
	 * @return Escaped table's schema name.
	 */
	public String getSchemaNameEscaped() {
		return schemaNameEscaped;
	}

	/**
	 * Gets escaped table name.
	 * 
	 * @return Escaped table's name.
	 */
	public String getTableNameEscaped() {
		return tableNameEscaped;
	}

	/**
	 * Gets escaped table name with schema.
	 * 
	 * @return Escaped table's name
	 */
	public String getFullTableNameEscaped() {
		return fullTableNameEscaped;
	}

	/**
	 * Gets unescaped name of the schema and table
	 * 
	 * @return Unescaped schema and table name.
	 */
	public String getFullTableName() {
		return fullTableNameUnescaped;
	}

	@Override
	public String toString() {
		return fullTableNameEscaped;
	}

	@Override
	public boolean equals(Object obj) {
		// Identity suffices because the factories and readResolve hand out one instance per name
		// triple.
		if (this == obj) {
			return true;
		}
		return false;
	}

	/**
	 * @return The shared instance for the same names, so that deserialized copies keep identity.
	 */
	private Object readResolve() {
		return getDbTableName(dbName, schemaName, tableName);
	}

	/**
	 * Built from the three names only; this agrees with identity equals, since equal objects are
	 * the same object.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((dbName == null) ? 0 : dbName.hashCode());
		result = prime * result
				+ ((schemaName == null) ? 0 : schemaName.hashCode());
		result = prime * result
				+ ((tableName == null) ? 0 : tableName.hashCode());
		return result;
	}

	public final int estimateMemoryUsed() {
		// Adds the lengths of all seven name strings to a fixed base, then caches the total in
		// memoryEstimate so later calls skip the sums.
		if (memoryEstimate == -1) {
			// dbName + schemaName + tableName;
			int computedSize = 229;
			computedSize += dbName.length();
			computedSize += schemaName.length();
			computedSize += tableName.length();
			// schemaName and tableName duplicated as escaped values
			computedSize += schemaNameEscaped.length();
			computedSize += tableNameEscaped.length();
			computedSize += fullTableNameEscaped.length();
			computedSize += fullTableNameUnescaped.length();
			memoryEstimate = computedSize;
		}
		return memoryEstimate;
	}

	/**
	 * @return Size in bytes of the database, schema and table names with their length prefixes
	 */
	public int getStorageSize() {
		// Each non-null name counts a 4-byte prefix plus its bytes in the platform default
		// charset, so "DB1", "S", "T" gives 7 + 5 + 5 = 17.
		int storageSize = 0;

		if (dbName != null) {
			storageSize += 4 + dbName.getBytes().length;
		}

		if (schemaName != null) {
			storageSize += 4 + schemaName.getBytes().length;
		}

		if (tableName != null) {
			storageSize += 4 + tableName.getBytes().length;
		}

		return storageSize;
	}

	@Override
	public long getMemoryEstimate() {
		// Sums the fixed overhead and a per-string estimate for each non-null field, rounds the
		// total with the estimater, and caches the result.
		if (memoryEstimate == -1) {
			int runningEstimate = fixedOverhead;
			if (tableName != null) {
				runningEstimate += memoryEstimater
						.getStringMemoryEstimate(tableName.length());
			}
			if (schemaName != null) {
				runningEstimate += memoryEstimater
						.getStringMemoryEstimate(schemaName.length());
			}
			if (dbName != null) {
				runningEstimate += memoryEstimater
						.getStringMemoryEstimate(dbName.length());
			}
			if (schemaNameEscaped != null) {
				runningEstimate += memoryEstimater
						.getStringMemoryEstimate(schemaNameEscaped.length());
			}
			if (tableNameEscaped != null) {
				runningEstimate += memoryEstimater
						.getStringMemoryEstimate(tableNameEscaped.length());
			}
			if (fullTableNameUnescaped != null) {
				runningEstimate += memoryEstimater
						.getStringMemoryEstimate(fullTableNameUnescaped.length());
			}
			if (fullTableNameEscaped != null) {
				runningEstimate += memoryEstimater
						.getStringMemoryEstimate(fullTableNameEscaped.length());
			}
			memoryEstimate = memoryEstimater
					.getRoundedMemoryEstimate(runningEstimate);
		}
		return memoryEstimate;
	}

	/*
	 * First compare by db names, then by schema names, and then by table names.
	 */
	@Override
	public int compareTo(DbTableName o) {

		String dbName1 = this.getDbName();
		String dbName2 = o.getDbName();

		// Uses the lexicographic order of String.compareTo; schemas are compared only when
		// database names are equal, and tables only when schemas are equal too.
		int comparedb = dbName1.compareTo(dbName2);

		if (comparedb != 0) {
			return comparedb;
		}

		String schemaName1 = this.getSchemaName();
		String schemaName2 = o.getSchemaName();

		int compareSchemas = schemaName1.compareTo(schemaName2);

		if (compareSchemas != 0) {
			return compareSchemas;
		}

		String tableName1 = this.getTableName();
		String tableName2 = o.getTableName();

		return tableName1.compareTo(tableName2);

	}

}
