/*
 * Holds a list of Kafka operations tied to one topic writer queue. For each journal it also
 * records the last bookmark set and the batch index where that bookmark was set. Equality and
 * hashing depend only on the topic queue, so two batches for the same queue are equal whatever
 * they contain.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.ScrapedJournals;

import java.util.ArrayList;

public class KafkaOperationBatch extends ArrayList<KafkaOperation> {
    private static final long serialVersionUID = 1L;

    private final JournalBookmark[] batchBookmark;
    private final int[] operationOffsetInBatch;
    private final KafkaWriterQueue topicQueue;

    public KafkaOperationBatch(KafkaWriterQueue kafkaWriterQueue, int capacity) {
        super(capacity);
        this.topicQueue = kafkaWriterQueue;
        // Both arrays are sized from the scraped-journal count at construction time, and journal
        // ids index them directly, so an id outside 0 to count-1 throws
        // ArrayIndexOutOfBoundsException.
        batchBookmark = new JournalBookmark[ScrapedJournals.getScrapedJournals().getNumJournals()];
        operationOffsetInBatch = new int[batchBookmark.length];
    }

    @Override
    public int hashCode() {
        return topicQueue.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof KafkaOperationBatch) {
            KafkaOperationBatch otherBatch = (KafkaOperationBatch) other;
            return topicQueue.equals(otherBatch.topicQueue);
        } else {
            return false;
        }
    }

    public String getTopicName() {
        return topicQueue.getName();
    }

    /**
     * Returns the bookmark last recorded in this batch for the given journal.
     */
    public JournalBookmark getBatchBookmarkForJournal(int journalID) {
        return batchBookmark[journalID];
    }

    public int getOperationOffsetForJournal(int journalID) {
        return operationOffsetInBatch[journalID];
    }

    /**
     * A later call for the same journal overwrites the earlier one; for example,
     * setBatchBookmark(5, 1, b) makes getOperationOffsetForJournal(1) return 5. A journal that was
     * never set returns a null bookmark and offset 0.
     */
    public void setBatchBookmark(int batchIdx, int journalID, JournalBookmark bookmark) {
        batchBookmark[journalID] = bookmark;
        operationOffsetInBatch[journalID] = batchIdx;
    }
}
