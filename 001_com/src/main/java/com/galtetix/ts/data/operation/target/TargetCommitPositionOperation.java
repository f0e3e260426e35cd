package com.galtetix.ts.data.operation.target;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;

import java.sql.Timestamp;

/**
 * Base for operations that carry a commit position: a force-commit flag, an optional latency
 * timestamp and an optional log position held in a field slot.
 */
public abstract class TargetCommitPositionOperation extends TargetDatabaseOperation {
    public static final int FIRST_FIELD_OFFSET = TargetDatabaseOperation.FIRST_FIELD_OFFSET
            + TargetDatabaseOperation.NUM_CLASS_FIELDS;

    private static int fieldOffset = FIRST_FIELD_OFFSET;
    /**
     * The only slot this class claims, so NUM_CLASS_FIELDS is 1.
     */
    private final static int LOGPOSITION_POSITION = fieldOffset++;
    public static final int NUM_CLASS_FIELDS = (fieldOffset - FIRST_FIELD_OFFSET);
    /**
     * A fixed 4 + 12 = 16 bytes for the primitive members.
     */
    private static final int actualDataFixedEstimate = 4 + 12;
   
    private final boolean hasLatencyTimestamp;
    private final long latencyTimestamp;
    private final boolean forceCommit;

    /**
     * Construct an operation of this type.
     * 
     * @param numFields the number of fields of the derived operation class; the fields of this
     *            class are added to it
     * @param forceCommit whether the commit is forced
     * @param bookmark      the bookmark associated with this operation
     * @param bookmarkJournalName the journal name associated with the bookmark
     * @param latencyTimestamp latency timestamp of the source operation associated with this
     *            operation, if any; can be <code>null</code>
     * @param logPosition the log position; can be <code>null</code>
     */
    protected TargetCommitPositionOperation(int numFields, boolean forceCommit, byte[] bookmark,
            String bookmarkJournalName, TimestampDataWrapper latencyTimestamp, byte[] logPosition) {
        // The derived class's slot count plus the one log position slot defined here.
        super(numFields + NUM_CLASS_FIELDS, bookmark, bookmarkJournalName);
        // A null wrapper and a wrapper holding a null value both mean no timestamp. The flag, not
        // a 0 value, marks absence, so an epoch-zero timestamp stays distinct.
        hasLatencyTimestamp = ((latencyTimestamp != null) && !latencyTimestamp.isNull());
        if (hasLatencyTimestamp) {
            this.latencyTimestamp = latencyTimestamp.getTimeInMillis();
        }
        else {
            this.latencyTimestamp = 0;
        }
        
        this.forceCommit = forceCommit;
        // A null log position is stored as a null field, so getLogPosition later returns null.
        if (null == logPosition)
            putNull(LOGPOSITION_POSITION);
        else
            putBinary(LOGPOSITION_POSITION, logPosition);
    }
    
    public boolean getForceCommit() {
        return forceCommit;
    }

    @Override
    public long getMemoryEstimate() {
        if (memoryEstimate == -1) {
            int computedSize = (int) super.getMemoryEstimate() + actualDataFixedEstimate;
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return (memoryEstimate);
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder(super.toString());
        buffer.append(" latencyTimestamp {");
        // When no timestamp is present, the braces are printed empty.
        if (hasLatencyTimestamp) {
            buffer.append(new Timestamp(latencyTimestamp).toString());
        }
        buffer.append("}");
        buffer.append(" forceCommit {").append(forceCommit).append("}");

        byte[] logPosition = getLogPosition();
        if (logPosition != null) {
            buffer.append(" log position: ").append(Utils.bytesToHexString(logPosition));
        }
        
        return (buffer.toString());
    }

    public Timestamp getLatencyTimestamp() {
        // Each call builds a new Timestamp, so a caller changing the result leaves this operation
        // unchanged.
        if (! hasLatencyTimestamp) {
            return null;
        }
        return new Timestamp(latencyTimestamp); 
    }
    
    /**
     * @return <code>byte[]</code>, can be <code>null</code>
     */
    public byte[] getLogPosition() {
        return takeByteArray(LOGPOSITION_POSITION);
    }
    
    /**
     * Always the same value as getLatencyTimestamp.
     */
    public Timestamp getAvailableTimestamp() {
    	return getLatencyTimestamp();
    }


}
