/*
 * Turns each replicated insert, delete or update into Kafka producer records whose key and value
 * are Avro bytes from Confluent schema registry serializers. init subscribes to three before-row
 * events, and createProducerRecords branches on those same three types. On the first call on a
 * thread, createProducerRecords builds a pair of serializers from the user exit parameter and
 * stores it in the coordinator's thread-specific context, which later calls on that thread reuse.
 * Inserts become key/value records, deletes become a key with a null value, and updates become an
 * optional delete followed by an insert. Insert topics rotate through a counter that all instances
 * share.
 */
package com.galtetix.ts.target.publication.userexit.kafka;

import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.UserExitException;

import io.confluent.kafka.serializers.KafkaAvroSerializer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.clients.producer.ProducerRecord;

public class kafkaUESample_0003 implements KafkaCustomOperationProcessorIF {
	
	/**
	 * Passed as max.schemas.per.subject to both serializers when createPersistentProducerObject
	 * configures them.
	 */
	public static final int CONFLUENT_SCHEMA_REGISTRY_CACHE_SIZE = 5000;
	
	/**
	 * Any event type other than the three subscribed here falls through every branch in
	 * createProducerRecords and yields an empty list.
	 */
	@Override
	public void init(KafkaKcopReplicationCoordinatorIF kafkaUECoordinator) throws UserExitException {
		kafkaUECoordinator.logEvent("Hey Dana:  This init sure works awesome!");
		String testString = "Hey Dana:  Here are the test parameters: " + kafkaUECoordinator.getParameter();
		// Insert, delete and update events
		kafkaUECoordinator.subscribeEvent(ReplicationEventTypes.BEFORE_INSERT_EVENT);
		kafkaUECoordinator.subscribeEvent(ReplicationEventTypes.BEFORE_DELETE_EVENT);
		kafkaUECoordinator.subscribeEvent(ReplicationEventTypes.BEFORE_UPDATE_EVENT);
	}
	
	/**
	 * Returns zero, one or two records per operation. For an update, the delete built from the
	 * updated-key record is added before the insert, so the list keeps that order.
	 */
	@Override
	public ArrayList<ProducerRecord<byte[], byte[]>> createProducerRecords(KafkaKcopOperationInIF kafkaUEOperationIn, KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException {
		ArrayList<ProducerRecord<byte[], byte[]>> producerRecordsToReturn = new ArrayList<ProducerRecord<byte[], byte[]>>();
		
		// The cast expects that only this class sets the context. It is null on the first call on
		// each thread.
		PersistentProducerObject kafkaUEHelperObjects = (PersistentProducerObject) kafkaKcopCoordinator.getKcopThreadSpecificContext();
		// Create the serializers once per thread and keep them in the thread specific context
		if(kafkaUEHelperObjects == null) {
			kafkaUEHelperObjects = createPersistentProducerObject(kafkaUEOperationIn, kafkaKcopCoordinator);
			kafkaKcopCoordinator.setKcopThreadSpecificContext(kafkaUEHelperObjects);
		}
		
		if(kafkaUEOperationIn.getReplicationEventType() == ReplicationEventTypes.BEFORE_INSERT_EVENT) {
			ProducerRecord<byte[], byte[]> insertKafkaAvroProducerRecord = createDefaultAvroBinaryInsertProducerRecord(kafkaUEOperationIn, kafkaUEHelperObjects);
			producerRecordsToReturn.add(insertKafkaAvroProducerRecord);
		} else if(kafkaUEOperationIn.getReplicationEventType() == ReplicationEventTypes.BEFORE_DELETE_EVENT) {
			ProducerRecord<byte[], byte[]> deleteKafkaProducerRecord = createDefaultAvroBinaryDeleteProducerRecord(kafkaUEOperationIn, kafkaUEHelperObjects, kafkaUEOperationIn.getKafkaAvroKeyGenericRecord());
			producerRecordsToReturn.add(deleteKafkaProducerRecord);
		} else if(kafkaUEOperationIn.getReplicationEventType() == ReplicationEventTypes.BEFORE_UPDATE_EVENT) {
			// An update yields two records only when it carries an updated-key record; otherwise
			// it yields just the insert.
			if(kafkaUEOperationIn.getKafkaAvroUpdatedKeyGenericRecord() != null) {
				ProducerRecord<byte[], byte[]> deleteKafkaProducerRecord = createDefaultAvroBinaryDeleteProducerRecord(kafkaUEOperationIn, kafkaUEHelperObjects, kafkaUEOperationIn.getKafkaAvroUpdatedKeyGenericRecord());
				producerRecordsToReturn.add(deleteKafkaProducerRecord);
			}
			ProducerRecord<byte[], byte[]> insertKafkaAvroProducerRecord = createDefaultAvroBinaryInsertProducerRecord(kafkaUEOperationIn, kafkaUEHelperObjects);
			producerRecordsToReturn.add(insertKafkaAvroProducerRecord);
		}

		return producerRecordsToReturn;
	}
	
	@Override
	public void finish(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) {
	}

	/**
	 * Static, so every instance and thread shares this counter; it advances once per insert record
	 * and stays in 0..9.
	 */
	private static int topicNumber = 0;
	
	private ProducerRecord<byte[], byte[]> createDefaultAvroBinaryInsertProducerRecord(KafkaKcopOperationInIF kafkaUEOperationIn, PersistentProducerObject kafkaUEHelperObjects) {		
		// We need to handle the case that a Generic Record is null since that means nothing
		// is replicated.  We will put an empty byte[] array in and give that to the producer record
		byte[] kafkaAvroKeyByteArray = kafkaUEOperationIn.getKafkaAvroKeyGenericRecord() == null ? new byte[0] : kafkaUEHelperObjects.confluentKeySerializer.serialize(kafkaUEOperationIn.getKafkaTopicName(), kafkaUEOperationIn.getKafkaAvroKeyGenericRecord());
		// Key and value are serialized under the base topic name even when the record goes to a
		// numbered variant.
		byte[] kafkaAvroValueByteArray = kafkaUEHelperObjects.getConfluentValueSerializer().serialize(kafkaUEOperationIn.getKafkaTopicName(), kafkaUEOperationIn.getKafkaAvroValueGenericRecord());
		
		// Cycle the target topic between the base topic and ten numbered variants
		String targetTopicName =  null;
		// Worked example: successive inserts for topic T go to T, T-1, T-2, up to T-9, then back
		// to T, since the counter wraps after 9.
		if(topicNumber == 0) 
			targetTopicName = kafkaUEOperationIn.getKafkaTopicName();
		else {
			targetTopicName = kafkaUEOperationIn.getKafkaTopicName() + "-" + topicNumber;			
		}
		
		// Increment then modulo: 9 becomes 10, then 0, which selects the base topic on the next
		// insert.
		topicNumber++;
		topicNumber %= 10;
		
		// The constructor selected here always sends over topic, partition, key and value
		return new ProducerRecord<byte[], byte[]>(targetTopicName, kafkaUEOperationIn.getPartition(), kafkaAvroKeyByteArray.length != 0 ? kafkaAvroKeyByteArray : null, kafkaAvroValueByteArray.length != 0 ? kafkaAvroValueByteArray : null);
	}
	
	/**
	 * Delete records always use the base topic and leave topicNumber unchanged. A null key record
	 * gives an empty array, which becomes a null key.
	 */
	private ProducerRecord<byte[], byte[]> createDefaultAvroBinaryDeleteProducerRecord(KafkaKcopOperationInIF kafkaUEOperationIn, PersistentProducerObject kafkaUEHelperObjects, GenericRecord kafkaAvroKeyGenericRecord) {		
		// Serialize the key using the confluent schema registry serializer
		byte[] kafkaAvroKeyByteArray = kafkaAvroKeyGenericRecord == null ? new byte[0] : kafkaUEHelperObjects.confluentKeySerializer.serialize(kafkaUEOperationIn.getKafkaTopicName(), kafkaAvroKeyGenericRecord);
		
		// A delete is sent as a record with the key and a null value
		return new ProducerRecord<byte[], byte[]>(kafkaUEOperationIn.getKafkaTopicName(), kafkaUEOperationIn.getPartition(), kafkaAvroKeyByteArray.length != 0 ? kafkaAvroKeyByteArray : null, null);
	}
	
	/**
	 * Runs once per thread. The parameter must be non-null because endsWith is called on it, and
	 * only one trailing slash is stripped, so a value ending in two slashes keeps one.
	 */
	private PersistentProducerObject createPersistentProducerObject(KafkaKcopOperationInIF kafkaUEOperationIn, KafkaKcopReplicationCoordinatorIF kafkaUECoordinator) {
		// The user exit parameter holds the schema registry URL
		Map<String, Object> propertiesMap = new Hashtable<String, Object>(); 
		String baseSchemaRegistryUrl = kafkaUECoordinator.getParameter();
		
		KafkaAvroSerializer confluentKeySerializer = new KafkaAvroSerializer();
		KafkaAvroSerializer confluentValueSerializer = new KafkaAvroSerializer();
		// Strip a trailing slash from the registry URL
		if(baseSchemaRegistryUrl.endsWith("/")) {
			propertiesMap.put("schema.registry.url",baseSchemaRegistryUrl.substring(0, baseSchemaRegistryUrl.length() - 1));
		} else {
			propertiesMap.put("schema.registry.url", baseSchemaRegistryUrl);
		}
		
		propertiesMap.put("max.schemas.per.subject", CONFLUENT_SCHEMA_REGISTRY_CACHE_SIZE);
	
		// The boolean tells KafkaAvroSerializer whether it serializes keys (true) or values
		// (false), so the key and value instances must not be swapped.
		confluentKeySerializer.configure(propertiesMap, true);
		confluentValueSerializer.configure(propertiesMap, false);

		// The stored URL is the raw parameter, trailing slash included, not the value placed in
		// the properties map.
		return new PersistentProducerObject(confluentKeySerializer, confluentValueSerializer, baseSchemaRegistryUrl);
	}
	
	/**
	 * Holds one thread's serializers. Callers read confluentKeySerializer directly and the value
	 * serializer through its getter.
	 */
	private static class PersistentProducerObject{
		public PersistentProducerObject(KafkaAvroSerializer aConfluentKeySerializer, KafkaAvroSerializer aConfluentValueSerializer, String aBaseSchemaRegistryUrl){
			confluentKeySerializer = aConfluentKeySerializer;
			confluentValueSerializer = aConfluentValueSerializer;
			baseSchemaRegistryUrl = aBaseSchemaRegistryUrl;
		}
		
		final KafkaAvroSerializer confluentKeySerializer;
		final KafkaAvroSerializer confluentValueSerializer;
		String baseSchemaRegistryUrl;
		
		public KafkaAvroSerializer getConfluentKeySerializer() { return confluentKeySerializer; }
		public KafkaAvroSerializer getConfluentValueSerializer() { return confluentValueSerializer; }
		public String getBaseSchemaRegistryUrl() { return baseSchemaRegistryUrl; }
	}
}
