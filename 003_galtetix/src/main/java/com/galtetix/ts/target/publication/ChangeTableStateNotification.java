package com.galtetix.ts.target.publication;

import com.galtetix.ts.util.StopRequestState;

/**
 * This object is used by threads waiting for a change table sync point to occur.
 * When the sync point occurs setSyncPointReached is called to indicate that
 * the sync point has occurred.
 */
public class ChangeTableStateNotification  {

    /**
     * Guarded by lockObject; once set it is never cleared, so later waits return at once.
     */
    private boolean syncOccurred;
    private Object lockObject;

    public ChangeTableStateNotification() {
        lockObject = new Object();
        syncOccurred = false;
    }

    public  void setSyncPointReached() {
    	synchronized(lockObject) {
    		syncOccurred = true;
    		// Wakes all waiting threads.
    		lockObject.notifyAll();
    	}
    }

    /**
     * Returns only when the sync point has occurred or an immediate or abort stop is requested;
     * timeout bounds each single wait, not the total.
     */
    public  void waitForCheckpointToBeReached(long timeout, StopRequestState srs) {
    	
    	synchronized(lockObject) {
    		// The condition is checked again after every wake, timeout or interrupt, so an early
    		// wake-up does not end the wait.
    		while (!syncOccurred && ! srs.isImmediateOrAbortStopRequested()) {
    			try {
					lockObject.wait(timeout);
					// Timed out or got notified (or both), check sync point already occurred
					
				} catch (InterruptedException e) {
					
				}
    		}
    	}
       
    }
}
