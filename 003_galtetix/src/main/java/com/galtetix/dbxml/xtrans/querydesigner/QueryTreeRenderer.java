/*
 * Renderer that picks a node's icon from its def: table defs get the table icon and alias defs or
 * any other def get the alias icon. The icons are loaded once in the constructor; if loading
 * throws, the error is shown and the icons stay null.
 */
package com.galtetix.dbxml.xtrans.querydesigner;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.TTreeRenderer;
import com.galtetix.dbxml.xtrans.XTransApp;
import com.galtetix.dbxml.xtrans.eng.TQAliasDef;
import com.galtetix.dbxml.xtrans.eng.TQBaseDef;
import com.galtetix.dbxml.xtrans.eng.TQTableDef;

import javax.swing.ImageIcon;
import javax.swing.JTree;

public class QueryTreeRenderer extends TTreeRenderer {

    ImageIcon m_aliasIcon;
    ImageIcon m_tableIcon;

    QueryTreeRenderer()
    {
        try {
            // load resources
            m_aliasIcon = XTransApp.res.getIcon("QueryTreeRenderer.Alias");
            m_tableIcon = XTransApp.res.getIcon("QueryTreeRenderer.Table");
        } catch (Exception e) {
            DialogError.show(null, e);
        }
    }

    /**
     * The value must be a QueryTreeNode, or the cast throws; a null value yields no icon.
     */
    protected ImageIcon onSetItemIcon(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        if (value != null) 
        {
            QueryTreeNode node = (QueryTreeNode)value;
            TQBaseDef def = node.getDef();
            if (def instanceof TQAliasDef) {
                return m_aliasIcon;
            } else if (def instanceof TQTableDef) {
                return m_tableIcon;
            } else {
                return m_aliasIcon;
            }

        }
        return null;
    }

}
