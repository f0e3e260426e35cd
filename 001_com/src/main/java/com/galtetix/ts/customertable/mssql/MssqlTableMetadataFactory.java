/*
 * Builds capture metadata for SQL Server tables from the JDBC catalog and the SQL Server system
 * views. queryTableStructure first rejects unsupported table and column features, then reads each
 * column into a ColumnInfo record. It then picks the key columns: the primary key, else the first
 * unique index, else every searchable non-computed column. It also collects the partition ids and
 * hands everything to createTableMetadata. That method resolves the object id, adds physical
 * row-layout data unless the database is Azure managed, and places one MssqlColumnMetadata per
 * column at its zero-based ordinal. queryTableVersion derives a version id from the object id and
 * modify_date, and each query ends its transaction with a rollback or a commit.
 */
package com.galtetix.ts.customertable.mssql;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.VersionId;
import com.galtetix.ts.customertable.mssql.sys.dto.SysColumnsEntry;
import com.galtetix.ts.customertable.mssql.sys.dto.SysSecurityPredicatesEntry;
import com.galtetix.ts.customertable.mssql.sys.dto.SysTablesEntry;
import com.galtetix.ts.customertable.mssql.sys.dto.TemporalType;
import com.galtetix.ts.customertable.mssql.sys.metadataprovider.SysColumnMetadataProvider;
import com.galtetix.ts.customertable.mssql.sys.metadataprovider.SysSecurityPredicatesProvider;
import com.galtetix.ts.customertable.mssql.sys.metadataprovider.SysTableMetadataProvider;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.DBMetadataLayer;
import com.galtetix.ts.jdbcagent.db.dblayer.DbPrimaryKeyColumn;
import com.galtetix.ts.jdbcagent.db.dblayer.MssqlColumnFlags;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsMssqlEnvironment;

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

/**
 * Factory class for creating MssqlTableMetadata objects for Mssql tables
 */
public class MssqlTableMetadataFactory extends TableMetadataFactory<MssqlTableMetadata, MssqlColumnMetadata> {
	/**
	 * Scratch record for one column. getDBColumnsInfo fills it, enrichColumnsInfoForScraping may
	 * add layout data, and buildColumnList turns it into MssqlColumnMetadata.
	 */
	private static class ColumnInfo {
		/**
		 * getDBColumnsInfo, the only code here that fills this field, sets it to -1.
		 */
		private int columnSizeBytes;
		/**
		 * Length after adjustment: the type's maximum length when the type takes no length
		 * parameter, or the fractional-second precision for DATETIME2, DATETIMEOFFSET and TIME.
		 */
		private int columnSize;
		private String javaCharset;
		private String typeName;
		/**
		 * The iscomputed value from dbo.syscolumns; nonzero marks a computed column, which is left
		 * out of the fallback key.
		 */
		private int computed;
		private String remarks;
		private int ordinalPosition;
		/**
		 * The JDBC NULLABLE code; buildColumnList treats only the value 1 as nullable.
		 */
		private int nullable;
		private int decimalDigits;
		/**
		 * The primary-key sequence number, or 0 when the column is not part of the primary key;
		 * queryTableStructure uses nonzero as key membership.
		 */
		private int primaryKeySeq;
		private String columnName;

		/**
		 * These layout fields keep their defaults of 0 and false when scraping is skipped or no
		 * partition-column row matches the column name.
		 */
		public int maxInlineLength;
		public int leafOffset;
		public boolean isDropped;
		public boolean isUniquefier;
		public int leafNullBit;
		public int leafBitPosition;
		/**
		 * The raw COLUMN_DEF text from the JDBC column catalog; it may be null.
		 */
		private String currentDefaultValue;
	}
	
	/**
	 * Resolves the escaped full name with OBJECT_ID and returns 0 when no row comes back. JDBC
	 * getInt also reads a SQL NULL as 0, so an unknown name yields 0 rather than an error.
	 */
	private long retrieveObjectId(Connection dbConnection, DbTableName dbTableName) throws TableCaptureException {
		long objectId = 0;
		PreparedStatement stmt = null;
		ResultSet resSet = null;
		try {
			String sql = "select object_id(?)";
			stmt = dbConnection.prepareStatement(sql);
			stmt.setString(1, dbTableName.getFullTableNameEscaped());
			resSet = stmt.executeQuery();
			if (resSet.next()) {
				objectId = resSet.getInt(1);
			}
		} catch (SQLException sqe) {
			throw new TableCaptureException(new LocalizableString(ResourceKey.CustomerDb_noObjectId, new Object[] {dbTableName.getFullTableName() }), sqe);
		} finally {
			DbUtils.closeResultSet(resSet);
			DbUtils.closeStatement(stmt);
			// Ends the read transaction. Because this runs in finally, a failing rollback throws a
			// TableCaptureException that replaces any exception raised in the try block.
			rollback(dbConnection);
		}
		return objectId;
	}

	/**
	 * Order matters: the object id must exist before the layout query, and the layout data must be
	 * in columnsInfo before buildColumnList copies it. Columns whose type is unknown keep the
	 * entry getBlankColumnList put in their slot.
	 */
	private MssqlTableMetadata createTableMetadata(DbTableName dbTableName, ArrayList<ColumnInfo> columnsInfo, List<ObjectId> tableChildIds,
			Set<String> keyColumns, Connection dbConnection) throws TableCaptureException {
		ArrayList<MssqlColumnMetadata> columnList = getBlankColumnList(columnsInfo.size());
		long tableId = retrieveObjectId(dbConnection, dbTableName);

		// The scraping information is not retrieved on Azure managed databases.
		if (!TsMssqlEnvironment.getEngineEdition().isAzureManagedDatabase()) {
			// Writes layout fields into the same ColumnInfo objects that buildColumnList reads
			// next.
			enrichColumnsInfoForScraping(dbConnection, columnsInfo, tableId);
		}
		buildColumnList(dbConnection, columnList, columnsInfo, keyColumns, tableId);
		return new MssqlTableMetadata(tableId, dbTableName, columnList, new ArrayList<>(), tableChildIds, 0);
	}

	/**
	 * This function is used to retrieve scraping information from the database
	 * and will not work on Azure SQL DB.
	 * 
	 * @param dbConnection
	 * @param columnsInfo
	 * @param tableId
	 */
	protected void enrichColumnsInfoForScraping(Connection dbConnection, ArrayList<ColumnInfo> columnsInfo, long tableId)
			throws TableCaptureException {
		// System columns to query.
		final String CDC_SQL2005_GETCOLINFO =
				"SELECT name = (SELECT name FROM sys.columns sc " + "WHERE sc.object_id = p.object_id AND sc.column_id = pc.partition_column_id ), "
						+ "pc.leaf_offset,  pc.leaf_null_bit, pc.leaf_bit_position, "
						+ "pc.max_inrow_length, system_type_id = case when pc.max_length = -1 then"
						+ " pc.system_type_id + 1 ELSE pc.system_type_id end, pc.precision, pc.scale, "
						+ "codepage = CAST(COLLATIONPROPERTY(pc.collation_name, 'CodePage') AS int), "
						+ "is_dropped, is_uniqueifier "
						+ "FROM sys.system_internals_partition_columns pc " + "INNER JOIN sys.partitions p ON pc.partition_id = p.partition_id "
						+ "WHERE p.object_id = ? AND p.index_id <= 1";

		// Convert the array of ColumnInfo objects to a map.
		HashMap<String, ColumnInfo> columnMap = new HashMap<String, ColumnInfo>();

		// Keys the records by column name so each layout row can be matched. Names are unique
		// within a table, so no entry is overwritten.
		for (ColumnInfo columnInfo : columnsInfo) {
			columnMap.put(columnInfo.columnName, columnInfo);
		}

		PreparedStatement columnInfoStmt = null;
		ResultSet columnInfoResultSet;
		try {
			columnInfoStmt = dbConnection.prepareStatement(CDC_SQL2005_GETCOLINFO);
			columnInfoStmt.setLong(1, tableId);
			columnInfoResultSet = null;
		} catch (SQLException sqe) {
			// Only the statement exists at this point, so only it is closed before rethrowing the
			// prepare failure.
			DbUtils.closeStatement(columnInfoStmt);
			throw new TableCaptureException(
					new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] { CDC_SQL2005_GETCOLINFO },
							TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
		}

		// Retrieve data from the system tables.
		try {
			// The query keeps only index_id 0 or 1, the heap or clustered index that holds the
			// rows, so each column appears once per partition.
			columnInfoResultSet = columnInfoStmt.executeQuery();

			while (columnInfoResultSet.next()) {

				String name = columnInfoResultSet.getString(1);
				int leafOffset = columnInfoResultSet.getInt(2);
				int leafNullBit = columnInfoResultSet.getInt(3);
				int leafBitPosition = columnInfoResultSet.getInt(4);
				int maxInRowLength = columnInfoResultSet.getInt(5);
				// Result columns 6 to 9 are selected by the query but not read here; only the
				// name, the layout values and the two flags are copied.
				int isDropped = columnInfoResultSet.getInt(10);
				int isUniquefier = columnInfoResultSet.getInt(11);

				// The name subquery returns NULL when no sys.columns row matches the partition
				// column. Such rows, and names not in columnMap, leave no trace on any ColumnInfo.
				if (name != null) {
					ColumnInfo columnInfo = columnMap.get(name);
					if (columnInfo != null) {
						columnInfo.maxInlineLength = maxInRowLength;
						columnInfo.leafOffset = leafOffset;
						columnInfo.leafNullBit = leafNullBit;
						columnInfo.leafBitPosition = leafBitPosition;
						columnInfo.isDropped = isDropped != 0;
						columnInfo.isUniquefier = isUniquefier != 0;
					}
				}
			}
			// Ends the read transaction opened by the query; failures here are reported as an
			// execute error like query failures.
			dbConnection.commit();
		} catch (SQLException sqe) {
			throw new TableCaptureException(
					new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_execute_error, new Object[] { CDC_SQL2005_GETCOLINFO },
							TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
		} finally {
			DbUtils.closeResultSet(columnInfoResultSet);
			DbUtils.closeStatement(columnInfoStmt);
		}
	}

	/**
	 * Reads object_id, modify_date and the server clock in one row, so both timestamps come from
	 * the same clock. No row, a null modify_date or an object id of 0 all report the table as not
	 * found.
	 */
	@Override
	public VersionId queryTableVersion(Connection conn, DbTableName dbTableName) throws TableNotFoundException, TableCaptureException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement("select object_id, modify_date,  GETDATE() as 'current_date' " + "from sys.objects where object_id = object_id(?)");

			stmt.setString(1, dbTableName.getFullTableNameEscaped());
			rs = stmt.executeQuery();
			if (!(rs.next())) {
				throw new TableNotFoundException(new LocalizableString(ResourceKey.DMMDAccesslayer_TableNotFound, new Object[] { dbTableName.getFullTableNameEscaped() }));
			}
			int objectId = rs.getInt(1);
			Timestamp lastModified = rs.getTimestamp(2);
			Timestamp currentDate = rs.getTimestamp(3);
			if (lastModified == null || objectId == 0) {
				throw new TableNotFoundException(new LocalizableString(ResourceKey.DMMDAccesslayer_TableNotFound, new Object[] { dbTableName.getFullTableNameEscaped() }));
			}
			// If the table was modified within the last second, wait a second
			// so that a version id taken now cannot match the one of a table
			// that was just altered.
			if (lastModified.getTime() + 1000 >= currentDate.getTime()) {
				// Example: modified at 12:00:00.500 and read at 12:00:01.200 gives 1500 >= 1200 ms
				// after midnight of that minute's base, so the method sleeps 1000 ms before
				// building the id. Read at 12:00:01.600, it returns at once.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					throw new NecessityException(e);
				}
			}
			// The id pairs the object id with modify_date, so a change that updates modify_date
			// produces a different version id.
			return new MssqlTableVersionId(objectId, lastModified);
		} catch (SQLException sqe) {
			throw new TableCaptureException(new LocalizableString(ResourceKey.CaptureTableStructureCdcException, new Object[] { dbTableName.getFullTableName() }), sqe);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmt);
			rollback(conn);
		}
	}

	/**
	 * Wraps the driver's SQLException so callers only see TableCaptureException.
	 */
	private void rollback(Connection conn) throws TableCaptureException {
		try {
			conn.rollback();
		} catch (SQLException e) {
			throw new TableCaptureException(e);
		}
	}

	/**
	 * Support checks run first, so an unsupported or missing table fails before any column is
	 * read. Every SQLException from the key and partition queries becomes a TableCaptureException
	 * naming the table.
	 */
	@Override
	public MssqlTableMetadata queryTableStructure(Connection conn, CustomerDatabaseParams custDbParams, DbTableName dbTableName, String subName,
			TableMetadata.ObjectTypeRetrieval objTypeRetrieval) throws TableNotFoundException, TableCaptureException {
		String schemaName = dbTableName.getSchemaName();
		String tableName = dbTableName.getTableName();

		checkSourceAndTargetSupportForTableType(conn, dbTableName);

		ResultSet rs = null;
		try {
			Set<String> keyColumns = new HashSet<String>();
			ArrayList<ColumnInfo> columnsInfo = getDBColumnsInfo(conn, schemaName, tableName, "%");

			// One pass both gathers primary-key columns and passes each column's resolved type to
			// validateSupportForColumnDataType.
			for (ColumnInfo currMsg : columnsInfo) {
				if (currMsg.primaryKeySeq != 0) {
					keyColumns.add(currMsg.columnName);
				}

				TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
				validateSupportForColumnDataType(dbTableName, currMsg.columnName, datatype);
			}

			// If we don't have the primary key defined try to find a unique
			// index
			if (keyColumns.size() <= 0) {
				// Asks JDBC for unique indexes only (unique=true) with exact data
				// (approximate=false).
				rs = conn.getMetaData().getIndexInfo(null, schemaName, tableName, true, false);
				String index_name = null;
				// TYPE 0 is the JDBC statistics row and is skipped. Example: rows IX_A(a),
				// IX_A(b), IX_B(c) give keys {a, b}. This relies on JDBC returning rows ordered by
				// index name, so one index's columns arrive together.
				while (rs.next()) {
					int type = rs.getInt("TYPE");
					if (0 != type) {
						if (index_name == null) {
							// Found the first index, take it and store its name
							index_name = rs.getString("INDEX_NAME");
							String columnName = rs.getString("COLUMN_NAME");
							keyColumns.add(columnName);
						} else {
							// We take columns only of the first index
							if (index_name.equals(rs.getString("INDEX_NAME"))) {
								String columnName = rs.getString("COLUMN_NAME");
								keyColumns.add(columnName);
							}
						}
					}
				}
			}
			// If we have no unique index either, use all searchable,
			// non-computed columns
			if (keyColumns.size() <= 0) {
				// Example: columns id INT, note TEXT and total computed. id is kept, total is
				// dropped as computed, and note stays only if its TsDatatype reports isSearchable.
				for (ColumnInfo currMsg : columnsInfo) {
					String columnName = currMsg.columnName;
					TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
					int computed = currMsg.computed;
					if (datatype != null) {
						if (datatype.isSearchable() && (computed == 0)) {
							keyColumns.add(columnName);
						}
					}
				}
			}

			ArrayList<ObjectId> tableChildIds = new ArrayList<ObjectId>();
			// Appends to the empty list, so the child ids hold only this table's partitions.
			populateTablePartitions(conn, dbTableName, tableChildIds);

			return createTableMetadata(dbTableName, columnsInfo, tableChildIds, keyColumns, conn);
		} catch (SQLException sqe) {
			throw new TableCaptureException(new LocalizableString(ResourceKey.CaptureTableStructureCdcException, new Object[] { dbTableName.getFullTableName() }), sqe);
		} finally {
			DbUtils.closeResultSet(rs);
			rollback(conn);
		}
	}

	/**
	 * Run the query to populate the list of table partitions. Note that in
	 * MSSQL a partition is defined as a physical partition, which is identified
	 * with a partition_id (not object_id), whereas MssqlPartitionMetadata is
	 * defined as the logical partition, which has the logical range value and
	 * is identified by the object_id
	 * 
	 * @param conn
	 * @param dbTableName
	 * @param childIds
	 * @throws SQLException
	 */
	private void populateTablePartitions(Connection conn, DbTableName dbTableName, List<ObjectId> childIds) throws SQLException {
		// sys.partitions has one row for each partition of the heap and of every index on the
		// object, so each of those partition_ids becomes a child id.
		final String capturePartitionsQuery = "SELECT object_id, partition_id FROM sys.partitions WHERE object_id=object_id(?)";
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		int initialSize = childIds.size();
		try {
			pstmt = conn.prepareStatement(capturePartitionsQuery);
			pstmt.setString(1, dbTableName.getFullTableNameEscaped());
			rs = pstmt.executeQuery();
			ObjectId parentTableObjectId = null;
			while (rs.next()) {
				// The parent id is built once from the first row and shared by every child
				// ObjectId.
				if (parentTableObjectId == null)
					parentTableObjectId = new ObjectId(rs.getInt(1), ObjectIdType.TABLEID);
				childIds.add(new ObjectId(rs.getLong(2), ObjectIdType.PARTITIONID, parentTableObjectId));
			}

			// Checked only when assertions are enabled; otherwise a table with no partitions
			// returns an empty list.
			assert ((childIds.size() - initialSize) > 0) : "No partitions detected for table '"+dbTableName.getFullTableName()+"'";
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(pstmt);
			// A failing rollback here throws SQLException, which queryTableStructure turns into a
			// TableCaptureException.
			conn.rollback();
		}
	}

	/**
	 * Columns whose type name no longer resolves are skipped, leaving their slot as given.
	 */
	private void buildColumnList(Connection connection, ArrayList<MssqlColumnMetadata> columnList, ArrayList<ColumnInfo> columnsInfo, Set<String> keyColumns, long tableID) {
		for (ColumnInfo currMsg : columnsInfo) {
			String columnName = currMsg.columnName;
			TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
			int computed = currMsg.computed;

			if (datatype != null) {
				String encoding = currMsg.javaCharset;
				boolean isNullable = (currMsg.nullable == 1);
				int length = currMsg.columnSize;
				int declaredLengthInBytes = currMsg.columnSizeBytes;
				int scale = currMsg.decimalDigits;
				String comment = currMsg.remarks;
				String currentDefaultValue = currMsg.currentDefaultValue;

				int ordinalPosition = currMsg.ordinalPosition;
				// Key membership comes from keyColumns, and the flags start at 0 with UNIQUEFIER
				// then DROPPED applied. Example: ordinal 3 goes to index 2, and set() needs the
				// list to already hold at least that many entries.
				MssqlColumnMetadata column = new MssqlColumnMetadata(ordinalPosition-1, columnName, comment, datatype, length, declaredLengthInBytes,
						currMsg.maxInlineLength, scale, currMsg.leafOffset, encoding, keyColumns.contains(columnName), isNullable, (computed == 0) ? false : true,
						false, MssqlColumnFlags.DROPPED.set(MssqlColumnFlags.UNIQUEFIER.set(0, currMsg.isUniquefier), currMsg.isDropped), currMsg.leafNullBit,
						currMsg.leafBitPosition,currentDefaultValue);
				// The ordinal position in columnList implies the "column index"
				// which is zero-based (unlike the ordinal position which is
				// "from 1"
				columnList.set(ordinalPosition - 1, column);
			}
		}
	}

	/**
	 * Combines two sources per column. JDBC getColumns gives name, type, size, scale, nullability,
	 * ordinal, remarks and default. A dbo.syscolumns lookup gives the code page and computed flag.
	 */
	private ArrayList<ColumnInfo> getDBColumnsInfo(Connection conn, String schemaName, String tableName, String columnNamePattern) throws TableCaptureException {
		PreparedStatement collationStatement = null;
		ResultSet rs = null;
		try {
			try {
				DatabaseMetaData dbMetadata = conn.getMetaData();

				// Escapes JDBC pattern characters so names containing % or _ match only
				// themselves.
				String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schemaName, dbMetadata.getSearchStringEscape());
				String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName, dbMetadata.getSearchStringEscape());
				rs = dbMetadata.getColumns(null, escapedSchemaName, escapedTableName, "%");

				ArrayList<DbPrimaryKeyColumn> keyColumns = null;
				try {
					// Primary-key lookup failures surface as TableCaptureException with the
					// agent's message.
					keyColumns = DBMetadataLayer.getDBPrimaryKeys(dbMetadata, schemaName, tableName);
				} catch (AgentException ae) {
					throw new TableCaptureException(ae.getLocalizableMessage(), ae);
				}
				ArrayList<ColumnInfo> result = new ArrayList<ColumnInfo>();
				HashMap<String, DbPrimaryKeyColumn> keysName = new HashMap<String, DbPrimaryKeyColumn>();
				for (DbPrimaryKeyColumn col : keyColumns) {
					keysName.put(col.getColumnName(), col);
				}

				// Escape the names ourselves, without embedding them in quotes.
				String fullTableName = DbUtils.escape(schemaName) + TableMetadataFactory.getCatalogSeparator() + DbUtils.escape(tableName);
				// One prepared statement serves every column: parameter 1 stays bound to the table
				// name and only parameter 2 changes per row.
				String sqlQuery = "SELECT CAST(COLLATIONPROPERTY(collation, 'CodePage') AS int) AS codepage, iscomputed FROM dbo.syscolumns WHERE id = OBJECT_ID(?) AND name = ?";
				try {
					collationStatement = conn.prepareStatement(sqlQuery);
					collationStatement.setString(1, fullTableName);
				} catch (SQLException sqe) {
					throw new TableCaptureException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] { sqlQuery },
							TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
				}
				while (rs.next()) {
					ColumnInfo colInfo = new ColumnInfo();
					String columnName = rs.getString("COLUMN_NAME");
					// The type is resolved from the whole column row, but only its name is stored.
					// buildColumnList and queryTableStructure resolve it again by that name.
					TsDatatype columnType = TsDatatypeRegistry.getDatatypeForColumnDef(rs);
					colInfo.columnName = columnName;
					colInfo.typeName = columnType.getName();

					if (keysName.containsKey(columnName)) {
						colInfo.primaryKeySeq = keysName.get(columnName).getKeySequence();
					} else {
						colInfo.primaryKeySeq = 0;
					}
					int length = rs.getInt("COLUMN_SIZE");
					int scale = rs.getInt("DECIMAL_DIGITS");

					if (!(columnType.isLengthParameterRequired())) {
						length = columnType.getMaxLength();
					} else if (columnType.getId() == TsMssqlDatatypes.DATETIME2 || columnType.getId() == TsMssqlDatatypes.DATETIMEOFFSET
							|| columnType.getId() == TsMssqlDatatypes.TIME) {
						length = TsMssqlDatatypes.getFractionalPrecisionFromLength(columnType, length);
					}

					colInfo.columnSize = length;
					colInfo.columnSizeBytes = -1; // not determined here
					colInfo.decimalDigits = scale;
					colInfo.nullable = rs.getInt("NULLABLE");
					colInfo.ordinalPosition = rs.getInt("ORDINAL_POSITION");
					colInfo.remarks = rs.getString("REMARKS");

					// The code page and the computed flag are read from the
					// syscolumns table.
					String javaCharset;

					ResultSet rs2 = null;
					try {
						collationStatement.setString(2, columnName);
						rs2 = collationStatement.executeQuery();
						// A column known to JDBC but absent from syscolumns aborts the capture
						// rather than leaving its charset unknown.
						if (rs2.next()) {
							colInfo.computed = rs2.getInt("iscomputed");
							// The first group of type ids always uses UTF-16LE. The second group
							// takes the charset from the column's collation code page. Every other
							// type gets an empty charset.
							switch (columnType.getId()) {
							case 36:
							case 19:
							case 2:
							case 1:
							case 27:
								javaCharset = "UTF-16LE";
								break;
							case 5:
							case 6:
							case 35:
							case 11:
							{
								int codePage = rs2.getInt(1);

								// Take the encoding from the column's code page;
								// if it is not supported, fall back to Windows-1252
								CharsetCharacteristics charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByCodePage(codePage);
								if (charsetCharacteristics == null)
									charsetCharacteristics = CharsetRegistry.getWindows1252CharsetCharacteristics();
								javaCharset = charsetCharacteristics.getCharset().name();
								break;
							}
							default:
								javaCharset = "";
								break;
							}
						} else {
							// Raised inside the try, so it is not caught by the SQLException
							// handler below and keeps its own message.
							throw new TableCaptureException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_getcolumns, new Object[] { fullTableName }));
						}

					} catch (SQLException sqe) {
						throw new TableCaptureException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_execute_error, new Object[] { sqlQuery },
								TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
					} finally {
						DbUtils.closeResultSet(rs2);
					}

					colInfo.javaCharset = javaCharset;
					colInfo.currentDefaultValue=rs.getString("COLUMN_DEF");
					result.add(colInfo);
				}

				// An empty result means getColumns saw no columns for the name, which is reported
				// instead of returning an empty list.
				if (result.size() == 0) {
					throw new TableCaptureException(
							new LocalizableString(ResourceKey.Agentmsgresources_jdbc_get_columns_info, new Object[] { tableName, TransformationServerProduct.getProductName() }));
				}

				return result;
			} catch (SQLException sqe) {
				throw new TableCaptureException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_getcolumns, new Object[] { tableName },
						TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
			}
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(collationStatement);
			// Runs after both nested finally paths, so the connection's transaction is ended even
			// when building the list fails.
			rollback(conn);
		}
	}

	@Override
	public TsTables.Organization detectTableOrganization(Connection conn, DbTableName dbTableName) throws TableNotFoundException, EnvironmentUserException {
		// Microsoft SQL Server supports row-organization only
		return TsTables.Organization.ROW;
	}

	/**
	 * Accepts the call and adds nothing to tableProperty.
	 */
	@SuppressWarnings("unused")
	@Override
	public void addTableProperties(Connection dbConnection, DbTableName dbTableName, TsTables.Property tableProperty) throws TableNotFoundException, EnvironmentUserException {
		// No properties for MS SQL Server at this moment.
	}

	/**
	 * A missing table is reported by checkTableExist before the try block, so
	 * TableNotFoundException is never wrapped. Each later check runs only on server versions that
	 * have the feature, and the first unsupported feature stops the sequence.
	 */
	@Override
	public void checkSourceAndTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
		checkTableExist(customerDatabaseConnection, dbTableName);

		try {
			SysTableMetadataProvider sysTableMetadataProvider = new SysTableMetadataProvider();
			SysTablesEntry sysTableMetadata = sysTableMetadataProvider.loadSysTablesMetadata(customerDatabaseConnection, dbTableName);

			if (TsMssqlEnvironment.isSql2014AndAbove()) {
				checkTableIsMemoryOptimized(sysTableMetadata, dbTableName);
			}

			if (TsMssqlEnvironment.isSql2016AndAbove()) {
				checkTableIsTemporal(sysTableMetadata, dbTableName);
				checkTableIsStretch(sysTableMetadata, dbTableName);
				checkTableIsExternal(sysTableMetadata, dbTableName);
				checkTableContainsRowLevelSecurity(customerDatabaseConnection, sysTableMetadata);
			}

			if (TsMssqlEnvironment.isSql2017AndAbove()) {
				checkTableIsGraph(sysTableMetadata, dbTableName);
			}

			// check every column in the table for support
			SysColumnMetadataProvider columnMetadataProvider = new SysColumnMetadataProvider();
			List<SysColumnsEntry> tableSysColumnsMetadata = columnMetadataProvider.loadSysColumnsMetadata(customerDatabaseConnection, sysTableMetadata);
			checkSupportForColumns(sysTableMetadata, tableSysColumnsMetadata);
		} catch (TableCaptureException e) {
			// Rewraps any failed check with a message naming the table, keeping the inner message
			// and cause.
			throw new TableCaptureException(
					new LocalizableString(ResourceKey.TsMssqlEnvironment_ErrorVerifyingSupportForTable, new String[] { dbTableName.getFullTableName() }, e.getLocalizableMessage()), e);
		}
	}

	/**
	 * Sources and targets share the same rules, so this only delegates.
	 */
	@Override
	public void checkSourceSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
		checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
	}

	@Override
	public void checkTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
		checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
	}

	/**
	 * Adds no warnings; the source and target variants below delegate here.
	 */
	@SuppressWarnings("unused")
	@Override
	public void checkSourceAndTargetWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException {
	}

	@Override
	public void checkSourceWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException {
		checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);
	}

	@Override
	public void checkTargetWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException {
		checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);
	}

	/**
	 * Rejects memory-optimized tables, naming table, schema and database in that order in the
	 * message.
	 */
	private void checkTableIsMemoryOptimized(SysTablesEntry sysTablesEntry, DbTableName dbTableName) throws TableCaptureException {
		String schemaName = dbTableName.getSchemaName();
		String tableName = dbTableName.getTableName();
		String dbName = dbTableName.getDbName();

		if (sysTablesEntry.isMemoryOptimized()) {
			throw new TableCaptureException(
					new LocalizableString(ResourceKey.TsMssqlEnvironment_MemoryOptimizedTableAreNotSupported, new String[] { tableName, schemaName, dbName }));
		}
	}

	private void checkTableIsTemporal(SysTablesEntry sysTablesEntry, DbTableName dbTableName) throws TableCaptureException {
		TemporalType temporalType = sysTablesEntry.getTemporalType();
		// Any temporal kind other than NON_TEMPORAL_TABLE is rejected, and the kind's enum name is
		// put into the message.
		if (temporalType != TemporalType.NON_TEMPORAL_TABLE) {
			throw new TableCaptureException(
					new LocalizableString(ResourceKey.TsMssqlEnvironment_TemporalTablesAreNotSupported, new String[] { dbTableName.getFullTableName(), temporalType.name() }));
		}
	}

	private void checkTableIsStretch(SysTablesEntry sysTablesEntry, DbTableName dbTableName) throws TableCaptureException {
		if (sysTablesEntry.isRemoteDataArchiveEnabled()) {
			throw new TableCaptureException(new LocalizableString(ResourceKey.TsMssqlEnvironment_StretchTablesAreNotSupported, new String[] { dbTableName.getFullTableName() }));
		}
	}

	private void checkTableIsExternal(SysTablesEntry sysTablesEntry, DbTableName dbTableName) throws TableCaptureException {
		if (sysTablesEntry.isExternal()) {
			throw new TableCaptureException(new LocalizableString(ResourceKey.TsMssqlEnvironment_ExternalTablesAreNotSupported, new String[] { dbTableName.getFullTableName() }));
		}

	}

	@SuppressWarnings("unused")
	private void checkTableIsGraph(SysTablesEntry sysTablesEntry, DbTableName dbTableName) throws TableCaptureException {
		// Returns normally only when the table is neither a node nor an edge table.
		if (!sysTablesEntry.isNode() && !sysTablesEntry.isEdge())
			return;

		throw new TableCaptureException(new LocalizableString(ResourceKey.TsMssqlEnvironment_GraphTablesAreNotSupported, new String[] { dbTableName.getFullTableName() }));
	}

	/**
	 * Sparse columns are checked on every version, while encryption and masking are checked only
	 * from SQL Server 2016 on; the first offending column throws.
	 */
	private void checkSupportForColumns(SysTablesEntry sysTableMetadata, List<SysColumnsEntry> tableSysColumnsMetadata) throws TableCaptureException {
		for (SysColumnsEntry sysColumnsMetadata : tableSysColumnsMetadata) {
			checkIsSparse(sysColumnsMetadata);
			if (TsMssqlEnvironment.isSql2016AndAbove()) {
				checkIsAlwaysEncrypted(sysColumnsMetadata);
				checkIsMasked(sysColumnsMetadata);
			}
		}
	}

	private void checkIsSparse(SysColumnsEntry sysColumnsMetadata) throws TableCaptureException {
		if (sysColumnsMetadata.isSparse()) {
			throw new TableCaptureException(
					new LocalizableString(ResourceKey.TsMssqlEnvironment_SparseColumnsAreNotSupported, new String[] { TransformationServerProduct.getProductName(), sysColumnsMetadata.getName() }));
		}
	}

	private void checkIsAlwaysEncrypted(SysColumnsEntry sysColumnsMetadata) throws TableCaptureException {
		if (sysColumnsMetadata.isAlwaysEncrypted()) {
			throw new TableCaptureException(new LocalizableString(ResourceKey.TsMssqlEnvironment_AlwaysEncryptedColumnsAreNotSupported,
					new String[] { TransformationServerProduct.getProductName(), sysColumnsMetadata.getName(), sysColumnsMetadata.getEncryptionTypeDesc() }));
		}
	}

	private void checkIsMasked(SysColumnsEntry sysColumnsMetadata) throws TableCaptureException {
		if (sysColumnsMetadata.isMasked()) {
			throw new TableCaptureException(
					new LocalizableString(ResourceKey.TsMssqlEnvironment_MaskedColumnsAreNotSupported, new String[] { TransformationServerProduct.getProductName(), sysColumnsMetadata.getName() }));
		}
	}

	private void checkTableContainsRowLevelSecurity(Connection customerDatabaseConnection, SysTablesEntry sysTablesEntry) throws TableCaptureException {
		SysSecurityPredicatesProvider predicatesProvider = new SysSecurityPredicatesProvider();
		List<SysSecurityPredicatesEntry> loadSysSecurityPredicatesMetadata = predicatesProvider.loadSysSecurityPredicatesMetadata(customerDatabaseConnection, sysTablesEntry);

		// A null list means the table has no security predicates and the check passes.
		if (loadSysSecurityPredicatesMetadata == null) {
			return;
		}

		// shouldn't happen
		if (loadSysSecurityPredicatesMetadata.size() == 0) {
			throw new NecessityException("SysSecurityPredicatesProvider returned a list of 0 entries.");
		}

		// Only the first predicate is reported; its target object id and predicate type go into
		// the message.
		SysSecurityPredicatesEntry entry = loadSysSecurityPredicatesMetadata.get(0);
		throw new TableCaptureException(new LocalizableString(ResourceKey.TsMssqlEnvironment_RowLevelSecurityNotSupported,
				new Object[] { TransformationServerProduct.getProductName(), entry.getTargetObjectId(), entry.getPredicateTypeDesc() }));
	}
}
