/*
 * Request and Response carry no fields, and the Handler does no login or authentication check
 * before sending a fresh Response straight back. A client can therefore confirm the agent answers
 * even before it logs in. getErrorReplyMessage returns null because there is no content to report.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;

import java.io.Serializable;

/**
 * Replies with an empty response.
 * This MSG has no contents
 */

public class MsgPing extends CustomMessage {
	public static class Request extends CustomMessageRequest {
		static final long serialVersionUID = 1;

		/**
		 * @see com.galtetix.ts.jdbcagent.message.custom.CustomMessageRequest#getHandler()
		 */
		@Override
		public CustomMessageHandler getHandler() {
			return new Handler();
		}
	}

	public static class Response implements Serializable {
		static final long serialVersionUID = 1;
	}

	public static class Handler extends CustomMessageHandler {
		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException {
			agentExecutive.sendReply(message, new Response());
		}

		@Override
		public Serializable getErrorReplyMessage(String localizedError) {
			return null;
		}
	}
}
