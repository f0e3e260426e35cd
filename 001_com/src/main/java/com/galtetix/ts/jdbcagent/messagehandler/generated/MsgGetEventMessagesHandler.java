/*
 * Returns one page of logged events filtered by agent type and subscription. The starting row is
 * the offset and the event count is the page size; flag 1 asks for ascending order. Each Event
 * becomes a reply entry with a yyyyMMdd date, HHmmss time, severity, event id, text, subscription
 * and originator. The reply has status 0 even when no events match; createErrorReply gives the
 * status-1 form.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetEventMessages;
import com.galtetix.common.eamessage.generated.MsgGetEventMessages.Request;
import com.galtetix.common.eamessage.generated.MsgGetEventMessages.Response;
import com.galtetix.common.eamessage.generated.MsgGetEventMessages.Response.Events;
import com.galtetix.ts.event.Event;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MsgGetEventMessagesHandler extends MessageHandler {

	public void handleMessage(final MsgGetEventMessages message, final AgentExecutive agentExecutive) throws AgentException 
	{
 		Request request = message.getRequest();

		Response response = message.getResponse();

		String subscription = request.getSubscription();
		// replace *General to null
		if ("*General".equals(subscription))
		{
			subscription = null;
		}
		EventAgentType evtAgtType = EventAgentType.forByteValue(request.getAgtType());
		int eventCount = request.getNumEvt();
		int offset = request.getStartingRow();
		// Only flag value exactly 1 gives ascending order; 0, 2 or any other value gives
		// descending.
		boolean isAscending = request.getFlag() == 1;

		// The formatters are created per call, so they are never shared between threads; they
		// render the event's millisecond time in the JVM default time zone.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat timeFormatter = new SimpleDateFormat("HHmmss");

		ArrayList<Events> eventsInfo = response.getEvents();

		List<Event> events = EventLogger.getEvents(agentExecutive.getLocale(), evtAgtType, subscription, offset, eventCount, isAscending);         
		for (Event event : events)
	   {
			Events eventInfo = new Events();

	        Date time = new Date(event.getTime());
	        eventInfo.getDate().setDate(dateFormatter.format(time));
	        eventInfo.getDate().setTime(timeFormatter.format(time));
	        // The severity is narrowed to a byte for the reply field.
	        eventInfo.setEventType((byte)event.getEventType().getSeverity());
	        eventInfo.setEventID(event.getEventType().getId());
	        eventInfo.setEventInfo(event.getMessage());
	        eventInfo.setSubscription(event.getSubscription());
	        eventInfo.setOrigin(event.getOriginator());
	        
	        eventsInfo.add(eventInfo);
	    }

		// Success is marked even when the page is empty, with one empty status-info entry.
		response.setStatus(0);
		response.getStatusInfo().add("");

		agentExecutive.sendReply(message);
	}

/**
* Create an error reply message for the specified error.
*/
    @Override
	public EaMessage createErrorReply(final String localizedError) {
        MsgGetEventMessages message = new MsgGetEventMessages();

        MsgGetEventMessages.Response response = message.getResponse(); 
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
