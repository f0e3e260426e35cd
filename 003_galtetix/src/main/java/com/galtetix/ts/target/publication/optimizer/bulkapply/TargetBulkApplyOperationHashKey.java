/*
 * Key under which bulk-apply operations are stored and matched: a given hash value plus the key
 * columns' image bytes. Two keys of the same class are equal when both the stored hash and the
 * byte contents match; the hash is taken as passed in, not derived from the bytes.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;

import java.util.Arrays;

public class TargetBulkApplyOperationHashKey implements MemoryEstimatable {
  private static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

  private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
  private static final int actualDataFixedEstimate = MemoryEstimater.Primitive.INT * 2 + memoryEstimater.getObjectReferenceSize();
  private static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;

  private int memoryEstimate = -1;
  private final int hashCode;
  private final byte[] keyColumnsImage;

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
    // Exact class comparison keeps a plain key from ever equalling a live-audit key, even with
    // identical fields.
    if (getClass() != obj.getClass())
      return false;
    TargetBulkApplyOperationHashKey other = (TargetBulkApplyOperationHashKey) obj;
    if (hashCode != other.hashCode)
      return false;
    
    // Arrays.equals compares contents and treats two null images as equal.
    if (!Arrays.equals(keyColumnsImage, other.keyColumnsImage))
      return false;
    return true;
  }
  
  public byte[] getKeyColumnsImage() {
    return keyColumnsImage;
  }

  @Override
  public long getMemoryEstimate() {
    // Computed on first call and cached; keyColumnsImage is final, so the cached value stays
    // correct.
    if(memoryEstimate == -1) {
      int computedSize = fixedOverhead;
      if (keyColumnsImage != null) {
        computedSize += memoryEstimater.getByteArrayMemoryEstimate(keyColumnsImage.length);
      }
      memoryEstimate = computedSize;
    }
    return memoryEstimate;
  }
}
