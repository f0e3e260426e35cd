/*
 * Tells the caller which feature set this agent offers, based on whether source replication,
 * target replication or both are usable right now. A side counts as usable only if the product
 * supports it, its extra environment or database condition holds, and ReplicationExecutive reports
 * no configuration error for it. The decision is the same as in MsgGetVersionTagHandler; only the
 * response field differs.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetFeatureSid;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentConsts;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.TsUdbEnvironment;

public final class MsgGetFeatureSidHandler extends MessageHandler {
	

	public void handleMessage(final MsgGetFeatureSid msg,final AgentExecutive executive) throws AgentException {
		/* Check whether this agent supports source or target replication.
		 * The feature set id depends on which of the two are supported.
		 */
		final boolean	sourceReplication	= TransformationServerProduct.isSourceSupported() && TsUdbEnvironment.isDashDBSupportedAsSource() && ReplicationExecutive.getInstance().getSourceConfigError() == null;
		// Target replication is turned off when the customer database is opened read-only, even if
		// the product supports targets.
		final boolean	targetReplication	= TransformationServerProduct.isTargetSupported() && ! MetadataManager.getMetadataManager().getCustomerDatabaseParams().getReadOnlyAccessToDb() && ReplicationExecutive.getInstance().getTargetConfigError() == null;
		
		final String featureSetID;

		// Example: source usable and target not gives MSG_VERSION_TAG_SOURCE. If neither side is
		// usable, an AgentException is thrown and this method sends no reply.
		if (sourceReplication && targetReplication)
			featureSetID = AgentConsts.MSG_VERSION_TAG;
		
		else if (sourceReplication)
			featureSetID = AgentConsts.MSG_VERSION_TAG_SOURCE;
		
		else if (targetReplication)
			featureSetID = AgentConsts.MSG_VERSION_TAG_TARGET;
		
		else
			throw new AgentException(ResourceKey.MsgGetVersionTagHandler_NotSourceOrTarget);
			
		// Send the reply.
		final MsgGetFeatureSid.Response response	= msg.getResponse();

		// The tag is written before the status, so a successful reply always carries one of the
		// three tags.
		response.setFeatureSetId(featureSetID);
		
		response.setStatus(0);
		response.getStatusInfo().add("");

		executive.sendReply(msg);
	}
	

	@Override
	public EaMessage createErrorReply(final String localizedText) {
		final MsgGetFeatureSid msg = new MsgGetFeatureSid();
		final 	MsgGetFeatureSid.Response response = msg.getResponse();
		
		response.setStatus(1);
		response.getStatusInfo().add(localizedText);

		return msg;
	}
}
