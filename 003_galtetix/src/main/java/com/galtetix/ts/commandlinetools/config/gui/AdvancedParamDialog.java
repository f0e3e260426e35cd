/*
 * Runs a modal dialog that edits extra JDBC connection properties and, for two Oracle product
 * variants only, a TNS description. The properties appear in a sorted, read-only two-column table.
 * The constructor decides whether the TNS part applies and builds the components lazily through
 * the get* methods. It then fills the table and text area from the values passed in. Add, modify
 * and delete change the table model directly, using a TsJdbcParameterDialog for input. OK
 * validates the description, copies both results into fields the caller reads after the modal
 * dialog returns, and disposes. Cancel, Escape and the window's close button all go through
 * closeDialog, which asks for confirmation when anything changed.
 */
package com.galtetix.ts.commandlinetools.config.gui;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.config.ConfigConstants;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsOracleConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class AdvancedParamDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel mainPanel = null;
	private JTextArea tnsTextArea = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JScrollPane tnsScrollPane = null;
	private MnemonicJLabel paramLabel;
	private JScrollPane paramScrollPane = null;
	private JTable paramTable = null;
	private DefaultTableModel paramTableModel = null;
	private MnemonicJLabel tnsLabel = null;
	private MnemonicJButton addParamButton = null;
	private MnemonicJButton modifyParamButton = null;
	private MnemonicJButton deleteParamButton = null;

	/**
	 * Set only by the OK handler. After Cancel, Escape or a window close they stay null, so a
	 * caller can tell that nothing was accepted.
	 */
	private String tnsDescription = null;
	private Properties jdbcParams = null;
	
	public Properties getJdbcParams() {
		return jdbcParams;
	}

	public String getTnsDescription() {
		return tnsDescription;
	}

	/**
	 * Kept unchanged so closeDialog can compare the current edits against what the dialog opened
	 * with.
	 */
	private final String originalOraTnsDescription;
	private final Properties originalParams;
	/**
	 * True only for TSORACLE_TRIGGER and TSORACLE_REDO. It controls whether the TNS label and area
	 * are shown and whether getDescription returns text or null.
	 */
	private boolean tnsDescriptionApplicable;

	/**
	 * Constructor with an existing Oracle TNS Descriptor 
	 * and JDBC Parameters 
	 * @param owner
	 * @param oraTnsDescription
	 * @param params
	 */
	public AdvancedParamDialog(JDialog owner, String oraTnsDescription, Properties params) {
		// The order matters: initialize must create the components before setComponentVisibility,
		// setText and updateTable touch them. params must be non-null because updateTable calls
		// params.size(). The final pack resizes the dialog to the components' preferred sizes,
		// replacing the fixed size set in initialize.
		super(owner);
		setComponentApplicability();
		initialize();
		setComponentVisibility();
		this.originalOraTnsDescription = oraTnsDescription;
		this.originalParams = params;
		tnsTextArea.setText(oraTnsDescription);
		updateTable(params);
		pack();
	}

	private void setComponentApplicability() {
		switch (TransformationServerProduct.getProduct()) {
		case TransformationServerProduct.TSORACLE_TRIGGER:
		case TransformationServerProduct.TSORACLE_REDO:
			tnsDescriptionApplicable = true;
			break;
		default:
			tnsDescriptionApplicable = false;
			break;
		}
	}

	private void setComponentVisibility() {
		tnsLabel.setVisible(tnsDescriptionApplicable);
		tnsScrollPane.setVisible(tnsDescriptionApplicable);
	}

	/**
	 * Copies every entry into a two-column String array, so each key and value must be a String or
	 * the casts fail. The rows are sorted by name, so {user, ssl} shows the ssl row first. The old
	 * table model is replaced entirely.
	 */
	private void updateTable(Properties params) {
		String data[][] = new String[params.size()][2];
		int i = 0;
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			data[i][0] = (String) entry.getKey();
			data[i][1] = (String) entry.getValue();
			i++;
		}
		// Compares only column 0. Properties keys are unique, so two rows never tie.
		Arrays.sort(data, new Comparator() {
			public int compare(Object o1, Object o2) {
				String r1[] = (String[]) o1;
				String r2[] = (String[]) o2;
				return r1[0].compareTo(r2[0]);
			}
		});
		// Every cell is non-editable, so the only way to change a row is through the add and
		// modify dialogs.
		paramTableModel = new DefaultTableModel(data, new String[] { TSUtils.getLocalizedString(ResourceKey.AdvancedParamDialog_ParameterTableLabel), TSUtils.getLocalizedString(ResourceKey.AdvancedParamDialog_ValueTableLabel)}) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		paramTable.setModel(paramTableModel);
	}


	private void initialize() {
		this.setSize(new Dimension(500, 541));
		this.setLocationRelativeTo(getParent());
		this.setTitle(TSUtils.getLocalizedString(ResourceKey.AdvancedParamDialog_DBAdvancedOptionsTitle));
		this.setResizable(false);
		// Modal, so setVisible(true) blocks the caller until dispose runs; only then are
		// getJdbcParams and getTnsDescription meaningful.
		this.setModal(true);
		this.setContentPane(getMainPanel());
		// This must follow setContentPane, because the buttons it measures are created inside
		// getMainPanel.
		setPreferredSizeForButtons();

		// closing is handled by closeDialog
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// DO_NOTHING_ON_CLOSE plus this listener route the close button through closeDialog, so
		// unsaved edits can stop the close.
		this.addWindowListener(new WindowAdapter() {
       public void windowClosing(WindowEvent e) {
           closeDialog();
       }
		});

		// add ESC action
      final String escKey = "ESC_ACTION_KEY";
      getRootPane().getActionMap().put(escKey, new AbstractAction() {
          public void actionPerformed(ActionEvent e) {
              closeDialog();
          }
      });

      // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work whichever child has the focus,
      // including the table or the text area.
      getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke
              .getKeyStroke(KeyEvent.VK_ESCAPE, 0), escKey);

	}

	/**
	 * Folds all five buttons into one width and height, starting from 0x0, and gives each the same
	 * preferred size. For example, widths 60, 70, 55, 75 and 80 give all five a width of 80.
	 */
	private void setPreferredSizeForButtons() {
		Dimension dimension = new Dimension();
		dimension = GuiUtilities.getMaxPreferredSize(okButton, dimension);
		dimension = GuiUtilities.getMaxPreferredSize(cancelButton, dimension);
		dimension = GuiUtilities.getMaxPreferredSize(addParamButton, dimension);
		dimension = GuiUtilities.getMaxPreferredSize(modifyParamButton, dimension);
		dimension = GuiUtilities.getMaxPreferredSize(deleteParamButton, dimension);
		okButton.setPreferredSize(dimension);
		cancelButton.setPreferredSize(dimension);
		addParamButton.setPreferredSize(dimension);
		modifyParamButton.setPreferredSize(dimension);
		deleteParamButton.setPreferredSize(dimension);
	}

	/**
	 * Builds the grid once. Row 0 holds the parameter label across two columns. Rows 1-3 hold the
	 * table in column 0, with Add, Modify and Delete stacked in column 1. Rows 4 and 5 hold the
	 * TNS label and text area. Row 6 holds OK in column 0 and Cancel in column 1.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			GridBagConstraints deleteParamButtonConstraints = new GridBagConstraints();
			deleteParamButtonConstraints.gridy = 3;
			deleteParamButtonConstraints.anchor = GridBagConstraints.NORTH;
			deleteParamButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			deleteParamButtonConstraints.insets = new Insets(0, 0, 5, 10);
			deleteParamButtonConstraints.gridx = 1;
			GridBagConstraints modifyParamButtonConstraints = new GridBagConstraints();
			modifyParamButtonConstraints.gridy = 2;
			modifyParamButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			modifyParamButtonConstraints.insets = new Insets(0, 0, 5, 10);
			modifyParamButtonConstraints.gridx = 1;
			GridBagConstraints addParamButtonConstraints = new GridBagConstraints();
			addParamButtonConstraints.gridy = 1;
			addParamButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			addParamButtonConstraints.insets = new Insets(0, 0, 5, 10);
			addParamButtonConstraints.gridx = 1;
			GridBagConstraints tnsLabelConstraints = new GridBagConstraints();
			tnsLabelConstraints.gridy = 4;
			tnsLabelConstraints.insets = new Insets(10, 10, 5, 10);
			tnsLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
			tnsLabelConstraints.gridwidth = 2;
			tnsLabelConstraints.gridx = 0;
			GridBagConstraints paramScrollPaneConstraints = new GridBagConstraints();
			paramScrollPaneConstraints.fill = GridBagConstraints.BOTH;
			paramScrollPaneConstraints.gridx = 0;
			paramScrollPaneConstraints.weighty = 0.0;
			paramScrollPaneConstraints.weightx = 0.0;
			paramScrollPaneConstraints.insets = new Insets(0, 10, 0, 10);
			paramScrollPaneConstraints.gridwidth = 1;
			paramScrollPaneConstraints.gridheight = 3;
			paramScrollPaneConstraints.gridy = 1;
			GridBagConstraints cancelButtonConstraints = new GridBagConstraints();
			cancelButtonConstraints.anchor = GridBagConstraints.SOUTHEAST;
			cancelButtonConstraints.gridx = 1;
			cancelButtonConstraints.gridy = 6;
			cancelButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			cancelButtonConstraints.insets = new Insets(10, 0, 10, 10);
			GridBagConstraints okButtonConstraints = new GridBagConstraints();
			okButtonConstraints.anchor = GridBagConstraints.SOUTHEAST;
			okButtonConstraints.insets = new Insets(10, 0, 10, 5);
			okButtonConstraints.gridx = 0;
			okButtonConstraints.gridy = 6;
			okButtonConstraints.fill = GridBagConstraints.NONE;
			GridBagConstraints tnsScrollPaneConstraints = new GridBagConstraints();
			tnsScrollPaneConstraints.fill = GridBagConstraints.BOTH;
			tnsScrollPaneConstraints.gridy = 5;
			tnsScrollPaneConstraints.weightx = 0.0;
			tnsScrollPaneConstraints.weighty = 0.0;
			tnsScrollPaneConstraints.insets = new Insets(0, 10, 0, 10);
			tnsScrollPaneConstraints.gridwidth = 1;
			tnsScrollPaneConstraints.gridx = 0;
			GridBagConstraints paramLabelConstraints = new GridBagConstraints();
			paramLabelConstraints.gridx = 0;
			paramLabelConstraints.insets = new Insets(10, 10, 5, 10);
			paramLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
			paramLabelConstraints.gridwidth = 2;
			paramLabelConstraints.gridy = 0;
			paramLabel = new MnemonicJLabel();
			paramLabel.setText(TSUtils.getLocalizedString(ResourceKey.AdvancedParamDialog_ExtraJDBCParametersLabel));
			tnsLabel = new MnemonicJLabel();
			tnsLabel.setText(TSUtils.getLocalizedString(ResourceKey.AdvancedParamDialog_TNSDescription));
			mainPanel = new JPanel();

			mainPanel.setLayout(new GridBagLayout());
			mainPanel.add(paramLabel, paramLabelConstraints);
			mainPanel.add(getParamScrollPane(), paramScrollPaneConstraints);
			mainPanel.add(tnsLabel, tnsLabelConstraints);
			mainPanel.add(getTnsScrollPane(), tnsScrollPaneConstraints);
			mainPanel.add(getOkButton(), okButtonConstraints);
			mainPanel.add(getCancelButton(), cancelButtonConstraints);
			mainPanel.add(getAddParamButton(), addParamButtonConstraints);
			mainPanel.add(getModifyParamButton(), modifyParamButtonConstraints);
			mainPanel.add(getDeleteParamButton(), deleteParamButtonConstraints);
			
			// Links each label to its scroll pane, so the label's mnemonic refers to that
			// component.
			paramLabel.setLabelFor(paramScrollPane);
			tnsLabel.setLabelFor(tnsScrollPane);
		}
		return mainPanel;
	}

	/**
	 * This method initializes tnsTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getTnsTextArea() {
		if (tnsTextArea == null) {
			// Six rows by fifty columns sets the text area's preferred size inside its scroll
			// pane.
			tnsTextArea = new JTextArea(6, 50);
		}
		return tnsTextArea;
	}

	/**
	 * This method initializes tnsScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getTnsScrollPane() {
		if (tnsScrollPane == null) {
			tnsScrollPane = new JScrollPane();
			tnsScrollPane.setViewportView(getTnsTextArea());
		}
		return tnsScrollPane;
	}

	/**
	 * This method initializes okButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText(TSUtils.getLocalizedString(ResourceKey.AdvancedParamDialog_OkayButtonText));
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// getDescription returns null when TNS does not apply, and empty trimmed text
					// is also not validated, so both skip the parse check. An empty description is
					// stored as "".
					String description = getDescription();
					if (description != null && !description.equals("")) {
						// A null parse result shows an error and returns without storing anything,
						// leaving the dialog open for correction.
						if (TsOracleConfig.parseTnsDescription(description) == null) {
							GuiUtilities.showMessageDialog(AdvancedParamDialog.this, TSUtils.getLocalizedString(ResourceKey.AdvancedParamDialog_InvalidTNSDescriptionLabel), AdvancedParamDialog.this.getTitle(), JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
					tnsDescription = description;
					jdbcParams = getParams();
					dispose();
				}
			});
		}
		// Makes OK the root pane's default button, so Enter activates it. This runs every time
		// getOkButton is called.
		getRootPane().setDefaultButton(okButton);
		return okButton;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(TSUtils.getLocalizedString(ResourceKey.AdvancedParamDialog_CancelButtonText));
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					closeDialog();
				}
			});
		}
		return cancelButton;
	}

	private JScrollPane getParamScrollPane() {
		if (paramScrollPane == null) {
			paramScrollPane = new JScrollPane();
			paramScrollPane.setViewportView(getParamTable());
			// A white viewport background makes the empty area below the last row match the table.
			paramScrollPane.getViewport().setBackground(Color.white);
		}
		return paramScrollPane;
	}

	/**
	 * This method initializes paramTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getParamTable() {
		if (paramTable == null) {
			paramTable = new JTable();
			// Asks for a 500x300 visible area; pack uses this when sizing the dialog.
			paramTable.setPreferredScrollableViewportSize(new Dimension(500, 300));
			// The Delete key and a double click give keyboard and mouse shortcuts to the same
			// actions as the Delete and Modify buttons.
			paramTable.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_DELETE) {
						deleteSelectedParam();
					}
				}
			});
			paramTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						modifySelectedParam();
					}
				}

			});

			// Modify and Delete start disabled and are enabled only while a row is selected;
			// getSelectedRow is -1 when nothing is selected.
			ListSelectionModel listSelectionModel = paramTable.getSelectionModel();
			listSelectionModel.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if (paramTable.getSelectedRow() < 0) {
						modifyParamButton.setEnabled(false);
						deleteParamButton.setEnabled(false);
					} else {
						modifyParamButton.setEnabled(true);
						deleteParamButton.setEnabled(true);
					}
				}
			});
		}
		return paramTable;
	}

	/**
	 * This method initializes addParamButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getAddParamButton() {
		if (addParamButton == null) {
			addParamButton = new MnemonicJButton();
			addParamButton.setText(TSUtils.getLocalizedString(ResourceKey.AdvancedParamDialog_AddButtonText));
			addParamButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A null name from the dialog is treated as no entry and adds nothing.
					// Duplicate names are not checked here; in getParams a later row's value
					// overwrites an earlier one.
					TsJdbcParameterDialog paramDialog = new TsJdbcParameterDialog(AdvancedParamDialog.this, null, null);
					paramDialog.setVisible(true);
					if (paramDialog.getParamName() != null)
						paramTableModel.addRow(new String[] { paramDialog.getParamName(), paramDialog.getParamValue() });
				}
			});
		}
		return addParamButton;
	}

	/**
	 * This method initializes modifyParamButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getModifyParamButton() {
		if (modifyParamButton == null) {
			modifyParamButton = new MnemonicJButton();
			modifyParamButton.setText(TSUtils.getLocalizedString(ResourceKey.AdvancedParamDialog_ModifyButtonText));
			modifyParamButton.setEnabled(false);
			modifyParamButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					modifySelectedParam();
				}
			});
		}
		return modifyParamButton;
	}

	/**
	 * This method initializes deleteParamButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getDeleteParamButton() {
		if (deleteParamButton == null) {
			deleteParamButton = new MnemonicJButton();
			deleteParamButton.setText(TSUtils.getLocalizedString(ResourceKey.AdvancedParamDialog_DeleteButtonText));
			deleteParamButton.setEnabled(false);
			deleteParamButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deleteSelectedParam();
				}
			});
		}
		return deleteParamButton;
	}

	/**
	 * The -1 check covers the Delete key being pressed with no row selected.
	 */
	private void deleteSelectedParam() {
		int selectedRow = paramTable.getSelectedRow();
		if (selectedRow != -1) {
			paramTableModel.removeRow(selectedRow);
		}
	}

	/**
	 * Opens the parameter dialog pre-filled with the selected row and writes both columns back in
	 * place, unless the dialog returns a null name.
	 */
	private void modifySelectedParam() {
		int selectedRow = paramTable.getSelectedRow();
		if (selectedRow != -1) {
			String name = (String) paramTableModel.getValueAt(selectedRow, 0);
			String value = (String) paramTableModel.getValueAt(selectedRow, 1);
			TsJdbcParameterDialog paramDialog = new TsJdbcParameterDialog(AdvancedParamDialog.this, name, value);
			paramDialog.setVisible(true);
			if (paramDialog.getParamName() != null) {
				paramTableModel.setValueAt(paramDialog.getParamName(), selectedRow, 0);
				paramTableModel.setValueAt(paramDialog.getParamValue(), selectedRow, 1);
			}
		}
	}
	/**
	 * Compares the current description and table against the originals. When TNS does not apply,
	 * getDescription returns null, so only the parameters can differ. If something changed, the
	 * dialog closes only on YES; NO, or closing the confirmation box, keeps it open with the edits
	 * intact.
	 */
	private void closeDialog() {
		boolean changed = !TSUtils.equals(originalOraTnsDescription, getDescription(), true) 
								|| !TSUtils.equals(originalParams, getParams(), true);
		if (changed) {
			int response = GuiUtilities.showConfirmDialog(AdvancedParamDialog.this, ConfigConstants.WARNING_UNSAVED_INSTANCE_CHANGES,getTitle(), JOptionPane.YES_NO_OPTION);
			if (response == JOptionPane.NO_OPTION || response == JOptionPane.CLOSED_OPTION) return;
		}

		AdvancedParamDialog.this.dispose();
	}

	/**
	 * Trimmed, so text with only whitespace around it counts as unchanged and an all-blank area
	 * becomes "".
	 */
	private String getDescription() {
		if (tnsDescriptionApplicable) {
			return tnsTextArea.getText().trim();
		}
		return null;
	}

	/**
	 * Rebuilds a new Properties object from the table's current rows each time. It reads the model
	 * through the table, so it always reflects the latest model set by updateTable.
	 */
	private Properties getParams() {
		Properties result = new Properties();
		TableModel model = paramTable.getModel();
		for (int i = 0, size = model.getRowCount(); i < size; i++) {
			result.put(model.getValueAt(i, 0), model.getValueAt(i, 1));
		}
		return result;
	}
}
