package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

/**
 * The concrete class representing the Persistence layer for the SrcDynamicRefreshTables TablePersistence.
 */
public class SrcDynamicRefreshTablesPersistence extends SrcDynamicRefreshTablesPersistenceIF {

  /**
   * Protected, so only this package or a subclass can build it, passing the owning
   * MetadataPersistence.
   */
  protected SrcDynamicRefreshTablesPersistence(MetadataPersistence metadataPersistence) {
    super(metadataPersistence);
  }

  /**
   * Generates a new unique id for the entry being inserted in the table.
   */
  @Override
  protected int generateUniqueId() {
    // The literal must match the table name used in the SQL statements of this class.
    return generateUniqueId("src_dynamic_refresh_tables");
  }

  /**
   * Stores the new SrcDynamicRefreshTables row in the DB.
   * @param row the row being inserted in the DB
   * @throws MetadataPbException
   */
  @Override
  protected void insert(SrcDynamicRefreshTables row) {
    // Every write takes the metadata lock first. On success this method does not release it, so
    // the lock is still held when it returns.
    getMetadataPersistence().acquireMetadataLock();
    // Cleared only after executeUpdate returns, so any failure before that, including an unchecked
    // exception, leads to a rollback in finally.
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_dynamic_refresh_tables(subscription_id, table_id, refreshgroup, refreshseq, refreshtype) VALUES(?, ?, ?, ?, ?)");
      preparedStatement.setInt(1, row.getSubscriptionId());
      preparedStatement.setInt(2, row.getTableId());
      preparedStatement.setInt(3, row.getRefreshgroup());
      preparedStatement.setInt(4, row.getRefreshseq());
      // A null refreshtype is bound as SQL NULL of type VARCHAR, and getRefreshtype is not read in
      // that case.
      if (row.isRefreshtypeNull() == true) preparedStatement.setNull(5, Types.VARCHAR); else preparedStatement.setString(5, row.getRefreshtype());
      preparedStatement.executeUpdate();
      rollbackRequired = false;
    }
    catch (SQLException e) {
      // The flag is still true here, so the finally block rolls back before this unchecked wrapper
      // reaches the caller.
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) getMetadataPersistence().rollback();
    }
  }

  /**
   * Updates the SrcDynamicRefreshTables table with the new row. <br/>
   * <b> Note: </b> The parameter {@code row} must have primary column values set.
   * @param row the SrcDynamicRefreshTables row which is to be updated in the DB
   * @return the number of rows updated in the table
   * @throws MetadataPbException
   */
  @Override
  protected int update(SrcDynamicRefreshTables row) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      // subscription_id and table_id appear only in WHERE, so an update cannot change a row's key.
      // If no row has that key, nothing changes and 0 is returned.
      PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_dynamic_refresh_tables SET refreshgroup = ?, refreshseq = ?, refreshtype = ? WHERE subscription_id = ? AND table_id = ?");
      // Indexes follow placeholder order: the three SET values take 1 to 3 and the two key values
      // take 4 and 5.
      preparedStatement.setInt(1, row.getRefreshgroup());
      preparedStatement.setInt(2, row.getRefreshseq());
      if (row.isRefreshtypeNull() == true) preparedStatement.setNull(3, Types.VARCHAR); else preparedStatement.setString(3, row.getRefreshtype());
      preparedStatement.setInt(4, row.getSubscriptionId());
      preparedStatement.setInt(5, row.getTableId());
      int count = preparedStatement.executeUpdate();
      rollbackRequired = false;
      return count;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) getMetadataPersistence().rollback();
    }
  }

  /**
   * Deletes the SrcDynamicRefreshTables row from the DB.
   * @param row the row being deleted from the DB
   * @return the number of rows deleted from the table
   * @throws MetadataPbException
   */
  @Override
  protected int delete(SrcDynamicRefreshTables row) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      // Matches on the key only. The other fields of row play no part in which row is removed.
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_dynamic_refresh_tables WHERE subscription_id = ? AND table_id = ?");
      preparedStatement.setInt(1, row.getSubscriptionId());
      preparedStatement.setInt(2, row.getTableId());
      int count = preparedStatement.executeUpdate();
      rollbackRequired = false;
      return count;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) getMetadataPersistence().rollback();
    }
  }

  /**
   * Deletes all SrcDynamicRefreshTables rows from the DB.
   * @throws MetadataPbException
   */
  @Override
  protected void deleteAll() {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      // There is no WHERE clause, so this removes the rows of every subscription.
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_dynamic_refresh_tables");
      preparedStatement.executeUpdate();
      rollbackRequired = false;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) getMetadataPersistence().rollback();
    }
  }

  /**
   * Queries the DB for the SrcDynamicRefreshTables entries.
   * @return the ResultSet containing the rows queried from the DB.
   * @throws MetadataPbException
   */
  @Override
  protected ResultSet rawQueryAll() {
    // The lock is released before returning, but the ResultSet stays open. The caller must close
    // it, as getAllRowsFromResultSet does.
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      ResultSet rs = null;
      PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id, table_id, refreshgroup, refreshseq, refreshtype FROM src_dynamic_refresh_tables");
      rs = preparedStatement.executeQuery();
      // Released only on success. On failure the finally block rolls back instead.
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rs;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) getMetadataPersistence().rollback();
    }
  }

  /**
   * Queries the DB for the SrcDynamicRefreshTables entries.
   * @return the list of ALL SrcDynamicRefreshTables rows
   * @throws MetadataPbException
   */
  @Override
  protected ArrayList<SrcDynamicRefreshTables> queryAll() {
    // getAllRowsFromResultSet closes the set, so no open ResultSet escapes this method.
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      ArrayList<SrcDynamicRefreshTables> rows = getAllRowsFromResultSet(rawQueryAll());
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rows;
    }
    finally {
      if (rollbackRequired) getMetadataPersistence().rollback();
    }
  }

  /**
   * Deletes the SrcDynamicRefreshTables rows corresponding to the subscription id provided.
   * @param subscriptionId the subscription whose rows to delete
   * @throws MetadataPbException
   */
  @Override
  protected void deleteBySubscriptionId(int subscriptionId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      // Removes zero or more rows. The count is not returned.
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_dynamic_refresh_tables WHERE subscription_id = ?");
      preparedStatement.setInt(1, subscriptionId);
      preparedStatement.executeUpdate();
      rollbackRequired = false;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) getMetadataPersistence().rollback();
    }
  }

  /**
   * Queries the DB for the SrcDynamicRefreshTables entries for a particular subscription.
   * @param subscriptionId the subscription whose table refresh groups are required 
   * @return the ResultSet containing the rows queried from the DB.
   * @throws MetadataPbException
   */
  @Override
  protected ResultSet rawQueryBySubscriptionId(int subscriptionId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id, table_id, refreshgroup, refreshseq, refreshtype FROM src_dynamic_refresh_tables WHERE subscription_id = ?");
      preparedStatement.setInt(1, subscriptionId);
      ResultSet rs = preparedStatement.executeQuery();
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rs;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) getMetadataPersistence().rollback();
    }
  }

  /**
   * Queries the DB for the SrcDynamicRefreshTables entries for a particular subscription.
   * @param subscriptionId the subscription whose table refresh group need to be extracted 
   * @return the list of all SrcDynamicRefreshTables rows matching the subscription
   */
  @Override
  protected ArrayList<SrcDynamicRefreshTables> queryBySubscriptionId(int subscriptionId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      // The raw query and getAllRowsFromResultSet each acquire and release the lock in turn, and
      // the acquire and release in this method bracket both. There is no catch because both calls
      // already wrap SQLException, but an unchecked exception still triggers the rollback.
      ArrayList<SrcDynamicRefreshTables> rows = getAllRowsFromResultSet(rawQueryBySubscriptionId(subscriptionId));
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rows;
    }
    finally {
      if (rollbackRequired) getMetadataPersistence().rollback();
    }
  }

  /**
   * Deletes the SrcDynamicRefreshTables row for a particular subscription and a particular table
   * provided.
   * @param subscriptionId the id of the subscription which the table belongs to
   * @param tableId the id of the table whose row to delete
   * @throws MetadataPbException
   */
  @Override
  protected void deleteBySubscriptionIdAndTableId(int subscriptionId, int tableId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_dynamic_refresh_tables WHERE subscription_id = ? AND table_id = ?");
      preparedStatement.setInt(1, subscriptionId);
      preparedStatement.setInt(2, tableId);
      preparedStatement.executeUpdate();
      rollbackRequired = false;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) getMetadataPersistence().rollback();
    }
  }

  /**
   * Queries the DB for the SrcDynamicRefreshTables entry for a particular table.
   * @param subscriptionId id of the subscription which the table belongs to
   * @param tableId id of the table whose table refresh group need to be extracted 
   * @return the ResultSet containing the rows queried from the DB.
   * @throws MetadataPbException
   */
  @Override
  protected ResultSet rawQueryBySubscriptionIdAndTableId(int subscriptionId, int tableId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id, table_id, refreshgroup, refreshseq, refreshtype FROM src_dynamic_refresh_tables WHERE subscription_id = ? AND table_id = ?");
      preparedStatement.setInt(1, subscriptionId);
      preparedStatement.setInt(2, tableId);
      ResultSet rs = preparedStatement.executeQuery();
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
      return rs;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) getMetadataPersistence().rollback();
    }
  }

  /**
   * Queries the DB for the SrcDynamicRefreshTables entry for a particular table.
   * @param subscriptionId id of the subscription which the table belongs to
   * @param tableId id of the table whose table refresh group need to be extracted 
   * @return the SrcDynamicRefreshTables row matching the subscription and table id, or null if none
   * @throws NecessityException if more than one matching row is found
   * @throws MetadataPbException
   */
  @Override
  protected SrcDynamicRefreshTables queryBySubscriptionIdAndTableId(int subscriptionId, int tableId) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    SrcDynamicRefreshTables row = null;
    // The raw query already wraps SQLException and rolls back on its own failure, so rs is
    // non-null once it returns.
    ResultSet rs = rawQueryBySubscriptionIdAndTableId(subscriptionId, tableId);
    try {
      if (rs.next()) {
        row = new SrcDynamicRefreshTables();
        populateSingleRowFromResultSet(row, rs);
        // A key lookup must yield at most one row. NecessityException is not caught here, so
        // finally rolls back, closes rs, and the row filled from the first match is discarded.
        if (rs.next() == true) throw new NecessityException("Duplicate rows");
      }
      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) getMetadataPersistence().rollback();
      // Closed on every path, whether the method succeeds or fails.
      DbUtils.closeResultSet(rs);
    }
    // null when no row matches the key.
    return row;
  }

  /**
   * Utility method used internally for converting a resultset row into 
   * a SrcDynamicRefreshTables row. <br/>
   * Note: The ResultSet should be positioned on a row before being sent to
   * this function.
   * @param row the SrcDynamicRefreshTables object where the data is stored
   * @param resultSet the ResultSet from which the data needs to be extracted
   * @throws MetadataPbException
   */
  protected void populateSingleRowFromResultSet(SrcDynamicRefreshTables row, ResultSet resultSet) {
    // Takes no lock itself. Every shown caller already holds it.
    boolean rollbackRequired = true;
    try {
      row.setSubscriptionId(resultSet.getInt(1));
      row.setTableId(resultSet.getInt(2));
      row.setRefreshgroup(resultSet.getInt(3));
      row.setRefreshseq(resultSet.getInt(4));
      row.setRefreshtype(resultSet.getString(5));
      // wasNull reports on the last column read, so it must come straight after getString(5) with
      // no other getter in between.
      if (resultSet.wasNull() == true) row.setRefreshtypeNull();
      rollbackRequired = false;
    }
    catch (SQLException e) {
      throw new MetadataPbException(e);
    }
    finally {
      if (rollbackRequired) getMetadataPersistence().rollback();
    }
  }

  /**
   * Reads every remaining row, then always closes the set. An empty result gives an empty list,
   * never null.
   */
  private ArrayList<SrcDynamicRefreshTables> getAllRowsFromResultSet(ResultSet resultSet) {
    getMetadataPersistence().acquireMetadataLock();
    boolean rollbackRequired = true;
    ArrayList<SrcDynamicRefreshTables> result = new ArrayList<SrcDynamicRefreshTables>();
    try {
      while (resultSet.next()) {
        SrcDynamicRefreshTables row = new SrcDynamicRefreshTables();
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
      if (rollbackRequired) getMetadataPersistence().rollback();
      DbUtils.closeResultSet(resultSet);
    }
    return result;
  }
}
