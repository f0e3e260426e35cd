/*
 * Error filter for PostgreSQL under which no SQLException counts as a duplicate key.
 */
package com.galtetix.ts.jdbc.postgresql;

import com.galtetix.ts.jdbc.SqlErrorFilter;

import java.sql.SQLException;

public class PostgreSQLErrorFilter extends SqlErrorFilter {
    public boolean isDuplicateKeyException(SQLException e) {
        return false;
    }
}
