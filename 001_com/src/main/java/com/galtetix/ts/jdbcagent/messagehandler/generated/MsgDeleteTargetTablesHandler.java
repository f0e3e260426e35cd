/*
 * Removes the requested tables from one subscription while holding an exclusive lock on it,
 * committing after each table. delSubscribedTable rolls back pending metadata and turns data
 * capture off, where a failure is only traced. It then takes the metadata lock, resolves the ids,
 * refuses when the subscription is running with shared scrape, and flags the subscription's rules
 * as changed. Finally it deletes the subscription's rows for the table across the target,
 * described, range and bookmark models and marks the table's statistics as not running.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgDeleteTargetTables;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.statistics.MonitorStatisticsDatabase;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.monitoragent.statistics.messaging.Origin;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;

public final class MsgDeleteTargetTablesHandler extends MessageHandler {

  @Override
  public void handleMessage(MsgDeleteTargetTables message, final AgentExecutive agentExecutive) throws AgentException {
      agentExecutive.ensureLoggedIn();

      MsgDeleteTargetTables.Request request = message.getRequest();
      // The name is upper-cased so the lock, the lookups and the unlock all use the same form.
      String tgtName = request.getTgtName().toUpperCase();

      // Acquire an exclusive lock for the subscription:
      agentExecutive.lockSourceSubscription(tgtName, true);
      try {
          for (MsgDeleteTargetTables.Request.Tables currTable : request.getTables()) {
              // The model and the target connection are fetched again for each table.
              MetadataModel metadataModel = agentExecutive.getMetadataModel();
              CustomerDbConnectionLayer customerDbConnectionLayer = agentExecutive.getTgtDbConnectionForSubscription(tgtName);
              delSubscribedTable(tgtName, currTable.getPath(), currTable.getTableName(), metadataModel, customerDbConnectionLayer.getCustomerDatabaseParams(), customerDbConnectionLayer.getConnection());
              // Earlier tables stay committed if a later one fails; the exception then propagates
              // after the unlock, and no success reply is sent.
              metadataModel.commit();
          }
      }
      finally {
          // Release the lock for the subscription if obtained:
          agentExecutive.unlockSourceSubscription(tgtName);
      }

      message.getResponse().setStatus(0);
      message.getResponse().getStatusInfo().add("");
      agentExecutive.sendReply(message);
  }

    public static void delSubscribedTable(String subscriptionName, String schema, String table, MetadataModel metadataModel, CustomerDatabaseParams params, Connection customerConnection) throws AgentException {

        // Rollback before changing the table data capture.
        // The change to table data capture is not transactional and therefore cannot be rolled back in case of failure.
        metadataModel.rollback();

        try {
            // Turn off data capture for the table:
            SourceAgentUtils.setTableDataCapture(subscriptionName, schema, table, /*setToTrue*/ false, params, customerConnection, true, metadataModel);
        } catch (CdcException e) {
            // A capture failure is only traced, and the metadata deletion still goes ahead.
            Trace.traceAlways("Failed to turn off data capture for " + schema + "." + table + " in subscription " + subscriptionName + ".", e);
        }

        // The metadata lock is taken only after the non-transactional capture change.
        metadataModel.acquireMetadataLock();

        int subscriptionId = SourceAgentUtils.getSubscriptionId(subscriptionName, metadataModel);
        int tableId = SourceAgentUtils.getSourceStaticTableId(schema, table, metadataModel);

        // Sanity check - Can't delete a table from a subscription, if it's being scraped:
        SourceAgentUtils.assertSubscriptionIsNotRunningWithSharedScrape(subscriptionId);

        // Now that we have ensured that the table exists and that the subscription is not running we
        // will make it so that the next time the subscription starts it will get the most recent rules.
        SourceAgentUtils.flagSubscriptionRulesAsChanged(subscriptionName, metadataModel);

        // Deleting the subscription table from the different MD tables.
        metadataModel.getTsTgtTablesModel().deleteByTargetIdTableId(subscriptionId, tableId);
        metadataModel.getTsTgtColumnsModel().deleteByTableIdTargetId(tableId, subscriptionId);
        metadataModel.getTsDrvColumnsModel().deleteByTargetIdTableId(subscriptionId, tableId);

        metadataModel.getSrcDescribedTablesModel().deleteBySubscriptionIdAndTableId(subscriptionId, tableId);
        metadataModel.getSrcDescribedColumnsModel().deleteByID(subscriptionId, tableId);

        metadataModel.getTsRangeSqlModel().deleteByTgtIdTableId(subscriptionId, tableId);
        metadataModel.getSrcSubscriptionBookmarksModel().deleteBySubIdAndTableId(subscriptionId, tableId);

        MonitorStatisticsDatabase sd = MonitoringStatistics.getInstance().getStatisticsDatabase();
        // When no statistics database is available, the statistics step is skipped.
        if(sd != null) {
            // Mark the statistics of the deleted table as no longer running:
            DbTableName[] dbTableNames = new DbTableName[1];
            // Table names in the statistics database use the default database with the request's
            // schema and table.
            dbTableNames[0] = DbTableName.getDbTableName(DefaultDb.DEFAULTDB, schema, table);
            try {
                sd.setTableStatisticsRunning(false, subscriptionName, dbTableNames, Origin.SOURCE);
            }
            catch (SQLException sqle) {
                // The SQL failure is reported with the generic unexpected-exception message; the
                // handler's commit for this table is not reached.
                throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_unexpected_java_exception), sqle);
            }
        }
    }

  @Override
  public EaMessage createErrorReply(final String localizedErrorMessage){
        final MsgDeleteTargetTables replyMessage = new MsgDeleteTargetTables();
        final MsgDeleteTargetTables.Response response = (MsgDeleteTargetTables.Response)replyMessage.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedErrorMessage);
        return replyMessage;
  }
}
