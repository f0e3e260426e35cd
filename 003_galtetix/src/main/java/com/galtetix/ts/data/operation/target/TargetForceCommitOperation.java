package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;

/**
 * A signal operation with no fields of its own. fieldOffset is never incremented, so
 * NUM_CLASS_FIELDS is 0.
 */
public class TargetForceCommitOperation extends TargetSignalOperation {

    /**
     * Index of the first field used by this class.
     */
    public static final int FIRST_FIELD_OFFSET = TargetSignalOperation.FIRST_FIELD_OFFSET + TargetSignalOperation.NUM_CLASS_FIELDS;

    /** use this when adding inheriting fields to our fixed field array */
    private static int fieldOffset = FIRST_FIELD_OFFSET;

    /**
     * Field {@value #NUM_CLASS_FIELDS}.
     * identifies the number of fields used in this class.
     */
    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;

    /**
     * Fixed memory estimate for the data held by this class.
     */
    private static final int actualDataFixedEstimate =  0;

    protected TargetForceCommitOperation() {
        // Requests no extra fields beyond those of the parent classes.
        super(NUM_CLASS_FIELDS);
    }

    @Override
    public long getMemoryEstimate() {
        // Computed once and cached; the fixed estimate adds nothing.
        if (memoryEstimate  == -1) {
            int computedSize = (int) super.getMemoryEstimate();
            computedSize += actualDataFixedEstimate;
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }

    @Override
	public OperationType getFormalOpType() {
		return OperationType.FORCE_COMMIT;
	}
}
