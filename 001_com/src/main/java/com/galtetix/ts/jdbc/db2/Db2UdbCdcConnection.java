/*
 * Wraps a DB2 UDB JDBC connection in CdcConnection and converts driver errors for callers. The
 * constructor installs a Db2SqlErrorFilter, reads the application id once through the raw
 * connection, and then traces "open"; that id later serves as the connection id. Each overridden
 * JDBC method calls the CdcConnection version. On SQLException it throws the exception returned by
 * Db2UdbErrorWrapper.querySqlErrorMessage in place of the original. The factory methods build
 * DB2-specific wrappers for metadata, statements and prepared statements, all tied to this
 * connection.
 */
package com.galtetix.ts.jdbc.db2;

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
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;

/**
 * A JDBC connection wrapper decorator class.
 */
public class Db2UdbCdcConnection extends CdcConnection {
    /**
     * Application id fetched once in the constructor, or "error" if that query failed; returned as
     * the connection id.
     */
    private final String spid;

    public Db2UdbCdcConnection(Connection connection, String connectionName) throws SQLException {
        super(connection, connectionName);
        // Assigns the inherited sqlErrFilter field after super() returns, before the id query and
        // the open trace run.
        sqlErrFilter = new Db2SqlErrorFilter();
        // Given the raw driver connection, not this wrapper, so the id query and its rollback skip
        // the error conversion done by the overrides below.
        spid = querySpid(connection);
        trace("open");
    }

    /**
     * Reads application_id() from sysibm.sysdummy1 and returns the first column of the first row.
     * A SQLException is traced and "error" is returned rather than thrown, so construction still
     * succeeds when the lookup fails.
     */
    protected String querySpid(Connection connection) {
        String appid_txt = "error";
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.createStatement();
            rs = stmt.executeQuery("select application_id() as appl_id from sysibm.sysdummy1");
            rs.next();
            appid_txt = rs.getString(1);
        } catch (SQLException e) {
            Trace.traceAlways(e);
        } finally {
            // Result set and statement are closed in the finally block, before the rollback, so
            // they are released whether or not the query succeeded.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
            if (connection != null) {
                try {
                    // Ends any transaction the SELECT began when auto-commit is off; in
                    // auto-commit mode JDBC reports rollback as an error, which is only traced
                    // here.
                    connection.rollback();
                } catch (SQLException e) {
                    Trace.trace(e);
                }
            }
        }

        return appid_txt;
    }

    @Override
    protected CdcDatabaseMetaData delegate_new_DatabaseMetaData(DatabaseMetaData delegateData) throws SQLException {
        // Metadata obtained through this connection is wrapped as Db2UdbCdcDatabaseMetaData bound
        // to this wrapper.
        return new Db2UdbCdcDatabaseMetaData(this, delegateData);
    }

    @Override
    protected CdcPreparedStatement delegate_new_PreparedStatement(PreparedStatement delegate, String sql) throws SQLException {
        // Only the prepared-statement factory converts errors from the wrapper constructor; the
        // metadata and statement factories let SQLException pass unchanged.
        try {
            return new Db2CdcPreparedStatement(this, delegate, sql);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    protected CdcStatement delegate_new_Statement(Statement delegateStatement) throws SQLException {
        return new Db2CdcStatement(this, delegateStatement);
    }

    @Override
    protected String getConnectionId() {
        // Returns the cached id, so no query runs per call.
        return spid;
    }

    @Override
    public void clearWarnings() throws SQLException {
        // Pattern shared by every override below: call the CdcConnection version, and if it
        // throws, throw the exception that Db2UdbErrorWrapper.querySqlErrorMessage returns for it,
        // so callers see that exception instead of the driver's.
        try {
            super.clearWarnings();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public void close() throws SQLException {
        try {
            super.close();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public void commit() throws SQLException {
        try {
            super.commit();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public CdcStatement createStatement() throws SQLException {
        try {
            // The three createStatement overloads differ only in the result set options passed
            // through to CdcConnection.
            return super.createStatement();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public CdcStatement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        try {
            return super.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public CdcStatement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        try {
            return super.createStatement(resultSetType, resultSetConcurrency);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public SQLXML createSqlxml() throws SQLException {
        try {
            return super.createSqlxml();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        try {
            return super.getAutoCommit();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public String getCatalog() throws SQLException {
        try {
            return super.getCatalog();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public int getHoldability() throws SQLException {
        try {
            return super.getHoldability();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public CdcDatabaseMetaData getMetaData() throws SQLException {
        try {
            return super.getMetaData();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        try {
            return super.getTransactionIsolation();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        try {
            return super.getTypeMap();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        try {
            return super.getWarnings();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public boolean isClosed() throws SQLException {
        try {
            return super.isClosed();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        try {
            return super.isReadOnly();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        try {
            return super.nativeSQL(sql);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        try {
            // The prepareCall overloads are typed as plain CallableStatement, while the
            // prepareStatement overloads below return CdcPreparedStatement.
            return super.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        try {
            return super.prepareCall(sql, resultSetType, resultSetConcurrency);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        try {
            return super.prepareCall(sql);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public CdcPreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        try {
            // Six prepareStatement overloads follow, each passing its arguments unchanged to
            // CdcConnection; only the SQLException path differs from the base class.
            return super.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public CdcPreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        try {
            return super.prepareStatement(sql, resultSetType, resultSetConcurrency);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public CdcPreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        try {
            return super.prepareStatement(sql, autoGeneratedKeys);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public CdcPreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        try {
            return super.prepareStatement(sql, columnIndexes);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public CdcPreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        try {
            return super.prepareStatement(sql, columnNames);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public CdcPreparedStatement prepareStatement(String sql) throws SQLException {
        try {
            return super.prepareStatement(sql);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        try {
            super.releaseSavepoint(savepoint);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public void rollback() throws SQLException {
        try {
            // querySpid does not use this override; it rolls back through the raw driver
            // connection.
            super.rollback();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        try {
            // Savepoint rollback and release use the same conversion as the plain rollback.
            super.rollback(savepoint);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        try {
            // The connection state setters below (auto-commit, catalog, holdability, read-only,
            // isolation, type map) pass values through unchanged; only errors are converted.
            super.setAutoCommit(autoCommit);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        try {
            super.setCatalog(catalog);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        try {
            super.setHoldability(holdability);
        } catch (SQLException e){
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        try {
            super.setReadOnly(readOnly);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        try {
            // Both setSavepoint overloads return the Savepoint from CdcConnection as is.
            return super.setSavepoint();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        try {
            return super.setSavepoint(name);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        try {
            super.setTransactionIsolation(level);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        try {
            super.setTypeMap(map);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }
}
