/*
 * Runs a pipeline that loads one source table for a parent subscription controller, built on the
 * bulk-apply controller with its own new stop-request state. The input component comes from the
 * target component configuration's table-load factory, which receives this controller and so can
 * read the table id, mapping context, load state and database connection values held here. Load
 * and drain counters must be read and changed through getParentController(), because every counter
 * method here throws NecessityException. Once the pipeline has stopped, cleanup lowers the
 * running-pipeline count once and drops each stopped thread's context from the table mapping
 * context.
 */
package com.galtetix.ts.engine.component.target;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineThread;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.PipelineStopRequestState;

import java.sql.SQLException;

@TsStatisticProvider 
public class TargetTableLoadBulkApplyController extends TargetSubscriptionBulkApplyController implements TargetTableLoadControllerInterface
{
    /**
     * Controller that owns this load; set once in the constructor and handed out by
     * getParentController so callers can reach the counters this class refuses to keep.
     */
    private TargetSubscriptionController parentController = null;
    /**
     * Source table id reported by getSrcReportTableId; it stays 0 only if the constructor is given
     * 0.
     */
    private int srcTableId = 0;

    /**
     * Mapping context of the loaded table; cleanup calls it once per stopped pipeline thread, so
     * it has to be non-null whenever stopped threads exist.
     */
    private TargetMappingContext tableMappingContext = null;
    /**
     * Target database connection values, stored exactly as passed and exposed only through the
     * getdb getters; the port is kept as a string, not parsed.
     */
    private String dbHostName;
    private String dbName;
    private String dbPort;
    private String dbUser;
    private String dbPassword;
    /**
     * Load progress, starting at INITIAL; it changes only through setTableLoadState, which neither
     * locks nor checks the order of states.
     */
    private TargetSubscriptionController.TableLoadState tableLoadState = TargetSubscriptionController.TableLoadState.INITIAL;

    /**
     * Creates a controller that loads a single table on behalf of the given parent controller.
     */
    public TargetTableLoadBulkApplyController(TargetPublisherProxy targetPublisherProxy, TargetSubscriptionController parentController, int srcTableId, TargetMappingContext tableMappingContext, 
            String dbHostName, String dbName, String dbPort, String dbUser, String dbPassword) {
        // A new PipelineStopRequestState is created for every instance, so a stop requested on
        // this load is tracked in an object this constructor shares with no other controller.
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
        // Adds this controller's unique id to the inherited id, e.g. a base id "sub" with
        // uniqueControllerId 7 gives "sub:7", so sibling table loads under one subscription report
        // distinct ids.
        return super.getId() + ":" + uniqueControllerId;
    }
    
    @Override
    public PipelineComponent<Object, TargetOperationIf> createInputComponent() throws CdcException, SQLException 
    {
        // The factory is given this controller, so every field set in the constructor must already
        // be in place when the input component is created.
        return this.targetComponentConfiguration.createTargetTableLoadComponent(this);
    }
    
    @Override
    protected boolean isOptimizerComponentNeeded()
    {
        boolean isOptimizerComponentNeeded = false;
        // Returns true only when numApplyThreads exceeds 1: with 1 apply thread no optimizer is
        // built, with 2 or more one is.
        if (numApplyThreads > 1){
            isOptimizerComponentNeeded = true;
        }
        return isOptimizerComponentNeeded;
    }
    
     @Override
    public void synchronizeInputComponentShutdown() throws CriticalTargetReplicationException
    {
        // Waits on the input component alone rather than the whole pipeline, passing -1L as the
        // second argument of synchronizeComponentShutdown.
        synchronizeComponentShutdown(this.inputComponent, -1L);
    }
     
    @Override
    public boolean isInputComponentStopped(){
        // A missing input component counts as stopped; otherwise the highest run status reached is
        // compared in the enum's order, so any status up to and including INITIALIZED means the
        // component never ran and counts as stopped.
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
        // unconditionally, so any caller that reaches one on this child fails at once instead of
        // keeping a separate per-table count.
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
        // May be null, since the constructor stores whatever parent it is given without checking.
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
    public TargetSubscriptionController.TableLoadState getTableLoadState() {
        return tableLoadState;
    }

    @Override
    public void setTableLoadState(TargetSubscriptionController.TableLoadState value) {
        // Plain field write with no synchronization or validation; any TableLoadState value,
        // including null, is accepted.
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
    
     @Override
     public void cleanup() {
         // The flag is set before any work, so a second call does nothing and the running-pipeline
         // count is lowered at most once per controller.
         if (!cleanupPerformed){
            cleanupPerformed = true;
            
            decNumRunningPipelines();
            // Only threads of pipeline components that have stopped are listed, so contexts of
            // threads still running stay in the mapping context.
            Long[] pipelineThreadIds = getAllPipelineStoppedThreadIds();
            // Each Long is unboxed to long for the loop, and the matching per-thread entry is
            // removed from the shared table mapping context.
            for (long threadId : pipelineThreadIds){
                tableMappingContext.removePipelineThreadSpecificContext(threadId);
            }
         }
    }
    

}
