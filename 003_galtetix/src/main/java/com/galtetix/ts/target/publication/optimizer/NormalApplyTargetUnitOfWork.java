package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetOperationIf;

import java.util.List;

/**
 * This class represents the Unit of Work manager for applying operations on target in normal mode.
 * Normal mode means non-parallel mode.
 */
public class NormalApplyTargetUnitOfWork extends AbstractTargetUnitOfWork<TargetOperationIf>
{
    public NormalApplyTargetUnitOfWork(long sequenceNumber, int readyTheshold, int maxThreshold,
            OptimizerNotification notifierRi, String generalizedSubName)
    {
        super(sequenceNumber, readyTheshold, maxThreshold, notifierRi, generalizedSubName);
    }

    @Override
    public int addApplyThread()
    {
        // Each call appends one new chunk and returns its position, so chunks are numbered in
        // creation order, starting at 0 on an empty list.
        TargetOperationsChunk operationsChunk = new TargetOperationsChunk();
        List<AbstractOperationsChunk<TargetOperationIf, TargetOperationIf>> chunkList = getChunks();
        chunkList.add(operationsChunk);
        return chunkList.size() - 1;
    }

    @Override
    public OperationType getUnitOfWorkType()
    {
        // Indicate that this is not a special UOW type.
        return OperationType.UNKNOWN;
    }
}
