package com.galtetix.ts.target.publication;

import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for identifying the keys/ indexes in the target table.
 * It supports PK and Unique indexes.
 *
 */
public class IndexInformationProvider {

    /**
     * Pairs a one-based column ID, as given by ColumnIF.getColumnID, with a sort flag: 0 for
     * ascending, 1 for any other non-null order.
     */
    protected class KeyColumnInfo{
        private final int columnId;
        private final int columnSortOrder;
        
        public KeyColumnInfo(int cId, int sortOrder){
            columnId = cId;
            columnSortOrder = sortOrder;
        }
        
        public int getColumnId()
        {
            return columnId;
        }
        
        public int getSortOrder()
        {
            return columnSortOrder;
        }
        
        public String toString()
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("ColumnId: ");
            buffer.append(columnId);
            buffer.append(",SortOrder: ");
            buffer.append(columnSortOrder);
            return buffer.toString();
        }
        
    }

    /**
     * Columns of one index, kept in the order its metadata rows arrived; built and ranked by
     * getTableIndexArray.
     */
    private class TargetIndex
    {
        private ArrayList<KeyColumnInfo> columns = new ArrayList<KeyColumnInfo>();
        private String table_schema;
        private String table_name;
        private String name;
        private boolean unique;
        private boolean nullable;
        private boolean valid;
        
        public TargetIndex(String table_schema, String table_name, String index_name, boolean unique, boolean valid)
        {
            this.table_schema = table_schema;
            this.table_name = table_name;
            this.name = index_name;
            this.valid = valid;
            this.unique = unique;
            // Starts true, takes the nullability of the first added column, and turns true again
            // if any later column is nullable, so an index is non-nullable only if none of its
            // columns is nullable.
            nullable = true;
        }
        
        public String getTableName()
        {
            return table_name;
        }
        
        public String getTableSchema()
        {
            return table_schema;
        }

        public String getName()
        {
            return name;
        }
        
        public boolean isUnique()
        {
            return unique;
        }
        
        public boolean isNullable()
        {
            return nullable;
        }
        
        public boolean isValid()
        {
            return valid;
        }
        
        /**
         * Each row is {zero-based position, sort flag}; a column with ID 3 sorted descending
         * becomes {2, 1}.
         */
        public int[][] columnsWithSortOrder()
        {
            int[][] keys = new int[columns.size()][2];
            for (int i=0; i<keys.length; i++)
            {
                keys[i][0] = columns.get(i).getColumnId() -1;
                keys[i][1] = columns.get(i).getSortOrder();
            }
            
            return keys;
        }
        
        /**
         * Zero-based positions, so column IDs 1 and 4 become {0, 3}.
         */
        public int[] columns()
        {
            int[] keys = new int[columns.size()];
            for (int i=0; i<keys.length; i++)
            {
                keys[i] = columns.get(i).getColumnId() -1;
            }
            
            return keys;
        }
        
        public void addColumn(KeyColumnInfo col, boolean nullable)
        {
            if (columns.isEmpty())
                this.nullable = nullable;
            else if (nullable)
                this.nullable = true;
            
            columns.add(col);
        }
        
        public int numberofColumns()
        {
            return columns.size();
        }
        
        public String toString()
        {
            return  name + " Unique:" + isUnique() + " Nullable:" + isNullable() +
                    " Columns: (" + numberofColumns() + ") " + columns.toString();
        }
        
        /**
         * Returns true if this index is a better selection than the one provided
         * based on the following criteria in order:
         * 
         *          1) Non-Nullable
         *          2) Least Columns
         *          
         * An invalid index is never better.
         * 
         * @param idx the index to compare with, may be null
         * @return true if this index is preferred
         */
        public boolean betterThan(TargetIndex idx)
        {
            if (!isValid())
                return false;

            if (idx == null)
                return true;

            if (isNullable() && !idx.isNullable())
                return false;
            
            if (!isNullable() && idx.isNullable())
                return true;
            
            if (numberofColumns() < idx.numberofColumns())
                return true;
            
            if (numberofColumns() > idx.numberofColumns())
                return false;
            
            // Same nullability and same column count is a tie; returning false keeps the index
            // chosen earlier.
            return false;
        }
    }
    
    /**
     * Prefix which is used for creating unique keyNames.
     */
    public static final String KEY_NAME_PREFIX = "KEY";
    
    /**
     * Suffix which is appended to KEY prefix to indicate that the key is a 
     * primary key.
     */
    public static final String KEY_SUFFIX_PRIMARY_KEYS = "1";
    
    /**
     * Suffix which is appended to KEY prefix to indicate that the key is a
     * Unique Index.
     */
    public static final String KEY_SUFFIX_UNIQUE_INDICES = "2";
    
    /**
     * Value of ASC_OR_DESC for an ascending column; null is also read as ascending, any other
     * value as descending.
     */
    protected static final String KEY_SORT_ORDER_ASC = "A";
    
    /**
     * Database connection to the target database.
     */
    Connection session;

    protected IndexInformationProvider(Connection session) {
        this.setConnectionIno(session);
    }
    
    private void setConnectionIno(Connection session){
        this.session = session;
    }

    /**
     * Adds the primary key and the best unique index of the table to the given keys.
     * Always returns false.
     * @param targetKeys
     * @param targetColumns
     * @param dbTableName
     * @return boolean
     */
    public boolean getBestKeys(TargetTableKeys targetKeys,
                                     List<Column> targetColumns,
                                     DbTableName dbTableName) throws SQLException{
        // Without a connection, targetKeys is left untouched.
        if (session == null){
            return false; // We can't do any validation without a session.
        }
        else{
            int[] keys = null;
            String schemaName = dbTableName.getSchemaName();
            String tableName = dbTableName.getTableName();
            // get primary keys for the table
            keys = getPrimaryKeyColumns(schemaName, tableName, targetColumns);
            // The primary key and the unique index are looked up independently, so both may be
            // added; a null or empty result adds nothing.
            if (keys != null && keys.length != 0)
                targetKeys.addKeys(IndexInformationProvider.KEY_NAME_PREFIX + IndexInformationProvider.KEY_SUFFIX_PRIMARY_KEYS, 
                        1, keys);
        
            // get the best unique index
            keys = getBestUniqueIndex(schemaName, tableName, targetColumns);
            if (keys != null && keys.length != 0)
                targetKeys.addKeys(IndexInformationProvider.KEY_NAME_PREFIX + IndexInformationProvider.KEY_SUFFIX_UNIQUE_INDICES,
                        2, keys);
        }
        return false;
    }
    
    public int[][] getBestKeyWithSortOrder(String schema, String tableName,
            List<Column> targetColumns) throws SQLException
    {
        int[][] keysWithSortOrder = null;
        // Stays null when there is no connection or neither a primary key nor a unique index is
        // found.
        if (session != null)
        {
            // get primary keys for the table
            keysWithSortOrder = 
                getPrimaryKeyColumnsWithSortOrder(schema, tableName, targetColumns);
        
            // if no primary key was found get unique keys
            if (keysWithSortOrder == null)
                keysWithSortOrder = 
                    getBestUniqueIndexWithSortOrder(schema, tableName, targetColumns);
            
        }
        return keysWithSortOrder;
    }

    protected int[][] getPrimaryKeyColumnsWithSortOrder(String schema, String tableName,
            List<Column> targetColumns)
    throws SQLException {
        ResultSet rs = null;
        DatabaseMetaData md = this.session.getMetaData();
        int[][] keys = null;
        try {
            // get the information about all primary key columns
            rs = md.getPrimaryKeys(null, schema, tableName);
            keys = getTablePrimaryIndexArrayWithSortOrder(rs, targetColumns, schema, tableName);

        } finally {
            DbUtils.closeResultSet(rs);
        }
        return keys;
    }
    
    protected int[] getPrimaryKeyColumns(String schema, String tableName,
            List<Column> targetColumns)
            throws SQLException {
        ResultSet rs = null;
        DatabaseMetaData md = this.session.getMetaData();
        int[] keys = null;
        try {
            // get the information about all primary key columns
            rs = md.getPrimaryKeys(null, schema, tableName);
            keys = getTablePrimaryIndexArray(rs, targetColumns);

        } finally {
            DbUtils.closeResultSet(rs);
        }
        return keys;
    }

    /**
     * Exact, case-sensitive name match; returns the first match or null.
     */
    protected ColumnIF getColumnWithName(List<Column> targetColumns, String columnName)
	{
    	
		int size = targetColumns.size();
		for (int j = 0; j < size; j++)
		{
			ColumnIF aTargetColumn = targetColumns.get(j);
			if (aTargetColumn.getColumnName().equals(columnName))
			{
				return aTargetColumn;
			}
		}
		return null;
	}
    
    /**
     * Returns {position, sort flag} for the primary key columns, or null when none of them is in
     * targetColumns. Sort order comes from the unique index named like the key, or, if the key has
     * no name, from the first unique index whose columns all match the key columns.
     */
    protected int[][] getTablePrimaryIndexArrayWithSortOrder(ResultSet rs,
            List<Column> targetColumns, String schema, String tableName) throws SQLException
    {
        int[][] keys = null;
        ResultSet indexRS = null;
        
        String pkIndexName = null;
        
        try{
            
            //Get keyColumns from the primary key in the database metadata
            ArrayList<Column> keyColumns = new ArrayList<Column>(5);
            // Column 4 is COLUMN_NAME and column 6 is PK_NAME; key columns missing from
            // targetColumns are dropped.
            while (rs.next()) {
                if (pkIndexName == null)
                    pkIndexName = rs.getString(6);
                
                Column column = (Column) getColumnWithName(targetColumns, rs.getString(4));
                if (null != column) {
                    keyColumns.add(column);
                }
            }
            Trace.traceAlways("getTablePrimaryIndexArrayWithSortOrder " + 
                                "pkIndexName=" + pkIndexName + 
                                " tableName=" + tableName +
                                " keyColumns=" + keyColumns.toString());

            if(keyColumns.size() != 0){
                DatabaseMetaData md = this.session.getMetaData();
                // Unique indexes only, with exact rather than approximate statistics.
                indexRS = md.getIndexInfo(null, schema, tableName, true, false);
                
                //initialize the key array
                keys = new int[keyColumns.size()][2];
                ColumnIF col = null;
                
                // number of primary key columns
                int columnsCountInAllIndexes = keys.length;

                String indexName = pkIndexName;
                // keys is reused for every index group, each group writing again from slot 0.
                int i=0, numColsInIndex=0;
                String sortOrder = null;
                
                //Loop through all columns in the index
                while (indexRS.next()) {
        
                    // Record is for another index
                    if (indexName != null && !indexName.equals(indexRS.getString(6))){
                        
                        // All index columns have valid column ids
                        if(numColsInIndex == keys.length && i == keys.length){
                            // A group is complete when it had exactly as many rows as key columns
                            // and every row matched a key column; otherwise the counts restart for
                            // the next index.
                            return keys;
                        }
                        numColsInIndex = 0;
                        i =0;
                    }
                    
                    String currentIndexName = indexRS.getString(6);
                    // With a known key name only its rows count; without one, every named index is
                    // tried in turn and indexName follows the current one.
                    if (currentIndexName != null && (pkIndexName == null || pkIndexName.equals(currentIndexName))){
                        if (pkIndexName == null)
                            indexName = currentIndexName;
                        
                        // Keeps an index with more columns than the key from writing past the end
                        // of keys.
                        if (i < columnsCountInAllIndexes) {
                            col = getColumnWithName(
                                    keyColumns, indexRS.getString(9));
                            if (col != null) {
                                keys[i][0] = col.getColumnID() - 1;
                                // The sort order may be null; it is then treated as ascending
                                sortOrder = indexRS.getString(10);
                                int columnSortOrder = 0;
                                if (sortOrder != null && !sortOrder.equals(KEY_SORT_ORDER_ASC))
                                    columnSortOrder = 1;
                                keys[i][1] = columnSortOrder;
                                i++;
                            }
                        }
                        numColsInIndex++;
                        continue;
                    }
                    
                    // Without an index name, use the primary key columns in ascending order.
                    if (currentIndexName == null) {
                        // Rows without an index name (table statistics) fill every slot from the
                        // key columns and restart i, so a named index listed after them still
                        // records its own columns and sort order.
                        usePrimaryKeyOrder(keys, keyColumns);
                        i = 0;
                    }
                }
                if (i < keys.length) {
                    // Primary key index not found: use the primary key columns in ascending order.
                    usePrimaryKeyOrder(keys, keyColumns);
                }
            }
        }finally {
            // Only indexRS is closed here; rs belongs to the caller.
            DbUtils.closeResultSet(indexRS);
        }
        
        // Reached when no group triggered the early return, for example when the key's own index
        // is listed last.
        return keys;
    }    
    
    /**
     * Fills keys with the primary key columns in key order, each sorted ascending.
     */
    private static void usePrimaryKeyOrder(int[][] keys, List<Column> keyColumns)
    {
        for (int i = 0; i < keys.length; i++) {
            keys[i][0] = keyColumns.get(i).getColumnID() - 1;
            keys[i][1] = 0;
        }
    }

    /**
     * Returns the zero-based positions of the primary key columns, or null if none were found.
     * @param rs
     * @param targetColumns
     * @return
     * @throws SQLException
     */
    protected int[] getTablePrimaryIndexArray(ResultSet rs,
            List<Column> targetColumns) throws SQLException {
        ArrayList<Integer> v = new ArrayList<Integer>(5);
        // Column 4 is COLUMN_NAME; key columns not among targetColumns are skipped.
        while (rs.next()) {
            ColumnIF aTargetColumn = getColumnWithName(targetColumns, rs.getString(4));
            if (null != aTargetColumn) {
                v.add(Integer.valueOf(aTargetColumn.getColumnID()));
            }
        }
        v.trimToSize();

        if (v.size() != 0) {
            // Create the integer array
            if (Trace.isOn()){
                Trace.trace("Using the primary key");
            }
            int[] keys = new int[v.size()];
            for (int i = 0; i < keys.length; i++) {
                // getColumnID is one-based, so ID 1 becomes position 0.
                keys[i] = v.get(i).intValue() - 1;
            }
            return keys;
        }
        if (Trace.isOn()){
            Trace.trace("No primary key found");
        }
        return null;
    }
    
    /**
     * Gets the Best Unique Index
     * @param schema - The schema that owns the target table
     * @param tableName - The name of the target table
     * @return
     * @throws SQLException
     */
    protected int[] getBestUniqueIndex(String schema, String tableName, List<Column> targetColumns)throws SQLException {
        int keys[] = null;
        ResultSet rs = null;
        
        try {
            DatabaseMetaData md = this.session.getMetaData();
            // Unique indexes only; approximate statistics are accepted.
            rs = md.getIndexInfo(null, schema, tableName, true, true);
            
            TargetIndex index = getTableIndexArray(rs, targetColumns);
            
            if (index != null)
            {
                if (Trace.isOn())
                {
                    String indexStr = index.toString();
                    Trace.trace("Unique Index: " + indexStr);
                }
                
                keys = index.columns();
            }
            else
            {
                if (Trace.isOn())
                    Trace.trace("No Unique Index found");
            }
        } finally {
            DbUtils.closeResultSet(rs);
        }
        
        return keys;
    }

    /**
     * Gets the Best Unique Index
     * @param schema - The schema that owns the target table
     * @param tableName - The name of the target table
     * @return
     * @throws SQLException
     */
    protected int[][] getBestUniqueIndexWithSortOrder(String schema, String tableName, List<Column> targetColumns)
    throws SQLException
    {
        int keys[][] = null;
        ResultSet rs = null;
        try
        {
            DatabaseMetaData md = this.session.getMetaData();
            // Same query as getBestUniqueIndex; only the shape of the result differs.
            rs = md.getIndexInfo(null, schema, tableName, true, true);
           
            
            TargetIndex index = getTableIndexArray(rs, targetColumns);
            
            if (index != null)
            {
                if (Trace.isOn())
                {
                    String indexStr = index.toString();
                    Trace.trace("Unique Index: " + indexStr);
                }
                
                keys = index.columnsWithSortOrder();
            }
            else
            {
                if (Trace.isOn())
                    Trace.trace("No Unique Index found");
            }
        } 
        finally 
        {
            DbUtils.closeResultSet(rs);
        }
        
        return keys;
    }
    
    /**
     * Groups index rows by consecutive INDEX_NAME and keeps the best group according to
     * betterThan. Returns null when every row is a statistics row or every index is invalid.
     */
    private TargetIndex getTableIndexArray(ResultSet rs,
            List<Column> targetColumns) throws SQLException
    {
        TargetIndex returnIndex = null;
        TargetIndex currentIndex = null;
        
        while (rs.next())
        {
            // TYPE 0 is DatabaseMetaData.tableIndexStatistic, a statistics row rather than an
            // index column.
            boolean skipThisOne = (rs.getShort( 7 ) == 0);
            
            if (skipThisOne)
                continue;
            
            String indexName = rs.getString(6);

            // Start a new one.
            if (currentIndex == null)
            {
                String tableSchema = rs.getString(2);
                String tableName = rs.getString(3);
                // Column 4 is NON_UNIQUE, hence the negation.
                boolean isUnique = !rs.getBoolean(4);
                
                currentIndex = new TargetIndex(tableSchema, tableName, indexName, isUnique, true);
            }

            // New index, save the old one and start a new one
            if (!currentIndex.getName().equals(indexName))
            {
                if (currentIndex.betterThan(returnIndex))
                    returnIndex = currentIndex;
                
                String tableSchema = rs.getString(2);
                String tableName = rs.getString(3);
                boolean isUnique = !rs.getBoolean(4);
                
                currentIndex = new TargetIndex(tableSchema, tableName, indexName, isUnique, true);
            }
            
            // A column not in targetColumns leaves the index no usable key, so it is marked invalid
            // and never chosen.
            ColumnIF aTargetColumn = getColumnWithName(targetColumns,rs.getString(9));
            if (aTargetColumn == null)
            {
                currentIndex.valid = false;
                continue;
            }

            // The sort order may be null; it is then treated as ascending
            String sortingOrder = rs.getString(10);
            int columnSortOrder = 0;
            if(sortingOrder != null && !sortingOrder.equals(KEY_SORT_ORDER_ASC))
                columnSortOrder = 1;
            
            KeyColumnInfo keyColumn = new KeyColumnInfo(aTargetColumn.getColumnID(), columnSortOrder);
            currentIndex.addColumn(keyColumn, aTargetColumn.isNullable());
        }
        
        // The last group is ranked only here, after the loop.
        if (currentIndex != null && currentIndex.betterThan(returnIndex))
            returnIndex = currentIndex;
        
        return returnIndex;
        
    }
}
