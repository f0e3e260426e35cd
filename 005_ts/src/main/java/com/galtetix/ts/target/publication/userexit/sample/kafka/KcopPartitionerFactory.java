/*
 * Reads the PARTITION_DEFAULT and PARTITION_TOPIC_ properties and returns a partitioner that
 * matches them. processProperties collects a partition count per topic name. createKcopPartitioner
 * then picks a pass-through partitioner, KcopPartitionerNoDefault or KcopPartitionerWithDefault,
 * depending on whether a default count and any topic counts are present.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.UserExitException;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.avro.generic.GenericRecord;

/**
 * The aim of this factory is to process the KCOP properties and determine which partitions
 * to use based on the kafka topic and the key values.
 */
public class KcopPartitionerFactory {
	
	/**
	 * There are four cases. With neither setting, the partitioner returns the passed partition.
	 * With only topic counts it is KcopPartitionerNoDefault. With a default count, with or without
	 * topic counts, it is KcopPartitionerWithDefault.
	 */
	public static KcopPartitioner createKcopPartitioner(final Properties props) throws UserExitException {
		KcopPartitioner ret = null;
		final Map<String, PartitionerInformation> topicPartitionMap = processProperties(props);
		final Integer partitionDefault = KcopUtils.getPositiveInteger(props, KcopPartitioner.PARTITION_DEFAULT);
		if (partitionDefault == null) {
			if (topicPartitionMap.isEmpty()) {
				//No partitioning configured, the passed partition is kept
				ret = new KcopPartitioner() {
					
					@Override
					public Integer partition(String kafkaTopicName, Integer partition,
							GenericRecord kafkaAvroKeyGenericRecord) {
						return partition;
					}
					
					@Override
					public Integer partition(String kafkaTopicName, Integer partition) {
						return partition;
					}
				};
				
			} else {
				//Topics without an entry keep the passed partition
				ret = new KcopPartitionerNoDefault(topicPartitionMap);
			}
		} else {
			if (topicPartitionMap.isEmpty()) {
				ret = new KcopPartitionerWithDefault(partitionDefault);
			} else {
				ret = new KcopPartitionerWithDefault(topicPartitionMap, partitionDefault);				
			}
		}
		return ret;
	}

	/**
	 * For example, PARTITION_TOPIC_orders=4 maps "orders" to four partitions. The map is later
	 * looked up by the topic name given to partition, so the suffix must match it exactly. A key
	 * equal to the bare prefix throws, and entries for which getPositiveInteger returns null are
	 * dropped.
	 */
	private static Map<String, PartitionerInformation> processProperties(final Properties props) throws UserExitException {
		final Map<String, PartitionerInformation> ret = new HashMap<String, PartitionerInformation>();
		final Set<String> stringPropertyNames = props.stringPropertyNames();
		for (String key: stringPropertyNames) {
			if (key.startsWith(KcopPartitioner.PARTITION_TOPIC)) {
				final String tableName = key.substring(KcopPartitioner.PARTITION_TOPIC.length());
				if (tableName.isEmpty()) {
					throw new UserExitException("The " + KcopPartitioner.PARTITION_TOPIC + " prefix must be followed by a table name.");
				}
				final Integer numberOfPartitions = KcopUtils.getPositiveInteger(props, key);
				if (numberOfPartitions != null) {
					ret.put(tableName, new PartitionerInformation(numberOfPartitions));
				}
			}
		}
		return ret;
	}

}
