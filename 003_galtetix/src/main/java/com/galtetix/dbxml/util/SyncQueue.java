/*
 * Serializes access to a TQueue through this object's lock. Pushes enter at the front and pops
 * leave from the back, so items come out first-in first-out.
 */
package com.galtetix.dbxml.util;

public class SyncQueue
{
	private TQueue m_queue = new TQueue();

	public SyncQueue()
	{
	}

	public synchronized void push(Object obj)
	{
		m_queue.addFirst(obj);
	}

	public synchronized Object pop()
	{
		// On an empty queue, removeLast throws rather than returning null.
		return m_queue.removeLast();
	}

	public synchronized boolean empty()
	{
		return m_queue.empty();
	}

	public synchronized Object peek()
	{
		return m_queue.peek();
	}

	public synchronized int size()
	{
		return m_queue.size();
	}

	public synchronized void clear()
	{
		m_queue.clear();
	}

}
