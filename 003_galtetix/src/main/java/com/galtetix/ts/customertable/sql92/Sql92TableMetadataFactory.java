package com.galtetix.ts.customertable.sql92;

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
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.DBMetadataLayer;
import com.galtetix.ts.jdbcagent.db.dblayer.DbPrimaryKeyColumn;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds table metadata only from JDBC DatabaseMetaData. Tables have no versions, indexes or
 * children, and are always row-organized.
 */
public class Sql92TableMetadataFactory extends TableMetadataFactory<Sql92TableMetadata, Sql92ColumnMetadata> {

    /**
     * {@inheritDoc}
     * <p>
     * SQL-92 does not support table versioning.
     * 
     * @throws NecessityException
     */
    @Override
    public VersionId queryTableVersion(Connection conn, DbTableName dbTableName) throws TableNotFoundException, TableCaptureException {
        // This always throws, so callers must not request a version for SQL-92 tables.
        throw new NecessityException("SQL-92 does not support table versioning");
    }

    /**
     * {@inheritDoc}
     * <p>
     * SQL-92 does not support index.
     */
    @Override
    public Sql92TableMetadata queryTableStructure(Connection conn, CustomerDatabaseParams custDbParams, DbTableName dbTableName, String subName, TableMetadata.ObjectTypeRetrieval objTypeRetrieval)
            throws TableNotFoundException, TableCaptureException {

        String schemaName = dbTableName.getSchemaName();
        String tableName = dbTableName.getTableName();

        // Runs before any column query, so checkTableExist reports an absent table first.
        checkSourceAndTargetSupportForTableType(conn, dbTableName);

        ResultSet rs = null;
        try {
            // Retrieve metadata for table's columns
            ArrayList<Sql92ColumnMetadata> columnList = retrieveColumns(conn, subName, dbTableName, custDbParams);

            // validate that all the columns are supported
            for (Sql92ColumnMetadata columnMd : columnList) {
                // The first unsupported column type aborts the whole table, so no partial metadata
                // is returned.
                validateSupportForColumnDataType(dbTableName, columnMd.getColumnName(), columnMd.getTsDatatype());
            }

            // table id
            ObjectId tableId = new ObjectId(-1L, ObjectIdType.TABLEID);

            // index metadata and table children
            ArrayList<IndexMetadata> indexList = new ArrayList<IndexMetadata>();
            // The table id is always -1, and the index and children lists are always empty.
            ArrayList<ObjectId> childrenIds = new ArrayList<ObjectId>();

            // Return the table's metadata
            return new Sql92TableMetadata(tableId.getObjectId(), dbTableName, columnList, indexList, childrenIds);
        } finally {

            DbUtils.closeResultSet(rs);
        }

    }

    /**
     * Get the columns of all unique indexes of the table.
     * 
     * @param dbTableName
     * @param connection
     * @return the names of the columns that belong to a unique index
     * @throws SQLException
     */
    private Set<String> getUniqueIndexesColumns(DbTableName dbTableName, Connection connection) throws SQLException {

        Set<String> keyColumns = new HashSet<String>();
        String schemaName = dbTableName.getSchemaName();
        String tableName = dbTableName.getTableName();

        ResultSet rs = null;
        try {
            // unique=true keeps only unique indexes and approximate=false asks for exact values.
            // getIndexInfo takes plain names, not patterns, so no escaping is needed.
            rs = connection.getMetaData().getIndexInfo(null, schemaName, tableName, true, false);

            while (rs.next()) {

                // only unique indexes are returned; skip table statistics rows
                String index_name = null;
                // Statistic rows describe the table rather than an index column, so they are
                // skipped.
                int type = rs.getInt("TYPE");
                if (DatabaseMetaData.tableIndexStatistic == type || index_name != null)
                    continue;

                index_name = rs.getString("INDEX_NAME");
                // get the name of the column that constitutes this unique key/index
                String columnName = rs.getString("COLUMN_NAME");
                // Columns of all unique indexes merge into one set. Which index a column came from
                // is lost, and repeats collapse.
                keyColumns.add(columnName);
            }
        } finally {
            DbUtils.closeResultSet(rs);
        }
        return keyColumns;
    }

    /**
     * @param conn
     * @param subName
     * @param dbTableName
     * @param custDbParams
     * @return List of Sql92ColumnMetadata
     * @throws TableCaptureException
     */
    private ArrayList<Sql92ColumnMetadata> retrieveColumns(Connection conn, String subName, DbTableName dbTableName, CustomerDatabaseParams custDbParams)
            throws com.galtetix.ts.customertable.TableCaptureException {

        // Setup for loop
        ArrayList<Sql92ColumnMetadata> columnList = new ArrayList<Sql92ColumnMetadata>();

        String schemaName = dbTableName.getSchemaName();
        String tableName = dbTableName.getTableName();

        PreparedStatement dbStmt = null;
        ResultSet rs = null;

        // Unused
        PreparedStatement applicationPeriodStmt = null;
        PreparedStatement udtQueryStmt = null;

        boolean useAllSeachableColumnsAsKeys = false;

        try {
            // Need to escape the search metadata patterns here to match this schema and table - if they have any of
            // the special characters
            DatabaseMetaData md = conn.getMetaData();
            // getColumns treats schema and table as LIKE patterns, so '_' or '%' in a name must be
            // escaped with the driver's escape string or other tables would match.
            String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schemaName, md.getSearchStringEscape());
            String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName, md.getSearchStringEscape());

            rs = md.getColumns(null, escapedSchemaName, escapedTableName, "%");

            // Get the primary key columns for this table, if any
            ArrayList<DbPrimaryKeyColumn> keyColumns = null;
            try {
                keyColumns = DBMetadataLayer.getDBPrimaryKeys(md, schemaName, tableName);
            } catch (AgentException ae) {
                // Keeps the agent's localizable message while adding the table capture exception
                // type.
                throw new TableCaptureException(ae.getLocalizableMessage(), ae);
            }

            Set<String> keyColumnNames;
            // Keys are chosen in order: primary key columns, else every column of any unique
            // index, else every searchable column.
            if (keyColumns.size() == 0) {
                // get all the column in the unique indexes
                keyColumnNames = getUniqueIndexesColumns(dbTableName, conn);
            } else {
                keyColumnNames = new HashSet<String>();
                for (DbPrimaryKeyColumn col : keyColumns) {
                    keyColumnNames.add(col.getColumnName());
                }
            }
            if (keyColumnNames.size() == 0) {
                // With no primary key and no unique index, every searchable column becomes part of
                // the key.
                useAllSeachableColumnsAsKeys = true;
            }

            // Loop through the columns querying metadata for each one
            while (rs.next()) {
                // get the name of this column
                String columnName = rs.getString("COLUMN_NAME"); // jdbc call

                // Convert column type
                TsDatatype columnType = TsDatatypeRegistry.getDatatypeForColumnDef(rs); // jdbc call

                String columnTypeString = rs.getString("TYPE_NAME"); // jdbc call
                // 100 is the id of the unknown datatype
                if (columnType.getId() == 100) {
                    // Capture fails on the first unknown type, and the driver's TYPE_NAME goes
                    // into the message.
                    throw new TableCaptureException(new LocalizableString(ResourceKey.Migration_Unknown_Datatype, columnTypeString));
                }

                // get the column number
                int ordinalPosition = rs.getInt("ORDINAL_POSITION"); // jdbc call

                String remarks = rs.getString("REMARKS");
                // JDBC getInt returns 0 for SQL NULL, so columns without DECIMAL_DIGITS get scale
                // 0.
                int scale = rs.getInt("DECIMAL_DIGITS"); // jdbc call

                int nullable = rs.getInt("NULLABLE"); // jdbc call

                // get the length of the column
                int lengthInChars = rs.getInt("COLUMN_SIZE"); // jdbc call

                // get if columns has default value
                String columnDefaultString = (String) rs.getObject("COLUMN_DEF");

                // Both columnNoNulls and columnNullableUnknown count as not nullable.
                boolean isNullable = nullable == DatabaseMetaData.columnNullable;
                boolean isKey = false;

                if (useAllSeachableColumnsAsKeys) {
                    if (columnType.isSearchable()) {
                        isKey = true;
                    }

                } else {
                    // check if the column is in any of the keyIndexes
                    if (keyColumnNames.contains(columnName)) {
                        isKey = true;
                    }
                }

                // JDBC ORDINAL_POSITION is 1-based and is stored 0-based, so position 3 becomes
                // index 2. COLUMN_SIZE is the length in characters, byte length and log size are
                // -1, and the charset is always the UTF-16BE name whatever the column type.
                Sql92ColumnMetadata columnMetadata = new Sql92ColumnMetadata(ordinalPosition - 1, columnName, remarks, columnType, lengthInChars, -1, -1, scale, CharsetRegistry
                        .getUtf16BeCharsetCharacteristics().getCharset().name(), isKey, isNullable, columnDefaultString);
                columnList.add(columnMetadata);
            }
        } catch (SQLException sqe) {
            // This call always throws, so the return below is reached only when every column was
            // read.
            handleMetadataGetColumnsException(sqe, schemaName, tableName);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(dbStmt);
            DbUtils.closeStatement(udtQueryStmt);
            DbUtils.closeStatement(applicationPeriodStmt);
        }
        return columnList;

    }

    /**
     * Handles a SQLException when invoking metadata getColumns.
     * 
     * @param sqe The SQLException to inspect and handle.
     * @param schemaName The schema name of the table.
     * @param tableName The table name of the table.
     * @throws com.galtetix.ts.customertable.TableCaptureException always
     */
    private void handleMetadataGetColumnsException(SQLException sqe, String schemaName, String tableName) throws com.galtetix.ts.customertable.TableCaptureException {
        // Both parts are escaped and joined with the catalog separator, giving the name shown in
        // the message.
        String fullTableName = DbUtils.escape(schemaName) + TableMetadataFactory.getCatalogSeparator() + DbUtils.escape(tableName);
        if (sqe != null) {
            // If a SQLException is given, wrap it and handle it.
            throw new TableCaptureException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_getcolumns, new Object[] { fullTableName }, TSUtils
                    .getLocalizableExceptionMessage(sqe)), sqe);

        } else {
            // Without a SQLException the message has no driver text.
            throw new TableCaptureException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_getcolumns, new Object[] { fullTableName }));
        }
    }

    @Override
    public TsTables.Organization detectTableOrganization(Connection conn, DbTableName dbTableName) throws TableNotFoundException, EnvironmentUserException {
        // Always row organization, and the database is not queried.
        return TsTables.Organization.ROW;
    }

    @Override
    public void addTableProperties(Connection dbConnection, DbTableName dbTableName, TsTables.Property tableProperty) throws TableNotFoundException, EnvironmentUserException {
        // SQL-92 tables get no extra properties.
        return;
    }

    @Override
    public void checkSourceAndTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
        // Only existence is checked, and no table type is rejected.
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
     * No warnings are ever added for SQL-92 tables.
     */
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

}
