/*
 * Holds an immutable summary of one subscription and returns its values through the
 * `SubscriptionSummaryCollectorInterface` getters. Only the name, origin, state and status come
 * from the caller. The constructor fixes every other field to zero or an empty string, so those
 * getters always return the same constants.
 */
package com.galtetix.ts.monitoragent.statistics.collectors.netezzadr;

import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.statistics.collectors.SubscriptionSummaryCollectorInterface;
import com.galtetix.ts.monitoragent.statistics.messaging.Origin;

public class SubscriptionSummaryCollectorForNetezzaDR implements SubscriptionSummaryCollectorInterface {

    /**
     * All fields are final and assigned once in the constructor, so an instance does not change
     * after it is built.
     */
    public final String subscriptionName;
    public final Origin origin;
    public final ReplicationState state;
    public final ReplicationStatus status;
    public final long scheduledEndTimestamp;    // not implemented
    public final String scheduledEndLogPosition; // not implemented
    public final int numberOfRecentError;   // not implemented
    /**
     * Always 0 in this class, unlike a value read from replication data.
     */
    public final int latencyValue;
    public final int latencyWarningThreshold;   // not implemented
    public final int latencyProblemThreshold;   // not implemented
    public final byte tableStatisticsRunning;   // not implemented
    public final byte historicalStatisticsRunning;  // not implemented

    /**
     * The four arguments are stored as given, without null checks, and are returned unchanged by
     * their getters.
     */
    public SubscriptionSummaryCollectorForNetezzaDR(String subName,
                                                    Origin origin,
                                                    ReplicationState state,
                                                    ReplicationStatus status)
    {
        this.subscriptionName = subName;
        this.origin = origin;
        this.state = state;
        this.status = status;
        this.scheduledEndTimestamp = 0;
        // An empty string is stored rather than null, so callers of `getScheduledEndLogPosition`
        // get a non-null value.
        this.scheduledEndLogPosition = "";
        this.numberOfRecentError = 0;
        this.latencyValue = 0;
        this.latencyWarningThreshold = 0;
        this.latencyProblemThreshold = 0;
        // Both running flags are 0 for every instance.
        this.tableStatisticsRunning = 0;
        this.historicalStatisticsRunning = 0;
    }

    @Override
    public String getSubscriptionName() {
        return this.subscriptionName;
    }

    @Override
    public Origin getOrigin() {
        return this.origin;
    }

    @Override
    public ReplicationState getState() {
        return this.state;
    }

    @Override
    public ReplicationStatus getStatus() {
        return this.status;
    }

    @Override
    public long getScheduledEndTimestamp() {
        return this.scheduledEndTimestamp;
    }

    @Override
    public String getScheduledEndLogPosition() {
        return this.scheduledEndLogPosition;
    }

    @Override
    public int getNumberOfRecentError() {
        return this.numberOfRecentError;
    }

    /**
     * Returns the constant 0 set in the constructor.
     */
    @Override
    public int getLatencyValue() {
        return this.latencyValue;
    }

    @Override
    public int getLatencyWarningThreshold() {
        return this.latencyWarningThreshold;
    }

    @Override
    public int getLatencyProblemThreshold() {
        return this.latencyProblemThreshold;
    }

    @Override
    public byte getTableStatisticsRunning() {
        return this.tableStatisticsRunning;
    }

    @Override
    public byte getHistoricalStatisticsRunning() {
        return this.historicalStatisticsRunning;
    }
}
