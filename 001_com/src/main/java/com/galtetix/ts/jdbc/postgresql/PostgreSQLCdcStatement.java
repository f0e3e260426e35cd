/*
 * Statement wrapper for PostgreSQL. Each result set it produces is wrapped as
 * PostgreSQLCdcResultSet with this statement as its owner.
 */
package com.galtetix.ts.jdbc.postgresql;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.Statement;

public class PostgreSQLCdcStatement extends CdcStatement
{


  protected PostgreSQLCdcStatement(CdcConnection connection, Statement statement)
  {
    super(connection, statement);
  }

  protected CdcResultSet delegate_new_ResultSet(ResultSet resultSet)
  {
     return new PostgreSQLCdcResultSet(this, resultSet);
  }


}
