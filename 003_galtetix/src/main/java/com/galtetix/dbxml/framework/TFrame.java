/*
 * Makes fonts installed by the look and feel give way to the frame's default font. Any component
 * whose font is a UIResource is refreshed and then has its font cleared, so it inherits a font
 * down the container chain from the frame. This happens to each child added to a monitored
 * container, and reset runs it again on request.
 */
package com.galtetix.dbxml.framework;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.UIResource;

/**
 * JFrame with following capability:
 * 1. UIManager's default font enforcement
 * 2. copy the same UI's font to all its children components
 */
public class TFrame extends JFrame implements ContainerListener {

    public TFrame() {
        super();

        setFont(TUIManager.getDefaultFont());
        Container main = getContentPane();
        // Clearing the content pane's font makes it inherit the frame font set just above.
        main.setFont(null);

        // Only containers present now get the listener; containers added later are reset when
        // added but are not monitored themselves.
        monitorChildren(this);  // monitor child components, reset font for auto creation

    }

    public void reset() {
        reset(this);
    }

    public static void reset(Component c) {
        reset_(c);
    }

    private static boolean reset_(Component c) {

        boolean reset = false;
        Font font = c.getFont();
        if (font instanceof UIResource) {
            reset = true;
            // The font is cleared after updateComponentTreeUI reinstalls the look and feel, so a
            // label with a UIResource font inside a panel ends with a null font and shows the
            // frame's font.
            SwingUtilities.updateComponentTreeUI(c);
            c.setFont(null);
        }

        // Extra for TitledBorder
        if (c instanceof JComponent) {
            JComponent jc = (JComponent) c;
            Border border = jc.getBorder();
            if (border instanceof TitledBorder) {
                TitledBorder tb = (TitledBorder) border;
                tb.setTitleFont(jc.getFont());
            }
        }

        // Extra for JMenu
        if (c instanceof JMenu) {
            JMenu menu = (JMenu) c;
            // A menu's popup is not one of its child components, so it gets the menu's font, or
            // Menu.Font when the menu has none, and is reset separately.
            JPopupMenu popup = menu.getPopupMenu();
            if (popup != null) {
                Font popupfont = popup.getFont();
                if (popupfont == null || popupfont instanceof UIResource) {
                    Font parentFont = menu.getFont();
                    if (parentFont == null) {
                        popup.setFont(TUIManager.getFont("Menu.Font"));
                    } else {
                        popup.setFont(parentFont);
                    }
                }
                reset_(popup);
            }
        }

        if (c instanceof Container) {
            Container pane = (Container) c;
            for (int i = 0; i < pane.getComponentCount(); i++) {
                boolean b = reset_(pane.getComponent(i));
                reset = reset || b;
            }
        }

        // The result is true when any component in the subtree had a UIResource font; the public
        // reset discards it.
        return reset;

    }

  private void monitorChildren(Container pane) {

    pane.addContainerListener(this);

    for (int i = 0; i < pane.getComponentCount(); i++) {
      Component c = pane.getComponent(i);
      if (c instanceof Container) {
        monitorChildren((Container) c);
      }
    }
  }

  public void componentAdded(ContainerEvent e) {
    Component c = e.getChild();
    reset(c);

  }

  public void componentRemoved(ContainerEvent e) {
  }

}
