/*
 * A LinkedList used as a queue: push adds at the head, while pop and peek use the tail, giving
 * first-in first-out order.
 */
package com.galtetix.dbxml.util;

import java.util.LinkedList;

public class TQueue extends LinkedList
{

	public TQueue()
	{
	}

	public void push(Object obj)
	{
		addFirst(obj);
	}

	public Object pop()
	{
		return removeLast();
	}

	public boolean empty()
	{
		return size() == 0;
	}

	public Object peek()
	{
		// On an empty queue this returns null, while pop throws.
		if (size() == 0)
			return null;
		else
		{
			return getLast();
		}
	}
}
