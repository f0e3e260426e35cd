package com.galtetix.ts.jdbc.sybase;

import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Makes getColumnName return the label, so an alias given with AS is the name callers see.
 */
public class SybaseCdcResultSetMetaData extends CdcResultSetMetaData {

    public SybaseCdcResultSetMetaData(ResultSetMetaData delegate) {
        super(delegate);
    }

   /**
    * Return the getColumnLabel() result rather than getColumnName() result
    * for the specified column.
    *
    * @return the column name
    * @throws SQLException
    */
   @Override
   public String getColumnName(int column) throws SQLException {
      return delegate.getColumnLabel(column);
   }

}
