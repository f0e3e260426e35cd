package com.galtetix.ts.util.queue;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.StopRequestState;

import java.util.ArrayList;
import java.util.List;

/**
 * A buffered queue holds Buffers (Arrays), rather than individual
 * entries, in its underlying queue.
 * 
 */

@TsStatisticProvider
public class BufferedQueue<T> implements CdcQueue<T>
{
    // the real queue in which all of the data is placed
    protected Queue<List<T>> queue;

    // ensure writes get flushed
    private int max_work_loops_before_flushing;
    /**
     * Counts considerFlushing calls since the last flush. Every flushWritingArray and open resets
     * it to 0.
     */
    private int loop_count = 0;
    
    /**
     * A snapshot of queue.isFull() taken at the end of each flush. Gets do not refresh it.
     */
    private boolean inLastBufferBeforeFull = false;

    // allow up to max_unit_of_work entries to be buffered before flushing into thr above queue
    protected int max_unit_of_work;

    // array that entries to be put on the buffered queue are actually placed into
    protected List<T> writing_array = null;

    // array that entries that have been get from the buffered queue are are actually provided from
    protected List<T> reading_array = null;

    /**
     * Constructor 
     *
     * @param queue The queue on which to delegate actions.
     */
    public BufferedQueue(Queue<List<T>> queue)
    {
        this.queue = queue;
        // open() runs before setUnitOfWork. The first writing array is therefore allocated while
        // max_unit_of_work is still 0, and later arrays use the configured size.
        open();

        setUnitOfWork(TsProperties.getQueueMaxUnitOfWork());
    }

    /**
     * Constructor
     *
     * @param queue The queue on which to delegate actions.
     * @param maxUnitOfWork Maximum number of items to buffer before a flush happens.
     */
    public BufferedQueue(Queue<List<T>> queue, int maxUnitOfWork)
    {
        this.queue = queue;
        open();

        setUnitOfWork(maxUnitOfWork);
    }

    /**
     * Allows an outside entity to force the queue to unblock putters and getters that
     * might be blocked waiting for opportunities operations and throw exceptions (so that
     * code terminates cleanly).
     *
     */
    public void bindOutputStopRequestState(StopRequestState outputStopRequestState)
    {
        queue.bindOutputStopRequestState(outputStopRequestState);
    }

    /**
     * Putting more entries than the unit of work before flushing will cause
     * an "overflow", which will block until there is a free slot.
     *
     * @param entry Entry to add.
     * @return true if the entry was added, else false if not added due to an "overflow"
     * or other error.
     */
    public boolean putEntry(T entry)
    {
        return putEntry(entry, 0, false);
    }

    /**
     * Putting more entries than the unit of work before flushing will cause
     * an "overflow", which will block until there is a free slot and either wait
     * forever or an exception is thrown.
     *
     * @param entry Entry to add.
     * @param timeout milliseconds to wait if queue is full.
     * @return true if the entry was added, else false if not added due to an "overflow"
     * or other error.
     */
    public boolean putEntry(T entry, long timeout)
    {
        return putEntry(entry, timeout, true);
    }

    /**
     * Putting more entries than the unit of work before flushing will cause
     * an "overflow", which will block until there is a free slot.
     * 
     * @param entry Entry to add.
     * @param timeout milliseconds to wait if queue is full.
     * @param useTimeout wait forever or an exception is thrown.
     * @return true if the entry was added, else false if not added due to an "overflow"
     * or other error.
     */
    private boolean putEntry(T entry, long timeout, boolean useTimeout)
    {
        boolean haveSpace = true;

        // The flush happens before the add, and only when the array is already full. With a unit
        // of 3, the fourth put flushes the first three and starts a new array holding the fourth.
        // A full array stays unflushed until the next put, considerFlushing or an explicit flush.
        if (writing_array.size() >= max_unit_of_work)
        {
            // If the flush fails, writing_array keeps its entries, this entry is not added, and
            // false is returned.
            haveSpace = flushWritingArray(timeout, useTimeout);
        }

        // Note: Flush could have failed because an exception occurred.
        // Only add the entry if failure didn't occur.
        if (true == haveSpace)
        {
            // even if max_unit_of_work is 1, so that the unit of work is not buffering, 
            // still use this class so that multi replication queue and filtering queue functions work
            writing_array.add(entry);

            // when a complete flush occurs, the totalBufferedEntriesAdded will be incremented
            queue.incrementTotalEntriesAdded();
        }

        return haveSpace;
    }

    /**
     * Adds the batch to the current writing list and flushes it, waiting if the
     * queue is full, once it holds at least a unit of work.
     *
     * @param batch of entries to add.
     */
    public void putBatch(List<T> batch)
    {
        // We do not know how much space is left on writing_array;
        // add the batch to the existing writing_array, then flush if needed.
        // To have fully filled arrays filled, flush after we increase the size
        writing_array.addAll(batch);
        // The array can exceed max_unit_of_work here. With a unit of 4, 2 buffered entries plus a
        // batch of 5 are flushed as one array of 7. The flush result is ignored. An empty batch
        // still flushes an array that was already full.
        if (writing_array.size() >= max_unit_of_work)
        {
            flushWritingArray(0, false);
        }
        // The counter grows by the batch size whatever the flush returned.
        queue.incrementTotalEntriesAdded(batch.size());
    }

    /**
     * Used to get a list of items.
     *
     * @return The list, or null if one was not available.
     * @throws EmbeddedQueueException if the queue put/get operation times out.
     */
    public List<T> getBatch()
    {
        // Returns whole arrays from the underlying queue and bypasses reading_array. Entries left
        // in a partly read reading_array are not part of this result.
        return queue.getEntry();
    }

    /**
     * Used to get a list of items.
     *
     * @param timeout Number of millliseconds to wait for a batch array to become available.
     * @return The list, or null if one was not available.
     * @throws EmbeddedQueueException if the queue put/get operation times out.
     */
    public List<T> getBatch(long timeout)
    {
        // Only this variant adds to totalGetsBlockedElapsed. It adds the full call time, whether
        // or not the call actually blocked.
        long startTime = java.lang.System.currentTimeMillis();
        List<T> theBatch = queue.getEntry(timeout);
        queue.totalGetsBlockedElapsed += java.lang.System.currentTimeMillis() - startTime;
        return theBatch;
    }

    /**
     * Used to get a object.
     *
     * @return The object, or null if one was not available.
     */
    public T pollEntry()
    {
        // Timeout 0 with useTimeout true, unlike getEntry(), which passes useTimeout false.
        return getEntry(0, true);
    }

    /*
     * Used to get a object.
     *
     * @return The object, or null if one was not available.
     * @throws EmbeddedQueueException if the queue put/get operation times out.
     */
    public T getEntry()
    {
        return getEntry(0, false);
    }

    /**
     * Used to get a object.
     *
     * @param timeout Number of millliseconds to wait for a batch array to become available
     * with an object in it.
     * @return The object, or null if one was not available.
     * @throws EmbeddedQueueException if the queue put/get operation times out.
     */
    public T getEntry(long timeout)
    {
        return getEntry(timeout, true);
    }

    /**
     * Used to get a object.
     *
     * @param timeout Number of millliseconds to wait for a batch array to become available
     * with an object in it.
     * @param useTimeout if there is no timeout, this is false, else true
     * @return The object, or null if one was not available.
     * @throws EmbeddedQueueException if the queue put/get operation times out.
     */
    private T getEntry(long timeout, boolean useTimeout)
    {
        T retVal = null;

        // A new array is fetched only after the previous one is used up. This class never queues
        // an empty array.
        if (reading_array == null)
        {
            reading_array = queue.getEntry(timeout, useTimeout);
        }

        // if we have an array with an object in it, then remove and return the object
        if ((reading_array != null)
                && (reading_array.size() != 0))
        {
            assert reading_array.size() > 0;
            // remove from the front so entries come out in the order they were put
            retVal = reading_array.remove(0);
            if (reading_array.size() == 0)
            {
                // Drop the exhausted array so the next get fetches a new one from the queue
                reading_array = null;
            }
        }
        
        return retVal;
    }

    /** 
     * Pushes the array in which items were added to the queue.
     * @param waitIfFull if true, wait on a full queue (optional op).
     * @return true upon success, else false (for example, if waitIfFull==false
     * and the queue is full). 
     */
    public boolean flushWritingArray(boolean waitIfFull)
    {
        // waitIfFull is inverted into useTimeout with a timeout of 0. waitIfFull true therefore
        // means useTimeout false.
        return flushWritingArray(0, !waitIfFull);
    }

    /**
     * Pushes the array in which items were added to the queue.
     * @param timeout the time to wait for the operation; if the timeout value is less than zero, 
     * this call could block forever or to an implementation-specific maximum timeout value.
     * @param useTimeout if this value is false, then it indicates that operation should complete
     * within the timespan no matter how long that operation takes to complete.
     * @return true upon success, else false if the operation timed out or another failure occurred.
     */
    public boolean flushWritingArray(long timeout, boolean useTimeout)
    {
        boolean successfulFlush = true;

        // Commit to the underlying queue.
        // Note: If it currently is full, then this call will block until
        // the operation completes (or the queue becomes empty).
        if (writing_array.size() > 0)
        {
            successfulFlush = queue.putEntry(writing_array, timeout, useTimeout);

            // If the put succeeds, update the pointer so
            // that a new array will be allocated
            if (successfulFlush)
            {
                // The queued list now belongs to the queue, so a fresh array is allocated instead
                // of clearing and reusing it. On failure the same array is kept and its entries go
                // out with a later flush.
                writing_array = delegateAllocateNewArray();
            }
        }

        loop_count = 0;
        // Read after the put, so it reflects the queue including this array.
        inLastBufferBeforeFull = queue.isFull();
        return successfulFlush;
    }

    /**
     * Method to allow derivations to override the creation of a new array.
     */
    protected List<T> delegateAllocateNewArray()
    {
        return new ArrayList<T>(max_unit_of_work);
    }

    /**
     * Flushes the writing array once this has been called more than the configured
     * number of work loops since the last flush.
     */
    public void considerFlushing()
    {
        loop_count++;
        // Flushes on the call after the limit is reached. With a limit of 5, the sixth call
        // flushes. The counter resets even if the flush fails.
        if (loop_count > max_work_loops_before_flushing)
        {
            // Passes useTimeout true with timeout 0.
            flushWritingArray(false);
        }
    }

    /**
     * Open the queue for operation. This must be called before any get/put
     * operation is performed.
     */
    public void open()
    {
        // Reopening replaces the writing array and nulls the reading array. Unflushed and partly
        // read entries are dropped.
        queue.open();

        // Create the reading and writing arrays once for garbage
        // reduction.
        writing_array = delegateAllocateNewArray();
        reading_array = null;

        // properties etc setup
        max_work_loops_before_flushing = TsProperties.getQueueMaxWorkLoopsBeforeFlushing();

        loop_count = 0;
    }

    /**
     * Set the unit of work to buffer.
     *
     * @param maxUnitOfWork Unit of work to buffer.
     */
    public void setUnitOfWork(int maxUnitOfWork)
    {
        // Does not resize the current writing array. The new value applies from the next size
        // check.
        max_unit_of_work = maxUnitOfWork;
    }

    /**
     * Returns the name of the queue.
     *
     * @return The name of the queue.
     */
    public String toString()
    {
        return queue.toString();
    }

    /** 
     * Returns the user-defined name for this queue.
     */
    public String getName()
    {
        return queue.getName();
    }

    /*
     * Clear the reading end of the queue.
     *
     */
    public void clearReadingEnd()
    {
        // Also drops the partly read array, so no stale entries are returned after the clear.
        queue.clear();
        reading_array = null;
    }

    /*
     * Clear the writing end of the queue.
     *
     */
    public void clearWritingEnd()
    {
        queue.clear();
        if (null != writing_array)
        {
            // Clears in place, dropping unflushed entries as well as the queued ones.
            writing_array.clear();
        }
    }

    public DebugCategories getDebugCategory()
    {
        return queue.getDebugCategory();
    }

    /**
     * The statistics getters read the underlying queue's counters directly.
     */
    @TsStatistic
    public long getTotalBufferedEntriesAdded()
    {
        return queue.totalBufferedEntriesAdded;
    }

    @TsStatistic
    public long getTotalPuts()
    {
        return queue.totalPuts;
    }

    @TsStatistic
    public long getTotalPutsBlocked()
    {
        return queue.totalPutsBlocked;
    }

    @TsStatistic
    public long getTotalPutsBlockedElapsed()
    {
        return queue.totalPutsBlockedElapsed;
    }

    @TsStatistic
    public long getTotalPutsTimedout()
    {
        return queue.totalPutsTimedout;
    }

    @TsStatistic
    public long getTotalPutsBlockedWaitTime()
    {
        return queue.totalPutsBlockedWaitTime;
    }

    @TsStatistic
    public long getTotalInternalPutsBlocked()
    {
        return queue.totalInternalPutsBlocked;
    }

    @TsStatistic
    public long getTotalGets()
    {
        return queue.totalGets;
    }

    @TsStatistic
    public long getTotalGetsBlocked()
    {
        return queue.totalGetsBlocked;
    }

    @TsStatistic
    public long getTotalGetsBlockedElapsed()
    {
        return queue.totalGetsBlockedElapsed;
    }

    @TsStatistic
    public long getTotalGetsTimedout()
    {
        return queue.totalGetsTimedout;
    }

    @TsStatistic
    public long getTotalGetsBlockedWaitTime()
    {
        return queue.totalGetsBlockedWaitTime;
    }

    @TsStatistic
    public long getTotalInternalGetsBlocked()
    {
        return queue.totalInternalGetsBlocked;
    }

    @TsStatistic
    public long getEntryCount()
    {
        return queue.getEntryCount();
    }

    @TsStatistic
    public long getMaxEntryCount()
    {
        return queue.getMaxEntryCount();
    }

    /**
     * Determines if the next put will block.
     *
     * @return True if a put would block, else false.
     */
    public boolean isFull()
    {
        // While the current array has room, a put only appends. Only when the array is at capacity
        // does a put flush and depend on the underlying queue.
        if (writing_array.size() < max_unit_of_work)
        {
            return false;
        }

        return queue.isFull();
    }

    /**
     * Determines if buffer will automatically flush when entry is added.
     *
     * @return True if buffer will be full when entry is added, else false.
     */
    public boolean bufferWillBeFullIfEntryAdded(T entry)
    {
        // Only the count matters; the entry is not examined. With a unit of 100 this is true at
        // size 99. The flush itself happens on the put after that one.
        if (writing_array.size() == max_unit_of_work - 1)
        {
            return true;
        }

        return false;
    }

    /**
     * Determines if the queue is currently in the last spot in the last buffer before it is full.
     * 
     * @return True if the queue is full; otherwise false.
     */
    public boolean inLastBufferBeforeFull()
    {
        return inLastBufferBeforeFull;
    }
}
