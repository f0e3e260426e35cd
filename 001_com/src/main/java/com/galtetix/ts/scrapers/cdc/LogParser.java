package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.AbstractSourceMirrorPipelineController;
import com.galtetix.ts.engine.component.source.ScrapeController;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.InternalSQLException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.model.SrcScraperModeModel;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCommitPositionContainer;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.db2udbscraper.Utility;
import com.galtetix.ts.scrapers.history.BookmarkTableContextCache;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.scrapers.operations.CommitTxnOperation;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.ProgressIdleOperation;
import com.galtetix.ts.scrapers.operations.ProgressOperation;
import com.galtetix.ts.scrapers.operations.ProgressPositionOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.SourceOperationFactory;
import com.galtetix.ts.scrapers.operations.StopOperation;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.scrapers.operations.TxHintOperation;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.MemoryEstimatableBufferedQueue;
import com.galtetix.ts.util.queue.Queue;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * <p>
 * Description: An operations generator is a pipeline node that receives input
 * from a log reader and produces source operations for the next node in the
 * pipeline.
 * </p>
 */
public abstract class LogParser extends AbstractPipelineNode<LogEntry, SourceOperation> {

    public enum DdlBehaviour {
        AWARENESS,
        REPLICATION
    }
    private static final long BLOCKING_CALL_TIME_IN_MILLISECONDS = TsProperties.getBlockingCallTimeoutInMillis();
    /** Number of bytes that were read from the log **/
    protected long rawBytesProcessed = 0L;
    @TsStatistic
    public final long getRawBytesProcessed() {
        return rawBytesProcessed;
    }

    /**
     * The number of DDL operations that were read from the log.
     */
    protected long NumberOfDdlOperations = 0L;

    /**
     * See NumberOfDdlOperations
     *
     * @return NumberOfDdlOperations
     */
    @TsStatistic
    public long getNumberOfDdlOperations() {
        return NumberOfDdlOperations;
    }

    public final AbstractLogParserComponent parserComponent;
    protected CustomerDatabaseParams customerDatabaseParams;
    protected Connection dbConnection;
    // The subscription name the log parser is associated with
    protected final String subName;
    private CdcQueue<SourceOperation> operationsQueue = null;
    /**
     * The job only forwards to the parser's startup and execute, under a name made of the
     * subscription and node name.
     */
    public class LogParserPipelineJob extends AbstractPipelineJob {

        public LogParserPipelineJob() {
            super(getSubscriptionName() + " " + getNodeName());
        }

        public void startup() {
            LogParser.this.startup();

        }

        public void execute() {
            LogParser.this.execute();
        }

        public PipelineNode<LogEntry, SourceOperation> getPipelineNode() {
            return LogParser.this;
        }
    }
    public final MultiJournalCurrentPositionContainer lastLogReceivedPositionContainer = new MultiJournalCurrentPositionContainer();
    /** Time stamp for when last notification was received **/

    private volatile long[] lastProgressReceivedTimestamp = new long[ScrapedJournals.getScrapedJournals().getNumJournals()];
    /** The position in the log of the last log entry that was processed* */
    @TsStatistic
    public final MultiJournalCurrentPositionContainer lastLogProcessedPositionContainer = new MultiJournalCurrentPositionContainer();
    /** The number of log entries that have been processed. * */
    @TsStatistic
    public volatile long numberOfLogRecordsProcessed = 0L;
    /** The last time stamp that was read in the log. * */
    private Timestamp currentLogTimestamp = new Timestamp(0L);
    /** The format we use for the time stamp. * */
    private SimpleDateFormat currentLogTimeStampStatFormat = new SimpleDateFormat("HH:mm:ss");
    @TsStatistic
    public final MultiJournalCommitPositionContainer lastCommitCommitPositionContainer = new MultiJournalCommitPositionContainer();
    @TsStatistic
    public final MultiJournalCurrentPositionContainer lastCommitCurrentPositionContainer = new MultiJournalCurrentPositionContainer();
    @TsStatistic
    public final MultiJournalCommitPositionContainer lastProgressCommitPositionContainer = new MultiJournalCommitPositionContainer();
    @TsStatistic
    public final MultiJournalCurrentPositionContainer lastProgressCurrentPositionContainer = new MultiJournalCurrentPositionContainer();
    @TsStatistic
    public volatile long numberOfProgressOperationsSent = 0L;
    @TsStatistic
    public final MultiJournalBookmarkContainer startBookmarkContainer = new MultiJournalBookmarkContainer();
    @TsStatistic
    public volatile boolean[] pastStartingPointArray = new boolean[ScrapedJournals.getScrapedJournals().getNumJournals()];
    @TsStatistic
    public volatile long numberOfEmptyTxn = 0L;
    @TsStatistic
    public volatile long numberOfTxnNotInQueue = 0L;
    @TsStatistic
    public volatile long numberOfPartialTxn = 0L;
    @TsStatistic
    public volatile long InScopeTransactions = 0L;
    @TsStatistic
    public volatile long readerRestartForDdl = 0L;
    @TsStatistic
    public volatile long numberOfOperationsDiscardedSendingFilter = 0L;
    @TsStatistic
    public volatile long numberOfRollbackedOperations = 0L;
    
    /** The number of distinct Progress and Transaction End (commit, abort) log records received from log reader queue.
     *  Note that a Progress operation is not sent to down-stream components for every Progress record.
     **/
    @TsStatistic
    public volatile long numTxnEndAndProgressLogRecsReceived = 0L;

    protected TransactionQueues transactionQueues;
    private TxnQueuesSnapShotManager txnqSnapshotMgr = null;
    protected final boolean canUseDatabaseConnection = TsProperties.canParserUseDatabaseConnection();

    /**
     * Field initializers run before this body, so the queued containers declared further down
     * already exist at this point. Every position container starts invalid until startup fills
     * them from the start bookmark.
     */
    protected LogParser(PipelineComponent<LogEntry, SourceOperation> component, String inSubName) throws CdcException,
            SQLException {
        super(component, "LOG PARSER");
        lastLogReceivedPositionContainer.setAllTo(BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition());
        lastLogProcessedPositionContainer.setAllTo(BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition());
        lastCommitCommitPositionContainer.setAllTo(BookmarkBuilderProvider.getBuilder().getInvalidCommitPosition());
        lastCommitCurrentPositionContainer.setAllTo(BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition());
        lastProgressCommitPositionContainer.setAllTo(BookmarkBuilderProvider.getBuilder().getInvalidCommitPosition());
        lastProgressCurrentPositionContainer.setAllTo(BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition());
        startBookmarkContainer.setAllTo(JournalBookmark.getInvalidBookmark());
        Arrays.fill(pastStartingPointArray, false);
        lastQueuedCommitPositionContainer.setAllTo(BookmarkBuilderProvider.getBuilder().getInvalidCommitPosition());
        lastQueuedCurrentPositionContainer.setAllTo(BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition());
        parserComponent = (AbstractLogParserComponent) component;
        subName = inSubName;
        customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
        // A shared scrape always uses history scraper id -2. Other scrapes look their id up by
        // subscription name.
        historyScraperId = getController() instanceof SharedScrapeController ? -2
                : ScrapedTableContextStorage.getInstance().getScraperIdForSubscription(subName);
        // transactionQueues stays null for products that don't use transaction queues.
        if (TransformationServerProduct.isProductUsingTransactionQueues()) {
            transactionQueues = TransactionQueues.createTransactionQueues(subName,
                    getScrapeController().getRecursionPreventionInfo(), this);
        }
        progressMessageTimeout = TsProperties.getRepPosTimeout();
        progressCheckpointTimeout = TsProperties.getTableHistoryProgressCheckpointTimeoutMillis();
        bookmarkTableContextCache = ScrapedTableContextStorage.getInstance().createBookmarkTableContextCache();
        scheduledEndState = new ScheduledEndState(getStopRequestState());
    }

    public CdcQueue<SourceOperation> getOperationsQueue() {
        return operationsQueue;
    }

    public void setOperationsQueue(CdcQueue<SourceOperation> opQueue) {
        this.operationsQueue = opQueue;
    }
    
    public CdcQueue<SourceOperation> getAbstractPipelineNodeOutputQueue() {
        return outputQueue;
    }

    public void setAbstractPipelineNodeOutputQueue(CdcQueue<SourceOperation> opQueue) {
        this.outputQueue = opQueue;
    }

    /**
     * This method is used for MBeans
     * 
     * @return transactionQueues
     */
    @TsStatistic
    public TransactionQueues getTransactionQueues() {
        return transactionQueues;
    }
    @Override
    public DebugCategories getDebugCategory() {
    	return DebugCategories.SCRAPE;
    }
    /**
     * This method creates a pipeline job to be executed by the controller.
     * 
     * @return a list containing one pipeline job.
     */
    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() {
        List<PipelineJob> jobList = new ArrayList<PipelineJob>(1);
        jobList.add(new LogParserPipelineJob());
        return jobList;
    }

    /** Parses a committed transaction and prepares its operations
     * @return boolean indicating whether or not the transaction contained operations
     * */
    public abstract boolean parseCommittedTxn(LogEntry commitLogEntry, TransactionContextOperation txnContext, 
    			TransactionId txId) throws SQLException, StopComponentImmediateAbortException, CdcException;

    public abstract DataManipulationOperation parseTsBookmarkImage(LogEntry bookmarkTblLogEntry, 
    		TransactionContextOperation opctx) throws SQLException, CdcException;

    /**
     * Startup order: queued positions come from the start bookmark, scope rules come from those
     * positions, then the DDL mode and history state are set. After that, each journal gets reader
     * filtering, a resume point and uncommitted object ids. Persistent transaction queues are
     * dropped only after every journal has resumed from them.
     */
    public void startup() {
        try {
            // get the start bookmark and update the queued position containers
            MultiJournalBookmark startBookmark = getScrapeController().getStartBookmark();
            lastQueuedCurrentPositionContainer.setAll(startBookmark.getCurrentPosition());
            lastQueuedCommitPositionContainer.setAll(startBookmark.getCommitPosition());
            // (re)set the DDL replication behaviour to match the mode of scraping
            getScrapeController().updateScopeRulesForParser(lastQueuedCurrentPositionContainer.getView(),
                    lastQueuedCommitPositionContainer.getView());
            setDdlBehaviour();
            // (re)initialise anything for a specific (subclass) implementation
            initHistoryCache();
            initHistoryLastCheckpointTaken();
            
            SrcJournal[] journals = ScrapedJournals.getScrapedJournals().getJournals();
            for (SrcJournal currentJournal : journals) {
                int journalId = currentJournal.getId();
                // set the filtering for the log reader
                determineLogReaderInScopeSet(lastQueuedCurrentPositionContainer.getCurrentPosition(journalId),
                        lastQueuedCommitPositionContainer.getCommitPosition(journalId), journalId);
                // set bookmark to begin scraping from
                continueFromPosition(startBookmark.getJournalBookmark(journalId), journalId);
                // make sure we don't exclude an object that should still be included
                handleUncommittedObjectIds(journalId);
            }
            
            if(transactionQueues!=null)
                transactionQueues.dropPersistentTxnQueues(); // clean up any existing persistent txn queues

            // (re)initialise the cache of any table scraping information
            initHistoryCache();

            // Initialize log reader's start position container
            parserComponent.setLogReaderStartPosition(lastLogReceivedPositionContainer.getView());
            
            parserComponent.unsuspendLogParser();
            requestReaderRestart = false;
            requestReaderRestartForDdl = false;

            // Only a shared scrape with snapshots enabled in the properties gets a snapshot
            // manager. Otherwise txnqSnapshotMgr stays null and snapshot calls are skipped.
            if (TransformationServerProduct.isProductUsingTransactionQueues()) {
                transactionQueues.deleteTxnQueueDbIfEmpty();
                if (isSharedScrape() && TsProperties.getTxqSnapshotEnable()) {
                    txnqSnapshotMgr = new TxnQueuesSnapShotManager(subName, transactionQueues, 
                    		lastLogReceivedPositionContainer.getView(), lastCommitCommitPositionContainer.getView(), 
                    		lastCommitCurrentPositionContainer.getView());
                }
            }

        } catch (StopComponentImmediateAbortException e) {
        } catch (CdcException cde) {
            Trace.traceAlways(cde);
            stopOnError();
        }
    }

    public void execute() {
        LogEntry nextEntry = null;
        int nextEntryJournalId = 0;
        boolean stopSending = false;
        boolean stopLogParser = false;
        boolean isScheduledEndStop = false;
        boolean[] pastRestartPointArray = new boolean[ScrapedJournals.getScrapedJournals().getNumJournals()];
        Arrays.fill(pastRestartPointArray, false);
        
        // if we don't have an operation queue and output queue is not set-up, get the operations queue
        synchronized (getPipelineComponent()) {
        	if (operationsQueue == null) { 
        		if (outputQueue == null ) {
        			// check where to get the output queue from
        			if (getController() instanceof SharedScrapeController) { 
                		// Shared scrape
                		SharedScrapeController ssController = (SharedScrapeController) getController();
                		outputQueue = ssController.getSingleScrapeComponent().getInputNode().getInputQueue();
        			} else if (getController() instanceof SourceMirrorSubscriptionController) {
        				// SourceMirror scrape
        				SourceMirrorSubscriptionController smsController = (SourceMirrorSubscriptionController) getController();
        				outputQueue = smsController.getScrapePipelineSinkComponent().getInputNode().getInputQueue();
        			}
        			if (outputQueue == null) {
        				String errorString = "Log Parser output queue is null!";
        				assert false : errorString;
        				Assumption.logSourceAssumption(false, new LocalizableString(
        						ResourceKey.AssumptionDetailMessage, new Object[] { errorString}), subName);
        			}	
        		}
        		operationsQueue = outputQueue;
        	}
    	}
        
        try {
            try {
                do {
                    // An immediate or abort stop is checked once per entry and ends the loop
                    // without a stop operation.
                    if (getStopRequestState().isImmediateOrAbortStopRequested()) {
                        stopLogParser = true;
                    }
                    else {
                        try {
                            if (dbConnection == null) {
                                initDbConnection();
                            }
                            // This gives the outbound buffer a chance to flush before the next,
                            // possibly blocking, read.
                            considerFlushingOutboundQueue();
                            nextEntry = getFromLogEntryQueue();
                            char nextEntryOp = nextEntry.getOperation();
                            nextEntryJournalId = nextEntry.getJournalId();
                            JournalBookmark startBookmark = startBookmarkContainer.getJournalBookmark(nextEntryJournalId);
                            // perform an initial processing of the log entry before putting it in the queue
                            transactionQueues.preTxnQueueLogEntryProcessing(nextEntry);

                            // 'G' entries are not processed any further
                            if (nextEntryOp == 'G') { 
                                continue;
                            }

                            // Scheduled end of mirroring
                            if (!isSharedScrape()) {
                                boolean allowThisLogEntry = false;
                                ScheduledEndState.ScheduledEndReturnCode scheduledEndReturnCode =  scheduledEndState.hasReachedScheduledEnd(nextEntry);
                                if (scheduledEndReturnCode == ScheduledEndState.ScheduledEndReturnCode.END_BUT_ALLOW_THIS_OPERATION) {
                                    //send this last log entry but stop before the next entry
                                    stopSending = true;
                                    allowThisLogEntry = true;
                                    isScheduledEndStop = true;    
                                } else if (scheduledEndReturnCode == ScheduledEndState.ScheduledEndReturnCode.END) {
                                    stopSending = true;
                                    isScheduledEndStop = true;
                                } 
                                if (stopSending && ! allowThisLogEntry) {
                                    if (nextEntryOp == 'S') {
                                        stopLogParser = true;
                                    }
                                    continue;
                                }
                            }
                            
                            // discard entries that were already processed or that are before the restart position
                            if (nextEntryOp != 'S') {
                                // Entries are deduplicated here after a log reader restart. The
                                // container holds a position for a journal only from the restart
                                // until the first entry at or after that position. An entry at
                                // exactly that position is dropped once and the marker cleared. An
                                // entry after it clears the marker and is processed. An entry
                                // before it is dropped and the marker kept. While the marker is
                                // set, the restart-point check below is skipped for that journal.
                                if (alreadyProcessedPositionContainer.getCurrentPosition(nextEntryJournalId) != null) {

                                    // we just performed a log reader restart, check if the current position is equal to the position
                                    // of the last processed operation. if equal, intentionally discard the operation. 
                                    if (nextEntry.getCurrentLogPosition().equals(
                                            alreadyProcessedPositionContainer.getCurrentPosition(nextEntryJournalId))) {

                                        if (Trace.isOn() && nextEntry.isRegularDML() && nextEntry.getRawDataImage() != null) {
                                            ByteBuffer payloadByteBuffer = ByteBuffer.wrap(nextEntry.getRawDataImage().array());
                                            Trace.traceAlways("Parser discards operation with operation type " + nextEntryOp
                                                    + " for node # " + nextEntryJournalId
                                                    + " because its current position is equal to the position of the last operation"
                                                    + " previously processed: " + alreadyProcessedPositionContainer.getCurrentPosition(nextEntryJournalId) + " TxnId: " 
                                                    + nextEntry.getTransactionId() + " Payload: " + Utility.printBufferInHex(payloadByteBuffer, nextEntry.getRawDataImage().array().length));
                                        }
                                        else {
                                            Trace.traceAlways("Parser discards operation with operation type " + nextEntryOp
                                                    + " for node # " + nextEntryJournalId
                                                    + " because its current position is equal to the position of the last operation"
                                                    + " previously processed: " + alreadyProcessedPositionContainer.getCurrentPosition(nextEntryJournalId));
                                        }

                                        // reset the value in the container so the check for equality is performed only for the first operation
                                        alreadyProcessedPositionContainer.setCurrentPosition(nextEntryJournalId, null);
                                        // Don't examine/process this operation
                                        continue;
                                    }
                                    // if it is after the last processed position, continue processing
                                    else if (nextEntry.getCurrentLogPosition().isAfter(
                                            alreadyProcessedPositionContainer.getCurrentPosition(nextEntryJournalId))) {
                                        alreadyProcessedPositionContainer.setCurrentPosition(nextEntryJournalId, null);
                                    }
                                    // discard the operation if it is before the position of last operation processed.
                                    else {
                                        if (Trace.isOn() && nextEntry.isRegularDML() && nextEntry.getRawDataImage() != null) {
                                            ByteBuffer payloadByteBuffer = ByteBuffer.wrap(nextEntry.getRawDataImage().array());
                                            Trace.traceAlways("Parser discards operation with operation type " + nextEntryOp
                                                    + " for node # " + nextEntryJournalId
                                                    + " because its current position " + nextEntry.getCurrentLogPosition()
                                                    + " is less than the position of the last operation previously processed: "
                                                    + alreadyProcessedPositionContainer.getCurrentPosition(nextEntryJournalId) + " TxnId: " 
                                                    + nextEntry.getTransactionId() + " Payload: " + Utility.printBufferInHex(payloadByteBuffer, nextEntry.getRawDataImage().array().length));
                                        }
                                        else {
                                            Trace.traceAlways("Parser discards operation with operation type " + nextEntryOp
                                                    + " for node # " + nextEntryJournalId
                                                    + " because its current position " + nextEntry.getCurrentLogPosition()
                                                    + " is less than the position of the last operation previously processed: "
                                                    + alreadyProcessedPositionContainer.getCurrentPosition(nextEntryJournalId));                                        
                                        }
                                        
                                        // Do not examine/process this operation
                                        continue;
                                    }
                                }
                                else if (!pastRestartPointArray[nextEntryJournalId]) {
                                    if (nextEntry.getCurrentLogPosition().isBefore(
                                            lastLogReceivedPositionContainer.getCurrentPosition(nextEntryJournalId))) {
                                        // A log RECORD before the restart position is RECEIVED
                                        if (Trace.isOn() && nextEntry.isRegularDML() && nextEntry.getRawDataImage() != null) {
                                            ByteBuffer payloadByteBuffer = ByteBuffer.wrap(nextEntry.getRawDataImage().array());
                                            Trace.traceAlways("Parser discards operation with operation type " + nextEntryOp
                                                    + " for node # " + nextEntryJournalId
                                                    + " because its current position " + nextEntry.getCurrentLogPosition()
                                                    + " is before the restart position: "
                                                    + lastLogReceivedPositionContainer.getCurrentPosition(nextEntryJournalId) + " TxnId: " 
                                                    + nextEntry.getTransactionId() + " Payload: " + Utility.printBufferInHex(payloadByteBuffer, nextEntry.getRawDataImage().array().length));
                                        } 
                                        else {
                                            Trace.traceAlways("Parser discards operation with operation type " + nextEntryOp
                                                    + " for node # " + nextEntryJournalId
                                                    + " because its current position " + nextEntry.getCurrentLogPosition()
                                                    + " is before the restart position: "
                                                    + lastLogReceivedPositionContainer.getCurrentPosition(nextEntryJournalId));
                                        }
                                        continue;

                                    }
                                    else {
                                        // A log RECORD ON or AFTER the restart position is RECEIVED
                                        pastRestartPointArray[nextEntryJournalId] = true;
                                    }
                                }
                            }

                            // update the last log received position
                            lastLogReceivedPositionContainer.setCurrentPosition(nextEntryJournalId,
                                    nextEntry.getCurrentLogPosition());
                            
                            // the rest of the processing is done based on the log record's operation

                            boolean pastStartingPoint = pastStartingPointArray[nextEntryJournalId];

                            // check the log entry operation
                            if (nextEntryOp == 'C') {// txn committed
                                /* ---------------- COMMIT ----------------------- */
                                numTxnEndAndProgressLogRecsReceived++;
                                
                                // check whether the upgrade join point has been passed
                                checkIfSlapReached(nextEntry, nextEntryJournalId);
                                handleCommitEntry(nextEntry, nextEntry.getTransactionId());

                                // if it is time to update the history, take a checkpoint
                                if (isProgressCheckpointRequired()) {
                                    progressCheckpoint();
                                }
                            }
                            else if (nextEntryOp == 'A') {// txn aborted
                                /* ---------------- ABORT ----------------------- */
                                numTxnEndAndProgressLogRecsReceived++;
                                
                                TransactionId abortTxnId = nextEntry.getTransactionId();
                                // test to see if the txid is in the queue -- if so, discard it.
                                if (abortTxnId != null && isTxInQueue(abortTxnId)) {
                                    discardTxnAndCreateProgressOpIfNecessary(abortTxnId, nextEntry);
                                }
                                else {
                                    numberOfTxnNotInQueue++;
                                    if (Trace.isOn()) {
                                        Trace.traceBinary("Abort not in queue");
                                    }
                                }
                            }
                            else if (nextEntryOp == 'R') {
                                handleRevertOperation(nextEntry);
                            }
                            else if ( nextEntryOp == 'P' || nextEntryOp == 'p') {
                                // update the progress timestamp
                                lastProgressReceivedTimestamp[nextEntryJournalId] = nextEntry.getTimeInMilliseconds();
                                numTxnEndAndProgressLogRecsReceived++;
                                
                                // pastStartingPoint=false if recently restarted but reader not yet at bookmark position.
                                if (!pastStartingPoint) {
                                    if (nextEntry.getCommitLogPosition() != null
                                            && nextEntry.getCommitLogPosition().isValid()
                                            && !nextEntry.getCommitLogPosition().isMinimum()) {
                                        if (nextEntry.getCommitLogPosition().isAfter(startBookmark.getCommitPosition())) {
                                            // we have reached recovery point
                                            pastStartingPoint = true;
                                            pastStartingPointArray[nextEntryJournalId] = true;
                                        }
                                    } else {
                                        traceInvalidProgressLogEntry(nextEntry.getCommitLogPosition());
                                    }
                                }
                                if (pastStartingPoint) {
                                    if (isProgressMessageRequired(nextEntryJournalId)) {
                                        createProgressOperation(nextEntry, nextEntry.getCommitLogPosition());
                                    }
                                }
                            }
                            else if (nextEntryOp == 'l') {// Load Start marker
                                createLoadStartOperation(nextEntry);
                            }
                            else if (nextEntryOp == 'S') {// stop marker
                                stopLogParser = true;
                            }
                            else if (nextEntryOp == 'L') { 
                                // DDL
                                handleDdlOperation(nextEntry);
                            }
                            else {// insert, update or delete
                            	handleLogEntry(nextEntry);
                            }

                            // This is false only for stop entries, so a stop never moves the
                            // processed position or the record count.
                            if (shouldAdvanceFilteringPosition(nextEntry)) {
                                /* ---------------- update last position processed ------------------------ */
                                lastLogProcessedPositionContainer.setCurrentPosition(nextEntryJournalId,
                                        nextEntry.getCurrentLogPosition());
                                numberOfLogRecordsProcessed++;
                                currentLogTimestamp.setTime(nextEntry.getRowMetaInfo().getTimeInMilliseconds());
                            }
                            if (txnqSnapshotMgr != null ) {txnqSnapshotMgr.takeSnapshotIfNecessary(
                            				lastLogProcessedPositionContainer.getView(), 
                            				lastCommitCommitPositionContainer.getView(), 
                            				lastCommitCurrentPositionContainer.getView());
                			} 
                        }
                        catch (StopComponentImmediateAbortException sciae) {
                            // stop requested; exit the loop without sending a stop op.
                            stopLogParser = true;
                        }
                        catch (InternalErrorException ieEx) {
                            handleInternalErrorException(ieEx);
                            stopOnError();
                            stopLogParser = true;
                        }
                        catch (StopOnErrorException soe) {
                            // stop the component but don't put a stop operation on the
                            // outgoing queue
                            handleCdcException(soe);
                            stopOnError();
                            stopLogParser = true;
                        }
                        catch (CdcException cdce) {// stop without sending a stop operation
                            handleCdcException(cdce);
                            stopOnError();
                            stopLogParser = true;
                        }
                        catch (InternalSQLException ise) {// stop without sending a stop operation
                            handleCdcException(ise.getCdcException());
                            stopOnError();
                            stopLogParser = true;
                        }
                        catch (SQLException sqe) {// stop without sending a stop operation
                            handleSQLException(sqe);
                            stopOnError();
                            stopLogParser = true;
                        }
                    }
                }
                while (stopLogParser == false);
                
                // The scheduled-end event is logged only when the loop ended because the scheduled
                // end was reached.
                if (isScheduledEndStop) {
                    CommitPosition scheduledEndPosition = scheduledEndState.getScheduledEndPosition();
                    long scheduledEndTime = scheduledEndState.getScheduledEndTime();
                    if (scheduledEndState.getScheduledEndMethod() == ScheduledEndState.ScheduledEndMethod.END_BY_POSITION) {
                        EventLogger.logSourceEvent(
                                EventType.I_MIRROR_SCHEDULED_END_POSITION_EVENT,
                                new Object[]{scheduledEndPosition.toString()},
                                null,
                                subName,
                                this.getClass());
                    } else if (scheduledEndState.getScheduledEndMethod() == ScheduledEndState.ScheduledEndMethod.END_BY_TIME) {
                        EventLogger.logSourceEvent(
                                EventType.I_MIRROR_SCHEDULED_END_TIME_EVENT,
                                new Object[]{new Date(scheduledEndTime)},
                                null,
                                subName,
                                this.getClass());
                    }
                }
            }
            finally {
                // The reader is suspended even if the loop throws, before queues are persisted.
                parserComponent.suspendLogParser();
            }
            if (txnqSnapshotMgr != null) {
                txnqSnapshotMgr.persistTimeSinceLastSnapshot();
            }
            persistTransQueue();
            // A stop operation is sent only on a normal stop. If no entry was ever read, nextEntry
            // is null and the stop uses journal 0's start bookmark.
            if (getStopRequestState().isNormalStopRequested()) {
                try {
                    createStopOperation(nextEntry);
                }
                catch (StopComponentImmediateAbortException e) {
                    // further stopping operations not needed if stopping now-ish
                }
            }
            cleanupWhenStopping();
        }
        finally {
            transactionQueues.clearNumInMemoryTotalBytes();
            parserComponent.suspendLogParser();
            cleanupWhenStoppingAlways();
        }
    }

    /*
     * This handles DDL, i.e., what has been received
     * on the end from the scraper and put into the queue
     * by the log reader.
     */
    protected void handleDdlOperation(LogEntry nextEntry) throws CdcException, SQLException {
        handleLogEntry(nextEntry);
    }
    
    protected void handleRevertOperation(LogEntry nextEntry) throws CdcException, SQLException {
        transactionQueues.addRevertEntry(nextEntry);
    }

    /**
     * @param nextEntry
     * @param nextEntryJournalId
     */
    private void checkIfSlapReached(LogEntry nextEntry, int nextEntryJournalId) {
        // This only applies to a shared scrape with a non-empty slap container. The first commit
        // on this journal past the slap commit position switches scraper -2 to DDL replication.
        // The old checkpoint is deleted before the mode is set, and a new checkpoint is written at
        // the slap positions. Clearing the container makes this happen once.
        ScrapeController scrapeController = getScrapeController();
        if (scrapeController instanceof SharedScrapeController) {
            SharedScrapeController ssc = (SharedScrapeController)scrapeController;
            MultiJournalBookmarkContainer slapContainer = ssc.getSlapContainer();
            if (! slapContainer.isEmpty()) {
                if (nextEntry.getCommitLogPosition().isAfter(
                        slapContainer.getJournalBookmark(nextEntryJournalId).getCommitPosition())) {
                    // the reader has just passed the slap point, so we need to switch the mode of
                    // the -2 scraper to DDL Replication
                    ScrapedTableContextStorage.getInstance().deleteCheckpoint(-2);
                    SrcScraperModeModel.setMode(-2, 
                            SrcScraperModeModel.Mode.DDL_REPLICATION);
                    ScrapedTableContextStorage.getInstance().checkpoint(-2, 
                            slapContainer.getView().getCurrentPosition(), 
                            slapContainer.getView().getCommitPosition(),
                            getScopeRules());
                    setDdlBehaviour();
                    initHistoryCache();
                    slapContainer.clear(); // leave tidy
                }
            }
        }
    }

    private void traceInvalidProgressLogEntry(CommitPosition progressCommitPosition) {
        if (null == progressCommitPosition) {
            Trace.traceErrorAlways("Log parser received a progress message with null current position. " +
                    "Please review the log reader to ensure that this no longer happens.");
            
        }
        else {
            Trace.traceErrorAlways(" Log parser received a progress message with an invalid current position. " +
                    "The current position is: " + progressCommitPosition.toString());
        }
    }

    /**
     * Persists the transaction queue.
     */
    protected void persistTransQueue() {
        // Only persist the transaction queue on a normal or immediate stop
        if(getStopRequestState().isNormalStopRequested() || getStopRequestState().isImmediateStopRequested()) {
            try {
                transactionQueues.persistTransQueues(
                		lastLogProcessedPositionContainer.getView(), 
                		lastCommitCommitPositionContainer.getView(),
                		lastCommitCurrentPositionContainer.getView());
            }
            catch (CdcException cdce) {
                handleCdcException(cdce);
            }
        }
    }

    private DdlBehaviour ddlMode = DdlBehaviour.AWARENESS;
    
    /**
     * This method is called at startup, and every time, just before the log reader is started.
     * It takes care to discover anything not previously known, in case we are able to process
     * any further DDL that occurred before startup. In cases where DDLAwareness do not apply,
     * It just clears any collected data.
     */
    protected abstract void initHistoryCache();
    
    /** Initialize the lastCheckpointTime */
    protected void initHistoryLastCheckpointTaken() {
        lastCheckpointTime = ScrapedTableContextStorage.getInstance().getCheckpointLatestTime(getHistoryScraperId());
    }
    
    private long progressMessageTimeout;
    private long[] lastProgressMessageTime = new long[ScrapedJournals.getScrapedJournals().getNumJournals()];
    private long progressCheckpointTimeout;
    private long lastCheckpointTime;

    /**
     * @return boolean  true if this is the shared scraper and the checkpoint timeout has elapsed
     *                  since the last checkpoint */
    protected boolean isProgressCheckpointRequired() {
        if (getHistoryScraperId() != -2) {
            return false;
        }
        if (progressCheckpointTimeout > 0L) {
            long timeBetweenProgressMessages = Clock.currentTimeMillis() - lastCheckpointTime;
            if (timeBetweenProgressMessages >= progressCheckpointTimeout) {
                return true;
            }
        }
        return false;
    }

    /** 
     * @return boolean  true if the time since the last progress message for the journal is at least
     *                  the progress timeout; the current time is then recorded */
    protected boolean isProgressMessageRequired(int journalId) {
        if (progressMessageTimeout > 0L) {
            long timeBetweenProgressMessages = Clock.currentTimeMillis() - lastProgressMessageTime[journalId];
            if (timeBetweenProgressMessages >= progressMessageTimeout) {
                lastProgressMessageTime[journalId] = Clock.currentTimeMillis();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if recursion has been detected and should not be replicated.
     *
     * @param txnContext context of the current txn
     * @param txId current TX id
     * @return boolean true if this txn is defined as recursion
     * @throws SQLException
     * @throws CdcException
     */
    protected boolean detectRecursion(TransactionContextOperation txnContext, TransactionId txId) 
    				throws SQLException, CdcException {
        LogEntry bookmarkEntry = transactionQueues.getAuxRecord(txId, 0);
        if (bookmarkEntry != null) {
            int recursionPrevention = getScrapeController().getRecursionPreventionInfo().getRecursionPrevention();
            if (isSharedScrape()) {
                // store the target subscription's name
                String targetSubName = getTargetSubName(bookmarkEntry, txnContext);
                if (targetSubName != null) {
                    txnContext.setTargetSubName(targetSubName);
                }
            }
            else {
                // Check recursion prevention rules for non-shared scrape
                if (recursionPrevention == 0) {
                    // No need for any other checks as we aren't doing a recursion prevention tests
                }
                else {
                    String targetSubName = getTargetSubName(bookmarkEntry, txnContext);
                    if ((recursionPrevention == 1) ||
                            ((recursionPrevention == 2)
                                    && getScrapeController().getRecursionPreventionInfo().getRecursionPreventionSubscriptions().
                                    contains(targetSubName))) {
                            if (Trace.isOn()) {
                                Trace.traceBinary("Recursion detected");
                            }
                            return true;
                    }
                    else if (recursionPrevention == 3) {
                        txnContext.setTargetSubName(targetSubName);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Discard a transaction, and create a progress operation if appropriate
     *
     * @param txnId
     * @param logEntry
     */
    protected void discardTxnAndCreateProgressOpIfNecessary(TransactionId txnId, LogEntry logEntry)
    throws CdcException {

        int journalId = logEntry.getJournalId();

        discardTransaction(txnId, journalId);

        // get the commit log position received for the txn
        CommitPosition logEntryCommitPosition = logEntry.getCommitLogPosition();

        if (logEntryCommitPosition.isValid()) {
            boolean pastStartingPoint = pastStartingPointArray[journalId];

            // determine if we have reached recovery point
            if (!pastStartingPoint) {
                JournalBookmark startBookmark = startBookmarkContainer.getJournalBookmark(journalId);
                if (logEntryCommitPosition.isAfter(startBookmark.getCommitPosition())) {
                    // we have reached recovery point
                    pastStartingPoint = true;
                    pastStartingPointArray[journalId] = true;
                }
            }

            // if we have reached recovery point, create the progress operations
            if (pastStartingPoint) {
                if (isProgressMessageRequired(journalId)) {
                    createProgressOperation(logEntry, logEntryCommitPosition);
                }
            }
        }
    }

    /** create Progress message
     * @param logEntry
     * @param commitPos
     * @throws StopComponentImmediateAbortException
     */
    protected void createProgressOperation(LogEntry logEntry, CommitPosition commitPos)
                    throws StopComponentImmediateAbortException {
        SourceOperation progressOp = null;
        int journalId = logEntry.getJournalId();

        if (logEntry.getOperation() == 'P') { // progress idle operation
            // if the commit position of the progress is before the last commit operation, dont queue the operation
            CommitPosition lastCommitCommitPosition = lastCommitCommitPositionContainer.getCommitPosition(journalId);
            CurrentPosition lastCommitCurrentPosition = lastCommitCurrentPositionContainer.getCurrentPosition(journalId);
            if (commitPos.isBefore(lastCommitCommitPosition)
                    || (commitPos.equals(lastCommitCommitPosition) && logEntry.getCurrentLogPosition().isBefore(
                            lastCommitCurrentPosition))) {
                String errorString = "The log reader sent a progress idle log record with commit position "
                        + commitPos + " after it already sent a commit with the newer commit position "
                        + lastCommitCommitPosition;
                Trace.traceAlways(errorString);
                flushOutboundQueue();
                return;
            }
            progressOp = new ProgressIdleOperation(journalId, determineRestartPosition(logEntry), commitPos,
                    logEntry.getCurrentLogPosition());
        }
        else {
            progressOp = new ProgressPositionOperation(journalId, determineRestartPosition(logEntry),
                    commitPos, logEntry.getCurrentLogPosition());
        }
        long scrapeTime = logEntry.getTimeInMilliseconds();
       // A missing timestamp (zero or negative) is handled per product. For product 11, a progress
       // caused by an abort entry is silently skipped. For product 8, it is traced and skipped
       // after a flush. Otherwise an assumption is logged and the operation is still sent with the
       // bad time.
       if (scrapeTime <= 0L) {
            // no valid timestamp: depending on the product, skip the progress operation or report it
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX 
            				&& logEntry.getOperation() == 'A') {
                return;
            }
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO ) {
                String errorString = "Invalid timestamp detected.  Not generating progress operation. "
                                + "logEntry: " + logEntry;
                Trace.traceAlways(errorString);
                flushOutboundQueue();
                return; // Must not send a progress without time stamps
            }
            else {
                String errorString = "Invalid timestamp used to create progress operations. logEntry: " + logEntry;
                assert false : errorString;
                Assumption.logSourceAssumption(false, new LocalizableString(
				ResourceKey.AssumptionDetailMessage, new Object[] { errorString }), subName);        
            }
        }
        progressOp.setScrapeTimestamp(scrapeTime);
        
        // remember the positions of the last progress operation
        lastProgressCommitPositionContainer.setCommitPosition(journalId, commitPos);
        lastProgressCurrentPositionContainer.setCurrentPosition(journalId, logEntry.getCurrentLogPosition());

        numberOfProgressOperationsSent++;

        putInOutboundQueue(progressOp);

        // the progress message is flushed right away
        flushOutboundQueue();
    }

    /** Commit queued operations
     * @param logEntry
     * @param txnContext
     * @throws StopComponentImmediateAbortException
     */
    protected void createCommitOperation(LogEntry logEntry, TransactionContextOperation txnContext) 
    								throws StopComponentImmediateAbortException {
        RestartPosition restartPos = determineRestartPosition(logEntry);
        CommitTxnOperation commitOp = SourceOperationFactory.createSourceCommitOperation('C', 
                logEntry.getJournalId(), logEntry.getCurrentLogPosition(), txnContext, restartPos);
        putInOutboundQueue(commitOp);
    }

    /** Load Start operation
     * @param loadStartEntry
     * @throws StopComponentImmediateAbortException
     */
    protected void createLoadStartOperation(LogEntry loadStartEntry) throws StopComponentImmediateAbortException {
        // The default implementation is not supported; subclasses override it.
        throw new NecessityException("LOAD START OPERATION is not implemented for this database");
    }

    /** Last stop operation
     * @param logEntry
     * @throws StopComponentImmediateAbortException
     */
    protected void createStopOperation(LogEntry logEntry) throws StopComponentImmediateAbortException {
        // Without a log entry, the stop falls back to journal 0's start bookmark positions.
        SourceOperation sourceOp = null;
        if (logEntry != null) {
            int journalId = logEntry.getJournalId();
            sourceOp = new StopOperation(determineRestartPosition(logEntry), lastCommitCommitPositionContainer.getCommitPosition(journalId), 
                    logEntry.getCurrentLogPosition());
        }
        else {
            int journalId = 0;
            JournalBookmark startBookmark = startBookmarkContainer.getJournalBookmark(journalId);
            sourceOp = new StopOperation(startBookmark.getRestartPosition(), startBookmark.getCommitPosition(), 
                    startBookmark.getCurrentPosition());
        }
        putInOutboundQueue(sourceOp);
    }

    /** 
     * @param txnContext
     * @return TxHintOperation
     */
    // determine whether a txn hint operation should be sent preceding a txn
    protected TxHintOperation createTxHintOperation(TransactionContextOperation txnContext) {
        TxHintOperation txHintOp = null;
        TransactionQueues.TransInfo txInfo = transactionQueues.getTransInfo(txnContext.getTransactionId());
        if (txInfo != null && txInfo.getEstimatedMemoryBytes() >= txHintThreshold
                && (txInfo.opType == 'D'
                || txInfo.opType == 'I' 
                || txInfo.opType == 'J') 
            && txInfo.objectId != -1L ) {
                txHintOp = new TxHintOperation(txnContext, txInfo.opType, txInfo.objectId, 
                		txInfo.getEstimatedMemoryBytes());
        }
        return txHintOp;
    }
    /** threshold (in bytes, configured in kb) for sending a txn hint operation */
    protected long txHintThreshold = TsProperties.getTxnHintThreshold() * 1024L;

    /** Continue parser from start bookmark. Within this method, the parser determines
     * the position from which the log reader begins reading the log.
     *
     * @param pStartBookmark first (start) bookmark
     * @throws CdcException
     */
    public void continueFromPosition(JournalBookmark pStartBookmark, int journalId) throws CdcException {
        CurrentPosition logReaderStartPosition = null;
        JournalBookmark startBookmark = pStartBookmark;
        CurrentPosition currentPosition = null;

        // if the start bookmark is valid, set the start bookmark and determine the position to begin reading
        if (startBookmark != null && startBookmark.isValid()) {
            // set the bookmark for the specified journal
            startBookmarkContainer.setJournalBookmark(journalId, startBookmark);

            // set the commit position and current position for the journal to the corresponding bookmark position
            lastCommitCommitPositionContainer.setCommitPosition(journalId, startBookmark.getCommitPosition());
            lastCommitCurrentPositionContainer.setCurrentPosition(journalId, startBookmark.getCurrentPosition());

            currentPosition = transactionQueues.continueFromPosition(
            		startBookmark.getCommitPosition(),
                    startBookmark.getCurrentPosition(),
                    startBookmark.getRestartPosition(),
                    journalId);

            // reset the value of the last known log timestamp
            currentLogTimestamp.setTime(0L);

            // No resume position came from the transaction queues, so the reader starts at the
            // bookmark's restart position and no duplicate is filtered.
            if (currentPosition == null) {
                // discard the container's operation position and set the last log processed position to invalid.
                alreadyProcessedPositionContainer.setCurrentPosition(journalId, null);
                lastLogProcessedPositionContainer.setCurrentPosition(journalId,
                        BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition());

                // set the starting position to be the bookmark's restart position
                RestartPosition restartPos = startBookmark.getRestartPosition();
                logReaderStartPosition = BookmarkBuilderProvider.getBuilder().createCurrentFromRestart(
                        journalId, restartPos);
                String logReaderStartPosStr = logReaderStartPosition.toString();
                Trace.traceAlways("Log reader start position " + logReaderStartPosStr);
            }
            else {
                // The reader restarts at this position, which was already processed. The marker
                // makes execute() drop the one entry found exactly there.
                logReaderStartPosition = currentPosition;
                alreadyProcessedPositionContainer.setCurrentPosition(journalId, currentPosition);
                lastLogProcessedPositionContainer.setCurrentPosition(journalId, logReaderStartPosition);
                String logReaderStartPosStr = logReaderStartPosition.toString();
                Trace.traceAlways("Log reader start position " + logReaderStartPosStr);
            }

            // set the last log received position for journal id to the position from which the reader is starting.
            lastLogReceivedPositionContainer.setCurrentPosition(journalId, logReaderStartPosition);
        }
        else {
            String errorString = "Attempting to start the log parser with an invalid start bookmark for journal "
                    + journalId;
            Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage,
                    new Object[] { errorString }));
        }
    }
    
    /**
     * The reader's in-scope set is rewritten only when uncommitted transactions added or removed
     * object ids. Additions are applied before removals.
     */
    public void handleUncommittedObjectIds(int journalId) {
		// adjust the log reader's in-scope object ids for object ids added or removed
		// by uncommitted transactions
		boolean hasUncommittedAddedObjectids = transactionQueues.hasUncommittedAddedObjectIds();
		boolean hasUncommittedRemovedObjectids = transactionQueues.hasUncommittedRemovedObjectIds();
		if (hasUncommittedAddedObjectids || hasUncommittedRemovedObjectids) {
			HashSet<ObjectId> inScopeObjectIds = parserComponent.getObjectIdsInScopeForLogReader(journalId);
			
			if (hasUncommittedAddedObjectids) {
				inScopeObjectIds = transactionQueues.processUncommittedAddedObjectIdsForReader(inScopeObjectIds);
			}
			if (hasUncommittedRemovedObjectids) {
				inScopeObjectIds = transactionQueues.processUncommittedRemovedObjectIdsForReader(inScopeObjectIds);
			}
			
			parserComponent.setObjectIdsInScopeForLogReader(journalId, inScopeObjectIds);
		}
	}

    /**
     * Returns whether the log record is past the starting point.
     * 
     * @param logRecBookmark
     * @return true if the log record is past the starting point
     */
    protected boolean isLogRecPastStartingPoint(JournalBookmark logRecBookmark, int journalId) {

        // Once a journal is latched past its starting point, it stays latched until the parser is
        // rebuilt.
        boolean pastStartingPoint = pastStartingPointArray[journalId];
        if (!pastStartingPoint) {
            // if we have not reached the starting point, check to see if the last received log record
            // position is after the starting point.
            // set the flag accordingly
            if (logRecBookmark.isOperationAfter(startBookmarkContainer.getJournalBookmark(journalId))) {
                pastStartingPointArray[journalId] = true;
                pastStartingPoint = true;
            }
        }
        return pastStartingPoint;
    }

    public long[] getLastProgressReceivedTimestamp() {
        return lastProgressReceivedTimestamp;
    }

    protected boolean isLogRecPastStartingPoint(CommitPosition commitPos, CurrentPosition currentPos, int journalId) {
        boolean pastStartingPoint = pastStartingPointArray[journalId];

        if (!pastStartingPoint) {
            if (startBookmarkContainer.getJournalBookmark(journalId)
                    .isOperationBefore(commitPos, currentPos)) {
                pastStartingPointArray[journalId] = true;
                pastStartingPoint = true;
            }
        }
        return pastStartingPoint;
    }

    /**
     * Flush failures here are ignored so that the queues are still closed.
     */
    protected void cleanupWhenStopping() {
        Trace.traceAlways("Cleanup due to log parser stopping");
        try {
            // flush the operations queue so that any final operations we've added get sent to next component
            flushOutboundQueue();
        }
        catch (StopComponentImmediateAbortException e) {
            // ignored
        }

        try {
            if(transactionQueues != null )
                transactionQueues.closeTxnQueues();
        }
        catch (CdcException cdce) {
            handleCdcException(cdce);
        }
    }
    protected void cleanupWhenStoppingAlways() {
        // close connection
        DbUtils.closeConnection(dbConnection);
    }

    /**
     * Every error path stops the whole pipeline with a non-recoverable reason.
     */
    protected void stopOnError() {
        getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
    }

    protected void handleInternalErrorException(InternalErrorException ieEx) {
        EventLogger.logSourceEvent(EventType.E_MIRRORING_INTERNAL_ERROR,
                new Object[] { TransformationServerProduct.getProductName() }, ieEx.getLocalizableMessage(),
                subName, ieEx, this.getClass());
    }

    protected void handleCdcException(CdcException cdce) {
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_PARSER_EXCEPTION, null, cdce
                .getLocalizableMessage(), subName, cdce, this.getClass());
    }

    protected void handleSQLException(SQLException sqe) {
        EventLogger.logSourceEvent(EventType.E_CDC_LOG_PARSER_EXCEPTION, null, TSUtils
                .getLocalizableExceptionMessage(sqe), subName, sqe, this.getClass());
    }

    /**
     * The restart point is the earliest open transaction's position. This makes a restart reread
     * every uncommitted transaction. With no open transaction, it is the entry's own position.
     */
    protected RestartPosition determineRestartPosition(LogEntry lastLogEntryRead) {

        // get the earliest open log position if any
        RestartPosition earliestOpenLogPosition = transactionQueues.getEarliestOpenLogPosition(lastLogEntryRead
                .getJournalId());
        // if no earliest open txn, set the restart point to the current position
        if (earliestOpenLogPosition == null) {
            earliestOpenLogPosition = BookmarkBuilderProvider.getBuilder().createRestartFromCurrent(
                    lastLogEntryRead.getCurrentLogPosition());
        }
        return earliestOpenLogPosition;
    }
    
    /**
     * Before each read, this honours suspend and performs any requested reader restart. A broken
     * wait repeats both steps, then tries again.
     */
    protected LogEntry getFromLogEntryQueue() throws StopComponentImmediateAbortException,
            CdcException, SQLException {
        LogEntry nextLogEntry = null;
        boolean success = false;
        while (!success) {
            handleSuspendRequest();
            boolean logreaderRestarted = false;
            if (requestReaderRestart || requestReaderRestartForDdl) {
                restartLogReader();
                logreaderRestarted = true;
            }
            success = true;
            try {
                nextLogEntry = getInputQueue().pollEntry();
                // Nothing is ready, so operations buffered in the outbound queue are flushed
                // before blocking. Otherwise downstream would wait on them for as long as the log
                // is quiet.
                if (nextLogEntry == null) {
                    flushOutboundQueue();
                    nextLogEntry = getInputQueue().getEntry();
                }
                if (logreaderRestarted) {
                    Trace.traceAlways("First entry after log reader restart: " + nextLogEntry.toString());
                }
            }
            catch (WaitBrokenException wbe) {
                success = false;
            }
        }
        if (Trace.isOn()) {
            Trace.traceBinary(new LogEntryTraceData(nextLogEntry, IncomingLogEntryTraceDecoder.DECODER_CLASS_NAME));
            }

        return nextLogEntry;
    }
    
    // The operations created by parsing are all generated with this methods:
    public final void processAndPutInOperationsQueue(SourceOperation sourceOp) throws StopComponentImmediateAbortException {

        char opCode = sourceOp.getOperationType();
        assert opCode != 0;

        boolean allowedToReplicate = allowedToReplicate(sourceOp);
        if (allowedToReplicate) {
            putInOperationsQueue(sourceOp);
            // determine whether a txn hint operation should be sent
            // preceding the txn
            if (TransformationServerProduct.getProduct() != TransformationServerProduct.TSORACLE_REDO) {
                if (opCode == 't') {
                    TransactionContextOperation txContextOp = (TransactionContextOperation) sourceOp;
                    SourceOperation txHintOp = createTxHintOperation(txContextOp);
                    if (txHintOp != null) {
                        putInOperationsQueue(txHintOp);
                    }
                }
            }
        }
        else {
            numberOfOperationsDiscardedSendingFilter++;
        }
    }

    /**
     * Only data operations ('I', 'D', 'U', 'T', '!') are checked against the environment's table
     * filter. Every other operation is allowed.
     */
    public boolean allowedToReplicate(SourceOperation sourceOp) {
        // determine if the table of a data operation may be replicated
        char opCode = sourceOp.getOperationType();
        boolean allowedToReplicate = true;
        if (opCode == 'I' || opCode == 'D' || opCode == 'U' 
                || opCode == 'T' || opCode == '!') {
            DbTableName dbTableName =
                    ((DataManipulationOperation) sourceOp).getScrapedTableContext().getDbTableName();
            TsEnvironment environment = TsEnvironment.getEnvironment();
            allowedToReplicate =
                    environment.allowedToReplicate(dbTableName.getSchemaName(), dbTableName.getTableName());
        }
        return allowedToReplicate;
  }

    /** Puts an operation in the operations queue
     * @param sourceOp
     * @throws StopComponentImmediateAbortException
     */
    protected void putInOperationsQueue(SourceOperation sourceOp) throws StopComponentImmediateAbortException {
        boolean success = false;
        while (!success) {
            handleSuspendRequest();
            success = true;
            try {
                getOperationsQueue().putEntry(sourceOp);
            }
            catch (WaitBrokenException wbe) {
                success = false;
            }
        }
        if (Trace.isOn()) {
            Trace.traceBinary(new SourceOperationTraceData(sourceOp,
                    ParserCreatedSourceOperationTraceDecoder.DECODER_CLASS_NAME));
            }
    }

    /**
     * With waitIfFull false, a broken wait is not retried. A null queue logs an assumption and
     * returns.
     */
    public void flushOperationsQueue(boolean waitIfFull) throws StopComponentImmediateAbortException {
        boolean success = false;
        while (!success) {
            handleSuspendRequest();
            success = true;
            if(getOperationsQueue() != null ){
                try {
                    getOperationsQueue().flushWritingArray(waitIfFull);
                }
                catch (WaitBrokenException wbe) {
                    if (waitIfFull) {// only retry when waiting
                        success = false;
                    }
                }
            }
            else{
                String errorString = "Log Parser output queue is null!";
                assert false : errorString;
                Assumption.logSourceAssumption(false, new LocalizableString(
                        ResourceKey.AssumptionDetailMessage, new Object[] { errorString}), subName);
            }
        }
    }
    //Flush with no suspending for the purpose of no wait for reader if reader already stopped due to requested suspend 
    public void flushOperationsQueueNoSuspend() {
        if (getOperationsQueue()!=null) {
            try {
                getOperationsQueue().flushWritingArray(false);
            }
            catch (WaitBrokenException wbe) {
                // ignored
            }
            }
            else {
                String errorString = "Log Parser output queue is null!";
                assert false : errorString;
                Assumption.logSourceAssumption(false, new LocalizableString(
                        ResourceKey.AssumptionDetailMessage, new Object[] { errorString }), subName);
            }
    }

    private final void considerFlushingOperationQueue() {
        try {
            CdcQueue<SourceOperation> opQueue = getOperationsQueue();
            if (opQueue != null ) {
                opQueue.considerFlushing();
            }
            else {
                String errorString = "Log Parser output queue is null!";
                assert false : errorString;
                Assumption.logSourceAssumption(false, new LocalizableString(
                        ResourceKey.AssumptionDetailMessage, new Object[] { errorString}), subName);
            }
        }
        catch (WaitBrokenException wbe) {
            // ignored
        }
    }

    /**
     * method that puts an operation on the outbound queue. it should be used by all the parsers instead of using the
     * methods of the queue.
     *
     * @param sourceOp
     * @throws StopComponentImmediateAbortException
     */
    protected void putInOutboundQueue(SourceOperation sourceOp) throws
                                                                StopComponentImmediateAbortException {

        processAndPutInOperationsQueue(sourceOp);
        updateLastQueuedPosition(sourceOp);
    }

    /**
     * check to see if we should write the changes in the operations queue buffer
     * to the queue.
     */
    protected void considerFlushingOutboundQueue() {
    	considerFlushingOperationQueue();
    }

    /**
     * this method forces flush of the changes in the operations queue to the queue.
     */
    protected void flushOutboundQueue() throws StopComponentImmediateAbortException {
    	flushOperationsQueue(true);
    }
    //Flush with no suspending for the purpose of no wait for reader if reader already stopped due to requested suspend 
    protected void flushOutboundQueueNoSuspend() {
    	flushOperationsQueueNoSuspend();
    }

    /**
     * The current position moves for every operation. The commit position moves only for
     * transaction context ('t') and progress ('P', 'p') operations.
     */
    protected final void updateLastQueuedPosition(SourceOperation sourceOp) {
        lastQueuedCurrentPositionContainer.setCurrentPosition(sourceOp.getJournalId(), sourceOp.getCurrentPosition());
        if (sourceOp.getOperationType() == 't') {
            TransactionContextOperation txContextOp = (TransactionContextOperation) sourceOp;
            lastQueuedCommitPositionContainer.setCommitPosition(txContextOp.getJournalId(), txContextOp.getCommitPosition());
        }
        else if (sourceOp.getOperationType() == 'P' ||
                sourceOp.getOperationType() == 'p') {
            lastQueuedCommitPositionContainer.setCommitPosition(sourceOp.getJournalId(), ((ProgressOperation) sourceOp).getCommitPosition());
        }
    }
    
    /**
     * Returns the target subscription name.
     * 
     * @param bookmarkTblLogEntry
     * @param txnContext
     * @return the target subscription name, or an empty string if there is no bookmark image
     * @throws SQLException
     * @throws CdcException
     */
    private String getTargetSubName(LogEntry bookmarkTblLogEntry, TransactionContextOperation txnContext) 
    										throws SQLException, CdcException {
        DataManipulationOperation dmlOp = parseTsBookmarkImage(bookmarkTblLogEntry, txnContext);
        if (dmlOp == null) {
            return "";
        }
        String srcsysid = TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX ? 
        				"srcsysid" : 
        					"SRCSYSID";
        Object result = dmlOp.getObject(srcsysid, false);
        return result.toString();

    }

    /**
     * Checks whether an entry applied by TS belongs to one of the tables
     * configured for recursion prevention.
     */
    protected boolean isRecursionPreventionEntry(DbTableName entryTableName, boolean wasAppliedByTS) {
        boolean discardEntry = false;
        RecursionPreventionInfo recursionPreventionInfo = getScrapeController().getRecursionPreventionInfo();
        int recursionPrevention = recursionPreventionInfo.getRecursionPrevention();
        if ((recursionPrevention == 3) && (wasAppliedByTS)
                && (entryTableName != null)) {
            for (Object preventTableName : recursionPreventionInfo.getRecursionPreventionTables()) {
                if (entryTableName.equals(preventTableName)) {
                    discardEntry = true;
                    break;
                }
            }
        }
        return discardEntry;
    }

    /**
     * Checks whether this component services multiple subscriptions.
     *
     * @return True if component is services multiple subscriptions
     */
    protected boolean isSharedScrape() {
        return getController() instanceof SharedScrapeController;
    }

    /** Opens the committed transaction for parsing
     * @throws CdcException
     */
    public void openCommittedTxn(TransactionId txId) throws CdcException {
        transactionQueues.openParseTxn(txId);
    }

    /**
     * The connection is read-only with autocommit off, and it is opened lazily on the first entry.
     */
    protected void initDbConnection() throws SQLException, EnvironmentUserException {
    	dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
                customerDatabaseParams, "LogParser" + subName);
    	dbConnection.setAutoCommit(false);
    	dbConnection.setReadOnly(true);
    }

    /**
     * @return reference to LogEntry
     * @throws CdcException
     */
    public LogEntry getNextEntryFromTxnQueue() throws CdcException {
        return transactionQueues.getNextEntryFromParseTxnWithFiltering();
    }

    public void closeCommittedTxn() {
        transactionQueues.closeParseTxn();
    }

    protected abstract void determineLogReaderInScopeSet(CurrentPosition currentPosition, 
    							CommitPosition commitPosition, int journalId);

    /**
     * Gets the scopes rules from the scrape controller
     * 
     * @return The scopes rules from the scrape controller
     */
    protected final ScopeCheckingRules getScopeRules() {
        return getScrapeController().getScopeRulesForParser();
    }

    protected void handleLogEntry(LogEntry logEntry) throws CdcException, SQLException {
        transactionQueues.processRevertEntries(logEntry.getTransactionId()); // process potential revert entries in queue
        transactionQueues.putLogEntryIntoTxQueue(logEntry,false);
    }

    private void createOperationsForCommittedTxn(LogEntry logEntry, TransactionContextOperation txnContextOp,
    				boolean transactionContainsOperations) throws StopComponentImmediateAbortException {
        int journalId = logEntry.getJournalId();
        if (transactionContainsOperations) {
            transactionQueues.incNumNonEmptyTxnProcessed();
            advanceLastCommitPosition(logEntry, txnContextOp);
            createCommitOperation(logEntry, txnContextOp);
        }
        if (isProgressMessageRequired(journalId)) {
            createProgressOperation(logEntry, txnContextOp.getCommitPosition());
        }
    }

    /**
     * This records the commit as the newest sent for the journal. It asserts that no progress sent
     * since the previous commit carried a newer position than this commit. Resetting the progress
     * positions afterwards limits that check to the progress sent between two commits.
     */
    protected void advanceLastCommitPosition(LogEntry logEntry, TransactionContextOperation txnContextOp) {
        int journalId = logEntry.getJournalId();
        lastCommitCommitPositionContainer.setCommitPosition(journalId, txnContextOp.getCommitPosition());
        lastCommitCurrentPositionContainer.setCurrentPosition(journalId, logEntry.getCurrentLogPosition());
        // make sure there is no progress op before this previous txn
        CommitPosition lastProgressCommitPosition = lastProgressCommitPositionContainer.getCommitPosition(journalId);

        CurrentPosition lastProgressCurrentPosition = lastProgressCurrentPositionContainer.getCurrentPosition(journalId);
        if (lastProgressCommitPosition.isValid()
                && (txnContextOp.getCommitPosition().isBefore(lastProgressCommitPosition)
                || (txnContextOp.getCommitPosition().equals(lastProgressCommitPosition) 
                    && logEntry.getCurrentLogPosition().isBefore(lastProgressCurrentPosition)))) {
            String errorString = "Progress operation with commit position " + lastProgressCommitPosition
                    + " was created before a commit with the older commit position "
                    + txnContextOp.getCommitPosition();
            assert false : errorString;
            Assumption.logSourceAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage,
			new Object[] { errorString }), subName);
        }
        // reset the last progress positions
        lastProgressCommitPositionContainer.setCommitPosition(journalId, BookmarkBuilderProvider.getBuilder()
                .getInvalidCommitPosition());
        lastProgressCurrentPositionContainer.setCurrentPosition(journalId, BookmarkBuilderProvider.getBuilder()
                .getInvalidCurrentPosition());
    }
    
    protected boolean discardTransaction(TransactionId txId, int journalId) throws CdcException {
        return transactionQueues.discardTransaction(txId, journalId);
    }

    protected boolean shouldKeepTransaction(TransactionId txnId) {
        // for most databases all transactions should be kept
        return true;
    }

    /**
     * Returns the timestamp of the last line read.
     *
     * @return the timestamp of the last line read, or "UNKNOWN".
     */
    @TsStatistic
    public String getCurrentLogTimestamp() {
        if (currentLogTimestamp.getTime() == 0L) {
            return "UNKNOWN";
        }
        return currentLogTimeStampStatFormat.format(currentLogTimestamp);
    }

    protected void checkImmediateAbortStopRequested() throws StopComponentImmediateAbortException {
        if (getStopRequestState().isImmediateOrAbortStopRequested()) {
            throw new StopComponentImmediateAbortException();
        }
    }

    public final ScrapeController getScrapeController() {
        return (ScrapeController) getController();
    }

    @Override
    protected CdcQueue<SourceOperation> delegateCreateOutputQueue() {
        return new MemoryEstimatableBufferedQueue<SourceOperation>(new Queue<>(
                        TsProperties.getCdcQueueSize(), "Source Operation Queue:" + getController().getId(),
                        getStopRequestState(), getDebugCategory()));
    }

    protected void requestLogReaderRestartForDdl() {
        readerRestartForDdl++;
        requestReaderRestartForDdl = true;
    }

    public boolean getLogReaderRestart() {
        return requestReaderRestart;
    }

    public void requestLogReaderRestart() {
        requestReaderRestart = true;
    }

    protected void requestLogReaderStop() {
        parserComponent.requestLogReaderStop();
    }

    private boolean requestReaderRestart = false;
    private boolean requestReaderRestartForDdl = false;
    private final MultiJournalCommitPositionContainer lastQueuedCommitPositionContainer = new MultiJournalCommitPositionContainer();
    private final MultiJournalCurrentPositionContainer lastQueuedCurrentPositionContainer = new MultiJournalCurrentPositionContainer();
    private final MultiJournalCurrentPositionContainer alreadyProcessedPositionContainer = new MultiJournalCurrentPositionContainer();
    	
    // ~ Suspend request + UNSUSPEND request handler ////////////////////////////////////
    public void handleSuspendRequest() throws StopComponentImmediateAbortException {
        checkImmediateAbortStopRequested(); // allow abort while suspended

        if (getStopRequestState().isSuspendRequested()) {
            // flush the operation queue before suspending
            flushOutboundQueueNoSuspend(); 
            waitForOtherParserThreadsToSuspend();
            parserComponent.suspendParserAndWaitToUnsuspend();

            notifyOtherParserThreadsToUnSuspend();

            // if a stop was requested while suspended, don't resume, stop!
            checkImmediateAbortStopRequested();
        }
    }

    /**
     * Empty; subclasses of the log parser may override it.
     */
    protected void waitForOtherParserThreadsToSuspend() {
        // don't do anything here.
    }

    /**
     * Empty; subclasses of the log parser may override it.
     */
    protected void notifyOtherParserThreadsToUnSuspend() {
        // don't do anything here.
    }

    /**
     * called when the parser needs the reader to restart operation
     *
     * @throws StopComponentImmediateAbortException, CdcException, SQLException
     */
    private void restartLogReader()
    throws StopComponentImmediateAbortException, CdcException, SQLException {
        rawBytesProcessed = 0L;

        // need to wait for the reader to stop
        PipelineComponent<?, ?> logReaderComponent = getController().getPipelineHead();

        AbstractSourceMirrorPipelineController.synchronizeComponentShutdown(logReaderComponent,
                getStopRequestState());

        // if we are stopping or suspended, we are out of here:
        handleSuspendRequest();

        requestReaderRestart = false;
        requestReaderRestartForDdl = false;

        StopRequestState stopRequestState = getStopRequestState();
        if (stopRequestState.isNormalStopRequested()) {
            throw new StopComponentImmediateAbortException();
        }
        // remember the last processed positions so that entries already processed are discarded
        alreadyProcessedPositionContainer.clear();
        // Journal ids run from 0 through getMaxJournalId() inclusive.
        for ( int journalId = 0; journalId <= ScrapedJournals.getScrapedJournals().getMaxJournalId(); ++journalId) {
            CurrentPosition lastProcessedPosition = lastLogProcessedPositionContainer.getCurrentPosition(journalId);
            if (lastProcessedPosition != null && lastProcessedPosition.isValid()) {
                alreadyProcessedPositionContainer.setCurrentPosition(journalId, lastProcessedPosition);
            }
        }           
       // reset the reader's start position, so that restart will start since last received
        parserComponent.setLogReaderStartPosition(lastLogReceivedPositionContainer.getView());

        Trace.traceAlways("Restarting log reader at " + (lastLogReceivedPositionContainer.getView()).toString());
        // (re)set the DDL replication behaviour to match the mode of scraping
        getScrapeController().updateScopeRulesForParser(
                lastQueuedCurrentPositionContainer.getView(),
                lastQueuedCommitPositionContainer.getView());
        setDdlBehaviour();
        // (re)initialise anything for a specific (subclass) implementation
        initHistoryCache();
        
        for ( int journalId = 0; journalId <= ScrapedJournals.getScrapedJournals().getMaxJournalId(); ++journalId) {
            // set the filtering for the log reader
            determineLogReaderInScopeSet(lastQueuedCurrentPositionContainer.getCurrentPosition(journalId),
            		lastQueuedCommitPositionContainer.getCommitPosition(journalId), journalId);
            handleUncommittedObjectIds(journalId);
        }

        parserComponent.restartLogReader();
    }

    protected boolean isTxInQueue(TransactionId txnId) {
        return transactionQueues.isTxInQueue(txnId);
    }

    protected boolean txnHasInScopeRecs(TransactionId txnId) {
        return transactionQueues.hasRegularRecsForTxn(txnId);
    }

    // take a log entry that indicates a committed transaction and take
    // the appropriate action.
    protected final void handleCommitEntry(LogEntry commitLogEntry, TransactionId txId)
    throws StopComponentImmediateAbortException,
    							CdcException, SQLException {
        int entryJournalId = commitLogEntry.getJournalId();
        JournalBookmark startBookmark = startBookmarkContainer.getJournalBookmark(entryJournalId);
        boolean txInQueue = isTxInQueue(txId);
        if (!txInQueue) {
            numberOfTxnNotInQueue++;
            if (Trace.isOn()) {
                Trace.traceBinary("Commit for txn not in queue ", txId.getValue(), " ", commitLogEntry
                        .getCurrentLogPosition().getBytes());
            }
        }
        // check to see if commit is past the starting point
        CommitPosition latestCommitPosition = commitLogEntry.getCommitLogPosition();
        boolean equalStartCommitPosition = false;
        boolean pastStartingPoint = pastStartingPointArray[entryJournalId];
        // Equality with the start commit position is checked before "after", so a commit sitting
        // exactly on the bookmark is replayed rather than dropped.
        if (!pastStartingPoint && latestCommitPosition.equals(startBookmark.getCommitPosition())) {
            equalStartCommitPosition = true;
        }
        else if (!pastStartingPoint && latestCommitPosition.isAfter(startBookmark.getCommitPosition())) {
            pastStartingPoint = true;
            pastStartingPointArray[entryJournalId] = true;
        }
        if (!pastStartingPoint && !equalStartCommitPosition) {
            // the transaction was already applied
            if (txInQueue) {
                discardTransaction(txId, entryJournalId);
                if (Trace.isOn()) {
                    Trace.traceBinary("Discard applied tx");
                }
            }
        }
        else {
            if (txInQueue) {
                TransactionContextOperation txnContextOp = new TransactionContextOperation(
                        commitLogEntry.getJournalId(), txId, determineRestartPosition(commitLogEntry), 
                        latestCommitPosition, getFirstLogEntryCurrentPosition(txId, entryJournalId),
                        commitLogEntry.getRowMetaInfo());
                if (!shouldKeepTransaction(txId)) {
                    numberOfPartialTxn++;
                    if (txnHasInScopeRecs(txId))
                    {
                        Trace.traceAlways("Incomplete txn discarded " + txId.toString() + " @"
                                + commitLogEntry.getCurrentLogPosition());
                    }
                    else if (Trace.isOn()) {
                        Trace.traceBinary("Incomplete txn discarded");
                    }
                    discardTxnAndCreateProgressOpIfNecessary(txId, commitLogEntry);
                }
                else {
                    if (detectRecursion(txnContextOp, txId)) {
                        // just discard the transaction if we've detected a recursive scrape.
                        discardTxnAndCreateProgressOpIfNecessary(txId, commitLogEntry);
                    }
                    else {
                        // process any revert entries before parsing
                        processRevertEntries(txId);
                        if (false == hasRegularRecsForTxn(txId)) {
                            numberOfEmptyTxn++;
                        }
                        // parse all operations in the txn queue
                        boolean transactionContainsOperations = parseCommittedTxn(commitLogEntry, 
                        														txnContextOp, txId);
                        if (transactionContainsOperations) {
                            InScopeTransactions++;
                        }
                        // Operations, and even the progress check, are only created when the
                        // transaction is still queued after parsing. If it was removed during
                        // parsing, nothing more is sent for it.
                        if (isTxInQueue(txId)) {
                            // remove the parsed transaction from the queue and create its operations
                            discardTransaction(txId, commitLogEntry.getJournalId());
                            createOperationsForCommittedTxn(commitLogEntry, txnContextOp, 
                            		transactionContainsOperations);
                        }
                    }
                }
            } // end check for tx in queue
            else if (isProgressMessageRequired(entryJournalId)) {
                createProgressOperation(commitLogEntry, latestCommitPosition);
            }
            // The latch for an equal commit position is set only after the transaction has been
            // handled. This keeps the comparison above exact for this one commit.
            if (equalStartCommitPosition) {
                pastStartingPoint = true;
                pastStartingPointArray[entryJournalId] = true;
            }
        }
    }

    /**
     * The checkpoint is taken at the last queued positions, meaning what has been handed
     * downstream, not at the last positions read from the log.
     */
    private void progressCheckpoint() {
        ScrapedTableContextStorage.getInstance().checkpoint(
                getHistoryScraperId(),
                lastQueuedCurrentPositionContainer.getView(),
                lastQueuedCommitPositionContainer.getView(),
                getScopeRules());
        lastCheckpointTime = Clock.currentTimeMillis();
    }

    protected CurrentPosition getFirstLogEntryCurrentPosition(TransactionId txId, int journalId) {
        return transactionQueues.getFirstLogEntryCurrentPosition(txId);
    }

   protected void processRevertEntries(TransactionId txId) throws CdcException {
        numberOfRollbackedOperations += (long) transactionQueues.getNumRevertRecs(txId);
        transactionQueues.processRevertEntries(txId);
   }

   protected boolean hasRegularRecsForTxn(TransactionId txId) {
       return transactionQueues.hasRegularRecsForTxn(txId);
   }

   public final HashSet<ObjectId> getObjectIdsInScopeForReader(int journalId) {
       return parserComponent.getObjectIdsInScopeForLogReader(journalId);
   }

   protected static final MultiJournalCurrentPosition MAX_CURRENT_POSITION;
   private final ScheduledEndState scheduledEndState;
   static {
       MultiJournalCurrentPositionContainer maxCurrentPositionContainer = new MultiJournalCurrentPositionContainer();
       MAX_CURRENT_POSITION = maxCurrentPositionContainer.getView();
       maxCurrentPositionContainer.setAllTo(CurrentPosition.getMaximumPosition());
    }

   protected static final MultiJournalCommitPosition MAX_COMMIT_POSITION;
   static {
       MultiJournalCommitPositionContainer maxCommitPositionContainer = new MultiJournalCommitPositionContainer();
       MAX_COMMIT_POSITION = maxCommitPositionContainer.getView();
       maxCommitPositionContainer.setAllTo(CommitPosition.getMaximumPosition());
   }

   public final BookmarkTableContextCache<? extends ScrapedTableContext<? extends ColumnMetadata>, ? extends ColumnMetadata> bookmarkTableContextCache;
   private final int historyScraperId;

    protected final int getHistoryScraperId() {
        return historyScraperId;
    }

    public DdlBehaviour getCurrentDdlBehaviour() {
        return ddlMode;
    }

    /**
     * A scraper mode other than DDL awareness or DDL replication fails with a NecessityException.
     */
    private void setDdlBehaviour() {
        // retrieve the scraper ID for this node
        int scraperId = getHistoryScraperId();

        // set the DDL behaviour with respect to the defined scraper mode
        switch (SrcScraperModeModel.getMode(scraperId)) {
            case DDL_AWARENESS:
                ddlMode = DdlBehaviour.AWARENESS;
                break;
            case DDL_REPLICATION:
                ddlMode = DdlBehaviour.REPLICATION;
                break;
            default:
                throw new NecessityException();
        }
    }

    /**
     * @param logEntry
     * @return true unless the entry is a stop entry
     */
    public boolean shouldAdvanceFilteringPosition(LogEntry logEntry) {
        boolean shouldAdvance = false;
        if(logEntry.getOperation() != 'S')
            shouldAdvance = true;
        return shouldAdvance;
    }
}
