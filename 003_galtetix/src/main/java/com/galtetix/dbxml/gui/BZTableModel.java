/*
 * Table model based on DefaultTableModel in which every cell is editable or every cell is
 * read-only, according to one flag that setReadOnly stores as given. It reports each column's
 * class from the value in the first row. It also adds setDataVector variants that take the column
 * names as the first row of the data. BZTable builds one of these from each first batch of
 * ResultSet rows.
 */
package com.galtetix.dbxml.gui;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * To allow editing of columns, set the
 * boolean variable to true.<br>
 */

public class BZTableModel extends DefaultTableModel {
    /**
     * false by default, so a new model refuses all edits.
     */
    private boolean editable = false;
    public BZTableModel() {
        super();
    }
    public BZTableModel(int rowCount, int columnCount) {
        super(rowCount, columnCount);
    }

    public BZTableModel(Object columnNames[], int rowCount) {
        super(columnNames, rowCount);
    }

    public BZTableModel(Vector columnNames, int rowCount) {
        super(columnNames, rowCount);
    }
    public BZTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    public BZTableModel(Vector data, Vector columnNames) {
        super(data, columnNames);
    }

    public void setReadOnly(boolean flag) {
        editable = flag;
    }
    public boolean isCellEditable(int row, int col) {
        return editable;
    }

    public boolean isCellEditable() {
        return editable;
    }

    public Class getColumnClass(int col) {
        try {
            if (dataVector.size() <= 0) { return null; }
            // The column class comes from the first row only. If that cell is null or col is out
            // of range, the exception path returns Object.class.
            Vector v = dataVector.elementAt(0);
            return v.elementAt(col).getClass();
        } catch (Exception e) {
            return Object.class;
        }
    }

    /**
     * Sets the data of this model from a Vector.
     * The first row of the data should be a Vector of the column names of the table.
     * @param newData the column names followed by the rows
     */ 
    public void setDataVector(Vector newData)
    {
      // The first element is taken as the header row and removed from the caller's vector, so the
      // argument is changed. An empty vector throws ArrayIndexOutOfBoundsException.
      Vector columnNames = (Vector) newData.elementAt(0);
      newData.removeElementAt(0);
			super.setDataVector(newData, columnNames);
    }
    
    public void setDataVector(Object[][] newData)
    {
			// The array is converted to a vector of row vectors first, so row 0 of the array must
			// hold the column names.
			setDataVector(convertToVector(newData));
    }
}
