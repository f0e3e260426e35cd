/*
 * Reads the XML assignment of one source table and returns its map file name, queue connection
 * name, message queue name, retry count and wait time. It resolves the subscription and source
 * table ids, takes the first assignment found for that table, then follows the assignment's target
 * table id to the map file name. It also follows the assignment's queue id to the queue, and the
 * queue's connection id to the connection name. The method only reads the model, so nothing is
 * committed. Missing referenced rows end the request with an AgentException before the reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlGetAssignTses;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.model.MetadataModel;

/**
 * Handler for MsgXmlGetAssignTses messages.
 *
 * Gets assignment for an specified source table.
 *
 */
public final class MsgXmlGetAssignTsesHandler extends MessageHandler
{


    public MsgXmlGetAssignTsesHandler()
    {
        super();
    }

    /**
     * Handles incoming messages of type: MsgXmlGetAssignTses
     */
    public void handleMessage(MsgXmlGetAssignTses message, AgentExecutive agentExecutive) throws AgentException
    {
        agentExecutive.ensureLoggedIn();

        MsgXmlGetAssignTses.Request request = message.getRequest();

        // The response object belongs to the incoming message, so the helper fills its fields
        // directly and the same message is sent back.
        MsgXmlGetAssignTses.Response response = message.getResponse();

        MetadataModel metadataModel = agentExecutive.getMetadataModel();

        getXmlAssignment(request.getSsid(), request.getSrcPath(), request.getSrcTable(), response, metadataModel);

        // Status 0 is set only after the lookup returned, including when no assignment exists.
        response.setStatus(0);
        response.getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }


    /**
     * Writes its result into the passed response rather than returning it.
     */
    private void getXmlAssignment(String subscriptionName, String srcPath, String srcTableName, MsgXmlGetAssignTses.Response response, MetadataModel metadataModel) throws AgentException
    {
        //
        // Get the Subscription Id.
        //
        int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);

        //
        // Get the Source Table ID
        //
        int sourceTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName, srcPath, srcTableName, metadataModel);

        //
        // Check the assignments for this source table.
        //
        java.util.ArrayList<com.galtetix.ts.metadata.generated.TsXmlAssignment> resultVector = metadataModel.getTsXmlAssignmentModel().queryBySrcTableId(sourceTableId);
        // Only the first assignment is used, and any further assignments for the same source table
        // are ignored.
        if (resultVector.size() > 0)
        {
            // The Source table in this subscription has assignment, get it.
            // To prevent from having multiple assignment, only get the first element.
            com.galtetix.ts.metadata.generated.TsXmlAssignment assignment = resultVector.get(0);
            int retry = assignment.getRetry();
            int waitTime = assignment.getWaittime();
            int tgtTableId = assignment.getTgttableid();
            // The assignment's target table id identifies the map file; its table name is what the
            // client sees as the map file name.
            com.galtetix.ts.metadata.generated.TsTables tsTables = metadataModel.getTsTablesModel().queryByTableId(tgtTableId);
            // A dangling target table id is reported as a missing mapping instead of being
            // returned with an empty name.
            if (tsTables == null)
                throw new AgentException(new LocalizableString(ResourceKey.DMXmlMDAccessLayer_mappingNotExist));
            String mapFileName = tsTables.getTablename();

            // The assignment stores only the queue id; the queue row supplies the queue name and
            // the id of its connection.
            com.galtetix.ts.metadata.generated.TsXmlMq queue = metadataModel.getTsXmlMqModel().queryById(assignment.getMqid());
            if (queue == null)
                throw new AgentException(new LocalizableString(ResourceKey.DMXmlMDAccessLayer_msgQueueNotExist));
            // The connection record is reached through the queue, not through the assignment, and
            // its name becomes the queue connection name.
            com.galtetix.ts.metadata.generated.TsXmlMqConnect connection = metadataModel.getTsXmlMqConnectModel().queryById(queue.getMqconnectid());
            String msgQueueName = queue.getMqname();
            String queueConnName = connection.getMqconnectname();
            response.setMapFileName(mapFileName);
            response.setQueueConnName(queueConnName);
            response.setMsgQueueName(msgQueueName);
            response.setRetry(retry);
            response.setWaitTime(waitTime);
        }
        else
        {
            // With no assignment, the reply still succeeds but carries empty names and zero retry
            // and wait time; clients can test for an empty map file name.
            response.setMapFileName("");
            response.setQueueConnName("");
            response.setMsgQueueName("");
            response.setRetry(0);
            response.setWaitTime(0);
        }
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#createErrorReply(java.lang.String)
     */
    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        MsgXmlGetAssignTses message = new MsgXmlGetAssignTses();
        MsgXmlGetAssignTses.Response response = message.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
