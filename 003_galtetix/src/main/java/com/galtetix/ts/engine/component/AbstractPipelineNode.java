package com.galtetix.ts.engine.component;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class to provide standard implementation for a node in a Pipeline. Its primary purpose is to bind
 * the nodes together and handle various functions common to all nodes.
 */
@TsStatisticProvider
public abstract class AbstractPipelineNode<Input, Output> implements PipelineNode<Input, Output>
{
	/** Pipeline jobs started and managed by this class */
	private final List<PipelineJob> pipelineJobs = new ArrayList<>(1);

	/** Pipeline component this node belongs to */
	private final PipelineComponent<?, ?> component;

	/** Listeners for pipeline update events */
	private final List<PipelineUpdateListener> listeners = new ArrayList<>();

	/** Unique name of this node */
	protected final String nodeName;

	/** Optional input queue from predecessor node */
	protected CdcQueue<Input> inputQueue;
	/** Output queue where this node places objects for its successor. */
	protected CdcQueue<Output> outputQueue;

	/**
	 * Constructor.
	 * 
	 * @param component
	 *            Pipeline component this node belongs to
	 * @param nodeName
	 *            Unique name of this node in pipeline
	 */
	public AbstractPipelineNode(PipelineComponent<?, ?> component, String nodeName)
	{
		this.component = component;
		this.nodeName = nodeName;
	}

	/**
	 * Returns the debug category for debugging.
	 * 
	 * @return Debug category for debugging
	 */
	@Override
	public abstract DebugCategories getDebugCategory();

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.galtetix.ts.engine.component.PipelineNode#initializeNode(PipelineNode)
	 */
	@Override
	public void initializeNode(PipelineNode<?, Input> predecessorNode) throws SQLException, CdcException
	{
		// Create pipeline jobs
		pipelineJobs.clear();
		// The list is cleared before refilling, so calling initializeNode again replaces the
		// node's jobs instead of adding to them. Jobs are created before the input queue is bound,
		// so a failure here leaves the input queue unbound.
		pipelineJobs.addAll(delegateCreatePipelineJobs());

		// Bind input queue to predecessor node
		bindInputQueue(predecessorNode);
	}

	/**
	 * Returns the pipeline jobs started and managed by this class.
	 * 
	 * @return Pipeline jobs created for this node
	 */
	@Override
	@TsStatistic
	public final PipelineJob[] getPipelineJobs()
	{
		// Returns a new array each call, so callers cannot change the node's job list. The array
		// is empty until initializeNode has run.
		return pipelineJobs.toArray(new PipelineJob[pipelineJobs.size()]);
	}

	/**
	 * Create and account for any pipeline jobs to manage this node.
	 * 
	 * @return List of pipeline jobs to start.
	 */
	protected abstract List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException;

	/**
	 * Fires the given event to all currently registered listeners
	 */
	protected final void firePipelineUpdateEvent()
	{
		// A new event is built on each call, and every listener receives that same instance, which
		// carries no data.
		PipelineUpdateEvent event = new PipelineUpdateEvent() {};
		for (PipelineUpdateListener listener : listeners)
			listener.pipelineUpdate(event);
	}

	/**
	 * Returns the pipeline component this node belongs to.
	 * 
	 * @return Pipeline component this node belongs to
	 */
	@Override
	public final PipelineComponent<?, ?> getPipelineComponent()
	{
		return component;
	}

	public String getSubscriptionName()
	{
		return component.getSubscriptionName();
	}

	/**
	 * Returns the pipeline of which this node is a part.
	 * 
	 * @return Pipeline of which this node is a part
	 */
	public final PipelineController getController()
	{
		return component.getPipelineController();
	}

	/**
	 * Returns the node name.
	 * 
	 * @return Node name
	 */
	@Override
	public String getNodeName()
	{
		return nodeName;
	}

	/**
	 * Returns state of replication system for this node.
	 * 
	 * @return State of replication system for this node
	 */
	@Override
	public StopRequestState getStopRequestState()
	{
		// Stop state comes from the owning component; the node keeps none of its own.
		return getPipelineComponent().getStopRequestState();
	}

	@Override
	public CdcQueue<Input> getInputQueue()
	{
		return inputQueue;
	}

	@Override
	@TsStatistic
	public CdcQueue<Output> getOutputQueue()
	{
		return outputQueue;
	}

	/**
	 * Create queue to put objects on for successor to retrieve.
	 * 
	 * @return New Queue to place objects for successor node to retrieve.
	 */
	protected abstract CdcQueue<Output> delegateCreateOutputQueue();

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
	@Override
	public CdcQueue<Output> bindOutputQueue(PipelineNode<Output, ?> successor) throws BindingNotSupportedException
	{
		// API: Is synchronization appropriate or needed here?
		synchronized (getPipelineComponent())
		{
			// Create a lazy queue if one doesn't already exist
			if (outputQueue == null)
				outputQueue = delegateCreateOutputQueue();

			// Attach successor to the queue
			if (successor != null)
				outputQueue.bindOutputStopRequestState(successor.getStopRequestState());
		}

		// Every successor gets the same queue instance, and each binding attaches that successor's
		// stop state to it.
		return outputQueue;
	}

	/**
	 * Bind to given predecessor to obtain input queue from it and any other input required.
	 * 
	 * @param predecessor
	 *            Predecessor node
	 * @throws BindingNotSupportedException
	 *             Thrown if binding was not supported.
	 */
	@Override
	public void bindInputQueue(PipelineNode<?, Input> predecessor) throws BindingNotSupportedException
	{
		// Locks the same component monitor as bindOutputQueue. Binding therefore holds this
		// component's lock while the predecessor's bindOutputQueue takes its own component's lock.
		synchronized (getPipelineComponent())
		{
			// With no predecessor the node is a head and has no input queue. Its output queue is
			// then created at once instead of when a successor binds.
			if (predecessor != null)
				inputQueue = predecessor.bindOutputQueue(this);
			else if (outputQueue == null)
				outputQueue = delegateCreateOutputQueue();
		}
	}

	/**
	 * Removes any reference this node has to its input queue.
	 */
	@Override
	public void removeReferenceToInputQueue()
	{
		inputQueue = null;
	}

	/**
	 * Removes any reference this node has to its output queue.
	 */
	@Override
	public void removeReferenceToOutputQueue()
	{
		// After this, the next bindOutputQueue or head-node bindInputQueue creates a fresh queue
		// through delegateCreateOutputQueue.
		outputQueue = null;
	}
}
