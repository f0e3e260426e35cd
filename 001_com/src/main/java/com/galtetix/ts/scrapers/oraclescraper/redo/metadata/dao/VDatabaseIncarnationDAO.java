/*
 * Looks up a database incarnation in v$database_incarnation over JDBC. It finds either the
 * incarnation whose reset change number equals a given SCN or the one marked CURRENT, and returns
 * its resetlogs id paired with that SCN. Both methods read only the first row and throw
 * NecessityException on an empty result. They wrap SQLException in EnvironmentUserException and,
 * in finally, close the result set and statement and roll back the connection.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VDatabaseIncarnationInfo;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class VDatabaseIncarnationDAO
{

  /**
   * Single bind parameter: the reset SCN whose RESETLOGS_ID is wanted.
   */
  private final static String SQL_EXTRACT_RESETLOGS_ID = " SELECT " +
        "RESETLOGS_ID " +
        " FROM v$database_incarnation " +
        " WHERE RESETLOGS_CHANGE# = ?";

  /**
   * Both the id and the reset SCN come from the row with status CURRENT.
   */
  private final static String SQL_EXTRACT_CURRENT_RESETLOGS = " SELECT   " +
        "RESETLOGS_ID, RESETLOGS_CHANGE# " +
        " FROM v$database_incarnation " +
        " WHERE status = 'CURRENT'";

  public VDatabaseIncarnationInfo extractDatabaseIncarnationInfo(Connection customerDatabaseConnection, long resetScn) throws EnvironmentUserException
  {
    PreparedStatement sqlStmt = null;
    ResultSet rs = null;
    try {
      sqlStmt = customerDatabaseConnection.prepareStatement(SQL_EXTRACT_RESETLOGS_ID);
      // The resetScn passed in is also the value stored in the result; it is not read back from
      // the row.
      sqlStmt.setLong(1, resetScn);
      rs = sqlStmt.executeQuery();

      if (!rs.next()) { 
          throw new NecessityException(SQL_EXTRACT_RESETLOGS_ID+ " did not return any data"); 
      }
      
      long resetLogsId = rs.getLong(1);
      return new VDatabaseIncarnationInfo(resetLogsId, resetScn);

    }

    catch (SQLException e) {
      throw new EnvironmentUserException(e);
    }

    finally
    {
      DbUtils.closeResultSet(rs);
      DbUtils.closeStatement(sqlStmt);
      // Closing and rollback run on every exit, including after a NecessityException.
      DbUtils.rollback(customerDatabaseConnection);
    }
  }

  public VDatabaseIncarnationInfo extractCurrentDatabaseIncarnationInfo(Connection customerDatabaseConnection) throws EnvironmentUserException
  {
    PreparedStatement sqlStmt = null;
    ResultSet rs = null;
    try {
      sqlStmt = customerDatabaseConnection.prepareStatement(SQL_EXTRACT_CURRENT_RESETLOGS);
      rs = sqlStmt.executeQuery();

      if (!rs.next()) { 
          throw new NecessityException(SQL_EXTRACT_CURRENT_RESETLOGS + " did not return any data"); 
      }
      
      long resetLogsId = rs.getLong(1);
      // Unlike the lookup by SCN, the reset SCN here comes from the row itself.
      long resetScn = rs.getLong(2);

      return new VDatabaseIncarnationInfo(resetLogsId, resetScn);
    }

    catch (SQLException e) {
      throw new EnvironmentUserException(e);
    }

    finally
    {
      DbUtils.closeResultSet(rs);
      DbUtils.closeStatement(sqlStmt);
      DbUtils.rollback(customerDatabaseConnection);
    }
  }

}
