/*
 * Bounded blocking queue with a capacity of 200 that registers itself in a static name-to-queue
 * table when it is built, so other threads can look it up with findQueue. close empties the queue
 * and drops its name from the table, and until then the queue stays reachable by name. The timed
 * poll waits for an element and returns null both on timeout and on interrupt.
 */
package com.galtetix.ts.scrapers.singlescrape;

import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Bounded object queue between threads, registered by name while open.
 */

public class InterthreadObjectQueue extends LinkedBlockingQueue<Object>
{
	// -----------------------------------------------------------------------
	// Static data members.
	// -----------------------------------------------------------------------

	static Hashtable<String, Object> knownQueues = new Hashtable<String, Object>();

	static final long serialVersionUID = 3L;

	// -----------------------------------------------------------------------
	// Public interface -- catalog.
	// -----------------------------------------------------------------------

	public static InterthreadObjectQueue findQueue(String qName)
	{
		// Returns null when no open queue has that name.
		return (InterthreadObjectQueue) knownQueues.get(qName);
	}

	// -----------------------------------------------------------------------
	// Public interface -- mainline operation.
	// -----------------------------------------------------------------------

	public InterthreadObjectQueue(String qName)
	{
		super(200);
		queueName = qName;
		// Hashtable replaces any earlier queue registered under the same name, and a null name
		// throws NullPointerException here.
		knownQueues.put(queueName, this);
	}

	// -----------------------------------------------------------------------
	// Public interface -- closing.
	// -----------------------------------------------------------------------

	public void close()
	{
		// Clears pending elements before unregistering, so a later findQueue with this name
		// returns null.
		super.clear();
		knownQueues.remove(queueName);
	}

	// -----------------------------------------------------------------------
	// Public interface -- override methods.
	// -----------------------------------------------------------------------

	@Override
	public Object poll(long timeout, TimeUnit unit)
	{
		Object retVal = null;
		try
		{
			retVal = super.poll(timeout, unit);
		}
		catch (InterruptedException e)
		{
		}
		// An InterruptedException while waiting is swallowed, so callers see null just as they
		// would for a timeout.
		return retVal;
	}

	// -----------------------------------------------------------------------
	// Instance data members.
	// -----------------------------------------------------------------------

	private String queueName;

}
