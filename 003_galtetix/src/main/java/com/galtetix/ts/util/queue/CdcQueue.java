package com.galtetix.ts.util.queue;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.StopRequestState;

import java.util.List;

/**
 * <p>The CdcQueue is the API by which CDC engines interact with queues.
 * @param <T> The type of the objects inserted into this queue.
 * 
 */
@TsStatisticProvider
public interface CdcQueue<T> 
{
    /**
     * Allows an outside entity to force the queue to unblock putters and getters that
     * might be blocked waiting for opportunities operations so that the code terminates cleanly.
     *
     * @param outputStopRequestState A reference to the output engine's stop 
     * request state object.
     */
    public void bindOutputStopRequestState(
        StopRequestState outputStopRequestState);
    
    /**
     * Used to put an entry onto the queue.
     *
     * @param entry Entry to put onto the queue.
     * @return true if the entry was put on the queue, else false 
     * if not put on the queue due to an exception or other error.
     */
    public boolean putEntry(T entry);
    
    /**
     * Used to put an entry onto the queue.
     * 
     * @param entry Entry to put onto the queue.
     * @param timeout Number of millliseconds to wait for space within the queue to become
     * available to add an object.
     * @return true if the entry was put on the queue, else false 
     * if not put on the queue due to an exception or other error.
     */
    public boolean putEntry(T entry, long timeout);
    
    /**
     * Used to put a list of entries onto the queue.
     *
     * @param batch Entries to put onto the queue.
     */
    public void putBatch(List<T> batch);
    
    /**
     * Used to get an object by polling a queue.
     *
     * @return The object in the queue, or null if none exists.
     */
    public T pollEntry();
    
    /**
     * Used to get an object by blocking on a queue.
     *
     * @return The object in the queue, or null if none exists.
     */
    public T getEntry();
    
    /**
     * Used to get an object by blocking on a queue.
     *
     * @param timeout Number of millliseconds to wait for space within the queue to become
     * available to get an object.
     * @return The object in the queue, or null if none exists.
     */
    public T getEntry(long timeout);
    
    /** 
     * Pushes the array in which items were added to the queue.
     * @param waitIfFull if true, wait on a full queue (optional op).
     * @return true upon success, else false (for example, if waitIfFull==false
     * and the queue is full); if the size of the unit of work is one item
     * then this normally always returns true.
     */
    public boolean flushWritingArray(boolean waitIfFull);
    
    /**
     * Pushes the array in which items were added to the queue.
     * @param timeout the time to wait for the operation; if the timeout value is less than zero, 
     * this call could block forever or to an implementation-specific maximum timeout value.
     * @param useTimeout if this value is false, then it indicates that operation should complete
     * within the timespan no matter how long that operation takes to complete.
     * @return true upon success, else false if the operation timed out or another failure occurred; 
     * if the size of the unit of work is one item then this normally always returns true.
     */
    public boolean flushWritingArray(long timeout, boolean useTimeout);
    
    /**
     * Flushes the buffered entries if work has not been performed for a number of calls.
     */
    public void considerFlushing();
    
    /**
     * Get the debug category for the queue.
     *
     * @return The debug category for the queue.
     */
    public DebugCategories getDebugCategory();
    
    /**
     * Returns the name of the queue.
     *
     * @return The name of the queue.
     */
    public String getName();
    
    /**
     * Returns the number of entries currently in the queue.
     *
     * @return The number of entries currently in the queue.
     */
    public long getEntryCount();
    
    /**
     * Returns the maximum numbers of entries in the queue so far.
     *
     * @return The maximum numbers of entries in the queue so far.
     */
    public long getMaxEntryCount();
    
    /**
     * Determines if the next put will block.
     *
     * @return True if a put would block, else false.
     */
    public boolean isFull();
    
    /**
     * Determines if buffer that entry will be added to will be full after adding it.
     * 
     * @return True if buffer will be full when entry is added, else false.
     */
    public boolean bufferWillBeFullIfEntryAdded(T entry);
    
    /**
     * Determines if the queue is currently in the last spot in the last buffer before it is full.
     * 
     * @return True if the queue is full; otherwise false.
     */
    public boolean inLastBufferBeforeFull();
}
