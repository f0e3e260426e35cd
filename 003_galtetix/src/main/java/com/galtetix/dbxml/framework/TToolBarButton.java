/*
 * Tool bar button that never requests focus when clicked and forwards enabled and text changes
 * only when the value differs.
 */
package com.galtetix.dbxml.framework;

import javax.swing.Icon;

class TToolBarButton extends TButton {
  public TToolBarButton() {
    this(null, null);
  }
  public TToolBarButton(Icon icon) {
    this(null, icon);
  }
  public TToolBarButton(String text) {
    this(text, null);
  }
  public TToolBarButton(String text, Icon icon) {
    super(text, icon);
  }
  public boolean isRequestFocusEnabled() {
    return false;
  }
  public void setEnabled(boolean isEnabled) {
    if (isEnabled != isEnabled())
      super.setEnabled(isEnabled);
  }
  public void setText(String text) {
    // The text must not be null, since equals is called on it.
    if (!text.equals(getText()))
      super.setText(text);
  }
}
