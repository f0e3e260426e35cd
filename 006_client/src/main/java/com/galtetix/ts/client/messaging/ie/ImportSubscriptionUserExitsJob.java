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

/**
 * Job to import subscription user exits into subscription (based on Eclipse job)
 *
 */
public class ImportSubscriptionUserExitsJob extends ModelNotificationJob {
	private boolean hasError;
	private String[] eventInfo = null;
	/**
	 * Source of the three user exit values read in run. cleanUp sets it to null, so it cannot be
	 * read after an error.
	 */
	private PropertyMap subscriptionProperties = null;
	private int importType;

	public ImportSubscriptionUserExitsJob(Subscription subscription,
			IProgressMonitor progressGroup, PropertyMap subProperties,
			int importType) {
		super(Messages.JOB_UPDATE_SUBSCRIPTION_USER_EXITS, subscription, progressGroup);
		subscriptionProperties = subProperties;
		this.importType = importType;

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
		int funcType = subscriptionProperties.getInt("userExitFunctionType");
		String className = subscriptionProperties.getString("userExitFunctionPath");
		String parameters = subscriptionProperties.getString("userExitFunctionParameter");
		
		IProgressIndicator progressIndicator = getProgressIndicator();
		if (progressIndicator != null) {
			String text = ""; //$NON-NLS-1$
			// 0 reports the promote message, 1 the copy message, and any other value the generic
			// import message.
			switch (importType) {
				case 0:
					text = Messages.IMPORT_SUBSCRIPTION_USER_EXITS_UPDATING_PROMOTE;
					break;
				case 1:
					text = Messages.IMPORT_SUBSCRIPTION_USER_EXITS_UPDATING_COPY;
					break;
				default:
					text = Messages.IMPORT_SUBSCRIPTION_USER_EXITS_UPDATING_IMPORT;
			}
			progressIndicator.reportProgress(text);
		}

		// The last argument is passed as null. The reply arrives in modelChanged as
		// NOTIFY_SUBSCRIPTION_USER_EXITS_SAVED.
		ModelRoot.getInstance().getModelBuilder().doSetSubscriptionUserExits(subscription, funcType, className, parameters, null);
		
		// The job stays running until done() is called from modelChanged or handleError.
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
		Integer status = ModelConstants.RESULT_SUCCESS;
		if (hasError) {
			status = ModelConstants.RESULT_FAILED;
		}
		results.put("RESULT_STATUS", status);
		if (eventInfo != null) {
			results.put("RESULT_INFO", eventInfo);
		}
		modelRoot.fireNotification(getObject(), "NOTIFY_IMPORT_SUBSCRIPTION_USER_EXITS_COMPLETE", results);
	}
	
	/**
	 * Finishes the job once the user exits of this job's subscription are saved
	 */
	public void modelChanged(ModelChangeEvent event) {		
		if (checkCanceled()) {
			return;
		}
		String notifyType = event.getNotificationType();
		if (notifyType.equals("NOTIFY_SUBSCRIPTION_USER_EXITS_SAVED")) {
			// Only events for this job's own subscription object finish the job.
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

	/**
	 * Records the server message, reports it when no progress group is used,
	 * then finishes the job with cancel
	 * @param info server message
	 */
	protected void handleError(String[] info) {
		// cleanUp runs first so that no further notification reaches the job. hasError makes
		// jobFinished report RESULT_FAILED even though the job ends with CANCEL_STATUS.
		cleanUp();
		hasError = true;
		eventInfo = info;
		if (getProgressGroup() == null) {
			// This is the two-argument overload, not recursion. It is used only when there is no
			// progress group.
			handleError(info, Messages.SUBSCRIPTION_USER_EXITS_IMPORT_TITLE);
		}
		done(Status.CANCEL_STATUS);
	}
	
	private void cleanUp() {
		ModelRoot.getInstance().unregisterNotification(this);
		subscriptionProperties = null;
	}

	/**
	 * Returns the number of execution steps required by this job.
	 * Used by progress monitor.
	 * @return this return an fixed value = 1
	 */
	public static int getRequiredExecutionSteps() {
		// One step for the single save request.
		return 1;
	}
}
