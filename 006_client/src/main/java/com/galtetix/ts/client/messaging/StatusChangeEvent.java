package com.galtetix.ts.client.messaging;

import java.util.EventObject;

/**
 * Event whose source is the subscription whose state or status is reported.
 */
public class StatusChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	
	public StatusChangeEvent(Object source) {
		super(source);
	}

	/**
	 * The source must be an AgentSubscription, otherwise this cast throws ClassCastException.
	 */
	public AgentSubscription getSubscription() {
		return (AgentSubscription)getSource();
	}

	public int getState() {
		return getSubscription().getState();
	}

	public int getStatus() {
		return getSubscription().getStatus();
	}
		
	
}
