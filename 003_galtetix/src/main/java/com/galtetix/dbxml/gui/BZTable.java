/*
 * Table that fills itself in batches from a JDBC ResultSet and sizes its columns from header and
 * cell widths. addFirstSetRows builds a new BZTableModel from the first batch read by
 * ResultSetToJTable, and addRows appends later batches to that model's data vector. lastRowRead
 * and totalRows together drive hasMoreRows. Column sizing measures each column's header, and
 * optionally every cell, through the table's renderers, then limits the result by minWidth and
 * maxWidth and sets it as the column's minimum width. addFirstSetRows must run before addRows,
 * which casts the current model to BZTableModel.
 */
package com.galtetix.dbxml.gui;

import com.galtetix.dbxml.framework.TTable;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A custom table.<br>
 * Adds:
 * <ul>
 *  <li>Allows setting of column width based on data in the table.
 *  <li>Read data from a resultset and append to current model.
 * </ul>
 *
 *Here is an example on how to use it<br>
 * // Resultset rs, as the data source.<br>
 * <pre>
 *      BZTable bz_table = new BZTable();
 *      bz_table.addFirstSetRows(rs, 100, false, false); //read the first 100 rows from resultset !
 *      bz_table.setPreferredColumnSize(false, 0); //set column width,  actual table data is NOT included.
 *
 *      //To populate rest of the data, call this whenever need.
 *      if (bz_table.hasMoreRows())
 *          bz_table.addRows(rs, 100, false); //read next 100 rows from resultset !
 *
 *      //don't forget to close the resultset and statement once you're done.
 * </pre>
 *
 * This BZTable, by default, allows only 140 pixels for one column, in setPreferredColumnSize() method,
 * which means, u try reading data with long character field(s), and the column won't be too large.<br>
 * To overcome this, call bz_table.setRestrictMaxColumnWidth(false) before you read any resultset.
 *
 *
 */

public class BZTable extends TTable {

    /**
     * Cap in pixels for a width measured from cell data while restrictMaxColW is true. It is also
     * the assumed cell width when cell data is not checked.
     */
    private int maxWidth = 140;
    /**
     * Floor in pixels for every column in setPreferredColumnSize, and the width used when
     * measuring a header fails.
     */
    private int minWidth = 70;
    /**
     * Total row count of the query, set by setTotalRows or by addFirstSetRows with countRows. It
     * stays 0 otherwise, which makes hasMoreRows false.
     */
    private int totalRows = 0;

    /**
     * Number of rows loaded so far. The next read starts at lastRowRead + 1, so rows are counted
     * from 1.
     */
    private int lastRowRead = 0;
    /**
     * When true, widestCellInColumn stops at maxWidth.
     */
    private boolean restrictMaxColW = true;

    /**
     * Constructs a default BZTable that is initialized with a default
     * data model, a default column model,
     * and a default selection model.
     * The user will see nothing, till u actually populate the table with
     * data from a resultset.
     */
    public BZTable() {
        super();
    }

    /**
     * Constructs a BZTable that is initialized with
     * <code>dm</code> as the data model,
     * a default column model, and a default selection model.
     *
     * @see     #createDefaultColumnsFromModel
     * @see     #createDefaultSelectionModel
     * @see     #createDefaultColumnModel
    */
    public BZTable(TableModel dm) {
        super(dm);
    }

    /**
     * Constructs a BZTable that is initialized with
     * <code>dm</code> as the data model,
     * <code>cm</code> as the column model, and a default selection model.
     *
     * @see     #createDefaultSelectionModel
    */
    public BZTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
    }

    /**
     * Constructs a BZTable that is initialized with
     * <code>dm</code> as the data model,
     * <code>cm</code> as the column model, and <code>sm</code>
     * as the row selection model.
     * If any of the parameters are <code>null</code> this method
     * will intialize the table with the
     * corresponding default model.
     *
     * @param dm The data model.
     * @param cm The column model.
     * @param sm The row selection model.
    */
    public BZTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
    }

    /**
     * Constructs a BZTable with <code>numRows</code>
     * and <code>numColumns</code> of empty cells.
     *
     * @param numRows The number of rows the table holds.
     * @param numColumns The number of columns the table holds.
     */
    public BZTable(int numRows, int numColumns) {
        super(numRows, numColumns);
    }

    /**
     * Constructs a Table to display the values in the <b>Vector</b>
     * of <b>Vectors</b>, <i>rowData</i>, with column names, <i>columnNames</i>.
     * @param rowData The data for the new table.
     * @param columnNames Names of each column.
     *
     */

    public BZTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
    }

    /**
     * Constructs a <b>BZTable</b> to display the values in the two dimensional array,
     * <i>rowData</i>, with column names, <i>columnNames</i>.
     *
     * @param rowData The data for the new table.
     * @param columnNames Names of each column.
     */
    public BZTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }

    /**
     * setPreferredColumnSize(boolean, int)<br>
     * Sets default parameters u'd like to set.<br>
     * By default, this will take column data into account which is time comsuming
     * if u have large set of data. <br>
     *
     */
    public void setPreferredColumnSize() {
        // Checks every cell, so the cost grows with rows times columns. A canvas size of 0 means
        // the last column is never stretched.
        setPreferredColumnSize(true, 0);
    }

    /**
     * setPreferredColumnSize(boolean checkColData, int canvasSize)<br>
     *
     * Sets the column size to be the preferred width of the column header (usually its label)
     * or that for the widest cell in the column, including the cell content, depending
     * on the value of checkColData. Note: setColumnMaxWidth(int), setColumnMinWidth(int)
     * and setRestrictMaxColumnWidth(boolean) effect if we choose to do for all columns.
     * They specify how wide, at the maximum, can a column be, when cell data is to be checked.
     * Cells whose contents exceed this width are capped at it.
     * @param checkColData Should we go through while calculate size.
     * @param canvasSize Canvas who draws the screen. Tells the maximum size allowed.
     *                    It is used to adjust the initial size of columns if the
     *                    screen is large enough to hold them all. Pass 0 when no checking.
    */
    public void setPreferredColumnSize(boolean checkColData, int canvasSize) {
        int numCols = this.getColumnCount();
        int width = 0;
        int totalWidth = 0;
        for (int i = 0; i < numCols; i++) {
            TableColumn col = getColumn(getColumnName(i));
            // Adds 5 pixels of padding, then raises the width to minWidth. With the defaults, a
            // header of 40 and unchecked data give max(40, 140) + 5 = 145.
            width = getColumnPreferredWidth(col, checkColData) + 5;
            if (width < minWidth) {
                width = minWidth;
            }
            totalWidth += width;
            // Only the last column takes up leftover canvas space. With three columns of 100 and
            // canvasSize 400, totalWidth is 300 and the last column becomes 200.
            if (i == (numCols - 1) && totalWidth < canvasSize) {
                width += canvasSize - totalWidth;
            }
            // The width is set as the minimum, so the column cannot later be made narrower than
            // this.
            col.setMinWidth(width);
        }
        // Lets JTable lay the columns out again after their minimum widths change.
        this.sizeColumnsToFit(0);
    }

    /**
     * setFixedColumnSize(int size)<br>
     *
     * Sets all the columns in the table to the given size (width).<br>
     * Use it when you want every column to have the same size. e.g. width=100 pixels.<br>
     * @param size Fixed width in pixel for all columns.
    */
    public void setFixedColumnSize(int size) {
        int numCols = this.getColumnCount();
        for (int i = 0; i < numCols; i++) {
            TableColumn col = getColumn(getColumnName(i));
            // Only the minimum width is set, so columns can still grow wider than size.
            col.setMinWidth(size);
        }
        this.sizeColumnsToFit(0);
    }

    /**
     * getColumnPreferredWidth(TableColumn col, boolean checkColumnData)<br>
     *
     * Returns the preferred width for the column, <i> col</i> . This is the larger
     * of the column header width and either maxWidth (cellData not checked) or the
     * widest cell in a column (cellData checked)<br>
     * Constants can be set using the setColumnMaxWidth(int) and
     * setColumnMinWidth(int methods).
     * @param col the column whose preferred width is to be found
     * @param checkColumnData whether column data is taken into
     *                          consideration
     * @return The preferred width for column, <i>col</i>.
    */
    public int getColumnPreferredWidth(TableColumn col, boolean checkColumnData) {
        int colNum = col.getModelIndex();
        int headW = columnHeaderWidth(col, colNum);
        int cellW = maxWidth;
        if (checkColumnData) {
            cellW = widestCellInColumn(col, colNum);
        }
        // Without data checking, the result is never below maxWidth. For example, a header of 90
        // with maxWidth 140 gives 140, and a header of 200 gives 200.
        return (headW > cellW) ? headW : cellW;
    }

    /**
     * columnHeaderWidth(TableColumn col, int columnNumber)<br>
     *
     * Returns the width of the column header
     * @param   columnNumber The column number of the table.
     * @param col TableColumn of the column for which the width is to be
     *             calculated.
     * @return   The column header width
    */
    private int columnHeaderWidth(TableColumn col, int columnNumber) {
        int width = 0;
        try {
            // The header value is measured as drawn by the cell renderer for row 0; any exception
            // falls back to minWidth.
            TableCellRenderer renderer = this.getCellRenderer(0, columnNumber);
            if (renderer == null) {
                width = col.getPreferredWidth();
            } else {
                Component comp = renderer.getTableCellRendererComponent(this,
                    col.getHeaderValue(), false, false, 0, columnNumber);
                width = comp.getPreferredSize().width;

            }
        } catch (Exception e) {
            width = minWidth;
        }
        return width;
    }

    /**
     * widestCellInColumn(TableColumn col, int columnNumber)<br>
     *
     * Returns the width of the widest cell in the column
     * @param   columnNumber The column number of the table.
     * @param col TableColumn of the column for which the width is to be
     *             calculated.
     * @return   The width of the widest cell
    */
    private int widestCellInColumn(TableColumn col, int columnNumber) {
        int width = 0;
        int maxw = 0;
        int numRows = this.getRowCount();
        try {
            // Measures each row's rendered value and keeps the largest. With the cap on, the loop
            // stops at the first width over maxWidth and returns maxWidth, which keeps tall tables
            // cheap to measure.
            for (int rowNum = 0; rowNum < numRows; rowNum++) {
                TableCellRenderer renderer = this.getCellRenderer(rowNum,
                    columnNumber);
                if (renderer == null) {
                    width = col.getPreferredWidth();
                } else {
                    Component comp = renderer.getTableCellRendererComponent(this,
                        this.getValueAt(rowNum, columnNumber), false, false,
                        rowNum, columnNumber);
                    width = comp.getPreferredSize().width;
                }
                maxw = (width > maxw) ? width : maxw;
                if (restrictMaxColW && maxw > maxWidth) {
                    maxw = maxWidth;
                    break;
                }
            }
        } catch (Exception e) {
        }
        // An exception ends the scan early, and the widest width found so far is returned. With no
        // rows the result is 0, which the caller then raises through the header width and
        // minWidth.
        return maxw;
    }

    //This method reads the resultset, from some specified row to row+rows.<br>
    //This method should be called before all 'addRows()'.<br>

    /**
     * Makes a snapshot of the Resultset and populates the table.
     * This is the first call to be made and will replace the current
     * model in the table.
     * When #rows read > ( #totalRows of resultset ), hasMoreRows() return false.<br>
     * @param res Resultset containing the data to be passed to the table.
     * @param rows Number of rows that should be populated in this call
     *          starting at the row after the last row read.
     * @param countRows true to take the total row count of the resultset
     *          from the reader after reading.
     * @param showClob true if values of Clob columns should also be retrieved
    */
    public void addFirstSetRows(ResultSet res, int rows, boolean countRows, boolean showClob)
        throws SQLException {

        Vector data = new Vector();
        ResultSetToJTable jTable = new ResultSetToJTable(res);

        int rowsRead = 0;
        // Reads up to rows rows, starting after lastRowRead; on a fresh or reset table that is row
        // 1. lastRowRead is not cleared here, so a repeated call continues from where the last
        // read stopped.
        rowsRead = jTable.readRows(data, lastRowRead + 1, rows, countRows, showClob);

        lastRowRead += rowsRead;
        if (countRows)
            totalRows = jTable.getRowCount();
        Vector colNames = jTable.getHeader();
        // A new model replaces the old one, so rows loaded earlier are dropped from the table.
        BZTableModel model = new BZTableModel(data, colNames);

        //update the UI for data changes of the model
        model.fireTableDataChanged();
        //populate this table with the newly created model.
        this.setModel(model);
    }

    /**
     * Appends rows to the model of this table.
     *
     * @param res Resultset containing the data to be passed to the table.
     * @param rows Number of rows that should be populated in this call
     *          starting at the row after the last row read.
     *
     * @param showClob true if values of Clob columns should also be retrieved
    */
    public void addRows(ResultSet res, int rows, boolean showClob) throws SQLException {
        BZTableModel model;
        // Throws ClassCastException unless the current model is a BZTableModel, as it is after
        // addFirstSetRows.
        model = (BZTableModel)this.getModel();
        Vector data = model.getDataVector();

        int rowsRead;
        ResultSetToJTable jTable = new ResultSetToJTable(res);
        // Rows go straight into the model's data vector, so the model has to be notified
        // afterwards. countRows is false here, so totalRows is left unchanged.
        rowsRead = jTable.readRows(data, lastRowRead + 1, rows, false, showClob);

        lastRowRead += rowsRead;
        // Tells views of the model that its rows changed after the direct append.
        model.fireTableDataChanged();
        this.setModel(model);
    }

    /**
     * Set the total # of Rows of the resultset to be read.
     * Only u can tell what's the total # of rows of this query.<br>
     * Alternatively, call addFirstSetRows(res, rows, true, showClob) to let
     * BZTable take the count while reading the first set.
     */
    public void setTotalRows(int tRows) {
        totalRows = tRows;
    }

    /**
     * Returns the # of total rows of the resultset that we r reading.<br>
     */
    public int getTotalRows() {
        return totalRows;
    }

    /**
     * Returns the # of last row being read.
     */
    public int getLastRowRead() {
        return lastRowRead;
    }

    /**
     * Returns true if there are more rows to be read and sent to the table.
     * This method <b>MUST</b> be called before the next call to addRows().
     */
    public boolean hasMoreRows() {
        // The result stays false until a total is known. For example, with a total of 250, after
        // reading 100 rows 150 remain and this returns true; after reading 250 it returns false.
        return totalRows - lastRowRead > 0;
    }

    /**
     * Clears the contents of the table.
     */
    public void reset() {
        totalRows = 0;
        // Zeroing lastRowRead makes the next addFirstSetRows read from row 1 again.
        lastRowRead = 0;
        this.removeAll();
    }

    /**
     * Sets the maximum column width to be the given width.
     * Note that this method works together with setPreferredColumnSize() method.
     * Every column's preferred(min) width will be at least the minimum column width
     * (70 pixels by default). And, it will be as wide as needed to hold the
     * widest cell in that column, up to the maximum width when restricted.<br>
     * <p>
     * Note that maxWidth is irrelevant when you're setting fixed column size
     * via setFixedColumnSize().<p>
     * @param width Column max width
    */
    public void setColumnMaxWidth(int width) {
        // Read by getColumnPreferredWidth and widestCellInColumn; it has no effect on
        // setFixedColumnSize.
        maxWidth = width;
    }

    /**
     * Sets the minimum column width to be the given width.<br>
     * See setColumnMaxWidth.
     * @param width Column min width
    */
    public void setColumnMinWidth(int width) {
        // Read by setPreferredColumnSize and as the fallback in columnHeaderWidth.
        minWidth = width;
    }

    /**
     * Sets the restriction on maximum column width.
     * If true, the column width won't be more that the predefined value.<br>
     *
     * @param flag true if maximum width restriction is enabled
    */
    public void setRestrictMaxColumnWidth(boolean flag) {
        // Must be set before setPreferredColumnSize to change how cells are measured.
        restrictMaxColW = flag;
    }

    /**
     * Selects the row specified.
     *
     * @param index the index of the row to be selected.
     */
    public void setSelectedRow( int index )
    {
            // Replaces any current selection with this single view row.
            setRowSelectionInterval( index, index );
    }
}
