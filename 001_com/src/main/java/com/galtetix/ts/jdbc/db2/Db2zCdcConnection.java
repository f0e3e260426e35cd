/*
 * Wraps a DB2 for z/OS connection so that metadata, statements and prepared statements come back
 * as the z-specific wrappers. Unlike the UDB wrapper, it installs no error filter, runs no query
 * when built, and converts no errors.
 */
package com.galtetix.ts.jdbc.db2;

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
 * A JDBC connection wrapper decorator class.
 */
public class Db2zCdcConnection extends CdcConnection {

    public Db2zCdcConnection(Connection connection, String connectionName) throws SQLException {
        super(connection, connectionName);
    }

    @Override
    protected CdcDatabaseMetaData delegate_new_DatabaseMetaData(DatabaseMetaData delegateData) throws SQLException {
        return new Db2zCdcDatabaseMetaData(this, delegateData);
    }

    @Override
    protected CdcStatement delegate_new_Statement(Statement delegateStatement) throws SQLException {
        return new Db2zCdcStatement(this, delegateStatement);
    }

    @Override
    protected CdcPreparedStatement delegate_new_PreparedStatement(PreparedStatement delegate, String sql) throws SQLException {
        return new Db2zCdcPreparedStatement(this, delegate, sql);
    }

    @Override
    protected String getConnectionId() {
        // The connection id is always empty, since no id lookup is done for this connection.
        return "";
    }
}
