package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.engine.MemoryEstimater;

import java.util.ArrayList;

/**
 * KafkaOperation that is put to every Kafka writer queue.
 */
public abstract class KafkaAllTopicsOperation implements KafkaOperation
    {

    static final MemoryEstimater estimater = MemoryEstimater.getMemoryEstimater();

    /**
     * Proxy queue manages all of the real queues that we are subscribing to
     */
    protected final KafkaParallelBufferedQueue kafkaSubscriberProxy;

    public KafkaAllTopicsOperation(final KafkaParallelBufferedQueue subProxy)
        {
        this.kafkaSubscriberProxy = subProxy;
        }

    @Override
    public long getMemoryEstimate()
        {
        // Only the object header and the single reference to the proxy queue are counted. The
        // shared proxy itself is not counted.
        return estimater.getObjectOverhead() + estimater.getObjectReferenceSize();
        }

    @Override
    public final boolean putToQueue()
        {
        final ArrayList<KafkaWriterQueue> roundRobinList = kafkaSubscriberProxy.getRoundRobinList();

        final ArrayList<KafkaWriterQueue> roundRobinListClone;
        // The list is copied while holding its lock and then walked unlocked. Queue puts, which
        // may block, then run without the lock and do not race with changes to the list.
        synchronized (roundRobinList)
            {
            roundRobinListClone = (ArrayList<KafkaWriterQueue>)roundRobinList.clone();
            }

        for (final KafkaWriterQueue realQ : roundRobinListClone)
            {

            // Every writer queue receives the same instance and is flushed right after the put.
            realQ.putEntry(this);
            realQ.flushWritingArray(true);
            }
        return true;
        }

    @Override
    public final boolean putToQueue(final long timeout)
        {
        final ArrayList<KafkaWriterQueue> roundRobinList = kafkaSubscriberProxy.getRoundRobinList();

        final ArrayList<KafkaWriterQueue> roundRobinListClone;
        synchronized (roundRobinList)
            {
            roundRobinListClone = (ArrayList<KafkaWriterQueue>)roundRobinList.clone();
            }

        boolean result = true;
        for (final KafkaWriterQueue realQ : roundRobinListClone)
            {
            // Because the && short-circuits, a queue is flushed only if its put succeeded within
            // the timeout. A failed put or flush makes the result false.
            if (!(realQ.putEntry(this, timeout) && realQ.flushWritingArray(false)))
                {
                result = false;
                }
            }
        return result;
        }
}
