/*
 * Logical queue over a list of underlying queues, where an index picks the current input queue.
 * Entry counts and their limit come from whichever queue that index selects, and debug output
 * falls under the apply category.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.queue.AbstractLogicalQueue;
import com.galtetix.ts.util.queue.CdcQueue;

import java.util.ArrayList;

public abstract class AbstractMergeQueue<T> extends AbstractLogicalQueue<T> {

    protected int numberOfQueuesInMergeQueueList = 0;
    protected ArrayList<CdcQueue<T>> mergeQueueList = null;
    protected int currentInQ = 0;

    public AbstractMergeQueue(String queueName, ArrayList<CdcQueue<T>> mergeQueueList) {
        super(queueName);
        this.mergeQueueList = mergeQueueList;
        // The size is copied once, so later changes to the list are not seen by this count.
        numberOfQueuesInMergeQueueList = mergeQueueList.size();
    }

    @Override
    public DebugCategories getDebugCategory() {
        return DebugCategories.APPLY;
    }

    @Override
    public long getEntryCount() {
        // currentInQ must lie in 0..size-1 or the list lookup throws.
        return mergeQueueList.get(currentInQ).getEntryCount();
    }

    @Override
    public long getMaxEntryCount() {
        return mergeQueueList.get(currentInQ).getMaxEntryCount();
    }
}
