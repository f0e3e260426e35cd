/*
 * Commit operation that adds nothing to TargetCommitPositionOperation except its formal type,
 * COMMIT. All the position, latency and force-commit data is stored by the superclass.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.OperationType;

/**
 * Class for a commit operation
 */
public class TargetCommitOperation extends TargetCommitPositionOperation {
	public static final int FIRST_FIELD_OFFSET =
			TargetCommitPositionOperation.FIRST_FIELD_OFFSET + TargetCommitPositionOperation.NUM_CLASS_FIELDS;
	//******ENTER NEW FIELDS HERE WITH NUM+=

	private static int fieldOffset = FIRST_FIELD_OFFSET;
	//******COPY THIS FOOTER TO ALL SUBCLASSES

	public final static int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;
	/**
	 * Zero because this class adds no fields.
	 */
	private static final int actualDataFixedEstimate= 0;
	
	protected TargetCommitOperation(boolean forceCommit, byte[] bookmark, String bookmarkJournalName, 
			TimestampDataWrapper latencyTimestamp, byte[] logPosition) {
		super(NUM_CLASS_FIELDS, forceCommit, bookmark, bookmarkJournalName, latencyTimestamp, logPosition);
	}

	@Override
	public long getMemoryEstimate() {
		// Computed once and cached; the result is just the superclass estimate rounded.
		if (memoryEstimate==-1) {
			int actualDataEstimate=(int)super.getMemoryEstimate();
			actualDataEstimate+=actualDataFixedEstimate;
			memoryEstimate=memoryEstimater.getRoundedMemoryEstimate(actualDataEstimate);
		}
		return memoryEstimate;
	}

	@Override
	public OperationType getFormalOpType() {
		return OperationType.COMMIT;
	}
}
