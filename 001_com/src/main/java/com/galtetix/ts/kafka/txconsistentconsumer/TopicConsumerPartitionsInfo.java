package com.galtetix.ts.kafka.txconsistentconsumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.kafka.common.PartitionInfo;
import org.apache.kafka.common.TopicPartition;

/**
 * Mutable holder for a consumer's view of one topic's partitions. Every field stays null until its
 * setter is called.
 */
public class TopicConsumerPartitionsInfo {
	
	private List<PartitionInfo> partitionsInfo;							// All topic partitions. Any of these partitions may *not* be assigned to a consumer. 
	/**
	 * Offset range for each partition, keyed by partition id.
	 */
	private Map<Integer, Range<Long>> partitionOffsetsRange;
	private HashMap<Integer, TopicPartition> topicPartitions;			// All topic partitions. Any of these partitions may *not* be assigned to a consumer.
	private HashMap<Integer, TopicPartition> topicAssignedPartitions;	// Partitions assigned to consumer.

	public TopicConsumerPartitionsInfo() {
	}

	public List<PartitionInfo> getPartitionsInfo() {
		return partitionsInfo;
	}

	public void setPartitionsInfo(List<PartitionInfo> partitionsInfo) {
		this.partitionsInfo = partitionsInfo;
	}

	public Map<Integer, Range<Long>> getPartitionOffsetsRange() {
		return partitionOffsetsRange;
	}

	public void setPartitionOffsetsRange(Map<Integer, Range<Long>> partitionOffsetsRange) {
		this.partitionOffsetsRange = partitionOffsetsRange;
	}

	public HashMap<Integer, TopicPartition> getTopicPartitions() {
		return topicPartitions;
	}

	/**
	 * Setters keep the given collections by reference, so the caller's later changes show through
	 * the getters.
	 */
	public void setTopicPartitions(HashMap<Integer, TopicPartition> topicPartitions) {
		this.topicPartitions = topicPartitions;
	}

	public HashMap<Integer, TopicPartition> getTopicAssignedPartitions() {
		return topicAssignedPartitions;
	}

	public void setTopicAssignedPartitions(HashMap<Integer, TopicPartition> topicAssignedPartitions) {
		this.topicAssignedPartitions = topicAssignedPartitions;
	}
}
