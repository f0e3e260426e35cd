/*
 * Sets the imported temporal-tables handling type on one subscription as an asynchronous job, then
 * waits for the model's save notification. run reports a progress text picked by import type,
 * sends the request and returns without finishing. modelChanged then ends the job with OK on a
 * successful save for the same subscription object, or passes the failure to handleError.
 * jobFinished unregisters the listener and fires a completion notification carrying the result
 * status and any server message for the import process.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelNotificationJob;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.resources.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ImportTemporalTablesHandlingJob extends ModelNotificationJob {
	
	private boolean hasError;
	private String[] eventInfo = null;
	private PropertyMap subscriptionProperties = null;
	private int importType;
	
	public ImportTemporalTablesHandlingJob(Subscription subscription, 
			IProgressMonitor progressGroup, PropertyMap subProperties,
			int importType) {
		super(Messages.JOB_UPDATE_LATENCY, subscription, progressGroup);
		subscriptionProperties = subProperties;
		this.importType = importType;
		// Runs as a background system job rather than a user-started one.
		setUser(false);
		setSystem(true);
	}
	
	/**
	 * Updates the subscription
	 */
	protected IStatus run(IProgressMonitor monitor) {
		setMonitor(monitor);
		monitor.beginTask(getName(), -1);

		Subscription subscription = (Subscription)getObject();
		
		IProgressIndicator progressIndicator = getProgressIndicator();
		if (progressIndicator != null) {
			String text = ""; //$NON-NLS-1$
			// 0 selects the promote text, 1 the copy text, and any other value, such as 2, falls
			// through to the import text.
			switch (importType) {
				case 0:
					text = Messages.IMPORT_TEMPORAL_TABLES_UPDATING_PROMOTE;
					break;
				case 1:
					text = Messages.IMPORT_TEMPORAL_TABLES_UPDATING_COPY;
					break;
				default:
					text = Messages.IMPORT_TEMPORAL_TABLES_UPDATING_IMPORT;
			}
			progressIndicator.reportProgress(text);
		}
		
		// The stored int is cast to byte, so only its low eight bits reach the model builder.
		int type = subscriptionProperties.getInt("temporalTablesHandleType");
		ModelRoot.getInstance().getModelBuilder().doSetSubscriptionTemporalTablesHandling(subscription, (byte)type);
		
		// The job is not finished when run returns; it ends only when done is called from
		// modelChanged or handleError.
		return Job.ASYNC_FINISH;
	}
	
	/**
	 * Unregisters the job from ModelRoot
	 * And it sends back an modelChanged notification to "notify" import process
	 * that the job has been finished.
	 */
	public void jobFinished() {
		cleanUp();
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap results = new PropertyMap();
		// Success is reported unless handleError has set hasError.
		Integer status = ModelConstants.RESULT_SUCCESS;
		if (hasError) {
			status = ModelConstants.RESULT_FAILED;
		}
		results.put("RESULT_STATUS", status);
		// RESULT_INFO is added only when handleError recorded a server message.
		if (eventInfo != null) {
			results.put("RESULT_INFO", eventInfo);
		}
		modelRoot.fireNotification(getObject(), "NOTIFY_IMPORT_TEMPORAL_TABLES_HANDLING_COMPLETE", results);
	}
	
	/**
	 * Records the server message, reports it when no progress group is used,
	 * then finishes the job with cancel
	 * @param info server message
	 */
	protected void handleError(String[] info) {
		// Unregistering first stops further notifications from reaching a failed job.
		cleanUp();
		hasError = true;
		eventInfo = info;
		// The message is shown directly only without a progress group; otherwise it travels back
		// only through eventInfo in jobFinished.
		if (getProgressGroup() == null) {
			handleError(info, Messages.ERROR_TEMPORAL_TABLES_IMPORT_TITLE);
		}
		done(Status.CANCEL_STATUS);
	}
	
	private void cleanUp() {
		ModelRoot.getInstance().unregisterNotification(this);
		subscriptionProperties = null;
	}
	
	/**
	 * Finishes the job once the temporal tables handling of this job's subscription is saved
	 */
	public void modelChanged(ModelChangeEvent event) {		
		if (checkCanceled()) {
			return;
		}
		String notifyType = event.getNotificationType();
		if (notifyType.equals("NOTIFY_TEMPORAL_HANDLING_TYPE_SAVED")) {
			// Identity comparison: only events whose data is this exact subscription instance
			// count, and all other notification types are ignored.
			if (event.getData() == getObject()) {
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
					// job successfully finished
					ModelRoot.getInstance().unregisterNotification(this);
					done(Status.OK_STATUS);
					
				} else {
					handleError(event.getRequestFailure().getInfo());
				}
			}
		}
	}
}
