/*
 * Buffers target operations in an ordered series of sub-lists and replays them in insertion order,
 * one sub-list after another. Callers get a sub-list id from addNewArray and append to it with
 * addOperation. They then call resetPointers and drain the chunk with next until it returns null.
 * The chunk also tracks three states: whether it has ever held an operation, whether it sits on a
 * commit boundary, and whether the last drain ran out. The commit boundary is set by setLastCommit
 * and cleared by any added operation.
 */
package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.data.operation.target.TargetOperationIf;

import java.util.ArrayList;

public class TargetChunk
{
  // Variable that indicates if the AT can be commited
  private boolean atCommit = true;
  
  /**
   * True until the first addOperation; nothing in this class sets it back to true.
   */
  private boolean isEmpty = true;
  
  // Set to false when we get to end of the dirty txn
  private boolean hasOperationsLeft = true;
  
  private class OperationList
  {
    protected ArrayList<TargetOperationIf> operations = new ArrayList<TargetOperationIf>();
    /**
     * Read position used by next; resetForNewRetrieval rewinds it to 0.
     */
    protected int curIndex = 0;
    
    protected void resetForNewRetrieval()
    {
      curIndex = 0;
    }
    
    protected TargetOperationIf get(int index)
    {
      return (operations.get(index));
    }
    
    protected TargetOperationIf next()
    {
      TargetOperationIf nextOp;
      
      if (curIndex < operations.size())
      {
        nextOp = operations.get(curIndex);
        curIndex++;
      }
      else
        nextOp = null;
      
      return nextOp;
    }
    
    protected int size()
    {
      return operations.size();
    }
  }
  
  private int curArray = 0; 
  private ArrayList<OperationList> data = new ArrayList<OperationList>();
  
  private TargetOperationIf lastCommit;
  
  public TargetOperationIf getLastCommit()
  {
    return lastCommit;
  }
  
  public void setLastCommit(TargetOperationIf commitOperation)
  {
    atCommit = true;
    lastCommit = commitOperation;
  }

  public int addNewArray()
  {
    OperationList opList = new OperationList();
    data.add(opList);
    // OperationList does not override equals, so indexOf matches this new object by identity and
    // returns its position, which is data.size()-1.
    return (data.indexOf(opList));
  }
  
  public void addOperation(TargetOperationIf operation, int arrayId)
  {
    // Any new operation moves the chunk off the commit boundary until setLastCommit is called
    // again.
    atCommit = false;
    isEmpty = false;
    data.get(arrayId).operations.add(operation);
  }
  
  public void resetPointers()
  { 
    curArray = 0;
    
    for (OperationList opList : data)
    {
      opList.resetForNewRetrieval();
    }
  }
  
  public boolean willingToCommit()
  {
    return (atCommit);
  }
  
  public TargetOperationIf next()
  {
    OperationList curList;
    TargetOperationIf nextOp = null;
    
    // Skips exhausted sub-lists. With sizes [2,0,1], the first two calls return both ops of list
    // 0. The third steps past empty list 1 and returns list 2's op, and the fourth returns null.
    while (curArray < data.size() && nextOp == null)
    {
      curList = data.get(curArray);
      nextOp = curList.next();
 
      if (nextOp == null)
        curArray++;
    }
    if (nextOp == null)
    {
      hasOperationsLeft = false;
    }
    return nextOp;
  }
  
  public boolean hasOperationsLeft()
  {
    return hasOperationsLeft;
  }
  
  public boolean isEmpty()
  {
    return (isEmpty);
  }
  
  @Override
  public String toString()
  {
    String output;
    
    if (data.size() > 0 && data.get(0).size() > 0)
    {
      output = "First operation" + data.get(0).get(0).toString();
      OperationList lastList = data.get(data.size()-1);
      if (lastList.size() > 0)
      {
        output = output + " last operation " + lastList.get(lastList.size()-1).toString();
      }
    }
    else
      output = "empty chunk";
    
    return (output);
  }
}
