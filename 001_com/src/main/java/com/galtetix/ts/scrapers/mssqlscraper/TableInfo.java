package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.customertable.mssql.MssqlTableMetadata;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.tablescraper.ComputedColumnInfo;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TsMssqlEnvironment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * <p>
 * Object for containing table-specific information scraped from JDBC and from the SQL Server system tables
 * </p>
 */
public class TableInfo implements UtilConstants {
    /**
     * Both column maps are keyed by the column's leaf null bit, so the iterators return columns in
     * ascending null-bit order.
     */
    protected TreeMap<Integer, ColumnInfo> fixedColumnMap = new TreeMap<>(); //map of all fixed length columns for this table
    protected Iterator<ColumnInfo> fixedColumnIterator = null; //iterator for fixed length columns, valid only after setupIterators() is called.
    protected TreeMap<Integer, ColumnInfo> variableColumnMap = new TreeMap<>(); //map of all variable length columns for this table
    protected Iterator<ColumnInfo> variableColumnIterator = null; //iterator for variable length columns, valid only after setupIterators() is called.
    /**
     * Counts every put call, including columns with leaf offset 0 and duplicates that are not
     * stored, so it can exceed the combined map sizes.
     */
    protected int numColumns; //number of columns in the table
    private List<ComputedColumnInfo> computedColumns;
    protected Iterator<ComputedColumnInfo> computedColumnsIterator = null; //iterator for computed columns, valid only after setupIterators() is called. Gets created only when table has computed columns. For non-computed columns, it is always null.
    private final MssqlTableMetadata tableMetadata;
    // leaf offsets of the variable length columns that are qualified for overflow records
    private HashSet<Integer> overflowQualifiedColumns = new HashSet<>();
    private boolean isDroppedColumnPresent;
    private int nrFixedLengthColumns;
    private int nrVariableLengthColumns;
    /**
     * Holds the last variable leaf offset accepted. It starts at 0, so the first variable column
     * must have offset -1.
     */
    private int lastVariableLengthColumnIndex;

    /**
     * Construct a TableInfo for the specified table.
     *
     * @param tableMetadata The table metadata.
     * @throws SQLException if JDBC errors prevent scraping the table columns.
     */
    protected TableInfo(MssqlTableMetadata tableMetadata) throws SQLException {
        this.tableMetadata = tableMetadata;
        numColumns = 0;
    }

    /**
     * The list is created lazily, so a table with no computed columns keeps it null and
     * setupIterators leaves computedColumnsIterator null.
     */
    public void addComputedColumn(ComputedColumnInfo computedColumnInfo) {
        if(null == computedColumns) {
            computedColumns = new ArrayList<>();
        }
        computedColumns.add(computedColumnInfo);
    }

    /**
     * Add the specified column's information to the table map.
     *
     * @param info The column information.
     * @throws LogParserDdlSuspectedException if the variable length column metadata is not in the expected order
     */
    protected void put(ColumnInfo info) throws LogParserDdlSuspectedException {
        // This is counted before classification, so it also counts columns that end up in neither
        // map.
        numColumns++; //bumpup number of columns scraped

        TreeMap<Integer, ColumnInfo> theMap = null;

        // if leaf offset is greater than 0, it is a fixed column;
        if(info.getLeafOffset() > 0) {
            theMap = fixedColumnMap;
            nrFixedLengthColumns++;  // bumpup number of fixed columns (includes dropped columns too)
        }
        // If leaf offset is less than zero, it is a variable column
        else if(info.getLeafOffset() < 0) {
            // checks if column is qualified for overflow records; done here because the leaf offset is known only now
            if(info.isQualifiedForOverflowRecords()) {
                // Keyed by the negative leaf offset, so isOverflowQualifiedColumn must be asked
                // with the same negative value.
                overflowQualifiedColumns.add(info.getLeafOffset());
            }
            theMap = variableColumnMap;
            nrVariableLengthColumns++;  // bumpup number of variable columns (includes dropped columns too)
            
            int leafOffset = info.getLeafOffset();
            // Outside SQL 2005, variable columns must arrive with offsets -1, -2, -3 and so on, in
            // order. For example, -1 then -3 throws because -1 - 1 != -3. The counter and the
            // overflow set are already updated when it throws.
            if(!TsMssqlEnvironment.isSql2005()) {
                if(leafOffset > lastVariableLengthColumnIndex || lastVariableLengthColumnIndex - 1 != leafOffset) {
                    throw new LogParserDdlSuspectedException(new LocalizableString(ResourceKey.MssqlLogParser_UnexpectedVariableColumnMetadata,
                            new String[]{TransformationServerProduct.getProductName()}));
                } else {
                    lastVariableLengthColumnIndex = leafOffset;
                }
            }
        }
        // This is set for any dropped column, whatever its leaf offset.
        if(info.isDropped()){
        	isDroppedColumnPresent = true;
        }
        // If the table map is not null, and does not yet contain information for the specified column, add the information to the map using the columns'
        // null offset as the key.
        if(theMap != null) {
            // The first column for a null bit is kept, unless the stored one is internal and the
            // new one has a larger max in-row length.
            if(!theMap.containsKey(info.getLeafNullBit())) {
                theMap.put(info.getLeafNullBit(), info);
            }
            else { //there is something in the slot used by the key!
                ColumnInfo storedInfo = theMap.get(new Integer(info.getLeafNullBit()));
                // If stored information is internal, then this information should be replaced with the information passed in IFF
                // length of the value to be replaced is larger than in the information to be stored.
                if(storedInfo.getIsInternal() == 1) {
                    if(info.getMaxInRowLength() > storedInfo.getMaxInRowLength()) {
                        theMap.put(new Integer(info.getLeafNullBit()), info);
                    }
                }
            }
        }
    }

    /**
     * Setup the column iterators for scanning the table during processing.
     */
    protected void setupIterators() {
        // Call this after all put and addComputedColumn calls, because later additions make these
        // iterators throw ConcurrentModificationException. Calling hasMoreFixedColumns or
        // hasMoreVariableColumns before this throws NullPointerException. Calling it again
        // restarts iteration.
        fixedColumnIterator = fixedColumnMap.values().iterator();
        variableColumnIterator = variableColumnMap.values().iterator();
        if(null != computedColumns) {
            computedColumnsIterator = computedColumns.iterator();
        }
    }

    /**
     * Generic method to check for continued iteration through fixed and variable length column lists in table processing.
     *
     * @return True if there are More Columns; otherwise false.
     */
    protected boolean hasMoreFixedColumns() {
        return fixedColumnIterator.hasNext();
    }
    
    /**
     * Returns false when the table has no computed columns. getNextComputedColumn would throw
     * NullPointerException in that case.
     */
    protected boolean hasMoreComputedColumns() {
        if(null != computedColumnsIterator)
        {
            return computedColumnsIterator.hasNext();
        }
        return false;
    }

    /**
     * Generic method to get the next column in the list.
     *
     * @return A ComputedColumnInfo representing the next column to process.
     */
    protected ComputedColumnInfo getNextComputedColumn() {
        return computedColumnsIterator.next();
    }

    /**
     * Generic method to get the next column in the list.
     *
     * @return A ColumnInfo representing the next column to process.
     */
    protected ColumnInfo getNextFixedColumns() {
        return fixedColumnIterator.next();
    }

    /**
     * Generic method to check for continued iteration through fixed and variable length column lists in table processing.
     *
     * @return True if there are More Columns; otherwise false.
     */
    protected boolean hasMoreVariableColumns() {
        return variableColumnIterator.hasNext();
    }
    
    public void initializeComputedColumns() {
    }

    /**
     * Generic method to get the next column in the list.
     *
     * @return A ColumnInfo representing the next column to process.
     */
    protected ColumnInfo getNextVariableColumns() {
        return variableColumnIterator.next();
    }

    /**
     * Return the number of scraped columns for the table.
     *
     * @return The number of scraped columns for the table.
     */
    protected int getNumScrapedColumns() {
        // Counted from the metadata, independent of how many put calls were made.
        return tableMetadata.getScrapedColumns().size();
    }

    /**
     * Return the number of columns for the table.
     *
     * @return The number of columns for the table.
     */
    protected int getNumColumns() {
        return numColumns;
    }

    /**
     * Provide a string representation of the object
     *
     * @return A string representation of the object
     */
    @Override
    public String toString() {
        StringBuilder output = new StringBuilder();
        output.append(tableMetadata.toString());
        output.append(LINE_SEP);

        output.append("SQL Server Column Information: ");
        output.append(LINE_SEP);
        output.append(ColumnInfo.getFieldNamesString());
        output.append(LINE_SEP);

        output.append("Fixed Length Columns: ");
        output.append(LINE_SEP);
        for (ColumnInfo thisCol : fixedColumnMap.values()) {
            output.append(thisCol);
        }
        output.append(LINE_SEP);

        output.append("Variable Length Columns:");
        output.append(LINE_SEP);
        for (ColumnInfo thisCol : variableColumnMap.values()) {
            output.append(thisCol);
        }
        output.append(LINE_SEP);

        output.append("JDBC Columns:");
        output.append(LINE_SEP);
        output.append("-------------------------------------------------");
        output.append(LINE_SEP);

        return (output.toString());
    }

    /**
     * Return the DbTableName name for the table.
     *
     * @return The DbTableName name for the table.
     */
    public DbTableName getDbTableName() {
        return (tableMetadata.getDbTableName());
    }

    /**
     * Return the table metadata.
     *
     * @return The table metadata.
     */
    public MssqlTableMetadata getTableMetadata() {
        return tableMetadata;
    }

	public boolean isDroppedColumnPresent() {
		return isDroppedColumnPresent;
	}

    /**
     * Includes dropped columns and columns put again for a null bit already stored.
     */
    protected int getNrFixedLengthColumns() {
        return nrFixedLengthColumns;
    }

    protected int getNrVariableLengthColumns() {
        return nrVariableLengthColumns;
    }

    protected boolean isOverflowQualifiedColumn(int leafOffset) {
        return overflowQualifiedColumns.contains(leafOffset);
    }
}
