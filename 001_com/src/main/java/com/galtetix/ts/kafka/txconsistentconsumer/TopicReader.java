/*
 * Wraps one Kafka Consumer bound to a single topic partition. Callers call assignPartition first,
 * may then seek within the offset range taken at that moment, call read repeatedly and finally
 * close. assignPartition stores the topic's partition list, the assigned partition and its
 * beginning-to-end offset range in a TopicConsumerPartitionsInfo held by the reader. seek and
 * getAssignedPartitionOffsetsRange depend on it. That snapshot is not refreshed until the next
 * assignment, so seek rejects offsets written after it was taken.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import com.galtetix.ts.properties.TsProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.PartitionInfo;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.apache.kafka.common.serialization.Deserializer;

/**
 * Reads one partition of one topic with its own Kafka consumer. The partition is assigned
 * directly, without group rebalancing, and its offset range is taken at assignment.
 */
public class TopicReader<K, V> {

	public static final String DEFAULT_KEY_DESERIALIZER_CLASS_NAME = ByteArrayDeserializer.class.getName();
	public static final String DEFAULT_VALUE_DESERIALIZER_CLASS_NAME = ByteArrayDeserializer.class.getName();

	/**
	 * Keys under which configured deserializer instances travel with the consumer properties. The
	 * instances replace the deserializer classes named in the properties.
	 */
	static final String KEY_DESERIALIZER_INSTANCE_PROPERTY = "com.ibm.kafkaavrokeydeserializer";
	static final String VALUE_DESERIALIZER_INSTANCE_PROPERTY = "com.ibm.kafkaavrovaluedeserializer";

	private final Consumer<K, V> consumer;
	/**
	 * Replaced in full by every assignPartition call and read by getAssignedPartitionOffsetsRange.
	 */
	private final TopicConsumerPartitionsInfo partitionsInfo = new TopicConsumerPartitionsInfo();
	/**
	 * Null until assignPartition runs; seek and the range getter test it first.
	 */
	private TopicPartition assignedPartition;

	public TopicReader(Properties consumerProperties) {
		this(createConsumer(consumerProperties));
	}

	/**
	 * Package-private constructor that accepts any Consumer implementation; the public one builds
	 * a KafkaConsumer from properties.
	 */
	TopicReader(Consumer<K, V> consumer) {
		this.consumer = consumer;
	}

	@SuppressWarnings("unchecked")
	private static <K, V> Consumer<K, V> createConsumer(Properties consumerProperties) {
		// Copying leaves the caller's Properties unchanged when the instance entries are removed;
		// defaults chained into the caller's Properties are not copied.
		Properties kafkaProperties = new Properties();
		kafkaProperties.putAll(consumerProperties);
		// The instances are removed so that they are not passed on to the consumer as
		// configuration.
		Deserializer<K> keyDeserializer = (Deserializer<K>) kafkaProperties.remove(KEY_DESERIALIZER_INSTANCE_PROPERTY);
		Deserializer<V> valueDeserializer = (Deserializer<V>) kafkaProperties.remove(VALUE_DESERIALIZER_INSTANCE_PROPERTY);
		// Both instances must be present; if only one is set, it is dropped and both deserializers
		// come from the class names in the properties.
		if (keyDeserializer != null && valueDeserializer != null) {
			return new KafkaConsumer<K, V>(kafkaProperties, keyDeserializer, valueDeserializer);
		}
		return new KafkaConsumer<K, V>(kafkaProperties);
	}

	/**
	 * Assigns the partition to this reader, replacing any earlier assignment, and takes its
	 * current offset range: from the first available offset to the offset the next record will
	 * get.
	 */
	public void assignPartition(String topicName, int partitionId) {
		TopicPartition topicPartition = new TopicPartition(topicName, partitionId);
		consumer.assign(Collections.singletonList(topicPartition));
		assignedPartition = topicPartition;

		// A null list leaves topicPartitions empty, while the assigned partition is still recorded
		// below.
		List<PartitionInfo> topicPartitionsInfo = consumer.partitionsFor(topicName);
		HashMap<Integer, TopicPartition> topicPartitions = new HashMap<Integer, TopicPartition>();
		if (topicPartitionsInfo != null) {
			for (PartitionInfo partitionInfo : topicPartitionsInfo) {
				topicPartitions.put(partitionInfo.partition(), new TopicPartition(topicName, partitionInfo.partition()));
			}
		}
		// Holds only the one assigned partition, so offsets are fetched for that partition alone.
		HashMap<Integer, TopicPartition> topicAssignedPartitions = new HashMap<Integer, TopicPartition>();
		topicAssignedPartitions.put(partitionId, topicPartition);

		List<TopicPartition> assigned = new ArrayList<TopicPartition>(topicAssignedPartitions.values());
		// Separate calls, so records written in between can raise the end. Beginning 100 and end
		// 103 give Range(100, 103): records 100 to 102 plus 103, the next one to be written.
		Map<TopicPartition, Long> beginningOffsets = consumer.beginningOffsets(assigned);
		Map<TopicPartition, Long> endOffsets = consumer.endOffsets(assigned);
		Map<Integer, Range<Long>> partitionOffsetsRange = new HashMap<Integer, Range<Long>>();
		partitionOffsetsRange.put(partitionId, new Range<Long>(beginningOffsets.get(topicPartition), endOffsets.get(topicPartition)));

		// Stored only after both offset lookups have returned.
		partitionsInfo.setPartitionsInfo(topicPartitionsInfo);
		partitionsInfo.setTopicPartitions(topicPartitions);
		partitionsInfo.setTopicAssignedPartitions(topicAssignedPartitions);
		partitionsInfo.setPartitionOffsetsRange(partitionOffsetsRange);
	}

	/**
	 * @return the offset range taken when the partition was assigned; the high end is the offset
	 *         of the next record to be written
	 */
	public Range<Long> getAssignedPartitionOffsetsRange() {
		if (assignedPartition == null) {
			return null;
		}
		// Looked up by partition id in the snapshot of the last assignPartition call.
		return partitionsInfo.getPartitionOffsetsRange().get(assignedPartition.partition());
	}

	/**
	 * Positions the reader on the given offset of the assigned partition. The offset must lie in
	 * the range taken at assignment; the end offset itself means reading only new records.
	 */
	public void seek(long offset) throws TopicConsumerException {
		if (assignedPartition == null) {
			throw new TopicConsumerException("No topic partition is assigned. Offset: " + offset);
		}
		Range<Long> offsetsRange = getAssignedPartitionOffsetsRange();
		// With range [100, 103], seek(103) waits for new records, while seek(99) and seek(104)
		// throw.
		if (!offsetsRange.contains(offset)) {
			throw new TopicConsumerException("Offset " + offset + " is not available in topic partition "
					+ assignedPartition + ". Available offsets: " + offsetsRange);
		}
		// Kafka's seek only sets the position used by the next poll; no records are fetched here.
		consumer.seek(assignedPartition, offset);
	}

	/**
	 * Waits up to the blocking call timeout, so a caller polling in a loop sees stop requests.
	 *
	 * @return the records read, empty when none arrived in time
	 */
	public ConsumerRecords<K, V> read() {
		// Returns records from the current position and advances it; the timeout is read from
		// TsProperties on every call.
		return consumer.poll(TsProperties.getBlockingCallTimeoutInMillis());
	}

	/**
	 * Closes the consumer of this reader and releases its resources.
	 */
	public void close() {
		// A closed Kafka consumer cannot be used again, so this reader is finished after this
		// call.
		consumer.close();
	}
}
