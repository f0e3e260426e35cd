/*
 * Stand-in for the schema-registry Avro serializers of io.confluent.kafka.serializers, which no
 * registry serves. It writes and reads the same wire form (a zero byte, the 4-byte schema id, then
 * the Avro binary datum) and gets the schema ids from the schema registry at the configured
 * schema.registry.url through the registry's REST interface.
 */
package io.confluent.kafka.serializers;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericContainer;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.io.BinaryEncoder;
import org.apache.avro.io.EncoderFactory;
import org.apache.kafka.common.errors.SerializationException;
import org.apache.kafka.common.serialization.Serializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Serializes Avro records under the subject "topic-key" or "topic-value", registering their
 * schemas unless auto.register.schemas is false.
 */
public class KafkaAvroSerializer implements Serializer<Object>
{
    static final byte MAGIC_BYTE = 0x0;

    private static final String AUTO_REGISTER_SCHEMAS = "auto.register.schemas";

    private SchemaRegistryRestClient registry;
    private boolean isKey;
    private boolean autoRegisterSchema = true;

    @Override
    public void configure(Map<String, ?> configs, boolean isKey)
    {
        this.isKey = isKey;
        this.registry = new SchemaRegistryRestClient(configs);
        Object autoRegister = configs.get(AUTO_REGISTER_SCHEMAS);
        if (autoRegister != null)
        {
            this.autoRegisterSchema = Boolean.parseBoolean(autoRegister.toString());
        }
    }

    @Override
    public byte[] serialize(String topic, Object record)
    {
        if (record == null)
        {
            return null;
        }
        // Confluent's serializer also accepts plain values such as String, Integer or byte[] under
        // primitive schemas, but this stub throws for anything that is not a GenericContainer.
        if (!(record instanceof GenericContainer))
        {
            throw new SerializationException("Unsupported Avro type " + record.getClass().getName());
        }
        Schema schema = ((GenericContainer) record).getSchema();
        // The subject is always the topic plus -key or -value, and any subject name strategy
        // setting read by Confluent's serializer is ignored.
        int id = registry.getId(topic + (isKey ? "-key" : "-value"), schema, autoRegisterSchema);
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(MAGIC_BYTE);
            out.write(ByteBuffer.allocate(4).putInt(id).array());
            BinaryEncoder encoder = EncoderFactory.get().directBinaryEncoder(out, null);
            new GenericDatumWriter<Object>(schema).write(record, encoder);
            encoder.flush();
            return out.toByteArray();
        }
        catch (IOException | RuntimeException e)
        {
            throw new SerializationException("Error serializing Avro message", e);
        }
    }

    @Override
    public void close()
    {
    }
}
