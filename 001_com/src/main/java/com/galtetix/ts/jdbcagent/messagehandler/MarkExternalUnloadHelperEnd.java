/*
 * Records the end bookmark of an external unload for one subscribed table and, outside
 * load-while-mirror mode, returns the table's replication metadata to its normal state.
 * handleMarking picks the mode from the target table's update status or the dynamic refresh row's
 * refresh type. It takes the end bookmark either from the caller or from the log through
 * LogConfig, stores it in the TableStatus, commits the metadata model (rolling back on failure),
 * and logs an event. In mirror mode the work runs under the table context's bookmark lock.
 * Otherwise the subscription must be idle and a begin bookmark must already exist.
 */
package com.galtetix.ts.jdbcagent.messagehandler;

import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.SrcDynamicRefreshTables;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcDynamicRefreshTablesModel;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
import com.galtetix.ts.scrapers.LatestBookmarkReplicationMode;
import com.galtetix.ts.scrapers.LatestBookmarkTransactionType;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.recovery.TableStatus;
import com.galtetix.ts.util.DbTableName;

import java.sql.SQLException;

/**
 * Helper that marks the end of an external unload of a table.
 */
public class MarkExternalUnloadHelperEnd extends MarkExternalUnloadHelperAbstract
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
        // The subscription id is needed only to find the subscribed table context in the mirror
        // branch.
        int subId = getSubscriptionId(metadataModel, subscriptionName);
        DbTableName dbTableName = DbTableName.getDbTableName(dbName, schemaName, tableName);

        MultiJournalBookmark mjEndRefreshBookmark = null;

        // Built before the branch so that either path can read the current log position;
        // getStartBookMark is called only when no bookmark was supplied.
        LogConfig logConfig =
                LogConfigFactory.getLogConfig(customerDbConnectionLayer.getCustomerDatabaseParams(),
                                              subscriptionName, true);

        // first figure out if this table needs load while mirroring or not

        boolean loadWhileMirrorSpecified = false;  // assume

        // A non-null target table takes precedence, so the dynamic refresh row is not consulted
        // even when it is also given; with both null the mode stays regular. Statuses are stored
        // as the decimal text of the enum's byte value, which is why the comparison is against
        // Byte.toString of it.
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
            // A null context means the table is not being mirrored now; unlike the start helper,
            // ending has no fallback to regular marking in this case and fails.
            SubscribedTableContext subscribedTableContext = getSubscribedTableContext(subId, dbTableName);
            if (subscribedTableContext == null)
            {
                // mirroring of this table has not been started
                throw new AgentException(ResourceKey.MarkExternalUnload_MirroringNotStarted,
                        new Object[]{schemaName, tableName, subscriptionName});
            }

            // Holding the table bookmarks lock keeps reading the end bookmark, persisting it and
            // clearing the in-memory bookmarks together against other holders of the same lock.
            synchronized (subscribedTableContext.getTableBookmarksLock())
            {
                try
                {
                    // use the supplied bookmark, or fetch the current one from the log
                    if (mjBookmark == null)
                    {
                        // The two-argument context gives only the event and table, whereas the
                        // regular branch also fixes the REFRESH mode and READ_WRITE transaction
                        // type.
                        LatestBookmarkContext latestBookmarkContext =
                                new LatestBookmarkContextFactory()
                                        .createContext(LatestBookmarkEvent.END_TABLE_REFRESH, dbTableName);
                        mjEndRefreshBookmark =
                                logConfig.getStartBookMark(customerDbConnectionLayer.getConnection(),
                                                           latestBookmarkContext);
                    }
                    else
                    {
                        mjEndRefreshBookmark = mjBookmark;
                    }
                }
                catch (CdcException cdce)
                {
                    // Metadata has not been touched yet, so wrapping and rethrowing needs no
                    // rollback.
                    throw new AgentException(cdce);
                }
                catch (SQLException e)
                {
                    throw new AgentException(e);
                }

                boolean success = false;

                // persist the MJBookmark...
                try
                {
                    // If set or commit throws, the finally rolls back and the exception escapes
                    // the lock, so in-memory bookmarks are cleared only after a successful commit.
                    tableStatus.setEndRefreshBookMark(mjEndRefreshBookmark);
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

                // no more changes, so we clear our in-memory bookmarks if we get this far
                subscribedTableContext.clearTableBookmarks();
            } // end sync block for subscribedTableContext
        } // end loadWhileMirror = true

        else
        {
            // Regular marking changes the table's status, so it is only allowed while the
            // subscription is idle.
            AgentExecutive.checkSubscriptionIdle(subscriptionName, true);

            // Precondition for ending: every part of the begin bookmark must be valid and no part
            // of the end bookmark may be. For example, a second End call after a successful one
            // finds a valid end bookmark and throws EndWithoutStart.
            if (!tableStatus.getBeginRefreshBookMark().isAllValid() || tableStatus.getEndRefreshBookMark()
                    .isAnyValid())
            {
                throw new AgentException(ResourceKey.MarkExternalUnload_EndWithoutStart,
                               new Object[]{schemaName, tableName});
            }

            try
            {
                // use the supplied bookmark, or fetch the current one from the log
                if (mjBookmark == null)
                {
                    // Asks for the latest bookmark of a read-write transaction in refresh mode for
                    // this table.
                    LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory().createContext(
                            LatestBookmarkEvent.END_TABLE_REFRESH, LatestBookmarkReplicationMode
                            .REFRESH, LatestBookmarkTransactionType.READ_WRITE, dbTableName);

                    mjEndRefreshBookmark = logConfig
                            .getStartBookMark(customerDbConnectionLayer.getConnection(), latestBookmarkContext);
                }
                else
                {
                    mjEndRefreshBookmark = mjBookmark;
                }
            }
            catch (CdcException e)
            {
                throw new AgentException(e);
            }
            catch (SQLException e)
            {
                // As in the mirror branch, no metadata has been written yet when either exception
                // is wrapped.
                throw new AgentException(e);
            }

            boolean success = false;

            // persist the MJBookmark into the table status and
            // set the tsTgtTable status back to "Active" if it was refreshed.

            try
            {
                tableStatus.setEndRefreshBookMark(mjEndRefreshBookmark);
                // A static table goes back to ACTIVE, while a dynamic table's refresh row is
                // deleted. If both are null, only the bookmark is persisted.
                if (tsTgtTable != null)
                {
                    tsTgtTable.setUpdatestatus(Byte.toString(EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_ACTIVE.getValue()));
                    metadataModel.getTsTgtTablesModel().update(tsTgtTable);
                }
                else
                {
                    if (dynamicRefreshTable != null)
                    {
                        SrcDynamicRefreshTablesModel srcDynamicRefreshTables_persistence =
                                metadataModel.getSrcDynamicRefreshTablesModel();
                        srcDynamicRefreshTables_persistence.delete(dynamicRefreshTable);
                    }
                }
                // A single commit covers the bookmark and the status change, so a failure in any
                // of them rolls back all of them.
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
        }  // end else loadWhileMirror = false

        // Reached only after a successful commit in either branch, both of which assign the end
        // bookmark before this point.
        EventLogger.logSourceEvent(
                EventType.I_TABLE_UNLOAD_END_MARKED,
                new Object[]{dbTableName.getFullTableName(), mjEndRefreshBookmark.toString()},
                null,
                subscriptionName,
                this.getClass());
    }

    /**
     * Returns -1 when no publisher identity ("P") exists for the schema and table. Otherwise it
     * returns that identity's id after setting the subscription's create-table-sent flag for the
     * table back to true and committing. dbName is used only to build the table key for that flag.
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

        // look up the publisher table identity and take the table Id from it
        String publisherTableType = "P";
        TableNamesIdentity identity = model.getTableNamesIdentityModel().queryByName(schemaName,
                tableName, publisherTableType);

        if (identity != null)
        {
            tableId = identity.getTableId();

            // Set the 'create sent' flag back to true.
            model.getSrcCreatedTablesModel().setCreateTableSent(subId,
                    DbTableName.getDbTableName(dbName, schemaName, tableName), true);
            // The commit happens only when an identity was found; the -1 path writes nothing.
            model.commit();
        }

        return tableId;
    }
}
