package com.galtetix.ts.target.publication;

import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.util.DbUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A class used to get index information from a table for UDB.
 * 
 */
public class UdbIndexInformationProvider extends IndexInformationProvider {

    protected UdbIndexInformationProvider(Connection session) {
        super(session);
    }

    /**
     * Returns an array of primary key information. The array contains int arrays. The inner array has two elements: the first
     * is the key column 0 based column id.  The second is the sort order: 0 is ASC, 1 is DESC.
     * 
     * @param rs the ResultSet describing the key columns, column name in column 4
     * @param targetColumns the columns of the target table
     * @param schema the schema of the table
     * @param tableName the table name 
     * @return the primary key information for a given table
     */
    protected int[][] getTablePrimaryIndexArrayWithSortOrder(ResultSet rs,
            ArrayList<Column> targetColumns, String schema, String tableName) {
        int[][] keys = null;
        ResultSet indexRS = null;
        
        try {
            // Create an array of columns that are both the PK for the source and the target.
            ArrayList<Column> keyColumns = new ArrayList<Column>(5);
            
            while (rs.next()) 
            {
                // Column 4 is the key column name. Key columns missing from the target are
                // dropped, so keyColumns holds only keys present on both sides.
                Column column = (Column) getColumnWithName(targetColumns, rs.getString(4));
                if (null != column)
                    keyColumns.add(column);
            }

            if (keyColumns.size() == 0) {
                // Returns null when no key column exists on the target.
                return keys;  // no matching key columns found src and tgt.
            }

            DatabaseMetaData md = session.getMetaData();
            // Only unique indexes are listed. Column 6 is the index name, 9 the column name and 10
            // the sort order.
            indexRS = md.getIndexInfo(null, schema, tableName, true, false);
            keys = new int[keyColumns.size()][2];

            /*
             * Try to find a unique index that contains all these key columns. As soon as an index with
             * all key columns is found, return it with the sort order of each column.
             */
            String indexName = null;
            String sortOrder = null;
            int i = 0;
            int numColsInIndex = 0;
            ColumnIF col = null;

            while (indexRS.next()) 
            {

                /* check if we have gone over an index, then look at the state of the array and exit or reset if not complete */
                if (null != indexName && !indexName.equals(indexRS.getString(6))) 
                {
                    // An index is accepted only if its column count equals the key count and every
                    // key was matched. With 2 keys, an index on (A, B) gives 2 and 2 and is
                    // returned.
                    if (numColsInIndex == keys.length && i == keys.length) 
                    {
                        /* an index with all columns found return index now */
                        return keys;
                    } 
                    else 
                    {
                        // On a mismatch the counters reset, and the next index overwrites the keys
                        // rows from the start.
                        numColsInIndex = 0;
                        i = 0;
                    }
                }
                
                // Check that we have a real record.  If we have a record with null index name, just get the next record.
                if(null!=indexRS.getString(6))
                {
                    indexName = indexRS.getString(6);

                    /*
                     * we need to know that number of columns for this index, because I need to know if an index has all
                     * columns
                     */
                    if (i < keys.length) {
                        // At most keys.length matched columns are recorded per index; a column not
                        // in the key list is counted but not stored.
                        col = getColumnWithName(keyColumns, indexRS.getString(9));
                        if (null != col) {
                            // found the matching column in the key list
                            // sort option can be one of A, D or null
                            keys[i][0] = col.getColumnID() - 1; // make index zero
                                                                // based
                            /* sort order calculation */
                            sortOrder = indexRS.getString(10);
                            int columnSortOrder = 0;
                            // "A" or null gives 0 (ascending); any other value gives 1.
                            if (null != sortOrder && !sortOrder.equals("A")) {
                                columnSortOrder = 1;
                            }
                            keys[i][1] = columnSortOrder;
                            i++;
                        }
                    }
                    // Every column of the index is counted, so an index with extra non-key columns
                    // never passes the equality check.
                    numColsInIndex++;
                }
            }

            if (numColsInIndex != keys.length || i != keys.length) {
                keys = null;
            }

        } catch (SQLException e) {
            // an exception occured, no index found
            keys = null;
        } finally {
            // indexRS is closed on every path, including the early returns. The caller's rs is
            // left open.
            DbUtils.closeResultSet(indexRS);
        }
        return keys;
    }

}
