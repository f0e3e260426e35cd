/*
 * Carries one insert or delete row, already encoded into a ByteBuffer, together with the topic
 * name, the key and value schema ids and the value encoding needed to post it to Kafka. Unlike the
 * all-topics operations, it goes to a single queue: both putToQueue variants find the writer queue
 * through the wrapped subscription operation's table context. The bookmark and journal id are read
 * from that operation too.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.source.subscription.SubscribedTableContextStatic;
import com.galtetix.ts.source.subscription.SubscriptionOp;

import java.nio.ByteBuffer;

public class KafkaDMLOperation implements KafkaOperation {

    static final MemoryEstimater estimater = MemoryEstimater.getMemoryEstimater();

    final JournalBookmark bookmark;
    final String topicName;
    final SubscriptionOp operation;
    final KafkaOperation.Operation opType;
    final long keySchemaId;
    final long valueSchemaId;
    final ByteBuffer record;
    final KafkaOperation.EmbeddedFormat valueEncoding;

    /**
     * Fields are stored as given, with no null checks; record must be non-null, because
     * getMemoryEstimate reads its capacity.
     */
    public KafkaDMLOperation(KafkaOperation.Operation operationType,
                             SubscriptionOp operation,
                             KafkaOperation.EmbeddedFormat valueEncoding,
                             String topicName,
                             int tableId,
                             long partition,
                             long keySchemaId, long valueSchemaId,
                             ByteBuffer record,
                             JournalBookmark bookmark
    ) {
        this.opType = operationType;
        this.operation = operation;
        this.valueEncoding = valueEncoding;
        this.topicName = topicName;
        this.keySchemaId = keySchemaId;
        this.valueSchemaId = valueSchemaId;
        this.record = record;
        this.bookmark = bookmark;
    }

    public ByteBuffer getRecord() {
        return record;
    }

    @Override
    public long getMemoryEstimate() {
        // Adds the object header, five references, the two 8-byte schema ids and the estimater's
        // charge for a buffer of the record's capacity. The buffer term uses capacity(), not the
        // bytes written, so a mostly empty buffer still counts in full.
        return estimater.getObjectOverhead()+
                estimater.getObjectReferenceSize()+        //bookmark ref
                8+  //keyschema id
                8+  //valueschema id
                estimater.getObjectReferenceSize()+        //topicname
                estimater.getObjectReferenceSize()+        //operation ref.
                estimater.getObjectReferenceSize()+      //valueEncoding ref+ (its enum)
                estimater.getByteBufferMemoryEstimate(record.capacity()) +
                estimater.getObjectReferenceSize();      //(record)
    }

    @Override
    public JournalBookmark getBookmark() {
        // Delegates to the wrapped subscription operation, as getJournalId does.
        return operation.getBookmark();
    }

    @Override
    public int getJournalId() {
        return operation.getJournalId();
    }

    public SubscriptionOp getSubscriptionOperation(){
        return operation;
    }

    @Override
    public Operation getOpType() {
        return opType;
    }

    @Override
    public boolean putToQueue(){
        // The cast requires the table context to be a SubscribedTableContextStatic, or a
        // ClassCastException is thrown. The result is putEntry's, and no flush is requested here.
        KafkaWriterQueue kafkaTopicQueue = ((SubscribedTableContextStatic)operation.getSubscribedTableContext()).getKafkaTopicQueue();
        return kafkaTopicQueue.putEntry(this);
    }

    @Override
    public boolean putToQueue(long timeout){
        // Same routing as the untimed variant, but the timeout is passed on to putEntry and its
        // result is returned.
        KafkaWriterQueue kafkaTopicQueue = ((SubscribedTableContextStatic)operation.getSubscribedTableContext()).getKafkaTopicQueue();
        return kafkaTopicQueue.putEntry(this, timeout);
    }
}
