package com.galtetix.ts.assertion;

import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * Necessity is used for theorems and axioms that must be true or something is
 * broken in the system. Necessity should only be used in places where we have
 * both the complete implementation of the caller and the callee. Necessity is
 * not used when package-scope is involved as these may or may not have full
 * knowledge of each other but using the same field.
 * 
 * A failed necessity always throws a {@link NecessityException}.
 */
public class Necessity
{
	/**
	 * Unlike Assumption, no property is consulted: a false condition always throws and nothing is
	 * logged here. This form passes an empty subscription and no cause or bookmark.
	 */
	public static void necessity(boolean necessity, EventAgentType evtAgtType)
	{
		if (!necessity)
		{
			// Same two-slot parameter layout that Assumption builds.
			throw NecessityException.createNecessityException(new Object[]
			{ null, new Integer(0) }, null, evtAgtType, "", null);
		}
	}

	public static void necessity(boolean necessity, EventAgentType evtAgtType, String subscription)
	{
		if (!necessity)
		{
			throw NecessityException.createNecessityException(new Object[]
			{ null, new Integer(0) }, null, evtAgtType, subscription, null);
		}
	}

	/**
	 * eventCause may be null; the thrown exception then reports a null message.
	 */
	public static void necessity(boolean necessity, LocalizableString eventCause, EventAgentType evtAgtType,
			String subscription)
	{
		if (!necessity)
		{
			throw NecessityException.createNecessityException(new Object[]
			{ null, new Integer(0) }, eventCause, evtAgtType, subscription, null);
		}
	}

	/**
	 * The only general form that attaches a bookmark; it goes into the exception unchanged.
	 */
	public static void necessity(boolean necessity, LocalizableString eventCause, EventAgentType evtAgtType,
			String subscription, byte[] bookmark)
	{
		if (!necessity)
		{
			throw NecessityException.createNecessityException(new Object[]
			{ null, new Integer(0) }, eventCause, evtAgtType, subscription, bookmark);
		}
	}

	/**
	 * Throws a NecessityException for the source agent if the condition is
	 * false.
	 */
	public static void sourceNecessity(boolean necessity)
	{
		// Source-agent shortcut; with no subscription argument an empty string is used.
		if (!necessity)
		{
			throw NecessityException.createNecessityException(new Object[]
			{ null, new Integer(0) }, null, EventAgentType.SOURCE, "", null);
		}
	}

	/**
	 * Throws a NecessityException for the source agent if the condition is
	 * false.
	 */
	public static void sourceNecessity(boolean necessity, String subscription)
	{
		if (!necessity)
		{
			throw NecessityException.createNecessityException(new Object[]
			{ null, new Integer(0) }, null, EventAgentType.SOURCE, subscription, null);
		}
	}

	/**
	 * Throws a NecessityException for the source agent if the condition is
	 * false.
	 */
	public static void sourceNecessity(boolean necessity, LocalizableString eventCause, String subscription)
	{
		if (!necessity)
		{
			throw NecessityException.createNecessityException(new Object[]
			{ null, new Integer(0) }, eventCause, EventAgentType.SOURCE, subscription, null);
		}
	}

	/**
	 * Throws a NecessityException for the source agent if the condition is
	 * false.
	 */
	public static void sourceNecessity(boolean necessity, LocalizableString eventCause, String subscription,
			byte[] bookmark)
	{
		if (!necessity)
		{
			throw NecessityException.createNecessityException(new Object[]
			{ null, new Integer(0) }, eventCause, EventAgentType.SOURCE, subscription, bookmark);
		}
	}

	/**
	 * Throws a NecessityException for the target agent if the condition is
	 * false.
	 */
	public static void targetNecessity(boolean necessity)
	{
		// Target-agent shortcut; with no subscription argument an empty string is used.
		if (!necessity)
		{
			throw NecessityException.createNecessityException(new Object[]
			{ null, new Integer(0) }, null, EventAgentType.TARGET, "", null);
		}
	}

	/**
	 * Throws a NecessityException for the target agent if the condition is
	 * false.
	 */
	public static void targetNecessity(boolean necessity, String subscription)
	{
		if (!necessity)
		{
			throw NecessityException.createNecessityException(new Object[]
			{ null, new Integer(0) }, null, EventAgentType.TARGET, subscription, null);
		}
	}

	/**
	 * Throws a NecessityException for the target agent if the condition is
	 * false.
	 */
	public static void targetNecessity(boolean necessity, LocalizableString eventCause, String subscription)
	{
		if (!necessity)
		{
			throw NecessityException.createNecessityException(new Object[]
			{ null, new Integer(0) }, eventCause, EventAgentType.TARGET, subscription, null);
		}
	}

	/**
	 * Throws a NecessityException for the target agent if the condition is
	 * false.
	 */
	public static void targetNecessity(boolean necessity, LocalizableString eventCause, String subscription,
			byte[] bookmark)
	{
		if (!necessity)
		{
			throw NecessityException.createNecessityException(new Object[]
			{ null, new Integer(0) }, eventCause, EventAgentType.TARGET, subscription, bookmark);
		}
	}

	/**
	 * Unlike Assumption's combined methods, the combined overloads here also accept a
	 * subscription. This one passes an empty string.
	 */
	public static void combinedNecessity(boolean necessity)
	{
		if (!necessity)
		{
			throw NecessityException.createNecessityException(new Object[]
			{ null, new Integer(0) }, null, EventAgentType.COMBINED, "", null);
		}
	}

	public static void combinedNecessity(boolean necessity, String subscription)
	{
		if (!necessity)
		{
			throw NecessityException.createNecessityException(new Object[]
			{ null, new Integer(0) }, null, EventAgentType.COMBINED, subscription, null);
		}
	}

	public static void combinedNecessity(boolean necessity, LocalizableString eventCause, String subscription)
	{
		if (!necessity)
		{
			throw NecessityException.createNecessityException(new Object[]
			{ null, new Integer(0) }, eventCause, EventAgentType.COMBINED, subscription, null);
		}
	}

	public static void combinedNecessity(boolean necessity, LocalizableString eventCause, String subscription,
			byte[] bookmark)
	{
		if (!necessity)
		{
			throw NecessityException.createNecessityException(new Object[]
			{ null, new Integer(0) }, eventCause, EventAgentType.COMBINED, subscription, bookmark);
		}
	}

	/**
	 * Private because every member is static; the class is never instantiated.
	 */
	private Necessity()
	{

	}
}
