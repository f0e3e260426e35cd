/*
 * Collects entries into a writing list and hands the whole list to an underlying queue of lists
 * once the summed memory estimate would reach a byte limit, or once considerFlushing has been
 * called more times than the configured loop count without a flush. Readers take one list at a
 * time from that queue and hand its entries out one by one, or take whole lists with getBatch. A
 * running estimate covers the writing list, the lists waiting in the queue and the partly read
 * list, so the object can report its own memory use. The constructor calls open, which creates the
 * writing list that every put needs.
 */
package com.galtetix.ts.util.queue;

import com.galtetix.ts.assertion.NotImplementedException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.StopRequestState;

import java.util.ArrayList;
import java.util.List;

/*
 * 
 * This queue allows an object to accumulate entries to be written out in large blocks
 * 
 * 
 */

@TsStatisticProvider
public class MemoryEstimatableBufferedQueue<T extends MemoryEstimatable> implements
		CdcQueue<T>, MemoryEstimatable
{
	/**
	 * Each element of this queue is one flushed writing list, so counts taken from it are in
	 * lists, not single entries.
	 */
	protected Queue<List<T>> queue;
	private   int max_work_loops_before_flushing;
	private   int max_unit_of_work_bytes;

	/**
	 * runningBufferMemoryEstimate covers only writing_array and drops to 0 on each successful
	 * flush; runningMemoryEstimate also keeps counting flushed entries until a reader takes them
	 * out.
	 */
	protected int runningBufferMemoryEstimate = 0;
	protected int runningMemoryEstimate = 0;
	protected int loop_count = 0;
	/**
	 * Snapshot of queue.isFull() taken after every flush attempt, read through
	 * inLastBufferBeforeFull() because isFull() here throws.
	 */
	protected boolean inLastBufferBeforeFull = false;
	protected List<T> writing_array = null;
	protected List<T> reading_array = null;

	@SuppressWarnings("exports")
	public MemoryEstimatableBufferedQueue(Queue<List<T>> q)
	{
		queue = q;
		this.open();
	}

	@Override
	public void bindOutputStopRequestState(StopRequestState outputStopRequestState)
	{
		queue.bindOutputStopRequestState(outputStopRequestState);
	}

	@Override
	public boolean putEntry(T b)
	{
		return putEntry(b, 0, false);
	}
	@Override
	public boolean putEntry(T b, long millis)
	{
		return putEntry(b, millis, true);
	}
	private boolean putEntry(T b, long millis, boolean useTimeout)
	{
		boolean haveSpace = true;
		long entryMemoryEstimate = b.getMemoryEstimate();

		// Flush before adding when the entry would take the buffer to the limit or past it, e.g.
		// limit 65536, buffer 60000, entry 8000: 68000 >= 65536, so the 60000 goes out first and
		// the buffer restarts at 8000. If that flush fails the entry is not added and false is
		// returned.
		if (runningBufferMemoryEstimate + entryMemoryEstimate >= max_unit_of_work_bytes)
			haveSpace = flushWritingArray(millis, useTimeout);

		if (haveSpace)
		{

			writing_array.add(b);

			runningBufferMemoryEstimate += entryMemoryEstimate;
			runningMemoryEstimate += entryMemoryEstimate;

			// An entry at or above the limit by itself is sent out alone at once. The check above
			// has already flushed the buffer, so it held only this entry, which is why the undo
			// can set the buffer estimate straight to 0.
			if (entryMemoryEstimate >= max_unit_of_work_bytes)
			{
				haveSpace = flushWritingArray(millis, useTimeout);
				if (haveSpace == false) // didn't manage to flush for some reason, so undo
				{
					// remove entry from writing_array (its at the end)
					writing_array.remove(b);
					runningBufferMemoryEstimate = 0;
					runningMemoryEstimate -= entryMemoryEstimate;
				}
			}
			if (haveSpace)
			{
				// Counted only when the entry is really kept, so an undone put does not add to the
				// total.
				queue.incrementTotalEntriesAdded();
			}

		}
		return haveSpace;
	}

	@Override
	public void putBatch(List<T> batch )
	{
		// Return values of the single puts are not checked, so an entry whose flush fails is
		// dropped without notice.
		for (int index=0; index < batch.size(); index++ )
		{
			this.putEntry(batch.get(index));
		}
		
	}

	public List<T> getBatch()
	{
		// Takes a whole list straight from the queue, leaving reading_array alone, and subtracts
		// every entry it returns from the running estimate.
		List<T> batch = queue.getEntry();
		if (null != batch)
		{
			for (int index=0; index < batch.size(); index++ )
			{
				MemoryEstimatable entry = (MemoryEstimatable)batch.get(index);
				runningMemoryEstimate -= entry.getMemoryEstimate();
			}
		}
		return batch;
		
	}

	public List<T> getBatch(long millis)
	{
		List<T> batch = queue.getEntry(millis);
		if (null != batch)
		{
			for (int index=0; index < batch.size(); index++ )
			{
				MemoryEstimatable entry = (MemoryEstimatable)batch.get(index);
				runningMemoryEstimate -= entry.getMemoryEstimate();
			}
		}
		return batch;
		
	}
	@Override
	public T pollEntry()
	{
		return getEntry(0, true);
	}
	
	@Override
	public T getEntry()
	{
		return getEntry(0, false);
	}
	@Override
	public T getEntry(long millis)
	{
		return getEntry(millis, true);
	}
	private T getEntry(long millis, boolean useTimeout)
	{
		T retVal = null;

		// A new list is fetched only after the previous one has been fully handed out.
		if (reading_array == null)
			reading_array = getReadingArray(millis,useTimeout);

		if (reading_array != null && reading_array.size() != 0)
		{
			assert (reading_array.size() > 0);
			// Removing from the front keeps entries in the order they were put; setting the list
			// to null when it is drained makes the next call fetch the next list.
			retVal = reading_array.remove(0);
			if (reading_array.size() == 0)
				reading_array = null;
		}

		if (retVal != null)
			runningMemoryEstimate -= retVal.getMemoryEstimate();

		return retVal;
	}

	@SuppressWarnings("exports")
	protected List<T> getReadingArray(long millis, boolean useTimeout)
	{
		return queue.getEntry(millis,useTimeout);
	}

	@Override
	public boolean flushWritingArray(boolean wait_if_full)
	{
		// wait_if_full true maps to useTimeout false, so the wait is not limited; false maps to a
		// 0 ms timeout.
		return flushWritingArray(0,wait_if_full==false);
	}
	@Override
	public boolean flushWritingArray(long ms, boolean useTimeout)
	{
		// Any flush attempt, including one made by putEntry, restarts the idle count used by
		// considerFlushing.
		loop_count = 0;
		boolean successfulFlush = true;
		if (writing_array.size() > 0)
		{
			successfulFlush = queue.putEntry(writing_array,ms,useTimeout);
			if (successfulFlush)
			{
				writing_array = new ArrayList<T>();
				runningBufferMemoryEstimate = 0;
			}
		}
		inLastBufferBeforeFull = queue.isFull();
		return successfulFlush;
	}

	@Override
	public void considerFlushing()
	{
		// With a configured count of 3, the fourth call in a row without any flush in between
		// pushes out a partly filled buffer using a 0 ms timeout.
		loop_count++;
		// if there has been no activity for more than max_work_loops_before_flushing,
		// force writing_array out into the queue even if not full.
		// currently once an entry has been added to the
		// writing_array, it will subsequently
		// only be flushed out if full or another loop without activity
		if (loop_count > max_work_loops_before_flushing)
		{
			flushWritingArray(false);
		}
	}

	public void open()
	{
		// The property is in kilobytes; the limit is kept in bytes.
		open(TsProperties.getQueueMaxUnitOfWorkKb()*1024);
	}
	public void open(int max_size)
	{
		// Reopening swaps in a new, empty writing list and drops any partly read list, but leaves
		// both running estimates as they were.
		queue.open();
		writing_array = new ArrayList<T>();
		reading_array = null;
		max_work_loops_before_flushing = TsProperties.getQueueMaxWorkLoopsBeforeFlushing();
		max_unit_of_work_bytes = max_size; 
		loop_count = 0;

	}
	@Override
	public String toString()
	{
		return queue.toString();
	}
	@Override
	public String getName()
	{
		return queue.getName();
	}

	public void clearReadingEnd()
	{
		queue.clear();
		reading_array = null;
		// Only the entries still in writing_array remain counted.
		runningMemoryEstimate = runningBufferMemoryEstimate;
	}
	public void clearWritingEnd()
	{
		// Entries still waiting to be read in reading_array are all that remain, so the estimate
		// is rebuilt from them alone.
		queue.clear();
		if (null != writing_array)
		  writing_array.clear();
		runningBufferMemoryEstimate = 0;
		runningMemoryEstimate = 0;
		if (null != reading_array)
		{
			for (int index=0; index < reading_array.size(); index++ )
				runningMemoryEstimate += reading_array.get(index).getMemoryEstimate();
		}
	}

	@Override
	public DebugCategories getDebugCategory()
	{
		return queue.getDebugCategory();
	}

	@Override
    public long getMemoryEstimate()
	{
		return runningMemoryEstimate;
	}


    /**
     * The statistic getters read the counters of the underlying queue directly, so they count
     * lists moved through it rather than single entries.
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
    public long getTotalInternalPutsBlocked()
    {
        return queue.totalInternalPutsBlocked;
    }

    @TsStatistic
    public long getTotalPutsBlockedWaitTime()
    {
        return queue.totalPutsBlockedWaitTime;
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
    public long getTotalInternalGetsBlocked()
    {
        return queue.totalInternalGetsBlocked;
    }

    @TsStatistic
    public long getTotalGetsBlockedWaitTime()
    {
        return queue.totalGetsBlockedWaitTime;
    }

    
    @TsStatistic
    public long getTotalGetsTimedout()
    {
        return queue.totalGetsTimedout;
    }
    
	@Override
	@TsStatistic
    public long getEntryCount()
    {
        return queue.getEntryCount();
    }

    @Override
	@TsStatistic
    public long getMaxEntryCount()
    {
        return queue.getMaxEntryCount();
    }

	@Override
	public boolean isFull()
	{
		throw new NotImplementedException(
				"This is a memory estimable queue that does not support the isFull operation.");
	}

	@Override
	public boolean bufferWillBeFullIfEntryAdded(T entry)
	{
			long entryMemoryEstimate = entry.getMemoryEstimate();

			// Uses the same at-or-above test as putEntry, so true means the next put of this entry
			// would flush first.
			if (runningBufferMemoryEstimate + entryMemoryEstimate >= max_unit_of_work_bytes)
				return true;
			
			return false;
	}

	@Override
	public boolean inLastBufferBeforeFull()
	{
		return inLastBufferBeforeFull;
	}
	
	
}
