/*
 * Edits a list of TProperty name/value pairs in a two-column table inside a modal dialog. The
 * table model reads and writes the shared properties list directly, so the list given to
 * setProperties is changed in place by New, Delete and cell edits. The Name column is edited in a
 * text field; the Value column uses TCustomizedCellEditor, whose callback opens BDIExpEditor with
 * the sourceRoot, targetRoot and group set through the setters, so those should be set before
 * values are edited. OK checks that every name is non-empty before hiding the dialog, and Cancel
 * hides it with "Cancel". Panels and buttons are built lazily by their getters on first call.
 */
package com.galtetix.dbxml.xtrans;

import com.galtetix.dbxml.framework.BDIDialog;
import com.galtetix.dbxml.framework.DialogError;
import com.galtetix.dbxml.framework.TCustomizedCellEditor;
import com.galtetix.dbxml.framework.TLabel;
import com.galtetix.dbxml.framework.TProperty;
import com.galtetix.dbxml.framework.TPropertyCallBack;
import com.galtetix.dbxml.framework.TTextField;
import com.galtetix.dbxml.framework.TTextFieldCellEditor;
import com.galtetix.dbxml.xtrans.eng.doc.ElementDef;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeNode;

/**
 * Dialog for editing a list of JMS properties (name/value pairs).
 */
public class JMSPropertiesEditor extends BDIDialog {

	/**
	 * Panels, buttons and the table start null and are created on first call of their getters.
	 */
	private JFrame owner = null;
	private JPanel mainPanel = null;
	private JScrollPane tableScrollPane = null;
	private JTable propertiesTable = null;
	private JButton newButton = null;
	private JButton deleteButton = null;
	private PropertyListModel tableModel;
	/**
	 * Row i of the table is element i of this list; the model and both buttons use this field
	 * directly.
	 */
	private ArrayList properties = new ArrayList();
	private JPanel editButtonsPanel = null;
	private TreeNode sourceRoot;
	private TreeNode targetRoot;
	private ElementDef group;
	private JPanel controlPanel = null;
	private JPanel jmsPropertyPanel = null;

	public JMSPropertiesEditor(JFrame owner) {
		super(owner);
		this.owner = owner;
		initialize();
	}

	/**
	 * this method initialize the dialog
	 */
	private void initialize() {

		this.setSize(new Dimension(200, 100));
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setContentPane(getMainPanel());
		// This later size replaces the 200x100 set above.
		this.setSize(new Dimension(301, 200));
		// Building the main panel above already created propertiesTable through
		// getPropertiesTable, so it is non-null here.
		tableModel = new PropertyListModel();
		propertiesTable.setModel(tableModel);
	}

	/**
	 * Returns the value of dialog
	 */
	public String getValue() {
		return null;
	}

	/**
	 * This method returns the list of JMS properties
	 */
	public ArrayList getProperties() {
		return properties;
	}

	/**
	 * This method sets the list of JMS properties
	 */
	public void setProperties(ArrayList properties) {
		// Only the reference is stored, and the model reads this field on every call, so the table
		// shows the new list's contents.
		this.properties = properties;
	}

	private JPanel getMainPanel() {
		if (mainPanel == null) {
			GridBagConstraints c_panel_constraints = new GridBagConstraints();
			c_panel_constraints.anchor = GridBagConstraints.SOUTH;
			c_panel_constraints.fill = GridBagConstraints.BOTH;
			c_panel_constraints.gridx = 0;
			// The control panel sits in grid row 2 and takes the extra space, because both weights
			// are 1.0.
			c_panel_constraints.gridy = 2;
			c_panel_constraints.weightx = 1.0;
			c_panel_constraints.weighty = 1.0;
			c_panel_constraints.gridwidth = 1;

			mainPanel = new JPanel();

			mainPanel.setLayout(new GridBagLayout());
			mainPanel.add(getControlPanel(), c_panel_constraints);
			// The property panel is added with default constraints and no weights.
			mainPanel.add(getJmsPropertyPanel(), new GridBagConstraints());
		}
		return mainPanel;
	}

	private JScrollPane getTableScrollPane() {
		if (tableScrollPane == null) {
			tableScrollPane = new JScrollPane();
			tableScrollPane.setViewportView(getPropertiesTable());
			// The preferred and minimum size are both 400x200, so layouts do not shrink the table
			// below that.
			tableScrollPane.setPreferredSize(new Dimension(400, 200));
			tableScrollPane.setMinimumSize(new Dimension(400, 200));
		}
		return tableScrollPane;
	}

	private JTable getPropertiesTable() {
		if (propertiesTable == null) {
			propertiesTable = new MyTable();
		}
		return propertiesTable;
	}

	private JButton getNewButton() {
		if (newButton == null) {
			newButton = new JButton();
			newButton.setName("");
			newButton.setText("New");
			newButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The new row gets an empty value and the name TProperty gives by default, and
					// OK rejects any row whose name is still empty.
					TProperty newProperty = new TProperty();
					newProperty.m_value = "";
					tableModel.addRow(newProperty);
					tableModel.fireTableDataChanged();
				}
			});
		}
		return newButton;
	}

	private JButton getDeleteButton() {
		if (deleteButton == null) {
			deleteButton = new JButton();
			deleteButton.setText("Delete");
			deleteButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int row = propertiesTable.getSelectedRow();
					// getSelectedRow returns -1 when nothing is selected, and then nothing is
					// removed. With no sorter, the view row is the list index.
					if (row != -1) {
						properties.remove(row);
						tableModel.fireTableRowsDeleted(row, row);
					}
				}
			});
		}
		return deleteButton;
	}

	private JPanel getEditButtonsPanel() {
		if (editButtonsPanel == null) {
			editButtonsPanel = new JPanel();
			editButtonsPanel.setLayout(new GridBagLayout());
			GridBagConstraints newButtonConstraints = new GridBagConstraints();
			newButtonConstraints.anchor = GridBagConstraints.NORTHWEST;
			newButtonConstraints.insets = new java.awt.Insets(10, 5, 10, 5);
			// A value of -1 is GridBagConstraints.RELATIVE, so each button is placed relative to
			// the one added before it, in add order.
			newButtonConstraints.gridx = -1;
			newButtonConstraints.gridy = -1;
			newButtonConstraints.fill = GridBagConstraints.NONE;

			GridBagConstraints deleteButtonConstraints = new GridBagConstraints();
			deleteButtonConstraints.anchor = GridBagConstraints.NORTHWEST;
			deleteButtonConstraints.insets = new java.awt.Insets(10, 5, 10, 5);
			deleteButtonConstraints.gridx = -1;
			deleteButtonConstraints.gridy = -1;
			deleteButtonConstraints.fill = GridBagConstraints.NONE;
			editButtonsPanel.add(getNewButton(), newButtonConstraints);
			editButtonsPanel.add(getDeleteButton(), deleteButtonConstraints);

		}
		return editButtonsPanel;
	}

	private JPanel getControlPanel() {
		if (controlPanel == null) {
			GridBagConstraints cancelButtonConstraints = new GridBagConstraints();
			// The OK button keeps the default RELATIVE position, and Cancel is fixed to column 1
			// of row 0 beside it.
			cancelButtonConstraints.gridx = 1;
			cancelButtonConstraints.insets = new java.awt.Insets(10, 5, 10, 5);
			cancelButtonConstraints.gridy = 0;
			GridBagConstraints okButtonConstraints = new GridBagConstraints();
			okButtonConstraints.insets = new java.awt.Insets(10, 5, 10, 5);
			controlPanel = new JPanel();
			controlPanel.setLayout(new GridBagLayout());
			// The second argument is the command string for the BDIDialog button.
			controlPanel.add(createButton("OK", "OK"), okButtonConstraints);
			controlPanel.add(createButton("Cancel", "Cancel"),
					cancelButtonConstraints);
		}
		return controlPanel;
	}

	private JPanel getJmsPropertyPanel() {
		if (jmsPropertyPanel == null) {
			GridBagConstraints buttonsPanelConstraints = new GridBagConstraints();
			buttonsPanelConstraints.gridx = 1;
			buttonsPanelConstraints.anchor = GridBagConstraints.SOUTHWEST;
			buttonsPanelConstraints.gridy = 2;
			GridBagConstraints nullSpareConstraints = new GridBagConstraints();
			nullSpareConstraints.anchor = GridBagConstraints.WEST;
			nullSpareConstraints.gridx = -1;
			nullSpareConstraints.gridy = -1;
			nullSpareConstraints.insets = new java.awt.Insets(10, 5, 10, 5);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.gridwidth = 2;
			jmsPropertyPanel = new JPanel();
			jmsPropertyPanel
					.setBorder(BorderFactory.createTitledBorder(BorderFactory
							.createEtchedBorder(),
							"JMS Properties"));
			jmsPropertyPanel.setLayout(new GridBagLayout());
			// The table cell spans two columns with full weight and fill, and the New/Delete panel
			// sits below it in row 2, anchored south-west.
			jmsPropertyPanel.add(getTableScrollPane(), gridBagConstraints);
			jmsPropertyPanel
					.add(getEditButtonsPanel(), buttonsPanelConstraints);
		}
		return jmsPropertyPanel;
	}

	/**
	 * Demo: shows the dialog with one sample property and tests whether showModal returned the
	 * "OK" command.
	 */
	public static void main(String args[]) {
		JFrame frame = new JFrame();
		ArrayList properties = new ArrayList();
		TProperty property = new TProperty();
		property.setName("ABC");
		property.m_value = new String("eft");
		properties.add(property);
		JMSPropertiesEditor jmsPropertiesEditor = new JMSPropertiesEditor(frame);
		jmsPropertiesEditor.setProperties(properties);
		jmsPropertiesEditor.initialize();
		try {
			if (jmsPropertiesEditor.showModal().equals("OK")) {
				jmsPropertiesEditor.getValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps each list element to a row: column 0 is the name and column 1 is m_value.
	 */
	private class PropertyListModel extends AbstractTableModel {
		private final String[] colNames = {"Name", "Value"};

		public PropertyListModel() {
		}

		public void addRow(Object newRow) {
			properties.add(newRow);
			fireTableRowsInserted(properties.size(), properties.size());
		}

		public int getColumnCount() {
			return colNames.length;
		}

		public String getColumnName(int col) {
			return colNames[col];
		}

		public int getRowCount() {
			return getItemCount();
		}

		public int getItemCount() {
			return properties.size();
		}

		/**
		 * Any column other than 0 returns the value.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			TProperty property = (TProperty) properties.get(rowIndex);
			if (columnIndex == 0) {
				return property.getName();
			}
			else {
				return property.m_value;
			}
		}

		/**
		 * A name is always written. A value is written, and events fired, only when it differs
		 * from the old one: editing "eft" to "eft" changes nothing.
		 */
		public void setValueAt(Object value, int row, int col) {
			TProperty property = (TProperty) properties.get(row);
			if (col == 0) {
				property.setName( (String) value);
			}
			else {
				Object oldValue = property.m_value;
				if (!oldValue.equals( (String) value)) {
					try {
						property.m_value = value;
						fireTableCellUpdated(row, col);
						// Firing a full data change after the cell update repaints every row, not
						// only the edited cell.
						fireTableDataChanged();
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}

		/**
		 * Every cell can be edited; MyTable.getCellEditor picks the editor for each column.
		 */
		public boolean isCellEditable(int row, int col) {
			return true;
		}

	}

	/**
	 * Cell renderer with colour overrides for the normal and selected states; a null override
	 * falls back to the table's own colours.
	 */
	private class TTableStandardRenderer
			extends TLabel
			implements TableCellRenderer {
		protected Color m_Background = null;
		protected Color m_Foreground = null;
		protected Color m_SelectedBackground = null;
		protected Color m_SelectedForeground = null;

		public TTableStandardRenderer() {
			super();
			setOpaque(true);
		}

		public Color getSelectedBackground() {
			return this.m_SelectedBackground;
		}

		public Color getSelectedForeground() {
			return this.m_SelectedForeground;
		}

		/**
		 * Colours set through these setters are recorded as the unselected overrides used in
		 * getTableCellRendererComponent.
		 */
		public void setForeground(Color c) {
			super.setForeground(c);
			this.m_Foreground = c;
		}

		public void setBackground(Color c) {
			super.setBackground(c);
			this.m_Background = c;
		}

		public void setSelectedForeground(Color c) {
			this.m_SelectedForeground = c;
		}

		public void setSelectedBackground(Color c) {
			this.m_SelectedBackground = c;
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value,
				boolean isSelected, boolean hasFocus,
				int row, int column) {
			if (isSelected) {
				// super.setBackground and super.setForeground are called so that per-cell colours
				// do not overwrite the stored overrides.
				super.setBackground( (this.m_SelectedBackground == null) ?
									 table.getSelectionBackground() :
									 this.m_SelectedBackground);
				super.setForeground( (this.m_SelectedForeground == null) ?
									 table.getSelectionForeground() :
									 this.m_SelectedForeground);
			}
			else {
				super.setBackground( (this.m_Background == null) ?
									 table.getBackground() : this.m_Background);
				super.setForeground( (this.m_Foreground == null) ?
									 table.getForeground() : this.m_Foreground);
			}
			this.setFont(table.getFont());
			setValue(value);
			return this;
		}

		public void updateUI() {
			super.updateUI();
			// Clearing the overrides after a UI change makes the renderer follow the table's
			// colours again.
			setForeground(null);
			setBackground(null);
		}

		protected void setValue(Object value) {
			// A null cell value is shown as empty text.
			setText( (value == null) ? "" : value.toString());
		}
	}

	/**
	 * Callback for the Value column: opens BDIExpEditor on the cell's current text together with
	 * the dialog's trees and group. It returns the new value on OK and null otherwise. oInput must
	 * be non-null because toString is called on it.
	 */
	private class ExpEditorOpening
			implements TPropertyCallBack {
		ExpEditorOpening() {
		}

		public Object openDialog(Component c, Object oInput) throws Exception {
			BDIExpEditor dlg = new BDIExpEditor(XTransApp.main,
											 sourceRoot,
											 targetRoot,
											 oInput.toString(),
											 group);
			if (dlg.showModal().equals("OK")) {
				return dlg.getValue();
			}
			return null;
		}
	}

	/**
	 * Table with single-row selection. When a finished edit is rejected, it keeps the user on the
	 * row being edited.
	 */
	private class MyTable
			extends JTable {
		TTableStandardRenderer cellRenderer = new TTableStandardRenderer();
		/**
		 * oldrow and oldcol hold the last cell opened by myEditCellAt, or -1 before any edit.
		 */
		int oldrow = -1;
		int oldcol = -1;
		/**
		 * Set to false by editCellAt when the active editor refuses to stop, and true otherwise.
		 */
		public boolean isLastValueCorrect = true;

		MyTable(TableModel dm) {
			super(dm);
			getSelectionModel().setSelectionMode(ListSelectionModel.
												 SINGLE_SELECTION);
		}

		MyTable() {
			super();
			getSelectionModel().setSelectionMode(ListSelectionModel.
												 SINGLE_SELECTION);
		}

		public Component prepareRenderer(TableCellRenderer renderer,
										 int row,
										 int column) {
			// In the selection test below, && binds tighter than ||, so a cell counts as selected
			// when it is selected and the last value was valid, or when it is in oldrow and the
			// last value was invalid.
			Object value = getValueAt(row, column);
			// while the last edited value is invalid, keep its row shown as selected
			boolean isSelected = (isCellSelected(row, column) &&
								  isLastValueCorrect ||
								  (row == oldrow) &&
								  !isLastValueCorrect);
			boolean rowIsAnchor = (selectionModel.getAnchorSelectionIndex() ==
								   row);
			boolean colIsAnchor = (columnModel.getSelectionModel().
								   getAnchorSelectionIndex() == column);
			// Focus is drawn only on the anchor cell, and only while the table itself has focus.
			boolean hasFocus = (rowIsAnchor && colIsAnchor) && hasFocus();
			return renderer.getTableCellRendererComponent(this, value,
					isSelected, hasFocus, row, column);
		}

		private boolean myEditingStopped(ChangeEvent e) {
// Take in the new value
			TableCellEditor editor = getCellEditor();
			if (editor != null) {
				Object value = editor.getCellEditorValue();
				if (editor instanceof TCustomizedCellEditor) {
					TCustomizedCellEditor myEditor = (TCustomizedCellEditor)
							editor;
				}
			}
			return true;
		}

		/**
		 * A new editor is built on every call. Column 0 gets a single-click text field, and any
		 * other column gets a TCustomizedCellEditor for the row's property.
		 */
		public TableCellEditor getCellEditor(int row, int column) {
			TableCellEditor ed = null;
			TProperty property = (TProperty) properties.get(row);
			if (column == 0) {
				ed = this.getTextFieldEditor(property, row);
			} else {
				ed = new TCustomizedCellEditor(property);
				TPropertyCallBack cb = new ExpEditorOpening();
				// The callback is set on the property each time the editor is requested, so the
				// expression dialog always uses the current roots and group.
				property.setCallBack(cb);
			}
			return ed;
		}

		/**
		 * Follows JTable's editCellAt steps: range check, editability check, editor preparation,
		 * then the editor component is placed over the cell. It returns false for out-of-range
		 * cells, cells that cannot be edited, an editor that refuses the event, or a null editor
		 * component.
		 */
		private boolean myEditCellAt(int row, int column, EventObject e) {
			if (row >= 0 && row < getRowCount() &&
				column >= 0 && column < getColumnCount()) {
				if (!isCellEditable(row, column)) {
					return false;
				}

				TableCellEditor editor = getCellEditor(row, column);
				if (editor != null && editor.isCellEditable(e)) {
					editorComp = prepareEditor(editor, row, column);
					if (editorComp == null) {
						removeEditor();
						return false;
					}
					editorComp.setBounds(getCellRect(row, column, false));
					add(editorComp);
					editorComp.validate();

					setCellEditor(editor);
					setEditingRow(row);
					setEditingColumn(column);
					editor.addCellEditorListener(this);
					// remember the cell being edited
					oldrow = row;
					oldcol = column;

					return true;
				}
				return false;
			}
			return false;
		}

		/**
		 * Same steps as myEditCellAt but without updating oldrow or oldcol. When oldrow is still
		 * -1, the range check fails and it returns false.
		 */
		private boolean setEditAt(int row, int column, EventObject e) {
			if (row >= 0 && row < getRowCount() &&
				column >= 0 && column < getColumnCount()) {
				if (!isCellEditable(row, column)) {
					return false;
				}

				TableCellEditor editor = getCellEditor(row, column);
				if (editor != null && editor.isCellEditable(e)) {
					editorComp = prepareEditor(editor, row, column);
					if (editorComp == null) {
						removeEditor();
						return false;
					}
					editorComp.setBounds(getCellRect(row, column, false));
					add(editorComp);
					editorComp.validate();

					setCellEditor(editor);
					setEditingRow(row);
					setEditingColumn(column);
					editor.addCellEditorListener(this);

					return true;
				}
			}
			return false;
		}

		public boolean editCellAt(int row, int column, EventObject e) {
			if (cellEditor != null && !cellEditor.stopCellEditing()) {
				// current value was rejected: return to editing the previous row
				isLastValueCorrect = false;
				// The rejected editor is removed before column 0 of the remembered row is
				// reopened. Returning true tells the caller the edit request was handled, even
				// though the requested cell was not opened.
				this.removeEditor();
				this.setEditAt(oldrow, 0, e);
				return true;
			}
			else {
				// Reached when no editor is active or the active one accepted its value.
				isLastValueCorrect = true;
				return myEditCellAt(row, column, e);
			}
		}

		public void removeEditor() {
			if (getCellEditor() != null) {
				TableCellEditor editor = getCellEditor();
				editor.removeCellEditorListener(this);
				if (editorComp != null) {
					remove(editorComp);
				}

				// The cell rectangle is taken before editingRow and editingColumn are reset to -1,
				// so the repaint covers the cell that was being edited.
				Rectangle cellRect =
						getCellRect(editingRow, editingColumn, false);

				setCellEditor(null);
				setEditingColumn( -1);
				setEditingRow( -1);
				editorComp = null;
				repaint(cellRect);
			}
		}

		private TableCellEditor getTextFieldEditor(TProperty property,
				int row) {
			String value = "";
			// A null m_value gives the text field empty initial text.
			if (property.m_value != null) {
				value = property.m_value.toString();
			}
			TTextField tf = new TTextField(value);
			tf.setBorder(null);
			TableCellEditor ed = new TTextFieldCellEditor(tf);
			( (DefaultCellEditor) ed).setClickCountToStart(1);
			return ed;
		}
	}

	/**
	 * ExpEditorOpening reads these three fields each time the expression dialog opens.
	 */
	public void setSourceRoot(TreeNode sourceRoot) {
		this.sourceRoot = sourceRoot;
	}

	public void setTargetRoot(TreeNode targetRoot) {
		this.targetRoot = targetRoot;
	}

	public void setGroup(ElementDef group) {
		this.group = group;
	}

	protected void onCancel() throws Exception {
		// Sets the command string that showModal's caller compares against "OK".
		cmdReturn = "Cancel";
		setVisible(false);
	}

	/**
	 * Returns a message for the first row whose name is empty, with rows counted from 1: an empty
	 * name at index 0 gives "Name for row 1 is empty.". Returns null when every name is non-empty
	 * or the list is empty.
	 */
	private String validateTable() {
		String retString = null;

		int count = properties.size();
		for (int i = 0; i < count; i++) {
			TProperty tableData = (TProperty) properties.get(i);
			String name = tableData.getName();
			if (name.length() == 0) {
				return "Name for row " + String.valueOf(i + 1) +
						" is empty.";
			}
		}
		return retString;
	}

	protected void onOK() throws Exception {
		// On a failed check the error is shown and the dialog stays visible, so the user can
		// correct the row and press OK again.
		cmdReturn = "OK";
		String errorMsg = validateTable();
		if(errorMsg!=null){
			DialogError.show(this, errorMsg);
		} else {
			setVisible(false);
		}
	}
}
