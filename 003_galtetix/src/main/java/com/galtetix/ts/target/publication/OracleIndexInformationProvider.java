/*
 * Finds the columns of a target table's best unique index in an Oracle database by running one
 * prepared query against the data dictionary, then matching each returned column by name to the
 * publication's column list to get its logical column id. getBestUniqueIndexColumns does the query
 * and the matching; getBestUniqueIndex and getBestUniqueIndexWithSortOrder turn its list into
 * arrays of column ids reduced by one, the second also pairing each with a descending flag. Both
 * return null, not an empty array, when no index qualifies. Rows keep the order of the query,
 * which sorts by segment column id.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.util.DbUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/*************************************************************************
 * <br><br>
 * Description: IndexInformationProvider implementation for Oracle
 *************************************************************************
 */
public class OracleIndexInformationProvider extends 
                                   IndexInformationProvider
{
    ///////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////
	
	/**
	 * Query to get the best unique index of a table using the dba_* views
	 */
	private static final String besIndexSQL =
		"with index_col as " +
		"(   SELECT rn, io.username owner, idx.name index_name," +
		"c.intcol# column_id," + 
		"          c.name column_name," + 
		"          decode(sign(c.null$),-1,'D', 0, 'Y', 'N') nullable," + 
		"          decode(sign(c.null$),-1, 0 , 0,  0 ,  1 ) notnullable," + 
		"          decode(bitand(c.property, 131072), 131072, 1, 0) descend," + 
		"          c.segcol# segment_column_id" + 
		"      FROM sys.col$ c, sys.obj$ idx, sys.obj$ base, sys.icol$ ic," + 
		"           dba_users io, dba_users bo, sys.ind$ i," + 
		
		"           ( SELECT d.object_id rn, i.owner, i.index_name, i.table_owner, i.table_name" +
		"               FROM dba_indexes i inner join dba_objects d on i.owner=d.owner and i.index_name=d.object_name " +
		"              and d.object_type='INDEX' " + 
		"               WHERE i.table_name  = ?" + 
		"               AND i.table_owner = ?" + 
		"               AND i.uniqueness = 'UNIQUE'" + 
		"               AND ( i.status = 'VALID' OR i.status = 'N/A' )" + 
		"               AND i.index_type != 'FUNCTION-BASED NORMAL'" + 
		"               AND i.index_type != 'FUNCTION-BASED BITMAP'" + 
		"            ) index_order" + 

		"      WHERE index_order.owner       = io.username" + 
		"        AND index_order.index_name  = idx.name" + 

		"        AND ic.bo# = c.obj#" + 
		"        AND decode(bitand(i.property,1024),0,ic.intcol#,ic.spare2) = c.intcol#" + 
		"        AND ic.bo# = base.obj# " + 
		"        AND io.user_id = idx.owner# " + 
		"        AND bo.user_id = base.owner# " + 
		"        AND ic.obj# = idx.obj# " + 
		"        AND idx.obj# = i.obj# " + 
		"        AND i.type# in (1, 2, 3, 4, 6, 7, 9) ), " + 

		"index_col_count as " + 
		"(       SELECT rn, owner, index_name, count(column_id) cnt, max(notnullable) nnull" + 
		"        FROM index_col     GROUP BY rn, owner, index_name" + 
		"     ORDER BY cnt, rn ) " + 

		"SELECT a.index_name, a.column_id, a.nullable, a.descend, a.column_name" + 
		"   FROM index_col a" + 
		"   WHERE (a.owner, a.index_name) = (" + 

		"        SELECT b.owner, b.index_name" + 
		"          FROM index_col_count b" + 
		"          WHERE 1 = b.nnull" + 
		"            AND rownum = 1" + 
		"           )" +

		" ORDER BY a.segment_column_id";
	
    ///////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////

    protected OracleIndexInformationProvider( Connection session )
    {
        super( session );
    }
        
    ///////////////////////////////////////////////////////////////////////
    // Implementation
    ///////////////////////////////////////////////////////////////////////
    
    protected int [] [] getBestUniqueIndexWithSortOrder( String targetDbName, 
                                                         String targetTableName,
                                                         ArrayList<Column> targetColumnList
    )
    throws SQLException
    {
        // Stays null unless at least one key column is found.
        int [] [] idx = null;
        // Get the key columns of the best unique index
        //
        ArrayList<KeyColumnInfo> keyColumnInformations = getBestUniqueIndexColumns( targetDbName, 
                                                                                    targetTableName,
                                                                                    targetColumnList
        );
        
        // An empty list means no unique index qualified, so idx is left null for the caller.
        if ( keyColumnInformations.size() != 0 )
        {
            //
            // Build return value from array of KeyColumnInformation
            //
            idx = new int[keyColumnInformations.size()] [2]; 
            
            for ( int key=0; key < idx.length; key++)
            {
                // Subtracts one from the logical column id, so a column with id 3 is stored as 2.
                idx [key] [0]= keyColumnInformations.get(key).getColumnId() - 1;
                // The flag is the query's descend value: 1 when the index column is descending, 0
                // otherwise.
                idx [key] [1]= keyColumnInformations.get(key).getSortOrder();
            }
        }
        
        return idx;
    } // getBestUniqueIndexWithSortOrder

    /**
     * Same lookup as getBestUniqueIndexWithSortOrder but returns only the adjusted column ids,
     * dropping the sort order.
     */
    protected int [] getBestUniqueIndex(String targetDbName,
			String targetTableName,
			ArrayList<Column> targetColumnList
			) 
throws SQLException
{
int [] idx = null;
    // Get the key columns of the best unique index
    //
    ArrayList<KeyColumnInfo> keyColumnInformations = getBestUniqueIndexColumns( targetDbName, 
                                                                                targetTableName,
                                                                                targetColumnList
    );

    if ( keyColumnInformations.size() != 0 )
    {
        //
        // Build return value from array of KeyColumnInformation
        //
        idx = new int[keyColumnInformations.size()]; 

        for ( int key=0; key < idx.length; key++)
        {
            // Same shift by one as the two-column form, e.g. column id 5 is stored as 4.
            idx [key] = keyColumnInformations.get(key).getColumnId() - 1;
        }
    }

    return idx;
} // getBestUniqueIndex


    
    ///////////////////////////////////////////////////////////////////////
    // Helper methods
    ///////////////////////////////////////////////////////////////////////

    private ArrayList<KeyColumnInfo> getBestUniqueIndexColumns( String targetDbName, 
                                                                String targetTableName,
                                                                ArrayList<Column> targetColumnList
    )
    throws SQLException
    {
        String indexSQL = besIndexSQL;
                
        ResultSet results = null;
        PreparedStatement indexStatement = null;
        // Always returned as a list, empty when no index qualifies, so callers test its size
        // rather than null.
        ArrayList<KeyColumnInfo> keyColumns = new ArrayList<KeyColumnInfo>();
        
        try
        {
            // The query keeps unique indexes on the table that are VALID or N/A and not
            // function-based, counts each one's columns, and takes the first index by column count
            // then object id that has at least one NOT NULL column; only that index's columns are
            // returned.
            indexStatement = session.prepareStatement( indexSQL );
            indexStatement.setString( 1, targetTableName );
            // Bind order follows the query text: table name first, then the owner, which is
            // supplied as targetDbName.
            indexStatement.setString( 2, targetDbName );        
            results = indexStatement.executeQuery();
              
            //
            // Process the result set and build a set of KeyColumnInfo
            //
            while ( results.next() )
            {   
                // Result column 5 is column_name and column 4 is the descend flag; the key column
                // is matched by name against the caller's list.
                ColumnIF aTargetColumn = getColumnWithName( targetColumnList, results.getString( 5 ) );
				
                //
                // Convert the physical column_id from index metadata to the logical
                // undisturbed column id from publication
                //
                KeyColumnInfo keyInfo = new KeyColumnInfo( aTargetColumn.getColumnID(), results.getInt( 4 ) );
                
                keyColumns.add( keyInfo );
            }
        }
        finally
        {
            // Run in finally so the cursor and statement are released whether the query succeeds
            // or throws.
            DbUtils.closeResultSet( results );
            DbUtils.closeStatement( indexStatement );
        }
        
        return keyColumns;
    } // getBestUniqueIndexColumns
  
} // OracleIndexInformationProvider
