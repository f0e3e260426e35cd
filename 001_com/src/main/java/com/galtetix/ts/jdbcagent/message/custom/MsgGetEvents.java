/*
 * Streams event log entries to a client as a series of replies to one request. The Request picks
 * source or target events, a subscription, a maximum count and a start time. The Handler reads the
 * matching events once and sends them in replies of up to 100 events each, with lastMessage false.
 * It then ends with an empty reply whose lastMessage is true. A SQL error while reading ends the
 * stream with a failure reply that is also marked last. Each reply the Handler builds carries the
 * timestamp format from TsProperties.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.event.Event;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.eventlog.EventLogDatabase;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.properties.TsProperties;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MsgGetEvents extends CustomMessage
{
    public static class Request extends CustomMessageRequest
    {
        private static final long serialVersionUID = 1L;
        /**
         * True selects source-side events, false selects target-side ones.
         */
        private boolean source;
        private String subscription;
        private int maxEvents;
        private long sinceTime;

        public Request()
        {
        }

        public void setMaxEvents(int maxEvents)
        {
            this.maxEvents = maxEvents;
        }

        public void setSinceTime(long sinceTime)
        {
            this.sinceTime = sinceTime;
        }

        public void setSource(boolean source)
        {
            this.source = source;
        }

        public void setSubscription(String subscription)
        {
            this.subscription = subscription;
        }

        @Override
        public CustomMessageHandler getHandler()
        {
            return new Handler();
        }
    }

    public static class Response implements Serializable
    {
        private boolean success;
        private String error;
        private Event[] events;
        private boolean lastMessage;
        /**
         * Defaults to an empty string. Replies built by the Handler replace it with the configured
         * timestamp format, while getErrorReplyMessage leaves it empty.
         */
        private String preferredDateFormat = "";

        public Response()
        {
        }

        public boolean isSuccessful()
        {
            return this.success;
        }

        public String getError()
        {
            return this.error;
        }

        public void setError(String error)
        {
            this.error = error;
        }

        public String getPreferredDateFormat()
        {
            return this.preferredDateFormat;
        }

        public void setPreferredDateFormat(String preferredDateFormat)
        {
            this.preferredDateFormat = preferredDateFormat;
        }

        public void setSuccessful(boolean successful)
        {
            this.success = successful;
        }

        public Event[] getEvents()
        {
            return this.events;
        }

        public void setEvents(Event[] events)
        {
            this.events = events;
        }

        public boolean isLastMessage()
        {
            return this.lastMessage;
        }

        public void setLastMessage(boolean lastMessage)
        {
            this.lastMessage = lastMessage;
        }
    }

    public static class Handler extends CustomMessageHandler
    {
        private Request request;

        public Handler()
        {
        }

        @Override
        public void handleRequest(MsgTsjavaTools message, Object body, AgentExecutive agentExecutive) throws AgentException
        {
            agentExecutive.ensureLoggedIn();
            request = (Request)body;
            Response response = new Response();
            try
            {
                // A SQLException can only come from the single read of the event log, which
                // happens before any batch is sent. A failure reply here is therefore never
                // preceded by event replies.
                sendEvents(message, agentExecutive);
            }
            catch(SQLException e)
            {
                response.setSuccessful(false);
                response.setLastMessage(true); // something's wrong, stop
                response.setError(e.getMessage());
                response.setPreferredDateFormat(TsProperties.getTimestampFormat());
                agentExecutive.sendReply(message, response);
                return;
            }
            // The terminal reply has empty events and lastMessage true, which tells the client the
            // stream is complete even when no events matched.
            response.setSuccessful(true);
            response.setLastMessage(true);
            response.setEvents(new Event[0]);
            response.setPreferredDateFormat(TsProperties.getTimestampFormat());
            agentExecutive.sendReply(message, response);
        }

       private void sendEvents(MsgTsjavaTools message, AgentExecutive agentExecutive)
        throws SQLException, AgentException
        {

            int maxEvents = request.maxEvents;
            // The source flag maps to EventAgentType.SOURCE or TARGET, and the agent's locale,
            // subscription, cap and since time are passed in a single query.
            List<Event> events = EventLogDatabase.getInstance().getEvents(agentExecutive.getLocale(), 
                request.source ? EventAgentType.SOURCE : EventAgentType.TARGET, request.subscription, 0, maxEvents, request.sinceTime, false);
            List<Event> result = new ArrayList<Event>();
            for (Event event : events)
            {
                result.add(event);
                // events are sent in batches of 100
                if (result.size() == 100)
                {
                    // Each full batch is sent at once, and the list is cleared for the next one.
                    // With 250 events this sends 100, then 100, then 50 below, followed by the
                    // terminal reply from handleRequest.
                    sendEvents(message, agentExecutive, result);
                    result.clear();
                }
            }
            // Sends the remainder. When the count is a multiple of 100, e.g. 200, the list is
            // empty here and nothing extra is sent.
            if (result.size() > 0)
            {
                sendEvents(message, agentExecutive, result);
            }
        }

        /**
         * Builds one non-final batch reply, so the client receives several replies for the same
         * message.
         */
        private void sendEvents(MsgTsjavaTools message, AgentExecutive agentExecutive, List<Event> events)
        throws AgentException
        {
            Response response = new Response();
            response.setSuccessful(true);
            response.setLastMessage(false);
            // Copies the batch into a new array, so the caller's later clear() does not empty this
            // reply's events.
            Event[] eventArray = events.toArray(new Event[events.size()]);
           
            response.setEvents(eventArray);
            response.setPreferredDateFormat(TsProperties.getTimestampFormat());
            agentExecutive.sendReply(message, response);
        }
        

        @Override
        public Serializable getErrorReplyMessage(String encodedException)
        {
            Response content = new Response();
            // lastMessage stays false; the client stops at the failure.
            content.setSuccessful(false);
            content.setError(encodedException);
            return content;
        }
    }
}
