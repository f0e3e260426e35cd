/*
 * Reads and writes rows of the ts_alert_handlers table, where a row is identified by five columns:
 * zone, category, agttype, subscription and channel. Every operation takes the shared metadata
 * lock. If anything fails before its statement completes, the operation asks the metadata
 * persistence object to roll back. SQL errors are rethrown wrapped as unchecked
 * MetadataPbException. Queries come in pairs: a raw variant executes the SELECT and returns the
 * open ResultSet, and a typed variant maps it with populateSingleRowFromResultSet and closes it.
 * Read paths release the lock they took once their work succeeds.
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

public class TsAlertHandlersPersistence extends TsAlertHandlersPersistenceIF {
   protected TsAlertHandlersPersistence(MetadataPersistence metadataPersistence) {
      super(metadataPersistence);
   }
   
   /**
    * Delegates to the inherited overload, naming this table; how the id is produced is decided
    * there.
    */
   protected int generateUniqueId() {
      return generateUniqueId("ts_alert_handlers");
   }
   
   /**
    * Binds all seven columns in the same order the SELECT statements use, taking each value from
    * the row object. Unlike the read methods, it does not release the metadata lock after a
    * successful insert.
    */
   protected void insert(TsAlertHandlers row) {
      getMetadataPersistence().acquireMetadataLock();
      // Stays true until executeUpdate returns, so any exception thrown while binding or executing
      // makes the finally block roll back.
      boolean rollbackRequired = true;
      try {
         PreparedStatement preparedStatement = getPreparedStatement(
         "INSERT INTO ts_alert_handlers(zoneID, categoryID, agttype, subscription, channelid, isenabled, parameter) VALUES(?, ?, ?, ?, ?, ?, ?)");
         preparedStatement.setInt(1, row.getZoneid());
         preparedStatement.setInt(2, row.getCategoryid());
         preparedStatement.setString(3, row.getAgttype());
         preparedStatement.setString(4, row.getSubscription());
         preparedStatement.setInt(5, row.getChannelid());
         preparedStatement.setString(6, row.getIsenabled());
         // The row's own null flag, not the string value, decides whether an explicit VARCHAR NULL
         // is bound for parameter.
         if (row.isParameterNull()) {
            preparedStatement.setNull(7, Types.VARCHAR);
         }
         else {
            preparedStatement.setString(7, row.getParameter());
         }
         preparedStatement.executeUpdate();
         rollbackRequired = false;
      }
      catch (SQLException e) {
         // Wrapping keeps the method free of a throws clause; the flag is still true here, so the
         // finally block rolls back before the exception leaves.
         throw new MetadataPbException(e);
      }
      finally {
         if (rollbackRequired) {
            getMetadataPersistence().rollback();
         }
      }
   }
   
   /**
    * Changes only isenabled and parameter; the five key columns appear solely in the WHERE clause,
    * so a row's identity cannot be changed through this method. Returns the JDBC update count,
    * which is 0 when no row has that key.
    */
   protected int update(TsAlertHandlers row) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         PreparedStatement preparedStatement = getPreparedStatement(
         "UPDATE ts_alert_handlers SET isenabled = ?, parameter = ? WHERE zoneID = ? AND categoryID = ? AND agttype = ? AND subscription = ? AND channelid = ?");
         // Parameter indexes follow the SQL text: the two SET values come first (1 and 2), then
         // the five key columns (3 to 7).
         preparedStatement.setString(1, row.getIsenabled());
         if (row.isParameterNull()) {
            preparedStatement.setNull(2, Types.VARCHAR);
         }
         else {
            preparedStatement.setString(2, row.getParameter());
         }
         preparedStatement.setInt(3, row.getZoneid());
         preparedStatement.setInt(4, row.getCategoryid());
         preparedStatement.setString(5, row.getAgttype());
         preparedStatement.setString(6, row.getSubscription());
         preparedStatement.setInt(7, row.getChannelid());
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
   
   /**
    * Matches on the full five-column key taken from the row, ignoring isenabled and parameter, and
    * returns how many rows were removed.
    */
   protected int delete(TsAlertHandlers row) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         PreparedStatement preparedStatement = getPreparedStatement(
         "DELETE FROM ts_alert_handlers WHERE zoneID = ? AND categoryID = ? AND agttype = ? AND subscription = ? AND channelid = ?");
         preparedStatement.setInt(1, row.getZoneid());
         preparedStatement.setInt(2, row.getCategoryid());
         preparedStatement.setString(3, row.getAgttype());
         preparedStatement.setString(4, row.getSubscription());
         preparedStatement.setInt(5, row.getChannelid());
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
   
   /**
    * Removes every row of the table with no condition; the count of deleted rows is not returned.
    */
   protected void deleteAll() {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_alert_handlers");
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
   
   /**
    * Returns the open ResultSet and leaves closing it to the caller, as getAllRowsFromResultSet
    * does. The lock is released only after the query has executed.
    */
   protected ResultSet rawQueryAll() {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         ResultSet rs = null;
         PreparedStatement preparedStatement = getPreparedStatement(
         "SELECT zoneID, categoryID, agttype, subscription, channelid, isenabled, parameter FROM ts_alert_handlers");
         rs = preparedStatement.executeQuery();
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
   
   /**
    * Each acquire in this chain, here and inside rawQueryAll and getAllRowsFromResultSet, is
    * matched by one release on success. There is no catch block because both callees already wrap
    * SQLException, but the finally block still rolls back on any runtime exception. Returns an
    * empty list when the table has no rows.
    */
   protected ArrayList<TsAlertHandlers> queryAll() {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         ArrayList<TsAlertHandlers> rows = getAllRowsFromResultSet(rawQueryAll());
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
    * Runs the same DELETE as delete(row) but takes the key as separate values; the update count is
    * discarded, so a key that matches nothing goes unreported.
    */
   protected void deleteByKey(int zoneid, int categoryid, String agttype, String subscription, int channelid) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         PreparedStatement preparedStatement = getPreparedStatement(
         "DELETE FROM ts_alert_handlers WHERE zoneID = ? AND categoryID = ? AND agttype = ? AND subscription = ? AND channelid = ?");
         preparedStatement.setInt(1, zoneid);
         preparedStatement.setInt(2, categoryid);
         preparedStatement.setString(3, agttype);
         preparedStatement.setString(4, subscription);
         preparedStatement.setInt(5, channelid);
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
   
   /**
    * Binds the five key values and releases the lock after execution, leaving the open ResultSet
    * to the caller.
    */
   protected ResultSet rawQueryByKey(int zoneid, int categoryid, String agttype, String subscription, int channelid) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         PreparedStatement preparedStatement = getPreparedStatement(
         "SELECT zoneID, categoryID, agttype, subscription, channelid, isenabled, parameter FROM ts_alert_handlers WHERE zoneID = ? AND categoryID = ? AND agttype = ? AND subscription = ? AND channelid = ?");
         preparedStatement.setInt(1, zoneid);
         preparedStatement.setInt(2, categoryid);
         preparedStatement.setString(3, agttype);
         preparedStatement.setString(4, subscription);
         preparedStatement.setInt(5, channelid);
         ResultSet rs = preparedStatement.executeQuery();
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
   
   /**
    * Returns null when no row matches, and one populated row when exactly one does. It throws
    * NecessityException when the key matches more than one row. Example: if two rows both have key
    * (1, 2, "A", "S", 3), the second rs.next() is true and the call fails rather than returning
    * either row.
    */
   protected TsAlertHandlers queryByKey(int zoneid, int categoryid, String agttype, String subscription, int channelid) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      TsAlertHandlers row = null;
      // Executed before the try block, so if this call throws there is no result set to close.
      ResultSet rs = rawQueryByKey(zoneid, categoryid, agttype, subscription, channelid);
      try {
         if (rs.next()) {
            row = new TsAlertHandlers();
            populateSingleRowFromResultSet(row, rs);
            // This second next() only checks uniqueness; the first row has already been copied
            // into row.
            if (rs.next()) {
               throw new NecessityException("Duplicate rows");
            }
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
         // Closes the result set on every exit from the try, including when the duplicate check
         // throws.
         DbUtils.closeResultSet(rs);
      }
      return row;
   }
   
   /**
    * Removes every row with this agttype and subscription, across all zones, categories and
    * channels.
    */
   protected void deleteByAgentTypeAndSubscription(String agttype, String subscription) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         PreparedStatement preparedStatement = getPreparedStatement(
         "DELETE FROM ts_alert_handlers WHERE agttype = ? AND subscription = ?");
         preparedStatement.setString(1, agttype);
         preparedStatement.setString(2, subscription);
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
   
   /**
    * Filters on the agttype and subscription pair only; releases the lock after execution and
    * returns the open ResultSet.
    */
   protected ResultSet rawQueryByAgentTypeAndSubscription(String agttype, String subscription) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         PreparedStatement preparedStatement = getPreparedStatement(
         "SELECT zoneID, categoryID, agttype, subscription, channelid, isenabled, parameter FROM ts_alert_handlers WHERE agttype = ? AND subscription = ?");
         preparedStatement.setString(1, agttype);
         preparedStatement.setString(2, subscription);
         ResultSet rs = preparedStatement.executeQuery();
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
   
   /**
    * Returns all rows for the pair, or an empty list when none match. The SELECT has no ORDER BY,
    * so the order is whatever the database returns.
    */
   protected ArrayList<TsAlertHandlers> queryByAgentTypeAndSubscription(String agttype, String subscription) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         ArrayList<TsAlertHandlers> rows = getAllRowsFromResultSet(rawQueryByAgentTypeAndSubscription(agttype, subscription));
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
    * Drops the channelid condition from the key, so every channel under one zone, category,
    * agttype and subscription is removed. Example: with rows keyed (3, 7, "X", "S", 1) and (3, 7,
    * "X", "S", 2), deleteByAllChannels(3, 7, "X", "S") deletes both.
    */
   protected void deleteByAllChannels(int zoneid, int categoryid, String agttype, String subscription) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         PreparedStatement preparedStatement = getPreparedStatement(
         "DELETE FROM ts_alert_handlers WHERE zoneID = ? AND categoryID = ? AND agttype = ? AND subscription = ?");
         preparedStatement.setInt(1, zoneid);
         preparedStatement.setInt(2, categoryid);
         preparedStatement.setString(3, agttype);
         preparedStatement.setString(4, subscription);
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
   
   /**
    * Uses the same four-column filter as deleteByAllChannels and returns the open ResultSet.
    */
   protected ResultSet rawQueryByAllChannels(int zoneid, int categoryid, String agttype, String subscription) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         PreparedStatement preparedStatement = getPreparedStatement(
         "SELECT zoneID, categoryID, agttype, subscription, channelid, isenabled, parameter FROM ts_alert_handlers WHERE zoneID = ? AND categoryID = ? AND agttype = ? AND subscription = ?");
         preparedStatement.setInt(1, zoneid);
         preparedStatement.setInt(2, categoryid);
         preparedStatement.setString(3, agttype);
         preparedStatement.setString(4, subscription);
         ResultSet rs = preparedStatement.executeQuery();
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
   
   /**
    * Lists every channel's row under the four-column prefix, or an empty list when none match.
    */
   protected ArrayList<TsAlertHandlers> queryByAllChannels(int zoneid, int categoryid, String agttype, String subscription) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      try {
         ArrayList<TsAlertHandlers> rows = getAllRowsFromResultSet(rawQueryByAllChannels(zoneid, categoryid, agttype, subscription));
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
    * Copies the current row into the object by column position, which relies on every SELECT here
    * listing the seven columns in the same order. It neither moves the cursor nor takes the lock;
    * callers position the ResultSet first.
    */
   protected void populateSingleRowFromResultSet(TsAlertHandlers row, ResultSet resultSet) {
      boolean rollbackRequired = true;
      try {
         row.setZoneid(resultSet.getInt(1));
         row.setCategoryid(resultSet.getInt(2));
         row.setAgttype(resultSet.getString(3));
         row.setSubscription(resultSet.getString(4));
         row.setChannelid(resultSet.getInt(5));
         row.setIsenabled(resultSet.getString(6));
         row.setParameter(resultSet.getString(7));
         // wasNull reports on the last column read, so this check must come directly after
         // getString(7); a NULL parameter then sets the row's null flag.
         if (resultSet.wasNull()) {
            row.setParameterNull();
         }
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
    * Walks the cursor from its current position to the end, adding one new object per row, and
    * returns an empty list when there are none. The ResultSet is closed in the finally block
    * whatever happens, so callers must not use it afterwards.
    */
   private ArrayList<TsAlertHandlers> getAllRowsFromResultSet(ResultSet resultSet) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true;
      ArrayList<TsAlertHandlers> result = new ArrayList<TsAlertHandlers>();
      try {
         while (resultSet.next()) {
            TsAlertHandlers row = new TsAlertHandlers();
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
