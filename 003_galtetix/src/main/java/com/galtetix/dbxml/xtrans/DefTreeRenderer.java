/*
 * Picks a tree icon from the kind of definition held by each node: document, comment, text-copy,
 * attribute or element. The checks run in a fixed order and the first match wins, so a definition
 * that matches several checks gets the earliest icon.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.TTreeRenderer;
import com.galtetix.dbxml.xtrans.eng.doc.AttrDef;
import com.galtetix.dbxml.xtrans.eng.doc.BaseDef;
import com.galtetix.dbxml.xtrans.eng.doc.CommentDef;
import com.galtetix.dbxml.xtrans.eng.doc.CopyTextDef;
import com.galtetix.dbxml.xtrans.eng.doc.DocumentDef;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;

import javax.swing.ImageIcon;
import javax.swing.JTree;

class DefTreeRenderer extends TTreeRenderer 
{

	// Icons for the definition tree
	ImageIcon attrIcon = new ImageIcon(getClass().getResource("res/attr.gif"));
	ImageIcon elementIcon = new ImageIcon(getClass().getResource("res/element.gif"));
	ImageIcon docIcon = new ImageIcon(getClass().getResource("res/document.gif"));
	ImageIcon commentIcon = new ImageIcon(getClass().getResource("res/info.gif"));
	ImageIcon supriseIcon = new ImageIcon(getClass().getResource("res/surprise.gif"));

	protected ImageIcon onSetItemIcon(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) 
	{
		if (value != null) 
		{
			DefNode node = (DefNode) value;
			BaseDef def = node.getDef();
			if (def instanceof DocumentDef) 
			{
				return docIcon;
			}

			if (def instanceof CommentDef) 
			{
				return commentIcon;
			}

			if (def instanceof CopyTextDef) 
			{
				// A text-copy definition that is not a comment gets this icon.
				return supriseIcon;
			}
			if (def instanceof AttrDef) 
			{
				return attrIcon;
			}
			if (def instanceof ElementDef) 
			{
				return elementIcon;
			}
		}

		// A null value, or a definition matching none of the checks above, gets no icon from this
		// method.
		return null;
	}
}
