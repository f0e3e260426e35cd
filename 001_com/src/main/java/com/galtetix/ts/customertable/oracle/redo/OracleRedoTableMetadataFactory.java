/*
 * Builds table metadata for an Oracle source by reading the data dictionary. queryTableStructure
 * checks that the table exists and resolves its object id along with the ids of its data segment,
 * partitions, index-organized segments and LOB segments. It then reads columns from sys.col$,
 * indexes from sys.ind$ and sys.icol$, and two compression checks, and packs everything into an
 * OracleRedoTableMetadata. Columns must be read before indexes, because index columns are looked
 * up by position in the column list. queryTableVersion stamps a version from the newest DDL time
 * over the table and its indexes. The caller owns the connection, and each method closes the
 * statements it opens.
 */
package com.galtetix.ts.customertable.oracle.redo;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.IndexColumnMetadata;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.VersionId;
import com.galtetix.ts.customertable.oracle.OracleTableMetadataFactory;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OracleRedoTableMetadataFactory extends OracleTableMetadataFactory<OracleRedoTableMetadata, OracleRedoColumnMetadata> {
	
	/**
	 * Aggregates over the table's own object and every index whose base object (bo#) is that
	 * table, returning the newest last_ddl_time, the number of matched objects and the database's
	 * current_date. Being an aggregate without GROUP BY, it returns one row even when nothing
	 * matches, with a null max and a count of 0.
	 */
	private static final String SQL_LAST_DDL_TIME =
		"with t as ( " +
		"select object_id from dba_objects " +
		"where object_type = 'TABLE' and owner = ? and object_name = ? " +
				") " +
			"select max(last_ddl_time), count(1), current_date " +
			"from dba_objects " +
			"where object_id in " +
				"(select object_id from t union " +
				"select i.obj# object_id from sys.ind$ i, t " +
				"where i.bo# = t.object_id )";

    /**
     * Looks up the table's object id and data object id by owner and name; used when only tables
     * are accepted.
     */
    static private final String sqlTableObjId = 
        "SELECT OBJECT_ID, DATA_OBJECT_ID FROM DBA_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = 'TABLE'";

    /**
     * Same lookup as sqlTableObjId but also accepts a view of that name.
     */
    static private final String sqlTableOrViewObjId =
    	"SELECT OBJECT_ID, DATA_OBJECT_ID FROM DBA_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE IN ('TABLE', 'VIEW')";

    /**
     * retrieveObjectId treats PARTITIONED = YES as partitioned and any non-null IOT_TYPE as
     * index-organized.
     */
    static private final String sqlTableType =
        "SELECT PARTITIONED, IOT_TYPE, IOT_NAME FROM DBA_TABLES WHERE OWNER = ? AND TABLE_NAME = ?";

    /**
     * Finds partition and subpartition objects listed in DBA_OBJECTS under the table's owner and
     * name.
     */
    static private final String sqlPartitionObject = 
        "SELECT OWNER, OBJECT_NAME, OBJECT_ID, OBJECT_TYPE, DATA_OBJECT_ID FROM DBA_OBJECTS " +
        "WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE IN ('TABLE PARTITION','TABLE SUBPARTITION')";
	
    /**
     * Finds overflow tables whose IOT_NAME is the given table, with their object and data object
     * ids.
     */
    static private final String sqlIOTObject1 =
        "SELECT A.OWNER, A.OBJECT_NAME, A.OBJECT_ID, A.OBJECT_TYPE, A.DATA_OBJECT_ID  FROM DBA_OBJECTS A " +
        "INNER JOIN DBA_TABLES B ON A.OWNER = B.OWNER AND A.OBJECT_NAME = B.TABLE_NAME " +
        "WHERE B.OWNER = ? AND B.IOT_NAME = ? AND B.IOT_TYPE = 'IOT_OVERFLOW'";
	
    /**
     * Finds the top index of an index-organized table through DBA_INDEXES, joined back to
     * DBA_OBJECTS for its ids.
     */
    static private final String sqlIOTObject2 =
        "SELECT A.OWNER, A.OBJECT_NAME, A.OBJECT_ID, A.OBJECT_TYPE, A.DATA_OBJECT_ID  FROM DBA_OBJECTS A " +
        "INNER JOIN DBA_INDEXES B ON A.OWNER = B.TABLE_OWNER AND A.OBJECT_NAME = B.INDEX_NAME " +
        "WHERE B.TABLE_OWNER = ? AND B.TABLE_NAME = ? AND B.INDEX_TYPE = 'IOT - TOP'";
	
    /**
     * Returns the table name in place of the LOB segment name, with the segment's object id and
     * data object id.
     */
    static private final String sqlLobObject =
        "SELECT A.OWNER, B.TABLE_NAME, A.OBJECT_ID, A.OBJECT_TYPE, A.DATA_OBJECT_ID " +
        "FROM DBA_OBJECTS A INNER JOIN DBA_LOBS B ON A.OWNER = B.OWNER AND A.OBJECT_NAME = B.SEGMENT_NAME " +
        "WHERE B.OWNER = ? AND B.TABLE_NAME = ? AND A.OBJECT_TYPE = 'LOB'";
    
    /**
     * Unions four child lookups (IOT overflow, IOT top index, partitions, LOB segments) into one
     * query, tagging each row with an ObjectIdType id as OBJECT_ID_TYPE. It takes eight
     * parameters: owner then name for each branch, in that order.
     */
    static public final String sqlObject =
        "SELECT A.OWNER, A.OBJECT_NAME, A.OBJECT_ID, A.OBJECT_TYPE, " + ObjectIdType.INDEXID.getId() + " AS OBJECT_ID_TYPE, A.DATA_OBJECT_ID " +
        "FROM DBA_OBJECTS A " +
        "INNER JOIN DBA_TABLES B ON " + 
        "A.OWNER = B.OWNER AND A.OBJECT_NAME = B.TABLE_NAME " +
        "WHERE B.OWNER = ? " + 
        "AND B.IOT_NAME = ? " +
        "AND B.IOT_TYPE = 'IOT_OVERFLOW' " +
        "UNION " +
        "SELECT A.OWNER, A.OBJECT_NAME, A.OBJECT_ID, A.OBJECT_TYPE, " + ObjectIdType.INDEXID.getId() + " AS OBJECT_ID_TYPE, A.DATA_OBJECT_ID " +
        "FROM DBA_OBJECTS A " +
        "INNER JOIN DBA_INDEXES B ON " +
        "A.OWNER = B.TABLE_OWNER AND A.OBJECT_NAME = B.INDEX_NAME " +
        "WHERE B.TABLE_OWNER = ? " +
        "AND B.TABLE_NAME = ? " +
        "AND B.INDEX_TYPE = 'IOT - TOP' " +
        "UNION " +
        "SELECT A.OWNER, A.OBJECT_NAME, A.OBJECT_ID, A.OBJECT_TYPE, " + ObjectIdType.PARTITIONID.getId() + " AS OBJECT_ID_TYPE, A.DATA_OBJECT_ID " +
        "FROM DBA_OBJECTS A " +
        "INNER JOIN DBA_TABLES B ON " + 
        "A.OWNER = B.OWNER AND A.OBJECT_NAME = B.TABLE_NAME " +
        "WHERE B.OWNER = ? " +
        "AND B.TABLE_NAME = ? " +
        "AND A.OBJECT_TYPE IN ('TABLE PARTITION','TABLE SUBPARTITION')" +
        "UNION " +
        "SELECT A.OWNER, B.TABLE_NAME, A.OBJECT_ID, A.OBJECT_TYPE, " + ObjectIdType.LOB.getId() + " AS OBJECT_ID_TYPE, A.DATA_OBJECT_ID " +
        "FROM DBA_OBJECTS A " +
        "INNER JOIN DBA_LOBS B ON " +
        "A.OWNER = B.OWNER AND A.OBJECT_NAME = B.SEGMENT_NAME " +
        "WHERE B.OWNER = ? " +
        "AND B.TABLE_NAME = ? " +
        "AND A.OBJECT_TYPE = 'LOB' ";

    /**
     * retrieveColumns reads the result by position, so this select list order must stay as it is.
     * The intcol# ordering is what lets index columns be found by list position.
     */
    private String retrieveTableColumnsSql =
    	"select name, col#, intcol#, segcol#, property, type#, charsetform, charsetid, length, spare3, precision#, scale, null$, default$ " +
    	"from sys.col$ where obj# = ? order by intcol#";

    /**
     * Reads each index on the base object with its property and flags words, keyed by the index
     * obj#.
     */
    private String retrieveIndexesSql =
    	"select obj#, property, flags from sys.ind$ where bo# = ?";

    /**
     * Rows for all indexes of the table arrive sorted by index and then position;
     * retrieveIndexList relies on this order to group rows per index.
     */
    private String retrieveIndexColumnsSql =
    	"select obj#, pos#, intcol# from sys.icol$ where bo# = ? order by obj#, pos#";

    /**
     * A three-branch union over table, partition and subpartition segments. Each branch selects a
     * constant 1, 2 or 3 when the segment's spare1 has the tested bit set. It binds six parameters
     * (owner then name per branch), and retrieveCompression only checks whether any row comes
     * back.
     */
    static private final String checkTableCompression = 
    	"SELECT /** FIRST_ROW */ 1 " +
		"FROM dba_users u, sys.obj$ o, sys.seg$ s, sys.tab$ t " +
		"WHERE u.USERNAME = ? " +
		"AND o.NAME = ? " +
		"AND o.owner# = u.USER_ID " +
		"AND o.obj# = t.obj# " +
		"AND t.ts# = s.ts# " +
		"AND t.file# = s.file# (+) " +
		"AND t.block# = s.block# (+) " +
		"AND 2048 = bitand(s.spare1,2048) " +
		"AND ROWNUM <= 1 " +
	"UNION " +
		"SELECT /** FIRST_ROW */ 2 " +
		"FROM sys.dba_users u, sys.obj$ o, sys.seg$ s, sys.tabpart$ t " +
		"WHERE u.USERNAME = ? " +
		"AND o.NAME = ? " +
		"AND o.owner# = u.USER_ID " +
		"AND o.obj# = t.obj# " +
		"AND t.ts# = s.ts# " +
		"AND t.file# = s.file# (+) " +
		"AND t.block# = s.block# (+) " +
		"AND 2048 = bitand(s.spare1,2048) " +
		"AND ROWNUM <= 1 " +
	"UNION " +
		"SELECT /** FIRST_ROW */ 3 " +
		"FROM sys.dba_users u, sys.obj$ o, sys.seg$ s, sys.tabsubpart$ t " +
		"WHERE u.USERNAME = ? " +
		"AND o.NAME = ? " +
		"AND o.owner# = u.USER_ID " +
		"AND o.obj# = t.obj# " +
		"AND t.ts# = s.ts# " +
		"AND t.file# = s.file# (+) " +
		"AND t.block# = s.block# (+) " +
		"AND 2048 = bitand(s.spare1,2048) " +
		"AND ROWNUM <= 1 ";

	/**
	 * Same shape and the same six bindings as checkTableCompression, but a segment matches when
	 * any bit of this mask is set in spare1.
	 */
	private static final String checkHCCTableCompression = 
		"SELECT /** FIRST_ROW */ 1 " +
		"FROM sys.dba_users u, sys.obj$ o, sys.seg$ s, sys.tab$ t " +
		"WHERE u.USERNAME = ? " +
		"AND o.NAME = ? " +
		"AND o.owner# = u.USER_ID " +
		"AND o.obj# = t.obj# " +
		"AND t.ts# = s.ts# " +
		"AND t.file# = s.file# (+) " +
		"AND t.block# = s.block# (+) " +
		"AND 0 <> bitand(s.spare1,234881024) " +
		"AND ROWNUM <= 1 " +
	"UNION " +
		"SELECT /** FIRST_ROW */ 2 " +
		"FROM sys.dba_users u, sys.obj$ o, sys.seg$ s, sys.tabpart$ t " +
		"WHERE u.USERNAME = ? " +
		"AND o.NAME = ? " +
		"AND o.owner# = u.USER_ID " +
		"AND o.obj# = t.obj# " +
		"AND t.ts# = s.ts# " +
		"AND t.file# = s.file# (+) " +
		"AND t.block# = s.block# (+) " +
		"AND 0 <> bitand(s.spare1,234881024) " +
		"AND ROWNUM <= 1 " +
	"UNION " +
		"SELECT /** FIRST_ROW */ 3 " +
		"FROM sys.dba_users u, sys.obj$ o, sys.seg$ s, sys.tabsubpart$ t " +
		"WHERE u.USERNAME = ? " +
		"AND o.NAME = ? " +
		"AND o.owner# = u.USER_ID " +
		"AND o.obj# = t.obj# " +
		"AND t.ts# = s.ts# " +
		"AND t.file# = s.file# (+) " +
		"AND t.block# = s.block# (+) " +
		"AND 0 <> bitand(s.spare1,234881024) " +
		"AND ROWNUM <= 1 ";

	/**
	 * Resolved once, when the class is initialised, from the metadata manager's current customer
	 * database; every instance then uses that same name for its charset lookups.
	 */
	private static final String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();

	/**
	 * Java charset to use to encode bytes from customer database using the
	 * <em>default database character set</em>.
	 */
	private String javaCharsetForCharData =
		MetadataManager.getMetadataManager().getDatabaseDefaultEncodingName(dbName);

	/**
	 * Java charset to use to encode bytes from customer database using the
	 * <em>ntext/nvarchar character set</em>.
	 */
	private String javaCharsetForNCharData = MetadataManager.getMetadataManager().getDatabaseDataNationalEncodingScheme(dbName).getEncodingName();
	
	/**
	 * Resolves the structure in a fixed order: existence check, object ids, columns, indexes,
	 * compression. A table with no col$ rows raises TableNotFoundException naming the escaped
	 * schema and table. Any SQLException from these steps becomes a TableCaptureException naming
	 * the table.
	 */
	@Override
	public OracleRedoTableMetadata queryTableStructure(Connection connection, CustomerDatabaseParams custDbParams,
			DbTableName dbTableName, String subName, TableMetadata.ObjectTypeRetrieval objTypeRetrieval)
			throws TableNotFoundException, TableCaptureException {
		
		String schemaName = dbTableName.getSchemaName();
		String tableName = dbTableName.getTableName();

		checkSourceAndTargetSupportForTableType(connection, dbTableName);
		
		try {
			// Filled in place by retrieveObjectId with data, partition, IOT and LOB ids, and this
			// same list is handed to the metadata object.
			ArrayList<ObjectId> childId = new ArrayList<ObjectId>();
			ObjectId tableId = retrieveObjectId(connection, dbTableName, childId, objTypeRetrieval);
			ArrayList<OracleRedoColumnMetadata> columnList = retrieveColumns(connection, dbTableName, tableId);
			// retrieveColumns returns null, not an empty list, when sys.col$ has no rows for the
			// object id.
			if (columnList == null) {
				String fullTableName = DbUtils.escape(schemaName) + getCatalogSeparator() + DbUtils.escape(tableName);
				throw new TableNotFoundException(new LocalizableString(ResourceKey.DMMDAccesslayer_TableNotFound, new Object[]{fullTableName}));
			}
			// Must come after retrieveColumns, because index columns are taken from columnList by
			// internal column number.
			ArrayList<IndexMetadata> indexList = retrieveIndexList(connection, dbTableName, tableId, columnList);
			// The compression value ranges from 0 to 3; see retrieveCompression for how the two
			// checks combine.
			int compression = retrieveCompression(connection, dbTableName);
			return new OracleRedoTableMetadata(tableId.getObjectId(), dbTableName, columnList, indexList, childId, compression);
		} catch (SQLException sqe) {
			throw new TableCaptureException(new LocalizableString(
					ResourceKey.CaptureTableStructureCdcException, new Object[]{dbTableName.getFullTableName()}), sqe);
		}
	}
	
	/**
	 * Holds the property and flags words read from sys.ind$ for one index, so they can be joined
	 * to that index's column rows, which are read later.
	 */
	private static class IndexFlags {
		private final int property;
		private final long flags;
		
		private IndexFlags(int property, long flags) {
			this.property = property;
			this.flags = flags;
		}
		
	}
	
	/**
	 * Makes two passes. The first maps each index obj# to its IndexFlags. The second walks the
	 * icol$ rows in index-then-position order, building one column list per index and emitting an
	 * IndexMetadata whenever the index id changes, plus once after the loop. An index with columns
	 * but no ind$ row is skipped. With no indexes the result is an empty list, never null.
	 */
	private ArrayList<IndexMetadata> retrieveIndexList(Connection connection, DbTableName dbTableName,
			ObjectId tableId, ArrayList<OracleRedoColumnMetadata> columnList) throws SQLException {
		
		ArrayList<IndexMetadata> indexList = new ArrayList<IndexMetadata>();
		PreparedStatement preparedStatement1 = null;
		PreparedStatement preparedStatement2 = null;
		ResultSet resultSet = null;
		try {
			preparedStatement1 = connection.prepareStatement(retrieveIndexesSql);
			preparedStatement1.setLong(1, tableId.getObjectId());
			resultSet = preparedStatement1.executeQuery();
			
			HashMap<Long, IndexFlags> indexProperties = new HashMap<Long, OracleRedoTableMetadataFactory.IndexFlags>();
			while (resultSet.next()) {
				long indexId = resultSet.getLong(1);
				int property = resultSet.getInt(2);
				long flags = resultSet.getLong(3);
				
				indexProperties.put(indexId, new IndexFlags(property, flags));
			}
			
			// Frees the first result set before the variable is reused; the finally block closes
			// whichever result set is current.
			resultSet.close();
			
			preparedStatement2 = connection.prepareStatement(retrieveIndexColumnsSql);
			preparedStatement2.setLong(1, tableId.getObjectId());
			resultSet = preparedStatement2.executeQuery();
			
			ArrayList<IndexColumnMetadata> columns = null;
			// -1 marks that no index group is open yet.
			long prevIndexId = -1;
			while (resultSet.next()) {
				long indexId = resultSet.getLong(1);
				int position = resultSet.getInt(2);
				int columnId = resultSet.getInt(3);
				
				// Example: rows (100,1,2), (100,2,5), (101,1,1) give index 100 with columnList
				// entries 1 and 4 at positions 1 and 2. Reaching 101 emits index 100, and the
				// block after the loop emits 101 with entry 0.
				if (indexId != prevIndexId) {
					if (prevIndexId != -1) {
						IndexFlags indexFlags = indexProperties.get(prevIndexId);
						if (indexFlags != null && columns != null) {
							// The three booleans are single-bit tests on the stored ind$ words,
							// passed in the order the IndexMetadata constructor takes them.
							IndexMetadata indexContext = new IndexMetadata(new ObjectId(prevIndexId, ObjectIdType.INDEXID),
								(indexFlags.property & 0x1000) != 0,
								(indexFlags.property & 0x1) != 0,
								(indexFlags.flags & 0x400) != 0, columns);
							indexList.add(indexContext); 
						}
					}					
					columns = new ArrayList<IndexColumnMetadata>();
					// intcol# is 1-based while columnList is 0-based and ordered by intcol#, so
					// intcol# N maps to element N-1. This holds only while the table's intcol#
					// values run 1, 2, 3 without gaps.
					columns.add(new IndexColumnMetadata(columnList.get(columnId - 1), position));
					prevIndexId = indexId;
				} else {
					columns.add(new IndexColumnMetadata(columnList.get(columnId - 1), position));
				}
			}
			
			// Emits the last group, which the change-of-id check inside the loop never reaches.
			if (prevIndexId != -1) {
				IndexFlags indexFlags = indexProperties.get(prevIndexId);
				if (indexFlags != null) {
					IndexMetadata indexContext = new IndexMetadata(new ObjectId(prevIndexId, ObjectIdType.INDEXID),
						(indexFlags.property & 0x1000) != 0,
						(indexFlags.property & 0x1) != 0,
						(indexFlags.flags & 0x400) != 0, columns);
					indexList.add(indexContext); 
				}
			}
		} finally {
      DbUtils.closeResultSet(resultSet);
      DbUtils.closeStatement(preparedStatement1);
      DbUtils.closeStatement(preparedStatement2);
		}
	return indexList;
	}

	
	/**
	 * Turns each sys.col$ row of the table object into an OracleRedoColumnMetadata through the
	 * factory method, passing this instance's charset names for char and nchar data. Rows keep
	 * intcol# order, so a column's list position is its intcol# minus one. Returns null when no
	 * rows match, which queryTableStructure reports as table not found.
	 */
	private ArrayList<OracleRedoColumnMetadata> retrieveColumns(Connection connection, DbTableName dbTableName,
			ObjectId tableId)
	throws SQLException {

		ArrayList<OracleRedoColumnMetadata> columnList = new ArrayList<OracleRedoColumnMetadata>();
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			preparedStatement = connection.prepareStatement(retrieveTableColumnsSql);
			preparedStatement.setLong(1, tableId.getObjectId());
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				String name = resultSet.getString(1);
				int colNum = resultSet.getInt(2);
				int intColNum = resultSet.getInt(3);
				int segColNum = resultSet.getInt(4);
				long dbProperty = resultSet.getLong(5);
				int type = resultSet.getInt(6);
				int charsetForm = resultSet.getInt(7);
				int length = resultSet.getInt(9);
				int spare3 = resultSet.getInt(10);
				// getInt returns 0 for SQL NULL, so wasNull swaps in Integer.MIN_VALUE to keep a
				// missing precision apart from a real 0; scale on the next line does the same.
				int precision = resultSet.getInt(11); if (resultSet.wasNull()) { precision = Integer.MIN_VALUE; }
				int scale = resultSet.getInt(12); if (resultSet.wasNull()) { scale = Integer.MIN_VALUE; }
				int nullS = resultSet.getInt(13);
				// The default expression text is trimmed of surrounding whitespace; a null default
				// stays null.
				String currentDefaultValue = resultSet.getString(14); if (null != currentDefaultValue) { currentDefaultValue = currentDefaultValue.trim(); }

				// The cast keeps only the low 32 bits of the property value, the width the column
				// factory takes.
				int property = (int) dbProperty;

		        OracleRedoColumnMetadata columnContext = OracleRedoColumnMetadata.createOracleScrapedColumnContext(colNum, intColNum, segColNum, name, 
		        		type, property, length, spare3, precision, scale, nullS, charsetForm, 
		        		javaCharsetForCharData, javaCharsetForNCharData, currentDefaultValue);
		        columnList.add(columnContext);
			}		
		} finally {
      DbUtils.closeResultSet(resultSet);
      DbUtils.closeStatement(preparedStatement);
		}
		return columnList.isEmpty() ? null : columnList;
	}

	/**
	 * Runs two existence checks and encodes them as bits: 1 if the first union finds a matching
	 * segment, plus 2 if the second one does. Example: only the second matching gives 2, both give
	 * 3, neither gives 0.
	 */
	private int retrieveCompression(Connection connection, DbTableName dbTableName) throws SQLException {
		int compression = 0;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		String tablePath = dbTableName.getSchemaName();
		String tableName = dbTableName.getTableName();
		try {
	        // does it use default compression?
	        stmt = connection.prepareStatement(checkTableCompression);
	        stmt.setString(1, tablePath);
	        stmt.setString(2, tableName);
	        stmt.setString(3, tablePath);
	        stmt.setString(4, tableName);
	        stmt.setString(5, tablePath);
	        stmt.setString(6, tableName);
	        rs  = stmt.executeQuery();
	
	        if (rs.next()) {
	            compression = 1;
	        }
	        // Closes the first statement before the variables are reused, so the finally block
	        // only has to close the second.
	        DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
	
	        // check Hybrid Columnar Compression
	        stmt = connection.prepareStatement(checkHCCTableCompression);
	        stmt.setString(1, tablePath);
	        stmt.setString(2, tableName);
	        stmt.setString(3, tablePath);
	        stmt.setString(4, tableName);
	        stmt.setString(5, tablePath);
	        stmt.setString(6, tableName);
	        rs  = stmt.executeQuery();
	
	        if (rs.next()) {
	            compression += 2;
	        }
		} finally {
      DbUtils.closeResultSet(rs);
      DbUtils.closeStatement(stmt);
		}
        return compression;
	}

    /**
     * Returns the table's object id and appends child ids to childIdList in this order: the
     * table's data object id, then (only for TABLE_TYPE_ONLY) partitions and IOT overflow and
     * top-index segments, then LOB segments in either mode. Each child that has a data object id
     * is followed by a DATAID entry whose parent is that child. A missing object raises
     * TableCaptureException, a missing DBA_TABLES row raises TableNotFoundException, and any
     * SQLException is wrapped as TableCaptureException.
     */
    private ObjectId retrieveObjectId(Connection dbConnection, DbTableName dbTableName, ArrayList<ObjectId> childIdList,
    		TableMetadata.ObjectTypeRetrieval objTypeRetrieval)
    throws TableNotFoundException, 	TableCaptureException {
    	
        ObjectId mainObjId = null;
        PreparedStatement stmt = null;
        ResultSet resSet = null;
        
        try {
            // Commits on the caller's connection before the dictionary reads, ending any
            // transaction open there.
            dbConnection.commit();

            switch (objTypeRetrieval) {
            case TABLE_TYPE_ONLY:
            	stmt = dbConnection.prepareStatement(sqlTableObjId);
            	break;
            case TABLE_VIEW_TYPE:
            	stmt = dbConnection.prepareStatement(sqlTableOrViewObjId);
            	break;
            // Any other retrieval mode is rejected with NecessityException before any query runs.
            default:
            	throw new NecessityException("Add support for objTypeRetrieval " + objTypeRetrieval);
            }
        	
            stmt.setString(1, dbTableName.getSchemaName());
            stmt.setString(2, dbTableName.getTableName());
            resSet = stmt.executeQuery();

            // Only the first matching row is used.
            if (!resSet.next()) {
                throw new TableCaptureException(
                        new LocalizableString(ResourceKey.CustomerDb_noObjectId, new Object[]{dbTableName.getFullTableName()}));
            }

            mainObjId = new ObjectId(resSet.getLong(1), ObjectIdType.TABLEID);
            // getObject is checked because getLong would read a NULL DATA_OBJECT_ID as 0; an
            // object with no data object id therefore gets no DATAID child.
            if (resSet.getObject(2) != null) {
                childIdList.add(new ObjectId(resSet.getLong(2), ObjectIdType.DATAID, mainObjId));
            }

            // close resources
            resSet.close();
            resSet = null;
            stmt.close();
            stmt = null;

            // The DBA_TABLES check and the partition and IOT lookups run only in table-only mode.
            // In TABLE_VIEW_TYPE mode they are skipped, so a view found above raises no
            // TableNotFoundException here.
            if (objTypeRetrieval == TableMetadata.ObjectTypeRetrieval.TABLE_TYPE_ONLY) {
	            boolean hasIOT = false;
	            boolean hasPartition = false;
	            stmt = dbConnection.prepareStatement(sqlTableType);
	            stmt.setString(1, dbTableName.getSchemaName());
	            stmt.setString(2, dbTableName.getTableName());
	            resSet = stmt.executeQuery();
	
	            if (!resSet.next()) {
	                throw new TableNotFoundException(
	                        new LocalizableString(ResourceKey.DMMDAccesslayer_TableNotFound, new Object[]{dbTableName.getFullTableName()}));
	            }
	
	            // PARTITIONED is compared case-insensitively against YES, while any non-null
	            // IOT_TYPE, whatever its value, marks the table as index-organized.
	            if ("YES".equalsIgnoreCase(resSet.getString(1))) {
	                hasPartition = true;
	            }
	            if (null != resSet.getString(2)) {
	                hasIOT = true;
	            }
				
	            // close resources
	            resSet.close();
	            stmt.close();
	            stmt = null;
	
	            // Each partition or subpartition becomes a PARTITIONID child of the table,
	            // followed by its DATAID child when one exists.
	            if (hasPartition) {
	                // now get the table partitions inscope
	                stmt = dbConnection.prepareStatement(sqlPartitionObject);
	                stmt.setString(1, dbTableName.getSchemaName());
	                stmt.setString(2, dbTableName.getTableName());
	                resSet = stmt.executeQuery();
	    
	                while (resSet.next()) {
	                    String ownerName = resSet.getString(1);
	                    String objectName = resSet.getString(2);
	                    long objId = resSet.getInt(3);
						String objectType = resSet.getString(4);
	     
	                    ObjectId childObjectId = new ObjectId(objId, ObjectIdType.PARTITIONID, mainObjId);
	                    childIdList.add(childObjectId);
	                    if (resSet.getObject(5) != null) {
	                        childIdList.add(new ObjectId(resSet.getLong(5), ObjectIdType.DATAID, childObjectId));
	                    }
	                    
	                    // The message is built only when tracing is on; getLong prints a NULL data
	                    // object id as 0 here.
	                    if (Trace.isOn()) {
		                    Trace.trace("Inscope object: (" + ownerName + "." + objectName + ":" + mainObjId + "->" + 
		                    		objId + "," + objectType + "," + resSet.getLong(5) + ")");
	                    }
	                }
	    
	                resSet.close();
	                stmt.close();
	                stmt = null;
	            }
	    
	            // Overflow segments and the top index are both recorded as INDEXID children of the
	            // table, each with its optional DATAID child.
	            if (hasIOT) {
		            // now get the index-organized overflow inscope (sqlIOTObject1)
	                stmt = dbConnection.prepareStatement(sqlIOTObject1);
	                stmt.setString(1, dbTableName.getSchemaName());
	                stmt.setString(2, dbTableName.getTableName());
	                resSet = stmt.executeQuery();
	    
	                while (resSet.next()) {
	                    String ownerName = resSet.getString(1);
	                    String objectName = resSet.getString(2);
	                    long objId = resSet.getInt(3);
						String objectType = resSet.getString(4);
	     
	                    ObjectId childObjectId = new ObjectId(objId, ObjectIdType.INDEXID, mainObjId);
	                    childIdList.add(childObjectId);
	                    if (resSet.getObject(5) != null) {
	                        childIdList.add(new ObjectId(resSet.getLong(5), ObjectIdType.DATAID, childObjectId));
	                    }
	
	                    if (Trace.isOn()) {
		                    Trace.trace("Inscope object: (" + ownerName + "." + objectName + ":" + mainObjId + "->" + 
		                    		objId + "," + objectType + "," + resSet.getLong(5) + ")");
	                    }
	                }
	    
	                resSet.close();
	                stmt.close();
	                stmt = null;
	
	                // now get the index-organized top inscope (sqlIOTObject2)
	                stmt = dbConnection.prepareStatement(sqlIOTObject2);
	                stmt.setString(1, dbTableName.getSchemaName());
	                stmt.setString(2, dbTableName.getTableName());
	                resSet = stmt.executeQuery();
	                
	                while (resSet.next()) {
	                    String ownerName = resSet.getString(1);
	                    String objectName = resSet.getString(2);
	                    long objId = resSet.getInt(3);
						String objectType = resSet.getString(4);
		                    
	                    ObjectId childObjectId = new ObjectId(objId, ObjectIdType.INDEXID, mainObjId);
	                    childIdList.add(childObjectId);

	                    if (resSet.getObject(5) != null) {
	                        childIdList.add(new ObjectId(resSet.getLong(5), ObjectIdType.DATAID, childObjectId));
	                    }
	                    if (Trace.isOn()) {
	                    	Trace.trace("Inscope object: (" + ownerName + "." + objectName + ":" + mainObjId + "->" + 
	                    			objId + "," + objectType + "," + resSet.getLong(5) + ")");
	                    }
	                }
		                
	                resSet.close();
	                stmt.close();
	                stmt = null;
	            }
            }
            
            // lobsegments
            stmt = dbConnection.prepareStatement(sqlLobObject);
            stmt.setString(1, dbTableName.getSchemaName());
            stmt.setString(2, dbTableName.getTableName());
            resSet = stmt.executeQuery();
            
            while (resSet.next()) {
                String ownerName = resSet.getString(1);
                String objectName = resSet.getString(2);
                long objId = resSet.getInt(3);
                String objectType = resSet.getString(4);
                
                ObjectId childObjectId = new ObjectId(objId, ObjectIdType.LOB, mainObjId);
                childIdList.add(childObjectId);
                if (resSet.getObject(5) != null) {
                    childIdList.add(new ObjectId(resSet.getLong(5), ObjectIdType.DATAID, childObjectId));
                }
                if (Trace.isOn()) {
                	Trace.trace("Inscope object: (" + ownerName + "." + objectName + ":" + mainObjId + "->" + objId + "," + objectType + "," + resSet.getLong(5) + ")");
                }
            }
    
            resSet.close();
            stmt.close();
            stmt = null;
        } catch (SQLException sqe) {
            throw new TableCaptureException(new LocalizableString(ResourceKey.CustomerDb_noObjectIds, new Object[]{dbTableName.getFullTableName()}), sqe);
        } finally {
      // Statements are set to null after each normal close, so this only closes one that a thrown
      // exception left open.
      DbUtils.closeResultSet(resSet);
      DbUtils.closeStatement(stmt);
    }
        return mainObjId;
    }


	/**
	 * Builds a version id from SQL_LAST_DDL_TIME: the number of objects (the table plus its
	 * indexes) and their newest DDL time. A null time or a zero count raises
	 * TableNotFoundException, and SQL errors become TableCaptureException. The pause below runs
	 * before returning, so this method can block for about a second.
	 */
	@Override
	public VersionId queryTableVersion(Connection dbConn, DbTableName dbTableName)
			throws TableNotFoundException, 	TableCaptureException {

		String schemaName = dbTableName.getSchemaName();
		String tableName = dbTableName.getTableName();
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = dbConn.prepareStatement(SQL_LAST_DDL_TIME);
			stmt.setString(1, schemaName);
			stmt.setString(2, tableName);
			rs = stmt.executeQuery();
			if (!rs.next()) {
				String fullTableName = DbUtils.escape(schemaName) + getCatalogSeparator() + DbUtils.escape(tableName);
				throw new TableNotFoundException(new LocalizableString(ResourceKey.DMMDAccesslayer_TableNotFound, new Object[]{fullTableName}));
			}
			Timestamp lastModified = rs.getTimestamp(1);
			int objects = rs.getInt(2);
			Timestamp currentDate = rs.getTimestamp(3);
			
			DbUtils.closeResultSet(rs);
			
			// The aggregate row comes back even for a missing table, so absence shows up here as a
			// null max or a zero count.
			if (lastModified == null || objects == 0) {
				String fullTableName = DbUtils.escape(schemaName) + getCatalogSeparator() + DbUtils.escape(tableName);
				throw new TableNotFoundException(new LocalizableString(ResourceKey.DMMDAccesslayer_TableNotFound, new Object[]{fullTableName}));
			}
			
			// wait so that a later DDL change gets a distinct last_ddl_time
			if (lastModified.getTime() + 1000L >= currentDate.getTime()){
				// Example: with the last DDL at time t and current_date at t plus one second, the
				// test t+1s >= t+1s holds and the thread sleeps for one second; at t plus two
				// seconds it does not.
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					// Interruption is rethrown as an unchecked NecessityException wrapping the
					// InterruptedException.
					throw new NecessityException(e);
				}
			}
			
			// Pairing the count with the time means adding or dropping an index changes the
			// version even when the DDL times tie.
			return new OracleRedoVersionId(objects, lastModified);
		} catch (SQLException sqe) {
			throw new TableCaptureException(new LocalizableString(
					ResourceKey.CaptureTableStructureCdcException, new Object[]{dbTableName.getFullTableName()}), sqe);
		} finally {
			DbUtils.closeResultSet(rs); 
			DbUtils.closeStatement(stmt);
		}
	}


	/**
	 * Every table is reported as row-organized; the connection is not queried.
	 */
	@Override
	public TsTables.Organization detectTableOrganization(Connection conn, DbTableName dbTableName) throws TableNotFoundException, EnvironmentUserException {
		return TsTables.Organization.ROW;
	}
	/**
	 * Adds nothing to tableProperty for this factory; the body is empty.
	 */
	@Override
	public void addTableProperties(Connection dbConnection, DbTableName dbTableName, TsTables.Property tableProperty) throws TableNotFoundException, EnvironmentUserException {
	}

	/**
	 * Source and target support are the same check here: the table must pass the inherited
	 * checkTableExist.
	 */
	@Override
	public void checkSourceAndTargetSupportForTableType(Connection customerDatabaseConnection,
			DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
		checkTableExist(customerDatabaseConnection, dbTableName);
	}

	/**
	 * Delegates to the combined check, so the source path behaves exactly like the target path.
	 */
	@Override
	public void checkSourceSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName)
			throws TableCaptureException, TableNotFoundException {
		checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
	}

	/**
	 * Delegates to the combined check, so the target path behaves exactly like the source path.
	 */
	@Override
	public void checkTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName)
			throws TableCaptureException, TableNotFoundException {
		checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
	}

	@Override
	public void checkSourceAndTargetWarningsForTableType(Connection customerDatabaseConnection,
			DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException {
		// no warnings for OracleRedoTableMetadataFactory
	}

	/**
	 * Unlike the combined warnings check, this one checks that the table exists. It converts
	 * TableNotFoundException to TableCaptureException because this signature declares only the
	 * latter, and it never adds a warning.
	 */
	@Override
	public void checkSourceWarningsForTableType(Connection customerDatabaseConnection,
			DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException {
		try {
			checkTableExist(customerDatabaseConnection, dbTableName);
		} catch (TableNotFoundException e) {
			throw new TableCaptureException(e);
		}
	}

	/**
	 * Delegates to the empty combined check, so the target path neither checks existence nor adds
	 * warnings.
	 */
	@Override
	public void checkTargetWarningsForTableType(Connection customerDatabaseConnection,
			DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException {
		checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);
	}

}
