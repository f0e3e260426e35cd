package com.galtetix.ts.jdbcagent.messagehandler.generated;

/**
 * Process AssignTableV520 command. An assignment is made for a given subname for a
 * table.
 */
public final class MsgAssignTableV520Handler extends com.galtetix.ts.jdbcagent.messagehandler.MessageHandler {

    /**
     * Same flow as MsgAssignTableHandler, but the assign type, multi-source value and key columns
     * come from the request. The subscription must also belong to the current customer database.
     */
    public void handleMessage(com.galtetix.common.eamessage.generated.MsgAssignTableV520 message, com.galtetix.ts.jdbcagent.main.AgentExecutive agentExecutive) throws com.galtetix.ts.jdbcagent.message.AgentException {
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureTargetEnabled();

        // Get request arguments from message
        com.galtetix.common.eamessage.generated.MsgAssignTableV520.Request request = message.getRequest();
        String tgtSchema = request.getTgtUser();        
        String tgtTable = request.getTgtTable();
        // The TSDS check is skipped only for the five special target names that choose a DataStage
        // connection method. Every other name must pass it. Names compare case-sensitively.
        if (!tgtTable.equals("TS_FLATFILE") && 
            !tgtTable.equals("TS_DIRECTCONNECT") && 
            !tgtTable.equals("TS_HDFS") && 
            !tgtTable.equals("TS_CLOUDANT") && 
            !tgtTable.equals("TS_WEB_HDFS")) {
            //Assert not tsds does not apply to flat file tables or tables used by DS direct connection
            agentExecutive.assertNotTsds();
        }
        
        // The database-to-subscription check runs before any metadata change is made for this
        // subscription.
        String subName = request.getSsid();
        // make sure the subname belongs to the current customer database
        com.galtetix.ts.metadata.MetadataManager.getMetadataManager()
	.validateDatabaseToSubscriptionMapping(
            com.galtetix.ts.metadata.MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName(), 
            subName);

        // Get the metadata model
        com.galtetix.ts.metadata.model.MetadataModel metadataModel = agentExecutive.getMetadataModel();
                
        // Make the assignment -- throws com.galtetix.ts.jdbcagent.message.AgentException if
        // assignment is not allowed or fails
        com.galtetix.ts.jdbcagent.util.AssignmentUtils.assignTable(subName,
                request.getSrcPath(), request.getSrcTable(), tgtSchema, tgtTable,
                request.getIndexLibrary(), request.getIndexName(),
                toAssignType(request.getAssignType()), request.getAssignType() == SPECIFY_KEY_COLUMNS_VALUE,
                request.getMultiSource(), request.getScKeyColumnArray(), 
                agentExecutive.getTgtDbConnectionForSubscription(subName),
                metadataModel, false);

        // Same choice as MsgAssignTableHandler: a table name matching none of the five special
        // names keeps method 6.
        if (com.galtetix.ts.TransformationServerProduct.isDataStage()) {
            // The connection method is chosen by the special target table name
            int connectionMethod = 6;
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

            // Stored parameters are reused and defaults are built only when none exist. The method
            // is overwritten in both cases.
            com.galtetix.ts.metadata.generated.TsDsConnectionInfo dsConnectionResult = MsgGetDatastageSubscriptionPropertiesExtendableHandler
                    .getDatastageSubscriptionParameters(message.getRequest().getSsid(), metadataModel);
            if (dsConnectionResult == null) {
                dsConnectionResult = MsgGetDatastageSubscriptionPropertiesExtendableHandler
                        .getDefaultDatastageSubscriptionParameters(message.getRequest().getSsid(), metadataModel, connectionMethod);
            }

            dsConnectionResult.setConnectionMethod(connectionMethod);

            com.galtetix.ts.metadata.model.TsDsConnectionInfoModel connectInfoTbl = 
                    metadataModel.getTsDsConnectionInfoModel();
            // Saved by the same commit as the assignment.
            connectInfoTbl.update(dsConnectionResult);

        }

        // Commit metadata changes we've made above and in AssignTable
        metadataModel.commit();

        // Metadata changes were successful, now tell OMC we've assigned
        // this table using reply message.
        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }
    
    /**
     * Code 8 assigns as STANDARD. The key-columns flag passed to assignTable is true only when the
     * request carries this exact value.
     */
    private static final int SPECIFY_KEY_COLUMNS_VALUE = 8;

    // convert assignType code represented in byte to its com.galtetix.ts.metadata.generated.TsAssignment.Assigntype enum
    private com.galtetix.ts.metadata.generated.TsAssignment.Assigntype 
	toAssignType(byte assignType) throws com.galtetix.ts.jdbcagent.message.AgentException
    {
	com.galtetix.ts.metadata.generated.TsAssignment.Assigntype type; 
	// Only codes 2 to 8 are accepted, and 2 and 8 both give STANDARD. Any other byte, including 0,
	// 1 and negatives, throws the assign-type AgentException. Because this runs while
	// assignTable's arguments are evaluated, the exception comes before any assignment work.
	switch(assignType) {
            case (2) : type = com.galtetix.ts.metadata.generated.TsAssignment.Assigntype.STANDARD;
                       break;
            case (3) : type = com.galtetix.ts.metadata.generated.TsAssignment.Assigntype.AUDIT;
                       break;
            case (4) : type = com.galtetix.ts.metadata.generated.TsAssignment.Assigntype.SUMMARIZATION;
                       break;
            case (5) : type = com.galtetix.ts.metadata.generated.TsAssignment.Assigntype.CONSOLIDATION_ONE_TO_ONE;
                       break;
            case (6) : type = com.galtetix.ts.metadata.generated.TsAssignment.Assigntype.CONSOLIDATION_ONE_TO_MANY;
                       break;
            case (7) : type = com.galtetix.ts.metadata.generated.TsAssignment.Assigntype.ADAPTIVE_APPLY;
                       break;
            case (SPECIFY_KEY_COLUMNS_VALUE) :
                       type = com.galtetix.ts.metadata.generated.TsAssignment.Assigntype.STANDARD;
                       break;
	    default : // throw com.galtetix.ts.jdbcagent.message.AgentException if invalid assign type
                      throw new com.galtetix.ts.jdbcagent.message.AgentException(
			    com.galtetix.ts.i18n.ResourceKey.Agentmsgresources_assign_type_error);
	}
	return type;
    }

    /**
     * Create an Error EaMessage to send back to TSMain.
     *
     * @param 	localizedError	The localized error String to display.
     * @return	The error EaMessage.
     */
    public com.galtetix.common.eamessage.EaMessage createErrorReply(String localizedError) {
        // Status 1 marks failure. The localized text is the only status entry.
        com.galtetix.common.eamessage.generated.MsgAssignTableV520 errorMsg = new com.galtetix.common.eamessage.generated.MsgAssignTableV520();
        com.galtetix.common.eamessage.generated.MsgAssignTableV520.Response response = errorMsg.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return errorMsg;
    }
}
