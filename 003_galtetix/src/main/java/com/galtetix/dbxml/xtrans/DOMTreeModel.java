package com.galtetix.dbxml.xtrans;

import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * In this JTree model, one XML file is represented as one JTree.
 */

public class DOMTreeModel extends DefaultTreeModel {
    /**
     * Construct the tree model in entirety
     */
    public DOMTreeModel(Node docNode, boolean showAttributes)
    {
        super(genTree(docNode, showAttributes));
    }

    /**
     * Construct the tree model with attribute information
     */
    public DOMTreeModel(Node docNode)
    {
        super(genTree(docNode, true));
    }

    /**
     * Get the treepath the given node should be at in the model
     */
    public TreePath getTreePath(Node n)
    {
        DOMNode treeNode = (DOMNode)getRoot();
        // Short route : if this node is the root node
        Node _n = treeNode.getNode();
        if(_n == n)
        {
            DOMNode[] objPath = new DOMNode[1];
            objPath[0] = treeNode;
            return new TreePath(objPath);
        }

        // Get a list of parents of the given node in the DOM
        Vector parentNodes = new Vector();
        Node node = n;
        // Collects n and its ancestors, nearest first, stopping at the root. If the root is never
        // met, the walk ends at null.
        while(node != _n && node != null)
        {
            parentNodes.add(node);
            node = node.getParentNode();
        }
        // If there is at least one parent and the last one is the root
        if(parentNodes.size() > 0 && ((Node)parentNodes.lastElement()).getParentNode() == _n)
        {
            DOMNode[] objPath = new DOMNode[parentNodes.size() + 1];
            objPath[0] = treeNode;

            for(int i=0; i<parentNodes.size(); i++)
            {
                // Walks the list backwards, from the root's child down to n.
                Node seekingNode = (Node) parentNodes.get(parentNodes.size() - 1 - i);
                // Find out the node in the current parent...
                DOMNode child = (DOMNode)objPath[i].getFirstChild();
                while(child != null && child.getUserObject() != seekingNode)
                {
                    child = (DOMNode)child.getNextSibling();
                }
                // Cannot find the node in the parent. It is impossible to return a correct treepath
                if(child == null)
                    return null;

                objPath[i + 1] = child;
            }
            return new TreePath(objPath);
        }

        return null;
    }


    /**
     * Attributes are added first as leaves without recursion, so they come before child nodes in
     * index order. showAttr is passed on to every level.
     */
    protected static DOMNode genTree(Node n, boolean showAttr)
    {
        DOMNode tn = new DOMNode(n);
        NodeList nl = n.getChildNodes();
        if(n.getNodeType() == Node.ELEMENT_NODE && showAttr)
        {

            Element e = ((Element) n);
            NamedNodeMap nnm = e.getAttributes();
            for(int i=0; i<nnm.getLength(); i++)
            {
                Node temp = nnm.item(i);
                tn.add(new DOMNode(temp));
            }
        }
        for(int i=0; i<nl.getLength(); i++)
        {
            Node temp = nl.item(i);
            // Only element, document and attribute nodes are shown in the tree.
            // Text nodes are hidden.
            if(temp.getNodeType() == Node.ELEMENT_NODE || temp.getNodeType() == Node.DOCUMENT_NODE || temp.getNodeType() == Node.ATTRIBUTE_NODE)
                tn.add(genTree(temp, showAttr));
        }
        return tn;
    }
}
