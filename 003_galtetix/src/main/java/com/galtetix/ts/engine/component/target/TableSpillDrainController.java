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

/*
 *   This class is the pipeline controller for the Drain component
 *   of a single table that is spilled and drained.
 */

@TsStatisticProvider
public class TableSpillDrainController extends TargetSubscriptionController implements TableSpillDrainControllerInterface {

    // TargetSubscriptionController for the parent pipeline
    // that this table drain component belongs to
    private TargetSubscriptionController parentController;

    // Report table id for the table being drained
    private int                          srcReportTableId = 0;

    // Mapping context for the table being drained
    private TargetMappingContext         tableMappingContext = null;

    // Drain state for the table being drained
    private DrainState                   drainState = DrainState.INITIAL;

    // Spill Queue for queuing operations of the table being drained
    private SpillQueue                   spillQueue = null;

    /**
     * Public statistic, incremented once per putMessageInSpillQueue call and never reset by this
     * class.
     */
    @TsStatistic
    public volatile long                 numSpilledRows = 0;
    
    // Number of operations added to spill queue for current transaction
    private int                          numOpsAddedToSpillQueueCurrentTxn = 0;
    

    /*
     * Constructor for the TableSpillDrainController.
     * Initializes the state of the controller and creates its spill queue
     */
    public TableSpillDrainController(TargetPublisherProxy targetPublisherProxy, 
    		                         TargetSubscriptionController parentController,
    		                         int srcReportTableId,
    		                         TargetMappingContext tableMappingContext)  {
    	
    	// Call the superclass constructor with a stop request state object of its own
    	super(targetPublisherProxy, 
    		  new PipelineStopRequestState(),
              1,
              1,
              false);
    	
    	// These fields must be assigned before createSpillQueue, which reads parentController and
    	// calls getId().
    	this.parentController = parentController;
    	this.srcReportTableId = srcReportTableId;
    	this.tableMappingContext = tableMappingContext;

        createSpillQueue(srcReportTableId);

        // Reserves memory for one more spill queue. discardSpillQueue releases it with -1, so the
        // two calls must stay paired.
        MemoryManager.getMemoryManager().recomputeReservedMemoryForNewNumSpillQueues(1);
    }
    
    
    /*
     * Get the id of the controller of the drain component
     * @see com.galtetix.ts.engine.component.target.TargetSubscriptionController#getId()
     */
    @Override
    public String getId()  {
    	
    	// The suffix gives each drain controller an id distinct from the base id. The id is also
    	// part of the spill queue name.
    	return super.getId() + ":" + uniqueControllerId;
    }
    
    
    /*
     * Create the Drain component for the component pipeline for this controller
     * @see com.galtetix.ts.engine.component.target.TargetSubscriptionController#createInputComponent()
     */
    @Override
    public PipelineComponent<Object, TargetOperationIf> createInputComponent() throws CdcException, SQLException {
    	
    	return targetComponentConfiguration.createTableSpillDrainComponent(this);
    }

    
    /*
     * Override to initialize just the input component and the image builder components
     * when the mirror pipeline apply component is shared
     */
    @Override
    public void initializePipeline() throws CdcException, SQLException  {
    	
    	// With a shared apply component, only the input and image builder components are
    	// initialized here. Their output goes to the parent pipeline's apply, not to one owned by
    	// this controller.
    	if(this.isMirrorPipelineApplyComponentSharedWithTableLoadPipelines())  {
    		
    		// Set the input component output queue as the input queue for the image builder
    		inputComponent.initializeComponent(null /* no previous component */);
    		imageBuilder.initializeComponent(inputComponent);
    	}
    	else  {
    	       super.initializePipeline();
    	}
    }
    
    
    /*
     * Override to start just the input component and the image builder components
     * when the mirror pipeline apply component is shared
     */
    @Override
    public void startPipeline() throws CdcException  {
    	
    	// Starting is allowed only from the stopped state; otherwise the necessity check fails.
    	Necessity.targetNecessity(this.isPipelineStopped());
    	
    	if(this.isMirrorPipelineApplyComponentSharedWithTableLoadPipelines())  {
    	
       		// Start the input component
       		inputComponent.startComponent();
    	
       		startImageBuilderComponent();
    	
    		// Put an operation on the head output queue of the parent pipeline telling it to add
    		// the output queue of this image builder as an extra input queue
    		PipelineNode<?, ?>[] imageBuilderNodesArray = this.getImageBuilder().getComponentNodes();
    		// Only the first image builder node's output queue is registered with the parent, so
    		// each drain start adds one extra input queue there. The cast is unchecked.
    		CdcQueue<TargetOperationIf> imageBuilderOutputQueue = (CdcQueue<TargetOperationIf>)imageBuilderNodesArray[0].getOutputQueue();
    		TargetOperationIf addInputQueueForDataStageApplyTargetOp =
    			  TargetOperationFactory.createAddInputQueueforDataStageApplyOperation(this, imageBuilderOutputQueue);
    		
    		// Both flags are true, so the request is flushed and waited for rather than left
    		// buffered in the parent's head queue.
    		parentController.putEntryInPipelineHeadOutputQueue(addInputQueueForDataStageApplyTargetOp, true, true);
    	}
    	else  {
           	super.startPipeline();	
    	}	
    }

    
    /*
     * Override so that no optimizer thread is used for the drain
     * @see com.galtetix.ts.engine.component.target.TargetSubscriptionController#isOptimizerComponentNeeded()
     */
    @Override
    protected boolean isOptimizerComponentNeeded()  {
    	
    	// No optimizer needed for table drains
    	return false;
    }
    

    /*
     * Override so that the synchronization on shutdown will be a simple wait for a shutdown response
     */
    @Override
    public void synchronizeInputComponentShutdown() throws CriticalTargetReplicationException  {
    	
  	    // Wait for component to be shutdown
    	// Pass -1 specifying no wait timeout
  	    synchronizeComponentShutdown(inputComponent, -1);	
    }
    

    /* 
     * Method is used to determine whether the input component is stopped
     */
    @Override
    public boolean isInputComponentStopped()  {
    	
    	// Counts as stopped when there is no input component, or when its highest reached run
    	// status is not past INITIALIZED.
    	if(inputComponent != null &&
    	   inputComponent.getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIALIZED) > 0)  {
    		return false;
    	}
    	return true;	
    }
    

    
    /*
     * Method is used to put an operation in the head of the pipeline output queue
     */
    @Override
    public void putEntryInPipelineHeadOutputQueue(TargetOperationIf operation,
    		                                      boolean flush,
    		                                      boolean waitForFlush)  {
    	// The cast throws ClassCastException unless the input component is a
    	// TableSpillDrainComponent. A null input component fails on the next call instead.
    	TableSpillDrainComponent tableSpillDrainComponent = (TableSpillDrainComponent)this.inputComponent;

    	tableSpillDrainComponent.putEntryInOutputQueue(operation);

        // Flushing only when asked lets callers put several operations before a single flush.
        if(flush)  {
        	tableSpillDrainComponent.flushOutputQueue(waitForFlush);
        }
    }
      

    /*
     * Method is used to flush the input component output queue
     */
    @Override
    public void flushPipelineHeadOutputQueue(boolean waitForFlush)  {
    	
    	TableSpillDrainComponent tableSpillDrainComponent = (TableSpillDrainComponent)this.inputComponent;
    	tableSpillDrainComponent.flushOutputQueue(waitForFlush);
    }
    
    
    /*
     * No stop operation is put in the pipeline of the drain controller
     * @see com.galtetix.ts.engine.component.target.TargetSubscriptionController#putStopOperationInPipeline()
     */
    @Override
    protected void putStopOperationInPipeline() throws CriticalTargetReplicationException  {
    	
    	// No-op
    }


    // Methods to get number of table starts, ends and loads deferred to parent controller
    @Override
	public int getNumTableLoads() {
    	// Load, drain and spill counters live only on the parent. Every accessor here throws, so a
    	// call that reaches a child controller fails instead of updating a per-table count.
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
    
    @Override
	public void incNumTableLoads() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
   	}

    @Override
	public void decNumTableLoads() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
   	}


    @Override
	public int getNumDeferredTableLoads() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
    
    @Override
	public void incNumDeferredTableLoads() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
   	}

    @Override
	public void decNumDeferredTableLoads() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
   	}

    
    @Override
	public int getNumLoadsSendReadyNextCommit() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
    
    @Override
	public void incNumLoadsSendReadyNextCommit() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
   	}

    @Override
	public void decNumLoadsSendReadyNextCommit() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
   	}

    
    @Override
	public int getNumLoadsEnded() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

    @Override
	public synchronized void incNumLoadsEnded() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

    @Override
	public synchronized void decNumLoadsEnded() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

    
    @Override
    public int getNumDrains() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
    
    @Override
	public void incNumDrains() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
   	}

    @Override
	public void decNumDrains() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
   	}


    @Override
	public int getNumDeferredDrains() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
    
    @Override
	public void incNumDeferredDrains() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
   	}

    @Override
	public void decNumDeferredDrains() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
   	}

    
    @Override
	public int getNumSpillsStopSpillingNextCommit() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}
    
    /**
     * putMessageInSpillQueue raises this count through
     * parentController.incNumSpillsStopSpillingNextCommit, not through this method.
     */
    @Override
	public void incNumSpillsStopSpillingNextCommit() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
   	}

    @Override
	public void decNumSpillsStopSpillingNextCommit() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
   	}


    
    @Override
	public int getNumDrainsEnded() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

    @Override
	public synchronized void incNumDrainsEnded() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

    @Override
	public synchronized void decNumDrainsEnded() {
    	throw new NecessityException("Child controller does not implement this method - call parent controller method!");
	}

    
    @Override
	public TargetSubscriptionController getParentController() {
    	return parentController;
    }

    @Override
	public int getSrcReportTableId() {
		return srcReportTableId;
	}
	
    @Override
	public TargetMappingContext getTableMappingContext() {
		return tableMappingContext;
	}

    @Override
	public DrainState getDrainState() {
		return drainState;
	}


    @Override
	public void setDrainState(DrainState value) {
		drainState = value;
	}
    
    
    /**
     * Public and reads parentController, so it works only after the constructor has set that
     * field. The queue is given the parent's first-component stop state, not this controller's own
     * PipelineStopRequestState. For table 42 the name is "Spill Queue for Table[42]:" followed by
     * getId().
     */
    public void createSpillQueue(int srcReportTableId) {
        spillQueue = new SpillQueue(
                new Queue<>(
                        TsProperties.getTargetCdcQueueSize(),
                        "Spill Queue for Table[" + srcReportTableId + "]:" + getId(),
                        parentController.getPipelineStopRequestState().getFirstComponent(),
                        null
                )
        );
    }



    @Override
	public SpillQueue getSpillQueue()  {
    	
    	return spillQueue;
    }


    @Override
	public long getNumSpilledRows()  {
    	
    	return numSpilledRows;
    }
    
    /**
     * Counts puts since the last clearNumOpsAddedToSpillQueueCurrentTxn. Nothing in this class
     * resets it at commit, so the caller owns the transaction boundary.
     */
    @Override
    public int getNumOpsAddedToSpillQueueCurrentTxn()  {
    	return numOpsAddedToSpillQueueCurrentTxn;
    }

    @Override
    public void clearNumOpsAddedToSpillQueueCurrentTxn()  {
    	numOpsAddedToSpillQueueCurrentTxn = 0;
    }
    
    
    @Override
	public boolean putMessageInSpillQueue(byte[] opMsgByteArray) {
    	
    	boolean success = false;
    	
    	// Fails once discardSpillQueue has set the queue to null.
    	Necessity.targetNecessity(spillQueue != null, this.getSubscriptionName());

    	// Create the message as a memory estimatable entry to push to the spill queue
    	ByteArrayMemoryEstimatable opMsgByteArrayMemEst = new ByteArrayMemoryEstimatable(opMsgByteArray);
    	
    	// Remember whether "stop spilling next commit" was already indicated before this put
    	boolean stopSpillingNextCommitBefore = spillQueue.getStopSpillingNextCommit();
    	
    	// A broken wait returns false without tracing. A SpillQueueException is traced and also
    	// returns false. Neither is rethrown.
    	try {
    		success = spillQueue.putEntry(opMsgByteArrayMemEst);
    	}
    	catch(WaitBrokenException wbe)  {
    		success = false;
    	}
    	catch(SpillQueueException sqe)  {
    		Trace.traceAlways(sqe);
    		success = false;
    	}
    	
    	// Keep track of the number of ops put in the spill queue
    	
    	numSpilledRows++;
    	// Like numSpilledRows, this also grows when the put failed, so both count attempts rather
    	// than queued entries.
    	numOpsAddedToSpillQueueCurrentTxn++;
    	
    	// The parent count is raised once per false-to-true change of the flag. Later puts made
    	// while the flag is still set do not raise it again.
    	if(!stopSpillingNextCommitBefore  && spillQueue.getStopSpillingNextCommit())  {
    		
    		// "Stop spilling next commit" was indicated by this put, so increment the
    		// number of tables that could stop spilling at the next commit
    		
            String sourceTableName = tableMappingContext.getSourceTable().getDbTableName().getFullTableName();
            Trace.traceAlways("Table being drained " + sourceTableName + " indicated it could stop spilling at the next commit ");
            
    		parentController.incNumSpillsStopSpillingNextCommit();
    	}
    	
    	return success;
    }


	@Override
	public boolean putStopMessageInSpillQueue() {

		// Simply put a 0-byte message into the spill queue
        String sourceTableName = tableMappingContext.getSourceTable().getDbTableName().getFullTableName();
        Trace.traceAlways("Table being drained " + sourceTableName + " was told that spilling has been stopped ");

		// An empty byte array is the stop marker. It takes the normal path, so it is counted in
		// numSpilledRows and the current-transaction count, and it can also trigger the
		// stop-spilling-next-commit increment.
		return putMessageInSpillQueue(new byte[0]);
    }


	/**
	 * The memory release runs even when the queue is already null. Each controller must therefore
	 * discard exactly once to balance the single reservation made in its constructor.
	 */
	@Override
	public void discardSpillQueue() {
		
		// Close the Spill Queue
        MemoryManager.getMemoryManager().recomputeReservedMemoryForNewNumSpillQueues(-1);
		// Nulling the field makes any later putMessageInSpillQueue fail its necessity check.
		if(spillQueue != null)  {
			spillQueue.close();
			spillQueue = null;
		}		
	}	
}
