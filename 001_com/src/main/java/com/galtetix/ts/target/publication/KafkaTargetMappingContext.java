/*
 * Holds the per-table Kafka mapping state for a target subscription: the topic name, the writer
 * queue for that topic, the JSON key and value schema text, the schema ids returned by
 * registration, and the parsed Avro schemas. The product-specific mapping task derives the topic,
 * looks up its queue, and passes this context to AvroJsonTargetFormatterNode.buildAvroSchemas
 * before the JSON schema getters are read. For REST targets it then registers the schemas with the
 * first schema service and keeps the ids. For every target type it parses the JSON into Avro
 * Schema objects. Most accessors call assertIsInitialized first; the Avro schema getters and the
 * queue getter do not.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.kafka.KafkaRestApiException;
import com.galtetix.ts.kafka.SchemaRestProxy;
import com.galtetix.ts.primitive.UserExits;
import com.galtetix.ts.source.replication.kafka.AvroJsonFormatter;
import com.galtetix.ts.source.replication.kafka.KafkaSubscriptionController;
import com.galtetix.ts.source.replication.kafka.KafkaWriterQueue;
import com.galtetix.ts.target.apply.kafka.AvroJsonTargetFormatterNode;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.util.List;

import org.apache.avro.Schema;

public class KafkaTargetMappingContext extends TargetMappingContext {

    /**
     * Stays 0 unless a REST target registers a key schema.
     */
    private long kafkaKeySchemaId;
    /**
     * Stays 0 unless a REST target registers the value schema; isAnyKafkaSchemaDefined treats 0 as
     * no schema.
     */
    private long kafkaValueSchemaId;
    /**
     * When null, no key schema is registered and avroKeySchema stays null.
     */
    private String kafkaJsonKeySchema;
    private String kafkaJsonValueSchema;
    private String kafkaTopicName;
    private KafkaWriterQueue kafkaTopicQueue;

    /**
     * Parsed from the JSON schemas in the mapping task; both stay null until that task runs.
     */
    Schema avroKeySchema = null;
    Schema avroValueSchema = null;



    public KafkaTargetMappingContext(MetaDataSession session, TargetPublisherProxy targetPublisherProxy) {
        super(session, targetPublisherProxy);
    }

    /**
     * Order matters: the topic name must exist before the queue lookup and registration, and the
     * JSON schemas must be read only after buildAvroSchemas has been given this context.
     */
    @Override
    public void TransformationServerProductSpecificMappingContextTask() throws CriticalTargetReplicationException {
        String subName = targetPublisherProxy.getSubscriptionName();
        String topicPrefix = ((KafkaTargetPublisherProxy)targetPublisherProxy).getKafkaTopicPrefix();
        String instanceName =  TSUtils.getInstance();
        String databaseName = sourceTable.getDbName();
        DbTableName dbTableName = sourceTable.getDbTableName();
        // The topic name combines the Kafka topic prefix, the server instance, the subscription,
        // the source database and the source table.
        kafkaTopicName = KafkaSubscriptionController.computeTopicName(topicPrefix, instanceName, subName, databaseName, dbTableName);
        // The queue is looked up by the topic name before registerAllTopicQueues runs.
        kafkaTopicQueue = ((KafkaTargetPublisherProxy)targetPublisherProxy).getAvailableKafkaWriterQueues().get(kafkaTopicName);
        ((KafkaTargetPublisherProxy)targetPublisherProxy).registerAllTopicQueues();

        AvroJsonTargetFormatterNode.buildAvroSchemas(this);

        List<SchemaRestProxy> schemaServices = ((KafkaTargetPublisherProxy)targetPublisherProxy).getSchemaServices();
        SchemaRestProxy aProxy = null;
        // Only the first configured schema service is used; any others are ignored.
        if(schemaServices.size()>0) {
            aProxy=schemaServices.get(0);
        }
        // Non-REST targets may continue without a schema service, since registration below happens
        // only for REST. A REST target fails here with a NecessityException rather than a
        // CriticalTargetReplicationException.
        if(aProxy==null&&(((KafkaTargetPublisherProxy)targetPublisherProxy).getKafkaTargetType()==KafkaTargetPublisherProxy.KafkaTargetType.KAFKA_REST_TARGET)) {
            throw new NecessityException("Schema service must be configured");
        }

        try {
            // The key schema is optional; without it only the value schema is handled.
            if(getKafkaJsonKeySchema() != null) {
                if(((KafkaTargetPublisherProxy)targetPublisherProxy).getKafkaTargetType()==KafkaTargetPublisherProxy.KafkaTargetType.KAFKA_REST_TARGET) {
                    setKafkaKeySchemaId(aProxy.registerSchema(AvroJsonTargetFormatterNode.
                            formatTopicNameForKeyRegistration(kafkaTopicName),
                            AvroJsonTargetFormatterNode.formatSchemaForRegistration(getKafkaJsonKeySchema())));
                }
                // Parsing happens for every target type, whether or not registration took place.
                avroKeySchema = AvroJsonFormatter.createAvroSchema(getKafkaJsonKeySchema());
            }
            if(((KafkaTargetPublisherProxy)targetPublisherProxy).getKafkaTargetType()==KafkaTargetPublisherProxy.KafkaTargetType.KAFKA_REST_TARGET) {
                setKafkaValueSchemaId(aProxy.registerSchema(AvroJsonTargetFormatterNode.
                        formatTopicNameForValueRegistration(kafkaTopicName),
                        AvroJsonTargetFormatterNode.formatSchemaForRegistration(getKafkaJsonValueSchema())));
            }
            // Unlike the key schema, the value schema is parsed without a null check.
            avroValueSchema = AvroJsonFormatter.createAvroSchema(getKafkaJsonValueSchema());
        } catch (KafkaRestApiException e) {
            Trace.traceAlways("A KafkaRestApiException has occured when registering a schema with message:" + e.getMessage());
            //Fatal error if a schema could not be registered
            throw new CriticalTargetReplicationException(EventType.E_FATAL, (Object[]) null, targetPublisherProxy.getSubscriptionName(), e,
                    e.getLocalizableMessage());
        }
    }

    /**
     * User exits are not processed for Kafka targets; this always returns false. The base class of
     * this build has no such step; {@link #initUserExit()} below is what keeps the exits out.
     */
    protected boolean processUserExitList(List<UserExits> userExitsV, String srcTableName, String srcTablePath) throws CdcConfigurationException {
        return false;
    }

    @Override
    public void initUserExit() {

    }

    public long getKafkaKeySchemaId() {
        assertIsInitialized();
        return kafkaKeySchemaId;
    }

    /**
     * Only the value schema id counts, so a key id alone does not make this true. Because ids are
     * set only for REST targets, other target types get false unless a caller sets the id.
     */
    public boolean isAnyKafkaSchemaDefined() {
        assertIsInitialized();
        return getKafkaValueSchemaId() != 0;
    }

    public void setKafkaKeySchemaId(long kafkaKeySchemaId) {
        assertIsInitialized();
        this.kafkaKeySchemaId = kafkaKeySchemaId;
    }

    public long getKafkaValueSchemaId() {
        assertIsInitialized();
        return kafkaValueSchemaId;
    }

    public void setKafkaValueSchemaId(long kafkaValueSchemaId) {
        assertIsInitialized();
        this.kafkaValueSchemaId = kafkaValueSchemaId;
    }

    public String getKafkaJsonKeySchema() {
        assertIsInitialized();
        return kafkaJsonKeySchema;
    }

    /**
     * Unlike the getters for the JSON schemas, this does no initialization check.
     */
    public Schema getAvroKeySchema() {
        return avroKeySchema;
    }

    public void setKafkaJsonKeySchema(String kafkaJsonKeySchema) {
        assertIsInitialized();
        this.kafkaJsonKeySchema = kafkaJsonKeySchema;
    }

    public String getKafkaJsonValueSchema() {
        assertIsInitialized();
        return kafkaJsonValueSchema;
    }

    public Schema getAvroValueSchema() {
        return avroValueSchema;
    }

    public void setKafkaJsonValueSchema(String kafkaJsonValueSchema) {
        assertIsInitialized();
        this.kafkaJsonValueSchema = kafkaJsonValueSchema;
    }

    public String getKafkaTopicName() {
        assertIsInitialized();
        return kafkaTopicName;
    }

    /**
     * Returns whatever the lookup in the mapping task found; there is no initialization check.
     */
    public final KafkaWriterQueue getKafkaTopicQueue() {
        return kafkaTopicQueue;
    }
}
