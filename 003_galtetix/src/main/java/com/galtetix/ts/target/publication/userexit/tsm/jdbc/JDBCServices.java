/*
 * Reads the JDBC column metadata of one table and returns each column's java.sql.Types code as an
 * int array, in the order the driver's getColumns result yields the rows. Once the result set is
 * obtained, the finally block closes it on every path, including the early empty return.
 */
package com.galtetix.ts.target.publication.userexit.tsm.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

public final class JDBCServices
{
  private JDBCServices() { }

  public static int[] getTableColumns(Connection conn, String catalog, String schema, String table) throws SQLException
  {
    DatabaseMetaData dbmd = conn.getMetaData();
    ResultSet rs = dbmd.getColumns(catalog, schema, table, "%");
    try
    {
    ResultSetMetaData rsmd = rs.getMetaData();
    ArrayList columns = new ArrayList();
    int cols = rsmd.getColumnCount();
    int typeIndex = -1;
    // Locate the DATA_TYPE column of the metadata result set
    for (int i = 1; i<=cols; i++)
    {
      String colName = rsmd.getColumnName(i);
      if ("DATA_TYPE".equalsIgnoreCase(colName))
      {
        typeIndex =i;
        break;
      }
    }
    // If the metadata has no DATA_TYPE column, an empty array comes back, which callers cannot
    // tell apart from a table with no columns.
    if ((-1 ==  typeIndex))
    {
      return new int[0];
    }
    while (rs.next())
    {
      Integer type = new Integer(rs.getInt(typeIndex));
      columns.add(type);
    }
    final int size = columns.size();
    int[] types = new int [size];
    for (int i = 0; i < size; i++)
    {
      types[i] = ((Integer) columns.get(i)).intValue();
    }
    return types;
    }
    finally
    {
      rs.close();
    }
  }
}
