/*
 * Removes source tables from the metadata after checking that the session is logged in and the
 * source is enabled. Each requested table is deleted and committed on its own, so if a later table
 * fails, earlier deletions stay committed and the thrown exception skips the success reply.
 * delPublishedTable resolves the table id, refuses a table that any subscription still uses,
 * removes its rows from the tables, columns and name-identity models, and drops its scrape history
 * when DDL scraping is not supported.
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

public final class MsgDeleteTablesHandler extends MessageHandler {

  @Override
  public void handleMessage(final MsgDeleteTables message, final AgentExecutive agentExecutive) throws AgentException {

      agentExecutive.ensureLoggedIn();
      agentExecutive.ensureSourceEnabled();
      MsgDeleteTables.Request request = message.getRequest();

      // One commit per table, so each table's deletion is finished before the next one starts.
      for (MsgDeleteTables.Request.Tables currTable : request.getTables())
      {
          MetadataModel metadataModel = agentExecutive.getMetadataModel();
          delPublishedTable(currTable.getPath(), currTable.getTableName(), metadataModel);
          metadataModel.commit();
      }

      message.getResponse().setStatus(0);
      // A success reply carries status 0 and a single empty status string.
      message.getResponse().getStatusInfo().add("");
        agentExecutive.sendReply(message);
  }

    public static void delPublishedTable(String schema, String table, MetadataModel metadataModel) throws AgentException {

        // The resolved id keys the subscription check and every deletion below.
        int tableId = SourceAgentUtils.getSourceStaticTableId(schema, table, metadataModel);

        // Make sure the table is not being used by any subscription.
        metadataModel.getTsTgtTablesModel().queryByTableId(tableId);
        // Any subscription row that references the table id stops the call before anything is
        // deleted, with a message naming the schema and table.
        if (metadataModel.getTsTgtTablesModel().queryByTableId(tableId).size() != 0)
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_del_published_table_error, new Object[]{schema, table}));

        // The history-table lookup reads the metadata before the table's rows are deleted below.
        DbTableName baseTable = DbTableName.getDbTableName(DefaultDb.DEFAULTDB, schema, table);
        // Stays null when temporal tables are unsupported, and is then passed as null to
        // deleteHistoryForTable.
        DbTableName historyTable = null;
        if (TransformationServerProduct.supportsTemporalTable())
        	historyTable = TsUdbEnvironment.getHistoryTableFromMd(metadataModel, baseTable, "P");

        // Deleting the table from the different MD tables.
        metadataModel.getTsTablesModel().deleteByTableId(tableId);
        metadataModel.getTsColumnsModel().deleteByTableId(tableId);
        metadataModel.getTableNamesIdentityModel().deleteByID(tableId);

		// Scrape history is cleared only on environments that do not support DDL scraping.
		if (!TsEnvironment.getEnvironment().supportsDdlScraping())
			ScrapedTableContextStorage.getInstance().deleteHistoryForTable(baseTable, historyTable, true);
	}

  @Override
  public EaMessage createErrorReply(final String localizedErrorMessage){
      final MsgDeleteTables replyMessage = new MsgDeleteTables();
      final MsgDeleteTables.Response response = (MsgDeleteTables.Response)replyMessage.getResponse();
      response.setStatus(1);
      response.getStatusInfo().add(localizedErrorMessage);
      return replyMessage;
  }
}
