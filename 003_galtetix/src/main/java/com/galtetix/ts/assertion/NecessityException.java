package com.galtetix.ts.assertion;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * Exception thrown when a necessity is not met. This is an error so avoid
 * catching the exception and continuing.
 */
public class NecessityException extends CdcUncheckedException
{

    /**
     * Factory used by Necessity; it always returns a plain NecessityException built by the
     * protected constructor, never a subclass.
     */
    public static NecessityException createNecessityException( final Object[] params, final LocalizableString message, final EventAgentType evtAgtType, final String subscription, final byte[] bookmark)
    {
        return new NecessityException( params, message, evtAgtType, subscription, bookmark);
    }

    /**
     * Protected, so callers outside the package or a subclass go through the factory or the public
     * constructors.
     */
    protected NecessityException( final Object[] params, final LocalizableString message, final EventAgentType evtAgtType, final String subscription, final byte[] bookmark)
    {
        super( params, message, evtAgtType, subscription, bookmark);
    }

	private static final long serialVersionUID = 1;

	/**
	 * Public constructors without an agent type default to COMBINED with an empty subscription and
	 * no bookmark.
	 */
	public NecessityException()
	{
	    // The cause is not specified in this case
		this(new Object[]
                { null, new Integer(0) }, null, EventAgentType.COMBINED, "", null);
	}

	public NecessityException(int i)
	{
		// The number becomes the single detail-message parameter; the long overload wraps it as
		// Long.
		this(new Object[]
                { null, new Integer(0) },
                new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[] { new Integer(i) }), EventAgentType.COMBINED, "", null);
	}

	public NecessityException(long l)
	{
		this(new Object[]
                { null, new Integer(0) }, new LocalizableString(
				ResourceKey.NecessityDetailMessage, new Object[] { new Long(l) }), EventAgentType.COMBINED, "", null);
	}

	/**
	 * nestedException must not be null: its message is read for the detail text, so a null throws
	 * NullPointerException here.
	 */
	public NecessityException(Throwable nestedException)
	{
		// Calls super directly because only the superclass constructor accepts a cause.
		super(new Object[]
                { null, new Integer(0) }, new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[] { nestedException.getMessage() }),
                EventAgentType.COMBINED, "", null, nestedException);
	}

	public NecessityException(String str)
	{
		this(new Object[]
                { null, new Integer(0) }, new LocalizableString(
				ResourceKey.NecessityDetailMessage, new Object[] { str }), EventAgentType.COMBINED, "", null);
	}

	public NecessityException(String str, Throwable nestedException)
	{
		super(new Object[]
                { null, new Integer(0) }, new LocalizableString(
                ResourceKey.NecessityDetailMessage, new Object[] { str }),
                EventAgentType.COMBINED, "", null, nestedException);
	}

	/**
	 * Creates a new NecessityException with the specified EventAgentType.
	 */
	public NecessityException(EventAgentType evtAgtType)
	{
	    // The cause is not specified in this case
		this(new Object[]
                { null, new Integer(0) }, null, evtAgtType, "", null);
	}

	/**
	 * Creates a new NecessityException with the specified EventAgentType and
	 * subscription.
	 */
	public NecessityException(EventAgentType evtAgtType, String subscription)
	{
	    // The cause is not specified in this case
		this(new Object[]
                { null, new Integer(0) }, null, evtAgtType, subscription, null);
	}

	/**
	 * Creates a new NecessityException with the specified LocalizableString,
	 * EventAgentType and subscription.
	 */
	public NecessityException(LocalizableString cause,
			EventAgentType evtAgtType, String subscription)
	{
		this(new Object[]
                { null, new Integer(0) }, cause, evtAgtType, subscription, null);
	}

	/**
	 * Creates a new NecessityException with the specified LocalizableString,
	 * EventAgentType, subscription and bookmark.
	 */
	public NecessityException(LocalizableString cause,
			EventAgentType evtAgtType, String subscription, byte[] bookmark)
	{
		this(new Object[]
                { null, new Integer(0) }, cause, evtAgtType, subscription,
				bookmark);
	}

	/**
	 * Final so subclasses such as NotImplementedException still report NECESSITY_FAILED.
	 */
	@Override
    protected final EventType getEventType()
	{
		return EventType.NECESSITY_FAILED;
	}
}
