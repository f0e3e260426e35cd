package com.galtetix.ts.target.apply.bulkapply.netezza;

import com.galtetix.ts.util.StopRequestState;

/**
 * Implements default behaviour when signal which causes the thread waiting to stop its waiting for the pipe to
 * be read
 * This is for checking whether to stop (due to an immediate or abort stop request)
 */
public class NamedPipeWatcherSignalDefault implements NamedPipeWatcherSignalInterface{
	
	private StopRequestState stopRequestState;
	
	/**
	 * Constructor which sets up the stop state
	 * @param stopState
	 */
	public NamedPipeWatcherSignalDefault(StopRequestState stopState) {
		stopRequestState = stopState;
		
	}

	/**
	 * Stops waiting when signalled
	 */
	@Override
	public boolean isSignalFound() {
		 // Only immediate or abort stops end the wait. A normal stop lets the reader finish with
		 // the pipe.
		 return stopRequestState.isImmediateOrAbortStopRequested();
	}

}
