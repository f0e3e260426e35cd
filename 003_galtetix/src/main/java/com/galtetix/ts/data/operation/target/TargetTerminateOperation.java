package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;

/**
 * A Target operation signaling termination to the target engine.
 */
public class TargetTerminateOperation extends TargetSignalOperation
{
	// ----- Fixed size fields -----   -----   -----   -----   -----   -----   -----   -----   -----   -----   -----
	public static final int  FIRST_FIELD_OFFSET = TargetSignalOperation.FIRST_FIELD_OFFSET
									  + TargetSignalOperation.NUM_CLASS_FIELDS;
	
	// set off & increment simultaneously for each set field
	private static int fieldOffset = FIRST_FIELD_OFFSET;
	// remember to update this when changing above fields
	public static final int  NUM_CLASS_FIELDS = Integer.valueOf(fieldOffset - FIRST_FIELD_OFFSET).intValue();
	
	// ------ Fixed size fields end -----
	
	// The memory estimate of the data in the above fields
	private static final int  actualDataFixedEstimate = 0;
	
	/**
	 * Carries no data, with neither positioned fields nor Java fields, hence
	 * actualDataFixedEstimate is 0.
	 */
	protected TargetTerminateOperation()
	{
		super(NUM_CLASS_FIELDS);
	}
	
	
	@Override
	public long getMemoryEstimate()
	{
		// The estimate equals the superclass estimate after rounding, and it is cached after the
		// first call because -1 means not yet computed.
		if (memoryEstimate == -1)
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
		return OperationType.TERMINATE;
	}
	
	
}
