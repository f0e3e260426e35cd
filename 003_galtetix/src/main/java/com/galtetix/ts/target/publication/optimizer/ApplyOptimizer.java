/*
 * Contract for strategies that spread target operations over the apply threads of a unit of work;
 * setMaxApplyThreads comes before reset, which binds the unit of work that addOperation fills.
 */
package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.exception.OptimisticApplyIllegalOpException;
import com.galtetix.ts.jdbcagent.message.AgentException;

public interface ApplyOptimizer<OutgoingOperation>
{
    public void setMaxApplyThreads(int maxApplyThreads);
    
    /**
     * Operation types a strategy cannot distribute raise OptimisticApplyIllegalOpException.
     */
    public void addOperation (TargetOperationIf targetOp, boolean currentStreamIsEndOfTransaction)
            throws OptimisticApplyIllegalOpException, AgentException;
    
    public void reset(AbstractTargetUnitOfWork<OutgoingOperation> uow);
    
    public void asssignNewUow(AbstractTargetUnitOfWork<OutgoingOperation> uow);
    
    public String algorithmName();
}
