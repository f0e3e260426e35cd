/*
 * Builds a TxConsistentConsumerFanInQueue from an in-memory commit stream and two in-memory data
 * topics, then drains it as the consumer job does and compares the delivered records and their
 * bookmarks. The commit stream queue is filled and flushed first. The fan-in queue's status
 * listener then fills each topic queue once, from that queue's start offset, whenever the fan-in
 * queue calls it. Each entry of a transaction's offset map gives low and high offsets, a read/skip
 * list and the place of each read record within the transaction. The two tests differ only in the
 * start bookmark, so together they show which records a bookmark counts as already delivered.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.ts.kafka.txconsistentconsumer.bookmark.BookmarkFactory;
import com.galtetix.ts.kafka.txconsistentconsumer.bookmark.TxConsistentConsumerBookmark;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.target.apply.kafka.CommitRecordMetadataRecord;
import com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitRecordType;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamRecord;
import com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord;
import com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.queue.BufferedQueue;
import com.galtetix.ts.util.queue.Queue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.jupiter.api.Test;

/**
 * The commit stream names, per transaction, the offsets of each data topic and the place of each
 * record in the transaction. The fan-in queue must hand the data records out in that order,
 * follow each transaction with a commit record, and skip what a start bookmark already covers.
 */
class TxConsistentConsumerFanInQueueTest {

    /**
     * Topic name of the commit stream, used both for its records and for the bookmarks built from
     * them.
     */
    private static final String COMMITS = "commits";

    /** Records of partition 0 of each data topic, as the data reader jobs read them from Kafka. */
    private final Map<String, List<ConsumerRecord<byte[], byte[]>>> dataTopics = new HashMap<>();

    TxConsistentConsumerFanInQueueTest() {
        // Topic A holds offsets 10 to 14 and topic B only offset 5, all on partition 0.
        dataTopics.put("A", Arrays.asList(data("A", 10), data("A", 11), data("A", 12), data("A", 13), data("A", 14)));
        dataTopics.put("B", Collections.singletonList(data("B", 5)));
    }

    private static ConsumerRecord<byte[], byte[]> data(String topic, long offset) {
        // The key and value bytes are arbitrary, since drain reports only topic, offset and
        // bookmark.
        return new ConsumerRecord<>(topic, 0, offset, new byte[] {1}, new byte[] {2});
    }

    /**
     * low and high bound the topic's records in the transaction, readsAndSkips counts records to
     * read (positive) or skip (negative) in turn, and sequenceIds gives each read record its place
     * in the transaction.
     */
    private static KafkaTargetTopicOffsetRecord offsets(long low, long high, List<Integer> readsAndSkips, Integer... sequenceIds) {
        return new KafkaTargetTopicOffsetRecord(0, low, high, readsAndSkips,
                Collections.singletonList(new KafkaTargetTopicOperationSequenceRecord(false, Arrays.asList(sequenceIds))));
    }

    private static ConsumerRecord<Long, KafkaTargetCommitStreamRecord> commit(long offset, Map<CharSequence, List<KafkaTargetTopicOffsetRecord>> topics) {
        CommitRecordMetadataRecord metadata = new CommitRecordMetadataRecord();
        metadata.setType(KafkaTargetCommitRecordType.MIRROR.getValue());
        metadata.setRevision(-1);
        KafkaTargetCommitStreamRecord record = new KafkaTargetCommitStreamRecord();
        record.setKafkaTargetBookmarkMap(new HashMap<CharSequence, KafkaTargetBookmarkRecord>());
        record.setKafkaTargetTopicsOffsetMap(topics);
        record.setCommitRecordMetadataUnion(metadata);
        // The commit record's own offset is also its key, so commit(0, ...) and commit(1, ...) sit
        // at offsets 0 and 1.
        return new ConsumerRecord<>(COMMITS, 0, offset, offset, record);
    }

    /**
     * Transaction 0 writes A:10, B:5, A:11 in that order. Transaction 1 writes A:12 and A:14; A:13
     * in between belongs to no committed transaction.
     */
    private static List<ConsumerRecord<Long, KafkaTargetCommitStreamRecord>> commitStream() {
        Map<CharSequence, List<KafkaTargetTopicOffsetRecord>> tx0 = new HashMap<>();
        // A reads two records, 10 and 11, at places 0 and 2, and B reads 5 at place 1, so the
        // order is A:10, B:5, A:11.
        tx0.put("A", Collections.singletonList(offsets(10, 11, Arrays.asList(2), 0, 2)));
        tx0.put("B", Collections.singletonList(offsets(5, 5, Arrays.asList(1), 1)));
        Map<CharSequence, List<KafkaTargetTopicOffsetRecord>> tx1 = new HashMap<>();
        // Reading 1, skipping 1 and reading 1 over offsets 12 to 14 delivers A:12 and A:14 at
        // places 0 and 1 and leaves out A:13.
        tx1.put("A", Collections.singletonList(offsets(12, 14, Arrays.asList(1, -1, 1), 0, 1)));
        return Arrays.asList(commit(0, tx0), commit(1, tx1));
    }

    /**
     * Wires the fan-in queue as the data reader node and the topic reader component do. The
     * listener stands in for the data reader jobs: it fills a topic queue from its start offset.
     */
    private TxConsistentConsumerFanInQueue<byte[], byte[]> fanInQueue(TxConsistentConsumerBookmark startBookmark) {
        StopRequestState stopRequestState = new StopRequestState(new PipelineStopRequestState());
        BufferedQueue<ConsumerRecord<Long, KafkaTargetCommitStreamRecord>> commitStreamQueue = new BufferedQueue<>(
                new Queue<List<ConsumerRecord<Long, KafkaTargetCommitStreamRecord>>>(100, "Commit Stream queue", stopRequestState,
                        DebugCategories.TX_CONSISTENT_CONSUMER));
        for (ConsumerRecord<Long, KafkaTargetCommitStreamRecord> commitRecord : commitStream()) {
            commitStreamQueue.putEntry(commitRecord);
        }
        // Both commit records are queued before the fan-in queue is built, so the whole stream is
        // there from the first read.
        commitStreamQueue.flushWritingArray(true);

        TxConsistentConsumerFanInQueue<byte[], byte[]> fanInQueue = new TxConsistentConsumerFanInQueue<>("TxConsistentConsumerFanInQueue",
                new HashMap<HashKey, KafkaTopicReaderQueue<byte[], byte[]>>(), stopRequestState, 100, startBookmark);
        fanInQueue.registerStatusListener(queue -> {
            // A queue is assigned a job only once, so a repeated listener call on the same topic
            // queue does not add its records twice.
            if (!queue.isDataReaderJobAssigned()) {
                queue.assignDataReaderJob();
                for (ConsumerRecord<byte[], byte[]> record : dataTopics.get(queue.getTopicName())) {
                    // Records before the queue's start offset are left out, as a data reader
                    // started at that offset would never see them.
                    if (record.offset() >= queue.getTopicStartOffset()) {
                        queue.putEntry(new TopicRecord<>(record, TopicRecordType.DML));
                    }
                }
                queue.flushWritingArray(true);
            }
        });
        fanInQueue.registerFanInAlgorithmProvider(
                new TxConsistentConsumerFanInAlgorithmProvider(commitStreamQueue, new CommitStreamAlgorithmRecordFilter()));
        return fanInQueue;
    }

    /** Reads as the consumer job does, which also calls again after a null, until the stream is drained. */
    private static List<String> drain(TxConsistentConsumerFanInQueue<byte[], byte[]> fanInQueue) {
        List<String> delivered = new ArrayList<>();
        int nullsInARow = 0;
        // Three empty reads in a row end the drain, and any record resets the count, because a
        // single null does not mean the stream is finished.
        while (nullsInARow < 3) {
            TopicRecord<byte[], byte[]> record = fanInQueue.getEntry(100, true);
            if (record == null) {
                nullsInARow++;
                continue;
            }
            nullsInARow = 0;
            if (record.getRecordType() == TopicRecordType.COMMIT) {
                // A commit record carries the bookmark of the last record of its transaction, for
                // example bookmark(0, 2) after A:11.
                delivered.add("COMMIT " + record.getBookmark().get());
            } else {
                delivered.add(record.getConsumerRecord().topic() + ":" + record.getConsumerRecord().offset() + " " + record.getBookmark().get());
            }
        }
        return delivered;
    }

    private static String bookmark(long commitOffset, int operationSequence) {
        // Bookmarks are compared in string form, the same form that drain records.
        return BookmarkFactory.create(COMMITS, commitOffset, operationSequence).get();
    }

    @Test
    void deliversTheRecordsOfSeveralTopicsInCommitOrder() {
        // Commit offset 0 with place -1 marks a point before the first record of transaction 0, so
        // every record is delivered.
        List<String> delivered = drain(fanInQueue(BookmarkFactory.create(COMMITS, 0, -1)));

        assertEquals(Arrays.asList(
                "A:10 " + bookmark(0, 0),
                "B:5 " + bookmark(0, 1),
                "A:11 " + bookmark(0, 2),
                "COMMIT " + bookmark(0, 2),
                "A:12 " + bookmark(1, 0),
                "A:14 " + bookmark(1, 1),
                "COMMIT " + bookmark(1, 1)), delivered);
    }

    @Test
    void restartFromARecordBookmarkResumesWithTheNextRecordOfItsTransaction() {
        // Places 0 and 1 of transaction 0, which are A:10 and B:5, count as delivered, so delivery
        // resumes at A:11 (place 2) and then continues as in the first test.
        List<String> delivered = drain(fanInQueue(BookmarkFactory.create(COMMITS, 0, 1)));

        assertEquals(Arrays.asList(
                "A:11 " + bookmark(0, 2),
                "COMMIT " + bookmark(0, 2),
                "A:12 " + bookmark(1, 0),
                "A:14 " + bookmark(1, 1),
                "COMMIT " + bookmark(1, 1)), delivered);
    }
}
