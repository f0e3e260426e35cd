package com.galtetix.ts.jdbc.teradata;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Wrapper around a java.sql.Connection for Teradata connections.  This class
 * wraps the Connection methods that create JDBC objects so that the
 * Teradata-specific classes are returned.
 */
public class TeradataCdcConnection extends CdcConnection {

    /**
     * Creates the <code>TeradataCdcConnection</code> for the connection.
     *
     * @param connectionDelegate
     *            - database-specific connection
     * @param connectionName
     *            - connection name
     */
    public TeradataCdcConnection(Connection connectionDelegate, String connectionName) {
        super(connectionDelegate, connectionName);
        // Teradata error codes raised through this connection are classified by this filter.
        super.sqlErrFilter = new TeradataSqlErrorFilter();
        trace("open");
    }

    @Override
    protected CdcDatabaseMetaData delegate_new_DatabaseMetaData(DatabaseMetaData delegateData)
            throws SQLException {
        return new TeradataCdcDatabaseMetaData(this, delegateData);
    }

    @Override
    protected CdcPreparedStatement delegate_new_PreparedStatement(PreparedStatement ps, String sql)
            throws SQLException {
        return new TeradataCdcPreparedStatement(this, ps, sql);
    }

    @Override
    protected CdcStatement delegate_new_Statement(Statement s) throws SQLException {
        return new TeradataCdcStatement(this, s);
    }

    @Override
    protected String getConnectionId() {
        // The id is this wrapper's hashCode, not a database session id, so two connections can
        // report the same value.
        return String.valueOf(this.hashCode());
    }
}
