/*
 * Result set wrapper whose constructor passes only the delegateIsNull flag to the parent. Any
 * metadata it creates is wrapped as PostgreSQLCdcResultSetMetaData.
 */
package com.galtetix.ts.jdbc.postgresql;

import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcResultSetMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class PostgreSQLCdcColumnResultSet extends CdcResultSet
{
  protected PostgreSQLCdcColumnResultSet(boolean delegateIsNull)
  {
    super(delegateIsNull);
  }

  protected CdcResultSetMetaData delegate_new_ResultSetMetaData(ResultSetMetaData metaData) throws SQLException
  {
    return new PostgreSQLCdcResultSetMetaData(metaData);
  }

}
