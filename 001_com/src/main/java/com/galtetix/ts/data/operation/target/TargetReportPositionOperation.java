package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.OperationType;

import java.sql.Timestamp;

/**
 * A commit position that also reports an optional log timestamp. It adds no buffer fields of its
 * own.
 */
public class TargetReportPositionOperation extends TargetCommitPositionOperation {

	public static final int FIRST_FIELD_OFFSET 				= TargetCommitPositionOperation.FIRST_FIELD_OFFSET + TargetCommitPositionOperation.NUM_CLASS_FIELDS;

	// There are no further fields for this class - number of fields = 0
	private static int fieldOffset							= FIRST_FIELD_OFFSET; 
	
	public static final int NUM_CLASS_FIELDS				= fieldOffset - FIRST_FIELD_OFFSET;
	

	/**
	 * This fixed 12-byte estimate covers the logTimestamp and hasLogTimestamp fields.
	 */
	private static final int actualDataFixedEstimate = 12;

	private final boolean hasLogTimestamp;
	private final long logTimestamp;

	/**
	 * logTimestamp must not be null. A wrapper whose isNull() is true means no log timestamp was
	 * given.
	 */
	protected TargetReportPositionOperation(boolean forceCommit, byte[] bookmark, String bookmarkJournalName,
	                                      TimestampDataWrapper latencyTimestamp, byte[] logPosition, TimestampDataWrapper logTimestamp) {
		
		super(NUM_CLASS_FIELDS, forceCommit, bookmark, bookmarkJournalName, latencyTimestamp, logPosition);

		// calculate the logTimestamp field & the hasLogTimestamp flag;
		// if a log timestamp was given, keep its time in milliseconds, otherwise use 0.
		hasLogTimestamp = logTimestamp.isNull() == false;
		if (hasLogTimestamp) {
			this.logTimestamp = logTimestamp.getTimeInMillis();
		} else {
			// The 0 is only a placeholder. Whether a timestamp exists is decided by
			// hasLogTimestamp, never by this value.
			this.logTimestamp = 0;
		}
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
	public OperationType getFormalOpType() {
		return OperationType.REPORT_POSITION;
	}
	
	@Override
	public String toString() {
    	StringBuilder builder = new StringBuilder(super.toString());
		builder.append(" logTimestamp {");
		// Without a log timestamp the braces are left empty.
		if (this.hasLogTimestamp) {
			builder.append(new Timestamp(this.logTimestamp).toString());
		}
		builder.append("}");
		return builder.toString();

	}
	
	public Timestamp getLogTimestamp() {
		if (!hasLogTimestamp) {
			return null;
		} else {
			return new Timestamp(logTimestamp);
		}
	}
	
	@Override
	public Timestamp getAvailableTimestamp() {
		// The log timestamp is preferred, and the latency timestamp is used only when none was
		// given.
		if (hasLogTimestamp) {
			return getLogTimestamp();
		}
		
		return getLatencyTimestamp();
	}
}
