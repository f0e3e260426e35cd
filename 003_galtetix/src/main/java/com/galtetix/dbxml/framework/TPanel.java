package com.galtetix.dbxml.framework;

import java.awt.Font;
import java.awt.event.ContainerEvent;

import javax.swing.JPanel;
import javax.swing.plaf.UIResource;

/**
 * JPanel which ignores UIResource fonts, so only explicitly set fonts are applied
 */
public class TPanel extends JPanel {

  protected void processContainerEvent(ContainerEvent e) {
    TFrame.reset(e.getChild());
    super.processContainerEvent(e);
  }

  /**
   * Look-and-feel fonts are dropped, so only explicit fonts apply.
   */
  public void setFont(Font font) {
    if (font instanceof UIResource)
      return;
    super.setFont(font);
  }

}
