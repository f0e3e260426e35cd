/*
 * Binds a DataStage apply node's input at most once. During a refresh it uses the inherited
 * binding. Otherwise it takes an output queue from each image builder node of the predecessor
 * component and wraps them all in one merge queue. In that case a single apply node reads from
 * every image builder, not only from the predecessor it was handed.
 */
package com.galtetix.ts.target.publication.datastage;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.BindingNotSupportedException;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetImageBuilderNode;
import com.galtetix.ts.util.queue.CdcQueue;

import java.util.ArrayList;

public class DataStageTargetApplyNode extends TargetApplyNode
{
    public DataStageTargetApplyNode(PipelineComponent<TargetOperationIf, FastLoadOperation> component, int pipelineIndex)
    {
        super(component, pipelineIndex);
    }

    public void bindInputQueue(PipelineNode<?, TargetOperationIf> predecessor) throws BindingNotSupportedException
    {
        // Once inputQueue is set, later calls do nothing, so repeated binding never replaces the
        // queue.
        if (inputQueue == null)
        {
            boolean isRefreshing = ((TargetPipelineController)getController()).isRefreshing();
            if (isRefreshing)
            {
                // The refresh check reads the controller at bind time, so the branch chosen
                // depends on whether a refresh is running when binding happens.
                super.bindInputQueue(predecessor);
            }
            else
            {
                ArrayList<CdcQueue<TargetOperationIf>> imageBuilderMergeQueueList;

                AbstractPipelineComponent<?, TargetOperationIf> predComponent = (AbstractPipelineComponent<?, TargetOperationIf>)predecessor
                        .getPipelineComponent();
                // With more than one node, the predecessor passed in is only used to reach its
                // component, and all of that component's nodes are bound.
                if (predComponent.getComponentNodes().length > 1)
                {
                    //bind an output queue of every image builder node of the predecessor
                    PipelineNode<?, ?>[] predNodes = predComponent.getComponentNodes();
                    imageBuilderMergeQueueList = new ArrayList<CdcQueue<TargetOperationIf>>(predNodes.length);

                    for (int i = 0; i < predNodes.length; i++)
                    {
                        // Each predecessor node must be a TargetImageBuilderNode or the cast
                        // fails. Each bindOutputQueue(this) call gives one queue for this apply
                        // node, so 4 image builders yield a list of 4 queues.
                        imageBuilderMergeQueueList.add(((TargetImageBuilderNode)predNodes[i]).bindOutputQueue(this));
                    }
                }
                else
                {
                    //single image builder node
                    imageBuilderMergeQueueList = new ArrayList<CdcQueue<TargetOperationIf>>(1);
                    imageBuilderMergeQueueList.add(((TargetImageBuilderNode)predecessor).bindOutputQueue(this));
                }

                TargetSubscriptionController targetSubController = (TargetSubscriptionController)getController();
                // The merge queue is named after the subscription and also gets the subscription
                // controller, so the controller must be a TargetSubscriptionController here.
                inputQueue = new DataStageApplyInputMergeQueue(
                        "DataStageApplyInputMergeQueue: " + getSubscriptionName(),
                        imageBuilderMergeQueueList,
                        targetSubController);
            }
        }
    }
}
