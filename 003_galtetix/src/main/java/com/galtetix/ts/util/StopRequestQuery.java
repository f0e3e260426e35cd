package com.galtetix.ts.util;

/**
 *
 * Queries a stop request
 *
 */
public interface StopRequestQuery
{
	/**
	 * Indicates if a stop abort has been requested
	 * @return true if a stop abort has been requested
	 */
	public boolean isAbortStopRequested();
	/**
	 * Indicates if an immediate or abort stop request has been made
	 * @return true if an immediate or abort stop request has been made
	 */
	public boolean isImmediateOrAbortStopRequested();
}
