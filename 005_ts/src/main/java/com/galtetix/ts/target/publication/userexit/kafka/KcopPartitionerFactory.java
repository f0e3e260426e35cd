/*
 * Builds a KcopPartitioner from properties: each PARTITION_TOPIC_<name> entry becomes a per-name
 * partition count, and PARTITION_DEFAULT is an optional fallback count. Which implementation is
 * returned depends only on whether each of those two is present. All values are validated as
 * positive integers first, so bad configuration fails here rather than while partitioning.
 */
package com.galtetix.ts.target.publication.userexit.kafka;

import com.galtetix.ts.target.publication.userexit.UserExitException;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.avro.generic.GenericRecord;

public class KcopPartitionerFactory
{
  static public KcopPartitioner createKcopPartitioner(Properties props) throws UserExitException
  {
    KcopPartitioner ret = null;
    Map<String, PartitionerInformation> topicPartitionMap = processProperties(props);
    Integer partitionDefault = getPositiveInteger(props, KcopPartitioner.PARTITION_DEFAULT);

    // Without a default, an empty map yields a pass-through that returns the caller's partition
    // unchanged, and a non-empty map lets unlisted topics pass through as well.
    if (partitionDefault == null)
    {
      if (topicPartitionMap.isEmpty())
      {
        ret = new KcopPartitioner()
            {
              @Override
              public Integer partition(String kafkaTopicName, Integer partition,
                GenericRecord kafkaAvroKeyGenericRecord)
              {
                return partition;
              }
              @Override
              public Integer partition(String kafkaTopicName, Integer partition)
              {
                return partition;
              }
            };
      }
      else
      {
        ret = new KcopPartitionerNoDefault(topicPartitionMap);
      }
    }
    else
    {
      // With a default, every topic is partitioned: listed names use their own count and all
      // others use the default.
      if (topicPartitionMap.isEmpty())
      {
        ret = new KcopPartitionerWithDefault(partitionDefault);
      }
      else
      {
        ret = new KcopPartitionerWithDefault(topicPartitionMap, partitionDefault);
      }
    }

    return ret;
  }

  private static Map<String, PartitionerInformation> processProperties(Properties props) throws UserExitException
  {
    Map<String, PartitionerInformation> ret = new HashMap<>();

    Set<String> stringPropertyNames = props.stringPropertyNames();

    for (String key : stringPropertyNames)
    {
      if (key.startsWith(KcopPartitioner.PARTITION_TOPIC))
      {
        // The map key is the text after the prefix, so PARTITION_TOPIC_orders=6 stores 6 under
        // "orders"; a bare prefix is rejected.
        String tableName = key.substring(KcopPartitioner.PARTITION_TOPIC.length());
        if (tableName.isEmpty())
        {
          throw new UserExitException("The " + KcopPartitioner.PARTITION_TOPIC + " prefix must be " +
            "followed by a table name.");
        }

        Integer numberOfPartitions = getPositiveInteger(props, key);
        if (numberOfPartitions != null)
        {
          ret.put(tableName, new PartitionerInformation(numberOfPartitions));
        }
      }
    }

    return ret;
  }

  private static Integer getPositiveInteger(Properties props, String key) throws UserExitException
  {
    Integer ret = null;
    String value = props.getProperty(key);
    if (value != null)
    {
      try
      {
        ret = Integer.parseInt(value);
      }
      catch (NumberFormatException e)
      {
        throw new UserExitException("An incorrect value" + (value.isEmpty() ? "" : (" " + value)) + " of the " +
          key + " property specified. Must be a positive integer.", e);
      }
      // Parsed values of zero or below are also rejected, so "0" and "-2" throw while "4" returns
      // 4; an absent key returns null.
      if (ret <= 0)
      {
        throw new UserExitException("An icorrect value" + (value.isEmpty() ? "" : (" " + value)) + " of the " + key +
          " property specified. Must be a positive integer.");
      }
    }

    return ret;
  }
}
