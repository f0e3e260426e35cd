package com.galtetix.ts.util.queue;

import com.galtetix.ts.assertion.NotImplementedException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.StopRequestState;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Note that this does not differ from MemoryEstimatableBufferedQueue other than removing the generics;
 * the entries are ByteBuffers whose memory estimate is computed from their capacity.
 * @see MemoryEstimatableBufferedQueue
 */
@TsStatisticProvider
public class MemoryEstimatableByteBufferQueue implements CdcQueue<ByteBuffer> {
    /**
     * Holds lists of buffers. Each slot carries up to max_unit_of_work_bytes of estimated memory.
     */
    protected Queue<List<ByteBuffer>> queue;
    /**
     * Estimated bytes in writing_array. It is reset only after a successful enqueue.
     */
    protected int runningBufferMemoryEstimate=0;
    private int max_work_loops_before_flushing;
    private int max_unit_of_work_bytes;
    protected int loop_count=0;
    protected boolean inLastBufferBeforeFull=false;
    
    protected List<ByteBuffer> writing_array=null, reading_array=null;

    public MemoryEstimatableByteBufferQueue(Queue<List<ByteBuffer>> q) {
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
	public boolean putEntry(ByteBuffer entry) {
		return putEntry(entry, 0, false);
	}

	/**
	 * @param entry
	 * @param timeout
	 * @return boolean indicating success or failure although in practice should always succeed.
	 */
	@Override
	public boolean putEntry(ByteBuffer entry, long timeout) {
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
    private boolean putEntry(ByteBuffer entry, long timeout, boolean useTimeout)
    {
		boolean haveSpace=true;
		
		MemoryEstimater me = MemoryEstimater.getMemoryEstimater();
		// The estimate uses capacity, not position or limit. A large buffer holding few bytes
		// still counts at its full allocated size.
		long l_entry_memory_estimate=me.getByteBufferMemoryEstimate(entry.capacity());

		// The flush happens before adding, so the list stays under the limit. With a limit of
		// 65536, a running 62000 plus a buffer estimated at 4000 gives 66000. The 62000 list is
		// enqueued and the buffer starts a new one. A failed flush leaves the buffer out and
		// returns false.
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
					// An estimate at or above the limit always forced the flush above, so the list
					// held only this buffer. Removing it and zeroing restores an empty list.
					writing_array.remove(entry);
					runningBufferMemoryEstimate=0;
				}
			}
			
			if (haveSpace) {
				// Counted only once the buffer is known to stay queued.
				queue.incrementTotalEntriesAdded();
			}
		}
		
		return haveSpace;
    }
    
    @Override
	public void putBatch(List<ByteBuffer> entries) {
		for (int i=0; i<entries.size(); i++) {
			// The per-entry results are not returned, and the batch may end up spread over several
			// enqueued lists.
			putEntry(entries.get(i));
		}
    }
    
    /**
     * Returns the next blocked array of entries. If none are currently available this blocks.
     * It does not check to make sure the currently reading array has been fully consumed. Users of this method 
     * need to call $getEntry until the data is exhausted and then calling this method again.
     * @return blocked array of entries.
     */
    public List<ByteBuffer> getBatch() {
    	// Bypasses reading_array, so buffers still held there are not part of the returned list.
    	return (List<ByteBuffer>)queue.getEntry();
    }

    /**
     * Returns the next blocked array of entries. If none are currently available this blocks.
     * It does not check to make sure the currently reading array has been fully consumed. Users of this method 
     * need to call $getEntry until the data is exhausted and then calling this method again.
     * @return blocked array of entries.
     */
    public List<ByteBuffer> getBatch(long timeout)  {
    	return (List<ByteBuffer>)queue.getEntry(timeout);
    }

    /**
     * Return the next entry on the queue. If this entry is at the end of our in-memory
     * array then attempt to get the next memory array off the queue. This method
     * does not block. If no entries are available pollEntry returns null.
     * 
     * @return The next buffer or null if not available.
     */
    @Override
	public ByteBuffer pollEntry() {
    	return getEntry(0, true);
    }

    @Override
	public ByteBuffer getEntry() {
    	return getEntry(0,false);
    }

    @Override
	public ByteBuffer getEntry(long timeout) {
    	return getEntry(timeout, true);
    }

	/**
     * This method returns the next entry on the queue. If the queue is empty it waits until
     * the entry is available or, when a timeout is used, until the timeout expires.
     * 
     * @return the next entry or null if none was available
     */
    private ByteBuffer getEntry(long timeout, boolean useTimeout) {
		ByteBuffer retVal=null;
		
		// A fresh list is fetched only when no partly read one is held.
		if (reading_array==null) {
			reading_array=getReadingArray(timeout, useTimeout);
		}
		
		// Both a null result and an empty list give null. An empty list stays in reading_array.
		if ((reading_array==null) || (reading_array.size()==0)) {		
		} else {
			assert(reading_array.size()>0);
			// Buffers come out in insertion order.
			retVal = reading_array.remove(0);
			
			// Releasing the exhausted list lets the next call fetch another.
			if (reading_array.size()==0) reading_array=null;
		}
		
		return retVal;
    }

	/**
	 * Return the next blocked array of entries from the queue.
	 * @return A array of entries, or null if none was available.
	 */
	protected List<ByteBuffer> getReadingArray(long timeout, boolean useTimeout) {
		return (List<ByteBuffer>)queue.getEntry(timeout, useTimeout);
	}

	/**
	 * @return boolean - true if the flushed entry was successful, false otherwise.
	 */
	@Override
	public boolean flushWritingArray(boolean waitIfFull)
    {
		// waitIfFull=false becomes a zero timeout with useTimeout set.
		return flushWritingArray(0, !waitIfFull);
    }

	@Override
	public boolean flushWritingArray(long timeout, boolean useTimeout)
    {
		boolean successfulFlush = true;
		// Any flush call restarts the considerFlushing count.
		loop_count=0;
		if (writing_array.size()>0) {
	    	successfulFlush = queue.putEntry(writing_array, timeout, useTimeout);
			if (successfulFlush) {
				// Ok. Now we need a new buffer to flush to...
				writing_array=new ArrayList<ByteBuffer>();
				runningBufferMemoryEstimate=0;
			} 
		}
		// Updated after every call, whether or not anything was enqueued.
		inLastBufferBeforeFull=queue.isFull();
		
		return successfulFlush;
    }

    @Override
	public void considerFlushing()
    {
		loop_count++;
		// With a maximum of 10, the 11th call since the last flush triggers one. That flush does
		// not wait on a full queue.
		if (loop_count>max_work_loops_before_flushing) {
			flushWritingArray(false);
		}
    }

    public void open()
    {
    	// KB is converted to bytes, so 64 becomes 65536.
    	open(TsProperties.getQueueMaxUnitOfWorkKb()*1024);
    }

    public void open(int max_size)
    {
		queue.open();
		writing_array=new ArrayList<ByteBuffer>();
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
		// These statistics are read directly from the wrapped queue's counters.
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
    	// Fullness is tracked per list in estimated bytes. Use bufferWillBeFullIfEntryAdded or
    	// inLastBufferBeforeFull.
    	throw new NotImplementedException("This is a memory estimable queue that does not support the isFull operation.");
    }

	/**
	 * If the entry is added to the buffer will it be full or exceeded?
	 * @param entry
	 * @return true if there is no space using the current memory estimation.
	 */
    @Override
	public boolean bufferWillBeFullIfEntryAdded(ByteBuffer entry) {
		MemoryEstimater me = MemoryEstimater.getMemoryEstimater();
		// This is the same capacity-based estimate and >= test as putEntry. True means the next
		// put flushes first.
		long l_entry_memory_estimate=me.getByteBufferMemoryEstimate(entry.capacity());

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

} //END MemoryEstimatableByteBufferQueue
