package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetDatastageSubscriptionProperties;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.metadata.model.MetadataModel;

public final class MsgSetDatastageSubscriptionPropertiesHandler extends MessageHandler {

    public void handleMessage(MsgSetDatastageSubscriptionProperties message, AgentExecutive agentExecutive)
            throws AgentException {

        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureTargetEnabled();

        MsgSetDatastageSubscriptionProperties.Request request = message.getRequest();

        MetadataModel metadataModel = agentExecutive.getMetadataModel();

        String subscriptionName = request.getSrcsysId();
        int threshRows = request.getThresholdRows();
        int threshSeconds = request.getThresholdSeconds();
        int truncClobChars = request.getTruncClobChars();
        int truncBlobBytes = request.getTruncBlobBytes();

        // Passes fixed values for every extended property, so an existing row has its project,
        // job, connection key, URL, user, password and keytab set back to null, and its auto
        // start, record count, timeout and auth type reset to these defaults.
        MsgSetDatastageSubscriptionPropertiesExtendableHandler.setDatastageSubscriptionParameters(
                subscriptionName,
                threshRows,
                threshSeconds,
                truncClobChars,
                truncBlobBytes,
                false,  // recordCountInFileName
                null,   // projectName
                null,   // jobName
                6,      // connectionMethod
                false,  // autoStart
                null,   // connectionKey
                0,      // timeOut
                TsDsConnectionInfo.WebHdfsAuthType.AUTH_SIMPLE,
                null,   // url
                null,   // user
                null,   // pwd
                null,   // keytab
                metadataModel);
        // Commit follows the shared setter, which fails before any write if the subscription does
        // not exist.
        metadataModel.commit();

        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    public EaMessage createErrorReply(String localizedError) {
        MsgSetDatastageSubscriptionProperties message = new MsgSetDatastageSubscriptionProperties();
        MsgSetDatastageSubscriptionProperties.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
