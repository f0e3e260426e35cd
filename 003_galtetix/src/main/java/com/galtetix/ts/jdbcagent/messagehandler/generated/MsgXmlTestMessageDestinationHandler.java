package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlTestMessageDestination;
import com.galtetix.ts.connectionpool.PoolException;
import com.galtetix.ts.connectionpool.PooledJmsConnectionProperties;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.EsAgentUtils;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;

/**
 * The XmlTestMessageDestination message handler
 * @generated
 */
public final class MsgXmlTestMessageDestinationHandler extends MessageHandler
{
    //~ Methods ----------------------------------------------------------------------------------------------

	public void handleMessage(MsgXmlTestMessageDestination message, AgentExecutive agentExecutive) throws AgentException
	{
		agentExecutive.ensureLoggedIn();

		MsgXmlTestMessageDestination.Request request = message.getRequest();
        String queueConnName = request.getQueueConnName();
        String msgQueueName = request.getMsgQueueName();
        String jmsDestQueue = request.getJmsDestQueue();
        MetadataModel metadataModel = agentExecutive.getMetadataModel();
        LocalizableString info = null;
        try {
			info = testJmsConnection(queueConnName,msgQueueName,jmsDestQueue,metadataModel);
		} catch (PoolException e) {
			throw new AgentException(e);
		}
        if(info != null) {
			MsgXmlTestMessageDestination.Response response = message.getResponse();
			response.setStatus(1);
			response.getStatusInfo().add(TSUtils.getRecursiveLocalizedString(info, agentExecutive.getResourceBundle()));
        } else {
        	message.getResponse().setStatus(0);
        	message.getResponse().getStatusInfo().add("");
        }
		agentExecutive.sendReply(message);
	}
	
	private LocalizableString testJmsConnection(String connName, String msgDestName, String jmsDest, MetadataModel metadataModel) throws PoolException {
		LocalizableString result = null;
		ArrayList<TsJmsConnection> connections = EsAgentUtils.getJmsConnections(metadataModel);
		
		TsJmsConnection jmsConn = null;
		for(TsJmsConnection tmpJmsConn : connections) {
			if(tmpJmsConn.getName().equals(connName)) {
				jmsConn = tmpJmsConn;
				break;
			}
		}
		if(jmsConn == null) {
			return new LocalizableString(ResourceKey.DMXmlMDAccessLayer_connectionNotFound, connName);
		}
        // Use JNDI
        final boolean USE_JNDI = true;
        // All messages get the Default time to live
        final int TIME_TO_LIVE = 0;
		PooledJmsConnectionProperties jmsProp = new PooledJmsConnectionProperties(jmsConn.getInitialContext(),
                jmsConn.getUrl(),
                jmsConn.getPrincipal(),
                jmsConn.getCredentials(),
                jmsConn.getUserName(),
                jmsConn.getPassword(),
                USE_JNDI,
                jmsConn.getRemoteFactoryName(),
                null,  //optionalAttributes
                jmsConn.getDestinationType(),
                TIME_TO_LIVE,
				false);
		result = EsAgentUtils.connectToJms(jmsProp,jmsDest);
		return result;
	}

	@Override
	public EaMessage createErrorReply(String localizedError)
	{
		MsgXmlTestMessageDestination message = new MsgXmlTestMessageDestination();
		MsgXmlTestMessageDestination.Response response = message.getResponse();
 		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
