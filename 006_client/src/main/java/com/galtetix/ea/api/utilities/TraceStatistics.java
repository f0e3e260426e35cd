/*
 * Prints lines to standard output, each prefixed by the current time in milliseconds.
 */
package com.galtetix.ea.api.utilities;

/**
 * Trace of the statistics and monitoring updates the console receives, to standard output. It is
 * on when the system property dm.traceStatistics is true.
 */
public class TraceStatistics {

    /**
     * Boolean.getBoolean is true only when the property is "true" ignoring case, and it is read
     * once, when the class loads.
     */
    public static final boolean TRACE_ENABLED = Boolean.getBoolean("dm.traceStatistics");

    public static void traceln(String text) {
        System.out.println(System.currentTimeMillis() + " " + text);
    }
}
