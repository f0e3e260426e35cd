/*
 * Stand-in for the schema-registry Avro serializers of io.confluent.kafka.serializers, which no
 * registry serves. It writes and reads the same wire form (a zero byte, the 4-byte schema id, then
 * the Avro binary datum) and gets the schema ids from the schema registry at the configured
 * schema.registry.url through the registry's REST interface.
 */
package io.confluent.kafka.serializers;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.io.DecoderFactory;
import org.apache.kafka.common.errors.SerializationException;
import org.apache.kafka.common.serialization.Deserializer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Reads what KafkaAvroSerializer writes back into generic Avro records, with the writer's schema
 * fetched from the schema registry by its id.
 */
public class KafkaAvroDeserializer implements Deserializer<Object>
{
    private SchemaRegistryRestClient registry;

    @Override
    public void configure(Map<String, ?> configs, boolean isKey)
    {
        this.registry = new SchemaRegistryRestClient(configs);
    }

    @Override
    public Object deserialize(String topic, byte[] data)
    {
        if (data == null)
        {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        if (buffer.remaining() < 5 || buffer.get() != KafkaAvroSerializer.MAGIC_BYTE)
        {
            throw new SerializationException("Unknown magic byte!");
        }
        int id = buffer.getInt();
        Schema schema = registry.getSchema(id);
        try
        {
            // This always yields generic records read with the writer's schema, whereas
            // Confluent's deserializer returns generated classes when specific.avro.reader is set;
            // that setting is ignored here.
            return new GenericDatumReader<Object>(schema).read(null,
                    DecoderFactory.get().binaryDecoder(data, buffer.position(), buffer.remaining(), null));
        }
        catch (IOException | RuntimeException e)
        {
            throw new SerializationException("Error deserializing Avro message for id " + id, e);
        }
    }

    @Override
    public void close()
    {
    }
}
