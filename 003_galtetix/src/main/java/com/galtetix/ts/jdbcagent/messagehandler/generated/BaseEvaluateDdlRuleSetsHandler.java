/*
 * Works out which tables a subscription's scope rulesets affect, for a preview. doDatabasePreview
 * and doRefreshPreview load both the current and the previous rule sets. A
 * ScopeRulesRefreshEvaluator then fills the HashSets the caller supplies. Any CdcException or
 * SQLException is wrapped in an AgentException. doLogPreview looks only at the previous rule sets.
 * It collects PreviewTables from three sources in a fixed order: described tables, tables being
 * refreshed, then dynamic parked tables. The caller owns the result sets, and these methods only
 * add to them.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.generated.SrcDescribedTables;
import com.galtetix.ts.metadata.generated.SrcDynamicParkedTables;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcDescribedTablesModel;
import com.galtetix.ts.metadata.model.SrcDynamicParkedTablesModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;
import com.galtetix.ts.monitoragent.statistics.collectors.TableRefreshCollector;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.source.rules.ScopeCheckingRulesLoader;
import com.galtetix.ts.source.rules.ScopeRulesRefreshEvaluator;
import com.galtetix.ts.source.rules.ScopeType;
import com.galtetix.ts.source.rules.SubscriptionScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * This class encapsulates methods in the master message handler which can be factored out
 * and re-used by overriding classes.
 */
public abstract class BaseEvaluateDdlRuleSetsHandler extends MessageHandler {

    /**
     * Simple struct for the tables that are configured/removed/parked/refresh etc.
     */
    protected static class PreviewTables {
        /**
         * All four fields are final and set only by the constructor, so a PreviewTables never
         * changes after it is built.
         */
        final boolean ddlOnly;
        final byte replStatus;
        final String schemaName;
        final String tableName;

        /**
         * @param ddlOnly - is this a DDL only table
         * @param replStatus the replication status of the table
         * @param schemaName
         * @param tableName
         */
        public PreviewTables(boolean ddlOnly, byte replStatus, String schemaName,
                String tableName) {
            super();
            this.ddlOnly = ddlOnly;
            this.replStatus = replStatus;
            this.schemaName = schemaName;
            this.tableName = tableName;
        }

        /**
         * @return the ddlOnly
         */
        public boolean isDdlOnly() {
            return ddlOnly;
        }

        /**
         * @return the replStatus
         */
        public byte getReplStatus() {
            return replStatus;
        }

        /**
         * @return the schemaName
         */
        public String getSchemaName() {
            return schemaName;
        }

        /**
         * @return the tableName
         */
        public String getTableName() {
            return tableName;
        }
    }

    /**
     * Compares the current and previous rule sets of the subscription and sorts the
     * affected tables into the given sets.
     */
    protected void doDatabasePreview(AgentExecutive agentExecutive,
            MetadataModel metadataModel,
            String subName,
            String schemaName,
            HashSet<DbTableName> refreshDdlOnlyTableNames,
            HashSet<DbTableName> refreshDdlAndDataTableNames,
            HashSet<DbTableName> refreshStaticTableNames,
            HashSet<DbTableName> noLongerConfiguredDbTableNames,
            HashSet<DbTableName> parkedDynamicTableNames,
            HashSet<DbTableName> activeDdlAndDataTableNames,
            HashSet<DbTableName> activeDdlOnlyTableNames,
            HashSet<DbTableName> refreshExtStaticTableNames,
            HashSet<DbTableName> refreshExtDynamicTableNames,
            HashSet<DbTableName> refreshWhileMirrorExtStaticTableNames,
            HashSet<DbTableName> refreshWhileMirrorExtDynamicTableNames,
            HashSet<DbTableName> refreshWhileMirrorIntStaticTableNames,
            HashSet<DbTableName> refreshWhileMirrorIntDynamicTableNames) throws AgentException {
        // assemble the current and previous rulesets to figure out what's changed
        SubscriptionScopeCheckingRules currentRules = ScopeCheckingRulesLoader.createForCurrentRuleSets(metadataModel, subName);
        SubscriptionScopeCheckingRules previousRules = ScopeCheckingRulesLoader.createForPreviousRuleSets(metadataModel, subName);

        // The evaluator compares the current rules with the previous rules. That difference
        // decides which bucket each table lands in.
        ScopeRulesRefreshEvaluator evaluator = new ScopeRulesRefreshEvaluator(subName, currentRules, previousRules);
        // The connection is borrowed from the agent executive's connection wrapper and is never
        // closed here.
        Connection dbConnection = agentExecutive.getDbConnection().getConnection();
        try {
            // The evaluator takes the sets in a different order from this method's parameters:
            // static first, then DDL-and-data, then DDL-only. When editing, match the sets by
            // name, not by position.
            evaluator.evaluateRefreshTableNames(dbConnection, metadataModel, schemaName, refreshStaticTableNames,
                    refreshDdlAndDataTableNames, refreshDdlOnlyTableNames, noLongerConfiguredDbTableNames, parkedDynamicTableNames,
                    activeDdlAndDataTableNames, activeDdlOnlyTableNames,
                    refreshExtStaticTableNames, refreshExtDynamicTableNames,
                    refreshWhileMirrorExtStaticTableNames, refreshWhileMirrorExtDynamicTableNames,
                    refreshWhileMirrorIntStaticTableNames, refreshWhileMirrorIntDynamicTableNames);
        }
        catch (CdcException tupe) {
            // The checked library exceptions become AgentException, the only checked exception
            // this method declares.
            throw new AgentException (tupe);
        }
        catch (SQLException sqle) {
            throw new AgentException (sqle);
        }
    }

    /**
     * Collects the described, refreshing and parked tables that are in scope of the
     * previous rulesets of the subscription.
     * @param agentExecutive
     * @param metadataModel
     * @param subName
     * @param schemaName
     * @return the preview tables
     */
    protected HashSet<PreviewTables> doLogPreview(AgentExecutive agentExecutive,
            MetadataModel metadataModel, String subName, String schemaName) throws AgentException {

        // Only the previous rule sets are loaded here. They are the rules replication is running
        // with, not the pending current ones.
        ScopeCheckingRules runningRules = ScopeCheckingRulesLoader.createForPreviousRuleSets(metadataModel, subName);
        // PreviewTables does not override equals or hashCode, so this set compares entries by
        // identity. A table found by two of the steps below appears as two entries.
        HashSet<PreviewTables> previewTables = new HashSet<PreviewTables>();

        // get described tables
        doLogPreviewDescribedTables(metadataModel, subName,
                schemaName, previewTables, runningRules);

        // get refreshing tables
        doLogPreviewRefreshTables(subName, runningRules,
                previewTables);

        // get parked tables
        doLogPreviewParkedTables(metadataModel, subName,
                schemaName, previewTables, runningRules);

        // The set mixes entries from all three steps. The replStatus value tells them apart: 2 for
        // described, 1 for refreshing, 0 for parked.
        return previewTables;
    }

    /**
     * Generates previews for the described tables of the subscription that are
     * in DDL-only or dynamic scope.
     * @param metadataModel
     * @param subName
     * @param requestSchemaName
     * @param previewTables
     * @param runningRules
     */
    private void doLogPreviewDescribedTables(MetadataModel metadataModel,
            String subName, String requestSchemaName,
            HashSet<PreviewTables> previewTables, ScopeCheckingRules runningRules) {
        // A null or empty schema name means no schema filter. With "" every described table is
        // considered, while "HR" keeps only tables whose schema equals "HR" exactly.
        boolean allSchemas = requestSchemaName == null || requestSchemaName.equals("");
        ResultSet describedTableResultSet = null;
        try {

            // The subscription's target id (tgtid) is the key used to look up its described-table
            // rows.
            int subscriptionId = metadataModel.getTsTargetsModel().queryBySubName(subName).getTgtid();

            SrcDescribedTablesModel describedTableModel = metadataModel.getSrcDescribedTablesModel();

            // The raw ResultSet is kept in a local variable so the finally block can close it on
            // every path.
            describedTableResultSet = describedTableModel.rawQueryBySubscriptionId(subscriptionId);
            TableNamesIdentityModel tableNamesIdentityModel =  metadataModel.getTableNamesIdentityModel();
            // One SrcDescribedTables object is reused for every row. Only its table id is read
            // before the next row overwrites it.
            SrcDescribedTables describedTable = new SrcDescribedTables();

            while (describedTableResultSet.next()) {
                describedTableModel.populateSingleRowFromResultSet(describedTable, describedTableResultSet);
                int tableId = describedTable.getTableId();
                // The table id is resolved to a schema and table name. The schema filter and the
                // scope check both need those names.
                TableNamesIdentity tableNamesIdentity = tableNamesIdentityModel.queryByID(tableId);
                String schemaName = tableNamesIdentity.getSchemaName();
                String tableName = tableNamesIdentity.getTableName();

                if (allSchemas || requestSchemaName.equals(schemaName) ) {
                    // Scope is judged against the running (previous) rules, so a table that only
                    // the pending rules include is left out.
                    ScopeType scope = runningRules.getTableScope(schemaName, tableName);
                    boolean ddlOnly;
                    switch (scope) {
                    case STATIC:
                    case OUT:
                        // Here continue moves to the next row of the while loop, so STATIC and OUT
                        // tables produce no preview.
                        continue; // this table isn't included now, so no dice
                    case DDL_ONLY:
                        ddlOnly = true; break;
                    case DYNAMIC:
                        ddlOnly = false; break;
                    default:
                        // Any scope value other than the four handled above stops the preview with
                        // a NecessityException.
                        throw new NecessityException (scope.toString());
                    }
                    byte replStatus = 2;
                    PreviewTables pt = new PreviewTables(ddlOnly, replStatus, schemaName, tableName);
                    previewTables.add(pt);
                }
            }
        }
        catch (SQLException sqle) {
            // The method has no throws clause, so the SQLException is rethrown as
            // MetadataPbException, which must therefore be unchecked.
            throw new MetadataPbException(sqle);
        }
        finally {
            // This runs on both normal and failing paths. The result set is still null if the
            // query itself threw.
            DbUtils.closeResultSet(describedTableResultSet);
        }
    }

    /**
     * Unlike the described and parked steps, this step applies no schema filter. A table of any
     * schema that is being refreshed can be added.
     */
    private void doLogPreviewRefreshTables(String subName,
            ScopeCheckingRules runningRules,
            HashSet<PreviewTables> previewTables) {
        // query the tablerefreshcollector and see what tables are being refreshed
        TableRefreshCollector tableRefreshCollector = TableRefreshCollector.getCollector(subName);
        // A null collector means no refresh is tracked for this subscription, so nothing is added.
        if (tableRefreshCollector != null) {
            HashSet<DbTableName> dbTableNames = tableRefreshCollector.getRefreshingTableNames(subName);

            // Each refreshing table is added only if the running rules put it in DDL-only or
            // dynamic scope.
            for (DbTableName dbTableName : dbTableNames) {
                // discard the table if it is not ddlonly or dynamic
                byte replStatus = 1;
                PreviewTables pt = null;
                switch (runningRules.getTableScope(dbTableName.getSchemaName(), dbTableName.getTableName())) {
                case DDL_ONLY:
                    pt = new PreviewTables(true, replStatus, dbTableName.getSchemaName(), dbTableName.getTableName());
                    break;
                case DYNAMIC:
                    pt =  new PreviewTables(false, replStatus, dbTableName.getSchemaName(), dbTableName.getTableName());
                    break;
                default:
                    // STATIC, OUT and any other scope reach default, where continue skips the
                    // table without adding it.
                    continue; // this table isn't included now, so no dice
                }
                previewTables.add(pt);
            }
        }
    }

    /**
     * This works like doDatabasePreview, but calls the shorter evaluator overload, which fills
     * only five sets. The active and mirror-refresh categories are not computed here.
     */
    protected void doRefreshPreview(AgentExecutive agentExecutive,
            MetadataModel metadataModel, String subName, String schemaName,
            HashSet<DbTableName> noLongerConfiguredDbTableNames, HashSet<DbTableName> refreshDdlOnlyTableNames,
            HashSet<DbTableName> refreshDdlAndDataTableNames, HashSet<DbTableName> refreshStaticTableNames,
            HashSet<DbTableName> parkedDynamicTableNames) throws AgentException {
        // assemble the current and previous rulesets to figure out what's changed
        SubscriptionScopeCheckingRules currentRules = ScopeCheckingRulesLoader.createForCurrentRuleSets(metadataModel, subName);
        SubscriptionScopeCheckingRules previousRules = ScopeCheckingRulesLoader.createForPreviousRuleSets(metadataModel, subName);

        ScopeRulesRefreshEvaluator evaluator = new ScopeRulesRefreshEvaluator(subName, currentRules, previousRules);
        Connection dbConnection = agentExecutive.getDbConnection().getConnection();
        try {
            // Again the evaluator's order differs from this method's parameters. Refresh-static
            // comes first here, while no-longer-configured comes first in the parameter list.
            evaluator.evaluateRefreshTableNames(dbConnection, metadataModel, schemaName, refreshStaticTableNames,
                    refreshDdlAndDataTableNames, refreshDdlOnlyTableNames, noLongerConfiguredDbTableNames, parkedDynamicTableNames);
        }
        catch (CdcException tupe) {
            // Both checked failures are wrapped in an AgentException so the message handler can
            // report them.
            throw new AgentException (tupe);
        }
        catch (SQLException sqle) {
            throw new AgentException (sqle);
        }
    }

    /**
     * Generates previews for the dynamic parked tables of the subscription.
     * @param metadataModel
     * @param subName
     * @param requestSchemaName
     * @param previewTables
     * @param runningRules
     */
    private void doLogPreviewParkedTables(MetadataModel metadataModel,
            String subName, String requestSchemaName,
            HashSet<PreviewTables> previewTables, ScopeCheckingRules runningRules) {

        // Same filter rule as for described tables: a null or "" schema name matches every schema.
        boolean allSchemas = requestSchemaName == null || requestSchemaName.equals("");
        int subscriptionId = metadataModel.getTsTargetsModel().queryBySubName(subName).getTgtid();
        SrcDynamicParkedTablesModel model = metadataModel.getSrcDynamicParkedTablesModel();
        // All parked-table rows of the subscription are loaded into a list at once, so no
        // ResultSet has to be closed here.
        ArrayList<SrcDynamicParkedTables> parkedTables = model.queryBySubscriptionId(subscriptionId);
        for (SrcDynamicParkedTables parkedTable : parkedTables) {
            int tableId = parkedTable.getTableId();
            // Names are resolved through the static TableNamesIdentityModel.getByID, not through
            // the model instance the described-table step uses.
            TableNamesIdentity tableNamesIdentity = TableNamesIdentityModel.getByID(tableId);
            String schemaName = tableNamesIdentity.getSchemaName();
            String tableName = tableNamesIdentity.getTableName();

            if (allSchemas || requestSchemaName.equals(schemaName) ) {
                // Parked tables are never checked against the running rules. Every one that passes
                // the schema filter becomes a non-DDL-only entry with replStatus 0.
                boolean ddlOnly = false;
                byte replStatus = 0;
                PreviewTables pt = new PreviewTables(ddlOnly, replStatus, schemaName, tableName);
                previewTables.add(pt);
            }
        }
    }
}
