/*
 * Collects bulk-apply row changes into containers held in `data`, one per collection index, and
 * folds each incoming operation into that container's delete and insert maps according to the
 * operation's assignment type. Operations are read back either one at a time through next() or one
 * container at a time through getNextTargetOperationsCollection(). Both readers share the
 * inherited cursor curArray, which initPointers() must reset before a new pass. The chunk's memory
 * estimate is cached in chunkMemoryEstimate, with -1 meaning not computed, and addOperation
 * adjusts the cache by each container's size change only while a cached value exists.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetBulkApplyOpsOperation;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.target.publication.optimizer.AbstractOperationsChunk;
import com.galtetix.ts.util.DbTableName;

import java.util.ArrayList;

public class TargetBulkApplyOperationsChunk
        extends
        AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation>
{
    protected static final int fixedOverhead = 0;
    /**
     * The index returned by addNewTargetOperationsCollection is the arrayId that addOperation and
     * containerIsEmpty use to find a container here.
     */
    protected ArrayList<TargetBulkApplyOperationsContainer> data = new ArrayList<TargetBulkApplyOperationsContainer>();
    /**
     * -1 is the "not computed" sentinel: getMemoryEstimate fills it by summing containers, and
     * clearCurrentMemoryUsageEstimate puts it back.
     */
    protected long chunkMemoryEstimate = -1;

    @Override
    public int addNewTargetOperationsCollection() {
        TargetBulkApplyOperationsContainer newContainer = new TargetBulkApplyOperationsContainer();
        data.add(newContainer);
        // Returns the position of the new container, so the third container created gets arrayId
        // 2.
        return data.size() - 1;
    }

    @Override
    public void initPointers() {
        // Rewinds the chunk-level cursor and each container's maps, so the next call to next()
        // starts again at the first container's deletes.
        curArray = 0;
        for (TargetBulkApplyOperationsContainer opCollection : data)
            opCollection.resetForNewRetrieval();
    }

    @Override
    public boolean containerIsEmpty(int arrayId) {
        boolean isEmpty = false;
        TargetBulkApplyOperationsContainer targetBulkApplyOperationsContainer = data.get(arrayId);
        // An arrayId outside the list makes get throw, so the null branch only covers a null
        // element stored in the list.
        if (targetBulkApplyOperationsContainer == null)
            isEmpty = true;
        else
            if (targetBulkApplyOperationsContainer.isEmpty())
                isEmpty = true;

        return isEmpty;

    }

    @Override
    public void addOperation(TargetOperationIf operation, int arrayId) throws AgentException
    {
        // Narrowing cast: any TargetOperationIf that is not a TargetBulkApplyOpsOperation fails
        // here with a ClassCastException.
        addOperation((TargetBulkApplyOpsOperation)operation, arrayId);
    }

    public void addOperation(TargetBulkApplyOpsOperation operation, int arrayId)  throws AgentException
    {
        // The chunk is marked non-empty before the fold, even when the fold ends by cancelling a
        // pending insert.
        isEmpty = false;

        TargetBulkApplyOperationsContainer targetBulkApplyOperationsContainer = data.get(arrayId);
        TsAssignment.Assigntype assignmentType = operation.getDmlOp().getComputedAssignmentType();
        // The container size is captured before the fold so the difference can be added to the
        // cached chunk estimate afterwards; for example, 1000 before and 1400 after adds 400, and
        // a cancelled insert can make the difference negative.
        long containerMemoryEstimateBeforeAdd = targetBulkApplyOperationsContainer.getMemoryEstimate();
        // The first operation for a container sets up its options, mapping context, table name and
        // hash maps from this operation's mapping context; until then both maps are null.
        if (!targetBulkApplyOperationsContainer.isInitialized()) {
            targetBulkApplyOperationsContainer.initContainer(operation.getTargetMappingContext());
        }

        switch (assignmentType) {
        case STANDARD:
            addOperationForStandardAssignment(operation, arrayId);
            break;
        case AUDIT:
            addOperationForAuditAssignment(operation, arrayId);
            break;
        case ADAPTIVE_APPLY:
            addOperationForAdaptiveApplyAssignment(operation, arrayId);
            break;
        default:
            throw new NecessityException(
                    "Unsupported assignment type. " + assignmentType);
        }
        // When no estimate is cached, the adjustment is skipped because the next getMemoryEstimate
        // call recomputes the total from every container.
        if (chunkMemoryEstimate != -1) {
            chunkMemoryEstimate += targetBulkApplyOperationsContainer.getMemoryEstimate() - containerMemoryEstimateBeforeAdd;
        }
    }

    /**
     * For every formal type, the before image is first removed from inserts and then queued as a
     * delete; INSERT and UPDATE then queue the after image as an insert, so the target row is
     * deleted and written again.
     */
    private void addOperationForAdaptiveApplyAssignment(TargetBulkApplyOpsOperation operation, int arrayId)
    {
        TargetDataManipulationOperation dmlOp = operation.getDmlOp();
        TargetBulkApplyOperation bulkApplyOperation = operation.getTargetBulkApplyOperationOnBeforeImage();

        data.get(arrayId).removeInsertOperation(bulkApplyOperation);
        bulkApplyOperation.setApplyOperationType(OperationType.DELETE);
        data.get(arrayId).putDeleteOperation(bulkApplyOperation);

        if (dmlOp.getFormalOpType() == OperationType.INSERT
            || dmlOp.getFormalOpType() == OperationType.UPDATE) {
            // For an UPDATE whose before-image and after-image operations have different hash
            // codes, the second before-image operation is also withdrawn from inserts and queued
            // as a delete.
            if (dmlOp.getFormalOpType() == OperationType.UPDATE && bulkApplyOperation.hashCode() != operation.getTargetBulkApplyOperationOnAfterImage().hashCode()) {
                bulkApplyOperation = operation.getTargetBulkApplyOperationOnBeforeImage2();
                data.get(arrayId).removeInsertOperation(bulkApplyOperation);
                bulkApplyOperation.setApplyOperationType(OperationType.DELETE);
                data.get(arrayId).putDeleteOperation(bulkApplyOperation);
            }
            bulkApplyOperation = operation.getTargetBulkApplyOperationOnAfterImage();
            bulkApplyOperation.setApplyOperationType(OperationType.INSERT);
            data.get(arrayId).putInsertOperation(bulkApplyOperation);
        }
    }

    /**
     * Audit folding only ever adds inserts: the after image by default, or the before image for a
     * DELETE; for an UPDATE whose row-level action array holds 'B' at index 5, the before image is
     * inserted as well.
     */
    private void addOperationForAuditAssignment(TargetBulkApplyOpsOperation operation, int arrayId)
    {
        TargetDataManipulationOperation dmlOp = operation.getDmlOp();
        TargetBulkApplyOperation bulkApplyOperation = operation.getTargetBulkApplyOperationOnAfterImage();

        if (dmlOp.getFormalOpType() == OperationType.UPDATE
            && 'B' ==  operation.getTargetMappingContext().getRowLevelActionArr()[5]) {
            TargetBulkApplyOperation bulkApplyOperationBefore = operation.getTargetBulkApplyOperationOnBeforeImage();
            bulkApplyOperationBefore.setApplyOperationType(OperationType.INSERT);
            data.get(arrayId).putInsertOperation(bulkApplyOperationBefore);
        } else if (dmlOp.getFormalOpType() == OperationType.DELETE) {
            bulkApplyOperation = operation.getTargetBulkApplyOperationOnBeforeImage();
        }
        bulkApplyOperation.setApplyOperationType(OperationType.INSERT);
        data.get(arrayId).putInsertOperation(bulkApplyOperation);
    }

    /**
     * Refresh-while-active operations take the adaptive path. Otherwise, for DELETE and UPDATE, a
     * pending insert that matches the before image is removed and cancels the delete; only when
     * nothing is removed is a delete queued. For example, an INSERT followed by a DELETE that
     * matches it in the same container leaves neither operation queued.
     */
    private void addOperationForStandardAssignment(TargetBulkApplyOpsOperation operation, int arrayId)
    {
        TargetDataManipulationOperation dmlOp = operation.getDmlOp();
        if (dmlOp.isRefreshWhileActive()) {
            addOperationForAdaptiveApplyAssignment(operation, arrayId);
            return;
        }

        if (dmlOp.getFormalOpType() == OperationType.DELETE
            || dmlOp.getFormalOpType() == OperationType.UPDATE) {
            TargetBulkApplyOperation bulkApplyOperation = operation.getTargetBulkApplyOperationOnBeforeImage();
            if (data.get(arrayId).removeInsertOperation(bulkApplyOperation) == null) {
                bulkApplyOperation.setApplyOperationType(OperationType.DELETE);
                data.get(arrayId).putDeleteOperation(bulkApplyOperation);
            }
        }
        if (dmlOp.getFormalOpType() == OperationType.INSERT || dmlOp.getFormalOpType() == OperationType.UPDATE) {
            TargetBulkApplyOperation bulkApplyOperation = operation.getTargetBulkApplyOperationOnAfterImage();
            bulkApplyOperation.setApplyOperationType(OperationType.INSERT);
            data.get(arrayId).putInsertOperation(bulkApplyOperation);
        }
    }

    /**
     * Drains containers in list order, each giving all its deletes before its inserts. When the
     * current container returns null the cursor moves on, and null is returned once every
     * container is exhausted.
     */
    @Override
    public TargetBulkApplyOperation next() {
        TargetBulkApplyOperation nextOp = null;
        while (curArray < data.size() && nextOp == null) {
            TargetBulkApplyOperationsContainer curOperationsContainer = data.get(curArray);
            nextOp = curOperationsContainer.next();
            if (nextOp == null)
                curArray++;
        }
        return nextOp;
    }

    /**
     * Returns the container under the shared cursor and advances it, or null past the end; it does
     * not rewind that container's maps, so initPointers should run first if next() was already
     * used.
     */
    public TargetBulkApplyOperationsContainer getNextTargetOperationsCollection()
    {
        TargetBulkApplyOperationsContainer operationsContainer = null;
        if (curArray < data.size())
        {
            operationsContainer = data.get(curArray);
            curArray++;
        }
        return operationsContainer;
    }

    @Override
    public int getNumberOfOperations() {
        int numOfOperations = 0;
        for (TargetBulkApplyOperationsContainer operationsContainer : data) {
            numOfOperations += operationsContainer.getNumberOfOperationsInContainer();
        }
        return numOfOperations;
    }

    @Override
    public boolean isThereSubChunkReadyToBeApplied() {
        for (TargetBulkApplyOperationsContainer operationsContainer : data) {
            if (!operationsContainer.isEmpty()
                    && operationsContainer.bulkApplySizeThresholdReached())
                return true;
        }
        return false;
    }

    @Override
    public boolean isAllSubChunksReadyToBeApplied() {
        if (isEmpty())
            return false;

        for (TargetBulkApplyOperationsContainer operationsContainer : data) {
            if (!operationsContainer.isEmpty() && !operationsContainer.bulkApplySizeThresholdReached())
                return false;
        }
        return true;
    }

    @Override
    public long getMemoryEstimate()
    {
        // The total is computed once and then served from the cache until
        // clearCurrentMemoryUsageEstimate resets it.
        if (chunkMemoryEstimate == -1) {
            long computedSize = 0;
            for (TargetBulkApplyOperationsContainer operationsContainer : data) {
                computedSize += operationsContainer.getMemoryEstimate();
            }
            chunkMemoryEstimate = computedSize;
        }
        return chunkMemoryEstimate;
    }

    @Override
    public void clearCurrentMemoryUsageEstimate() {
        chunkMemoryEstimate = -1;
    }

    /**
     * Adds a prebuilt container without calling initContainer; adding an empty container leaves
     * the chunk's isEmpty flag as it was.
     */
    protected void addOperationsContainer(TargetBulkApplyOperationsContainer container)
    {
        if (!container.isEmpty())
            isEmpty = false;
        data.add(container);
    }

    @Override
    public boolean hasOpCollections()
    {
        boolean hasOpCollections = false;
        if(data.size() > 0)
            hasOpCollections = true;
        return hasOpCollections;
    }

    /**
     * Drops the maps of every non-empty container whose table equals the parked name. Each match
     * overwrites the returned value, so the result is the estimate of the last matching container.
     * The chunk's isEmpty flag is recomputed from the containers that remain.
     */
    @Override
    public long removeParkedTable(DbTableName parkedTableName){
        long memoryUsedByRemovedCollection = 0;
        boolean hasOps = false;
        for(int i=0; i<data.size(); i++){
            TargetBulkApplyOperationsContainer operationsContainer = data.get(i);
            if(!operationsContainer.isEmpty()){
                DbTableName currentTableName = operationsContainer.getTargetBulkApplyOperationsMetadata().getTableFullName();
                if(currentTableName != null && parkedTableName.equals(currentTableName)){
                    memoryUsedByRemovedCollection = operationsContainer.getMemoryEstimate();
                    operationsContainer.clearDeleteOperations();
                    operationsContainer.clearInsertOperations();
                } else {
                    hasOps = true;
                }
            }
        }

        // Equivalent to isEmpty = !hasOps: the chunk is empty once no container for another table
        // still holds operations.
        isEmpty = hasOps ? false : true;

        return memoryUsedByRemovedCollection;
    }

    /**
     * Registers with the new unit of work the table name of each container that still has maps;
     * containers with no table name are skipped.
     */
    public void rememberTablesWithOpsInThisChunk(BulkApplyTargetUnitOfWork newUow){
        for(int i=0; i<data.size(); i++){
            TargetBulkApplyOperationsContainer operationsContainer = data.get(i);
            if(!operationsContainer.isEmpty()){
                DbTableName tableName = operationsContainer.getTargetBulkApplyOperationsMetadata().getTableFullName();
                if(tableName != null){
                    newUow.addTableNameToUow(tableName);
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("operation chunks:\n");
        for (int i=0; i<data.size(); i++) {
            // Sections are numbered from 1, so data.get(0) prints as chunk[1].
            strBuf.append("chunk[").append(i + 1).append("] start\n");
            strBuf.append(data.get(i).toString());
            strBuf.append("chunk[").append(i + 1).append("] end\n");
        }
        return strBuf.toString();
    }
}
