/*
 * Handles a describe request for one subscription once the session is logged in and the source is
 * enabled. Request type 1 rolls back the model and runs the publisher's synchronous describe. Any
 * other type goes to the publisher's startTask with fixed arguments. Status 0 is sent once the
 * chosen call returns.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgDescribeTarget;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

public final class MsgDescribeTargetHandler extends MessageHandler
{
    /*
     * (non-Javadoc)
     * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#handleMessage(com.galtetix.common.eamessage.EaMessage, com.galtetix.ts.jdbcagent.main.AgentExecutive)
     */
    public void handleMessage(MsgDescribeTarget in_msg, AgentExecutive in_agentExecutive) throws AgentException
    {
        in_agentExecutive.ensureLoggedIn();
        in_agentExecutive.ensureSourceEnabled();

        // Request
        MsgDescribeTarget.Request request = in_msg.getRequest();
        // The upper-cased name is what both branches pass to the publisher.
        String subName = request.getTgtName().toUpperCase();
        if(in_msg.getRequest().getRequestType() == 1)
        {
            // The model is rolled back only on the synchronous path, before the same model is
            // handed to describeTargetSynch.
            in_agentExecutive.getMetadataModel().rollback();
            // describeTargetSynch takes an array, so the single subscription is wrapped in a
            // one-element array.
            in_agentExecutive.getPublisher().describeTargetSynch(new String[]{subName}, in_agentExecutive.getMetadataModel());
        }
        else
        {
            in_agentExecutive.getPublisher().startTask(subName, -3, 0, null, in_agentExecutive.getMetadataModel());
        }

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
        MsgDescribeTarget msg = new MsgDescribeTarget();

        // Response
        MsgDescribeTarget.Response r = msg.getResponse();
        // Status 1 with the localized message is the failure form of this reply.
        r.setStatus(1);
        r.getStatusInfo().add(in_localizedErrorMessage);
        return msg;
    }
}
