/*
 * Partitions records only for topics with a configured count and returns the passed partition
 * unchanged for any other topic. Keyed records are spread by the key record's hash code. Keyless
 * records go round-robin through a counter kept in each topic's PartitionerInformation.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka;

import java.util.Map;

import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.common.utils.Utils;

public class KcopPartitionerNoDefault implements KcopPartitioner {
	
	private final Map<String, PartitionerInformation> topicPartitionMap;
	
	public KcopPartitionerNoDefault(Map<String, PartitionerInformation> topicPartitionMap) {
		this.topicPartitionMap = topicPartitionMap;
	}

	@Override
	public Integer partition(String kafkaTopicName, Integer partition,
			GenericRecord kafkaAvroKeyGenericRecord) {
		final PartitionerInformation partitionerInformation = topicPartitionMap.get(kafkaTopicName);
		if (partitionerInformation == null) {
			return partition;
		}
		int  numberOfPartitions = partitionerInformation.getNumberOfPartitions();
		// Utils.toPositive clears the sign bit before the modulo. A hash of -7 becomes 2147483641,
		// which lands on partition 1 of 4.
		return Utils.toPositive(kafkaAvroKeyGenericRecord.hashCode()) % numberOfPartitions;	
	}

	@Override
	public Integer partition(String kafkaTopicName, Integer partition) {
		final PartitionerInformation partitionerInformation = topicPartitionMap.get(kafkaTopicName);
		if (partitionerInformation == null) {
			return partition;
		}
		int  numberOfPartitions = partitionerInformation.getNumberOfPartitions();
		int counter = partitionerInformation.getAndIncrement();
		return Utils.toPositive(counter) % numberOfPartitions;	
	}

}
