/*
 * Marks an external unload for either one named table or every table of a subscription, then hands
 * each table to the subclass's handleMarking. The caller picks the mode: a non-empty schema and
 * table name marks one table, and two empty names mark the whole subscription. A single table is
 * first resolved as a static publisher table that has a target-table row for this subscription.
 * Failing that, it is resolved as a dynamic table that a current rule scopes as DYNAMIC. In
 * whole-subscription mode, each target-table row is marked, then each table that the DDL & Data
 * rules resolve against the customer database. Subclasses also supply the dynamic-table id lookup
 * and can use getSubscribedTableContext to reach a running mirror's per-table state.
 */
package com.galtetix.ts.jdbcagent.messagehandler;

import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.source.CommsMirrorSubscriptionController;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.SubscriptionNotFoundException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcDynamicRefreshTables;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;
import com.galtetix.ts.metadata.model.TsTargetsModel;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.source.replication.MirrorComponent;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.source.rules.ScopeCheckingRulesLoader;
import com.galtetix.ts.source.rules.ScopeRulesRefreshEvaluator;
import com.galtetix.ts.source.rules.ScopeType;
import com.galtetix.ts.source.rules.SubscriptionScopeCheckingRules;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.source.subscription.recovery.TableStatus;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract public class MarkExternalUnloadHelperAbstract 
{
    /**
     * Called once per resolved table; from execute, at most one of tsTgtTable and
     * dynamicRefreshTable is non-null, and both can be null for a dynamic table with no refresh
     * row.
     */
    public abstract void handleMarking(String subscriptionName, String schemaName, String tableName,
        String dbName, TableStatus tableStatus, TsTgtTables tsTgtTable,
        SrcDynamicRefreshTables dynamicRefreshTable, MetadataModel model,
        CustomerDbConnectionLayer customerDBConnectionLayer, MultiJournalBookmark journalPos) throws AgentException;

    /**
     * Trimming happens before the mode checks, so whitespace-only names count as empty.
     * subscriptionName must be non-null as well, because it is trimmed without a check.
     */
    public void execute(String subscriptionName, String schemaName, String tableName,
        MetadataModel model, CustomerDbConnectionLayer customerDBConnectionLayer,
        MultiJournalBookmark journalPos) throws AgentException
    {
        assert(schemaName != null);
        assert(tableName != null);
        schemaName = schemaName.trim();
        tableName = tableName.trim();
        subscriptionName = subscriptionName.trim();

        Connection cnx = customerDBConnectionLayer.getConnection();
        // Resolved before any table work, so an unknown subscription fails with
        // SubscriptionNotFoundException before anything is marked.
        int subId = getSubscriptionId(model, subscriptionName);
        int dbId = MetadataManager.getMetadataManager().getDbIdFromSubscriptionName(subscriptionName);       
        String dbName = MetadataManager.getMetadataManager().getCustomerDatabaseName(dbId);

        // -1 is the "not found" sentinel shared by every table-id lookup in this class.
        int tableId = -1;
        TableStatus tableStatus = null;
        if (areWeMarkingASingleTable(schemaName, tableName))
        {
            TsTgtTables tsTgtTable = null;
            SrcDynamicRefreshTables dynamicRefreshTable = null;
            tableId = getTableIdForUserSpecifiedStaticTable(schemaName, tableName,
                dbId, model, subscriptionName);
            // A publisher table that has no target-table row for this subscription is reset to -1,
            // so the lookup falls through to the dynamic path.
            if (tableId != -1)
            {
                tsTgtTable = model.getTsTgtTablesModel().queryByTargetIdTableId(subId, tableId);
                if (tsTgtTable == null)
                    tableId = -1;
            }
            // The dynamic fallback only yields an id when the current rules give the table DYNAMIC
            // scope and the subclass lookup finds it.
            if (tableId == -1)
                tableId = getTableIdForUserSpecifiedDynamicTable(schemaName, tableName, 
                    dbName, model, subscriptionName, subId);
            if (tableId == -1)
                throw new AgentException(
                    ResourceKey.MarkExternalUnload_TableNotFound,
                        new Object[] { schemaName, tableName });
            // The refresh row is looked up only for a dynamic match; a static match keeps
            // dynamicRefreshTable null.
            if (tsTgtTable == null)
                dynamicRefreshTable = model.getSrcDynamicRefreshTablesModel().
                    queryBySubscriptionIdAndTableId(subId, tableId);
                
            // Each TableStatus is built from the subscription id, the table id, the model and the
            // shared scraped-journals instance.
            tableStatus = new TableStatus(subId, tableId, model,
                ScrapedJournals.getScrapedJournals());
            handleMarking(subscriptionName, schemaName, tableName, dbName, tableStatus,
                tsTgtTable, dynamicRefreshTable, model, customerDBConnectionLayer, journalPos);
        }
        else if (areWeMarkingTheEntireSubscription(schemaName, tableName))
        {
            List<TsTgtTables> tables = model.getTsTgtTablesModel().queryByTargetId(subId);
            TableNamesIdentityModel tblNamesModel = model.getTableNamesIdentityModel();
            for (TsTgtTables tsTgtTable : tables)
            {
                tableId = tsTgtTable.getTableid();
                tableStatus = new TableStatus(subId, tableId, model,
                    ScrapedJournals.getScrapedJournals());
                // The identity row supplies the real schema and table names, because the caller
                // passed empty ones in this mode.
                TableNamesIdentity tableIdentity = tblNamesModel.queryByID(tableId);
                handleMarking(subscriptionName, tableIdentity.getSchemaName(),
                    tableIdentity.getTableName(), dbName, tableStatus, tsTgtTable, null,
                    model, customerDBConnectionLayer, journalPos);
            }

            // Handle any dynamic tables captured under the DDL & Data rules
            SubscriptionScopeCheckingRules currentRules =
                ScopeCheckingRulesLoader.createForCurrentRuleSets(model, subscriptionName);
            SubscriptionScopeCheckingRules previousRules =
                ScopeCheckingRulesLoader.createForPreviousRuleSets(model, subscriptionName);
            ScopeRulesRefreshEvaluator evaluator =
                new ScopeRulesRefreshEvaluator(subscriptionName, currentRules, previousRules);
            // Collects the tables that the DDL & Data rules currently match; it is the only result
            // read after the resolve call.
            Set<DbTableName> currentDdlAndDataDbTableNames = new HashSet<>(); 
            try 
            {
                // The empty string and the three fresh sets are not read again; only
                // currentDdlAndDataDbTableNames drives the loop below.
                evaluator.resolveRulesAgainstDatabase(cnx,
                    "",
                    new HashSet<>(),
                    currentDdlAndDataDbTableNames,
                    new HashSet<>(),
                    new HashSet<>());
            } 
            catch (SQLException e)
            {
                // The SQLException is replaced by a resource-keyed error, and its cause is not
                // passed on.
                throw new AgentException(
                    ResourceKey.ErrorFindingTablesForDmMarkExternalUnloadStart);
            }
            SrcDynamicRefreshTables dynamicRefreshTable = null;
            for (DbTableName dbTable : currentDdlAndDataDbTableNames)
            {
                // Tables that the subclass lookup cannot resolve return -1 and are skipped without
                // an error.
                tableId = getTableIdForDynamicTable(dbTable.getSchemaName(),
                    dbTable.getTableName(), dbName, model, subId);
                if (tableId == -1)
                    continue;
                tableStatus = new TableStatus(subId, tableId, model,
                    ScrapedJournals.getScrapedJournals());

                dynamicRefreshTable = model.getSrcDynamicRefreshTablesModel().
                    queryBySubscriptionIdAndTableId(subId, tableId);
                handleMarking(subscriptionName, dbTable.getSchemaName(), dbTable.getTableName(),
                    dbName, tableStatus, null, dynamicRefreshTable, model, customerDBConnectionLayer,
                        journalPos);
            }
        }
        else
        {
            // Reached when exactly one of schemaName and tableName is empty after trimming.
            throw new AgentException(
                    ResourceKey.UnknownDmMarkExternalUnloadStartCommandOptions);
        }
    }

    public abstract int getTableIdForDynamicTable(String schemaName, String tableName,
        String dbName, MetadataModel model, int subId) throws AgentException;

    /**
     * The target id of the subscription's TsTargets row serves as the subscription id throughout.
     */
    protected int getSubscriptionId(MetadataModel model, String subscriptionName)
        throws SubscriptionNotFoundException
    {
        TsTargetsModel tsTargetsModel = model.getTsTargetsModel();

        TsTargets tsTarget = tsTargetsModel.queryBySubName(subscriptionName);
        if (tsTarget == null)
            throw new SubscriptionNotFoundException(subscriptionName);

        return tsTarget.getTgtid();
    }

    private boolean areWeMarkingASingleTable(String schemaName, String tableName)
    {
        return(!schemaName.isEmpty() && !tableName.isEmpty());
    }

    private boolean areWeMarkingTheEntireSubscription(String schemaName,
        String tableName)
    {
        return(schemaName.isEmpty() && tableName.isEmpty());
    }

    /**
     * Looks only at publisher-type ("P") rows for the given database id, returning -1 if none
     * matches.
     */
    private int getTableIdForUserSpecifiedStaticTable(String schemaName, String tableName,
        int dbId, MetadataModel model, String subscriptionName) throws AgentException
    {
        int tableId = -1;
        String publisherTableType = "P";

        // Does the table we are marking exist in the tsTables table?
        TsTables tsTable = model.getTsTablesModel().queryByDbTableName(dbId, schemaName,
            tableName, publisherTableType);
        if (tsTable != null)
            tableId = tsTable.getTableid();
        return tableId;
    }

    // Does the table match a current rule and is it dynamic?
    private int getTableIdForUserSpecifiedDynamicTable(String schemaName, String tableName,
        String dbName, MetadataModel model, String subscriptionName, int subId) throws AgentException
    {
        int tableId = -1;
        boolean doesTableMatchACurrentRule = doesTableMatchACurrentRule(model,
            subId, subscriptionName, schemaName, tableName);
        if (doesTableMatchACurrentRule)
        {
            tableId = getTableIdForDynamicTable(schemaName, tableName, dbName, model, subId);
        }
        return tableId;
    }

    /**
     * Builds the current rule sets on every call and returns true only for ScopeType.DYNAMIC, so
     * any other scope makes the dynamic lookup return -1.
     */
    private boolean doesTableMatchACurrentRule(MetadataModel model,
        int subscriptionId, String subscriptionName, String schemaName, String tableName)
    {
        ScopeCheckingRules currentRules =
            ScopeCheckingRulesLoader.createForCurrentRuleSets(model, subscriptionName);
        ScopeType type = currentRules.getTableScope(schemaName, tableName);
        return (type == ScopeType.DYNAMIC);
    }

    // Returns the table context for the given table if its subscription
    // has an active mirror, otherwise null.
    protected SubscribedTableContext getSubscribedTableContext(int subscriptionId, DbTableName dbTableName)
    {
        SubscribedTableContext subscribedTableContext = null;

        // Find the mirror controller for this subscription by traversing
        // all source controllers and comparing subscription ids.
        CommsMirrorSubscriptionController mirrorController = null;
        // Scans every source subscription controller, because the map key is not used to locate
        // the subscription.
        Set<Map.Entry<String, SourcePipelineController>> allSubscriptionControllers  =
            ReplicationExecutive.getInstance().getAllSourceSubscriptionControllers();

        for (Map.Entry<String, SourcePipelineController> entry : allSubscriptionControllers)
        {
            SourcePipelineController subController = entry.getValue();

            // Only mirror controllers are considered, and the first one whose subscriber proxy has
            // a matching target id is taken.
            if (!(subController instanceof CommsMirrorSubscriptionController))
                continue;

            SubscriberProxy controllerSubProxy = subController.getSubscriberProxy();
            int controllerSubId = controllerSubProxy.getTgtID();
            if (controllerSubId == subscriptionId)
            {
                mirrorController = (CommsMirrorSubscriptionController)subController;
                break;
            }
        }
        // If no mirror controller matches, the result stays null; it can also be null when the
        // moderator has no context for the table.
        if (mirrorController != null)
        {
            MirrorComponent mirrorComponent = mirrorController.getModerator();

            // Retrieve the subscribed table context for the table from the moderator.
            subscribedTableContext = mirrorComponent.getSubscribedTableContext(dbTableName); 
        }
        return subscribedTableContext;
    }
}
