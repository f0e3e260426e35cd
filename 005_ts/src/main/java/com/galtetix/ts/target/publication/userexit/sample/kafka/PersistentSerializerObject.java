/*
 * Bundles one key serializer and one value serializer, both fixed at construction; the audit KCOP
 * keeps one per thread and serializes keys and values through it.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka;

import org.apache.kafka.common.serialization.Serializer;

/**
 * Holds the key and value serializer objects.
 *
 */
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
