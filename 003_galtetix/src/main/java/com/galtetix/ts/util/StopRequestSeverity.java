package com.galtetix.ts.util;

/**
 *
 * Describes a stop severity
 *
 */
public enum StopRequestSeverity
{
	/**
	 * Declaration order sets compareTo and ordinal, so new values must be placed by seriousness.
	 */
	NONE,

	// ordered from least serious to most serious
	SUSPEND,
	SCHEDULED_END,
	NORMAL,
	IMMEDIATE,
	ABORT
	;

	public boolean isNone()
	{
		return this == NONE;
	}
	
	public boolean isSuspend()
	{
		return this == SUSPEND;
	}
	
	public boolean isSheduledEnd()
	{
		return this == SCHEDULED_END;
	}
		
	public boolean isNormal()
	{
		return this == NORMAL;
	}
	
	public boolean isImmediate()
	{
		return this == IMMEDIATE;
	}
	
	public boolean isAbort()
	{
		return this == ABORT;
	}

}
