/*
 * Represents a stop signal with no fields or fixed memory of its own; it reports STOP and
 * re-rounds the parent's memory estimate, caching it on first use.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;

public class TargetStopOperation
        extends TargetSignalOperation {

    public static final int FIRST_FIELD_OFFSET =
            TargetSignalOperation.FIRST_FIELD_OFFSET +
            TargetSignalOperation.NUM_CLASS_FIELDS;
    private static int fieldOffset = FIRST_FIELD_OFFSET;
    /**
     * No slots are reserved, so this is 0.
     */
    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;
    private static final int actualDataFixedEstimate = 0;

    /**
     * Passes 0 extra fields up through the signal base.
     */
    protected TargetStopOperation() {
        super(NUM_CLASS_FIELDS);
    }

    @Override
    public long getMemoryEstimate() {
        if (memoryEstimate == -1) {
            int computedSize = (int) super.getMemoryEstimate();
            computedSize += actualDataFixedEstimate;
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }

    @Override
    public OperationType getFormalOpType() {
        return OperationType.STOP;
    }
}
