/*
 * Reads and writes rows of the ts_tgt_rest_services table, where each row is keyed by restid and
 * holds a targetid, a remote host and port, an encrypted flag, and service and protocol codes.
 * Every operation acquires the metadata lock, binds a prepared statement, and rolls back through a
 * rollbackRequired flag if anything fails. Each query method chains a raw query that returns an
 * open ResultSet into getAllRowsFromResultSet, which maps each row by position through
 * populateSingleRowFromResultSet and then closes the set. Query paths release the lock, while
 * write paths make no release call.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class TsTgtRestServicesPersistence extends TsTgtRestServicesPersistenceIF {
  protected TsTgtRestServicesPersistence(MetadataPersistence metadataPersistence) {
    super(metadataPersistence);
  }

  /**
   * Passes this table's name to the inherited generateUniqueId(String).
   */
  @Override
  protected int generateUniqueId() {
    return generateUniqueId("ts_tgt_rest_services");
  }

  @Override
  protected void insert(TsTgtRestServices row) {
    // The lock is taken outside the try block, so if acquiring it fails, this method does not roll
    // back.
    getMetadataPersistence().acquireMetadataLock();

    // The flag is cleared only after executeUpdate returns, so any exception during binding or
    // execution leaves it set and finally rolls back.
    boolean rollbackRequired = true;
    try {
      // Parameter positions follow the column list, with restid first; encrypted is bound with
      // setBoolean and the other numeric fields with setInt.
      PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_tgt_rest_services(restid, targetid, remotehost, remoteport, encrypted, service, protocol) VALUES(?, ?, ?, ?, ?, ?, ?)");
      preparedStatement.setInt(1, row.getRestid());
      preparedStatement.setInt(2, row.getTargetid());
      preparedStatement.setString(3, row.getRemotehost());
      preparedStatement.setInt(4, row.getRemoteport());
      preparedStatement.setBoolean(5, row.getEncrypted());
      preparedStatement.setInt(6, row.getService());
      preparedStatement.setInt(7, row.getProtocol());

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
   * Keyed on restid alone, it overwrites every other column, including targetid, so an existing
   * service row can be moved to another target; it returns the affected-row count, which is 0 when
   * no row has that restid.
   */
  @Override
  protected int update(TsTgtRestServices row) {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      // restid is bound last, at position 7, because it appears only in the WHERE clause, after
      // the six SET parameters.
      PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_tgt_rest_services SET targetid = ?, remotehost = ?, remoteport = ?, encrypted = ?, service = ?, protocol = ? WHERE restid = ?");
      preparedStatement.setInt(1, row.getTargetid());
      preparedStatement.setString(2, row.getRemotehost());
      preparedStatement.setInt(3, row.getRemoteport());
      preparedStatement.setBoolean(4, row.getEncrypted());
      preparedStatement.setInt(5, row.getService());
      preparedStatement.setInt(6, row.getProtocol());
      preparedStatement.setInt(7, row.getRestid());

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
   * Only row.getRestid() is used to choose what is deleted; the returned count is 0 when nothing
   * matched.
   */
  @Override
  protected int delete(TsTgtRestServices row) {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_tgt_rest_services WHERE restid = ?");
      preparedStatement.setInt(1, row.getRestid());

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
   * Deletes every row with no filter and rolls back on failure.
   */
  @Override
  protected void deleteAll() {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_tgt_rest_services");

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
   * Returns an open ResultSet whose column order restid, targetid, remotehost, remoteport,
   * encrypted, service, protocol must match the indexes in populateSingleRowFromResultSet.
   */
  @Override
  protected ResultSet rawQueryAll() {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      ResultSet rs = null;
      PreparedStatement preparedStatement = getPreparedStatement("SELECT restid, targetid, remotehost, remoteport, encrypted, service, protocol FROM ts_tgt_rest_services");

      rs = preparedStatement.executeQuery();

      // The lock is released once the query has executed, before rs is read.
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
   * Acquires the lock around calls that each acquire and release it again, so the calls are
   * balanced on success; on failure both the inner and the outer finally blocks roll back.
   */
  @Override
  protected ArrayList<TsTgtRestServices> queryAll() {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      ArrayList<TsTgtRestServices> rows = getAllRowsFromResultSet(rawQueryAll());

      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;

      return rows;
    } finally {
      if (rollbackRequired)
        getMetadataPersistence().rollback();
    }
  }

  /**
   * Removes every service row belonging to targetid, whatever its service or protocol value, and
   * returns nothing.
   */
  @Override
  protected void deleteBySubscriptionId(int targetid) {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_tgt_rest_services WHERE targetid = ?");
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
   * Uses the same column list as rawQueryAll, filtered by targetid; the caller has to close the
   * returned ResultSet.
   */
  @Override
  protected ResultSet rawQueryBySubscriptionId(int targetid) {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("SELECT restid, targetid, remotehost, remoteport, encrypted, service, protocol FROM ts_tgt_rest_services WHERE targetid = ?");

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
   * For example, targetid 3 with rows for restid 10 and 11 returns both rows, in database order,
   * since the SELECT has no ORDER BY.
   */
  @Override
  protected ArrayList<TsTgtRestServices> queryBySubscriptionId(int targetid) {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      ArrayList<TsTgtRestServices> rows = getAllRowsFromResultSet(rawQueryBySubscriptionId(targetid));

      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;

      return rows;
    } finally {
      if (rollbackRequired)
        getMetadataPersistence().rollback();

    }
  }

  /**
   * Deletes only the rows where both targetid and service match, so rows for other services under
   * the same target remain.
   */
  @Override
  protected void deleteBySubscriptionIdServiceId(int targetid, int service) {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_tgt_rest_services WHERE targetid = ? AND service = ?");
      preparedStatement.setInt(1, targetid);
      preparedStatement.setInt(2, service);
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
   * Filters by targetid and service in that bind order, and releases the lock before the result
   * set is read.
   */
  @Override
  protected ResultSet rawQueryBySubscriptionIdServiceId(int targetid, int service) {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      PreparedStatement preparedStatement = getPreparedStatement("SELECT restid, targetid, remotehost, remoteport, encrypted, service, protocol FROM ts_tgt_rest_services WHERE targetid = ? AND service = ?");

      preparedStatement.setInt(1, targetid);
      preparedStatement.setInt(2, service);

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
   * Follows the same lock pairing and rollback behaviour as queryAll.
   */
  @Override
  protected ArrayList<TsTgtRestServices> queryBySubscriptionIdServiceId(int targetid, int service) {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    try {
      ArrayList<TsTgtRestServices> rows = getAllRowsFromResultSet(rawQueryBySubscriptionIdServiceId(targetid, service));

      getMetadataPersistence().releaseMetadataLock();
      rollbackRequired = false;

      return rows;
    } finally {
      if (rollbackRequired)
        getMetadataPersistence().rollback();

    }
  }

  /**
   * Reads columns by position 1 to 7 in SELECT order, which puts restid first even though update
   * binds it last; every SELECT list here must keep this order.
   */
  protected void populateSingleRowFromResultSet(TsTgtRestServices row, ResultSet resultSet) {
    boolean rollbackRequired = true;
    try {
      row.setRestid(resultSet.getInt(1));
      row.setTargetid(resultSet.getInt(2));
      row.setRemotehost(resultSet.getString(3));
      row.setRemoteport(resultSet.getInt(4));
      // getBoolean maps the encrypted column back to the flag that insert and update write with
      // setBoolean.
      row.setEncrypted(resultSet.getBoolean(5));
      row.setService(resultSet.getInt(6));
      row.setProtocol(resultSet.getInt(7));

      rollbackRequired = false;
    } catch (SQLException e) {
      throw new MetadataPbException(e);
    } finally {
      if (rollbackRequired)
        getMetadataPersistence().rollback();
    }
  }

  /**
   * Produces one new row object per next() call; an empty result set gives an empty list.
   */
  private ArrayList<TsTgtRestServices> getAllRowsFromResultSet(ResultSet resultSet) {
    getMetadataPersistence().acquireMetadataLock();

    boolean rollbackRequired = true;
    ArrayList<TsTgtRestServices> result = new ArrayList<>();
    try {
      while (resultSet.next()) {
        TsTgtRestServices row = new TsTgtRestServices();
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

      // Closing happens in finally, so the result set is released whether mapping succeeded or a
      // rollback occurred.
      DbUtils.closeResultSet(resultSet);
    }

    return result;
  }
}
