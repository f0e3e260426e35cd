/*
 * Static trace facade that formats messages and exceptions into one-line text and hands them,
 * together with the calling stack frame, to TraceFormatter. The trace overloads emit only when
 * TraceControl reports tracing on and the optional caller Filter accepts the caller. The
 * traceAlways overloads ignore both checks, and the comms variants go to a separate comms output.
 * Binary records skip the on/off check and are gated only by the subscription focus of the current
 * TsThread. Setters change shared state under LOCK, and log directory, quota and compression
 * settings are passed to three TraceFileManager instances.
 */
package com.galtetix.ts.util.trace;

import com.galtetix.ts.assertion.AssumptionException;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.Messages;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsThread;

import java.io.File;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public final class Trace
{
    /**
     * Throws even when reached through reflection, so no instance can exist.
     */
    private Trace(){
        throw new AssertionError();
    }
    /**
     * getCaller skips stack frames whose class name equals this string.
     */
    private static final String TRACE_CLASS_NAME = Trace.class.getName();

    /**
     * Guards replacement of filter and subscriptionFocus and the trace on/off and echo changes.
     */
    private static Object LOCK = new Object();

    /**
     * Null means every caller passes; setFilter replaces it.
     */
    private static Filter filter = null;
    /**
     * Null means binary traces from every thread pass.
     */
    private static String subscriptionFocus;

    /**
     * traceCount grows once per message formatted by traceString (comms messages are not counted);
     * traceBinaryCount grows once per binary record forwarded.
     */
    private static volatile long traceCount;
    private static volatile long traceBinaryCount;

    public static long getTraceBinaryCount()
    {
        return traceBinaryCount;
    }

    public static long getTraceCount()
    {
        return traceCount;
    }



    /**
     * The captured stack starts with this method's own frame, which belongs to Trace and is
     * skipped. The first frame from any other class is the code that called into Trace. Nested
     * classes such as Trace$Filter have different names and would not be skipped. Returns null
     * only if every frame is from Trace.
     */
    private static StackTraceElement getCaller()
    {
        Exception exception = new Exception();
        exception.fillInStackTrace();
        StackTraceElement[] stackTrace = exception.getStackTrace();

        for (int i = 0; i < stackTrace.length; i++)
        {
            StackTraceElement stackElement = stackTrace[i];
            String stackClassName = stackElement.getClassName();

            if (!TRACE_CLASS_NAME.equals(stackClassName))
            {
                return stackElement;
            }
        }
        return null;
    }

    public static void trace(String message)
    {
        // Checking isOn first means disabled tracing does no localization or stack walk.
        if (isOn())
        {
            Trace.traceHelp(message, (Throwable)null);
        }
    }

    public static void trace(LocalizableString message)
    {
        if (isOn())
        {
            Trace.traceHelp(message, (Throwable)null);
        }
    }

    public static void trace(Throwable exception)
    {
        if (isOn())
        {
            Trace.traceHelp(exception.getMessage(), exception);
        }
    }

    public static void trace(CdcException exception)
    {
        if (isOn())
        {
            Trace.traceHelp(exception.getLocalizableMessage(), exception);
        }
    }

    public static void trace(SQLException exception)
    {
        if (isOn())
        {
            Trace.traceHelp(TSUtils.getLocalizableExceptionMessage(exception), exception);
        }
    }

    public static void trace(String message, Throwable exception)
    {
        if (isOn())
        {
            Trace.traceHelp(message, exception);
        }
    }

    /**
     * Localizes the text, finds the caller, then applies the caller filter if one is set.
     */
    private static void traceHelp(String message, Throwable exception)
    {
    	message = localizeMessage(message);
        StackTraceElement caller = getCaller();
        // The unlocked read keeps the common no-filter path free of the lock. The read is repeated
        // under LOCK because setFilter may clear the filter in between, which is why null also
        // counts as a pass there.
        if (filter != null)
        {
            boolean passesFilter;
            synchronized (LOCK)
            {
                passesFilter = filter == null || filter.match(caller);
            }
            if (passesFilter)
            {
            	traceString(caller, message, exception, false);
            }
        }
        else
        {
        	traceString(caller, message, exception, false);
        }
    }

	/**
	 * If Messages.decode recognizes the text as an encoded localizable message, it is rendered
	 * recursively in English. Otherwise the text is returned unchanged.
	 */
	private static String localizeMessage(String message) {
		LocalizableString decodedMessage = Messages.decode(message);
        if (decodedMessage != null)
        {
            message = TSUtils.getRecursiveLocalizedString(decodedMessage, TSUtils.getEnglishResourceBundle());
        }
		return message;
	}

    public static void trace(LocalizableString message, Throwable exception)
    {
        if (isOn())
        {
            Trace.traceHelp(message, exception);
        }
    }

    /**
     * LocalizableString messages are reduced to their English string and then follow the String
     * path, including its decode step.
     */
    private static void traceHelp(LocalizableString message, Throwable exception)
    {
        Trace.traceHelp(message.getEnglishString(), exception);
    }


    /**
     * Not gated by isOn; only the subscription focus decides whether the record is counted and
     * formatted.
     */
    public static void traceBinary(BinaryTraceData data)
    {
        if (passesSubscriptionFilter())
        {
            traceBinaryCount++;
            TraceFormatter.traceBinary(data);
        }
    }

    public static void traceBinary(Object... objects)
    {
        // Checking here as well avoids building SimpleBinaryTraceData for threads that would be
        // rejected anyway.
        if (passesSubscriptionFilter())
        {
            traceBinary(new SimpleBinaryTraceData(objects));
        }
    }


    /**
     * Passes when no focus is set and for any thread that is not a TsThread. A TsThread with a
     * null subscription also passes. Otherwise names are compared ignoring case, so with focus
     * "SUB1" a thread on "sub1" passes and one on "SUB2" is dropped.
     */
    private static boolean passesSubscriptionFilter()
    {
        if (subscriptionFocus == null)
        {
            return true;
        }
        else
        {
            Thread currentThread = Thread.currentThread();
            if (currentThread instanceof TsThread)
            {
                String subscriptionName = ((TsThread)currentThread).getSubscriptionName();
                if (subscriptionName == null || subscriptionName == "SHAREDSCRAPE")
                {
                    return true;
                }
                return subscriptionName.equalsIgnoreCase(subscriptionFocus);
            }
            return true;
        }
    }

    /**
     * The traceAlways family writes regardless of isOn and the caller filter, and passes true as
     * the formatter's traceAlways flag.
     */
    public static void traceAlways(String message)
    {
        traceAlways(message, (Throwable)null);
    }

    public static  void traceErrorAlways( String message)
    {
        Trace.traceAlways(" ------------    POTENTIAL ERROR EXCEPTION   -------------- "+ message, (Throwable)null);
    }

	public static void traceErrorAlways( String message, Throwable e) {
		Trace.traceAlways(" ------------    POTENTIAL ERROR EXCEPTION   -------------- "+ message, e);
	}

	public static void traceErrorAlways( Throwable exception) {
		String message = null==exception.getMessage()? "":exception.getMessage();
		Trace.traceAlways(" ------------    POTENTIAL ERROR EXCEPTION   -------------- "+ message, exception);
	}

	/**
	 * Unlike traceErrorAlways, this goes through trace, so it only appears when tracing is on and
	 * the caller passes the filter.
	 */
	public static void traceError(String message)
    {
        Trace.trace(" ------------    POTENTIAL ERROR EXCEPTION   -------------- "+ message, (Throwable)null);
    }

	public static void traceAlways(LocalizableString message)
    {
        traceAlways(message, (Throwable)null);
    }

    public static void traceAlways(Throwable exception)
    {
        // A null exception message becomes "", so the output starts directly with the exception
        // details.
        traceAlways(null == exception.getMessage() ? "" : exception.getMessage(),
                    exception);
    }

    public static void traceAlways(SQLException exception)
    {
        traceAlways(TSUtils.getLocalizableExceptionMessage(exception), exception);
    }

    public static void traceAlways(CdcException exception)
    {
        traceAlways(exception.getLocalizableMessage(), exception);
    }

    public static void traceAlways(String message, Throwable exception)
    {
        message = localizeMessage(message);
        traceString(getCaller(), message, exception, true);
    }

    /**
     * Same formatting as traceAlways, but goes to TraceFormatter.commsTraceString and leaves
     * traceCount unchanged.
     */
    public static void commsTraceAlways(String message, Throwable exception)
    {
        message = localizeMessage(message);
        commsTraceString(getCaller(), message, exception, true);
    }

    /**
     * Keeps each message on one line: "a\r\nb" becomes "a|b". When an exception is present, a tab
     * and the whole exception chain follow the message.
     */
    private static void traceString(StackTraceElement caller, String message, Throwable exception, boolean traceAlways)
    {
        traceCount++;
        StringBuilder printBuffer = new StringBuilder(1000);

        if (message != null)
        {
            // replace any carriage return new line chars with |
            message = message.replaceAll("\r?\n", "|");
        }

        printString(message, printBuffer);
        if (exception != null)
        {
            printString("\t", printBuffer);

            // Each message gets a fresh set, so exceptions printed in earlier messages are printed
            // again here.
            printException(exception, new HashSet<Throwable>(), printBuffer);
        }
        TraceFormatter.traceString(caller, printBuffer, traceAlways);
    }
    
    public static void commsTraceString(StackTraceElement caller, String message, Throwable exception, boolean traceAlways )
    {
    	StringBuilder printBuffer = new StringBuilder(1000);

    	if (message != null)
        {
            // replace any carriage return new line chars with |
            message = message.replaceAll("\r?\n", "|");
        }

    	printString(message, printBuffer);
    	if (exception != null)
        {
            printString("\t", printBuffer);
            printException(exception, new HashSet<Throwable>(), printBuffer);
        }
    	TraceFormatter.commsTraceString(caller, printBuffer, traceAlways);
    }

    /**
     * Writes the class name, a space, the message, then one "|    at " entry per stack frame, then
     * the cause chain. A CdcException's own localizable message replaces whatever Messages.decode
     * found in its text.
     */
    private static void printException(Throwable ex, HashSet<Throwable> exceptionSet, StringBuilder printBuffer)
    {
        if (exceptionSet.contains(ex))
            return;

        printString(ex.getClass().getName(), printBuffer);

        String message = ex.getMessage();
        if (message == null)
        {
            message = "";
        }

        LocalizableString decodedMessage = Messages.decode(message);
        if (ex instanceof CdcException)
        {
            decodedMessage = ((CdcException)ex).getLocalizableMessage();
        }

        if (decodedMessage != null)
        {
            message = TSUtils.getRecursiveLocalizedString(decodedMessage, TSUtils.getEnglishResourceBundle());
        }

        if (message != null)
        {
        	// replace any new lines in the text with |
        	message = message.replace('\n', '|');
        }

        printString(" ", printBuffer);
        printString(message, printBuffer);

        StackTraceElement[] trace = ex.getStackTrace();
        int i = 0;

        // For these two assertion exception types the topmost stack frame is left out.
        if (ex instanceof NecessityException || ex instanceof AssumptionException)
        {
            i = 1;
        }
        for (; i < trace.length; i++) {
            printString("|    at ", printBuffer);
            printString(trace[i].toString(), printBuffer);
        }

        Throwable cause = ex.getCause();
        if (cause != null)
        {
            printString("|Caused by: ", printBuffer);
            // The exception is recorded before its cause is visited, which ends loops. With A
            // caused by B caused by A, the output prints A, then B, then only "|Caused by: " for
            // the repeated A.
            exceptionSet.add(ex);
            printException(cause, exceptionSet, printBuffer);

            // For an SQLException cause, each getNextException link is also printed with its own
            // stack and causes.
            if (cause instanceof SQLException)
            {
                SQLException next = (SQLException) cause;
                while ((next = next.getNextException()) != null)
                {
                    printString("|next exception: ", printBuffer);
                    printException(next, exceptionSet, printBuffer);
                }
            }
        }
    }

    private static void printString(String str, StringBuilder printBuffer)
    {
        if (str == null)
        {
            // Null text appears as "<NULL>" in the trace.
            str = "<NULL>";
        }
        printBuffer.append(str);
    }
    /**
     * The message is rendered recursively in English here, then passed through the String
     * traceAlways, which tries Messages.decode once more.
     */
    public static void traceAlways(LocalizableString message, Throwable exception)
    {
        traceAlways(TSUtils.getRecursiveLocalizedString(message, TSUtils.getEnglishResourceBundle()),
                    exception);
    }

    public static boolean isOn()
    {
        // The only gate for the trace overloads; traceAlways and traceBinary do not consult it.
        return TraceControl.isOn();
    }

    /**
     * Parsed from a list separated by File.pathSeparator, where each entry is a class-name prefix
     * or a "Class.method()" pair. On Unix, "com.x.Foo.run():com.y" matches method run of classes
     * starting with "com.x.Foo", plus any method of classes starting with "com.y", including
     * "com.yz.Bar".
     */
    private static class Filter
    {
        private static class Expression
        {
            private String className;
            private String method;
        }

        private final Expression[] expressions;

        private Filter(String filter)
        {
            String[] exprStrings = filter.split(File.pathSeparator);

            expressions = new Expression[exprStrings.length];

            for (int i = 0; i < exprStrings.length; i++) {
                String exprString = exprStrings[i];
                Expression expression = new Expression();
                // The last dot splits class from method, so "a.b.C.m()" gives class "a.b.C" and
                // method "m". An entry without "()" is used whole as a class prefix.
                int indexOfDot = exprString.lastIndexOf(".");
                if (exprString.endsWith("()") && indexOfDot >= 0)
                {
                    expression.className = exprString.substring(0, indexOfDot);
                    expression.method = exprString.substring(indexOfDot + 1, exprString.length() - 2);
                }
                else
                {
                    expression.className = exprString;
                    expression.method = null;
                }
                expressions[i] = expression;
            }
        }

        private boolean match(StackTraceElement caller)
        {
            // A caller passes if any one expression matches it.
            for (int i = 0; i < expressions.length; i++)
            {
                if (match(caller, expressions[i]))
                    return true;
            }
            return false;
        }

        private boolean match(StackTraceElement caller, Expression expression)
        {
            String stackClassName = caller.getClassName();
            String stackMethod = caller.getMethodName();

            // Class names match by prefix, while method names must match exactly; a null method
            // accepts any method.
            boolean classNameMatch = stackClassName != null && stackClassName.startsWith(expression.className);
            boolean methodMatch = expression.method == null || expression.method.equals(stackMethod);

        return  (classNameMatch && methodMatch);

        }
    }

    public static void setTraceOnUntil(long onUntil)
    {
        synchronized(LOCK)
        {
            // onUntil is in epoch milliseconds. A time at or before now turns tracing off; a later
            // time turns it on until then, and the message formats that time with the default
            // DateFormat.
            boolean off = onUntil <= System.currentTimeMillis();
            if (off)
            {
                TraceFormatter.turnTraceOff(getCaller(), "Trace turned off");
            }
            else
            {
                TraceFormatter.turnTraceOn(getCaller(), onUntil, "Trace turned on until " + DateFormat.getInstance().format(new Date(onUntil)));
            }
        }
    }

    public static void setEchoToConsole(boolean echoToConsole)
    {
        synchronized(LOCK)
        {
            TraceControl.setEchoToConsole(echoToConsole);
        }
    }

    public static void setFilter(String filter)
    {
        synchronized(LOCK)
        {
            // The string is parsed once here, so matching a caller only walks the parsed
            // expressions.
            Trace.filter = filter == null ? null : new Filter(filter);
        }
    }

    public static void setSubscriptionFocus(String subscriptionName)
    {
        synchronized(LOCK)
        {
            // Passing null removes the focus, so binary traces from every thread pass again.
            subscriptionFocus = subscriptionName;
        }
    }

    public static void setLogDir(File traceAlwaysDir, File traceOnDir, File commsTraceDir)
    {
        TraceFileManager.traceAlwaysFileManager.setLogDir(traceAlwaysDir);
        TraceFileManager.traceOnFileManager.setLogDir(traceOnDir);
        TraceFileManager.commsTraceAlwaysFileManager.setLogDir(commsTraceDir);
    }

    public static Collection<File> getSortedTraceAlwaysLogFiles()
    {
        return TraceFileManager.traceAlwaysFileManager.getSortedTraceFiles(false);
    }

    public static Collection<File> getSortedTraceOnLogFiles()
    {
        return TraceFileManager.traceOnFileManager.getSortedTraceFiles(false);
    }

    public static Collection<File> getSortedCommsLogFiles()
    {
        return TraceFileManager.commsTraceAlwaysFileManager.getSortedTraceFiles(false);
    }

    /**
     * Only the trace-always and trace-on managers get a prefix here; the comms manager keeps its
     * own.
     */
    public static void setLogFilePrefix(String traceAlwaysPrefix, String traceOnPrefix)
    {
        TraceFileManager.traceAlwaysFileManager.setLogFilePrefix(traceAlwaysPrefix);
        TraceFileManager.traceOnFileManager.setLogFilePrefix(traceOnPrefix);
    }

    public static void setLogQuotas(long traceAlwaysQuota, long traceOnQuota, long fileQuota)
    {
        // fileQuota is shared by both managers, each with its own directory quota. Comms quotas
        // are set separately through setCommsLogQuotas.
        TraceFileManager.traceAlwaysFileManager.setLogQuotas(traceAlwaysQuota, fileQuota);
        TraceFileManager.traceOnFileManager.setLogQuotas(traceOnQuota, fileQuota);
    }

    public static void setCommsLogQuotas(long traceDirQuota, long traceFileQuota)
    {
        TraceFileManager.commsTraceAlwaysFileManager.setLogQuotas(traceDirQuota, traceFileQuota);
    }

    public static void setTraceCompress(boolean traceCompress)
    {
        TraceFileManager.traceOnFileManager.setCompress(traceCompress);
        TraceFileManager.traceAlwaysFileManager.setCompress(traceCompress);
        // Comms trace files are never compressed, whatever value is passed.
        TraceFileManager.commsTraceAlwaysFileManager.setCompress(false); 
    }
}
