/*
 * Provides a non-resizable Swing dialog base that packs and centers itself when shown and reports
 * whether OK or Cancel was chosen. Buttons made by createButton send their action command to
 * actionPerformed, which routes it through onCommand to onOK or onCancel. Both of those store the
 * result in cmdReturn and dispose the dialog. showModal resets the result to Cancel, blocks while
 * the modal dialog is visible, and then returns what was stored, so closing the window any other
 * way counts as Cancel. Subclasses extend onCommand to handle their own commands.
 */
package com.galtetix.dbxml.framework;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class BDIDialog extends JDialog implements ActionListener {
	protected String cmdReturn = CANCEL;
	/**
	 * Preferred size given to every button that createButton makes; set it before buttons are
	 * created, because existing buttons keep the size they already have.
	 */
	protected Dimension dimBtnSize = new Dimension(81, 27);
	public static final String CANCEL = "Cancel";
	public static final String OK = "OK";

	public BDIDialog(Frame owner) {
		super(owner);
		init();
	}
	public BDIDialog(Dialog owner) {
		super(owner);
		init();
	}
	public BDIDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		init();
	}
	public BDIDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		init();
	}
	private void init() {
		setResizable(false);	// by default, can't resize dialogs
	}
	public void setVisible(boolean b) {
		if (b) {
            // Packing first gives center the final size to position.
            pack();
			center();
			
			TFrame.reset(this);
			// Escape key cancels the dialog
			addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// Exceptions thrown by onCancel are swallowed here.
					try { if (e.getKeyChar() == KeyEvent.VK_ESCAPE) onCancel(); } catch (Exception ex) {}
				}
			});
		}
		super.setVisible(b);
	}
	public String showModal() throws Exception {
		// The reset before showing keeps a result from an earlier showing from leaking into this
		// one.
		cmdReturn = CANCEL;
		setModal(true);
		// For a modal dialog this call blocks until dispose, in onOK or onCancel, hides it.
		setVisible(true);
		return cmdReturn;
	}
	/**
	 * Creates a default OK/Cancel panel
	 */
	public JPanel getConfirmPanel() {
		JPanel panel = new JPanel();
		FlowLayout flowLayout = new FlowLayout();
		flowLayout.setHgap(20);
		panel.setLayout(flowLayout);
		JButton btnOK = createButton("OK", OK);
		panel.add(btnOK);
		// Registering OK as the root pane's default button lets Enter activate it.
		getRootPane().setDefaultButton(btnOK);
		panel.add(createButton("Cancel", CANCEL));
		return panel;
	}

	public void center() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();

		// Clamping keeps the computed origin from going negative when the dialog is larger than
		// the screen. For a 1280x1024 screen and a 400x300 dialog, the location is (440, 362).
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}
	public Dimension getDefaultButtonSize() {
		return dimBtnSize;
	}
	public void setDefaultButtonSize(Dimension dim) {
		dimBtnSize = dim;
	}

	protected TButton createButton(String text, String cmd) {
		TButton btn = new TButton(text, null);
		btn.setPreferredSize(dimBtnSize);
		btn.setActionCommand(cmd);
		btn.addActionListener(this);
		return btn;
	}
	protected void onCancel() throws Exception {
		cmdReturn = CANCEL;
		dispose();
	}
	protected void onOK() throws Exception {
		cmdReturn = OK;
		dispose();
	}
	protected boolean onCommand(String cmd) throws Exception {
		// Returns false for unrecognized commands, so an overriding subclass can call this first
		// and handle the rest itself.
		if (cmd.compareTo(CANCEL) == 0) onCancel();
		else if (cmd.compareTo(OK) == 0) onOK();
		else return false;	// this cmd is not recognized
		return true;
	}
	public static Component getTopOwner(Component c) {
		if (c == null) return null;
		// Walks up the parent chain until a Dialog or Frame is reached, and returns null when the
		// chain ends without one.
		while (!(c instanceof Dialog) && !(c instanceof Frame) && c != null){
			c = c.getParent();
		}
		return c;
	}
	public void actionPerformed(ActionEvent event) {
		try {
			onCommand(event.getActionCommand());
		} catch (Exception e) {
			// An exception from a command handler is shown in an error dialog instead of
			// propagating out of the event handler.
			DialogError.show(this, "Internal error.", e);
		}
	}
}
