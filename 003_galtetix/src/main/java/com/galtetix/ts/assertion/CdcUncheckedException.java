package com.galtetix.ts.assertion;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.i18n.LocalizableString;

import java.util.Locale;

/**
 * Adds event tracking capabilities to RuntimeExceptions
 */
public abstract class CdcUncheckedException extends RuntimeException
{
	private static final long serialVersionUID = 1;

	private final LocalizableString message;

	private final EventAgentType evtAgtType;
	private final String subscription;

	/**
	 * Kept as given, not copied; getBookmark hands out the same array.
	 */
	private final byte[] bookmark;

	/**
	 * Parameters passed to the EventTable that will be part of the detail
	 * message
	 */
	private final Object[] eventParams;

	/**
	 * Creates a new CdcUncheckedException without a cause.
	 * 
	 * @param eventParams
	 *            Parameters passed to the EventTable that will be part of the
	 *            detail message.
	 * @param message
	 *            the event cause message
	 * @param subscriptionRole
	 *            the event subscription role
	 * @param subscription
	 *            the event subscription
	 * @param bookmark
	 *            the recovery bookmark
	 */
	protected CdcUncheckedException(Object[] eventParams, LocalizableString message,
			EventAgentType subscriptionRole, String subscription, byte[] bookmark)
	{
		// Delegates with a null cause, so getCause() returns null.
		this(eventParams, message, subscriptionRole, subscription, bookmark,
				null);
	}

	/**
	 * Creates a new CdcUncheckedException.
	 * 
	 * @param eventParams
	 *            Parameters passed to the EventTable that will be part of the
	 *            detail message.
	 * @param message
	 *            the event cause message
	 * @param evtAgtType
	 *            the event subscription role
	 * @param subscription
	 *            the event subscription
	 * @param bookmark
	 *            the recovery bookmark
	 * @param cause
	 *            the inner exception that instigated this rethrowing
	 */
	protected CdcUncheckedException(Object[] eventParams, LocalizableString message,
			EventAgentType evtAgtType, String subscription, byte[] bookmark,
			Throwable cause)
	{
		// Passing the cause also gives the superclass a default detail message, but getMessage
		// below never uses it.
		super(cause);

		this.eventParams = eventParams;
		this.message = message;
		this.evtAgtType = evtAgtType;
		this.subscription = subscription;
		this.bookmark = bookmark;
	}

	/**
	 * This returns the parameters passed to the EventTable
	 */
	public Object[] getEventParams()
	{
		// Returns the array itself, so changes made by the caller show in this exception.
		return eventParams;
	}

	/**
	 * This returns the LocalizableString passed to the EventTable
	 */
	public LocalizableString getLocalizableMessage()
	{
		return message;
	}

	/**
	 * This returns the English localized String of the message
	 */
	@Override
	public String getMessage()
	{
		// Always resolved in English, whatever the default locale. With no cause message this
		// returns null even when a cause is set.
		if (message != null)
			return message.getLocalizedString(CdcResourceBundle
					.getBundle(Locale.ENGLISH));
		return null;
	}

	/**
	 * This is the role of the Subscription
	 */
	public EventAgentType getSubscriptionRole()
	{
		return evtAgtType;
	}

	/**
	 * This is the subscription name
	 */
	public String getSubscription()
	{
		return subscription;
	}

	/**
	 * This is the bookmark that was added to the exception logged
	 */
	public byte[] getBookmark()
	{
		return bookmark;
	}

	/**
	 * Return the event type of this exception
	 */
	protected abstract EventType getEventType();

}
