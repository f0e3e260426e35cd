/*
 * Base for operations that carry a commit position. The log position is stored as a binary field
 * slot, while the latency timestamp (as epoch milliseconds plus a presence flag) and the
 * force-commit flag live in plain final fields. Subclasses pass their own extra field count to the
 * constructor, which adds this class's single slot on top.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.engine.MemoryEstimater;

import java.sql.Timestamp;

/**
 * Base class for operations carrying a commit position: log position,
 * latency timestamp and force-commit flag.
 */
public abstract class TargetCommitPositionOperation extends TargetDatabaseOperation {
	public static final int FIRST_FIELD_OFFSET =
			TargetDatabaseOperation.FIRST_FIELD_OFFSET + TargetDatabaseOperation.NUM_CLASS_FIELDS;
	private static int fieldOffset = FIRST_FIELD_OFFSET;
	/**
	 * Takes one slot after the superclass slots, so NUM_CLASS_FIELDS is 1.
	 */
	private static final int LOGPOSITION_POSITION = fieldOffset++;

	//******COPY THIS FOOTER TO ALL SUBCLASSES
	public final static int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;
	/**
	 * Two booleans (hasLatencyTimestamp and forceCommit) plus the long millisecond timestamp.
	 */
	private static final int actualDataFixedEstimate= MemoryEstimater.Primitive.BOOLEAN * 2 + MemoryEstimater.Primitive.LONG;

	private final boolean hasLatencyTimestamp;
	private final long latencyTimestamp;
	private final boolean forceCommit;
	
	protected TargetCommitPositionOperation(int extraFieldsCount, boolean forceCommit, byte[] bookmark, String bookmarkJournalName, TimestampDataWrapper latencyTimestamp, byte[] logPosition) {
		super(extraFieldsCount + NUM_CLASS_FIELDS, bookmark, bookmarkJournalName);
		// A null wrapper and a wrapper holding a null value are treated alike: there is no
		// timestamp and 0 is stored.
		hasLatencyTimestamp=latencyTimestamp!=null && !latencyTimestamp.isNull();
		if(hasLatencyTimestamp){
			this.latencyTimestamp = latencyTimestamp.getTimeInMillis();
		}else{
			this.latencyTimestamp = 0;
		}
		this.forceCommit=forceCommit;
		// A null log position is recorded as a null field.
		if (null == logPosition) {
			putNull(LOGPOSITION_POSITION);
		} else {
			putBinary(LOGPOSITION_POSITION, logPosition);
		}
	}
	
	
	public boolean getForceCommit() {    
		return forceCommit;
	}
	
	@Override
	public long getMemoryEstimate() {
		if (memoryEstimate==-1) {
			int actualDataEstimate=(int)super.getMemoryEstimate();
			actualDataEstimate+=actualDataFixedEstimate;
			memoryEstimate=memoryEstimater.getRoundedMemoryEstimate(actualDataEstimate);
		}
		return memoryEstimate;
	}
	
	@Override
	public String toString() {
		StringBuilder builder=new StringBuilder(super.toString());
		builder.append(" latencyTimestamp {");
		if (hasLatencyTimestamp) {
			builder.append(new Timestamp(latencyTimestamp).toString());
		}
		builder.append("}");
		
		builder.append(" forceCommit {");
	     builder.append(forceCommit);
		builder.append("}");
		return builder.toString();
	}

	public Timestamp getLatencyTimestamp() {
		// Returns null rather than a 1970 timestamp when none was given.
		if (!hasLatencyTimestamp) {
			return null;
		}
		// Builds a new Timestamp on each call from the stored milliseconds.
		return new Timestamp(latencyTimestamp);
	}
	
	public byte[] getLogPosition() {
		// Reads the stored binary slot back through takeByteArray.
		return takeByteArray(LOGPOSITION_POSITION);
	}

	public Timestamp getAvailableTimestamp() {
		return getLatencyTimestamp();
	}

}
