/*
 * Keeps the process-wide trace switch, its expiry time and the console-echo flag as static state.
 * turnTraceOnUntil and turnTraceOff set both flags together, and checkExpired clears them once the
 * expiry time has passed.
 */
package com.galtetix.ts.util.trace;

import com.galtetix.ts.util.Clock;

class TraceControl {
    private static volatile boolean traceOn = false;

    private static boolean internalTraceOn = false;

    /**
     * Time at which to turn tracing off
     */
    private static long traceOnUntil;

    /**
     * Echo trace entries to the console, false by default.
     */
    private static boolean echoToConsole = false;

    protected static boolean isOn() {
        return traceOn;
    }

    protected static void turnTraceOnUntil(long onUntil) {
        traceOnUntil = onUntil;
        traceOn(true);
    }

    protected static void turnTraceOff() {
        traceOnUntil = 0;
        traceOn(false);
    }

    private static void traceOn(boolean on) {
        traceOn = on;
        internalTraceOn = on;
    }

    protected static void setEchoToConsole(boolean echoToConsole) {
        TraceControl.echoToConsole = echoToConsole;
    }

    protected static boolean echoToConsole() {
        return echoToConsole;
    }

    /**
     * Returns true only on the call that switches tracing off because traceOnUntil lies before the
     * clock. When tracing is already off it returns false, so an expiry is reported once.
     */
    protected static boolean checkExpired() {
        if (internalTraceOn) {
            if (traceOnUntil < Clock.currentTimeMillis()) {
                traceOn(false);
                return true;
            }
        }
        return false;
    }

    protected static boolean isOnInternal() {
        return internalTraceOn;
    }
}
