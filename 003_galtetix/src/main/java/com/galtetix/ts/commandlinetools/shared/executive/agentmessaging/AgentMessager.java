package com.galtetix.ts.commandlinetools.shared.executive.agentmessaging;

import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.UtilityConstants;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.CustomMessage;

import java.io.Serializable;

/**
 * Class common to all messages that use the agent connection
 */
public class AgentMessager implements UtilityConstants {
	private AgentClientSession agentConnection = null;

	/**
	 * Constructor
	 *
	 * @param anAgentConnection the agent connection
	 */
	public AgentMessager(AgentClientSession anAgentConnection) {
		this.agentConnection = anAgentConnection;
	}

	/**
	 * Obtain the session
	 *
	 * @return the session
	 */
	public AgentClientSession getSession() {
		return this.agentConnection;
	}

	/**
	 * Send a message and check the reply
	 *
	 * @param msg the message to send
	 */
	public ReturnValues sendMsgAndCheckReply(Serializable msg) throws AgentException {
		agentConnection.sendCustomRequest(msg);
		// The reply is assumed to be a BasicResponse. Any other type throws ClassCastException,
		// which the AgentException handler in AgentMessagingBase does not catch.
		CustomMessage.BasicResponse replyMsg = (CustomMessage.BasicResponse) agentConnection.readCustomResponse();
		final ReturnValues retValues;
		retValues = checkReplyMsg(replyMsg);
		return retValues;
	}

	/**
	 * Check the message for a failure or success
	 *
	 * @param replyMsg The reply msg
	 */
	public ReturnValues checkReplyMsg(CustomMessage.BasicResponse replyMsg) {
		// Success has no text. On failure the agent's error message is returned with
		// RC_EXECUTION_ERROR.
		if (replyMsg.isSuccessful()) {
			return new ReturnValues(RC_SUCCESS, null, null);
		}
		return new ReturnValues(RC_EXECUTION_ERROR, replyMsg.getErrorMessage(), null);
	}

}
