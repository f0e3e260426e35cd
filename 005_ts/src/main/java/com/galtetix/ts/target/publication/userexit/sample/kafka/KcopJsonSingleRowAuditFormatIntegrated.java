package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.JournalHeaderIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopOperationInIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors.AuditSchemaProcessor;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors.SchemaAuditAlgorithm;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors.SchemaProcessorIF;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors.SchemaSingleRowAlgorithm;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors.SingleRowSchemaProcessor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.header.Header;

/**
 * User exit for an audit-like flattening approach, written as JSON. <br><br>
 * The default operation of this user exit produces one message per operation. For insert and delete, the schema used is simply that of the
 * table, with added journal control fields ("JCFs") depending on the contents of the <code>audit.jcfs</code> property. 
 * For update, before and after images are produced rather than before and after records and their keys. <br><br>
 * 
 * Unsupported data types are skipped by this user exit.<br><br>
 * The before update record modes can be specified through the <code>before.update.record.mode</code> property.
 * The available options are defined in the <code>BeforeUpdateRecordMode</code> enumeration:
 * <ul>
 * <li><code>ALWAYS</code> to always include the before images in the update record.</li>
 * <li><code>NONE</code> to never include the before images: the update is written like an insert.</li>
 * <li><code>ON_KEY_CHANGE</code> to only include the before images when the key is known to have been updated.
 *     If the key was not known to have been updated, the update is written like an insert.</li>
 * </ul>
 * 
 */
public class KcopJsonSingleRowAuditFormatIntegrated extends AbstractNonAvroKcop
{
	/**
	 * Optional KCOP property. Specify the value of the doc attribute to set for those LOB columns
	 * that had their schema forced to nullable.
	 * (default value: ' Force LOB column nullable.')
	 */
	public static final String KCOP_PROPERTY_FORCED_NULLABLE_LOB_DOC = "forced.nullable.lob.doc";

	/**
	 * Optional KCOP property. Allows specifying journal control fields ("audit columns") to add 
	 * to the schema for each row. Refer to the enum {@link JournalHeaderColumn} for
	 * a list of possible values.<br><br>
	 * 
	 * USER can also be specified in this KCOP property, as a synonym of CURRENT_USER.<br><br>
	 * 
	 * You can omit this KCOP property. In that case, this KCOP assumes a default set of journal control
	 * fields which are: ENTTYP,TIMSTAMP,USER,JOBUSER. If you want to omit journal control fields altogether,
	 * simply set this property with an empty value.
	 * 
	 */
	public static final String KCOP_PROPERTY_AUDIT_JCFS = "audit.jcfs";

	/**
	 * Optional KCOP property. Specify the prefix (if any) of the before image attributes.
	 * (default value: 'B_')
	 */
	public static final String KCOP_PROPERTY_BEFORE_IMAGE_PREFIX = "before.image.prefix";

	/**
	 * Optional KCOP property. Specify the prefix (if any) of the after image attributes.
	 * (default value: empty)
	 */
	public static final String KCOP_PROPERTY_AFTER_IMAGE_PREFIX = "after.image.prefix";

	/**
	 * Optional KCOP property. Specifies an optional suffix to append to the Kafka topic resulting
	 * from the default MAP_PREFIX/MAP_SUFFIX/MAP_TABLE_NAME mapping behaviour.<br>
	 * Example: if MAP_PREFIX=kafka. and the value associated to <code>kafka.topic.suffix</code>
	 * is '.json', then an INST1.TAB1 table produces a Kafka topic named kafka.INST1.TAB1.json.
	 */
	public static final String KCOP_PROPERTY_KAFKA_TOPIC_SUFFIX = "kafka.topic.suffix";

	public static final String DEFAULT_AUDIT_COLUMNS = "ENTTYP,TIMSTAMP,USER,JOBUSER";

	/**
	 * Each operation kind passes its own prefix to the rebuilder. An update written like an insert
	 * also uses INSERT_OP_ with the insert processors, so it gets the same shape as a real insert.
	 */
	private static final String INSERT_OP_SCHEMA_KEY_PREFIX = "INSERT_OP_";
	private static final String DELETE_OP_SCHEMA_KEY_PREFIX = "DELETE_OP_";
	private static final String UPDATE_OP_SCHEMA_KEY_PREFIX = "UPDATE_OP_";

	private final JCFBuilder jCFBuilder = new JCFBuilder();

	/**
	 * Starts as the empty list from init. It is replaced only when audit.jcfs names at least one
	 * field.
	 */
	List<AvroJournalControlField> avroJournalControlFields;

	// By default, all before images are sent:
	// a specification of the before.update.record.mode parameter can change that.
	private enum BeforeUpdateRecordMode
	{
		ALWAYS,
		NONE,
		ON_KEY_CHANGE;
	}
	private BeforeUpdateRecordMode beforeUpdateRecordMode = BeforeUpdateRecordMode.ALWAYS;
 
	private List<SchemaProcessorIF> insertSchemaProcessors;
	private List<SchemaProcessorIF> deleteSchemaProcessors;
	private List<SchemaProcessorIF> updateSchemaProcessors;

	private String kafkaTopicSuffix = "";


	@Override
	public void init(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException
	{
		super.init(kafkaKcopCoordinator);

		// This list must exist before setSchemaProcessors runs. When audit.jcfs is set but empty,
		// that method leaves the field untouched, and tracksJcfs would otherwise call size() on
		// null.
		avroJournalControlFields = new ArrayList<AvroJournalControlField>();

		setSchemaProcessors(kafkaKcopCoordinator);

		processMappingProperties(kafkaKcopCoordinator);

		// Treating the topic suffix as an in-built MAP_SUFFIX allows that default behaviour
		// to rely on it directly.
		if (!kafkaTopicSuffix.isEmpty() )
		{
			// This runs after processMappingProperties has read the suffix, and it replaces any
			// configured MAP_SUFFIX. For example, with MAP_PREFIX=kafka. and a suffix of .json,
			// table INST1.TAB1 maps to kafka.INST1.TAB1.json.
			kCOPConfigurationProperties.put("MAP_SUFFIX", kafkaTopicSuffix);
		}
	}

	private void processMappingProperties(KafkaKcopReplicationCoordinatorIF kafkaKCOPCoordinator) throws UserExitException
	{		
		if ( kCOPConfigurationProperties.getProperty("before.update.record.mode") != null )
		{
			try
			{
				// valueOf needs the exact constant name, so a value such as "always" or " NONE" is
				// rejected and init fails. When the property is absent, the mode stays ALWAYS.
				beforeUpdateRecordMode = BeforeUpdateRecordMode.valueOf(kCOPConfigurationProperties.getProperty("before.update.record.mode"));
			}
			catch (IllegalArgumentException e)
			{
				kafkaKCOPCoordinator.logEvent(kCOPConfigurationProperties.getProperty("before.update.record.mode")+
					" is not a valid before.update.record.mode property value. Please ensure the name corresponds to ALWAYS, NONE, or ON_KEY_CHANGE.");				
				throw new UserExitException(kCOPConfigurationProperties.getProperty("before.update.record.mode")+
						" is not a valid before.update.record.mode property value. Please ensure the name corresponds to ALWAYS, NONE, or ON_KEY_CHANGE.");
			}
		}

		String topicSuffix = kCOPConfigurationProperties.getProperty(KCOP_PROPERTY_KAFKA_TOPIC_SUFFIX);
		if ( topicSuffix != null )
		{
			// An explicitly empty suffix keeps kafkaTopicSuffix empty, so init adds no MAP_SUFFIX.
			kafkaTopicSuffix = topicSuffix;
		}
	}

	@Override
	public void finish(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator)
	{
	}

	@Override
	public ArrayList<ProducerRecord<byte[], byte[]>> createProducerRecords(KafkaKcopOperationInIF kafkaKcopOperationIn,
		KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException
	{
		// Event types other than 16, 32 and 64 match no branch below, so an empty list is returned
		// and no message is produced.
		ArrayList<ProducerRecord<byte[], byte[]>> producerRecordsToReturn = new ArrayList<ProducerRecord<byte[], byte[]>>();

		@SuppressWarnings("unchecked")
		ThreadSpecificContext<AuditKcopSpecificContext> threadSpecificContext = (ThreadSpecificContext<AuditKcopSpecificContext>) kafkaKcopCoordinator.getKcopThreadSpecificContext();
		// The context is made lazily, once per replication thread, and stored on the coordinator.
		// Later operations on that thread reuse it for topic remapping, partitioning and headers.
		if (threadSpecificContext == null)
		{
			threadSpecificContext = createThreadSpecificContext(new AuditKcopSpecificContext());
			kafkaKcopCoordinator.setKcopThreadSpecificContext(threadSpecificContext);
		}

		String topicName = kafkaKcopOperationIn.getKafkaTopicName();

		// The after image audit record is built from the after image record... 
		JournalHeaderIF journalHeader = kafkaKcopOperationIn.getUserExitJournalHeader();

		// ... while the before image audit record is built from the before image record.
		JournalHeaderIF journalHeaderBefore = kafkaKcopOperationIn.getUserExitBeforeJournalHeader();


		// Event types: 16 = insert, 32 = delete, 64 = update.
		if (kafkaKcopOperationIn.getReplicationEventType() == ReplicationEventTypes.BEFORE_INSERT_EVENT)
		{
			// In the case of an insert, we use the regular builder to form the audit record.
			GenericRecord kafkaAvroValueAuditRecord = genericRecordRebuilder.rebuildFlattenedImagesInsertDelete(INSERT_OP_SCHEMA_KEY_PREFIX, kafkaKcopOperationIn.getKafkaAvroValueGenericRecord(),
				insertSchemaProcessors, journalHeader, jCFBuilder, avroJournalControlFields);

			ProducerRecord<byte[], byte[]> insertKafkaAvroProducerRecord = createKafkaAuditAvroBinaryProducerRecord(topicName, kafkaAvroValueAuditRecord, kafkaKcopCoordinator,
				kafkaKcopOperationIn, threadSpecificContext);
			producerRecordsToReturn.add(insertKafkaAvroProducerRecord);
		}
		else if (kafkaKcopOperationIn.getReplicationEventType() == ReplicationEventTypes.BEFORE_DELETE_EVENT)
		{
			// For a delete, we need to form the audit record from the BEFORE image.
			GenericRecord kafkaAvroValueAuditBeforeRecord = genericRecordRebuilder.rebuildFlattenedImagesInsertDelete(DELETE_OP_SCHEMA_KEY_PREFIX, kafkaKcopOperationIn.getKafkaAvroBeforeValueGenericRecord(),
				deleteSchemaProcessors, journalHeaderBefore, jCFBuilder, avroJournalControlFields);

			ProducerRecord<byte[], byte[]> insertKafkaAvroBeforeProducerRecord = createKafkaAuditAvroBinaryProducerRecord(topicName, kafkaAvroValueAuditBeforeRecord, kafkaKcopCoordinator,
				kafkaKcopOperationIn, threadSpecificContext);
			producerRecordsToReturn.add(insertKafkaAvroBeforeProducerRecord);
		}
		else if (kafkaKcopOperationIn.getReplicationEventType() == ReplicationEventTypes.BEFORE_UPDATE_EVENT)
		{
			GenericRecord kafkaAvroAuditValueGenericRecord;

			// When always sending before images, or when the key is known to have been updated in ON_KEY_CHANGE mode
			if ( beforeUpdateRecordMode == BeforeUpdateRecordMode.ALWAYS || 
					( beforeUpdateRecordMode == BeforeUpdateRecordMode.ON_KEY_CHANGE &&
					  kafkaKcopOperationIn.getKafkaAvroUpdatedKeyGenericRecord() != null ) 
				  )
			{
				// Update record.
				// The audit record is built from both the before and after images,
				// each prefixed with the configured before or after image prefix.
				kafkaAvroAuditValueGenericRecord = genericRecordRebuilder.rebuildFlattenedImagesUpdate(UPDATE_OP_SCHEMA_KEY_PREFIX, kafkaKcopOperationIn.getKafkaAvroBeforeValueGenericRecord(),
					kafkaKcopOperationIn.getKafkaAvroValueGenericRecord(), updateSchemaProcessors, journalHeader, jCFBuilder, avroJournalControlFields);				
			}
			else
			// In NONE mode, and in ON_KEY_CHANGE mode when the key was not known to be updated, we treat it like an insert
			{
				// This path writes only the after image, so before values are dropped.
				kafkaAvroAuditValueGenericRecord = genericRecordRebuilder.rebuildFlattenedImagesInsertDelete(INSERT_OP_SCHEMA_KEY_PREFIX, kafkaKcopOperationIn.getKafkaAvroValueGenericRecord(), insertSchemaProcessors,
					journalHeader, jCFBuilder, avroJournalControlFields);
			}

			ProducerRecord<byte[], byte[]> kafkaAvroProducerRecord = createKafkaAuditAvroBinaryProducerRecord(topicName, kafkaAvroAuditValueGenericRecord, kafkaKcopCoordinator,
				kafkaKcopOperationIn, threadSpecificContext);
			producerRecordsToReturn.add(kafkaAvroProducerRecord);
		}

		return producerRecordsToReturn;
	}

	public ProducerRecord<byte[], byte[]> createKafkaAuditAvroBinaryProducerRecord(String topicName, GenericRecord kafkaAvroValueAuditRecord,
		KafkaKcopReplicationCoordinatorIF kafkaKcopReplicationCoordinator, KafkaKcopOperationInIF kafkaKcopOperationIn, ThreadSpecificContext<AuditKcopSpecificContext> threadSpecificContext)
			throws UserExitException
	{
		// A null key record yields an empty key payload, which is then sent as a null Kafka key.
		// The partition and header calls also receive that null key.
		GenericRecord kafkaAvroKeyGenericRecord = genericRecordRebuilder.rebuild(kafkaKcopOperationIn.getKafkaAvroKeyGenericRecord());

		byte[] kafkaJSONKeyByteArray;
		try
		{
			kafkaJSONKeyByteArray = kafkaAvroKeyGenericRecord == null ? new byte[0] : encodeMessageJson(kafkaAvroKeyGenericRecord.getSchema(), kafkaAvroKeyGenericRecord);
		}
		catch (IOException e)
		{
			throw new UserExitException(e.getMessage());
		}

		byte[] kafkaJSONValueByteArray;
		try
		{
			kafkaJSONValueByteArray = encodeMessageJson(kafkaAvroValueAuditRecord.getSchema(), kafkaAvroValueAuditRecord);
		}
		catch (IOException e)
		{
			throw new UserExitException(e.getMessage());
		}

		// The topic comes from the operation and is remapped through the thread context. The
		// MAP_SUFFIX set in init therefore applies here.
		String topic = threadSpecificContext.remap(kafkaKcopOperationIn.getKafkaTopicName());

		Integer partition = threadSpecificContext.partition(topic, kafkaKcopOperationIn.getPartition(), kafkaAvroKeyGenericRecord);

		List<Header> headers = threadSpecificContext.createHeaderList(kafkaKcopReplicationCoordinator, kafkaKcopOperationIn, kafkaAvroKeyGenericRecord, kafkaAvroValueAuditRecord);

		// Empty key or value payloads are sent as null.
		return new ProducerRecord<byte[], byte[]>(topic, partition,
			kafkaJSONKeyByteArray.length != 0 ? kafkaJSONKeyByteArray : null,
			kafkaJSONValueByteArray.length != 0 ? kafkaJSONValueByteArray : null, headers);
	}

	private void setSchemaProcessors(KafkaKcopReplicationCoordinatorIF kafkaKCOPCoordinator) throws UserExitException
	{
		// Initialize the schema processors of all three kinds.
		insertSchemaProcessors = new ArrayList<SchemaProcessorIF>();
		deleteSchemaProcessors = new ArrayList<SchemaProcessorIF>();
		updateSchemaProcessors = new ArrayList<SchemaProcessorIF>();

		// Default value for forced.nullable.lob.doc property.
		String doc = " Force LOB column nullable.";
		// containsKey is used so that an explicitly empty value replaces the default. For the
		// prefixes, that means no prefix at all.
		if ( kCOPConfigurationProperties.containsKey(KCOP_PROPERTY_FORCED_NULLABLE_LOB_DOC) )
		{
			doc = kCOPConfigurationProperties.getProperty(KCOP_PROPERTY_FORCED_NULLABLE_LOB_DOC);
		}

		// Default value for before.image.prefix property.
		String beforeImageFieldsPrefix = "B_";
		if ( kCOPConfigurationProperties.containsKey(KCOP_PROPERTY_BEFORE_IMAGE_PREFIX) )
		{
			beforeImageFieldsPrefix = kCOPConfigurationProperties.getProperty(KCOP_PROPERTY_BEFORE_IMAGE_PREFIX);
		}

		// Default value for after.image.prefix property.
		String afterImageFieldsPrefix = "";
		if ( kCOPConfigurationProperties.containsKey(KCOP_PROPERTY_AFTER_IMAGE_PREFIX) )
		{
			afterImageFieldsPrefix = kCOPConfigurationProperties.getProperty(KCOP_PROPERTY_AFTER_IMAGE_PREFIX);
		}
		
		// The 16, 32 and 64 codes passed to each algorithm must match the event types dispatched
		// in createProducerRecords. Each list gets its flattening processor first, so any audit
		// processor added later works on the flattened schema.
		insertSchemaProcessors.add(new SingleRowSchemaProcessor( new SchemaSingleRowAlgorithm.FlattenedImagesIgnoringUnsupportedTypes(beforeImageFieldsPrefix,
			afterImageFieldsPrefix, doc, 16 )));
		deleteSchemaProcessors.add(new SingleRowSchemaProcessor( new SchemaSingleRowAlgorithm.FlattenedImagesIgnoringUnsupportedTypes(beforeImageFieldsPrefix,
			afterImageFieldsPrefix, doc, 32 )));
		updateSchemaProcessors.add(new SingleRowSchemaProcessor( new SchemaSingleRowAlgorithm.FlattenedImagesIgnoringUnsupportedTypes(beforeImageFieldsPrefix,
			afterImageFieldsPrefix, doc, 64 )));


		// When the property is absent, the default ENTTYP,TIMSTAMP,USER,JOBUSER is used and
		// logged. A present but empty value is not replaced by the default.
		String auditJcfs = DEFAULT_AUDIT_COLUMNS;
		if (kCOPConfigurationProperties.containsKey(KCOP_PROPERTY_AUDIT_JCFS))
		{
			auditJcfs = kCOPConfigurationProperties.getProperty(KCOP_PROPERTY_AUDIT_JCFS);
		} else {
			kafkaKCOPCoordinator.logEvent(KCOP_PROPERTY_AUDIT_JCFS + " not specified, using default journal control fields instead.");
		}

		// With no fields, the processor lists hold only the flattening processor,
		// avroJournalControlFields stays empty and tracksJcfs returns false.
		if ( auditJcfs.isEmpty() )
		{
			// No journal control fields: this is supported, but we simply log a warning.
			kafkaKCOPCoordinator.logEvent(KCOP_PROPERTY_AUDIT_JCFS + " is specified but no values are passed. Journal control fields will be omitted.");
		}
		else
		{
			// The same list instance is shared by all three audit processors and by every rebuild
			// call.
			avroJournalControlFields = jCFBuilder.buildListOfJournalControlFields(auditJcfs, true);

			// Here we apply for each type the processor that only adds the audit fields, and skips unsupported types.
			insertSchemaProcessors.add(new AuditSchemaProcessor(new SchemaAuditAlgorithm.AddAuditFieldsIgnoringUnsupportedTypes(avroJournalControlFields)));
			deleteSchemaProcessors.add(new AuditSchemaProcessor(new SchemaAuditAlgorithm.AddAuditFieldsIgnoringUnsupportedTypes(avroJournalControlFields)));
			updateSchemaProcessors.add(new AuditSchemaProcessor(new SchemaAuditAlgorithm.AddAuditFieldsIgnoringUnsupportedTypes(avroJournalControlFields)));
		}
	}

	/**
	 * Returns true only when audit.jcfs resolved to at least one journal control field.
	 */
	public boolean tracksJcfs()
	{
		return avroJournalControlFields.size() > 0;
	}
}
