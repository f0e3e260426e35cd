/*
 * Wraps a Sybase column-description result set and halves the COLUMN_SIZE value (column 7)
 * whenever the current row's TYPE_NAME is NCHAR or NVARCHAR, so those sizes come out in characters
 * rather than bytes. Each getter matches the column either by ordinal 7 or by the name
 * COLUMN_SIZE, ignoring case. When it matches, the getter asks isMultibyte about the current row;
 * otherwise the call goes straight to the delegate. Metadata requests are answered by
 * SybaseCdcResultSetMetaData.
 */
package com.galtetix.ts.jdbc.sybase;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

public class SybaseCdcColumnsResultSet extends CdcResultSet {

    // Column 6 is TYPE_NAME; multibyte types report COLUMN_SIZE (column 7) in bytes.
    private boolean isMultibyte() throws SQLException {
        //noinspection MagicNumber,MagicConstant
        String typeName = delegate.getString(6);
        // The match ignores case, so "nchar" counts too; any other type name, such as VARCHAR,
        // leaves sizes untouched. The check reads the current row, so the cursor must be on a row.
        return typeName.equalsIgnoreCase("NCHAR") || typeName.equalsIgnoreCase("NVARCHAR");
    }

    public SybaseCdcColumnsResultSet(ResultSet delegate) {
        // No owning statement is passed; rows come only from the delegate the caller supplies.
        super(null, delegate);
    }

   @Override
   protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData delegate) throws SQLException {
      return new SybaseCdcResultSetMetaData(delegate);
   }

    /* (non-Javadoc)
     * @see java.sql.ResultSet#getInt(int)
     */
    @Override
    public int getInt(int columnOrdinal) throws SQLException {
        int result = delegate.getInt(columnOrdinal);
        // Integer division truncates: a byte size of 41 on an NVARCHAR row returns 20, while 40 on
        // a VARCHAR row returns 40 unchanged. Because the ordinal test comes first, TYPE_NAME is
        // read only for column 7.
        if (columnOrdinal == 7 && isMultibyte()) {
            return result /= 2;
        }
        return result;
    }

    /* (non-Javadoc)
     * @see java.sql.ResultSet#getInt(java.lang.String)
     */
    @Override
    public int getInt(String columnName) throws SQLException {
        int result = delegate.getInt(columnName);
        // The same rule applies when the column is named, and "column_size" in any case matches.
        if ("COLUMN_SIZE".equalsIgnoreCase(columnName) && isMultibyte()) {
            return result /= 2;
        }
        return result;
    }

    /* (non-Javadoc)
     * @see java.sql.ResultSet#getObject(int, java.util.Map)
     */
    @Override
   public Object getObject(int columnOrdinal, Map<String, Class<?>> typeMap) throws SQLException {
        //noinspection MagicNumber
        if (columnOrdinal == 7) {
            // The raw size is read as an int first. It is halved and boxed only for multibyte
            // rows; otherwise the delegate's own object for column 7 is returned.
            int result = delegate.getInt(columnOrdinal);
            if (isMultibyte()) {
                return new Integer(result /= 2);
            }
            return delegate.getObject(columnOrdinal);
        }
      return delegate.getObject(columnOrdinal, typeMap);
    }

    /* (non-Javadoc)
     * @see java.sql.ResultSet#getObject(int)
     */
    @Override
    public Object getObject(int columnOrdinal) throws SQLException {
        //noinspection MagicNumber
        if (columnOrdinal == 7) {
            int result = delegate.getInt(columnOrdinal);
            if (isMultibyte()) {
                return new Integer(result /= 2);
            }
        }
        return delegate.getObject(columnOrdinal);
    }

    /* (non-Javadoc)
     * @see java.sql.ResultSet#getObject(java.lang.String, java.util.Map)
     */
    @Override
    public Object getObject(String columnName, Map<String, Class<?>> typeMap) throws SQLException {
        Object result = delegate.getObject(columnName, typeMap);
        if ("COLUMN_SIZE".equalsIgnoreCase(columnName) && isMultibyte()) {
            // The delegate's object is cast to Integer before halving, so an Integer 60 becomes
            // 30.
            return new Integer(((Integer)result).intValue() / 2);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see java.sql.ResultSet#getObject(java.lang.String)
     */
    @Override
    public Object getObject(String columnName) throws SQLException {
        Object result = delegate.getObject(columnName);
        if ("COLUMN_SIZE".equalsIgnoreCase(columnName) && isMultibyte()) {
            return new Integer(((Integer)result).intValue() / 2);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see java.sql.ResultSet#getString(java.lang.String)
     */
    @Override
    public String getString(String columnName) throws SQLException {
        // The string is built from the halved int read at ordinal 7, so a 20-byte NVARCHAR size
        // reads as "10".
        if ("COLUMN_SIZE".equalsIgnoreCase(columnName) && isMultibyte()) {
            //noinspection MagicNumber
            return new Integer(delegate.getInt(7) / 2).toString();
        }
        return delegate.getString(columnName);
    }

    /* (non-Javadoc)
     * @see java.sql.ResultSet#getString(int)
     */
    @Override
    public String getString(int columnIndex) throws SQLException {
        //noinspection MagicNumber
        if (columnIndex == 7 && isMultibyte()) {
            return new Integer(delegate.getInt(7) / 2).toString();
        }
        return delegate.getString(columnIndex);
    }

}
