/*
 * Reads and writes rows of the ts_xml_tables table and maps each row to a TsXmlTables object. A
 * row has a tableid key, a nullable datemodified timestamp and a nullable mapfile string. Every
 * method first takes the shared metadata lock from the owning MetadataPersistence. Each guards its
 * work with a rollbackRequired flag that is cleared only after the statement succeeds, so any
 * exception rolls back in finally. The raw query methods return an open ResultSet, which queryAll
 * and queryByTableId turn into objects through populateSingleRowFromResultSet and then close.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

public class TsXmlTablesPersistence extends TsXmlTablesPersistenceIF {
  protected TsXmlTablesPersistence(MetadataPersistence metadataPersistence) {
    super(metadataPersistence);
  }

  /**
   * Delegates id generation to the base class, keyed by the same table name that the SQL below
   * uses.
   */
  @Override
  protected int generateUniqueId() {
    return generateUniqueId("ts_xml_tables");
  }

  @Override
  protected void insert(TsXmlTables row) {
    // ts_xml_tables
    getMetadataPersistence().acquireMetadataLock();
    // Starts true so that a SQLException, or any unchecked exception thrown before the update
    // finishes, reaches finally with the flag still set and rolls back the metadata transaction.
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = 
          getPreparedStatement("INSERT INTO ts_xml_tables(tableid, datemodified, mapfile) VALUES(?, ?, ?)");
      
      preparedStatement.setInt(1, row.getTableid());
      
      // JDBC needs a SQL type for setNull, so the row's null flag, not the value, decides whether
      // the column is bound as a typed NULL or as the timestamp.
      if (row.isDatemodifiedNull()) {
        preparedStatement.setNull(2, Types.TIMESTAMP);
      } else {
        preparedStatement.setTimestamp(2, row.getDatemodified());
      }
      
      if (row.isMapfileNull()) {
        preparedStatement.setNull(3, Types.VARCHAR);
      } else {
        preparedStatement.setString(3, row.getMapfile());
      }
      
      preparedStatement.executeUpdate();
      rollbackRequired = false;
      
    } catch (SQLException e) {
      // The rollback in finally runs before this wrapped exception leaves the method.
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) 
        getMetadataPersistence().rollback();
    }
  }

  /**
   * Writes both non-key columns of the row whose tableid matches. The returned count is 0 when no
   * such row exists, so callers can tell a missing row from a changed one.
   */
  @Override
  protected int update(TsXmlTables row) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try { 
      PreparedStatement preparedStatement = getPreparedStatement(
          "UPDATE ts_xml_tables "
          + "SET datemodified = ?, mapfile = ? "
          + "WHERE tableid = ?");
      
      if (row.isDatemodifiedNull()) {
        preparedStatement.setNull(1, Types.TIMESTAMP);
      } else {
        preparedStatement.setTimestamp(1, row.getDatemodified());
      }
      
      if (row.isMapfileNull()) {
        preparedStatement.setNull(2, Types.VARCHAR);
      } else {
        preparedStatement.setString(2, row.getMapfile());
      }
      // The key is bound last because the WHERE placeholder is the third parameter in the
      // statement text.
      preparedStatement.setInt(3, row.getTableid());
      
      int count = preparedStatement.executeUpdate();
      rollbackRequired = false;
      return count;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) 
        getMetadataPersistence().rollback();
    }
  }

  /**
   * Uses only the row's tableid and ignores the other fields; returns the number of rows removed,
   * 0 if none matched.
   */
  @Override
  protected int delete(TsXmlTables row) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try { 
      PreparedStatement preparedStatement = getPreparedStatement(
          "DELETE FROM ts_xml_tables WHERE tableid = ?");
      
      preparedStatement.setInt(1, row.getTableid());
      
      int count = preparedStatement.executeUpdate();
      rollbackRequired = false;
      return count;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) 
        getMetadataPersistence().rollback();
    }
  }

  /**
   * Has no WHERE clause, so it empties the whole table.
   */
  @Override
  protected void deleteAll() {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try { 
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_xml_tables");
      
      preparedStatement.executeUpdate();
      rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) 
        getMetadataPersistence().rollback();
    }
  }

  /**
   * Returns an open ResultSet whose columns are, in order, tableid, datemodified and mapfile; the
   * caller must close it, as getAllRowsFromResultSet does.
   */
  @Override
  protected ResultSet rawQueryAll() {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      ResultSet rs = null;
      PreparedStatement preparedStatement = getPreparedStatement("SELECT tableid, datemodified, mapfile FROM ts_xml_tables");
      
      rs = preparedStatement.executeQuery();
      
      // The lock is released here because the caller reads the rows later, outside this method.
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rs;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) 
        getMetadataPersistence().rollback();
    }
  }

  @Override
  protected ArrayList<TsXmlTables> queryAll() {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      // rawQueryAll and getAllRowsFromResultSet each also take and release the lock around their
      // own part, and getAllRowsFromResultSet closes the result set.
      ArrayList<TsXmlTables> rows = getAllRowsFromResultSet(rawQueryAll());
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rows;
    } finally {
      if (rollbackRequired)
        getMetadataPersistence().rollback();
    }
  }

  /**
   * Runs the same statement as delete, but takes a plain id and does not return the row count.
   */
  @Override
  protected void deleteByTableId(int tableid) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_xml_tables WHERE tableid = ?");
      
      preparedStatement.setInt(1, tableid);
      preparedStatement.executeUpdate();
      rollbackRequired = false;

    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) 
        getMetadataPersistence().rollback();
    }
  }

  /**
   * Works like rawQueryAll but filters on tableid; the caller must close the open ResultSet.
   */
  @Override
  protected ResultSet rawQueryByTableId(int tableid) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;

    try {
      PreparedStatement preparedStatement = getPreparedStatement("SELECT tableid, datemodified, mapfile FROM ts_xml_tables WHERE tableid = ?");
      
      preparedStatement.setInt(1, tableid);
      
      ResultSet rs = preparedStatement.executeQuery();
      
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rs;

    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) 
        getMetadataPersistence().rollback();
    }
  }

  /**
   * Returns null when no row has this tableid and one populated TsXmlTables otherwise. For
   * example, an id with no row yields null, while two matching rows raise NecessityException.
   */
  @Override
  protected TsXmlTables queryByTableId(int tableid) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    TsXmlTables row = null;
    // Runs before the try, so if the query fails, its own rollback has already run and there is no
    // result set to close here.
    ResultSet rs = rawQueryByTableId(tableid);
    
    try {
      if (rs.next()) {
        row = new TsXmlTables();
        populateSingleRowFromResultSet(row, rs);
  
        // A second row means tableid is not acting as a unique key, and this method raises an
        // error instead of returning the first row.
        if (rs.next()) {
          throw new NecessityException("Duplicate rows");
        }
      }
      
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) 
        getMetadataPersistence().rollback();
      // Closed on every path through the try, including the duplicate-row exception.
      DbUtils.closeResultSet(rs);
    }
    
    return row;
  }

  //// Helper methods
  protected void populateSingleRowFromResultSet(TsXmlTables row, ResultSet resultSet) {
    // Columns are read by position, so the index order must match the SELECT lists in rawQueryAll
    // and rawQueryByTableId.
    boolean rollbackRequired = true;
    
    try {
      row.setTableid(resultSet.getInt(1));

      // wasNull describes only the column read most recently, so each check must follow its getter
      // directly.
      row.setDatemodified(resultSet.getTimestamp(2));
      // getTimestamp already returns null for SQL NULL; this check also sets the row's own null
      // flag, which insert and update consult.
      if (resultSet.wasNull()) {
        row.setDatemodifiedNull();
      }

      row.setMapfile(resultSet.getString(3));
      if (resultSet.wasNull()) {
        row.setMapfileNull();
      }

      rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) 
        getMetadataPersistence().rollback();
    }
  }

  /**
   * Builds a new TsXmlTables for each remaining row and closes the set in finally whether or not
   * reading succeeds; an empty set gives an empty list.
   */
  private ArrayList<TsXmlTables> getAllRowsFromResultSet(ResultSet resultSet) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    ArrayList<TsXmlTables> result = new ArrayList<TsXmlTables>();
    
    try {
      while (resultSet.next()) {
        TsXmlTables row = new TsXmlTables();
        
        populateSingleRowFromResultSet(row, resultSet);
        result.add(row);
      }
      
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) 
        getMetadataPersistence().rollback();
      DbUtils.closeResultSet(resultSet);
    }
    
    return result;
  }
}
