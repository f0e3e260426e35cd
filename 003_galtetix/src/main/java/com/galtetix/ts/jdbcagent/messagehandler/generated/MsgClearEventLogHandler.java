/*
 * Deletes event log entries for one agent type that are older than a cutoff given as a date and
 * time, optionally limited to one subscription, and then replies with status 0. It checks that the
 * named subscription exists before clearing. A cutoff that does not parse is reported as an
 * AgentException, and nothing is cleared.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

/**
 * Empty the event log (agent)
 */
public final class MsgClearEventLogHandler extends com.galtetix.ts.jdbcagent.messagehandler.MessageHandler {
    public void handleMessage(com.galtetix.common.eamessage.generated.MsgClearEventLog message, com.galtetix.ts.jdbcagent.main.AgentExecutive agentExecutive) throws com.galtetix.ts.jdbcagent.message.AgentException {
        com.galtetix.common.eamessage.generated.MsgClearEventLog.Request request = message.getRequest();
        com.galtetix.ts.eventlog.EventAgentType evtAgtType = com.galtetix.ts.eventlog.EventAgentType.forByteValue(request.getAgtType());
        String subscription = request.getSubscription();
        // "*General" becomes null, so the subscription check below is skipped and the clear is not
        // scoped to a named subscription.
        if ("*General".equals(subscription))
            subscription = null;
        java.text.SimpleDateFormat dateFormatter = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        String date = request.getAge().getDate();
        String time = request.getAge().getTime();

        if (subscription != null) {
            // verify subscription exists
            boolean found;
            // Non-TARGET agent types look the name up by subscription name in the targets model.
            // TARGET looks it up by source system id in the sources model.
            if (evtAgtType != com.galtetix.ts.eventlog.EventAgentType.TARGET) {
                found =  (agentExecutive.getMetadataModel().getTsTargetsModel().queryBySubName(subscription) != null);
            } else {
                found =  (agentExecutive.getMetadataModel().getTsSourcesModel().queryBySrcSysId(subscription) != null);
            }
            if (!found)
                throw new com.galtetix.ts.jdbcagent.message.SubscriptionNotFoundException(subscription);
        }


        try {
            // The date and time strings are joined and must match the 14-digit pattern as a whole.
            // getTime() turns the cutoff into epoch milliseconds for the logger.
            com.galtetix.ts.eventlog.EventLogger.clearEvents(evtAgtType, subscription, dateFormatter.parse(date + time).getTime());
        } catch (java.text.ParseException e) {
            throw new com.galtetix.ts.jdbcagent.message.AgentException(e);
        }

        message.getResponse().setStatus(0);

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
        // A new message carries only status 1 and the localized text, with no request data.
        com.galtetix.common.eamessage.generated.MsgClearEventLog errorMsg = new com.galtetix.common.eamessage.generated.MsgClearEventLog();
        com.galtetix.common.eamessage.generated.MsgClearEventLog.Response response = errorMsg.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return errorMsg;
    }
}
