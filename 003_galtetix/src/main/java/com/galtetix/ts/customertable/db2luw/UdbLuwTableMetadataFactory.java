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
 * This class enables a retrieval of UdbLuwTableMetadata and UdbLuwColumnMetadata object associated with the
 * table.
 */
public class UdbLuwTableMetadataFactory extends
		TableMetadataFactory<UdbLuwTableMetadata, UdbLuwColumnMetadata> {
	
	/**
	 * Retrieves the TID and FID of a table, which are combined into the table id key.
	 */
	private static String getTableIdsQuery = "SELECT TID, FID FROM SYSIBM.SYSTABLES WHERE CREATOR = ? AND NAME = ?";
	
    /**
     * This returns one row per data partition. Each row's tablespace id and partition object id
     * form that partition's table id key.
     */
    private static final String SELECT_IDS_FROM_DATABASEPARTITIONS_TABLED = "SELECT TBSPACEID, PARTITIONOBJECTID " +
            "FROM SYSCAT.DATAPARTITIONS " +
            "WHERE TABSCHEMA = ? AND TABNAME = ?";

    /**
     * CURRENT_TIMESTAMP is selected together with ALTER_TIME so that the recent-alter check below
     * compares two server-side values and never the agent's local clock.
     */
    private static final String SQL_LAST_DDL_TIME = "SELECT TBSPACEID, TABLEID, ALTER_TIME, CURRENT_TIMESTAMP " +
    							"FROM SYSCAT.TABLES " +
    							"WHERE TABSCHEMA = ? AND TABNAME = ?";
    
    /**
     * Retrieve ObjectId of the table.
     * 
     * @param sourceDb
     *            DB2 connection.
     * @param dbTableName
     *            structure holds names of the table and its schema, and the name of the database to which the table
     *            belongs.
     * @return object id associated with the table.
     * @throws TableCaptureException
     *             if failed to execute a query or process the result.
     */
	private ObjectId retrieveObjectId(Connection sourceDb,
			DbTableName dbTableName) throws TableCaptureException {

		PreparedStatement stmt = null;
		ResultSet resSet = null;

		try {
		    stmt = sourceDb.prepareStatement(getTableIdsQuery);
		    stmt.setString(1, dbTableName.getSchemaName()); // CREATOR
		    stmt.setString(2, dbTableName.getTableName());  // NAME
		    resSet = stmt.executeQuery();

		    Long tableIdKey = 0L;
		    // No row means the table is absent from SYSIBM.SYSTABLES. This raises the same message
		    // key as an SQL failure, but without a cause.
		    if (! resSet.next()) {
		        throw new TableCaptureException(new LocalizableString(ResourceKey.CustomerDb_noObjectId,
		                new Object[] { dbTableName.getFullTableName() }));
		    }

		    // Only the first row of the result is used.
		    int tsplId = resSet.getInt(1) & 0xFFFFFFFF;
		    int tableId = resSet.getInt(2) & 0xFFFFFFFF;
		    // The key combines the tablespace id and the table id, the same derivation used in
		    // queryTableVersion and for each partition.
		    tableIdKey = Utility.getTableIDKey(tsplId, tableId);

		    return new ObjectId(tableIdKey, ObjectIdType.TABLEID);

		} catch (SQLException sqe) {
			throw new TableCaptureException(new LocalizableString(ResourceKey.CustomerDb_noObjectId, 
					new Object[] { dbTableName.getFullTableName() }), sqe);
		} finally {
		    DbUtils.closeResultSet(resSet);
		    DbUtils.closeStatement(stmt);
		}
	}

	/**
	 * This method retrieves ObjectId's of all partitions in the table that is specified by the name and schema and
	 * adds them to the given list.
	 * 
	 * @param dbConnection
	 *            DB2 connection.
	 * @param dbTableName
	 *            structure holds names of the table and its schema, and the name of the database to which the table
	 *            belongs.
	 * @param childrenIds
	 *            list that receives the partition ids.
	 * @param parentObjectId
	 *            object id of the partitioned table.
	 * @throws TableCaptureException
	 *             if failed to execute a query or process the result.
	 */
	private void retrievePartitionsId(Connection dbConnection, DbTableName dbTableName,
			ArrayList<ObjectId> childrenIds, ObjectId parentObjectId) throws TableCaptureException {

		// By using this query we can identify range partitioned table.
		// For partitioned tables all related partitions are added as IDs.
		
		PreparedStatement selectFromDatabasePartitionsStmt = null;
		ResultSet resultSet = null;
		try {
			
			selectFromDatabasePartitionsStmt = dbConnection
					.prepareStatement(SELECT_IDS_FROM_DATABASEPARTITIONS_TABLED);
			selectFromDatabasePartitionsStmt.setString(1, dbTableName.getSchemaName());// TABSCHEMA
			selectFromDatabasePartitionsStmt.setString(2, dbTableName.getTableName()); // TABNAME

			resultSet = selectFromDatabasePartitionsStmt.executeQuery();
			
			// Ids are appended, and the list is never cleared. An empty result adds nothing and is
			// not an error.
			while (resultSet.next()) {
				int tsplId = resultSet.getInt(1) & 0xFFFFFFFF; // tbspaceid
				int tableId = resultSet.getInt(2) & 0xFFFFFFFF; // partitionobjectid
				
				Long tableIdKey = Utility.getTableIDKey(tsplId, tableId);
				// Each partition id records the table's id as its parent.
				childrenIds.add(new ObjectId(tableIdKey, ObjectIdType.TABLEID, parentObjectId));
			}

		}  catch (SQLException sqe) {
			throw new TableCaptureException(new LocalizableString(ResourceKey.CustomerDb_noObjectIds, 
					new Object[] { dbTableName.getFullTableName() }), sqe);
		} finally {
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(selectFromDatabasePartitionsStmt);
		}
	}

    /**
     * Determines whether this ObjectId represents a range partitioned table, which is the case when the ID is
     * negative.
     * 
     * @param objectId -
     *            to validate for Partitioning type
     * @return true if this ObjectId represents a range partitioned table. False otherwise.
     */
    private boolean isRangePartitionedTable(ObjectId objectId) {
        // The sign of the id is the only test: any negative id counts as range partitioned, and
        // zero does not.
        return objectId.getObjectId() < 0L;
    }

    /**
     * Returns the table id key together with the last alter time. It may block for one second so
     * that a later alter cannot share this alter time.
     */
    @Override
	public VersionId queryTableVersion(Connection conn, DbTableName dbTableName)
			throws TableNotFoundException, TableCaptureException {
        
        String schemaName = dbTableName.getSchemaName();
        String tableName = dbTableName.getTableName();
        
		PreparedStatement stmt = null;
		ResultSet resSet = null;

		try {
			stmt = conn.prepareStatement(SQL_LAST_DDL_TIME);
			stmt.setString(1, dbTableName.getSchemaName()); // TABSCHEMA
			stmt.setString(2, dbTableName.getTableName());  // TABNAME
			
			resSet = stmt.executeQuery();

			Long tableIdKey = 0L;
			
			// The message names the table as escaped schema, catalog separator and escaped table
			// name, which is not the full name used for SQL failures.
			if (! resSet.next()) {
				String fullTableName =
		                DbUtils.escape(schemaName) + getCatalogSeparator() +
		                DbUtils.escape(tableName);
		            throw new TableNotFoundException(new LocalizableString(ResourceKey.DMMDAccesslayer_TableNotFound,
		                    new Object[] { fullTableName }));
			}

			// Only the first row of the result is used.
			int tsplId = resSet.getInt(1) & 0xFFFFFFFF;
			int tableId = resSet.getInt(2) & 0xFFFFFFFF;
			tableIdKey = Utility.getTableIDKey(tsplId, tableId);

			Timestamp lastModified = resSet.getTimestamp(3);
			Timestamp currentTimestamp = resSet.getTimestamp(4);
			// If the table was altered within the last second, wait a second so that a later alter
			// gets a different alter time.
			if (((lastModified.getTime() + 1000) >= currentTimestamp.getTime())) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt during the wait is rethrown as NecessityException, not returned
					// as a version.
					throw new NecessityException(e);
				}
			}
			return new UdbLuwVersionId(tableIdKey, lastModified);
		} catch (SQLException sqe) {
			throw new TableCaptureException(new LocalizableString(
					ResourceKey.CaptureTableStructureCdcException, new Object[] { dbTableName.getFullTableName() }), sqe);					
		} finally {
		    DbUtils.closeResultSet(resSet);
		    DbUtils.closeStatement(stmt);
		}
	}


	/**
	 * Retrieve table information: the columns and the object id of the table.
	 *
	 * @param conn
	 *            DB2 connection.
	 * @param custDbParams customer database parameters.
	 * @param dbTableName
	 *            structure holds names of the table and its schema, and the name of the database to which the table
	 *            belongs.
	 * @param subName subscription name.
	 * @param objTypeRetrieval specifies whether column objects are requested from capture or from JDBC meta data.
	 * @return object containing all collected information.
	 * @throws TableCaptureException
	 *             if failed to execute a query or process the result.
	 */
	@Override
	public UdbLuwTableMetadata queryTableStructure(Connection conn, CustomerDatabaseParams custDbParams, 
			DbTableName dbTableName, String subName, TableMetadata.ObjectTypeRetrieval objTypeRetrieval)
			throws TableNotFoundException, TableCaptureException {
        
		// The table must exist before its columns are read. A missing table gives
		// TableNotFoundException instead of a getColumns failure.
		checkSourceAndTargetSupportForTableType(conn, dbTableName);
		ResultSet rs = null;

		try {
			
			ArrayList<UdbLuwColumnMetadata> columnList = retrieveColumns(conn,
					subName, dbTableName, custDbParams);
			
			// Every column is validated before the object id is queried, so an unsupported
			// datatype fails without a SYSTABLES lookup.
			for (UdbLuwColumnMetadata columnMd : columnList) {
				validateSupportForColumnDataType(dbTableName, columnMd.getColumnName(), columnMd.getTsDatatype());
			}

			ObjectId tableId = retrieveObjectId(conn, dbTableName);                
			ArrayList<IndexMetadata> indexList = new ArrayList<IndexMetadata>();
			ArrayList<ObjectId> childrenIds = new ArrayList<ObjectId>();
			if (isRangePartitionedTable(tableId)) {
				retrievePartitionsId(conn, dbTableName, childrenIds, tableId);
			}
			
			// The returned metadata always has an empty index list; a range-partitioned table
			// lists its data partitions as child ids.
			return new UdbLuwTableMetadata(tableId.getObjectId(), dbTableName, columnList, indexList, childrenIds);

		} finally {
            DbUtils.closeResultSet(rs);
		}
	}
	
	/**
	 * Build a set of columns from unique indexes - list of columns returned by this method will be used 
	 * for key columns. Table statistic rows are skipped.
	 */
	private Set<String> getUniqueIndexesColumns(Connection connection, DbTableName dbTableName, CustomerDatabaseParams custDbParams) 
	{
		Set<String> keyColumns = new HashSet<String>();

		String schemaName = dbTableName.getSchemaName(); // table schema
		String tableName = dbTableName.getTableName();   // table name

		ResultSet rs = null;

		try {
			// unique = true limits the rows to unique indexes, and approximate = false asks for
			// exact data.
			rs = connection.getMetaData().getIndexInfo(null /*catalog*/, schemaName, tableName, true, false);
			while (rs.next()) {
				
				String index_name = null;
				int type = rs.getInt("TYPE");
				
				// Statistics rows are skipped. Rows from all unique indexes are merged into one
				// set, so a column in several indexes appears once.
				if (DatabaseMetaData.tableIndexStatistic != type && index_name == null) {
					index_name = rs.getString("INDEX_NAME");
					String columnName = rs.getString("COLUMN_NAME");
					keyColumns.add(columnName);
				}
			}

		} catch (SQLException e) {
			// Errors are only traced. The caller then gets an empty or partial set, and an empty
			// set makes it treat all searchable columns as keys.
			Trace.traceAlways(e);
		} finally {
			DbUtils.closeResultSet(rs);
		}

		return keyColumns;
	}

	/**
	 * Retrieve columns metadata (data type, ordinal position, default value, etc.) via JDBC metadata call, as well as
	 * additional DB2 specific data (such as identity column) from SYSCAT.COLUMNS.
	 * 
	 * @param conn
	 *            DB2 connection.
	 * @param subName
	 *            subscription name.
	 * @param dbTableName
	 *            structure holds names of the table and its schema, and the name of the database to which the table
	 *            belongs.
	 * @param custDbParams
	 *            customer database parameters.
	 * @return list of all columns desribed by columns metadata.
	 * @throws TableCaptureException
	 *             if failed to execute a query or process the result.
	 */
	private ArrayList<UdbLuwColumnMetadata> retrieveColumns(Connection conn,
			String subName, DbTableName dbTableName, CustomerDatabaseParams custDbParams)
			throws TableCaptureException {

		ArrayList<UdbLuwColumnMetadata> columnList = new ArrayList<UdbLuwColumnMetadata>();
		String schemaName = dbTableName.getSchemaName();
		String tableName = dbTableName.getTableName();
		PreparedStatement dbStmt = null;
		ResultSet rs = null;
		PreparedStatement udtQueryStmt = null;
		boolean useAllSeachableColumnsAsKeys = false;
		
		try {
			DatabaseMetaData md = conn.getMetaData();
			// getColumns takes search patterns, so '_' and '%' in the names are escaped. Without
			// this, a name like A_B would also match AXB.
			String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schemaName, md.getSearchStringEscape());
			String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName, md.getSearchStringEscape());
				
			/*
			 * get a ResultSet that contains a description of table columns available in the specified catalog.
			 */
			rs = md.getColumns(null, escapedSchemaName, escapedTableName, "%");

			ArrayList<DbPrimaryKeyColumn> keyColumns = null;
            try {
                keyColumns = DBMetadataLayer.getDBPrimaryKeys(md, schemaName, tableName);
            } catch (AgentException ae) {
                throw new TableCaptureException(ae.getLocalizableMessage(), ae);
            }

			
            Set<String> keyColumnNames;
            
            // Use the primary key columns, or the columns of unique indexes if there is no primary key.
            if (keyColumns.size() == 0) {
                keyColumnNames = getUniqueIndexesColumns(conn, dbTableName, custDbParams);
            } else {
                keyColumnNames = new HashSet<String>();
                for (DbPrimaryKeyColumn col : keyColumns) {
                    keyColumnNames.add(col.getColumnName());
                }
            }
            // If no keys were found for the table, all searchable columns are used as key columns.
            if (keyColumnNames.size() == 0) {
                useAllSeachableColumnsAsKeys = true;
            }

			/**
			 * Prepare a SQL query to retrieve additional column information
			 */
            String sqlQuery;
			// queryString for extracting identity column attribute
            if (TsUdbEnvironment.isDb2Udb101AndUp()) {
                // Parameters 1 and 2 are set once before the loop, and only parameter 3 (COLNAME)
                // changes per column. The same holds for udtQueryStmt, which is reused for every
                // column.
                sqlQuery =
                    "SELECT GENERATED,IDENTITY,IMPLICITVALUE,DEFAULT,ROWBEGIN,ROWEND,TRANSACTIONSTARTID,HIDDEN " +
                    "FROM SYSCAT.COLUMNS " +
                    "WHERE TABSCHEMA=? AND TABNAME=? AND COLNAME=?";
            } else {
                sqlQuery =
                    "SELECT GENERATED,IDENTITY,IMPLICITVALUE,DEFAULT " +
                    "FROM SYSCAT.COLUMNS " +
                    "WHERE TABSCHEMA=? AND TABNAME=? AND COLNAME=?";
            }
			
			dbStmt = conn.prepareStatement(sqlQuery);

			// set the table schema parameter
			dbStmt.setString(1, schemaName);
			// set the table name parameter
			dbStmt.setString(2, tableName);

			/**
			 * Prepare sql query to evaluate whether the column is a user defined type
			 */
			// sql query for evaluating whether the column is a user defined type
	      	udtQueryStmt = conn.prepareStatement("SELECT SOURCENAME FROM SYSCAT.DATATYPES " +
	      								"WHERE TYPESCHEMA=? AND TYPENAME=?");

	        int length;
            while (rs.next()) {
                // get column name
                String columnName = rs.getString("COLUMN_NAME");

                // This first type serves only to reject unknown types and to choose where the
                // length comes from.
                TsDatatype columnType = TsDatatypeRegistry.getDatatypeForColumnDef(rs);

                String columnTypeString = rs.getString("TYPE_NAME");
                if (columnType.getId() == TsUdbDatatypes.UNKNOWN) {
                    throw new TableCaptureException(new LocalizableString(
                            ResourceKey.Migration_Unknown_Datatype, columnTypeString));
                }

                EnumSet<Db2ColumnFlags> flags = EnumSet.noneOf(Db2ColumnFlags.class);

                // We need to check whether this is a user defined type
                String columnTypeSchema = TsUdbDatatypes.extractTypeSchemaFromFullJdbcTypeName(columnTypeString);
                String columnTypeName = TsUdbDatatypes.extractTypeNameFromFullJdbcTypeName(columnTypeString);

                udtQueryStmt.setString(1, columnTypeSchema);
                udtQueryStmt.setString(2, columnTypeName);

                ResultSet udtQueryRs = null;
                boolean isUserDefinedType = false;
                try {
                    String columnRealType = "";
                    udtQueryRs = udtQueryStmt.executeQuery();
                    if (udtQueryRs.next()) {
                        // get source type (real type) associated with the UDT
                        columnRealType = udtQueryRs.getString("SOURCENAME");
                        // A type counts as user defined only when SYSCAT.DATATYPES has a row with
                        // a non-null SOURCENAME that differs from the type name. No row, or a null
                        // SOURCENAME, means a built-in type.
                        if (columnRealType != null && !columnRealType.equals(columnTypeName)) {
                            isUserDefinedType = true;
                        }
                    }
                } finally {
                    // close ResultSet
                    DbUtils.closeResultSet(udtQueryRs);
                }

                if (isUserDefinedType) {
                    flags.add(Db2ColumnFlags.USER_DEFINED_TYPE);
                }

                // get column ordinal (column_index)
                int ordinalPosition = rs.getInt("ORDINAL_POSITION");
                // get column description
                String remarks = rs.getString("REMARKS");
                // get scale
                int scale = rs.getInt("DECIMAL_DIGITS");
                // get nullablity
                int nullable = rs.getInt("NULLABLE");

                boolean isIdentity = false;
                boolean isGeneratedByDefault = false;
                boolean isGeneratedAlways = false;

                // set column name parameter
                dbStmt.setString(3, columnName);

                String currentDefault = null;
                String implicitDefault = null;

                ResultSet computedRS = null;
                try {
                    computedRS = dbStmt.executeQuery();

                    if ((computedRS != null) && (computedRS.next())) {
                        // check if "GENERATED" is A, D or blank, i.e Identity or
                        // ROWBEGIN, ROWEND or TRANSACTIONSTARTID
                        String generated = computedRS.getString("GENERATED");

                        boolean isTemporalTableColumn = false;
                        // This must use the same version test that chose the query text. The
                        // ROWBEGIN, ROWEND, TRANSACTIONSTARTID and HIDDEN columns exist in the
                        // result only for 10.1 and up.
                        if (TsUdbEnvironment.isDb2Udb101AndUp()) {
                            // checking for the ROW BEGIN column type
                            if (computedRS.getString("ROWBEGIN").equalsIgnoreCase("Y")) {
                                isTemporalTableColumn = true;
                                flags.add(Db2ColumnFlags.ROW_BEGIN);
                            } else if (computedRS.getString("ROWEND").equalsIgnoreCase("Y")) {
                                // checking for the ROW END column type
                                isTemporalTableColumn = true;
                                flags.add(Db2ColumnFlags.ROW_END);
                            } else if (computedRS.getString("TRANSACTIONSTARTID").equalsIgnoreCase("Y")) {
                                // checking for the TRANSACTIONID column type
                                isTemporalTableColumn = true;
                                flags.add(Db2ColumnFlags.TRANSACTIONID_COLUMN);
                            }
                            // checking for the implicitly hidden column
                            if (computedRS.getString("HIDDEN").equalsIgnoreCase("I")) {
                                flags.add(Db2ColumnFlags.IMPLICITLY_HIDDEN);
                            }
                        }

                        // Temporal columns are kept out of GENERATED_ALWAYS. With no primary key
                        // or unique index they can still become key columns below. GENERATED = 'D'
                        // is flagged whether or not the column is temporal.
                        if (generated.equals("A") && !isTemporalTableColumn) {
                            // Column is generated always
                            isGeneratedAlways = true;
                            flags.add(Db2ColumnFlags.GENERATED_ALWAYS);
                        } else if (generated.equals("D")) {
                            // Column is generated by default
                            isGeneratedByDefault = true;
                            flags.add(Db2ColumnFlags.GENERATED_BY_DEFAULT);
                        }
                        // get identity column attribute
                        String identity = computedRS.getString("IDENTITY");
                        if (identity.equals("Y")) {
                            // Column is Identity
                            isIdentity = true;
                        }
                    } else {
                        /*
                         * Missing SYSCAT.COLUMNS row is reported the same way as an SQLException from the
                         * getColumns call above.
                         */
                        handleMetadataGetColumnsException(null, schemaName, tableName);
                    }

                    // This is reached only when a SYSCAT.COLUMNS row was read, because the else
                    // branch above always throws.
                    currentDefault = computedRS.getString("DEFAULT");
                    implicitDefault = computedRS.getString("IMPLICITVALUE");

                    // for these types the length is taken in bytes
                    switch (columnType.getId()) {
                    case 1:
                    case 4:
                    case 5:
                    case 12:
                    case 21:
                    case 22:
                        length = rs.getInt("CHAR_OCTET_LENGTH");
                        break;
                    default:
                        length = rs.getInt("COLUMN_SIZE");
                        break;
                    }
                } finally {
                    // close ResultSet
                    DbUtils.closeResultSet(computedRS);
                }

                // Construct the data type name with an "IDENTITY" attribute if it's an Identity column
                String typeName = columnType.getName();
                // The suffix becomes part of the name handed to the datatype registry below. A
                // name X becomes "X IDENTITY", or "X IDENTITY BY DEFAULT" when GENERATED is 'D'.
                if (isIdentity) {
                    typeName += " IDENTITY"; //$NON-NLS-1$
                    if (isGeneratedByDefault) {
                        typeName += " BY DEFAULT"; //$NON-NLS-1$
                    }
                }

                // getShort returns 0 when SOURCE_DATA_TYPE is SQL NULL.
                short sourceDataType = rs.getShort("SOURCE_DATA_TYPE");
                // The final datatype is resolved from SOURCE_DATA_TYPE, the possibly suffixed name
                // and the length chosen above. The earlier columnType only chooses the length
                // column and rejects unknown types.
                TsDatatype tsDatatype = TsDatatypeRegistry.getDatatypeForColumnDef(sourceDataType, typeName, length);

                // get nullable
                boolean isNullable = (nullable == DatabaseMetaData.columnNullable);

                boolean isKey = false;
                // In the fallback, a column is a key only if its final datatype is searchable.
                // Otherwise the column name must appear in the primary key or unique index set.
                if (useAllSeachableColumnsAsKeys) {
                    // GENERATED ALWAYS columns are not used as key columns.
                    if (tsDatatype.isSearchable()
                            && !isGeneratedAlways) {
                        isKey = true;
                    }
                } else if (keyColumnNames.contains(columnName)) {
                    isKey = true;
                }

                boolean isLengthFromLog = false;
                UdbLuwColumnMetadata columnMetadata = UdbLuwColumnMetadata.createScrapedColumnContext(
                    ordinalPosition - 1, // convert from 1-based to 0-based
                    columnName, remarks, tsDatatype, length, scale, isNullable, implicitDefault, currentDefault,
                    sourceDataType, isGeneratedAlways, CdcColumnFlagUtils.convertToInt(flags), isKey, isLengthFromLog);
                columnList.add(columnMetadata);
            }
        } catch (SQLException sqe) {
            handleMetadataGetColumnsException(sqe, schemaName, tableName);
        } finally {
		    DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(dbStmt);
			DbUtils.closeStatement(udtQueryStmt);
			// The connection is committed on every exit path, including failures, so the catalog
			// reads do not leave a transaction open.
			DbUtils.commitConnection(conn);
        }
		// This is reached only on success, because the SQLException handler always throws.
		return columnList;
	}

    /**
     * This always throws TableCaptureException. With sqe null, as for a missing SYSCAT.COLUMNS
     * row, the message carries no SQL error text and no cause.
     */
    private void handleMetadataGetColumnsException(SQLException sqe, String schemaName, String tableName) throws TableCaptureException {
        String fullTableName =
            DbUtils.escape(schemaName) + getCatalogSeparator() +
            DbUtils.escape(tableName);
        if (sqe != null) {
            throw new TableCaptureException(new LocalizableString(
            		ResourceKey.Agentmsgresources_jdbc_metadata_getcolumns, new Object[]{fullTableName}, TSUtils
                    .getLocalizableExceptionMessage(sqe)), sqe);

        } else {
            throw new TableCaptureException(new LocalizableString(
            		ResourceKey.Agentmsgresources_jdbc_metadata_getcolumns, new Object[]{fullTableName}));
        }
    }

	@Override
	public TsTables.Organization detectTableOrganization(Connection conn, DbTableName dbTableName) 
			throws TableNotFoundException, EnvironmentUserException {
		
        // Before 10.5 no lookup is made, and every table is reported as ROW.
        if (TsUdbEnvironment.isDb2Udb105AndUp()) {

			/*
			 *  Column-organized tables are reported as COLUMN, all others as ROW.
			 */
			TsUdbEnvironment.Db2Table db2Table = null;
			try {
				db2Table = ((TsUdbEnvironment)TsEnvironment.getEnvironment())
						.getDb2Table(conn, dbTableName.getSchemaName(), dbTableName.getTableName());
				
				if (db2Table.isColumnOrganized()) {
		            return TsTables.Organization.COLUMN;
				}
				
			} catch (SQLException e) {
				throw new EnvironmentUserException(e);
			}
        }
		
        return TsTables.Organization.ROW;
	}
	
	@Override
	public void addTableProperties(Connection dbConnection, DbTableName dbTableName, TsTables.Property tableProperty) 
			throws TableNotFoundException, EnvironmentUserException {
		
        // Before 10.5 the property object is left unchanged. From 10.5 on, only a
        // replication-maintained MQT sets RMMQT.
        if (TsUdbEnvironment.isDb2Udb105AndUp()) {
			TsUdbEnvironment.Db2Table db2Table = null;
			
			try {
				db2Table = ((TsUdbEnvironment)TsEnvironment.getEnvironment())
						.getDb2Table(dbConnection, dbTableName.getSchemaName(), dbTableName.getTableName());
				
				if (db2Table.isReplicationMaintainedMQT()) {
					tableProperty.setRMMQT();
				}
				
			} catch (SQLException e) {
				throw new EnvironmentUserException(e);
			}
		}
	}

	@Override
	public void checkSourceAndTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName)
			throws TableCaptureException, TableNotFoundException {

        checkTableExist(customerDatabaseConnection, dbTableName);
	}

    @Override
    public void checkSourceSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
        checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
        // Existence is checked first, so a missing table raises TableNotFoundException before the
        // organization lookup.
        checkColumnOrganizedTable(customerDatabaseConnection, dbTableName);
    }

    @Override
    public void checkTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
    
        checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
    }
    
    /**
     * Column-organized tables are rejected only as a source. The target checks never call this.
     */
    private void checkColumnOrganizedTable(Connection customerDatabaseConnection, DbTableName dbTableName)
            throws TableCaptureException {
        String schema = dbTableName.getSchemaName();
        String tableName = dbTableName.getTableName();
        String dbName = dbTableName.getDbName();

        try {
            TsUdbEnvironment environ = (TsUdbEnvironment) TsEnvironment.getEnvironment();

            TsUdbEnvironment.Db2Table table = environ.getDb2Table(customerDatabaseConnection, schema, tableName);
            if (table.isColumnOrganized()) {
                throw new TableCaptureException(new LocalizableString(
                        ResourceKey.Db2ColumnOrganizedTablesAreNotSupported, new String[] { tableName, schema, dbName } ));
            }

        } catch (SQLException e) {
            // An SQL failure is reported with table and schema only, and the SQLException is not
            // attached.
            throw new TableCaptureException(new LocalizableString(
                    ResourceKey.Db2ProblemVerifyingTableSupport, new String[] { tableName, schema } ));
        }
    }

    /**
     * No table-type warnings are produced, and the list is left unchanged. The source and target
     * variants delegate here.
     */
    @Override
    public void checkSourceAndTargetWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName, List<LocalizableString> warnings)
    throws TableCaptureException {
    }

    @Override
    public void checkSourceWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName, List<LocalizableString> warnings)
    throws TableCaptureException {
        
        checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);
       
    }

    @Override
    public void checkTargetWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName, List<LocalizableString> warnings)
    throws TableCaptureException {
        
        checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);
        
    }

}
