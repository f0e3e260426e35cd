package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Each panel, table and button is created on the first call to its getter and reused after that.
 * Code should reach these through the getters, not the fields, which stay null until then.
 */
public class TsInstanceConfigurationDialog extends JDialog {
	/**
	 * These decide which subpanels getAdvancedConfigPanel adds, and they must be set before its
	 * first call.
	 */
	private boolean alwaysOnApplicable;
	private boolean databaseLogPathOverrideApplicable;
	

	private JPanel advancedConfigPanel = null;
	private JPanel databaseLogPathOverridePanel = null;
	private JLabel databaseLogPathOverrideLabel = null;
	private JScrollPane databaseLogPathOverrideScrollPane = null;
	private JTable databaseLogPathOverrideTable = null;
	private MnemonicJButton addDatabaseLogPathOverrideButton = null;
	private MnemonicJButton editDatabaseLogPathOverrideButton = null;
	private MnemonicJButton deleteDatabaseLogPathOverrideButton = null;
	private MnemonicJButton testDatabaseLogPathOverrideButton = null;
	
	private JPanel deploymentEnvironmentPanel = null;	

	
	/**
	 * Built on first call and cached, so later calls return the same panel with its current table
	 * rows.
	 */
	private JPanel getDatabaseLogPathOverridePanel() {
		if(databaseLogPathOverridePanel == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints2.gridwidth = 3;
			gridBagConstraints2.ipadx = 0;
			gridBagConstraints2.insets = new Insets(10, 10, 0, 0);
			gridBagConstraints2.gridx = 0;
            // This value is both the scroll pane's grid width and the grid column of every button.
            // The buttons therefore always sit in the column just right of the table, so change it
            // in one place only.
            int scrollPaneWidth = 5;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.gridy = 1;			
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.insets = new Insets(10, 10, 10, 0);
            gridBagConstraints3.gridwidth = scrollPaneWidth;
			// The table spans grid rows 1 to 6, so the four buttons in rows 1 to 4 stack beside
			// its upper part.
			gridBagConstraints3.gridheight = 6;			
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.weighty = 1.0;
            gridBagConstraints3.anchor = GridBagConstraints.WEST;
			
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.gridx = scrollPaneWidth;
			gridBagConstraints4.insets = new Insets(10, 5, 0, 5);
			gridBagConstraints4.gridwidth = 1;
            gridBagConstraints4.anchor = GridBagConstraints.WEST;
			
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridy = 2;
			gridBagConstraints5.gridx = scrollPaneWidth;
			gridBagConstraints5.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints5.gridwidth = 1;
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.gridy = 3;
			gridBagConstraints6.gridx = scrollPaneWidth;
			gridBagConstraints6.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints6.gridwidth = 1;
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.gridy = 4;
			gridBagConstraints7.gridx = scrollPaneWidth;
			gridBagConstraints7.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints7.gridwidth = 1;
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			
			databaseLogPathOverridePanel = new JPanel();
			databaseLogPathOverridePanel.setLayout(new GridBagLayout());
			databaseLogPathOverridePanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverrideTitle)));
			databaseLogPathOverrideLabel = new JLabel();
			databaseLogPathOverrideLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverridesLabel));
			databaseLogPathOverridePanel.add(databaseLogPathOverrideLabel, gridBagConstraints2);
			databaseLogPathOverridePanel.add(getDatabaseLogPathOverrideScrollPane(), gridBagConstraints3);
			databaseLogPathOverridePanel.add(getAddDatabaseLogPathOverrideButton(), gridBagConstraints4);
			databaseLogPathOverridePanel.add(getEditDatabaseLogPathOverrideButton(), gridBagConstraints5);
			databaseLogPathOverridePanel.add(getDeleteDatabaseLogPathOverrideButton(), gridBagConstraints6);
			databaseLogPathOverridePanel.add(getTestDatabaseLogPathOverrideButton(), gridBagConstraints7);
			// Runs after the buttons exist. No row is selected yet, so Edit, Delete and Test start
			// disabled.
			enableDataLogPathOverrideButtons();		
		}
		return databaseLogPathOverridePanel;
	}
	
	private JScrollPane getDatabaseLogPathOverrideScrollPane() {
		if(databaseLogPathOverrideScrollPane == null) {
			// Horizontal scrolling is off, so the table's columns are fitted to the viewport
			// width.
			databaseLogPathOverrideScrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			databaseLogPathOverrideScrollPane.getViewport().setBackground(Color.white);
			databaseLogPathOverrideScrollPane.setViewportView(getDatabaseLogPathOverrideTable());
		}
		return databaseLogPathOverrideScrollPane;
	}
	
	private JTable getDatabaseLogPathOverrideTable() {
		if(databaseLogPathOverrideTable == null) {
			// Cells are read-only, so every change goes through the override dialog, which only
			// stores non-empty values.
			databaseLogPathOverrideTable = new JTable(new DefaultTableModel(0, 2)) { 
				public boolean isCellEditable(int rowIndex, int vColIndex) { return false; } 
			};
			TableColumn databaseLogPathColumn = databaseLogPathOverrideTable.getColumnModel().getColumn(0);
			TableColumn pathOverrideColumn = databaseLogPathOverrideTable.getColumnModel().getColumn(1);			
			databaseLogPathColumn.setHeaderValue(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathColumn));
			databaseLogPathColumn.setPreferredWidth(400);
			pathOverrideColumn.setHeaderValue(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverrideColumn));
			pathOverrideColumn.setPreferredWidth(400);
			// Column count is always 2 here, so rows is 4 and the viewport is sized to show four
			// rows. At the default row height of 16 pixels that gives a height of 64, while the
			// width stays at the table's own preferred value.
			int rows =  databaseLogPathOverrideTable.getModel().getColumnCount() + 2;
			int height = 0;
			for (int row = 0; row < rows; row++) {
				height = height + databaseLogPathOverrideTable.getRowHeight(row);
			}
			databaseLogPathOverrideTable.setPreferredScrollableViewportSize(new Dimension(databaseLogPathOverrideTable.getPreferredScrollableViewportSize().width, height));
			// Single selection makes getSelectedRow the one row each button acts on.
			databaseLogPathOverrideTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			ListSelectionModel selectionModel = databaseLogPathOverrideTable.getSelectionModel();
			selectionModel.addListSelectionListener(new ListSelectionListener() {			
				public void valueChanged(ListSelectionEvent e) {
					enableDataLogPathOverrideButtons();
			    }
			});
			databaseLogPathOverrideTable.addMouseListener(new MouseAdapter() {
			    public void mouseClicked(MouseEvent e) {
			       // A double-click does the same as the Edit button.
			       if (e.getClickCount() == 2) {
			    	  launchEditDatabaseLogPathOverride();
			       }
			    }
			});
		}
		return databaseLogPathOverrideTable;
	}

	/**
	 * Row order matches getDatabaseLogPathOverrides, so the two arrays pair up by index.
	 */
	private String[] getDatabaseLogPaths() {
		DefaultTableModel model = (DefaultTableModel) getDatabaseLogPathOverrideTable().getModel();
		int numRows = model.getRowCount();
		String [] paths = new String[numRows];
		for(int i=0; i < numRows; i++) {
			paths[i] = model.getValueAt(i, 0).toString();
		}
		return paths;
	}
	
	/**
	 * Row order matches getDatabaseLogPaths, so the two arrays pair up by index.
	 */
	private String[] getDatabaseLogPathOverrides() {
		DefaultTableModel model = (DefaultTableModel) getDatabaseLogPathOverrideTable().getModel();
		int numRows = model.getRowCount();
		String [] overrides = new String[numRows];
		for(int i=0; i < numRows; i++) {
			overrides[i] = model.getValueAt(i, 1).toString();
		}
		return overrides;
	}
	
	private void setDatabaseLogPathOverrides(String [] paths, String [] overrides) {
		// If either array is null, the table is left as it is.
		if((paths == null) || (overrides == null)) {
			return;
		}
		DefaultTableModel model = (DefaultTableModel) getDatabaseLogPathOverrideTable().getModel();
		// Stops at the shorter array, so extra entries in either one are ignored. Rows are
		// appended after any rows already in the table, not replacing them.
		for(int i=0; i < paths.length && i < overrides.length; i++) {
			Vector<String> rowData = new Vector<String>();
			rowData.add(paths[i]);
			rowData.add(overrides[i]);
			model.addRow(rowData);			
		}
	}	
	
	private JButton getTestDatabaseLogPathOverrideButton() {
		if (testDatabaseLogPathOverrideButton == null) {
			testDatabaseLogPathOverrideButton = new MnemonicJButton();
			testDatabaseLogPathOverrideButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverride_Test));
			testDatabaseLogPathOverrideButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					launchTestDatabaseLogPathOverride();
				}
			});
		}
		return testDatabaseLogPathOverrideButton;
	}
	
	/**
	 * Only the override path in column 1 is checked, first for existence and then for being a
	 * directory. A missing path reports "does not exist" rather than "not a directory". Without a
	 * selection no message is shown.
	 */
	private void launchTestDatabaseLogPathOverride() {
		int selectedRow = getDatabaseLogPathOverrideTable().getSelectedRow();
		if (selectedRow >= 0) {
			DefaultTableModel model = (DefaultTableModel) getDatabaseLogPathOverrideTable().getModel();
			String override = model.getValueAt(selectedRow,1).toString();
			File file = new File(override);
			String message;
			int messageType;
            if (!file.exists()) {
				message = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverrideDoesNotExist, new Object [] {override});
				messageType = JOptionPane.ERROR_MESSAGE;
			}
			else if (!file.isDirectory()) {
				message = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverrideIsNotADirectory, new Object [] {override});
				messageType = JOptionPane.ERROR_MESSAGE;
			}
			else {
				message = TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverrideIsValid, new Object [] {override});
				messageType = JOptionPane.INFORMATION_MESSAGE;
			}
			showMessageDialog(message, messageType);
		}
	}
	private JButton getAddDatabaseLogPathOverrideButton() {
		if (addDatabaseLogPathOverrideButton == null) {
			addDatabaseLogPathOverrideButton = new MnemonicJButton();
			addDatabaseLogPathOverrideButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverride_Add));
			addDatabaseLogPathOverrideButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					launchAddDatabaseLogPathOverride();
				}
			});
		}
		return addDatabaseLogPathOverrideButton;
	}

	/**
	 * Values are read right after setVisible returns. A row is added only when both fields are
	 * non-null and non-empty, so a blank field in either adds nothing.
	 */
	private void launchAddDatabaseLogPathOverride() {		
			TsMountPointOverrideDialog mpoDialog = createMountPointOverrideDialog();
			mpoDialog.setVisible(true);
			String mountPoint = mpoDialog.getMountPoint();
			String mountPointOverride = mpoDialog.getMountPointOverride();
			if ((mountPoint != null) && (mountPoint.length() != 0) &&
					(mountPointOverride != null) && (mountPointOverride.length() != 0)) {
				DefaultTableModel model = (DefaultTableModel) getDatabaseLogPathOverrideTable().getModel();
				Vector<String> rowData = new Vector<String>();
				rowData.add(mountPoint);
				rowData.add(mountPointOverride);
				model.addRow(rowData);
			}
		}
	
	/**
	 * Add and Edit share this dialog, with its title and labels set for database log paths instead
	 * of mount points.
	 */
	private TsMountPointOverrideDialog createMountPointOverrideDialog() {
		return new TsMountPointOverrideDialog(this) {		
			protected String getDialogTitle(){
				return TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverrideTitle);
			}
			
			protected String getMountPointLabelText(){
				return TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathLabel);
			}
			
			protected String getMountPointOverrideLabelText(){
				return TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverrideLabel);
			}
		};
	}
	
	private JButton getEditDatabaseLogPathOverrideButton() {
		if (editDatabaseLogPathOverrideButton == null) {
			editDatabaseLogPathOverrideButton = new MnemonicJButton();
			editDatabaseLogPathOverrideButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverride_Edit));
			editDatabaseLogPathOverrideButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					launchEditDatabaseLogPathOverride();
				}
			});
		}
		return editDatabaseLogPathOverrideButton;
	}

	/**
	 * The dialog opens preloaded with the selected row. Both cells are replaced together only if
	 * both new values are non-empty; otherwise the row keeps its old values.
	 */
	private void launchEditDatabaseLogPathOverride() {
		int selectedRow = getDatabaseLogPathOverrideTable().getSelectedRow();
		// With no selection there is nothing to edit. This also covers a double-click that did not
		// select a row.
		if (selectedRow < 0) {
			return;
		}
		DefaultTableModel model = (DefaultTableModel) getDatabaseLogPathOverrideTable().getModel();
		String original = model.getValueAt(selectedRow,0).toString();
		String override = model.getValueAt(selectedRow,1).toString();
		
		TsMountPointOverrideDialog mpoDialog = createMountPointOverrideDialog();
		mpoDialog.setMountPoint(original);
		mpoDialog.setMountPointOverride(override);
		mpoDialog.setVisible(true);
		String mountPoint = mpoDialog.getMountPoint();
		String mountPointOverride = mpoDialog.getMountPointOverride();
		if ((mountPoint != null) && (mountPoint.length() != 0) &&
				(mountPointOverride != null) && (mountPointOverride.length() != 0)) {
			model.setValueAt(mountPoint, selectedRow, 0);
			model.setValueAt(mountPointOverride, selectedRow, 1);
		}
	}
	private JButton getDeleteDatabaseLogPathOverrideButton() {
		if (deleteDatabaseLogPathOverrideButton == null) {
			deleteDatabaseLogPathOverrideButton = new MnemonicJButton();
			deleteDatabaseLogPathOverrideButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DatabaseLogPathOverride_Delete));
			deleteDatabaseLogPathOverrideButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deleteDatabaseLogPathOverride();
				}
			});
		}
		return deleteDatabaseLogPathOverrideButton;
	}
	
	/**
	 * Does nothing when no row is selected.
	 */
	private void deleteDatabaseLogPathOverride() {
		int selectedRow = getDatabaseLogPathOverrideTable().getSelectedRow();
		if (selectedRow >= 0) {
			DefaultTableModel model = (DefaultTableModel) getDatabaseLogPathOverrideTable().getModel();
			model.removeRow(selectedRow);
		}
	}

	/**
	 * Edit, Delete and Test act on the selected row, so they are enabled only while a row is
	 * selected. The selection listener keeps this in step.
	 */
	private void enableDataLogPathOverrideButtons(){
		boolean hasSelection = getDatabaseLogPathOverrideTable().getSelectedRow() >= 0;
		getEditDatabaseLogPathOverrideButton().setEnabled(hasSelection);
		getDeleteDatabaseLogPathOverrideButton().setEnabled(hasSelection);
		getTestDatabaseLogPathOverrideButton().setEnabled(hasSelection);		
	}
	
	private JPanel getAdvancedConfigPanel() {
		if (advancedConfigPanel == null) {
			advancedConfigPanel = new JPanel();
			advancedConfigPanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.insets = new Insets(5, 10, 5, 10);
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.weighty = 1.0;
			
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.insets = new Insets(5, 10, 5, 10);
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.weighty = 1.0;

			// Both flags are read only on the first build. Changing them afterwards does not add
			// or remove subpanels from the cached panel.
			if(alwaysOnApplicable){
				advancedConfigPanel.add(getAlwaysOnConfigPanel(), gridBagConstraints2);
			}
			
			// Row 1 is used even when the always-on panel is absent. Both subpanels have weighty
			// 1.0, so they share any extra height equally.
			if(databaseLogPathOverrideApplicable){
				advancedConfigPanel.add(getDatabaseLogPathOverridePanel(), gridBagConstraints3);
			}
		}
		return advancedConfigPanel;
	}
	
	private JPanel getDeploymentEnvironmentPanel() {
		if (deploymentEnvironmentPanel == null) {
			deploymentEnvironmentPanel = new JPanel();
			deploymentEnvironmentPanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 0;
			// With weighty 1.0 the cell takes the spare height. NORTH plus HORIZONTAL fill keeps
			// the panel at the top, stretched only in width.
			gridBagConstraints2.anchor = GridBagConstraints.NORTH;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.insets = new Insets(5, 10, 5, 10);
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.weighty = 1.0;
			deploymentEnvironmentPanel.add(getZosConfigPanel(), gridBagConstraints2);
		}
		return deploymentEnvironmentPanel;
	}
}
