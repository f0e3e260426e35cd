package com.galtetix.ts.scrapers;

import com.galtetix.ts.util.Clock;

/** Time-based timer for a TimedTask: reports when the task timeout has
 * elapsed since the task was last executed or the timer was advanced.
 */
public class TimedTaskTimer {
	private final long taskTimeout;
	private final TimedTask task;
	private long lastTaskExecutionTime;
	
	public TimedTaskTimer(long taskTimeout, TimedTask task) {
		this.taskTimeout = taskTimeout;
		this.task = task;
		// The first timeout period starts when the timer is constructed.
		lastTaskExecutionTime = Clock.currentTimeMillis();
	}
	
	/** A non-positive task timeout never times out. */
	public boolean isTaskTimeout() {
		if (taskTimeout > 0) {
			long timeSinceTaskExecuted = Clock.currentTimeMillis() - lastTaskExecutionTime;
			// Uses >=, so timeout 5000 with the last run at 1000 reports true at 6000.
			if (timeSinceTaskExecuted >= taskTimeout) {
				return true;
			}
		}
		return false;
	}

	public void execute() {
		task.execute();
		// The time is taken after the task finishes. If the task throws, the time is not updated,
		// so the timeout stays reported.
		lastTaskExecutionTime = Clock.currentTimeMillis();
	}
	
	/** Resets the lastTaskExecutionTime to now without executing the task,
	 * restarting the timeout period.
	 */
	public void advanceTimer() {
		lastTaskExecutionTime = Clock.currentTimeMillis();
	}
}
