/*
 * Removes individual tables from one subscription. handleMessage holds the source subscription
 * lock, which it releases in a finally block, and calls delSubscribedTable for each requested
 * table, committing after each one. delSubscribedTable rolls back the model, switches data capture
 * off for the table and then takes the metadata lock. It resolves the subscription and table ids,
 * asserts that the subscription is not running with shared scrape and marks its rules as changed.
 * Finally it deletes the table's subscription rows and turns off its table statistics if a
 * statistics database exists.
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

public final class MsgDeleteTargetTablesHandler extends MessageHandler
{
    /* (non-Javadoc)
     * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#handleMessage(com.galtetix.common.eamessage.EaMessage, com.galtetix.ts.jdbcagent.main.AgentExecutive)
     */
    public void handleMessage(MsgDeleteTargetTables in_msg, AgentExecutive in_agentExecutive) throws AgentException
    {
        in_agentExecutive.ensureLoggedIn();

        // Request
        MsgDeleteTargetTables.Request request = in_msg.getRequest();

        // The name is upper-cased so the lock, the connection lookup and the id lookups inside
        // delSubscribedTable all use the same form.
        String subName = request.getTgtName().toUpperCase();
        in_agentExecutive.lockSourceSubscription(subName, true);

        try
        {
            for(MsgDeleteTargetTables.Request.Tables currTable : request.getTables())
            {
                MetadataModel model = in_agentExecutive.getMetadataModel();
                // The connection layer is fetched per table and supplies both the database
                // parameters and the JDBC connection that are passed down.
                CustomerDbConnectionLayer sourceDbConnection = in_agentExecutive.getTgtDbConnectionForSubscription(subName);

                delSubscribedTable(subName,
                                   currTable.getPath(),
                                   currTable.getTableName(),
                                   model,
                                   sourceDbConnection.getCustomerDatabaseParams(),
                                   sourceDbConnection.getConnection());

                // Each table is committed on its own, so tables handled before a failing one stay
                // removed from the subscription.
                model.commit();
            }
        }
        finally
        {
            in_agentExecutive.unlockSourceSubscription(subName);
        }

        // Response
        in_msg.getResponse().setStatus(0);
        in_msg.getResponse().getStatusInfo().add("");
        in_agentExecutive.sendReply(in_msg);
    }

    public static void delSubscribedTable(String in_subName,
                                          String in_sourceTablePath,
                                          String in_sourceTableName,
                                          MetadataModel in_model,
                                          CustomerDatabaseParams in_customerDatabaseParams,
                                          Connection in_customerDbConnection)  throws AgentException
    {
        int tableID;
        int subID;
        MonitorStatisticsDatabase sd;

        // The model's open work is rolled back before the customer database is touched and before
        // the metadata lock is acquired further down.
        in_model.rollback();
        try {
            SourceAgentUtils.setTableDataCapture(in_subName, in_sourceTablePath, in_sourceTableName, false, in_customerDatabaseParams, in_customerDbConnection, true, in_model);
        } catch (CdcException e) {
            // A capture failure is only traced, so the metadata rows are still removed.
            Trace.traceAlways("Failed to turn off data capture for " + in_sourceTablePath + "." + in_sourceTableName + " in subscription " + in_subName + ".", e);
        }

        // The ids are resolved and every delete runs after this lock is taken; the handler's
        // model.commit completes the work.
        in_model.acquireMetadataLock();
        subID = SourceAgentUtils.getSubscriptionId(in_subName, in_model);
        tableID = SourceAgentUtils.getSourceStaticTableId(in_sourceTablePath, in_sourceTableName, in_model);

        // This check runs after data capture has already been switched off, but before any
        // metadata row is deleted or any rule is flagged.
        SourceAgentUtils.assertSubscriptionIsNotRunningWithSharedScrape(subID);
        SourceAgentUtils.flagSubscriptionRulesAsChanged(in_subName, in_model);

        // The rows are removed by subscription id plus table id, so the same table stays in other
        // subscriptions.
        in_model.getTsTgtTablesModel().deleteByTargetIdTableId(subID, tableID);
        in_model.getTsTgtColumnsModel().deleteByTableIdTargetId(tableID, subID);
        in_model.getTsDrvColumnsModel().deleteByTargetIdTableId(subID, tableID);
        in_model.getTsRangeSqlModel().deleteByTgtIdTableId(subID, tableID);
        in_model.getSrcSubscriptionBookmarksModel().deleteBySubIdAndTableId(subID, tableID);

        // Disable table monitoring
        sd = MonitoringStatistics.getInstance().getStatisticsDatabase();
        // When no statistics database is available, the monitoring step is skipped and the method
        // ends after the metadata deletes.
        if (sd != null) {
            // The statistics call takes an array, so the single table is wrapped in a one-element
            // array under the default database.
            DbTableName[] tn = {DbTableName.getDbTableName(DefaultDb.DEFAULTDB, in_sourceTablePath, in_sourceTableName)};
            try {
                sd.setTableStatisticsRunning(false, in_subName, tn, Origin.SOURCE);
            } catch (SQLException se){
                // A statistics SQL failure becomes an unexpected-exception AgentException with the
                // SQLException as cause, and the handler's commit for this table is then skipped.
                throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_unexpected_java_exception), se);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#createErrorReply(java.lang.String)
     */
    @Override
    public EaMessage createErrorReply(String in_localizedErrorMessage)
    {
        MsgDeleteTargetTables msg = new MsgDeleteTargetTables();

        // Response
        MsgDeleteTargetTables.Response r = msg.getResponse();
        r.setStatus(1);
        r.getStatusInfo().add(in_localizedErrorMessage);
        return msg;
    }
}
