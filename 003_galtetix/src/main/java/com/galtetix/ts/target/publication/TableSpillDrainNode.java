/*
 * Builds the pipeline node that reads data snapshot table records back from disk and passes them
 * on as target operations. When the framework asks for jobs it supplies one TableSpillDrainJob
 * bound to this node. When it asks for an output queue it creates a batching queue whose name
 * carries the pipeline controller's id.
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
 * Target data snapshot table Drain node (node for reading data snapshot table records from disk).
 */
public class TableSpillDrainNode extends AbstractPipelineNode<Object, TargetOperationIf> {

    /**
     * Creates TableSpillDrainNode object.
     * @param pipelineComponent
     *            pipeline component object
     */
    public TableSpillDrainNode(PipelineComponent<?, ?> pipelineComponent) {
        super(pipelineComponent, pipelineComponent.getComponentName());
    }

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
        ArrayList<PipelineJob> pipelineJobs = new ArrayList<PipelineJob>();
        // Exactly one job is created, so one thread drains the spilled records for this node.
        pipelineJobs.add(new TableSpillDrainJob(this));
        return pipelineJobs;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DebugCategories getDebugCategory() {
        return DebugCategories.APPLY;
    }

    @Override
    protected CdcQueue<TargetOperationIf> delegateCreateOutputQueue() {
        // The cast assumes the node always runs under a target pipeline controller; any other
        // controller fails here with a ClassCastException.
        TargetPipelineController pipelineController =
                (TargetPipelineController) getController();
        String queueName = "TargetImageBuilderQueue:";
        // The inner queue holds lists of operations, up to TsProperties.getTargetCdcQueueSize()
        // entries, and stops with this node's stop request state.
        Queue<List<TargetOperationIf>> unbufferedQueue = new Queue<List<TargetOperationIf>>(
                TsProperties.getTargetCdcQueueSize(), queueName + pipelineController.getId(),
                getStopRequestState(), DebugCategories.APPLY);
        // The wrapper accepts single operations but stores them in the list-based queue, so
        // writers see a per-operation queue.
        return new MemoryEstimatableBufferedQueue<TargetOperationIf>(unbufferedQueue);
    }
}
