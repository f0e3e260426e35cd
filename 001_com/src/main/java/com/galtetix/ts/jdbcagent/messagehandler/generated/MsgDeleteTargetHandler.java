/*
 * Deletes a whole subscription while holding an exclusive lock on it, then commits the metadata
 * and replies. delSubscription first collects the subscription's tables and rolls back pending
 * metadata. It then turns data capture off for each table, notifies shared scraping and drops the
 * stored checkpoint. Only after that does it take the metadata lock, remove the subscription's
 * rows from every related metadata model, delete the targets row last, and notify MetadataManager
 * and EarliestBookmarkTracker. A CdcException is rethrown as an AgentException carrying its
 * localized message, and the finally block always releases the lock.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgDeleteTarget;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcDescribedTables;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkTracker;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public final class MsgDeleteTargetHandler extends MessageHandler {

    @Override
    public void handleMessage(final MsgDeleteTarget message, final AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();
        MsgDeleteTarget.Request request = message.getRequest();
        // The name is upper-cased so the lock, the lookups and the unlock all use the same form.
        String tgtName = request.getTgtName().toUpperCase();

        // Acquire an exclusive lock for the subscription:
        agentExecutive.lockSourceSubscription(tgtName, true);
        try {
            MetadataModel metadataModel = agentExecutive.getMetadataModel();
            delSubscription(tgtName, metadataModel, agentExecutive.getTgtDbConnectionForSubscription(tgtName).getConnection(), agentExecutive.getDbConnection().getCustomerDatabaseParams());
            // The commit runs only when every deletion step succeeded; on an exception the staged
            // metadata changes are not committed and no success reply is sent.
            metadataModel.commit();
        }
        catch (AgentException agentException) { // Allow it thru:
            throw agentException;
        }
        catch (CdcException cdcException) {
            // Tranform to AgentException:
            throw new AgentException(cdcException.getLocalizableMessage(), cdcException);
        }
        finally {
            // Release the lock for the subscription if obtained:
            agentExecutive.unlockSourceSubscription(tgtName);
        }

        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    private void delSubscription(String subscriptionName, MetadataModel metadataModel, Connection customerDbConnection, CustomerDatabaseParams customerDatabaseParams) throws CdcException {

        // Every deletion and notification below is keyed by this id.
        int subscriptionId = SourceAgentUtils.getSubscriptionId(subscriptionName, metadataModel);

        // Get a list of all the tables in this subscription.
        ArrayList<TableNamesIdentity> tables = new ArrayList<>();
        // The table list is read before the target-table rows that link tables to this
        // subscription are deleted, because data capture is turned off per table from this list.
        for (TsTgtTables table : metadataModel.getTsTgtTablesModel().queryByTargetId(subscriptionId)) {
            TableNamesIdentity tableNamesIdentity = TableNamesIdentityModel.getByID(table.getTableid());
            tables.add(tableNamesIdentity);
        }

        // Discard pending metadata changes before turning off data capture.
        metadataModel.rollback();
        // Per-table failures are traced and skipped inside; only a CdcException from creating or
        // releasing the log config stops the deletion.
        turnTableDataCaptureOffForAllTables(subscriptionName, tables, customerDatabaseParams);

        // Notify the shared scrape controller that the subscription is deleted.
        if (SharedScrapeController.isSingleScrapeConfigured())
            SharedScrapeController.getInstance().subscriptionDeleted(subscriptionName);

        // Remove the stored scrape checkpoint of the subscription:
		ScrapedTableContextStorage.getInstance().deleteCheckpoint(subscriptionId);

        // The metadata lock is taken only after the non-transactional capture changes and
        // notifications, just before the row deletions.
        metadataModel.acquireMetadataLock();

        // The site id is read through the targets row, which is deleted only at the end, so the
        // lookup must come first.
        int siteid = metadataModel.getTsTargetsModel().queryBySubId(subscriptionId).getSiteid();
        metadataModel.getTsSitesModel().deleteByKey( siteid );
        // Deleted All the tables in the subscription from the different MD tables.
        metadataModel.getTsTgtTablesModel().deleteByTargetId(subscriptionId);
        metadataModel.getTsTgtColumnsModel().deleteBySubscriptionId(subscriptionId);
        metadataModel.getTsDrvColumnsModel().deleteBySubscriptionId(subscriptionId);
        metadataModel.getSrcSubscriptionBookmarksModel().deleteBySubId(subscriptionId);
        metadataModel.getSrcDynamicRefreshTablesModel().deleteBySubscriptionId(subscriptionId);

        // Described columns are deleted per described table before the described tables
        // themselves, while their table ids can still be queried.
        ArrayList<SrcDescribedTables> describedTables = metadataModel.getSrcDescribedTablesModel().queryBySubscriptionId(subscriptionId);
        for(SrcDescribedTables table: describedTables) {
            metadataModel.getSrcDescribedColumnsModel().deleteByID(subscriptionId, table.getTableId());
        }
        metadataModel.getSrcDescribedTablesModel().deleteBySubscriptionId(subscriptionId);

        metadataModel.getSrcDynamicRefreshTablesModel().deleteBySubscriptionId(subscriptionId);
        metadataModel.getSrcSubscriptionRuleSetsModel().deleteBySubscriptionId(subscriptionId);
        metadataModel.getSrcSubscriptionRulesModel().deleteBySubscriptionId(subscriptionId);
        metadataModel.getSrcSubscriptionRulesStaticModel().deleteBySubscription(subscriptionId);
        metadataModel.getSrcDynamicParkedTablesModel().deleteBySubscriptionId(subscriptionId);
        metadataModel.getSrcCreatedTablesModel().deleteBySubscriptionId(subscriptionId);
        metadataModel.getTsTgtRestServicesOptionsModel().deleteBySubscriptionId(subscriptionId);
        metadataModel.getTsTgtRestServicesModel().deleteBySubscriptionId(subscriptionId);

        // Deleting the subscription from the different MD tables.
        metadataModel.getTsTargetsModel().deleteBySubId(subscriptionId);

        // Make sure the MetadataManager clears related information to this subscription:
        MetadataManager.getMetadataManager().subscriptionDeleted(/*hasLock*/true, subscriptionName, metadataModel);
        // The bookmark tracker is told last, after the subscription's bookmark rows have been
        // removed.
        EarliestBookmarkTracker.getInstance().subscriptionDeleted(subscriptionId);
    }

    private void turnTableDataCaptureOffForAllTables(String subscriptionName, ArrayList<TableNamesIdentity> tables, CustomerDatabaseParams customerDatabaseParams) throws CdcException {

        // One log config serves every table of the subscription and is released after the loop.
        LogConfig logConfig = LogConfigFactory.getLogConfig(customerDatabaseParams, subscriptionName, false);

        for (TableNamesIdentity tableNamesIdentity : tables) {
            String schemaName = tableNamesIdentity.getSchemaName();
            String tableName = tableNamesIdentity.getTableName();

            try {
                // Passing false turns data capture off for the table.
                logConfig.setTableDataCapture(schemaName, tableName, false);
            }

            // If there's a failure to turn off data capture for a table,
            // just trace the error and continue to the next table.
            catch (SQLException sqlex) {
                Trace.traceAlways("Failed to turn off data capture for " + schemaName + "." + tableName + " in subscription " + subscriptionName + ".", sqlex);
            }

        }
        logConfig.releaseDataCaptureResources();
    }

  @Override
  public EaMessage createErrorReply(final String localizedErrorMessage){
      final MsgDeleteTarget replyMessage = new MsgDeleteTarget();
      final MsgDeleteTarget.Response response = (MsgDeleteTarget.Response)replyMessage.getResponse();
      response.setStatus(1);
      response.getStatusInfo().add(localizedErrorMessage);
      return replyMessage;
  }
}
