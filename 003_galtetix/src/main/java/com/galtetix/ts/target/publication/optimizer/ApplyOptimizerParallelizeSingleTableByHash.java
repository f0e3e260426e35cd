package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.exception.OptimisticApplyIllegalOpException;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.HashFunc;
import com.galtetix.ts.util.trace.Trace;

/**
 * Routes each row operation to a chunk by hashing its key column values. Operations on the same
 * key stay on one thread in arrival order, while different keys spread across threads.
 */
public class ApplyOptimizerParallelizeSingleTableByHash implements ApplyOptimizer<TargetOperationIf>
{
    // Distribute the operation to the list of threads by using hash logic.
    // Calculate the hash according to the key column values.
    private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    private AbstractTargetUnitOfWork<TargetOperationIf> uow;
    /**
     * Chunk of the most recently routed operation. Each row operation overwrites it.
     */
    private int curChunk;
    private int maxNoOfApplyThreads;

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
        case UPDATE:
        case DELETE:
            // The Operation are distributed according to the hash codes and each operation with same hash codes are added to 
            // the same list of operations. Operations on the same key get the same hash code.
            int hashCodeForOperation = calculateHashCodeFromOperation((TargetDataManipulationOperation) targetOp);
            // Hash based distribution among the applies.
            // if maxNoOfApplyThreads = 3,
            // bucket = hashCodeForOperation % 3 = 0,1,2
            curChunk = getThreadNumToDistributeOperation(hashCodeForOperation, maxNoOfApplyThreads);
            uow.addOperationToOriginalOrder(targetOp);
            // Always collection 0 of the chunk, the one created in reset.
            uow.addOperation(targetOp, curChunk, 0);

            // If the target table is not yet in the unit of work then add it
            if (!uow.isTableInUow(targetOp.getTargetMappingContext().getTargetTableFullName()))
            {
                uow.addTableNameToUow(targetOp.getTargetMappingContext().getTargetTableFullName());
            }

            // If end of transaction then commit to save the bookmark
            if (currentStreamIsEndOfTransaction)
            {
                TargetOperationIf newCommitOp = TargetOperationFactory
                        .createTargetCommitOperation((TargetDmlOpIf) targetOp, false);
                // A commit built from this row operation becomes the commit point, and this
                // operation becomes the bookmark.
                uow.saveBookmarkOp(targetOp);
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
                            + "utilizing the ParallelizeSingleTableByHash fast apply strategy. "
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
        // One thread and one collection per chunk. If maxNoOfApplyThreads is 0, no chunks exist,
        // and the modulus in getThreadNumToDistributeOperation throws ArithmeticException.
        for (int i = 0; i < maxNoOfApplyThreads; i++)
        {
            uow.addApplyThread();
            uow.addOperationsCollection(i);
        }
        curChunk = 0;
    }

    @Override
    public void asssignNewUow(AbstractTargetUnitOfWork<TargetOperationIf> currentUow)
    {
        uow = currentUow;
    }

    @Override
    public void setMaxApplyThreads(int maxApplyThreads)
    {
        this.maxNoOfApplyThreads = maxApplyThreads;
    }

    private int calculateHashCodeFromOperation(TargetDataManipulationOperation targetOp)
    {
        TargetMappingContext mappingContext = targetOp.getTargetMappingContext();
        // Only columns of the most important correct key feed the hash. The array holds zero-based
        // positions, as isKeyColumn shows.
        int[] keyColumns = mappingContext.getTargetTableAllKeys().getMostImportantCorrectKey();

        ImageType imageType;
        int hashCode = 0;
        // Inserts hash the after image, updates and deletes the before image. An update that
        // changes its key is therefore routed by the old key value, where earlier operations on
        // that row went.
        if (targetOp.getFormalOpType() == OperationType.INSERT)
        {
            imageType = ImageType.TARGET_AFTER;
        }
        else
        {
            imageType = ImageType.TARGET_BEFORE;
        }

        ByteArrayRegion byteArrayRegion = new ByteArrayRegion();

        // Key columns are folded in target column order, not key order, so the hash depends on
        // column position.
        final int lastColumnIndex = mappingContext.getTargetColumns().size();
        // loop through the columns and find the key columns
        for (int i = 0; i < lastColumnIndex; i++)
        {
            Column column = mappingContext.getTargetColumns().get(i);
            boolean isKeyColumn = isKeyColumn(column.getColumnID(), keyColumns);

            // If it is key column then include its value in the hash code.
            // If not key column then do not consider it.

            if (isKeyColumn)
            {
                if (targetOp.isNull(column, imageType))
                {
                    byteArrayRegion.setRegion(EMPTY_BYTE_ARRAY, 0, 0);
                }
                else
                {
                    targetOp.getBinary(column, imageType, byteArrayRegion);
                }

                // Each result seeds the next call, starting from 0, so every key column affects
                // the final value.
                hashCode = HashFunc.hash(byteArrayRegion.getBytes(), byteArrayRegion.getOffset(),
                        byteArrayRegion.getLength(), hashCode);
            }
        }
        return hashCode;
    }

    private int getThreadNumToDistributeOperation(int hashCodeForOperation, int maxNoOfApplyThreads)
    {
        // To avoid a negative modulus result, we are using the Math.abs(x).
        // If we do not use the Math.abs(x) then x % n , x can be lesser than zero.
        // e.g Example Integer.MIN_VALUE is -2147483648. -2147483648 % 3 = -2

        return Integer.valueOf(Math.abs((hashCodeForOperation % maxNoOfApplyThreads)));
    }

    private boolean isKeyColumn(int columnID, int[] pkColumns)
    {
        // Key positions are zero-based and column IDs one-based, hence the +1. Key position 0
        // matches column ID 1.
        for (int j = 0; j < pkColumns.length; j++)
        {
            if (columnID == pkColumns[j] + 1)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public String algorithmName()
    {
        return " Parallelize Single Table By Hash ";
    }
}
