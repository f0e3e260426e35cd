/*
 * Tree node that holds one MBaseDef as its user object and builds its subtree from that definition
 * when constructed. For a group, it creates child nodes recursively, fields first and then child
 * groups, which is the ordering MultiSrcTreeModel relies on when mapping tree indexes to list
 * indexes.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.xtrans.eng.MBaseDef;
import com.galtetix.dbxml.xtrans.eng.MFieldDef;
import com.galtetix.dbxml.xtrans.eng.MGroupDef;

import javax.swing.tree.DefaultMutableTreeNode;

public class MultiSrcTreeNode extends DefaultMutableTreeNode {
    public MultiSrcTreeNode(MBaseDef def) {
        super(def);
        genTree(def);
    }

    public MBaseDef getDef() {
        return (MBaseDef)getUserObject();
    }

    /**
     * Only a group with its own stream reader is editable; fields, other groups and a null
     * definition are not.
     */
    boolean isEditable() {
        MBaseDef def = getDef();

        if (def != null) {
            if (def instanceof MGroupDef) {
                return ((MGroupDef)def).m_streamReaderDef != null;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public String toString() {
        MBaseDef def = getDef();

        return (def.toString());
    }

    protected void genTree(MBaseDef def) {
        if (def instanceof MGroupDef) {
            MGroupDef groupDef = (MGroupDef)def;

            // Clears existing children first, so the subtree always reflects the definition's
            // current lists.
            removeAllChildren();

            //add the FieldDef vector first
            for (int i = 0; i < groupDef.m_fields.size(); i++) {
                MFieldDef childDef = (MFieldDef)groupDef.m_fields.get(i);

                MultiSrcTreeNode newNode = new MultiSrcTreeNode(childDef);
                add(newNode);
            }

            //then add the GroupDef vector second
            for (int i = 0; i < groupDef.m_childGroups.size(); i++) {
                MGroupDef childDef = (MGroupDef)groupDef.m_childGroups.get(i);

                MultiSrcTreeNode newNode = new MultiSrcTreeNode(childDef);
                add(newNode);
            }
        }
    }
}
