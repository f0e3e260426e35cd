package com.galtetix.ts.source.rules;

import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.dbmetadata.DbMetadataAccess;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcDynamicRefreshTables;
import com.galtetix.ts.metadata.generated.SrcSubscriptionBookmarks;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcDynamicRefreshTablesModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionBookmarksModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;
import com.galtetix.ts.metadata.model.TsTablesModel;
import com.galtetix.ts.metadata.model.TsTgtTablesModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class is used to intersect a set of Current Scope Checking Rules (rules which have been
 * modified such as added/deleted/renamed tables or dropped schema or rulesets) with the
 * previous rules to generate the results in the form of resultTables.
 * The information captured helps to correctly enforce the Refresh Table Behaviors
 * (Drop/Add Mirroring for updated Tables or Refresh them)
 */

public class ScopeRulesRefreshEvaluator {
    private final String subscriptionName;
    private final SubscriptionScopeCheckingRules currentScopeChecker;
    private final SubscriptionScopeCheckingRules previousScopeChecker;
    private final String dbName;


    public ScopeRulesRefreshEvaluator(String subscriptionName,
                                      SubscriptionScopeCheckingRules currentScopeChecker,
                                      SubscriptionScopeCheckingRules previousScopeChecker) {
        this.subscriptionName = subscriptionName;
        this.currentScopeChecker = currentScopeChecker;
        this.previousScopeChecker = previousScopeChecker;

        // Every DbTableName built in this class uses this one database name, so the result sets
        // match each other only because they all share it.
        dbName = MetadataManager.getMetadataManager().getSourceDatabaseNameForSub(subscriptionName);
    }

    /**
     * Evaluate each table in the current rules (vs the previous rules )
     * and put them into the appropriate result set.
     *
     * @param refreshStaticTableNames -- this set is used to issue refresh commands to static tables.
     * @throws SQLException
     */
    public void evaluateRefreshTableNames(Connection dbConnection,
                                          MetadataModel metadataModel,
                                          String requestSchemaName,
                                          HashSet<DbTableName> refreshStaticTableNames,
                                          HashSet<DbTableName> refreshDdlAndDataTableNames,
                                          HashSet<DbTableName> refreshDdlOnlyTableNames,
                                          HashSet<DbTableName> noLongerConfiguredDbTableNames,
                                          HashSet<DbTableName> parkedDynamicTableNames)
            throws CdcException, SQLException {
        // This short form passes null for every optional output, and the long form then skips
        // filling each of those. The four refresh and no-longer-configured sets before them are
        // still written, and all but noLongerConfiguredDbTableNames must be non-null.
        evaluateRefreshTableNames(dbConnection, metadataModel, requestSchemaName,refreshStaticTableNames, refreshDdlAndDataTableNames,
                refreshDdlOnlyTableNames, noLongerConfiguredDbTableNames,
                parkedDynamicTableNames, null, null,
                null, null, null,
                null, null, null);
    }


    /**
     * Evaluate each table in the current rules (vs the previous rules )
     * and put them into the appropriate result set.
     *
     * @param refreshStaticTableNames -- this set is used to issue refresh commands to static tables.
     * @param activeDdlAndDataTableNames -- optional arg. Active DynamicTables...
     * @param activeDdlOnlyTableNames -- optional arg. Active DdlOnlyTables...
     * @throws SQLException
     */
    public void evaluateRefreshTableNames(Connection dbConnection,
                                          MetadataModel metadataModel,
                                          String requestSchemaName,
                                          HashSet<DbTableName> refreshStaticTableNames,
                                          HashSet<DbTableName> refreshDdlAndDataTableNames,
                                          HashSet<DbTableName> refreshDdlOnlyTableNames,
                                          HashSet<DbTableName> noLongerConfiguredDbTableNames,
                                          HashSet<DbTableName> parkedDynamicTableNames,
                                          HashSet<DbTableName> activeDdlAndDataTableNames,
                                          HashSet<DbTableName> activeDdlOnlyTableNames,
                                          HashSet<DbTableName> refreshExtStaticTableNames,
                                          HashSet<DbTableName> refreshExtDynamicTableNames,
                                          HashSet<DbTableName> refreshWhileMirrorExtStaticTableNames,
                                          HashSet<DbTableName> refreshWhileMirrorExtDynamicTableNames,
                                          HashSet<DbTableName> refreshWhileMirrorIntStaticTableNames,
                                          HashSet<DbTableName> refreshWhileMirrorIntDynamicTableNames)
            throws CdcException, SQLException {
        // There is no null check here, so the subscription must already exist in the targets model
        // or this call throws.
        int subscriptionId = metadataModel.getTsTargetsModel().queryBySubName(subscriptionName).getTgtid();

        // Set up the poss refresh working arrays
        // Static tables flagged for refresh
        HashSet<DbTableName> refreshStaticTables = new HashSet<DbTableName>();
        // Dynamic tables flagged for refresh
        HashSet<DbTableName> refreshDynamicTables = new HashSet<DbTableName>();
        // Static tables flagged for external unload
        HashSet<DbTableName> refreshExtStaticTables = new HashSet<DbTableName>();
        // Dynamic tables flagged for external unload
        HashSet<DbTableName> refreshExtDynamicTables = new HashSet<DbTableName>();
        // Static tables to be loaded externally while mirroring
        HashSet<DbTableName> refreshWhileMirrorExtStaticTables = new HashSet<DbTableName>();
        // Dynamic tables to be loaded externally while mirroring
        HashSet<DbTableName> refreshWhileMirrorExtDynamicTables = new HashSet<DbTableName>();
        // Static tables to be loaded internally while mirroring
        HashSet<DbTableName> refreshWhileMirrorIntStaticTables = new HashSet<DbTableName>();
        // Dynamic tables to be loaded internally while mirroring
        HashSet<DbTableName> refreshWhileMirrorIntDynamicTables = new HashSet<DbTableName>();

        // Tables in DDL only scope under the current rules
        HashSet<DbTableName> currentDdlOnlyTableNames = new HashSet<DbTableName>();
        // Tables in dynamic scope under the current rules
        HashSet<DbTableName> currentDdlAndDataTableNames = new HashSet<DbTableName>();

        HashSet<DbTableName> previousDdlAndDataTableNames = new HashSet<DbTableName>();    // previously configured
        HashSet<DbTableName> previousDdlOnlyTableNames = new HashSet<DbTableName>();    // previously configured

        // resolve each table in the database against the current and previous rulesets.
        resolveRulesAgainstDatabase(dbConnection,
                                    requestSchemaName,
                                    currentDdlOnlyTableNames,
                                    currentDdlAndDataTableNames,
                                    previousDdlOnlyTableNames,
                                    previousDdlAndDataTableNames);

        // newly added tables. compute delta between previous mirrored tables and the current mirrored tables.
        HashSet<DbTableName> addedDdlOnlyTableNames = (HashSet<DbTableName>) currentDdlOnlyTableNames.clone();
        // This is a set difference. For example, previous {A,B} and current {B,C} give added {C}.
        // A table that moves from DDL_ONLY to DYNAMIC is counted as added in the DDL-and-data set.
        addedDdlOnlyTableNames.removeAll(previousDdlOnlyTableNames);

        HashSet<DbTableName> addedDdlAndDataTableNames = (HashSet<DbTableName>) currentDdlAndDataTableNames.clone();
        addedDdlAndDataTableNames.removeAll(previousDdlAndDataTableNames);

        // Based on the Java Properties, determine if we are going to have a Load While Mirror Option
        byte tableLoadMethodByte = TsProperties.getTableLoadMethod();
        // The load method is read from the properties on every evaluation and applies to every
        // table in both the static and the dynamic pass.
        SubscribedTableContext.LoadWhileMirrorType tableLoadWhileMirrorMethod =
                SubscribedTableContext.LoadWhileMirrorType.getLoadWhileMirrorTypeFromTypeId(tableLoadMethodByte);

        if (tableLoadWhileMirrorMethod != SubscribedTableContext.LoadWhileMirrorType.NONE)
        {
            Trace.traceAlways("Table Load While Mirror Method (system property table_load_method) has been set to " +
                    tableLoadWhileMirrorMethod + ". Tables flagged for refresh will be loaded (refreshed) while mirroring " +
                    "is running. If the method is set to EXTERNAL, it is the users " +
                    "responsibility to call dmmarkexternalunloadstart, load the table, and call dmmarkexternalunloadend for each table " +
                    "flagged for refresh. No operations will be mirrored to a table flagged for refresh until dmmarkexternalunloadend " +
                    "is called on that table.");
        }

        // Collect the static tables flagged for refresh, external unload or load while mirroring
        calculateStaticRefreshTables(metadataModel, subscriptionId, refreshStaticTables, refreshExtStaticTables,
                                     refreshWhileMirrorExtStaticTables, refreshWhileMirrorIntStaticTables,
                                     tableLoadWhileMirrorMethod);
        // Collect the dynamic tables flagged for refresh, external unload or load while mirroring
        calculateDynamicRefreshTables(metadataModel, subscriptionId, refreshDynamicTables, refreshExtDynamicTables,
                                      refreshWhileMirrorExtDynamicTables, refreshWhileMirrorIntDynamicTables,
                                      tableLoadWhileMirrorMethod);

        // Find out from the subscription bookmarks what tables are already replicating
        // this to calculate the tables that do not need signalling as the table is already mirroring
        HashSet<DbTableName> activeTables = calculateActiveTables(metadataModel, subscriptionId);

        // Final results to be first the added tables
        refreshDdlAndDataTableNames.addAll(addedDdlAndDataTableNames);
        // and then the intersection with the dynamic tables flagged for refresh
        HashSet<DbTableName> currentIntersectRefresh = intersect(currentDdlAndDataTableNames, refreshDynamicTables);
        // The additions come before the removals below, so a table that is both newly added and
        // already active ends up not refreshed.
        refreshDdlAndDataTableNames.addAll(currentIntersectRefresh);
        // Now remove tables that are already active
        HashSet<DbTableName> currentIntersectActive = intersect(currentDdlAndDataTableNames, activeTables);
        refreshDdlAndDataTableNames.removeAll(currentIntersectActive);
        // Now remove tables that are going to be unloaded externally
        Set<DbTableName> currentIntersectExternalUnload = intersect(currentDdlAndDataTableNames, refreshExtDynamicTables);
        // Only the DDL-and-data results drop tables flagged for external unload. The DDL-only
        // results below are not filtered this way.
        refreshDdlAndDataTableNames.removeAll(currentIntersectExternalUnload);

        // First the added DdlOnly Tables
        refreshDdlOnlyTableNames.addAll(addedDdlOnlyTableNames);
        // then the DdlOnly tables flagged for dynamic refresh
        HashSet<DbTableName> currentDdlOnlyIntersectRefresh = intersect(currentDdlOnlyTableNames, refreshDynamicTables);
        // The DDL-only results also use the dynamic refresh flags. There is no separate DDL-only
        // refresh list.
        refreshDdlOnlyTableNames.addAll(currentDdlOnlyIntersectRefresh);
        // Now remove tables that are already active
        currentIntersectActive = intersect(currentDdlOnlyTableNames, activeTables);
        refreshDdlOnlyTableNames.removeAll(currentIntersectActive);

        // Static tables included by the current rules that are flagged for refresh
        refreshStaticTableNames.addAll(currentScopeChecker.getIncludedTablesSet());
        // The caller's set is intersected after the add, so any entries it already held survive
        // only if they are also flagged. For example, included {A,B,C} and flagged {B,D} give {B}.
        // A temporal history table flagged with its base table is kept only if the current rules
        // include it too.
        refreshStaticTableNames.retainAll(refreshStaticTables);

        // No Longer Configured tables are collected together here
        if (noLongerConfiguredDbTableNames != null) {
            // No longer configured means previously in a dynamic or DDL-only scope but now in
            // neither, and not statically included. For example, previous {A,B}, current {B} and
            // included {} give {A}.
            noLongerConfiguredDbTableNames.addAll(previousDdlOnlyTableNames);
            noLongerConfiguredDbTableNames.addAll(previousDdlAndDataTableNames);
            noLongerConfiguredDbTableNames.removeAll(currentDdlAndDataTableNames);
            noLongerConfiguredDbTableNames.removeAll(currentDdlOnlyTableNames);
            noLongerConfiguredDbTableNames.removeAll(currentScopeChecker.getIncludedTablesSet());
        }

        // build the parkedDynamicTableNames
        parkedDynamicTableNames.addAll(currentScopeChecker.getDynamicParkedTables());

        if (activeDdlOnlyTableNames != null) {
            // This must run after refreshDdlOnlyTableNames is complete. Active means currently in
            // scope and not queued for refresh.
            activeDdlOnlyTableNames.addAll(currentDdlOnlyTableNames);
            activeDdlOnlyTableNames.removeAll(refreshDdlOnlyTableNames);
        }

        if (activeDdlAndDataTableNames != null) {
            activeDdlAndDataTableNames.addAll(currentDdlAndDataTableNames);
            // This depends on refreshDdlAndDataTableNames already having its active and
            // external-unload tables removed. Those tables therefore count as active here.
            activeDdlAndDataTableNames.removeAll(refreshDdlAndDataTableNames);
        }

        if (refreshExtStaticTableNames != null) {
            refreshExtStaticTableNames.addAll(refreshExtStaticTables);
        }
        if (refreshExtDynamicTableNames != null) {
            refreshExtDynamicTableNames.addAll(refreshExtDynamicTables);
        }
        if (refreshWhileMirrorExtStaticTableNames != null) {
            refreshWhileMirrorExtStaticTableNames.addAll(refreshWhileMirrorExtStaticTables);
        }
        if (refreshWhileMirrorExtDynamicTableNames != null) {
            refreshWhileMirrorExtDynamicTableNames.addAll(refreshWhileMirrorExtDynamicTables);
        }

        if (refreshWhileMirrorIntStaticTableNames != null) {
            refreshWhileMirrorIntStaticTableNames.addAll(refreshWhileMirrorIntStaticTables);
        }
        if (refreshWhileMirrorIntDynamicTableNames != null) {
            refreshWhileMirrorIntDynamicTableNames.addAll(refreshWhileMirrorIntDynamicTables);
        }
    }

    /**
     * Check the Static Tables for Refresh Status (Static, Ext, both)
     */
    private void calculateStaticRefreshTables(MetadataModel metadataModel,
                                              int subscriptionId,
                                              HashSet<DbTableName> refreshStaticTables,
                                              HashSet<DbTableName> refreshExtStaticTables,
                                              HashSet<DbTableName> refreshWhileMirrorExtStaticTables,
                                              HashSet<DbTableName> refreshWhileMirrorIntStaticTables,
                                              SubscribedTableContext.LoadWhileMirrorType tableLoadWhileMirrorMethod) {
        // Check the Target Tables that are Static for a refresh table type
        // and if they are flagged as required describe then log this event
        TableNamesIdentityModel tableIdentity_persistence = metadataModel.getTableNamesIdentityModel();
        TsTablesModel tablesModel = metadataModel.getTsTablesModel();
        TsTgtTablesModel tsTgtTables_persistence = metadataModel.getTsTgtTablesModel();
        ArrayList<TsTgtTables> tsTgtTablesList = tsTgtTables_persistence.queryByTargetId(subscriptionId);

        for (TsTgtTables tsTgtTables : tsTgtTablesList) {
            // have tables, check if they need a describe
            boolean describeRequired;
            // A table still waiting to be described is only logged. Its update status is never
            // looked at, so it is not flagged in this pass. This expects a non-null
            // required-describe value and a non-empty update status, because charAt(0) throws on
            // an empty string.
            describeRequired = tsTgtTables.getRequiredescribe().equals("Y");
            char tableStatus = tsTgtTables.getUpdatestatus().charAt(0);

            if (describeRequired) {
                TableNamesIdentity tableIdentity = tableIdentity_persistence.queryByID(tsTgtTables.getTableid());
                DbTableName dbTableName = DbTableName.getDbTableName(dbName, tableIdentity.getSchemaName(),
                        tableIdentity.getTableName());
                String[] parm = new String[1];
                parm[0] = dbTableName.getFullTableName();
                EventLogger.logSourceEvent(EventType.W_TABLE_NOT_DESCRIBED, parm, null, subscriptionName,
                        this.getClass());
            } else {
                // Statuses '0' and '3' are not refresh candidates
                if ((tableStatus != '0') &&
                        (tableStatus != '3')) {
                    // The branch order decides the result. Status '4' always means external
                    // unload. With a load-while-mirror method set, every other status except '0'
                    // and '3' falls through to a while-mirror branch, including '1', '7', '8' and
                    // '9'. With no method set, only '5' and '6' reach those branches, and other
                    // statuses such as '2' are not flagged.
                    TableNamesIdentity tableIdentity = tableIdentity_persistence.queryByID(tsTgtTables.getTableid());
                    DbTableName dbTableName = DbTableName.getDbTableName(dbName, tableIdentity.getSchemaName(),
                            tableIdentity.getTableName());
                    // Refresh statuses apply only when no load while mirror method is set
                    if (((tableStatus == '1') ||
                            (tableStatus == '7') ||
                            (tableStatus == '8') ||
                            (tableStatus == '9'))
                                && tableLoadWhileMirrorMethod == SubscribedTableContext.LoadWhileMirrorType.NONE){
                        TsTables tsTable = tablesModel.queryByTableId(tsTgtTables.getTableid());
                        // For a temporal base table, its history table gets the same flag. Its
                        // name comes from the base table's metadata, not from the scope rules.
                        if (tsTable.getTemporaltabletype() == TsTables.Temporaltabletype.BASE_TABLE) {
                            DbTableName historyTableName = DbTableName.getDbTableName(dbName, tsTable.getTemporaltableschema(),
                                    tsTable.getTemporaltablename());
                            refreshStaticTables.add(historyTableName);
                        }
                        refreshStaticTables.add(dbTableName);
                    } else if (tableStatus == '4') {
                        refreshExtStaticTables.add(dbTableName);
                    } else if (tableStatus == '5' ||
                                tableLoadWhileMirrorMethod == SubscribedTableContext.LoadWhileMirrorType.EXTERNAL) {
                        // Check for external refresh while mirror here
                        TsTables tsTable = tablesModel.queryByTableId(tsTgtTables.getTableid());
                        if (tsTable.getTemporaltabletype() == TsTables.Temporaltabletype.BASE_TABLE) {
                            DbTableName historyTableName = DbTableName.getDbTableName(dbName, tsTable.getTemporaltableschema(),
                                    tsTable.getTemporaltablename());
                            refreshWhileMirrorExtStaticTables.add(historyTableName);
                        }
                        refreshWhileMirrorExtStaticTables.add(dbTableName);
                        // This is only the case for an External LoadWhileMirrorType
                        // Set the Table Status to be REFRESH_WHILE_MIRROR_EXTERNAL
                        if (tableLoadWhileMirrorMethod == SubscribedTableContext.LoadWhileMirrorType.EXTERNAL) {
                            // Rewriting the status makes later evaluations see the while-mirror
                            // status instead of the original one. Only the first character is
                            // inspected when it is read back.
                            tsTgtTables.setUpdatestatus(Byte.toString(EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_EXTERNAL.getValue()));
                            tsTgtTables_persistence.update(tsTgtTables);
                            // This commits once per table inside the loop, so rows already
                            // rewritten stay rewritten even if a later row fails.
                            metadataModel.commit();
                        }
                    } else if (tableStatus == '6' ||
                                tableLoadWhileMirrorMethod == SubscribedTableContext.LoadWhileMirrorType.INTERNAL_TARGET ||
                                tableLoadWhileMirrorMethod == SubscribedTableContext.LoadWhileMirrorType.INTERNAL_SOURCE){
                        // Check for internal refresh while mirror here
                        TsTables tsTable = tablesModel.queryByTableId(tsTgtTables.getTableid());
                        if (tsTable.getTemporaltabletype() == TsTables.Temporaltabletype.BASE_TABLE) {
                            DbTableName historyTableName = DbTableName.getDbTableName(dbName, tsTable.getTemporaltableschema(),
                                    tsTable.getTemporaltablename());
                            refreshWhileMirrorIntStaticTables.add(historyTableName);
                        }
                        refreshWhileMirrorIntStaticTables.add(dbTableName);
                        // This is only the case for an Internal LoadWhileMirrorType
                        // Set the Table Status to be REFRESH_WHILE_MIRROR_INTERNAL_SOURCE
                        if (tableLoadWhileMirrorMethod == SubscribedTableContext.LoadWhileMirrorType.INTERNAL_SOURCE
                        || tableLoadWhileMirrorMethod == SubscribedTableContext.LoadWhileMirrorType.INTERNAL_TARGET) {
                            // Both internal methods write the same internal-source status value.
                            tsTgtTables.setUpdatestatus(Byte.toString(EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_INTERNAL_SOURCE.getValue()));
                            tsTgtTables_persistence.update(tsTgtTables);
                            metadataModel.commit();
                        }
                    }
                }
            }
        }
    }

    /**
     * Check the Dynamic Tables for Refresh Status (Static, Ext, both)
     */
    private void calculateDynamicRefreshTables(MetadataModel metadataModel,
                                               int subscriptionId,
                                               HashSet<DbTableName> refreshDynamicTables,
                                               HashSet<DbTableName> refreshExtDynamicTables,
                                               HashSet<DbTableName> refreshWhileMirrorExtDynamicTables,
                                               HashSet<DbTableName> refreshWhileMirrorIntDynamicTables,
                                               SubscribedTableContext.LoadWhileMirrorType tableLoadWhileMirrorMethod) {
        // The target row is assumed to exist. Its rules-changed flag drives tables that have no
        // refresh type.
        TsTargets tsTarget = metadataModel.getTsTargetsModel().queryBySubId(subscriptionId);
        TableNamesIdentityModel tableIdentity_persistence = metadataModel.getTableNamesIdentityModel();
        SrcDynamicRefreshTablesModel dynamicRefresh_persistence = metadataModel.getSrcDynamicRefreshTablesModel();

        // Iterate the Dynamic Tables needing refresh and those with Ext refresh
        ArrayList<SrcDynamicRefreshTables> dynamicRefreshTableList =
                dynamicRefresh_persistence.queryBySubscriptionId(subscriptionId);
        for (SrcDynamicRefreshTables dynamicRefreshTables : dynamicRefreshTableList) {
            TableNamesIdentity tableIdentity = tableIdentity_persistence.queryByID(dynamicRefreshTables.getTableId());
            DbTableName dbTableName = DbTableName.getDbTableName(dbName,
                    tableIdentity.getSchemaName(),
                    tableIdentity.getTableName());
            // A missing refresh type ignores the load-while-mirror method entirely. The table is
            // refreshed only when the subscription's rules have changed, and its record is not
            // rewritten.
            if (dynamicRefreshTables.isRefreshtypeNull()) {
                // No refresh type recorded: refresh only if the rules have changed
                if (tsTarget.getRuleschanged()) {
                    refreshDynamicTables.add(dbTableName);
                }
            } else {
                // Dynamic entries follow the same branch order as the static pass. Unlike that
                // pass, there is no describe check and no history table handling.
                char refreshType = dynamicRefreshTables.getRefreshtype().charAt(0);
                if (((refreshType == '1') ||
                        (refreshType == '7') ||
                        (refreshType == '8') ||
                        (refreshType == '9'))
                        && tableLoadWhileMirrorMethod == SubscribedTableContext.LoadWhileMirrorType.NONE) {
                    refreshDynamicTables.add(dbTableName);
                } else if (refreshType == '4') {
                    refreshExtDynamicTables.add(dbTableName);
                } else if (refreshType == '5' ||
                            tableLoadWhileMirrorMethod == SubscribedTableContext.LoadWhileMirrorType.EXTERNAL) {
                    // Check for external refresh while mirror here
                    refreshWhileMirrorExtDynamicTables.add(dbTableName);
                    // This is only the case for an External TableLoadWhileMirrorType
                    // Set the Table Status to be REFRESH_WHILE_MIRROR_EXTERNAL
                    if (tableLoadWhileMirrorMethod == SubscribedTableContext.LoadWhileMirrorType.EXTERNAL) {
                        // Rewriting the refresh type makes later evaluations see the external
                        // while-mirror value, and the change is committed per row.
                        dynamicRefreshTables.setRefreshtype(Byte.toString(EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_EXTERNAL.getValue()));
                        dynamicRefresh_persistence.update(dynamicRefreshTables);
                        metadataModel.commit();
                    }
                } else if (refreshType == '6' ||
                            tableLoadWhileMirrorMethod == SubscribedTableContext.LoadWhileMirrorType.INTERNAL_SOURCE ||
                            tableLoadWhileMirrorMethod == SubscribedTableContext.LoadWhileMirrorType.INTERNAL_TARGET) {
                    // Check for internal refresh while mirror here
                    refreshWhileMirrorIntDynamicTables.add(dbTableName);
                    // This is only the case for an Internal TableLoadWhileMirrorType
                    // Set the Table Status to be REFRESH_WHILE_MIRROR_INTERNAL_SOURCE
                    if (tableLoadWhileMirrorMethod == SubscribedTableContext.LoadWhileMirrorType.INTERNAL_SOURCE ||
                            tableLoadWhileMirrorMethod == SubscribedTableContext.LoadWhileMirrorType.INTERNAL_TARGET) {
                        // Both internal methods write the same internal-source value, committed
                        // per row.
                        dynamicRefreshTables.setRefreshtype(Byte.toString(EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_INTERNAL_SOURCE.getValue()));
                        dynamicRefresh_persistence.update(dynamicRefreshTables);
                        metadataModel.commit();
                    }
                }
            }
        }
    }

    /**
     * Calculate which Tables are ACTIVE
     * so we do not send them refresh calls
     */
    private HashSet<DbTableName> calculateActiveTables(MetadataModel metadataModel,
                                                       int subscriptionId)
                                                        throws SQLException {
        // Only ACTIVE bookmarks count. Bookmarks of any other type leave their table eligible for
        // refresh.
        HashSet<DbTableName> activeTables = new HashSet<DbTableName>();
        TableNamesIdentityModel tableIdentity_persistence = metadataModel.getTableNamesIdentityModel();
        SrcSubscriptionBookmarksModel bookmarks_persistence = metadataModel.getSrcSubscriptionBookmarksModel();
        ArrayList<SrcSubscriptionBookmarks> bookmarks = bookmarks_persistence.queryBySubId(subscriptionId);

        for (SrcSubscriptionBookmarks bookmark: bookmarks) {
            // lookup the bookmark in the enums
            JournalBookmark.JournalBookmarkType bookmarkType = JournalBookmark.JournalBookmarkType.valueOf(bookmark.getBookmarkType());
            if (bookmarkType == JournalBookmark.JournalBookmarkType.ACTIVE) {
                // convert the table name
                int tableId = bookmark.getDescribedTableId();
                TableNamesIdentity tableIdentity = tableIdentity_persistence.queryByID(tableId);
                DbTableName tableName = DbTableName.getDbTableName(dbName,
                        tableIdentity.getSchemaName(),
                        tableIdentity.getTableName());
                // put in list of what to remove
                activeTables.add(tableName);
            }
        }
        return activeTables;
    }

    /**
     * Return the intersection of two sets as a new set.
     *
     * @param lhs set to be intersected.
     * @param rhs set to be checked against.
     * @return a new HashSet with the intersection values.
     */
    private HashSet<DbTableName> intersect(HashSet<DbTableName> lhs,
                                           Set<DbTableName> rhs) {
        // The clone leaves lhs untouched, so the caller's working sets can be intersected
        // repeatedly. rhs can be any Set because it is only read.
        HashSet<DbTableName> intersection = (HashSet<DbTableName>)lhs.clone();
        intersection.retainAll(rhs);
        return intersection;
    }

    /**
     * Resolve the entire database against the previous and current rules and return the resultTables
     * in the form of Ddl only and Ddl & data resultTables.
     *
     * @param dbConnection,                  representing the database to be evaluated.
     * @param currentDdlOnlyDbTableNames,    the current set of DDL only tables
     * @param currentDdlAndDataDbTableNames, the current set of DDL+Data tables.
     * @param previousDdlOnlyDbTableNames,   the previous set of DDL only tables
     * @param previousDdlAndDataDbTableNames the previous set of DDL+Data tables
     * @throws SQLException
     */
    public void resolveRulesAgainstDatabase(Connection dbConnection,
                                            String requestSchemaName,
                                            Set<DbTableName> currentDdlOnlyDbTableNames,
                                            Set<DbTableName> currentDdlAndDataDbTableNames,
                                            Set<DbTableName> previousDdlOnlyDbTableNames,
                                            Set<DbTableName> previousDdlAndDataDbTableNames)
            throws SQLException {
        // The subscription rules may contain known tables.
        // The dynamic rules may contain tables which have to selectively permitted or denied.
        Set<String> schemaNames = new HashSet<String>();

        // A null or empty schema means every schema named by either the current or the previous
        // dynamic rule sets. Including the previous ones lets tables in schemas dropped from the
        // rules still get a previous scope, so they can show up as no longer configured.
        boolean allSchemas = requestSchemaName == null || requestSchemaName.equals("");
        if(allSchemas) {
            // Get all the schemas for all the rules sets in the current rules
            List<ScopeCheckingRules.RuleSet> currentRuleSets = currentScopeChecker.getDynamicRuleSets();
            for (ScopeCheckingRules.RuleSet ruleSet : currentRuleSets) {
                schemaNames.add(ruleSet.getSchemaName());
            }

            // Get all of the schema for all the rules sets in the previous rules
            List<ScopeCheckingRules.RuleSet> previousRuleSets = previousScopeChecker.getDynamicRuleSets();
            for (ScopeCheckingRules.RuleSet ruleSet : previousRuleSets) {
                schemaNames.add(ruleSet.getSchemaName());
            }
        } else {
            // Only this schema is resolved. Rule sets for other schemas contribute nothing to the
            // four sets.
            schemaNames.add(requestSchemaName);
        }

        // For each schema in the union of the current and previous rule sets,
        // collect the table names for the schema from the database in, question.
        for (String schemaName : schemaNames) {
            // Only tables that exist in the database now are classified. A table that has since
            // been dropped from the database lands in neither the previous nor the current sets.
            ArrayList<String> tableNames = DbMetadataAccess.getInstance().getAllTableNames(schemaName, dbConnection);
            for (String tableName : tableNames) {

                DbTableName dbTableName = DbTableName.getDbTableName(dbName, schemaName, tableName);

                // Get Previous Rules Status and add to relevant set
                ScopeType previousTableScope = previousScopeChecker.getTableScope(schemaName, tableName);

                // Scopes other than DDL_ONLY and DYNAMIC leave the table out of both previous
                // sets. Static inclusion is taken from the included-tables set elsewhere, not from
                // here.
                switch (previousTableScope) {
                    case DDL_ONLY:
                        previousDdlOnlyDbTableNames.add(dbTableName);

                        break;
                    case DYNAMIC:
                        previousDdlAndDataDbTableNames.add(dbTableName);

                        break;
                }

                // Identify the table scope as per the updated rules, and assign the table to
                // the right resultTables.
                ScopeType currentTableScope =
                        currentScopeChecker.getTableScope(schemaName, tableName);

                // The current scope is classified on its own, so one table can sit in a previous
                // set and a different current set. The caller's differences rely on that.
                switch (currentTableScope) {
                    case DDL_ONLY:
                        currentDdlOnlyDbTableNames.add(dbTableName);
                        break;
                    case DYNAMIC:
                        currentDdlAndDataDbTableNames.add(dbTableName);
                        break;
                }
            }
        }
    }
}
