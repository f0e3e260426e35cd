package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.trace.Trace;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Notifications passed to an Optimizer by the apply threads.
 * Possible events are: Sync point reached, an error has occurred in one of the apply threads.
 */
public class OptimizerNotification implements MemoryEstimatable
{

	public final static int NO_NOTIFICATION = 0;

	public final static int SYNC_POINT_REACHED = 1;

	public final static int ERROR_OCCURRED = 2;
	
	private CountDownLatch checkpointLatch;

	protected final static MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

    private final static int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    /**
     * With 8-byte references this fixed part is 32 + 2 * 8 = 48 bytes, on top of the object
     * overhead.
     */
    private final static int actualDataFixedEstimate = 32 + 2 * memoryEstimater.getObjectReferenceSize();
    private final static int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;

    private int memoryEstimate = -1;

	// true: a sync point has been reached and not yet reported
	private boolean syncOccurred;

	// true: an error has occurred in an apply thread and not yet reported
	private boolean errorOccurred;

	// object used for synchronized access to the "notification" variables
	// (errorOccurred, syncOccurred)
	private Object lockObject;

	// the UOW id passed with the last sync point notification
	private long syncUowId;

	// the UOW id passed with the last error notification
	private long errorUowId;
	

	private boolean spykTraceOn = false;

	private void spykTrace(String  traceString)
	{
		if (spykTraceOn)
		{
			Trace.traceAlways(traceString);
		}
	}
	
	public OptimizerNotification()
	{
		this.lockObject = new Object();
		this.errorOccurred = false;
	}



	/**
	 * Records an error for the given UOW and releases any thread waiting on the checkpoint latch.
	 */
	public void setErrorOccurred(long currentUowId)
	{	
		spykTrace("notifying of error:"+currentUowId);
		synchronized (this.lockObject)
		{
			// A second error for the same UOW id is ignored, so the latch is drained and the flag
			// raised once per UOW.
			if (currentUowId != errorUowId)
			{
				if (checkpointLatch != null)
				{
					// Counting the latch down to zero releases every waiting thread at once, so a
					// checkpoint wait ends right away instead of running to its timeout.
					while (checkpointLatch.getCount() > 0)
					{
						checkpointLatch.countDown();
					}
				}
				errorOccurred = true;
				errorUowId = currentUowId;
			}
		}
	}

	public void setSyncPointReached(long currentUowId)
	{

		synchronized (lockObject)
		{
			syncOccurred = true;
			syncUowId = currentUowId;
		}
	}



	
	/**
	 * A pending error cancels this checkpoint: the flag is consumed, no latch is made and false is
	 * returned, so the caller must treat it as the error.
	 */
	public boolean createCheckpointLatch(int numApplyThreadsToCheckpoint) 
	{
		boolean checkpointLatchCreated = false;
		synchronized (lockObject)
		{
			if (errorOccurred)
			{
				errorOccurred = false;
			}
			else
			{
				checkpointLatchCreated = true;
				checkpointLatch = new CountDownLatch(numApplyThreadsToCheckpoint);
			}
		}
		return checkpointLatchCreated;
	}

	
	
	
	
	/**
	 * Needs a latch from a successful createCheckpointLatch, or checkpointLatch is null. Returns
	 * false on timeout or interrupt, and true also when an error drained the latch.
	 */
	public boolean waitForCheckpointToBeReachedByRequiredThreads(long timeout)
	{
		boolean success = false;
		try
		{
			success = checkpointLatch.await(timeout, TimeUnit.MILLISECONDS);
		}
		catch (InterruptedException e)
		{		
		}
		return success;
	}
	
	
	
	
	
	
	/**
	 * Returns -1 while no latch exists.
	 */
	public long getNumThreadsNotAtCheckpoint()
	{   long counterValue = -1l;
		if (checkpointLatch != null)
		{
			counterValue = checkpointLatch.getCount();
		}
		return counterValue;
	}
	
	
	public CountDownLatch getCheckpointLatch() 
	{
		return checkpointLatch ;	
	}
	
	public void clearCheckpointLatch()
	{
		synchronized (lockObject)
		{
			checkpointLatch = null;
		}
	}
	

	/**
	 * Has an error been reported? Resets the error status once checked.
	 * 
	 * @return boolean true: error condition detected. False: no error condition.
	 */
	public boolean getErrorOccurred()
	{
		boolean retValue = false;

		synchronized (this.lockObject)
		{
			if (this.errorOccurred)
			{
				retValue = true;
				this.errorOccurred = false;
			}
		}
		return retValue;
	}

	/**
	 * Used by Optimizers to check if
	 * 	(a) a sync point has been reached.
	 * 	(b) An error has occurred.
	 * Once we've checked once, resets the notification status. 
	 * @return int one of: NO_NOTIFICATION, SYNC_POINT_REACHED, ERROR_OCCURRED.
	 */
	public int checkForNotification()
	{
		int retValue = NO_NOTIFICATION;

		synchronized (this.lockObject)
		{
			// error has precedence
			if (this.errorOccurred)
			{
				retValue = ERROR_OCCURRED;
				this.errorOccurred = false;
			}
			else if (this.syncOccurred)
			{
				retValue = SYNC_POINT_REACHED;
				this.syncOccurred = false;
			}
		}

		return retValue;
	}

	/**
	 * @return long - the UOW id of the last reported error
	 */
	public long getErrorUowId()
	{
		return this.errorUowId;
	}

	public long getSyncUowId()
	{
		return this.syncUowId;
	}

    @Override
    public long getMemoryEstimate()
    {
        // Computed once and cached, so creating or clearing the latch later does not change the
        // estimate.
        if (memoryEstimate == -1)
        {
        	int computedSize = fixedOverhead;
        	// Deal with the left-over variable sized members 
        	
    		if (lockObject != null)
    		{
    			computedSize += memoryEstimater.getObjectOverhead(); // this is actually a simple object estimate...
    		}
    		
    		if (checkpointLatch != null)
    		{   // rough estimate for the latch and its internal state
    			computedSize += (memoryEstimater.getObjectReferenceSize() + memoryEstimater.getObjectOverhead()) * 2;
    		}

        	memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }

}
