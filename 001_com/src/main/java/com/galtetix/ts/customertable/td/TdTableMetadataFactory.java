/*
 * Builds a TdTableMetadata description of one table from two sources: JDBC DatabaseMetaData, which
 * supplies the column, primary key and index data, and a HELP TABLE statement, which supplies each
 * column's CharType code and its column length. queryTableStructure first checks that the table
 * exists. getDBColumnsInfo then turns each getColumns row into a ColumnInfo record, using the two
 * HELP TABLE maps from getTdDbColumnsInfo to pick the Java charset and compute byte lengths.
 * queryTableStructure chooses the key columns: primary key columns first, then the columns of the
 * first unique index, then every searchable non-computed column. buildColumnList places one
 * TdColumnMetadata per resolved column at its ordinal slot, and createTableMetadata wraps the
 * result.
 */
package com.galtetix.ts.customertable.td;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.VersionId;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsTdDatatypes;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.DBMetadataLayer;
import com.galtetix.ts.jdbcagent.db.dblayer.DbPrimaryKeyColumn;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Creates a representation of the table structure for the Teradata Agent.
 */
public class TdTableMetadataFactory extends TableMetadataFactory<TdTableMetadata, TdColumnMetadata> {

    /**
     * Per-column record filled by getDBColumnsInfo and read by queryTableStructure and
     * buildColumnList. typeName holds the resolved registry datatype name, not the driver's
     * TYPE_NAME. columnSizeBytes is -1 for non-character types, and primaryKeySeq is 0 for columns
     * outside the primary key.
     */
    private static class ColumnInfo {
        // Most fields in this class correspond to the columns returned by the DatabaseMetaData.getColumns method.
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
     * The qualified table name is appended directly after this prefix, so the statement reads HELP
     * TABLE, then the escaped schema, the catalog separator and the escaped table name.
     */
    private static String HELP_TABLE = "HELP TABLE ";

    /**
     * 1-based JDBC column positions in the HELP TABLE result: position 15 is read as the CharType
     * code and position 7 as the column length.
     */
    private static int CHARSET_TYPE_INDEX = 15;
    private static int COLUMN_LENGTH_INDEX = 7;

    // DB Charset input values for "CharType" column in a HELP TABLE result.
    // These constants indicate a char type column's encoding.
    private static final int LATIN_ENCODING = 1;
    /**
     * Of these five codes, only LATIN keeps the byte length equal to the character length; the
     * other four double it in getDBColumnsInfo. Any other code makes both getDBColumnsInfo and
     * getCharsetName throw NecessityException.
     */
    private static final int UNICODE_ENCODING = 2;
    private static final int KANJISJIS_ENCODING = 3;
    private static final int GRAPHIC_ENCODING = 4;
    private static final int KANJI1_ENCODING = 5;

    /**
     * Produces a TdTableMetadata with id -1, empty lists for the two remaining list arguments and
     * 0 for the last argument, so only the table name and the columns carry data.
     */
    private TdTableMetadata createTableMetadata(DbTableName dbTableName, ArrayList<ColumnInfo> columnsInfo,
            Set<String> keyColumns, Connection dbConnection) throws TableCaptureException {
        // Pre-sizes the list to one slot per column so buildColumnList can set entries by ordinal
        // instead of appending; three columns give slots 0 to 2.
        ArrayList<TdColumnMetadata> columnList = getBlankColumnList(columnsInfo.size());
        long tableId = -1;

        // Create the columns.
        buildColumnList(dbConnection, columnList, columnsInfo, keyColumns, tableId);

        return new TdTableMetadata(tableId, dbTableName, columnList, new ArrayList<>(), new ArrayList<>(), 0);
    }

    @Override
    public VersionId queryTableVersion(Connection conn, DbTableName dbTableName) throws TableNotFoundException, TableCaptureException {
        // Every call throws NecessityException instead of returning a VersionId.
        throw new NecessityException("not supported");
    }

    @Override
    public TdTableMetadata queryTableStructure(Connection conn, CustomerDatabaseParams custDbParams, DbTableName dbTableName,
            String subName, TableMetadata.ObjectTypeRetrieval objTypeRetrieval) throws TableNotFoundException, TableCaptureException {
        String schemaName = dbTableName.getSchemaName();
        String tableName = dbTableName.getTableName();

        // Runs the existence check before any metadata query, so a missing table fails with
        // TableNotFoundException.
        checkSourceAndTargetSupportForTableType(conn, dbTableName);

        ResultSet rs = null;
        try {
            Set<String> keyColumns = new HashSet<>();
            // getDBColumnsInfo throws TableCaptureException when no columns come back, so this
            // list is never empty below.
            ArrayList<TdTableMetadataFactory.ColumnInfo> columnsInfo = getDBColumnsInfo(conn, schemaName, tableName, "%");
            // A nonzero key sequence marks a primary key column. Only membership is kept, because
            // keyColumns is an unordered set.
            for (ColumnInfo currMsg : columnsInfo) {
                if (currMsg.primaryKeySeq != 0) {
                    keyColumns.add(currMsg.columnName);
                }
            }
            // getIndexInfo is called with unique=true and approximate=false, so only unique
            // indexes are returned. The ResultSet is held in rs so the finally block closes it.
            if (keyColumns.size() <= 0) {
                // If no primary key, then use index as replacement
                rs = conn.getMetaData().getIndexInfo(null, schemaName, tableName, true, false);

                String index_name = null;

                while (rs.next()) {
                    // only the columns of the first unique index are used
                    int type = rs.getInt("TYPE");
                    if (0 != type) {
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

            // Last fallback, used when neither a primary key nor a unique index supplied a column.
            // If no column qualifies here either, the table is built with an empty key set.
            if (keyColumns.size() <= 0) {
                // If no primary key or index exist,
                // use all searchable, non-computed columns instead
                for (ColumnInfo currMsg : columnsInfo) {
                    String columnName = currMsg.columnName;
                    // A type name the registry does not know yields null, which keeps that column
                    // out of the key set.
                    TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
                    int computed = currMsg.computed;
                    if ((datatype != null) && datatype.isSearchable() && computed == 0) {
                        keyColumns.add(columnName);
                    }
                }
            }

            return createTableMetadata(dbTableName, columnsInfo, keyColumns, conn);
        } catch (SQLException sqe) {
            // Any SQLException from the index query is wrapped with the full table name for the
            // message.
            throw new TableCaptureException(new LocalizableString(ResourceKey.CaptureTableStructureCdcException,
                    new Object[]{dbTableName.getFullTableName()}), sqe);
        } finally {
            DbUtils.closeResultSet(rs);
        }
    } // queryTableStructure()

    /**
     * Fills columnList in place, with one TdColumnMetadata for each record whose type name the
     * registry resolves. A skipped column leaves its slot as getBlankColumnList created it.
     */
    private void buildColumnList(Connection connection, ArrayList<TdColumnMetadata> columnList,
            ArrayList<ColumnInfo> columnsInfo, Set<String> keyColumns, long tableID) {
        for (ColumnInfo currMsg : columnsInfo) {
            // set attributes

            String columnName = currMsg.columnName;
            TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(currMsg.typeName);
            int computed = currMsg.computed;
            if (datatype == null) {
                // Columns whose type is not recognized are skipped.
                continue;
            }
            String encoding = currMsg.javaCharset;
            // Only DatabaseMetaData.columnNullable counts as nullable, so columnNullableUnknown is
            // stored as not nullable.
            boolean isNullable = (currMsg.nullable == DatabaseMetaData.columnNullable);
            int length = currMsg.columnSize;
            // This is -1 for non-character types, as set by getDBColumnsInfo.
            int declaredLengthInBytes = currMsg.columnSizeBytes;
            int scale = currMsg.decimalDigits;
            String comment = currMsg.remarks;
            String currentDefaultValue = currMsg.currentDefaultValue;

            // 1=based
            int ordinalPosition = currMsg.ordinalPosition;

            // The index is the 1-based ordinal minus one, so ORDINAL_POSITION 3 becomes index 2.
            // Key membership is a name lookup in keyColumns, and any nonzero computed value
            // becomes true.
            TdColumnMetadata column = new TdColumnMetadata(ordinalPosition - 1, columnName, comment, datatype, length,
                    declaredLengthInBytes, scale, encoding, keyColumns.contains(columnName), isNullable, computed != 0, false,
                    currentDefaultValue);
            // Uses set rather than add, so every ordinal must fall between 1 and the number of
            // records, or set throws IndexOutOfBoundsException.
            columnList.set(ordinalPosition - 1, column);
        }
    }

    // Returns the column information for the table.
    private ArrayList<ColumnInfo> getDBColumnsInfo(Connection conn, String schemaName, String tableName, String columnNamePattern)
            throws TableCaptureException {
        // The inner try turns SQLException into TableCaptureException carrying the table name and
        // the driver message. The outer finally closes the getColumns ResultSet on every path,
        // including the NecessityException thrown for an unknown encoding.
        ResultSet rs = null;
        try {
            try {
                DatabaseMetaData md = conn.getMetaData();

                // escape special chars
                String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schemaName,
                        md.getSearchStringEscape());
                // Escaping stops wildcard characters in a name from matching other tables. The
                // primary key lookup below is given the unescaped names instead.
                String escapedTableName = DbUtils.escapeDbObjectNameForJdbcPattern(tableName, md.getSearchStringEscape());

                rs = md.getColumns(null, escapedSchemaName, escapedTableName, "%");

                // get primary keys
                ArrayList<DbPrimaryKeyColumn> keyColumns = null;

                try {
                    // An AgentException from the key lookup is rethrown as TableCaptureException
                    // with the same localizable message.
                    keyColumns = DBMetadataLayer.getDBPrimaryKeys(md, schemaName, tableName);
                } catch (AgentException ae) {
                    throw new TableCaptureException(ae.getLocalizableMessage(), ae);
                }

                // we also need csid and column length as HELP TABLE has more columns than the meta data query
                String fulltTblName = "";
                ArrayList<HashMap<String, Integer>> tdColumnsInfo = null;
                HashMap<String, Integer> tableColumnCharsets = null;

                HashMap<String, Integer> tableColumnLengths = null;

                // A null or empty schema leaves only the escaped table name, with no separator.
                if (schemaName != null && schemaName.length() != 0) {
                    fulltTblName = DbUtils.escape(schemaName) + TableMetadataFactory.getCatalogSeparator();
                }
                fulltTblName = fulltTblName + DbUtils.escape(tableName);

                // getTdDbColumnsInfo returns the charset map at index 0 and the length map at
                // index 1. Both are keyed by column names with padding trimmed, and are matched
                // against COLUMN_NAME from getColumns.
                tdColumnsInfo = getTdDbColumnsInfo(conn, fulltTblName);
                if (tdColumnsInfo.size() > 0) {
                    tableColumnCharsets = tdColumnsInfo.get(0);
                    tableColumnLengths = tdColumnsInfo.get(1);
                }

                // Process each columns metadata
                ArrayList<ColumnInfo> result = new ArrayList<ColumnInfo>();
                // Maps primary key columns by name so each getColumns row finds its key sequence
                // with one lookup.
                HashMap<String, DbPrimaryKeyColumn> keysName = new HashMap<>();
                for (DbPrimaryKeyColumn col : keyColumns) {
                    keysName.put(col.getColumnName(), col);
                }

                while (rs.next()) {
                    ColumnInfo currMsg = new ColumnInfo();
                    // COLUMN_NAME String => table column name
                    String columnName = rs.getString("COLUMN_NAME");
                    // TYPE_NAME String => database name for the column type
                    String typeName = rs.getString("TYPE_NAME");
                    TsDatatype columnType = null;

                    // For these four type names the HELP TABLE CharType decides the datatype. Code
                    // 4 forces the GRAPHIC family and keeps any VAR prefix, so VARCHAR with code 4
                    // is resolved as VARGRAPHIC using the row's DATA_TYPE and COLUMN_SIZE. Any
                    // other code resolves from the row as it is.
                    if (typeName.equals("CHAR") || typeName.equals("VARCHAR")
                            || typeName.equals("GRAPHIC") || typeName.equals("VARGRAPHIC")) {
                        // only fix on CHAR, VARCHAR, GRAPHIC and VARGRAPHIC
                        Integer charsetObj = tableColumnCharsets.get(columnName);
                        // The column must appear in the HELP TABLE result under the same name for
                        // this unboxing to succeed.
                        int ccsid = charsetObj;
                        if (ccsid == GRAPHIC_ENCODING) {
                            // GRAPHIC encoded columns map to the GRAPHIC / VARGRAPHIC type
                            String prefix = typeName.contains("VAR") ? "VAR" : "";
                            columnType = TsDatatypeRegistry.getDatatypeForColumnDef(rs.getInt("DATA_TYPE"), prefix + "GRAPHIC",
                                    rs.getInt("COLUMN_SIZE"));
                        } else {
                            columnType = TsDatatypeRegistry.getDatatypeForColumnDef(rs);
                        }
                    } else {
                        columnType = TsDatatypeRegistry.getDatatypeForColumnDef(rs);
                    }

                    // fill in the ColumnInfo object
                    currMsg.columnName = columnName;
                    // Stores the resolved registry name, so buildColumnList and the key fallback
                    // look up exactly this datatype again.
                    currMsg.typeName = columnType.getName();
                    if (keysName.containsKey(columnName)) {
                        currMsg.primaryKeySeq = keysName.get(columnName).getKeySequence();
                    } else {
                        currMsg.primaryKeySeq = 0;
                    }
                    int length = rs.getInt("COLUMN_SIZE");
                    int scale = rs.getInt("DECIMAL_DIGITS");

                    // types without a length parameter use their maximum length
                    if (!columnType.isLengthParameterRequired()) {
                        length = columnType.getMaxLength();
                    }

                    // these types take their length from the HELP TABLE result
                    switch (columnType.getId()) {
                        // For type ids 6, 9 and 20, the HELP TABLE ColumnLength replaces the
                        // length chosen above, so these columns also need a HELP TABLE entry.
                        case 6:
                        case 9:
                        case 20:
                            Integer colLength = tableColumnLengths.get(columnName);
                            length = colLength;
                            break;
                        default:
                            break;
                    }
                    currMsg.columnSize = length;
                    // Placeholder; the byte length is written after the charset switch below.
                    currMsg.columnSizeBytes = -1;

                    currMsg.decimalDigits = scale;
                    currMsg.nullable = rs.getInt("NULLABLE");
                    // 1=based
                    currMsg.ordinalPosition = rs.getInt("ORDINAL_POSITION");
                    currMsg.remarks = rs.getString("REMARKS");

                    // get real csid and column length
                    int lengthInBytes = -1;
                    String javaCharset;
                    // For these type ids the CharType code gives both the Java charset and the
                    // byte length. LATIN keeps it, so 20 characters are 20 bytes; UNICODE and the
                    // other three codes double it, so 20 characters become 40 bytes. Every other
                    // type gets an empty charset and keeps -1.
                    switch (columnType.getId()) {
                        case 3:
                        case 4:
                        case 10:
                        case 15:
                        case 16:
                        case 17:
                        case 34:
                            Integer charsetObj = tableColumnCharsets.get(columnName);
                            int ccsid = charsetObj;
                            // getCharsetName already throws for an unknown code, so the default
                            // branch of the byte-length switch below repeats the same check.
                            javaCharset = getCharsetName(ccsid);
                            switch (ccsid) {
                                case LATIN_ENCODING:
                                    lengthInBytes = length;
                                    break;
                                case UNICODE_ENCODING:
                                    lengthInBytes = length * 2;
                                    break;
                                case KANJISJIS_ENCODING:
                                case GRAPHIC_ENCODING:
                                case KANJI1_ENCODING:
                                    lengthInBytes = length * 2;
                                    break;
                                default:
                                    throw new NecessityException("Unknown Encoding for Teradata encountered");
                            }
                            break;
                        default:
                            javaCharset = "";
                            break;
                    }
                    currMsg.javaCharset = javaCharset;
                    currMsg.columnSizeBytes = lengthInBytes;
                    currMsg.currentDefaultValue = rs.getString("COLUMN_DEF");
                    result.add(currMsg);
                } // end while

                // An empty getColumns result counts as a capture failure and names the table and
                // the product.
                if (result.size() == 0) {
                    throw new TableCaptureException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_get_columns_info,
                            new Object[]{tableName, TransformationServerProduct.getProductName()}));
                }
                return result;
            } catch (SQLException sqe) {
                throw new TableCaptureException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_getcolumns_sql_message,
                        new Object[]{tableName, sqe.getMessage()}), sqe);
            }
        } finally {
            DbUtils.closeResultSet(rs);
        }
    } // getDBColumnsInfo()

    /**
     * Runs HELP TABLE on the given name and returns two maps: trimmed column name to the CharType
     * code, and trimmed column name to the ColumnLength. The name is concatenated into the
     * statement text, so the caller must pass it already escaped. getInt yields 0 for SQL NULL,
     * and a duplicate trimmed name keeps the last row.
     */
    private ArrayList<HashMap<String, Integer>> getTdDbColumnsInfo(Connection conn, String fulltTblName) throws SQLException {
        String helpTable = HELP_TABLE + fulltTblName;
        ResultSet tableRS = null;
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            tableRS = stmt.executeQuery(helpTable);

            // type of HashMap is <Column Name, Charset> and <Column Name, Column Length>
            ArrayList<HashMap<String, Integer>> result = new ArrayList<HashMap<String, Integer>>();
            HashMap<String, Integer> charsetTableInfo = new HashMap<String, Integer>();
            HashMap<String, Integer> colLenTableInfo = new HashMap<String, Integer>();
            while (tableRS.next()) {
                // the column name is from HELP TABLE(column 1): ColumnName
                charsetTableInfo.put(tableRS.getString(1).trim(), tableRS.getInt(CHARSET_TYPE_INDEX)); // : CharType
                colLenTableInfo.put(tableRS.getString(1).trim(), tableRS.getInt(COLUMN_LENGTH_INDEX)); // : ColumnLength
            }
            result.add(charsetTableInfo);
            result.add(colLenTableInfo);
            return result;
        } finally {
            // Closes the result set before the statement that produced it, on both success and
            // failure.
            DbUtils.closeResultSet(tableRS);
            DbUtils.closeStatement(stmt);
        }
    }

    // Maps a Teradata CharType value from HELP TABLE to a Java charset name.
    private String getCharsetName(int charsetId) {
        String encName;

        // Code 2 maps to the TsTdDatatypes.UNICODE_ENC constant rather than a literal. Any code
        // outside 1 to 5 throws NecessityException, which the caller does not catch.
        switch (charsetId) {
            case LATIN_ENCODING:
                // set to default single-byte 8-bit encoding
                encName = "ISO-8859-1";
                break;

            case UNICODE_ENCODING:
                encName = TsTdDatatypes.UNICODE_ENC;
                break;

            case KANJISJIS_ENCODING:
                encName = "JIS_X0201";
                break;

            case GRAPHIC_ENCODING:
                encName = "UTF-16BE";
                break;

            case KANJI1_ENCODING:
                encName = "EUC-JP";
                break;

            default:
                throw new NecessityException("Unknown Encoding for Teradata encountered");
        }
        return encName;
    }

    @Override
    public TsTables.Organization detectTableOrganization(Connection conn, DbTableName dbTableName) throws TableNotFoundException,
            EnvironmentUserException {
        // Every table is reported as row-organized without consulting the connection or the name.
        return TsTables.Organization.ROW;
    }

    @Override
    public void addTableProperties(Connection dbConnection, DbTableName dbTableName, TsTables.Property tableProperty)
            throws TableNotFoundException, EnvironmentUserException {
        // For now, not used.
    }

    @Override
    public void checkSourceAndTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName)
            throws TableCaptureException, TableNotFoundException {
        // The existence check is the only rule, so the source, target and combined support checks
        // all behave the same.
        checkTableExist(customerDatabaseConnection, dbTableName);
    }

    @Override
    public void checkSourceSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName)
            throws TableCaptureException, TableNotFoundException {
        checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
    }

    @Override
    public void checkTargetSupportForTableType(Connection customerDatabaseConnection, DbTableName dbTableName)
            throws TableCaptureException, TableNotFoundException {
        checkSourceAndTargetSupportForTableType(customerDatabaseConnection, dbTableName);
    }

    @Override
    public void checkSourceAndTargetWarningsForTableType(Connection customerDatabaseConnection, DbTableName dbTableName,
            List<LocalizableString> warnings) throws TableCaptureException {
        // For now, not used.
    }

    /**
     * The source and target warning checks both delegate to the combined check, which adds nothing
     * to warnings.
     */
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
