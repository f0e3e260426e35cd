/*
 * Captures the structure of a SQL Server table for the transformation server and turns it into an
 * MssqlTableMetadata. queryTableStructure first checks that the table exists and is not
 * memory-optimized. It then reads the columns through JDBC metadata plus a per-column syscolumns
 * query, picks the key columns, lists the table's partitions and adds physical row-layout values
 * from sys.system_internals_partition_columns. queryTableVersion builds a version id from
 * sys.objects. The caller's connection is shared by every step, and each query step ends its read
 * transaction with a rollback (enrichColumnsInfo commits instead), so no transaction stays open
 * between steps.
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
import com.galtetix.ts.scrapers.mssqlscraper.MssqlStatementResourceKey;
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
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SQL Server implementation of the table metadata factory. It keeps no state of its own, so every
 * method works only on the connection and names passed in.
 */
public class MssqlTableMetadataFactory extends TableMetadataFactory<MssqlTableMetadata, MssqlColumnMetadata>
{
    // Used to hold the temporary column metadata queried from the DB
    private static class ColumnInfo
    {
        /**
         * Always set to -1 by getDBColumnsInfo, which the code treats as unknown.
         */
        private int columnSizeBytes;
        /**
         * Either the JDBC COLUMN_SIZE, or the type's maximum length for types without a length
         * parameter, or the fractional precision for DATETIME2, DATETIMEOFFSET and TIME.
         */
        private int columnSize;
        /**
         * Holds "UTF-16LE" for the ids grouped as Unicode, a charset name from the column's code
         * page for the code-page types, and an empty string for every other type.
         */
        private String javaCharset;
        /**
         * Name of the resolved TsDatatype, looked up again by name later through
         * TsDatatypeRegistry.
         */
        private String typeName;
        /**
         * The syscolumns iscomputed value. Any non-zero value marks a computed column, which is
         * then never used as a last-resort key column.
         */
        private int computed;
        private String remarks;
        /**
         * One-based JDBC ORDINAL_POSITION; buildColumnList turns it into a zero-based list index.
         */
        private int ordinalPosition;
        /**
         * JDBC NULLABLE code. Only DatabaseMetaData.columnNullable is later treated as nullable.
         */
        private int nullable;
        private int decimalDigits;
        /**
         * Key sequence from the primary key, or 0 when the column is not part of the primary key.
         * queryTableStructure relies on that 0.
         */
        private int primaryKeySeq;
        /**
         * Join key: enrichColumnsInfo and the key-column set both match columns by this exact
         * name.
         */
        private String columnName;

        // metadata from sys.system_internals_partition_columns
        public int maxInlineLength = 0;

        public int leafOffset = 0;

        /**
         * Combined with isUniquefier into a single flags value in buildColumnList.
         */
        public boolean isDropped = false;

        public boolean isUniquefier = false;

        public int leafNullBit = 0;

        public int leafBitPosition = 0;
        /**
         * Raw JDBC COLUMN_DEF text, passed through unchanged.
         */
        private String currentDefaultValue;
    }

    /**
     * Resolves the escaped schema-qualified name to its SQL Server object id. The result is 0 when
     * no row comes back, and also when object_id yields NULL, because ResultSet.getInt returns 0
     * for SQL NULL.
     */
    private long retrieveObjectId(Connection dbConnection, DbTableName dbTableName) throws TableCaptureException
    {
        long objectId = 0;
        PreparedStatement stmt = null;
        ResultSet resSet = null;
        try
        {
            String sql = "select object_id(?)";
            stmt = dbConnection.prepareStatement(sql);
            stmt.setString(1, dbTableName.getFullTableNameEscaped());
            resSet = stmt.executeQuery();
            if (resSet.next())
            {
                objectId = resSet.getInt(1);
            }
        }
        catch (SQLException sqe)
        {
            throw new TableCaptureException(new LocalizableString(ResourceKey.CustomerDb_noObjectId, new Object[]{dbTableName.getFullTableName()}), sqe);
        }
        finally
        {
            DbUtils.closeResultSet(resSet);
            DbUtils.closeStatement(stmt);
            // Ends the read transaction in every case. If this rollback throws, its exception
            // replaces any exception thrown from the try block.
            rollback(dbConnection);
        }
        return objectId;
    }

    /**
     * Order matters here: the object id is needed by the enrichment query, and enrichment must run
     * before buildColumnList, which copies the leaf fields into the column metadata.
     */
    private MssqlTableMetadata createTableMetadata(DbTableName dbTableName, ArrayList<ColumnInfo> columnsInfo, List<ObjectId> tableChildIds, Set<String> keyColumns, Connection dbConnection) throws TableCaptureException
    {
        // buildColumnList fills this list with set() by position, which needs the list to already
        // hold one slot per column.
        ArrayList<MssqlColumnMetadata> columnList = getBlankColumnList(columnsInfo.size());

        long tableId = retrieveObjectId(dbConnection, dbTableName);

        enrichColumnsInfo(dbConnection, columnsInfo, tableId);

        buildColumnList(dbConnection, columnList, columnsInfo, keyColumns, tableId);

        return new MssqlTableMetadata(tableId, dbTableName, columnList, new ArrayList<>(), tableChildIds, 0);
    }

    /**
     * Adds physical layout values to the ColumnInfo entries in place, matching query rows to
     * columns by name. Only result columns 1 to 5, 10 and 11 are read; precision, scale, type id
     * and code page are fetched but ignored here.
     */
    private void enrichColumnsInfo(Connection dbConnection, ArrayList<ColumnInfo> columnsInfo, long tableId) throws TableCaptureException
    {
        // This query is used to extract additional metadata that is not available
        // using the JDBC API. The main purpose of the query is to retrieve leaf_offset
        // values, which reflect where the data for a particular column is located within
        // the table.
        String CDC_SQL2005_GETCOLINFO =
                "SELECT name = (SELECT name FROM sys.columns sc WHERE sc.object_id = p.object_id AND sc.column_id = pc.partition_column_id ), " +
                        "pc.leaf_offset,  pc.leaf_null_bit, pc.leaf_bit_position, pc.max_inrow_length, " +
                        "system_type_id = case when pc.max_length = -1 then pc.system_type_id + 1 ELSE pc.system_type_id end, pc.precision, pc.scale, " +
                        "codepage = CAST(COLLATIONPROPERTY(pc.collation_name, 'CodePage') AS int), is_dropped, is_uniqueifier " +
                        "FROM sys.system_internals_partition_columns pc " +
                        "INNER JOIN sys.partitions p ON pc.partition_id = p.partition_id " +
                        "WHERE p.object_id = ?" +
                        // only fetch the base partition
                        " AND p.index_id <= 1";

        //copy all the columnsInfo to map by column name, so it will be easy to find the relevant one
        HashMap<String, ColumnInfo> columnMap = new HashMap<String, ColumnInfo>();
        // Column names are unique within a table, so each name maps to exactly one entry.
        for (ColumnInfo columnInfo : columnsInfo)
        {
            columnMap.put(columnInfo.columnName, columnInfo);
        }

        PreparedStatement columnInfoStmt = null;
        ResultSet columnInfoResultSet;
        //prepare the statement
        try
        {
            columnInfoStmt = dbConnection.prepareStatement(CDC_SQL2005_GETCOLINFO);
            columnInfoStmt.setLong(1, tableId);
            columnInfoResultSet = null;
        }
        catch (SQLException sqe)
        {
            throw new TableCaptureException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[]{CDC_SQL2005_GETCOLINFO}, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
        }

        // Now, actually execute the DB query
        try
        {
            columnInfoResultSet = columnInfoStmt.executeQuery();
            // A table can have several base partitions, so the same column can appear in several
            // rows. Each later row simply overwrites the values set from an earlier one.
            while (columnInfoResultSet.next())
            {
                String name = columnInfoResultSet.getString(1);

                int leafOffset = columnInfoResultSet.getInt(2);
                int leafNullBit = columnInfoResultSet.getInt(3);
                int leafBitPosition = columnInfoResultSet.getInt(4);
                int maxInRowLength = columnInfoResultSet.getInt(5);
                int isDropped = columnInfoResultSet.getInt(10);
                int isUniquefier = columnInfoResultSet.getInt(11);

                // The name subquery yields NULL when a partition column has no matching
                // sys.columns row. Such rows, and rows whose name was not returned by JDBC, are
                // skipped.
                if (name != null)
                {
                    ColumnInfo columnInfo = columnMap.get(name);
                    if (columnInfo != null)
                    {
                        columnInfo.maxInlineLength = maxInRowLength;
                        columnInfo.leafOffset = leafOffset;
                        columnInfo.leafNullBit = leafNullBit;
                        columnInfo.leafBitPosition = leafBitPosition;
                        columnInfo.isDropped = isDropped != 0;
                        columnInfo.isUniquefier = isUniquefier != 0;
                    }
                }
            }
            // Commits to close the read transaction, unlike the other methods, which roll back.
            dbConnection.commit();
        }
        catch (SQLException sqe)
        {
            throw new TableCaptureException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_execute_error, new Object[]{CDC_SQL2005_GETCOLINFO}, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
        }
        finally
        {
            DbUtils.closeResultSet(columnInfoResultSet);
            DbUtils.closeStatement(columnInfoStmt);
        }
    }

    /**
     * Reads object_id, modify_date and the server's current time in one query, so both timestamps
     * come from the same server clock. A missing row, object id 0 or a NULL modify_date each count
     * as "table not found".
     */
    @Override
    public VersionId queryTableVersion(Connection conn, DbTableName dbTableName) throws TableNotFoundException, TableCaptureException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = conn.prepareStatement("select object_id, modify_date,  GETDATE() as 'current_date' from sys.objects where object_id = object_id(?)");
            stmt.setString(1, dbTableName.getFullTableNameEscaped());
            rs = stmt.executeQuery();
            if (!rs.next())
            {
                throw new TableNotFoundException(new LocalizableString(ResourceKey.DMMDAccesslayer_TableNotFound, new Object[]{dbTableName.getFullTableNameEscaped()}));
            }
            int objectId = rs.getInt(1);
            Timestamp lastModified = rs.getTimestamp(2);
            Timestamp currentDate = rs.getTimestamp(3);
            if (lastModified == null || objectId == 0)
            {
                throw new TableNotFoundException(new LocalizableString(ResourceKey.DMMDAccesslayer_TableNotFound, new Object[]{dbTableName.getFullTableNameEscaped()}));
            }
            // If the table was modified within the last second, wait one second before proceeding
            if (lastModified.getTime() + 1000 >= currentDate.getTime())
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    // NecessityException is not in the throws clause, so it must be unchecked; an
                    // interrupt therefore escapes callers that only catch the declared exceptions.
                    throw new NecessityException(e);
                }
            }

            return new MssqlTableVersionId(objectId, lastModified);
        }
        catch (SQLException sqe)
        {
            throw new TableCaptureException(new LocalizableString(ResourceKey.CaptureTableStructureCdcException, new Object[]{dbTableName.getFullTableName()}), sqe);
        }
        finally
        {

            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
            //finish the read transaction
            rollback(conn);
        }
    }

    /**
     * Wraps a failed rollback as a TableCaptureException so callers only deal with the declared
     * capture exceptions.
     */
    private void rollback(Connection conn) throws TableCaptureException
    {
        try
        {
            conn.rollback();
        }
        catch (SQLException e)
        {
            throw new TableCaptureException(e);
        }
    }

    /**
     * Key columns are chosen in three tiers: the primary key, else the first unique index, else
     * all searchable non-computed columns. subName and objTypeRetrieval do not affect the result.
     */
    @Override
    public MssqlTableMetadata queryTableStructure(Connection conn, CustomerDatabaseParams custDbParams, DbTableName dbTableName, String subName, TableMetadata.ObjectTypeRetrieval objTypeRetrieval) throws TableNotFoundException, TableCaptureException
    {
        String schemaName = dbTableName.getSchemaName();
        String tableName = dbTableName.getTableName();

        // check if we support this kind of table - especially if it is in memory
        checkSourceAndTargetSupportForTableType(conn, dbTableName);

        ResultSet rs = null;
        try
        {
            Set<String> keyColumns = new HashSet<String>();
            ArrayList<ColumnInfo> columnsInfo = getDBColumnsInfo(conn, schemaName, tableName, "%");
            for (ColumnInfo currMsg : columnsInfo)
            {
                if (currMsg.primaryKeySeq != 0)
                {
                    keyColumns.add(currMsg.columnName);
                }

                TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
                // Rejects the table as soon as any column has an unsupported type, before keys or
                // partitions are looked at.
                validateSupportForColumnDataType(dbTableName, currMsg.columnName, datatype);
            }

            if (keyColumns.size() <= 0)
            {
                // no primary key - fall back to the columns of the first unique index
                rs = conn.getMetaData().getIndexInfo(null, schemaName, tableName, true, false);
                String index_name = null;
                while (rs.next())
                {
                    int type = rs.getInt("TYPE");
                    // TYPE 0 is DatabaseMetaData.tableIndexStatistic, a table-statistics row that
                    // describes no index column.
                    if (0 != type)
                    {
                        if (index_name == null)
                        {
                            // Take the first possible index that we found.
                            index_name = rs.getString("INDEX_NAME");
                            String columnName = rs.getString("COLUMN_NAME");
                            keyColumns.add(columnName);
                        }
                        else
                        {
                            // if we already set the index - only add columns of that index
                            if (index_name.equals(rs.getString("INDEX_NAME")))
                            {
                                String columnName = rs.getString("COLUMN_NAME");
                                keyColumns.add(columnName);
                            }
                        }
                    }
                }
            }

            if (keyColumns.size() <= 0)
            {
                // no key columns found - as a last resort, use all searchable non-computed columns
                for (ColumnInfo currMsg : columnsInfo)
                {
                    String columnName = currMsg.columnName;
                    TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
                    int computed = currMsg.computed;

                    // Columns whose type name no longer resolves are skipped, as are computed and
                    // non-searchable columns. If none qualify, the key set stays empty.
                    if (datatype != null && datatype.isSearchable() && computed == 0)
                    {
                        keyColumns.add(columnName);
                    }
                }
            }

            ArrayList<ObjectId> tableChildIds = new ArrayList<ObjectId>();
            populateTablePartitions(conn, dbTableName, tableChildIds);

            return createTableMetadata(dbTableName, columnsInfo, tableChildIds, keyColumns, conn);
        }
        catch (SQLException sqe)
        {
            // Reached by failures from getIndexInfo or populateTablePartitions, which both throw
            // raw SQLException.
            throw new TableCaptureException(new LocalizableString(ResourceKey.CaptureTableStructureCdcException, new Object[]{dbTableName.getFullTableName()}), sqe);
        }
        finally
        {
            DbUtils.closeResultSet(rs);

            //finish the read transaction
            rollback(conn);
        }
    }

    /**
     * Appends one PARTITIONID ObjectId per sys.partitions row to childIds. Each child carries a
     * shared parent TABLEID built from the first row's object_id. Entries already in childIds are
     * left in place, and the count check only looks at what this call added.
     */
    private void populateTablePartitions(Connection conn, DbTableName dbTableName, List<ObjectId> childIds) throws SQLException
    {
        String capturePartitionsQuery = "SELECT object_id, partition_id FROM sys.partitions WHERE object_id=object_id(?)";

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        int initialSize = childIds.size();
        try
        {
            pstmt = conn.prepareStatement(capturePartitionsQuery);
            pstmt.setString(1, dbTableName.getFullTableNameEscaped());
            rs = pstmt.executeQuery();
            ObjectId parentTableObjectId = null;
            while (rs.next())
            {
                if (parentTableObjectId == null)
                {
                    parentTableObjectId = new ObjectId(rs.getInt(1), ObjectIdType.TABLEID);
                }
                childIds.add(new ObjectId(rs.getLong(2), ObjectIdType.PARTITIONID, parentTableObjectId));
            }
            // Checked only when Java assertions are enabled. Otherwise a table with no partition
            // rows just adds no children.
            assert childIds.size() - initialSize > 0 : "No partitions detected for table '" + dbTableName.getFullTableName() + "'";
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(pstmt);
            // Throws SQLException directly; the caller converts it to a TableCaptureException.
            conn.rollback();
        }
    }

    /**
     * Converts each ColumnInfo whose type name still resolves into an MssqlColumnMetadata at slot
     * ordinalPosition - 1. A column whose type does not resolve leaves its blank slot unchanged.
     */
    private void buildColumnList(Connection connection, ArrayList<MssqlColumnMetadata> columnList, ArrayList<ColumnInfo> columnsInfo, Set<String> keyColumns, long tableID)
    {
        for (ColumnInfo currMsg : columnsInfo)
        {
            String columnName = currMsg.columnName;
            TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
            int computed = currMsg.computed;

            if (datatype != null)
            {
                String encoding = currMsg.javaCharset;
                // columnNullableUnknown and columnNoNulls both give false here.
                boolean isNullable = currMsg.nullable == DatabaseMetaData.columnNullable;
                int length = currMsg.columnSize;
                int declaredLengthInBytes = currMsg.columnSizeBytes;
                int scale = currMsg.decimalDigits;
                String comment = currMsg.remarks;

                String currentDefaultValue = currMsg.currentDefaultValue;

                int ordinalPosition = currMsg.ordinalPosition;

                // Example: ordinal position 3 becomes index 2. The flags start from 0, the
                // uniquifier flag is applied and then the dropped flag, so both can be present in
                // one value. Key membership is by exact name against keyColumns.
                MssqlColumnMetadata column = new MssqlColumnMetadata(ordinalPosition - 1, columnName, comment, datatype, length, declaredLengthInBytes,
                        currMsg.maxInlineLength, scale, currMsg.leafOffset, encoding, keyColumns.contains(columnName), isNullable,
                        computed != 0, false,
                        MssqlColumnFlags.DROPPED.set(MssqlColumnFlags.UNIQUEFIER.set(0, currMsg.isUniquefier), currMsg.isDropped),
                        currMsg.leafNullBit, currMsg.leafBitPosition, currentDefaultValue);

                // Requires the ordinal positions to fit within 1..n, where n is the number of
                // columns read. A position above n makes set() throw IndexOutOfBoundsException.
                columnList.set(ordinalPosition - 1, column);
            }
        }
    }


    /**
     * Builds one ColumnInfo per JDBC column row. Each row gets its primary-key sequence, its size
     * adjusted by type, and a charset and computed flag from a syscolumns query run once per
     * column. A table with no columns is an error. columnNamePattern is not used; getColumns
     * always gets "%".
     */
    private ArrayList<ColumnInfo> getDBColumnsInfo(Connection conn, String schemaName,
                                                   String tableName, String columnNamePattern) throws TableCaptureException
    {
        ResultSet rs = null;
        PreparedStatement collationStatement = null;
        try
        {
            try
            {
                DatabaseMetaData dbMetadata = conn.getMetaData();

                // "_" and "%" are wildcards in JDBC metadata patterns, so literal schema and table
                // names must be escaped with the driver's search-string escape.
                String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schemaName, dbMetadata.getSearchStringEscape());

                String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName, dbMetadata.getSearchStringEscape());
                rs = dbMetadata.getColumns(null, escapedSchemaName, escapedTableName, "%");

                ArrayList<DbPrimaryKeyColumn> keyColumns = null;
                try
                {
                    // getDBPrimaryKeys is given the unescaped names, since it does not take a
                    // pattern.
                    keyColumns = DBMetadataLayer.getDBPrimaryKeys(dbMetadata, schemaName, tableName);
                }
                catch (AgentException ae)
                {
                    throw new TableCaptureException(ae.getLocalizableMessage(), ae);
                }

                ArrayList<ColumnInfo> result = new ArrayList<ColumnInfo>();

                HashMap<String, DbPrimaryKeyColumn> keysName = new HashMap<String, DbPrimaryKeyColumn>();

                for (DbPrimaryKeyColumn col : keyColumns)
                {
                    keysName.put(col.getColumnName(), col);
                }

                // In MSSQL "OBJECT_ID" considers the owner/schema name as a part of the object's name
                String fullTableName = DbUtils.escape(schemaName) + TableMetadataFactory.getCatalogSeparator() + DbUtils.escape(tableName);

                // Prepared once and reused. Parameter 1, the table, is bound here, and parameter
                // 2, the column name, is rebound for each JDBC row.
                String sqlQuery = "SELECT CAST(COLLATIONPROPERTY(collation, 'CodePage') AS int) AS codepage, iscomputed FROM dbo.syscolumns WHERE id = OBJECT_ID(?) AND name = ?";

                try
                {
                    collationStatement = conn.prepareStatement(sqlQuery);
                    collationStatement.setString(1, fullTableName);
                }
                catch (SQLException sqe)
                {
                    throw new TableCaptureException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[]{sqlQuery}, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
                }

                while (rs.next())
                {
                    ColumnInfo currMsg = new ColumnInfo();

                    String columnName = rs.getString("COLUMN_NAME");
                    // Resolves the type from the current metadata row itself, so it must be called
                    // before rs.next() moves on.
                    TsDatatype columnType = TsDatatypeRegistry.getDatatypeForColumnDef(rs);
                    currMsg.columnName = columnName;
                    currMsg.typeName = columnType.getName();
                    if (keysName.containsKey(columnName))
                    {
                        currMsg.primaryKeySeq = (keysName.get(columnName)).getKeySequence();
                    }
                    else
                    {
                        currMsg.primaryKeySeq = 0;
                    }
                    int length = rs.getInt("COLUMN_SIZE");
                    int scale = rs.getInt("DECIMAL_DIGITS");

                    // Example: a type that takes no length parameter gets getMaxLength() in place
                    // of COLUMN_SIZE, whatever the driver reports.
                    if (!columnType.isLengthParameterRequired())
                    {
                        length = columnType.getMaxLength();
                    }
                    else if (columnType.getId() == TsMssqlDatatypes.DATETIME2
                            || columnType.getId() == TsMssqlDatatypes.DATETIMEOFFSET
                            || columnType.getId() == TsMssqlDatatypes.TIME)
                    {
                        // for these types the reported column size depends on the fractional precision
                        length = TsMssqlDatatypes.getFractionalPrecisionFromLength(columnType, length);
                    }

                    currMsg.columnSize = length;
                    currMsg.columnSizeBytes = -1; // not reported, so mark it as unknown
                    currMsg.decimalDigits = scale;
                    currMsg.nullable = rs.getInt("NULLABLE");
                    currMsg.ordinalPosition = rs.getInt("ORDINAL_POSITION");
                    currMsg.remarks = rs.getString("REMARKS");

                    String javaCharset;
                    try
                    {
                        collationStatement.setString(2, columnName);
                        ResultSet rs2 = collationStatement.executeQuery();
                        if (rs2.next())
                        {

                            currMsg.computed = rs2.getInt("iscomputed");

                            // Branches on the resolved datatype id. The ids grouped as Unicode are
                            // stored as UTF-16LE, the code-page group is decoded from the column
                            // collation, and every other id gets an empty charset.
                            switch (columnType.getId())
                            {
                                case 1:
                                case 2:
                                case 19:
                                case 27:
                                case 36:
                                    // Unicode types
                                    javaCharset = "UTF-16LE";
                                    break;
                                case 5:
                                case 6:
                                case 11:
                                case 35:
                                {
                                    // Derive the encoding from the code page reported by the database
                                    int codePage = rs2.getInt(1);
                                    CharsetCharacteristics charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByCodePage(codePage);

                                    // Fall back to Windows-1252 when the code page is unknown
                                    if (charsetCharacteristics == null)
                                    {
                                        charsetCharacteristics = CharsetRegistry.getWindows1252CharsetCharacteristics();
                                    }

                                    javaCharset = charsetCharacteristics.getCharset().name();
                                    break;
                                }
                                default:
                                    javaCharset = "";
                            }
                            rs2.close();
                        }
                        else
                        {
                            //it must be that fullTableName does not match an existing table
                            throw new TableCaptureException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_getcolumns, new Object[]{fullTableName}));

                        }
                    }
                    catch (SQLException sqe)
                    {
                        throw new TableCaptureException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_execute_error, new Object[]{sqlQuery}, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
                    }
                    currMsg.javaCharset = javaCharset;
                    currMsg.currentDefaultValue = rs.getString("COLUMN_DEF");

                    result.add(currMsg);
                }

                // An empty result means getColumns matched nothing, for example because the table
                // is missing or its columns cannot be seen.
                if (result.size() == 0)
                {
                    throw new TableCaptureException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_get_columns_info, new Object[]{tableName, TransformationServerProduct.getProductName()}));
                }

                return result;
            }
            catch (SQLException sqe)
            {
                throw new TableCaptureException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_getcolumns, new Object[]{tableName}, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
            }
        }
        finally
        {
            // Runs on both success and failure and ends with a rollback. A failed rollback
            // replaces any exception already in flight.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(collationStatement);

            //finish the read transaction
            rollback(conn);
        }
    }

    @Override
    public TsTables.Organization detectTableOrganization(Connection conn, DbTableName dbTableName) throws TableNotFoundException, EnvironmentUserException
    {
        // all tables are treated as row tables
        return TsTables.Organization.ROW;
    }

    /**
     * No table properties are added for SQL Server.
     */
    @Override
    public void addTableProperties(Connection dbConnection, DbTableName dbTableName, TsTables.Property tableProperty) throws TableNotFoundException, EnvironmentUserException
    {

    }

    /**
     * Existence is checked first, so the memory-optimized query only runs for a table that exists.
     * Source and target share these same rules.
     */
    @Override
    public void checkSourceAndTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName) throws TableCaptureException, TableNotFoundException
    {
        // make sure the table exists!
        checkTableExist(customerDatabaseConnection, dbTableName);

        // check if memory optimized table
        checkTableIsMemoryOptimized(customerDatabaseConnection, dbTableName);
    }

    @Override
    public void checkSourceSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName) throws TableCaptureException, TableNotFoundException
    {
        // Sources follow exactly the same rules as the shared check.
        checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
    }

    @Override
    public void checkTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName) throws TableCaptureException, TableNotFoundException
    {
        // Targets follow exactly the same rules as the shared check.
        checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
    }

    @Override
    public void checkSourceAndTargetWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException
    {
        // we currently do not have anything that is "warn only"
    }

    @Override
    public void checkSourceWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException
    {
        // Delegates to the shared check, which adds no warnings.
        checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);
    }

    @Override
    public void checkTargetWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName, List<LocalizableString> warnings) throws TableCaptureException
    {
        // Same as the source variant: delegates and adds nothing.
        checkSourceAndTargetWarningsForTableType(customerDatabaseConnection, dbTableName, warnings);
    }

    // check if it is a memory optimized (in-memory) table; those are not supported
    private void checkTableIsMemoryOptimized(Connection customerDatabaseConnection, DbTableName dbTableName) throws TableCaptureException
    {
        // Decided by a static environment check, not by the connection passed in. Before SQL
        // Server 2014 the method returns without querying.
        if (!TsMssqlEnvironment.isSql2014AndAbove())
        {
            return;
        }

        boolean isTableMemOptimized = false;
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            String schemaName = dbTableName.getSchemaName();
            String tableName = dbTableName.getTableName();
            String dbName = dbTableName.getDbName();
            int isTableMemOptimized1 = 0;

            // The names are placed into the SQL text through MessageFormat rather than bound as
            // parameters, so embedded single quotes are doubled first.
            Object arguments[] = { escapeSqlStringLiteral(schemaName), escapeSqlStringLiteral(tableName) };
            String sqlCheckTblStr1 = MssqlStatementResourceKey.CDC_SQL2014_IS_TABLE_MEMORY_OPTIMIZED.getSqlStatementString();
            String sqlCheckTblStr2 = MessageFormat.format(sqlCheckTblStr1, arguments);

            stmt = customerDatabaseConnection.createStatement();
            rs = stmt.executeQuery(sqlCheckTblStr2);
            // No row, or a first column of 0, means the table is treated as not memory-optimized.
            if (rs.next())
            {
                isTableMemOptimized1 = rs.getInt(1);
            }
            isTableMemOptimized = (isTableMemOptimized1 != 0);

            if (isTableMemOptimized)
            {
                // Arguments are ordered table, schema, database to match the message resource's
                // placeholders.
                throw new TableCaptureException(new LocalizableString(ResourceKey.TsMssqlEnvironment_MemoryOptimizedTableAreNotSupported,
                        new String[]{ tableName , schemaName, dbName }));
            }
        }
        catch (SQLException e)
        {
            throw new TableCaptureException(e);
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * Doubles each single quote for use inside a SQL string literal, so a'b becomes a''b. null
     * passes through as null.
     */
    private static String escapeSqlStringLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
}
