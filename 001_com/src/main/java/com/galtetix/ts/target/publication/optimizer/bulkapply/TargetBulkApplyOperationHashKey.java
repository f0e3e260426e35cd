/*
 * A hash-map key for bulk-apply operations. Two keys are equal when the caller-supplied hash code
 * and the bytes of the key-column image both match, so operations on the same key values share one
 * map entry. The memory estimate is computed on first request and cached.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;

import java.util.Arrays;

/**
 * Represents the key column values of an operation for a bulk apply
 */
public class TargetBulkApplyOperationHashKey implements MemoryEstimatable {
	
	private static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
	private static final int actualDataFixedEstimate =  8 + memoryEstimater.getObjectReferenceSize();
	private static final int fixedOverhead =  thisObjectOverhead + actualDataFixedEstimate;
		
	private int memoryEstimate = -1;
	
	// hash code for the key columns image.
	private final int hashCode;
	
	//byte array having the original key columns image
	private final byte[] keyColumnsImage;
	
	/**
	 * The caller must give equal images equal hash codes, or equal keys would compare unequal and
	 * land in different buckets. The array is stored by reference.
	 */
	public TargetBulkApplyOperationHashKey(int hashCode, byte[] keyColumnsImage) {
		this.hashCode = hashCode;
		this.keyColumnsImage = keyColumnsImage;
	}

	@Override
	public int hashCode() {
		return hashCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TargetBulkApplyOperationHashKey other = (TargetBulkApplyOperationHashKey) obj;
		// The cheap int compare runs before the byte comparison; two null images compare equal.
		if (hashCode != other.hashCode) {
			return false;
		}
		if (!Arrays.equals(keyColumnsImage, other.keyColumnsImage)) {
			return false;
		}
		return true;
	}

	public byte[] getKeyColumnsImage() {
		return keyColumnsImage;
	}

	@Override
	public long getMemoryEstimate() {
		
		int computedSize = 0;

		// -1 marks the cache as unset; the result is the fixed overhead plus the image array
		// estimate, if there is an image.
		if (memoryEstimate == -1) {
			computedSize = fixedOverhead;

			if (keyColumnsImage != null) {
				computedSize += memoryEstimater
						.getByteArrayMemoryEstimate(keyColumnsImage.length);
			}

			memoryEstimate = computedSize;
		}

		return memoryEstimate;
	}	
	
}
