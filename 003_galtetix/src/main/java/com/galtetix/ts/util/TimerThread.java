/*
 * Runs a repeating callback on its own thread: runThread calls processTimerEvent with the fixed
 * event type each time timeout milliseconds pass since the last firing, and sleeps in between.
 * resetTimer restarts the countdown, and stopThread asks the loop to end.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.util.trace.Trace;

public class TimerThread extends TsThread {
	
	private long lastTimestampEventFired;
	private long timeout;
	private boolean isStopped;
	private int eventType;
	
	TimerEventProcessorIF eventProcessor;
	
	public TimerThread(long timeout, String threadName, String subscriptionName, TimerEventProcessorIF processor, int eventType) {
		super(threadName, subscriptionName);
		assert (null != processor);
		this.timeout = timeout;
		this.eventProcessor = processor;
		this.eventType = eventType;
		
	}
	@Override
	public void runThread() {
		lastTimestampEventFired = Clock.currentTimeMillis();
		isStopped = false;
		try {
			while (!isStopped) {
				// With timeout 5000 and 3200 ms elapsed, 1800 ms remain, so the thread sleeps 1801
				// ms. A timeout of zero or less fires on every pass, with no sleep.
				long timeLeftUntilNextEventFire = timeout - (Clock.currentTimeMillis() - lastTimestampEventFired);
		    	if (timeLeftUntilNextEventFire > 0) {
		    		try {
		    			// wait the calculated time only
					Thread.sleep(timeLeftUntilNextEventFire + 1);
		    		}
		    		catch (InterruptedException ie) {
		    			// An interrupt ends the loop rather than shortening the wait.
		    			isStopped = true;
		    		}
				}
				else {
					// Its either the normal timer processing or the 
					//initial timer processing
				lastTimestampEventFired = Clock.currentTimeMillis();
					if (null != eventProcessor) eventProcessor.processTimerEvent(eventType);
				}
			}
		}
		catch (Throwable exception) {
			Trace.traceAlways(exception);
		}
		finally {
			// Whether the loop ends normally or by an exception, isThreadAlive reports false
			// afterwards and the processor is released.
			isStopped = true;
			eventProcessor = null;
		}
	}
	
	public void stopThread() {
		// The loop sees the flag only after its current sleep or callback returns.
		isStopped = true;
	}
	
	public boolean isThreadAlive() {
		return !isStopped;
	}
	
	public void resetTimer() {
		lastTimestampEventFired = Clock.currentTimeMillis();
	}
}
