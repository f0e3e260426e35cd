/*
 * Wraps result sets from Teradata metadata queries so that getObject picks a typed getter from
 * each column's metadata type instead of calling the driver's own getObject. Metadata is wrapped
 * in TeradataCdcResultSetMetaData, whose column types drive that choice. Lookups by name scan the
 * column names for an ordinal and then reuse the ordinal path, and the overloads without a map
 * pass a null type map.
 */
package com.galtetix.ts.jdbc.teradata;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;
import com.galtetix.ts.jdbc.CdcStatement;
import com.galtetix.ts.util.trace.Trace;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

/**
 * Result set for Teradata metadata queries that reads values through their typed getters.
 *
 * See also:
 *     TeradataCdcResultSetMetaData
 */
public class TeradataCdcMetadataResultSet extends CdcResultSet {

    public TeradataCdcMetadataResultSet(CdcStatement statement, ResultSet delegate) {
        super(statement, delegate);
    }

    @Override
    protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData) throws SQLException {
        return new TeradataCdcResultSetMetaData(metaData);
    }

    @Override
    public Object getObject(int columnIndex, Map<String, Class<?>> typeMap) throws SQLException {
        CdcResultSetMetaData md = getMetaData();
        int colType = md.getColumnType(columnIndex);
        // INTEGER and SMALLINT come back as a boxed Integer from getInt, with wasNull turning the
        // JDBC zero-for-NULL into null; CHAR and VARCHAR come back as a String.
        switch (colType) {
            case Types.INTEGER:
            case Types.SMALLINT:
                int value = getInt(columnIndex);
                return wasNull() ? null : value;
            case Types.CHAR:
            case Types.VARCHAR:
                return getString(columnIndex);
            default:
                // Any other type is logged unconditionally through Trace and then handled by the
                // base class with the given type map.
                Trace.traceAlways("Error! Unhandled type: java.sql.Types: " + colType);
                return super.getObject(columnIndex, typeMap);
        }
    }
    @Override
    public Object getObject(int columnIndex) throws SQLException {
        return getObject(columnIndex, null);
    }
    @Override
    public Object getObject(String columnName, Map<String, Class<?>> typeMap) throws SQLException {
        assert columnName != null;
        CdcResultSetMetaData md = getMetaData();
        int colCount = md.getColumnCount();
        for (int i = 1; i <= colCount; ++i) {
            // Match against getColumnName ignoring case, as JDBC labels do; the first matching
            // column wins.
            if (columnName.equalsIgnoreCase(md.getColumnName(i))) {
                return getObject(i, typeMap);
            }
        }
        // A missing column ends in AssertionError rather than SQLException, so callers that catch
        // only SQLException will not handle it.
        throw new AssertionError("The column " + columnName + " does not exist in the Result set!");
    }
    @Override
    public Object getObject(String columnName) throws SQLException {
        return getObject(columnName, null);
    }

}
