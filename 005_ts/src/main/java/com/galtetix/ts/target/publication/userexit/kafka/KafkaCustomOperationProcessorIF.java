package com.galtetix.ts.target.publication.userexit.kafka;

import com.galtetix.ts.target.publication.userexit.KafkaRecord;
import com.galtetix.ts.target.publication.userexit.KafkaRecordHeader;
import com.galtetix.ts.target.publication.userexit.UserExitException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.header.Header;

/**
 * Contract between the replication engine and a KCOP: init is called once at startup, records are
 * created for each operation, and finish is called once after the last operation.
 */
public interface KafkaCustomOperationProcessorIF {

    /**
     * This method is called by the Data Consistency Family of Product upon replication startup.
     * It allows you to set a user parameter. This method also allows Kafka specific event subscriptions
     * to be signaled by the Kafka Custom Operation Processor (kcop) to the Data Consistency Family of Product.
     * 
     * @param kafkaKcopCoordinator
     *            The replication coordinator use to subscribe to specific replication events.
     * @throws UserExitException
     *             a Data Consistency specific exception (signals errors that have occurred on the
     *             Data Consistency side.)
     */
    void init(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException;

    /**
     * This method is called for each operation received from the source system.
     * 
     * @param operationIn
     *            A structure holding the source operation data to be converted.
     *            
     * @param kafkaKcopCoordinator
     *            The Kafka Custom Operation Processor coordinator object  
     *            
     * @return an ArrayList of Kafka ProducerRecords that should be sent directly to Kafka by the Data Consistency Family of Products
     * 
     * @throws UserExitException
     *             a Data Consistency specific exception (signals errors that have occurred on the
     *             Data Consistency side)
     */
    ArrayList<ProducerRecord<byte[],byte[]>> createProducerRecords(KafkaKcopOperationInIF operationIn,
                                                                  KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator)  throws UserExitException;
    
    /**
     * This method provides an alternative method of returning Kafka records to Kafka. The default
     * implementation converts the records returned by
     * {@link #createProducerRecords(KafkaKcopOperationInIF, KafkaKcopReplicationCoordinatorIF)}
     *
     *@param kafkaKcopOperationIn
     *            A structure holding the source operation data to be converted.
     *            
     *@param kafkaKcopCoordinator
     *            The Kafka Custom Operation Processor coordinator object  
     *
     * @return an ArrayList of KafkaRecords that should be sent directly to Kafka by the Data Consistency Family of Products
     * 
     * @throws UserExitException
     *             a Data Consistency specific exception (signals errors that have occurred on the
     *             Data Consistency side)
     */
    default ArrayList<KafkaRecord<byte[], byte[]>> createKafkaRecords(KafkaKcopOperationInIF kafkaKcopOperationIn,
                                                                              KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator)
        throws UserExitException {

        // The default only delegates, so an implementation that overrides just
        // createProducerRecords also works through this method.
        List<ProducerRecord<byte[], byte[]>> producerRecords = createProducerRecords(kafkaKcopOperationIn, kafkaKcopCoordinator);
        ArrayList<KafkaRecord<byte[], byte[]>> ret = new ArrayList<KafkaRecord<byte[], byte[]>>();

        // Produces one KafkaRecord per ProducerRecord, in the same order. An empty list gives an
        // empty result.
        for (ProducerRecord<byte[], byte[]> producerRecord : producerRecords) {
            List<KafkaRecordHeader> kafkaRecordHeaders = new ArrayList<KafkaRecordHeader>();

            // Headers are copied one by one in iteration order, keeping repeated keys, because
            // KafkaRecord takes its own header list.
            for (Iterator<Header> it = producerRecord.headers().iterator(); it.hasNext();) {
                Header header = it.next();
                KafkaRecordHeader h = new KafkaRecordHeader(header.key(), header.value());
                kafkaRecordHeaders.add(h);
            }

            // Topic, partition, timestamp, key and value pass through unchanged, so a null
            // partition or timestamp stays null.
            KafkaRecord<byte[], byte[]> k = new KafkaRecord<byte[], byte[]>(
                                                                            producerRecord.topic(),
                                                                            producerRecord.partition(),
                                                                            producerRecord.timestamp(),
                                                                            producerRecord.key(),
                                                                            producerRecord.value(),
                                                                            kafkaRecordHeaders);
            ret.add(k);
        }

        return ret;
    }

    /**
     * This method is called only once, after the last operation has been replicated. It is typically
     * used for resource deallocation and final logging.
     *
     * @param kafkaKcopCoordinator
     *            The Kafka Custom Operation Processor coordinator object
     * 
     * @throws UserExitException
     *             a Data Consistency specific exception (signals errors that have occurred on the
     *             Data Consistency side)
     */
    void finish(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException;
}
