package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetBulkApplyOpsOperation;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.target.publication.optimizer.AbstractOperationsChunk;
import com.galtetix.ts.util.DbTableName;

import java.util.ArrayList;

/**
 * This class represents a collection of target bulk-apply operations objects, organized into sub-collections.
 * Operations are divided into sub-collections by target tables.
 * This collection is returned by the bulk-apply optimizer.
 * <p>
 * The inserts and deletes per table are contained in a {@link TargetBulkApplyOperationsContainer}
 * <p>
 * Used by the bulk-apply optimizer. Used also by the bulk-apply UOW, to apply the operations.
 */
public class TargetBulkApplyOperationsChunk extends AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation> 
{
    /**
     * Always zero here. It marks the fixed part of the memory estimate.
     */
    protected static final int fixedOverhead = 0;
    /** A list of TargetBulkApplyOperationsContainer */
    protected ArrayList<TargetBulkApplyOperationsContainer> data = new ArrayList<TargetBulkApplyOperationsContainer>();
    /**
     * A value of -1 means no estimate is cached. getMemoryEstimate then sums the containers and
     * caches the total.
     */
    protected long chunkMemoryEstimate = -1;

    
    @Override
	public int addNewTargetOperationsCollection() {
    	TargetBulkApplyOperationsContainer newContainer = new TargetBulkApplyOperationsContainer();
        data.add(newContainer);
        return data.size() - 1;
    }
     
    
    @Override
	public void initPointers()
    {
        // Sets the cursor back to the first container and rewinds each container's maps, so next()
        // can walk the whole chunk again.
        curArray = 0;
        
        for(TargetBulkApplyOperationsContainer opCollection : data) {
        	opCollection.resetForNewRetrieval();
        }
    }
    
    /**
     * Does this operations container have any work needing to be done
     * @param arrayId
     * @return
     */
    @Override
    public boolean containerIsEmpty(int arrayId) {
        boolean isEmpty = false;
        // An out-of-range arrayId throws here. Only a null entry or a container with no deletes
        // and no inserts counts as empty.
        TargetBulkApplyOperationsContainer targetBulkApplyOperationsContainer = data.get(arrayId);
        if (targetBulkApplyOperationsContainer == null) {
            isEmpty = true;
        }
        else if ( targetBulkApplyOperationsContainer.isEmpty()) {
            isEmpty = true;
        }
        return isEmpty;
    }
    
    
    /**
     * Adds an operation to this chunk
     * 
     * @param operation operation to add
     * @param arrayId - the array of operations to add to
     * @throws AgentException 
     */
    @Override
    public void addOperation(TargetOperationIf operation, int arrayId) throws AgentException {
        addOperation((TargetBulkApplyOpsOperation) operation , arrayId);
    }
    /**
     * Adds an operation to this chunk
     * 
     * @param operation operation to add
     * @param arrayId - the array of operations to add to
     * @throws AgentException 
     */
    public void addOperation(TargetBulkApplyOpsOperation operation, int arrayId) throws AgentException {
        isEmpty = false;
        TargetBulkApplyOperationsContainer targetBulkApplyOperationsContainer = data.get(arrayId);
        TsAssignment.Assigntype assignmentType = operation.getComputedAssignmentType();
        // Takes the size before the add, so only the change is added to the chunk total. For
        // example, a container at 1000 bytes that grows to 1200 adds 200.
        long containerMemoryEstimateBeforeAdd = targetBulkApplyOperationsContainer.getMemoryEstimate();
        // The first operation for a container sets up its metadata and maps from that operation's
        // mapping context. Later operations reuse them.
        if (!targetBulkApplyOperationsContainer.isInitialized()) {
            targetBulkApplyOperationsContainer.initContainer(operation.getTargetMappingContext());
        }
        //Place the operation in the appropriate hash maps... Depending on assignment type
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
            // The container has already been initialized by this point, even though the operation
            // is rejected.
            throw new NecessityException("Unsupported assignment type. " + assignmentType);
        }
        if (chunkMemoryEstimate != -1) {
            chunkMemoryEstimate = chunkMemoryEstimate + ( targetBulkApplyOperationsContainer.getMemoryEstimate() - containerMemoryEstimateBeforeAdd);
        }
    }
    
    
    /**
     * The before image always ends up in the delete list, replacing any pending insert with the
     * same key. For an insert or update, the after image then goes to the insert list. This relies
     * on the container returning deletes before inserts.
     */
    private void addOperationForAdaptiveApplyAssignment(TargetBulkApplyOpsOperation operation, int arrayId) {
        TargetBulkApplyOperation bulkApplyOperation = operation.getTargetBulkApplyOperationOnBeforeImage();
        //Remove any previous insert operation with the same PK. This op has beforetype of updated row.
        data.get(arrayId).removeInsertOperation(bulkApplyOperation);
        bulkApplyOperation.setApplyOperationType(OperationType.DELETE);
        data.get(arrayId).putDeleteOperation(bulkApplyOperation);
        //Insert/update the operation in insert list. 
        if (operation.getDmlOpFormalOpType() == OperationType.INSERT || operation.getDmlOpFormalOpType() == OperationType.UPDATE) {
            // Differing hash codes of the before and after images mark an update whose key
            // changed. In that case a second before image is also queued as a delete.
            if (operation.getDmlOpFormalOpType() ==  OperationType.UPDATE && bulkApplyOperation.hashCode() != operation.getTargetBulkApplyOperationOnAfterImage().hashCode() ) {
                //Splitting updated op. to delete / insert op, as PK values have changed.
                //Update operation after type... So as, we can put the update op in the insert list .
                bulkApplyOperation = operation.getTargetBulkApplyOperationOnBeforeImage2();
                //Remove any previous insert operation with the same PK. This op has beforetype of updated row.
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
     * Every change is applied as an insert. A delete inserts its before image. An insert or update
     * inserts its after image.
     */
    private void addOperationForAuditAssignment(TargetBulkApplyOpsOperation operation, int arrayId) {
        // For Audit mode, we can apply only inserts...
        // Check if it is update row with separate update row fields specified. So, create 2 operations: an insert (before image) and an insert (after image)
        TargetBulkApplyOperation bulkApplyOperation = operation.getTargetBulkApplyOperationOnAfterImage();
        // An update also inserts its before image when position 5 of the row-level action array is
        // 'B'.
        if (operation.getDmlOpFormalOpType() == OperationType.UPDATE   && 'B' == operation.getTargetMappingContext().getRowLevelActionArr()[5]  ) {
            TargetBulkApplyOperation bulkApplyOperationBefore = operation.getTargetBulkApplyOperationOnBeforeImage();
            bulkApplyOperationBefore.setApplyOperationType(OperationType.INSERT);
            data.get(arrayId).putInsertOperation(bulkApplyOperationBefore);
        } else if (operation.getDmlOpFormalOpType() == OperationType.DELETE) {
            bulkApplyOperation = operation.getTargetBulkApplyOperationOnBeforeImage();
        }
        bulkApplyOperation.setApplyOperationType(OperationType.INSERT);
        data.get(arrayId).putInsertOperation(bulkApplyOperation);
    }

    /**
     * A delete that finds a pending insert for the same key only cancels that insert, and no
     * delete is queued. An update removes or queues its old key the same way, then queues its
     * after image as an insert.
     */
    private void addOperationForStandardAssignment(TargetBulkApplyOpsOperation operation, int arrayId) {
        // Tables in refresh-while-active state take the adaptive-apply path, so their deletes
        // always reach the delete list.
        if (operation.isRefreshWhileActive()  ) { 
            //for adaptive apply/tables in refresh while active state, delete always goes to delete list.
            addOperationForAdaptiveApplyAssignment(operation, arrayId);  
        } else {
            if (operation.getDmlOpFormalOpType()  == OperationType.DELETE || operation.getDmlOpFormalOpType()  == OperationType.UPDATE) {
                TargetBulkApplyOperation bulkApplyOperation = operation.getTargetBulkApplyOperationOnBeforeImage();
	            if (data.get(arrayId).removeInsertOperation(bulkApplyOperation) == null) {
	                 //Can not directly generate a delete statement to match the key of the delete operation, since the key may 
	                 //change during the life of a UOW
	                 //Put the delete operation in the delete list.
	                 bulkApplyOperation.setApplyOperationType(OperationType.DELETE);
	                 data.get(arrayId).putDeleteOperation(bulkApplyOperation);
	          }
           }
           // Insert or Update operations have an after-image that should be inserted to the hashmap
           if (operation.getDmlOpFormalOpType() == OperationType.INSERT || operation.getDmlOpFormalOpType() == OperationType.UPDATE) {
                TargetBulkApplyOperation bulkApplyOperation = operation.getTargetBulkApplyOperationOnAfterImage();
                bulkApplyOperation.setApplyOperationType(OperationType.INSERT);
                data.get(arrayId).putInsertOperation(bulkApplyOperation);
           }
             
        }
    }

    @Override
    public TargetBulkApplyOperation next() {
        TargetBulkApplyOperation nextOp = null;
        // Empty containers are skipped. Once every container is exhausted this returns null, until
        // initPointers is called.
        while (curArray < data.size()  && nextOp == null) {
            TargetBulkApplyOperationsContainer curOperationsContainer = data.get(curArray);
            nextOp = curOperationsContainer.next();
            //If the array is empty, move on to another array...
            if (nextOp == null) 
                curArray++;
        }
        return nextOp;
    }
    
    /**
     * Shares the curArray cursor with next(), so mixing the two skips containers. Empty containers
     * are returned too. After the last one this returns null.
     */
    public TargetBulkApplyOperationsContainer getNextTargetOperationsCollection() {
        TargetBulkApplyOperationsContainer operationsContainer = null;
        if (curArray < data.size() ) {
            operationsContainer = data.get(curArray);
            curArray++;
        }
        return operationsContainer;
    }

    @Override 
    public int getNumberOfOperations() {
        int numOfOperations = 0;
        for(TargetBulkApplyOperationsContainer operationsContainer : data) {
            numOfOperations += operationsContainer.getNumberOfOperationsInContainer();
        }
        return numOfOperations;
    }

    @Override 
    public boolean isThereSubChunkReadyToBeApplied() {
        for(TargetBulkApplyOperationsContainer operationsContainer : data) {
            if ( ! operationsContainer.isEmpty() && operationsContainer.bulkApplySizeThresholdReached()) {
                return true;
            }
        }
        return false;
    }
    
    @Override 
    public boolean isAllSubChunksReadyToBeApplied() {
        boolean atLeastOneContainerHasReachedThreshold = false;
        if (isEmpty()) {
            //To prevent returning a false positive in case the chunk is empty
            return false;
        }
        for(TargetBulkApplyOperationsContainer operationsContainer : data) {
             if (operationsContainer.bulkApplySizeThresholdReached()) {
                 atLeastOneContainerHasReachedThreshold = true;
             }
             else if ( ! operationsContainer.isEmpty() ) {
                //If one of the sub chunks contain operations and are not ready, return false
                 return false;
             }
            
        }
        return atLeastOneContainerHasReachedThreshold;
    }
    
    @Override 
    public long getSubChunksCount() {
        return data.size();
    }
    
    @Override 
    public long getSubChunksTotalSizeBytes() {
        long subChunkTotalSizeBytes = 0;
        for(TargetBulkApplyOperationsContainer operationsContainer : data) {
            subChunkTotalSizeBytes += operationsContainer.getApplySizeBytes();
        }
        return subChunkTotalSizeBytes;
    }
        
    @Override
    public long getMemoryEstimate()  {
        // Recomputed only after clearCurrentMemoryUsageEstimate, or while the initial -1 is still
        // in place.
        if(chunkMemoryEstimate == -1) {
            long computedSize=0;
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
    
    protected void addOperationsContainer(TargetBulkApplyOperationsContainer container){
        // Adding an empty container never clears the chunk's emptiness flag.
        if ( ! container.isEmpty()) {
            isEmpty = false;   
        }
        data.add(container);
    }

    
    @Override 
    public boolean hasOpCollections() {
        boolean hasOpCollections = false;
        if (data.size() > 0) {
            hasOpCollections = true;
        }
        return hasOpCollections;
    }
    
    /**
     * Removes a parked table from this chunk
     * 
     * @param the table name to remove. Works only with fully qualified table name - i.e. schemaName.tableName
     * @return how much memory was studded on it
     */
    @Override
    public long removeParkedTable(DbTableName parkedTableName) {
        long memoryUsedByRemovedCollection = 0;
        boolean hasOps = false;
        for ( int i=0; i<data.size(); i++)  {
            TargetBulkApplyOperationsContainer operationsContainer = data.get(i);
            if ( operationsContainer.isEmpty()) {
                // nothing to do if container is already empty ..
            }
            else {
                DbTableName currentTableName = operationsContainer.getTargetBulkApplyOperationsMetadata().getTableFullName(); //get full name with schema
                if (currentTableName != null && parkedTableName.equals(currentTableName)) {
                    // clear the unit of work
                    // don't want to set the full container to null because the container
                    // here is used as a holder for the metadata that feed the Event record (chunk start).
                    memoryUsedByRemovedCollection = operationsContainer.getMemoryEstimate();
                    // The container stays in place with new empty maps, so its index and metadata
                    // survive.
                    operationsContainer.initHashMaps();
                }
                else {
                    hasOps = true;
                }
            }    
        }
        // The chunk counts as non-empty only if some other container still holds operations.
        isEmpty = !hasOps;
        return memoryUsedByRemovedCollection;
    }

    /**
     * Goes over this chunk and adds any table name from containers that contains ops to the uow
     * @param newUow
     */
    public void rememberTablesWithOpsInThisChunk(BulkApplyTargetUnitOfWork newUow) {
        for ( int i=0; i<data.size(); i++)  {
            TargetBulkApplyOperationsContainer operationsContainer = data.get(i);
            if ( operationsContainer.isEmpty()) {
                // nothing to do if container is already empty ..
            }
            else {
                DbTableName tableName = operationsContainer.getTargetBulkApplyOperationsMetadata().getTableFullName(); //get full name with schema
                if (tableName != null) {
                    newUow.addTableNameToUow(tableName);
                }
            }
        }
	}

	/**
     * Moves the containers that are not ready to be applied to a new chunk, leaving a fresh
     * empty container in their place. Containers that have reached the bulk-apply threshold
     * stay in this chunk and get an empty counterpart in the new chunk, so that both chunks
     * keep the same container indexes.
     *
     * @return the new chunk
     */
    protected TargetBulkApplyOperationsChunk moveNotReadyToBeAppliedContainersToNewChunk() {

        // The new chunk gets one container per index of this chunk. Index i in both chunks
        // therefore refers to the same slot.
        TargetBulkApplyOperationsChunk newChunk = new TargetBulkApplyOperationsChunk(); 
        
        for ( int i=0; i<data.size(); i++)  {
            TargetBulkApplyOperationsContainer operationsContainer = data.get(i);
            if ( ! operationsContainer.isEmpty() && operationsContainer.bulkApplySizeThresholdReached()) {
                // Ready containers stay here. The new chunk gets an uninitialized container, which
                // the next operation for that slot will initialize.
                TargetBulkApplyOperationsContainer newContainer = new TargetBulkApplyOperationsContainer();
                newChunk.addOperationsContainer(newContainer);
            }
            else {
                newChunk.addOperationsContainer(operationsContainer);
                TargetBulkApplyOperationsContainer newContainer = new TargetBulkApplyOperationsContainer();
                // The replacement is uninitialized and empty. The next operation for this slot
                // will set it up again.
                data.set(i, newContainer);
            }
        }
    	return newChunk;
     }
    
    /**
     * Returns a chunk with the same number of containers, all empty and uninitialized, so arrayIds
     * stay valid.
     */
    protected TargetBulkApplyOperationsChunk cloneChunkWithEmptyContainers() {

        TargetBulkApplyOperationsChunk newChunk = new TargetBulkApplyOperationsChunk(); 
        
        for ( int i=0; i<data.size(); i++)  {
            TargetBulkApplyOperationsContainer newContainer = new TargetBulkApplyOperationsContainer();
    		newChunk.addOperationsContainer(newContainer);
         }
    	return newChunk;
     }
    
    @Override
    public String toString() {
        
        StringBuffer strBuf = new StringBuffer();
        
        strBuf.append("operation chunks:\n");
        
        for ( int i=0; i<data.size(); i++)  {
            // Chunks are numbered from 1 in this output.
            strBuf.append("chunk[").append(i+1).append("] start\n");
            strBuf.append(data.get(i).toString());
            strBuf.append("chunk[").append(i+1).append("] end\n");
        }
        
        return strBuf.toString();
    }
}
