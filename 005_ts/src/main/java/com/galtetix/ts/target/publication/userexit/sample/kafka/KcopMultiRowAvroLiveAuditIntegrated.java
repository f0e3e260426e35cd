/*
 * Turns each replicated insert, delete or update into Kafka producer records whose Avro value is
 * the operation's multi-row value record, rebuilt with audit columns. init reads the mapping
 * properties once and builds the schema processors and the journal control field list that every
 * later rebuild reuses. createProducerRecords picks which images to send from the event type and
 * the before-update mode, and rebuilds each one. It then hands each to
 * createKafkaAuditAvroBinaryProducerRecord, which remaps the topic, serializes key and value with
 * the serializers held in the coordinator's KCOP context, picks a partition and attaches headers.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.JournalHeaderIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopOperationInIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors.AuditSchemaProcessor;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors.NonNullableLobAlgorithm;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors.NonNullableLobSchemaProcessor;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors.SchemaAuditAlgorithm;
import com.galtetix.ts.target.publication.userexit.sample.kafka.schema.processors.SchemaProcessorIF;

import java.util.ArrayList;
import java.util.List;

import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.header.Header;

/**
 * This KCOP 
 * populates kafka records with AVRO audit records. The value of each kafka record is
 * rebuilt from the multi-row value record of the operation, extended with audit columns.
 * 
 * Extra customized audit columns can be added through the "audit.jcfs" mapping property
 * as follows:
 * 
 * - audit.jcfs Defines the list of JCFs to be sent as audit columns.  If the property is not
 * set, ENTTYP,TIMSTAMP,USER,JOBUSER are used. If it is set but empty, no journal control
 * fields are added.
 * 
 * On some occasions the framework cannot populate values of the audit record from the JCF object passed.
 * For these cases the "default.null.JCF.value" mapping property determines the value
 * used for these columns (empty by default).
 * 
 * The "null.UB.ENTTYP.override" mapping property sets the ENTTYP override used for
 * before update records (UB by default).
 * 
 * The "forced.nullable.lob.doc" mapping property sets the doc of LOB columns forced nullable.
 * 
 * Configurable Behaviour
 * "before.update.record.mode" can be set to
 * ALWAYS (default) Before Update Records will be sent out
 * NONE Before Update Records are not sent out
 * ON_KEY_CHANGE Before Update Records are sent out only when an updated key is present.
 * This mode requires a kafka key to be defined in the mapping.
 *
 */

public class KcopMultiRowAvroLiveAuditIntegrated extends AbstractAvroKcop {
	
	public final static String KCOP_PROPERTY_FORCED_NULLABLE_LOB_DOC           = "forced.nullable.lob.doc";
	public final static String KCOP_PROPERTY_AUDIT_JCFS                        = "audit.jcfs";
	public final static String KCOP_PROPERTY_BEFORE_UPDATE_RECORD_MODE         = "before.update.record.mode";
	public final static String KCOP_PROPERTY_DEFAULT_NULL_JCF_VALUE            = "default.null.JCF.value";
	public final static String KCOP_PROPERTY_NULL_UB_ENTTYP_OVERRIDE           = "null.UB.ENTTYP.override";
	public final static int CONFLUENT_SCHEMA_REGISTRY_CACHE_SIZE               = 5000;
	public final static String DEFAULT_AUDIT_COLUMNS                           = "ENTTYP,TIMSTAMP,USER,JOBUSER";
	
	/**
	 * Decides when an update also produces a record for its before image. init parses it from
	 * before.update.record.mode by exact enum name, so any other spelling or letter case makes
	 * init fail.
	 */
	private enum BeforeUpdateRecordMode {
		ALWAYS,
		NONE,
		ON_KEY_CHANGE
	}
	/**
	 * One builder shared by getSchemaProcessors, which parses the audit column list with it, and
	 * by every rebuildMultiRow call in createProducerRecords.
	 */
	private final JCFBuilder jCFBuilder = new JCFBuilder();

	/**
	 * Journal control fields sent as audit columns. It starts empty in init and is replaced by
	 * getSchemaProcessors only when the resolved column list is non-empty, so it stays empty when
	 * audit.jcfs is set to an empty value.
	 */
	List<AvroJournalControlField> avroJournalControlFields;
	/**
	 * Applied to each rebuilt value in list order: the before-image LOB processor, then the
	 * after-image LOB processor, then the audit processor when journal control fields are
	 * configured.
	 */
	private List<SchemaProcessorIF> schemaProcessors;
	/**
	 * Passed to every rebuildMultiRow call for audit columns that cannot be filled from the
	 * journal header.
	 */
	private String defaultNullJCFValue;
	/**
	 * Passed only when rebuilding the before image of an update; the other rebuilds pass null.
	 */
	private String nullUBENTTYPOverride;
	private BeforeUpdateRecordMode beforeUpdateRecordMode;
	
	/**
	 * Calls super.init first, then gives every field its default and overrides it from the mapping
	 * properties. An invalid before.update.record.mode value stops initialisation with a
	 * UserExitException.
	 */
	@Override
	public void init(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException {
		super.init(kafkaKcopCoordinator);

		// This must run before getSchemaProcessors, which may replace the list with the parsed
		// fields; assigning it afterwards would drop them and tracksJcfs would report none.
		avroJournalControlFields = new ArrayList<AvroJournalControlField>();
		defaultNullJCFValue = ""; // Set empty as default
		nullUBENTTYPOverride = "UB";
		beforeUpdateRecordMode = BeforeUpdateRecordMode.ALWAYS;
		schemaProcessors = getSchemaProcessors(kafkaKcopCoordinator);

		if (kCOPConfigurationProperties.getProperty("default.null.JCF.value") != null) {
			defaultNullJCFValue = kCOPConfigurationProperties.getProperty("default.null.JCF.value");
		}
		
		// valueOf needs the exact enum name, so "ALWAYS" is accepted while "always" or
		// "ON_KEY_CHANGED" throws. The message is logged and rethrown, so init fails instead of
		// falling back to ALWAYS.
		if (kCOPConfigurationProperties.getProperty("before.update.record.mode") != null) {
			try {
				beforeUpdateRecordMode = BeforeUpdateRecordMode.valueOf(kCOPConfigurationProperties.getProperty("before.update.record.mode"));
			} catch (IllegalArgumentException e) {
				kafkaKcopCoordinator.logEvent(kCOPConfigurationProperties.getProperty("before.update.record.mode") + " is not a valid before.update.record.mode property value. Please ensure the name corresponds to ALWAYS, NONE, or ON_KEY_CHANGE."); 
				throw new UserExitException(kCOPConfigurationProperties.getProperty("before.update.record.mode") + " is not a valid before.update.record.mode property value. Please ensure the name corresponds to ALWAYS, NONE, or ON_KEY_CHANGE.");
			}
		}

		if (kCOPConfigurationProperties.getProperty("null.UB.ENTTYP.override") != null) {
			nullUBENTTYPOverride = kCOPConfigurationProperties.getProperty("null.UB.ENTTYP.override");
		}
	}

	/**
	 * Returns one record for an insert or delete and one or two for an update. Any other event
	 * type yields an empty list. When a before-update record is sent, it comes first in the list
	 * and the after record second.
	 */
	@Override
	public ArrayList<ProducerRecord<byte[], byte[]>> createProducerRecords(
			KafkaKcopOperationInIF kafkaKcopOperationIn,
			KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator)
					throws UserExitException {

		ArrayList<ProducerRecord<byte[], byte[]>> producerRecordsToReturn = new ArrayList<ProducerRecord<byte[], byte[]>>(); 

		// The context is created on the first call that finds none on the coordinator and is
		// stored there. Later calls reuse the same serializer object instead of building new ones.
		ThreadSpecificContext<AvroAuditKcopSpecificContext> threadSpecificContext =
				(ThreadSpecificContext<AvroAuditKcopSpecificContext>)kafkaKcopCoordinator.getKcopThreadSpecificContext();
		if (threadSpecificContext == null) {
			threadSpecificContext = createThreadSpecificContext(new AvroAuditKcopSpecificContext(createPersistentSerializerObject()));
			kafkaKcopCoordinator.setKcopThreadSpecificContext(threadSpecificContext);
		}
		// Checked for every operation, not only updates, so in ON_KEY_CHANGE mode even an insert
		// on a mapping without a key fails.
		if (beforeUpdateRecordMode == BeforeUpdateRecordMode.ON_KEY_CHANGE && kafkaKcopOperationIn.getKafkaAvroKeyGenericRecord() == null) {
			kafkaKcopCoordinator.logEvent("This KCOP requires a kafka key be defined in the mapping when before.update.record.mode is set to ON_KEY_CHANGED. The mapping for topic: " + 
					kafkaKcopOperationIn.getKafkaTopicName() + " does not have one.  Please add a key, it needn't necessarily be unique.");
			throw new UserExitException("This KCOP requires a kafka key be defined in the mapping when before.update.record.mode is set to ON_KEY_CHANGED. The mapping for topic: " + 
					kafkaKcopOperationIn.getKafkaTopicName() + " does not have one.  Please add a key, it needn't necessarily be unique.");
		}

		// Each rebuild below pairs the after value record with this header and the before value
		// record with the before header.
		JournalHeaderIF journalHeader = kafkaKcopOperationIn.getUserExitJournalHeader();
		JournalHeaderIF journalHeaderBefore = kafkaKcopOperationIn.getUserExitBeforeJournalHeader();
		// Event carrying only an after image
		if (kafkaKcopOperationIn.getReplicationEventType() == ReplicationEventTypes.BEFORE_INSERT_EVENT) {
			GenericRecord kafkaAvroValueAuditRecord = genericRecordRebuilder.rebuildMultiRow(
					kafkaKcopOperationIn.getKafkaAvroValueGenericRecord(), 
					schemaProcessors, journalHeader, jCFBuilder, avroJournalControlFields, defaultNullJCFValue, false, null);
			ProducerRecord<byte[], byte[]> insertKafkaAvroProducerRecord = createKafkaAuditAvroBinaryProducerRecord(
					genericRecordRebuilder.rebuild(kafkaKcopOperationIn.getKafkaAvroKeyGenericRecord()), 
					kafkaAvroValueAuditRecord, kafkaKcopCoordinator, kafkaKcopOperationIn, threadSpecificContext);
			producerRecordsToReturn.add(insertKafkaAvroProducerRecord);
		// Event carrying only a before image
		} else if (kafkaKcopOperationIn.getReplicationEventType() == ReplicationEventTypes.BEFORE_DELETE_EVENT) {
			GenericRecord kafkaAvroValueAuditBeforeRecord = genericRecordRebuilder.rebuildMultiRow(
					kafkaKcopOperationIn.getKafkaAvroBeforeValueGenericRecord(), 
					schemaProcessors, journalHeaderBefore, jCFBuilder, avroJournalControlFields, defaultNullJCFValue, false, null);
			ProducerRecord<byte[], byte[]> insertKafkaAvroBeforeProducerRecord = createKafkaAuditAvroBinaryProducerRecord(
					genericRecordRebuilder.rebuild(kafkaKcopOperationIn.getKafkaAvroKeyGenericRecord()), 
					kafkaAvroValueAuditBeforeRecord, kafkaKcopCoordinator, kafkaKcopOperationIn, threadSpecificContext);
			producerRecordsToReturn.add(insertKafkaAvroBeforeProducerRecord);
		// Update: optional before update record followed by the after image
		} else if (kafkaKcopOperationIn.getReplicationEventType() == ReplicationEventTypes.BEFORE_UPDATE_EVENT) {
			// ALWAYS emits the before image, and ON_KEY_CHANGE emits it only when the operation
			// carries an updated key record. NONE never emits it, so only the after record is
			// returned.
			if ((beforeUpdateRecordMode == BeforeUpdateRecordMode.ALWAYS)
					|| (beforeUpdateRecordMode != BeforeUpdateRecordMode.NONE && beforeUpdateRecordMode == BeforeUpdateRecordMode.ON_KEY_CHANGE && kafkaKcopOperationIn.getKafkaAvroUpdatedKeyGenericRecord() != null)) {
				// Only this before-update rebuild passes true and nullUBENTTYPOverride; every
				// other rebuild passes false and null.
				GenericRecord kafkaAvroValueAuditBeforeRecord = genericRecordRebuilder.rebuildMultiRow(
						kafkaKcopOperationIn.getKafkaAvroBeforeValueGenericRecord(), 
						schemaProcessors, journalHeaderBefore, jCFBuilder, avroJournalControlFields, 
						defaultNullJCFValue, true, nullUBENTTYPOverride);
				// The before-update record is keyed by the updated key record when one exists,
				// otherwise by the mapping key. In ON_KEY_CHANGE mode the first case always
				// applies, because this block runs there only with an updated key.
				GenericRecord updateKeyGenericRecord = genericRecordRebuilder.rebuild(kafkaKcopOperationIn.getKafkaAvroUpdatedKeyGenericRecord());
				if (updateKeyGenericRecord == null) {
					updateKeyGenericRecord = genericRecordRebuilder.rebuild(kafkaKcopOperationIn.getKafkaAvroKeyGenericRecord());
				}
				ProducerRecord<byte[], byte[]> insertKafkaAvroBeforeProducerRecord = 
						createKafkaAuditAvroBinaryProducerRecord(
								updateKeyGenericRecord, 
								kafkaAvroValueAuditBeforeRecord, kafkaKcopCoordinator, kafkaKcopOperationIn, 
								threadSpecificContext);
				producerRecordsToReturn.add(insertKafkaAvroBeforeProducerRecord);
			}

			// Added after any before-update record, so the before image precedes it in the
			// returned list.
			GenericRecord kafkaAvroValueAuditRecord = genericRecordRebuilder.rebuildMultiRow(
					kafkaKcopOperationIn.getKafkaAvroValueGenericRecord(), 
					schemaProcessors, journalHeader, jCFBuilder, avroJournalControlFields, defaultNullJCFValue, false, null);
			ProducerRecord<byte[], byte[]> insertKafkaAvroAfterProducerRecord = 
					createKafkaAuditAvroBinaryProducerRecord(
							kafkaKcopOperationIn.getKafkaAvroKeyGenericRecord(), 
							kafkaAvroValueAuditRecord, kafkaKcopCoordinator, kafkaKcopOperationIn, 
							threadSpecificContext);
			producerRecordsToReturn.add(insertKafkaAvroAfterProducerRecord);
		} 
		return producerRecordsToReturn;
	}

	/**
	 * Serializes and packages one record. The key bytes are left empty whenever the operation has
	 * no mapping key, even if a key record was passed. The constructor call then turns an empty
	 * key or value array into null, so a keyless mapping yields records with a null key.
	 */
	public ProducerRecord<byte[], byte[]> createKafkaAuditAvroBinaryProducerRecord(
			GenericRecord kafkaAvroKeyAuditRecord, GenericRecord kafkaAvroValueAuditRecord, final KafkaKcopReplicationCoordinatorIF kafkaKcopReplicationCoordinator, 
			KafkaKcopOperationInIF kafkaKcopOperationIn, ThreadSpecificContext<AvroAuditKcopSpecificContext> threadSpecificContext) {

		// The remapped name is used for serialization, partitioning, headers and the record
		// itself, so all of them refer to the same topic.
		String topic = threadSpecificContext.remap(kafkaKcopOperationIn.getKafkaTopicName());

		final byte[] kafkaAvroKeyByteArray = kafkaKcopOperationIn.getKafkaAvroKeyGenericRecord() == null ?
				new byte[0] : threadSpecificContext.getKcopSpecifixContext().getPersistentSerializerObject().getKeySerializer().serialize(topic, kafkaAvroKeyAuditRecord);
				byte[] kafkaAvroValueByteArray = threadSpecificContext.getKcopSpecifixContext().getPersistentSerializerObject().getValueSerializer().serialize(topic, kafkaAvroValueAuditRecord);

				// The partition comes from the remapped topic, the partition passed in with the
				// operation and the operation's own key record, not the rebuilt one given to this
				// method.
				final Integer partition = threadSpecificContext.partition(topic, kafkaKcopOperationIn.getPartition(), kafkaKcopOperationIn.getKafkaAvroKeyGenericRecord()); 

				final List<Header> headers = threadSpecificContext.createHeaderList(kafkaKcopReplicationCoordinator, kafkaKcopOperationIn, kafkaAvroKeyAuditRecord, kafkaAvroValueAuditRecord);
				return new ProducerRecord<byte[], byte[]>(topic, partition,
						kafkaAvroKeyByteArray.length != 0 ? kafkaAvroKeyByteArray : null, kafkaAvroValueByteArray.length != 0 ? kafkaAvroValueByteArray : null, headers);
	}	

	/**
	 * True when getSchemaProcessors parsed at least one journal control field, and false when
	 * audit.jcfs is set but empty.
	 */
	public boolean tracksJcfs() {
		return avroJournalControlFields.size() > 0;
	}

	@Override
	public void finish(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) {
	}

	/**
	 * Besides returning the processors, this fills avroJournalControlFields, which
	 * createProducerRecords also passes to every rebuild. The audit processor is appended last,
	 * and only when the column list is not empty.
	 */
	private List<SchemaProcessorIF> getSchemaProcessors(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException {
		List<SchemaProcessorIF> schemaProcessors = new ArrayList<SchemaProcessorIF>();
		// Both LOB processors share this doc text. Any set forced.nullable.lob.doc replaces it,
		// even an empty one.
		String doc = " Force LOB column nullable.";
		if (kCOPConfigurationProperties.containsKey("forced.nullable.lob.doc")) {
			doc = kCOPConfigurationProperties.getProperty("forced.nullable.lob.doc");
		}
		schemaProcessors.add(new NonNullableLobSchemaProcessor(new NonNullableLobAlgorithm.BeforeImageNonNullableLobIgnoringUnsupportedTypes(doc)));
		schemaProcessors.add(new NonNullableLobSchemaProcessor(new NonNullableLobAlgorithm.AfterImageNonNullableLobIgnoringUnsupportedTypes(doc)));
		// An unset audit.jcfs falls back to this list and logs it; a set value is used as is, even
		// when empty.
		String jcfs = "ENTTYP,TIMSTAMP,USER,JOBUSER";
		if (kCOPConfigurationProperties.containsKey("audit.jcfs")) {
			jcfs = kCOPConfigurationProperties.getProperty("audit.jcfs");
		} else {
			kafkaKcopCoordinator.logEvent("audit.jcfs not specified, using default journal control fields instead.");
		}
		// An empty list adds no audit processor and leaves avroJournalControlFields empty, so
		// rebuilt values get only the LOB processing.
		if (jcfs.isEmpty()) {
			kafkaKcopCoordinator.logEvent("audit.jcfs is specified but no values are passed. Journal control fields will be omitted.");
		} else {
			avroJournalControlFields = jCFBuilder.buildListOfJournalControlFields(jcfs, false);
			schemaProcessors.add(new AuditSchemaProcessor(new SchemaAuditAlgorithm.AddAuditFieldsIgnoringUnsupportedTypes(avroJournalControlFields)));
		}
		return schemaProcessors;
	}

}
