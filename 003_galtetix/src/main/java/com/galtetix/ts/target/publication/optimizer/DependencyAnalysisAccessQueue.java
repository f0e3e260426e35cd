/*
 * Feeds apply consumers one TargetOperationIf per getEntry call, first from the ready queue of
 * TxnAccess entries and then from the buffered direct fast-apply queue. The directFastApply flag
 * is the only mode state, so once getEntry switches sources it never reads the ready queue again.
 */
package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.queue.AbstractLogicalQueue;
import com.galtetix.ts.util.queue.BufferedQueue;
import com.galtetix.ts.util.queue.Queue;

// The logical queue combines the ready queue and the "directFastApply" queue.
// The ready queue is read first; once it yields nothing and a directFastApply
// queue is set, entries are taken from the directFastApply queue.
public class DependencyAnalysisAccessQueue extends AbstractLogicalQueue<TargetOperationIf>
{
   public Queue<TxnAccess> readyQueue;
    public BufferedQueue<TargetOperationIf> directFastApplyRef;
    public Queue<DoneQueueMsg> doneQueue;

    /**
     * Becomes true the first time the ready queue yields nothing while a direct queue reference is
     * set, and no method here sets it back.
     */
    private boolean directFastApply;
    /**
     * Holds the most recent getEntry result between calls.
     */
    private TargetOperationIf targetOp;

    public DependencyAnalysisAccessQueue(Queue<TxnAccess> readyQueue, Queue<DoneQueueMsg> doneQueue,
            String subcriptionName)
    {
        super("Target Optimizer Output Queue");
        this.readyQueue = readyQueue;
        this.doneQueue = doneQueue;
        directFastApplyRef = null;
        directFastApply = false;

    }

    @Override
    public DebugCategories getDebugCategory()
    {
        return DebugCategories.APPLY;
    }

    public void setDirectFastApplyQueueRef(BufferedQueue<TargetOperationIf> ref)
    {
        directFastApplyRef = ref;
    }

    /**
     * Clearing the reference blocks a later switch only while directFastApply is still false;
     * after the switch, getEntry keeps taking the direct path.
     */
    public void UnsetDirectFastApplyQueueRef()
    {
        directFastApplyRef = null;
    }

    @Override
    public TargetOperationIf getEntry(long timeout, boolean blocking)
    {
        if (directFastApply == false)
        {
            targetOp = processReadyQueue(timeout);
            // The switch needs both an empty read and a set reference; with no reference, null is
            // returned and the next call tries the ready queue again.
            if ((targetOp == null) && (directFastApplyRef != null))
            {
                directFastApply = true;
                targetOp = processDirectFastApplyQueue();
            }
        }
        else
        {
            targetOp = processDirectFastApplyQueue();
        }
        return targetOp;
    }

    private TargetOperationIf processDirectFastApplyQueue()
    {

        throw new NecessityException("Not imlplemented");
    }

    private TargetOperationIf processReadyQueue(long timeout)
    {
        throw new NecessityException("Not implementented");
    }

}
