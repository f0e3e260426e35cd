/*
 * Controls a single table's drain pipeline as a child of a parent TargetSubscriptionController.
 * Rows for the table are spilled as byte arrays into a SpillQueue, and a TableSpillDrainComponent
 * heads the child pipeline. When the mirror apply component is shared with table-load pipelines,
 * initializePipeline and startPipeline set up only the input component and image builder. They
 * then give the image builder's output queue to the parent by putting an operation into the
 * parent's pipeline head; otherwise the superclass handles the whole pipeline. Load and drain
 * counters live on the parent, so those overrides throw, and memory for one spill queue is
 * reserved at construction and released in discardSpillQueue.
 */
package com.galtetix.ts.engine.component.target;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.PipelineThread;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.TableSpillDrainComponent;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.ByteArrayMemoryEstimatable;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.Queue;
import com.galtetix.ts.util.queue.SpillQueue;
import com.galtetix.ts.util.queue.SpillQueueException;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;

@TsStatisticProvider
public class TableSpillDrainController extends TargetSubscriptionController  implements TableSpillDrainControllerInterface
{
	private TargetSubscriptionController parentController;
	private int srcReportTableId = 0;
	private TargetMappingContext tableMappingContext = null;
	/**
	 * Starts at INITIAL and is changed only by setDrainState; nothing in this class branches on
	 * it.
	 */
	private DrainState drainState = DrainState.INITIAL;
	private SpillQueue spillQueue = null;
	@TsStatistic
	public   volatile long numSpilledRows = 0;
	/**
	 * Number of puts since clearNumOpsAddedToSpillQueueCurrentTxn was last called, counting failed
	 * puts and the stop message too.
	 */
	private int numOpsAddedToSpillQueueCurrentTxn = 0;
	
	public TableSpillDrainController(TargetPublisherProxy targetPublisherProxy,
			TargetSubscriptionController parentController,
			int srcReportTableId,
			TargetMappingContext tableMappingContext) 
	{
		// A fresh PipelineStopRequestState is created for this child, but the spill queue is tied
		// to the parent's state.
		super(targetPublisherProxy, new PipelineStopRequestState(),1,1,false);
		this.parentController = parentController;
		this.srcReportTableId = srcReportTableId;
		this.tableMappingContext = tableMappingContext;
		// Must come after parentController is set, since createSpillQueue reads the parent's
		// stop-request state.
		createSpillQueue(srcReportTableId);
		// Paired with the -1 in discardSpillQueue; each child constructed adds one spill queue to
		// the memory manager's reservation.
		MemoryManager.getMemoryManager().recomputeReservedMemoryForNewNumSpillQueues(1);
	}

	@Override
	public String getId()
	{
		// Adds uniqueControllerId after a colon so each child's id differs from the base id; the
		// spill queue name uses this id.
		return super.getId() + ":" +  uniqueControllerId;
	}

	@Override
	public PipelineComponent<Object, TargetOperationIf> createInputComponent() throws CdcException, SQLException 
	{
		// putEntryInPipelineHeadOutputQueue and flushPipelineHeadOutputQueue cast the input
		// component to the TableSpillDrainComponent returned here.
		return targetComponentConfiguration.createTableSpillDrainComponent(this);
	}

	@Override
	public void initializePipeline() throws CdcException, SQLException 
	{
		// Reset so cleanup can run its body again after this initialization.
		cleanupPerformed = false;
		
		// In the shared case only two components are initialized: the input component with no
		// upstream, then the image builder fed from the input component. The superclass pipeline
		// setup is skipped.
		if (this.isMirrorPipelineApplyComponentSharedWithTableLoadPipelines())
		{ 
			inputComponent.initializeComponent(null);
			imageBuilder.initializeComponent(inputComponent);
		}
		else
		{
			super.initializePipeline();
		}
	}

	@Override
	public void startPipeline() throws CdcException 
	{
		// A pipeline must be stopped before it starts, so a second start without a stop in between
		// fails here.
		Necessity.necessity(isPipelineStopped());
		
		if (this.isMirrorPipelineApplyComponentSharedWithTableLoadPipelines())
		{
			// The input component and image builder are started before the image builder's queue
			// is handed to the parent, so the queue already has a running producer when the parent
			// gets it.
			inputComponent.startComponent();
			this.startImageBuilderComponent();
			
			PipelineNode<?,?>[] imageBuilderNodesArray = this.getImageBuilder().getComponentNodes();
			// The first node's output queue is taken as the image builder's output; the unchecked
			// cast assumes its entries are TargetOperationIf.
			@SuppressWarnings("unchecked")
			CdcQueue<TargetOperationIf> imageBuilderOutputQueue = (CdcQueue<TargetOperationIf>)imageBuilderNodesArray[0].getOutputQueue();
			
			// Built by createAddInputQueueforDataStageApplyOperation from this controller and the
			// image builder's output queue.
			TargetOperationIf addInputQueueForDataStageApplyTargetOp = TargetOperationFactory.createAddInputQueueforDataStageApplyOperation(this,imageBuilderOutputQueue);
			// flush and waitForFlush are both true, so the parent's head queue is flushed and this
			// call waits on that flush before startPipeline returns.
			parentController.putEntryInPipelineHeadOutputQueue(addInputQueueForDataStageApplyTargetOp,true,true);
		}
		else
		{
			super.startPipeline();
		}
	}

	@Override
	protected boolean isOptimizerComponentNeeded()
	{
		// No optimizer component is requested for this child pipeline.
		return false;
		
	}

	@Override
	public void synchronizeInputComponentShutdown() throws CriticalTargetReplicationException
	{
		synchronizeComponentShutdown(inputComponent, -1L);
	}

	@Override
	public boolean isInputComponentStopped() 
	{	
		// Statuses compare by declaration order; anything after INITIALIZED means the component is
		// running, while a null component or one at INITIALIZED or earlier counts as stopped.
		if (inputComponent != null && inputComponent.getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIALIZED) > 0)
			return false;
		return true;
	}
	
	@Override
	public void putEntryInPipelineHeadOutputQueue(TargetOperationIf operation, boolean flush, boolean waitForFlush)
	{
		// A null input component makes the next call throw NullPointerException.
		TableSpillDrainComponent tableSpillDrainComponent = (TableSpillDrainComponent)inputComponent;
		
		tableSpillDrainComponent.putEntryInOutputQueue(operation);
		
		// Unflushed operations stay in the component's output queue until a later flush.
		if (flush)
			tableSpillDrainComponent.flushOutputQueue(waitForFlush);
	}
	
	@Override
	public void flushPipelineHeadOutputQueue(boolean waitForFlush)
	{
		TableSpillDrainComponent tableSpillDrainComponent = (TableSpillDrainComponent)inputComponent;
		
		tableSpillDrainComponent.flushOutputQueue(waitForFlush);
	}

	/**
	 * Left empty: this child pipeline gets no stop operation from this hook.
	 */
	@Override
	protected void putStopOperationInPipeline() throws CriticalTargetReplicationException
	{

	}

	/**
	 * Counters for loads, drains and stop-spilling are held by the parent; this and each following
	 * counter method throws NecessityException so callers go through getParentController().
	 */
	@Override
	public int getNumTableLoads() 
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public void incNumTableLoads() 
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
	
	@Override
	public void decNumTableLoads() 
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
	
	@Override
	public int getNumDeferredTableLoads() 
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
	
	@Override
	public void incNumDeferredTableLoads() 
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
	
	@Override
	public void decNumDeferredTableLoads() 
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
	
	@Override
	public int getNumLoadsSendReadyNextCommit()
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public void incNumLoadsSendReadyNextCommit()
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public void decNumLoadsSendReadyNextCommit()
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public int getNumLoadsEnded() 
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
	
	@Override
	public synchronized void incNumLoadsEnded()
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
	
	@Override
	public synchronized void decNumLoadsEnded()
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
	
	@Override
	public int getNumDrains() 
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
	
	@Override
	public void incNumDrains() 
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
	
	@Override
	public void decNumDrains() 
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
	
	@Override
	public int getNumDeferredDrains() 
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
	
	@Override
	public void incNumDeferredDrains() 
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
	
	@Override
	public void decNumDeferredDrains() 
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
	
	@Override
	public int getNumSpillsStopSpillingNextCommit()
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public void incNumSpillsStopSpillingNextCommit()
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public void decNumSpillsStopSpillingNextCommit()
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

	@Override
	public int getNumDrainsEnded() 
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
	
	@Override
	public synchronized void incNumDrainsEnded()
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
	
	@Override
	public synchronized void decNumDrainsEnded()
	{
		throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
	
	@Override
	public TargetSubscriptionController getParentController() 
	{
		return parentController;
	}
	
	@Override
	public int getSrcReportTableId() 
	{
		return srcReportTableId;
	}

	@Override
	public TargetMappingContext getTableMappingContext() 
	{
		return tableMappingContext;
	}

	@Override
	public DrainState getDrainState() 
	{
		return drainState;
	}

	@Override
	public void setDrainState(DrainState value)
	{
		drainState = value;
	}

	/**
	 * The queue size comes from the target CDC queue size property, and the name combines the
	 * table id with getId(). For example, table 7 gives "Spill Queue for Table[7]:" plus the id.
	 * The queue is bound to the first component of the parent's stop-request state.
	 */
	public void createSpillQueue(int srcReportTableId)
	{
		this.spillQueue = new SpillQueue(new Queue<>(TsProperties.getTargetCdcQueueSize(),
						                                          		   "Spill Queue for Table[" + srcReportTableId + "]:" + getId(),
						                                          		   this.parentController.getPipelineStopRequestState().getFirstComponent(),null));
	}
	
	@Override
	public SpillQueue getSpillQueue() 
	{
		return spillQueue;
	}

	@Override
	public long getNumSpilledRows() 
	{
		return numSpilledRows;
	}

	@Override
	public int getNumOpsAddedToSpillQueueCurrentTxn() 
	{
		return numOpsAddedToSpillQueueCurrentTxn;
	}

	@Override
	public void clearNumOpsAddedToSpillQueueCurrentTxn() 
	{
		numOpsAddedToSpillQueueCurrentTxn = 0;
	}

	@Override
	public boolean putMessageInSpillQueue(byte[] opMsgByteArray)
	{
		boolean success = false;
		
		// The queue is null after discardSpillQueue, so puts after discard fail this check.
		Necessity.necessity(spillQueue != null);
		
		ByteArrayMemoryEstimatable opMsgByteArrayMemEst = new ByteArrayMemoryEstimatable(opMsgByteArray);
		// Read before the put so that a change of the flag made by this put can be detected
		// afterwards.
		boolean stopSpillingNextCommitBefore = spillQueue.getStopSpillingNextCommit();
		
		try 
		{
			// A false return, a WaitBrokenException or a SpillQueueException all give false; only
			// the SpillQueueException is traced.
			success =  spillQueue.putEntry(opMsgByteArrayMemEst);
		}
		catch (WaitBrokenException wbe)
		{
			success = false;
		}
		catch (SpillQueueException sqe)
		{
			Trace.traceAlways(sqe);
			success = false;
		}
		
		// Incremented even when the put failed, so these are attempt counts that include stop
		// messages.
		++numSpilledRows;
		++numOpsAddedToSpillQueueCurrentTxn;
		
		// The parent is told only on a false-to-true change: false then true increments its
		// counter once, while true then true or false then false leaves it alone.
		if (!stopSpillingNextCommitBefore && spillQueue.getStopSpillingNextCommit())
		{
			String sourceTableName = tableMappingContext.getSourceTable().getDbTableName().getFullTableName();
			Trace.traceAlways("Table being drained " + sourceTableName + " indicated it could stop spilling at the next commit ");
			parentController.incNumSpillsStopSpillingNextCommit();
		}
		
		return success;
	}

	@Override
	public boolean putStopMessageInSpillQueue() 
	{
		String sourceTableName = tableMappingContext.getSourceTable().getDbTableName().getFullTableName();
		Trace.traceAlways("Table being drained " + sourceTableName + " was told that spilling has been stopped ");
		
		// The stop message is a zero-length array sent through the normal put, so it adds to both
		// counters and can trigger the parent's stop-spilling increment.
		return this.putMessageInSpillQueue(new byte[0]);
	}

	@Override
	public void discardSpillQueue() 
	{
		// Happens on every call, even when the queue was already discarded, as the counterpart of
		// the constructor's +1.
		MemoryManager.getMemoryManager().recomputeReservedMemoryForNewNumSpillQueues(-1);
		
		if (spillQueue != null)
		{
			spillQueue.close();
			// After this, getSpillQueue returns null and putMessageInSpillQueue fails its
			// necessity check.
			spillQueue = null;
		}
	}
	

	@Override
	public void cleanup()
	{
		// Guarded so the running-pipeline count is decremented once per initialization;
		// initializePipeline clears the flag again.
		if (!cleanupPerformed)
		{
			cleanupPerformed=true;
			super.decNumRunningPipelines();
			Long[] pipelineThreadIds =  getAllPipelineStoppedThreadIds();

			// Drops each stopped pipeline thread's context from the table mapping context shared
			// with the parent, so none of this child's per-thread state remains there.
			for (long threadId : pipelineThreadIds)
			{
				tableMappingContext.removePipelineThreadSpecificContext(threadId);
			}
		}
	}

}
