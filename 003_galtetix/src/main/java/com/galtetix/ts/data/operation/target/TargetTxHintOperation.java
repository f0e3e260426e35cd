/*
 * Builds a signal operation that carries a transaction hint: an operation type character, a table
 * id and a transaction size. These values live in ordinary instance fields, not in the field
 * slots, so the superclass receives no extra slots. The memory estimate adds one char and two
 * longs to the superclass estimate, computed on first call and then reused. toString appends all
 * three values.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.MemoryEstimater;

public class TargetTxHintOperation extends TargetSignalOperation
{
	
	// ----- Fixed size fields -----
	public static final int  FIRST_FIELD_OFFSET = TargetSignalOperation.FIRST_FIELD_OFFSET
									  + TargetSignalOperation.NUM_CLASS_FIELDS;
																	  
	/**
	 * Set directly to 0 instead of being derived from a counter. It must stay equal to the literal
	 * passed to super in the constructor.
	 */
	public static final int  NUM_CLASS_FIELDS = 0;  // no additional fields
													
	// ----- Fixed size fields end -----
	
														 
	// The memory estimate of the data in the above fields
	private static final int  actualDataFixedEstimate =
			MemoryEstimater.Primitive.CHAR +    // opType
				MemoryEstimater.Primitive.LONG +   // tableId
				MemoryEstimater.Primitive.LONG;    // txSize
	
	/**
	 * These three fields are set only by the constructor and have no setters.
	 */
	private char opType;
	private long tableId;
	private long txSize;
	
	
	protected TargetTxHintOperation(char opType, long tableId, long txSize )
	{
		// The literal 0 matches NUM_CLASS_FIELDS. If one changes, change the other with it.
		super(0); // no additional fields
		
		this.opType = opType;
		this.tableId = tableId;
		this.txSize = txSize;
		
	}
	
	
	@Override
	public OperationType getFormalOpType()
	{
		return OperationType.TRANSACTION_HINT;
	}
	
	
	public char getTxOpType()
	{
		return opType;
	}
	
	
	public long getTxTableId()
	{
		return tableId;
	}
	
	
	public long getTransactionSize()
	{
		return txSize;
	}
	
	
	@Override
	public long getMemoryEstimate()
	{
		if (memoryEstimate == -1)
		{
			// The superclass estimate is cast to int before the char and two longs are added, and
			// the rounded result is cached for later calls.
			int computedSize = (int)super.getMemoryEstimate();
			
			computedSize += actualDataFixedEstimate;
			
			memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
		}
		
		return memoryEstimate;
	}
	
	
	@Override
	public String toString()
	{
		// The output looks like the superclass text followed by TxopType and tableId in brackets
		// and txSize last, with no bracket.
		StringBuilder strBuffer = new StringBuilder();
		
		strBuffer.append(super.toString());
		strBuffer.append(" TxopType: [");
		strBuffer.append(getTxOpType());
		strBuffer.append("] tableId: [");
		strBuffer.append(getTxTableId());
		strBuffer.append("] txSize: ");
		strBuffer.append(getTransactionSize());

		return strBuffer.toString();
	}
	
	
}
