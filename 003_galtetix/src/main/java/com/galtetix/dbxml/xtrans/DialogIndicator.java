/*
 * Shows a modal progress dialog while a TransformRunning worker thread runs a transformation. show
 * stores the title, message and thread, builds the widgets through init, starts the worker at a
 * lower priority, and starts a one-second Swing timer whose IndicatorListener calls onTimer. While
 * the worker is alive, onTimer shows its element counts and the elapsed time. Once the worker
 * ends, onTimer shows the final counts or the error, then enables OK and disables Cancel. Cancel
 * pauses the worker and asks for confirmation, then either stops or resumes it, and the timer is
 * stopped once showModal returns.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.DialogChooser;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.GBCHelp;
import com.galtetix.dbxml.framework.TTextArea;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * This dialog shows the progress of a <CODE>Transform</CODE> job.
 *
 */
public class DialogIndicator extends BDIDialog {

	private String m_msg;
	private String m_title;

	/**
	 * Last element count read from the worker on a tick while it was still running.
	 */
	private int m_count;

	/**
	 * Set by show before init runs; onTimer polls it and onCommand pauses, resumes or stops it.
	 */
	protected TransformRunning m_workThread;

	private TTextArea m_text1, m_text2, m_text3, m_text4;

	private JButton m_btn_OK, m_btn_Cancel;

	/**
	 * Set once the worker has ended with an exception, so later ticks return at once and the error
	 * dialog is shown only one time.
	 */
	private boolean m_error = false;

	/**
	 * Recorded by init just before the worker starts; it is the base for the elapsed time.
	 */
	private long m_startTime = 0;

	private JLabel m_label = null;

	/**
	 * Create a DialogIndicator with a parent frame.
	 *
	 * @param frame instance of <CODE>Frame</CODE>
	 */
	public DialogIndicator(Frame frame) {
		super(frame);
	}

	/**
	 * Create a DialogIndicator with a parent dialog.
	 *
	 * @param dlg instance of <CODE>Dialog</CODE>
	 */
	public DialogIndicator(Dialog dlg) {
		super(dlg);
	}

	/**
	 * Run a transformation.
	 *
	 * @param msg the transformation job message
	 * @return "OK":OK  "Cancel":Cancel button clicked or dialog closed
	 */
	public String show(TransformRunning thread, String title, String msg) {
		// These fields must be set before init, because init uses m_title for the dialog title.
		m_msg = msg;
		m_title = title;
		m_workThread = thread;
		init();

		Timer timer = null;
		String result = "Cancel";

		try {
			// For example, a current priority of 5 gives the worker 3; a result below
			// Thread.MIN_PRIORITY makes setPriority throw, which the catch below turns into
			// "Cancel".
			thread.setPriority(Thread.currentThread().getPriority() - 2);
			thread.start();

			// Fires on the Swing event thread every 1000 ms, so onTimer can touch the widgets
			// directly.
			timer = new Timer(1000, new IndicatorListener(this));

			timer.setRepeats(true);
			timer.start();

			// Blocks until the dialog closes; the modal dialog keeps dispatching events, so the
			// timer keeps firing meanwhile.
			result = showModal();
		} catch (Exception e) {
			// Any exception or error, for instance from starting a thread that has already
			// started, yields "Cancel"; the finally block still stops the timer.
			return result;
		} catch (Error e) {
			return result;
		} finally {
			if (timer != null) {
				// Stops the ticks, so onTimer no longer runs after the dialog has closed.
				timer.stop();
			}
		}

		return result;
	}

	//===========================================================================

	class IndicatorListener implements ActionListener {

		DialogIndicator dialog;

		IndicatorListener(DialogIndicator dlg) {
			dialog = dlg;
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// Delegates each tick to the enclosing dialog's onTimer.
			dialog.onTimer();
		}

	}

	//===========================================================================

	protected void onTimer() {
		if (m_error) {
			return;
		}

		// When no error occurred, this branch runs again on every later tick and rewrites the same
		// final counts.
		if (!m_workThread.isAlive()) {
			try {
				if (m_workThread.getException() != null) {
					// Set before the error dialog opens, so ticks that fire while it is open
					// return early.
					m_error = true;
					m_text1.setText("Transformation is terminated by errors");
					DialogError.show(this, m_workThread.getException());
				} else {
					m_text1.setText(XTransApp.res.getString("XTransView.CompleteMsg"));

					int count = m_workThread.getElementCount();

					m_text2.setText("Elements processed: " + String.valueOf(count));

					count = m_workThread.getOutputElement();
					m_text3.setText("Output elements: " + String.valueOf(count));
				}

				// OK becomes usable only after the worker has finished, whether it succeeded or
				// failed.
				m_btn_OK.setEnabled(true);
				m_btn_Cancel.setEnabled(false);

				m_btn_OK.requestFocus();
				getRootPane().setDefaultButton(m_btn_OK);

			} catch (Exception e) {
			} catch (Error e) {
			}
		} else {
			try {
				m_count = m_workThread.getElementCount();

				m_text1.setText("Running transformation....");

				m_text2.setText("Elements processed : " + String.valueOf(m_count));

				int num = m_workThread.getOutputElement();

				m_text3.setText("Output elements: " + String.valueOf(num));

				// Whole seconds since init, for example 3725000 ms gives 3725.
				int lasting = (int) (System.currentTimeMillis() - m_startTime) / 1000;

				// For 3725 s this gives hour 1, min 2 and sec 5, shown as "01 : 02 : 05".
				int hour = lasting / 3600;

				int min = (lasting - hour * 3600) / 60;

				int sec = lasting - hour * 3600 - min * 60;

				m_text4.setText("Total time elapsed:  " + toTwoDigits(hour) + " : " + toTwoDigits(min) + " : " + toTwoDigits(sec));

			} catch (Exception e) {
			} catch (Error e) {
			}
		}

		// Repaints a fixed 350 by 300 area starting at the dialog's top-left corner.
		repaint(0, 0, 350, 300);
	}

	//===========================================================================

	private String toTwoDigits(int num) {
		// Pads only 0 to 9 with a zero: 7 gives "07", 12 stays "12", and -3 stays "-3"; 100 hours
		// or more show three digits.
		String result;

		if (num >= 0 && num <= 9) {
			result = new String("0" + String.valueOf(num));
		} else {
			result = String.valueOf(num);
		}

		return result;
	}

	//===========================================================================

	private void init() {
		m_startTime = System.currentTimeMillis();

		// Clicking the window's close box does not dispose the dialog by itself.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		Container main = getContentPane();
		main.setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(8, 12, 8, 8));
		panel.setLayout(new GridBagLayout());
		panel.setSize(400, 200);

		// The resource path resolves relative to this class's package.
		final ImageIcon icon = new ImageIcon(getClass().getResource("res/GearStop.gif"));
		m_label = new JLabel(icon);

		panel.add(m_label, GBCHelp.createSimple(0, 0, 100, 100, GBCHelp.NORTHWEST, GBCHelp.NONE));

		TTextArea t = new TTextArea();
		t.setEditable(false);
		// GridBagLayout replaces these bounds at layout time; the same holds for the later
		// setBounds calls.
		t.setBounds(5, 5, 80, 20);

		panel.add(t, GBCHelp.createHGrow(0, 1));

		// Status line; onTimer switches it to the completion or error text.
		m_text1 = new TTextArea("Running transformation....");
		m_text1.setEditable(false);
		m_text1.setBounds(80, 0, 300, 40);

		panel.add(m_text1, GBCHelp.createHGrow(1, 0));

		m_text2 = new TTextArea();
		m_text2.setEditable(false);
		m_text2.setBounds(80, 40, 300, 20);

		panel.add(m_text2, GBCHelp.createHGrow(1, 2));

		m_text3 = new TTextArea();
		m_text3.setEditable(false);
		m_text3.setBounds(80, 60, 300, 20);

		panel.add(m_text3, GBCHelp.createHGrow(1, 3));

		m_text4 = new TTextArea();
		m_text4.setEditable(false);
		m_text4.setBounds(80, 80, 300, 20);

		panel.add(m_text4, GBCHelp.createHGrow(1, 4));


		// confirm panel

		JPanel panel2 = new JPanel();

		m_btn_OK = createButton("OK", "OK");
		// Stays disabled until onTimer sees that the worker has ended.
		m_btn_OK.setEnabled(false);

		m_btn_Cancel = createButton("Cancel", null);
		m_btn_Cancel.setEnabled(true);

		FlowLayout flowLayout = new FlowLayout();
		flowLayout.setHgap(20);

		panel2.setLayout(flowLayout);
		panel2.add(m_btn_OK);
		panel2.add(m_btn_Cancel);

		main.add(panel, "Center");
		main.add(panel2, "South");

		getRootPane().setDefaultButton(m_btn_OK);

		setTitle(m_title);
	}

	//===========================================================================

	@Override
	protected boolean onCommand(String cmd) throws Exception {
		// The worker is paused before the confirmation so it makes no progress while the user
		// decides; if the thread has already ended, Cancel does nothing further.
		if (cmd.compareTo("Cancel") == 0) {
			m_workThread.pauseTransform();

			if (m_workThread.isAlive()) {
				Object result = DialogChooser.show(this, "Confirmation ", XTransApp.res.getString("XTransView.TransCancelConfirm"), new Object[]{"Yes", "No"});
				// A null answer means the chooser was dismissed, so the worker simply resumes.
				if (result != null) {
					if (result.toString().equals("No")) {
						m_workThread.resumeTransform();
						cmdReturn = "OK";
					} else {
						// "Yes" stops the worker, then closes the dialog through onCancel.
						m_workThread.stopTransform();
						onCancel();
					}
				} else {
					m_workThread.resumeTransform();
				}
			}
		} else if (cmd.compareTo("OK") == 0) {
			onOK();
		} else {
			// Unknown commands are reported back as not handled.
			return false;
		}

		return true;
	}
}
