package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.data.operation.target.TargetDatabaseOperation;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.SimpleArrayList;
import com.galtetix.ts.util.trace.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Holds the operations of one unit of work twice: in original order, and split per apply thread
 * into chunks. Memory growth is reported to the global MemoryManager in batches.
 */
public abstract class AbstractTargetUnitOfWork<OutgoingOperation> implements TargetUnitOfWork {

    /**
     * Memory manager object used to track in-memory Ops from both the journal and local queue.
     */
    protected MemoryManager globalMemoryMgr = MemoryManager.getMemoryManager();

    /**
     * Threshold for reporting pending memory to the global manager. Example: a batch size of 512
     * KB gives 524288 bytes.
     */
    protected static final int ADJUST_GLOBAL_MEMORY_THRESHOLD_IN_BYTES = TsProperties.getGlobalMemoryBatchSizeKb() * 1024;

    /**
     * The number of bytes to be added in to the global inMemoryBytes value.
     */
    protected long globalMemoryToBeRequested = 0;

    /**
     * This flag is set false when there is not enough memory to allow more operations to be queued.
     */
    protected boolean isEnoughMemory = true;

    /**
     * This is the estimated amount of memory used by all operations in this UOW.
     * It is based on the best estimates we have available for the data.
     */
    protected long uowMemoryEstimate = 0;

    /**
     * Unique ID for this unit of work.
     */
    private long uniqueId = 0;

    /**
     * The number of operations that must be queued before the UOW is ready to apply.
     * In some rare cases like a very large transaction, the ready threshold may never be reached.
     */
    private int uowReadyThreshold = 0;

    /**
     * The max number of operations with which the unit of work can be created.
     * The use case for this value, is to limit the UOW to a very large number of operations
     * where using applySerially is deemed to be safer and better performing than applying optimized.
     * This will be a very low percentage of cases and only for a very large transaction.
     */
    private int uowMaxThreshold = 0;
    /**
     * Used to notify the Optimizer.
     */
    private OptimizerNotification notificationObject = null;

    //######################################
    // Member Variables for internal structure maintenance
    private int curPos = 0;                                        // position in the original order used by nextOpInOriginalOrder

    /**
     * Has DML ops that will be processed by the optimizer.
     * Will start as 0 ops but then one add is called, this must be set to true.
     */
    protected boolean hasDmlOps = false;
    /**
     * Adds minus removals. hasDmlOps is set on every add and cleared only when this count returns
     * to exactly 0.
     */
    private int numDmlOps = 0;

    // ####################################
    // Structure for maintenance of the order of the operations
    /**
     * Operations in the order in which they were added to the UOW.
     */
    private SimpleArrayList<TargetOperationIf> originalOrder;

    private TargetOperationIf truncateOperation = null;

    // ######################################
    // Container for all chunks resulting from the UOW
    /**
     * Chunks is a list of chunks, one per apply thread.  Each chunk may hold
     * many collections of operations (subchunks).
     */
    private SimpleArrayList<AbstractOperationsChunk<TargetOperationIf, OutgoingOperation>> chunks;


    // ##################################
    // Commit point siphoning
    /**
     * This is a pointer to the last operation (TargetDatabaseOperation) that had a DB checkpoint
     * associated with it. If this pointer is null then do not save checkpoints during the apply to the hash map.
     */
    private TargetOperationIf lastCommitPointOperation = null;

    /**
     * This is the hash that holds a set of database operations that hold bookmarks,
     * keyed by the journal name of the bookmark.
     */
    private HashMap<String, TargetOperationIf> bookmarkOperationsHashMap = null;

    /**
     * Subscription name used when logging assumptions.
     */
    protected String subscriptionName = null;

    private HashSet<DbTableName> tablesInUowHashSet = new HashSet<DbTableName>();

    /**
     * Initializes a TargetUnitOfWork object.
     *
     * @param uniqueId           Unique ID of UOW.
     * @param uowReadyThreshold  The number of operations in the UOW at which the UOW is considered "ready" to apply.
     * @param uowMaxThreshold    The maximum number of operations for which the UOW can be "created" which cannot be exceeded.
     * @param notificationObject An object that implements the Optimizer notification interface.
     * @param subName
     */
    public AbstractTargetUnitOfWork(long uniqueId, int uowReadyThreshold, int uowMaxThreshold, OptimizerNotification notificationObject, String subName) {
        this.uniqueId = uniqueId;
        this.uowReadyThreshold = uowReadyThreshold;
        this.uowMaxThreshold = uowMaxThreshold;
        this.notificationObject = notificationObject;
        this.bookmarkOperationsHashMap = new HashMap<String, TargetOperationIf>();

        // prefetch some extra to minimize problems of going over the ready threshold
        this.originalOrder = new SimpleArrayList<TargetOperationIf>(uowReadyThreshold + 100);
        this.hasDmlOps = false;
        this.numDmlOps = 0;
        this.chunks = new SimpleArrayList<AbstractOperationsChunk<TargetOperationIf, OutgoingOperation>>();
        this.lastCommitPointOperation = null;
        this.subscriptionName = subName;
    }

    @Override
    public long getUnitOfWorkId() {
        return uniqueId;
    }

    protected List<AbstractOperationsChunk<TargetOperationIf, OutgoingOperation>> getChunks() {
        return chunks;
    }

    public int numChunks() {
        return chunks.size();
    }

    /**
     * If this UOW does not contain any operations for the thread
     * then that thread can be removed.  This is especially true
     * when the user has configured a large number of threads and
     * getting the counts to balance so that something goes to
     * every thread is too complicated.
     * NOTE: This should have the check for chunks.size() > 1 before calling.
     */
    public void removeThreadsGivenNoWork() {
        // remove unneeded threads but have at least 1
        for (int i = chunks.size() - 1; i >= 0; --i) {
            // Walks backwards so that removals do not shift indexes still to be visited. The size
            // check always leaves one chunk, and when every chunk is empty the survivor is chunk
            // 0.
            if (!chunks.get(i).hasOpCollections() && chunks.size() > 1)
                chunks.remove(i);
        } // for each chunk
    }

    public void setNumThreadsToOne() {
        // The loop stops at index 1, so only chunk 0 is kept.
        for (int i = chunks.size() - 1; i >= 1; --i)
            chunks.remove(i);
    }

    public boolean isAtUowLevelCommitPoint() {
        boolean isAtUowLevelCommitPoint = false;
        if (this.lastCommitPointOperation != null) // set to null when adding an operation
            isAtUowLevelCommitPoint = true;
        return isAtUowLevelCommitPoint;
    }

    @Override
    public String toString() {
        if (chunks.get(0) != null)
            return "firstchunk:" + chunks.get(0).toString();  // return first one or could have option
        else
            return "empty UOW";
    }

    public String toStringSimplified() {

        // Also works after deallocate, when chunks is null; 0 chunks is reported.
        return super.toString() + " chunks = " + (chunks == null ? 0 : chunks.size());
    }

    public TargetOperationIf nextOpInOriginalOrder() {
        // curPos is reset only by initPointers. Once past the end, every call returns null until
        // then.
        if (originalOrder != null && curPos < originalOrder.size())
            return originalOrder.get(curPos++);
        else
            return null;

    }

    public OutgoingOperation next(int applyThread) {
        // Only an empty chunk list is handled here; applyThread must otherwise be a valid chunk
        // index.
        if (chunks.size() == 0)    // error here
            return null;
        else
            return this.chunks.get(applyThread).next();
    }

    public void removeParkedTable(DbTableName parkedTableName) {

        // for each apply thread, do the work
        for (AbstractOperationsChunk<TargetOperationIf, OutgoingOperation> chunk : getChunks()) {
            // Releasing the bytes each chunk freed keeps uowMemoryEstimate and the global count in
            // step with what remains.
            long memoryToDecrement = chunk.removeParkedTable(parkedTableName);
            if (memoryToDecrement > 0)
                decMemoryUsed(memoryToDecrement);

        }

        // now adjust anything from the original order of operations
        TargetOperationIf originalOrderOp = null;
        // Removal goes through the iterator because the list is being walked. Every removed
        // operation decrements numDmlOps, and DML operations have their LOBs closed. Operations
        // without a mapping context are kept.
        for (Iterator<TargetOperationIf> originalOrderListIterator = originalOrder.iterator(); originalOrderListIterator.hasNext();) {
            originalOrderOp = (TargetOperationIf) originalOrderListIterator.next();
            TargetMappingContext targetMappingContext = originalOrderOp.getTargetMappingContext();
            if (targetMappingContext != null) {
                DbTableName opTableName = targetMappingContext.getTargetTableFullName();
                if (opTableName.equals(parkedTableName)) {
                    originalOrderListIterator.remove(); // this may be expensive?
                    decNumDmlOps();
                    if (originalOrderOp instanceof TargetDmlOpIf)
                        ((TargetDmlOpIf) originalOrderOp).closeAllLobs();
                }
            }
        }
        removeTableNameFromUow(parkedTableName);
    }

    public void initPointers() {
        for (AbstractOperationsChunk<TargetOperationIf, OutgoingOperation> chunk : chunks)
            chunk.initPointers();

        curPos = 0;
    }

    public HashMap<String, TargetOperationIf> getBookmarkOperationsHashMap() {
        return this.bookmarkOperationsHashMap;
    }

    // only used during transfer from UOW to UOW in try/catch
    protected void setBookmarkOperationsHashMap(HashMap<String, TargetOperationIf> bookmarkOpHashMap) {
        this.bookmarkOperationsHashMap = bookmarkOpHashMap;
    }

    protected void createBookmarkOperationsHashMap() {
        this.bookmarkOperationsHashMap = new HashMap<String, TargetOperationIf>();
    }

    public TargetOperationIf getLastCommitPointOp() {
        return this.lastCommitPointOperation;
    }

    /**
     * Adds a TargetDatabaseOperation to the in memory bookmark operation hash map.
     *
     * @param targetOp The TargetDatabaseOperation that will be saved.
     */
    public void saveBookmarkOp(TargetOperationIf targetOp) {
        // The cast requires a TargetDatabaseOperation. A later bookmark for the same journal
        // replaces the earlier one, so at most one is kept per journal.
        String journalID = ((TargetDatabaseOperation) targetOp).getJournalNameForBookmark();
        this.bookmarkOperationsHashMap.put(journalID, (TargetOperationIf) targetOp);
    }

    /**
     * Sets this to the last commit point operation in the operation stream.
     * Note that this is NULL when the TargetUnitOfWork is first created.
     *
     * @param targetOp The new last commit point operation.
     */
    public void setCommitPoint(TargetOperationIf targetOp) {
        this.lastCommitPointOperation = (TargetOperationIf) targetOp;
    }

    /**
     * Call to clear the commit point operation. This is done when a DML operation
     * is added into the UOW.
     */
    public void clearCommitPoint() {
        this.lastCommitPointOperation = null;
    }

    public int addOperationsCollection(int applyThread) {
        return chunks.get(applyThread).addNewTargetOperationsCollection();
    }

    // the corresponding operationsCollection container is GIVEN
    public void addOperation(TargetOperationIf targetOp, int applyThread, int arrayNum) throws AgentException {
        // Reaching here after a refused reservation is logged as a failed assumption;
        // isEnoughMemory changes only in reserveRequestedMemory.
        if (!isEnoughMemory) {
            String errorString = "Not enough memory for adding a new operation to a UOW!";
            Assumption.logTargetAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{errorString}), subscriptionName);
        }

        clearCommitPoint(); // when this is called, then uow is no longer at a commit point

        // update dml flags
        this.hasDmlOps = true;
        this.numDmlOps++;

        // keep track of memory being used
        AbstractOperationsChunk<TargetOperationIf, OutgoingOperation> operationsChunk = getChunks().get(applyThread);
        // The estimate is sampled before and after so that only this operation's growth is
        // counted. Example: 1000 before and 1240 after adds 240 to uowMemoryEstimate and to the
        // pending global request.
        long memoryEstimateBeforeAddOperation = operationsChunk.getMemoryEstimate();
        operationsChunk.addOperation(targetOp, arrayNum); // add to the proper chunk
        long memoryEstimateIncreasedAfterAddOperation = operationsChunk.getMemoryEstimate() - memoryEstimateBeforeAddOperation;

        uowMemoryEstimate += memoryEstimateIncreasedAfterAddOperation;

        globalMemoryToBeRequested += memoryEstimateIncreasedAfterAddOperation;
        // Growth below the threshold stays pending and is not yet counted globally.
        if (globalMemoryToBeRequested >= ADJUST_GLOBAL_MEMORY_THRESHOLD_IN_BYTES)
            reserveRequestedMemory();

    }

    /**
     * Asks and attempts to reserve the number of bytes specified by the globalMemoryToBeRequested from the global allocation.
     *
     * @return true if the requested amount was reserved in the global memory limit (or nothing was to be requested), false if the limit was exceeded.
     */
    public boolean reserveRequestedMemory() {
        long requestAmount = globalMemoryToBeRequested; // use this just in case this attribute is modified
        // On a refusal the pending amount is kept, so the next call asks for all of it again.
        if (requestAmount > 0) {
            isEnoughMemory = globalMemoryMgr.incNumInMemoryGlobalBytes(requestAmount);
            if (isEnoughMemory)
                globalMemoryToBeRequested = 0;
            return isEnoughMemory;
        }
        return true;

    }

    /**
     * Returns whether or not the memory manager indicated that there is enough memory to add
     * more operations to the UOW after the last successful allocation.
     *
     * @return true if more operations can be added to the UOW, false if not
     */
    public boolean isEnoughMemory() {
        return isEnoughMemory;
    }

    /**
     * Returns the amount of memory that still needs to be requested from the global pool.
     * This value can be non-zero, if the ADJUST_GLOBAL_MEMORY_THRESHOLD_IN_BYTES has not been exceeded.
     *
     * @return The global memory to be requested value.
     */
    public long getGlobalMemoryToBeRequested() {
        return globalMemoryToBeRequested;
    }

    public void decMemoryUsed(long numBytesToRelease) {
        // check to make sure we do not release more than allocated
        String errorString = "Attempting to release more memory than the UOW has allocated!";
        // The condition is only logged; the subtraction below happens either way.
        Assumption.logTargetAssumption(numBytesToRelease <= uowMemoryEstimate, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{errorString}), subscriptionName);

        this.uowMemoryEstimate -= numBytesToRelease;

        // now see if we have to return this peice back to the main memory manager
        if (this.globalMemoryToBeRequested > 0) {
            // see if the proposed input numBytesToRelease needs to be whittled down to something smaller
            if (numBytesToRelease > this.globalMemoryToBeRequested) {
                // globalMemoryToBeRequested is _SMALLER_ than the proposed same so  return back to main memory manager
                // the difference: numBytesToRelease -  globalMemoryToBeRequested
                numBytesToRelease -= this.globalMemoryToBeRequested;
                // Pending bytes were never reserved globally, so they are cancelled first and only
                // the rest is returned. Example: with 300 pending and 1000 released, pending
                // becomes 0 and 700 goes back to the global manager.
                this.globalMemoryToBeRequested = 0;

                // fall down to end of if to do the actual return back to the main memory manager.
            } else {
                // this numBytesToRelease is _EQUAL_ or _SMALLER_ than the  globalMemoryToBeRequested
                // we do not have to return anything back to the memory manager
                // just reduce the globalMemoryToBeRequested by the proposed numBytesToRelease amount
                this.globalMemoryToBeRequested -= numBytesToRelease;
                // Example: with 300 pending and 100 released, pending drops to 200 and nothing is
                // returned globally.
                numBytesToRelease = 0;
            }
        }

        // next piece is complete or we never entered the check
        if (numBytesToRelease > 0)
            globalMemoryMgr.decNumInMemoryGlobalBytes(numBytesToRelease);

    }

    public void addOperationToOriginalOrder(TargetOperationIf targetOp) throws AgentException {
        originalOrder.add(targetOp);
    }

    public String chunkToString(int applyThread) {
        return chunks.get(applyThread).toString();
    }

    public abstract int addApplyThread();

    /**
     * Returns the value indicating whether this transaction is too large to optimize.
     * The maximum number that cannot be exceeded is uowMaxThreshold.
     *
     * @return boolean Whether the number of operations exceeds the threshold for optimizing the transaction.
     */
    public boolean tooLargeToOptimize() {
        // Strictly greater, so a unit of work with exactly uowMaxThreshold DML operations is still
        // optimized. The trace is written on every call that finds the limit exceeded.
        if (numDmlOps > uowMaxThreshold) {
            Trace.traceAlways("The number of operations in the UOW (" + numDmlOps + ") exceeds the maximum UOW size (" + uowMaxThreshold
                    + "). The operations of the UOW will be applied serially in the original order until the next transaction commit is seen.");
            return true;
        } else {
            return false;
        }

    }

    public int numOperations() {
        // Counts every operation kept in original order, not only DML, so it can differ from
        // getNumDmlOps.
        return originalOrder.size();
    }

    public boolean hasDmlOps() {
        return hasDmlOps;
    }

    /**
     * @return number of DML ops not applied yet.
     */
    public int getNumDmlOps() {
        return numDmlOps;
    }

    public void decNumDmlOps() {
        numDmlOps -= 1;
        if (numDmlOps == 0)
            this.hasDmlOps = false;
    }

    public boolean hasOperations() {
        // A unit of work holding only bookmark operations still counts as having operations.
        return hasDmlOps || bookmarkOperationsHashMap.size() > 0;    // must be a commit-point or have DML operations
    }

    /**
     * Is this UOW ready to apply: it has operations and is at a UOW level commit point.
     *
     * @return boolean
     */
    public boolean willingToApply() {
        if (!hasOperations()) {
            return false;
        }

        if (isAtUowLevelCommitPoint()) {
            return true;
        } else {
            return false;
        }

    }

    public boolean readyThresholdReached() {
        // Compares DML operations, not the original-order size. With a threshold of 0, every unit
        // of work is ready.
        return (numDmlOps >= uowReadyThreshold);
    }

    public boolean containerIsEmpty(int applyThread, int arrayId) {
        AbstractOperationsChunk<TargetOperationIf, OutgoingOperation> operationsChunk = getChunks().get(applyThread);
        return operationsChunk.containerIsEmpty(arrayId);
    }

    public boolean applyThreadIsEmpty(int applyThread) {
        return chunks.get(applyThread).isEmpty();
    }

    @Override
    public OptimizerNotification getOptimizerNotification() {
        return this.notificationObject;
    }

    /**
     * @return null, which means that this uow has no unload
     */
    @Override
    public CountDownLatch getCheckpointLatch() {
        return null;
    }

    /*
     * Return the estimated memory usage for this UOW
     * We can calculate this once soon or keep updating it as we add operations.
     */
    @Override
    public long getMemoryEstimate() {
        // A zero estimate while DML operations exist is taken as cleared, for example by
        // clearMemoryEstimate, and is rebuilt from the chunks.
        if (uowMemoryEstimate == 0 && hasDmlOps) {
            for (AbstractOperationsChunk<TargetOperationIf, OutgoingOperation> chunk : getChunks())
                uowMemoryEstimate += chunk.getMemoryEstimate();
        }

        return uowMemoryEstimate;
    }

    public void clearMemoryEstimate() {
        uowMemoryEstimate = 0; // a cleared one is not efficient for memory usage approximations
        for (AbstractOperationsChunk<TargetOperationIf, OutgoingOperation> chunk : getChunks())
            chunk.clearCurrentMemoryUsageEstimate();
    }

    /**
     * Memory is released first, while the estimate is still known. Afterwards chunks,
     * originalOrder, the bookmark map and the table set are null, so most methods here fail with
     * NullPointerException.
     */
    public void deallocate() {
        // manage all the memory deallocations
        this.releaseGlobalMemory();

        this.chunks = null;
        this.originalOrder = null;
        this.bookmarkOperationsHashMap = null;
        tablesInUowHashSet = null;
    }

    public void setTruncateOperation(TargetOperationIf truncateOperation) {
        this.truncateOperation = truncateOperation;
    }

    public TargetOperationIf getTruncateOperation() {
        return this.truncateOperation; // return whatever is in, may be null, we do not care here
    }


    public boolean hasCommitPoint() {
        return lastCommitPointOperation != null;
    }

    public HashSet<DbTableName> getTableNamesInUow() {
        return tablesInUowHashSet;
    }

    public boolean isTableInUow(DbTableName targetTableName) {
        if (tablesInUowHashSet.contains(targetTableName))
            return true;
        else
            return false;
    }

    public void addTableNameToUow(DbTableName targetTableName) {
        tablesInUowHashSet.add(targetTableName);

    }

    public void removeTableNameFromUow(DbTableName targetTableName) {
        tablesInUowHashSet.remove(targetTableName);
    }

    public void releaseGlobalMemory() {
        // decMemoryUsed cancels pending unreserved bytes first, so only the reserved part goes
        // back to the global manager.
        if (uowMemoryEstimate > 0)
            this.decMemoryUsed(uowMemoryEstimate);
        uowMemoryEstimate = 0;
    }

}
