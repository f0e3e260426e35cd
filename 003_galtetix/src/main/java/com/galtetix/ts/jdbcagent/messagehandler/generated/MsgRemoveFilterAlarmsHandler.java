/*
 * Handles a request to drop the event filter for one side. After the login check, it passes a null
 * filter for the source or target side to the agent's metadata model, commits, and replies with
 * status 0. createErrorReply builds a new message with status 1 and the localized error text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgRemoveFilterAlarms;
import com.galtetix.ts.eventlog.NotificationManager;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.model.MetadataModel;

/**
 * Handles a request to remove the event filter alarms, either for the source
 * or for the target side.
 */
public final class MsgRemoveFilterAlarmsHandler extends MessageHandler
{
    public void handleMessage(MsgRemoveFilterAlarms message, AgentExecutive agentExecutive)
            throws AgentException
    {
        // Checked first, so the model is neither read nor changed before the session check.
        agentExecutive.ensureLoggedIn();
        MsgRemoveFilterAlarms.Request request = message.getRequest();

        // agent type 0 is the source
        boolean isSource = request.getAgtType() == 0;

        MetadataModel metadataModel = agentExecutive.getMetadataModel();

        // Any agent type other than 0 is treated as the target side (isSource false), e.g. 1 or 5.
        NotificationManager.setEventFilter(null, isSource, metadataModel);

        // Committing before the reply means success is sent only after the change is committed; if
        // commit throws, sendReply is never reached.
        metadataModel.commit();

        /* Setup the response. */
        message.getResponse().setStatus(0);
        // An empty entry keeps statusInfo non-empty on success, matching the error reply, which
        // adds the error text.
        message.getResponse().getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }


    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        MsgRemoveFilterAlarms message = new MsgRemoveFilterAlarms();
        MsgRemoveFilterAlarms.Response response = message
                .getResponse();

        // Status 1 marks failure, against 0 on the success path.
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
