package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.MemoryEstimater;

/**
 * A Target operation signaling that the target is ready for the load of a source table.
 */
public class TargetTableLoadTargetReadyOperation extends TargetSignalOperation
{
	
	// ----- Fixed size fields -----
	public static final int  FIRST_FIELD_OFFSET = TargetSignalOperation.FIRST_FIELD_OFFSET
									  + TargetSignalOperation.NUM_CLASS_FIELDS;
	
	// set off & increment simultaneously for each set field
	
	private static int fieldOffset = FIRST_FIELD_OFFSET;
	// remember to update this when changing above fields
	public static final int  NUM_CLASS_FIELDS = Integer.valueOf(fieldOffset - FIRST_FIELD_OFFSET)
													   .intValue();
	
	// ------ Fixed size fields end -----
	
	// The memory estimate of the data in the above fields
	private static final int  actualDataFixedEstimate =
		  MemoryEstimater.Primitive.INT;  // sourceTableId
	
	/**
	 * Held as a Java field rather than a positioned field, so actualDataFixedEstimate counts it as
	 * one INT.
	 */
	private final int sourceTableId;
	
	
	/**
	 * Passes NUM_CLASS_FIELDS (0) because this class adds no positioned fields.
	 */
	protected TargetTableLoadTargetReadyOperation( int sourceTableId)
	{
		super(NUM_CLASS_FIELDS);
		
		this.sourceTableId = sourceTableId;
	}
	
	
	@Override
	public long getMemoryEstimate()
	{
		
		// -1 means not yet computed, and the rounded sum is cached for later calls.
		if (memoryEstimate == -1)
		{
			int computedSize = (int)super.getMemoryEstimate();
			
			computedSize += actualDataFixedEstimate;
			
			memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
		}
		
		return memoryEstimate;
	}
	
	public int getSourceTableId()
	{
		return sourceTableId;
	}
	
	
	@Override
	public OperationType getFormalOpType()
	{
		return OperationType.TABLE_LOAD_TARGET_READY;
	}
	
	
}
