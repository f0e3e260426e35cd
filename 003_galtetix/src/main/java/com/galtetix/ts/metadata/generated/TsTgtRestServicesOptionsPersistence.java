/*
 * Reads and writes rows of the ts_tgt_rest_services_options table, where each row is a string
 * value stored under the key targetid, restid and name. Every operation acquires the metadata
 * lock, binds a prepared statement obtained from getPreparedStatement, and uses a rollbackRequired
 * flag so that any failure rolls the transaction back. Each query method goes through three steps:
 * a raw query returns an open ResultSet, getAllRowsFromResultSet drains and closes it, and
 * populateSingleRowFromResultSet maps each row by column position. Query paths release the lock
 * they take, while write paths make no release call.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class TsTgtRestServicesOptionsPersistence extends TsTgtRestServicesOptionsPersistenceIF {
  protected TsTgtRestServicesOptionsPersistence(MetadataPersistence metadataPersistence) {
    super(metadataPersistence);
  }

  /**
   * Passes this table's name to the inherited generateUniqueId(String), which decides how the id
   * is produced.
   */
  @Override
  protected int generateUniqueId() {
    return generateUniqueId("ts_tgt_rest_services_options");
  }

  @Override
  protected void insert(TsTgtRestServicesOptions row) {
    // The lock is taken before the try block, so if acquiring it fails, this method performs no
    // rollback.
    getMetadataPersistence().acquireMetadataLock();

    // The flag stays true until executeUpdate returns, so an exception thrown while preparing,
    // binding or executing reaches finally with the flag still set and rolls back.
    boolean rollbackRequired = true;
    try {
      // Parameter positions follow the column list: 1 targetid, 2 restid, 3 name, 4 value.
      PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_tgt_rest_services_options(targetid, restid, name, value) VALUES(?, ?, ?, ?)");
      preparedStatement.setInt(1, row.getTargetid());
      preparedStatement.setInt(2, row.getRestid());
      preparedStatement.setString(3, row.getName());
      preparedStatement.setString(4, row.getValue());

      preparedStatement.executeUpdate();

      rollbackRequired = false;
    } catch (SQLException e) {
      // The method has no throws clause, so MetadataPbException must be unchecked; callers see
      // database failures without declaring SQLException, and finally still rolls back before the
      // exception propagates.
      throw new MetadataPbException(e);
    } finally {
      // Unlike the query methods below, a successful write makes no releaseMetadataLock call.
      if (rollbackRequired)
        getMetadataPersistence().rollback();
    }
  }

  /**
   * Rewrites only value for rows matching the full key (targetid, restid, name) and returns the
   * affected-row count, which is 0 when no row has that key; the key fields cannot be changed
   * through this method.
   */
  @Override
  protected int update(TsTgtRestServicesOptions row) {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      // Value is bound to position 1 because SET comes before WHERE, and the key fields take
      // positions 2 to 4.
      PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_tgt_rest_services_options SET value = ? WHERE targetid = ? AND restid = ? AND name = ?");
      preparedStatement.setString(1, row.getValue());
      preparedStatement.setInt(2, row.getTargetid());
      preparedStatement.setInt(3, row.getRestid());
      preparedStatement.setString(4, row.getName());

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
   * Only the key fields of row are read and its value is ignored; returns how many rows were
   * removed, which is 0 when nothing matched.
   */
  @Override
  protected int delete(TsTgtRestServicesOptions row) {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_tgt_rest_services_options WHERE targetid = ? AND restid = ? AND name = ?");
      preparedStatement.setInt(1, row.getTargetid());
      preparedStatement.setInt(2, row.getRestid());
      preparedStatement.setString(3, row.getName());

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
   * Empties the whole table with no filter, and like the other writes it rolls back on failure.
   */
  @Override
  protected void deleteAll() {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_tgt_rest_services_options");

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
   * Returns an open ResultSet whose column order must match the indexes in
   * populateSingleRowFromResultSet; the caller has to close it, as getAllRowsFromResultSet does.
   */
  @Override
  protected ResultSet rawQueryAll() {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      ResultSet rs = null;
      PreparedStatement preparedStatement = getPreparedStatement("SELECT targetid, restid, name, value FROM ts_tgt_rest_services_options");

      rs = preparedStatement.executeQuery();

      // The lock is released as soon as the query has executed, before any row is read from rs.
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
   * Holds the lock around the whole read, while rawQueryAll and getAllRowsFromResultSet each
   * acquire and release it again inside, so on success every acquire is matched by a release.
   */
  @Override
  protected ArrayList<TsTgtRestServicesOptions> queryAll() {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      // No catch is needed here because both helpers already wrap SQLException; on failure their
      // finally blocks roll back first, and this method's finally rolls back again.
      ArrayList<TsTgtRestServicesOptions> rows = getAllRowsFromResultSet(rawQueryAll());

      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;

      return rows;
    } finally {
      if (rollbackRequired)
        getMetadataPersistence().rollback();
    }
  }

  /**
   * Removes every option row for targetid across all restid values; nothing is returned, so a
   * caller cannot tell whether any row matched.
   */
  @Override
  protected void deleteBySubscriptionId(int targetid) {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_tgt_rest_services_options WHERE targetid = ?");
      preparedStatement.setInt(1, targetid);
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
   * Uses the same column list as rawQueryAll, filtered by targetid; the returned ResultSet is
   * still open when this method returns.
   */
  @Override
  protected ResultSet rawQueryBySubscriptionId(int targetid) {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("SELECT targetid, restid, name, value FROM ts_tgt_rest_services_options WHERE targetid = ?");

      preparedStatement.setInt(1, targetid);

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
   * For example, targetid 7 with options under restid 1 and 2 yields both groups in one list, in
   * the order the database returns them, since the SELECT has no ORDER BY.
   */
  @Override
  protected ArrayList<TsTgtRestServicesOptions> queryBySubscriptionId(int targetid) {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      ArrayList<TsTgtRestServicesOptions> rows = getAllRowsFromResultSet(rawQueryBySubscriptionId(targetid));

      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;

      return rows;
    } finally {
      if (rollbackRequired)
        getMetadataPersistence().rollback();

    }
  }

  /**
   * Narrows the delete to a single targetid and restid pair, removing every option name under that
   * pair.
   */
  @Override
  protected void deleteBySubscriptionIdRestId(int targetid, int restid) {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_tgt_rest_services_options WHERE targetid = ? AND restid = ?");
      preparedStatement.setInt(1, targetid);
      preparedStatement.setInt(2, restid);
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
  protected ResultSet rawQueryBySubscriptionIdRestId(int targetid, int restid) {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("SELECT targetid, restid, name, value FROM ts_tgt_rest_services_options WHERE targetid = ? AND restid = ?");

      preparedStatement.setInt(1, targetid);
      preparedStatement.setInt(2, restid);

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
   * Follows the same lock pairing and double rollback on failure as queryAll.
   */
  @Override
  protected ArrayList<TsTgtRestServicesOptions> queryBySubscriptionIdRestId(int targetid, int restid) {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      ArrayList<TsTgtRestServicesOptions> rows = getAllRowsFromResultSet(rawQueryBySubscriptionIdRestId(targetid, restid));

      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;

      return rows;
    } finally {
      if (rollbackRequired)
        getMetadataPersistence().rollback();

    }
  }

  /**
   * Reads columns by position, so the order targetid, restid, name, value must match every SELECT
   * in this class; changing a SELECT list without changing these indexes would put values into the
   * wrong fields.
   */
  protected void populateSingleRowFromResultSet(TsTgtRestServicesOptions row, ResultSet resultSet) {
    boolean rollbackRequired = true;
    try {
      row.setTargetid(resultSet.getInt(1));
      row.setRestid(resultSet.getInt(2));
      row.setName(resultSet.getString(3));
      row.setValue(resultSet.getString(4));

      rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired)
        getMetadataPersistence().rollback();
    }
  }

  /**
   * Creates one row object for each next() call; an empty result set gives an empty list, not
   * null.
   */
  private ArrayList<TsTgtRestServicesOptions> getAllRowsFromResultSet(ResultSet resultSet) {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    ArrayList<TsTgtRestServicesOptions> result = new ArrayList<>();
    try {
      while (resultSet.next()) {
        TsTgtRestServicesOptions row = new TsTgtRestServicesOptions();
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

      // The result set is closed on both success and failure, so callers of the query methods do
      // not have to close it.
      DbUtils.closeResultSet(resultSet);
    }

    return result;
  }
}
