/*
 * Serializable record of one logged event: event type, agent type, subscription, message text,
 * originator, exception text and time, plus an id, bookmark and origin that only the longer
 * constructor sets. The event type is transient. writeObject appends it to the stream as its
 * integer id, and readObject turns that id back into an EventType through EventType.getEventById.
 * The stream therefore carries the number rather than the EventType object.
 */
package com.galtetix.ts.event;

import com.galtetix.ts.eventlog.EventAgentType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This class represents an event.
 */
public class Event implements Serializable {
	
	private transient EventType eventType;
	private EventAgentType evtAgtType;
	private String subscription;
	private String message;
	private String originator;
	private String exception;
	private long time;
	private long id;
	private String bookmark;
	private EventOrigin origin;

    private Event()
    {
    }

	/**
	 *  Constructor
	 */
    public Event(EventType eventType, EventAgentType eventAgentType, String subscription, String message,
			String originator, String exceptionSample, long time) 
	{
    	this.eventType = eventType;
    	this.evtAgtType = eventAgentType;
    	this.subscription = subscription;
    	this.message = message;
    	this.originator = originator;
    	this.exception = exceptionSample;
    	this.time = time;
    	// With this constructor the id is -1 and the bookmark and origin are null, so -1 marks an
    	// event built without an id.
    	id = -1;
    	bookmark = null;
    	origin = null;
	}
    


    public Event(EventType eventType, EventAgentType eventAgentType, String subscription, String message,
			String originator, String exceptionSample, long time, long id, String bookmark, EventOrigin origin)
	{
    	this.eventType = eventType;
    	this.evtAgtType = eventAgentType;
    	this.subscription = subscription;
    	this.message = message;
    	this.originator = originator;
    	this.exception = exceptionSample;
    	this.time = time;
    	this.id = id;
    	this.bookmark = bookmark;
    	this.origin = origin;
	}

	public EventType getEventType()
    {
    	return eventType;
    }

	public EventAgentType getEventAgentType()
    {
    	return evtAgtType;
    }

	public String getMessage()
    {
    	return message;
    }

    public String getOriginator()
    {
    	return originator;
    }

    public String getSubscription()
    {
    	return subscription;
    }

    public String getException()
    {
    	return exception;
    }

    public long getTime()
    {
    	return time;
    }

    /**
     * Returns the ID of the event.
     */
    public long getId() 
    {
    	return id;
    }
    
    /**
     * Returns the bookmark of the event.
     */
    public String getBookmark() 
    {
    	return bookmark;
    }

    /**
     * Returns the origin of the event.
     */
    public EventOrigin getEventOrigin() 
    {
    	return origin;
    }

	/**
	 * Must read in the same order writeObject wrote: default fields first, then the int id of the
	 * transient event type.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
		int id = in.readInt();
		eventType = EventType.getEventById(id);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// An event with a null eventType fails here with a NullPointerException, because only the
		// id is written.
		out.writeInt(eventType.getId());
	}
}
