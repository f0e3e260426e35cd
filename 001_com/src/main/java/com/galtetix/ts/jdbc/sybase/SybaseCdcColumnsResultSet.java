/*
 * Wraps a column-metadata result set so that COLUMN_SIZE comes back halved on rows whose type name
 * in column 6 is NCHAR or NVARCHAR, in any case. Each getInt, getObject and getString override
 * finds that column by ordinal 7 or by the name COLUMN_SIZE, ignoring case. It then asks
 * isMultibyte about the current row, and on every other path returns the delegate's value
 * unchanged. Result set metadata is wrapped in SybaseCdcResultSetMetaData.
 */
package com.galtetix.ts.jdbc.sybase;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

public class SybaseCdcColumnsResultSet extends CdcResultSet {
    /**
     * Reads column 6 of the delegate's current row on each call, so the cursor must already be on
     * a row; nothing is cached between rows.
     */
    private boolean isMultibyte() throws SQLException {
        String typeName = delegate.getString(6);
        return typeName.equalsIgnoreCase("NCHAR") || typeName.equalsIgnoreCase("NVARCHAR");
    }

    public SybaseCdcColumnsResultSet(ResultSet delegate) {
        // Passes no statement to the base class, only the delegate result set.
        super(null, delegate);
    }

    @Override
    protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData) throws SQLException {
        return new SybaseCdcResultSetMetaData(metaData);
    }

    /**
     * If it is multibyte, then translate the COLUMN_SIZE parameter.
     */
    @Override
    public int getInt(int columnOrdinal) throws SQLException {
        int result = delegate.getInt(columnOrdinal);
        if (columnOrdinal == 7) { // COLUMN_SIZE
            if (isMultibyte()) {
                // Integer division halves the size: a stored 40 becomes 20, and an odd 41 also
                // becomes 20.
                result = result / 2;
            }
        }
        return result;
    }

    @Override
    public int getInt(String columnName) throws SQLException {
        int result = delegate.getInt(columnName);
        if ("COLUMN_SIZE".equalsIgnoreCase(columnName)) {
            if (isMultibyte()) {
                result = result / 2;
            }
        }
        return result;
    }

    @Override
    public Object getObject(int columnOrdinal, Map<String, Class<?>> typeMap) throws SQLException {
        if (columnOrdinal == 7) { // COLUMN_SIZE
            int result = delegate.getInt(columnOrdinal);
            if (isMultibyte()) {
                return result / 2;
            } else {
                return delegate.getObject(columnOrdinal);
            }
        } else {
            return delegate.getObject(columnOrdinal, typeMap);
        }
    }

    @Override
    public Object getObject(int columnOrdinal) throws SQLException {
        if (columnOrdinal == 7) { // COLUMN_SIZE
            int result = delegate.getInt(columnOrdinal);
            if (isMultibyte()) {
                return result / 2;
            }
        }
        return delegate.getObject(columnOrdinal);
    }

    @Override
    public Object getObject(String columnName, Map<String, Class<?>> typeMap) throws SQLException {
        Object result = delegate.getObject(columnName, typeMap);
        if ("COLUMN_SIZE".equalsIgnoreCase(columnName)) {
            if (isMultibyte()) {
                // Assumes the delegate returns an Integer for COLUMN_SIZE; any other type makes
                // this cast throw ClassCastException.
                return ((Integer) result) / 2;
            }
        }
        return result;
    }

    @Override
    public Object getObject(String columnName) throws SQLException {
        Object result = delegate.getObject(columnName);
        if ("COLUMN_SIZE".equalsIgnoreCase(columnName)) {
            if (isMultibyte()) {
                return ((Integer) result) / 2;
            }
        }
        return result;
    }

    @Override
    public String getString(String columnName) throws SQLException {
        if ("COLUMN_SIZE".equalsIgnoreCase(columnName)) {
            if (isMultibyte()) {
                // Reads the size by ordinal 7 rather than by the given name, so this relies on
                // COLUMN_SIZE sitting at position 7.
                return Integer.toString(delegate.getInt(7) / 2);
            }
        }
        return delegate.getString(columnName);
    }

    @Override
    public String getString(int columnIndex) throws SQLException {
        if (columnIndex == 7) {
            if (isMultibyte()) {
                return Integer.toString(delegate.getInt(7) / 2);
            }
        }
        return delegate.getString(columnIndex);
    }
}
