/*
 * Handles a request to back up metadata. The Request supplies a new Handler, whose handleRequest
 * calls ensureAuthenticated, asks the shared MetadataManager to back up, and then replies with a
 * Response whose status defaults to SUCCESS. getErrorReplyMessage builds the reply used on errors,
 * with status FAIL.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.MetadataManager;

import java.io.Serializable;

/**
 * Used to back up metadata.
 */
public class MsgBackupMetadata extends CustomMessage {
	public static class Request extends CustomMessageRequest {
		static final long serialVersionUID = 1;

		@Override
		public CustomMessageHandler getHandler() {
			return new Handler();
		}
	}
	
	public static class Response implements Serializable {
		static final long serialVersionUID = 1;
		
		/**
		 * Starts as SUCCESS, so the normal path needs no setter call; only the error reply changes
		 * it.
		 */
		private int status = MsgBackupMetadata.SUCCESS;
		
		public final int getStatus() {
			return status;
		}
		
		public final void setStatus(int status) {
			this.status = status;
		}
	}
	
	
	public static class Handler extends CustomMessageHandler {
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException {
			agentExecutive.ensureAuthenticated();
			MetadataManager.getMetadataManager().backup();
			// The reply is sent only after backup() returns; if backup throws, the exception
			// leaves this method before any reply is sent.
			agentExecutive.sendReply(message, new Response());
		}
		
		@Override
		public Serializable getErrorReplyMessage(String localizedError) {
			Response content = new Response();
			// Response carries only a status, so localizedError is not passed on to the caller.
			content.setStatus(MsgBackupMetadata.FAIL);
			return content;
		}
	}
	
	
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;
}
