/*
 * Answers a feature query from the agent's feature table for the requested group and feature ids.
 * Each matching Feature is copied into the response's feature list, and the reply is sent with
 * success status.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetFeatures;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.main.Feature;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

import java.util.ArrayList;

public final class MsgGetFeaturesHandler extends MessageHandler {
	

	public void handleMessage(final MsgGetFeatures msg,final AgentExecutive agentExecutive) throws AgentException {
		/*
		 * No login check: this message may arrive before a connection has been established.
		 */
		final MsgGetFeatures.Request request = msg.getRequest();
		final int					groupId								= request.getGroupId();
		final int					featureId							= request.getFeatureId();
		// The executive's locale is passed to the lookup together with both ids, so the returned
		// values may depend on the locale.
		final ArrayList<Feature>	features							= agentExecutive.getAgentFeaturesTable().getFeatures(groupId, featureId, agentExecutive.getLocale());

		final MsgGetFeatures.Response	response	= msg.getResponse();

		// Copies only the group id, feature id and value. An empty result still produces a success
		// reply with an empty list.
		for(Feature feature : features) {
			final MsgGetFeatures.Response.FeatureList   f = new MsgGetFeatures.Response.FeatureList();
			f.setGroupId(feature.getGroupID());
			f.setFeatureId(feature.getFeatureID());
			f.setFeatureValue(feature.getValue());
			response.getFeatureList().add(f);
		}

		response.setStatus(0);
		response.getStatusInfo().add("");

		agentExecutive.sendReply(msg);
	}
	

	/**
	 * Builds a separate message with status 1, so no feature entries are sent on failure.
	 */
	@Override
	public EaMessage createErrorReply(final String localizedText) {
		final MsgGetFeatures	msg	= new MsgGetFeatures();
		final	MsgGetFeatures.Response response = msg.getResponse();
		
		response.setStatus(1);
		response.getStatusInfo().add(localizedText);

		return msg;
	}

}
