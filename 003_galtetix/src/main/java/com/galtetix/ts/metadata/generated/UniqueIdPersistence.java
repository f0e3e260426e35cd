/*
 * Reads and writes rows of the unique_id table, where each row pairs a table_name key with an
 * integer next_id, and maps them to UniqueId objects. Each method takes the shared metadata lock
 * from the owning MetadataPersistence. A rollbackRequired flag, cleared only after the statement
 * succeeds, makes any exception roll the metadata transaction back in finally. queryByTableName
 * reads the open ResultSet from rawQueryByTableName into at most one object and closes it, and
 * queryAll does the same for all rows.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class UniqueIdPersistence extends UniqueIdPersistenceIF {
  protected UniqueIdPersistence(MetadataPersistence metadataPersistence) {
    super(metadataPersistence);
  }

  /**
   * Delegates to the base class, with this table's own name as the key.
   */
  @Override
  protected int generateUniqueId() {
    return generateUniqueId("unique_id");
  }

  @Override
  protected void insert(UniqueId row) {
    // unique_id
    getMetadataPersistence().acquireMetadataLock();
    // Stays true if binding or executing throws, so finally rolls back before the wrapped
    // exception leaves.
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = 
          getPreparedStatement("INSERT INTO unique_id(table_name, next_id) VALUES(?, ?)");
      
      // Both columns are bound directly with no null branch, because UniqueId keeps no null flags
      // for them.
      preparedStatement.setString(1, row.getTableName());
      
      
      preparedStatement.setInt(2, row.getNextId());
      
      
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
   * Changes only next_id. table_name is the match key, so a row with that name must already exist
   * for the count to be 1 rather than 0.
   */
  @Override
  protected int update(UniqueId row) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try { 
      PreparedStatement preparedStatement = getPreparedStatement(
          "UPDATE unique_id "
          + "SET next_id = ? "
          + "WHERE table_name = ?");
      
      // Parameter order follows the statement text: next_id first, then table_name for the WHERE
      // clause.
      preparedStatement.setInt(1, row.getNextId());
      
      preparedStatement.setString(2, row.getTableName());
      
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
   * Matches on table_name alone and returns how many rows were removed.
   */
  @Override
  protected int delete(UniqueId row) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try { 
      PreparedStatement preparedStatement = getPreparedStatement(
          "DELETE FROM unique_id WHERE table_name = ?");
      
      preparedStatement.setString(1, row.getTableName());
      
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
   * Has no WHERE clause, so every row of unique_id is removed.
   */
  @Override
  protected void deleteAll() {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try { 
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM unique_id");
      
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
   * Returns an open ResultSet with columns table_name, then next_id; the caller must close it.
   */
  @Override
  protected ResultSet rawQueryAll() {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      ResultSet rs = null;
      PreparedStatement preparedStatement = getPreparedStatement("SELECT table_name, next_id FROM unique_id");
      
      rs = preparedStatement.executeQuery();
      
      // The lock is released before returning because the caller reads the rows later.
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
  protected ArrayList<UniqueId> queryAll() {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      // rawQueryAll and getAllRowsFromResultSet each take and release the lock around their own
      // part, and getAllRowsFromResultSet closes the result set.
      ArrayList<UniqueId> rows = getAllRowsFromResultSet(rawQueryAll());
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rows;
    } finally {
      if (rollbackRequired)
        getMetadataPersistence().rollback();
    }
  }

  /**
   * Runs the same statement as delete, but takes a name string and ignores the row count.
   */
  @Override
  protected void deleteByTableName(String tableName) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM unique_id WHERE table_name = ?");
      
      preparedStatement.setString(1, tableName);
      preparedStatement.executeUpdate();
      rollbackRequired = false;

    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) 
        getMetadataPersistence().rollback();
    }
  }

  @Override
  protected ResultSet rawQueryByTableName(String tableName) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;

    try {
      PreparedStatement preparedStatement = getPreparedStatement("SELECT table_name, next_id FROM unique_id WHERE table_name = ?");
      
      preparedStatement.setString(1, tableName);
      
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
   * Returns null when no row has this name and one populated UniqueId otherwise. A second matching
   * row raises NecessityException, since table_name is the unique key.
   */
  @Override
  protected UniqueId queryByTableName(String tableName) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    UniqueId row = null;
    // Called outside the try, so a failure here has already rolled back inside rawQueryByTableName
    // and leaves no result set to close.
    ResultSet rs = rawQueryByTableName(tableName);
    
    try {
      if (rs.next()) {
        row = new UniqueId();
        populateSingleRowFromResultSet(row, rs);
  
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
      // Closed on every path, including the duplicate-row exception.
      DbUtils.closeResultSet(rs);
    }
    
    return row;
  }

  //// Helper methods
  protected void populateSingleRowFromResultSet(UniqueId row, ResultSet resultSet) {
    // Reads by column position, which must match the SELECT order of table_name, then next_id.
    // getInt reads a SQL NULL next_id as 0, since no wasNull check follows it.
    boolean rollbackRequired = true;
    
    try {
      row.setTableName(resultSet.getString(1));

      row.setNextId(resultSet.getInt(2));

      rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) 
        getMetadataPersistence().rollback();
    }
  }

  /**
   * Builds one UniqueId per remaining row and closes the result set in finally whether or not
   * reading succeeds; an empty set yields an empty list.
   */
  private ArrayList<UniqueId> getAllRowsFromResultSet(ResultSet resultSet) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    ArrayList<UniqueId> result = new ArrayList<UniqueId>();
    
    try {
      while (resultSet.next()) {
        UniqueId row = new UniqueId();
        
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
