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
    /*
     * (non-Javadoc)
     * @see
     * com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#handleMessage(
     * com.galtetix.common.eamessage.EaMessage,
     * com.galtetix.ts.jdbcagent.main.AgentExecutive)
     */
    public void handleMessage( MsgDeleteTarget in_msg,
                               AgentExecutive in_agentExecutive ) throws AgentException {
        in_agentExecutive.ensureLoggedIn();

        // Request
        MsgDeleteTarget.Request request = in_msg.getRequest();

        // Upper-casing makes the lock, the connection lookup and the id lookup all use the same
        // form of the name, so a request sending lower-case still matches.
        String subName = request.getTgtName().toUpperCase();
        in_agentExecutive.lockSourceSubscription( subName, true );
        try {
            MetadataModel model = in_agentExecutive.getMetadataModel();

            // The connection argument is looked up per subscription name, while the database
            // parameters come from the executive's own connection.
            delSubscription( subName,
                             model,
                             in_agentExecutive.getTgtDbConnectionForSubscription( subName ).getConnection(),
                             in_agentExecutive.getDbConnection().getCustomerDatabaseParams() );

            model.commit();
        } catch( AgentException ex ) {
            // An AgentException is rethrown as is; other CdcException failures are wrapped at the
            // next catch, keeping their localizable message and cause.
            throw ex;
        } catch( CdcException ex ) {
            throw new AgentException( ex.getLocalizableMessage(), ex );
        } finally {
            // The finally block releases the lock on every path, including failures; the success
            // reply below is reached only when the delete and commit completed.
            in_agentExecutive.unlockSourceSubscription( subName );
        }

        // Response
        in_msg.getResponse().setStatus( 0 );
        in_msg.getResponse().getStatusInfo().add( "" );
        in_agentExecutive.sendReply( in_msg );
    }

    private void delSubscription( String in_subName,
                                  MetadataModel in_model,
                                  Connection in_customerDbConnection,
                                  CustomerDatabaseParams in_customerDatabaseParams ) throws CdcException {
        int subId = SourceAgentUtils.getSubscriptionId( in_subName, in_model );

        // The table identities are collected while the target-table rows still exist, because
        // those rows are deleted later in this method.
        ArrayList<TableNamesIdentity> tablesNotInUse = new ArrayList<TableNamesIdentity>();
        for( TsTgtTables subTable : in_model.getTsTgtTablesModel().queryByTargetId( subId ) ) {
            TableNamesIdentity table = TableNamesIdentityModel.getByID( subTable.getTableid() );
            tablesNotInUse.add( table );
        }

        // The read work is rolled back here, before data capture is changed on the customer
        // database and before the metadata lock is taken at the deletion stage.
        in_model.rollback();

        // A table whose capture cannot be switched off is only traced, so the subscription is
        // still deleted.
        turnTableDataCaptureOffForAllTables( in_subName, tablesNotInUse, in_customerDatabaseParams );

        if( SharedScrapeController.isSingleScrapeConfigured() ) {
            SharedScrapeController.getInstance().subscriptionDeleted( in_subName );
        }

        ScrapedTableContextStorage.getInstance().deleteCheckpoint( subId );

        // All metadata deletes from here on run under this lock and are committed by the caller's
        // model.commit.
        in_model.acquireMetadataLock();

        // The site id has to be read from the targets row now, since that row is removed at the
        // end of the delete sequence.
        int siteId = in_model.getTsTargetsModel().queryBySubId( subId ).getSiteid();

        // Delete site associated to the subscription
        in_model.getTsSitesModel().deleteByKey( siteId );

        // Delete entries in metadata management tables
        in_model.getTsTgtTablesModel().deleteByTargetId( subId );
        in_model.getTsTgtColumnsModel().deleteBySubscriptionId( subId );
        in_model.getTsDrvColumnsModel().deleteBySubscriptionId( subId );

        in_model.getSrcSubscriptionBookmarksModel().deleteBySubId( subId );

        in_model.getSrcDynamicRefreshTablesModel().deleteBySubscriptionId( subId );
        in_model.getSrcDescribedTablesModel().deleteBySubscriptionId( subId );
        in_model.getSrcDynamicRefreshTablesModel().deleteBySubscriptionId( subId );
        in_model.getSrcSubscriptionRuleSetsModel().deleteBySubscriptionId( subId );
        in_model.getSrcSubscriptionRulesModel().deleteBySubscriptionId( subId );
        in_model.getSrcSubscriptionRulesStaticModel().deleteBySubscription( subId );
        in_model.getSrcDynamicParkedTablesModel().deleteBySubscriptionId( subId );
        in_model.getSrcCreatedTablesModel().deleteBySubscriptionId( subId );
        in_model.getTsTgtRestServicesOptionsModel().deleteBySubscriptionId( subId );
        in_model.getTsTgtRestServicesModel().deleteBySubscriptionId( subId );

        // Delete the subscription itself
        in_model.getTsTargetsModel().deleteBySubId( subId );
        // The metadata manager is notified with the same model after the subscription row is gone,
        // inside the same uncommitted work.
        MetadataManager.getMetadataManager().subscriptionDeleted( true, in_subName, in_model );

        EarliestBookmarkTracker.getInstance().subscriptionDeleted( subId );
    }

    /**
     * Obtains one LogConfig for the subscription and switches data capture off table by table.
     * Each SQLException is traced and the loop moves on, so one table's failure does not stop the
     * others. An empty list still obtains and releases the LogConfig. A CdcException from
     * getLogConfig or from releaseDataCaptureResources propagates to the caller.
     */
    private void turnTableDataCaptureOffForAllTables( String in_subscriptioName,
                                                      ArrayList<TableNamesIdentity> in_tablesList,
                                                      CustomerDatabaseParams in_customerDatabaseParams ) throws CdcException {
        LogConfig logConfig = LogConfigFactory.getLogConfig( in_customerDatabaseParams, in_subscriptioName, false );

        for( TableNamesIdentity table : in_tablesList ) {
            String tableSchema = table.getSchemaName();
            String tableName = table.getTableName();
            try {
                logConfig.setTableDataCapture( tableSchema, tableName, false );
            } catch( SQLException sqlex ) {
                Trace.traceAlways( "Failed to turn off data capture for " + tableSchema + "." + tableName
                                   + " in subscription " + in_subscriptioName + ".", sqlex );
            }
        }
        // Releases the capture resources once, after the whole list has been processed.
        logConfig.releaseDataCaptureResources();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#createErrorReply
     * (java.lang.String)
     */
    @Override
    public EaMessage createErrorReply( String in_localizedErrorMessage ) {
        MsgDeleteTarget msg = new MsgDeleteTarget();

        // Response
        MsgDeleteTarget.Response r = msg.getResponse();
        r.setStatus( 1 );
        r.getStatusInfo().add( in_localizedErrorMessage );
        return msg;
    }
}
