package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.util.SimpleArrayList;

import java.util.List;

/**
 * Container for a collection of operations 
 */
public class TargetOperationList extends OperationCollection <TargetOperationIf>
{
  
  /**
   * next() returns operations in the order put() added them.
   */
  private List<TargetOperationIf> operationsList = new SimpleArrayList<TargetOperationIf>();
  /**
   * Traversal cursor; initialize() must reset it before each traversal.
   */
  private int curIndex;
  
  /**
   * Initialize before starting to traverse the collection.
   */
  @Override
  public void initialize()
  { 
    curIndex = 0;
  }
  
  /**
   * Get an operation at a given index.
   * @param index
   * @return TargetOperationIf - the operation at the given index.
   */
  protected TargetOperationIf get(int index)
  {
    return (operationsList.get(index));
  }
  
  
  /**
   * Returns the next operation in the group, or null if all operations have been retrieved.
   * NOTE: it is recommended to either call put() to add an operation,
   * or call next() until you reach the end of the group. Otherwise, the result may produce
   * unexpected behavior.
   * @return TargetOperationIf - the next operation in the group.
    */
  @Override
  public TargetOperationIf next()
  {
    TargetOperationIf nextOp;
    
    // Past the end, next() keeps returning null until initialize() is called.
    if (curIndex < operationsList.size())
    {
      nextOp = operationsList.get(curIndex);
      curIndex++;
    }
    else
    {
      nextOp = null;
    }
    return nextOp;
  }
    
  /**
   * The size of the group.
   * @return int - number of operations in the group
   */
  @Override
  protected int size()
  {
    return operationsList.size();
  }
  
  /**
   * Put an operations in the group of operations.
   * @param operation - The operation that needs to be put.
   */
  @Override
  protected void put(TargetOperationIf operation)
  {
    // Appended at the end, so a traversal already in progress will still reach it.
    operationsList.add(operation);
  }
  
  /**
   * Removes an operation from the list of operations.
   * @param operation - the operation to remove
   * @return the operation, if it was removed (null otherwise)
   */
  @Override
  protected TargetOperationIf remove(TargetOperationIf operation)
  {
    // Removes only the first element equal to operation.
    if (operationsList.remove(operation))
      return operation;
    else
      return null;
  }
  
  public List<TargetOperationIf> getOperationsList()
  {
    // Returns the backing list itself; removals through it, as in removeParkedTable(), leave the
    // traversal cursor unchanged.
    return operationsList;
  }
}
