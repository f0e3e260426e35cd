/*
 * Handles a request to remove the XML assignment of one source table in a subscription. It first
 * requires a logged-in session, then turns the subscription name, source path and table name into
 * numeric ids and has AssignmentUtils delete the assignment for that source table id. It commits
 * the metadata model and replies with status 0 and one empty status entry. Any AgentException
 * raised along the way skips both the commit and the reply. createErrorReply builds a separate,
 * fresh message with status 1 that carries the given error text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlDeassign;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.model.MetadataModel;

/**
 * Handler for MsgXmlDeassign messages.
 *
 * Removes all assignments for an specified source table.
 *
 */
public final class MsgXmlDeassignHandler extends MessageHandler
{


    public MsgXmlDeassignHandler()
    {
        super();
    }

    /**
     * Handles incoming messages of type: MsgXmlDeassign
     */
    public void handleMessage(MsgXmlDeassign message, AgentExecutive agentExecutive) throws AgentException
    {
        agentExecutive.ensureLoggedIn();

        MsgXmlDeassign.Request request = message.getRequest();

        MetadataModel metadataModel = agentExecutive.getMetadataModel();

        delXmlAssignment(request.getSsid(), request.getSrcPath(), request.getSrcTable(), metadataModel);

        // The commit comes only after the removal has returned, so a failed lookup or deletion
        // never commits a partial change.
        metadataModel.commit();


        // A successful reply always carries status 0 plus a single empty status-info entry;
        // createErrorReply uses status 1 with the error text in that slot.
        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }


    /**
     * The subscription id has to be resolved first because the source-table lookup is scoped by
     * it, as well as by the subscription name, path and table name.
     */
    private void delXmlAssignment(String subscriptionName, String srcPath, String srcTableName, MetadataModel metadataModel) throws AgentException
    {
        //
        // Get the Subscription Id.
        //
        int subscriptionId = TargetAgentUtils.getSubscriptionId(subscriptionName, metadataModel);

        //
        // Get the Source Table ID
        //
        int sourceTableId = TargetAgentUtils.getSourceTableId(subscriptionId, subscriptionName, srcPath, srcTableName, metadataModel);

        // The deletion is keyed by the resolved source table id alone.
        AssignmentUtils.delXmlAssignment(sourceTableId, metadataModel);
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.jdbcagent.messagehandler.MessageHandler#createErrorReply(java.lang.String)
     */
    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        MsgXmlDeassign message = new MsgXmlDeassign();
        MsgXmlDeassign.Response response = message.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
