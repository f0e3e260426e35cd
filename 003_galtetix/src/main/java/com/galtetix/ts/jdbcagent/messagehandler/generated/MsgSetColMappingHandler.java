/*
 * Replaces the column mappings of an assignment with the ones sent in the request. handleMessage
 * checks the agent state and converts each request mapping into an EaColumnMapping. It then passes
 * the list, together with the source and target table identifiers, to
 * AssignmentUtils.setColMapping. After that it commits the metadata and replies with status 0.
 * createErrorReply builds the status 1 reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetColMapping;
import com.galtetix.ts.i18n.CdcDerivedExpressionException;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

public final class MsgSetColMappingHandler extends MessageHandler {
    public void handleMessage(MsgSetColMapping message, AgentExecutive agentExecutive) throws AgentException {
        // Check state of the agent
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureTargetEnabled();
        agentExecutive.assertNotTsds();

        MsgSetColMapping.Request request = message.getRequest();
        MetadataModel metadataModel = agentExecutive.getMetadataModel();

        // A derived-expression error is wrapped in an AgentException and thrown. The commit below
        // is then skipped, so none of this request's mapping changes are committed.
        try {
            AssignmentUtils.setColMapping(request.getSrcsysid(), request.getSrcPath(), request.getSrcTable(), request.getTgtUser(), request.getTgtTable(), convert(request.getDefMapping()), metadataModel);
        }
        catch (CdcDerivedExpressionException e) {
            throw new AgentException(e);
        }

        // Complete the transaction.
        metadataModel.commit();

        // Generate the reply and send it
        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    /**
     * Copies source column, target column, type, derived expression and constant one to one,
     * keeping the input order. Every mapping gets summarization type 1. An empty input gives an
     * empty list.
     */
    private ArrayList<AssignmentUtils.EaColumnMapping> convert(ArrayList<MsgSetColMapping.Request.DefMapping> defMappings) {
        ArrayList<AssignmentUtils.EaColumnMapping> result = new ArrayList<AssignmentUtils.EaColumnMapping>();
        for (MsgSetColMapping.Request.DefMapping mapping : defMappings) {
            AssignmentUtils.EaColumnMapping colMapping = new AssignmentUtils.EaColumnMapping();
            colMapping.setSrcCol(mapping.getSrcCol());
            colMapping.setTgtCol(mapping.getTgtCol());
            colMapping.setType(mapping.getType());
            colMapping.setDerExpr(mapping.getDerExpr());
            colMapping.setConstant(mapping.getConstant());
            colMapping.setSummarizationType((byte) 1);
            result.add(colMapping);
        }
        return result;
    }

    /**
     * The error reply has the same shape as the success reply, with status 1 and the error text
     * instead of an empty entry.
     */
    @Override
    public EaMessage createErrorReply(String localizedError) {
        // Create reply with error information
        MsgSetColMapping message = new MsgSetColMapping();
        MsgSetColMapping.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
