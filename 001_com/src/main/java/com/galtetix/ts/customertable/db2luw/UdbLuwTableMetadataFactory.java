/*
 * Reads Db2 LUW catalog and JDBC metadata to build table, column and version descriptions for a
 * customer table, and checks whether a table can be used as a source or target.
 * queryTableStructure first confirms the table exists, then retrieveColumns builds column metadata
 * and picks key columns, then retrieveObjectId reads the table's object id. When that id is
 * negative, retrievePartitionsId adds one child id per data partition. queryTableVersion pairs the
 * same kind of id with the catalog ALTER_TIME. The organization and property methods consult the
 * environment's Db2Table view, and only on Db2 10.5 and up.
 */
package com.galtetix.ts.customertable.db2luw;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.VersionId;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsUdbDatatypes;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.CdcColumnFlagUtils;
import com.galtetix.ts.jdbcagent.db.dblayer.DBMetadataLayer;
import com.galtetix.ts.jdbcagent.db.dblayer.Db2ColumnFlags;
import com.galtetix.ts.jdbcagent.db.dblayer.DbPrimaryKeyColumn;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.scrapers.db2udbscraper.Utility;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * UDB LUW factory for querying customer table metadata. Builds a UdbLuwTableMetadata object,
 * or handles any exceptions.
 */
public class UdbLuwTableMetadataFactory extends TableMetadataFactory<UdbLuwTableMetadata, UdbLuwColumnMetadata>
{
	/**
	 * Reads the tablespace id and table id for a table keyed by creator (schema) and name; the two
	 * ids are combined by Utility.getTableIDKey.
	 */
	private static String getTableIdsQuery            = "SELECT TID, FID FROM SYSIBM.SYSTABLES WHERE CREATOR = ? AND NAME = ?";
	
	/**
	 * Returns one row per data partition, each with its own tablespace id and partition object id.
	 */
	private static final String SELECT_IDS_FROM_DATABASEPARTITIONS_TABLED = "SELECT TBSPACEID, PARTITIONOBJECTID FROM SYSCAT.DATAPARTITIONS WHERE TABSCHEMA = ? AND TABNAME = ?";
	
	/**
	 * CURRENT_TIMESTAMP is read in the same query so that ALTER_TIME is compared against the
	 * database server's clock rather than the agent's.
	 */
	private static final String SQL_LAST_DDL_TIME        = "SELECT TBSPACEID, TABLEID, ALTER_TIME, CURRENT_TIMESTAMP FROM SYSCAT.TABLES WHERE TABSCHEMA = ? AND TABNAME = ?";

	/**
	 * Per-column code page lookup; the third parameter (column name) is rebound for each column
	 * while schema and table stay bound.
	 */
	private static final String ccsidQueryString      = "SELECT CODEPAGE FROM SYSCAT.COLUMNS WHERE TABSCHEMA = ? AND TABNAME = ? AND COLNAME = ?";
	/**
	 * Evaluated once when the class loads, so the answer is fixed for the life of the JVM.
	 */
	private final static boolean isColumnSpecificCcsidSupported = TsUdbEnvironment.isColumnSpecificCcsidSupported(); 

	/**
	 * Get the internal object identifier of a table on UDB.
	 * 
	 * @param sourceDb The connection to query the metadata from
	 * @param dbTableName The table to look up
	 * @return The internal table identifier
	 * 
	 * @throws TableCaptureException
	 */
	private ObjectId retrieveObjectId(Connection sourceDb, DbTableName dbTableName) throws TableCaptureException
	{
		PreparedStatement stmt = null;
		ResultSet resSet = null;
		try {
			stmt = sourceDb.prepareStatement(getTableIdsQuery);
			stmt.setString(1, dbTableName.getSchemaName());
			stmt.setString(2, dbTableName.getTableName());

			resSet = stmt.executeQuery();
			
			// Only the first matching row is used; no row means the table is unknown and is
			// reported as having no object id.
			Long tableIdKey = 0L;
			if (resSet.next()) {		
				int tsplId = resSet.getInt(1);
				int tableId = resSet.getInt(2);
				
				tableIdKey = Utility.getTableIDKey(tsplId, tableId);
			}
			else {
				throw new TableCaptureException(new LocalizableString(ResourceKey.CustomerDb_noObjectId, new Object[] {dbTableName.getFullTableName()}));
			}
			
			return new ObjectId(tableIdKey.longValue(), ObjectIdType.TABLEID);
		}
		catch (SQLException sqe) {
			// Fail to fetch metadata
			throw new TableCaptureException(new LocalizableString(ResourceKey.CustomerDb_noObjectId, new Object[] {dbTableName.getFullTableName()}), sqe);
		}
		finally {
			DbUtils.closeResultSet(resSet);
			DbUtils.closeStatement(stmt);
		}
	}

	/**
	 * Appends to the caller's list rather than returning a new one; a table with no partition rows
	 * leaves childrenIds unchanged, and each added id records parentObjectId as its parent.
	 */
	private void retrievePartitionsId(Connection dbConnection, DbTableName dbTableName, ArrayList<ObjectId> childrenIds, ObjectId parentObjectId) throws TableCaptureException
	{ 
		PreparedStatement selectFromDatabasePartitionsStmt = null;
		ResultSet resultSet = null;
		try
		{
			selectFromDatabasePartitionsStmt = dbConnection.prepareStatement(SELECT_IDS_FROM_DATABASEPARTITIONS_TABLED);
			selectFromDatabasePartitionsStmt.setString(1, dbTableName.getSchemaName());
			selectFromDatabasePartitionsStmt.setString(2, dbTableName.getTableName());
			resultSet = selectFromDatabasePartitionsStmt.executeQuery();
			while(resultSet.next())
			{
				int tsplId = resultSet.getInt(1);
				int tableId = resultSet.getInt(2);
				
				Long tableIdKey = Utility.getTableIDKey(tsplId, tableId);
				
				childrenIds.add(new ObjectId(tableIdKey.longValue(), ObjectIdType.TABLEID, parentObjectId));
			}
		}
		catch (SQLException sqe)
		{
			// Fail to fetch metadata
			throw new TableCaptureException(new LocalizableString(ResourceKey.CustomerDb_noObjectIds, new Object[] {dbTableName.getFullTableName()}), sqe);
		}
		finally
		{
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(selectFromDatabasePartitionsStmt);	
		}	
	}	

	private boolean isRangePartitionedTable(ObjectId objectId)
	{
		// A negative combined table key is taken as the mark of a range-partitioned table, which
		// decides whether partition ids are fetched.
		return objectId.getObjectId() < 0L;
	}
	
	/** 
	 * Get table version, a combination of database object identifier and the latest DDL modification timestamp.
	 * 
	 * @param conn connection 
	 * @param dbTableName complete (db, schema, table) qualified table object name 
	 * @return table version, a combination of database object identifier and the latest 
	 * DDL modification timestamp.
	 * 
	 * @throws TableNotFoundException
	 * @throws TableCaptureException
	 */
	@Override
	public VersionId queryTableVersion(Connection conn, DbTableName dbTableName) throws 
		TableNotFoundException, TableCaptureException {

		String schemaName = dbTableName.getSchemaName();
		String tableName = dbTableName.getTableName();
		PreparedStatement stmt = null;
		ResultSet resSet = null;
		try {
			stmt = conn.prepareStatement(SQL_LAST_DDL_TIME);
			stmt.setString(1, dbTableName.getSchemaName());
			stmt.setString(2, dbTableName.getTableName());

			resSet = stmt.executeQuery();
			
			// The version pairs the combined tablespace/table key with ALTER_TIME, so either a
			// recreated table or an altered one yields a different version.
			Long tableIdKey = 0L;
			if (resSet.next()) {		
				int tsplId = resSet.getInt(1);
				int tableId = resSet.getInt(2);
				
				tableIdKey = Utility.getTableIDKey(tsplId, tableId);
				
				Timestamp lastModified = resSet.getTimestamp(3);
				Timestamp currentTimestamp = resSet.getTimestamp(4);
				// testing last modified (+1sec) timestamp and current one
				// and sleep for a second if current one is within a second given last modified one
				if (lastModified.getTime() + 1000 >= currentTimestamp.getTime()) {
					try {
						Thread.sleep(1000);
					}
					catch (InterruptedException e) {
						// Interruption is not passed on as a checked exception; it is wrapped in
						// NecessityException.
						throw new NecessityException(e);
					}
				}
				
				return new UdbLuwVersionId(tableIdKey, lastModified);
			}
			else {
				// The not-found message names the table as escaped schema and table joined by the
				// catalog separator.
				String fullTableName = DbUtils.escape(schemaName) + getCatalogSeparator() + DbUtils.escape(tableName);
				throw new TableNotFoundException(new LocalizableString(ResourceKey.DMMDAccesslayer_TableNotFound, new Object[]{fullTableName}));
			}
		}
		catch (SQLException sqe) {
			throw new TableCaptureException(new LocalizableString(ResourceKey.CaptureTableStructureCdcException, 
					new Object[] {dbTableName.getFullTableName()}), sqe);
		}
		finally {
			DbUtils.closeResultSet(resSet);
			DbUtils.closeStatement(stmt);
		}
	}
	
	
	/**
	 * Returns as much of the definition of the table as it can find
	 * This doesn't get everything about the datatypes .  It needs to be well tested against
	 * the underlying database .
	 */
	@Override
	public UdbLuwTableMetadata queryTableStructure(Connection conn, CustomerDatabaseParams custDbParams, DbTableName dbTableName, String subName, TableMetadata.ObjectTypeRetrieval objTypeRetrieval)
			throws TableNotFoundException, TableCaptureException 
	{
		// Existence is checked before any column work, so a missing table surfaces as
		// TableNotFoundException rather than a column query failure.
		checkSourceAndTargetSupportForTableType(conn, dbTableName);
		ResultSet rs = null;

		try {
			ArrayList<UdbLuwColumnMetadata> columnList = retrieveColumns(conn, subName, dbTableName, custDbParams);
			// Every column's datatype is validated before the object id is read; the first
			// unsupported type aborts the whole capture.
			for(UdbLuwColumnMetadata columnMd : columnList)
			{
				validateSupportForColumnDataType(dbTableName, columnMd.getColumnName(), columnMd.getTsDatatype());
			}
			ObjectId tableId = retrieveObjectId(conn, dbTableName);
			// No indexes are gathered here, so the index list handed to the metadata is always
			// empty.
			ArrayList<IndexMetadata> indexList = new ArrayList<IndexMetadata>();

			ArrayList<ObjectId> childrenIds = new ArrayList<ObjectId>();
			if (isRangePartitionedTable(tableId)) {
				retrievePartitionsId(conn, dbTableName, childrenIds, tableId);
			}
			
			// Child ids are filled only for range-partitioned tables; otherwise the list stays
			// empty.
			return new UdbLuwTableMetadata(tableId.getObjectId(), dbTableName, columnList, indexList, childrenIds);
		}
		finally
		{
			DbUtils.closeResultSet(rs);
		}
	}
	
	private Set<String> getUniqueIndexesColumns(Connection connection, DbTableName dbTableName, CustomerDatabaseParams custDbParams) {
		Set<String> keyColumns = new HashSet<String>();
		
		String schemaName = dbTableName.getSchemaName();
		String tableName = dbTableName.getTableName();
		
		ResultSet rs = null;
		try { 
			// unique=true limits rows to unique indexes; approximate=false asks for exact results.
			rs = connection.getMetaData().getIndexInfo(null, schemaName, tableName, true, false);
			
			while (rs.next()) {
				String index_name = null;
				
				// Get all unique index columns 
				
				int type = rs.getInt("TYPE");
				// JDBC reports TYPE 0 (tableIndexStatistic) for statistics rows that carry no
				// column, so only real index column rows are collected. Columns of all unique
				// indexes are merged into one set.
				if (0 != type && index_name == null) {
					index_name = rs.getString("INDEX_NAME");
					String columnName = rs.getString("COLUMN_NAME");
					 
					keyColumns.add(columnName);
				}
			}
		}
		catch (SQLException e) {
			// A metadata error is only traced, and the columns collected so far (possibly none)
			// are returned, which can send the caller to the all-searchable-columns fallback.
			Trace.traceAlways(e);
		}
		finally {
			DbUtils.closeResultSet(rs);
		}
		
		return keyColumns;
	}
	
	
	/** 
	 * Retrieve table column list.
	 * Key columns come from the primary key, else from unique indexes, else all searchable
	 * columns that are not generated always are used as keys.
	 * 
	 * The CCSID is taken from the column level when column specific CCSIDs are supported.
	 * 
	 * @param conn the connection to read metadata from
	 * @param dbTableName the table to get the columns for
	 * @return an arraylist containing the column metadata
	 */
	private ArrayList<UdbLuwColumnMetadata> retrieveColumns(Connection conn, String subName, DbTableName dbTableName, CustomerDatabaseParams custDbParams)
			throws TableCaptureException
	{
		ArrayList<UdbLuwColumnMetadata> columnList = new ArrayList<UdbLuwColumnMetadata>();
		String schemaName = dbTableName.getSchemaName();
		String tableName = dbTableName.getTableName();
		PreparedStatement getGeneratedStmt = null;
		ResultSet colMetadataResultSet = null;
		PreparedStatement udtQueryStmt = null;
		PreparedStatement getCcsidStmt = null;
		boolean useAllSeachableColumnsAsKeys = false;
		
		try {
			DatabaseMetaData md = conn.getMetaData();
			// getColumns treats _ and % as wildcards, so names are escaped with the driver's
			// search escape to avoid matching other tables.
			String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schemaName, md.getSearchStringEscape());
			String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName, md.getSearchStringEscape());
			
			colMetadataResultSet = md.getColumns(null, escapedSchemaName, escapedTableName, "%");

			ArrayList<DbPrimaryKeyColumn> keyColumns = null;
			try
			{
				keyColumns = DBMetadataLayer.getDBPrimaryKeys(md, schemaName, tableName);
			}
			catch(AgentException ae)
			{
				// The agent's localized message is kept as the capture error's message, with the
				// original exception as cause.
				throw new TableCaptureException(ae.getLocalizableMessage(), ae);
			}
			
			Set<String> keyColumnNames = null;		
			if( keyColumns.size() == 0) {
				// no primary key: fall back on unique index columns
				keyColumnNames = getUniqueIndexesColumns(conn, dbTableName, custDbParams);
			} else {
				// primary key columns are the keys
				keyColumnNames = new HashSet<String>();
				for(DbPrimaryKeyColumn col:keyColumns) {
					keyColumnNames.add(col.getColumnName());
				}
			}
			
			// With neither a primary key nor any unique index column, every searchable column that
			// is not generated always becomes a key further down.
			if(keyColumnNames.size() == 0) {
				useAllSeachableColumnsAsKeys = true;
			}
			
			String sqlQuery;
			// On Db2 10.1 and up the catalog query also reads the temporal and hidden columns,
			// which are only read on that same version branch below.
			if (TsUdbEnvironment.isDb2Udb101AndUp())
				sqlQuery = "SELECT GENERATED,IDENTITY,IMPLICITVALUE,DEFAULT,ROWBEGIN,ROWEND,TRANSACTIONSTARTID,HIDDEN FROM SYSCAT.COLUMNS WHERE TABSCHEMA=? AND TABNAME=? AND COLNAME=?";
			else
				sqlQuery = "SELECT GENERATED,IDENTITY,IMPLICITVALUE,DEFAULT FROM SYSCAT.COLUMNS WHERE TABSCHEMA=? AND TABNAME=? AND COLNAME=?";

			// Statements are prepared once before the column loop; schema and table stay bound and
			// only the per-column parameters are rebound.
			getGeneratedStmt = conn.prepareStatement(sqlQuery);
			getGeneratedStmt.setString(1, schemaName);
			getGeneratedStmt.setString(2, tableName);

			String udtQuery = "SELECT SOURCENAME FROM SYSCAT.DATATYPES WHERE TYPESCHEMA=? AND TYPENAME=?";
			udtQueryStmt = conn.prepareStatement(udtQuery);

			getCcsidStmt = conn.prepareStatement(ccsidQueryString);
			getCcsidStmt.setString(1, schemaName);
			getCcsidStmt.setString(2, tableName);

			while (colMetadataResultSet.next()) {
				String columnSpecificCharsetName = null;
				String columnName = colMetadataResultSet.getString("COLUMN_NAME");

				TsDatatype columnType = TsDatatypeRegistry.getDatatypeForColumnDef(colMetadataResultSet);
				// An unmapped type stops the capture, naming the driver's TYPE_NAME in the
				// message.
				if(columnType.getId() == TsUdbDatatypes.UNKNOWN)
				{
					String dataType = colMetadataResultSet.getString("TYPE_NAME");
					throw new TableCaptureException(new LocalizableString(ResourceKey.Migration_Unknown_Datatype, dataType));
				}
				
				EnumSet<Db2ColumnFlags> flags = EnumSet.noneOf(Db2ColumnFlags.class);

				boolean isUserDefinedType = false;
				
				String columnTypeString = colMetadataResultSet.getString("TYPE_NAME");
				
				// TYPE_NAME may carry a schema-qualified name, so it is split into schema and name
				// for the SYSCAT.DATATYPES lookup.
				String columnTypeSchema = TsUdbDatatypes.extractTypeSchemaFromFullJdbcTypeName(columnTypeString);
				String columnTypeName = TsUdbDatatypes.extractTypeNameFromFullJdbcTypeName(columnTypeString);
				
				udtQueryStmt.setString(1, columnTypeSchema);
				udtQueryStmt.setString(2, columnTypeName);

				ResultSet udtQueryRs = null;
				try {
					String columnRealType = "";
					
					udtQueryRs = udtQueryStmt.executeQuery();
					if (udtQueryRs.next()) {
						columnRealType = udtQueryRs.getString("SOURCENAME");
						
						// A column counts as a user-defined type only when the catalog has a row
						// and its SOURCENAME differs from the type name; no row leaves the flag
						// off.
						if (columnRealType != null && !columnRealType.equals(columnTypeName)) {
							isUserDefinedType = true;
						}
					}
				}
				finally {
					DbUtils.closeResultSet(udtQueryRs);
				}

				if(isUserDefinedType)
				{
					flags.add(Db2ColumnFlags.USER_DEFINED_TYPE);
				}

				int ordinalPosition = colMetadataResultSet.getInt("ORDINAL_POSITION");
				String remarks = colMetadataResultSet.getString("REMARKS");
				
				int scale = colMetadataResultSet.getInt("DECIMAL_DIGITS");

				int nullable = colMetadataResultSet.getInt("NULLABLE");

				boolean isIdentity = false;
				boolean isGeneratedByDefault = false;
				boolean isGeneratedAlways = false;
				getGeneratedStmt.setString(3, columnName);

				ResultSet computedRS = null;
				String currentDefault = null;
				String implicitDefault = null;
				int length;
				try {
					computedRS = getGeneratedStmt.executeQuery();
					// A missing catalog row leads to handleMetadataGetColumnsException, which
					// always throws, so the reads after this block run only when a row was found.
					if (null != computedRS && computedRS.next()) {
						String generated = computedRS.getString("GENERATED");
						boolean isTemporalTableColumn = false;
						if (TsUdbEnvironment.isDb2Udb101AndUp())
						{
							// Only the first matching temporal marker is recorded: ROWBEGIN takes
							// precedence over ROWEND, which takes precedence over
							// TRANSACTIONSTARTID.
							if (computedRS.getString("ROWBEGIN").equalsIgnoreCase("Y"))
							{
								isTemporalTableColumn = true;
								flags.add(Db2ColumnFlags.ROW_BEGIN);
							}
							else if (computedRS.getString("ROWEND").equalsIgnoreCase("Y"))
							{
								isTemporalTableColumn = true;
								flags.add(Db2ColumnFlags.ROW_END);
							}
							else if (computedRS.getString("TRANSACTIONSTARTID").equalsIgnoreCase("Y"))
							{
								isTemporalTableColumn = true;
								flags.add(Db2ColumnFlags.TRANSACTIONID_COLUMN);
							}

							if(computedRS.getString("HIDDEN").equalsIgnoreCase("I"))
								flags.add(Db2ColumnFlags.IMPLICITLY_HIDDEN);
						}

						// Temporal row-begin, row-end and transaction-id columns are generated by
						// the server but are not flagged as generated always, so they are not
						// dropped from the searchable-key fallback.
						if (generated.equals("A") && !isTemporalTableColumn) { 
							isGeneratedAlways = true;
							flags.add(Db2ColumnFlags.GENERATED_ALWAYS);
						}
						else if (generated.equals("D")) {
							isGeneratedByDefault = true;
							flags.add(Db2ColumnFlags.GENERATED_BY_DEFAULT);
						}

						String identity = computedRS.getString("IDENTITY");
						if (identity.equals("Y")) {
							isIdentity = true;
						}
					}
					else
					{
						handleMetadataGetColumnsException(null, schemaName, tableName);
					}
					
					currentDefault = computedRS.getString("DEFAULT");
					implicitDefault = computedRS.getString("IMPLICITVALUE");
					
					// for these types the length is taken from CHAR_OCTET_LENGTH
					switch (columnType.getId()) { 
					case 1:
					case 4:
					case 5:
					case 12:
					case 21:
					case 22:
						length = colMetadataResultSet.getInt("CHAR_OCTET_LENGTH");
						break;
					default: 
						length = colMetadataResultSet.getInt("COLUMN_SIZE");
						break;
					}

				}
				finally {
					DbUtils.closeResultSet(computedRS);
				}

				String typeName = columnType.getName();
				// The identity suffix changes the name used for the final datatype lookup: a type
				// named N becomes "N IDENTITY", or "N IDENTITY BY DEFAULT" when generated by
				// default.
				if(isIdentity)
				{
					typeName += " IDENTITY"; 
					if(isGeneratedByDefault)
					{
						typeName += " BY DEFAULT";
					}
				}
				short sourceDataType = colMetadataResultSet.getShort("SOURCE_DATA_TYPE");
				// The datatype is resolved a second time, from SOURCE_DATA_TYPE, the possibly
				// suffixed name and the chosen length; the first resolution only guarded against
				// unknown types and picked the length rule.
				TsDatatype tsDatatype = TsDatatypeRegistry.getDatatypeForColumnDef(sourceDataType, typeName, length);

				// Only NULLABLE = 1 (columnNullable) counts as nullable, so columnNullableUnknown
				// is treated as not nullable.
				boolean isNullable = nullable == 1;
				
				boolean isKey = false;
				if(useAllSeachableColumnsAsKeys) {
					// if no pk and no unique indexes all searchable columns are
					// keys except for those whose value is computed by server
					if(tsDatatype.isSearchable() && !isGeneratedAlways) {
						isKey = true;
					}
				} 
				else if(keyColumnNames.contains(columnName)) {
					isKey = true;
				} 
				
				boolean isLengthFromLog = false;
				// for these types a column specific charset is looked up
				switch (columnType.getId()) {
				case 1:
				case 4:
				case 5:
				case 12:
				case 18:
				case 21:
				case 22:
				case 23:
				case 25:
					
					if(isColumnSpecificCcsidSupported) {
						int ccsid = 0;
						getCcsidStmt.setString(3, columnName);
						
						ResultSet getCcsidResultSet = null;
						try {
							getCcsidResultSet = getCcsidStmt.executeQuery();
							if (getCcsidResultSet.next())  {
								ccsid = getCcsidResultSet.getInt("CODEPAGE");  
							}
							
							// A code page of 0 or no catalog row leaves the charset name null,
							// meaning the database default.
							if(ccsid != 0) {
								CharsetCharacteristics charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByCcsid(ccsid);
								if(charsetCharacteristics != null) {
									columnSpecificCharsetName = charsetCharacteristics.getCharset().name();
								} else {
									// An unmapped code page is traced and the column falls back to
									// the database default charset instead of failing the capture.
									Trace.traceAlways("The ccsid " + ccsid + " for column " + columnName + 
													" of table " + schemaName + "." + tableName + 
													" did not map to a valid IANA character set encoding. The database default character set encoding will be used.");
								}
							}
								
						}
						catch(SQLException ccsidSqe)
						{
							Trace.traceAlways("SQLException occured when getting the ccsid " + ccsid + " for column " + columnName + " of table " +
									schemaName + "." + tableName + ".", ccsidSqe);
							// The SQLException is rethrown after tracing so the outer handler
							// turns it into a TableCaptureException for the whole table.
							throw ccsidSqe;
						}
						finally {
							DbUtils.closeResultSet(getCcsidResultSet);
						}
					}
					break;
					
				default:
					break;
				}

				// JDBC ORDINAL_POSITION is 1-based; subtracting 1 gives a zero-based column
				// position, e.g. the first column becomes 0.
				UdbLuwColumnMetadata columnMetadata = UdbLuwColumnMetadata.createScrapedColumnContext(ordinalPosition-1, columnName, remarks, tsDatatype, length, scale,
						isNullable, implicitDefault, currentDefault, sourceDataType, isGeneratedAlways, CdcColumnFlagUtils.convertToInt(flags), isKey, isLengthFromLog, columnSpecificCharsetName);

				columnList.add(columnMetadata);
			}
		} 
		catch (SQLException sqe) {
			handleMetadataGetColumnsException(sqe, schemaName, tableName);
		} 
		finally {
			DbUtils.closeResultSet(colMetadataResultSet);
			DbUtils.closeStatement(getGeneratedStmt);
			DbUtils.closeStatement(udtQueryStmt);
			DbUtils.closeStatement(getCcsidStmt);
			// The connection is committed on every path, success or failure, after the catalog
			// reads.
			DbUtils.commitConnection(conn);
		}

		return columnList;
	}

	
	/**
	 * Always throws; when an SQLException is given its localized message is added to the text and
	 * it is kept as the cause.
	 */
	private void handleMetadataGetColumnsException(SQLException sqe, String schemaName, String tableName) throws TableCaptureException {
		String fullTableName = DbUtils.escape(schemaName) + TableMetadataFactory.getCatalogSeparator() + DbUtils.escape(tableName);
		
		if (sqe!= null) {
			throw new TableCaptureException( new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_getcolumns,
					new Object[] {fullTableName}, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
		}
		else {
			throw new TableCaptureException( new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_getcolumns, new Object[] {fullTableName}));			
		}
	}
	
	@Override
	public TsTables.Organization detectTableOrganization(Connection conn, DbTableName dbTableName)
		throws TableNotFoundException, EnvironmentUserException{
		// Before Db2 10.5 every table is reported as row-organized without consulting the catalog.
		if (TsUdbEnvironment.isDb2Udb105AndUp()) {
			try {
				TsUdbEnvironment.Db2Table db2Table= ((TsUdbEnvironment)TsEnvironment.getEnvironment()).getDb2Table(conn, dbTableName.getSchemaName(), dbTableName.getTableName());
				if (db2Table.isColumnOrganized())
					return TsTables.Organization.COLUMN;
				else
					return TsTables.Organization.ROW;
			}
			catch(SQLException e) {
				throw new EnvironmentUserException(e);
			}
		}
		else
			return TsTables.Organization.ROW;
	}
	
	/**
	 * Marks the property as a replication-maintained MQT only on Db2 10.5 and up; in every other
	 * case tableProperty is left unchanged.
	 */
	@Override
	public void addTableProperties(Connection dbConnection, DbTableName dbTableName, TsTables.Property tableProperty)
				throws  TableNotFoundException, EnvironmentUserException {
		if(TsUdbEnvironment.isDb2Udb105AndUp()) { 
			try {
				TsUdbEnvironment.Db2Table db2Table= ((TsUdbEnvironment)TsEnvironment.getEnvironment()).getDb2Table(dbConnection, dbTableName.getSchemaName(), dbTableName.getTableName());
				if (db2Table.isReplicationMaintainedMQT())
					tableProperty.setRMMQT();
			}
			catch(SQLException e) {
				throw new EnvironmentUserException(e);
			}
		}
	}

	@Override
	public void checkSourceAndTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
		// The shared check verifies only that the table exists; table-type restrictions are added
		// by the source-side check.
		checkTableExist(customerDatabaseConnection, dbTableName);
	}
	
	@Override
	public void checkSourceSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
		checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);

		// Column-organized tables are rejected only when used as a source; the target check
		// accepts them.
		checkColumnOrganizedTable(customerDatabaseConnection, dbTableName);
	}

	@Override
	public void checkTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
		checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
	}

	/**
	 * The message arguments are ordered table, schema, database.
	 */
	private void checkColumnOrganizedTable(Connection customerDatabaseConnection, DbTableName dbTableName) throws TableCaptureException {
		String schema = dbTableName.getSchemaName();
		String tableName = dbTableName.getTableName();
		String dbName = dbTableName.getDbName();
		try {
			TsUdbEnvironment environ = (TsUdbEnvironment) TsEnvironment.getEnvironment();
			
			TsUdbEnvironment.Db2Table table = environ.getDb2Table(customerDatabaseConnection, schema, tableName);
			if (table.isColumnOrganized())
				throw new TableCaptureException(new LocalizableString(
						ResourceKey.Db2ColumnOrganizedTablesAreNotSupported, new String[] { tableName, schema, dbName }));
	
		}
        catch (SQLException e) {
			// A catalog error while checking is reported with its own message key and without the
			// SQLException as cause.
			throw new TableCaptureException(new LocalizableString(
					ResourceKey.Db2ProblemVerifyingTableSupport, new String[] { tableName, schema }));
		}
	}
	
	/**
	 * Adds no warnings, so the source and target warning checks that delegate here leave the list
	 * unchanged.
	 */
	@Override
	public void checkSourceAndTargetWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName,
			List<LocalizableString> warnings) throws TableCaptureException {
		
	}
	
	@Override
	public void checkSourceWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName,
			List<LocalizableString> warnings) throws TableCaptureException {
		checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);
	}

	@Override
	public void checkTargetWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName,
			List<LocalizableString> warnings) throws TableCaptureException {
		checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);
	}
	
}
