/*
 * Loads the sys.columns rows belonging to one object id and turns each into a SysColumnsEntry. The
 * select list is rebuilt on every call from the base columns, plus the SQL Server 2016 columns
 * when TsMssqlEnvironment reports that version or later. The row reader checks the same flag, so
 * it only asks for columns that were selected. The query runs as a prepared statement bound to the
 * object id, each row is checked to belong to that object, and nullable values are mapped to null.
 * JDBC failures become TableCaptureException, and the result set and statement are closed
 * afterwards.
 */
package com.galtetix.ts.customertable.mssql.sys.metadataprovider;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.mssql.sys.dto.SysColumnsEntry;
import com.galtetix.ts.customertable.mssql.sys.dto.SysTablesEntry;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsMssqlEnvironment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads column metadata from the sys.columns view.
 */
public class SysColumnMetadataProvider extends MetadataProvider {
        
    /**
     * Base select list of 25 sys.columns names. The reader fetches each one by name, so a name
     * removed here must also be removed from the reads in loadSysColumnsMetadata.
     */
    private final List<String> SYS_COLUMN_COLUMNS = Arrays.asList(
            "object_id",
            "name",
            "column_id", 
            "system_type_id",
            "user_type_id",
            "max_length",
            "precision",
            "scale",
            "collation_name",
            "is_nullable",
            "is_ansi_padded",
            "is_rowguidcol",
            "is_identity",
            "is_computed",
            "is_filestream",
            "is_replicated",
            "is_non_sql_subscribed",
            "is_merge_published",
            "is_dts_replicated",
            "is_xml_document",
            "xml_collection_id",
            "default_object_id",
            "rule_object_id",
            "is_sparse",
            "is_column_set");

    // Columns only available on SQL Server 2016 and above
    private final List<String> SQL2016_SYS_COLUMN_COLUMNS = Arrays.asList(
            "generated_always_type",
            "generated_always_type_desc",
            "encryption_type",
            "encryption_type_desc",
            "encryption_algorithm_name",
            "column_encryption_key_id",
            "column_encryption_key_database_name",
            "is_hidden",
            "is_masked");
    
    /**
     * Produces "SELECT <columns> FROM sys.columns WHERE object_id=?". The column list is
     * comma-separated by the inherited buildColumnListForQuery, and the single parameter is bound
     * later.
     */
    private String buildSysColumnsQuery() {
        List<String> columns = buildColumnListForCurrenDatabaseVersion();        
        String queryColumns = buildColumnListForQuery(columns);
        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append(queryColumns);
        query.append(" FROM sys.columns WHERE object_id=?");
        
        return query.toString();
    }
    
    /**
     * A new list is built on each call, so the two field lists stay unchanged. On a 2016 or later
     * server it holds 25 + 9 = 34 names, otherwise 25.
     */
    private List<String> buildColumnListForCurrenDatabaseVersion() {
        List<String> columns = new ArrayList<>();        
        columns.addAll(SYS_COLUMN_COLUMNS);
        if (TsMssqlEnvironment.isSql2016AndAbove()) {
            columns.addAll(SQL2016_SYS_COLUMN_COLUMNS);
        }
        return columns;
    }
    
    public List<SysColumnsEntry> loadSysColumnsMetadata(Connection customerDatabaseConnection, SysTablesEntry sysTablesEntry)
                throws TableCaptureException {
        // Delegates to the int overload with the table entry's object id.
        return loadSysColumnsMetadata(customerDatabaseConnection, sysTablesEntry.getObjectId());
    }

    public List<SysColumnsEntry> loadSysColumnsMetadata(Connection customerDatabaseConnection, int objectId)
                throws TableCaptureException {
        String query = buildSysColumnsQuery();
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            // The object id is bound as a parameter rather than concatenated into the query text.
            pstmt = customerDatabaseConnection.prepareStatement(query);
            pstmt.setInt(1,  objectId);

            rs = pstmt.executeQuery();
            List<SysColumnsEntry> columns = new ArrayList<SysColumnsEntry>();
            while (rs.next()) {
                int columnsObjectId = rs.getInt("object_id");
                // Enforces that every returned row belongs to the requested object; a mismatch
                // aborts the whole load with NecessityException.
                if (objectId != columnsObjectId) {
                    throw new NecessityException("Object id in the sys.columns is " + columnsObjectId + " for the object with the object_id=" + objectId);
                }
                        
                String name = rs.getString("name");
                int columnId = rs.getInt("column_id");
                int systemTypeId = rs.getInt("system_type_id");
                int userTypeId = rs.getInt("user_type_id");
                int maxLength = rs.getInt("max_length");
                int precision = rs.getInt("precision");
                int scale = rs.getInt("scale");
                String collationName = rs.getString("collation_name");
                if (rs.wasNull()) {
                    collationName = null;
                }
                boolean isNullable = rs.getBoolean("is_nullable");
                boolean isAnsiPadded = rs.getBoolean("is_ansi_padded");
                boolean isRowGuidCol = rs.getBoolean("is_rowguidcol");
                boolean isIdentity = rs.getBoolean("is_identity");
                boolean isComputed = rs.getBoolean("is_computed");
                boolean isFileStream = rs.getBoolean("is_filestream");
                boolean isReplicated = rs.getBoolean("is_replicated");
                boolean isNonSqlSubscribed = rs.getBoolean("is_non_sql_subscribed");
                boolean isMergePublished = rs.getBoolean("is_merge_published");
                boolean isDtsReplicated = rs.getBoolean("is_dts_replicated");
                boolean isXmlDocument = rs.getBoolean("is_xml_document");
                int xmlCollectionId = rs.getInt("xml_collection_id");
                int defaultObjectId = rs.getInt("default_object_id");
                int ruleObjectId = rs.getInt("rule_object_id");
                boolean isSparse = rs.getBoolean("is_sparse");
                boolean isColumnSet = rs.getBoolean("is_column_set");

                // These defaults apply when the server is older than 2016 and the extra columns
                // are not selected: type 0 with description "NOT_APPLICABLE", no encryption data,
                // and neither hidden nor masked.
                int generatedAlwaysType = 0;
                String generatedAlwaysTypeDesc = "NOT_APPLICABLE";

                Integer encryptionType = null;
                String encryptionTypeDesc = null;

                String encryptionAlgorithmName = null;
                Integer columnEncryptionKeyId = null;
                String columnEncryptionKeyDatabaseName = null;

                boolean isHidden = false;
                boolean isMasked = false;

                // This must match the check in buildColumnListForCurrenDatabaseVersion, because
                // reading a column that was not selected would throw an SQLException.
                if (TsMssqlEnvironment.isSql2016AndAbove()) {
                    generatedAlwaysType = rs.getInt("generated_always_type");
                    generatedAlwaysTypeDesc = rs.getString("generated_always_type_desc");
                    // getInt returns 0 for SQL NULL, so wasNull is checked right after the read to
                    // store null instead of 0.
                    encryptionType = rs.getInt("encryption_type");
                    if (rs.wasNull()) {
                        encryptionType = null;
                    }

                    encryptionTypeDesc = rs.getString("encryption_type_desc");
                    if (rs.wasNull()) {
                        encryptionTypeDesc = null;
                    }

                    encryptionAlgorithmName = rs.getString("encryption_algorithm_name");
                    if (rs.wasNull()) {
                        encryptionAlgorithmName = null;
                    }

                    // Uses the same wasNull pattern, so a NULL key id becomes null rather than 0.
                    columnEncryptionKeyId = rs.getInt("column_encryption_key_id");
                    if (rs.wasNull()) {
                        columnEncryptionKeyId = null;
                    }

                    columnEncryptionKeyDatabaseName = rs.getString("column_encryption_key_database_name");
                    if (rs.wasNull()) {
                        columnEncryptionKeyDatabaseName = null;
                    }

                    isHidden = rs.getBoolean("is_hidden");
                    isMasked = rs.getBoolean("is_masked");
                }

                // Passes 34 values in the same order in which the columns are read above: the 25
                // base values, then the 9 version-dependent ones.
                SysColumnsEntry columnsEntry = new SysColumnsEntry(
                            columnsObjectId, name, columnId, systemTypeId, userTypeId, maxLength, precision, scale, collationName,
                            isNullable, isAnsiPadded, isRowGuidCol, isIdentity, isComputed, isFileStream, isReplicated, isNonSqlSubscribed, isMergePublished,
                            isDtsReplicated, isXmlDocument, xmlCollectionId, defaultObjectId, ruleObjectId, isSparse, isColumnSet,
                            generatedAlwaysType, generatedAlwaysTypeDesc,
                            encryptionType, encryptionTypeDesc,
                            encryptionAlgorithmName, columnEncryptionKeyId, columnEncryptionKeyDatabaseName,
                            isHidden, isMasked);

                columns.add(columnsEntry);
            }

            // Rows keep the order returned by the server, since the query has no ORDER BY. An
            // object with no matching rows gives an empty list, not null.
            return columns;
        }
        catch (SQLException e) {
            // Errors from preparing, executing or reading are reported as TableCaptureException,
            // with the SQLException as the cause.
            throw new TableCaptureException(e);
        }
        finally {
            // Closing in finally releases the result set and statement after a return or any
            // exception.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(pstmt);
        }
    }    
}
