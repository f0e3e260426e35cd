package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.trace.Trace;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Class used as notification object to AT and the Main Thread. Notification is used for the following events:
 * 
 * 1- Apply threads reaching a common checkpoint
 * 2- Notifying that a sync point was reached
 * 3- One of the apply threads found an error and notified the other threads to stop
 *
 */
public class OptimizerNotification implements MemoryEstimatable
{
  /**
   * Return codes of checkForNotification(); an error takes precedence over a sync point.
   */
  public static final int NO_NOTIFICATION = 0;
  public static final int SYNC_POINT_REACHED = 1;
  public static final int ERROR_OCCURRED = 2;
  
  protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
  private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
  /**
   * Sizes of the fields declared below; keep this sum in step if fields are added or removed.
   */
  private static final int actualDataFixedEstimate = (MemoryEstimater.Primitive.INT)       // int memoryEstimate
                                                      + (MemoryEstimater.Primitive.BOOLEAN * 3)  // boolean spykTraceOn, errorOccurred, syncOccurred
                                                      + (MemoryEstimater.Primitive.LONG * 2)   // long errorUowId, syncUowId;
                                                      + (memoryEstimater.getObjectReferenceSize() * 2); // Object lockObject; CountDownLatch checkpointLatch; 
  private static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
  /**
   * -1 means not yet computed; getMemoryEstimate() caches its first result here.
   */
  private int memoryEstimate = -1;
  /**
   * Always false in this class, so spykTrace() produces no output.
   */
  private boolean spykTraceOn = false;
  private boolean errorOccurred, syncOccurred;
  private long errorUowId, syncUowId;
  /**
   * All flag and latch changes synchronize on this private object, so outside code cannot hold the
   * lock.
   */
  private Object lockObject;
  private CountDownLatch checkpointLatch = null;

  private void spykTrace( String traceString )
  {
    if( spykTraceOn )
      Trace.traceAlways( traceString );
  }
  
  public OptimizerNotification()
  {
    lockObject = new Object();
    errorOccurred = false;
  }
  
  public void setErrorOccurred(long currentUowId)
  {
    spykTrace( "notifying of error:" + currentUowId );
    synchronized(lockObject)
    {
      // Ensure each error is notified only once to the main thread
      if (currentUowId != errorUowId)
      {
        // Release all the threads blocked on a checkpoint latch
        // This will allow the main target thread to detect the error. If the main 
        // target thread was waiting on the synch point latch and no one in the checkpoint
        // then we must release the threads in that stage
        if (checkpointLatch != null)
        {
          // Counts the latch all the way down so every thread waiting on it returns, whatever
          // count is left.
          while(checkpointLatch.getCount() > 0)
            checkpointLatch.countDown();
        }
        
        // Set after releasing the latch; released waiters learn of the error through
        // checkForNotification() or getErrorOccurred().
        errorOccurred = true;
        // Remembered so a repeated report for the same unit of work id does not raise the error
        // again.
        errorUowId = currentUowId;
      }
    }
  }
  
  public void setSyncPointReached(long currentUowId)
  {
    // Only flags the sync point; if an error is also pending, checkForNotification() reports the
    // error first and keeps this flag.
    synchronized(lockObject)
    {
      syncOccurred = true;
      syncUowId = currentUowId;
    }
  }

  /**
   * Called by AT to create a CountDownLatch that apply threats would wait on till they 
   * reach a common checkpoint.
   * 
   * @param numApplyThreadsToCheckpoint - Number of threads that should wait on the checkpoint
   * until this is called again.
   * 
   * @return true if the checkpoint latch was created, false if we should abort instead
   */
  public boolean createCheckpointLatch( int numApplyThreadsToCheckpoint )
  {
    // A pending error is consumed here, so a later getErrorOccurred() or checkForNotification()
    // will not report it again.
    boolean checkpointLatchCreated = false;
    synchronized(lockObject)
    {
      // If an error occurred, abort without creating the CountdownLatch
      if( errorOccurred )
        errorOccurred = false;    // reset so target can finish stop of APPLY job
      else
      {
        checkpointLatchCreated = true;
        // Replaces any previous latch; threads still waiting on the old latch are not released by
        // this one.
        checkpointLatch = new CountDownLatch(numApplyThreadsToCheckpoint);
      }
    }
    return checkpointLatchCreated;
  }
  
  /**
   * Returns false on timeout or interruption; createCheckpointLatch() must have succeeded first,
   * or the latch is null.
   */
  public boolean waitForCheckpointToBeReachedByRequiredThreads( long timeout )
  {
    boolean success = false;
    try
    {
      // The timeout is in milliseconds.
      success = checkpointLatch.await(timeout, TimeUnit.MILLISECONDS);
    }
    catch( InterruptedException e )
    {
      // don't care, just return false to figure out
      // that an error occurred and skip this txn and all work targeting that table
    }
    
    return success;
  }
  
  /**
   * -1 tells "no latch" apart from a latch already counted down to 0.
   */
  public long getNumThreadsNotAtCheckpoint()
  {
    if (checkpointLatch != null)
      return checkpointLatch.getCount();
    else
      return -1;
  }
  
  public CountDownLatch getCheckpointLatch()
  {
    return this.checkpointLatch;
  }
  
  public void clearCheckpointLatch()
  {
    synchronized(lockObject)
    {
      checkpointLatch = null;
    }    
  }
  
  
  /**
   * Resets errorOccurred to false.
   * @return true if an error has occurred (previously), false otherwise. 
   */
  public boolean getErrorOccurred()
  {
    boolean retValue = false;
    
    synchronized(lockObject)
    {
      // Reading consumes the flag, so a second call returns false until an error is reported for a
      // different unit of work id.
      if (errorOccurred)
      {
        retValue = true;
        errorOccurred = false;
      }
    }
    
    return retValue;
  }

  /**
   * Checks for a Notification and resets the flag.
   * @return ERROR_OCCURRED or SYNC_POINT_REACHED. Otherwise, NO_NOTIFICATION.
   */
  public int checkForNotification()
  {
    int retValue = NO_NOTIFICATION;
    
    synchronized(lockObject)
    {
      // Only one notification per call; a pending sync point stays set until a call finds no
      // error.
      if (errorOccurred)
      {
        retValue = ERROR_OCCURRED;
        errorOccurred = false;
      }
      else if (syncOccurred)
      {
        retValue = SYNC_POINT_REACHED;
        syncOccurred = false;
      }
    }
    
    return retValue;
  }
  
  /**
   * Kept after the error flag is cleared; it holds the id of the latest reported error.
   */
  public long getErrorUowId()
  {
    return errorUowId;
  }
  
  public long getSyncUowId()
  {
    return syncUowId;
  }

  /* (non-Javadoc)
   * @see com.galtetix.ts.engine.MemoryEstimatable#getMemoryEstimate()
   */
  @Override
  public long getMemoryEstimate()
  {
    // Computed once; a latch created or cleared later does not change the cached value.
    if( memoryEstimate == -1 )
    {
      int computedSize = fixedOverhead;
      
      // the lock object
      if (lockObject != null)
      {
        computedSize += memoryEstimater.getObjectOverhead();
      }
      
      // the checkpoint latch
      if( checkpointLatch != null )
      {
        // Counted only if a latch exists at the time of the first call.
        computedSize += (memoryEstimater.getObjectReferenceSize() + memoryEstimater.getObjectOverhead()) * 2;
      }

      memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
    }
    return memoryEstimate;
  }
}
