package com.galtetix.ts.dbmetadata;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Data and access to metadata for Oracle tables
 *
 */
class OracleDbMetadataAccess extends DbMetadataAccess {
    /**
     * The query leaves out temporary tables, nested tables, and tables owned by SYS, MDSYS or
     * SYSTEM.
     */
    private static final String QUERY_ALL_TABLES = " SELECT " +
            "   ao.owner as TABLE_SCHEM, ao.table_name as TABLE_NAME " +
            "   FROM " +
            "   all_tables ao " +
            " WHERE " +
            "   ao.temporary != 'Y'" + // no temporary tables
            "     AND ao.nested <> 'YES'" + // no nested tables
            "     AND ao.owner <> 'SYS'" +
            "     AND ao.owner <> 'MDSYS'" +
            "     AND ao.owner <> 'SYSTEM' ";
    @Override
    protected ResultSet queryDatabaseForTableNames(String schema, String[] tableTypes, Statement stmt) throws SQLException {
        // single quotes are doubled so the schema stays inside the SQL string literal
        String escapedSchema = schema == null ? null : schema.replace("'", "''");
        // The tableTypes argument is not used here. The schema is compared with LIKE, and the
        // results are sorted by table name.
        String databaseAllTablesQuery = QUERY_ALL_TABLES + " AND ao.owner LIKE '" + escapedSchema + "' ORDER BY ao.table_name ";

        return stmt.executeQuery(databaseAllTablesQuery);
    }
}
