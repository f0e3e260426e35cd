/*
 * Reports this agent's version tag, chosen from whether source replication, target replication or
 * both are usable. The rules match MsgGetFeatureSidHandler: a side needs product support, an
 * environment or database condition, and no configuration error from ReplicationExecutive. When
 * neither side qualifies, an AgentException is thrown instead of a reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetVersionTag;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentConsts;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.TsUdbEnvironment;

public final class MsgGetVersionTagHandler extends MessageHandler {
	

	public void handleMessage(final MsgGetVersionTag msg,final AgentExecutive executive) throws AgentException {
		final	MsgGetVersionTag.Response response	= msg.getResponse();
		
		// The && operator stops at the first false test, so ReplicationExecutive is only asked for
		// a source configuration error when both earlier tests pass.
		final boolean sourceReplication = TransformationServerProduct.isSourceSupported()
				&& TsUdbEnvironment.isDashDBSupportedAsSource() && ReplicationExecutive.getInstance().getSourceConfigError() == null;

		// A read-only customer database turns off the target side however the product is licensed.
		final boolean targetReplication = TransformationServerProduct.isTargetSupported()
				&& !MetadataManager.getMetadataManager().getCustomerDatabaseParams().getReadOnlyAccessToDb()
				&& ReplicationExecutive.getInstance().getTargetConfigError() == null;

		final String versionTag;
		// Example: target usable and source not gives MSG_VERSION_TAG_TARGET. Both usable gives
		// the combined MSG_VERSION_TAG.
		if (sourceReplication && targetReplication)
			versionTag = AgentConsts.MSG_VERSION_TAG;

		else if (sourceReplication)
			versionTag = AgentConsts.MSG_VERSION_TAG_SOURCE;

		else if (targetReplication)
			versionTag = AgentConsts.MSG_VERSION_TAG_TARGET;

		else
			throw new AgentException(ResourceKey.MsgGetVersionTagHandler_NotSourceOrTarget);
		// Only reached when one of the three tags was chosen, because the last branch throws.
		response.setVersionTag(versionTag);
		
		response.setStatus(0);
		response.getStatusInfo().add("");

		executive.sendReply(msg);
	}
	

	/**
	 * Unlike the other error replies here, this one sets its reply field to an empty string, so
	 * the version tag is explicitly empty rather than left unset.
	 */
	@Override
	public EaMessage createErrorReply(final String localizedText) {
		final MsgGetVersionTag msg = new MsgGetVersionTag();
		final MsgGetVersionTag.Response response = msg.getResponse();
		
		response.setVersionTag("");
		
		response.setStatus(1);
		response.getStatusInfo().add(localizedText);

		return msg;		
	}
}
