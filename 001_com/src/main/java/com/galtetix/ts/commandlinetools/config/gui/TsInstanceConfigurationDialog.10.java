package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog for instance configuration settings. Each sub-panel and field is built lazily by its
 * getter on first call and cached in its field.
 */
public class TsInstanceConfigurationDialog extends JDialog {

	private MnemonicJLabel dbHostLabel = null;
	private MnemonicJLabel dbPortLabel = null;
	private MnemonicJLabel dbMasterKeyLabel = null;
	private MnemonicJLabel dbReplicationKeyLabel = null;
	private MnemonicJCheckBox specifyReplicateEncryptedDataCheckBox = null;
	private MnemonicJCheckBox specifyReplicationKeyCheckBox = null;
	private boolean repEncryptedData = false;
	private MnemonicJCheckBox specifyFastloadPathCheckBox = null;
	private JPanel fastloadPanel = null;
	private MnemonicJLabel fastLoadLabel = null;
	private TsTextField fastloadTextField = null;
	private MnemonicJButton fastloadBrowseButton = null;
	private JPanel archiveDirectoryPanel = null;
	private MnemonicJLabel archiveDirectoryLabel = null;
	private JLabel archiveDirectoryHelpLabel = null;
	private TsTextField archiveDirectoryTextField = null;
	private MnemonicJButton archiveDirectoryBrowseButton = null;
	private JPanel instanceClasspathPanel = null;
	private MnemonicJLabel driverLabel = null;
	private TsTextField driverTextField = null;
	private MnemonicJButton driverBrowseButton = null;
	private JScrollPane instanceClasspathScrollPane = null;
	private boolean udbParamsApplicable;

	/**
	 * This inner class provides a listener for the
	 * specifyReplicateEncryptedDataCheckBox checkbox.
	 * 
	 */
	private class SpecifyReplicateEncryptedDataCheckBoxListener implements ItemListener {

		/**
		 * Make sure the repEncryptedData field is populated based on
		 * the specifyReplicateEncryptedDataCheckBox checkbox.
		 * 
		 * @param e -
		 *            The item event.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (specifyReplicateEncryptedDataCheckBox.isSelected()) {
				// This flag mirrors the checkbox state and is updated in both branches.
				repEncryptedData = true;
				// show master key and replication key fields
				setMasterKeyVisibility(true);
				setReplicationKeyVisibility(true);
				
				//master key and replication key both must be set if presenting user with
				//the option of replicating encrypted data
				getReplicationKeyCheckbox().setSelected(true);
				getReplicationKeyCheckbox().setEnabled(false);
			} else {
				repEncryptedData = false;
				// hide master key and replication key fields
				setMasterKeyVisibility(false);
				setReplicationKeyVisibility(false);
				// Clears and re-enables the replication key box, so turning encrypted replication
				// off also hides the replication key until it is chosen again.
				getReplicationKeyCheckbox().setSelected(false);
				getReplicationKeyCheckbox().setEnabled(true);
			}
		}
	}
	
	
	/**
	 * This inner class provides a listener for the
	 * specifyReplicationKeyCheckBox checkbox.
	 *
	 */
	private class SpecifyReplicationKeyCheckBoxListener implements ItemListener {
		
		/**
		 * Shows or hides the replication key field based on specifyReplicationKeyCheckBox.
		 * 
		 * @param e - The item event.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (specifyReplicationKeyCheckBox.isSelected()) {
				setReplicationKeyVisibility(true);
			}
			else {
				setReplicationKeyVisibility(false);
			}
		}
		
	}
	
	/**
	 * Show/hide the four fields and labels associated with the UDB host and port.
	 * @param value if true, show fields, otherwise hide
	 */
	private void setUdbHostAndPortVisibility (boolean value)
	{
		TsTextField hostTextField = getDbHostTextField();
		TsTextField portTextField =  getDbPortTextField();
		// dbHostLabel and dbPortLabel are dereferenced here, so they must already exist when this
		// is called. Hidden fields are also disabled, not only made invisible.
		dbHostLabel.setVisible(value);
		hostTextField.setEnabled(value);
		hostTextField.setVisible(value);
		dbPortLabel.setVisible(value);
		portTextField.setEnabled(value);
		portTextField.setVisible(value);
	}
	
	/**
	 * This method hides/shows the master key label and text field.
	 * @param value if true, show fields otherwise hide
	 */
	private void setMasterKeyVisibility(boolean value) {
		TsPasswordField masterKeyTextField = getDbMasterKeyTextField();
		dbMasterKeyLabel.setVisible(value);
		// The field is disabled as well as hidden, so a hidden master key field cannot take focus
		// or input.
		masterKeyTextField.setEnabled(value);
		masterKeyTextField.setVisible(value);
	}
	
	/**
	 * This method hides/shows the replication key label and text field.
	 * @param value if true, show fields otherwise hide
	 */
	private void setReplicationKeyVisibility(boolean value) {
		TsPasswordField replicationKeyTextField = getDbReplicationKeyTextField();
		dbReplicationKeyLabel.setVisible(value);
		// The field is disabled as well as hidden, so a hidden replication key field cannot take
		// focus or input.
		replicationKeyTextField.setEnabled(value);
		replicationKeyTextField.setVisible(value);
	}
	
	/**
	 * This method initializes fastloadPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */    
	private JPanel getFastloadPanel() {
		if (fastloadPanel == null) {
			GridBagConstraints fastLoadBrowseConstraints = new GridBagConstraints();
			fastLoadBrowseConstraints.gridx = 2;
			fastLoadBrowseConstraints.gridy = 1;
			fastLoadBrowseConstraints.weightx = 0.0;
			// The right inset of 10 matches the panel's left label inset, so the row is balanced
			// inside the border.
			fastLoadBrowseConstraints.insets = new Insets(5, 0, 10, 10);
			GridBagConstraints fastLoadTextFieldConstraints = new GridBagConstraints();
			fastLoadTextFieldConstraints.anchor = GridBagConstraints.WEST;
			fastLoadTextFieldConstraints.insets = new Insets(5, 0, 10, 5);
			fastLoadTextFieldConstraints.gridx = 1;
			fastLoadTextFieldConstraints.gridy = 1;
			// Only the text field has weightx, so it takes all extra width and the label and
			// button keep their preferred sizes.
			fastLoadTextFieldConstraints.weightx = 1.0;
			fastLoadTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints fastLoadLabelConstraints = new GridBagConstraints();
			fastLoadLabelConstraints.anchor = GridBagConstraints.WEST;
			fastLoadLabelConstraints.gridx = 0;
			fastLoadLabelConstraints.gridy = 1;
			fastLoadLabelConstraints.insets = new Insets(5, 10, 10, 5);
			fastLoadLabel = new MnemonicJLabel();
			fastLoadLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RefreshLoaderPathLabel));
			fastloadPanel = new JPanel();
			// The checkbox exists only when udbParamsApplicable is true. Otherwise
			// specifyFastloadPathCheckBox stays null, no listener is registered, and the field and
			// browse button stay enabled.
			if (udbParamsApplicable) {
				specifyFastloadPathCheckBox = new MnemonicJCheckBox();
				specifyFastloadPathCheckBox.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SpecifyRefreshLoaderPath));
				GridBagConstraints specifyFastloadPathConstraints = new GridBagConstraints();
				specifyFastloadPathConstraints.insets = new Insets(0, 5, 5, 5);
				specifyFastloadPathConstraints.gridx = 0;
				specifyFastloadPathConstraints.gridy = 0;
				specifyFastloadPathConstraints.anchor = GridBagConstraints.WEST;
				fastloadPanel.add(specifyFastloadPathCheckBox, specifyFastloadPathConstraints);
				specifyFastloadPathCheckBox.addItemListener(new SpecifyFastloadPathCheckboxListener());
				// The listener is added before the box is checked, so this call fires it once. The
				// text field and browse button then start enabled, and the field keeps its current
				// text because lastSeenText is still null.
				specifyFastloadPathCheckBox.setSelected(true);					
				// Indents the label by 20 instead of 10 so it lines up under the checkbox in row
				// 0.
				fastLoadLabelConstraints.insets = new Insets(5, 20, 10, 5);
			}
			fastloadPanel.setLayout(new GridBagLayout());
			fastloadPanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_RefreshLoaderTitle)));
			fastloadPanel.add(fastLoadLabel, fastLoadLabelConstraints);
			fastloadPanel.add(getFastloadTextField(), fastLoadTextFieldConstraints);
			// Uses the field directly, which works only because getFastloadTextField() ran on the
			// line above. Swapping the two lines would pass null to setLabelFor.
			fastLoadLabel.setLabelFor(fastloadTextField);
			fastloadPanel.add(getFastloadBrowseButton(), fastLoadBrowseConstraints);
		}
		return fastloadPanel;
	}
	
	/**
	 * This inner class provides a listener for the
	 * specifyFastloadPathCheckBox checkbox.
	 * 	
	 */
	private class SpecifyFastloadPathCheckboxListener implements ItemListener {
		
		/**
		 * Holds the path the user had when the box was unchecked, so it can be restored on
		 * recheck. It stays null until the first uncheck.
		 */
		private String lastSeenText = null;
		
		/**
		 * Ensures the fastloadTextField is properly populated based on specifyFastloadPathCheckBox.
		 * 
		 * @param e - The item event.
		 */
		public void itemStateChanged(ItemEvent e) {
			TsTextField textField = getFastloadTextField();
			String text = textField.getText();
			if (specifyFastloadPathCheckBox.isSelected()) {
				// Allow the user to specify the path and populate the field
				// with the last seen text or the current text.
				textField.setEnabled(true);
				// Example: with "/opt/loader" in the field, unchecking stores it and blanks the
				// field, and checking again restores "/opt/loader". Once a value is stored, it
				// wins over any text set while unchecked.
				textField.setText(lastSeenText==null? text : lastSeenText);
				textField.requestFocus();
				getFastloadBrowseButton().setEnabled(true);
			} else {
				// Don't allow the user to specify the path and set the field
				// to blank.
				textField.setEnabled(false);
				// The text must be saved before the field is blanked on the next line, or the
				// stored value would be empty.
				lastSeenText = text;
				textField.setText("");
				getFastloadBrowseButton().setEnabled(false);
			}
		}
	}
	
	/**
	 * This method initializes fastloadTextField	
	 * 	
	 * @return TsTextField	
	 */
	private TsTextField getFastloadTextField() {
		if (fastloadTextField == null) {
			fastloadTextField = new TsTextField(35);
		}
		return fastloadTextField;
	}
	
	/**
	 * This method initializes fastloadBrowseButton	
	 * 	
	 * @return MnemonicJButton	
	 */
	private MnemonicJButton getFastloadBrowseButton() {
		if (fastloadBrowseButton == null) {
			fastloadBrowseButton = new MnemonicJButton();
			// The browse button text depends on the product. TsDb2udb uses the UDB-specific string
			// and all others use the generic one.
			if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsDb2udb) {
				fastloadBrowseButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_UDBBrowseButtonText));
			}
			else {
				fastloadBrowseButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_BrowseButtonText));
			}
			fastloadBrowseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser fileChooser = new JFileChooser();
					// If the current path is not an existing directory, the chooser keeps its
					// default start directory.
					File curDir = new File(getFastloadPath());
					if (curDir.exists() && curDir.isDirectory()) {
						fileChooser.setCurrentDirectory(curDir);
					}
					fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					fileChooser.setDialogTitle(ConfigConstants.TITLE_SELECT_REFRESH_LOADER_DIR);
					fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);

					int result = fileChooser.showDialog(TsInstanceConfigurationDialog.this, null);
					// Cancel or error leaves the current path unchanged.
					if (result != JFileChooser.APPROVE_OPTION) {
						return;
					}

					File newDir = fileChooser.getSelectedFile();
					// The null check skips the update when the chooser returns no selection even
					// after approval.
					if (newDir != null) {
						setFastloadPath(newDir.getAbsolutePath());
					}
				}
			});
		}
		return fastloadBrowseButton;
	}
	
	/**
	 * This method initializes archiveDirectoryPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getArchiveDirectoryPanel() {
		if (archiveDirectoryPanel == null) {
			GridBagConstraints archiveDirectoryHelpConstraints = new GridBagConstraints();
			archiveDirectoryHelpConstraints.gridx = 0;
			archiveDirectoryHelpConstraints.gridy = 0;
			archiveDirectoryHelpConstraints.fill = GridBagConstraints.BOTH;
			archiveDirectoryHelpConstraints.gridwidth = 3;
			archiveDirectoryHelpConstraints.insets = new Insets(0, 10, 5, 5);
			GridBagConstraints browseButtonConstraints = new GridBagConstraints();
			browseButtonConstraints.gridx = 2;
			browseButtonConstraints.gridy = 1;
			browseButtonConstraints.weightx = 0.0;
			browseButtonConstraints.insets = new Insets(5, 0, 10, 10);
			GridBagConstraints textFieldConstraints = new GridBagConstraints();
			textFieldConstraints.anchor = GridBagConstraints.WEST;
			textFieldConstraints.insets = new Insets(5, 0, 10, 5);
			textFieldConstraints.gridx = 1;
			textFieldConstraints.gridy = 1;
			// Only the text field has weightx, so it alone widens when the dialog is resized.
			textFieldConstraints.weightx = 1.0;
			textFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints archiveDirectoryLabelConstraints = new GridBagConstraints();
			archiveDirectoryLabelConstraints.anchor = GridBagConstraints.WEST;
			archiveDirectoryLabelConstraints.gridx = 0;
			archiveDirectoryLabelConstraints.gridy = 1;
			archiveDirectoryLabelConstraints.insets = new Insets(5, 10, 10, 5);
			archiveDirectoryHelpLabel = new JLabel();
			// The <html> wrapper lets the label wrap its text over several lines instead of one
			// long line.
			archiveDirectoryHelpLabel.setText("<html>" + TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_HelpTextLabel, new Object[]{TransformationServerProduct.getProductName()}) + "</html>");
			// The small preferred size keeps the help text from setting the panel width. Fill BOTH
			// across three columns then stretches the label to the panel.
			archiveDirectoryHelpLabel.setPreferredSize(new Dimension(50, 50));
			archiveDirectoryLabel = new MnemonicJLabel();
			archiveDirectoryLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ArchivePathLabel));
			archiveDirectoryPanel = new JPanel();
			archiveDirectoryPanel.setLayout(new GridBagLayout());
			archiveDirectoryPanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ArchiveLogDirectoryTitle)));
			archiveDirectoryPanel.add(archiveDirectoryHelpLabel, archiveDirectoryHelpConstraints);
			archiveDirectoryPanel.add(archiveDirectoryLabel, archiveDirectoryLabelConstraints);
			archiveDirectoryPanel.add(getArchiveDirectoryTextField(), textFieldConstraints);
			// Passing the getter here works too, since it returns the field cached on the line
			// above.
			archiveDirectoryLabel.setLabelFor(getArchiveDirectoryTextField());
			archiveDirectoryPanel.add(getArchiveDirectoryBrowseButton(), browseButtonConstraints);
		}
		return archiveDirectoryPanel;
	}
	
	/**
	 * This method initializes archiveDirectoryTextField	
	 * 	
	 * @return TsTextField	
	 */
	private TsTextField getArchiveDirectoryTextField() {
		if (archiveDirectoryTextField == null) {
			archiveDirectoryTextField = new TsTextField(20);
		}
		return archiveDirectoryTextField;
	}
	
	/**
	 * This method initializes archiveDirectoryBrowseButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getArchiveDirectoryBrowseButton() {
		if (archiveDirectoryBrowseButton == null) {
			archiveDirectoryBrowseButton = new MnemonicJButton();
			archiveDirectoryBrowseButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_BrowseButtonText));
			archiveDirectoryBrowseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser fileChooser = new JFileChooser();
					// If the current archive path is not an existing directory, the chooser keeps
					// its default start directory.
					File curDir = new File(getArchiveDirectory());
					if (curDir.exists() && curDir.isDirectory()) {
						fileChooser.setCurrentDirectory(curDir);
					}
					fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					fileChooser.setDialogTitle(ConfigConstants.TITLE_SELECT_ARCHIVE_DIR);
					fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);

					int result = fileChooser.showDialog(TsInstanceConfigurationDialog.this, null);
					// Cancel or error leaves the archive path unchanged.
					if (result != JFileChooser.APPROVE_OPTION) {
						return;
					}

					File newDir = fileChooser.getSelectedFile();
					if (newDir != null) {
						setArchiveDir(newDir.getAbsolutePath());
					}
				}

			});
		}
		return archiveDirectoryBrowseButton;
	}
	
	/**
	 * Gets either the single (NZ) or multiple (TD) driver panel based on the
	 * product.
	 */
	private JPanel getInstanceClasspathPanel() {
		// The single and multi panels share the instanceClasspathPanel field. Whichever builder
		// runs first decides what both return from then on.
		if (TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.NetezzaCDC) {
			return getInstanceClasspathSinglePanel();
		}
		else {
			return getInstanceClasspathMultiPanel();
		}
	}
	
	/**
	 * This method initializes a single-select driver panel for Netezza
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getInstanceClasspathSinglePanel() {
		// Builds the panel only when instanceClasspathPanel is still null; otherwise the cached
		// panel is returned, even if the multi panel built it.
		if (instanceClasspathPanel == null) {
			GridBagConstraints driverBrowseConstraints = new GridBagConstraints();
			driverBrowseConstraints.gridx = 2;
			driverBrowseConstraints.gridy = 0;
			driverBrowseConstraints.weightx = 0.0;
			driverBrowseConstraints.insets = new Insets(5, 0, 10, 10);
			GridBagConstraints driverTextFieldConstraints = new GridBagConstraints();
			driverTextFieldConstraints.anchor = GridBagConstraints.WEST;
			driverTextFieldConstraints.insets = new Insets(5, 0, 10, 5);
			driverTextFieldConstraints.gridx = 1;
			driverTextFieldConstraints.gridy = 0;
			driverTextFieldConstraints.weightx = 1.0;
			driverTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints driverLabelConstraints = new GridBagConstraints();
			driverLabelConstraints.anchor = GridBagConstraints.WEST;
			driverLabelConstraints.gridx = 0;
			driverLabelConstraints.gridy = 0;
			driverLabelConstraints.insets = new Insets(5, 10, 10, 5);
			driverLabel = new MnemonicJLabel();
			driverLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_NZJDBCDriversLabel));
			instanceClasspathPanel = new JPanel();
			instanceClasspathPanel.setLayout(new GridBagLayout());
			instanceClasspathPanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_NetezzaDriverTitle)));
			instanceClasspathPanel.add(driverLabel, driverLabelConstraints);
			instanceClasspathPanel.add(getDriverTextField(), driverTextFieldConstraints);
			// Relies on getDriverTextField() on the line above having created driverTextField.
			driverLabel.setLabelFor(driverTextField);
			instanceClasspathPanel.add(getDriverBrowseButton(), driverBrowseConstraints);
		}
		return instanceClasspathPanel;
	}
	
	/**
	 * This method initializes driverTextField	
	 * 	
	 * @return TsTextField	
	 */
	private TsTextField getDriverTextField() {
		if (driverTextField == null) {
			driverTextField = new TsTextField(35);
		}
		return driverTextField;
	}
	
	/**
	 * This method initializes driverBrowseButton	
	 * 	
	 * @return MnemonicJButton	
	 */
	private MnemonicJButton getDriverBrowseButton() {
		if (driverBrowseButton == null) {
			driverBrowseButton = new MnemonicJButton();
			// This reuses the UDB browse text key for the driver button on every product.
			driverBrowseButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_UDBBrowseButtonText));
			driverBrowseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser fileChooser = new JFileChooser();
					File curDir = new File(getDriverPath());
					if (curDir.exists() && curDir.isDirectory()) {
						fileChooser.setCurrentDirectory(curDir);
					}
					// The driver may be a file or a directory. A file path does not pass the
					// directory check above, so the chooser then opens at its default location.
					fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
					fileChooser.setDialogTitle(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_SelectNetezzaDriverTitle));
					fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);

					int result = fileChooser.showDialog(TsInstanceConfigurationDialog.this, null);
					if (result != JFileChooser.APPROVE_OPTION) {
						return;
					}

					File newDir = fileChooser.getSelectedFile();
					if (newDir != null) {
						// newDir may name a file here, since both files and directories can be
						// selected.
						setDriverPath(newDir.getAbsolutePath());
					}
				}
			});
		}
		return driverBrowseButton;
	}

	/**
	 * This method initializes a multi-select driver panel for Teradata.
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getInstanceClasspathMultiPanel() {
		// Builds the panel only when instanceClasspathPanel is still null; otherwise the cached
		// panel is returned, even if the single panel built it.
		if (instanceClasspathPanel == null) {
			GridBagConstraints removeButtonConstraints = new GridBagConstraints();
			removeButtonConstraints.gridx = 2;
			removeButtonConstraints.gridy = 2;
			removeButtonConstraints.insets = new Insets(0, 0, 10, 10);
			removeButtonConstraints.fill = GridBagConstraints.NONE;
			removeButtonConstraints.anchor = GridBagConstraints.NORTHWEST;
			GridBagConstraints addButtonConstraints = new GridBagConstraints();
			addButtonConstraints.gridx = 2;
			addButtonConstraints.gridy = 1;
			addButtonConstraints.fill = GridBagConstraints.NONE;
			addButtonConstraints.insets = new Insets(0, 0, 5, 10);
			addButtonConstraints.anchor = GridBagConstraints.NORTHWEST;
			GridBagConstraints scrollPaneConstraints = new GridBagConstraints();
			scrollPaneConstraints.fill = GridBagConstraints.BOTH;
			scrollPaneConstraints.gridy = 1;
			scrollPaneConstraints.gridx = 0;
			scrollPaneConstraints.weightx = 1.0;
			scrollPaneConstraints.weighty = 1.0;
			scrollPaneConstraints.insets = new Insets(0, 10, 10, 5);
			// The list spans rows 1 to 4, so the add and remove buttons in rows 1 and 2 sit beside
			// its top. The extra rows let the list grow with weighty 1.0.
			scrollPaneConstraints.gridheight = 4;
			GridBagConstraints teradataDriverLabelConstraints = new GridBagConstraints();
			teradataDriverLabelConstraints.fill = GridBagConstraints.BOTH;
			teradataDriverLabelConstraints.weightx = 1.0;
			teradataDriverLabelConstraints.weighty = 0.25;
			teradataDriverLabelConstraints.gridx = 0;
			teradataDriverLabelConstraints.gridwidth = 2;
			teradataDriverLabelConstraints.insets = new Insets(0, 10, 5, 5);
			teradataDriverLabelConstraints.anchor = GridBagConstraints.NORTH;
			teradataDriverLabelConstraints.gridy = 0;
			instanceClasspathPanel = new JPanel();
			instanceClasspathPanel.setLayout(new GridBagLayout());
			instanceClasspathPanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TeradataDriverTitle)));
			instanceClasspathPanel.add(getInstanceClasspathAddButton(), addButtonConstraints);
			instanceClasspathPanel.add(getInstanceClasspathRemoveButton(), removeButtonConstraints);
			driverLabel = new MnemonicJLabel();
			driverLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TDJDBCDriversLabel));
			instanceClasspathPanel.add(driverLabel, teradataDriverLabelConstraints);
			instanceClasspathPanel.add(getInstanceClasspathScrollPane(), scrollPaneConstraints);
			// Relies on getInstanceClasspathScrollPane() on the line above having set
			// instanceClasspathScrollPane.
			driverLabel.setLabelFor(instanceClasspathScrollPane);
		}
		return instanceClasspathPanel;
	}
	
}
