/*
 * Loads the row-level security predicates that target one object from sys.security_predicates and
 * turns each row into a SysSecurityPredicatesEntry. The query selects a fixed list of eight
 * columns and binds the target object id as its only parameter. Each row is checked to target that
 * object, and the nullable operation columns are mapped to null. When no predicate targets the
 * object the result is null, not an empty list. JDBC failures become TableCaptureException, and
 * the result set and statement are closed afterwards.
 */
package com.galtetix.ts.customertable.mssql.sys.metadataprovider;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.mssql.sys.dto.SysSecurityPredicatesEntry;
import com.galtetix.ts.customertable.mssql.sys.dto.SysTablesEntry;
import com.galtetix.ts.util.DbUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class provides access to information in view sys.security_predicates view
 */
public class SysSecurityPredicatesProvider extends MetadataProvider {
        
    private final List<String> SYS_SECURITY_PREDICATES_COLUMNS = Arrays.asList(
            "object_id",
            "security_predicate_id",
            "target_object_id", 
            "predicate_definition",
            "predicate_type",
            "predicate_type_desc",
            "operation",
            "operation_desc");
    
    private String buildSysSecurityPredicatesQuery() {
        List<String> columns = buildColumnListForCurrenDatabaseVersion();        
        String queryColumns = buildColumnListForQuery(columns);
        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append(queryColumns);
        // Filters on target_object_id, the object the predicate applies to, rather than object_id,
        // which is read below as the security policy id.
        query.append(" FROM sys.security_predicates WHERE target_object_id=?");
        
        return query.toString();
    }
    
    /**
     * Returns a new list holding the fixed column names; unlike the sys.columns loader, nothing
     * here depends on the server version.
     */
    private List<String> buildColumnListForCurrenDatabaseVersion() {
        List<String> columns = new ArrayList<>();        
        columns.addAll(SYS_SECURITY_PREDICATES_COLUMNS);
        
        return columns;
    }

    public List<SysSecurityPredicatesEntry> loadSysSecurityPredicatesMetadata(Connection customerDatabaseConnection, SysTablesEntry sysTablesEntry)
                throws TableCaptureException {
        return loadSysSecurityPredicatesMetadata(customerDatabaseConnection, sysTablesEntry.getObjectId());
    }

    public List<SysSecurityPredicatesEntry> loadSysSecurityPredicatesMetadata(Connection customerDatabaseConnection, int objectId)
                throws TableCaptureException {
        
        String query = buildSysSecurityPredicatesQuery();
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            pstmt = customerDatabaseConnection.prepareStatement(query);
            pstmt.setInt(1,  objectId);

            rs = pstmt.executeQuery();
            List<SysSecurityPredicatesEntry> securityPredicates = new ArrayList<SysSecurityPredicatesEntry>();
            while (rs.next()) {
                        
                // object_id in this view is stored as the security policy id of the predicate,
                // hence the local name.
                int securityPolicyId = rs.getInt("object_id");
                int securityPredicateId = rs.getInt("security_predicate_id");
                int targetObjectId = rs.getInt("target_object_id");
                // Enforces that each row targets the requested object; a mismatch aborts the load
                // with NecessityException.
                if (objectId != targetObjectId) {
                    throw new NecessityException("Object id in the sys.security_predicates is " + targetObjectId + " for the object with the object_id=" + objectId);
                }
                String predicateDefinition = rs.getString("predicate_definition");
                int predicateType = rs.getInt("predicate_type");
                String predicateTypeDesc = rs.getString("predicate_type_desc");

                // getInt gives 0 for SQL NULL, so wasNull is checked to restore null instead of 0.
                Integer operation = rs.getInt("operation");
                if (rs.wasNull()) {
                    operation = null;
                }
                String operationDesc = rs.getString("operation_desc");
                if (rs.wasNull()) {
                    operationDesc = null;
                }
                SysSecurityPredicatesEntry securityPredicatesEntry = new SysSecurityPredicatesEntry(
                            securityPolicyId, securityPredicateId, targetObjectId, predicateDefinition,
                            predicateType, predicateTypeDesc, operation, operationDesc);

                securityPredicates.add(securityPredicatesEntry);
            }

            // Callers must handle null: an object with no predicates yields null, while one or
            // more rows yield the list in the order the server returned them.
            return securityPredicates.size() == 0 ? null : securityPredicates;
        }
        catch (SQLException e) {
            throw new TableCaptureException(e);
        }
        finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(pstmt);
        }
    }
}
