package com.galtetix.ts.target.publication;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.kafka.KafkaRestApiException;
import com.galtetix.ts.kafka.KafkaRestProxy;
import com.galtetix.ts.kafka.SchemaRestProxy;
import com.galtetix.ts.source.replication.kafka.AvroJsonFormatter;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.source.replication.kafka.KafkaSubscriptionController;
import com.galtetix.ts.source.replication.kafka.KafkaWriterQueue;
import com.galtetix.ts.target.apply.kafka.AvroJsonTargetFormatterNode;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.queue.Queue;
import com.galtetix.ts.util.trace.Trace;

import java.util.List;

import org.apache.avro.Schema;

/**
 * Per-table mapping context for a Kafka target: derives the topic name, creates and registers the
 * table's writer queue, builds the Avro schemas and registers them with the schema registry.
 */
public class KafkaTargetMappingContext extends TargetMappingContext {
    private long kafkaKeySchemaId, kafkaValueSchemaId;
    private String kafkaJsonKeySchema;
    private String kafkaJsonValueSchema;
    private String kafkaTopicName;
    private KafkaWriterQueue kafkaTopicQueue;
    /**
     * Holds the same value as kafkaTopicName once the mapping task has run.
     */
    String topicName = null;
    Schema avroKeySchema = null;
    Schema avroValueSchema = null;

    public KafkaTargetMappingContext(MetaDataSession session, TargetPublisherProxy targetPublisherProxy) {
        super(session, targetPublisherProxy);
    }

    /**
     * Order matters: the queue is registered before the schemas exist, and the schemas must be
     * built before registration, which reads them through getKafkaJsonKeySchema and
     * getKafkaJsonValueSchema.
     */
    @Override
    public void TransformationServerProductSpecificMappingContextTask() throws CriticalTargetReplicationException {

        String subName = targetPublisherProxy.getSubscriptionName();
        // Only the first configured Kafka REST service is used, both here and for its topic
        // prefix.
        KafkaRestProxy restProxy = ((KafkaTargetPublisherProxy) targetPublisherProxy).getKafkaServices().get(0);
        String topicPrefix = restProxy.topicPrefix;

        //compute Kafka topic name:
        String instanceName = TSUtils.getInstance();
        String databaseName = sourceTable.getDbName();
        DbTableName dbTableName = sourceTable.getDbTableName();
        // The name combines the service's topic prefix with the instance, subscription, database
        // and table, so each source table maps to its own topic.
        topicName = KafkaSubscriptionController.computeTopicName(topicPrefix, instanceName, subName, databaseName, dbTableName);
        kafkaTopicName = topicName;

        //set up the queue
        KafkaWriterQueue topicQueue = null;
        Queue<List<KafkaOperation>> wrapped = new Queue<>(25);
        // Registering with the publisher proxy puts the queue into its round-robin list, so writer
        // threads can take it from there.
        topicQueue = new KafkaWriterQueue(topicName, wrapped, sourceTable.getSrcID());
        ((KafkaTargetPublisherProxy) targetPublisherProxy).registerKafkaTopicQueue(topicQueue);
        kafkaTopicQueue = topicQueue;

        //generate avro schemas
        AvroJsonTargetFormatterNode.buildAvroSchemas(this);

        //register the newly computed schemas further:

        List<SchemaRestProxy> schemaServices = ((KafkaTargetPublisherProxy) targetPublisherProxy).getSchemaServices();

        // Only the first schema service is used; an empty list ends in NecessityException rather
        // than an index error.
        SchemaRestProxy aProxy = null;
        if (schemaServices.size() > 0) {
            aProxy = schemaServices.get(0);
        }
        if (aProxy == null) {
            throw new NecessityException("Schema service must be configured");
        }
        //register schemas with the schema registry:
        try {
            // The key schema is optional. When it is null, the key schema id stays 0 and
            // avroKeySchema stays null, while the value schema is always registered.
            if (this.getKafkaJsonKeySchema() != null) {
                this.setKafkaKeySchemaId(
                        aProxy.registerSchema(
                                AvroJsonTargetFormatterNode.formatTopicNameForKeyRegistration(kafkaTopicName),
                                AvroJsonTargetFormatterNode.formatSchemaForRegistration(this.getKafkaJsonKeySchema())));
                avroKeySchema = AvroJsonFormatter.createAvroSchema(this.getKafkaJsonKeySchema());
            }

            this.setKafkaValueSchemaId(
                    aProxy.registerSchema(
                            AvroJsonTargetFormatterNode.formatTopicNameForValueRegistration(kafkaTopicName),
                            AvroJsonTargetFormatterNode.formatSchemaForRegistration(this.getKafkaJsonValueSchema())));
            avroValueSchema = AvroJsonFormatter.createAvroSchema(this.getKafkaJsonValueSchema());
        } catch (KafkaRestApiException e) {
            // Any registry failure becomes a critical exception that ends replication. An id
            // already set for the key schema is not reset when the value registration then fails.
            Trace.traceAlways("A KafkaRestApiException has occured with message:" + e.getMessage());
            String[] params = {};
            throw new CriticalTargetReplicationException(EventType.E_REPLICATION_ENDS_BAD, params, targetPublisherProxy.getSubscriptionName());
        }
    }

    /**
     * Returns AvroSchemaId for the current key schema
     *
     * @return long AvroSchemaId
     */
    public long getKafkaKeySchemaId() {
        assertIsInitialized();
        return this.kafkaKeySchemaId;
    }

    /**
     * Checks whether a value schema id has been defined
     *
     * @return true if a value schema id has been defined; false otherwise
     */
    public boolean isAnyKafkaSchemaDefined() {
        assertIsInitialized();
        // A value schema id of 0 counts as "not defined", which is its state before registration.
        return this.getKafkaValueSchemaId() != 0;
    }

    /**
     * Sets the registered schema id of the key schema
     */
    public void setKafkaKeySchemaId(long kafkaKeySchemaId) {
        assertIsInitialized();
        this.kafkaKeySchemaId = kafkaKeySchemaId;
    }

    /**
     * Returns AvroSchemaValueId for the current value schema
     *
     * @return long AvroSchemaValueId
     */
    public long getKafkaValueSchemaId() {
        assertIsInitialized();
        return this.kafkaValueSchemaId;
    }

    /**
     * Sets the registered schema id of the value schema
     */
    public void setKafkaValueSchemaId(long kafkaValueSchemaId) {
        assertIsInitialized();
        this.kafkaValueSchemaId = kafkaValueSchemaId;
    }

    /**
     * Returns the JSON-Schema used to describe the structure of the object keys
     *
     * @return String
     */
    public String getKafkaJsonKeySchema() {
        assertIsInitialized();
        return this.kafkaJsonKeySchema;
    }

    /**
     * Null until the key schema is registered, and always null for a table without a JSON key
     * schema.
     */
    public Schema getAvroKeySchema() {
        return this.avroKeySchema;
    }

    /**
     * Sets the JSON-Schema used to describe the structure of the object keys
     */
    public void setKafkaJsonKeySchema(String kafkaJsonKeySchema) {
        assertIsInitialized();
        this.kafkaJsonKeySchema = kafkaJsonKeySchema;
    }

    /**
     * Returns the JSON-Schema used to describe the value structure of the object
     *
     * @return String
     */
    public String getKafkaJsonValueSchema() {
        assertIsInitialized();
        return this.kafkaJsonValueSchema;
    }

    /**
     * Null until the mapping task has registered the value schema.
     */
    public Schema getAvroValueSchema() {
        return this.avroValueSchema;
    }

    /**
     * Sets the JSON-Schema used to describe the value structure of the object
     */
    public void setKafkaJsonValueSchema(String kafkaJsonValueSchema) {
        assertIsInitialized();
        this.kafkaJsonValueSchema = kafkaJsonValueSchema;
    }

    public String getKafkaTopicName() {
        assertIsInitialized();
        return this.kafkaTopicName;
    }

    /**
     * Null until the mapping task runs, so only queues of contexts that went through it can be
     * registered.
     */
    public final KafkaWriterQueue getKafkaTopicQueue() {
        return kafkaTopicQueue;
    }
}
