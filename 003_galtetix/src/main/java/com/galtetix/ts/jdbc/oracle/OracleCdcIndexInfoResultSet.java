/*
 * Wraps the result set of an Oracle index-info query so that first and next skip rows whose third
 * column starts with BIN$, the prefix Oracle gives dropped tables in its recycle bin. The
 * position-testing methods and absolute throw instead of answering.
 */
package com.galtetix.ts.jdbc.oracle;

import com.galtetix.ts.i18n.InternalSQLException;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.NotImplementedSQLException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class OracleCdcIndexInfoResultSet extends OracleCdcMetadataResultSet {

    /**
     * The first superclass argument is null, and only the driver result set is wrapped.
     */
    public OracleCdcIndexInfoResultSet(ResultSet rs) {
        super(null, rs);
    }

    @Override
    protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData rsmd) {
        return new OracleCdcResultSetMetaData(rsmd);
    }

    @Override
    public boolean absolute(int row) throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("absolute"));
    }

    @Override
    public boolean first() throws SQLException {
        boolean result = super.first();
        if (result) {
            while (result && getString(3).startsWith("BIN$")) { // skip rows whose table name has the BIN$ prefix
                result = next();
            }
        }
        return result;
    }

    @Override
    public boolean isAfterLast() throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("isAfterLast"));
    }

    @Override
    public boolean isBeforeFirst() throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("isBeforeFirst"));
    }

    @Override
    public boolean isFirst() throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("isFirst"));
    }

    @Override
    public boolean isLast() throws SQLException {
        throw new InternalSQLException(new NotImplementedSQLException("isLast"));
    }

    @Override
    public boolean next() throws SQLException {
        boolean result = super.next();
        if (result) {
            while (result && getString(3).startsWith("BIN$")) { // skip rows whose table name has the BIN$ prefix
                // This calls the overriding next, which itself skips BIN$ rows, so the recursive
                // call returns either false or a kept row, and the loop ends after one pass. For
                // example, rows BIN$a, BIN$b, T1 end on T1 after three super.next calls.
                result = next();
            }
        }
        return result;
    }

}
