/*
 * Checks runtime assumptions. When the boolean passed in is false, each method builds an exception
 * and then either throws it or records it; the shared static flag throwException chooses which.
 * The flag is set when the class loads, from the stop-on-assumption-failed property or from
 * whether Java assertions are enabled, and a change listener then keeps it in step with that
 * property. AssumptionException failures are posted as ASSUMPTION_FAILED events carrying the
 * product name and the exception as stack trace, either per agent side or combined.
 * NecessityException failures only go to Trace. A true assumption does nothing.
 */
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
import com.galtetix.ts.util.trace.Trace;

/**
 * This class is used to capture an unexpected state of the DATA_MIRROR that will allow DATA_MIRROR to
 * continue but may cause an issue later on. This class generates an exception
 * that is used to fill in the stack trace for a warning that gets generated in
 * the event log.
 * 
 *
 */
public class Assumption
{

	
	/**
	 * Mode shared by every method: true throws the built exception at the caller, false records it
	 * and returns. It is written by the static initializer and by AssumptionChangeListener.
	 */
	static boolean throwException = false;
	/**
	 * Registers the listener before reading the property, so changes made after class loading
	 * still reach throwException.
	 */
	static
	{
		TsProperties.addChangeListener(new AssumptionChangeListener());
		try
		{
			boolean assertsEnabled = false;
			// the assignment only runs when assertions are enabled
			assert(assertsEnabled = true);
			// Throwing mode is on when either source asks for it. With the property false but
			// running with -ea, the result is true; with both off it is false, so failures are
			// only logged.
			throwException = TsProperties.getStopOnAssumptionFailed() || assertsEnabled;
		}
		catch(java.lang.AssertionError assertError )
		{
			// Any AssertionError escaping the block leaves the class in logging mode rather than
			// failing class initialization.
			throwException = false;
		}
	}
	
	
	/**
	 * Reacts only to STOP_ON_ASSUMPTION_FAILED and overrides the initial choice, so a later
	 * property change drops any effect that enabled assertions had.
	 */
	static class AssumptionChangeListener implements TsPropertyChangeListener
	{
		public void propertyChanged(final TsPropertyDef propertyDef, final String subscription, final DbTableName table, final Object oldValue, final Object newValue) throws TsPropertyChangeVetoedException
		{
			if( propertyDef == TsProperties.STOP_ON_ASSUMPTION_FAILED)
			{
				// newValue must be a Boolean: a null value would throw NullPointerException on
				// unboxing, and any other type would throw ClassCastException.
				throwException = ((Boolean)newValue).booleanValue(); 
			}
		}
	}
	
	
	/**
	 * This is here to prevent people from instantiating this class
	 */
	private Assumption()
	{

	}

	/**
	 * Tells whether a failed assumption throws its exception instead of logging it.
	 * @return The static variable throwException
	 */
	public static boolean isThrowException()
	{
		return throwException;
	}

	/**
	 * Posts a failed assumption for the given agent side and subscription, with no cause text and
	 * no bookmark.
	 */
	public static void logAssumption(boolean assumption, EventAgentType evtAgtType, String subscription)
	{
		
		if( assumption == false )
		{
			// Built before the mode check so one exception object serves both the throw and the
			// logged event.
			AssumptionException exception = new AssumptionException(null);
			if( throwException)
			{
				// In throwing mode nothing reaches the event log; the caller receives the
				// exception instead.
				throw exception;
			}
			// Re-captures the stack trace here so the logged warning shows where the assumption
			// failed.
			exception.fillInStackTrace();

			// The product name is the only message argument; null fills the cause and bookmark
			// positions.
			EventLogger.logEvent(EventType.ASSUMPTION_FAILED, 
							new Object[] {TransformationServerProduct.getProductNameWithDatabase()},
							null,
							evtAgtType, 
							subscription,
							exception,
							null,
							Assumption.class);
		}
	}
	
	/**
	 * Same as the three-argument form, but passes eventCause both as the exception's message and
	 * as the event's cause.
	 */
	public static void logAssumption(boolean assumption, com.galtetix.ts.i18n.LocalizableString eventCause, EventAgentType evtAgtType, String subscription)
	{
		
		if( assumption == false )
		{
			AssumptionException exception = new AssumptionException(eventCause);
			if( throwException)
			{
				throw exception;
			}
			exception.fillInStackTrace();

			EventLogger.logEvent(EventType.ASSUMPTION_FAILED, 
							new Object[] {TransformationServerProduct.getProductNameWithDatabase()},
							eventCause,
							evtAgtType, 
							subscription,
							exception,
							null,
							Assumption.class);
		}
	}
	/**
	 * Adds a bookmark byte array, passed unchanged to the event; a null bookmark gives the same
	 * call as the overload without one.
	 */
	public static void logAssumption(boolean assumption, com.galtetix.ts.i18n.LocalizableString eventCause, EventAgentType evtAgtType, String subscription, byte[] bookmark)
	{
		
		if( assumption == false )
		{
			AssumptionException exception = new AssumptionException(eventCause);
			if( throwException)
			{
				throw exception;
			}
			exception.fillInStackTrace();

			EventLogger.logEvent(EventType.ASSUMPTION_FAILED, 
							new Object[] {TransformationServerProduct.getProductNameWithDatabase()},
							eventCause,
							evtAgtType, 
							subscription,
							exception,
							bookmark,
							Assumption.class);
		}
	}

	/**
	 * Source-side form: the agent type is fixed to EventAgentType.SOURCE.
	 */
	public static void logSourceAssumption(boolean assumption, String subscription)
	{
		if( assumption == false )
		{
			AssumptionException exception = new AssumptionException(null);
			if( throwException)
			{
				throw exception;
			}
			exception.fillInStackTrace();

			EventLogger.logEvent(EventType.ASSUMPTION_FAILED, 
							new Object[] {TransformationServerProduct.getProductNameWithDatabase()},
							null,
							EventAgentType.SOURCE, 
							subscription,
							exception,
							null,
							Assumption.class);
		}
	}

	/**
	 * Source-side failure with a localizable cause, shown both in the exception and in the event.
	 */
	public static void logSourceAssumption(boolean assumption, LocalizableString eventCause, String subscription)
	{
		if( assumption == false )
		{
			AssumptionException exception = new AssumptionException(eventCause);
			if( throwException)
			{
				throw exception;
			}
			exception.fillInStackTrace();

			EventLogger.logEvent(EventType.ASSUMPTION_FAILED, 
							new Object[] {TransformationServerProduct.getProductNameWithDatabase()},
							eventCause,
							EventAgentType.SOURCE, 
							subscription,
							exception,
							null,
							Assumption.class);
		}
	}

	/**
	 * Unlike the event-logging forms, builds a NecessityException that chains cause, and in
	 * logging mode writes it only to Trace, with no subscription or event.
	 */
	public static void logAssumption(boolean assumption, String assumptionInformation, NecessityException cause)
	{
		if( assumption == false )
		{
			NecessityException exception = new NecessityException(assumptionInformation, cause);
			if( throwException)
			{
				throw exception;
			}
			Trace.traceAlways(exception);
		}
	}

	/**
	 * Checks only for null: a non-null argument returns at once, while a null one yields a
	 * NecessityException with a fixed English message.
	 */
	public static void assumptionNotNull(Object costlyObject)
	{
		if ( costlyObject != null)
			return;
		
		NecessityException exception = new NecessityException("Object can not be null");
		if( throwException)
		{
			throw exception;
		}
		Trace.traceAlways(exception);
	}

	/**
	 * String-message form of the trace-only path, with no chained cause.
	 */
	public static void logAssumption(boolean assumption, String assumptionInformation)
	{
		if( assumption == false )
		{
			NecessityException exception = new NecessityException(assumptionInformation);
			if( throwException)
			{
				throw exception;
			}
			Trace.traceAlways(exception);
		}
	}
	
	/**
	 * Source-side variant carrying both a localizable cause and a bookmark.
	 */
	public static void logSourceAssumption(boolean assumption, LocalizableString eventCause, String subscription, byte[] bookmark)
	{
		if( assumption == false )
		{
			AssumptionException exception = new AssumptionException(eventCause);
			if( throwException)
			{
				throw exception;
			}
			exception.fillInStackTrace();

			EventLogger.logEvent(EventType.ASSUMPTION_FAILED, 
							new Object[] {TransformationServerProduct.getProductNameWithDatabase()},
							eventCause,
							EventAgentType.SOURCE, 
							subscription,
							exception,
							bookmark,
							Assumption.class);
		}
	}
	
	/**
	 * logs a failed target assumption with no cause
	 * @param assumption
	 * @param subscription
	 */
	public static void logTargetAssumption(boolean assumption, String subscription)
	{
		if( assumption == false )
		{
			AssumptionException exception = new AssumptionException(null);
			if( throwException)
			{
				throw exception;
			}
			exception.fillInStackTrace();
			// Same event as the source forms, but attributed to EventAgentType.TARGET.
			EventLogger.logEvent(EventType.ASSUMPTION_FAILED, 
							new Object[] {TransformationServerProduct.getProductNameWithDatabase()},
							null,
							EventAgentType.TARGET, 
							subscription,
							exception,
							null,
							Assumption.class);
		}
	}

	/**
	 * posts an event to the event log for the subscription with an assumption exception
	 * when the assumption does not hold
	 * @param assumption - the assumption the developer made 
	 * @param eventCause - the non technical and user friendly description of the event
	 * @param subscription -the subscription that is associated with this assumption
	 */
	public static void logTargetAssumption(boolean assumption, LocalizableString eventCause, String subscription)
	{
		if( assumption == false )
		{
			AssumptionException exception = new AssumptionException(eventCause);
			if( throwException)
			{
				throw exception;
			}
			exception.fillInStackTrace();

			EventLogger.logEvent(EventType.ASSUMPTION_FAILED, 
							new Object[] {TransformationServerProduct.getProductNameWithDatabase()},
							eventCause,
							EventAgentType.TARGET, 
							subscription,
							exception,
							null,
							Assumption.class);
		}
	}
	
	/**
	 * Target-side variant carrying both a cause and a bookmark for the event.
	 */
	public static void logTargetAssumption(boolean assumption, LocalizableString eventCause, String subscription, byte[] bookmark)
	{
		if( assumption == false )
		{
			AssumptionException exception = new AssumptionException(eventCause);
			if( throwException)
			{
				throw exception;
			}
			exception.fillInStackTrace();

			EventLogger.logEvent(EventType.ASSUMPTION_FAILED, 
							new Object[] {TransformationServerProduct.getProductNameWithDatabase()},
							eventCause,
							EventAgentType.TARGET, 
							subscription,
							exception,
							bookmark,
							Assumption.class);
		}
	}
	/**
	 * Combined forms use logCombinedEvent, which takes no agent type or subscription; the rest of
	 * the handling matches the other event forms.
	 */
	public static void logCombinedAssumption(boolean assumption)
	{
		if( assumption == false )
		{
			AssumptionException exception = new AssumptionException(null);
			if( throwException)
			{
				throw exception;
			}
			exception.fillInStackTrace();
			EventLogger.logCombinedEvent(EventType.ASSUMPTION_FAILED, 
							new Object[] {TransformationServerProduct.getProductNameWithDatabase()},
							null,
							exception,
							null,
							Assumption.class);
		}
	}
	
	/**
	 * The cause is passed to both the exception message and the combined event.
	 */
	public static void logCombinedAssumption(boolean assumption, LocalizableString eventCause)
	{
		if( assumption == false )
		{
			AssumptionException exception = new AssumptionException(eventCause);
			if( throwException)
			{
				throw exception;
			}
			exception.fillInStackTrace();
			EventLogger.logCombinedEvent(EventType.ASSUMPTION_FAILED, 
							new Object[] {TransformationServerProduct.getProductNameWithDatabase()},
							eventCause,
							exception,
							null,
							Assumption.class);
		}
	}

	/**
	 * Adds a bookmark to the combined event; otherwise identical to the two-argument combined
	 * form.
	 */
	public static void logCombinedAssumption(boolean assumption, LocalizableString eventCause, byte[] bookmark)
	{
		if( assumption == false )
		{
			AssumptionException exception = new AssumptionException(eventCause);
			if( throwException)
			{
				throw exception;
			}
			exception.fillInStackTrace();
			EventLogger.logCombinedEvent(EventType.ASSUMPTION_FAILED, 
							new Object[] {TransformationServerProduct.getProductNameWithDatabase()},
							eventCause,
							exception,
							bookmark,
							Assumption.class);
		}
	}

}
