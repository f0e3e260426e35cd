/*
 * Removes a subscription from the target side. This covers every source table registered for it
 * with their columns, versions and assignments, the source entry itself, its virtual bookmarks and
 * connection info, and finally its row in the customer database's TS_BOOKMARK table. handleMessage
 * checks the login and that the subscription is idle; delSubscriptionOnTarget then does the
 * metadata deletes and calls deleteBookmark. deleteBookmark commits on the customer connection at
 * once. The metadata model is committed afterwards, back in handleMessage, so the bookmark delete
 * is stored first.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgDeleteSystemIdV530;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

public final class MsgDeleteSystemIdV530Handler extends MessageHandler
{
        public void handleMessage(MsgDeleteSystemIdV530 message, AgentExecutive agentExecutive) throws AgentException 
        {
            agentExecutive.ensureLoggedIn();
            String srcSysId = message.getRequest().getSrcsysid();
            // The idle check runs before any connection is fetched or any row is deleted.
            AgentExecutive.checkSubscriptionIdle(srcSysId, false);
            MetadataModel metadataModel = agentExecutive.getMetadataModel();
            // The customer connection and its database parameters both come from the connection
            // the executive returns for this subscription name.
            delSubscriptionOnTarget(srcSysId,
                                    metadataModel,
                                    agentExecutive.getTgtDbConnectionForSubscription(srcSysId).getConnection(),
                                    agentExecutive.getTgtDbConnectionForSubscription(srcSysId).getCustomerDatabaseParams());

            // The metadata commit runs only after deleteBookmark has already committed on the
            // customer connection.
            metadataModel.commit();

            // Fill statusInfo in reply buffer
            message.getResponse().setStatus(0 /* OK */);
            message.getResponse().getStatusInfo().add( /* localized */ "");

            agentExecutive.sendReply(message);
        }
        
        /**
         * Per source table, the assignments are removed first, then that table's source columns
         * and versions. The tables themselves are deleted in one call after the loop, followed by
         * the source entry. Virtual bookmarks and connection info are keyed by subscription name,
         * not by the numeric id.
         */
        private void delSubscriptionOnTarget(String subscriptionName, 
                                             MetadataModel metadataModel,
                                             java.sql.Connection customerDbConnection,
                                             CustomerDatabaseParams customerDatabaseParams)
                                             throws AgentException 
                        {
            int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);

            // An empty table list skips the loop and goes straight to the subscription-level
            // deletes.
            ArrayList<TsSrcTables> tableList = metadataModel.getTsSrcTablesModel().queryBySrcId(subscriptionId);
                     Iterator<TsSrcTables> it = tableList.iterator();
                     while(it.hasNext())
                     {
                              TsSrcTables currSrcTable = it.next();
                              int sourceTableId = currSrcTable.getSrctableid();
                              AssignmentUtils.deassignTable(subscriptionName,
                                                            sourceTableId,
                                                            true,
                                                            metadataModel );
                              metadataModel.getTsSrcColumnsModel().deleteBySrcTableId(sourceTableId);
                              metadataModel.getVersionModel().deleteBySrcTableId(sourceTableId);
                     }
            metadataModel.
                               getTsSrcTablesModel().
                               deleteBySrcId(subscriptionId);

            // The source entry is removed only after all of its tables are gone.
            metadataModel.getTsSourcesModel().deleteByKey(subscriptionId);

            MetadataManager mm = MetadataManager.getMetadataManager();
            // The MetadataManager is told of the deletion after the source rows are removed and
            // receives the same metadata model.
            mm.subscriptionDeleted(false, subscriptionName, metadataModel);

            // delete virtual bookmarks of this subscription
            metadataModel.getTsVirtualBookmarkModel().deleteBySrcSysId(subscriptionName);

            // delete connection info associated with this subscription
            metadataModel.getTsDsConnectionInfoModel().deleteBySrcSysId(subscriptionName);

            /*
             * Delete bookmark
             */
            deleteBookmark(subscriptionName, customerDbConnection, customerDatabaseParams);
        }

        /**
         * Deletes the subscription's bookmark row with a prepared statement, binding the name as a
         * parameter. The {0} in the format is filled with the escaped schema and name from the
         * customer database parameters. When the cached database metadata reports neither schema
         * nor catalog support, the unqualified table name is used instead. An SQLException is
         * wrapped in an AgentException, and the statement is closed in every case.
         */
        private void deleteBookmark(String subscriptionName, java.sql.Connection customerDbConnection, CustomerDatabaseParams customerDatabaseParams)
                            throws AgentException
                    {
                        String deleteBookmarkFormat = "DELETE FROM {0}.TS_BOOKMARK WHERE SRCSYSID = ?";
                        Object[] arguments = new Object[] { DbUtils.escape(customerDatabaseParams.getSchema(), customerDatabaseParams.getName()) };
                        String deleteBookmarkSql = MessageFormat.format(deleteBookmarkFormat, arguments);
                        CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
                        // The qualified statement is always built first and then replaced here
                        // when no qualifier is supported.
                        if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog())
                        {
                             deleteBookmarkSql = "DELETE FROM TS_BOOKMARK WHERE SRCSYSID = ?";
                        }
                        PreparedStatement pstmt = null;
                        try
                        {
                            pstmt = customerDbConnection.prepareStatement(deleteBookmarkSql);
                            pstmt.setString(1, subscriptionName);
                            pstmt.executeUpdate();
                            // This commit is separate from the metadata model's commit, so the
                            // bookmark deletion stays stored even if the later metadata commit
                            // does not happen.
                            customerDbConnection.commit();
                        }
                        catch(SQLException sqlex)
                        {
                            throw new AgentException(sqlex);
                        }
                        finally
                        {
                            // Runs also when prepareStatement threw and pstmt is still null.
                            DbUtils.closeStatement(pstmt);
                        }
                    }

            /**
             * Builds a new MsgDeleteSystemIdV530 reply carrying status 1 and the localized error
             * text.
             */
            public EaMessage createErrorReply(String localizedError) {
        MsgDeleteSystemIdV530 message = new MsgDeleteSystemIdV530();
        MsgDeleteSystemIdV530.Response response = message.getResponse();

        // Fill statusInfo in reply buffer
        response.setStatus(1 /* ERROR */);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
