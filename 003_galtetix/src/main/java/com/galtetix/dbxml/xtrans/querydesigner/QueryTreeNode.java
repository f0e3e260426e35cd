/*
 * Tree node that holds a TQBaseDef as its user object. Building it builds the whole subtree, since
 * each child is another QueryTreeNode built from a table def's aliases first, then its child
 * tables, the order QueryTreeModel's index arithmetic relies on. Only alias nodes report
 * themselves editable, and a node's label is its def's toString.
 */
package com.galtetix.dbxml.xtrans.querydesigner;

import com.galtetix.dbxml.xtrans.eng.TQAliasDef;
import com.galtetix.dbxml.xtrans.eng.TQBaseDef;
import com.galtetix.dbxml.xtrans.eng.TQTableDef;

import javax.swing.tree.DefaultMutableTreeNode;

public class QueryTreeNode extends DefaultMutableTreeNode {

    public QueryTreeNode(TQBaseDef def)
    {
        super(def);
        genTree(def);
    }

    public TQBaseDef getDef()
    {
        return (TQBaseDef)getUserObject();
    }

    boolean isEditable()
    {
        TQBaseDef def = getDef();
        if (def != null) {
            return (def instanceof TQAliasDef);
        }
        return false;
    }

    public String toString()
    {
        TQBaseDef def = getDef();
        return def.toString();
    }

    /**
     * Defs other than table defs get no children; the constructor recursion ends there.
     */
    protected void genTree(TQBaseDef def) {

        if (def instanceof TQTableDef) {

            TQTableDef tableDef = (TQTableDef)def;
            // populate alias
            for (int i = 0; i < tableDef.m_alias.size(); i++)
            {
                TQAliasDef childDef = (TQAliasDef)tableDef.m_alias.get(i);
                QueryTreeNode newNode = new QueryTreeNode(childDef);
                add(newNode);
            }
            // populate tables
            for (int i = 0; i < tableDef.m_childTables.size(); i++)
            {
                TQTableDef childDef = (TQTableDef)tableDef.m_childTables.get(i);
                QueryTreeNode newNode = new QueryTreeNode(childDef);
                add(newNode);
            }
        }
    }
}
