package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.TDefaultTreeCellEditor;
import com.galtetix.dbxml.xtrans.eng.doc.CommentDef;
import com.galtetix.dbxml.xtrans.eng.doc.CopyTextDef;
import com.galtetix.dbxml.xtrans.eng.doc.DocumentDef;

import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Renames elements and attributes of the target definition tree. The document, comments and
 * text copies have no name to edit. The new name goes to XTransTreeModel.valueForPathChanged,
 * which checks it.
 */
class DefTreeCellEditor extends TDefaultTreeCellEditor
{
	public DefTreeCellEditor(JTree tree, DefTreeRenderer renderer)
	{
		super(tree, renderer);
	}

	public boolean isCellEditable(EventObject event)
	{
		if (!super.isCellEditable(event))
			return false;
		TreePath path = tree.getSelectionPath();
		if (path == null || !(path.getLastPathComponent() instanceof DefNode))
			return false;
		Object def = ((DefNode) path.getLastPathComponent()).getDef();
		return !(def instanceof DocumentDef || def instanceof CommentDef || def instanceof CopyTextDef);
	}
}
