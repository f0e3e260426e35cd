/*
 * Turns each kind of target-side request into a new operation object, one method per operation
 * type. Every method except createTargetDataManipulationOperation passes its arguments unchanged
 * to a single constructor. Each call returns a fresh instance; nothing is cached or shared between
 * calls. Bookmark bytes and the bookmark journal name are threaded through the data, DDL, clear,
 * audit, bulk, commit, subcommit and report-position operations. The class is package-private, so
 * only code in this package can create operations through it.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetReplicationHandler;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DdlStatement;
import com.galtetix.ts.util.queue.CdcQueue;

import java.util.concurrent.CountDownLatch;

/**
 * Factory for creating generic target operations.
 */
class GenericTargetOperationFactory
{
    
    /**
     * Chooses the concrete class by switching on the OperationType enum. Four values are handled,
     * and a null type throws NullPointerException from the switch itself before any case is tried.
     */
    public TargetDataManipulationOperation createTargetDataManipulationOperation(OperationType operationType, TargetMappingContext mappingContext, byte[] bookmarkBytes, String bookmarkJournalName ) {
        TargetDataManipulationOperation dmlOp;
        switch(operationType) {
            case INSERT:
                dmlOp = new TargetInsertOperation(mappingContext, bookmarkBytes, bookmarkJournalName);
                break;
            case REFRESH_RECORD:
                // Refresh rows reuse the insert operation, and the refresh flag set next is the
                // only difference from the INSERT case above.
                dmlOp = new TargetInsertOperation(mappingContext, bookmarkBytes, bookmarkJournalName);
                ((TargetInsertOperation)dmlOp).setIsForRefresh();
                break;
            case UPDATE:
                dmlOp = new TargetUpdateOperation(mappingContext, bookmarkBytes, bookmarkJournalName);
                break;
            case DELETE:
                dmlOp = new TargetDeleteOperation(mappingContext, bookmarkBytes, bookmarkJournalName);
                break;
            default:
                // Any other OperationType, e.g. one that is not row data, is rejected here, so
                // callers may pass only INSERT, REFRESH_RECORD, UPDATE or DELETE.
                throw new NecessityException("Unsupported operation type " + operationType);
        }
        return dmlOp;
    }

    /**
     * DDL operations take the statement itself rather than a mapping context.
     */
    public TargetReplicatedDDLTextOperation createTargetDdlTextOperation(DdlStatement ddl, byte[] bookmarkBytes, String bookmarkJournalName) {
        return new TargetReplicatedDDLTextOperation(ddl, bookmarkBytes, bookmarkJournalName);
    }
    
    /**
     * Clear and clear-audit operations take a table id string alongside the mapping context.
     */
    public TargetTableClearOperation createTargetClearOperation(TargetMappingContext mappingContext, String tableId, byte[] bookmarkBytes, String bookmarkJournalName) {
        return new TargetTableClearOperation(mappingContext, tableId, bookmarkBytes, bookmarkJournalName);
    }
    
    public TargetTableClearAuditOperation createTargetClearAuditOperation(TargetMappingContext mappingContext, String tableId, byte[] bookmarkBytes, String bookmarkJournalName) {
        return new TargetTableClearAuditOperation(mappingContext, tableId, bookmarkBytes, bookmarkJournalName);
    }
    
    public TargetTableAuditOperation createTargetTableAuditOperation(TargetMappingContext mappingContext, byte[] bookmarkBytes, String bookmarkJournalName) {
        return new TargetTableAuditOperation(mappingContext, bookmarkBytes, bookmarkJournalName);
    }
    
    public TargetStartRefreshOperation createTargetStartRefreshOperation(TargetMappingContext mappingContextForOpCount, TargetReplicationHandler.RefreshType refreshType, String userId, int lockGroupId ) {
        return new TargetStartRefreshOperation( mappingContextForOpCount, refreshType, userId, lockGroupId );
    }

    public TargetEndTableRefreshOperation createTargetEndTableRefreshOperation(TargetMappingContext mappingContextForOpCount, String refreshId) {
        return new TargetEndTableRefreshOperation( mappingContextForOpCount, refreshId );
    }
    
    public TargetGroupRefreshOperation createTargetGroupRefreshOperation(int sourceTableCount) {
        return new TargetGroupRefreshOperation(sourceTableCount);
    }
    
    /**
     * The caller keeps the same CountDownLatch it passes in; this factory neither creates the
     * latch nor counts it down.
     */
    public TargetCheckpointOperation createTargetOptimizerCheckpointOperation(CountDownLatch completionLatch, boolean doCommit) {
        return new TargetCheckpointOperation(completionLatch, doCommit);
    }
    
    /**
     * The unit of work id and notification go to the operation as given; the pessimistic variant
     * below takes neither.
     */
    public TargetOptimisticApplyOperation createTargetOptimizerOptimisticApplyOperation(long unitOfWorkId, OptimizerNotification optimizerNotification) {
        return new TargetOptimisticApplyOperation(unitOfWorkId, optimizerNotification);
    }
    
    public TargetPessimisticApplyOperation createTargetOptimizerPessimisticApplyOperation() {
        return new TargetPessimisticApplyOperation();
    }

    public TargetRollbackOperation createTargetRollbackOperation() {
        return new TargetRollbackOperation();
    }
    
    public TargetForceCommitOperation createTargetForceCommitOperation() {
        return new TargetForceCommitOperation();
    }
    
    /**
     * Table-load and state-change operations identify the table by an int source table id, not a
     * mapping context.
     */
    public TargetTableLoadTargetReadyOperation createTargetTableLoadTargetReadyOperation(int sourceTableId) {
        return new TargetTableLoadTargetReadyOperation(sourceTableId);
    }
    
    public TargetTableLoadCompleteOperation createTargetTableLoadCompleteOperation(int sourceTableId) {
        return new TargetTableLoadCompleteOperation(sourceTableId);
    }
    
    public TargetConfirmChangeTableStateOperation createTargetConfirmChangeTableStateOperation(int sourceTableId, DbTableName tableName) {
        return new TargetConfirmChangeTableStateOperation(sourceTableId, tableName);
    }
    
    public TargetBulkApplyOpsOperation createTargetBulkApplyOpsOperation(TargetMappingContext mappingContext, byte[] bookmarkBytes, String bookmarkJournalName) {
        return new TargetBulkApplyOpsOperation(mappingContext,bookmarkBytes, bookmarkJournalName);
    }
    
    /**
     * Binds a child pipeline's controller to the output queue of the tail component, whose
     * elements are TargetOperationIf.
     */
    public TargetAddInputQueueForDataStageApplyOperation createAddInputQueueForDataStageApplyOperation(
            TargetSubscriptionController childPipelineController,
            CdcQueue<TargetOperationIf> tailComponentOutputQueue)
    {
        return new TargetAddInputQueueForDataStageApplyOperation(childPipelineController, tailComponentOutputQueue);
    }
    
    public TargetCommitOperation createTargetCommitOperation(boolean prepareToCommit, byte[] bookmarkBytes, String bookmarkJournalName, 
                                                             TimestampDataWrapper endTimestamp, byte[] commitLsn) {
        // The prepareToCommit flag, end timestamp and commit LSN are passed through unchecked, and
        // a null value is not rejected here.
        return new TargetCommitOperation(prepareToCommit, bookmarkBytes, bookmarkJournalName, endTimestamp, commitLsn);
    }
    
    public TargetSubCommitOperation createTargetSubcommitOperation(byte[] bookmarkBytes, String bookmarkJournalName) {
    	// Unlike a commit, a subcommit carries only the bookmark, with no prepare flag, timestamp
    	// or LSN.
    	return new TargetSubCommitOperation(bookmarkBytes,bookmarkJournalName);
    }
    
    public TargetReportPositionOperation createReportPositionOperation(boolean prepareToCommit, byte[] bookmarkBytes, String bookmarkJournalName, 
                                                             TimestampDataWrapper endTimestamp, byte[] commitLsn, TimestampDataWrapper dataTimestamp) {
        // Takes the same arguments as createTargetCommitOperation plus a separate data timestamp.
        return new TargetReportPositionOperation(prepareToCommit, bookmarkBytes, bookmarkJournalName, endTimestamp, commitLsn, dataTimestamp);
    }
    
     public TargetTxHintOperation createTxHintOperation(char operationType, long transactionId, long largeUowCount) {
        // The operation type here is a raw char and is not checked against the OperationType enum
        // used by createTargetDataManipulationOperation.
        return new TargetTxHintOperation(operationType, transactionId, largeUowCount);
    }
    
    public TargetTerminateOperation createTerminateOperation() {
        // Control operations such as terminate, stop and log-position status take no arguments.
        return new TargetTerminateOperation();
    }
    
    public TargetStopOperation createStopOperation() {
        return new TargetStopOperation();
    }
    
    public TargetLogPositionStatusOperation createLogPositionStatusOperation() {
        return new TargetLogPositionStatusOperation();
    }
}
