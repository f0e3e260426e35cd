/*
 * Specializes the shared statement wrapper for JDBC 4.1. Result sets it creates are wrapped as
 * JDBC 4.1 result sets. The statement methods for closed state, pooling, wrapper access and
 * close-on-completion all throw a not-implemented error wrapped in an internal SQL exception.
 */
package com.galtetix.ts.jdbc.jdbc41;

import com.galtetix.ts.i18n.InternalSQLException;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.CdcJdbcResultSet;
import com.galtetix.ts.jdbc.CdcJdbcStatement;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcStatement;
import com.galtetix.ts.jdbc.NotImplementedSQLException;

import java.sql.SQLException;

public class CdcJdbc41Statement extends CdcJdbcStatement {
    public CdcJdbc41Statement(CdcJdbcConnection connection, CdcStatement statement) {
        super(connection, statement);
    }

    @Override
    protected CdcJdbcResultSet delegate_new_ResultSet(CdcResultSet resultSet) {
        return new CdcJdbc41ResultSet(this, resultSet);
    }

    @Override
    public boolean isClosed() throws SQLException {
        // Even this status query throws, so code that checks closed state before reusing a
        // statement gets an exception instead of a boolean.
        throw new InternalSQLException(new NotImplementedSQLException("isClosed"));
    }

    @Override
    public void setPoolable(boolean poolable) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("setPoolable"));
    }

    @Override
    public boolean isPoolable() throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("isPoolable"));
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("isWrapperFor"));
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("unwrap"));
    }

    @Override
    public void closeOnCompletion() throws SQLException {
        // Close-on-completion can be neither enabled nor queried; both methods throw the same
        // wrapped not-implemented error.
        throw new InternalSQLException(new NotImplementedSQLException("closeOnCompletion"));
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("isCloseOnCompletion"));
    }
}
