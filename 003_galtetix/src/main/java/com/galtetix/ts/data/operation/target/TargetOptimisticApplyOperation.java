/*
 * Represents an optimistic apply signal. It carries a unit-of-work id in the inherited field
 * storage and an optional optimizer notification held as an object reference. Its memory estimate
 * adds the notification reference and, when present, the notification's own estimate to the
 * parent's size.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;

public class TargetOptimisticApplyOperation
        extends TargetSignalOperation {

    public static final int FIRST_FIELD_OFFSET = 
            TargetSignalOperation.FIRST_FIELD_OFFSET + 
            TargetSignalOperation.NUM_CLASS_FIELDS;
    private static int fieldOffset = FIRST_FIELD_OFFSET;
    /**
     * The single slot of this class holds the unit-of-work id, written and read with a width of 8
     * so a full long fits.
     */
    private static final int UNIT_OF_WORK_ID = fieldOffset++;
    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;
    private static final int actualDataFixedEstimate =
            memoryEstimater.getObjectReferenceSize(); // notification

    private final OptimizerNotification notification;

    protected TargetOptimisticApplyOperation(
            long unitOfWorkId,
            OptimizerNotification notification) {
        super(NUM_CLASS_FIELDS);
        putInt(UNIT_OF_WORK_ID, 8, unitOfWorkId);
        this.notification = notification;
    }

    @Override
    public long getMemoryEstimate() {
        // A value of -1 means not yet computed; the rounded result is cached so later calls skip
        // the sum.
        if (memoryEstimate == -1) {
            int computedSize = (int) super.getMemoryEstimate();
            computedSize += actualDataFixedEstimate;
            // A null notification adds only the reference size already counted in
            // actualDataFixedEstimate.
            if (notification != null) {
                computedSize += notification.getMemoryEstimate();
            }
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }

    @Override
    public OperationType getFormalOpType() {
        return OperationType.APPLY_OPTIMISTIC;
    }

    @Override
    public OptimizerNotification getOptimizerNotification() {
        return notification;
    }

    @Override
    public long getUnitOfWorkId() {
        return takeInt(UNIT_OF_WORK_ID, 8);
    }

}
