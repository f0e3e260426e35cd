package com.galtetix.ts.customertable;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.db2luw.UdbLuwTableMetadataFactory;
import com.galtetix.ts.customertable.db2z.Db2zTableMetadataFactory;
import com.galtetix.ts.customertable.informix.InformixTableMetadataFactory;
import com.galtetix.ts.customertable.mssql.MssqlTableMetadataFactory;
import com.galtetix.ts.customertable.mysql.MysqlTableMetadataFactory;
import com.galtetix.ts.customertable.netezza.NetezzaTableMetadataFactory;
import com.galtetix.ts.customertable.oracle.redo.OracleRedoTableMetadataFactory;
import com.galtetix.ts.customertable.oracle.trigger.OracleTriggerTableMetadataFactory;
import com.galtetix.ts.customertable.pb.PbTableMetadataFactory;
import com.galtetix.ts.customertable.postgresql.PostgreSQLTableMetadataFactory;
import com.galtetix.ts.customertable.sql92.Sql92TableMetadataFactory;
import com.galtetix.ts.customertable.sybase.SybaseTableMetadataFactory;
import com.galtetix.ts.customertable.td.TdTableMetadataFactory;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeSupport;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the abstract base class of the product specific metadata (table structure)
 * query implementations
 */
public abstract class TableMetadataFactory<TableType extends TableMetadata<ColumnType>, ColumnType extends ColumnMetadata>
{
    /**
     * The factory is built once, during class initialization, from the product code. An unlisted
     * code throws during that initialization, so the first use of this class fails with
     * ExceptionInInitializerError.
     */
    private static TableMetadataFactory<? extends TableMetadata<? extends ColumnMetadata>, ? extends ColumnMetadata> singleton = createTableMetadataFactory();

    /**
     * Maps the product code to its product-specific factory. Each call builds a new instance, but
     * only the static initializer calls it.
     */
    private static TableMetadataFactory<? extends TableMetadata<? extends ColumnMetadata>, ? extends ColumnMetadata> createTableMetadataFactory()
    {
        final int product = TransformationServerProduct.getProduct();

        switch (product)
        {
        case TransformationServerProduct.TSDB2Z:
            return new Db2zTableMetadataFactory();

        case TransformationServerProduct.TSUDB:
            return new UdbLuwTableMetadataFactory();

        case TransformationServerProduct.TSMSSQL:
            return new MssqlTableMetadataFactory();

        case TransformationServerProduct.TSORACLE_TRIGGER:
            return new OracleTriggerTableMetadataFactory();

        // These five codes all share one factory.
        case TransformationServerProduct.TSPB:
        case TransformationServerProduct.TSES:
        case TransformationServerProduct.TSDS:
        case TransformationServerProduct.NetezzaDR:
        case TransformationServerProduct.TSKAFKA:
            return new PbTableMetadataFactory();

        case TransformationServerProduct.TSSYBASE:
            return new SybaseTableMetadataFactory();

        case TransformationServerProduct.TSORACLE_REDO:
            return new OracleRedoTableMetadataFactory();

        case TransformationServerProduct.NetezzaCDC:
            return new NetezzaTableMetadataFactory();

        case TransformationServerProduct.TSINFORMIX:
            return new InformixTableMetadataFactory();

        case TransformationServerProduct.TSSQL92:
            return new Sql92TableMetadataFactory();
            
        case TransformationServerProduct.TSTERADATA:
            return new TdTableMetadataFactory();

        case TransformationServerProduct.TSPOSTGRESQL:
            return new PostgreSQLTableMetadataFactory();

        case TransformationServerProduct.TSMYSQL:
            return new MysqlTableMetadataFactory();

        // Any code not listed above is treated as impossible rather than given a default factory.
        default:
        	throw new NecessityException();
        }
    }

    /**
     * getInstance - returns the product specific instance of this class.
     */
    public static TableMetadataFactory<? extends TableMetadata<? extends ColumnMetadata>, ? extends ColumnMetadata> getInstance()
    {
        // Returns the same instance on every call; there is no lazy creation or reset.
        return singleton;
    }

    /**
     * Fetch the table structure from the DBMS catalog and return the captured information. This
     * method is basically an entry point that sets up a database session with the customer DBMS
     * tables. The actual work of querying the customer tables is delegated to another method,
     * <code>queryTableStructure(...)</code>, that must be implemented by all subclasses.
     *
     * @param dbTableName name of the customer table
     * @param dbName name of the customer database
     * @param objTypeRetrieval driver that specifies which objects to obtain
     * @return tableStructure captured information from the customer's DBMS catalog
     * @throws TableNotFoundException if the table cannot be found (caller needs to take corrective,
     *         possibly user-initiated, action)
     * @throws TableCaptureException if an unexpected internal error occurs (caller cannot handle
     *         this error)
     */
    public final TableType queryTableStructure(DbTableName dbTableName,
            String dbName, TableMetadata.ObjectTypeRetrieval objTypeRetrieval)
                    throws TableNotFoundException, TableCaptureException, EnvironmentUserException
    {
        // Each call opens its own customer connection and hands it back in the finally block,
        // whether the query succeeds or throws.
        Connection conn = null;
        TableType tableStructure = null;
        final CustomerDatabaseParams params = MetadataManager.getMetadataManager()
                .getCustomerDatabaseParamsForDb(dbName);

        try
        {
            conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(params, "CaptureTableStructure");
            conn.setAutoCommit(false); // we need to keep cursors open across multiple metadata gets

            // This entry point never supplies a table signature, so subclasses must accept null
            // here.
            tableStructure = queryTableStructure(conn, params, dbTableName, null, objTypeRetrieval);

        }
        catch (final SQLException sqe)
        {
            // Only SQLException is wrapped. TableNotFoundException and TableCaptureException from
            // the subclass pass through unchanged.
            throw new TableCaptureException(sqe);
        }
        finally
        {
        	// Return conn to the pool
            DbUtils.closeConnection(conn);
            // This also runs when opening the connection failed, so conn may still be null here.
            conn = null;
        }

        return tableStructure;
    }

    /**
     * Fetch the table structure from the DBMS catalog and return the captured information. This
     * method is basically an entry point that sets up a database session with the customer DBMS
     * tables. The actual work of querying the customer tables is delegated to another method,
     * <code>queryTableStructure(...)</code>, that must be implemented by all subclasses.
     *
     * @param dbTableName name of the customer table
     * @param objTypeRetrieval driver that specifies which objects to obtain
     * @return tableStructure captured information from the customer's DBMS catalog
     * @throws TableNotFoundException if the table cannot be found (caller needs to take corrective,
     *         possibly user-initiated, action)
     * @throws TableCaptureException if an unexpected internal error occurs (caller cannot handle
     *         this error)
     */
    public final TableType queryTableStructure(DbTableName dbTableName,
            TableMetadata.ObjectTypeRetrieval objTypeRetrieval)
                    throws TableNotFoundException, TableCaptureException, EnvironmentUserException
    {
    	// Get the current database name and pass it to the full-blown method
        final String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
        // The current customer database is looked up on every call, so a change of current
        // database affects the next call.
        return queryTableStructure(dbTableName, dbName, objTypeRetrieval);
    }

    /**
     * Check whether a specific column data type is supported as a source type or not.
     *
     * @param dbTableName table name
     * @param columnName column name of the table
     * @param datatype data type to check.
     * @throws TableCaptureException if the data type is not supported as a source type
     */
    protected void validateSupportForColumnDataType(DbTableName dbTableName, String columnName,
            TsDatatype datatype)
                    throws TableCaptureException
    {
        final String schemaName = dbTableName.getSchemaName();
        final String tableName = dbTableName.getTableName();

        // A category of 0 is rejected up front, with the same message as a type that has no source
        // support.
        if (datatype.getCategory() == DatatypeCategory.UNKNOWN)
        {
            // Message arguments are, in order: schema, table, SQL type name, column.
            throw new TableCaptureException(
                    new LocalizableString(
                            ResourceKey.Agentmsgresources_table_has_unsupported_columns,
                            new String[]
                                    {
                                        schemaName, tableName, datatype.getNameForSqlStatement(),
                                        columnName
                                    }));
        }

        final TsDatatypeSupport dataTypeSupport = datatype.getSupportInformation();

        // One kind of source support is enough to pass; a type without any is rejected.
        if (!dataTypeSupport.isAnySourceSupport())
        {
            throw new TableCaptureException(
                    new LocalizableString(
                            ResourceKey.Agentmsgresources_table_has_unsupported_columns,
                            new String[]
                                    {
                                        schemaName, tableName, datatype.getNameForSqlStatement(),
                                        columnName
                                    }));
        }
    }

    /**
     * Check whether the table can be used both as a capture source and as a replication target.
     * If it cannot, then this method will throw an exception.
     *
     * @param conn JDBC Connection object
     * @param dbTableName name of the table to check
     * @throws TableCaptureException
     * @throws TableNotFoundException
     */
    public abstract void checkSourceAndTargetSupportForTableType(Connection conn,
                                                                 DbTableName dbTableName)
                                                                         throws TableCaptureException,
                                                                         TableNotFoundException;

    /**
     * This checks whether the table can be captured.
     *
     * @param conn JDBC Connection object
     * @param tableName name of the table to check
     * @throws TableCaptureException
     * @throws TableNotFoundException
     */
    public abstract void checkSourceSupportForTableType(Connection conn,
                                                        DbTableName tableName)
                                                                throws TableCaptureException,
                                                                TableNotFoundException;

    /**
     * This checks whether the table can be replicated but not captured.
     *
     * @param conn JDBC Connection object
     * @param tableName name of the table to check
     * @throws TableCaptureException
     * @throws TableNotFoundException
     */
    public abstract void checkTargetSupportForTableType(Connection conn,
                                                        DbTableName tableName)
                                                                throws TableCaptureException,
                                                                TableNotFoundException;

    /**
     * The warning checks add their findings to the supplied list instead of throwing. They cannot
     * report a missing table, since only TableCaptureException is declared.
     */
    public abstract void checkSourceAndTargetWarningsForTableType(Connection conn,
                                                                  DbTableName dbTableName,
                                                                  List<LocalizableString> warnings)
                                                                          throws TableCaptureException;

    public abstract void checkSourceWarningsForTableType(Connection conn,
                                                         DbTableName tableName,
                                                         List<LocalizableString> warnings)
                                                                 throws TableCaptureException;

    public abstract void checkTargetWarningsForTableType(Connection conn,
                                                         DbTableName tableName,
                                                         List<LocalizableString> warnings)
                                                                 throws TableCaptureException;

    /**
     * When called through the public entry points, the connection is open, autocommit is off, and
     * tableSig is null.
     */
    public abstract TableType queryTableStructure(Connection conn,
            CustomerDatabaseParams params, DbTableName dbTableName, String tableSig,
            TableMetadata.ObjectTypeRetrieval objTypeRetrieval)
                    throws TableNotFoundException, TableCaptureException;

    /**
     * Detects the storage organization of the table.
     *
     * @param conn JDBC Connection object
     * @param dbTableName name of the customer table
     * @return organization
     * @throws TableNotFoundException
     */
    public abstract TsTables.Organization detectTableOrganization(Connection conn,
            DbTableName dbTableName) throws TableNotFoundException, EnvironmentUserException;

    /**
     * Detects properties of the table.
     *
     * @param conn JDBC Connection object
     * @param dbTableName name of the customer table
     * @param property property to set
     * @throws TableNotFoundException
     * @throws EnvironmentUserException
     */
    public abstract void addTableProperties(Connection conn,
                                            DbTableName dbTableName,
                                            TsTables.Property property)
                                                    throws TableNotFoundException, EnvironmentUserException;

    /**
     * Returns a list holding size null entries, so callers can fill columns by position with
     * set(i, ...). For example, size 3 gives [null, null, null]; zero or a negative size gives an
     * empty list.
     */
    protected final ArrayList<ColumnType> getBlankColumnList(int size)
    {
        final ArrayList<ColumnType> columnList = new ArrayList<ColumnType>();

        for (int i = 0; i < size; i++)
        {
            columnList.add(null);
        }

        return columnList;
    }

    /**
     * Fetch the table version from the DBMS catalog.
     *
     * @param conn JDBC Connection object
     * @param dbTableName name of the customer table
     * @return version id of the table
     * @throws TableNotFoundException if the table cannot be found (caller needs to take corrective,
     *         possibly user-initiated, action)
     * @throws TableCaptureException if an unexpected internal error occurs (caller cannot handle
     *         this error)
     */
    public abstract VersionId queryTableVersion(Connection conn, DbTableName dbTableName)
            throws TableNotFoundException, TableCaptureException;

    /**
     * Queries the metadata tables to verify that the table exists.
     *
     * @param conn - The JDBC connection.
     * @param dbTableName - The name of the table.
     * @throws TableCaptureException if a metadata access error occurs (caller may be able to
     *         potentially recover from this error)
     * @throws TableNotFoundException if the table to capture could not be found (caller needs to
     *         take corrective, possibly user-initiated, action)
     */
    protected void checkTableExist(Connection conn, DbTableName dbTableName)
            throws TableCaptureException, TableNotFoundException
    {
        final String schemaName = dbTableName.getSchemaName();
        final String tableName = dbTableName.getTableName();
        // The existence check goes through doesTableExist, which subclasses may override.
        final boolean tableExists = doesTableExist(conn, schemaName, tableName);

        if (!tableExists)
        {
            // The not-found message uses the escaped full table name.
            final String fullTableName = dbTableName.getFullTableNameEscaped();

            throw new TableNotFoundException(
                    new LocalizableString(ResourceKey.DMMDAccesslayer_TableNotFound, new Object[]
                        {
                            fullTableName
                        }));
        }
    }

    /**
     * Always "."; it only joins schema and table in the metadata error message.
     */
    protected static String getCatalogSeparator()
    {
        return ".";
    }

    /**
     * Checks if Table exists using DatabaseMetaData.getTables().
     *
     * @param conn The JDBC connection.
     * @param schemaName The schema name of the table.
     * @param tableName The table name.
     * @return true if table exist. false otherwise.
     */
    protected boolean doesTableExist(Connection conn, String schemaName, String tableName)
            throws TableCaptureException
    {
        boolean tableExist = false;
        ResultSet rs = null;

        try
        {
            final DatabaseMetaData md = conn.getMetaData();

            // getTables treats schema and table as LIKE patterns. Both are escaped with the
            // driver's own escape string so that "_" or "%" in a name cannot match other tables.
            final String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schemaName,
                    md.getSearchStringEscape());
            final String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName,
                    md.getSearchStringEscape());
            // A null catalog and null types search all catalogs and all table types; any returned
            // row counts as existence.
            rs = md.getTables(null, escapedSchemaName, escapedTableName, null);

            if (rs.next())
            {
                tableExist = true;
            }
        }
        catch (final SQLException sqe)
        {
            // The SQLException is traced before it is wrapped, and the wrapper also keeps it as
            // the cause.
            Trace.traceAlways(sqe);
            final String fullTableName = DbUtils.escape(schemaName) + getCatalogSeparator()
                    + DbUtils.escape(tableName);

            throw new TableCaptureException(
                    new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_get,
                            new Object[]
                                {
                                    fullTableName
                                }),
                    sqe);
        }
        finally
        {
            // The result set is closed on both the success and the failure path.
            DbUtils.closeResultSet(rs);
            rs = null;
        }

        return tableExist;
    }
}
