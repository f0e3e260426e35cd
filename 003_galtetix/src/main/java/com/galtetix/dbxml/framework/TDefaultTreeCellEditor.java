/*
 * Edits tree items in a TTextField. The base constructor calls createTreeCellEditor once to build
 * the inner editor, which wraps the field in a DefaultCellEditor and commits when the field loses
 * focus. getTreeCellEditorComponent then gives the field the tree's font each time an edit starts.
 */
package com.galtetix.dbxml.framework;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;

/**
 * Tree cell editor that edits the item text in a TTextField with the tree's font and commits
 * the edit when the field loses focus, as TTextFieldCellEditor does for tables.
 */
public class TDefaultTreeCellEditor extends javax.swing.tree.DefaultTreeCellEditor {

    public TDefaultTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
        super(tree, renderer);
    }

    protected TreeCellEditor createTreeCellEditor() {
        final TTextField field = new TTextField();
        final DefaultCellEditor editor = new DefaultCellEditor(field);
        // A single click is enough for the inner editor; a DefaultCellEditor built on a text field
        // otherwise asks for two.
        editor.setClickCountToStart(1);
        field.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            }
            // Leaving the field commits its text, so clicking elsewhere in the window keeps the
            // edit instead of dropping it.
            public void focusLost(FocusEvent e) {
                editor.stopCellEditing();
            }
        });
        return editor;
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected,
        boolean expanded, boolean leaf, int row) {
        Component c = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
        // c is the base class's container holding the icon and editingComponent. The font
        // therefore goes on editingComponent, which the super call has just set for this edit.
        editingComponent.setFont(tree.getFont());
        return c;
    }
}
