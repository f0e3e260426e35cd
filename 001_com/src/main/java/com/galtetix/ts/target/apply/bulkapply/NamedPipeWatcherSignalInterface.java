package com.galtetix.ts.target.apply.bulkapply;

/**
 * Interface to implement by any class which checks for a certain signal on the named pipe.
 *
 */
public interface NamedPipeWatcherSignalInterface 
{
	/**
	 * Check for signal.
	 * 
	 * @return  Return true if signal found, false otherwise.
	 */
	public boolean isSignalFound();
}
