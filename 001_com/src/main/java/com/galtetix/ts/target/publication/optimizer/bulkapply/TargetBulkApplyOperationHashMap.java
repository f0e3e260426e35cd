/*
 * Stores bulk-apply operations keyed by their hash key, so putting an operation whose key equals
 * an existing one replaces it. Alongside the map it keeps a running memory estimate and a total of
 * image bytes, and put and remove adjust both. next walks the entries through the inherited
 * iterator.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.target.publication.optimizer.MemoryEstimableOperationHashMap;

import java.util.Map;

public class TargetBulkApplyOperationHashMap extends MemoryEstimableOperationHashMap<TargetBulkApplyOperation> {
	
	private static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
	private static final int actualDataFixedEstimate = 16;
	private static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;

	/**
	 * Starts at the fixed overhead and is added to the superclass estimate in getMemoryEstimate.
	 */
	private long memoryEstimate = fixedOverhead;
	private long imageSizeInBytes = 0;
	
	@Override
	protected void put(TargetBulkApplyOperation operation) {
		TargetBulkApplyOperation orgOperation = operations.put(operation.getHashKey(), operation);
		
		// If original operation is null, then add the operation size to memoryEstimate 
		if (orgOperation == null) {
			memoryEstimate += operation.getMemoryEstimate();
			// The 36-byte bucket charge applies only to a new key. A new operation of 100 adds
			// 136; replacing it with one of 120 subtracts 100 and adds 120, giving 156.
			memoryEstimate += 36; // for bucket 
			// Requires a non-null image, since its length is read.
			imageSizeInBytes += operation.getImage().length;

		} else { 
			
			// Otherwise, first remove the org operation size from memoryEstimate then add the new operation size
			memoryEstimate -= orgOperation.getMemoryEstimate();
			imageSizeInBytes -= orgOperation.getImage().length;
			
			memoryEstimate += operation.getMemoryEstimate();
			imageSizeInBytes += operation.getImage().length;
		}
	}

	@Override
	protected TargetBulkApplyOperation remove(TargetBulkApplyOperation operation) {
		TargetBulkApplyOperation removedOperation = operations.remove(operation.getHashKey());
		
		// Removing a key that is absent changes nothing and returns null.
		if (removedOperation != null) {
			memoryEstimate -= removedOperation.getMemoryEstimate();
			memoryEstimate -= 36; // for bucket
			
			imageSizeInBytes -= removedOperation.getImage().length;
		}
		
		return removedOperation;
	}

	@Override
	public long getMemoryEstimate() {
		return super.getMemoryEstimate() + memoryEstimate;
	}
	
	
	public long getDataSizeInBytes() {
		return imageSizeInBytes;
	}
	
	@Override
	public TargetBulkApplyOperation next(){
		// The iterator is created on the first call and not reset here, so once exhausted, later
		// calls keep returning null.
		if (iterator == null)
			iterator = operations.entrySet().iterator();

		if (iterator.hasNext()) {
			Map.Entry<TargetBulkApplyOperationHashKey, TargetBulkApplyOperation> nextEntry = 
				iterator.next();
			
			return nextEntry.getValue();
		}

		return null;
	
	}	
}
