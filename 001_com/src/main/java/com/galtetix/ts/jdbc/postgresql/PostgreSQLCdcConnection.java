/*
 * Wraps a JDBC connection for PostgreSQL. It installs PostgreSQLErrorFilter, records the server
 * backend process id once at construction, and creates PostgreSQL wrappers for statements,
 * prepared statements and database metadata. The recorded id serves as the connection id.
 */
package com.galtetix.ts.jdbc.postgresql;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcDatabaseMetaData;
import com.galtetix.ts.jdbc.CdcPreparedStatement;
import com.galtetix.ts.jdbc.CdcStatement;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class PostgreSQLCdcConnection extends CdcConnection
{
  private final String spid;
  
  public PostgreSQLCdcConnection(Connection connection,
                            String connectionName)
  {
    super(connection, connectionName);
    sqlErrFilter = new PostgreSQLErrorFilter();
    // The id is read through the raw connection before trace("open") runs.
    spid = querySpid(connection);
    trace("open");
  }	  

 	/**
 	 * Runs SELECT PG_BACKEND_PID() directly on the raw connection. The integer comes back as text,
 	 * for example 4312 becomes "4312". The result is null if no row comes back and "error" if an
 	 * SQLException is thrown, and the result set and statement are closed in both cases.
 	 */
 	private String querySpid(Connection connection) {
		java.sql.Statement statement = null;
		ResultSet resultSet = null;
		String spId = null;
		try {
			String query = "SELECT PG_BACKEND_PID()";
			statement = connection.createStatement();
			resultSet = statement.executeQuery(query);
			if (resultSet.next()) {
				spId = String.valueOf(resultSet.getInt(1));
			}

		} catch (SQLException e) {
			Trace.traceAlways("Error getting spid of the connection "
					+ e.getMessage());
			spId = "error";
		}
		finally {
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(statement);
		}
		return spId;
	}

  protected CdcStatement delegate_new_Statement(Statement delegateStatement) throws SQLException
  {
     return new PostgreSQLCdcStatement(this, delegateStatement);

  }

  protected CdcDatabaseMetaData delegate_new_DatabaseMetaData(DatabaseMetaData delegateData) throws SQLException
  {
    return new PostgreSQLCdcDatabaseMetaData(this, delegateData);
  }


  protected CdcPreparedStatement delegate_new_PreparedStatement(PreparedStatement delegate, String sql) throws SQLException
  {
    return new PostgreSQLCdcPreparedStatement(this, delegate, sql);
  }

  /**
   * Fixed at construction, so it can be null or "error" as set by querySpid.
   */
  protected String getConnectionId(){
	return spid;
  }
}
