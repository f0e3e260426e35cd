/*
 * Shows a modal dialog, owned by the parent configuration dialog, for entering one transaction log
 * backup host and port, titled for adding or editing. The constructor builds every component
 * through lazily creating getters, so the host and port fields exist before setHost, setPort,
 * getHost or getPort touch them. OK validates the trimmed values and closes only when both are
 * non-empty. Cancel, the window close box and Esc all route to onCancel, which clears both fields
 * before disposing. Callers read the result through getHost and getPort after the dialog has
 * closed.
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

	private static final long serialVersionUID = 3577465234066147950L;
    
    /**
     * Sizes passed to the host field and port field constructors.
     */
    private final static int HOST_LENGTH = 40;
    private final static int PORT_LENGTH = 5;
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
	 * Kept because PortTextField is an inner class of the parent dialog and must be created as
	 * dialog.new PortTextField.
	 */
	private TsInstanceConfigurationDialog dialog = null;
    
    /**
     * Makes the parent dialog the owner and builds the whole UI; edit only selects the add or the
     * edit title.
     */
    public TsTransactionLogBackupCandidateDialog(TsInstanceConfigurationDialog dialog, boolean edit) {
    	super(dialog);
    	this.dialog = dialog;
    	
        initialize(edit);
    }
    
    public void initialize(boolean edit) {

        // This initial size is replaced by pack() at the end of the method, which sizes the dialog
        // to its components' preferred sizes.
        setSize(490, 400);
        // Building the content pane creates hostTextField and portTextField, which the public
        // setters and getters use directly with no null checks.
        setContentPane(getLayoutPanel());
        if (edit) {
            setTitle(TSUtils.getLocalizedString(ResourceKey.TsTransactionLogBackupCandidateDialog_EditTransactionLogBackupHostTitle));
        } else {
            setTitle(TSUtils.getLocalizedString(ResourceKey.TsTransactionLogBackupCandidateDialog_AddTransactionLogBackupHostTitle));
        }

        setResizable(false);
        // Modal, so setVisible(true) blocks the caller until okPressed or onCancel disposes the
        // dialog.
        setModal(true);
        setLocationRelativeTo(null);
        // Closing the window or pressing Esc cancels like the Cancel button, clearing the fields.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
                {

                    public void windowClosing(WindowEvent e)
                    {
                        onCancel();
                    }
                });
        // This string only links the Esc keystroke in the input map to the cancel action in the
        // action map.
        String escKey = "ESC_ACTION_KEY";

        getRootPane().getActionMap().put(escKey, new AbstractAction()
          {
              public void actionPerformed(ActionEvent e)
              {
                  onCancel();
              }
          });
        // Binding on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Esc work
        // whichever child field has focus.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escKey);

        pack();
 
    }
    
	/**
	 * One column: the host and port panel in row 0 and the button row in row 1.
	 */
	private JPanel getLayoutPanel() {
		if (layoutPanel == null) {
			GridBagConstraints panelConstraints = new GridBagConstraints();
			panelConstraints.gridx = 0;
			panelConstraints.gridy = 0;
			panelConstraints.fill = GridBagConstraints.HORIZONTAL;
			panelConstraints.insets = new Insets(10,10,5,10);
			
			GridBagConstraints buttonPanelConstraints = new GridBagConstraints();
			buttonPanelConstraints.gridy = 1;
			buttonPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
			buttonPanelConstraints.anchor = GridBagConstraints.SOUTHEAST;
			buttonPanelConstraints.insets = new Insets(10, 10, 10, 10);
			buttonPanelConstraints.gridx = 0;

			layoutPanel = new JPanel();
			layoutPanel.setLayout(new GridBagLayout());
			layoutPanel.add(getTransactionLogBackupCandidatePanel(), panelConstraints);
			layoutPanel.add(getButtonPanel(), buttonPanelConstraints);
		}
		return layoutPanel;
	}
	
	/**
	 * Two-row grid with labels in column 0 anchored west and fields in column 1; the fields have
	 * weightx 1.0, so they take all extra width. Only the host label has a top inset of 10, which
	 * spaces the first row from the dialog edge.
	 */
	private JPanel getTransactionLogBackupCandidatePanel() {
		if (transactionLogBackupCandidatePanel == null) {
			
			GridBagConstraints hostLabelConstraints = new GridBagConstraints();
			hostLabelConstraints.gridy = 0;
			hostLabelConstraints.insets = new Insets(10,10,5,10);
			hostLabelConstraints.anchor = GridBagConstraints.WEST;
			hostLabelConstraints.gridx = 0;
									
			GridBagConstraints hostTextFieldConstraints = new GridBagConstraints();
			hostTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			hostTextFieldConstraints.gridx = 1;
			hostTextFieldConstraints.weightx = 1.0;
			hostTextFieldConstraints.insets = new Insets(0,10,5,10);
			hostTextFieldConstraints.gridy = 0;
			
			GridBagConstraints portLabelConstraints = new GridBagConstraints();
			portLabelConstraints.gridy = 1;
			portLabelConstraints.insets = new Insets(0,10,5,10);
			portLabelConstraints.anchor = GridBagConstraints.WEST;
			portLabelConstraints.gridx = 0;
			
			GridBagConstraints portTextFieldConstraints = new GridBagConstraints();
			portTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			portTextFieldConstraints.gridx = 1;
			portTextFieldConstraints.weightx = 1.0;
			portTextFieldConstraints.insets = new Insets(0,10,5,10);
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
									
			// Must come after the getter calls above, which create hostTextField and
			// portTextField; before those calls both fields are still null.
			hostLabel.setLabelFor(hostTextField);
			portLabel.setLabelFor(portTextField);

			// The status label shares the port field's cell (1,1), unstretched and anchored to its
			// bottom-right corner, so it sits over the field instead of taking a column of its
			// own.
			GridBagConstraints portStatusConstraints = new GridBagConstraints();
			portStatusConstraints.fill = GridBagConstraints.NONE;
			portStatusConstraints.gridx = 1;
			portStatusConstraints.gridy = 1;
			portStatusConstraints.anchor = GridBagConstraints.SOUTHEAST;
			portStatusConstraints.insets = new Insets(0,0,5,0);

			transactionLogBackupCandidatePanel.add(getPortTextField().getStatusLabel(), portStatusConstraints);
		}
		return transactionLogBackupCandidatePanel;
	}
    
	/**
	 * OK and Cancel have weightx 0 and keep their preferred size, while the filler panel has
	 * weightx 1.0 and so receives any extra width.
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


	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText(TSUtils.getLocalizedString(ResourceKey.TsTransactionLogBackupCandidateDialog_OkayButtonText));
			// Calling getCancelButton here creates the Cancel button first, so OK takes on its
			// preferred size and both buttons match.
			okButton.setPreferredSize(getCancelButton().getPreferredSize());
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					okPressed();
				}
			}
			);
		}
		// Runs on every call, not only on creation, and makes Enter press OK.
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
			}
			);
		}
		return cancelButton;
	}

	/**
	 * Sets both fields' text to null before closing, discarding what was typed.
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
	
	private TsInstanceConfigurationDialog.PortTextField getPortTextField() {
		if (portTextField == null) {
			portTextField = dialog.new PortTextField(PORT_LENGTH);
		}
		return portTextField;
	}
	
	/**
	 * Checks host before port and stops at the first failure, showing one error and leaving the
	 * dialog open. For example, host " db1 " with an empty port passes the host check as "db1" and
	 * shows only the no-port error. Only when both trimmed values are non-empty does it dispose,
	 * leaving the typed values for the caller.
	 */
	private void okPressed() {
		if ((getHost().length() == 0)) {
			GuiUtilities.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsTransactionLogBackupCandidateDialog_NoHostError), ConfigConstants.TITLE_TRANSFORMATION_SERVER_ERROR, JOptionPane.ERROR_MESSAGE);
			return;
        }
		if ((getPort().length() == 0)) {
			GuiUtilities.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsTransactionLogBackupCandidateDialog_NoPortError), ConfigConstants.TITLE_TRANSFORMATION_SERVER_ERROR, JOptionPane.ERROR_MESSAGE);
			return;			
		}
		dispose();
	}

	public void setHost(String host) {
		hostTextField.setText(host);
	}

	/**
	 * Trims surrounding whitespace, so a host of only spaces reads as empty, and okPressed rejects
	 * it.
	 */
	public String getHost() {
		return hostTextField.getText().trim();
	}

	public void setPort(String port) {
		portTextField.setText(port);
	}

	/**
	 * Trimmed like getHost; no numeric check on the port happens in this class.
	 */
	public String getPort() {
		return portTextField.getText().trim();
	}
}
