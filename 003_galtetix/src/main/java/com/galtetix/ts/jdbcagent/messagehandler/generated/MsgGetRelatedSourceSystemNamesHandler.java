/*
 * Answers a request for source system names by collecting the srcsysid of every row in the sources
 * model, sorting them and replying with status 0 and an empty info entry. createErrorReply builds
 * the same message type with status 1 and the error text. Login is checked first, so no metadata
 * is read for an agent that is not logged in.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetRelatedSourceSystemNames;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsSources;

import java.util.ArrayList;
import java.util.Collections;

public final class MsgGetRelatedSourceSystemNamesHandler extends MessageHandler {

	public void handleMessage(MsgGetRelatedSourceSystemNames agentMessage, AgentExecutive agentExecutive)
			throws AgentException {

		agentExecutive.ensureLoggedIn();
		final MsgGetRelatedSourceSystemNames.Response response = agentMessage.getResponse();
		final ArrayList<String> ssName = response.getSrcSystemName();

		for (TsSources source : agentExecutive.getMetadataModel().getTsSourcesModel().queryAll()) {
			ssName.add(source.getSrcsysid());
		}
		// Sorts in natural String order, which is case-sensitive, so uppercase names come before
		// lowercase ones.
		Collections.sort(ssName);
		response.setStatus(0);
		response.getStatusInfo().add("");
		agentExecutive.sendReply(agentMessage);
	}

	@Override
	public EaMessage createErrorReply(String localizedErrorMessage) {
		final MsgGetRelatedSourceSystemNames agentMessage = new MsgGetRelatedSourceSystemNames();
		final MsgGetRelatedSourceSystemNames.Response response = agentMessage.getResponse();

		response.setStatus(1);
		response.getStatusInfo().add(localizedErrorMessage);
		return agentMessage;
	}

}
