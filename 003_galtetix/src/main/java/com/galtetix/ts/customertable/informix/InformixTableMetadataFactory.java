/*
 * Builds one table's metadata in four steps. It checks that the table exists, looks up its numeric
 * id, reads the database encoding, then reads the columns from JDBC metadata and runs the support
 * check on each column type. Keys are chosen once per table: the primary key columns if there are
 * any, else the columns of all unique indexes together, else every column whose type is
 * searchable. The result never carries indexes or children. The table-type checks test existence
 * only and add no warnings.
 */
package com.galtetix.ts.customertable.informix;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.VersionId;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.DBMetadataLayer;
import com.galtetix.ts.jdbcagent.db.dblayer.DbPrimaryKeyColumn;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.scrapers.informixscraper.InformixUtility;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds Informix table metadata. The table is identified by its tabid in systables, which is the
 * id the log records carry; the columns come from JDBC DatabaseMetaData and take the database
 * encoding. Informix tables have no versions, and are always row-organized.
 */
public class InformixTableMetadataFactory extends TableMetadataFactory<InformixTableMetadata, InformixColumnMetadata> {

    /**
     * Informix does not support table versioning.
     *
     * @throws NecessityException always
     */
    @Override
    public VersionId queryTableVersion(Connection conn, DbTableName dbTableName) throws TableNotFoundException, TableCaptureException {
        // Every call fails, so callers must not ask this factory for a table version.
        throw new NecessityException("not supported");
    }

    @Override
    public InformixTableMetadata queryTableStructure(Connection conn, CustomerDatabaseParams custDbParams, DbTableName dbTableName,
            String subName, TableMetadata.ObjectTypeRetrieval objTypeRetrieval) throws TableNotFoundException, TableCaptureException {

        // An absent table is reported before anything else is read.
        checkSourceAndTargetSupportForTableType(conn, dbTableName);

        // Looked up before the columns are read, so a table without an id fails without touching
        // the column metadata.
        long tableId = retrieveObjectId(conn, dbTableName);

        String encoding;
        try {
            // One encoding is applied to every column; a failure to read it is rethrown as a
            // TableCaptureException, the type this method declares.
            encoding = InformixUtility.getEncoding();
        } catch (CdcException e) {
            throw new TableCaptureException(e);
        }

        // Already throws on the first column whose type maps to the unknown datatype, before the
        // support check below runs on any column.
        ArrayList<InformixColumnMetadata> columnList = retrieveColumns(conn, dbTableName, encoding);

        // The first unsupported column type aborts the whole table.
        for (InformixColumnMetadata columnMd : columnList) {
            validateSupportForColumnDataType(dbTableName, columnMd.getColumnName(), columnMd.getTsDatatype());
        }

        // With empty index and child lists, the isKey flag on each column is the only key
        // information the result carries.
        return new InformixTableMetadata(tableId, dbTableName, columnList, new ArrayList<IndexMetadata>(),
                new ArrayList<ObjectId>(), 0);
    }

    /**
     * The tabid of the table in systables.
     */
    private long retrieveObjectId(Connection conn, DbTableName dbTableName) throws TableCaptureException {
        // The lookup takes a list, so the single table is wrapped in a one-element list.
        ArrayList<DbTableName> tableList = new ArrayList<DbTableName>();
        tableList.add(dbTableName);
        Map<Long, ?> objectIds;
        try {
            objectIds = InformixUtility.retrieveObjectIds(conn, tableList);
        } catch (CdcException e) {
            throw new TableCaptureException(e);
        }
        // One table was asked for, so the map holds its id or nothing.
        if (objectIds.isEmpty()) {
            throw new TableCaptureException(new LocalizableString(ResourceKey.CustomerDb_noObjectId,
                    new Object[] { dbTableName.getFullTableName() }));
        }
        // Only the key of the single entry is used; the map's values are ignored.
        return objectIds.keySet().iterator().next().longValue();
    }

    /**
     * Columns in JDBC order. The key is the primary key, else the columns of the unique indexes,
     * else every searchable column.
     */
    private ArrayList<InformixColumnMetadata> retrieveColumns(Connection conn, DbTableName dbTableName, String encoding)
            throws TableCaptureException {

        ArrayList<InformixColumnMetadata> columnList = new ArrayList<InformixColumnMetadata>();
        String schemaName = dbTableName.getSchemaName();
        String tableName = dbTableName.getTableName();
        ResultSet rs = null;
        try {
            DatabaseMetaData md = conn.getMetaData();

            Set<String> keyColumnNames = new HashSet<String>();
            ArrayList<DbPrimaryKeyColumn> keyColumns;
            try {
                // A failure in the metadata layer keeps its own localized message as the message
                // of the TableCaptureException.
                keyColumns = DBMetadataLayer.getDBPrimaryKeys(md, schemaName, tableName);
            } catch (AgentException ae) {
                throw new TableCaptureException(ae.getLocalizableMessage(), ae);
            }
            for (DbPrimaryKeyColumn col : keyColumns) {
                keyColumnNames.add(col.getColumnName());
            }
            if (keyColumnNames.isEmpty()) {
                // Example: no primary key, but unique indexes on (a) and (b, c), gives the key
                // columns a, b and c. A SQLException from this lookup reaches the handler below
                // and is reported as a column-read failure.
                keyColumnNames = getUniqueIndexesColumns(md, schemaName, tableName);
            }
            // Decided once for the table: with neither a primary key nor a unique index, each
            // column's isKey comes only from whether its type is searchable.
            boolean useAllSearchableColumnsAsKeys = keyColumnNames.isEmpty();

            // getColumns takes patterns, so the names are escaped to match only this table.
            String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schemaName, md.getSearchStringEscape());
            String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName, md.getSearchStringEscape());
            // The "%" column pattern returns all columns of the table, and JDBC orders the rows by
            // schema, table and ordinal position.
            rs = md.getColumns(null, escapedSchemaName, escapedTableName, "%");

            while (rs.next()) {
                String columnName = rs.getString("COLUMN_NAME");
                TsDatatype columnType = TsDatatypeRegistry.getDatatypeForColumnDef(rs);
                // 100 is the id of the unknown datatype
                if (columnType.getId() == 100) {
                    throw new TableCaptureException(new LocalizableString(ResourceKey.Migration_Unknown_Datatype,
                            rs.getString("TYPE_NAME")));
                }
                int ordinalPosition = rs.getInt("ORDINAL_POSITION");
                String remarks = rs.getString("REMARKS");
                // getInt returns 0 for SQL NULL, so a type with no DECIMAL_DIGITS gets scale 0.
                int scale = rs.getInt("DECIMAL_DIGITS");
                // Columns whose nullability is unknown count as not nullable, because only
                // columnNullable gives true.
                boolean isNullable = rs.getInt("NULLABLE") == DatabaseMetaData.columnNullable;
                // COLUMN_SIZE is stored as the character length and -1 as the declared byte
                // length, which is what getSizeInBytesForMetadata then returns.
                int lengthInChars = rs.getInt("COLUMN_SIZE");
                String columnDefaultString = rs.getString("COLUMN_DEF");

                boolean isKey = useAllSearchableColumnsAsKeys ? columnType.isSearchable()
                        : keyColumnNames.contains(columnName);

                // ORDINAL_POSITION is 1-based, the column index 0-based.
                columnList.add(new InformixColumnMetadata(ordinalPosition - 1, columnName, remarks, columnType, lengthInChars, -1,
                        scale, encoding, isKey, isNullable, false, false, columnDefaultString));
            }
        } catch (SQLException sqe) {
            // The name in the message is built from the plain schema and table names joined by the
            // catalog separator, not from the pattern-escaped forms.
            String fullTableName = DbUtils.escape(schemaName) + getCatalogSeparator() + DbUtils.escape(tableName);
            throw new TableCaptureException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_getcolumns,
                    new Object[] { fullTableName }, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
        } finally {
            // Runs in finally, so the result set is released even when an unknown datatype or an
            // SQL error ends the loop early.
            DbUtils.closeResultSet(rs);
        }
        return columnList;
    }

    /**
     * The columns of all unique indexes of the table, merged into one set.
     */
    private Set<String> getUniqueIndexesColumns(DatabaseMetaData md, String schemaName, String tableName) throws SQLException {
        Set<String> keyColumns = new HashSet<String>();
        ResultSet rs = null;
        try {
            // getIndexInfo takes exact names rather than patterns, so nothing is escaped here;
            // true limits rows to unique indexes, and false asks for exact rather than approximate
            // statistics.
            rs = md.getIndexInfo(null, schemaName, tableName, true, false);
            while (rs.next()) {
                // Statistic rows describe the table rather than an index column.
                if (rs.getInt("TYPE") == DatabaseMetaData.tableIndexStatistic) {
                    continue;
                }
                // Columns of different unique indexes are merged without recording which index
                // they came from; a column in two indexes appears once.
                keyColumns.add(rs.getString("COLUMN_NAME"));
            }
        } finally {
            DbUtils.closeResultSet(rs);
        }
        return keyColumns;
    }

    @Override
    public TsTables.Organization detectTableOrganization(Connection conn, DbTableName dbTableName) throws TableNotFoundException, EnvironmentUserException {
        return TsTables.Organization.ROW;
    }

    @Override
    public void addTableProperties(Connection dbConnection, DbTableName dbTableName, TsTables.Property tableProperty) throws TableNotFoundException, EnvironmentUserException {
        // Informix tables get no extra properties.
    }

    @Override
    public void checkSourceAndTargetSupportForTableType(Connection conn, DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
        // Only existence is checked; no table type is rejected.
        checkTableExist(conn, dbTableName);
    }

    @Override
    public void checkSourceSupportForTableType(Connection conn, DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
        // Source and target checks all share the one existence test.
        checkSourceAndTargetSupportForTableType(conn, dbTableName);
    }

    @Override
    public void checkTargetSupportForTableType(Connection conn, DbTableName dbTableName) throws TableCaptureException, TableNotFoundException {
        checkSourceAndTargetSupportForTableType(conn, dbTableName);
    }

    @Override
    public void checkSourceAndTargetWarningsForTableType(Connection conn, DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException {
    }

    @Override
    public void checkSourceWarningsForTableType(Connection conn, DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException {
        // Every warning check delegates to the combined one, which adds nothing, so the list
        // passed in comes back unchanged.
        checkSourceAndTargetWarningsForTableType(conn, dbTableName, warnings);
    }

    @Override
    public void checkTargetWarningsForTableType(Connection conn, DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException {
        checkSourceAndTargetWarningsForTableType(conn, dbTableName, warnings);
    }
}
