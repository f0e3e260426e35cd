/*
 * Overrides loadData to read the subscription status reply into single fields instead of samples,
 * so the inherited records stay empty and no record-added notices are sent. All values of the
 * first subscription are read into locals first and then assigned together in one synchronized
 * block, so a getter, which holds the same monitor, never sees a mix of old and new values.
 * Subscriptions after the first are left unread.
 */
package com.galtetix.ea.api;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The status summary of a subscription on one side. Its reply is the agent's subscription status
 * message: the status and its texts as for every StatisticData, an int count of subscriptions and
 * for each, in order: its side ("0" source, "1" target), its name, a byte state, a byte status,
 * the long scheduled end time, the scheduled end log position, ints for the recent errors, the
 * latency and the latency warning and problem thresholds, a byte 1 when table statistics are
 * collected and a byte 1 when historical statistics are. The first subscription is the one asked
 * for; without one the values stay as they were.
 */
public class SummaryStatisticData extends StatisticData {

    private boolean source;
    private int state;
    private int status;
    private long scheduledEndTimestamp;
    private String scheduledEndPosition;
    private int recentErrors;
    private int latencyValue;
    private int latencyWarningThreshold;
    private int latencyProblemThreshold;
    private boolean tableStatisticsEnabled;

    /**
     * Uses the inherited readStatus and readCount, so a body that ends after the status texts
     * counts as zero subscriptions: the fields keep their values and completion is still fired.
     */
    public void loadData(byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        String error = readStatus(in);
        if (error != null) {
            fireRecordError(error);
            return;
        }
        if (readCount(in) > 0) {
            // Only the text "0" sets source; "1" or any other text makes it false.
            boolean source = "0".equals(readString(in)); //$NON-NLS-1$
            readString(in); // subscription name
            // readByte is signed, so a state byte above 127 arrives as a negative int; the same
            // holds for status.
            int state = in.readByte();
            int status = in.readByte();
            long scheduledEndTimestamp = in.readLong();
            String scheduledEndPosition = readString(in);
            int recentErrors = in.readInt();
            int latencyValue = in.readInt();
            int latencyWarningThreshold = in.readInt();
            int latencyProblemThreshold = in.readInt();
            // Only a byte of exactly 1 counts as enabled; any other value is false.
            boolean tableStatisticsEnabled = in.readByte() == 1;
            // Read although unused, so a body missing this byte raises EOFException and the load
            // fails before any field changes.
            in.readByte(); // historical statistics collected
            synchronized (this) {
                this.source = source;
                this.state = state;
                this.status = status;
                this.scheduledEndTimestamp = scheduledEndTimestamp;
                this.scheduledEndPosition = scheduledEndPosition;
                this.recentErrors = recentErrors;
                this.latencyValue = latencyValue;
                this.latencyWarningThreshold = latencyWarningThreshold;
                this.latencyProblemThreshold = latencyProblemThreshold;
                this.tableStatisticsEnabled = tableStatisticsEnabled;
            }
        }
        fireLoadDataComplete();
    }

    public synchronized boolean isSource() {
        return source;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized int getStatus() {
        return status;
    }

    public synchronized long getScheduledEndTimestamp() {
        return scheduledEndTimestamp;
    }

    public synchronized String getScheduledEndPosition() {
        return scheduledEndPosition;
    }

    public synchronized int getRecentErrors() {
        return recentErrors;
    }

    public synchronized int getLatencyValue() {
        return latencyValue;
    }

    public synchronized int getLatencyWarningThreshold() {
        return latencyWarningThreshold;
    }

    public synchronized int getLatencyProblemThreshold() {
        return latencyProblemThreshold;
    }

    public synchronized boolean isTableStatisticsEnabled() {
        return tableStatisticsEnabled;
    }
}
