/*
 * Menu bar that ignores look-and-feel fonts, uses Menu.Font until a font is set explicitly, and
 * resets each child in container events.
 */
package com.galtetix.dbxml.framework;

import java.awt.Font;
import java.awt.event.ContainerEvent;

import javax.swing.JMenuBar;
import javax.swing.plaf.UIResource;

public class TMenuBar extends JMenuBar {

  protected Font m_font = null;

  /**
   * Menu with UIResource font setting is ignored
   */
  public void setFont(Font font) {
    if (font instanceof UIResource)
      return;
    m_font = font;
    super.setFont(font);
  }

  public void updateUI() {
    // super.setFont bypasses the override and leaves m_font null, so the fallback is applied again
    // on the next UI update.
    if (m_font == null)
      super.setFont(TUIManager.getFont("Menu.Font"));

    super.updateUI();
  }

  protected void processContainerEvent(ContainerEvent e) {
    TFrame.reset(e.getChild());
    super.processContainerEvent(e);
  }

}
