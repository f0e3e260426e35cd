/*
 * Extends the target image builder node: binding its input queue goes to the parent, and then the
 * node always creates an output queue of its own.
 */
package com.galtetix.ts.target.publication.datastage;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.BindingNotSupportedException;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.target.publication.TargetImageBuilderNode;

public class DataStageTableLoadImageBuilderNode extends TargetImageBuilderNode
{

    public DataStageTableLoadImageBuilderNode(PipelineComponent<TargetOperationIf, TargetOperationIf> component, int pipelineIndex)
    {
        super(component, pipelineIndex);
    }

    public void bindInputQueue(PipelineNode<?, TargetOperationIf> predecessor) throws BindingNotSupportedException
    {
        super.bindInputQueue(predecessor);

        // This runs after the inherited binding, so any outputQueue that binding left is replaced
        // by a fresh one from delegateCreateOutputQueue.
        outputQueue = delegateCreateOutputQueue();//always create an output queue
    }
}
