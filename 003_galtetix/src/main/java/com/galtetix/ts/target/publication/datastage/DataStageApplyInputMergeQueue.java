package com.galtetix.ts.target.publication.datastage;

import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetAddInputQueueForDataStageApplyOperation;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetDatabaseOperation;
import com.galtetix.ts.data.operation.target.TargetOperation;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.data.operation.target.TargetTableLoadCompleteOperation;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.engine.component.target.TableSpillDrainControllerInterface;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.engine.component.target.TargetTableLoadControllerInterface;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.queue.AbstractLogicalQueue;
import com.galtetix.ts.util.queue.CdcQueue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Merges the mirror apply input queues with the table-load queues added at run time. Mirror queues
 * are rotated once per chunk, and table-load queues are polled round robin. Table load completes
 * are held until the mirror stream reaches a transaction boundary.
 */
public class DataStageApplyInputMergeQueue extends AbstractLogicalQueue<TargetOperationIf> {
   
    private int numMirrorApplyInputQueues = 0;
    private ArrayList<CdcQueue<TargetOperationIf>>  applyInputQueueMirrorList = null;
    private TargetSubscriptionController mirrorPipelineController = null;
    private TargetPublisherProxy targetPublisherProxy = null;
    /**
     * The default 2 applies when UPDATE_COMMITMENT is not set. A value of 0 makes every bookmarked
     * data or DDL operation a transaction boundary.
     */
    private int commitLevel = 2;
    /**
     * Starts true, so a STOP arriving before any mirror operation is committed at once.
     */
    private boolean atTxnBoundary = true;
    
    private ArrayList<CdcQueue<TargetOperationIf>> applyInputQueueTableLoadList = null;
   
    private HashMap<CdcQueue<TargetOperationIf> ,TargetSubscriptionController> runningTableLoadControllerMap;
    
    /**
     * Keyed by source report table id. An entry is added only when a table load stops away from a
     * transaction boundary. Entries are cleared once the force commit has been queued.
     */
    private HashMap<Integer,TargetSubscriptionController> stoppedTableLoadControllerMap;
    
    private ArrayList<TargetOperationIf> tableLoadCompleteWaitingForCommitList = null;
    
    /**
     * Drained first, in order, one operation per getEntry call.
     */
    private ArrayList<TargetOperationIf> operationsWaitingToBeSentList = null;
    
    private int currentMirrorApplyInputQueueIndex = 0;
    
    private int currentTableLoadApplyInputQueueIndex = 0;
    
    private boolean isMirrorApplyQueuesTurn = true;
    
    public DataStageApplyInputMergeQueue(String queueName, 
            ArrayList<CdcQueue<TargetOperationIf>> imageBuilderMergeQueueList,
            TargetSubscriptionController mirrorPipelineController){
        
        super(queueName);
        this.applyInputQueueMirrorList = imageBuilderMergeQueueList;
        this.numMirrorApplyInputQueues = imageBuilderMergeQueueList.size();
        this.mirrorPipelineController = mirrorPipelineController;
        targetPublisherProxy = mirrorPipelineController.getTargetPublisherProxy();
        Integer cmtLevel = targetPublisherProxy.getReplicationSession().getReplicationProperties().getIntCapability(EngineCapability.UPDATE_COMMITMENT);
        if(cmtLevel != null){
            commitLevel = cmtLevel;
        }
        applyInputQueueTableLoadList = new ArrayList<CdcQueue<TargetOperationIf>>();
        runningTableLoadControllerMap = new HashMap<CdcQueue<TargetOperationIf>,TargetSubscriptionController>();
        stoppedTableLoadControllerMap = new HashMap<Integer,TargetSubscriptionController>();
        tableLoadCompleteWaitingForCommitList = new ArrayList<TargetOperationIf>();
        operationsWaitingToBeSentList = new ArrayList<TargetOperationIf>();
    }

    @Override
    public DebugCategories getDebugCategory() {
        return DebugCategories.APPLY;
    }
    
    @Override
    public TargetOperationIf getEntry(long timeout, boolean useTimeout) {

        TargetOperationIf targetOp = null;
        CdcQueue<TargetOperationIf> currentTableLoadApplyInputQueue = null;
        // Pending force commits and held load completes go out before any queue is read, so each
        // commit precedes the completes it covers.
        if(operationsWaitingToBeSentList.size() > 0){
            targetOp = operationsWaitingToBeSentList.remove(0);
            return targetOp;
        }
        
        // The count is taken once, before the loop. Each non-empty or non-dropped poll uses one
        // try, so every table-load queue is tried at most once per call before falling back to the
        // mirror queues.
        int numTableLoadApplyInputQueues = applyInputQueueTableLoadList.size();
        int numTableLoadApplyInputQueuesTried = 0;
        while( applyInputQueueTableLoadList.size() > 0 && 
                numTableLoadApplyInputQueuesTried < numTableLoadApplyInputQueues ){
            if(isMirrorApplyQueuesTurn){
                isMirrorApplyQueuesTurn = false;
                //Non blocking to prevent lock up
                targetOp = getEntryFromCurrentMirrorApplyInputQueue(0, true);
                if(targetOp != null){
                    return targetOp;
                }
                
            }
            currentTableLoadApplyInputQueue = applyInputQueueTableLoadList.get(currentTableLoadApplyInputQueueIndex);
            targetOp = currentTableLoadApplyInputQueue.pollEntry();
            ++numTableLoadApplyInputQueuesTried;
            if(targetOp == null){
                ++currentTableLoadApplyInputQueueIndex;
                // Wrapping hands the next turn to the mirror queues. With 3 table-load queues,
                // index 3 becomes 0.
                if(currentTableLoadApplyInputQueueIndex == applyInputQueueTableLoadList.size()){
                    isMirrorApplyQueuesTurn = true;
                }
                currentTableLoadApplyInputQueueIndex = currentTableLoadApplyInputQueueIndex%applyInputQueueTableLoadList.size();
            }else{
                switch(targetOp.getApplyOperationType()){
                    case STOP:
                        targetOp = null;
                        TargetSubscriptionController childPipelineController = runningTableLoadControllerMap.remove(currentTableLoadApplyInputQueue);
                        // A STOP ends that table-load pipeline with completion code 0, and its
                        // queue leaves the rotation.
                        childPipelineController.setPipelineCompletionCode(0);
    
                        // If we are at a transaction boundary, force a commit.
                        if (atTxnBoundary) {
                            // At a boundary the STOP is replaced by an immediate force commit.
                            // Otherwise the controller is parked until the mirror stream reaches a
                            // boundary.
                            targetOp = TargetOperationFactory.createForceCommitOperation();
                        }
                        else{
                            int srcReportTableId = 0;
                            if(childPipelineController instanceof TableSpillDrainControllerInterface){
                                srcReportTableId = ((TableSpillDrainControllerInterface)childPipelineController).getSrcReportTableId();
                            }else{
                                srcReportTableId = ((TargetTableLoadControllerInterface)childPipelineController).getSrcReportTableId();
                            }
                            stoppedTableLoadControllerMap.put(srcReportTableId, childPipelineController);
                        }
    
                        // After the removal, the same index already points at the next queue, so
                        // it is only wrapped and never advanced.
                        applyInputQueueTableLoadList.remove(currentTableLoadApplyInputQueueIndex);
                        
                        if(applyInputQueueTableLoadList.size() != 0) {
                            if (currentTableLoadApplyInputQueueIndex == applyInputQueueTableLoadList
                                    .size()) {
                                isMirrorApplyQueuesTurn = true;
                            }
                            currentTableLoadApplyInputQueueIndex = currentTableLoadApplyInputQueueIndex
                                    % applyInputQueueTableLoadList.size();
                        }else{
                            isMirrorApplyQueuesTurn = true;
                        }
                        
                        break;
                    case COMMIT: //Drop commits from the table load queue that aren't corresponding to STOP ops
                        // The dropped operation does not count as a try, so the same queue is
                        // polled again.
                        --numTableLoadApplyInputQueuesTried;
                        targetOp = null;
                        break;
                    case REFRESH_END: //Drop refresh ends too
                        --numTableLoadApplyInputQueuesTried;
                        targetOp = null;
                        break;
                    default:
                        // A data operation moves the rotation on, so the next call starts with the
                        // next table-load queue.
                        ++currentTableLoadApplyInputQueueIndex;
                        if(currentTableLoadApplyInputQueueIndex == applyInputQueueTableLoadList.size()){
                            isMirrorApplyQueuesTurn = true;
                        }
                        currentTableLoadApplyInputQueueIndex = currentTableLoadApplyInputQueueIndex%applyInputQueueTableLoadList.size();
                        break;          
                }
            }
            if(targetOp != null){
                return targetOp;
            }
        }
        
        
        // Reached only when no table-load queue gave an operation. This is the only read that may
        // block or wait for the timeout.
        targetOp = getEntryFromCurrentMirrorApplyInputQueue(timeout, useTimeout);
        return targetOp;
    }
    
    private TargetOperationIf getEntryFromCurrentMirrorApplyInputQueue(long timeout, boolean useTimeout){
        CdcQueue<TargetOperationIf> currentMirrorApplyInputQueue = applyInputQueueMirrorList.get(currentMirrorApplyInputQueueIndex);
        TargetOperationIf targetOp = null;
        boolean returnThisOp = true;
        if(useTimeout){
            targetOp = currentMirrorApplyInputQueue.getEntry(timeout);
        }else{
            targetOp = currentMirrorApplyInputQueue.getEntry();
        }
        if (targetOp != null) {
            // check whether we should return this op
            returnThisOp = processOperationFromMirrorApplyInputQueue(targetOp);
            // if no, then fetch the next operation instead
            if (!returnThisOp) {
                // Each swallowed operation triggers one more read and adds one stack frame.
                targetOp = getEntryFromCurrentMirrorApplyInputQueue(timeout, useTimeout);
            }
        }
        
        return targetOp;
    }
    
    // Determines whether to pass on the given operation read from a mirror apply input queue,
    // and tracks whether we are at a transaction boundary.
    private boolean processOperationFromMirrorApplyInputQueue(TargetOperationIf targetOp) {
        
        // If this is the last operation in the chunk, then change to the next queue
        if (targetOp.isLastOperationInChunk()) {
            // Switch to using the next message queue.
            currentMirrorApplyInputQueueIndex = ++currentMirrorApplyInputQueueIndex % numMirrorApplyInputQueues;   
        }
        
        boolean returnThisOp = true;

        TargetDatabaseOperation databaseOp = null;
        // Every operation read from a mirror queue must be a TargetOperation, or this cast throws.
        OperationType opType = ((TargetOperation)targetOp).getFormalOpType();
        
        switch (opType) {
            case COMMIT:
                // We treat commit as an operation which returns us to a transaction boundary.
                atTxnBoundary = true;
                break;
            case INSERT:
            case UPDATE:
            case DELETE:
            case CLEAR:
            case CLEAR_AUDIT:
                
                TargetDataManipulationOperation dmlOp = (TargetDataManipulationOperation)targetOp;
                //If commit level = 0 or the ccid is zero, transaction boundary,
                //unless the bookmark is null
                if ( ((commitLevel == 0 ) || dmlOp.isCcidZero()) && !dmlOp.isBookmarkNull() ) { 
                    atTxnBoundary = true;
                }
                else {
                    // We are no longer at a transaction boundary
                    atTxnBoundary = false;
                }
                break;
            case SUBCOMMIT:
                databaseOp = (TargetDatabaseOperation)targetOp;
                if (commitLevel == 0 ) { 
                    // If the replication properties specify always a transaction boundary,
                    // then the subcommit put us at the transaction boundary.
                    atTxnBoundary = true;    
                }
                else {
                    // We are no longer at a transaction boundary
                    atTxnBoundary = false;
                }
                break;
            case DDL_TEXT:
                databaseOp = (TargetDatabaseOperation)targetOp;
                
                // If the type of database supports a DDL operation causing a commit, then a 
                // DDL operation always puts us at the transaction boundary.
                if (TsEnvironment.getEnvironment().getCachedDatabaseMetadata().dataDefinitionCausesTransactionCommit()) {
                    atTxnBoundary = true;
                }
                // If the commit level specifies always a transaction boundary, then a DDL
                // operation with a bookmark will put us at the transaction boundary.
                else if (commitLevel == 0 && !databaseOp.isBookmarkNull()) { 
                    atTxnBoundary = true;
                }
                else {
                    // Otherwise, at this point the DDL itself does not get us any closer to the
                    // next transaction boundary.
                    atTxnBoundary = false;
                }
                break;
            case AUDIT:
                atTxnBoundary = true;
                break;
                
            case FORCE_COMMIT:
                // A FORCE_COMMIT reached mid-transaction is only asserted and logged. The
                // operation is still passed on.
                if (!atTxnBoundary){
                    String errorString = " uncommitted operations from the main mirror pipeline existed when we tried to force a commit. Forcing a commit is only allowed at a transaction boundary. ";
                    assert false : errorString;
                    Assumption.logTargetAssumption(false, 
                            new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{errorString}),
                            targetPublisherProxy
                            .getSubscriptionName());
                }
                break;
            case ADD_INPUT_QUEUE_FOR_DATASTAGE_APPLY:
                TargetAddInputQueueForDataStageApplyOperation addInputQueueOp = (TargetAddInputQueueForDataStageApplyOperation)targetOp;

                TargetSubscriptionController childPipelineController = addInputQueueOp.getChildPipelineController();
                CdcQueue<TargetOperationIf> imageBuilderOutputQueue = addInputQueueOp.getChildPipelineTailComponentOutputQueue();
                applyInputQueueTableLoadList.add(imageBuilderOutputQueue);
                runningTableLoadControllerMap.put(imageBuilderOutputQueue, childPipelineController);
                // Never passed downstream. Its queue joins the table-load rotation on the next
                // getEntry.
                returnThisOp = false;
                break;
            case TABLE_LOAD_COMPLETE:           
                TargetTableLoadCompleteOperation loadCompleteOp = (TargetTableLoadCompleteOperation)targetOp;
                int srcReportTableId = loadCompleteOp.getSourceTableId();
                
                // Get the stopped controller this table load complete is meant for
                TargetSubscriptionController child = stoppedTableLoadControllerMap.get(srcReportTableId);
                // Only completes for tables whose STOP came mid-transaction are held. All others
                // pass straight through.
                if(child != null){
                    // This table load is associated with the controller in the stoppedTableLoadControllerMap. 
                    // So, hold this table load complete in tableLoadCompleteWaitingForCommitList until
                    // the next commit boundary.
                    returnThisOp = false;
                    tableLoadCompleteWaitingForCommitList.add(targetOp);
                }
                break;
            default:
                // Do nothing
        }
        
        // If we are at a commit boundary and there are stopped table loads waiting
        // for the operations in this transaction to be committed, then we send a commit
        // and follow it up with the held operations.
        if (atTxnBoundary && stoppedTableLoadControllerMap.size() > 0) {
            // Send a forced commit first.
            TargetOperationIf forceCommitOp = TargetOperationFactory.createForceCommitOperation();
            // The force commit goes first, then the held completes. Both collections are cleared,
            // so one boundary triggers exactly one commit. This check runs after every mirror
            // operation, including one that was just held.
            operationsWaitingToBeSentList.add(forceCommitOp);
            // Then send the held table load complete operations.
            operationsWaitingToBeSentList.addAll(tableLoadCompleteWaitingForCommitList);
            tableLoadCompleteWaitingForCommitList.clear();
            stoppedTableLoadControllerMap.clear();
        }

        return returnThisOp;
    }

    @Override
    public long getEntryCount() {
        // Reflects only the current mirror queue. Table-load queues and operations waiting to be
        // sent are not counted.
        return applyInputQueueMirrorList.get(currentMirrorApplyInputQueueIndex).getEntryCount();
    }
    
    @Override
    public long getMaxEntryCount() {
        return applyInputQueueMirrorList.get(currentMirrorApplyInputQueueIndex).getMaxEntryCount();
    }


}
