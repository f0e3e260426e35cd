package com.galtetix.ts.jdbc.mssql;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * A 'PreparedStatement' represents a pre-compiled SQL statement-object. A prepared statement object
 * is first created once and used consistently for that statement.
 */
public class MssqlCdcPreparedStatement extends CdcPreparedStatement {
    public MssqlCdcPreparedStatement(CdcConnection connection, PreparedStatement delegate, String sql)
            throws SQLException {
        super(connection, delegate, sql);
        // Set after the base constructor, so errors from this statement pass through the
        // MSSQL-specific filter.
        sqlErrFilter = new MssqlSqlErrorFilter();
    }

    @Override
    protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
        // Result sets from this statement are created with no owning statement.
        return new MssqlCdcResultSet(null, resultSet);
    }

    @Override
    protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData) {
        return new MssqlCdcResultSetMetaData(metaData);
    }
}
