/*
 * Removes the recorded dependency on supplemental logging, provided no subscription has a current
 * dynamic rule set. Handler scans every rule set, and a current one stops the request with an
 * error naming its target. If SrcSlapModel has a record and older rule sets were found, all rule
 * sets and rules are deleted and committed. A configured single scrape then drops its dynamic
 * rules, and finally the SrcSlapModel record is deleted.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.SrcSubscriptionRuleSets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcSlapModel;
import com.galtetix.ts.scrapers.singlescrape.SingleScrapeException;

import java.io.Serializable;
import java.util.ArrayList;

public class MsgReduceSupplementalLoggingDependency extends CustomMessage {
	public static class Request extends CustomMessageRequest {
		private static final long serialVersionUID = 1L;

		@Override
		public CustomMessageHandler getHandler() {
			return (new Handler());
		}
	}

	public static class Response implements Serializable {
		private static final long serialVersionUID = 1L;
		private boolean success = false;
		private String errorMessage = null;
		public boolean isSuccessful() {
			return success;
		}
		public String getErrorMessage() {
			return errorMessage;
		}
		void setSuccess(boolean value) {
			this.success = value;
		}
		void setErrorMessages(String string) {
			this.errorMessage = string;
		}
	}

	public static class Handler extends CustomMessageHandler {

		public Handler() {
			super();
		}

		@Override
		public void handleRequest(MsgTsjavaTools requestBase, Object request, AgentExecutive executive) throws AgentException {
			executive.ensureLoggedIn();
			// Marked successful up front; any AgentException thrown below replaces this reply with
			// the error reply.
			Response response = new Response();
			response.setSuccess(true);
			MetadataModel metadataModel = executive.getMetadataModel();
			boolean hasOldDynamicRules = false;
			ArrayList<SrcSubscriptionRuleSets> queryAll = metadataModel.getSrcSubscriptionRuleSetsModel().queryAll();
			// The first current rule set aborts the whole request before any deletion. For
			// example, rule sets [old, current] set the flag and then throw at the second entry,
			// while [current, old] throws at once.
			for (SrcSubscriptionRuleSets rule : queryAll) {
				if (rule.getCurrent()) {
					int subID = rule.getSubscriptionId();
					String tgtname = metadataModel.getTsTargetsModel().queryBySubId(subID).getTgtname();
					throw new AgentException(new LocalizableString(ResourceKey.ReduceSupplementalLoggingDependency_CannotBeReduced, tgtname));
				}
				// Reached only for rule sets that are not current, so true means at least one old
				// rule set exists.
				hasOldDynamicRules = true;
			}
			// Without a SrcSlapModel record nothing is deleted, even when old rule sets exist, and
			// the reply is still success.
			if (SrcSlapModel.slapRecorded()) {
				if (hasOldDynamicRules) {
					// Rule sets and rules are deleted and committed before the shared scrape is
					// touched. A later SingleScrapeException therefore leaves the metadata already
					// cleared.
					metadataModel.getSrcSubscriptionRuleSetsModel().deleteAll();
					metadataModel.getSrcSubscriptionRulesModel().deleteAll();
					metadataModel.commit();
					
					if (SharedScrapeController.isSingleScrapeConfigured()) {
						try {
							SharedScrapeController.getInstance().dropAllDynamicRules();
						} catch (SingleScrapeException singleScrapeException) {
							throw new AgentException(singleScrapeException);
						}
					}
				}
				// Deleted last. If dropAllDynamicRules throws, the exception leaves before this
				// line and the record stays.
				SrcSlapModel.delete();
			}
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
