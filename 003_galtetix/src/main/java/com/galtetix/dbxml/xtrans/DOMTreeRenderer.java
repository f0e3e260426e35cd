/*
 * Picks a tree icon from the node type of the DOM node held by each tree item. Document, attribute
 * and element nodes each get their own image, loaded once per renderer from the class's resources.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.TTreeRenderer;

import javax.swing.ImageIcon;
import javax.swing.JTree;

import org.w3c.dom.Node;

class DOMTreeRenderer extends TTreeRenderer {

	// Icons for the DOM tree
	ImageIcon attrIcon = new ImageIcon(getClass().getResource("res/attr.gif"));
	ImageIcon elementIcon = new ImageIcon(getClass().getResource("res/element.gif"));
	ImageIcon docIcon = new ImageIcon(getClass().getResource("res/document.gif"));

	protected ImageIcon onSetItemIcon(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		if(value != null)
		{
			Node node = ((DOMNode) value).getNode();
			if(node.getNodeType() == Node.DOCUMENT_NODE)
			{

				return docIcon;
			}
			else if(node.getNodeType() == Node.ATTRIBUTE_NODE)
				return attrIcon;
			else if(node.getNodeType() == Node.ELEMENT_NODE)
			{
				return(elementIcon);
			}

		}
		// A null value, or a node of any other type such as text, gets no icon from this method.
		return null;
	}
}
