/*
 * Wraps a SQL Server connection. At construction it installs the SQL Server error filter, reads
 * the server session id once with select @@spid, and traces the open. It then reports that id as
 * its connection id. The three factory hooks return SQL Server statement, prepared-statement and
 * metadata wrappers, so objects created through this connection get SQL Server specific handling.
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

/**
 * A connection to a database. It can be used to create different types of
 * SQL-statements (e.g. a statement for the SQL function <code>select</code> or for the
 * function <code>update</code>) and to do other connection based SQL operations.
 */
public class Mssql2005CdcConnection extends CdcConnection {
    private final String spid;
    public Mssql2005CdcConnection(Connection connection, String connectionName) {
        super(connection, connectionName);
        sqlErrFilter = new MssqlSqlErrorFilter();
        // The final spid is assigned before trace("open") runs, so any later read of
        // getConnectionId sees the queried value rather than null.
        spid = querySpid(connection);
        trace("open");
    }

    /**
     * Runs the query on the raw delegate connection rather than through this wrapper, and turns
     * the integer session id into text, e.g. 53 becomes "53". An SQLException is traced and mapped
     * to the text error, so construction never fails here. The finally block closes the result set
     * and statement on both paths.
     */
    private String querySpid(Connection connection) {
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery("select @@spid");
            // The result of next is not checked; with no row, getInt throws an SQLException, which
            // the catch turns into error.
            resultSet.next();
            return String.valueOf(resultSet.getInt(1));
        } catch (SQLException e) {
            Trace.traceAlways((e));
            return "error";
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }
    }
    
    @Override
    protected CdcDatabaseMetaData delegate_new_DatabaseMetaData(DatabaseMetaData delegateData) throws SQLException {
        return new Mssql2005CdcDatabaseMetaData(this, delegateData);
    }

    @Override
    protected CdcPreparedStatement delegate_new_PreparedStatement(PreparedStatement delegate, String sql) throws SQLException {
        return new MssqlCdcPreparedStatement(this, delegate, sql);
    }

    @Override
    protected CdcStatement delegate_new_Statement(Statement delegateStatement) throws SQLException {
        return new MssqlCdcStatement(this, delegateStatement);
    }

    @Override
    protected String getConnectionId() {
        // Returns the session id cached at construction, or error if that query failed; the
        // database is not queried again.
        return spid;
    }

}
