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

/**
 * TargetDataChannelComponent represents the set of nodes that make up the data channel
 * in the target pipeline.  The first in the set is a TargetDataChannelInputNode, followed by
 * one TargetDataChannelOutputNode for each image builder thread of the pipeline.
 *
 * Operations are put in the data channel output queue.  With more than one image builder
 * thread, this is a fan-out queue that writes to the output queue of one output node
 * until it is full and then moves on to the next one.
 */
public class TargetDataChannelComponent extends
    AbstractPipelineComponent<Object, TargetOperationIf>
{
    /**
     * The input node for this data channel component.
     */
    private TargetDataChannelInputNode dataChannelInputNode = null;
    
    /**
     * The set of output nodes for this data channel component.
     */
    private List<TargetDataChannelOutputNode> dataChannelOutputNodes = null;
    
    /**
     * Either the single output node's queue or a fan-out queue over all output nodes' queues,
     * chosen in reinitializeComponent(); it is null until that runs.
     */
    private CdcQueue<TargetOperationIf> dataChannelOutputQueue;
    
    
    public TargetDataChannelComponent(PipelineController pipelineController)
    {
        super(pipelineController, "Target Data Channel", PipelineComponent.Scope.SUBSCRIPTION,
                DebugCategories.APPLY, pipelineController.getPipelineStopRequestState().getFirstComponent());
    }
    
    
    /**
     * Write-only logical queue over the output queues of all output nodes. It fills one queue,
     * flags the operation that ends the chunk, flushes that queue and then moves round-robin to
     * the next one.
     */
    public static class TargetImageBuilderFanOutQueue extends AbstractLogicalQueue<TargetOperationIf>
    {
        private CdcQueue<TargetOperationIf>[] queues;
        private int curQueueIndex = 0;
        private int curQueueOpCount = 0;
        private final int curQueueCapacity;
        private final int curQueueBufferSize;
        
        public TargetImageBuilderFanOutQueue(String queueName, int bufferSize, CdcQueue<TargetOperationIf>[] all)
        {
            super(queueName);
            queues = all;
            curQueueBufferSize = bufferSize;
            // Capacity is counted in operations, e.g. a CDC queue size of 10 with a buffer size of
            // 100 gives room for 1000 operations.
            curQueueCapacity = TsProperties.getTargetCdcQueueSize() * bufferSize;
            curQueueIndex = 0;
        }

        @Override
        public DebugCategories getDebugCategory()
        {
            return DebugCategories.APPLY;
        }

        @Override
        public TargetOperationIf getEntry(long timeout, boolean useTimeout)
        {
            // Readers take entries from each output node's own queue, never through this queue.
            throw new NotImplementedException("This is a logical queue that does not support the getEntry() method.");
        }


        @Override
        public boolean putEntry(TargetOperationIf operation)
        {
            boolean flush = false;
            boolean useNextQueue = false;
            int opsToAdd = 1;
            
            // The queue is taken before the index can advance, so an operation that triggers a
            // switch still lands in the current queue.
            CdcQueue<TargetOperationIf> queue = queues[curQueueIndex];
            
            /*
             * A refresh group operation counts as one operation per non-empty after image.
             * If the group does not fit in the remaining capacity of the current queue, it is
             * still put in the current queue as its last operation and the following operations
             * go to the next queue.
             */
            if(operation.getApplyOperationType() == OperationType.REFRESH_GROUP)
            {
                GroupRefreshRecordMessageParser grr = (GroupRefreshRecordMessageParser)((TargetMessageOperation)operation).getBaseMessage();
                opsToAdd = 0;
                for (int i = 0; i < grr.getAfterImageArrayArraySize(); i++)
                {
                    if(grr.getAfterImageArrayArrayElementSize(i) > 0)
                    {
                        opsToAdd++;
                    }
                }
                // Each non-empty after image counts twice against the remaining room. E.g. with
                // capacity 1000, 990 used and 6 non-empty images, 12 > 10, so the group closes
                // this chunk.
                useNextQueue = (opsToAdd * 2) > (curQueueCapacity - curQueueOpCount);
                
            }
            else if(queue.bufferWillBeFullIfEntryAdded(operation))
            {
                useNextQueue = true;
            }
            
            if(useNextQueue)
            {
                // The last operation of a chunk is flagged, and the current queue is flushed after
                // the put so its buffered entries are written before output moves on.
                operation.setIsLastOperationInChunk(true);
                flush = true;

                // This wraps back to queue 0 after the last queue. The count restarts at 0, and
                // the operation that triggered the switch is not counted against the next queue.
                curQueueIndex = ++curQueueIndex % queues.length;
                curQueueOpCount = 0;
            }
            else
            {
                curQueueOpCount+=opsToAdd;
            }
        
            boolean success = queue.putEntry(operation);
            
            if(flush)
            {
                queue.flushWritingArray(true);
            }        
            return success;
        }

        @Override
        public boolean flushWritingArray(boolean waitIfFull)
        {
            // Flush and both counts below cover only the current queue, not the total of all
            // queues.
            CdcQueue<TargetOperationIf> queue = queues[curQueueIndex];
            return queue.flushWritingArray(waitIfFull);
        }

        @Override
        public long getEntryCount()
        {
            return queues[curQueueIndex].getEntryCount();
        }

        @Override
        public long getMaxEntryCount()
        {
            return queues[curQueueIndex].getMaxEntryCount();
        }
    }
    
    
    /**
     * Create the nodes for the target data channel.  This consists of initializing one input node,
     * and one output node for each image builder thread configured for the pipeline.
     * @return The list of nodes for the target data channel component.
     * @throws CdcException if the nodes couldn't be created.
     * @throws SQLException if the nodes couldn't be created.
     */
    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException
    {
        int numPipelinesForImageBuilding = ((TargetPipelineController)getPipelineController()).
            getNumImageBuilderThreads();
        
        List<PipelineNode<?, ?>> nodes = 
            new ArrayList<PipelineNode<?, ?>>(numPipelinesForImageBuilding + 1);

        // The input node is kept across calls, while the output nodes are recreated on every call.
        if (dataChannelInputNode == null)
        {
            dataChannelInputNode = new TargetDataChannelInputNode(this);
        }
        nodes.add(dataChannelInputNode);

        //Create the output nodes.
        dataChannelOutputNodes = new ArrayList<TargetDataChannelOutputNode>(
                numPipelinesForImageBuilding);
        for (int i = 0; i < numPipelinesForImageBuilding; i++)
        {
            TargetDataChannelOutputNode node = new TargetDataChannelOutputNode(this, i);
            dataChannelOutputNodes.add(node);
            nodes.add(node);
        }
        return nodes;
    }

    @Override
    protected void identifyInputOutputNodes()
    {
        // No single output node; output goes through dataChannelOutputQueue and
        // getOutputNode(pipelineIndex).
        inputNode = dataChannelInputNode;
        //this is the equivalent to the dataChannelOutputQueue
        outputNode = null;
    }

    @Override
    public PipelineNode<?, TargetOperationIf> getOutputNode(int pipelineIndex)
    {
        return dataChannelOutputNodes.get(pipelineIndex);
    }

    /**
     * Puts a stop operation in the output queue of each data channel output node
     * to force the following nodes to terminate.
     */
    public void putStopOperationInPipeline()
    {
        // Each output node gets its own stop operation, so every downstream pipeline receives one.
        // The flush waits if full so the stop is written.
        for(TargetDataChannelOutputNode node:dataChannelOutputNodes)
        {
            CdcQueue<TargetOperationIf> queue = node.getOutputQueue();
            TargetOperationIf stopOperation = TargetOperationFactory.createStopOperation();
            queue.putEntry(stopOperation);
            queue.flushWritingArray(true);
        }
    }
    


    public void reinitializeComponent() throws CdcException, SQLException
    {
        createNodes();
        for(TargetDataChannelOutputNode node:dataChannelOutputNodes)
        {
            // Output queues are gathered only after every output node has been initialized.
            node.initializeNode(null);
        }
        TargetPipelineController controller = (TargetPipelineController) getPipelineController();
        int numImageBuilderThreads = controller.getNumImageBuilderThreads();
        if (numImageBuilderThreads > 1)
        {
          // The output nodes and this array are both sized from getNumImageBuilderThreads(), so
          // index i always has a node.
          CdcQueue<TargetOperationIf> allQueues[] = new CdcQueue[numImageBuilderThreads];
          for (int i = 0; i < numImageBuilderThreads; i++)
          {
            allQueues[i] = dataChannelOutputNodes.get(i).getOutputQueue();
          }
          dataChannelOutputQueue = new TargetImageBuilderFanOutQueue("TargetDataChannelImageBuilderFanOutQueue: " + getSubscriptionName(),
              controller.getPipelineQueueSize(), allQueues);
        }
        else
        {
          // With one image builder thread there is no fan-out and operations go straight to the
          // single output queue; at least one output node must exist.
          dataChannelOutputQueue = dataChannelOutputNodes.get(0).getOutputQueue();
        }
    }

    
    /**
     * Put the operation in the data channel output queue to be processed further down
     * the pipeline.
     * @param operation The operation to put in the queue.
     * @return true if the entry was added successfully.
     */
    public boolean putEntryInOutputQueue(TargetOperationIf operation)
    {
        boolean success = false;
        success = dataChannelOutputQueue.putEntry(operation);
        return success;
    }
    
    public boolean flushOutputQueue(boolean flushWaitIfFull)
    {
        return dataChannelOutputQueue.flushWritingArray(flushWaitIfFull);
    }
}
