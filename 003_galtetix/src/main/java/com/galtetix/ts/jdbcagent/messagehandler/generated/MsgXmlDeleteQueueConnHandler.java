/*
 * Deletes whole queue connections together with all the message queues under them, then commits
 * the metadata model and replies with status 0. For each connection name it resolves the id and
 * checks every queue of that connection for XML assignments. It deletes the queues and the
 * connection only if none of them is assigned. An assigned queue raises an AgentException, so the
 * commit and the reply are skipped.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlDeleteQueueConn;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.EsAgentUtils;
import com.galtetix.ts.metadata.model.MetadataModel;

/**
 * Handler for MsgXmlDeleteQueueConn messages.
 *
 * Deletes queue connection.
 *
 */
public final class MsgXmlDeleteQueueConnHandler extends MessageHandler
{


    public MsgXmlDeleteQueueConnHandler()
    {
        super();
    }

    /**
     * Handles incoming messages of type: MsgXmlDeleteQueueConn
     */
    public void handleMessage(MsgXmlDeleteQueueConn message, AgentExecutive agentExecutive) throws AgentException
    {
        agentExecutive.ensureLoggedIn();

        MsgXmlDeleteQueueConn.Request request = message.getRequest();

        MetadataModel metadataModel = agentExecutive.getMetadataModel();

        delQueueConn(request.getQueueConnName(), metadataModel);


        metadataModel.commit();


        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }


    /**
     * Connections are processed in list order, so a later failure leaves earlier connections
     * already deleted in the model but not committed by this handler.
     */
    public void delQueueConn(java.util.ArrayList<String> queueConnNames, MetadataModel metadataModel) throws AgentException
    {
        // We need to delete the Message Queue.
        for (String connectionName : queueConnNames)
        {
            int connectId = EsAgentUtils.getMqConnectionId(connectionName, metadataModel);
            // Every queue of the connection is checked before any deletion, so a single assigned
            // queue leaves this connection's queues and record untouched.
            java.util.ArrayList<com.galtetix.ts.metadata.generated.TsXmlMq> tsXmlMq = metadataModel.getTsXmlMqModel().queryByConnectId(connectId);
            for (com.galtetix.ts.metadata.generated.TsXmlMq mq : tsXmlMq)
            {
                if (metadataModel.getTsXmlAssignmentModel().queryByMqId(mq.getMqid()).size() != 0)
                {
                    throw new AgentException(new LocalizableString(ResourceKey.DMXmlMDAccessLayer_connectionAssignedToTable2));
                }
            }

            // The queues are removed before the connection record, so no remaining queue row still
            // refers to the deleted connection id.
            metadataModel.getTsXmlMqModel().deleteByConnectId(connectId);
            metadataModel.getTsXmlMqConnectModel().deleteById(connectId);
        }
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#createErrorReply(java.lang.String)
     */
    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        MsgXmlDeleteQueueConn message = new MsgXmlDeleteQueueConn();
        MsgXmlDeleteQueueConn.Response response = message.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
