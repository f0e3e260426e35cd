package com.galtetix.ts.target.apply.bulkapply.netezza;

//Interface which allows threads to break from waiting for the named pipe to have been read
public interface NamedPipeWatcherSignalInterface {
	/**
	 * Polled between sleeps. True ends the wait even while the pipe is still being read.
	 */
	public boolean isSignalFound();

}
