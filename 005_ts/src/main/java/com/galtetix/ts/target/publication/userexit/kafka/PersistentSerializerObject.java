/*
 * Immutable pairing of the key and value Kafka serializers so both travel together as one value;
 * the getters return the same instances given to the constructor.
 */
package com.galtetix.ts.target.publication.userexit.kafka;

import org.apache.kafka.common.serialization.Serializer;

public class PersistentSerializerObject
{
  private final Serializer<Object> keySerializer;
  private final Serializer<Object> valueSerializer;

  public PersistentSerializerObject(Serializer<Object> keySerializer, Serializer<Object> valueSerializer)
  {
    this.keySerializer = keySerializer;
    this.valueSerializer = valueSerializer;
  }

  public Serializer<Object> getKeySerializer()
  {
    return keySerializer;
  }

  public Serializer<Object> getValueSerializer()
  {
    return valueSerializer;
  }
}
