package com.galtetix.ts.client.model;

import com.galtetix.ts.client.messaging.command.ICommandListener;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.resources.Messages;

/**
 * Command. Base class for all asynchronous model commands.
 * 
 */
public abstract class ModelCommand implements RequestHandler {
	/**
	 * Flag indicating if the command has been canceled.
	 */
	private boolean canceled = false;

	protected ICommandListener client = null;

	/**
	 * Constructor for the ModelCommand object
	 */
	protected ModelCommand(ICommandListener client) {
		
	this.client = client;
	}
	
	/**
	 * Leaves client null until setClient is called.
	 */
	protected ModelCommand()
	{
		
	}

	/**
	 * Called when the request has been completed no matter whether the request was canceled, finished OK or if an
	 * exception has occurred.
	 * 
	 * @param request
	 *            The request that has been completed.
	 * @param results
	 *            The results from the request.
	 */
	public void requestFinished(Request request, PropertyMap results) {
		if (Trace.isTraceEnabled()) {
			if (results.get("RESULT_STATUS") == ModelConstants.RESULT_SUCCESS) { //$NON-NLS-1$
				Trace.traceInfo("<< " + request.toString()); //$NON-NLS-1$
			} else {
				String[] info = (String[]) results.get("RESULT_INFO"); //$NON-NLS-1$
				Trace.trace(Trace.WARNING, "<< " + request.toString(), info); //$NON-NLS-1$
			}
		}

		// Runs on every outcome, after tracing, so subclasses must handle both success and failure
		// here.
		requestCompleted(request, results);
	}
	
	/**
	 * @param request
	 * @param results
	 */
	abstract public void requestCompleted(Request request, PropertyMap results);

	
	/**
	 * Enqueues the specified request using the default MessageBroker.
	 * 
	 * @param request
	 *            The request to enqueue.
	 */
	protected void enqueueRequest(Request request) {
		if (Trace.isTraceEnabled()) {
			Trace.traceInfo(">> " + request); //$NON-NLS-1$
		}
		// trigger request for the model
		ModelRoot.getInstance().getMessageBroker().enqueue(request);
	}

	/**
	 * Handle failures. Show user a consistent error dialog.
	 * 
	 * @param results
	 *            results object
	 * @param dialogTitle
	 *            dialog title
	 */
	protected void handleError(PropertyMap results, String dialogTitle) {
		String[] info = (String[]) results.get("RESULT_INFO"); //$NON-NLS-1$

		// A missing or empty info array still opens a dialog, showing the unknown-error message
		// instead.
		if (info == null || info.length == 0) {
			info = new String[1];
			info[0] = Messages.UNKNOWN_ERROR;
		}

		DmUtilities.getUIReporter().openError(dialogTitle, info);
	}

	/**
	 * Check whether this command has been canceled.
	 */
	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * cancel.
	 */
	public void cancel() {
		// Only sets the flag. Work already enqueued is not withdrawn here, so subclasses have to
		// check isCanceled.
		canceled = true;
	}

	public ICommandListener getClient() {
		return client;
	}

	public void setClient(ICommandListener client) {
		this.client = client;
	}
	
	
}
