/*
 * Handles a connect request by checking the supplied credentials and then replying with success.
 * For every product except TSES, the user name and password are decrypted through the agent
 * executive and passed to the metadata manager's authentication check; any exception from that
 * check stops the method before a reply is sent. After the check, the executive's
 * setConnection(false, null) is called and a status 0 reply is sent.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

/**
 * Accepts the user name and password, and tests the availability and access of
 * the database from the agent.
 *
 */
final public class MsgConnectDbHandler extends MessageHandler
{
	public void handleMessage(com.galtetix.common.eamessage.generated.MsgConnectDb message, com.galtetix.ts.jdbcagent.main.AgentExecutive agentExecutive) throws com.galtetix.ts.jdbcagent.message.AgentException
	{	
		int product = com.galtetix.ts.TransformationServerProduct.getProduct();
		// For TSES the credentials are neither decrypted nor checked, so the request always goes
		// on to setConnection and the success reply.
		if (product != com.galtetix.ts.TransformationServerProduct.TSES)
		{
			final String user = agentExecutive.decrypt(message.getRequest().getUserName());
			final String password = agentExecutive.decrypt(message.getRequest().getPassword());
			// This call will connect to check whether the connection works...
			com.galtetix.ts.metadata.MetadataManager.getMetadataManager().checkAuthentication(user, password,null);
		}
		
		agentExecutive.setConnection(false, null);
		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	@Override
	public com.galtetix.common.eamessage.EaMessage createErrorReply(String localizedError) 
	{
		com.galtetix.common.eamessage.generated.MsgConnectDb message = new com.galtetix.common.eamessage.generated.MsgConnectDb();
		com.galtetix.common.eamessage.generated.MsgConnectDb.Response response = message.getResponse();
		response.setStatus(1);
		// The error reply carries status 1 and the localized text.
		response.getStatusInfo().add(localizedError);
		return message;		
	}
}
