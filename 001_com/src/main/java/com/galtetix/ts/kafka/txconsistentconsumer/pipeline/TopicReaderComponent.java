/*
 * Sets up the reading side of the transactionally consistent consumer pipeline as one global
 * component that owns a data-topic reader node and a commit-stream reader node. The constructor
 * builds two Kafka consumer property sets, which the nodes fetch through the getters. The data set
 * comes from a config file plus defaults. The commit stream set is a copy of it with Avro
 * deserializers swapped in. At node initialization the commit stream node's output queue is
 * wrapped in a fan-in algorithm provider and registered on the data reader node, so only the data
 * reader feeds the next component.
 */
package com.galtetix.ts.kafka.txconsistentconsumer.pipeline;

import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.kafka.serializers.KafkaAvroDeserializer;
import com.galtetix.ts.kafka.txconsistentconsumer.CommitStreamAlgorithmRecordFilter;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicReader;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecord;
import com.galtetix.ts.kafka.txconsistentconsumer.TxConsistentConsumerFanInAlgorithmProvider;
import com.galtetix.ts.kafka.txconsistentconsumer.bookmark.TxConsistentConsumerBookmark;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamRecord;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamRecordVersions;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.trace.Trace;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerRecord;

/**
 * TopicReaderComponent reads data records from two topics.
 * <p> The topics are the data topic and the commit stream topic.
 * This class reads the records from both topics.
 */

public class TopicReaderComponent<K, V> extends AbstractPipelineComponent<ConsumerRecord<K, V>, TopicRecord<K, V>> {

    /**
     * These are positions in the node list built by delegateCreatePipelineNodes. initializeNodes
     * and identifyInputOutputNodes index by them, so the add order there must match.
     */
    public static final int DATA_READER_NODE_INDEX = 0;
    public static final int COMMIT_STREAM_READER_NODE_INDEX = 1;

    /**
     * Used as both client.id and group.id for every consumer built from these properties.
     */
    private static final String clientId = "TxConsistentConsumerClient";

    /**
     * Holds every data consumer setting plus the commit stream key and value deserializers, all
     * filled by setConsumersProperties.
     */
    private final Properties commitStreamConsumerProperties;
    private final Properties dataConsumerProperties = new Properties();
    /**
     * The bookmark supplied by the controller, which the nodes read through getStartBookMark.
     */
    private final TxConsistentConsumerBookmark startBookMark;


    /**
     *
     * @param controller the controlling pipeline
     */
    protected TopicReaderComponent(PipelineController controller, TxConsistentConsumerBookmark startBookMark) {
        super(controller, "Topic Reader Component", Scope.GLOBAL, DebugCategories.TX_CONSISTENT_CONSUMER,
                controller.getPipelineStopRequestState());
        // This must be assigned before setConsumersProperties runs, because that method copies
        // into it; swapping these two lines would throw a NullPointerException.
        this.commitStreamConsumerProperties = new Properties();
        setConsumersProperties();
        this.startBookMark = startBookMark;
    }

    /**
     * Read Kakfa consumer properties from file and set defaults.
     */
    private void setConsumersProperties() {

        // Starts as null so that the finally block closes only a stream that was actually opened.
        FileInputStream configFileStream = null;
        try {
            String kafkaProducerConfigFilePath = TsProperties.getTxConsistentConsumerConfigFilePath();
            configFileStream = new FileInputStream(kafkaProducerConfigFilePath);
            dataConsumerProperties.load(configFileStream);
        } catch (FileNotFoundException e) {
            Trace.traceAlways(e);
        } catch (IOException e) {
            Trace.traceAlways(e);
        } finally {
            if (configFileStream != null) {
                try {
                    configFileStream.close();
                } catch (IOException e) {
                    Trace.trace(e);
                }
            }
        }

        // Each default is set only when its key is absent, so values from the file win. For
        // example, a file that gives only bootstrap.servers keeps that value, and the other three
        // keys get their defaults.
        if (dataConsumerProperties.getProperty("bootstrap.servers") == null) {
            dataConsumerProperties.put("bootstrap.servers", "localhost:9092");
        }
        if (dataConsumerProperties.getProperty("schema.registry.url") == null) {
            dataConsumerProperties.put("schema.registry.url", "http://localhost:8081");
        }
        if (dataConsumerProperties.getProperty("key.deserializer") == null) {
            dataConsumerProperties.put("key.deserializer", TopicReader.DEFAULT_KEY_DESERIALIZER_CLASS_NAME);
        }
        if (dataConsumerProperties.getProperty("value.deserializer") == null) {
            dataConsumerProperties.put("value.deserializer", TopicReader.DEFAULT_VALUE_DESERIALIZER_CLASS_NAME);
        }
        // Unlike the defaults, these three keys are set unconditionally and override whatever the
        // file holds.
        dataConsumerProperties.put("client.id", clientId);
        dataConsumerProperties.put("group.id", clientId);
        dataConsumerProperties.put("max.schemas.per.subject", 5000);

        //Create commit stream consumer properties
        commitStreamConsumerProperties.putAll(dataConsumerProperties);
        commitStreamConsumerProperties.put("key.deserializer",
                KafkaAvroDeserializer.class.getName());
        commitStreamConsumerProperties.put("value.deserializer",
                KafkaAvroDeserializer.class.getName());
        // The key deserializer instance is configured with a long reader schema, matching the Long
        // key type of the queue the fan-in provider receives.
        KafkaAvroDeserializer keyDeserilizer = new KafkaAvroDeserializer();
        Map<String, Object> keyDeserilizerConfig = new HashMap<>();
        keyDeserilizerConfig.put("reader.schema", KafkaAvroDeserializer.LONG_SCHEMA);
        keyDeserilizer.configure(keyDeserilizerConfig, false);

        KafkaAvroDeserializer valueDeserilizer = new KafkaAvroDeserializer();
        Map<String, Object> valueDeserilizerConfig = new HashMap<>();
        // The value deserializer gets the current commit stream record schema as its reader schema
        // and the list of known schema versions as its writer schemas.
        valueDeserilizerConfig.put("reader.schema", KafkaTargetCommitStreamRecordVersions.getCurrentSchema());
        valueDeserilizerConfig.put("writer.schemas", KafkaTargetCommitStreamRecordVersions.getSchemaVersions());
        valueDeserilizer.configure(valueDeserilizerConfig, false);

        // The configured instances are stored as property values under two custom keys.
        // Properties, being a Hashtable, accepts non-String values, but getProperty returns null
        // for them, so readers must use get.
        commitStreamConsumerProperties.put("com.ibm.kafkaavrokeydeserializer", keyDeserilizer);
        commitStreamConsumerProperties.put("com.ibm.kafkaavrovaluedeserializer", valueDeserilizer);
    }

    /**
     * Delegate creating the pipeline nodes, one for each commit stream and data reader.
     *
     * @return List of pipeline nodes
     */
    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
        List<PipelineNode<?, ?>> list = new ArrayList<>();
        // The add order fixes the node indices: the data reader is at index 0 and the commit
        // stream reader at index 1.
        list.add(new DataReaderNode(this));
        list.add(new CommitStreamReaderNode(this));
        return list;
    }

    @Override
    protected void identifyInputOutputNodes() {
        // no input queue.
        inputNode = null;
        // There is no input node because this component reads from Kafka. Only the data reader
        // feeds the next component; commit stream records reach it through the fan-in provider
        // instead. Once a stopped job has removed the data reader node, the output node stays set.
        PipelineNode<?, ?>[] nodes = getComponentNodes();
        // Checks both the array length and the node type before the unchecked cast, so an empty or
        // reordered node array leaves outputNode unchanged instead of throwing.
        if (nodes.length > DATA_READER_NODE_INDEX && nodes[DATA_READER_NODE_INDEX] instanceof DataReaderNode) {
            outputNode = (PipelineNode<?, TopicRecord<K, V>>) nodes[DATA_READER_NODE_INDEX];
        }
    }

    @Override
    protected void initializeNodes(PipelineComponent<?, ConsumerRecord<K, V>> predecessor)
            throws SQLException, CdcException {
        super.initializeNodes(predecessor);

        PipelineNode<?, ?>[] nodes = getComponentNodes();
        // These casts rely on the fixed order from delegateCreatePipelineNodes; any other order
        // throws ClassCastException here.
        DataReaderNode<?, ?> dataReaderNode = (DataReaderNode<?, ?>)nodes[DATA_READER_NODE_INDEX];
        CommitStreamReaderNode commitStreamReaderNode = (CommitStreamReaderNode)nodes[COMMIT_STREAM_READER_NODE_INDEX];
        TxConsistentConsumerFanInAlgorithmProvider
                fanInAlgorithmProvider = createFanInAlgorithmProvider(commitStreamReaderNode.getOutputQueue());
        // Registering the provider links the two nodes: the commit stream node's output queue goes
        // to the data reader through it, not to the next component.
        dataReaderNode.registerFanInAlgorithmProvider(fanInAlgorithmProvider);
    }

    private TxConsistentConsumerFanInAlgorithmProvider
    createFanInAlgorithmProvider(CdcQueue<ConsumerRecord<Long, KafkaTargetCommitStreamRecord>> queue) {
        // A new filter and provider are created on each call, and initializeNodes calls this once.
        CommitStreamAlgorithmRecordFilter
                commitStreamAlgorithmRecordFilter = new CommitStreamAlgorithmRecordFilter();
        return new TxConsistentConsumerFanInAlgorithmProvider(queue, commitStreamAlgorithmRecordFilter);
    }

    /**
     * Returns the field itself, not a copy, so a caller's changes reach every later user of these
     * properties.
     */
    public Properties getCommitStreamConsumerProperties() {
        return commitStreamConsumerProperties;
    }

    public Properties getDataConsumerProperties() {
        return dataConsumerProperties;
    }

    public TxConsistentConsumerBookmark getStartBookMark() {
        return startBookMark;
    }
}
