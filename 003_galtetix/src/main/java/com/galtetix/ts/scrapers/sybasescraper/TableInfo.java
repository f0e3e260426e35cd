package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.scrapers.tablescraper.ComputedColumnInfo;
import com.galtetix.ts.util.trace.Trace;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * This class is used to store data describing a table.
 */
public class TableInfo implements SybaseConstants
{
    /**
     * The object id of the table these columns belong to.
     */
    long tableId; // the table id
    
    /**
     * This TreeMap contains a list of fixed length ColumnInfo's
     * for the table described by this object.  They are
     * keyed off an integer calculated using offset and status.
     * The integer is "(offset * 16)", plus the column status
     * for columns of datatype 50.  This allows
     * multiple columns that are actually the same column, but one
     * is an isnull and the other is the column itself,
     * to be added to the TreeMap.
     */
    TreeMap<Integer, ColumnInfo> fixedColumns = new TreeMap<Integer, ColumnInfo>();

    /**
     * This TreeMap contains a list of variable length ColumnInfo's
     * for the table described by this object.
     * The key is the (negated) offset from the beginning of the
     * variable length record.
     */
    TreeMap<Integer, ColumnInfo> variableColumns = new TreeMap<Integer, ColumnInfo>();

    /**
     * This TreeMap contains a list of computed ColumnInfo's
     * for the table described by this object.
     * The key is the column order of the column.
     */
    TreeMap<Integer, ComputedColumnInfo> computedColumns = new TreeMap<Integer, ComputedColumnInfo>();

    /**
     * This iterator is used to enumerate the list of fixed columns.
     */
    Iterator<ColumnInfo> fixedColumnIterator = null;
    
    /**
     * This iterator is used to enumerate the list of variable columns.
     */
    Iterator<ColumnInfo> variableColumnIterator = null;
    
    /**
     * This iterator is used to enumerate the list of computed columns.
     *
     */
    Iterator<ComputedColumnInfo> computedColumnIterator = null;
    
    String charset = null;  // the charset format
    
    /**
     * CONSTRUCTOR
     *
     * @param inTableId - this is the objId of the table
     */
    protected TableInfo(long inTableId)
    {
        tableId = inTableId;
    }
    
    /**
     * Adds on to this TableInfo's list of ColumnInfo's
     *
     * An empty Tree map is instantiated to store all the column Info and this
     * method is called to add the column info to that map
     *
     * @param thisCol - the ColumnInfo to be stored.
     */
    protected void addColumnInfo(ColumnInfo thisCol)
    {
        int key;
        if (thisCol.offset > 0)
        {
            // This is a fixed length column
            // therefore it is in the fixedColumns collection
            
            // NOTE: in the following, some columns have the same offset,
            // for instance the column varnum, and column b, which is
            // the isnull flag for that column.  varnum and b both
            // have the same offset, and therefore both must be
            // stored.  This is accomplished by adding in the status
            // also, as added value.  Note that the status is
            // only added in if the column is a varnum, since
            // only varnums are used in determining the value of
            // isnull values in FTE.
            
            // Calculate the key for this item.
            key = thisCol.offset << 4;
            // Only datatype 50 columns add status to the key. Two other columns at the same offset
            // share a key, and the later one replaces the earlier.
            if (thisCol.datatype == 50)
            {
                // Example: offset 12 gives key 192, and status 3 then makes it 195. Ordering by
                // offset holds only while status stays below 16.
                key += thisCol.status;
            }
            // TreeMap keeps fixed columns in ascending key order, which is ascending offset order.
            fixedColumns.put(new Integer(key), thisCol);
        }
        else if (thisCol.offset < 0)
        {
            // This is a variable length column
            // therefore it is in the variableColumns collection.
            
            // NOTE: the key of the variableColumn object
            // is negated, since the offsets are negative,
            // and we want them in numerical ascending order
            // in the TreeMap collection.
            variableColumns.put(new Integer(-thisCol.offset), thisCol);
        }
        else
        {
            // A column with offset 0 is traced and not stored, so it is absent from every iterator
            // and from getNumColumns.
            Trace.traceAlways("Unexpected behavior: the offset is 0");
        }
    }

    /**
     * Adds on to this TableInfo's list of ColumnInfo's
     *
     * An empty Tree map is instantiated to store all the column Info and this
     * method is called to add the column info to that map
     *
     * @param col - the ComputedColumnInfo to be stored.
     *
     */
    protected void addComputedColumnInfo(ComputedColumnInfo col)
    {
        // Keyed by column order, so a second column with the same order replaces the first.
        computedColumns.put(new Integer(col.getColOrder()), col);
    }

    /**
     * This creates the iterators in order to enumerate the different
     * groups of columns.
     */
    protected void setupIterators()
    {
        // Get the fixed, variable and computed column iterators.
        fixedColumnIterator = fixedColumns.values().iterator();
        // The iterators start as null and must be set up before any hasMore or getNext call, or
        // those calls throw NullPointerException. Adding a column afterwards makes the next call
        // to next on these iterators throw ConcurrentModificationException.
        variableColumnIterator = variableColumns.values().iterator();
        computedColumnIterator = computedColumns.values().iterator();
    }
    
    /**
     * Returns true if there are more fixed columns in the collection.
     *
     * @return The return value is true if another call to
     * getNextFixedColumns will yield another object.
     */
    protected boolean hasMoreFixedColumns()
    {
        return fixedColumnIterator.hasNext();
    }
    
    /**
     * Return the next ColumnInfo in the fixed group of columns.
     *
     * @return The return value is the next value in the series.  If
     * There are no more values in the series, a NoSuchElementException
     * is thrown.
     */
    protected ColumnInfo getNextFixedColumns()
    {
        return fixedColumnIterator.next();
    }
    
    /**
     * Returns true if there are more variable columns in the collection.
     *
     * @return The return value is true if another call to
     * getNextVariableColumns will yield another object.
     */
    protected boolean hasMoreVariableColumns()
    {
        return variableColumnIterator.hasNext();
    }
    
    /**
     * Return the next ColumnInfo in the variable group of columns.
     *
     * @return The return value is the next value in the series.  If
     * There are no more values in the series, a NoSuchElementException
     * is thrown.
     */
    protected ColumnInfo getNextVariableColumns()
    {
        return variableColumnIterator.next();
    }

    /**
     * Returns true if there are more computed columns in the collection.
     *
     * @return The return value is true if another call to
     * getNextComputedColumn will yield another object.
     */
    protected boolean hasMoreComputedColumns()
    {
        return computedColumnIterator.hasNext();
    }

    /**
     * Return the next ComputedColumnInfo in the computed group of columns.
     *
     * @return The return value is the next value in the series.  If
     * There are no more values in the series, a NoSuchElementException
     * is thrown.
     */
    protected ComputedColumnInfo getNextComputedColumn()
    {
        return computedColumnIterator.next();
    }

    /**
     * Retrieves the number of columns associated with this table including computed columns.
     *
     * @return The number of columns associated with this table including computed columns.
     */
    protected int getNumColumns()
    {
        // Counts stored map entries. Two fixed entries sharing an offset through different status
        // values count as two.
        return fixedColumns.size() + variableColumns.size() + computedColumns.size();
    }

    /**
     * Returns a debugging string representation of this object.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("Table id=");
        sb.append(tableId);
        sb.append("; columns=");
        ColumnInfo col;
        // Walks the maps directly, so it does not disturb the iterators made by setupIterators.
        // The output lists fixed, then variable, then computed columns, each in key order.
        for (Iterator<ColumnInfo> i = fixedColumns.values().iterator(); i.hasNext(); )
        {
            col = i.next();
            sb.append("(");
            sb.append("fixed").append(", ");
            sb.append(col.toString());
            sb.append(")");
        }
        for (Iterator<ColumnInfo> i = variableColumns.values().iterator(); i.hasNext(); )
        {
            col = i.next();
            sb.append("(");
            sb.append("variable").append(", ");
            sb.append(col.toString());
            sb.append(")");
        }
        ComputedColumnInfo compCol;
        for (Iterator<ComputedColumnInfo> i = computedColumns.values().iterator(); i.hasNext(); )
        {
            compCol = i.next();
            sb.append("(");
            sb.append("computed").append(", ");
            sb.append(compCol.toString());
            sb.append(")");
        }
        return sb.toString();
    }
}
