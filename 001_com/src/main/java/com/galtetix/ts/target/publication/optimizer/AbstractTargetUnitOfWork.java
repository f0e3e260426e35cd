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
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Append only sequential unit of work
 *
 * @param <OutgoingOperation> type of the operations returned by the chunks
 */
public abstract class AbstractTargetUnitOfWork<OutgoingOperation> implements TargetUnitOfWork {

	/**
	 * Every reservation and release of this UOW goes through this one manager, so bytes reserved
	 * here must be returned here as well.
	 */
	protected MemoryManager globalMemoryMgr = MemoryManager.getMemoryManager();
	
	/**
	 * The threshold number of bytes used, before reconciling with the MemoryManager
	 */
	protected final static int ADJUST_GLOBAL_MEMORY_THRESHOLD_IN_BYTES = 
		(TsProperties.getFastApplyGlobalMemoryBatchSizeKb()*1024);

	/**
	 * the amount of memory used by the uow since the last time this uow tried to 
	 * acquire memory from the global memory manager
	 */
	private long globalMemoryToBeRequested=0;
	
	/**
	 * this is set to false, if 
	 * we were unable to reserve memory from the Memory manager
	 * and true otherwise
	 * 
	 * initialized to true 
	 * because, in the beginning, when creating a UOW...there is enough memory
	 * 
	 */
	private boolean isEnoughMemory=true;
	
	/**
	 * Estimated number of memory used by this UOW. Bytes
	 */
	protected long uowMemoryEstimate = 0;
	
	/**
	 * Unique identifier of this UOW
	 */
	private long uniqueId = 0;
	
	/**
	 * Threshold for marking the UOW as ready
	 */
	private int uowReadyThreshold;
	
	/**
	 * Threshold for determining if the UOW is too large to optimize
	 */
	private int uowMaxThreshold;
	
	/**
	 * notification object for an entire UOW
	 */
	private OptimizerNotification notificationObject;
	
	/**
	 * index into original order
	 */
	private int curPos;
	
	/**
	 * Has DML operations 
	 */
	protected boolean hasDmlOps;
	
	/**
	 * Number of DML operations seen so far
	 */
	private int numDmlOps;

	/**
	 * original order sequence
	 */
	private SimpleArrayList<TargetOperationIf> originalOrder;

	/**
	 * the truncate operation for the uow. Will be NULL if there is no truncate
	 * operation in the uow
	 */
	private TargetOperationIf truncateOperation = null;

	/**
	 * This is where all post chunks per UOW are kept
	 */
	private SimpleArrayList<AbstractOperationsChunk< TargetOperationIf , OutgoingOperation >> chunks;
	
	/**
	 * Last commit operation seen. If the UOW is ready to be committed this 
	 * will be set, otherwise it will be null
	 */
	private TargetOperationIf lastCommitPointOperation;

	/**
	 * Bookmark operations, keyed by the journal name for the bookmark.
	 */
	private HashMap<String,TargetOperationIf> bookmarkOperationsHashMap = null;

	/**
	 * the name of the subscription to which this uow belongs
	 */
	protected String subscriptionName=null;

	/**
	 * The reason we are applying the current UOW.
	 */
	protected ReasonForApplyingUow reasonForApply= ReasonForApplyingUow.UNKNOWN;

	/**
	 * Set of the target table names for which operations appear in this UOW.
	 */
	private HashSet<DbTableName> tablesInUowHashSet = new HashSet<DbTableName>();
	
	public AbstractTargetUnitOfWork(long uniqueId
			, int uowReadyThreshold
			, int uowMaxThreshold
			, OptimizerNotification notificationObject
			, String subName){
		
		this.uniqueId = uniqueId;
		this.uowReadyThreshold = uowReadyThreshold;
		this.uowMaxThreshold = uowMaxThreshold;
		this.notificationObject = notificationObject;
		this.bookmarkOperationsHashMap = new HashMap<String,TargetOperationIf>();
		// Sized past the ready threshold so reaching it does not grow the list, e.g. a threshold
		// of 1000 gives room for 1100 operations.
		this.originalOrder = new SimpleArrayList<TargetOperationIf>(uowReadyThreshold+100);
		this.hasDmlOps = false;
		this.numDmlOps = 0;
		this.chunks = new SimpleArrayList<AbstractOperationsChunk<TargetOperationIf,OutgoingOperation>>();
		this.lastCommitPointOperation=null;
		this.subscriptionName = subName;
	}
	

	/**
	 * method to get the unit of work identifier for this UOW
	 * 
	 * @return
	 */
	@Override
	public long getUnitOfWorkId() {
		return this.uniqueId;
	}

	/**
	 * Get the collection of operation chunks.
	 *
	 * @return            List Of Chunks
	 */
	public List<AbstractOperationsChunk<TargetOperationIf,OutgoingOperation>> getChunks() {
		return chunks;
	}

	/**
	 * Cover for the number of chunks
	 *
	 * @return            int Number Of Chunks
	 */
	public int numChunks()
	{
		return chunks.size();
	}

	/**
	 * Remove any threads from the UOW that  have no work to perform. It would
	 * not make sense to have threads available to apply operations when there
	 * are none present.
	 */
	public void removeThreadsGivenNoWork() {
		// Walks backwards so remove(i) never shifts an index still to be visited. If every chunk
		// is empty, the one at index 0 survives.
		for (int i = chunks.size() - 1; i >= 0; --i) {
			if (!chunks.get(i).hasOpCollections()) {
				// At least one is required
				if (chunks.size() > 1) {
					chunks.remove(i);
				}
			}
		}
	}

	/**
	 * Reverts to serial apply using a single thread.
	 */
	public void setNumThreadsToOne() {
		// keeps index 0 and removes the rest of the chunks
		for (int i = chunks.size() - 1; i >= 1; --i) 
			chunks.remove(i);
	}

	/**
	 * The UOW is at a commit point when a last commit point operation is set.
	 *
	 * @return            boolean True if at a UOW level commit point
	 */
	public boolean isAtUowLevelCommitPoint()
	{
		boolean isAtUowLevelCommitPoint=false;
		
		if (this.lastCommitPointOperation != null)
		{
			isAtUowLevelCommitPoint=true;
		}

		return isAtUowLevelCommitPoint;
	}

	@Override
	public String toString() {
		String returnString = super.toString() 
		+ " unitOfWorkId=" + getUnitOfWorkId() + " reasonForApply="+reasonForApply;

		if (chunks.get(0) != null) {
			returnString += " firstchunk=" + chunks.get(0).toString();
		} else {
			returnString += " empty UOW";
		}
		
		return returnString;
	}

	public String toStringSimplified() {
		return super.toString() 
		+ " unitOfWorkId=" + getUnitOfWorkId() + " reasonForApply="+reasonForApply+" chunks ="+((chunks == null) ? 0 : chunks.size());
	}

	/**
	 * Get the next operation in the original order.
	 *
	 * @return            TargetOperationIf, or null if there are no more
	 */
	public TargetOperationIf nextOpInOriginalOrder() {
		if (originalOrder != null && curPos < originalOrder.size()) {
			// Post-increment moves the cursor past the returned operation; initPointers sets it
			// back to 0 for a new pass.
			return originalOrder.get(curPos++);
		}
		return null;
	}

	/**
	 * Get the next operation from the operation queue
	 * 
	 * @param applyThread
	 *
	 * @return            OutgoingOperation
	 *
	 */
	public OutgoingOperation next(int applyThread) {

		// Also covers a UOW whose chunks were dropped by deallocate. Otherwise applyThread must be
		// a valid chunk index.
		if (chunks == null || chunks.size() == 0)
			return null;

		return chunks.get(applyThread).next();

	}

	/**
	 * A parked table needs to be removed. All eligible candidate operations are
	 * captured by iterating through all operations collections that belong to a
	 * uow.
	 *
	 * @param parkedTableName
	 */
	public void removeParkedTable(DbTableName parkedTableName) {

		for(AbstractOperationsChunk< TargetOperationIf , OutgoingOperation > chunk : this.getChunks()) {
			// Whatever the chunk frees is taken off this UOW's estimate and, through
			// decMemoryUsed, off the global manager or the pending request.
			long memoryToDecrement = chunk.removeParkedTable(parkedTableName);
			if (memoryToDecrement > 0){
				this.decMemoryUsed(memoryToDecrement);
			}
		}

		TargetOperationIf originalOrderOp = null;

		// remove parked table from original order
		for (int i = originalOrder.size()-1 ; i>=0 ; i--) {

			// Iterating from the end lets remove(i) drop entries without skipping the one that
			// slides into position i.
			originalOrderOp = originalOrder.get(i);
			
			TargetMappingContext targetMappingContext = originalOrderOp.getTargetMappingContext();

			if (targetMappingContext != null) {

				DbTableName opTableName = targetMappingContext.getTargetTableFullName();

				if (opTableName.equals(parkedTableName)) {

					originalOrder.remove(i);
					// Each removed original-order entry lowers the DML count, which clears
					// hasDmlOps when it reaches zero.
					this.decNumDmlOps();

					if(originalOrderOp instanceof TargetDmlOpIf) {
						// if it is a dml op, then close all lob columns if any

						TargetDmlOpIf dmlOp = (TargetDmlOpIf) originalOrderOp;

						// The operation is no longer reachable from the original order, so its LOB
						// columns are closed now.
						dmlOp.closeAllLobs();
					}
				}
			}
		}

		// Done after the chunks and the original order are purged, so the set no longer lists a
		// table with nothing left in the UOW.
		this.removeTableNameFromUow(parkedTableName);
	}


	/**
	 * To start applying reset all the collection pointers.
	 */
	public void initPointers() {
		
		for(AbstractOperationsChunk< TargetOperationIf , OutgoingOperation > chunk : this.chunks) {
			chunk.initPointers();
		}
		
		this.curPos = 0;
	}

	/**
	 * This is only applicable when we capture bookmark positions.
	 *
	 * @return            HashMap Map Of Bookmark Operations
	 */
	public HashMap<String,TargetOperationIf> getBookmarkOperationsHashMap(){
		return bookmarkOperationsHashMap;
	}

	/**
	 * Replaces the map of bookmark operations.
	 *
	 * @param bookmarkOpHashMap
	 */
	public void setBookmarkOperationsHashMap(HashMap<String,TargetOperationIf> bookmarkOpHashMap){
		this.bookmarkOperationsHashMap = bookmarkOpHashMap;
	}

	/**
	 * Creates a new, empty map of bookmark operations.
	 */
	public void createBookmarkOperationsHashMap(){
		this.bookmarkOperationsHashMap = new HashMap<>();
	}

	/**
	 * Get the final operation if we are sitting in a commit state
	 *
	 * @return            TargetOperationIf
	 */
	public TargetOperationIf getLastCommitPointOp()
	{
		return lastCommitPointOperation;
	}

	/**
	 * Save an operation as a bookmark according to the journalName for the
	 * Target Database.
	 *
	 * @param targetOp
	 */
	public void saveBookmarkOp(TargetOperationIf targetOp){

		// The operation must be a TargetDatabaseOperation. One bookmark is kept per journal, and a
		// later operation replaces an earlier one for the same journal.
		String journalID = ((TargetDatabaseOperation) targetOp).getJournalNameForBookmark();
		this.bookmarkOperationsHashMap.put(journalID, targetOp);
	}
	/**
	 * Set a commit point.
	 *
	 * @param targetOp
	 */
	public void setCommitPoint(TargetOperationIf targetOp)
	{
		this.lastCommitPointOperation = targetOp;
	}

	/**
	 * Clear the commit point.
	 */
	public void clearCommitPoint()
	{
		this.lastCommitPointOperation = null;
	}
	
	/**
	 * Add an operations collection.
	 *
	 * @param applyThread
	 *
	 * @return            int Array position for the thread
	 */
	public int addOperationsCollection(int applyThread){
			return chunks.get(applyThread).addNewTargetOperationsCollection();
	}


	/**
	 * Add an operation to a given operations collection for a given apply thread.
	 *
	 * @param targetOp
	 * @param applyThread
	 * @param arrayNum
	 *
	 * @throws            AgentException
	 */
	public void addOperation(TargetOperationIf targetOp, int applyThread, int arrayNum) throws AgentException {
		
		// A failed reservation is reported here before the next operation is added.
		if (!isEnoughMemory)
		{
			String errorString = "Not enough memory for adding a new operation to a UOW!";
			Assumption.logTargetAssumption(false,
					new LocalizableString( ResourceKey.AssumptionDetailMessage, new Object[] {errorString}) ,
					subscriptionName);
		}
		

		// Any new DML leaves the UOW without a commit point, so willingToApply stays false until a
		// later commit is seen.
		this.clearCommitPoint();
		this.hasDmlOps = true;
		this.numDmlOps++;
		
		AbstractOperationsChunk<TargetOperationIf , OutgoingOperation > operationsChunk = this.getChunks().get(applyThread);
		
		// The chunk may merge the operation with an earlier one, so only the change in its
		// estimate is charged, e.g. 5000 before and 5200 after charges 200 bytes.
		long memoryEstimateBeforeAddOperation = operationsChunk.getMemoryEstimate();
		
		operationsChunk.addOperation(targetOp,arrayNum);
		
		
		long memoryEstimateIncreasedAfterAddOperation = 
			operationsChunk.getMemoryEstimate()-memoryEstimateBeforeAddOperation;
		
		
		/*
		 * update the memory estimate of the uow
		 */
		this.uowMemoryEstimate+=memoryEstimateIncreasedAfterAddOperation;
		
		/*
		 * update the tentative amount of memory that we need to request from the global memory manager
		 */
		this.globalMemoryToBeRequested+=memoryEstimateIncreasedAfterAddOperation;
		
		// Reservations are batched: the manager is only asked once the pending bytes reach the
		// threshold, e.g. a 64 KB setting gives 65536 bytes.
		if (this.globalMemoryToBeRequested>=ADJUST_GLOBAL_MEMORY_THRESHOLD_IN_BYTES)
		{
			/* 
			 * try to acquire the memory with the memory manager
			 */
			reserveRequestedMemory();
		}
		

	}

	/**
	 * inform the globalMemoryMgr the amount of memory actually used by the new operation
	 * and reserve it with the Memory Manager
	 * 
	 * @return true if there was enough memory to reserve the requested bytes
	 */
	public boolean reserveRequestedMemory() {
		
		boolean result = true;
		
		long requestAmount = globalMemoryToBeRequested;
		
		/*
		 * don't bother the memory manager if this UOW didn't really request more memory
		 */
		if (requestAmount>0)
		{

			// On failure the pending amount is kept, so the next call asks for the whole
			// accumulated amount again.
			this.isEnoughMemory = globalMemoryMgr.incNumInMemoryGlobalBytes(requestAmount);

			if (this.isEnoughMemory)
			{
				this.globalMemoryToBeRequested=0;
				 
			}
            result = this.isEnoughMemory;

		}
		
		return result;
	}

	public boolean isEnoughMemory(){
		return this.isEnoughMemory;
	}
	
	public long getGlobalMemoryToBeRequested() {
		return globalMemoryToBeRequested;
	}
	
	

	/**
	 * inform the globalMemoryMgr that you want to release memory to other UOWs.
	 * 
	 * if this UOW hasn't acquired the memory being released yet,
	 * then the globalMemoryToBeRequested is reduced first.
	 * 
	 * @param numBytesToRelease
	 */	
	public void decMemoryUsed(long numBytesToRelease) {
		
		String errorString = "Attempting to release more memory than the UOW has allocated!";
		// Releasing more than the estimate is reported as an assumption failure.
		Assumption.logTargetAssumption(numBytesToRelease<=uowMemoryEstimate,
		    new LocalizableString( ResourceKey.AssumptionDetailMessage, new Object[] {errorString}),
		    subscriptionName);
		
		uowMemoryEstimate-=numBytesToRelease;
		
		
		// Bytes never reserved are taken off the pending request first, and only the rest goes
		// back to the manager. With 300 pending, releasing 500 clears the pending amount and
		// returns 200; releasing 100 leaves 200 pending and returns nothing.
		if (globalMemoryToBeRequested>0)
		{
			/*
			 * we haven't reserved this uow globalMemoryToBeRequested yet
			 * lets just adjust that
			 */
			
			if (numBytesToRelease>globalMemoryToBeRequested)
			{	
				/*
				 * mark that we are ok with everything we had requested so far
				 * we are now requesting less from the pool from now on
				 */
				numBytesToRelease-=globalMemoryToBeRequested;
				globalMemoryToBeRequested=0;
			}
			else
			{
				/*
				 * the amount to release is less than what we had requested so far,
				 * lets just reduce what we can request (i.e globalMemoryToBeRequested)
				 */
				
				globalMemoryToBeRequested-=numBytesToRelease;
				numBytesToRelease=0;
			}
		}
		
		if (numBytesToRelease>0)
		{
			/*
			 * release the remainder that was reserved from the pool in the past
			 */

	        globalMemoryMgr.decNumInMemoryGlobalBytes(numBytesToRelease);

		}
	}
		
	/**
	 * Adds the operation to original order, which is the order of operations
	 * to be applied if threads are suspended
	 *
	 * @param targetOp
	 *
	 * @throws            AgentException
	 */
	public void addOperationToOriginalOrder( TargetOperationIf targetOp)  throws AgentException{
		this.originalOrder.add(targetOp);
	}
	
	/**
	 * Return the operations for a specific thread as a string
	 *
	 * @param applyThread
	 *
	 * @return            String Representation of the chunk
	 */
	public String chunkToString(int applyThread)
	{
		return chunks.get(applyThread).toString();
	}

	/**
	 * Add an apply thread.
	 *
	 * @return            int returns the thread array position
	 */
	public abstract int addApplyThread(); 


	/**
	 * Theres a limit to how many operations we can handle in a batch.
	 * Check if this uow is too large.
	 *
	 * @return            boolean returns true if too large
	 */
	public boolean tooLargeToOptimize() {
		// Strictly greater: a UOW holding exactly uowMaxThreshold DML operations is still
		// optimized.
		if (numDmlOps > uowMaxThreshold) {
			Trace.traceAlways("The number of operations in the UOW (" + numDmlOps +
			   ") exceeds the maximum UOW size (" + uowMaxThreshold +
			   "). The operations of the UOW will be applied serially in the original order until the " +
			   "next transaction commit is seen.");
			return true;
		}
		return false;
	}

	/**
	 * Cover for number of entries in original order
	 *
	 * @return            int Num Operations
	 */
	public int numOperations(){
		return this.originalOrder.size();
	}


	/**
	 * Checks to see if it has dml operations; subcommits can occur without any DML.
	 *
	 * @return            boolean True if DML operations exist
	 */
	public boolean hasDmlOps(){
		return this.hasDmlOps ;
	}

	/**
	 * Accessor for the number of dml ops
	 *
	 * @return            int Num Dml Operations
	 */
	public int getNumDmlOps(){
		return this.numDmlOps ;
	}

	/**
	 * Decrements the number of DML operations and clears the DML flag
	 * when none are left.
	 */
	public void decNumDmlOps(){
		// hasDmlOps is cleared only when the count lands exactly on zero.
		this.numDmlOps-- ;
		if (this.numDmlOps == 0)
			this.hasDmlOps = false;
	}

	/**
	 * Cover for DML operations are contained.
	 *
	 * @return            boolean True if the UOW has any operations
	 */
	public boolean hasOperations(){
		// Saved bookmarks alone count, so a UOW holding only subcommits or commits still has
		// something to apply.
		return (this.hasDmlOps || this.bookmarkOperationsHashMap.size() > 0);
	}

	/**
	 * @return            boolean True if the next target operation should be applied, false if more
     *          operations should be read until a UOW level commit point is reached.
	 */
	public boolean willingToApply(){


		if (!hasOperations())
			return false;
		
		// Applying needs both operations and a UOW-level commit point; without a commit, more
		// operations are read first.
		if (this.isAtUowLevelCommitPoint())
		{
			return true;
		}
		
		return false;
	}

	// can we be ready is for use by restart
	public boolean readyThresholdReached(){
		// Inclusive, unlike tooLargeToOptimize: reaching the threshold exactly counts as ready.
		return (this.numDmlOps >= this.uowReadyThreshold);
	}



	/**
	 * Is the given container of the given apply thread empty
	 *
	 * @param applyThread
	 * @param arrayId
	 *
	 * @return            boolean True if the array is empty
	 */
	public boolean containerIsEmpty(int applyThread,int arrayId){

		AbstractOperationsChunk< TargetOperationIf , OutgoingOperation > operationsChunk = this.getChunks().get(applyThread);
		
		return operationsChunk.containerIsEmpty(arrayId);

	}

	/**
	 * Returns true if apply thread is empty.
	 *
	 * @param applyThread
	 *
	 * @return            boolean
	 */
	public boolean applyThreadIsEmpty(int applyThread)
	{
		return chunks.get(applyThread).isEmpty();
	}


	@Override
	public OptimizerNotification getOptimizerNotification(){
		return this.notificationObject;
	}

	@Override
	public CountDownLatch getCheckpointLatch() {
		// This unit of work provides no checkpoint latch.
		return null;
	}

	/**
	 * If the amount is zero then fill it in.
	 *
	 * @return            long
	 */
	@Override
	public long getMemoryEstimate() {
		
		/*
		 * whenever the uowMemoryEstimate is 0 but there are DML ops,
		 * recompute it from the chunks
		 */
		
		if (uowMemoryEstimate == 0 && hasDmlOps) {
			
			// A zero estimate with DML present is treated as unknown and rebuilt from the chunks;
			// without DML, zero is returned as it is.
			for(AbstractOperationsChunk< TargetOperationIf , OutgoingOperation > chunk : this.getChunks()) {
				uowMemoryEstimate+=chunk.getMemoryEstimate();
			}
		}
		
		return uowMemoryEstimate;
	}

	public void clearMemoryEstimate(){
		// Only the local estimates are zeroed; nothing is returned to the global memory manager
		// here.
		this.uowMemoryEstimate = 0L;	
		
		for(AbstractOperationsChunk< TargetOperationIf , OutgoingOperation > chunk : this.getChunks()) {
			chunk.clearCurrentMemoryUsageEstimate();
		}
		
	}

	public void deallocate() {
		// Memory is released while the estimate is still set. Afterwards the collections are null,
		// and only next() checks for that.
		this.releaseGlobalMemory();

		this.chunks=null;
		this.originalOrder=null;
		this.bookmarkOperationsHashMap = null;
		this.tablesInUowHashSet = null;
	}

	/**
	 * Sets the truncate operation for the UOW.
	 *
	 * @param truncateOperation
	 */
	public void setTruncateOperation(TargetOperationIf truncateOperation) {
		this.truncateOperation = truncateOperation;
	}

	/**
	 * returns the truncate operation for the UOW, which will be null
	 * if there is no truncate operation in the UOW.
	 *
	 * @return The truncateOperation value
	 */
	public TargetOperationIf getTruncateOperation() {
		return truncateOperation;
	}

	/**
	 * Cover for the last commit point operation
	 *
	 * @return            boolean True if the UOW has a last COMMIT operation
	 */
	public boolean hasCommitPoint() {
		return lastCommitPointOperation != null;
	}

	
	public HashSet<DbTableName> getTableNamesInUow() {
		return tablesInUowHashSet;
	}
	
	/**
	 * Returns true if the table has operations in this UOW.
	 *         
	 * @param targetTableName
	 * @return
	 */
	public boolean isTableInUow(DbTableName targetTableName) {
		if (tablesInUowHashSet.contains(targetTableName)) {
			return true;
		}
		
		return false;
	}

	/**
     * Adds the table name to the set of tables in this UOW.
     *
     * @param targetTableName
     */
	public void addTableNameToUow(DbTableName targetTableName) {
		tablesInUowHashSet.add(targetTableName);
	}

	/**
	 * Adds the all table names.
	 *
	 * @param otherTableNamesHashSet
	 */
	public void addAllTableNames(HashSet<DbTableName>  otherTableNamesHashSet) {
		tablesInUowHashSet.addAll(otherTableNamesHashSet);
	}
	
	/**
	 * Removes the table name from the set of tables in this UOW.
	 *
	 * @param targetTableName
	 */
	public void removeTableNameFromUow(DbTableName targetTableName) {
			tablesInUowHashSet.remove(targetTableName);
	}

	
	/**
	 * returns the allocated amount to the global memory manager
	 */
	public void releaseGlobalMemory() {

		if (uowMemoryEstimate>0)
		{
			// Routed through decMemoryUsed so pending bytes that were never reserved are not
			// handed back to the manager.
			this.decMemoryUsed(uowMemoryEstimate);
		}

		uowMemoryEstimate = 0;
	}
	
	public String getSubscriptionName() {
		return this.subscriptionName;
	}
	
	public ReasonForApplyingUow getApplyReason() {
		return reasonForApply;
	}
	
	public void setApplyReason(ReasonForApplyingUow value) {
		reasonForApply = value;
	}

}
