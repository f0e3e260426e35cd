/*
 * Partitions every topic and ignores the partition passed in. A topic uses its configured count
 * when it has one and the default count otherwise. Keyed records go by the key record's hash code,
 * keyless records go round-robin on a per-topic counter.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka;

import java.util.HashMap;
import java.util.Map;

import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.common.utils.Utils;

public class KcopPartitionerWithDefault implements KcopPartitioner {

	private final Map<String, PartitionerInformation> topicPartitionMap;
	private final int defaultNumberOfPartitions;

	public KcopPartitionerWithDefault(Map<String, PartitionerInformation> topicPartitionMap,
			int defaultNumberOfPartitions) {
		this.topicPartitionMap = topicPartitionMap;
		this.defaultNumberOfPartitions = defaultNumberOfPartitions;
	}

	public KcopPartitionerWithDefault(int defaultNumberOfPartitions) {
		this.defaultNumberOfPartitions = defaultNumberOfPartitions;
		this.topicPartitionMap = new HashMap<String, PartitionerInformation>();
	}

	@Override
	public Integer partition(String kafkaTopicName, Integer partition,
			GenericRecord kafkaAvroKeyGenericRecord) {
		final PartitionerInformation partitionerInformation = topicPartitionMap.get(kafkaTopicName);
		int  numberOfPartitions = defaultNumberOfPartitions;
		if (partitionerInformation != null) {
			numberOfPartitions = partitionerInformation.getNumberOfPartitions();
		}
		// Unknown topics use the default count here without being added to the map; only the
		// keyless path stores them.
		return Utils.toPositive(kafkaAvroKeyGenericRecord.hashCode()) % numberOfPartitions;	
	}

	@Override
	public Integer partition(String kafkaTopicName, Integer partition) {
		PartitionerInformation partitionerInformation = topicPartitionMap.get(kafkaTopicName);
		// An unknown topic gets its own PartitionerInformation on first use, and it is kept so its
		// counter advances across calls. With 3 partitions, counters 0, 1, 2, 3, 4 map to
		// partitions 0, 1, 2, 0, 1.
		if (partitionerInformation == null) {
			partitionerInformation = new PartitionerInformation(defaultNumberOfPartitions);
			topicPartitionMap.put(kafkaTopicName, partitionerInformation);
		} 
		int  numberOfPartitions = partitionerInformation.getNumberOfPartitions();
		int counter = partitionerInformation.getAndIncrement();
		return Utils.toPositive(counter) % numberOfPartitions;	
	}

}
