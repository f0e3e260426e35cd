package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.data.operation.target.TargetOperationIf;

import java.util.ArrayList;

/**
 * TargetChunk is a data container of work items to be replicated to the target database.
 * It supports the following operations:
 * <li> Appending arrays of operations
 * <li> Storing the last commit
 * <li> Retrieving the operations in order
 * @see #addOperation(TargetOperationIf, int)
 *
 */
public class TargetChunk
{

	// point in which a commit it possible 
	private boolean atCommit = true;
	
	// true if no operations were added to the chunk since it was created.
	private boolean isEmpty = true;
	
	// set to false once next() has run out of operations.
	private boolean hasOperationsLeft  = true;

    /**
     * One array of operations with its own read cursor; next() returns null once the cursor passes
     * the end.
     */
    private static class OperationList
    {
    	protected ArrayList<TargetOperationIf> operations;
    	protected int curIndex;
    	
    	protected void resetForNewRetrieval()
    	{
    		this.curIndex = 0;    		
    	}
    	
    	protected TargetOperationIf get(int index)
    	{
    		return this.operations.get(index);
    	}
    	
    	protected TargetOperationIf next()
    	{
    		TargetOperationIf nextOp;
    		if (this.curIndex < this.operations.size())
    		{
    			nextOp = this.operations.get(this.curIndex);
    			this.curIndex++;
    		}
    		else
    		{
    			nextOp = null;
    		}
    		return nextOp;
    	}
    	
    	protected int size()
    	{
    		return this.operations.size();
    	}
    	
    	protected OperationList()
    	{
    		this.operations = new ArrayList<TargetOperationIf>();
    		this.curIndex = 0;
    	}
    }
    
    // the index of the array currently being returned upon calling next().
    private int curArray = 0;
    
    private ArrayList<OperationList> data = new ArrayList<TargetChunk.OperationList>();

	private TargetOperationIf lastCommit;

	
	public TargetOperationIf getLastCommit()
	{
		return lastCommit;
	}

	public void setLastCommit(TargetOperationIf commitOperation)
	{
		atCommit = true;
		this.lastCommit = commitOperation;
	}

	public int addNewArray()
	{
		OperationList opList = new OperationList();
		data.add(opList);
		// Each list is a new object compared by identity, so this is always data.size() - 1.
		return data.indexOf(opList);
	}
	
	public void addOperation(TargetOperationIf operation, int arrayId)
	{
		// Any add clears atCommit until setLastCommit runs again, so willingToCommit is true only
		// when no operation follows the last commit.
		atCommit = false;
		isEmpty = false;
		data.get(arrayId).operations.add(operation);
	}

	/**
	 * hasOperationsLeft is not restored here; once next() has run out it stays false.
	 */
	public void resetPointers()
	{
		// prepare all the arrays for read
		curArray = 0;
		for (OperationList opList : data)
		{
			opList.resetForNewRetrieval();
		}
		
		
	}

	public boolean willingToCommit()
	{
		return atCommit;
	}

	/**
	 * Reads the arrays in creation order and skips empty ones; returns null when all are used up.
	 */
	public TargetOperationIf next()
	{
		TargetOperationIf nextOp = null;
		while (curArray < data.size() && nextOp == null)
		{
			OperationList curList = data.get(curArray);
			nextOp = curList.next();
			if (nextOp == null)
			{
				curArray++;
			}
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
		return isEmpty;
	}
	
	@Override
	public String toString()
	{
		// If the first array is empty this reports "empty chunk" even when later arrays hold
		// operations.
		if (data.size() > 0 && data.get(0).size() > 0)
		{
			String output = "First operation" + data.get(0).get(0).toString();
			OperationList lastList = data.get(data.size()-1);
			if (lastList.size() > 0)
			{
				output += " last operation " + lastList.get(lastList.size() - 1).toString();
			}
			return output;
		}
		else
		{
			return "empty chunk";
		}
	}
}
