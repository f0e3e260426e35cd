/*
 * Re-adds a published table on request. Handler requires a logged-in session and passes the path,
 * table name and park-bypass flag to MsgReaddTablesHandler.reAddPublishedTable, together with the
 * metadata model and database connection. It then commits the metadata model and replies with
 * success. Any exception leads to a Response from getErrorReplyMessage with success false and the
 * error text.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.generated.MsgReaddTablesHandler;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.io.Serializable;

public class MsgReaddTablesCmd extends CustomMessage {
	public static class Request extends CustomMessageRequest {
		private static final long serialVersionUID = 1L;
		/**
		 * Passed unchanged as the bypass argument of reAddPublishedTable; false unless set.
		 */
		private boolean bypassParkTable;

		public boolean isBypassParkTable() {
			return bypassParkTable;
		}

		public void setBypassParkTable(boolean bypassParkTable) {
			this.bypassParkTable = bypassParkTable;
		}

		/**
		 * Both values are forwarded as given; this class performs no null or empty checks on them.
		 */
		private String path, tableName;

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getTableName() {
			return tableName;
		}

		public void setTableName(String tableName) {
			this.tableName = tableName;
		}

		@Override
		public CustomMessageHandler getHandler() {
			return (new Handler());
		}
	}

	public static class Response implements Serializable {
		static final long serialVersionUID = 1L;
		/**
		 * Starts false, so a Response counts as unsuccessful until the handler marks it.
		 */
		private boolean success = false;
		private String errorMessage = null;

		public boolean isSuccessful() {
			return success;
		}

		public String getErrorMessage() {
			return errorMessage;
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
			// Checked first, so a caller who is not logged in reads and changes no metadata.
			executive.ensureLoggedIn();
			Request r = (Request) request;
			MetadataModel metadataModel = executive.getMetadataModel();
			MsgReaddTablesHandler.reAddPublishedTable(
					r.path, r.tableName, r.bypassParkTable,
					metadataModel, executive.getDbConnection());
			// The commit runs only after reAddPublishedTable returns. If that call throws, the
			// commit is skipped and the exception propagates.
			metadataModel.commit();
			Response response = new Response();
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
