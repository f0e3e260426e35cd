/*
 * Replies with a feature-set tag chosen from the product mode and the database access setting,
 * without a login check and without reading any request field.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetFeatureSid;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.jdbcagent.main.AgentConsts;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.MetadataManager;

public final class MsgGetFeatureSidHandler extends MessageHandler
{
	public void handleMessage(MsgGetFeatureSid message, AgentExecutive agentExecutive) throws AgentException
	{
		String tag;
		// Source-capable or isNetezzaDR() installs get MSG_VERSION_TAG_SOURCE when the customer
		// database parameters say read-only access, and MSG_VERSION_TAG otherwise. Any other
		// install gets MSG_VERSION_TAG_TARGET.
		if(TransformationServerProduct.isSourceSupported() || TransformationServerProduct.isNetezzaDR()) 
			tag = (MetadataManager.getMetadataManager().getCustomerDatabaseParams().getReadOnlyAccessToDb() ? AgentConsts.MSG_VERSION_TAG_SOURCE : AgentConsts.MSG_VERSION_TAG);
		else
			tag = AgentConsts.MSG_VERSION_TAG_TARGET;
		
		MsgGetFeatureSid.Response response = message.getResponse();
		// Only featureSetId and the status fields are filled in on the reply.
		response.setFeatureSetId(tag);
		response.setStatus(0);
		response.getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	public EaMessage createErrorReply(String localizedError)
	{
		MsgGetFeatureSid message = new MsgGetFeatureSid();
		MsgGetFeatureSid.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
