/*
 * Read-only contract for one subscription's summary snapshot, covering replication state,
 * scheduled end, error count, latency with its thresholds, and statistics-running flags.
 * SubscriptionSummaryCollector implements it with values fixed at construction.
 */
package com.galtetix.ts.monitoragent.statistics.collectors;

import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.statistics.messaging.Origin;

public interface SubscriptionSummaryCollectorInterface
{
	public String getSubscriptionName();
	public Origin getOrigin();
	public ReplicationState getState();
	public ReplicationStatus getStatus();
	public long getScheduledEndTimestamp();
	public String getScheduledEndLogPosition();
	public int getNumberOfRecentError();
	public int getLatencyValue();
	public int getLatencyWarningThreshold();
	public int getLatencyProblemThreshold();
	public byte getTableStatisticsRunning();
	/**
	 * In SubscriptionSummaryCollector the historical flag is a byte holding 1 or 0 rather than a
	 * boolean.
	 */
	public byte getHistoricalStatisticsRunning();
}
