package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetJournal;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

/**
 * Handler which only replies with success.
 * "Journal" is not a concept for JDBC agent.
 *
 * NOTE: This class is generated automatically, please do not change it directly.
 * Instead change the tools and re-generate the files.
 */
public final class MsgGetJournalHandler extends MessageHandler
{
	/**
	 * Nothing is looked up, but the login check still runs. The reply is always status 0 with one
	 * empty status info entry.
	 */
	public void handleMessage(MsgGetJournal message, AgentExecutive ae) throws AgentException
	{	
		ae.ensureLoggedIn();
		MsgGetJournal.Response rsp = message.getResponse();
		rsp.setStatus(0);
		rsp.getStatusInfo().add("");
		ae.sendReply(message);
	}

	/**
	 * Check {@link MessageHandler#makeErrorReply(String)}
	 * for method usage details and procedure.
	 */
	public EaMessage createErrorReply(String errorInfo)
	{
		final MsgGetJournal msg = new MsgGetJournal();
		MsgGetJournal.Response rsp = msg.getResponse();
		rsp.setStatus(1);
		rsp.getStatusInfo().add(errorInfo);
		return msg;
	}
}
