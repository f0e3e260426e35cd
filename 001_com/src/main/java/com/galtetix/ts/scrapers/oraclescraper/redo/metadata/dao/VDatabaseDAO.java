/*
 * Reads one-row database facts over JDBC: identity, log mode and current SCN from V$DATABASE, and
 * container data either from V$DATABASE joined to V$CONTAINERS or from the TS_REPLAY_OBJ_MAP
 * table. Each method prepares its query and reads only the first row. It throws NecessityException
 * when no row comes back and wraps SQLException in EnvironmentUserException. On every exit, errors
 * included, the finally block closes the result set and statement and calls DbUtils.rollback on
 * the connection.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.LogMode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VDatabaseContainer;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VDatabaseInfo;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class VDatabaseDAO
{

  /**
   * Columns are read by index in this order: ACTIVATION#, DBID, LOG_MODE, CURRENT_SCN.
   */
  private final static String SQL_EXTRACT_VDATABASE = "SELECT   " +
        "ACTIVATION# " + ", DBID " + ", LOG_MODE " + ", CURRENT_SCN " +
        "FROM V$DATABASE";

  /**
   * The LEFT JOIN keeps the database row when no container matches CON_DBID, which leaves CON_UID
   * null.
   */
  private final static String SQL_EXTRACT_CONUID_CDBYESNO_FOR_12CPDB =
    "SELECT   " +
    "d.CDB " + ", c.CON_UID " +
    "FROM v$database d " +
    "LEFT JOIN v$containers c " +
    "ON d.CON_DBID = c.DBID";
 
  /**
   * Reads the container UID recorded in TS_REPLAY_OBJ_MAP instead of querying the live container
   * views.
   */
  private final static String SQL_EXTRACT_CONUID_CDBYESNO_FOR_12CPDB_LOGREPLAY =
    " SELECT " +
    " logPdbCon_Uid " +
    " FROM " +
    " TS_REPLAY_OBJ_MAP";

  
  public VDatabaseInfo extractDatabaseInfo(Connection customerDatabaseConnection) throws EnvironmentUserException
  {
    PreparedStatement sqlStmt = null;
    ResultSet rs = null;
    try {

      sqlStmt = customerDatabaseConnection.prepareStatement(SQL_EXTRACT_VDATABASE);
      rs = sqlStmt.executeQuery();

      if (!rs.next()) {
        throw noDataException(SQL_EXTRACT_VDATABASE);
      }

      long activationNumber = rs.getLong(1);
      long databaseId = rs.getLong(2);
      String logModeText = rs.getString(3);
      // LogMode.fromId maps the LOG_MODE text to the enum.
      LogMode logMode = LogMode.fromId(logModeText);
      long currentScn = rs.getLong(4);

      // The constructor takes the database id before the activation number, the reverse of the
      // select order.
      return new VDatabaseInfo(databaseId, activationNumber, logMode, currentScn);
    } catch (SQLException e) {
      throw new EnvironmentUserException(e);
    } finally
    {
      DbUtils.closeResultSet(rs);
      DbUtils.closeStatement(sqlStmt);
      DbUtils.rollback(customerDatabaseConnection);
    }
  }
  
  

  public VDatabaseContainer extractDatabaseContainerInfo(Connection customerDatabaseConnection) throws EnvironmentUserException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = customerDatabaseConnection.prepareStatement(SQL_EXTRACT_CONUID_CDBYESNO_FOR_12CPDB);
      rs = stmt.executeQuery();

      if (!rs.next()) {
        throw noDataException(SQL_EXTRACT_CONUID_CDBYESNO_FOR_12CPDB);
      }

      String cdb = rs.getString(1); // NO, YES or null
      long conUid = rs.getLong(2);
      // A null CON_UID from the LEFT JOIN is stored as 0.
      if (rs.wasNull()) {
        conUid = 0;
      }

      return new VDatabaseContainer(cdb, conUid);
    } catch (SQLException e) {
      throw new EnvironmentUserException(e);
    } finally
    {
      DbUtils.closeResultSet(rs);
      DbUtils.closeStatement(stmt);
      DbUtils.rollback(customerDatabaseConnection);
    }
  }

  /**
   * Only builds the exception; each caller throws it itself.
   */
  private NecessityException noDataException(String query)
  {
    return new NecessityException(query + " returned no data");
  }
  
  
  
  public VDatabaseContainer extractDatabaseContainerInfoLogReplay(Connection customerDatabaseConnection) throws EnvironmentUserException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = customerDatabaseConnection.prepareStatement(SQL_EXTRACT_CONUID_CDBYESNO_FOR_12CPDB_LOGREPLAY);
      rs = stmt.executeQuery();

      if (!rs.next()) {
        throw noDataException(SQL_EXTRACT_CONUID_CDBYESNO_FOR_12CPDB_LOGREPLAY);
      }

      // The replay table holds only a container UID, so the CDB flag is fixed to "YES" here.
      String cdb = "YES"; 
      // No wasNull check here; by JDBC rules getLong gives 0 for SQL NULL.
      long conUid = rs.getLong(1);
      
      return new VDatabaseContainer(cdb, conUid);
    } catch (SQLException e) {
      throw new EnvironmentUserException(e);
    } finally
    {
      DbUtils.closeResultSet(rs);
      DbUtils.closeStatement(stmt);
      DbUtils.rollback(customerDatabaseConnection);
    }
  }


}
