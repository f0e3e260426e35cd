/*
 * Gives logical queues a base that stores only a name and routes every read through one abstract
 * timed getEntry. All write, batch, flush and capacity operations throw NotImplementedException,
 * so a subclass supplies only its reading side and its debug category. getEntry() and pollEntry()
 * both pass a zero timeout and differ only in the useTimeout flag.
 */
package com.galtetix.ts.util.queue;

import com.galtetix.ts.assertion.NotImplementedException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.StopRequestState;

import java.util.List;

/**
 * Abstract class from which logical queue classes can be derived. 
 * 
 */
abstract public class AbstractLogicalQueue<T> implements CdcQueue<T> 
{
    /**
     * Set once by the constructor and returned unchanged by getName.
     */
    private final String name;
    
    public AbstractLogicalQueue(String name)
    {
        this.name = name;
    }
    
    /**
     * Stop requests are ignored here, so this base class does nothing to release a subclass's
     * blocked getEntry.
     */
    public void bindOutputStopRequestState(StopRequestState outputStopRequestState)
    {
        // do nothing
    }

    /**
     * Callers holding this only as a CdcQueue must not flush, batch, put or ask about capacity,
     * because each of those calls throws.
     */
    public void considerFlushing()
    {
        throw new NotImplementedException("This is a logical queue that does not support the considerFlushing() method.");
    }

    public boolean flushWritingArray(boolean waitIfFull)
    {
        throw new NotImplementedException("This is a logical queue that does not support the flushWritingArray() method.");
    }

    public boolean flushWritingArray(long timeout, boolean useTimeout)
    {
        throw new NotImplementedException("This is a logical queue that does not support the flushWritingArray() operation.");
    }

    public List<T> getBatch()
    {
        throw new NotImplementedException("This is a logical queue that does not support the getBatch() method.");
    }

    abstract public DebugCategories getDebugCategory();
    
    /**
     * Passes useTimeout false, while pollEntry passes true with the same zero timeout.
     */
    public T getEntry()
    {
        return getEntry(0, false);
    }

    public T getEntry(long timeout)
    {
        return getEntry(timeout, true);
    }

    /**
     * The three public get methods all end here, so blocking, timed and polling behaviour are
     * decided entirely by the subclass.
     */
    abstract public T getEntry(long timeout, boolean useTimeout);
    
    /**
     * Always reports one entry, whatever the subclass holds, and getMaxEntryCount does the same.
     */
    public long getEntryCount()
    {
        return 1;
    }

    public long getMaxEntryCount()
    {
        return 1;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Uses a zero timeout with useTimeout true.
     */
    public T pollEntry()
    {
        return getEntry(0, true);
    }

    public void putBatch(List<T> batch)
    {
       throw new NotImplementedException("This is a logical queue that does not support the putBatch() method.");
    }
    
    public boolean putEntry(T entry, long timeout)
    {
        throw new NotImplementedException("This is a logical queue that does not support the putEntry(T,long) method.");
    }
    
    public boolean putEntry(T entry)
    {
        throw new NotImplementedException("This is a logical queue that does not support the putEntry(T) method.");
    }

    public boolean isFull()
    {
        throw new NotImplementedException("This is a logical queue that does not support the isFull method.");
    }
    
    public boolean bufferWillBeFullIfEntryAdded(T entry)
    {
        throw new NotImplementedException("This is a logical queue that does not support the bufferWillBeFullIfEntryAdded method.");
    }
    
    public boolean inLastBufferBeforeFull()
    {
        throw new NotImplementedException("This is a logical queue that does not support the inLastBufferBeforeFull method.");
    }
}
