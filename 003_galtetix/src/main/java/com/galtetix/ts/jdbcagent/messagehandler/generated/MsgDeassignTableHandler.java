/*
 * Removes a table assignment for a named subscription and source table from the metadata model.
 * handleMessage requires a login and passes the request's names to deassignTable, which resolves
 * them to ids through TargetAgentUtils and calls AssignmentUtils.deassignTable. The model is
 * committed only after that call returns, and only then is the reply sent, so an AgentException
 * from the lookup or the removal leaves the change uncommitted.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.model.MetadataModel;

/**
 * Instructs the TS to remove a table assignment.
 *
 */
final public class MsgDeassignTableHandler extends MessageHandler
{
	public void handleMessage(com.galtetix.common.eamessage.generated.MsgDeassignTable message, com.galtetix.ts.jdbcagent.main.AgentExecutive agentExecutive) throws com.galtetix.ts.jdbcagent.message.AgentException
	{
		agentExecutive.ensureLoggedIn();

		com.galtetix.common.eamessage.generated.MsgDeassignTable.Request request = message.getRequest();
		
		MetadataModel model = agentExecutive.getMetadataModel();
		
		deassignTable(request.getSsid(), request.getSrcPath(), request.getSrcTable(), model);
	
		// Only this commit persists the removal. Nothing in deassignTable commits.
		model.commit();
		
		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	private void deassignTable(String subscriptionName, String srcPath, String srcTableName, MetadataModel model) throws com.galtetix.ts.jdbcagent.message.AgentException
	{
		// The subscription id is resolved first because the source table lookup takes it as input.
		// Both lookups declare AgentException, which passes straight to handleMessage.
		int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, model);
		int srcTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName, srcPath, srcTableName, model);
		AssignmentUtils.deassignTable(subscriptionName, srcTableId, false, model);
	}

	/**
	* Sets the error status and localized message in the reply payload
	*/
	public com.galtetix.common.eamessage.EaMessage createErrorReply(String localizedError)
	{
		final com.galtetix.common.eamessage.generated.MsgDeassignTable message = new com.galtetix.common.eamessage.generated.MsgDeassignTable();
		final com.galtetix.common.eamessage.generated.MsgDeassignTable.Response response = message.getResponse();
		// The error reply carries status 1 and the localized text.
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
