/*
 * Tree model that keeps the Swing tree and the MGroupDef lists in step. Every insert updates both
 * the group's m_fields or m_childGroups and the node children, and each group node lists its field
 * nodes before its child group nodes. The insertGroup and insertAlias methods add a numeric suffix
 * to a new name until it differs from the siblings of the same kind. Renames from the tree editor
 * are accepted only when they are valid XML names.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.util.SQLBuilder;
import com.galtetix.dbxml.util.XmlUtils;
import com.galtetix.dbxml.xtrans.eng.MBaseDef;
import com.galtetix.dbxml.xtrans.eng.MFieldDef;
import com.galtetix.dbxml.xtrans.eng.MGroupDef;

import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.xerces.util.XMLChar;

public class MultiSrcTreeModel extends DefaultTreeModel {
    public MultiSrcTreeModel(MBaseDef node) {
        super(new MultiSrcTreeNode(node));
    }

    /**
     * Inserts the node only. The caller must already have appended newDef to the parent
     * definition's list, because a field's index is computed from that list's new size. With 2
     * fields already present and a third appended, size is 3, so the index is 2. This places the
     * new field after the old fields and before any group nodes. Groups go after all existing
     * children.
     */
    MultiSrcTreeNode insertDef(MultiSrcTreeNode parent, MBaseDef newDef) {
        MGroupDef parentDef = (MGroupDef)parent.getDef();

        MultiSrcTreeNode newNode = new MultiSrcTreeNode(newDef);

        //Add GroupDefs or FieldDefs
        int index = 0;
        if (newDef instanceof MGroupDef) {
            index = parent.getChildCount();
        } else if (newDef instanceof MFieldDef) {
            index = parentDef.m_fields.size() - 1;
        }

        this.insertNodeInto(newNode, parent, index);

        return newNode;
    }

    MultiSrcTreeNode insertGroup(MultiSrcTreeNode parent, MGroupDef groupDef) {
        MGroupDef parentDef = (MGroupDef)parent.getDef();

        Vector v = new Vector();

        //collect the group names already used within the parent node
        for (int i = 0; i < parent.getChildCount(); i++) {
            MultiSrcTreeNode kid = (MultiSrcTreeNode)parent.getChildAt(i);

            //if groups
            if (kid.getDef() instanceof MGroupDef) {
                v.add(kid.toString());
            }
        }

        // Suffixes count up from 1 until the name is not among the sibling groups' display names,
        // e.g. "Group", "Group1", "Group2".
        String polishedName = groupDef.m_name;
        int count = 0;
        String newName = polishedName;
        while (v.contains(newName)) {
            ++count;
            newName = polishedName + String.valueOf(count);
        }

        groupDef.m_name = newName;
        parentDef.m_childGroups.add(groupDef); //add to the tail

        return insertDef(parent, groupDef);
    }

    MultiSrcTreeNode insertAlias(MultiSrcTreeNode parent) {
        return insertAlias(parent, "NewField");
    }

    /**
     * The node name is an XML name token built from the raw name with a unique numeric suffix,
     * while the field's value is the normalized raw name. For example, a second "NewField" is
     * named "NewField1".
     */
    MultiSrcTreeNode insertAlias(MultiSrcTreeNode parent, String name) {
        MGroupDef parentDef = (MGroupDef)parent.getDef();

        Vector v = new Vector();

        //ensure name within parent node is unique
        for (int i = 0; i < parent.getChildCount(); i++) {
            MultiSrcTreeNode kid = (MultiSrcTreeNode)parent.getChildAt(i);

            //if field
            if (kid.getDef() instanceof MFieldDef) {
                v.add(kid.toString());
            }
        }

        String polishedName = XmlUtils.createNameToken(name);
        String newName = polishedName;
        int count = 0;
        while (v.contains(newName)) {
            ++count;
            newName = polishedName + String.valueOf(count);
        }

        //save it to the MFieldDef
        MFieldDef newDef = new MFieldDef(parentDef);

        newDef.m_name = newName;
        newDef.m_value = SQLBuilder.normalize(name);

        parentDef.m_fields.add(newDef); //add to the tail

        return insertDef(parent, newDef);
    }

    /**
     * Called by the tree editor on rename. Invalid XML names show an error and leave the
     * definition unchanged. Any other failure is shown in an error dialog rather than thrown.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        try {
            MultiSrcTreeNode node = (MultiSrcTreeNode)path.getLastPathComponent();

            if (!XMLChar.isValidName(newValue.toString())) {
                DialogError.show(null, XTransApp.res.getString("QueryTreeNode.invalidError"));
                return;
            }

            if (node != null) {
                String oldName = node.getDef().m_name;
                String newName = newValue.toString();

                node.getDef().m_name = newName;
            }

            super.nodeChanged(node);
        } catch (Exception e) {
            DialogError.show(null, e);
        }
    }

    /**
     * Inserts into the tree at a child index and into the matching definition list. Since field
     * nodes come first, a group's list index is the tree index minus the field count: with 3
     * fields, tree index 4 becomes m_childGroups index 1.
     */
    public void insertNode(MultiSrcTreeNode newChild, MultiSrcTreeNode parent, int index) {
        super.insertNodeInto(newChild, parent, index);

        MGroupDef parentDef = (MGroupDef)parent.getDef();

        //Add to the List; child groups follow the fields in the tree
        if (newChild.getDef() instanceof MGroupDef) {
            parentDef.m_childGroups.add(index - parentDef.m_fields.size(), (MGroupDef)newChild.getDef());
        } else if (newChild.getDef() instanceof MFieldDef) {
            parentDef.m_fields.add(index, (MFieldDef)newChild.getDef());
        }
    }
}
