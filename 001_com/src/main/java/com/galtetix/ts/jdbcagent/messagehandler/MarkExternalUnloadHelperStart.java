/*
 * Records the begin bookmark of an external unload for one subscribed table and captures the
 * table's structure for replication at that bookmark. handleMarking decides between
 * load-while-mirror and regular marking the same way as the end helper. In mirror mode it requires
 * a table context in the CHANGE_TABLE_STATE_SENT state and works under that context's bookmark
 * lock; a missing context falls back to the regular path. The regular path requires an idle
 * subscription. It marks a static table REFRESH_EXTERNAL, or inserts or updates a dynamic refresh
 * row and removes any parked entry, all in one commit. For dynamic tables it then notifies the
 * single scrape. getTableIdForDynamicTable finds or creates the publisher identity.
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
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.scrapers.singlescrape.SingleScrapeException;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.recovery.TableStatus;
import com.galtetix.ts.util.DbTableName;

/**
 * Helper that marks the start of an external unload of a table.
 */
public class MarkExternalUnloadHelperStart extends MarkExternalUnloadHelperAbstract
{
    // PUBLIC _______________________________________________________________________________________

    @Override
    public void handleMarking(
            String subscriptionName,
            String schemaName,
            String tableName,
            String dbName,
            TableStatus tableStatus,
            TsTgtTables tsTgtTable,
            SrcDynamicRefreshTables dynamicRefreshTable,
            MetadataModel metadataModel,
            CustomerDbConnectionLayer customerDbConnectionLayer,
            MultiJournalBookmark mjBookmark)
            throws AgentException
    {
        // The subscription id keys the table context lookup, new dynamic refresh rows and the
        // parked-table deletion.
        int subId = getSubscriptionId(metadataModel, subscriptionName);
        DbTableName dbTableName = DbTableName.getDbTableName(dbName, schemaName, tableName);

        // Every path that reaches the final event log assigns this, either from the structure
        // capture or from the supplied bookmark.
        MultiJournalBookmark mjBeginRefreshBookmark = null;

        // first figure out if this table needs load while mirroring or not

        boolean loadWhileMirrorSpecified = false;  // assume

        // A non-null target table takes precedence over the dynamic refresh row; with both null
        // the regular path is used.
        if (tsTgtTable != null)
        {
            if (tsTgtTable.getUpdatestatus().equals(
                    Byte.toString(EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_EXTERNAL
                            .getValue())))
            {
                loadWhileMirrorSpecified = true;
            }
        }
        else if (dynamicRefreshTable != null)
        {
            if (dynamicRefreshTable.getRefreshtype().equals(
                    Byte.toString(EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_EXTERNAL
                            .getValue())))
            {
                loadWhileMirrorSpecified = true;
            }
        }

        if (loadWhileMirrorSpecified)
        {
            // Resetting the flag routes the call into the regular block below. For example, a
            // dynamic table whose refresh row says REFRESH_WHILE_MIRROR_EXTERNAL but has no
            // context is marked regularly, and its row is rewritten to REFRESH_EXTERNAL.
            SubscribedTableContext subscribedTableContext = getSubscribedTableContext(subId, dbTableName);
            if (subscribedTableContext == null)
            {
                // if it is a dynamic table which is not yet being mirrored then we treat it like a
                // regular table marking at this stage.
                loadWhileMirrorSpecified = false;
            }
            else
            {
                // Any state other than CHANGE_TABLE_STATE_SENT is treated as an internal
                // inconsistency and raises NecessityException rather than an AgentException.
                if (subscribedTableContext.getLoadWhileMirrorState() != SubscribedTableContext.LoadWhileMirrorState
                        .CHANGE_TABLE_STATE_SENT)
                {
                    throw new NecessityException("Metadata indicates table load while mirroring but the " +
                            "subscribed table context has an incorrect state of: " +  subscribedTableContext
                            .getLoadWhileMirrorState());
                }

                // The lock keeps the capture, the bookmark commit and the clearing of in-memory
                // bookmarks together against other holders of the same lock.
                synchronized (subscribedTableContext.getTableBookmarksLock())
                {
                    try
                    {
                        //if no bookmark has been provided
                        if (mjBookmark == null)
                        {
                            // capture the table structure and obtain the begin bookmark
                            LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory().createContext(
                                    LatestBookmarkEvent.START_TABLE_REFRESH, dbTableName);

                            // Without a supplied bookmark, the capture itself returns the begin
                            // bookmark. Here no subscription name or metadata model is passed,
                            // unlike in the regular branch.
                            mjBeginRefreshBookmark = ScrapedTableContextStorage
                                    .getInstance()
                                    .captureTableStructureForReplication(customerDbConnectionLayer
                                                    .getConnection(), dbTableName, null, null, true,
                                                                         latestBookmarkContext);
                        }
                        else
                        {
                            // A supplied bookmark is used as-is; the structure is then captured at
                            // that bookmark under the CAPTURE_TABLE_HISTORY event, and the
                            // capture's return value is not needed.
                            mjBeginRefreshBookmark = mjBookmark;

                            LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory().createContext(
                                    LatestBookmarkEvent.CAPTURE_TABLE_HISTORY, dbTableName);

                            // if the bookmark has already been specified then capture the table structure at that bookmark
                            ScrapedTableContextStorage
                                    .getInstance()
                                    .captureTableStructureForReplication(customerDbConnectionLayer
                                                                                 .getConnection(), dbTableName, null, null, true,
                                                                         mjBookmark, latestBookmarkContext);

                        }
                    }
                    catch (CdcException cdce)
                    {
                        // Only CdcException is wrapped here; nothing has been persisted yet.
                        throw new AgentException(cdce);
                    }

                    boolean success = false;

                    // persist the MJBookmark...

                    try
                    {
                        // In mirror mode only the bookmark is persisted; the target-table status
                        // and dynamic refresh rows are left unchanged.
                        tableStatus.setBeginRefreshBookMark(mjBeginRefreshBookmark);
                        metadataModel.commit();
                        success = true;
                    }
                    finally
                    {
                        if (!success)
                        {
                            metadataModel.rollback();
                        }
                    }

                    // no more changes to make so we clear in-memory bookmarks.
                    subscribedTableContext.clearTableBookmarks();
                } // end of sync on subscribedTableContext
            }
        } // end loadWhileMirror = true

        // Runs both for tables not loaded while mirroring and for the fallback above.
        if (!loadWhileMirrorSpecified)
        {
            // The subscription must be idle before the status change below.
            AgentExecutive.checkSubscriptionIdle(subscriptionName, true);

            try
            {
                if (mjBookmark == null)
                {
                    LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory().createContext(
                            LatestBookmarkEvent.START_TABLE_REFRESH, dbTableName);

                    // This call also passes the subscription name and metadata model to the
                    // capture.
                    mjBeginRefreshBookmark = ScrapedTableContextStorage
                            .getInstance()
                            .captureTableStructureForReplication(customerDbConnectionLayer
                                    .getConnection(), dbTableName, subscriptionName, metadataModel, true,
                                                                 latestBookmarkContext);
                }
                else
                {
                    // This mirrors the supplied-bookmark case above: the structure is captured at
                    // the given bookmark, and the bookmark itself becomes the begin bookmark.
                    LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory().createContext(
                            LatestBookmarkEvent.CAPTURE_TABLE_HISTORY, dbTableName);

                    mjBeginRefreshBookmark = mjBookmark;

                    ScrapedTableContextStorage
                            .getInstance()
                            .captureTableStructureForReplication(customerDbConnectionLayer.getConnection(),
                                                                 dbTableName, subscriptionName,
                                                                 metadataModel, true, mjBookmark,
                                                                 latestBookmarkContext);
                }
            }
            catch (CdcException e)
            {
                // The capture failed before any metadata write, so nothing needs a rollback.
                throw new AgentException(e);
            }

            // persist the MJBookmark into the table status and
            // set the tsTgtTable status to "RefreshExternal" if provided or
            // write entry in src_dynamic_refresh_tables

            boolean success = false;

            // The success flag lets finally roll back on any exception, checked or not, so the
            // bookmark, status and dynamic-table rows commit together or not at all.
            try
            {
                // set bookmark
                tableStatus.setBeginRefreshBookMark(mjBeginRefreshBookmark);

                // Both the static update status and the dynamic refresh type store this decimal
                // text of the enum's byte value.
                String tableStatusString = Byte.toString(EAMessagesConstants.TableReplicationStatus
                        .TABLE_REPL_STATUS_REFRESH_EXTERNAL.getValue());

                if (tsTgtTable != null)
                {
                    // this is a non-dynamic table
                    // set refresh type to REFRESH_EXTERNAL.
                    tsTgtTable.setUpdatestatus(tableStatusString);
                    metadataModel.getTsTgtTablesModel().update(tsTgtTable);
                }
                else
                {
                    // it is a dynamic table
                    String publisherTableType = "P";
                    // The identity is fetched or created through a static call rather than through
                    // metadataModel; its id keys both the refresh row and the parked-table
                    // deletion.
                    TableNamesIdentity identity =
                            TableNamesIdentityModel.getOrCreateTableNamesIdentity(schemaName,
                                    tableName,
                                    publisherTableType);
                    int tableId = identity.getTableId();

                    // An existing refresh row only has its type changed; otherwise a new row ties
                    // this subscription and table id to REFRESH_EXTERNAL, which the end helper
                    // later deletes.
                    if (dynamicRefreshTable != null)
                    {
                        //update this row's refresh type
                        dynamicRefreshTable.setRefreshtype(tableStatusString);
                        SrcDynamicRefreshTablesModel srcDynamicRefreshTables_persistence =
                                metadataModel.getSrcDynamicRefreshTablesModel();
                        srcDynamicRefreshTables_persistence.update(dynamicRefreshTable);
                    }
                    else
                    {
                        // record that the table is being refreshed externally
                        SrcDynamicRefreshTables srcDynamicRefreshTable = new SrcDynamicRefreshTables();
                        srcDynamicRefreshTable.setSubscriptionId(subId);
                        srcDynamicRefreshTable.setTableId(tableId);
                        srcDynamicRefreshTable.setRefreshtype(tableStatusString);
                        SrcDynamicRefreshTablesModel
                                srcDynamicRefreshTables_persistence =
                                metadataModel.getSrcDynamicRefreshTablesModel();
                        srcDynamicRefreshTables_persistence.insert(srcDynamicRefreshTable);
                    }

                    //Remove parked event (if there is one)
                    SrcDynamicParkedTablesModel parkedTables_persistence =
                            metadataModel.getSrcDynamicParkedTablesModel();

                    // Only the current parked entry for this subscription and table id is
                    // targeted.
                    parkedTables_persistence.deleteBySubscriptionIdAndCurrentAndTableId(subId,
                            true, tableId);

                }

                // One commit covers the bookmark, the status or refresh row, and the parked-entry
                // removal.
                metadataModel.commit();
                success = true;
            }
            finally
            {
                if (!success)
                {
                    metadataModel.rollback();
                }
            }

            // notify single scrape to mark the table active if it is a dynamic table
            if (tsTgtTable == null && SharedScrapeController.isSingleScrapeConfigured())
            {
                try
                {
                    // This runs only after the commit, so a SingleScrapeException surfaces as an
                    // AgentException while the metadata changes stay committed.
                    SharedScrapeController.getInstance().setDynamicTableActive(dbTableName,
                            subscriptionName);
                }
                catch (SingleScrapeException e)
                {
                    throw new AgentException(new LocalizableString(ResourceKey
                            .ErrorNotifyingOfDynamicTableForExternalUnloadStart), e);
                }
            }
        }

        // Logged for both modes, after the bookmark has been committed.
        EventLogger.logSourceEvent(
                EventType.I_TABLE_UNLOAD_START_MARKED,
                new Object[]{dbTableName.getFullTableName(), mjBeginRefreshBookmark.toString()},
                null,
                subscriptionName,
                this.getClass());
    }

    /**
     * Returns the publisher identity's table id, creating the identity if none exists, so the
     * initial -1 is always replaced. Unlike the end helper, it sets no create-table-sent flag and
     * issues no commit through the model.
     */
    @Override
    public int getTableIdForDynamicTable(
        String schemaName,
        String tableName,
        String dbName,
        MetadataModel model,
        int subId)
            throws AgentException
    {
        int tableId = -1;

        // find or create the publisher table identity and take the table Id from it
        String publisherTableType = "P";
        TableNamesIdentity identity =
                TableNamesIdentityModel.getOrCreateTableNamesIdentity(schemaName,
                        tableName,
                        publisherTableType);

        tableId = identity.getTableId();

        return tableId;
    }
}
