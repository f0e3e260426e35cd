/*
 * Reads the log_archive_format value from V$SYSTEM_PARAMETER over JDBC and returns it as text. An
 * empty result throws NecessityException, and SQLException becomes EnvironmentUserException. On
 * every exit the statement is closed and the connection rolled back.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class VSystemParameterDAO {

  private final static String EXTRACT_LOG_ARCHIVE_FORMAT = "SELECT VALUE from V$SYSTEM_PARAMETER where NAME = 'log_archive_format'";

  public String extractLogArchiveFormat(Connection customerDatabaseConnection) throws EnvironmentUserException {

    Statement sqlStmt = null;
    ResultSet rs = null;
    try {
      // A plain Statement is enough because the query has no bind values.
      sqlStmt = customerDatabaseConnection.createStatement();
      rs = sqlStmt.executeQuery(EXTRACT_LOG_ARCHIVE_FORMAT);

      String logArchiveFormat = null;
      if (!rs.next()) {
          throw new NecessityException(EXTRACT_LOG_ARCHIVE_FORMAT + " did not return any data");
      }
      // Only the first row is used; a null parameter value is returned as null.
      logArchiveFormat = rs.getString(1);

      return logArchiveFormat;
    } catch (SQLException e) {
      throw new EnvironmentUserException(e);
    }
    finally {
      DbUtils.closeResultSet(rs);
      DbUtils.closeStatement(sqlStmt);
      DbUtils.rollback(customerDatabaseConnection);
    }
  }

}
