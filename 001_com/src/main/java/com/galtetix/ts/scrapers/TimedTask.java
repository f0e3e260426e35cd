/*
 * Declares one no-argument action; TimedTaskTimer runs it and then restarts its timeout.
 */
package com.galtetix.ts.scrapers;

public interface TimedTask {
	public void execute();
}
