package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.scrapers.tablescraper.ComputedColumnInfo;
import com.galtetix.ts.util.trace.Trace;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * Holds a table's columns split into fixed, variable and computed groups. Each group is a TreeMap,
 * so setupIterators walks it in ascending key order.
 */
public class TableInfo implements SybaseConstants {

    /**
     * Table ID associated with this object.
     */
    long tableId;

    /**
     * "Fixed" columns for the table
     * The key is offset * 16, plus status for datatype 50 columns
     * The value is the ColumnInfo
     */
    TreeMap<Integer, ColumnInfo> fixedColumns = new TreeMap<Integer, ColumnInfo>();

    /**
     * "Variable" columns for the table
     * The key is -offset
     * The value is the ColumnInfo
     */
    TreeMap<Integer, ColumnInfo> variableColumns = new TreeMap<Integer, ColumnInfo>();

    /**
     * "Compute" columns for the table
     * The key is col_order
     * The value is the ComputedColumnInfo
     */
    TreeMap<Integer, ComputedColumnInfo> computedColumns = new TreeMap<Integer, ComputedColumnInfo>();

    Iterator<ColumnInfo> fixedColumnIterator = null;
    Iterator<ColumnInfo> variableColumnIterator = null;
    Iterator<ComputedColumnInfo> computedColumnIterator = null;

    protected TableInfo(long inTableId) {
        tableId = inTableId;
    }

    /**
     * Adds a columnInfo object (which tells us about a column in the table)
     * to the correct member of this object.
     * @param thisCol
     */
    protected void addColumnInfo(ColumnInfo thisCol) {
        // Positive offsets are fixed columns and negative offsets are variable columns. A zero
        // offset is only traced, and the column is dropped, so getNumColumns does not count it.
        if (thisCol.offset > 0) {

            // Make a key, with appropriate sort orders
            int key = thisCol.offset << 4;
            // Columns of datatype 50 can share an offset; the status tells them apart
            if(thisCol.datatype == 50) {
                // The shift leaves 16 key slots per offset. For example, offset 12 gives key 192,
                // and with status 3 it gives 195. A status of 16 or more would reach the next
                // offset's keys. Any equal key replaces the column stored earlier.
                key += thisCol.status;
            }
            // Now add the column to the tree
            fixedColumns.put(key, thisCol);
        }
        else if (thisCol.offset < 0) {
            // Stored by absolute offset, so offset -1 comes before offset -3 when iterated.
            variableColumns.put(-thisCol.offset, thisCol);
        }
        else {
            Trace.traceAlways("Unexpected behavior: the offset is 0");
        }
    }

    /**
     * Adds a computedColumnInfo object (which tells us about a computed column in the table)
     * to this object.
     * @param col
     */
    protected void addComputedColumnInfo(ComputedColumnInfo col) {
        // The ComputedColumnInfo object will tell me the correct datatype, so, no
        // trickery needs to be done here. Just grab the col_order and we're ready
        computedColumns.put(col.getColOrder(), col);
    }

    /**
     * Must run after every column has been added and before any hasMore/getNext call, because the
     * iterators are null until then. Adding a column afterwards makes the next iterator call throw
     * ConcurrentModificationException.
     */
    protected void setupIterators() {
        fixedColumnIterator = fixedColumns.values().iterator();
        variableColumnIterator = variableColumns.values().iterator();
        computedColumnIterator = computedColumns.values().iterator();
    }

    protected boolean hasMoreFixedColumns() {
        return fixedColumnIterator.hasNext();
    }

    protected ColumnInfo getNextFixedColumns() {
        return fixedColumnIterator.next();
    }

    protected boolean hasMoreVariableColumns() {
        return variableColumnIterator.hasNext();
    }

    protected ColumnInfo getNextVariableColumns() {
        return variableColumnIterator.next();
    }

    protected boolean hasMoreComputedColumns() {
        return computedColumnIterator.hasNext();
    }

    protected ComputedColumnInfo getNextComputedColumn() {
        return computedColumnIterator.next();
    }

    protected int getNumColumns() {
        return fixedColumns.size() + variableColumns.size() + computedColumns.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Table id=");
        sb.append(tableId);
        sb.append("; columns=");
        for (ColumnInfo col : fixedColumns.values()) {
            sb.append("(fixed, ");
            sb.append(col.toString());
            sb.append(")");
        }
        for (ColumnInfo col : variableColumns.values()) {
            sb.append("(variable, ");
            sb.append(col.toString());
            sb.append(")");
        }
        for (ComputedColumnInfo col : computedColumns.values()) {
            sb.append("(computed, ");
            sb.append(col.toString());
            sb.append(")");
        }
        return sb.toString();
    }
}
