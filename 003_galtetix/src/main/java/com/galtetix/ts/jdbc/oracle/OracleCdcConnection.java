/*
 * Wraps an Oracle JDBC connection in the CdcConnection layer, so that statements, prepared
 * statements and metadata objects come out as the Oracle wrapper types, and so that each
 * SQLException from the overridden connection operations reaches callers as an OracleSqlException.
 * At construction it installs an OracleSqlErrorFilter and reads the session's SID from v$mystat
 * once, over the raw connection. That value is kept for the life of the object and returned as the
 * connection id. The factory hooks and the delegating overrides all work on the inherited delegate
 * connection, which getConnectionDelegate hands out unwrapped.
 */
package com.galtetix.ts.jdbc.oracle;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcStatement;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;

public class OracleCdcConnection extends CdcConnection {

    /**
     * Oracle session id of this connection as decimal text, or "error" when the lookup failed; it
     * is assigned once in the constructor and never changed.
     */
    private final String spid;

    /**
     * Steps run in order: the superclass sets up the delegate, then the error filter and the
     * session id are set, then the open event is traced. While the superclass constructor runs,
     * spid is still null, so getConnectionId returns null if anything calls it from there.
     */
    public OracleCdcConnection(Connection connection, String connectionName) {
        super(connection, connectionName);
        sqlErrFilter = new OracleSqlErrorFilter();
        // A failed lookup does not stop construction, because querySpid returns "error" instead of
        // throwing.
        spid = querySpid(connection);
        trace("open");
    }

    /**
     * Returns the SID of the current session as text; for example, SID 142 gives "142". v$mystat
     * holds one row per statistic, all with the same SID, so distinct collapses them to a single
     * row. The result of rs.next() is not checked: if no row is there, reading column 1 raises a
     * SQLException, which is handled like any other here.
     */
    private String querySpid(Connection connection) {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.createStatement();
            rs = stmt.executeQuery("select distinct sid from v$mystat");
            rs.next();
            return String.valueOf(rs.getInt(1));
        } catch (SQLException e) {
            // The exception is traced before it is swallowed, so the failure is still recorded
            // even though the caller only sees "error"; unchecked exceptions are not caught and
            // propagate to the constructor.
            Trace.traceAlways(e);
            return "error";
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * Factory hooks: each wraps a driver object in its Oracle subclass and passes this connection
     * along with it.
     */
    @Override
    protected CdcDatabaseMetaData delegate_new_DatabaseMetaData(DatabaseMetaData delegate) {
        return new OracleCdcDatabaseMetaData(this, delegate);
    }

    @Override
    protected CdcPreparedStatement delegate_new_PreparedStatement(PreparedStatement delegate, String sql) throws SQLException {
        return new OracleCdcPreparedStatement(this, delegate, sql);
    }

    @Override
    protected CdcStatement delegate_new_Statement(Statement delegate) {
        return new OracleCdcStatement(this, delegate);
    }

    /**
     * From here on, each override delegates to the superclass and rethrows any SQLException
     * wrapped in OracleSqlException. The superclass result is returned unchanged, and unchecked
     * exceptions pass through without wrapping.
     */
    @Override
    public void clearWarnings() throws SQLException {
        try {
            super.clearWarnings();
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public void close() throws SQLException {
        try {
            super.close();
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public void commit() throws SQLException {
        try {
            super.commit();
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    /**
     * The covariant CdcStatement return type lets callers use the wrapper the superclass returns
     * without a cast.
     */
    @Override
    public CdcStatement createStatement() throws SQLException {
        try {
            return super.createStatement();
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public CdcStatement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        try {
            return super.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public CdcStatement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        try {
            return super.createStatement(resultSetType, resultSetConcurrency);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        try {
            return super.getAutoCommit();
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public String getCatalog() throws SQLException {
        try {
            return super.getCatalog();
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public int getHoldability() throws SQLException {
        try {
            return super.getHoldability();
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public CdcDatabaseMetaData getMetaData() throws SQLException {
        try {
            return super.getMetaData();
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        try {
            return super.getTransactionIsolation();
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        try {
            return super.getTypeMap();
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        try {
            return super.getWarnings();
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public boolean isClosed() throws SQLException {
        try {
            return super.isClosed();
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        try {
            return super.isReadOnly();
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        try {
            return super.nativeSQL(sql);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    /**
     * prepareCall keeps the plain CallableStatement return type, and none of the factory hooks
     * here build a callable wrapper.
     */
    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        try {
            return super.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        try {
            return super.prepareCall(sql, resultSetType, resultSetConcurrency);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        try {
            return super.prepareCall(sql);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public CdcPreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        try {
            return super.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public CdcPreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        try {
            return super.prepareStatement(sql, resultSetType, resultSetConcurrency);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public CdcPreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        try {
            return super.prepareStatement(sql, autoGeneratedKeys);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public CdcPreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        try {
            return super.prepareStatement(sql, columnIndexes);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public CdcPreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        try {
            return super.prepareStatement(sql, columnNames);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public CdcPreparedStatement prepareStatement(String sql) throws SQLException {
        try {
            return super.prepareStatement(sql);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        try {
            super.releaseSavepoint(savepoint);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public void rollback() throws SQLException {
        try {
            super.rollback();
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        try {
            super.rollback(savepoint);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        try {
            super.setAutoCommit(autoCommit);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        try {
            super.setCatalog(catalog);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        try {
            super.setHoldability(holdability);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        try {
            super.setReadOnly(readOnly);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        try {
            return super.setSavepoint();
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        try {
            return super.setSavepoint(name);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        try {
            super.setTransactionIsolation(level);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        try {
            super.setTypeMap(map);
        } catch (SQLException e) {
            throw new OracleSqlException(e);
        }
    }

    /**
     * Returns the SID read at construction, so it names the session as it was when the wrapper was
     * opened; it is "error" if that lookup failed.
     */
    @Override
    protected String getConnectionId() {
        return spid;
    }

    /**
     * Exposes the raw driver connection; work done directly on it bypasses the Oracle wrappers and
     * the exception wrapping above.
     */
    public Connection getConnectionDelegate() {
        return connectionDelegate;
    }

}
