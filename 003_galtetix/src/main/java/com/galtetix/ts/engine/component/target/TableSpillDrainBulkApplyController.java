package com.galtetix.ts.engine.component.target;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineThread;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.TableSpillDrainComponent;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.ByteArrayMemoryEstimatable;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.queue.Queue;
import com.galtetix.ts.util.queue.SpillQueue;
import com.galtetix.ts.util.queue.SpillQueueException;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;

/**
 * This is the Child controller for each Table spill/drain feature.
 * 
 */
@TsStatisticProvider
public class TableSpillDrainBulkApplyController extends TargetSubscriptionBulkApplyController implements
    TableSpillDrainControllerInterface {

    /**
     * Read once when the class loads and shared by every instance; later property changes do not
     * reach it.
     */
    private static long timeoutInMills = TsProperties.getBlockingCallTimeoutInMillis();

    //===========================================
    // Indicators that this controller is for spill/drain feature
    private TargetSubscriptionController parentController;
    private int srcReportTableId = 0;
    private TargetMappingContext tableMappingContext = null;

    //===========================================
    // Indicators for each controller's Drain State
    private TargetSubscriptionController.DrainState drainState = TargetSubscriptionController.DrainState.INITIAL;

    private SpillQueue spillQueue = null;
    /**
     * Volatile so statistic reads from other threads see the latest count.
     */
    @TsStatistic
    public volatile long numSpilledRows = 0;

    // Number of operations added to the spill queue in the current transaction
    private int numOpsAddedToSpillQueueCurrentTxn = 0;   

    //===========================================
    // Constructor
    public TableSpillDrainBulkApplyController(TargetPublisherProxy targetPublisherProxy,
        TargetSubscriptionController parentController, int srcReportTableId, TargetMappingContext tableMappingContext) {
        // Each child gets its own stop-request state instead of sharing the parent's.
        super(targetPublisherProxy, new PipelineStopRequestState(), 1, 1, false);
        // Must be set before createSpillQueue below, which reads the parent's pipeline
        // stop-request state.
        this.parentController = parentController;
        this.srcReportTableId = srcReportTableId;
        this.tableMappingContext = tableMappingContext;

        // Create and initialize the SpillQueue for application
        createSpillQueue(srcReportTableId);

        // Adds one to the spill queues the memory manager reserves for. discardSpillQueue removes
        // one on every call, so each controller should be discarded exactly once to keep the count
        // balanced.
        MemoryManager.getMemoryManager().recomputeReservedMemoryForNewNumSpillQueues(1);
    }

    /**
     * Returns the id of this Controller
     * 
     * @return the controller id. used for debugging and thread naming.
     */
    @Override
    public String getId() {
        // Appends uniqueControllerId to the inherited id, so the threads and spill queues of
        // several children can be told apart.
        return super.getId() + ":" + uniqueControllerId;
    }

    
    //===========================================
    // Input Component creation and management
    
    /**
     * Create the subscription input component.
     * @return a table spill/drain component
     * @throws CdcException 
     * @throws SQLException 
     */
    @Override
    public PipelineComponent<Object, TargetOperationIf> createInputComponent() throws CdcException, SQLException {
        return targetComponentConfiguration.createTableSpillDrainComponent(this);
    }

    /**
     * Whether or not an optimizer component is needed in the pipeline.
     */
    @Override
    protected boolean isOptimizerComponentNeeded() {
        return true;
    }

    /**
     * Synchronize the shutdown of the inputComponent.
     */
    @Override
    public void synchronizeInputComponentShutdown() throws CriticalTargetReplicationException {
        synchronizeComponentShutdown(inputComponent, -1);
    }

    /**
     * Check if the inputComponent has stopped.
     */
    @Override
    public boolean isInputComponentStopped() {
        // Counts as stopped when there is no input component yet, or when its highest run status
        // has not gone past INITIALIZED.
        if (inputComponent != null
            && inputComponent.getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIALIZED) > 0) {
            return false;
        }
        return true;
    }

    //===========================================
    // Input Component - Interface related Methods
    
    @Override
    public void putEntryInPipelineHeadOutputQueue(TargetOperationIf operation, boolean flush, boolean waitForFlush) {
        // inputComponent is expected to be the component made by createInputComponent; the cast
        // fails for any other type.
        TableSpillDrainComponent tableSpillDrainComponent = (TableSpillDrainComponent) inputComponent;
        // Put the operation in the component's output queue
        tableSpillDrainComponent.putEntryInOutputQueue(operation);
        // Flush the output queue if requested
        if (flush) {
            tableSpillDrainComponent.flushOutputQueue(waitForFlush);
        }
    }
    
    @Override
    public void flushPipelineHeadOutputQueue(boolean waitForFlush) {
        // Same cast as above; the input component must already exist.
        TableSpillDrainComponent tableSpillDrainComponent = (TableSpillDrainComponent) inputComponent;
        tableSpillDrainComponent.flushOutputQueue(waitForFlush);
    }

    //===========================================
    // Child Controller - Only pipeline header behavior is used.
    
    @Override
    protected void putStopOperationInPipeline() throws CriticalTargetReplicationException {
        // Not used by child controllers
    }

    //===========================================
    // Child Controller - Pipeline header specific methods are not implemented
    
    @Override
    public int getNumTableLoads() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }
    @Override
    public void incNumTableLoads() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }
    @Override
    public void decNumTableLoads() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }
    
    @Override
    public int getNumDeferredTableLoads() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }
    @Override
    public void incNumDeferredTableLoads() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }
    @Override
    public void decNumDeferredTableLoads() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }

    
    @Override
    public int getNumLoadsSendReadyNextCommit() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }
    @Override
    public void incNumLoadsSendReadyNextCommit() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }
    @Override
    public void decNumLoadsSendReadyNextCommit() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }

    @Override
    public int getNumLoadsEnded() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }
    @Override
    public synchronized void incNumLoadsEnded() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }
    @Override
    public synchronized void decNumLoadsEnded() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }

    
    @Override
    public int getNumDrains() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }
    @Override
    public void incNumDrains() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }
    @Override
    public void decNumDrains() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }

    @Override
    public int getNumDeferredDrains() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }
    @Override
    public void incNumDeferredDrains() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }
    @Override
    public void decNumDeferredDrains() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }

    
    @Override
    public int getNumSpillsStopSpillingNextCommit() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }
    @Override
    public void incNumSpillsStopSpillingNextCommit() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }
    @Override
    public void decNumSpillsStopSpillingNextCommit() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }

    
    @Override
    public int getNumDrainsEnded() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }
    @Override
    public synchronized void incNumDrainsEnded() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }
    @Override
    public synchronized void decNumDrainsEnded() { throw new NecessityException("Child controller does not implement this method - call parent controller method!"); }

    //===========================================
    // Methods for Acquiring the state of the Table Specific controller, for spill/drain, child controller
    
    @Override
    public TargetSubscriptionController getParentController() { return parentController; }
    @Override
    public int getSrcReportTableId() { return srcReportTableId; }
    @Override
    public TargetMappingContext getTableMappingContext() { return tableMappingContext; }
    
    @Override
    public TargetSubscriptionController.DrainState getDrainState() { return drainState; }
    @Override
    public void setDrainState(TargetSubscriptionController.DrainState value) { drainState = value; }

    //===========================================
    // Spill Queue - Create, Destroy and Spill row 
    
    /**
     * Creates and initializes the Spill Queue
     */
    public void createSpillQueue(int srcReportTableId) {
        // Create the table specific spill queue for the input component to spill data into.
        spillQueue = new SpillQueue(new Queue<>(TsProperties.getTargetCdcQueueSize(), "Spill Queue for Table[" + srcReportTableId + "]:" + getId(),
            parentController.getPipelineStopRequestState().getFirstComponent(), null));
    }

    @Override
    public SpillQueue getSpillQueue() { return spillQueue; }    

    @Override
    public long getNumSpilledRows() { return numSpilledRows; }
    @Override
    public int getNumOpsAddedToSpillQueueCurrentTxn() { return numOpsAddedToSpillQueueCurrentTxn; }
    /**
     * Reset at transaction boundaries; putMessageInSpillQueue raises this count even when the put
     * does not succeed.
     */
    @Override
    public void clearNumOpsAddedToSpillQueueCurrentTxn() { numOpsAddedToSpillQueueCurrentTxn = 0; }
    /* 
     * Put the Translated message into this table specific spill queue on this TableSpillDrainapplyController.
     * 
     * @param opMsgByteArray - the Op Msg byte array
     * 
     * @return - indicates if the message was spilled or not
     */
    @Override
    public boolean putMessageInSpillQueue(byte[] opMsgByteArray) {
        // Put the message into the Spill Queue
        boolean success = false;
        // Requires a queue, which discardSpillQueue sets to null, so spilling after a discard does
        // not reach putEntry.
        Necessity.targetNecessity(spillQueue != null, getSubscriptionName());
        ByteArrayMemoryEstimatable opMsgByteArrayMemEst = new ByteArrayMemoryEstimatable(opMsgByteArray);
        // Read before the put so the flag's change from false to true can be detected. The parent
        // is told only on that change, not on every later put while the flag stays set.
        boolean stopSpillingNextCommitBefore = spillQueue.getStopSpillingNextCommit();
        try {
            success = spillQueue.putEntry(opMsgByteArrayMemEst);
        }            
        catch (WaitBrokenException wbe) {
            // A broken wait is reported as not spilled, with nothing traced.
            success = false;
        }
        catch (SpillQueueException sqe) {
            Trace.traceAlways(sqe);
            success = false;
        }
        // Increment row count being spilled
        numSpilledRows++;
        // Count the ops added in the current transaction
        numOpsAddedToSpillQueueCurrentTxn++;
        // Both counters above have already been raised even if the put failed, so they count
        // attempts rather than stored entries.
        if (!stopSpillingNextCommitBefore && spillQueue.getStopSpillingNextCommit()) {
            String sourceTableName = tableMappingContext.getSourceTable().getDbTableName().getFullTableName(); 
            Trace.traceAlways("Table being drained " + sourceTableName +  " indicated it could stop spilling at the next commit ");
            // The 'stopSpillingNextCommit' flag is set while putting the entry into the Spill Queue;
            // notify the parent controller when it first becomes set.
            parentController.incNumSpillsStopSpillingNextCommit();            
        }
        return success;
    }

    /* 
     * Put the Stop Spilling Message, an empty message, in the Spill Queue for the specific table.
     * 
     * @return - indicates if the message was spilled or not
     */
    @Override
    public boolean putStopMessageInSpillQueue() {
        // Indicates the stop spilling message
        String sourceTableName = tableMappingContext.getSourceTable().getDbTableName().getFullTableName(); 
        Trace.traceAlways("Table being drained " + sourceTableName +  " was told that spilling has been stopped ");
        // The stop message is an empty byte array, sent through the normal put path. It therefore
        // raises the spilled-row and current-transaction counts like any other row.
        return putMessageInSpillQueue(new byte[0]);        
    }

    /**
     * Discards the spill queue for this table spill/drain apply controller 
     */
    @Override
    public void discardSpillQueue() {
        // Recompute the memory manager's reserved memory, based on number of remaining spill queues.
        MemoryManager.getMemoryManager().recomputeReservedMemoryForNewNumSpillQueues(-1);
        // The queue is null after an earlier discard, but the reserved-memory recompute above
        // still runs on every call.
        if (spillQueue != null) {
            spillQueue.close();
            spillQueue = null;
        }
    }    
}
