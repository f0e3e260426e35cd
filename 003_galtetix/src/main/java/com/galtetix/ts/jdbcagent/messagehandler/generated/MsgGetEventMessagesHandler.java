/*
 * Answers an event-log query with one page of events from EventLogger.getEvents, turning each
 * event into a reply entry. The request picks the agent type, subscription, starting row, page
 * size and sort direction. Each event's timestamp is split into separate date and time strings
 * before the entry goes into the reply's event list. createErrorReply builds a separate message
 * whose status 1 and status text carry a localized error.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetEventMessages;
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

public final class MsgGetEventMessagesHandler extends MessageHandler
{
	public void handleMessage(MsgGetEventMessages message, AgentExecutive agentExecutive) throws AgentException
	{
		MsgGetEventMessages.Request request = message.getRequest();
		MsgGetEventMessages.Response response = message.getResponse();
		String subscription = request.getSubscription();
		// The general event log is not tied to any subscription
		if("*General".equals(subscription)) //$NON-NLS-1$
		{
			subscription = null;
		}
		EventAgentType evtAgtType = EventAgentType.forByteValue(request.getAgtType());
		int eventCount = request.getNumEvt();
		int offset = request.getStartingRow();
		// Only a flag of exactly 1 asks for ascending order; 0, 2 or any other value gives
		// descending.
		boolean isAscending = (request.getFlag() == 1);

		// Both formatters use the JVM default time zone, so the date and time strings show the
		// local wall-clock time of the agent's host.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd"); //$NON-NLS-1$
		SimpleDateFormat timeFormatter = new SimpleDateFormat("HHmmss"); //$NON-NLS-1$
		
		ArrayList<MsgGetEventMessages.Response.Events> eventsInfo = response.getEvents();
		
		List<Event> events = EventLogger.getEvents(agentExecutive.getResourceBundle(), evtAgtType, subscription, offset, eventCount, isAscending);
		for (Event event : events)
		{
			MsgGetEventMessages.Response.Events eventInfo = new MsgGetEventMessages.Response.Events();
			
			Date time = new Date(event.getTime());
			
			eventInfo.getDate().setDate(dateFormatter.format(time));
			eventInfo.getDate().setTime(timeFormatter.format(time));
			
			// The severity is narrowed to a byte, so only its low 8 bits reach the reply.
			eventInfo.setEventType((byte)event.getEventType().getSeverity());
			eventInfo.setEventID(event.getEventType().getId());
			eventInfo.setEventInfo(event.getMessage());
			eventInfo.setSubscription(event.getSubscription());
			eventInfo.setOrigin(event.getOriginator());
			eventsInfo.add(eventInfo);
		}
		// Status 0 with a single empty status-info entry is the success form; the error reply uses
		// 1 and the message text instead.
		response.setStatus(0);
		response.getStatusInfo().add("");
		agentExecutive.sendReply(message);
	}

	public EaMessage createErrorReply(String localizedError)
	{
		MsgGetEventMessages message = new MsgGetEventMessages();
		MsgGetEventMessages.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
