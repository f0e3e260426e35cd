/*
 * Base for operations that go to many topic queues at once: both putToQueue variants add this same
 * instance to every queue in the map and flush each one. The untimed variant always reports true,
 * while the timed one goes through all queues even after a failure and returns false if any put or
 * flush failed.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.source.replication.kafka.KafkaWriterQueue;

import java.util.HashMap;

/**
 * An operation that is put to a list of topic queues instead 
 * of a single queue. 
 */
public abstract class KafkaTargetListOfTopicsOperation implements KafkaTargetOperation {
    static final MemoryEstimater estimater = MemoryEstimater.getMemoryEstimater();
    
    /**
     * Keyed by an integer id; only the queues are used here.
     */
    private HashMap<Integer,KafkaWriterQueue> topicsQueues;
    
    /**
     * Keeps the given map itself, so later changes to it change which queues receive the
     * operation.
     */
    public KafkaTargetListOfTopicsOperation(HashMap<Integer,KafkaWriterQueue> topicsQueues) {
        this.topicsQueues = topicsQueues;
    }
    
	@Override
	public long getMemoryEstimate() {
		// Counts only an object header and one reference; the map and its queues are not included.
		return estimater.getObjectOverhead() + estimater.getObjectReferenceSize();
	}

	@Override
    public final boolean putToQueue() {
	    for (KafkaWriterQueue realQ : topicsQueues.values()) {
	        realQ.putEntry(this);
	        // Flushing right after each put passes the flag true, unlike the timed variant.
	        realQ.flushWritingArray(true);
	    }
	    return true;
    }

	@Override
    public final boolean putToQueue(long timeout) {
        boolean result = true;
        for (KafkaWriterQueue realQ : topicsQueues.values()) {
            // Short-circuit: a queue whose put timed out is not flushed, but the loop still tries
            // the remaining queues.
            if (!(realQ.putEntry(this, timeout) && realQ.flushWritingArray(false))) {
                result = false;
            }
        }
        return result;
    }

}
