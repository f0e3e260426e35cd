/*
 * Builds table metadata for Sybase source tables, and answers the table checks that the shared
 * factory interface asks for. queryTableStructure first checks that the table exists, then reads
 * per-column details through JDBC getColumns, the primary keys, and, from version 15 on, a
 * computed-column query. It then chooses key columns from the primary key, else the first unique
 * index, else every searchable non-computed column. createTableMetadata resolves the table's
 * object id, fills status, precision, length and offset from syscolumns, and only then builds the
 * SybaseColumnMetadata list. Table versions are not supported, the organization is always ROW, and
 * the warning checks add nothing.
 */
package com.galtetix.ts.customertable.sybase;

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

public class SybaseTableMetadataFactory extends TableMetadataFactory<SybaseTableMetadata, SybaseColumnMetadata> {

    /**
     * Temporary class to hold column information collected from the database metadata
     * 
     */
    private static class ColumnInfo {

        private String columnName;
        private String typeName;
        /**
         * 1 when the computed-column query flags the column, otherwise 0; it stays 0 below version
         * 15 because that query is not run.
         */
        private int isComputed;
        /**
         * Default or national database encoding for the character datatype ids listed in
         * getDBColumnsInfo, and an empty string for every other type.
         */
        private String javaCharset;
        /**
         * JDBC NULLABLE value; buildColumnList treats only 1 as nullable.
         */
        private int nullable;
        /**
         * Key sequence from the primary key lookup, 0 when the column is not in the primary key;
         * queryTableStructure treats any nonzero value as a key column.
         */
        private int primaryKeySeq;
        private int columnSize;
        /**
         * Always set to -1, because Sybase gives no declared byte length here.
         */
        private int columnSizeBytes;
        private int decimalDigits;
        /**
         * 1-based JDBC ORDINAL_POSITION; buildColumnList subtracts one to get the list slot.
         */
        private int ordinalPosition;
        private String remarks;
        /**
         * The status, precision, sizeInLog and offsetInLog fields stay 0 until enrichColumnsInfo
         * copies c.status, c.prec, c.length and c.offset from the matching syscolumns row.
         */
        private int status;
        private int precision;
        private int sizeInLog;
        private int offsetInLog;
        private String currentDefaultValue;
    }

    /**
     * retrieveObjectIds throws when a table yields no row or a null id, so for a single table the map holds
     * exactly one entry here.
     */
    private long retrieveObjectId(Connection sourceDb, DbTableName tableName) throws TableCaptureException {
        ArrayList<DbTableName> tableList = new ArrayList<DbTableName>();
        tableList.add(tableName);
        Map<Long, Object> objectIds = retrieveObjectIds(sourceDb, tableList);
        ArrayList<Long> idList = new ArrayList<Long>(objectIds.keySet());
        // With a single entry the order of the key set does not matter, so index 0 is the table's
        // id.
        return idList.get(0);
    }

    /**
     * Maps each table's object_id(?) result to its DbTableName. One table without a result row
     * or with a null id fails the whole call, and an SQLException is wrapped as TableCaptureException. Tables that
     * give the same id share one map entry.
     */
    private Map<Long, Object> retrieveObjectIds(Connection sourceDb, List<DbTableName> tableList)
            throws TableCaptureException {
        Map<Long, Object> validObjects = null;
        try {
            String sql = "select object_id(?)";
            PreparedStatement stmt = sourceDb.prepareStatement(sql);
            validObjects = new HashMap<Long, Object>(tableList.size());
            for (int index = 0; index < tableList.size(); index++) {
                // Loop through each of the provided tables
                DbTableName thisTable = tableList.get(index);
                stmt.setString(1, thisTable.getFullTableName());

                ResultSet resSet = stmt.executeQuery();
                if (!resSet.next() || resSet.getObject(1) == null) {
                    throw new TableCaptureException(new LocalizableString(ResourceKey.CustomerDb_noObjectId,
                            new Object[] { thisTable.getFullTableName() }));
                }
                // The id is read with getInt and widened to long; the table name is stored as the
                // value so callers can map ids back to tables.
                validObjects.put(new Long(resSet.getInt(1)), thisTable);
                resSet.close();
            }
            stmt.close();
        } catch (SQLException sqe) {
            throw new TableCaptureException(new LocalizableString(ResourceKey.CustomerDb_noObjectIdsfromSourceDb), sqe);
        }
        return validObjects;
    }

    /**
     * The order matters: enrichColumnsInfo needs the object id for its syscolumns query, and
     * buildColumnList reads the status, precision, length and offset that enrichment fills in. The
     * index and child lists are empty and compression is 0.
     */
    private SybaseTableMetadata createTableMetadata(DbTableName dbTableName, ArrayList<ColumnInfo> columnsInfo,
            Set<String> keyColumns, Connection dbConnection) throws TableCaptureException {
        // buildColumnList fills this list with set by index, so it needs a slot for every ordinal
        // position; a position beyond the list size makes set throw IndexOutOfBoundsException.
        ArrayList<SybaseColumnMetadata> columnList = getBlankColumnList(columnsInfo.size());
        long tableId = retrieveObjectId(dbConnection, dbTableName);

        enrichColumnsInfo(dbConnection, columnsInfo, tableId);
        buildColumnList(dbConnection, columnList, columnsInfo, keyColumns, tableId);
        return new SybaseTableMetadata(tableId, dbTableName, columnList,
                new ArrayList<>(), new ArrayList<>(), 0);
    }

    private void buildColumnList(Connection connection, ArrayList<SybaseColumnMetadata> columnList,
            ArrayList<ColumnInfo> columnsInfo, Set<String> keyColumns, long tableID) {

        // A column whose type name is not in the datatype registry is skipped, and its slot keeps
        // whatever getBlankColumnList put there.
        for (ColumnInfo col : columnsInfo) {
            String columnName = col.columnName;
            TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(col.typeName);
            int computed = col.isComputed;

            if (datatype != null) {
                String encoding = col.javaCharset;
                boolean isNullable = (col.nullable == 1) ? true : false;
                int length = col.columnSize;
                int declaredLengthInBytes = col.columnSizeBytes;
                int scale = col.decimalDigits;
                int ordinalPosition = col.ordinalPosition;
                String currentDefaultValue = col.currentDefaultValue;

                // The JDBC position is 1-based, so a column at ORDINAL_POSITION 3 becomes
                // all-column index 2 and goes to slot 2. Any nonzero computed value marks the
                // column as computed, and no column is hidden.
                SybaseColumnMetadata column = new SybaseColumnMetadata(ordinalPosition - 1, columnName, col.remarks,
                        datatype, length, declaredLengthInBytes, scale, col.sizeInLog, col.offsetInLog, encoding,
                        keyColumns.contains(columnName), isNullable, (computed != 0), false, col.precision, col.status, currentDefaultValue);
                columnList.set(ordinalPosition - 1, column);
            }
        }

    }

    @Override
    public VersionId queryTableVersion(Connection conn, DbTableName dbTableName)
            throws TableNotFoundException, TableCaptureException {
        // Always throws, so callers cannot get a version id for Sybase tables.
        throw new NecessityException("not supported");
    }

    /**
     * Query metadata at table level and store in ColumnInfoList
     */
    @SuppressWarnings("boxing")
    @Override
    public SybaseTableMetadata queryTableStructure(Connection conn, CustomerDatabaseParams custDbParams,
            DbTableName dbTableName, String localFullName, TableMetadata.ObjectTypeRetrieval objTypeRetrieval)
            throws TableNotFoundException, TableCaptureException {

        String schemaName = dbTableName.getSchemaName();
        String tableName = dbTableName.getTableName();
        // Runs the table check before any column or index query.
        checkSourceAndTargetSupportForTableType(conn, dbTableName);

        ResultSet rs = null;
        try {
            // Key columns are chosen in three tiers, and each tier runs only when the ones before
            // it found nothing: primary key columns, then the columns of the first unique index,
            // then searchable non-computed columns.
            Set<String> keyColumns = new HashSet<String>();

            /*-
             * Query table columns METADATA using Sybase JDBC driver method getColumns()
             * metadata data is stored in ColumnInfo instances then it is used to create SybaseColumnMetadata instances
             */
            ArrayList<ColumnInfo> columnsInfo = getDBColumnsInfo(conn, custDbParams.getName(), schemaName, tableName, "%");
            for (ColumnInfo currMsg : columnsInfo) {
                if (currMsg.primaryKeySeq != 0) {
                    keyColumns.add(currMsg.columnName);
                }

                TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
                // The datatype check runs for every column, so one unsupported type stops the
                // capture before keys are chosen.
                validateSupportForColumnDataType(dbTableName, currMsg.columnName, datatype);
            }
            /*-
             * If table has no primary key, use the columns of the first unique index
             */
            if (keyColumns.size() <= 0) {
                // unique=true limits the result to unique indexes. JDBC orders these rows by
                // NON_UNIQUE, TYPE, INDEX_NAME and ORDINAL_POSITION, so all rows of one index are
                // adjacent.
                rs = conn.getMetaData().getIndexInfo(null, schemaName, tableName, true, false);
                String index_name = null;
                while (rs.next()) {
                    int type = rs.getInt("TYPE");
                    // TYPE 0 is the JDBC table-statistics row, which names no index column.
                    if (0 != type) { // not for tableStats
                        // The first non-statistics row fixes the index, and later rows count only
                        // when they carry that same name. For example, rows (ix_a,c1), (ix_a,c2),
                        // (ix_b,c3) give the keys {c1, c2}.
                        if (index_name == null) {
                            index_name = rs.getString("INDEX_NAME");
                            String columnName = rs.getString("COLUMN_NAME");
                            keyColumns.add(columnName);
                        } else if (index_name.equals(rs.getString("INDEX_NAME"))) {
                            String columnName = rs.getString("COLUMN_NAME");
                            keyColumns.add(columnName);
                        }
                    }
                }
            }

            /*-
             * If table has neither primary key nor unique index, use all searchable non-computed columns
             */
            if (keyColumns.size() <= 0) {
                for (ColumnInfo currMsg : columnsInfo) {
                    String columnName = currMsg.columnName;
                    TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
                    int computed = currMsg.isComputed;

                    // Columns with an unregistered type, an unsearchable type, or a computed flag
                    // are left out of this fallback key.
                    if ((datatype != null) && (datatype.isSearchable())) {
                        if (computed == 0) {
                            keyColumns.add(columnName);
                        }
                    }
                }
            }
            /*-
             * Create blueprint instances based on columns metadata
             */
            return createTableMetadata(dbTableName, columnsInfo, keyColumns, conn);
        } catch (SQLException sqe) {
            // Any SQLException from the index lookup is reported with the full table name.
            throw new TableCaptureException(new LocalizableString(ResourceKey.CaptureTableStructureCdcException,
                    new Object[] { dbTableName.getFullTableName() }), sqe);
        } finally {
            // rs is non-null only when the unique-index lookup ran.
            DbUtils.closeResultSet(rs);
        }
    }

    /*- 
     * Reads status, precision, length and offset of each column from the system tables
     * 
     */
    private void enrichColumnsInfo(Connection conn, ArrayList<ColumnInfo> columnsInfo, long tableId)
            throws TableCaptureException {

        // Keyed by column name, so each syscolumns row can be matched to its getColumns entry
        // whatever order the rows arrive in.
        HashMap<String, ColumnInfo> columnMap = new HashMap<String, ColumnInfo>();
        for (ColumnInfo columnInfo : columnsInfo) {
            columnMap.put(columnInfo.columnName, columnInfo);
        }

        int dbVersion = 0;
        try {
            dbVersion = conn.getMetaData().getDatabaseMajorVersion();
        } catch (SQLException sqe) {
            throw new TableCaptureException(
                    new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_get, TSUtils.getLocalizableExceptionMessage(sqe)),
                    sqe);
        }

        String selectColumnInfo;
        // From version 15 on, the query also requires c.status3 = 0 and selects computedcol; only
        // the name, status, length, prec and offset values are read below.
        if (dbVersion >= 15) {
            selectColumnInfo = "SELECT c.colid, c.name, s.type, c.status, c.length, c.scale, c.prec, c.offset, c.computedcol "
                    + "FROM syscolumns c INNER JOIN systypes s ON c.usertype = s.usertype " + "WHERE c.id = ?"
                    + " and c.status3 = 0";
        } else {
            selectColumnInfo = "SELECT c.colid, c.name, s.type, c.status, c.length, c.scale, c.prec, c.offset "
                    + "FROM syscolumns c INNER JOIN systypes s ON c.usertype = s.usertype " + "WHERE c.id = ?";

        }

        PreparedStatement columnInfoStmt = null;
        try {
            columnInfoStmt = conn.prepareStatement(selectColumnInfo);
            // tableId comes from object_id, so it matches syscolumns.id for this table.
            columnInfoStmt.setLong(1, tableId);
        } catch (SQLException sqe) {
            throw new TableCaptureException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error,
                    new Object[] { selectColumnInfo }, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
        }

        ResultSet rs = null;
        try {
            rs = columnInfoStmt.executeQuery();
            while (rs.next()) {
                String name = rs.getString(2); 
                int status = rs.getInt(4);
                int prec = rs.getInt(7);
                int offset = rs.getInt(8);
                int length = rs.getInt(5);
                // Each name returned here must also have come from getColumns: an unmatched name
                // yields null, and the next line throws NullPointerException.
                ColumnInfo columnInfo = columnMap.get(name);
                columnInfo.status = status;
                columnInfo.precision = prec;
                // A syscolumns length and offset become the column's size and offset in the log;
                // columns with no matching row keep 0 for all four values.
                columnInfo.sizeInLog = length;
                columnInfo.offsetInLog = offset;
            }
        } catch (SQLException sqe) {
            throw new TableCaptureException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_execute_error,
                new Object[] { selectColumnInfo }, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
        } finally {
            // Both the result set and the statement are closed here, whether the query succeeded
            // or failed.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(columnInfoStmt);
        }
    }

    /*- 
     * PURPOSE: Get information on table columns
     */
    @SuppressWarnings("boxing")
    private ArrayList<ColumnInfo> getDBColumnsInfo(Connection conn, String dbName, String schemaName, String tableName,
            String columnNamePattern) throws TableCaptureException {
        ResultSet rs = null;
        PreparedStatement dbStatement = null;
        ResultSet computedRS = null;
        try {
            DatabaseMetaData dbMetadata = conn.getMetaData();
            // The catalog comes from the MetadataManager's customer database params, while dbName
            // is used only to look up the two encodings.
            String catalog = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getName();
            // Add escape characters if necessary
            String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schemaName,
                    dbMetadata.getSearchStringEscape());
            // Escaping makes _ and % in the schema or table name match literally, because
            // getColumns treats them as pattern wildcards.
            String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName,
                    dbMetadata.getSearchStringEscape());
            // getColumns always uses the "%" pattern; columnNamePattern applies only to the
            // computed-column query.
            rs = dbMetadata.getColumns(catalog, escapedSchemaName, escapedTableName, "%");
            /*-
             * The getColumns returns column info in column order.
             * We also want to know if a column is one of the 
             * primary keys so we can track those separately.
             */
            ArrayList<DbPrimaryKeyColumn> keyColumns = null;
            try {
                // The primary key lookup gets the unescaped names, because it does not do pattern
                // matching.
                keyColumns = DBMetadataLayer.getDBPrimaryKeys(dbMetadata, schemaName, tableName);
            } catch (AgentException ae) {
                throw new TableCaptureException(ae.getLocalizableMessage(), ae);
            }            
            
            
            ArrayList<ColumnInfo> result = new ArrayList<ColumnInfo>();
            /*-
             * Loop thru all Columns
             * - get datatype related information
             * - retrieve based on native java method details on primary keys
             */

            HashMap<String, DbPrimaryKeyColumn> keysName = new HashMap<String, DbPrimaryKeyColumn>();
            // Indexing the key columns by name lets each getColumns row find its key sequence with
            // one lookup.
            for (DbPrimaryKeyColumn col : keyColumns) {
                keysName.put(col.getColumnName(), col);
            }
            String nationalEncoding = MetadataManager.getMetadataManager().getDatabaseDataNationalEncodingName(dbName);
            String defaultEncoding = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingName(dbName);

            int sybaseVersion = 0;
            sybaseVersion = dbMetadata.getDatabaseMajorVersion();
            // Computed column information is only queried for version 15 and later
            if (sybaseVersion >= 15) {
                String sqlQuery = null;
                // Rows are ordered by colid so they line up one for one with the getColumns rows,
                // which arrive in column order. A case that matches neither branch yields NULL,
                // and getInt later reads that as 0.
                sqlQuery = "select" + "\n\tcol.name, \"iscomputed\" =" + "\n\tcase"
                        + "\n\t\twhen col.computedcol <> 0 then 1" + "\n\t\twhen col.computedcol = null then 0"
                        + "\n\tend" + "\nfrom syscolumns col, sysobjects obj"
                        + "\nwhere obj.name = ? and user_name(obj.uid) = ?"
                        + " and obj.id = col.id and col.name like ? order by colid";

                try {
                    dbStatement = conn.prepareStatement(sqlQuery);
                    dbStatement.setString(1, tableName);
                    dbStatement.setString(2, schemaName);
                    dbStatement.setString(3, columnNamePattern);
                } catch (SQLException sqe) {
                    throw new TableCaptureException(
                            new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error,
                                    new Object[] { sqlQuery }, TSUtils.getLocalizableExceptionMessage(sqe)),
                            sqe);
                }
                try {
                    computedRS = dbStatement.executeQuery();

                    // A null result set is reported as an execution error rather than being
                    // treated as "no computed columns".
                    if (computedRS == null) {
                        throw new TableCaptureException(new LocalizableString(
                                ResourceKey.Agentmsgresources_jdbc_sql_execute_error, new Object[] { sqlQuery }));
                    }
                } catch (SQLException sqe) {
                    throw new TableCaptureException(
                            new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_execute_error,
                                    new Object[] { sqlQuery }, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
                }
            }

            // Pairing is by position: the nth getColumns row takes the nth computed-query row. If
            // the computed query returns fewer rows, the remaining columns get computed = 0.
            while (rs.next()) {

                ColumnInfo currMsg = new ColumnInfo();

                String columnName = rs.getString("COLUMN_NAME");
                // The datatype is resolved from the current getColumns row itself.
                TsDatatype columnType = TsDatatypeRegistry.getDatatypeForColumnDef(rs);

                currMsg.columnName = columnName;
                currMsg.typeName = columnType.getName();

                // A column counts as a key column only when its name matches a primary key column
                // exactly.
                if (keysName.containsKey(columnName)) {
                    DbPrimaryKeyColumn primaryKeyColumn = keysName.get(columnName);
                    currMsg.primaryKeySeq = primaryKeyColumn.getKeySequence();
                } else {
                    currMsg.primaryKeySeq = 0;
                }

                int length = rs.getInt("COLUMN_SIZE");
                int scale = rs.getInt("DECIMAL_DIGITS");

                /*-
                 * Datatypes without a length parameter get the max length for the datatype
                 */
                if (!columnType.isLengthParameterRequired()) {
                    length = columnType.getMaxLength();
                }

                /*-
                 *  - store Datatype information
                 */
                currMsg.columnSize = length;
                // -1 agrees with SybaseColumnMetadata.getSizeInBytesForMetadata, which also
                // reports -1.
                currMsg.columnSizeBytes = -1;
                currMsg.decimalDigits = scale;
                currMsg.nullable = rs.getInt("NULLABLE");
                currMsg.ordinalPosition = rs.getInt("ORDINAL_POSITION");
                currMsg.remarks = rs.getString("REMARKS");
                int computed = 0;
                if (computedRS != null) {
                    if (computedRS.next()) {
                        computed = computedRS.getInt("iscomputed");
                    }
                }
                currMsg.isComputed = computed;
                /*-
                 * Set sybase character encoding by datatype id
                 */
                switch (columnType.getId()) {
                case 1:
                case 5:
                case 6:
                case 11:
                case 19:
                    currMsg.javaCharset = defaultEncoding;
                    break;
                case 2:
                case 32:
                case 33:
                    currMsg.javaCharset = nationalEncoding;
                    break;
                default:
                    currMsg.javaCharset = "";
                }
                // COLUMN_DEF is stored as returned, and may be null when the column has no
                // default.
                currMsg.currentDefaultValue = rs.getString("COLUMN_DEF");

                result.add(currMsg);
            }
            // There should be at least one column in the table,
            // otherwise there is no sense in handling the table.
            if (result.size() == 0) {
                // The message names the table and the product.
                throw new TableCaptureException(new LocalizableString(
                        ResourceKey.Agentmsgresources_jdbc_get_columns_info,
                        new Object[] { tableName, TransformationServerProduct.getProductName() }));
            }

            return result;
        } catch (SQLException sqe) {
            // Any SQLException from the metadata calls, or from reading the rows, is wrapped with
            // the table name.
            throw new TableCaptureException(
                    new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_getcolumns,
                            new Object[] { tableName }, TSUtils.getLocalizableExceptionMessage(sqe)),
                    sqe);
        } finally {
            DbUtils.closeResultSet(rs);
            // Below version 15, computedRS and dbStatement stay null, and these calls are still
            // reached.
            DbUtils.closeResultSet(computedRS);
            DbUtils.closeStatement(dbStatement);
        }

    }

    @Override
    public TsTables.Organization detectTableOrganization(Connection conn, DbTableName dbTableName)
            throws TableNotFoundException, EnvironmentUserException {
        // Sybase tables are always row based
        return TsTables.Organization.ROW;
    }

    /**
     * Adds no properties and leaves tableProperty unchanged.
     */
    @Override
    public void addTableProperties(Connection dbConnection, DbTableName dbTableName, TsTables.Property tableProperty)
            throws TableNotFoundException, EnvironmentUserException {

    }

    @Override
    public void checkSourceAndTargetSupportForTableType(Connection customerDatabaseConnection, 
            DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
        // The only table-type check for Sybase is that the table exists; the source and target
        // variants below both delegate here.
        checkTableExist(customerDatabaseConnection, dbTableName);
    }

    @Override
    public void checkSourceSupportForTableType(Connection customerDatabaseConnection, 
            DbTableName tableName) throws TableCaptureException, TableNotFoundException {
        checkSourceAndTargetSupportForTableType(customerDatabaseConnection, tableName);
    }

    @Override
    public void checkTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName tableName)
            throws TableCaptureException, TableNotFoundException {
        checkSourceAndTargetSupportForTableType(customerDatabaseConnection, tableName);
    }

    /**
     * Adds nothing to warnings; the source and target warning checks below delegate here, so none
     * of the three adds a warning.
     */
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
