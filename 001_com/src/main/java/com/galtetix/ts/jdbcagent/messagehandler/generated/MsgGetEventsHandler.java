/*
 * Answers an event query with either a count or a list of events, filtered by origin, agent type,
 * event type, subscription and a time or id window. The request's objectType is a bit mask of
 * origins. Its flag is a bit mask that decides which time bounds are parsed, whether the bounds
 * are strict, and whether only a count is wanted. Each returned Event becomes a reply entry with
 * formatted date and time and a marker telling whether detail content exists.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetEvents;
import com.galtetix.common.eamessage.generated.MsgGetEvents.Request;
import com.galtetix.common.eamessage.generated.MsgGetEvents.Response;
import com.galtetix.ts.event.Event;
import com.galtetix.ts.event.EventOrigin;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.util.trace.Trace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MsgGetEventsHandler extends MessageHandler {

	public void handleMessage(final MsgGetEvents message, final AgentExecutive agentExecutive) throws AgentException 
	{
 		Request req = message.getRequest();

		Response resp = message.getResponse();

		Set<EventOrigin> eventOrigins = new HashSet<EventOrigin>();
		// Bit 0x01 selects datastore events, 0x02 single-scrape events and 0x04 subscription
		// events, the last only when the subscription name is non-empty; for example 0x07 with ""
		// yields two origins.
		if ((req.getObjectType() & 0x01) == 0x01) {
			eventOrigins.add(EventOrigin.DATASTORE);
		}
		if ((req.getObjectType() & 0x02) == 0x02) {
			eventOrigins.add(EventOrigin.SINGLE_SCRAPE);
		}
		final String subscription = req.getSubscription();
		if ((req.getObjectType() & 0x04) == 0x04 && !"".equals(subscription)) {
			eventOrigins.add(EventOrigin.SUBSCRIPTION);
		}

		Date startTime = null;
		Date endTime = null;
		Long startId = null;
		Long endId = null;
		// -1 means no id bound, leaving the bound null.
		if (req.getStartId() != -1) {
			startId = req.getStartId();
		}
		if (req.getEndId() != -1) {
			endId = req.getEndId();
		}
		SimpleDateFormat dateTimeParser = new SimpleDateFormat("yyyyMMddHHmmss");
		// Flag 0 drops both id bounds and parses no times, so the query has neither a time limit
		// nor an id limit.
		if (req.getFlag() == 0) {
			startId = null;
			endId = null;
		} 
		else {
			// The start time is read for bit 0x01 or 0x04 and the end time for 0x02 or 0x04. The
			// date and time are concatenated as yyyyMMddHHmmss; a missing start time becomes
			// "000000" and a missing end time "235959", the last second of the end day. A parse
			// failure is only traced, so that bound stays null.
			if ((req.getFlag() & 0x01) == 0x01 || (req.getFlag() & 0x04) == 0x04) {
	    		if (req.getStartDate() != null && !"".equals(req.getStartDate())) {
	        		try {
	        			if (req.getStartTime() != null && !"".equals(req.getStartTime())) {
	        				startTime = dateTimeParser.parse(req.getStartDate() + req.getStartTime());
	        			} 
	        			else {
	        				startTime = dateTimeParser.parse(req.getStartDate() + "000000");
	        			}
	        		} catch (ParseException e)
	        		{
	        			Trace.traceAlways(e);
	        		}
	    		}
			}

			if ((req.getFlag() & 0x02) == 0x02 || (req.getFlag() & 0x04) == 0x04) {
	    		if (req.getEndDate() != null && !"".equals(req.getEndDate())) {
	        		try {
	        			if (req.getEndTime() != null && !"".equals(req.getEndTime())) {
	        				endTime = dateTimeParser.parse(req.getEndDate() + req.getEndTime());
	        			} 
	        			else {
	        				endTime = dateTimeParser.parse(req.getEndDate() + "235959");
	        			}
	        		} 
	        		catch (ParseException e) 
	        		{
	        			Trace.traceAlways(e);
	        		}
	    		}
			}
		}

		boolean useStrictInequality = false;
		// Bounds are strict when bit 0x01 or 0x02 is set. Bit 0x04 alone parses both times but
		// keeps inclusive bounds. For example, flag 0x05 parses both times with strict bounds, and
		// flag 0x04 parses both inclusively.
		if ((req.getFlag() & 0x01) == 0x01 || (req.getFlag() & 0x02) == 0x02) {
			useStrictInequality = true;
		}

		byte agentType = req.getAgentType();
		byte eventType = req.getEventType();

		// get count only
		if ((req.getFlag() & 0x20) == 0x20) {
			int eventsCount = EventLogger.getEventsCount(eventOrigins, EventAgentType.forByteValue(agentType),
					eventType, subscription, startTime, startId, endTime, endId, useStrictInequality);
			resp.setTotalEvents(eventsCount);
		}  // default behavior 
		else {
			// The boolean argument is flag != 1, so only flag exactly 1 passes false; for example
			// 0x03 passes true.
			List<Event> events = EventLogger.getEvents(agentExecutive.getLocale(), eventOrigins,
					EventAgentType.forByteValue(agentType), Byte.valueOf(eventType), subscription, startTime, startId,
					endTime, endId, Integer.valueOf(req.getNumEvents()), Boolean.valueOf(req.getFlag() != 1),
					useStrictInequality);

			if (events != null && events.size() > 0) {
				// Set up formatters
		        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
		        SimpleDateFormat timeFormatter = new SimpleDateFormat("HHmmss");

		        // Now iterate over the list and append to the message
		    	for (Event event : events)
		    	{
		    		Response.Events e = new Response.Events();
		 			
		 			// Set the date and time in the event
		 			Date time = new Date(event.getTime());

		 	        e.setDate(dateFormatter.format(time));
		 	        e.setTime(timeFormatter.format(time));
		 	        e.setId(event.getId());
		 	        e.setEventType((byte) event.getEventType().getSeverity());
		 	        
		 	        e.setEventId(event.getEventType().getId());
		 	        e.setMessage(convertNull(event.getMessage()));
		 	        e.setObjectType(event.getEventOrigin().getByte());
		 	        e.setSubscription(convertNull(event.getSubscription()));
		 	        e.setOrigin(convertNull(event.getOriginator()));
		 	        // table name and owner are left blank
		 	        e.setTableName("");
		 	        e.setTableOwner("");

		 	        // additionalContent is 1 when the event has a non-empty exception or bookmark,
		 	        // the same two fields MsgGetEventDetailHandler returns as detail.
		 	        if ((event.getException() != null && !"".equals(event.getException())) ||
		 	        		(event.getBookmark() != null && !"".equals(event.getBookmark()))) {
		 	        	e.setAdditionalContent((byte)1);
		 	        } else {
		 	        	e.setAdditionalContent((byte)0);
		 	        }
		 			
		 			resp.getEvents().add(e);
		    	}
		    	// The total is the size of the returned list. When the list is empty, no events
		    	// and no total are set.
		    	resp.setTotalEvents(events.size());
			}
		}

		agentExecutive.sendReply(message);
	}

/**
* Create an error reply message for the specified error.
*/
    @Override
	public EaMessage createErrorReply(final String localizedError) {
        // Error replies use a fresh message with status 1 and the localized text.
        MsgGetEvents message = new MsgGetEvents();

        MsgGetEvents.Response response = message.getResponse(); 
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
