package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.MemoryEstimater;

/**
 * A Target operation signaling that the load of a source table is complete.
 */
public class TargetTableLoadCompleteOperation extends TargetSignalOperation
{
	
	// ----- Fixed size fields -----
	public static final int  FIRST_FIELD_OFFSET = TargetSignalOperation.FIRST_FIELD_OFFSET
									  + TargetSignalOperation.NUM_CLASS_FIELDS;
	
	// set off & increment simultaneously for each set field
	private static int fieldOffset = FIRST_FIELD_OFFSET;
	// remember to update this when changing above fields
	public static final int  NUM_CLASS_FIELDS = Integer.valueOf(fieldOffset - FIRST_FIELD_OFFSET)
													   .intValue();
	
	// The memory estimate of the data in the above fields
	private static final int  actualDataFixedEstimate =
		  MemoryEstimater.Primitive.INT;  // sourceTableId
	
	// ------ Fixed size fields end -----
	
	private final int sourceTableId;
	
	/**
	 * Adds no positioned fields. sourceTableId lives in a Java field, which is why
	 * actualDataFixedEstimate counts one INT.
	 */
	protected TargetTableLoadCompleteOperation(int sourceTableId)
	{
		super(NUM_CLASS_FIELDS);
		
		this.sourceTableId = sourceTableId;
	}
	
	
	@Override
	public long getMemoryEstimate()
	{
		// -1 means not yet computed, and later calls return the cached rounded value, which
		// includes the INT for sourceTableId.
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
		return OperationType.TABLE_LOAD_COMPLETE;
	}
	
	
}
