/*
 * Pipeline node that runs a single TargetTableLoadJob and supplies a bounded, buffered output
 * queue for the target operations that job produces. Its controller must be a
 * TargetPipelineController, whose id names the queue, and must also pass the casts made in the
 * job's constructor.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.MemoryEstimatableBufferedQueue;
import com.galtetix.ts.util.queue.Queue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A pipeline node that executes parallel table load for subscription.
 */
public class TargetTableLoadNode extends AbstractPipelineNode< Object , TargetOperationIf>
{
    /**
     * Creates a {@code TargetTableLoadNode} object.
     * @param component the pipeline component the node belongs to
     */
    public TargetTableLoadNode(PipelineComponent<?,?> component)
    {
        // The node takes the component's name as its own.
        super(component,component.getComponentName());
    }

    /** @see AbstractPipelineNode#delegateCreatePipelineJobs() */
    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException , CdcException
    {
        // Create the table load job
        List<PipelineJob> jobs = new ArrayList<PipelineJob>();        
        // Exactly one job per node. The job reads all its settings from the controller in its
        // constructor, so the controller must be available when jobs are created.
        jobs.add(new TargetTableLoadJob(this));        
        return jobs;
    }

    /** {@inheritDoc} */
    @Override
    public DebugCategories getDebugCategory()
    {   
        return DebugCategories.APPLY;
    }
     
    /** @see AbstractPipelineNode#delegateCreateOutputQueue() */
    @Override
    protected CdcQueue<TargetOperationIf> delegateCreateOutputQueue()
    {
        TargetPipelineController controller = (TargetPipelineController)getController();
        String queueName = "TargetImageBuilderQueue:";
        // The underlying queue holds lists of operations and is bounded by the configured target
        // queue size. Its name is the prefix plus the controller id; for example, id 7 gives
        // "TargetImageBuilderQueue:7".
        Queue<List<TargetOperationIf>> unbufferedQueue = new Queue<List<TargetOperationIf>>(TsProperties.getTargetCdcQueueSize(),queueName+controller.getId(),getStopRequestState(),DebugCategories.APPLY);
        // The buffered wrapper gathers single operations into lists for the underlying queue, and
        // the job flushes it after every put.
        return new MemoryEstimatableBufferedQueue<TargetOperationIf>(unbufferedQueue);
    }
}
