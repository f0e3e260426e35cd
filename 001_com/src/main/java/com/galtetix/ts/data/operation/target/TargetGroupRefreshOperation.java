package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;

/**
 * This allows notification of an upcoming refresh.
 */
public class TargetGroupRefreshOperation extends TargetOperation
	{
    /**
     * Count of refresh changes in the group. It is fixed at construction and has no setter.
     */
    private int operationCount;

	/**
	 * Must have a starting point to know where to place field references.  They need 
	 * to be stitched together in a cohesive array across all super-classes.
	 */
	public static final int FIRST_FIELD_OFFSET = TargetOperation.FIRST_FIELD_OFFSET +
															TargetOperation.NUM_CLASS_FIELDS;
	/**
	 * fieldOffset is never incremented, so NUM_CLASS_FIELDS is 0 and this class adds no field
	 * references.
	 */
	private static int fieldOffset = FIRST_FIELD_OFFSET;

	/** No new fields just yet, but keeping this place holder in here. */
	public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;
    /**
     * Four bytes for the int operationCount.
     */
    private static final int actualDataFixedEstimate = 4;               // Integer

    protected TargetGroupRefreshOperation(int operationCount)
	{
		// Passes 0 fields. TargetOperation then adds its own field count.
		super(NUM_CLASS_FIELDS);

        this.operationCount = operationCount;
	}	
	
	/**
	 * Provides the formal operation type.
     * @return operation type
	 */
    @Override
	public OperationType getFormalOpType()
		{
		return OperationType.REFRESH_GROUP;
		}

    /**
     * @return operation count for all refresh changes in the group
     */
    public int getOperationCount()
        {
        return operationCount;
        }

    @Override
    public long getMemoryEstimate()
        {
        // -1 means not yet computed. Once set, the cached value is returned until it is
        // invalidated.
        if (memoryEstimate != -1)
            return memoryEstimate;

        // Add this class's fixed-size fields to the superclass estimate
        int size = (int)super.getMemoryEstimate();
        size += actualDataFixedEstimate;
        memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(size);

        return memoryEstimate;
        }


	}
