package com.galtetix.ts.target.publication;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.BindingNotSupportedException;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.UpdateImageBuilderStats;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.queue.BufferedQueue;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.Queue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Connects TargetApplyComponent to TargetImageBuilderComponent.
 */
public class TargetApplyNode extends AbstractPipelineNode<TargetOperationIf, FastLoadOperation>
        implements UpdateImageBuilderStats {

    /**
     * Serves as both the pipeline index and the apply thread id. It is part of the node name and
     * the output queue name.
     */
    private int pipelineIndex;

    /**
     * Count of "not sent" columns.
     */
    @TsStatistic
    public volatile long NotSentColumn;

    /**
     * Count of JCF Blob or Clob new values to be sent.
     */
    @TsStatistic
    public volatile long JCFSentColumn;

    /**
     * Count of "null" column values to be sent.
     */
    @TsStatistic
    public volatile long NullSentColumn;

    /**
     * Count of LOB data column values to be sent.
     */
    @TsStatistic
    public volatile long LOBSentColumn;

    /**
     * Count of data column values to be sent.
     */
    @TsStatistic
    public volatile long DataSentColumn;

    /**
     * Creates TargetApplyNode object.
     * @param pipelineComponent
     *            pipeline component object
     * @param pipelineIndex
     *            pipeline index
     */
    public TargetApplyNode(PipelineComponent<TargetOperationIf, FastLoadOperation> pipelineComponent,
            int pipelineIndex) {
        // Example: component "Apply" with index 2 gives the node name "Apply:2".
        super(pipelineComponent, pipelineComponent.getComponentName() + ":" + pipelineIndex);
        this.pipelineIndex = pipelineIndex;
    }


    /**
     * Refresh or mirror apply is chosen once, when the jobs are created. A later change of refresh
     * state takes effect only when jobs are created again.
     */
    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {

        List<PipelineJob> pipelineJobs = new ArrayList<PipelineJob>();
        if (((TargetPipelineController) getController()).isRefreshing()) {
            pipelineJobs.add(new TargetRefreshApplyJob(this));
        } else {
            pipelineJobs.add(new TargetMirrorApplyJob(this));
        }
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
    protected CdcQueue<FastLoadOperation> delegateCreateOutputQueue() {
        // The pipeline index and controller id make each apply pipeline's fast-load queue name
        // distinct.
        String queueName = "TargetFastLoadQueue:" + pipelineIndex + ":" + getController().getId();
        Queue<List<FastLoadOperation>> unbufferedQueue = new Queue<List<FastLoadOperation>>(
                TsProperties.getTargetCdcQueueSize(), queueName, getStopRequestState(),
                DebugCategories.APPLY);

        // The buffered wrapper groups entries into arrays sized by the controller's pipeline queue
        // size.
        return new BufferedQueue<FastLoadOperation>(unbufferedQueue,
                ((TargetPipelineController) getController()).getPipelineQueueSize());
    }

    @Override
    public CdcQueue<FastLoadOperation> bindOutputQueue(
            PipelineNode<FastLoadOperation, ?> successor) throws BindingNotSupportedException {
        // When the successor already has an input queue, both nodes share that one queue. It is
        // set before the superclass binding runs. A null successor, or one without an input queue,
        // leaves outputQueue as it is.
        if (successor != null && successor.getInputQueue() != null) {
            // Reuse the successor's input queue as this node's output queue.
            outputQueue = successor.getInputQueue();
        }
        return super.bindOutputQueue(successor);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public void bindInputQueue(PipelineNode<?, TargetOperationIf> predecessor)
            throws BindingNotSupportedException {
        // Binding happens only once. Later calls leave an existing input queue, including a merged
        // one, unchanged.
        if (inputQueue == null) {
            AbstractPipelineComponent<?, TargetOperationIf> predecessorComponent =
                (AbstractPipelineComponent<?, TargetOperationIf>) predecessor.getPipelineComponent();

            PipelineNode<?, ?>[] predecessorNodes = null;
            // predecessorNodes is assigned only when the predecessor is an image builder
            // component. With a single image builder node, the plain one-queue binding is used.
            if (predecessorComponent instanceof TargetImageBuilderComponent
                    && (predecessorNodes =
                        predecessorComponent.getComponentNodes()).length > 1) {

                // Collects one output queue per image builder node, in node order, for the merge
                // queue to read from.
                ArrayList<CdcQueue<TargetOperationIf>> q = new ArrayList<CdcQueue<TargetOperationIf>>(
                        predecessorNodes.length);
                for (int i = 0; i < predecessorNodes.length; i++) {
                    // Bind each image builder node's output queue to this node.
                    q.add(((TargetImageBuilderNode) predecessorNodes[i]).bindOutputQueue(this));
                }

                // Merge the image builder output queues into this node's input queue.
                this.inputQueue = new TargetImageBuilderMergeQueue(
                        "TargetApplyImageBuilderMergeQueue: " + getSubscriptionName(), q);

            } else {
                super.bindInputQueue(predecessor);
            }
        }
    }

    /**
     * Gets the pipeline index which is used to identify the pipeline executing the LoadProcessor.
     *
     * @return pipeline index
     */
    public int getPipelineIndex() {
        return pipelineIndex;
    }

    /**
     * Gets the apply thread ID of this TargetApplyNode.
     *
     * @return the pipeline index of this node
     */
    public int getApplyThreadID() {
        // Same value as getPipelineIndex.
        return this.pipelineIndex;
    }

    /**
     * Updates statistics.
     *
     * @param notSentCols  count of "not sent" columns
     * @param jcfSentCols  count of JCF Blob or Clob new values to be sent
     * @param nullSentCols count of "null" column values to be sent
     * @param lobSentCols  count of LOB data column values to be sent
     * @param dataSentCols count of data column values to be sent
     */
    @Override
    public void updateStatistics(int notSentCols, int jcfSentCols, int nullSentCols,
            int lobSentCols, int dataSentCols) {
        // Counters accumulate across calls. The int arguments are added into long totals, so the
        // totals can exceed the int range.
        this.NotSentColumn += notSentCols;
        this.JCFSentColumn += jcfSentCols;
        this.NullSentColumn += nullSentCols;
        this.LOBSentColumn += lobSentCols;
        this.DataSentColumn += dataSentCols;
    }

}
