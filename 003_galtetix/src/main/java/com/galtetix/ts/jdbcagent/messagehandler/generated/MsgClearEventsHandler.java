package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.generated.MsgClearEvents;

/**
 * Clear events from the event log
 */
public final class MsgClearEventsHandler extends com.galtetix.ts.jdbcagent.messagehandler.MessageHandler {
    public void handleMessage(com.galtetix.common.eamessage.generated.MsgClearEvents message, com.galtetix.ts.jdbcagent.main.AgentExecutive agentExecutive) throws com.galtetix.ts.jdbcagent.message.AgentException {
        com.galtetix.common.eamessage.generated.MsgClearEvents.Request req = message.getRequest();

        java.util.Date startTime = null;
        java.util.Date endTime = null;
        Long startId = null;
        Long endId = null;
        long[] ids = null;
        // ObjectType is a bit mask: 1 adds DATASTORE, 2 adds SINGLE_SCRAPE, 4 adds SUBSCRIPTION.
        // For example, 5 selects DATASTORE and SUBSCRIPTION. A value with none of these bits
        // leaves the set empty.
        java.util.Set<com.galtetix.ts.event.EventOrigin> eventOrigins = new java.util.HashSet<com.galtetix.ts.event.EventOrigin>();

        if ((req.getObjectType() & 1) == 1)
            eventOrigins.add(com.galtetix.ts.event.EventOrigin.DATASTORE);
        if ((req.getObjectType() & 2) == 2)
            eventOrigins.add(com.galtetix.ts.event.EventOrigin.SINGLE_SCRAPE);
        if ((req.getObjectType() & 4) == 4)
            eventOrigins.add(com.galtetix.ts.event.EventOrigin.SUBSCRIPTION);

        java.text.SimpleDateFormat dateTimeParser = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        MsgClearEvents.Request.Events evt;
        // Flag 1 uses one event as the end bound, flag 2 uses two events as start and end, and
        // flag 4 lists ids. Any other flag leaves all bounds and ids null. An id of -1 leaves that
        // id bound null. A parse failure is traced; if that event's id is also -1, nothing is
        // cleared and an AgentException reports the failure, as in MsgClearEventLogHandler.
        switch (req.getFlag()) {
            case (1) :  // Delete BEFORE inputted triple
                // At least one event is required. An empty list throws IndexOutOfBoundsException.
                evt = req.getEvents().get(0);
                endTime = parseTime(dateTimeParser, evt);
                if (evt.getId() != -1)
                    endId = evt.getId();
                break;
            case (2) : // Delete BETWEEN inputted triples
                // first triple specifies start, second specifies end
                evt = req.getEvents().get(0);
                startTime = parseTime(dateTimeParser, evt);
                if (evt.getId() != -1)
                    startId = evt.getId();
                // A second event is required here. A list of one throws IndexOutOfBoundsException.
                evt = req.getEvents().get(1);
                endTime = parseTime(dateTimeParser, evt);
                if (evt.getId() != -1)
                    endId = evt.getId();
                break;
            case (4) : // Delete ALL events specified
                java.util.List<MsgClearEvents.Request.Events> eventsList = req.getEvents();

                // Every id is copied, -1 included. An empty list gives an empty array, not null.
                ids = new long[eventsList.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = eventsList.get(i).getId();
                }
                break;
            default :
                break;
        }

        com.galtetix.ts.eventlog.EventAgentType evtAgtType = com.galtetix.ts.eventlog.EventAgentType.forByteValue(req.getAgentType());
        // No status is set on the response before the reply, unlike MsgClearEventLogHandler.
        com.galtetix.ts.eventlog.EventLogger.clearEvents(eventOrigins, evtAgtType, req.getSubscription(), startTime, startId, endTime, endId, false, ids);

        agentExecutive.sendReply(message);
    }

    /**
     * The event's date and time, or null when they do not parse. A failure is traced, and is
     * reported as an AgentException when the event has no id (-1) to bound the clearing instead.
     */
    private static java.util.Date parseTime(java.text.SimpleDateFormat dateTimeParser, MsgClearEvents.Request.Events evt) throws com.galtetix.ts.jdbcagent.message.AgentException {
        try {
            return dateTimeParser.parse(evt.getDate() + evt.getTime());
        } catch (java.text.ParseException e) {
            com.galtetix.ts.util.trace.Trace.traceAlways(e);
            if (evt.getId() == -1)
                throw new com.galtetix.ts.jdbcagent.message.AgentException(e);
            return null;
        }
    }

    /**
     * Create an Error EaMessage to send back to TSMain.
     *
     * @param 	localizedError	The localized error String to display.
     * @return	The error EaMessage.
     */
    public com.galtetix.common.eamessage.EaMessage createErrorReply(String localizedError) {
        com.galtetix.common.eamessage.generated.MsgClearEvents errorMsg = new com.galtetix.common.eamessage.generated.MsgClearEvents();
        com.galtetix.common.eamessage.generated.MsgClearEvents.Response response = errorMsg.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return errorMsg;
    }
}
