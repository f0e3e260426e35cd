package com.galtetix.ts.assertion;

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
	 * Holds only static checks, so it cannot be instantiated.
	 */
	private Necessity() { }
}
