/*
 * Base for operations delivered to every queue in a given list of topic queues: the same instance
 * is put into each queue and that queue's writing array is flushed right after. The memory
 * estimate adds a fixed overhead to a per-queue share.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.source.replication.kafka.KafkaWriterQueue;

import java.util.ArrayList;

/**
 * Operation that is put into each KafkaWriterQueue of a given list of topic queues.
 */
public abstract class KafkaTargetListOfTopicsOperation implements KafkaTargetOperation {
    static final MemoryEstimater estimater = MemoryEstimater.getMemoryEstimater();

    /**
     * Fixed part of the estimate: this object, its list reference, the list object and the list's
     * array overhead.
     */
    private static final long fixedOverheadMemoryEstimate = estimater.getObjectOverhead() +
            estimater.getObjectReferenceSize() +
            estimater.getRoundedMemoryEstimate(estimater.getObjectOverhead() + 4 + estimater.getObjectReferenceSize()) +
            estimater.getArrayOverhead();

    protected final ArrayList<KafkaWriterQueue> topicsQueues;

    public KafkaTargetListOfTopicsOperation(ArrayList<KafkaWriterQueue> topicsQueues) {
        this.topicsQueues = topicsQueues;
    }

    @Override
    public long getMemoryEstimate() {
        // Integer arithmetic gives 1.5 references per queue, for example 4 queues with 8-byte
        // references add 48 bytes.
        return fixedOverheadMemoryEstimate +
                topicsQueues.size() * estimater.getObjectReferenceSize() * 3 / 2;
    }

    @Override
    public boolean putToQueue() {
        for (KafkaWriterQueue realQ : topicsQueues) {
            realQ.putEntry(this);
            // Each queue is flushed straight after its put, so the entry is not left buffered.
            realQ.flushWritingArray(true);
        }
        return true;
    }

    @Override
    final public boolean putToQueue(long timeout) {
        boolean result = true;
        for (KafkaWriterQueue realQ : topicsQueues) {
            // A failed put or flush makes the result false; a queue whose put fails is not flushed.
            if (!(realQ.putEntry(this, timeout) && realQ.flushWritingArray(false))) {
                result = false;
            }
        }
        return result;
    }
}
