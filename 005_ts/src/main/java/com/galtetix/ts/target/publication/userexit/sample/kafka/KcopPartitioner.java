package com.galtetix.ts.target.publication.userexit.sample.kafka;

import org.apache.avro.generic.GenericRecord;

public interface KcopPartitioner {
	
	/**
	 * A property named "PARTITION_TOPIC_<topic>" sets the partition count for that topic, for
	 * example PARTITION_TOPIC_orders=6. PARTITION_DEFAULT sets the count for topics without one.
	 */
	public static final String PARTITION_TOPIC = "PARTITION_TOPIC_";
	public static final String PARTITION_DEFAULT = "PARTITION_DEFAULT";
	
	/**
	 * Partition the kafka record using the key and the number of partitions 
	 * known for the kafka topic specified.
	 * 
	 * @param kafkaTopicName the topic name
	 * @param partition the partition number passed to the KCOP from the target connector
	 * @param kafkaAvroKeyGenericRecord key for the record.  This is the key specified in the mapping
	 * 
	 * @return The partition number
	 */
	public Integer partition(String kafkaTopicName, Integer partition, GenericRecord kafkaAvroKeyGenericRecord);

	/**
	 * Partition the kafka record without a key, using the number of partitions 
	 * known for the kafka topic specified.
	 * 
	 * @param kafkaTopicName the topic name
	 * @param partition the partition number passed to the KCOP from the target connector
	 * 
	 * @return The partition number
	 */
	public Integer partition(String kafkaTopicName, Integer partition);

}
