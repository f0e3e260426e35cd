/*
 * Static registries and settings shared across the comms layer. Channels add themselves by tag
 * when built and remove themselves when stopped; getChannel looks them up. Queues registered with
 * addQueue are closed and dropped by deleteQueue. Trace and event log may be unset, and the trace
 * calls then do nothing. Maps are concurrent and settable fields volatile, so setters and readers
 * may run on different threads without outer locking.
 */
package com.galtetix.common.comms.v50.CommsSystem;

import com.galtetix.common.comms.v50.eventLog.EventLogIF;
import com.galtetix.common.comms.v50.trace.CommsTraceIF;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * State shared by the comms layer: the tag counter, the trace and the event log, and for the JMS
 * transport its channels, its queues and the listener that takes the peers' connect requests.
 */
public final class CommsData
{
    /** How long the JMSReader waits for a message before it looks whether it is still needed. */
    public static final long messageReadTimeout = 1000L;

    /**
     * incrementAndGet on a counter starting at 0 makes the first tag 1.
     */
    private static final AtomicInteger nextTag = new AtomicInteger(0);
    private static final Map<Integer, Channel> channels = new ConcurrentHashMap<Integer, Channel>();
    private static final Map<Integer, Closeable> queues = new ConcurrentHashMap<Integer, Closeable>();
    private static volatile CommsTraceIF trace;
    private static volatile EventLogIF eventLog;
    private static volatile Listener listener;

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
        // Copied to a local so that a concurrent setTrace(null) between the check and the call
        // cannot cause a NullPointerException.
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

    /**
     * The open channel of this tag (its low 24 bits), or null.
     */
    public static Channel getChannel(int tag)
    {
        // The int is used as given; no masking is done here.
        return channels.get(Integer.valueOf(tag));
    }

    static void addChannel(Channel channel)
    {
        channels.put(channel.getTag(), channel);
    }

    static void removeChannel(Channel channel)
    {
        // The two-argument remove drops the entry only while it still maps to this channel, so
        // another channel later stored under the same tag stays.
        channels.remove(channel.getTag(), channel);
    }

    public static void setListener(Listener connectionListener)
    {
        listener = connectionListener;
    }

    public static Listener getAnyListener()
    {
        return listener;
    }

    static void addQueue(Integer tag, Closeable queue)
    {
        queues.put(tag, queue);
    }

    /**
     * Closes the queue registered under tag.
     */
    public static void deleteQueue(Integer tag)
    {
        // Removed before it is closed, so a repeated call finds nothing; a close failure is traced
        // rather than thrown.
        Closeable queue = queues.remove(tag);
        if (queue != null)
        {
            try
            {
                queue.close();
            }
            catch (IOException e)
            {
                traceAlways("Closing queue " + tag + " failed", e);
            }
        }
    }
}
