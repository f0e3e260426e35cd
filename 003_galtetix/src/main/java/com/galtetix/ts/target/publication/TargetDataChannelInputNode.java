/*
 * Serves as the input node of the target data channel component and runs a single
 * TargetDataChannelJob. It reports under the apply debug category and creates no output queue of
 * its own.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Input node of TargetDataChannelComponent; runs the TargetDataChannelJob.
 */
public class TargetDataChannelInputNode extends AbstractPipelineNode<Object, Object> {

    /**
     * Creates TargetDataChannelInputNode object.
     * @param dataChannelComponent
     *            the data channel component
     */
    public TargetDataChannelInputNode(PipelineComponent<?, ?> dataChannelComponent) {
        // The node takes the component's own name, so the input node and its component share one
        // name.
        super(dataChannelComponent, dataChannelComponent.getComponentName());
    }

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
        List<PipelineJob> jobs = new ArrayList<>();
        // The job is created whenever jobs are requested, and it is bound to this node.
        jobs.add(new TargetDataChannelJob(this));
        return jobs;
    }

    @Override
    public DebugCategories getDebugCategory() {
        return DebugCategories.APPLY;
    }

    @Override
    protected CdcQueue<Object> delegateCreateOutputQueue() {
        // Returning null means the framework gets no output queue from this node.
        return null;
    }
}
