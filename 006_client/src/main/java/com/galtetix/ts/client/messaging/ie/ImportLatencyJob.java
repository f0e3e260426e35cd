/*
 * Applies imported latency alert settings (enabled flag plus problem and warning thresholds) to a
 * subscription as an asynchronous Eclipse job. run reads the three values, reports progress
 * according to importType and asks the model builder to save them. It returns ASYNC_FINISH, so the
 * job waits in modelChanged for the NOTIFY_LATENCY_ALERTS_SETTINGS_SAVED event for the same
 * subscription. Success ends the job with OK, and failure is recorded by handleError, which ends
 * it with CANCEL. jobFinished fires NOTIFY_IMPORT_LATENCY_COMPLETE with RESULT_STATUS, adding
 * RESULT_INFO when error info was captured.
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

public class ImportLatencyJob extends ModelNotificationJob {
	
	/**
	 * Becomes true only in handleError and makes jobFinished report RESULT_FAILED.
	 */
	private boolean hasError;

	// used to return caught exception information
	private String[] eventInfo = null;
	private PropertyMap subscriptionProperties = null;
	private int importType;
	
	public ImportLatencyJob(Subscription subscription, IProgressMonitor group, PropertyMap subProperties, int importType)
	{
		super(Messages.JOB_UPDATE_LATENCY, subscription, group);
		this.subscriptionProperties = subProperties;
		this.importType = importType;
		this.setUser(false);
		this.setSystem(true);
	}

	protected IStatus run(IProgressMonitor monitor)
	{
		setMonitor(monitor);
		monitor.beginTask(this.getName(), -1);
		
		Subscription subscription = (Subscription)this.getObject();

		//Read Latency Alert settings
		boolean enabled = subscriptionProperties.getBoolean("latencyAlertsEnabled");
		int problem = subscriptionProperties.getInt("latencyThresholdProblem");
		int warning = subscriptionProperties.getInt("latencyThresholdWarning");
		
		IProgressIndicator progressIndicator = getProgressIndicator();
		
		if (progressIndicator != null) 
		{
			//update progress indicator
			String text = "";
			// 0 selects the promote text, 1 the copy text, anything else the import text.
			switch(importType)
			{
			default:
				text = Messages.IMPORT_LATENCY_UPDATING_IMPORT;
				break;
			case 0:
				text = Messages.IMPORT_LATENCY_UPDATING_PROMOTE;
				break;			
			case 1:
				text = Messages.IMPORT_LATENCY_UPDATING_COPY;
				break;
			}
			
			progressIndicator.reportProgress(text);
		}

		//Store Latency Alert settings
		ModelRoot.getInstance().getModelBuilder().doSetLatencyAlertsSettings(subscription, enabled, problem, warning, null);
			   
		// The save completes asynchronously; done is called later from modelChanged or
		// handleError.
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
		modelRoot.fireNotification(getObject(), "NOTIFY_IMPORT_LATENCY_COMPLETE", results);
	}
	
	public void modelChanged(ModelChangeEvent event) {
		if (checkCanceled()) {
			return;
		}
		String notifyType = event.getNotificationType();
		// Events are matched on type and on the identical subscription object; anything else is
		// ignored.
		if (notifyType.equals("NOTIFY_LATENCY_ALERTS_SETTINGS_SAVED") && event.getData() == this.getObject()) 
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
	
	/**
	 * Stores the failure for jobFinished and shows it with the latency title only when there is no
	 * parent job. It then ends the job with CANCEL_STATUS.
	 */
	protected void handleError(String[] info) 
	{
		cleanUp();
		hasError = true;
		eventInfo = info;
		if (this.getProgressGroup() == null) {//If we have no parent job
			handleError(info, Messages.ERROR_LATENCY_IMPORT_TITLE);
		}
		this.done(Status.CANCEL_STATUS);
	}

	private void cleanUp()
	{
		ModelRoot.getInstance().unregisterNotification(this);
		this.subscriptionProperties = null;
	}
	
	static public int getRequiredExecutionSteps()
	{
		return 1;
	}
}
