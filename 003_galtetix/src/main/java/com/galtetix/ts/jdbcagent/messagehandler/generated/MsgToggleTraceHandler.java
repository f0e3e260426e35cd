/*
 * Acknowledges a toggle-trace request once the agent is confirmed logged in. The code changes no
 * trace setting itself and replies with status 0 and one empty info entry. createErrorReply builds
 * the failure form with status 1 and the given text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgToggleTrace;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

public final class MsgToggleTraceHandler extends MessageHandler
{
    public void handleMessage(MsgToggleTrace message, AgentExecutive agentExecutive) throws AgentException
    {
        // If this throws, no success reply is sent.
        agentExecutive.ensureLoggedIn();

        message.getResponse().setStatus((byte)0);
        message.getResponse().getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        MsgToggleTrace message = new MsgToggleTrace();

        MsgToggleTrace.Response response = message.getResponse();
        response.setStatus((byte)1);
        response.getStatusInfo().add(localizedError);

        return message;
    }

}
