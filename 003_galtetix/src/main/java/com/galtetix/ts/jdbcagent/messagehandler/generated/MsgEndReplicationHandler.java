/*
 * Ends replication for one subscription once the session is logged in and the source is enabled.
 * The request's tag is passed as the publisher's schedule mode, with fixed values for the
 * remaining arguments. A status 0 reply follows once endReplication returns, and failures use
 * status 1 through createErrorReply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgEndReplication;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

public final class MsgEndReplicationHandler extends MessageHandler
{
    /*
     * (non-Javadoc)
     * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#handleMessage(com.galtetix.common.eamessage.EaMessage, com.galtetix.ts.jdbcagent.main.AgentExecutive)
     */
    public void handleMessage(MsgEndReplication in_msg, AgentExecutive in_agentExecutive) throws AgentException
    {
        in_agentExecutive.ensureLoggedIn();
        in_agentExecutive.ensureSourceEnabled();

        // Request
        MsgEndReplication.Request request = in_msg.getRequest();
        // The name is upper-cased before it reaches the publisher, as the other subscription
        // handlers here do.
        String subName = request.getTgtName().toUpperCase();
        request.getTermType();
        // The tag byte is passed unchanged as the schedule mode.
        byte scheduleMode = request.getTag();
        // The end-value type and end value are fixed at 0 and null here, unlike the specifiable
        // variant that takes them from the request.
        in_agentExecutive.getPublisher().endReplication(subName, scheduleMode, 0, null, in_agentExecutive.getMetadataModel());

        // Response
        in_msg.getResponse().setStatus(0);
        in_msg.getResponse().getStatusInfo().add("");
        in_agentExecutive.sendReply(in_msg);
    }

    /*
     * (non-Javadoc)
     * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#createErrorReply(java.lang.String)
     */
    @Override
    public EaMessage createErrorReply(String in_localizedErrorMessage)
    {
        MsgEndReplication msg = new MsgEndReplication();

        // Response
        MsgEndReplication.Response r = msg.getResponse();
        // Status 1 with the localized message is the failure form of this reply.
        r.setStatus(1);
        r.getStatusInfo().add(in_localizedErrorMessage);
        return msg;
    }
}
