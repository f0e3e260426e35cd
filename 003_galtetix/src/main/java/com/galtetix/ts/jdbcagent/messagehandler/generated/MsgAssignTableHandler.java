package com.galtetix.ts.jdbcagent.messagehandler.generated;

/**
 * Process AssignTable command. An assignment is made for a given subname for a
 * table.
 */
public final class MsgAssignTableHandler extends com.galtetix.ts.jdbcagent.messagehandler.MessageHandler {

    /**
     * Login, enabled target and the not-TSDS check all run before the metadata model is read or
     * changed.
     */
    public void handleMessage(com.galtetix.common.eamessage.generated.MsgAssignTable message, com.galtetix.ts.jdbcagent.main.AgentExecutive agentExecutive) throws com.galtetix.ts.jdbcagent.message.AgentException {
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureTargetEnabled();
        agentExecutive.assertNotTsds();

        // Get request arguments from message
        com.galtetix.common.eamessage.generated.MsgAssignTable.Request request = message.getRequest();

        // Get the metadata model
        com.galtetix.ts.metadata.model.MetadataModel metadataModel = agentExecutive.getMetadataModel();

        // Make the assignment -- throws com.galtetix.ts.jdbcagent.message.AgentException if
        // assignment is not allowed or fails
        com.galtetix.ts.jdbcagent.util.AssignmentUtils.assignTable(request.getSsid(),
                request.getSrcPath(), request.getSrcTable(), request.getTgtUser(), request.getTgtTable(),
                request.getIndexLibrary(), request.getIndexName(),
                com.galtetix.ts.metadata.generated.TsAssignment.Assigntype.STANDARD,
                false, 0, null, agentExecutive.getTgtDbConnectionForSubscription(request.getSsid()),
                metadataModel, false);

        // Only DataStage products record a connection method. Other products go straight to the
        // commit.
        if (com.galtetix.ts.TransformationServerProduct.isDataStage()) {
            // The connection method is chosen by the special target table name
            int connectionMethod = 6;
            // Exact, case-sensitive matches. A name matching none of the five keeps method 6. At
            // most one name can match, so the order of the ifs does not matter.
            String targetTableName = request.getTgtTable();
            if (targetTableName.equals("TS_FLATFILE"))
                connectionMethod = 2;
            if (targetTableName.equals("TS_DIRECTCONNECT"))
                connectionMethod = 1;
            if (targetTableName.equals("TS_HDFS"))
                connectionMethod = 3;
            if (targetTableName.equals("TS_CLOUDANT"))
                connectionMethod = 4;
            if (targetTableName.equals("TS_WEB_HDFS"))
                connectionMethod = 5;

            // Stored subscription parameters are reused. Defaults for the chosen method are built
            // only when none exist. Either way the method is overwritten next, so it always
            // follows this request's table name.
            com.galtetix.ts.metadata.generated.TsDsConnectionInfo dsConnectionResult = MsgGetDatastageSubscriptionPropertiesExtendableHandler
                    .getDatastageSubscriptionParameters(message.getRequest().getSsid(), metadataModel);
            if (dsConnectionResult == null) {
                dsConnectionResult = MsgGetDatastageSubscriptionPropertiesExtendableHandler
                        .getDefaultDatastageSubscriptionParameters(message.getRequest().getSsid(), metadataModel, connectionMethod);
            }

            dsConnectionResult.setConnectionMethod(connectionMethod);
            com.galtetix.ts.metadata.model.TsDsConnectionInfoModel connectInfoTbl = 
                    metadataModel.getTsDsConnectionInfoModel();
            // This change sits in the same metadata model as the assignment, so the single commit
            // below saves both.
            connectInfoTbl.update(dsConnectionResult);

        }

        // Commit metadata changes we've made above and in AssignTable
        metadataModel.commit();

        // Metadata changes were successful, now tell OMC we've assigned
        // this table using reply message.
        message.getResponse().setStatus(0);
        // On success the status info carries one empty string beside status 0.
        message.getResponse().getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    /**
     * Create an Error EaMessage to send back to TSMain.
     *
     * @param 	localizedError	The localized error String to display.
     * @return	The error EaMessage.
     */
    public com.galtetix.common.eamessage.EaMessage createErrorReply(String localizedError) {
        // Status 1 marks failure. The localized text is the only status entry.
        com.galtetix.common.eamessage.generated.MsgAssignTable errorMsg = new com.galtetix.common.eamessage.generated.MsgAssignTable();
        com.galtetix.common.eamessage.generated.MsgAssignTable.Response response = errorMsg.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return errorMsg;
    }
}
