/*
 * Implements the abstract schema history operations with JDBC prepared statements against
 * src_history_schemas, mapping its four columns to and from SrcHistorySchemas beans. Each method
 * first takes the shared metadata lock from the metadata persistence object, then in a finally
 * block rolls back when the step did not finish, whether through a wrapped SQLException or another
 * runtime exception. Raw query methods release the lock and hand back an open ResultSet, which the
 * matching query methods read row by row through populateSingleRowFromResultSet and then close.
 * Write methods acquire the lock but do not release it here.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SrcHistorySchemasPersistence extends SrcHistorySchemasPersistenceIF {

  /**
   * Takes the concrete MetadataPersistence rather than the base type the abstract parent accepts,
   * so only that implementation can back this table.
   */
  protected SrcHistorySchemasPersistence(MetadataPersistence metadataPersistence) {
    super(metadataPersistence);
  }

  @Override
  protected int generateUniqueId() {
    // Passes this table's name to the inherited generateUniqueId overload, which produces the id.
    return generateUniqueId("src_history_schemas");
  }

  protected void insert(SrcHistorySchemas row) {
    getMetadataPersistence().acquireMetadataLock();
    // Starts true and is cleared only after executeUpdate succeeds, so a SQLException (rethrown as
    // MetadataPbException) or any other runtime exception leaves it set and the finally block
    // rolls back; every method below uses the same flag pattern.
    boolean rollbackRequired = true;
    try {
      // Placeholders follow the column list: 1 version_id, 2 object_id bound as a long, 3
      // schema_name_id, 4 next_version_id.
      PreparedStatement preparedStatement = getPreparedStatement(
          "INSERT INTO src_history_schemas(version_id, object_id, schema_name_id, next_version_id) VALUES(?, ?, ?, ?)");
      preparedStatement.setInt(1, row.getVersionId());
      preparedStatement.setLong(2, row.getObjectId());
      preparedStatement.setInt(3, row.getSchemaNameId());
      preparedStatement.setInt(4, row.getNextVersionId());
      preparedStatement.executeUpdate();
      rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  /**
   * Rewrites every non-key column of the row whose version_id matches and returns the affected-row
   * count, where 0 means no row had that version id; the version id itself cannot be changed this
   * way.
   */
  protected int update(SrcHistorySchemas row) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement(
          "UPDATE src_history_schemas SET object_id = ?, schema_name_id = ?, next_version_id = ? WHERE version_id = ?");
      preparedStatement.setLong(1, row.getObjectId());
      preparedStatement.setInt(2, row.getSchemaNameId());
      preparedStatement.setInt(3, row.getNextVersionId());
      // The key is bound last because its placeholder is the fourth one, in the WHERE clause after
      // the three SET values.
      preparedStatement.setInt(4, row.getVersionId());
      int count = preparedStatement.executeUpdate();
      rollbackRequired = false;
      return count;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  /**
   * Matches on the row's version_id only, ignoring its other fields, and returns the number of
   * rows deleted, 0 when none matched.
   */
  protected int delete(SrcHistorySchemas row) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
     PreparedStatement preparedStatement = getPreparedStatement(
          "DELETE FROM src_history_schemas WHERE version_id = ?");
      preparedStatement.setInt(1, row.getVersionId());
      int count = preparedStatement.executeUpdate();
      rollbackRequired = false;
      return count;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  /**
   * Empties the whole table in one statement with no WHERE clause.
   */
  protected void deleteAll() {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement(
          "DELETE FROM src_history_schemas");
      preparedStatement.executeUpdate();
      rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  // Run the standard query against the DB, return the resultSet
  protected ResultSet rawQueryAll() {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      ResultSet rs = null;
      PreparedStatement preparedStatement = getPreparedStatement(
          "SELECT version_id, object_id, schema_name_id, next_version_id FROM src_history_schemas");
      rs = preparedStatement.executeQuery();
      // The lock is released as soon as the query has run, but the ResultSet stays open; the
      // caller owns it and must close it, as queryAll does through getAllRowsFromResultSet.
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rs;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  protected ArrayList<SrcHistorySchemas> queryAll() {
    // Get the resultSet, then call populate single row as needed
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      // Lock use stays balanced on success: this method takes the lock once, rawQueryAll and
      // getAllRowsFromResultSet each take and release it again inside, and the release below drops
      // this method's own hold.
      ResultSet rs = rawQueryAll();
      ArrayList<SrcHistorySchemas> rows = getAllRowsFromResultSet(rs);
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rows;
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  // by primary key methods

  protected void deleteByPrimaryKey(int versionId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
     PreparedStatement preparedStatement = getPreparedStatement(
          "DELETE FROM src_history_schemas WHERE version_id = ?");
      // Same statement as delete(row), but it takes the key directly and discards the affected-row
      // count, so a version id that matches nothing raises no error.
      preparedStatement.setInt(1, versionId);
      preparedStatement.executeUpdate();
      rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  /**
   * Selects rows whose version_id matches, in the column order populateSingleRowFromResultSet
   * expects, and returns the open ResultSet for the caller to close.
   */
  protected ResultSet rawQueryByPrimaryKey(int versionId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement(
          "SELECT version_id, object_id, schema_name_id, next_version_id FROM src_history_schemas WHERE version_id = ?");
      preparedStatement.setInt(1, versionId);
      ResultSet rs = preparedStatement.executeQuery();
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rs;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  protected SrcHistorySchemas queryByPrimaryKey(int versionId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    SrcHistorySchemas row = null;
    // Fetched before the try, so a failure here has already been rolled back inside
    // rawQueryByPrimaryKey; once rs exists, the finally closes it on every exit from the try.
    ResultSet rs = rawQueryByPrimaryKey(versionId);
    try {
      // No row leaves row null, so null is returned; one row is mapped and returned; a second row
      // throws NecessityException, which leaves the rollback flag set, so the transaction rolls
      // back and the result set is still closed.
      if (rs.next()) {
        row = new SrcHistorySchemas();
        populateSingleRowFromResultSet(row, rs);
        // If there is another row, that is a  problem!
        if (rs.next()) {
          throw new NecessityException("Duplicate rows");
        }
      }
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }

      // Close resultSet
      DbUtils.closeResultSet(rs);
    }
    return row;
  }

  // by name methods

  protected void deleteByName(int schemaNameId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
     PreparedStatement preparedStatement = getPreparedStatement(
          "DELETE FROM src_history_schemas WHERE schema_name_id = ?");
      // The name is matched through schema_name_id, so every row with that id is removed at once,
      // not just a single row.
      preparedStatement.setInt(1, schemaNameId);
      preparedStatement.executeUpdate();
      rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  protected ResultSet rawQueryByName(int schemaNameId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement(
          "SELECT version_id, object_id, schema_name_id, next_version_id FROM src_history_schemas WHERE schema_name_id = ?");
      // Same column order as the other selects, which lets the shared row mapper read this result
      // by position.
      preparedStatement.setInt(1, schemaNameId);
      ResultSet rs = preparedStatement.executeQuery(); 
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rs;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  protected ArrayList<SrcHistorySchemas> queryByName(int schemaNameId) {
    // could be a multiple row query
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      // schema_name_id is not unique in this table, so all matching rows are collected, and an
      // empty list rather than null means none matched.
      ResultSet rs = rawQueryByName(schemaNameId);
      ArrayList<SrcHistorySchemas> rows = getAllRowsFromResultSet(rs);
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rows;
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  // by object Id methods

  protected void deleteByObjectId(long objectId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
     PreparedStatement preparedStatement = getPreparedStatement(
          "DELETE FROM src_history_schemas WHERE object_id = ?");
      // Bound with setLong because object_id maps to the long objectId field; every row for that
      // object is deleted.
      preparedStatement.setLong(1, objectId);
      preparedStatement.executeUpdate();
      rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  protected ResultSet rawQueryByObjectId(long objectId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement(
          "SELECT version_id, object_id, schema_name_id, next_version_id FROM src_history_schemas WHERE object_id = ?");
      preparedStatement.setLong(1, objectId);
      ResultSet rs = preparedStatement.executeQuery(); 
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rs;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  protected ArrayList<SrcHistorySchemas> queryByObjectId(long objectId) {
    // could be a multiple row query
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      // Returns every history row for the object, or an empty list when there are none.
      ResultSet rs = rawQueryByObjectId(objectId);
      ArrayList<SrcHistorySchemas> rows = getAllRowsFromResultSet(rs);
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rows;
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  // by next version Id methods

  protected void deleteByNextVersionId(int schemaNameId, int nextVersionId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
     PreparedStatement preparedStatement = getPreparedStatement(
          "DELETE FROM src_history_schemas WHERE schema_name_id = ? AND next_version_id = ?");
      // Both placeholders must match, so only rows of this schema name whose next_version_id
      // equals the given value are deleted.
      preparedStatement.setInt(1, schemaNameId);
      preparedStatement.setInt(2, nextVersionId);
      preparedStatement.executeUpdate();
      rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  protected ResultSet rawQueryByNextVersionId(int schemaNameId, int nextVersionId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement(
          "SELECT version_id, object_id, schema_name_id, next_version_id FROM src_history_schemas WHERE schema_name_id = ? AND next_version_id = ?");
      preparedStatement.setInt(1, schemaNameId);
      preparedStatement.setInt(2, nextVersionId);
      ResultSet rs = preparedStatement.executeQuery();
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rs;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  protected SrcHistorySchemas queryByNextVersionId(int schemaNameId, int nextVersionId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    SrcHistorySchemas row = null;
    ResultSet rs = rawQueryByNextVersionId(schemaNameId, nextVersionId);
    try {
      // Unlike queryByName, this pair is expected to match at most one row: no match returns null,
      // and two or more throw NecessityException after a rollback.
      if (rs.next()) {
        row = new SrcHistorySchemas();
        populateSingleRowFromResultSet(row, rs);
        // If there is another row, that is a  problem!
        if (rs.next()) {
          throw new NecessityException("Duplicate rows");
        }
      }
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }

      // Close resultSet
      DbUtils.closeResultSet(rs);
    }
    return row;
  }

  /**
   * Reads by column position, so it relies on every SELECT here listing version_id, object_id,
   * schema_name_id, next_version_id in that order; it does not move the cursor or take the lock,
   * and rolls back only when a column read fails.
   */
  protected void populateSingleRowFromResultSet(SrcHistorySchemas row,
      ResultSet resultSet) {
    boolean rollbackRequired = true;
    try {
      row.setVersionId(resultSet.getInt(1));
      row.setObjectId(resultSet.getLong(2));
      row.setSchemaNameId(resultSet.getInt(3));
      row.setNextVersionId(resultSet.getInt(4));
      rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  /**
   * Walks the cursor from its current position to the end, mapping each row into a new bean, so an
   * empty result gives an empty list. The finally block closes the ResultSet in every case, which
   * means the set passed in cannot be read again afterwards.
   */
  private ArrayList<SrcHistorySchemas> getAllRowsFromResultSet(ResultSet resultSet) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    ArrayList<SrcHistorySchemas> result = new ArrayList<SrcHistorySchemas>();
    try {
      while (resultSet.next()) {
        SrcHistorySchemas row = new SrcHistorySchemas();
        populateSingleRowFromResultSet(row, resultSet);
        result.add(row);
      }
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }

      // Close resultSet
      DbUtils.closeResultSet(resultSet);
    }
    return result;

  }

}
