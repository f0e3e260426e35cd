/*
 * Answers a connection-intent message by sending it back without login checks, target checks or
 * metadata work. createErrorReply builds a new message whose response has status 1 and the
 * localized error as its only status entry.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetConnectionIntent;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

public final class MsgSetConnectionIntentHandler extends MessageHandler {

    public void handleMessage(MsgSetConnectionIntent message, AgentExecutive agentExecutive)
            throws AgentException {
        agentExecutive.sendReply(message);
    }

    public EaMessage createErrorReply(String localizedError) {
        MsgSetConnectionIntent message = new MsgSetConnectionIntent();
        MsgSetConnectionIntent.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
