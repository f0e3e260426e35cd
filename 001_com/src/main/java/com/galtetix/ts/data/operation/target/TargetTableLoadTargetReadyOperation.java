package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;

/**
 * A signal tied to one source table. It adds no buffer fields, and the table id is kept as an
 * object field instead.
 */
public class TargetTableLoadTargetReadyOperation extends TargetSignalOperation {

	public static final int FIRST_FIELD_OFFSET = TargetSignalOperation.FIRST_FIELD_OFFSET + TargetSignalOperation.NUM_CLASS_FIELDS;

	private static int fieldOffset 	= FIRST_FIELD_OFFSET;

	public static final int NUM_CLASS_FIELDS				= fieldOffset - FIRST_FIELD_OFFSET;
	
	/**
	 * 4 bytes for the int sourceTableId, which is held outside the buffer.
	 */
	private static final int actualDataFixedEstimate =
			  	4						// sourceTableId
			;
	
	private final int sourceTableId;
	
	protected TargetTableLoadTargetReadyOperation(int sourceTableId) {
		super(NUM_CLASS_FIELDS);
		this.sourceTableId = sourceTableId;
	}
	
	@Override
	public long getMemoryEstimate() {
		if (memoryEstimate == -1) {
			// We are already collecting the estimate for the super classes, now do the same with THIS class:
			int computedSize = (int) super.getMemoryEstimate();
			
			// Need to round after accumulating the memory from the super classes so the sum is rounded properly.
			computedSize += actualDataFixedEstimate;
			
			this.memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
		}
		
		return this.memoryEstimate;
	}

	/**
	 * Returns the Source Table ID this event relates to 
	 * 
	 * @return source table ID
	 */
	public int getSourceTableId() {
		return this.sourceTableId;
	}

	@Override
	public OperationType getFormalOpType() {
		return OperationType.TABLE_LOAD_TARGET_READY;
	}
}
