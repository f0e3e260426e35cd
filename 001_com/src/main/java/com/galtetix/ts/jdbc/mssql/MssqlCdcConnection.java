/*
 * Wraps a SQL Server connection. At construction it records the server session id and sets the SQL
 * Server error filter. From then on, each statement, prepared statement and metadata object it
 * creates is wrapped in the Mssql type. getConnectionId reports the recorded id.
 */
package com.galtetix.ts.jdbc.mssql;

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

public class MssqlCdcConnection extends CdcConnection {
    /**
     * Session id text read once at construction, or "error" if the lookup failed; it is never
     * refreshed.
     */
    private final String spid;

    public MssqlCdcConnection(Connection conn, String connectionName) {
        super(conn, connectionName);
        this.sqlErrFilter = new MssqlSqlErrorFilter();
        // Runs on the raw connection before trace("open"), so the id is already set when that
        // trace runs.
        this.spid = querySpid(conn);
        trace("open");
    }

    /**
     * Any SQLException is traced and turned into "error", so a failed lookup does not stop the
     * connection from opening. The finally block closes both handles on every path.
     */
    private String querySpid(Connection conn) {
        Statement st = null;
        ResultSet rs = null;
        try {
            st = conn.createStatement();
            rs = st.executeQuery("select @@spid");
            rs.next();
            return String.valueOf(rs.getInt(1));
        } catch (SQLException e) {
            Trace.traceAlways(e);
            return "error";
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(st);
        }
    }

    protected CdcDatabaseMetaData delegate_new_DatabaseMetaData(DatabaseMetaData dmd) throws SQLException {
        return new MssqlCdcDatabaseMetaData(this, dmd);
    }

    protected CdcPreparedStatement delegate_new_PreparedStatement(PreparedStatement ps,
                                                                  String query) throws SQLException {
        return new MssqlCdcPreparedStatement(this, ps, query);
    }

    protected CdcStatement delegate_new_Statement(Statement stmt) throws SQLException {
        return new MssqlCdcStatement(this, stmt);
    }

    protected String getConnectionId() {
        return this.spid;
    }
}
