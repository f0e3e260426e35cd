/*
 * Menu that keeps only explicitly set fonts and ignores look-and-feel ones; it copies its font to
 * its popup and sends each item added to the popup through TFrame.reset.
 */
package com.galtetix.dbxml.framework;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.plaf.UIResource;

public class TMenu extends JMenu implements ContainerListener {

  public TMenu() {
    this(null);
  }

  public TMenu(String s) {
    super(s);
    getPopupMenu().addContainerListener(this);
  }

  public TMenu(String s, Icon icon) {
    super(s);
    setIcon(icon);
    getPopupMenu().addContainerListener(this);
  }

  public void setFont(Font font) {
    if (font instanceof UIResource)
      return;
    super.setFont(font);
  }

  public void updateUI() {
    // The popup is not a child component, so the font is copied to it before the look and feel is
    // reinstalled.
    getPopupMenu().setFont(getFont());
    super.updateUI();
  }

  public void componentAdded(ContainerEvent e) {
    Component c = e.getChild();
    TFrame.reset(c);
  }

  public void componentRemoved(ContainerEvent e) {
  }


}
