/*
 * Starts the dashboard statistics database on request and reports whether startup finished without
 * one of the handled errors. The Handler needs authentication but not login, and starts the
 * database only when DashboardConstants.ENABLED is set; when it is not, the reply still reports
 * success. The three handled exception types are traced and leave success false, and the reply is
 * sent in every one of these cases.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.properties.TsPropertyFileRecoveredException;
import com.galtetix.ts.statistics.database.DashboardConstants;
import com.galtetix.ts.statistics.database.StatsDatabaseManager;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;

public class MsgStartDashboardStatsDatabase extends CustomMessage {

	/**
	 * Request for MsgStartDashboardStatsDatabase
	 */
	public static class Request extends CustomMessageRequest {
		private static final long serialVersionUID = 1L;
		/**
		 * Carried in the request; the handler here does not read it.
		 */
		private int serverPort;

		public Request() {
		}

		public int getNetworkServerPort() {

			return serverPort;
		}

		public void setNetworkServerPort(int port) {
			serverPort = port;
		}

		@Override
		public CustomMessageHandler getHandler() {

			return new Handler();
		}
	}

	public static class Response implements Serializable {
		private static final long serialVersionUID = 1L;
		private boolean isSuccess;
		private String error;

		public Response() {
		}

		public boolean isSuccess() {

			return isSuccess;
		}

		public void setSuccess(boolean isSuccess) {
			this.isSuccess = isSuccess;
		}
		
		public String getError() {
			return error;
		}

		public void setError(String error) {
			this.error = error;
		}
	}

	public static class Handler extends CustomMessageHandler {

		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive)
				throws AgentException {

			agentExecutive.ensureAuthenticated();
			Response replyContent = new Response();
			// Starts false so that any handled exception below leaves a failure reply without
			// further code.
			replyContent.setSuccess(false);
			try {
				if (DashboardConstants.ENABLED) {
					StatsDatabaseManager.getDatabaseManager().startDatabase(true);
				}
				// Reached both after a completed start and when the dashboard is disabled.
				replyContent.setSuccess(true);				
			}catch (CustomerDatabaseException e) {
				// Each caught exception is only traced; none of them puts an error text into the
				// reply.
				Trace.traceAlways(e);
			} catch (TsPropertyFileRecoveredException e) {
				Trace.traceAlways(e);
			} catch (TsPropertyException e) {
				Trace.traceAlways(e);
			}
			agentExecutive.sendReply(message, replyContent);
		}

		@Override
		public Serializable getErrorReplyMessage(String localizedError) {

			return null;
		}
	}
}
