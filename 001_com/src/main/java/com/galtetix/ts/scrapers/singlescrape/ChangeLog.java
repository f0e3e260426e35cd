package com.galtetix.ts.scrapers.singlescrape;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.SrcHeadOfChangeLog;
import com.galtetix.ts.metadata.generated.SrcSharedScrapeParticipants;
import com.galtetix.ts.metadata.model.SrcHeadOfChangeLogModel;
import com.galtetix.ts.metadata.model.SrcSharedScrapeParticipantsModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.scrapers.operations.DatabaseOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkTracker;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.StopRequestQuery;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

/**
 * Singleton staging store for shared scrape. Operations collect in a buffer block, which moves
 * into a list of consecutively numbered blocks. Complete blocks may be spilled to block files, and
 * persistToDisk describes the list in a checksummed metadata file so that it can be reloaded.
 */
@TsStatisticProvider
public class ChangeLog
{
    // This is the distinct version number. Whenever the on disk format of the
    // change log is changed then we need to bump up the version
    public static final int CURRENT_CHANGELOG_FORMAT_VERSION = 10;

    /**
     * Written after the format version in the metadata file; any other value makes readFromDisk
     * discard the store.
     */
    public static final int STAGING_STORE_VALID              = 1;

    public static final int STAGING_STORE_INVALID            = 0;

    public static final String DECODED_FILE_NAME = "stagingstore.txt";

    // Cleanup bookmark sub id values
    // -1 -> invalid (not yet computed)
    private static final int INVALID_CLEANUP_SUB_ID = -1;

    // -2 -> only subs running shared scrape with optimistic cleanup were found
    private static final int OPTIMISTIC_CLEANUP_SUB_ID = -2;

    // When blocks are written to disk they are stored in separate files. These
    // files will look like block<block number>.ss
    public static final String FILE_NAME_PREFIX    = "block";
    public static final String FILE_NAME_SUFFIX    = ".ss";

    // This is the name of the metadata file which defines the scrape position
    // of each sub in the change log and possibly other related information
    public static final String META_FILE_NAME      = "ss" + FILE_NAME_SUFFIX;

    /**
     * Built once at class load and ending in a separator, so file names are appended directly.
     */
    protected static final String DIRECTORY             = TSUtils.getInstanceDir() + File.separator
            + TsProperties.getChangeLogDirectory() + File.separator;

    // The size of change log blocks, in bytes
    protected static final long BLOCK_SIZE_IN_BYTES = (long) TsProperties.getChangeLogBlockSizeMb()
            * 1048576L;

    protected static final int OUT_BUFFER_SIZE_INCREMENT = 1000;

    // These fields implement the singleton
    private static final Object SingletonLock = new Object();
    /**
     * Set once under SingletonLock; getInstance reads it without the lock.
     */
    private static ChangeLog instance = null;

    /**
     * Reused for every metadata write and cleared before each use.
     */
    private ByteArrayDecoderBE outputBuffer = ByteArrayDecoderBE.allocateBE(OUT_BUFFER_SIZE_INCREMENT);

    private final SingleScrapeComponent sharedScrapeComponent;

    private int maxChangeLogMemoryPercent;    // as a percentage to help provide
                                             // "M = max percent of total memory
                                             // used for SingleScrape SStore"
                                             // functionality
    private int maxNumInMemoryBlocks = -1;    // -1 means the memory percentage
                                             // limit is used instead

    private boolean parserTooFarAhead = false;

    private boolean checkParserTooFarAhead = false;

    /**
     * Holds the sub chosen by calculateCleanupBookmark, or one of the two sentinels above.
     */
    private int cleanupBookmarkSubId = INVALID_CLEANUP_SUB_ID;

    private static final int STORAGE_COEFFICIENT = TsProperties.getStagingStoreStorageCoefficient();

    // Disk space, in bytes, reserved for in-flight data
    private static final long DISK_RESERVED_FOR_INFLIGHT_DATA = TsProperties.getStagingStoreReserveMb() * 1024L * 1024L;

    /**
     * Disk space reserved per block, scaled by the storage coefficient percentage. Example: 64 MB
     * blocks with a coefficient of 150 reserve 96 MB each.
     */
    private static long BLOCK_DISK_SPACE = (BLOCK_SIZE_IN_BYTES * STORAGE_COEFFICIENT) / 100;

    private long diskQuotaGb = TsProperties.getStagingStoreDiskQuotaGb() * 1024L * 1024L * 1024L;

    private long diskQuotaMb = TsProperties.getStagingStoreDiskQuotaMb() * 1024L * 1024L;

    /**
     * Starts at the GB setting; the constructor and processPropertyChange keep it at the smaller
     * of the two. Example: 10 GB and 5,000 MB give 5,242,880,000 bytes.
     */
    private long diskQuota = diskQuotaGb;

    /**
     * When false, chooseBlockToSpill returns null, so memory pressure is counted as stolen blocks
     * instead of spills.
     */
    private boolean diskWritesAllowed = TsProperties.getStagingStoreDiskWritesAllowed(); // true means the thread can use the disk
                                      // for storing change log blocks

    private final boolean independentSubsAllowed = TsProperties.getStagingStoreCanRunIndependently();

    private boolean subJoinsIfAhead = TsProperties.getStagingStoreJoinIfAhead(); // true means a sub ahead of the change
                                    // log may still join the sharedscrape group

    private boolean optimisticCleanup = TsProperties.getStagingStoreOptimisticCleanup(); // true means to use optimistic cleanup
                                      // (ignore subs running shared scrape when
                                      // doing cleanup)

    private boolean dumpTxnQueueMetadata = TsProperties.getStagingStoreDumpTxnQueueMetadata(); // true means to dump the
                                         // TransactionQueues metadata

    private boolean diskSpaceQuotaExceeded = false;

    /**
     * Bytes held in block files and the metadata file, as tracked by incDiskUsage and
     * decDiskUsage.
     */
    @TsStatistic
    public volatile long diskUsage = 0L;

    @TsStatistic
    public volatile long PhysicalBytesRead = 0L; // bytes that were actually read
                                           // into change log blocks

    @TsStatistic
    public volatile long PhysicalBytesWritten = 0L; // bytes that were actually
                                              // written from change log blocks
                                              // to disk

    protected boolean outOfDiskSpace = false; // true means a disk write has failed

    private boolean outOfDiskSpaceOrMemory = false; // true means a block could not be
                                            // spilled while memory was low

    private final SourceOperation[] restartSourceOpArray = new SourceOperation[ScrapedJournals.getScrapedJournals()
            .getNumJournals()];

    /**
     * Restart bookmarks per journal. Pending operations from transferred blocks are folded in by
     * updateRestartBookmarkContainer.
     */
    private final MultiJournalBookmarkContainer restartBookmarkContainer = new MultiJournalBookmarkContainer();

    private TransactionContextOperation currentTxnContextOp = null;

    /**
     * Scrape timestamp of the last DatabaseOperation added; getLatestTimestamp reads it as
     * milliseconds.
     */
    private long latestTimestamp;

    /**
     * Bookmarks of the oldest data still held; all invalid means the initial state.
     */
    private final MultiJournalBookmarkContainer validFromContainer = new MultiJournalBookmarkContainer();

    private MultiJournalBookmark lastCleanupBookmark = null;

    private volatile boolean isCorrupt = false;

    /**
     * Thrown once by transferBufferBlock, then cleared.
     */
    private ChangeLogException corruptException = null;

    private List<ChangeLogBlock> blockList = null;

    /**
     * May share its block number with an incomplete latest block; on transfer its operations are
     * merged into that block.
     */
    private ChangeLogBlock bufferBlock = null;

    private boolean allowCleanUp = true;

    private MemoryManager globalMemoryMgr = null;

    /**
     * Keyed by subscription name. pointerMap holds reading pointers and pointerWaitMap holds
     * pointers waiting for data.
     */
    private Map<String,ChangeLogPointer> pointerMap;
    private Map<String,ChangeLogPointer> pointerWaitMap;

    /**
     * -1 while no block is being read.
     */
    public volatile long oldestReadBlockNum = -1L;

    @TsStatistic
    public volatile long numTotalBytes = 0L; // the total estimate of the change
                                            // log

    @TsStatistic
    public volatile int numInMemoryBlocks = 0; // the estimate of current
                                                                       // in-memory
                                                                       // change
                                                                       // log
                                                                       // blocks

    public volatile int numInMemoryBlocksOnDisk = 0;

    @TsStatistic
    public volatile long numInMemoryBytes = 0L; // the estimate of current
                                                // in-memory change log blocks

    @TsStatistic
    public volatile long numStolenMemoryBlocks = 0L; // the estimate of current
                                                    // in-memory change log
                                                    // blocks that single
                                                    // scrape tried to release
                                                    // but couldn't

    public volatile long numInMemoryBlocksReadded = 0L; // the estimate of
                                                       // current in-memory
                                                       // change log blocks that
                                                       // were added (back) into
                                                       // memory

    @TsStatistic
    public volatile long numBlocks = 0L; // the total number of change log
                                        // blocks that have been added

    @TsStatistic
    public volatile long numBlocksOlderThanOldestReadBlock = 0L; // the number
                                                                // of blocks
                                                                // that are
                                                                // older than
                                                                // oldestReadBlockNum

    @TsStatistic
    public volatile long numBlocksWrittenToDisk = 0L; // the total number of change
                                                // log blocks that have been
                                                // written to disk

    @TsStatistic
    public volatile long numBlocksReadFromDisk = 0L; // the total number of change
                                               // log blocks that have been read
                                               // from disk

    public volatile long numBlocksReturnedToDisk = 0L; // the total number of change
                                                 // log blocks that have been
                                                 // written to disk (but not
                                                 // read from disk)

    public volatile long numBlocksAdded = 0L; // the total number of change log
                                        // blocks added

    public volatile long numBlocksRemoved = 0L; // the total number of change log
                                          // blocks removed

    public volatile long cleanStoreCount = 0L; // the total number of cleanStore
                                         // calls

    private final ScrapedTableContextVersionCache scrapedTableContextCache = new ScrapedTableContextVersionCache();

    /**
     * Creates the change log, making sure its directory exists and reading any
     * previously stored change log back from disk.
     */
    private ChangeLog(SingleScrapeComponent sharedScrapeComponent)
    {
        // Order matters: initialize() creates the block list and buffer block that readFromDisk
        // fills. The disk quota is set to the smaller of the GB and MB settings only afterwards.
        this.sharedScrapeComponent = sharedScrapeComponent;
        // Obtain instance of the global memory manager.
        globalMemoryMgr = MemoryManager.getMemoryManager();

        // Make sure the directory exists
        File DIR = new File(DIRECTORY);
        if (!(DIR.exists()))
        {
            FileAction mkdirAttempt = new FileAction(DIR);
            mkdirAttempt.mkdirs();
        }

        initialize();
        readFromDisk();

        if (diskQuotaMb < diskQuotaGb)
        {
            diskQuota = diskQuotaMb;
        }
        else
        {
            diskQuota = diskQuotaGb;
        }
    }

    /**
     * Reached only through createChangeLogDumpInstance. With no shared scrape component,
     * initRestartBookmark skips the metadata tables, and nothing is read from disk here.
     */
    private ChangeLog()
    {
        // Constructor used for dumping the staging store contents.
        this.sharedScrapeComponent = null;
        // Obtain instance of the global memory manager.
        globalMemoryMgr = MemoryManager.getMemoryManager();

        initialize();
    }

    /**
     * The first call creates the single instance; later calls return it and ignore the argument.
     * The dump instance uses the same slot, so whichever instance is created first is returned by
     * both methods.
     */
    static ChangeLog createInstance(SingleScrapeComponent sharedScrapeComponent)
    {
        synchronized (SingletonLock)
        {
            if (instance == null)
            {
                instance = new ChangeLog(sharedScrapeComponent);
            }
        }
        return instance;
    }

    static ChangeLog createChangeLogDumpInstance()
    {
        synchronized (SingletonLock)
        {
            if (instance == null)
            {
                instance = new ChangeLog();
            }
        }
        return instance;
    }

    /**
     * Reads the instance without taking SingletonLock, and fails through Necessity when no
     * instance exists.
     */
    public static ChangeLog getInstance()
    {
        // If there is no instance of change log allocated, major problems will
        // happen so a necessity exception should be thrown
        if (instance == null)
        {
            String errorString = "The shared scrape change log instance was never created!";
            Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[]
            { errorString }));
        }
        return instance;
    }

    /**
     * Resets the in-memory state; both constructors and clear() call it. maxNumInMemoryBlocks is
     * only overwritten when a memory size in MB is configured.
     */
    void initialize()
    {
        // Clear the buffer
        outputBuffer.clear();

        diskSpaceQuotaExceeded = false;
        diskUsage = 0L;
        outOfDiskSpace = false;
        outOfDiskSpaceOrMemory = false;
        parserTooFarAhead = false;
        checkParserTooFarAhead = false;
        cleanupBookmarkSubId = INVALID_CLEANUP_SUB_ID;
        Arrays.fill(restartSourceOpArray, null);
        // The restart bookmarks are loaded only while the container is empty, so a later
        // initialize() from clear() keeps them.
        initRestartBookmark();
        validFromContainer.setAllTo(JournalBookmark.getInvalidBookmark());
        lastCleanupBookmark = MultiJournalBookmark.getInvalidMultiJournalBookmark();
        currentTxnContextOp = null;
        latestTimestamp = 0L;
        isCorrupt = false;

        // Allocate the set of change log pointers in the change log, one for
        // each running sub
        pointerMap = new HashMap<String,ChangeLogPointer>();
        pointerWaitMap = new HashMap<String,ChangeLogPointer>();

        // There are no read pointers so the oldest read block number must be
        // set to -1
        oldestReadBlockNum = -1L;

        // Create the list of blocks to be empty since we are in the initial
        // state
        blockList = new ArrayList<ChangeLogBlock>(100);

        // Set up a buffer change log block to accept sub operations until one
        // change log block is ready to be placed in the blockList
        bufferBlock = new ChangeLogBlock(0L, this);

        // Set the number of blocks to be 0
        numTotalBytes = 0L;
        numInMemoryBlocks = 0;
        numInMemoryBlocksOnDisk = 0;
        setNumInMemoryBytes(0L);
        numStolenMemoryBlocks = 0L;

        maxChangeLogMemoryPercent = TsProperties.getChangeLogGlobalMemoryPercent();

        int maxChangeLogMemoryMb = TsProperties.getChangeLogMemoryMb();
        if (maxChangeLogMemoryMb != -1)
        {
            // Example: 512 MB with 64 MB blocks allows 8 blocks. The division truncates, so 100 MB
            // allows 1.
            maxNumInMemoryBlocks = (int) (maxChangeLogMemoryMb * 1024L * 1024L / BLOCK_SIZE_IN_BYTES);
        }

        numBlocks = 0L;
        numBlocksOlderThanOldestReadBlock = 0L;
        resetPerformanceStats();
    }

    // Delete all staging store and transaction queues related files
    public static void deleteStagingStoreAndTransQueue()
    {
        //
        // Clean up the block files
        //
        File stagingStoreDir = new File(DIRECTORY);
        // Only block files accepted by ValidBlockFileFilter, plus the metadata file, are deleted.
        // When the directory cannot be listed, the transaction queue files are left in place as
        // well.
        if (stagingStoreDir.exists())
        {
            File[] tmpFileList = stagingStoreDir.listFiles(new ValidBlockFileFilter());
            if (tmpFileList == null)
            {
                Trace.traceAlways(stagingStoreDir.getAbsolutePath() + " is not a directory or IO occurred");
                return;
            }
            for (int i = 0; i < tmpFileList.length; i++)
            {
                File curFile = tmpFileList[i].getAbsoluteFile();

                // Delete the file
                FileAction deleteAttempt = new FileAction(curFile);
                deleteAttempt.delete();
            }
            //
            // Delete the metadata file
            //
            File metadataFile = new File(stagingStoreDir, META_FILE_NAME);
            if (metadataFile.exists())
            {
                FileAction deleteAttempt = new FileAction(metadataFile);
                deleteAttempt.delete();
            }
        }
        // Delete transaction queues related files
        TransactionQueues.deleteTxnQueueDbFiles();
        TransactionQueues.deleteTxnQueueSnapshotDbFiles();

    }

    // Initializes the restart bookmark from the metadata tables if required.
    private void initRestartBookmark()
    {
        // if no dynamic rule sets are present and there is no history
        // maintenance then do not
        // create head of change log and shared scrape participants databases.
        // if dbs are already present then delete them.
        if (restartBookmarkContainer.isEmpty() && sharedScrapeComponent != null)
        {
            // The restart bookmarks come from the metadata tables only when DDL scraping with
            // dynamic rule sets, or history maintenance, needs them; otherwise the stored rows are
            // deleted.
            restartBookmarkContainer.setAllTo(JournalBookmark.getInvalidBookmark());
            // If source supports scraping of DDL statements or requires
            // history maintenance, these bookmarks might be needed for
            // recovery when objects are added dynamically.

            if ((TsEnvironment.getEnvironment().supportsDdlScraping() && !sharedScrapeComponent.getRules()
                    .getDynamicRuleSets().isEmpty())
                    || TsEnvironment.getEnvironment().requiresHistoryMaintenance())
            {
                try
                {
                    // read restart bookmark information from the head of
                    // change log table first.
                    for (SrcHeadOfChangeLog row : SrcHeadOfChangeLogModel.query())
                    {
                        restartBookmarkContainer.setJournalBookmark(row.getJournalId(),
                                JournalBookmark.parseBookmark(row.getJournalBookmark()));
                    }

                    // check if there are any entries in the shared scrape
                    // participants table
                    // if entries are there then there very well may be sub
                    // bookmarks which occur later in the change
                    // log from restart position.
                    ArrayList<SrcSharedScrapeParticipants> participatingSubscriptions = SrcSharedScrapeParticipantsModel
                            .queryAllParticipants();
                    // No participants means there is nothing to merge; the head of change log
                    // bookmarks are used as read.
                    if (participatingSubscriptions.size() == 0)
                    {
                        return;
                    }
                    recoverRestartBookmarkAfterCrash(participatingSubscriptions);
                }
                catch (CdcBookmarkFormatException cbfe)
                {
                    // A stored bookmark that cannot be parsed is fatal.
                    throw new NecessityException(cbfe);
                }
            }
            else
            {
                if (SrcHeadOfChangeLogModel.query().size() != 0)
                {
                    SrcSharedScrapeParticipantsModel.deleteAllParticipants();
                    SrcHeadOfChangeLogModel.delete();
                }
            }
        }
    }

    /**
     * For each journal, keeps the latest valid bookmark among all participants and the stored
     * head. It then replaces the stored rows with the result, so the merge is not repeated.
     * Example: a head at position A and a participant at a later position B on the same journal
     * give B.
     */
    private void recoverRestartBookmarkAfterCrash(ArrayList<SrcSharedScrapeParticipants> participatingSubscriptions)
    {
        // Reused for every participant; null entries are skipped.
        MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();

        // The bookmarks of all participating subscriptions are compared and
        // the latest bookmark of each journal is kept as restart bookmark.

        for (SrcSharedScrapeParticipants subscription : participatingSubscriptions)
        {
            int subscriptionId = subscription.getSubscriptionId();
            EarliestBookmarkTracker.getInstance().fillEarliestBookmarkForSubscription(subscriptionId,
                    tempBookmarkContainer);

            // update restartBookmarkContainer as per change log and all database
            // container.
            for (int journalId = 0; journalId < restartBookmarkContainer.getSize(); journalId++)
            {

                JournalBookmark subBookmarkForThisJournal = tempBookmarkContainer.getJournalBookmark(journalId);
                if (subBookmarkForThisJournal == null)
                {
                    continue;
                }
                if (subBookmarkForThisJournal.isValid()
                        && (!restartBookmarkContainer.getJournalBookmark(journalId).isValid() || subBookmarkForThisJournal
                                .isOperationAfter(restartBookmarkContainer.getJournalBookmark(journalId))))
                {
                    restartBookmarkContainer.setJournalBookmark(journalId, subBookmarkForThisJournal);
                }
            }
        }
        //
        // these bookmark entries are no longer needed.
        //
        SrcSharedScrapeParticipantsModel.deleteAllParticipants();
        SrcHeadOfChangeLogModel.saveBookmark(restartBookmarkContainer.getView());

    }

    void resetPerformanceStats()
    {
        // Reset performance statistics
        numBlocksWrittenToDisk = 0L;
        numBlocksReadFromDisk = 0L;
        numBlocksReturnedToDisk = 0L;
        numBlocksAdded = 0L;
        numBlocksRemoved = 0L;
        cleanStoreCount = 0L;
    }

    boolean getIndependentSubsAllowed()
    {
        return independentSubsAllowed;
    }

    boolean getDumpTxnQueueMetadata()
    {
        return dumpTxnQueueMetadata;
    }

    boolean getOptimisticCleanup()
    {
        return optimisticCleanup;
    }

    public boolean isCorrupt()
    {
        return isCorrupt;
    }

    void setIsCorrupt(boolean value)
    {
        isCorrupt = value;
    }

    void setCorruptionException(ChangeLogException cle)
    {
        corruptException = cle;
    }

    MultiJournalBookmark getLastCleanupBookmark()
    {
        return lastCleanupBookmark;
    }

    boolean allEligibleSubsRunningWithOptimisticCleanup()
    {
        if (this.cleanupBookmarkSubId == OPTIMISTIC_CLEANUP_SUB_ID)
        {
            return true;
        }
        return false;
    }

    void setLastCleanupBookmark(MultiJournalBookmark latestCleanupBookmark)
    {
        lastCleanupBookmark = latestCleanupBookmark;
    }

    /**
     * Counts reading and waiting pointers together.
     */
    synchronized int getNumRunningSubs()
    {
        return pointerMap.size() + pointerWaitMap.size();
    }

    ByteArrayDecoderBE getOutputBuffer()
    {
        return outputBuffer;
    }

    void setMaxNumInMemoryBlocks(int value)
    {
        maxNumInMemoryBlocks = value;
    }

    void incNumTotalBytes(long bytesRequiredForBlockOps)
    {
        numTotalBytes += bytesRequiredForBlockOps;
    }

    void decNumTotalBytes(long bytesRequiredForBlockOps)
    {
        numTotalBytes -= bytesRequiredForBlockOps;
    }

    void setNumInMemoryBytes(long value)
    {
        numInMemoryBytes = value;
    }

    void incNumInMemoryBlocks()
    {
        numInMemoryBlocks++;
    }

    void decNumInMemoryBlocks()
    {
        numInMemoryBlocks--;
    }

    /**
     * Reserves room for one more in-memory block. It returns true when the block and byte
     * estimates grew. It returns false when a complete block was chosen for spilling instead; the
     * incoming block then reuses that slot and the estimates stay as they were. The lock is
     * released around the spill, so the disk write happens outside it.
     */
    boolean incNumInMemoryBytes(long bytesRequiredForBlockEntries)
    {
        // Returns true if the memory usage estimate was increased, false if a
        // block was spilled to disk instead
        boolean memoryUsageIncreased = true;
        ChangeLogBlock blockToSpill = null;
        boolean success = false;
        while (!success)
        {
            synchronized (this)
            {
                // A value of -1 selects the percentage limit. Any other value caps the block count
                // and leaves the global memory manager untouched.
                if (maxNumInMemoryBlocks != -1)
                {
                    //Enforce the block limit (instead of the memory limit)
                    //Selects a block to spill (if required) based on the block limit.
                    if (numInMemoryBlocks + 1 > maxNumInMemoryBlocks)
                    {
                        blockToSpill = chooseBlockToSpill();
                        if (blockToSpill != null)
                        {
                            memoryUsageIncreased = false;
                        }
                        else
                        {
                            // No block could be chosen, so the block is counted anyway and
                            // recorded as stolen. waitForDiskSpace and enforceSizeLimits react
                            // once more than one block is stolen.
                            numStolenMemoryBlocks++;
                        }
                    }
                }
                else
                {
                    //Enforce the P% of max memory limit (instead of number of blocks)
                    long maxNumInMemoryBytes = ((long) maxChangeLogMemoryPercent * globalMemoryMgr
                            .getMaxNumInMemoryGlobalBytes()) / 100;
                    //Make sure adding the size of the block to the in memory 
                    //block count will not exceed the max
                    if ((numInMemoryBytes + bytesRequiredForBlockEntries) > maxNumInMemoryBytes
                            || !globalMemoryMgr.incNumInMemoryGlobalBytes(bytesRequiredForBlockEntries))
                    {
                        //Exceeded the max percent of memory, so
                        //retreive a block to spill.
                        blockToSpill = chooseBlockToSpill();
                        // Because of the short-circuit above, the global manager is asked for
                        // bytes only while the local percentage limit still has room. Example: 30
                        // percent of a 4 GB global maximum allows 1,288,490,188 bytes.
                        if (blockToSpill != null)
                        {
                            memoryUsageIncreased = false;
                        }
                        else
                        {
                            numStolenMemoryBlocks++;
                        }
                    }
                }
                // When a spill was chosen, the incoming block takes the spilled block's slot, so
                // neither counter moves.
                if (memoryUsageIncreased)
                {
                    incNumInMemoryBlocks();
                    numInMemoryBytes += bytesRequiredForBlockEntries;
                }
            }
            if (blockToSpill == null)
            {
                success = true;
            }
            else
            {
                // Only a false result from the spill repeats the loop.
                success = spillChosenBlockToDisk(blockToSpill);
            }
        }
        return memoryUsageIncreased;
    }

    /**
     * Releases one block from the estimate. The global manager is credited only in percentage mode
     * with no stolen block outstanding; otherwise the release cancels one stolen block.
     */
    synchronized void decNumInMemoryBytes(long bytesRequiredForBlockEntries)
    {
        boolean shouldRecalculateMemoryUsage = false;
        // Reduce the estimate on the number of in memory blocks by one
        decNumInMemoryBlocks();
        // Reduce the estimate on the number of in memory bytes
        numInMemoryBytes -= bytesRequiredForBlockEntries;
        // A negative byte count means the estimate drifted. It is logged, and
        // recalculateMemoryUsage then adds back any in-memory blocks missing from the count.
        if (numInMemoryBytes < 0L)
        {
            String errorString = "Number of single scrape staging store memory bytes in use must be greater than or equal to zero! " + "decrement = " + Long.toString(bytesRequiredForBlockEntries)
                    + " bytes in memory " + Long.toString(numInMemoryBytes);
            Assumption.logSourceAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]
            { errorString }), "SHAREDSCRAPE");
            shouldRecalculateMemoryUsage = true;
        }
        if (maxNumInMemoryBlocks == -1 && numStolenMemoryBlocks == 0)
        {
            // If we are using P = max percent of total memory
            // then update global memory
            globalMemoryMgr.decNumInMemoryGlobalBytes(bytesRequiredForBlockEntries);
        }
        if (numStolenMemoryBlocks > 0)
        {
            numStolenMemoryBlocks--;
        }
        if (shouldRecalculateMemoryUsage)
        {
            recalculateMemoryUsage();
        }
    }

    boolean isDiskQuotaExceeded()
    {
        if (diskUsage > diskQuota)
        {
            return true;
        }
        return false;
    }

    /**
     * True when current usage, the space reserved for in-memory data and one more block together
     * exceed the quota. Example: with 100 MB per block and a 200 MB reserve, 3 unspilled blocks
     * reserve 300 + 400 MB. With 1,300 MB used, adding 100 MB gives 2,100 MB, which is above a
     * 2,048 MB quota.
     */
    private boolean isAllDiskSpaceReserved()
    {
        long diskSpaceForInMemoryData = getDiskSpaceForInMemoryData();
        if (diskUsage + diskSpaceForInMemoryData + BLOCK_DISK_SPACE > diskQuota)
        {
            return true;
        }
        return false;
    }

    void incDiskUsage(long numBytesInFile)
    {
        // update the disk usage field
        diskUsage += numBytesInFile;
    }

    void decDiskUsage(long numBytes)
    {
        diskUsage -= numBytes;
    }

    /**
     * Blocks that already have a disk copy need no reservation. The int-times-long product is
     * computed as a long.
     */
    long getDiskSpaceForInMemoryData()
    {
        // For each in-memory block, and the buffer block we must reserve
        // enough disk space to hold maximum size change log blocks.
        int numBlocksInMemoryNotAlreadyOnDisk = numInMemoryBlocks - numInMemoryBlocksOnDisk;
        return (numBlocksInMemoryNotAlreadyOnDisk * BLOCK_DISK_SPACE + getDiskSpaceOverhead());
    }

    /**
     * Two blocks plus the in-flight reserve are always reserved on top of the in-memory blocks.
     */
    private long getDiskSpaceOverhead()
    {
        // For the in-flight data
        return 2 * BLOCK_DISK_SPACE + DISK_RESERVED_FOR_INFLIGHT_DATA;
    }

    long getActualDiskSpace()
    {
        return diskUsage;
    }

    int getPercentFull()
    {
        // A zero quota or a full reservation reports 100, which also avoids dividing by zero.
        // Example: 500 MB used, 500 MB reserved and a 2,000 MB quota give 50; the division
        // truncates.
        if (isAllDiskSpaceReserved() || diskQuota == 0L)
        {
            return 100; // represents a full staging store
        }
        return (int) (((diskUsage + getDiskSpaceForInMemoryData()) * 100) / (diskQuota));
    }

    public ChangeLogPointer getPointer(SingleScrapeSubscriptionContext subContext, MultiJournalBookmark bookmark) throws ChangeLogException
    {
        return new ChangeLogPointer(subContext, bookmark, this);
    }

    void addPointerToMap(String subName, ChangeLogPointer newPointer)
    {
        pointerMap.put(subName, newPointer);
    }

    synchronized void removePointerFromMap(String subName)
    {
        pointerMap.remove(subName);
    }

    synchronized void addPointerToWaitMap(String subName, ChangeLogPointer newPointer)
    {
        pointerWaitMap.put(subName, newPointer);
    }

    synchronized void removePointerFromWaitMap(String subName)
    {
        pointerWaitMap.remove(subName);
    }

    synchronized long getOldestReadBlockNum()
    {
        return oldestReadBlockNum;
    }

    synchronized void setOldestReadBlockNum(long newOldestReadBlockNum)
    {
        // Set the oldest read block number
        oldestReadBlockNum = newOldestReadBlockNum;
        if (oldestReadBlockNum == -1L)
        {
            numBlocksOlderThanOldestReadBlock = 0L;
        }
        else
        {
            // Example: oldest block 10 and oldest read block 14 give 4 blocks older than the
            // oldest read block.
            numBlocksOlderThanOldestReadBlock = oldestReadBlockNum - getOldestBlockNum();
        }
    }

    synchronized boolean isOldestReadBlock(long blockNum)
    {
        if (blockNum == oldestReadBlockNum)
        {
            return true;
        }
        return false;
    }

    // We must determine what the oldest read block is. Scan the change log
    // starting from the beginning and look for the first block that is being
    // read.
    synchronized void determineOldestReadBlockNum()
    {
        // The first block in list order that has a reader wins; -1 when no block has one.
        ChangeLogBlock blockToCheck = null;
        boolean found = false;
        // Scan the block list and find the oldest read block number among all
        // read pending pointers
        for (int blockIndex = 0; blockIndex < blockList.size() && !found; blockIndex++)
        {
            blockToCheck = blockList.get(blockIndex);
            long blockNumber = blockToCheck.getBlockNumber();
            if (blockToCheck.blockBeingRead())
            {
                setOldestReadBlockNum(blockNumber);
                found = true;
            }
        }
        if (!found)
        {
            setOldestReadBlockNum(-1L);
        }
    }

    /**
     * Persists the change log to disk.
     * 
     * @param stopRequestState used to detect a requested abort
     * @param isDump true to keep the blocks in memory and mark the stored change log as invalid
     * @throws ChangeLogException
     */
    public synchronized void persistToDisk(StopRequestQuery stopRequestState, boolean isDump) throws ChangeLogException
    {
        // Empty means no blocks and an empty buffer block; nothing is written then.
        if (isEmpty())
        {
            // Nothing to persist
            return;
        }

        // The metadata file layout is: int version, int validity flag, restart bookmarks, long
        // latest timestamp, valid from bookmarks, int block count, each block's metadata, then a
        // long CRC32 of everything before it. readFromDisk and decodeChangeLogContents read it in
        // this order, so any change needs a new CURRENT_CHANGELOG_FORMAT_VERSION.
        try
        {

            // Allocate a checksum object so that we can perform a checksum over
            // the meta data
            CRC32 checksum = new CRC32();
            int numBytesToWrite = 0;
            byte[] outBufArray = null;

            File metadataFile = new File(DIRECTORY + META_FILE_NAME);
            long previousFileLength = metadataFile.length();
            FileAction createFileAction = new FileAction(metadataFile);
            createFileAction.createNewFile();
            BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(metadataFile));

            // Clear the output buffer so that it can be used
            outputBuffer.clear();

            // Put the version number in the buffer
            outputBuffer.putInt(CURRENT_CHANGELOG_FORMAT_VERSION);

            // If this change log is valid then store that information so that
            // we know if the change log is usable on the next restart or not
            if (!isDump)
            {
                // A dump writes STAGING_STORE_INVALID so that readFromDisk discards the store on
                // the next start. decodeChangeLogContents skips this flag.
                outputBuffer.putInt(STAGING_STORE_VALID);
            }
            else
            {
                outputBuffer.putInt(STAGING_STORE_INVALID);
            }
            // Put the restart bookmark into the buffer
            updateRestartBookmarkContainer();
            // Pending per-journal operations are folded in first, so the stored restart position
            // covers the last transferred block.
            restartBookmarkContainer.writeObject(outputBuffer);

            // Store the timestamp of the last add op scraped
            outputBuffer.putLong(latestTimestamp);

            // Put the valid from bookmark (oldest operation) into the buffer
            validFromContainer.writeObject(outputBuffer);

            // Put the number of blocks this change log contains into the buffer
            int size = blockList.size();
            // Only blockList is stored. Operations still held in the buffer block are not part of
            // the persisted change log.
            outputBuffer.putInt(size);

            // Write out this data
            numBytesToWrite = outputBuffer.position();
            outBufArray = outputBuffer.array();
            // The header is added to the checksum before it is written; writeMetadataToStream adds
            // each block's metadata the same way.
            checksum.update(outBufArray, 0, numBytesToWrite);
            outStream.write(outBufArray, 0, numBytesToWrite);
            outputBuffer.clear();

            // Iterate through the list of blocks and persist them to disk in
            // separate files
            Iterator<ChangeLogBlock> blockIter = blockList.iterator();
            boolean moreBlocks = blockIter.hasNext();
            while (moreBlocks)
            {
                // Checked before each block. An abort marks the change log corrupt and stops
                // before the next block is written.
                if (stopRequestState.isAbortStopRequested())
                {
                    // Stop or abort requested
                    isCorrupt = true; // Don't write out the Staging Store the
                                     // next startup
                    throw new ChangeLogException(new LocalizableString(ResourceKey.SingleScrape_StagingStore_PersistAborted,
                            TransformationServerProduct.getProductName()));
                }

                ChangeLogBlock curBlock = blockIter.next();

                // Update the has next boolean (for the next iteration)
                moreBlocks = blockIter.hasNext();

                // Clean out disowned blocks and write the blocks out to disk in
                // separate files
                try
                {
                    // Normal persisting writes each block and drops it from memory, while a dump
                    // keeps it. Memory is deducted only for complete blocks, because an incomplete
                    // latest block is never counted in the in-memory estimate.
                    if (!isDump)
                    {
                        this.cleanAndWriteBlockToDisk(curBlock, false, !curBlock.isIncomplete());
                    }
                    else
                    {
                        this.cleanAndWriteBlockToDisk(curBlock, true, !curBlock.isIncomplete());
                    }
                }
                catch (ChangeLogException cle)
                {
                    // Don't write out the Staging Store the next startup
                    isCorrupt = true;
                    // Throw an exception if there was an issue writing to disk
                    throw cle;
                }

                // Update the last bookmark container from last read when the
                // block is incomplete
                if ((!moreBlocks) && (curBlock.isIncomplete()))
                {
                    // An incomplete last block only gets its last bookmarks now, so the metadata
                    // written next reflects its operations.
                    curBlock.updateLastBookmarkContainer();
                }

                // Write the block metadata into the meta data file
                curBlock.writeMetadataToStream(outStream, checksum);

                // Check to make sure we didn't exceed the disk space quota
                if (isDiskQuotaExceeded())
                {
                    // Don't write out the Staging Store the next startup
                    isCorrupt = true;
                    // The quota is checked after every block, so one block may push usage past it
                    // before the log is marked corrupt.
                    throw new ChangeLogException(new LocalizableString(ResourceKey.SingleScrape_StagingStore_DiskSpaceQuotaExceeded));
                }
            }

            // Get the checksum value and write this number to disk
            long checksumValue = checksum.getValue();
            // The checksum is appended after the checksummed bytes and is not itself part of the
            // sum.
            outputBuffer.putLong(checksumValue);
            numBytesToWrite = outputBuffer.position();
            outBufArray = outputBuffer.array();
            outStream.write(outBufArray, 0, numBytesToWrite);
            outputBuffer.clear();

            // Close the output stream to the meta data file
            outStream.close();

            // Usage grows by the metadata file size less the size of the file it overwrote; each
            // block file's size was added when that block was written.
            long numBytesInFile = metadataFile.length();
            incDiskUsage(numBytesInFile - previousFileLength);
        }
        catch (IOException ioEx)
        {
            // An I/O Exception will cause the change log to be
            // considered corrupted (and thus, not written out as valid to
            // disk)
            isCorrupt = true;
            throw new ChangeLogException(ioEx);
        }
    }

    /**
     * Reads the change log from disk
     */
    protected void readFromDisk()
    {
        // Existing block files are counted into disk usage first, so usage matches the directory
        // whatever the load's outcome.
        incDiskUsageForBlockFiles();
        File metadataFile = new File(DIRECTORY + META_FILE_NAME);

        // See if the metadata file exists. If it doesn't exist but block files
        // do, log that the change log is corrupted; then return
        if ((!(metadataFile.exists())) || (metadataFile.length() == 0L))
        {
            // Block files without a usable metadata file cannot be interpreted, so the store is
            // flagged corrupt. An empty directory is simply a first start.
            if (doBlockFilesExist()) // make sure this didn't occur because it is
                                     // the very beginning of our lifetime...
            {
                isCorrupt = true;
                EventLogger.logSourceEvent(EventType.W_SHAREDSCRAPE_STAGINGSTORE_CORRUPTED_AND_CLEARED, null, null, "SHAREDSCRAPE", getClass());
            }
            return;
        }

        try
        {
            // The metadata size is added here and removed again when the file is deleted after a
            // successful load.
            incDiskUsage(metadataFile.length());

            // The metadata file exists, so try to read data from it
            BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(metadataFile));
            byte[] inBufArray = null;
            CRC32 checksum = new CRC32();
            long checksumValueComputed = 0L;

            // Initialize the correct checksum value, so that the default
            // will be an incorrect checksum value that we can catch later
            long checksumValueRead = -1L;
            // Re-allocate the buffer if necessary before on-disk read
            assert (metadataFile.length() < Integer.MAX_VALUE);
            // The whole metadata file is read into one buffer, so its length must fit in an int.
            int readLength = (int) metadataFile.length();
            ByteArrayDecoderBE inBuf = ByteArrayDecoderBE.allocateBE(readLength);
            inBufArray = inBuf.array();
            inStream.read(inBufArray);

            // Close the input stream to the metadata file
            inStream.close();

            // A file of 8 bytes or less has no room for data plus checksum. The read value then
            // stays -1 and the computed one stays 0, so the file is treated as tampered with.
            if (readLength > 8)
            {
                //Update the checksum for all elements except the checksum value itself
                checksum.update(inBufArray, 0, readLength - 8);

                // Read the checksum value from the buffer
                checksumValueRead = inBuf.getLong(readLength - 8);
                // The last 8 bytes hold the CRC32 of everything before them, as written by
                // persistToDisk.
                checksumValueComputed = checksum.getValue();
            }

            // If the two checksum values are not equal, then someone may have
            // tampered with the file or there is a major bug in the meta data
            // file serialization
            if (checksumValueRead != checksumValueComputed)
            {
                isCorrupt = true;
                LocalizableString cause = new LocalizableString(ResourceKey.SingleScrape_StagingStore_TamperedWith, new Object[]
                { META_FILE_NAME });
                EventLogger.logSourceEvent(EventType.W_SHAREDSCRAPE_STAGINGSTORE_CORRUPTED_AND_CLEARED, null, cause, "SHAREDSCRAPE", getClass());
            }
            else
            {
                // We successfully read the checksum and it matches, so now
                // read
                // the change log version
                int version = inBuf.getInt();

                // A store written with another format version is discarded.
                if (version != CURRENT_CHANGELOG_FORMAT_VERSION)
                {
                    // Throw out the current buffer. We are throwing out this
                    // old change log
                    // since it is from an older version
                    isCorrupt = true;
                    clear();
                    Object[] params =
                    { version, CURRENT_CHANGELOG_FORMAT_VERSION };
                    LocalizableString cause = new LocalizableString(ResourceKey.SingleScrape_StagingStore_IncorrectVersion, params);
                    EventLogger.logSourceEvent(EventType.W_SHAREDSCRAPE_STAGINGSTORE_CORRUPTED_AND_CLEARED, null, cause, "SHAREDSCRAPE", getClass());
                }
                else
                {
                    // The version number matched, so now let's get the
                    // validity flag
                    int validity = inBuf.getInt();
                    // A store written by a dump carries STAGING_STORE_INVALID and is discarded
                    // here.
                    if (!isStagingStoreValid(validity))
                    {
                        isCorrupt = true;
                        // Throw out the current buffer. The change log that we
                        // just
                        // read is not usable
                        clear();
                        LocalizableString cause = new LocalizableString(ResourceKey.SingleScrape_StagingStore_Invalid);
                        EventLogger.logSourceEvent(EventType.W_SHAREDSCRAPE_STAGINGSTORE_CORRUPTED_AND_CLEARED, null, cause, "SHAREDSCRAPE", getClass());
                    }
                    else
                    {
                        // The change log is valid and the version number
                        // matches so now
                        // read in the restart bookmark
                        restartBookmarkContainer.setAll(MultiJournalBookmarkContainer.readObject(inBuf).getView());

                        latestTimestamp = inBuf.getLong();

                        // Read the valid from multi journal bookmark
                        validFromContainer.setAll(MultiJournalBookmarkContainer.readObject(inBuf).getView());

                        // Validate whether current positions are in correct
                        // format or not. If not discard the previous staging
                        // store.
                        if (!validateCurrentPositionFormat(restartBookmarkContainer.getView().getCurrentPosition())
                                || !validateCurrentPositionFormat(validFromContainer.getView().getCurrentPosition()))
                        {
                            // Stored positions whose node id differs from their journal id do not
                            // fit the current journals, so the store is discarded.
                            isCorrupt = true;
                            // Throw out the current buffer. The change log that
                            // we just
                            // read is not usable
                            clear();
                            LocalizableString cause = new LocalizableString(ResourceKey.SingleScrape_StagingStore_Invalid);
                            EventLogger.logSourceEvent(EventType.W_SHAREDSCRAPE_STAGINGSTORE_CORRUPTED_AND_CLEARED, null, cause, "SHAREDSCRAPE", getClass());
                        }
                        else
                        {

                            // Read the number of blocks this change log contains from
                            // the buffer
                            int numBlocksToAdd = inBuf.getInt();
                            // Only block metadata is restored here; operation data stays in the
                            // block files until a block is read.
                            for (int i = 0; i < numBlocksToAdd; i++)
                            {
                                // Create a new block and read its metadata into ourselves
                                ChangeLogBlock newBlock = new ChangeLogBlock(inBuf, this);

                                // Add the new block to the block list
                                blockList.add(newBlock);
                                numBlocksAdded++;
                                numBlocks++;

                                // Increase the size estimate of the change log for
                                // every block but the last one
                                if ((!isEmpty()) && (i < (numBlocksToAdd - 1)))
                                {
                                    // Every block but the last adds a full block size to the
                                    // total; the last is accounted for below, depending on whether
                                    // it is complete. For 5 stored blocks this adds 4 block sizes.
                                    incNumTotalBytes(BLOCK_SIZE_IN_BYTES);
                                }

                            }

                            // Reduce the disk usage by the size of the metadata
                            // file and then delete the file.  
                            long bytesRead = metadataFile.length();
                            // Once loaded, the metadata file is deleted and its size leaves the
                            // disk usage, so only block files stay counted.
                            decDiskUsage(bytesRead);
                            //Delete the metadata file
                            FileAction deleteAttempt = new FileAction(metadataFile);
                            deleteAttempt.delete();
                        }
                    }
                }
            }
        }
        catch (IOException ioEx)
        {
            isCorrupt = true;
            EventLogger.logSourceEvent(EventType.W_SHAREDSCRAPE_STAGINGSTORE_CORRUPTED_AND_CLEARED, null, null, "SHAREDSCRAPE", ioEx, getClass());
        }
        if ((blockList.size() > 0) && (!isCorrupt))
        {
            // Set the latest read block to contain data in memory. The size of
            // the data will vary depending on where the change log was when it
            // was stored. It could have just started a new block or it could
            // have been in the middle of filling up an existing block.
            ChangeLogBlock latestBlock = blockList.get(blockList.size() - 1);
            latestBlock.setIsLatest(true);
            // A latest block smaller than a full block stays open: the buffer block reuses its
            // number and starts from its estimate, so both fill the same block. A full latest
            // block gets a buffer block numbered one higher.
            if (latestBlock.getMemoryEstimate() < BLOCK_SIZE_IN_BYTES)
            {
                latestBlock.setIsIncomplete(true);
                // Set up the buffer block to be used to store additional (new) operations
                // until the current partial block fills up
                // Retain the block number 
                bufferBlock = new ChangeLogBlock(latestBlock.getBlockNumber(), this);
                // Retain memory estimates (of usage) of incomplete block out of processed in-flight operations
                bufferBlock.setMemoryEstimate(latestBlock.getMemoryEstimate());
            }
            else
            {
                // Set up the buffer block to be used to store additional (new) operations
                // until this block is filled up
                bufferBlock = new ChangeLogBlock(latestBlock.getBlockNumber() + 1, this);

                // Increase the size estimate to account for the buffer block.
                incNumTotalBytes(BLOCK_SIZE_IN_BYTES);
            }

            // Put the last block (the newly written one) into memory.

            if (!latestBlock.isDataInMemory())
            {
                try
                {
                    // The size read will be either a full block size or
                    // less depending on how much is in the latest block
                    if (!latestBlock.isIncomplete())
                    {
                        // Only a complete block enters the in-memory estimate, matching how
                        // incomplete latest blocks are treated elsewhere.
                        incNumInMemoryBytes(BLOCK_SIZE_IN_BYTES);
                    }
                    // Read in the data from the file to populate the block
                    int bytesRead = latestBlock.readDataFromFile(DIRECTORY, scrapedTableContextCache);
                    // modifyReadBlockStats counts the block as also on disk. Deleting the file
                    // below takes that count back, so the block ends up only in memory.
                    modifyReadBlockStats(latestBlock, bytesRead);
                    // the block is now in memory, so delete the file
                    latestBlock.deleteBlockFile();
                    numInMemoryBlocksOnDisk--;
                }
                catch (ChangeLogException clcEx)
                {
                    isCorrupt = true;
                    // Log an event saying that there was an error reading the file from disk 
                    EventLogger.logSourceEvent(EventType.W_SHAREDSCRAPE_STAGINGSTORE_CORRUPTED_AND_CLEARED, null, clcEx.getLocalizableMessage(), "SHAREDSCRAPE", clcEx,
                            getClass());
                }

            }
        }
    }

    private boolean validateCurrentPositionFormat(MultiJournalCurrentPosition currentPositionsToValidate)
    {
        boolean currentPositionFormatIsCorrect = true;
        // Journal ids are checked from 1 up to the maximum id, and invalid positions are skipped.
        for (int journalId = 1; journalId <= ScrapedJournals.getScrapedJournals().getMaxJournalId(); journalId++)
        {
            CurrentPosition curPos = currentPositionsToValidate.getCurrentPosition(journalId);
            if (!curPos.isValid())
            {
                continue;
            }
            int nodeId = BookmarkHandlerProvider.getHandler().getNodeId(curPos);
            if (journalId != nodeId)
            {
                Trace.traceAlways("The node id from a shared scrape staging store current position (" + nodeId + ") is not equal to the corresponding journal id (" + journalId
                        + "). The shared scrape staging store will be discarded.");
                currentPositionFormatIsCorrect = false;
                break;
            }

        }
        return currentPositionFormatIsCorrect;
    }

    /** Return true if the validity flag from the metadata file indicates that the staging store is valid
     */
    public boolean isStagingStoreValid(int valid)
    {
        return valid == STAGING_STORE_VALID;
    }

    /**
     * Cleans out all blocks within the change log that are older than the
     * cleanup bookmark and modifies the valid from bookmark.
     * 
     * @param cleanupBookmark
     * @throws ChangeLogException
     */
    synchronized void cleanStore(MultiJournalBookmark cleanupBookmark) throws ChangeLogException
    {
        // Only clean up if asked, and if there is data to clean
        if (!allowCleanUp || (!isDataAvailable()))
        {
            // Returning when no blocks exist also protects the first blockIter.next() below, which
            // would throw on an empty list.
            return;
        }

        // The walk runs from oldest to newest. It stops at the oldest block being read, at the
        // newest block, near the latest block while private parsers run, or at the first non-empty
        // block holding operations after the cleanup bookmark.
        cleanStoreCount++;

        if (CompatibleTrace.isOn())
        {
            CompatibleTrace.trace("Change log cleanup bookmark: [" + cleanupBookmark.getString() + "]");
        }
        // Store the number of sub private log parsers operating, so
        // that they can control when to exit from parsing operations on the
        // change log
        int numRunningPrivateParsers = sharedScrapeComponent.getSingleScrapeThreadObj().numPrivateLogParsers;

        Iterator<ChangeLogBlock> blockIter = blockList.iterator();
        boolean done = false;
        // set it to the first element of ChangeLog
        ChangeLogBlock curBlock = blockIter.next();

        // hasNext() keeps the current block from being the newest one, so this walk never deletes
        // the last block in the list.
        while (blockIter.hasNext() && (!done) && (!isOldestReadBlock(curBlock.getBlockNumber())))
        {

            if (CompatibleTrace.isOn())
            {
                CompatibleTrace.trace("Change log cleanup - block number " + curBlock.getBlockNumber() + " last bookmark: [" + curBlock.getLastBookmark().getString() + "]");
            }

            // the cleanup for shared scrape staging store should stop at the
            // most current block if private subscriptions are running, this
            // ensures that the private subscription can still parse the change
            // log
            if (numRunningPrivateParsers > 0 && curBlock.getBlockNumber() >= getLatestBlockNum() - 1)
            {
                // done with cleanup since there is a private thread that wants
                // to continue parsing the log
                done = true;
                // With private parsers running, blocks from one before the latest onward are kept.
                // Example: with latest block 20, the walk stops on block 19.
                continue;
            }

            // Journals whose bookmark is invalid in this block keep their previous valid from
            // value. If the cleanup bookmark is not valid for every journal, the stop test below
            // never holds, and only the other limits end the walk.
            MultiJournalBookmarkContainer completeLastBookmarkContainer = new MultiJournalBookmarkContainer(validFromContainer.getView());

            // transfer only the valid ones.
            completeLastBookmarkContainer.transferAllValid(curBlock.getLastBookmark());

            // A non-empty block with operations after the cleanup bookmark is
            // still needed, so we're done
            if (!curBlock.isEmpty() && cleanupBookmark.isAllValid()
                    && completeLastBookmarkContainer.getView().isAnyBookmarkAfter(cleanupBookmark))
            {
                done = true;
                continue;
            }

            if (!curBlock.isEmpty())
            {
                // If the current bookmark container has invalid entries, then
                // previous valid bookmarks assigned to the invlauid entries will be assigned as valid bookmarks
                validFromContainer.setAll(completeLastBookmarkContainer.getView());
            }

            curBlock.deleteBlock();
            blockIter.remove();

            curBlock = blockIter.next();
        }
        return;
    }

    /**
     * Removes the oldest block even while subscriptions are reading it; those are moved to private
     * scrape first. The block list must not be empty. Before the block goes, the valid from
     * bookmark advances past its operations.
     */
    synchronized void deleteOldestBlock() throws ChangeLogException
    {
        long oldestBlockNum = getOldestBlockNum();
        ChangeLogBlock oldestBlock = getBlock(oldestBlockNum);

        // The oldest block is not empty, so
        // copy and save its bookmarks as the valid from bookmark
        if (!oldestBlock.isEmpty())
        {
            MultiJournalBookmarkContainer completeLastBookmarkContainer = new MultiJournalBookmarkContainer(validFromContainer.getView());

            // transfer only the valid ones.
            completeLastBookmarkContainer.transferAllValid(oldestBlock.getLastBookmark());

            // If the current bookmark container has invalid entries, then
            // previous valid bookmarks assigned to the invlauid entries will be
            // assigned as valid bookmarks
            validFromContainer.setAll(completeLastBookmarkContainer.getView());
        }

        boolean subsReadingOldestBlock = false;

        if (isOldestReadBlock(oldestBlockNum))
        {
            subsReadingOldestBlock = true;
            int numSubsReadingBlock = oldestBlock.getReadRefCount();
            // Readers are collected first and kicked out afterwards. kickSubOut removes entries
            // from pointerMap, and doing that while iterating its values would break the iterator.
            ArrayList<SingleScrapeSubscriptionContext> subContextList = new ArrayList<SingleScrapeSubscriptionContext>(
                    numSubsReadingBlock);
            ChangeLogPointer curPointer = null;
            int numSubsFound = 0;
            // The scan stops once as many pointers as the block's read reference count have been
            // found.
            Iterator<ChangeLogPointer> clpIter = this.pointerMap.values().iterator();
            while (clpIter.hasNext() && (numSubsFound < numSubsReadingBlock))
            {
                curPointer = clpIter.next();
                long blockNum = curPointer.getCurrentBlockNum();

                if (blockNum == oldestBlockNum)
                {
                    subContextList.add(curPointer.getSubscriptionContext());
                    numSubsFound++;
                }
            }
            SingleScrapeSubscriptionContext subContext = null;
            Iterator<SingleScrapeSubscriptionContext> subContextIter = subContextList.iterator();
            while (subContextIter.hasNext())
            {
                subContext = subContextIter.next();
                kickSubOut(subContext);
            }
        }
        // The block is deleted before it leaves the list. The oldest read block is recomputed only
        // when this block was the oldest read block.
        oldestBlock.deleteBlock();
        blockList.remove(0);

        // If there is at least one read pointer, then determine the oldest read
        // block
        if (subsReadingOldestBlock)
        {
            determineOldestReadBlockNum();
        }

    }

    /**
     * Adds a row to the buffer block. If the block is full it transfers the
     * buffer block to the change log
     * 
     * @param sourceOp
     * @throws ChangeLogException
     */
    void addRow(SourceOperation sourceOp) throws ChangeLogException
    {
        // Only a DatabaseOperation moves the latest timestamp.
        if (sourceOp instanceof DatabaseOperation)
        {
            // update latest timestamp of the transaction when a scrape op is
            // added.
            latestTimestamp = sourceOp.getScrapeTimestamp();
        }

        // Add the operation to the buffer
        bufferBlock.addOperation(sourceOp);

        // If this is a TransactionContextOperation, we need to store a
        // reference to this
        // object so we can refer to it later if we have to flush the buffer to
        // a new block
        if (sourceOp.getOperationType() == 't')
        {
            // Save off a reference to this txn context op. Later, when the
            // current buffer block is full,
            // we will write this object at the beginning of the next block.
            currentTxnContextOp = (TransactionContextOperation) sourceOp;

        }
        else if (sourceOp.getOperationType() == 'C')
        {
            // A remembered 't' operation is written again at the start of the next block when the
            // current one fills. A 'C' operation clears it.
            currentTxnContextOp = null;
        }

        // If the buffer block is full, then add it to the blockList
        // also need to add it if the scraper is at the head of the
        // log, so that the current scrape positions for each journal are that
        // block
        boolean atHeadOfLog = false;
        // A 'P' operation transfers the buffer block even when it is not full, so the scrape
        // positions reach the block list.
        if (sourceOp.getOperationType() == 'P')
        {
            atHeadOfLog = true;
        }
        if (bufferBlock.getMemoryEstimate() >= BLOCK_SIZE_IN_BYTES || atHeadOfLog)
        {
            transferBufferBlock(atHeadOfLog);

            if (Trace.isOn())
            {
                Trace.traceBinary("SS OP ", sourceOp.getOperationType(), " ", sourceOp.getJournalId(), "@", sourceOp.getCurrentPosition().getBytes());
            }
        }
    }

    /*
     * This method transfers the contents of the buffer block to the change log
     * block list.
     */
    void transferBufferBlock(boolean atHeadOfLog) throws ChangeLogException
    {
        // If data is not available in the buffer block, then there is no data
        // to transfer

        if (!bufferBlock.isEmpty())
        {
            // The buffer's operations are merged into an incomplete latest block, or the buffer
            // itself becomes the new latest block.
            ChangeLogBlock previousLatestBlock = null;
            synchronized (this)
            {

                // The stored exception is thrown once; later calls find it null and go on.
                if (this.isCorrupt && (this.corruptException != null))
                {
                    // Get rid of our reference to the exception so GC can
                    // collect it after this method
                    ChangeLogException subCorruptException = corruptException;
                    this.corruptException = null;
                    throw subCorruptException;
                }
                if (atHeadOfLog)
                {
                    letPrivateSubsJoinIfAhead();
                }

                // Restart positions are taken before the buffer block can be emptied or replaced
                // below.
                updateRestartSourceOpArray(bufferBlock.getLastBookmarkSourceOpArray());
                ChangeLogBlock latestBlock = null;
                boolean latestBlockIsIncomplete = false;
                if (blockList.size() > 0)
                {
                    latestBlock = blockList.get(blockList.size() - 1);
                    if (latestBlock.isIncomplete())
                    {
                        // Move the buffered operations into the incomplete
                        // latest block
                        latestBlockIsIncomplete = true;
                        transferOpsFromBufferBlock(latestBlock);
                    }
                }

                if (!latestBlockIsIncomplete)
                {
                    // Add it to the block list
                    blockList.add(bufferBlock);
                    numBlocksAdded++;
                    numBlocks++;

                    // The buffer block becomes the new latest block
                    previousLatestBlock = latestBlock;
                    latestBlock = bufferBlock;
                    latestBlock.setIsLatest(true);

                    // Example: a partly filled latest block 7 gives a buffer block also numbered
                    // 7. Once 7 fills, handleFullLatestBlock starts buffer block 8.
                    if (latestBlock.getMemoryEstimate() < BLOCK_SIZE_IN_BYTES)
                    {
                        // Set the latestBlock to contain an incomplete block
                        // (the block is only partially filled)
                        latestBlock.setIsIncomplete(true);

                        // Set up the buffer block to be used to store additional (new) operations
                        // until the current partial block fills up
                        // Retain the block number 
                        bufferBlock = new ChangeLogBlock(latestBlock.getBlockNumber(), this);
                        // Retain memory estimates (of usage) of incomplete block out of processed in-flight operations
                        bufferBlock.setMemoryEstimate(latestBlock.getMemoryEstimate());
                    }
                    else
                    {
                        // Otherwise, latestBlock is full, so update its last
                        // bookmark
                        latestBlock.updateLastBookmarkContainer();
                        //do stuff for a freshly-full (but latest) block
                        handleFullLatestBlock(latestBlock);
                    }
                    if (previousLatestBlock != null)
                    {
                        // The lock order is this object, then the block. Threads waiting on the
                        // previous block's monitor are woken to see that it is no longer latest.
                        synchronized (previousLatestBlock)
                        {

                            previousLatestBlock.setIsLatest(false);
                            previousLatestBlock.notifyAll();
                        }
                    }
                }
                // Notify any waiting change log pointers that we now have at
                // least one operation to
                // be read
                if (!pointerWaitMap.isEmpty())
                {
                    // Pointers waiting for new data wait on this object's monitor.
                    this.notifyAll();
                }
            }
        }
    }

    // Sets up a new buffer block once the latest block has become full
    void handleFullLatestBlock(ChangeLogBlock latestBlock) throws ChangeLogException
    {
        // Set up the buffer block to be used to store additional (new) operations
        // until this block is filled up
        bufferBlock = new ChangeLogBlock(latestBlock.getBlockNumber() + 1, this);

        // Write the current transaction context operation to the
        // beginning of the next block so that we can still get this ops
        // bookmark & timestamp without reading it back in
        if (currentTxnContextOp != null)
        {
            bufferBlock.addOperation(currentTxnContextOp);
        }

        // Caller holds this lock. The newly full block joins the memory and total estimates. This
        // may spill another block, and in independent mode may delete the oldest blocks.
        incNumInMemoryBytes(BLOCK_SIZE_IN_BYTES);//block count memory estimate is now
        incNumTotalBytes(BLOCK_SIZE_IN_BYTES);//bytes added to the change log

        /*
         * Enforce the disk and memory limits, then check whether the parser
         * is too far ahead of the subscriptions.
         */
        enforceSizeLimits();

        checkParserTooFarAhead();

    }

    /**
     * Caller holds this lock and the block's lock is taken inside, so this object is always locked
     * first.
     */
    private void transferOpsFromBufferBlock(ChangeLogBlock latestBlock) throws ChangeLogException
    {
        // There is a current incomplete latest block available
        if (!latestBlock.isIncomplete())
        {
            String errorString = "Attempted to flush the buffer block to a latest block that was already full!";
            Assumption.logSourceAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]
            { errorString }), "SHAREDSCRAPE");
        }

        // When the latest block is locked then we ensure that make it full
        // or complete it so that another thread doesn't read half filled data.
        boolean latestBlockIsFull = false;
        int latestBlockMemoryEstimate = 0;
        synchronized (latestBlock)
        {
            // Move the operations in the buffer block
          SourceOperation opToTransfer = null;
          // Operations come from the buffer's in-memory list, so nothing is read from disk.
          List<SourceOperation>bufferBlockOpList = bufferBlock.getSourceOpsWithoutReadFromDisk();
          ListIterator<SourceOperation> iterator = bufferBlockOpList.listIterator();

          while (iterator.hasNext())
          {
            opToTransfer = iterator.next();
            latestBlock
            .addOperation(opToTransfer);
          }

          // Example with 64 MB blocks: a latest block at 40 MB stays incomplete. The emptied
          // buffer block starts at 40 MB, so addRow sees the combined size when it reaches 64 MB.
          latestBlockMemoryEstimate = latestBlock.getMemoryEstimate();

          if (latestBlockMemoryEstimate >= BLOCK_SIZE_IN_BYTES)
          {
            // Set the latest block as a full block
            // DO NOT Increase the size estimate of the change log, this
            // segment is being utilized by the allocation of the buffer block

            latestBlockIsFull = true;
            latestBlock.setIsIncomplete(false);

            // Update lastBookmarkContainer
            latestBlock.updateLastBookmarkContainer();
          }

          // Notify other threads that the block has now changed and they
          // can get a lock on it
          latestBlock.notifyAll();
        }

        // handleFullLatestBlock runs after the block lock is released, but still inside this
        // object's lock.
        if (latestBlockIsFull)
        {
          handleFullLatestBlock(latestBlock);

        }
        else
        {
          // Remove all entries from the buffer block (it's now empty!),
          // so the block can be reused without re-allocating it.

          bufferBlock.makeEmpty();
          // Transfer memory estimates of usage to the buffer block
          bufferBlock.setMemoryEstimate(latestBlockMemoryEstimate);
        }
    }

    /**
     * Caller holds this lock. Incomplete blocks are skipped. The first in-memory, non-empty block
     * before any read block wins outright; otherwise the block farthest after a read block wins.
     * Example: blocks 5 (read), 6, 7, 8 (read) and 9 give distances 1, 2, 0 and 1, so block 7 is
     * chosen. Returns null when disk writes are disabled or no candidate exists.
     */
    private ChangeLogBlock chooseBlockToSpill()
    {

        // Prefer the oldest in-memory block that lies before any read
        // pointer; otherwise the in-memory block farthest after a block being
        // read; otherwise any in-memory complete block.
        ChangeLogBlock blockToSpill = null;
        if (!diskWritesAllowed)
        {
            return null;
        }

        ChangeLogBlock currentWinner = null;
        ChangeLogBlock currentBlock = null;
        // This represents whether or not we've encountered a block with one or more read pointers yet.
        boolean beforeAnyReadPointer = true;
        int currentWinnerDistance = -1;
        int currentBlockDistance = 0;

        for (int i = 0; i < blockList.size(); i++)
        {
            currentBlock = blockList.get(i);

            if (currentBlock.isIncomplete())
            {
                continue;
                //incomplete blocks should not be thrown to disk
                //...they are not yet candidates because we are currently writing to them.
            }

            // The block that first has a reader only ends this phase; it is not itself a
            // candidate.
            if (beforeAnyReadPointer)
            {
                if (currentBlock.blockBeingRead())//at least one (or more) read pointer(s)
                {
                    beforeAnyReadPointer = false;
                }
                else
                {//try to prioritize the oldest above all
                    if (currentBlock.isDataInMemory() && !currentBlock.isEmpty())
                    {
                        currentWinner = currentBlock;
                        break;
                    }

                }
            }
            else
            {
                //currentBlockDistance represents the distance between the last
                //block being read and this block
                if (currentBlock.blockBeingRead())
                {
                    currentBlockDistance = 0;
                }
                else
                {
                    currentBlockDistance++;
                    // The strict comparison keeps the earlier block when two are equally far from
                    // a read block.
                    if (currentBlock.isDataInMemory() && (currentBlockDistance > currentWinnerDistance) && !currentBlock.isEmpty())
                    {
                        currentWinner = currentBlock;
                        currentWinnerDistance = currentBlockDistance;
                    }
                }
            }

        }
        // Fallback: any complete, non-empty block in memory, even one that is being read.
        if (currentWinner == null)
        {
            //no block is good for us, just ensure that there is a non-null candidate for spilling
            for (int i = 0; i < blockList.size(); i++)
            {
                currentBlock = blockList.get(i);
                if (currentBlock.isDataInMemory() && !currentBlock.isEmpty() && !currentBlock.isIncomplete())
                {
                    return currentBlock;
                }
            }
            return blockToSpill;
        }
        else
        {
            blockToSpill = currentWinner;
        }
        return blockToSpill;
    }

    /**
     * Returns true even when the write throws, so the retry loop in incNumInMemoryBytes ends. The
     * lost slot is recorded as a stolen memory block instead, and the first failure logs an event
     * until waitForDiskSpace resets outOfDiskSpace.
     */
    private boolean spillChosenBlockToDisk(ChangeLogBlock chosenBlock)
    {
        boolean blockSuccessfullySpilled = true;
        try
        {
            blockSuccessfullySpilled = cleanAndWriteBlockToDisk(chosenBlock, false, false);
        }
        catch (ChangeLogException cle)
        {
            synchronized (this)
            {
                numStolenMemoryBlocks++;
                if (!outOfDiskSpace)
                {
                    // Set the out of disk space boolean to true and
                    // log an event
                    outOfDiskSpace = true;
                    if (independentSubsAllowed)
                    {
                        EventLogger.logSourceEvent(EventType.W_SINGLESCRAPE_STAGINGSTORE_DISK_WRITE_ERROR_INDEPENDENT, null, cle.getLocalizableMessage(), "SHAREDSCRAPE",
                                cle, getClass());
                    }
                    else
                    {
                        EventLogger.logSourceEvent(EventType.W_SINGLESCRAPE_STAGINGSTORE_DISK_WRITE_ERROR, null, cle.getLocalizableMessage(), "SHAREDSCRAPE", cle, getClass());
                    }

                }
            }
        }
        return blockSuccessfullySpilled;
    }

    /**
     * Removes disowned operations, then writes the block. A negative result from writeDataToFile
     * means the block stayed in memory. A result of 0 counts as a block returned to disk, and a
     * positive value is the number of bytes written.
     */
    private boolean cleanAndWriteBlockToDisk(ChangeLogBlock changeLogBlock, boolean keepInMemory, boolean deductMemory) throws ChangeLogException
    {
        boolean blockRemovedFromMemory = false;

        boolean blockModified = changeLogBlock.cleanBlock();
        // A block emptied by cleaning leaves the total size estimate here, and the memory estimate
        // too when asked. The isEmpty check further down then prevents a second memory deduction.
        if (blockModified && changeLogBlock.isEmpty())
        {
            synchronized (this)
            {
                decNumTotalBytes(BLOCK_SIZE_IN_BYTES);
                if (deductMemory)
                {
                    decNumInMemoryBytes(BLOCK_SIZE_IN_BYTES);
                }
            }
        }

        long returnValue = changeLogBlock.writeDataToFile(keepInMemory);

        if (returnValue >= 0)
        {
            // If the block was written to disk, then this block is no longer in
            // memory
            blockRemovedFromMemory = true;
            // Need to do additional processing inside a synch block
            synchronized (this)
            {
                // A result of 0 means the block already had a file, so it stops counting as an
                // in-memory block with a disk copy. When the block is kept in memory, the count is
                // raised again below.
                if (returnValue == 0)
                {
                    // Increase the numBlocksReturnedToDisk count
                    numBlocksReturnedToDisk++;
                    numInMemoryBlocksOnDisk--;
                }
                else
                {
                    // Increase the number of blocks written to disk
                    numBlocksWrittenToDisk++;
                    // Increase the bytes that were written out to disk
                    PhysicalBytesWritten += returnValue;
                    // Update the disk usage by the number of bytes that were
                    // physically written to disk
                    incDiskUsage(returnValue);
                }
                // Keeping the data in memory leaves the memory estimate alone. The block is
                // counted as having a disk copy, which drops its disk reservation in
                // getDiskSpaceForInMemoryData.
                if (!keepInMemory)
                {
                    if (deductMemory)
                    {
                        if (!changeLogBlock.isEmpty())
                        {
                            // Only decrease the memory usage when the block is
                            // not empty.
                            // When a block is empty it has not increase the
                            // memory usage when created
                            decNumInMemoryBytes(BLOCK_SIZE_IN_BYTES); // removing a complete block from memory
                        }
                    }
                }
                else
                {
                    numInMemoryBlocksOnDisk++;
                }
            }
        }

        return blockRemovedFromMemory;

    }

    /**
     * Updates the statistics after a block was read from disk.
     * 
     * @param changeLogBlock
     * @param bytesRead
     * @throws ChangeLogException
     */
    synchronized void modifyReadBlockStats(ChangeLogBlock changeLogBlock, int bytesRead) throws ChangeLogException
    {
        numBlocksReadFromDisk++;
        PhysicalBytesRead += bytesRead; // how many bytes were copied into the
                                       // change log
        // block

        // If we are in the Out Of Disk Space Situation then just cleanup
        // this block.
        if (outOfDiskSpace)
        {
            // Out of disk space, the file just read is deleted to free its space. Otherwise the
            // block counts as in memory with a disk copy.
            changeLogBlock.deleteBlockFile();
        }
        else
        {
            numInMemoryBlocksOnDisk++;
        }
    }

    /**
     * Returns true while the parser should hold back: either the disk reservation no longer fits
     * the quota, or more than one block could not be spilled. Independent mode never waits,
     * because enforceSizeLimits deletes blocks instead. Each condition logs once per episode.
     */
    boolean waitForDiskSpace()
    {
        if (independentSubsAllowed)
        {
            return false;
        }

        boolean overQuota = isAllDiskSpaceReserved();
        /*
         * Log event if disk quota is overflowing and no event is currently
         * present
         */
        if (overQuota)
        {
            if (!diskSpaceQuotaExceeded)
            {
                LocalizableString message = new LocalizableString(ResourceKey.SingleScrape_StagingStore_DiskSpaceQuotaExceeded);
                Trace.traceAlways(message);
                EventLogger.logSourceEvent(EventType.W_SINGLESCRAPE_STAGINGSTORE_DISK_SPACE_QUOTA_EXCEEDED, null, null, "SHAREDSCRAPE", getClass());
                diskSpaceQuotaExceeded = true;
            }
        }

        else
        {
            diskSpaceQuotaExceeded = false;
        }

        // One stolen block is tolerated; the second one holds the parser back until blocks are
        // freed.
        if (numStolenMemoryBlocks > 1)
        {
            if (!outOfDiskSpaceOrMemory)
            {
                Trace.traceAlways("Single Scrape change log was low on memory and needed to write a block to disk, but could not. " + "Single scrape will stop accepting rows from the parser "
                        + "until some change log blocks are deleted. ");
                outOfDiskSpaceOrMemory = true;
            }
        }
        else
        {
            if (outOfDiskSpaceOrMemory)
            {
                Trace.traceAlways("Single Scrape change log has reclaimed some memory. Single scrape will start accepting rows from the parser again. ");
                outOfDiskSpaceOrMemory = false;
                // Clearing outOfDiskSpace lets the next spill failure log its event again.
                outOfDiskSpace = false;
            }
        }

        return diskSpaceQuotaExceeded || outOfDiskSpaceOrMemory;
    }

    /**
     * Acts only in independent mode and only while blocks exist. The oldest blocks are dropped,
     * and their readers kicked out, until the reservation fits the quota and at most one stolen
     * block remains. Cleanup then runs with a fresh cleanup bookmark. Returns whether anything was
     * deleted.
     */
    private boolean enforceSizeLimits() throws ChangeLogException
    {

        if (this.independentSubsAllowed && isDataAvailable())
        {
            boolean blocksDeleted = false;
            boolean overQuota = isAllDiskSpaceReserved();
            if (overQuota)
            {
                /*
                 * log event that the disk space quota is exceeded and drop the
                 * oldest blocks until the quota is met again
                 */
                LocalizableString message = new LocalizableString(ResourceKey.SingleScrape_StagingStore_DiskSpaceQuotaExceededIndependent);
                Trace.traceAlways(message);
                EventLogger.logSourceEvent(EventType.W_SINGLESCRAPE_STAGINGSTORE_DISK_SPACE_QUOTA_EXCEEDED_INDEPENDENT, null, null, "SHAREDSCRAPE", getClass());
                while (isAllDiskSpaceReserved() && isDataAvailable())
                {
                    deleteOldestBlock();
                }
                blocksDeleted = true;

            }

            if (numStolenMemoryBlocks > 1)
            {
                // Delete the oldest blocks to make room in memory, leaving one
                // stolen memory block
                Trace.traceAlways("Single Scrape change log was low on memory and needed to write a block to disk, but could not. " + "Single scrape will delete a block to make room in memory ");
                // Example: 3 stolen blocks delete the 2 oldest blocks.
                long numBlocksToDelete = numStolenMemoryBlocks - 1;
                for (int i = 0; i < numBlocksToDelete; i++)
                {
                    deleteOldestBlock();
                }

                this.outOfDiskSpace = false; //so that we may try again to write to disk
                blocksDeleted = true;
            }
            if (blocksDeleted)
            {
                MultiJournalBookmark cleanupBookmark = calculateCleanupBookmark();
                cleanStore(cleanupBookmark);
            }
            return blocksDeleted;
        }
        return false;
    }

    /**
     * Evaluated only when no pointer is waiting. The parser is too far ahead when every reading
     * pointer is more than one block behind the latest block, or when no pointer exists. Example:
     * with latest block 12, a pointer on block 11 clears the flag, while pointers on block 10 or
     * lower set it.
     */
    void checkParserTooFarAhead()
    {
        synchronized (this)
        {
            if (pointerWaitMap.isEmpty())
            {
                Iterator<ChangeLogPointer> iter = pointerMap.values().iterator();
                parserTooFarAhead = true;
                while (iter.hasNext())
                {
                    ChangeLogPointer curPointer = iter.next();
                    long blockNum = curPointer.getCurrentBlockNum();
                    if (blockNum >= getLatestBlockNum() - 1)
                    {
                        parserTooFarAhead = false;
                        break;
                    }
                }
                // The check flag latches; only setCheckParserTooFarAhead resets it.
                if (parserTooFarAhead)
                {
                    // Report to the private subscriptions, so they can check if
                    // anything has gone wrong
                    checkParserTooFarAhead = true;
                }
            }
            else
            {
                parserTooFarAhead = false;
            }
        }
    }

    synchronized void clear()
    {
        // Clear the change if it is not in the initialized state
        if (!isInitialState() || isCorrupt)
        {
            Trace.traceAlways("Change log was cleared, num change log blocks = " + numBlocks);
            File metadataFile = new File(DIRECTORY + META_FILE_NAME);
            if (metadataFile.exists())
            {
                // Decrement the disk usage
                decDiskUsage(metadataFile.length());

                // Delete the file
                FileAction deleteAttempt = new FileAction(metadataFile);
                deleteAttempt.delete();
            }

            cleanUpBlockFiles(); // this method will also decrement the
                                // diskUsage by the sizes of the block files

            // Release all in-memory bytes in one decrement
            numInMemoryBlocks = 1;
            // numInMemoryBlocks was forced to 1 so that this single call takes it to 0 and
            // releases every in-memory byte at once. When no stolen block is outstanding, the
            // global manager is credited too.
            decNumInMemoryBytes(this.numInMemoryBytes);
            // Call initialize to clear out the change log
            initialize();
        }
    }

    boolean getCheckParserTooFarAhead()
    {
        return checkParserTooFarAhead;
    }

    void setCheckParserTooFarAhead(boolean value)
    {
        checkParserTooFarAhead = value;
    }

    synchronized boolean getParserTooFarAhead()
    {
        return parserTooFarAhead;
    }

    synchronized void setParserTooFarAhead(boolean value)
    {
        parserTooFarAhead = value;
    }

    boolean isInitialState()
    {
        // Assume we're in the initial state if the valid bookmark container contains
        // all invalid bookmarks.
        if (!validFromContainer.isAnyValid())
        {
            return true;
        }
        return false;
    }

    /**
     * Unlike isDataAvailable, this also requires the buffer block to be empty.
     */
    boolean isEmpty()
    {
        // Assume we're empty if there are no blocks in our block list
        if (blockList.size() == 0 && bufferBlock.isEmpty())
        {
            return true;
        }
        return false;
    }

    boolean isDataAvailable()
    {
        // Check to see if there are any change log blocks
        if (blockList.size() == 0)
        {
            return false;
        }
        return true;
    }

    /**
     * An empty list returns 0, the same value as a log whose latest block is number 0.
     */
    long getLatestBlockNum()
    {
        // Return the block number of the latest block in the change log
        if (blockList.size() == 0)
        {
            return 0L;
        }
        return blockList.get(blockList.size() - 1).getBlockNumber();
    }

    /**
     * On an empty list this logs an assumption and returns 0, so callers check isDataAvailable
     * first.
     */
    long getOldestBlockNum()
    {
        // Return the block number of the oldest block in the change log
        if (blockList.size() > 0)
        {
            return blockList.get(0).getBlockNumber();
        }
        else
        {
            String errorString = "Attempted to get the oldest block from an empty change log";
            Assumption.logSourceAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]
            { errorString }), "SHAREDSCRAPE");
            return 0L;
        }
    }

    int getNumberOfBlocks()
    {
        return blockList.size();
    }

    /**
     * Only the lower bound is checked, so numbers beyond the latest block also count as valid.
     */
    boolean isBlockNumberValid(long blockNum)
    {
        // Return whether or not this block number is still valid
        if (blockNum >= getOldestBlockNum())
        {
            return true;
        }
        return false;
    }

    /**
     * Block numbers in the list are consecutive, so the index is the distance from the oldest
     * block. Example: oldest 10 and a request for 13 give index 3. A number past the newest block
     * returns null.
     */
    ChangeLogBlock getBlock(long blockNum)
    {
        // Find the index of the block that has the given block number. Change
        // log blocks later in the list have a greater block number
        int blockIndex = (int) (blockNum - getOldestBlockNum());
        if (blockIndex < 0)
        {
            String errorString = "Attempted to get a block that is no longer in the change log";
            Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[]
            { errorString }));
            blockIndex = 0;
        }
        ChangeLogBlock blockToReturn = null;
        if (blockIndex < blockList.size())
        {
            blockToReturn = blockList.get(blockIndex);
        }
        return blockToReturn;
    }

    /**
     * Counts incomplete and empty blocks too, unlike recalculateMemoryUsage.
     */
    int countInMemoryBlocks()
    {
        // Search through the blocklist and count the number of blocks that have
        // data in memory.
        int countBlocksInMemory = 0;
        for (int i = 0; i < blockList.size(); i++)
        {
            ChangeLogBlock currentBlock = blockList.get(i);
            if (currentBlock.isDataInMemory())
            {
                countBlocksInMemory++;
            }
        }
        return countBlocksInMemory;
    }

    boolean getCleanUpFlag()
    {
        return allowCleanUp;
    }

    // Used to stop the cleanup method from modifying the
    // number of blocks in the change log
    void setCleanUpFlag(boolean flagValue)
    {
        allowCleanUp = flagValue;
    }

    // Return the latest pending restart bookmark
    MultiJournalBookmark getRestartBookmark()
    {
        // Reading the restart bookmark also folds pending per-journal operations into the
        // container and clears them.
        return getRestartBookmarkContainer().getView();
    }
    
    private MultiJournalBookmarkContainer getRestartBookmarkContainer()
    {
        updateRestartBookmarkContainer();
        return restartBookmarkContainer;
    }
    
    /**
     * Each pending operation sets the bookmark of its own journal id. The array is cleared
     * afterwards, so each operation is applied only once.
     */
    private void updateRestartBookmarkContainer()
    {
        for (SourceOperation sourceOp: restartSourceOpArray)
        {
            if (sourceOp==null)
            {
                continue;
            }
            int journalId = sourceOp.getJournalId();
            JournalBookmark bookmark = sourceOp.getBookmark();
            restartBookmarkContainer.setJournalBookmark(journalId, bookmark);
        }
        Arrays.fill(restartSourceOpArray, null);
    }

    /**
     * Pending operations are not discarded, so the next fold overwrites the journals they cover.
     */
    void setRestartBookmark(MultiJournalBookmark newRestartBookmark)
    {
        // set the restart multiJournalBookmark
        restartBookmarkContainer.setAll(newRestartBookmark);
    }

    /**
     * Null entries leave earlier pending operations in place. A newer operation replaces the older
     * one at the same index.
     */
    private void updateRestartSourceOpArray(SourceOperation[] blockSourceOpArray)
    {
        for (int i=0; i<blockSourceOpArray.length; i++)
        {
            SourceOperation sourceOp = blockSourceOpArray[i];
            if (sourceOp==null)
            {
                continue;
            }
            this.restartSourceOpArray[i] = blockSourceOpArray[i];
        }
    }

    // Returns the bookmark of the oldest operation in the change log
    MultiJournalBookmark getValidFromBookmark()
    {
        return validFromContainer.getView();
    }

    // Used to set the oldest bookmark in the change log
    void setValidFromBookmark(MultiJournalBookmark validFromBookmark)
    {
        validFromContainer.setAll(validFromBookmark);
    }

    // Returns the name of the disk file to store a particular block in
    public static String getBlockFileName(long blockNumIn)
    {
        // Example: block 42 is stored as block42.ss.
        return FILE_NAME_PREFIX + blockNumIn + FILE_NAME_SUFFIX;
    }

    /**
     * Disk usage drops by each file's size before the file is deleted. If the directory cannot be
     * listed, nothing changes.
     */
    private void cleanUpBlockFiles()
    {
        File ourDirectory = new File(DIRECTORY);
        File[] blockFileList = ourDirectory.listFiles(new ValidBlockFileFilter());
        if (blockFileList == null)
        {
            Trace.traceAlways(ourDirectory.getAbsolutePath() + " is not a directory or IO occurred");
            return;
        }
        for (int i = 0; i < blockFileList.length; i++)
        {
            File curFile = blockFileList[i].getAbsoluteFile();
            // Decrement the disk usage
            decDiskUsage(curFile.length());

            FileAction deleteAttempt = new FileAction(curFile);
            deleteAttempt.delete();
        }
    }

    /**
     * Checks if there are block files. This is used if we are unable to load
     * the metadata file, we can check here if there are files that we've
     * created. If there are files here but no metadata file, we consider the
     * Staging Store to be corrupt.
     * 
     * @return true if at least one file exists and false otherwise.
     */
    private boolean doBlockFilesExist()
    {
        // A directory that cannot be listed counts as having no block files.
        File ourDirectory = new File(DIRECTORY);
        File[] blockFileList = ourDirectory.listFiles(new ValidBlockFileFilter());
        if (blockFileList == null)
        {
            Trace.traceAlways(ourDirectory.getAbsolutePath() + " is not a directory or IO occurred");
            return false;
        }
        if (blockFileList.length == 0)
        {
            return false;
        }
        return true;
    }

    /**
     * Increments the diskUsage for every block file that resides on the disk.
     */

    private void incDiskUsageForBlockFiles()
    {
        File ourDirectory = new File(DIRECTORY);
        File[] blockFileList = ourDirectory.listFiles(new ValidBlockFileFilter());
        if (blockFileList == null)
        {
            Trace.traceAlways(ourDirectory.getAbsolutePath() + " is not a directory or IO occurred");
            return;
        }
        for (int i = 0; i < blockFileList.length; i++)
        {
            File curFile = blockFileList[i].getAbsoluteFile();
            // Increment the disk usage
            incDiskUsage(curFile.length());
        }
    }

    /**
     * Before any DatabaseOperation has been added, this wraps a value of 0 milliseconds.
     */
    public Timestamp getLatestTimestamp()
    {
        return new Timestamp(latestTimestamp);
    }

    /**
     * Only ever raises the estimate. Blocks found in memory beyond the current count are added,
     * while an incomplete last block and empty blocks are not counted. Example: 5 found against an
     * estimate of 3 adds 2 blocks and 2 block sizes. Bytes refused by the global manager become
     * stolen blocks.
     */
    private void recalculateMemoryUsage()
    {
        // Recalculate the amount of memory usage in the staging store (this
        // process is expensive, so don't call this method normally).
        int numInMemoryBlocksCalculated = 0;
        Iterator<ChangeLogBlock> iter = blockList.iterator();
        while (iter.hasNext())
        {
            ChangeLogBlock block = iter.next();
            boolean isPartialLatestBlock = false;
            if (iter.hasNext() == false)
            {
                // check if curblock is latest and partial
                if (block.isIncomplete())
                {
                    isPartialLatestBlock = true;
                }
            }
            if (!isPartialLatestBlock && block.isDataInMemory() && !block.isEmpty())
            {
                numInMemoryBlocksCalculated++;
            }
        }

        int numBlocksToAdd = numInMemoryBlocksCalculated - this.numInMemoryBlocks;
        if (numBlocksToAdd > 0)
        {
            long numBytesToAdd = numBlocksToAdd * BLOCK_SIZE_IN_BYTES;
            this.numInMemoryBlocksReadded += numBlocksToAdd;
            this.numInMemoryBlocks += numBlocksToAdd;
            this.numInMemoryBytes += numBytesToAdd;
            if (globalMemoryMgr.incNumInMemoryGlobalBytes(numBytesToAdd) == false)
            {
                this.numStolenMemoryBlocks += numBlocksToAdd;
            }

            Trace.traceAlways("Adding " + numBlocksToAdd + " blocks (" + numBytesToAdd + " bytes) to the memory estimate.");
        }
    }

    /**
     * Returns ALLOWED when the valid from bookmark is not valid for every journal. It returns
     * TOO_FAR_BEHIND when any bookmark or restart position of the sub precedes that bookmark; such
     * a sub is also flagged as allowed to join if ahead later. TOO_FAR_AHEAD applies only in
     * independent mode, with join-if-ahead off and the sub not yet flagged.
     */
    ConsiderSubEnum considerSub(SingleScrapeSubscriptionContext subContext, MultiJournalBookmark subBookmark) throws ChangeLogException
    {
        // Check to see if we can host this subscription

        ConsiderSubEnum okToUseChangeLog = ConsiderSubEnum.ALLOWED;

        // If the currently valid from bookmark is not all valid, the change
        // log can't rule the sub out.

        MultiJournalBookmark validFrom = getValidFromBookmark();
        if (validFrom.isAllValid())
        {
            // If the sub is too far behind then we can't use the change log.
            if (subBookmark.isAnyBookmarkBefore(validFrom) || subBookmark.isAnyRestartPositionBefore(validFrom))
            {
                okToUseChangeLog = ConsiderSubEnum.TOO_FAR_BEHIND;
                subContext.setSubAllowedToJoinIfAhead(true);
            }
            else if (okToUseChangeLog == ConsiderSubEnum.ALLOWED)
            {
                if (independentSubsAllowed && !this.subJoinsIfAhead && !subContext.getSubAllowedToJoinIfAhead())
                {
                    // A sub ahead of us is not allowed to join unless
                    // configured to
                    transferBufferBlock(false);
                    // The buffer block was transferred just above, so the restart bookmark
                    // includes the operations buffered so far.
                    MultiJournalBookmark lastOperationBookmark = getRestartBookmark();
                    if (subBookmark.isAllBookmarksAfter(lastOperationBookmark))//are all journals of the sub ahead?
                    {
                        // we cannot place this sub into the change log
                        okToUseChangeLog = ConsiderSubEnum.TOO_FAR_AHEAD;
                    }
                }
            }
        }
        return okToUseChangeLog;
    }

    /**
     * Besides the valid from and ahead checks, a sub may join only when its progress is after the
     * last bookmark of the third newest block. Example: with blocks 10 to 14, it must be past
     * block 12. Every outcome except the ahead rejection flags the sub as allowed to join if
     * ahead.
     */
    public boolean canPrivateSubJoinSS(String subName, MultiJournalBookmark latestProgressBookmark, MultiJournalBookmark previousProgressBookmark)
    {
        boolean okToUseChangeLog = true;
        SingleScrapeSubscriptionContext subContext = (SingleScrapeSubscriptionContext) this.sharedScrapeComponent.getOutputNodeForSubscription(subName);
        synchronized (this)
        {
            MultiJournalBookmark validFrom = getValidFromBookmark();
            if (validFrom.isAllValid())
            {
                // If the sub is too far behind then we can't use the change
                // log.
                if (latestProgressBookmark.isAnyBookmarkBefore(validFrom) || latestProgressBookmark.isAnyRestartPositionBefore(validFrom))
                {
                    okToUseChangeLog = false;
                    subContext.setSubAllowedToJoinIfAhead(true);
                }

                if (okToUseChangeLog && !this.subJoinsIfAhead && !subContext.getSubAllowedToJoinIfAhead())
                {
                    // A sub ahead of us is not allowed to join unless
                    // configured to
                    MultiJournalBookmark lastOperationBookmark = getRestartBookmark();
                    if (previousProgressBookmark.isAllBookmarksAfter(lastOperationBookmark))
                    {
                        // we cannot place this sub into the change log
                        okToUseChangeLog = false;
                    }
                }
            }

            int numBlocks = this.getNumberOfBlocks();
            if (okToUseChangeLog && (numBlocks >= 3))
            {
                ChangeLogBlock blockToCheck = blockList.get(numBlocks - 3);

                MultiJournalBookmark blockToCheckLastBookmark = blockToCheck.getLastBookmark();
                // Get using multi journal bookmark comparison.
                if (!latestProgressBookmark.isAllValidBookmarksAfter(blockToCheckLastBookmark))
                {
                    okToUseChangeLog = false;
                    subContext.setSubAllowedToJoinIfAhead(true);
                }
            }

            if (okToUseChangeLog)
            {
                subContext.setSubAllowedToJoinIfAhead(true);
            }
        }
        return okToUseChangeLog;
    }

    // call this method to kick a sub out of shared scrape mode
    void kickSubOut(SingleScrapeSubscriptionContext subContext)
    {
        // Moves the sub to private scrape. The thread counters shift by one, memory reservations
        // are recomputed for one more private sub, its pointer leaves pointerMap, and its recovery
        // metadata is updated. deleteOldestBlock calls this while holding this object's lock.
        this.sharedScrapeComponent.getSingleScrapeThreadObj().numSharedScrapeSubs--;
        this.sharedScrapeComponent.getSingleScrapeThreadObj().numPrivateLogParsers++;
        MemoryManager.getMemoryManager().recomputeReservedMemoryForNewNumPrivateSubs(1);
        subContext.setRunningState(SubRunningState.RUNNING_PRIVATE_SCRAPE);
        subContext.setSubAllowedToJoinIfAhead(true);
        removePointerFromMap(subContext.getSubscriptionName());
        updateMetadataForHeadOfChangeLogRecovery(subContext.getSubscriptionId());

        String subName = subContext.getSubscriptionName();
        String[] subKickedOutParams =
        { subName };
        LocalizableString subKickedOutMsg = new LocalizableString(ResourceKey.I_SHAREDSCRAPE_SUBSCRIPTION_KICKED_OUT, subKickedOutParams);
        Trace.traceAlways(subKickedOutMsg);
        EventLogger.logSourceEvent(EventType.I_SHAREDSCRAPE_SUBSCRIPTION_KICKED_OUT, subKickedOutParams, null, subName, getClass());
    }

    // Call this method to remove a pointer from the change log if it presently
    // has one.
    synchronized void removeChangeLogPointer(SingleScrapeSubscriptionContext subContext)
    {
        // Get the reading pointer associated with the subscription
        ChangeLogPointer subPointer = subContext.getReadingPointer();
        // The oldest read block is recomputed because the removed pointer may have been its only
        // reader.
        if (subPointer != null)
        {
            // Clear the pointer from its existing ChangeLogBlock
            subPointer.clearCurrentReadBlock();
            removePointerFromMap(subContext.getSubscriptionName());
            determineOldestReadBlockNum();
        }
    }

    //
    // Update restart bookmark
    //
    public void updateMetadataForHeadOfChangeLogRecovery(int subscriptionId)
    {
        // Nothing to do if the source neither scrapes DDL nor requires
        // history maintenance

        if (!TsEnvironment.getEnvironment().supportsDdlScraping() && !TsEnvironment.getEnvironment().requiresHistoryMaintenance())
        {
            // The participant row is removed whenever DDL scraping or history maintenance applies.
            // The head bookmark is saved only with dynamic rule sets or history maintenance, which
            // matches what initRestartBookmark reads back.
            return;
        }

        // first delete the subscription entry from the shared scrape
        // participants table
        SrcSharedScrapeParticipantsModel.delete(subscriptionId);

        if (!sharedScrapeComponent.getRules().getDynamicRuleSets().isEmpty()
                || TsEnvironment.getEnvironment().requiresHistoryMaintenance())
        {
            // Then save the restart bookmark as the new head of the change
            // log entry
            SrcHeadOfChangeLogModel.saveBookmark(getRestartBookmark());
        }
    }

    void clearSubContext(SingleScrapeSubscriptionContext subContext)
    {
        subContext.removeReferenceToOutputQueue();
        subContext.setFanOutComponent(null);
        subContext.setReadingPointer(null);
    }

    /**
     * Quota changes take the smaller of the GB and MB settings and are enforced at once;
     * enforcement acts only in independent mode. The new value must be a Long or a Boolean,
     * matching the property.
     */
    void processPropertyChange(TsPropertyDef propertyDef, Object newValue) throws ChangeLogException
    {
        if (propertyDef == TsProperties.STAGING_STORE_DISK_QUOTA_GB)
        {
            // The Long is unboxed first, so the product is computed as a long. Example: 2 gives
            // 2,147,483,648 bytes.
            diskQuotaGb = (Long) newValue * 1024 * 1024 * 1024;
            if (diskQuotaMb < diskQuotaGb)
            {
                diskQuota = diskQuotaMb;
            }
            else
            {
                diskQuota = diskQuotaGb;
            }
            enforceSizeLimits();
        }
        else if (propertyDef == TsProperties.STAGING_STORE_DISK_QUOTA_MB)
        {
            diskQuotaMb = (Long) newValue * 1024 * 1024;
            if (diskQuotaMb < diskQuotaGb)
            {
                diskQuota = diskQuotaMb;
            }
            else
            {
                diskQuota = diskQuotaGb;
            }
            enforceSizeLimits();
        }
        else if (propertyDef == TsProperties.STAGING_STORE_DISK_WRITES_ALLOWED)
        {
            diskWritesAllowed = (Boolean) newValue;
        }
        else if (propertyDef == TsProperties.STAGING_STORE_DUMP_TXN_QUEUE_METADATA)
        {
            dumpTxnQueueMetadata = (Boolean) newValue;
        }
        else if (propertyDef == TsProperties.STAGING_STORE_JOIN_IF_AHEAD)
        {
            subJoinsIfAhead = (Boolean) newValue;
        }
        else if (propertyDef == TsProperties.STAGING_STORE_OPTIMISTIC_CLEANUP)
        {
            optimisticCleanup = (Boolean) newValue;
        }
    }

    /**
     * Always true outside independent mode or before a cleanup sub is known. Once the optimistic
     * sentinel is recorded, it is false, even for manually set bookmarks. Otherwise it is true for
     * manual bookmarks, and for the cleanup sub only when no block exists or the sub no longer
     * needs the oldest block. Other subs give false.
     */
    boolean shouldDoCleanupForBookmarkChange(int subId, boolean manuallySet)
    {
        boolean doCleanup = false;
        if ((independentSubsAllowed == false) || (cleanupBookmarkSubId == INVALID_CLEANUP_SUB_ID))
        {
            // Non-independent mode or cleanup bookmark hasn't been computed yet,
            // so definitely do the cleanup
            doCleanup = true;
        }
        else if (cleanupBookmarkSubId != OPTIMISTIC_CLEANUP_SUB_ID)
        {
            //  We're in independent mode and a cleanup sub has been chosen
            if (manuallySet)
            {
                //  A manually set bookmark always triggers a cleanup
                doCleanup = true;
            }
            else if (subId == cleanupBookmarkSubId)
            {
                if (isDataAvailable())
                {
                    // Compute the bookmark for the subscription
                    MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();
                    EarliestBookmarkTracker.getInstance().fillEarliestBookmarkForSubscription(subId, tempBookmarkContainer);
                    MultiJournalBookmark subBookmark = tempBookmarkContainer.getView();

                    // If the cleanup subscription still needs the oldest block
                    // in the change log then there is nothing to clean up
                    long oldestBlockNum = getOldestBlockNum();
                    ChangeLogBlock oldestBlock = getBlock(oldestBlockNum);
                    // The cleanup sub no longer needs the oldest block when none of its valid
                    // bookmarks lies before that block's last bookmarks.
                    if (!subBookmark.isAnyValidBookmarkBefore(oldestBlock.getLastBookmark()))
                    {
                        //  Only then, can we do the cleanup.
                        doCleanup = true;
                    }
                }
                else
                {
                    //  change log is empty, so there's no restriction on doing a cleanup
                    doCleanup = true;
                }
            }
        }
        if (CompatibleTrace.isOn())
        {
            CompatibleTrace.trace("shouldDoCleanupForBookmarkChange: cleanupBookmarkSubId=" + cleanupBookmarkSubId + " result=" + doCleanup);
        }
        return doCleanup;
    }

    /**
     * Outside independent mode, the tracker's overall earliest bookmark is used. In independent
     * mode, the minimum is taken over subs that are not private, not shared under optimistic
     * cleanup, valid for every journal, and, if stopped, not already before the valid from
     * bookmark. The result is all invalid when no sub qualifies, and it is also stored as the last
     * cleanup bookmark.
     */
    MultiJournalBookmark calculateCleanupBookmark()
    {

        // we have to iterate through all of the subscriptions that are active
        MultiJournalBookmarkContainer earliestCandidateBookmarkContainer = new MultiJournalBookmarkContainer();
        earliestCandidateBookmarkContainer.setAllTo(JournalBookmark.getInvalidBookmark());
        int earliestCandidateSubId = -1;
        boolean foundSubRunningSharedScrapeWithOptimisticCleanup = false;
        MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();

        if (independentSubsAllowed == false)
        {
            // If we aren't running in independent mode, always use the change
            // log tracker to get the bookmark
            EarliestBookmarkTracker.getInstance().fillEarliestBookmark(tempBookmarkContainer);
            earliestCandidateBookmarkContainer = tempBookmarkContainer;
        }
        else
        {
            Map<String, SingleScrapeSubscriptionContext> singleScrapeSubscriptions = this.sharedScrapeComponent.getFanOutSubscriptions();
            Iterator<SingleScrapeSubscriptionContext> iter = singleScrapeSubscriptions.values().iterator();
            while (iter.hasNext())
            {
                SingleScrapeSubscriptionContext subContext = iter.next();
                SubRunningState runState = subContext.getRunningState();
                if ((runState == SubRunningState.RUNNING_SHARED_SCRAPE) && optimisticCleanup)
                {
                    // Doing optimistic cleanup; subs running shared scrape are
                    // not considered.
                    foundSubRunningSharedScrapeWithOptimisticCleanup = true;
                    continue;
                }
                if (runState == SubRunningState.RUNNING_PRIVATE_SCRAPE)
                {
                    // Private subs are not part of the "minimum bookmark" for
                    // cleanup, because they have gone outside the change log to
                    // get data, so don't require any change log data to be
                    // present.
                    continue;
                }
                int subId = subContext.getSubscriptionId();
                // Compute the bookmark for the subscription
                EarliestBookmarkTracker.getInstance().fillEarliestBookmarkForSubscription(subId, tempBookmarkContainer);
                MultiJournalBookmark subBookmark = tempBookmarkContainer.getView();

                if (!subBookmark.isAllValid())
                {
                    // skip subs whose bookmark is not valid for every journal
                    continue;
                }
                if (runState == SubRunningState.STOPPED)
                {
                    MultiJournalBookmark validFromBookmark = getValidFromBookmark();
                    if (subBookmark.isAnyBookmarkBefore(validFromBookmark))
                    {
                        // A stopped sub whose bookmark is already before the
                        // change log can't use it, so it is not considered
                        continue;
                    }
                }
                // update earliestCandidateBookmark so as to reflect the
                // smallest bookmark.

                MultiJournalBookmark tempEarliestCandidateBookmark = minBookmark(earliestCandidateBookmarkContainer.getView(), subBookmark);
                earliestCandidateBookmarkContainer.setAll(tempEarliestCandidateBookmark);
                if (tempEarliestCandidateBookmark == subBookmark)
                {
                    earliestCandidateSubId = subId;
                }
            }
        }
        // -1 is the same value as INVALID_CLEANUP_SUB_ID. With no eligible sub and no optimistic
        // sub, the cleanup sub therefore counts as not yet computed; outside independent mode it
        // always ends as -1.
        if (earliestCandidateSubId == -1 && foundSubRunningSharedScrapeWithOptimisticCleanup)
        {
            this.cleanupBookmarkSubId = OPTIMISTIC_CLEANUP_SUB_ID;
        }
        else
        {
            this.cleanupBookmarkSubId = earliestCandidateSubId;
        }
        this.setLastCleanupBookmark(earliestCandidateBookmarkContainer.getView());
        return earliestCandidateBookmarkContainer.getView();
    }

    /**
     * Returns one of its arguments by reference, which the identity test in
     * calculateCleanupBookmark relies on. A null or not fully valid bookmark loses.
     */
    private static MultiJournalBookmark minBookmark(MultiJournalBookmark bookmark1, MultiJournalBookmark bookmark2)

    {
        if (bookmark1 == bookmark2)
        { // catch the obvious scenario
            return bookmark1;
        }
        if (bookmark1 == null || !bookmark1.isAllValid())
        {
            return bookmark2;
        }
        if (bookmark2 == null || !bookmark2.isAllValid())
        {
            return bookmark1;
        }
        // Unless bookmark1 passes isAllValidBookmarksBefore against bookmark2, bookmark2 is
        // returned.
        if (bookmark1.isAllValidBookmarksBefore(bookmark2))
        {
            return bookmark1;
        }
        return bookmark2;
    }

    /**
     * Called when the parser reaches the head of the log; every private sub may then rejoin, even
     * if it is ahead.
     */
    private void letPrivateSubsJoinIfAhead()
    {
        Map<String, SingleScrapeSubscriptionContext> singleScrapeSubscriptions = this.sharedScrapeComponent.getFanOutSubscriptions();
        Iterator<SingleScrapeSubscriptionContext> iter = singleScrapeSubscriptions.values().iterator();
        while (iter.hasNext())
        {
            SingleScrapeSubscriptionContext subContext = iter.next();
            SubRunningState runState = subContext.getRunningState();
            if (runState == SubRunningState.RUNNING_PRIVATE_SCRAPE)
            {
                subContext.setSubAllowedToJoinIfAhead(true);
            }
        }
    }

    // Computes, per journal, the earliest bookmark among all mirror
    // subscriptions that are not running a private scrape, to be used as the
    // restart position for a group start.
    MultiJournalBookmark determineRestartPositionForGroupStarts()
    {
        // Only mirror subscriptions that have a shared scrape context and are not in private
        // scrape count. Each of them is flagged as allowed to join if ahead, even when its
        // bookmark is not valid for every journal. The result can hold invalid entries when no sub
        // has a fully valid bookmark.
        MultiJournalBookmarkContainer earliestSubBookmarkContainer = new MultiJournalBookmarkContainer();
        earliestSubBookmarkContainer.setAllTo(JournalBookmark.getInvalidBookmark());

        MultiJournalBookmarkContainer subBookmarkContainer = new MultiJournalBookmarkContainer();

        // Iterate through all subscriptions
        Set<Map.Entry<String, SourcePipelineController>> allSubscriptionControllers = ReplicationExecutive.getInstance().getAllSourceSubscriptionControllers();
        for (Map.Entry<String, SourcePipelineController> entry : allSubscriptionControllers)
        {
            SourcePipelineController subController = entry.getValue();
            if (subController instanceof SourceMirrorSubscriptionController)
            {
                String subName = entry.getKey();
                // Check if this subscription is running in sharedScrape mode
                SingleScrapeSubscriptionContext subContext = this.sharedScrapeComponent.getSubscriptionContext(subName);
                if (subContext != null)
                {
                    SubRunningState runState = subContext.getRunningState();
                    if (runState != SubRunningState.RUNNING_PRIVATE_SCRAPE)
                    {
                        int subId = subContext.getSubscriptionId();
                        // Compute the bookmark for the subscription
                        EarliestBookmarkTracker.getInstance().fillEarliestBookmarkForSubscription(subId, subBookmarkContainer);
                        MultiJournalBookmark subBookmark = subBookmarkContainer.getView();

                        if (subBookmark.isAllValid())
                        {
                            Trace.traceAlways("Shared scrape group start candidate bookmark for subscription " + subName + " : " + subBookmarkContainer);
                            // Compute the minimum for each journal id
                            for (int journalId = 0; journalId < subBookmark.getSize(); journalId++)
                            {
                                JournalBookmark previousEarliestSubBookmark = earliestSubBookmarkContainer.getJournalBookmark(journalId);
                                JournalBookmark candidateEarliestSubBookmark = subBookmark.getJournalBookmark(journalId);
                                JournalBookmark newEarliestSubBookmark = EarliestBookmarkTracker.minBookmark(previousEarliestSubBookmark, candidateEarliestSubBookmark);
                                earliestSubBookmarkContainer.setJournalBookmark(journalId, newEarliestSubBookmark);
                            }
                        }
                        subContext.setSubAllowedToJoinIfAhead(true);
                    }
                }
            }
        }
        if (earliestSubBookmarkContainer.isAllValid())
        {
            Trace.traceAlways("Shared scrape group start bookmark chosen: " + earliestSubBookmarkContainer);
        }
        return earliestSubBookmarkContainer.getView();
    }

    /**
     * Diagnostic dump reader. The directory must end with a separator, because file names are
     * appended directly. Level 1 prints the first operation's position per block, level 2 prints
     * the type and position of every operation, and level 3 adds the whole operation. Returns
     * false only for a corrupt metadata file; a missing file dumps an empty store.
     */
    protected boolean decodeChangeLogContents(String directory, int level)
    {
        System.out.println("Directory of staging store files " + directory + " and dump level is " + level);
        File metadataFile = new File(directory + META_FILE_NAME);

        if (metadataFile.exists() && metadataFile.length() != 0L)
        {
            try
            {
                // The metadata file exists, so try to read data from it
                BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(metadataFile));
                byte[] inBufArray = null;
                CRC32 checksum = new CRC32();
                long checksumValueComputed = 0L;

                // Initialize the correct checksum value, so that the default
                // will be an incorrect checksum value that we can catch later
                long checksumValueRead = -1L;
                // Re-allocate the buffer if necessary before on-disk read
                assert (metadataFile.length() < Integer.MAX_VALUE);
                int readLength = (int) metadataFile.length();
                ByteArrayDecoderBE inBuf = ByteArrayDecoderBE.allocateBE(readLength);
                inBufArray = inBuf.array();
                inStream.read(inBufArray);

                // Close the input stream to the metadata file
                inStream.close();
                System.out.println("Metadata file length " + readLength);

                if (readLength > 8)
                {
                    checksum.update(inBufArray, 0, readLength - 8);

                    // Read the checksum value from the buffer
                    checksumValueRead = inBuf.getLong(readLength - 8);
                    checksumValueComputed = checksum.getValue();
                }
                System.out.println("Validating checksum ");

                // If the two checksum values are not equal, then someone may
                // have tampered with the file or there is a major
                // bug in the meta data file serialization
                if (checksumValueRead != checksumValueComputed)
                {
                    isCorrupt = true;
                    System.out.println("Staging store tampered with.");
                }
                else
                {
                    System.out.println("Checksum of Staging store validated");
                    // We successfully read the checksum and it matches, so now
                    // read
                    // the change log version
                    int version = inBuf.getInt();
                    if (version != CURRENT_CHANGELOG_FORMAT_VERSION)
                    {
                        isCorrupt = true;

                        System.out.println("Staging store incorrect version");
                    }
                    else
                    {
                        // The version number matched; the validity flag is
                        // skipped for a dump
                        inBuf.getInt();
                        System.out.println("Ignoring Validity");
                        // read in the restart bookmark
                        restartBookmarkContainer.setAll(MultiJournalBookmarkContainer.readObject(inBuf).getView());

                        latestTimestamp = inBuf.getLong();

                        // Read the valid from multi journal bookmark
                        validFromContainer.setAll(MultiJournalBookmarkContainer.readObject(inBuf).getView());

                        // Read the number of blocks this change log contains from
                        // the buffer
                        int numBlocksToAdd = inBuf.getInt();
                        System.out.println("Number of blocks read from metadata " + numBlocksToAdd);
                        for (int i = 0; i < numBlocksToAdd; i++)
                        {
                            // Create a new block and read its metadata into
                            // ourselves
                            ChangeLogBlock newBlock = new ChangeLogBlock(inBuf, this);

                            // Add the new block to the block list
                            blockList.add(newBlock);
                            numBlocksAdded++;
                            numBlocks++;

                        }

                    }
                }
            }
            catch (IOException ioEx)
            {
                isCorrupt = true;
                System.out.println("IOException ");

            }
        }

        if (isCorrupt)
        {
            System.out.println("Staging store corrupt and hence exiting");
            return false;
        }

        System.out.println("Dumping the contents to a file");
        try
        {

            File stagingStoreFile = new File(directory + DECODED_FILE_NAME);
            // Create file
            PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(stagingStoreFile), Charsets.UTF8)));
            Iterator<ChangeLogBlock> clbIterator = blockList.iterator();
            pw.printf("Staging store contents     : ");
            pw.println();
            pw.printf("---------------------------------------------------------------");
            pw.println();
            pw.printf("Number of blocks           : " + numBlocks);
            pw.println();
            pw.print("Oldest operation           : " + validFromContainer);
            pw.println();
            pw.print("Newest operation           : " + restartBookmarkContainer);
            pw.println();
            while (clbIterator.hasNext())
            {
                ChangeLogBlock clb = clbIterator.next();
                // Each block's data is read from its file in the given directory.
                clb.readDataFromFile(directory, scrapedTableContextCache);
                ArrayList<SourceOperation> sourceOperationsLst = clb.getSourceOpsWithoutReadFromDisk();
                pw.printf("Printing operation details of changelogblock : " + clb.getBlockNumber());
                pw.println();
                pw.printf("---------------------------------------------------------------");
                pw.println();
                for (SourceOperation s : sourceOperationsLst)
                {
                    if (level == 1)
                    {
                        pw.print("Current Position of the first operation  : " + s.getCurrentPosition().toString());
                        pw.println();
                        break;
                    }
                    else if (level >= 2)
                    {
                        pw.print("Operation Type                           : " + s.getOperationType());
                        // level 2 only prints high level information like Operation type and current Position.
                        pw.println();
                        pw.print("Current Position of this operation       : " + s.getCurrentPosition());
                        pw.println();
                    }
                    if (level == 3)
                    {
                        // If level 3, then it can print before and after image and all other details.
                        pw.print("Operation After image and previous image : " + s);
                        pw.println();
                    }
                }
            }
            pw.flush();
            pw.close();
        }
        catch (IOException ioexp)
        {
            System.out.println("Exception while decoding staging store ");

        }
        catch (ChangeLogException clexp)
        {
            System.out.println("Exception while decoding staging store ");

        }

        return true;

    }

    public SingleScrapeComponent getSharedScrapeComponent()
    {
        return sharedScrapeComponent;
    }

    public ScrapedTableContextVersionCache getScrapedTableContextVersionCache()
    {
        return scrapedTableContextCache;
    }

}
