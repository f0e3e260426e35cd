package com.galtetix.ts.dbmetadata;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Database-specific access for Oracle
 */
class OracleDbMetadataAccess extends DbMetadataAccess {

    /*
     * Oracle's all_tables table does not include temporary tables, nested
     * tables, or tables created in clusters
     */
    private static final String QUERY_ALL_TABLES
            = // get schema and table
            " SELECT "
                    + "   ao.owner as TABLE_SCHEM, ao.table_name as TABLE_NAME "
                    + "   FROM "
                    + "   all_tables ao "
                    // omit temporary
                    + " WHERE "
                    + "   ao.temporary != 'Y' "
                    // omit nested
                    + "    AND ao.nested <> 'YES' "
                    // omit system owners
                    + "    AND ao.owner <> 'SYS' "
                    + "    AND ao.owner <> 'MDSYS' "
                    + "    AND ao.owner <> 'SYSTEM' "
                    // disqualify cluster tables
                    + "    AND ao.cluster_owner is null "
                    + "    AND ao.cluster_name is null ";

    /**
     * Runs a query on all_tables instead of the generic lookup. The query's WHERE clause already
     * holds conditions, so each appended filter must start with AND.
     */
    @Override
    protected ResultSet queryDatabaseForTableNames(
            final String schema,
            final String[] tableTypes,
            final Statement statement) throws SQLException {

        String databaseAllTablesQuery = QUERY_ALL_TABLES;

        // for tables from a specific schema; might have the '%' wildcard; quotes are escaped
        databaseAllTablesQuery += " AND ao.owner LIKE '" + (schema != null ? schema.replace("'", "''") : null) + "'";

        // Appended last because ORDER BY must follow every WHERE condition. Rows are sorted by
        // table name only, so owners are interleaved.
        databaseAllTablesQuery += " ORDER BY ao.table_name ";

        return statement.executeQuery(databaseAllTablesQuery);
    }

}
