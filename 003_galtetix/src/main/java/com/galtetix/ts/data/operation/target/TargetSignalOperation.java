/*
 * Base for signal operations that carry no row data. It adds no fields of its own and passes the
 * subclass field count through to TargetOperation, so subclasses extend the slot layout starting
 * at its FIRST_FIELD_OFFSET.
 */
package com.galtetix.ts.data.operation.target;

public abstract class TargetSignalOperation
        extends TargetOperation {

    public static final int FIRST_FIELD_OFFSET =
            TargetOperation.FIRST_FIELD_OFFSET +
            TargetOperation.NUM_CLASS_FIELDS;
    private static int fieldOffset = FIRST_FIELD_OFFSET;
    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;
    private static final int actualDataFixedEstimate = 0;

    /**
     * Adds this class's own count, here 0, to the subclass count so the base allocates slots for
     * the whole chain.
     */
    protected TargetSignalOperation(int fieldCount) {
        super(fieldCount + NUM_CLASS_FIELDS);
    }

    @Override
    public String toString() {
        return super.toString();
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
}
