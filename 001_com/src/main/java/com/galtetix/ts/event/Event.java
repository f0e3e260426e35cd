/*
 * Carries the data of one event from where it is raised to where it is recorded, and serializes it
 * with Java serialization. The event type is kept out of default serialization. writeObject
 * appends its integer id after the default fields, and readObject reads that id back from the same
 * position and resolves it through ModuleEventType.getEventById. The shorter constructor sets id
 * to -1 and leaves bookmark and origin null.
 */
package com.galtetix.ts.event;

import com.galtetix.ts.eventlog.EventAgentType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Event Class.
 * Collection of all data of an event that is necessary to communicate from the point where it arises to the point where it becomes an event record.
 *
 */
public class Event implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so only its id travels in the stream. If it is null, writeObject throws a
	 * NullPointerException when the event is serialized.
	 */
	private transient ModuleEventType eventType;
	private EventAgentType evtAgtType;
	private String subscription;
	private String message;
	private String originator;
	private String exception;
	private long time;
	private long id;
	private String bookmark;
	private EventOrigin origin;

	private Event() {
	}
	
	public Event(ModuleEventType eventType, EventAgentType evtAgtType, String subscription, String message, String originator, String exception,
			long time) {
		this.eventType = eventType;
		this.evtAgtType = evtAgtType;
		this.subscription = subscription;
		this.message = message;
		this.originator = originator;
		this.exception = exception;
		this.time = time;
		this.id = -1;
		this.bookmark = null;
		this.origin = null;
	}
	
	public Event(ModuleEventType eventType, EventAgentType evtAgtType, String subscription, String message, String originator, String exception,
					long time, long id, String bookmark, EventOrigin origin) {
		this.eventType = eventType;
		this.evtAgtType = evtAgtType;
		this.subscription = subscription;
		this.message = message;
		this.originator = originator;
		this.exception = exception;
		this.time = time;
		this.id = id;
		this.bookmark = bookmark;
		this.origin = origin;
	}

	public ModuleEventType getEventType() {
		return this.eventType;
	}

	public EventAgentType getEventAgentType() {
		return this.evtAgtType;
	}

	public String getMessage() {
		return this.message;
	}

	public String getOriginator() {
		return this.originator;
	}

	public String getSubscription() {
		return this.subscription;
	}

	public String getException() {
		return this.exception;
	}

	public long getTime() {
		return this.time;
	}

	public long getId() {
		return this.id;
	}

	public String getBookmark() {
		return this.bookmark;
	}
	
	public EventOrigin getEventOrigin() {
		return origin;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Must follow defaultReadObject because writeObject writes the id after the default
		// fields. Reading in any other order would misread the stream.
		eventType = ModuleEventType.getEventById(in.readInt());
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// Written last so that readObject can rebuild the transient event type from this int once
		// the default fields have been read.
		out.writeInt(this.eventType.getId());
	}

}
