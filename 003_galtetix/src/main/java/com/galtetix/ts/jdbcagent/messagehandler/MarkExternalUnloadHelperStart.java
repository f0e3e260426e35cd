/*
 * Records that an external unload or refresh of one table is starting by capturing the table
 * structure, saving the begin-refresh bookmark into the table status and committing metadata.
 * handleMarking chooses between two paths based on metadata. The load-while-mirroring path works
 * under the subscribed table context's bookmark lock and commits only the bookmark. The external
 * refresh path first calls checkSubscriptionIdle, then commits the bookmark together with the
 * refresh-external status on the target table or dynamic refresh row. Both paths end by logging
 * the marked event with the bookmark, and getTableIdForDynamicTable supplies the table id used for
 * dynamic tables.
 */
package com.galtetix.ts.jdbcagent.messagehandler;

import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.SrcDynamicRefreshTables;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcDynamicParkedTablesModel;
import com.galtetix.ts.metadata.model.SrcDynamicRefreshTablesModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.scrapers.singlescrape.SingleScrapeException;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.recovery.TableStatus;
import com.galtetix.ts.util.DbTableName;

/**
 *  Marks the start of an external unload for a table: captures the table structure and the bookmark
 *  at the beginning of the refresh and records them, together with the refresh status, in metadata.
 *
 */
public class MarkExternalUnloadHelperStart extends MarkExternalUnloadHelperAbstract {
   /**
    * Only schemaName and tableName are used; dbName, metaData and subId play no part. The id comes
    * from the identity record with publisher type "P", so the -1 starting value is always replaced
    * unless the lookup throws.
    */
   @Override
   public int getTableIdForDynamicTable(final String schemaName, final String tableName, final String dbName, final MetadataModel metaData, final int subId) throws AgentException {
      int tableId = -1;

      final String publisherTableType = "P";
      final TableNamesIdentity identity = TableNamesIdentityModel.getOrCreateTableNamesIdentity(schemaName, tableName, publisherTableType);
      tableId = identity.getTableId();

      return tableId;
   }

   /**
    * Handles marking external unload start
    *
    * @param subscriptionName
    * @param schemaName
    * @param tableName
    * @param dbName
    * @param tableStatus
    * @param tsTgtTable
    * @param dynamicRefreshTable
    * @param metaData
    * @param customerDbConnectionLayer
    * @param mjBookmark bookmark to use, if null the bookmark is taken from the captured table structure
    * @throws AgentException
    */
   @Override
   public void handleMarking(final String subscriptionName, final String schemaName, final String tableName,
                             final String dbName, final TableStatus tableStatus,
                             final TsTgtTables tsTgtTable, final SrcDynamicRefreshTables dynamicRefreshTable,
                             final MetadataModel metaData, final CustomerDbConnectionLayer customerDbConnectionLayer,
                             final MultiJournalBookmark mjBookmark)  throws AgentException{
      // Both paths use subId and dbTableName, so they are resolved once up front.
      final int subId = getSubscriptionId(metaData, subscriptionName);
      final DbTableName dbTableName = DbTableName.getDbTableName(dbName, schemaName, tableName);
      // Both paths assign this before the final event log, which calls toString on it.
      MultiJournalBookmark mjBeginRefreshBookmark = null;

      //Metadata tells us if we're loading while mirroring or refreshing external
      boolean loadWhileMirrorSpecified = false;
      // A target-table row takes precedence: the dynamic refresh row is consulted only when
      // tsTgtTable is null. Both hold the status as the decimal string of the status byte, so the
      // comparison is against Byte.toString of the enum value.
      if (tsTgtTable != null) {
         if (tsTgtTable.getUpdatestatus().equals(Byte.toString(EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_EXTERNAL.getValue()))) {
            loadWhileMirrorSpecified = true;
         }
      }
      else {
         if (dynamicRefreshTable != null && dynamicRefreshTable.getRefreshtype().equals(Byte.toString(EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_EXTERNAL.getValue()))) {
            loadWhileMirrorSpecified = true;
         }
      }

      if (loadWhileMirrorSpecified) {
         // A null context turns this into the external refresh path below, because the flag is
         // reset before the later check.
         final SubscribedTableContext subscribedTableContext = getSubscribedTableContext(subId, dbTableName);
         if (subscribedTableContext == null) {
            //table no longer being actively mirrored, fall back to the external refresh path
            loadWhileMirrorSpecified = false;
         }
         else {
            // The context must already be in CHANGE_TABLE_STATE_SENT; any other state is treated
            // as an internal failure rather than a fallback.
            if (subscribedTableContext.getLoadWhileMirrorState() != SubscribedTableContext.LoadWhileMirrorState.CHANGE_TABLE_STATE_SENT) {
               throw new NecessityException("Metadata indicates table load while mirroring but the subscribed table context has an incorrect state of: " +
                     subscribedTableContext.getLoadWhileMirrorState());
            }

            //capture the table structure while holding the table bookmarks lock
            synchronized (subscribedTableContext.getTableBookmarksLock()) {
               try {
                  // Without a caller bookmark, the capture call returns the bookmark to use. With
                  // one, that bookmark is kept and passed into the capture, and the returned value
                  // is ignored. Here subscription and metadata are passed as null, unlike the
                  // external refresh path.
                  if (mjBookmark == null) {
                     mjBeginRefreshBookmark = ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(
                           customerDbConnectionLayer.getConnection(), dbTableName /*DB+schema+table*/, null, null, true);
                  }
                  else {
                     mjBeginRefreshBookmark = mjBookmark;
                     ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(
                           customerDbConnectionLayer.getConnection(), dbTableName /*DB+schema+table*/, null, null, true, mjBookmark);
                  }
               }
               catch (CdcException cdce) {
                  throw new AgentException(cdce);
               }

               //write out bookmark and persist immediately
               boolean success = false;
               // Only the bookmark is persisted on this path; the replication status in metadata
               // is left as it is. If setting or committing throws, the finally block rolls back
               // and the exception still propagates.
               try {
                  tableStatus.setBeginRefreshBookMark(mjBeginRefreshBookmark);
                  metaData.commit();
                  success = true;
               }
               finally {
                  if (success == false) {
                     metaData.rollback();
                  }
               }

               // Bookmarks are cleared only after the commit succeeded, and still inside the lock.
               subscribedTableContext.clearTableBookmarks();
            }
         }
      }

      // Reached when metadata never requested load-while-mirroring and also when the subscribed
      // table context was missing above.
      if (!loadWhileMirrorSpecified) {
         AgentExecutive.checkSubscriptionIdle(subscriptionName, true);
         try {
            if (mjBookmark == null) {
               //Snap current source position
               mjBeginRefreshBookmark = ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(
                     customerDbConnectionLayer.getConnection(),
                     dbTableName /*DB+schema+table*/, subscriptionName, metaData, true);
            }

            else {
               mjBeginRefreshBookmark = mjBookmark;
               ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(
                     customerDbConnectionLayer.getConnection(),
                     dbTableName /*DB+schema+table*/, subscriptionName, metaData, true, mjBookmark);
            }
         }
         catch (CdcException e) {
            throw new AgentException(e);
         }

         //write out bookmark and status and persist immediately
         boolean success = false;
         try {
            tableStatus.setBeginRefreshBookMark(mjBeginRefreshBookmark);
            final String tableStatusString = Byte.toString(EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_REFRESH_EXTERNAL.getValue());
            // A table with a target row gets its update status rewritten. A dynamic table instead
            // gets its refresh type written on a new or existing refresh row.
            if (tsTgtTable != null) {
               tsTgtTable.setUpdatestatus(tableStatusString);
               metaData.getTsTgtTablesModel().update(tsTgtTable);
            }
            else {
               // The identity lookup matches getTableIdForDynamicTable, so the inserted row and
               // the parked-table deletion use the same table id.
               final String publisherTableType = "P";
               final TableNamesIdentity identity = TableNamesIdentityModel.getOrCreateTableNamesIdentity(schemaName, tableName, publisherTableType);
               final int tableId = identity.getTableId();
               if (dynamicRefreshTable != null) {
                  dynamicRefreshTable.setRefreshtype(tableStatusString);
                  final SrcDynamicRefreshTablesModel refreshTablesModel = metaData.getSrcDynamicRefreshTablesModel();
                  refreshTablesModel.update(dynamicRefreshTable);
               }
               else {
                  // No refresh row exists yet for this dynamic table, so one is created for this
                  // subscription and table id.
                  final SrcDynamicRefreshTables srcDynamicRefreshTable = new SrcDynamicRefreshTables();
                  srcDynamicRefreshTable.setSubscriptionId(subId);
                  srcDynamicRefreshTable.setTableId(tableId);
                  srcDynamicRefreshTable.setRefreshtype(tableStatusString);
                  final SrcDynamicRefreshTablesModel refreshTablesModel = metaData.getSrcDynamicRefreshTablesModel();
                  refreshTablesModel.insert(srcDynamicRefreshTable);
               }
               // Removes the parked entry for this subscription and table that has the current
               // flag set to true.
               final SrcDynamicParkedTablesModel parkedTablesModel = metaData.getSrcDynamicParkedTablesModel();
               parkedTablesModel.deleteBySubscriptionIdAndCurrentAndTableId(subId, true, tableId);
            }
            // One commit covers the bookmark, the status change and the parked-row deletion; any
            // exception before it triggers the rollback below.
            metaData.commit();
            success = true;
         }
         finally {
            if (success == false) {
               metaData.rollback();
            }
         }

         // Only dynamic tables trigger the shared scrape notification, and only when single scrape
         // is configured. The metadata is already committed, so a notification failure leaves
         // those changes in place.
         if (tsTgtTable == null && SharedScrapeController.isSingleScrapeConfigured()) {
            try {
               SharedScrapeController.getInstance().setDynamicTableActive(dbTableName, subscriptionName);
            }
            catch (final SingleScrapeException e) {
               throw new AgentException(new LocalizableString(ResourceKey.ErrorNotifyingOfDynamicTableForExternalUnloadStart), e);
            }
         }
      }

      //the table is now marked for beginning external unload or refresh
      EventLogger.logSourceEvent(EventType.I_TABLE_UNLOAD_START_MARKED,
                           new Object[] {dbTableName.getFullTableName(), mjBeginRefreshBookmark.toString()}, null, subscriptionName, getClass());
   }
}
