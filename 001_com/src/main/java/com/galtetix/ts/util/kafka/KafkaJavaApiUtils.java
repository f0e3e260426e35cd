/*
 * Builds Kafka producer and consumer wrappers, and reads the producer memory setting from an
 * optional user configuration file. The factories start from properties loaded from the path given
 * by TsProperties.getKafkaProducerConfigFilePath, then overwrite the bootstrap servers and the
 * serializer or deserializer classes with put. Those keys therefore never take effect from the
 * file. An unset path yields empty properties, and a missing or unreadable file is traced rather
 * than thrown. The Avro-based commit stream factories also build serializer or deserializer
 * instances and configure them before handing them to the wrapper constructors.
 */
package com.galtetix.ts.util.kafka;

import com.galtetix.ts.kafka.serializers.KafkaAvroDeserializer;
import com.galtetix.ts.kafka.serializers.KafkaAvroSerializer;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.kafka.KafkaApiException;
import com.galtetix.ts.target.apply.kafka.KafkaTargetBinaryProducer;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamBinaryConsumer;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamConsumer;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamProducer;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamRecordVersions;
import com.galtetix.ts.util.trace.Trace;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.apache.kafka.common.serialization.ByteArraySerializer;

public class KafkaJavaApiUtils {
    /**
     * Creates a KafkaTargetBinaryProducer.
     * 
     * @param bootStrappedBrokers
     *            The combined list of the brokers' address seperated by ","
     */
	public static KafkaTargetBinaryProducer createKafkaTargetBinaryProducer(String clientId, String bootStrappedBrokers) throws KafkaApiException {
		// The file settings are loaded first so that the put calls below override them; keys and
		// values are sent as raw byte arrays.
		Properties producerConfig = getKafkaTargetBinaryProducerUnmodifiedConfig();
		producerConfig.put("bootstrap.servers", bootStrappedBrokers);
		producerConfig.put("client.id", clientId);
		producerConfig.put("key.serializer", ByteArraySerializer.class.getName());
		producerConfig.put("value.serializer", ByteArraySerializer.class.getName());
		return new KafkaTargetBinaryProducer(producerConfig);
	}

	/**
	 * Returns the file's properties with no overrides applied; when the path is unset, or the file
	 * is missing or unreadable, the error is traced and the properties are returned as they stand
	 * instead of an exception being thrown.
	 */
	public static Properties getKafkaTargetBinaryProducerUnmodifiedConfig() {
		// Loads the user's producer config file
		Properties producerConfig = new Properties();
		FileInputStream configFileStream = null;
		try {
         String kafkaProducerConfigFilePath = TsProperties.getKafkaProducerConfigFilePath();
			if (kafkaProducerConfigFilePath != null) {
				configFileStream = new FileInputStream(kafkaProducerConfigFilePath);
				producerConfig.load(configFileStream);
			}
		}
		catch (FileNotFoundException e) {
			Trace.traceAlways(e);
		}
		catch (IOException e) {
			Trace.traceAlways(e);
		}
		finally {
			// Runs whether or not loading succeeded; close accepts the null stream left behind
			// when no path is set or the file could not be opened.
			close(configFileStream);
      }
      return producerConfig;
	}

   /**
     * Creates a KafkaTargetCommitStreamProducer.
     * 
     * @param bootStrappedBrokers
     *            The combined list of the brokers' address seperated by ","
     */
    public static KafkaTargetCommitStreamProducer createKafkaTargetCommitStreamProducer(String clientId, String bootStrappedBrokers) throws KafkaApiException {
        Properties producerConfig = getKafkaTargetBinaryProducerUnmodifiedConfig();
        producerConfig.put("bootstrap.servers", bootStrappedBrokers);
        producerConfig.put("client.id", clientId);
        producerConfig.put("key.serializer", KafkaAvroSerializer.class.getName());
        producerConfig.put("value.serializer", KafkaAvroSerializer.class.getName());
        // The key serializer is used without a configure call; only the value serializer receives
        // the current commit stream record version under the "version" key.
        KafkaAvroSerializer keySerializer = new KafkaAvroSerializer();
        KafkaAvroSerializer valueSerializer = new KafkaAvroSerializer();
        valueSerializer.configure(Collections.singletonMap("version", KafkaTargetCommitStreamRecordVersions.getCurrentVersion()), false);
        return new KafkaTargetCommitStreamProducer(producerConfig, keySerializer, valueSerializer);
    }

    /**
     * Creates a KafkaTargetCommitStreamConsumer.
     * 
     * @param bootStrappedBrokers
     *            The combined list of the brokers' address seperated by ","
     */
    public static KafkaTargetCommitStreamConsumer createKafkaTargetCommitStreamConsumer(String clientId, String bootStrappedBrokers) throws KafkaApiException {
        // The consumer is also seeded from the producer configuration file before its connection
        // and deserializer settings are applied.
        Properties consumerConfig = getKafkaTargetBinaryProducerUnmodifiedConfig();
        consumerConfig.put("bootstrap.servers", bootStrappedBrokers);
        consumerConfig.put("key.deserializer", KafkaAvroDeserializer.class.getName());
        consumerConfig.put("value.deserializer", KafkaAvroDeserializer.class.getName());
        HashMap<String, Object> keyDeserializerConfig = new HashMap<>();
        // Keys are decoded with the deserializer's long schema.
        keyDeserializerConfig.put("reader.schema", KafkaAvroDeserializer.LONG_SCHEMA);
        KafkaAvroDeserializer keyDeserializer = new KafkaAvroDeserializer();
        keyDeserializer.configure(keyDeserializerConfig, false);
        KafkaAvroDeserializer valueDeserializer = new KafkaAvroDeserializer();
        Map<String, Object> valueDeserializerConfig = new HashMap<>();
        // The reader schema is the current commit stream schema, and the writer schemas come from
        // the known schema versions, in the manner of Avro's reader/writer schema resolution.
        valueDeserializerConfig.put("reader.schema", KafkaTargetCommitStreamRecordVersions.getCurrentSchema());
        valueDeserializerConfig.put("writer.schemas", KafkaTargetCommitStreamRecordVersions.getSchemaVersions());
        valueDeserializer.configure(valueDeserializerConfig, false);
        return new KafkaTargetCommitStreamConsumer(consumerConfig, keyDeserializer, valueDeserializer);
    }

    /**
     * Loads the producer configuration file inline instead of through the shared loader, with the
     * same tracing behaviour, then forces byte-array deserializers.
     */
    public static KafkaTargetCommitStreamBinaryConsumer createKafkaTargetCommitStreamBinaryConsumer(String clientId, String bootStrappedBrokers, String schemaRegistryUrl) {
        Properties consumerConfig = new Properties();
        FileInputStream configFileStream = null;
        try {
           String kafkaProducerConfigFilePath = TsProperties.getKafkaProducerConfigFilePath();
            if (kafkaProducerConfigFilePath != null) {
                configFileStream = new FileInputStream(kafkaProducerConfigFilePath);
                consumerConfig.load(configFileStream);
            }
        } catch (FileNotFoundException e) {
            Trace.traceAlways(e);
        } catch (IOException e) {
            Trace.traceAlways(e);
        } finally {
            close(configFileStream);
        }
        consumerConfig.put("bootstrap.servers", bootStrappedBrokers);
        consumerConfig.put("key.deserializer", ByteArrayDeserializer.class.getName());
        consumerConfig.put("value.deserializer", ByteArrayDeserializer.class.getName());
        consumerConfig.put("client.id", clientId);
        // Reusing clientId as group.id means consumers created with the same id join one Kafka
        // consumer group and split its partitions between them.
        consumerConfig.put("group.id", clientId);
        return new KafkaTargetCommitStreamBinaryConsumer(consumerConfig);
    }

    /**
     * A failure to close is traced and swallowed, so it never replaces the calling method's result
     * or an exception it is already propagating.
     */
    private static void close(FileInputStream configFileStream) {
        if (configFileStream != null) {
			try {
				configFileStream.close();
            } catch (IOException e) {
                Trace.traceAlways(e);
            }
        }
    }

	/**
	 * Estimates the producer's memory need from buffer.memory in the producer configuration file,
	 * loading the file the same way as the factories.
	 */
	public static long getKafkaProducerRequiredMemory() {
      // 33554432 is 32 * 1024 * 1024 bytes; it is returned when the path is unset, the file cannot
      // be read, or buffer.memory is absent or unparsable.
      long kafkaProducerRequiredMemoryBytes = 33554432; // 32MB
		Properties producerConfig = new Properties();
		FileInputStream configFileStream = null;
		try {
         String kafkaProducerConfigFilePath = TsProperties.getKafkaProducerConfigFilePath();
			if (kafkaProducerConfigFilePath != null) {
				configFileStream = new FileInputStream(kafkaProducerConfigFilePath);
				producerConfig.load(configFileStream);
			}
		}
		catch (FileNotFoundException e) {
			Trace.traceAlways(e);
		}
		catch (IOException e) {
			Trace.traceAlways(e);
      }
      finally {
         close(configFileStream);
      }
      if (producerConfig.getProperty("buffer.memory") != null) {
			try {
				// For example, "67108864" returns 67108864, while "64MB" throws
				// NumberFormatException and leaves the 32 MB default in place.
				kafkaProducerRequiredMemoryBytes = Long.parseLong(producerConfig.getProperty("buffer.memory"));
			}
			catch (NumberFormatException e) {
				// Keep the default value of 33554432 without reporting an error
         }
      }
      return kafkaProducerRequiredMemoryBytes;
	}
}
