/*
 * Holds an optimizer's output as an ordered list of operation collections, each addressed by the
 * index returned when it is created. Operations are appended to a chosen collection while a
 * running memory estimate grows by each operation's own estimate plus a fixed per-operation
 * overhead. removeParkedTable subtracts the same amounts when it drops one table's operations, so
 * the estimate stays in step with the contents. Reading starts with initPointers, after which next
 * walks the collections in index order. The sub-chunk readiness queries always answer true, and
 * the sub-chunk size queries throw.
 */
package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.SimpleArrayList;

import java.util.List;

/**
 * A TargetOperationsChunk is a data structure that contains the output of an Optimizer,
 * held as a list of target operation collections.
 */
public class TargetOperationsChunk extends AbstractOperationsChunk<TargetOperationIf, TargetOperationIf>
{
    
    private static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    /**
     * Two object references per operation, so with 8-byte references each added operation costs
     * its own estimate plus 16 bytes.
     */
    private final static long PER_OPERATION_OVERHEAD = memoryEstimater.getObjectReferenceSize() * 2;
    
    private long chunkMemoryEstimate = 0;
    
    private final SimpleArrayList<TargetOperationList> data = new SimpleArrayList<TargetOperationList>();
    
    @Override
    public int addNewTargetOperationsCollection()
    {
    	TargetOperationList operationCollection = new TargetOperationList();
    	data.add(operationCollection);
        // Collections are only ever appended, so the new one sits at the last index: the third
        // call returns 2, and callers pass that id to addOperation.
        return data.size() - 1;
    }

    @Override
    public void initPointers()
    {
        // prepare all the arrays to be read
    	this.curArray = 0;
        for (TargetOperationList opList : data)
        {
            opList.initialize();
        }
    }

    @Override
    public boolean containerIsEmpty(int arrayId)
    {
    	boolean isEmpty = false;    	
        TargetOperationList targetOperationList = data.get(arrayId);
        if (targetOperationList == null)
        {
        	isEmpty = true;
        }
        else if (targetOperationList.size() == 0)
        {
        	isEmpty = true;
        }
        
        return isEmpty;          
    }

    @Override
    public void addOperation(TargetOperationIf operation, int arrayId)
    {	
    	// The amount added here is the same one removeParkedTable subtracts per removed operation,
    	// which keeps the running total consistent.
    	chunkMemoryEstimate += operation.getMemoryEstimate() + PER_OPERATION_OVERHEAD;
    	
    	isEmpty = false;
    	data.get(arrayId).put(operation);
    }

    @Override
    public TargetOperationIf next()
    {
    	TargetOperationIf nextOp = null;
        // The cursor persists between calls, so each call resumes where the last stopped and skips
        // exhausted or empty collections by advancing curArray; once past the last collection it
        // returns null until initPointers resets it.
        while (curArray < data.size() && nextOp == null)
        {
        	OperationCollection<TargetOperationIf> curList = data.get(curArray);
            nextOp = curList.next();
            if (nextOp == null)
            {
                curArray++;
            }
        }
        
        return nextOp;
    }

    @Override
    public int getNumberOfOperations()
    {
    	int numOfOperations = 0;
    	for (TargetOperationList currPortion : data)
		{
    		numOfOperations += currPortion.size();
    	}
        return numOfOperations;
    }

    @Override
    public boolean hasOpCollections()
    {
    	boolean hasOpCollections = false;
        if (data.size() > 0)
        {
        	hasOpCollections = true;
        }
        return hasOpCollections;
    }
    
    @Override
    public boolean isThereSubChunkReadyToBeApplied()
    {
    	// target optimizer does not support parallelism
    	return true;
    }

    @Override
    public boolean isAllSubChunksReadyToBeApplied()
    {
    	// target optimizer does not support parallelism
    	return true;
    }

	/**
	 * Throws instead of answering, so callers must not ask this chunk type for sub-chunk counts.
	 */
	@Override
	public long getSubChunksCount()
	{
		// target optimizer does not support parallelism
    	throw new NecessityException("NOT IMPLEMENTED");
    }

    @Override
    public long getSubChunksTotalSizeBytes()
    {
    	// target optimizer does not support parallelism
    	throw new NecessityException("NOT IMPLEMENTED");
    }

	@Override
	public long getMemoryEstimate()
	{
		return this.chunkMemoryEstimate;
	}

	@Override
	public void clearCurrentMemoryUsageEstimate()
	{
		// nothing to clear
	}

	@Override
	public long removeParkedTable(DbTableName parkedTableName)
	{

        boolean hasOps = false;
        long memoryUsedByRemovedOps = 0;
        
		for(int i = 0; i < data.size(); i++)
		{
			final TargetOperationList targetOperationsList = data.get(i);
            final List<TargetOperationIf> tableTargetOpList = targetOperationsList.getOperationsList();
            TargetOperationIf targetOp = null;
            // iterate last to first so removing by index doesn't shift the remaining entries
            for(int j = tableTargetOpList.size() -1  ; j>=0 ; j--)
            {
        		targetOp = tableTargetOpList.get(j);
        		DbTableName opTableName = targetOp.getTargetMappingContext().getTargetTableFullName();
        		
            	// Matching is by full target table name, so every operation of the parked table is
            	// removed from every collection.
            	if(opTableName.equals(parkedTableName))
            	{
        			memoryUsedByRemovedOps += (targetOp.getMemoryEstimate() + PER_OPERATION_OVERHEAD);
        			tableTargetOpList.remove(j);            		
            	}
            	else
            	{
            		// an operation of another table remains in the chunk
            		hasOps = true;
            	}
        	}            
        }

        // hasOps is set only by a surviving operation of another table, so a chunk holding only
        // the parked table's operations, or none at all, ends up marked empty.
        this.isEmpty = !hasOps; // empty if only operations of the parked table were present
		// For example, removing two operations estimated at 100 bytes each with 16 bytes of
		// overhead lowers the estimate by 232, and the same 232 is returned.
		this.chunkMemoryEstimate -= memoryUsedByRemovedOps;      

		return memoryUsedByRemovedOps;         
	}	

}
