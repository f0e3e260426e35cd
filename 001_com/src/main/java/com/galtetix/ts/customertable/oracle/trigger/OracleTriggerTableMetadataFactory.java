/*
 * Builds the column and key metadata of an Oracle table for trigger-based capture, from JDBC
 * DatabaseMetaData and the Oracle dictionary views DBA_TAB_COLUMNS and DBA_OBJECTS.
 * queryTableStructure first checks that the table exists, then calls getDBColumnsInfo, which reads
 * one ColumnInfo per column and corrects its length, byte length, scale and charset by datatype
 * id. It then picks the key columns and passes everything to createTableMetadata, where
 * buildColumnList places each column by its ordinal position. queryTableVersion uses the table's
 * LAST_DDL_TIME as its version. The only instance state is the lazily filled ncharSize.
 */
package com.galtetix.ts.customertable.oracle.trigger;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.VersionId;
import com.galtetix.ts.customertable.oracle.OracleTableMetadataFactory;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.DBMetadataLayer;
import com.galtetix.ts.jdbcagent.db.dblayer.DbPrimaryKeyColumn;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OracleTriggerTableMetadataFactory extends OracleTableMetadataFactory<OracleTriggerTableMetadata, OracleTriggerColumnMetadata> {
	// used by queryTableVersion(..)
	private static final String SQL_LAST_DDL_TIME = "select last_ddl_time from dba_objects where owner = ? and object_name = ?";
	
	/**
	 * Equals log10(2) and turns binary digits of precision into decimal digits; for example, a
	 * DATA_PRECISION of 126 gives floor(126 * 0.30103) = floor(37.93) = 37.
	 */
	private static final double BINARY_TO_DECIMAL_PRECISION_FACTOR = 0.30103;
	/**
	 * nvl maps a null precision or scale to 0, so callers read 0 rather than SQL NULL; the three
	 * placeholders are bound in order by execSQLStatement as owner, table and column.
	 */
	private static final String COLUMN_SIZE_INFO_QUERY_ORA_DATA_LENGTH = "SELECT DATA_LENGTH, nvl(DATA_PRECISION,0) DATA_PRECISION, nvl(DATA_SCALE,0) DATA_SCALE FROM DBA_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?";

	/**
	 * Holds one column's values between getDBColumnsInfo and buildColumnList; primaryKeySeq is 0
	 * for a column outside the primary key, and columnSizeBytes stays -1 unless the datatype
	 * branch sets it.
	 */
	private static class ColumnInfo { // Structure used for getDBColumnsInfo return values.
		private int columnSizeBytes; // column size in bytes
		private int columnSize;// column size in chars!
	
		private String javaCharset;
		private String typeName;
		private int computed;
		private String remarks;
		
		private int ordinalPosition;
		private int nullable;
		
		private int decimalDigits;
		private int primaryKeySeq;
		private String columnName;
		private String currentDefaultValue;
	}
	
	/**
	 * Table ID 0 is passed both to the columns and to the table, and the two extra lists start
	 * empty.
	 */
	private OracleTriggerTableMetadata createTableMetadata(DbTableName dbTableName,
		ArrayList<ColumnInfo> columnsInfo, Set<String> keyColumns, Connection dbConnection) {
			ArrayList<OracleTriggerColumnMetadata> columnList = getBlankColumnList(columnsInfo.size());
			buildColumnList(dbConnection, columnList, columnsInfo, keyColumns, 0/* TableID */);
			return new OracleTriggerTableMetadata(0/* TableID */, dbTableName, columnList, new ArrayList<>(), new ArrayList<>(), 0);
	}
	
	@Override
	public VersionId queryTableVersion(Connection conn, DbTableName dbTableName) throws TableNotFoundException, TableCaptureException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(SQL_LAST_DDL_TIME);
			stmt.setString(1, dbTableName.getSchemaName());
			stmt.setString(2, dbTableName.getTableName());
			
			rs = stmt.executeQuery();
			// No DBA_OBJECTS row for the owner and name means the table is absent; this exception
			// is not an SQLException, so it passes through the catch below unchanged.
			if (!rs.next()) {
				throw new TableNotFoundException(new LocalizableString(
					ResourceKey.DMMDAccesslayer_TableNotFound, new Object[] { dbTableName.getFullTableName() }));
			}
			
			Timestamp ts = rs.getTimestamp(1);
			return new OracleTriggerVersionId(ts);
		} catch (SQLException sqe) {
			throw new TableCaptureException(new LocalizableString(
				ResourceKey.CaptureTableStructureCdcException, new Object[] { dbTableName.getFullTableName() }), sqe);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
		}
	}
	
	@Override
	public OracleTriggerTableMetadata queryTableStructure(Connection conn,
		CustomerDatabaseParams custDbParams,
		DbTableName dbTableName,
		String subName,
		TableMetadata.ObjectTypeRetrieval objTypeRetrieval) throws TableNotFoundException, TableCaptureException {

		// Key columns are chosen in three tiers: primary key columns from getDBColumnsInfo, else
		// the columns of one unique index, else every searchable non-computed column.
		String schemaName = dbTableName.getSchemaName();
		String tableName = dbTableName.getTableName();
		
		// Runs before any column query, so a missing table fails here rather than with an empty
		// column list.
		checkSourceAndTargetSupportForTableType(conn, dbTableName);
		
		ResultSet rs = null;
		try {
			Set<String> keyColumns = new HashSet<String>();
			ArrayList<ColumnInfo> columnsInfo = getDBColumnsInfo(conn, custDbParams.getName(),
				schemaName, tableName, "%");
			for (ColumnInfo currMsg : columnsInfo) {
				if (currMsg.primaryKeySeq != 0) {
					keyColumns.add(currMsg.columnName);
				}
				TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
				// Every column is checked, not only key columns, so any single unsupported
				// datatype rejects the whole table.
				validateSupportForColumnDataType(dbTableName, currMsg.columnName, datatype);
			}

			if (keyColumns.size() > 0) {
				// Primary Keys found in the table definition
			} else {
				// Try to find proper index
				rs = conn.getMetaData().getIndexInfo(null, schemaName, tableName, true, false);
				String index_name = null;
				while (rs.next()) {
					int type = rs.getInt("TYPE");
					// Type 0 is DatabaseMetaData.tableIndexStatistic; such rows describe the table
					// and carry no index column.
					if (0 == type) continue;
					// The first index name seen wins. The JDBC contract orders these rows by
					// NON_UNIQUE, TYPE, INDEX_NAME and ORDINAL_POSITION, so that index's columns
					// arrive together and rows from later indexes are skipped.
					if (index_name == null) {
						index_name = rs.getString("INDEX_NAME");
						String columnName = rs.getString("COLUMN_NAME");
						keyColumns.add(columnName);
					} else {
						if (index_name.equals(rs.getString("INDEX_NAME"))) {
							String columnName = rs.getString("COLUMN_NAME");
							keyColumns.add(columnName);
						}
					}
				}
	 
			}
		 
			// Reached when there is neither a primary key nor a unique index; the fallback makes
			// the whole set of searchable columns act as the row key.
			if (keyColumns.size() <= 0) {		
				// No index found
				// Use all columns which can be used to build index
				for (ColumnInfo currMsg : columnsInfo) {
					String columnName = currMsg.columnName;
					TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
					int computed = currMsg.computed;
					if ((datatype != null) && (datatype.isSearchable()) && (computed == 0)) {
						keyColumns.add(columnName);
					}
				}
			}

			return createTableMetadata(dbTableName, columnsInfo, keyColumns, conn);
		} catch (SQLException sqe) {
			throw new TableCaptureException(new LocalizableString(
				ResourceKey.CaptureTableStructureCdcException, new Object[] { dbTableName.getFullTableName() }), sqe);
		} finally {
			DbUtils.closeResultSet(rs);
		}
	}

	/**
	 * Fills columnList in place, writing each column at index ordinalPosition - 1. This relies on
	 * ordinal positions being 1-based and within the list built for columnsInfo.size(); a column
	 * whose type name has no registered datatype leaves its slot as getBlankColumnList made it.
	 */
	private void buildColumnList(Connection connection,
		ArrayList<OracleTriggerColumnMetadata> columnList,
		ArrayList<ColumnInfo> columnsInfo,
		Set<String> keyColumns,
		long tableID) {

		for (ColumnInfo currMsg : columnsInfo) {
			String columnName = currMsg.columnName;
			TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
			int computed = currMsg.computed;

			if (datatype != null) {
				String encoding = currMsg.javaCharset;
				boolean isNullable = currMsg.nullable == 1;
				int length = currMsg.columnSize;
				int declaredLengthInBytes = currMsg.columnSizeBytes;
				int scale = currMsg.decimalDigits;
				String comment = currMsg.remarks;
				String currentDefaultValue = currMsg.currentDefaultValue;
				int ordinalPosition = currMsg.ordinalPosition;
				OracleTriggerColumnMetadata column = new OracleTriggerColumnMetadata(
					ordinalPosition - 1,
					columnName,
					comment,
					datatype,
					length,
					declaredLengthInBytes,
					scale,
					encoding, keyColumns.contains(columnName),
					isNullable,
					computed != 0,
					false,
					currentDefaultValue);
				columnList.set(ordinalPosition - 1, column);
			}
		}
	}

	/**
	 * Cached per factory instance: it is fetched on the first getDBColumnsInfo call and then
	 * reused.
	 */
	private int ncharSize = -1; // -1 means "not set yet"
	
	private ArrayList<ColumnInfo> getDBColumnsInfo(Connection conn,
		String dbName,
		String schemaName,
		String tableName,
		String columnNamePattern) throws TableCaptureException {
		
		ResultSet rs = null;
		
		String javaCharset;
		final String javaCharsetForCharData, javaCharsetForNCharData;

		if (ncharSize == -1) { // Not set yet?
			ncharSize = MetadataManager.getMetadataManager().getDatabaseNCharSize(
				MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
		}
		
		try {		
			DatabaseMetaData md = conn.getMetaData();
			// getColumns treats schema and table as LIKE patterns, so wildcard characters in the
			// names are escaped; getDBPrimaryKeys below takes the plain names.
			String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schemaName, md.getSearchStringEscape());
			String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName, md.getSearchStringEscape());
			rs = md.getColumns(null, escapedSchemaName, escapedTableName, columnNamePattern);
			ArrayList<DbPrimaryKeyColumn>keyColumns=null;
			try {
				keyColumns =  DBMetadataLayer.getDBPrimaryKeys(md,
					schemaName, tableName);
			} catch (AgentException ae) {
				throw new TableCaptureException(ae.getLocalizableMessage(),ae);
			}
			ArrayList<ColumnInfo> result = new ArrayList<ColumnInfo>();
			// Maps column name to its primary key entry so that each row below finds its key
			// sequence in one lookup.
			HashMap<String,DbPrimaryKeyColumn> keysName = new HashMap<String,DbPrimaryKeyColumn>();
			for (DbPrimaryKeyColumn col : keyColumns) {
				keysName.put(col.getColumnName(), col);
			}
			javaCharset = "";

			javaCharsetForCharData = MetadataManager.getMetadataManager().
				getDatabaseDefaultEncodingName(dbName);

			javaCharsetForNCharData = MetadataManager.getMetadataManager().
				getDatabaseDataNationalEncodingName(dbName);

			String charColumnSizeName = "DATA_LENGTH";

			while (rs.next()) {
				int colLengthInChars = 0;
				int colLengthInBytes =-1;
				ColumnInfo currMsg =new ColumnInfo();
				String columnName = rs.getString("COLUMN_NAME");
				TsDatatype columnType=TsDatatypeRegistry.getDatatypeForColumnDef(rs);
			
				currMsg.columnName = columnName;
				if (keysName.containsKey(columnName)){
					currMsg.primaryKeySeq = keysName.get(columnName).getKeySequence();
				}else{
					currMsg.primaryKeySeq = 0;
				}
			
				// These JDBC values are the defaults; the switch below overrides them per datatype
				// id, in some cases with a fresh DBA_TAB_COLUMNS query for that one column.
				int length = rs.getInt("COLUMN_SIZE");
				int lengthInBytes = rs.getInt("CHAR_OCTET_LENGTH");
				int scale = rs.getInt("DECIMAL_DIGITS");
				String colName="CHAR_LENGTH";
				
				if (!columnType.isLengthParameterRequired()) {
					length = columnType.getMaxLength();
				}  
				// Reset for each column so that a charset set by an earlier column does not carry
				// over to a type with no charset branch.
				javaCharset="";
				switch (columnType.getId()) {
					case 3:
					case 10:
					{
						colLengthInChars = length;
						colLengthInBytes = lengthInBytes;
						javaCharset = javaCharsetForCharData;
					}break;

					case 4:
					case 12:
					case 22:
					{
						javaCharset = javaCharsetForCharData;
					}break;

					case 5: {
						length = 19;
					}break;
					
					case 6:
					case 15:{
						/* Try to detect exact scale */
						colName = "DATA_SCALE";
						PreparedStatement prepareStatement = null;
						ResultSet result2 = null;
						try{
							prepareStatement = conn
								.prepareStatement(COLUMN_SIZE_INFO_QUERY_ORA_DATA_LENGTH);
							result2 = execSQLStatement(conn, prepareStatement, schemaName,
								tableName, columnName);
							if (result2.next()) {
								scale = result2
									.getInt("DATA_SCALE");
							} else {
								scale = 0;
							}
							length = scale;
						}finally{
							DbUtils.closeResultSet(result2);
							DbUtils.closeStatement(prepareStatement);
						}
				}break;
					
					case 7:
					case 11:{
						PreparedStatement prepareStatement = null;
						ResultSet result2 = null;
						try{
							prepareStatement = conn
								.prepareStatement(COLUMN_SIZE_INFO_QUERY_ORA_DATA_LENGTH);
							result2 = execSQLStatement(conn, prepareStatement, schemaName,
								tableName, columnName);
							
							// Without a dictionary row, length keeps its earlier value.
							if (result2.next()) {
								length = result2
									.getInt("DATA_PRECISION");
									length = (int) Math.floor(length
										* BINARY_TO_DECIMAL_PRECISION_FACTOR);
							}
						}finally{
							DbUtils.closeResultSet(result2);
							DbUtils.closeStatement(prepareStatement);
						}
				}break;
				
					case 9:{ 
						// The dictionary is queried only when the JDBC size equals the scale;
						// DATA_PRECISION then replaces length, and it reads 0 when the precision
						// is null.
						if (length == scale) {
						PreparedStatement prepareStatement = null;
						ResultSet result2 = null;
						try{
							prepareStatement = conn
								.prepareStatement(COLUMN_SIZE_INFO_QUERY_ORA_DATA_LENGTH);
							result2 = execSQLStatement(conn, prepareStatement, schemaName,
								tableName, columnName);
							if (result2.next()) {
								length = result2
									.getInt("DATA_PRECISION");
							}
						} finally{
							DbUtils.closeResultSet(result2);
							DbUtils.closeStatement(prepareStatement);
						}
					}
						// A zero precision with a nonzero scale becomes 38. If scale exceeds
						// length, the length grows to the scale: length 3 with scale 5 gives 5. A
						// negative scale is folded into the length: precision 5 with scale -2
						// gives length 7 and scale 0.
						if (length == 0 && scale!=0) length = 38;
					if (scale > length) {
						length = scale;
					} else  if (scale < 0) {
						length -= scale;
						scale = 0;
					}
				}break;
					case 14:{
						colName = "DATA_SCALE"; 
						PreparedStatement prepareStatement = null;
						ResultSet result2 = null;
						try{
							prepareStatement = conn
							.prepareStatement(COLUMN_SIZE_INFO_QUERY_ORA_DATA_LENGTH);
							result2 = execSQLStatement(conn, prepareStatement, schemaName,
								tableName, columnName);
							if(result2.next()) {
								scale = result2
									.getInt("DATA_SCALE");
							} else {		
								scale = 0;
							}
							length = scale;
						} finally {
							DbUtils.closeResultSet(result2);
							DbUtils.closeStatement(prepareStatement);
						}
					}break;
					
					case 16: {
						length = 13;
						javaCharset = javaCharsetForCharData;
					}break;
					
					case 17: {
						length = 29;
						javaCharset = javaCharsetForCharData;
					}break;

					case 19:
					case 20:
					{
						javaCharset = javaCharsetForNCharData;
						colLengthInChars = length;
						colLengthInBytes = lengthInBytes;
						
						// When the reported byte length is below the character count, bytes are
						// estimated per character: 10 characters give 20 bytes for a UTF-16
						// charset and 30 bytes otherwise.
						if (colLengthInBytes < colLengthInChars) {
							if (javaCharset.startsWith("UTF-16")) {
								colLengthInBytes = colLengthInChars * 2;
							} else {
								colLengthInBytes = colLengthInChars * 3;
							}
						}
					}break;

					case 21: {
						javaCharset = javaCharsetForNCharData;
					}break;
				
					case 24: {
						scale = 18;
						javaCharset = javaCharsetForCharData;
					}break;

					default:
						break;
				}

				currMsg.typeName = columnType.getName();
				currMsg.columnSize = length;
				currMsg.columnSizeBytes = colLengthInBytes;
				currMsg.decimalDigits = scale;
				currMsg.nullable = rs.getInt("NULLABLE");
				currMsg.ordinalPosition = rs.getInt("ORDINAL_POSITION");
				currMsg.remarks = rs.getString("REMARKS");
				currMsg.javaCharset = javaCharset;
				currMsg.currentDefaultValue = rs.getString("COLUMN_DEF");
				
				result.add(currMsg);
			} // while (rs.next())
			// A table that shows no columns is an error, reported with the table name and the
			// product name.
			if (result.size() == 0) {
				throw new TableCaptureException(new LocalizableString(
					ResourceKey.Agentmsgresources_jdbc_get_columns_info,
					new Object[] {tableName, TransformationServerProduct.getProductName()}));
			}	
			return result;
		} catch (SQLException sqe) {
			// Any SQLException from the metadata calls or the helper queries becomes a
			// TableCaptureException carrying the localized driver message; the
			// TableCaptureException thrown above passes through unchanged.
			throw new TableCaptureException(new LocalizableString(
				ResourceKey.Agentmsgresources_jdbc_metadata_getcolumns, new Object[] { tableName },
				TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
		} finally {
			DbUtils.closeResultSet(rs);
		}
	}	
	
	/**
	 * Binds owner, table and column to the three placeholders in that order. The caller owns both
	 * the statement and the returned result set and closes them.
	 */
	private ResultSet execSQLStatement(Connection conn, PreparedStatement prepareStatement,
		String schemaName, String tableName, String columnName) throws SQLException {
		prepareStatement.setString(1, schemaName);
		prepareStatement.setString(2, tableName);
		prepareStatement.setString(3, columnName);
		return prepareStatement.executeQuery();
	}

	@Override
	public TsTables.Organization detectTableOrganization(Connection conn, DbTableName dbTableName) throws TableNotFoundException, EnvironmentUserException {
		return TsTables.Organization.ROW;
	}

	@Override
	public void addTableProperties(Connection dbConnection,
		DbTableName dbTableName,
		TsTables.Property tableProperty) throws TableNotFoundException, EnvironmentUserException {
	}

	@Override
	public void checkSourceAndTargetSupportForTableType(Connection customerDatabaseConnection,
		DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
		// Both the source check and the target check delegate to this method, so all three run
		// only checkTableExist.
		checkTableExist(customerDatabaseConnection, dbTableName);
	}

	@Override
	public void checkSourceSupportForTableType(Connection customerDatabaseConnection,
		DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
		checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
	}

	@Override
	public void checkTargetSupportForTableType(Connection customerDatabaseConnection,
		DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
		checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
	}
	
	@Override
	public void checkSourceAndTargetWarningsForTableType(Connection customerDatabaseConnection,
		DbTableName dbTableName,
		List<LocalizableString> warnings) throws TableCaptureException {
	}
	
	@Override
	public void checkSourceWarningsForTableType(Connection customerDatabaseConnection,
		DbTableName dbTableName,
		List<LocalizableString> warnings) throws TableCaptureException {
		checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);
	}
	
	@Override
	public void checkTargetWarningsForTableType(Connection customerDatabaseConnection,
		DbTableName dbTableName,
		List<LocalizableString> warnings) throws TableCaptureException {
		checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);
	}
}
