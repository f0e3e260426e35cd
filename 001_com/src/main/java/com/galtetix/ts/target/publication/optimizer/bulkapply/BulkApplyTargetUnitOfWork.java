/*
 * Gathers DML target operations from one or more source transactions into per-apply-thread chunks
 * and decides when that bulk is ready to apply. Readiness comes either from a latency timeout or
 * from every chunk reporting all its sub-chunks ready. The timeout clock starts at the first added
 * operation, or at the first commit point while no DML is held. Memory is checked against a global
 * bulk-apply ceiling together with the UOW still being applied. When only some tables are ready,
 * moveNotReadyToBeAppliedContainersToNewUow moves the rest, the bookmarks and the commit point
 * into a new UOW. DDL operations are queued apart from the chunks.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.optimizer.AbstractOperationsChunk;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetUnitOfWork;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Unit of work for a bulk apply. Multiple source transactions can
 * participate in the same unit of work.
 */
public class BulkApplyTargetUnitOfWork extends
		AbstractTargetUnitOfWork<TargetBulkApplyOperation> {

	/**
	 * Defaults to non-empty; setUnitOfWorkType lets the caller mark it otherwise.
	 */
	private OperationType unitOfWorkType = OperationType.NON_EMPTY_UNIT_OF_WORK;
	/**
	 * DDL is kept in FIFO order apart from the chunked DML, and getDdlOperations hands out this
	 * queue itself, so a caller polling it drains this UOW.
	 */
	private Queue<TargetOperationIf> ddlOperations = new LinkedList<TargetOperationIf>();

	private long maxNumGlobalBytesForBulkApply;
	/**
	 * uowReadyThreshold is in seconds, so 300 gives 300000 ms; the product is computed as an int
	 * before widening to long.
	 */
	private final long BULK_APPLY_TIMEOUT_THRESHOLD_MILLISEC; // readyThreshold in milliseconds
	/**
	 * -1 means the latency clock has not started; addOperation and setCommitPoint set it, and the
	 * timeout checks read it.
	 */
	private long bulkApplyStartTime = -1;
	/**
	 * Latches to true once reached and is never reset in this class.
	 */
	private boolean bulkApplyTimeoutReached = false;
	private boolean allChunksReadyToBeApplied = false;
	/**
	 * Incremented on every setCommitPoint call, including the one made on the new UOW during a
	 * split.
	 */
	private int numberOfSourceTransactions = 0;

	public BulkApplyTargetUnitOfWork(long uniqueId, int uowReadyThreshold,
			int uowMaxThreshold, OptimizerNotification notificationObject, String subName) {
		super(uniqueId, uowReadyThreshold, uowMaxThreshold, notificationObject, subName);
		BULK_APPLY_TIMEOUT_THRESHOLD_MILLISEC = uowReadyThreshold * 1000;
		// The ceiling is read once, at construction.
		maxNumGlobalBytesForBulkApply = globalMemoryMgr.getMaxNumGlobalBytesForBulkApply();
	}
	
	protected long getTimeout(){
		return BULK_APPLY_TIMEOUT_THRESHOLD_MILLISEC;
	}


	/**
	 * Appends an empty chunk; the returned index is the applyThread value later used by
	 * addOperation, containerIsEmpty and getChunk. The third call on an empty list returns 2.
	 */
	@Override
	public int addApplyThread() {
		
		TargetBulkApplyOperationsChunk chunk = new TargetBulkApplyOperationsChunk();
		List<AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation>> chunks = this
				.getChunks();
		chunks.add(chunk);
		return chunks.size() - 1;
	}

	@Override
	public boolean containerIsEmpty(int applyThread, int arrayId) {

		AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation> operationsChunk = this
				.getChunks().get(applyThread);
		return operationsChunk.containerIsEmpty(arrayId);
	}

	public void setUnitOfWorkType(OperationType unitOfWorkType) {
		this.unitOfWorkType = unitOfWorkType;
	}

	/**
	 * The cast holds for chunks added through addApplyThread and addChunk, which both add
	 * TargetBulkApplyOperationsChunk.
	 */
	public TargetBulkApplyOperationsChunk getChunk(int threadIndex) {
		return (TargetBulkApplyOperationsChunk) getChunks().get(threadIndex);
	}

	@Override
	public OperationType getUnitOfWorkType() {
		return unitOfWorkType;
	}

	@Override
	public boolean tooLargeToOptimize() {
		return false;
	}

	public boolean maxBulkApplyUowMemoryBytesReached(long activeUowMemoryUsage) {
		boolean maxUowMemoryBytesReached = false;

		// The test is strictly greater, so reaching the limit exactly is still allowed. With 60 MB
		// here, 50 MB active and a 100 MB limit, this returns true and the caller must wait.
		if (this.uowMemoryEstimate + activeUowMemoryUsage > maxNumGlobalBytesForBulkApply) {
			maxUowMemoryBytesReached = true;
			Trace.traceAlways("Must wait for the previous UOW to be applied before adding any more operations to the current UOW because the sum of the current UOW memory usage (" + 
							this.uowMemoryEstimate + ") and the previous UOW memory usage (" + activeUowMemoryUsage + ")" +
							" exceeds the maximum number of memory bytes available for a bulk apply (" + maxNumGlobalBytesForBulkApply + ")");
		}

		return maxUowMemoryBytesReached;
	}
	

	@Override
	public int numOperations() {
		int numberOfOperationsStored = 0;

		for(AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation> chunk : getChunks()) {
			numberOfOperationsStored += chunk.getNumberOfOperations();
		}
		
		return numberOfOperationsStored;
	}
	
	/**
	 * Bulk latency is handled instead through readyThresholdReached and checkBulkApplyTimeout.
	 */
	public boolean hasTimedOut() {
		// There is nothing more to do when adding operations to bulk target when acceptable latency time is reached
		return false;
	}
	
	public void addDdlOperation(TargetOperationIf ddlOperation){
		ddlOperations.add(ddlOperation);
	}
	
	public Queue<TargetOperationIf> getDdlOperations(){
		return ddlOperations;
	}
	
	public boolean hasDdlOperations(){
		return !ddlOperations.isEmpty();
	}

	@Override
	public void setCommitPoint(TargetOperationIf targetOp) {

		super.setCommitPoint(targetOp);
		// Each commit point counts as one source transaction joining this bulk.
		numberOfSourceTransactions++;
		
		// a bulk start-time is set only for the first commit in a bulk without DML operations
		if (!hasDmlOps && bulkApplyStartTime == -1) {
			bulkApplyStartTime = Clock.currentTimeMillis();
		}
	}	
	
	@Override
	public void addOperation(TargetOperationIf targetOp, int applyThread, int arrayNum) throws AgentException {
		
		// The first DML starts the clock unless an earlier commit already did.
		if (bulkApplyStartTime == -1) {
			bulkApplyStartTime = Clock.currentTimeMillis();
		}
		
		super.addOperation(targetOp, applyThread, arrayNum);
	}

	
	@Override
	public boolean readyThresholdReached() {
		// Must run before isApplyTimeoutReached so that the latch reflects the current time.
		checkBulkApplyTimeout();

		if (!isApplyTimeoutReached() && !allChunksReadyToBeApplied()) {
			return false;
		} 
		
		return true;
	}
	
	private boolean allChunksReadyToBeApplied() {
		// A UOW holding only commits never becomes ready through this path; only the timeout can
		// make it ready.
		if (!hasDmlOps) {
			return false;
		}
		
		for(AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation> chunk : getChunks()) {
			if (!chunk.isAllSubChunksReadyToBeApplied()) {
				return false;
			}
		}
		
		// Latched for isAllChunksReadyToBeApplied; nothing here sets it back to false.
		allChunksReadyToBeApplied = true;
		return true;
	}


	/**
	 * True as soon as any chunk has one ready sub-chunk, unlike the all-chunks check.
	 */
	public boolean isThereTablesReadyToBeApplied() {
		for(AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation> chunk : getChunks()) {
			if (chunk.isThereSubChunkReadyToBeApplied()) {
				return true;
			}
		}
		
		return false;
	}	
	

	private void checkBulkApplyTimeout() {
		// The boundary is inclusive: with start 1000 and threshold 5000, a time of 6000 already
		// counts as reached.
		if (bulkApplyTimeoutReached == false && bulkApplyStartTime != -1
				&& (Clock.currentTimeMillis() >= bulkApplyStartTime + BULK_APPLY_TIMEOUT_THRESHOLD_MILLISEC)) {
				bulkApplyTimeoutReached = true;
		}
	}	
	
	
	/**
	 * Return the remaining time to fire the bulk-apply-timeout event.
	 */	
	public long getTimeLeftToFireBulkApplyTimeout() {
		
		if (bulkApplyStartTime == -1) {
			return BULK_APPLY_TIMEOUT_THRESHOLD_MILLISEC;
		}
		
		// Goes to zero or below once the deadline passes; start 1000, threshold 5000 and now 7000
		// give -1000.
		return bulkApplyStartTime + BULK_APPLY_TIMEOUT_THRESHOLD_MILLISEC - Clock.currentTimeMillis();
	}			

	public void moveNotReadyToBeAppliedContainersToNewUow(BulkApplyTargetUnitOfWork newUow) {
		
		// All table names are copied, including tables whose containers all stayed here.
		newUow.addAllTableNames(getTableNamesInUow());
		
		for(AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation> chunk : getChunks()) {
			TargetBulkApplyOperationsChunk newChunk = ((TargetBulkApplyOperationsChunk)chunk).moveNotReadyToBeAppliedContainersToNewChunk();
			newUow.addChunk(newChunk);
		}
		
		// The bookmarks and the last commit point go to the new UOW, and this UOW restarts with an
		// empty bookmark map and no commit point. The setCommitPoint call also counts a
		// transaction on the new UOW and may start its clock.
		newUow.setBookmarkOperationsHashMap(getBookmarkOperationsHashMap());
		newUow.setCommitPoint(getLastCommitPointOp());
		createBookmarkOperationsHashMap();
		clearCommitPoint();
		
		// Runs after the containers have moved, so that both estimates are recomputed from their
		// new contents.
		splitUowMemoryUsage(newUow);
	}

	/**
	 * Adds one chunk per existing chunk, in order, so apply-thread indices in the new UOW match
	 * this one.
	 */
	void cloneUowWithChunksWithEmptyContainers(BulkApplyTargetUnitOfWork newUow) {
	
		for(AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation> chunk : getChunks()) {
			TargetBulkApplyOperationsChunk newChunk = ((TargetBulkApplyOperationsChunk)chunk).cloneChunkWithEmptyContainers();
			newUow.addChunk(newChunk);
		}
	}	


	private void splitUowMemoryUsage(BulkApplyTargetUnitOfWork newUow) {
		
		long preSplitThisUowMemoryEstimate = getMemoryEstimate();
		clearMemoryEstimate();	
		newUow.clearMemoryEstimate();
		
		long newUowMemoryEstimate = newUow.getMemoryEstimate();
		long thisUowMemoryEstimate = getMemoryEstimate();
		
		// A mismatch is only traced, not thrown, and the split still stands.
		if (newUowMemoryEstimate + thisUowMemoryEstimate != preSplitThisUowMemoryEstimate) {
			String errorString = "After splitting a UOW, the memory used by the new UOW : " + newUowMemoryEstimate + " plus the existing UOW: " + 
										thisUowMemoryEstimate + " did not equal the existing UOW pre-split memory : " + preSplitThisUowMemoryEstimate;
			Trace.traceAlways(errorString);
		}
		
	}

	
	@Override
	public void removeParkedTable(DbTableName parkedTableName) {
		
		// hasDmlOps is recomputed as whether any chunk is still non-empty after removing the
		// table.
		boolean uowStillHasDmlOps = false;
		long memoryToDecrement = 0;
		
		for(AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation> chunk : getChunks()) {
			
			memoryToDecrement = chunk.removeParkedTable(parkedTableName);
			
			if (!chunk.isEmpty()) {
				uowStillHasDmlOps = true;
			}
			
			// Only positive amounts reduce the memory used.
			if (memoryToDecrement > 0) {
				decMemoryUsed(memoryToDecrement);
			}
		}
		
		hasDmlOps = uowStillHasDmlOps;
		
		removeTableNameFromUow(parkedTableName);
	}	

	
	protected void addChunk(TargetBulkApplyOperationsChunk newChunk) {
		// hasDmlOps is used for checking against a commit-page accumulated
		// operations aka bulk apply.
		if (!hasDmlOps) {
			// Only ever switches hasDmlOps on, so adding an empty chunk after a non-empty one
			// leaves it true.
			hasDmlOps = !newChunk.isEmpty();
		}
		
		getChunks().add(newChunk);
	}	

	
	public boolean isApplyTimeoutReached() {
		return bulkApplyTimeoutReached;
	}

	@Override
	public int numChunks() {
		int size = getChunks().size();
		// Zero chunks are allowed only at a UOW-level commit point; otherwise a NecessityException
		// is thrown.
		if ((size == 0) && (!isAtUowLevelCommitPoint())) {
			throw new NecessityException(
					"Mirror bulk apply UOW must have at least one chunk.");
		}
		return size;
	}
	
	
	public long getBulkApplyStartTime() {
		return bulkApplyStartTime;
	}

	public void setBulkApplyStartTime(long bulkApplyStartTime) {
		this.bulkApplyStartTime = bulkApplyStartTime;
	}
	
	@Override
	public String toStringSimplified() {
		return super.toStringSimplified() +
				" bulkApplyStartTime=" + bulkApplyStartTime +
				" globalMemoryToBeRequested=" + this.getGlobalMemoryToBeRequested() +
				" uowMemoryEstimate=" + this.getMemoryEstimate() +
				" isEnoughMemory=" + this.isEnoughMemory() +
				" timeout=" + this.getTimeout() +
				" isAtUowLevelCommitPoint=" + this.isAtUowLevelCommitPoint();
	}

	
	public boolean isAllChunksReadyToBeApplied() {
		return allChunksReadyToBeApplied;
	}	

	public void padStatistics(StringBuilder b) {
		
		// Integer division truncates, so 90000 ms prints 1 minute and 30000 ms prints 0.
		b.append(TsProperties.ACCEPTABLE_LATENCY_IN_MINUTES.getName()).append(": {").
		append(BULK_APPLY_TIMEOUT_THRESHOLD_MILLISEC/1000/60).append("} minutes");		

	}	

}
