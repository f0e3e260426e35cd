/*
 * Shows a modal wait dialog, with a gear icon and a read-only message, while a caller's worker
 * thread runs. show builds the dialog on the caller's top-level owner and fills the fields that
 * init reads. It then starts the thread and a repeating Swing timer before calling showModal. Each
 * timer tick checks the thread and calls onCancel once the thread has ended. The timer is stopped
 * after showModal returns or throws.
 */
package com.galtetix.dbxml.framework;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class DialogWait extends BDIDialog {
	private Component m_owner;
	private String m_msg;
	private String m_title;
	protected Thread m_workThread;

	public DialogWait(Frame frame) {
		super(frame);
	}

	public DialogWait(Dialog dlg) {
		super(dlg);
	}

	/**
	 * A top owner that is not a Dialog is cast to Frame.
	 */
	public static void show(Component owner, Thread thread, String title, String msg) {
		Component top = getTopOwner(owner);
		DialogWait dlg = null;
		if (top instanceof Dialog) {
			dlg = new DialogWait((Dialog) top);
		} else {
			dlg = new DialogWait((Frame) top);
		}
		dlg.m_msg = msg;
		dlg.m_owner = owner;
		dlg.m_title = title;
		dlg.m_workThread = thread;
		// init reads m_msg and m_title, so those fields must be set before this call.
		dlg.init();

		final Thread threadCopy = thread;
		final DialogWait dlgCopy = dlg;
		Timer timer = null;
		try {
			thread.start();
			// The timer fires every 500 ms on the Swing event thread, so the end of the work is
			// noticed up to half a second late.
			timer = new Timer(500, new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					dlgCopy.onTimer();
				}
			});
			timer.setRepeats(true);
			timer.start();
			dlg.showModal();
		} catch (Exception e) {

		} finally {
			if (timer != null) {
				timer.stop();
			}
		}
	}

	protected void onTimer() {
		if (!m_workThread.isAlive()) {
			try {
				onCancel();
			} catch (Exception e) {

			}
		}
	}

	private void init() {
		// Clicking the window close box has no effect, so the user cannot dismiss the wait dialog
		// that way.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		Container main = this.getContentPane();
		main.setLayout(new BorderLayout());
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(8, 12, 8, 8));
		panel.setLayout(new GridBagLayout());
		ImageIcon icon = new ImageIcon(getClass().getResource("res/GearSmall.gif"));
		panel.add(new JLabel(icon), GBCHelp.createSimple(0, 0, 1, 1, GBCHelp.NORTHWEST, GBCHelp.NONE));
		TTextArea text = new TTextArea(m_msg);
		text.setEditable(false);
		text.setBorder(new EmptyBorder(0, 12, 0, 0));
		JScrollPane sp = new JScrollPane(text, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		sp.setBorder(null);
		sp.setPreferredSize(new Dimension(400, 85));
		// A horizontal weight of 1 lets the message column take the extra width while the icon at
		// column 0 keeps its size; with vertical scrolling only, long messages stay within the
		// 400x85 area.
		panel.add(sp, GBCHelp.createHGrow(1, 0));

		main.add(panel, BorderLayout.CENTER);
		this.setTitle(m_title);
	}

}
