/*
 * A hash key whose equality is identity only, so two live-audit keys never match even with the
 * same hash and image, and each operation keyed this way stays a separate map entry.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.engine.MemoryEstimatable;

public class TargetBulkApplyOperationHashKeyForLiveAudit extends TargetBulkApplyOperationHashKey implements MemoryEstimatable {

  public TargetBulkApplyOperationHashKeyForLiveAudit(int hashCode, byte[] keyColumnsImage) {
    super(hashCode, keyColumnsImage);
  }

  @Override
  public boolean equals(Object obj) {
    return this == obj;
  }
}
