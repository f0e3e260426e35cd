package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopOperationInIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.header.Header;

/**
 * This provides an option of generating JSON data, with Kafka headers attached to each record.
 * The topic suffix is taken from the kafka.topic.suffix property (default "-json").
 */
public class KcopJsonFormatIntegrated extends AbstractNonAvroKcop {

    /**
     * Used only when kafka.topic.suffix is absent. An explicitly empty value replaces this
     * default.
     */
    private String kafkaTopicSuffix = "-json"; //Default value
    
    @Override
    public void init(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException {
        // super.init runs before the suffix handling, which reads and writes the inherited
        // kCOPConfigurationProperties.
        super.init(kafkaKcopCoordinator);
        processMappingProperties(kafkaKcopCoordinator);
    }
    
    /**
     * This function will process the mapping properties specified in the properties file
     * and register the topic suffix as MAP_SUFFIX if it is not empty
     * 
     * @throws UserExitException If the properties cannot be processed
     */
    private void processMappingProperties(KafkaKcopReplicationCoordinatorIF kafkaKCOPCoordinator) throws UserExitException {

        // Trying to parse the value of the kafka.topic.suffix option (if not specified, use the default value)
        String topicSuffix = kCOPConfigurationProperties.getProperty("kafka.topic.suffix");
        if (topicSuffix != null) {
            this.kafkaTopicSuffix = topicSuffix;
        }

        // MAP_SUFFIX is set only for a non-empty suffix. For example, the default stores "-json",
        // while an empty property leaves MAP_SUFFIX unset.
        if(!kafkaTopicSuffix.isEmpty()) {
            kCOPConfigurationProperties.put("MAP_SUFFIX", kafkaTopicSuffix);
        }
    }
    
    /**
     * This function will create the kcop producer records that will be sent to kafka.
     * 
     * @param kafkaKcopOperationIn The object containing all information that allows for the KCOP to rebuild the records to send to Kafka
     * 
     * @return List of Kafka Producer Records to be written to Kafka
     */
    @Override
    public ArrayList<ProducerRecord<byte[], byte[]>> createProducerRecords(KafkaKcopOperationInIF kafkaKcopOperationIn, KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException {

        //Retrieve the thread-specific context, creating a new one if necessary (i.e., the first time this thread is used by KCOP to write to Kafka)
        ThreadSpecificContext<Object> threadSpecificContext = ThreadSpecificContext.class.cast(kafkaKcopCoordinator.getKcopThreadSpecificContext());
        // Contexts are kept per thread by the coordinator, so each thread builds its own on its
        // first record and reuses it afterwards.
        if (threadSpecificContext == null) {
            threadSpecificContext = createThreadSpecificContext(null); //This sample application does not augment the contexts, therefore null is passed in
            kafkaKcopCoordinator.setKcopThreadSpecificContext(threadSpecificContext);
        }

        // This list stays empty for event types other than 16, 32 and 64.
        ArrayList<ProducerRecord<byte[], byte[]>> producerRecordsToReturn = new ArrayList<ProducerRecord<byte[], byte[]>>();
        
        //Construct KAFKA compatible AVRO Key Generic Record GenericRecord
        final GenericRecord kafkaAvroKeyGenericRecord = this.genericRecordRebuilder.rebuild(kafkaKcopOperationIn.getKafkaAvroKeyGenericRecord());

        //Convert the avro Key to a JSON Key byte array to be written to Kafka (an empty array is later sent as a null key)
        byte[] kafkaJSONKeyByteArray;
        try {
           // A missing key record becomes an empty array, which is sent as a null Kafka key.
           kafkaJSONKeyByteArray = kafkaAvroKeyGenericRecord == null ? new byte[0] : encodeMessageJson(kafkaAvroKeyGenericRecord.getSchema(), kafkaAvroKeyGenericRecord);
        } catch (IOException e) {
           throw new UserExitException(e.getMessage());
        }

        //Determine the topic and the partition to write to
        String jsonTopicName = threadSpecificContext.remap(kafkaKcopOperationIn.getKafkaTopicName());
        Integer jsonPartitionToWriteTo = threadSpecificContext.partition(jsonTopicName, kafkaKcopOperationIn.getPartition(), kafkaAvroKeyGenericRecord);

        //Construct KAFKA compatible AVRO Value Generic Record GenericRecord
        final GenericRecord kafkaAvroValueGenericRecord = this.genericRecordRebuilder.rebuild(kafkaKcopOperationIn.getKafkaAvroValueGenericRecord());

        //When the replication entry is for an INSERT Operation:
        if (kafkaKcopOperationIn.getReplicationEventType() == ReplicationEventTypes.BEFORE_INSERT_EVENT) {
            //Convert the Avro value to JSON message
            byte[] kafkaJSONValueByteArray;
            try {
                kafkaJSONValueByteArray = kafkaAvroValueGenericRecord == null ? new byte[0] : encodeMessageJson(kafkaAvroValueGenericRecord.getSchema(), kafkaAvroValueGenericRecord);
            } catch (IOException e) {
                throw new UserExitException(e.getMessage());
            }
            //Build the Kafka headers for this record
            List<Header> headers = threadSpecificContext.createHeaderList(kafkaKcopCoordinator, kafkaKcopOperationIn, kafkaAvroKeyGenericRecord, kafkaAvroValueGenericRecord);
            // Empty key or value arrays are sent as null rather than as zero-length payloads.
            ProducerRecord<byte[], byte[]> insertKafkaJSONProducerRecord = new ProducerRecord<>(jsonTopicName, jsonPartitionToWriteTo, kafkaJSONKeyByteArray.length != 0 ? kafkaJSONKeyByteArray : null, kafkaJSONValueByteArray.length != 0 ? kafkaJSONValueByteArray : null, headers);
            producerRecordsToReturn.add(insertKafkaJSONProducerRecord);
        }
        //When the replication entry is for a DELETE Operation:
        else if (kafkaKcopOperationIn.getReplicationEventType() == ReplicationEventTypes.BEFORE_DELETE_EVENT) {
            //Build the Kafka headers for this record
            List<Header> headers = threadSpecificContext.createHeaderList(kafkaKcopCoordinator, kafkaKcopOperationIn, kafkaAvroKeyGenericRecord, kafkaAvroValueGenericRecord);
            // The value is always null, so Kafka treats this record as a tombstone for the key.
            // Headers are still attached.
            ProducerRecord<byte[], byte[]> deleteKafkaJSONProducerRecord = new ProducerRecord<>(jsonTopicName, jsonPartitionToWriteTo, kafkaJSONKeyByteArray.length != 0 ? kafkaJSONKeyByteArray : null, null, headers);
            producerRecordsToReturn.add(deleteKafkaJSONProducerRecord);
        }

        //When the replication entry is for an UPDATE Operation:
        else if (kafkaKcopOperationIn.getReplicationEventType() == ReplicationEventTypes.BEFORE_UPDATE_EVENT) {

            //Construct KAFKA compatible AVRO Key Updated Generic Record GenericRecord
            final GenericRecord kafkaAvroUpdatedKeyGenericRecord = this.genericRecordRebuilder.rebuild(kafkaKcopOperationIn.getKafkaAvroUpdatedKeyGenericRecord());
            // When the key changed, two records are returned. The null-value record under the
            // updated key comes first, followed by the value record under the original key. Each
            // uses the partition computed from its own key.
            if (kafkaAvroUpdatedKeyGenericRecord != null) {

                //Convert the avro updated Key to a JSON Key Update byte array to be written to Kafka
                byte[] kafkaJSONKeyUpdatedByteArray;
                try {
                    // The null check above guards this call. An empty encoding would still be sent
                    // as a null key.
                    kafkaJSONKeyUpdatedByteArray = encodeMessageJson(kafkaAvroUpdatedKeyGenericRecord.getSchema(), kafkaAvroUpdatedKeyGenericRecord);
                } catch (IOException e) {
                    throw new UserExitException(e.getMessage());
                }
                //Build the Kafka headers for this record
                List<Header> headers = threadSpecificContext.createHeaderList(kafkaKcopCoordinator, kafkaKcopOperationIn, kafkaAvroKeyGenericRecord, kafkaAvroValueGenericRecord);
                //Contruct a delete producer record for kafka using the updated key (i.e. after-image) value.
                ProducerRecord<byte[], byte[]> deleteKafkaJSONProducerRecord = new ProducerRecord<>(jsonTopicName, threadSpecificContext.partition(jsonTopicName, kafkaKcopOperationIn.getPartition(), kafkaAvroUpdatedKeyGenericRecord), kafkaJSONKeyUpdatedByteArray.length != 0 ? kafkaJSONKeyUpdatedByteArray : null, null, headers);
                // Adding this first keeps it ahead of the value record in the returned list.
                producerRecordsToReturn.add(deleteKafkaJSONProducerRecord);
            }

            //Convert the avro Value to a JSON Value byte array to be written to Kafka
            byte[] kafkaJSONValueByteArray;
            try {
                kafkaJSONValueByteArray = kafkaAvroValueGenericRecord == null ? new byte[0] : encodeMessageJson(kafkaAvroValueGenericRecord.getSchema(), kafkaAvroValueGenericRecord);
            } catch (IOException e) {
                throw new UserExitException(e.getMessage());
            }
            //Build the Kafka headers for this record
            List<Header> headers = threadSpecificContext.createHeaderList(kafkaKcopCoordinator, kafkaKcopOperationIn, kafkaAvroKeyGenericRecord, kafkaAvroValueGenericRecord);
            //Contruct an Insert producer record for kafka using the non-Key updated value. 
            ProducerRecord<byte[], byte[]> insertKafkaJSONProducerRecord = new ProducerRecord<>(jsonTopicName, jsonPartitionToWriteTo, kafkaJSONKeyByteArray.length != 0 ? kafkaJSONKeyByteArray : null, kafkaJSONValueByteArray.length != 0 ? kafkaJSONValueByteArray : null, headers);
            producerRecordsToReturn.add(insertKafkaJSONProducerRecord);
        }

        return producerRecordsToReturn;
    }

    /**
     * No per-thread state is released here.
     */
    @Override
    public void finish(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) {
    }
}
