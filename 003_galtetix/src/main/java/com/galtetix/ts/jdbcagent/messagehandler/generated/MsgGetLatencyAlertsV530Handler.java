package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetLatencyAlertsV530;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.SubscriptionNotFoundException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.model.MetadataModel;

/**
 * Handler for Get Latency Alerts V530 message. Returns the current latency alerts settings.
 *
 * NOTE: This class is generated automatically, please do not change it directly.
 * Instead change the tools and re-generate the files.
 */
public final class MsgGetLatencyAlertsV530Handler extends MessageHandler
{
	public void handleMessage(MsgGetLatencyAlertsV530 message, AgentExecutive ae) throws AgentException
	{
		ae.ensureLoggedIn();
		String srcsysid = message.getRequest().getSrcsysid();

		MetadataModel mm = ae.getMetadataModel();
		TsSources subscription = mm.getTsSourcesModel().queryBySrcSysId(srcsysid);
		// An unknown source system ID ends the request with SubscriptionNotFoundException instead
		// of a reply built here.
		if (subscription == null)
		{
			throw new SubscriptionNotFoundException(srcsysid);
		}
		String latencyIndicator = subscription.getLatencyind();

		// Only the first character counts: "Y" or "Yes" gives 1, and anything else, including "y",
		// gives 0. An empty indicator makes charAt throw.
		byte enabled = (latencyIndicator.charAt(0) == 'Y') ? (byte)1 : (byte)0;
		// Both thresholds are passed through exactly as stored.
		int probThreshold = subscription.getProbthresh();
		int warnThreshold = subscription.getWarnthresh();

		MsgGetLatencyAlertsV530.Response rsp = message.getResponse();
		rsp.setStatus(0);
		rsp.getStatusInfo().add("");
		rsp.setEnabled(enabled);
		rsp.setProblemThreshold(probThreshold);
		rsp.setWarningThreshold(warnThreshold);
		ae.sendReply(message);
	}

	/**
	 * Check {@link MessageHandler#makeErrorReply(String)}
	 * for method usage details and procedure.
	 */
	public EaMessage createErrorReply(String errorInfo)
	{
		final MsgGetLatencyAlertsV530 msg = new MsgGetLatencyAlertsV530();
		MsgGetLatencyAlertsV530.Response rsp = msg.getResponse();
		rsp.setStatus(1);
		rsp.getStatusInfo().add(errorInfo);
		return msg;
	}
}
