/*
 * Runs the refresh loader recover SQL for one table and returns that SQL text to the caller.
 * Handler requires authentication and takes a connection from the executive's database connection.
 * It calls RepairSqlUtils.executeRefreshLoaderRecoverSql with the schema and table, closing the
 * connection whether or not the call succeeds. The reply carries success and the returned SQL;
 * failures come back through getErrorReplyMessage with success false.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.target.apply.RepairSqlUtils;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

public class MsgRunRepairSql extends CustomMessage {

	public static class Request extends CustomMessageRequest {
		private static final long serialVersionUID = 1L;
		private String tableName;
		private String schema;

		public void setTableName(String tableName) {
			this.tableName = tableName;
		}

		public void setSchema(String schema) {
			this.schema = schema;
		}

		@Override
		public CustomMessageHandler getHandler() {
			return (new Handler());
		}
	}

	public static class Response implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Whatever executeRefreshLoaderRecoverSql returned; it stays null in error replies.
		 */
		private String refreshLoaderRecoverSql;
		private boolean success = false;
		private String errorMessage = null;

		public boolean isSuccess() {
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

		public final String getRefreshLoaderRecoverSql() {
			return refreshLoaderRecoverSql;
		}

		public final void setRefreshLoaderRecoverSql(String refreshLoaderRecoverSql) {
			this.refreshLoaderRecoverSql = refreshLoaderRecoverSql;
		}
	}

	public static class Handler extends CustomMessageHandler {
		/**
		 * Holds the request being handled; each handleRequest call overwrites it.
		 */
		private Request request;

		@Override
		public void handleRequest(MsgTsjavaTools requestBase, Object request, AgentExecutive executive) throws AgentException {
			executive.ensureAuthenticated();
			this.request = (Request) request;
			Response response = new Response();
			String schema = this.request.schema;
			String tableName = this.request.tableName;
			// This method takes the connection and owns it, closing it in the finally block below.
			Connection conn = executive.getDbConnection().getConnection();
			String recoverSql = null;
			try {
				recoverSql = RepairSqlUtils.executeRefreshLoaderRecoverSql(conn, schema, tableName);
			} catch (SQLException e) {
				// Traced before wrapping, so the full SQLException is recorded even though the
				// reply may carry only its message.
				Trace.traceAlways(e);
				throw new AgentException(e);
			} finally {
				// Runs on both success and failure, so the connection is closed before the reply
				// is sent or the error propagates.
				DbUtils.closeConnection(conn);
			}
			// Reached only when the SQL ran without an SQLException.
			response.setSuccess(true);
			response.setRefreshLoaderRecoverSql(recoverSql);
			executive.sendReply(requestBase, response);
		}

		@Override
		public Serializable getErrorReplyMessage(String localizedMessage) {
			Response response = new Response();
			response.errorMessage = localizedMessage;
			response.setSuccess(false);
			return response;
		}
	}
}
