/*
 * The optimizer job for bulk apply overrides the base job with minimal behaviour. It never waits
 * for a unit of work to complete, and closing LOBs and flushing queues do nothing. Executing,
 * parallel refresh, big transactions, broadcasting a stop operation and creating a unit of work
 * all throw NecessityException.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.exception.OptimisticApplyErrorException;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetOptimizerJob;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetOptimizerNode;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetUnitOfWork;
import com.galtetix.ts.target.publication.optimizer.bulkapply.netezza.NetezzaBulkApplyTargetUnitOfWork;

public class TargetBulkApplyOptimizerJob extends AbstractTargetOptimizerJob<TargetUnitOfWork, TargetBulkApplyOperation> {

    protected TargetBulkApplyOptimizerJob(AbstractTargetOptimizerNode<TargetUnitOfWork> node)
    {
        super(node);
    }

    @Override
    public boolean shouldWaitForUowToComplete()
    {
        // Returning false means callers go on without waiting for a unit of work to complete.
        return false;
    }

    @Override
    protected void closeAllLobs(AbstractTargetUnitOfWork<TargetBulkApplyOperation> uow) {
    }

    @Override
    protected void processParallelRefresh(TargetOperationIf startRefreshOp) throws OptimisticApplyErrorException, AgentException {
        throw new NecessityException("Not implemented by bulk apply optimizer.");
    }

    @Override
    protected boolean processBigTransaction(boolean wasPartiallyCommittedPreviously) {
        throw new NecessityException("Bulk apply does not support processing big transactions.");
    }

    @Override
    protected void sendStopOperationToAllApplies(TargetOperationIf stopOperation) {
        throw new NecessityException("Not implemented by bulk apply optimizer.");
    }

    @Override
    protected void flushAllQueues() {
    }

    @Override
    protected void flushQueue(int applyThread) {
    }

    /**
     * The return type is narrowed to the Netezza unit of work, but the method throws before
     * returning anything.
     */
    @Override
    protected NetezzaBulkApplyTargetUnitOfWork delegateCreateTargetUnitOfWork() {
        throw new NecessityException("Not implemented by bulk apply optimizer.");
    }

    @Override
    public void execute() {
        throw new NecessityException("Not implemented by bulk apply optimizer.");
    }

}
