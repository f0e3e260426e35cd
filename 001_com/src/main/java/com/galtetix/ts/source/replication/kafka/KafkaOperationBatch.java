package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.ScrapedJournals;

import java.util.ArrayList;

/**
 * A collection of KafkaOperations that all belong to the same topic queue.
 * For each journal the batch keeps the bookmark of its operations and the offset of that operation in the batch.
 */
public class KafkaOperationBatch extends ArrayList<KafkaOperation> {

    private static final long serialVersionUID = 1L;
    /**
     * Indexed by journal id, so ids must lie in 0..numJournals-1. A null entry means the batch
     * holds no bookmark for that journal.
     */
    private final transient JournalBookmark[] batchBookmark;
    /*
     Per journal, the offset within this batch of the operation whose bookmark is stored in batchBookmark.
     */
    private final int[] operationOffsetInBatch;

    /** The topic to which all operations in this batch belong */
    private final transient KafkaWriterQueue topicQueue;
    private static final int INITIAL_QUEUE_CAPACITY = 25;

    /**
     * Constructor
     * @param topicQueue specifies the topic to which all operations in this batch belong
     */
    public KafkaOperationBatch(KafkaWriterQueue topicQueue) {
        super(INITIAL_QUEUE_CAPACITY);
        this.topicQueue = topicQueue;
        // The size is fixed here from the scraped journal count. Journals added later have no
        // slot.
        batchBookmark = new JournalBookmark[ScrapedJournals.getScrapedJournals().getNumJournals()];
        operationOffsetInBatch = new int[batchBookmark.length];
    }

    public KafkaOperationBatch(KafkaWriterQueue topicQueue, int initialCapacity) {
        super(initialCapacity);
        this.topicQueue = topicQueue;
        batchBookmark = new JournalBookmark[ScrapedJournals.getScrapedJournals().getNumJournals()];
        operationOffsetInBatch = new int[batchBookmark.length];
    }

    /**
     * Equality and hash depend only on the topic queue, not on the contents. A fresh batch of the
     * same topic therefore equals the one already tracked for that topic.
     */
    @Override
    public int hashCode() {
        return topicQueue.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof KafkaOperationBatch) {
            KafkaOperationBatch other = (KafkaOperationBatch) obj;
            return this.topicQueue.equals(other.topicQueue);
        } else {
            return false;
        }
    }

    public String getTopicName() {
        return topicQueue.getName();
    }

    public JournalBookmark getBatchBookmarkForJournal(int journalID) {
        return batchBookmark[journalID];
    }

    public int getOperationOffsetForJournal(int journalId) {
        return operationOffsetInBatch[journalId];
    }

    /**
     * Overwrites any earlier entry for the journal. The last call decides which operation's
     * bookmark and offset the batch reports.
     */
    public void setBatchBookmark(int operationOffsetInBatch, int journalId, JournalBookmark operationBookMark) {
        this.batchBookmark[journalId] = operationBookMark;
        this.operationOffsetInBatch[journalId] = operationOffsetInBatch;
    }
}
