/*
 * Shows a modal Swing dialog for entering a host and a port, titled as an add or an edit according
 * to the flag given at construction. The caller may prefill the fields with the setters, shows the
 * dialog, and reads the trimmed host and port with the getters once it closes. OK checks the host
 * and then the port, shows one error message for the first empty value and keeps the dialog open;
 * it disposes only when both are non-empty. Cancel, Escape and the title-bar close button all go
 * through onCancel, which clears both fields first, and the port field is an inner-class instance
 * bound to the parent configuration dialog.
 */
package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class TsTransactionLogBackupCandidateDialog extends JDialog {
	/**
	 * Column counts passed to the constructors of the port field and the host text field.
	 */
	private static final int PORT_LENGTH = 5;

	private static final int HOST_LENGTH = 40;

	private static final long serialVersionUID = 3577465234066147950L;

	private JPanel layoutPanel = null;
	private JPanel transactionLogBackupCandidatePanel = null;
	private JPanel buttonPanel = null;
	private JPanel fillerPanel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private MnemonicJLabel hostLabel = null;
	private MnemonicJLabel portLabel = null;
	private TsTextField hostTextField = null;
	private TsInstanceConfigurationDialog.PortTextField portTextField = null;

	/**
	 * Kept because the port field is an inner class of TsInstanceConfigurationDialog and needs
	 * this enclosing instance to be created.
	 */
	private TsInstanceConfigurationDialog dialog;

	/**
	 * The parent is both the owner passed to JDialog and the enclosing instance for the port
	 * field. It is stored before initialize runs, because initialize builds the port field through
	 * it.
	 */
	public TsTransactionLogBackupCandidateDialog(TsInstanceConfigurationDialog dialog, boolean edit) {
		super(dialog);
		this.dialog = dialog;
		initialize(edit);
    }

	/**
	 * The edit flag only chooses the title text; both modes build the same fields and run the same
	 * checks. This call creates the fields that the setters and getters rely on, and the modal
	 * setting makes setVisible(true) block until a dispose path runs.
	 */
	public void initialize(boolean edit) {
		setSize(490, 400);
		setContentPane(getLayoutPanel());
		if (edit) {
			setTitle(TSUtils.getLocalizedString(ResourceKey.TsTransactionLogBackupCandidateDialog_EditTransactionLogBackupHostTitle));
		} else {
			setTitle(TSUtils.getLocalizedString(ResourceKey.TsTransactionLogBackupCandidateDialog_AddTransactionLogBackupHostTitle));
		}
		setResizable(false);
		setModal(true);
		setLocationRelativeTo(null);
        // Closing from the title bar is handled by the listener below, which cancels the
        // dialog.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				onCancel();
			}
		});

		// Bound on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Escape cancels
		// whichever component has focus.
		String escKey = "ESC_ACTION_KEY";
		getRootPane().getActionMap().put(escKey, new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		});
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escKey);
		// pack resizes the window to the preferred sizes of its components, replacing the 490 by
		// 400 set at the start.
		pack();
	}

	/**
	 * Built once and cached, with the host and port panel in row 0 and the button panel in row 1
	 * of a single column.
	 */
	private JPanel getLayoutPanel() {
		if (layoutPanel == null) {
			GridBagConstraints transactionLogBackupCandidatePanelConstraints = new GridBagConstraints();
			transactionLogBackupCandidatePanelConstraints.gridx = 0;
			transactionLogBackupCandidatePanelConstraints.gridy = 0;
			transactionLogBackupCandidatePanelConstraints.fill = GridBagConstraints.HORIZONTAL;
			transactionLogBackupCandidatePanelConstraints.insets = new Insets(10, 10, 5, 10);

			GridBagConstraints buttonPanelgridBagConstraints = new GridBagConstraints();
			buttonPanelgridBagConstraints.gridy = 1;
			buttonPanelgridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			buttonPanelgridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
			buttonPanelgridBagConstraints.insets = new Insets(10, 10, 10, 10);
			buttonPanelgridBagConstraints.gridx = 0;

			layoutPanel = new JPanel();
			layoutPanel.setLayout(new GridBagLayout());
			layoutPanel.add(getTransactionLogBackupCandidatePanel(), transactionLogBackupCandidatePanelConstraints);
			layoutPanel.add(getButtonPanel(), buttonPanelgridBagConstraints);
		}

		return layoutPanel;
	}

	/**
	 * Two-by-two grid: the labels sit in column 0, anchored west, and the host and port fields sit
	 * in column 1 with weightx 1.0 so they take the spare width.
	 */
	private JPanel getTransactionLogBackupCandidatePanel() {
		if (transactionLogBackupCandidatePanel == null) {
			GridBagConstraints hostLabelConstraints = new GridBagConstraints();
			hostLabelConstraints.gridy = 0;
			hostLabelConstraints.insets = new Insets(10, 10, 5, 10);
			hostLabelConstraints.anchor = GridBagConstraints.WEST;
			hostLabelConstraints.gridx = 0;

			GridBagConstraints hostTextFieldConstraints = new GridBagConstraints();
			hostTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			hostTextFieldConstraints.gridx = 1;
			hostTextFieldConstraints.weightx = 1.0;
			hostTextFieldConstraints.insets = new Insets(0, 10, 5, 10);
			hostTextFieldConstraints.gridy = 0;

			GridBagConstraints portLabelConstraints = new GridBagConstraints();
			portLabelConstraints.gridy = 1;
			portLabelConstraints.insets = new Insets(0, 10, 5, 10);
			portLabelConstraints.anchor = GridBagConstraints.WEST;
			portLabelConstraints.gridx = 0;

			GridBagConstraints portTextFieldConstraints = new GridBagConstraints();
			portTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			portTextFieldConstraints.gridx = 1;
			portTextFieldConstraints.weightx = 1.0;
			portTextFieldConstraints.insets = new Insets(0, 10, 5, 10);
			portTextFieldConstraints.gridy = 1;

			hostLabel = new MnemonicJLabel();
			hostLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TransactionLogBackupHostLabel));
			portLabel = new MnemonicJLabel();
			portLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TransactionLogBackupPortLabel));

			transactionLogBackupCandidatePanel = new JPanel();
			transactionLogBackupCandidatePanel.setLayout(new GridBagLayout());
			transactionLogBackupCandidatePanel.add(hostLabel, hostLabelConstraints);
			transactionLogBackupCandidatePanel.add(getHostTextField(), hostTextFieldConstraints);
			transactionLogBackupCandidatePanel.add(portLabel, portLabelConstraints);
			transactionLogBackupCandidatePanel.add(getPortTextField(), portTextFieldConstraints);

			// setLabelFor follows the add calls because getHostTextField and getPortTextField are
			// what create the fields.
			hostLabel.setLabelFor(hostTextField);
			portLabel.setLabelFor(portTextField);

			// The port field's status label goes into the same cell as the port field, column 1
			// row 1, with no fill and anchored south-east. It sits at the lower right corner of
			// that cell, over the field's area, not in a cell of its own. getPortTextField returns
			// the cached field here, so the label belongs to the field already added.
			GridBagConstraints portStatusConstraints = new GridBagConstraints();
			portStatusConstraints.fill = GridBagConstraints.NONE;
			portStatusConstraints.gridx = 1;
			portStatusConstraints.gridy = 1;
			portStatusConstraints.anchor = GridBagConstraints.SOUTHEAST;
			portStatusConstraints.insets = new Insets(0, 0, 5, 0);
			transactionLogBackupCandidatePanel.add(getPortTextField().getStatusLabel(), portStatusConstraints);
		}

		return transactionLogBackupCandidatePanel;
	}

	/**
	 * The buttons have zero weight and keep their preferred size; the filler panel, with weightx
	 * 1.0, takes up the rest of the width.
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			GridBagConstraints fillerPanelConstraints = new GridBagConstraints();
			fillerPanelConstraints.weightx = 1.0;
			fillerPanelConstraints.gridx = 0;
			fillerPanelConstraints.anchor = GridBagConstraints.EAST;

			GridBagConstraints okButtonConstraints = new GridBagConstraints();
			okButtonConstraints.weightx = 0.0;
			okButtonConstraints.insets = new Insets(0, 10, 0, 0);
			okButtonConstraints.ipadx = 0;
			okButtonConstraints.anchor = GridBagConstraints.EAST;

			GridBagConstraints cancelButtonConstraints = new GridBagConstraints();
			cancelButtonConstraints.anchor = GridBagConstraints.EAST;
			cancelButtonConstraints.weightx = 0.0;
			cancelButtonConstraints.insets = new Insets(0, 10, 0, 10);
			cancelButtonConstraints.fill = GridBagConstraints.NONE;

			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.add(getOkButton(), okButtonConstraints);
			buttonPanel.add(getCancelButton(), cancelButtonConstraints);
			buttonPanel.add(getFillerPanel(), fillerPanelConstraints);
		}

		return buttonPanel;
	}

	private JPanel getFillerPanel() {
		if (fillerPanel == null) {
			fillerPanel = new JPanel();
			fillerPanel.setLayout(new GridBagLayout());
		}

		return fillerPanel;
	}

	/**
	 * OK takes Cancel's preferred size so both buttons match, and Cancel is created first if
	 * needed.
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText(TSUtils.getLocalizedString(ResourceKey.TsTransactionLogBackupCandidateDialog_OkayButtonText));
			okButton.setPreferredSize(getCancelButton().getPreferredSize());
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					okPressed();
				}
			});
		}
		// This is outside the null check, so each call makes OK the root pane's default button
		// again, and Enter runs okPressed.
		getRootPane().setDefaultButton(okButton);
		return okButton;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(TSUtils.getLocalizedString(ResourceKey.TsTransactionLogBackupCandidateDialog_CancelButtonText));
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onCancel();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * Used by the Cancel button, Escape and window close. It clears both fields and disposes, so
	 * the caller then finds no entered host or port, a state that OK never leaves behind.
	 */
	private void onCancel() {
		hostTextField.setText(null);
		portTextField.setText(null);
		dispose();
	}

	private TsTextField getHostTextField() {
		if (hostTextField == null) {
			hostTextField = new TsTextField(HOST_LENGTH);
		}
		return hostTextField;
	}

	/**
	 * dialog.new creates the inner-class field bound to the parent dialog, which relies on the
	 * constructor having already set the dialog field.
	 */
	private TsInstanceConfigurationDialog.PortTextField getPortTextField() {
		if (portTextField == null) {
			portTextField = dialog.new PortTextField(PORT_LENGTH);
		}
		return portTextField;
	}

	/**
	 * The checks run in order, so with both fields empty only the missing-host message appears.
	 * Example: with host "host1" and port "  ", the port trims to "", the second check fails, the
	 * port error shows and the dialog stays open. Here the port is only checked for being
	 * non-empty.
	 */
	private void okPressed() {
		if (getHost().length() == 0) {
			GuiUtilities.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsTransactionLogBackupCandidateDialog_NoHostError), ConfigConstants.TITLE_TRANSFORMATION_SERVER_ERROR, JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (getPort().length() == 0) {
			GuiUtilities.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsTransactionLogBackupCandidateDialog_NoPortError), ConfigConstants.TITLE_TRANSFORMATION_SERVER_ERROR, JOptionPane.ERROR_MESSAGE);
			return;
		}

		dispose();
	}

	/**
	 * The setters store the text unchanged and the getters trim it on read, so " 8080 " comes back
	 * as "8080".
	 */
	public void setHost(String host) {
		this.hostTextField.setText(host);
	}

	public String getHost() {
		return hostTextField.getText().trim();
	}

	public void setPort(String port) {
		this.portTextField.setText(port);
	}

	public String getPort() {
		return portTextField.getText().trim();
	}
}
