/*
 * Turns each replicated row operation into one Kafka record whose Avro value nests the row's
 * before and after images, optionally followed by journal control fields. init reads the
 * configuration once to build the ordered schema processors, the two prefix flags and the journal
 * control field list. createProducerRecords passes those shared fields, with the operation's
 * before and after records and journal header, to the rebuilder.
 * createKafkaAuditAvroBinaryProducerRecord then serializes, routes and partitions the result.
 * Serializers live in a per-thread context stored in the coordinator, so each thread creates them
 * once and reuses them.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopOperationInIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors.AuditSchemaProcessor;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors.SchemaAuditAlgorithm;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors.SchemaProcessorIF;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors.SchemaSingleRowAlgorithm;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors.SingleRowSchemaProcessor;

import java.util.ArrayList;
import java.util.List;

import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.header.Header;

/**
 * Sample Kafka Consumer Operation userexit.
 * This sample is geared towards preserving before/after images of the rows.
 * It showcases Single Row before/after images paradigm.
 */
public class KcopSingleRowAvroAuditIntegrated extends AbstractAvroKcop
{
    public static final String KCOP_PROPERTY_FORCED_NULLABLE_LOB_DOC = "forced.nullable.lob.doc";
    public static final String KCOP_PROPERTY_AUDIT_JCFS = "audit.jcfs";
    public static final String KCOP_PROPERTY_BEFORE_IMAGE_FIELD_NAME = "before.image.field.name";
    public static final String KCOP_PROPERTY_BEFORE_IMAGE_PREFIX = "before.image.prefix";
    public static final String KCOP_PROPERTY_AFTER_IMAGE_FIELD_NAME = "after.image.field.name";
    public static final String KCOP_PROPERTY_AFTER_IMAGE_PREFIX = "after.image.prefix";
    public static final String KCOP_PROPERTY_AUDIT_RECORD_NAME = "audit.record.name";
    /**
     * Comma-separated journal control field names, the same list applied when audit.jcfs is not
     * set.
     */
    public static final String DEFAULT_AUDIT_COLUMNS = "ENTTYP,TIMSTAMP,USER,JOBUSER";

    /**
     * Builds the journal control field list during init and is also handed to the rebuilder for
     * every operation.
     */
    private final JCFBuilder jCFBuilder = new JCFBuilder();
    /**
     * Starts empty, so tracksJcfs reports false until init builds a list; it also stays empty when
     * audit.jcfs is set to an empty value.
     */
    private List<AvroJournalControlField> avroJournalControlFields = new ArrayList<>();
    private List<SchemaProcessorIF> schemaProcessors;

    /**
     * Records whether the property is present apart from its value, since an explicit empty prefix
     * and a missing property both leave the prefix string empty.
     */
    private boolean beforeImagePrefixSet = false;
    private boolean afterImagePrefixSet = false;

    @Override
    public void init(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException
    {
        super.init(kafkaKcopCoordinator);
        // Built once here and reused for every operation; getSchemaProcessors also sets the prefix
        // flags and avroJournalControlFields that createProducerRecords reads, so init must run
        // before any record is produced.
        schemaProcessors = getSchemaProcessors(kafkaKcopCoordinator);
    }

    @Override
    public ArrayList<ProducerRecord<byte[], byte[]>> createProducerRecords(KafkaKcopOperationInIF kafkaKcopOperationIn, KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException
    {
        ArrayList<ProducerRecord<byte[], byte[]>> producerRecordsToReturn = new ArrayList<>();
        @SuppressWarnings("unchecked")
        ThreadSpecificContext<AvroAuditKcopSpecificContext> threadSpecificContext = (ThreadSpecificContext<AvroAuditKcopSpecificContext>) kafkaKcopCoordinator.getKcopThreadSpecificContext();
        // First call on this thread: create the serializers and register the context with the
        // coordinator, so later calls on the same thread find it and reuse them.
        if (threadSpecificContext == null)
        {
            threadSpecificContext = createThreadSpecificContext(new AvroAuditKcopSpecificContext(createPersistentSerializerObject()));
            kafkaKcopCoordinator.setKcopThreadSpecificContext(threadSpecificContext);
        }

        // Merges the before and after images into one audit record, passing the processors in the
        // order getSchemaProcessors built them: single-row images first, then journal control
        // fields when configured.
        GenericRecord kafkaAvroValueAuditRecord = genericRecordRebuilder.rebuildNestedImages(
                            kafkaKcopOperationIn.getKafkaAvroBeforeValueGenericRecord(),
                            kafkaKcopOperationIn.getKafkaAvroValueGenericRecord(),
                            schemaProcessors,
                            kafkaKcopOperationIn.getUserExitJournalHeader(),
                            jCFBuilder,
                            avroJournalControlFields,
                            beforeImagePrefixSet,
                            afterImagePrefixSet);

        ProducerRecord<byte[], byte[]> kafkaAvroProducerRecord = createKafkaAuditAvroBinaryProducerRecord(kafkaAvroValueAuditRecord,
                kafkaKcopCoordinator,
                kafkaKcopOperationIn,
                threadSpecificContext);
        // Exactly one record is returned per operation.
        producerRecordsToReturn.add(kafkaAvroProducerRecord);

        return producerRecordsToReturn;
    }

    /**
     * The topic is remapped first, and the remapped name is the one used to serialize the key and
     * value, choose the partition and build the headers.
     */
    public ProducerRecord<byte[], byte[]> createKafkaAuditAvroBinaryProducerRecord(GenericRecord kafkaAvroValueAuditRecord,
            KafkaKcopReplicationCoordinatorIF kafkaKcopReplicationCoordinator,
            KafkaKcopOperationInIF kafkaKcopOperationIn,
            ThreadSpecificContext<AvroAuditKcopSpecificContext> threadSpecificContext) throws UserExitException
    {
        final String topic = threadSpecificContext.remap(kafkaKcopOperationIn.getKafkaTopicName());
        GenericRecord kafkaAvroKeyGenericRecord = genericRecordRebuilder.rebuild(kafkaKcopOperationIn.getKafkaAvroKeyGenericRecord());
        // A missing key record yields a zero-length array here, which becomes a null key in the
        // returned record.
        byte[] kafkaAvroKeyByteArray = (kafkaAvroKeyGenericRecord == null) ? new byte[0] : threadSpecificContext.getKcopSpecifixContext().getPersistentSerializerObject().getKeySerializer().serialize(topic, kafkaAvroKeyGenericRecord);
        byte[] kafkaAvroValueByteArray = threadSpecificContext.getKcopSpecifixContext().getPersistentSerializerObject().getValueSerializer().serialize(topic, kafkaAvroValueAuditRecord);
        // Returns null when the operation carries no partition, which leaves the choice of
        // partition to the Kafka producer.
        Integer partition = threadSpecificContext.partition(topic, kafkaKcopOperationIn.getPartition(), kafkaAvroKeyGenericRecord);
        List<Header> headers = threadSpecificContext.createHeaderList(kafkaKcopReplicationCoordinator, kafkaKcopOperationIn, kafkaAvroKeyGenericRecord, kafkaAvroValueAuditRecord);

        // Zero-length serialized bytes are sent as null. For example, with no key record the key
        // is new byte[0], so the record goes out with a null key.
        return new ProducerRecord<byte[], byte[]>(topic,
                partition,
                kafkaAvroKeyByteArray.length == 0 ? null : kafkaAvroKeyByteArray,
                kafkaAvroValueByteArray.length == 0 ? null : kafkaAvroValueByteArray,
                headers);
    }

    /**
     * Each optional property is checked with containsKey, so a property set to an empty string
     * still replaces its default instead of being ignored.
     */
    private List<SchemaProcessorIF> getSchemaProcessors(KafkaKcopReplicationCoordinatorIF kafkaKCOPCoordinator) throws UserExitException
    {
        List<SchemaProcessorIF> schemaProcessors = new ArrayList<>();

        String doc = " Force LOB column nullable.";
        if (this.kCOPConfigurationProperties.containsKey(KCOP_PROPERTY_FORCED_NULLABLE_LOB_DOC))
        {
            doc = this.kCOPConfigurationProperties.getProperty(KCOP_PROPERTY_FORCED_NULLABLE_LOB_DOC);
        }

        String beforeImageFieldName = "beforeImage";
        if (this.kCOPConfigurationProperties.containsKey(KCOP_PROPERTY_BEFORE_IMAGE_FIELD_NAME))
        {
            beforeImageFieldName = this.kCOPConfigurationProperties.getProperty(KCOP_PROPERTY_BEFORE_IMAGE_FIELD_NAME);
        }
        String beforeImageFieldsPrefix = "";
        if (this.kCOPConfigurationProperties.containsKey(KCOP_PROPERTY_BEFORE_IMAGE_PREFIX))
        {
            // Set even when the value is empty. For example, before.image.prefix= gives a true
            // flag with an empty prefix, while an absent property gives false with the same empty
            // prefix.
            this.beforeImagePrefixSet = true;
            beforeImageFieldsPrefix = this.kCOPConfigurationProperties.getProperty(KCOP_PROPERTY_BEFORE_IMAGE_PREFIX);
        }
        String afterImageFieldName = "afterImage";
        if (this.kCOPConfigurationProperties.containsKey(KCOP_PROPERTY_AFTER_IMAGE_FIELD_NAME))
        {
            afterImageFieldName = this.kCOPConfigurationProperties.getProperty(KCOP_PROPERTY_AFTER_IMAGE_FIELD_NAME);
        }
        String afterImageFieldsPrefix = "";
        if (this.kCOPConfigurationProperties.containsKey(KCOP_PROPERTY_AFTER_IMAGE_PREFIX))
        {
            this.afterImagePrefixSet = true;
            afterImageFieldsPrefix = this.kCOPConfigurationProperties.getProperty(KCOP_PROPERTY_AFTER_IMAGE_PREFIX);
        }

        String auditRecordName = "AuditRecord";
        if (this.kCOPConfigurationProperties.containsKey(KCOP_PROPERTY_AUDIT_RECORD_NAME))
        {
            auditRecordName = this.kCOPConfigurationProperties.getProperty(KCOP_PROPERTY_AUDIT_RECORD_NAME);
        }

        // The single-row processor is always added and always comes first; the audit processor,
        // when there is one, is appended after it.
        schemaProcessors.add(new SingleRowSchemaProcessor(new SchemaSingleRowAlgorithm.NestedImagesIgnoringUnsupportedTypes(
                                beforeImageFieldsPrefix,
                                afterImageFieldsPrefix,
                                doc,
                                beforeImageFieldName,
                                afterImageFieldName,
                                auditRecordName)));

        // Used when audit.jcfs is absent; only that case logs the fallback message below.
        String auditJcfs = "ENTTYP,TIMSTAMP,USER,JOBUSER";
        if (this.kCOPConfigurationProperties.containsKey(KCOP_PROPERTY_AUDIT_JCFS))
        {
            auditJcfs = this.kCOPConfigurationProperties.getProperty(KCOP_PROPERTY_AUDIT_JCFS);
        }
        else
        {
            kafkaKCOPCoordinator.logEvent("audit.jcfs not specified, using default journal control fields instead.");
        }

        // An explicitly empty audit.jcfs disables journal control fields. No audit processor is
        // added and avroJournalControlFields stays empty, so tracksJcfs returns false.
        if (auditJcfs.isEmpty())
        {
            kafkaKCOPCoordinator.logEvent("audit.jcfs is specified but no values are passed. Journal control fields will be omitted.");
        }
        else
        {
            // For example, audit.jcfs=ENTTYP,USER builds the list from those two names. The same
            // list object is given to the audit processor and later to the rebuilder.
            avroJournalControlFields = jCFBuilder.buildListOfJournalControlFields(auditJcfs, true);
            schemaProcessors.add(new AuditSchemaProcessor(new SchemaAuditAlgorithm.AddAuditFieldsIgnoringUnsupportedTypes(avroJournalControlFields)));
        }

        return schemaProcessors;
    }

    /**
     * True only after init has built a non-empty journal control field list.
     */
    public boolean tracksJcfs()
    {
        return this.avroJournalControlFields.size() > 0;
    }

    /**
     * Holds no resources of its own, so there is nothing to release.
     */
    @Override
    public void finish(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator)
    {
    }
}
