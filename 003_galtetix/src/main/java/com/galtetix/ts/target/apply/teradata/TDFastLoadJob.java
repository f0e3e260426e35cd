/*
 * Wraps one TDFastLoadNode as a pipeline job, so running the job runs the node's execute loop on
 * the job's thread.
 */
package com.galtetix.ts.target.apply.teradata;

import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;

public class TDFastLoadJob extends AbstractPipelineJob
{

    private TDFastLoadNode node;

    public TDFastLoadJob(TDFastLoadNode node)
    {
        // For subscription S and node C:0 the job name is "S C:0".
        super(node.getSubscriptionName() + " " + node.getNodeName());
        this.node = node;
    }

    @Override
    public void execute()
    {
        node.execute();
    }

    @Override
    public PipelineNode<?, ?> getPipelineNode()
    {
        return node;
    }
}
