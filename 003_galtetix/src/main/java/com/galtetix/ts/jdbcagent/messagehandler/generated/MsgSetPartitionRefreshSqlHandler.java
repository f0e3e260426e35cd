/*
 * Creates, updates or deletes the range SQL row that limits a partial refresh of one subscribed
 * table. It resolves the subscription, table and subscribed-table rows, rejects WHERE clauses that
 * are too long, and decides from the table's replication status and refresh bookmarks whether a
 * range refresh may be set. Only then does it change the TsRangeSql row, which is committed both
 * inside the method and by handleMessage.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetPartitionRefreshSql;
import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.TsRangeSql;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsRangeSqlModel;
import com.galtetix.ts.scrapers.JournalBookmark;

public final class MsgSetPartitionRefreshSqlHandler extends MessageHandler {

    /**
     * Only login is checked here; unlike the other source handlers, there is no source- or
     * target-enabled check.
     */
    public void handleMessage(MsgSetPartitionRefreshSql message, AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();
        MsgSetPartitionRefreshSql.Request req = message.getRequest();

        MetadataModel metadataModel = agentExecutive.getMetadataModel();
        insertOrUpdateRangeSQL(req.getTgtName(), req.getPath(), req.getTableName(), req.getSrcSQLClause(), req.getTgtSQLClause(), req.getEnableSQL(), metadataModel);
        metadataModel.commit();

        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    /*
     * Set the selection criteria for partial table refresh for a subscription name ,schemaName, tableName
     *
     * @throws AgentException Thrown if a WHERE clause is too long or range refresh is not allowed for the table
     */
    public void insertOrUpdateRangeSQL(String subscriptionName, String schemaName, String tableName, String srcSQLClause, String tgtSQLClause, byte enableSQL,
                                       MetadataModel metadataModel) throws AgentException {

        // These lookups run in order, since each needs the IDs found before it. The first
        // character of the subscribed table's update status is then read as a digit, so "3" gives
        // 3.
        int subscriptionId = SourceAgentUtils.getSubscriptionId(subscriptionName, metadataModel);

        int tableId = SourceAgentUtils.getSourceStaticTableId(schemaName, tableName, metadataModel);

        TsTgtTables subscribedTable = SourceAgentUtils.getSubscribedTable(subscriptionId, subscriptionName, tableId, schemaName, tableName, metadataModel);

        // The replication status is stored as a digit character
        byte tableReplicationStatus = (byte)(subscribedTable.getUpdatestatus().charAt(0) - '0');

        TsRangeSqlModel tsRangeSqlModel = metadataModel.getTsRangeSqlModel();

        //Verify if the WHERE clause length is below 1000 characters
        if (srcSQLClause.length() >= 1000) {
            // The limit is strict, so a clause of 999 characters passes and one of 1000 is
            // rejected. The message reports the actual length and the limit.
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_where_clause_too_long,
                    new Object[]{Integer.valueOf(srcSQLClause.length()), Integer.valueOf(1000)}));
        }

        if (tgtSQLClause.length() >= 1000) {
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_where_clause_too_long,
                    new Object[]{Integer.valueOf(tgtSQLClause.length()), Integer.valueOf(1000)}));
        }

        //Verify if the table was set for range refresh
        TsRangeSql rangeSql = tsRangeSqlModel.queryByTgtIdTableId(subscriptionId, tableId);
        // An existing row decides whether this call updates or deletes it rather than inserting a
        // new one.
        boolean tableWasSetForRangeRefresh = (rangeSql != null);

        //Verify if external unload is in process (started but not finished)
        boolean externalUnloadInProcess = !(metadataModel.getSrcSubscriptionBookmarksModel()
                .queryBySubIdAndTableIdAndBookmarkType(subscriptionId, tableId,JournalBookmark.JournalBookmarkType.REFRESHSTART.getBookmarkTypeValue()).isEmpty())
                && metadataModel.getSrcSubscriptionBookmarksModel()
                .queryBySubIdAndTableIdAndBookmarkType(subscriptionId, tableId, JournalBookmark.JournalBookmarkType.REFRESHEND.getBookmarkTypeValue()).isEmpty();

        // The call is allowed in two cases. One is a table in any refresh status that already has
        // a range row. The other is an active table whose external unload is not in process,
        // meaning a REFRESHSTART bookmark exists with no REFRESHEND. A refreshing table with no
        // range row is always rejected.
        boolean isRangeRefreshAllowed = (isAnyTypeOfRefresh(tableReplicationStatus) && tableWasSetForRangeRefresh) ||
                (tableReplicationStatus == EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_ACTIVE.getValue() && !externalUnloadInProcess);

        if (!isRangeRefreshAllowed) {
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_range_refresh_is_not_allowed));
        }

        if (tableWasSetForRangeRefresh) {
            // Two empty clauses on an existing row remove it. When no row exists, empty clauses
            // still take the insert branch.
            if(srcSQLClause.length()==0 && tgtSQLClause.length()==0) {
                //delete data from metadata
                tsRangeSqlModel.delete(rangeSql);

            } else {
                //Update SQL statements
                rangeSql.setSrcsqlclause(srcSQLClause);
                rangeSql.setTgtsqlclause(tgtSQLClause);
                // The enable flag is stored as its decimal text, so 1 becomes "1".
                rangeSql.setEnablesql(Byte.toString(enableSQL));
                tsRangeSqlModel.update(rangeSql);
            }
        } else {
            //Add the range SQL for the table
            rangeSql = new TsRangeSql();
            // The new row stores both the names and the resolved IDs; the lookup at 338 queries it
            // by subscription ID and table ID.
            rangeSql.setTgtname(subscriptionName);
            rangeSql.setTgtid(subscriptionId);
            rangeSql.setPath(schemaName);
            rangeSql.setTablename(tableName);
            rangeSql.setTableid(tableId);
            rangeSql.setSrcsqlclause(srcSQLClause);
            rangeSql.setTgtsqlclause(tgtSQLClause);
            rangeSql.setEnablesql(Byte.toString(enableSQL));

            tsRangeSqlModel.insert(rangeSql);
        }
        // The commit here lets any caller of this public method persist the change, not just
        // handleMessage.
        metadataModel.commit();
    }

    /**
     * Maps a status code to whether it is a refresh status by delegating to
     * TableReplicationStatus.isRefresh.
     */
    private boolean isAnyTypeOfRefresh(byte tableReplicationStatus) {
        return EAMessagesConstants.TableReplicationStatus.isRefresh(tableReplicationStatus);
    }

    /**
     * Builds a fresh failed reply with status 1 and the localized error.
     */
    public EaMessage createErrorReply(String localizedError) {
        MsgSetPartitionRefreshSql message = new MsgSetPartitionRefreshSql();
        MsgSetPartitionRefreshSql.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }

}
