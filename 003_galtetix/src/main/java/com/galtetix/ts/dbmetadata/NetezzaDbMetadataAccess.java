/*
 * Lists a schema's tables through the JDBC DatabaseMetaData lookup, matching every table name with
 * "%" and the given table types.
 */
package com.galtetix.ts.dbmetadata;

import com.galtetix.ts.util.DbUtils;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Initial Data and access to metadata for Netezza tables
 *
 */
public class NetezzaDbMetadataAccess extends DbMetadataAccess {

    @Override
    protected ResultSet queryDatabaseForTableNames(String schema, String[] tableType, Statement stmt) throws SQLException {

        DatabaseMetaData meta = stmt.getConnection().getMetaData();
        String esc = meta.getSearchStringEscape();
        // getTables treats the schema argument as a pattern, so the name is first escaped with the
        // driver's own search-string escape.
        String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schema, esc);

        return meta.getTables(null, escapedSchemaName, "%", tableType);
    }

}
