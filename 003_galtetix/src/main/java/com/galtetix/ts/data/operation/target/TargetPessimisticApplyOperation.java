/*
 * Represents a pessimistic apply signal that adds no fields or fixed memory of its own. Its
 * estimate is the parent's size rounded again, and its only distinct behavior is reporting
 * APPLY_PESSIMISTIC.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;

public class TargetPessimisticApplyOperation
        extends TargetSignalOperation {

    public static final int FIRST_FIELD_OFFSET =
            TargetSignalOperation.FIRST_FIELD_OFFSET +
            TargetSignalOperation.NUM_CLASS_FIELDS;
    private static int fieldOffset = FIRST_FIELD_OFFSET;
    /**
     * No slots are taken between the two offsets, so this evaluates to 0 and the constructor asks
     * for no extra fields.
     */
    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;
    private static final int actualDataFixedEstimate = 0;

    protected TargetPessimisticApplyOperation() {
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
        return OperationType.APPLY_PESSIMISTIC;
    }
}
