/*
 * Wraps result-set column metadata so that each lookup runs the superclass implementation and, if
 * that throws SQLException, rethrows it as an OracleSqlException built from the caught exception.
 * Each override is a single try/catch with no state of its own, and results pass back unchanged.
 * The constructor hands the given ResultSetMetaData to the superclass. Only SQLException is
 * translated, so unchecked exceptions from the superclass escape as they are.
 */
package com.galtetix.ts.jdbc.oracle;

import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class OracleCdcResultSetMetaData extends CdcResultSetMetaData {

    /**
     * The delegate goes straight to the superclass, and this class keeps no reference of its own.
     * This constructor performs no check on the argument.
     */
    public OracleCdcResultSetMetaData(ResultSetMetaData delegate) {
        super(delegate);
    }

    /**
     * Column arguments follow JDBC numbering, which starts at 1. If an out-of-range index makes
     * the superclass throw SQLException, it surfaces here as an OracleSqlException.
     */
    public String getCatalogName(int column) throws SQLException {
        try {
            return super.getCatalogName(column);
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }

    public String getColumnClassName(int column) throws SQLException {
        try {
            return super.getColumnClassName(column);
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }

    /**
     * getColumnCount takes no index, but its failures are still wrapped. Callers that size a loop
     * over the columns therefore see the same exception type as the per-column methods.
     */
    public int getColumnCount() throws SQLException {
        try {
            return super.getColumnCount();
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }

    public int getColumnDisplaySize(int column) throws SQLException {
        try {
            return super.getColumnDisplaySize(column);
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }


    /**
     * Under JDBC the label is the AS alias when the query gives one, while getColumnName below
     * reports the column name itself. Both are passed through without change.
     */
    public String getColumnLabel(int column) throws SQLException {
        try {
            return super.getColumnLabel(column);
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }

    public String getColumnName(int column) throws SQLException {
        try {
            return super.getColumnName(column);
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }

    /**
     * The int is a java.sql.Types code, returned as the superclass gives it with no vendor-type
     * mapping here.
     */
    public int getColumnType(int column) throws SQLException {
        try {
            return super.getColumnType(column);
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }

    public String getColumnTypeName(int column) throws SQLException {
        try {
            return super.getColumnTypeName(column);
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }

    public int getPrecision(int column) throws SQLException {
        try {
            return super.getPrecision(column);
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }

    public int getScale(int column) throws SQLException {
        try {
            return super.getScale(column);
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }

    public String getSchemaName(int column) throws SQLException {
        try {
            return super.getSchemaName(column);
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }

    public String getTableName(int column)  throws SQLException {
        try {
            return super.getTableName(column);
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }

    public boolean isAutoIncrement(int column) throws SQLException {
        try {
            return super.isAutoIncrement(column);
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }

    public boolean isCaseSensitive(int column) throws SQLException {
        try {
            return super.isCaseSensitive(column);
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }

    public boolean isCurrency(int column)  throws SQLException {
        try {
            return super.isCurrency(column);
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }

    public boolean isDefinitelyWritable(int column)  throws SQLException {
        try {
            return super.isDefinitelyWritable(column);
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }

    /**
     * Returns one of the ResultSetMetaData constants columnNoNulls, columnNullable or
     * columnNullableUnknown as an int, not a boolean like the other is-methods.
     */
    public int isNullable(int column) throws SQLException {
        try {
            return super.isNullable(column);
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }

    public boolean isReadOnly(int column) throws SQLException {
        try {
            return super.isReadOnly(column);
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }

    public boolean isSearchable(int column) throws SQLException {
        try {
            return super.isSearchable(column);
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }

    public boolean isSigned(int column) throws SQLException {
        try {
            return super.isSigned(column);
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }

    /**
     * Like every method above, this one wraps only the checked SQLException. That keeps the thrown
     * type the same across the whole metadata interface.
     */
    public boolean isWritable(int column) throws SQLException {
        try {
            return super.isWritable(column);
        }
        catch(SQLException sqle) {
            throw new OracleSqlException(sqle);
        }
    }
}
