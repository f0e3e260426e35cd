package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.exception.OptimisticApplyIllegalOpException;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.util.trace.Trace;

/**
 * Spreads row operations round robin over maxApplyThreads chunks, ignoring the key. Operations on
 * one row can therefore land on different threads. Each chunk holds one collection, at index 0.
 */
public class ApplyOptimizerParallelizeSingleTable implements ApplyOptimizer<TargetOperationIf>

{
    private AbstractTargetUnitOfWork<TargetOperationIf> uow;
    /**
     * The chunk last used. It is -1 after reset, so the first operation goes to chunk 0.
     */
    private int curChunk;

    private int maxApplyThreads;

    @Override
    public void setMaxApplyThreads(int maxApplyThreads)
    {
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
        case DELETE:
        case UPDATE:
            // Delete and Update operations are supported only for live audit.
            // In all other cases, We need to throw an exception and revert to single threaded applies.
            if (targetOp.getTargetMappingContext().getAssignmentType() != TsAssignment.Assigntype.AUDIT)
            {
                Trace.traceAlways(
                        "An operation of type " + targetOp.getApplyOperationType().toString() + " was seen while " 
                                + "utilizing the ParallelizeSingleTable fast apply strategy, "
                                + "and the assignment type is not live audit. This operation type is only supported by "
                                + "this fast apply strategy for live audit. "
                                + "All previously saved operations, the current operation, and all future "
                                + "operations will be applied serially in the original order until the next transaction commit "
                                + "is seen.");
                // Nothing was added for this operation yet, so the caller can replay it serially.
                throw new OptimisticApplyIllegalOpException();
            }
            // Intentional Fall-through for Live Audit's Update and Delete operations
        case INSERT: {
            // Round robin distribution among the applies.
            curChunk++;
            // With maxApplyThreads = 3, successive row operations go to chunks 0, 1, 2, 0, ... The
            // counter carries across units of work until reset.
            if (curChunk >= maxApplyThreads)
            {
                curChunk = 0;
            }
            // Arrival order is kept separately. Within the chunk, the target is always collection
            // 0, the one reset created.
            uow.addOperationToOriginalOrder(targetOp);
            // Update and Delete Operations only reach this point for live audit
            uow.addOperation(targetOp, curChunk, 0);  
            // If the target table is not yet in the unit of work then add it
            if (!uow.isTableInUow(targetOp.getTargetMappingContext().getTargetTableFullName()))
            {
                uow.addTableNameToUow(targetOp.getTargetMappingContext().getTargetTableFullName());
            }

            // If end of transaction then commit
            if (currentStreamIsEndOfTransaction)
            {
                // A commit built from this row operation becomes the commit point, and this
                // operation becomes the bookmark.
                TargetOperationIf newCommitOp = TargetOperationFactory
                        .createTargetCommitOperation((TargetDmlOpIf) targetOp, false);
                uow.saveBookmarkOp(targetOp);
                uow.setCommitPoint(newCommitOp);
            }
            break;
        }
        default:
            // This operation is not supported by this fast apply strategy.
            // (ie DDL, Lobs, and other operation types)
            // All previously saved operations, the current operation, and all future
            // operations will be applied serially in the original order until the next transaction commit
            // is seen.
            Trace.traceAlways(
                    "An operation of type " + targetOp.getApplyOperationType().toString() + " was seen while " 
                            + "utilizing the ParallelizeSingleTable fast apply strategy. "
                            + "This operation type is not supported by this fast apply strategy. "
                            + "All previously saved operations, the current operation, and all future "
                            + "operations will be applied serially in the original order until the next transaction commit "
                            + "is seen.");
            throw new OptimisticApplyIllegalOpException();

        }
    }

    @Override
    public void reset(AbstractTargetUnitOfWork<TargetOperationIf> uow)
    {
        this.uow = uow;
        // Each chunk gets exactly one collection, index 0, which addOperation relies on. The
        // thread count must already be set.
        for (int i = 0; i < maxApplyThreads; i++)
        {
            uow.addApplyThread();
            uow.addOperationsCollection(i);
        }
        // -1, so the first operation after reset goes to chunk 0.
        curChunk = -1;
    }

    @Override
    public void asssignNewUow(AbstractTargetUnitOfWork<TargetOperationIf> currentUow)
    {
        // Only the unit of work is swapped. The round-robin position continues.
        uow = currentUow;
    }

    @Override
    public String algorithmName()
    {
        return "Parallelize Single Table";
    }
}
