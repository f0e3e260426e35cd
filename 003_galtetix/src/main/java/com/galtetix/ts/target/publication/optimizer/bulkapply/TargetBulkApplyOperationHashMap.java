/*
 * Stores bulk-apply operations by hash key and keeps two running totals as entries change: an
 * estimated memory size and the total image bytes. put and remove adjust both totals by what
 * entered and what left, and next walks the stored operations one at a time, returning null when
 * none remain.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.target.publication.optimizer.MemoryEstimableOperationHashMap;

import java.util.Map;

public class TargetBulkApplyOperationHashMap extends MemoryEstimableOperationHashMap<TargetBulkApplyOperation> {
  private static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

  private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
  private static final int actualDataFixedEstimate = MemoryEstimater.Primitive.LONG + MemoryEstimater.Primitive.LONG;
  private static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;

  /**
   * Starts at this map's fixed overhead; per-entry amounts are added and subtracted as operations
   * come and go.
   */
  private long memoryEstimate = fixedOverhead;
  private long imageSizeInBytes = 0;

  @Override
  protected void put(TargetBulkApplyOperation operation) {
    TargetBulkApplyOperation orgOperation = operations.put(operation.getHashKey(), operation);
    // A new entry adds the operation's estimate plus a fixed 36; an operation estimating 100
    // raises the total by 136.
    if (orgOperation == null) {
      memoryEstimate += operation.getMemoryEstimate();
      memoryEstimate += 36;
      imageSizeInBytes += operation.getImage().length;
    } else {
      memoryEstimate -= orgOperation.getMemoryEstimate();
      imageSizeInBytes -= orgOperation.getImage().length;
      
      memoryEstimate += operation.getMemoryEstimate();
      imageSizeInBytes += operation.getImage().length;
    }
  }
  
  @Override
  protected TargetBulkApplyOperation remove(TargetBulkApplyOperation operation) {
    TargetBulkApplyOperation removedOperation = operations.remove(operation.getHashKey());
    if (removedOperation != null) {
      memoryEstimate -= removedOperation.getMemoryEstimate();
      // Subtracts the same 36 that put added for a new entry, so a put followed by a remove of
      // that key returns both totals to their earlier values.
      memoryEstimate -= 36;
      imageSizeInBytes -= removedOperation.getImage().length;
    }
    return removedOperation;
  }
  
  @Override
  public long getMemoryEstimate() {
    // Adds the parent class's estimate to this class's running total.
    return super.getMemoryEstimate() + memoryEstimate;
  }

  public long getDataSizeInBytes() {
    return imageSizeInBytes;
  }
  
  @Override
  public TargetBulkApplyOperation next() {
    // The iterator is created on the first call and kept, so each later call continues from where
    // the previous one stopped.
    if (iterator == null) {
      iterator = operations.entrySet().iterator();
    }
    if (iterator.hasNext()) {
      Map.Entry<TargetBulkApplyOperationHashKey, TargetBulkApplyOperation> nextEntry = iterator.next();
      return nextEntry.getValue();
    }
    return null;
  }
}
