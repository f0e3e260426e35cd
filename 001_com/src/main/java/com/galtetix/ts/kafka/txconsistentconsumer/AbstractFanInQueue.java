/*
 * A logical queue built over a map of underlying CdcQueue instances keyed by HashKey, which
 * subclasses reach through getQueuesMap. It reports under the TX_CONSISTENT_CONSUMER debug
 * category. It keeps no entry counts of its own, so getEntryCount and getMaxEntryCount throw
 * NotImplementedException and callers must not ask it for sizes.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import com.galtetix.ts.assertion.NotImplementedException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.queue.AbstractLogicalQueue;
import com.galtetix.ts.util.queue.CdcQueue;

import java.util.Map;

public abstract class AbstractFanInQueue<T, I extends CdcQueue<T>> extends AbstractLogicalQueue<T> {

    /**
     * Stored as passed in, and subclasses read it through getQueuesMap.
     */
    private final Map<HashKey, I> queuesMap;

    public AbstractFanInQueue(final String name, final Map<HashKey, I> queuesMap) {
        super(name);

        this.queuesMap = queuesMap;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.galtetix.ts.util.queue.AbstractLogicalQueue#getDebugCategory()
     */
    @Override
    public DebugCategories getDebugCategory() {
        return DebugCategories.TX_CONSISTENT_CONSUMER;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.galtetix.ts.util.queue.CdcQueue#getEntryCount()
     */
    @Override
    public long getEntryCount() {
        // Callers that need counts have to query the individual queues in the map instead.
        throw new NotImplementedException("This is a logical queue that does not support the getEntryCount() method.");
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.galtetix.ts.util.queue.CdcQueue#getMaxEntryCount()
     */
    @Override
    public long getMaxEntryCount() {
        throw new NotImplementedException(
                "This is a logical queue that does not support the getMaxEntryCount() method.");
    }

    protected Map<HashKey, I> getQueuesMap() {
        return this.queuesMap;
    }
}
