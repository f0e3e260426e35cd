package com.galtetix.ts.engine.component;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;

/**
 * <p>
 * This interfaces defines the behavior of a part of the current (sub) pipeline. It is the main object in the pipeline.
 * </p>
 *
 *
 * @see PipelineJob
 */
@TsStatisticProvider
public interface PipelineNode<Input, Output> {

    /**
     * The debug category used when this node writes diagnostics.
     */
    public DebugCategories getDebugCategory();

    /**
     * The component this node works for. In AbstractPipelineNode the node's stop state and its
     * queue-binding lock both come from this component.
     */
    PipelineComponent<?, ?> getPipelineComponent();

    /**
     * Called by the component creation logic to init the node (basically to have it create its static objects)
     *
     * @param predecessorNode
     *
     * @throws SQLException
     * @throws CdcException
     **/
    void initializeNode(final PipelineNode<?, Input> predecessorNode) throws SQLException, CdcException;

    /**
     * returns the pipelineJob that are currently known. Note that for active nodes (e.g. PipelineSubscriptionTcpInputNodes) additional ones may be started over
     * time
     *
     * @return jobs
     */
    @TsStatistic
    PipelineJob[] getPipelineJobs();

    // human readable means that node description that is suitable to identify the node in logs. It need not but should be unique
    String getNodeName();

    /**
     * In AbstractPipelineNode this stays null until bindInputQueue receives a predecessor, and
     * becomes null again after removeReferenceToInputQueue.
     */
    CdcQueue<Input> getInputQueue();

    /**
     * This may be null until the first bind creates the queue, and again after
     * removeReferenceToOutputQueue.
     */
    @TsStatistic
    CdcQueue<Output> getOutputQueue();

    /**
     ** bind the output queue of this node to an input queue of another node
     *
     * @param successor successor
     * @return output queue
     * @throws BindingNotSupportedException
     **/
    CdcQueue<Output> bindOutputQueue(PipelineNode<Output, ?> successor) throws BindingNotSupportedException;

    /**
     * Null the input queue this node stored. It is required for proper destruction of the component
     *
     **/
    void removeReferenceToInputQueue();

    /**
     * Null the output queue this node stored. It is required for proper destruction of the component
     *
     **/
    void removeReferenceToOutputQueue();

    /**
     ** bind the input queue of this node to an output queue of another node (which was named predecessor, but can be "any" node in order for the user
     * to have more freedom by declaring building blocks (eg always have the TCPServer publish to the node even if another node is logically inbetween)
     *
     * @param predecessor predecessor
     * @throws BindingNotSupportedException
     **/
    void bindInputQueue(PipelineNode<?, Input> predecessor) throws BindingNotSupportedException;

    /**
     * @return the stopRequestState associated with this node (AFAIK, always the one from the component the stopRequestedState is present in the node)
     **/
    StopRequestState getStopRequestState();

    /**
     * add a new job that can be started to the pre-existing jobs.
     *
     * @param job job
     */
    void addNewJob(final PipelineJob job);
}
