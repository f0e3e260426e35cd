package com.galtetix.ts.util;

/**
 * Used to calculate the duration in milliseconds between
 * the start and end of a process.
 */
public class Timer {
	private long start;
	private long end;

	public void start() {
		start = Clock.currentTimeMillis();
	}

	/**
	 * Each call measures from the last start(). Without start() the result is the time since the
	 * epoch.
	 */
	public long getDuration() {
		end = Clock.currentTimeMillis();
		return end - start;
	}
}
