package com.galtetix.common.comms.v50.CommsSystem;

import com.galtetix.common.comms.v50.eventLog.EventLogIF;
import com.galtetix.common.comms.v50.trace.CommsTraceIF;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * State shared by the comms layer: the tag counter, the trace and the event log.
 */
public final class CommsData
{
    private static final AtomicInteger nextTag = new AtomicInteger(0);
    private static volatile CommsTraceIF trace;
    private static volatile EventLogIF eventLog;

    private CommsData()
    {
    }

    /**
     * A new tag for a queue, a link or a thread; tags start at 1 and are never reused.
     */
    public static Integer getNextTag()
    {
        return Integer.valueOf(nextTag.incrementAndGet());
    }

    public static void setTrace(CommsTraceIF commsTrace)
    {
        trace = commsTrace;
    }

    public static void setEventLog(EventLogIF commsEventLog)
    {
        eventLog = commsEventLog;
    }

    public static EventLogIF getEventLog()
    {
        return eventLog;
    }

    public static void traceAlways(String message)
    {
        CommsTraceIF t = trace;
        if (t != null)
        {
            t.traceAlways(message);
        }
    }

    public static void traceAlways(String message, Throwable exception)
    {
        CommsTraceIF t = trace;
        if (t != null)
        {
            t.traceAlways(message, exception);
        }
    }

    /**
     * Records a failure the user should know of: it is traced with its exception.
     */
    public static void registerEvent(String message, Throwable exception)
    {
        traceAlways(message, exception);
    }
}
