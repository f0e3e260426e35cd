package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.As400ReassignTable;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.AssignmentUtils;
import com.galtetix.ts.metadata.model.MetadataModel;

/**
 * Replies to an As400ReassignTable request with status 0 and a blank info string on success, or
 * status 1 and the localized error.
 */
public final class As400ReassignTableHandler extends MessageHandler {

    /**
     * Reassigns a source table to the given destination index and replies with the status.
     */   
    public void handleMessage(As400ReassignTable msg,
                              AgentExecutive agentExecutive) throws AgentException {

        // Make sure the agent is logged in.
        agentExecutive.ensureLoggedIn();

        // Ensure that the target is enabled.
        agentExecutive.ensureTargetEnabled();

        As400ReassignTable.Request request = msg.getRequest();

        // Get the metadata model.
        MetadataModel metadataModel = agentExecutive.getMetadataModel();

        String ssid = request.getSsid();
        String srcPath = request.getSrcPath();
        String srcTable = request.getSrcTable();
        String destIndexLibrary = request.getDestIndexLibrary();
        String destIndexName = request.getDestIndexName();

        // This runs on the target connection of the subscription named by ssid. If it throws, the
        // metadata commit and the success reply below are skipped.
        AssignmentUtils.reassignTable(ssid, srcPath, srcTable, destIndexLibrary, destIndexName,
                agentExecutive.getTgtDbConnectionForSubscription(ssid), metadataModel);

        // Commit changes to metadata.
        metadataModel.commit();

        // Get the initialized response object out of the message.
        As400ReassignTable.Response response = msg.getResponse();

        // Populate the reply status to indicate success.
        response.setStatus(0);
        
        // Populate a blank info string.
        response.getStatusInfo().add("");

        // Send the reply message.
        agentExecutive.sendReply(msg);
    }

    /**
     * Override the super createErrorReply to create and populate in
     * the proper reply message type in case an exception is thrown.
     */
    public EaMessage createErrorReply(String localizedError) {
        // A fresh message is built, so the error reply carries only status 1 and the error text,
        // not the request fields.
        As400ReassignTable msg = new As400ReassignTable();
        As400ReassignTable.Response response = msg.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return msg;
    }
}
