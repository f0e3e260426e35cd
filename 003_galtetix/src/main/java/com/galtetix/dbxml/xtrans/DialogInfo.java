package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.TTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class DialogInfo extends BDIDialog {

	private static String defaultTitle;

	private String title;
	private String text;

	/**
	 * construct a <CODE>DialogInfo</CODE> which is owned by a <CODE>Frame</CODE>
	 *
	 * @param frame instance of <CODE>Frame</CODE>
	 */
	public DialogInfo(Frame frame) {
		super(frame);
		// init runs here while title and text are still null. show sets both and then calls init
		// again.
		init();
	}

	/**
	 * construct a <CODE>DialogInfo</CODE> which is owned by a <CODE>Dialog</CODE>
	 *
	 * @param dialog instance of <CODE>Dialog</CODE>
	 */
	public DialogInfo(Dialog dialog) {
		super(dialog);
		init();
	}

	//===========================================================================

	/**
	 * initialize the <CODE>DialogInfo</CODE>
	 */
	private void init() {
		setDefaultButtonSize(new Dimension(140, 27));

		Container main = getContentPane();
		main.setLayout(new BorderLayout());

		TTextArea infotext = new TTextArea(text);

		infotext.setWrapStyleWord(true);
		infotext.setEditable(false);
		// With line wrap off, setWrapStyleWord has no visible effect. Long lines scroll
		// horizontally instead.
		infotext.setLineWrap(false);
		// scroll to top
		infotext.setCaretPosition(0);

		Color bgColor = main.getBackground();

		// Matching the content pane background makes the read-only text look like part of the
		// dialog, not an input field.
		infotext.setBackground(bgColor);
		infotext.setBorder(new EmptyBorder(6, 10, 10, 10));

		JScrollPane infoPanel = new JScrollPane(infotext, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		infoPanel.setPreferredSize(new Dimension(500, 400));
		infoPanel.setBorder(BorderFactory.createLineBorder(Color.gray));

		JPanel confirmPanel = getConfirmPanel();

		// add in the contentPane
		main.add(confirmPanel, "South");
		main.add(infoPanel, "Center");

		setTitle(title);
	}

	//===========================================================================

	/**
	 * copy <CODE>DialogInfo</CODE> text to clip board
	 */
	private void onCopy() {
		Clipboard clip = getToolkit().getSystemClipboard();
		// Copies the stored text field, not what the text area currently holds.
		StringSelection ss = new StringSelection(text);

		// The selection acts as its own ClipboardOwner, so no other object is notified when
		// another program takes the clipboard.
		clip.setContents(ss, ss);
	}

	//===========================================================================

	/**
	 * called when user click a button in the dialog.
	 *
	 * @param cmd the button name
	 * @return <B>true</B>: successfully processed    <B>false</B>: failed to process
	 * @throws Exception if the component event handler code throws one
	 */
	@Override
	protected boolean onCommand(String cmd) throws Exception {
		if (cmd.equals("Copy")) {
			onCopy();
			return true;
		} else {
			return super.onCommand(cmd);
		}
	}

	//===========================================================================

	/**
	 * return a <CODE>JPanel</CODE> which contain "Close" and "Copy" buttons.
	 */
	@Override
	public JPanel getConfirmPanel() {
		JPanel panel = new JPanel();
		FlowLayout flowLayout = new FlowLayout();
		flowLayout.setHgap(20);
		panel.setLayout(flowLayout);

		JButton btnOK = createButton("Close", "OK");
		// Enter closes the dialog. Its "OK" command goes to super.onCommand, since only "Copy" is
		// handled here.
		getRootPane().setDefaultButton(btnOK);
		panel.add(btnOK);

		panel.add(createButton("Copy to Clipboard", "Copy"));

		return panel;
	}

	//===========================================================================

	/**
	 * this class is a factory method for showing a modal dialog, user can not
	 * operate anything out of the dialog with a modal dialog.
	 *
	 * @param owner instance of <CODE>Component</CODE>, parent of the dialog box
	 * @param title title of dialog box
	 * @param text text shown in the dialog box
	 */
	public static void show(Component owner, String title, String text) {
		DialogInfo dlg;

		// try to identify the type of owner
		if (owner == null) {
			// The cast picks the Frame constructor. A bare null would be ambiguous between the
			// Frame and Dialog overloads.
			dlg = new DialogInfo((Frame) null);
		} else if (owner instanceof Dialog) {
			dlg = new DialogInfo((Dialog) owner);
		} else if (owner instanceof Frame) {
			dlg = new DialogInfo((Frame) owner);
		} else {
			// Other components are not traced up to their window, so the dialog is created without
			// an owner.
			dlg = new DialogInfo((Frame) null);
		}

		try {
			dlg.title = title;
			dlg.text = text;

			dlg.init();
			dlg.showModal();
		} catch (Exception ex) {
			DialogError.show(dlg, ex);
		}
	}

}
