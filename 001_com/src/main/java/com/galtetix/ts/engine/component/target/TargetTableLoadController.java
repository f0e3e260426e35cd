/*
 * Runs a pipeline that loads one source table for a parent subscription controller, holding the
 * table id, mapping context, load state and target database connection values that the table-load
 * input component reads through this controller. When the mirror pipeline's apply component is
 * shared with table-load pipelines, only the input and image builder components are initialized
 * and started here, and the image builder's output queue is passed to the parent pipeline inside
 * an operation placed on the parent's head output queue; otherwise the inherited pipeline setup
 * runs. Load and drain counters must go through getParentController(), since each counter method
 * here throws NecessityException. stopTableLoadPipeline stops the load and cleanup releases
 * per-thread contexts.
 */
package com.galtetix.ts.engine.component.target;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.PipelineThread;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;

@TsStatisticProvider 
public class TargetTableLoadController extends TargetSubscriptionController implements TargetTableLoadControllerInterface
{
    /**
     * Owning subscription controller; in the shared-apply case startPipeline puts an operation on
     * its head output queue, so it must be non-null there.
     */
    private TargetSubscriptionController parentController = null;
    /**
     * Source table id returned by getSrcReportTableId.
     */
    private int srcTableId = 0;

    /**
     * Mapping context of the loaded table; cleanup removes one per-thread entry from it for each
     * stopped pipeline thread.
     */
    private TargetMappingContext tableMappingContext = null;
    /**
     * Target database connection values, stored as passed and exposed only through the getdb
     * getters; the port is kept as a string.
     */
    private String dbHostName;
    private String dbName;
    private String dbPort;
    private String dbUser;
    private String dbPassword;
    /**
     * Load progress, starting at INITIAL and changed only through setTableLoadState, with no check
     * on the order of states.
     */
    private TableLoadState tableLoadState = TableLoadState.INITIAL;

    /**
     * Creates a controller that loads a single table on behalf of the given parent controller.
     */
    public TargetTableLoadController(TargetPublisherProxy targetPublisherProxy, TargetSubscriptionController parentController, int srcTableId, TargetMappingContext tableMappingContext, 
            String dbHostName, String dbName, String dbPort, String dbUser, String dbPassword) {
        // Gives each load its own new stop-request state object rather than one passed in by the
        // caller.
        super(targetPublisherProxy, new PipelineStopRequestState(), 1, 1, true);
        
        this.parentController = parentController;
        this.srcTableId = srcTableId;
        this.tableMappingContext = tableMappingContext;
        this.dbHostName = dbHostName;
        this.dbName = dbName;
        this.dbPort = dbPort;
        this.dbUser = dbUser;
        this.dbPassword = dbPassword;
    }
    
    @Override
    public String getId(){
        // Appends this controller's unique id, e.g. base id "sub" and uniqueControllerId 7 give
        // "sub:7", so table loads under one subscription have distinct ids.
        return super.getId() + ":" + uniqueControllerId;
    }
    
    @Override
    public PipelineComponent<Object, TargetOperationIf> createInputComponent() throws CdcException, SQLException 
    {
        // The factory receives this controller, so the fields set in the constructor must be ready
        // before this call.
        return this.targetComponentConfiguration.createTargetTableLoadComponent(this);
    }
    
    @Override
    public void initializePipeline() throws CdcException, SQLException
    {
        // Reset first so that cleanup, which sets this flag to true, does its work again after the
        // pipeline is initialized anew.
        cleanupPerformed = false;
        // In the shared case the image builder is initialized with the input component as its
        // upstream, so the input must be initialized first; no apply component is set up here
        // because the mirror pipeline's one is reused.
        if (isMirrorPipelineApplyComponentSharedWithTableLoadPipelines()){
            //Only initialize input and image builder components - targetApplyComponent from mirror pipeline was reused.
            inputComponent.initializeComponent(null);            
            imageBuilder.initializeComponent(inputComponent);
        }
        else {
            super.initializePipeline();
        }
    }
    
    
    @Override
    public void startPipeline() throws CdcException
    {
        // Starting is allowed only from a stopped pipeline; calling this on a running one fails
        // the Necessity check before anything starts.
        Necessity.necessity(this.isPipelineStopped()); 
        // Shared case: this pipeline runs only input and image builder, and its output is fed into
        // the parent's apply side by the operation built below instead of an own apply component.
        if (isMirrorPipelineApplyComponentSharedWithTableLoadPipelines()){
            inputComponent.startComponent();
            
            //Start Image Builder Component
            startImageBuilderComponent();
            
            // add input queue for DataStage apply operation
            PipelineNode<?,?>[] imageBuilderNodesArray = getImageBuilder().getComponentNodes();
            // The first image builder node's output queue is taken as the queue for this load's
            // operations; the cast is unchecked, so that node's output queue has to carry
            // TargetOperationIf entries.
            CdcQueue<TargetOperationIf> imageBuilderOutputQueue = (CdcQueue<TargetOperationIf> )imageBuilderNodesArray[0].getOutputQueue();
            TargetOperationIf addInputQueueForDataStageApplyTargetOp = TargetOperationFactory.createAddInputQueueforDataStageApplyOperation(this, imageBuilderOutputQueue); 
            // The operation naming this controller and its queue goes onto the parent pipeline's
            // head output queue, so it travels through the parent's pipeline to the shared apply
            // component; the image builder is already started before this point.
            parentController.putEntryInPipelineHeadOutputQueue(addInputQueueForDataStageApplyTargetOp, true, true);
        }
        else {
            super.startPipeline();
        }
    }
    
    @Override
    protected boolean isOptimizerComponentNeeded()
    {
        // Table-load pipelines of this class never build an optimizer component, whatever the
        // thread counts.
        return false;
    }
    
     @Override
    public void synchronizeInputComponentShutdown() throws CriticalTargetReplicationException
    {
        // Waits on the input component alone, passing -1L as the second argument of
        // synchronizeComponentShutdown.
        synchronizeComponentShutdown(this.inputComponent, -1L);
    }
     
    @Override
    public boolean isInputComponentStopped(){
        // A missing input component counts as stopped; otherwise any highest run status up to and
        // including INITIALIZED in the enum's order counts as never started, and only a later
        // status means it is running or has run.
        if (this.inputComponent == null || this.inputComponent.getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIALIZED) <= 0){
            return true;
        }
        else {
            return false;
        }
    }
    
    @Override
    public int getNumTableLoads() {
        // Each counter method from here to the parent accessors throws NecessityException
        // unconditionally, so callers must use the parent controller's counters instead.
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
        // May be null, since the constructor stores the given parent without checking.
        return parentController;
    }

    @Override
    public int getSrcReportTableId() {
        return srcTableId;
    }

    @Override
    public TargetMappingContext getTableMappingContext() {
        return tableMappingContext;
    }
    
    @Override
    public TableLoadState getTableLoadState() {
        return tableLoadState;
    }

    @Override
    public void setTableLoadState(TableLoadState value) {
        // Plain field write with no synchronization or validation of the new state.
        tableLoadState = value;
    }
    
    @Override
    public String getdbHostName() {
        return dbHostName;
    }

    @Override
    public String getdbName() {
        return dbName;
    }

    @Override
    public String getdbPort() {
        return dbPort;
    }

    @Override
    public String getdbUser() {
        return dbUser;
    }

    @Override
    public String getdbPassword() {
        return dbPassword;
    }
    
    /**
     * Does nothing if the pipeline is already stopped; otherwise it blocks in
     * waitForPipelineToStop until the pipeline has stopped.
     */
    public void stopTableLoadPipeline() throws CriticalTargetReplicationException {
        if (!isPipelineStopped()) {
			// A stop operation is queued only when neither an immediate nor an abort stop is
			// already requested on the input component, since those already end it; either way the
			// wait follows.
			if (!inputComponent.getStopRequestState().isImmediateOrAbortStopRequested()) {
				putStopOperationInPipeline();
			}
			waitForPipelineToStop();
        }
    }
    
    @Override
    public void cleanup() {
        // The flag is set before any work, so repeated calls do nothing until initializePipeline
        // resets it, and the running-pipeline count drops at most once per run.
        if (!cleanupPerformed){
            cleanupPerformed = true;
            
            decNumRunningPipelines();
            // Only threads of stopped pipeline components are listed; for each, its context is
            // removed from the table mapping context after unboxing the Long id.
            Long[] pipelineThreadIds = getAllPipelineStoppedThreadIds();
            for (long threadId : pipelineThreadIds){
                tableMappingContext.removePipelineThreadSpecificContext(threadId);
            }
        }
    }
}
