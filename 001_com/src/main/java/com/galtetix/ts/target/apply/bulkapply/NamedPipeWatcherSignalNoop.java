/*
 * Signal that never fires, so the watcher waits only on the pipe's state.
 */
package com.galtetix.ts.target.apply.bulkapply;

public class NamedPipeWatcherSignalNoop implements NamedPipeWatcherSignalInterface
{

	public boolean isSignalFound()
	{
		return false;
	}

}
