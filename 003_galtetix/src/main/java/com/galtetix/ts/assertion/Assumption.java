package com.galtetix.ts.assertion;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.util.DbTableName;

/**
 * Use <code> Assumption</code> when you think a condition is true most of the
 * time but you want to capture in your production system when it's false.
 * Whenever an assumption fails, a localized message is logged to the event
 * log. The intended behavior of the software must continue even if the
 * assumption fails.
 * 
 * When an assumption fails, an {@link AssumptionException} is thrown instead if
 * the {@link TsProperties#STOP_ON_ASSUMPTION_FAILED} property is set.
 */
public class Assumption
{
	/**
	 * When true, a failed assumption throws AssumptionException instead of logging. It is set once
	 * at class load, then updated by AssumptionChangeListener whenever the property changes.
	 */
	static boolean throwException = false;

	// Allow the change without restart.
	static
	{
		// The listener is added before the first read, so a change made after this point is picked
		// up without a restart.
		TsProperties.addChangeListener(new AssumptionChangeListener());

		// If reading the property raises an AssertionError the flag stays false, so assumptions
		// log and continue rather than throw.
		try {
			throwException = TsProperties.getStopOnAssumptionFailed().booleanValue();
		} catch (AssertionError e) {
			throwException = false;
		}
	}

	static class AssumptionChangeListener implements TsPropertyChangeListener
	{
		public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue, Object newValue) throws TsPropertyChangeVetoedException
		{

			// Compared by identity with the property definition; every other property change is
			// ignored.
			if (propertyDef == TsProperties.STOP_ON_ASSUMPTION_FAILED)
			{
				// newValue must be a non-null Boolean. A null fails on booleanValue() and any
				// other type fails the cast, and in both cases the flag keeps its old value.
				Assumption.throwException = ((Boolean) newValue).booleanValue();
			}
		}
	};

	/*
	 * This class has all static methods so do not let people instantiate this
	 * class.
	 */
	private Assumption()
	{

	}

	/**
	 * Generic server-side assumption logging
	 */
	public static void logAssumption(boolean assumption, EventAgentType evtAgtType, String subscription)
	{
		// Null error data means the logged event and any thrown exception carry no bookmark.
		byte[] errorData = null;

		// A true assumption returns at once; nothing is allocated or logged.
		if (!assumption)
		{
			// Two slots, the second an Integer zero. Every overload here and in Necessity builds
			// the same layout, so change them together.
			final Object[] params = new Object[]
			        {
			                null, // Determined by EventLogger
			                new Integer(0) // Determined by EventLogger
			        };

			// The cause is not specified in this case
			final AssumptionException exception = new AssumptionException(params, null, evtAgtType, subscription, errorData);

			// In stop mode the exception leaves before anything is logged, so this call writes no
			// ASSUMPTION_FAILED entry.
			if (throwException)
			{
				throw exception; // Do this if we're in debug mode.
			}

			// used to set the cause trace
			exception.fillInStackTrace();

			// The exception is passed only to carry its stack trace. On this path it is never
			// thrown and the caller continues.
			EventLogger.logEvent(EventType.ASSUMPTION_FAILED, new Object[]
			        { TransformationServerProduct.getProductNameWithDatabase() }, null, // The
			                                                                            // cause
			                                                                            // is
			                                                                            // not
			                                                                            // specified
			                // in this case
			        evtAgtType, subscription, exception, errorData,
			        Assumption.class);
		}
	}

	/**
	 * Generic server-side assumption logging
	 */
	public static void logAssumption(boolean assumption, LocalizableString eventCause, EventAgentType evtAgtType, String subscription)
	{
		// Same flow as the overload above, plus a cause message that is both stored in the
		// exception and logged as the event cause.
		byte[] errorData = null;

		if (!assumption)
		{
			final Object[] params = new Object[]
			        {
			                null, // Determined by EventLogger
			                new Integer(0) // Determined by EventLogger
			        };

			// eventCause may be null; the exception's getMessage then returns null.
			final AssumptionException exception = new AssumptionException(params, eventCause, evtAgtType, subscription, errorData);

			if (throwException)
			{
				throw exception; // Do this if we're in debug mode.
			}

			// used to set the cause trace
			exception.fillInStackTrace();

			EventLogger.logEvent(EventType.ASSUMPTION_FAILED, new Object[]
			        { TransformationServerProduct.getProductNameWithDatabase() }, eventCause, evtAgtType, subscription, exception, errorData,
			        Assumption.class);
		}
	}

	/**
	 * Logs an assumption. The subscription has already been used to organize
	 * data so it is provided to make logging easier. The exception raised in
	 * debug mode will be the one logged.
	 */
	public static void logAssumption(boolean assumption, LocalizableString eventCause, EventAgentType evtAgtType,
			String subscription, byte[] bookmark)
	{

		// The caller's bookmark replaces the null error data used by the other overloads. It
		// travels both in a thrown exception and in the log entry.
		if (!assumption)
		{
			final Object[] params = new Object[]
			        {
			                null, // Determined by EventLogger
			                new Integer(0) // Determined by EventLogger
			        };

			final AssumptionException exception = new AssumptionException(params, eventCause, evtAgtType, subscription, bookmark);

			if (throwException)
			{
				throw exception; // Do this if we're in debug mode.
			}

			// used to set the cause trace
			exception.fillInStackTrace();

			EventLogger.logEvent(EventType.ASSUMPTION_FAILED, new Object[]
			        { TransformationServerProduct.getProductNameWithDatabase() }, eventCause, evtAgtType, subscription, exception, bookmark,
			        Assumption.class);
		}
	}

	/**
	 * Assume some condition is true and so optimize your code for that
	 * condition. Any optimization has performance-hit that occurs when you
	 * assume true but receive false. This makes assumptions useful to optimize
	 * the common case at the cost of slower exception cases and so can be used
	 * to constrain performance.
	 */
	public static void logSourceAssumption(boolean assumption, String subscription)
	{
		// Same flow as logAssumption with the agent type fixed to SOURCE; the subscription is
		// passed through unchanged.
		byte[] errorData = null;

		if (!assumption)
		{
			final Object[] params = new Object[]
			        {
			                null, // Determined by EventLogger
			                new Integer(0) // Determined by EventLogger
			        };

			// The cause is not specified in this case
			final AssumptionException exception = new AssumptionException(params, null, EventAgentType.SOURCE, subscription, errorData);

			// Checked after the exception is built and before logging, so stop mode throws exactly
			// the exception that would otherwise have been logged.
			if (throwException)
			{
				throw exception; // Do this if we're in debug mode.
			}

			// used to set the cause trace
			exception.fillInStackTrace();

			EventLogger.logEvent(EventType.ASSUMPTION_FAILED, new Object[]
			        { TransformationServerProduct.getProductNameWithDatabase() }, null, // The
			                                                                            // cause
			                                                                            // is
			                                                                            // not
			                                                                            // specified
			                // in this case
			        EventAgentType.SOURCE, subscription, exception, errorData,
			        Assumption.class);
		}
	}

	/**
	 * Assume some condition is true and so optimize your code for that
	 * condition. Any optimization has performance-hit that occurs when you
	 * assume true but receive false. This makes assumptions useful to optimize
	 * the common case at the cost of slower exception cases and so can be used
	 * to constrain performance.
	 */
	public static void logSourceAssumption(boolean assumption, LocalizableString eventCause, String subscription)
	{
		// Source variant with a cause message; a null eventCause is logged as no cause.
		byte[] errorData = null;

		if (!assumption)
		{
			final Object[] params = new Object[]
			        {
			                null, // Determined by EventLogger
			                new Integer(0) // Determined by EventLogger
			        };

			final AssumptionException exception = new AssumptionException(params, eventCause, EventAgentType.SOURCE, subscription, errorData);

			if (throwException)
			{
				throw exception; // Do this if we're in debug mode.
			}

			// used to set the cause trace
			exception.fillInStackTrace();

			EventLogger.logEvent(EventType.ASSUMPTION_FAILED, new Object[]
			        { TransformationServerProduct.getProductNameWithDatabase() }, eventCause, EventAgentType.SOURCE, subscription, exception,
			        errorData, Assumption.class);
		}
	}

	/**
	 * Logs an assumption. The subscription has already been used to organize
	 * data so it is provided to make logging easier. The exception raised in
	 * debug mode will be the one logged.
	 */
	public static void logSourceAssumption(boolean assumption, LocalizableString eventCause, String subscription,
			byte[] bookmark)
	{

		// Bookmark variant for the source agent; the same array goes to the exception and to
		// EventLogger.
		if (!assumption)
		{
			final Object[] params = new Object[]
			        {
			                null, // Determined by EventLogger
			                new Integer(0) // Determined by EventLogger
			        };

			final AssumptionException exception = new AssumptionException(params, eventCause, EventAgentType.SOURCE, subscription, bookmark);

			if (throwException)
			{
				throw exception; // Do this if we're in debug mode.
			}

			// used to set the cause trace
			exception.fillInStackTrace();

			EventLogger.logEvent(EventType.ASSUMPTION_FAILED, new Object[]
			        { TransformationServerProduct.getProductNameWithDatabase() }, eventCause, EventAgentType.SOURCE, subscription, exception,
			        bookmark,
			        Assumption.class);
		}
	}

	/**
	 * Assume some condition is true and so optimize your code for that
	 * condition. Any optimization has performance-hit that occurs when you
	 * assume true but receive false. This makes assumptions useful to optimize
	 * the common case at the cost of slower exception cases and so can be used
	 * to constrain performance.
	 */
	public static void logTargetAssumption(boolean assumption, String subscription)
	{
		// Same flow as logAssumption with the agent type fixed to TARGET.
		byte[] errorData = null;

		if (!assumption)
		{
			final Object[] params = new Object[]
			        {
			                null, // Determined by EventLogger
			                new Integer(0) // Determined by EventLogger
			        };

			// The cause is not specified in this case
			final AssumptionException exception = new AssumptionException(params, null, EventAgentType.TARGET, subscription, errorData);

			if (throwException)
			{
				throw exception; // Do this if we're in debug mode.
			}

			// used to set the cause trace
			exception.fillInStackTrace();

			EventLogger.logEvent(EventType.ASSUMPTION_FAILED, new Object[]
			        { TransformationServerProduct.getProductNameWithDatabase() }, null, // The
			                                                                            // cause
			                                                                            // is
			                                                                            // not
			                                                                            // specified
			                // in this case
			        EventAgentType.TARGET, subscription, exception, errorData,
			        Assumption.class);
		}
	}

	/**
	 * Assume some condition is true and so optimize your code for that
	 * condition. Any optimization has performance-hit that occurs when you
	 * assume true but receive false. This makes assumptions useful to optimize
	 * the common case at the cost of slower exception cases and so can be used
	 * to constrain performance.
	 */
	public static void logTargetAssumption(boolean assumption, LocalizableString eventCause, String subscription)
	{
		// Target variant with a cause message; a null eventCause is logged as no cause.
		byte[] errorData = null;

		if (!assumption)
		{
			final Object[] params = new Object[]
			        {
			                null, // Determined by EventLogger
			                new Integer(0) // Determined by EventLogger
			        };

			final AssumptionException exception = new AssumptionException(params, eventCause, EventAgentType.TARGET, subscription, errorData);

			if (throwException)
			{
				throw exception; // Do this if we're in debug mode.
			}

			// used to set the cause trace
			exception.fillInStackTrace();

			EventLogger.logEvent(EventType.ASSUMPTION_FAILED, new Object[]
			        { TransformationServerProduct.getProductNameWithDatabase() }, eventCause, EventAgentType.TARGET, subscription, exception,
			        errorData, Assumption.class);
		}
	}

	/**
	 * Logs an assumption. The subscription has already been used to organize
	 * data so it is provided to make logging easier. The exception raised in
	 * debug mode will be the one logged.
	 */
	public static void logTargetAssumption(boolean assumption, LocalizableString eventCause, String subscription,
			byte[] bookmark)
	{

		// Bookmark variant for the target agent; the same array goes to the exception and to
		// EventLogger.
		if (!assumption)
		{
			final Object[] params = new Object[]
			        {
			                null, // Determined by EventLogger
			                new Integer(0) // Determined by EventLogger
			        };

			final AssumptionException exception = new AssumptionException(params, eventCause, EventAgentType.TARGET, subscription, bookmark);

			if (throwException)
			{
				throw exception; // Do this if we're in debug mode.
			}

			// used to set the cause trace
			exception.fillInStackTrace();

			EventLogger.logEvent(EventType.ASSUMPTION_FAILED, new Object[]
			        { TransformationServerProduct.getProductNameWithDatabase() }, eventCause, EventAgentType.TARGET, subscription, exception,
			        bookmark,
			        Assumption.class);
		}
	}

	/**
	 * Combined assumptions have no subscription. The exception gets an empty string, and
	 * logCombinedEvent takes neither agent type nor subscription.
	 */
	public static void logCombinedAssumption(boolean assumption)
	{
		byte[] errorData = null;

		if (!assumption)
		{
			final Object[] params = new Object[]
			        {
			                null, // Determined by EventLogger
			                new Integer(0) // Determined by EventLogger
			        };

			// The cause is not specified in this case
			final AssumptionException exception = new AssumptionException(params, null, EventAgentType.COMBINED, "", errorData);

			if (throwException)
			{
				throw exception; // Do this if we're in debug mode.
			}

			// used to set the cause trace
			exception.fillInStackTrace();

			// Uses logCombinedEvent rather than logEvent, so no agent type or subscription reaches
			// the log entry.
			EventLogger.logCombinedEvent(EventType.ASSUMPTION_FAILED, new Object[]
			        { TransformationServerProduct.getProductNameWithDatabase() }, null, // The
			                                                                            // cause
			                                                                            // is
			                                                                            // not
			                                                                            // specified
			                // in this case
			        exception, errorData,
			        Assumption.class);
		}
	}

	/**
	 * Combined variant with a cause message; eventCause may be null.
	 */
	public static void logCombinedAssumption(boolean assumption, LocalizableString eventCause)
	{
		byte[] errorData = null;

		if (!assumption)
		{
			final Object[] params = new Object[]
			        {
			                null, // Determined by EventLogger
			                new Integer(0) // Determined by EventLogger
			        };

			final AssumptionException exception = new AssumptionException(params, eventCause, EventAgentType.COMBINED, "", errorData);

			if (throwException)
			{
				throw exception; // Do this if we're in debug mode.
			}

			// used to set the cause trace
			exception.fillInStackTrace();

			EventLogger.logCombinedEvent(EventType.ASSUMPTION_FAILED, new Object[]
			        { TransformationServerProduct.getProductNameWithDatabase() }, eventCause, exception, errorData,
			        Assumption.class);
		}
	}

	/**
	 * Logs a combined assumption with a bookmark. The exception raised in
	 * debug mode will be the one logged.
	 */
	public static void logCombinedAssumption(boolean assumption, LocalizableString eventCause, byte[] bookmark)
	{
		// Combined variant that attaches the caller's bookmark to both the exception and the log
		// entry.
		if (!assumption)
		{
			final Object[] params = new Object[]
			        {
			                null, // Determined by EventLogger
			                new Integer(0) // Determined by EventLogger
			        };

			final AssumptionException exception = new AssumptionException(params, eventCause, EventAgentType.COMBINED, "", bookmark);

			if (throwException)
			{
				throw exception; // Do this if we're in debug mode.
			}

			// used to set the cause trace
			exception.fillInStackTrace();

			EventLogger.logCombinedEvent(EventType.ASSUMPTION_FAILED, new Object[]
			        { TransformationServerProduct.getProductNameWithDatabase() }, eventCause, exception, bookmark, Assumption.class);

		}
	}
}
