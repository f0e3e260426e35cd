/*
 * Reads and writes rows of the src_dynamic_parked_tables table through prepared SQL statements,
 * mapping each row to a SrcDynamicParkedTables object with subscription_id, current and table_id.
 * Every method that runs a statement first acquires the shared metadata lock from
 * getMetadataPersistence() and sets a rollbackRequired flag that is cleared only after the
 * statement succeeds, so any exception triggers a rollback in the finally block, while
 * SQLException is rethrown as MetadataPbException. Queries come in pairs: a rawQuery method runs
 * the SELECT and returns the open ResultSet, and the matching query method passes it to
 * getAllRowsFromResultSet, which copies each row through populateSingleRowFromResultSet and then
 * closes the set.
 */
package com.galtetix.ts.metadata.generated;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
    Persistence class for the src_dynamic_parked_tables table
    (columns subscription_id, current, table_id).
**/

public class SrcDynamicParkedTablesPersistence extends SrcDynamicParkedTablesPersistenceIF {
   /**
    * Hands the owning metadata persistence to the base class; the lock, release and rollback calls
    * below all go through getMetadataPersistence().
    */
   protected SrcDynamicParkedTablesPersistence(MetadataPersistence metadataPersistence) {
      super(metadataPersistence);
   }

   /**
    * Delegates to the inherited generator, keyed by this table's name.
    */
   protected int generateUniqueId() {
      return (generateUniqueId("src_dynamic_parked_tables"));
   }

   /**
    * Binds the three values in the order the columns are listed in the INSERT. A failure from the
    * driver leaves rollbackRequired true, so the finally block rolls back before the wrapped
    * exception propagates.
    */
   protected void insert(SrcDynamicParkedTables row) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true; // Assume rollback is required in catch all

      try {
         PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_dynamic_parked_tables(subscription_id, current, table_id) VALUES(?, ?, ?)");
         preparedStatement.setInt(1, row.getSubscriptionId());
         preparedStatement.setBoolean(2, row.getCurrent());
         preparedStatement.setInt(3, row.getTableId());

         preparedStatement.executeUpdate();
         // Cleared only after executeUpdate returns, so the rollback in finally runs only when an
         // exception is leaving the method; the same pattern is used in every method below.
         rollbackRequired = false;
      } catch (SQLException e) {
         throw new com.galtetix.ts.metadata.MetadataPbException(e);
      } finally {
         if (rollbackRequired) getMetadataPersistence().rollback();
      }
   }

   /**
    * Matches on all three columns and returns the count that executeUpdate reports, so a row
    * object whose values are not in the table yields 0.
    */
   protected int update(SrcDynamicParkedTables row) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true; // Assume rollback is required in catch all

      try {
         PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_dynamic_parked_tables SET subscription_id = subscription_id WHERE subscription_id = ? AND current = ? AND table_id = ?");
         preparedStatement.setInt(1, row.getSubscriptionId());
         preparedStatement.setBoolean(2, row.getCurrent());
         preparedStatement.setInt(3, row.getTableId());

         int count = preparedStatement.executeUpdate();
         rollbackRequired = false;
         return count;
      } catch (SQLException e) {
         throw new com.galtetix.ts.metadata.MetadataPbException(e);
      } finally {
         if (rollbackRequired) getMetadataPersistence().rollback();
      }
   }

   /**
    * Removes the rows equal to the given object in all three columns and returns how many went; a
    * row that is not present gives 0, and duplicate rows in the table would all be removed and
    * counted.
    */
   protected int delete(SrcDynamicParkedTables row) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true; // Assume rollback is required in catch all

      try {
         PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_dynamic_parked_tables WHERE subscription_id = ? AND current = ? AND table_id = ?");
         preparedStatement.setInt(1, row.getSubscriptionId());
         preparedStatement.setBoolean(2, row.getCurrent());
         preparedStatement.setInt(3, row.getTableId());

         int count = preparedStatement.executeUpdate();
         rollbackRequired = false;
         return count;
      } catch (SQLException e) {
         throw new com.galtetix.ts.metadata.MetadataPbException(e);
      } finally {
         if (rollbackRequired) getMetadataPersistence().rollback();
      }
   }

   /**
    * Empties the table with no WHERE clause; the affected-row count is discarded.
    */
   protected void deleteAll() {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true; // Assume rollback is required in catch all

      try {
         PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_dynamic_parked_tables");
         preparedStatement.executeUpdate();
         rollbackRequired = false;
      } catch (SQLException e) {
         throw new com.galtetix.ts.metadata.MetadataPbException(e);
      } finally {
         if (rollbackRequired) getMetadataPersistence().rollback();
      }
   }

   /**
    * Returns the ResultSet still open, so the caller owns it and must close it;
    * getAllRowsFromResultSet does this for the query methods. The lock is released right after
    * executeQuery, before any row is read.
    */
   protected ResultSet rawQueryAll() {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true; // Assume rollback is required in catch all

      try {
         ResultSet rs = null;
         PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id, current, table_id FROM src_dynamic_parked_tables");
         rs = preparedStatement.executeQuery();

         // Pairs with the acquire at the top of this method; queryAll wraps this call in its own
         // acquire and release.
         getMetadataPersistence().releaseMetadataLock();
         rollbackRequired = false;
         return rs;
      } catch (SQLException e) {
         throw new com.galtetix.ts.metadata.MetadataPbException(e);
      } finally {
         if (rollbackRequired) getMetadataPersistence().rollback();
      }
   }

   /**
    * Holds the lock across both the query and the row reading.
    */
   protected ArrayList<SrcDynamicParkedTables> queryAll() {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true; // Assume rollback is required in catch all

      // No catch clause is needed: the helpers called here wrap SQLException in
      // MetadataPbException, which is thrown without a throws clause and so is unchecked.
      try {
         // Lock order for this call: this method acquires, rawQueryAll acquires and then releases
         // after executing, getAllRowsFromResultSet acquires and then releases after reading, and
         // this method finally releases, keeping acquires and releases equal in number.
         ArrayList<SrcDynamicParkedTables> rows = getAllRowsFromResultSet(rawQueryAll());
         getMetadataPersistence().releaseMetadataLock();
         rollbackRequired = false;
         return rows;
      } finally {
         if (rollbackRequired) getMetadataPersistence().rollback();
      }
   }

   /**
    * Removes every row for the subscription whatever its current and table_id; no matching rows is
    * not an error.
    */
   protected void deleteBySubscriptionId(int subscriptionId) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true; // Assume rollback is required in catch all

      try {
         PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_dynamic_parked_tables WHERE subscription_id = ?");
         preparedStatement.setInt(1, subscriptionId);
         preparedStatement.executeUpdate();
         rollbackRequired = false;
      } catch (SQLException e) {
         throw new com.galtetix.ts.metadata.MetadataPbException(e);
      } finally {
         if (rollbackRequired) getMetadataPersistence().rollback();
      }
   }

   /**
    * Same contract as rawQueryAll, filtered on subscription_id; the open ResultSet is returned for
    * the caller to close.
    */
   protected ResultSet rawQueryBySubscriptionId(int subscriptionId) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true; // Assume rollback is required in catch all

      try {
         PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id, current, table_id FROM src_dynamic_parked_tables WHERE subscription_id = ?");
         preparedStatement.setInt(1, subscriptionId);
         ResultSet rs = preparedStatement.executeQuery();

         getMetadataPersistence().releaseMetadataLock();
         rollbackRequired = false;
         return rs;
      } catch (SQLException e) {
         throw new com.galtetix.ts.metadata.MetadataPbException(e);
      } finally {
         if (rollbackRequired) getMetadataPersistence().rollback();
      }
   }

   /**
    * Returns an empty list when the subscription has no rows, and uses the same nested lock order
    * as queryAll.
    */
   protected ArrayList<SrcDynamicParkedTables> queryBySubscriptionId(int subscriptionId) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true; // Assume rollback is required in catch all

      try {
         ArrayList<SrcDynamicParkedTables> rows = getAllRowsFromResultSet(rawQueryBySubscriptionId(subscriptionId));
         getMetadataPersistence().releaseMetadataLock();
         rollbackRequired = false;
         return rows;
      } finally {
         if (rollbackRequired) getMetadataPersistence().rollback();
      }
   }

   /**
    * Deletes only the subscription's rows whose current flag equals the argument; for example, (7,
    * true) leaves subscription 7's rows with current false in place.
    */
   protected void deleteBySubscriptionIdAndCurrent(int subscriptionId, boolean current) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true; // Assume rollback is required in catch all

      try {
         PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_dynamic_parked_tables WHERE subscription_id = ? AND current = ?");
         preparedStatement.setInt(1, subscriptionId);
         preparedStatement.setBoolean(2, current);
         preparedStatement.executeUpdate();
         rollbackRequired = false;
      } catch (SQLException e) {
         throw new com.galtetix.ts.metadata.MetadataPbException(e);
      } finally {
         if (rollbackRequired) getMetadataPersistence().rollback();
      }
   }

   /**
    * Open-ResultSet variant filtered on subscription_id and current, bound to placeholders 1 and 2
    * in that order.
    */
   protected ResultSet rawQueryBySubscriptionIdAndCurrent(int subscriptionId, boolean current) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true; // Assume rollback is required in catch all

      try {
         PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id, current, table_id FROM src_dynamic_parked_tables WHERE subscription_id = ? AND current = ?");
         preparedStatement.setInt(1, subscriptionId);
         preparedStatement.setBoolean(2, current);
         ResultSet rs = preparedStatement.executeQuery();

         getMetadataPersistence().releaseMetadataLock();
         rollbackRequired = false;
         return rs;
      } catch (SQLException e) {
         throw new com.galtetix.ts.metadata.MetadataPbException(e);
      } finally {
         if (rollbackRequired) getMetadataPersistence().rollback();
      }
   }

   /**
    * Returns the rows for the subscription with the given current flag, or an empty list.
    */
   protected ArrayList<SrcDynamicParkedTables> queryBySubscriptionIdAndCurrent(int subscriptionId, boolean current) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true; // Assume rollback is required in catch all

      try {
         ArrayList<SrcDynamicParkedTables> rows = getAllRowsFromResultSet(rawQueryBySubscriptionIdAndCurrent(subscriptionId, current));
         getMetadataPersistence().releaseMetadataLock();
         rollbackRequired = false;
         return rows;
      } finally {
         if (rollbackRequired) getMetadataPersistence().rollback();
      }
   }

   /**
    * Uses the same WHERE clause as delete(row) but takes the values directly and discards the
    * count.
    */
   protected void deleteBySubscriptionIdAndCurrentAndTableId(int subscriptionId, boolean current, int tableId) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true; // Assume rollback is required in catch all

      try {
         PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_dynamic_parked_tables WHERE subscription_id = ? AND current = ? AND table_id = ?");
         preparedStatement.setInt(1, subscriptionId);
         preparedStatement.setBoolean(2, current);
         preparedStatement.setInt(3, tableId);
         preparedStatement.executeUpdate();
         rollbackRequired = false;
      } catch (SQLException e) {
         throw new com.galtetix.ts.metadata.MetadataPbException(e);
      } finally {
         if (rollbackRequired) getMetadataPersistence().rollback();
      }
   }

   /**
    * Filters on all three columns, so the set holds the matching row if present, plus any
    * duplicates.
    */
   protected ResultSet rawQueryBySubscriptionIdAndCurrentAndTableId(int subscriptionId, boolean current, int tableId) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true; // Assume rollback is required in catch all

      try {
         PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id, current, table_id FROM src_dynamic_parked_tables WHERE subscription_id = ? AND current = ? AND table_id = ?");
         preparedStatement.setInt(1, subscriptionId);
         preparedStatement.setBoolean(2, current);
         preparedStatement.setInt(3, tableId);
         ResultSet rs = preparedStatement.executeQuery();

         getMetadataPersistence().releaseMetadataLock();
         rollbackRequired = false;
         return rs;
      } catch (SQLException e) {
         throw new com.galtetix.ts.metadata.MetadataPbException(e);
      } finally {
         if (rollbackRequired) getMetadataPersistence().rollback();
      }
   }

   /**
    * Yields an empty list when no row has all three values, otherwise the matching rows.
    */
   protected ArrayList<SrcDynamicParkedTables> queryBySubscriptionIdAndCurrentAndTableId(int subscriptionId, boolean current, int tableId) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true; // Assume rollback is required in catch all

      try {
         ArrayList<SrcDynamicParkedTables> rows = getAllRowsFromResultSet(rawQueryBySubscriptionIdAndCurrentAndTableId(subscriptionId, current, tableId));
         getMetadataPersistence().releaseMetadataLock();
         rollbackRequired = false;
         return rows;
      } finally {
         if (rollbackRequired) getMetadataPersistence().rollback();
      }
   }

   /**
    * Reads columns by position, 1 subscription_id, 2 current, 3 table_id, which relies on every
    * SELECT in this class listing them in that order. It takes no lock itself;
    * getAllRowsFromResultSet calls it for the current row while holding the lock.
    */
   protected void populateSingleRowFromResultSet(SrcDynamicParkedTables row, ResultSet resultSet) {
      boolean rollbackRequired = true; // Assume rollback is required in catch all

      try {
         row.setSubscriptionId(resultSet.getInt(1));
         row.setCurrent(resultSet.getBoolean(2));
         row.setTableId(resultSet.getInt(3));
         rollbackRequired = false;
      } catch (SQLException e) {
         throw new com.galtetix.ts.metadata.MetadataPbException(e);
      } finally {
         // A failed column read rolls back here and again in the caller's finally block, since the
         // caller's flag is also still set.
         if (rollbackRequired) getMetadataPersistence().rollback();
      }
   }

   /**
    * Walks the set with next() until it is exhausted, building one new object per row, so an empty
    * set yields an empty list. The lock is held while rows are read.
    */
   private ArrayList<SrcDynamicParkedTables> getAllRowsFromResultSet(ResultSet resultSet) {
      getMetadataPersistence().acquireMetadataLock();
      boolean rollbackRequired = true; // Assume rollback is required in catch all
      // Created before the try so it is still in scope at the return after the finally block.
      ArrayList<SrcDynamicParkedTables> result = new ArrayList<SrcDynamicParkedTables>();

      try {
         while (resultSet.next()) {
            SrcDynamicParkedTables row = new SrcDynamicParkedTables();
            populateSingleRowFromResultSet(row, resultSet);
            result.add(row);
         }

         getMetadataPersistence().releaseMetadataLock();
         rollbackRequired = false;
      } catch (SQLException e) {
         throw new com.galtetix.ts.metadata.MetadataPbException(e);
      } finally {
         if (rollbackRequired) getMetadataPersistence().rollback();
         // Runs after any rollback and on success and failure alike; the query methods rely on
         // this to close the set returned by the rawQuery methods.
         com.galtetix.ts.util.DbUtils.closeResultSet(resultSet);
      }

      return result;
   }

}
