package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.InternalIOException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.MultiJournalRestartPositionContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.db2udbscraper.UdbTransactionQueuesFactory;
import com.galtetix.ts.scrapers.db2zscraper.Db2zTransactionQueuesFactory;
import com.galtetix.ts.scrapers.history.BookmarkTableContextCache;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.scrapers.informixscraper.InformixTransactionQueues;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlTransactionQueues;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.oraclescraper.OracleRacTransactionQueues;
import com.galtetix.ts.scrapers.oraclescraper.OracleTransactionQueues;
import com.galtetix.ts.scrapers.postgresql.PostgreSQLTransactionQueuesFactory;
import com.galtetix.ts.scrapers.sybasescraper.SybaseTransactionQueues;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.ResourceAdapter;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleRedoEnvironment;
import com.galtetix.ts.util.UtilReusableFileObj;
import com.galtetix.ts.util.UtilReusableTempFileMgr;
import com.galtetix.ts.util.UtilReusableTempFileObj;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Holds the log entries of open transactions while the log parser reads the log.
 *
 * Each open transaction has a TransInfo object holding information about the
 * transaction and a QueueInfo object with its log entries. A queue is kept in
 * memory and moved to a temporary flat file once the memory limits are exceeded.
 *
 * Each transaction may also have auxiliary records and auxiliary queues, used for
 * example for bookmark table DML, so that those entries are still available when
 * the transaction is processed.
 */
@TsStatisticProvider
public abstract class TransactionQueues {

    // An auxiliary record id that indicates that this is a record that represents the last bookmark table entry
    protected static final int LAST_BOOKMARK_ENTRY_AUX_REC_ID = 0;
    // Initial capacity of an in-memory transaction queue
    private static final int INITIAL_SIZE_TXNQUEUE_ARRAY_LIST = 100;
    public static final String TEMPFILE_PREFIX = "txq";
    static final int INVALID_LENGTH =  -1;
    /**
     * The I/O buffer starts at this size and grows in steps of it, so its size is always a
     * multiple of 2048.
     */
    static final int IO_BUFFER_SIZE_INCREMENT = 2048; // 2 KB buffer is big enough to cover a log entry for most
    static final String READ_MODE = "read";
    static final String WRITE_MODE = "write";
    // offline mode, used for debugging output
    private static boolean offLine = false;
    // Used to set timeout so that calls that block for a long time can be aborted.
    private static final long BLOCKING_CALL_TIMEOUT_IN_MILLISECONDS = TsProperties.getBlockingCallTimeoutInMillis();
    // The owning log parser; may be null
    protected LogParser myLogParser = null;
    // Batch size used when updating the global memory count
    private int batchSizeInBytes;
    /**
     * Stays true unless the XA event notification property applies to this product.
     */
    private boolean xaEventNotification = true;
    protected String subName;
    /**
     * Read from ScrapedJournals at construction; journal ids run from 0 to numJournals - 1.
     */
    protected int numJournals = 1;
    // Object has all the various transaction queues
    protected TransInfoContainerIF transInfoContainer = null;
    protected static final String TXQUEUE_BASE_TABLE_NAME = "DM_SCRAPER_LOGPARSER_TXQUEUE_";
    // object which manages temporary flat files to hold log entries
    private UtilReusableTempFileMgr tempFileMgr = null;
    // an internal byte buffer used to write an integer
    private ByteBuffer writeLengthBuffer = ByteBuffer.allocate(4);

    // array utilized internally for serializing or deserializing log entries
    private ByteArrayDecoderBE ioBuffer = null;

    // size (allocated length) of array utilized internally for serializing or deserializing log entries
    private int ioBufferSize = IO_BUFFER_SIZE_INCREMENT;

    // This member holds a temp file object that is not currently being used to hold a txn, so that it
    // can be reused without releasing it to and getting it back from the temp file manager.
    private UtilReusableTempFileObj savedTempFileObj = null;

    // passed to the temp file manager when it is obtained
    private boolean useTempFileBuffering = true;

    // false if no temp file object may be kept for reuse
    private boolean okToSaveTempFileObjects = true;

    /**
     * Always created by the constructor.
     */
    private TxnQueuesPersistence subTxnPersistence;
    /**
     * Null unless snapshots are enabled.
     */
    private TxnQueuesSnapShotPersistence snapshotTxnPersistence;
    private boolean snapshotEnabled = false;

    //Resource adapter for SQL statements
    protected ResourceAdapter sqlStatements = new ResourceAdapter("com.galtetix.ts.scrapers.cdc.sqlstatements");

    // this structure tracks the earliest open log position per journal
    @TsStatistic
    public final MultiJournalRestartPositionContainer earliestOpenLogPosition = new MultiJournalRestartPositionContainer();

    // All fields named with "parseTxn" prefix are used for current transaction
    // Object contains information about the current transaction
    private TransInfo parseTxnTransInfoObj;
    // Object contains information about the current transaction queue
    private QueueInfo parseTxnQueueInfoObj;
    // iterator to track which position we're at in the current transaction queue
    private ListIterator<LogEntry> parseTxnQueueIterator;

    // object ids added and removed by uncommitted transactions
    protected HashMap<TransactionId, HashSet<ObjectId>> uncommittedAddedObjectIds;
    protected HashMap<TransactionId, HashSet<ObjectId>> uncommittedRemovedObjectIds;


    // number of entries retrieved from the current transaction
    private long parseTxnNumEntriesRetrieved;
    // flag indicating whether the current queue is in memory or on disk
    @TsStatistic
    public volatile boolean parseTxnInMemory;
    // largest number of operations retrieved from a parsed transaction
    @TsStatistic
    public volatile long parseTxnLargestTxnNumOps = -1;
    // smallest number of operations retrieved from a parsed transaction
    @TsStatistic
    public volatile long parseTxnSmallestTxnInOps = -1;
    // Maximum total size in memory allowed for transaction queues (in bytes) no limit if -1
    public long maxInMemoryTotalBytes = -1;
    // Max total allowed in memory for a transaction queue (in bytes) no limit if -1
    public long maxInMemoryTxnBytes = -1;

    /*
     * limit used with savedPositions array in internal QueueInfo structure in order to optimize (most times) performance of
     * revertEntries. We optimize by saving the place within the array where the transaction queue is held in memory
     * or the file position where each revertible log record is located. Set from TsProperties.
     */
    protected int revertOptLimit = 1;

    // thresholds used for exempt transactions and the transaction size histogram
    private long maxMemBytesExemptThreshold;
    /**
     * Bounds of the size histogram, all derived from maxMemBytesExemptThreshold.
     */
    private long exemptThresholdHalf;
    private long exemptThreshold2x;
    private long exemptThreshold4x;
    private long exemptThreshold8x;
    private int maxNumExemptTxns;

    /**
     * Needs both product support and the staging store; exempt transactions are only allowed with
     * it.
     */
    private boolean useSharedScrape;

    // extra stats are memory intensive so we turn them off unless needed
    private boolean gatherExtraStats;

    // indicates whether the exempt transaction feature is on
    private boolean areExemptTxnsAllowed = false;

    // current number of transactions being held in memory that are exempt from being sent to disk
    @TsStatistic
    public volatile int numExemptTxns = 0;
    // current number of bytes being held in memory that are exempt from being sent to disk
    @TsStatistic
    public volatile long numInMemoryExemptBytes = 0;
    // current number of bytes being held in memory that are NOT exempt from being sent to disk
    @TsStatistic
    public volatile long numInMemoryTotalBytes = 0;
    // current number of bytes being held on disk
    @TsStatistic
    public volatile long numOnDiskTotalMemBytes = 0;
    // total current number of bytes being held in memory and on disk
    @TsStatistic
    public volatile long numTotalBytes = 0;
    // cumulative number of bytes buffered before increasing the global memory usage
    private long numInMemoryBatchIncBytes = 0;
    // cumulative number of bytes buffered before decreasing the global memory usage
    private long numInMemoryBatchDecBytes = 0;


    // total number of incomplete transactions that have log entries in the queues
    @TsStatistic
    public volatile long curNumTxn = 0;
    // number of transactions on disk in the queue
    @TsStatistic
    public volatile long curNumTxnOnDisk = 0;
    // total number of auxiliary queues.
    @TsStatistic
    public volatile long curNumAuxQueue = 0;
    // total number of auxiliary queues on disk
    @TsStatistic
    public volatile long curNumAuxQueueOnDisk = 0;
    // largest transaction stored in the queue (in memory)
    @TsStatistic
    public volatile long curLargestTxnInMemNumBytes = 0;
    // object reference for the largest transaction that
    // is stored in the queue (in memory)
    private TransInfo curLargestTxnInMem = null;

    // statistics tracking the number of transactions that have been processed with this queue
    @TsStatistic
    public volatile long numTxnProcessed = 0;
    /**
     * Raised only through incNumNonEmptyTxnProcessed.
     */
    @TsStatistic
    public volatile long numNonEmptyTxnProcessed = 0;
    /**
     * Counts transactions that lost their exemption, not all non-exempt ones.
     */
    @TsStatistic
    public volatile long numNonExemptTxnsProcessed = 0;
    // largest transaction processed with this queue
    @TsStatistic
    public volatile long largestTxnProcessed = 0;
    // total number of log entries that have been parsed
    @TsStatistic
    public volatile long totalNumLogEntriesParsed = 0;
    // total number of bytes written to disk
    @TsStatistic
    public volatile long totalNumFileBytesWritten = 0;
    // total number of bytes read from disk
    @TsStatistic
    public volatile long totalNumFileBytesRetrieved = 0;
    // total number of transactions written to disk
    @TsStatistic
    public volatile long totalTxnsWrittenToDisk = 0;

    /**
     * Set by getSnapshotEstimatedSize on each call.
     */
    @TsStatistic
    public volatile int numLongRunningTxns = 0;

    /**
     * Global counts go to it only in batches larger than batchSizeInBytes, and only when no total
     * limit is set.
     */
    private MemoryManager globalMemoryMgr = null;
    @TsStatistic
    // histogram of number of transactions that have a low number of bytes in them as compared to the memory limit
    public volatile long numTxns0ToHalfX = 0;
    @TsStatistic
    // histogram of number of transactions that have a moderate number of bytes in them as compared to the memory limit
    public volatile long numTxnsHalfXToX = 0;
    @TsStatistic
    // histogram of number of transactions that have a moderate number of bytes in them as compared to the memory limit
    public volatile long numTxnsXTo2X = 0;
    @TsStatistic
    // histogram of number of transactions that have a somewhat large number of bytes in them as compared to the memory limit
    public volatile long numTxns2XTo4X = 0;
    @TsStatistic
    // histogram of number of transactions that have a very large number of bytes in them as compared to the memory limit
    public volatile long numTxns4XTo8X = 0;
    @TsStatistic
    // histogram of number of transactions that have a huge number of bytes in them as compared to the memory limit
    public volatile long numTxns8XToInf = 0;

    // Used to recognize the bookmark table so that its records can be kept apart from the main queue
    protected final RecursionPreventionInfo recursionPreventionInfo;

    // Holds table context objects for tables found to be bookmark tables
    private BookmarkTableContextCache<? extends ScrapedTableContext<? extends ColumnMetadata>, ? extends ColumnMetadata> bookmarkTableContextCache = null;

    /**
     * Factory to construct the proper TransactionQueue instance
     */
    final public static TransactionQueues createTransactionQueues(String subName)
    throws InternalErrorException {
        // Without recursion prevention info, bookmark table entries are neither kept aside nor
        // filtered. With no log parser, abort-stop checks never fire.
        return createTransactionQueues(subName, null, null);
    }

    /**
     * Factory to construct the proper TransactionQueue instance
     */
    static final TransactionQueues createTransactionQueues(String subName,
                                                           RecursionPreventionInfo recursionPreventionInfo,
                                                           AbstractPipelineNode<LogEntry, SourceOperation> logParser)
    throws InternalErrorException {
        // The product code picks the subclass. Codes grouped with the first necessity check belong
        // to products that do not use transaction queues.
        switch (TransformationServerProduct.getProduct()) {
            case TransformationServerProduct.TSUDB:
                return UdbTransactionQueuesFactory.createUdbTransactionQueues(subName,recursionPreventionInfo, (LogParser) logParser);
            case TransformationServerProduct.TSPB:
            case TransformationServerProduct.TSTERADATA:
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.TSSQL92:
            case TransformationServerProduct.NetezzaDR:
            case TransformationServerProduct.TSKAFKA:
                Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage,
                        new Object[] { "product does not use transaction queues" }));
                return null;
            case TransformationServerProduct.TSMSSQL:
                return new MssqlTransactionQueues(subName, recursionPreventionInfo, (LogParser) logParser);
            case TransformationServerProduct.TSSYBASE:
                return new SybaseTransactionQueues(subName, recursionPreventionInfo, (LogParser) logParser);
            case TransformationServerProduct.TSORACLE_REDO:
                // see if rac is enabled
                TsOracleRedoEnvironment env = (TsOracleRedoEnvironment) TsEnvironment.getEnvironment();
                // RAC is checked once, here, so the chosen class stays for the life of the queues.
                // The environment must be a TsOracleRedoEnvironment for the cast above.
                boolean rac = env.getCachedOracleNodes().isRac();
                if (rac) {
                    return new OracleRacTransactionQueues(subName, recursionPreventionInfo, (LogParser) logParser);
                }
                else {
                    return new OracleTransactionQueues(subName, recursionPreventionInfo, (LogParser) logParser);
                }
            case TransformationServerProduct.TSINFORMIX:
                return new InformixTransactionQueues(subName, recursionPreventionInfo, (LogParser) logParser);
            case TransformationServerProduct.TSDB2Z:
                return Db2zTransactionQueuesFactory.createUdbTransactionQueues(subName, recursionPreventionInfo, (LogParser) logParser);
            case TransformationServerProduct.TSPOSTGRESQL: {
	            return PostgreSQLTransactionQueuesFactory.createPostgreSQLTransactionQueues(subName, recursionPreventionInfo, (LogParser) logParser);
            }
            case TransformationServerProduct.TSNEWPRODUCT:
            default:
                Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage, 
                        new Object[] { "support for this product has not been added to the transaction queues" }));
                return null;
        }
    }

    /**
     * Constructor for subclasses; instances are obtained through createTransactionQueues.
     */
    protected TransactionQueues(String inSubName, RecursionPreventionInfo recursionPreventionInfo,
                                LogParser logParser) throws InternalErrorException {

        subName = inSubName;
        this.recursionPreventionInfo = recursionPreventionInfo;

        myLogParser = logParser;

        // Load some values from TsProperties.
        initializeFromSystemProperties();

        // Built after initializeFromSystemProperties, which sets useTempFileBuffering.
        tempFileMgr = UtilReusableTempFileMgr.getTempFileMgr(TEMPFILE_PREFIX, useTempFileBuffering);

        globalMemoryMgr = MemoryManager.getMemoryManager();
        // if the max total allowed memory isn't set, we may elect to allow "exempt" transactions up to a specified
        // maximum number of bytes.
        if (maxInMemoryTotalBytes == -1 && maxMemBytesExemptThreshold > 0 &&
                maxNumExemptTxns > 0 && useSharedScrape) {
            // Exempt transactions need no total limit, a positive keep-in-memory threshold and
            // count, and shared scrape; otherwise every transaction is counted against the limits.
            areExemptTxnsAllowed = true;
        }
        this.numJournals = ScrapedJournals.getScrapedJournals().getNumJournals();
        this.transInfoContainer = TransInfoContainerBuilder.build(this, numJournals);

        // create interface to the persistent transaction queues
        this.subTxnPersistence = new TxnQueuesPersistence(subName, this, "txqueue", offLine);
        // snapshotEnabled is set in initializeFromSystemProperties, so that call must stay ahead
        // of this check.
        if (this.snapshotEnabled) {
            this.snapshotTxnPersistence = new TxnQueuesSnapShotPersistence(subName, this);
        }

        this.uncommittedAddedObjectIds = new HashMap<TransactionId, HashSet<ObjectId>>();
        this.uncommittedRemovedObjectIds = new HashMap<TransactionId, HashSet<ObjectId>>();

        // cache used to recognize bookmark table entries
        ScrapedTableContextStorage<? extends ScrapedTableContext<? extends ColumnMetadata>, ? extends ColumnMetadata> scrapedTableContextStorage =
                ScrapedTableContextStorage.getInstance();
        if (scrapedTableContextStorage != null) {
            this.bookmarkTableContextCache = scrapedTableContextStorage.createBookmarkTableContextCache();
        }
    } // constructor


    /**
     * load up local values from system properties
     */
    private void initializeFromSystemProperties(){
        /*
         * Get value to use to controlled global memory batching (for memory buffering)
         */
        this.batchSizeInBytes = TsProperties.getGlobalMemoryBatchSizeKb() * 1024;

        // The long multiplier keeps large thresholds from overflowing int. With 1024 KB the
        // threshold is 1,048,576, half is 524,288, and 2x, 4x and 8x are 2,097,152, 4,194,304 and
        // 8,388,608.
        this.maxMemBytesExemptThreshold = TsProperties.getTxnQueueKeepInMemoryKb() * 1024L;
        this.exemptThresholdHalf = this.maxMemBytesExemptThreshold / 2;
        this.exemptThreshold2x = this.maxMemBytesExemptThreshold * 2;
        this.exemptThreshold4x = this.maxMemBytesExemptThreshold * 4;
        this.exemptThreshold8x = this.maxMemBytesExemptThreshold * 8;
        this.maxNumExemptTxns = TsProperties.getTxnQueueMaxKeepInMemory();
        this.useSharedScrape = TransformationServerProduct.isSharedScrapeSupported() && TsProperties.useStagingStore();
        this.gatherExtraStats = TsProperties.getTxnQueueGatherExtraStats();

        // get the threshold in memory that a transaction queue can reach before sending the transaction to disk
        // this is optional and thus if the value is not set (-1) don't set this field
        int maxTxnQueueMemoryMb = TsProperties.getTxnQueueMemoryMb();
        if (maxTxnQueueMemoryMb != -1) {
            // Long constants keep 2048 MB or more from overflowing int: 4096 MB gives
            // 4,294,967,296 bytes.
            maxInMemoryTotalBytes = maxTxnQueueMemoryMb * 1024L * 1024L;
        }

        // get the max number of bytes that a txn can reach in memory before sending it to disk
        // this is optional and thus if the value is not set (-1) don't set this field
        int txnMaxSizeKb = TsProperties.getTxnQueueTxnMaxSizeKb();
        if (txnMaxSizeKb != -1) {
            maxInMemoryTxnBytes = txnMaxSizeKb * 1024L;
        }

        if (TsProperties.MIRROR_TXQ_SNAPSHOT_ENABLE.isApplicableToThisProduct()) {
            snapshotEnabled = TsProperties.getTxqSnapshotEnable();
        }

        // get the limit used to optimize revertEntries
        revertOptLimit = TsProperties.getTxqRevertOptimizationLimit();

        // get the number of saved temp file objects; if zero, then we do not cache any temp file objects
        int tempFileCacheSize = TsProperties.getTemporaryFileCacheSize();
        // A cache size of 0 stops releaseFlatFile from keeping even one file.
        if(tempFileCacheSize==0){
            this.okToSaveTempFileObjects = false;
        }

        // determine whether to use temp file buffering
        this.useTempFileBuffering =  TsProperties.getTxnQueueUseTempFileBuffering();

        if (TsProperties.XA_EVENT_NOTIFICATION.isApplicableToThisProduct()) {
            this.xaEventNotification = TsProperties.getXaEventNotification();
        }
    }//initializeFromSystemProperties


    /**
     * Sets whether offLine mode is on
     */
    public static void setOffLine(boolean b) {
        // offLine is passed to the persistence object in the constructor, so it must be set before
        // construction to affect persistence; flat file reads check it every time.
        offLine = b;
    }


    /*
     * Inner class holding the information and the queue of one transaction
     */
    public class TransInfo {
        public static final int UNKNOWN_TXN_TYPE = -1;
        public static final int DML_TRANSACTION = 0;
        public static final int DDL_TRANSACTION = 1;
        public static final int INTERNAL_DDL_TRANSACTION = 3;

        public TransactionId transId;
        public CurrentPosition firstOpLogPosition;
        public int numRevertRecs;
        // journalId starts from 0
        public int journalId;
        public int txnType;
        public LogEntry lastRevertRec;
        public boolean isPartialTxn = false;

        // operation type of the entries: x for transactions with different operations
        public char opType;

        // object id of the entries, -1 if they differ
        public long objectId;
        // Number of log records in this transaction
        public int numLogRecs;
        // Number of regular records in this transaction
        public int numRegularRecs;
        // Number of revertible records in this transaction
        public int numRevertibleRecs;

        // "true" means the transaction is exempt from being sent to disk
        public boolean isExempt;

        // the main transaction queue for this transaction
        public QueueInfo queueInfoObj;

        // auxiliary records such as bookmark table DML
        public LogEntry[] auxiliaryRecArray;
        // auxiliary transaction queues that contain auxiliary records
        public QueueInfo[] auxiliaryQueueArray;

        // mapping between proxy transactions and global transactions
        public TransactionId globalTxnId;
        public TransactionId proxyTxnId;
        // flag to make sure we do not write the event more than once.
        public boolean isXaEventLogged = false;

        /**
         * Constructor for TransInfo
         */
        protected TransInfo(TransactionId inTransId, int journalId, CurrentPosition inFirstOpLogPosition) {
            // Set txn id and other transaction info for this new transaction
            this.transId = inTransId;
            this.firstOpLogPosition = inFirstOpLogPosition;

            this.numRevertRecs = 0;
            this.journalId = journalId;
            this.txnType = UNKNOWN_TXN_TYPE;
            this.lastRevertRec = null;
            this.isPartialTxn = false;
            this.isXaEventLogged = false;
            this.opType = 0; // not set yet
            this.objectId = -1;
            this.numLogRecs = 0;
            this.numRegularRecs  = 0;
            this.numRevertibleRecs = 0;

            // determine whether this transaction is "exempt" from disk by checking whether exempt txns are allowed and
            // comparing with the current count of "exempt" transactions
            if (areExemptTxnsAllowed && (numExemptTxns <= maxNumExemptTxns)) {
                // Exemption is decided once, at creation. isTxnAllowedInMemory can take it away
                // later, but nothing in this class grants it again.
                isExempt = true;
                numExemptTxns++; // note this value is incremented here and NOT where used for checks, so it represents an upper bound
            }
            else {
                isExempt = false;
            }

            // set up queue info objects
            this.queueInfoObj = new QueueInfo();
            // Each array has two slots. Slot LAST_BOOKMARK_ENTRY_AUX_REC_ID (0) holds the last
            // bookmark table entry, and ids of 2 or more trip the range assertions.
            this.auxiliaryRecArray = new LogEntry[2];
            this.auxiliaryQueueArray = new QueueInfo[2];
        } // constructor

        public long getEstimatedMemoryBytes() {
            return this.queueInfoObj.estimatedMemoryBytes;
        }

        public TransactionId getGlobalTxnId() {
            return globalTxnId;
        }

        public void setGlobalTxnId(TransactionId txnId) {
            globalTxnId = txnId;
        }

        public TransactionId getProxyTxnId() {
            return proxyTxnId;
        }


        public void setProxyTxnId(TransactionId txnId) {
            this.proxyTxnId = txnId;
            // The XA event is logged once per transaction, only for a proxy id other than -1 and
            // while notification is on; txnId must not be null.
            if (!isXaEventLogged && -1L != proxyTxnId.getValueAsLong() && xaEventNotification) {
                EventLogger.logSourceEvent(EventType.I_ORACLE_XA_TRANSACTION,
                        new String [] {toString()}, null, subName, getClass());
                isXaEventLogged = true;
            }
        }

        public int getTxnType() {
            return txnType;
        }

        public void setTxnType(int txnType) {
            this.txnType = txnType;
        }

        /**
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            StringBuilder strBuffer = new StringBuilder();
            strBuffer.append(" Transaction Id: ");
            strBuffer.append(transId);
            strBuffer.append(" First operation current position: ");
            strBuffer.append(firstOpLogPosition.toString());
            strBuffer.append(" Number of reverted records: ");
            strBuffer.append(numRevertRecs);
            strBuffer.append(" Journal Id: ");
            strBuffer.append(journalId);
            strBuffer.append(" isExempt: ");
            strBuffer.append(isExempt);
            strBuffer.append(" Num log records: ");
            strBuffer.append(numLogRecs);
            strBuffer.append(" Num regular log records: ");
            strBuffer.append(numRegularRecs);
            strBuffer.append(" Num revertible log records: ");
            strBuffer.append(numRevertibleRecs);
            strBuffer.append(" Global Txn Id: ");
            strBuffer.append(globalTxnId);
            strBuffer.append(" Proxy Txn Id: ");
            strBuffer.append(proxyTxnId);
            strBuffer.append(" Is Partial Txn: ");
            strBuffer.append(isPartialTxn);
            strBuffer.append(" Transaction type: ");
            strBuffer.append(txnType);
            HashSet<ObjectId> objids = uncommittedAddedObjectIds.get(transId);
            if (objids!=null) {
                strBuffer.append(" UncommittedAddedObjectIds: ");
                strBuffer.append(objids.toString());
                strBuffer.append(" UncommittedRemovedObjectIds: ");
                strBuffer.append(uncommittedRemovedObjectIds.get(transId));
            }
            strBuffer.append(queueInfoObj.toString());
            return strBuffer.toString();
        } // toString

    } // inner class TransInfo

    /**
     * inner class corresponding to queue objects for log entries
     */
    public class QueueInfo {
        // ArrayList object holding the queue in memory (null if on disk)
        public ArrayList<LogEntry> queueList = null;
        // index for current enumeration of queue list when reading memory queues
        private int queueListCurrentIndex = 0;
        // current estimated memory used for objects in the queue
        public long estimatedMemoryBytes = 0;
        // the UtilReusableFileObj that represents the file based portion of the queue
        public UtilReusableFileObj flatFileObj = null;
        // a circular array holding any saved log positions/offsets for revertible records
        // currently saved log positions/offsets are from the start of the file
        public long[] revertSavedPositions;
        // current number of saved log positions/offsets
        public short revertNumPositions;
        // the index of the last circular array index set
        public short revertLastSavedPosIndex;


        /**
         * Constructor for QueueInfo
         */
        protected QueueInfo() {
            // revertOptLimit must be set before any QueueInfo is built, which is why the
            // constructor calls initializeFromSystemProperties first. With a limit of 0 the array
            // is empty and no position is saved, so every revert searches from the start.
            this.revertSavedPositions = new long[revertOptLimit];
            initRevertSavedPositions();
        }

        // helper to set the related instance variables used in removeFromRevertSavedPositions
        public void initRevertSavedPositions() {
            this.revertNumPositions = 0;        // 0 = number of ints in use
            this.revertLastSavedPosIndex = -1;  // -1 = last index used
        }

        // holder function to encapsulate array addition
        private void addToRevertSavedPositions(long position) {
            // if revertOptLimit is > 0, add the new item
            if (revertOptLimit > 0) {
                // compute the new array index (wrapping around)
                this.revertLastSavedPosIndex++;
                // With a limit of 4, five saves go to indexes 0, 1, 2, 3 and 0. The last index is
                // then 0, the count stays at 4, and the oldest position has been overwritten.
                if (revertLastSavedPosIndex == revertOptLimit) {
                    this.revertLastSavedPosIndex = 0;
                }
                // place the new saved Position in the array at the new Index
                this.revertSavedPositions[this.revertLastSavedPosIndex] = position;
                // compute the new number of used array indexes
                if (this.revertNumPositions < revertOptLimit) {
                    this.revertNumPositions++;
                }
            }
        } // addToRevertSavedPositions

        // holder function to encapsulate array removal
        public void removeFromRevertSavedPositions(short numPositionsToRemove) {
            // compute the new number of used array indexes
            this.revertNumPositions -= numPositionsToRemove;
            // The number removed must not exceed the number saved.
            if (revertNumPositions < 0) {
                String errorString = "Attempted to remove " + numPositionsToRemove +
                        " saved log entry positions from a circular array with only " +
                        revertNumPositions + " positions";
                assert false : errorString;
                Assumption.logSourceAssumption(false, 
                        new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }), subName);
            }

            // compute the new Index (or set it to -1 if revertNumPositions == 0)
            if (this.revertNumPositions == 0) {
                this.revertLastSavedPosIndex = -1;
            }
            else {
                // Positions are removed from the newest end. With a limit of 4, last index 0 and 2
                // positions removed, 0 - 2 = -2 wraps to 2.
                int newLastSavedPosition = this.revertLastSavedPosIndex - numPositionsToRemove;
                if (newLastSavedPosition < 0) {
                    // add the limit to wrap around
                    newLastSavedPosition += revertOptLimit;
                }
                this.revertLastSavedPosIndex = (short) newLastSavedPosition;
            }
        } // removeFromRevertSavedPositions

        // utility method to encapsulate array list addition and checking logic
        private void addToInMemoryList(LogEntry logEntry) {
            // placed first to make sure it is set before using
            if (this.queueList == null) {
                this.queueList = new ArrayList<LogEntry>(INITIAL_SIZE_TXNQUEUE_ARRAY_LIST);
            }
            // save the list index if this is a revertible record
            if (isRevertible(logEntry)) {
                // For an in-memory queue the saved position is the entry's list index, the unit
                // used by openForReadAtPosition and truncateQueueAtPosition.
                addToRevertSavedPositions(this.queueList.size());
            }
            this.queueList.add(logEntry);
        } // addToInMemoryList

        /**
         * Reopens the flat file, if any, so that entries can be added to it again.
         */
        public void reopenForWrite() throws CdcException {
            if (flatFileObj != null) {
                // reopen the file so we can add records to the end again
                openFlatFileForWrite(flatFileObj);
            }
        }

        /**
         * Reads forward from the chronological beginning of the queue
         * (memory or disk as appropriate)
         */
        public void openForRead() throws CdcException {
            openForReadAtPosition(0);
        }

        /**
         * Opens the transaction queue for reading at the specified position
         */
        public void openForReadAtPosition(long position) throws CdcException {
            if (queueList != null) {
                // Positions are list indexes for memory queues and byte offsets for file queues;
                // the two must not be mixed.
                queueListCurrentIndex = (int) position;
            }
            else {
                // re-position the file for read at the specified position
                openFlatFileForRead(flatFileObj, position);
            }
        } // openForRead

        public LogEntry getNextLogEntry() throws CdcException {
            LogEntry nextEntry = null;
            if (queueList != null) {
                // read from memory
                if (queueListCurrentIndex < queueList.size()) {
                    nextEntry = queueList.get(queueListCurrentIndex++);
                }
            }
            else {
                // read from disk
                nextEntry = readEntryFromFlatFile(flatFileObj);
            }
            // returns null for no more entries (in memory or on disk)
            return nextEntry;
        }

        public long getCurrentReadPosition() {
            long currentLocation;
            if (queueList != null) {
                currentLocation = queueListCurrentIndex;
            }
            else {
                // This is the offset of the next length prefix, the same unit as the saved revert
                // positions.
                currentLocation = flatFileObj.getLogicalReadOffset();
            }
            return currentLocation;
        }

        /**
         * A file queue is left open for reading here. The shown callers run reopenForWrite before
         * appending to it again.
         */
        public void closeForRead() {
            if (queueList != null) {
                // reset the index for this list
                queueListCurrentIndex = 0;
            }
        } // closeForRead

        /**
         * only used for debugging
         */
        @Override
        public String toString() {
            StringBuilder strBuffer = new StringBuilder();
            if (flatFileObj == null) {
                strBuffer.append(" In memory: true. Estimated # of memory bytes: " + this.estimatedMemoryBytes);
            } 
            else {
                strBuffer.append(" In memory: false. Length of file: " 
                        + this.flatFileObj.getLogicalLength()
                        + " File name: "
                        + this.flatFileObj.getFileObj().getName());
            }
            return strBuffer.toString();
        }

    } // inner class QueueInfo


    public CurrentPosition getFirstLogEntryCurrentPosition(TransactionId txnId) {
        // should not allow non-existent transaction to have its position queried
        TransInfo transInfoObj = getTransInfo(txnId);
        if(transInfoObj == null) {
            Necessity.necessity(false,
                                new LocalizableString(ResourceKey.NecessityDetailMessage,
                                        new Object[] { "current position of first log record requested for a non-existent transaction" }));
        }
        return transInfoObj.firstOpLogPosition;
    }

    // returns the auxiliary LogEntry for the transaction and auxiliary record id specified
    public LogEntry getAuxRecord(TransactionId txnId, int auxRecId) {

        // should not allow non-existent transaction to have its auxiliary record queried
        TransInfo auxTransInfoObj = getTransInfo(txnId);
        // A slot that was never filled returns null.
        assert auxTransInfoObj != null : "auxiliary record requested for a non-existent transaction";

        // should not allow values outside of the range of auxiliary record
        assert auxRecId < auxTransInfoObj.auxiliaryRecArray.length :
            "Auxiliary record id is out of range: " + auxRecId;

        return auxTransInfoObj.auxiliaryRecArray[auxRecId];
    }

    // helper local method to put the LogEntry into the specified auxiliary record slot
    protected void putLogEntryIntoAuxRecSlot(LogEntry auxEntry, TransInfo transInfoObj, int auxRecId) {

        // should not allow values outside of the range of auxiliary record
        assert auxRecId < transInfoObj.auxiliaryRecArray.length :
            "Auxiliary record id is out of range: " + auxRecId;

        transInfoObj.auxiliaryRecArray[auxRecId] = auxEntry;
    }

    /*
     * Template method intended to be overridden by product specific subclasses
     * in order to do any required special processing of an auxiliary record
     *
     * returns true if the product specific override has fully handled the log record,
     * in which case it is not put into the queue
     */
    @SuppressWarnings("static-method")
    protected boolean processAuxRecord(LogEntry logEntry,
                                       TransInfo transInfoObj) throws CdcException {
        return false;
    } // processAuxRecord

    /*
     * Template method intended to be overridden by product specific subclasses
     * if needed to indicate whether a log entry should be returned during read from
     * the main queue.
     */
    @SuppressWarnings("static-method")
    protected boolean isLogEntryNeededFromMainQueue(LogEntry logEntry,
                                                    TransInfo transInfoObj) {
        return true;
    }

    /*
     * Releases the in-memory byte count to the global memory manager and resets it.
     */

    void clearNumInMemoryTotalBytes() {
        // Only a positive total is handed back. The pending decrement is flushed with it, so the
        // global count is fully settled afterwards.
        if (this.numInMemoryTotalBytes > 0) {
            releaseGlobalMemory(this.numInMemoryTotalBytes);
            // also release any bytes still buffered for the next global decrement
            if (numInMemoryBatchDecBytes > 0) {
                globalMemoryMgr.decNumInMemoryGlobalBytes(numInMemoryBatchDecBytes);
                numInMemoryBatchDecBytes = 0;
            }
        }
        this.numInMemoryTotalBytes = 0;
    }


    /* This is an internal method that determines whether the transaction may stay in memory after adding
     * an entry of the given size, and updates the memory counts. If the transaction queue can no longer fit
     * into memory, its entries are written to a temporary file.
     */
    private boolean isTxnAllowedInMemory(TransInfo transInfoObj,
                                         long entryMemUsed) throws CdcException {
        // Limits work in layers. With maxInMemoryTotalBytes set, both the total and the
        // per-transaction limit are checked here and the global memory manager is never asked.
        // With no total limit, only the per-transaction limit applies, and the bytes are also
        // counted against the global memory manager unless the transaction is exempt. A limit of
        // -1 means no limit. The method changes counts and may move a whole queue to disk, so it
        // must run exactly once per queued entry.
        boolean txnAllowedInMemory = true;
        boolean allowedByLocalLimit = false;
        boolean isExempt = false;
        boolean exemptTxnNowOverLimit = false;
        QueueInfo queueInfoObj = transInfoObj.queueInfoObj;

        // total memory check
        if (maxInMemoryTotalBytes != -1) {
            // With a 10 MB total limit (10,485,760 bytes) and 10,400,000 bytes already held, a
            // 90,000 byte entry gives 10,490,000. The transaction then goes to disk even if it is
            // small itself.
            if (numInMemoryTotalBytes + entryMemUsed <= maxInMemoryTotalBytes) {
                if (maxInMemoryTxnBytes != -1) {
                    if (queueInfoObj.estimatedMemoryBytes + entryMemUsed <= maxInMemoryTxnBytes) {
                        // passed both local (txn size) and total test
                        allowedByLocalLimit = true;
                    }
                    else {
                        txnAllowedInMemory = false;
                    }
                }
                else {
                    // no per-transaction limit set
                    allowedByLocalLimit = true;
                }
            }
            else {
                txnAllowedInMemory = false;
            }
        }
        else {
            // check to see if a local txnMaxSizeKb was set even if a global one wasn't
            if (maxInMemoryTxnBytes != -1) {
                if (queueInfoObj.estimatedMemoryBytes + entryMemUsed > maxInMemoryTxnBytes) {
                    txnAllowedInMemory = false;
                }
            }
        }

        // number of bytes to add to the global memory count; could include the entire contents of this queue
        long bytesToAddToGlobalMemory = entryMemUsed;

        /*
         * if this transaction is "exempt" check whether it is still within the exempt limit
         */
        if (transInfoObj.isExempt) {
            long newTxnMemoryUsage = queueInfoObj.estimatedMemoryBytes + entryMemUsed;
            // With a 1024 KB threshold (1,048,576 bytes), an exempt transaction at 1,040,000 bytes
            // stays exempt after a 8,000 byte entry. A 20,000 byte entry gives 1,060,000 and ends
            // its exemption.
            if (newTxnMemoryUsage <= maxMemBytesExemptThreshold && txnAllowedInMemory){
                // transaction is still "exempt"
                isExempt = true;
            }
            else {
                // a previously exempt transaction has grown beyond the exempt limit; move its bytes out of the exempt count
                transInfoObj.isExempt = false;
                exemptTxnNowOverLimit = true;
                decNumInMemoryExemptBytes(queueInfoObj.estimatedMemoryBytes);
                numExemptTxns -- ;
                numNonExemptTxnsProcessed ++;
                // The whole queue plus the new entry is added, because exempt bytes were never
                // counted globally or in numInMemoryTotalBytes.
                bytesToAddToGlobalMemory = newTxnMemoryUsage;
            }
        }

        // Only the non-exempt case with no total limit reaches the global memory manager;
        // allowedByLocalLimit is true exactly when a total limit was set and passed.
        if (txnAllowedInMemory && !allowedByLocalLimit && !isExempt) {
            numInMemoryBatchIncBytes += bytesToAddToGlobalMemory;

            /*
             * If the amount of memory buffered for upcoming global memory increments (numInMemoryBatchIncBytes)
             * has exceeded our batch size, add it to the global count of the memory manager
             */

            if (numInMemoryBatchIncBytes > batchSizeInBytes) {
                // Increments are sent in batches. With a 64 KB batch (65,536 bytes), 60,000
                // pending bytes plus a 10,000 byte entry make 70,000, which is sent. If the
                // manager refuses, the entry's share is taken back, so pending returns to 60,000
                // and the transaction goes to disk.
                if (!globalMemoryMgr.incNumInMemoryGlobalBytes(numInMemoryBatchIncBytes)) {
                    txnAllowedInMemory = false;
                    // the global memory count was not updated so fix-up the local count
                    numInMemoryBatchIncBytes -= bytesToAddToGlobalMemory;
                }
                else {
                    numInMemoryBatchIncBytes = 0;
                }
            }
        }

        /*
         * Write the current transaction to disk if it is not allowed in memory
         */
        if (!txnAllowedInMemory) {
            // Only an in-memory queue has anything to move. For a new transaction the list is
            // still null here, and the caller gets the file itself. For an existing one the caller
            // has already added the new entry to the list, so that entry is written along with the
            // older ones.
            if (queueInfoObj.queueList != null) {
                this.curNumTxnOnDisk++;
                queueInfoObj.flatFileObj = getTempFile();
                writeEntriesToFlatFile(queueInfoObj);
                queueInfoObj.queueList = null; // free memory
                // estimatedMemoryBytes does not yet include the new entry, which matches what was
                // counted in memory so far. A transaction that just lost exemption had its bytes
                // taken off the exempt count above and never added to the in-memory or global
                // counts, so nothing is taken off here.
                if (!exemptTxnNowOverLimit) {
                    decNumInMemoryTotalBytes(queueInfoObj.estimatedMemoryBytes);
                    releaseGlobalMemory(queueInfoObj.estimatedMemoryBytes);
                }

            } // failed to add to memory (memory too full)
        }
        else {
            // A transaction that lost exemption moves wholly into numInMemoryTotalBytes: its
            // earlier bytes plus the new entry.
            if (exemptTxnNowOverLimit) {
                // move the whole transaction into the in-memory total
                incNumInMemoryTotalBytes(bytesToAddToGlobalMemory);
            }
            else {
                // place the latest added bytes to the correct active in-memory total
                if (transInfoObj.isExempt) {
                    incNumInMemoryExemptBytes(entryMemUsed);
                }
                else {
                    incNumInMemoryTotalBytes(entryMemUsed);
                }
            }
        }

        return txnAllowedInMemory;
    }


    /*
     * Releases the given number of bytes to the global memory manager in batches
     * (only when no total limit for the transaction queues is set).
     */
    private void releaseGlobalMemory(long numBytesToRelease) {
        // Bytes were counted globally only when there is no total limit, so only then are they
        // given back. Bytes still pending in the increment batch were never sent and are cancelled
        // first. With 10,000 pending, releasing 4,000 leaves 6,000 pending and sends nothing.
        // Releasing 15,000 clears the pending increment and adds 5,000 to the pending decrement.
        if (maxInMemoryTotalBytes == -1) {
            if (numBytesToRelease > numInMemoryBatchIncBytes) {
                numBytesToRelease -= numInMemoryBatchIncBytes;
                numInMemoryBatchIncBytes = 0;
            }
            else {
                // the bytes were never added to the global count, just take them off the buffered increment
                numInMemoryBatchIncBytes -= numBytesToRelease;
                numBytesToRelease = 0;
            }
            numInMemoryBatchDecBytes += numBytesToRelease;
            // The decrement is also batched and sent once it exceeds batchSizeInBytes;
            // clearNumInMemoryTotalBytes and clearTxnQueues flush any remainder.
            if (numInMemoryBatchDecBytes > batchSizeInBytes) {
                globalMemoryMgr.decNumInMemoryGlobalBytes(numInMemoryBatchDecBytes);
                numInMemoryBatchDecBytes = 0;
            }

        }
    }

    // internal method for incrementing numInMemoryTotalBytes and checking for sane values
    private void incNumInMemoryTotalBytes(long increment) {
        this.numInMemoryTotalBytes += increment;
        assert this.numInMemoryTotalBytes >= 0 : "Number of txn queue memory bytes in use must be greater than or equal to zero!";
    }

    // internal method for decrementing numInMemoryTotalBytes and checking for sane values
    private void decNumInMemoryTotalBytes(long decrement) {
        this.numInMemoryTotalBytes -= decrement;
        if (this.numInMemoryTotalBytes < 0) {
            Trace.traceAlways("Number of txn queue memory bytes in use must be greater than or equal to zero! decrement = "
                    + Long.toString(decrement) + " bytes in memory = " + Long.toString(this.numInMemoryTotalBytes));
        }
        assert this.numInMemoryTotalBytes >= 0 : "Number of txn queue memory bytes in use must be greater than or equal to zero!";
    }

    // internal method for incrementing numInMemoryExemptBytes and checking for sane values
    private void incNumInMemoryExemptBytes(long increment) {
        this.numInMemoryExemptBytes += increment;
        assert this.numInMemoryExemptBytes >= 0 : "Number of txn queue exempt memory bytes in use must be greater than or equal to zero!";
    }

    // internal method for decrementing numInMemoryExemptBytes and checking for sane values
    private void decNumInMemoryExemptBytes(long decrement) {
        this.numInMemoryExemptBytes -= decrement;
        if (this.numInMemoryExemptBytes < 0) {
            Trace.traceAlways
            (
                    "Number of txn queue exempt memory bytes in use must be greater than or equal to zero! decrement = "
                            + Long.toString(decrement) + " bytes in memory = " + Long.toString(this.numInMemoryExemptBytes)
                    );
        }
        assert this.numInMemoryExemptBytes >= 0 : "Number of txn queue exempt memory bytes in use must be greater than or equal to zero!";
    }

    // internal method for incrementing numOnDiskTotalMemBytes and checking for sane values
    private void incNumOnDiskMemBytes(long increment) {
        this.numOnDiskTotalMemBytes += increment;
        assert this.numOnDiskTotalMemBytes >= 0 : "Number of txn queue on disk memory bytes must be greater than or equal to zero!";
    }

    // internal method for decrementing numOnDiskTotalMemBytes and checking for sane values
    private void decNumOnDiskMemBytes(long decrement) {
        this.numOnDiskTotalMemBytes -= decrement;
        if (this.numOnDiskTotalMemBytes < 0) {
            Trace.traceAlways
            (
                    "Number of txn queue on disk memory bytes must be greater than or equal to zero! decrement = "
                            + Long.toString(decrement) + " disk memory bytes = " + Long.toString(this.numOnDiskTotalMemBytes)
                    );
        }
        assert this.numOnDiskTotalMemBytes >= 0 : "Number of txn queue on disk memory bytes must be greater than or equal to zero!";
    }

    // internal method for incrementing numTotalBytes and checking for sane values
    private void incNumTotalBytes(long increment) {
        this.numTotalBytes += increment;
        // Every exempt, in-memory or on-disk count update must come before the matching
        // numTotalBytes update, since this check expects those three to already add up to the new
        // total.
        if (this.numTotalBytes != (this.numInMemoryExemptBytes + this.numInMemoryTotalBytes + this.numOnDiskTotalMemBytes)) {
            Trace.traceAlways
            (
                    "Number of txn queue total bytes must equal the sum of exempt, in-memory, and on-disk bytes. increment = "
                            + Long.toString(increment) + " exempt bytes = " + this.numInMemoryExemptBytes + " memory bytes = " + 
                            Long.toString(this.numInMemoryTotalBytes) + " disk memory bytes = " + Long.toString(this.numOnDiskTotalMemBytes)
                    );
        }
        assert this.numTotalBytes == (this.numInMemoryExemptBytes + this.numInMemoryTotalBytes + this.numOnDiskTotalMemBytes)
        : "Number of txn queue total bytes must equal the sum of exempt, in-memory, and on-disk bytes";
    }

    // internal method for decrementing numTotalBytes and checking for sane values
    private void decNumTotalBytes(long decrement) {
        this.numTotalBytes -= decrement;
        if (this.numTotalBytes != (this.numInMemoryExemptBytes + this.numInMemoryTotalBytes + this.numOnDiskTotalMemBytes)) {
            Trace.traceAlways
            (
                    "Number of txn queue total bytes must equal the sum of exempt, in-memory, and on-disk bytes. decrement = "
                            + Long.toString(decrement) + " exempt bytes = " + this.numInMemoryExemptBytes + " memory bytes = " +
                            Long.toString(this.numInMemoryTotalBytes) + " disk memory bytes = " + Long.toString(this.numOnDiskTotalMemBytes)
                    );
        }
        assert this.numTotalBytes == (this.numInMemoryExemptBytes + this.numInMemoryTotalBytes + this.numOnDiskTotalMemBytes) 
        : "Number of txn queue total bytes must equal the sum of exempt, in-memory, and on-disk bytes";
    }

    /**
     * Helper method to get the transaction object
     */
    public TransInfo getTransInfo(TransactionId txId) {
        return transInfoContainer.getTransInfo(txId);
    }

    /**
     * Helper method to get the transaction object; the operation is not used here
     */
    public TransInfo getTransInfo(TransactionId txId, char opType) {
        return transInfoContainer.getTransInfo(txId);
    }

    // return true if the transId represents a partial transaction for this queue (false if it is the full transaction)
    public boolean isPartialTxn(TransactionId txId) {
        TransInfo transInfoObj = getTransInfo(txId);
        if (transInfoObj != null) {
            return transInfoObj.isPartialTxn;
        }
        // With assertions off, an unknown transaction is reported as partial.
        assert false : "Attempting to determine if a non-existent transaction is a partial transaction!";
        return true;
    }

    public int getTxnType(TransactionId txId) {
        TransInfo transInfoObj = getTransInfo(txId);
        if (transInfoObj != null) {
            return transInfoObj.getTxnType();
        }
        assert false : "Attempting to get the transaction type of a non-existent transaction!";
        return TransInfo.UNKNOWN_TXN_TYPE;
    }

    /*
     * Helper method which increments the number of log entries
     * for this transaction for the specified TransInfo object.
     */
    private void incNumLogRecs(TransInfo transInfoObj,
                               LogEntry logRec) {
        transInfoObj.numLogRecs++;
        if (logRec.isRegularDMLDDL()) {
            transInfoObj.numRegularRecs++;
        }
        if (isRevertible(logRec)) {
            transInfoObj.numRevertibleRecs++;
        }
    }

    void setNumRevertRecs(TransactionId txId, int value) {
        TransInfo transInfoObj = getTransInfo(txId);
        if (transInfoObj != null) {
            transInfoObj.numRevertRecs = value;
        }
    }

    int getNumRevertRecs(TransactionId txId) {
        TransInfo transInfoObj = getTransInfo(txId);
        if (transInfoObj != null) {
            return transInfoObj.numRevertRecs;
        }
        return 0;
    }

    /**
     *  Allocates the internal I/O and data buffer if not already allocated
     *
     */
    public void allocateIoBuffer() {
        // allocate buffers if not done already
        if (ioBuffer == null) {
            // The buffer is kept across transactions and only grows; clearTxnQueues is the only
            // place that drops it.
            ioBuffer = ByteArrayDecoderBE.allocateBE(ioBufferSize);
        }
    }

    /*
     *  Requests a temporary file
     */
    private UtilReusableTempFileObj getTempFile()
    throws CdcException {

        // Counted per file obtained, including files for auxiliary queues, and before the open, so
        // a failed open still counts.
        this.totalTxnsWrittenToDisk++;
        allocateIoBuffer();

        // create or use existing temp file
        UtilReusableTempFileObj tempFileObj = null;
        try {

            // releaseFlatFile keeps at most one temp file, and that one is used before asking the
            // manager.
            if (savedTempFileObj != null) {
                // grab the currently saved object
                tempFileObj = savedTempFileObj;
                // clear the save
                savedTempFileObj = null;
            }
            else {
                tempFileObj = tempFileMgr.getTempFile();
            }


            // A reused file was truncated to length 0 when it was kept, so writing starts on an
            // empty file.
            tempFileObj.openForWrite();

            return tempFileObj;
        } catch (InternalIOException iioe)  {
            CdcException cdce =
                new LogParserException
                    (
                            new LocalizableString(ResourceKey.TransactionQueues_cannotOpenTempFile, null,
                                                  new LocalizableString(ResourceKey.IOException, new Object[] { "" },
                                                                        iioe.getCdcException().getLocalizableMessage())),
                            iioe.getCdcException()
                    );

            throw cdce;
        } catch (IOException ioe) {
            CdcException cdce =
                new LogParserException
                    (
                            new LocalizableString(ResourceKey.TransactionQueues_cannotOpenTempFile, null,
                                                  new LocalizableString(ResourceKey.IOException, ioe.getLocalizedMessage())),
                            ioe
                    );

            throw cdce;
        }
    }

    // Releases a flat file: a temp file is kept for reuse or given back to the temp file manager,
    // any other file is deleted.
    private void releaseFlatFile(UtilReusableFileObj flatFileObj) throws CdcException {

        try {

            // check if this a temp file so that it goes back to the temp file pool
            if (flatFileObj instanceof UtilReusableTempFileObj) {

                // have a temp file to save
                if (savedTempFileObj == null && okToSaveTempFileObjects) {
                    // Only one file is kept, and only when the temp file cache size is not 0. It
                    // is emptied and closed so the next getTempFile starts clean.
                    flatFileObj.setLength(0);
                    flatFileObj.closeForReadAndWrite();
                    savedTempFileObj = (UtilReusableTempFileObj) flatFileObj;
                }
                else {
                    // cause the flat file to go back into the temp file pool
                    tempFileMgr.releaseTempFile((UtilReusableTempFileObj) flatFileObj);
                }
            }
            else {
                // Files that are not temp files are deleted rather than reused.
                flatFileObj.deleteFile();
            }
        } catch (InternalIOException iioe)  {
            CdcException cdce = new LogParserException(new LocalizableString(ResourceKey.TransactionQueues_cannotReleaseTempFile, null,
                                                                             new LocalizableString(ResourceKey.IOException, new Object[] { "" },
                                                                                                   iioe.getCdcException().getLocalizableMessage())),
                                                       iioe.getCdcException());

            throw cdce;
        } catch (IOException ioe) {
            CdcException cdce = new LogParserException(new LocalizableString(ResourceKey.TransactionQueues_cannotReleaseTempFile, null,
                                                                             new LocalizableString(ResourceKey.IOException, ioe.getLocalizedMessage())),
                                                       ioe);

            throw cdce;
        }
    }

    // Opens the temporary file for reading for the log entry retrieval methods below.
    public void openFlatFileForRead(UtilReusableFileObj flatFileObj) throws CdcException {
        // read from offset zero (begin)
        openFlatFileForRead(flatFileObj, 0);
    }

    void openFlatFileForRead(UtilReusableFileObj flatFileObj, long offset) throws CdcException {

        try {
            flatFileObj.openForRead(offset);
        } catch (InternalIOException iioe) {
            CdcException cdce = new LogParserException(new LocalizableString(ResourceKey.TransactionQueues_cannotOpenTempFile,
                                                                             null,
                                                                             new LocalizableString(ResourceKey.IOException, new Object[] { "" },
                                                                                                   iioe.getCdcException().getLocalizableMessage())),
                                                       iioe.getCdcException());

            throw cdce;
        } catch (IOException ioe) {
            CdcException cdce = new LogParserException(new LocalizableString(ResourceKey.TransactionQueues_cannotOpenTempFile,
                                                                             null,
                                                                             new LocalizableString(ResourceKey.IOException, ioe.getLocalizedMessage())),
                                                       ioe);

            throw cdce;
        }
    }


    void openFlatFileForWrite(UtilReusableFileObj flatFileObj) throws CdcException {
        try {
            flatFileObj.openForWrite();
        } catch (InternalIOException iioe) {
            CdcException cdce = new LogParserException(new LocalizableString(ResourceKey.TransactionQueues_cannotOpenTempFile,
                                                                             null,
                                                                             new LocalizableString(ResourceKey.IOException, new Object[] { "" },
                                                                                                   iioe.getCdcException().getLocalizableMessage())),
                                                       iioe.getCdcException());

            throw cdce;
        } catch (IOException ioe) {
            CdcException cdce = new LogParserException(new LocalizableString(ResourceKey.TransactionQueues_cannotOpenTempFile,
                                                                             null,
                                                                             new LocalizableString(ResourceKey.IOException, ioe.getLocalizedMessage())),
                                                       ioe);

            throw cdce;
        }
    }


    /*
     * Gets the restart position of the oldest open transaction of the journal
     * (null if there is no open transaction)
     */
    public RestartPosition getEarliestOpenLogPosition(int journalId) {
        return earliestOpenLogPosition.getRestartPosition(journalId);
    }


    /*
     * Sets the memory limits (in KB)
     */
    void setCacheSize(int maxTotalSize, int maxTxnSize) {
        // Both values are in KB: 512 gives 524,288 bytes.
        this.maxInMemoryTotalBytes = maxTotalSize * 1024L;
        this.maxInMemoryTxnBytes = maxTxnSize * 1024L;
    }

    /** 
     * Queries if a transaction with the specified ID is currently in the queue.
     * 
     * @param txId the ID of the transaction whose status is queried
     * @return {@code true} if a transaction with the specified ID is currently in the queue, {@code false} otherwise.
     */
    boolean isTxInQueue(TransactionId txId) {
        return transInfoContainer.isTxInQueue(txId);
    }

    public void preTxnQueueLogEntryProcessing(LogEntry nextEntry)
                                                                 throws CdcException {
    	return;
    }

    /** 
     * Puts a log entry into the transaction queue.
     * 
     * @param nextEntry the {@link LogEntry} to put into the transaction queue
     * @param wasLoadedFromDisk {@code true} if the log entry has been retrieved from persistence, {@code false} otherwise.
     * @throws CdcException
     */
    public void putLogEntryIntoTxQueue(LogEntry nextEntry, boolean wasLoadedFromDisk) throws CdcException {

        // put information into TxQueue
        TransactionId txId = nextEntry.getTransactionId();
        TransInfo transInfoObj = null;
        if (!wasLoadedFromDisk) {
            // Only entries read from the log use the lookup that takes the operation, which
            // subclasses may override. Entries restored from persistence use the plain lookup.
            transInfoObj = getTransInfo(txId, nextEntry.getOperation());
        } else {
            transInfoObj = getTransInfo(txId);
        }
        boolean txnExists = false;
        // A TransInfo whose queue has neither a list nor a file has had no entry queued yet, for
        // example when processAuxRecord took every entry so far. Its partial state is then decided
        // from this entry, as for a new transaction.
        if (transInfoObj != null) {
            // continuation of a transaction
            if (transInfoObj.queueInfoObj.queueList == null && transInfoObj.queueInfoObj.flatFileObj == null) {
                // the transaction has no entries yet, so determine its partial state from this entry
                boolean isPartialTxn = determinePartialTransactionAtStart(nextEntry);
                transInfoObj.isPartialTxn = isPartialTxn;
            }
            else {
                txnExists = true;
                if (transInfoObj.isPartialTxn) {
                    determineIfStillPartialTransaction(nextEntry, transInfoObj);
                }
            }

        }
        else {
            // new transaction
            boolean isPartialTxn = determinePartialTransactionAtStart(nextEntry);
            // A skipped partial transaction gets no TransInfo. Each later entry of it arrives here
            // as new again and is skipped for as long as determinePartialTransactionAtStart
            // returns true for it.
            if (isPartialTxn && shouldImmediatelySkipPartialTransaction()) {

                if (Trace.isOn()) {
                    Trace.traceBinary("Skip partial tx");
                }

                // skip all entries for the partial transaction
                return;
            }
            transInfoObj = createTransInfo(txId, nextEntry);
            if (Trace.isOn()) {
                Trace.traceBinary("New ", isPartialTxn ? "partial " : "", "tx");
            }

            transInfoObj.isPartialTxn = isPartialTxn;
        }
        QueueInfo queueInfoObj = transInfoObj.queueInfoObj;

        // remember the last bookmark table entry of the transaction
        if (recursionPreventionInfo != null && recursionPreventionInfo.getBookmarkTable() != null && nextEntry.isRegularDML() 
                && isBookmarkTableEntry(nextEntry)) {
            // This runs before processAuxRecord, so the slot is filled even when the product
            // handling consumes the entry. Each bookmark entry overwrites slot 0, so only the
            // latest is kept.
            putLogEntryIntoAuxRecSlot(nextEntry, transInfoObj, LAST_BOOKMARK_ENTRY_AUX_REC_ID);
        }

        // perform any required product specific processing
        if (processAuxRecord(nextEntry, transInfoObj)) {
            // An entry fully handled by the product is not queued, and no byte or record count
            // changes.
            return;
        }
        // get the estimated memory size of the object to be put into the queue
        long nextEntryMemUsed = nextEntry.getMemoryEstimate();

        // store some extra information to understand transaction that just occurred
        updateTxHintInfo(transInfoObj, nextEntry);

        // txnExists is true only when the queue already holds an entry, in memory or on disk.
        // Otherwise the entry is handled as the start of a transaction, even for a TransInfo that
        // already exists.
        if (txnExists) {

            // continuation of a transaction
            // now check if the queue is in-memory or on-disk
            ArrayList<LogEntry> queueList = queueInfoObj.queueList;
            if (queueList != null) {
                // The entry goes into the list before the memory check. If the check moves the
                // queue to disk, this entry is then written to the file with the older ones and
                // keeps its place in order.
                queueInfoObj.addToInMemoryList(nextEntry);
                if (isTxnAllowedInMemory(transInfoObj, nextEntryMemUsed)) {
                    queueInfoObj.estimatedMemoryBytes += nextEntryMemUsed;
                    incNumTotalBytes(nextEntryMemUsed);
                    // if extra stats are on and this one just got bigger, update the current in memory largest transaction
                    if (gatherExtraStats && queueInfoObj.estimatedMemoryBytes > curLargestTxnInMemNumBytes) {
                        curLargestTxnInMemNumBytes = queueInfoObj.estimatedMemoryBytes;
                        curLargestTxnInMem = transInfoObj;
                    }
                }
                else {
                    queueInfoObj.estimatedMemoryBytes += nextEntryMemUsed;
                    // The queue went to disk. The check took the old bytes off the in-memory
                    // count, and the whole queue, new entry included, now counts as on disk. With
                    // 500,000 bytes queued and a 20,000 byte entry, in-memory drops by 500,000,
                    // on-disk grows by 520,000 and the total grows by 20,000, so the sum check
                    // still holds.
                    incNumOnDiskMemBytes(queueInfoObj.estimatedMemoryBytes);
                    incNumTotalBytes(nextEntryMemUsed);
                    // if extra stats are on and the current largest transaction just got moved to disk
                    // then re-determine the current largest transaction
                    if (gatherExtraStats && transInfoObj == curLargestTxnInMem) {
                        determineLargestTxnInMem();
                    }

                }
            }
            else {
                // on-disk
                writeEntryToFlatFile(nextEntry, queueInfoObj);
                queueInfoObj.estimatedMemoryBytes += nextEntryMemUsed;
                incNumOnDiskMemBytes(nextEntryMemUsed);
                incNumTotalBytes(nextEntryMemUsed);
            }

        }
        else {
            // new transaction
            this.curNumTxn++;

            // For a new transaction the check runs first, and the entry is added to the list only
            // if allowed. Otherwise the list is never created and the entry goes straight to a new
            // temp file. curNumTxn therefore counts transactions with at least one queued entry.
            if (isTxnAllowedInMemory(transInfoObj, nextEntryMemUsed)) {
                queueInfoObj.addToInMemoryList(nextEntry);
                queueInfoObj.estimatedMemoryBytes += nextEntryMemUsed;
                incNumTotalBytes(nextEntryMemUsed);
                // if extra stats are on and this one just got bigger, update the current in memory largest transaction
                if (gatherExtraStats && queueInfoObj.estimatedMemoryBytes > curLargestTxnInMemNumBytes) {
                    curLargestTxnInMemNumBytes = queueInfoObj.estimatedMemoryBytes;
                    curLargestTxnInMem = transInfoObj;
                }
            }
            else {
                // on-disk
                this.curNumTxnOnDisk++;
                queueInfoObj.flatFileObj = getTempFile();
                writeEntryToFlatFile(nextEntry, queueInfoObj);
                queueInfoObj.estimatedMemoryBytes += nextEntryMemUsed;
                incNumOnDiskMemBytes(nextEntryMemUsed);
                incNumTotalBytes(nextEntryMemUsed);
            }


        }
        if (queueInfoObj.estimatedMemoryBytes > this.largestTxnProcessed) {
            this.largestTxnProcessed = queueInfoObj.estimatedMemoryBytes;
        }

        incNumLogRecs(transInfoObj, nextEntry);

        // test the entry to see if it is in an auxiliary queue too
        int auxQueueId = getAuxiliaryQueueId(nextEntry);
        // The entry also stays in the main queue; an auxiliary queue holds an additional copy of
        // selected entries.
        if (auxQueueId >= 0) {
            putLogEntryIntoAuxQueue(nextEntry, transInfoObj, auxQueueId);
        }

    } // putLogEntryIntoTxQueue


    /*
     * Helper method to create a TransInfo for a new transaction
     */
    private TransInfo createTransInfo(TransactionId txId,
                                      LogEntry logEntry) {

        int journalId = logEntry.getJournalId();

        if (CompatibleTrace.isOn()) {
            CompatibleTrace.trace("New Transaction created for: " + logEntry.getOperation() + 
                    " ID: " + logEntry.getTransactionId().toString());
        }
        TransInfo transInfoObj = new TransInfo(txId, journalId, logEntry.getCurrentLogPosition());

        // This check must come before the put below. Only the first open transaction of a journal
        // sets the earliest open position, from its first entry.
        if (!hasAnyTransactionsForJournal(journalId)) {
            // must be first transaction being added for this journalId
            this.earliestOpenLogPosition.setRestartPosition
            (
                    journalId, 
                    BookmarkBuilderProvider.getBuilder().createRestartFromCurrent(logEntry.getCurrentLogPosition()) 
                  );
        }
        this.transInfoContainer.put(journalId, txId, transInfoObj);
        return transInfoObj;
    }

    /*
     * Helper method that determines if the log entry is for a bookmark table
     */
    protected boolean isBookmarkTableEntry(LogEntry logEntry) {

        if (bookmarkTableContextCache != null) {
            return bookmarkTableContextCache.isBookmarkTable(logEntry.getJournalId(),
                                                             logEntry.getCurrentLogPosition(),
                                                             logEntry.getDbTableName(),
                                                             logEntry.getObjectId());
        }

        return false;
    }

    // Helper method to put log entry into an auxiliary queue
    void putLogEntryIntoAuxQueue(LogEntry nextEntry,
                                 TransInfo transInfoObj,
                                 int auxQueueId)
    throws CdcException {

        // should not allow values outside of the range of auxiliary queues
        assert auxQueueId < transInfoObj.auxiliaryQueueArray.length :
            "Auxiliary queue id is out of range: " + auxQueueId;

        // create the auxiliary queue if needed
        QueueInfo auxQueueInfoObj = transInfoObj.auxiliaryQueueArray[auxQueueId];
        if (auxQueueInfoObj == null) {
            this.curNumAuxQueue++;
            auxQueueInfoObj = new QueueInfo();
            transInfoObj.auxiliaryQueueArray[auxQueueId] = auxQueueInfoObj;
        }


        // place either in the in-core or on-disk queue, following the main queue
        if (transInfoObj.queueInfoObj.queueList != null) {
            // The auxiliary queue follows the main queue's storage: it stays in memory only while
            // the main queue does. Its bytes are not counted in any memory total.
            auxQueueInfoObj.addToInMemoryList(nextEntry);
        }
        else {
            // on disk (put old in-memory into file if we need to switch)
            if (auxQueueInfoObj.flatFileObj == null) {
                this.curNumAuxQueueOnDisk++;
                auxQueueInfoObj.flatFileObj = getTempFile();
            }
            // The list entries are written before the new entry, so the file keeps the original
            // order.
            if (auxQueueInfoObj.queueList != null) {
                // we just started the on-disk queue, so flush the in-memory one first
                writeEntriesToFlatFile(auxQueueInfoObj);
                auxQueueInfoObj.queueList = null;
            }

            writeEntryToFlatFile(nextEntry, auxQueueInfoObj);
        }

    } // putLogEntryIntoAuxQueue

    /*
     * Writes a log entry to the queue's flat file as a 4 byte length followed by the serialized entry
     */

    private void writeEntryToFlatFile(LogEntry logEntry, QueueInfo queueInfoObj)
    throws CdcException {
        // remember the file offset of revertible entries
        if (isRevertible(logEntry)) {
            // The saved position is the file length before this write, where this entry's 4 byte
            // length prefix starts. Truncating the file to it drops this entry and everything
            // after it.
            queueInfoObj.addToRevertSavedPositions(queueInfoObj.flatFileObj.getLogicalLength());
        }

        try {

            boolean done = false;
            while (!done) {
                try {
                    // The buffer only grows. Each overflow adds 2048 bytes and retries, so a 5,000
                    // byte entry goes from 2048 to 4096 to 6144 bytes before it fits. ioBuffer
                    // must already be allocated, which getTempFile does for every queue that gets
                    // a file.
                    ioBuffer.rewind();
                    logEntry.writeObject(ioBuffer);
                    // if we get here, there must have been enough room
                    done = true;
                }
                // the buffer was too small; grow it and try again
                catch (BufferOverflowException boe) {
                    this.ioBufferSize += IO_BUFFER_SIZE_INCREMENT;
                    ioBuffer = ByteArrayDecoderBE.allocateBE(ioBufferSize);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // a too small buffer may also show up as ArrayIndexOutOfBoundsException
                    this.ioBufferSize += IO_BUFFER_SIZE_INCREMENT;
                    ioBuffer = ByteArrayDecoderBE.allocateBE(ioBufferSize);
                }
            }

            // length of buffer needed is the current position
            int logEntryLen = ioBuffer.position();

            // encode and write integer object length in bytes
            writeLengthBuffer.rewind();
            // ByteBuffer.allocate gives a big-endian buffer, so the length is written high byte
            // first, matching the getInt in readEntryFromFlatFile. Each entry takes its length
            // plus 4 bytes: a 120 byte entry uses 124, and the next starts 124 bytes later.
            writeLengthBuffer.putInt(logEntryLen);
            // Get our queue object where the information is written
            UtilReusableFileObj queueFlatFileObj = queueInfoObj.flatFileObj;

            // write the data
            queueFlatFileObj.writeFile(writeLengthBuffer.array(), 0, 4);
            queueFlatFileObj.writeFile(ioBuffer.array(), 0, logEntryLen);
            // add to statistic
            this.totalNumFileBytesWritten += (logEntryLen + 4);
        } catch (InternalIOException iioe) {
            CdcException cdce = new LogParserException(new LocalizableString(ResourceKey.TransactionQueues_cannotWriteLogEntry,
                                                                             null,
                                                                             new LocalizableString(ResourceKey.IOException, new Object[] { "" },
                                                                                                   iioe.getCdcException().getLocalizableMessage())),
                                                       iioe.getCdcException());

            throw cdce;
        } catch (IOException ioe) {
            CdcException cdce = new LogParserException(new LocalizableString(ResourceKey.TransactionQueues_cannotWriteLogEntry,
                                                                             null,
                                                                             new LocalizableString(ResourceKey.IOException, ioe.getLocalizedMessage())),
                                                       ioe);

            throw cdce;
        }

    } // writeEntryToFlatFile

    private void writeEntriesToFlatFile(QueueInfo queueInfoObj)
    throws CdcException {


        // write each log record of the in-memory queue
        ArrayList<LogEntry> queueEntriesList = queueInfoObj.queueList;
        ListIterator<LogEntry> queueListIterator = queueEntriesList.listIterator();
        LogEntry txnLogEntry = null;

        // the saved revert positions are recomputed as file offsets
        queueInfoObj.initRevertSavedPositions();

        // add each entry to the end of the disk file
        while (queueListIterator.hasNext()) {
            txnLogEntry = queueListIterator.next();
            writeEntryToFlatFile(txnLogEntry, queueInfoObj);
        }

    } // writeEntriesToFlatFile


    /**
     *  Called at the beginning of the process of reading a single transaction.
     *
     *  @param txnId
     *          The id of the transaction
     */

    public void openParseTxn(TransactionId txnId) throws CdcException {

        // An unknown transaction leaves parseTxnTransInfoObj null, so the following reads return
        // null at once.
        this.parseTxnNumEntriesRetrieved = 0;
        this.parseTxnTransInfoObj = getTransInfo(txnId);
        if (parseTxnTransInfoObj == null) {
            return;
        }

        this.parseTxnQueueInfoObj = parseTxnTransInfoObj.queueInfoObj;
        if (this.parseTxnQueueInfoObj.queueList != null) {
            // memory case
            this.parseTxnInMemory = true;
            // The iterator runs over the live list, so no entry may be added to this transaction's
            // list while it is read; an ArrayList iterator fails on such a change.
            this.parseTxnQueueIterator = parseTxnQueueInfoObj.queueList.listIterator();
        }
        else {
            // disk case
            this.parseTxnInMemory = false;
            // The file is read from offset 0 and stays open for reading after closeParseTxn.
            openFlatFileForRead(this.parseTxnQueueInfoObj.flatFileObj);
        }

    } // openParseTxn

    /*
     * Gets the next log entry from the current transaction opened
     * with openParseTxn
     *
     */
    protected LogEntry getNextEntryFromParseTxn() throws CdcException {

        LogEntry nextEntry = null;
        // no current transaction?
        if (parseTxnTransInfoObj == null) {
            return null;
        }

        if (this.parseTxnInMemory) {
            // during memory queue processing, this iterator better exist
            assert this.parseTxnQueueIterator != null :
                "trying to fetch a row from a txn queue that was never opened";

            // try to retrieve next entry
            if (this.parseTxnQueueIterator.hasNext()) {
                nextEntry = this.parseTxnQueueIterator.next();
            }

        }
        else {
            // disk queue processing
            nextEntry = readEntryFromFlatFile(this.parseTxnQueueInfoObj.flatFileObj);
        }

        // if entry retrieved update statistics
        if (null != nextEntry) {
            // Entries that getNextEntryFromParseTxnWithFiltering drops are counted here too.
            this.parseTxnNumEntriesRetrieved++;
            this.totalNumLogEntriesParsed++;
            if (Trace.isOn()) {
                Trace.traceBinary("LE from TxQ ", Character.valueOf(nextEntry.getOperation()), " ",
                                  nextEntry.getCurrentLogPosition().getBytes());
            }
        }

        return nextEntry;

    } // getNextEntryFromParseTxn


    public LogEntry getNextEntryFromParseTxnWithFiltering() throws CdcException {

        // might have to loop until the client processing accepts the record
        LogEntry logEntry = null;
        boolean clientNeedsNextLogRec = false;

        // no current transaction?
        if (parseTxnTransInfoObj == null) {
            return null;
        }

        // Bookmark table entries and entries the product rejects are skipped, so null comes back
        // only at the end of the queue.
        do {
            logEntry = getNextEntryFromParseTxn();
            if (logEntry != null) {
                if (recursionPreventionInfo != null && recursionPreventionInfo.getBookmarkTable() != null 
                        && isBookmarkTableEntry(logEntry)) {
                    // bookmark table entries are not returned from the main queue
                    clientNeedsNextLogRec = false;
                }
                else {
                    // let the product override determine whether a record
                    // is needed from the main queue.
                    clientNeedsNextLogRec = isLogEntryNeededFromMainQueue(logEntry, parseTxnTransInfoObj);
                }
            }
        } while (logEntry != null && !clientNeedsNextLogRec);

        return logEntry;
    } // getNextEntryFromParseTxnWithFiltering


    /**
     *  Called at the end of the process of reading a single transaction.
     */
    protected void closeParseTxn()
    {
        // capture largest/smallest transaction seen
        if (this.parseTxnNumEntriesRetrieved > 0) {
            // Only transactions with at least one entry read count toward the smallest and largest
            // sizes; -1 means none has been seen yet.
            long numOperations = this.parseTxnNumEntriesRetrieved;

            if (this.parseTxnSmallestTxnInOps == -1 || 
                    this.parseTxnSmallestTxnInOps > numOperations) {
                this.parseTxnSmallestTxnInOps = numOperations;
            }
            if (this.parseTxnLargestTxnNumOps == -1 || 
                    this.parseTxnLargestTxnNumOps < numOperations) {
                this.parseTxnLargestTxnNumOps = numOperations;
            }
        }

        // an opened flat file stays open
        this.parseTxnQueueIterator = null;
        this.parseTxnQueueInfoObj = null;
        this.parseTxnTransInfoObj = null;
        this.parseTxnNumEntriesRetrieved = 0;
        this.parseTxnInMemory = false;

    } // closeParseTxn


    public void incNumNonEmptyTxnProcessed() {
        numNonEmptyTxnProcessed++;
    }


    //  Called at the beginning of the process of reading a single auxiliary queue for a transaction.
    public void openAuxQueue(TransactionId txnId, int auxQueueId) throws CdcException {

        TransInfo auxTransInfoObj = getTransInfo(txnId);

        // should not allow non-existent transaction to have its auxiliary queue opened
        assert auxTransInfoObj != null : "auxiliary queue requested for a non-existent transaction";

        // should not allow values outside of the range of auxiliary record
        assert auxQueueId < auxTransInfoObj.auxiliaryQueueArray.length :
            "Auxiliary queue id is out of range: " + auxQueueId;


        QueueInfo queueInfoObj = auxTransInfoObj.auxiliaryQueueArray[auxQueueId];

        // no auxiliary queue was created
        if (null == queueInfoObj) {
            return;
        }

        queueInfoObj.openForRead();


    } // openAuxQueue


    // Gets the next entry from an auxiliary queue of a transaction
    public LogEntry getNextEntryFromAuxQueue(TransactionId txnId, int auxQueueId) throws CdcException {

        TransInfo auxTransInfoObj = getTransInfo(txnId);

        assert auxTransInfoObj != null : "auxiliary queue requested for a non-existent transaction";

        // should not allow values outside of the range of auxiliary record
        assert auxQueueId < auxTransInfoObj.auxiliaryQueueArray.length :
            "Auxiliary queue id is out of range: " + auxQueueId;

        QueueInfo queueInfoObj = auxTransInfoObj.auxiliaryQueueArray[auxQueueId];
        // no auxiliary queue was created
        if (null == queueInfoObj) {
            return null;
        }

        return queueInfoObj.getNextLogEntry();
    } // getNextEntryFromAuxQueue


    // Called at the end of the process of reading a single auxiliary queue for a transaction
    public void closeAuxQueue(TransactionId txnId, int auxQueueId) {

        TransInfo auxTransInfoObj = getTransInfo(txnId);
        assert auxTransInfoObj != null : "closing an auxiliary queue for a non-existent transaction";

        // should not allow values outside of the range of auxiliary record
        assert auxQueueId < auxTransInfoObj.auxiliaryQueueArray.length :
            "Auxiliary queue id is out of range: " + auxQueueId;


        QueueInfo queueInfoObj = auxTransInfoObj.auxiliaryQueueArray[auxQueueId];
        if (queueInfoObj == null) {
            return;
        }
        queueInfoObj.closeForRead();



    } // closeAuxQueue


    /*
     * This method reads a log entry from a disk file provided as a parameter
     * and updates the read statistics.
     * Returns null when there are no more entries.
     */
    public LogEntry readEntryFromFlatFile(UtilReusableFileObj flatFileObj) throws CdcException {

        LogEntry logEntryRead = null;
        int logEntryLen = 0;
        try {

            // rewind buffer for first read (with a length)
            ioBuffer.rewind();
            // read in the length
            int numBytesActuallyRead = flatFileObj.readFile(ioBuffer.array(), 0, 4);
            // A read of zero or fewer bytes means the end of the file and returns null. A read of
            // 1 to 3 bytes is a broken entry.
            if (numBytesActuallyRead > 0) {
                // did we read the correct amount?
                if (numBytesActuallyRead != 4) {
                    InternalErrorException ieEx = new InternalErrorException(ResourceKey.TransactionQueues_partialEntry,
                                                                              new Object[] { 4, numBytesActuallyRead });
                    throw ieEx;
                }
                else {
                    // get the length of the remaining data
                    logEntryLen = ioBuffer.getInt();

                    // reallocate if needed
                    if (logEntryLen > ioBufferSize) {
                        // The buffer grows in 2048 byte steps until the entry fits; a 5,000 byte
                        // entry in a 2048 byte buffer needs 6144. The new buffer keeps no old
                        // contents, which is fine because the data is read into it afterwards.
                        while (logEntryLen > ioBufferSize) {
                            this.ioBufferSize += IO_BUFFER_SIZE_INCREMENT;
                        }
                        ioBuffer = ByteArrayDecoderBE.allocateBE(ioBufferSize);
                    }

                    // read the remaining data
                    ioBuffer.rewind();
                    numBytesActuallyRead = flatFileObj.readFile(ioBuffer.array(), 0, logEntryLen);
                    // update read statistics
                    int numFileBytesIncrement = numBytesActuallyRead + 4;
                    this.totalNumFileBytesRetrieved += numFileBytesIncrement;
                    // is what we read the right size that we expected?
                    if (numBytesActuallyRead != logEntryLen) {
                        // On a short read the entry is traced and an error is thrown. The bytes
                        // read still count in totalNumFileBytesRetrieved.
                        LocalizableString traceMsg = new LocalizableString(ResourceKey.TransactionQueues_partialEntry,
                                new Object[] { new Integer(logEntryLen), new Integer(numBytesActuallyRead) });

                        Trace.traceAlways(traceMsg);
                        throw new InternalErrorException(traceMsg);
                    }
                    else {
                        // we read the correct size, so this is a complete entry
                        logEntryRead = createEmptyLogEntry();
                        logEntryRead.readObject(ioBuffer);

                        if (Trace.isOn()) {
                            Trace.traceBinary(new LogEntryTraceData(logEntryRead,
                                    DeserializedLogEntryTraceDecoder.DECODER_CLASS_NAME));
                        }

                    }
                }
            }
        } catch (InternalIOException iioe) {
            CdcException cdce =
                new LogParserException
                    (
                            new LocalizableString(ResourceKey.TransactionQueues_cannotReadEntry,
                                                  null,
                                                  new LocalizableString(ResourceKey.IOException, new Object[] { "" }, 
                                                                        iioe.getCdcException().getLocalizableMessage())),
                            iioe.getCdcException()
                    );
            throw cdce;
        } catch (IOException ioe) {
            CdcException cdce =
                new LogParserException
                    (
                            new LocalizableString(ResourceKey.TransactionQueues_cannotReadEntry,
                                                  null,
                                                  new LocalizableString(ResourceKey.IOException, ioe.getLocalizedMessage())), 
                            ioe
                    );

            throw cdce;
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            // logEntryRead is set only after the data was read in full, so the dump prints the
            // entry only when readObject failed. The file checksum is checked in every case, and
            // the exception is rethrown unchanged.
            dumpLogEntryForUncheckedException(flatFileObj, logEntryLen, logEntryRead, aioobe);
            throw aioobe;
        } catch (NegativeArraySizeException nase) {
            dumpLogEntryForUncheckedException(flatFileObj, logEntryLen, logEntryRead, nase);
            throw nase;
        } catch (NecessityException nexcp) {
            dumpLogEntryForUncheckedException(flatFileObj, logEntryLen, logEntryRead, nexcp);
            throw nexcp;
        }

        if (offLine && logEntryRead != null) {
            System.out.println(" Log entry length: " + logEntryLen + " Log entry : " + logEntryRead.toString());
        }

        return logEntryRead;
    } // readEntryFromFlatFile


    public void dumpLogEntryForUncheckedException(UtilReusableFileObj flatFileObj, int logEntryLen, LogEntry logEntryRead, Exception excp) {
        if (logEntryRead != null) {
            String debugString = "Exception occurred reading log entry from disk. File name: "
                + flatFileObj.getFileObj().getName()
                + " Log entry length: " + logEntryLen + " Log entry : " + logEntryRead.toString();
            if (offLine) {
                System.out.println(debugString + " Exception is: " + excp);
                Thread.dumpStack();
            }
            else {
                Trace.traceAlways(debugString, excp);
            }
        }
        // check the checksum of what was read
        flatFileObj.computeReadChecksumAndCheckIfValid();
        return;
    }



    /*
     * Discard the specified transaction from the TxQueue. This transaction
     * will not be processed/committed.
     */
    protected boolean discardTransaction(TransactionId txnId, int journalId) throws CdcException {

        // The container may hold the transaction under another id, so removal uses the id it
        // returns, while the uncommitted object maps are keyed by the id passed in. Memory and
        // files of the queue are not released by this method.
        TransactionId queueTxid = transInfoContainer.getQueueTransactionId(txnId);


        // remove the transaction from the transaction queue
        boolean isEarliestOpenTxn = this.transInfoContainer.remove(journalId, queueTxid);


        // Counted for every discarded transaction, whatever its size.
        this.numTxnProcessed++;



        // if this transaction is the earliest open transaction in the queue,
        // find the position of the next earliest open transaction.
        if (isEarliestOpenTxn) {
            // The restart position is recomputed only when the removed transaction was the
            // earliest open one of its journal; removing any other leaves it unchanged.
            if (hasAnyTransactionsForJournal(journalId)) {
                // remember the earliest open transaction
                this.earliestOpenLogPosition.setRestartPosition
                (
                        journalId,
                        this.transInfoContainer.getEarliestOpenPosition(journalId)
                    );
            }
            else {
                // no more entries so set the restart position to null
                this.earliestOpenLogPosition.setRestartPosition(journalId, null);
            }
        }// isEarliestOpenTx

        // Remove transaction from uncommitted object queues too
        this.uncommittedAddedObjectIds.remove(txnId);
        this.uncommittedRemovedObjectIds.remove(txnId);

        return isEarliestOpenTxn;
    }

    /*
     * Reverts the last revertible records of the transaction
     */
    public void revertEntries(TransactionId txId) throws CdcException {
        processRevertEntries(txId);
    }

    /**
     * Reverts all of the last revertible records in a transaction within the queue of this log parser.
     * See {@link #isRevertible(LogEntry)} for more details about what is revertible.
     */
    protected void processRevertEntries(TransactionId txId) throws CdcException {


        TransInfo transInfoObj = getTransInfo(txId);

        // nothing to revert for an unknown transaction or one without a revert record
        if ((null == transInfoObj) || (null == transInfoObj.lastRevertRec)) {
            return;
        }

        LogEntry lastRevertLogEntry = transInfoObj.lastRevertRec;

        // The previous log position of the last revertible record marks the first record to
        // revert. Every queued entry at or after it is removed.
        CurrentPosition firstRevertedLogPos = lastRevertLogEntry.getPreviousLogPosition();
        if (!firstRevertedLogPos.isValid()) {
            // An invalid position returns before the reset at the end, so the queue, lastRevertRec
            // and numRevertRecs all stay as they are.
            return;
        }

        int numRevertRecs = transInfoObj.numRevertRecs;
        long firstLogRecToRemovePos = -1;

        QueueInfo queueInfoObj = transInfoObj.queueInfoObj;

        // The saved positions give a fast start only when enough of them are kept; the candidate
        // is the numRevertRecs-th newest. With a limit of 4, last index 1 and 3 records to revert,
        // 1 - 2 = -1 wraps to index 3.
        if (numRevertRecs <= queueInfoObj.revertNumPositions) {
            // compute the candidate position
            int candidateFirstPosToRemoveIndex = queueInfoObj.revertLastSavedPosIndex - (numRevertRecs - 1);
            if (candidateFirstPosToRemoveIndex < 0) {
                // wrap around and add to the index
                candidateFirstPosToRemoveIndex += revertOptLimit;
            }

            long candidateFirstPosToRemove = queueInfoObj.revertSavedPositions[candidateFirstPosToRemoveIndex];
            firstLogRecToRemovePos = findPositionToRevertAt(transInfoObj, candidateFirstPosToRemove, firstRevertedLogPos);

            if (firstLogRecToRemovePos >= 0) {
                // compute the new array of positions in memory
                queueInfoObj.removeFromRevertSavedPositions((short) numRevertRecs);
            }
            else {
                /*
                 * The candidate position did not work; try again from the oldest saved position
                 * if more positions are saved than records are to be reverted
                 */
                int numEntriesBackToOldest = queueInfoObj.revertNumPositions;
                // The candidate lay past the first reverted record, so the oldest saved position
                // is tried. The saved positions are emptied afterwards whether or not that works,
                // because they no longer match the queue in a known way.
                if (numEntriesBackToOldest > numRevertRecs) {
                    candidateFirstPosToRemoveIndex = 
                        queueInfoObj.revertLastSavedPosIndex - (numEntriesBackToOldest - 1);
                    if (candidateFirstPosToRemoveIndex < 0) {
                        // wrap around and add to the index
                        candidateFirstPosToRemoveIndex += revertOptLimit;
                    }

                    candidateFirstPosToRemove = queueInfoObj.revertSavedPositions[candidateFirstPosToRemoveIndex];
                    firstLogRecToRemovePos = findPositionToRevertAt(transInfoObj, candidateFirstPosToRemove, firstRevertedLogPos);
                    // the saved positions can no longer be adjusted, so empty the array
                    queueInfoObj.initRevertSavedPositions();
                }
            }
        }

        // A full scan from position 0 is the fallback, and it always leaves the saved positions
        // empty.
        if (firstLogRecToRemovePos < 0) {
            // could not find the position from the saved positions, so search from the start
            firstLogRecToRemovePos = findPositionToRevertAt(transInfoObj, 0, firstRevertedLogPos);
            queueInfoObj.initRevertSavedPositions();

        }

        // do we have something to truncate
        if (firstLogRecToRemovePos >= 0) {
            // findPositionToRevertAt opened the queue for reading, so both branches reopen it for
            // appending, whether or not anything was cut.
            truncateQueueAtPosition(firstLogRecToRemovePos, transInfoObj);

            // allow the underlying queue to be appended to again
            queueInfoObj.reopenForWrite();
        }
        else {
            // allow the underlying queue to be appended to again
            queueInfoObj.reopenForWrite();
        }

        // reset the queue indexes and counts
        transInfoObj.lastRevertRec = null;
        transInfoObj.numRevertRecs = 0;
    } // processRevertEntries


    /*
     * Helper method that finds the queue position of the first record to revert, starting at startPosition.
     * Returns -1 if it is not found.
     */
    private long findPositionToRevertAt(TransInfo transInfoObj, long startPosition, CurrentPosition firstRevertedLogPos)
    throws CdcException {

        /*
         * counts over the records that are kept, used to reset the transaction counts
         */
        int numRevertibleRecsSeen = 0;
        int numRegularRecsSeen = 0;
        int numRecsSeen = 0;

        QueueInfo queueInfoObj = transInfoObj.queueInfoObj;
        long currentRecordPosition = 0;

        // The position is read before each entry is fetched, so currentRecordPosition is the start
        // of the entry that matches, which is where truncation begins.
        queueInfoObj.openForReadAtPosition(startPosition);

        boolean foundRecordToRevert = false;
        boolean keepLooking = true;

        while (keepLooking) {
            currentRecordPosition = queueInfoObj.getCurrentReadPosition();
            LogEntry logEntry = queueInfoObj.getNextLogEntry();

            if (logEntry == null) {
                // no more records
                keepLooking = false;
            }
            else {
                // Only a saved start position is checked. If the entry there is already past the
                // first reverted record, the saved positions are out of step with the queue. The
                // search then gives up with -1 so the caller can try another start.
                if (startPosition > 0) {
                    if ((currentRecordPosition == startPosition) && 
                            (logEntry.getCurrentLogPositionForRevert().isAfter(firstRevertedLogPos))) {
                        // the start position is already past the first reverted record, so it cannot be used
                        keepLooking = false;
                    }
                }

                if (keepLooking) {

                    // test if this is the right one
                    if (logEntry.getCurrentLogPositionForRevert().isBefore(firstRevertedLogPos)) {

                        // this record is kept, count it
                        if (isRevertible(logEntry)) {
                            numRevertibleRecsSeen++;
                        }
                        if (logEntry.isRegularDMLDDL()) {
                            numRegularRecsSeen++;
                        }
                        numRecsSeen++;
                    }
                    else {
                        // we found our record
                        foundRecordToRevert = true;
                        keepLooking = false;
                    }
                }
            }
        }

        queueInfoObj.closeForRead();

        // From position 0 every kept record was counted, so the counts are set outright. From a
        // saved position only the reverted tail was seen, so numRevertRecs is subtracted from each
        // count, counting every reverted record as both regular and revertible.
        if (foundRecordToRevert) {
            if (startPosition == 0) {
                // setting these to what is actually left
                transInfoObj.numRevertibleRecs = numRevertibleRecsSeen;
                transInfoObj.numRegularRecs = numRegularRecsSeen;
                transInfoObj.numLogRecs = numRecsSeen;
            }
            else {
                // decrement the values since the revert ones are being removed
                transInfoObj.numRevertibleRecs -= transInfoObj.numRevertRecs;
                transInfoObj.numRegularRecs -= transInfoObj.numRevertRecs;
                transInfoObj.numLogRecs -= transInfoObj.numRevertRecs;
            }

            return currentRecordPosition;
        }
        else {
            return -1;
        }
    }


    /**
     * Releases the memory or files held by the transaction and updates the statistics.
     */ 
    public void releaseTransactionResources(TransInfo transInfoObj)
    throws CdcException {
        this.curNumTxn--;
        QueueInfo queueInfoObj = transInfoObj.queueInfoObj;
        // Each byte count is lowered before numTotalBytes, so the sum check in decNumTotalBytes
        // holds. Exempt bytes were never counted globally, so only non-exempt bytes go back to the
        // memory manager.
        if (queueInfoObj.queueList != null) {
            // in-memory
            queueInfoObj.queueList = null; // free memory
            // process the exemption and global memory out accounting
            if (transInfoObj.isExempt) {
                decNumInMemoryExemptBytes(queueInfoObj.estimatedMemoryBytes);
                numExemptTxns -- ;
            }
            else {
                // decrement the total used in-memory bytes
                decNumInMemoryTotalBytes(queueInfoObj.estimatedMemoryBytes);
                //put the used memory manager memory back
                releaseGlobalMemory(queueInfoObj.estimatedMemoryBytes);
            }
            // test if this transaction was the largest being held in memory
            if (gatherExtraStats && transInfoObj == this.curLargestTxnInMem) {
                determineLargestTxnInMem();
            }
        }
        else if (queueInfoObj.flatFileObj != null) {
            // on disk
            this.curNumTxnOnDisk--;
            releaseFlatFile(queueInfoObj.flatFileObj);
            decNumOnDiskMemBytes(queueInfoObj.estimatedMemoryBytes);
            queueInfoObj.flatFileObj = null;
        }
        decNumTotalBytes(queueInfoObj.estimatedMemoryBytes);

        // need to factor the final memory size to capture really large transactions
        if (queueInfoObj.estimatedMemoryBytes > this.largestTxnProcessed) {
            this.largestTxnProcessed = queueInfoObj.estimatedMemoryBytes;
        }

        // add the current transaction's size to the histogram
        incrementHistogramData(queueInfoObj.estimatedMemoryBytes);

        // release each of the auxiliary queues as well
        for (int i = 0; i < transInfoObj.auxiliaryQueueArray.length; i++) {
            // Auxiliary entries never entered any byte count, so only their files and queue counts
            // are released. The TransInfo is not removed from the container here.
            QueueInfo auxQueueInfo = transInfoObj.auxiliaryQueueArray[i];
            if (auxQueueInfo != null) {
                this.curNumAuxQueue--;
                auxQueueInfo.queueList = null; // in-core
                if (auxQueueInfo.flatFileObj != null) {
                    this.curNumAuxQueueOnDisk--;
                    releaseFlatFile(auxQueueInfo.flatFileObj);
                    auxQueueInfo.flatFileObj = null;
                }
            }
        }
    } // releaseTransactionResources


    /* 
     * Removes all transactions and resets the buffers and statistics.
     */
    protected void clearTxnQueues() throws CdcException {

        // fully clear the transaction queue hashtable
        if (transInfoContainer != null) {
            transInfoContainer.clear();
        }
        // The pending global decrement is flushed before the checks below. The container is
        // cleared without releasing each transaction, so every in-memory transaction must have
        // gone through releaseTransactionResources first, or these assertions do not hold.
        if (numInMemoryBatchDecBytes > 0) {
            globalMemoryMgr.decNumInMemoryGlobalBytes(numInMemoryBatchDecBytes);
            numInMemoryBatchDecBytes = 0;
        }

        assert numInMemoryBatchIncBytes == 0 :
            "Number of buffered txn queue inc bytes is not zero after clearing the txn queues!";
        assert this.numInMemoryTotalBytes == 0 :
            "Number of total memory bytes is not zero after clearing the txn queues!";

        // clear the internal I/O byte array
        ioBuffer = null;
        // The next getTempFile allocates a new 2048 byte buffer.
        ioBufferSize = IO_BUFFER_SIZE_INCREMENT;

        // savedTempFileObj is still set while releaseFlatFile runs, so the file goes back to the
        // temp file manager instead of being kept again.
        if (savedTempFileObj != null) {
            releaseFlatFile(savedTempFileObj);
            savedTempFileObj = null;
        }

        
        if (CompatibleTrace.isOn()) {
            CompatibleTrace.trace("clear transaction IDs");
        }


        // clear all internal IDs used for parsing this transaction
        // earliest open transaction info used at checkpoint
        this.earliestOpenLogPosition.clear();
        this.parseTxnTransInfoObj = null;
        this.parseTxnQueueInfoObj = null;
        this.parseTxnQueueIterator = null;
        this.parseTxnNumEntriesRetrieved = 0;
        this.parseTxnInMemory = false;
        this.parseTxnLargestTxnNumOps = -1;
        this.parseTxnSmallestTxnInOps = -1;
        this.numExemptTxns = 0;
        this.numNonExemptTxnsProcessed = 0;
        this.numInMemoryExemptBytes = 0;
        this.numInMemoryTotalBytes = 0;
        this.numOnDiskTotalMemBytes = 0;
        this.numTotalBytes = 0;
        this.curNumTxn = 0;
        this.curNumTxnOnDisk = 0;
        this.curNumAuxQueue = 0;
        this.curNumAuxQueueOnDisk = 0;
        this.curLargestTxnInMemNumBytes = 0;
        this.curLargestTxnInMem = null;
        this.numTxnProcessed = 0;
        this.numNonEmptyTxnProcessed = 0;
        this.largestTxnProcessed = 0;
        this.totalNumLogEntriesParsed = 0;
        this.totalTxnsWrittenToDisk = 0;
        this.totalNumFileBytesWritten = 0;
        this.totalNumFileBytesRetrieved = 0;        
        this.numTxns0ToHalfX = 0;
        this.numTxnsHalfXToX = 0;
        this.numTxnsXTo2X = 0;
        this.numTxns2XTo4X = 0;
        this.numTxns4XTo8X = 0;
        this.numTxns8XToInf = 0;

        this.uncommittedAddedObjectIds.clear();
        this.uncommittedRemovedObjectIds.clear();

    } // clearTxnQueues



    /**
     * Returns the id of the auxiliary queue the log entry should also be put into, or -1 for none.
     * Subclasses may override.
     */
    protected int getAuxiliaryQueueId(LogEntry logEntry) {
        return -1; // no auxiliary queue unless an override says otherwise
    }

    /**
     * Returns whether the log entry is revertible; subclasses may override.
     */
    protected boolean isRevertible(LogEntry logEntry) {
        return logEntry.isRegularDMLDDL();
    }




    public abstract void addRevertEntry(LogEntry logEntry);

    /**
     * Truncates the specified queue at the specified position (offset)
     * and removes anything at an equal or higher position
     *
     * @param position
     * @param transInfoObj
     * @throws CdcException 
     */
    protected final void truncateQueueAtPosition(long position, TransInfo transInfoObj) throws CdcException {

        QueueInfo queueInfoObj = transInfoObj.queueInfoObj;
        ArrayList<LogEntry> queueList = queueInfoObj.queueList;
        if (queueList != null) {
            int txnListSize = queueList.size();
            LogEntry txnLogEntry = null;
            long txnLogEntryMemUsed = 0;

            // in-memory
            for (int i = txnListSize-1; i >= position; i--) {
                // Entries are removed from the end down to the position, inclusive, so nothing in
                // the list shifts. Each removal gives its memory estimate back to the count it was
                // added to.
                txnLogEntry = queueList.get(i);
                queueList.remove(i);
                // keep the memory counts in line
                txnLogEntryMemUsed = txnLogEntry.getMemoryEstimate();
                queueInfoObj.estimatedMemoryBytes -= txnLogEntryMemUsed;
                if (transInfoObj.isExempt) {
                    decNumInMemoryExemptBytes(txnLogEntryMemUsed);
                }
                else {
                    decNumInMemoryTotalBytes(txnLogEntryMemUsed);
                    // Return the memory back to the manager
                    releaseGlobalMemory(txnLogEntryMemUsed);
                }
                decNumTotalBytes(txnLogEntryMemUsed);
            }
            // determine whether this transaction was the largest being held in memory
            if (gatherExtraStats && transInfoObj == this.curLargestTxnInMem) {
                determineLargestTxnInMem();
            }
        }
        else {
            // on disk
            UtilReusableFileObj flatFileObj = queueInfoObj.flatFileObj;
            // On disk the position is a byte offset at the start of an entry's length prefix, so
            // setting the length there drops that entry and every later one.
            try {
                // need to set the size to the current reversion position
                flatFileObj.setLength(position);
            } catch (InternalIOException iioe) {
                CdcException cdce =
                    new LogParserException
                        (
                                new LocalizableString(ResourceKey.TransactionQueues_cannotTruncateTempFile,
                                                      null,
                                                      new LocalizableString(ResourceKey.IOException, new Object[] { "" },
                                                                            iioe.getCdcException().getLocalizableMessage())),
                                iioe.getCdcException()
                        );

                throw cdce;
            } catch (IOException ioe) {
                CdcException cdce =
                    new LogParserException
                        (
                                new LocalizableString(ResourceKey.TransactionQueues_cannotTruncateTempFile,
                                                      null,
                                                      new LocalizableString(ResourceKey.IOException, ioe.getLocalizedMessage())),
                                ioe
                        );

                throw cdce;
            }
        }
    } // truncateQueueAtPosition

    /*
     * Returns the number of log records of the transaction, 0 if it is not in the queue.
     */
    public final int getNumRecForTxn(TransactionId txnId) {
        TransInfo txnInfo = getTransInfo(txnId);
        if (null != txnInfo) {
            return txnInfo.numLogRecs;
        }
        else {
            return 0;
        }
    }

    final public boolean hasRegularRecsForTxn(TransactionId txnId) {
        boolean hasRegularRecs = false;
        TransInfo txnInfo = getTransInfo(txnId);
        if (null != txnInfo && txnInfo.numRegularRecs > 0) {
            hasRegularRecs = true;
        }
        return hasRegularRecs;
    }

    /*
     * Utility method to find the largest transaction held in memory.
     * It traverses all transactions, so it is slow.
     */
    private TransInfo determineLargestTxnInMem() {
        long largestTxnInMemNumBytes = 0;
        TransInfo largestTxn = null;
        // Only queues still in memory count. This is a full walk over every journal, so it runs
        // only when the recorded largest transaction shrinks or leaves memory, and only with extra
        // stats on.
        for (int i = 0; i < transInfoContainer.getNumberOfJournals(); i++) {

            Iterator<TransInfo> txnListIterator = transInfoContainer.getTransactionIteratorForJournal(i);

            while (txnListIterator.hasNext()) {
                TransInfo transInfoObj = txnListIterator.next();
                QueueInfo queueInfoObj = transInfoObj.queueInfoObj;
                if (queueInfoObj.queueList != null) {
                    if (queueInfoObj.estimatedMemoryBytes > largestTxnInMemNumBytes) {
                        largestTxnInMemNumBytes = queueInfoObj.estimatedMemoryBytes;
                        largestTxn = transInfoObj;
                    }
                }
            }
        }
        this.curLargestTxnInMemNumBytes = largestTxnInMemNumBytes;
        this.curLargestTxnInMem = largestTxn;
        return largestTxn;
    } // determineLargestTxnInMem



    /**
     * Estimates the size of the log entries of open transactions at or before the cut-off positions,
     * stopping once the size limit is exceeded. Also counts the long running transactions.
     * 
     * @param cutoffLogPositionContainer defines the CurrentPositions breaking the estimation
     * @param snapshotSizeLimit the size after which the estimation stops
     * 
     * @return estimated size of the snapshot in bytes
     */
    public long getSnapshotEstimatedSize(MultiJournalCurrentPosition cutoffLogPositionContainer, long snapshotSizeLimit)
            throws CdcException {

        int currentNumLongRunningTxns = 0;

        long totalSnapshotEstimate = 0;

        for (int i = 0; i < transInfoContainer.getNumberOfJournals(); i++) {

            CurrentPosition cutOffPos = cutoffLogPositionContainer.getCurrentPosition(i);
            // An invalid cut-off skips the journal, so its transactions add nothing to the
            // estimate or the long running count.
            if (!cutOffPos.isValid()) {
                // no cut-off for this journal
                continue;
            }
            boolean snapshotSizeLimitReached = false;

            // the transactions are visited from the oldest; the loop stops at the first transaction
            // without records at or before the cut-off position
            boolean isLongRunningTxn = true;
            TransInfo transInfoObj;

            // The descending iterator yields the oldest transaction first. The walk stops at the
            // first transaction with no entry at or before the cut-off, taking the newer ones to
            // have none either.
            Iterator<TransInfo> txnListIterator = transInfoContainer.getDescendingTxnIteratorForJournal(i);

            while (isLongRunningTxn && !snapshotSizeLimitReached && txnListIterator.hasNext()) {
                transInfoObj = txnListIterator.next();
                QueueInfo queueInfoObj = transInfoObj.queueInfoObj;
                isLongRunningTxn = false; // has to be re-verified

                long txnLogEntryMemEstimate = 0;
                int txnNumOldLogRecs = 0;
                long txnOldLogRecsMemoryEstimate = 0;

                queueInfoObj.openForRead();

                while (!snapshotSizeLimitReached) {
                    // Checked for every entry, since reading a large queue from disk can take
                    // long.
                    checkAbortStop();
                    LogEntry txnLogEntry = queueInfoObj.getNextLogEntry();
                    if (txnLogEntry == null) {
                        // end of queue
                        break;
                    }

                    // Entries within a queue are in log order, so the first entry past the cut-off
                    // ends the scan of this transaction.
                    if (cutOffPos.isBefore(txnLogEntry.getCurrentLogPosition())) {
                        break;
                    }

                    // we found an old record
                    isLongRunningTxn = true;
                    txnNumOldLogRecs++;
                    txnLogEntryMemEstimate = txnLogEntry.getMemoryEstimate();
                    txnOldLogRecsMemoryEstimate += txnLogEntryMemEstimate ;
                    totalSnapshotEstimate += txnLogEntryMemEstimate;

                    if (totalSnapshotEstimate > snapshotSizeLimit) {
                        snapshotSizeLimitReached = true;
                    }

                } // while (!snapshotSizeLimitReached)

                queueInfoObj.closeForRead();
                // allow the underlying queue to be re-appended to again
                queueInfoObj.reopenForWrite();
                if (isLongRunningTxn) {
                    currentNumLongRunningTxns++;
                    Trace.traceAlways("Transaction " + transInfoObj.transId.toString() + " has at least " + 
                            txnNumOldLogRecs + " old log records using at least " + 
                            txnOldLogRecsMemoryEstimate + " estimated memory bytes out of " + 
                            transInfoObj.numLogRecs + " log records using " + queueInfoObj.estimatedMemoryBytes + 
                            " bytes for the entire txn");
                }
            }
        }
        // The count replaces the previous one on each call; it is not added to.
        this.numLongRunningTxns = currentNumLongRunningTxns;

        return totalSnapshotEstimate;

    } // getSnapshotEstimatedSize


    /*
     * Tracks whether all entries of the transaction have the same operation and object id.
     */
    protected void updateTxHintInfo(TransInfo transInfoObj, LogEntry entry) {
        if (transInfoObj.opType != 0 && transInfoObj.opType!='B') {
            // check if operation or table is different
            if (transInfoObj.opType == 'x' || transInfoObj.opType == entry.getOperation()) {
                if (transInfoObj.objectId == -1 || transInfoObj.objectId == entry.getObjectId()) {
                	;
                }
                else {
                    // table is different
                    transInfoObj.objectId = -1;
                }
            }
            else {
                transInfoObj.opType = 'x';
            }

        }
        else {
            // capture information
            transInfoObj.opType = entry.getOperation();
            transInfoObj.objectId = entry.getObjectId();
        }
    } // updateTxHintInfo


    /*
     * This method increments the histogram data based on the size of the transaction
     */
    private void incrementHistogramData(long estimatedMemoryBytes) {
        // With a 1024 KB threshold the bounds are 524,288, 1,048,576, 2,097,152, 4,194,304 and
        // 8,388,608 bytes, so a 3,145,728 byte transaction lands in numTxns2XTo4X. With a
        // threshold of 0, every non-empty transaction lands in numTxns8XToInf.
        if (estimatedMemoryBytes <= exemptThresholdHalf) {
            this.numTxns0ToHalfX++;
        }
        else if (estimatedMemoryBytes <= maxMemBytesExemptThreshold) {
            this.numTxnsHalfXToX++;
        }
        else if (estimatedMemoryBytes <= exemptThreshold2x) {
            this.numTxnsXTo2X++;
        }
        else if (estimatedMemoryBytes <= exemptThreshold4x) {
            this.numTxns2XTo4X++;
        }
        else if (estimatedMemoryBytes <= exemptThreshold8x) {
            this.numTxns4XTo8X++;
        }
        else {
            this.numTxns8XToInf++;
        }

    } // incrementHistogramData

    /*
     * Hook for subclasses to check whether a partial transaction is still partial after a new entry.
     */
    protected void determineIfStillPartialTransaction(LogEntry logEntry, TransInfo transInfoObj) {
        return;
    }

    @SuppressWarnings("static-method")
    protected boolean determinePartialTransactionAtStart(LogEntry logEntry) {
        // by default a transaction is a partial transaction
        // if it doesn't start with a begin
        if(logEntry.getOperation() != 'B' ){
            return true;
        }
        else {
            return false;
        }
    }

    @SuppressWarnings("static-method")
    protected boolean shouldImmediatelySkipPartialTransaction() {
        return false; // by default partial transactions are kept
    }

    /**
     * Creates the log entry object to read a serialized entry into; subclasses may override.
     */
    protected LogEntry createEmptyLogEntry() {
        return new LogEntry();
    }

    /**
     * Traces the ids of all open transactions.
     */
    public void traceAllTransactionIds() {

        Trace.traceAlways("All the open transactions in the system are: ");
        for (int i =0; i<transInfoContainer.getNumberOfJournals();i++){

            // traverse all the transactions
            Iterator<TransInfo> txnListIterator = transInfoContainer.getTransactionIteratorForJournal(i);

            while (txnListIterator.hasNext()) {
                TransInfo transInfoObj = txnListIterator.next();
                Trace.traceAlways("\t" + transInfoObj.transId.toString() + " started at " + transInfoObj.firstOpLogPosition.toString());
            }
        }
    }

    /** 
     * Dump information about all of the transactions in the transaction queue.
     */
    public void dumpTxnInfo() {

        Trace.traceAlways("Dumping transaction metadata for each transaction stored in the transaction queues");

        // traverse all the transactions
        for (int i =0; i<transInfoContainer.getNumberOfJournals(); i++){
            Iterator<TransInfo> txnListIterator = transInfoContainer.getTransactionIteratorForJournal(i);
            while (txnListIterator.hasNext()) {
                TransInfo transInfoObj = txnListIterator.next();
                Trace.traceAlways(transInfoObj.toString());
            }
        }
    }

    /**
     * Dump earliest open transaction info.
     */
    public void dumpEarliestOpenTxInfo() throws CdcException {
        LogEntry txnLogEntry = null;
        Trace.traceAlways("Dumping Earliest open transaction info ");
        for (int i =0; i < transInfoContainer.getNumberOfJournals();i++){

            // traverse all the transactions
            Iterator<TransInfo> txnListIterator = transInfoContainer.getDescendingTxnIteratorForJournal(i);

            Trace.traceAlways("Earliest open position info for journal " + 
                    transInfoContainer.getEarliestOpenPosition(i));
            if (txnListIterator.hasNext()) {
                // The descending iterator yields the oldest open transaction first, so only that
                // one is dumped per journal.
                TransInfo transInfoObj = txnListIterator.next();
                if (transInfoObj != null) {
                    Trace.traceAlways(transInfoObj.toString());
                    QueueInfo queueInfoObj = transInfoObj.queueInfoObj;
                    queueInfoObj.openForRead();
                    // get the first log entry
                    txnLogEntry = queueInfoObj.getNextLogEntry();

                    if (txnLogEntry != null) {
                        Trace.traceAlways("Dumping the first log entry: " + txnLogEntry);
                    }

                    queueInfoObj.closeForRead();
                    // allow the underlying queue to be re-appended to again
                    queueInfoObj.reopenForWrite();

                }
            }

        }
    }

    void closeTxnQueues() throws CdcException {
        clearTxnQueues();
        // clearTxnQueues needs the container, so it runs before the reference is dropped.
        this.transInfoContainer = null;
    }


    // Persistence related methods

    public void dropPersistentTxnQueues() throws InternalErrorException {
        try {
            getPersistenceSharedLock();
        }
        catch (StopComponentImmediateAbortException e) {
            ;  // If abort requested while waiting on lock, just continue
        }
        try {
            subTxnPersistence.dropPersistentTxnQueues();
        }
        finally {
            // unlock the shared lock to allow waiting write persistence requests to continue
            TxnQueuesPersistence.readWriteLock.readLock().unlock();
        }
    } // dropPersistentTxnQueues


    /**
     * Deletes the transaction queue database files.
     */
    public static void deleteTxnQueueDbFiles() {
        TxnQueuesPersistence.deleteTxnQueueDbFiles();
    }

    // ------------------------------------------------------------
    /**
     * Clears the transaction queue snapshots.
     */
    public void dropTxnQueueSnapshots()
    throws InternalErrorException {
        this.snapshotTxnPersistence.clearTxnQueueSnapshots();
    }


    /**
     * Deletes the transaction queue snapshot database files.
     */
    public static void deleteTxnQueueSnapshotDbFiles() {
        TxnQueuesSnapShotPersistence.deleteTxnQueueSnapshotDbFiles();
    }

    /*
     * This method persists the transaction queues through the subscription persistence object.
     */
    void persistTransQueues(MultiJournalCurrentPosition lastProcessedPositionContainerView, 
                            MultiJournalCommitPosition lastCommitCommitPositionContainerView,
                            MultiJournalCurrentPosition lastCommitCurrentPositionContainerView) throws CdcException {
        getPersistenceSharedLock();
        try {
            // Persisting takes only the shared lock, so several shared holders can run together,
            // while deleteTxnQueueDbIfEmpty cannot overlap any of them.
            persistTransQueues(lastProcessedPositionContainerView, lastCommitCommitPositionContainerView, lastCommitCurrentPositionContainerView,
                               null, this.subTxnPersistence);
        }
        finally {
            // unlock the shared lock to allow waiting write persistence requests to continue
            TxnQueuesPersistence.readWriteLock.readLock().unlock();
        }

    }

    /*
     * This method persists the transaction queues through the given persistence object.
     */
    void persistTransQueues(MultiJournalCurrentPosition lastProcessedPositionContainerView,
                            MultiJournalCommitPosition lastCommitCommitPositionContainerView,
                            MultiJournalCurrentPosition lastCommitCurrentPositionContainerView,
                            MultiJournalCurrentPosition cutOffCurrentPositionContainerView,
                            TxnQueuesPersistence txqPersistence) throws CdcException {


        String traceString = "last processed position: " + lastProcessedPositionContainerView.toDebugString() + 
            " last commit commit position: " + lastCommitCommitPositionContainerView.toDebugString() +
            " last commit current position: " + lastCommitCurrentPositionContainerView.toDebugString();
        Trace.traceAlways(traceString);

        StopRequestState stopRequestState = null;
        if (myLogParser!=null) {
            stopRequestState = myLogParser.getStopRequestState();
        }

        txqPersistence.persistTransQueues(lastProcessedPositionContainerView, lastCommitCommitPositionContainerView,
                                          lastCommitCurrentPositionContainerView, cutOffCurrentPositionContainerView, 
                                          stopRequestState, transInfoContainer);
    } // persistTransQueues

    /*
     * This method restores the transaction queues from persistence for the given target positions,
     * falling back to the snapshots. Returns the position to continue reading from, or null.
     */
    CurrentPosition continueFromPosition(CommitPosition targetCommitPosition,
                                         CurrentPosition targetCurrentPosition,
                                         RestartPosition targetRestartPosition,
                                         int journalId) throws CdcException {

        String memberValues = "target commit position: " + targetCommitPosition +
            " target current position: " + targetCurrentPosition +
            " journalId: " + journalId;
        Trace.traceAlways(memberValues);

        CurrentPosition logReaderPosition = null;
        getPersistenceSharedLock();
        try {
            logReaderPosition = subTxnPersistence.continueFromPosition(targetCommitPosition, targetCurrentPosition, targetRestartPosition, journalId);
        }
        finally {
            // unlock the shared lock to allow waiting write persistence requests to continue
            TxnQueuesPersistence.readWriteLock.readLock().unlock();
        }

        // if no continue position found check the snapshot txn queues
        if (null == logReaderPosition) {
            // snapshotTxnPersistence exists only when snapshots are enabled, so without them a
            // null result stands.
            if (snapshotTxnPersistence != null) {
                logReaderPosition =
                    snapshotTxnPersistence.continueFromPosition(targetCommitPosition, targetCurrentPosition, targetRestartPosition, journalId);
            }
        }
        return logReaderPosition;

    } //continueFromPosition


    void deleteTxnQueueDbIfEmpty()
    {
        // only done if the exclusive lock is available right away
        if (TxnQueuesPersistence.readWriteLock.writeLock().tryLock()) {
            try {
                subTxnPersistence.deleteTxnQueueDbIfEmpty();
            }
            finally {
                TxnQueuesPersistence.readWriteLock.writeLock().unlock();
            }
        }
    }


    /**
     * Returns the current position of the last processed entry
     * @return the last processed entry
     */
    public MultiJournalCurrentPosition getLastProcessedPosition() throws CdcException
    {

        MultiJournalCurrentPosition lastProcessedPosition = null;
        try {
            getPersistenceSharedLock();
        }
        catch (StopComponentImmediateAbortException e) {
            ; // If abort requested while waiting on lock, just continue
        }

        try {
            lastProcessedPosition = subTxnPersistence.getLastProcessedPosition();
        }
        finally {
            // unlock the shared lock to allow waiting write persistence requests to continue
            TxnQueuesPersistence.readWriteLock.readLock().unlock();
        }
        return lastProcessedPosition;
    }


    /**
     * Dumps the transaction queues
     *
     */
    public void dumpTxnQueues(TxnQueuesPersistence txqPersistence)
    {
        if(null != txqPersistence) {
            txqPersistence.dumpTxnQueues();
        }
        else {
            try {
                getPersistenceSharedLock();
            }
            catch (StopComponentImmediateAbortException e) {
                ; // If abort requested while waiting on lock, just continue
            }

            try {
                subTxnPersistence.dumpTxnQueues();
            }
            finally {
                // unlock the shared lock to allow waiting write persistence requests to continue
                TxnQueuesPersistence.readWriteLock.readLock().unlock();
            }
        }
    }


    /**
     * Sets whether raw bytes are printed when dumping
     */
    public void setPrintRawBytes(boolean value)
    {
        this.subTxnPersistence.setPrintRawBytes(value);
    }


    /**
     *  These functions manipulate uncommitted user transactions
     */
    public void putObjectIdIntoUncommittedAddedObjectIdQueues(TransactionId txid,
                                                              ObjectId objectId) {
        // add the object id to a Set object inside the map
        HashSet<ObjectId> listOfObjectIds = uncommittedAddedObjectIds.get(txid);
        // A new set only reaches the map through the put below; for an existing set the put
        // changes nothing. Adding the same object id twice for one transaction trips the
        // assertion.
        if (listOfObjectIds == null) {
            listOfObjectIds = new HashSet<ObjectId>();
        }
        boolean entryAdded = listOfObjectIds.add(objectId);
        assert entryAdded : "ObjectId " + objectId +
            " for transaction " + txid + " has already been found in uncommittedAddedObjectIds";
        uncommittedAddedObjectIds.put(txid, listOfObjectIds);
    }

    public void putObjectIdIntoUncommittedDeletedObjectIdQueues(TransactionId txid,
                                                                ObjectId objectId) {
        // add the object id to a Set object inside the map
        HashSet<ObjectId> listOfObjectIds = uncommittedRemovedObjectIds.get(txid);
        if (listOfObjectIds == null) {
            listOfObjectIds = new HashSet<ObjectId>();
        }
        boolean entryAdded = listOfObjectIds.add(objectId);
        assert entryAdded : "ObjectId " + objectId +
            " for transaction " + txid + " has already been found in uncommittedRemovedObjectIds";
        uncommittedRemovedObjectIds.put(txid, listOfObjectIds);
    }


    /** Removes an object id from the uncommitted added object ids of the transaction
     *
     * @param txid Transaction id
     * @param objectId ObjectId to remove
     *
     * @return true if present, false otherwise
     */
    public boolean removeObjectIdFromUncommittedAddedObjectIdQueues(TransactionId txid, ObjectId objectId) {
        HashSet<ObjectId> listOfObjectIds = uncommittedAddedObjectIds.get(txid);
        if (listOfObjectIds != null) {
            return listOfObjectIds.remove(objectId);
        }
        return false;
    }

    /** Removes an object id from the uncommitted removed object ids of the transaction
     *
     * @param txid Transaction id
     * @param objectId ObjectId to remove
     *
     * @return true if present, false otherwise
     */
    public boolean removeObjectIdFromUncommittedDeletedObjectIdQueues(TransactionId txid, ObjectId objectId) {
        HashSet<ObjectId> listOfObjectIds = uncommittedRemovedObjectIds.get(txid);
        if (listOfObjectIds != null) {
            return listOfObjectIds.remove(objectId);
        }
        return false;
    }


    /** 
     * Returns true if there are any current uncommitted transactions for an add
     *
     * @return true if there are any uncommitted transactions, false otherwise
     */
    public boolean hasUncommittedAddedObjectIds() {
        // A transaction whose last object id was removed keeps an empty set in the map, so this
        // stays true until discardTransaction removes the key.
        return (this.uncommittedAddedObjectIds.size() > 0) ? true : false;
    }


    /** 
     * Returns true if there are any current uncommitted transactions for a remove
     *
     * @return true if there are any uncommitted transactions, false otherwise
     */
    public boolean hasUncommittedRemovedObjectIds() {
        return (this.uncommittedRemovedObjectIds.size() > 0) ? true : false;
    }



    /** 
     * Coalesces the current committed table in scope with the scope
     * of uncommitted created objectIds.
     * Returns the coalesced set
     *
     * @param inScopeSet Current committed in scope set
     *
     * @return Coalesced set
     */
    public HashSet<ObjectId> processUncommittedAddedObjectIdsForReader(HashSet<ObjectId> inScopeSet) {
        // copy current set of objectids
        HashSet<ObjectId> inScopeSetCopy = new HashSet<ObjectId>();
        // The result is a new set; neither the argument nor the stored sets change.
        inScopeSetCopy.addAll(inScopeSet);

        // copy all uncommited objectids to finish coalesce process
        Collection<HashSet<ObjectId> > uncommittedObjectIdsForTxnEntries = uncommittedAddedObjectIds.values();
        for (HashSet<ObjectId> uncommittedObjectIdsForTxn : uncommittedObjectIdsForTxnEntries) {
            inScopeSetCopy.addAll(uncommittedObjectIdsForTxn);
        }
        
        return inScopeSetCopy;
    }


    /** 
     * Removes any objects currently uncommitted or deleted
     * from the current scope of in scope objects
     *
     * @param inScopeSet Current committed in scope set
     *
     * @return Coalesced set
     */
    public HashSet<ObjectId> processUncommittedRemovedObjectIdsForReader(HashSet<ObjectId> inScopeSet) {

        // take copy of existing in scope set 
        HashSet<ObjectId> inScopeSetCopy = new HashSet<ObjectId>();
        inScopeSetCopy.addAll(inScopeSet);

        // Removals from every open transaction apply, whichever transaction added the object id.
        Set<Map.Entry<TransactionId, HashSet<ObjectId>>> entrySet = uncommittedRemovedObjectIds.entrySet();
        for (Map.Entry<TransactionId, HashSet<ObjectId>> entry : entrySet) {
            HashSet<ObjectId> uncommittedObjectIdsForTxn = entry.getValue();
            inScopeSetCopy.removeAll(uncommittedObjectIdsForTxn);
        }

        return inScopeSetCopy;
    }




    /* The following methods are used by the persistence of the transaction queues and may be
     * overridden by products that store additional information.
     */

    protected List<String> getPersistentTableNames(TxnQueuesPersistence txqPersistence) {
        return txqPersistence.getPersistentTableNames();
    }

    protected List<String> getPersistentTableNameSuffixes(TxnQueuesPersistence txqPersistence) {
        return txqPersistence.getPersistentTableNameSuffixes();
    }


    /*
     * Hook to create additional persistent tables; the default creates none.
     */
    @SuppressWarnings("static-method")
    protected boolean createAdditionalTables(TxnQueuesPersistence txqPersistenceConnection)
    throws SQLException {
        return false;
    }

    /*
     * Hook to persist additional tables; the default does nothing.
     */
    @SuppressWarnings("static-method")
    protected void persistAdditionalTables(TxnQueuesPersistence txqPersistence)
    throws SQLException {
        return;
    }

    /*
     * Hook to load additional tables; the default does nothing.
     */
    @SuppressWarnings("static-method")
    protected void loadAdditionalTables(TxnQueuesPersistence txqPersistence)
    throws SQLException {
        return;
    }


    /*
     * Creates a log entry from a row of the persisted transaction queue
     */
    @SuppressWarnings("static-method")
    protected LogEntry createLogEntry(TransactionId txIdValue, CurrentPosition currentPosition, CurrentPosition prevPosition,
                                      DbTableName dbTableName, ResultSet allTxnsResultSet) throws SQLException {
        // Column positions 4, 5, 8, 9, 10 and 11 follow the column order of the result set passed
        // in; a subclass that changes the select statement must keep them in step or override this
        // method.
        return new LogEntry(txIdValue, currentPosition, prevPosition,
                            allTxnsResultSet.getString(4).charAt(0), 
                            allTxnsResultSet.getLong(5), 
                            dbTableName, allTxnsResultSet.getBytes(8),
                            allTxnsResultSet.getLong(9), allTxnsResultSet.getString(10), allTxnsResultSet.getInt(11));
    }

    /*
     * SQL statements used for the persisted transaction queue
     */

    protected String getStmtStringInsert() throws SQLException {
        return this.sqlStatements.get("INSERT_TX_QUEUE");
    }

    protected String getStmtStringSelect() throws SQLException {
        return this.sqlStatements.get("SELECT_TX_QUEUE");
    }

    protected String getStmtStringCreate() {
        return this.sqlStatements.get("CREATE_TX_QUEUE");
    }

    /*
     * Hook to set additional fields of the insert statement; the default does nothing.
     */
    @SuppressWarnings("static-method")
    protected void setAdditionalInsertFields(PreparedStatement prepStmt, LogEntry logEntry) throws SQLException{
        return;
    }


    protected boolean hasAnyTransactionsForJournal(int journalId) {
        return this.transInfoContainer.hasAnyTransactionsForJournal(journalId);
    }

    /**
     * Restore a transaction from persistence.
     * @param journalId the ID of the journal
     * @param transactionId the ID of the transaction
     * @param transaction the transaction to restore
     */
    protected void restoreTransactionFromPersistence(int journalId, TransactionId transactionId, TransInfo transaction) {
        // The TransInfo is put in directly and createTransInfo is bypassed, so the earliest open
        // position is not set here.
        this.transInfoContainer.put(journalId, transactionId, transaction);
    }


    private void checkAbortStop() throws StopComponentImmediateAbortException {
        if ((myLogParser != null) && myLogParser.getStopRequestState().isAbortStopRequested()) {
            throw new StopComponentImmediateAbortException();
        }
    }

    private void getPersistenceSharedLock() throws  StopComponentImmediateAbortException {
        boolean gotSharedLock = false;
        boolean wasInterrupted = false;
        try {
            // The wait is split into timed tries, so an abort stop requested in the meantime ends
            // it with StopComponentImmediateAbortException.
            while (gotSharedLock==false) {
                try {
                    // Obtain the read lock 
                    if (TxnQueuesPersistence.readWriteLock.readLock().tryLock(BLOCKING_CALL_TIMEOUT_IN_MILLISECONDS,
                                                                              TimeUnit.MILLISECONDS)) {
                        gotSharedLock = true;
                    }
                    else {
                        // check abort stop and abort if requested.
                        checkAbortStop();
                    }
                }
                catch (InterruptedException e) {
                    // keep waiting for the lock; the interrupt status is restored afterwards
                    wasInterrupted = true;
                    checkAbortStop();
                }
            }
        }
        finally {
            if (wasInterrupted) {
                Thread.currentThread().interrupt();
            }
        }

    }


    /**
     * Hook for subclasses to validate the format of a current position; the default accepts all.
     */
    protected boolean validateCurrentPositionFormat(int journalId, CurrentPosition curPosToValidate) {
        return true;
    }

    /** 
     * Returns the oldest read snapshot id of the snapshot persistence.
     * 
     * @return the snapshot id
     */
    public long getOldestReadSnapshotId() {
        return this.snapshotTxnPersistence.getOldestReadSnapshotId();
    }

}
