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
 * Wraps driver metadata sets and reads values by declared column type: CHAR and VARCHAR come back
 * as String, INTEGER and SMALLINT as Integer (null for SQL NULL).
 */
public class TeradataCdcMetadataResultSet extends CdcResultSet {

    public TeradataCdcMetadataResultSet(CdcStatement statement, ResultSet delegate) {
        super(statement, delegate);
    }

   /**
    * Return the TeradataCdcResultSetMetaData.
    *
    * @return a TeradataCdcResultSetMetaData
    * @throws SQLException
    */
   @Override
   protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData originMD) throws SQLException {
      return new TeradataCdcResultSetMetaData(originMD);
   }

    /* (non-Javadoc)
     * @see java.sql.ResultSet#getObject(int, java.util.Map)
     */
   @Override
   public Object getObject(int columnIndex, Map<String,Class<?>> map) throws SQLException {
        CdcResultSetMetaData md = getMetaData();
        int colType = md.getColumnType(columnIndex);
        switch (colType) {
        case Types.CHAR:
        case Types.VARCHAR:
            return this.getString(columnIndex);
        case Types.INTEGER:
        case Types.SMALLINT:
            // SMALLINT is widened and boxed as Integer, so both integer types yield an Integer
            // (null for SQL NULL).
            int value = this.getInt(columnIndex);
            return this.wasNull() ? null : new Integer(value);
        }
        // Any other type is traced, then read from the superclass with the map passed on.
        Trace.traceAlways("Error! Unhandled type: java.sql.Types: " + colType);
        return super.getObject(columnIndex, map);
    }

    /* (non-Javadoc)
     * @see java.sql.ResultSet#getObject(int)
     */
   @Override
   public Object getObject(int columnIndex) throws SQLException {
      // A null map matters only in the fallback path for unhandled types.
      return getObject(columnIndex, null);
    }

    /* (non-Javadoc)
     * @see java.sql.ResultSet#getObject(java.lang.String, java.util.Map)
     */
    @Override
    public Object getObject(String columnName, Map<String,Class<?>> map) throws SQLException {
      // The assert only checks when assertions are enabled; otherwise a null name throws
      // NullPointerException at equals.
      assert columnName != null;
      // Look up the column index by name and read the value by index.
        CdcResultSetMetaData md = getMetaData();
        int colCount = md.getColumnCount();
        for (int i = 1; i <= colCount; i++) {
         // The match ignores case, as JDBC labels do, and the first of duplicate names wins.
         if (columnName.equalsIgnoreCase(md.getColumnName(i))) {
             return getObject(i, map);
            }
        }
        // AssertionError is an Error, not an SQLException, so catch (SQLException) blocks do not
        // see an unknown column.
        throw new AssertionError("The column " + columnName + " does not exist in the Result set!");
    }

    /* (non-Javadoc)
     * @see java.sql.ResultSet#getObject(java.lang.String)
     */
    @Override
    public Object getObject(String columnName) throws SQLException {
      return getObject(columnName, null);
    }

}
