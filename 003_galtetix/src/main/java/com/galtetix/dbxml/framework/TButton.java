/*
 * JButton used as the resource loader's default button class. Fonts that implement UIResource
 * (installed by a look and feel) are ignored, so an explicitly set font is kept; tooltips take
 * their font from TUIManager; setEnabled and setText skip calls that would not change the current
 * value.
 */
package com.galtetix.dbxml.framework;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolTip;
import javax.swing.plaf.UIResource;

public class TButton extends JButton {

	public TButton() {
	}

	public TButton(Icon icon) {
		super(icon);
	}

	public TButton(String text) {
		super(text);
	}

	public TButton(String text, Icon icon) {
		super(text, icon);
	}

	@Override
	public void setFont(Font font) {
		if (!(font instanceof UIResource)) {
			super.setFont(font);
		}
	}

	@Override
	public JToolTip createToolTip() {
		JToolTip toolTip = super.createToolTip();
		toolTip.setFont(TUIManager.getFont("ToolTip.Font"));
		return toolTip;
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		if (isEnabled != isEnabled()) {
			super.setEnabled(isEnabled);
		}
	}

	@Override
	public void setText(String text) {
		// A null text throws NullPointerException here.
		if (!text.equals(getText())) {
			super.setText(text);
		}
	}

}
