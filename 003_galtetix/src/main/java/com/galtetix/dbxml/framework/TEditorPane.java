/*
 * Editor pane with a right-click menu of edit commands that is read from an XML resource shared by
 * the whole class. A mouse listener opens the menu on the platform's popup trigger. The menu sends
 * chosen commands back to onAction with this pane as its handler, and before it appears it calls
 * onUpdateActionComponent to enable each item from the pane's editable, enabled and selection
 * state.
 */
package com.galtetix.dbxml.framework;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;

public class TEditorPane extends JEditorPane implements ActionHandlerIF {
    private static ResMan m_res;
    private static TPopupMenu m_context = null;

    public TEditorPane() {
        super();
        init();
    }

    public TEditorPane(String initialPage) throws IOException {
        super(initialPage);
        init();
    }

    private void init() {

        // The popup trigger is checked on press, release and click because platforms differ in
        // which of these events carries it.
        addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                popupMenu(e);
            }

            public void mousePressed(MouseEvent e) {
                popupMenu(e);
            }

            public void mouseClicked(MouseEvent e) {
                popupMenu(e);
            }
            private void popupMenu(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    onContextMenu(e.getPoint());
                }
            }
        });
    }

    static {
        try {
            // This is loaded once in the static initializer, so every pane shares one resource
            // set; any failure becomes an InternalError and the class fails to initialize.
            m_res = new ResMan(TEditorPane.class.getResource("res/TEditorPane.xml"), TEditorPane.class);
        }
        catch (Exception e) {
            throw new InternalError(e.toString());
        }
    }
    protected void onContextMenu(Point pt) {
        try {
            // The menu is fetched on each request and stored in a static field shared by all
            // panes, so its handler points to whichever pane opened it last. If fetching throws,
            // the error dialog appears and any menu stored by an earlier call is still shown.
            m_context = m_res.getPopupMenu("main");
        }
        catch (Exception e) {
            DialogError.show(null, e);
        }
        if (m_context != null) {
            m_context.setActionHandler(this);
            m_context.show(this, pt.x, pt.y);
        }
    }

    /**
     * Perfom an action
     * @return true only if the specified action is handled
     */
    public boolean onAction(ActionEvent e) throws Exception {

        // Commands are matched by exact string; any other command returns false and leaves the
        // pane unchanged.
        String cmd = e.getActionCommand();
        if (cmd.equals("Edit/Paste")) {
            paste();
        } else if (cmd.equals("Edit/Copy")) {
            copy();
        } else if (cmd.equals("Edit/Cut")) {
            cut();
        } else if (cmd.equals("Edit/Delete")) {
            // With no selection start equals end and the text is unchanged; otherwise only the
            // selected part of the document is removed.
            int start = getSelectionStart();
            int end = getSelectionEnd();
            getDocument().remove(start, end - start);
        } else if (cmd.equals("Edit/SelectAll")) {
            selectAll();
        } else {
            return false;
        }

        return true;
    }

    /**
     * Perfom update action component
     * @return true only if the specified action is handled
     */
    public boolean onUpdateActionComponent(AbstractButton cmp) throws Exception {

        boolean isEditable = isEditable();
        boolean isEnabled = isEnabled();
        boolean selected = false;

        // getSelectedText returns null when nothing is selected, so selected is true only for a
        // non-empty selection.
        String str = getSelectedText();
        if (str != null) {
            if (str.length() > 0) {
                selected = true;
            }
        }

        String cmd = cmp.getActionCommand();
        // Paste needs no selection, Copy needs no editability, and Cut and Delete need both;
        // SelectAll depends only on whether the text is non-empty, ignoring the enabled and
        // editable flags.
        if (cmd.equals("Edit/Paste")) {
            cmp.setEnabled(isEditable && isEnabled);
        } else if (cmd.equals("Edit/Copy")) {
            cmp.setEnabled(isEnabled && selected);
        } else if (cmd.equals("Edit/Delete")) {
            cmp.setEnabled(isEditable && isEnabled && selected);
        } else if (cmd.equals("Edit/Cut")) {
            cmp.setEnabled(isEditable && isEnabled && selected);
        } else if (cmd.equals("Edit/SelectAll")) {
            String text = getText();
            if (text.length() > 0) {
                cmp.setEnabled(true);
            } else {
                cmp.setEnabled(false);
            }
        } else {
            return false;
        }
        return true;
    }

}
