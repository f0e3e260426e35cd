/*
 * Renders tree items with the default renderer, then applies the tree's font and a subclass's
 * icon. The same label is returned for every item, so each call must set everything that varies
 * between items.
 */
package com.galtetix.dbxml.framework;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree renderer whose subclasses choose the icon of each item; an item for which onSetItemIcon
 * gives null keeps the default leaf or folder icon.
 */
public abstract class TTreeRenderer extends DefaultTreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
        boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The base call sets the text, colors and default icon for this item first; the font and
        // icon below override what it set.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // the label takes the tree's font, as the other T components ignore UI resource fonts
        setFont(tree.getFont());
        // A null result keeps the icon the base call just chose, since the icon is set anew on
        // every call.
        ImageIcon icon = onSetItemIcon(tree, value, sel, expanded, leaf, row, hasFocus);
        if (icon != null) {
            setIcon(icon);
        }
        return this;
    }

    protected abstract ImageIcon onSetItemIcon(JTree tree, Object value, boolean sel,
        boolean expanded, boolean leaf, int row, boolean hasFocus);
}
