/*
 * Shows a modal Swing dialog that collects two strings, a mount point and its override, each typed
 * into its own text field. The caller constructs it with a parent dialog, may prefill the fields
 * with the setters, shows it, and reads the trimmed values with the getters after it closes. OK
 * closes the dialog only when both trimmed values are non-empty; otherwise an error message
 * appears and the entries stay so they can be corrected. Cancel, the Escape key and the title-bar
 * close button all run onCancel, which clears both fields before disposing.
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

public class TsMountPointOverrideDialog extends JDialog {
	/**
	 * Column count passed to the TsTextField constructor for both the mount point field and the
	 * override field.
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
	 * The parent becomes the owner of this dialog. initialize runs here, so the text fields
	 * already exist when the caller uses the setters and getters.
	 */
	public TsMountPointOverrideDialog(JDialog dialog) {
		super(dialog);

		initialize();
	}

	/**
	 * Must run before any setter or getter, because the text fields are only created while
	 * getLayoutPanel builds the content pane. setModal(true) makes setVisible(true) block the
	 * caller until one of the dispose paths runs, and that is when the getters hold the final
	 * values.
	 */
	public void initialize() {
		setSize(490, 400);
		setContentPane(getLayoutPanel());
		setTitle(getDialogTitle());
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

		// The binding sits on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Escape
		// cancels whichever field or button has focus.
		String escKey = "ESC_ACTION_KEY";
		getRootPane().getActionMap().put(escKey, new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		});
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escKey);
		// pack resizes the window to the preferred sizes of its components, so the 490 by 400 set
		// at the start is not the final size.
		pack();
	}

	/**
	 * Protected so a subclass can change the title. It is called from initialize during
	 * construction, so an override runs before the subclass's own field initialisers.
	 */
	protected String getDialogTitle() {
		return TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MountPointOverrides_MountPointOverride);
	}

	/**
	 * Built once and cached. It is a single column with the field panel in row 0 and the button
	 * panel in row 1, both stretched horizontally.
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
	 * Lays out a two-by-two grid with the labels in column 0, anchored west, and the text fields
	 * in column 1. weightx 1.0 on the fields gives them all the spare width.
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
			mountPointTextFieldConstraints.weightx = 1.0;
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
			mountPointOverrideTextFieldConstraints.weightx = 1.0;
			mountPointOverrideTextFieldConstraints.insets = new Insets(0, 10, 5, 10);
			mountPointOverrideTextFieldConstraints.gridy = 1;

			mountPointLabel = new MnemonicJLabel();
			mountPointLabel.setText(getMountPointLabelText());
			mountPointOverrideLabel = new MnemonicJLabel();
			mountPointOverrideLabel.setText(getMountPointOverrideLabelText());

			mountPointPanel = new JPanel();
			mountPointPanel.setLayout(new GridBagLayout());
			mountPointPanel.add(mountPointLabel, mountPointLabelConstraints);
			mountPointPanel.add(getMountPointTextField(), mountPointTextFieldConstraints);
			mountPointPanel.add(mountPointOverrideLabel, mountPointOverrideLabelConstraints);
			mountPointPanel.add(getMountPointOverrideTextField(), mountPointOverrideTextFieldConstraints);

			// setLabelFor comes after the add calls because getMountPointTextField and
			// getMountPointOverrideTextField are what create the fields; before those calls both
			// fields would still be null.
			mountPointLabel.setLabelFor(mountPointTextField);
			mountPointOverrideLabel.setLabelFor(mountPointOverrideTextField);
		}

		return mountPointPanel;
	}

	/**
	 * Like getDialogTitle, both label-text hooks are protected and are called during construction.
	 */
	protected String getMountPointLabelText() {
		return TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MountPoint_Label);
	}

	protected String getMountPointOverrideLabelText() {
		return TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MountPointOverrides_Label);
	}

	/**
	 * OK and Cancel have zero weight and keep their preferred size, while the filler panel, with
	 * weightx 1.0, takes the rest of the width.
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
	 * OK copies Cancel's preferred size so both buttons are the same width; getCancelButton
	 * creates Cancel first if it does not exist yet.
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_OkayButtonText));
			okButton.setPreferredSize(getCancelButton().getPreferredSize());
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					okPressed();
				}
			});
		}
		// This is outside the null check, so every call registers OK again as the root pane's
		// default button, and pressing Enter runs okPressed.
		getRootPane().setDefaultButton(okButton);
		return okButton;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(TSUtils.getLocalizedString(ResourceKey.TsJmsConnectionDialog_CancelButtonText));
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onCancel();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * Shared by the Cancel button, Escape and the window-close listener. It clears both fields
	 * before disposing, so a caller reading the getters afterwards finds no entered text, a state
	 * that OK never closes with.
	 */
	private void onCancel() {
		mountPointTextField.setText(null);
		mountPointOverrideTextField.setText(null);
		dispose();
	}

	private TsTextField getMountPointTextField() {
		if (mountPointTextField == null) {
			mountPointTextField = new TsTextField(MOUNT_POINT_PATH_LENGTH);
		}
		return mountPointTextField;
	}

	private TsTextField getMountPointOverrideTextField() {
		if (mountPointOverrideTextField == null) {
			mountPointOverrideTextField = new TsTextField(MOUNT_POINT_PATH_LENGTH);
		}
		return mountPointOverrideTextField;
	}

	/**
	 * Protected so a subclass can add checks. Example: a mount point of "  " trims to "", so the
	 * length test fails, the error dialog appears and the return leaves this dialog open with both
	 * entries intact.
	 */
	protected void okPressed() {
		if (getMountPoint().length() == 0 || getMountPointOverride().length() == 0) {
			GuiUtilities.showMessageDialog(this, TSUtils.getLocalizedString(ResourceKey.TsAdvancedConfiguration_MountPointOverrides_Missing), ConfigConstants.TITLE_TRANSFORMATION_SERVER_ERROR, JOptionPane.ERROR_MESSAGE);
			return;

		}
		dispose();
	}

	/**
	 * Both getters trim, so " /mnt/a " comes back as "/mnt/a". okPressed validates these trimmed
	 * values, not the raw text.
	 */
	public String getMountPoint() {
		return this.mountPointTextField.getText().trim();
	}

	public String getMountPointOverride() {
		return this.mountPointOverrideTextField.getText().trim();
	}

	/**
	 * Both setters store the text exactly as given; trimming happens only when the getters read it
	 * back.
	 */
	public void setMountPoint(String mountPoint) {
		this.mountPointTextField.setText(mountPoint);
	}

	public void setMountPointOverride(String mountPointOverride) {
		this.mountPointOverrideTextField.setText(mountPointOverride);
	}

}
