/*
 * Returns the row id of the table assignment that links one source table to one target table under
 * a subscription. handleMessage checks login, then passes the request fields and the response's
 * item-name list to retrieveRowIDs. It replies with status 0 once that list holds the single row
 * id. Any AgentException raised while resolving leaves the reply unsent from here, and
 * createErrorReply builds the status-1 reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetRowIds;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

public final class MsgGetRowIdsHandler extends MessageHandler {

	public void handleMessage(final MsgGetRowIds agentMessage, final AgentExecutive agentExecutive)
			throws AgentException {

		agentExecutive.ensureLoggedIn();
		final MsgGetRowIds.Request request = agentMessage.getRequest();
		final MsgGetRowIds.Response response = agentMessage.getResponse();
		MetadataModel metadataModel = agentExecutive.getMetadataModel();

		retrieveRowIDs(request.getSsid(), request.getSrcPath(), request.getSrcTable(), request.getTgtUser(),
				request.getTgtTable(), response.getItemNames(), metadataModel);

		response.setStatus(0);
		response.getStatusInfo().add("");
		agentExecutive.sendReply(agentMessage);
	}

	/**
	 * Resolves ids in order: the subscription id is needed for the source table lookup, and both
	 * table ids are needed to find the assignment. The names are passed along as well for the
	 * lookup helpers. Adds exactly one entry to result.
	 */
	private void retrieveRowIDs(final String subscriptionName, final String srcPath, final String srcTableName,
			final String tgtSchemaName, final String tgtTableName, final ArrayList<String> result,
			final MetadataModel metadataModel) throws AgentException {

		final int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);

		final int sourceTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName, srcPath, srcTableName, metadataModel);
		final int targetTableId = TargetAgentUtils.getTargetTableId(subscriptionName, tgtSchemaName, tgtTableName, metadataModel);

		final TsAssignment tsAssignment = TargetAgentUtils.getTableAssignment(subscriptionName, sourceTableId,
			srcPath, srcTableName, targetTableId, tgtSchemaName, tgtTableName, metadataModel);

		result.add(tsAssignment.getRowid());
	}

	@Override
	public EaMessage createErrorReply(String localizedErrorMessage) {
		final MsgGetRowIds agentMessage = new MsgGetRowIds();
		final MsgGetRowIds.Response response = agentMessage.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedErrorMessage);
		return agentMessage;
	}

}
