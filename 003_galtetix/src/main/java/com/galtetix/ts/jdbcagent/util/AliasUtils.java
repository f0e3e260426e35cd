/*
 * Builds and collects short schema and table aliases. generateUniqueAlias cuts a name to 30
 * characters and appends _2, _3 and so on until the result is absent from the given aliases.
 * SchemaTableAliases holds one schema name with upper-cased schema and table aliases.
 * getAllTableNameAliases fills it from the schema's tables of type "P" in the default database.
 * getAllSchemaAliases gathers the schema alias of every table without duplicates.
 */
package com.galtetix.ts.jdbcagent.util;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class AliasUtils {
	private static final int ALIAS_MAX_LENGTH = 30;

	public static String generateUniqueAlias(String name,
			Collection<String> existingAliases) {
		// Convert the alias list to a set for fast lookup.
		HashSet<String> allAliases = new HashSet<String>(existingAliases);

		String alias;

		// Set original alias basis to be the name
		if (name.length() <= 30) {
			alias = name;
		} else {
			// Truncate to the maximum alias length.
			alias = name.substring(0, ALIAS_MAX_LENGTH);
		}

		// Append uniquifier number if the alias already exists
		int i = 2;
		// Membership is an exact, case-sensitive match. For example, "ORDERS" with existing
		// {"ORDERS", "ORDERS_2"} yields "ORDERS_3".
		while (allAliases.contains(alias)) {
			String suffix = "_" + Integer.toString(i);

			// If alias length plus suffix is greater than the max length
			// for db, then chop off the desired number of characters
			int suffixLength = suffix.length();
			// name is reassigned, so each cut carries over to later rounds. A 30-character name
			// becomes 28 characters plus "_2". At "_10" it is cut again to 27 characters, keeping
			// the total at 30.
			if (name.length() + suffixLength > 30) {
				name = name.substring(0, ALIAS_MAX_LENGTH - suffixLength);
			}

			alias = name + suffix;
			i++;
		}

		return alias;
	}

	public static class SchemaTableAliases {
		private String schemaName;
		private String schemaAlias;
		private Set<String> tableAliases;

		SchemaTableAliases(String schemaNameIn) {
			this.schemaName = schemaNameIn;
			this.schemaAlias = null;
			this.tableAliases = new HashSet<String>();
		}

		public String getSchemaAlias() {
			return schemaAlias;
		}

		public String getSchemaName() {
			return schemaName;
		}

		public Set<String> getTableAliases() {
			return tableAliases;
		}

		public void setSchemaAlias(String schemaAliasIn) {
			// Stored upper-cased, so getSchemaAlias never returns the original case.
			schemaAlias = schemaAliasIn.toUpperCase();
			return;
		}

		/**
		 * Returns the upper-cased alias that was stored. Because the set holds only upper-cased
		 * values, aliases differing only in case collapse into one entry.
		 */
		public String addTableAlias(String tableAlias) {
			String tableAliasAdded = tableAlias.toUpperCase();
			tableAliases.add(tableAliasAdded);
			return tableAliasAdded;
		}
	}

	public static SchemaTableAliases getAllTableNameAliases(String schemaName,
			MetadataModel metadataModel) {
		SchemaTableAliases result = new SchemaTableAliases(schemaName);

		ArrayList<TsTables> tables = metadataModel.getTsTablesModel()
				.queryBySchemaAndTableType(
						CustomerDatabaseParams.DEFAULT_DATABASE_ID, schemaName,
						"P");
		String schemaAlias = null;

		for (TsTables table : tables) {
			// The schema alias is taken from the first table only. If no table matches, it stays
			// null.
			if (schemaAlias == null) {
				schemaAlias = table.getSchemaalias();
				result.setSchemaAlias(schemaAlias);
			}

			String tableAlias = table.getTablealias();
			result.addTableAlias(tableAlias);
		}

		return result;
	}

	public static Collection<String> getAllSchemaAliases(
			MetadataModel metadataModel) {
		HashSet<String> aliases = new HashSet<String>();

		ArrayList<TsTables> tables = metadataModel.getTsTablesModel()
				.queryAll();

		for (TsTables table : tables) {
			aliases.add(table.getSchemaalias());
		}

		return aliases;
	}
}
