/*
 * Answers a query for the prerelease features currently enabled, after checking login and that the
 * target side is enabled. Every name from PrereleaseInfo is copied into the response in the order
 * returned, then status 0 is sent. When no features are enabled, the reply still succeeds with an
 * empty feature list.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgPrerelease;
import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

/**
 * Query active prerelease-features in this TS. The TS responds with all
 * currently active prerelease-features.
 */
public final class MsgPrereleaseHandler extends MessageHandler {
	public void handleMessage(MsgPrerelease message, AgentExecutive agent)
			throws AgentException {
		agent.ensureLoggedIn();
		agent.ensureTargetEnabled();

		for (String activeFeature : PrereleaseInfo.getAllEnabledPrereleaseFeatures()) {
			message.getResponse().getPrereleaseFeatures().add(activeFeature);
		}

		message.getResponse().setStatus(0);
		message.getResponse().getStatusInfo().add("");
		agent.sendReply(message);
	}
	
    public EaMessage createErrorReply(String errMsg) {
		// The error reply carries no features, only status 1 and the message.
		MsgPrerelease message = new MsgPrerelease();
		MsgPrerelease.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(errMsg);		
		return message;
	}
}
