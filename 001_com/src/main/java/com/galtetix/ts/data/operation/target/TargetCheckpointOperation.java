/*
 * Signal operation that carries a countdown latch and a prepare-to-commit flag through the target
 * queue as a checkpoint. Both values are fixed at construction and never change.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;

import java.util.concurrent.CountDownLatch;

public class TargetCheckpointOperation extends TargetSignalOperation {
    public static final int FIRST_FIELD_OFFSET = TargetSignalOperation.FIRST_FIELD_OFFSET + TargetSignalOperation.NUM_CLASS_FIELDS;

    private static int fieldOffset = FIRST_FIELD_OFFSET;
    /**
     * Always 0, because fieldOffset is never incremented; the class adds no positional fields.
     */
    public static final int NUM_CLASS_FIELDS = (fieldOffset - FIRST_FIELD_OFFSET);
    /**
     * Fixed cost is one object overhead plus 4 bytes, charged whether or not a latch is present.
     */
    private static final int actualDataFixedEstimate = memoryEstimater.getObjectOverhead() + 4;

    private final CountDownLatch checkpointLatch;
    private final boolean prepareToCommit;
    
    protected TargetCheckpointOperation(CountDownLatch latch, boolean prepareToCommit) {
        super(NUM_CLASS_FIELDS);
        checkpointLatch = latch;
        this.prepareToCommit = prepareToCommit;
    }

    @Override
    public long getMemoryEstimate() {
        if (memoryEstimate == -1) {
            int computedSize = (int) super.getMemoryEstimate();
            computedSize += actualDataFixedEstimate;
            if (null != checkpointLatch) {
                // Only a non-null latch adds cost: twice one reference plus one object overhead.
                computedSize +=  (memoryEstimater.getObjectReferenceSize() + memoryEstimater.getObjectOverhead()) * 2;
            }
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return (memoryEstimate);
    }

    @Override
    public CountDownLatch getCheckpointLatch() {
        // Returns the latch given to the constructor, which may be null.
        return (checkpointLatch);
    }

    public boolean getPrepareToCommit() {
        return prepareToCommit;
    }

    @Override
    public OperationType getFormalOpType() {
        return (OperationType.CHECK_POINT);
    }
}
