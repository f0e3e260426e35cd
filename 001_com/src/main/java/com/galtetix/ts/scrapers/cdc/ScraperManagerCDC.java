/*
 * Runs the subscription stage of log-based replication. A log scraper node, supplied by a
 * subclass, fills an input queue, and execute drives performLogScraping, which reads each scraped
 * operation, branches on its one-character type, and then forwards it to the scraper's output
 * queue, drops it, changes the scrape mode or requests a pipeline stop. Per-journal state is kept
 * in arrays and containers indexed by journal id: the latest operation seen, report-position times
 * and checkpoint positions. delegateCreatePipelineNodes must create the scraper and startup must
 * seed the restart bookmark before execute runs. On exit, stopScraper detaches from any shared
 * scrape and, on a normal stop, forwards a StopOperation down the pipeline.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;
import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.ReplicationProperties;
import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.engine.component.source.TablePositionsInfo;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcDynamicRefreshTables;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcDynamicRefreshTablesModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;
import com.galtetix.ts.metadata.model.TsAgedTablesModel;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.monitoragent.performanceupdater.PerfDataProviderIF;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCommitPositionContainer;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.StopFailedException;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.scrapers.operations.CommitTxnOperation;
import com.galtetix.ts.scrapers.operations.CriticalDdlReplicationWithDDLText;
import com.galtetix.ts.scrapers.operations.DdlParkOperation;
import com.galtetix.ts.scrapers.operations.LoadStartOperation;
import com.galtetix.ts.scrapers.operations.ProgressOperation;
import com.galtetix.ts.scrapers.operations.ReplicateDdlOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.SourceOperationFactory;
import com.galtetix.ts.scrapers.operations.StopOperation;
import com.galtetix.ts.scrapers.operations.SuspiciousDdlOperationWithDDLText;
import com.galtetix.ts.scrapers.operations.TableOperation;
import com.galtetix.ts.scrapers.operations.UnparsableOperation;
import com.galtetix.ts.scrapers.singlescrape.ChangeLog;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.source.rules.ScopeType;
import com.galtetix.ts.source.rules.SubscriptionScopeCheckingRules;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.DebugOption;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsExceptionHandler;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ScraperManagerCDC oversees the log-based replication of a subscription.
 * It creates the log scraper, takes the scraped operations from its queue and
 * forwards those in scope to the output queue. It also keeps track of positions
 * for progress checkpoints, handles the scheduled end and switches between
 * private and shared scrapes.
 */
public abstract class ScraperManagerCDC extends AbstractPipelineComponent<SourceOperation, SourceOperation> implements PerfDataProviderIF, Thread.UncaughtExceptionHandler 
{   
    /**
     * Read once at class load. It bounds how long getNextSourceOperation waits on the scraper's
     * input queue. When the wait times out and null comes back, the main loop either flushes the
     * output queue or, for a shared scrape under a normal stop at a transaction boundary, ends
     * scraping.
     */
    private static final long QUUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT = TsProperties.getQueueBlockingCallBeforeFlushingTimeout();
    protected static final int PROGRESS_MSG_EVENT = 1;
    protected static final int REPORT_POS_MSG_EVENT = 2;

    /**
     * Read once at class load. Only checkSendKeysAndChanges consults it.
     */
    final private static boolean SEND_KEYS_AND_CHANGES = TsProperties.sendKeysAndChanges();
    
    /**
     * One set shared by every instance in the JVM. Access goes through the three synchronized
     * static methods at the end of the class, and each of them tolerates a null set.
     */
    private static Set<DbTableName> agedTables = new HashSet<>();
    protected DBConnectionManager connectionManager;


    // write sub metrics 
    private long commitsSentToEventQueue = 0;
    /**
     * Set in getNextSourceOperation from the latest commit or progress operation. It is reported
     * by getLastTransScrapeApplyTime while a scraper exists.
     */
    private long lastTransScrapeTime = 0;
    /**
     * Holds the commit timestamp of the latest commit read, or the scrape timestamp of the latest
     * progress operation. Once stopScraper has nulled logScraper, getLastTransTime stops returning
     * it.
     */
    private long lastTransTime = 0;
    /**
     * Counts every non-null entry taken from the input queue, before any filtering, so it is at
     * least as large as any of the per-type counters.
     */
    private long scrapedRecords = 0L;
        
    /**
     * totalHeadOfLogs counts every 'P' operation read. continuousHeadOfLogs counts only the
     * current run of consecutive 'P' operations and is reset by any other type. For the sequence
     * P, P, C, P the totals are 3 and 1.
     */
    private int totalHeadOfLogs = 0;
    private int continuousHeadOfLogs = 0;
    
    // Maintain the current operation (i.e. the current bookmark) in each journal, in an array of operations.
    // This is copied over time into the container, where someone who wants to
    // use it can copy it (otherwise there is too much copying at performance-sensitive times).
    
    // Element i is null if no op has been seen in journal i since the container was last updated
    private final SourceOperation curScraperSourceOpArray[] = new SourceOperation[ScrapedJournals.getScrapedJournals().getNumJournals()];
    /**
     * Seeded with the restart bookmark in startScrapingProcess. After that it is updated lazily
     * from curScraperSourceOpArray, so a journal with no operation seen since the last update
     * keeps its previous bookmark.
     */
    private final MultiJournalBookmarkContainer curScraperBookmarkContainer = new MultiJournalBookmarkContainer();
    /**
     * Starts with every journal set to the invalid bookmark. canPrivateSubJoinSS only asks the
     * shared scrape controller once every entry is valid, so the first progress check after
     * construction, or after a reset, only records a bookmark.
     */
    private MultiJournalBookmarkContainer previousProgressBookmarkContainer = new MultiJournalBookmarkContainer();
    /**
     * Decides for each operation whether a configured scheduled end has been reached. It is
     * consulted only while operations are still being sent.
     */
    private final ScheduledEndState scheduledEndState;
    /**
     * Keyed by the escaped full table name. An entry decides whether a table's operations come
     * before that table's replication start point and must be dropped. A table with no entry is
     * replicated.
     */
    protected Map<String, TablePositionsInfo> subscribedTablePositions;
    protected long m_Seconds;

    /**
     * These counters grow only when an operation of the matching type is put on the output queue.
     * Operations dropped by table positions or scope checks are not counted.
     */
    private long m_InsertsCounter = 0L;
    private long m_UpdatesCounter = 0L;
    private long m_ReplicatedDdlCounter = 0L;
    private long m_DeletesCounter = 0L;
    
    /**
     * Holds, for each journal id, the clock time at which a 'P' or 'p' operation was last
     * forwarded. Zero means none has been forwarded yet.
     */
    private long [] lastSendReportPosTime = new long [ScrapedJournals.getScrapedJournals().getNumJournals()];
    
    // This is the only thread writing these variables, so there is no need to use special concurrency functions.
    private long lastProgressCheckpointTime;
    /**
     * Any value of zero or less disables progress checkpoints, because
     * isProgressCheckpointRequired only tests the elapsed time when the timeout is positive.
     */
    private long progressCheckpointTimeout = TsProperties.getTableHistoryProgressCheckpointTimeoutMillis();  // 0 = disabled
    // Full coordinate of the most recent transaction which will be reported upon.
    private final MultiJournalCommitPositionContainer progressCheckpointCommitPositionContainer = new MultiJournalCommitPositionContainer();
    /**
     * Together with the commit-position container above, this accumulates positions per journal.
     * Each checkpoint overwrites only the slot of the triggering operation's journal and then
     * reports the whole view, so other journals keep the positions they last reported.
     */
    private final MultiJournalCurrentPositionContainer progressCheckpointCurrentPositionContainer = new MultiJournalCurrentPositionContainer();
    
    /**
     * Every operation that passes the skip and stop checks adds its data byte count here. This
     * happens before the table position and scope checks, so it includes operations that are later
     * dropped.
     */
    private long m_NumBytesInScope = 0;
        
    // Name of the log file (if there's a single one).
    private String m_LogFileName = null;

    /**
     * Used only to compute m_NextPrintTime at the start of performLogScraping.
     */
    protected long m_PrintTimeOut = 10000; // milliseconds

    protected long m_ProcessTime;  // These are only used for perf statistics
    protected long  m_ProcessedRecs = 0;
    protected long  m_ProcessedTrans = 0;  // This counts every commit we hit, regardless of how many operations there are in the transaction
    protected long  m_NextPrintTime;
    
    /**
     * Assigned in delegateCreatePipelineNodes and set back to null at the end of stopScraper. The
     * statistics getters treat null as having no active scraper.
     */
    private CDCLogScraperImpl logScraper = null;

    protected int product;
    protected boolean isCdcProduct;
    private ReplicationProperties replProps;
    
    // used by the commit position debug option
    private SourceOperation [] previousRows;

    /**
     * Byte counter for one table. getTableStatistics can register a single instance under both a
     * base table and its history table, so their bytes add up together.
     */
    public static class TableStatistics
    {
        /**
         * Sum of the in-scope data bytes of the table operations read for this table. It is added
         * to before the table position check, so it includes operations that are later skipped.
         */
        long sourceEngineBytesProcessed;
        
        private void updateSourceEngineBytesProcessed(long bytesProcessed)
        {
            sourceEngineBytesProcessed += bytesProcessed;
        }
        
        public long getSourceEngineBytesProcessed( )
        {
            return sourceEngineBytesProcessed;
        }
    };
    
    /**
     * Subclasses supply the concrete scraper node here. It is called once, from
     * delegateCreatePipelineNodes. Its input queue feeds the main loop and its output queue
     * receives every forwarded operation.
     */
    protected abstract CDCLogScraperImpl delegateCreateLogScraper();
    
    /**
     * Looks up the statistics object for the operation's table and creates it on first use. When
     * TsUdbEnvironment.isDb2Udb101AndUp() holds, the new object is also registered under the
     * table's history table or, failing that, its base table. Example: the first operation on
     * table A, whose history table is AH, maps both A and AH to one object, so later operations on
     * AH find it directly. Only the first creation runs these lookups.
     */
    private TableStatistics getTableStatistics(MetadataModel metadataModel, TableOperation operation)
    {
        DbTableName dbTableName = operation.getDbTableName();
        TableStatistics tableStat = tablesStats.get(dbTableName);
        if( tableStat == null)
        { 
            tableStat = new TableStatistics();
            tablesStats.put(dbTableName, tableStat);
            if (TsUdbEnvironment.isDb2Udb101AndUp())
            {
                DbTableName historyTable = TsUdbEnvironment.getHistoryTableFromMd(metadataModel, dbTableName, "P");
                if (historyTable != null)
                {
                    // A history table takes precedence: if one is found, the base-table lookup is
                    // skipped.
                    tablesStats.put(historyTable, tableStat);
                    return tableStat;
                }
                DbTableName baseTable = TsUdbEnvironment.getBaseTableFromMd(metadataModel, dbTableName, "P");
                if (baseTable != null)
                {
                    tablesStats.put(baseTable, tableStat);
                    return tableStat;
                }
            }
        }
        return tableStat;
    }

    /**
     * Several keys can share one value object (see getTableStatistics). It is filled only by the
     * scraping thread.
     */
    private HashMap<DbTableName, TableStatistics> tablesStats = new HashMap<DbTableName, TableStatistics>();
    
    /**
     * Returns the same map the main loop updates, not a copy.
     */
    public HashMap<DbTableName, TableStatistics> getTablesStats()
    {
        return tablesStats;
    }
    
    /**
     * Captures the replication properties, the source connection manager and the controller's
     * table positions. The scheduled end state is built over this component's stop request state.
     * The previous progress bookmarks start out invalid so the first shared-scrape join check only
     * records a bookmark.
     */
    protected ScraperManagerCDC( SourceMirrorSubscriptionController controller, byte replicationType,
    					ReplicationProperties replicationProperties, DBConnectionManager sourceDB, String subName)
    {
        super(controller,
            "SUBSCRIPTION STAGE",
            PipelineComponent.Scope.SUBSCRIPTION,
            DebugCategories.SCRAPE,
            controller.getPipelineStopRequestState());
        
        replProps = replicationProperties;
        product = TransformationServerProduct.getProduct();
        isCdcProduct = TransformationServerProduct.isCdcProduct();
        connectionManager = sourceDB;
        // getLogFileName returns this value, so its fallback is used only if the field is later
        // set to null.
        m_LogFileName = "transaction log";
        subscribedTablePositions = controller.getTablePositions();
        scheduledEndState = new ScheduledEndState(getStopRequestState());
              
        Arrays.fill(curScraperSourceOpArray, null);
        previousProgressBookmarkContainer.setAllTo(JournalBookmark.getInvalidBookmark());
        
        // The following array is only used by the commit position debug option.
        previousRows = new SourceOperation [ScrapedJournals.getScrapedJournals().getNumJournals()];
        Arrays.fill(previousRows, null);
    }
    
    /**
     * Creates the scraper once and keeps a reference in logScraper. execute only scrapes if this
     * has been called, and the returned one-element list makes the scraper this component's only
     * pipeline node.
     */
    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException
    {
        CDCLogScraperImpl pipelineNode = delegateCreateLogScraper();
        logScraper = pipelineNode;
        
        List<PipelineNode<?, ?>> result = new ArrayList<PipelineNode<?, ?>>(1);
        result.add(pipelineNode);
        
        return result;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        // Passes any exception that escapes a thread using this handler to the shared handler
        // unchanged.
        TsExceptionHandler.processUnhandledException(thread, throwable);
    }

    @Override
    public boolean isThresholdEnabled()
    {
        return false;
    }
    
    public List<SubscribedTableContext> getSubscribedStaticTables()
    {
        // The cast assumes the pipeline controller is a SourceMirrorSubscriptionController. Every
        // other method here makes the same assumption.
        return((SourceMirrorSubscriptionController)getPipelineController()).getSubscribedStaticTables();
    }

    public void startScrapingProcess(MultiJournalBookmark earliestRestartBookmark) throws StopOnErrorException
    {
        // Only seeds the current-bookmark container. Until an operation is seen in a journal,
        // getCurScraperBookmark reports this restart bookmark for it.
        curScraperBookmarkContainer.setAll(earliestRestartBookmark);
    }
    
    @Override
    public void initializeComponent(PipelineComponent<?, SourceOperation> predecessor) throws CdcException, SQLException
    {
        super.initializeComponent(predecessor);
    }
    
    /**
     * Starts up the scraper manager.  Sets the bookmark to begin scraping from
     * and the time of the latest history checkpoint.
     */
    public void startup()
    {
        try
        {
            SourceMirrorSubscriptionController subscriptionController = (SourceMirrorSubscriptionController)getPipelineController();        
            MultiJournalBookmark earliestRestartBookmark = subscriptionController.getStartBookmark();
            // The restart bookmark must be in place before scraping, because scrape-mode switches
            // pass getCurScraperBookmark, and that falls back to these values for journals with no
            // operation yet.
            startScrapingProcess(earliestRestartBookmark);
            
            // Pass in the subscriber ID for this controller to the table history methods that will be using it.
            initHistoryLastCheckpointTaken(subscriptionController.getSubscriberProxy().getTgtID());           
        }
        catch (StopOnErrorException sire)
        {
            // If seeding fails, the history checkpoint time is not loaded and stays zero, so the
            // first checkpoint check finds the timeout already elapsed. Either way an abort stop
            // is requested.
            Trace.traceAlways(sire);
            stopOnError();
        }
    }
    
    /**
     * Scrapes and forwards operations until a stop is requested or an error
     * occurs, then stops the scraper.
     */
    public void execute()
    {
        try
        {
            // Registers this object as a performance data provider. stopScraper, called from the
            // finally block, removes the registration, so it is paired even when scraping throws.
            ReplicationExecutive.getInstance().getPerfEPDSUpdater().addSrcPerfDataProvider(this);
            // Reserves memory for one more source subscription. The finally block releases it with
            // -1, which keeps the reservation balanced on every exit from the try block.
            MemoryManager.getMemoryManager().recomputeReservedMemoryForNewNumSourceSubs(1);
            
            Trace.traceAlways(getSubscriptionName() + " start bookmark: " + curScraperBookmarkContainer.getString());
            
            // With no scraper there is nothing to read, so the subscription is aborted straight
            // away.
            if (logScraper!=null)
            {
                try
                {
                    // If this subscription is in the process of halting, don't start scraping
                    if (!getStopRequestState().isRealStopRequested())
                        performLogScraping();
                }
                catch (InternalErrorException ieEx)
                {
                    // Each checked exception kind is logged with its own event before an abort
                    // stop is requested. Any other throwable leaves this method after the finally
                    // block has run.
                    handleInternalErrorException(ieEx);
                    stopOnError();
                }
                catch (CdcException cdce)
                {
                    handleCdcException(cdce);
                    stopOnError();
                }
                catch (SQLException sqe)
                {
                    handleSQLException(sqe);
                    stopOnError();
                }
            }
            else 
            {
                stopOnError();
            }
            
        }
        finally
        {
        	// Runs on every exit, including an abort, so that shared-scrape membership is released
        	// and a normal stop is forwarded downstream.
        	stopScraper();
        	MemoryManager.getMemoryManager().recomputeReservedMemoryForNewNumSourceSubs(-1);
        }
    }
    
    // Call this for all kinds of log record the ScraperManagerCDC hasn't been told to process.
    protected void handleUnsupportedLogEntries(SourceOperation sourceOperation) throws SQLException
    {
    // default behavior; do nothing
    }

    /**
     * Extract operations from the scraper output queue and propagate to other components
     * in the engine as per the subscription.
     * 
     * @throws CdcException if certain CDC-specific exceptional conditions occur
     * @throws SQLException if a database error occurs
     */
    protected void performLogScraping() throws CdcException, SQLException
    {
        // Resets the performance counters for this run and schedules the first print time one
        // print timeout from now.
        m_ProcessTime  = 0;   // These are only used for perf statistics
        m_ProcessedRecs  = 0;
        m_ProcessedTrans  = 0;  
        m_NextPrintTime = Clock.currentTimeMillis() + m_PrintTimeOut ;
        
        // An AssertionError is thrown explicitly here, so the check does not depend on whether
        // Java assertions are enabled.
        Integer commitmentControlLevel = replProps.getIntCapability(EngineCapability.UPDATE_COMMITMENT);
        if(commitmentControlLevel == null)
        {
            throw new AssertionError("Commitment control level has not been set.");
        }

        // Saves whether it will be necessary to send transaction hints
        int transactionHintMsgThreshold = replProps.getIntCapability(EngineCapability.TRANSACTION_HINT_THRESHOLD);

        // Will keep track of the number of CUD operations so that the commit/abort operations with zero
        // CUD ops can be skipped.
        int numOpsOfInterestInTxn = 0;
        // isSharing is a local copy of the controller's flag. The loop updates it when it switches
        // between private and shared scrapes, and stopScraper reads the controller's flag again.
        SourceMirrorSubscriptionController subscriptionController = (SourceMirrorSubscriptionController)getPipelineController();
        boolean isSharing = subscriptionController.isSharing();
        
	    // One metadata model serves the whole loop: table statistics lookups, critical table
	    // change checks and table parking. It is closed in the outer finally.
	    MetadataModel metadataModel = new MetadataModel();
		Connection dbConnection = null;
        try
        {
            // This connection is used only for the critical table change checks. The outer finally
            // closes it, even when the loop throws.
            dbConnection =  TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
                MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "Scraper Manager");
            
            // stopScraping ends the loop. stopSending keeps the loop reading but drops every later
            // operation. isScheduledEndStop records that a scheduled end caused the stop so it can
            // be reported after the loop.
            boolean stopScraping = false;
            boolean stopSending = false;
            boolean isScheduledEndStop = false;
            
        // A normal stop does not end the loop on its own. It ends through an 'S' operation, a 'k'
        // operation, or the shared-scrape boundary checks, while immediate and abort stops end it
        // at this check.
        while (!stopScraping && !getStopRequestState().isImmediateOrAbortStopRequested())
        {
            SourceOperation sourceOperation = null;
            try
            {
                // Null means the input queue wait timed out without an operation.
                sourceOperation = getNextSourceOperation();
                
                if (sourceOperation == null)
                {
                    // The output queue is flushed unless this is a shared scrape with a normal
                    // stop pending at a transaction boundary. Example: a shared subscription whose
                    // last commit reset the count to zero, with a normal stop requested, ends
                    // scraping at the first idle timeout.
                    if( ( isSharing == false ) || (getStopRequestState().isNormalStopRequested() == false) || (numOpsOfInterestInTxn != 0)) 
                    {
                        // No more messages to process.  Force a flush of anything
                        // left in the buffer threads.
                        logScraper.getOutputQueue().flushWritingArray(true);
                    }
                    else
                    {
                        stopSending = true;
                        stopScraping = true;
                    }
                }
                else
                {
    				// Tracing builds a fresh identifier record for each operation, so the cost
    				// applies only while tracing is on.
    				if (Trace.isOn())
                    {
                        SourceMirrorSubscriptionController mirrorController = (SourceMirrorSubscriptionController)getPipelineController();
    				    Trace.traceBinary(new SourceOperationIdentifierTraceData(sourceOperation, mirrorController.isSharing(),
    				                                                             mirrorController.getReplicationProperty().getRemoteCapabilities()));
                    }

                    // If there are operations in the SLAP container, determine if the operation that was just read is beyond any of the SLAP positions.
                    if (!subscriptionController.getSlapContainer().isEmpty()  &&  sourceOperation.getBookmark().isOperationAfter(subscriptionController.getSlapContainer().getJournalBookmark(sourceOperation.getJournalId())))
                    {
                        // The SLAP container is cleared whether or not a restart happened, so the
                        // position check fires once per set of positions. After a restart the
                        // operation just read is dropped without further processing.
                        boolean scraperRestarted = subscriptionController.slapReached( getStopRequestState() );
                        subscriptionController.getSlapContainer().clear();                       
                        if( scraperRestarted == true )
                            continue;                        
                    }
                    
                    // The one-character type selects the handling. Control types are handled
                    // first, before the stop and scheduled-end checks.
                    char l_OperationType = sourceOperation.getOperationType();
                    if (l_OperationType ==  't')
                    {
                        // 't' operations are dropped before their journal position is recorded or
                        // their bytes are counted.
                        continue;
                    }
                    else if (l_OperationType == 'k')   // a change in scrape rules is requested
                    {
                        // Under a pending normal stop, a request to change scrape rules ends
                        // scraping instead of switching to a private scrape.
                        if (getStopRequestState().isNormalStopRequested())
                        {
                            stopScraping = true;
                            continue;
                        }
                        
                        // The switch to a private scrape resumes from the bookmarks of the latest
                        // operation seen in each journal.
                        subscriptionController.switchToPrivateScrape( getCurScraperBookmark() );
                        
                        isSharing = false;
                        continue;
                    }
                    else if (l_OperationType == 'S')   // NORMAL stop request.
                    {
                        // No StopOperation is forwarded here. stopScraper sends it after the loop
                        // when a normal stop is requested.
                        stopScraping = true;
                        continue;
                    }
                    
                    boolean jumpStopping = false;  // set to true to indicate that this operation has triggered a stop condition, but should still be sent along  
                    // Once stopSending is set, these checks are skipped, so hasReachedScheduledEnd
                    // is not consulted again.
                    if (!stopSending)
                    {
                    	// A shared scrape under a normal stop keeps sending until the current
                    	// transaction's commit resets the count. Example: the stop arrives after
                    	// one insert, the count is 1, that transaction's commit is still
                    	// forwarded, and the next operation sets stopSending.
                    	if ((isSharing) && getStopRequestState().isNormalStopRequested() && (numOpsOfInterestInTxn == 0)) 
                    	{
                    		// Got the normal stop request at a transaction boundary, so stop sending here.
                            stopSending = true;
                    	}
                    	else
                    	{
	                        // Three outcomes matter. CONTINUE_BUT_SKIP_THIS_OPERATION drops just
	                        // this operation. END stops before it. END_BUT_ALLOW_THIS_OPERATION
	                        // forwards it and then stops sending. Any other code lets the
	                        // operation through.
	                        ScheduledEndState.ScheduledEndReturnCode scheduledEndReturnCode = scheduledEndState.hasReachedScheduledEnd( sourceOperation );
	                        
	                        if (scheduledEndReturnCode == ScheduledEndState.ScheduledEndReturnCode.CONTINUE_BUT_SKIP_THIS_OPERATION)
	                        {
	                           if (Trace.isOn())
	                               Trace.traceBinary("Skipping operation: ", l_OperationType);
	                           continue;
	                        }
	                        else if (scheduledEndReturnCode == ScheduledEndState.ScheduledEndReturnCode.END)
	                        {
	                           stopSending = true;
	                           jumpStopping = false;
	                           isScheduledEndStop = true;
	                        }
	                        else if (scheduledEndReturnCode == ScheduledEndState.ScheduledEndReturnCode.END_BUT_ALLOW_THIS_OPERATION)
	                        {
	                        	stopSending = true;
	                            jumpStopping = true;
	                            isScheduledEndStop = true;
	                        }
                    	}
                    }     
                    
                    // A dropped operation in a shared scrape also ends the loop. A private scrape
                    // keeps reading and dropping operations until an 'S', a 'k' under normal stop,
                    // or an immediate or abort stop ends the loop.
                    if (stopSending && !jumpStopping)
                    {
                        if (isSharing)
                        {
                            // A shared subscription stops scraping once it no longer sends operations.
                            stopScraping = true;
                        }
                       
                        if (Trace.isOn())
                            Trace.traceBinary("Skipping operation: ", l_OperationType);
                        continue;
                    }
                 
                    // The operation becomes the latest seen in its journal before any type
                    // filtering. The current bookmark therefore moves past operations that are
                    // later dropped as out of scope.
                    int operationJournalId = sourceOperation.getJournalId();
                    curScraperSourceOpArray[operationJournalId] = sourceOperation;                    
                    
                    // Postpone enqueueing operation until we determine whether it is in scope.
                    int bytesInScope = sourceOperation.getDataBytesCount();
                    // The byte total is updated here, before table filtering, so it covers every
                    // operation that reached this point.
                    m_NumBytesInScope += bytesInScope;
                    

                    // Progress operations are forwarded immediately with a flush. They may move a
                    // private scrape into the shared scrape and may trigger a timed checkpoint.
                    if (l_OperationType =='P' || (l_OperationType =='p'))
                    {
                        // Recording the time before sending keeps getLastSendReportPosTime current
                        // even while no scraper is attached.
                        lastSendReportPosTime[ sourceOperation.getJournalId()] = Clock.currentTimeMillis();
                        sendReportPosition((ProgressOperation)sourceOperation);
                        
                        // Opportunistically move a private scrape into the shared scrape.
                        if( (SharedScrapeController.isSingleScrapeConfigured() == true) && 
                        	(isSharing == false) && (canPrivateSubJoinSS() == true) )
                        {
                            // Because of short-circuit order, canPrivateSubJoinSS runs only when
                            // single scrape is configured and this subscription is private. It
                            // updates previousProgressBookmarkContainer and clears the
                            // current-operation array, so reordering the condition would change
                            // that state.
                            isSharing = subscriptionController.switchToSharedScrape( getCurScraperBookmark(), getStopRequestState());
                        }
                        // Checkpoints run on progress and commit operations only, and only after
                        // the timeout has elapsed since the last one.
                        if (isProgressCheckpointRequired())
                        {
                            progressCheckpoint((ProgressOperation) sourceOperation);
                        }

                    }
                    else if (l_OperationType == 'l')
                    {
                        // Make sure we are on the correct operation in the log.
                        LoadStartOperation loadStartOp = (LoadStartOperation)sourceOperation;
                        // A load start before the table's replication point is dropped. Otherwise
                        // it goes to handleUnsupportedLogEntries, whose default here does nothing.
                        DbTableName dbTableName = loadStartOp.getDbTableName();
                        TablePositionsInfo tablePositionInfo = null;

                        // Get the position info for this table before we check to see if we're
                        // at or past a refresh point.
                        tablePositionInfo = subscribedTablePositions.get(dbTableName.getFullTableNameEscaped());

                        JournalBookmark operationBookmark = sourceOperation.getBookmark();
                        // With no position info for the table, the load start is treated as
                        // needing replication.
                        if (tablePositionInfo != null
                            && !tablePositionInfo.needReplicate(operationBookmark, operationJournalId))
                        {
                            continue;
                        }
                        
                        handleUnsupportedLogEntries(sourceOperation);
                    }
                    else if (l_OperationType == 'C')
                    {
                        // Counts every commit read, even one that is not forwarded.
                        m_ProcessedTrans++;
                        // Only send commits for private scrapes, or when the transaction had operations of interest.
                        if( (numOpsOfInterestInTxn > 0) || (isSharing == false) )
                        {
                            // A private scrape forwards every commit, even an empty one. A shared
                            // scrape forwards a commit only if its transaction had operations of
                            // interest. Example: a shared-scrape transaction with no in-scope
                            // operations sends no commit, but it still resets the count and can
                            // checkpoint.
                            commitsSentToEventQueue++;

                            // Send the commit to the output queue so that the output manager will
                            // process the update if necessary.
                            logScraper.getOutputQueue().putEntry(sourceOperation);
                        }
                        // A checkpoint can happen at a commit even when the commit itself was not
                        // forwarded.
                        if (isProgressCheckpointRequired())
                        {
                            progressCheckpoint((CommitTxnOperation)sourceOperation);
                        }
                        // Zero this out so that the next commit can be skipped if it has no operations
                        numOpsOfInterestInTxn = 0;
                    }
                    else if (l_OperationType == 'i')
                    {
                        // A forwarded hint counts as an operation of interest, so in a shared
                        // scrape the matching commit is also forwarded.
                        if(transactionHintMsgThreshold > 0)  // only send msgs if it is configured to show hints
                        {
                            numOpsOfInterestInTxn++;
                            logScraper.getOutputQueue().putEntry(sourceOperation);
                        }
                    }
                    else if (l_OperationType == 's')
                    {
                        // Should always send the savepoint to the output queue.
                        numOpsOfInterestInTxn++;
                        // Savepoints are forwarded unconditionally and count as operations of
                        // interest.
                        logScraper.getOutputQueue().putEntry(sourceOperation);
                    }
                    else if (l_OperationType == 'D' || l_OperationType == 'I' || l_OperationType == 'U'
                        || l_OperationType == 'T' || l_OperationType == 'Q' || l_OperationType == 'L'
                        || l_OperationType == 'y' || l_OperationType == 'z' || l_OperationType == 'N'
                        || l_OperationType == 'V' || l_OperationType == 'Y' || l_OperationType == 'd'
                        || l_OperationType == 'Z')
                    {
                        // Table statistics are updated before the table position check, so bytes
                        // of operations skipped below are still counted for the table.
                        DbTableName dbTableName = ((TableOperation)sourceOperation).getDbTableName();
                        TableStatistics tableStat = getTableStatistics(metadataModel, (TableOperation) sourceOperation);
                        tableStat.updateSourceEngineBytesProcessed(bytesInScope);
                                            
                        TablePositionsInfo tablePositionInfo = null;
                        
                        // A null table name gives no position lookup, so the operation is
                        // replicated.
                        if (dbTableName != null)
                        {
                            tablePositionInfo = subscribedTablePositions.get(dbTableName.getFullTableNameEscaped());
                        }
                        
                        // A table already past its start point replicates directly. Otherwise
                        // needReplicate decides from this operation's bookmark and journal.
                        boolean replicateThisTableSourceOp = true;
                        if (tablePositionInfo != null)
                        {
                            replicateThisTableSourceOp = tablePositionInfo.getAfterStart();
                            if ( !replicateThisTableSourceOp)
                            {
                                JournalBookmark operationBookmark = sourceOperation.getBookmark();
                                replicateThisTableSourceOp = tablePositionInfo.needReplicate(operationBookmark, operationJournalId);
                            }
                        }
                        
                        if (!replicateThisTableSourceOp)
                            continue; 

                        // The database id is needed only by the critical table change checks
                        // below.
                        MetadataManager metadata = MetadataManager.getMetadataManager();
                        int dbId = metadata.getDbIdFromSubscriptionName(getSubscriptionName());
                        
                        // D stands for delete
                        if (l_OperationType =='D')
                        {
                            // Deletes, inserts and updates are forwarded as they are and each
                            // counts toward the transaction so its commit is sent.
                            numOpsOfInterestInTxn++;
                            m_DeletesCounter++;
                            logScraper.getOutputQueue().putEntry(sourceOperation);
                        }
                        else if (l_OperationType =='d')  // d stands for aged table
                        {
                            // The aged mark is stored through TsAgedTablesModel. The operation is
                            // neither forwarded nor counted toward the transaction.
                            TsAgedTablesModel.markTableAsAged(dbTableName);
                            continue;
                        }
                        // I stands for insert
                        else if (l_OperationType =='I')
                        {
                            numOpsOfInterestInTxn++;
                            m_InsertsCounter++;
                            logScraper.getOutputQueue().putEntry(sourceOperation);
                        }
                        // U stands for update
                        else if (l_OperationType =='U')
                        {
                            numOpsOfInterestInTxn++;
                            m_UpdatesCounter++;
                            logScraper.getOutputQueue().putEntry(sourceOperation);
                        }
                        // Z stands for a replicated DDL
                        else if (l_OperationType == 'Z')
                        {
                            // A replicated DDL with no table name is dropped.
                            if(dbTableName==null)
                            {
                                continue;
                            }
                            
                            ReplicateDdlOperation ddlOperation = (ReplicateDdlOperation) sourceOperation;
                            String afterSchemaName = dbTableName.getSchemaName();
                            String afterTableName = dbTableName.getTableName();
                            
                            SourceMirrorSubscriptionController mirrorController = (SourceMirrorSubscriptionController) getPipelineController();
                            // Scope is checked against the table name after the DDL. OUT drops the
                            // operation, and STATIC branches to handling by statement type.
                            ScopeCheckingRules scopeRules = mirrorController.getScopeRulesForScraperManager();
                            ScopeType tableScope = scopeRules.getTableScope(afterSchemaName, afterTableName);
                            if(tableScope == ScopeType.OUT)
                            {
                                continue;
                            }
                            if(tableScope == ScopeType.STATIC)
                            {
                                 // Every case in this switch ends with continue, so STATIC tables
                                 // never reach the general replication path below.
                                 TsDdlStatementTypes ddlStatementTypes = ddlOperation.getDdlStmtType();
                                
                                switch(ddlStatementTypes)
                                {
                                    case TRUNCATE_TABLE :
                                    {
                                        numOpsOfInterestInTxn++;
                                        // The truncate DDL is rebuilt as a 'T' DML operation with
                                        // the same journal, position, transaction and table
                                        // context. Downstream then sees a table truncate instead
                                        // of DDL.
                                        SourceOperation newOp = SourceOperationFactory.createSourceDmlOperation('T', ddlOperation.getJournalId(), ddlOperation.getCurrentPosition(),
                                                                                                                ddlOperation.getTransactionContext(), ddlOperation.getScrapedTableContext());
                                        logScraper.getOutputQueue().putEntry(newOp);
                                        continue;
                                    }
                                    case ADD_COLUMN :
                                    {
                                        numOpsOfInterestInTxn++;
                                        // The column addition is forwarded as DDL without
                                        // incrementing m_ReplicatedDdlCounter.
                                        logScraper.getOutputQueue().putEntry(ddlOperation);
                                        continue;
                                    }
                                    case TRUNCATE_PARTITION :
                                        // Fail immediately because we cannot properly ALTER the static table, in the case of truncate partition.
                                        EventLogger.logSourceEvent(EventType.E_CDC_CRITICAL_DDL, new Object[] {dbTableName.getFullTableName(),  TransformationServerProduct.getProductName()}, null,
                                                                   getSubscriptionName(), getClass());
                                        // stopOnError only requests an abort stop and returns. The
                                        // continue goes back to the loop's condition check without
                                        // forwarding the DDL.
                                        stopOnError();
                                        continue;
                                    default :
                                    {
                                        // Other statement types on a static table are dropped
                                        // unless the change is critical. A critical change is
                                        // forwarded only when DDL resiliency is enabled; otherwise
                                        // it aborts.
                                        boolean isCriticalChange = MetadataManager.getMetadataManager().isCriticalTableChange(metadataModel, dbConnection, dbId, dbTableName);
                                        
                                        if (!isCriticalChange)
                                            continue;

                                        if (PrereleaseInfo.isDDLResiliencyEnabled())
                                        {
                                            // Replicate the DDL text on the static table, don't stop
                                            numOpsOfInterestInTxn++;
                                            logScraper.getOutputQueue().putEntry(ddlOperation);
                                            continue;
                                        }
                                        else
                                        {
                                            // Fail
                                            EventLogger.logSourceEvent(EventType.E_CDC_CRITICAL_DDL, new Object[] {dbTableName.getFullTableName(), TransformationServerProduct.getProductName()}, null,
                                                                       getSubscriptionName(), getClass());
                                            stopOnError();
                                            continue;
                                        }
                                    }
                                }
                                
                            }

                            // replicate ddl
                            numOpsOfInterestInTxn++;
                            // Reached only for scopes other than OUT and STATIC. This is the only
                            // place where m_ReplicatedDdlCounter grows.
                            m_ReplicatedDdlCounter++;
                            logScraper.getOutputQueue().putEntry(sourceOperation);
                            
                            // An ALTER TABLE whose pre-DDL name differs from the current one is a
                            // rename. A rename from a static table aborts. A rename from an
                            // in-scope table needs nothing more. A rename from an out-of-scope
                            // table needs a refresh and a stop.
                            if(ddlOperation.getDdlStmtType() == TsDdlStatementTypes.ALTER_TABLE)
                            {
                                DbTableName preDdlTableName = ddlOperation.getPreDDLTableName();
                                if (preDdlTableName != null)
                                {                                      
                                    if(preDdlTableName.equals(dbTableName) == false)
                                    {
                                       ScopeType preDdlScope = scopeRules.getTableScope(preDdlTableName.getSchemaName(), preDdlTableName.getTableName());
                                       if(preDdlScope == ScopeType.STATIC)
                                       {
                                           EventLogger.logSourceEvent(EventType.E_CDC_CRITICAL_DDL, new Object[] {preDdlTableName.getFullTableName(),  TransformationServerProduct.getProductName()}, null,
                                                                      getSubscriptionName(), getClass());
                                           stopOnError();
                                           // This break leaves the while loop itself, not only the
                                           // surrounding if, so no further operations are read.
                                           break;
                                       }
                                       else if(scopeRules.isTableInScope(preDdlTableName.getSchemaName(), preDdlTableName.getTableName()) || (tableScope == ScopeType.OUT))
                                       {
                                       }
                                       else
                                       {
                                           int subscriptionId = mirrorController.getSubscriberProxy().getTgtID();
                                           // Looks up or creates the table identity for the new
                                           // name, so the refresh row can key on its table id.
                                           TableNamesIdentity tableIdentity = TableNamesIdentityModel.getOrCreateTableNamesIdentity(dbTableName.getSchemaName(), dbTableName.getTableName(), "P");
                                           int tableId = tableIdentity.getTableId();

                                           MetadataModel persistence = new MetadataModel();
                                           try
                                           {
                                               SrcDynamicRefreshTablesModel refreshTables_persistence = persistence.getSrcDynamicRefreshTablesModel();
                                               SrcDynamicRefreshTables dynamicRefreshTable = refreshTables_persistence.queryBySubscriptionIdAndTableId(subscriptionId, tableId);

                                               // A refresh row is inserted only if none exists for
                                               // this subscription and table, so a repeated rename
                                               // does not add duplicates. The persistence model is
                                               // closed in every case.
                                               if(dynamicRefreshTable == null)
                                               {
                                                   dynamicRefreshTable = new SrcDynamicRefreshTables();
                                                   dynamicRefreshTable.setTableId(tableId);
                                                   dynamicRefreshTable.setSubscriptionId(subscriptionId);
                                                   dynamicRefreshTable.setRefreshtype(Byte.toString(EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_REFRESH.getValue()));
                                                   refreshTables_persistence.insert(dynamicRefreshTable);
                                               }
                                           }
                                           finally
                                           {
                                              persistence.close(); 
                                           }
                                           
                                           EventLogger.logSourceEvent(EventType.I_CDC_STOP_ON_OUT_TO_IN_DDL,
                                                                      new Object [] {preDdlTableName.getFullTableName(), dbTableName.getFullTableName(), getSubscriptionName()},
                                                                      null, getSubscriptionName(), getClass());

                                          // Will need the controller to request a normal stop for this subscription, such that it leaves and restarts via OUT-to-IN refresh.
                                          stopScraping = true;
                                          // The normal stop lets the controller restart the
                                          // subscription through a refresh. Because a normal stop
                                          // is now pending, stopScraper forwards a StopOperation
                                          // after the loop.
                                          mirrorController.getPipelineStopRequestState().requestNormalStop(StopRequestReason.RULES_TABLE_OUT_TO_IN_SCOPE);
                                       }
                                    }                                        
                                }
                            }                                
                        }
                        // Q and y are critical DDL operations
                        else if (l_OperationType == 'Q' || l_OperationType == 'y')
                        {
                            LocalizableString cause = null;
                            // Only the 'y' form carries DDL text. For 'Q' the event is logged
                            // without a cause.
                            if (l_OperationType == 'y')
                            {
                                CriticalDdlReplicationWithDDLText ddlOperation = (CriticalDdlReplicationWithDDLText) sourceOperation;
                                cause = new LocalizableString(ResourceKey.DDL_TEXT, new Object [] {TransformationServerProduct.getProductName(), ddlOperation.getDdlText()});
                            }
                            logCriticalDDLEvent(cause, dbTableName);
                            stopOnError();
                            // Critical DDL aborts the subscription and breaks straight out of the
                            // loop.
                            break;
                        }
                        // L and z are DDL operations that only stop replication if the table change is critical
                        else if (l_OperationType == 'L' || l_OperationType == 'z')
                        {
                            // For 'L' and 'z', a non-critical table change is dropped. A critical
                            // one is logged, aborts the subscription and breaks out of the loop.
                            boolean isCriticalChange = MetadataManager.getMetadataManager().isCriticalTableChange(metadataModel, dbConnection, dbId, dbTableName);
                            if (!isCriticalChange)
                                continue;

                            LocalizableString cause = null;
                            if (l_OperationType == 'z')
                            {
                                SuspiciousDdlOperationWithDDLText ddlOperation = (SuspiciousDdlOperationWithDDLText) sourceOperation;
                                cause = new LocalizableString(ResourceKey.DDL_TEXT, new Object [] {TransformationServerProduct.getProductName(), ddlOperation.getDdlText()});
                            }
                            logCriticalDDLEvent(cause, dbTableName);
                            stopOnError();
                            break;
                        }
                        else if (l_OperationType == 'V')
                        {
                            // The log configuration is built for this subscription from the
                            // customer database parameters, only when this operation type arrives.
                            LogConfig logConfig = LogConfigFactory.getLogConfig(MetadataManager.getMetadataManager().getCustomerDatabaseParams(),
                                                                                getSubscriptionName(), true);
                            // Check the supplemental log settings, if it is still insufficient, we know this 
                            // op triggered a do not continue, otherwise, ignore this op as before
                            boolean isSufficient = false;
                            try
                            {
                                Trace.trace("About to check sup logging");
                                isSufficient = logConfig.isSupplementalLoggingSufficient(((TableOperation)sourceOperation).getDbTableName() , false);
                            }
                            catch(SQLException sqle)
                            {
                                // A failed check is treated as insufficient logging, which leads
                                // to the abort below.
                                isSufficient = false;
                            }
                            if (isSufficient)
                            {
                                if (Trace.isOn())
                                {
                                    Trace.trace("OP_DROP_SUPPL_LOG_DDL was detected but supplemental log " +
                                                    "at the time was sufficient");    
                                }
                                continue;
                            }
                            else
                            {
                                Trace.trace("Logging event");
                                EventLogger.logSourceEvent(EventType.E_CDC_DROP_SUPP_LOG_DDL, 
                                                           new Object[] { dbTableName.getFullTableName(), getSubscriptionName() }, null,
                                                           getSubscriptionName(), getClass());
                                stopOnError();
                                // Insufficient supplemental logging aborts the subscription and
                                // leaves the loop.
                                break;
                            }
                        }
                        else if (l_OperationType == 'N')
                        {
                            // The operation is only traced. It is not forwarded and does not count
                            // toward the transaction.
                            if(CompatibleTrace.isOn())
                            {                        
                                CompatibleTrace.trace("Scraper Manager dealing with OP_PARTITION_DDL on " +
                                                      dbTableName.getFullTableName() + " - decided to continue");
                            }
                           
                        }
                        else if(l_OperationType == 'T')
                        {                    
                            // 'T' operations from the log are forwarded the same way as those
                            // rebuilt from static-table truncates.
                            numOpsOfInterestInTxn++;
                            logScraper.getOutputQueue().putEntry(sourceOperation);
                        }
                        else if (l_OperationType == 'Y')
                        {
                            // Unparsable operations on OUT tables are dropped. Otherwise an event
                            // is logged for each unparsable column. DDL_ONLY and DYNAMIC tables
                            // are parked. Any other scope aborts, with an event that depends on
                            // whether the change is critical.
                            SubscriptionScopeCheckingRules scopeRules = subscriptionController.getScopeRulesForScraperManager();
                            String schemaName = dbTableName.getSchemaName();
                            String tableName = dbTableName.getTableName();
                            ScopeType tableScope = scopeRules.getTableScope(schemaName, tableName);
                            if (tableScope==ScopeType.OUT)
                            {
                                continue;  // This is probably someone else's unparsable extension column
                            }

                            String subName = getSubscriptionName();
                            UnparsableOperation unparsableOp =  ((UnparsableOperation)sourceOperation);
                            
                            // Log entry for each unparsable column in table.
                            for (ColumnMetadata col: unparsableOp.getScrapedTableContext().getAllColumns())
                            {
                                if (col.isUnparsable())
                                {
                                    // One event is logged per unparsable column, so a table with
                                    // three such columns produces three events.
                                    EventLogger.logSourceEvent(EventType.I_UNPARSABLE_COLUMN, new Object[]{ subName, dbTableName , col.getColumnName()}, null, subName, getClass());
                                }
                            }
                            
                            if (tableScope == ScopeType.DDL_ONLY || tableScope == ScopeType.DYNAMIC)
                            {
                                // Works on a copy of the parked set so the current rules object is
                                // left unchanged until the new rules are installed. A table
                                // already parked skips the whole parking step.
                                HashSet<DbTableName> dynamicParkedTables = new HashSet<DbTableName>(scopeRules.getDynamicParkedTables());
                                if(dynamicParkedTables.contains(dbTableName) == false)
                                {
                                    try
                                    {
                                        // Both parkTable calls and the event are reached before
                                        // commit. The finally block rolls back in every case,
                                        // including after a successful commit.
                                        subscriptionController.parkTable(metadataModel, dbTableName, subName, true);
                                        subscriptionController.parkTable(metadataModel, dbTableName, subName, false);
    
                                        EventLogger.logSourceEvent(EventType.I_RULES_TABLE_PARKED, 
                                                                   new Object [] {getSubscriptionName(), dbTableName, TransformationServerProduct.getProductNameWithDatabase()},
                                                                   null, subName, getClass());
    
                                        metadataModel.commit();
                                    }
                                    finally
                                    {
                                        metadataModel.rollback();
                                    }
                                    
                                    // The new rules are built from the existing ones, with this
                                    // table added to the dynamically parked set.
                                    dynamicParkedTables.add(dbTableName);

                                    SubscriptionScopeCheckingRules newRules = new SubscriptionScopeCheckingRules(scopeRules.getStaticMirrorParkedTables(),
                                                                                                                 scopeRules.getStaticMirrorActiveTables(),									                                                                                 scopeRules.getStaticRefreshTables(),
                                    											 dynamicParkedTables,
                                    											 scopeRules.getDynamicRuleSets() );
                                    
                                    // Notify singlescrape that a table needs to be parked.
                                    // This can send a SS component a stop request.
                                    // If that stop request interrupted the thread in a wait()
                                    // Then someone needs to check and ask if a stop request is pending.
    	                            if( SharedScrapeController.isSingleScrapeConfigured() == true )
    	                            {
    	                                SharedScrapeController.getInstance().parkDynamicTable(dbTableName, subscriptionController.getSubscriptionName(), getStopRequestState());
    	                                // return back to top of loop if an immediate stop was initiated
    	                                if( getStopRequestState().isImmediateOrAbortStopRequested() == true )
    	                                    continue;
    	                            }
    	                                
                                    // The scraper manager's rules are replaced first. Then either
                                    // the shared scraper gets the same rules, or the private
                                    // scrape is stopped and restarted at the current bookmark with
                                    // them.
                                    subscriptionController.setScopeRulesForScraperManager( newRules );
                                    
                                    if( isSharing == true )   // shared components only
                                    {
                                    	subscriptionController.setScopeRulesForScraper( newRules );
                                    }
                                    else  // private components only
                                    {
                                        // Restart the private scrape at the current scraper bookmark with the new rules.
                                    	subscriptionController.stopPrivateScrape( StopRequestReason.RESTART_THIS_COMPONENT, getStopRequestState() );
                                    	// The private scrape is restarted only if stopping it did
                                    	// not turn into an immediate or abort stop.
                                    	if( getStopRequestState().isImmediateOrAbortStopRequested() == false )
                                    	    subscriptionController.restartPrivateScrape( getCurScraperBookmark(), newRules );
                                    }

                                    // The DDL_PARK message is sent for both shared and private components.
                                    logScraper.getOutputQueue().putEntry(new DdlParkOperation(dbTableName, newRules));
                                }
                            }
                            else
                            {
                                // A critical change gets the critical DDL event and an unparsable
                                // operation otherwise. Both abort and leave the loop.
                                boolean isCriticalChange = MetadataManager.getMetadataManager().isCriticalTableChange(metadataModel, dbConnection, dbId, dbTableName);
                                if (isCriticalChange)
                                {
                                    EventLogger.logSourceEvent(EventType.E_CDC_CRITICAL_DDL, new Object[] {dbTableName.getFullTableName(), TransformationServerProduct.getProductName()}, null,
                                                               getSubscriptionName(), getClass());
                                    stopOnError();
                                    break;
                                }
                                else
                                {
                                    EventLogger.logSourceEvent(EventType.E_CDC_SCRAPE_UNPARSABLE_OP, new Object[] {dbTableName.getFullTableName(), TransformationServerProduct.getProductName(), sourceOperation.getCurrentPosition().toString()}, null,
                                                               getSubscriptionName(), getClass());
                                    stopOnError();
                                    break;
                                }
                            }
                        }
                    }
                    else
                    {
                        // An unknown type escapes both catch clauses below, so it ends
                        // performLogScraping through the outer finally.
                        throw new AssertionError("Invalid operation type sent to log parser: " + l_OperationType);   
                    }                    
                }
            }
            catch (SQLException sqe)
            {
                // A database error on one operation aborts the subscription. The loop still
                // returns to its condition check rather than exiting here.
                handleSQLException(sqe);
                stopOnError();
            }
            catch (WaitBrokenException e)
            {
                    // Just proceed.
            }
        } 
    
            // Report the scheduled end if it caused the stop.
            if( isScheduledEndStop )
            {        
                // Reports which scheduled end stopped sending, by position or by time. A stop that
                // was not caused by a scheduled end logs nothing here.
                CommitPosition scheduledEndPosition = scheduledEndState.getScheduledEndPosition();
                long scheduledEndTime = scheduledEndState.getScheduledEndTime();
                
    	        if (scheduledEndState.getScheduledEndMethod() == ScheduledEndState.ScheduledEndMethod.END_BY_POSITION)
    	        {                
    	            EventLogger.logSourceEvent(EventType.I_MIRROR_SCHEDULED_END_POSITION_EVENT, new Object[] {scheduledEndPosition.toString()}, 
    	                                        null, getSubscriptionName(), getClass());
    	        }
    	        else if (scheduledEndState.getScheduledEndMethod() == ScheduledEndState.ScheduledEndMethod.END_BY_TIME)
    	        {
    	            EventLogger.logSourceEvent(EventType.I_MIRROR_SCHEDULED_END_TIME_EVENT, new Object[] {new Date(scheduledEndTime)},
    	                                        null, getSubscriptionName(), getClass());
    	        }
            }      
        }
        finally
        {
        	// The model and connection are released on every exit, including the AssertionError
        	// paths.
        	metadataModel.close();
            DbUtils.closeConnection(dbConnection);
        }
    }
    
    private void logCriticalDDLEvent(LocalizableString ddlTextCause, DbTableName dbTableName)
    {
        // ddlTextCause is null when the operation carried no DDL text.
        EventLogger.logSourceEvent(EventType.E_CDC_CRITICAL_DDL, new Object[] {dbTableName.getFullTableName(), TransformationServerProduct.getProductName()}, ddlTextCause,
                                   getSubscriptionName(), getClass());
    }

    /**
     * Waits up to the flushing timeout for the next operation and returns null on timeout.
     * Otherwise it updates the scrape counters, the head-of-log runs and the last transaction
     * times, then runs the tracing and optional commit-position checks before returning.
     */
    private SourceOperation getNextSourceOperation() throws CdcException
    {
        SourceOperation currentRow;
        currentRow = logScraper.getInputQueue().getEntry(QUUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT);
        if (currentRow == null)
        {
            return null;
        }

        scrapedRecords++;
        int operationType = currentRow.getOperationType();
        if ('P' == operationType)
        {
            totalHeadOfLogs++;
            continuousHeadOfLogs++;
        }
        else
            continuousHeadOfLogs=0;
        
        if('C' == operationType)
        {
            CommitTxnOperation commitOp = (CommitTxnOperation)currentRow;
            // For commits, the transaction time is the commit timestamp. For progress operations
            // both times take the scrape timestamp.
            lastTransTime = commitOp.getTransactionContext().getCommitTimestamp();
            lastTransScrapeTime = currentRow.getScrapeTimestamp();
        } 
        else if (('p' == operationType) ||
                ('P' == operationType))
        {
             ProgressOperation progressOp = (ProgressOperation)currentRow;
             lastTransTime = progressOp.getScrapeTimestamp();
             lastTransScrapeTime = currentRow.getScrapeTimestamp();
        }

        // Runs on every operation read, before any filtering in the main loop.
        checkSendKeysAndChanges(currentRow);
        
        // for the commit position debug option
        if(DebugOption.isDebugCommitPositionEnabled())
            checkCommitPositions(currentRow);
        
        return currentRow;
    }

   // Traces operations whose commit position is earlier than the previous one in the same journal.
   private void checkCommitPositions(SourceOperation currentRow)
    {
        // -1 marks that no journal id was read yet, so the error path below does not index
        // previousRows with it.
        int journalId = -1;
        try
        {
            journalId = currentRow.getJournalId();
            char opType = currentRow.getOperationType();
            if (opType=='S')
            {
                // 'S' operations are not in order with other operations, so they are neither checked nor stored.
                return;
            }
            
            SourceOperation previousRow = previousRows[journalId];
           
            if(previousRow !=null)
            {
                // Positions are compared only when both are valid. An invalid position on either
                // side skips the check but still replaces the stored row.
                if(   currentRow.getBookmark().getCommitPosition().isValid() 
                    &&  previousRow.getBookmark().getCommitPosition().isValid()  ) 
                {
                    
                    // A result of zero or more means the current commit position is not earlier
                    // than the previous one, so equal positions pass. Example: a previous position
                    // ahead of the current one gives a negative result, and both rows are traced.
                    boolean isAfter = BookmarkHandlerProvider.getHandler().compareCommitPositions(
                            currentRow.getBookmark().getCommitPosition(), previousRow.getBookmark().getCommitPosition(), true) >= 0  ;
                    if( ! isAfter ) 
                    {
                        Trace.traceAlways("Error!!!! Previous row:" + previousRow.toString() );
                        Trace.traceAlways("Error!!!! Current row:" + currentRow.toString() );
                    }
                }
                
            }
            // The current row becomes the reference for the next operation in this journal.
            previousRows[journalId] = currentRow;
        } 
        catch (Exception e)
        {
            Trace.traceAlways(e);
            try {
                if(null!=currentRow)
                    Trace.traceAlways("Current Row:" + currentRow.toString());
                if(journalId !=-1 && previousRows !=null && previousRows[journalId]!=null)
                    Trace.traceAlways("Previous Row:" + Arrays.toString(previousRows));
            } 
            catch(Exception e1) {
                Trace.traceAlways(e1); 
            }
            // With Java assertions enabled this throws an AssertionError, because e is non-null
            // here. Otherwise the error is only traced and scraping continues.
            assert(e==null);
            
        }
        
        
    }

    // Traces each scraped row when compatible tracing is on
    private void checkSendKeysAndChanges(SourceOperation source)
    {
        if (SEND_KEYS_AND_CHANGES)
        {
            if (source.getOperationType() == 'U')
            {
            }
        }
        // When compatible tracing is on, each scraped row is written out in full, before any scope
        // filtering.
        if (CompatibleTrace.isOn())
        {
            CompatibleTrace.trace("Add to Result Row: --------------------");
            CompatibleTrace.trace(source.toString());
        }
    }

    @Override
    public String getPubSubName()
    {
        return getSubscriptionName();
    }
    
    @Override
    public String getLogFileName()
    {
        // The constructor sets "transaction log", so the other name is returned only if the field
        // becomes null.
        if ( m_LogFileName != null)
        {
            return m_LogFileName;
        }
        else
        {
            return "DB2LOG";
        }
    }
    
    @Override
    public @TsStatistic long getLastTransTime()
    {   
        // Without a scraper, that is before delegateCreatePipelineNodes or after stopScraper, the
        // latest report-position time across journals is returned instead.
        if(logScraper == null)
        {
            return getLastSendReportPosTime();
        }
        return lastTransTime;
    }

    public @TsStatistic long getCommitsSentToEventQueue()
    {   
        return commitsSentToEventQueue;
    }
    
    // This is the time the scraper method received the last transaction
    @Override
    public @TsStatistic long getLastTransScrapeApplyTime()
    {   
        if(logScraper == null)
        {
            return getLastSendReportPosTime();
        }
        return lastTransScrapeTime;
    }
    
    /**
     * Returns the largest per-journal time. The result is 0 if no progress operation has been
     * forwarded yet.
     */
    private long getLastSendReportPosTime()
    {
        long lastTime = 0L;
        for (long lastTimeForThisJournal : lastSendReportPosTime)
        {
            if (lastTimeForThisJournal>lastTime)
                lastTime = lastTimeForThisJournal;
        }
        return lastTime;
    }
        
    public @TsStatistic long getTotalHeadOfLogs()
    {   
        return totalHeadOfLogs;
    }
    
    public @TsStatistic long getContinuousHeadOfLogs()
    {   
        return continuousHeadOfLogs;
    }
    
    @Override
    public long getNumOfInserts() 
    {
        return m_InsertsCounter;
    }
    
    @Override
    public long getNumOfUpdates() 
    {
        return m_UpdatesCounter;
    }

    @Override
    public long getNumOfDeletes() 
    {
        return m_DeletesCounter;
    }
    
    public @TsStatistic long getNumReplicatedDdls() 
    {
        return m_ReplicatedDdlCounter;
    }
    
    /**
     * Sums bytes over every operation that passed the skip and stop checks, including ones later
     * filtered by table.
     */
    public long getNumBytesInScope() 
    {
        // This counter should be monotonic increasing. 
        return m_NumBytesInScope;
    }

    /**
     * While a scraper exists, getLastTransTime is lastTransTime, which getNextSourceOperation has
     * just set from this progress operation's own scrape timestamp. The forced flush sends the
     * progress operation on without waiting for the writing array to fill.
     */
    private void sendReportPosition(ProgressOperation progressOperation) 
    {
        progressOperation.setScrapeTimestamp(getLastTransTime());
        logScraper.getOutputQueue().putEntry(progressOperation);
        logScraper.getOutputQueue().flushWritingArray(true);
    }
    
    private void initHistoryLastCheckpointTaken(int scraperId)
    {
        // Loading the stored checkpoint time lets the checkpoint interval carry on from the last
        // persisted checkpoint instead of starting from zero.
        lastProgressCheckpointTime =
            ScrapedTableContextStorage.getInstance().getCheckpointLatestTime(scraperId);
    }
    
    private boolean isProgressCheckpointRequired()
    {
        // Example: with a timeout of 60000 ms, a last checkpoint at 1000 and now at 61000, the gap
        // is 60000, which is at least the timeout, so a checkpoint is due.
        if (progressCheckpointTimeout > 0)
        {
            long now = Clock.currentTimeMillis();
            // The time progressCheckpoint was last called is lastProgressCheckpointTime.
            long timeBetweenProgressMessages = now - lastProgressCheckpointTime;
            if (timeBetweenProgressMessages >= progressCheckpointTimeout)
                return true;
        }
        return false;
    }
    
    // Call progress checkpoint from a progress operation even if it is older than the most recent progress op yet seen.
    // This is needed if there is more than one journal being scraped.
    private void progressCheckpoint(ProgressOperation operation)
    {
        // Only this journal's slots are updated. The full views then report the latest known
        // position of every journal.
        progressCheckpointCurrentPositionContainer.setCurrentPosition(operation.getJournalId(), operation.getCurrentPosition());
        progressCheckpointCommitPositionContainer.setCommitPosition(operation.getJournalId(), operation.getCommitPosition());
        
        progressCheckpoint(progressCheckpointCurrentPositionContainer.getView(), progressCheckpointCommitPositionContainer.getView());        
    }
    private void progressCheckpoint(CommitTxnOperation operation)
    {
        // Same as the progress overload: this commit's journal slot is updated, then the full
        // views are reported.
        progressCheckpointCurrentPositionContainer.setCurrentPosition(operation.getJournalId(), operation.getCurrentPosition());
        progressCheckpointCommitPositionContainer.setCommitPosition(operation.getJournalId(), operation.getCommitPosition());
        
        progressCheckpoint(progressCheckpointCurrentPositionContainer.getView(), progressCheckpointCommitPositionContainer.getView());
    }
    private void progressCheckpoint(MultiJournalCurrentPosition currentPosition, MultiJournalCommitPosition commitPosition)
    {
        SourceMirrorSubscriptionController subscriptionController = (SourceMirrorSubscriptionController)getPipelineController();
        // The timer restarts only after the controller's checkpoint returns, so a checkpoint that
        // throws leaves the next check due at once.
        subscriptionController.progressCheckpoint(currentPosition, commitPosition);
        lastProgressCheckpointTime = Clock.currentTimeMillis();
    }
 
    protected void doStopControlled() throws StopFailedException
    {
        // Don't need to do anything here
    }
    
    private void handleInternalErrorException(InternalErrorException ieEx)
    {
        // Internal errors are logged with the exception's localized message and the exception
        // itself.
        EventLogger.logSourceEvent(EventType.E_MIRRORING_INTERNAL_ERROR, new Object[] {TransformationServerProduct.getProductName()}, 
                                   ieEx.getLocalizableMessage(), getSubscriptionName(), ieEx, getClass());
    }
    
    private void handleCdcException(CdcException cdce)
    {
        EventLogger.logSourceEvent(EventType.CDC_MIRRORING_EXCEPTION, null, cdce.getLocalizableMessage(), 
                                   getSubscriptionName(), cdce, getClass());
    }

    private void handleSQLException(SQLException sqe)
    {
        // The event carries the vendor error code, the SQL state and the message of the exception.
        Object [] params = new Object [] { Integer.toString(sqe.getErrorCode()), sqe.getSQLState(), sqe.getMessage() };
        LocalizableString SQLExceptionMsg = new LocalizableString(ResourceKey.SQLException, params);
        EventLogger.logSourceEvent(EventType.CDC_MIRRORING_EXCEPTION, null, SQLExceptionMsg, getSubscriptionName(), sqe, getClass());
    }

    
    private void stopScraper()
    {
    	// Undoes the registration made in execute.
    	ReplicationExecutive.getInstance().getPerfEPDSUpdater().removeSrcPerfDataProvider(this);
    	
        SourceMirrorSubscriptionController subscriptionController = (SourceMirrorSubscriptionController)getPipelineController();
        boolean isSharing = subscriptionController.isSharing();
        
        if( isSharing == true )
        {
            // 'this' subscription will no longer be participating in the shared scrape. 
            // Speak to the SS controller to get the subscription context ASSOCIATED with this component so when the metadata is updated on the SCT row
            // its sub ID is conveyed. 
        	String subName = getSubscriptionName();
        	// The subscription id comes from the shared scrape component's context for this
        	// subscription. It is read before subscriptionEnded, so the change log recovery
        	// metadata is updated under this subscription's id.
        	int subId =  SharedScrapeController.getInstance().getSingleScrapeComponent().getSubscriptionContext(subName).getSubscriptionId();
            ChangeLog.getInstance().updateMetadataForHeadOfChangeLogRecovery(subId);
        	SharedScrapeController.getInstance().subscriptionEnded( subName );
        }
        
        // A normal stop is passed downstream as a StopOperation and flushed. Abort and immediate
        // stops forward nothing here.
        if( getStopRequestState().isNormalStopRequested() == true )
        {
            // Forward the normal stop request through the pipeline in a StopOperation object.
            SourceOperation stopOperation = new StopOperation();
            logScraper.getOutputQueue().putEntry(stopOperation);
            logScraper.getOutputQueue().flushWritingArray(true);
        }        
        // Clearing the reference makes the statistics getters fall back to report-position times.
        logScraper = null;
    }

    protected void stopOnError()
    {
        // Only records an abort stop for non-recoverable errors. Callers still decide whether to
        // leave the loop at once or let its condition end it.
        getStopRequestState().getPipelineStopRequestState().requestAbortStop( StopRequestReason.NON_RECOVERABLE_ERROR );
    }

    public CDCLogScraperImpl getLogScraper()
    {
        return logScraper;
    }
    
    public static synchronized boolean isAged(DbTableName tablename)
    {
        // All three static methods synchronize on the class. Each treats a null set as empty
        // instead of failing.
        if (agedTables == null)
            return false;
        
        return agedTables.contains(tablename);
    }
    
    public static synchronized void removeAged(DbTableName tablename)
    {
        if (agedTables != null && agedTables.contains(tablename))
            agedTables.remove(tablename);
    }
    
    public static synchronized void addAged(DbTableName tablename)
    {
        if (agedTables != null)
            agedTables.add(tablename);
    }    
    
    public final @TsStatistic long getNumScrapedRecs()
    {
        return this.scrapedRecords;
    }

    
    // Returns the bookmarks of the most recent operations seen in each journal.
    private MultiJournalBookmark getCurScraperBookmark()
    {
        // Get the bookmarks for all the curScraperSourceOps.
        updateCurScraperBookmarkContainer();       
        // Folds the latest per-journal operations into the container before returning its view.
        // Calling it therefore also clears curScraperSourceOpArray.
        return curScraperBookmarkContainer.getView();
    }

    /**
     * Copies the bookmark of each non-null latest operation into its journal's slot, then clears
     * the array so the next call applies only newer operations. Example: with two journals and an
     * operation seen only in journal 1, slot 0 keeps its earlier bookmark.
     */
    private void updateCurScraperBookmarkContainer()
    {
        // Get the bookmarks for all the curScraperSourceOps.
        for (SourceOperation sourceOp : curScraperSourceOpArray)
        {
            if (sourceOp != null)
            {
                int journalId = sourceOp.getJournalId();
                JournalBookmark bookmark = sourceOp.getBookmark();
                
                curScraperBookmarkContainer.setJournalBookmark(journalId, bookmark);                
            }
        }
        Arrays.fill(curScraperSourceOpArray, null);
    }
    
    private boolean canPrivateSubJoinSS()
    {
        boolean canJoinSS = false;
        // Journal 0's latest operation is read before getCurScraperBookmark clears the array, so
        // it is still available for the trace below.
        SourceOperation sourceOp = curScraperSourceOpArray[0];
        MultiJournalBookmark latestProgressBookmark = getCurScraperBookmark();
        
        // The shared scrape controller is asked only once every previous bookmark is valid.
        // Example: the first progress check after construction finds them invalid, refuses to join
        // and stores the latest bookmarks, so the next check can ask the controller.
        if (previousProgressBookmarkContainer.isAllValid())
        {
            SharedScrapeController ssController = SharedScrapeController.getInstance();
            canJoinSS = ssController.canPrivateSubJoinSS(getSubscriptionName(), latestProgressBookmark, previousProgressBookmarkContainer.getView());
        }
        
        if (canJoinSS)
        {
            SourceMirrorSubscriptionController subscriptionController = (SourceMirrorSubscriptionController)getPipelineController();
            // A join is refused when any latest bookmark is earlier than the previous progress
            // bookmark or than the subscription's start bookmark.
            MultiJournalBookmark subStartBookmark = subscriptionController.getStartBookmark();
            // It may be tempting to throw an assertion if an earlier progress present is seen.  This can happen when table level positions exist further back in the logs than the oldest progress bookmark.
            if ( latestProgressBookmark.isAnyValidBookmarkBefore(previousProgressBookmarkContainer.getView()) ||
                    latestProgressBookmark.isAnyValidBookmarkBefore(subStartBookmark))
            {
                Trace.traceAlways("Subscription wants to join shared scrape, but out of sequence progress bookmark seen! ");
                Trace.traceAlways(" Latest progress bookmark = "    +latestProgressBookmark);
                Trace.traceAlways(" Previous progress bookmark = "  +previousProgressBookmarkContainer.getView());
                Trace.traceAlways(" Subscription start bookmark = " +subStartBookmark);
                if (sourceOp!=null)
                    Trace.traceAlways(" Latest progress operation type = " + sourceOp.getOperationType());
                
                canJoinSS = false;
            }
        }
        
        // If not allowed to join the SS component, save the newest bookmark for the check on the next progress operation.
        if (!canJoinSS)
            previousProgressBookmarkContainer.setAll(latestProgressBookmark);
        else
            previousProgressBookmarkContainer.setAllTo( JournalBookmark.getInvalidBookmark() );
        
        // When the join is refused, the latest bookmarks are kept for the next comparison. When it
        // is allowed, they are reset to invalid, so a later private phase starts the two-step
        // check again.
        return canJoinSS;
    }
}
