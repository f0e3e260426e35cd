package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;

import java.io.Serializable;

/**
 * Abstract class representing a custom message handler.
 */
public abstract class CustomMessageHandler {
	
	/**
	 * Handle this request by performing appropriate business logic given the current
	 * exec and request.
	 * @param message The outer message wrapper which the request and response are wrapped inside.
	 * @param requestObj The request to handle.
	 * @param agentExecutive The agent executive which is performing the work.
	 * @throws AgentException if there is an error in the agent.
	 */
	public abstract void handleRequest(final MsgTsjavaTools message, final Object requestObj, final AgentExecutive agentExecutive) throws AgentException;

    /**
     * Creates a new error reply message based on the type of request.
     * @param message The error message.
     * @return The error reply message.
     */
    public abstract Serializable getErrorReplyMessage(final String message);

}
