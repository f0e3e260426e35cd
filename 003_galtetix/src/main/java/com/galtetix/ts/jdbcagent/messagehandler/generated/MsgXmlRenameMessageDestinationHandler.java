/*
 * Renames an XML message queue under a named queue connection. handleMessage requires a logged-in
 * agent with the target enabled, then calls updateMsgQueue and commits the metadata model.
 * updateMsgQueue looks up the queue by its old name, checks that every subscription whose assigned
 * source table uses the queue is idle, and checks that the new name is free on that connection.
 * Only then does it rename the record. Any failure throws before commit, so nothing is committed.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlRenameMessageDestination;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.EsAgentUtils;
import com.galtetix.ts.metadata.generated.TsXmlAssignment;
import com.galtetix.ts.metadata.generated.TsXmlMq;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.Collection;

/**
 * Handler class
 */
public final class MsgXmlRenameMessageDestinationHandler extends
		MessageHandler {

	/**
	 * Process MsgXmlRenameMessageDestination message request
	 */
	public void handleMessage(MsgXmlRenameMessageDestination message, AgentExecutive agentExecutive)
			throws AgentException {
		agentExecutive.ensureLoggedIn();
		// Renaming changes metadata, so unlike the read-only handlers this one also requires the
		// target to be enabled.
		agentExecutive.ensureTargetEnabled();

		MsgXmlRenameMessageDestination.Request request = message.getRequest();
		
		MetadataModel metadataModel = agentExecutive.getMetadataModel();
		updateMsgQueue(request.getQueueConnName(), request.getOldMsgQueueName(), request.getNewMsgQueueName(), metadataModel, agentExecutive);
		// Commit runs only after updateMsgQueue returns; an exception from it skips both the
		// commit and the success reply.
		metadataModel.commit();
		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add("");

		agentExecutive.sendReply(message);
	}

	
	/*
	 *******************************************************************************************
	 *      -  updateMsgQueue
	 *******************************************************************************************
	 */  
	/**
	 * Retrieve the TsXmlMq record based on the connection name and the old queue name. Get the
	 * subscription of each assignment using this queue and check that each is idle. Make sure no
	 * TsXmlMq record with the new queue name exists for the connection, then rename the queue.
	 * 
	 * @param connName The connection name 
	 * @param oldName  Old name
	 * @param newName  New name
	 * @throws AgentException
	 */
	private void updateMsgQueue(String connName,  String oldName, String newName,  MetadataModel metadataModel, AgentExecutive agentExecutive) throws AgentException
	{

		// Queue names are unique only within a connection, so both lookups below use the
		// connection id together with the name.
		int connId = EsAgentUtils.getMqConnectionId(connName, metadataModel);
		TsXmlMq p_oldQueue = metadataModel.getTsXmlMqModel().queryByNameAndConnectId(oldName, connId);
		if (p_oldQueue == null )
		{
			throw new AgentException(ResourceKey.QueueNotFound, connName, oldName);
		}
		
		// Each assignment on the queue leads to its subscription by way of the source table id,
		// then the source id, then the source system id.
		Collection<TsXmlAssignment> assignmentBOs = metadataModel.getTsXmlAssignmentModel().queryByMqId((p_oldQueue.getMqid()));
		for (TsXmlAssignment assignmentBO: assignmentBOs) {
			int l_srcTableId = assignmentBO.getSrctableid();
		    int l_srcId = metadataModel.getTsSrcTablesModel().queryBySrcTableId(l_srcTableId).getSrcid();
			String subsID = metadataModel.getTsSourcesModel().queryByKey(l_srcId).getSrcsysid();

		
			// make sure there are no replications going on with this destination
			try
			{
				// Any exception from the idle check is replaced by a single queueReplicated error,
				// so the caller never learns which subscription was busy.
				AgentExecutive.checkSubscriptionIdle(subsID, false);
			}
			catch (AgentException xx)
			{
				throw new AgentException(new LocalizableString(ResourceKey.DMXmlMDAccessLayer_queueReplicated));
			}

		}
		// This check comes after the idle checks, so a busy queue is reported as busy even when
		// the new name is also taken.
		TsXmlMq p_newQueue = metadataModel.getTsXmlMqModel().queryByNameAndConnectId(newName, connId);
		if (p_newQueue != null )
		{
			throw new AgentException(new LocalizableString(ResourceKey.DMXmlMDAccessLayer_queueDestinationExists));
		}
		// Only the name changes; the queue id stays the same, so existing assignments keep
		// pointing at the renamed queue.
		p_oldQueue.setMqname(newName);
		metadataModel.getTsXmlMqModel().update(p_oldQueue);
			
		return;
	}
	
	/*
	 *******************************************************************************************
	 *      -  createErrorReply
	 *******************************************************************************************
	 */  
	
	/**
	 * Construct the error response message
	 */

	 @Override
	 public EaMessage createErrorReply(String localizedError) {
		// The error reply is a new message with only the status and the error text set.
		MsgXmlRenameMessageDestination message = new MsgXmlRenameMessageDestination();
		MsgXmlRenameMessageDestination.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	 }
}
