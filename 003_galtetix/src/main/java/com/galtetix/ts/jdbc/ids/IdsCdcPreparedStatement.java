/*
 * Wraps a prepared statement so its result sets and result-set metadata come back as Ids wrappers,
 * and SQL errors go through the Ids error filter.
 */
package com.galtetix.ts.jdbc.ids;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class IdsCdcPreparedStatement extends CdcPreparedStatement {

    public IdsCdcPreparedStatement(CdcConnection connection, PreparedStatement delegate, String query) throws SQLException {
        super(connection, delegate, query);
        // Replaces the filter set by the superclass so duplicate-key checks use the Ids error
        // codes.
        sqlErrFilter = new IdsSqlErrorFilter();
    }

    @Override
    protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet) {
        // Result sets from this statement are created with a null owning statement.
        return new IdsCdcResultSet(null, resultSet);
    }

    @Override
    protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData delegate) {
        return new IdsCdcResultSetMetaData(delegate);
    }
}
