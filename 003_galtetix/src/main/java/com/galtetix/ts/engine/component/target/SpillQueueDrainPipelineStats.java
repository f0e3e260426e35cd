/*
 * Holds six cumulative counters for a spill-queue drain pipeline: insert, update and delete
 * operations applied, spilled IUD messages, spilled IUD messages applied, and all spilled
 * messages. Each starts at zero. Reads are public, while writes go through protected setters, so
 * only subclasses or classes in this package can change them.
 */
package com.galtetix.ts.engine.component.target;

public class SpillQueueDrainPipelineStats {

    //=================================================================
    // Cumulative counters
    private long numOfInsertOperationAppliedCumulative = 0;
    private long numOfUpdateOperationAppliedCumulative = 0;
    private long numOfDeleteOperationAppliedCumulative = 0;
    private long numOfSpilledIUDMessagesCumulative = 0;
    private long numOfSpilledIUDMessagesAppliedCumulative= 0;
    private long numOfSpilledMessagesCumulative = 0;

    //=================================================================
    // Getters and setters

    public long getNumOfInsertOperationAppliedCumulative() {
        return numOfInsertOperationAppliedCumulative;
    }
    /**
     * Setters replace the value rather than add to it, so the caller passes the new running total:
     * 40 applied inserts plus 5 more is set as 45.
     */
    protected void setNumOfInsertOperationAppliedCumulative(long numOfInsertOperationAppliedCumulative) {
        this.numOfInsertOperationAppliedCumulative = numOfInsertOperationAppliedCumulative;
    }

    public long getNumOfUpdateOperationAppliedCumulative() {
        return numOfUpdateOperationAppliedCumulative;
    }
    protected void setNumOfUpdateOperationAppliedCumulative(long numOfUpdateOperationAppliedCumulative) {
        this.numOfUpdateOperationAppliedCumulative = numOfUpdateOperationAppliedCumulative;
    }

    public long getNumOfDeleteOperationAppliedCumulative() {
        return numOfDeleteOperationAppliedCumulative;
    }
    protected void setNumOfDeleteOperationAppliedCumulative(long numOfDeleteOperationAppliedCumulative) {
        this.numOfDeleteOperationAppliedCumulative = numOfDeleteOperationAppliedCumulative;
    }

    public long getNumOfSpilledIUDMessagesCumulative() {
        return numOfSpilledIUDMessagesCumulative;
    }
    protected void setNumOfSpilledIUDMessagesCumulative(long numOfSpilledIUDMessagesCumulative) {
        this.numOfSpilledIUDMessagesCumulative = numOfSpilledIUDMessagesCumulative;
    }

    public long getNumOfSpilledIUDMessagesAppliedCumulative() {
        return numOfSpilledIUDMessagesAppliedCumulative;
    }
    protected void setNumOfSpilledIUDMessagesAppliedCumulative(long numOfSpilledIUDMessagesAppliedCumulative) {
        this.numOfSpilledIUDMessagesAppliedCumulative = numOfSpilledIUDMessagesAppliedCumulative;
    }

    public long getNumOfSpilledMessagesCumulative() {
        return numOfSpilledMessagesCumulative;
    }
    /**
     * Set independently of the IUD counters, since none of these values is derived from another.
     */
    protected void setNumOfSpilledMessagesCumulative(long numOfSpilledMessagesCumulative) {
        this.numOfSpilledMessagesCumulative = numOfSpilledMessagesCumulative;
    }
}
