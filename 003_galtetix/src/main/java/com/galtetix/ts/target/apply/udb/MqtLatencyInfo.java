/*
 * Immutable pair of values that MqtLatencyTableMaintenance writes into a single latency-table row.
 */
package com.galtetix.ts.target.apply.udb;

public class MqtLatencyInfo {
    
    /**
     * Both fields are bound as longs: the commit point first, the delay offset second, in both the
     * insert and the update statement.
     */
    private final long commitPoint;
    private final long delayOffset;

    public MqtLatencyInfo(long commitPoint, long delayOffset) {
        this.commitPoint = commitPoint;
        this.delayOffset = delayOffset;
    }

    public long getCommitPoint() {
        return commitPoint;
    }

    public long getDelayOffset() {
        return delayOffset;
    }

}
