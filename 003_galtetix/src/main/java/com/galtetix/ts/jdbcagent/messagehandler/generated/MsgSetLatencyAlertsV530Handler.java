/*
 * Stores latency alert settings for one subscription on a logged-in, target-enabled agent.
 * setLatencyThreshold looks up the subscription row, sets its on/off flag and both thresholds, and
 * writes the row back. When a monitor agent exists, it also pushes the new thresholds to it.
 * handleMessage then commits and replies with status 0.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetLatencyAlertsV530;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.SubscriptionNotFoundException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.monitoragent.statistics.messaging.Origin;

public final class MsgSetLatencyAlertsV530Handler extends MessageHandler {
    public void handleMessage(MsgSetLatencyAlertsV530 message, AgentExecutive agentExecutive) throws AgentException {

        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureTargetEnabled();

        MsgSetLatencyAlertsV530.Request request = message.getRequest();

        MetadataModel metadataModel = agentExecutive.getMetadataModel();
        // The commit follows setLatencyThreshold, so the monitor agent has already been sent the
        // thresholds by the time they are committed.
        setLatencyThreshold(request.getSrcsysid(), request.getEnabled(), request.getProblemThreshold(), request.getWarningThreshold(), metadataModel);
        metadataModel.commit();

        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    /**
     * Set the latency thresholds for a subscription.
     *
     * @param subscriptionName Name of subscription for which latency information is set.
     * @param enabled Flag to disable/enable latency alerts <code>0</code> or <code>1</code> respectively
     * @param probThreshold latency threshold for problem alerts.
     * @param warnThreshold latency threshold for warning alerts.
     * @param metadataModel Database access object
     * @throws AgentException If the subscription is not found or the thresholds cannot be stored.
     */
    private void setLatencyThreshold(String subscriptionName, byte enabled, int probThreshold, int warnThreshold, MetadataModel metadataModel)
                                                                                                                                    throws AgentException {
        String enabledStr;

        TsSources subscriptionInfo = metadataModel.getTsSourcesModel().queryBySrcSysId(subscriptionName);
        // Throwing here means no row is changed and no monitor update is sent.
        if (subscriptionInfo == null) {
            throw new SubscriptionNotFoundException(subscriptionName);
        }

        // Only 0 maps to 'N'; every other byte value, not just 1, maps to 'Y'.
        if (0 == enabled) {
            enabledStr = Character.toString('N');
        }
        else {
            enabledStr = Character.toString('Y');
        }

        subscriptionInfo.setLatencyind(enabledStr);
        // The thresholds are stored as given, with no range check or ordering check between the
        // problem and warning values.
        subscriptionInfo.setProbthresh(probThreshold);
        subscriptionInfo.setWarnthresh(warnThreshold);
        metadataModel.getTsSourcesModel().update(subscriptionInfo);

        // Refresh Target Monitor with new thresholds
        ISSessionsMonitor monitorAgent = ReplicationExecutive.getInstance().getMonitorAgent();
        // With no monitor agent, the thresholds are only stored in metadata. Note that the call
        // passes the warning threshold before the problem threshold.
        if (monitorAgent != null){
            monitorAgent.sendLatencyThreshold(Origin.TARGET, subscriptionName, warnThreshold, probThreshold);
        }

    }

    /**
     * Builds a new failed reply with status 1 and the localized error as its only status info
     * entry.
     */
    public EaMessage createErrorReply(String localizedError) {
        MsgSetLatencyAlertsV530 message = new MsgSetLatencyAlertsV530();

        MsgSetLatencyAlertsV530.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
