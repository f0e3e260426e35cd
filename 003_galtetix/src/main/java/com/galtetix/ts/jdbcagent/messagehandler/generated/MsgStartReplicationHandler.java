/*
 * Starts replication for a target named in a MsgStartReplication request and replies with success
 * status. The request's target name, flag and tag are passed to the inherited doStartReplication
 * with no scheduled end, meaning value type 0 and a null end value. An exception from that call
 * leaves the reply unsent here, and createErrorReply builds the failure message with status 1 and
 * the given text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgStartReplication;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;

public final class MsgStartReplicationHandler
    extends AbstractMsgStartReplicationHandler
{
    public void handleMessage(MsgStartReplication message, AgentExecutive agentExecutive) throws AgentException
    {
        MsgStartReplication.Request request = message.getRequest();            
        String subName = request.getTgtName();
        byte replType = request.getFlag();
        byte replStatus = request.getTag();
        byte scheduledEndValueType = (byte)0; // Not used in MsgStartReplication.getRequest()

        doStartReplication(agentExecutive, subName, scheduledEndValueType, null, replType, replStatus);

        MsgStartReplication.Response response = message.getResponse();
        // Status 0 and one empty info entry form the success reply, set only after
        // doStartReplication returns.
        response.setStatus((byte)0);
        response.getStatusInfo().add("");                                
        agentExecutive.sendReply(message);
    }

    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        MsgStartReplication message = new MsgStartReplication();

        MsgStartReplication.Response response = message.getResponse();
        response.setStatus((byte)1); // Failure
        response.getStatusInfo().add(localizedError);
        
        return message;
    }

}
