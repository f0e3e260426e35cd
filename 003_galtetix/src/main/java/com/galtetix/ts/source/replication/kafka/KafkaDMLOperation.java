/*
 * Carries one formatted change record for a single table, with the subscription operation it came
 * from, its topic, partition and schema ids, and routes it to that table's Kafka writer queue. The
 * queue is looked up through the operation's subscribed table context on each put, and the
 * bookmark and journal id are read from that same operation.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.source.subscription.SubscribedTableContextStatic;
import com.galtetix.ts.source.subscription.SubscriptionOp;

import java.nio.ByteBuffer;

public class KafkaDMLOperation implements KafkaOperation
    {

    static final MemoryEstimater estimater = MemoryEstimater.getMemoryEstimater();

    final Operation opType;

    final SubscriptionOp operation;

    final EmbeddedFormat valueEncoding;

    final String topicName;

    int tableId;

    long partition;

    final long keySchemaId;

    final long valueSchemaId;

    final ByteBuffer record;

    final JournalBookmark bookmark;

    /**
     * Stores the arguments without checks. The record must be non-null because getMemoryEstimate
     * reads its capacity, and operation must be non-null because bookmark, journal id and queue
     * lookups all go through it.
     */
    public KafkaDMLOperation(final Operation operationType, final SubscriptionOp operation,
            final EmbeddedFormat valueEncoding, final String topicName, final int tableId, final long partition,
            final long keySchemaId, final long valueSchemaId, final ByteBuffer record, final JournalBookmark bookmark)
        {
        this.opType = operationType;
        this.operation = operation;
        this.valueEncoding = valueEncoding;
        this.topicName = topicName;
        this.tableId = tableId;
        this.partition = partition;
        this.keySchemaId = keySchemaId;
        this.valueSchemaId = valueSchemaId;
        this.record = record;
        this.bookmark = bookmark;
        }

    public ByteBuffer getRecord()
        {
        return this.record;
        }

    @Override
    public long getMemoryEstimate()
        {
        // Sums the object header, one reference per object field, the primitive sizes of the
        // schema ids, table id and partition, and a buffer estimate based on capacity, so the
        // whole allocated buffer counts even when fewer bytes hold data.
        return estimater.getObjectOverhead()

                + estimater.getObjectReferenceSize() // this.opType

                + MemoryEstimater.Primitive.LONG // this.keySchemaId

                + MemoryEstimater.Primitive.LONG // this.valueSchemaId

                + estimater.getObjectReferenceSize() // this.operation;

                + estimater.getObjectReferenceSize() // this.valueEncoding;

                + MemoryEstimater.Primitive.INT // this.tableId

                + MemoryEstimater.Primitive.LONG // this.partition

                + estimater.getObjectReferenceSize() // this.topicName

                + estimater.getByteBufferMemoryEstimate(this.record.capacity())

                + +estimater.getObjectReferenceSize() // this.bookmark

        ;
        }

    /**
     * Read from the wrapped subscription operation rather than the bookmark field passed to the
     * constructor.
     */
    @Override
    public JournalBookmark getBookmark()
        {
        return this.operation.getBookmark();
        }

    @Override
    public int getJournalId()
        {
        return this.operation.getJournalId();
        }

    public SubscriptionOp getSubscriptionOperation()
        {
        return this.operation;
        }

    @Override
    public KafkaOperation.Operation getOpType()
        {
        return this.opType;
        }

    @Override
    public boolean putToQueue()
        {
        // The cast throws ClassCastException unless the table context is a
        // SubscribedTableContextStatic. The entry goes only to this table's queue and, unlike the
        // all-topics operations, is not flushed here.
        final KafkaWriterQueue kafkaTopicQueue = ((SubscribedTableContextStatic)this.operation
                .getSubscribedTableContext()).getKafkaTopicQueue();
        return kafkaTopicQueue.putEntry(this);
        }

    @Override
    public boolean putToQueue(final long timeout)
        {
        // Uses the same lookup as the untimed put, and returns the timed put's boolean unchanged.
        final KafkaWriterQueue kafkaTopicQueue = ((SubscribedTableContextStatic)this.operation
                .getSubscribedTableContext()).getKafkaTopicQueue();
        return kafkaTopicQueue.putEntry(this, timeout);
        }
    }
