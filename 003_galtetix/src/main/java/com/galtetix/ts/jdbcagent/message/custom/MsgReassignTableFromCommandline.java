/*
 * Reassigns one source table for a subscription, named by the request's source system ID, on a
 * command from the command line. Handler requires a logged-in session with the target enabled and
 * ensures the subscription is idle. It then calls AssignmentUtils.reassignTable with that
 * subscription's target connection, commits the metadata model and replies with success.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.io.Serializable;

public class MsgReassignTableFromCommandline extends CustomMessage {
	public static class Request extends CustomMessageRequest {
		static final long serialVersionUID = 1L;
		/**
		 * Final and set only through the constructor, so each request names exactly one table.
		 */
		private final String
			srcSysID, schema, table;

		public Request(String srcSysID, String schema, String table) {
			super();
			this.srcSysID = srcSysID;
			this.schema = schema;
			this.table = table;
		}

		public String getSrcSysID() {
			return srcSysID;
		}

		public String getSchema() {
			return schema;
		}

		public String getTable() {
			return table;
		}

		@Override
		public CustomMessageHandler getHandler() {
			return (new Handler());
		}
	}

	public static class Response extends BasicResponse {
		static final long serialVersionUID = 1L;
	}

	public static class Handler extends CustomMessageHandler {
		/**
		 * Holds the request being handled; each handleRequest call overwrites it.
		 */
		private Request request;

		@Override
		public void handleRequest(MsgTsjavaTools requestBase, Object request, AgentExecutive executive) throws AgentException {
			executive.ensureLoggedIn();
			executive.ensureTargetEnabled();

			this.request = (Request) request;
			MetadataModel metadataModel = executive.getMetadataModel();
			// The source system ID serves as the subscription name for the idle check, the
			// reassignment and the choice of target connection.
			String subscriptionName = this.request.getSrcSysID();
			// Checked before reassignment; the metadata change and commit happen only once this
			// call returns.
			TargetAgentUtils.ensureSubscriptionIdle(subscriptionName);
			AssignmentUtils.reassignTable(
				subscriptionName,
				this.request.getSchema(),
				this.request.getTable(),
				executive.getTgtDbConnectionForSubscription(this.request.getSrcSysID()),
				metadataModel);
			// Commits only after reassignTable returns, so a failed reassignment leaves nothing
			// committed by this handler.
			metadataModel.commit();

			Response response = new Response();
			response.setSuccess(true);
			executive.sendReply(requestBase, response);
		}

		@Override
		public Serializable getErrorReplyMessage(String localizedMessage) {
			Response response = new Response();
			response.setSuccess(false);
			response.setErrorMessages(localizedMessage);
			return response;
		}
	}
}
