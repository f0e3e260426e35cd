package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.UserExitException;

import org.apache.kafka.common.serialization.Serializer;

/**
 * Creates serializer objects of a specified serializer class.
 *
 */
public class SerializerFactory
{
    private final String serializerClass;

    /**
     * Creates serializer objects of a specified class.
     *
     * @param serializerClass specifies the type of the created serializer objects
     */
    public SerializerFactory(String serializerClass)
    {
        this.serializerClass = serializerClass;
    }

    /**
     * Creates a new serializer object.
     *
     * @return a new serializer object
     * @throws UserExitException thrown if the serializer class cannot be loaded
     */
    public Serializer<Object> createSerializer() throws UserExitException
    {
        try
        {
            @SuppressWarnings("unchecked")
            Serializer<Object> ret = (Serializer<Object>) Class.forName(serializerClass).newInstance();
            return ret;
        }
        catch (ClassNotFoundException | IllegalAccessException | InstantiationException e)
        {
            throw new UserExitException("Failed to load the serializer class.", e);
        }
    }
}
