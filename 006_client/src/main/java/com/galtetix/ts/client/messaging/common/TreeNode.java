/*
 * A tree node that wraps any data object. It has a parent link, a child list created only when
 * needed, a visibility flag and a filter string. add and add(index) ignore a node that is already
 * a child, while quickAdd and insert append without that check. All adding methods set the child's
 * parent. findChild matches children whose data object equals the one given, either one level down
 * or depth-first through the whole subtree. As an ISearchable it has one search column, the data
 * object's text.
 */
package com.galtetix.ts.client.messaging.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class TreeNode implements ISearchable
{

    /**
     * Node type values
     */
    public static final int DATASTORE = 0;
    public static final int DATABASE = 1;
    public static final int USER = 2;
    public static final int TABLE = 3;
    public static final int GROUP = 4;

    private Object dataObject;
    private TreeNode parent;
    /**
     * This stays null until the first add, insert, quickAdd or setChildCapacity. removeAllChildren
     * sets it back to null, and getChildCount and isLeaf treat null as no children.
     */
    private ArrayList children;
    private boolean visible;
    private String filterExpression = null;
    /**
     * It is -1 unless set. It has no setter and is protected, so subclasses or code in the same
     * package must set it.
     */
    protected int type = -1;

    public TreeNode(Object dataObject)
    {
        this.dataObject = dataObject;
        children = null;
        parent = null;
        visible = true;
    }

    public Object getDataObject()
    {
        return dataObject;
    }

    public void setDataObject(Object dataObject)
    {
        this.dataObject = dataObject;
    }

    public TreeNode getParent()
    {
        return parent;
    }

    public void setParent(TreeNode parent)
    {
        this.parent = parent;
    }

    public int getChildCount()
    {
        int count = 0;
        if (children != null)
        {
            count = children.size();
        }
        return count;
    }

    public TreeNode getChildAt(int index)
    {
        if (children == null)
        {
            throw new IndexOutOfBoundsException("The node has no children.");
        }
        return (TreeNode) children.get(index);
    }

    public int getIndex(TreeNode node)
    {
        if (node == null)
        {
            throw new IllegalArgumentException("The node cannot be null.");
        }
        // Children must have been added before this is called. It returns -1 when node is not a
        // child.
        return children.indexOf(node);
    }

    /**
     * Returns the level that this node in it's tree.  0 is root
     */
    public int getNodeLevel()
    {
        // Counts the ancestors: a root gives 0 and a child of the root gives 1.
        int level = 0;
        TreeNode node = getParent();
        while (node != null)
        {
            node = node.getParent();
            level++;
        }
        return level;
    }

    public TreeNode[] getChildTreeNodes()
    {
        TreeNode[] nodes;
        if (children != null)
        {
	        // Hidden children are left out. A new array is built on each call, and a node with no
	        // child list gets an empty array.
	        ArrayList visibleNodes = new ArrayList();
	        for (int i = 0; i < children.size(); i++)
	        {
	            TreeNode child = (TreeNode)children.get(i);
	            if (child.isVisible())
	            {
	                visibleNodes.add(child);
	            }
	        }
	        // toArray needs a typed prototype; casting the plain Object[] result fails at runtime.
	        nodes = new TreeNode[visibleNodes.size()];
	        nodes = (TreeNode[])visibleNodes.toArray(nodes);
        }
        else
        {
            nodes = new TreeNode[0];
        }
        return nodes;
    }

    /**
     * Returns the live list, not a copy, or null when no child has been added.
     */
    public Collection getChildren()
    {
        return children;
    }

    public boolean isLeaf()
    {
        if (getChildCount() == 0)
        {
            return true;
        }
        return false;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public TreeNode add(TreeNode node)
    {
        if (children == null)
        {
            children = new ArrayList();
        }
        // contains uses equals, which TreeNode does not override, so only the same node instance
        // counts as a duplicate. A duplicate is returned without its parent being changed.
        if (!children.contains(node))
        {
            children.add(node);
            node.setParent(this);
        }
        return node;
    }

    public TreeNode add(int index, TreeNode node)
    {
        if (children == null)
        {
            children = new ArrayList();
        }
        // An index of -1 means append, and is handled by add(node).
        if( index == -1 )
        {
            add(node);
        }
        else
        {
	        if (!children.contains(node))
	        {
	            // index must be from 0 to the current size, or ArrayList throws
	            // IndexOutOfBoundsException.
	            children.add(index, node);
	            node.setParent(this);
	        }
        }
        return node;
    }

    /**
     * Reserves room before many quickAdd calls, so the list does not grow over and over.
     */
    public void setChildCapacity(int size)
    {
        if (children == null)
        {
            children = new ArrayList(size);
        }
        else
        {
            children.ensureCapacity(size);
        }
    }

    public TreeNode quickAdd(TreeNode node)
    {
        if (children == null)
        {
            children = new ArrayList();
        }
        // There is no duplicate check here, so adding one node twice lists it twice.
        children.add(node);
        node.setParent(this);
        return node;
    }

    public void insert(TreeNode node, int index)
    {
        if (node == null)
        {
            throw new IllegalArgumentException("The node cannot be null.");
        }
        if (children == null)
        {
            children = new ArrayList();
        }
        // There is no duplicate check, and a bad index throws IndexOutOfBoundsException.
        children.add(index, node);
        node.setParent(this);

    }

    public void remove(int index)
    {
        if (children == null)
        {
            throw new IndexOutOfBoundsException("The node has no children.");
        }
        TreeNode node = (TreeNode) children.get(index);
        node.setParent(null);
        children.remove(index);
    }

    public void remove(TreeNode node)
    {
        if (children == null)
        {
            throw new IndexOutOfBoundsException("The node has no children.");
        }
        if (node == null)
        {
            throw new IllegalArgumentException("The node cannot be null.");
        }
        // The parent is cleared even when node is not in this list.
        node.setParent(null);
        children.remove(node);
    }

    public void removeAllChildren()
    {
        if (children != null)
        {
            Iterator it = children.iterator();
            while (it.hasNext())
            {
                TreeNode node = (TreeNode) it.next();
                node.setParent(null);
            }
            children.clear();
            // Setting the list back to null means the next add creates a new list, and the node
            // counts as a leaf until then.
            children = null;
        }
    }

    public TreeNode findChild(Object dataObject, boolean isRecursiveSearch)
    {
        if (children == null)
        {
            return null;
        }

        TreeNode child = null;
        if (!isRecursiveSearch)
        {
            int cnt = children.size();
            for (int i = 0; i < cnt; i++)
            {
                TreeNode tempChild = (TreeNode) children.get(i);
                // Each child's data object must be non-null, since equals is called on it.
                if (tempChild.getDataObject().equals(dataObject))
                {
                    child = tempChild;
                    break;
                }
            }
        }
        else
        {
            child = findChild(dataObject);
        }
        return child;
    }

    /**
     * Recursively searches all nodes for the specified dataobject.
     */
    public TreeNode findChild(Object dataObject)
    {
        if (children == null)
        {
            return null;
        }
        int cnt = children.size();
        // The search is depth-first: each child is tested, then its whole subtree, before the next
        // sibling, and the first match is returned.
        for (int i = 0; i < cnt; i++)
        {
            TreeNode child = (TreeNode) children.get(i);
            if (child.getDataObject().equals(dataObject))
            {
                return child;
            }
            else
            {
                child = child.findChild(dataObject);
                if (child != null)
                {
                    return child;
                }
            }
        }
        return null;
    }

    /*
     * The implementation of isearchable
     */
    public int getSearchCount()
    {
        return 1;
    }

    public String getSearchText(int searchIndex)
    {
        String text = null;
        Object object = getDataObject();
        if (object != null)
        {
            text = object.toString();
        }
        return text;
    }

    public String getFilterExpression()
    {
        return filterExpression;
    }

    public void setFilterExpression(String expression)
    {
        filterExpression = expression;
    }

    public void clearFilter()
    {
        filterExpression = null;
    }

    public int getType()
    {
        return type;
    }
    
    public String toString()
    {
        String text = null;

        Object object = getDataObject();
        if( object != null )
        {
            text = object.toString();
        }
        
        if( text == null )
        {
            // Falls back to Object.toString when there is no data object or its toString returns
            // null.
            return super.toString();
        }
        return text;
    }
}
