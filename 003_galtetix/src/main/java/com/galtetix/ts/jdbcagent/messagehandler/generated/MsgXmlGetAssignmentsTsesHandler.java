/*
 * Lists every XML assignment under one subscription, one mapping entry per source table that has
 * an assignment. It looks up the subscription record, walks its source tables, and for each
 * assigned table follows the first assignment to its map file, message queue and queue connection.
 * It appends one Mappings entry holding the source path, table name and assignment settings. An
 * unknown subscription yields an empty list with status 0. A missing map file or queue stops the
 * request with an AgentException. A NoClassDefFoundError raised during the retrieval is converted
 * to an AgentException that names the product.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlGetAssignmentsTses;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.model.MetadataModel;

/**
 * Handler for MsgXmlGetAssignmentsTses messages.
 *
 * Gets all assignments under subscription
 *
 */
public final class MsgXmlGetAssignmentsTsesHandler extends MessageHandler
{


    public MsgXmlGetAssignmentsTsesHandler()
    {
        super();
    }

    /**
     * Handles incoming messages of type: MsgXmlGetAssignmentsTses
     */
    public void handleMessage(MsgXmlGetAssignmentsTses message, AgentExecutive agentExecutive) throws AgentException
    {
        agentExecutive.ensureLoggedIn();

        MsgXmlGetAssignmentsTses.Request request = message.getRequest();

        MsgXmlGetAssignmentsTses.Response response = message.getResponse();

        MetadataModel metadataModel = agentExecutive.getMetadataModel();

        // Retrieve the XML table assignments information.

        try
        {
        	// The mappings list inside the response is passed in and filled in place.
        	retrieveXmlAssignments(request.getSsid(), response.getMappings(), metadataModel);
        }
        catch (NoClassDefFoundError e)
        {
        	// A class that cannot be loaded at runtime surfaces as an Error, not an exception; it
        	// is converted here to the XMLMDHolder_noJAR AgentException carrying the product name.
        	throw new AgentException(ResourceKey.XMLMDHolder_noJAR, new Object[]{TransformationServerProduct.getProductName()});
        }

        // Success is reported even when no mappings were added.
        response.setStatus(0);
        response.getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }


    public void retrieveXmlAssignments(String subscriptionName, java.util.ArrayList<MsgXmlGetAssignmentsTses.Response.Mappings> mappings, MetadataModel metadataModel) throws AgentException
    {
        //
        // Get the Subscription Id.
        //
        com.galtetix.ts.metadata.generated.TsSources subscriptionInfo = metadataModel.getTsSourcesModel().queryBySrcSysId(subscriptionName);
        // An unknown subscription name is not an error here: the list stays empty and the reply
        // still reports status 0.
        if (subscriptionInfo == null)
        {
            return;
        }

        int subscriptionId = subscriptionInfo.getSrcid();

        // Source tables without an assignment add no entry, so the number of mappings is at most
        // the number of source tables.
        java.util.ArrayList<com.galtetix.ts.metadata.generated.TsSrcTables> srcTables = metadataModel.getTsSrcTablesModel().queryBySrcId(subscriptionId);
        for (com.galtetix.ts.metadata.generated.TsSrcTables srcTable : srcTables)
        {
            //
            // Check the assignments for this source table.
            //
            java.util.ArrayList<com.galtetix.ts.metadata.generated.TsXmlAssignment> resultVector = metadataModel.getTsXmlAssignmentModel().queryBySrcTableId(srcTable.getSrctableid());
            // When a table has several assignments, only the first one is reported.
            if (resultVector.size() > 0)
            {
                // The Source table in this subscription has assignment, get it.
                // To prevent from having multiple assignment, only get the first element.
                com.galtetix.ts.metadata.generated.TsXmlAssignment assignment = resultVector.get(0);
                int retry = assignment.getRetry();
                int waitTime = assignment.getWaittime();
                int tgtTableId = assignment.getTgttableid();
                com.galtetix.ts.metadata.generated.TsTables tsTables = metadataModel.getTsTablesModel().queryByTableId(tgtTableId);
                // A missing map file or queue aborts the whole request, discarding any mappings
                // already collected for earlier tables.
                if (tsTables == null)
                    throw new AgentException(new LocalizableString(ResourceKey.DMXmlMDAccessLayer_mappingNotExist));
                String mapFileName = tsTables.getTablename();

                com.galtetix.ts.metadata.generated.TsXmlMq queue = metadataModel.getTsXmlMqModel().queryById(assignment.getMqid());
                if (queue == null)
                    throw new AgentException(new LocalizableString(ResourceKey.DMXmlMDAccessLayer_msgQueueNotExist));
                // The connection name is reached through the queue's connection id.
                com.galtetix.ts.metadata.generated.TsXmlMqConnect connection = metadataModel.getTsXmlMqConnectModel().queryById(queue.getMqconnectid());
                String msgQueueName = queue.getMqname();
                String queueConnName = connection.getMqconnectname();
                // Strip the leading '.' from the saved path name.
                String savedPathName = srcTable.getTablepath();
                // Only one leading dot is removed: ".orders" becomes "orders" and "..x" becomes
                // ".x", while a path without a leading dot is returned unchanged.
                if (savedPathName.length() > 0 && savedPathName.startsWith("."))
                {
                	savedPathName = savedPathName.substring(1);
                }

                // A new Mappings entry is created for each assigned table, and entries are
                // appended in the order the source tables were returned.
                MsgXmlGetAssignmentsTses.Response.Mappings returnMsg = new MsgXmlGetAssignmentsTses.Response.Mappings();

                returnMsg.setSrcPath(savedPathName);
                returnMsg.setSrcTable(srcTable.getTablename());
                returnMsg.setMapFileName(mapFileName);
                returnMsg.setQueueConnName(queueConnName);
                returnMsg.setMsgQueueName(msgQueueName);
                returnMsg.setRetry(retry);
                returnMsg.setWaitTime(waitTime);

                mappings.add(returnMsg);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#createErrorReply(java.lang.String)
     */
    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        MsgXmlGetAssignmentsTses message = new MsgXmlGetAssignmentsTses();
        MsgXmlGetAssignmentsTses.Response response = message.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
