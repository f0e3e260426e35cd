package com.galtetix.ts.target.publication;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.util.queue.CdcQueue;

import java.util.ArrayList;

public class TargetImageBuilderMergeQueue extends AbstractMergeQueue<TargetOperationIf> {

    /**
     *  Constructor
     *
     * @param queueName The queue name
     * @param imageBuilderMergeQueueList The list of image builder merge queues
     */
    public TargetImageBuilderMergeQueue(String queueName, ArrayList<CdcQueue<TargetOperationIf>> imageBuilderMergeQueueList)    {
        super(queueName, imageBuilderMergeQueueList);
    }

    @Override
    public TargetOperationIf getEntry(long timeout, boolean useTimeout) {
        // Reads stay on the current queue until that queue returns an operation marked last in its
        // chunk. Then the next queue is used, round robin: with 3 queues the order is 0, 1, 2, 0.
        CdcQueue<TargetOperationIf> queue = mergeQueueList.get(currentInQ);
        // A null result, e.g. on timeout, does not advance to the next queue.
        TargetOperationIf operation = useTimeout ? (queue).getEntry(timeout) : (queue).getEntry();
        // If getEntry() returned a last operation in chunk switch to reading of the next queue.
        if (operation != null && operation.isLastOperationInChunk()) {
            currentInQ = ++currentInQ % numberOfQueuesInMergeQueueList;
        }
        return operation;
    }
}
