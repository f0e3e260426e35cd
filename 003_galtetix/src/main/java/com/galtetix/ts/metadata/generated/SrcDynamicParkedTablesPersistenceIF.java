/*
 * Declares, as abstract methods, the operations that a persistence implementation for the
 * src_dynamic_parked_tables table must provide: unique id generation, insert, update and delete of
 * one row, a delete of all rows, and a delete, raw ResultSet query and list query for each key
 * prefix: subscription_id, then plus current, then plus table_id.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
    Persistence interface for the src_dynamic_parked_tables table
    (columns subscription_id, current, table_id).
**/

public abstract class SrcDynamicParkedTablesPersistenceIF extends com.galtetix.ts.metadata.TablePersistenceBase {
   /**
    * Accepts the base metadata persistence type; the concrete subclass passes its
    * MetadataPersistence through here.
    */
   public SrcDynamicParkedTablesPersistenceIF(MetadataPersistenceBase metadataPersistence) {
      super(metadataPersistence);
   }

   protected abstract int generateUniqueId();

   protected abstract void insert(SrcDynamicParkedTables row);

   protected abstract int update(SrcDynamicParkedTables row);

   protected abstract int delete(SrcDynamicParkedTables row);

   protected abstract void deleteAll();

   /**
    * Raw query methods return an open ResultSet that the caller must close.
    */
   protected abstract ResultSet rawQueryAll();

   /**
    * List query methods return rows that have already been read in full.
    */
   protected abstract ArrayList<SrcDynamicParkedTables> queryAll();

   protected abstract void deleteBySubscriptionId(int subscriptionId);

   protected abstract ResultSet rawQueryBySubscriptionId(int subscriptionId);

   protected abstract ArrayList<SrcDynamicParkedTables> queryBySubscriptionId(int subscriptionId);

   protected abstract void deleteBySubscriptionIdAndCurrent(int subscriptionId, boolean current);

   protected abstract ResultSet rawQueryBySubscriptionIdAndCurrent(int subscriptionId, boolean current);

   protected abstract ArrayList<SrcDynamicParkedTables> queryBySubscriptionIdAndCurrent(int subscriptionId, boolean current);

   protected abstract void deleteBySubscriptionIdAndCurrentAndTableId(int subscriptionId, boolean current, int tableId);

   protected abstract ResultSet rawQueryBySubscriptionIdAndCurrentAndTableId(int subscriptionId, boolean current, int tableId);

   protected abstract ArrayList<SrcDynamicParkedTables> queryBySubscriptionIdAndCurrentAndTableId(int subscriptionId, boolean current, int tableId);

}
