package com.galtetix.ts.util;

/**
 * Interface for processing the timer events. Implemented
 * by classes using TimerThread.
 */
public interface TimerEventProcessorIF {
	/**
	 * Called on the timer thread with the eventType given to TimerThread.
	 */
	public void processTimerEvent(int eventType);
}
