/*
 * Starts replication like the plain start request, but also passes a scheduled end value type and
 * value from the request to the inherited doStartReplication, and upper-cases the target name
 * first. When that call returns, the response gets status 0 with one empty info entry and is sent.
 * Exceptions from doStartReplication propagate without a reply; createErrorReply builds the
 * failure message with status 1 and the given text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgStartReplicationSpecifiable;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;

public final class MsgStartReplicationSpecifiableHandler
    extends AbstractMsgStartReplicationHandler
{
    public void handleMessage(MsgStartReplicationSpecifiable message, AgentExecutive agentExecutive) throws AgentException
    {
        MsgStartReplicationSpecifiable.Request request = message.getRequest();            
        byte replType = request.getFlag();
        byte replStatus = request.getTag();
        String subName  = message.getRequest().getTgtName().toUpperCase();

        // The scheduled end settings are taken from the request.
        byte scheduledEndValueType = request.getScheduledEndValueType();
        String scheduledEndValue = request.getScheduledEndValue();

        // Argument order is target name, end value type, end value, then flag and tag.
        doStartReplication(agentExecutive, subName, scheduledEndValueType, scheduledEndValue, replType, replStatus);

        MsgStartReplicationSpecifiable.Response response = message.getResponse();
        response.setStatus((byte)0);
        response.getStatusInfo().add("");                                
        agentExecutive.sendReply(message);
    }

    public EaMessage createErrorReply(String localizedError)
    {
        MsgStartReplicationSpecifiable message = new MsgStartReplicationSpecifiable();

        MsgStartReplicationSpecifiable.Response response = message.getResponse();
        response.setStatus((byte)1); // Failure
        response.getStatusInfo().add(localizedError);

        return message;
    }

}
