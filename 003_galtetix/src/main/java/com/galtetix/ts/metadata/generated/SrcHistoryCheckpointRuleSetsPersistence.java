/*
 * Reads and writes rows of the src_history_checkpoint_rule_sets table through prepared statements
 * from the base class, mapping each row to a SrcHistoryCheckpointRuleSets object with id,
 * scraper_id and schema_name. Every method tracks a rollbackRequired flag so that any exception, a
 * wrapped SQLException or any other, triggers a rollback in its finally block; every method except
 * populateSingleRowFromResultSet first takes the metadata lock. The write methods return without
 * calling releaseMetadataLock, while the read paths release it once their query or row copy
 * finishes. The list queries chain a raw query, which hands back an open ResultSet, into
 * getAllRowsFromResultSet, which copies the rows and closes it.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SrcHistoryCheckpointRuleSetsPersistence
    extends SrcHistoryCheckpointRuleSetsPersistenceIF {
  protected SrcHistoryCheckpointRuleSetsPersistence(
      final MetadataPersistence metadataPersistence) {
    super(metadataPersistence);
  }

  @Override
  protected int generateUniqueId() {
    // Delegates id allocation to the base class, keyed by this table's name.
    return generateUniqueId("src_history_checkpoint_rule_sets");
  }

  @Override
  protected void insert(SrcHistoryCheckpointRuleSets row) {
    getMetadataPersistence().acquireMetadataLock();
    // The flag starts true and is cleared only after the statement succeeds, so an exception at
    // any step leaves it set and the finally block rolls back.
    boolean rollbackRequired = true;
    try {
      // The id column is written exactly as the row holds it; this method does not call
      // generateUniqueId itself.
      PreparedStatement preparedStatement = getPreparedStatement(
          "INSERT INTO src_history_checkpoint_rule_sets(id, scraper_id, schema_name) VALUES(?, ?, ?)");
      preparedStatement.setInt(1, row.getId());
      preparedStatement.setInt(2, row.getScraperId());
      preparedStatement.setString(3, row.getSchemaName());
      preparedStatement.executeUpdate();
      rollbackRequired = false;
    }
    catch (SQLException e) {
      // SQLException is rethrown unchecked as MetadataPbException, and the finally block still
      // rolls back before it propagates.
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  @Override
  protected int update(SrcHistoryCheckpointRuleSets row) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement(
          "UPDATE src_history_checkpoint_rule_sets SET scraper_id = ?, schema_name = ? WHERE id = ?");
      preparedStatement.setInt(1, row.getScraperId());
      preparedStatement.setString(2, row.getSchemaName());
      preparedStatement.setInt(3, row.getId());
      // Returns the number of rows matched by id, which is 0 when no row has that id, so callers
      // can tell a missing row from a successful update.
      int count = preparedStatement.executeUpdate();
      rollbackRequired = false;
      return count;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  @Override
  protected int delete(SrcHistoryCheckpointRuleSets row) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement(
          "DELETE FROM src_history_checkpoint_rule_sets WHERE id = ?");
      preparedStatement.setInt(1, row.getId());
      // Same count meaning as update: 0 when no row has the id.
      int count = preparedStatement.executeUpdate();
      rollbackRequired = false;
      return count;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  @Override
  protected void deleteAll() {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement(
          "DELETE FROM src_history_checkpoint_rule_sets");
      // No WHERE clause, so every row of the table is removed.
      preparedStatement.executeUpdate();
      rollbackRequired = false;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  @Override
  protected ResultSet rawQueryAll() {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      ResultSet rs = null;
      PreparedStatement preparedStatement = getPreparedStatement(
          "SELECT id, scraper_id, schema_name FROM src_history_checkpoint_rule_sets");
      rs = preparedStatement.executeQuery();
      // The lock is released before returning, yet the ResultSet stays open; the caller must read
      // and close it, as getAllRowsFromResultSet does.
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rs;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  @Override
  protected ArrayList<SrcHistoryCheckpointRuleSets> queryAll() {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      // rawQueryAll and getAllRowsFromResultSet each acquire and release the lock themselves
      // inside the acquire made above, so acquisitions nest here and each is matched by one
      // release on success.
      ArrayList<SrcHistoryCheckpointRuleSets> rows = getAllRowsFromResultSet(rawQueryAll());
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rows;
    }
    finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  @Override
  protected void deleteByScraperId(int scraperId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement(
          "DELETE FROM src_history_checkpoint_rule_sets WHERE scraper_id = ?");
      preparedStatement.setInt(1, scraperId);
      // Deletes all rule sets of one scraper; zero matches is not an error and the count is
      // discarded.
      preparedStatement.executeUpdate();
      rollbackRequired = false;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  @Override
  protected ResultSet rawQueryByScraperId(int scraperId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement(
          "SELECT id, scraper_id, schema_name FROM src_history_checkpoint_rule_sets WHERE scraper_id = ?");
      preparedStatement.setInt(1, scraperId);
      ResultSet rs = preparedStatement.executeQuery();
      // Same ownership rule as rawQueryAll: lock released, ResultSet left open for the caller.
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rs;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  @Override
  protected ArrayList<SrcHistoryCheckpointRuleSets> queryByScraperId(int scraperId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      ArrayList<SrcHistoryCheckpointRuleSets> rows = getAllRowsFromResultSet(rawQueryByScraperId(scraperId));
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rows;
    }
    finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  /**
   * Copies the current row by column position, so 1 id, 2 scraper_id, 3 schema_name must match the
   * SELECT lists above; it does not move the cursor and takes no lock of its own.
   */
  protected void populateSingleRowFromResultSet(
      SrcHistoryCheckpointRuleSets row, ResultSet resultSet) {
    boolean rollbackRequired = true;
    try {
      row.setId(resultSet.getInt(1));
      row.setScraperId(resultSet.getInt(2));
      row.setSchemaName(resultSet.getString(3));

      rollbackRequired = false;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
    }
  }

  /**
   * Walks the cursor to its end, one new object per row; an empty result yields an empty list. The
   * ResultSet is closed in finally whether or not reading succeeded, so the set passed in is
   * consumed.
   */
  private ArrayList<SrcHistoryCheckpointRuleSets> getAllRowsFromResultSet(ResultSet resultSet) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    ArrayList<SrcHistoryCheckpointRuleSets> result = new ArrayList<SrcHistoryCheckpointRuleSets>();
    try {
      while (resultSet.next()) {
        SrcHistoryCheckpointRuleSets row = new SrcHistoryCheckpointRuleSets();
        populateSingleRowFromResultSet(row, resultSet);
        result.add(row);
      }
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) {
        getMetadataPersistence().rollback();
      }
      DbUtils.closeResultSet(resultSet);
    }
    return result;
  }

}
