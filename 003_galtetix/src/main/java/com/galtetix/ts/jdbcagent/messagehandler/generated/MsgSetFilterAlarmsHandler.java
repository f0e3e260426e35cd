/*
 * Applies an alarm event filter from a request. After the login check, the request's string error
 * IDs are parsed to ints and wrapped in an inclusive or exclusive EventFilter. NotificationManager
 * applies the filter to the source or non-source side, the metadata model is committed, and a
 * status-0 reply is sent. createErrorReply builds the status-1 reply that carries a localized
 * error.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetFilterAlarms;
import com.galtetix.ts.event.EventFilter;
import com.galtetix.ts.eventlog.NotificationManager;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

public final class MsgSetFilterAlarmsHandler extends MessageHandler {
    public void handleMessage(MsgSetFilterAlarms message, AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();

        MsgSetFilterAlarms.Request request = message.getRequest();

        try {
            // Agent type 0 selects the source side; any other value selects the non-source side.
            boolean isSource = request.getAgtType() == 0;
            // Only filter option 1 gives an inclusive filter; every other value gives an exclusive
            // one.
            boolean isInclusive = request.getFilterOption() == 1;

            ArrayList<String> eventIDs = request.getErrorIDs();
            int[] events = new int[eventIDs.size()];
            int i = 0;

            for (String eventID : eventIDs) {
                // A non-numeric ID such as "12a" throws here, before any filter is set or
                // committed.
                events[i] = Integer.parseInt(eventID);
                i++;
            }

            EventFilter eventFilter = new EventFilter(isInclusive, events);
            MetadataModel metadataModel = agentExecutive.getMetadataModel();
            NotificationManager.setEventFilter(eventFilter, isSource, metadataModel);
            metadataModel.commit();
        }
        catch (NumberFormatException e) {
            throw new AgentException(new LocalizableString(ResourceKey.MsgSetFilterAlarms_invalidID, e.getMessage().toLowerCase()));
        }

        // Success is status 0 with one empty info entry, matching createErrorReply's status 1 plus
        // error text.
        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }

    public EaMessage createErrorReply(String localizedError) {
        MsgSetFilterAlarms message = new MsgSetFilterAlarms();

        MsgSetFilterAlarms.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
