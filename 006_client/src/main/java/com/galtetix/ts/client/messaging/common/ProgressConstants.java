/*
 * Integer codes for progress reporting: message types run 0 to 4 and states run -2 to 2. The
 * groups overlap in value; for example, WARNING and COMPLETED_WITH_WARNINGS are both 1. What a
 * number means therefore depends on which group it came from.
 */
package com.galtetix.ts.client.messaging.common;

/**
 * Constants used for reporting progress.
 */
public interface ProgressConstants {
	// message types
	public static final int NORMAL = 0;
	public static final int WARNING = 1;
	public static final int ERROR = 2;
	public static final int HEADING = 3;
	public static final int ERROR_CONTINUE = 4;
	
	// states
	public static final int WORKING = -2;
	public static final int PENDING = -1;
	public static final int COMPLETED = 0;
	public static final int COMPLETED_WITH_WARNINGS = 1;
	public static final int COMPLETED_WITH_ERRORS = 2;

	
}
