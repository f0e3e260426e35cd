/*
 * Pairs a target operation with an engine message so both travel as one TargetOperationIf. Every
 * interface call except the memory methods is forwarded to the wrapped operation, so the chunk
 * flag, types, latch and mapping context all come from it. The memory estimate combines this
 * wrapper's overhead with both parts' estimates and is cached until invalidateMemoryEstimate runs.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.target.publication.FastLoadOperationType;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;

import java.util.concurrent.CountDownLatch;

/**
 * Wraps a target operation together with an engine message, delegating the
 * operation services to the wrapped operation.
 */
public class TargetMessageOperation implements TargetOperationIf
	{
	private final TargetOperationIf operation;
	private final EngineMessageParser message;

    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    /**
     * Covers the int memoryEstimate field (4 bytes) plus the two references to the operation and
     * the message.
     */
    private static final int actualDataFixedEstimate =
            Integer.SIZE / Byte.SIZE +          // memory estimate
                    2 * memoryEstimater.getObjectReferenceSize();
    private static final int fixedOverhead =  thisObjectOverhead + actualDataFixedEstimate;

    // Evaluated once for all dynamic sized members, until invalidated
    private int memoryEstimate = -1;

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
	public void setIsLastOperationInChunk(boolean isLastBig)
		{
		// The flag is stored on the wrapped operation, so code that holds either object sees the
		// same value.
		operation.setIsLastOperationInChunk(isLastBig);
		}

	/**
	 * Gives callers that need the concrete operation or the message access to the unwrapped parts.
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
		if (memoryEstimate != -1)
			return memoryEstimate;

		int size = fixedOverhead;
		// A null part adds nothing, so the estimate falls back to the wrapper's fixed overhead
		// alone.
		if (operation != null)
			size += operation.getMemoryEstimate();
		if (message != null)
			size += message.getMemoryEstimate();

		// The sum is rounded once and cached, so later calls return it without asking the parts
		// again.
		memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(size);

		return memoryEstimate;
		}

	@Override
	public void invalidateMemoryEstimate()
		{
		// Clears the wrapped operation's cache first so that the next getMemoryEstimate here
		// rebuilds from a fresh inner value rather than a stale one.
		operation.invalidateMemoryEstimate();

		memoryEstimate = -1;
		}
	}
