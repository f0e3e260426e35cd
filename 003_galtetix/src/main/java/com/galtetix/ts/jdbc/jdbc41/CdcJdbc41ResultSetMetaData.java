/*
 * Adapts the shared result-set metadata wrapper to JDBC 4.1. It passes the delegate up unchanged
 * and makes both wrapper queries fail.
 */
package com.galtetix.ts.jdbc.jdbc41;

import com.galtetix.ts.i18n.InternalSQLException;
import com.galtetix.ts.jdbc.CdcJdbcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.NotImplementedSQLException;

import java.sql.SQLException;

public class CdcJdbc41ResultSetMetaData extends CdcJdbcResultSetMetaData {

    public CdcJdbc41ResultSetMetaData(CdcResultSetMetaData delegate) {
        super(delegate);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Throws on every call, so callers cannot even probe this metadata; isWrapperFor never
        // answers false.
        throw new InternalSQLException(new NotImplementedSQLException("isWrapperFor"));
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("unwrap"));
    }
}
