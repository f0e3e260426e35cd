/*
 * Tests whether a named JMS connection, as stored in the metadata model, can reach a given
 * destination, and reports the outcome. handleMessage reads the connection and destination names
 * from the request and passes them to testJmsConnection. That method finds the connection by name,
 * builds pooled connection properties and tries to connect. A null result means success (status
 * 0). Anything else is localized into a status 1 reply, which is still sent as a normal reply
 * rather than thrown.
 */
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

public final class MsgXmlTestMessageDestinationHandler extends MessageHandler{

	public void handleMessage(MsgXmlTestMessageDestination message, AgentExecutive agentExecutive) throws AgentException
	{
		agentExecutive.ensureLoggedIn();
		MsgXmlTestMessageDestination.Request request = message.getRequest();
		String queueConnName = request.getQueueConnName();
		String msgQueueName = request.getMsgQueueName();
		String jmsDestQueue = request.getJmsDestQueue();
		LocalizableString info;
		MetadataModel	metadataModel = agentExecutive.getMetadataModel();
		try 
		{
			// Pool failures become an AgentException. A failed lookup or connect comes back as a
			// non-null message and is handled below instead.
			info = testJmsConnection(queueConnName, msgQueueName, jmsDestQueue, metadataModel);
		} 
		catch (PoolException e) 
		{
			throw new AgentException(e);
		}
		if(info != null)
		{
			MsgXmlTestMessageDestination.Response response = message.getResponse();
			response.setStatus(1);
			// The result may nest further localizable strings. The recursive call renders them all
			// in the agent's locale.
			response.getStatusInfo().add(TSUtils.getRecursiveLocalizedString(info, agentExecutive.getLocale()));
		}
		else
		{
			message.getResponse().setStatus(0);
			message.getResponse().getStatusInfo().add("");
		}
		agentExecutive.sendReply(message);
		
	
	}
	
	private LocalizableString testJmsConnection(String connName, String msgDestName, String jmsDest, 
            MetadataModel metadataModel) throws PoolException
	{
		LocalizableString result = null;
		// Searches the configured connections in order and takes the first whose name equals
		// connName exactly, so case must match.
		ArrayList<TsJmsConnection> connections = EsAgentUtils.getJmsConnections(metadataModel);
		TsJmsConnection jmsConn = null;
		for(TsJmsConnection tmpJmsConn:connections)
		{
			if(tmpJmsConn.getName().equals(connName))
			{
				jmsConn = tmpJmsConn; 
				break;
			}
		}
		if(jmsConn == null)
		{
            // An unknown name is reported as a result rather than an exception, so the client gets
            // a status 1 reply naming the missing connection.
            return new LocalizableString(ResourceKey.DMXmlMDAccessLayer_connectionNotFound, connName);			
		}
		// Both flags are fixed for this test, and USE_JNDI makes the properties use JNDI lookup.
		final boolean USE_JNDI = true;
		final int TIME_TO_LIVE = 0;
		PooledJmsConnectionProperties jmsProp = new PooledJmsConnectionProperties(
				jmsConn.getInitialContext(), jmsConn.getUrl(), jmsConn.getPrincipal(),
                jmsConn.getCredentials(), jmsConn.getUserName(), jmsConn.getPassword(), USE_JNDI, jmsConn.getRemoteFactoryName(),
                null, jmsConn.getDestinationType(), TIME_TO_LIVE, false);
        // connectToJms's return value is passed straight back: null on success, otherwise the
        // message that handleMessage puts in the reply.
        result = EsAgentUtils.connectToJms(jmsProp, jmsDest);
        return result;
	}
	/**
	 * Builds a fresh message with status 1 and the given localized error as its only status-info
	 * entry.
	 */
	public EaMessage createErrorReply(String localizedError)
	{
		MsgXmlTestMessageDestination message = new MsgXmlTestMessageDestination();
		MsgXmlTestMessageDestination.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}

	
}
