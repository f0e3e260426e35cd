package com.galtetix.ts.target.apply.bulkapply;

import com.galtetix.ts.util.StopRequestState;

/**
 * The default implementation is just a wrapper around a {@link StopRequestState}.
 *
 */
public class NamedPipeWatcherSignalDefault implements NamedPipeWatcherSignalInterface
{
	private StopRequestState stopRequestState;

	// Public interface

	public NamedPipeWatcherSignalDefault (StopRequestState stopState)
	{
		this.stopRequestState=stopState;
	}

	public boolean isSignalFound()
	{
		// Only an immediate or abort stop ends a wait; other stop kinds keep the watchers polling.
		// stopRequestState must be non-null.
		return this.stopRequestState.isImmediateOrAbortStopRequested();
	}
}
