/*
 * Deletes named message queues under one queue connection, commits the metadata model and replies
 * with status 0. The connection name is resolved to an id once, and each queue name is then
 * resolved within that connection. Deletion stops with an AgentException as soon as a queue is
 * referenced by an XML assignment. In that case the commit and the success reply are skipped.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlDeleteMsgQueue;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.EsAgentUtils;
import com.galtetix.ts.metadata.model.MetadataModel;

/**
 * Handler for MsgXmlDeleteMsgQueue messages.
 *
 * Deletes message queue.
 *
 */
public final class MsgXmlDeleteMsgQueueHandler extends MessageHandler
{


    public MsgXmlDeleteMsgQueueHandler()
    {
        super();
    }

    /**
     * Handles incoming messages of type: MsgXmlDeleteMsgQueue
     */
    public void handleMessage(MsgXmlDeleteMsgQueue message, AgentExecutive agentExecutive) throws AgentException
    {
        agentExecutive.ensureLoggedIn();

        MsgXmlDeleteMsgQueue.Request request = message.getRequest();

        MetadataModel metadataModel = agentExecutive.getMetadataModel();

        delMsgQueue(request.getQueueConnName(), request.getMsgQueueName(), metadataModel);

        // The commit only happens after every queue in the list has passed the assignment check
        // and been deleted.
        metadataModel.commit();

        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }


    /**
     * Every queue name in the request is looked up under the same connection, so the connection id
     * is resolved once, before the loop.
     */
    private void delMsgQueue(String connectionName, java.util.ArrayList<String> queueNames, MetadataModel metadataModel) throws AgentException
    {
        // Obtain the connection ID.
        int connectId = EsAgentUtils.getMqConnectionId(connectionName, metadataModel);
        for (String queueName : queueNames)
        {
            // The queue id is looked up by both the connection id and the queue name, so the same
            // queue name under a different connection is not matched.
            int msqId = EsAgentUtils.getMqId(connectId, connectionName, queueName, metadataModel);
            // A queue with even one XML assignment cannot be deleted, and queues earlier in the
            // list have already been removed in the model when this throws.
            if (metadataModel.getTsXmlAssignmentModel().queryByMqId(msqId).size() != 0)
            {
                throw new AgentException(new LocalizableString(ResourceKey.DMXmlMDAccessLayer_msgDestinationAssigned));
            }
            metadataModel.getTsXmlMqModel().deleteById(msqId);
        }
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#createErrorReply(java.lang.String)
     */
    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        MsgXmlDeleteMsgQueue message = new MsgXmlDeleteMsgQueue();
        MsgXmlDeleteMsgQueue.Response response = message.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
