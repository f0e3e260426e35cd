/*
 * Looks up agent features by group id and value in the agent's features table, and returns each
 * match's group id, feature id and value. No login check is made, and an empty match list still
 * yields status 0 with no entries. createErrorReply instead builds a status-1 message that carries
 * the localized error.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetFeatureByValue;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.main.Feature;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

import java.util.ArrayList;

public final class MsgGetFeatureByValueHandler extends MessageHandler
{
	public void handleMessage(MsgGetFeatureByValue message, AgentExecutive agentExecutive) throws AgentException
	{
		MsgGetFeatureByValue.Request request = message.getRequest();
		int groupId = request.getGroupId();
		String featureValue = request.getValue();
		
		// Unlike the lookup in MsgGetFeaturesHandler, this one passes no locale.
		ArrayList<Feature> features = agentExecutive.getAgentFeaturesTable().getFeatures(groupId, featureValue);

		MsgGetFeatureByValue.Response response = message.getResponse();
		for(Feature feature : features)
		{
			MsgGetFeatureByValue.Response.FeatureList f = new MsgGetFeatureByValue.Response.FeatureList();
			f.setGroupId(feature.getGroupID());
			f.setFeatureId(feature.getFeatureID());
			f.setFeatureValue(feature.getValue());
			response.getFeatureList().add(f);
		}
		// The single empty status-info entry goes with the success status 0.
		response.setStatus(0);
		response.getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	public EaMessage createErrorReply(String localizedError)
	{
		MsgGetFeatureByValue message = new MsgGetFeatureByValue();
		MsgGetFeatureByValue.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
