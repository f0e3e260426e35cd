package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.MemoryEstimater;

/**
 * Extends TargetOperation directly, so it has no bookmark or journal name. It adds no fields to
 * the array.
 */
public class TargetGroupRefreshOperation extends TargetOperation {

    /**
     * Index of the first field used by this class.
     */
    public static final int FIRST_FIELD_OFFSET = TargetOperation.FIRST_FIELD_OFFSET + TargetOperation.NUM_CLASS_FIELDS;

    /** use this when adding inheriting fields to our fixed field array */
    private static int fieldOffset = FIRST_FIELD_OFFSET;

    /**
     * Field {@value #NUM_CLASS_FIELDS}.
     * identifies the number of fields used in this class.
     */
    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;

    /**
     * Fixed memory estimate for the data held by this class (the operation count).
     */
    private static final int actualDataFixedEstimate =  MemoryEstimater.Primitive.INT;

    /**
     * Held as a Java field rather than in the field array, which is why the fixed estimate counts
     * one int.
     */
    private int operationCount;

    protected TargetGroupRefreshOperation(int operationCount) {
        super(NUM_CLASS_FIELDS);
        this.operationCount = operationCount;
    }

	@Override
	public OperationType getFormalOpType() {
		return OperationType.REFRESH_GROUP;
	}

	public int getOperationCount() {
		return operationCount;
	}
	
	@Override
	public long getMemoryEstimate() {
		// Computed once and cached. The parent's estimate plus one int for operationCount,
		// rounded.
		if (memoryEstimate  == -1) {
			int computedSize = (int) super.getMemoryEstimate();
			computedSize += actualDataFixedEstimate;
			memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
		}
		return memoryEstimate;
	}
}
