/*
 * Runs the refresh phase of a source subscription pipeline by choosing the subscribed tables that
 * need a refresh, passing each to a TableRefresher, and recording events, statistics and table
 * status as it goes. delegateCreatePipelineNodes must run first, because it creates the refresh
 * node that moderateForTheSource and refreshTable both use from their first lines. The refresh
 * node holds the per-table state shared by both methods: the current table context, the refreshed
 * flag, the success flag and the refreshed count. moderateForTheSource drives the whole pass and
 * calls refreshTable once for each table that is actually refreshed. The table refresher is
 * created anew at the start of each pass and is exposed as a statistic.
 */
package com.galtetix.ts.source.replication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.datamanagement.SubscribedTableDM;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.engine.component.source.SourceRefreshSubscriptionController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.InternalSQLException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.TsTgtTablesModel;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.monitoragent.statistics.collectors.TableRefreshCollector;
import com.galtetix.ts.monitoragent.statistics.messaging.TableStatus;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.source.replication.kafka.KafkaRefreshNode;
import com.galtetix.ts.source.replication.kafka.KafkaRefreshSubscriptionController;
import com.galtetix.ts.source.replication.kafka.KafkaSubscriptionController;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.source.rules.ScopeCheckingRulesLoader;
import com.galtetix.ts.source.rules.ScopeRulesRefreshEvaluator;
import com.galtetix.ts.source.rules.SubscriptionScopeCheckingRules;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.SubscribedTableContextStatic;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * This class contains the methods, which are needed for refreshing the tables.<br/><br/>
 *
 */
@TsStatisticProvider
public class RefreshComponent extends ModeratorComponent {
    /**
     * Flag of this thread executing a refresh for all tables.<br/><br/>
     */
    private boolean refreshAll;
    /**
     * Pointer to the table refresher instance to be used.<br/><br/>
     */
    private volatile TableRefresher tableRefresher;

    /**
     * Set only by delegateCreatePipelineNodes and null until then; it is a KafkaRefreshNode for
     * Kafka controllers and a RefreshModerator otherwise.
     */
    protected RefreshNode refreshNode;

    /**
     * Construct a Refresh Component
     * @param pipelineController The pipeline controller for this refresh.
     */
    public RefreshComponent(SourcePipelineController pipelineController) {
        // Any controller that is not a KafkaRefreshSubscriptionController must be a
        // SourceRefreshSubscriptionController, otherwise the cast below throws ClassCastException;
        // the flag read here can later be overridden by setRefreshAll.
        super(pipelineController, pipelineController.getSubscriberProxy());
        if (pipelineController instanceof KafkaRefreshSubscriptionController) {
            this.refreshAll = ((KafkaRefreshSubscriptionController) pipelineController).isRefreshAll();
        }
        else {
            this.refreshAll = ((SourceRefreshSubscriptionController) (pipelineController)).isRefreshAll();
        }
    }

    @Override
    public ModeratorNode getModeratorNode() {
        // Returns null if delegateCreatePipelineNodes has not yet run.
        return refreshNode;
    }

    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
        List<PipelineNode<?, ?>> result = new ArrayList<>();

        // The check is against the broader KafkaSubscriptionController type, so any Kafka
        // controller gets the Kafka node, whatever class the constructor cast it to.
        if (getPipelineController() instanceof KafkaSubscriptionController) {
            this.refreshNode = new KafkaRefreshNode(this);
        }
        else {
            this.refreshNode = new RefreshModerator(this);
        }
        // The returned list always holds exactly one node, which is the same object kept in
        // refreshNode.
        result.add(refreshNode);

        return result;
    }

    /**
     * Do the actual refresh for a table.<br/><br/>
     * <table border="1" cellspacing="0" style="border-collapse:collapse" summary="Method refresh table">
     * <tr><td><b>Start condition</b></td><td>The table to be refreshed has been calculated</td></tr>
     * <tr><td><b>End condition</b></td><td>The table is refreshed, or has failed</td></tr>
     * </table>.<br/><br/>
     * @param p_Table The subscribed table to be refreshed.
     * @param p_Parm Record of events related to this table.
     * @param tableStatistics the statistics record for a particular table refresh
     * @throws java.sql.SQLException On a database error.
     * @throws com.galtetix.ts.exception.ForcefulTerminationException On termination.
     */
    private void refreshTable(SubscribedTableContextStatic p_Table, Object[] p_Parm, TableRefreshCollector.RefreshStatistics tableStatistics) throws SQLException, ForcefulTerminationException {
        SubscribedTableContextStatic subscribedtableContext = p_Table;
        SubscriberProxy subscriberProxy = getSubscriberProxy();

        // Aged data ends this table silently: no event is logged and the refresher is not called,
        // though the caller still records the start and end in the statistics collector.
        if (isDataAged()) {
            return;
        }
        // For a history table, the informational event names both the linked temporal table and
        // this table.
        if (subscribedtableContext.getTable().getTemporalTableType() == TsTables.Temporaltabletype.HISTORY_TABLE) {
            EventLogger.logSourceEvent(EventType.I_REFRESH_TEMPORAL_TABLE, new Object[] {
                subscribedtableContext.getTemporalTableSubscribedTableContext().getTable().getDbTableName().getFullTableName(),
                subscribedtableContext.getTable().getDbTableName().getFullTableName() }, null, subscriberProxy.getTgtName(), getClass());
        }
        try {
            // The return value tells whether the target accepted the table; the call also sets the
            // node's current context, which is read on the next line.
            boolean targetAcceptedTableId = refreshNode.configureSubscribedTableContextEvent(subscribedtableContext);
            SubscribedTableContext currentSubscribedTableContext = refreshNode.getCurrentSubscribedTableContext();
            // A history table is not refreshed when the node is filtering it, even if the target
            // accepted it.
            if (currentSubscribedTableContext.getTable().getTemporalTableType() == TsTables.Temporaltabletype.HISTORY_TABLE && refreshNode.isFilteringTable(currentSubscribedTableContext)) {
                targetAcceptedTableId = false;
                EventLogger.logSourceEvent(EventType.I_HISTORY_TABLE_NOT_REFRESHED, null, null, subscriberProxy.getTgtName(), getClass());
            }

            // Filter and Inform the Target if table filtered
            if (targetAcceptedTableId == true) {
                // When the table is a base temporal table, the target uses source history and the
                // linked history table is not filtered, negotiation is skipped; in every other
                // accepted case the source and target negotiate first.
                if (subscribedtableContext.getTable().getTemporalTableType() == TsTables.Temporaltabletype.BASE_TABLE && subscriberProxy.getTemporalType() == TsTargets.Temporaltype.SOURCE_HIST
                    && !refreshNode.isFilteringTable(subscribedtableContext.getTemporalTableSubscribedTableContext())) // active/history table
                {
                    // no negotiation for the base temporal table here
                } else {
                    refreshNode.negotiateBetweenSourceAndTarget(subscribedtableContext);
                }

                // If still Accepted then do refresh
                if (targetAcceptedTableId == true) {
                    // p_Parm is shared with the caller: index 0 holds the table name set by the
                    // caller, index 2 gets the target name, and index 1 gets the refresher's
                    // result for the records-sent event.
                    p_Parm[2] = subscriberProxy.getTgtName();
                    EventLogger.logSourceEvent(EventType.I_REFRESH_TABLE_START, p_Parm, null, subscriberProxy.getTgtName(), getClass());
                    try {
                        // No third argument is passed; the refresher reports progress through
                        // tableStatistics and uses the shared metadataModel.
                        p_Parm[1] = tableRefresher.refreshTable(subscribedtableContext, tableStatistics, null, metadataModel);
                    }
                    catch (DynamicTableChangedDuringRefreshException e) {
                        // A dynamic table changing during refresh is rethrown unchecked, so it
                        // escapes both this method and the checked-exception handlers in
                        // moderateForTheSource.
                        throw new NecessityException(e);
                    }

                    // If still Table Refreshed then do update metadata database.
                    if (refreshNode.isTableRefreshed() == true) {
                        // For a range refresh (SQL enabled), partition refresh is disabled and
                        // committed before the status update, so a completed range is not
                        // refreshed again.
                        if (subscribedtableContext.getEnableSQL()) {
                            SubscribedTableDM subscribedTableDM = new SubscribedTableDM();
                            subscribedTableDM.disablePartitionRefresh(metadataModel, subscribedtableContext);
                            metadataModel.commit();
                        }
                        Table table = subscribedtableContext.getTable();
                        // History tables keep their status; other tables become IDLE, or ACTIVE
                        // when the replication type is 'J', and the status is saved and committed
                        // at once.
                        if (table.getTemporalTableType() != TsTables.Temporaltabletype.HISTORY_TABLE) {
                            TableStatus tableStatus = TableStatus.IDLE;
                            if (subscribedtableContext.getReplicationType() == 'J') {
                                tableStatus = TableStatus.ACTIVE;
                            }
                            subscribedtableContext.setTableStatus(tableStatus);
                            subscribedtableContext.save(metadataModel);
                            metadataModel.commit();
                        }
                    }
                    // Logged for every accepted table, whether or not the node marked it
                    // refreshed.
                    EventLogger.logSourceEvent(EventType.I_RECORDS_SENT, p_Parm, null, subscriberProxy.getTgtName(), getClass());
                }
            }
        }
        catch (DataParseException dpe) {
            // A parse failure is logged as a failed table and swallowed, so the caller goes on to
            // the next table.
            String tableName = subscribedtableContext.getTable().getDbTableName().getFullTableName();
            EventLogger.logSourceEvent(EventType.E_REFRESH_TABLE_FAILED, new String[] { tableName }, dpe.getLocalizableMessage(),
                subscriberProxy.getTgtName(), getClass());
        }
    }

    /**
     * Manage a single refresh operation.<br/><br/>
     * <table border="1" cellspacing="0" style="border-collapse:collapse" summary="Method check for table refresh">
     * <tr><td><b>Start condition</b></td><td>Nothing</td></tr>
     * <tr><td><b>End condition</b></td><td>Table refresh has ended, successfully or not</td></tr>
     * </table>.<br/><br/>
     */
    @Override
    public void moderateForTheSource() {
        // The node is told that replication is starting before any status is published or any
        // table is picked.
        SubscriberProxy subscriberProxy = getSubscriberProxy();
        refreshNode.replicationStartingEvent();
        ISSessionsMonitor MA = ReplicationExecutive.getInstance().getMonitorAgent();
        String tgtName = subscriberProxy.getTgtName();
        Status status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_REFRESH);
        // The status change is published only when it differs from the stored one, and the monitor
        // agent may be absent, so the notification is skipped when it is null.
        if (PubSubStatusCollection.getInstance().isPubStatusChanged(tgtName, status)) {
            PubSubStatusCollection.getInstance().setPubStatus(tgtName, status);
            if (MA != null) {
                MA.sendSubscriptionStatusChange(tgtName);
            }
        }

        refreshNode.sendStartRefresh();
        // A new refresher is created for each pass; preRefresh may replace it below.
        tableRefresher = getSubscriberProxy().createTableRefresher(this);
        // Index 0 is the table name, index 1 the target name or the records sent, and index 2 the
        // target name or the source system id, depending on the event that reads it.
        Object[] parm = new Object[3];
        ArrayList<SubscribedTableContextStatic> noOrderTables = new ArrayList<SubscribedTableContextStatic>(10);
        Connection dbConnection = null;
        try {
            // The customer database connection is used for rule evaluation, critical-change checks
            // and warning checks, and is closed in the finally block.
            dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(MetadataManager.getMetadataManager().getCustomerDatabaseParams(),
                "Refresh while mirroring");

            // check for dynamic ruleset
            SubscriptionScopeCheckingRules currRules = ScopeCheckingRulesLoader.createForCurrentRuleSets(metadataModel, tgtName);
            // Dynamic rule sets are checked only when the current rules define at least one; the
            // previous rule sets are loaded for comparison.
            List<ScopeCheckingRules.RuleSet> ruleSet = currRules.getDynamicRuleSets();
            if (null != ruleSet && !ruleSet.isEmpty()) // we have dynamic subscription
            {
                // check dynamic rulesets for refresh
                SubscriptionScopeCheckingRules prevRules = ScopeCheckingRulesLoader.createForPreviousRuleSets(metadataModel, tgtName);
                ScopeRulesRefreshEvaluator refreshRuleEvaluator = new ScopeRulesRefreshEvaluator(tgtName, currRules, prevRules);
                String requestSchemaName = "";
                HashSet<DbTableName> refreshStaticDbTableNames = new HashSet<DbTableName>();
                HashSet<DbTableName> refreshDdlAndDataTableNames = new HashSet<DbTableName>();
                HashSet<DbTableName> refreshDdlOnlyTableNames = new HashSet<DbTableName>();
                HashSet<DbTableName> noLongerConfiguredDbTableNames = new HashSet<DbTableName>();
                HashSet<DbTableName> parkedDynamicTableNames = new HashSet<DbTableName>();
                // The request schema name is empty here, and the five sets are filled by the
                // evaluator as output parameters.
                try {
                    refreshRuleEvaluator.evaluateRefreshTableNames(dbConnection, metadataModel, requestSchemaName, refreshStaticDbTableNames,
                        refreshDdlAndDataTableNames, refreshDdlOnlyTableNames, noLongerConfiguredDbTableNames, parkedDynamicTableNames);
                }
                catch (CdcException e) {
                    // An evaluation failure is only traced, and the refresh goes on with whatever
                    // the sets already hold.
                    Trace.traceAlways("Exception evaluatingRefreshTableNames: " + e);
                }

                // If the evaluation finds any table whose map needs DDL (with or without data), an
                // informational event records that rule-based map refresh is not supported; no
                // other set is acted on here.
                if (!refreshDdlAndDataTableNames.isEmpty() || !refreshDdlOnlyTableNames.isEmpty()) {
                    // warning about map refresh not supported
                    EventLogger.logSourceEvent(EventType.I_REFRESH_NOT_SUPPORTED_RULE_BASED_MAP, null, null, subscriberProxy
                        .getTgtName(), getClass());
                }
            }

            // First check that range refresh is supported if any table needs it
            List<SubscribedTableContextStatic> subscribedTableList = subscriberProxy.getSubscribedStaticTableList();
            // Any SQL-enabled (range refresh) table, even just one, needs the engine's range
            // refresh capability, or the whole pass ends with a ForcefulTerminationException that
            // the handler below turns into an abort stop.
            for (SubscribedTableContext subsTable : subscribedTableList) {
                if (subsTable.getEnableSQL()) {
                    boolean hasRangeRefreshSupport = getSubscriberProxy()
                        .getReplicationProperties()
                        .getBooleanCapability(EngineCapability.OPTION_SUPPORT_RANGE_REFRESH);
                    if (!hasRangeRefreshSupport) {
                        throw new ForcefulTerminationException(ResourceKey.TableRefresher_RangeRefreshNotSupported);
                    }
                }
            }

            // With referential integrity enabled, preRefresh gets the full subscribed list and can
            // return a different refresher, which then serves every table.
            if (TsProperties.isRefreshWithReferentialIntegrity()) {
                tableRefresher = preRefresh(subscribedTableList, tableRefresher);
            }

            try {
                // Throw exception if MBCS levels of all tables are not same.
                if (!isAllTablesSetToSimilarMbcsLevel(subscribedTableList)) {
                    throwCdcConfigurationException(subscribedTableList);
                }
            }
            catch (CdcConfigurationException e) {
                throw new ForcefulTerminationException(e);
            }

            suggestUpgradeForMbcsAutomapping();

            // Selection stops early if a real stop is requested or the node reports failure, so
            // refreshList can hold only a prefix of the subscribed tables.
            List<SubscribedTableContextStatic> refreshList = new ArrayList<SubscribedTableContextStatic>(subscribedTableList.size());
            for (SubscribedTableContextStatic aTable : subscribedTableList) {
                // Stop immediately when we are stopping.
                if (getStopRequestState().isRealStopRequested() || refreshNode.success() == false) {
                    break;
                }

                // In full mode all tables are going to be refreshed.
                if (refreshAll == true || aTable.getTableStatus() == '1'
                    || aTable.getTableStatus() == '7' || aTable.getTableStatus() == '8'
                    || aTable.getTableStatus() == '9') {
                    // A table is chosen when refreshAll is set or its status code is '1', '7', '8'
                    // or '9'.
                    refreshList.add(aTable);
                }
            }

            // The group and sequence come from the target table metadata for this subscription's
            // target id, one query per chosen table.
            TsTgtTablesModel tsTgtTables_persistence = metadataModel.getTsTgtTablesModel();
            ArrayList<RefreshOrderedTable> refreshSortedSet = new ArrayList<RefreshOrderedTable>();
            for (SubscribedTableContext context : refreshList) {
                int tableId = context.getTableID();
                TsTgtTables tgtTable = tsTgtTables_persistence.queryByTargetIdTableId(getTgtID(), tableId);
                int grpId = tgtTable.getRefreshgroup();
                int seqId = tgtTable.getRefreshseq();
                RefreshOrderedTable rot = new RefreshOrderedTable(tableId, context.getTable().getDbTableName(), RefreshOrderedTable.TableType.STATIC,
                    grpId, seqId);
                refreshSortedSet.add(rot);
            }
            // The sorted list goes only to the statistics collector, which is registered globally;
            // the refreshes below run in refreshList order.
            Collections.sort(refreshSortedSet);
            TableRefreshCollector refreshTableCollector = new TableRefreshCollector(getSubscriptionName(), refreshSortedSet);
            TableRefreshCollector.registerCollector(refreshTableCollector);

            // The node gets the full selected list before any table is refreshed.
            refreshNode.refreshListComputedEvent(refreshList);

            for (SubscribedTableContextStatic aTable : refreshList) {
                // Stop immediately when we are stopping.
                if (getStopRequestState().isRealStopRequested() || refreshNode.success() == false) {
                    break;
                }

                // Each table starts with the node's refreshed flag cleared, so the flag that
                // refreshTable reads afterwards reflects only this table.
                Table tableInfo = aTable.getTable();
                DbTableName dbTableName = tableInfo.getDbTableName();
                refreshNode.setCurrentSubscribedTableContext(aTable);
                refreshNode.setTableRefreshed(false);

                int dbId = MetadataManager.getMetadataManager().getDbIdFromSubscriptionName(getSubscriptionName());
                // A critical table change is logged as an invalid checksum and the table is
                // skipped; the collector gets only an end time for it.
                if (MetadataManager.getMetadataManager().isCriticalTableChange(metadataModel, dbConnection, dbId, dbTableName)) {
                    EventLogger.logSourceEvent(EventType.E_INVALID_TABLE_CHECKSUM, new String[] { dbTableName.getFullTableName() }, null,
                        subscriberProxy.getTgtName(), getClass());
                    EventLogger.logSourceEvent(EventType.E_TABLE_WILL_NOT_BE_REFRESHED, new Object[] { dbTableName.getFullTableName() }, null,
                        subscriberProxy.getTgtName(), getClass());

                    refreshTableCollector.refreshEnding(dbTableName, Clock.currentTimeMillis());
                    continue;
                }

                // Source warnings for the table type are logged, one event each, but they do not
                // stop the refresh.
                List<LocalizableString> warnings = new LinkedList<LocalizableString>();
                TableMetadataFactory.getInstance().checkSourceWarningsForTableType(dbConnection, dbTableName, warnings);
                for (LocalizableString warning : warnings) {
                    EventLogger.logSourceEvent(EventType.TABLE_WARNING, new String[] {
                        TransformationServerProduct.getProductName(), dbTableName.getFullTableName() }, warning, subscriberProxy
                        .getTgtName(), getClass());
                }

                String refreshTableName = dbTableName.getFullTableName();
                parm[0] = refreshTableName;

                // A table that still needs a describe is not refreshed; parm indexes 1 and 2 are
                // overwritten here with the target name and source system id for the warning.
                if (aTable.getDescribeRequired()) {
                    parm[1] = subscriberProxy.getTgtName();
                    parm[2] = subscriberProxy.getSrcSysID();
                    EventLogger.logSourceEvent(EventType.W_TABLE_NOT_DESCRIBED, parm, null, subscriberProxy.getTgtName(), getClass());
                    EventLogger.logSourceEvent(EventType.E_TABLE_WILL_NOT_BE_REFRESHED, new Object[] { refreshTableName }, null,
                        subscriberProxy.getTgtName(), getClass());

                    refreshTableCollector.refreshEnding(dbTableName, Clock.currentTimeMillis());
                }
                else if (aTable.getRefreshSequenceNo() == 0 && aTable.getRefreshGroup() == 0) {
                    // Tables with refresh group 0 and sequence 0 are held back and refreshed after
                    // all ordered tables. For example, with tables A (group 1, seq 2), B (0, 0)
                    // and C (1, 1), A and C are refreshed in the loop order and B afterwards.
                    noOrderTables.add(aTable);
                }
                else {
                    // Start and end times wrap the refresh; if refreshTable throws, no end time is
                    // recorded for that table.
                    TableRefreshCollector.RefreshStatistics refreshStatatics = refreshTableCollector.refreshStarting(dbTableName,
                        Clock.currentTimeMillis());
                    refreshTable(aTable, parm, refreshStatatics);
                    refreshTableCollector.refreshEnding(dbTableName, Clock.currentTimeMillis());
                }
            }
            // The second pass runs over the held-back tables and checks the same stop and success
            // conditions before each one.
            refreshList = noOrderTables;
            for (SubscribedTableContextStatic aTable : refreshList) {
                // Stop immediately when we are stopping.
                if (getStopRequestState().isRealStopRequested() || refreshNode.success() == false) {
                    break;
                }

                refreshNode.setCurrentSubscribedTableContext(aTable);
                DbTableName dbTableName = aTable.getTable().getDbTableName();
                // Unlike the first pass, these tables are not checked for critical changes,
                // warnings or a required describe before being refreshed.
                parm[0] = dbTableName.getFullTableName();
                parm[1] = subscriberProxy.getTgtName();
                refreshNode.setTableRefreshed(false);

                TableRefreshCollector.RefreshStatistics refreshStatatics = refreshTableCollector.refreshStarting(dbTableName, Clock
                    .currentTimeMillis());
                refreshTable(aTable, parm, refreshStatatics);
                refreshTableCollector.refreshEnding(dbTableName, Clock.currentTimeMillis());
            }
        }
        catch (InternalSQLException e) {
            // The message of the wrapped CdcException is logged; every handler here except
            // WaitBrokenException requests an abort stop for a non-recoverable error.
            Trace.traceAlways(e);
            getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            EventLogger.logSourceEvent(EventType.CDC_REFRESH_EXCEPTION, null, e.getCdcException().getLocalizableMessage(), subscriberProxy
                .getTgtName(), e, getClass());
        }
        catch (SQLException e) {
            Trace.traceAlways(e);
            getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            EventLogger.logSourceEvent(EventType.CDC_REFRESH_EXCEPTION, null,
                TSUtils.getLocalizableExceptionMessage(e), subscriberProxy.getTgtName(), e, getClass());
        }
        catch (EnvironmentUserException e) {
            Trace.traceAlways(e);
            getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            EventLogger.logSourceEvent(EventType.CDC_REFRESH_EXCEPTION, null, e.getLocalizableMessage(), subscriberProxy.getTgtName(), e, getClass());
        }
        catch (ForcefulTerminationException e) {
            Trace.traceAlways(e);
            // An abort is requested only when no immediate or abort stop is already pending, so an
            // existing stop request is left as it is.
            if (getStopRequestState().isImmediateOrAbortStopRequested() == false) {
                getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            }
            EventLogger
                .logSourceEvent(EventType.CDC_REFRESH_EXCEPTION, null, e.getLocalizableMessage(), subscriberProxy.getTgtName(), e, getClass());
        }
        catch (WaitBrokenException e) // ignore
        {
        }
        finally {
            // The completion code is 1 whenever an immediate or abort stop is pending, for example
            // after any SQLException handled above, and 0 otherwise.
            if (getStopRequestState().isImmediateOrAbortStopRequested() == false) {
                getPipelineController().setPipelineCompletionCode(0);
            }
            else {
                getPipelineController().setPipelineCompletionCode(1);
            }

            // The connection is closed on every path, including when opening it failed and
            // dbConnection is still null.
            DbUtils.closeConnection(dbConnection);
        }

        // This warning and the ending event below run after any checked failure as well, but are
        // skipped if an unchecked exception escapes the try block.
        if (refreshNode.getTablesRefreshedCount() == 0) {
            EventLogger.logSourceEvent(EventType.W_NO_TABLE_TO_REFRESH, new Object[] { TransformationServerProduct.getProductName() }, null,
                subscriberProxy.getTgtName(), getClass());
        }
        refreshNode.replicationEndingEvent();
    }

    /**
     * Set the refresh all flag.<br/><br/>
     * <table border="1" cellspacing="0" style="border-collapse:collapse" summary="Method set refresh all">
     * <tr><td><b>Start condition</b></td><td>A refresh thread has been created</td></tr>
     * <tr><td><b>End condition</b></td><td>The flag has been set</td></tr>
     * </table>.<br/><br/>
     * @param p_TrueOrFalse True for a full refresh, false to refresh
     *                      only tables whose status requires it.
     */
    public void setRefreshAll(boolean p_TrueOrFalse) {
        // This affects table selection only if called before moderateForTheSource reaches its
        // selection loop.
        refreshAll = p_TrueOrFalse;
    }

    /**
     * Return the table refresher currently in use for this refresh operator.<br/><br/>
     * <table border="1" cellspacing="0" style="border-collapse:collapse" summary="Method Table refresher">
     * <tr><td><b>Start condition</b></td><td>Refresh is underway</td></tr>
     * <tr><td><b>End condition</b></td><td>Nothing is changed</td></tr>
     * </table>.<br/><br/>
     */
    @TsStatistic
    public TableRefresher getTableRefresher() {
        // Null before the first pass; may be read from another thread, which is why the field is
        // volatile.
        return tableRefresher;
    }
}
