/*
 * Hosts the child pages of a frame and routes commands and enable-state queries to them. Children
 * enter through addMDIChild and leave through removeMDIChild or removeAllChildren; each path
 * switches the card shown in the center and calls activate, which keeps m_active in step with the
 * shown child, calls onDeactivate and onActivate, and refreshes the owner's title and the tool
 * bar. In MDI mode, tab switches also arrive through stateChanged, which lets the active child
 * veto them. Every command from a registered menu or tool bar ends in actionPerformed, after which
 * the tool bar states are recomputed.
 */
package com.galtetix.dbxml.framework;

import com.galtetix.dbxml.core.InternalException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The client area of an MDIFrame or DialogFrame: tool bar, status bar and the child pages. In
 * MDI mode the children sit in tabs and the background component shows while there is none; in
 * SDI mode the workspace holds a single child. Commands from the registered menus and tool bar
 * go to the active child first and to the owner frame when the child does not handle them; the
 * enabled state of a command is asked the same way.
 */
class MDIWorkspace extends JPanel implements ActionListener, ChangeListener {

    /**
     * Card names in m_center: the background while there are no children, otherwise the tabs or
     * the single panel.
     */
    private static final String CARD_BACKGROUND = "Background";
    private static final String CARD_WORKSPACE = "Workspace";

    private FrameIF m_owner;
    private int m_mode;
    private JPanel m_center = new JPanel();
    private CardLayout m_cards = new CardLayout();
    /**
     * Exactly one of m_tabs and m_single is created, chosen by the mode, and every child method
     * branches on m_mode to pick it.
     */
    private TTabbedPane m_tabs = null;
    private JPanel m_single = null;
    private Component m_background = new JPanel();
    private JToolBar m_toolBar = null;
    private Component m_statusBar = null;
    /**
     * The child that last received onActivate; stateChanged compares it with the tab selection to
     * detect a real switch.
     */
    private MDIChild m_active = null;

    MDIWorkspace(FrameIF owner, int mode) {
        m_owner = owner;
        m_mode = mode;
        setLayout(new BorderLayout());
        m_center.setLayout(m_cards);
        m_center.add(m_background, CARD_BACKGROUND);
        if (mode == FrameIF.MODE_MDI) {
            m_tabs = new TTabbedPane();
            m_tabs.addChangeListener(this);
            m_center.add(m_tabs, CARD_WORKSPACE);
        } else {
            m_single = new JPanel(new BorderLayout());
            m_center.add(m_single, CARD_WORKSPACE);
        }
        add(m_center, BorderLayout.CENTER);
        // A new workspace has no children, so it starts on the background card.
        m_cards.show(m_center, CARD_BACKGROUND);
    }

    //----------------------------------------------
    // Commands
    //----------------------------------------------

    /**
     * Every menu item of the bar, in sub menus too, sends its actions to this workspace.
     */
    void addCommandComponents(JMenuBar mb) {
        for (int i = 0; i < mb.getMenuCount(); i++) {
            JMenu menu = mb.getMenu(i);
            if (menu != null) {
                addCommandItems(menu);
            }
        }
    }

    /**
     * Submenus are walked recursively and get no listener themselves, since they only open other
     * items; getItem gives null for separators, which are skipped.
     */
    private void addCommandItems(JMenu menu) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) instanceof JMenu) {
                addCommandItems((JMenu) menu.getItem(i));
            } else if (menu.getItem(i) != null) {
                menu.getItem(i).addActionListener(this);
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        try {
            boolean done = false;
            if (m_active != null) {
                // A child returns true when it handled the command; otherwise the owner frame
                // receives it.
                done = m_active.onAction(e);
            }
            if (!done) {
                m_owner.onAction(e);
            }
        } catch (Exception ex) {
            // Failures from either handler are shown in a dialog instead of leaving the event
            // thread.
            DialogError.show(this, ex);
        } finally {
            // Runs even after a failure, so tool bar buttons reflect whatever state the command
            // left behind.
            updateToolBar();
        }
    }

    /**
     * Sets the state of every button directly inside the container, such as the items of a menu
     * that is about to open: the active child decides first, then the owner frame.
     */
    void updateActionComponent(Component c) throws Exception {
        if (!(c instanceof Container)) {
            return;
        }
        Container container = (Container) c;
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component child = container.getComponent(i);
            // Only direct children are visited. Submenus are left out because they are not
            // commands; their own items are updated when the owner passes that submenu in.
            if (child instanceof AbstractButton && !(child instanceof JMenu)) {
                AbstractButton btn = (AbstractButton) child;
                boolean done = false;
                if (m_active != null) {
                    done = m_active.onUpdateActionComponent(btn);
                }
                if (!done) {
                    m_owner.onUpdateActionComponent(btn);
                }
            }
        }
    }

    /**
     * Called from event paths, so errors are shown in a dialog rather than thrown.
     */
    private void updateToolBar() {
        if (m_toolBar != null) {
            try {
                updateActionComponent(m_toolBar);
            } catch (Exception ex) {
                DialogError.show(this, ex);
            }
        }
    }

    //----------------------------------------------
    // Tool bar, status bar, background
    //----------------------------------------------

    /**
     * pos is a BorderLayout constraint. The tool bar replaces any earlier one, and its buttons
     * send their actions to this workspace.
     */
    void setToolBar(JToolBar tb, String pos) {
        if (m_toolBar != null) {
            remove(m_toolBar);
        }
        m_toolBar = tb;
        add(tb, pos);
        // Only direct buttons of the bar are wired; separators and other components are skipped.
        for (int i = 0; i < tb.getComponentCount(); i++) {
            if (tb.getComponent(i) instanceof AbstractButton) {
                ((AbstractButton) tb.getComponent(i)).addActionListener(this);
            }
        }
        // Runs after the buttons are wired, so the new bar shows correct enabled states at once.
        updateToolBar();
        revalidate();
    }

    void setToolBar(JToolBar tb) {
        setToolBar(tb, BorderLayout.NORTH);
    }

    JToolBar getToolBar() {
        return m_toolBar;
    }

    void setStatusBar(Component comp) {
        if (m_statusBar != null) {
            remove(m_statusBar);
        }
        m_statusBar = comp;
        add(comp, BorderLayout.SOUTH);
        revalidate();
    }

    Component getStatusBar() {
        return m_statusBar;
    }

    /**
     * The component shown while the workspace has no child.
     */
    void setBackground(Component c) {
        // The old background is removed first, so the card name refers only to the new component;
        // showCard brings it up if there are no children.
        m_center.remove(m_background);
        m_background = c;
        m_center.add(c, CARD_BACKGROUND);
        showCard();
    }

    //----------------------------------------------
    // Children
    //----------------------------------------------

    /**
     * The new child becomes the active one unless the active child refuses to let go. An SDI
     * workspace takes one child only.
     */
    void addMDIChild(MDIChild child) throws InternalException {
        // Selecting the new tab fires stateChanged, where the active child may refuse; the
        // selection then returns to it, getActiveMDIChild below gives the old child again, and
        // activate changes nothing but the title and tool bar.
        if (m_mode == FrameIF.MODE_MDI) {
            m_tabs.addTab(child.getShortName(), child);
            m_tabs.setSelectedComponent(child);
        } else {
            if (m_single.getComponentCount() > 0) {
                // An SDI workspace that already holds a child rejects a second one.
                throw new InternalException();
            }
            m_single.add(child, BorderLayout.CENTER);
        }
        showCard();
        activate(getActiveMDIChild());
    }

    void removeMDIChild(MDIChild child) {
        // Clearing m_active first keeps activate and stateChanged from calling onDeactivate on the
        // child being removed. Removing the tab moves the selection, and stateChanged activates
        // the newly selected child with no veto.
        if (child == m_active) {
            m_active = null;
        }
        if (m_mode == FrameIF.MODE_MDI) {
            m_tabs.remove(child);
        } else {
            m_single.remove(child);
        }
        showCard();
        activate(getActiveMDIChild());
    }

    void removeAllChildren() {
        // Cleared first so no removed child receives onDeactivate; activate(null) then only
        // refreshes the title and tool bar.
        m_active = null;
        if (m_mode == FrameIF.MODE_MDI) {
            m_tabs.removeAll();
        } else {
            m_single.removeAll();
        }
        showCard();
        activate(null);
    }

    int getMDIChildCount() {
        return (m_mode == FrameIF.MODE_MDI) ? m_tabs.getTabCount() : m_single.getComponentCount();
    }

    MDIChild getMDIChild(int n) {
        // The cast holds as long as children are added only through addMDIChild.
        return (MDIChild) ((m_mode == FrameIF.MODE_MDI) ? m_tabs.getComponentAt(n) : m_single.getComponent(n));
    }

    MDIChild getActiveMDIChild() {
        if (m_mode == FrameIF.MODE_MDI) {
            return (MDIChild) m_tabs.getSelectedComponent();
        }
        return (m_single.getComponentCount() > 0) ? (MDIChild) m_single.getComponent(0) : null;
    }

    void setActiveMDIChild(int index) {
        if (m_mode == FrameIF.MODE_MDI) {
            // Ignored in SDI mode, where the single child is always the active one.
            m_tabs.setSelectedIndex(index);
        }
    }

    /**
     * True only when every child agrees to close.
     */
    boolean canClose() throws Exception {
        // Stops at the first refusal, so later children are not asked; an exception from a child's
        // canClose reaches the caller.
        for (int i = 0; i < getMDIChildCount(); i++) {
            if (!getMDIChild(i).canClose()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A tab change asks the old child to let go; if it refuses, its tab is selected again.
     */
    public void stateChanged(ChangeEvent e) {
        MDIChild selected = (MDIChild) m_tabs.getSelectedComponent();
        // Also reached when the refusal below reselects the old tab, which fires this listener
        // again; returning here stops that second pass.
        if (selected == m_active) {
            return;
        }
        // A child that is no longer in the tabs is not asked; onDeactivate returning false means
        // the child refuses to let go.
        if (m_active != null && m_tabs.indexOfComponent(m_active) >= 0 && !m_active.onDeactivate()) {
            m_tabs.setSelectedComponent(m_active);
            return;
        }
        // Cleared so that activate does not call onDeactivate a second time on the child that just
        // agreed.
        m_active = null;
        activate(selected);
    }

    private void activate(MDIChild child) {
        if (child != m_active) {
            if (m_active != null) {
                // The return value is not checked here; a veto is honored only through
                // stateChanged.
                m_active.onDeactivate();
            }
            m_active = child;
            if (child != null) {
                child.onActivate();
            }
        }
        // The title and tool bar are refreshed even when the active child is unchanged.
        m_owner.updateTitle();
        updateToolBar();
    }

    private void showCard() {
        m_cards.show(m_center, getMDIChildCount() > 0 ? CARD_WORKSPACE : CARD_BACKGROUND);
        revalidate();
        repaint();
    }
}
