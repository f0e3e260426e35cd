/*
 * Merges several CDC operation queues by reading one queue at a time and moving to the next only
 * after a chunk's last operation, so each chunk is handed out in one run.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.target.apply.kafka.KafkaTargetOperation;
import com.galtetix.ts.util.queue.CdcQueue;

import java.util.ArrayList;

public class KafkaTargetMergeQueue extends AbstractMergeQueue<KafkaOperation> {

    public KafkaTargetMergeQueue(String queueName, ArrayList<CdcQueue<KafkaOperation>> mergeQueueList) {
        super(queueName, mergeQueueList);
    }

    @Override
    public KafkaTargetOperation getEntry(long timeout, boolean useTimeout) {

        CdcQueue<KafkaOperation> queue = mergeQueueList.get(currentInQ);
        KafkaTargetOperation operation;
        if (useTimeout) {
            operation = (KafkaTargetOperation) queue.getEntry(timeout);
        } else {
            operation = (KafkaTargetOperation) queue.getEntry();
        }

        // A null entry (a timeout) keeps the same queue. After a chunk ends the index wraps: with
        // 3 queues, index 2 becomes (2+1)%3 = 0.
        if (operation != null && operation.getOriginalTargetOperation().isLastOperationInChunk()) {
            currentInQ = ++currentInQ % numberOfQueuesInMergeQueueList;
        }
        return operation;
    }
}
