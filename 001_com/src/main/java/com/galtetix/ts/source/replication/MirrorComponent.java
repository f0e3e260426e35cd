/*
 * Drives the source side of a mirroring subscription: at start it registers the statically mapped
 * tables, re-evaluates scope rules, refreshes the tables those rules select and starts the scraper
 * pipeline, then loops reading scraped operations from the input queue and forwarding them to the
 * target through mirrorNode. Table contexts live in a map keyed by table name. Other threads may
 * create contexts through getOrCreateSubscribedTableContext(DbTableName), which only queues them
 * in a pending map under subTableContextMapLock; the main thread later moves them in and announces
 * them. Each DML passes through special column extraction, row selection, history filtering and
 * derived column evaluation before it is sent, and public counters record the outcomes.
 * startReplication must finish before the loop runs, and target capabilities are read between the
 * two.
 */
package com.galtetix.ts.source.replication;

import com.galtetix.ts.CachedCdcPackaging;
import com.galtetix.ts.CdcPackaging;
import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.TSConstsIF;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.data.DataExtractor;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;
import com.galtetix.ts.datamanagement.SubscribedTableDM;
import com.galtetix.ts.derivedexpressionmanager.DEDataFieldState;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.derivedexpressionmanager.DerivedExpression;
import com.galtetix.ts.derivedexpressionmanager.EvaluationFatalException;
import com.galtetix.ts.derivedexpressionmanager.EvaluationNonFatalException;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.engine.component.source.SourceSubscriptionBookmarkException;
import com.galtetix.ts.enginemsg.FieldValueConstants;
import com.galtetix.ts.enums.RowSelection;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.InternalSQLException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.db.dblayer.DBConnectionsFactory;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.generated.MsgReaddTablesHandler;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.generated.SrcDynamicParkedTables;
import com.galtetix.ts.metadata.generated.SrcDynamicRefreshTables;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.generated.SrcSubscriptionBookmarks;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRuleSets;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRules;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRulesStatic;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTables.Temporaltabletype;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcDynamicParkedTablesModel;
import com.galtetix.ts.metadata.model.SrcDynamicRefreshTablesModel;
import com.galtetix.ts.metadata.model.SrcScraperModeModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionRuleSetsModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionRulesModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionRulesStaticModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;
import com.galtetix.ts.metadata.model.TsTablesModel;
import com.galtetix.ts.metadata.model.TsTargetsModel;
import com.galtetix.ts.metadata.model.TsTgtTablesModel;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.monitoragent.epds.PerformanceData;
import com.galtetix.ts.monitoragent.epds.PubSubPerfDataCollection;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.monitoragent.statistics.collectors.TableRefreshCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.TableRefreshCollector.RefreshStatistics;
import com.galtetix.ts.monitoragent.statistics.messaging.TableStatus;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.properties.TsOracleRedoProperties;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.db2udbscraper.Db2udbLogConfig;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.DatabaseOperation;
import com.galtetix.ts.scrapers.operations.DdlParkOperation;
import com.galtetix.ts.scrapers.operations.ProgressOperation;
import com.galtetix.ts.scrapers.operations.ReplicateDdlOperation;
import com.galtetix.ts.scrapers.operations.ReplicateDdlOperationBase;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.TableOperation;
import com.galtetix.ts.scrapers.operations.TxHintOperation;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkTracker;
import com.galtetix.ts.source.replication.ModeratorComponent.RefreshOrderedTable.TableType;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.source.rules.ScopeCheckingRules.RuleSet;
import com.galtetix.ts.source.rules.ScopeCheckingRulesLoader;
import com.galtetix.ts.source.rules.ScopeRulesRefreshEvaluator;
import com.galtetix.ts.source.rules.ScopeType;
import com.galtetix.ts.source.rules.SubscriptionScopeCheckingRules;
import com.galtetix.ts.source.subscription.LazyMetadataSession;
import com.galtetix.ts.source.subscription.SubscribedDbColumn;
import com.galtetix.ts.source.subscription.SubscribedDerivedColumn;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.SubscribedTableContext.ChangeTableState;
import com.galtetix.ts.source.subscription.SubscribedTableContext.LoadWhileMirrorState;
import com.galtetix.ts.source.subscription.SubscribedTableContext.LoadWhileMirrorType;
import com.galtetix.ts.source.subscription.SubscribedTableContextDynamic;
import com.galtetix.ts.source.subscription.SubscribedTableContextStatic;
import com.galtetix.ts.source.subscription.SubscriptionOperation;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Moderator of the mirror pipeline: loads, refreshes and mirrors the subscribed tables.
 */
@TsStatisticProvider("MirrorModerator")
public abstract class MirrorComponent extends ModeratorComponent implements FieldValueConstants, TSConstsIF {
    // statistics 
    @TsStatistic public volatile long NumRowsFiltered = 0; // filtered by row selection or by an update without changes
    /**
     * NumRowsFiltered above is always incremented together with exactly one of the next two
     * counters, so within this class it equals their sum.
     */
    @TsStatistic public volatile long NumRowsFilteredByUserExpression = 0; // filtered by row selection
    @TsStatistic public volatile long NumRowsFilteredByUpdateNoOp = 0; // filtered because the update changed no critical column
    /**
     * Counted for every I, U and D operation before the no-op update check, so updates later
     * dropped as no-ops are included.
     */
    @TsStatistic public volatile long NumRowsWithDerivedExpressions = 0; // num of rows with row selection or derived expressions we processed
    @TsStatistic public volatile long NumInsertsSentSuccess = 0; // num of inserts we successfully sent to the target
    @TsStatistic public volatile long NumInsertsSentFail = 0; // num of inserts we failed send to the target
	@TsStatistic public volatile long NumDeletesSentSuccess = 0; // num of deletes we successfully sent to the target
	@TsStatistic public volatile long NumDeletesSentFail = 0; // num of deletes we failed send to the target
    @TsStatistic public volatile long NumUpdatesSentSuccess = 0; // num of updates we successfully sent to the target
    @TsStatistic public volatile long NumUpdatesSentFail = 0; // num of updates we failed send to the target
    /**
     * Accumulates the fragment count returned by mirrorNode.sendDmlOperation for each sent
     * operation.
     */
    @TsStatistic public volatile long NumFragmentedSent = 0; // num of fragments sent
    @TsStatistic public volatile long NumRowsWithUE = 0; // num of rows whose derived expressions use user functions
    @TsStatistic public volatile long NumRowsWithDB = 0; // num of rows whose derived expressions need a database connection
    /**
     * Grows by lob.getBytesTranslated() after every fragment read in sendLob, including the last
     * one.
     */
    @TsStatistic public volatile long BytesTranslated = 0; // num of LOB bytes translated
    /**
     * Incremented once for each operation that reaches queryForSpecialColumns, whether or not a
     * row comes back.
     */
    @TsStatistic public volatile long SpecialColumnsDatabaseSelect = 0; // number of database selects for special columns
    
    // DerivedExpression processing     
    @TsStatistic
    public volatile long EvaluateDerivedExpressionElapsed_ms = 0; // accumulated elapsed for evaluating derived expressions in this subscription
    @TsStatistic
    public volatile long EvaluateDerivedExpressionCpu_ns = 0; // accumulated CPU time for evaluating derived expressions in this subscription
    /**
     * getCurrentThreadCpuTime reads the CPU time of the calling thread, so the differences taken
     * around each evaluation count only the thread running the main loop.
     */
    private ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();

    /**
     * Never assigned in this class. Every send, event and negotiation goes through it, so a
     * subclass must set it before the constructor's callers reach moderateForTheSource or any
     * refresh.
     */
    protected MirrorNode mirrorNode;
    // statically mapped tables list
    private ArrayList<SubscribedTableContextStatic> staticTableContextList;
    // subscribed tables map
    private HashMap<DbTableName, SubscribedTableContext> dbTableName2subscribedTableContextMap;
    // added subscribed tables map (to avoid collision between main and sync threads)
    private HashMap<DbTableName, SubscribedTableContext> subTableContextsToAddMap;
    /**
     * Guards both context maps. Every put into either map in this class happens while holding it,
     * and the lookups that other threads may call (getSubscribedTableContexts,
     * getSubscribedTableContext, getOrCreateSubscribedTableContext by name) read under it.
     */
    private Object subTableContextMapLock;
    /**
     * How long the main loop blocks on the input queue before getEntry returns null. On null the
     * loop flushes buffered data messages, so this bounds how long buffered data waits while the
     * source is idle.
     */
    private static final long QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT = TsProperties.getQueueBlockingCallBeforeFlushingTimeout();

    /**
     * Created on first use in doRefresh through subscriberProxy.createTableRefresher and set back
     * to null by endRefresh, so each refresh pass gets a fresh refresher.
     */
    @TsStatistic public volatile TableRefresher tableRefresher;
    
    // holds commitment level capability
    public int commitmentLvl;
    // send Bookmark when buffering Update is on.
    public boolean sendBookmarkWhenCommitmentIsOn = true;
    // used in conjunction with commitmentLvl, required for each transaction and reset on Commit. marks the first Op of a transaction.
    public boolean firstOperationInThisTransaction = true;
    // JCF Enhancement capability
    public int jcfEnhancementCap = 0;
    // send timestamp per operation
    public boolean sendTimestampPerOperation = false;
    
    // interim commit
    public int interimOperationsCounter = 0;
    /**
     * Taken from the INTERIM_COMMIT_THRESHOLD capability; it stays 0 when the target does not
     * report it.
     */
    public int interimCommitBoundary = 0;
    /**
     * Derived once per run in moderateForTheSource from the capabilities exchanged with the
     * target.
     */
    public boolean interimCommitIsOn = false;
    
    /**
     * Source database name for this subscription, resolved once in the constructor and used to
     * build DbTableName values for history tables and for contract error messages.
     */
    private final String dbName;
    /**
     * Built in moderateForTheSource from the conversation encoding scheme of mirrorNode, so it is
     * null until the main loop is about to start.
     */
    public ConvertedConstants convertedConstants;
    
    /**
     * Replaced by a new instance for each replicated DML. Row selection and derived column
     * evaluation release the session in their finally blocks only if it was actually grabbed.
     */
    public LazyMetadataSession lazyMetadataSession;
    
    /**
     * Reusable buffer filled by getScrapedColumnData. getLobStorage and isCriticalColumnChanged
     * both write into it, so a getLobStorage call overwrites whatever an earlier comparison left
     * there.
     */
    private final ByteArrayRegion afterImageBytes = new ByteArrayRegion();
    /**
     * Companion buffer for the before image, used only by the byte comparison in
     * isCriticalColumnChanged.
     */
    private final ByteArrayRegion beforeImageBytes = new ByteArrayRegion();

    /**
     * Table ids iterated by describeTablesAfterDdl to re-describe tables that received DDL; being
     * a set, each table is handled once per call.
     */
    private HashSet<Integer> tableIdsWithDdl;

    /**
     * Creates both maps and the lock before loadStaticallyMappedTablesFlaggedForMirroring runs.
     * The static contexts are only copied into a list here; they enter
     * dbTableName2subscribedTableContextMap in startReplication.
     */
    public MirrorComponent(SourcePipelineController pipeline) {
        super(pipeline, pipeline.getSubscriberProxy());
                
        dbTableName2subscribedTableContextMap = new HashMap<>();
        subTableContextsToAddMap = new HashMap<>();
        subTableContextMapLock = new Object();
        
        tableIdsWithDdl = new HashSet<>();
        
        // Reads the static contexts from the subscriber proxy that the superclass constructor was
        // given, so it must run after super.
        loadStaticallyMappedTablesFlaggedForMirroring();
        dbName = MetadataManager.getMetadataManager().getSourceDatabaseNameForSub(getSubscriptionName());
    }

    /**
     * 
     * @param p_ReplicateDdlOperation
     * @return false if the table is not statically subscribed or sending failed, true otherwise
     * @throws ForcefulTerminationException
     */
    private boolean sendColumnDdl(ReplicateDdlOperationBase p_ReplicateDdlOperation)
            throws ForcefulTerminationException {
    	
        // The TableOperation overload may promote a queued context, announce it to mirrorNode and
        // throw ForcefulTerminationException if the target rejects the table id, so sending column
        // DDL can abort replication.
        SubscribedTableContext tableContext = getOrCreateSubscribedTableContext(p_ReplicateDdlOperation);
        
        // Dynamically subscribed tables return false here, which sends sendReplicatedDDL down its
        // whole-statement path.
        if (!tableContext.isStaticallySubscribedTable()) {
            return false;
        }

        // DDLs are only sent to REST targets!!
        // call mirror node
        boolean success = false;
        // Only REST targets receive column-level DDL. For every other comms type the method
        // reports true without sending anything, which makes sendReplicatedDDL skip the statement
        // path as well.
        if (getSubscriberProxy().getCommsType() == TsTargets.Commstype.REST) {
            success = mirrorNode.sendColumnDdl(tableContext, p_ReplicateDdlOperation);
        } else {
            success = true;
        }
        
        return success;
    }
    
    /**
     * Forwards one scraped DDL operation of type 'Z'. Nothing is sent once mirrorNode has failed
     * or when the table's context is parked. sendColumnDdl is only called when heterogeneous DDL
     * or DDL resiliency is enabled, because of short-circuit evaluation; when neither is enabled,
     * or sendColumnDdl returns false, the full statement is sent after metadata records whether a
     * CREATE TABLE has been sent for this target.
     */
    private void sendReplicatedDDL(ReplicateDdlOperation p_ReplicateDdlOperation)
            throws ForcefulTerminationException {
        if (!mirrorNode.success()) return;
        
        // check parked
        DbTableName dbTableName = p_ReplicateDdlOperation.getDbTableName();
        // Read without the lock. A missing context counts as not parked, so DDL for a table not
        // yet seen still goes through.
        SubscribedTableContext subscribedTableContext = dbTableName2subscribedTableContextMap.get(dbTableName);
        if (subscribedTableContext != null) {
            if (subscribedTableContext.isParked()) {
                return; // do nothing
            }
        }
        
        /*
         * if the product is homogeneous or we have heterogeneous
         * source support and the tableContext does not have unsupported
         * datatypes
         */
        if (!(TsProperties.isHeterogeneousDdlSourceSupported() || 
                PrereleaseInfo.isDDLResiliencyEnabled()) || !sendColumnDdl(p_ReplicateDdlOperation)) {
            
            // CREATE TABLE sets and DROP TABLE clears the created flag for this target and table.
            // The TableOperation overload of getOrCreateSubscribedTableContext reads this flag
            // when it builds a new dynamic context, and other statement types leave it unchanged.
            if (p_ReplicateDdlOperation.getDdlStmtType() == TsDdlStatementTypes.CREATE_TABLE)
                metadataModel.getSrcCreatedTablesModel().setCreateTableSent(subscriberProxy.getTgtID(), dbTableName, true);
            else
                if (p_ReplicateDdlOperation.getDdlStmtType() == TsDdlStatementTypes.DROP_TABLE)
                    metadataModel.getSrcCreatedTablesModel().setCreateTableSent(subscriberProxy.getTgtID(), dbTableName, false);
            // TODO:: why the commit is needed?
            metadataModel.commit();
            
            EventLogger.logSourceEvent(EventType.I_SEND_DDL, new String[] {TransformationServerProduct.getProductName(), dbTableName.toString()}, null, subscriberProxy.getTgtName(), getClass());
            // Sent after the metadata commit and the event log entry, so the created-table flag is
            // persisted before the target sees the statement.
            mirrorNode.replicatedDdlEvent(p_ReplicateDdlOperation);
            Trace.traceAlways("Sent DDL: " + p_ReplicateDdlOperation.getDdlStatement());
        }
    }
    
    /* 
     * Truly refresh the table.
     * 
     */
    private void doRefresh(SubscribedTableContext p_TheTable, 
            TableRefreshCollector.RefreshStatistics tableStatistics, Object version) throws ForcefulTerminationException, DynamicTableChangedDuringRefreshException {
        // Performs the actual refresh of one table for refreshTableSetForMirrorRefresh, reusing
        // the refresher across all tables of a refresh pass.
        if (tableRefresher == null) {
            // initializing the tableRefresher
            tableRefresher = subscriberProxy.createTableRefresher(this);
        }
        
        // parm is reused by both events: slot 0 holds the table name, slot 1 starts as the target
        // name and is replaced by the refresher's result, and slot 2 holds the source system id.
        // When data is aged, slot 1 still holds the target name when I_RECORDS_SENT is logged.
        Object[] parm = new Object[3];
        parm[0] = p_TheTable.getTable().getDbTableName().getFullTableName(); // String
        parm[1] = subscriberProxy.getTgtName(); // String
        parm[2] = subscriberProxy.getSrcSysID(); // String
        EventLogger.logSourceEvent(EventType.I_REFRESH_TABLE_START, parm, null, subscriberProxy.getTgtName(), getClass());
        try {
            // With aged data the row transfer is skipped, but the table can still be marked ACTIVE
            // below if mirrorNode reports it refreshed.
            if (!isDataAged()) {
            	parm[1] = tableRefresher.refreshTable(p_TheTable, tableStatistics, version, metadataModel);
            }
            boolean tableRefreshed = mirrorNode.isTableRefreshed();
            
            // Status is persisted only for statically subscribed tables; dynamic contexts are left
            // as they are.
            if (tableRefreshed && p_TheTable.isStaticallySubscribedTable()) {
                // disable the partition refresh of the table

                if (p_TheTable.getEnableSQL()) {
                    // The cast is valid because the enclosing check has just confirmed the table
                    // is statically subscribed. The change is committed on its own, separately
                    // from the status update that follows.
                    SubscribedTableContextStatic staticTableContext = (SubscribedTableContextStatic)p_TheTable;
                    SubscribedTableDM myDMObject = new SubscribedTableDM();                          
                    myDMObject.disablePartitionRefresh(metadataModel, staticTableContext);                                 
                    metadataModel.commit();
                }                    
                // Update the refresh table status before logging the records sent
    			Table table = p_TheTable.getTable();
    			// Setting the refresh status will be handled when sending CTS for history table.
                if (table.getTemporalTableType() != TsTables.Temporaltabletype.HISTORY_TABLE) {
        			p_TheTable.setTableStatus(TableStatus.ACTIVE);
                    p_TheTable.save(metadataModel);
                    metadataModel.commit();
                }
            }
            
            parm[2] = subscriberProxy.getSrcSysID();
            EventLogger.logSourceEvent(EventType.I_RECORDS_SENT, parm, null, subscriberProxy.getTgtName(), getClass());
        } catch (ForcefulTerminationException te) {
            // log the failed refresh
            String tableName = p_TheTable.getTable().getDbTableName().getFullTableName();
            EventLogger.logSourceEvent(EventType.E_REFRESH_TABLE_FAILED, new String[] {tableName}, te.getLocalizableMessage(), subscriberProxy.getTgtName(), getClass());
            // Rethrown after the failure is logged, so the caller still stops the refresh pass.
            throw te;
        } catch (DataParseException dpe) {
            // log the failed refresh
            String tableName = p_TheTable.getTable().getDbTableName().getFullTableName();
            EventLogger.logSourceEvent(EventType.E_REFRESH_TABLE_FAILED, new String[] {tableName}, dpe.getLocalizableMessage(), subscriberProxy.getTgtName(), getClass());
            throw new ForcefulTerminationException(dpe.getLocalizableMessage()); // treat parse errors as ForcefulTermination
        }
    }

    /**
     * check if the MirrorModerator has contents to mirror
     * @return true if there are tables or dynamic rule sets to mirror
     */
    public boolean checkHasMirrorContent() {
    	// With no dynamic rule sets and no included tables there is nothing to mirror: a warning
    	// is logged and a normal stop with reason COMPLETE is requested, so the caller ends
    	// replication without an error.
    	ScopeCheckingRules currentScopeChecker = getMirrorController().getScopeRulesForMirrorModerator();
        // tables exist for the subscription ?
        if (currentScopeChecker.getDynamicRuleSets().size() == 0 &&
                currentScopeChecker.getIncludedTablesSet().size() == 0) {
            EventLogger.logSourceEvent(EventType.W_NO_TABLE_TO_MIRROR, new Object[] {TransformationServerProduct.getProductName()}, null, subscriberProxy.getTgtName(), getClass());
            getStopRequestState().getPipelineStopRequestState().requestNormalStop(StopRequestReason.COMPLETE);
            return false;
        }
        return true;
    }

    /**
     * Moderator for the mirror subscription of the pipeline.
     * Control for loading and mirror replication.
     */
    @Override
    public void moderateForTheSource() {
        // Runs startReplication, reads the target's capabilities, then loops until a stop is
        // requested or an 'S' operation arrives. Each iteration either handles a control operation
        // (progress, stop, commit, DDL, transaction info, sub-commit, parking) and continues, or
        // treats the entry as DML. Checked failures inside one iteration are logged and followed
        // by stopOnError without leaving the loop; StopOnErrorException and
        // ForcefulTerminationException leave it. The completion code is 1 exactly when an
        // immediate or abort stop is pending at exit.
        try {
            mirrorNode.replicationStartingEvent();
            boolean started = true;
            // If startReplication returns false the loop is skipped entirely, but the capabilities
            // and converted constants below are still set up.
            started = startReplication();
            
            // Get the commitlevel caps and use.
            Integer commitmentLevel = (Integer) subscriberProxy.getReplicationProperties().getIntCapability(EngineCapability.UPDATE_COMMITMENT);
            Integer bookmarkEnhancement = (Integer) subscriberProxy.getReplicationProperties().getIntCapability(EngineCapability.BOOKMARK_SENDING_OPTIMIZATION);
            Integer jcfEnhancementObj = (Integer) subscriberProxy.getReplicationProperties().getIntCapability(EngineCapability.JCF_SENDING_OPTIMIZATION);
            Integer interimBoundary = (Integer) subscriberProxy.getReplicationProperties().getIntCapability(EngineCapability.INTERIM_COMMIT_THRESHOLD);

            // A missing capability means the target does not support commitment. Level 0
            // suppresses both commit and sub-commit messages in the loop.
            if (commitmentLevel != null) {
                commitmentLvl = commitmentLevel.intValue();
            } else {
                commitmentLvl = 0;  // The target does not suppot commitment.
            }
            int bookmarkEnhancementCap = 0;  // disabled
            if (bookmarkEnhancement != null) {
                bookmarkEnhancementCap = bookmarkEnhancement.intValue();
            }
            
            // JCF enhancement capability
            if (jcfEnhancementObj != null) {
                jcfEnhancementCap = jcfEnhancementObj.intValue();
            }            
            
            // Interim threshold commit
            if (interimBoundary != null) {
                interimCommitBoundary = interimBoundary.intValue();
                // The threshold only takes effect with commitment above level 1. For example,
                // threshold 500 with level 2 turns interim commits on, while the same threshold
                // with level 1 leaves them off.
                if (interimCommitBoundary != 0 && commitmentLvl > 1)
                    interimCommitIsOn = true;
            }
            
            // Bookmarks go with commitment only when the target does not report the bookmark
            // sending optimization: a capability of 0 or none keeps the flag true, and any other
            // value sets it false.
            sendBookmarkWhenCommitmentIsOn = (bookmarkEnhancementCap == 0);
            
            int product =TransformationServerProduct.getProduct();  
            // Timestamps per operation are turned on for the two Oracle source products only.
            this.sendTimestampPerOperation = (product == TransformationServerProduct.TSORACLE_REDO || product == TransformationServerProduct.TSORACLE_TRIGGER);
            
            EncodingScheme conversationEncodingScheme = mirrorNode.getConversationEncodingScheme();
            // Built once from the encoding negotiated with the target and kept for the rest of the
            // run.
            convertedConstants = new ConvertedConstants(conversationEncodingScheme);
            
            boolean stopReplication = !started;
            // This is the main loop - now we just take different 
            // operations and send them to target
            while (!stopReplication) {
            	// reset in the finally block of each iteration
                SubscriptionOperation subscriptionOperation = null;
                try {
                    // Checked first in every iteration, so an immediate or abort stop ends the
                    // loop even while operations remain queued.
                    if (getStopRequestState().isImmediateOrAbortStopRequested()) {
                        stopReplication = true;
                        continue;
                    }
                    
                    // After a failed send an abort stop is requested and the iteration ends. The
                    // stop check at the top then ends the loop, so no further operation is read.
                    if (!mirrorNode.success()) {
                        // error in MONITOR happened
                        EventLogger.logSourceEvent(EventType.E_MONITOR_ERROR, null, null, getSubscriptionName(), getClass());
                        getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.RECOVERABLE_ERROR);
                    	continue;
                    }
                    
                    // Get the next provider operation 
                    SourceOperation sourceOperation = getInputNode().getInputQueue().
                        getEntry(QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT);
                    
                    // in case of no operation active
                    if (sourceOperation == null) {
                        // The queue timed out with nothing to process. Buffered data messages are
                        // flushed so idle periods do not hold them back, then the loop waits
                        // again.
                        mirrorNode.flushDataMessages();
                        // infinitive loop will be broke only after requesting pipeline to be stopped
                        continue;
                    }
                    
                    // The type character selects the handling below. 'P', 'p', 'S', 'C', 'Z', 'i',
                    // 's' and 'r' are control operations; everything else is treated as DML of
                    // type I, U, D or T.
                    char operationType = sourceOperation.getOperationType();
                    // for trace purposes
                    if (Trace.isOn()) {
                        Trace.traceBinary("MM OP ", operationType, " ",sourceOperation.getJournalId(),
                                "@",  sourceOperation.getCurrentPosition().getBytes());
                    }

                    // checkAndModifyChangedTableState also moves contexts queued by other threads
                    // into the main map and announces them, so the target knows about new tables
                    // and state changes before it receives the progress position.
                    if (operationType == 'P' || operationType == 'p') {
                        // apply pending table state changes before reporting the position
                        checkAndModifyChangedTableState();
                        mirrorNode.sendReportPosition((ProgressOperation)sourceOperation);
                        continue;
                    } else if (operationType == 'S') {
                        // The stop message is sent and the flag ends the loop once this iteration
                        // finishes.
                        stopReplication = true;
                        mirrorNode.sendStop();
                        continue;
                    } else if (operationType == 'C') {
                        // firstOperationInThisTransaction is reset on every commit, even when
                        // commitmentLvl is 0 and no commit message is sent.
                        if (commitmentLvl > 0){
                            mirrorNode.sendCommit(sourceOperation.getJournalId(), (DatabaseOperation)sourceOperation);
                        }
                        
                        firstOperationInThisTransaction = true;
                        
                        continue;
                    } else if (operationType == 'Z') {
                        ReplicateDdlOperation operation = (ReplicateDdlOperation)sourceOperation;
                        
                        sendReplicatedDDL(operation);
                        continue;
                    } else if (operationType == 'i') {
                        mirrorNode.sendTransactionInfo((TxHintOperation)sourceOperation);
                        continue;
                    } else if (operationType == 's') {
                        // Sub-commits follow the same commitment rule as commits but do not reset
                        // firstOperationInThisTransaction.
                        if (commitmentLvl > 0){
                            mirrorNode.sendSubCommit(sourceOperation.getJournalId(), (DatabaseOperation)sourceOperation);
                        }
                        continue;
                    } else if (operationType == 'r') {
                        // The new scope rules, which exclude the parked table, are installed
                        // before the table is unconfigured and the metadata is committed. If a
                        // context exists, it is then flagged so that its state change is applied
                        // without sending a change table state message.
                        SubscriptionScopeCheckingRules newRules = ((DdlParkOperation)sourceOperation).getRulesAfterParking();
                        getMirrorController().setScopeRulesForMirrorModerator(newRules);
                        DbTableName parkedTableName = ((DdlParkOperation)sourceOperation).getParkedTableName();
                        getMirrorController().unconfigureDynamicTable(metadataModel, parkedTableName);
                        metadataModel.commit();
                        
                        // mark the parked table so that no change table state message is sent for it
                        SubscribedTableContext subscribedTableContext = dbTableName2subscribedTableContextMap.get(parkedTableName);
                        if (subscribedTableContext != null) {
                            subscribedTableContext.setRequestedChangeTableState(ChangeTableState.PARKED_DO_NOT_SEND_CTS_MSG);
                            subscribedTableContext.checkAndModifyChangedTableState(metadataModel, mirrorNode);
                        }
                        continue;
                    }
                    
                    DataManipulationOperation dmlOp = (DataManipulationOperation)sourceOperation;

                    // Sending DDLs after sending the first DML operation for any heterogeneous product 
                    if (TsProperties.isHeterogeneousDdlSourceSupported()) {
                        // Called before every DML when heterogeneous DDL sources are supported, so
                        // column DDL already sent is handled before the next row change.
                        mirrorNode.handleColumnDdlsSentSinceFirstDml();
                    }

                    // will contain the target table contextId, number of operations and amount of data; 
                    // after the data is actually processed we will increment its stats.
                    SubscribedTableContext subscribedTableContext = getOrCreateSubscribedTableContext(dmlOp); // TODO - move perf counts somewhere else
                    // The TableOperation overload creates a dynamic context when none exists, so
                    // it does not return null here.
                    assert subscribedTableContext != null;
                    // A DML is replicated only when the table replicates DML, is not parked, and
                    // is either not loaded while mirroring or this operation lies past the point
                    // where the load started. Otherwise it is dropped without touching any
                    // counter.
                    if ((subscribedTableContext.getReplicateDML()) && (!subscribedTableContext.isParked())
                            && ((subscribedTableContext.getLoadWhileMirrorType() == LoadWhileMirrorType.NONE)
                                    || subscribedTableContext.pastBeginTableLoadStartWhileMirroring(dmlOp
                                            .getJournalId(), dmlOp.getBookmark(), metadataModel, getMirrorNode()))) {

                        // This table is replicated - Create instance of data manipulation operation
                        subscriptionOperation = mirrorNode.getSubscriptionOperation();
                        // pass the reference to the mirror table
                        subscriptionOperation.init(subscribedTableContext, dmlOp); // references the operation just read (not copied!)
                        // A new session for each replicated operation; evaluation releases it in
                        // finally only if it was grabbed.
                        lazyMetadataSession = new LazyMetadataSession();							

                        // Increment scraper counts
                        switch (operationType) {
                            // Pre-filter counts are taken before any filtering, so they include
                            // rows later dropped by row selection, history filtering or no-op
                            // detection. T operations are not counted here.
                            case 'I' :
                                subscribedTableContext.incrSourcePreFilterInsert();
                                break;
                            case 'U' :
                                subscribedTableContext.incrSourcePreFilterUpdate();
                                break;
                            case 'D' :
                                subscribedTableContext.incrSourcePreFilterDelete();
                                break;
							case 'T' :
								break;
                        }

                        // Update and reset the counters for the scraped 'sending' operation.
                        switch (operationType) {
                            // I, U and D update per-table statistics with the scraped byte count
                            // and then go through filtering. T skips filtering and derived columns
                            // and is sent as is.
                            case 'I' :
                            case 'U' :
                            case 'D' :
                                subscribedTableContext.updateOperationsStatistics(1, dmlOp.getDataBytesCount());

                                // TODO_? may be this counter should increment when opType is U and we have derived expressions and no incoming columns for that table are critical    
                                if (subscribedTableContext.hasRowSelectionExpression() || subscribedTableContext.hasDerivedColumns()) {
                                    ++NumRowsWithDerivedExpressions;
                                }

                                // An update is dropped as a no-op only when the table has no
                                // derived columns and no checked column differs. With derived
                                // columns every update is sent, because the check does not
                                // evaluate them.
                                if (operationType == 'U' && !subscribedTableContext.hasDerivedColumns()
                                		&& !isCriticalColumnChanged(subscriptionOperation))
                                {
                                    ++NumRowsFiltered;
                                    ++NumRowsFilteredByUpdateNoOp;
                                }
                                else { // send Insert, Update, or Delete

                                    // Database Select
                                    if (operationType != 'D') {
                                        // Deletes skip the database select; inserts and updates
                                        // may need special column values fetched from the source
                                        // table.
                                        extractSpecialColumns(subscriptionOperation);
                                    }

                                    // Row selection runs before history filtering. Both may set
                                    // the filtered type to 0, and row selection may also turn an
                                    // update into an insert or a delete.
                                    applyRowSelectionCriteria(subscriptionOperation);
                                    applyHistoryTableFiltering(subscriptionOperation);
                                    
                                    // A type of 0 marks the operation as filtered out. Derived
                                    // columns are computed only for operations that survive.
                                    if (subscriptionOperation.getOperationType() != (char)0) {
                                        calculateDerivedColumns(subscriptionOperation);
                                        // The UTC offset is sent at most once, taken from the
                                        // first surviving operation's timestamp, and only when the
                                        // target has no time zone support.
                                        if (!hasTimeZoneSupport && !isUtcOffsetChecked) {
                                            mirrorNode.sendUTCOffset(subscriptionOperation.getTimestamp());
                                            isUtcOffsetChecked = true;
                                        }
                                        sendDmlOperation(subscriptionOperation);
                                        firstOperationInThisTransaction = false;
                                    }
                                    else { // filtered
                                        ++NumRowsFiltered;
                                        ++NumRowsFilteredByUserExpression;
                                    }
                                }
                                break;
                            case 'T' :
                                // Byte statistics are read from the source operation; the
                                // operation is then sent unfiltered.
                                subscribedTableContext.updateOperationsStatistics(1, sourceOperation.getDataBytesCount());
                                sendDmlOperation(subscriptionOperation);
                                firstOperationInThisTransaction = false;
								break;
                            default :
                                // should never happen
                                throw new NecessityException("Unknown event " + operationType);						 
                        } //case            
                    }                    
                } catch (InternalSQLException sqe) {	// InternalSQLException must precede SQLException
                    // Each checked failure is logged according to its kind and followed by
                    // stopOnError. Nothing here breaks the loop directly; it ends when a stop
                    // request is seen at the top or an exception escapes.
                    handleCdcException(sqe.getCdcException());
                    stopOnError();
                } catch (SQLException sqe) {
                    handleSQLException(sqe);
                    stopOnError();                    
                } catch (DEParseException e) {
                    handleCdcException(e);
                    stopOnError();
                } catch (EvaluationNonFatalException e) {
                    handleCdcException(e);
                    stopOnError();
                } catch (EvaluationFatalException e) {
                    handleCdcException(e);
                    stopOnError();
                } catch (IOException e) {
                    handleIoException(e);
                    stopOnError();
                } catch (DataParseException e) {
                    handleCdcException(e);
                    stopOnError();
                } catch (com.galtetix.ts.jdbcagent.message.AgentException e) {
                    handleCdcException(e);
                    stopOnError();
                } catch (CdcConfigurationException e) {
                    handleCdcException(e);
                    stopOnError();
                } finally {
                    // The operation obtained from mirrorNode.getSubscriptionOperation references
                    // the scraped operation rather than copying it. Resetting it after every
                    // iteration, including failed ones, drops those references.
                    if (subscriptionOperation != null) {
                        subscriptionOperation.reset();
                    }
                }

            } // end of main loop
        } catch (StopOnErrorException ex) {
            handleCdcException(ex);
            stopOnError();		  
        } catch (ForcefulTerminationException ex) {
            // stopOnError is skipped when an immediate or abort stop is already pending.
            handleCdcException(ex);
            if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
                stopOnError();
            }
        } catch (WaitBrokenException e) {
        } finally {
            // The completion code is 0 unless an immediate or abort stop is pending when the
            // method exits.
            if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
                getMirrorController().setPipelineCompletionCode(0);
            } else {
                getMirrorController().setPipelineCompletionCode(1);
            }
        }
        // Called only after a normal exit through the catch clauses; an unchecked exception leaves
        // replicationEndingEvent uncalled.
        mirrorNode.replicationEndingEvent();
    }
    
    /**
     * For view.
     * @return Copy of the list of all current subscribed tables.
     */
    public ArrayList<SubscribedTableContext> getSubscribedTableContexts() {
        // The map size read outside the lock is only a capacity hint. The values are copied under
        // the lock, so callers on other threads get a consistent snapshot.
        ArrayList<SubscribedTableContext> result = new ArrayList<>(dbTableName2subscribedTableContextMap.size());
        synchronized (subTableContextMapLock) {
            result.addAll(dbTableName2subscribedTableContextMap.values());
        }
        return result;
    }
    
    /**
     * If table contexts does not exist for the given name, it returns null.
     * @param p_DbTableName
     * @return 
     */
    public SubscribedTableContext getSubscribedTableContext(DbTableName p_DbTableName) {
        // Looks only in the main map; contexts still waiting in subTableContextsToAddMap are not
        // returned.
        SubscribedTableContext subTableContext;
        synchronized (subTableContextMapLock) {
            subTableContext = dbTableName2subscribedTableContextMap.get(p_DbTableName);
        }
        return subTableContext;
    }

    /**
     * If no SubscribedTableContext exists for this table name, a static or dynamic one is created
     * and queued to be added by the main thread.
     * returned value can be null if the table is not known or does not yet exist in the source DB.
     * @param p_DbTableName
     * @return
     */
    public SubscribedTableContext getOrCreateSubscribedTableContext(DbTableName p_DbTableName) {
        // Checks the main map, then the pending map, then builds a context from metadata. All of
        // this, including the metadata queries and structure capture, runs while holding the lock,
        // so the main thread's map updates wait for it. A new context is only queued. The main
        // thread moves it into the main map through the TableOperation overload or
        // checkAndModifyChangedTableState, and only then notifies mirrorNode.
        synchronized (subTableContextMapLock) {
            SubscribedTableContext subTableContext = dbTableName2subscribedTableContextMap.get(p_DbTableName);
            if (subTableContext == null) {
                // probably a newly added table that the main thread has not taken yet
                subTableContext = subTableContextsToAddMap.get(p_DbTableName);
            }

            if (subTableContext == null) {
                // An unknown table name returns null and queues nothing.
                TableNamesIdentity tableIdentity = metadataModel.getTableNamesIdentityModel().queryByName(
                        p_DbTableName.getSchemaName(), p_DbTableName.getTableName(), "P");
                if (tableIdentity == null) {
                    // Table does not exist.
                    return null;
                }
                int tableId = tableIdentity.getTableId();

                TsTargets tsTarget = metadataModel.getTsTargetsModel().queryBySubName(getSubscriptionName());
                int subscriptionId = tsTarget.getTgtid();
                TsTgtTables tsTgtTable = metadataModel.getTsTgtTablesModel().queryByTargetIdTableId(
                        subscriptionId, tableId);

                // A row in the target tables model means the table is statically mapped. Only rows
                // with repl type "J" produce a context; other repl types return null with nothing
                // queued.
                if (tsTgtTable != null) { // static table
                    if (tsTgtTable.getRepltype().equals("J")) { // is the table flagged for mirroring?
                        SubscribedTableDM subTableDM = new SubscribedTableDM();
                        try {
                            // Create the subscribed table context ie. the mirror DM
                            subTableContext = new SubscribedTableContextStatic(metadataModel, subscriptionId, tableId, subTableDM,
                                    subscriberProxy, tsTgtTable);
                            subTableDM.loadHistoryTableForTarget((SubscribedTableContextStatic) subTableContext, metadataModel,
                                    subscriptionId, tableId, subscriberProxy, tsTgtTable);
                            // These will be added by main thread
                            subTableContextsToAddMap.put(p_DbTableName, subTableContext);
                        } catch (CdcException cdce) {
                            // A CdcException is only traced and the context is not queued.
                            Trace.traceAlways(cdce);
                        }
                    }
                } else { // create dynamic table context
                    // check if table exists
                    boolean tableExists = true;
                    // Tables without a target tables row are treated as dynamic. Any CdcException
                    // while capturing the current structure is taken to mean the table does not
                    // exist, and null is returned.
                    ScrapedTableContextStorage stcs = ScrapedTableContextStorage.getInstance();
                    ScrapedTableContext stc = null;
                    try {
                        LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory().
                                createContext(LatestBookmarkEvent.CAPTURE_TABLE_HISTORY, p_DbTableName);
                        stc = stcs.captureTableStructureAtomic(p_DbTableName, latestBookmarkContext);
                    } catch (CdcException ce) {
                        // Table does not exist.
                        tableExists = false;
                    }

                    if (tableExists) {
                        // The status character starts at '3' and becomes '0' when the table has a
                        // current parked entry for this subscription.
                        char tableStatus = '3';
                        SrcDynamicParkedTablesModel parkedTables_persistence = metadataModel
                                .getSrcDynamicParkedTablesModel();
                        ArrayList<SrcDynamicParkedTables> parkedTableList = parkedTables_persistence
                                .queryBySubscriptionIdAndCurrentAndTableId(subscriptionId, true, tableId);
                        if (parkedTableList.size() > 0) {
                            tableStatus = '0';
                        }
                        subTableContext = new SubscribedTableContextDynamic(subscriptionId, tableId, subscriberProxy, stc,
                                false, true, tableStatus);
                        
                        // These will be added by main thread
                        subTableContextsToAddMap.put(p_DbTableName, subTableContext);
                    }
                }
            }
            return subTableContext;
        }
    }

    public SubscribedTableContext getOrCreateSubscribedTableContext(TableOperation p_TableOperation)
            throws ForcefulTerminationException {
        // Main-thread lookup used for every DML and column DDL. It first promotes a context queued
        // by another thread, announcing it and aborting if the target rejects its table id. Static
        // contexts are checked once for critical DDL changes and, with DDL resiliency, replaced by
        // a clone when the operation carries a different scraped structure. Dynamic contexts are
        // cloned on a structure change or created when unseen, then stored and announced to the
        // target.
        DbTableName dbTableName = p_TableOperation.getDbTableName();
        
        SubscribedTableContext subscribedTableContext = dbTableName2subscribedTableContextMap.get(dbTableName);

        if (subscribedTableContext == null) {
            synchronized (subTableContextMapLock) {
                // remove rather than get, so a queued context is promoted exactly once;
                // checkAndModifyChangedTableState does the same for the whole queue.
                subscribedTableContext = subTableContextsToAddMap.remove(dbTableName);
                if (subscribedTableContext != null) {
                    dbTableName2subscribedTableContextMap.put(dbTableName, subscribedTableContext);
                }
            }

            // if we have added new (on the fly created) subscribedTableContext, notify mirror node
            if (subscribedTableContext != null) {
                mirrorNode.newSubscribedTableContextEvent(subscribedTableContext);
                boolean targetAcceptedTableId = mirrorNode.tableIdAssignedEvent(subscribedTableContext);
                if (!targetAcceptedTableId) { // important to abort immediately - no refresh for this table
                    throw new ForcefulTerminationException(new LocalizableString(
                            ResourceKey.ModeratorBase_ReportTableIdNotConfirmed, new String[] { TransformationServerProduct
                                    .getProductName(), dbTableName.getFullTableName() }));
                }
                mirrorNode.negotiateBetweenSourceAndTarget(subscribedTableContext);
            }
        }

        // Whenever we want to ignore all DMLs for this table
        if (subscribedTableContext != null && subscribedTableContext.isParked()) {
            // Parked tables return early, skipping the critical change check and the table id
            // resend; the main loop then drops their DML.
            return subscribedTableContext;
        }

        // Check if this operation belongs to the correct table version
        if (subscribedTableContext != null && subscribedTableContext.isStaticallySubscribedTable()) {
            SubscribedTableContextStatic subscribedTableContextStatic = (SubscribedTableContextStatic) subscribedTableContext;
            // verifyNoCriticalTableChange records success on the context, so the database check
            // runs once per context.
            verifyNoCriticalTableChange(subscribedTableContextStatic);
            
            if (PrereleaseInfo.isDDLResiliencyEnabled()) {
                // Identity comparison: a different ScrapedTableContext object means the scraper
                // has seen a new structure. The context is cloned rather than changed in place,
                // and the clone replaces the map entry.
                if (subscribedTableContext.getScrapedTableContext() != p_TableOperation.getScrapedTableContext()) {
                    subscribedTableContextStatic = subscribedTableContextStatic.clone();
                    // make sure that the table id is resent
                    subscribedTableContextStatic.setDynamicTableIdReported(false);
                    subscribedTableContextStatic.setScrapedTableContext(p_TableOperation.getScrapedTableContext());
                    subscribedTableContextStatic.reloadTableAndColumnData();
                    subscribedTableContextStatic.resetNumColumnSelected();
                    subscribedTableContext = subscribedTableContextStatic;
                    synchronized (subTableContextMapLock) {
                        dbTableName2subscribedTableContextMap.put(dbTableName, subscribedTableContext);
                    }
                }
            }
            
            // Called on every static lookup. For a clone whose reported flag was just cleared,
            // this resends the table id before the next DML.
            mirrorNode.ensureDynamicTableIdSent(subscribedTableContext);
            
            return subscribedTableContext;
        }

        boolean newDynamicTable = false;

        // If the dynamic table changed its structure, use a new context for the new structure
        if (subscribedTableContext != null
                && subscribedTableContext.isDynamicallySubscribedTable()
                && subscribedTableContext.getScrapedTableContext() != p_TableOperation.getScrapedTableContext()) {
            // Cloned like the static case. The replaced context is stored and announced below
            // through newDynamicTable.
            SubscribedTableContextDynamic subTableContextDynamic = (SubscribedTableContextDynamic) subscribedTableContext;
            subTableContextDynamic = subTableContextDynamic.clone();
            // make sure that the table id is resent
            subTableContextDynamic.setDynamicTableIdReported(false);

            subTableContextDynamic.setScrapedTableContext(p_TableOperation.getScrapedTableContext());
            subTableContextDynamic.reloadTableAndColumnData();
            subTableContextDynamic.resetNumColumnSelected();
            
            subscribedTableContext = subTableContextDynamic;
            newDynamicTable = true;
        }

        // Create a context for a newly seen dynamic table
        if (subscribedTableContext == null) {
            // The DDL-only flag comes from the current scope rules and the created-table flag from
            // metadata; the status character starts at '3'.
            newDynamicTable = true;
            
            ScopeCheckingRules scopeRules = getMirrorController().getScopeRulesForMirrorModerator();

            String schemaName = dbTableName.getSchemaName();
            String tableName = dbTableName.getTableName();
            ScopeType tableScope = scopeRules.getTableScope(schemaName, tableName);
            
            TableNamesIdentity tableIdentity = TableNamesIdentityModel.getOrCreateTableNamesIdentity(schemaName,tableName, "P");
            int tableId = tableIdentity.getTableId();
            
            // create new dynamic table
            subscribedTableContext = new SubscribedTableContextDynamic(getTgtID(), tableId, subscriberProxy,
                    p_TableOperation.getScrapedTableContext(),
                    (tableScope == ScopeType.DDL_ONLY),
                    metadataModel.getSrcCreatedTablesModel().isCreateTableSent(subscriberProxy.getTgtID(), dbTableName), 
                    '3'); 
        }         

        // Both cloned and brand-new dynamic contexts are stored and announced. The new structure
        // is sent only when the table replicates DML, and only after confirming that the
        // capability exchange allowed DDL replication; otherwise a NecessityException is thrown.
        if (newDynamicTable) {
            synchronized (subTableContextMapLock) {
                dbTableName2subscribedTableContextMap.put(dbTableName, subscribedTableContext);
            }
            mirrorNode.newSubscribedTableContextEvent(subscribedTableContext);
            
            if (subscribedTableContext.getReplicateDML()) {
                if (!subscriberProxy.getReplicationProperties().isDdlReplicationEnabled()) {
                    throw new NecessityException("The caps exchange reports that DDL is not supported however we have dynamic tables that CDC is about to send to the target. " + subscribedTableContext.getScrapedTableContext().getDbTableName());
                }
                mirrorNode.handleNewDynamicTableStructure(subscribedTableContext);
            }
        }
        return subscribedTableContext;
    }

    /**
     * Reads the first byte of the LOB column's after image and converts it with
     * LobLocator.fromByte. A column that was not scraped, or has null bytes, counts as NOT_INLINE.
     * The read fills afterImageBytes, overwriting its previous contents.
     */
    private LobLocator getLobStorage(SubscriptionOperation p_SubscriptionOperation, SubscribedDbColumn p_SpecialColumn) {
        assert p_SpecialColumn.getTsDatatype().isLob();

        // Check if lob storage changed
        ColumnMetadata scrapedColumnContext = p_SubscriptionOperation.getScrapedColumnData(p_SpecialColumn, false,
                afterImageBytes);
        LobLocator storage = LobLocator.NOT_INLINE;
        if (scrapedColumnContext.isScraped()) {
            byte[] bytes = afterImageBytes.getBytes();
            if (bytes == null) {
                storage = LobLocator.NOT_INLINE;
            } else {
                byte lobStorage = bytes[afterImageBytes.getOffset()];
                storage = LobLocator.fromByte(lobStorage);
            }
        }
        return storage;
    }

    /**
     * For UPDATE operations we need to determine if a critical column changed.
     * the calculation is done on top of the ScrapedData which holds all of the
     * ScrapedColumns and their values.
     * If the table has critical columns only those are checked, otherwise all columns are checked.
     * 
     * an optimization would be to calculate the derived expression before and after the change and make sure the result has changed  
     * 
     * @param p_ScrapedData
     * @return true if a checked column changed
     * @throws DEParseException 
     */
    private boolean isCriticalColumnChanged(SubscriptionOperation p_ScrapedData) throws DEParseException {
    	// Returns at the first difference found. When the table has critical columns only those
    	// are examined, otherwise every column. Special columns count as changed unless they are
    	// LOBs whose locator is NOT_CHANGED; ordinary columns are compared byte by byte between
    	// images. For example, an update that touches only a non-critical column of a table with
    	// critical columns returns false, and the main loop drops it.
    	SubscribedTableContext subscribedTableContext = p_ScrapedData.getSubscribedTableContext();
    	boolean hasCriticalColumns = subscribedTableContext.hasCriticalColumns();
    	
		// go over the scraped columns, find critical columns and compare values before/after
		for (SubscribedDbColumn column : subscribedTableContext.getDbTableColumns()) {
			if (hasCriticalColumns && !column.isCritical()) {
				continue;
			}

			if (column.isSpecialColumn()) {
                if (column.getTsDatatype().isLob()) { // for LOBs check if locator changed
                    LobLocator storage = getLobStorage(p_ScrapedData, column);
                    if (LobLocator.NOT_CHANGED == storage) {
                        continue; // LOB was not changed at Source DB
                    }
                }

				// any other special column counts as changed
                return true;
			} else {
		        // No byte comparison is needed when the operation reports the after image as
		        // identical to the before image.
		        if (p_ScrapedData.isAfterImageSameAsBefore(column)) {
		            // optimization: don't compare if after image is the same as before image
					continue;
				}
		        // Both images are copied into the shared buffers and compared as byte regions, so
		        // equal values with equal encodings compare equal.
		        p_ScrapedData.getScrapedColumnData(column, false, afterImageBytes);
		        p_ScrapedData.getScrapedColumnData(column, true, beforeImageBytes);
		        if (!afterImageBytes.dataEquals(beforeImageBytes)) {
					return true;
                }
			}
		}
		
		// no critical column has changed so far 
        return false;
	}

    /**
     * Logs the I/O failure against the target; the caller follows with stopOnError.
     */
    private void handleIoException(IOException e) {
        EventLogger.logSourceEvent(EventType.CDC_MIRRORING_EXCEPTION, null, TSUtils.getLocalizableExceptionMessage(e), subscriberProxy.getTgtName(), e, getClass());
    }

    /**
     * This method checks if there are any LOB/DATALINK columns in the table we just got the operation for.
     * If there are, AND the operation in question doesn't have their value (an after image for a LOB could just not be available) it will obtain them
     * by performing a database select using their PKs and fill in the value in the op.
     * 
     * @param p_ScrapedData
     * @throws SQLException
     * @throws ForcefulTerminationException
     */
    private void extractSpecialColumns(SubscriptionOperation p_ScrapedData) throws SQLException, ForcefulTerminationException, DEParseException {
        // Works in two passes. The first decides whether a database select is needed: any non-LOB
        // special column forces one, and a LOB forces one when its after image is not inline, or
        // when it is unchanged but its required flags have the 4 bit set or the table is in an
        // active refresh. The second runs one query and fills every special column of the
        // operation from it, or with defaults or nulls when no row came back.
        SubscribedTableContext subscribedTableContext = p_ScrapedData.getSubscribedTableContext();
        if (subscribedTableContext.hasSpecialColumns()) {
            boolean executeTheQuery = false;
            for (SubscribedDbColumn column : subscribedTableContext.getDbTableColumns()) {
                if (!column.isSpecialColumn())
                    continue;

                if (!column.getTsDatatype().isLob()) {
                    // Special column type that always requires a database select
                	executeTheQuery = true;
                	break;
                }

                LobLocator storage = getLobStorage(p_ScrapedData, column);
                if (storage == LobLocator.NOT_CHANGED) {
                    // Bit test on the column's required flags, combined by OR with the active
                    // refresh check; either one alone triggers the select.
                    if (4 == (4 & column
                            .getRequiredFlags())
                            || subscribedTableContext.inActiveRefresh(p_ScrapedData.getJournalId(),
                                    p_ScrapedData.getBookmark(), metadataModel, getMirrorNode())) {
                        // The LOB is unchanged but its after image value is required,
                        // or the table is in an active refresh state.
                        executeTheQuery = true;
                        break;
                    }
                } else if (storage == LobLocator.NOT_INLINE) {
                	executeTheQuery = true;
                	break;
                }
            } // for

            if (!executeTheQuery) {
            	return;
            }

            ++SpecialColumnsDatabaseSelect;
            
            // At most one query per operation; a null result means no matching row was found.
            ResultSet resultSet = p_ScrapedData.queryForSpecialColumns();

            // No row was selected: fill the special columns with default values or nulls
            if (resultSet == null) {
                // Types based on a database select that are not nullable get a default value;
                // every other special column is set to null.
                for (SubscribedDbColumn column : subscribedTableContext.getSubscribedDbTableColumns()) {
                    if (column.isSpecialColumn()) {
                        DataExtractor dataExtractor = column.getDataExtractor();
                        ReusableDataWrapper data = column.getDataWrapper(dataExtractor);
                        if (column.getTsDatatype().getSupportInformation().isDatabaseSelectBased() && 
                                !column.isNullable()) {
                            data.setDefaultValue();
                        } else {
                            data.setNull();
                        }
                        // TODO - have following three rows as a utility of p_ScrapedData 
                        int columnIndex = column.getSpecialColumnIndex();
                        p_ScrapedData.setSpecialColumnDataWrapper(data, columnIndex);
                    }
                }
                return;
            }

            for (SubscribedDbColumn column : subscribedTableContext.getSubscribedDbTableColumns()) {
                if (column.isSpecialColumn()) {
                    DataExtractor dataExtractor = column.getDataExtractor();
                    ReusableDataWrapper data = column.getDataWrapper(dataExtractor);
                    // TODO - have following three rows as a utility of p_ScrapedData 
                    int columnIndex = column.getSpecialColumnIndex();
                    // The same special column index is used to read the result set and to place
                    // the value on the operation, so the query's column order must follow those
                    // indexes.
                    dataExtractor.populateDataFromResultSet(data, resultSet, columnIndex);
                    p_ScrapedData.setSpecialColumnDataWrapper(data, columnIndex);
                }
            }
            return;
        }
    }
    
    /**
     * Evaluates each selected derived column into slot derivedColumnNumber of the before and after
     * arrays. The slot advances only for selected columns, so the arrays are indexed by selection
     * order. Non-fatal evaluation errors keep the value carried by the exception; fatal ones are
     * reported to the table context with the image as debug text and rethrown. The session is
     * released and the elapsed and CPU time added in finally.
     */
    private void calculateDerivedColumns(SubscriptionOperation p_ScrapedData) throws EvaluationFatalException, SQLException, DEParseException {
    	long startElapsed = System.currentTimeMillis();
    	long startCpu = threadMXBean.getCurrentThreadCpuTime();
        SubscribedTableContext subscribedTableContext = p_ScrapedData.getSubscribedTableContext();
        if (subscribedTableContext.hasDerivedColumns()) {
        	try {
	            int derivedColumnNumber = 0;
	            boolean deRequireConnection = false;
	            boolean deHasUserFunc = false;
	            for (SubscribedDerivedColumn column : 
                        subscribedTableContext.getDerivedColumns()) {
	                if (!column.isSelected()) // skip derived columns that are not selected
	                    continue;
	                
                    DerivedExpression de = column.getCompiledExpression();
                    if (de.hasUserFunc()) {
	                    deHasUserFunc = true;
	                }
	                if (de.requireConnection()) {
	                    deRequireConnection = true;
	                }
	                
	                Object obj = null;
	                char opType = p_ScrapedData.getOperationType();
	                // && binds tighter than ||: a delete always evaluates the before image, and
	                // any other operation does so only when the column evaluates both images and a
	                // before image exists.
	                if (opType == 'D' || column.isEvalFrequencyBoth() && p_ScrapedData.hasBeforeImage()) {
		                try {
		                    obj = de.evaluate(p_ScrapedData.getBeforeImageDerivedExpressionDataSource(lazyMetadataSession),
                                    DEDataFieldState.BEFORE, getDerivedExpressionSubscribedTableLookup()).evalAsObject();
	                    } catch (EvaluationNonFatalException e) {
                            obj = e.getObject();
                        } catch (EvaluationFatalException e) {
                            String keyValuePairs = p_ScrapedData.getBeforeImageAsDebugString();
                            subscribedTableContext.handleException(keyValuePairs, e, column.getExpression());
                            throw e;
                        }
		            }
		            // Written every time; when no before evaluation happened the slot gets null.
		            p_ScrapedData.getDerivedColumnDataBefore()[derivedColumnNumber] = obj;
	                obj = null;
	                if (p_ScrapedData.hasAfterImage()) {
		                try {
		                    obj = de.evaluate(p_ScrapedData.getAfterImageDerivedExpressionDataSource(lazyMetadataSession), 
                                    DEDataFieldState.AFTER, getDerivedExpressionSubscribedTableLookup()).evalAsObject();
	                    } catch (EvaluationNonFatalException e) {
                            obj = e.getObject();
                        } catch (EvaluationFatalException e) {
                            String keyValuePairs = p_ScrapedData.getAfterImageAsDebugString();
                            subscribedTableContext.handleException(keyValuePairs, e, column.getExpression());
                            throw e;
                        }
		            }
					p_ScrapedData.getDerivedColumnDataAfter()[derivedColumnNumber] = obj;
	                ++derivedColumnNumber;
	            }
	            // Counted once per row, not per column, however many derived columns need a
	            // connection or use user functions.
	            if (deRequireConnection)
	                ++NumRowsWithDB;
	            if (deHasUserFunc)
	                ++NumRowsWithUE;
        	}
        	finally {
    	    	// Released only if an evaluation grabbed the session; the same release happens in
    	    	// applyRowSelectionCriteria.
    	    	if (lazyMetadataSession.isMetadataSessionGrabbed()) {
    	    		lazyMetadataSession.releaseMetadataSession();
    	    	}
            	EvaluateDerivedExpressionElapsed_ms += (System.currentTimeMillis() - startElapsed);
            	EvaluateDerivedExpressionCpu_ns += (threadMXBean.getCurrentThreadCpuTime() - startCpu);        		
        	}
        }
    }

    /**
     * Filtering when loading/mirroring tables that are Db2-Temporal History type.
     * @param p_SubscriptionOperation
     */
    private void applyHistoryTableFiltering(SubscriptionOperation p_SubscriptionOperation) {

        if (!TransformationServerProduct.supportsTemporalTable()) {
            return;
        }
        
        // Let the mirror node decide
        if (mirrorNode.applyHistoryTableFiltering(p_SubscriptionOperation)) {
            // The mirror node decides; a filtered operation gets type 0, which the main loop then
            // skips.
            p_SubscriptionOperation.setFilteredOperationType((char)0);
        }
    }
    
    /**
     * Evaluates the row selection expression on each image present; a missing image counts as not
     * selected. Timing is accumulated in finally like derived column evaluation. The operation
     * type is then adjusted: a delete is kept if its before image is selected and an insert if its
     * after image is, while an update is kept when both are selected.
     */
    private void applyRowSelectionCriteria(SubscriptionOperation p_SubscriptionOperation) throws EvaluationNonFatalException, EvaluationFatalException, SQLException {
        SubscribedTableContext subscribedTableContext = p_SubscriptionOperation.getSubscribedTableContext();
        if (subscribedTableContext.hasRowSelectionExpression()) {
        	long startElapsed = System.currentTimeMillis();
        	long startCpu = threadMXBean.getCurrentThreadCpuTime();
	        boolean beforeImageSelected = false;
	        boolean afterImageSelected = false;
        	try {
	        	if (p_SubscriptionOperation.hasBeforeImage())
	        		beforeImageSelected = subscribedTableContext.getCompiledRowSelectionExpression().evaluate(p_SubscriptionOperation.getBeforeImageDerivedExpressionDataSource(lazyMetadataSession), 
	                        getDerivedExpressionSubscribedTableLookup()).evalAsBoolean();
	        	if (p_SubscriptionOperation.hasAfterImage())
	        		afterImageSelected = subscribedTableContext.getCompiledRowSelectionExpression().evaluate(p_SubscriptionOperation.getAfterImageDerivedExpressionDataSource(lazyMetadataSession), 
	                        	getDerivedExpressionSubscribedTableLookup()).evalAsBoolean();
        	}
        	finally {
        		if (lazyMetadataSession.isMetadataSessionGrabbed()) {
        			lazyMetadataSession.releaseMetadataSession();
        		}
            	EvaluateDerivedExpressionElapsed_ms += (System.currentTimeMillis() - startElapsed);
            	EvaluateDerivedExpressionCpu_ns += (threadMXBean.getCurrentThreadCpuTime() - startCpu);
        	}
	        // The inversion applies after the defaults, so under ROW_OMITTED a missing image
	        // counts as selected.
	        if (subscribedTableContext.getSelectionType() == RowSelection.ROW_OMITTED) {
	        	beforeImageSelected = !beforeImageSelected;
	        	afterImageSelected = !afterImageSelected;
	        }
	        // For updates: neither selected filters the operation, only the after image selected
	        // turns it into an insert, and only the before image selected turns it into a delete.
	        // For example, an update moving a row into the selection (before false, after true) is
	        // sent as an insert.
	        switch (p_SubscriptionOperation.getOperationType()) {
	    		case 'D':
	                if (!beforeImageSelected) {
	                	p_SubscriptionOperation.setFilteredOperationType((char)0);
	                }
	    			break;
	    		case 'I':
	                if (!afterImageSelected) {
	                	p_SubscriptionOperation.setFilteredOperationType((char)0);
	                }
	    			break;
	    		case 'U':
	                if (!beforeImageSelected && !afterImageSelected) {
	                	p_SubscriptionOperation.setFilteredOperationType((char)0);
	                } else if (!beforeImageSelected) {
	                	p_SubscriptionOperation.setFilteredOperationType('I');
	                } else if (!afterImageSelected) {
	                	p_SubscriptionOperation.setFilteredOperationType('D');
	                }
	    			break;
				default:
	                // Only I, U and D reach row selection; T bypasses it in the main loop.
	                throw new NecessityException(p_SubscriptionOperation.getOperationType());
	        }            
        }
    }

    /**
     * Send the prepared subscription operation to the target system and updates statistics.
     * 
     * @param p_SubscriptionOperation
     */
    private void sendDmlOperation(SubscriptionOperation p_SubscriptionOperation) throws SQLException, IOException, ForcefulTerminationException, com.galtetix.ts.jdbcagent.message.AgentException, DEParseException, CdcConfigurationException, EvaluationFatalException, DataParseException {
        // Sends one prepared operation, updates the success or failure counters, then streams any
        // LOB values the node left out of the main message.
        if (CompatibleTrace.isOn()) {
            CompatibleTrace.trace(p_SubscriptionOperation.toString());
        }
        
        char operationType = p_SubscriptionOperation.getOperationType();
        List<Lob> remainingLobs = new ArrayList<Lob>();
        // mirrorNode fills remainingLobs with the LOB values it did not send inline; they are
        // streamed after the row itself.
        int fragmentsSent = mirrorNode.sendDmlOperation(p_SubscriptionOperation, remainingLobs);
        NumFragmentedSent += fragmentsSent;

        // Success is judged by mirrorNode's state after the send. T operations update neither
        // counter set.
        if (mirrorNode.success()) {
            switch (operationType) {
                case 'I' :
                    ++NumInsertsSentSuccess;
                    break;
                case 'U' :
                    ++NumUpdatesSentSuccess;
                    break;
                case 'D' :
                    ++NumDeletesSentSuccess;
                    break;
            }
        } else {
            switch (operationType) {
                case 'I' :
                    ++NumInsertsSentFail;
                    break;
                case 'U' :
                    ++NumUpdatesSentFail;
                    break;
                case 'D' :
                    ++NumDeletesSentFail;
                    break;
            }
        }

        // Each LOB is streamed and then closed, whether or not the node reported success for the
        // row.
        if (remainingLobs.size() > 0) {
            for (Lob lob : remainingLobs) {
                sendLob(lob);
                lob.close();
            }
        }
    }
    
    /**
     * Uses its own buffer so the shared afterImageBytes is left untouched. Fragments are sent
     * until the last one goes out or a send fails; a failure ends the loop early without an error
     * here.
     */
    private void sendLob(Lob lob) throws SQLException, IOException {
        ByteArrayRegion afterImageBytes = new ByteArrayRegion();
        boolean lastFragment;
        boolean success;
        do {
            lastFragment = lob.getNextFragment(afterImageBytes);
            BytesTranslated += lob.getBytesTranslated();
            success = mirrorNode.sendLob(lob, afterImageBytes, lastFragment);
        } while (success && !lastFragment);
    }
    
    /**
     * Copies the proxy's static contexts into a new list, so later changes to the proxy's
     * collection do not alter it.
     */
    private void loadStaticallyMappedTablesFlaggedForMirroring() {
        // Load the list of different tables which should be mirrored.
        staticTableContextList = new ArrayList<SubscribedTableContextStatic>();
        staticTableContextList.addAll(subscriberProxy.getMirroredStaticTables());
    }

    /**
     * every time we start a subscription we need to check if the rules have changed.
     * there are several things we need to do if they have:
     * 
     * 1. tables that are no longer described by the rules are unconfigured
     * 2. tables that need to be refreshed are refreshed
     * 3. the rules are moved to non-current
     * 
     * @return false if a stop was requested
     * @throws CdcException 
     * @throws SQLException 
     */
    private boolean evaluateRulesAndRefresh() throws CdcException, SQLException {
        // Uses its own customer connection and metadata model, both closed in finally. The model
        // is rolled back unless the method reaches its end, so early returns for stop requests and
        // exceptions discard uncommitted work, while the intermediate commits remain. The rules
        // changed flag is cleared only through cleanupRulesAfterStart, so an early return leaves
        // it set for the next start.
        String subName = getSubscriptionName();

        CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
        CustomerDbConnectionLayer dbConnection = DBConnectionsFactory.createDBConnection(customerDatabaseParams);
        
        Connection connection = null;
        // A model private to this evaluation. Several helpers called below, such as
        // addTablesToRefreshOrder, resetRulesModifiedFlag's callers and describeAndRefreshTable,
        // also use the moderator's metadataModel field.
        MetadataModel metadataModel = new MetadataModel();
        boolean rollbackRequired = true;
        try {
            connection = dbConnection.getConnection();
            
            TsTargets tsTargets = metadataModel.getTsTargetsModel().queryBySubName(subName);
            if (tsTargets == null) {
                throw new NecessityException("Subscription not found: " + subName);
            }
            int scraperId = tsTargets.getTgtid();

            TsTargetsModel tsTargets_persistence = metadataModel.getTsTargetsModel();
            TsTargets tsTarget = tsTargets_persistence.queryBySubId(getTgtID());
            
            SubscriptionScopeCheckingRules currentScopeChecker = getMirrorController().getScopeRulesForMirrorModerator();

            // Build a scope checking rule set based on the previous rule sets
            SubscriptionScopeCheckingRules previousScopeChecker = ScopeCheckingRulesLoader.createForPreviousRuleSets(metadataModel, subName);

            // DDL handling is skipped when the environment cannot scrape DDL, or when neither the
            // current nor the previous rules contain dynamic rule sets.
            boolean skipDdlReplicationLogic;
            if (!TsEnvironment.getEnvironment().supportsDdlScraping()) {
                skipDdlReplicationLogic = true;
            } else {
                skipDdlReplicationLogic = (currentScopeChecker.getDynamicRuleSets().isEmpty() && previousScopeChecker.getDynamicRuleSets().isEmpty());
            }
            
            // A collector left over from an earlier refresh of this subscription is deregistered
            // before a new one may be registered below.
            TableRefreshCollector collector = TableRefreshCollector.getCollector(getSubscriptionName());
            if (collector != null) {
                TableRefreshCollector.deregisterCollector(collector);
            }
            
            MultiJournalBookmark listBookmark = null;
            if (tsTarget.getRuleschanged()) {
                if (!skipDdlReplicationLogic) {
                    logRulesChange();
                }
                
                EarliestBookmarkTracker ebTracker = EarliestBookmarkTracker.getInstance();
                
                ScrapedTableContextStorage stcs = ScrapedTableContextStorage.getInstance();
                // Without DDL logic the checkpoint is simply dropped. Otherwise the DDL filtering
                // history is persisted first under the storage lock when the scraper is in DDL
                // replication mode and a bookmark is valid, and then the checkpoint is dropped.
                if (skipDdlReplicationLogic) {
                    stcs.deleteCheckpoint(scraperId);
                }
                else {
                    MultiJournalBookmark mirrorBookmark = getSubscriberProxy().getRecoveryStatus().getMirrorBookmark();
                    synchronized (stcs.getLockObject()) {
                        // The checkpoint is persisted to the DDL filtering history only when the scraper
                        // is in DDL replication mode and the mirror bookmark is valid.
                        if (stcs.hasCheckpoint(scraperId) && 
                                SrcScraperModeModel.getMode(scraperId) == SrcScraperModeModel.Mode.DDL_REPLICATION
                                && mirrorBookmark.isAnyValid()) {
                            stcs.persistHistory(scraperId, mirrorBookmark.getCurrentPosition(), 
                                    mirrorBookmark.getCommitPosition());
                        }
                        
                        stcs.deleteCheckpoint(scraperId);
                    }

                    // When not every journal bookmark is valid and dynamic rules exist, the list
                    // bookmark is moved to the current log position; it is saved to the recovery
                    // status further down.
                    if (!mirrorBookmark.isAllValid()) {
                        if (!currentScopeChecker.getDynamicRuleSets().isEmpty()) {
                            LogConfig logConfig = LogConfigFactory.getLogConfig(customerDatabaseParams, getSubscriptionName(), false);
                            listBookmark = ebTracker.setListBookmarkToCurrent(connection, getTgtID(), logConfig, mirrorBookmark);
                        }
                    }
                    
                    // Tells the earliest bookmark tracker whether this subscription still has
                    // dynamic rules.
                    if (currentScopeChecker.getDynamicRuleSets().isEmpty()) {
                        ebTracker.setSubHasRules(getTgtID(), false);
                    }
                    else {
                        ebTracker.setSubHasRules(getTgtID(), true);
                    }
                    
                    // With a single shared scrape, new dynamic rules are registered with it first.
                    // A stop during that call ends startup with false.
                    if (SharedScrapeController.isSingleScrapeConfigured()) {                    	
                        if (!currentScopeChecker.getDynamicRuleSets().isEmpty()) {
                            // Register the new rules with the shared scrape
                            SharedScrapeController.getInstance().addNewRules(currentScopeChecker, subName, getStopRequestState());
                            if (getStopRequestState().isImmediateOrAbortStopRequested()) { // shutdown
                                return false;
                            }
                        }
                    }
                    
                    // Structures of the schemas covered by the current rules are captured for
                    // replication.
                    stcs.captureSchemasForReplication(connection, currentScopeChecker);
                }
            }
            
            // Every set is an output filled by evaluateRefreshTableNames; the schema name passed
            // is empty.
            ScopeRulesRefreshEvaluator evaluator = new ScopeRulesRefreshEvaluator(subName, currentScopeChecker, previousScopeChecker);
            String requestSchemaName = "";
            HashSet<DbTableName> refreshStaticTableNames = new HashSet<DbTableName>();
            HashSet<DbTableName> refreshDdlAndDataTableNames = new HashSet<DbTableName>();
            HashSet<DbTableName> refreshDdlOnlyTableNames = new HashSet<DbTableName>();
            HashSet<DbTableName> noLongerConfiguredTableNames = new HashSet<DbTableName>();
            HashSet<DbTableName> parkedDynamicTableNames = new HashSet<DbTableName>();
            HashSet<DbTableName> activeDdlAndDataTableNames = new HashSet<DbTableName>();
            HashSet<DbTableName> activeDdlOnlyTableNames = new HashSet<DbTableName>();
            HashSet<DbTableName> refreshExtStaticTableNames = new HashSet<DbTableName>();
            HashSet<DbTableName> refreshExtDynamicTableNames = new HashSet<DbTableName>();
            HashSet<DbTableName> refreshWhileMirrorExtStaticTableNames = new HashSet<DbTableName>();
            HashSet<DbTableName> refreshWhileMirrorExtDynamicTableNames = new HashSet<DbTableName>();
            HashSet<DbTableName> refreshWhileMirrorIntStaticTableNames = new HashSet<DbTableName>();
            HashSet<DbTableName> refreshWhileMirrorIntDynamicTableNames = new HashSet<DbTableName>();
            
            evaluator.evaluateRefreshTableNames(connection, metadataModel, requestSchemaName, 
                    refreshStaticTableNames, refreshDdlAndDataTableNames, refreshDdlOnlyTableNames, noLongerConfiguredTableNames, 
                    parkedDynamicTableNames, activeDdlAndDataTableNames, activeDdlOnlyTableNames, 
                    refreshExtStaticTableNames, refreshExtDynamicTableNames,
                    refreshWhileMirrorExtStaticTableNames, refreshWhileMirrorExtDynamicTableNames,
                    refreshWhileMirrorIntStaticTableNames, refreshWhileMirrorIntDynamicTableNames);
            
            // park dynamic tables that cannot be replicated; a new scope checker is returned if any table was parked
            SubscriptionScopeCheckingRules newScopeChecker = validateDynamicTables(metadataModel, 
                    currentScopeChecker, refreshDdlAndDataTableNames, refreshDdlOnlyTableNames, refreshWhileMirrorIntDynamicTableNames, parkedDynamicTableNames, 
                    customerDatabaseParams, connection, subName);
            
            // Parking produced new rules, which replace the local rules and are committed at once.
            if (newScopeChecker != null) {
                currentScopeChecker = newScopeChecker;
                metadataModel.commit();
            }

            // The refresh and cleanup block runs when the rules changed or any table needs a
            // refresh. Otherwise only the shared scrape rules, the external refresh check and the
            // load-while-mirror handling below run.
            if (tsTarget.getRuleschanged() 
                    || !refreshStaticTableNames.isEmpty() 
                    || !refreshDdlAndDataTableNames.isEmpty() 
                    || !refreshDdlOnlyTableNames.isEmpty()) {
                if (!skipDdlReplicationLogic) {
                    logRulesEvaluationEvents(activeDdlAndDataTableNames, activeDdlOnlyTableNames, refreshStaticTableNames, 
                            refreshDdlAndDataTableNames, refreshDdlOnlyTableNames, noLongerConfiguredTableNames, parkedDynamicTableNames);
                    logEventIfDb2AndDataCaptureNotSetForSchema(connection, subName, currentScopeChecker.getDynamicRuleSets());
                }
                
                ArrayList<RefreshOrderedTable> refreshOrderedTables = new ArrayList<RefreshOrderedTable>();
                int subscriptionId = getTgtID(); // TODO - make common variable
                // Dynamic DDL-and-data tables are added first, then DDL-only ones, then static
                // tables; sorting afterwards decides the final order.
                addDynamicTablesToRefreshOrder(subscriptionId, TableType.DDL_AND_DATA, refreshDdlAndDataTableNames, refreshOrderedTables, connection);
                addDynamicTablesToRefreshOrder(subscriptionId, TableType.DDL_ONLY, refreshDdlOnlyTableNames, refreshOrderedTables, connection);
                
                // and add static tables
                addStaticTableToRefreshOrder(metadataModel, subscriptionId, refreshStaticTableNames, refreshOrderedTables);
                
                // Tell the shared scrape about the dynamic tables to refresh
                if (SharedScrapeController.isSingleScrapeConfigured()) {
                    notifySharedScrapeOfDynamicRefreshTables(refreshDdlAndDataTableNames, refreshDdlOnlyTableNames, subName);
                    if (getStopRequestState().isImmediateOrAbortStopRequested()) { // shutdown
                        return false;
                    }
                }
                
                // Saved only once the dynamic tables have been registered with the shared scrape.
                if (listBookmark != null) {
                    getSubscriberProxy().getRecoveryStatus().setListBookmark(metadataModel, listBookmark);
                    metadataModel.commit();
                }
                
                if (refreshOrderedTables.size() > 0) {
                    // Sorted by RefreshOrderedTable's natural order, using the group and sequence
                    // numbers assigned by the add helpers.
                    Collections.sort(refreshOrderedTables);

                    refreshTableCollector = new TableRefreshCollector(getSubscriptionName(), refreshOrderedTables);
                    TableRefreshCollector.registerCollector(refreshTableCollector);

                    // Mark the refresh as started
                    ISSessionsMonitor monitorAgentSession = ReplicationExecutive.getInstance().getMonitorAgent();
                    String tgtName = subscriberProxy.getTgtName();
                    
                    // A real stop is checked before the activity and status are changed to
                    // refresh.
                    if (getStopRequestState().isRealStopRequested()) {
                        return false;
                    }
                    subscriberProxy.setActivity(ReplicationActivityIF.ACTIVITY_REFRESH);
                    Status status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_REFRESH_BM);
                    if (PubSubStatusCollection.getInstance().isPubStatusChanged(tgtName, status))
                    {
                        PubSubStatusCollection.getInstance().setPubStatus(tgtName, status);
                        // notification to console
                        if (monitorAgentSession != null) {
                            monitorAgentSession.sendSubscriptionStatusChange(tgtName);
                        }
                    }
                    // Sending start refresh while this thread holds the metadata lock is treated
                    // as a fatal internal error.
                    if (MetadataModel.getMetadataLockHolderThread() == Thread.currentThread()) {
                        throw new NecessityException("MetadataModel.getMetadataLockHolderThread() == Thread.currentThread()");
                    }
                    mirrorNode.sendStartRefresh();

                    // With referential integrity, preRefresh runs once for all static tables
                    // before any table is refreshed.
                    if (TsProperties.isRefreshWithReferentialIntegrity()) {
                        preRefresh(staticTableContextList, null);
                    }
                    
                    // Loop through the list of tables which should be refreshed and refresh them
                    for (RefreshOrderedTable refreshOrderedTable : refreshOrderedTables) {
                        if (getStopRequestState().isRealStopRequested()) {
                            return false;
                        }
                        int tableId = refreshOrderedTable.getTableId();
                        TableType tableType = refreshOrderedTable.getTableType();
                        
                        // Static contexts come from the map filled in startReplication and are
                        // verified for critical DDL changes before each refresh.
                        if (tableType == TableType.STATIC) {
                            DbTableName dbTableName = refreshOrderedTable.getDbTableName();
                            SubscribedTableContext staticTableContext = dbTableName2subscribedTableContextMap.get(dbTableName);
                            verifyNoCriticalTableChange((SubscribedTableContextStatic)staticTableContext); // Verify no tables DDL have changed.
                            try {
                                refreshTableSetForMirrorRefresh(monitorAgentSession, staticTableContext, null);
                            } catch (DynamicTableChangedDuringRefreshException e) {
                                // A static refresh is not expected to raise the dynamic-table
                                // exception, so one is turned into a NecessityException.
                                throw new NecessityException(e);
                            }
                        } else {
                            // false from describeAndRefreshTable means a real stop was requested
                            // and ends startup.
                            boolean success = describeAndRefreshTable(connection, metadataModel, subName, tableId, scraperId, tableType, monitorAgentSession);
                            if (!success) {
                                return false;
                            }
                        }
                    } // end refresh loop
                    
                    // after refreshing all tables, send the end of refresh
                    endRefresh(true, monitorAgentSession);
                }

                // Unconfigure the tables which are no longer described by the rules
                metadataModel.acquireMetadataLock();
                // Each unconfiguration checks for an immediate or abort stop first. Returning here
                // skips cleanupRulesAfterStart and the commit, so the finally block rolls the
                // unconfigurations back.
                for (DbTableName noLongerConfiguredTableName : noLongerConfiguredTableNames) {
                    if (getStopRequestState().isImmediateOrAbortStopRequested()) {
                        return false;
                    }

                    getMirrorController().unconfigureDynamicTable(metadataModel, noLongerConfiguredTableName);
                }
                
                // Snapshots the current rules as non-current and clears the rules changed flag;
                // the commit right after persists it together with the unconfigurations.
                cleanupRulesAfterStart(metadataModel);
                
                metadataModel.commit();
            }
            
            // Pass the current rules to the shared scrape
            if (SharedScrapeController.isSingleScrapeConfigured()) {
                // The parser scope is affected only when DDL logic applies and the rules changed.
                boolean affectsParserScope = !skipDdlReplicationLogic && tsTarget.getRuleschanged();
                SharedScrapeController.getInstance().setNewRules(currentScopeChecker, affectsParserScope, subName, getStopRequestState());
                if (getStopRequestState().isImmediateOrAbortStopRequested()) { // shutdown
                    return false;
                }
            }
            
            // Throws StopOnErrorException if any table needs an external refresh before mirroring
            // can start.
            handleBeforeMirrorExternalRefreshTables(refreshExtStaticTableNames, refreshExtDynamicTableNames);
            
            handleRefreshWhileMirrorTables(connection, metadataModel, 
                    refreshWhileMirrorExtStaticTableNames, refreshWhileMirrorExtDynamicTableNames,
                    refreshWhileMirrorIntStaticTableNames, refreshWhileMirrorIntDynamicTableNames);
            
            // The final commit; only reaching it clears rollbackRequired.
            metadataModel.commit();
            rollbackRequired = false;
        } finally {
            if (rollbackRequired) {
                metadataModel.rollback();
            }
            metadataModel.close();
            DbUtils.closeConnection(connection);
        }
        
        return true;
    }

    /**
     * Logs a no-contract event for every table, static ones first and then dynamic ones, then
     * throws for the first table logged. Which table is first follows HashSet iteration order.
     */
    private void handleBeforeMirrorExternalRefreshTables(HashSet<DbTableName> refreshExtStaticTableNames, HashSet<DbTableName> refreshExtDynamicTableNames) throws StopOnErrorException {
        DbTableName firstRefreshExtTableName = null;
        
        if (!refreshExtStaticTableNames.isEmpty()) {
            for (DbTableName refreshExtTableName : refreshExtStaticTableNames) {
                EventLogger.logSourceEvent(EventType.E_NO_TABLE_CONTRACT1, new Object[] { refreshExtTableName.getFullTableName() }, null, getSubscriptionName(), getClass());
                if (firstRefreshExtTableName == null) {
                    firstRefreshExtTableName = refreshExtTableName;
                }
            }
        }
        
        if (!refreshExtDynamicTableNames.isEmpty()) {
            for (DbTableName refreshExtTableName : refreshExtDynamicTableNames) {
                EventLogger.logSourceEvent(EventType.E_NO_TABLE_CONTRACT1, new Object[] { refreshExtTableName.getFullTableName() }, null, getSubscriptionName(), getClass());
                if (firstRefreshExtTableName == null) {
                    firstRefreshExtTableName = refreshExtTableName;
                }
            }
        }
        
        if (firstRefreshExtTableName != null) {
            throw new StopOnErrorException(ResourceKey.MirrorModerator_NoTableContract, new Object[] { firstRefreshExtTableName.getFullTableName() });
        }
    }

    /**
     * Processes the four sets in a fixed order: external static, external dynamic, internal
     * static, internal dynamic. The two flags only carry each set's kind into
     * handleRefreshWhileMirrorTable.
     */
    private void handleRefreshWhileMirrorTables(Connection connection, MetadataModel metadataModel, 
            HashSet<DbTableName> refreshWhileMirrorExtStaticTableNames, HashSet<DbTableName> refreshWhileMirrorExtDynamicTableNames, 
            HashSet<DbTableName> refreshWhileMirrorIntStaticTableNames, HashSet<DbTableName> refreshWhileMirrorIntDynamicTableNames) throws CdcException, SQLException {
        boolean isExternalLoad = true;
        boolean isStaticTable = true;
        
        if (!refreshWhileMirrorExtStaticTableNames.isEmpty()) {
            isExternalLoad = true;
            isStaticTable = true;
            for (DbTableName refreshWhileMirrorDbTableName : refreshWhileMirrorExtStaticTableNames) {
                handleRefreshWhileMirrorTable(connection, metadataModel, refreshWhileMirrorDbTableName, isExternalLoad, isStaticTable);
            }
        }
        
        if (!refreshWhileMirrorExtDynamicTableNames.isEmpty()) {
            isExternalLoad = true;
            isStaticTable = false;
            for (DbTableName refreshWhileMirrorDbTableName : refreshWhileMirrorExtDynamicTableNames) {
                handleRefreshWhileMirrorTable(connection, metadataModel, refreshWhileMirrorDbTableName, isExternalLoad, isStaticTable);
            }
        }
        
        if (!refreshWhileMirrorIntStaticTableNames.isEmpty()) {
            isExternalLoad = false;
            isStaticTable = true;
            for (DbTableName refreshWhileMirrorDbTableName : refreshWhileMirrorIntStaticTableNames) {
                handleRefreshWhileMirrorTable(connection, metadataModel, refreshWhileMirrorDbTableName, isExternalLoad, isStaticTable);
            }
        }
        
        if (!refreshWhileMirrorIntDynamicTableNames.isEmpty()) {
            isExternalLoad = false;
            isStaticTable = false;
            for (DbTableName refreshWhileMirrorDbTableName : refreshWhileMirrorIntDynamicTableNames) {
                handleRefreshWhileMirrorTable(connection, metadataModel, refreshWhileMirrorDbTableName, isExternalLoad, isStaticTable);
            }
        }
    }

    /**
     * Prepares one table to be loaded while mirroring continues. A missing context is built and
     * stored: static from the target tables metadata, dynamic from a fresh structure capture,
     * returning silently when the table is gone. After the target accepts the table id and
     * negotiation completes, a history table hands over to its base table, refresh bookmarks are
     * deleted, the structure is captured and a change table state of EXTERNAL_LOAD or
     * INTERNAL_SOURCE_LOAD is sent once.
     */
    private void handleRefreshWhileMirrorTable(Connection connection, MetadataModel metadataModel, 
            DbTableName refreshWhileMirrorDbTableName, boolean isExternalLoad, boolean isStaticTable) 
                    throws CdcException, SQLException {
        
        int subscriptionId = getTgtID();
        int tableId;
        SubscribedTableContext subscribedTableContext = null;
        
        subscribedTableContext = dbTableName2subscribedTableContextMap.get(refreshWhileMirrorDbTableName);
        if (subscribedTableContext == null) {
            // May create a new identity row when the name has none yet.
            tableId = TableNamesIdentityModel.getOrCreateTableNamesIdentity(refreshWhileMirrorDbTableName.getSchemaName(),
                    refreshWhileMirrorDbTableName.getTableName(), "P").getTableId();
            if (isStaticTable) { // static table
                TsTgtTables tsTgtTable = metadataModel.getTsTgtTablesModel().queryByTargetIdTableId(subscriptionId, tableId);
    
                // Create the subscribed table context ie. the mirror DM
                SubscribedTableDM subTableDM = new SubscribedTableDM();
                subscribedTableContext = new SubscribedTableContextStatic(metadataModel, subscriptionId, tableId, subTableDM, subscriberProxy, tsTgtTable);
                subTableDM.loadHistoryTableForTarget((SubscribedTableContextStatic)subscribedTableContext, metadataModel, subscriptionId, tableId, subscriberProxy, tsTgtTable);
            }
            else { // dynamic table
                boolean tableExists = true;
                ScrapedTableContextStorage stcs = ScrapedTableContextStorage.getInstance();
                ScrapedTableContext stc = null;
                try {
                    LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory().
                            createContext(LatestBookmarkEvent.CAPTURE_TABLE_HISTORY, refreshWhileMirrorDbTableName);
                    stc = stcs.captureTableStructureAtomic(refreshWhileMirrorDbTableName, latestBookmarkContext);
                } catch (TableNotFoundException tnfe) {
                    // Table does not exist.
                    tableExists = false;
                }
    
                if (!tableExists) {
                    return;
                }
                
                // Dynamic contexts for load-while-mirror start with status '1', unlike the '3'
                // used elsewhere.
                subscribedTableContext = new SubscribedTableContextDynamic(subscriptionId, tableId, subscriberProxy, stc, 
                        false, true, '1'); 

            }
            synchronized (subTableContextMapLock) {
                dbTableName2subscribedTableContextMap.put(refreshWhileMirrorDbTableName, subscribedTableContext);
            }
            mirrorNode.newSubscribedTableContextEvent(subscribedTableContext);
        }
        
        // For mirror on Temporal History and data is sourced from Base Table, skip sending table metadata for History Tables.
        // Reverse case Mirror on Temporal Base without loading History and data is sourced from History, same same.
        if ((subscribedTableContext.getTable().getTemporalTableType() == Temporaltabletype.HISTORY_TABLE) &&
            (subscriberProxy.getTemporalType() != TsTargets.Temporaltype.SOURCE_HIST)) {
            // These two early returns happen after the context has been stored and announced, so
            // it stays in the map without any table state change being sent.
            return;
        }
        if ((subscribedTableContext.getTable().getTemporalTableType() == Temporaltabletype.BASE_TABLE) &&
            (subscriberProxy.getTemporalType() == TsTargets.Temporaltype.SOURCE_HIST)) {
            return;
        }
        boolean targetAcceptedTableId = mirrorNode.tableIdAssignedEvent(subscribedTableContext);
        if (!targetAcceptedTableId) { // important to abort immediately - no refresh for this table
            throw new ForcefulTerminationException(new LocalizableString(
                    ResourceKey.ModeratorBase_ReportTableIdNotConfirmed, new String[] { TransformationServerProduct
                            .getProductName(), refreshWhileMirrorDbTableName.getFullTableName() }));
        }

        mirrorNode.negotiateBetweenSourceAndTarget(subscribedTableContext);
        // For a history table the event depends on filtering: filtered tables get a not-refreshed
        // event, and internal loads get a temporal refresh event naming both tables; external
        // loads log neither.
        if (subscribedTableContext.getTable().getTemporalTableType() == Temporaltabletype.HISTORY_TABLE) {
            if (mirrorNode.isFilteringTable(subscribedTableContext)) {
                EventLogger.logSourceEvent(EventType.I_HISTORY_TABLE_NOT_REFRESHED, null, null,
                        subscriberProxy.getTgtName(), getClass());
            } else if (!isExternalLoad) {
                EventLogger.logSourceEvent(EventType.I_REFRESH_TEMPORAL_TABLE,
                        new Object[] { subscribedTableContext.getTemporalTableSubscribedTableContext().getTable()
                                .getDbTableName().getFullTableName(),
                                subscribedTableContext.getTable().getDbTableName().getFullTableName() }, null,
                        subscriberProxy.getTgtName(), getClass());
            }

            // continue with the base table context
            subscribedTableContext = subscribedTableContext.getTemporalTableSubscribedTableContext();
            // From here on the base table's name and id are used, so refresh bookmarks and the
            // structure capture apply to the base table, not the history table.
            refreshWhileMirrorDbTableName = subscribedTableContext.getTable().getDbTableName();
        }
        String schemaName = refreshWhileMirrorDbTableName.getSchemaName();
        String tableName = refreshWhileMirrorDbTableName.getTableName();
        TableNamesIdentity tableIdentity = TableNamesIdentityModel.getOrCreateTableNamesIdentity(schemaName, tableName, "P");
        tableId = tableIdentity.getTableId();
        
        // Fully qualified because the imported TableStatus is a different class.
        com.galtetix.ts.source.subscription.recovery.TableStatus tableStatus = new com.galtetix.ts.source.subscription.recovery.TableStatus(subscriptionId, tableId, metadataModel, ScrapedJournals.getScrapedJournals());
        // Clears any refresh bookmarks left for this table before the new load starts.
        tableStatus.deleteRefreshBookmarks();
        
        if (CachedCdcPackaging.getPackaging() != CdcPackaging.LOG_SHIPPER_READER) {
            // capture the current table structure (not for the log shipper reader)
            LatestBookmarkContext latestBookmarkContext = (new LatestBookmarkContextFactory()).createContext(
                    LatestBookmarkEvent.START_TABLE_REFRESH, refreshWhileMirrorDbTableName);
            ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(connection, 
                    refreshWhileMirrorDbTableName, getSubscriptionName(), metadataModel, true, latestBookmarkContext);
        }
        // Both load kinds set the state to CHANGE_TABLE_STATE_SENT; they differ only in the
        // requested state and the load type. The main loop uses the load type to drop DML until
        // past the load start.
        if (isExternalLoad) {                    
            subscribedTableContext.setRequestedChangeTableState(ChangeTableState.EXTERNAL_LOAD);
            subscribedTableContext.setLoadWhileMirrorState(LoadWhileMirrorState.CHANGE_TABLE_STATE_SENT);
            subscribedTableContext.setLoadWhileMirrorType(LoadWhileMirrorType.EXTERNAL);
        }
        else {
            subscribedTableContext.setRequestedChangeTableState(ChangeTableState.INTERNAL_SOURCE_LOAD);
            subscribedTableContext.setLoadWhileMirrorState(LoadWhileMirrorState.CHANGE_TABLE_STATE_SENT);
            subscribedTableContext.setLoadWhileMirrorType(LoadWhileMirrorType.INTERNAL_SOURCE);
        }
        
        mirrorNode.tableStateChangedEvent(subscribedTableContext);
        // The request is consumed by tableStateChangedEvent and cleared right after, so it is not
        // left pending for checkAndModifyChangedTableState.
        subscribedTableContext.setRequestedChangeTableState(ChangeTableState.NONE);
            
        if (isExternalLoad) {
                EventLogger.logSourceEvent(EventType.W_TABLE_NEEDS_TO_BE_EXTERNALLY_LOADED, new Object[] { getSubscriptionName(), refreshWhileMirrorDbTableName }, null, getSubscriptionName(), getClass());
        }
    }

    /**
     * One params array is reused for all seven events. populateEventParamsForTableNameSet
     * overwrites slots 1 to 3 each time it returns true, and an event is logged only for a
     * non-empty set.
     */
    private void logRulesEvaluationEvents(HashSet<DbTableName> activeDdlAndDataTableNames, 
            HashSet<DbTableName> activeDdlOnlyTableNames, HashSet<DbTableName> refreshStaticTableNames, 
            HashSet<DbTableName> refreshDdlAndDataTableNames, HashSet<DbTableName> refreshDdlOnlyTableNames, 
            HashSet<DbTableName> noLongerConfiguredTableNames, HashSet<DbTableName> parkedDynamicTableNames) {
        String subscriptionName = getSubscriptionName();
        
        // [0]: subscription name (always populated)
        // [1]: table count (populated if there are tables)
        // [2]: list size (population if there are tables)
        // [3]: list (populated if there are tables)
        Object[] params = { subscriptionName, null, null, null };
        if (populateEventParamsForTableNameSet(activeDdlAndDataTableNames, params)) {
            EventLogger.logSourceEvent(EventType.I_ACTIVE_DDL_AND_DATA_TABLES, 
                    params, subscriptionName, null, getClass());
        }
        if (populateEventParamsForTableNameSet(activeDdlOnlyTableNames, params)) {
            EventLogger.logSourceEvent(EventType.I_ACTIVE_DDL_ONLY_TABLES, 
                    params, subscriptionName, null, getClass());
        }
        if (populateEventParamsForTableNameSet(refreshStaticTableNames, params)) {
            EventLogger.logSourceEvent(EventType.I_REFRESH_DIRECT_TABLES, 
                    params, subscriptionName, null, getClass());
        }
        if (populateEventParamsForTableNameSet(refreshDdlAndDataTableNames, params)) {
            EventLogger.logSourceEvent(EventType.I_REFRESH_DDL_AND_DATA_TABLES, 
                    params, subscriptionName, null, getClass());
        }
        if (populateEventParamsForTableNameSet(refreshDdlOnlyTableNames, params)) {
            EventLogger.logSourceEvent(EventType.I_REFRESH_DDL_ONLY_TABLES, 
                    params, subscriptionName, null, getClass());
        }
        if (populateEventParamsForTableNameSet(noLongerConfiguredTableNames, params)) {
            EventLogger.logSourceEvent(EventType.I_RULES_TABLES_UNCONFIGURED, 
                    params, subscriptionName, null, getClass());
        }
        if (populateEventParamsForTableNameSet(parkedDynamicTableNames, params)) {
            EventLogger.logSourceEvent(EventType.I_RULES_TABLES_PARKED, 
                    params, subscriptionName, null, getClass());
        }
    }
    
    /**
     * Slot 1 gets the full count, slot 2 the number of names listed, capped at 5, and slot 3 a
     * comma-separated list of that many names in set iteration order. For example, 7 tables give
     * 7, 5 and five names; an empty set changes nothing and returns false.
     */
    private boolean populateEventParamsForTableNameSet(HashSet<DbTableName> dbTableNames, Object[] params) {
        int dbTableNamesCount = dbTableNames.size();
        if (dbTableNamesCount > 0) {
            params[1] = dbTableNamesCount;
            
            // The cap keeps the event text short; the full count remains in slot 1.
            dbTableNamesCount = Math.min(dbTableNamesCount, 5);
            params[2] = dbTableNamesCount;
            
            // TODO - move this logic into dbTableNames
            Iterator<DbTableName> iter = dbTableNames.iterator();
            DbTableName dbTableName = iter.next(); // take first
            String tableName = dbTableName.toString();
            StringBuilder buf = new StringBuilder(tableName);
            for (int i = 1; i < dbTableNamesCount; i++) {
                dbTableName = iter.next(); 
                buf.append(", ");
                tableName = dbTableName.toString();
                buf.append(tableName);
            }
            params[3] = buf.toString();
            return true;
        } else {
            return false;
        }
    }

    private void logRulesChange() {
        String subscriptionName = getSubscriptionName();
        Object[] params = { subscriptionName };
        EventLogger.logSourceEvent(EventType.I_RULES_CHANGED, params, subscriptionName, null, getClass());
    }

    /**
     * Check if the tables that are to be refreshed cannot be replicated and park those.
     * @return the new scope checking rules if any table was parked, null otherwise
     */
    private SubscriptionScopeCheckingRules validateDynamicTables(MetadataModel metadataModel, 
            SubscriptionScopeCheckingRules currentScopeChecker, HashSet<DbTableName> refreshDdlAndDataTableNames, 
            HashSet<DbTableName> refreshDdlOnlyTableNames, HashSet<DbTableName> refreshWhileMirrorIntDynamicTableNames, 
            HashSet<DbTableName> parkedDynamicTableNames, 
            CustomerDatabaseParams customerDatabaseParams, Connection connection, String subName) throws CdcException, SQLException {
        // Applies the same check to three sets. Each table the log configuration cannot replicate
        // is removed from its set, added to parkedDynamicTableNames, parked through the mirror
        // controller and logged. If any table was parked, a rule object with the enlarged parked
        // set replaces the rules of the scraper, the scraper manager and the mirror moderator, so
        // all three see the same parking.
        LogConfig logConfig = LogConfigFactory.getLogConfig(customerDatabaseParams, subName, true);
        
        boolean atLeastOneTableParked = false;

        Iterator<DbTableName> refreshDdlAndDataIterator = refreshDdlAndDataTableNames.iterator();
        while (refreshDdlAndDataIterator.hasNext()) {
            DbTableName dbTableName = refreshDdlAndDataIterator.next();
            if (!logConfig.canReplicateThisTable(connection, dbTableName.getSchemaName(), dbTableName.getTableName())) { // needs to be parked
                // Removal goes through the iterator so the set can be changed while it is being
                // traversed.
                refreshDdlAndDataIterator.remove();
                
                parkedDynamicTableNames.add(dbTableName);
                parkTable(metadataModel, dbTableName, subName, true);
                logConfig.logEventForNonReplicatableTable(subName, dbTableName);
                atLeastOneTableParked = true;
            }
        }
        
        Iterator<DbTableName> refreshDdlOnlyIterator = refreshDdlOnlyTableNames.iterator();
        while (refreshDdlOnlyIterator.hasNext()) {
            DbTableName dbTableName = refreshDdlOnlyIterator.next();
            if (!logConfig.canReplicateThisTable(connection, dbTableName.getSchemaName(), dbTableName.getTableName())) { // needs to be parked
                refreshDdlOnlyIterator.remove();
                
                parkedDynamicTableNames.add(dbTableName);
                parkTable(metadataModel, dbTableName, subName, true);
                logConfig.logEventForNonReplicatableTable(subName, dbTableName);
                atLeastOneTableParked = true;
            }
        }

        // load while mirror tables that cannot be replicated are moved
        // from refreshWhileMirrorIntDynamicTableNames to parkedDynamicTableNames
        Iterator<DbTableName> refreshWhileMirrorIterator = refreshWhileMirrorIntDynamicTableNames.iterator();
        while (refreshWhileMirrorIterator.hasNext()) {
            DbTableName dbTableName = refreshWhileMirrorIterator.next();
            if (!logConfig.canReplicateThisTable(connection, dbTableName.getSchemaName(), dbTableName.getTableName())) { // needs to be parked
                refreshWhileMirrorIterator.remove();
                
                parkedDynamicTableNames.add(dbTableName);
                parkTable(metadataModel, dbTableName, subName, true);
                logConfig.logEventForNonReplicatableTable(subName, dbTableName);
                atLeastOneTableParked = true;
            }
        }
        
        if (atLeastOneTableParked) {
            // The parked set passed here includes both the tables parked by the evaluator and
            // those parked just now; the static lists and dynamic rule sets are carried over
            // unchanged.
            SubscriptionScopeCheckingRules newScopeChecker = new SubscriptionScopeCheckingRules(
                    currentScopeChecker.getStaticMirrorParkedTables(), currentScopeChecker.getStaticMirrorActiveTables(), 
                    currentScopeChecker.getStaticRefreshTables(), parkedDynamicTableNames, currentScopeChecker.getDynamicRuleSets());
            getMirrorController().setScopeRulesForScraper(newScopeChecker);
            getMirrorController().setScopeRulesForScraperManager(newScopeChecker);
            getMirrorController().setScopeRulesForMirrorModerator(newScopeChecker);
            return newScopeChecker;
        }
        
        return null;
    }
    
    /**
     * Runs only for UDB sources. Each rule set's schema is checked, and a warning is logged when
     * DATA CAPTURE CHANGES is off. SQL errors are only traced, so a failed check never stops
     * startup.
     */
    private void logEventIfDb2AndDataCaptureNotSetForSchema(Connection connection, String subName, 
            List<RuleSet> list) {
        if (TransformationServerProduct.isUDB()) {
            for (RuleSet ruleSet : list) {
                String schema = ruleSet.getSchemaName();
                
                try {
                    boolean isDataCaptureOn = Db2udbLogConfig.isDataCaptureOnSchema(schema, connection);
                    
                    if (!isDataCaptureOn) {
                        EventLogger.logSourceEvent(EventType.W_SCHEMA_DATA_CAPT_TURNED_OFF, 
                                new String[] { schema }, null, subName, getClass());
                    }
                } catch (SQLException e) {
                    Trace.traceAlways("Problem determining if Db2 schema "+schema+" has DATA CAPTURE CHANGES set.", e);
                }
            }
        }
    }

    /**
     * Parks the table through the mirror controller.
     * @param metadataModel
     * @param dbTableName
     * @param subName
     * @param current
     * @throws CdcException
     * @throws SQLException
     */
    public void parkTable(MetadataModel metadataModel, DbTableName dbTableName, String subName, boolean current) 
            throws CdcException, SQLException {
        getMirrorController().parkTable(metadataModel, dbTableName, subName, current);
    }
    
    /**
     * The shared scrape is contacted only when at least one dynamic table needs a refresh. The
     * stop request state is passed along, and the caller checks it afterwards.
     */
    private void notifySharedScrapeOfDynamicRefreshTables(HashSet<DbTableName> refreshDdlAndDataTableNames,
            HashSet<DbTableName> refreshDdlOnlyTableNames, String subName) throws CdcException {
        if (!refreshDdlAndDataTableNames.isEmpty() || !refreshDdlOnlyTableNames.isEmpty()) {
            SharedScrapeController.getInstance().configDynamicTables(
            		refreshDdlAndDataTableNames, refreshDdlOnlyTableNames, subName, getStopRequestState());
        }
    }

    /**
     * Each table is added first, then its history table if one exists, which gets sequence -1 in
     * the base table's group.
     */
    private void addDynamicTablesToRefreshOrder(int subscriptionId, 
            TableType tableType,
            HashSet<DbTableName> dynamicDbTableNames, 
            ArrayList<RefreshOrderedTable> refreshOrderedTables, 
            Connection connection) throws EnvironmentUserException, SQLException {
        for (DbTableName addedDbTableName : dynamicDbTableNames) {
            // add the table itself
            addTablesToRefreshOrder(subscriptionId, tableType, refreshOrderedTables,
                    addedDbTableName, null);
            // and its history table, if any
            addHistoryTablesToRefreshOrder(subscriptionId, tableType, refreshOrderedTables,
                    addedDbTableName, connection);
        }
    }

    /**
     * Only static tables with repl type "J" get an entry, using their configured refresh group and
     * sequence. For a SOURCE_HIST subscription and a base table, an entry for its history table is
     * also added, carrying the base table's id, group and sequence.
     */
    private void addStaticTableToRefreshOrder(MetadataModel metadataModel, int subscriptionId,
            HashSet<DbTableName> refreshStaticTableNames, 
            ArrayList<RefreshOrderedTable> refreshOrderedTables) {
        TsTgtTablesModel tsTgtTables_persistence = metadataModel.getTsTgtTablesModel();
        TsTablesModel tablesModel = metadataModel.getTsTablesModel();
        for (DbTableName staticDbTableName : refreshStaticTableNames) {
            String schemaName = staticDbTableName.getSchemaName();
            String tableName = staticDbTableName.getTableName();
            TableNamesIdentity tableIdentity = TableNamesIdentityModel.getOrCreateTableNamesIdentity(schemaName, tableName, "P");
            int tableId = tableIdentity.getTableId();
    
            TsTgtTables tgtTable = tsTgtTables_persistence.queryByTargetIdTableId(subscriptionId, tableId);
            
            if (tgtTable != null && tgtTable.getRepltype().equals("J")) {
                int grpId = tgtTable.getRefreshgroup();
                int seqId = tgtTable.getRefreshseq();
                RefreshOrderedTable refreshTable = new RefreshOrderedTable(tableId, staticDbTableName, TableType.STATIC, 
                        grpId, seqId);
                
                refreshOrderedTables.add(refreshTable);
                
                TsTables tsTable = tablesModel.queryByTableId(tableId);
                if (subscriberProxy.getTemporalType() == TsTargets.Temporaltype.SOURCE_HIST && 
                        tsTable.getTemporaltabletype() == TsTables.Temporaltabletype.BASE_TABLE) {
                    DbTableName historyTableName = DbTableName.getDbTableName(dbName,
                            tsTable.getTemporaltableschema(), tsTable.getTemporaltablename());
                    // The history entry reuses the base table's id, group and sequence; only its
                    // name differs.
                    refreshTable = new RefreshOrderedTable(tableId, historyTableName, TableType.STATIC,
                            grpId, seqId);
                    // Add the refresh table for history table right before the refresh table for base table
                    int index = refreshOrderedTables.size();
                    // Inserted just before the base entry that was appended above; for example, a
                    // list holding A plus base table B becomes A, H, B. The size is never 0 here,
                    // since an entry was just appended.
                    if (index != 0) {
                        refreshOrderedTables.add(index - 1, refreshTable);
                    }
                }
            }
        }
    }
    
    /**
     * Asks the database for the base table's history table; nothing is added when temporal tables
     * are unsupported or none exists.
     */
    private void addHistoryTablesToRefreshOrder(int subscriptionId, 
            TableType tableType,
            ArrayList<RefreshOrderedTable> refreshOrderedTables, 
            DbTableName baseTable,
            Connection connection) throws EnvironmentUserException, SQLException {
        if (TransformationServerProduct.supportsTemporalTable()) {
            DbTableName historyTable = TsUdbEnvironment.getHistoryTable(connection, baseTable.getSchemaName(),
                    baseTable.getTableName());
            if (historyTable != null)
                addTablesToRefreshOrder(subscriptionId, tableType, refreshOrderedTables, historyTable, baseTable);
        }
    }

    /**
     * Builds one refresh entry for a dynamic table. Group and sequence come from the table's
     * dynamic refresh row, or from the base table's row when adding a history table. History
     * tables always get sequence -1; without a row, group 0 is used with sequence 0, or -1 for
     * history. For example, a base table in group 2 with sequence 4 yields history (2, -1) and
     * base (2, 4).
     */
    private void addTablesToRefreshOrder(int subscriptionId,
            TableType tableType,
            ArrayList<RefreshOrderedTable> refreshOrderedTables, 
            DbTableName addedDbTableName,
            DbTableName baseTableName) {

        SrcDynamicRefreshTablesModel dynamicTablesRefresh_persistence = metadataModel.getSrcDynamicRefreshTablesModel();
        
        TableNamesIdentity tableIdentity = TableNamesIdentityModel.getOrCreateTableNamesIdentity(addedDbTableName.getSchemaName(), addedDbTableName.getTableName(), "P");
        int tableId = tableIdentity.getTableId();
        
        SrcDynamicRefreshTables dynamicTablesRefresh = null;
        // A non-null base table name marks the added table as a history table.
        if (baseTableName != null) {
            // for history table use the base table's group assignment
            TableNamesIdentity baseTableIdentity = TableNamesIdentityModel.getOrCreateTableNamesIdentity(baseTableName.getSchemaName(), baseTableName.getTableName(), "P");
            int baseTableId = baseTableIdentity.getTableId();
            
            dynamicTablesRefresh = dynamicTablesRefresh_persistence.queryBySubscriptionIdAndTableId(subscriptionId, baseTableId);
        } else {
            dynamicTablesRefresh = dynamicTablesRefresh_persistence.queryBySubscriptionIdAndTableId(subscriptionId, tableId);
        }
        
        RefreshOrderedTable refreshTable = null;

        if (dynamicTablesRefresh != null) {
            int grpNo = dynamicTablesRefresh.getRefreshgroup();
            int seqNo = dynamicTablesRefresh.getRefreshseq();
            
            // sequence number -1 is used for a history table
            if (baseTableName != null) { // when baseTableName is not null, dbTableName is for a history table
                refreshTable = new RefreshOrderedTable(tableId, addedDbTableName, tableType, grpNo, -1);
            } else {
                refreshTable = new RefreshOrderedTable(tableId, addedDbTableName, tableType, grpNo, seqNo);
            }
        } else {
            // no refresh order configured, so use group zero
            // and sequence number zero, or -1 for a history table
            if (baseTableName != null) { // when baseTableName is not null, dbTableName is for a history table
                refreshTable = new RefreshOrderedTable(tableId, addedDbTableName, tableType, 0, -1);
            } else {
                refreshTable = new RefreshOrderedTable(tableId, addedDbTableName, tableType, 0, 0);
            }
        }
        
        refreshOrderedTables.add(refreshTable);
    }
    
    /**
     * Cleanup non-current rules and move the current rules, static rules and parked tables to non-current.
     * @param metadataModel
     * @throws SQLException
     */
    private void cleanupRulesAfterStart(MetadataModel metadataModel) throws SQLException {
        // don't leave unwanted garbage, it's not deleted automatically at the creation time
        SrcSubscriptionRuleSetsModel ruleSets_persistence = metadataModel.getSrcSubscriptionRuleSetsModel();
        // Deletes the old non-current rules, rule sets, static rules and parked tables first, then
        // re-inserts the current rows with current set to false. Static rules are rebuilt from the
        // target tables rather than copied. Dynamic refresh rows are then deleted and the rules
        // changed flag cleared; the caller commits.
        SrcSubscriptionRulesModel rules_persistence = metadataModel.getSrcSubscriptionRulesModel();
        SrcSubscriptionRulesStaticModel staticRules_persistence = metadataModel.getSrcSubscriptionRulesStaticModel();
        int subscriptionId = getTgtID();
        
        ruleSets_persistence.deleteBySubscriptionIdAndCurrent(subscriptionId, false);

        rules_persistence.deleteBySubscriptionIdAndCurrent(subscriptionId, false);
        staticRules_persistence.deleteBySubscription(subscriptionId, false);        
        
        ArrayList<SrcSubscriptionRules> rules = rules_persistence.queryBySubscriptionIdAndCurrent(subscriptionId, true);
        for (SrcSubscriptionRules rule : rules) {
            // copy current rules to non current
            rule.setCurrent(false);
            rules_persistence.insert(rule);
        }

        ArrayList<SrcSubscriptionRuleSets> ruleSets = ruleSets_persistence.queryBySubscriptionIdAndCurrent(subscriptionId, true);
        for (SrcSubscriptionRuleSets ruleSet : ruleSets) {
            // copy current rule sets to non current
            ruleSet.setCurrent(false);
            ruleSets_persistence.insert(ruleSet);
        }

        TsTgtTablesModel tgtTables_persistence = metadataModel.getTsTgtTablesModel();
        ArrayList<TsTgtTables> tgtTables = tgtTables_persistence.queryByTargetId(subscriptionId);
        // One object is reused for every insert; only the table id and flag change between tables.
        SrcSubscriptionRulesStatic staticRules = new SrcSubscriptionRulesStatic();
        staticRules.setCurrent(false);
        staticRules.setSubscriptionId(subscriptionId);
        
        for (TsTgtTables tgtTable : tgtTables) {
            staticRules.setTableId(tgtTable.getTableid());  
            // Three distinct flag values: repl type "J" with idle update status, repl type "J"
            // with any other status, and any other repl type.
            if (tgtTable.getRepltype().equals("J")) {
                if (tgtTable.getUpdatestatus().equals(String.valueOf(EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_IDLE.getValue()))) {
                    staticRules.setFlag(0x01);
                } else {
                    staticRules.setFlag(0x03);
                }
            } else {
                staticRules.setFlag(0x02);
            }                       
            staticRules_persistence.insert(staticRules);  
        }

        // clean-up of the subscription parked table list
        SrcDynamicParkedTablesModel parkedTables_persistence = metadataModel.getSrcDynamicParkedTablesModel();
        parkedTables_persistence.deleteBySubscriptionIdAndCurrent(subscriptionId, false);
        
        // copy from current
        ResultSet parkedTables_rs = parkedTables_persistence.rawQueryBySubscriptionIdAndCurrent(subscriptionId, true);         
        // One object is reused for every copied row. The result set is closed after the loop, not
        // in a finally block.
        SrcDynamicParkedTables parkedTable = new SrcDynamicParkedTables();
        while (parkedTables_rs.next()) {
            parkedTables_persistence.populateSingleRowFromResultSet(parkedTable, parkedTables_rs); // load table name
            parkedTable.setCurrent(false);
            parkedTables_persistence.insert(parkedTable);
        }
        DbUtils.closeResultSet(parkedTables_rs);

        // All dynamic refresh rows of the subscription are removed, current or not.
        metadataModel.getSrcDynamicRefreshTablesModel().deleteBySubscriptionId(subscriptionId);

        resetRulesModifiedFlag(metadataModel);
    }

    /**
     * compare the current time with that carried in the transaction to calculate latency
     */
    public void calculateLatency(long lastTransTime) {
        // Latency is measured in whole seconds and clamped at 0. For example, a transaction 2500
        // ms old gives 2, and a timestamp in the future gives 0. It is stored only when
        // performance data exists for this subscription.
        long currentTime = Clock.currentTimeMillis();
        // latency in seconds, never negative
        int latency = (int) (currentTime - lastTransTime) / 1000;
        latency = latency < 0 ? 0 : latency;

        String subscriptionName = getSubscriptionName();
        PerformanceData pubPerfData = PubSubPerfDataCollection.getInstance().getPubPerformanceData(subscriptionName);
        if (pubPerfData != null) {
            pubPerfData.setLatency(latency);
        }
    }

    /**
     * Orders startup: static contexts enter the map, all of them must share one MBCS level, static
     * tables are announced, rules are evaluated and tables refreshed, and mirror content is
     * confirmed. Then status is published, mirrored tables are logged, the scraper pipeline is
     * started and journal ids are sent. false means stop. Failed refreshes are removed from the
     * earliest bookmark tracker in every case, including exceptions.
     */
    private boolean startReplication() throws StopOnErrorException, ForcefulTerminationException {
        String tgtName = subscriberProxy.getTgtName();
        
        // failed refreshes are removed in all cases, also on errors
        try {
            try {
                synchronized (subTableContextMapLock) {
                  // Static contexts go into the map before rule evaluation, because the static
                  // refresh loop looks them up there.
                  for (SubscribedTableContext context : staticTableContextList) {
                      dbTableName2subscribedTableContextMap.put(context.getTable().getDbTableName(), context);
                  }
                }

                // All the mirror tables must use the same MBCS Handling Level, otherwise throw an exception.
                try {
                    if (!isAllTablesSetToSimilarMbcsLevel(staticTableContextList)) {
                        // Any CdcConfigurationException from the level check is turned into
                        // ForcefulTerminationException.
                        throwCdcConfigurationException(staticTableContextList);
                    }
                } catch (CdcConfigurationException e) {
                    throw new ForcefulTerminationException(e);
                }
                suggestUpgradeForMbcsAutomapping();
                
                mirrorNode.staticallyMappedTablesLoadedEvent();

                if (!evaluateRulesAndRefresh()) {
                    return false;
                }

                if (!checkHasMirrorContent()) {
                    return false;
                }
            } catch (CdcException e1) {
                throw new StopOnErrorException(e1);
            } catch (SQLException e1) {
                throw new StopOnErrorException(e1);
            }
        } finally {
            // Runs whether rule evaluation succeeded, returned false or threw.
            EarliestBookmarkTracker.getInstance().removeFailedRefreshes(subscriberProxy.getTgtID());
        }

        // notify pubsub the that mirror replication has started
        Status status;
        // Continuous or periodic mirror status is chosen from the activity, which endRefresh may
        // have just set.
        if (subscriberProxy.getActivity() == ReplicationActivityIF.ACTIVITY_CONTINUOUS_MIRROR) {
            status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_MIRROR_C);
            Status[] logStatus = new Status[] { new Status(status.getState(), status.getStatus(), "DB2LOG") };
            status.setLogStatuses(logStatus);
        } else {
            status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_MIRROR_NC);
            Status[] logStatus = new Status[] { new Status(status.getState(), status.getStatus(), "DB2LOG") };
            status.setLogStatuses(logStatus);
        }

        ISSessionsMonitor monitorAgentSession = ReplicationExecutive.getInstance().getMonitorAgent();
        if (PubSubStatusCollection.getInstance().isPubStatusChanged(tgtName, status)) {
            PubSubStatusCollection.getInstance().setPubStatus(tgtName, status);
            // notification to console
            if (monitorAgentSession != null) {
                monitorAgentSession.sendSubscriptionStatusChange(tgtName);
            }
        }

        mirrorNode.startReplicationEvent();
        // The static list keeps no further additions after startup.
        staticTableContextList.trimToSize();
        // simple logging of the tables to be mirrored
        try {
            logEventsForTablesSetForMirroring();
        } catch (DEParseException e) {
            // A DEParseException while logging mirrored tables is treated as a fatal internal
            // error.
            throw new AssertionError(e);
        }

        /* --- Start the mirror replication: --- */
        try {
            if (!createAndStartScrapingThread()) {
                return false;
            }
        } catch (SourceSubscriptionBookmarkException ssbe) {
            // A bookmark exception while starting scraping is treated as having no active table: a
            // warning is logged and a normal stop with reason COMPLETE is requested.
            EventLogger.logSourceEvent(EventType.W_NO_ACTIVE_TABLE_TO_MIRROR, 
                    new Object[] {TransformationServerProduct.getProductName()}, null, subscriberProxy.getTgtName(), getClass());
            getStopRequestState().getPipelineStopRequestState().requestNormalStop(StopRequestReason.COMPLETE);
            return false;
        } 

        mirrorNode.subscriptionStartBookmarkCalculatedEvent();

        // Each scraped journal's name and id are sent once the start bookmark has been calculated.
        SrcJournal[] journals = ScrapedJournals.getScrapedJournals().getJournals();
        for (SrcJournal currJrn : journals) {
            mirrorNode.sendJournalID(currJrn.getName(), currJrn.getId());
        }
        return true;
    }

    /**
     * Checks if all tables which will be mirrored have the valid contracts, means, they have
     * valid bookmarks (REFRESHSTART and REFRESHEND). If at least one table has not such bookmarks
     * - we will stop.
     * 
     * @throws StopOnErrorException
     */
    private void verifyAllTablesHaveValidContracts() throws StopOnErrorException {
        // A table has a contract when every REFRESHSTART bookmark of the subscription is matched
        // by a REFRESHEND bookmark for the same table. The first table with a start but no end
        // bookmark is logged and stops replication with StopOnErrorException; tables without a
        // start bookmark are not checked.
        MetadataModel metadataModel = new MetadataModel();
        try {
            TsTargets tsTarget = metadataModel.getTsTargetsModel().queryBySubName(getSubscriptionName());
            if (tsTarget == null) {
                throw new NecessityException(getSubscriptionName());
            }
            int subscriptionId = tsTarget.getTgtid();

            ArrayList<SrcSubscriptionBookmarks> refreshStartBookmarks = metadataModel.getSrcSubscriptionBookmarksModel().queryBySubIdAndBookmarkType(subscriptionId, JournalBookmark.JournalBookmarkType.REFRESHSTART.getBookmarkTypeValue());
            ArrayList<SrcSubscriptionBookmarks> refreshEndBookmarks = metadataModel.getSrcSubscriptionBookmarksModel().queryBySubIdAndBookmarkType(subscriptionId, JournalBookmark.JournalBookmarkType.REFRESHEND.getBookmarkTypeValue());
            
            HashSet<Integer> tablesWithRefreshEndBookmark = new HashSet<Integer>();
            for (SrcSubscriptionBookmarks srcSubscriptionBookmark : refreshEndBookmarks) {
                tablesWithRefreshEndBookmark.add(srcSubscriptionBookmark.getDescribedTableId());
            }
            
            for (SrcSubscriptionBookmarks srcSubscriptionBookmark : refreshStartBookmarks) {
                int tableId = srcSubscriptionBookmark.getDescribedTableId();
                if (!tablesWithRefreshEndBookmark.contains(tableId)) {
                    TableNamesIdentity tableNamesIdentity = TableNamesIdentityModel.getByID(tableId);
                    DbTableName dbTableName = DbTableName.getDbTableName(dbName, tableNamesIdentity.getSchemaName(), tableNamesIdentity.getTableName());
                    EventLogger.logSourceEvent(EventType.E_NO_TABLE_CONTRACT1, new Object[] {dbTableName.getFullTableName()}, null, getSubscriptionName(), getClass());
                    throw new StopOnErrorException(ResourceKey.MirrorModerator_NoTableContract, new Object[] {dbTableName.getFullTableName()});
                }
            }
        } finally {
            metadataModel.close();
        }
    }

    /**
     * Runs at most once per context and records success on it. With heterogeneous DDL or DDL
     * resiliency the table is treated as verified. Oracle redo while replaying logs or with a
     * non-empty redo file list, and Sybase while replaying logs, are also marked verified without
     * a check. Otherwise a customer connection is opened to test the table for a critical DDL
     * change and to log source warnings; SQL and environment errors become
     * ForcefulTerminationException, and the connection is always closed.
     */
    private void verifyNoCriticalTableChange(SubscribedTableContextStatic theTable) throws ForcefulTerminationException {
        
        if (theTable.isCriticalTableChangeVerified()) {
        	// already verified
			return;        
		}
        
        if (!(TsProperties.isHeterogeneousDdlSourceSupported() || 
                PrereleaseInfo.isDDLResiliencyEnabled())) { 
            int product = TransformationServerProduct.getProduct();
            if (product == TransformationServerProduct.TSORACLE_REDO) {
                if (TsProperties.isReplayingLogs()) {
                    theTable.setCriticalTableChangeVerified(true);
                    return;
                } else {
                    TsOracleRedoProperties jordProperties = TsOracleRedoProperties.parseProperties();
                    // Read by index from the parsed redo properties; only whether the value is
                    // empty matters here.
                    String redoFileList = jordProperties.getStringValue(161);
                    if (redoFileList != null && redoFileList.length() > 0) {
                        theTable.setCriticalTableChangeVerified(true);
                        return;
                    }
                }
            }
            
            if (product == TransformationServerProduct.TSSYBASE && TsProperties.isReplayingLogs()) {
                theTable.setCriticalTableChangeVerified(true);
                return;
            }
            
            // check the table DDL against the database
            Connection dbConnection = null;
            try {
                dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
                        MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "Mirror Startup Table Check");
                DbTableName dbTableName = theTable.getTable().getDbTableName();
                String subscription = subscriberProxy.getTgtName();
                int dbId = MetadataManager.getMetadataManager().getDbIdFromSubscriptionName(subscription);
                boolean isCriticalTableChange = MetadataManager.getMetadataManager().isCriticalTableChange(metadataModel, dbConnection, dbId, dbTableName);
                // the DDL change check does not apply to history tables
                if (theTable.getTable().getTemporalTableType() != Temporaltabletype.HISTORY_TABLE) {
                    // History tables skip the checksum failure; any other table with a critical
                    // change stops with ForcefulTerminationException.
                    if (isCriticalTableChange) {
                        EventLogger.logSourceEvent(EventType.E_INVALID_TABLE_CHECKSUM, new Object[] { dbTableName.getFullTableName() }, null, subscription, getClass());
                        throw new ForcefulTerminationException(ResourceKey.MirrorModerator_TableDDLChanged, new Object[] { dbTableName.getFullTableName() });
                    }
                }
                List<LocalizableString> warnings = new LinkedList<LocalizableString>();
                TableMetadataFactory.getInstance().checkSourceWarningsForTableType(dbConnection, dbTableName, warnings);
                for (LocalizableString warning : warnings) {
                    EventLogger.logSourceEvent(EventType.TABLE_WARNING, new String[] { TransformationServerProduct.getProductName(),
                            dbTableName.getFullTableName() }, warning, subscription, getClass());
                }
                // Marked verified only after the check and the warnings have completed without an
                // exception.
                theTable.setCriticalTableChangeVerified(true);
            } catch (SQLException sqe) {
                Trace.traceAlways(sqe);
                LocalizableString ls = new LocalizableString(ResourceKey.MirrorModerator_SQLExceptionVerifyingTableDDL, TSUtils
                        .getLocalizableExceptionMessage(sqe));
                throw new ForcefulTerminationException(ls, sqe);
            } catch (EnvironmentUserException e) {
                Trace.traceAlways(e);
                throw new ForcefulTerminationException(e.getLocalizableMessage(), e);
            } finally {
                DbUtils.closeConnection(dbConnection);
            }     
        } else {
            theTable.setCriticalTableChangeVerified(true);
        }
    }

    /**
     * Negotiates one table with the target, then refreshes it and records its start and end in
     * refreshTableCollector. For a base table in a SOURCE_HIST subscription no table id is sent;
     * negotiation happens only when its history table is being filtered, and the refresh still
     * runs. Otherwise the target must accept the id, and a history table being filtered is logged
     * and not refreshed. The end is recorded even for a skipped table, but not when doRefresh
     * throws.
     */
    private void refreshTableSetForMirrorRefresh(ISSessionsMonitor monitorAgentSession,
            SubscribedTableContext theTable, Object version)
            throws ForcefulTerminationException, DynamicTableChangedDuringRefreshException {
        DbTableName dbTableName = theTable.getTable().getDbTableName();

        boolean targetAcceptedTableId = true;
        if (theTable.getTable().getTemporalTableType() == Temporaltabletype.HISTORY_TABLE) {
            EventLogger.logSourceEvent(EventType.I_REFRESH_TEMPORAL_TABLE, new Object[] {
                    theTable.getTemporalTableSubscribedTableContext().getTable().getDbTableName()
                            .getFullTableName(), theTable.getTable().getDbTableName().getFullTableName() }, null,
                    subscriberProxy.getTgtName(), getClass());
        }
        // For mirror on Temporal History and data is sourced from Base Table, skip sending table metadata for History Tables.
        // Reverse case Mirror on Temporal Base without loading History and data is sourced from History, same same.
        if ((theTable.getTable().getTemporalTableType() == Temporaltabletype.BASE_TABLE) &&
            (subscriberProxy.getTemporalType() == TsTargets.Temporaltype.SOURCE_HIST)) {
            mirrorNode.setCurrentSubscribedTableContext(theTable);
            if (mirrorNode.isFilteringTable(theTable.getTemporalTableSubscribedTableContext())) {
                mirrorNode.negotiateBetweenSourceAndTarget(theTable);
            }
        } else {
            // The node's current context is checked afterwards, because it may be the history
            // table context rather than theTable itself.
            targetAcceptedTableId = mirrorNode.tableIdAssignedEvent(theTable);
            SubscribedTableContext currentSubscribedTableContext = mirrorNode.getCurrentSubscribedTableContext();
            if (currentSubscribedTableContext.getTable().getTemporalTableType() == Temporaltabletype.HISTORY_TABLE) {
                if (mirrorNode.isFilteringTable(currentSubscribedTableContext)) {
                    targetAcceptedTableId = false;
                    EventLogger.logSourceEvent(EventType.I_HISTORY_TABLE_NOT_REFRESHED, null, null, 
                            subscriberProxy.getTgtName(), getClass());
                }
            }
            if (targetAcceptedTableId) {
                mirrorNode.negotiateBetweenSourceAndTarget(theTable);
            }
        }

        // Start and end times go to refreshTableCollector, which evaluateRulesAndRefresh
        // registered before the refresh loop.
        if (targetAcceptedTableId) { 
            RefreshStatistics tableStatistics = refreshTableCollector.refreshStarting(dbTableName, Clock.currentTimeMillis());
            
            doRefresh(theTable, tableStatistics, version);
        }
        // Record the end of the refresh for the table.
        refreshTableCollector.refreshEnding(dbTableName, Clock.currentTimeMillis());
    }

    /**
     * A scheduled stop selects periodic mirror activity; otherwise the activity is continuous
     * mirror. The status change is published only if it differs from the current one, then end
     * refresh is sent. tableRefresher is cleared in every case, so the next refresh pass creates a
     * new one.
     */
    private void endRefresh(boolean isStartRefreshSent, ISSessionsMonitor monitorAgentSession) {
        if (isStartRefreshSent) {
            /* Notify that refresh is done: */
            byte replicationActivity;
            ReplicationStatus statusValue;

            if (getStopRequestState().isScheduledStopRequested()) {
                replicationActivity = ReplicationActivityIF.ACTIVITY_PERIODIC_MIRROR;
                statusValue = ReplicationStatus.STATUS_MIRROR_NC;
            } else {
                replicationActivity = ReplicationActivityIF.ACTIVITY_CONTINUOUS_MIRROR;
                statusValue = ReplicationStatus.STATUS_MIRROR_C;
            }

            subscriberProxy.setActivity(replicationActivity);

            Status status = new Status(ReplicationState.STATE_ACTIVE, statusValue);
            String tgtName = subscriberProxy.getTgtName();
            if (PubSubStatusCollection.getInstance().isPubStatusChanged(tgtName, status)) {
                PubSubStatusCollection.getInstance().setPubStatus(tgtName, status);
                // notification to console
                if (monitorAgentSession != null) {
                    monitorAgentSession.sendSubscriptionStatusChange(tgtName);
                }
            }

            mirrorNode.sendEndRefresh();
        }
        // reset the table references after all the tables are processed by the previous logiic
        tableRefresher = null;
    }

    /**
     * Logs I_MIRROR_INITIATED for each static table that is not being filtered and stops at the
     * first one with invalid encodings; filtered tables are not checked for encodings. The loop
     * ends early on an immediate or abort stop.
     */
    private void logEventsForTablesSetForMirroring() throws StopOnErrorException, DEParseException {
        String[] msgParam = new String[1];
        SubscribedTableContextStatic theTable = null;
        // some event logging over what we've decided to mirror
        @SuppressWarnings("rawtypes")
        Enumeration enumeration = Collections.enumeration(staticTableContextList);
        while (enumeration.hasMoreElements() && !getStopRequestState().isImmediateOrAbortStopRequested()) {
            theTable = (SubscribedTableContextStatic) enumeration.nextElement();
            if (!mirrorNode.isFilteringTable(theTable)) {
                msgParam[0] = theTable.getTable().getDbTableName().getFullTableName();
                EventLogger.logSourceEvent(EventType.I_MIRROR_INITIATED, msgParam, null, subscriberProxy.getTgtName(), getClass());
                // Check if any table has unsupported encoding
                if (!theTable.areEncodingsValid()) {
                    throw new StopOnErrorException(ResourceKey.MirrorModerator_UnsupportedEncoding);
                }
            }
        }
    }

    /**
     * Creates, initializes and starts the scraper pipeline.
     * 
     * @return false if a stop was requested
     * @throws SourceSubscriptionBookmarkException
     * @throws StopOnErrorException 
     */
    private boolean createAndStartScrapingThread() throws SourceSubscriptionBookmarkException, StopOnErrorException {
        // Any current rule row counts as having rules. An SQL error while reading it is wrapped in
        // MetadataPbException, and the result set is closed in finally.
        boolean hasRules;
        // check if the subscription has current rules
        ResultSet ruleSets_rs = metadataModel.getSrcSubscriptionRulesModel().rawQueryBySubscriptionIdAndCurrent(getTgtID(), true);
        try {
            hasRules = ruleSets_rs.next();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeResultSet(ruleSets_rs);
        }
        
        // Startup fails when there are neither static tables nor current rules. Between creating,
        // initializing and starting the scraper pipeline, an immediate or abort stop returns
        // false.
        if ((staticTableContextList == null || staticTableContextList.size() == 0) && !hasRules) { // no tables to be mirrored
            throw new StopOnErrorException(ResourceKey.MirrorModerator_NoTableInSubscription);
        }
        try {
            SourceMirrorSubscriptionController controller = getMirrorController();
            //in case of immediate stop
            if (getStopRequestState().isImmediateOrAbortStopRequested()) {
                return false;
            }
            
            controller.createScraperPipeline();
            //in case of immediate stop
            if (getStopRequestState().isImmediateOrAbortStopRequested()) {
              return false;
            }
            
            controller.initializeScraperPipeline();
            //in case of immediate stop
            if (getStopRequestState().isImmediateOrAbortStopRequested()) {
              return false;
            }
            
            controller.startScraping();
        } catch (SourceSubscriptionBookmarkException ssbe) {
            // Rethrown unchanged so startReplication treats it as having no active table; other
            // CDC and SQL errors become StopOnErrorException.
            throw ssbe;
        } catch (CdcException e) {
            throw new StopOnErrorException(e);
        } catch (SQLException e) {
            throw new StopOnErrorException(e);
        }
        return true;
    }

    /**
     * For heterogeneous source when there are any DDL operations sent to this table. These tables CTS needs to be sent
     * so critical and primary key columns are re-corrected.
     * @throws DEParseException 
     * @throws com.galtetix.ts.jdbcagent.message.AgentException 
     */
    public void describeTablesAfterDdl() throws ForcefulTerminationException, com.galtetix.ts.jdbcagent.message.AgentException, DEParseException, CdcConfigurationException {
        // Any table which received DDL statements needs to be described
        for (Integer tableId : tableIdsWithDdl) {
            // Each id must have a context in mirrorNode, otherwise an AssertionError is thrown.
            // The table is re-added to metadata over a new customer connection, disconnected in
            // finally, and the static tables are reloaded and committed. The context is then
            // fetched again from mirrorNode, flagged for describe, stored in the map and announced
            // as changed.
            SubscribedTableContext table = mirrorNode.getSubscribedTableContext(tableId);
            
            if (table == null) {
                throw new AssertionError("Unable to find the table for DDL operation.");
            }
            
            // get table name
            String tableName = table.getTable().getDbTableName().getTableName();
            String schemaName = table.getTable().getDbTableName().getSchemaName();
            CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
            CustomerDbConnectionLayer dbConnection = DBConnectionsFactory.createDBConnection(customerDatabaseParams);

            try {
                // re-describe table in TS metadata
                MsgReaddTablesHandler.reAddPublishedTable(schemaName, tableName,
                        false, metadataModel,
                        dbConnection);
            } finally {
                dbConnection.disconnect();
            }
            
            // reload statically mapped tables
            subscriberProxy.reloadSubscribedStaticTables(metadataModel);
            metadataModel.commit();
            
            // re-describe table in TS Agent metadata
            table = mirrorNode.getSubscribedTableContext(tableId);
            // The context fetched after the reload is the one flagged, stored and announced.
            table.setDescribeRequired(true);
            SubscribedTableContext subscribedTableContext = table;
            synchronized (subTableContextMapLock) {
                dbTableName2subscribedTableContextMap.put(table.getTable().getDbTableName(), subscribedTableContext);
            }
            // update the mirror node
            mirrorNode.tableSchemaChangedEvent(table);
        }
        // The status is set to active continuous mirror even when no table was processed.
        Status status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_MIRROR_C);
        setSubscriptionStatus(status);
    }
    
    public byte getActivity() {
        return subscriberProxy.getActivity();
    }
    
    /**
     * Loops until the table is refreshed, found missing or a real stop is requested. Each attempt
     * reads the table version, captures the structure (a missing table returns true), marks CREATE
     * TABLE as sent and commits, builds a new dynamic context, then refreshes structure and data
     * against that version. A change during the refresh undoes the context in mirrorNode and
     * starts over. On success the context enters the map and the table's dynamic refresh row is
     * deleted under refreshModel's metadata lock.
     */
    private boolean describeAndRefreshTable(Connection customerDatabaseConnection, MetadataModel refreshModel, String subName,
            int tableId, int scraperId, TableType tableType, ISSessionsMonitor monitorAgentSession) throws CdcException {
        assert TsEnvironment.getEnvironment().supportsDdlScraping() : "this method is for dynamic tables";
        ScrapedTableContextStorage stcs = ScrapedTableContextStorage.getInstance();

        SubscribedTableContextDynamic context = null;
        TableNamesIdentity tableIdentity = metadataModel.getTableNamesIdentityModel().queryByID(tableId);
        DbTableName addedDbTableName = DbTableName.getDbTableName(dbName, tableIdentity.getSchemaName(), tableIdentity.getTableName());
        
        // describe and refresh the table - retried if the table changed during the refresh
        while (true) {
            if (getStopRequestState().isRealStopRequested()) { 
                return false;
            }
            
            // check if table exists
            boolean tableExists = true;
            Object version = null;
            try {
                // The version read here is passed to both refresh steps, which raise
                // DynamicTableChangedDuringRefreshException when the table no longer matches it.
                version = stcs.getTableVersion(addedDbTableName, subName);
            } catch (TableNotFoundException tnfe) {
                // Table does not exist.
                tableExists = false;
            }

            if (!tableExists) {
                return true;
            }
            
            // check again while capturing the table structure
            tableExists = true;
            ScrapedTableContext stc = null;
            try {
                LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory().
                        createContext(LatestBookmarkEvent.CAPTURE_TABLE_HISTORY, addedDbTableName);
                stc = stcs.captureTableStructureAtomic(addedDbTableName, latestBookmarkContext);
            } catch (TableNotFoundException tnfe) {
                // Table does not exist.
                tableExists = false;
            }
            if (!tableExists) {
                return true;
            }
            
            // The flag is committed before the context is built, so the metadata records the table
            // as created even if the refresh later fails.
            metadataModel.getSrcCreatedTablesModel().setCreateTableSent(getTgtID(), addedDbTableName, true);
            metadataModel.commit();

            context = new SubscribedTableContextDynamic(getTgtID(), tableId, subscriberProxy, stc, 
                    (tableType == TableType.DDL_ONLY), 
                    true, '3');
            mirrorNode.newSubscribedTableContextEvent(context);

            if (!subscriberProxy.getReplicationProperties().isDdlReplicationEnabled()) {
                throw new NecessityException("The caps exchange reports that DDL is not supported however we have dynamic tables that CDC is about to send to the target. " + context.getScrapedTableContext().getDbTableName());
            }

            try {
                refreshTableStructure(context, customerDatabaseConnection, version);
                refreshTableSetForMirrorRefresh(monitorAgentSession, context, version);
            } catch (DynamicTableChangedDuringRefreshException e) {
                // the table changed during the refresh: undo and retry
                Trace.traceAlways("Dynamic table changed during refresh exception", e);
                // The undone context is discarded and the loop starts over from the version
                // lookup.
                mirrorNode.undoSubscribedTableContextEvent(context);
                continue;
            }

            // updates for all participating tables/threads
            synchronized (subTableContextMapLock) {
                dbTableName2subscribedTableContextMap.put(addedDbTableName, context);
            }
            
            refreshModel.acquireMetadataLock();
            SrcDynamicRefreshTablesModel refreshTables_persistence = refreshModel.getSrcDynamicRefreshTablesModel();
            SrcDynamicRefreshTables refreshTable = refreshTables_persistence.queryBySubscriptionIdAndTableId(getTgtID(), tableId);
            // The row is deleted and committed when present; otherwise refreshModel is rolled
            // back, so either way its transaction ends here.
            if (refreshTable != null) {
                refreshTables_persistence.delete(refreshTable);
                refreshModel.commit();
            }
            else {
                refreshModel.rollback();
            }
            return true;            
        }
    }

    public void setTableRefreshCompleted() {
    }
    
    /**
     * The target row is updated only when the flag is set. Nothing is committed here;
     * cleanupRulesAfterStart's caller commits.
     */
    private void resetRulesModifiedFlag(MetadataModel metadataModel) {
        TsTargetsModel tsTargets_persistence = metadataModel.getTsTargetsModel();
        TsTargets tsTarget = tsTargets_persistence.queryBySubName(getSubscriptionName());
        if (tsTarget.getRuleschanged()) {
            tsTarget.setRuleschanged(false);
            tsTargets_persistence.update(tsTarget);
        }
    }
    
    /**
     * Check if table state has been changed (need to send ChangeTableState msg).
     * First checks for adding tables, then checks for change state.
     * @throws com.galtetix.ts.jdbcagent.message.AgentException 
     * @throws ForcefulTerminationException 
     */
    private void checkAndModifyChangedTableState() throws AgentException, ForcefulTerminationException {
        /*
         * Add subscribed table for mirror loading
         */
        ArrayList<SubscribedTableContext> subTableContextsJustAddedList = null;
        // Every queued context is moved into the main map under the lock and the queue is cleared.
        // Each one is then announced to mirrorNode outside the lock, so callers of
        // getOrCreateSubscribedTableContext on other threads are not held up by target round
        // trips; a rejected table id aborts at once.
        synchronized (subTableContextMapLock) {
            if (!subTableContextsToAddMap.isEmpty()) {
                subTableContextsJustAddedList = new ArrayList<SubscribedTableContext>(subTableContextsToAddMap.size());
                for (SubscribedTableContext subscribedTableContext : subTableContextsToAddMap.values()) {
                    // TODO:: kind of a code dup here
                    dbTableName2subscribedTableContextMap.put(subscribedTableContext.getTable().getDbTableName(), subscribedTableContext);
                    subTableContextsJustAddedList.add(subscribedTableContext);
                }
                subTableContextsToAddMap.clear();
            }
        }
        if (subTableContextsJustAddedList != null) {
            for (SubscribedTableContext subscribedTableContext : subTableContextsJustAddedList) {
                mirrorNode.newSubscribedTableContextEvent(subscribedTableContext);
                boolean targetAcceptedTableId = mirrorNode.tableIdAssignedEvent(subscribedTableContext);
                if (!targetAcceptedTableId) { // important to abort immediately - no refresh for this table
                    throw new ForcefulTerminationException(new LocalizableString(
                            ResourceKey.ModeratorBase_ReportTableIdNotConfirmed, new String[] { TransformationServerProduct
                                    .getProductName(), subscribedTableContext.getTable().getDbTableName().getFullTableName() }));
                }
                
                mirrorNode.negotiateBetweenSourceAndTarget(subscribedTableContext);
            }
        }
        
        // Every context in the main map, including the ones just added, gets its pending state
        // change applied.
        for (SubscribedTableContext subscribedTableContext : dbTableName2subscribedTableContextMap.values()) {
            subscribedTableContext.checkAndModifyChangedTableState(metadataModel, mirrorNode);
        }
    }
    
    /**
     * The cast relies on the pipeline controller of a mirror moderator being a
     * SourceMirrorSubscriptionController.
     */
    public final SourceMirrorSubscriptionController getMirrorController() {
        return (SourceMirrorSubscriptionController) getPipelineController();
    }
    
    @Override
    public final ModeratorNode getModeratorNode() {
        return mirrorNode;
    }

    /**
     * A read-only view of the live list, not a copy.
     */
    public final List<SubscribedTableContextStatic> getStaticSubscribedTableContexts() {
        return Collections.unmodifiableList(staticTableContextList);
    }
    
    public final MirrorNode getMirrorNode() {
    	return mirrorNode;
    }
}
