/*
 * Menu item that ignores look-and-feel fonts and forwards its enabled state and text to the
 * superclass only when they differ from the current values.
 */
package com.galtetix.dbxml.framework;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.plaf.UIResource;

public class TMenuItem extends JMenuItem {

  public TMenuItem() {
    super();
  }

  public TMenuItem(Icon icon) {
    super(icon);
  }

  public TMenuItem(String text) {
    super(text);
  }

  public TMenuItem(String text, Icon icon) {
    super(text, icon);
  }

  public TMenuItem(String text, int mnemonic) {
    super(text, mnemonic);
  }


  public void setFont(Font font) {
    if (font instanceof UIResource)
      return;
    super.setFont(font);
  }

  public void setEnabled(boolean isEnabled) {
    if (isEnabled != isEnabled()) {
      super.setEnabled(isEnabled);
    }
  }

  public void setText(String text) {
    // A null text throws NullPointerException here.
    if (!text.equals(getText())) {
      super.setText(text);
    }
  }

}
