/*
 * Marks a log-position status signal: it adds no fields and no fixed data of its own, so its field
 * count is 0 and its memory estimate is the signal parent's estimate, rounded and cached.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;

public class TargetLogPositionStatusOperation extends TargetSignalOperation
{
    public static final int FIRST_FIELD_OFFSET = TargetSignalOperation.FIRST_FIELD_OFFSET + TargetSignalOperation.NUM_CLASS_FIELDS;
    private static int  fieldOffset = FIRST_FIELD_OFFSET;

    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;
    private static final int actualDataFixedEstimate = 0;
    
    protected TargetLogPositionStatusOperation()
    {
        // With NUM_CLASS_FIELDS at 0, only the parent's fields are allocated.
        super(NUM_CLASS_FIELDS);
    }

    @Override
    public long getMemoryEstimate()
    {
        if( memoryEstimate == -1 )
        {
            int computedSize = (int)super.getMemoryEstimate();
            computedSize += actualDataFixedEstimate;

            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }

        return memoryEstimate;
    }

    @Override
    public OperationType getFormalOpType()
    {
        return OperationType.LOG_POSITION_STATUS;
    }
}
