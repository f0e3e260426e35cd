package com.galtetix.ts.customertable.netezza;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.VersionId;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetezzaTableMetadataFactory extends TableMetadataFactory<NetezzaTableMetadata,NetezzaColumnMetadata> {

	/**
	 * Holds one getColumns row plus its primary key sequence and encoding. Fields not read from
	 * the driver stay 0 or null.
	 */
	private static class ColumnInfo {
		private int columnSizeBytes;
		private int columnSize;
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
	 * The result holds one entry per column in ordinal order, whatever order the driver returns
	 * them in.
	 */
	private NetezzaTableMetadata createTableMetadata(DbTableName dbTableName, ArrayList<ColumnInfo> columnsInfo,
			Set<String> keyColumns, Connection dbConnection) throws TableCaptureException {
		// Construct the empty column list - while making sure that each element
		// of the list will be replaced
		// when calling the metadata ResultSet. We must do so because the list
		// must be sorted by column ordinal
		// and at the same time we don't know if these columns are going to be
		// sorted in the result set.
		ArrayList<NetezzaColumnMetadata> columnList = getBlankColumnList(columnsInfo.size());
		// The object id is passed to every column and to the table metadata.
		long tableId = retrieveObjectId(dbConnection, dbTableName);
		buildColumnList(dbConnection, columnList, columnsInfo, keyColumns, tableId);
		// Both lists start empty and the final argument is 0.
		return new NetezzaTableMetadata(tableId, dbTableName, columnList, new ArrayList<>(), new ArrayList<>(), 0);
	}

	@Override
	public VersionId queryTableVersion(Connection conn, DbTableName dbTableName)
			throws TableNotFoundException, TableCaptureException {
		// Table versions cannot be queried for Netezza, so any call throws.
		throw new NecessityException("not supported");
	}

	private long retrieveObjectId(Connection sourceDb, DbTableName tableName) throws TableCaptureException {
		ArrayList<DbTableName> tableList = new ArrayList<>();
		tableList.add(tableName);
		Map<Long, Object> objectIds = retrieveObjectIds(sourceDb, tableList);
		ArrayList<Long> idList = new ArrayList<>(objectIds.keySet());
		// Only one table was queried, so the single id in the map is returned.
		return idList.get(0);
	}

	private Map<Long, Object> retrieveObjectIds(Connection sourceDb, List<DbTableName> tableList)
			throws TableCaptureException {

		Map<Long, Object> validObjects = null;
		PreparedStatement stmt = null;
		ResultSet resSet = null;
		try {
			String sql = "SELECT OBJID FROM _T_OBJECT WHERE OBJNAME = ? ;";
			stmt = sourceDb.prepareStatement(sql);

			validObjects = new HashMap<>(tableList.size());

			for (int index = 0; index < tableList.size(); index++) {

				DbTableName thisTable = tableList.get(index);

				if (thisTable != null) {
					stmt.setString(1, thisTable.getTableName());
					resSet = stmt.executeQuery();

					// A table with no object row is a capture error rather than an empty result.
					if (!resSet.next()) {
						throw new TableCaptureException(new LocalizableString(ResourceKey.CustomerDb_noObjectId,
								new Object[] { thisTable.getFullTableName() }));
					}
					// Ids are stored by value as long. Matching is on table name alone, and only
					// the first returned row is used.
					validObjects.put((long) resSet.getInt(1), thisTable);
				}
			}

		} catch (SQLException sqe) {
			throw new TableCaptureException(
					new LocalizableString(ResourceKey.CustomerDb_noObjectIdsfromSourceDb), sqe);
		} finally {
			DbUtils.closeResultSet(resSet);
			DbUtils.closeStatement(stmt);

		}
		return validObjects;

	}

	/**
	 * Queries a given Netezza database about the structure of a table which
	 * needs to be DDLed or replicated.
	 * 
	 * @param conn
	 *            Netezza database connection
	 * @param custDbParams
	 *            parameters of the customer database; its name is used to
	 *            look up the database default encoding.
	 * @param dbTableName
	 *            name of Netezza table in question.
	 * 
	 * @throws TableCaptureException
	 * @throws TableNotFoundException
	 *             if the specified table doesn't exist.
	 */
	@Override
	public NetezzaTableMetadata queryTableStructure(Connection conn, CustomerDatabaseParams custDbParams,
			DbTableName dbTableName, String subName, TableMetadata.ObjectTypeRetrieval objTypeRetrieval)
					throws TableNotFoundException, TableCaptureException {

		String schemaName = dbTableName.getSchemaName();
		String tableName = dbTableName.getTableName();
		// Fails with TableNotFoundException before any column metadata is read.
		checkSourceAndTargetSupportForTableType(conn, dbTableName);
		ResultSet rs = null;

		try {

			Set<String> keyColumns = new HashSet<>();

			// Here we verify the specified columns are supported and create the
			// primary key (if used).
			ArrayList<ColumnInfo> columnsInfo; // Use array list as we
												// assumes consistent ordering.
			columnsInfo = getDBColumnsInfo(conn, custDbParams.getName(), schemaName, tableName, "%");
			for (ColumnInfo currMsg : columnsInfo) {
				// A key sequence of 0 means the column is not part of the primary key.
				if (currMsg.primaryKeySeq != 0) {
					keyColumns.add(currMsg.columnName);
				}

				// Check if send name type supported by TS
				TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
				validateSupportForColumnDataType(dbTableName, currMsg.columnName, datatype);
			}

			// Key selection falls back in order: declared primary key, then one unique index with
			// a not-null column, then every searchable, non-computed column.
			if (keyColumns.size() <= 0) {
				// No defined primary key, we search for unique index
				keyColumns = getOneUniqueIndex(conn, schemaName, tableName, columnsInfo);
			}

			if (keyColumns.size() <= 0) {
				for (ColumnInfo currMsg : columnsInfo) {
					String columnName = currMsg.columnName;
					TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
					int computed = currMsg.computed;
					// Computed columns and non-searchable types are never used as key columns.
					if (datatype != null && datatype.isSearchable() && computed == 0) {
						// datatype may be null in case the datatype isn't
						// supported.
						keyColumns.add(columnName);
					}
				}
			}

			NetezzaTableMetadata result;
			result = createTableMetadata(dbTableName, columnsInfo, keyColumns, conn);
			return result;

		} catch (SQLException sqe) {
			throw new TableCaptureException(
					new LocalizableString(ResourceKey.CaptureTableStructureCdcException,
							new Object[] { dbTableName.getFullTableName() }),
					sqe);

		} finally {
			DbUtils.closeResultSet(rs);
		}
	}

	/**
	 * find any defined index In case no primary key exists on this table. As
	 * stated in the capture query - the table may be READ ONLY, but if we see
	 * an index we may use it as an alternate key. Using defined indexes If
	 * getOneDefinedIndex finds an index where it's columns are NULLABLE and
	 * another that contain none NULLABLE columns, it will use none NULLABLE
	 * columns
	 * 
	 * @param conn
	 * @param schemaName
	 * @param tableName
	 * @param columns
	 * @return Set<String> of columns that will be used for the target primary
	 *         key; if no suitable index exists, returns an empty set
	 * @throws SQLException
	 */
	protected Set<String> getOneUniqueIndex(Connection conn, String schemaName, String tableName,
			ArrayList<ColumnInfo> columns) throws SQLException {
		ResultSet rs = null;
		Set<String> keyColumns = new HashSet<>();
		ArrayList<String> notNullableColumns = new ArrayList<>();
		
		// Get and store all not nullable columns
		for (ColumnInfo col : columns) {
			// Only columnNoNulls counts as not nullable; columnNullableUnknown is treated as
			// nullable here.
			if (col.nullable == DatabaseMetaData.columnNoNulls) {
				String columnName = col.columnName;
				notNullableColumns.add(columnName);
			}
		}

		try {
			DatabaseMetaData md = conn.getMetaData();
			// Escaping keeps '_' and '%' in the names from acting as wildcards in the metadata
			// pattern.
			String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName, md.getSearchStringEscape());
			String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schemaName,
					md.getSearchStringEscape());
			// unique=true limits the rows to unique indexes; approximate=false asks for exact
			// statistics.
			rs = md.getIndexInfo(null, escapedSchemaName, escapedTableName, true, false);

			String currentIndexName = null;
			boolean containsOnlyNullableColumn = true;

			// Rows are handled as groups per index, assuming all rows of one index arrive
			// together. The first index holding at least one not-null column is kept whole. An
			// index of only nullable columns is dropped when the next index starts.
			while (rs.next()) {
				int type = rs.getInt("TYPE");
				String thisIndexName = rs.getString("INDEX_NAME");
				String columnName = rs.getString("COLUMN_NAME");

				// Statistic rows describe the table as a whole rather than an index column, so
				// they take no part in the grouping.
				if (DatabaseMetaData.tableIndexStatistic == type) {
					continue;
				}

				if (currentIndexName == null) {
					// fetched for first time
					currentIndexName = thisIndexName;
					keyColumns.add(columnName);
					if (notNullableColumns.contains(columnName)) {
						containsOnlyNullableColumn = false;
					}
				} else {
					if (currentIndexName.equals(thisIndexName)) {
						keyColumns.add(columnName);
						if (containsOnlyNullableColumn) {
							if (notNullableColumns.contains(columnName)) {
								containsOnlyNullableColumn = false;
							}
						}

					} else {
						// need to check if the current index contains only
						// nullable columns
						currentIndexName = thisIndexName;
						if (containsOnlyNullableColumn) {
							// The previous index had only nullable columns, so its columns are
							// discarded and collection restarts with this row's column.
							keyColumns.clear();
							keyColumns.add(columnName);
							if (containsOnlyNullableColumn) {
								if (notNullableColumns.contains(columnName)) {
									containsOnlyNullableColumn = false;
								}
							}

						} else {
							// The index just finished holds a not-null column, so it is kept and
							// the remaining indexes are ignored.
							break;
						}
					}
				}
			}

			// No index was kept because every unique index seen so far had only nullable columns;
			// an empty set makes the caller fall back to using all searchable columns.
			if (containsOnlyNullableColumn) {
				// in case the index on which we chose contains only nullable columns.
				return new HashSet<>();
			} else {
				return keyColumns;
			}

		} finally {
			DbUtils.closeResultSet(rs);
		}
	}

	private void buildColumnList(Connection connection, ArrayList<NetezzaColumnMetadata> columnList,
			ArrayList<ColumnInfo> columnsInfo, Set<String> keyColumns, long tableID) {

		for (ColumnInfo currMsg : columnsInfo) {
			String columnName = currMsg.columnName;
			TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
			int computed = currMsg.computed;
			if (datatype != null) {

				String encoding = currMsg.javaCharset;
				// Only columnNullable marks the column nullable, so columnNullableUnknown yields
				// false here, unlike the index check above.
				boolean isNullable = (currMsg.nullable == DatabaseMetaData.columnNullable);
				int length = currMsg.columnSize; // length in logical units
				int declaredLengthInBytes = currMsg.columnSizeBytes; // length
																		// in
																		// bytes
				int scale = currMsg.decimalDigits;
				String comment = currMsg.remarks;
				String currentDefaultValue = currMsg.currentDefaultValue;
				int ordinalPosition = currMsg.ordinalPosition;

				NetezzaColumnMetadata column;
				// The index argument uses the same 0-based shift as the slot below.
				column = new NetezzaColumnMetadata(ordinalPosition - 1, columnName, comment, datatype, length,
						declaredLengthInBytes, scale, encoding, keyColumns.contains(columnName), isNullable,
						(computed != 0),
						false, currentDefaultValue);
				// Ordinal positions are 1-based and the list is 0-based, so ordinal 3 fills slot
				// 2. The position must lie in 1..columnsInfo.size() or set() throws. Columns whose
				// type has no registry entry leave their blank slot in place.
				columnList.set(ordinalPosition - 1, column);
			}
		}
	}

	private ArrayList<ColumnInfo> getDBColumnsInfo(Connection conn, String dbName, String schemaName, String tableName,
			String columnNamePattern) throws TableCaptureException {
		ResultSet rs = null;

		try {

			DatabaseMetaData md;
		
			try {
				md = conn.getMetaData();

				String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName,
						md.getSearchStringEscape());
				String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schemaName,
						md.getSearchStringEscape());
				// The column pattern "%" matches every column of the table.
				rs = md.getColumns(null, escapedSchemaName, escapedTableName, columnNamePattern);

				ArrayList<DbPrimaryKeyColumn> keyColumns = null;

				try {
					keyColumns = DBMetadataLayer.getDBPrimaryKeys(md, escapedSchemaName, escapedTableName);
				} catch (AgentException ae) {
					throw new TableCaptureException(ae.getLocalizableMessage(), ae);
				}

				ArrayList<ColumnInfo> result = new ArrayList<>();
				// Primary key columns are indexed by name, so each result row can look up its key
				// sequence.
				HashMap<String, DbPrimaryKeyColumn> keysName = new HashMap<>();
				for (DbPrimaryKeyColumn col : keyColumns) {
					keysName.put(col.getColumnName(), col);
				}

				String javaCharsetForCharData = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingName(dbName);
				
				while (rs.next()) {
					ColumnInfo currMsg = new ColumnInfo();
					String columnName = rs.getString("COLUMN_NAME");
					TsDatatype columnType = TsDatatypeRegistry.getDatatypeForColumnDef(rs);

					currMsg.columnName = columnName;
					currMsg.typeName = columnType.getName();
					if (keysName.containsKey(columnName)) {
						currMsg.primaryKeySeq = keysName.get(columnName).getKeySequence();
					} else {
						currMsg.primaryKeySeq = 0;
					}

					int length = rs.getInt("COLUMN_SIZE");
					int scale = rs.getInt("DECIMAL_DIGITS");
					// Types that take no length parameter report the type's maximum length instead
					// of the driver's COLUMN_SIZE.
					if (!columnType.isLengthParameterRequired()) {
						length = columnType.getMaxLength();
					}
					int nullableint = rs.getInt("NULLABLE");
					currMsg.nullable = nullableint;
					currMsg.columnSize = length;
					// Byte length is not available from getColumns, so -1 is stored for every
					// column.
					currMsg.columnSizeBytes = -1;
					currMsg.decimalDigits = scale;
					int ordinalPos = rs.getInt("ORDINAL_POSITION");
					currMsg.ordinalPosition = ordinalPos;
					currMsg.remarks = rs.getString("REMARKS");

					// Set encoding information: character types use the
					// database default encoding, national character types UTF-8.
					String javaCharset;
					switch (columnType.getId()) {

					case 1:
					case 2:
						javaCharset = javaCharsetForCharData;
						break;

					case 3:
					case 4:
						javaCharset = "UTF-8";
						break;

					// Types without a character encoding get an empty charset name.
					default:
						javaCharset = "";
						break;
					}
					currMsg.javaCharset = javaCharset;
					// Default value
					currMsg.currentDefaultValue = rs.getString("COLUMN_DEF");

					result.add(currMsg);
				}

				// getColumns returned no rows, so the table cannot be described and capture stops
				// here.
				if (result.size() == 0) {
					throw new TableCaptureException(
							new LocalizableString(ResourceKey.Agentmsgresources_jdbc_get_columns_info,
									new Object[] { tableName, TransformationServerProduct.getProductName() }));
				}

				return result;

			} catch (SQLException sqe) {
				throw new TableCaptureException(
						new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_getcolumns,
								new Object[] { tableName }, TSUtils.getLocalizableExceptionMessage(sqe)),
						sqe);
			}
		} finally {
			DbUtils.closeResultSet(rs);
		}

	}

	@Override
	public TsTables.Organization detectTableOrganization(Connection conn, DbTableName dbTableName)
			throws TableNotFoundException, EnvironmentUserException {
		// Every Netezza table is reported as row-organized.
		return TsTables.Organization.ROW;
	}

	@Override
	public void addTableProperties(Connection dbConnection, DbTableName dbTableName, TsTables.Property tableProperty)
			throws TableNotFoundException, EnvironmentUserException {
		// DO NOTHING
	}

	@Override
	public void checkSourceAndTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName)
			throws TableCaptureException, TableNotFoundException {
		// Source and target accept any existing table; existence is the only check.
		checkTableExist(customerDatabaseConnection, dbTableName);
	}

	@Override
	public void checkSourceSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName)
			throws TableCaptureException, TableNotFoundException {
		this.checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
	}

	@Override
	public void checkTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName)
			throws TableCaptureException, TableNotFoundException {
		this.checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
	}

	@Override
	public void checkSourceAndTargetWarningsForTableType(Connection customerDatabaseConnection,
			DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException {
		// This method has been purposely left empty. it is implemented in order
		// to clarify that no warnings relevant to the table type exist.
	}

	@Override
	public void checkSourceWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName,
			List<LocalizableString> warnings) throws TableCaptureException {
		this.checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);

	}

	@Override
	public void checkTargetWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName,
			List<LocalizableString> warnings) throws TableCaptureException {
		this.checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);

	}

}
