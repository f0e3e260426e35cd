/*
 * Serializable holder pairing an inclusive flag with an array of event ids. The array is stored
 * and returned as the same object, not copied.
 */
package com.galtetix.ts.event;

import java.io.Serializable;

public class EventFilter implements Serializable {

	private final boolean inclusive;
	private final int [] events;

	public EventFilter(boolean inclusive, int [] events)
	{
		this.inclusive = inclusive;
		this.events = events;
	}

	public boolean isInclusive()
	{
		return inclusive;
	}

	public int [] getEvents()
	{
		return events;
	}
}
