/*
 * Wraps a DB2 JDBC connection for the Cdc layer. Each Connection method overridden here calls the
 * superclass and, on failure, rethrows the SQLException after Db2UdbErrorWrapper rebuilds it with
 * the DB2 SQLCA message text and SQL code. The constructor installs a Db2SqlErrorFilter, reads the
 * server's application id with a one-row query on the raw delegate, and keeps that id as the
 * connection id. The delegate_new_* factories give the superclass DB2-specific statement and
 * metadata wrappers.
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

public class Db2UdbCdcConnection extends CdcConnection {

    /**
     * Application id read once in the constructor and returned by getConnectionId. It holds the
     * literal "error" when the lookup query failed, and it is never refreshed afterwards.
     */
    private final String spid;

    /**
     * The superclass constructor must run first, so its failures propagate unconverted. The id
     * lookup cannot throw, because querySpid catches its own SQLException, so a connection is
     * still built when the lookup fails.
     */
    public Db2UdbCdcConnection(final Connection delegate, final String connectionName) throws SQLException {
        super(delegate, connectionName);

        // Replaces the inherited error filter with the DB2 one before any statement is created
        // through this wrapper.
        sqlErrFilter = new Db2SqlErrorFilter();

        // The query runs on the raw delegate, not on this wrapper, so it bypasses both the error
        // conversion and the statement factories below.
        spid = querySpid(delegate);
        // Traced only after spid is assigned, so getConnectionId already returns the queried id
        // (or "error") at this point.
        trace("open");
    }

    /**
     * Reads application_id() from sysibm.sysdummy1 and returns the first column of the first row.
     * On SQLException it traces unconditionally and returns "error". In every case the finally
     * block closes the result set, then the statement, then rolls back the connection.
     */
    private String querySpid(final Connection connection) {
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery("select application_id() as appl_id from sysibm.sysdummy1");
            // sysibm.sysdummy1 is DB2's one-row table, so a single next() positions on the only
            // row.
            resultSet.next();
            return resultSet.getString(1);
        } catch (final SQLException e) {
            Trace.traceAlways(e);
        } finally {
            // Closed before the rollback so no open cursor is left on the connection when the unit
            // of work ends.
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
            if (connection != null) {
                try {
                    // Ends any transaction the lookup query started while autocommit is off, so
                    // the connection is not handed out holding it. In autocommit mode JDBC allows
                    // rollback to throw; that exception is only traced, so it never replaces the
                    // returned id.
                    connection.rollback();
                } catch (final SQLException e) {
                    Trace.trace(e);
                }
            }
        }
        // Reached only through the catch block, so callers see "error" as the connection id.
        return "error";
    }

    /**
     * Supplies the DB2 UDB metadata wrapper, whose schema list comes from SYSCAT.SCHEMATA.
     * Exceptions from its construction are not converted.
     */
    @Override
    protected CdcDatabaseMetaData delegate_new_DatabaseMetaData(final DatabaseMetaData databaseMetaData) throws SQLException {
        return new Db2UdbCdcDatabaseMetaData(this, databaseMetaData);
    }

    /**
     * Only this factory converts construction failures. A Db2CdcPreparedStatement constructor
     * error reaches the caller already rebuilt with SQLCA text.
     */
    @Override
    protected CdcPreparedStatement delegate_new_PreparedStatement(final PreparedStatement preparedStatement, final String sql) throws SQLException {
        try {
            return new Db2CdcPreparedStatement(this, preparedStatement, sql);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Unlike the prepared-statement factory, construction errors from Db2CdcStatement propagate as
     * thrown.
     */
    @Override
    protected CdcStatement delegate_new_Statement(final Statement statement) throws SQLException {
        return new Db2CdcStatement(this, statement);
    }

    /**
     * Returns the value fixed in the constructor; no query runs here.
     */
    @Override
    protected String getConnectionId() {
        return spid;
    }

    /**
     * The pattern used by every following override: delegate to the superclass and convert only
     * the failure path. The rethrown exception carries the original's SQLState, cause and stack
     * trace, but not the original itself as its cause.
     */
    @Override
    public void clearWarnings() throws SQLException {
        try {
            super.clearWarnings();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public void close() throws SQLException {
        try {
            // Whether the delegate is still open after a failed close depends on the superclass;
            // this wrapper only rebuilds the exception.
            super.close();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public void commit() throws SQLException {
        // A failed commit surfaces with the SQLCA SQL code as its error code when the driver
        // supplies an SQLCA, otherwise with the driver's own error code.
        try {
            super.commit();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * The returned CdcStatement comes from the superclass unchanged; only a thrown exception
     * passes through the converter.
     */
    @Override
    public CdcStatement createStatement() throws SQLException {
        try {
            return super.createStatement();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Same conversion as the no-argument form; the three JDBC result-set options are forwarded as
     * given.
     */
    @Override
    public CdcStatement createStatement(final int resultSetType, final int resultSetConcurrency, final int resultSetHoldability) throws SQLException {
        try {
            return super.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public CdcStatement createStatement(final int resultSetType, final int resultSetConcurrency) throws SQLException {
        try {
            return super.createStatement(resultSetType, resultSetConcurrency);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Overrides the superclass's createSqlxml, which is not the JDBC createSQLXML spelling.
     */
    @Override
    public SQLXML createSqlxml() throws SQLException {
        try {
            return super.createSqlxml();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Even simple getters may fail on a broken connection, so they are wrapped the same way.
     */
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

    /**
     * Returns the superclass result, which the superclass is expected to build through
     * delegate_new_DatabaseMetaData.
     */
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

    /**
     * The warning chain returned here is not rewritten. Only a thrown SQLException gets SQLCA
     * message text; warnings keep the driver's text.
     */
    @Override
    public SQLWarning getWarnings() throws SQLException {
        try {
            return super.getWarnings();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * A failure while checking the closed state is rethrown as a rebuilt exception, not reported
     * as true or false.
     */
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

    /**
     * The SQL text is forwarded unchanged; only errors are converted.
     */
    @Override
    public String nativeSQL(final String sql) throws SQLException {
        try {
            return super.nativeSQL(sql);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Returns a plain CallableStatement, so callable statements get no Cdc wrapper from this
     * class, only error conversion at prepare time.
     */
    @Override
    public CallableStatement prepareCall(final String sql, final int resultSetType, final int resultSetConcurrency, final int resultSetHoldability) throws SQLException {
        try {
            return super.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public CallableStatement prepareCall(final String sql, final int resultSetType, final int resultSetConcurrency) throws SQLException {
        try {
            return super.prepareCall(sql, resultSetType, resultSetConcurrency);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public CallableStatement prepareCall(final String sql) throws SQLException {
        try {
            return super.prepareCall(sql);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Prepared-statement creation failures are converted here as well as inside
     * delegate_new_PreparedStatement. Rebuilding an already rebuilt exception keeps its message
     * and code.
     */
    @Override
    public CdcPreparedStatement prepareStatement(final String sql, final int resultSetType, final int resultSetConcurrency, final int resultSetHoldability) throws SQLException {
        try {
            return super.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public CdcPreparedStatement prepareStatement(final String sql, final int resultSetType, final int resultSetConcurrency) throws SQLException {
        try {
            return super.prepareStatement(sql, resultSetType, resultSetConcurrency);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public CdcPreparedStatement prepareStatement(final String sql, final int autoGeneratedKeys) throws SQLException {
        try {
            return super.prepareStatement(sql, autoGeneratedKeys);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * The columnIndexes array is passed to the superclass as is.
     */
    @Override
    public CdcPreparedStatement prepareStatement(final String sql, final int[] columnIndexes) throws SQLException {
        try {
            return super.prepareStatement(sql, columnIndexes);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public CdcPreparedStatement prepareStatement(final String sql, final String[] columnNames) throws SQLException {
        try {
            return super.prepareStatement(sql, columnNames);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public CdcPreparedStatement prepareStatement(final String sql) throws SQLException {
        try {
            return super.prepareStatement(sql);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Savepoint objects are forwarded without checks; the driver decides whether they are valid.
     */
    @Override
    public void releaseSavepoint(final Savepoint savepoint) throws SQLException {
        try {
            super.releaseSavepoint(savepoint);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Public rollback with conversion; the constructor's lookup instead calls rollback on the raw
     * delegate, where failures are only traced.
     */
    @Override
    public void rollback() throws SQLException {
        try {
            super.rollback();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public void rollback(final Savepoint savepoint) throws SQLException {
        try {
            super.rollback(savepoint);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * Changing autocommit can commit pending work in JDBC; a failure is rethrown rebuilt like any
     * other.
     */
    @Override
    public void setAutoCommit(final boolean autoCommit) throws SQLException {
        try {
            super.setAutoCommit(autoCommit);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public void setCatalog(final String catalog) throws SQLException {
        try {
            super.setCatalog(catalog);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public void setHoldability(final int holdability) throws SQLException {
        try {
            super.setHoldability(holdability);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public void setReadOnly(final boolean readOnly) throws SQLException {
        try {
            super.setReadOnly(readOnly);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        try {
            return super.setSavepoint();
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * A null or duplicate name is left to the driver to accept or reject.
     */
    @Override
    public Savepoint setSavepoint(final String name) throws SQLException {
        try {
            return super.setSavepoint(name);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * The isolation level constant is forwarded unchecked.
     */
    @Override
    public void setTransactionIsolation(final int level) throws SQLException {
        try {
            super.setTransactionIsolation(level);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

    /**
     * The map is passed through; this class keeps no copy of it.
     */
    @Override
    public void setTypeMap(final Map<String, Class<?>> map) throws SQLException {
        try {
            super.setTypeMap(map);
        } catch (SQLException e) {
            throw Db2UdbErrorWrapper.querySqlErrorMessage(e);
        }
    }

}
