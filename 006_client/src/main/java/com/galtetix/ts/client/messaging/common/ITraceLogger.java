package com.galtetix.ts.client.messaging.common;

/**
 * Logs trace events.
 */
public interface ITraceLogger {
	
	/**
	 * Logs an event.
	 * @param clientColumn - column in which to output original information
	 * @param dmTraceColumn - column in which to output dmOutput server trace
	 * @param serverColumn - column in which to output server trace
	 * @param timeStamp - time stamp of the event
	 * @param error - error information
	 */
	public void logEvent(String clientColumn, String dmTraceColumn, String serverColumn, String timeStamp, String error);
	
}
