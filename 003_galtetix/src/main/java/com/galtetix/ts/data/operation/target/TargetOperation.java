/*
 * Forms the common base for target-side operations: it adds no fields to the inherited layout and
 * holds a single flag that marks the last operation in a chunk. It supplies default unit-of-work
 * answers, and the unit-of-work type comes from getFormalOpType through getApplyOperationType, so
 * a subclass that overrides getApplyOperationType changes both. The id is -1, the notification,
 * latch and mapping context are null, and the fast-load type is TARGET_OPERATION.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.Operation;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.target.publication.FastLoadOperationType;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;

import java.util.concurrent.CountDownLatch;

public abstract class TargetOperation extends Operation implements TargetOperationIf, TargetUnitOfWork
{
    public static final int FIRST_FIELD_OFFSET = 0 + Operation.NUM_CLASS_FIELDS;

    private static int  fieldOffset = FIRST_FIELD_OFFSET;
    /**
     * No fields are declared between the two constants, so this is 0.
     */
    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;

    /**
     * Covers the isLastOperationInChunk field.
     */
    private static final int actualDataFixedEstimate = MemoryEstimater.Primitive.BOOLEAN;

    private boolean isLastOperationInChunk = false;

    protected TargetOperation(int fieldCount) 
    {
        super(fieldCount + NUM_CLASS_FIELDS);
    }

    @Override
    public void setIsLastOperationInChunk(boolean lastInChunk)
    {
        this.isLastOperationInChunk = lastInChunk;
    }

    @Override
    public boolean isLastOperationInChunk()
    {
        return isLastOperationInChunk;
    }

    @Override
    public char getOperationType()
    {
        // Callers must use getFormalOpType; the single-character type is refused at runtime.
        throw new NecessityException("Use the new getFormalOpType");
    }

    /**
     * @return the formal operation type for this operation
     */
    public abstract OperationType getFormalOpType();

    @Override
    public String toString() 
    {
        StringBuilder strBuffer = new StringBuilder();
        // Subclasses append their images after this prefix.
        strBuffer.append(" operation: [");
        strBuffer.append(getFormalOpType().name());
        strBuffer.append("]");

        return strBuffer.toString();		
    }


    @Override
    public OperationType getUnitOfWorkType()
    {
        return getApplyOperationType();
    }

    @Override
    public long getUnitOfWorkId()
    {
        // -1 serves as the default id here; subclasses may override it.
        return -1;
    }

    @Override
    public OptimizerNotification getOptimizerNotification()
    {
        return null;
    }

    @Override
    public CountDownLatch getCheckpointLatch()
    {
        return null;
    }

    @Override
    public TargetMappingContext getTargetMappingContext()
    {
        return null;
    }

    @Override
    public OperationType getApplyOperationType()
    {
        return getFormalOpType();
    }

    @Override
    public FastLoadOperationType getFastLoadOperationType()
    {
        return FastLoadOperationType.TARGET_OPERATION;
    }

    @Override
    public long getMemoryEstimate()
    {
        if( memoryEstimate == -1 )
        {
            int computedSize = (int)super.getMemoryEstimate();
            computedSize += actualDataFixedEstimate;

            // The value is cached without rounding; subclasses add their own part to this and
            // round.
            memoryEstimate = computedSize;
        }
        return memoryEstimate;
    }

}
