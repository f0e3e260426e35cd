/*
 * Prepared statement wrapper for PostgreSQL that uses PostgreSQLErrorFilter and wraps its result
 * sets and result set metadata in the PostgreSQL types.
 */
package com.galtetix.ts.jdbc.postgresql;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class PostgreSQLCdcPreparedStatement extends CdcPreparedStatement {

    protected PostgreSQLCdcPreparedStatement(CdcConnection connection, PreparedStatement delegate, String sql) throws SQLException {
        super(connection, delegate, sql);
        // Assigned after super returns, so it replaces any filter the parent constructor set.
        // Under this filter no exception counts as a duplicate key.
        this.sqlErrFilter = new PostgreSQLErrorFilter();
    }

    protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData) {
        return new PostgreSQLCdcResultSetMetaData(metaData);
    }

    protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
        // The wrapped result set gets null as its statement rather than this prepared statement.
        return new PostgreSQLCdcResultSet(null, resultSet);
    }
}
