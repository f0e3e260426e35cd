/*
 * Partitions only the topics named in the configured map; any other topic keeps the partition
 * passed in.
 */
package com.galtetix.ts.target.publication.userexit.kafka;

import java.util.Map;

import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.common.utils.Utils;

public class KcopPartitionerNoDefault implements KcopPartitioner
{
  private final Map<String, PartitionerInformation> topicPartitionMap;

  public KcopPartitionerNoDefault(Map<String, PartitionerInformation> topicPartitionMap)
  {
    this.topicPartitionMap = topicPartitionMap;
  }

  @Override
  public Integer partition(String kafkaTopicName, Integer partition, GenericRecord kafkaAvroKeyGenericRecord)
  {
    PartitionerInformation partitionerInformation = topicPartitionMap.get(kafkaTopicName);
    if (partitionerInformation == null)
    {
      return partition;
    }
    int numberOfPartitions = partitionerInformation.getNumberOfPartitions();
    // The same key hash always lands in the same partition: toPositive clears the sign bit, so a
    // hash of 7 with 3 partitions gives 1.
    return Utils.toPositive(kafkaAvroKeyGenericRecord.hashCode()) % numberOfPartitions;
  }

  @Override
  public Integer partition(String kafkaTopicName, Integer partition)
  {
    PartitionerInformation partitionerInformation = topicPartitionMap.get(kafkaTopicName);
    if (partitionerInformation == null)
    {
      return partition;
    }
    int numberOfPartitions = partitionerInformation.getNumberOfPartitions();
    // Without a key, the per-topic counter cycles round-robin; it starts at a random value and may
    // wrap negative, which toPositive absorbs.
    int counter = partitionerInformation.getAndIncrement();
    return Utils.toPositive(counter) % numberOfPartitions;
  }
}
