/*
 * Builds table metadata for Sybase source tables by combining JDBC catalog metadata with queries
 * against the Sybase system tables. queryTableStructure first checks that the table exists.
 * getDBColumnsInfo then gathers each column's type, size, nullability, key sequence, encoding and
 * computed flag into ColumnInfo records, and a key set is chosen from the primary key, the first
 * unique index or the searchable columns. createTableMetadata resolves the table's object id,
 * enrichColumnsInfo adds status, precision, length and offset from syscolumns, and buildColumnList
 * turns each record into a SybaseColumnMetadata placed by ordinal position. The other overrides
 * delegate to the existence check, return a fixed answer or do nothing.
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
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SybaseTableMetadataFactory
        extends TableMetadataFactory<SybaseTableMetadata, SybaseColumnMetadata> {

    /**
     * Mutable per-column scratch record shared by the stages of queryTableStructure.
     * getDBColumnsInfo fills the JDBC-derived fields, enrichColumnsInfo later fills status,
     * precision, sizeInLog and offsetInLog, and buildColumnList reads all of them.
     */
    private static class ColumnInfo {
        private String columnName;
        private String typeName;
        /**
         * 1 when the Sybase computed-column query marks the column as computed, otherwise 0; it
         * stays 0 for servers older than major version 15.
         */
        private int isComputed;
        private String javaCharset;
        /**
         * Raw NULLABLE value from DatabaseMetaData.getColumns; buildColumnList treats only the
         * "nullable" constant as true.
         */
        private int nullable;
        /**
         * Key sequence from the primary key lookup, or 0 when the column is not part of the
         * primary key.
         */
        private int primaryKeySeq;
        private int columnSize;
        /**
         * Always set to -1 by getDBColumnsInfo.
         */
        private int columnSizeBytes;
        private int decimalDigits;
        private int ordinalPosition;
        private String remarks;
        /**
         * The fields from here to offsetInLog keep their default of 0 unless enrichColumnsInfo
         * finds a matching syscolumns row by name.
         */
        private int status;
        private int precision;
        private int sizeInLog;
        private int offsetInLog;
        private String currentDefaultValue;
    }

    /**
     * @param   sourceDb -
     *          connection to source database.
     *
     * @param   tableName -
     *          source table
     *
     * @return  The object_id of the table.
     *
     * @throws  TableCaptureException
     *          if we fail to retrieve the internal OID.
     */
    private long retrieveObjectId(Connection sourceDb, DbTableName tableName)
            throws TableCaptureException {

        // Reuses the batch lookup with a one-element list. The batch either throws or maps every
        // table, so the map holds exactly one key here.
        ArrayList<DbTableName> tableList = new ArrayList<>();
        tableList.add(tableName);
        Map<Long, Object> objectIds = retrieveObjectIds(sourceDb,
                tableList);
        ArrayList<Long> idList = new ArrayList<>(objectIds.keySet());
        return idList.get(0).longValue();
    }

    /**
     * @param   sourceDb -
     *          connection to source database.
     *
     * @param   tableList -
     *          source table list
     *
     * @return  Map of the tables and their object_id.
     *          (key - Long, value - DbTableName)
     *
     * @throws  TableCaptureException
     *          if we fail to retrieve the internal OID.
     */
    private Map<Long, Object> retrieveObjectIds(Connection sourceDb,
            List<DbTableName> tableList)
            throws TableCaptureException  {

        // Fills a map from object id to table by running object_id() once per table with a single
        // reused prepared statement.
        Map<Long, Object> validObjects = null;
        PreparedStatement stmt = null;
        ResultSet resSet = null;
        try {
            String sql = "select object_id(?)";
            stmt = sourceDb.prepareStatement(sql);
            validObjects = new HashMap<>(tableList.size());
            for (int index= 0; index < tableList.size(); index++)  {
                DbTableName thisTable = tableList.get(index);
                // The full table name is passed, so object_id resolves the qualified name as the
                // server sees it.
                stmt.setString(1, thisTable.getFullTableName());
                resSet = stmt.executeQuery();
                if (resSet.next() && resSet.getObject(1) != null)  {
                    // The id is read with getInt and widened to Long for the key. With the value
                    // being the table, the map can look up a table by id.
                    validObjects.put(Long.valueOf(resSet.getInt(1)),
                            thisTable);
                } else  {
                    // A table with no result row or a null id fails the whole batch. No partial
                    // map is returned.
                    throw new TableCaptureException(new LocalizableString(
                            ResourceKey.CustomerDb_noObjectId,
                            new Object[] {thisTable.getFullTableName()}));
                }
            }
        } catch (SQLException sqe) {
            // Any SQL error, including one on a later table, discards the partially built map and
            // is reported as a single failure.
            throw new TableCaptureException(new LocalizableString(
                    ResourceKey.CustomerDb_noObjectIdsfromSourceDb), sqe);
        } finally  {
            // The result set closed here is the last one opened; the loop reassigns resSet on each
            // execution of the statement.
            DbUtils.closeResultSet(resSet);
            DbUtils.closeStatement(stmt);
        }

        return validObjects;
    }

    private SybaseTableMetadata createTableMetadata(
            DbTableName dbTableName,
            ArrayList<ColumnInfo> columnsInfo,
            Set<String> keyColumns,
            Connection dbConnection)
        throws TableCaptureException {
        // Order matters: the object id must be known before enrichColumnsInfo can query syscolumns
        // by id, and enrichment must finish before buildColumnList copies status, precision,
        // length and offset into the column objects.
        ArrayList<SybaseColumnMetadata> columnList = getBlankColumnList(
                columnsInfo.size());
        long tableId = retrieveObjectId(dbConnection, dbTableName);
        enrichColumnsInfo(dbConnection, columnsInfo, tableId);
        buildColumnList(dbConnection, columnList, columnsInfo, keyColumns, tableId);
        // The two trailing empty lists and the 0 are passed as fixed values for every Sybase
        // table.
        return new SybaseTableMetadata(tableId,
                dbTableName, columnList, new ArrayList<>(), new ArrayList<>(), 0);
    }

    private void buildColumnList(Connection connection,
            ArrayList<SybaseColumnMetadata> columnList,
            ArrayList<ColumnInfo> columnsInfo,
            Set<String> keyColumns, long tableID) {

        // Columns whose type name resolves to no registered datatype are skipped, so their slot
        // keeps whatever getBlankColumnList put there.
        for(ColumnInfo col : columnsInfo) {

            String columnName = col.columnName;
            TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(col.typeName);
            int computed = col.isComputed;
            if (datatype != null) {
                final String encoding = col.javaCharset;
                // Compares against ResultSetMetaData.columnNullable, which has the same value as
                // the DatabaseMetaData constant used by getColumns. Both "no nulls" and "nullable
                // unknown" therefore count as not nullable.
                final boolean isNullable = (col.nullable == ResultSetMetaData.columnNullable);
                final int length = col.columnSize;
                final int declaredLengthInBytes = col.columnSizeBytes;
                final int scale = col.decimalDigits;
                final int ordinalPosition = col.ordinalPosition;
                String currentDefaultValue = col.currentDefaultValue;

                // The index is zero-based and taken from the JDBC ordinal position; for example,
                // ORDINAL_POSITION 3 puts the column at index 2. Key membership is decided by
                // exact name match against keyColumns.
                SybaseColumnMetadata column = new SybaseColumnMetadata(ordinalPosition - 1,
                        columnName,
                        col.remarks,
                        datatype,
                        length,
                        declaredLengthInBytes,
                        scale,
                        col.sizeInLog,
                        col.offsetInLog,
                        encoding,
                        keyColumns.contains(columnName),
                        isNullable,
                        computed != 0,
                        false,
                        col.precision,
                        col.status,
                        currentDefaultValue
                        );
                // The list is positioned by ordinal, not by iteration order, so columnsInfo may
                // come in any order.
                columnList.set(ordinalPosition - 1, column);
            }

        }
    }

    /**
     * Version ids are not supported for Sybase. The exception is thrown without being declared, so
     * it is unchecked, and any caller gets a runtime failure.
     */
    @Override
    public VersionId queryTableVersion(Connection conn,
            DbTableName dbTableName)
            throws TableNotFoundException, TableCaptureException {
        throw new NecessityException("not supported");
    }
    /**
     * Checks that the table exists, collects the column records, validates each column's datatype,
     * picks the key columns and then builds the metadata. Any SQLException along the way becomes a
     * TableCaptureException naming the table.
     */
    @Override
    public SybaseTableMetadata queryTableStructure(
            Connection conn,
            CustomerDatabaseParams custDbParams,
            DbTableName dbTableName,
            String subName,
            TableMetadata.ObjectTypeRetrieval objTypeRetrieval)
            throws TableNotFoundException, TableCaptureException {

        String schemaName = dbTableName.getSchemaName();
        String tableName = dbTableName.getTableName();

        // Runs before any column query so a missing table fails early with the existence check's
        // own exception.
        checkSourceAndTargetSupportForTableType(conn, dbTableName);

        ResultSet rs = null;
        try {
            //
            // First retrieve the RDBMS columns and identify the PKs.
            //
            Set<String> keyColumns = new HashSet<>();

            // The column pattern "%" asks for every column of the table.
            ArrayList<ColumnInfo> columnsInfo =
                getDBColumnsInfo(conn, custDbParams.getName(),
                        schemaName, tableName, "%");

            for (ColumnInfo currMsg : columnsInfo) {
              // Any nonzero key sequence means the column belongs to the primary key; a table with
              // a primary key never reaches the fallbacks below.
              if (currMsg.primaryKeySeq != 0 ) {
                  keyColumns.add(currMsg.columnName);

              }
              TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
              // Every column is validated, not only key columns, so a single unsupported datatype
              // rejects the whole table.
              validateSupportForColumnDataType(dbTableName, currMsg.columnName, datatype);
            }

            //
            // Some tables might not have primary keys, so retrieve the unique index.
            //
            if (keyColumns.size() <= 0) {
                // Asks JDBC for unique indexes only (unique=true) with exact statistics
                // (approximate=false). JDBC orders these rows by NON_UNIQUE, TYPE, INDEX_NAME and
                // ORDINAL_POSITION.
                rs = conn.getMetaData().getIndexInfo(
                        null, schemaName, tableName, true, false);

                String index_name = null;
                while (rs.next()) {
                    int type = rs.getInt("TYPE");
                    // Type 0 is DatabaseMetaData.tableIndexStatistic, a row that describes the
                    // table and not an index column.
                    if (0 == type) {
                        // ignore "Table Statistics" data
                        continue;
                    }
                    // add all columns from the first unique index (even if there are more)
                    if (index_name == null) {
                        // The first index name seen becomes the chosen index, and later rows add
                        // columns only when their INDEX_NAME matches it. For example, unique
                        // indexes ux_a(a,b) and ux_c(c) yield the keys {a, b}.
                        index_name = rs.getString("INDEX_NAME");
                        String columnName = rs.getString("COLUMN_NAME");
                        keyColumns.add(columnName);
                    } else if (index_name.equals(rs.getString("INDEX_NAME"))) {
                        String columnName = rs.getString("COLUMN_NAME");
                        keyColumns.add(columnName);
                    }
                }

            }

            // Reached only when there is neither a primary key nor a usable unique index.
            if (keyColumns.size() <= 0) {
                //
                // Last-resort: if no PK, use all the searchable columns as the key.
                //
                for (ColumnInfo currMsg : columnsInfo) {
                    String columnName = currMsg.columnName;
                    TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
                    int computed = currMsg.isComputed;
                    // Columns with an unknown datatype, a type that is not searchable, or a
                    // computed value are left out of the fallback key.
                    if (datatype != null &&
                            datatype.isSearchable() &&
                            computed == 0 /* not computed */) {
                        keyColumns.add(columnName);
                    }
                }
            }

            return createTableMetadata(dbTableName,
                    columnsInfo, keyColumns, conn);
        } catch (SQLException sqe) {
            throw new TableCaptureException(new LocalizableString(
                    ResourceKey.CaptureTableStructureCdcException,new Object[] {
                            dbTableName.getFullTableName()}), sqe);
        } finally {
            // Only the index-info result set is owned here; the helper methods close their own
            // resources.
            DbUtils.closeResultSet(rs);
        }
    }

    /**
     * Copies server-internal details from syscolumns into the existing ColumnInfo records,
     * matching them by column name. The query depends on the server's major version.
     */
    private void enrichColumnsInfo(Connection conn,
            ArrayList<ColumnInfo> columnsInfo,
            long tableId)
            throws TableCaptureException {

        HashMap<String, ColumnInfo> columnMap = new HashMap<>();

        for (ColumnInfo columnInfo: columnsInfo) {
            columnMap.put(columnInfo.columnName, columnInfo);
        }

        int dbVersion = 0;
        try {
            // Errors here are raised as a TableCaptureException before any statement is prepared.
            dbVersion = conn.getMetaData().getDatabaseMajorVersion();
        } catch (SQLException sqe) {
            throw new TableCaptureException(new LocalizableString(
                    ResourceKey.Agentmsgresources_jdbc_metadata_get,
                    TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
        }

        String selectColumnInfo;
        if (dbVersion >= 15) {
            //
            // For Sybase ASE 15 or newer
            //
            selectColumnInfo = "SELECT c.colid, c.name, s.type, c.status, c.length,"
                    + " c.scale, c.prec, c.offset, c.computedcol FROM syscolumns c"
                    + " INNER JOIN systypes s ON c.usertype = s.usertype"
                    + " WHERE c.id = ? and c.status3 = 0";
        } else {
            //
            // For Sybase ASE older than 15
            //
            selectColumnInfo = "SELECT c.colid, c.name, s.type, c.status, c.length,"
                    + " c.scale, c.prec, c.offset FROM syscolumns c"
                    + " INNER JOIN systypes s ON c.usertype = s.usertype"
                    + " WHERE c.id = ?";
        }

        PreparedStatement columnInfoStmt = null;
        try {
            columnInfoStmt = conn.prepareStatement(selectColumnInfo);
            columnInfoStmt.setLong(1, tableId);
        } catch (SQLException sqe) {
            // The finally block further down does not cover this try, so the statement is closed
            // here before throwing.
            DbUtils.closeStatement(columnInfoStmt);
            throw new TableCaptureException(new LocalizableString(
                    ResourceKey.Agentmsgresources_jdbc_sql_prepare_error,
                            new Object[] { selectColumnInfo },
                            TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
        }

        ResultSet rs = null;
        try {
            rs = columnInfoStmt.executeQuery();
            while (rs.next()) {
                // Column indexes follow the select list: 2 is name, 4 status, 5 length, 7 prec and
                // 8 offset.
                String name = rs.getString(2); //name col
                int status = rs.getInt(4);
                int prec = rs.getInt(7);
                int offset = rs.getInt(8);
                int length = rs.getInt(5);

                // The lookup is by exact name as returned by getColumns, so a syscolumns row must
                // carry the same name as a record collected earlier.
                ColumnInfo columnInfo = columnMap.get(name);
                columnInfo.status = status;
                columnInfo.precision = prec;
                // sizeInLog takes the syscolumns length, which is separate from the JDBC
                // COLUMN_SIZE kept in columnSize.
                columnInfo.sizeInLog = length;
                columnInfo.offsetInLog = offset;
            }
        } catch (SQLException sqe) {
            throw new TableCaptureException(new LocalizableString(
                    ResourceKey.Agentmsgresources_jdbc_sql_execute_error,
                            new Object[] { selectColumnInfo },
                            TSUtils.getLocalizableExceptionMessage(sqe)), sqe);

        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(columnInfoStmt);
        }

    }

    /**
     * Builds one ColumnInfo for each column returned by DatabaseMetaData.getColumns, adding
     * primary key sequence, encoding and computed flag. It throws when no columns come back.
     */
    private ArrayList<ColumnInfo> getDBColumnsInfo(
            Connection conn, String dbName,
            String schemaName,
            String tableName,
            String columnNamePattern) throws TableCaptureException {

        ResultSet rs = null;
        PreparedStatement dbStatement = null;
        ResultSet computedRS = null;
        try {
            try {
                DatabaseMetaData dbMetadata = conn.getMetaData();
                // The catalog comes from the manager's customer database params, while dbName is
                // used below only for the encoding lookups.
                String catalog = MetadataManager.getMetadataManager()
                                                  .getCustomerDatabaseParams()
                                                  .getName();

                // determine whether to escape the input,
                // and if so, perform the escape.
                String escapedSchemaName =
                    DbUtils.escapeDbObjectNameForJdbcPattern(
                            schemaName,
                            dbMetadata.getSearchStringEscape());


                String escapedTableName =
                    DbUtils.escapeDbObjectNameForJdbcPattern(
                            tableName,
                            dbMetadata.getSearchStringEscape());

                // The column name pattern parameter is not used here; getColumns always receives
                // "%".
                rs = dbMetadata.getColumns(catalog, escapedSchemaName,
                        escapedTableName, "%");

                ArrayList<DbPrimaryKeyColumn> keyColumns = null;
                try {
                  // The primary key lookup gets the unescaped names, because it is not a pattern
                  // search.
                  keyColumns = DBMetadataLayer.getDBPrimaryKeys(dbMetadata,
                                                             schemaName, tableName);
                } catch (AgentException ae) {
                  throw new TableCaptureException(ae.getLocalizableMessage(), ae);
                }

                ArrayList<ColumnInfo> result = new ArrayList<>();
                HashMap<String, DbPrimaryKeyColumn> keysName = new HashMap<>();
                // Indexed by column name so each column row can look up its key sequence directly.
                for (DbPrimaryKeyColumn col : keyColumns) {
                    keysName.put(col.getColumnName(), col);
                }

                String nationalEncoding =
                        MetadataManager.getMetadataManager().
                                getDatabaseDataNationalEncodingName(dbName);
                String defaultEncoding =
                        MetadataManager.getMetadataManager().
                                getDatabaseDefaultEncodingName(dbName);

                //
                // Identify whether source is Sybase ASE 15 or newer.
                //
                int sybaseVersion = 0;
                sybaseVersion = dbMetadata.getDatabaseMajorVersion();

                // Only servers at version 15 or later get the computed-column query; older ones
                // leave computedRS null, and every column counts as not computed.
                if (sybaseVersion >= 15) {
                    //
                    // Query which columns are computed.
                    //
                    String sqlQuery = null;
                    // Marks a column 1 when computedcol is nonzero and 0 when it is null. Any
                    // other case yields SQL NULL, which getInt reads as 0. The rows are ordered by
                    // colid.
                    sqlQuery = "select\n\tcol.name, \"iscomputed\" =" +
                            "\n\tcase" +
                            "\n\t\twhen col.computedcol <> 0 then 1" +
                            "\n\t\twhen col.computedcol = null then 0" +
                            "\n\tend\nfrom syscolumns col, sysobjects obj" +
                            "\nwhere obj.name = ? and user_name(obj.uid) = ?" +
                            " and obj.id = col.id and col.name like ?" +
                            " order by colid";

                    try {
                        dbStatement = conn.prepareStatement(sqlQuery);
                        dbStatement.setString(1, tableName);
                        dbStatement.setString(2, schemaName);
                        dbStatement.setString(3, columnNamePattern);
                    } catch (SQLException sqe) {
                        throw new TableCaptureException(new LocalizableString(
                                ResourceKey.Agentmsgresources_jdbc_sql_prepare_error,
                                new Object[] { sqlQuery },
                                TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
                    }

                    try {
                        computedRS = dbStatement.executeQuery();
                        // A null result set is treated as an execution failure, not as "no
                        // computed columns".
                        if (null == computedRS) {
                            throw new TableCaptureException(new LocalizableString(
                                ResourceKey.Agentmsgresources_jdbc_sql_execute_error,
                                new Object[] { sqlQuery }));
                        }
                    } catch (SQLException sqe) {
                      throw new TableCaptureException(new LocalizableString(
                              ResourceKey.Agentmsgresources_jdbc_sql_execute_error,
                              new Object[] { sqlQuery },
                              TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
                    }
                }

                // computedRS advances one row for each getColumns row, so the computed flag is
                // matched by position and not by name. This relies on both result sets listing the
                // columns in the same order.
                while (rs.next()) {
                    ColumnInfo currMsg = new ColumnInfo();

                    String columnName = rs.getString("COLUMN_NAME");
                    TsDatatype columnType = TsDatatypeRegistry
                        .getDatatypeForColumnDef(rs);

                    currMsg.columnName = columnName;
                    currMsg.typeName = columnType.getName();

                    if (keysName.containsKey(columnName)) {
                        currMsg.primaryKeySeq =
                            keysName.get(columnName).getKeySequence();
                    } else {
                        currMsg.primaryKeySeq = 0;
                    }

                    int length   = rs.getInt("COLUMN_SIZE");
                    int scale = rs.getInt("DECIMAL_DIGITS");

                    // For types without a length parameter, the type's maximum length replaces the
                    // COLUMN_SIZE reported by the driver.
                    if (!columnType.isLengthParameterRequired()) {
                        length = columnType.getMaxLength();
                    }

                    currMsg.columnSize = length;
                    currMsg.columnSizeBytes = -1;
                    currMsg.decimalDigits = scale;
                    currMsg.nullable = rs.getInt("NULLABLE");
                    currMsg.ordinalPosition = rs.getInt("ORDINAL_POSITION");
                    currMsg.remarks = rs.getString("REMARKS");

                    int computed = 0; // default for non ASE15 source
                    if (null != computedRS && computedRS.next()) {
                        computed = computedRS.getInt("iscomputed");
                    }
                    currMsg.isComputed = computed;

                    switch (columnType.getId()) {
                    // char types:
                    case 1:
                    case 5:
                    case 6:
                    case 11:
                    case 19:
                        // Character columns use the database's default encoding and national
                        // character columns use its national encoding.
                        currMsg.javaCharset = defaultEncoding;
                        break;
                    // national char types:
                    case 2:
                    case 32:
                    case 33:
                        currMsg.javaCharset = nationalEncoding;
                        break;
                    default:
                        // Non-character columns get an empty string, never null.
                        currMsg.javaCharset = "";
                    }

                    // COLUMN_DEF is the column's default value as text, which may be null when
                    // there is no default.
                    currMsg.currentDefaultValue = rs.getString("COLUMN_DEF");
                    result.add(currMsg);
                }

                // An empty column list is reported as a capture failure that names the table and
                // the product.
                if (result.size() == 0) {
                    // table probably does not exist:
                    throw new TableCaptureException(new LocalizableString(
                            ResourceKey.Agentmsgresources_jdbc_get_columns_info,
                            new Object[] {tableName, TransformationServerProduct.getProductName() }));
                }
                return result;
            } catch (SQLException sqe) {
                throw new TableCaptureException(new LocalizableString(
                        ResourceKey.Agentmsgresources_jdbc_metadata_getcolumns,
                        new Object[] {tableName},
                        TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
            }
        } finally {
            // The outer finally closes all three resources whether the method returns or throws
            // from any inner block.
            DbUtils.closeResultSet(rs);
            DbUtils.closeResultSet(computedRS);
            DbUtils.closeStatement(dbStatement);
        }
    }

    @Override
    public TsTables.Organization detectTableOrganization(Connection conn, DbTableName dbTableName) throws TableNotFoundException, EnvironmentUserException {
        // Sybase tables are always reported as row-organized, whatever the connection or table.
        return TsTables.Organization.ROW;
    }

    /**
     * Adds no properties for Sybase tables.
     */
    @Override
    public void addTableProperties(
            Connection dbConnection,
            DbTableName dbTableName,
            TsTables.Property tableProperty) throws TableNotFoundException, EnvironmentUserException {
    }

    @Override
    public void checkSourceAndTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
        // Source and target support both reduce to the same existence check.
        checkTableExist(customerDatabaseConnection, dbTableName);
    }

    @Override
    public void checkSourceSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
        checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
    }

    @Override
    public void checkTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
        checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
    }

    /**
     * Produces no warnings for Sybase tables, so the list passed in is left unchanged.
     */
    @Override
    public void checkSourceAndTargetWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException {

    }

    @Override
    public void checkSourceWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException {
        // Delegates to the shared check, so source warnings are always empty as well.
        checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);
    }

    @Override
    public void checkTargetWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException {
        // Delegates to the shared check, so target warnings are always empty as well.
        checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);
    }
}
