/*
 * Answers a connection-intent query by sending the received message straight back. It does no
 * login check and sets no success status. Its error reply uses status 1 with the localized text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetConnectionIntent;
import com.galtetix.common.eamessage.generated.MsgGetConnectionIntent.Response;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

/**
 * This class is used for handling messages with type MsgType.GET_CONNECTION_INTENT.
 */
public final class MsgGetConnectionIntentHandler extends MessageHandler {

    public void handleMessage(MsgGetConnectionIntent message, AgentExecutive agentExecutive) throws AgentException {
        // The message goes out as received, carrying whatever response content it already holds.
        agentExecutive.sendReply(message);
    }

    @Override
    public EaMessage createErrorReply(String localizedError) {
        MsgGetConnectionIntent message = new MsgGetConnectionIntent();
        Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
