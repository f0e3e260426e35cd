/*
 * Read-only figures: committed inserts and deletes, bytes sent to Kafka, and the last apply
 * timestamp.
 */
package com.galtetix.ts.target.apply.kafka;

public interface KafkaTargetWriterStatsProvider {
	
	public long getNumberOfCommittedInserts();
	
	public long getNumberOfCommittedDeletes();
	
	public long getNumberOfBytesSentToKafka();
	
	public long getLastApplyTimestamp();

}
