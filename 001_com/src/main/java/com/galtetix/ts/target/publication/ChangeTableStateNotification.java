/*
 * Lets one thread wait until another reports that a sync point was reached or that the operation
 * failed, using wait and notifyAll on a private lock. The setters set a flag and wake all waiters,
 * and the waiting methods re-check the flags and a StopRequestState each time they wake. The flags
 * are never cleared, so an instance signals only once.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.StopRequestState;

public class ChangeTableStateNotification 
{
	private static long waitTimeBeforeCheckStoppingState = TsProperties.getBlockingCallTimeoutInMillis();
	private static long timeout = TsProperties.getChangeTableStateConfirmationTimeoutMillis();
	private boolean syncOccurred;
	private boolean failed;
	private Object lockObject = new Object();
	
	public ChangeTableStateNotification() {
		syncOccurred = false;
	}
	
	public void setSyncPointReached() {
		synchronized(lockObject) {
			syncOccurred = true;
			lockObject.notifyAll();
		}
	}
	
	public void setFailed() {
		synchronized(lockObject) {
			failed = true;
			lockObject.notifyAll();
		}
	}
	
	public boolean waitForCheckpointToBeReached(StopRequestState srs) {
		long timeRemaining = timeout;
		synchronized(lockObject) {
			while (!syncOccurred && !failed && !srs.isRealStopRequested() && timeRemaining > 0) {
				long timeToWait = 0;
				if (timeRemaining > waitTimeBeforeCheckStoppingState) {
					timeToWait = waitTimeBeforeCheckStoppingState;
				} else {
					timeToWait = timeRemaining;
				}

				try {
					lockObject.wait(timeToWait);
				}
				catch (InterruptedException e) {
					// Ignore
				}

				// The full interval is subtracted even after a shorter or notified wait; with a
				// timeout of 10000 and an interval of 3000, the loop waits at most four times
				// (3000, 3000, 3000, 1000).
				timeRemaining -= waitTimeBeforeCheckStoppingState;
			}
		}

		return syncOccurred;
	}

	/**
	 * Has no overall deadline and does not check the failed flag; it returns only once the sync
	 * point is reached or an immediate or abort stop is requested.
	 */
	public void waitForCheckpointToBeReached(long timeout, StopRequestState srs) {
		synchronized(lockObject) {
			while (!syncOccurred && !srs.isImmediateOrAbortStopRequested()) {
				try {
					lockObject.wait(timeout);
					// Timed out or got notified (or both), check sync point already occurred
				}
				catch (InterruptedException e) {
				}
			}
		}
	}
}
