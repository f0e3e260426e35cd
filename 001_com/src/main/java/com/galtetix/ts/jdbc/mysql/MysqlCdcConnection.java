/*
 * Wraps a MySQL connection. At construction it reads the server connection id and sets the MySQL
 * error filter, then wraps each statement, prepared statement and metadata object it creates in
 * the Mysql type. getConnectionId reports the id read at startup.
 */
package com.galtetix.ts.jdbc.mysql;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcStatement;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MysqlCdcConnection extends CdcConnection {
    /**
     * Connection id text read once at construction: the number, "error" if the query threw, or
     * null if it returned no row.
     */
    private final String spid;

    public MysqlCdcConnection(Connection conn, String connectionName) {
        super(conn, connectionName);
        this.sqlErrFilter = new MysqlSqlErrorFilter();
        this.spid = querySpid(conn);
        trace("open");
    }

    private String querySpid(Connection conn) {
        Statement st = null;
        ResultSet rs = null;
        // Stays null unless a row comes back, so an empty result yields null rather than "error".
        String spId = null;
        try {
            st = conn.createStatement();
            rs = st.executeQuery("select connection_id()");
            if (rs.next()) {
                spId = String.valueOf(rs.getInt(1));
            }
        } catch (SQLException e) {
            Trace.traceAlways(e);
            // The finally block still closes the result set and statement before this value is
            // returned.
            return "error";
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(st);
        }
        return spId;
    }

    protected CdcStatement delegate_new_Statement(Statement stmt) throws SQLException {
        return new MysqlCdcStatement(this, stmt);
    }

    protected CdcDatabaseMetaData delegate_new_DatabaseMetaData(DatabaseMetaData dmd) throws SQLException {
        return new MysqlCdcDatabaseMetaData(this, dmd);
    }

    protected CdcPreparedStatement delegate_new_PreparedStatement(PreparedStatement ps, String query) throws SQLException {
        return new MysqlCdcPreparedStatement(this, ps, query);
    }

    protected String getConnectionId() {
        return this.spid;
    }

}
