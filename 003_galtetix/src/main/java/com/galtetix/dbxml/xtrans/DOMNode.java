package com.galtetix.dbxml.xtrans;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Node;

/**
 * Tree node that shows one node of a source XML document; the DOM node is its user object.
 */
class DOMNode extends DefaultMutableTreeNode
{
	public DOMNode(Node node)
	{
		super(node);
	}

	public Node getNode()
	{
		return (Node) getUserObject();
	}

	/**
	 * The document is shown as "/", like the root of the definition tree; every other node by its
	 * name.
	 */
	public String toString()
	{
		Node node = getNode();
		return (node.getNodeType() == Node.DOCUMENT_NODE) ? "/" : node.getNodeName();
	}
}
