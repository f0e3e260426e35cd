package com.galtetix.ts.assertion;

import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * This class provides a construct for performing necessary runtime checks.
 * The class raises an exception when called with a false state.
 */
public class Necessity
{
	/**
	 * Throws a NecessityException when called with a false state.
	 * 
	 * @param necessity the condition which is necessary.  A false state of
	 * this condition will throw an exception.
	 */
	public static void necessity(boolean necessity)
	{
		// Always throws and never logs, whatever Assumption's flag is; the exception has no
		// message.
		if (necessity == false)
			throw NecessityException.createNecessityException(null);
	}
	
	/**
	 * Throws a NecessityException when called with a false state.
	 * 
	 * @param necessity the condition which is necessary.  A false state of
	 * this condition will throw an exception.
	 * @param value extra info for the exception
	 */
	public static void necessity(boolean necessity, LocalizableString value)
	{
		// A false necessity throws with value as its message.
		if (necessity == false)
			throw NecessityException.createNecessityException(value);
	}

	/**
	 * Throws a NecessityException when called with a false state. The agent type names the side
	 * the check belongs to; the exception carries only the message.
	 */
	public static void necessity(boolean necessity, EventAgentType evtAgtType)
	{
		if (necessity == false)
			throw NecessityException.createNecessityException(null);
	}

	/**
	 * Throws a NecessityException when called with a false state. The agent type and
	 * subscription name the side the check belongs to; the exception carries only the message.
	 */
	public static void necessity(boolean necessity, EventAgentType evtAgtType, String subscription)
	{
		if (necessity == false)
			throw NecessityException.createNecessityException(null);
	}

	/**
	 * Throws a NecessityException for the source agent if the condition is
	 * false.
	 */
	public static void sourceNecessity(boolean necessity)
	{
		if (necessity == false)
			throw NecessityException.createNecessityException(null);
	}

	/**
	 * Throws a NecessityException for the source agent if the condition is
	 * false.
	 */
	public static void sourceNecessity(boolean necessity, String subscription)
	{
		if (necessity == false)
			throw NecessityException.createNecessityException(null);
	}

	/**
	 * Throws a NecessityException for the source agent if the condition is
	 * false.
	 */
	public static void sourceNecessity(boolean necessity, LocalizableString eventCause, String subscription)
	{
		if (necessity == false)
			throw NecessityException.createNecessityException(eventCause);
	}

	/**
	 * Throws a NecessityException for the target agent if the condition is
	 * false.
	 */
	public static void targetNecessity(boolean necessity)
	{
		if (necessity == false)
			throw NecessityException.createNecessityException(null);
	}

	/**
	 * Throws a NecessityException for the target agent if the condition is
	 * false.
	 */
	public static void targetNecessity(boolean necessity, LocalizableString eventCause, String subscription)
	{
		if (necessity == false)
			throw NecessityException.createNecessityException(eventCause);
	}

	public static void combinedNecessity(boolean necessity, LocalizableString eventCause, String subscription)
	{
		if (necessity == false)
			throw NecessityException.createNecessityException(eventCause);
	}

	/**
	 * Holds only static checks, so it cannot be instantiated.
	 */
	private Necessity() { }
}
