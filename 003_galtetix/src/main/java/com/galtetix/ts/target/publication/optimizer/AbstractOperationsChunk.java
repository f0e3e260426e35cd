/*
 * Abstract holder of one apply thread's operations, split into numbered collections; subclasses
 * fill a collection through addOperation, rewind with initPointers and hand out outgoing
 * operations through next, while the shared isEmpty flag and curArray index track that walk.
 */
package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.DbTableName;

public abstract  class AbstractOperationsChunk<IncomingOperation,OutgoingOperation> implements MemoryEstimatable {

    protected boolean isEmpty = true; // whether last operation has been retrieved yet
    protected int curArray = 0; // which array is being walked for first, next, and last


    abstract public int addNewTargetOperationsCollection();

    abstract public void initPointers();

    abstract public void addOperation(IncomingOperation targetOp, int arrayNum) throws AgentException;

    abstract public OutgoingOperation next();

    abstract public int getNumberOfOperations();

    abstract public boolean isThereSubChunkReadyToBeApplied();

    abstract public boolean isAllSubChunksReadyToBeApplied();

    abstract public void clearCurrentMemoryUsageEstimate();

    abstract public boolean hasOpCollections();

    /**
     * The unit of work treats a positive result as bytes to release from its memory estimate.
     */
    abstract public long removeParkedTable(DbTableName parkedTableName);

    public boolean isEmpty()
    {
        return isEmpty;
    }

    abstract public boolean containerIsEmpty(int arrayId);


}
