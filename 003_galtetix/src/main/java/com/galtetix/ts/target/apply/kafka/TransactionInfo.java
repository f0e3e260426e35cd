package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.source.replication.kafka.KafkaWriterQueue;
import com.galtetix.ts.target.publication.KafkaTargetMappingContext;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helper class to track the status of transaction of kafka input ops.
 * 
 */
public class TransactionInfo {

    // Tracks the number of topics in which writer operations are in progress.
    private AtomicInteger numberOfTopics;

    // Tracks the topic queues which participated in the transaction, keyed by
    // source table ID
    private HashMap<Integer, KafkaWriterQueue> topicsInvolvedInTx;

    // Bookmark bytes keyed by journal name
    private HashMap<String, byte[]> bookmarksHashMap;

    /**
     * Constructor.
     *
     */
    public TransactionInfo(KafkaTargetOperation targetOperation) {
        // The constructor registers the first operation's topic queue, so a new instance starts
        // with one outstanding topic.
        numberOfTopics = new AtomicInteger(0);
        // Initial size of 10 is arbitary. Anyway will be re-sized as needed.
        topicsInvolvedInTx = new HashMap<Integer, KafkaWriterQueue>(10);
        bookmarksHashMap = new HashMap<String, byte[]>();
        KafkaWriterQueue topicQueue = ((KafkaTargetMappingContext) targetOperation.getOriginalTargetOperation()
                .getTargetMappingContext()).getKafkaTopicQueue();

        if (topicQueue == null) {
            throw new AssertionError("Topic queue must exist!");
        }
        numberOfTopics.incrementAndGet();
        topicsInvolvedInTx.put(targetOperation.getOriginalTargetOperation().getTargetMappingContext().getSrcTableID(),
                topicQueue);
    }

    /**
     * Update with a new topic.
     */
    public void updateTransactionInfo(KafkaTargetOperation targetOperation) {
        KafkaWriterQueue topicQueue = ((KafkaTargetMappingContext) targetOperation.getOriginalTargetOperation()
                .getTargetMappingContext()).getKafkaTopicQueue();
        if (topicQueue == null) {
            throw new AssertionError("Topic queue must exist!");
        }
        // put returns null only for a source table ID not yet seen, so the counter counts distinct
        // tables. A repeat replaces the stored queue without counting again.
        if (topicsInvolvedInTx.put(targetOperation.getOriginalTargetOperation().getTargetMappingContext().getSrcTableID(), topicQueue) == null) {
            numberOfTopics.incrementAndGet();
        }
    }

    /**
     * Commit a topic.
     * 
     * @return Number of outstanding topics to be committed.
     */
    public int commitTopic() {
        // This should be called once per distinct table. Extra calls push the count below zero,
        // and isTopicFullyCommitted is true only at exactly zero.
        return numberOfTopics.decrementAndGet();
    }

    /**
     * Returns the live map, so callers see and make changes directly.
     */
    public HashMap<Integer, KafkaWriterQueue> getTopicsInvolvedInTx() {
        return topicsInvolvedInTx;
    }

    public boolean isTopicFullyCommitted() {
        return numberOfTopics.get() == 0;
    }

    public void setBookmark(String bookmarkJournalName, byte[] bookmarkBytes) {
        // A later bookmark for the same journal name replaces the earlier one.
        getBookmarksHashMap().put(bookmarkJournalName, bookmarkBytes);
    }

    public HashMap<String, byte[]> getBookmarksHashMap() {
        return bookmarksHashMap;
    }
}
