/*
 * Handles the session-closing message by calling shutdown on the executive directly. It never
 * builds a response, and createErrorReply returns null, so nothing is sent even when handling
 * fails.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgShutdown;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

/**
 * The client is closing its session: the agent executive shuts down. No reply is sent, since the
 * client closes the socket right after the request.
 */
public final class MsgShutdownHandler extends MessageHandler
{
    public void handleMessage(MsgShutdown message, AgentExecutive agentExecutive) throws AgentException
    {
        agentExecutive.shutdown();
    }

    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        return null; // no response to return
    }
}
