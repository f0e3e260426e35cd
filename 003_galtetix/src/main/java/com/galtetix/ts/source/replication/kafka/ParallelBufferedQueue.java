package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.assertion.NotImplementedException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.queue.CdcQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Parallel buffered queue
 *
 */
public class ParallelBufferedQueue implements CdcQueue<KafkaOperation> {

    private final KafkaParallelBufferedQueue roundRobinListOwner;
    private volatile long totalGetsBlockedElapsed = 0;

    /**
     * Constructor
     */
    public ParallelBufferedQueue(KafkaParallelBufferedQueue roundRobinListOwner) {
        this.roundRobinListOwner = roundRobinListOwner;
    }

    /**
     * Copies the round robin list under the list's own lock, the lock its owner holds while
     * adding or removing topic queues.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<KafkaWriterQueue> cloneRoundRobinList() {
        ArrayList<KafkaWriterQueue> roundRobinList = roundRobinListOwner.getRoundRobinList();
        synchronized (roundRobinList) {
            return (ArrayList<KafkaWriterQueue>) roundRobinList.clone();
        }
    }

    @Override
    public void bindOutputStopRequestState(StopRequestState outputStopRequestState) {
        roundRobinListOwner.bindTopicQueueOutputStopRequestState(outputStopRequestState);
    }

    @Override
    public boolean putEntry(KafkaOperation entry) {
        // This queue holds no entries. Each operation places itself into its own topic queue.
        return entry.putToQueue();
    }

    @Override
    public final boolean putEntry(KafkaOperation entry, long timeout) {
        return entry.putToQueue(timeout);
    }

    /**
     * Takes the next topic queue and records the time spent waiting for it
     *
     * @return the next topic queue
     */
    public KafkaWriterQueue getTopicQueue() {
        long startTime = System.currentTimeMillis();
        // This call can block until a topic queue is available. The wait is added to
        // totalGetsBlockedElapsed.
        KafkaWriterQueue topicQueue = roundRobinListOwner.takeNextTopicQueue();
        long endTime = System.currentTimeMillis();
        totalGetsBlockedElapsed += endTime - startTime;

        return topicQueue;
    }

    @Override
    public void putBatch(List<KafkaOperation> batch) {
        // Operations are placed one by one, so the batch is not kept together as a unit.
        for (KafkaOperation op : batch) {
            op.putToQueue();
        }

    }

    @Override
    public KafkaOperation pollEntry() {
        // Single-entry reads are not supported. Consumers take whole topic queues through
        // getTopicQueue.
        throw new NotImplementedException("ParallelBufferedQueue processes batches");
    }

    @Override
    public KafkaOperation getEntry() {
        throw new NotImplementedException("ParallelBufferedQueue processes batches");
    }

    @Override
    public KafkaOperation getEntry(long timeout) {
        throw new NotImplementedException("ParallelBufferedQueue processes batches");
    }

    /**
     * Flushes data from queues
     *
     * @param waitIfFull Locking parameter
     * @return whether any of the queues was full
     */
    @Override
    public final boolean flushWritingArray(boolean waitIfFull) {
        // take the round robin list ArrayList and create a copy of it so we won't be affected by topicQueue
        // being taken out from/put back to the round robin list while we are doing the flush
        ArrayList<KafkaWriterQueue> roundRobinListClone = cloneRoundRobinList();
        boolean anyFull = false;

        for (KafkaWriterQueue realQ : roundRobinListClone) {
            // The non-short-circuit |= ensures every queue is flushed even after one has reported
            // full.
            anyFull |= realQ.flushWritingArray(waitIfFull);
        }

        return anyFull;
    }

    @Override
    public boolean flushWritingArray(long timeout, boolean useTimeout) {
        // The timed flush does nothing and always reports not full.
        return false;
    }

    @Override
    public void considerFlushing() {


    }

    @Override
    public DebugCategories getDebugCategory() {
        return DebugCategories.SOURCE;
    }

    /**
     * Name, counts and fullness are not tracked here; the per-topic queues carry them.
     */
    @Override
    public String getName() {
        return null;
    }

    @Override
    public long getEntryCount() {
        return 0;
    }

    @Override
    public long getMaxEntryCount() {
        return 0;
    }

    @Override
    public boolean isFull() {
        return false;
    }

    @Override
    public boolean bufferWillBeFullIfEntryAdded(KafkaOperation entry) {
        return false;
    }

    @Override
    public boolean inLastBufferBeforeFull() {
        return false;
    }

    /**
     * Sleep time counts as get-blocked time. If the sleep is interrupted, the exception propagates
     * and nothing is added.
     */
    public void sleepingForGet(long time) throws InterruptedException {

        long startTime = System.currentTimeMillis();
        Thread.sleep(time);
        totalGetsBlockedElapsed += System.currentTimeMillis() - startTime;
    }

    @TsStatistic
    public long getTotalPutsBlockedElapsed() {
        long blockedElapsed = 0;

        ArrayList<KafkaWriterQueue> roundRobinListClone = cloneRoundRobinList();
        for(KafkaWriterQueue queue: roundRobinListClone) {
            blockedElapsed += queue.getTotalPutsBlockedElapsed();
        }

        return blockedElapsed;
    }

    @TsStatistic
    public long getTotalGetsBlockedElapsed() {
        // The total is this queue's own wait time plus that of every topic queue in a snapshot of
        // the round robin list.
        long blockedElapsed = totalGetsBlockedElapsed;

        ArrayList<KafkaWriterQueue> roundRobinListClone = cloneRoundRobinList();
        for(KafkaWriterQueue queue: roundRobinListClone) {
            blockedElapsed += queue.getTotalGetsBlockedElapsed();
        }

        return blockedElapsed;
    }
}
