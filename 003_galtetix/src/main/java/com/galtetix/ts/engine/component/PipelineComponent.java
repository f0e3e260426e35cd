package com.galtetix.ts.engine.component;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.StopRequestState;

import java.sql.SQLException;

/**
 * Interface governing any component of the replication pipeline, whether it be the source pipeline, the full pipeline
 * within the source system, the pipeline within the target system, or the target pipeline. This interface hides away
 * implementation details of the true target interface from the pipeline source.
 */
@TsStatisticProvider
public interface PipelineComponent<Input, Output>
{
	/**
	 * Scope for point classes.
	 */
	public enum Scope
	{
		/**
		 * Scope identifying a point class that remains within a single core.
		 */
		SUBSCRIPTION,

		/**
		 * Scope identifying a point class that spans multiple cores.
		 */
		GLOBAL;
	}

	/**
	 * Returns the pipeline controller this component belongs to.
	 * 
	 * @return Pipeline controller
	 */
	PipelineController getPipelineController();

	/**
	 * Returns the scope of this point class. Valid scopes are SUBSCRIPTION and GLOBAL.
	 * 
	 * @return Scope of this point class
	 */
	Scope getScope();

	/**
	 * Returns the debug category for debugging.
	 * 
	 * @return Debug category for debugging
	 */
	DebugCategories getDebugCategory();

	/**
	 * Returns the component name.
	 * 
	 * @return Component name
	 */
	String getComponentName();

	/**
	 * Return predecessor point class of this point class.
	 * 
	 * @return Predecessor of this point class
	 */
	PipelineComponent<?, ?> getPredecessorComponent();

	/**
	 * Return successor point class of this point class.
	 * 
	 * @return Successor of this point class
	 */
	PipelineComponent<?, ?> getSucccessorComponent();

	/**
	 * Sets the predecessor point class of this point class.
	 * 
	 * @param predecessor
	 *            Predecessor of this point class
	 */
	void setPredecessorComponent(PipelineComponent<?, ?> predecessor);

	/**
	 * Sets the successor point class of this point class.
	 * 
	 * @param successor
	 *            Successor point class of this point class
	 */
	void setSuccessorComponent(PipelineComponent<?, ?> successor);

	/**
	 * Returns the subscription name for this pipeline component
	 * 
	 * @return subscription name for pipeline
	 */
	String getSubscriptionName();

	/**
	 * Return the pipeline controller id.
	 * 
	 * @return pipeline controller id
	 */
	String getControllerId();

	/**
	 * Provide reference to pipeline hosted by this point class.
	 * 
	 * @return Array of pipeline nodes
	 */
	PipelineNode<?, ?>[] getComponentNodes();

	/**
	 * Provide list of worker threads currently running for this point class. It is understood by caller the data will be
	 * stale as soon as it is returned, but it can be used for statistical purposes.
	 * 
	 * @return List of worker threads currently running for this point class.
	 */
	PipelineThread[] getComponentWorkers();

	/**
	 * Obtain number of worker threads claimed for this point class
	 * 
	 * @return Number of worker threads currently running for this point class
	 */
	int getPipelineThreadCount();

	/**
	 * Initialize the pipeline and error queue in this pipeline component.
	 * 
	 * @param predecessorComponent
	 *            Predecessor of this point class
	 * @throws CdcException
	 *             Thrown if initialization fails
	 * @throws SQLException
	 */
	void initializeComponent(PipelineComponent<?, Input> predecessorComponent) throws CdcException, SQLException;

	/**
	 * Return the input node for this pipeline component.
	 * 
	 * @return Input node for this pipeline component.
	 */
	PipelineNode<Input, ?> getInputNode();

	/**
	 * Return the output node for this pipeline component.
	 * 
	 * @param successorComponent
	 *            Successor to this point class
	 * @return Output node for this pipeline component.
	 */
	PipelineNode<?, Output> getOutputNode(PipelineComponent<?, ?> successorComponent);

	/**
	 * Return the output node for this pipeline component.
	 * 
	 * @param workerNumber
	 *            Number of worker for which we want the output node
	 * @return Output node for this pipeline component.
	 */
	PipelineNode<?, Output> getOutputNode(int workerNumber);

	/**
	 * Starts the pipeline component.
	 * 
	 * @throws CdcException
	 *             Thrown if component is not initialized
	 */
	void startComponent() throws CdcException;

	/**
	 * Return minimum run status of this pipeline component.
	 * 
	 * @return Minimum run status of this pipeline component
	 */
	PipelineThread.PipelineJobStatus getMinRunStatus();

	/**
	 * Return maximum run status of this pipeline component.
	 * 
	 * @return Maximum run status of this pipeline component
	 */
	PipelineThread.PipelineJobStatus getMaxRunStatus();

	/**
	 * Returns state of replication system for this node.
	 * 
	 * @return State of replication system for this node
	 */
	StopRequestState getStopRequestState();
}
