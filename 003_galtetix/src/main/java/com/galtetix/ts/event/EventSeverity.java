/*
 * Integer severity codes; the documentation generator maps exactly these three to labels.
 */
package com.galtetix.ts.event;

public class EventSeverity {

	public static final int ERROR = 2;
	public static final int WARNING = 16;
	public static final int INFO = 4;
}
