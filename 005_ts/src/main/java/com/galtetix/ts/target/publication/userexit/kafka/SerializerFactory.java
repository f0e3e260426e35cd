/*
 * Creates Kafka serializers by reflection from a configured class name. Each createSerializer call
 * loads the class and invokes its no-argument constructor, returning a new instance. Loading or
 * construction failures are rethrown as UserExitException with the original cause.
 */
package com.galtetix.ts.target.publication.userexit.kafka;

import com.galtetix.ts.target.publication.userexit.UserExitException;

import org.apache.kafka.common.serialization.Serializer;

public class SerializerFactory
{
  private final String serializerClass;

  public SerializerFactory(String serializerClass)
  {
    this.serializerClass = serializerClass;
  }

  @SuppressWarnings("unchecked")
  public Serializer<Object> createSerializer() throws UserExitException
  {
    try
    {
      return (Serializer<Object>)Class.forName(serializerClass).newInstance();
    }
    catch (ClassNotFoundException | IllegalAccessException | InstantiationException e)
    {
      throw new UserExitException("Failed to load the serializer class.", e);
    }
  }
}
