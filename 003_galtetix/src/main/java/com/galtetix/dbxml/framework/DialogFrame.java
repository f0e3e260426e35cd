package com.galtetix.dbxml.framework;

import com.galtetix.dbxml.core.InternalException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * MDI parent frame
 */
public abstract class DialogFrame extends JDialog implements FrameIF {
    private Vector cmdObjs = new Vector();
    private JTabbedPane tabs = new JTabbedPane();
    private CardLayout cardLayout = new CardLayout();
    private Component background;
    private JToolBar toolBar;
    private Component statusBar;
    private JPanel workspace = new JPanel();
    private MDIWorkspace m_workspace = null;
    private String m_title = null;
    private JPopupMenu m_menuWindow = null;
    private int m_orgMenuWinSize;
    public String cmdReturn;  // common dialog return value

    /**
     * Blocks while the modal dialog is shown and always returns "", so the result says nothing
     * about how it was closed.
     */
    public String showModal() {
        this.setModal(true);
        this.setVisible(true);
        return "";
    }

    /**
     * Constructor.
     *
     * @param parent parent component
     * @param mode   workspace mode
     */
    public DialogFrame(Frame parent, int mode) throws Exception {
        super(parent);
        init(mode);
    }

    /**
     * Constructor.
     *
     * @param parent parent component
     * @param mode   workspace mode
     */
    public DialogFrame(Dialog parent, int mode) throws Exception {
        super(parent);
        init(mode);
    }

    /**
     * initialize
     */
    private void init(int mode) {
        setResizable(true);
        // Stays hidden until showModal().
        setVisible(false);

        // Created first; toolbar, status bar, background and child calls all delegate to it.
        m_workspace = new MDIWorkspace(this, mode);
        setFont(TUIManager.getDefaultFont());
        Container main = getContentPane();
        main.setLayout(new BorderLayout());
        main.add(m_workspace, BorderLayout.CENTER);
    }

    /**
     * Associates the specified menu bar with this window and registers
     * its menus with the workspace and the menu listeners
     */
    public void setJMenuBar(JMenuBar mb) {
        super.setJMenuBar(mb);
        m_workspace.addCommandComponents(mb);
        for (int i = 0; i < mb.getComponentCount(); i++) {
            // Every top-level item of the bar must be a JMenu, or the cast throws
            // ClassCastException.
            JMenu menu = (JMenu) mb.getComponent(i);
            // The menu with action command "Window" gets the live window list; if several match,
            // the last one is used.
            if (menu.getActionCommand().equals("Window")) {
                m_menuWindow = menu.getPopupMenu();
                // The separator is added only if fixed items exist; m_orgMenuWinSize then counts
                // them, for example 3 items plus separator gives 4.
                if (m_menuWindow.getComponentCount() > 0) {
                    m_menuWindow.add(new JSeparator());
                }
                m_orgMenuWinSize = m_menuWindow.getComponentCount();
                menu.addMenuListener(new WindowMenuManager());
            } else {
                JPopupMenu popup = menu.getPopupMenu();
                popup.addPopupMenuListener(new MenuManager());
            }
        }
    }

    /**
     * Items are enabled again when the popup closes; updateActionComponent sets their state each
     * time it opens.
     */
    private class MenuManager implements PopupMenuListener {
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            JPopupMenu popup = (JPopupMenu) e.getSource();
            for (int i = 0; i < popup.getComponentCount(); i++) {
                Component c = popup.getComponent(i);
                if (c instanceof JMenuItem) {
                    c.setEnabled(true);
                }
            }
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            try {
                m_workspace.updateActionComponent((Component) e.getSource());
            } catch (Exception ignored) {
                // Failures while updating are shown in an error dialog so the menu still opens.
                DialogError.show(DialogFrame.this, ignored);
            }
        }
    }

    private class WindowMenuManager implements MenuListener {
        public void menuCanceled(MenuEvent e) {
        }

        public void menuDeselected(MenuEvent e) {
        }

        public void menuSelected(MenuEvent e) {
            onUpdateWindowMenu();
        }
    }

    /**
     * This method is called when the window menu is about to expand.
     * Refresh the window menu
     */
    private void onUpdateWindowMenu() {
        // Removes only the entries added after the fixed items, from the end back, so indexes stay
        // valid.
        for (int i = m_menuWindow.getComponentCount() - 1; i >= m_orgMenuWinSize; i--) {
            m_menuWindow.remove(i);
        }
        Frame[] frames = Frame.getFrames();
        int count = 1;
        // The first entry of Frame.getFrames() is skipped; numbering counts only visible frames.
        for (int i = 1; i < frames.length; i++) {
            Frame frame = frames[i];
            if (!frame.isVisible()) {
                continue;
            }
            // For example "2 - Report" with command "Window/2 - Report".
            String display = count + " - " + frame.getTitle();
            count++;
            JMenuItem item = new JMenuItem(display);
            item.setActionCommand("Window/" + display);
            m_menuWindow.add(item);
            item.addActionListener(new WindowMenuActionListener(frame));
        }
    }

    private static class WindowMenuActionListener implements ActionListener {
        private java.awt.Frame m_frame;

        public WindowMenuActionListener(java.awt.Frame frame) {
            m_frame = frame;
        }

        public void actionPerformed(ActionEvent e) {
            // An iconified frame is restored first, so toFront brings it up visibly.
            if (m_frame.getState() == java.awt.Frame.ICONIFIED) {
                m_frame.setState(java.awt.Frame.NORMAL);
            }
            m_frame.toFront();
        }
    }

    /**
     * This method sets the toolbar. The toolbar is added
     * to the border constraint of the specified position "North" or "South"
     *
     * @see #setToolBar(JToolBar)
     */
    public void setToolBar(JToolBar tb, String pos) {
        m_workspace.setToolBar(tb, pos);
    }

    /**
     * This method sets the toolbar at the workspace's default position.
     *
     * @param tb toolbar
     * @see #setToolBar(JToolBar,String)
     */
    public void setToolBar(JToolBar tb) {
        m_workspace.setToolBar(tb);
    }

    public void setActiveMDIChild(int index) {
        m_workspace.setActiveMDIChild(index);
    }

    /**
     * Return the toolbar component of the MDIParentFrame.
     */
    public JToolBar getToolBar() {
        return m_workspace.getToolBar();
    }

    /**
     * Set the statusbar component
     *
     * @param comp the status bar component
     */
    public void setStatusBar(Component comp) {
        m_workspace.setStatusBar(comp);
    }

    /**
     * Get the statusbar component
     *
     * @return the status bar component
     */
    public Component getStatusBar() {
        return m_workspace.getStatusBar();
    }

    public int getTabsCount() {
    	// Always 0; this frame reports no tabs.
    	return 0;
    }

    /**
     * Set the background component
     *
     * @param c the background component
     */
    public void setBackground(Component c) {
        m_workspace.setBackground(c);
    }

    /**
     * Add a child to this parent.
     *
     * @param child the child to be added
     */
    public void addMDIChild(MDIChild child) throws InternalException {
        m_workspace.addMDIChild(child);
    }

    public void removeAllChildren() {
        m_workspace.removeAllChildren();
    }
    /**
     * Remove a child from this parent.
     *
     * @param child the child to be removed
     */
    public void removeMDIChild(MDIChild child) {
        m_workspace.removeMDIChild(child);
    }

    /**
     * Get a Child
     *
     * @param n index of the child
     */
    public MDIChild getMDIChild(int n) {
        return m_workspace.getMDIChild(n);
    }

    /**
     * Get the number of children
     *
     * @return number of children
     */
    public int getMDIChildCount() {
        return m_workspace.getMDIChildCount();
    }

    public MDIChild getActiveMDIChild() {
        return m_workspace.getActiveMDIChild();
    }

    /**
     * The first call caches the base title; later calls append the active child's name, such as
     * "Base - file.xml", with the long name preferred over the short one.
     */
    public void updateTitle() {
        // If the title is still null, the next call tries again.
        if (m_title == null) {
            m_title = getTitle();
        }
        if (m_title != null) {
            String title = m_title;
            MDIChild active = getActiveMDIChild();
            if (active != null) {
                String filename = active.getLongName();
                filename = filename == null ? active.getShortName() : filename;
                if (filename != null) {
                    title = title + " - " + filename;
                }
            }
            setTitle(title);
        }
    }
}
