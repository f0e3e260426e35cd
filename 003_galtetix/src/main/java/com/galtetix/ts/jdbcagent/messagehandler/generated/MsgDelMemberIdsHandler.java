/*
 * Deletes member ids from one table assignment in the metadata model. handleMessage checks login,
 * target-enabled and not-TSDS, then calls delMemberIds with the request's names and member list.
 * delMemberIds resolves the subscription, source and target table ids, makes sure the assignment
 * exists, and deletes one member row per id, keyed by both table ids. The model is committed once
 * after all deletions, and only then is the success reply sent.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.model.MetadataModel;

/**
 * Removes the given member IDs from a table assignment.
 *
 */
final public class MsgDelMemberIdsHandler extends MessageHandler
{
	public void handleMessage(com.galtetix.common.eamessage.generated.MsgDelMemberIds message, com.galtetix.ts.jdbcagent.main.AgentExecutive agentExecutive) throws com.galtetix.ts.jdbcagent.message.AgentException
	{
		agentExecutive.ensureLoggedIn();
		agentExecutive.ensureTargetEnabled();
		agentExecutive.assertNotTsds();
		com.galtetix.common.eamessage.generated.MsgDelMemberIds.Request request = message.getRequest();
		MetadataModel model = agentExecutive.getMetadataModel();
		delMemberIds(request.getSrcsysid(), request.getSrcPath(), request.getSrcTable(), request.getTgtUser(), request.getTgtTable(), request.getMembers(), model);
		// Commit runs even when the member list is empty. In that case nothing is deleted, but the
		// reply is still status 0.
		model.commit();
		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	private void delMemberIds(String subscriptionName, String srcPath, String srcTableName, 
							  String tgtSchemaName, String tgtTableName, 
							  java.util.ArrayList<String> members, MetadataModel model) throws com.galtetix.ts.jdbcagent.message.AgentException
	{
		// The subscription id must come first because the source table lookup takes it as input.
		// The target table is then resolved within the same subscription name.
		int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, model);
		int srcTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName, srcPath, srcTableName, model);
		int tgtTableId = TargetAgentUtils.getTargetTableId(subscriptionName, tgtSchemaName, tgtTableName, model);
		// The assignment must exist before its member rows are deleted by the source and target
		// table ids.
		TargetAgentUtils.ensureAssignmentExist(subscriptionName, srcTableId, srcPath, srcTableName, tgtTableId, tgtSchemaName, tgtTableName, model);
		for (String currMbr : members)
		{
			// Each delete is keyed by source table id, target table id and member id, so only rows
			// of this one assignment are touched.
			model.getTsMbrAssignModel().deleteByKey(srcTableId, tgtTableId, currMbr);
		}
	}

	/**
	* Sets the error status and localized message in the reply payload
	*/
	public com.galtetix.common.eamessage.EaMessage createErrorReply(String localizedError)
	{
		final com.galtetix.common.eamessage.generated.MsgDelMemberIds message = new com.galtetix.common.eamessage.generated.MsgDelMemberIds();
		final com.galtetix.common.eamessage.generated.MsgDelMemberIds.Response response = message.getResponse();
		// The error reply carries status 1 and the localized text.
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
