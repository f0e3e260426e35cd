/*
 * Popup menu that sends every added item's actions to one replaceable ActionHandlerIF and, just
 * before it appears, asks that handler to set up each item through onUpdateActionComponent. The
 * handler is read only when an action fires or the menu opens, so it may be set after items are
 * added; with no handler, actions are dropped and no update is made. Exceptions from the handler
 * appear in an error dialog instead of being thrown.
 */
package com.galtetix.dbxml.framework;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

public class TPopupMenu extends JPopupMenu {
  private ActionHandlerIF m_actionHandler;

  public TPopupMenu() {
    super();

    // Update Menu when popup
    addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
      public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent event) {
      }
      public void popupMenuCanceled(javax.swing.event.PopupMenuEvent event) {
      }
      public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent event) {
        try {
          onUpdateMenu();
        }
        catch (Exception ignored) {
          DialogError.show(null, ignored);
        }
      }
    });
  }

  /**
   * Add a menu item whose actions are passed to the action handler
   */
  public JMenuItem add(JMenuItem mi) {

    // Each call adds a new listener, so adding the same item twice makes it call the handler twice
    // per action.
    mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        try {
          if (m_actionHandler != null) {
            m_actionHandler.onAction(event);
          }
        }
        catch (Exception e) {
          DialogError.show(null, e);
        }
      }
    });

    return super.add(mi);

  }

  /**
   * Add a menu whose items pass their actions to the action handler
   */
  public JMenuItem add(JMenu mi) {

    // Only items already in the menu are wired, so items added later do not reach the handler;
    // getItem gives null for entries that are not menu items, such as separators.
    if (mi.getItemCount() > 0) {
      for (int i = 0; i < mi.getItemCount(); i++) {
        JMenuItem item = mi.getItem(i);
        if (item == null) {
          continue;
        }
        item.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            try {
              if (m_actionHandler != null) {
                m_actionHandler.onAction(event);
              }
            }
            catch (Exception e) {
              DialogError.show(null, e);
            }
          }
        });
      }
    }

    return super.add(mi);

  }

  /**
   * Set ActionHandler
   */
  public void setActionHandler(ActionHandlerIF handler) {
    m_actionHandler = handler;
  }

  /**
   * Update Menu
   */
  private void onUpdateMenu() throws Exception {

    if (m_actionHandler != null) {

      for (int i = 0; i < getComponentCount(); i++) {

        Component child = getComponent(i);

        if (child instanceof JMenu) {

          if (child instanceof AbstractButton) {
            AbstractButton btn = (AbstractButton) child;
            m_actionHandler.onUpdateActionComponent(btn);
          }

          JMenu childMenu = (JMenu) child;

          // A menu's only sub-element is its popup, whose sub-elements are the items, so items one
          // level down are updated; a deeper submenu is updated only as a button, not through its
          // items.
          if (childMenu.getSubElements().length == 0) {
            continue;
          }
          MenuElement itemMenu = childMenu.getSubElements()[0];

          for (int j = 0; j < itemMenu.getSubElements().length; j++) {
            JMenuItem grandChild = (JMenuItem) itemMenu.getSubElements()[j];

            if (grandChild instanceof AbstractButton) {
              AbstractButton btn = (AbstractButton) grandChild;
              m_actionHandler.onUpdateActionComponent(btn);
            }

          }
        } else if (child instanceof AbstractButton) {
          AbstractButton btn = (AbstractButton) child;
          m_actionHandler.onUpdateActionComponent(btn);
        }
      }
    }
  }

}
