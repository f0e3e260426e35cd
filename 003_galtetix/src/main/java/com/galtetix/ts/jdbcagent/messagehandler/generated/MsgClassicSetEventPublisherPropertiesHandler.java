package com.galtetix.ts.jdbcagent.messagehandler.generated;

/**
 * Process ClassicSetEventPublisherProperties command. The request is acknowledged without any change.
 */
public final class MsgClassicSetEventPublisherPropertiesHandler extends com.galtetix.ts.jdbcagent.messagehandler.MessageHandler {
    /**
     * The message is returned as its own reply with no checks and no change. Its response fields
     * go out exactly as they arrived.
     */
    public void handleMessage(com.galtetix.common.eamessage.generated.MsgClassicSetEventPublisherProperties message, com.galtetix.ts.jdbcagent.main.AgentExecutive agentExecutive) throws com.galtetix.ts.jdbcagent.message.AgentException {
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
        com.galtetix.common.eamessage.generated.MsgClassicSetEventPublisherProperties errorMsg = new com.galtetix.common.eamessage.generated.MsgClassicSetEventPublisherProperties();
        com.galtetix.common.eamessage.generated.MsgClassicSetEventPublisherProperties.Response response = errorMsg.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return errorMsg;
    }
}
