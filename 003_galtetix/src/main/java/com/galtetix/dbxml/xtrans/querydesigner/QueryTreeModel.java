/*
 * Swing tree model over a query definition whose root node wraps a TQBaseDef, with child nodes
 * built by QueryTreeNode. A table node's children are its alias defs first, then its child table
 * defs, and the insert methods keep that same order in the tree and in the parent def's m_alias
 * and m_childTables vectors. insertTable and insertAlias pick a name unique among siblings of the
 * same kind, add the def to the parent def, then call insertDef to place the node.
 * valueForPathChanged handles in-place renames: it checks the new name, then writes it into the
 * def and into matching where-rows of sibling tables.
 */
package com.galtetix.dbxml.xtrans.querydesigner;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.util.SQLBuilder;
import com.galtetix.dbxml.util.XmlUtils;
import com.galtetix.dbxml.xtrans.DBItemWrapper;
import com.galtetix.dbxml.xtrans.XTransApp;
import com.galtetix.dbxml.xtrans.eng.TQAliasDef;
import com.galtetix.dbxml.xtrans.eng.TQBaseDef;
import com.galtetix.dbxml.xtrans.eng.TQTableDef;

import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.xerces.util.XMLChar;

public class QueryTreeModel extends DefaultTreeModel {

    public QueryTreeModel(TQBaseDef node)
    {
        super(new QueryTreeNode(node));
    }

    /**
     * The new def must already be in the parent def's vector. Tables go after all current
     * children. An alias goes at m_alias.size()-1, just after the older aliases and before the
     * first table; e.g. with 2 aliases before, the list now holds 3, so the node goes at index 2.
     */
    QueryTreeNode insertDef(QueryTreeNode parent, TQBaseDef newDef)
    {

        TQTableDef parentDef = (TQTableDef)parent.getDef();
        QueryTreeNode newNode = new QueryTreeNode(newDef);
        int index = 0;
        if (newDef instanceof TQTableDef) { // it's a table
            index = parent.getChildCount();
        } else if (newDef instanceof TQAliasDef) { // it's alias
            index = parentDef.m_alias.size() - 1;
        }
        insertNodeInto(newNode, parent, index);
        return newNode;
    }

    /**
     * Only table siblings are compared, so an alias with the same name does not clash. A counter
     * is appended until the name is free: with ORDERS and ORDERS1 taken, the new table is ORDERS2.
     */
    QueryTreeNode insertTable(QueryTreeNode parent, DBItemWrapper tableWrapper) {

        TQTableDef parentDef = (TQTableDef)parent.getDef();
        // firstly, check is there a same name
        Vector v = new Vector();
        for (int i = 0; i < parent.getChildCount(); i++) {
            QueryTreeNode kid = (QueryTreeNode)parent.getChildAt(i);
            if (kid.getDef() instanceof TQTableDef) {
                v.add(kid.toString());
            }
        }
        String polishedName = tableWrapper.getXMLName();
        String newName = polishedName;
        int count = 0;
        while (v.contains(newName)) {
            count++;
            newName = polishedName + count;
        }
        // copy to new table def now
        TQTableDef newDef = new TQTableDef(newName, tableWrapper.getTrueName());

        // add to def mode
        parentDef.m_childTables.add(newDef);
        // create tree node and insert to tree
        return insertDef(parent, newDef);
    }

    QueryTreeNode insertAlias(QueryTreeNode parent) {
        return insertAlias(parent, "NewField");
    }

    /**
     * The tree name is made from the given text by XmlUtils.createNameToken and made unique among
     * alias siblings like table names, while m_value keeps the text as normalised by SQLBuilder.
     */
    QueryTreeNode insertAlias(QueryTreeNode parent, String name)
    {

        TQTableDef parentDef = (TQTableDef)parent.getDef();
        // firstly, check is there a same name
        Vector v = new Vector();
        for (int i = 0; i < parent.getChildCount(); i++) {
            QueryTreeNode kid = (QueryTreeNode)parent.getChildAt(i);
            if (kid.getDef() instanceof TQAliasDef) {
                v.add(kid.toString());
            }
        }
        String polishedName = XmlUtils.createNameToken(name);
        String newName = polishedName;
        int count = 0;
        while (v.contains(newName)) {
            count++;
            newName = polishedName + count;
        }
        TQAliasDef newDef = new TQAliasDef();
        newDef.m_name = newName;
        newDef.m_value = SQLBuilder.normalize(name);
        parentDef.m_alias.add(newDef);

        return insertDef(parent, newDef);
    }

    /**
     * Called when a node label is edited in place. A name that XMLChar rejects, or an alias name
     * already used by another alias under the same parent, is refused with a message and the def
     * is left unchanged; table renames are not checked for duplicates.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {

        try {

            QueryTreeNode node = (QueryTreeNode)path.getLastPathComponent();

            // check the xml name
            if (!XMLChar.isValidName(newValue.toString()))
            {
                DialogError.show(null, XTransApp.res.getString("QueryTreeNode.invalidError"));
                return;
            }

            if (node.getDef() instanceof TQAliasDef)
            {
                QueryTreeNode parent = (QueryTreeNode)node.getParent();
                for (int i = 0; i < parent.getChildCount(); i++)
                {
                    QueryTreeNode kid = (QueryTreeNode)parent.getChildAt(i);
                    if (kid.getDef() instanceof TQAliasDef)
                    {
                        String name = kid.toString();
                        String name1 = newValue.toString();
                        if (name.equals(name1) && (kid != node))
                        {
                            DialogError.show(null, XTransApp.res.getString("QueryTreeNode.duplicateError"));
                            return;
                        }
                    }
                }
            }

            if (node != null) {
                String oldName = node.getDef().m_name;
                String newName = newValue.toString();
                node.getDef().m_name = newName;
                // replace the condition statement
                TQTableDef parentDef = (TQTableDef)((QueryTreeNode)node.getParent()).getDef();
                Vector childTables = parentDef.m_childTables;
                for (int i = 0; i < childTables.size(); i++)
                {
                    TQTableDef childTable = (TQTableDef)childTables.elementAt(i);
                    Vector childWhere = childTable.m_whereVector;
                    for (int j = 0; j < childWhere.size(); j++)
                    {
                        Vector whereRow = (Vector)childWhere.elementAt(j);
                        if (oldName.equals(whereRow.elementAt(3).toString()))
                            whereRow.set(3, newName);
                    }
                }
            }
            // Fires the change event so the tree repaints the new label; any exception above is
            // only reported.
            super.nodeChanged(node);
        } catch (Exception e) {
            DialogError.show(null, e);
        }
    }

    /**
     * Unlike insertDef, this adds the def to the parent def itself, at the position matching the
     * tree index. Aliases come first, so a table's tree index minus the alias count is its place
     * in m_childTables; with 2 aliases, tree index 3 maps to child table 1.
     */
    public void insertNode(QueryTreeNode newChild, QueryTreeNode parent, int index) {
        super.insertNodeInto(newChild, parent, index);
        // add def to def model
        TQTableDef parentDef = (TQTableDef)parent.getDef();
        if (newChild.getDef() instanceof TQTableDef) {
            parentDef.m_childTables.add(index - parentDef.m_alias.size(), (TQTableDef)newChild.getDef());
        } else if (newChild.getDef() instanceof TQAliasDef) {
            parentDef.m_alias.add(index, (TQAliasDef)newChild.getDef());
        }
    }

}
