/*
 * Answers the startup message by reporting message format version 2 in the response, recording the
 * same version in the executive's feature values, then sending the reply. No login check is made,
 * and there is no failure reply: createErrorReply returns null.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgStartup;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

public final class MsgStartupHandler
    extends MessageHandler
{
    public void handleMessage(MsgStartup message, AgentExecutive agentExecutive) throws AgentException
    {
        MsgStartup.Response response = message.getResponse();
        // Keep this in step with the feature value written below; both carry the same format
        // version.
        response.setMsgFormatVersion(2);
        // Record the message format version as feature value 12
        agentExecutive.getVersionAndFeatures().setFeatureValue(12, 0, Integer.toString(2));

        agentExecutive.sendReply(message);
    }

    public EaMessage createErrorReply(String localizedError)
    {
        return null; // no response to return
    }

}
