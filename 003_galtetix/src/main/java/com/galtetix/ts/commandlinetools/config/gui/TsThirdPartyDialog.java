/*
 * Modal dialog that asks which kind of third-party library to add (JMS, JDBC or other), then on OK
 * opens a multi-select jar chooser and stores the chosen absolute paths and a type string before
 * closing. The constructor calls initialize, which builds the whole component tree through lazy
 * getters that cache each widget in a field, so later getter calls return the same instances.
 * After the modal dialog closes, the caller reads getDriverLocations and getLibraryType. On a
 * fresh dialog both stay null if the user cancels, closes the window, presses ESC or the chooser
 * returns null.
 */
package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.dbxml.framework.DlgFileChooser;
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
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * This class represents a third party library dialog.
 */
public class TsThirdPartyDialog extends JDialog {

	private JPanel layoutPanel = null;
	private JLabel thirdPartyLibraryLabel = null;
	private MnemonicJRadioButton jmsRadioButton = null;
	private MnemonicJRadioButton jdbcRadioButton = null;
	private MnemonicJRadioButton otherRadioButton = null;
	private JPanel buttonPanel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JPanel fillerPanel = null;
	private ButtonGroup buttonGroup = null;
	/**
	 * Null until the chooser returns a non-null array; then holds one absolute path per chosen
	 * file, in the chooser's order.
	 */
	private String[] driverLocation = null;
	/**
	 * Set to "JMS", "JDBC" or "Other" only inside the file loop, so it stays null when the chooser
	 * returns an empty array.
	 */
	private String libraryType = null;

	/**
	 * This method is a constructor.
	 */
	public TsThirdPartyDialog(TsInstanceConfigurationDialog dialog) {
		super(dialog);
		initialize();
	}

	/**
	 * This method initializes the TsThirdPartyDialog.
	 */
	public void initialize() {
		// No pack() is called, so this fixed 360x180 size is the final size;
		// setLocationRelativeTo(null) then centres the dialog on the screen.
		this.setSize(360, 180);
		this.setContentPane(getLayoutPanel());
		this.setTitle(TSUtils.getLocalizedString(ResourceKey.TsThirdPartyDialog_AddThirdPartyLibraryTitle));
		this.setResizable(false);
		this.setModal(true);
		this.setLocationRelativeTo(null);
		// The default close is disabled so that closing the window goes through this listener
		// instead; it only disposes, leaving both result fields untouched, the same as Cancel.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});

		/**
		 * Close the modal when the user presses "ESC".
		 */
		String escKey = "ESC_ACTION_KEY";
		// The binding is registered on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so
		// ESC dismisses the dialog whichever child has focus.
		this.getRootPane().getActionMap().put(escKey, new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escKey);

	}

	/**
	 * This method builds the TsThirdPartyDialog layout panel.
	 */
	private JPanel getLayoutPanel() {
		if (layoutPanel == null) {
			GridBagConstraints buttonPanelConstraints = new GridBagConstraints();
			// The label is added first with relative placement, so it sits above the radio buttons
			// in rows 1 to 3. The button panel in row 4 gets weighty 1.0 and a SOUTH anchor, so
			// spare vertical space sits above it and the buttons stay at the bottom.
			buttonPanelConstraints.gridy = 4;
			buttonPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
			buttonPanelConstraints.weightx = 1.0D;
			buttonPanelConstraints.weighty = 1.0D;
			buttonPanelConstraints.anchor = GridBagConstraints.SOUTH;
			buttonPanelConstraints.insets = new Insets(0, 10, 10, 10);
			buttonPanelConstraints.gridx = 0;
			GridBagConstraints thirdPartyLibraryLabelConstraints = new GridBagConstraints();
			thirdPartyLibraryLabelConstraints.anchor = GridBagConstraints.WEST;
			thirdPartyLibraryLabelConstraints.insets = new Insets(10, 10, 0, 0);
			GridBagConstraints otherRadioButtonConstraints = new GridBagConstraints();
			otherRadioButtonConstraints.gridy = 3;
			otherRadioButtonConstraints.anchor = GridBagConstraints.WEST;
			otherRadioButtonConstraints.insets = new Insets(0, 10, 0, 0);
			otherRadioButtonConstraints.gridx = 0;
			GridBagConstraints jdbcRadioButtonConstraints = new GridBagConstraints();
			jdbcRadioButtonConstraints.gridx = 0;
			jdbcRadioButtonConstraints.anchor = GridBagConstraints.WEST;
			jdbcRadioButtonConstraints.insets = new Insets(0, 10, 0, 0);
			jdbcRadioButtonConstraints.gridheight = 1;
			jdbcRadioButtonConstraints.gridy = 2;
			GridBagConstraints jmsRadioButtonConstraints = new GridBagConstraints();
			jmsRadioButtonConstraints.gridx = 0;
			jmsRadioButtonConstraints.anchor = GridBagConstraints.WEST;
			jmsRadioButtonConstraints.insets = new Insets(10, 10, 0, 0);
			jmsRadioButtonConstraints.gridy = 1;
			thirdPartyLibraryLabel = new JLabel();
			thirdPartyLibraryLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsThirdPartyDialog_WhatKindOfThirdPartyLibraryToAdd));
			layoutPanel = new JPanel();
			// The group makes the three radio buttons mutually exclusive. The getters are called
			// again below, but they return the cached instances, so the grouped buttons are the
			// ones added to the panel.
			buttonGroup = new ButtonGroup();
			buttonGroup.add(getJmsRadioButton());
			buttonGroup.add(getJdbcRadioButton());
			buttonGroup.add(getOtherRadioButton());
			layoutPanel.setLayout(new GridBagLayout());
			layoutPanel.add(thirdPartyLibraryLabel, thirdPartyLibraryLabelConstraints);
			layoutPanel.add(getJmsRadioButton(), jmsRadioButtonConstraints);
			layoutPanel.add(getJdbcRadioButton(), jdbcRadioButtonConstraints);
			layoutPanel.add(getOtherRadioButton(), otherRadioButtonConstraints);
			layoutPanel.add(getButtonPanel(), buttonPanelConstraints);
		}
		return layoutPanel;
	}

	/**
	 * This method provides a selectable radio button to choose a JMS library.
	 *
	 * @return JRadioButton JMS Provider Library radio box
	 */
	private JRadioButton getJmsRadioButton() {
		if (jmsRadioButton == null) {
			jmsRadioButton = new MnemonicJRadioButton();
			jmsRadioButton.setText(TSUtils.getLocalizedString(ResourceKey.TsThirdPartyDialog_JMSProviderLibraryRadioButton));
			// Pre-selecting JMS means one button is selected from the start. okButtonPressed maps
			// any choice that is neither JMS nor JDBC to "Other".
			jmsRadioButton.setSelected(true);
		}
		return jmsRadioButton;
	}

	/**
	 * This method provides a selectable radio button to choose a JDBC driver.
	 *
	 * @return JRadioButton JDBC Driver radio box
	 */
	private JRadioButton getJdbcRadioButton() {
		if (jdbcRadioButton == null) {
			jdbcRadioButton = new MnemonicJRadioButton();
			jdbcRadioButton.setText(TSUtils.getLocalizedString(ResourceKey.TsThirdPartyDialog_JDBCDriverRadioButton));
		}
		return jdbcRadioButton;
	}

	/**
	 * This method provides a selectable radio button to choose other libs.
	 *
	 * @return JRadioButton Other radio box
	 */
	private JRadioButton getOtherRadioButton() {
		if (otherRadioButton == null) {
			otherRadioButton = new MnemonicJRadioButton();
			otherRadioButton.setText(TSUtils.getLocalizedString(ResourceKey.TsThirdPartyDialog_OtherJarRadioButton));
		}
		return otherRadioButton;
	}

	/**
	 * This method sets up the TsThirdPartyDialog button panel.
	 *
	 * @return JPanel button panel
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			GridBagConstraints fillerPanelConstraints = new GridBagConstraints();
			// The filler is the only cell in this panel with a nonzero weightx, so it absorbs the
			// panel's spare width.
			fillerPanelConstraints.weightx = 1.0D;
			fillerPanelConstraints.gridx = 0;
			fillerPanelConstraints.anchor = GridBagConstraints.EAST;

			GridBagConstraints okButtonConstraints = new GridBagConstraints();
			okButtonConstraints.weightx = 0;
			okButtonConstraints.insets = new Insets(0, 10, 0, 0);
			okButtonConstraints.ipadx = 0;
			okButtonConstraints.anchor = GridBagConstraints.EAST;

			GridBagConstraints cancelButtonConstraints = new GridBagConstraints();
			cancelButtonConstraints.anchor = GridBagConstraints.EAST;
			cancelButtonConstraints.weightx = 0.0D;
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

	/**
	 * This method provides a dialog button that leads to selecting the library
	 * location.
	 *
	 * @return JButton OK Button
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText(TSUtils.getLocalizedString(ResourceKey.TsThirdPartyDialog_OkayButtonText));
			// Copying Cancel's preferred size gives both buttons the same width. The call also
			// creates the Cancel button if it does not exist yet.
			okButton.setMinimumSize(getCancelButton().getPreferredSize());
			okButton.setPreferredSize(getCancelButton().getPreferredSize());
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					okButtonPressed();
				}
			});
		}
		// This runs on every call, outside the null check, and makes Enter trigger OK wherever
		// focus is in the dialog.
		getRootPane().setDefaultButton(okButton);
		return okButton;
	}

	/**
	 * This method provides a dialog button that closes this dialog.
	 *
	 * @return JButton Cancel Button
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(TSUtils.getLocalizedString(ResourceKey.TsThirdPartyDialog_CancelButtonText));
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * This method serves as a filler panel in the TsThirdPartyDialog GUI.
	 *
	 * @return JPanel filler panel
	 */
	private JPanel getFillerPanel() {
		if (fillerPanel == null) {
			fillerPanel = new JPanel();
			fillerPanel.setLayout(new GridBagLayout());
		}
		return fillerPanel;
	}

	/**
	 * When the user clicks the OK button, this method opens a file browser called
	 * DlgFileChooser, which allows the user to select jar files for jms/jdbc
	 * drivers.
	 */
	private void okButtonPressed() {
		File[] myFiles;

		// On a null result, both result fields keep their previous values and the dialog still
		// closes below.
		myFiles = DlgFileChooser.showOpenMultiple(this, TSUtils.getLocalizedString(ResourceKey.TsThirdPartyDialog_SelectJarFile), null,
				TSUtils.getLocalizedString(ResourceKey.TsThirdPartyDialog_JarFilePattern));

		if (myFiles != null) {
			// The array is sized to the chosen file count; for example, two selected jars give a
			// two-element array of absolute paths.
			driverLocation = new String[myFiles.length];
			for (int i = 0; i < myFiles.length; i++) {
				driverLocation[i] = myFiles[i].getAbsolutePath();

				// The type is recomputed on each iteration but always gives the same value,
				// because the radio selection cannot change during the loop.
				if (jmsRadioButton.isSelected()) {
					libraryType = "JMS";
				} else if (jdbcRadioButton.isSelected()) {
					libraryType = "JDBC";
				} else {
					libraryType = "Other";
				}
			}
		}
		// OK always closes the dialog, whether or not files were chosen; the caller can tell by
		// checking the getters for null.
		dispose();
	}

	/**
	 * The stored array itself is returned, not a copy; it is null when no selection was made.
	 */
	public String[] getDriverLocations() {
		return driverLocation;
	}

	public String getLibraryType() {
		return libraryType;
	}
}
