/*
 * Contract for renaming a Kafka topic name, plus the property names TopicRemapperFactory reads to
 * choose the renaming rule.
 */
package com.galtetix.ts.target.publication.userexit.kafka;

public interface TopicRemapper
{
  public static final String MAP_SUFFIX = "MAP_SUFFIX";
  public static final String MAP_DEFAULT = "MAP_DEFAULT";
  public static final String MAP_ALL = "MAP_ALL";
  public static final String MAP_TABLE = "MAP_TABLE_";

  String remap(String kafkaTopicName);
}
