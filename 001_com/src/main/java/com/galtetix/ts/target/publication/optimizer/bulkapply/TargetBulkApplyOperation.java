package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;

import java.nio.charset.Charset;

/**
 * Represents a target DML operation of a bulk apply.
 */
public class TargetBulkApplyOperation {

	private static final MemoryEstimater memoryEstimater = MemoryEstimater
			.getMemoryEstimater();
	/**
	 * These static sizes feed getMemoryEstimate; the value depends on the estimater's overhead and
	 * reference size.
	 */
	private static final int thisObjectOverhead = memoryEstimater
			.getObjectOverhead();
	/**
	 * With a 4-byte reference this is 12 + 8 = 20.
	 */
	private static final int actualDataFixedEstimate = 12
			+ memoryEstimater.getObjectReferenceSize() * 2;
	private static final int fixedOverhead = thisObjectOverhead
			+ actualDataFixedEstimate;

	private TargetBulkApplyOperationHashKey hashKey;

	// The operation type used by the bulk apply
	private OperationType operationType;
	
	/**
	 * Kept apart from operationType because the type used for the apply may differ from the one
	 * originally received.
	 */
	private OperationType orgOperationType;

	private byte[] image = null;
	/**
	 * -1 means not yet computed. image and hashKey are only assigned in the constructor, so the
	 * cached value stays valid.
	 */
	private int memoryEstimate = -1;

	private boolean isDeleteWithNullKeyValue = false;

	public TargetBulkApplyOperation(TargetBulkApplyOperationHashKey hashKey,
			byte[] image) {
		this.hashKey = hashKey;
		this.image = image;
	}

	/**
	 * Gets the hash key.
	 * 
	 * @return the hash key
	 */
	public TargetBulkApplyOperationHashKey getHashKey() {
		return hashKey;
	}

	public boolean isDeleteWithNullKeyValue() {
		return isDeleteWithNullKeyValue;
	}

	public void setDeleteWithNullKeyValue(boolean deleteWithNullKeyValue) { 
		this.isDeleteWithNullKeyValue = deleteWithNullKeyValue;
	}

	/**
	 * Get the memory usage of this object This method is not synchronized.
	 * Caller must make it thread safe.
	 */
	public int getMemoryEstimate() {
		
		int computedSize = 0;

		if (memoryEstimate == -1) {
			computedSize = fixedOverhead;

			if (image != null) {
				computedSize += memoryEstimater
						.getByteArrayMemoryEstimate(image.length);
			}

			// A null key or image adds nothing instead of failing.
			if (hashKey != null)
				computedSize += hashKey.getMemoryEstimate();

			memoryEstimate = computedSize;
		}

		return memoryEstimate;

	}

	public byte[] getImage() {
		return image;
	}

	public byte[] getKeyColumnsImage() {
		return hashKey.getKeyColumnsImage();
	}

	public String getKeyColumnsImageAsString() {	
		Charset charsetUtf8 = CharsetRegistry.getUtf8CharsetCharacteristics().getCharset();
		return new String(hashKey.getKeyColumnsImage(), charsetUtf8);
	}

	/**
	 * Sets the operation type.
	 * 
	 * @param operationType
	 *            the new operation type
	 */
	public void setApplyOperationType(OperationType operationType) {
		this.operationType = operationType;
	}

	/**
	 * Gets the operation type.
	 * 
	 * @return the operation type
	 */
	public OperationType getApplyOperationType() {
		return operationType;
	}

	@Override
	public String toString() {
		Charset charsetUtf8 = CharsetRegistry.getUtf8CharsetCharacteristics().getCharset();
		// The image bytes are decoded as UTF-8.
		return new String(image, charsetUtf8);
	}
	
	/**
	 * Sets the original operation type.
	 *
	 * @param orgOperationType
	 *            the original operation type
	 */
	public void setOrgOperationType(OperationType orgOperationType) {
		this.orgOperationType = orgOperationType;
	}

	/**
	 * Gets the original operation type.
	 *
	 * @return the original operation type
	 */
	public OperationType getOrgOperationType() {
		return orgOperationType;
	}


}
