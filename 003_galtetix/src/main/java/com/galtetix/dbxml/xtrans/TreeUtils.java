/*
 * Static helpers for Swing tree nodes that wrap either DOM nodes or definition objects. getPathStr
 * builds a slash path from the root to a node, using the is-checks to decide how the last step is
 * written. It prefixes "#" for definition-tree nodes.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.xtrans.eng.doc.AttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.DocumentDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.w3c.dom.Node;

public class TreeUtils{
	public static String getPathStr(DefaultMutableTreeNode node){
		String result="";
		int i = 0;
		// A null node gives an empty path and an empty result.
		TreeNode[] nodes = node!=null ? node.getPath() : new TreeNode[0];
		if(nodes.length>0){
			result="/";
			// All ancestors are joined with "/", and the loop leaves i on the last node. For
			// example, nodes "", "a", "b" build "//a/" here, then "//a/b" below.
			for(i=0;i<nodes.length-1;i++)
				result+=nodes[i].toString() +"/";

			// The last node becomes "@name" for an attribute; for a document the whole path
			// collapses to "/".
			if(isAttribute((DefaultMutableTreeNode)nodes[i]))
				result+="@"+nodes[i].toString();
			else
			if(isDocument((DefaultMutableTreeNode)nodes[i]))
				result="/";
			else
			if(isElement((DefaultMutableTreeNode)nodes[i]))
				result+=nodes[i].toString();
			else
				result+=nodes[i].toString();
                        // remove the empty root if there is one.
                        if (result.indexOf("//") != -1)
                            result = result.substring(result.indexOf("//") + 2);
            // Cutting through the first "//" turns "//a/b" into "a/b". Paths from DOM-wrapping
            // nodes are returned as they are, definition nodes get a leading "#", and other node
            // types fall through unprefixed.
            if(isDOMNode(node))
				return result;
			else
			if(isDefNode(node))
				return "#"+result;
		}
		return result;
	}
	public static boolean isDOMNode(DefaultMutableTreeNode node){
		if(node==null)return false;
		if(node instanceof DOMNode)return true;
		return false;
	}
	public static boolean isDefNode(DefaultMutableTreeNode node){
		if(node==null)return false;
		if(node instanceof DefNode)return true;
		return false;
	}
	public static boolean isDocument(DefaultMutableTreeNode node){
		// Each is-check tests the DOM node type for DOM-wrapping nodes and the definition class
		// for definition nodes; any other node, including null, gives false.
		if(isDOMNode(node))
		{	if(((DOMNode)node).getNode().getNodeType()==Node.DOCUMENT_NODE)
				return true;
			else
				return false;
		}
		else
		if(isDefNode(node))
		{	if(((DefNode)node).getDef() instanceof DocumentDef)
				return true;
			else
				return false;
		}
		return false;
	}
	public static boolean isElement(DefaultMutableTreeNode node){
		if(isDOMNode(node))
		{	if(((DOMNode)node).getNode().getNodeType()==Node.ELEMENT_NODE)
				return true;
			else
				return false;
		}
		else
		if(isDefNode(node))
		{	if(((DefNode)node).getDef() instanceof ElementDef)
				return true;
			else
				return false;
		}
		return false;
	}
	public static boolean isAttribute(DefaultMutableTreeNode node){
		if(isDOMNode(node))
		{	if(((DOMNode)node).getNode().getNodeType()==Node.ATTRIBUTE_NODE)
				return true;
			else
				return false;
		}
		else
		if(isDefNode(node))
		{	if(((DefNode)node).getDef() instanceof AttrDef)
				return true;
			else
				return false;
		}
		return false;
	}
}
