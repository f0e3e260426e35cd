/*
 * Represents a commit-position report that adds an optional log timestamp to what the
 * commit-position parent stores. The timestamp is kept as a flag plus a millisecond long rather
 * than in field slots. getAvailableTimestamp prefers it over the parent's latency timestamp when
 * it was present at construction.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.MemoryEstimater;

import java.sql.Timestamp;

public class TargetReportPositionOperation
        extends TargetCommitPositionOperation {

    public static final int FIRST_FIELD_OFFSET =
            TargetCommitPositionOperation.FIRST_FIELD_OFFSET +
            TargetCommitPositionOperation.NUM_CLASS_FIELDS;
    /**
     * No slots are declared, so NUM_CLASS_FIELDS is 0 and the parent gets no extra field count.
     */
    private static int fieldOffset = FIRST_FIELD_OFFSET;
    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;
    /**
     * One boolean for hasLogTimestamp and one long for logTimestamp.
     */
    private static final int actualDataFixedEstimate =
            MemoryEstimater.Primitive.BOOLEAN +
            MemoryEstimater.Primitive.LONG;

    private final boolean hasLogTimestamp;
    private final long logTimestamp;

    protected TargetReportPositionOperation(
            boolean forceCommit,
            byte[] bookmark,
            String bookmarkJournalName,
            TimestampDataWrapper latencyTimestamp,
            byte[] logPosition,
            TimestampDataWrapper logTimestamp) {
        super(
                NUM_CLASS_FIELDS, 
                forceCommit, 
                bookmark, 
                bookmarkJournalName, 
                latencyTimestamp,
                logPosition);
        // The wrapper itself must be non-null since isNull is called on it; a null value leaves
        // the flag false and the millis at 0, which the getters then ignore.
        this.hasLogTimestamp = !logTimestamp.isNull();
        if (this.hasLogTimestamp) {
            this.logTimestamp = logTimestamp.getTimeInMillis();
        } else {
            this.logTimestamp = 0;
        }
    }
    
    @Override
    public long getMemoryEstimate() {
        if (memoryEstimate == -1) {
            int computedSize = (int) super.getMemoryEstimate();
            computedSize += actualDataFixedEstimate;
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }

    @Override
    public OperationType getFormalOpType() {
        return OperationType.REPORT_POSITION;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(super.toString());
        builder.append(" logTimestamp {");
        // With no log timestamp the braces stay empty, giving " logTimestamp {}".
        if (hasLogTimestamp) {
            builder.append(new Timestamp(logTimestamp).toString());
        }
        builder.append("}");
        return builder.toString();
    }

    public Timestamp getLogTimestamp() {
        if (!this.hasLogTimestamp) {
            return null;
        } else {
            return new Timestamp(logTimestamp);
        }
    }

    /**
     * Falls back to the parent's latency timestamp only when no log timestamp was given.
     */
    @Override
    public Timestamp getAvailableTimestamp() {
        if (this.hasLogTimestamp) {
            return getLogTimestamp();
        } else {
            return getLatencyTimestamp();
        }
    }
    
}
