/*
 * Reassigns a source table within a subscription on the target side. handleMessage requires login
 * and target enablement and needs the subscription to be idle. It passes the request's source path
 * and table, together with the subscription's target connection, to AssignmentUtils.reassignTable,
 * commits, and replies with status 0. createErrorReply builds a status 1 reply that carries the
 * localized error text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgReassignTable;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.model.MetadataModel;

public final class MsgReassignTableHandler extends MessageHandler
{
    public void handleMessage(MsgReassignTable message, AgentExecutive agentExecutive)
            throws AgentException
    {
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureTargetEnabled();

        MsgReassignTable.Request request = message.getRequest();

        MetadataModel metadataModel = agentExecutive.getMetadataModel();

        String subscriptionName = request.getSsid();
        // The idle check comes before any change to the assignment.
        TargetAgentUtils.ensureSubscriptionIdle(subscriptionName);

        AssignmentUtils.reassignTable(subscriptionName, request.getSrcPath(), request.getSrcTable(),
                agentExecutive.getTgtDbConnectionForSubscription(request.getSsid()), metadataModel);

        // The commit follows a successful reassignment. If reassignTable throws, no commit or
        // reply happens here.
        metadataModel.commit();

        /* Setup the response. */
        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }


    public EaMessage createErrorReply(String localizedError)
    {
        MsgReassignTable message = new MsgReassignTable();
        MsgReassignTable.Response response = message.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
