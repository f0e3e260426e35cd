/*
 * Wraps a Kafka producer record with byte-array key and value as a DML operation, estimates its
 * heap size and places it on a logical writer queue. getMemoryEstimate adds this class's field and
 * the record's estimated size to the estimate from KafkaTargetDMLOperation, rounding at each
 * level. Both putToQueue variants find the publisher proxy through the wrapped operation's mapping
 * context, pick a queue keyed on the topic's hash (plus the partition when the record names one),
 * and hand this object to that queue; they differ only in whether a timeout is passed.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.source.replication.kafka.KafkaWriterQueue;
import com.galtetix.ts.target.publication.KafkaTargetMappingContext;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.util.trace.Trace;

import org.apache.kafka.clients.producer.ProducerRecord;

public class KafkaTargetDMLBinaryOperation
    extends KafkaTargetDMLOperation<ProducerRecord<byte[], byte[]>>
{
    private final ProducerRecord<byte[], byte[]> kafkaProducerRecord;

	/**
	 * Estimated size of a boxed Integer: object header plus four bytes of payload, rounded by the
	 * estimater.
	 */
	private final static int javaIntegerSize = estimater.getRoundedMemoryEstimate(estimater.getObjectOverhead() + 4);
	/**
	 * Same as above for a boxed Long, with eight bytes of payload.
	 */
	private final static int javaLongSize = estimater.getRoundedMemoryEstimate(estimater.getObjectOverhead() + 8);
	
	// Reference to the producer record
	private static final int actualBinaryOpFixedEstimate =
			estimater.getObjectReferenceSize();

	// Five references plus a boxed long and a boxed int
	private static final int actualProducerRecordFixedEstimate =
			estimater.getObjectReferenceSize() +
			estimater.getObjectReferenceSize() +
			estimater.getObjectReferenceSize() +
			estimater.getObjectReferenceSize() + 
			estimater.getObjectReferenceSize() + 
			javaLongSize + 
			javaIntegerSize;

    public KafkaTargetDMLBinaryOperation(KafkaOperation.Operation operationType, TargetOperationIf operation, ProducerRecord<byte[], byte[]> record)
    {
        super(operationType, operation);
        
        kafkaProducerRecord = record;
    }

	@Override
	public long getMemoryEstimate() {
		// The base estimate covers the shared fields and the wrapped target operation; this adds
		// the record reference and the record's contents.
		long estimate = super.getMemoryEstimate();
		
		estimate += actualBinaryOpFixedEstimate;
		estimate += getKafkaProducerRecordMemoryEstimate();
		
		estimate = estimater.getRoundedMemoryEstimate(estimate);
		
		return estimate;
	}

	private long getKafkaProducerRecordMemoryEstimate() {
		// A null record adds nothing, so the total is just the base estimate plus one reference.
		if (kafkaProducerRecord == null) {
			return 0;
		}
		
		long estimate = actualProducerRecordFixedEstimate;

		// Each of topic, key and value is counted only when non-null: the topic by its character
		// length, the key and value by their byte lengths.
		estimate +=	((kafkaProducerRecord.topic() != null) ? estimater.getStringMemoryEstimate(kafkaProducerRecord.topic().length()) : 0) + 
				((kafkaProducerRecord.key() != null) ? estimater.getByteArrayMemoryEstimate(kafkaProducerRecord.key().length) : 0) +
				((kafkaProducerRecord.value() != null) ? estimater.getByteArrayMemoryEstimate(kafkaProducerRecord.value().length) : 0) ;
		
		estimate = estimater.getRoundedMemoryEstimate(estimate);
		
		return estimate;
	}

    @Override
    public ProducerRecord<byte[], byte[]> getRecord() {
        return kafkaProducerRecord;
    }

    @Override
    public boolean putToQueue() {
        KafkaTargetMappingContext kafkaTargetMappingContext = (KafkaTargetMappingContext) getOperation().getTargetMappingContext();
        KafkaTargetPublisherProxy kafkaTargetPublisherProxy = (KafkaTargetPublisherProxy) kafkaTargetMappingContext.getTargetPublisherProxy();
        
        KafkaWriterQueue logicalKafkaTopicQueue;

        // pick queue based on topic AND partition if available
        if (kafkaProducerRecord.partition() != null) {
            // The topic must be non-null here because its hashCode is taken. Adding the partition
            // number lets partitions of one topic map to different queues, while all unpartitioned
            // records of a topic share a single key.
            logicalKafkaTopicQueue =  kafkaTargetPublisherProxy.getLogicalQueueForKafkaTopic(kafkaProducerRecord.topic().hashCode() + kafkaProducerRecord.partition());
        } else {
            logicalKafkaTopicQueue =  kafkaTargetPublisherProxy.getLogicalQueueForKafkaTopic(kafkaProducerRecord.topic().hashCode());
        }
    	if (Trace.isOn()) {
    		Trace.trace("Put a record for : " +     kafkaProducerRecord.topic() +" " + kafkaProducerRecord.partition() + " on topic queue: " +  logicalKafkaTopicQueue.getName());
    	}
    	// The result is whatever the chosen queue's putEntry reports.
    	return logicalKafkaTopicQueue.putEntry(this);
    }

    @Override
    public boolean putToQueue(long timeout) {
        KafkaTargetMappingContext kafkaTargetMappingContext = (KafkaTargetMappingContext) getOperation().getTargetMappingContext();
        KafkaTargetPublisherProxy kafkaTargetPublisherProxy = (KafkaTargetPublisherProxy) kafkaTargetMappingContext.getTargetPublisherProxy();
        
        KafkaWriterQueue logicalKafkaTopicQueue;

        // pick queue based on topic AND partition if available
        if (kafkaProducerRecord.partition() != null) {
            logicalKafkaTopicQueue =  kafkaTargetPublisherProxy.getLogicalQueueForKafkaTopic(kafkaProducerRecord.topic().hashCode() + kafkaProducerRecord.partition());
        } else {
            logicalKafkaTopicQueue =  kafkaTargetPublisherProxy.getLogicalQueueForKafkaTopic(kafkaProducerRecord.topic().hashCode());
        }
    	if (Trace.isOn()) {
    		Trace.trace("Put a record for : " +     kafkaProducerRecord.topic() +" " + kafkaProducerRecord.partition() + " on topic queue: " +  logicalKafkaTopicQueue.getName());
    	}
    	// Same routing as putToQueue(), but the timeout is passed on to putEntry.
    	return logicalKafkaTopicQueue.putEntry(this, timeout);
    }


}
