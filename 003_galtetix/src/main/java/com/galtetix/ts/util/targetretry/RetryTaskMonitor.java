package com.galtetix.ts.util.targetretry;

import com.galtetix.ts.util.StopRequestState;

public interface RetryTaskMonitor {
	/**
	 * 
	 * @return if the RetryTask should be stopped.
	 * null stop request state will be considered as disabling retry action.
	 * but job will not be stopped.
	 */
	public StopRequestState getStopRequestState();
	/**
	 * Called once after each retry wait, before the stop state is checked again.
	 */
	public void incrementRetryAttemptCount();
	/**
	 * 
	 * @return the current retry attempt count
	 */
	public long getRetryAttempCount();
}
