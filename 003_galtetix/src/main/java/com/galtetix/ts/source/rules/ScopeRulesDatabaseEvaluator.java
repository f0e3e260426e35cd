package com.galtetix.ts.source.rules;

import com.galtetix.ts.dbmetadata.DbMetadataAccess;
import com.galtetix.ts.source.rules.ScopeCheckingRules.RuleSet;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Expands scope rules into concrete table names by querying the database one schema at a time.
 */
public class ScopeRulesDatabaseEvaluator {

	private final ScopeCheckingRules rules;

	public ScopeRulesDatabaseEvaluator(ScopeCheckingRules rules) {
		this.rules = rules;
	}

	/**
	 * Results are added to the caller's static list and ddlOnly and ddlAndData sets, which are
	 * never cleared here, so repeated calls accumulate.
	 */
	public void evaluateRulesAgainstDatabase(String dbName,
			Connection dbConnection, ArrayList<DbTableName> staticTableNames,
			Set<DbTableName> ddlOnlyDbTableNames,
			Set<DbTableName> ddlAndDataDbTableNames) {

		// Get all of the schema names
		Set<String> schemaNames = new HashSet<String>();

		// Strip out any duplicate schema names
		for (RuleSet ruleSet : rules.getDynamicRuleSets()) {
			// A set is used so that each schema is queried only once, even when several rule sets
			// or static tables share it.
			schemaNames.add(ruleSet.getSchemaName());
		}
		for (DbTableName staticDbTableName : rules.getIncludedTablesSet()) {
			schemaNames.add(staticDbTableName.getSchemaName());
		}

		Set<DbTableName> staticDbTableNames = new HashSet<DbTableName>();

		
		ArrayList<String> staticTables = new ArrayList<String>();
		ArrayList<String> ddlAndDataTables = new ArrayList<String>();
		ArrayList<String> ddlOnlyTables = new ArrayList<String>();

		// Go schema by schema
		for (String schemaName : schemaNames) {

			// Query the schema.
			DbMetadataAccess.getInstance().categorizeTableNames(rules,
					schemaName, dbConnection, staticTables, ddlOnlyTables,
					ddlAndDataTables);

			for (String tableName : staticTables) {
				DbTableName dbTableName = DbTableName.getDbTableName(dbName,
						schemaName, tableName);
				if (staticDbTableNames.add(dbTableName)) {
					staticTableNames.add(dbTableName);
				}
			}

			for (String tableName : ddlOnlyTables) {
				DbTableName dbTableName = DbTableName.getDbTableName(dbName,
						schemaName, tableName);
				ddlOnlyDbTableNames.add(dbTableName);
			}

			for (String tableName : ddlAndDataTables) {
				DbTableName dbTableName = DbTableName.getDbTableName(dbName,
						schemaName, tableName);
				ddlAndDataDbTableNames.add(dbTableName);
			}

			// Reset the objects
			staticTables.clear();
			ddlOnlyTables.clear();
			ddlAndDataTables.clear();
		}

	}
}
