package com.galtetix.ts.client.messaging.common;

/**
 * Interface used by the UI to provide a suitable progress interface.
 */
public interface IProgressIndicator {

	/**
	 * Begins task execution.
	 */
	public void taskStart();

	/**
	 * Indicates the task is done.
	 */
	public void taskEnd();

	/**
	 * Report progress.
	 */
	public void reportProgress(String line);

	/**
	 * Add multiple messages to message list.
	 */
	public void addMessage(int type, String[] messages);

	/**
	 * Add info messages to message list.
	 */
	public void addMessage(String line);

	/**
	 * Add message of specific type to message list.
	 */
	public void addMessage(int type, String line);

	/**
	 * Reports an error.
	 */
	public void reportError(String line);

	/**
	 * Reports a warning message.
	 */
	public void reportWarning(String line);

	/**
	 * Specifies the context of any error messages reported
	 * to this indicator.
	 */
	public void setErrorContext(String line);

	/**
	 * Updates the progress with a message.
	 */
	public void updateProgress(String message);

	/**
	 * Sets the progress detail monitor.
	 */
	public void setProgressMonitor(IProgressDetailMonitor progressMonitor);

	/**
	 * Adds a heading message to the message list.
	 */
	public void addHeading(String line);

	/**
	 * Gets progress detail monitor.
	 */
	public IProgressDetailMonitor getProgressMonitor();

	/**
	 * Return true if any errors were reported.
	 */
	public boolean hasErrors();

	/**
	 * Sets the maximum for the progress bar.
	 */
	public void setMaximum(int maximum);

	/**
	 * Updates the progress.
	 */
	public void updateProgress();

	/**
	 * Sets the monitor for detail processing.
	 */
	public void setMonitor(IProgressDetailMonitor progressMonitor);

	/**
	 * Enables and disables the close button.
	 */
	public void enableCloseButton(boolean enabled);
}
