package com.galtetix.ts.jdbcagent.messagehandler.generated;

/**
 * Process ChangeAssignType command. The request is acknowledged without any change.
 */
public final class MsgChangeAssignTypeHandler extends com.galtetix.ts.jdbcagent.messagehandler.MessageHandler {
    /**
     * The request is echoed back as the reply. No login or target checks run, and no metadata is
     * read or written.
     */
    public void handleMessage(com.galtetix.common.eamessage.generated.MsgChangeAssignType message, com.galtetix.ts.jdbcagent.main.AgentExecutive agentExecutive) throws com.galtetix.ts.jdbcagent.message.AgentException {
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
        com.galtetix.common.eamessage.generated.MsgChangeAssignType errorMsg = new com.galtetix.common.eamessage.generated.MsgChangeAssignType();
        com.galtetix.common.eamessage.generated.MsgChangeAssignType.Response response = errorMsg.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return errorMsg;
    }
}
