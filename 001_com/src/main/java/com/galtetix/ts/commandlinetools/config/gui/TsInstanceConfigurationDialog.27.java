package com.galtetix.ts.commandlinetools.config.gui;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * A configuration dialog for an instance. Its panels, fields, table and buttons are created lazily
 * by their getters, each only once.
 */
public class TsInstanceConfigurationDialog extends JDialog {
	/**
	 * This flag stays false unless set elsewhere. While it is false, the z/OS port, WLM
	 * environment and load library setters ignore their input.
	 */
	private boolean db2zParamsApplicable = false;
	
	private JScrollPane	transactionLogBackupCandidatesScrollPane	= null;
	private JTable transactionLogBackupCandidatesTable = null;
	private MnemonicJButton addTransactionLogBackupCandidateButton = null;
	private MnemonicJButton deleteTransactionLogBackupCandidateButton = null;
	private MnemonicJButton editTransactionLogBackupCandidateButton = null;

    /**
     * The font is read from the look and feel once, when the dialog is created, and is reused for
     * every description text area.
     */
    private final Font labelFont = UIManager.getFont("Label.font");

	// This panel contains the z/OS-related parameters of the instance
	private JPanel zosPanel = null;
	
	private MnemonicJLabel zosHostLabel = null;
	private TsTextField zosHostTextField = null;
	private MnemonicJLabel zosUserLabel = null;
	private TsTextField zosUserTextField = null;
	private MnemonicJLabel zosSchemaLabel = null;
	private TsTextField zosSchemaTextField = null;
	private MnemonicJLabel zosSshPortLabel = null;
	private TsTextField zosSshPortTextField = null;
	private MnemonicJLabel zosWlmEnvironmentLabel = null;
	private TsTextField zosWlmEnvironmentTextField = null;
	private JTextArea zosWlmEnvironmentDescriptionLabel = null;
	private MnemonicJLabel zosLoadLibraryLabel = null;
	private TsTextField zosLoadLibraryTextField = null;
	private JTextArea zosLoadLibraryDescriptionLabel = null;
	
	/**
	 * The panel is built once, on first call. Later calls return the same instance with its fields
	 * and their current text.
	 */
	private JPanel getZosConfigPanel() {
		if (zosPanel == null) {
			zosPanel = new JPanel();
        	zosPanel.setLayout(new GridBagLayout());
        	zosPanel.setBorder(BorderFactory.createTitledBorder(TSUtils.getLocalizedString(ResourceKey.ConfigConstants_zosConfiguration)));
        	
        	GridBagConstraints zosHostLabelConstraints = new GridBagConstraints();
        	zosHostLabelConstraints.anchor = GridBagConstraints.WEST;
        	zosHostLabelConstraints.gridx = 0;
        	zosHostLabelConstraints.gridy = 0;
        	zosHostLabelConstraints.insets = new Insets(0, 10, 5, 5);
        	GridBagConstraints zosHostTextFieldConstraints = new GridBagConstraints();
        	zosHostTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        	zosHostTextFieldConstraints.gridx = 1;
        	zosHostTextFieldConstraints.gridy = 0;
        	zosHostTextFieldConstraints.weightx = 1.0;
        	zosHostTextFieldConstraints.anchor = GridBagConstraints.WEST;
        	zosHostTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
        	GridBagConstraints zosUserLabelConstraints = new GridBagConstraints();
        	zosUserLabelConstraints.anchor = GridBagConstraints.WEST;
        	zosUserLabelConstraints.gridx = 0;
        	zosUserLabelConstraints.gridy = 1;
        	zosUserLabelConstraints.insets = new Insets(0, 10, 5, 5);
        	GridBagConstraints zosUserTextFieldConstraints = new GridBagConstraints();
        	zosUserTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        	zosUserTextFieldConstraints.gridx = 1;
        	zosUserTextFieldConstraints.gridy = 1;
        	zosUserTextFieldConstraints.weightx = 1.0;
        	zosUserTextFieldConstraints.anchor = GridBagConstraints.WEST;
        	zosUserTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
        	GridBagConstraints zosSchemaLabelConstraints = new GridBagConstraints();
        	zosSchemaLabelConstraints.anchor = GridBagConstraints.WEST;
        	zosSchemaLabelConstraints.gridx = 0;
        	zosSchemaLabelConstraints.gridy = 2;
        	zosSchemaLabelConstraints.insets = new Insets(0, 10, 5, 5);
        	GridBagConstraints zosSchemaTextFieldConstraints = new GridBagConstraints();
        	zosSchemaTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        	zosSchemaTextFieldConstraints.gridx = 1;
        	zosSchemaTextFieldConstraints.gridy = 2;
        	zosSchemaTextFieldConstraints.weightx = 1.0;
        	zosSchemaTextFieldConstraints.anchor = GridBagConstraints.WEST;
        	zosSchemaTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
        	GridBagConstraints zosSshPortLabelConstraints = new GridBagConstraints();
        	zosSshPortLabelConstraints.anchor = GridBagConstraints.WEST;
        	zosSshPortLabelConstraints.gridx = 0;
        	// GridBagLayout gives no space to empty rows, so the gaps in gridy values (6, 12–15)
        	// only set the order. They do not add blank space.
        	zosSshPortLabelConstraints.gridy = 6;
        	zosSshPortLabelConstraints.insets = new Insets(0, 10, 5, 5);
        	GridBagConstraints zosSshPortTextFieldConstraints = new GridBagConstraints();
        	// Unlike the other text fields, this one has no horizontal fill, so it keeps the
        	// narrower 10-column width of the port field.
        	zosSshPortTextFieldConstraints.gridx = 1;
        	zosSshPortTextFieldConstraints.gridy = 6;
        	zosSshPortTextFieldConstraints.weightx = 1.0;
        	zosSshPortTextFieldConstraints.anchor = GridBagConstraints.WEST;
        	zosSshPortTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
        	GridBagConstraints zosWlmEnvironmentLabelConstraints = new GridBagConstraints();
        	zosWlmEnvironmentLabelConstraints.anchor = GridBagConstraints.WEST;
        	zosWlmEnvironmentLabelConstraints.gridx = 0;
        	zosWlmEnvironmentLabelConstraints.gridy = 13;
        	// The left inset of 20, against 10 for the other labels, indents the WLM environment
        	// and load library labels under their descriptions.
        	zosWlmEnvironmentLabelConstraints.insets = new Insets(0, 20, 5, 5);
        	GridBagConstraints zosWlmEnvironmentTextFieldConstraints = new GridBagConstraints();
        	zosWlmEnvironmentTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        	zosWlmEnvironmentTextFieldConstraints.gridx = 1;
        	zosWlmEnvironmentTextFieldConstraints.gridy = 13;
        	zosWlmEnvironmentTextFieldConstraints.weightx = 1.0;
        	zosWlmEnvironmentTextFieldConstraints.anchor = GridBagConstraints.WEST;
        	zosWlmEnvironmentTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
        	GridBagConstraints zosWlmEnvironmentDescriptionLabelConstraints = new GridBagConstraints();
        	zosWlmEnvironmentDescriptionLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
        	zosWlmEnvironmentDescriptionLabelConstraints.anchor = GridBagConstraints.WEST;
        	zosWlmEnvironmentDescriptionLabelConstraints.gridx = 0;
        	// Spanning both columns lets the wrapped description use the full panel width.
        	zosWlmEnvironmentDescriptionLabelConstraints.gridwidth = 2;
        	// Row 12 is one row above the WLM environment field at row 13, so the description
        	// appears above the field it explains.
        	zosWlmEnvironmentDescriptionLabelConstraints.gridy = 12;
        	zosWlmEnvironmentDescriptionLabelConstraints.insets = new Insets(0, 10, 5, 5);
        	GridBagConstraints zosLoadLibraryLabelConstraints = new GridBagConstraints();
        	zosLoadLibraryLabelConstraints.anchor = GridBagConstraints.WEST;
        	zosLoadLibraryLabelConstraints.gridx = 0;
        	zosLoadLibraryLabelConstraints.gridy = 15;
        	zosLoadLibraryLabelConstraints.insets = new Insets(0, 20, 5, 5);
        	GridBagConstraints zosLoadLibraryTextFieldConstraints = new GridBagConstraints();
        	zosLoadLibraryTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        	zosLoadLibraryTextFieldConstraints.gridx = 1;
        	zosLoadLibraryTextFieldConstraints.gridy = 15;
        	zosLoadLibraryTextFieldConstraints.weightx = 1.0;
        	zosLoadLibraryTextFieldConstraints.anchor = GridBagConstraints.WEST;
        	zosLoadLibraryTextFieldConstraints.insets = new Insets(0, 0, 5, 5);
        	GridBagConstraints zosLoadLibraryDescriptionLabelConstraints = new GridBagConstraints();
        	zosLoadLibraryDescriptionLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
        	zosLoadLibraryDescriptionLabelConstraints.anchor = GridBagConstraints.WEST;
        	zosLoadLibraryDescriptionLabelConstraints.gridx = 0;
        	zosLoadLibraryDescriptionLabelConstraints.gridwidth = 2;
        	// Row 14 places this description directly above the load library field at row 15.
        	zosLoadLibraryDescriptionLabelConstraints.gridy = 14;
        	zosLoadLibraryDescriptionLabelConstraints.insets = new Insets(0, 10, 5, 5);
        	
        	zosHostLabel = new MnemonicJLabel();
        	zosHostLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_zosHostLabel));
        	zosPanel.add(zosHostLabel, zosHostLabelConstraints);
        	zosPanel.add(getZosHostTextField(), zosHostTextFieldConstraints);
        	// This must come after the getter call on the line above. The getter creates
        	// zosHostTextField; before that the field is still null. The same order holds for the
        	// other label/field pairs.
        	zosHostLabel.setLabelFor(zosHostTextField);
        	// Host, user and schema are shown read-only. SSH port, WLM environment and load
        	// library stay editable.
        	zosHostTextField.setEditable(false);
        	
        	zosUserLabel = new MnemonicJLabel();
        	zosUserLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_zosUserLabel));
        	zosPanel.add(zosUserLabel, zosUserLabelConstraints);
        	zosPanel.add(getZosUserTextField(), zosUserTextFieldConstraints);
        	zosUserLabel.setLabelFor(zosUserTextField);
        	zosUserTextField.setEditable(false);
        	
        	zosSchemaLabel = new MnemonicJLabel();
        	zosSchemaLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_zosSchemaLabel));
        	zosPanel.add(zosSchemaLabel, zosSchemaLabelConstraints);
        	zosPanel.add(getZosSchemaTextField(), zosSchemaTextFieldConstraints);
        	zosSchemaLabel.setLabelFor(zosSchemaTextField);
        	zosSchemaTextField.setEditable(false);
        	
        	zosSshPortLabel = new MnemonicJLabel();
        	zosSshPortLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_zosSshPortLabel));
        	zosPanel.add(zosSshPortLabel, zosSshPortLabelConstraints);
        	zosPanel.add(getZosSshPortTextField(), zosSshPortTextFieldConstraints);
        	zosSshPortLabel.setLabelFor(zosSshPortTextField);
        	
        	zosWlmEnvironmentLabel = new MnemonicJLabel();
        	zosWlmEnvironmentLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_zosWlmEnvironmentLabel));
        	zosPanel.add(zosWlmEnvironmentLabel, zosWlmEnvironmentLabelConstraints);
        	zosPanel.add(getZosWlmEnvironmentTextField(), zosWlmEnvironmentTextFieldConstraints);
        	zosWlmEnvironmentLabel.setLabelFor(zosWlmEnvironmentTextField);
        	zosWlmEnvironmentDescriptionLabel = createDescriptionLabel(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_zosWlmEnvironmentDescriptionLabel));
        	zosPanel.add(zosWlmEnvironmentDescriptionLabel, zosWlmEnvironmentDescriptionLabelConstraints);
        	
        	zosLoadLibraryLabel = new MnemonicJLabel();
        	zosLoadLibraryLabel.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_zosLoadLibraryLabel));
        	zosPanel.add(zosLoadLibraryLabel, zosLoadLibraryLabelConstraints);
        	zosPanel.add(getZosLoadLibraryTextField(), zosLoadLibraryTextFieldConstraints);
        	zosLoadLibraryLabel.setLabelFor(zosLoadLibraryTextField);
        	zosLoadLibraryDescriptionLabel = createDescriptionLabel(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_zosLoadLibraryDescriptionLabel));
        	zosPanel.add(zosLoadLibraryDescriptionLabel, zosLoadLibraryDescriptionLabelConstraints);
        }
		
		return zosPanel;
	}
	
    /**
     * Creates a description text area.
     * @param description description text
     * @return a description text area
     */
    private JTextArea createDescriptionLabel(String description) {
    	// The text area is set up to look like a label that wraps: word wrap, read-only,
    	// transparent, and left out of focus traversal. It uses the label font because a text
    	// area's default font differs from a label's.
    	final JTextArea descriptionLabel = new JTextArea();
    	descriptionLabel.setText(description);
    	descriptionLabel.setLineWrap(true);
    	descriptionLabel.setWrapStyleWord(true);
    	descriptionLabel.setEditable(false);
    	// A null cursor makes the text area inherit its parent's cursor, so it shows no text
    	// I-beam.
    	descriptionLabel.setCursor(null);
    	descriptionLabel.setOpaque(false);
    	descriptionLabel.setFocusable(false);
    	descriptionLabel.setFont(labelFont);
    	
    	return descriptionLabel;
    }
	
	/**
	 * Each text field getter creates its field on first call and returns that same instance
	 * afterwards. The panel and the setters therefore share one component per field.
	 */
	private TsTextField getZosHostTextField() {
		if (zosHostTextField == null) {
			zosHostTextField = new TsTextField(20);
		}
		return zosHostTextField;
	}
	
	private TsTextField getZosUserTextField() {
		if (zosUserTextField == null) {
			zosUserTextField = new TsTextField(20);
		}
		return zosUserTextField;
	}
	
	private TsTextField getZosSchemaTextField() {
		if (zosSchemaTextField == null) {
			zosSchemaTextField = new TsTextField(20);
		}
		return zosSchemaTextField;
	}
	
	/**
	 * The port field is created with 10 columns; the other fields use 20.
	 */
	private TsTextField getZosSshPortTextField() {
		if (zosSshPortTextField == null) {
			zosSshPortTextField = new TsTextField(10);
		}
		return zosSshPortTextField;
	}
	
	private TsTextField getZosWlmEnvironmentTextField() {
		if (zosWlmEnvironmentTextField == null) {
			zosWlmEnvironmentTextField = new TsTextField(20);
		}
		return zosWlmEnvironmentTextField;
	}
	
	private TsTextField getZosLoadLibraryTextField() {
		if (zosLoadLibraryTextField == null) {
			zosLoadLibraryTextField = new TsTextField(20);
		}
		return zosLoadLibraryTextField;
	}
		
	private void setZosSshPort(String value) {
		// Until db2zParamsApplicable is set to true, this and the other z/OS setters do nothing.
		// Its default is false.
		if (db2zParamsApplicable == false) {
			return;
		}

		// A null or empty value leaves the field's current text unchanged, so these setters cannot
		// clear a field.
		if ((value != null) && (value.isEmpty() == false)) {
			getZosSshPortTextField().setText(value);
		}
	}

	private void setZosWlmEnvironment(String value) {
		if (db2zParamsApplicable == false) {
			return;
		}

		if ((value != null) && (value.isEmpty() == false)) {
			getZosWlmEnvironmentTextField().setText(value);
		}
	}
	
	private void setZosLoadLibrary(String value) {
		if (db2zParamsApplicable == false) {
			return;
		}

		if ((value != null) && (value.isEmpty() == false)) {
			getZosLoadLibraryTextField().setText(value);
		}
	}

	private JScrollPane getTransactionLogBackupCandidatesScrollPane() {
		if (transactionLogBackupCandidatesScrollPane == null) {
			// The horizontal scrollbar is never shown, so the columns shrink to fit the viewport
			// width. The two preferred widths of 400 act only as a ratio.
			transactionLogBackupCandidatesScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			// A white viewport makes the empty area below the last row match the table background.
			transactionLogBackupCandidatesScrollPane.getViewport().setBackground(Color.white);
			transactionLogBackupCandidatesScrollPane.setViewportView(getTransactionLogBackupCandidatesTable());
		}
		return transactionLogBackupCandidatesScrollPane;
	}
	
	private JTable getTransactionLogBackupCandidatesTable() {
		if (transactionLogBackupCandidatesTable == null) {
			// The model starts with zero rows and two columns: host in column 0 and port in column
			// 1.
			transactionLogBackupCandidatesTable = new JTable(new DefaultTableModel(0, 2)) {
				/**
				 * Cell editing disabled
				 */
				public boolean isCellEditable(int rowIndex, int vColIndex) {
		        	return false;
		        }
			};
			TableColumn serverHostColumn = transactionLogBackupCandidatesTable.getColumnModel().getColumn(0);
			TableColumn serverPortColumn = transactionLogBackupCandidatesTable.getColumnModel().getColumn(1);
			serverHostColumn.setHeaderValue(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TransactionLogBackupHostColumn));
			serverHostColumn.setPreferredWidth(400);
			serverPortColumn.setHeaderValue(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_TransactionLogBackupPortColumn));
			serverPortColumn.setPreferredWidth(400);
			int paneHeight = 0;
			// The viewport is sized to show four rows: the column count (2) plus 2. With a
			// 16-pixel row height that gives 4 × 16 = 64 pixels. The loop asks for row heights by
			// index while the model is still empty, so each call returns the table's row height.
			int nRows = transactionLogBackupCandidatesTable.getModel().getColumnCount() + 2;
			for (int rowId = 0; rowId < nRows; rowId++) {
				paneHeight = paneHeight + transactionLogBackupCandidatesTable.getRowHeight(rowId);
			}
			transactionLogBackupCandidatesTable.setPreferredScrollableViewportSize(new Dimension(transactionLogBackupCandidatesTable.getPreferredScrollableViewportSize().width, paneHeight));
			transactionLogBackupCandidatesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			ListSelectionModel listSelectionModel = transactionLogBackupCandidatesTable.getSelectionModel();
			listSelectionModel.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					enableTransactionLogBackupCandidateButtons();
				}
			});
			transactionLogBackupCandidatesTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(final MouseEvent e) {
					// Only an exact double-click opens the editor. A triple-click reports a count
					// of 3 and does nothing.
					if (e.getClickCount() == 2) {
						launchEditTransactionLogBackupCandidate();
					}
				}
			});
        }
		return transactionLogBackupCandidatesTable;
	}
	
	private void enableTransactionLogBackupCandidateButtons() {
		// getSelectedRow() returns -1 when nothing is selected.
		boolean hasSelection = (getTransactionLogBackupCandidatesTable().getSelectedRow() >= 0);
		getDeleteTransactionLogBackupCandidateButton().setEnabled(hasSelection);
		getEditTransactionLogBackupCandidateButton().setEnabled(hasSelection);
		// Delete, edit and test are enabled only while a row is selected. This runs on every
		// change of the selection model.
		getTestTransactionLogBackupCandidateButton().setEnabled(hasSelection);
	}
	
	private JButton getAddTransactionLogBackupCandidateButton() {
		if (addTransactionLogBackupCandidateButton == null) {
			addTransactionLogBackupCandidateButton = new MnemonicJButton();
			addTransactionLogBackupCandidateButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_AddTransactionLogBackupCandidateButtonText));
			addTransactionLogBackupCandidateButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					launchAddTransactionLogBackupCandidate();
				}
			});
		}
		return addTransactionLogBackupCandidateButton;
	}
	
	private JButton getEditTransactionLogBackupCandidateButton() {
		if (editTransactionLogBackupCandidateButton == null) {
			editTransactionLogBackupCandidateButton = new MnemonicJButton();
			editTransactionLogBackupCandidateButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_EditTransactionLogBackupCandidateButtonText));
			editTransactionLogBackupCandidateButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					launchEditTransactionLogBackupCandidate();
				}
			});
		}
		return editTransactionLogBackupCandidateButton;
	}
	
	private JButton getDeleteTransactionLogBackupCandidateButton() {
		if (deleteTransactionLogBackupCandidateButton == null) {
			deleteTransactionLogBackupCandidateButton = new MnemonicJButton();
			deleteTransactionLogBackupCandidateButton.setText(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfigurationDialog_DeleteTransactionLogBackupCandidateButtonText));
			deleteTransactionLogBackupCandidateButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// We get the selected rows of the table
					int[] selectedRows = getTransactionLogBackupCandidatesTable().getSelectedRows();
					// With no selection, getSelectedRows() returns an empty array and the button
					// does nothing.
					if (selectedRows.length <= 0) {
						return;
					}
					// We can now remove the selected rows one at a time
					DefaultTableModel model = (DefaultTableModel) getTransactionLogBackupCandidatesTable().getModel();
					// Each row is removed by its original index. That is correct here only because
					// the table is in single selection mode, so at most one index arrives. If
					// several ascending indices came in, each removal would shift the rows after
					// it, and later indices would point to the wrong row or past the end.
					for (int rowIndex : selectedRows) {
						model.removeRow(rowIndex);
					}
				}
			});
		}
		return deleteTransactionLogBackupCandidateButton;
	}
}
