/*
 * Answers an event query that can filter by origin, agent type, event type, subscription, id range
 * and date range, returning either the matching events or only their count. The request's bit
 * fields are decoded first. The object-type bits choose the origin set, the flag chooses which
 * date bounds to parse and whether comparisons are strict, and bit 0x20 switches to a count-only
 * query. Each returned event carries its id, date and time strings, severity, origin byte and a
 * marker for extra content.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetEvents;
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

public final class MsgGetEventsHandler extends MessageHandler
{
    public void handleMessage(MsgGetEvents message, AgentExecutive agentExecutive) throws AgentException
	{
		MsgGetEvents.Request req = message.getRequest();
		MsgGetEvents.Response resp = message.getResponse();
		Set<EventOrigin> eventOrigins = new HashSet<>();
		// Object type bits: 1 = datastore, 2 = single scrape, 4 = subscription
		if((req.getObjectType() & 1) == 1)
		{
			eventOrigins.add(EventOrigin.DATASTORE);
		}
		if((req.getObjectType() & 2) == 2)
		{
			eventOrigins.add(EventOrigin.SINGLE_SCRAPE);
		}
		String subscription = req.getSubscription();
		// A SUBSCRIPTION origin is added only when bit 4 is set and the subscription is not the
		// empty string; a null subscription also passes this test.
		if( (req.getObjectType() & 4) == 4 &&
		!"".equals(subscription))
		{
			eventOrigins.add(EventOrigin.SUBSCRIPTION);
		}
		java.util.Date startTime = null;
		java.util.Date endTime = null;
		Long startId = null;
		Long endId = null;

		// -1 means no id was specified
		if(req.getStartId()!=-1L )
		{
			startId = req.getStartId();
		}
		if(req.getEndId()!=-1L)
		{
			endId = req.getEndId();
		}
		SimpleDateFormat dateTimeParser = new SimpleDateFormat("yyyyMMddHHmmss"); //$NON-NLS-1$

		// Flag bits: 0 = all records, 1 = start date, 2 = end date, 4 = both dates
		if(req.getFlag() == 0 )
		{
			// A flag of 0 drops both id bounds as well, so neither a date filter nor an id filter
			// applies.
			startId = null;
			endId = null;
		}
		else
		{

			if(((req.getFlag() & 1) == 1) ||
				((req.getFlag() & 4) == 4) )
			{
				if( req.getStartDate() != null && !"".equals(req.getStartDate()))
				{
					try
					{
						if(req.getStartTime() != null && !"".equals(req.getStartTime()))
						{
							// The date and time are concatenated and read as one yyyyMMddHHmmss
							// value, so the time part is expected as six digits, such as 093000.
							startTime = dateTimeParser.parse(req.getStartDate()+req.getStartTime());
						}
						else 
						{
							// Without a time, the start bound is 000000, the first second of that
							// day.
							startTime = dateTimeParser.parse(req.getStartDate()+"000000"); //$NON-NLS-1$
						}
					}
					catch (ParseException e)
					{
						// On a parse failure the error is traced and startTime stays null, so the
						// query runs with no start-date bound.
						Trace.traceAlways(e);
					}
				}
			}
			if( ((req.getFlag() & 2) == 2) ||
					((req.getFlag() & 4) == 4) )
			{
					if(req.getEndDate() != null && !"".equals(req.getEndDate()))
					{
						try
						{
							if(req.getEndTime() != null && !"".equals(req.getEndTime()))
							{
								endTime = dateTimeParser.parse(req.getEndDate()+req.getEndTime());
							}
							else
							{
								// An end date without a time resolves to the last second of
								// that day.
								endTime = dateTimeParser.parse(req.getEndDate()+"235959"); //$NON-NLS-1$
							}
						}
						catch (ParseException e)
						{
							Trace.traceAlways(e);
						}
					}
			}
		}
		// Only bits 1 or 2 choose strict comparison. Flag 4 alone parses both dates but compares
		// inclusively, while flag 3 parses both and compares strictly.
		boolean useStrictInequality = false;
		if( ((req.getFlag() & 1) == 1) ||
				((req.getFlag() & 2) == 2))
		{
			useStrictInequality = true;
		}
		byte agentType = req.getAgentType();
		byte eventType = req.getEventType();
	

		// Bit 0x20 requests only the total number of events
		if( (req.getFlag() & 0x20) == 0x20 )
		{
			// Count-only replies fill in just totalEvents and leave the event list empty.
			int eventsCount = EventLogger.getEventsCount(eventOrigins , EventAgentType.forByteValue(agentType), eventType, subscription, startTime, startId, endTime, endId, useStrictInequality);
			resp.setTotalEvents(eventsCount);
		}
		else
		{
			// The second-to-last argument is false for a flag of exactly 1 and true for flags such
			// as 2, 3 or 4.
			List<Event> events = EventLogger.getEvents(agentExecutive.getResourceBundle(),eventOrigins, EventAgentType.forByteValue(agentType), eventType, subscription, startTime, startId, endTime, endId, req.getNumEvents(), (req.getFlag()!=1), useStrictInequality);
	
			// totalEvents is set here only when events came back; a null or empty list leaves it
			// unset.
			if(events != null && events.size() > 0)
			{
				SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd"); //$NON-NLS-1$
				SimpleDateFormat timeFormatter = new SimpleDateFormat("HHmmss"); //$NON-NLS-1$
				for (Event event : events)
				{
					MsgGetEvents.Response.Events e = new MsgGetEvents.Response.Events();
					Date time = new Date(event.getTime());
					e.setDate(dateFormatter.format(time));
					e.setTime(timeFormatter.format(time));
					e.setId(event.getId());
					e.setEventType((byte)event.getEventType().getSeverity());
					e.setEventId(event.getEventType().getId());
					e.setMessage(convertNull(event.getMessage()));
					e.setObjectType(event.getEventOrigin().getByte());
					e.setSubscription(convertNull(event.getSubscription()));
					e.setOrigin(convertNull(event.getOriginator()));
					e.setTableName("");
					e.setTableOwner("");
					// additionalContent is 1 when either the exception text or the bookmark is
					// non-empty, and 0 only when both are null or empty.
					if((event.getException() == null || "".equals(event.getException())) && (event.getBookmark() == null || "".equals(event.getBookmark())))
					{
						e.setAdditionalContent((byte) 0);
					}
					else
					{
						e.setAdditionalContent((byte) 1);
					}
					resp.getEvents().add(e);
				}
				resp.setTotalEvents(events.size());
			}
		}
		agentExecutive.sendReply(message);
	}

	@Override
    public EaMessage createErrorReply(String localizedError)
	{
		MsgGetEvents message = new MsgGetEvents();
		MsgGetEvents.Response response = message.getResponse();
		response.setStatus(1);
		response.getStatusInfo().add(localizedError);
		return message;
	}
}
