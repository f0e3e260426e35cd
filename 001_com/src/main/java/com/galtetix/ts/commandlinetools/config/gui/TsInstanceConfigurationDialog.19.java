package com.galtetix.ts.commandlinetools.config.gui;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.commandlinetools.config.gui.remotelogreader.panel.RemoteLogReaderListPanel;
import com.galtetix.ts.commandlinetools.config.gui.remotelogreader.panel.TsResizableButtons;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.TsJdbcConnection;
import com.galtetix.ts.metadata.TsThirdPartyLibrary;
import com.galtetix.ts.util.TSUtils;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

@SuppressWarnings({ "serial" })
public class TsInstanceConfigurationDialog extends JDialog {

	private MnemonicJButton cancelButton = null;
	private MnemonicJButton okButton = null;
	private MnemonicJButton advancedButton = null;
	private MnemonicJCheckBox specifyDb2ConnectionTypeCheckBox = null;
	private MnemonicJCheckBox specifyReplicateEncryptedDataCheckBox = null;
	private MnemonicJButton fastloadBrowseButton = null;
	private MnemonicJButton archiveDirectoryBrowseButton = null;
	private transient PasswordEraser dbPasswordEraser = new DbPasswordEraser();
	private MnemonicJButton instanceClasspathAddButton = null;
	private MnemonicJButton instanceClasspathRemoveButton = null;
	private boolean isActive;
	private ArrayList jdbcConnections = null;
	private ArrayList thirdPartyLibraries = null;

	private JTable driverTable = null;
	private MnemonicJButton deleteButton3 = null;
	private MnemonicJButton moveUpButton = null;
	private MnemonicJButton moveDownButton = null;
    private JPanel paddingPanel = null;

	private TsTextField oraHomeTextField = null;
	private MnemonicJButton oraHomeBrowseButton = null;
	private JComboBox udbInstanceComboBox  = null;
	private DefaultComboBoxModel udbInstanceModel = null;
	private JComboBox udbDatabaseComboBox = null;
	private DefaultComboBoxModel udbDatabaseModel = null;
	private TsTextField tnsFileLocationTextField = null;
	private MnemonicJButton tnsFileLocationBrowseButton = null;

	private boolean userAction = false;
	
	private MnemonicJButton informixSQLHostsFileBrowseButton = null;
	private MnemonicJButton sybaseDirectoryBrowseButton = null;
	private RemoteLogReaderListPanel remoteLogReadersPanel = null;


	// Keeps the db2ConnectionType4 flag, the host and port fields' visibility, and instanceConfig
	// in step with the checkbox.
	private class SpecifyDb2ConnectionTypeCheckboxListener implements ItemListener {

		public void itemStateChanged(ItemEvent e) {
			if(specifyDb2ConnectionTypeCheckBox.isSelected()){
				db2ConnectionType4=true;
				setUdbHostAndPortVisibility(true);
				instanceConfig.setDb2DatabaseConnectionType4(true);
			} else { 
				db2ConnectionType4=false;
				setUdbHostAndPortVisibility(false);
				instanceConfig.setDb2DatabaseConnectionType4(false);
			}
		}
	}


	private void launchThirdParty() {
		TsThirdPartyDialog thirdPartyDialog = new TsThirdPartyDialog(this);
		thirdPartyDialog.setVisible(true);
		if (thirdPartyDialog.getDriverLocations() != null &&
				thirdPartyDialog.getLibraryType() != null) {
			DefaultTableModel model = (DefaultTableModel) driverTable.getModel();
			String[] driverLocations = thirdPartyDialog.getDriverLocations();
			for (int i = 0; i < driverLocations.length; i++) {
				// The third-party check runs first. A path already present in both places raises
				// only the third-party warning. Matching is exact string equality.
				if (isDuplicateThirdPartyLib(driverLocations[i])) {
					showMessageDialog(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_LibraryAlreadyInThirdPartyLibraries), 
							driverLocations[i]),
							JOptionPane.WARNING_MESSAGE);
				} else if (isDuplicateJMSLib(driverLocations[i])) {
					showMessageDialog(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_LibraryAlreadyInJMSLibraries), 
							driverLocations[i]),
							JOptionPane.WARNING_MESSAGE);					
				} else {
					Vector rowData = new Vector();
					rowData.add(driverLocations[i]);
					rowData.add(thirdPartyDialog.getLibraryType());
					model.addRow(rowData);
					TsThirdPartyLibrary newThirdPartyLibrary = new TsThirdPartyLibrary(driverLocations[i],
							thirdPartyDialog.getLibraryType(), driverTable.getRowCount());
					thirdPartyLibraries.add(newThirdPartyLibrary);
				}
			}
			// Selects the table's last row even when every chosen path was a duplicate and nothing
			// was added.
			int lastRow = model.getRowCount() - 1;
			ListSelectionModel selectionModel = driverTable.getSelectionModel();
			selectionModel.setSelectionInterval(lastRow, lastRow);
			driverTable.requestFocus();
			// Edits enable OK only while isActive is false. The same rule applies to each edit
			// below.
			if (!isActive) {
				okButton.setEnabled(true);
			} 
		}
	}

	private boolean isDuplicateThirdPartyLib(String lib) {
		// A null or empty list means no duplicates.
		if (thirdPartyLibraries != null && thirdPartyLibraries.size() > 0) {
			for (int i = 0; i < thirdPartyLibraries.size(); i++) {
				TsThirdPartyLibrary existLib = (TsThirdPartyLibrary) thirdPartyLibraries.get(i);
				if (existLib.getLocation().equals(lib)) {
					return true;
				}
			}
		}
		return false;
	}

	// A substring test on the JMS provider path, so a path contained inside a longer entry also
	// counts as a duplicate.
	private boolean isDuplicateJMSLib(String lib) {
		return getJMSProviderPath().contains(lib);
	}

	private void deleteThirdParty() {
		int currentRow = driverTable.getSelectedRow();
		String name = driverTable.getValueAt(currentRow, 0).toString();
		// Matches on location string, not on row position. The list entry and the table row are
		// found independently.
		for (int i = 0; i < thirdPartyLibraries.size(); i++) {
			TsThirdPartyLibrary currentLibrary = (TsThirdPartyLibrary) thirdPartyLibraries.get(i);
			if (currentLibrary.getLocation().equals(name)) {
                //Now to the check to see whether there is any existing connection being used.
				boolean libraryBeingUsed = false;
				// A library still named as the jar of any JDBC connection is kept. The warning is
				// shown, and neither the list nor the table changes.
				for (int j = 0; j < jdbcConnections.size(); j++) {
					TsJdbcConnection currentConnection = (TsJdbcConnection) jdbcConnections.get(j);
					if (currentConnection.getJdbcJar().equals(name)) {
						JOptionPane.showMessageDialog(this,
								MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_ThirdPartyLibraryInUseDialog),
										currentConnection.getName(),	TransformationServerProduct.getProductName()),
										TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_LibraryInUseTitle),
								JOptionPane.WARNING_MESSAGE);
						libraryBeingUsed = true;
						break;
					}
				}
				if (!libraryBeingUsed) {
					thirdPartyLibraries.remove(i);
					DefaultTableModel model = (DefaultTableModel) driverTable.getModel();
					model.removeRow(currentRow);
					if (!isActive) {
						okButton.setEnabled(true);
					} 
					// The removed row took the selection with it, so the row-action buttons are
					// disabled until a new row is selected.
					deleteButton3.setEnabled(false);
					moveUpButton.setEnabled(false);
					moveDownButton.setEnabled(false);
					return;
				}
			}
		}
	}

	private void moveUpThirdParty() {
		int currentRow = driverTable.getSelectedRow();
		// The top row has nothing above it, so this does nothing there.
		if (currentRow > 0) {
			String downLocation = (String) driverTable.getValueAt(currentRow-1, 0);
			String downType = (String) driverTable.getValueAt(currentRow-1, 1);
			String upLocation = (String) driverTable.getValueAt(currentRow, 0);
			String upType = (String) driverTable.getValueAt(currentRow, 1);
			// Swaps the cell contents of the two rows rather than moving rows, then moves the
			// selection so it follows the moved library.
			driverTable.setValueAt(upLocation, currentRow-1, 0);
			driverTable.setValueAt(upType, currentRow-1, 1);
			driverTable.setValueAt(downLocation, currentRow, 0);
			driverTable.setValueAt(downType, currentRow, 1);
			ListSelectionModel selectionModel = driverTable.getSelectionModel();
			selectionModel.setSelectionInterval(currentRow-1, currentRow-1);
			// Rebuilds the list from the table after the swap, so list order and each library's
			// index match the rows, counted from 0. Example: rows A,B,C with C selected become
			// A,C,B, giving C index 1 and B index 2.
			thirdPartyLibraries.clear();
			for (int i = 0; i < driverTable.getRowCount(); i++) {
				String location = (String) driverTable.getValueAt(i, 0);
				String type = (String) driverTable.getValueAt(i, 1);
				thirdPartyLibraries.add(new TsThirdPartyLibrary(location, type, i));
			}
			if (!isActive) {
				okButton.setEnabled(true);
			}
		}
	}

	private void moveDownThirdParty() {
		int currentRow = driverTable.getSelectedRow();
		// The bottom row has nothing below it, so this does nothing there.
		if (currentRow < driverTable.getRowCount()-1) {
			String downLocation = (String) driverTable.getValueAt(currentRow, 0);
			String downType = (String) driverTable.getValueAt(currentRow, 1);
			String upLocation = (String) driverTable.getValueAt(currentRow+1, 0);
			String upType = (String) driverTable.getValueAt(currentRow+1, 1);
			driverTable.setValueAt(upLocation, currentRow, 0);
			driverTable.setValueAt(upType, currentRow, 1);
			driverTable.setValueAt(downLocation, currentRow+1, 0);
			driverTable.setValueAt(downType, currentRow+1, 1);
			ListSelectionModel selectionModel = driverTable.getSelectionModel();
			selectionModel.setSelectionInterval(currentRow+1, currentRow+1);
			// Same rebuild as moveUpThirdParty, so list order and indexes follow the table after
			// the swap.
			thirdPartyLibraries.clear();
			for (int i = 0; i < driverTable.getRowCount(); i++) {
				String location = (String) driverTable.getValueAt(i, 0);
				String type = (String) driverTable.getValueAt(i, 1);
				thirdPartyLibraries.add(new TsThirdPartyLibrary(location, type, i));
			}
			if (!isActive) {
				okButton.setEnabled(true);
			}
		}
	}

	private ArrayList fetchJdbcDrivers() {
		ArrayList jdbcDrivers = new ArrayList();
		for (int i = 0; i < driverTable.getRowCount(); i++) {
			String driverLocation = (String) driverTable.getValueAt(i, 0);
			String driverType = (String) driverTable.getValueAt(i, 1);
			// Only rows whose type is exactly "JDBC" are returned, as location strings in table
			// order.
			if (driverType.equals("JDBC")) {
				jdbcDrivers.add(driverLocation);
			}
		}
		return jdbcDrivers;
	}

    // Created once on first use. Later calls return the same panel.
    private JPanel getPaddingPanel() {
        if (paddingPanel == null) {
            paddingPanel = new JPanel();
            paddingPanel.setLayout(new GridBagLayout());
        }
        return paddingPanel;
    }
    
    /** Gives the dialog's buttons a common preferred size, the largest of their preferred sizes. */
	private void setPreferredSizeForButtons() {
		
		// All sizes are measured before any is applied. Setting sizes during the measuring pass
		// would let earlier buttons miss the larger sizes found later.
		Dimension dimension = new Dimension();
		
		dimension = GuiUtilities.getMaxPreferredSize(advancedButton,                 dimension);
		dimension = GuiUtilities.getMaxPreferredSize(fastloadBrowseButton,           dimension);		
		dimension = GuiUtilities.getMaxPreferredSize(okButton,                       dimension);
		dimension = GuiUtilities.getMaxPreferredSize(cancelButton,                   dimension);
		dimension = GuiUtilities.getMaxPreferredSize(instanceClasspathAddButton,     dimension);
		dimension = GuiUtilities.getMaxPreferredSize(instanceClasspathRemoveButton,  dimension);
		dimension = GuiUtilities.getMaxPreferredSize(oraHomeBrowseButton,            dimension);
		dimension = GuiUtilities.getMaxPreferredSize(informixSQLHostsFileBrowseButton,              dimension);
		
		dimension = GuiUtilities.getMaxPreferredSize(tnsFileLocationBrowseButton,    dimension);
		dimension = GuiUtilities.getMaxPreferredSize(sybaseDirectoryBrowseButton,    dimension);
		dimension = GuiUtilities.getMaxPreferredSize(archiveDirectoryBrowseButton,   dimension);
		// The remote log reader panel's buttons take part in both the measuring and the applying,
		// so they end up the same size as the dialog's own buttons.
		dimension = GuiUtilities.getMaxPreferredControlSize(remoteLogReadersPanel,         dimension);
		// Now setting the preferred size for all.
		setPreferredButtonSize(advancedButton,                 dimension);
		setPreferredButtonSize(fastloadBrowseButton,           dimension);
		setPreferredButtonSize(okButton,                       dimension);
		setPreferredButtonSize(cancelButton,                   dimension);
		setPreferredButtonSize(instanceClasspathAddButton,   dimension);
		setPreferredButtonSize(instanceClasspathRemoveButton,dimension);
		setPreferredButtonSize(oraHomeBrowseButton,            dimension);
		setPreferredButtonSize(informixSQLHostsFileBrowseButton,               dimension);
		setPreferredButtonSize(tnsFileLocationBrowseButton,    dimension);
		setPreferredButtonSize(sybaseDirectoryBrowseButton,    dimension);
		setPreferredButtonSize(archiveDirectoryBrowseButton,   dimension);
		setPreferredButtonSize(remoteLogReadersPanel,            dimension);

	}

	// Buttons that were never created stay null and are skipped.
	private void setPreferredButtonSize(JButton button, Dimension preferredSize){
		if(null != button) {
			button.setPreferredSize(preferredSize);
		}
	} 
	
	private void setPreferredButtonSize(TsResizableButtons jControl, Dimension preferredSize){
		if(jControl != null) {
			jControl.setPreferredButtonSize(preferredSize);
		}
	} 	

	private TsTextField getOraHomeTextField() {
		if (oraHomeTextField == null) {
			oraHomeTextField = new TsTextField();
			oraHomeTextField.getDocument().addDocumentListener(dbPasswordEraser);
			oraHomeTextField.getDocument().addDocumentListener(new DocumentAdaptor() {
				protected void changed() {
					// userAction doubles as a re-entry guard. It is cleared while setOracleParams
					// writes the Oracle fields, so the document events those writes raise skip
					// this block. It is then set again so later typing is handled.
					if (userAction) {
						userAction = false;
						setOracleParams(getOraHome(),
								getOraTnsName(),
								getDbPort(),
								getOraTnsDescription(),
								getOraTnsInstance(),
								getOraTnsNameFileLocation(false)
						);
						userAction = true;
					}
				}
			});
		}
		return oraHomeTextField;
	}

	private MnemonicJButton getOraHomeBrowseButton() {
		if (oraHomeBrowseButton == null) {
			oraHomeBrowseButton = new MnemonicJButton();
			oraHomeBrowseButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_BrowseButtonText));
			oraHomeBrowseButton.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The browse action runs only while userAction is set. It is ignored while
					// fields are being filled in by code.
					if (userAction) {
						JFileChooser fileChooser = new JFileChooser();
						File curDir = new File(getOraHome());
						// The chooser opens at the current value only when it names an existing
						// directory. Otherwise it keeps its default start folder.
						if (curDir.exists() && curDir.isDirectory()) {
							fileChooser.setCurrentDirectory(curDir);
						}
						fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						fileChooser.setDialogTitle(ConfigConstants.TITLE_SELECT_ORAHOME_DIR);
						fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);
						int result = fileChooser.showDialog(TsInstanceConfigurationDialog.this, null);
						if (result != JFileChooser.APPROVE_OPTION) {
							userAction = true;
							return;
						}
						userAction = false;
						File newDir = fileChooser.getSelectedFile();
						if (newDir != null) {
							setOracleParams(newDir.getAbsolutePath(),
									getOraTnsName(),
									getDbPort(),
									getOraTnsDescription(),
									getOraTnsInstance(),
                                    getOraTnsNameFileLocation(false));
						}
						userAction = true;
					}

				}
			} );
		}
		return oraHomeBrowseButton;
	}

	private TsTextField getTNSFileLocationTextField() {
		if (tnsFileLocationTextField == null) {
			tnsFileLocationTextField = new TsTextField();
			tnsFileLocationTextField.getDocument().addDocumentListener(dbPasswordEraser);
			tnsFileLocationTextField.getDocument().addDocumentListener(new DocumentAdaptor() {
				protected void changed() {
					if (userAction) {
						// Same guard as the Oracle home field. setOracleParams may rewrite this
						// very field, and without the guard each write would call back into here.
						userAction = false;
						setOracleParams(getOraHome(),
								getOraTnsName(),
								getDbPort(),
								getOraTnsDescription(),
								getOraTnsInstance(),
								getOraTnsNameFileLocation(false)
						);
						userAction = true;
					}
				}
			});
		}
		return tnsFileLocationTextField;
	}

	private MnemonicJButton getTNSFileLocationBrowseButton() {
		if (tnsFileLocationBrowseButton == null) {
			tnsFileLocationBrowseButton = new MnemonicJButton();
			tnsFileLocationBrowseButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TNSFileLocationBrowseButtonText));
			tnsFileLocationBrowseButton.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (userAction) {
						JFileChooser fileChooser = new JFileChooser();
						File curDir = new File(getOraTnsNameFileLocation(false));
						if (curDir.exists() && curDir.isDirectory()) {
							fileChooser.setCurrentDirectory(curDir);
						}
						fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						fileChooser.setDialogTitle(ConfigConstants.TITLE_SELECT_TNSNAMESFILELOCATION_DIR);
						fileChooser.setApproveButtonText(ConfigConstants.BUTTON_SELECT);
						int result = fileChooser.showDialog(TsInstanceConfigurationDialog.this, null);
						if (result != JFileChooser.APPROVE_OPTION) {
							userAction = true;
							return;
						}
						userAction = false;
						File newDir = fileChooser.getSelectedFile();
						if (newDir != null) {
							setOracleParams(getOraHome(),
									getOraTnsName(),
									getDbPort(),
									getOraTnsDescription(),
									getOraTnsInstance(),
									newDir.getAbsolutePath()
                            );
						}
						userAction = true;
					}

				}
			} );
		}
		return tnsFileLocationBrowseButton;
	}
	private JComboBox getUdbInstanceComboBox(){
		if (udbInstanceComboBox != null) {
			return udbInstanceComboBox;
		}
		udbInstanceComboBox = new JComboBox();

		udbInstanceModel = new DefaultComboBoxModel();
		udbInstanceComboBox.setModel(udbInstanceModel);
		
		udbInstanceComboBox.addItemListener( new  ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A combo box raises one ItemEvent for the deselected item and another for the
				// selected one, so setUdbParams can run twice for a single change. It is
				// idempotent only if setUdbParams is.
				if (userAction) {
					/* Clear userAction so that the changes made by setUdbParams are not handled as user actions */
					userAction = false;
					setUdbParams((String)udbInstanceComboBox.getSelectedItem(), "");
					userAction = true;
				}
			}
		});
		return udbInstanceComboBox;
	}
	private JComboBox getUdbDatabaseComboBox(){
		if (udbDatabaseComboBox  != null) {
			return udbDatabaseComboBox;
		}
		udbDatabaseComboBox  = new JComboBox();
		// Editable, so a database name can be typed that is not in the list.
		udbDatabaseComboBox.setEditable(true);
		udbDatabaseModel = new DefaultComboBoxModel();
		udbDatabaseComboBox.setModel(udbDatabaseModel);
		return udbDatabaseComboBox;
	}

	private JCheckBox getDb2ConnectionTypeCheckbox() {
		if( null != specifyDb2ConnectionTypeCheckBox) {
			return specifyDb2ConnectionTypeCheckBox;
		}
		specifyDb2ConnectionTypeCheckBox = new MnemonicJCheckBox();
		specifyDb2ConnectionTypeCheckBox.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationToolCl_IsDb2ConnectionType4));
		specifyDb2ConnectionTypeCheckBox.addItemListener(new SpecifyDb2ConnectionTypeCheckboxListener());
		// The new checkbox is already unselected, so this raises no ItemEvent and the listener
		// does not run here.
		specifyDb2ConnectionTypeCheckBox.setSelected( false );
		return specifyDb2ConnectionTypeCheckBox;
	}

	private JCheckBox getOracleEncryptedDataCheckbox() {
		if( null != specifyReplicateEncryptedDataCheckBox) {
			return specifyReplicateEncryptedDataCheckBox;
		}
		specifyReplicateEncryptedDataCheckBox = new MnemonicJCheckBox();
		specifyReplicateEncryptedDataCheckBox.setText(TSUtils.getLocalizedString(ResourceKey.TsConfigurationTool_OracleTdeConfigured));
		specifyReplicateEncryptedDataCheckBox.addItemListener(new SpecifyReplicateEncryptedDataCheckBoxListener());
		// As with the DB2 checkbox, no ItemEvent is raised, because the state does not change.
		specifyReplicateEncryptedDataCheckBox.setSelected( false );
		return specifyReplicateEncryptedDataCheckBox;
	}

}
