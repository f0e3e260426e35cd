/*
 * Registers an Oracle redo archive log file as available for a given thread. Handler requires a
 * logged-in session and passes the file name and thread ID, with the metadata model, to the
 * OracleRedoArchiveLogManager instance. It then replies with success. Errors reach the caller as a
 * Response with success false and the message.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoArchiveLogManager;

import java.io.Serializable;

public class MsgSetArchiveLogAvailable extends CustomMessage {
	public static class Request extends CustomMessageRequest {
		static final long serialVersionUID = 1L;
		/**
		 * Defaults to 0, and archiveLog to null, if the sender never sets them; the handler
		 * forwards both without checks.
		 */
		private int threadId = 0;
		private String archiveLog = null;

		public final int getThreadId() {
			return this.threadId;
		}
		public final String getArchiveLog() {
			return this.archiveLog;
		}

		public final void setThreadId(int thread) {
			this.threadId = thread;
		}
		public final void setArchiveLog(String file) {
			this.archiveLog = file;
		}

		@Override
		public CustomMessageHandler getHandler() {
			return (new Handler());
		}
	}

	public static class Response implements Serializable {
		static final long serialVersionUID = 1L;
		private boolean success = false;
		private String errorMessage = null;

		public boolean isSuccessful() {
			return this.success;
		}
		public String getErrorMessage() {
			return this.errorMessage;
		}

		public void setSuccess(boolean value) {
			this.success = value;
		}
		public void setErrorMessages(String string) {
			this.errorMessage = string;
		}
	}

	public static class Handler extends CustomMessageHandler {
		@Override
		public void handleRequest(MsgTsjavaTools requestBase, Object request, AgentExecutive executive) throws AgentException {
			executive.ensureLoggedIn();
			Request r = (Request) request;
			int threadId = r.threadId;
			String archiveLog = r.archiveLog;
			// The arguments run metadata model, file, then thread ID, the reverse of the request's
			// field order.
			OracleRedoArchiveLogManager.getInstance().addArchiveLogFile(executive.getMetadataModel(), archiveLog, threadId);
			Response response = new Response();
			// Set only after addArchiveLogFile returns without throwing.
			response.setSuccess(true);
			executive.sendReply(requestBase, response);
		}

		@Override
		public Serializable getErrorReplyMessage(String localizedMessage) {
			Response response = new Response();
			response.setErrorMessages(localizedMessage);
			response.setSuccess(false);
			return response;
		}
	}
}
