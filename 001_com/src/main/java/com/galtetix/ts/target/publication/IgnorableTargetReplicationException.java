package com.galtetix.ts.target.publication;

import com.galtetix.ts.event.ModuleEventType;

/**
 * This class holds exceptions that occur within the Target system that are considered ignorable.
 */

public class IgnorableTargetReplicationException extends TargetReplicationException {


	/**
	 * Passes straight through to TargetReplicationException; only the type marks the error as
	 * ignorable.
	 */
	public IgnorableTargetReplicationException(ModuleEventType event,
			Object[] msgParms, String preamble, Throwable cause) {
		super(event, msgParms, preamble, cause);
	}

}
