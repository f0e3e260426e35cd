package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.util.queue.MemoryEstimatableBufferedQueue;
import com.galtetix.ts.util.queue.Queue;

import java.util.List;

/**
 * Per-table queue feeding one topic; batches are KafkaOperationBatch, so each queued operation's
 * journal bookmark is recorded by its position in the batch.
 */
public final class KafkaWriterQueue extends MemoryEstimatableBufferedQueue<KafkaOperation> {

    /** The id of the table whose entries are queued for writing to Kafka. */
    private final int tableId;

    /** Topic name. */
    private final String topicName;

    /** Flag indicating whether the queue is locked for reading.
     *
     */
    private boolean lockedForRead;

    /**
     * Constructor.
     *
     * @param topicName the topic name, also used as the queue name
     * @param wrapped the underlying writer queue
     * @param tableId the id of the table whose entries are queued for writing
     */

    public KafkaWriterQueue(String topicName, Queue<List<KafkaOperation>> wrapped, int tableId) {
        super(wrapped);
        this.tableId = tableId;
        this.topicName = topicName;
    }

    /**
     * @return the table id
     */

    public int getTableId() {
        return tableId;
    }

    /**
     * @return a new KafkaOperationBatch
     */

    @Override
    protected List<KafkaOperation> delegateAllocateNewArray() {
        // putEntry casts writing_array to KafkaOperationBatch, so this must keep returning that
        // type.
        return new KafkaOperationBatch(this);
    }

    /**
     * Adds an entry to the queue
     * @param op the insert or delete operation to be loaded
     * @return true if successful
     */

    @Override
    public boolean putEntry(KafkaOperation op) {
        boolean putEntry = super.putEntry(op);
        // Read after super.putEntry, so size() - 1 is the slot of the operation just appended; the
        // third entry in a batch gives offset 2.
        int offsetInBatch = writing_array.size() - 1;
        JournalBookmark operationBookmark = op.getBookmark();
        // Operations without a bookmark leave no bookmark entry in the batch.
        if (operationBookmark != null) {
            int journalId = op.getJournalId();
            KafkaOperationBatch batch = (KafkaOperationBatch) writing_array;
            batch.setBatchBookmark(offsetInBatch, journalId, operationBookmark);
        }
        return putEntry;
    }

    @Override
    public String getName() {
        return topicName;
    }

    public boolean isLockedForRead() {
        return lockedForRead;
    }

    public void setLockedForRead(boolean newLockedForReadVal) {
        lockedForRead = newLockedForReadVal;
    }
}
