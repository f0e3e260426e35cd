/*
 * Wraps a LinkedBlockingQueue so that a poster blocks while the queue is full and a reader waits
 * only as long as it asks. It also records the largest size seen after a post. The tag only
 * identifies the queue to its owner.
 */
package com.galtetix.common.comms.v50.CommsSystem;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A bounded queue whose reader waits for a message for a limited time.
 */
public class SyncQueue
{
    private final Integer tag;
    private final LinkedBlockingQueue<Object> queue;
    private volatile int highMark;

    public SyncQueue(Integer tag, int maxSize)
    {
        this.tag = tag;
        // A maxSize of 0 or less makes the queue effectively unbounded, and getLimit then reports
        // Integer.MAX_VALUE.
        this.queue = new LinkedBlockingQueue<Object>(maxSize > 0 ? maxSize : Integer.MAX_VALUE);
    }

    public Integer getTag()
    {
        return tag;
    }

    /**
     * Adds a message, waiting while the queue is full.
     *
     * @throws InterruptedException if the thread is interrupted while it waits
     */
    public void post(Object message) throws InterruptedException
    {
        queue.put(message);
        // Measured after the put, so it includes the message just added unless a reader has
        // already taken it.
        highMark = Math.max(highMark, queue.size());
    }

    /**
     * The next message, or null when none came within timeoutMillis; a negative timeout waits
     * without limit.
     *
     * @throws InterruptedException if the thread is interrupted while it waits
     */
    public Object read(long timeoutMillis) throws InterruptedException
    {
        // LinkedBlockingQueue rejects null elements, so a null result always means the wait ended
        // empty. A timeout of 0 checks once and returns at once.
        if (timeoutMillis < 0)
        {
            return queue.take();
        }
        return queue.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public int size()
    {
        return queue.size();
    }

    public int getLimit()
    {
        // Size plus remaining capacity equals the capacity fixed in the constructor: 50 for
        // maxSize 50.
        return queue.size() + queue.remainingCapacity();
    }

    public int getHighMark()
    {
        return highMark;
    }
}
