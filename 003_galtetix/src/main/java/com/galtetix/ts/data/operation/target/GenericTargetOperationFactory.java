package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetReplicationHandler;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;
import com.galtetix.ts.util.DdlStatement;
import com.galtetix.ts.util.queue.CdcQueue;

import java.util.concurrent.CountDownLatch;

/**
 * Factory class to create various target operations.
 */
class GenericTargetOperationFactory {

    /**
     * Creates target data manipulation operation {@link TargetDataManipulationOperation} of given
     * {@link OperationType}.
     * 
     * @param operationType {@link OperationType} of new data manipulation operation.
     * @param mappingContext {@link TargetMappingContext} of target table to which operation to be
     * applied.
     * @param bookmarkBuffer bookmark in binary format.
     * @param sequenceFile journal name of the bookmark
     * @return {@link TargetDataManipulationOperation}
     * 
     * @throws NecessityException if operation type is not data manipulation type
     */
    public TargetDataManipulationOperation createTargetDataManipulationOperation(OperationType operationType,
            TargetMappingContext mappingContext, byte[] bookmarkBuffer, String sequenceFile) {
        // Every branch either assigns dmlOp or throws, so this method never returns null.
        TargetDataManipulationOperation dmlOp = null;
        switch (operationType) {
            case INSERT:
                dmlOp = new TargetInsertOperation(mappingContext, bookmarkBuffer, sequenceFile);
                break;
            case REFRESH_RECORD:
                // REFRESH_RECORD builds the same insert operation as INSERT. Only the refresh flag
                // set next tells them apart, and the cast holds because dmlOp was just created as
                // a TargetInsertOperation.
                dmlOp = new TargetInsertOperation(mappingContext, bookmarkBuffer, sequenceFile);
                ((TargetInsertOperation) dmlOp).setIsForRefresh();
                break;
            case UPDATE:
                dmlOp = new TargetUpdateOperation(mappingContext, bookmarkBuffer, sequenceFile);
                break;
            case DELETE:
                dmlOp = new TargetDeleteOperation(mappingContext, bookmarkBuffer, sequenceFile);
                break;
            // Any other OperationType is rejected here rather than mapped to null, including the
            // non-DML ones, so a new DML type needs its own case. A null operationType throws
            // NullPointerException at the switch and never reaches this branch.
            default:
                throw new NecessityException("Unsupported operation type " + operationType);
        }
        return dmlOp;
    }
    
    /**
     * Creates target DDL text replication operation {@link TargetReplicatedDDLTextOperation} for given
     * DDL statement
     * 
     * @param ddlStatement DDL statement
     * @param bookmarkBuffer bookmark in binary format.
     * 
     * @return {@link TargetReplicatedDDLTextOperation}
     */
    public TargetReplicatedDDLTextOperation createTargetDdlTextOperation(DdlStatement ddlStatement, byte[] bookmarkBuffer, String sequenceFile) {
	      // The DDL operation receives the bookmark and its journal name together, in the same way
	      // as the DML operations.
	      return new TargetReplicatedDDLTextOperation(ddlStatement, bookmarkBuffer, sequenceFile);
    }
    
    /**
     * Creates target table clear replication operation {@link TargetTableClearOperation} for given
     * target table
     *
     * @param tableMappingContext table mapping context of target table
     * @param member member name
     * @param bookmarkBuffer bookmark in binary format.
     * 
     * @return {@link TargetTableClearOperation}
     */
    public TargetTableClearOperation createTargetClearOperation(TargetMappingContext tableMappingContext,
    		String member, byte[] bookmarkBuffer, String sequenceFile) {
    	// Clear and clear-audit take identical arguments. Only the class built differs, so the
    	// caller's choice of method decides the behaviour.
    	return new TargetTableClearOperation(tableMappingContext, member, bookmarkBuffer, sequenceFile);
    }
    
    /**
     * Creates target table clear audit operation {@link TargetTableClearAuditOperation} for given
     * target table
     * 
     * @param tableMappingContext table mapping context of target table
     * @param member member name
     * @param bookmarkBuffer bookmark in binary format.
     * 
     * @return {@link TargetTableClearAuditOperation}
     */
    public TargetTableClearAuditOperation createTargetClearAuditOperation(TargetMappingContext tableMappingContext,
    		String member, byte[] bookmarkBuffer, String sequenceFile) {
    	return new TargetTableClearAuditOperation(tableMappingContext, member, bookmarkBuffer, sequenceFile);
    }

    /**
     * Creates target table audit transition operation {@link TargetTableAuditOperation} for given
     * target table
     * 
     * @param tableMappingContext table mapping context of target table
     * @param bookmarkBuffer bookmark in binary format.
     * 
     * @return {@link TargetTableAuditOperation}
     */
    public TargetTableAuditOperation createTargetTableAuditOperation(TargetMappingContext tableMappingContext,
    		byte[] bookmarkBuffer, String sequenceFile) {
    	// Unlike the clear operations, the audit transition operation takes no member name.
    	return new TargetTableAuditOperation(tableMappingContext,
                bookmarkBuffer, sequenceFile);
    }


    /**
     * Creates target start refresh operation {@link TargetStartRefreshOperation} for given target
     * table mapping context.
     * 
     * @param tableMappingContext table mapping context of target table
     * @param refreshType type of refresh operation
     * @param member member name
     * @param tableId table identifier
     * @return {@link TargetStartRefreshOperation}
     */
    public TargetStartRefreshOperation createTargetStartRefreshOperation(TargetMappingContext tableMappingContext,
            TargetReplicationHandler.RefreshType refreshType,String member,int tableId) {
    	// Refresh start carries no bookmark. The refresh type, member and table id are passed
    	// through unchecked.
    	return new TargetStartRefreshOperation(tableMappingContext,
                refreshType,member, tableId);
    }

    /**
     * Creates target end table refresh operation {@link TargetEndTableRefreshOperation} for given
     * target table mapping context.
     * 
     * @param tableMappingContext table mapping context of target table associated with refresh
     * operation
     * @param member member name
     * @return {@link TargetEndTableRefreshOperation}
     */
    public TargetEndTableRefreshOperation createTargetEndTableRefreshOperation(TargetMappingContext tableMappingContext,
            String member) {
        // Table refresh end carries no bookmark either, only the mapping context and member.
        return new TargetEndTableRefreshOperation(tableMappingContext, member);
    }

    /**
     * Creates table group refresh operation {@link TargetGroupRefreshOperation}.
     * 
     * @param operationCount number of operations
     * @return {@link TargetGroupRefreshOperation}
     */
    public TargetGroupRefreshOperation createTargetGroupRefreshOperation(int operationCount) {
		// operationCount is passed through as given. Zero or negative counts are not rejected
		// here.
		return new TargetGroupRefreshOperation(operationCount);
    }

    /**
     * Creates target optimizer checkpoint operation {@link TargetCheckpointOperation}.
     * 
     * @param checkpointLatch Latch
     * @param prepareToCommit whether to prepare to commit
     * @return {@link TargetCheckpointOperation}
     */
    public TargetCheckpointOperation createTargetOptimizerCheckpointOperation(CountDownLatch checkpointLatch,
            boolean prepareToCommit) {
        // The caller's latch is handed over as is. This factory never counts it down, so whoever
        // waits on it depends on the operation's consumer to release it.
        return new TargetCheckpointOperation(checkpointLatch, prepareToCommit);
    }

    /**
     * Creates target optimistic apply operation {@link TargetOptimisticApplyOperation} for given
     * unit of work.
     * 
     * @param uowId Id of unit of work
     * @param optimizerNotification {@link OptimizerNotification}
     * @return {@link TargetOptimisticApplyOperation}
     */
    public TargetOptimisticApplyOperation createTargetOptimizerOptimisticApplyOperation(long uowId,
            OptimizerNotification optimizerNotification) {
        return new TargetOptimisticApplyOperation(uowId, optimizerNotification);
    }

    /**
     * Creates target pessimistic apply operation {@link TargetPessimisticApplyOperation}.
     * 
     * @return {@link TargetPessimisticApplyOperation}
     */
    public TargetPessimisticApplyOperation createTargetOptimizerPessimisticApplyOperation() {
        // Operations without arguments are created anew on every call. This factory keeps no
        // fields and shares or caches no instance.
        return new TargetPessimisticApplyOperation();
    }

    /**
     * Creates target rollback operation {@link TargetRollbackOperation}.
     * 
     * @return {@link TargetRollbackOperation}
     */
    public TargetRollbackOperation createTargetRollbackOperation() {
        return new TargetRollbackOperation();
    }

    /**
     * Creates target force commit operation {@link TargetForceCommitOperation}.
     * 
     * @return {@link TargetForceCommitOperation}
     */
    public TargetForceCommitOperation createTargetForceCommitOperation() {
        return new TargetForceCommitOperation();
    }

    /**
     * Creates table load to target ready operation to tell target is ready for loading.
     * 
     * @param sourceTableId Id of source table
     * 
     * @return {@link TargetTableLoadTargetReadyOperation}
     */
    public TargetTableLoadTargetReadyOperation createTargetTableLoadTargetReadyOperation(int sourceTableId) {
        // The table load operations are keyed by source table id, not by a mapping context.
        return new TargetTableLoadTargetReadyOperation(sourceTableId);
    }

    /**
     * Creates target table load complete operation to tell table load loop is complete.
     * 
     * @param sourceTableId Id of source table
     * 
     * @return {@link TargetTableLoadCompleteOperation}
     */
    public TargetTableLoadCompleteOperation createTargetTableLoadCompleteOperation(int sourceTableId) {
        return new TargetTableLoadCompleteOperation(sourceTableId);
    }

    /**
     * Creates target table load confirm request operation.
     * 
     * @param sourceTableId Id of source table
     * 
     * @return {@link TargetConfirmChangeTableStateOperation}
     */
    public TargetConfirmChangeTableStateOperation createTargetConfirmChangeTableStateOperation(int sourceTableId) {
        return new TargetConfirmChangeTableStateOperation(sourceTableId);
    }

    /**
     * Creates bulk apply operation {@link TargetBulkApplyOpsOperation}
     * 
     * @param mappingContext {@link TargetMappingContext} of target table implied by operation.
     * @param bookmarkBuffer bookmark in binary format.
     * @param sequenceFile journal name of the bookmark
     */
    public TargetBulkApplyOpsOperation createTargetBulkApplyOpsOperation(TargetMappingContext mappingContext,
            byte[] bookmarkBuffer, String sequenceFile) {        
    	// Bulk apply carries a bookmark and journal name, like a single DML operation.
    	return new TargetBulkApplyOpsOperation(mappingContext, bookmarkBuffer, sequenceFile);
    }
    
    /**
     * Creates {@link TargetAddInputQueueForDataStageApplyOperation}
     * Puts subscribed pipeline's output queue as data stage's input queue
     * 
     * @param childPipelineController {@link TargetSubscriptionController} of child pipeline
     * @param tailComponentOutputQueue Tail component's output queue of child pipeline
     * 
     * @return {@link TargetAddInputQueueForDataStageApplyOperation}
     */
    public TargetAddInputQueueForDataStageApplyOperation createAddInputQueueForDataStageApplyOperation(
            TargetSubscriptionController childPipelineController,
            CdcQueue<TargetOperationIf> tailComponentOutputQueue) {
        // The given queue object is passed on directly. No copy is made here, so the operation and
        // the caller refer to the same queue.
        return new TargetAddInputQueueForDataStageApplyOperation(childPipelineController, tailComponentOutputQueue);
    }
    
    /**
     * Creates commit operation {@link TargetCommitOperation}.
     * 
     * @param forceCommit flag to force commit operation
     * @param bookmarkBuffer bookmark in binary format.
     * @param sequenceFile journal name of the bookmark
     * @param latencyTimestamp Timestamp of commit operation
     * 
     * @return {@link TargetCommitOperation}
     */
    public TargetCommitOperation createTargetCommitOperation(boolean forceCommit, byte[] bookmarkBuffer, String sequenceFile,
            TimestampDataWrapper latencyTimestamp,byte[] bLogPosition) {
        // The commit receives the binary log position alongside the bookmark. Neither array is
        // checked or copied here.
        return new TargetCommitOperation(forceCommit, bookmarkBuffer, sequenceFile, latencyTimestamp,bLogPosition);
    }


        /**
     * Creates subcommit operation {@link TargetSubCommitOperation}.
     *
     * @param bookmarkBuffer bookmark in binary format.
     * @param sequenceFile journal name of the bookmark
     *
     * @return {@link TargetSubCommitOperation}
     */
    public TargetSubCommitOperation createTargetSubcommitOperation(byte[] bookmarkBuffer, String sequenceFile) {
        // A subcommit carries a bookmark only, with no latency timestamp or log position, unlike a
        // full commit.
        return new TargetSubCommitOperation(bookmarkBuffer, sequenceFile);
    }
    
    /**
     * Creates report position operation {@link TargetReportPositionOperation}.
     * 
     * @param forceCommit flag to force commit operation
     * @param bookmarkBuffer bookmark in binary format.
     * @param sequenceFile journal name of the bookmark
     * @param latencyTimestamp Timestamp of commit operation
     * @param bLogPosition byte array storing current position
     * @param logPositionTimestamp timestamp of the log position
     * 
     * @return {@link TargetReportPositionOperation}
     */
    public TargetReportPositionOperation createReportPositionOperation(boolean forceCommit, byte[] bookmarkBuffer, String sequenceFile,
            TimestampDataWrapper latencyTimestamp,byte[] bLogPosition, TimestampDataWrapper logPositionTimestamp) {
        // Report position takes the commit's arguments plus the timestamp of the log position.
        return new TargetReportPositionOperation(forceCommit, bookmarkBuffer, sequenceFile, latencyTimestamp,bLogPosition,logPositionTimestamp);
    }
    

    /**
     * Creates transaction hint operation {@link TargetTxHintOperation}.
     * 
     * @param operationType char value indicating the type of hint
     * @param tableId table id
     * @param transactionSize size of the transaction
     * @return {@link TargetTxHintOperation}
     */
    public TargetTxHintOperation createTxHintOperation(char operationType, long tableId, long transactionSize) {    
        // Here the hint type is a raw char, not an OperationType, and it is passed through without
        // validation.
        return new TargetTxHintOperation(operationType, tableId, transactionSize);
    }
    
    /**
     * Creates target component terminate operation {@link TargetTerminateOperation}
     * 
     * @return {@link TargetTerminateOperation}
     */
    public TargetTerminateOperation createTerminateOperation() {
        return new TargetTerminateOperation();
    }
    
    /**
     * Creates target stop operation {@link TargetStopOperation}
     * 
     * @return {@link TargetStopOperation}
     */
    public TargetStopOperation createStopOperation() {
        return new TargetStopOperation();
    }
    
    /**
     * Creates target log position status operation {@link TargetLogPositionStatusOperation}
     * 
     * @return {@link TargetLogPositionStatusOperation}
     */
    public TargetLogPositionStatusOperation createLogPositionStatusOperation() {
    	return new TargetLogPositionStatusOperation();
    }
}
