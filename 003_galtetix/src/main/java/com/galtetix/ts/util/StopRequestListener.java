package com.galtetix.ts.util;

import com.galtetix.ts.scrapers.MultiJournalBookmark;

/**
 *
 * A listener for stop requests
 *
 */
public interface StopRequestListener
{
	/**
	 * Indicates that a stop has been requested
	 * @param programInitiated true if the stop was initiated by the program
	 * @param thisEngineStopRequestSeverity A value from StopRequestSeverity
	 * @param thisEngineStopRequestReason A value from StopRequestReason
	 * @param thisEngineStopRequestInMillis  When the stop was requested
	 * @param thisEngineStopRequestBookmark The bookmark, if any, to restart at, null if none.
	 * @param otherEngineStopRequestSeverity A value from StopRequestSeverity
	 * @param otherEngineStopRequestReason A value from StopRequestReason
	 * @param otherEngineStopRequestInMillis  When the stop was requested
	 * @param otherEngineStopRequestBookmark The bookmark, if any, to restart at, null if none.
	 */
	public void stopRequested(boolean programInitiated, StopRequestSeverity thisEngineStopRequestSeverity, StopRequestReason thisEngineStopRequestReason, long thisEngineStopRequestInMillis, MultiJournalBookmark thisEngineStopRequestBookmark, StopRequestSeverity otherEngineStopRequestSeverity, StopRequestReason otherEngineStopRequestReason, long otherEngineStopRequestInMillis, MultiJournalBookmark otherEngineStopRequestBookmark);
	
	/**
	 * Returns the subscription name of the listener
	 * @return the subscription name of the listener
	 */
	public String getSubscriptionName();
}
