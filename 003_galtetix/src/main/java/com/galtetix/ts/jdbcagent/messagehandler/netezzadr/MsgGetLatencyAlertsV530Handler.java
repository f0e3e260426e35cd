/*
 * Replies to a latency alert query with a fixed answer: status 0, enabled set to 0 and both
 * thresholds 0, without reading the request or any database. Only the login check runs, not the
 * source check that the DDL handlers also make. createErrorReply returns a new message with status
 * 1 and the localized error.
 */
package com.galtetix.ts.jdbcagent.messagehandler.netezzadr;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetLatencyAlertsV530;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

public final class MsgGetLatencyAlertsV530Handler extends MessageHandler
{
    public void handleMessage(MsgGetLatencyAlertsV530 message, AgentExecutive agentExecutive) throws AgentException
    {
        agentExecutive.ensureLoggedIn();

        MsgGetLatencyAlertsV530.Response response = message.getResponse();

        response.setStatus(0);
        response.getStatusInfo().add("");
        response.setEnabled((byte)0);
        response.setProblemThreshold(0);
        response.setWarningThreshold(0);

        agentExecutive.sendReply(message);
    }
    
    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        MsgGetLatencyAlertsV530 message = new MsgGetLatencyAlertsV530();
        MsgGetLatencyAlertsV530.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
    
}
