/*
 * Presents the per-topic KafkaWriterQueue instances owned by a KafkaParallelBufferedQueue as one
 * CdcQueue write side. Puts are delegated to the operation itself through putToQueue, so this
 * class never picks a target queue. The single-entry read methods throw. Flushing and the
 * blocked-time statistics work on a copy of the owner's round-robin list, cloned under that list's
 * lock, so each topic queue is called without the lock held. Size, name and fullness queries
 * return fixed values instead of combining the topic queues.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.assertion.NotImplementedException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.queue.CdcQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of the buffered queue interface which forwards entries
 * to the topic queues owned by a round robin list owner.
 *
 *
 */
public class ParallelBufferedQueue implements CdcQueue<KafkaOperation>
{
    /**
     * Owner of the topic queues; the only queue-related state kept here is the get-blocked timer.
     */
    private final KafkaParallelBufferedQueue roundRobinListOwner;
    /**
     * Milliseconds spent in getTopicQueue and sleepingForGet; it is volatile so statistic readers
     * on other threads see recent totals.
     */
    private volatile long totalGetsBlockedElapsed = 0;

    /**
     * Constructor.
     *
     */
    public ParallelBufferedQueue(KafkaParallelBufferedQueue roundRobinListOwner)
    {
        this.roundRobinListOwner = roundRobinListOwner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void bindOutputStopRequestState(StopRequestState outputStopRequestState) {
        // The stop state is bound on the topic queues through the owner, not on this object.
        roundRobinListOwner.bindTopicQueueOutputStopRequestState(outputStopRequestState);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean putEntry(KafkaOperation entry)
    {
        // The operation places itself; whatever putToQueue reports is returned.
        return(entry.putToQueue());
    }

    @Override
    public final boolean putEntry(KafkaOperation entry, long timeout)
    {
        // Same delegation, passing the timeout through to the operation.
        return(entry.putToQueue(timeout));
    }

    public KafkaWriterQueue getTopicQueue() {
        final long startTime = System.currentTimeMillis();

        // Time spent in this take, including any blocking inside it, is added to the get-blocked
        // total. E.g. a start at 1000 ms and a return at 1040 ms add 40.
        KafkaWriterQueue topicQueue = roundRobinListOwner.takeNextTopicQueue();

        final long endTime = System.currentTimeMillis();
        totalGetsBlockedElapsed += endTime - startTime;
        return (topicQueue);
    }

    /**
     * {@inheritDoc}
     */
    public void putBatch(List<KafkaOperation> batch) {
        // Each operation is put separately, and the boolean results are dropped; an empty batch
        // does nothing.
        for (KafkaOperation op : batch) {
            op.putToQueue();
        }
    }

    @Override
    public KafkaOperation pollEntry() {
        // Single-entry reads are unsupported; all three read methods throw the same exception.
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
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("deprecation")
    public final boolean flushWritingArray(boolean waitIfFull)
    {
        boolean anyFull = false;
        ArrayList<KafkaWriterQueue> roundRobinList = roundRobinListOwner.getRoundRobinList();
        ArrayList<KafkaWriterQueue> roundRobinListClone;
        synchronized(roundRobinList)
        {
            // The clone is taken under the list's own lock, so the flushes below, which may wait
            // when waitIfFull is true, run without holding it.
            roundRobinListClone = (ArrayList<KafkaWriterQueue>)roundRobinList.clone();
        }
        for(KafkaWriterQueue realQ : roundRobinListClone) {
            // Every topic queue is flushed, and the result is true if any one returned true. E.g.
            // false, true, false gives true.
            anyFull |= realQ.flushWritingArray(waitIfFull);
        }
        return(anyFull);
    }

    /**
     * {@inheritDoc}
     */
    public boolean flushWritingArray(long timeout, boolean useTimeout)
    {
        // The timed variant performs no flush and always returns false.
        return(false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void considerFlushing()
    {
    }

    @Override
    public DebugCategories getDebugCategory()
    {
        return(DebugCategories.SOURCE);
    }


    @Override
    public String getName()
    {
        // No aggregate name; each KafkaWriterQueue reports its own topic name.
        return(null);
    }

    @Override
    public long getEntryCount()
    {
        // Counts and fullness below are constants, not sums over the topic queues.
        return(0);
    }

    @Override
    public long getMaxEntryCount()
    {
        return(0);
    }

    @Override
    public boolean isFull() {
        return(false);
    }

    @Override
    public boolean bufferWillBeFullIfEntryAdded(KafkaOperation entry) {
        return(false);
    }

    @Override
    public boolean inLastBufferBeforeFull() {
        return(false);
    }

    public void sleepingForGet(long time)
    throws InterruptedException {
        final long startTime = System.currentTimeMillis();

        // Wall-clock time around the sleep is recorded, so the time actually slept is counted
        // rather than the requested time.
        Thread.sleep(time);

        final long endTime = System.currentTimeMillis();
        totalGetsBlockedElapsed += endTime - startTime;
    }

    @TsStatistic
    public long getTotalPutsBlockedElapsed() {
        // Sums put-blocked time over a snapshot of the topic queues; nothing is tracked for puts
        // on this object itself.
        long blockedElapsed = 0;
        ArrayList<KafkaWriterQueue> roundRobinList = roundRobinListOwner.getRoundRobinList();
        ArrayList<KafkaWriterQueue> roundRobinListClone;
        synchronized(roundRobinList)
        {
            roundRobinListClone = (ArrayList<KafkaWriterQueue>)roundRobinList.clone();
        }

        for(KafkaWriterQueue queue : roundRobinListClone) {
            blockedElapsed += queue.getTotalPutsBlockedElapsed();
        }

        return blockedElapsed;
    }

    @TsStatistic
    public long getTotalGetsBlockedElapsed() {
        // Starts from this object's own get-blocked time and adds each topic queue's get-blocked
        // time.
        long blockedElapsed = totalGetsBlockedElapsed;
        ArrayList<KafkaWriterQueue> roundRobinList = roundRobinListOwner.getRoundRobinList();
        ArrayList<KafkaWriterQueue> roundRobinListClone;
        synchronized(roundRobinList)
        {
            roundRobinListClone = (ArrayList<KafkaWriterQueue>)roundRobinList.clone();
        }

        for(KafkaWriterQueue queue : roundRobinListClone) {
            blockedElapsed += queue.getTotalGetsBlockedElapsed();
        }

        return blockedElapsed;
    }
}
