package com.galtetix.ts.scrapers.singlescrape;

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
import java.io.FileWriter;
import java.io.IOException;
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
 * Staging store shared by the single scrape parser and the fan-out subscriptions. blockList holds
 * blocks oldest first with consecutive block numbers. The parser fills bufferBlock, whose
 * operations then move into the list. Only one instance is ever created; see createInstance.
 */
@TsStatisticProvider
public class ChangeLog {

   /**
    * Written first into ss.ss and compared on startup. Any other value clears the staging store,
    * so raise it whenever the metadata layout changes.
    */
   public static final int CURRENT_CHANGELOG_FORMAT_VERSION = 10;
   /**
    * Second int of the metadata file. Regular checkpoints write STAGING_STORE_VALID and a dump
    * writes STAGING_STORE_INVALID, so the next readFromDisk discards a store left by a dump.
    */
   public static final int STAGING_STORE_VALID = 1;
   public static final int STAGING_STORE_INVALID = 0;

   // name of the human readable( decoded ) staging store file
   public static final String DECODED_FILE_NAME = "stagingstore.txt";
  
   
   // Special values for cleanupBookmarkSubId: no subscription chosen, or all eligible subs use optimistic cleanup.
   private static final int INVALID_CLEANUP_SUB_ID = -1;   
   private static final int OPTIMISTIC_CLEANUP_SUB_ID = -2;

   public static final String FILE_NAME_PREFIX = "block";

   public static final String FILE_NAME_SUFFIX = ".ss";

   public static final String META_FILE_NAME = "ss.ss";

   /**
    * Ends with a separator, so file names are appended directly, as in DIRECTORY + META_FILE_NAME.
    */
   protected static final String DIRECTORY = TSUtils.getInstanceDir() + File.separator +
                                             TsProperties.getChangeLogDirectory() + File.separator;    

   /**
    * The property is in megabytes; for example, 10 gives 10485760 bytes. Memory accounting counts
    * whole blocks of this size, not the real size of each block.
    */
   protected static long BLOCK_SIZE_IN_BYTES = TsProperties.getChangeLogBlockSizeMb() * 1048576;
   

   /**
    * Initial capacity of outputBuffer, in bytes.
    */
   protected final static int OUT_BUFFER_SIZE_INCREMENT = 10000;
   
   /**
    * reusable buffer used to write out (serialize) objects
    */
   private ByteArrayDecoderBE outputBuffer = ByteArrayDecoderBE.allocateBE(OUT_BUFFER_SIZE_INCREMENT);

   private final SingleScrapeComponent sharedScrapeComponent; // Parent component.
   
   /**
    * Percentage of the global memory manager's maximum. It is consulted only while
    * maxNumInMemoryBlocks is -1.
    */
   private int maxChangeLogMemoryPercent;
   
   // The maximum number of blocks allowed to be in memory at one time.  If numMaxInMemoryBlocks == -1, then we are using
   // the global memory manager to get memory.
   private int maxNumInMemoryBlocks = -1;
   
   // Indicates whether the oldest parser is too far ahead of the shared scrape thread.  If so,
   // the subscriptions are all looked at for private parsing opportunities.
   private boolean parserTooFarAhead = false;
   
   // Indicates that a subscription read up to the buffer block and therefore a transfer may allow
   // us to switch back to shared scrape.
   private boolean checkParserTooFarAhead = false;
   
   // Id of the subscription that is currently used to determine when the change log can be cleaned up.
   private int cleanupBookmarkSubId = INVALID_CLEANUP_SUB_ID;
   
   
   /**
    * A percentage of the block size. With a 10485760-byte block and coefficient 60,
    * BLOCK_DISK_SPACE is 10485760 * 60 / 100 = 6291456 bytes.
    */
   private static final int STORAGE_COEFFICIENT = TsProperties.getStagingStoreStorageCoefficient();
  
   /**
    * The property is in megabytes; for example, 100 gives 104857600 bytes held back for in-flight
    * data.
    */
   private static final long DISK_RESERVED_FOR_INFLIGHT_DATA = TsProperties.getStagingStoreReserveMb() * 1024L * 1024L;
   
   // The size of each change log block file when on disk.  The actual file size can vary a bit based on compression.
   private static long BLOCK_DISK_SPACE = BLOCK_SIZE_IN_BYTES * STORAGE_COEFFICIENT / 100L;
   
   /**
    * Both quota properties are converted to bytes, and the effective diskQuota is the smaller one.
    * For example, 2 GB gives 2147483648 and 500 MB gives 524288000, so the quota is 524288000.
    */
   private long diskQuotaGb = TsProperties.getStagingStoreDiskQuotaGb() * 1024L * 1024L * 1024L;
   private long diskQuotaMb = TsProperties.getStagingStoreDiskQuotaMb() * 1024L * 1024L;
   
   /**
    * Only a starting value. The constructor and processPropertyChange replace it with the smaller
    * quota.
    */
   private long diskQuota = diskQuotaGb;
   
   private boolean diskWritesAllowed = TsProperties.getStagingStoreDiskWritesAllowed();
   
   private final boolean independentSubsAllowed = TsProperties.getStagingStoreCanRunIndependently();
   
   private boolean subJoinsIfAhead = TsProperties.getStagingStoreJoinIfAhead();
   
   private boolean optimisticCleanup = TsProperties.getStagingStoreOptimisticCleanup();
   
   private boolean dumpTxnQueueMetadata = TsProperties.getStagingStoreDumpTxnQueueMetadata();
  
   // Indicates whether we have exceeded the disk quota above.  Disk writes will stop completely and
   // we will stop accepting operations from the parser.
   private boolean diskSpaceQuotaExceeded = false;
   
   // Number of bytes of disk space used by the change log.
   @TsStatistic
   public volatile long diskUsage = 0;

   // I/O accounting: bytes read from and written to the staging store on disk.
   @TsStatistic
   public volatile long PhysicalBytesRead = 0;

   @TsStatistic
   public volatile long PhysicalBytesWritten = 0;
   
   // Indicates whether there isn't enough disk space on the volume used by the staging store.
   protected boolean outOfDiskSpace = false;
   
   // Indicates that the single parser cannot add operations to the staging store because it is either out of
   // memory or disk space.
   private boolean outOfDiskSpaceOrMemory = false;
   
   /**
    * Source ops used to build current restart bookmark. During parsing, committed operations will be tracked here;
    * the multi journal bookmark will be built from the bookmarks of these operations. (Only the latest operation per
    * journal should be in array.) Only used for temporary purposes - maintained and accessed only in single
    * parser thread .
    */
   private final SourceOperation[] restartSourceOpArray = new SourceOperation[ScrapedJournals.getScrapedJournals().getNumJournals()];
   
   /**
    * Restart bookmark for single scrape. Holds the bookmark where SS will resume parsing after a restart
    */
   private final MultiJournalBookmarkContainer restartBookmarkContainer = new MultiJournalBookmarkContainer();
   
   private TransactionContextOperation currentTxnContextOp = null;
   
   private long latestTimestamp;
   
   /**
    * Valid from bookmark for the SS change log. Holds the bookmark from which SS changelog data is valid
    *  (i.e START_BOOKMARK of the first operation in head of changelog).
    */
   private final MultiJournalBookmarkContainer validFromContainer = new MultiJournalBookmarkContainer();

   /**
    * The cleanup bookmark is the minimum of the last bookmarks (cleanup bookmarks) that were used when the various change log blocks
    * were last cleaned. This cleanup bookmarks are stored for use by fetchSessions.
    */  
   private MultiJournalBookmark lastCleanupBookmark = null;
   
   /**
    * The corruption state of the Staging Store. True if the data cannot be relied upon.  The flag is
    * reset when the Staging Store is cleared.
    */
   private volatile boolean isCorrupt = false;
   
   /**
    * Exception describing the corruption in the Staging Store.  This exception can be setup during a call
    * to any function.  It will not be thrown until the exception handling code walks up the stack to the
    * right spot.
    */
   private ChangeLogException corruptException = null;
   
   /**
    * Linked list of staging store records and pointers to the files on disk.
    */
   private List<ChangeLogBlock> blockList = null;

   /**
    * Current end of the change log, where new entries are appended.
    */
   private ChangeLogBlock bufferBlock = null;
   
   /**
    * If true, blocks that are no longer needed for keeping the subscriptions in
    * sync may be deleted.
    */
   private boolean allowCleanUp = true;

   /**
    * Memory manager used for allocating memory.
    */
   private MemoryManager globalMemoryMgr = null;

   /**
    * Map of valid fan-out pointers.
    */
   private Map<String, ChangeLogPointer> pointerMap;

   /**
    * Map of fan-out pointers that are waiting for the single scrape thread to catch up.  These
    * pointers don't count towards determining the oldest reading pointer.
    */
   private Map<String, ChangeLogPointer> pointerWaitMap;

   /**
    * The number of the oldest block being read from the change log.
    */   
   public volatile long oldestReadBlockNum = -1;

   /**
    * Tracks an estimate of bytes used by blocks whose data is in memory and disk.  Does not 
    * track memory used by any new table that has not been filled and persisted yet.
    */
   @TsStatistic
   public volatile long numTotalBytes = 0;
   
   /**
    * Tracks the number of blocks that are in memory.  Includes only blocks whose data is in memory 
    * and have been filled and persisted.
    */
   @TsStatistic
   public volatile int numInMemoryBlocks = 0;
   
   /**
    * Tracks the number of blocks that are in memory and are written to disk.  Includes only blocks whose data is in memory 
    * and has been filled and persisted.
    */
   public volatile int numInMemoryBlocksOnDisk = 0;
   
   /**
    * Tracks an estimate of how many bytes are being used by blocks whose data is in memory.  Does not include
    * memory used by a new block that has not been filled yet.
    */
   @TsStatistic
   public volatile long numInMemoryBytes = 0;
   
   /**
    * A count that stores the number of change log blocks that could not write their data to disk that
    * has been stolen from the main memory manager to keep the subscriptions running.
    */
   @TsStatistic
   public volatile long numStolenMemoryBlocks = 0;

   /**
    * Tracks how many blocks were re-added to the memory estimate when the memory usage was recalculated.
    */
   public volatile long numInMemoryBlocksReadded = 0;   
   
   /**
    * Total number of change log blocks, including those having data on disk. Incremented when when the change log is read
    * from disk, incremented for each new block added, and decremented for each deleted block.
    */
   @TsStatistic
   public volatile long numBlocks = 0;

   /**
    * Total number of change log blocks older than that the oldest read block (and now on disk).
    */
   @TsStatistic
   public volatile long numBlocksOlderThanOldestReadBlock = 0;
   
   @TsStatistic
   public volatile long numBlocksWrittenToDisk = 0;
   
   @TsStatistic
   public volatile long numBlocksReadFromDisk = 0;
   
   public volatile long numBlocksReturnedToDisk = 0;
   
   public volatile long numBlocksAdded = 0;
   
   public volatile long numBlocksRemoved = 0;
   
   public volatile long cleanStoreCount = 0;

   /**
    * Singleton ChangeLog instance.
    */
   private static final Object SingletonLock = new Object();
   private static ChangeLog instance = null;
   
   /**
    * Order matters here. The directory must exist before readFromDisk lists it. initialize must
    * reset the lists and counters that readFromDisk then fills. The quota is settled last.
    */
   private ChangeLog(SingleScrapeComponent sharedScrapeComponent) {
      this.sharedScrapeComponent = sharedScrapeComponent;
      
      globalMemoryMgr = MemoryManager.getMemoryManager();

      File dir = new File(DIRECTORY);
      if(!dir.exists()) {
         dir.mkdirs();
      }

      initialize();

      readFromDisk();
      
      if( diskQuotaMb < diskQuotaGb )
         diskQuota = diskQuotaMb;
      else
         diskQuota = diskQuotaGb;
   }
   
   /**
    * Constructor for a second instance of change log
    * Created solely for the utility (decode staging store) can be run independent of the changelog of the
    * Trans Server (in DDL scraping )
    * 
    * Does not initialize pointers ( which have
    * a reference to the shared scrape component eventually... ) . So cannot have any direct or indirect
    * interactions with the sharedScrapeComponent
    */
   private ChangeLog() {
	   sharedScrapeComponent  = null;
	   globalMemoryMgr = MemoryManager.getMemoryManager();
	   // No disk read and no quota selection here. decodeChangeLogContents reads the metadata from
	   // the directory it is given.
	   initialize();
   }
   /**
    * Public function used to allocate the ChangeLog object.  Intended to get rid of the sharedScrapeComponent
    * as a parameter.  At this point in time it isn't very useful.
    * 
    * @param sharedScrapeComponent Parent component (not currently used)
    * @return The singleton instance of ChangeLog
    */
   static ChangeLog createInstance(SingleScrapeComponent sharedScrapeComponent) {
      // Only the first call creates the instance. Later calls return it and ignore their argument.
      synchronized(SingletonLock) {
         if( instance == null ) {
            instance = new ChangeLog(sharedScrapeComponent);
         }
      }
      
      return instance;
   }
   /**
    * Public function used to allocate the ChangeLog object. Called by the change log dump utility running as a standalone
    * thread which needs to dump the staging store constents independent of the change log in the running Trans Server.
    * 
    * @return The ChangeLog instance
    */
   static ChangeLog createChangeLogDumpInstance(){
	   // Shares the singleton slot with createInstance, so whichever runs first decides whether
	   // the instance has a parent component.
	   synchronized(SingletonLock) {
	         if( instance == null ) {
	            instance = new ChangeLog(); // not passing sharedScrapeComponent ( as currently a dependency )
	            					 		// 	( would otherwise need a single scrape component object and a single thread init
	            					 		//	 hence creating one for the purposes of the util )
	         }
	      }
	      
	      return instance;
   }

   /**
    * Public function used to retrieve the ChangeLog object the current object only if it exists.
    * 
    * @return The ChangeLog instance.
    */
   public static ChangeLog getInstance() {
      // Reads the instance without the lock, so one of the create methods must have run first.
      if(instance == null) {
         String errorString = "The shared scrape change log instance was never created!";
         Necessity.sourceNecessity(false,new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[]{errorString}),"SHAREDSCRAPE");
      }
      return instance;
   }

   /**
    * Initialize the internal state of the ChangeLog object.
    */
   void initialize() { 
      // Also used by clear(), so anything added here is reset whenever the store is cleared. Files
      // on disk are not touched.
      outputBuffer.clear();
      diskSpaceQuotaExceeded = false;
      diskUsage = 0;
      outOfDiskSpace = false;
      outOfDiskSpaceOrMemory = false;
      parserTooFarAhead = false;
      checkParserTooFarAhead = false;
      cleanupBookmarkSubId = INVALID_CLEANUP_SUB_ID;
      // Pending per-journal operations are dropped here, not folded into the restart bookmark.
      Arrays.fill(restartSourceOpArray, null);
      
      // A restart bookmark that already holds entries is kept, so clear() leaves the parser's
      // resume point in place.
      initRestartBookmark();
      
      validFromContainer.setAllTo(JournalBookmark.getInvalidBookmark());
      lastCleanupBookmark = MultiJournalBookmark.getInvalidMultiJournalBookmark();
      currentTxnContextOp = null;
      latestTimestamp = 0;
      isCorrupt = false;
      pointerMap = new HashMap<String, ChangeLogPointer>();
      pointerWaitMap = new HashMap<String, ChangeLogPointer>();
      oldestReadBlockNum = -1;
      blockList = new ArrayList<ChangeLogBlock>(100);
      // A freshly initialized store always numbers its first block 0.
      bufferBlock = new ChangeLogBlock(0, ChangeLog.this);
      numTotalBytes = 0;
      numInMemoryBlocks = 0;
      numInMemoryBlocksOnDisk = 0;
      setNumInMemoryBytes(0);
      numStolenMemoryBlocks = 0;
      maxChangeLogMemoryPercent = TsProperties.getChangeLogGlobalMemoryPercent();
      
      int maxChangeLogMemoryMb = TsProperties.getChangeLogMemoryMb();
      // -1 means no fixed cap, and memory comes from the global memory manager. The division
      // truncates: 256 MB with 10485760-byte blocks gives 268435456 / 10485760 = 25 blocks. When
      // the property is -1, an earlier cap stays.
      if (maxChangeLogMemoryMb != -1) {
         maxNumInMemoryBlocks = (int)((maxChangeLogMemoryMb * 1024L * 1024L) / BLOCK_SIZE_IN_BYTES);
      }
      numBlocks = 0;
      numBlocksOlderThanOldestReadBlock = 0;
      
      resetPerformanceStats();
   }
   /**
    * Delete the block files, the metadata file and the transaction queue files.
    */
  public static void deleteStagingStoreAndTransQueue(){
      
      // Works only on files. It removes block files, ss.ss and the transaction queue files, but
      // leaves the counters of a live instance, such as diskUsage, unchanged.
      File stagingStoreDir = new File(DIRECTORY);
      
      if(stagingStoreDir.exists()){
    	  File[] tmpFileList = stagingStoreDir.listFiles(new ValidBlockFileFilter());
          for (int i = 0; i < tmpFileList.length; i++) {
              File curFile = tmpFileList[i].getAbsoluteFile();
              curFile.delete();
          }
          File metadataFile = new File(stagingStoreDir, ChangeLog.META_FILE_NAME);
          if (metadataFile.exists()) {
             metadataFile.delete();
          }
      }

      TransactionQueues.deleteTxnQueueDbFiles();
      TransactionQueues.deleteTxnQueueSnapshotDbFiles();
  }
   
   
   /**
    * Initialize and recover restartBookmarkContainer. Can never be completely empty unless this SS is not used, because
    * there will always be at least to SOP bookmarks. In application upgrade scenarios the restart bookmark may not
    * be empty before we recover it, i.e., bookmark for those journals for which no commit function entry is found
    * in the new format.
    */
   private void initRestartBookmark() {
      if (!restartBookmarkContainer.isEmpty()) {
         return;
      }
      else {
         restartBookmarkContainer.setAllTo(JournalBookmark.getInvalidBookmark());

         // Restart bookmark is always recovered to the head of change log definition store if the environment supports
         // DDL scraping to ensure we do not miss any start keys and intervals updates.
         if (!TsEnvironment.getEnvironment().supportsDdlScraping() && !TsEnvironment.getEnvironment().requiresHistoryMaintenance()) {
            // Without DDL scraping or history maintenance, every journal stays at the invalid
            // bookmark set above.
            return;
         }
         
         try {
            
            // restart bookmark from the head of change log table
            for (SrcHeadOfChangeLog row : SrcHeadOfChangeLogModel.query()) {
               restartBookmarkContainer.setJournalBookmark(row.getJournalId(), JournalBookmark.parseBookmark(row.getJournalBookmark()));
            }
            
            // restart bookmark if there were shared scrape participants when the previous run ended.
            ArrayList<SrcSharedScrapeParticipants> participatingSubscriptions = SrcSharedScrapeParticipantsModel.queryAllParticipants();
            
            // An empty participant table means the previous run ended normally, so the table
            // bookmark stands.
            if (participatingSubscriptions.size() == 0) {
                  // We shutdown properly and do not need special recovery of new group start positions. 
                  return;
            }
            
            recoverRestartBookmarkAfterCrash(participatingSubscriptions);
            
         } catch (CdcBookmarkFormatException e) {
            // A malformed stored bookmark stops startup rather than being skipped.
            throw new NecessityException(e);
         }
      }
   }
   
   /**
    * Recover the restart bookmark from the earliest bookmarks of the subscriptions that were participating
    * in shared scrape when the previous run ended, then reset the participants and save the recovered bookmark.
    */
   private void recoverRestartBookmarkAfterCrash(ArrayList<SrcSharedScrapeParticipants> participatingSubscriptions) {
      // Runs only when participants remain from the previous run.
      MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();
      
      for (SrcSharedScrapeParticipants subscription : participatingSubscriptions) {
         // For each journal, the restart bookmark takes the subscription's bookmark when it is valid and
         // later than the current one.
         
         int subscriptionId = subscription.getSubscriptionId();
         
         // Get earliest restart positions for subscription.
         EarliestBookmarkTracker.getInstance().fillEarliestBookmarkForSubscription(subscriptionId, tempBookmarkContainer);
         
         for (int journalId = 0; journalId < restartBookmarkContainer.getSize(); journalId ++) {
   
            // Checking this subscription's start position for this journal.
            JournalBookmark subBookmarkForThisJournal = tempBookmarkContainer.getJournalBookmark(journalId);
   
            // For each journal the latest valid participant bookmark wins, so the restart position
            // only moves forward. An invalid or missing participant entry never replaces a valid
            // one.
            if (subBookmarkForThisJournal != null && subBookmarkForThisJournal.isValid() && (!restartBookmarkContainer.getJournalBookmark(journalId).isValid()
                                                                                ||  subBookmarkForThisJournal.isOperationAfter(restartBookmarkContainer.getJournalBookmark(journalId)))) {
                  
               restartBookmarkContainer.setJournalBookmark(journalId, subBookmarkForThisJournal);
            }
         }
      }
      
      // With the participants gone, the next start keeps the saved bookmark and does not run this
      // recovery again.
      SrcSharedScrapeParticipantsModel.deleteAllParticipants();
      SrcHeadOfChangeLogModel.saveBookmark(restartBookmarkContainer.getView());
      
   }
   
   
   /**
    * Resets performance stats.
    */
   void resetPerformanceStats() {
      numBlocksWrittenToDisk = 0;
      numBlocksReadFromDisk = 0;
      numBlocksReturnedToDisk = 0;
      numBlocksAdded = 0;
      numBlocksRemoved = 0;
      cleanStoreCount = 0;
   }
   
   boolean getIndependentSubsAllowed() {
      return independentSubsAllowed;
   }
   
   boolean getDumpTxnQueueMetadata() {
      return dumpTxnQueueMetadata;
   }
   
   boolean getOptimisticCleanup() {
      return optimisticCleanup;
   }
   
   /**
    * Get the Staging Store corrupt state. True if the data cannot be relied upon.
    * 
    * @return True if the Staging Store is corrupted.
    */
   public boolean isCorrupt() {
      return isCorrupt;
   }

   /**
    * Set the corruption state of the Staging Store.
    * 
    * @param value The value to set for the staging store corrupt state.
    */
   void setIsCorrupt(boolean value) {
      isCorrupt = value;
   }

   /**
    * Set the corruption exception object to a value.  This exception will be thrown the next time the
    * staging store flag is checked for corruption.
    */
   void setCorruptionException(ChangeLogException cle) {
      corruptException = cle;
   }
   
   /**
    * Returns the last cleanup bookmark. This cleanup bookmarks are stored for use by fetchSessions.
    */
   MultiJournalBookmark getLastCleanupBookmark() {
      return lastCleanupBookmark;
   }
   /**
    * Returns whether all subscriptions eligible to shared scrape are running with Optimistic Collection.
    * If all are running with opt collection, return true, else return false.
    * 
    */  
   boolean allEligibleSubsRunningWithOptimisticCleanup(){
     // OPTIMISTIC_CLEANUP_SUB_ID is set only by calculateCleanupBookmark.
     if( cleanupBookmarkSubId == OPTIMISTIC_CLEANUP_SUB_ID )
        return true;
     else
        return false;
   }
   
   /**
    * Sets the last cleanup bookmark. This cleanup bookmarks are stored for use by fetchSessions.
    */
   void setLastCleanupBookmark(MultiJournalBookmark latestCleanupBookmark) {
       lastCleanupBookmark = latestCleanupBookmark;
   }
   
   /**
    * Counts both active and waiting pointers.
    */
   synchronized int getNumRunningSubs() {
      return pointerMap.size() + pointerWaitMap.size();
   }

   /**
    * Returns the buffer used to write out objects.
    *
    * @return the output buffer
    */
   ByteArrayDecoderBE getOutputBuffer() {
      return outputBuffer;
   }

   /**
    * Increment the number of bytes read and written to and from the change log.
    */
   void incNumTotalBytes(long bytesRequiredForBlockOps){
      numTotalBytes += bytesRequiredForBlockOps;
   }
   
   /**
    * Decrement the number of bytes read and written to and from the change log.
    */
   void decNumTotalBytes(long bytesRequiredForBlockOps){
      numTotalBytes -= bytesRequiredForBlockOps;
   }
   
   /**
    * Sets the number of bytes in memory in the change log.
    */   
   void setNumInMemoryBytes(long value) {
      numInMemoryBytes = value;
   }
   
   /**
    * Increments the number of blocks in memory in the change log.
    */   
   void incNumInMemoryBlocks() {
      numInMemoryBlocks++;
   }
   
   void decNumInMemoryBlocks() {
      numInMemoryBlocks--;
   }
   
   /**
    * Increment the number of bytes in memory in the change log.
    */
   synchronized void incNumInMemoryBytes(long bytesRequiredForBlockEntries) {
      // Called when a block becomes resident. A new block that would exceed the limit is offset by
      // spilling another block to disk, so the counters stay unchanged. The limit is either the
      // fixed block cap or the percent of global memory. If nothing can be spilled, the block is
      // kept anyway and counted in numStolenMemoryBlocks.
      boolean memoryUsageIncreased = true;
      if (maxNumInMemoryBlocks != -1) {
         if (numInMemoryBlocks + 1 > maxNumInMemoryBlocks) {
            if (spillSingleBlock()) {
               memoryUsageIncreased = false;
            }
            else {
               numStolenMemoryBlocks++;
            }
         }
      }
      else {
         // The percent is applied to the global maximum. For example, 20 with a 1000000000-byte
         // maximum allows 200000000 bytes. Multiplying before dividing keeps small percents from
         // rounding to zero.
         long maxNumInMemoryBytes = ((maxChangeLogMemoryPercent * (globalMemoryMgr.getMaxNumInMemoryGlobalBytes()))/100);
         // This test short-circuits. The global manager is asked for bytes only while the local
         // limit still has room. If that request fails, a spill is tried.
         if (((numInMemoryBytes + bytesRequiredForBlockEntries) > maxNumInMemoryBytes) ||
             (!globalMemoryMgr.incNumInMemoryGlobalBytes(bytesRequiredForBlockEntries))){
            if (spillSingleBlock()) {
               memoryUsageIncreased = false;
            }
            else {
               numStolenMemoryBlocks++;
            }
         }
      }
      
      // A successful spill leaves memory use unchanged, so nothing is counted for the new block.
      if (memoryUsageIncreased) {
         incNumInMemoryBlocks();
         numInMemoryBytes += bytesRequiredForBlockEntries;
      }
   }

   /**
    * Decrement the number of bytes in memory in the change log.
    * If the current decrement brings internal in memory byte numbers in the global MemoryManager class to negative,
    * then the estimate is too small and we try and recalculate the size.
    */
   synchronized void decNumInMemoryBytes(long bytesRequiredForBlockEntries) {
      // Pairs with incNumInMemoryBytes. While stolen blocks are outstanding, each decrement pays
      // back one stolen block instead of returning bytes to the global manager. Stolen blocks
      // never took global bytes.
      boolean shouldRecalculateMemoryUsage = false;
      
      decNumInMemoryBlocks();
      numInMemoryBytes -= bytesRequiredForBlockEntries;
      // A negative total means the estimate was too small. It is logged and rebuilt from the block
      // list below.
      if(numInMemoryBytes < 0) {
         String errorString = "Number of single scrape staging store memory bytes in use must be greater " +
                              "than or equal to zero! decrement = " + Long.toString(bytesRequiredForBlockEntries)  +
                              " bytes in memory " + Long.toString(numInMemoryBytes);
         
         Assumption.logSourceAssumption(false,new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{errorString}),"SHAREDSCRAPE");
         shouldRecalculateMemoryUsage = true;
      }
      // Global bytes are returned only in global mode, and only when no stolen blocks are
      // outstanding.
      if (maxNumInMemoryBlocks == -1 && numStolenMemoryBlocks == 0) {
         globalMemoryMgr.decNumInMemoryGlobalBytes(bytesRequiredForBlockEntries);
      }
      if(numStolenMemoryBlocks > 0) {
         numStolenMemoryBlocks--;
      }
      
      if (shouldRecalculateMemoryUsage) {
         /*
          * Currently we are recalculating the in memory block usage, because the global memory
          * count is about to be subtracted by the amount passed in.  
          */
         recalculateMemoryUsage();
      }
   }
   
   boolean isDiskQuotaExceeded() {
      // Strictly greater, so usage equal to the quota is still within it.
      return( diskUsage > diskQuota );
   }
   
   private boolean isAllDiskSpaceReserved() {
      long diskSpaceForInMemoryData = getDiskSpaceForInMemoryData();
      // True when three amounts together would not fit in the quota: written data, space reserved
      // for resident data, and one more block. Example: BLOCK_DISK_SPACE 6291456, 5 resident
      // blocks of which 2 are on disk, a 104857600-byte reserve and 200000000 bytes used. Then
      // 200000000 + 136314880 + 6291456 = 342606336, below a 524288000 quota.
      return (diskUsage + diskSpaceForInMemoryData + BLOCK_DISK_SPACE) > diskQuota;
   }
   
   /**
    * Increment the number of bytes used on disk by the change log.
    */
   void incDiskUsage(long numBytesInFile){
      diskUsage += numBytesInFile;
       
   }
   
   /**
    * Decrement the number of bytes used on disk in the change log.
    */
   void decDiskUsage(long numBytes){
      
      diskUsage -= numBytes;
       
   }
   
   long getDiskSpaceForInMemoryData() {
      // Resident blocks already on disk need no further space. With the numbers above this is 3 *
      // 6291456 + 117440512 = 136314880.
      int numBlocksInMemoryNotAlreadyOnDisk = numInMemoryBlocks - numInMemoryBlocksOnDisk;
      return numBlocksInMemoryNotAlreadyOnDisk * BLOCK_DISK_SPACE + getDiskSpaceOverhead();
   }
   
   private long getDiskSpaceOverhead() {
      // Two blocks plus the in-flight reserve are always held back: 2 * 6291456 + 104857600 =
      // 117440512.
      return 2 * BLOCK_DISK_SPACE + DISK_RESERVED_FOR_INFLIGHT_DATA;
   }
   
   long getActualDiskSpace() {
      return diskUsage;
   }
   
   int getPercentFull() {
      // Reports 100 once no further block fits, and avoids dividing by a zero quota.
      if (isAllDiskSpaceReserved() || diskQuota == 0) {
         return 100;
      }
      // With the numbers above, (200000000 + 136314880) * 100 / 524288000 = 64.
      return (int)(((diskUsage + getDiskSpaceForInMemoryData()) * 100) / diskQuota);
   }
   
   /**
    * Get a new data entry pointer.
    *
    * @param subContext the context of the subscription that the pointer
    *                   is associated with 
    * @param bookmark the starting bookmark
    *
    * @return A new ChangeLogPointer
    */
   public ChangeLogPointer getPointer(SingleScrapeSubscriptionContext subContext,
                                      MultiJournalBookmark bookmark) throws ChangeLogException {
      return new ChangeLogPointer(subContext,bookmark,this);
   }

   /**
    * Add new pointer to set of valid pointers.
    *
    * @param subName the name of the subscription associated with the new pointer
    * @param newPointer the new pointer to add the the pointerMap
    */
   void addPointerToMap(String subName, ChangeLogPointer newPointer) {
      pointerMap.put(subName, newPointer);
   }

   /**
    * Remove a pointer from the set of valid pointers.
    *
    * @param subName the name of the subscription associated with the pointer
    */
   synchronized void removePointerFromMap(String subName) {
      pointerMap.remove(subName);
   }

   /**
    * Add new pointer to set of waiting pointers.
    *
    * @param subName the name of the subscription associated with the new pointer
    * @param newPointer the new pointer to add the the pointerWaitMap
    */
   synchronized void addPointerToWaitMap(String subName, ChangeLogPointer newPointer) {
      pointerWaitMap.put(subName, newPointer);
   }

   synchronized void removePointerFromWaitMap(String subName) {
      pointerWaitMap.remove(subName);
   }
   
   /**
    * Returns the oldest read block.
    */
   synchronized long getOldestReadBlockNum() {
      return oldestReadBlockNum;
   }
   
   /**
    * Sets the oldest read block.
    */
   synchronized void setOldestReadBlockNum(long newOldestReadBlockNum) {
      oldestReadBlockNum = newOldestReadBlockNum;
      if (oldestReadBlockNum == -1) {
         numBlocksOlderThanOldestReadBlock  = 0;
      }
      else {
         // Example: oldest block 40 and oldest read block 43 give 3 blocks older than any reader.
         numBlocksOlderThanOldestReadBlock = oldestReadBlockNum - getOldestBlockNum();
      }
   }

   /**
    * Determine whether the input block is the oldest block from which any of the
    * fan-out threads is reading.
    *
    * @param blockNum the number of the block to check
    *
    * @return the method returns true if blockNum is the oldest or false if not
    */
   synchronized boolean isOldestReadBlock(long blockNum) {
      if(blockNum == oldestReadBlockNum) {
         return true;
      }
      else {
         return false;
      }
   }

   /**
    * Find the block number for the oldest block that has a pointer reading from it.
    *
    * NOTE: This may not be the oldest block in the whole list if blocks in memory have been added back
    * to the list but has not been pruned.
    */
   synchronized void determineOldestReadBlockNum() {
      ChangeLogBlock blockToCheck = null;
      boolean found = false;
      
      // The first block in list order with a reader wins. Since blockList is oldest first, that is
      // the oldest block being read.
      for (int blockIndex = 0; ((blockIndex < blockList.size()) && (found == false)); blockIndex++) {
         blockToCheck = blockList.get(blockIndex);
         long blockNumber = blockToCheck.getBlockNumber();
         if (blockToCheck.blockBeingRead()) {
            setOldestReadBlockNum(blockNumber);
            found = true;
         }
      }
      
      // -1 means no pointer is reading any block.
      if (found == false) {
         setOldestReadBlockNum(-1);
      }
   }

   /**
    * Persist metadata (change log blocks) to disk.
    * The method has a boolean argument - isDump that a boolean flag which is true -
    * if a thread is dumping the contents of its changelog to disk. The flag is used
    * to distinguish between a thread who is writing the changelog as a part of a checkpoint.
    *
    * @param stopRequestState the context of the stop component
    * @param isDump the utility is dumping the contents of the change log 
    */
   public void persistToDisk(StopRequestQuery stopRequestState, boolean isDump) throws ChangeLogException {
      /*
       * Don't persist empty blocks to it - otherwise changes we try
       * to decide if we want to accept rows on restart will not be correct.
       */
      if (isEmpty() == false) {
         // Layout of ss.ss, in order: format version int, validity int, restart bookmark
         // container, latest timestamp long, valid-from container, block count int, one metadata
         // record per block, then a CRC32 long over all earlier bytes. readFromDisk and
         // decodeChangeLogContents read the same order, so all three must change together.
         try {
            CRC32 checksum = new CRC32();
            int numBytesToWrite = 0;
            byte[] outBufArray = null;
            
            File metadataFile = new File(DIRECTORY + META_FILE_NAME);
            long previousFileLength = metadataFile.length();
            metadataFile.createNewFile();
            BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(metadataFile));
            
            outputBuffer.clear();
            outputBuffer.putInt(CURRENT_CHANGELOG_FORMAT_VERSION);
            
            if (!isDump) {
           	 outputBuffer.putInt(STAGING_STORE_VALID);
	    } 
            else {
           	 outputBuffer.putInt(STAGING_STORE_INVALID);
            }
            
            // update meta data related to changelog
            updateRestartBookmarkContainer();
            // Pending restart operations are folded in first, so the written restart bookmark
            // covers everything transferred so far.
            restartBookmarkContainer.writeObject(outputBuffer);
            outputBuffer.putLong(latestTimestamp);
            validFromContainer.writeObject(outputBuffer);
                        
            int size = blockList.size();
            outputBuffer.putInt(size);

            numBytesToWrite = outputBuffer.position();
            outBufArray = outputBuffer.array();
            // The checksum is fed exactly the bytes written, so it matches what readFromDisk
            // recomputes.
            checksum.update(outBufArray, 0, numBytesToWrite);
            outStream.write(outBufArray, 0, numBytesToWrite);
            outputBuffer.clear();
            
            Iterator<ChangeLogBlock> blockIter = blockList.iterator();
            boolean moreBlocks = blockIter.hasNext();
            
            while (moreBlocks) {
               // An abort during the block loop leaves a partial file, so the store is marked
               // corrupt before raising.
               if (stopRequestState.isAbortStopRequested()) {
                  isCorrupt = true;
                  throw new ChangeLogException(new LocalizableString(ResourceKey.SingleScrape_StagingStore_PersistAborted, TransformationServerProduct.getProductName()));
               } 
               
               ChangeLogBlock curBlock = blockIter.next();
               moreBlocks = blockIter.hasNext();

               try {
                  
                  if (!isDump) {
                     // non dump scenario when writing regular checkpoints.
                  	// For non dump scenarios, retain data in memory for txns in-flight.
                     curBlock.writeDataToFile(false, (!curBlock.isIncomplete()));
                  }
                  else {
                  	// dump scenario : write all blocks including in flight data, ie do not retain data in memory.
                     curBlock.writeDataToFile(true, (!curBlock.isIncomplete()));
                  }
                  
               } catch (ChangeLogException cle) {
                  isCorrupt = true;
                  throw cle;
               }

               // Lookup the last bookmarks for all journals if it is the last block and an incomplete block.
               if (!moreBlocks && curBlock.isIncomplete()) {
                  // Update the bookmark container so that the container reflects the last evaluated operation.
                  curBlock.updateLastBookmarkContainer();
               }

               // Each block's metadata goes through the same stream and checksum as the header.
               curBlock.writeMetadataToStream(outStream, checksum);
               
               // Checked after every block, so writing stops as soon as written data passes the
               // quota.
               if (isDiskQuotaExceeded()) {
                  isCorrupt = true;
                  throw new ChangeLogException(new LocalizableString(ResourceKey.SingleScrape_StagingStore_DiskSpaceQuotaExceeded));
               }
            }
            
            // The checksum itself is appended last and is not part of the checksummed bytes.
            long checksumValue = checksum.getValue();
            outputBuffer.putLong(checksumValue);
            
            numBytesToWrite = outputBuffer.position();
            outBufArray = outputBuffer.array();
            
            outStream.write(outBufArray, 0, numBytesToWrite);
            outputBuffer.clear();
            
            outStream.close();
            
            // The metadata file counts toward diskUsage, replacing the size of the file it
            // overwrote. readFromDisk subtracts it again when it deletes the file.
            long numBytesInFile = metadataFile.length();
            incDiskUsage(numBytesInFile - previousFileLength);
         } catch (IOException ioEx) {
            isCorrupt = true;
            throw new ChangeLogException(ioEx);
         }
      }
   }

   /**
    * Reset the ChangeLog with data from previous persisted run.
    * If we get an IOException, we will let the ChangeLog get created as an empty ChangeLog. 
    * If we got metadata that has an invalid version, the change log is cleared.
    * If we get an exception while reading the latest ChangeLog blocks, then we should
    * make sure to do nothing while holding on to the latest ChangeLogBlock in the ChangeLog.
    */
   protected void readFromDisk() {
      // Increment the overall disk usage counter by the size of all files in the block dir 
      incDiskUsageForBlockFiles();
      
      // read in meta data from file
      File metadataFile = new File(DIRECTORY + META_FILE_NAME);
      // A missing or empty ss.ss is an error only when block files exist.
      if (metadataFile.exists() && metadataFile.length() != 0) {
         try {
            // Block files were already counted above. The metadata file is added now and removed
            // again once it is consumed.
            incDiskUsage(metadataFile.length());
            
            BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(metadataFile));
            byte[] inBufArray = null;
            
            CRC32 checksum = new CRC32();
            long checksumValueComputed = 0;
            long checksumValueRead = -1;
            
            assert(metadataFile.length() < Integer.MAX_VALUE);
            int readLength = (int)metadataFile.length();
            ByteArrayDecoderBE inBuf = ByteArrayDecoderBE.allocateBE(readLength);
            inBufArray = inBuf.array();
            inStream.read(inBufArray);
            inStream.close();
            
            // The last 8 bytes hold the CRC32 of everything before them. With a file of 8 bytes or
            // less, the read value stays -1 and the computed value stays 0, so the file always
            // counts as tampered.
            if (readLength > 8) {
            	checksum.update(inBufArray, 0, readLength - 8);
            	
            	checksumValueRead = inBuf.getLong(readLength - 8);
            	
            	checksumValueComputed = checksum.getValue();
            }
            
            // On a mismatch nothing is loaded and the block list stays empty.
            if (checksumValueRead != checksumValueComputed) {
               isCorrupt = true;
               LocalizableString cause = new LocalizableString(ResourceKey.SingleScrape_StagingStore_TamperedWith, new Object[] {META_FILE_NAME});
               EventLogger.logSourceEvent(EventType.W_SHAREDSCRAPE_STAGINGSTORE_CORRUPTED_AND_CLEARED, null, cause, "SHAREDSCRAPE", getClass());
            } 
            else {
               int version = inBuf.getInt();
               // A different format version discards the whole store instead of converting it.
               if (version != CURRENT_CHANGELOG_FORMAT_VERSION) {
                  isCorrupt = true;
                  clear();
                  Object[] params = new Object[] { new Integer(version), new Integer(CURRENT_CHANGELOG_FORMAT_VERSION) };
                  LocalizableString cause = new LocalizableString(ResourceKey.SingleScrape_StagingStore_IncorrectVersion, params);
                  EventLogger.logSourceEvent(EventType.W_SHAREDSCRAPE_STAGINGSTORE_CORRUPTED_AND_CLEARED, null, cause, "SHAREDSCRAPE", getClass());
               } 
               else {
                  /*
                   * The validity flag is checked and corrupted flag is set appropriately.
                   * This flag is internally used in the context of change log - not used
                   * in the context of queue db.
                   */
                  
                  int validity = inBuf.getInt();
                                                    
                  // A store written by a dump carries STAGING_STORE_INVALID and is discarded here.
                  if (!isStagingStoreValid(validity))
                  {
                	  isCorrupt = true;
                	  clear();
                	  LocalizableString cause = new LocalizableString(ResourceKey.SingleScrape_StagingStore_Invalid);
                      EventLogger.logSourceEvent(EventType.W_SHAREDSCRAPE_STAGINGSTORE_CORRUPTED_AND_CLEARED, null, cause, "SHAREDSCRAPE", getClass()); 
                  } 
                  else
                  {
                  
                	  // Values from the file replace whatever initRestartBookmark recovered.
                	  restartBookmarkContainer.setAll((MultiJournalBookmarkContainer.readObject(inBuf)).getView());
                	  latestTimestamp = inBuf.getLong();
                	  validFromContainer.setAll((MultiJournalBookmarkContainer.readObject(inBuf)).getView());
                	  // Both bookmarks must pass the node id check before any block metadata is
                	  // trusted.
                	  if (validateCurrentPositionFormat(restartBookmarkContainer.getView().getCurrentPosition())
                			  && validateCurrentPositionFormat(validFromContainer.getView().getCurrentPosition())) {
                		  int numBlocksToAdd = inBuf.getInt();
                		  for (int i = 0; i < numBlocksToAdd; i++) {
                			  ChangeLogBlock newBlock = new ChangeLogBlock(inBuf, ChangeLog.this);
                			  blockList.add(newBlock);
                			  numBlocksAdded++;
                			  numBlocks++;
                			  // Every block except the last counts as a full block in
                			  // numTotalBytes. The last one is counted below, and only if it turns
                			  // out to be full.
                			  if (isEmpty() == false &&
                					  i < numBlocksToAdd - 1) {
                				  incNumTotalBytes(BLOCK_SIZE_IN_BYTES);
                			  }
                		  }
                		  long bytesRead = metadataFile.length();
                		  decDiskUsage(bytesRead);
                		  // A successful load consumes the metadata. Until the next persistToDisk,
                		  // block files exist without ss.ss, and a startup in that state treats
                		  // the store as corrupt.
                		  metadataFile.delete();
                	  } 
                	  else {
                		  isCorrupt = true;
                		  clear();
                		  LocalizableString cause = new LocalizableString(ResourceKey.SingleScrape_StagingStore_Invalid);
                		  EventLogger.logSourceEvent(EventType.W_SHAREDSCRAPE_STAGINGSTORE_CORRUPTED_AND_CLEARED, null, cause, "SHAREDSCRAPE", getClass());
                	  }
                  }
               }
            }
         } catch (IOException ioEx) {
            isCorrupt = true;
            EventLogger.logSourceEvent(EventType.W_SHAREDSCRAPE_STAGINGSTORE_CORRUPTED_AND_CLEARED, null, null, "SHAREDSCRAPE", ioEx, getClass()); 
         }
       }
      else if (doBlockFilesExist()) {
         /*
          * Corrupted because metadataFile doesn't exist or is empty
          */
         isCorrupt = true;
         EventLogger.logSourceEvent(EventType.W_SHAREDSCRAPE_STAGINGSTORE_CORRUPTED_AND_CLEARED, null, null, "SHAREDSCRAPE", getClass());
      }

      // Only a loaded store that is not corrupt gets a buffer block continuing from its latest
      // block. Otherwise the empty buffer from initialize stays at block 0.
      if(blockList.size() > 0 && isCorrupt == false) {
         ChangeLogBlock latestBlock = blockList.get(blockList.size() - 1);
         latestBlock.setIsLatest(true);
         // A latest block below the block size is reopened. The buffer keeps its block number and
         // memory estimate, so new operations continue filling it. A full latest block makes the
         // buffer start at the next number.
         if(latestBlock.getMemoryEstimate() < BLOCK_SIZE_IN_BYTES) {   // isIncomplete
            latestBlock.setIsIncomplete(true);
            bufferBlock = new ChangeLogBlock(latestBlock.getBlockNumber(), ChangeLog.this);
            bufferBlock.setMemoryEstimate(latestBlock.getMemoryEstimate());
         } else {
            bufferBlock = new ChangeLogBlock(latestBlock.getBlockNumber() + 1, ChangeLog.this);
            incNumTotalBytes(BLOCK_SIZE_IN_BYTES);
         }
         
         // The latest block will keep changing, so its data is brought back into memory and its
         // file removed.
         if (latestBlock.isDataInMemory() == false) {
            try {
               latestBlock.readDataFromFile(DIRECTORY, new ScrapedTableContextVersionCache());
               latestBlock.deleteBlockFile();
               // Its file is gone, so it no longer counts as a resident block that is also on
               // disk.
               numInMemoryBlocksOnDisk--;
            } catch (ChangeLogException clcEx) {
               isCorrupt = true;
               EventLogger.logSourceEvent(EventType.W_SHAREDSCRAPE_STAGINGSTORE_CORRUPTED_AND_CLEARED, null, clcEx.getLocalizableMessage(), "SHAREDSCRAPE", clcEx, getClass());   
            }
         }
      }
   }
   
   
   /**
    * Validate the format of current position in validFrom bookmark and restart bookmark.
    * The id-piece in the node is same as the journal id for each journal.
    */
   private boolean validateCurrentPositionFormat(MultiJournalCurrentPosition currentPositionsToValidate) {
      boolean currentPositionFormatIsCorrect = true;
      
      // Journal ids run from 1 to the maximum id, inclusive.
      for (int journalId = 1; journalId <= ScrapedJournals.getScrapedJournals().getMaxJournalId(); journalId ++) {
         MultiJournalCurrentPosition scrapeMultiJournalCurPos = currentPositionsToValidate;
         CurrentPosition curPos = scrapeMultiJournalCurPos.getCurrentPosition(journalId);
         // Invalid positions are skipped. Each valid one must carry a node id equal to its journal
         // id, and the first mismatch rejects the whole container.
         if (curPos.isValid()) {
            int nodeId = BookmarkHandlerProvider.getHandler().getNodeId(curPos);
            if (journalId != nodeId) {
               Trace.traceAlways("The node id from a shared scrape staging store current position (" + nodeId +
                             ") is not equal to the corresponding journal id (" + journalId +
                             "). The shared scrape staging store will be discarded.");
               currentPositionFormatIsCorrect = false;
               break;
            }
         }
      }
      
      return currentPositionFormatIsCorrect;
   }
   
   /**
    * Only the exact STAGING_STORE_VALID value is accepted.
    */
   public boolean isStagingStoreValid(int valid) {
	   
	   return (valid == STAGING_STORE_VALID);
   }
   
   /**
    * Clean up staging store back to the oldest operation that was open when
    * the input bookmark was current.
    *
    * @param cleanupBookmark bookmark returned by calculateCleanupBookmark method
    */
   synchronized void cleanStore(MultiJournalBookmark cleanupBookmark) throws ChangeLogException {
      // isDataAvailable guarantees the first next() below returns a block. Nothing is removed
      // while cleanup is disabled.
      if(allowCleanUp && isDataAvailable()) {
         cleanStoreCount++;
         
         if (CompatibleTrace.isOn()) {
            CompatibleTrace.trace("Change log cleanup bookmark: [" +
                                  cleanupBookmark.getString() + "]");
         }
         int numRunningPrivateParsers = sharedScrapeComponent.getSingleScrapeThreadObj().numPrivateLogParsers;

         Iterator<ChangeLogBlock> blockIter = blockList.iterator();
         boolean done = false;
         ChangeLogBlock curBlock = blockIter.next();
         
         // Scans oldest first and stops at the oldest block being read. The hasNext() test means
         // the newest block in the list is never deleted here: with blocks 40..44, at most 40..43
         // are removed.
         while(blockIter.hasNext() && !done && !isOldestReadBlock(curBlock.getBlockNumber())) {
            if (CompatibleTrace.isOn()) {
               CompatibleTrace.trace("Change log cleanup - block number " +
                                     curBlock.getBlockNumber() + " last bookmark: [" + 
                                     curBlock.getLastBookmark().getString() + "]");
            }
            
            // While private parsers run, the last two blocks are kept. With latest block 44,
            // blocks 43 and 44 stay.
            if ((numRunningPrivateParsers > 0) && (curBlock.getBlockNumber() >= (getLatestBlockNum() - 1))) {
               done = true;
               
               continue;
             }
          
            /*
             * Combine the valid from bookmark with the last bookmark of the current block to get
             * the complete last bookmark of this block.
             */
             MultiJournalBookmarkContainer completeLastBookmarkContainer = new MultiJournalBookmarkContainer(validFromContainer.getView());
             
             completeLastBookmarkContainer.transferAllValid(curBlock.getLastBookmark());
            
            // if this block is not empty and the last commit position of this block is after the cleanup bookmark, we can't clean up this or older blocks
            // if the current block is not empty, we need to remeber this block; otherwise, this block will be removed and should be forgotten 
            if (!curBlock.isEmpty() && cleanupBookmark.isAllValid() && completeLastBookmarkContainer.getView().isAnyBookmarkAfter(cleanupBookmark)) {
               done = true;              
               continue;
            }
            if(!curBlock.isEmpty()) {
               // save the last valid from bookmark before remove this block
               validFromContainer.setAll(completeLastBookmarkContainer.getView());
            }
            
            // Three kinds of block reach this point: empty blocks, blocks whose complete last
            // bookmark is not after the cleanup bookmark, and any block when the cleanup bookmark
            // is not valid for every journal. Empty blocks are removed without moving the
            // valid-from bookmark.
            curBlock.deleteBlock();
            blockIter.remove();
                        
            // The loop condition already confirmed a following element, so this next() always has
            // one.
            curBlock = blockIter.next();
         }
      }
   }
      
   /**
    * Deletes the oldest block in the change log.
    */
   synchronized void deleteOldestBlock() throws ChangeLogException {
      // Used when size limits force a deletion regardless of readers. The valid-from bookmark
      // first moves past the block. Then every subscription still reading it is moved to private
      // scrape.
      long oldestBlockNum = getOldestBlockNum();
      
      ChangeLogBlock oldestBlock = getBlock(oldestBlockNum);

      // preserve the last valid from bookmark before remove this block
      if(!oldestBlock.isEmpty()) {
         MultiJournalBookmarkContainer completeLastBookmarkContainer = new MultiJournalBookmarkContainer(validFromContainer.getView());      
         completeLastBookmarkContainer.transferAllValid(oldestBlock.getLastBookmark());
         validFromContainer.setAll(completeLastBookmarkContainer.getView());
      }
      
      boolean subsReadingOldestBlock = false;
      
      if (isOldestReadBlock(oldestBlockNum)) {
         subsReadingOldestBlock = true;
         
         // The read reference count bounds the search, so the map walk stops once that many
         // readers are found.
         int numSubsReadingBlock = oldestBlock.getReadRefCount();
         ArrayList<SingleScrapeSubscriptionContext> subContextList = new ArrayList<SingleScrapeSubscriptionContext>(numSubsReadingBlock);
         ChangeLogPointer curPointer = null;
         int numSubsFound = 0;
         Iterator<ChangeLogPointer> clpIter = pointerMap.values().iterator();
         
         // Contexts are collected first because kickSubOut removes entries from pointerMap, which
         // would break this iterator.
         while (clpIter.hasNext() && numSubsFound < numSubsReadingBlock) {
            curPointer = clpIter.next();

            long blockNum = curPointer.getCurrentBlockNum();
                        
            if (blockNum == oldestBlockNum) {
               subContextList.add(curPointer.getSubscriptionContext());
               numSubsFound++;
            }
         }

         SingleScrapeSubscriptionContext subContext = null;
         Iterator<SingleScrapeSubscriptionContext> subContextIter = subContextList.iterator(); 
         
         while (subContextIter.hasNext()) {
            subContext = subContextIter.next();
            kickSubOut(subContext);
         }
      }
         
      oldestBlock.deleteBlock();
      // Index 0 is the oldest block, matching getOldestBlockNum.
      blockList.remove(0);

      // The kicked subscriptions' pointers are gone, so the oldest read block must be found again.
      if (subsReadingOldestBlock) {
         determineOldestReadBlockNum();
      }
   }

   /**
    * Add a row to the buffer block.
    * This function is called by the single parser thread.
    * 
    * Note: The transaction context operations will be forwarded to the fan out components by the transfer of the current buffer block.
    *
    * @param sourceOp the single scrape source operation to add to the change log
    * 
    */
   void addRow(SourceOperation sourceOp) throws ChangeLogException { 
      // Only database operations advance the time reported by getLatestTimestamp.
      if(sourceOp instanceof DatabaseOperation) {
         latestTimestamp = sourceOp.getScrapeTimestamp();
      }
      bufferBlock.addOperation(sourceOp);

      /*
       * The last transaction context has yet to be committed.  Tracking the context allows us to
       * fan-out this context before fanning out operations from the current buffer block.
       *
       * The current txn context op record is reset to null when a commit is seen.
       */
      if (sourceOp.getOperationType() == 't') {
         currentTxnContextOp = (TransactionContextOperation)sourceOp;
      }
      else if (sourceOp.getOperationType() == 'C') {
         currentTxnContextOp = null;
      }
      
      boolean atHeadOfLog = false;
      if(sourceOp.getOperationType() == 'P') {
         // checking for head of change log should be the same as head of journal
         atHeadOfLog = true;
      }

      // A transfer happens when the buffer's estimate, which includes a reopened latest block,
      // reaches the block size. It also happens at once on a 'P' operation, so the head of log
      // reaches readers.
      if (bufferBlock.getMemoryEstimate() >= BLOCK_SIZE_IN_BYTES || atHeadOfLog == true) {
         transferBufferBlock(atHeadOfLog);
         
         // Traced only when a transfer happened, so the trace names the operation that caused it.
         if (Trace.isOn()) {
            Trace.traceBinary("SS OP ",sourceOp.getOperationType()," ",sourceOp.getJournalId(),
                              "@",sourceOp.getCurrentPosition().getBytes());
         }
      }
   }

   /**
    * Transfer the current buffer block into a block in the change log.  This can either become part of
    * the last block or a new block depending on the current last block size.
    *
    * If the buffer block we are transferring completes the last block, then a new buffer block is
    * created with the next document position.
    *
    * The last block in the change log is transferred if a parser checkpoint is the last op in the block
    * or if the allotted block size has been reached.
    * 
    * @param atHeadOfLog a boolean indicating if this transfer means that we are at the head of log
    */
   void transferBufferBlock(boolean atHeadOfLog) throws ChangeLogException {
      // An empty buffer makes this a no-op. A pending corruption exception is raised only on a
      // transfer that has operations.
      if (bufferBlock.isEmpty() == false) {
         synchronized(this) {
            // The stored exception is raised once and then cleared. Later transfers proceed unless
            // a new one is set.
            if (isCorrupt && corruptException != null) {
               // Clear internal corruption exception and throw it to be reported to client
               ChangeLogException subCorruptException = corruptException;
               corruptException = null;

               throw subCorruptException;
            }

            // At the head of log, every private scrape subscription gets the join-if-ahead flag.
            if (atHeadOfLog) {
               letPrivateSubsJoinIfAhead();
            }
            
            // Done while the buffer block still holds its per-journal last operations.
            updateRestartSourceOpArray(bufferBlock.getLastBookmarkSourceOpArray());
            
            ChangeLogBlock latestBlock = null;
            boolean latestBlockIsIncomplete = false;
            
            if (blockList.size() > 0) {
               latestBlock = blockList.get(blockList.size() - 1);  //get the last block
               
               if (latestBlock.isIncomplete()) { //if last block is not completely filled
                  latestBlockIsIncomplete = true;
                  transferOpsFromBufferBlock(latestBlock); //transfer the buffer block into the last block.
               }
            }
            
            if (latestBlockIsIncomplete == false) {
               // The buffer block object itself becomes the new list entry, so readers hold the
               // same object.
               blockList.add(bufferBlock);
               numBlocksAdded++;
               numBlocks++;
               
               final ChangeLogBlock previousLatestBlock = latestBlock;
               latestBlock = bufferBlock;
               latestBlock.setIsLatest(true);
               
               if(latestBlock.getMemoryEstimate() < BLOCK_SIZE_IN_BYTES) {
                  // New latest block is not full yet
                  latestBlock.setIsIncomplete(true);   // isIncomplete
                  bufferBlock = new ChangeLogBlock(latestBlock.getBlockNumber(),ChangeLog.this); // We don't want to advance the block number yet!
                  // The new buffer block continues filling the latest block, so it
                  // starts with the latest block's memory estimate.
                  bufferBlock.setMemoryEstimate(latestBlock.getMemoryEstimate());
               }
               else {
                  // New latest block is full: update its last bookmark and start the next block.
                  latestBlock.updateLastBookmarkContainer();
                  handleFullLatestBlock(latestBlock);
               }
               
               // tell the pointer that is waiting for the next block to advance if all blocks at the head of log 
               // are passed to SOB or fanout
               if (previousLatestBlock != null) {
                  // After the previous latest block stops being the latest, threads waiting on it
                  // are woken under that block's own monitor.
                  synchronized(previousLatestBlock) {
                     previousLatestBlock.setIsLatest(false);
                     previousLatestBlock.notifyAll();
                  }
               }

            }
            // Wakes threads waiting on this object's monitor, and only when some pointer is parked
            // in pointerWaitMap.
            if (pointerWaitMap.isEmpty() == false) {
               notifyAll();
	    }
         }
      }
   }
   

   void handleFullLatestBlock(ChangeLogBlock latestBlock) throws ChangeLogException {
      
      // Starts the next block number. An open transaction context is placed at the front of the
      // new buffer, so the next block begins with it.
      bufferBlock = new ChangeLogBlock(latestBlock.getBlockNumber() + 1, ChangeLog.this);
      if (currentTxnContextOp != null) {
         bufferBlock.addOperation(currentTxnContextOp);
      }
      
      // Memory and total bytes are charged one full block at the moment a block fills, not per
      // operation. This charge may spill another block.
      incNumInMemoryBytes(BLOCK_SIZE_IN_BYTES);      
      incNumTotalBytes(BLOCK_SIZE_IN_BYTES);
      // Runs after the new block is counted, so any deletions see the current totals.
      enforceSizeLimits();
      checkParserTooFarAhead();
   }

   /*
    * This method add all the operations from a buffer block into the last incomplete block.
    * Partial transactions can surface in the source database for a variety of reasons:
    * 
    *    --commit executed on a new table after start keys have been executed
    *    --rollback executed on a new table when everything else committed
    *    --unexpected change of role
    *    --change log entries are out of sync on recovery (ie double checkpoint op)
    *    --change log entry overwritten in buffer block by a transaction context operation
    *    
    * A partial buffer block will be used to fill the partial block on disk. 
    * 
    * @param latestBlock last incomplete block that should be append to.
    */
   private void transferOpsFromBufferBlock(ChangeLogBlock latestBlock) throws ChangeLogException{
      boolean latestBlockIsFull = false;
      int latestBlockMemoryEstimate = 0;
      
      if (latestBlock.isIncomplete() == false) {
      	String errorString = "Attempted to flush the buffer block to a latest block " +
      	               "that was already full!";
      	Assumption.logSourceAssumption(false,new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{errorString}),"SHAREDSCRAPE");
      }
	
      // Holding the latest block's monitor keeps its readers from seeing a partly appended list.
      // The notifyAll below wakes those waiting for more operations.
      synchronized(latestBlock) {
   
         SourceOperation opToTransfer = null;
    
 	 List<SourceOperation> bufferBlockOpList = bufferBlock.getSourceOpsWithoutReadFromDisk();
    	
 	 ListIterator<SourceOperation> iterator = bufferBlockOpList.listIterator();
    
	 while (iterator.hasNext()) {
	      opToTransfer = iterator.next();
	      latestBlock.addOperation(opToTransfer);
	 }

	 latestBlockMemoryEstimate = latestBlock.getMemoryEstimate();
	 
	 if(latestBlockMemoryEstimate >= BLOCK_SIZE_IN_BYTES) {
 	 	latestBlockIsFull = true;
            latestBlock.setIsIncomplete(false);
            latestBlock.updateLastBookmarkContainer(); 
	 } 
	 latestBlock.notifyAll();
      }

      if (latestBlockIsFull) {
     	 // The latest block filled up.  Set up a new buffer block and also make sure that
     	 // the txn context is serialized to each subscription queue prior
     	 // to the rest of the buffer block.
     	 
 	 handleFullLatestBlock(latestBlock);
      } 
      else {
 	 // Latest block not full yet - its operations were transferred, so empty the buffer block
    	 bufferBlock.makeEmpty();
 	 // The emptied buffer keeps the latest block's estimate, so the size test in addRow measures
 	 // the whole block. Example: with a 10485760-byte block and a latest estimate of 9000000, the
 	 // next transfer comes once about 1485760 more bytes of operations arrive.
 	 bufferBlock.setMemoryEstimate(latestBlockMemoryEstimate);
      }
   }
      
   /**
    * Spill a single block from memory to disk based on a simple heuristic (need a better algorithm later).  The spill 
    * should be performed prior to reserving memory.
    * 
    * Called from either Parser Thread (if at 100% memory usage) or SubThread (when kicking a sub out).
    * 
    * Locking here is a function of marking the block as read only then calling write to disk, which is already synchronized. 
    * 
    * @return boolean indicating whether a block was spilled or not.
    */
   private boolean spillSingleBlock( ) {

      // With disk writes switched off nothing is spilled, and the caller counts the block as
      // stolen.
      if (!diskWritesAllowed) {
         return false;
      }
      boolean blockSuccessfullySpilled = false;
      
      /*
       * Walk through the array list from oldest to oldest pointer and mark the latest block
       * prior to current pointer that has read only status as false.  If at end of chain the current winner
       * has not been found, then find the closest block that has read only status false
       * that does not have anything reading it.
       *
       * Blocks CANNOT be added to the middle of blockList now, so we don't need to track it.
       */
      ChangeLogBlock currentWinner = null;
      ChangeLogBlock currentBlock = null;
      boolean beforeAnyReadPointer = true;
      int currentWinnerDistance = -1;
      int currentBlockDistance = 0;
      
      // First choice: the first complete, resident, non-empty block that comes before any block
      // being read.
      for (int i=0; i < blockList.size(); i++) {
         currentBlock = blockList.get(i);
         if (!currentBlock.isIncomplete()) {
            if(beforeAnyReadPointer) {
               if(currentBlock.blockBeingRead()) {
                  beforeAnyReadPointer = false;
               }
               else if(currentBlock.isDataInMemory() && !currentBlock.isEmpty()) {
                  // Current block has not yet been read and is in memory but technically not on disk.
                  currentWinner = currentBlock;
                  break;
               }
            }
            else if(currentBlock.blockBeingRead() == false) {
               // After the first block being read, each unread block counts its distance from the
               // last read block, and the farthest one wins. Ties keep the earlier block. Example
               // with readers at blocks 5 and 8 and unread resident blocks 6, 7, 9, 10 and 11:
               // distances 1, 2, reset, then 1, 2, 3, so block 11 is chosen.
               currentBlockDistance++;
               if(currentBlock.isDataInMemory() && (currentBlockDistance > currentWinnerDistance) && ! currentBlock.isEmpty() ) {
                  // Current block has not yet been read and is in memory which also is farther away than the current winner.
                  currentWinner = currentBlock;
                  currentWinnerDistance = currentBlockDistance;
               }
            }
            else {
               // A block being read resets the running distance, but not the best distance found
               // so far.
               currentBlockDistance = 0;
            }
         }
      }
      
      if (currentWinner == null) {
         //have to go through entire list looking for a block that isn't being read and that is resident in memory

         for (int i=0; i < blockList.size(); i++) {
            currentBlock = blockList.get(i);

            // Fallback: the first complete, resident, non-empty block, even if a subscription is
            // reading it.
            if (currentBlock.isDataInMemory() && ! currentBlock.isEmpty() && ! currentBlock.isIncomplete() ) {
               blockSuccessfullySpilled = true;
               try {
                  currentBlock.writeDataToFile(false,false);
               } catch (ChangeLogException cle) {
                  blockSuccessfullySpilled = false;
                  // The write error event is logged only once. waitForDiskSpace clears
                  // outOfDiskSpace again when memory recovers.
                  if (!outOfDiskSpace) {
                     outOfDiskSpace = true;
                     if (independentSubsAllowed) {
                        EventLogger.logSourceEvent(EventType.W_SINGLESCRAPE_STAGINGSTORE_DISK_WRITE_ERROR_INDEPENDENT, null, cle.getLocalizableMessage(), "SHAREDSCRAPE", cle, getClass());
                     } 
                     else {
                        EventLogger.logSourceEvent(EventType.W_SINGLESCRAPE_STAGINGSTORE_DISK_WRITE_ERROR, null, cle.getLocalizableMessage(), "SHAREDSCRAPE", cle, getClass()); 
                     } 
                  }
               }
               break;
            }
         }
      }
      else {
         blockSuccessfullySpilled = true;
         try {
            currentWinner.writeDataToFile(false,false);
         } catch (ChangeLogException cle) {
            blockSuccessfullySpilled = false;
            if (!outOfDiskSpace) {
               outOfDiskSpace = true;
               if (independentSubsAllowed) {
                  EventLogger.logSourceEvent(EventType.W_SINGLESCRAPE_STAGINGSTORE_DISK_WRITE_ERROR_INDEPENDENT, null, cle.getLocalizableMessage(), "SHAREDSCRAPE", cle, getClass());
               } 
               else {
                  EventLogger.logSourceEvent(EventType.W_SINGLESCRAPE_STAGINGSTORE_DISK_WRITE_ERROR, null, cle.getLocalizableMessage(), "SHAREDSCRAPE", cle, getClass()); 
               }
               
            }
         }
      }
      return blockSuccessfullySpilled;
   }
   
   /**
    * Returns true when the parser should stop adding operations. The quota event is logged once
    * per crossing, and the flag clears when space returns.
    */
   boolean waitForDiskSpace() {
   
      if (independentSubsAllowed) {
         // If the sub informs the change log that they are running independently, then the staging store
         // will not wait for disk writes to finish.  This will keep the travelling Sub #1 from deadlocking because
         // more operations were passed by the parser than sub #1 can keep in memory when they have already been
         // written to disk in the change log.
         return false;
      }
   
      boolean overQuota = isAllDiskSpaceReserved();
      if (overQuota) {
         if (!diskSpaceQuotaExceeded) {
            LocalizableString message = new LocalizableString(ResourceKey.SingleScrape_StagingStore_DiskSpaceQuotaExceeded);
            Trace.traceAlways(message);
            EventLogger.logSourceEvent(EventType.W_SINGLESCRAPE_STAGINGSTORE_DISK_SPACE_QUOTA_EXCEEDED, null, null, "SHAREDSCRAPE", getClass());
            diskSpaceQuotaExceeded = true;
         }
      }
      else {
         diskSpaceQuotaExceeded = false;
      }
   
      // One stolen block is tolerated. From two on, the parser is held back until blocks are
      // deleted.
      if (numStolenMemoryBlocks > 1) {
         if(!outOfDiskSpaceOrMemory) {
            Trace.traceAlways("Single Scrape change log was low on memory and needed to write a block to disk, " +
                              "but could not. Single scrape will stop accepting rows from the parser until some change log blocks are deleted. ");
            outOfDiskSpaceOrMemory = true;
         }
      }
      else if (outOfDiskSpaceOrMemory) {
         Trace.traceAlways("Single Scrape change log has reclaimed some memory. Single scrape will start " +
                           "accepting rows from the parser again. ");
         outOfDiskSpaceOrMemory = false;
         outOfDiskSpace = false;
      }
   
      return diskSpaceQuotaExceeded || outOfDiskSpaceOrMemory;
   }   
   
   /**
    * Enforce size limits when subscriptions may run independently: delete the oldest blocks when
    * the disk quota is exceeded or memory had to be stolen, then clean up the store.
    */
   private boolean enforceSizeLimits() throws ChangeLogException { 
      
      boolean blocksDeleted = false;
      if (independentSubsAllowed && isDataAvailable()) {
         
         boolean overQuota = isAllDiskSpaceReserved();
         if (overQuota) {
            LocalizableString message = new LocalizableString(ResourceKey.SingleScrape_StagingStore_DiskSpaceQuotaExceededIndependent);
            Trace.traceAlways(message);
            EventLogger.logSourceEvent(EventType.W_SINGLESCRAPE_STAGINGSTORE_DISK_SPACE_QUOTA_EXCEEDED_INDEPENDENT, null, null, "SHAREDSCRAPE", getClass());
            // Deletes the oldest blocks, kicking out their readers, until the reservation fits the
            // quota again.
            while(isAllDiskSpaceReserved() && isDataAvailable()) {
               deleteOldestBlock();
            }
            blocksDeleted = true;
         }
         
         if (numStolenMemoryBlocks > 1) {
            Trace.traceAlways("Single Scrape change log was low on memory and needed to write a block to disk, " +
                              "but could not. Single scrape will delete a block to make room in memory ");
            // Computed once before deleting. Example: 3 stolen blocks delete the 2 oldest blocks.
            long numBlocksToDelete = numStolenMemoryBlocks - 1;
            for (int i = 0; i < numBlocksToDelete; i++) {
              deleteOldestBlock();
            }
            outOfDiskSpace = false;
            blocksDeleted = true;
         }
         
         // After forced deletions, cleanup runs against a freshly computed cleanup bookmark.
         if (blocksDeleted) {
            MultiJournalBookmark cleanupBookmark = calculateCleanupBookmark();
            cleanStore(cleanupBookmark);
         }
      }
      return blocksDeleted;
   }
   
   /**
    * Determine if the single scrape parser is too far ahead of the single scrape fan out threads.  Done
    * by counting how far back the change log pointer is for each fan out thread.
    * 
    * Called from SingleScrapeThread and ChangeLogPointer.
    */
   void checkParserTooFarAhead() {
      synchronized(this) {
         // A waiting pointer means a subscription has caught up with the parser, so the parser is
         // not ahead.
         if(pointerWaitMap.isEmpty()) {
            Iterator<ChangeLogPointer> iter = pointerMap.values().iterator();
            // Starts true, so with no pointers at all the parser counts as too far ahead.
            parserTooFarAhead = true;

            while (iter.hasNext()) {
               ChangeLogPointer curPointer = iter.next();
               // Example: with latest block 20, any pointer at block 19 or 20 clears the flag.
               // With all pointers at 18 or below, it stays set.
               long blockNum = curPointer.getCurrentBlockNum();

               if (blockNum >= (getLatestBlockNum() - 1)) {
                  // The current pointer is within the last two blocks, 
                  // so the parser is not too far ahead.
                  parserTooFarAhead = false;
                  break;
               }
            }
            
            // checkParserTooFarAhead is only set here and only cleared through
            // setCheckParserTooFarAhead.
            if (parserTooFarAhead) {
               checkParserTooFarAhead = true;
            }
         }
         else {
            // Some pointers are waiting for the parser, so it is not too far ahead.
            parserTooFarAhead = false;
         }
      }
   }
      
   /**
    * Removes all blocks from the change log.  Used for change log recovery due
    * to checksum error, software upgrade or decision to truncate the change log.
    */
   synchronized void clear() {
      if (!isInitialState() || isCorrupt) {
         Trace.traceAlways("Change log was cleared, num change log blocks = " + numBlocks);
         File metadataFile = new File(DIRECTORY + META_FILE_NAME);
         if (metadataFile.exists()) {
            decDiskUsage(metadataFile.length());
            metadataFile.delete();
         }
         cleanUpBlockFiles();
         // decNumInMemoryBytes also subtracts one block. Setting 1 first brings the block count to
         // 0 while the byte total drops to 0. In global mode with no stolen blocks, those bytes
         // also go back to the global manager.
         numInMemoryBlocks = 1;
         decNumInMemoryBytes(numInMemoryBytes);
         // initialize resets diskUsage and the other counters. The restart bookmark is kept,
         // because initRestartBookmark leaves a filled container alone.
         initialize();
      }
   }

   boolean getCheckParserTooFarAhead() {
      return checkParserTooFarAhead;
   }

   void setCheckParserTooFarAhead(boolean value) {
      checkParserTooFarAhead = value;
   }

   synchronized boolean getParserTooFarAhead() {
      return parserTooFarAhead;
   }
   
   synchronized void setParserTooFarAhead(boolean value) {
      parserTooFarAhead = value;
   }
   
   /**
    * Indicates that the staging store is in its initial state - as if
    * it was just created.
    */
   boolean isInitialState() {
      if (!validFromContainer.isAnyValid()) {
         return true;
      }
      else {
         return false;
      }
   }
	
   /**
    * Indicates that the staging store is empty.
    */
   boolean isEmpty() {
      // Unlike isDataAvailable, this also counts the buffer block.
      if(blockList.size() == 0 && bufferBlock.isEmpty()) {
         return true;
      }
      else {
         return false;
      }
   }
   
   /**
    * Indicates that data is available to be read from change log.
    */
   boolean isDataAvailable() {
      if (blockList.size() == 0) {
         return false;
      }
      else {
         return true;
      }
   }

   /**
    * Return the number of the latest block in the change log, or 0 when the list is empty.
    *
    * @return the number of the latest block
    */
   long getLatestBlockNum() {
      if (blockList.size() == 0){
         // 0 is also the number of the first block, so an empty list and a list ending at block 0
         // return the same value.
         return 0;
      }
      else {
         return ((blockList.get(blockList.size() - 1)).getBlockNumber());
      }
   }

   /**
    * Return the number of the oldest block in the change log.
    *
    * @return the number of the oldest block
    */
   long getOldestBlockNum() {
      if (blockList.size() > 0) {
         return ((blockList.get(0)).getBlockNumber());
      }
      else {
         String errorString = "Attempted to get the oldest block from an empty change log";
         Assumption.logSourceAssumption(false,new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{errorString}),"SHAREDSCRAPE");
         // On an empty list this is logged and 0 is returned.
         return 0;
      }
   }

   int getNumberOfBlocks() {
      return blockList.size();
   }
   
   boolean isBlockNumberValid(long blockNum) {
      // Only the lower bound is checked, so numbers past the latest block also pass.
      if (blockNum >= getOldestBlockNum()) {
         return true;
      }
      else {
         return false;
      }
   }
   
   /**
    * Get a block object by number.
    *
    * @param blockNum block number
    */
   ChangeLogBlock getBlock(long blockNum) {
      // Relies on consecutive block numbers: with oldest block 40, block 43 is at index 3.
      int blockIndex = (int)(blockNum - getOldestBlockNum());
      
      if(blockIndex < 0) {
         String errorString = "Attempted to get a block that is no longer in the change log";
         // An already deleted block is reported through Necessity. If that returns, the oldest
         // block is used.
         Necessity.sourceNecessity(false,new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[]{errorString}),"SHAREDSCRAPE");
         blockIndex = 0;
      }

      ChangeLogBlock blockToReturn = null;
      // A number past the end yields null.
      if (blockIndex < blockList.size()) {
         blockToReturn = blockList.get(blockIndex);
      }

      return blockToReturn;
   }
   
   int countInMemoryBlocks() {
      int countBlocksInMemory = 0;
      
      for(int i = 0; i < blockList.size(); i++) {
         ChangeLogBlock currentBlock = blockList.get(i);
         if(currentBlock.isDataInMemory()) {
            countBlocksInMemory++;
         }
      }
      
      return countBlocksInMemory;
   }
              
   boolean getCleanUpFlag() {
      return allowCleanUp;
   }
   
   void setCleanUpFlag(boolean flagValue) {
      allowCleanUp = flagValue;
   }

   /**
    * Gets the restart bookmark for the master scrape subscription.
    *
    * @return the restart bookmark for the master scrape subscription
    */
   MultiJournalBookmark getRestartBookmark() {
      // Not a pure getter: every call folds in the pending restart operations and clears them.
      return getRestartBookmarkContainer().getView();
   }
   
   private MultiJournalBookmarkContainer getRestartBookmarkContainer() {
      updateRestartBookmarkContainer();
      
      return restartBookmarkContainer;
   }

   private void updateRestartBookmarkContainer(){
      // Uses each operation's own journal id, not its array index.
      for (SourceOperation sourceOp : restartSourceOpArray) {
         if (sourceOp != null) {
            int journalId = sourceOp.getJournalId();
            JournalBookmark bookmark = sourceOp.getBookmark();
            restartBookmarkContainer.setJournalBookmark(journalId, bookmark);
         }
      }
      Arrays.fill(restartSourceOpArray, null);
   }
   
   /**
    * Saves the bookmark for the master scrape subscription.
    *
    * @param newRestartBookmark the updated restart bookmark for the master scrape subscription
    */
   void setRestartBookmark(MultiJournalBookmark newRestartBookmark) {
      // Replaces all journals. Operations still pending in restartSourceOpArray are laid over it
      // by the next getRestartBookmark.
      restartBookmarkContainer.setAll(newRestartBookmark);
   }

   private void updateRestartSourceOpArray(SourceOperation[] blockSourceOpArray) {
      // Null entries keep the earlier operation, so each slot holds the latest operation seen.
      for (int i=0; i<blockSourceOpArray.length; i++) {
         SourceOperation sourceOp = blockSourceOpArray[i];
         if (sourceOp != null) {
            restartSourceOpArray[i] = blockSourceOpArray[i];
         }
      }
   }

   /**
    * Get the bookmark that indicates the point in the SCN data stream from which the staging store contents are valid.
    *
    * @return a bookmark indicating from the point change data is good
    */
   MultiJournalBookmark getValidFromBookmark() {
      return validFromContainer.getView();
   }

   /**
    * Set the bookmark that indicates the point in the SCN data stream from which the staging store contents are valid.
    *
    * @param validFromBookmark the new bookmark indicating where change data is valid from
    */
   void setValidFromBookmark(MultiJournalBookmark validFromBookmark) {
      validFromContainer.setAll(validFromBookmark);
   }

   /**
    * Create a file name based on block number.
    *
    * @param blockNumIn the number of the block stored in a file
    *
    * @return the name of the file for the block
    */
   public static String getBlockFileName(long blockNumIn) {
      // Example: block 42 is stored as block42.ss.
      return FILE_NAME_PREFIX + blockNumIn + FILE_NAME_SUFFIX;
   }

   // Delete all of the block files stored in the persistence directory of the change log
   private void cleanUpBlockFiles() {
      File ourDirectory = new File(DIRECTORY);
      // Each deleted file is also subtracted from diskUsage.
      File[] blockFileList = ourDirectory.listFiles(new ValidBlockFileFilter());
      for (int i = 0; i < blockFileList.length; i++) {
         File curFile = blockFileList[i].getAbsoluteFile();
         decDiskUsage(curFile.length());
         curFile.delete();
      }
	}
	
   private boolean doBlockFilesExist() {
      File ourDirectory = new File(DIRECTORY);
      File[] blockFileList = ourDirectory.listFiles(new ValidBlockFileFilter());
      if (blockFileList.length == 0) {
         return false;
      }
      else {
         return true;
      }
   }

   private void incDiskUsageForBlockFiles() {
      File ourDirectory = new File(DIRECTORY);
      File[] blockFileList = ourDirectory.listFiles(new ValidBlockFileFilter());
      
      for (int i = 0; i < blockFileList.length; i++) {
         File curFile = blockFileList[i].getAbsoluteFile();
         incDiskUsage(curFile.length());
      }
   }

   /**
    * Get the latest SCN operation time stamp.
    *
    * @return a timestamp with the time at which the source database commit SCN of the latest redo log information was committed
    */
   public Timestamp getLatestTimestamp() {
      // Milliseconds from the last database operation added, or from the persisted value. It is 0
      // before either exists.
      return new Timestamp(latestTimestamp);
   }
   
/**
 * Only corrects upward. Complete, resident, non-empty blocks are counted, and only a shortfall in
 * numInMemoryBlocks is added. Example: 7 counted against 4 recorded adds 3 blocks and 3 *
 * BLOCK_SIZE_IN_BYTES bytes.
 */
private void recalculateMemoryUsage() {
     int numInMemoryBlocksCalculated = 0;
     Iterator<ChangeLogBlock> iter = blockList.iterator();
     while(iter.hasNext()) {
        ChangeLogBlock block = iter.next();
        
        /*
         * Don't consider the latest block since it may not have been filled and may be artificially giving us a memory count or up to 1 block.
         */
        boolean isPartialLatestBlock = false;
        if (iter.hasNext() == false && block.isIncomplete()) {
           isPartialLatestBlock = true;
        }
        
        if (isPartialLatestBlock == false && block.isDataInMemory() && !block.isEmpty()) {
           numInMemoryBlocksCalculated++;
        }
     }
     
     int numBlocksToAdd = numInMemoryBlocksCalculated - numInMemoryBlocks;
     if (numBlocksToAdd > 0) {
        long numBytesToAdd = numBlocksToAdd * BLOCK_SIZE_IN_BYTES;
        numInMemoryBlocksReadded += numBlocksToAdd;
        numInMemoryBlocks += numBlocksToAdd;
        numInMemoryBytes += numBytesToAdd;
        // Blocks the global manager refuses are recorded as stolen, so releasing them later does
        // not return global bytes.
        if (globalMemoryMgr.incNumInMemoryGlobalBytes(numBytesToAdd) == false) {
           /*
            * No memory available so count this as a steal from the main memory pool of blocks that could
            * prevent us from writing to disk.
            */
           numStolenMemoryBlocks += numBlocksToAdd;
        }
        Trace.traceAlways("Adding " + numBlocksToAdd + " blocks (" + numBytesToAdd+ " bytes) "+
              "to the memory estimate.");
     }
   }
   
   /**
    * Determines whether a subscription can be started. The subscription to be considered is represented by SBT.
    * 
    * The value of non-null bookmark argument subBookmark should always be 100% consistent with journal bookmark in SBT.
    * 
    * The following properties are met:
    * --if the bookmark is not from manually set, the bookmark is newer than the oldest operation in change log (if there is any)
    * --the latest committed operation is not CP (if there is any)
    * 
    *    True if it is ok; false if not. Only change log should be considered. Not considering global memory or disk space.
    *    
    * This method gives the best account of the change log contents.  If this method returns ALLOWED, then the
    * subscription must be started and if it returns anything else then the subscription cannot be started.
    * 
    * @param subContext the context of the subscription we will try to start
    * @param subBookmark subscription setup during the handshake of the subscription
    * 
    * @return Whether source subscription can work with change log
    */
   ConsiderSubEnum considerSub(SingleScrapeSubscriptionContext subContext, MultiJournalBookmark subBookmark) throws ChangeLogException {
      
      // When any journal is invalid in the valid-from bookmark, no test applies and the
      // subscription is allowed.
      ConsiderSubEnum okToUseChangeLog = ConsiderSubEnum.ALLOWED; // Default to being allowed to use
      
      // Simple case - nothing in change log so its ok to use!
      MultiJournalBookmark validFrom = getValidFromBookmark();
      if (validFrom.isAllValid()) {
         // A subscription whose bookmark is before the valid from bookmark cannot be served from the
         // change log and is too far behind.
         if (subBookmark.isAnyBookmarkBefore(validFrom)) {
            // A subscription found too far behind may later join even if it is ahead.
            okToUseChangeLog = ConsiderSubEnum.TOO_FAR_BEHIND;
            subContext.setSubAllowedToJoinIfAhead(true);
         }
         
         // This deals with the corner condition when the group start position is AHEAD of shared scrape position, and 
         // transfer buffer is not done and next committed operation is CP. Otherwise, below check that the bookmark is 
         // after the last operation would let the sub join prematurely.
         if( okToUseChangeLog == ConsiderSubEnum.ALLOWED ) {
            if (subBookmark.isAnyRestartPositionBefore(validFrom)) { // note that subBookmark's restart position is the current position
               okToUseChangeLog = ConsiderSubEnum.TOO_FAR_BEHIND;
               subContext.setSubAllowedToJoinIfAhead(true);
            }
         }
         
         // If the staging store has the ability to run independently, sub joins if ahead is not set and
         // the subscription is not yet allowed to join if ahead:
         //      If the starting position for the subscription is after the last
         //         bookmark recorded for the parser, then the subscription is too far ahead.
         //
         // Transferring the buffer block at edge (before determining if a subscription is too far ahead)
         // makes the restart bookmark reflect all operations parsed so far.
         if(okToUseChangeLog == ConsiderSubEnum.ALLOWED && independentSubsAllowed && (!subJoinsIfAhead) && !subContext.getSubAllowedToJoinIfAhead()) 
         {
            
            // Transfer buffer block to improve the accuracy of this calculation.
            // Does not matter whether the buffer block is a checkpoint.
            transferBufferBlock(false);
            
            // Reflects the transfer just made, because getRestartBookmark folds in the pending
            // operations.
            MultiJournalBookmark lastOperationBookmark = getRestartBookmark();
            
            // Only a subscription ahead on every journal counts as too far ahead; being ahead on
            // some journals is not enough.
            if (subBookmark.isAllBookmarksAfter(lastOperationBookmark)) {
               okToUseChangeLog = ConsiderSubEnum.TOO_FAR_AHEAD;
            }
         }
      } 

      return okToUseChangeLog;
   }
   
   /**
    * Determine if a private scrape subscription can join shared scrape.
    * 
    * The following conditions apply to this method:
    * 
    * --the subscription's bookmark (current postion + restart position) >= validfrom, and if not, the sub is too far behind.
    * --if sub joins if ahead is not set and the subscription is not yet allowed to join if ahead, the previous progress
    *   bookmark must not be after the restart bookmark, and if not, the sub is too far ahead.
    * --the latest progress bookmark must be after the last bookmark of the third newest block; if not, the sub is too far
    *   behind the parser.
    * 
    * @param subName name of the subscription being considered
    * @param latestProgressBookmark the latest progress bookmark of the private subscription 
    * @param previousProgressBookmark the previous progress bookmark of the private subscription 
    * 
    * @return true if the subscription can join shared scrape
    */
   public boolean canPrivateSubJoinSS(String subName, MultiJournalBookmark latestProgressBookmark, MultiJournalBookmark previousProgressBookmark) {
      
      boolean okToUseChangeLog = true;     
      SingleScrapeSubscriptionContext subContext = (SingleScrapeSubscriptionContext) sharedScrapeComponent.getOutputNodeForSubscription(subName);
      
      synchronized (this) {
         MultiJournalBookmark validFrom = getValidFromBookmark();
         
         if (validFrom.isAllValid()) {
            if ((latestProgressBookmark.isAnyBookmarkBefore(validFrom))
                  || (latestProgressBookmark.isAnyRestartPositionBefore(validFrom))) {
               okToUseChangeLog = false;
               subContext.setSubAllowedToJoinIfAhead(true);
            }
            
            if( okToUseChangeLog ) {  // Only do this check if still ok to use.
               if ( (! subJoinsIfAhead) && (!subContext.getSubAllowedToJoinIfAhead()) ) {  
                  MultiJournalBookmark lastOperationBookmark = getRestartBookmark(); 
                   
                   if (previousProgressBookmark.isAllBookmarksAfter(lastOperationBookmark)) {
                      okToUseChangeLog = false;
                   }
               }
            }
         }
         
         // This local shadows the numBlocks field and holds the list size.
         int numBlocks = getNumberOfBlocks();
         if (okToUseChangeLog && numBlocks >= 3) {
            // Allow some catchup: the latest progress must be after the third newest block's last bookmark.
            ChangeLogBlock blockToCheck = blockList.get(numBlocks - 3);
            
            // Example: blocks 10..14 give list size 5, index 2 and block 12. Every valid journal
            // of the latest progress must be after that block's last bookmark.
            MultiJournalBookmark blockToCheckLastBookmark = blockToCheck.getLastBookmark();
            
            if (!latestProgressBookmark.isAllValidBookmarksAfter(blockToCheckLastBookmark)) {
               okToUseChangeLog = false;
               subContext.setSubAllowedToJoinIfAhead(true);
            }
         }
         
         // Success also sets the join-if-ahead flag, so later checks skip the too-far-ahead test.
         if (okToUseChangeLog) {
            subContext.setSubAllowedToJoinIfAhead(true);
         }
      }
     
      return okToUseChangeLog;
   }
   
   /**
    * Kick a subscription that is too far behind out of shared scrape.
    * 
    * @param subContext the subscription's context to be kicked out
    */
   void kickSubOut(SingleScrapeSubscriptionContext subContext) {

      // Current thread is holding the changeLog monitor.  Can we be guaranteed that
      // the sub won't mess with stuff  BEFORE that. 
      
      sharedScrapeComponent.getSingleScrapeThreadObj().numSharedScrapeSubs--;
      sharedScrapeComponent.getSingleScrapeThreadObj().numPrivateLogParsers++;
      
      /*
       * When we kick a threads out of shared scrape, their memory budget will be increased to what would have originally been 
       * given to a private scraper.  This should happen before any private scraping turns on. otherwise, this subscription
       * has to share memory budget of the previous master subscription, where there may not be sufficient memory.
       */
      MemoryManager.getMemoryManager().recomputeReservedMemoryForNewNumPrivateSubs(1);
      
      // Change state of this sub so that it won't try to read from the change buffer
      subContext.setRunningState(SubRunningState.RUNNING_PRIVATE_SCRAPE);
      
      // In the situation where a kick out of a previous sub occurred, the subscription will need to determine
      // what the current state of the parser is by reading everything from the earliest checkpoint to the
      // head of change log.  It cannot join as it may have gotten a mixed bag of sub starts of independent and
      // shared scrape subs.
      //
      // This is not incompatible with MI/MA, because the override bookmark is what actually matters in that situation
      subContext.setSubAllowedToJoinIfAhead(true);
      
      // Remove all reference to the subscription so the change log doesn't try anything bad
      removePointerFromMap(subContext.getSubscriptionName());
      
      // Has an effect only under DDL scraping. It drops the participant row and saves the current
      // restart bookmark, which also folds in the pending restart operations.
      updateMetadataForHeadOfChangeLogRecovery(subContext.getSubscriptionId());
      
      String subName = subContext.getSubscriptionName();
      String[] subKickedOutParams = new String[] { subName };
      LocalizableString subKickedOutMsg = new LocalizableString(ResourceKey.I_SHAREDSCRAPE_SUBSCRIPTION_KICKED_OUT,subKickedOutParams);
      Trace.traceAlways(subKickedOutMsg);      
      EventLogger.logSourceEvent(EventType.I_SHAREDSCRAPE_SUBSCRIPTION_KICKED_OUT, subKickedOutParams, null, subName, getClass());
   }
   
   /**
    * When the subscription is stopping in the middle of its lifecycle, remove the links between
    * the subscription and the change log.
    * 
    * @param subContext the subscription that is stopping
    */
   synchronized void removeChangeLogPointer(SingleScrapeSubscriptionContext subContext) {
      ChangeLogPointer subPointer = subContext.getReadingPointer();      
      if (subPointer != null) {
         // The read block is cleared before recomputing, so this subscription no longer holds back
         // the oldest read block.
         subPointer.clearCurrentReadBlock();
         removePointerFromMap(subContext.getSubscriptionName());
         determineOldestReadBlockNum();
      }
   }
   
   /**
    * Updates the head of change log metadata in HOL table.
    * 
    * HOL table is used only when DDL scraping is active.
    * 
    * Removes the shared scrape participant entry for this subscription and saves the current restart bookmark.
    */
   
   public void updateMetadataForHeadOfChangeLogRecovery(int subscriptionId){
      // Environments that need only history maintenance do not update the table here.
      if (!TsEnvironment.getEnvironment().supportsDdlScraping()){
         return;
      } 
      
      SrcSharedScrapeParticipantsModel.delete(subscriptionId);
   
      SrcHeadOfChangeLogModel.saveBookmark(getRestartBookmark());

   }

   void clearSubContext(SingleScrapeSubscriptionContext subContext) {
      subContext.removeReferenceToOutputQueue();
      subContext.setFanOutComponent(null);
      subContext.setReadingPointer(null);
   }
   
   void processPropertyChange(TsPropertyDef propertyDef, Object newValue) throws ChangeLogException {
      
      if( propertyDef == TsProperties.STAGING_STORE_DISK_QUOTA_GB ) {
         // newValue must be a Long for the quota properties and a Boolean for the flags. A change
         // to either quota reselects the smaller one and enforces it at once.
         diskQuotaGb = ((Long)newValue)*1024L*1024L*1024L;
         if( diskQuotaMb < diskQuotaGb )
            diskQuota = diskQuotaMb;
         else
            diskQuota = diskQuotaGb;
         enforceSizeLimits();
      }
      else if( propertyDef == TsProperties.STAGING_STORE_DISK_QUOTA_MB ) {
         diskQuotaMb = ((Long)newValue)*1024L*1024L;
         if( diskQuotaMb < diskQuotaGb )
            diskQuota = diskQuotaMb;
         else
            diskQuota = diskQuotaGb;
         enforceSizeLimits();
      }
      else if( propertyDef == TsProperties.STAGING_STORE_DISK_WRITES_ALLOWED ) {
         diskWritesAllowed = ((Boolean)newValue).booleanValue();
      }
      else if( propertyDef == TsProperties.STAGING_STORE_DUMP_TXN_QUEUE_METADATA ) {
          dumpTxnQueueMetadata = ((Boolean)newValue).booleanValue();
      }
      else if( propertyDef == TsProperties.STAGING_STORE_JOIN_IF_AHEAD ) {
         subJoinsIfAhead = ((Boolean)newValue).booleanValue();
      }
      else if( propertyDef == TsProperties.STAGING_STORE_OPTIMISTIC_CLEANUP ) {
         optimisticCleanup = ((Boolean)newValue).booleanValue();
      }
   }

   /**
    * Indicates whether the calling sub should do a cleanup as a result of a bookmark change.
    * <p/>
    * True - if independent subs are not allowed or no cleanup subscription is set, or
    * - because the bookmark was manually changed and the cleanup bookmark id is set or
    * - the changing sub is the SS sub being used to calculate the cleanup bookmark and
    * - its new bookmark is not before the last bookmark of the oldest block.
    * <p/>
    * This method should only ever be called from a subscription executing a DB operation.
    *
    * @param subId       the sub whose bookmark changed
    * @param manuallySet true if the change was a result of a manually set bookmark
    * @return the result
    */
   boolean shouldDoCleanupForBookmarkChange(int subId, boolean manuallySet) {

      boolean doCleanup = false;

      // Without independent subscriptions, or with no cleanup subscription chosen, the result is
      // always true. With the optimistic id it is always false. Otherwise it is true for a manual
      // change. For the cleanup subscription itself, it is true when the store is empty or its new
      // bookmark is not before the oldest block's last bookmark on any valid journal. For any
      // other subscription it is false.
      if (independentSubsAllowed && cleanupBookmarkSubId != INVALID_CLEANUP_SUB_ID ) { // independent subs
          if ( cleanupBookmarkSubId != OPTIMISTIC_CLEANUP_SUB_ID ) { // do not kick off a cleanup for optim collection sub
               if (manuallySet){
                  doCleanup = true;
               } else if (subId == cleanupBookmarkSubId) { // this sub was being used for cleanup bookmark updates
                  if (isDataAvailable()) {
                     MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();
                     // Get this sub's new bookmark.
                     EarliestBookmarkTracker.getInstance().fillEarliestBookmarkForSubscription(subId, tempBookmarkContainer);
                     MultiJournalBookmark subBookmark = tempBookmarkContainer.getView();
                     
                     // isDataAvailable above guarantees the list has an oldest block here.
                     long oldestBlockNum = getOldestBlockNum();
                     ChangeLogBlock oldestBlock = getBlock(oldestBlockNum);
                  
                     // A shared scrape subscription's new bookmark must be at or passed the last bookmark of the oldest completed block
                     // for this calling thread to be able to change the cleanup bookmark.
	              if (!subBookmark.isAnyValidBookmarkBefore(oldestBlock.getLastBookmark())) {
		          doCleanup = true;
		      }
		  } else {
                     doCleanup = true;
                  }
               }
          }
      } else {
         doCleanup = true;
      }
      
      if (CompatibleTrace.isOn()) {
         CompatibleTrace.trace("shouldDoCleanupForBookmarkChange: cleanupBookmarkSubId=" +
                               cleanupBookmarkSubId + " result=" + doCleanup);
      }
            
      return doCleanup;
   }
   
   /**
    * Checks all subscriptions on change log to see if all bookmarks before an operation in buffer block.
    * 
    * Sets current cleanup bookmark and also returns for use by fetchsessions 
    * 
    * @return the minimum cleanup bookmark of all subscriptions 
    */
   MultiJournalBookmark calculateCleanupBookmark() {

      MultiJournalBookmarkContainer earliestCandidateBookmarkContainer = new MultiJournalBookmarkContainer();
      
      earliestCandidateBookmarkContainer.setAllTo(JournalBookmark.getInvalidBookmark());
      int earliestCandidateSubId = INVALID_CLEANUP_SUB_ID;
      
      boolean foundSubRunningSharedScrapeWithOptimisticCleanup = false;
      
      
      MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();
      
      // Without independent subscriptions, the earliest bookmark over all subscriptions is used
      // and no cleanup subscription id is chosen.
      if (!independentSubsAllowed) {
         EarliestBookmarkTracker.getInstance().fillEarliestBookmark(tempBookmarkContainer);

         earliestCandidateBookmarkContainer = tempBookmarkContainer;
      } else {
           // Iterate through the fan-out subscriptions to find the earliest bookmark of the
           // subscriptions that can hold the cleanup back.
         
         Map<String, SingleScrapeSubscriptionContext> singleScrapeSubscriptions = sharedScrapeComponent.getFanOutSubscriptions();
         
         Iterator<SingleScrapeSubscriptionContext> iter = singleScrapeSubscriptions.values().iterator();

         while (iter.hasNext()) {
            SingleScrapeSubscriptionContext subContext = iter.next();
            SubRunningState runState = subContext.getRunningState();

            // Shared scrape subscriptions under optimistic cleanup never hold cleanup back.
            if(runState == SubRunningState.RUNNING_SHARED_SCRAPE && optimisticCleanup) { 
               foundSubRunningSharedScrapeWithOptimisticCleanup = true;
               continue;
            }
               
            // Private scrape subscriptions are skipped.
            if (runState != SubRunningState.RUNNING_PRIVATE_SCRAPE) {

               int subId = subContext.getSubscriptionId();
               EarliestBookmarkTracker.getInstance().fillEarliestBookmarkForSubscription(subId, tempBookmarkContainer);               
               
               MultiJournalBookmark subBookmark = tempBookmarkContainer.getView();
               
               // A subscription has to have a bookmark of some kind before it can hold us back. The subbookmark
               // must not be before the validFromBookmark because this could be a sub that is waiting to join 
               // shared scrape or a stopping subscription.
               if (subBookmark.isAllValid() && (runState != SubRunningState.STOPPED || !subBookmark.isAnyBookmarkBefore(getValidFromBookmark()))) {

                  // minBookmark returns one of its arguments by reference. The identity test below
                  // therefore tells whether this subscription became the earliest. When the
                  // current earliest is not before it on all valid journals, the new bookmark is
                  // returned, so on equal bookmarks the later subscription takes the id.
                  MultiJournalBookmark tempEarliestCandidateBookmark = minBookmark(earliestCandidateBookmarkContainer.getView(), subBookmark);
                  earliestCandidateBookmarkContainer.setAll( tempEarliestCandidateBookmark );
                  
                  if(tempEarliestCandidateBookmark==subBookmark)
                     earliestCandidateSubId=subId;
               }
            }
         }
      }
      
      // OPTIMISTIC_CLEANUP_SUB_ID is used only when no candidate qualified and an optimistic
      // shared scrape subscription exists.
      if( earliestCandidateSubId==INVALID_CLEANUP_SUB_ID && foundSubRunningSharedScrapeWithOptimisticCleanup)
         cleanupBookmarkSubId = OPTIMISTIC_CLEANUP_SUB_ID;
      else
         cleanupBookmarkSubId = earliestCandidateSubId;

      /*
       * setLastCleanupBookmark should use latest cleanup bookmark computed 
       */
      setLastCleanupBookmark(earliestCandidateBookmarkContainer.getView());

      /*
       * the latest states earliestCandidateBookmarkContainer stores the earliest cleanup bookmark among all qualified subscriptions
       * it should be returned so fetchsessions can use it. 
       */
      return earliestCandidateBookmarkContainer.getView();
   }

   /**
    * An argument that is null or not valid for every journal is ignored; if both are, bookmark2
    * comes back. bookmark1 wins only when isAllValidBookmarksBefore holds, so equal or mixed
    * bookmarks return bookmark2.
    */
   private static MultiJournalBookmark minBookmark(MultiJournalBookmark bookmark1, MultiJournalBookmark bookmark2) {
      // short-cut if same object
      if (bookmark1 == bookmark2) {
         return bookmark1;
      }
      
      // if some bookmark is not valid, then return the other
      if (bookmark1 == null || !bookmark1.isAllValid()) {
         return bookmark2;
      } else if (bookmark2 == null || !bookmark2.isAllValid()) {
         return bookmark1;
      } else {
         if (bookmark1.isAllValidBookmarksBefore(bookmark2)) {
            return bookmark1;
         } else {
            return bookmark2;
         }
      }
   }

   /**
    * Lets all private scrape subscriptions join SS if they are ahead of SS in this case.
    */
   private void letPrivateSubsJoinIfAhead() {
      
      Map<String, SingleScrapeSubscriptionContext> singleScrapeSubscriptions = sharedScrapeComponent.getFanOutSubscriptions();
      
      Iterator<SingleScrapeSubscriptionContext> iter = singleScrapeSubscriptions.values().iterator();
      while (iter.hasNext()) {
         SingleScrapeSubscriptionContext subContext = iter.next();
         
         SubRunningState runState = subContext.getRunningState();
         // A private subscription that reaches the buffer can rejoin. If it is far behind, it is
         // kicked out again.
         if (runState == SubRunningState.RUNNING_PRIVATE_SCRAPE) {
            // Private scrape subs always go back to shared scrape when they reach the current buffer.  If they are far behind, 
            // then they will immediately kick out again.
            subContext.setSubAllowedToJoinIfAhead(true);
         }
      }
   }
   
   /**
    * Returns the earliest all-valid bookmark over mirror subscriptions not in private scrape, or a
    * container with every journal invalid when none qualifies. Every subscription examined also
    * gets the join-if-ahead flag.
    */
   MultiJournalBookmark determineRestartPositionForGroupStarts() {
      
      MultiJournalBookmarkContainer earliestSubBookmarkContainer = new MultiJournalBookmarkContainer();
      earliestSubBookmarkContainer.setAllTo(JournalBookmark.getInvalidBookmark());
      String earliestSubName = null;
      
      MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();
      
      Set<Map.Entry<String, SourcePipelineController>> allSubscriptionControllers =  ReplicationExecutive.getInstance().getAllSourceSubscriptionControllers();
      
      for (Map.Entry<String, SourcePipelineController> entry : allSubscriptionControllers) {
         
         SourcePipelineController subController = entry.getValue();

         if(subController instanceof SourceMirrorSubscriptionController ) {
            // Only mirror subscriptions are considered.  Ignore private scrape subs.
      
            String subName = entry.getKey();
            // Controllers without a single scrape context are skipped.
            SingleScrapeSubscriptionContext subContext = sharedScrapeComponent.getSubscriptionContext(subName);
            if( subContext != null ) {
               SubRunningState runState = subContext.getRunningState();
      
               if (runState != SubRunningState.RUNNING_PRIVATE_SCRAPE) {
                  
                  int subId = subContext.getSubscriptionId();
                  EarliestBookmarkTracker.getInstance().fillEarliestBookmarkForSubscription(subId, tempBookmarkContainer); 
                  MultiJournalBookmark subBookmark = tempBookmarkContainer.getView();
                  
                  if(subBookmark.isAllValid()) {
                        
                     // Compare the restart bookmark to the earliest bookmark so far.  Update the container
                     // if the restart bookmark being checked is earlier.
                              
                     MultiJournalBookmark tempEarliestSubBookmark = minBookmark(earliestSubBookmarkContainer.getView(), subBookmark);
                     earliestSubBookmarkContainer.setAll( tempEarliestSubBookmark );

                     if(tempEarliestSubBookmark==subBookmark)
                        earliestSubName=subName;
                  }
                     
                  // Temporary workaround
                  subContext.setSubAllowedToJoinIfAhead(true);
               }
            }
         }
      }

      if (earliestSubBookmarkContainer.isAllValid()) {
         Trace.traceAlways("Shared scrape group start bookmark chosen was from sub "+earliestSubName);
      }
   
      return earliestSubBookmarkContainer.getView();
   }
   
   // Function to print contents of a change log (read from the given directory) for the change log dump utility.
   protected boolean decodeChangeLogContents( String directory , int level ) {
	   
	   System.out.println("Directory of staging store files "+directory+ " and dump level is "+level);
	   
	   // Reads the same layout as readFromDisk but ignores the validity flag, so stores written by
	   // a dump can be decoded. Nothing is added to diskUsage and the metadata file stays in
	   // place. directory must end with a separator.
	   File metadataFile = new File(directory + META_FILE_NAME);
	   if (metadataFile.exists() && metadataFile.length() != 0) {
	   try {
	     
	     BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(metadataFile));
	     byte[] inBufArray = null;
	     
	     CRC32 checksum = new CRC32();
	     long checksumValueComputed = 0;
	     long checksumValueRead = -1;
	     
	     assert(metadataFile.length() < Integer.MAX_VALUE);
	     int readLength = (int)metadataFile.length();
	     ByteArrayDecoderBE inBuf = ByteArrayDecoderBE.allocateBE(readLength);
	     inBufArray = inBuf.array();
	     inStream.read(inBufArray);
	     inStream.close();
	     System.out.println("Metadata file length "+readLength);
	     if (readLength > 8) {
	     	checksum.update(inBufArray, 0, readLength - 8);
	     	
	     	checksumValueRead = inBuf.getLong(readLength - 8);
	     	
	     	checksumValueComputed = checksum.getValue();
	     }
	     
	     System.out.println("Validating checksum ");
	     if (checksumValueRead != checksumValueComputed) {
	        isCorrupt = true;
	        System.out.println("Staging store tampered with." );
	     } 
	     else {
	        System.out.println("Checksum of Staging store validated");
	        int version = inBuf.getInt();
	        if (version != CURRENT_CHANGELOG_FORMAT_VERSION) {
	           isCorrupt = true;
	           System.out.println("Staging store incorrect version");
	        } 
	        else {
	           // The validity flag is read only to advance past it.
	           inBuf.getInt();
	           System.out.println("Ignoring Validity");
	        	  	restartBookmarkContainer.setAll((MultiJournalBookmarkContainer.readObject(inBuf)).getView());
		        	  latestTimestamp = inBuf.getLong();
		        	  validFromContainer.setAll((MultiJournalBookmarkContainer.readObject(inBuf)).getView());
		        	  int numBlocksToAdd = inBuf.getInt();
		        	  System.out.println("Number of blocks read from metadata "+ numBlocksToAdd);
		        	  for (int i = 0; i < numBlocksToAdd; i++) {
		        		  ChangeLogBlock newBlock = new ChangeLogBlock(inBuf, ChangeLog.this);
		        		  blockList.add(newBlock);
		        		  numBlocksAdded++;
		        		  numBlocks++;
		        	  	  }
	            	}
	         	}
	      } catch (IOException ioEx) {
	         isCorrupt = true;
	         System.out.println("IOException ");
	      }
	   }

      // A missing or empty metadata file is not treated as corrupt here; the output is written
      // with no blocks.
      if (isCorrupt) {
        System.out.println("Staging store corrupt and hence exiting");
        return false;
      }

      System.out.println("Dumping the contents to a file");
      
      try{
	     File stagingStoreFile = new File(directory + DECODED_FILE_NAME);
	     PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(stagingStoreFile)));
	     
	     Iterator<ChangeLogBlock> clbIterator = blockList.iterator();
  	     
	     pw.printf("Staging store contents     : ");pw.println();
	     pw.printf("---------------------------------------------------------------");pw.println();
	     pw.printf("Number of blocks           : "+numBlocks);pw.println();
	     pw.printf("Oldest operation           : "+validFromContainer);pw.println();
	     pw.printf("Newest operation           : "+restartBookmarkContainer);pw.println();	     		
  	     
  	     while(clbIterator.hasNext()){
  	    	 
  	    	 ChangeLogBlock clb = clbIterator.next(); 
  	    	 clb.readDataFromFile(directory, new ScrapedTableContextVersionCache());
  	    	 ArrayList<SourceOperation> sourceOperationsLst = clb.getSourceOpsWithoutReadFromDisk();
  
  	    	 pw.printf("Printing operation details of changelogblock : "+clb.getBlockNumber());pw.println();
  	    	 pw.printf("---------------------------------------------------------------");pw.println();
  	    	 
  	    	 // Level 1 prints the first operation's position for each block. Level 2 prints type
  	    	 // and position for every operation, and level 3 adds the full operation. Levels above
  	    	 // 3 behave like 2, and lower levels print only block headers.
  	    	 for( SourceOperation s : sourceOperationsLst ){ // at level one prints the currentpostion of the first op
  		    	 if( level == 1 ){
  		    		pw.printf("Current Position of the first operation  : "+s.getCurrentPosition().toString());pw.println();
  		    		break;
  		    	 }
  		    	else if( level >= 2 ){ 
  	   	    		pw.printf("Operation Type                           : "+s.getOperationType());pw.println();
  	   	    		pw.printf("Current Position of this operation       : "+s.getCurrentPosition());pw.println();	   	    	
  		    	}
  		    	if( level == 3 ){
  		    		pw.printf("Operation After image and previous image : "+s);pw.println();
  		    	}
  	    	 } // for level 1 , 2 and 3	 
  	     } // while	
	     pw.flush();pw.close();
      }
      catch( IOException ioexp ){
    	  System.out.println("Exception while decoding staging store ");
      }
      catch( ChangeLogException clexp ){
    	  System.out.println("Exception while decoding staging store ");
      }
      
      // Write errors are only printed. The result is true whenever the metadata was not corrupt.
      return true;
   }  
}
