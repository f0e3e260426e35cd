package com.galtetix.ts.jdbc.sybase;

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

/**
 * Wrapper around a java.sql.Connection for Sybase connections.  This class wraps
 * the Connection methods that create JDBC objects so that the Sybase-specific
 * classes are returned.
 */
public class SybaseCdcConnection extends CdcConnection {

    /**
     * Server process id of this connection, read once at construction; it holds "error" when the
     * query failed.
     */
    private final String spid;

    /**
     * Creates the <code>SybaseCdcConnection</code> for the connection.
     *
     * @param connectionDelegate
     *            - database-specific connection
     * @param connectionName
     *            - connection name
     */
    public SybaseCdcConnection(Connection connectionDelegate, String connectionName) {
        super(connectionDelegate, connectionName);
        // Sybase error codes raised through this connection are classified by this filter.
        super.sqlErrFilter = new SybaseSqlErrorFilter();
        // Queried on the raw delegate, not through this wrapper.
        spid = querySpid(connectionDelegate);
        trace("open");
    }

    /**
     * Find the SPID for this connection.
     *
     * @param connection
     *            the connection
     * @return the SPID or "error" if there was a problem
     */
    private String querySpid(Connection connection) {
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            statement = connection.createStatement();
            // @@spid yields the server process id of the session that runs the query.
            resultSet = statement.executeQuery("select @@spid"); //$NON-NLS-1$
            resultSet.next();
            return String.valueOf(resultSet.getInt(1));
        } catch (SQLException exc) {
            // The failure is traced and swallowed, so the constructor never fails because of this
            // query.
            Trace.traceAlways(exc);
        } finally {
            // Runs on both the success and the failure path, closing the result set before its
            // statement.
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }

        return "error"; //$NON-NLS-1$
    }

    @Override
    protected CdcDatabaseMetaData delegate_new_DatabaseMetaData(DatabaseMetaData delegateData)
            throws SQLException {
        return new SybaseCdcDatabaseMetaData(this, delegateData);
    }

    @Override
    protected CdcPreparedStatement delegate_new_PreparedStatement(PreparedStatement ps, String sql)
            throws SQLException {
        return new SybaseCdcPreparedStatement(this, ps, sql);
    }

    @Override
    protected CdcStatement delegate_new_Statement(Statement s) throws SQLException {
        return new SybaseCdcStatement(this, s);
    }

    @Override
    protected String getConnectionId() {
        // Every connection whose spid query failed reports the same id, "error".
        return spid;
    }

    public Connection getConnectionDelegate() {
        return connectionDelegate;
    }
}
