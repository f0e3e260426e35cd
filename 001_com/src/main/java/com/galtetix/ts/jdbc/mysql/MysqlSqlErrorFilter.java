/*
 * MySQL error filter that reports no SQLException as a duplicate key error, whatever its code.
 */
package com.galtetix.ts.jdbc.mysql;

import com.galtetix.ts.jdbc.SqlErrorFilter;

import java.sql.SQLException;

public class MysqlSqlErrorFilter extends SqlErrorFilter {
    public boolean isDuplicateKeyException(SQLException e) {
        return false;
    }
}
