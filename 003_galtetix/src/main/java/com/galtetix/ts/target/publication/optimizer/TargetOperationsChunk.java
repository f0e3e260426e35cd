/*
 * Target-side operations chunk that keeps operations in an ordered list of TargetOperationList
 * containers and maintains a running memory estimate. Callers add a container with
 * addNewTargetOperationsCollection and append operations to it by the returned id. They then call
 * initPointers and drain next until it returns null. removeParkedTable can strip every operation
 * of one table, updating the emptiness flag and the estimate. Both sub-chunk readiness checks
 * always report true.
 */
package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.SimpleArrayList;

import java.util.Iterator;
import java.util.List;

public class TargetOperationsChunk extends AbstractOperationsChunk<TargetOperationIf, TargetOperationIf>
{
  private static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
  /**
   * Extra cost of two object references per operation. addOperation adds it on top of the
   * operation's own estimate, and removeParkedTable subtracts it again, so the two stay symmetric.
   */
  private static final long PER_OPERATION_OVERHEAD = memoryEstimater.getObjectReferenceSize() * 2; // add my own overhead to each operation in addition to the operation's overhead
  
  private long chunkMemoryEstimate = 0;
  
  @Override
  public long getMemoryEstimate()
  {
    return chunkMemoryEstimate;
  }
  
  @Override
  public void clearCurrentMemoryUsageEstimate()
  {
    // not applicable for target
  }

  private final SimpleArrayList<TargetOperationList> data = new SimpleArrayList<>();

  public TargetOperationsChunk()
  {
  }

  @Override
  public int addNewTargetOperationsCollection()
  {
    TargetOperationList operationCollection = new TargetOperationList();
    data.add(operationCollection);
    // Index of the container just appended; addOperation and containerIsEmpty take it as arrayId.
    return data.size() - 1;
  }

  @Override
  public void initPointers()
  {
    curArray = 0;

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
    if(targetOperationList == null)
    {
      isEmpty = true;
    }
    else if(targetOperationList.size() == 0)
    {
      isEmpty = true;
    }
    return isEmpty;
  }

  @Override
  public void addOperation(TargetOperationIf operation, int arrayId)
  {
    // If references are 8 bytes, PER_OPERATION_OVERHEAD is 16, so an operation estimating 100 adds
    // 116. The same 116 is subtracted if that operation is later removed as parked.
    chunkMemoryEstimate += operation.getMemoryEstimate() + PER_OPERATION_OVERHEAD;
    isEmpty = false;
    data.get(arrayId).put(operation);
  }

  @Override
  public TargetOperationIf next()
  {
    OperationCollection<TargetOperationIf> curList;
    TargetOperationIf nextOp = null;

    // Moves to the next container whenever the current one is exhausted. Once all are drained it
    // returns null, and curArray stays past the end until initPointers rewinds it.
    while(curArray < data.size() && nextOp == null)
    {
      curList = data.get(curArray);
      nextOp = curList.next();

      if(nextOp == null)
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
    for(TargetOperationList currPortion : data)
      numOfOperations += currPortion.size();

    return numOfOperations;
  }

  @Override
  public boolean hasOpCollections()
  {
    boolean hasOpCollections = false;
    if(data.size() > 0)
    {
      hasOpCollections = true;
    }
    return hasOpCollections;
  }

  @Override
  public boolean isThereSubChunkReadyToBeApplied()
  {
    return true;
  }

  @Override
  public boolean isAllSubChunksReadyToBeApplied()
  {
    return true;
  }

  /* (non-Javadoc)
   * @see com.galtetix.ts.target.publication.optimizer.AbstractOperationsChunk#removeParkedTable(com.galtetix.ts.util.DbTableName)
   */
  @Override
  public long removeParkedTable(DbTableName parkedTableName)
  {
    TargetOperationList targetOperationsList;
    List<TargetOperationIf> tableTargetOpList;
    
    //get the operation list of the table and remove all the ops on this table
    boolean hasOps = false;
    TargetOperationIf targetOp = null;
    long memoryUsedByRemovedOps = 0;
    for(int i = 0; i < data.size(); i++)
    {
      targetOperationsList = data.get(i);
      tableTargetOpList = targetOperationsList.getOperationsList();
      Iterator<TargetOperationIf> tableTargetOpListIterator = tableTargetOpList.iterator();
      while(tableTargetOpListIterator.hasNext())
      {
        targetOp = tableTargetOpListIterator.next();
        DbTableName opTableName = targetOp.getTargetMappingContext().getTargetTableFullName();
        // Matching operations are removed through the iterator, so the list can change during the
        // walk. Each removed operation's memory charge is added to the returned total.
        if(opTableName.equals(parkedTableName))
        {
          memoryUsedByRemovedOps += targetOp.getMemoryEstimate() + PER_OPERATION_OVERHEAD;
          tableTargetOpListIterator.remove();
        }
        else
        {
          hasOps = true;
        }
      }
    }
    
    // hasOps records whether any operation for another table remained in any container. For
    // example, a chunk with ops for tables A and B stays non-empty after parking A, but a chunk
    // holding only A becomes empty.
    isEmpty = !hasOps;
    chunkMemoryEstimate -= memoryUsedByRemovedOps;
    return memoryUsedByRemovedOps;
  }
}
