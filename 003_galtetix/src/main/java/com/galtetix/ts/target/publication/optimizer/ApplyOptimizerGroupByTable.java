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
 * Gives each target table its own collection, all in chunk 0, so a single apply thread applies
 * them table by table. The thread count is ignored.
 */
public class ApplyOptimizerGroupByTable implements ApplyOptimizer<TargetOperationIf>

{
    // A hashmap is maintained for translating table names to indices
    // into the operations collection.
    private AbstractTargetUnitOfWork<TargetOperationIf> uow;
    private HashMap<DbTableName, Integer> tableMap;

    @Override
    public void addOperation(TargetOperationIf targetOp, boolean currentStreamIsEndOfTransaction)
            throws OptimisticApplyIllegalOpException, AgentException
    {
        switch (targetOp.getApplyOperationType())
        {
        // A subcommit is saved as the bookmark but is not a commit point, so any pending commit
        // point is cleared.
        case SUBCOMMIT:
            uow.addOperationToOriginalOrder(targetOp);
            uow.saveBookmarkOp(targetOp);
            uow.clearCommitPoint();
            break;

        // A commit is kept in arrival order and becomes both the bookmark and the commit point.
        case COMMIT:
            uow.addOperationToOriginalOrder(targetOp);
            uow.saveBookmarkOp(targetOp);
            uow.setCommitPoint(targetOp);
            break;

        case INSERT:
        case DELETE:
        case UPDATE:

            // A table keeps its collection index until reset, so the index from
            // addOperationsCollection is stored only once per table.
            Integer arrayNum = tableMap.get(targetOp.getTargetMappingContext().getTargetTableFullName());
            if (arrayNum == null)
            {
                int newArray = uow.addOperationsCollection(0);
                arrayNum = new Integer(newArray);
                tableMap.put(targetOp.getTargetMappingContext().getTargetTableFullName(), arrayNum);
            }
            // If the table's collection is still empty in the current
            // unit of work then add it to the list of tables in the unit of work
            if (uow.containerIsEmpty(0, arrayNum))
            {
                uow.addTableNameToUow(targetOp.getTargetMappingContext().getTargetTableFullName());
            }
            // Put the operation in a collection bucket based on the table name.
            // Put the operation in the collection of operations in the original arrival order
            uow.addOperationToOriginalOrder(targetOp);
            uow.addOperation(targetOp, 0, arrayNum);
            // At a transaction boundary, a commit built from this row operation becomes the commit
            // point, and this operation becomes the bookmark.
            if (currentStreamIsEndOfTransaction)
            {
                TargetOperationIf insertedCommitOp = TargetOperationFactory
                        .createTargetCommitOperation((TargetDmlOpIf) targetOp, false);
                uow.saveBookmarkOp(targetOp);
                uow.setCommitPoint(insertedCommitOp);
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
                            + "utilizing the GroupByTable fast apply strategy. "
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
        // Creates exactly one apply thread (chunk 0) and forgets every table index.
        this.uow = uow;
        uow.addApplyThread();
        tableMap = new HashMap<DbTableName, Integer>();
    }

    @Override
    public void asssignNewUow(AbstractTargetUnitOfWork<TargetOperationIf> currentUow)
    {
        // Only the unit of work is swapped. Table indices are kept.
        uow = currentUow;
    }

    // Ignore this parameter for group by table
    @Override
    public void setMaxApplyThreads(int maxApplyThreads)
    {
    }

    @Override
    public String algorithmName()
    {
        return "Group By Table";
    }
}
