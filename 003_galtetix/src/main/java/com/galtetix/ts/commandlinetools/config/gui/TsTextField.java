package com.galtetix.ts.commandlinetools.config.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

@SuppressWarnings("serial")
public class TsTextField extends JTextField {
	/**
	 * True between mouse press and release, so focus gained by clicking skips selectAll and keeps
	 * the clicked caret position, while focus reached by Tab still selects the whole text.
	 */
	protected boolean ignoreFocus;

	/**
	 * This is a constructor.
	 */
	public TsTextField(int col) {
		super(col);
		addListeners();
	}

	/**
	 * This is a constructor.
	 */
	public TsTextField() {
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
