/*
 * Handles a request to shut the agent executive down. The request's own response is filled in with
 * status 0 and one empty status entry and sent back, and only then does the executive shut down.
 * When handling fails, createErrorReply builds a new message instead, with status 1 and the
 * localized error text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgShutdownExecutive;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

/**
 * Shuts the agent executive down after telling the client that the request was accepted.
 */
public final class MsgShutdownExecutiveHandler extends MessageHandler
{
    public void handleMessage(MsgShutdownExecutive message, AgentExecutive agentExecutive) throws AgentException
    {
        MsgShutdownExecutive.Response response = message.getResponse();
        response.setStatus(0);
        response.getStatusInfo().add("");
        // The reply is sent before shutdown so that the client receives the acknowledgement while
        // the executive is still running.
        agentExecutive.sendReply(message);
        agentExecutive.shutdown();
    }

    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        MsgShutdownExecutive message = new MsgShutdownExecutive();
        MsgShutdownExecutive.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
