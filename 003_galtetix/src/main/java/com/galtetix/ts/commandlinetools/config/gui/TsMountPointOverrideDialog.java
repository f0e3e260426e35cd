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
import javax.swing.WindowConstants;

/**
 * This class represents a Mount Point override dialog. With this dialog, users
 * choose to modify a deduced mount point and associate it with a new mount
 * point.
 */
public class TsMountPointOverrideDialog extends JDialog {
	/**
	 * Column count that sets the text fields' preferred width; it does not cap how many characters
	 * may be typed.
	 */
	private static final int MOUNT_POINT_PATH_LENGTH = 40;
	private static final long serialVersionUID = 3577465234066147950L;
	private JPanel layoutPanel = null;
	private JPanel mountPointPanel = null;
	private JPanel buttonPanel = null;
	private JPanel fillerPanel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private MnemonicJLabel mountPointLabel = null;
	private MnemonicJLabel mountPointOverrideLabel = null;
	private TsTextField mountPointTextField = null;
	private TsTextField mountPointOverrideTextField = null;

	/**
	 * This is a constructor.
	 */
	public TsMountPointOverrideDialog(TsAdvancedConfigurationDialog dialog) {
		super(dialog);
		initialize();
	}

	/**
	 * This method initializes this.
	 */
	public void initialize() {
		this.setSize(490, 400);
		this.setContentPane(getLayoutPanel());
		this.setTitle(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MountPointOverrides_MountPointOverride));
		this.setResizable(false);
		// Being modal, the caller's setVisible(true) blocks until dispose runs, so the getters can
		// be read right after it returns.
		this.setModal(true);
		this.setLocationRelativeTo(null);
		// Closing from the title bar disposes through the listener below and skips the checks OK
		// performs, like Cancel and ESC do.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancelPressed();
			}
		});

		/**
		 * Close the modal when the user presses "ESC".
		 */
		String escKey = "ESC_ACTION_KEY";
		this.getRootPane().getActionMap().put(escKey, new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancelPressed();
			}
		});
		// Bound on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT so ESC works whichever
		// field or button holds focus.
		this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escKey);

		// pack() sizes the dialog to its components' preferred sizes, replacing the 490 by 400 set
		// at the start.
		pack();
	}

	/**
	 * Builds the content pane once, with the field panel in row 0 and the button panel in row 1,
	 * both stretched across the width.
	 */
	private JPanel getLayoutPanel() {
		if (layoutPanel == null) {
			GridBagConstraints mountPointPanelConstraints = new GridBagConstraints();
			mountPointPanelConstraints.gridx = 0;
			mountPointPanelConstraints.gridy = 0;
			mountPointPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
			mountPointPanelConstraints.insets = new Insets(10, 10, 5, 10);
			GridBagConstraints buttonPanelgridBagConstraints = new GridBagConstraints();
			buttonPanelgridBagConstraints.gridy = 1;
			buttonPanelgridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			buttonPanelgridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
			buttonPanelgridBagConstraints.insets = new Insets(10, 10, 10, 10);
			buttonPanelgridBagConstraints.gridx = 0;
			layoutPanel = new JPanel();
			layoutPanel.setLayout(new GridBagLayout());
			layoutPanel.add(getMountPointPanel(), mountPointPanelConstraints);
			layoutPanel.add(getButtonPanel(), buttonPanelgridBagConstraints);
		}
		return layoutPanel;
	}

	/**
	 * This method initializes the JPanel which contains the mount point and mount
	 * point override labels and text fields.
	 *
	 * @return JPanel configuration/mount point controls
	 */
	private JPanel getMountPointPanel() {
		if (mountPointPanel == null) {

			GridBagConstraints mountPointLabelConstraints = new GridBagConstraints();
			mountPointLabelConstraints.gridy = 0;
			mountPointLabelConstraints.insets = new Insets(10, 10, 5, 10);
			mountPointLabelConstraints.anchor = GridBagConstraints.WEST;
			mountPointLabelConstraints.gridx = 0;
			GridBagConstraints mountPointTextFieldConstraints = new GridBagConstraints();
			mountPointTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			mountPointTextFieldConstraints.gridx = 1;
			// Only the text fields carry weightx, so spare width goes to them and the labels keep
			// their natural size.
			mountPointTextFieldConstraints.weightx = 1.0D;
			mountPointTextFieldConstraints.insets = new Insets(0, 10, 5, 10);
			mountPointTextFieldConstraints.gridy = 0;
			GridBagConstraints mountPointOverrideLabelConstraints = new GridBagConstraints();

			mountPointOverrideLabelConstraints.gridy = 1;
			mountPointOverrideLabelConstraints.insets = new Insets(0, 10, 5, 10);
			mountPointOverrideLabelConstraints.anchor = GridBagConstraints.WEST;
			mountPointOverrideLabelConstraints.gridx = 0;
			GridBagConstraints mountPointOverrideTextFieldConstraints = new GridBagConstraints();
			mountPointOverrideTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			mountPointOverrideTextFieldConstraints.gridx = 1;
			mountPointOverrideTextFieldConstraints.weightx = 1.0D;
			mountPointOverrideTextFieldConstraints.insets = new Insets(0, 10, 5, 10);
			mountPointOverrideTextFieldConstraints.gridy = 1;

			mountPointLabel = new MnemonicJLabel();
			mountPointLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MountPoint_Label));

			mountPointOverrideLabel = new MnemonicJLabel();
			mountPointOverrideLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MountPointOverrides_Label));

			mountPointPanel = new JPanel();
			mountPointPanel.setLayout(new GridBagLayout());
			mountPointPanel.add(mountPointLabel, mountPointLabelConstraints);
			mountPointPanel.add(getMountPointTextField(), mountPointTextFieldConstraints);

			mountPointPanel.add(mountPointOverrideLabel, mountPointOverrideLabelConstraints);
			mountPointPanel.add(getMountPointOverrideTextField(), mountPointOverrideTextFieldConstraints);
			// Runs after both field getters above, so the fields read directly here are already
			// created.
			mountPointLabel.setLabelFor(mountPointTextField);
			mountPointOverrideLabel.setLabelFor(mountPointOverrideTextField);
		}
		return mountPointPanel;
	}

	/**
	 * This method initializes this panel which contains the OK and Cancel buttons.
	 *
	 * @return JPanel OK, Cancel Buttons
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			// Only the filler has a nonzero weightx, so it takes the spare width while the buttons
			// keep their preferred size.
			gridBagConstraints3.weightx = 1.0D;
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.anchor = GridBagConstraints.EAST;

			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.weightx = 0;
			gridBagConstraints5.insets = new Insets(0, 10, 0, 0);
			gridBagConstraints5.ipadx = 0;
			gridBagConstraints5.anchor = GridBagConstraints.EAST;

			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.anchor = GridBagConstraints.EAST;
			gridBagConstraints4.weightx = 0.0D;
			gridBagConstraints4.insets = new Insets(0, 10, 0, 10);
			gridBagConstraints4.fill = GridBagConstraints.NONE;

			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.add(getOkButton(), gridBagConstraints5);
			buttonPanel.add(getCancelButton(), gridBagConstraints4);
			buttonPanel.add(getFillerPanel(), gridBagConstraints3);
		}
		return buttonPanel;
	}

	/**
	 * This method initializes the filler JPanel.
	 *
	 * @return JPanel filler panel to align buttons from left to right
	 */
	private JPanel getFillerPanel() {
		if (fillerPanel == null) {
			fillerPanel = new JPanel();
			fillerPanel.setLayout(new GridBagLayout());
		}
		return fillerPanel;
	}

	/**
	 * This method initializes this JButton that represents the OK button. When
	 * pressed, the button performs error checks on the text fields and closes the
	 * modal if there are no errors.
	 *
	 * @return JButton OK Button
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_OkayButtonText));
			// Takes Cancel's preferred size so both buttons match; this also creates the Cancel
			// button before OK is added.
			okButton.setPreferredSize(getCancelButton().getPreferredSize());
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					okPressed();
				}
			});
		}
		// Makes Enter trigger OK, and with it the check in okPressed, from anywhere in the dialog.
		getRootPane().setDefaultButton(okButton);
		return okButton;
	}

	/**
	 * This method initializes this JButton that represents the Cancel button. By
	 * default, this button closes the modal.
	 *
	 * @return JButton Cancel Button
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_CancelButtonText));
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					cancelPressed();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * This method initializes this TsTextField that collects the mount point. The
	 * text field selects its contents when the user focuses on it.
	 *
	 * @return TsTextField Mount Point
	 */
	private TsTextField getMountPointTextField() {
		if (mountPointTextField == null) {
			mountPointTextField = new TsTextField(MOUNT_POINT_PATH_LENGTH);
		}
		return mountPointTextField;
	}

	/**
	 * This method initializes this TsTextField that collects the mount point
	 * override. The text field selects its contents when the user focuses on it.
	 *
	 * @return TsTextField Mount Point Override
	 */
	private TsTextField getMountPointOverrideTextField() {
		if (mountPointOverrideTextField == null) {
			mountPointOverrideTextField = new TsTextField(MOUNT_POINT_PATH_LENGTH);
		}
		return mountPointOverrideTextField;
	}

	/**
	 * Closes only when both trimmed values are non-empty; a blank or whitespace-only entry shows
	 * the error and keeps the dialog open for correction.
	 */
	private void okPressed() {
		if (getMountPoint().length() != 0 && getMountPointOverride().length() != 0) {
			dispose();
			return;
		}
		GuiUtilities.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MountPointOverrides_NotMatch),
				ConfigConstants.TITLE_TRANSFORMATION_SERVER_ERROR, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Clears both fields so the getters return empty values, then closes the dialog.
	 */
	private void cancelPressed() {
		mountPointTextField.setText("");
		mountPointOverrideTextField.setText("");
		dispose();
	}

	/**
	 * This method returns the value defined at the mount point text field.
	 *
	 * @return String Mount Point value
	 */
	public String getMountPoint() {
		// The fields exist once the constructor has run. Surrounding whitespace is dropped, so "
		// /data " returns "/data".
		return mountPointTextField.getText().trim();
	}

	/**
	 * This method returns the value defined at the mount point override text field.
	 *
	 * @return String Mount Point Override value
	 */
	public String getMountPointOverride() {
		return mountPointOverrideTextField.getText().trim();
	}

}
