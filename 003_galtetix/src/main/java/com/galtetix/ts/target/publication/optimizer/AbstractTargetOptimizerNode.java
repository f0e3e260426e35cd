package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.BindingNotSupportedException;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.TargetImageBuilderMergeQueue;
import com.galtetix.ts.target.publication.TargetImageBuilderNode;
import com.galtetix.ts.util.queue.CdcQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatcher that spreads operations over numApplies output queues, one per apply thread, instead
 * of the single inherited output queue.
 */
public abstract class AbstractTargetOptimizerNode<Output> extends AbstractPipelineNode<TargetOperationIf,Output> {

    /*
	 * Timeout used when putting an entry after all output queues were tried without success.  0 == non-blocking call.
	 */
    private static final long QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT = TsProperties.getQueueBlockingCallBeforeFlushingTimeout();

    /**
     * Dispatcher's Output Queue.
     * Each job is designated a targetOperationOutputQueue to consume from.
     */
    protected CdcQueue<Output>[] targetOperationOutputQueueArray=null;

    /** Number of apply jobs. */
    protected int numApplies=0;

    // Index of the output queue currently used by putEntryInCurrentOutputQueue.
    private int currentOutQ=0;

    public AbstractTargetOptimizerNode(AbstractTargetOptimizerComponent<Output> targetOptimizerComponent) {
        super(targetOptimizerComponent, targetOptimizerComponent.getComponentName());
        // numApplies sets both how many queues setOutputQueueArray copies and the round-robin
        // modulus, so it has to match the number of output queue nodes.
        numApplies = ((TargetPipelineController)getController()).getNumApplyThreads();
    }

    @Override
    public DebugCategories  getDebugCategory() {
        return DebugCategories.APPLY;
    }

    @Override
    protected CdcQueue<Output> delegateCreateOutputQueue() {
        return null; // we override several methods, so we don't use the inherited output queue
    }


    /**
     *  Overrides bindInputQueue in order to add an ImageBuilderMergeQueue if there is more than one predecessor node
     *  @param predecessor PipelineNode<?, TargetOperationIf>
     *  @throws BindingNotSupportedException if the inherited binding fails.
     */
    @Override
    public void bindInputQueue(PipelineNode<?, TargetOperationIf> predecessor) throws BindingNotSupportedException {
        // Binding happens only once; a later call when inputQueue is already set does nothing.
        if (inputQueue==null) {
            //target ImageBuilder will have several output queue from different pipeline
            PipelineNode<?, ?>[] predNodes = predecessor.getPipelineComponent().getComponentNodes();
            // With several image builder nodes, each binds its own output queue to this node, and
            // the queues are merged so this node reads from one input queue.
            if (predNodes.length>1) {
                ArrayList<CdcQueue<TargetOperationIf>> imageBuilderMergeQueueList = new ArrayList<CdcQueue<TargetOperationIf>>(predNodes.length);
                for (int i=0; i<predNodes.length; i++) {
                    imageBuilderMergeQueueList.add(((TargetImageBuilderNode)predNodes[i]).bindOutputQueue(this));
                }

                //the input queue is now ImageBuilderMergeQueue
                inputQueue = new TargetImageBuilderMergeQueue("TargetOptimizerImageBuilderMergeQueue: " + getSubscriptionName(), imageBuilderMergeQueueList);
            }else{
                super.bindInputQueue(predecessor);
            }
        }

    }


    /**
     * Flush all Output Queues to avoid starvation.
     *
     * @param waitIfFull If true then wait for the queue to be consumed when full.
     */
    public void flushAllOutputQueues(boolean waitIfFull) {
        // waitIfFull is passed to every queue, so with true this can block on each full queue in
        // turn.
        for (CdcQueue<Output> queue : targetOperationOutputQueueArray) {
            queue.flushWritingArray(waitIfFull);
        }
    }

    /*
     * If one apply thread, always use the first apply queue.
     * If more than one apply thread, round robin apply threads (output queues).
     *
     * Note: For the queue to exist we have to have received at least one DML op, which
     * would have created the appropriate queues, so assuming we created the queue
     * array then we must have created each queue and the corresponding thread (telling it
     * to wait for first op) so by putting in one of those operations we will have awakened
     * something to process it.  There will be no case where the optimizer tries to
     * put an operation in a queue and then no apply thread exists to process it.
     */
    public void putEntryInCurrentOutputQueue(Output operation) {
        // Only the multi-queue branch advances currentOutQ, so with one apply thread it stays 0.
        if (numApplies == 1) {
            CdcQueue<Output> queue = targetOperationOutputQueueArray[currentOutQ];
            queue.putEntry(operation);
        } else {
            /*
             * This is an optimizer with multiple output queues.  Try putting this entry on the current output
             * queue but if it blocks that means the current output queue is full and the associated apply thread
             * is busy.  In this case try the next output queue and so on until the current operation is put on a queue.
             * During the first pass through all queues the put does not wait; after that each put waits up to
             * QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT before moving on to the next queue.
             */
            // return when operation added to outgoing queue array or shutdown
            boolean opAddedToOutQueue = false;
            // Example with numApplies = 3: tries 0, 1 and 2 use a timeout of 0, which is one
            // non-blocking pass; from the fourth try on, each put waits
            // QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT. numTries is local, so every call starts
            // a fresh non-blocking pass.
            int numTries = 0; // number of queues tried so far
            // An immediate or abort stop ends the loop and the method returns without queuing the
            // operation.
            while (!getStopRequestState().isImmediateOrAbortStopRequested() && !opAddedToOutQueue) {
                // round robin the index to try
                // make sure operation can fit in what is left of the buffer
                CdcQueue<Output> queue = targetOperationOutputQueueArray[currentOutQ];

                // Checked before the put. Even after a successful put, the index moves on when
                // this entry fills the buffer, so the next operation starts on another queue.
                boolean bufferWillBeFull = queue.bufferWillBeFullIfEntryAdded(operation);
                /*
                 * put operation into currentOutputQueue, except don't waiting during the first pass thru
                 * output queue and otherwise wait QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT before moving on
                 */
                opAddedToOutQueue = queue.putEntry(operation, numTries < numApplies ? 0 : QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT);

                /*
                 * if operation did not fit in current buffer or was not added to queue because it blocked then
                 * move on to the next queue and try again in case we have idle applies
                 */
                if (bufferWillBeFull || !opAddedToOutQueue) {
                    // Pre-increment, then modulo. With numApplies = 4, index 3 becomes 4 % 4 = 0,
                    // so the queues cycle 0, 1, 2, 3, 0.
                    currentOutQ = ++currentOutQ % numApplies; // bump index to next output queue
                    numTries++;
                }
            }// while

        }// else
    }

    /**
     * Copies only the first numApplies nodes. The list must hold at least that many, and
     * targetOperationOutputQueueArray must already exist with room for them.
     */
    public void setOutputQueueArray(List<AbstractTargetOptimizerOutputQueueNode> optimizerOutputQueueNodes) {
        for (int i=0;i<numApplies;++i) {
            targetOperationOutputQueueArray[i]=optimizerOutputQueueNodes.get(i).getOutputQueue();
        }
    }

    abstract public CdcQueue<Output> getOutputQueue(int pipelineIndex);



}
