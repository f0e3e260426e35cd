/*
 * Partitions every topic: listed topics use their configured partition count and all others use
 * the default, so the caller's partition argument is never used.
 */
package com.galtetix.ts.target.publication.userexit.kafka;

import java.util.HashMap;
import java.util.Map;

import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.common.utils.Utils;

public class KcopPartitionerWithDefault  implements KcopPartitioner
{
  private final Map<String, PartitionerInformation> topicPartitionMap;
  private final int defaultNumberOfPartitions ;


  public KcopPartitionerWithDefault(Map<String, PartitionerInformation> topicPartitionMap,
    int defaultNumberOfPartitions)
  {
    this.topicPartitionMap = topicPartitionMap;
    this.defaultNumberOfPartitions = defaultNumberOfPartitions;
  }

  public KcopPartitionerWithDefault(int defaultNumberOfPartitions)
  {
    this.defaultNumberOfPartitions = defaultNumberOfPartitions;
    // A fresh mutable map is needed here because the keyless partition method adds entries to it.
    this.topicPartitionMap = new HashMap<String, PartitionerInformation>();
  }

  @Override
  public Integer partition(String kafkaTopicName, Integer partition, GenericRecord kafkaAvroKeyGenericRecord)
  {
    PartitionerInformation partitionerInformation = topicPartitionMap.get(kafkaTopicName);
    // Keyed lookups for unlisted topics use the default count directly and add nothing to the map;
    // for example, a default of 4 and a hash of 10 give partition 2.
    int numberOfPartitions = defaultNumberOfPartitions;
    if (partitionerInformation != null)
    {
      numberOfPartitions = partitionerInformation.getNumberOfPartitions();
    }
    return Utils.toPositive(kafkaAvroKeyGenericRecord.hashCode()) % numberOfPartitions;
  }

  @Override
  public Integer partition(String kafkaTopicName, Integer partition)
  {
    PartitionerInformation partitionerInformation = topicPartitionMap.get(kafkaTopicName);
    // An unlisted topic gets its own counter on first use, and storing it lets later keyless
    // records continue the same round-robin sequence instead of starting again at a new random
    // value.
    if (partitionerInformation == null)
    {
      partitionerInformation = new PartitionerInformation(defaultNumberOfPartitions);
      topicPartitionMap.put(kafkaTopicName, partitionerInformation);
    }
    int numberOfPartitions = partitionerInformation.getNumberOfPartitions();
    int counter = partitionerInformation.getAndIncrement();
    return Utils.toPositive(counter) % numberOfPartitions;
  }
}
