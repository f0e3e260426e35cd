/*
 * Sets the replication status of one subscribed source table. The subscription is locked while
 * SourceAgentUtils writes the new status and the metadata model commits, and it is unlocked in a
 * finally block even on failure. Only after unlocking is the status-0 reply sent.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetReplicationStatus;
import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.model.MetadataModel;

public final class MsgSetReplicationStatusHandler extends MessageHandler {
    public void handleMessage(MsgSetReplicationStatus message, AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureSourceEnabled();

        MsgSetReplicationStatus.Request request = message.getRequest();

        String subscriptionName = request.getTgtName();

        // The lock is taken before the status code is converted, so the try/finally below covers
        // every step that runs while it is held.
        agentExecutive.lockSourceSubscription(subscriptionName, true);
        // This converts the request's numeric status into the TableReplicationStatus constant that
        // setReplStatus expects.
        EAMessagesConstants.TableReplicationStatus replStatus = EAMessagesConstants.TableReplicationStatus.getTableReplicationStatus(request.getStatus());

        try {
            MetadataModel metadataModel = agentExecutive.getMetadataModel();
            SourceAgentUtils.setReplStatus(subscriptionName, request.getPath(), request.getTableName(), replStatus, metadataModel, false);
            metadataModel.commit();
        } finally {
            // Unlocking in finally means a failed status write or commit never leaves the
            // subscription locked. The exception still propagates, so no success reply is sent.
            agentExecutive.unlockSourceSubscription(subscriptionName);
        }
        MsgSetReplicationStatus.Response response = message.getResponse();
        response.setStatus(0);
        response.getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }

    /**
     * Builds a fresh failed reply with status 1 and the localized error.
     */
    public EaMessage createErrorReply(String localizedError) {
        MsgSetReplicationStatus message = new MsgSetReplicationStatus();

        MsgSetReplicationStatus.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
