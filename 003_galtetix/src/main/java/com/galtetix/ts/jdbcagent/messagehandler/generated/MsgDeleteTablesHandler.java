/*
 * Deletes published source tables named in a request. handleMessage checks that the session is
 * logged in and the source is enabled, runs delPublishedTable once per requested table and commits
 * after each one, then sends a status 0 reply. delPublishedTable resolves the table id. It refuses
 * the delete with a localized AgentException while any target-table row still uses that id.
 * Otherwise it removes the table and column metadata and, where the environment needs it, the
 * scraped history for the table.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgDeleteTables;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;

public final class MsgDeleteTablesHandler extends MessageHandler
{
    /**
     * Because each table is committed separately, a failure on a later table leaves the earlier
     * ones deleted; the success reply is only sent once every table has been processed.
     */
    public void handleMessage(MsgDeleteTables in_msg, AgentExecutive in_agentExecutive) throws AgentException
    {
        in_agentExecutive.ensureLoggedIn();
        in_agentExecutive.ensureSourceEnabled();

        // Request
        MsgDeleteTables.Request request = in_msg.getRequest();
        for(MsgDeleteTables.Request.Tables currTable : request.getTables())
        {
            // The model is fetched inside the loop, so each table's deletes and its commit go
            // through the model the executive hands out at that point.
            MetadataModel model = in_agentExecutive.getMetadataModel();

            delPublishedTable(currTable.getPath(), currTable.getTableName(), model);

            model.commit();
        }

        // Response
        in_msg.getResponse().setStatus(0);
        // On success the status info carries one empty string; failures are reported through
        // createErrorReply with status 1 instead.
        in_msg.getResponse().getStatusInfo().add("");
        in_agentExecutive.sendReply(in_msg);
    }

    public static void delPublishedTable(String in_tablePath,
                                         String in_tableName,
                                         MetadataModel in_model) throws AgentException
    {
        int tableID = SourceAgentUtils.getSourceStaticTableId(in_tablePath, in_tableName, in_model);

        /**
         * Only allow deleting table if table is not associated to any target
         */
        in_model.getTsTgtTablesModel().queryByTableId(tableID);
        // A size of zero means no subscription lists this table among its target tables, which is
        // the only case in which deletion goes ahead.
        if(in_model.getTsTgtTablesModel().queryByTableId(tableID).size() == 0)
        {
            DbTableName srcTableName = DbTableName.getDbTableName(DefaultDb.DEFAULTDB, in_tablePath, in_tableName);

            DbTableName histTableName = null;
            // The history table name stays null unless temporal tables are supported, and that
            // null is what the history cleanup below receives; it is looked up before the table's
            // metadata rows are deleted.
            if(TransformationServerProduct.supportsTemporalTable())
            {
                histTableName = TsUdbEnvironment.getHistoryTableFromMd(in_model, srcTableName, "P");
            }

            in_model.getTsTablesModel().deleteByTableId(tableID);
            in_model.getTsColumnsModel().deleteByTableId(tableID);

            // Stored scrape history is removed only when the environment does not support DDL
            // scraping.
            if(!TsEnvironment.getEnvironment().supportsDdlScraping())
            {
                ScrapedTableContextStorage.getInstance().deleteHistoryForTable(srcTableName,
                                                                               histTableName,
                                                                               true);
            }
        }
        else
        {
            // The table path and name become the message arguments, so the caller sees which table
            // is still subscribed.
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_del_published_table_error,
                                                           new Object[]{in_tablePath,
                                                                        in_tableName}));
        }
    }

    @Override
    public EaMessage createErrorReply(String in_localizedErrorMessage)
    {
        MsgDeleteTables msg = new MsgDeleteTables();

        // Response
        MsgDeleteTables.Response r = msg.getResponse();
        r.setStatus(1);
        r.getStatusInfo().add(in_localizedErrorMessage);
        return msg;
    }
}
