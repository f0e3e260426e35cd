/*
 * MySQL prepared statement wrapper built by MysqlCdcConnection. It checks SQL errors with
 * MysqlSqlErrorFilter and returns results and their metadata as the Mysql wrapper types.
 */
package com.galtetix.ts.jdbc.mysql;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class MysqlCdcPreparedStatement extends CdcPreparedStatement {
    protected MysqlCdcPreparedStatement(CdcConnection conn, PreparedStatement delegate, String query)
            throws SQLException {
        super(conn, delegate, query);
        // Assigned after super returns, so this filter is the one in place once the constructor
        // finishes.
        this.sqlErrFilter = new MysqlSqlErrorFilter();
    }

    protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData rsmd) {
        return new MysqlCdcResultSetMetaData(rsmd);
    }

    protected CdcResultSet delegate_new_ResultSet(ResultSet rs) {
        // The result set is created with no owning statement.
        return new MysqlCdcResultSet(null, rs);
    }

}
