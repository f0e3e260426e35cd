package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgLogClientEvent;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

/**
 * Message handler for MsgLogClientEvent message type.
 */
public final class MsgLogClientEventHandler extends MessageHandler {

    /**
     * Handle message.
     * @param message message.
     * @throws AgentException on error
     */
    public void handleMessage(MsgLogClientEvent message, AgentExecutive agentExecutive)
            throws AgentException {

        // reply without further processing
        agentExecutive.sendReply(message);
    }

    /**
     * Create error reply.
     * @param localizedError localized error
     * @return error reply
     */
    public EaMessage createErrorReply(String localizedError) {
        MsgLogClientEvent message = new MsgLogClientEvent();
        MsgLogClientEvent.Response response = message.getResponse();

        // The normal reply returns the request message with no status set. Only this error path
        // fills in status 1 and the localized text.
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
