package com.galtetix.ts.properties;

/**
 * Enum.valueOf matches these names exactly, so renaming a constant changes the accepted text.
 */
public enum Idaa24HourSettingsEnum
{
	/** Do not alter the hour (00-23) portion of the time value. */
	DO_NOTHING,
	
	/** Fail converts target row to conflict. */
	FAIL,
	
	/** the 24th hour is converted to hour 23:59:0.000 on the same day. */
	CONVERT_TO_HOUR_23,
	
	/** the 24th hour is inserted on next day as hour 00:59:0.000. */
	INSERT_AS_24TH_HOUR;
}
