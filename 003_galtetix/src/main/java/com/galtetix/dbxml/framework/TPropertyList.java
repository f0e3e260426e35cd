package com.galtetix.dbxml.framework;

import com.galtetix.dbxml.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Two-column Name/Value table over an array of TProperty, one row per property in array order.
 * setProperties must run first: findProperty and getItemCount read m_properties and throw
 * NullPointerException while it is null.
 */
public class TPropertyList extends JComponent
{
	private JTable m_table = new MyTable();
	private TableModel m_tableModel;
	private TProperty m_properties[];
	private Vector m_listeners = new Vector();

	/**
	 * Constructor.
	 */
	public TPropertyList()
	{
		createGUI();
	}

	/**
	 * Sets properties.
	 * 
	 * @param properties An array of TProperty.
	 */
	public void setProperties(TProperty properties[])
	{
		m_properties = properties;
		// A new model is built on every call and installed by showGUI, which also re-measures row
		// height and the Name column width.
		m_tableModel = new PropertyListModel();
		showGUI();
	}

	/**
	 * Sets property value by property ID.
	 */
	public void setValue(String id, Object value)
	{
		TProperty prop = findProperty(id);
		if (prop != null)
		{
			// Stores the value directly rather than through the model's setValueAt, so
			// value-changed listeners are not notified; the event only repaints.
			prop.m_value = value;
			((AbstractTableModel) m_tableModel).fireTableDataChanged();
		}
	}

	/**
	 * Gets property value by property ID.
	 */
	public Object getValue(String id)
	{
		TProperty prop = findProperty(id);

		if (prop != null)
			return prop.m_value;

		return null;
	}

	/**
	 * Sets additional data by property ID.
	 */
	public void setData(String id, Object data)
	{
		TProperty prop = findProperty(id);

		if (prop != null)
			prop.m_data = data;
	}

	/**
	 * Gets additional data by property ID.
	 */
	public Object getData(String id)
	{
		TProperty prop = findProperty(id);

		if (prop != null)
			return prop.m_data;

		return null;
	}

	/**
	 * Sets editable flag by property ID.
	 */
	public void setEditable(String id, boolean isEditable)
	{
		TProperty prop = findProperty(id);

		if (prop != null)
		{
			prop.setEditable(isEditable);
			((AbstractTableModel) m_tableModel).fireTableDataChanged();
		}
	}

	/**
	 * Gets editable flag by property ID.
	 */
	public boolean isEditable(String id)
	{
		TProperty prop = findProperty(id);

		if (prop != null)
			return prop.isEditable();

		return false;
	}

	/**
	 * Returns the number of items in this property list.
	 * 
	 * @return number of items currently in the list.
	 */
	public int getItemCount()
	{
		return m_properties.length;
	}

	/**
	 * Returns editing row, if none editing, -1 is returned.
	 */
	public int getEditingRow()
	{
		return m_table.getEditingRow();
	}

	/**
	 * Stops editing on the table cell.
	 */
	public boolean stopEditing()
	{
		if (m_table.isEditing())
		{
			try
			{
				int edtingRow = m_table.getEditingRow();
				int edtingColumn = m_table.getEditingColumn();
				TableCellEditor curCell = m_table.getCellEditor(edtingRow, edtingColumn);
				if (curCell == null)
					return true;
				// Commits through the table's setValueAt, which notifies listeners. Returns false
				// when an input verifier rejects the text, leaving the editor open.
				if (((MyTable) m_table).myEditingStopped(null))
					return true;
				else
					return false;
			}
			catch (Exception ex)
			{
				// Exceptions are shown to the user and reported as a failed stop.
				DialogError.show(this, ex);
				return false;
			}
		}
		return true;
	}

	/**
	 * Stops editing on the table cell without applying the edited value; errors are not shown.
	 */
	public boolean stopEditingNoWarning()
	{
		if (m_table.isEditing())
		{
			try
			{
				int edtingRow = m_table.getEditingRow();
				int edtingColumn = m_table.getEditingColumn();
				TableCellEditor curCell = m_table.getCellEditor(edtingRow, edtingColumn);
				if (curCell == null)
					return true;
				// Only removes the editor; the edited value is discarded and listeners are not
				// called.
				if (((MyTable) m_table).myEditingStoppedNoChange(null))
					return true;
				else
					return false;
			}
			catch (Exception ex)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds value changed listener.
	 * 
	 * @param listener TPropertyValueChangedListener interface.
	 */
	public void addValueChangedListener(TPropertyValueChangedListener listener)
	{
		// Duplicates are detected by identity (==), not equals, so the same listener object is
		// registered at most once.
		boolean isSame = false;
		for (int i = 0; i < m_listeners.size(); i++)
		{
			TPropertyValueChangedListener propListener = (TPropertyValueChangedListener) m_listeners.get(i);
			if (propListener == listener)
			{
				isSame = true;
				break;
			}
		}
		if (!isSame)
			m_listeners.add(listener);
	}

	/**
	 * Removes value changed listener.
	 * 
	 * @param listener TPropertyValueChangedListener interface.
	 */
	public void removeValueChangedListener(TPropertyValueChangedListener listener)
	{
		for (int i = 0; i < m_listeners.size(); i++)
		{
			TPropertyValueChangedListener propListener = (TPropertyValueChangedListener) m_listeners.get(i);
			if (propListener == listener)
			{
				m_listeners.remove(i);
				// Stops after the first removal; the loop index is not adjusted after removing.
				break;
			}
		}
	}

	/**
	 * Sets the font to render the text.
	 */
	public void setFont(Font fnt)
	{
		if (fnt != null)
		{
			super.setFont(fnt);

			int rowHeight = getFontHeight(fnt, m_table);
			// One extra pixel per row, e.g. font height 15 gives rows 16 high.
			m_table.setRowHeight(rowHeight + 1);
			m_table.setFont(fnt);
		}
	}

	private void createGUI()
	{
		setLayout(new BorderLayout());

		m_table.setRowSelectionAllowed(true);
		m_table.setColumnSelectionAllowed(false);
		m_table.setGridColor(Color.lightGray);

		// 4 pixels between columns, 1 between rows.
		m_table.setIntercellSpacing(new Dimension(4, 1));
		m_table.setBackground(getBackground());

		add(m_table, BorderLayout.CENTER);
	}

	private void showGUI()
	{
		m_table.setModel(m_tableModel);
		m_table.setTableHeader(null);

		int rowHeight = getFontHeight(m_table.getFont(), m_table);
		m_table.setRowHeight(rowHeight + 1);

		// Lookup is by header value, which comes from the model column name "Name"; renaming that
		// column makes getColumn throw IllegalArgumentException.
		TableColumn name_column = m_table.getColumn("Name");

		// The Name column is pinned to its content width plus 30, e.g. widest cell 90 gives 120
		// for both min and max. The Value column takes the rest.
		int nameWidth = getPreferedWidthForColumn(name_column, m_table) + 30;
		name_column.setMinWidth(nameWidth);
		name_column.setMaxWidth(nameWidth);

		m_table.sizeColumnsToFit(0);
	}

	private int getFontHeight(Font font, Component component)
	{
		// Fallback height when no font is set.
		int fontHeight = 17;
		if (font != null)
		{
			FontMetrics metrics = component.getFontMetrics(font);
			fontHeight = metrics.getHeight();
		}

		return fontHeight;
	}

	private int getPreferedWidthForColumn(TableColumn col, JTable table)
	{
		int hw = columnHeaderWidth(col, table); // hw = header width
		int cw = widestCellInColumn(col, table); // cw = column width
		return hw > cw ? hw : cw;
	}

	private int columnHeaderWidth(TableColumn col, JTable table)
	{
		// Returns width of column header
		TableCellRenderer renderer = new DefaultTableCellRenderer();
		// Measured with a fresh default renderer because the table has no header.
		Component comp = renderer.getTableCellRendererComponent(table, col.getHeaderValue(), false, false, 0, 0);

		return comp.getPreferredSize().width;
	}

	private int widestCellInColumn(TableColumn col, JTable table)
	{
		// Returns width of widest cell in a column
		int c = col.getModelIndex();
		int width = 0;
		int maxw = 0;
		for (int r = 0; r < table.getRowCount(); r++)
		{
			TableCellRenderer renderer = table.getCellRenderer(r, c);
			Component comp = renderer.getTableCellRendererComponent(table, table.getValueAt(r, c), false, false, r, c);
			width = comp.getPreferredSize().width;
			maxw = width > maxw ? width : maxw;
		}
		return maxw;
	}

	private TProperty findProperty(String id)
	{
		// First property whose ID equals the given id wins; an unknown id returns null, which the
		// public setters treat as a no-op.
		for (int i = 0; i < m_properties.length; i++)
		{
			TProperty prop = m_properties[i];
			if (prop.getID().equals(id))
				return prop;
		}
		return null;
	}

	/**
	 * Single-selection table that always edits the Value column (column 1). It tracks the last
	 * edited cell so a row whose value was rejected stays highlighted.
	 */
	private class MyTable extends JTable
	{
		TTableStandardRenderer cellRenderer = new TTableStandardRenderer();
		int oldrow = -1;
		int oldcol = -1;
		public boolean isLastValueCorrect = true;

		MyTable(TableModel tableModel)
		{
			super(tableModel);
			getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}

		MyTable()
		{
			getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}

		public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
		{
			Object value = getValueAt(row, column);
			// After a rejected value, the row in oldrow is drawn selected whatever the real
			// selection is.
			boolean isSelected = (isCellSelected(row, column) && isLastValueCorrect) || (row == oldrow && !isLastValueCorrect);
			boolean rowIsAnchor = (selectionModel.getAnchorSelectionIndex() == row);
			boolean colIsAnchor = (columnModel.getSelectionModel().getAnchorSelectionIndex() == column);
			boolean hasFocus = (rowIsAnchor && colIsAnchor) && hasFocus();
			return renderer.getTableCellRendererComponent(this, value, isSelected, hasFocus, row, column);
		}

		private boolean myEditingStopped(ChangeEvent e)
		{
			TableCellEditor editor = getCellEditor();
			if (editor != null)
			{
				Object value = editor.getCellEditorValue();
				if (editor instanceof TCustomizedCellEditor)
				{
					TCustomizedCellEditor customizedEditor = ((TCustomizedCellEditor) editor);
					// Row index is used directly as the property index, since the model maps rows
					// to m_properties one to one.
					TProperty property = m_properties[editingRow];

					InputVerifier verifier = property.getInputVerfier();
					if (verifier != null)
					{
						// A rejected value returns false with the editor still installed and
						// nothing written.
						if (!verifier.verify(customizedEditor.m_textField))
							return false;
						setValueAt(value, editingRow, editingColumn);
						removeEditor();
					}
					else
					{
						setValueAt(value, editingRow, editingColumn);
						removeEditor();
					}
				}
				else if (editor instanceof TComboBoxCellEditor)
				{
					TComboBoxCellEditor comboBoxEditor = ((TComboBoxCellEditor) editor);
					TProperty property = m_properties[editingRow];

					InputVerifier verifier = property.getInputVerfier();
					if (verifier != null)
					{
						if (!verifier.verify(comboBoxEditor.m_textField))
							return false;
						setValueAt(value, editingRow, editingColumn);
						removeEditor();
					}
					else
					{
						setValueAt(value, editingRow, editingColumn);
						removeEditor();
					}
				}
				else
				{
					setValueAt(value, editingRow, editingColumn);
					removeEditor();
				}
			}

			return true;
		}

		/**
		 * Every editor kind is handled the same way: the editor is removed and its value dropped.
		 */
		private boolean myEditingStoppedNoChange(ChangeEvent e)
		{
			TableCellEditor editor = getCellEditor();
			if (editor != null)
			{
				if (editor instanceof TCustomizedCellEditor)
				{
					removeEditor();
				}
				else if (editor instanceof TComboBoxCellEditor)
				{
					removeEditor();
				}
				else
				{
					removeEditor();
				}

			}
			return true;
		}

		// Picks the editor for the value column from the property's editor type:
		// 0 = non-editable combo box, 1 = editable combo box, 2 = text field,
		// 3 = customized editor, 4 = text area, otherwise a plain text field.
		public TableCellEditor getCellEditor(int row, int col)
		{
			TableCellEditor editor = null;

			// Only column 1 gets an editor; column 0 returns null, so editing never starts there.
			if (col == 1 && m_properties.length > 0)
			{
				TProperty property = m_properties[row];
				if (property.getEditorType() == 0
						|| property.getEditorType() == 1)
				{
					// Editor data is split on '$' into combo items. If the split yields null, no
					// editor is returned and the cell cannot be edited.
					String[] items = StringUtils.stringToStringArray(property.getEditorData().toString(), '$');
					if (items != null)
					{
						boolean isEditable = (property.getEditorType() == 0) ? false : true;
						editor = getComboxEditor(items, isEditable, property);
					}
				}
				else if (property.getEditorType() == 2)
				{
					editor = getTextFieldEditor(property, row);
				}
				else if (property.getEditorType() == 4)
				{
					editor = new TTextAreaCellEditor();
				}
				else if (property.getEditorType() == 3)
				{
					editor = new TCustomizedCellEditor(property);
					// This property name gets a button-only editor labelled "Edit".
					if (property.getName().equals("JMS Message Properties"))
					{
						((TCustomizedCellEditor) editor).setButtonText("Edit");
						((TCustomizedCellEditor) editor).removeTextField();
					}

				}
				else
				{
					editor = new TTextFieldCellEditor();
				}
			}
			return editor;
		}

		/**
		 * One renderer instance is shared by all cells, so colours set here carry over from one
		 * cell to the next.
		 */
		public TableCellRenderer getCellRenderer(int row, int col)
		{
			if (col == 1 || col == 0)
			{
				if (col == 0)
				{
					cellRenderer.setSelectedBackground(new Color(0, 0, 125));
					cellRenderer.setSelectedForeground(Color.white);
				}
				else
				{
					cellRenderer.setSelectedBackground(Color.white);
					cellRenderer.setSelectedForeground(Color.black);
				}

				// Editability is always checked on column 1, so the Name cell is greyed together
				// with its value.
				if (isCellEditable(row, 1))
				{
					cellRenderer.setForeground(Color.black);
				}
				else
				{
					if (col == 0)
					{
						cellRenderer.setSelectedBackground(new Color(0, 0, 125));
						cellRenderer.setSelectedForeground(Color.white);
						cellRenderer.setForeground(Color.lightGray);
					}
					else
					{
						cellRenderer.setSelectedBackground(Color.white);
						cellRenderer.setSelectedForeground(Color.lightGray);
					}
				}
			}
			return cellRenderer;
		}

		/**
		 * Follows JTable's editCellAt, but also records oldrow/oldcol, which the rejected-value
		 * highlight in prepareRenderer relies on.
		 */
		private boolean myEditCellAt(int row, int column, EventObject e)
		{
			if (row >= 0 && row < getRowCount() && column >= 0 && column < getColumnCount())
			{
				if (!isCellEditable(row, column))
					return false;
				TableCellEditor editor = getCellEditor(row, column);
				if (editor != null && editor.isCellEditable(e))
				{
					editorComp = prepareEditor(editor, row, column);
					if (editorComp == null)
					{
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
					oldrow = row;
					oldcol = column;
					return true;
				}
			}
			return false;
		}

		/**
		 * Same as myEditCellAt but leaves oldrow/oldcol untouched.
		 */
		private boolean setEditAt(int row, int column, EventObject e)
		{
			if (row >= 0 && row < getRowCount() && column >= 0 && column < getColumnCount())
			{
				if (!isCellEditable(row, column))
					return false;
				TableCellEditor editor = getCellEditor(row, column);
				if (editor != null && editor.isCellEditable(e))
				{
					editorComp = prepareEditor(editor, row, column);
					if (editorComp == null)
					{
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

		// override JTable.
		public boolean editCellAt(int row, int column, EventObject e)
		{
			// If the current editor refuses to stop, returning true keeps JTable from starting an
			// edit on the clicked cell. The cleared flag keeps the old row highlighted.
			if (cellEditor != null && !cellEditor.stopCellEditing())
			{
				isLastValueCorrect = false;
				setEditAt(oldrow, 0, e);
				return true;
			}
			isLastValueCorrect = true;

			// The column clicked is ignored; editing always opens on the Value column.
			return myEditCellAt(row, 1, e);
		}

		// override removeEditor in JTable.

		public void removeEditor()
		{
			TableCellEditor editor = getCellEditor();
			if (editor != null)
			{
				editor.removeCellEditorListener(this);

				if (editorComp != null)
				{
					this.remove(editorComp);
				}

				// Captured before the editing row and column are reset to -1, so the repaint
				// covers the cell that was edited.
				Rectangle cellRect = getCellRect(editingRow, editingColumn, false);
				setCellEditor(null);
				setEditingColumn(-1);
				setEditingRow(-1);
				editorComp = null;

				repaint(cellRect);
			}
		}

		private TableCellEditor getComboxEditor(String items[], boolean isEdtiable, TProperty property)
		{
			TComboBox t_cbBox = new TComboBox(items);
			t_cbBox.setBorder(null);
			t_cbBox.setEditable(isEdtiable);

			TableCellEditor editor;
			// Only editable combos get the verifier-aware editor; the plain DefaultCellEditor is
			// committed without verification in myEditingStopped.
			if (isEdtiable)
			{
				editor = new TComboBoxCellEditor(t_cbBox, property);
			}
			else
			{
				editor = new DefaultCellEditor(t_cbBox);
			}
			return editor;
		}

		private TableCellEditor getTextFieldEditor(TProperty property, int row)
		{
			// A null value is edited as empty text.
			String value = "";
			if (property.m_value != null)
				value = property.m_value.toString();

			TTextField textField = new TTextField(value);
			textField.setBorder(null);

			TableCellEditor editor = new TTextFieldCellEditor(textField);
			((DefaultCellEditor) editor).setClickCountToStart(1);
			return editor;
		}
	}

	private class PropertyListModel extends AbstractTableModel
	{
		private final String m_colNames[] = { "Name", "Value" };

		/**
		 * Constructor.
		 */
		public PropertyListModel()
		{
		}

		/**
		 * Returns the number of columns in the model. A JTable uses this method to determine how many columns it should create and
		 * display by default.
		 * 
		 * @return the number of columns in the model.
		 */
		public int getColumnCount()
		{
			return m_colNames.length;
		}

		/**
		 * Returns the name of the column at specified columnIndex.
		 * 
		 * @param columnIndex The column index, start with 0.
		 * @return A column name.
		 */
		public String getColumnName(int columnIndex)
		{
			return m_colNames[columnIndex];
		}

		/**
		 * Returns the number of rows in the model. A <code>JTable</code> uses this method to determine how many rows it should create and
		 * display.
		 * 
		 * @return the number of rows in the model.
		 */
		public int getRowCount()
		{
			return getItemCount();
		}

		/**
		 * Returns the value for the cell at columnIndex and rowIndex.
		 * 
		 * @param row The row index.
		 * @param column The column index.
		 * @return Object The value.
		 */
		public Object getValueAt(int row, int column)
		{
			// Column 0 shows the name; any other column shows the value.
			if (column == 0)
				return m_properties[row].getName();
			return m_properties[row].m_value;
		}

		public void setValueAt(Object aValue, int row, int column)
		{
			// Only the Value column is writable; writes to other columns are ignored.
			if (column != 1) return;

			TProperty prop = m_properties[row];
			// The old value is captured before overwriting so listeners receive both.
			Object oldValue = prop.m_value;
			prop.m_value = aValue;
			for (int i = 0; i < m_listeners.size(); i++)
			{
				TPropertyValueChangedListener listener = (TPropertyValueChangedListener) m_listeners.get(i);
				if (listener != null)
				{
					String id = m_properties[row].getID();
					listener.onValueChanged(id, oldValue, aValue);
					fireTableCellUpdated(row, column);
					fireTableDataChanged();
				}
			}
		}

		public boolean isCellEditable(int row, int column)
		{
			// Editability is per property; the column is ignored.
			return m_properties[row].isEditable();
		}
	}

	/**
	 * This class is a renderer for use with a <code>JTable</code> cell that displays normally (as text) when not selected or not editing. It
	 * is a simple as can be.
	 */
	public class TTableStandardRenderer extends TLabel implements TableCellRenderer
	{
		/**
		 * A null colour means the table's own colour is used when rendering.
		 */
		protected Color m_Background = null;
		protected Color m_Foreground = null;

		protected Color m_SelectedBackground = null;
		protected Color m_SelectedForeground = null;

		/**
		 * Constructor.
		 */
		public TTableStandardRenderer()
		{
			// Opaque so the background colours chosen per cell are actually painted.
			setOpaque(true);
		}

		public Color getSelectedBackground()
		{
			return m_SelectedBackground;
		}

		public Color getSelectedForeground()
		{
			return m_SelectedForeground;
		}

		public void setForeground(Color c)
		{
			super.setForeground(c);
			m_Foreground = c;
		}

		/**
		 * setForeground and setBackground record the unselected colours; the selected ones are
		 * only stored by their setters.
		 */
		public void setBackground(Color c)
		{
			super.setBackground(c);
			m_Background = c;
		}

		public void setSelectedForeground(Color c)
		{
			m_SelectedForeground = c;
		}

		public void setSelectedBackground(Color c)
		{
			m_SelectedBackground = c;
		}

		/**
		 * Returns the default table cell renderer.
		 * 
		 * @param table the JTable that is asking the renderer to draw; can be null.
		 * @param value the value of the cell to be rendered. It is up to the specific renderer to interpret and draw the value.
		 * @param isSelected true if the cell is to be rendered with the selection highlighted; otherwise false.
		 * @param hasFocus if true, render cell appropriately. For example, put a special border on the cell if the cell can be edited, render in
		 *            the color used to indicate editing.
		 * @param row the row index of the cell being drawn. When drawing the header, the value of row is -1.
		 * @param column the column index of the cell being drawn.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if (isSelected)
			{
				super.setBackground(m_SelectedBackground == null ? table.getSelectionBackground() : m_SelectedBackground);
				super.setForeground(m_SelectedForeground == null ? table.getSelectionForeground() : m_SelectedForeground);
			}
			else
			{
				super.setBackground(m_Background == null ? table.getBackground() : m_Background);
				super.setForeground(m_Foreground == null ? table.getForeground() : m_Foreground);
			}

			// Font follows the table on every call, so a later table font change shows up.
			setFont(table.getFont());

			setValue(value);

			return this;
		}

		/**
		 * Notification from the UIFactory that the L&F has changed.
		 */
		public void updateUI()
		{
			super.updateUI();
			// Clears the colour overrides so the table's colours apply again after a look-and-feel
			// change.
			setForeground(null);
			setBackground(null);
		}

		protected void setValue(Object value)
		{
			setText(((value == null) ? "" : value.toString()));
		}
	}

	/**
	 * Combo-box editor wrapped in a panel; when the property has a verifier it is attached to the
	 * combo's text field.
	 */
	public class TComboBoxCellEditor extends DefaultCellEditor
	{
		InputVerifier m_verifier;
		JTextField m_textField;
		TPanel m_panel;

		/**
		 * Constructs a DefaultCellEditor that uses a combo box.
		 */
		public TComboBoxCellEditor(TComboBox combobox, TProperty property)
		{
			super(combobox);

			m_verifier = property.getInputVerfier();
			m_panel = new TPanel();
			m_panel.setLayout(new GridBagLayout());
			m_panel.add(combobox, GBCHelp.createHVGrow(0, 0));

			// Ensures that there is no double border when popup editor is shown.
			m_textField = getTextField(combobox);
			if (m_textField != null)
			{
				m_textField.setBorder(null);
				if (m_verifier != null)
					m_textField.setInputVerifier(m_verifier);
			}
		}

		/**
		 * Stops editing if the input verifier, when present, accepts the edited text. Returns false if editing was not stopped.
		 */
		public boolean stopCellEditing()
		{
			if (m_verifier == null)
				return super.stopCellEditing();

			// With a verifier set, editing stops only if the combo has a text field and the
			// verifier accepts its text; otherwise it returns false and editing continues.
			if (m_verifier != null && m_textField != null && m_verifier.verify(m_textField))
			{
				fireEditingStopped();
				return true;
			}
			else
			{
				return false;
			}
		}

		// implements javax.swing.table.TableCellEditor
		public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			// The super call loads the value into the combo; the panel is returned so the combo
			// fills the cell through its GridBag constraints.
			super.getTableCellEditorComponent(table, value, isSelected, row, column);
			m_panel.setBackground(table.getBackground());
			return m_panel;
		}

		/**
		 * Returns the value contained in the editor.
		 * 
		 * @return the value contained in the editor.
		 */
		public Object getCellEditorValue()
		{
			// Returns the editor item, i.e. the typed text for an editable combo, or an empty
			// string when there is no editor component.
			Object l_value = new String("");
			TComboBox l_comp = (TComboBox) editorComponent;

			if (l_comp != null)
			{
				l_value = l_comp.getEditor().getItem();
			}
			return l_value;
		}

		private JTextField getTextField(TComboBox combobox)
		{
			ComboBoxEditor editor = combobox.getEditor();
			Component c = editor.getEditorComponent();
			// Returns null when the look and feel's combo editor is not a JTextField; no verifier
			// is attached then.
			if (c instanceof JTextField)
				return (JTextField) c;
			return null;
		}
	}
}
