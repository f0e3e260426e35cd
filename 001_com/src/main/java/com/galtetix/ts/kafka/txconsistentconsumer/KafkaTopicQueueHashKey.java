/*
 * Immutable key pairing a topic name with a partition id. Equality and hashing cover both values
 * and accept a null topic name, so the key can be used in hash-based maps.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

/**
 * Names the queue of one topic partition in the fan-in queue map. Two keys with the same topic
 * name and partition id are equal, so every read info for a partition finds the same queue.
 */
public class KafkaTopicQueueHashKey implements HashKey {

	private final int topicPartitionId;
	private final String topicName;

	public KafkaTopicQueueHashKey(int topicPartitionId, String topicName) {
		this.topicPartitionId = topicPartitionId;
		this.topicName = topicName;
	}

	public int getTopicPartitionId() {
		return topicPartitionId;
	}

	public String getTopicName() {
		return topicName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null name counts as 0. For a name hash h and partition 3 the result is 31 * (31 + h) +
		// 3, wrapping on int overflow.
		result = prime * result + ((topicName == null) ? 0 : topicName.hashCode());
		result = prime * result + topicPartitionId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass rather than instanceof means an instance of a subclass never equals a base key,
		// which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		KafkaTopicQueueHashKey other = (KafkaTopicQueueHashKey) obj;
		// Two null names count as equal; a null and a non-null name never do.
		if (topicName == null) {
			if (other.topicName != null)
				return false;
		} else if (!topicName.equals(other.topicName))
			return false;
		if (topicPartitionId != other.topicPartitionId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "KafkaTopicQueueHashKey [topicName=" + topicName + ", topicPartitionId=" + topicPartitionId + "]";
	}
}
