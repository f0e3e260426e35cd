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

/**
 * client sends this message to request for events
 * if a subscription is specified, return only those events for that subscription
 */
public class MsgGetEvents extends CustomMessage {
  
  /**
   * This inner class is the custom message request object.  It encapsulates the
   * parameters that we need from the caller.
   */
  public static class Request extends CustomMessageRequest {
    private static final long serialVersionUID = 1L;
    
    private boolean source; //true if source, false if target
    private String subscription; //the name of a subscription, or <code>null</code> for no limit
    /**
     * Passed unchanged to the event log query along with sinceTime. No range check is done here.
     */
    private int maxEvents;
    private long sinceTime;
    
    public void setMaxEvents(int maxEvents) {
      this.maxEvents = maxEvents;
    }
    
    public void setSinceTime(long sinceTime) {
      this.sinceTime = sinceTime;      
    }
    
    public void setSource(boolean source) {
      this.source = source;
    }
    
    public void setSubscription(String text) {
      subscription = text;
    }
    
    @Override
    public CustomMessageHandler getHandler() {
      return new Handler();
    }
  }
  
  public static class Response implements Serializable {
    
    private boolean success;
    private String error;
    private Event[] events;
    private boolean lastMessage;
    /**
     * Every reply the handler sends overwrites this with TsProperties.getTimestampFormat().
     */
    private String preferredDateFormat = "";
    
    public boolean isSuccessful() {
      return success;
    }
    
    public String getError() {
      return error;
    }
    
    public void setError(String error) {
      this.error = error;
    }
    
    public String getPreferredDateFormat() {
      return preferredDateFormat;
    }
    
    public void setPreferredDateFormat(String preferredDateFormat) {
      this.preferredDateFormat = preferredDateFormat;
    }
    
    public void setSuccessful(boolean successful) {
      this.success = successful;
    }
    
    public Event[] getEvents() {
      return events;
    }
    
    public void setEvents(Event[] events) {
      this.events = events;
    }
    
    public boolean isLastMessage() {
      return lastMessage;
    }
    
    public void setLastMessage(boolean lastMessage) {
      this.lastMessage = lastMessage;
    }
  }
  
  public static class Handler extends CustomMessageHandler {
    
    private Request request;
    
    @Override
    public void handleRequest(MsgTsjavaTools message, Object requestObj, 
        AgentExecutive agentExecutive) throws AgentException {
      
      agentExecutive.ensureLoggedIn();
      
      this.request = (Request)requestObj;
      
      Response response = new Response();
      
      //because we can have a lot of events to transfer, we will send them back in multiple messages.
      //do this by breaking them up into groups; we are responsible for sending any number of intermediate
      //messages, and then at the end we send the last one indicating that there are no more events.      
      try {
        // Exactly one reply with lastMessage true ends every exchange, even after an SQLException,
        // so the client knows to stop reading. An AgentException while sending a batch propagates
        // and no final reply is sent.
        sendEvents(message, agentExecutive);
      } catch (SQLException e) {
        response.setSuccessful(false);
        response.setLastMessage(true);
        response.setError(e.getMessage());
        response.setPreferredDateFormat(TsProperties.getTimestampFormat());
        agentExecutive.sendReply(message, response);
        return;        
      }
      
      response.setSuccessful(true);
      response.setLastMessage(true);
      // Events travel only in earlier batches. For example, 250 events give replies of 100, 100
      // and 50, then this empty final one, for four in total. Zero events give only this reply.
      response.setEvents(new Event[0]);
      response.setPreferredDateFormat(TsProperties.getTimestampFormat());
      agentExecutive.sendReply(message, response);
    }
    
    private void sendEvents(MsgTsjavaTools message, AgentExecutive agentExecutive) throws SQLException, AgentException {
      int maxEvents = this.request.maxEvents;
      List<Event> events = EventLogDatabase.getInstance().getEvents(
          agentExecutive.getResourceBundle(), request.source ? EventAgentType.SOURCE : EventAgentType.TARGET, request.subscription,
          0, maxEvents, request.sinceTime, false);
      
      List<Event> result = new ArrayList<Event>();
      for (Event event : events) {
        result.add(event);
            
        // Batch size is fixed at 100 events per intermediate reply.
        if (result.size() == 100) { //send this batch of 100 events          
          sendEvents(message, agentExecutive, result);
          result.clear();
        }
      }
      
      if (result.size() > 0) {          
        // Sends the remainder of fewer than 100 events. It is skipped when the total is an exact
        // multiple of 100.
        sendEvents(message, agentExecutive, result);
      }
    }
    
    private void sendEvents(MsgTsjavaTools message, AgentExecutive agentExecutive, List<Event> events) throws AgentException {
      Response response = new Response();
      response.setSuccessful(true);
      response.setLastMessage(false);
      // The array is built before the caller clears its list, so clearing the batch does not empty
      // the reply.
      Event[] eventArray = events.toArray(new Event[events.size()]);
      response.setEvents(eventArray);
      response.setPreferredDateFormat(TsProperties.getTimestampFormat());
      agentExecutive.sendReply(message, response);
    }
    
    @Override
    public Serializable getErrorReplyMessage(String localizedError) {
      Response content = new Response();
      content.setSuccessful(false);
      content.setError(localizedError);
      return content;
    }    
  }
}
