/*
 * Runs one image-builder stage of a target pipeline, identified by its pipeline index. It
 * contributes a single TargetImageBuilderJob as its work and builds the queue its output goes
 * into. That queue's name depends on whether the controller uses an optimizer thread, so the next
 * stage is either the optimizer or the apply stage. Column counters published as statistics hold
 * running totals fed in through updateStatistics.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.UpdateImageBuilderStats;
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
 * Implementation of the {@code PipelineNode} that creates and sends out {@code TargetOperationIf} objects.
 * 
 */
public class TargetImageBuilderNode extends AbstractPipelineNode<TargetOperationIf, TargetOperationIf> implements UpdateImageBuilderStats {

    private final int pipelineIndex;


    /**
     * Constructor for the {@link TargetImageBuilderNode}.
     * 
     * @param component the component that controls this node.
     * @param pipelineIndex the pipeline index of this node.
     */
    public TargetImageBuilderNode(PipelineComponent<TargetOperationIf, TargetOperationIf> component, int pipelineIndex) {
        // The node name is the component name plus the index, e.g. component "IB" with index 2
        // gives "IB:2".
        super(component, component.getComponentName() + ":" + pipelineIndex);
        this.pipelineIndex = pipelineIndex;
    }

    public int getPipelineIndex() {
        return pipelineIndex;
    }

    // Statistic for sent columns
    @TsStatistic
    public volatile long NotSentColumn;

    @TsStatistic
    public volatile long JCFSentColumn;

    @TsStatistic
    public volatile long NullSentColumn;

    @TsStatistic
    public volatile long LOBSentColumn;

    @TsStatistic
    public volatile long DataSentColumn;

    @Override
    public void updateStatistics(int notSentColumn, int jcfSentColumn, int nullSentColumn, int lobSentColumn, int dataSentColumn) {
        // Each call adds the per-call counts to the running totals; nothing in this class resets
        // them.
        this.NotSentColumn += notSentColumn;
        this.JCFSentColumn += jcfSentColumn;
        this.NullSentColumn += nullSentColumn;
        this.LOBSentColumn += lobSentColumn;
        this.DataSentColumn += dataSentColumn;
    }

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
        // Exactly one job is created per node, so each image-builder pipeline index is served by
        // one TargetImageBuilderJob.
        List<PipelineJob> jobs = new ArrayList<PipelineJob>();
        jobs.add(new TargetImageBuilderJob(this));
        return jobs;
    }

    @Override
    public DebugCategories getDebugCategory() {
        return DebugCategories.APPLY;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected CdcQueue<TargetOperationIf> delegateCreateOutputQueue() {
        TargetPipelineController controller = (TargetPipelineController) getController();
        boolean usingOptimizerThread = controller.isUsingOptimizerThread();

        // The prefix names the consumer of this queue: with an optimizer thread, index 1 and
        // controller id 7, the name is "TargetOptimizerQueue:1:7"; without one it is
        // "TargetApplyQueue:1:7".
        String queueName = usingOptimizerThread ? "TargetOptimizerQueue:" : "TargetApplyQueue:" ;
        // Capacity comes from TsProperties.getTargetCdcQueueSize(), and the queue shares this
        // node's stop request state.
        Queue<List<TargetOperationIf>> unbufferedQueue = new Queue<>(TsProperties.getTargetCdcQueueSize(),
                                queueName + getPipelineIndex() + ":" + controller.getId(), getStopRequestState(),
                                DebugCategories.APPLY);
        // The inner queue holds lists of operations; the wrapper exposes it as a CdcQueue of
        // single TargetOperationIf entries.
        return new MemoryEstimatableBufferedQueue<TargetOperationIf>(unbufferedQueue);
    }
}
