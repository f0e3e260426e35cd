package com.galtetix.ts.util.queue;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.queue.filtering.Filter;
import com.galtetix.ts.util.queue.filtering.Filterable;

import java.util.List;

/**
 * <p>The FilteringQueue filters records before putting them on the queue
 */


@TsStatisticProvider
public class FilteringQueue<T extends Filterable> implements CdcQueue<T>
{
    /**
     * Unbuffered. Accepted entries go onto this queue one at a time.
     */
    protected Queue<T> queue;
    private Filter filter; 
    
    /**
     * Entries rejected by the filter. The underlying queue's put counters never see them.
     */
    @TsStatistic
    public volatile long totalFilteredOut = 0; 
    /**
     * Constructor 
     *
     * @param queue The queue on which to delegate actions.
     * @param filter the filter to filter with
     */
    public FilteringQueue(Queue<T> queue, Filter filter)
    {
        this.queue = queue;
        this.filter = filter;
        // The constructor opens the wrapped queue itself.
        this.queue.open();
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
     * Puts the entry on the queue if the filter accepts it.
     */
    public boolean putEntry(T entry) 
    {
        return putEntry(entry, 0, false);
    }
    /**
     * Puts the entry on the queue if the filter accepts it.
     */
    public boolean putEntry(T entry, long timeout)
    {
        return putEntry(entry, timeout, true);
    }
    /**
     * Puts the entry on the queue if the filter accepts it; rejected entries
     * are counted and reported as handled.
     */
    private boolean putEntry(T entry, long timeout, boolean useTimeout)
    {
        // Only puts are filtered. Gets return whatever is already on the queue.
        if(filter.accept(entry))
        {
            return queue.putEntry(entry, timeout, useTimeout);
        }
        else
        {
            // A rejected entry still returns true, so the caller sees the same result as a
            // successful put. Only this counter records the difference.
            totalFilteredOut ++;
            return true;
        }
    }

 
    
    public void putBatch(List<T> batch) 
    {
        // Each entry uses the put without a timeout. Results are ignored, so one failed put does
        // not stop the rest.
        for(int i=0;i<batch.size();i++)
        {
            putEntry(batch.get(i));
        }
    }
    public T pollEntry() 
    {
        // Timeout 0 with useTimeout true. getEntry() passes useTimeout false.
        return getEntry(0, true);
    }
    public T getEntry() 
    {
        return getEntry(0, false);
    }
    public T getEntry(long timeout)
    {
        return getEntry(timeout, true);
    }
    private T getEntry(long timeout, boolean useTimeout)
    {
        return queue.getEntry(timeout, useTimeout);
    }
    public boolean flushWritingArray(boolean waitIfFull) 
    {
        return queue.flushWritingArray(waitIfFull);
    }
    public boolean flushWritingArray(long timeout, boolean useTimeout) 
    {
        return queue.flushWritingArray(timeout, useTimeout);
    }
    public void considerFlushing() 
    {
        queue.considerFlushing();
    }
    
    public String toString() 
    {
        // The prefix marks the filtering wrapper in both toString and getName.
        return "FilteringQueue " + queue.toString();
    }
    
    public String getName()
    {
        return "FilteringQueue " + queue.getName();
    }
    
    public DebugCategories getDebugCategory() 
    {
        return queue.getDebugCategory();
    }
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
     * Reports the underlying queue's state whether or not the next entry would be filtered out.
     */
    public boolean isFull()
    {
        return queue.isFull();
    }
    
    public boolean bufferWillBeFullIfEntryAdded(T entry)
    {
        return queue.bufferWillBeFullIfEntryAdded(entry);
    }
    
    public boolean inLastBufferBeforeFull()
    {
        return queue.inLastBufferBeforeFull();
    }
}
