/*
 * Pairs a target operation with the engine message it came from and forwards every
 * TargetOperationIf query to the wrapped operation. A change made through
 * setIsLastOperationInChunk therefore changes the wrapped object, not this one. The memory
 * estimate adds the costs of both wrapped parts to this object's own fixed cost.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.target.publication.FastLoadOperationType;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;

import java.util.concurrent.CountDownLatch;

public class TargetMessageOperation implements TargetOperationIf
{
    protected final static MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    private final static int thisObjectOverhead = memoryEstimater.getObjectOverhead();

    /**
     * Covers the memoryEstimate int and the two reference fields.
     */
    private static final int actualDataFixedEstimate = 
            MemoryEstimater.Primitive.INT + 
            ( memoryEstimater.getObjectReferenceSize() * 2);

    private static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;

    /**
     * -1 marks the estimate as not yet computed.
     */
    private int memoryEstimate = -1;

    private final TargetOperationIf operation;
    private final EngineMessageParser message;

    public TargetMessageOperation(TargetOperationIf operation, EngineMessageParser message)
    {
        this.operation = operation;
        this.message = message;
    }

    @Override
    public OperationType getUnitOfWorkType()
    {
        return operation.getUnitOfWorkType();
    }

    @Override
    public long getUnitOfWorkId()
    {
        return operation.getUnitOfWorkId();
    }

    @Override
    public OptimizerNotification getOptimizerNotification()
    {
        return operation.getOptimizerNotification();
    }

    @Override
    public CountDownLatch getCheckpointLatch()
    {
        return operation.getCheckpointLatch();
    }

    @Override
    public FastLoadOperationType getFastLoadOperationType()
    {
        return operation.getFastLoadOperationType();
    }

    @Override
    public TargetMappingContext getTargetMappingContext()
    {
        return operation.getTargetMappingContext();
    }

    @Override
    public OperationType getApplyOperationType()
    {
        return operation.getApplyOperationType();
    }

    @Override
    public boolean isLastOperationInChunk()
    {
        return operation.isLastOperationInChunk();
    }

    @Override
    public void setIsLastOperationInChunk(boolean lastInChunk)
    {
        operation.setIsLastOperationInChunk(lastInChunk);
    }

    /**
     * Lets callers reach the wrapped operation and message directly.
     */
    public TargetOperationIf getBaseOperation()
    {
        return operation;
    }

    public EngineMessageParser getBaseMessage()
    {
        return message;
    }

    @Override
    public long getMemoryEstimate()
    {
        if( memoryEstimate == -1 )
        {
            // A null operation or message adds nothing, so the smallest result is the rounded
            // fixed overhead.
            int computedSize = fixedOverhead;
                    
            if( operation != null )
            {       
                // This may compute and cache the wrapped operation's own estimate on the first
                // call.
                computedSize += operation.getMemoryEstimate();
            }
            
            if( message != null )
            {
                computedSize += message.getMemoryEstimate();
            }

            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }

        return memoryEstimate;
    }

    @Override
    public void invalidateMemoryEstimate()
    {
        // The wrapped estimate is reset as well; otherwise the next computation would reuse the
        // operation's old cached value.
        operation.invalidateMemoryEstimate();
        memoryEstimate = -1;
    }
}
