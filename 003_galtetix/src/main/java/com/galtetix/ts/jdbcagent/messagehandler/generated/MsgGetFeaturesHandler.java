/*
 * Returns the agent features that match a group id and feature id, looked up in the agent's
 * features table with the agent's locale. Each match's group id, feature id and value are copied
 * into the reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetFeatures;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.main.Feature;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

import java.util.ArrayList;

public final class MsgGetFeaturesHandler extends MessageHandler
{
	/**
	 * Returns the features that match the group id and feature id, passing the agent's locale
	 * to the lookup.
	 */
	public void handleMessage(MsgGetFeatures message, AgentExecutive agentExecutive) throws AgentException
	{
		MsgGetFeatures.Request request = message.getRequest();
		int groupId = request.getGroupId();
		int featureId = request.getFeatureId();
		
		// No login check precedes this lookup, and an empty result still produces a success reply
		// with an empty feature list.
		ArrayList<Feature> features = agentExecutive.getAgentFeaturesTable().getFeatures(groupId, featureId, agentExecutive.getLocale());

		MsgGetFeatures.Response response = message.getResponse();
		for(Feature feature : features)
		{
			MsgGetFeatures.Response.FeatureList f = new MsgGetFeatures.Response.FeatureList();
			f.setGroupId(feature.getGroupID());
			f.setFeatureId(feature.getFeatureID());
			f.setFeatureValue(feature.getValue());
			response.getFeatureList().add(f);
		}
		// Success is status 0 with a single empty status-info entry; createErrorReply instead
		// builds a new message with status 1 and the error text.
		response.setStatus(0);
		response.getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	public EaMessage createErrorReply(String localizedError)
	{
		MsgGetFeatures message = new MsgGetFeatures();
		MsgGetFeatures.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
