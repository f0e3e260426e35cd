/*
 * Holds one bulk-apply unit of work: a list of operation chunks, one per apply thread, plus a
 * first-in first-out queue of DDL operations kept apart from the row operations. Callers register
 * a thread with addApplyThread and then pass the returned index to containerIsEmpty and getChunk.
 * The unit-of-work type starts as NON_EMPTY_UNIT_OF_WORK until setUnitOfWorkType changes it.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.target.publication.optimizer.AbstractOperationsChunk;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetUnitOfWork;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class BulkApplyTargetUnitOfWork extends AbstractTargetUnitOfWork<TargetBulkApplyOperation> {
  private OperationType unitOfWorkType = OperationType.NON_EMPTY_UNIT_OF_WORK;
  /**
   * A LinkedList used as a Queue hands DDL operations back in the order they were added.
   */
  private Queue<TargetOperationIf> ddlOperations = new LinkedList<>();

  public BulkApplyTargetUnitOfWork(long uniqueId, int uowReadyThreshold, int uowMaxThreshold, OptimizerNotification notificationObject, String subName) {
    super(uniqueId, uowReadyThreshold, uowMaxThreshold, notificationObject, subName);
  }

  /**
   * Appends a new empty chunk and returns its position, so the first call returns 0 and the second
   * returns 1; that index is the applyThread value the other methods expect.
   */
  @Override
  public int addApplyThread() {
    TargetBulkApplyOperationsChunk chunk = new TargetBulkApplyOperationsChunk();
    List<AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation>> chunks = getChunks();
    chunks.add(chunk);
    return chunks.size()-1;
  }

  /**
   * A thread index that addApplyThread never returned throws IndexOutOfBoundsException; arrayId is
   * passed to the chunk unchanged.
   */
  @Override
  public boolean containerIsEmpty(int applyThread, int arrayId) {
    AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation> operationsChunk = getChunks().get(applyThread);
    return operationsChunk.containerIsEmpty(arrayId);
  }

  public void setUnitOfWorkType(OperationType unitOfWorkType) {
    this.unitOfWorkType = unitOfWorkType;
  }

  @Override
  public OperationType getUnitOfWorkType() {
    return unitOfWorkType;
  }

  @Override
  public boolean tooLargeToOptimize() {
    return false;
  }

  /**
   * Sums each chunk's count across all threads; with no chunks registered the result is 0.
   */
  @Override
  public int numOperations() {
    int numberOfOperationsStored = 0;
    for (AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation> chunk : getChunks()) {
      numberOfOperationsStored += chunk.getNumberOfOperations();
    }
    return numberOfOperationsStored;
  }

  /**
   * The cast holds for chunks added by addApplyThread, which always creates a
   * TargetBulkApplyOperationsChunk.
   */
  public TargetBulkApplyOperationsChunk getChunk(int threadIndex) {
    return (TargetBulkApplyOperationsChunk) getChunks().get(threadIndex);
  }
  
  public void padStatistics(StringBuilder b) {
  }

  public boolean hasTimedOut() {
    return false;
  }

  public long getBulkApplyStartTime() {
    return -1;
  }

  public boolean isApplyTimeoutReached() {
    return false;
  }

  public boolean isAllChunksReadyToBeApplied() {
    return false;
  }

  public void addDdlOperation(TargetOperationIf ddlOperation) {
    ddlOperations.add(ddlOperation);
  }

  /**
   * Returns the live queue, not a copy, so polling it empties the queue that hasDdlOperations
   * checks.
   */
  public Queue<TargetOperationIf> getDdlOperations() {
    return ddlOperations;
  }

  public boolean hasDdlOperations() {
    return !ddlOperations.isEmpty();
  }
}
