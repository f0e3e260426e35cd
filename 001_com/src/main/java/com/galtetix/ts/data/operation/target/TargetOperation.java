package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.Operation;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.target.publication.FastLoadOperationType;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;

import java.util.concurrent.CountDownLatch;

/**
 * This is the base class for all target operations.  It 
 * provides the framework and structure for the target operation.
 */ 
public abstract class TargetOperation
			extends Operation  
			implements TargetOperationIf, 
				TargetUnitOfWork
	{
	/**
	 * Must have a starting point to know where to place field references.  They need 
	 * to be stitched together in a cohesive array across all super-classes.
	 */
	public static final int FIRST_FIELD_OFFSET = Operation.NUM_CLASS_FIELDS;
	/**
	 * fieldOffset is never incremented, so NUM_CLASS_FIELDS is 0 and this class adds no field
	 * references.
	 */
	private static int fieldOffset = FIRST_FIELD_OFFSET;

	/** 
	 * Indicates the last operation in a chunk.
	 */
	private boolean isLastOperationInChunk = false;

	public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;
    /**
     * The leading + is a unary plus. The boolean isLastOperationInChunk is counted as 4 bytes.
     */
    private static final int actualDataFixedEstimate =
            + Integer.SIZE/Byte.SIZE;                  // isLastOperationInChunk;

	protected TargetOperation(int numberOfFields)
		{
		// Subclasses pass the count of every field they and the classes between add, so the base
		// Operation sizes the field array once.
		super(numberOfFields + NUM_CLASS_FIELDS);
		}	

	@Override
	public void setIsLastOperationInChunk(boolean isLastBig)
		{
		 this.isLastOperationInChunk = isLastBig;
		}

	@Override
	public boolean isLastOperationInChunk()
		{
		return isLastOperationInChunk;
		}

	/**
	 * Not supported; use getFormalOpType instead.
	 */
	@Override
	public char getOperationType()
		{
		// Always throws. Any operation relying on this implementation must be queried through
		// getFormalOpType.
		throw new NecessityException("Use the new getFormalOpType");
		}

	/**
	 * We need to provide the formal operation type.  This can be overward in insert and update.
	 * @return operation type
	 */
	public abstract OperationType getFormalOpType();
	
	@Override
	public String toString()
		{
		StringBuilder strBuffer = new StringBuilder();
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
		// -1 means a target operation carries no unit-of-work id of its own.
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
	
	
	/**
	 * @return mapping context, none for this base class
	 */
	@Override
	public TargetMappingContext getTargetMappingContext()
		{
		// Base operations have no mapping context. Subclasses that need one override this.
		return null; 
		}

	@Override
    public OperationType getApplyOperationType()
        {
        // By default the apply type is the formal type. Subclasses override this where the
        // operation is applied as a different type.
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
		if (memoryEstimate != -1)
			return memoryEstimate;

		// Add this class's fixed-size fields to the superclass estimate
		int size = (int)super.getMemoryEstimate();
		size += actualDataFixedEstimate;
		// Not rounded here. Subclasses round the total once after adding their own fields.
		memoryEstimate = size;

		return memoryEstimate;
		}

	}
