package com.galtetix.ts.jdbc.sybase;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * CdcPreparedStatement used for Sybase connections.
 */
public class SybaseCdcPreparedStatement extends CdcPreparedStatement {

    /**
     * Creates a new SybaseCdcPreparedStatement to wrap the database specific PreparedStatement.
     *
     * @param conn
     *            - CdcConnection
     * @param delegatePS
     *            - database specific PreparedStatement
     * @param sql
     *            - the statement's SQL
     * @throws SQLException
     */
    public SybaseCdcPreparedStatement(CdcConnection conn, PreparedStatement delegatePS, String sql)
            throws SQLException {
        super(conn, delegatePS, sql);
        // Sybase error codes raised by this statement are classified by this filter.
        super.sqlErrFilter = new SybaseSqlErrorFilter();
    }

    @Override
    protected CdcResultSet delegate_new_ResultSet(ResultSet rs) {
        // Result sets get no owning statement, unlike SybaseCdcStatement, which passes itself.
        return new SybaseCdcResultSet(null, rs);
    }

    @Override
    protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metadata) {
        // Metadata reports column labels as column names.
        return new SybaseCdcResultSetMetaData(metadata);
    }
}
