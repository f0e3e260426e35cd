/*
 * Handles the older subscription properties message, which carries only the row and second
 * thresholds and the CLOB and BLOB truncation sizes. It reads the stored connection row and
 * substitutes these four values from the request. Everything is then written through the
 * extendable handler's setDatastageSubscriptionParameters, so unchanged fields cause no update,
 * after which it commits and replies with status 0.
 */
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

        // The request carries only the thresholds and truncations. The other extended properties
        // keep their stored values; a subscription without a row gets null or these defaults.
        TsDsConnectionInfo stored = MsgGetDatastageSubscriptionPropertiesExtendableHandler.getDatastageSubscriptionParameters(
                subscriptionName, metadataModel);
        // With no stored row, a blank object supplies method 6 and simple authentication. The
        // shared setter then takes its insert path and creates the row, storing null strings as
        // null columns.
        if (stored == null) {
            stored = new TsDsConnectionInfo();
            stored.setConnectionMethod(6);
            stored.setWebHdfsAuthType(TsDsConnectionInfo.WebHdfsAuthType.AUTH_SIMPLE);
        }
        MsgSetDatastageSubscriptionPropertiesExtendableHandler.setDatastageSubscriptionParameters(
                subscriptionName,
                threshRows,
                threshSeconds,
                truncClobChars,
                truncBlobBytes,
                stored.getRecordCount(),
                stored.getProjectName(),
                stored.getJobName(),
                stored.getConnectionMethod(),
                stored.getAutoStart(),
                stored.getConnectionKey(),
                stored.getTimeOut(),
                stored.getWebHdfsAuthType(),
                stored.getConnectionUrl(),
                stored.getConnectionUser(),
                stored.getConnectionPwd(),
                stored.getConnectionKeytab(),
                metadataModel);
        // Not reached if the setter throws, for example when the subscription does not exist, so
        // nothing is committed in that case.
        metadataModel.commit();

        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    /**
     * Builds a new message with status 1 and the localized error as its only status entry.
     */
    public EaMessage createErrorReply(String localizedError) {
        MsgSetDatastageSubscriptionProperties message = new MsgSetDatastageSubscriptionProperties();
        MsgSetDatastageSubscriptionProperties.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
