/*
 * Bundles a caller-defined context value with the partitioner and the topic remapper, and forwards
 * partition and remap calls to them.
 */
package com.galtetix.ts.target.publication.userexit.kafka;

import org.apache.avro.generic.GenericRecord;

public class ThreadSpecificContext<T>
{
  private final T kcopSpecifixContext;
  private final KcopPartitioner kcopPartitioner;
  private final TopicRemapper topicRemapper;

  public ThreadSpecificContext(T kcopSpecifixContext, KcopPartitioner kcopPartitioner, TopicRemapper topicRemapper)
  {
    this.kcopSpecifixContext = kcopSpecifixContext;
    this.kcopPartitioner = kcopPartitioner;
    this.topicRemapper = topicRemapper;
  }

  public T getKcopSpecifixContext()
  {
    return kcopSpecifixContext;
  }

  public Integer partition(String kafkaTopicName, Integer partition, GenericRecord kafkaAvroKeyGenericRecord)
  {
    // A null partition yields null and the partitioner is not called. Otherwise, a non-null key
    // picks the keyed variant and a null key picks the keyless variant, and that variant's result
    // is returned unchanged.
    Integer ret = null;

    if (partition != null)
    {
      if (kafkaAvroKeyGenericRecord != null)
      {
        ret = kcopPartitioner.partition(kafkaTopicName, partition, kafkaAvroKeyGenericRecord);
      }
      else
      {
        ret = kcopPartitioner.partition(kafkaTopicName, partition);
      }
    }

    return ret;
  }

  public String remap(String kafkaTopicName)
  {
    return topicRemapper.remap(kafkaTopicName);
  }
}
