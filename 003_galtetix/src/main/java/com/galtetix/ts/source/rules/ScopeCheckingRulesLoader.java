/*
 * Builds the SubscriptionScopeCheckingRules for one subscription from the metadata model, either
 * from its current rules or from its previous ones. Both public builders resolve the subscription
 * name to its target id and source database name. Each then loads the dynamic rule sets through
 * getRulesForSubscription and sorts the static tables into mirror-parked, mirror-active and
 * refresh sets. Last, each gathers the dynamically parked tables. Current static tables are
 * classified from the target-tables rows, and previous ones from the flag stored with each static
 * rule. A SQLException from the metadata reads is rethrown as MetadataPbException.
 */
package com.galtetix.ts.source.rules;

import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.generated.SrcDynamicParkedTables;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRuleSets;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRules;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRulesStatic;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcDynamicParkedTablesModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionRuleSetsModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionRulesModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionRulesStaticModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;
import com.galtetix.ts.metadata.model.TsTablesModel;
import com.galtetix.ts.metadata.model.TsTgtTablesModel;
import com.galtetix.ts.source.rules.ScopeCheckingRules.Rule;
import com.galtetix.ts.source.rules.ScopeCheckingRules.RuleSet;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;

public class ScopeCheckingRulesLoader {

    /**
     * Create the scope checking rules based on the current rule sets in the model.
     */
	public static SubscriptionScopeCheckingRules createForCurrentRuleSets(
			MetadataModel metadataModel, String subscriptionName) {

		// The subscription's target id is the key for every metadata query below, in both the
		// static and the dynamic paths.
		final int subscriptionId = metadataModel.getTsTargetsModel()
				.queryBySubName(subscriptionName).getTgtid();

        // Get the dynamic rule sets from the model
        try {

        	// Dynamic, current rules
			ArrayList<RuleSet> rules = getRulesForSubscription(metadataModel,
					subscriptionId, true);

            // Static, current tables
            HashSet<DbTableName> staticMirrorActiveTableNames = new HashSet<DbTableName>();
            HashSet<DbTableName> staticMirrorParkedTableNames = new HashSet<DbTableName>();
            HashSet<DbTableName> staticRefreshTableNames = new HashSet<DbTableName>();

			TableNamesIdentityModel tableNamesModel = metadataModel
					.getTableNamesIdentityModel();
			TsTablesModel tablesModel = metadataModel.getTsTablesModel();
			// Every DbTableName built in this method is qualified with the subscription's source
			// database name, so static, history and parked names all share that database part.
			String dbName = MetadataManager.getMetadataManager()
					.getSourceDatabaseNameForSub(subscriptionName);
			
			TsTgtTablesModel tsTgtTablesModel = metadataModel
					.getTsTgtTablesModel();
			// Each row ties one table to the subscription target and carries its replication type
			// and update status, which decide its category below.
			ArrayList<TsTgtTables> rows = tsTgtTablesModel.queryByTargetId(subscriptionId);
			for (TsTgtTables row : rows) {

				int tableid = row.getTableid();
				TableNamesIdentity tableIdentity = tableNamesModel
						.queryByID(tableid);

				TsTables tsTable = tablesModel.queryByTableId(tableid);

				String schemaName = tableIdentity.getSchemaName();
				String tableName = tableIdentity.getTableName();

				DbTableName dbTableName = DbTableName.getDbTableName(dbName,
						schemaName, tableName);
				// This stays null unless the table is a temporal base table. The adds below repeat
				// the same type check, so a null name is never put into a set.
				DbTableName historyTableName = null;

				// For a temporal base table, the history table named in its TsTables row is placed
				// in the same category as the base table, so the two are scoped together.
				if (tsTable.getTemporaltabletype() == TsTables.Temporaltabletype.BASE_TABLE) {
					historyTableName = DbTableName.getDbTableName(dbName,
							tsTable.getTemporaltableschema(),
							tsTable.getTemporaltablename());
				}


				// Replication type "J" is the mirror case, and any other value falls to the
				// refresh branch. Within mirror, an update status equal to the idle replication
				// status, as a string, means parked; any other status means active.
				if (row.getRepltype().equals("J")) {
					// Mirror means the table is either parked or active
					if (row.getUpdatestatus().equals(String.valueOf(EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_IDLE.getValue()))) {
						// Idle status means this is a parked mirror table
						staticMirrorParkedTableNames.add(dbTableName);
						if (tsTable.getTemporaltabletype() == TsTables.Temporaltabletype.BASE_TABLE) {
							staticMirrorParkedTableNames.add(historyTableName);
						}
					}
					else {
						// This is an active mirror table
						staticMirrorActiveTableNames.add(dbTableName);
						if (tsTable.getTemporaltabletype() == TsTables.Temporaltabletype.BASE_TABLE) {
							staticMirrorActiveTableNames.add(historyTableName);
						}
					}
				}
				else {
					// This must be a refresh table
					staticRefreshTableNames.add(dbTableName);
					if (tsTable.getTemporaltabletype() == TsTables.Temporaltabletype.BASE_TABLE) {
						staticRefreshTableNames.add(historyTableName);
					}
				}
			}

            // Dynamic, current parked tables
            HashSet<DbTableName> dynamicParkedTables = new HashSet<DbTableName>(); 
            
			SrcDynamicParkedTablesModel parkedTables_persistence = metadataModel
					.getSrcDynamicParkedTablesModel();

			// Passing true selects the currently parked tables; createForPreviousRuleSets passes
			// false. These names form their own set and are not merged into the static categories.
			ArrayList<SrcDynamicParkedTables> parkedTableList = parkedTables_persistence
					.queryBySubscriptionIdAndCurrent(subscriptionId, true);


			for (SrcDynamicParkedTables parkedTable : parkedTableList) {

				int tableId = parkedTable.getTableId();
				TableNamesIdentity tableIdentity = tableNamesModel
						.queryByID(tableId);

				String tableName = tableIdentity.getTableName();
				String schemaName = tableIdentity.getSchemaName();
				DbTableName dbTableName = DbTableName.getDbTableName(dbName,
						schemaName, tableName);

				dynamicParkedTables.add(dbTableName);
			}
			
			// Argument order matters: mirror parked, mirror active, refresh, dynamic parked, then
			// the dynamic rule sets.
			return new SubscriptionScopeCheckingRules(
                    staticMirrorParkedTableNames, staticMirrorActiveTableNames,
                    staticRefreshTableNames, dynamicParkedTables, rules);
			
        } catch (SQLException e) {
            // Callers see the unchecked MetadataPbException, not the checked SQLException.
            throw new MetadataPbException(e);
        }
    }
	
	/**
	 * Create the scope checking rules based on the previous rule sets in the model.
	 */
	public static SubscriptionScopeCheckingRules createForPreviousRuleSets(
			MetadataModel metadataModel, String subscriptionName) {
		final int subscriptionId = metadataModel.getTsTargetsModel()
				.queryBySubName(subscriptionName).getTgtid();
		String dbName = MetadataManager.getMetadataManager()
				.getSourceDatabaseNameForSub(subscriptionName);

		// Get the dynamic rule sets from the model
		try {

			// Dynamic, previous rules
			ArrayList<RuleSet> rules = getRulesForSubscription(metadataModel,
					subscriptionId, false);

			// Static, previous tables
			HashSet<DbTableName> staticMirrorActiveTableNames = new HashSet<DbTableName>();
			HashSet<DbTableName> staticMirrorParkedTableNames = new HashSet<DbTableName>();
			HashSet<DbTableName> staticRefreshTableNames = new HashSet<DbTableName>();

			TsTablesModel tablesModel = metadataModel.getTsTablesModel();
			SrcSubscriptionRulesStaticModel staticRules_persistence = metadataModel
					.getSrcSubscriptionRulesStaticModel();
			
			// Passing false reads the stored previous static rules. Each row gives a table id plus
			// a flag that encodes its category, in place of the replication type and status used
			// by the current builder.
			ArrayList<SrcSubscriptionRulesStatic> staticTables = staticRules_persistence
					.queryBySubscription(subscriptionId, false);
			
			TableNamesIdentityModel tableIdentity_persistence = metadataModel.getTableNamesIdentityModel();
			for (SrcSubscriptionRulesStatic staticTable : staticTables) {

				int tableId = staticTable.getTableId();
				TableNamesIdentity tableIdentity = tableIdentity_persistence
						.queryByID(tableId);

				TsTables tsTable = tablesModel.queryByTableId(tableId);
				
				// Unlike the current builder, a static rule whose table id has no TsTables row is
				// skipped rather than reaching the temporal-type check.
				if (tsTable == null) {
					continue; // Skip tables with no table entry
				}
				
				DbTableName historyTableName = null;

				if (tsTable.getTemporaltabletype() == TsTables.Temporaltabletype.BASE_TABLE) {
					historyTableName = DbTableName.getDbTableName(dbName,
							tsTable.getTemporaltableschema(),
							tsTable.getTemporaltablename());
				}

				String schemaName = tableIdentity.getSchemaName();
				String tableName = tableIdentity.getTableName();
				DbTableName dbTableName = DbTableName.getDbTableName(dbName,
						schemaName, tableName);

				// Flag 1 means mirror parked, 2 means refresh and 3 means active mirror; any other
				// value throws NecessityException carrying the flag. For example, flag 3 on a
				// temporal base table adds both the base name and its history name to the active
				// set.
				switch (staticTable.getFlag()) {
				case 1:
					// Mirror parked table
					staticMirrorParkedTableNames.add(dbTableName);
					if (historyTableName != null) {
						staticMirrorParkedTableNames.add(historyTableName);
					}
					break;
				case 2:
					// Refresh table
					staticRefreshTableNames.add(dbTableName);
					if (historyTableName != null) {
						staticRefreshTableNames.add(historyTableName);
					}
					break;
				case 3:
					// Active mirror table
					staticMirrorActiveTableNames.add(dbTableName);
					if (historyTableName != null) {
						staticMirrorActiveTableNames.add(historyTableName);
					}
					break;
				default:
					throw new NecessityException(staticTable.getFlag());
				}
			}


            // Dynamic, previous parked tables
            HashSet<DbTableName> dynamicParkedTables = new HashSet<DbTableName>(); 
            
			SrcDynamicParkedTablesModel parkedTables_persistence = metadataModel
					.getSrcDynamicParkedTablesModel();

			// Same source as the current parked tables, but false selects the previous ones,
			// matching the previous rule sets and static tables above.
			ArrayList<SrcDynamicParkedTables> parkedTableList = parkedTables_persistence
					.queryBySubscriptionIdAndCurrent(subscriptionId, false);


			for (SrcDynamicParkedTables parkedTable : parkedTableList) {

				int tableId = parkedTable.getTableId();
				TableNamesIdentity tableIdentity = tableIdentity_persistence
						.queryByID(tableId);

				String schemaName = tableIdentity.getSchemaName();
				String tableName = tableIdentity.getTableName();
				DbTableName dbTableName = DbTableName.getDbTableName(dbName,
						schemaName, tableName);

				dynamicParkedTables.add(dbTableName);
			}
			
			return new SubscriptionScopeCheckingRules(
                    staticMirrorParkedTableNames, staticMirrorActiveTableNames,
                    staticRefreshTableNames, dynamicParkedTables, rules);

        } catch (SQLException e) {
            throw new MetadataPbException(e);
        }  
	}

	/**
	 * This method is used to create RuleSet objects based on the Source
	 * Subscription Rule Sets and their rules (dynamic rules).
	 * 
	 * @param metadataModel
	 *            The metadata model to read from.
	 * @param subscriptionId
	 *            The target id of the subscription.
	 * @param current
	 *            true if current, false if previous.
	 * @return List containing the RuleSet objects.
	 * @throws SQLException
	 *             Unexpected error accessing underlying metadata.
	 */
	public static ArrayList<RuleSet> getRulesForSubscription(
			MetadataModel metadataModel, int subscriptionId, boolean current)
			throws SQLException {

		// Rule sets are appended in the order the raw query returns their rows. An empty list is
		// returned when the subscription has no rule sets for the requested generation.
		ArrayList<RuleSet> rules = new ArrayList<RuleSet>();

		SrcSubscriptionRuleSetsModel ruleSets_persistence = metadataModel
				.getSrcSubscriptionRuleSetsModel();
		SrcSubscriptionRulesModel rules_persistence = metadataModel
				.getSrcSubscriptionRulesModel();

		// One holder object per table is reused: each row is populated into the same instance, so
		// schema, id, ddlOnly and pattern are read out before the next row overwrites them.
		SrcSubscriptionRules subscriptionRules = new SrcSubscriptionRules();
		SrcSubscriptionRuleSets ruleSets = new SrcSubscriptionRuleSets();

		ResultSet ruleSets_rs = null;
		ResultSet rules_rs = null;

		try {
			ruleSets_rs = ruleSets_persistence.rawQueryBySubscriptionIdAndCurrent(
					subscriptionId, current);

			// Each rule-set row becomes one RuleSet, built from that row's schema and ddlOnly flag
			// plus the rules stored under its id.
			while (ruleSets_rs.next()) {
				// Start rule set
				ruleSets_persistence.populateSingleRowFromResultSet(ruleSets,
						ruleSets_rs);

				String schema = ruleSets.getSchemaName();
				int ruleSetsId = ruleSets.getId();

				ArrayList<Rule> includeTables = new ArrayList<Rule>();
				ArrayList<Rule> excludeTables = new ArrayList<Rule>();

				// ddlOnly belongs to the rule set as a whole and applies to all of its include and
				// exclude rules.
				boolean ddlOnly = ruleSets.getDdlOnly();

				// RULES WITHIN A RULE SET
				rules_rs = rules_persistence.rawQueryByRuleset(ruleSetsId,
						current);

				// This iterates the rules of the current rule set, filtered by the same
				// current-or-previous flag as the rule sets.
				while (rules_rs.next()) {
					// Start individual rule, add to an existing rule set
					rules_persistence.populateSingleRowFromResultSet(
							subscriptionRules, rules_rs);

					String pattern = subscriptionRules.getPattern();

					// Rule type 1 is an include rule and 2 is an exclude rule; any other type
					// throws NecessityException with the type value, which stops the whole load.
					switch (subscriptionRules.getRuleType()) {
					case 1:
						Rule include = new Rule(pattern,
								subscriptionRules.getRuleMatch());
						includeTables.add(include);
						break;
					case 2:
						// An empty pattern is rejected only for exclude rules; an include rule
						// with an empty pattern is accepted as is.
						if (pattern.equals("")) {
							throw new NecessityException(
									"\"\" is not a valid exclude rule pattern.");
						} // end if
						Rule exclude = new Rule(pattern,
								subscriptionRules.getRuleMatch());
						excludeTables.add(exclude);
						break;
					default:
						throw new NecessityException(
								subscriptionRules.getRuleType());
					} // end switch

				} // while rules

				// Include and exclude lists are fresh for each rule set, so rules never leak
				// between sets.
				RuleSet ruleSet = new RuleSet(schema, includeTables,
						excludeTables, ddlOnly);
				rules.add(ruleSet);
			} // while rule sets
		} finally {
			// Runs also when a SQLException or NecessityException escapes. rules_rs refers to the
			// result set opened most recently.
			DbUtils.closeResultSet(ruleSets_rs);
			DbUtils.closeResultSet(rules_rs);
		}
		// The list is returned only after both result sets have been closed in the finally block.
		return rules;
	}
}
