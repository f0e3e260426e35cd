/*
 * A timed task that, each time it is executed, flushes the LogEntryWriter it was given when
 * constructed.
 */
package com.galtetix.ts.scrapers;

public class OutputQueueFlushTask implements TimedTask {

	private final LogEntryWriter logEntryWriter;

	public OutputQueueFlushTask(LogEntryWriter logEntryWriter) {
		this.logEntryWriter = logEntryWriter;
	}

	@Override
	public void execute() {
		logEntryWriter.flush();
	}

}
