/*
 * Contract for picking a Kafka partition per topic, from an Avro key record or without one, and
 * the property names that configure it.
 */
package com.galtetix.ts.target.publication.userexit.kafka;

import org.apache.avro.generic.GenericRecord;

public interface KcopPartitioner
{
  public static final String PARTITION_TOPIC = "PARTITION_TOPIC_";
  public static final String PARTITION_DEFAULT = "PARTITION_DEFAULT";

  Integer partition(String kafkaTopicName, Integer partition, GenericRecord kafkaAvroKeyGenericRecord);

  Integer partition(String kafkaTopicName, Integer partition);
}
