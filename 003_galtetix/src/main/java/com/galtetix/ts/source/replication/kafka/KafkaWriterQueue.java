package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.util.queue.BufferedQueue;
import com.galtetix.ts.util.queue.Queue;

import java.util.List;

/**
 * Batching writer queue
 *
 */
public final class KafkaWriterQueue extends BufferedQueue<KafkaOperation> {

    public boolean lockedForRead;
    private int tableId;
    private String topicName;

    /**
     * Constructor
     *
     * @param wrapped Wrapped queue
     */
    public KafkaWriterQueue(String topicName, Queue<List<KafkaOperation>> wrapped, int tableId) {
        super(wrapped);
        this.tableId = tableId;
        this.topicName = topicName;
    }

    /**
     * Returns table id
     */
    public int getTableId() {
        return tableId;
    }

    /**
     * Creates batch
     */
    @Override
    protected List<KafkaOperation> delegateAllocateNewArray() {
        // Each batch holds at most max_unit_of_work entries and knows its owning queue.
        return new KafkaOperationBatch(this, max_unit_of_work);
    }

    /**
     * Adds entry
     */
    @Override
    public boolean putEntry(KafkaOperation op) {
        // A full batch is flushed first, so the new operation lands at offset 0 of a fresh batch.
        // The recorded offset must match the position where super.putEntry adds the entry.
        int offsetInBatch = writing_array.size();
        if (offsetInBatch == max_unit_of_work) {
            super.flushWritingArray(true);
            offsetInBatch = 0;
        }

        // Record the operation's journal bookmark at its offset in the batch

        JournalBookmark operationBookmark = op.getBookmark();
        // Operations without a bookmark leave nothing recorded at their offset.
        if (operationBookmark != null) {
            int journalId = op.getJournalId();
            // This cast relies on writing_array having been created by delegateAllocateNewArray.
            KafkaOperationBatch batch = (KafkaOperationBatch)writing_array;
            batch.setBatchBookmark(offsetInBatch, journalId, operationBookmark);
        }

        return super.putEntry(op);
    }

    /**
     * Queue name
     */
    @Override
    public String getName() {
        return topicName;
    }

    /**
     * Whether this queue is locked for read
     */
    public boolean isLockedForRead() {
        return lockedForRead;
    }

    /**
     * Sets locked for read flag
     */
    public void setLockedForRead(boolean newLockedForReadVal) {
        lockedForRead = newLockedForReadVal;
    }
}
