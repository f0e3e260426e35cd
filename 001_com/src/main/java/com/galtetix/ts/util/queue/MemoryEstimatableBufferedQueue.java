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

/**
 * Gathers single entries into lists and passes whole lists through the wrapped queue. One queue
 * slot then holds up to max_unit_of_work_bytes of estimated memory rather than one entry.
 */
@TsStatisticProvider
public class MemoryEstimatableBufferedQueue<T extends MemoryEstimatable> implements CdcQueue<T> {
    protected Queue<List<T>> queue;
    /**
     * Estimated bytes held in writing_array. It goes back to 0 only after a list is enqueued
     * successfully.
     */
    protected int runningBufferMemoryEstimate=0;
    private int max_work_loops_before_flushing;
    private int max_unit_of_work_bytes;
    protected int loop_count=0;
    protected boolean inLastBufferBeforeFull=false;
    
    protected List<T> writing_array=null, reading_array=null;

    public MemoryEstimatableBufferedQueue(Queue<List<T>> q) {
    	queue=q;
    	open();
    }

    @Override
	public void bindOutputStopRequestState(StopRequestState outputStopRequestState) {
    	queue.bindOutputStopRequestState(outputStopRequestState);
    }


	/**
	 * @param entry
	 * @return boolean indicating success or failure although in practice should always succeed.
	 */
	@Override
	public boolean putEntry(T entry) {
		return putEntry(entry, 0, false);
	}

	/**
	 * @param entry
	 * @param timeout
	 * @return boolean indicating success or failure although in practice should always succeed.
	 */
	@Override
	public boolean putEntry(T entry, long timeout) {
		return putEntry(entry, timeout, true);
	}

    /**
     * Adds the specified entry to the current writing array. If the current
     * total memory usage plus the entry estimate reaches max_unit_of_work_bytes
     * the current writing array is first enqueued to the queue and then the
     * entry is inserted into the new writing array.
     * <p>
     * It is assumed that a single entry will not exceed max_unit_of_work_bytes
     * but it is possible. If this happens the array is flushed after the entry
     * is added.
     * <p>
     * If the queue is full putEntry waits until the entry can be added or,
     * when a timeout is used, until the timeout expires.
     * 
     * @param entry
     */
    private boolean putEntry(T entry, long timeout, boolean useTimeout)
    {
		boolean haveSpace=true;
		MemoryEstimatable me = (MemoryEstimatable)entry;
		long l_entry_memory_estimate=me.getMemoryEstimate();

		// The flush happens before adding so that a list stays below the limit. With a limit of
		// 65536, a running 60000 plus an entry of 6000 gives 66000 >= 65536. The 60000 list is
		// enqueued and the entry starts a new list. If that flush fails, the entry is not added
		// and false is returned.
		if ((runningBufferMemoryEstimate+l_entry_memory_estimate)>=max_unit_of_work_bytes) {	
			haveSpace=flushWritingArray(timeout, useTimeout);
		}
		
		if (haveSpace) {
			writing_array.add(entry);
			runningBufferMemoryEstimate+=l_entry_memory_estimate;
			
			//If entry > max_unit_of_work_bytes flush this array immediately
			if (l_entry_memory_estimate>=max_unit_of_work_bytes) {
				// It is possible that a flush to the buffering queue takes place before this entry is added and so space is still available
				haveSpace=flushWritingArray(timeout, useTimeout);
				
				// However if the RequestStopOutput is set it may fail...
				if (!haveSpace) {
					// An estimate at or above the limit always triggered the flush above, so this
					// entry was the list's only member. Removing it and zeroing the estimate
					// restores an empty list.
					writing_array.remove(entry);
					runningBufferMemoryEstimate=0;
				}
			}
			
			if (haveSpace) {
				// Counted only once the entry is known to stay queued.
				queue.incrementTotalEntriesAdded();
			}
		}
		
		return haveSpace;
    }
    
    @Override
	public void putBatch(List<T> entries) {
		for (int i=0; i<entries.size(); i++) {
			// Each entry goes through the same size check, so one batch may be split across
			// several enqueued lists. Results of the single puts are not returned.
			putEntry(entries.get(i));
		}
    }
    
    /**
     * Returns the next blocked array of entries. If none are currently available this blocks.
     * It does not check to make sure the currently reading array has been fully consumed. Users of this method 
     * need to call $getEntry until the data is exhausted and then calling this method again.
     * @return blocked array of entries.
     */
    public List<T> getBatch() {
    	// Takes a whole list straight from the queue and bypasses reading_array. Entries still
    	// held there are not included.
    	return (List<T>)queue.getEntry();
    }

    /**
     * Returns the next blocked array of entries. If none are currently available this blocks.
     * It does not check to make sure the currently reading array has been fully consumed. Users of this method 
     * need to call $getEntry until the data is exhausted and then calling this method again.
     * @return blocked array of entries.
     */
    public List<T> getBatch(long timeout)  {
    	return (List<T>)queue.getEntry(timeout);
    }

    /**
     * Return the next entry on the queue. If this entry is at the end of our in-memory
     * array then attempt to get the next memory array off the queue. This method
     * does not block. If no entries are available pollEntry returns null.
     * 
     * @return The next entry or null if not available.
     */
    @Override
	public T pollEntry() {
    	return getEntry(0, true);
    }

    @Override
	public T getEntry() {
    	return getEntry(0,false);
    }

    @Override
	public T getEntry(long timeout) {
    	return getEntry(timeout, true);
    }

	/**
     * This method returns the next entry on the queue. If the queue is empty it waits until
     * the entry is available or, when a timeout is used, until the timeout expires.
     * 
     * @return the next entry or null if none was available
     */
    private T getEntry(long timeout, boolean useTimeout) {
		T retVal=null;
		
		// reading_array is null exactly when no partly read list is held. A new list is fetched
		// only then.
		if (reading_array==null) {
			reading_array=getReadingArray(timeout, useTimeout);
		}
		
		if (reading_array!=null) {
			// A flush only ever enqueues non-empty lists. The size check below still keeps an
			// empty list from throwing when assertions are off.
			assert(reading_array.size()!=0);
	
			if ((reading_array.size()!=0)) {
				retVal=reading_array.remove(0);
			} 

			// Dropping the exhausted list makes the next call fetch a fresh one.
			if (reading_array.size()==0)
				reading_array=null;
		} 		
		
		return retVal;
    }

	/**
	 * Return the next blocked array of entries from the queue.
	 * @return A array of entries, or null if none was available.
	 */
	protected List<T> getReadingArray(long timeout, boolean useTimeout) {
		return (List<T>)queue.getEntry(timeout, useTimeout);
	}

	/**
	 * @return boolean - true if the flushed entry was successful, false otherwise.
	 */
	@Override
	public boolean flushWritingArray(boolean waitIfFull)
    {
		// A caller that will not wait gets a zero timeout. waitIfFull=true passes
		// useTimeout=false.
		return flushWritingArray(0, !waitIfFull);
    }

	@Override
	public boolean flushWritingArray(long timeout, boolean useTimeout)
    {
		boolean successfulFlush = true;
		// Every call restarts the considerFlushing count, even one that enqueues nothing.
		loop_count=0;
		if (writing_array.size()>0) {
	    	successfulFlush = queue.putEntry(writing_array, timeout, useTimeout);
			if (successfulFlush) {
				// Ok. Now we need a new buffer to flush to...
				writing_array=delegateAllocateNewArray();
				runningBufferMemoryEstimate=0;
			} 
		}
		// Refreshed on every call, including calls where nothing was enqueued.
		inLastBufferBeforeFull=queue.isFull();
		
		return successfulFlush;
    }

    @Override
	public void considerFlushing()
    {
		loop_count++;
		// With a maximum of 10, the 11th call since the last flush triggers one. It does not wait
		// on a full queue, so entries may stay buffered.
		if (loop_count>max_work_loops_before_flushing) {
			flushWritingArray(false);
		}
    }

    public void open()
    {
    	// The limit is configured in KB, so 64 gives 65536 bytes.
    	open(TsProperties.getQueueMaxUnitOfWorkKb()*1024);
    }

    public void open(int max_size)
    {
		queue.open();
		writing_array=delegateAllocateNewArray();
		// Any partly read list is discarded on reopen.
		reading_array=null;
		max_work_loops_before_flushing=TsProperties.getQueueMaxWorkLoopsBeforeFlushing();
		max_unit_of_work_bytes=max_size;
		loop_count=0;
    }

    @Override
	public String toString() {
    	return queue.toString();
    }

    @Override
	public String getName() {
    	return queue.getName();
    }
    
    public void clearReadingEnd() {
    	queue.clear();
    	reading_array=null;
    }
    
    public void clearWritingEnd() {
    	queue.clear();
    	if (null != writing_array) {
    		writing_array.clear();
    	}
    	runningBufferMemoryEstimate=0;
    }

	/**
	 * Gets the debug category associated with this queue
	 */
    @Override
	public DebugCategories getDebugCategory() {
		return queue.getDebugCategory();
	}
	
	@TsStatistic
	public long getTotalBufferedEntriesAdded() {
		// These statistics read the wrapped queue's counters directly.
		return queue.totalBufferedEntriesAdded;
	}

	
	@TsStatistic
	public long getTotalPuts() {
		return queue.totalPuts;
	}

	@TsStatistic
	public long getTotalPutsBlocked() {
		return queue.totalPutsBlocked;
	}

	@TsStatistic
	public long getTotalPutsBlockedElapsed() {
		return queue.totalPutsBlockedElapsed;
	}

	@TsStatistic
	public long getTotalInternalPutsBlocked() {
		return queue.totalInternalPutsBlocked;
	}

	@TsStatistic
	public long getTotalPutsBlockedWaitTime() {
		return queue.totalPutsBlockedWaitTime;
	}

	@TsStatistic
	public long getTotalPutsTimedout() {
		return queue.totalPutsTimedout;
	}

	@TsStatistic
	public long getTotalGets() {
		return queue.totalGets;
	}

	@TsStatistic
	public long getTotalGetsBlocked() {
		return queue.totalGetsBlocked;
	}

	@TsStatistic
	public long getTotalGetsBlockedElapsed() {
		return queue.totalGetsBlockedElapsed;
	}

	@TsStatistic
	public long getTotalInternalGetsBlocked() {
		return queue.totalInternalGetsBlocked;
	}

	@TsStatistic
	public long getTotalGetsBlockedWaitTime() {
		return queue.totalGetsBlockedWaitTime;
	}

	@TsStatistic
	public long getTotalGetsTimedout() {
		return queue.totalGetsTimedout;
	}

	@TsStatistic
    @Override
	public long getEntryCount() {
    	return queue.getEntryCount();
    }

	@TsStatistic
    @Override
	public long getMaxEntryCount() {
    	return queue.getMaxEntryCount();
    }
    
    @Override
	public boolean isFull() {
    	// Fullness here is measured in estimated bytes per list. Callers use
    	// bufferWillBeFullIfEntryAdded or inLastBufferBeforeFull instead.
    	throw new NotImplementedException("This is a memory estimable queue that does not support the isFull operation.");
    }

	/**
	 * If the entry is added to the buffer will it be full or exceeded?
	 * @param entry
	 * @return boolean true if there is no space using the current memory estimation.
	 */
    @Override
	public boolean bufferWillBeFullIfEntryAdded(T entry) {
		assert(entry instanceof MemoryEstimatable) : "entry is not MemoryEstimatable "+entry.getClass().getCanonicalName();
		MemoryEstimatable me = (MemoryEstimatable)entry;
		long l_entry_memory_estimate=me.getMemoryEstimate();

		// This is the same >= test as putEntry, so true means the next put will flush the current
		// list first.
		if ((runningBufferMemoryEstimate+l_entry_memory_estimate)>=max_unit_of_work_bytes) {	
			return true;
		}

		return false;
	}

	/** Whether the last flushed buffer is the last one before the queue is full.
	 * The flag is set when the buffer is flushed, if it is known that 
	 * this buffer (the list of entries) was the last buffer before queue full.
	 */
    @Override
	public boolean inLastBufferBeforeFull() {
		return inLastBufferBeforeFull;
	}

    /**
     * Allocates a new writing list of T. This method can be over ridden to supply other list
     * classes.
     */
	protected List<T> delegateAllocateNewArray() {
		// Called by open and after every successful flush, so an override changes every writing
		// list.
		return new ArrayList<T>();
	}
} //END MemoryEstimatableBufferedQueue
