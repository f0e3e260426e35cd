package com.galtetix.ts.kafka.txconsistentconsumer;

import org.apache.kafka.clients.consumer.ConsumerRecord;

/**
 * DML record with a raw byte key and value. Both payloads count toward the memory estimate.
 */
public class DataTopicByteArrayRecord extends TopicRecord<byte[], byte[]> {

    public DataTopicByteArrayRecord(final ConsumerRecord<byte[], byte[]> consumerRecord) {
        super(consumerRecord, TopicRecordType.DML);

    }

    /**
     * {@inheritDoc}
     * 
     * @see com.galtetix.ts.kafka.txconsistentconsumer.TopicRecord#getMemoryEstimate()
     */
    @Override
    public long getMemoryEstimate() {
        final ConsumerRecord<byte[], byte[]> consumerRecord = getConsumerRecord();
        // Adds the payload lengths to the base estimate: a 16-byte key and a 1000-byte value add
        // 1016. A null key or value adds nothing.
        return super.getMemoryEstimate()
                + (consumerRecord.key() == null ? 0 : consumerRecord.key().length)
                + (consumerRecord.value() == null ? 0 : consumerRecord.value().length);
    }
}
