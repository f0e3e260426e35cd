package com.galtetix.ts.scrapers.singlescrape;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.SrcSharedScrapeParticipants;
import com.galtetix.ts.metadata.model.SrcSharedScrapeParticipantsModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Pointer into the Change File that is in Scope for the associated subscription.
 * <p>
 * Note, this pointer may end up reading the same Operation from the Change File more than once.
 */
public class ChangeLogPointer
{

    //How long we block while waiting for new Operations to come in from the Change File
    private static final long BLOCKING_CALL_TIME_IN_MILLISECONDS = TsProperties.getBlockingCallTimeoutInMillis();
    private static final int NO_USER_TIMEOUT_SPECIFIED = -1;
    
    private boolean isInitialized = false;
    /**
     * Stays -1 until initializePointer positions the pointer on a Block.
     */
    private long blockNum = -1;
    /**
     * Number of the current Block's ops already copied into the op cache. 0 means the next fill
     * copies from the Block's first op.
     */
    private int currentBlockOpIndex;
    private final MultiJournalBookmarkContainer subStartBookmarkContainer = new MultiJournalBookmarkContainer();
    private final SingleScrapeSubscriptionContext subContext;
    private StopRequestState subStopRequestState = null;
    private ChangeLog changeLog;
    private ChangeLogBlock curReadBlock = null;
    private final ScrapedTableContextVersionCache scrapedTableContextCache = new ScrapedTableContextVersionCache();
    private boolean isValid = true;  //Wraps around the Change File "Initial State" mechanism
    private boolean userTimeoutExceeded = false;

    //These allow us to check for isLatest and isIncomplete routinely while reading Blocks
    private boolean currentBlockIsLatest = false;
    private boolean currentBlockMoreOpsPossible = false;

    //This Cache is an Optimization, so we can avoid being sync'd on the Block quite as much during the
    //"getNext" methods.  Since the current Block can change the size of its "in memory" set of SourceOps
    //for each call, we need to get a "local" copy of the ops when possible.  If the cache is under/over-run,
    //we can then go reacquire a new set of ops out of the Block "in memory".
    private ArrayList<SourceOperation> currentBlockOpCache = null;
    
    private int currentBlockOpCacheIndex = 0;
    /**
     * Index within the current Block of the last op returned. clearCache uses it to rewind, so
     * cached ops that were never returned are read again.
     */
    private int currentBlockIndexOfLastOpSent = -1;

    //Keep track of reading past the starting point for each journal
    public boolean [] pastStartingPointArray = 
        new boolean [ScrapedJournals.getScrapedJournals().getNumJournals()]; 


    /**
     * The start bookmark is only stored here. The pointer is positioned lazily by the first
     * getNext call.
     */
    public ChangeLogPointer(SingleScrapeSubscriptionContext inSubContext,
            final MultiJournalBookmark subBookmark, ChangeLog inChangeLog)
    {
        Trace.traceAlways("Creating change log pointer for " + inSubContext.getSubscriptionName()
                + " bookmark[" + subBookmark.getString() + "]");

        changeLog = inChangeLog;
        subContext = inSubContext;
        subStartBookmarkContainer.setAll(subBookmark);
        Arrays.fill(pastStartingPointArray, false);
    }


    long getCurrentBlockNum()
    {
        return blockNum;
    }


    SingleScrapeSubscriptionContext getSubscriptionContext()
    {
        return subContext;
    }


    //Positions this pointer on the first Block and Operation after the subscription start bookmark.
    private void initializePointer(long userTimeout) throws ChangeLogException
    {
        if (isInitialized)
        {
            return;
        }

        // Leaves isInitialized false on every early return below, so the next getNext retries
        // positioning.
        this.currentBlockOpIndex = 0;
        boolean notifySharedScrapeForOptimisticCleanup = false;

        //Sync on the ChangeLog while this new pointer is positioned and registered.
        synchronized (changeLog)
        {
            // Must run with the ChangeLog monitor held, because it calls changeLog.wait, which
            // releases the monitor while waiting.
            waitUntilSubStartReached(userTimeout);
    
            if (!isValid || subStopRequestState.isImmediateOrAbortStopRequested() || userTimeoutExceeded)
            {
                return;
            }
            // A real stop ends the wait without data. Treating it as a timeout returns null
            // without marking the pointer invalid.
            if (subStopRequestState.isRealStopRequested())
            {
                userTimeoutExceeded = true;
                return;
            }
    
            //Add the ChangeLogPointer to the ChangeLog:
            changeLog.addPointerToMap(subContext.getSubscriptionName(), this);

            //Start from the oldest Block in the ChangeLog,
            //but we need to go find the first Block with a valid operation in it...
            this.blockNum = changeLog.getOldestBlockNum();
            ChangeLogBlock tempReadBlock = changeLog.getBlock(this.blockNum);

            // Skips Blocks that are empty or end at or before the start bookmark. It never moves
            // past the latest Block, so that Block is taken even if it does not qualify.
            while (this.blockNum < changeLog.getLatestBlockNum())
            {
                if (tempReadBlock.isEmpty() ||
                        !tempReadBlock.getLastBookmark().isAnyValidBookmarkAfter(subStartBookmarkContainer.getView()))
                {
                    this.blockNum++;
                    tempReadBlock = changeLog.getBlock(this.blockNum);
                }
                else
                {
                    break;
                }
            }
    
            //Even the newest Block has nothing after the subscription start bookmark
            if (!tempReadBlock.getLastBookmark().isAnyValidBookmarkAfter(subStartBookmarkContainer.getView()))
            {
                Necessity.sourceNecessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage,
                        new Object[]{" No change log block found with an operation for subscription "
                            + subContext.getSubscriptionName() + 
                            ". Subscription bookmark: " + subStartBookmarkContainer +
                            " Change log newest block last bookmark: " + tempReadBlock.getLastBookmark() +
                            " Change log newest bookmark: " + changeLog.getRestartBookmark()}),
                        subContext.getSubscriptionName());
            }
            // Takes a read reference on the Block and drops the one on the previous Block.
            this.setCurrentReadBlock(tempReadBlock);
    
            if (curReadBlock.isIncomplete())
            {
                currentBlockMoreOpsPossible = true;
            }
            if (curReadBlock.isLatest())
            {
                currentBlockIsLatest = true;
            }
    
            //Inform the ChangeLog that we have a new Blockmap with a relatively low block number:
            long oldestReadBlockNum = changeLog.getOldestReadBlockNum();
            // -1 means no oldest read Block is recorded yet. The value is only ever lowered here.
            if (oldestReadBlockNum == -1 || this.blockNum < oldestReadBlockNum)
            {
                changeLog.setOldestReadBlockNum(this.blockNum);
            }
    
            //Find the NEXT Operation to output in the ChangeFile.  This is the next operation for any journal 
            //which is after the journal's "starting position".
            this.getOpsFromCurrentBlock(NO_USER_TIMEOUT_SPECIFIED);
            SourceOperation sourceOp = null;
            int opIndex = 0;
            // Each op is compared with the start bookmark of its own journal. Ops at or before
            // that point are skipped.
            for (opIndex = 0; opIndex < currentBlockOpCache.size(); opIndex++)
            {
                sourceOp = currentBlockOpCache.get(opIndex);
                if (sourceOp.getBookmark().isOperationAfter(subStartBookmarkContainer.getJournalBookmark(sourceOp.getJournalId())))
                {
                    break;
                }
            }
    
            //The Block we moved to has no operations after the start bookmark...
            if (opIndex == currentBlockOpCache.size())
            {
                //Print out the current block operations in the Debug file...
                curReadBlock.traceContentsOfBlock();
                Necessity.sourceNecessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[] {
                    " Subscription " + subContext.getSubscriptionName() +
                    " positioned on change log block number " + curReadBlock.getBlockNumber() + 
                    " but this block had no operations for it." +
                    " Change log oldest block number: " + changeLog.getOldestBlockNum() +
                    " Change log newest block number: " + changeLog.getLatestBlockNum() +
                    " Subscription bookmark: " + subStartBookmarkContainer +
                    " Change log block last bookmark: " + curReadBlock.getLastBookmark()}),
                    subContext.getSubscriptionName());
            }
    
            // The cache starts at the first op to send. The last-sent index is one before it, so a
            // cache clear rewinds exactly to this op. For example, opIndex 3 gives last-sent 2,
            // and clearCache resets currentBlockOpIndex to 3.
            currentBlockOpCacheIndex = opIndex;
            currentBlockIndexOfLastOpSent = currentBlockOpCacheIndex - 1;
            this.isInitialized = true;
    
            if (Trace.isOn()) Trace.trace("Created change log pointer characteristics: " + this.toString());
            
            subContext.setRunningState(SubRunningState.RUNNING_SHARED_SCRAPE);
            
            // Only recorded under the lock. The controller is called after the ChangeLog monitor
            // is released.
            if (changeLog.getIndependentSubsAllowed() &&
                changeLog.getOptimisticCleanup() &&
                blockNum != changeLog.getOldestBlockNum() &&
                changeLog.getCleanUpFlag())
            {
                notifySharedScrapeForOptimisticCleanup = true;
            }

            //Notify anyone waiting on the ChangeLog that we have reached the newest Blocks
            if (this.blockNum >= changeLog.getLatestBlockNum() - 1)
            {
                // Being within one Block of the newest clears the parser-too-far-ahead flag and
                // wakes every thread waiting on the ChangeLog.
                changeLog.setParserTooFarAhead(false);
                changeLog.notifyAll();
            }
        }
        
        // Runs outside the ChangeLog lock, once per successful positioning.
        updateMetadataForHeadOfChangeLogRecovery(subContext.getSubscriptionId());
        
        if (notifySharedScrapeForOptimisticCleanup)
        {
            SharedScrapeController.getInstance().doOptimisticCleanup(subContext.getSubscriptionName());
        }
    }


    private void updateMetadataForHeadOfChangeLogRecovery(int subscriptionId)
    {
        // Participant rows are written only where DDL scraping is supported.
        if (!TsEnvironment.getEnvironment().supportsDdlScraping())
        {
            return;
        }
        SrcSharedScrapeParticipants row = new SrcSharedScrapeParticipants();
        row.setSubscriptionId(subscriptionId);
        SrcSharedScrapeParticipantsModel.upsert(row);
    }

    
    //Waits until the Change Log holds data past the subscription start bookmark, the subscription start
    //is found to be before the valid range of the Change Log, or a real stop is requested.
    private void waitUntilSubStartReached(long userTimeout)
    {
        // -1 selects the default blocking time.
        long timeoutToUse = BLOCKING_CALL_TIME_IN_MILLISECONDS;
        if (userTimeout != NO_USER_TIMEOUT_SPECIFIED)
        {
            timeoutToUse = userTimeout;
        }
        //This flag prevents the code from removing the pointer from the wait map
        //in the Change Log if it was never added...
        boolean beenWaiting = false;

        // Leaves the loop only on a real stop, on an unusable start bookmark, or once data past
        // the start exists.
        while (!subStopRequestState.isRealStopRequested())
        {
            //If the subscription starts before the valid part of the change log, it cannot scrape from it
            MultiJournalBookmark validFrom = changeLog.getValidFromBookmark();
            // Checked only when every journal has a valid-from bookmark. If any journal starts
            // earlier than that bookmark, this change log cannot serve the subscription.
            if (validFrom.isAllValid() && subStartBookmarkContainer.getView().isAnyBookmarkBefore(validFrom))
            {
                this.isValid = false;
                break;
            }

            // It is enough for at least one journal's restart bookmark to be past its start
            // bookmark.
            if (changeLog.isDataAvailable() &&
                subStartBookmarkContainer.getView().isAnyBookmarkBefore(changeLog.getRestartBookmark()))
            {
                break;
            }

            // Registers once per call. The flag ensures removal at the end happens only after
            // registration.
            if (!beenWaiting)
            {
                beenWaiting = true;
                changeLog.addPointerToWaitMap(subContext.getSubscriptionName(),this);
                // Clearing the flag and waking waiters lets the producer go on, so data can reach
                // the start bookmark.
                changeLog.setParserTooFarAhead(false);
                //Wake everyone up who might be blocked on the ChangeLog.
                changeLog.notifyAll();
            }

            //Block until there is more data available...
            try
            {
                // Interrupts are ignored. The loop re-checks its conditions after every wakeup or
                // timeout.
                changeLog.wait(timeoutToUse);
            }
            catch (InterruptedException ie) {}
        }

        if (beenWaiting)
        {
            changeLog.removePointerFromWaitMap(subContext.getSubscriptionName());
        }
    }


    /**
     * Gets the next operation in scope of this subscription.
     * Continues to get ops until an in scope op is found.
     */
    public SourceOperation getNextInScope(long userTimeout)
    {
        SourceOperation nextOp = null;

        do
        {
            // Null covers timeout, stop, an invalid pointer, and an op before the start point. In
            // every case the loop ends and the call returns null, even if more ops follow.
            nextOp = getNext(userTimeout);
            boolean pastStartingPoint = false;
            
            if (nextOp != null)
            {
                int nextOpJournId = nextOp.getJournalId();
                
                //Is that journal past its starting point?
                pastStartingPoint = pastStartingPointArray[nextOpJournId]; 
                // Once a journal is past its start, its later ops are not compared again.
                if (!pastStartingPoint)
                {
                    //No, see if the Operation bookmark is after the subscription bookmark
                    if (nextOp.getBookmark().isOperationAfter
                        (subStartBookmarkContainer.getJournalBookmark(nextOpJournId)))
                    {
                        //Mark journal as past starting point (do individually by journal processing)
                        pastStartingPoint = true;
                        pastStartingPointArray[nextOpJournId] = true;
                    }
                    if (!pastStartingPoint)
                    {
                        //Operation is before the starting point; return no operation for this call
                        nextOp = null;
                    }
                }
            }
        }
        // Out-of-scope and recursion-prevented ops are skipped within this same call.
        while (nextOp != null &&
                ((!subContext.inScope(nextOp)) ||
                        isRecursionPreventionEntry(nextOp)));

        return nextOp;
    }


    /**
     * Retrieves the next Change Operation pointed at by this object, using the default blocking timeout.
     */
    SourceOperation getNext()
    {
        // Passed as an explicit timeout rather than -1. Block waits therefore give up after one
        // period instead of retrying indefinitely.
        long timeoutToUse = BLOCKING_CALL_TIME_IN_MILLISECONDS;
        return getNext(timeoutToUse);
    }

    
    private SourceOperation getNext(long userTimeout)
    {
        SourceOperation opToReturn = null;
        // Reset on each call. Only a wait that ran out sets it again.
        userTimeoutExceeded = false;

        try
        {
            if (!isInitialized)
            {
                this.initializePointer(userTimeout);
            }

            // clearCache rewinds to the op after the last one returned, so nothing is lost when
            // reading resumes.
            if (!isValid || subStopRequestState.isImmediateOrAbortStopRequested() || userTimeoutExceeded)
            {
                clearCache();
                return null;
            }
            
            // The Block's ops left memory, so the cache is dropped and the remaining ops are read
            // again, possibly from disk.
            if (!curReadBlock.isDataInMemory())
            {
                clearCache();
            }
            
            do
            {
                if (currentBlockOpCache != null)
                {
                    // Returns one cached op per call. When the cache runs out it is dropped but
                    // currentBlockOpIndex is kept, so the next fill copies only ops added since.
                    opToReturn = currentBlockOpCache.get(currentBlockOpCacheIndex++);
                    currentBlockIndexOfLastOpSent++;
                    if (currentBlockOpCacheIndex == currentBlockOpCache.size())
                    {
                        currentBlockOpCache = null;
                        currentBlockOpCacheIndex = 0;
                    }
                    else if (!curReadBlock.isDataInMemory())
                    {
                        //The ops will be re-acquired from the Block on the next call...
                        clearCache();
                    }
                    return opToReturn;
                }
                else
                {
                    // A Block that can no longer grow is finished once its cache is empty.
                    // Otherwise the same Block is re-read for newly added ops.
                    if (!currentBlockMoreOpsPossible)
                    {
                        this.advanceToNextBlock(userTimeout);
                        if (subStopRequestState.isImmediateOrAbortStopRequested() || !isValid)
                        {
                            clearCache();
                            return null;
                        }
                        // A timeout keeps the positions as they are, so the next call resumes from
                        // the same place.
                        if (userTimeoutExceeded)
                        {
                            return null;
                        }
                    }
                    this.getOpsFromCurrentBlock(userTimeout);
                    if (subStopRequestState.isImmediateOrAbortStopRequested() || !isValid)
                    {
                        clearCache();
                        return null;
                    }

                    if (userTimeoutExceeded)
                    {
                        return null;
                    }
                }
            }
            while (true);
        }
        catch (ChangeLogException cle)
        {
            // On a corrupt change log the exception is stored on the ChangeLog instead of being
            // logged. Either way the pointer becomes permanently invalid.
            synchronized (changeLog)
            {
                if (changeLog.isCorrupt())
                {
                    changeLog.setCorruptionException(cle);
                }
                else
                {
                    EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR,
                        null, cle.getLocalizableMessage(), subContext.getSubscriptionName(), cle, this.getClass());
                }
            }

            //indicate we are no longer valid, clean up and return null.
            isValid = false;
            clearCache();
            opToReturn = null;
        }
        return opToReturn;
    }


    /**
     * Waits while the current Block is the latest one, then moves to the next non-empty Block.
     */
    private void advanceToNextBlock(long userTimeout) throws ChangeLogException
    {
        // Waits only if this Block was the latest at the last check. The wait is on the Block's
        // monitor, so the ChangeLog lock is not held.
        if (currentBlockIsLatest)
        {
            long timeoutToUse = BLOCKING_CALL_TIME_IN_MILLISECONDS;
            if (userTimeout != NO_USER_TIMEOUT_SPECIFIED)
            {
                timeoutToUse = userTimeout;
            }
            //If we get here, this block was the latest Block at the time we last synced on it
            synchronized (curReadBlock)
            {
                while (curReadBlock.isLatest())
                {
                    if (curReadBlock.isValid() &&
                        !subStopRequestState.isImmediateOrAbortStopRequested() )
                    {
                        try
                        {
                            curReadBlock.wait(timeoutToUse);
                        }
                        catch (InterruptedException ie)
                        { }
                        //With a user specified timeout, give up waiting
                        if (userTimeout != NO_USER_TIMEOUT_SPECIFIED && curReadBlock.isLatest())
                        {
                            userTimeoutExceeded = true;
                            return;
                        }
                    }
                    else
                    {
                        break; //Get out of while loop
                    }
                }
            }
            currentBlockIsLatest = false;
        }

        boolean notifySharedScrapeForOptimisticCleanup = false;
        synchronized (changeLog)
        {
            // An initial-state ChangeLog or an out-of-range block number makes the pointer
            // invalid. The queue then switches the subscription to private scraping.
            if (changeLog.isInitialState() || !changeLog.isBlockNumberValid(blockNum) ||
                subStopRequestState.isImmediateOrAbortStopRequested())
            {
                isValid = false;
                return;
            }

            ChangeLogBlock previousReadBlock = curReadBlock;
            long previousReadBlockNum =  blockNum;
            ChangeLogBlock tempReadBlock = curReadBlock;
            do
            {
                // Skips empty Blocks but never goes past the latest Block, which is taken even if
                // empty.
                blockNum++;
                tempReadBlock = changeLog.getBlock(blockNum);
            }
            while (blockNum < changeLog.getLatestBlockNum() && tempReadBlock.isEmpty());
    
            this.setCurrentReadBlock(tempReadBlock);
    
            // If this pointer held the oldest read Block and that Block is no longer being read,
            // the oldest read mark moves up to the new Block. This may allow cleanup.
            if (changeLog.isOldestReadBlock(previousReadBlockNum) && !previousReadBlock.blockBeingRead())
            {
                changeLog.setOldestReadBlockNum(blockNum);
                if (changeLog.getIndependentSubsAllowed() && 
                    changeLog.getOptimisticCleanup() && changeLog.getCleanUpFlag())
                {
                    notifySharedScrapeForOptimisticCleanup = true;
                }
            }
            //Set the flags accordingly:
            if (curReadBlock.isIncomplete())
            {
                currentBlockMoreOpsPossible = true;
            }
            if (curReadBlock.isLatest())
            {
                currentBlockIsLatest = true;
            }
            //Notify anyone waiting on the ChangeLog that we have reached the newest Blocks
            if (this.blockNum >= changeLog.getLatestBlockNum() - 1)
            {
                changeLog.setParserTooFarAhead(false);
                changeLog.notifyAll();
            }
        }

        // A new Block starts with nothing copied. A last-sent value of -1 makes a cache clear
        // rewind to op 0.
        this.currentBlockOpIndex = 0;
        currentBlockIndexOfLastOpSent = -1;

        if (notifySharedScrapeForOptimisticCleanup)
        {
            SharedScrapeController.getInstance().doOptimisticCleanup(subContext.getSubscriptionName());
        }
    }


    /**
     * Fills the op cache from the current Block, reading the Source Operations from memory if possible
     * and from disk otherwise.  Reading from memory may block while waiting for more operations.
     */
    private void getOpsFromCurrentBlock(long userTimeout) throws ChangeLogException
    {
        ArrayList<SourceOperation> sourceOpList = null;
        // Returns true also when the Block is invalid, when a wait timed out, or when no new ops
        // arrived. In those cases the cache may stay null.
        boolean inMemory = getOpsFromMemory(userTimeout);
        
        //If we were able to get the Operations from memory, then we are done...
        if (inMemory)
        {
            return;
        }
        
        //If we got here, then the current Block was not in memory when we first attempted to read it..
        synchronized (changeLog)
        {
            // The ChangeLog monitor is taken before the Block monitor for the disk read.
            if (!changeLog.isBlockNumberValid(blockNum) || subStopRequestState.isImmediateOrAbortStopRequested())
            {
                isValid = false;
                return;
            }

            //Acquire additional sync lock here, because we now need to read from disk
            synchronized (curReadBlock)
            {
                sourceOpList = curReadBlock.getSourceOpsPossiblyReadFromDisk(scrapedTableContextCache);

                //work on a copy so the Block's own list is not shared
                sourceOpList = (ArrayList<SourceOperation>) sourceOpList.clone();
            }
        }
        // Only ops not yet copied are cached. If there are none, the cache stays as it was.
        getOpsFromList(sourceOpList);
    }

    
    /**
     * Attempt to copy the "in memory source ops" of the current Block into the op cache.
     * Return FALSE if the Block's ops are not in memory, TRUE otherwise.
     */
    private boolean getOpsFromMemory(long userTimeout) throws ChangeLogException
    {
        ArrayList<SourceOperation> sourceOpList = null;
        //Lock the current block when we need to work with its memory-based ops, so we 
        //can get them and copy them into the op cache
        synchronized (curReadBlock)
        {
            // Refreshes both flags from the Block under its lock before anything is copied.
            if (!curReadBlock.isIncomplete())
            {
                currentBlockMoreOpsPossible = false;
            }
            if (!curReadBlock.isLatest())
            {
                currentBlockIsLatest = false;
            }
            if (!curReadBlock.isValid())
            {
                isValid = false;
                // True keeps the caller off the disk path. The cleared isValid then makes getNext
                // return null.
                return true;
            }
            sourceOpList = curReadBlock.getSourceOpsWithoutReadFromDisk();
            // Null means the Block's ops are not in memory.
            if (sourceOpList == null)
            {
                //Tell the caller that this is not in memory, so we can move on to the next step...
                return false;
            }
            if (currentBlockOpIndex == 0 && !sourceOpList.isEmpty())
            {
                currentBlockOpCacheIndex = 0;
                // Cloned so later growth of the Block's list does not change the cache while it is
                // iterated.
                currentBlockOpCache = (ArrayList<SourceOperation>) sourceOpList.clone();
                currentBlockOpIndex = sourceOpList.size();
            }
            else if (currentBlockOpIndex < sourceOpList.size())
            {
                //"partial operations" remain
                int currentBlockNumEntries = sourceOpList.size();
                // Copies only the ops not yet taken. For example, with 10 ops and 6 already
                // copied, the cache holds ops 6 to 9 and the index becomes 10.
                currentBlockOpCache = new ArrayList<SourceOperation>(currentBlockNumEntries - currentBlockOpIndex);
                currentBlockOpCacheIndex = 0;
                for (int i = currentBlockOpIndex; i < currentBlockNumEntries; i++)
                {
                    SourceOperation srcOp = sourceOpList.get(i);
                    currentBlockOpCache.add(srcOp);
                }
                currentBlockOpIndex = currentBlockNumEntries;
            }
            //If the current block has not been grown, we need to wait/block...
            else if (curReadBlock.isIncomplete())
            {
                long timeoutToUse = BLOCKING_CALL_TIME_IN_MILLISECONDS;
                if (userTimeout != NO_USER_TIMEOUT_SPECIFIED)
                {
                    timeoutToUse = userTimeout;
                }
                // New ops are seen only through sourceOpList's size. Breaking with new ops does
                // not fill the cache; getNext calls again and takes them then.
                while (true)
                {
                    //If we have Operations, or we are "complete", get out of this inner code block...
                    if (currentBlockOpIndex < sourceOpList.size() || !curReadBlock.isValid() ||
                        subStopRequestState.isImmediateOrAbortStopRequested())
                    {
                        break;
                    }
                    else
                    {
                        try
                        {
                            // Releases the Block monitor while waiting, so ops can be added
                            // meanwhile.
                            curReadBlock.wait(timeoutToUse);
                        }
                        catch (InterruptedException ie)
                        { }
                        //With a user specified timeout, give up waiting
                        if (userTimeout != NO_USER_TIMEOUT_SPECIFIED)
                        {
                            // With an explicit timeout there is only one wait.
                            if (currentBlockOpIndex < sourceOpList.size())
                            {
                                break;
                            }
                            else
                            {
                                userTimeoutExceeded = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        //Tell the caller that we've moved the data forward('ish)...
        return true;
    }
    

    private void getOpsFromList(ArrayList<SourceOperation> sourceOpList) throws ChangeLogException
    {
        assert sourceOpList != null : "souceOpList has been sent in as null into getOpsFromList";
        // The list is cached directly; on this path the caller already passes a copy.
        if (currentBlockOpIndex == 0)
        {
            currentBlockOpCacheIndex = 0;
            currentBlockOpCache = sourceOpList;
            currentBlockOpIndex = sourceOpList.size();
        }
        else if (currentBlockOpIndex < sourceOpList.size())
        {
            //"partial operations" remain
            int currentBlockNumEntries = sourceOpList.size();
            currentBlockOpCache = new ArrayList<SourceOperation>(currentBlockNumEntries - currentBlockOpIndex);
            currentBlockOpCacheIndex = 0;
            for (int i = currentBlockOpIndex; i < currentBlockNumEntries; i++)
            {
                SourceOperation srcOp = sourceOpList.get(i);
                currentBlockOpCache.add(srcOp);
            }
            currentBlockOpIndex = currentBlockNumEntries;
        }
    }


    private void clearCache()
    {
        // Does nothing when there is no cache, so positions are not rewound twice.
        if (currentBlockOpCache != null)
        {
            // For example, a last-sent index of 4 makes the next fill start at op 5.
            currentBlockOpIndex = currentBlockIndexOfLastOpSent + 1;
            currentBlockOpCache = null;
            currentBlockOpCacheIndex = 0;
            // Forces getNext to re-read the current Block instead of advancing past ops not yet
            // returned.
            currentBlockMoreOpsPossible = true;
        }
    }


    private void clearCacheIfNecessary()
    {
        boolean clearCache = false;
        //Lock on the ChangeLogBlock and check that it is still valid
        synchronized (curReadBlock)
        {
            // An invalid Block also makes the whole pointer invalid.
            if (!curReadBlock.isValid())
            {
                isValid = false;
                clearCache = true;
            }
            else if(!curReadBlock.isDataInMemory())
            {
                //if we do not have the data in memory anymore, then clear the cache.
                clearCache = true;
            }
        }
        //If either of those "not valid" conditions is true, clear the cache...
        if (clearCache)
        {
            clearCache();
        }
    }


    /**
     * @return false once this pointer can no longer read from the change log.
     */
    public boolean isValid()
    {
        return isValid;
    }


    @Override
    public String toString()
    {
        return "Subname [" + subContext.getSubscriptionName() + "] " + "BlockNum [" +
            blockNum + "] opIndex [" + currentBlockOpIndex;
    }


    private ChangeLogBlock getCurrentReadBlock()
    {
        return curReadBlock;
    }


    private void setCurrentReadBlock(ChangeLogBlock curReadBlockIn)
    {
        this.clearCurrentReadBlock();
        curReadBlock = curReadBlockIn;
        curReadBlock.incReadRefCount();
    }


    void clearCurrentReadBlock()
    {
        // The read reference is released only while the Block is still valid. Otherwise
        // curReadBlock is left as it is.
        if (curReadBlock != null && curReadBlock.isValid())
        {
            curReadBlock.decReadRefCount();
            curReadBlock = null;
        }
    }


    void setSubStopRequestState(StopRequestState subStopRequest)
    {
        this.subStopRequestState = subStopRequest;
    }


    /**
     * Decides whether an insert/update/delete that was applied by this product should be discarded,
     * according to the recursion prevention setting of the subscription.
     *
     * @param sourceOp the operation to check
     * @return true if the operation should be discarded
     */
    private boolean isRecursionPreventionEntry(SourceOperation sourceOp)
    {
        boolean discardEntry = false;
        
        //Only inserts/updates/deletes are checked...
        char opType = sourceOp.getOperationType();
        // Only these op types are cast to DataManipulationOperation, so other op types are never
        // discarded here.
        if (opType == 'I' || 
            opType == 'U' || 
            opType == 'D')
        {
            DataManipulationOperation dmOp = (DataManipulationOperation) sourceOp;
            SourceMirrorPipelineController subController = 
                (SourceMirrorPipelineController)subContext.getFanOutComponent().getPipelineController();
            RecursionPreventionInfo recursionPreventionInfo = subController.getRecursionPreventionInfo();
            int recursionPrevention = recursionPreventionInfo.getRecursionPrevention();
            
            // 0 checks nothing. 1 discards every op the product applied. 2 discards only if the
            // applying subscription is listed. 3 discards only if the op's table is listed.
            if (recursionPrevention != 0 && 
                dmOp.getTransactionContext().wasAppliedByTS())
            {
                if (recursionPrevention == 1)
                {
                    discardEntry = true;
                }
                //check if the applying subscription is in the prevention list
                else if (recursionPrevention == 2)
                {
                    if( recursionPreventionInfo.getRecursionPreventionSubscriptions().contains(dmOp.getTransactionContext().getTargetSubName()))
                    {
                        discardEntry = true;
                    }
                }
                //check if the table is in the prevention list
                else if (recursionPrevention == 3)
                {
                    DbTableName entryTableName = dmOp.getDbTableName();
                    if (entryTableName != null)
                    {
                        Iterator iterator = recursionPreventionInfo.getRecursionPreventionTables().iterator();
                        DbTableName preventTableName;
                        while (iterator.hasNext())
                        {
                            preventTableName = (DbTableName) iterator.next();
                            if (entryTableName.equals(preventTableName))
                            {
                                discardEntry = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        
        return discardEntry;
    }


}
