package com.galtetix.ts.client.messaging.common;

/**
 * Extends IProgressIndicator with methods for multiple jobs.
 */
public interface IMultipleJobProgressIndicator extends IProgressIndicator {

	/**
	 * Returns the progress texts.
	 */
	public String[] getProgressTexts();

	/**
	 * Sets the supplied HTML string to
	 * the progress report.
	 */
	public void setReportHTML(String newHtml);

	/**
	 * Indicates that the current job has ended.
	 */
	public void jobEnd();

	/**
	 * Sets the estimated remaining time, specified in milliseconds.
	 */
	public void setEstimatedRemainingTime(long milliseconds);
}
