/*
 * Builds the output queue for one apply pipeline. A capacity-limited queue of operation lists is
 * wrapped in a BufferedQueue that is sized by the pipeline controller.
 */
package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.queue.BufferedQueue;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.Queue;

import java.util.List;

public class TargetOptimizerOutputQueueNode extends AbstractTargetOptimizerOutputQueueNode<TargetOperationIf>{


    public TargetOptimizerOutputQueueNode(AbstractTargetOptimizerComponent<TargetOperationIf> targetOptimizerComponent, int pipelineIndex) {
        super(targetOptimizerComponent, pipelineIndex);
    }

    @Override
    protected CdcQueue<TargetOperationIf> delegateCreateOutputQueue() {
        // The queue name joins the pipeline index and subscription name, for example pipeline 2
        // gives "TargetApplyQueue:2:" followed by the name.
        Queue<List<TargetOperationIf>> unbufferedQueue = new Queue<List<TargetOperationIf>>(TsProperties.getTargetCdcQueueSize(),
                "TargetApplyQueue:" + pipelineIndex + ":" + getController().getSubscriptionName(), getStopRequestState(), DebugCategories.APPLY);
        // The cast throws ClassCastException unless the controller is a TargetPipelineController.
        return new BufferedQueue<TargetOperationIf>(unbufferedQueue, ((TargetPipelineController)getController()).getPipelineQueueSize());
    }


}
