package com.galtetix.ts.target.apply.udb.fastload;

import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;

/**
 * Simple job wrapper for {@link Db2LuwFastLoadNode}.
 */
public class Db2LuwFastLoadJob extends AbstractPipelineJob {
    private Db2LuwFastLoadNode node;

    /**
     * Create a new job for the fast load node.
     *
     * @param node the node
     */

    public Db2LuwFastLoadJob(Db2LuwFastLoadNode node) {
        // The job name is the subscription name and the node name, for example "SUB component:0".
        super(node.getSubscriptionName() + " " + node.getNodeName());
        this.node = node;
    }

    public void execute() {
        // Runs the node's whole load loop on this job's thread. It returns only when the node
        // stops.
        node.execute();
    }

    @Override
    public PipelineNode<?, ?> getPipelineNode () {
    	return node;
    }
}
