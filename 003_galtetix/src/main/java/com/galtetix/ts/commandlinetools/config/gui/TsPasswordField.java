package com.galtetix.ts.commandlinetools.config.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPasswordField;

@SuppressWarnings("serial")
public class TsPasswordField extends JPasswordField {
	/**
	 * Set while a mouse button is down, so focus gained from a click leaves the caret where the
	 * user clicked instead of selecting all; keyboard focus still selects everything.
	 */
	protected boolean ignoreFocus;

	/**
	 * This is a constructor.
	 */
	public TsPasswordField(int col) {
		super(col);
		addListeners();
	}

	/**
	 * This is a constructor.
	 */
	public TsPasswordField() {
		super();
		addListeners();
	}

	private void addListeners() {
		/**
		 * Add a focus listener to select all when gaining focus.
		 */
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (!ignoreFocus) {
					selectAll();
				}
			}
		});

		/**
		 * Add a mouse listener to prevent highlighting when clicking.
		 */
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				ignoreFocus = true;
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				ignoreFocus = false;
			}
		});
	}
}
