package com.galtetix.ts.client.messaging.assign;

import com.galtetix.ts.client.messaging.common.TreeNode;
import com.galtetix.ts.client.model.CatalogDatabase;
import com.galtetix.ts.client.model.CatalogItem;
import com.galtetix.ts.client.model.CatalogTable;
import com.galtetix.ts.client.model.CatalogUser;

/**
 * This class is used as the user object 
 * for each TreeNode. The user object contents depend on the type 
 * and state of the object. Objects include users and tables
 * and have the states: 
 * CHECKED - selected already for assignment
 * UNCHECKED - not selected for assignment
 * PARTIAL - some selected for assignment (only applicable for user objects)
 * UNCHECKED_DISABLED - not selected and disabled
 * 
 * @see TreeNode
 */

public class TableAssignmentDataNode extends TreeNode {
	/**
	 * PARTIAL is set on parents by updateParentState. UNCHECKED_DISABLED counts as neither checked
	 * nor unchecked when a parent's state is worked out.
	 */
	public static final int UNCHECKED = 0;
	public static final int CHECKED = 1;
	public static final int PARTIAL = 2;
    public static final int UNCHECKED_DISABLED = 3;
	private int state;
	private int partialState;
    private boolean partStateAssigned = false;

	private Object sourceItem = null;
	private CatalogUser targetUser = null;
	private CatalogTable targetTable = null;

    private boolean searchable = false;
    
    private boolean loading = false;
    
    /**
     * Constructor: Creates the node with name, type and object
     * @param name The name of the node.
     * @param type The type of object being added.
     * @param sourceItem The object represented.
     */
	public TableAssignmentDataNode(String name, int type, Object sourceItem) {
		super(name);
		this.type = type;
		this.sourceItem = sourceItem; 
		state = UNCHECKED;
		// Only nodes of type 3 become searchable with this constructor; the other constructor
		// takes the flag from the caller.
		partialState = UNCHECKED;
  
        // table nodes are searchable
        if (type == 3)
            searchable = true;
	}

	/**
	 * Creates the node with name, type, object and searchable flag.
	 * @param name The name of the node.
     * @param type The type of object being added.
     * @param sourceItem The database, user or source object represented. 
     * @param searchable Whether the node is searchable.
	 */
	public TableAssignmentDataNode(String name, int type, CatalogItem sourceItem, boolean searchable) {
		super(name);
		this.type = type;
		this.sourceItem = sourceItem;
		state = UNCHECKED;
		partialState = UNCHECKED;

        this.searchable = searchable;
	}

	/**
	 * Returns whether the item is checked or not
	 * true - checked; false - not checked
	 */
	public boolean isSelected() {
		if (state == CHECKED)
			return true;
		return false;
	}

	/**
	 * Returns true if this tree node is currently loading or not. 
	 */
	public boolean isLoading() {
		return loading;
	}

	/**
	 * Sets whether this node is currently being loaded or not.
	 */
	public void setLoading(boolean value) {
		loading = value;
	}

	/**
     * Returns the part state assigned indicator of this node.
     * @return true if partial state assigned, false otherwise. 
     */
    public boolean isPartStateAssigned()
    {
        return partStateAssigned;
    }

    /**
     * Sets the part state assigned indicator on this node. For nodes of type 2
     * the indicator of a parent node of type 1 is updated from the states
     * of its children.
     * 
     * @param assigned The value to use for the internal flag on this node.  
     */
    public void setPartStateAssigned(boolean assigned)
    {
		// Only types 2 and 1 keep the flag; calls on other types are ignored.
		if (type == 2) {
	        partStateAssigned = assigned;
	        
	        // attempts to update the parent
        	TreeNode parentObject = getParent();
	        if (parentObject != null && parentObject instanceof TableAssignmentDataNode) {
	        	TableAssignmentDataNode parentNode = (TableAssignmentDataNode) parentObject;

	        	if (parentNode.getType() == 1) {
					boolean allChecked = true;
					boolean noneChecked = true;
					boolean partChecked = false;

					// The parent's flag comes from the children's state, not their flags. The loop
					// stops at the first PARTIAL child.
					for (int i = 0; i < parentNode.getChildCount(); i++)
					{
						TableAssignmentDataNode userNode = (TableAssignmentDataNode)parentNode.getChildAt(i);
						int tempState = userNode.getState();

						if (tempState == PARTIAL) {
							partChecked = true;
							break;
						}

						allChecked = allChecked && (tempState == CHECKED);
						noneChecked = noneChecked && (tempState == UNCHECKED);
					}

	        		if (partChecked) {
	        			// The recursion stops at the type 1 parent, because that branch only
	        			// stores the flag.
	        			parentNode.setPartStateAssigned(true);
	        		} else if (allChecked || noneChecked) {
						// A child in UNCHECKED_DISABLED clears both allChecked and noneChecked. So
						// children all disabled still give true.
						parentNode.setPartStateAssigned(false);
	        		} else {
						parentNode.setPartStateAssigned(true);
	        		}
	        	}
	        }
		} else 	if (type == 1) {
	        partStateAssigned = assigned;
	    }
    }

	/**
	 * @return Object The source item
	 */
	public Object getSourceItem() {
		return sourceItem;
	}

	/**
	 * @return CatalogUser
	 */
	public CatalogUser getTargetUser() {
		return targetUser;
	}

	/**
	 * Sets the target user.
	 * @param targetUser The targetUser to set
	 */
	public void setTargetUser(CatalogUser targetUser) {
		this.targetUser = targetUser;
	}

	/**
	 * @return CatalogTable
	 */
	public CatalogTable getTargetTable() {
		return targetTable;
	}

	/**
	 * @param targetTarget The target table
	 */
	public void setTargetTable(CatalogTable targetTarget) {
		this.targetTable = targetTarget;
	}

	/**
	 * @return int
	 */
	public int getState() {
		return state;
	}

	/**
	 * @return int
	 */
	public int getPartialState() {
		return partialState;
	}

	/**
     * Sets the state of the node and, for table nodes, updates
     * the parent's state
	 * @param newState The state to set
	 */
	public void setState(int newState) {
		state = newState;
		// Only table nodes propagate, and only one level up. The parent's own setState does not
		// recurse, because the parent is not type 3.
		if (type == 3)
		    updateParentState(getParent());
	}


    /**
     * Updates the parent's state to checked, unchecked or partial
     * based on the states of its children.
     */
	private void updateParentState(TreeNode parentNode) {
	    if (parentNode == null)
	        return;
	    
	    boolean hasChecked = false; 
	    boolean hasUnchecked = false;
	    
	    for (int i = 0; i < parentNode.getChildCount(); i++) {
	        // Every child must be a TableAssignmentDataNode. PARTIAL and UNCHECKED_DISABLED
	        // children count toward neither flag. For example, CHECKED plus UNCHECKED_DISABLED
	        // gives CHECKED, and all disabled gives UNCHECKED.
	        TableAssignmentDataNode userNode = (TableAssignmentDataNode) parentNode.getChildAt(i);
	        if (userNode.getState() == CHECKED) {
	            hasChecked = true;
	        } else if (userNode.getState() == UNCHECKED) {
	                hasUnchecked = true;
	        }
	    }
	    
	    if (hasChecked && hasUnchecked)
	        ((TableAssignmentDataNode) parentNode).setState(PARTIAL);
	    else {
	        int newState = hasChecked? CHECKED : UNCHECKED;
	        ((TableAssignmentDataNode) parentNode).setState(newState);
	    }
	}

	/**
     * Sets the partial state only if this is a table node. 
	 * @param partialState The state to set partially
	 */
	public void setPartialState(int partialState) {
		// Together with restoreState, this saves and restores a table's state. Both ignore
		// non-table nodes, and restoring does not update the parent.
		if (type == 3)
		    this.partialState = partialState;
	}

	/**
     * Restores the state from the partial state only if this
     * is a table node. 
	 */
	public void restoreState() {
		if (type == 3)
		    state = partialState;
	}

	/*
	 * (non-Javadoc)
     * Returns 2 if this node has a target table,
     * otherwise 1. 
	 * @see com.galtetix.ts.client.messaging.common.TreeNode#getSearchCount()
	 */
	public int getSearchCount() {
	    int columns = 1;

        if (targetTable != null)
            columns = 2;        
        return columns;
	}

	/*
	 * (non-Javadoc)
     * Returns the additional information about the node data
     * at the specified index. 
	 * @see com.galtetix.ts.client.messaging.common.TreeNode#getSearchText(int)
	 */
	public String getSearchText(int searchIndex) {
		String text = null;
	    Object dataObject = getDataObject();
        // Index 1 without a target table falls back to the node's own text, as does any other
        // index.
        if (type == 3 && searchable) {
            if (searchIndex == 1 && targetTable != null) {
                // returns the target name in the form db.user.table or
                // user.table
                CatalogDatabase database = targetTable.getDatabase();
                CatalogUser user = targetTable.getUser();
                // Without a database the name is user.table.
                if (database != null)
                    text = database.getName() + "." + user.getName() + "." + targetTable.getName();
                else
                    text = user.getName() + "." + targetTable.getName();
            } else {
                text = dataObject.toString();
            }
       } else if (type == 2 && searchable && searchIndex == 0 && sourceItem instanceof CatalogUser){
    	   text = dataObject.toString();
       }
       
       return text;
	}

    /**
     * Returns the full path of this node, built from the data
     * objects of its ancestors separated by dots.
     * For example Owner.tablename 
     */
    public String getFullPath()
    {
    	StringBuffer path = new StringBuffer();
        Object dataObject = getDataObject();
        // StringBuffer.append(Object) writes "null" for a null data object.
        path.append (dataObject);
        
        TreeNode parent = getParent();
        if (parent instanceof TableAssignmentDataNode) {
        	TableAssignmentDataNode tableNode = (TableAssignmentDataNode) parent;
        	// Ancestors of type 0 are left out of the path. For example, table "T1" under user
        	// "OWNER" under a type 0 root gives "OWNER.T1".
        	if (tableNode.getType() != 0) {
            	path.insert(0, tableNode.getFullPath() + ".");
        	}
        }
        
        return path.toString();
    }     
}
