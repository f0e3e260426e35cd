package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.exception.OptimisticApplyIllegalOpException;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

import java.util.HashMap;

/**
 * Gives each target table its own collection and hands tables to apply threads round robin. All
 * operations of one table stay on one thread, in arrival order.
 */
public class ApplyOptimizerParallelizeByTable implements ApplyOptimizer<TargetOperationIf>

{
    // A hashmap is maintained for translating table names to slots in the operations
    // collection.
    private AbstractTargetUnitOfWork<TargetOperationIf> uow;
    /**
     * The chunk last handed to a new table. It is -1 after reset, so the first table goes to chunk
     * 0.
     */
    private int curChunk;
    private HashMap<DbTableName, TableSlot> tableMap;

    private int maxApplyThreads;

    @Override
    public void setMaxApplyThreads(int maxApplyThreads)
    {
        // Used at once by the round robin, but chunks are created only by the next reset.
        this.maxApplyThreads = maxApplyThreads;
    }

    @Override
    public void addOperation(TargetOperationIf targetOp, boolean currentStreamIsEndOfTransaction)
            throws OptimisticApplyIllegalOpException, AgentException
    {
        switch (targetOp.getApplyOperationType())
        {
        case SUBCOMMIT:
            uow.addOperationToOriginalOrder(targetOp);
            uow.saveBookmarkOp(targetOp);
            uow.clearCommitPoint();
            break;
        case COMMIT:
            uow.addOperationToOriginalOrder(targetOp);
            uow.saveBookmarkOp(targetOp);
            uow.setCommitPoint(targetOp);
            break;
        case INSERT:
        case DELETE:
        case UPDATE:
            // A table keeps its slot (chunk and index) until reset, even across new units of work.
            TableSlot curSlot = tableMap.get(targetOp.getTargetMappingContext().getTargetTableFullName());
            if (curSlot == null)
            {
                // With maxApplyThreads = 3, new tables get chunks 0, 1, 2, 0, 1, ...
                curChunk++;
                // Round robin distribution of chunks among the applies
                if (curChunk >= maxApplyThreads)
                {
                    curChunk = 0;
                }
                int newArray = uow.addOperationsCollection(curChunk);
                curSlot = new TableSlot(curChunk, newArray);
                tableMap.put(targetOp.getTargetMappingContext().getTargetTableFullName(), curSlot);
                uow.addTableNameToUow(targetOp.getTargetMappingContext().getTargetTableFullName());
            }
            // Add the table to the unit of work on the first op for the table
            if (uow.containerIsEmpty(curSlot.getChunk(), curSlot.getChunkIndex()))
            {
                uow.addTableNameToUow(targetOp.getTargetMappingContext().getTargetTableFullName());
            }
            // Put the operation in a collection bucket based on the table name.
            // Put the operation in the collection of operations in the original arrival order
            uow.addOperationToOriginalOrder(targetOp);
            uow.addOperation(targetOp, curSlot.getChunk(), curSlot.getChunkIndex());
            // At a transaction boundary, a commit built from this row operation becomes the commit
            // point.
            if (currentStreamIsEndOfTransaction)
            {
                TargetOperationIf newCommitOp = TargetOperationFactory
                        .createTargetCommitOperation((TargetDmlOpIf) targetOp, false);
                uow.saveBookmarkOp(newCommitOp);
                uow.setCommitPoint(newCommitOp);
            }
            break;
        default:
            // This operation is not supported by this fast apply strategy.
            // (ie DDL, Lobs, and other operation types)
            // All previously saved operations, the current operation, and all future
            // operations will be applied serially in the original order until the next transaction commit
            // is seen.
            
            Trace.traceAlways(
                    "An operation of type " + targetOp.getApplyOperationType().toString() + " was seen while " 
                            + "utilizing the ParallelizeByTable fast apply strategy. "
                            + "This operation type is not supported by this fast apply strategy. "
                            + "All previously saved operations, the current operation, and all future "
                            + "operations will be applied serially in the original order until the next transaction commit "
                            + "is seen.");
            // Nothing was added for this operation before the throw, so the caller can apply it
            // serially.
            throw new OptimisticApplyIllegalOpException();

        }
    }

    @Override
    public void reset(AbstractTargetUnitOfWork<TargetOperationIf> uow)
    {
        // setMaxApplyThreads must come before reset, because reset creates one chunk per thread. A
        // later change to the count adds no threads.
        tableMap = new HashMap<DbTableName, TableSlot>();
        this.uow = uow;
        for (int i = 0; i < maxApplyThreads; i++)
        {
            uow.addApplyThread();
        }
        curChunk = -1;
    }

    @Override
    public void asssignNewUow(AbstractTargetUnitOfWork<TargetOperationIf> currentUow)
    {
        // Only the unit of work is swapped. Slots and the round-robin position are kept.
        uow = currentUow;
    }

    @Override
    public String algorithmName()
    {
        return "Parallize By Table";
    }
}
