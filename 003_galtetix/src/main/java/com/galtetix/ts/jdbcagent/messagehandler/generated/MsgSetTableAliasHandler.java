/*
 * Answers a table alias request with success once the agent is logged in and the source side is
 * enabled. It does not read the request or touch the metadata model.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetTableAlias;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

/**
 * HandlerClass only. Modify this handler class to implement agent specific functionality for the
 * MsgSetTableAlias class.
 *
 * <pre>
 * Please do not use the eamessage modification code in editor.
 * Please use AntScript &quot;generate-message-handler&quot; to generate message classes and handler classes.
 * </pre>
 */
public final class MsgSetTableAliasHandler extends MessageHandler
{

	public void handleMessage(MsgSetTableAlias message, AgentExecutive executive) throws AgentException
	{
		executive.ensureLoggedIn();
		// If either check fails, an exception is thrown before the success reply is built.
		executive.ensureSourceEnabled();

		MsgSetTableAlias.Response response = message.getResponse();

		response.setStatus(0);
		response.getStatusInfo().add("");
		executive.sendReply(message);

	}

	@Override
	public EaMessage createErrorReply(String localizedError)
	{
		MsgSetTableAlias message = new MsgSetTableAlias();
		MsgSetTableAlias.Response response = message.getResponse();

		// Status 1 marks failure, and the localized text becomes the only status-info entry.
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);

		return message;
	}
}
