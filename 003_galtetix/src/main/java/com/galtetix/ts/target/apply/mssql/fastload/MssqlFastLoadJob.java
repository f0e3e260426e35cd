/*
 * Wraps one MssqlFastLoadNode as a pipeline job named after the subscription and node name, whose
 * execute simply runs the node's load loop.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;

public class MssqlFastLoadJob extends AbstractPipelineJob {

    private MssqlFastLoadNode node;
    
    public MssqlFastLoadJob(MssqlFastLoadNode node) {
        super(node.getSubscriptionName() + " " + node.getNodeName());
        this.node = node;
    }

    @Override
    public void execute() {
        node.execute();
    }

    @Override
    public PipelineNode<?, ?> getPipelineNode() {
        return node;
    }

}
