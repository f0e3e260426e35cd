package com.galtetix.dbxml.framework;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.JToolBar;

/**
 * Tracks the last ordinary component to gain focus through one application-wide AWT listener,
 * registered when the class is initialized. Focus that moves to menus, menu items, root panes or
 * toolbar buttons is ignored, so the recorded component stays the one the user was working in
 * while a menu or toolbar button is used.
 */
class TFocusKeeper {

    private static Component m_infocus;

    static {
        // Add focus listener
        Toolkit tk = Toolkit.getDefaultToolkit();
        tk.addAWTEventListener(new AWTEventListener() {
            public void eventDispatched(AWTEvent e) {
                if (e instanceof FocusEvent) {
                    FocusEvent fe = (FocusEvent) e;
                    Object src = fe.getSource();
                    if (fe.getID() == FocusEvent.FOCUS_GAINED && TFocusKeeper.isNormalComponent(src)) {
                        m_infocus = (Component) src;
                    }
                }

            }
        }, AWTEvent.FOCUS_EVENT_MASK);
    }

    /**
     * The window argument is not consulted: this returns the last component recorded anywhere, or
     * null if no qualifying component has gained focus since the class loaded.
     */
    static Component getFocusOwner(Window w) {
        return m_infocus;
    }

    private static boolean isNormalComponent(Object obj) {

        if (obj instanceof JMenu)
            return false;

        if (obj instanceof JMenuItem)
            return false;

        if (obj instanceof JRootPane)
            return false;

        if (obj instanceof JButton) {
            JButton btn = (JButton) obj;
            if (btn.getParent() instanceof JToolBar)
                return false;
        }

        return obj instanceof Component;
    }
}
