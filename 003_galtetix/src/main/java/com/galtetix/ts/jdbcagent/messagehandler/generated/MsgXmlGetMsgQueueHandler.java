/*
 * Describes the JMS message queues defined for one queue connection in the metadata model.
 * retrieveMsgQueue resolves the connection name to its ID, picks either the one named queue or
 * every queue of that connection, and copies each record's JMS settings into a response entry.
 * handleMessage checks the login, runs that lookup and replies with status 0; createErrorReply
 * builds the status-1 reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlGetMsgQueue;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.EsAgentUtils;
import com.galtetix.ts.metadata.generated.TsXmlMq;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

public final class MsgXmlGetMsgQueueHandler extends MessageHandler {

    public void handleMessage(final MsgXmlGetMsgQueue message, final AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();

	    final MsgXmlGetMsgQueue.Request request = message.getRequest();
	    final MsgXmlGetMsgQueue.Response response = message.getResponse();
	    final MetadataModel metadataModel = agentExecutive.getMetadataModel();

        retrieveMsgQueue(request.getQueueConnName(), request.getMsgQueueName(),
                        response.getMsgQueue(), metadataModel);

        response.setStatus( 0 );
        response.getStatusInfo().add( "" );

        agentExecutive.sendReply(message);
    }

    private void retrieveMsgQueue(String connectionName, String queueName,
      ArrayList<MsgXmlGetMsgQueue.Response.MsgQueue> result, MetadataModel metadataModel)
      throws AgentException {

        //Resolve connectID
        int connectId = EsAgentUtils.getMqConnectionId(connectionName, metadataModel);
        // The connect ID resolved above limits both lookups to queues of this connection.
        ArrayList<TsXmlMq> queues;
        // A named queue that is missing raises QueueNotFound with both names, while an empty name
        // lists all queues and may return none.
        if( !queueName.equals("")) {
            queues = new ArrayList<>(1);
	        final TsXmlMq queue = metadataModel.getTsXmlMqModel().queryByNameAndConnectId(queueName, connectId);
            if( queue == null ) {
                throw new AgentException(ResourceKey.QueueNotFound, connectionName, queueName);
            }
            queues.add(queue);
        }
        else {
            // In listing mode the model's list is used directly as the source for the loop.
            queues = metadataModel.getTsXmlMqModel().queryByConnectId(connectId);
        }
        for( final TsXmlMq queue : queues ) {
            final MsgXmlGetMsgQueue.Response.MsgQueue tempMsg = new MsgXmlGetMsgQueue.Response.MsgQueue();
            tempMsg.setMsgQueueName( queue.getMqname() );
            tempMsg.setDescription( queue.getDescription() );
            tempMsg.setJmsDestQueue( queue.getJmsdestqueue() );
            tempMsg.setJmsReplyQueue( queue.getJmsreplyqueue() );
            tempMsg.setJmsType( queue.getJmstype() );
            tempMsg.setJmsPriority( queue.getJmspriority() );
            tempMsg.setJmsTimeToLive( queue.getJmstimetolive() );
            // The casts keep only the low eight bits, so a stored value of 1 stays 1 but 257 would
            // also arrive as 1.
            tempMsg.setPersistentMode( (byte)queue.getPersistent() );
            tempMsg.setTransactedMode( (byte)queue.getTransacted() );
            result.add( tempMsg );
        }
    }

    /**
     * Builds a new status-1 message carrying the localized error as its only status entry.
     */
    public EaMessage createErrorReply(final String localizedError) {
	    final MsgXmlGetMsgQueue message = new MsgXmlGetMsgQueue();
	    final MsgXmlGetMsgQueue.Response response = message.getResponse();

        response.setStatus( 1 );
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
