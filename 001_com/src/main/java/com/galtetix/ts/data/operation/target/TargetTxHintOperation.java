package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.operation.OperationType;

/**
 * A transaction hint signal. The op type, table id and size are object fields, and none of them is
 * in the buffer.
 */
public class TargetTxHintOperation extends TargetSignalOperation {
	public static final int FIRST_FIELD_OFFSET	 = TargetSignalOperation.FIRST_FIELD_OFFSET + TargetSignalOperation.NUM_CLASS_FIELDS;
	/**
	 * Declared as zero directly, because this class adds no buffer fields.
	 */
	public static final int NUM_CLASS_FIELDS	 = 0;

	/**
	 * The 20 bytes cover the char and the two longs: 2 + 8 + 8 = 18 bytes, before padding.
	 */
	private static final int actualDataFixedEstimate = 20;
	
	private char opType;
	private long tableId;
	private long txSize;
	
	protected TargetTxHintOperation(char opType, long tableId, long txSize) {

		super(NUM_CLASS_FIELDS);

		this.opType = opType;
		this.tableId = tableId;
		this.txSize = txSize;
	}

	@Override
	public OperationType getFormalOpType() {
		return OperationType.TRANSACTION_HINT;
	}
	
	public char getTxOpType() {
		return this.opType;
	}

	public long getTxTableId() {
		return this.tableId;
	}

	public long getTransactionSize() {
		return this.txSize;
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
	
	@Override
	public String toString() {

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
