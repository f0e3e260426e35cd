/*
 * Produces version-1 bookmarks at the low or high end of the offset range of partition 0 of a
 * commit stream topic. The topic name is fixed at construction: either given directly, or computed
 * from an optional prefix, the instance and the subscription. head and tail lazily create one
 * TopicReader from consumer properties, which are loaded from the configured file with defaults
 * added. On every call they assign that reader to partition 0 and read the range end they need,
 * with the operation sequence set to -1.
 */
package com.galtetix.ts.kafka.txconsistentconsumer.bookmark;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.kafka.serializers.KafkaAvroDeserializer;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicReader;
import com.galtetix.ts.kafka.txconsistentconsumer.TxConsistentConsumerConfiguration;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamRecordVersions;
import com.galtetix.ts.util.trace.Trace;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.avro.generic.GenericRecord;

public class TxConsistentConsumerCommitStreamBookmarkBuilder implements TxConsistentConsumerBookmarkBuilder {
	private final String commitStreamTopicName;
	private final TxConsistentConsumerConfiguration apiConfiguration;
	
	/**
	 * Shared by head and tail; created on the first call to either and reused afterwards, so the
	 * properties file is read once per builder.
	 */
	private TopicReader<GenericRecord, GenericRecord> commitStreamTopicReader;

	TxConsistentConsumerCommitStreamBookmarkBuilder(String instanceName, String subscriptionName, String topicPrefix, TxConsistentConsumerConfiguration apiConfiguration) {
		// topicPrefix may be null; the constructor without a prefix and Bookmark's prefix-less
		// factory method both pass null.
		this.commitStreamTopicName = Utils.computeKafkaCommitStreamTopicName(topicPrefix, instanceName, subscriptionName);
		this.apiConfiguration = apiConfiguration;
	}

	TxConsistentConsumerCommitStreamBookmarkBuilder(String instanceName, String subscriptionName, TxConsistentConsumerConfiguration apiConfiguration) {
		this(instanceName, subscriptionName, null, apiConfiguration);
	}
	
	TxConsistentConsumerCommitStreamBookmarkBuilder(String commitStreamTopicName, TxConsistentConsumerConfiguration apiConfiguration) {
		this.commitStreamTopicName = commitStreamTopicName;
		this.apiConfiguration = apiConfiguration;
	}
	
	@Override
	public Bookmark head() {
		if (commitStreamTopicReader == null) {
			Properties commitStreamConsumerProps = getCommitStreamConsumerProps();	
			commitStreamTopicReader = new TopicReader<GenericRecord, GenericRecord>(commitStreamConsumerProps);
		}
		// The partition is assigned again on every call, so each bookmark reflects the partition's
		// range at that moment.
		commitStreamTopicReader.assignPartition(commitStreamTopicName, 0);
		return BookmarkFactory.create(commitStreamTopicName, commitStreamTopicReader.getAssignedPartitionOffsetsRange().getHigh(), -1);
	}
	
	@Override
	public Bookmark tail() {
		if (commitStreamTopicReader == null) {
			Properties commitStreamConsumerProps = getCommitStreamConsumerProps();	
			commitStreamTopicReader = new TopicReader<GenericRecord, GenericRecord>(commitStreamConsumerProps);
		}
		commitStreamTopicReader.assignPartition(commitStreamTopicName, 0);
		return BookmarkFactory.create(commitStreamTopicName, commitStreamTopicReader.getAssignedPartitionOffsetsRange().getLow(), -1);
	}

	private Properties getCommitStreamConsumerProps() {
		// Read consumer properties from the configuration file
		Properties commitStreamConsumerProps = new Properties();
		FileInputStream configFileStream = null;
		try {
			// A missing file or read error is only traced. The method then carries on with an
			// empty property set, so the defaults below supply the connection settings.
			String kafkaProducerConfigFilePath = TsProperties.getTxConsistentConsumerConfigFilePath();
			configFileStream = new FileInputStream(kafkaProducerConfigFilePath);
			commitStreamConsumerProps.load(configFileStream);
			configFileStream.close();
		} catch (FileNotFoundException e) {
			Trace.traceAlways(e);
		} catch (IOException e) {
			Trace.traceAlways(e);
		} finally {
			// Closes the stream on the failure paths as well; an error while closing here is
			// traced with Trace.trace rather than traceAlways.
			if (configFileStream != null) {
				try {
					configFileStream.close();
				} catch (IOException e) {
					Trace.trace(e);
				}
			}
		}

		// Falls back to a local broker on the default Kafka port when the file gives no
		// bootstrap.servers.
		if (commitStreamConsumerProps.getProperty("bootstrap.servers") == null) {
			commitStreamConsumerProps.put("bootstrap.servers", "localhost:9092");
		}
		if (commitStreamConsumerProps.getProperty("key.deserializer") == null) {
			commitStreamConsumerProps.put("key.deserializer", TopicReader.DEFAULT_KEY_DESERIALIZER_CLASS_NAME);
		}
		if (commitStreamConsumerProps.getProperty("value.deserializer") == null) {
			commitStreamConsumerProps.put("value.deserializer", TopicReader.DEFAULT_VALUE_DESERIALIZER_CLASS_NAME);
		}
		// Client and group ids are always overwritten with this class's name, whatever the file
		// sets.
		commitStreamConsumerProps.put("client.id", this.getClass().getName());
		commitStreamConsumerProps.put("group.id", this.getClass().getName());

		// Replaces any key and value deserializer set above or in the file with
		// KafkaAvroDeserializer.
		commitStreamConsumerProps.put("key.deserializer", KafkaAvroDeserializer.class.getName());
		commitStreamConsumerProps.put("value.deserializer", KafkaAvroDeserializer.class.getName());
		// Keys are read with a long schema. Values are read with the current commit stream schema,
		// and the known writer schema versions are also supplied.
		KafkaAvroDeserializer keyDeserializer = new KafkaAvroDeserializer();
		Map<String, Object> keyDeserializerConfig = new HashMap<String, Object>();
		keyDeserializerConfig.put("reader.schema", KafkaAvroDeserializer.LONG_SCHEMA);
		keyDeserializer.configure(keyDeserializerConfig, false);
		KafkaAvroDeserializer valueDeserializer = new KafkaAvroDeserializer();
		Map<String, Object> valueDeserializerConfig = new HashMap<String, Object>();
		valueDeserializerConfig.put("reader.schema", KafkaTargetCommitStreamRecordVersions.getCurrentSchema());
		valueDeserializerConfig.put("writer.schemas", KafkaTargetCommitStreamRecordVersions.getSchemaVersions());
		valueDeserializer.configure(valueDeserializerConfig, false);
		// The two configured deserializer instances are stored in the properties as objects under
		// these custom keys.
		commitStreamConsumerProps.put("com.ibm.kafkaavrokeydeserializer", keyDeserializer);
		commitStreamConsumerProps.put("com.ibm.kafkaavrovaluedeserializer", valueDeserializer);
		
		return commitStreamConsumerProps;
	}
}
