package com.galtetix.ts.engine.component;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.component.PipelineThread.PipelineJobStatus;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base for a component built from an ordered node list: the first node is the input and the last
 * is the output. The status moves from INITIAL to INITIALIZED, then STARTING, then STARTED or
 * STOPPING, and back to INITIAL when all threads end.
 */
@TsStatisticProvider
public abstract class AbstractPipelineComponent<Input,Output> implements PipelineComponent<Input, Output>
{

	/**
	 * 
	 * This status listener intercepts pipeline job status change notifications when
	 * a job (thread) terminate.
	 * <br>It removes itself from the status listener list of the job and removes the job's
	 * PipelineNode from the PipelineNode list of the component.
	 * <br>It also removes the PipelineThread form the component thread list.
	 *
	 */
	private class ThreadTerminationListener extends BasePipelineStatusListener
	{
		/**
		 * Only STOPPED and ERROR_STOPPED act here; other transitions pass through. It runs on the
		 * thread that changed the job status. Removing the node and recomputing the input and
		 * output nodes share one lock, so readers never see a removed node as input or output
		 * while others remain. If the list becomes empty, inputNode and outputNode keep their
		 * previous values.
		 */
		public void threadStatusChanged(Thread pipelineThread,PipelineJob pipelingJob, PipelineJobStatus runStatus)
		{
			if (runStatus == PipelineJobStatus.STOPPED || runStatus == PipelineJobStatus.ERROR_STOPPED)
			{
				pipelingJob.removeStatusListener(this);
				PipelineNode<?,?> pipelineNode = pipelingJob.getPipelineNode();
				synchronized (pipelineNodes)
				{	
					pipelineNodes.remove(pipelineNode);
					identifyInputOutputNodes();					
				}
				int threadsCount = 0;	
				synchronized (threads)
				{					
					threads.remove(pipelineThread);
					threadsCount = threads.size();	
					// Once the last thread is gone, the status goes back to INITIAL.
					// initializeComponent returns early at INITIALIZED or later, so only this
					// reset lets it run again.
					if (threadsCount == 0)
					{	// No more active threads for this component. Set status to initial for potential restart.
						componentStatus = PipelineJobStatus.INITIAL;
					}
				}		
			}
		}
		
	}
	/**
	 * Component identifying attributes.
	 */
	private final String componentName;
	/**
	 * The pipeline controller.
	 */
	private final PipelineController controller;
	private final Scope scope;  
	/**
	 * The component predecessor component,  null if this component is the first component in use by the subscription. 
	 */
	private PipelineComponent<?, ?> predecessorComponent = null;
	/**
	 * The component successor component, null if is the last component in use by the subscription.
	 */
	private PipelineComponent<?, ?> successorComponent = null;
	/**
	 * The debug category mask associated with this subscription.
	 */
	private final DebugCategories debugCategory;
	/**
	 * Pipeline nodes associated with this component
	 */
	private final List<PipelineNode<?,?>> pipelineNodes = new ArrayList<PipelineNode<?,?>>();
	/**
	 * Input and output pipelines nodes
	 */
	protected PipelineNode<Input,?> inputNode;
	protected PipelineNode<?,Output> outputNode;
	/**
	 * Pipeline threads list.
	 */
	private final List<PipelineThread> threads = new ArrayList<PipelineThread>();
	/**
	 * The component stop request state.
	 */
	private final StopRequestState stopRequestState;
	private final Lock threadStartLock = new ReentrantLock();

	/**
	 * The component status.
	 */
	private  PipelineThread.PipelineJobStatus componentStatus = PipelineThread.PipelineJobStatus.INITIAL;

	protected AbstractPipelineComponent(PipelineController controller, String componentName,Scope scope, DebugCategories debugCategory,PipelineStopRequestState pipelineStopRequestState)
	{
		this.controller = controller;
		this.componentName = componentName;
		this.scope = scope;
		this.debugCategory = debugCategory;		
		stopRequestState = new StopRequestState(pipelineStopRequestState);
	}

	protected AbstractPipelineComponent(PipelineController controller, String componentName,Scope scope, DebugCategories debugCategory,StopRequestState  stopRequestState)
	{
		this.controller = controller;
		this.componentName = componentName;
		this.scope = scope;
		this.debugCategory = debugCategory;		
		this.stopRequestState = stopRequestState;
	}
	
	
    
	@TsStatistic
	public final String getComponentName()
	{
		return componentName;
	}
    
	
	public PipelineComponent<?, ?> getPredecessorComponent()
	{
		return predecessorComponent;
	}
	public PipelineComponent<?, ?> getSucccessorComponent()
	{
		return successorComponent;
	}

	public void setPredecessorComponent(PipelineComponent<?,?> predecessor)
	{
		predecessorComponent = predecessor;
	}
	public void setSuccessorComponent(PipelineComponent<?,?> successor)
	{
		successorComponent = successor;
	}
	
	@TsStatistic
	public final PipelineNode<?,?>[] getComponentNodes()
	{	 
		PipelineNode<?,?>[] nodes = null;
		synchronized (pipelineNodes)
		{
			// This returns a snapshot, so callers can iterate without the lock while termination
			// listeners remove nodes.
			nodes = pipelineNodes.toArray(new PipelineNode[pipelineNodes.size()]);
		}
		return nodes;
	}
 
	public final PipelineThread[] getComponentWorkers()
	{
		PipelineThread[] threads = null;
		synchronized(this.threads)
		{
			threads = this.threads.toArray(new PipelineThread[this.threads.size()]);
		}
		
		return threads;
	}
	
	public int getPipelineThreadCount()
	{
		synchronized(threads)
		{		
			return threads.size();
		}
	}

	public final Scope getScope()
	{
		return scope;
	}
	
	public final String getSubscriptionName()
	{
		return controller.getSubscriptionName();
	}
	
	public final String getControllerId()
	{
		return controller.getId();
	}
	
	public final PipelineController getPipelineController()
	{		
		return controller;
	}

	@TsStatistic
    public final DebugCategories getDebugCategory()
	{		
		return debugCategory;
	}	


	/**
	 * Initialization sequence:
	 * <br>Set predecessor and successor pipeline components.
	  * <br>Allocate all the nodes. This include allocation of all the node job.
	 * <br>Initialize input node.
	 * <br>Initialize all other nodes.
	 * <br>Create and register ThreadTerminationListener to individual jobs. The purpose of the listener
	 * is to detect end-of-work transition condition.		 
	 * <br> If the initialization fails after jobs were created, the component enters the ERROR_STOPPED
	 * state and an abort stop of the pipeline is requested.
	 * 
	 */
	public void initializeComponent(PipelineComponent<?, Input> predecessor) throws CdcException, SQLException
	{	
		// This relies on PipelineJobStatus declaration order. Any status ordered at or after
		// INITIALIZED skips initialization.
		if (componentStatus.compareTo(PipelineJobStatus.INITIALIZED) >= 0)
		{	// Already initialized. The component can be initialized once. 
			return;
		}
		int threadCount = 0;
		try
		{
			if (predecessor != null)
			{
				setPredecessorComponent(predecessor);
				predecessor.setSuccessorComponent(this);
			}
			else
			{
				setPredecessorComponent(null);
			}

			createNodes();

			// This must come before initializeNodes, which picks the input node by identity
			// comparison with inputNode.
			identifyInputOutputNodes();
			initializeNodes(predecessor);
			PipelineStatusListener pipelineStatusListener = delegateCreateThreadTerminationListener();

			PipelineNode<?, ?>[] nodes = getComponentNodes();
			for (PipelineNode<?, ?> node : nodes)
			{
				for (PipelineJob job : node.getPipelineJobs())
				{
					threadCount++;
					job.addStatusListener(pipelineStatusListener);
				}
			}
			// A component whose nodes have no jobs stays INITIAL, so a later call initializes it
			// again.
			if (threadCount > 0)
			{
				componentStatus = PipelineJobStatus.INITIALIZED;
			}
			else
			{
				componentStatus = PipelineJobStatus.INITIAL;
			}
		}
		finally
		{
			// This also runs when an exception escapes. If jobs already had listeners (threadCount
			// > 0) but INITIALIZED was not reached, the whole pipeline is aborted. A failure
			// before any job was counted leaves the status unchanged and requests no stop.
			if ((componentStatus != PipelineJobStatus.INITIALIZED) && (threadCount > 0))
			{
				componentStatus = PipelineJobStatus.ERROR_STOPPED;
				PipelineStopRequestState stopRequestState = getStopRequestState().getPipelineStopRequestState();				
				stopRequestState.requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
			}
		}
	}
	


	protected PipelineStatusListener delegateCreateThreadTerminationListener()
	{
		return new ThreadTerminationListener();
	}

	public PipelineNode<Input, ?> getInputNode()
	{
		return inputNode;
	}

	/**
	 * The successor argument is not used; every successor gets the same output node.
	 */
	public PipelineNode<?, Output> getOutputNode(PipelineComponent<?,?> successor)
	{
		return outputNode;
	}

	public PipelineNode<?, Output> getOutputNode(int pipelineIndex)
	{
		PipelineNode<?,?>[] nodes = getComponentNodes();
		PipelineNode<?,Output> outputNode = null;
		// Indices at or beyond the node count yield null.
		if (nodes.length > pipelineIndex)
		{
			 outputNode = (PipelineNode<?,Output>)nodes[pipelineIndex];
		}
		return outputNode;
		
	}

	public void startComponent() throws CdcException
	{


		Trace.traceAlways("Starting component " + getComponentName() + "; starting to allocate nodes and jobs.");
		componentStatus = PipelineJobStatus.STARTING;
		
		// This lock is held for the whole start sequence. Package code can obtain it through
		// getThreadStartLock to wait until startup ends.
		threadStartLock.lock();
		try
		{
			PipelineNode<?, ?>[] nodes = getComponentNodes();
	
			// Jobs are started in the order returned by getComponentNodes.
			for (PipelineNode<?, ?> node : nodes)
			{
				if (getStopRequestState().isRealStopRequested())
				{
					break;
				}
				Trace.traceAlways("powering on " + node.toString() + "; there are " + node.getPipelineJobs().length + " jobs in this node.");
				for (PipelineJob job : node.getPipelineJobs())
				{
					if (getStopRequestState().isRealStopRequested())
					{
						break;
					}
					PipelineThread pipelineThread = createPipelineThread(job, getSubscriptionName());
	
					// The thread is registered before start(). Its termination listener can then
					// always find and remove it, even if the job ends at once.
					synchronized (threads)
					{
						threads.add(pipelineThread);
					}
					pipelineThread.start();
					Trace.traceAlways("Synchronizing with job " + job.toString());
	
					int sleepCounter = 1; // Starting at 1 in order to have the "still waiting" trace print after 10 seconds.
					// Jobs start one at a time: the next thread is created only after this job
					// reports STARTED or a real stop is requested. At 100 ms per sleep, 100 sleeps
					// give one "still waiting" line about every 10 seconds.
					while (!getStopRequestState().isRealStopRequested()) 
					{
						PipelineJobStatus runStatus = job.getRunStatus();
						if (runStatus == PipelineJobStatus.STARTING)
						{ // Still starting
							if (sleepCounter % 100 == 0) // Message every 10 seconds
							{
								Trace.traceAlways("Synchronizing with job " + job.toString() + "; still waiting");
							}
							try
							{
								Thread.sleep(100);
								sleepCounter++;
								runStatus = job.getRunStatus();
							}
							catch (InterruptedException e)
							{
							}
						}
						else if (runStatus == PipelineJobStatus.STARTED)
						{
							// The job has successfully started
							break;
						}
	
					} // while
	
				} // for (PipelineJob job : node.getPipelineJobs())	
			} // for (PipelineNode<?, ?> node : nodes)
			
			// A real stop ends startup early. The status becomes STOPPING while any thread is
			// alive, or INITIAL when none are. The component is never marked STARTED here.
			if (getStopRequestState().isRealStopRequested())
			{
				if (getPipelineThreadCount() > 0)
				{
					// Some threads are still running.
					// Note that the component is not STARTED;
					componentStatus = PipelineJobStatus.STOPPING;;
				}
				else
				{
					// All threads are stopped.
					componentStatus = PipelineJobStatus.INITIAL;	
				}					
				if (getStopRequestState().isNormalStopRequested())
				{
					EventLogger.logEvent(EventType.I_SHUTDOWN_WHILE_STARTING, null, null, getPipelineController().getEventAgentType(), getPipelineController().getSubscriptionName(),getClass());
					LocalizableString message = new LocalizableString(EventType.I_SHUTDOWN_WHILE_STARTING.getResourceKey());
					Trace.traceAlways(message);
					// A normal stop that arrives during startup is escalated to an immediate stop
					// of the whole pipeline, with the same reason.
					getStopRequestState().getPipelineStopRequestState().requestImmediateStop(getStopRequestState().getReason());			
				}
				return;
			}		
			
			componentStatus = PipelineJobStatus.STARTED;	
		}
		finally
		{
			threadStartLock.unlock();
			if (componentStatus != PipelineJobStatus.INITIAL)
			{
				Trace.traceAlways("All jobs have completed start-up initialization. Starting to execute.");			
			}
			
		}
	}

	protected PipelineThread createPipelineThread(PipelineJob job, String subscriptionName)
	{
		return new PipelineThread(job, job.getJobName(), subscriptionName);
	}

	protected abstract List<PipelineNode<?,?>> delegateCreatePipelineNodes() throws CdcException, SQLException;
	
	public PipelineJobStatus getMaxRunStatus()
	{
		// Up to INITIALIZED the component's own status is reported. After that, the highest job
		// status is reported, falling back to the component status when there are no jobs.
		if (componentStatus.compareTo(PipelineJobStatus.INITIALIZED) <= 0)
		{
			return componentStatus;
		}
 		PipelineJobStatus maxPipelineJobStatus = null;
		for (PipelineNode<?, ?> node : getComponentNodes())
		{
			for (PipelineJob job : node.getPipelineJobs())
			{
				PipelineJobStatus jobStatus = job.getRunStatus();
				if (maxPipelineJobStatus == null)
				{
					maxPipelineJobStatus = jobStatus;
				}
				else if (jobStatus.compareTo(maxPipelineJobStatus) > 0)
				{
					maxPipelineJobStatus = jobStatus;
				}
			}
		}
		return  maxPipelineJobStatus != null ? maxPipelineJobStatus : componentStatus;		
	}
	
	public  PipelineJobStatus getMinRunStatus()
	{
		// Same rule as getMaxRunStatus, but with the lowest job status.
		if (componentStatus.compareTo(PipelineJobStatus.INITIALIZED) <= 0)
		{
			return componentStatus;
		}
		PipelineJobStatus minPipelineJobStatus = null;
		for (PipelineNode<?, ?> node : getComponentNodes())
		{
			for (PipelineJob job : node.getPipelineJobs())
			{
				PipelineJobStatus jobStatus = job.getRunStatus();
				if (minPipelineJobStatus == null)
				{
					minPipelineJobStatus = jobStatus;
				}
				else if (jobStatus.compareTo(minPipelineJobStatus) < 0)
				{
					minPipelineJobStatus = jobStatus;
				}
			}
		}
		return  minPipelineJobStatus != null ? minPipelineJobStatus : componentStatus;		
	}

	public StopRequestState getStopRequestState()
	{
		return stopRequestState;
	}
	protected void createNodes() throws CdcException, SQLException
	{
			List<PipelineNode<?, ?>> nodes = delegateCreatePipelineNodes();
			synchronized (pipelineNodes)
			{
				// Clear and refill happen under one lock, so getComponentNodes never sees a
				// partial list. The subclass builds the list outside the lock.
				pipelineNodes.clear();
				pipelineNodes.addAll(nodes);
			}
	}
	
	protected void identifyInputOutputNodes()
	{
		synchronized (pipelineNodes)
		{
			if (pipelineNodes.size() > 0)
			{	// Must be done each time we access the nodes since changing nodes as a result of a thread termination.
				inputNode = (PipelineNode<Input,?>)pipelineNodes.get(0);
				outputNode = (PipelineNode<?,Output>)pipelineNodes.get(pipelineNodes.size() - 1);
			}
		}
	}
	
	protected void initializeNodes( PipelineComponent<?, Input> predecessor) throws SQLException, CdcException
	{		
		PipelineNode<?, ?>[] nodes =  getComponentNodes();
		for (PipelineNode<?, ?> node : nodes)
		{
			if (node == inputNode)
			{
				PipelineNode<?,Input> predecessorNode ;
				if (predecessor != null)
				{
					predecessorNode = predecessor.getOutputNode(this);
				}
				else
				{
					predecessorNode = null;
				}
				inputNode.initializeNode(predecessorNode);			
			}
			else
			{	// If not the input node, call the general  version of initializeNode with null predecessor node
				node.initializeNode(null);
			}	
		}
	}
	
	Lock getThreadStartLock()
	{
		return threadStartLock;
	}
}
