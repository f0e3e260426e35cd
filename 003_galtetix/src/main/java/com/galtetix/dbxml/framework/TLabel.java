package com.galtetix.dbxml.framework;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.plaf.UIResource;

/**
 * JLabel which ignores UIResource fonts, so only explicitly set fonts are applied
 */
public class TLabel extends JLabel {

  public TLabel() {
    super();
  }

  public TLabel(String text) {
    super(text);
  }

  public void setFont(Font font) {
    if (font instanceof UIResource)
      return;
    super.setFont(font);
  }

}
