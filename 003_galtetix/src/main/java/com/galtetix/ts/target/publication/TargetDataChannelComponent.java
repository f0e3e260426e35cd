/*
 * Turns the target data channel into one input node plus one output node per image builder thread.
 * reinitializeComponent rebuilds the nodes and then picks the single queue that incoming
 * operations are written to. With one thread that queue is the only output node's queue. With
 * several it is a fan-out queue that fills one image builder queue at a time and then moves to the
 * next in a ring. putEntryInOutputQueue and flushOutputQueue write through that chosen queue,
 * while putStopOperationInPipeline writes a stop operation straight into each output node's queue.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.assertion.NotImplementedException;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetMessageOperation;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.enginemsg.generated.GroupRefreshRecordMessageParser;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.queue.AbstractLogicalQueue;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TargetDataChannelComponent extends AbstractPipelineComponent<Object, TargetOperationIf> {
    /**
     * Created once and reused, so later rebuilds of the nodes keep the same input node.
     */
    private TargetDataChannelInputNode dataChannelInputNode = null;
    /**
     * Rebuilt on every node creation; position i feeds image builder pipeline i.
     */
    private List<TargetDataChannelOutputNode> dataChannelOutputNodes = null;
    /**
     * Set only in reinitializeComponent, so that method must run before any put or flush through
     * this component.
     */
    private CdcQueue<TargetOperationIf> dataChannelOutputQueue;

    public TargetDataChannelComponent(PipelineController controller) {
        // Takes the first-component stop state of the pipeline rather than the whole pipeline's
        // stop state.
        super(controller, "Target Data Channel", Scope.SUBSCRIPTION, DebugCategories.APPLY,
                controller.getPipelineStopRequestState().getFirstComponent());
    }

    /**
     * Fan out queue for distributing append operations to the ImageBuilder queues.
     */
    public class TargetImageBuilderFanOutQueue extends AbstractLogicalQueue<TargetOperationIf> {
        /**
         * Holds the image builder queues in pipeline order; curQueueIndex points at the one now
         * being filled.
         */
        private CdcQueue<TargetOperationIf>[] queues;
        private int curQueueIndex = 0;
        /**
         * Counts the operations put into the current queue since the last switch, and goes back to
         * zero on each switch.
         */
        private int curQueueOpCount = 0;
        private final int curQueueCapacity; // Total amount of operations
        private final int curQueueBufferSize;

        public TargetImageBuilderFanOutQueue(String queueName, int queueSize, CdcQueue<TargetOperationIf>[] queues) {
            super(queueName);
            this.queues = queues;
            this.curQueueBufferSize = queueSize;
            // The capacity is measured in operations, for example a CDC queue size of 100 with a
            // buffer size of 10 gives 1000.
            this.curQueueCapacity = TsProperties.getTargetCdcQueueSize() * queueSize;
            this.curQueueIndex = 0;
        }

        @Override
        public DebugCategories getDebugCategory() {
            return DebugCategories.APPLY;
        }

        @Override
        public TargetOperationIf getEntry(long timeout, boolean isTimeoutEnabled) {
            // The fan-out queue only distributes writes; readers take entries from the
            // per-pipeline queues.
            throw new NotImplementedException(
                    "This is a logical queue that does not support the getEntry() method.");
        }

        @Override
        public boolean putEntry(TargetOperationIf operation) {
            boolean useNextQueue = false;
            boolean flush = false;
            int opsToAdd = 1;
            // The queue is captured before the index can move, so an operation that triggers a
            // switch still goes into the old queue and closes its chunk.
            CdcQueue<TargetOperationIf> queue = queues[curQueueIndex];
            // Happy path for all but refresh group.
            if (operation.getApplyOperationType() == OperationType.REFRESH_GROUP) {
                /*
                 * A group refresh operation carries several record arrays. Count the non-empty
                 * arrays to decide whether they still fit into the current queue.
                 */
                GroupRefreshRecordMessageParser grr =
                        (GroupRefreshRecordMessageParser) ((TargetMessageOperation) operation).getBaseMessage();
                // Each non-empty after-image array counts as one operation, so a group refresh
                // with arrays of sizes 5, 0 and 2 counts as 2. With a capacity of 1000 and 995
                // operations already placed, 2 × 2 = 4 is not more than 5, so it stays, while 3
                // arrays (6 > 5) would move on.
                opsToAdd = 0;
                for (int i = 0; i < grr.getAfterImageArrayArraySize(); i++) {
                    if (grr.getAfterImageArrayArrayElementSize(i) > 0) {
                        opsToAdd++;
                    }
                }
                // Switch queues if twice the array count exceeds the remaining capacity.
                useNextQueue = opsToAdd * 2 > curQueueCapacity - curQueueOpCount;
            } else if (queue.bufferWillBeFullIfEntryAdded(operation)) {
                // Other operations switch only when adding this one would fill the current queue's
                // buffer.
                useNextQueue = true;
            }

            // On a switch the operation is marked as the last in its chunk, the old queue is
            // flushed after the put, and counting restarts for the next queue.
            if (useNextQueue) {
                operation.setIsLastOperationInChunk(true);
                flush = true;
                // The index wraps around, so with three queues index 2 moves back to 0.
                curQueueIndex = ++curQueueIndex % queues.length;
                curQueueOpCount = 0;
            } else {
                curQueueOpCount += opsToAdd;
            }
            // The return value reflects only this put; the flush result on the next line is not
            // returned.
            boolean success = queue.putEntry(operation);
            if (flush) {
                queue.flushWritingArray(true);
            }
            return success;
        }

        @Override
        public boolean flushWritingArray(boolean waitIfFull) {
            // Only the queue now being filled is flushed; earlier queues were flushed when the
            // index moved away from them.
            CdcQueue<TargetOperationIf> queue = queues[curQueueIndex];
            return queue.flushWritingArray(waitIfFull);
        }

        @Override
        public long getEntryCount() {
            // The operations might be distributed over several queues; only the current one is counted.
            return queues[curQueueIndex].getEntryCount();
        }

        @Override
        public long getMaxEntryCount() {
            // Like getEntryCount, this reports only the current queue's limit.
            return queues[curQueueIndex].getMaxEntryCount();
        }
    }

    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes()
            throws CdcException, SQLException {

        TargetPipelineController pc = (TargetPipelineController)getPipelineController();
        int numPipelinesForImageBuilding = pc.getNumImageBuilderThreads();

        // The list holds the input node plus one output node per image builder thread.
        List<PipelineNode<?, ?>> nodes = new ArrayList<>(numPipelinesForImageBuilding + 1);
        if (dataChannelInputNode == null) {
            dataChannelInputNode = new TargetDataChannelInputNode(this);
        }
        nodes.add(dataChannelInputNode);

        // One output node per image builder pipeline
        dataChannelOutputNodes = new ArrayList<>(numPipelinesForImageBuilding);
        // Output node i takes index i, which getOutputNode later uses to serve image builder
        // pipeline i.
        for (int i = 0; i < numPipelinesForImageBuilding; i++) {
            TargetDataChannelOutputNode node = new TargetDataChannelOutputNode(this, i);
            dataChannelOutputNodes.add(node);
            nodes.add(node);
        }
        return nodes;
    }

    @Override
    protected void identifyInputOutputNodes() {
        this.inputNode = this.dataChannelInputNode;
        // Successors reach the output nodes by index through getOutputNode instead.
        this.outputNode = null; // No single output node
    }

    @Override
    public PipelineNode<?, TargetOperationIf> getOutputNode(final int computedPipelineIndex) {
        // Valid indices run from 0 to the image builder thread count minus one; any other index
        // throws IndexOutOfBoundsException.
        return dataChannelOutputNodes.get(computedPipelineIndex);
    }

    public void putStopOperationInPipeline() {
        // Each image builder pipeline gets its own stop operation, flushed at once.
        for (TargetDataChannelOutputNode node : dataChannelOutputNodes) {
            CdcQueue<TargetOperationIf> queue = node.getOutputQueue();
            TargetOperationIf top = TargetOperationFactory.createStopOperation();
            queue.putEntry(top);
            queue.flushWritingArray(true);
        }
    }

    public void reinitializeComponent() throws CdcException, SQLException {
        // createNodes rebuilds the output node list, so the fan-out queue below must be built
        // afterwards from the new nodes.
        this.createNodes();
        for (TargetDataChannelOutputNode node : dataChannelOutputNodes) {
            // A null predecessor is passed because these output nodes are not fed by another
            // component.
            node.initializeNode(null);
        }
        TargetPipelineController pc = (TargetPipelineController) getPipelineController();
        int numImageBuilderThreads = pc.getNumImageBuilderThreads();
        // A fan-out queue is only needed when more than one image builder queue has to share the
        // writes.
        if (numImageBuilderThreads > 1) {
            @SuppressWarnings("unchecked")
            CdcQueue<TargetOperationIf>[] allQueues = new CdcQueue[numImageBuilderThreads];
            for (int i = 0; i < numImageBuilderThreads; i++) {
                allQueues[i] = dataChannelOutputNodes.get(i).getOutputQueue();
            }
            dataChannelOutputQueue =
                    new TargetImageBuilderFanOutQueue("TargetDataChannelImageBuilderFanOutQueue: "
                            + getSubscriptionName(), pc.getPipelineQueueSize(), allQueues);
        } else {
            // With a single thread, writes go straight to that output node's queue.
            dataChannelOutputQueue = dataChannelOutputNodes.get(0).getOutputQueue();
        }
    }

    public boolean putEntryInOutputQueue(final TargetOperationIf operation) {
        boolean success = false;
        success = dataChannelOutputQueue.putEntry(operation);
        return success;
    }

    public boolean flushOutputQueue(final boolean flushWaitIfFull) {
        return dataChannelOutputQueue.flushWritingArray(flushWaitIfFull);
    }
}
