package com.galtetix.dbxml.framework;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A customized JTable. Column reordering is disabled and cell editing is stopped when columns are resized or moved.
 */
public class TTable extends JTable
{
	/**
	 * Constructs a default <code>JTable</code> that is initialized with a default data model, a default column model, and a default selection
	 * model.
	 */
	public TTable()
	{
		// Every constructor ends with init, so header reordering is disabled however the table is
		// built.
		init();
	}

	/**
	 * Constructs a <code>JTable</code> that is initialized with <code>tm</code> as the data model, a default column model, and a default
	 * selection model.
	 * 
	 * @param tm the data model for the table.
	 */
	public TTable(TableModel tm)
	{
		super(tm);
		init();
	}

	/**
	 * Constructs a <code>JTable</code> that is initialized with <code>tm</code> as the data model, a default column model, and a
	 * default selection model.
	 * 
	 * @param tm the data model for the table.
	 * @param tcm the column model; not used.
	 */
	public TTable(TableModel tm, TableColumnModel tcm)
	{
		// The column model argument is ignored; the default column model is built from tm.
		super(tm);
		init();
	}

	/**
	 * Constructs a <code>JTable</code> with <code>numRows</code> and <code>numColumns</code> of empty cells using
	 * <code>DefaultTableModel</code>. The columns will have names of the form "A", "B", "C", etc.
	 * 
	 * @param numRows the number of rows the table holds.
	 * @param numColumns the number of columns the table holds.
	 * @see javax.swing.table.DefaultTableModel
	 */
	public TTable(int numRows, int numColumns)
	{
		super(numRows, numColumns);
		init();
	}

	/**
	 * Constructs a <code>JTable</code> to display the values in the <code>Vector</code> of <code>Vectors</code>, <code>rowData</code>,
	 * with column names, <code>columnNames</code>.
	 * The <code>Vector</code> of column names contains the name of each column.
	 */
	public TTable(Vector rowData, Vector columnNames)
	{
		super(rowData, columnNames);
		init();
	}

	/**
	 * Constructs a <code>JTable</code> to display the values in the two dimensional array, <code>rowData</code>,
	 * with column names, <code>columnNames</code>.  <code>rowData</code> is an array of rows, so the value of
	 * the cell at row 1, column 5 can be obtained with the following code:
	 *
	 * <pre>rowData[1][5]</pre> All rows must be of the same length as  <code>columnNames</code>.
	 */
	public TTable(Object[][] rowData, Object[] columnNames)
	{
		super(rowData, columnNames);
		init();
	}

	/**
	 * Constructs a <code>JTable</code> that is initialized with <code>dm</code> as the data model, <code>cm</code> as the column model, and
	 * <code>sm</code> as the selection model. If any of the parameters are <code>null</code> this method
	 * will initialize the table with the corresponding default model. The <code>autoCreateColumnsFromModel</code>
	 * flag is set to false if <code>cm</code> is non-null, otherwise it is set to true and the column model is populated with suitable
	 * <code>TableColumns</code> for the columns in <code>dm</code>.
	 * 
	 * @param dm the data model for the table.
	 * @param cm the column model for the table.
	 * @param sm the row selection model for the table.
	 */
	public TTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm)
	{
		super(dm, cm, sm);
		init();
	}

	private void init()
	{
		// Column reordering is disabled.
		getTableHeader().setReorderingAllowed(false);
	}

	/**
	 * The result of stopCellEditing is ignored. If the editor refuses to stop, editing stays
	 * active and the column change still proceeds.
	 */
	private void stopCellEditing()
	{
		TableCellEditor celleditor = getCellEditor();
		if (celleditor != null)
			celleditor.stopCellEditing();
	}

	/**
	 * Overrides <code>columnMarginChanged</code> to stop editing before any other
	 * processing occurs.
	 */
	public void columnMarginChanged(ChangeEvent e)
	{
		// Stopping first commits the edited value before the column widths change.
		stopCellEditing();
		super.columnMarginChanged(e);
	}

	/**
	 * Overrides <code>columnMoved</code> to stop editing before any other
	 * processing occurs.
	 */
	public void columnMoved(TableColumnModelEvent e)
	{
		// Users cannot drag columns because reordering is disabled, but moveColumn called from
		// code still fires this event; editing is stopped first here too.
		stopCellEditing();
		super.columnMoved(e);
	}

}
