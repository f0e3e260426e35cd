package com.galtetix.ts.engine.component;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;

/**
 * Interface governing any node of the replication pipeline.
 */
@TsStatisticProvider
public interface PipelineNode<Input, Output>
{
	/**
	 * Returns the debug category for debugging.
	 * 
	 * @return Debug category for debugging
	 */
	DebugCategories getDebugCategory();

	/**
	 * Returns the pipeline component to which this node belongs.
	 * 
	 * @return Pipeline component to which this node belongs
	 */
	PipelineComponent<?, ?> getPipelineComponent();

	/**
	 * Perform any initialization required for this node
	 * 
	 * @param predecessorNode
	 *            Predecessor of this node
	 * @throws SQLException
	 *             Thrown by database problems
	 * @throws CdcException
	 *             Thrown by other problems
	 */
	void initializeNode(PipelineNode<?, Input> predecessorNode) throws SQLException, CdcException;

	/**
	 * Provide reference to pipeline jobs hosted by this node.
	 * 
	 * @return Array of pipeline jobs
	 */
	@TsStatistic
	PipelineJob[] getPipelineJobs();

	/**
	 * Returns the node name.
	 * 
	 * @return Node name
	 */
	String getNodeName();

	/**
	 * Returns input queue.
	 * 
	 * @return Input queue that worker thread is consuming objects from for processing
	 */
	CdcQueue<Input> getInputQueue();

	/**
	 * Returns output queue.
	 * 
	 * @return Queue that this node places objects that its successors will process
	 */
	@TsStatistic
	CdcQueue<Output> getOutputQueue();

	/**
	 * Initialize this node in controlled fashion and create/replace successor node, while managing all nodes and
	 * internal recordkeeping.
	 * 
	 * @param successor
	 *            Successor node to bind to
	 * @return Queue to give to successor to take objects for processing
	 * @throws BindingNotSupportedException
	 *             Thrown if binding was not supported.
	 */
	CdcQueue<Output> bindOutputQueue(PipelineNode<Output, ?> successor) throws BindingNotSupportedException;

	/**
	 * Removes any reference this node has to its input queue.
	 */
	void removeReferenceToInputQueue();

	/**
	 * Removes any reference this node has to its output queue.
	 */
	void removeReferenceToOutputQueue();

	/**
	 * Bind to given predecessor to obtain input queue from it and any other input required.
	 * 
	 * @param predecessor
	 *            Predecessor node
	 * @throws BindingNotSupportedException
	 *             Thrown if binding was not supported.
	 */
	void bindInputQueue(PipelineNode<?, Input> predecessor) throws BindingNotSupportedException;

	/**
	 * Returns state of replication system for this node.
	 * 
	 * @return State of replication system for this node
	 */
	StopRequestState getStopRequestState();
}
