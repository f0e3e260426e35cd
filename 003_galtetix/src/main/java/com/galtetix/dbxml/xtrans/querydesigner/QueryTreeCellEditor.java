/*
 * Decides which nodes of a multiple-source tree may be edited in place: only nodes below the root
 * that carry a definition, and only once the inherited editor's own check passes.
 */
package com.galtetix.dbxml.xtrans.querydesigner;

import com.galtetix.dbxml.framework.TDefaultTreeCellEditor;
import com.galtetix.dbxml.xtrans.MQueryTreeRenderer;
import com.galtetix.dbxml.xtrans.MultiSrcTreeNode;

import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Renames the groups and fields of a multiple-source structure. The root, which stands for the
 * whole source, is not renamed. The new name goes to MultiSrcTreeModel.valueForPathChanged,
 * which checks it.
 */
public class QueryTreeCellEditor extends TDefaultTreeCellEditor
{
    public QueryTreeCellEditor(JTree tree, MQueryTreeRenderer renderer)
    {
        super(tree, renderer);
    }

    /**
     * Works on the tree's selected path, not on the event's location; with no selection, or with a
     * selected node of another type, editing is refused.
     */
    public boolean isCellEditable(EventObject event)
    {
        if (!super.isCellEditable(event))
            return false;
        TreePath path = tree.getSelectionPath();
        if (path == null || !(path.getLastPathComponent() instanceof MultiSrcTreeNode))
            return false;
        MultiSrcTreeNode node = (MultiSrcTreeNode) path.getLastPathComponent();
        return !node.isRoot() && node.getDef() != null;
    }
}
