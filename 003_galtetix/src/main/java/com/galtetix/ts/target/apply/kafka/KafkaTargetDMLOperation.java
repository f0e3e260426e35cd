/*
 * One formatted Kafka record ready to be written: it keeps the encoded ByteBuffer, the topic,
 * table id, partition and schema ids, and the target operation the record came from. putToQueue
 * routes the record to the writer queue of that operation's mapping context, and getMemoryEstimate
 * lets callers size it. Like the commit operation, it reports no bookmark and a journal id of -1.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.source.replication.kafka.KafkaWriterQueue;
import com.galtetix.ts.target.publication.KafkaTargetMappingContext;

import java.nio.ByteBuffer;

public class KafkaTargetDMLOperation implements KafkaTargetOperation
{
    /**
     * One estimator instance is shared by all DML operations.
     */
    final static MemoryEstimater estimater = MemoryEstimater.getMemoryEstimater();
    final KafkaOperation.Operation opType;
    final long valueSchemaId;
    final long keySchemaId;
    final String topicName;
    int tableId;
    long partition;
    final TargetOperationIf operation;
    final ByteBuffer record;

    public KafkaTargetDMLOperation(KafkaOperation.Operation operationType, TargetOperationIf operation, String topicName, int tableId,
            long partition, long keySchemaId, long valueSchemaId, ByteBuffer record)
    {
        this.opType = operationType;
        this.operation = operation;
        this.topicName = topicName;
        this.tableId = tableId;
        this.partition = partition;
        this.keySchemaId = keySchemaId;
        this.valueSchemaId = valueSchemaId;
        this.record = record;
    }

    public ByteBuffer getRecord()
    {
        return record;
    }

    @Override
    public long getMemoryEstimate()
    {
        // Sums the object overhead, one reference size per object field, the primitive sizes of
        // the three long fields and the one int field, and a buffer estimate based on the record's
        // capacity rather than its remaining bytes. A null record makes this throw
        // NullPointerException.
        return estimater.getObjectOverhead()
                + estimater.getObjectReferenceSize()
                + MemoryEstimater.Primitive.LONG
                + MemoryEstimater.Primitive.LONG
                + estimater.getObjectReferenceSize()
                + estimater.getObjectReferenceSize()
                + MemoryEstimater.Primitive.INT
                + MemoryEstimater.Primitive.LONG
                + estimater.getObjectReferenceSize()
                + estimater.getByteBufferMemoryEstimate(record.capacity())
                + estimater.getObjectReferenceSize()
                ;
    }

    @Override
    public JournalBookmark getBookmark()
    {
        return null;
    }

    @Override
    public int getJournalId()
    {
        return -1;
    }

    @Override
    public KafkaOperation.Operation getOpType()
    {
        return this.opType;
    }

    @Override
    public TargetOperationIf getOriginalTargetOperation()
    {
        return operation;
    }

    @Override
    public boolean putToQueue()
    {
        // The operation's mapping context must be a KafkaTargetMappingContext; its topic queue
        // decides whether the entry is accepted, and that result is returned unchanged.
        KafkaWriterQueue kafkaTopicQueue = ((KafkaTargetMappingContext)operation.getTargetMappingContext())
                .getKafkaTopicQueue();
        return kafkaTopicQueue.putEntry(this);
    }

    @Override
    public boolean putToQueue(long timeout)
    {
        KafkaWriterQueue kafkaTopicQueue = ((KafkaTargetMappingContext)operation.getTargetMappingContext())
                .getKafkaTopicQueue();
        // Uses the same routing as putToQueue(), but passes the timeout to the queue for the put.
        return kafkaTopicQueue.putEntry(this, timeout);
    }
}
