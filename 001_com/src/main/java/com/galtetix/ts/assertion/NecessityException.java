package com.galtetix.ts.assertion;

import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * This exception should be caught and handled by front-end users of the API.
 * This exception is thrown when an invocation to the API thus far in
 * execution has caused an unrecoverable error.
 * 
 * @see java.lang.RuntimeException
 */
public class NecessityException extends CdcUncheckedException
{
	/**
	 * SerialUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Factory method used by the Necessity class.
	 */
	public static NecessityException createNecessityException(LocalizableString message)
	{
		// Lets Necessity build the exception from a LocalizableString, which may be null.
		return(new NecessityException(message));
	}

	public NecessityException()
	{
		// The cast selects the LocalizableString constructor; a bare null would be ambiguous among
		// the overloads.
		super((com.galtetix.ts.i18n.LocalizableString)null);
	}

	public NecessityException(int value)
	{
		// Numbers use NecessityDetailMessage, while the String constructors use
		// UncheckedDetailMessage.
		super(new LocalizableString(ResourceKey.NecessityDetailMessage,new Object[] {new Integer(value)}),null);
	}

	public NecessityException(long value)
	{
		super(new LocalizableString(ResourceKey.NecessityDetailMessage,new Object[] {new Long(value)}),null);
	}
	
	public NecessityException(Throwable e)
	{
		// e must be non-null; its message, or "", becomes the detail.
		super(e);
	}

	public NecessityException(String value)
	{
		super(value);
	}
	
	public NecessityException(String value, Throwable cause)
	{
		super(value, cause);
	}
	
	public NecessityException(LocalizableString message)
	{
		super(message);
	}
	
	public NecessityException(LocalizableString message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * Creates a new NecessityException with the specified LocalizableString,
	 * EventAgentType and subscription. Only the message is kept.
	 */
	public NecessityException(LocalizableString cause,
			EventAgentType evtAgtType, String subscription)
	{
		this(cause);
	}
}
