package com.galtetix.ts.target.apply.bulkapply.netezza;

import com.galtetix.ts.util.SpoolFile;

public class NamedPipeWatcher {
	
	/**
	 * Volatile so other threads see the latest totals. += is not atomic, so only one thread at a
	 * time may run the wait.
	 */
	private volatile long timeSpentWaitingWatchingPipe;
	private volatile long realTimeSpentWaitingWatchingPipe;

	/**
	 * Checks for signal while the named pipe is still being read.
	 * <p>
	 * This is usually done by the Netezza nzload utility. This method blocks
	 * the thread while waiting for the reader to read the fast load data
	 * from the pipe.
	 * 
	 * @param namedPipe       Named pipe.
	 * @param signal          Signal when to stop waiting and terminate.
	 * @param pollingInterval Frequency of checking for signal.
	 */
	void waitForReaderToFinishReading(SpoolFile namedPipe, NamedPipeWatcherSignalInterface signal, long pollingInterval) {	
		long startQueueTime = System.currentTimeMillis();		
		// Returns at once if the pipe is not being read or the signal is already set.
		while (namedPipe.isBeingRead() && !signal.isSignalFound()) {
			try {
				// An interrupt ends the sleep early and is ignored. The loop ends only when
				// reading finishes or the signal is found. An interrupted sleep adds nothing to
				// the slept total.
				Thread.sleep(pollingInterval);
				timeSpentWaitingWatchingPipe+=pollingInterval;
			} catch (InterruptedException e) {
				// ignored
			} finally {
				// Runs after every pass, even an interrupted one. E.g. three 100 ms polls add 300
				// to the slept total and at least about 300 to the real total.
				long now = System.currentTimeMillis();
				realTimeSpentWaitingWatchingPipe+=(now - startQueueTime);
				startQueueTime = now;
			}
		}
	}
	
	
	/**
	 * Returns the current time spent waiting for Netezza to read from the pipe. 
	 * This aggregates the polling intervals slept and does not
	 * represent the real time spent (see getRealTimeSpentWaitingForNetezzaToReadFromPipe()).
	 * @return Time waiting for Netezza to read from pipe.
	 */
	public long getTimeSpentWaitingForNetezzaToReadFromPipe() {
		return timeSpentWaitingWatchingPipe;
	}
	
	
	/**
	 * Returns the current time spent waiting for Netezza to read from the pipe taking into
	 * account the real world aka System.currentTimeMillis() values.
	 * 
	 * There may be a discrepancy between this value and the value returned by 
	 * getTimeSpentWaitingForNetezzaToReadFromPipe() as that one is based on Thread.sleep().
	 * @return Time waiting for Netezza to read from pipe.
	 */
	public long getRealTimeSpentWaitingForNetezzaToReadFromPipe() {
		return realTimeSpentWaitingWatchingPipe;
	}	

}
