package com.galtetix.ts.util;

/**
 *
 * Describes a stop reason
 *
 */
public enum StopRequestReason
{
	/**
	 * No predicate below is true for NONE.
	 */
	NONE,

	/** Suspend this component */
	SUSPEND_THIS_COMPONENT,

	/** Restart the predecessor component */
	RESTART_PREDECESSOR_COMPONENT,

	/** Restart this component */
	RESTART_THIS_COMPONENT,

	/** Switch from a private to a shared scrape */
	PRIVATE_TO_SHARED_SCRAPE,

	/** A user requested the stop */
	USER,

	/** The work is complete */
	COMPLETE,
	/** A recoverable error occurred */
	RECOVERABLE_ERROR,
	/** A non-recoverable error occurred */
	NON_RECOVERABLE_ERROR,
	
	/** A rules table moved from out of scope to in scope */
	RULES_TABLE_OUT_TO_IN_SCOPE,
	
	/** The other engine supplied the stop request and it was a user request */
	OTHER_ENGINE_USER,
	/** The other engine supplied the stop request and it was a complete request */
	OTHER_ENGINE_COMPLETE,
	/** The other engine supplied the stop request and it was a recoverable error request */
	OTHER_ENGINE_RECOVERABLE_ERROR,
	/** The other engine supplied the stop request and it was a non-recoverable error request */
	OTHER_ENGINE_NON_RECOVERABLE_ERROR,
	;
	
	/**
	 * True only for the four OTHER_ENGINE_ reasons, that is, stops the other engine supplied.
	 */
	public boolean isOtherEngine()
	{
		return this == OTHER_ENGINE_USER || this == OTHER_ENGINE_COMPLETE || this == OTHER_ENGINE_RECOVERABLE_ERROR || this == OTHER_ENGINE_NON_RECOVERABLE_ERROR;
	}
	
	/**
	 * Covers errors from both engines, recoverable or not. isRecoverableError and
	 * isNonRecoverableError split it by kind.
	 */
	public boolean isAnyError()
	{
		return this == RECOVERABLE_ERROR || this == NON_RECOVERABLE_ERROR || this == OTHER_ENGINE_RECOVERABLE_ERROR || this == OTHER_ENGINE_NON_RECOVERABLE_ERROR;
	}
	
	public boolean isThisEngineRecoverableError()
	{
		return this == RECOVERABLE_ERROR;
	}
	
	public boolean isOtherEngineRecoverableError()
	{
		return this == OTHER_ENGINE_RECOVERABLE_ERROR;
	}
	
	public boolean isThisEngineNonRecoverableError()
	{
		return this == NON_RECOVERABLE_ERROR;
	}
	
	public boolean isOtherEngineNonRecoverableError()
	{
		return this == OTHER_ENGINE_NON_RECOVERABLE_ERROR;
	}
	
	public boolean isRecoverableError()
	{
		return isThisEngineRecoverableError() || isOtherEngineRecoverableError();
	}
	
	public boolean isNonRecoverableError()
	{
		return isThisEngineNonRecoverableError() || isOtherEngineNonRecoverableError();
	}
	
	/**
	 * Matches a user stop from either engine.
	 */
	public boolean isUser()
	{
		return this == USER || this == OTHER_ENGINE_USER;
	}

	/**
	 * Only the two restart reasons count. SUSPEND_THIS_COMPONENT and PRIVATE_TO_SHARED_SCRAPE are
	 * not restarts.
	 */
	public boolean isRestart()
	{
		return this == RESTART_PREDECESSOR_COMPONENT || this == RESTART_THIS_COMPONENT;
	}
}
