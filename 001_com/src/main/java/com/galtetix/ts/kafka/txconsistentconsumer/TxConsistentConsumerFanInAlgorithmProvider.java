/*
 * Turns each accepted commit-stream record taken from a queue into a
 * TxConsistentConsumerFanInAlgorithm: a list of QueueReadInfo entries, each giving a
 * topic-partition queue key, a number of entries to read, an offset filter, a sequence id and a
 * starting Kafka offset. createFanInAlgorithm pulls and filters queue entries, then
 * buildTxConsistentConsumerFanInAlgorithm walks the record's per-topic, per-partition offset
 * records, calling getOffsetRanges for each partition's filter and getNumberOfEntriesToRead for
 * counts. Read info lists mix positive read counts and negative skip counts over a partition's
 * offset span, and only topic names passing topicNameFilter contribute entries.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitRecordType;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamRecord;
import com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord;
import com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOperationSequenceRecord;
import com.galtetix.ts.util.queue.CdcQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.kafka.clients.consumer.ConsumerRecord;

public class TxConsistentConsumerFanInAlgorithmProvider implements
        FanInAlgorithmProvider<TxConsistentConsumerFanInAlgorithm> {
    /**
     * Positions of the low and high ids in a ranged operation sequence id list; the low index also
     * picks the first read/skip count of a read info list.
     */
    private static final int RANGE_LOW_VALUE_INDEX = 0;
    private static final int RANGE_HIGH_VALUE_INDEX = 1;

    private final CdcQueue<ConsumerRecord<Long, KafkaTargetCommitStreamRecord>> queue;
    private final Filter<ConsumerRecord<Long, KafkaTargetCommitStreamRecord>> filter;
    private final Filter<String> topicNameFilter;
    /**
     * Read from TsProperties once per instance; when true, every partition gets a single read
     * info, as if it had no operation sequence records.
     */
    private final boolean isOperationOrderWithinTxIgnored = TsProperties
            .isTxConsistentConsumerIgnoreOperationsOrderWithiTx();
    /**
     * Static, so it is read once when the class loads; it bounds each blocking queue read in
     * createFanInAlgorithm.
     */
    private static final long QUEUE_READ_TIMEOUT_MILLISEC = TsProperties
            .getQueueBlockingCallBeforeFlushingTimeout();

    public TxConsistentConsumerFanInAlgorithmProvider(
            CdcQueue<ConsumerRecord<Long, KafkaTargetCommitStreamRecord>> queue,
            Filter<ConsumerRecord<Long, KafkaTargetCommitStreamRecord>> filter) {
        this.queue = queue;
        this.filter = filter;
        // Built from an ignored-topics list and a topics list; it is applied to topic names in
        // each commit record's offset map, not to the queued records themselves.
        this.topicNameFilter = new TopicNameFilter(
                TsProperties.getTxConsistentConsumerIgnoredTopicsList(),
                TsProperties.getTxConsistentConsumerTopicsList());
    }

    @Override
    public TxConsistentConsumerFanInAlgorithm createFanInAlgorithm() {
        ConsumerRecord<Long, KafkaTargetCommitStreamRecord> commitStreamRecord;
        // Queue entries the filter rejects are discarded and reading continues; a null from
        // getEntry ends the call with null, so a null result means no accepted record was
        // obtained.
        do {
            commitStreamRecord = queue
                    .getEntry(QUEUE_READ_TIMEOUT_MILLISEC);
            if (commitStreamRecord == null) {
                return null;
            }
        } while (!filter.accept(commitStreamRecord));
        return buildTxConsistentConsumerFanInAlgorithm(commitStreamRecord);
    }

    private TxConsistentConsumerFanInAlgorithm buildTxConsistentConsumerFanInAlgorithm(
            ConsumerRecord<Long, KafkaTargetCommitStreamRecord> commitStreamRecord) {
        String commitStreamTopicName = commitStreamRecord.topic();
        long commitStreamTopicOffset = commitStreamRecord.offset();
        KafkaTargetCommitStreamRecord commitStreamRecordValue = commitStreamRecord.value();
        KafkaTargetCommitRecordType commitRecordType = KafkaTargetCommitRecordType
                .getEnumValue(commitStreamRecordValue.getCommitRecordMetadataUnion().getType());
        Map<CharSequence, List<KafkaTargetTopicOffsetRecord>> kafkaTargetTopicsOffsetMap = commitStreamRecordValue
                .getKafkaTargetTopicsOffsetMap();
        Iterator<Entry<CharSequence, List<KafkaTargetTopicOffsetRecord>>> iterator = kafkaTargetTopicsOffsetMap
                .entrySet().iterator();
        List<QueueReadInfo> queueReadInfoList = new ArrayList<QueueReadInfo>();
        int totalNumberOfEntriesToRead = 0;
        while (iterator.hasNext()) {
            Entry<CharSequence, List<KafkaTargetTopicOffsetRecord>> nextMapEntry = iterator.next();
            CharSequence topicName = nextMapEntry.getKey();
            if (!topicNameFilter.accept(topicName.toString())) {
                continue;
            }
            List<KafkaTargetTopicOffsetRecord> offsets = nextMapEntry.getValue();
            for (KafkaTargetTopicOffsetRecord offset : offsets) {
                List<KafkaTargetTopicOperationSequenceRecord> kafkaTargetTopicOperationSequenceRecords = offset
                        .getKafkaTargetTopicOperationSequenceRecords();
                KafkaTopicQueueHashKey kafkaTopicQueueHashKey = new KafkaTopicQueueHashKey(
                        offset.getPartitionId(), topicName.toString());
                List<Integer> kafkaTargetTopicReadInfo = offset.getKafkaTargetTopicReadInfo();
                if (kafkaTargetTopicReadInfo == null) {
                    throw new NecessityException(
                            "Invalid commit stream record. KafkaTargetTopicReadInfo cannot be null.");
                }
                // All read infos of this partition share one entry filter that admits only offsets
                // inside read runs, e.g. offsetLow 100 with read info [3, -2, 4] gives ranges
                // 100-102 and 105-108.
                List<Range<Long>> offsetRanges = getOffsetRanges(offset);
                TxConsistentConsumerFanInEntryFilter entryFilter = new TxConsistentConsumerFanInEntryFilter(
                        offsetRanges);
                if (commitRecordType == KafkaTargetCommitRecordType.REFRESH
                        || kafkaTargetTopicOperationSequenceRecords == null
                        || isOperationOrderWithinTxIgnored) {
                    // When the span offsetHigh - offsetLow + 1 equals the first read count there
                    // is one run and no skip; otherwise the count is the sum of read runs, e.g.
                    // span 100-108 is 9 against 3, so the count becomes 3 + 4 = 7.
                    int numberOfEntriesToRead = (int) (offset.getOffsetHigh()
                            - offset.getOffsetLow() + 1);
                    if (kafkaTargetTopicReadInfo != null
                            && numberOfEntriesToRead != kafkaTargetTopicReadInfo
                                    .get(RANGE_LOW_VALUE_INDEX)) {
                        numberOfEntriesToRead = getNumberOfEntriesToRead(kafkaTargetTopicReadInfo);
                    } else {
                        kafkaTargetTopicReadInfo = null;
                    }
                    totalNumberOfEntriesToRead += numberOfEntriesToRead;
                    // The sequence id is the running total minus one, the id of this block's last
                    // entry counted across partitions: reads of 5 then 3 give ids 4 and 7.
                    queueReadInfoList.add(new QueueReadInfo(kafkaTopicQueueHashKey,
                            numberOfEntriesToRead, entryFilter,
                            (totalNumberOfEntriesToRead - 1),
                            (long) offset.getOffsetLow()));
                } else {
                    // offsetIndex is the distance from offsetLow to the next unread offset,
                    // skipped offsets included, so each read info starts at the right Kafka
                    // offset.
                    int offsetIndex = 0;
                    int numberOfEntriesToRead = (int) (offset.getOffsetHigh()
                            - offset.getOffsetLow() + 1);
                    // True only when the read info holds skips; without them offsetIndex just
                    // advances by the entries read.
                    boolean calculateReadsSkipsList = kafkaTargetTopicReadInfo != null
                            && numberOfEntriesToRead != kafkaTargetTopicReadInfo
                                    .get(RANGE_LOW_VALUE_INDEX);
                    Iterator<Integer> topicReadInfoIterator = kafkaTargetTopicReadInfo.iterator();
                    // Holds the reads left in the current run; an empty read info list makes
                    // next() throw NoSuchElementException.
                    int currentTopicReadInfoElement = topicReadInfoIterator.next();
                    for (KafkaTargetTopicOperationSequenceRecord kafkaTargetTopicOperationSequenceRecord : kafkaTargetTopicOperationSequenceRecords) {
                        List<Integer> operationSequenceIds = kafkaTargetTopicOperationSequenceRecord
                                .getOperationSequenceIds();
                        // A ranged record holds only a low and a high sequence id; its read info
                        // takes high - low + 1 entries and uses the high id as sequence id.
                        if (kafkaTargetTopicOperationSequenceRecord.getRange()) {
                            numberOfEntriesToRead = (operationSequenceIds
                                    .get(RANGE_HIGH_VALUE_INDEX)
                                    - operationSequenceIds.get(RANGE_LOW_VALUE_INDEX) + 1);
                            queueReadInfoList.add(new QueueReadInfo(kafkaTopicQueueHashKey,
                                    numberOfEntriesToRead, entryFilter,
                                    operationSequenceIds.get(RANGE_HIGH_VALUE_INDEX),
                                    (long) offset.getOffsetLow() + offsetIndex));
                            if (!calculateReadsSkipsList) {
                                offsetIndex += numberOfEntriesToRead;
                            } else {
                                // When a run is used up, the next element, a negative skip, is
                                // subtracted to jump the skipped offsets and the element after it
                                // becomes the new run. With offsetLow 100, read info [3, -2, 4]
                                // and a range of 4: the run of 3 moves the index to 3, the skip to
                                // 5, one more entry leaves it at 6 with 3 reads left, so the next
                                // read starts at offset 106.
                                while (numberOfEntriesToRead > 0) {
                                    if (currentTopicReadInfoElement > numberOfEntriesToRead) {
                                        offsetIndex += numberOfEntriesToRead;
                                        currentTopicReadInfoElement -= numberOfEntriesToRead;
                                        numberOfEntriesToRead = 0;
                                    } else {
                                        offsetIndex += currentTopicReadInfoElement;
                                        numberOfEntriesToRead -= currentTopicReadInfoElement;
                                        if (topicReadInfoIterator.hasNext()) {
                                            offsetIndex -= topicReadInfoIterator.next();
                                            currentTopicReadInfoElement = topicReadInfoIterator
                                                    .next();
                                        }
                                    }
                                }
                            }
                        } else {
                            // Each listed id gets its own single-entry read info, with that id as
                            // sequence id and the next unread offset as start.
                            numberOfEntriesToRead = 1;
                            for (Integer operationSequenceId : operationSequenceIds) {
                                queueReadInfoList
                                        .add(new QueueReadInfo(kafkaTopicQueueHashKey,
                                                numberOfEntriesToRead, entryFilter,
                                                operationSequenceId,
                                                (long) offset.getOffsetLow() + offsetIndex));
                                if (!calculateReadsSkipsList) {
                                    offsetIndex += numberOfEntriesToRead;
                                } else {
                                    // Steps one offset inside the current run; emptying the run
                                    // jumps the following skip and loads the next run, as in the
                                    // ranged case.
                                    if (currentTopicReadInfoElement > 0) {
                                        offsetIndex += numberOfEntriesToRead;
                                        currentTopicReadInfoElement -= numberOfEntriesToRead;
                                        if (currentTopicReadInfoElement == 0
                                                && topicReadInfoIterator.hasNext()) {
                                            offsetIndex -= topicReadInfoIterator.next();
                                            currentTopicReadInfoElement = topicReadInfoIterator
                                                    .next();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Sorts the whole list built so far, entries from earlier partitions and
                    // topics included, by ascending sequence id so reads from different partitions
                    // interleave in sequence order; it runs again after each ordered partition.
                    Collections.sort(queueReadInfoList, new Comparator<QueueReadInfo>() {
                        @Override
                        public int compare(QueueReadInfo o1, QueueReadInfo o2) {
                            return o1.getSequenceId() - o2.getSequenceId();
                        }
                    });
                }
            }
        }
        return new TxConsistentConsumerFanInAlgorithm(queueReadInfoList, commitStreamTopicName,
                commitStreamTopicOffset);
    }

    /**
     * Adds up only positive elements, the read runs, so [3, -2, 4] gives 7.
     */
    private int getNumberOfEntriesToRead(List<Integer> kafkaTargetTopicReadInfo) {
        int numberOfEntriesToRead = 0;
        for (int numberOfReadsOrSkips : kafkaTargetTopicReadInfo) {
            if (numberOfReadsOrSkips > 0) {
                numberOfEntriesToRead += numberOfReadsOrSkips;
            }
        }
        return numberOfEntriesToRead;
    }

    /**
     * Turns read runs into inclusive offset ranges from offsetLow, each ending at its start + run
     * - 1.
     */
    private List<Range<Long>> getOffsetRanges(KafkaTargetTopicOffsetRecord offset) {
        List<Range<Long>> offsetRanges = new ArrayList<Range<Long>>();
        long nextOffsetLow = offset.getOffsetLow();
        Range<Long> nextOffsetRange = null;
        for (int numOfReadsSkips : offset.getKafkaTargetTopicReadInfo()) {
            if (numOfReadsSkips > 0) {
                nextOffsetRange = new Range<Long>(nextOffsetLow, nextOffsetLow + numOfReadsSkips
                        - 1);
                offsetRanges.add(nextOffsetRange);
                nextOffsetLow += numOfReadsSkips;
            } else {
                // A negative value is a skip: move the offset past it without adding a range
                nextOffsetLow -= numOfReadsSkips;
            }
        }
        return offsetRanges;
    }
}
