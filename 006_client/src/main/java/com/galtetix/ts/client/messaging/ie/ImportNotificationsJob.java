/*
 * Imports a subscription's notification settings as an asynchronous Eclipse job. run delegates the
 * actual update to UpdateNotificationsHandler, giving it the property map, the new-subscription
 * flag and this job's progress indicator, and returns ASYNC_FINISH. The job ends when modelChanged
 * sees NOTIFY_IMPORT_NOTIFICATIONS_UPDATED for this subscription: with OK on success, or via
 * handleError with CANCEL on failure. jobFinished fires NOTIFY_IMPORT_NOTIFICATIONS_COMPLETE with
 * the result status and any error info.
 */
package com.galtetix.ts.client.messaging.ie;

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

public class ImportNotificationsJob extends ModelNotificationJob {

	private boolean hasError;
	
	// used to return caught exception information
	private String[] eventInfo = null;
	private PropertyMap subscriptionProperties = null;
	/**
	 * Passed unchanged to UpdateNotificationsHandler in run.
	 */
	private boolean newSubscription;
	
	public ImportNotificationsJob(Subscription subscription, IProgressMonitor group, PropertyMap subProperties, boolean newSub)
	{
		super(Messages.JOB_UPDATE_NOTIFICATIONS, subscription, group);
		this.subscriptionProperties = subProperties;
		this.newSubscription = newSub;
		this.setUser(false);
		this.setSystem(true);
	}
	
	protected IStatus run(IProgressMonitor monitor)
	{
		setMonitor(monitor);
		monitor.beginTask(this.getName(), -1);
		
		Subscription subscription = (Subscription)this.getObject();
		
		//Update notifications
		UpdateNotificationsHandler notificationMsgr = new UpdateNotificationsHandler(subscription, subscriptionProperties, newSubscription);
		notificationMsgr.setProgressIndicator(getProgressIndicator());
		// The handler does the work and this job only waits for its update event, so done is
		// called from modelChanged or handleError.
		notificationMsgr.notificationImportStart();
		return Job.ASYNC_FINISH;
	}
	
	public void jobFinished() 
	{
		cleanUp();
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap results = new PropertyMap();
		Integer status = ModelConstants.RESULT_SUCCESS;
		if(hasError)
		 {
			status = ModelConstants.RESULT_FAILED;
		 }
		 results.put("RESULT_STATUS", status);
		 if(eventInfo!=null)
		 {
			results.put("RESULT_INFO", eventInfo);
		 }
		 //Signal completion (even in case of error)
		 modelRoot.fireNotification(getObject(), "NOTIFY_IMPORT_NOTIFICATIONS_COMPLETE", results);
	}

	public void modelChanged(ModelChangeEvent event) {
		if (checkCanceled()) {
			return;
		}
		String notifyType = event.getNotificationType();
		if (notifyType.equals("NOTIFY_IMPORT_NOTIFICATIONS_UPDATED") && event.getData() == this.getObject()) 
		{
			if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) 
			{
				ModelRoot.getInstance().unregisterNotification(this);
				this.done(Status.OK_STATUS);
			} 
			else 
			{
				handleError(event.getRequestFailure().getInfo());
			}
		}
	}
	
	protected void handleError(String[] info) 
	{
		cleanUp();
		hasError = true;
		eventInfo = info;
		// Without a parent job the error is shown with the notification import title; with one, it
		// is left to the completion notification's RESULT_INFO.
		if (this.getProgressGroup() == null) {//If we have no parent job
			handleError(info, Messages.ERROR_NOTIFICATION_IMPORT_TITLE);
		}
		this.done(Status.CANCEL_STATUS);
	}

	private void cleanUp()
	{
		ModelRoot.getInstance().unregisterNotification(this);
		this.subscriptionProperties = null;
	}
	
	/**
	 * The step count comes from the handler, since it performs the work.
	 */
	static public int getRequiredExecutionSteps()
	{
		return UpdateNotificationsHandler.getRequiredExecutionSteps();
	}
}
