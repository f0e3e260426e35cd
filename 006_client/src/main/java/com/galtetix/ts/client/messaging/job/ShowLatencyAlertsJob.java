/*
 * Fetches a subscription's latency alert settings in a background job, then either opens the
 * latency alerts dialog or shows an error. run sends the settings request and returns
 * ASYNC_FINISH. modelChanged waits for the settings-loaded notification for this subscription,
 * records any failure in errorMessage, ends the job and unregisters it. jobFinished then checks
 * errorMessage to choose between the dialog and the error.
 */
package com.galtetix.ts.client.messaging.job;

import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelNotificationJob;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.RoleManager;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.resources.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ShowLatencyAlertsJob extends ModelNotificationJob {

	private String errorMessage;

	/**
	 * Creates a Job with the given name.
	 */
	public ShowLatencyAlertsJob(String name, Subscription subscription) {
		super(name, subscription);
	}

	/*
	 * @see org.eclipse.core.runtime.jobs.InternalJob#run(IProgressMonitor)
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {

		Subscription subscription = (Subscription) this.getObject();
		ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
		builder.doGetLatencyAlertsSettings(subscription);

		return Job.ASYNC_FINISH;
	}

	/**
	 * This method is called when the latency alerts settings have been loaded.
	 * On success, opens the latency alerts dialog; otherwise shows the error.
	 *
	 * @see ModelNotificationJob#jobFinished()
	 */
	@Override
	public void jobFinished() {
		if (errorMessage == null) {
			Subscription subscription = (Subscription) this.getObject();
			PropertyMap parameters = new PropertyMap();

			parameters.put("subscription", subscription);

			RoleManager roleManager = RoleManager.getInstance();
			// The dialog opens read-only when the subscription is read-only or the current role
			// value is not above 2.
			boolean hasPermission = roleManager.getCurrentRole() > 2;

			parameters.put("readOnly", subscription.isReadOnly() || !hasPermission);

			DmUtilities.getUIReporter().openDialog("LatencyAlertsDialog", null, parameters);
		}
		else {
			String[] info = { errorMessage };
			DmUtilities.getUIReporter().openError(Messages.LATENCY_ALERTS_TITLE, info);
		}
	}

	@Override
	public void modelChanged(ModelChangeEvent event) {
		if (event.getNotificationType() == "NOTIFY_LATENCY_ALERTS_SETTINGS_LOADED") {

			if (event.getData() == this.getObject()) {
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
					// errorMessage is set before done so that jobFinished sees the outcome. Events
					// of other types, or for other subscriptions, are ignored and keep the job
					// waiting.
					errorMessage = null;
					this.done(Status.OK_STATUS);
				}
				else {
					errorMessage = event.getRequestFailure().toString();
					this.done(Status.CANCEL_STATUS);
				}

				ModelRoot.getInstance().unregisterNotification(this);
			}
		}
	}
}
