/*
 * Records the end of an external unload for one table by storing an end-refresh bookmark in its
 * TableStatus and committing the model. The bookmark is the one the caller supplied, or otherwise
 * the current position read through the log configuration. A table whose status or refresh type
 * shows refresh-while-mirroring from an external unload needs an active mirror. In that case the
 * bookmark is written while the table context's bookmark lock is held, and the context's bookmarks
 * are then cleared. Any other table needs an idle subscription, a fully valid begin bookmark and
 * no valid end bookmark; a static table is then set back to active, or a dynamic table's refresh
 * row is deleted, in the same commit. Both paths end by logging an unload-end event.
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
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.recovery.TableStatus;
import com.galtetix.ts.util.DbTableName;

import java.sql.SQLException;

    public class MarkExternalUnloadHelperEnd extends MarkExternalUnloadHelperAbstract
    {
        @Override
        public void handleMarking(String subscriptionName, String schemaName,  String tableName,
            String dbName, TableStatus tableStatus, TsTgtTables tsTgtTable,
            SrcDynamicRefreshTables dynamicRefreshTable, MetadataModel model,
            CustomerDbConnectionLayer customerDBConnectionLayer, MultiJournalBookmark mjBookmark) throws AgentException {
            // Resolved again from the name, because handleMarking receives no subscription id.
            int subId = getSubscriptionId(model, subscriptionName);
            DbTableName dbTableName = DbTableName.getDbTableName(dbName, schemaName, tableName);
            MultiJournalBookmark mjEndRefreshBookmark = null;        
            // Built before the branch, although it is only used when no bookmark was supplied.
            LogConfig logConfig = LogConfigFactory.getLogConfig(
                customerDBConnectionLayer.getCustomerDatabaseParams(), subscriptionName, true);

            // Is the table being refreshed while mirroring from an external unload?
            boolean loadWhileMirrorSpecified = false;
            // Statuses are stored as the decimal string of the byte value, so the constant is
            // converted with Byte.toString before comparing. A static row's status takes
            // precedence over a dynamic refresh type, and when both are null the non-mirror path
            // is taken.
            if (tsTgtTable != null)
            {
                if (tsTgtTable.getUpdatestatus().equals(Byte.toString(EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_EXTERNAL.getValue())))
                    loadWhileMirrorSpecified = true;
            }
            else if (dynamicRefreshTable != null)
            {
                if (dynamicRefreshTable.getRefreshtype().equals(Byte.toString(EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_REFRESH_WHILE_MIRROR_EXTERNAL.getValue())))
                    loadWhileMirrorSpecified = true;
            }
            if (loadWhileMirrorSpecified)
            {
                // A null context means no active mirror was found for this subscription or table,
                // which is reported as mirroring not started.
                SubscribedTableContext subscribedTableContext = getSubscribedTableContext(subId, dbTableName);
                if (subscribedTableContext != null)
                {
                    // Lock the table bookmarks of the subscribed table context until we are finished.
                    synchronized (subscribedTableContext.getTableBookmarksLock())
                    {
                        try
                        {
                            if (mjBookmark == null)
                            {
                                // No bookmark supplied, so take the current one.
                                mjEndRefreshBookmark = logConfig.getStartBookMark(
                                    customerDBConnectionLayer.getConnection(), false, false);
                            }
                            else
                                mjEndRefreshBookmark = mjBookmark;
                        }
                        catch (CdcException cdce)
                        {
                            // Checked failures from reading the current bookmark are wrapped, so
                            // callers only deal with AgentException.
                            throw new AgentException(cdce);
                        }
                        catch (SQLException e)
                        {
                            throw new AgentException(e);
                        }
                        // Rollback runs only if setting the bookmark or committing throws; that
                        // exception still propagates, so the clear below is skipped and the
                        // context keeps its bookmarks.
                        boolean success = false;
                        try
                        {
                            // In this path the static status and the dynamic refresh row are left
                            // as they are; only the end bookmark is stored.
                            tableStatus.setEndRefreshBookMark(mjEndRefreshBookmark);
                            model.commit();
                            success = true;
                        }
                        finally
                        {
                            if (!success)
                                model.rollback();
                        }

                        // Clear the table bookmarks while still holding the table context lock.
                        subscribedTableContext.clearTableBookmarks();
                    }
                }
                else
                {
                    // No active mirror for this subscription.
                    throw new AgentException(ResourceKey.MarkExternalUnload_MirroringNotStarted,
                        new Object[] { schemaName, tableName, subscriptionName });
                }
            }
            else
            {
                // The idle check comes before any read or write, so a busy subscription changes
                // nothing.
                AgentExecutive.checkSubscriptionIdle(subscriptionName, true);
                
                // Ensure that the begin refresh bookmark is valid and the end bookmark is not.
                if (!tableStatus.getBeginRefreshBookMark().isAllValid()
                    || tableStatus.getEndRefreshBookMark().isAnyValid())
                {
                    throw new AgentException(
                        ResourceKey.MarkExternalUnload_EndWithoutStart,
                            new Object[] { schemaName, tableName });
                }
                
                // Take the current bookmark unless one was supplied.
                try
                {
                    if (mjBookmark == null)
                    {
                        mjEndRefreshBookmark = logConfig.getStartBookMark(
                            customerDBConnectionLayer.getConnection(), false,false);
                    }
                    else
                        mjEndRefreshBookmark = mjBookmark;
                }
                catch (CdcException e)
                {
                    throw new AgentException(e);
                }
                catch (SQLException e)
                {
                    throw new AgentException(e);
                }
                // Storing the end bookmark and resetting the table state share one commit, so a
                // failure rolls both back together.
                boolean success = false;
                try
                {
                    tableStatus.setEndRefreshBookMark(mjEndRefreshBookmark);

                    // Set a static table back to active, or remove the dynamic
                    // table's refresh entry.
                    if (tsTgtTable != null)
                    {
                        tsTgtTable.setUpdatestatus(Byte.toString(
                            EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_ACTIVE.getValue()));
                        model.getTsTgtTablesModel().update(tsTgtTable);
                    }
                    else if (dynamicRefreshTable != null)
                    {
                        SrcDynamicRefreshTablesModel srcDynamicRefreshTables_persistence = model.getSrcDynamicRefreshTablesModel();
                        // Deleting the refresh row is the dynamic table's counterpart of setting a
                        // static table back to active.
                        srcDynamicRefreshTables_persistence.delete(dynamicRefreshTable);
                    }
                    model.commit();
                    success = true;
                }
                finally
                {
                    if (!success)
                        model.rollback();
                }
            }

            // Log that the end of the external unload was marked.
            EventLogger.logSourceEvent(EventType.I_TABLE_UNLOAD_END_MARKED,
                new Object[]{dbTableName.getFullTableName(), mjEndRefreshBookmark.toString() }, null, subscriptionName, getClass());
        }

        @Override
        public int getTableIdForDynamicTable(String schemaName, String tableName,
            String dbName, MetadataModel model, int subId) throws AgentException
        {
            // Returns -1 when no publisher-type identity row matches, which execute treats as
            // "skip" or "not found".
            int tableId = -1;
            String publisherTableType = "P";

            // Look up the table's identity record by name.
            TableNamesIdentity idRecord =
                model.getTableNamesIdentityModel().queryByName(schemaName, tableName, publisherTableType);
            if (idRecord != null)
            {
                tableId = idRecord.getTableId();
                
                // Mark the create table as sent for this dynamic table.
                model.getSrcCreatedTablesModel().setCreateTableSent(subId, DbTableName.getDbTableName(dbName,schemaName,tableName), true);

                // Commits immediately, separately from handleMarking's own commit, so the flag
                // persists even if that marking later fails and rolls back.
                model.commit();    
            }
            return tableId;
        }
}
