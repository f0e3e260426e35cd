/*
 * Discards everything put on it and never yields anything back. Puts and flushes report success,
 * gets and polls return null, counts are zero and the queue is never full. Only the debug category
 * given to the constructor is stored.
 */
package com.galtetix.ts.util.queue;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.StopRequestState;

import java.util.List;

public class DevNullQueue<T> implements CdcQueue<T>, MemoryEstimatable
{
    private DebugCategories debugCategory;

    public DevNullQueue(DebugCategories debugCategory) {
        this.debugCategory = debugCategory;
    }
    
    /**
     * Zero because no entry is ever retained.
     */
    public long getMemoryEstimate() {
        return 0L;
    }

    public void bindOutputStopRequestState(StopRequestState outputStopRequestState)
    {
        // do nothing
    }
    /**
     * Returns true, so callers treat the dropped entry as queued.
     */
    public boolean putEntry(T entry) 
    {
        // do nothing
        return true;
    }
    public boolean putEntry(T entry, long timeout)
    {
        // do nothing
        return true;
    }
    public void putBatch(List<T> batch) 
    {
        // do nothing
    }
    /**
     * Null is the same result the other gets use when nothing is available.
     */
    public List<T> getBatch()
    {
        //do nothing
        return null;
    }
    public T pollEntry() 
    {
        // return nothing
        return null;
    }
    /**
     * Returns at once even though this is the blocking form, so a reader never waits here.
     */
    public T getEntry()
    {
        //do nothing
        return null;
    }
    public T getEntry(long timeout)
    {
        //do nothing
        return null;
    }
    /**
     * Reports success since there is no buffer to push.
     */
    public boolean flushWritingArray(boolean waitIfFull) 
    {
        // do nothing
        return true;
    }
    public boolean flushWritingArray(long timeout, boolean useTimeout) 
    {
        // do nothing
        return true;
    }
    public void considerFlushing() 
    {
        // do nothing
    }
    public DebugCategories getDebugCategory() 
    {
        return debugCategory;
    }

    /**
     * The name is fixed and does not depend on the debug category.
     */
    public String getName()
    {
        return "DevNull";
    }

    /**
     * Counts stay zero because nothing is ever stored.
     */
    public long getEntryCount()
    {
        return 0;
    }

    public long getMaxEntryCount()
    {
        return 0;
    }
    /**
     * Never full, so a put check never signals back-pressure.
     */
    public boolean isFull()
    {
        return false;
    }
    
    public boolean bufferWillBeFullIfEntryAdded(T entry)
    {
        return false;
    }
    
    public boolean inLastBufferBeforeFull()
    {
        return false;
    }
}
