/*
 * Represents one row change ready for bulk apply: its image bytes, the hash key that decides which
 * stored operation it matches, the original and applied operation types, and a flag for deletes
 * with null key values. The memory estimate is computed once and cached, which holds because image
 * and key have no setters. clone builds a new key of the same class, so value-based or
 * identity-based equality carries over to the copy.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.MemoryEstimater;

public class TargetBulkApplyOperation implements Cloneable {
  private static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

  private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
  /**
   * Fixed part of the estimate: three ints and two object references on top of the object header.
   */
  private static final int actualDataFixedEstimate = MemoryEstimater.Primitive.INT * 3 + memoryEstimater.getObjectReferenceSize() * 2;
  private static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
  private TargetBulkApplyOperationHashKey hashKey;
  private OperationType operationType;
  private OperationType orgOperationType;

  private byte[] image = null;
  /**
   * -1 marks the estimate as not yet computed.
   */
  private int memoryEstimate = -1;
  private boolean isDeleteWithNullKeyValue = false;
  
  public TargetBulkApplyOperation(TargetBulkApplyOperationHashKey hashKey, byte[] image) {
    this.hashKey = hashKey;
    this.image = image;
  }

  public TargetBulkApplyOperationHashKey getHashKey() {
    return hashKey;
  }

  public boolean isDeleteWithNullKeyValue() {
    return isDeleteWithNullKeyValue;
  }

  public void setDeleteWithNullKeyValue(boolean deleteWithNullKeyValue) {
    isDeleteWithNullKeyValue = deleteWithNullKeyValue;
  }

  /**
   * Example: an operation with a 10-byte image estimates to fixedOverhead plus the byte-array
   * estimate for 10 bytes plus the key's own estimate; a null image or null key adds nothing for
   * that part.
   */
  public int getMemoryEstimate() {
    if(memoryEstimate == -1) {
      int computedSize = fixedOverhead;
      if (image != null) {
        computedSize += memoryEstimater.getByteArrayMemoryEstimate(image.length);
      }
      if (hashKey != null) {
        computedSize += hashKey.getMemoryEstimate();
      }
      memoryEstimate = computedSize;
    }
    return memoryEstimate;
  }

  public byte[] getImage() {
    return image;
  }
  
  /**
   * Throws NullPointerException if the operation was built without a key.
   */
  public byte[] getKeyColumnsImage() {
    return hashKey.getKeyColumnsImage();
  }
  
  public String getKeyColumnsImageAsString() {
    // Decodes with the platform default charset; a key with a null image, as the generic image
    // builder creates, throws NullPointerException here.
    return new String(hashKey.getKeyColumnsImage());
  }

  /**
   * Set the operation type after the merge procedure otherwise, the type will be with reference to the base
   * Operation type.
   */
  public void setApplyOperationType(OperationType operationType) {
    this.operationType = operationType;
  }

  public OperationType getApplyOperationType() {
    return operationType;
  }

  @Override
  public String toString() {
    // Decodes the image with the platform default charset; a null image throws
    // NullPointerException.
    return new String(image);
  }

  public void setOrgOperationType(OperationType orgOperationType) {
    this.orgOperationType = orgOperationType;
  }
  public OperationType getOrgOperationType() {
    return orgOperationType;
  }


  @Override
  public TargetBulkApplyOperation clone() {
    TargetBulkApplyOperationHashKey newHashKey = new TargetBulkApplyOperationHashKey(hashKey.hashCode(), hashKey.getKeyColumnsImage());
    // Exact class checks, not instanceof, so a subclass of either key type is not copied as its
    // parent and reaches the NecessityException instead.
    if (hashKey.getClass() == TargetBulkApplyOperationHashKeyForLiveAudit.class) {
      newHashKey = new TargetBulkApplyOperationHashKeyForLiveAudit(hashKey.hashCode(), hashKey.getKeyColumnsImage());
    } else if (hashKey.getClass() == TargetBulkApplyOperationHashKey.class) {
      newHashKey = new TargetBulkApplyOperationHashKey(hashKey.hashCode(), hashKey.getKeyColumnsImage());
    } else {
      throw new NecessityException("Please implement clone for new hash key.");
    }
    // The image array is shared with the original, not copied, while the key is a new object.
    TargetBulkApplyOperation clone = new TargetBulkApplyOperation(newHashKey, image);
    clone.setApplyOperationType(operationType);
    clone.setOrgOperationType(orgOperationType);
    clone.setDeleteWithNullKeyValue(isDeleteWithNullKeyValue);
    return clone;
  }
}
