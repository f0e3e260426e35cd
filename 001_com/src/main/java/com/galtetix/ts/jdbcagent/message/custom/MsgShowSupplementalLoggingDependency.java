/*
 * Tells whether supplemental logging is needed and whether it can be reduced, answered as one
 * localized sentence. The Handler scans all subscription rule sets and stops at the first current
 * one, naming that subscription's target in the message. When no rule set is current, it asks
 * SrcSlapModel whether anything was ever published and picks one of two other messages. The
 * sentence goes back in Response.result; getErrorReplyMessage builds the failure form.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRuleSets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcSlapModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class MsgShowSupplementalLoggingDependency extends CustomMessage {

	public static class Request extends CustomMessageRequest {
		private static final long serialVersionUID = 1L;

		public Request() {
		}

		@Override
		public CustomMessageHandler getHandler() {
			return new Handler();
		}
	}

	/**
	 * On success the text is in result and errorMessage stays null; on failure the text is in
	 * errorMessage and result stays null.
	 */
	public static class Response implements Serializable {
		private static final long serialVersionUID = 1L;
		private boolean success;
		private String errorMessage = null;
		private String result = null;

		public boolean isSuccessful() {
			return success;
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		public String getResult() {
			return result;
		}

		void setSuccess(boolean success) {
			this.success = success;
		}

		void setErrorMessages(String errorMessage) {
			this.errorMessage = errorMessage;
		}

		void setResult(String result) {
			this.result = result;
		}
	}

	public static class Handler extends CustomMessageHandler {
		@Override
		public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive)
				throws AgentException {

			// Need to be logged in to call this API
			agentExecutive.ensureLoggedIn();

			Response response = new Response();
			response.setSuccess(true);

			Locale locale = agentExecutive.getLocale();
			MetadataModel metadataModel = agentExecutive.getMetadataModel();
			LocalizableString reply = null;

			// Rule sets are checked in the order queryAll returns them and the loop breaks at the
			// first current one, so with two current rule sets the reply names only one
			// subscription.
			ArrayList<SrcSubscriptionRuleSets> ruleSets = metadataModel.getSrcSubscriptionRuleSetsModel().queryAll();
			for (SrcSubscriptionRuleSets ruleSet : ruleSets) {
				// If a rule set is current, the supplemental logging cannot be reduced.
				if (ruleSet.getCurrent() == true) {

					int subscriptionId = ruleSet.getSubscriptionId();
					// The rule set's subscription id is mapped to its target row, whose target
					// name is embedded in the message.
					String subscriptionName = metadataModel.getTsTargetsModel().queryBySubId(subscriptionId).getTgtname();
					reply = new LocalizableString(ResourceKey.ShowSupplementalLoggingDependency_yesAndCannotBeReduced,
							subscriptionName);
					break;
				}
			}

			// None of the rule sets is current.
			// Query Src_Slap to see if anything has ever been published to targets
			if (reply == null) {
				if (SrcSlapModel.slapRecorded()) {
					// Something has been published to a target, SSL can be reduced
					reply = new LocalizableString(ResourceKey.ShowSupplementalLoggingDependency_yesButCanBeReduced);
				} else {
					// Nothing has been published
					reply = new LocalizableString(ResourceKey.ShowSupplementalLoggingDependency_no);
				}
			}

			// Send off the reply
			response.setResult(reply.getLocalizedString(locale));
			// reply is non-null here: either the loop found a current rule set or one of the two
			// branches above assigned a message.
			agentExecutive.sendReply(message, response);
		}

		@Override
		public Serializable getErrorReplyMessage(String localizedError) {
			// Failure reply with the localized error and no result.
			Response response = new Response();
			response.setSuccess(false);
			response.setErrorMessages(localizedError);
			return response;
		}
	}

}
