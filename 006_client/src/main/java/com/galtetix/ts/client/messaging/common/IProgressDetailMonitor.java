package com.galtetix.ts.client.messaging.common;

/**
 * Told once how detail processing ended: completed or canceled.
 */
public interface IProgressDetailMonitor {

	/**
	 * Detail processing has completed.
	 */
	public void processCompleted();

	/**
	 * Detail processing was canceled.
	 */
	public void processCanceled();
}
