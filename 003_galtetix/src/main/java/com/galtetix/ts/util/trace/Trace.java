package com.galtetix.ts.util.trace;

import com.galtetix.ts.assertion.AssumptionException;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.Messages;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsThread;

import java.io.File;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

/**
 * Static entry point for text and binary trace entries. The trace methods write only while tracing
 * is on and the caller passes the filter. The traceAlways methods ignore both checks.
 */
public final class Trace {
    private Trace() {
        // Throws so that even reflective construction fails.
        throw new AssertionError();
    }

    private static final String TRACE_CLASS_NAME = Trace.class.getName();

    /**
     * Serializes the setters below. The filter is also re-read under this lock before matching.
     */
    private static Object LOCK = new Object();

    private static Filter filter = null;

    private static String subscriptionFocus;

    /**
     * Incremented for each text entry from trace, traceError and traceAlways. Comms entries are
     * not counted here.
     */
    private static volatile long traceCount;
    private static volatile long traceBinaryCount;

    /**
     * @return the traceBinaryCount
     */
    public static long getTraceBinaryCount() {
        return traceBinaryCount;
    }

    /**
     * @return the traceCount
     */
    public static long getTraceCount() {
        return traceCount;
    }

    /**
     * @return the first StackTraceElement outside this class, i.e. the code
     * that called the trace method
     */
    private static StackTraceElement getCaller() {
        Exception exception = new Exception();
        exception.fillInStackTrace();
        StackTraceElement[] stackTrace;
        stackTrace = exception.getStackTrace();
        // Returns the first frame whose class name is not exactly Trace, so nested classes such as
        // Trace$Filter count as outside. Null only when every frame belongs to Trace.
        for (int i = 0; i < stackTrace.length; i++) {
            StackTraceElement stackElement = stackTrace[i];
            String stackClassName = stackElement.getClassName();
            if (!TRACE_CLASS_NAME.equals(stackClassName)) {
                return stackElement;
            }
        }

        return null;
    }

    public static void trace(String message) {
        if (isOn()) {
            traceHelp(message, null);
        }
    }

    public static void trace(LocalizableString message) {
        if (isOn()) {
            traceHelp(message, null);
        }
    }

    public static void trace(Throwable exception) {
        if (isOn()) {
            traceHelp(exception.getMessage(), exception);
        }
    }

    public static void trace(CdcException exception) {
        if (isOn()) {
            LocalizableString message = exception.getLocalizableMessage();
            traceHelp(message, exception);
        }
    }

    public static void trace(SQLException exception) {
        if (isOn()) {
            LocalizableString message = TSUtils.getLocalizableExceptionMessage(exception);
            traceHelp(message, exception);
        }
    }

    public static void trace(String message, Throwable exception) {
        if (isOn()) {
            traceHelp(message, exception);
        }
    }

    private static void traceHelp(String message, Throwable exception) {
        // Localized before filtering, so the decode cost is paid even for entries the filter then
        // drops.
        message = localizeMessage(message);

        StackTraceElement caller = getCaller();

        // Fast path reads filter without the lock. It is read again inside because setFilter may
        // clear it in between, and in that case the entry passes.
        if (filter != null) {
            boolean passesFilter;
            synchronized (LOCK) {
                passesFilter = filter == null || filter.match(caller);
            }
            if (passesFilter) {
                traceString(caller, message, exception, false);
            }
        } else {
            traceString(caller, message, exception, false);
        }
    }

    private static String localizeMessage(String message) {
        // A message that Messages.decode recognizes as an encoded LocalizableString is rendered
        // with the English bundle. Anything else is traced as given.
        LocalizableString decodedMessage = Messages.decode(message);
        if (decodedMessage != null) {
            return TSUtils.getRecursiveLocalizedString(decodedMessage, TSUtils.getEnglishResourceBundle());
        }
        return message;
    }

    public static void trace(LocalizableString message, Throwable exception) {
        if (isOn()) {
            traceHelp(message, exception);
        }
    }

    private static void traceHelp(LocalizableString message, Throwable exception) {
        // Rendered with the English bundle, not the default locale.
        traceHelp(message.getLocalizedString(TSUtils.getEnglishResourceBundle()), exception);
    }

    public static void traceBinary(BinaryTraceData data) {
        // Binary entries are not gated by isOn() here, only by the subscription focus.
        if (passesSubscriptionFilter()) {
            traceBinaryCount++;
            TraceFormatter.traceBinary(data);
        }
    }

    public static void traceBinary(Object... objects) {
        // Checked before building SimpleBinaryTraceData so filtered-out calls skip it. The
        // overload then checks again.
        if (passesSubscriptionFilter()) {
            traceBinary(new SimpleBinaryTraceData(objects));
        }
    }

    private static boolean passesSubscriptionFilter() {
        // With no focus set, every thread passes.
        if (subscriptionFocus == null) {
            return true;
        }
        Thread currentThread = Thread.currentThread();
        if (currentThread instanceof TsThread) {
            TsThread t = (TsThread) currentThread;
            String subscriptionName = t.getSubscriptionName();
            if ((subscriptionName != null) && (subscriptionName != "SHAREDSCRAPE")) {
                return subscriptionName.equalsIgnoreCase(subscriptionFocus);
            }
        }
        // If we are not working with a subscription thread then the message will always be traced with the exception
        // of the default where subscriptionFocus == null
        return true;
    }

    public static void traceAlways(String message) {
        traceAlways(message, (Throwable) null);
    }

    /**
     * Write the message to the trace as a possible error and always display it
     * even if tracing is turned off.
     *
     * @param message
     */
    public static void traceErrorAlways(String message) {
        // Unlike traceError, this is written even with tracing off and bypasses the class/method
        // filter.
        traceAlways(" ------------    POTENTIAL ERROR EXCEPTION   -------------- " + message, (Throwable) null);
    }

    /**
     * Write the exception to the trace as a possible error and always display it
     * even if tracing is turned off.
     *
     * @param exception
     */
    public static void traceErrorAlways(Throwable exception) {
        // A null message becomes empty so the banner is not followed by the text null.
        String message = null == exception.getMessage() ? "" : exception.getMessage();
        traceAlways(" ------------    POTENTIAL ERROR EXCEPTION   -------------- " + message, exception);
    }

    /**
     * Write a message to the trace as a possible error indication.
     *
     * @param message
     */
    public static void traceError(String message) {
        // Goes through trace, so it is dropped when tracing is off or the caller fails the filter.
        trace(" ------------    POTENTIAL ERROR EXCEPTION   -------------- " + message, (Throwable) null);
    }

    /**
     * Write the message to the Trace and always display it even if tracing is
     * turned off.
     *
     * @param message
     */
    public static void traceAlways(LocalizableString message) {
        traceAlways(message, (Throwable) null);
    }

    /**
     * Write the exception to the trace and always display it even if tracing is
     * turned off.
     *
     * @param exception
     */
    public static void traceAlways(Throwable exception) {
        traceAlways(null == exception.getMessage() ? "" : exception.getMessage(), exception);
    }

    /**
     * Write the exception to the trace and always display it even if tracing is
     * turned off.
     *
     * @param exception
     */
    public static void traceAlways(SQLException exception) {
        LocalizableString message = TSUtils.getLocalizableExceptionMessage(exception);
        traceAlways(message, exception);
    }

    /**
     * Write the exception to the trace and always display it even if tracing is
     * turned off.
     *
     * @param exception
     */
    public static void traceAlways(CdcException exception) {
        LocalizableString message = exception.getLocalizableMessage();
        traceAlways(message, exception);
    }

    /**
     * Write the message to the trace and always display it even if tracing is
     * turned off.
     *
     * @param message
     * @param exception
     */
    public static void traceAlways(String message, Throwable exception) {
        message = localizeMessage(message);
        // Skips isOn() and the class/method filter entirely.
        traceString(getCaller(), message, exception, true);
    }

    public static void commsTraceAlways(String message, Throwable exception) {
        message = localizeMessage(message);

        // Writes to the comms trace and does not increment traceCount.
        commsTraceString(getCaller(), message, exception, true);
    }

    private static void traceString(StackTraceElement caller, String message, Throwable exception, boolean traceAlways) {
        traceCount++;

        StringBuilder printBuffer = new StringBuilder(1000);

        if (message != null) {
            // Line breaks become | so each entry stays on one trace line. For example, "a\r\nb"
            // becomes "a|b".
            message = message.replaceAll("\r?\n", "|");
        }
        printString(message, printBuffer);

        if (exception != null) {
            printString("\t", printBuffer);
            // A fresh set per entry. It only tracks exceptions already expanded within this one
            // chain.
            printException(exception, new HashSet<Throwable>(), printBuffer);
        }
        TraceFormatter.traceString(caller, printBuffer, traceAlways);
    }

    public static void commsTraceString(StackTraceElement caller, String message, Throwable exception,
            boolean traceAlways) {

        StringBuilder printBuffer = new StringBuilder(1000);

        if (message != null) {
            message = message.replaceAll("\r?\n", "|");
        }
        printString(message, printBuffer);

        if (exception != null) {
            printString("\t", printBuffer);
            printException(exception, new HashSet<Throwable>(), printBuffer);
        }
        TraceFormatter.commsTraceString(caller, printBuffer, traceAlways);
    }

    private static void printException(Throwable ex, HashSet<Throwable> exceptionSet, StringBuilder printBuffer) {
        // exceptionSet holds exceptions whose cause has already been followed. Reaching one again
        // means the cause chain loops back, so stop.
        if (exceptionSet.contains(ex)) {
            return;
        }
        printString(ex.getClass().getName(), printBuffer);

        String message = ex.getMessage();
        if (message == null) {
            message = "";
        }
        LocalizableString decodedMessage = Messages.decode(message);
        // A CdcException's own localizable message takes precedence over any text decoded from
        // getMessage().
        if (ex instanceof CdcException) {
            CdcException cdcException = (CdcException) ex;
            decodedMessage = cdcException.getLocalizableMessage();
        }
        if (decodedMessage != null) {
            message = TSUtils.getRecursiveLocalizedString(decodedMessage, TSUtils.getEnglishResourceBundle());
        }
        if (message != null) {
            message = message.replace('\n', '|');
        }
        printString(" ", printBuffer);
        printString(message, printBuffer);

        // Assertion exceptions skip the first stack frame.
        StackTraceElement[] trace = ex.getStackTrace();
        int i = 0;
        if (ex instanceof NecessityException || ex instanceof AssumptionException) {
            i = 1;
        }
        for (; i < trace.length; i++) {
            // Frames and causes are joined with | rather than newlines, keeping the whole
            // exception on the entry's line.
            printString("|    at ", printBuffer);
            printString(trace[i].toString(), printBuffer);
        }
        Throwable cause = ex.getCause();
        if (cause != null) {
            printString("|Caused by: ", printBuffer);
            // Added before recursing, so a cause that leads back to ex stops at the contains
            // check.
            exceptionSet.add(ex);
            if (cause instanceof SQLException) {
                printException(cause, exceptionSet, printBuffer);
                SQLException next = (SQLException) cause;
                // An SQLException carries further errors via getNextException as well as getCause.
                // Each one is printed after the cause.
                while ((next = next.getNextException()) != null) {
                    printString("|next exception: ", printBuffer);
                    printException(next, exceptionSet, printBuffer);
                }
            } else {
                printException(cause, exceptionSet, printBuffer);
            }
        }
    }

    private static void printString(String str, StringBuilder printBuffer) {
        if (str == null) {
            // Null is printed as the literal <NULL> rather than the text null.
            str = "<NULL>";
        }
        printBuffer.append(str);
    }

    /**
     * Write the message to the Trace and always display it even if tracing is
     * turned off.
     *
     * @param message
     * @param exception
     */
    public static void traceAlways(LocalizableString message, Throwable exception) {
        // Note we translate back to String but only when the message is committed to trace.
        traceAlways(TSUtils.getRecursiveLocalizedString(message, TSUtils.getEnglishResourceBundle()), exception);
    }

    public static boolean isOn() {
        return TraceControl.isOn();
    }

    /**
     * Parsed trace filter. A caller passes if any expression matches. Its expressions are never
     * modified after construction, so it can be used after LOCK is released.
     */
    private static class Filter {
        private class Expression {
            private String className;
            private String method;
        }

        private final Expression[] expressions;

        private Filter(String filter) {
            // Entries are separated by File.pathSeparator (':' on Unix, ';' on Windows).
            // "com.x.Foo.run()" yields class prefix "com.x.Foo" and method "run". An entry without
            // "()" is a class prefix only. An empty string yields one empty prefix, which matches
            // every class.
            String[] exprStrings = filter.split(File.pathSeparator);
            expressions = new Expression[exprStrings.length];
            for (int i = 0; i < exprStrings.length; i++) {
                String exprString = exprStrings[i];
                Expression expression = new Expression();
                int indexOfDot = exprString.lastIndexOf(".");
                if (exprString.endsWith("()") && indexOfDot >= 0) {
                    expression.className = exprString.substring(0, indexOfDot);
                    expression.method = exprString.substring(indexOfDot + 1, exprString.length() - 2);
                } else {
                    expression.className = exprString;
                    expression.method = null;
                }
                expressions[i] = expression;
            }
        }

        private boolean match(StackTraceElement caller) {
            for (int i = 0; i < expressions.length; i++) {
                if (match(caller, expressions[i])) {
                    return true;
                }
            }
            return false;
        }

        private boolean match(StackTraceElement caller, Expression expression) {
            String stackClassName = caller.getClassName();
            String stackMethod = caller.getMethodName();
            // Prefix match, so "com.x.Foo" also matches "com.x.FooBar" and "com.x.Foo$Inner".
            boolean classNameMatch = (stackClassName != null) && stackClassName.startsWith(expression.className);
            // With no method part any method matches. Otherwise the name must be equal exactly,
            // with no parameters.
            boolean methodMatch = (expression.method == null) || expression.method.equals(stackMethod);
            return classNameMatch && methodMatch;
        }
    }

    /**
     * Set or change the time at which to turn tracing off
     */
    public static void setTraceOnUntil(long onUntil) {
        synchronized (LOCK) {
            // A time at or before now turns tracing off immediately instead of scheduling it.
            boolean off = onUntil <= Clock.currentTimeMillis();
            if (off) {
                TraceFormatter.turnTraceOff(getCaller(), "Trace turned off");
            } else {
                TraceFormatter.turnTraceOn(getCaller(), onUntil,
                        "Trace turned on until " + DateFormat.getInstance().format(new Date(onUntil)));
            }
        }
    }

    /**
     * Optionally cause Trace entries to be echoed to the console.
     */
    public static void setEchoToConsole(boolean echoToConsole) {
        synchronized (LOCK) {
            TraceControl.setEchoToConsole(echoToConsole);
        }
    }

    public static void setFilter(String filter) {
        synchronized (LOCK) {
            // Null removes the filter so every caller passes.
            Trace.filter = filter == null
                    ? null
                    : new Filter(filter);
        }
    }

    /**
     * Set subscriptionFocus to only trace from the specified subscriptionName
     *
     * @param subscriptionName
     */
    public static void setSubscriptionFocus(String subscriptionName) {
        synchronized (LOCK) {
            subscriptionFocus = subscriptionName;
        }
    }

    /**
     * @param traceAlwaysDir directory for Trace Always
     * @param traceOnDir directory for TraceOn
     * @param commsTraceDir directory for the comms trace
     */
    public static void setLogDir(final File traceAlwaysDir, final File traceOnDir, final File commsTraceDir) {
        TraceFileManager.traceAlwaysFileManager.setLogDir(traceAlwaysDir);
        TraceFileManager.traceOnFileManager.setLogDir(traceOnDir);
        TraceFileManager.commsTraceAlwaysFileManager.setLogDir(commsTraceDir);
    }

    /**
     * @return the sorted trace always log files.
     */
    public static Collection<File> getSortedTraceAlwaysLogFiles() {
        return TraceFileManager.traceAlwaysFileManager.getSortedTraceFiles(false);
    }

    /**
     * @return the sorted trace on files.
     */
    public static Collection<File> getSortedTraceOnLogFiles() {
        return TraceFileManager.traceOnFileManager.getSortedTraceFiles(false);
    }

    /**
     * @return the sorted comms trace files.
     */
    public static Collection<File> getSortedCommsLogFiles() {
        return TraceFileManager.commsTraceAlwaysFileManager.getSortedTraceFiles(false);
    }

    public static void setLogFilePrefix(String traceAlwaysPrefix, String traceOnPrefix) {
        TraceFileManager.traceAlwaysFileManager.setLogFilePrefix(traceAlwaysPrefix);
        TraceFileManager.traceOnFileManager.setLogFilePrefix(traceOnPrefix);
    }

    /**
     *
     * @param traceAlwaysDirQuota quota for the trace always dir.
     * @param traceOnDirQuota quota for the trace on dir.
     * @param traceFileQuota quota for each trace file.
     */
    public static void setLogQuotas(long traceAlwaysDirQuota, long traceOnDirQuota, long traceFileQuota) {
        TraceFileManager.traceAlwaysFileManager.setLogQuotas(traceAlwaysDirQuota, traceFileQuota);
        TraceFileManager.traceOnFileManager.setLogQuotas(traceOnDirQuota, traceFileQuota);
    }

    /**
     *
     * @param traceDirQuota quota for the comms trace dir.
     * @param traceFileQuota quota for each comms trace file.
     */
    public static void setCommsLogQuotas(long traceDirQuota, long traceFileQuota) {
        TraceFileManager.commsTraceAlwaysFileManager.setLogQuotas(traceDirQuota, traceFileQuota);
    }

    /**
     * @param traceCompress - whether to compress the TraceOn and TraceAlways trace files
     */
    public static void setTraceCompress(boolean traceCompress) {
        TraceFileManager.traceOnFileManager.setCompress(traceCompress);
        TraceFileManager.traceAlwaysFileManager.setCompress(traceCompress);

        // The comms trace dir should not be compressed.
        TraceFileManager.commsTraceAlwaysFileManager.setCompress(false);
    }
}
