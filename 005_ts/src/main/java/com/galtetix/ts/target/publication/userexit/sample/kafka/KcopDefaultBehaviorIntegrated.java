/*
 * Turns one replicated operation into zero, one or two Kafka producer records of Avro-serialized
 * bytes. createProducerRecords picks the records by event type and builds each through
 * createAvroBinaryProducerRecord. That method remaps the topic, serializes key and value, picks
 * the partition and builds the headers, all through a per-thread context kept in the coordinator.
 * The context is created on the first call in a thread and reused by later calls, so the
 * serializers are not rebuilt for each operation. finish only logs.
 */
package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopOperationInIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;

import java.util.ArrayList;
import java.util.List;

import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.header.Header;

/**
 * Sample Kafka Consumer Operation userexit.
 * Writes each operation as Avro binary records, the way the integrated engine does by default:
 * an insert gives the key and the row, a delete gives the key with a null value, and an update
 * gives the row under its key, preceded by a null value under the updated key when the key changed.
 */
public class KcopDefaultBehaviorIntegrated extends AbstractAvroKcop
{
    @Override
    public ArrayList<ProducerRecord<byte[], byte[]>> createProducerRecords(KafkaKcopOperationInIF kafkaKcopOperationIn,
            KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException
    {
        // Stays empty for any event type other than insert, delete and update, so such operations
        // produce no records.
        ArrayList<ProducerRecord<byte[], byte[]>> producerRecordsToReturn = new ArrayList<>();

        // The serializers, partitioner and remapper are created once per thread and then reused.
        @SuppressWarnings("unchecked")
        ThreadSpecificContext<PersistentSerializerObject> threadSpecificContext = (ThreadSpecificContext<PersistentSerializerObject>) kafkaKcopCoordinator
                .getKcopThreadSpecificContext();
        // The coordinator keeps one context per thread, so null here means this is the thread's
        // first operation.
        if (threadSpecificContext == null)
        {
            threadSpecificContext = createThreadSpecificContext(createPersistentSerializerObject());
            kafkaKcopCoordinator.setKcopThreadSpecificContext(threadSpecificContext);
        }

        // Key and value records are rebuilt once here and shared by whichever branch runs.
        final GenericRecord kafkaAvroKeyGenericRecord = genericRecordRebuilder.rebuild(kafkaKcopOperationIn.getKafkaAvroKeyGenericRecord());
        final GenericRecord kafkaAvroValueGenericRecord = genericRecordRebuilder.rebuild(kafkaKcopOperationIn.getKafkaAvroValueGenericRecord());

        // Insert event
        if (kafkaKcopOperationIn.getReplicationEventType() == ReplicationEventTypes.BEFORE_INSERT_EVENT)
        {
            producerRecordsToReturn.add(createAvroBinaryProducerRecord(kafkaKcopOperationIn, kafkaKcopCoordinator, threadSpecificContext,
                    kafkaAvroKeyGenericRecord, kafkaAvroValueGenericRecord));
        }
        // Delete event
        else if (kafkaKcopOperationIn.getReplicationEventType() == ReplicationEventTypes.BEFORE_DELETE_EVENT)
        {
            // A null value record becomes a null value, which Kafka treats as a delete marker for
            // the key on compacted topics.
            producerRecordsToReturn.add(createAvroBinaryProducerRecord(kafkaKcopOperationIn, kafkaKcopCoordinator, threadSpecificContext,
                    kafkaAvroKeyGenericRecord, null));
        }
        // Update event
        else if (kafkaKcopOperationIn.getReplicationEventType() == ReplicationEventTypes.BEFORE_UPDATE_EVENT)
        {
            final GenericRecord kafkaAvroUpdatedKeyGenericRecord = genericRecordRebuilder.rebuild(kafkaKcopOperationIn.getKafkaAvroUpdatedKeyGenericRecord());
            // For a key update, the delete under the updated key comes before the new row.
            if (kafkaAvroUpdatedKeyGenericRecord != null)
            {
                // This record has no value, so its headers are built from the updated key record
                // and a null value record.
                producerRecordsToReturn.add(createAvroBinaryProducerRecord(kafkaKcopOperationIn, kafkaKcopCoordinator, threadSpecificContext,
                        kafkaAvroUpdatedKeyGenericRecord, null));
            }
            // Added whether or not the key changed, so an update always yields the new row under
            // its key.
            producerRecordsToReturn.add(createAvroBinaryProducerRecord(kafkaKcopOperationIn, kafkaKcopCoordinator, threadSpecificContext,
                    kafkaAvroKeyGenericRecord, kafkaAvroValueGenericRecord));
        }

        return producerRecordsToReturn;
    }

    /**
     * Builds one record on the remapped topic, partitioned by its own key record. A null key or
     * value record is sent as a null key or value.
     */
    private ProducerRecord<byte[], byte[]> createAvroBinaryProducerRecord(KafkaKcopOperationInIF kafkaKcopOperationIn,
            KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator, ThreadSpecificContext<PersistentSerializerObject> threadSpecificContext,
            GenericRecord kafkaAvroKeyGenericRecord, GenericRecord kafkaAvroValueGenericRecord)
    {
        // Remapping comes first because the serializers, the partitioner and the record itself all
        // use the remapped name.
        final String topic = threadSpecificContext.remap(kafkaKcopOperationIn.getKafkaTopicName());
        // Key and value are serialized separately with the context's key and value serializers,
        // each given the remapped topic.
        byte[] kafkaAvroKeyByteArray = kafkaAvroKeyGenericRecord == null ? null
                : threadSpecificContext.getKcopSpecifixContext().getKeySerializer().serialize(topic, kafkaAvroKeyGenericRecord);
        byte[] kafkaAvroValueByteArray = kafkaAvroValueGenericRecord == null ? null
                : threadSpecificContext.getKcopSpecifixContext().getValueSerializer().serialize(topic, kafkaAvroValueGenericRecord);
        // The partition comes from the remapped topic, the operation's partition and this record's
        // own key record.
        Integer partition = threadSpecificContext.partition(topic, kafkaKcopOperationIn.getPartition(), kafkaAvroKeyGenericRecord);
        List<Header> headers = threadSpecificContext.createHeaderList(kafkaKcopCoordinator, kafkaKcopOperationIn, kafkaAvroKeyGenericRecord,
                kafkaAvroValueGenericRecord);

        // No timestamp is given, so the producer assigns one when the record is sent.
        return new ProducerRecord<byte[], byte[]>(topic, partition, kafkaAvroKeyByteArray, kafkaAvroValueByteArray, headers);
    }

    @Override
    public void finish(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator)
    {
        // The message names the exit class as the coordinator reports it.
        kafkaKcopCoordinator.logEvent("Now gracefully exiting KCOP: " + kafkaKcopCoordinator.getUserExitClassName());
    }
}
