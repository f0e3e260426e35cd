package com.galtetix.ts.util.trace;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

import java.sql.SQLException;

/**
 * This class encapsulates the utilities to
 * trace compatible mode related information
 *
 */
public final class CompatibleTrace
{

    /**
     * Volatile, so a change made by setTraceOn is seen by tracing threads without locking.
     */
    private static volatile boolean on = false;

    private CompatibleTrace()
    {
        // Throws even when called through reflection, so no instance can exist.
        throw new AssertionError();
    }


    /**
     * Traces a string message
     * @param message     String message to trace.
     */
    public static void trace(String message)
    {
        // Every overload checks isOn before delegating, so with either flag off no Trace call is
        // made and the message is not built any further.
        if (isOn()) {
            Trace.trace(message);
        }
    }

    /**
     * Traces a localizable message
     * @param message     LocalizableMesasge to trace.
     */
    public static void trace(LocalizableString message)
    {
        if (isOn()) {
            Trace.trace(message);
        }
    }

	/**
	 * Traces the stack trace of a throwable
	 * 
	 * @param exception
	 *            Throwable with stack trace.
	 */
	public static void trace(Throwable exception) {
		if (isOn()) {
			Trace.trace(exception);
		}
	}


	/**
	 * Traces the stack trace of a CdcException
	 * 
	 * @param exception
	 *            Exception with stack trace.
	 */
	public static void trace(CdcException exception) {
		// Overloads are chosen by the compile-time type. A CdcException held in a Throwable
		// variable goes to trace(Throwable).
		if (isOn()) {
			Trace.trace(exception);
		}
	}


	/**
	 * Traces the stack trace of a SQLException
	 * 
	 * @param exception
	 *            SQLException with stack trace.
	 */
	public static void trace(SQLException exception) {
		if (isOn()) {
			Trace.trace(exception);
		}
	}

	/**
	 * Traces the localizedMessage and stack trace of a throwable
	 * 
	 * @param exception
	 *            LocalizableMessage and Throwable with stack trace.
	 */
	public static void trace(LocalizableString localizedMessage,
			Throwable exception) {
		if (isOn()) {
			Trace.trace(localizedMessage, exception);
		}
	}


	/**
	 * Traces a string message and stack trace of a Throwable
	 * @param message     String message to trace.
	 * @param exception  Throwable with stack trace.
	 */
	public static void trace(String message, Throwable exception)
	{
		if (isOn()) {
			Trace.trace(message, exception);
		}
	}



	/**
	 * Traces a string message through the always-trace path
	 * @param message     String message to trace.
	 */
	public static void traceAlways(String message)
	{
		if (isOn()) {
			Trace.traceAlways(message);
		}
	}


	/**
	 * Traces a string message through the always-trace path and forces the trace
	 * record to diagnostic log
	 * @param message     String message to trace.
	 */
	public static void traceErrorAlways(String message)
	{
		if (isOn()) {
			Trace.traceErrorAlways(message);
		}
	}
	
	/**
	 * Traces a string message forcing the trace
	 * record to diagnostic log
	 * @param message     String message to trace.
	 */
	public static void traceError(String message)
	{
		if (isOn()) {
			Trace.traceError(message);
		}
	}
	
	/**
	 * Traces a localizable message through the always-trace path
	 * @param message     String message to trace.
	 */
	public static void traceAlways(LocalizableString message)
	{
		if (isOn()) {
			Trace.traceAlways(message);
		}
	}


	/**
	 * Traces the stack trace of a Throwable through the always-trace path.
	 * @param exception  Throwable with stack trace.
	 */
	public static void traceAlways(Throwable exception)
	{
		if (isOn()) {
			Trace.traceAlways(exception);
		}
	}


	/**
	 * Traces the stack trace of a SQLException through the always-trace path.
	 * @param exception  SQLException with stack trace.
	 */
	public static void traceAlways(SQLException exception)
	{
		if (isOn()) {
			Trace.traceAlways(exception);
		}
	}

	/**
	 * Traces the stack trace of a CdcException through the always-trace path.
	 * @param exception  CdcException with stack trace.
	 */
	public static void traceAlways(CdcException exception)
	{
		if (isOn()) {
			Trace.traceAlways(exception);
		}

	}

	/**
	 * Traces the string message and stack trace of a Throwable
	 * through the always-trace path.
	 * @param message     String message to trace.
	 * @param exception  Throwable with stack trace.
	 */
	public static void traceAlways(String message, Throwable exception)
	{
		if (isOn()) {
			Trace.traceAlways(message, exception);
		}
	}

	/**
	 * Traces the localizable message and stack trace of a Throwable
	 * through the always-trace path.
	 * @param message     LocalizableMessage to trace.
	 * @param exception  Throwable with stack trace.
	 */
	public static void traceAlways(LocalizableString message, Throwable exception)
	{
		if (isOn()) {
			Trace.traceAlways(message, exception);
		}
	}


	/**
	 * Indicates whether compatible trace is currently turned on
	 *
	 * @return   true if trace is turned on, otherwise false.
	 */
	public static boolean isOn()
	{
		// Both the global Trace switch and this flag must be on. Setting only this flag traces
		// nothing while Trace is off.
		return Trace.isOn() && on;
	}


	/**
	 * Sets the turn on/off trace flag
	 *
	 * @param on   true if trace is turned on, otherwise false.
	 */
	public static void setTraceOn(boolean on)
	{
		CompatibleTrace.on = on;
		String message;
		if (on) {
			message = "Compatible trace turned on";
		} else {
			message = "Compatible trace turned off";
		}
		// Sent without checking isOn, so switching compatible trace off is itself still reported.
		Trace.trace(message);
	}

}
