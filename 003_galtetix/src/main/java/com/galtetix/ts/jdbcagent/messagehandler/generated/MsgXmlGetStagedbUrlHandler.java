/*
 * Returns the stage database URL to a logged-in client. The value is read from the static
 * StageDbManager.db_UrlServer field each time a request arrives, and the reply is sent with status
 * 0 and an empty info entry. createErrorReply builds a status 1 reply that holds the localized
 * error text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlGetStagedbUrl;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.stage.StageDbManager;

/**
 *
 * Handler class
 * 
 */
public final class MsgXmlGetStagedbUrlHandler extends MessageHandler {

	/**
	 * Process MsgXmlGetStagedbUrl message request
	 */
	public void handleMessage(MsgXmlGetStagedbUrl message, AgentExecutive agentExecutive) throws AgentException {
		agentExecutive.ensureLoggedIn();	
		MsgXmlGetStagedbUrl.Response response = message.getResponse();
		// The static field is read at request time, so the reply reflects whatever StageDbManager
		// holds at that moment.
		response.setStageDbUrl(StageDbManager.db_UrlServer);
		response.setStatus(0);
		response.getStatusInfo().add("");
		agentExecutive.sendReply(message);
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
		// This fresh message has no URL set; only the status and the error text are filled in.
		MsgXmlGetStagedbUrl message = new MsgXmlGetStagedbUrl();
		MsgXmlGetStagedbUrl.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}

}
