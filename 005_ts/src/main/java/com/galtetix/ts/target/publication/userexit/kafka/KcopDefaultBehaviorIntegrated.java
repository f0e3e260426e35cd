/*
 * Default Avro KCOP that turns each insert, delete or update operation into Kafka producer records
 * with Avro-serialized key and value bytes. On a thread's first call, it builds a context holding
 * the key and value serializers plus the partitioner and topic remapper from the KCOP properties.
 * It stores that context in the coordinator's thread slot for reuse. An insert yields one keyed
 * record, a delete yields a record with a null value, and an update yields an optional delete
 * followed by an insert. Any other event type yields an empty list.
 */
package com.galtetix.ts.target.publication.userexit.kafka;

import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.UserExitException;

import java.util.ArrayList;

import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.clients.producer.ProducerRecord;

public class KcopDefaultBehaviorIntegrated extends AbstractAvroKcop {

    @Override
    public ArrayList<ProducerRecord<byte[], byte[]>> createProducerRecords(KafkaKcopOperationInIF kafkaKcopOperationIn,
            KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException {

        // Contains the list of ProducerRecord created to be sent back to the target Kafka integrated
        // engine.
        ArrayList<ProducerRecord<byte[], byte[]>> producerRecordsToReturn = new ArrayList<>();

        // The cast assumes this thread's slot holds only a context created below; no other object
        // should be stored there on this thread.
        ThreadSpecificContext<PersistentSerializerObject> threadSpecificContext = (ThreadSpecificContext<PersistentSerializerObject>) kafkaKcopCoordinator
                .getKcopThreadSpecificContext();

        /*
         * First time called for this thread, creating object to help serialise the data
         */
        if (threadSpecificContext == null) {
            // Built once per thread, then reused for every later operation on it.
            // createPersistentSerializerObject uses serializer.class, or the Confluent default,
            // and configures one instance as the key serializer and one as the value serializer.
            threadSpecificContext = createThreadSpecificContext(createPersistentSerializerObject());
            kafkaKcopCoordinator.setKcopThreadSpecificContext(threadSpecificContext);
        }

        // Insert event
        if (kafkaKcopOperationIn.getReplicationEventType() == ReplicationEventTypes.BEFORE_INSERT_EVENT) {

            ProducerRecord<byte[], byte[]> insertKafkaAvroProducerRecord = createDefaultAvroBinaryInsertProducerRecord(kafkaKcopOperationIn, threadSpecificContext);

            producerRecordsToReturn.add(insertKafkaAvroProducerRecord);

        }
        // Delete event
        else if (kafkaKcopOperationIn.getReplicationEventType() == ReplicationEventTypes.BEFORE_DELETE_EVENT) {

            ProducerRecord<byte[], byte[]> deleteKafkaProducerRecord = createDefaultAvroBinaryDeleteProducerRecord(kafkaKcopOperationIn, threadSpecificContext, kafkaKcopOperationIn.getKafkaAvroKeyGenericRecord());

            producerRecordsToReturn.add(deleteKafkaProducerRecord);

        }
        // Update event
        else if (kafkaKcopOperationIn.getReplicationEventType() == ReplicationEventTypes.BEFORE_UPDATE_EVENT) {

            
            // If key update
            if (kafkaKcopOperationIn.getKafkaAvroUpdatedKeyGenericRecord() != null) {
                // For a key update, a delete record built from the
                // getKafkaAvroUpdatedKeyGenericRecord record is added first, so it precedes the
                // insert in the returned list.
                ProducerRecord<byte[], byte[]> deleteKafkaProducerRecord = createDefaultAvroBinaryDeleteProducerRecord(kafkaKcopOperationIn, threadSpecificContext, kafkaKcopOperationIn.getKafkaAvroUpdatedKeyGenericRecord());
                producerRecordsToReturn.add(deleteKafkaProducerRecord);
            }

            // Built exactly like a plain insert, keyed by getKafkaAvroKeyGenericRecord and
            // carrying the value record.
            ProducerRecord<byte[], byte[]> insertKafkaAvroProducerRecord = createDefaultAvroBinaryInsertProducerRecord(kafkaKcopOperationIn, threadSpecificContext);

            producerRecordsToReturn.add(insertKafkaAvroProducerRecord);

        }

        return producerRecordsToReturn;

    }
    
    private ProducerRecord<byte[], byte[]> createDefaultAvroBinaryInsertProducerRecord(KafkaKcopOperationInIF kafkaKcopOperationIn,
            ThreadSpecificContext<PersistentSerializerObject> threadSpecificContext) {
        
        // The topic is remapped before serializing, so the serializer and the partitioner both see
        // the final topic name, not the CDC one.
        String topic = threadSpecificContext.remap(kafkaKcopOperationIn.getKafkaTopicName());
        
        // Null record are converted to an empty byte array, preventing NPEs
        byte[] kafkaAvroKeyByteArray = kafkaKcopOperationIn.getKafkaAvroKeyGenericRecord() == null ? new byte[0]
                : threadSpecificContext.getKcopSpecifixContext().getKeySerializer().serialize(topic,
                        kafkaKcopOperationIn.getKafkaAvroKeyGenericRecord());
        byte[] kafkaAvroValueByteArray = threadSpecificContext.getKcopSpecifixContext().getValueSerializer().serialize(
                topic, kafkaKcopOperationIn.getKafkaAvroValueGenericRecord());
        
        // The partitioner receives the remapped topic, the partition CDC assigned, and the
        // unserialized key record.
        Integer partition = threadSpecificContext.partition(topic, kafkaKcopOperationIn.getPartition(), kafkaKcopOperationIn.getKafkaAvroKeyGenericRecord());

        // Zero-length arrays are sent as null. A null key record becomes new byte[0] above and
        // goes out as a null key, and a value serialized to zero bytes likewise becomes a null
        // value.
        return new ProducerRecord<byte[], byte[]>(topic, partition, kafkaAvroKeyByteArray.length != 0 ? kafkaAvroKeyByteArray
                : null, kafkaAvroValueByteArray.length != 0 ? kafkaAvroValueByteArray : null);
    }

    private ProducerRecord<byte[], byte[]> createDefaultAvroBinaryDeleteProducerRecord(KafkaKcopOperationInIF kafkaKcopOperationIn,
            ThreadSpecificContext<PersistentSerializerObject> threadSpecificContext,
            GenericRecord kafkaAvroKeyGenericRecord) {
        
        String topic = threadSpecificContext.remap(kafkaKcopOperationIn.getKafkaTopicName());
        
        // Null record are converted to an empty byte array, preventing NPEs
        byte[] kafkaAvroKeyByteArray = kafkaAvroKeyGenericRecord == null ? new byte[0] : 
            threadSpecificContext.getKcopSpecifixContext().getKeySerializer().serialize(topic, kafkaAvroKeyGenericRecord);
        										   
        // Uses the key record passed in, which for a key update is the updated-key record, not
        // getKafkaAvroKeyGenericRecord.
        Integer partition = threadSpecificContext.partition(topic, kafkaKcopOperationIn.getPartition(), kafkaAvroKeyGenericRecord);
        
        // A delete is sent as a record with a null value
        return new ProducerRecord<byte[], byte[]>(topic, partition, kafkaAvroKeyByteArray.length != 0 ? kafkaAvroKeyByteArray
                : null, null);
    }

    @Override
    public void finish(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) {
        kafkaKcopCoordinator.logEvent("Now gracefully exiting KCOP: " + kafkaKcopCoordinator.getUserExitClassName());
    }
}
