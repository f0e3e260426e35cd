package com.galtetix.ts.engine.component;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.StopRequestState;

import java.sql.SQLException;

/**
 * A pipeline component represents technical interface to arbitrarily sized subset of subscription pipeline (at least one {@link PipelineNode} and related
 * {@link PipelineThread})
 *
 * @param <Input> Data which is consumed by the component
 * @param <Output> Data which is sent as result of the processing
 *
 */
@TsStatisticProvider
public interface PipelineComponent<Input, Output> {

    /**
     * The {@link Scope} describes the 'life span' of the state and data within the component.
     *
     * @see Scope
     */
    public enum Scope {
        /**
         * The two life spans a component's state and data can have.
         */
        SUBSCRIPTION, GLOBAL
    }

    /**
     * The controller that owns this component. Nodes reach it through getController.
     */
    PipelineController getPipelineController();

    /**
     * Tells whether this component's state lives for one subscription or globally.
     */
    Scope getScope();

    /**
     * The debug category used for this component's diagnostics.
     */
    DebugCategories getDebugCategory();

    /**
     * The component's name.
     */
    String getComponentName();

    /**
     * Link to the component that feeds this one. It is set by setPredecessorComponent.
     */
    PipelineComponent<?, ?> getPredecessorComponent();

    /**
     * Link to the component that consumes this one's output. It pairs with setSuccessorComponent.
     */
    PipelineComponent<?, ?> getSucccessorComponent();

    /**
     * Together with setSuccessorComponent, this records the chain of components. Setting one side
     * does not set the other.
     */
    void setPredecessorComponent(final PipelineComponent<?, ?> predecessorComponent);

    /**
     * Records the component that consumes this one's output.
     */
    void setSuccessorComponent(final PipelineComponent<?, ?> successorComponent);

    /**
     * @return the name of the subscription this component belongs to
     */
    public String getSubscriptionName();

    /**
     * @return the id of the controller this component belongs to
     */
    public String getControllerId();

    /**
     * Return all nodes which work on this component. Each node corresponds to one active {@link PipelineJob}.
     *
     * @return Array of all nodes which work for this component
     */
    public PipelineNode<?, ?>[] getComponentNodes();

    /**
     * <p>
     * Return the threads which work for this component.
     * </p>
     *
     * <p>
     * Warning:
     * It is possible that this method returns less thread objects than getComponentNodes() does, because in some cases different nodes do share one
     * thread worker.
     * </p>
     *
     * @return Array of all threads workers which work on this component.
     */
    public PipelineThread[] getComponentWorkers();

    /**
     * Get thread run count of current component.
     *
     * @return Thread run count value.
     */
    public int getPipelineThreadCount();

    /**
     * Get ids of current component stopped threads.
     *
     * @return Array with threads ids.
     */
    Long[] getStoppedThreadIds();

    /**
     * Initializes {@link PipelineNode}s with predecessor node input queue.
     *
     * @param predecessorComponent - predecessor component which contains output node which provides data for Input node
     *
     * @throws CdcException
     * @throws SQLException
     */
    void initializeComponent(PipelineComponent<?, Input> predecessorComponent) throws CdcException, SQLException;

    /**
     * Returns the main input which this component will use. It is a logical input because it can be feed directly from an input node or indirectly by a
     * predecessor component (which is then connected through an output node).
     *
     * @return Input node of this component
     */
    PipelineNode<Input, ?> getInputNode();

    /**
     * <p>
     * Returns the main output which this component will use. It is a logical output because it can provide its output directly to an output node or
     * indirectly to successor component (which is then connected through an input node of successor component)
     * </p>
     *
     * @param successorComponent component for which is one of input nodes going to request output queue. This parameter is needed to create right topic
     *            in queue on multi-destination target component.
     *
     *
     * @return Output node of this component
     */
    PipelineNode<?, Output> getOutputNode(PipelineComponent<?, ?> successorComponent);

    /**
     * Returns the main output which this component will use. It is a logical output because it can provider its output directly to an output node or
     * indirectly to successor component (which is then connected through an input node)
     *
     * @return Output node of this component
     */
    PipelineNode<?, Output> getOutputNode(int successorPipelineNodes);

    /**
     * start this component's threads
     *
     * @throws CdcException
     **/
    void startComponent() throws CdcException;

    /**
     * Returns least advanced run status of this component
     *
     * @return
     */
    PipelineThread.PipelineJobStatus getMinRunStatus();

    /**
     * Returns most advanced run status of this component
     *
     * @return
     */
    PipelineThread.PipelineJobStatus getMaxRunStatus();

    /**
     * @return the component's stopRequestedState by this pipeline component
     */
    StopRequestState getStopRequestState();

    /**
     * Start new job to the component. NOTE: all new job must be added to the list of activeJobs.
     *
     * @param newJob related new job
     */
    void startNewJob(PipelineJob newJob) throws CdcException;

}
