/*
 * Makes a prepared statement wrap its results in the Db2z types and check its SQL errors with
 * Db2SqlErrorFilter.
 */
package com.galtetix.ts.jdbc.db2;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class Db2zCdcPreparedStatement extends CdcPreparedStatement {
    public Db2zCdcPreparedStatement(CdcConnection conn, PreparedStatement delegate, String query)
            throws SQLException {
        super(conn, delegate, query);
        // Set after super returns, so it replaces any filter the base constructor may have put in
        // sqlErrFilter.
        this.sqlErrFilter = new Db2SqlErrorFilter();
    }

    protected CdcResultSet delegate_new_ResultSet(ResultSet rs) {
        // The wrapped result set gets no owning statement, and its metadata still comes back as
        // Db2zCdcResultSetMetaData.
        return new Db2zCdcResultSet(null, rs);
    }

    protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData rsmd) {
        return new Db2zCdcResultSetMetaData(rsmd);
    }
}
