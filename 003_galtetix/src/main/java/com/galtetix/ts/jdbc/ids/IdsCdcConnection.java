/*
 * Wraps a driver connection so that every statement, prepared statement and metadata object it
 * hands out through the delegate_new_* factories is the matching Ids wrapper, and those wrappers
 * in turn wrap their result sets in Ids result-set classes.
 */
package com.galtetix.ts.jdbc.ids;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcStatement;
import com.informix.jdbc.IfxConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class IdsCdcConnection extends CdcConnection {

    public IdsCdcConnection(Connection connectionDelegate, String dataSourceName) {
        super(connectionDelegate, dataSourceName);
        // Assigned after super(...) returns, so any use of sqlErrFilter inside the superclass
        // constructor still sees the earlier value.
        sqlErrFilter = new IdsSqlErrorFilter();
        trace("open");
    }

    @Override
    protected CdcDatabaseMetaData delegate_new_DatabaseMetaData(DatabaseMetaData delegateData) throws SQLException {
        return new IdsCdcDatabaseMetaData(this, delegateData);
    }

    @Override
    protected CdcPreparedStatement delegate_new_PreparedStatement(PreparedStatement delegate, String query) throws SQLException {
        return new IdsCdcPreparedStatement(this, delegate, query);
    }

    @Override
    protected CdcStatement delegate_new_Statement(Statement delegateStatement) throws SQLException {
        return new IdsCdcStatement(this, delegateStatement);
    }

    /**
     * Get Informix database encoding.
     * @return engine defined charset converter name
     * @throws SQLException
     */
    public String getdbEncoding() throws SQLException {
        // The cast needs the wrapped connection to be an IfxConnection; any other driver
        // connection throws ClassCastException here.
        IfxConnection iConn = (IfxConnection) connectionDelegate;
        return iConn.getdbEncoding();
    }

    @Override
    protected String getConnectionId() {
        // Derived from this wrapper's hashCode, so two connections can share an id.
        return String.valueOf(hashCode());
    }
}
