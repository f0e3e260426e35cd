package com.galtetix.ts.customertable;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.db2luw.UdbLuwTableMetadataFactory;
import com.galtetix.ts.customertable.informix.InformixTableMetadataFactory;
import com.galtetix.ts.customertable.mssql.MssqlTableMetadataFactory;
import com.galtetix.ts.customertable.netezza.NetezzaTableMetadataFactory;
import com.galtetix.ts.customertable.oracle.redo.OracleRedoTableMetadataFactory;
import com.galtetix.ts.customertable.oracle.trigger.OracleTriggerTableMetadataFactory;
import com.galtetix.ts.customertable.pb.PbTableMetadataFactory;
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
 * The TableMetadataFactory will create a TableMetdata that represents the structure of the customer table.
 *
 * The factory is a singleton chosen by the product the server runs for.
 *
 * Both TableMetadata and TableMetadataFactory should be extended with source-database specific behavior
 * as needed.
 *
 * @param <TableType> table type to return
 * @param <ColumnType> column type to return in table
 */
public abstract class TableMetadataFactory<TableType extends TableMetadata<ColumnType>, ColumnType extends ColumnMetadata>
{
    /**
     * Built once, during class initialization, from the product value read at that moment. If the
     * product is unmapped, the NecessityException escapes class initialization, so the first use
     * of this class fails with an ExceptionInInitializerError.
     */
    private static TableMetadataFactory<? extends TableMetadata<? extends ColumnMetadata>, ? extends ColumnMetadata> singleton = createTableMetadataFactory();

    private static TableMetadataFactory<? extends TableMetadata<? extends ColumnMetadata>, ? extends ColumnMetadata> createTableMetadataFactory()
    {
        // Several product codes share PbTableMetadataFactory. Any code not listed throws.
        switch( TransformationServerProduct.getProduct() )
        {

        case TransformationServerProduct.TSPB:
        case TransformationServerProduct.TSES:
        case TransformationServerProduct.TSDS:
        case TransformationServerProduct.TSKAFKA:
            return new PbTableMetadataFactory();

        case TransformationServerProduct.TSSYBASE:
            return new SybaseTableMetadataFactory();

        case TransformationServerProduct.TSMSSQL:
            return new MssqlTableMetadataFactory();

        case TransformationServerProduct.TSUDB:
            return new UdbLuwTableMetadataFactory();

        case TransformationServerProduct.TSTERADATA:
            return new TdTableMetadataFactory();

        case TransformationServerProduct.TSORACLE_TRIGGER:
            return new OracleTriggerTableMetadataFactory();

        case TransformationServerProduct.TSORACLE_REDO:
            return new OracleRedoTableMetadataFactory();
        case TransformationServerProduct.NetezzaDR:
            return new PbTableMetadataFactory();

        case TransformationServerProduct.TSINFORMIX:
            return new InformixTableMetadataFactory();

        case TransformationServerProduct.NetezzaCDC:
            return new NetezzaTableMetadataFactory();

        case TransformationServerProduct.TSSQL92:
            return new Sql92TableMetadataFactory();

        // Handled exactly like the default case.
        case TransformationServerProduct.TSNEWPRODUCT:
            throw new NecessityException();

        default:
            throw new NecessityException();
        }
    }

    /**
     * Gets an instance of the singleton TableMetadataFactory
     * @return table metadata factory instance
     */
    public static TableMetadataFactory<? extends TableMetadata<? extends ColumnMetadata>, ? extends ColumnMetadata> getInstance()
    {
        return singleton;
    }

    /**
     * Gets the dbTableName as TableMetadata from the customer database.
     *
     * If keys are not defined for the table, then the TableMetadata object
     * should be instantiated with key columns based on the following descending preferences
     *     - primary keys on the table, if defined
     *     - unique index constraint on the table, if defined;
     *     - (fields that are searchable, not computed, and not hidden)
     *
     * @param dbTableName table for which to get column information
     * @param dbName dbName to query table from
     * @return table metadata for a given table in table parameter
     *
     * @throws TableNotFoundException if the specified table does not exist; item not found
     * @throws TableCaptureException if a SQL exception occurs during capture, or a database product throws an exception during table capture
     */
    public final TableType queryTableStructure(DbTableName dbTableName, String dbName, TableMetadata.ObjectTypeRetrieval objTypeRetrieval)
            throws TableNotFoundException, TableCaptureException, EnvironmentUserException
    {
        Connection conn = null;
        // Resolved before the try, so a failure here is not wrapped in TableCaptureException and
        // does not reach the finally.
        CustomerDatabaseParams customerDatabaseParams =
                            MetadataManager.getMetadataManager().getCustomerDatabaseParamsForDb( dbName );
        try
        {
            conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "CaptureTableStructure");
            // Auto-commit is turned off before the subclass query runs on this connection.
            conn.setAutoCommit(false);

            // dbName is passed as null, because the connection was already opened with that
            // database's parameters.
            return queryTableStructure( conn, customerDatabaseParams, dbTableName, null, objTypeRetrieval );
        }
        catch( SQLException sqe )
        {
            // The abstract overload declares no SQLException, so this can only come from opening
            // the connection or setting auto-commit.
            throw new TableCaptureException( sqe );
        }
        finally
        {
            // Runs on every path, including a successful return.
            DbUtils.closeConnection(conn);
        }

    }

    /**
     * Gets the dbTableName as TableMetadata from the current customer database.
     *
     * If keys are not defined for the table, then the TableMetadata object
     * should be instantiated with key columns based on the following descending preferences
     *     - primary keys on the table, if defined
     *     - unique index constraint on the table, if defined;
     *     - (fields that are searchable, not computed, and not hidden)
     *
     * @param dbTableName table for which to get column information
     * @return table metadata for a given table in table parameter
     */
    public final TableType queryTableStructure( DbTableName dbTableName, TableMetadata.ObjectTypeRetrieval objTypeRetrieval)
            throws TableNotFoundException, TableCaptureException, EnvironmentUserException
    {
        // The current database is read on each call, not cached.
        String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();

        return queryTableStructure( dbTableName, dbName, objTypeRetrieval );
    }

    /**
     * Reads the table metadata over the given connection.
     *
     * This function will not close the connection, nor will it capture exceptions.
     *
     * @param conn jdbc connection to source database
     * @param customerDatabaseParams database the source database is assigned to
     * @param dbTableName schema.table table to retrieve the metadata from
     * @param dbName dbName to query table from
     * @return table metadata for the given schema-qualified database and table name
     *
     * @throws TableNotFoundException if the specified table does not exist; item not found
     */
    public abstract TableType queryTableStructure(Connection conn,
            CustomerDatabaseParams customerDatabaseParams,
            DbTableName dbTableName,
            String dbName,
            TableMetadata.ObjectTypeRetrieval objTypeRetrieval)
            throws TableNotFoundException, TableCaptureException;

    /**
     * Attempts to detect the table organization. Supported types should be IOT_INDEX and IOT_MAPPING.
     * If the organization is HEAP (default), null should be returned
     *
     * @param conn
     * @param dbTableName
     * @return Organization of the table
     * @throws TableNotFoundException
     * @throws EnvironmentUserException
     */
    public abstract TsTables.Organization detectTableOrganization(Connection conn, DbTableName dbTableName) throws TableNotFoundException, EnvironmentUserException;

    /**
     * Adds information about source table properties. The information is added to the Property properties object.
     *
     * @param conn
     * @param dbTableName
     * @param property
     * @throws TableNotFoundException
     * @throws EnvironmentUserException
     */
    public abstract void addTableProperties(Connection conn, DbTableName dbTableName, TsTables.Property property) throws TableNotFoundException, EnvironmentUserException;

    /**
     * Initializes a null column list such that when we go and replace columns,
     * the information will be correct
     * @param columnSize number of null entries in the list
     * @return list filled with columnSize null entries
     */
    protected final ArrayList<ColumnType> getBlankColumnList( int columnSize )
    {
        // Prefilled with nulls so subclasses can set(index, column) in any order. ArrayList.set
        // throws for an index at or beyond the size, so without the prefill those calls would
        // fail.
        ArrayList<ColumnType> columnList = new ArrayList<ColumnType>();
        for (int i=0; i< columnSize; ++i )
        {
            columnList.add(null);
        }
        return columnList;
    }

    /**
     * Helper method to get the version of the table.
     * @param conn connection to query source database
     * @param dbTableName table name object
     * @return table version object
     * @throws TableNotFoundException
     * @throws TableCaptureException
     */
    public abstract VersionId queryTableVersion(Connection conn, DbTableName dbTableName) throws TableNotFoundException, TableCaptureException;

    /**
     * Validates that the constructed table exists on the source system.
     * Throws and exception if the table does not
     * @param conn connection to the source database
     * @param dbTableName table to validate is on system
     * @throws TableCaptureException if an error occurs while reading the metadata
     * @throws TableNotFoundException if the table does not exist
     */
    protected void checkTableExist( Connection conn, DbTableName dbTableName )
        throws TableCaptureException, TableNotFoundException
    {
        String schemaName = dbTableName.getSchemaName();
        String tableName = dbTableName.getTableName();
        // The unescaped names are passed here. Pattern escaping happens inside doesTableExist.
        boolean tableExists = doesTableExist(conn, schemaName, tableName);
        if ( !tableExists )
        {
            // The message uses the escaped full name, not the raw schema and table names.
            String fullTableName = dbTableName.getFullTableNameEscaped();
            throw new TableNotFoundException(new LocalizableString( ResourceKey.DMMDAccesslayer_TableNotFound, new Object[]{ fullTableName }));
        }
    }

    /**
     * Separator placed between the schema and table names.
     *
     * @return Catalog separator
     */
    protected static String getCatalogSeparator() {
        // Always a dot. The driver's own catalog separator is not consulted.
        return ".";
    }

    protected boolean doesTableExist( Connection conn, String schemaName, String tableName)
            throws TableCaptureException
    {
        ResultSet rs = null;
        try
        {
            // Try to get table metadata via the JDBC
            DatabaseMetaData md = conn.getMetaData();
            // getTables treats schema and table names as LIKE patterns, where _ and % are
            // wildcards. Escaping stops a name such as A_B from also matching AXB.
            final String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schemaName, md.getSearchStringEscape());
            final String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName, md.getSearchStringEscape());
            // A null catalog means the catalog is not used to narrow the search. Null types means
            // every table type is returned.
            rs = md.getTables(
                    null,
                    escapedSchemaName,
                    escapedTableName,
                    null );

            // Any returned row counts as the table existing. Only the first row is checked.
            if ( rs.next() )
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch( SQLException sqe )
        {
            // Traced before wrapping. The message name uses DbUtils.escape rather than the JDBC
            // pattern escape.
            Trace.traceAlways( sqe );
            String fullTableName = DbUtils.escape(schemaName) + getCatalogSeparator() + DbUtils.escape(tableName);
            throw new TableCaptureException( new LocalizableString(
                    ResourceKey.Agentmsgresources_jdbc_metadata_get,
                    new Object[]{ fullTableName }), sqe );
        }
        finally
        {
            // Closed on every path, including the return from inside the try.
            DbUtils.closeResultSet(rs);
        }
    }

    /**
     * Validates that a column's data type can be parsed and is supported on some source.
     *
     * @param dbTableName
     * @param columnName
     * @param datatype
     * @throws TableCaptureException if the datatype is unsupported or has no source support
     */
    protected void validateSupportForColumnDataType( DbTableName dbTableName,String columnName,
            TsDatatype datatype )
            throws TableCaptureException
    {
        String schemaName = dbTableName.getSchemaName();
        String tableName = dbTableName.getTableName();

        // Category 0 marks a datatype that cannot be used at all.
        if( datatype.getCategory() == DatatypeCategory.UNKNOWN )
        {
            throw new TableCaptureException( new LocalizableString(
                    ResourceKey.Agentmsgresources_table_has_unsupported_columns,
                    new String[]{ schemaName, tableName, datatype.getNameForSqlStatement(), columnName} ) );
        }
        // if we can parse the column, then check to see if it's supported on any source
        else
        {
            TsDatatypeSupport dataTypeSupport = datatype.getSupportInformation();

            if( !dataTypeSupport.isAnySourceSupport() )
            {
                // A parsable type is still rejected if no source supports it.
                throw new TableCaptureException( new LocalizableString(
                        ResourceKey.Agentmsgresources_table_has_unsupported_columns,
                        new String[] { schemaName, tableName, datatype.getNameForSqlStatement(), columnName} ) );
            }
        }
    }

    public abstract void checkSourceAndTargetSupportForTableType(Connection conn, DbTableName dbTableName)
            throws TableCaptureException, TableNotFoundException;

    public abstract void checkSourceSupportForTableType(Connection conn, DbTableName dbTableName)
            throws TableCaptureException, TableNotFoundException;

    public abstract void checkTargetSupportForTableType(Connection conn, DbTableName dbTableName)
            throws TableCaptureException, TableNotFoundException;

    public abstract void checkSourceAndTargetWarningsForTableType(Connection conn,
                                                                  DbTableName dbTableName,
                                                                  List<LocalizableString> outWarnColumns)
            throws TableCaptureException;

    public abstract void checkSourceWarningsForTableType(Connection conn,
                                                         DbTableName dbTableName,
                                                         List<LocalizableString> outWarnColumns)
            throws TableCaptureException;

    public abstract void checkTargetWarningsForTableType(Connection conn,
                                                         DbTableName dbTableName,
                                                         List<LocalizableString> outWarnColumns)
            throws TableCaptureException;
}
