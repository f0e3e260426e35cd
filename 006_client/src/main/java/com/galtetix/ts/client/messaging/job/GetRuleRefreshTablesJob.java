package com.galtetix.ts.client.messaging.job;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelNotificationJob;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Job to get the list of rule refresh tables for the given subscriptions
 */
public class GetRuleRefreshTablesJob extends ModelNotificationJob {

	private String[] eventInfo;

	private boolean hasError = false;
	private ArrayList<Subscription> subscriptionsList;
	private ArrayList<Subscription> pendingList = new ArrayList<Subscription>();

	/**
	 * Create a job to get eligible tables for the Rule for the given
	 * subscriptions
	 * 
	 * @param name
	 *            The name of this job
	 * @param subscriptionsList
	 *            the subscription list
	 * @param monitor
	 *            The progress monitor for this job
	 */
	public GetRuleRefreshTablesJob(String name, ArrayList subscriptionsList, IProgressMonitor monitor) {
		// The list itself is the job's object, so the final notification is fired on the list, not
		// on a single subscription.
		super(name, subscriptionsList, monitor);

		setUser(false);
		setSystem(true);
		this.subscriptionsList = subscriptionsList;
	}

	/**
	 * Create a job to get eligible tables for the Rule for the given
	 * subscriptions
	 * 
	 * @param subscriptionsList
	 * @param monitor
	 */
	public GetRuleRefreshTablesJob(ArrayList subscriptionsList, IProgressMonitor monitor) {
		this(Messages.JOB_LOADING_TABLES_TITLE, subscriptionsList, monitor);

	}

	/**
	 * Runs this job to retrieve the list of rule refresh tables from the
	 * server.
	 * 
	 * @param monitor
	 */
	protected IStatus run(IProgressMonitor monitor) {
		// set monitor instance variable
		setMonitor(monitor);
		// set up the progress monitor for this job
		monitor.beginTask(getName(), IProgressMonitor.UNKNOWN);

		ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
		Subscription sub = null;
		boolean ddlFound = false;

		IProgressIndicator progressIndicator = getProgressIndicator();
		// load rule tables for each subscription
		// --------------------------------------------
		for (int i = 0; i < subscriptionsList.size(); i++) {
			sub = subscriptionsList.get(i);
			// Only send the refresh tables request if the subscrption is
			// DDL enabled.
			if (sub.isDDLEnabled()) {
				// Only DDL-enabled subscriptions get a refresh-tables request. ddlFound records
				// whether at least one was sent.
				if (!ddlFound)
					ddlFound = true;
				if (progressIndicator != null) {
					String progress = MessageFormat.format(Messages.START_REFRESH_LOAD_SUBSCRIPTION_PROGRESS,
							sub.getName());
					progressIndicator.reportProgress(progress);
				}
				pendingList.add(sub);
				builder.doGetTables(sub, (byte) 2, "", sub);
			}
		}
		// If no subscription is DDL enabled, including when the list is empty, no request was sent
		// and no notification will arrive. The job therefore finishes synchronously with OK_STATUS
		// instead of waiting.
		if (ddlFound)
			return ASYNC_FINISH;
		else
			return Status.OK_STATUS;
	}

	/**
	 * Fires the job results notification.
	 */
	public void jobFinished() {
		ModelRoot modelRoot = ModelRoot.getInstance();

		// set up status properties for notification
		PropertyMap results = new PropertyMap();
		Integer status = ModelConstants.RESULT_SUCCESS;
		if (hasError || getResult() != Status.OK_STATUS) {
			status = ModelConstants.RESULT_FAILED;
		}
		results.put("RESULT_STATUS", status);

		if (eventInfo != null) {
			results.put("RESULT_INFO", eventInfo);
		}

		// fire the notification
		// ---------------------
		modelRoot.fireNotification(getObject(), "NOTIFY_REFRESH_ALL_TABLES_LOADED", results);

	}

	/**
	 * Handles an error occurring during the processing of the job.
	 * 
	 * @param info
	 *            the error information
	 */
	protected void handleError(String[] info) {
		// The listener is removed first so later events cannot call done() a second time.
		ModelRoot.getInstance().unregisterNotification(this);

		// Save the status
		hasError = true;
		eventInfo = info; // will be fired by jobFinished()

		// Display an error log dialog if not nested in another job
		if (getProgressGroup() == null) {
			super.handleError(info, Messages.ERROR_PREVIEW_RULE_TABLES);
		}

		// Complete the job
		// ----------------
		this.done(Status.CANCEL_STATUS);
	}

	/**
	 * Implementation of ModelListener.modelChanged()
	 * 
	 * @param event
	 */
	public void modelChanged(ModelChangeEvent event) {

		if (checkCanceled()) {
			return;
		}

		String notificationType = event.getNotificationType();
		// Only one notification type concerns this job.
		if (notificationType != "NOTIFY_REFRESH_TABLES_LOADED") {
			return;
		}
		// Only notifications for a subscription this job is still waiting on are handled.
		if (!pendingList.remove(event.getData())) {
			return;
		}

		boolean isError;
		String[] info;

		// Refresh tables loaded
		// -------------------------------------------
		isError = false;
		// Each requested subscription's notification is counted. The job completes once all have
		// succeeded, and the first failure ends it.
		if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
			if (!pendingList.isEmpty()) {
				return;
			}
			// Complete the job successfully
			done(Status.OK_STATUS);
			ModelRoot.getInstance().unregisterNotification(this);
			return;
		} else {
			// Some other failure occurred. Get the failure detail from Message
			// result
			info = event.getRequestFailure().getInfo();
			isError = true;
		}

		// If an error occurred, handle it
		if (isError) {
			handleError(info);
		}

	}

	/**
	 * Implementation of ModelListener.stateChanged()
	 * <p>
	 * The notification is fired by DataStore on status change.
	 * 
	 * @param event
	 */
	public void stateChanged(ModelChangeEvent event) {

		// Check if the event source is the persistent connection
		// ------------------------------------------------------
		Object source = event.getSource();
		// Only connection-state changes from a DataStore are considered. Other sources are
		// ignored.
		if (source instanceof DataStore) {
			DataStore dataStore = (DataStore) source;

			if (dataStore.isRetryingConnection()) {
				// Persistent connection lost
				// --------------------------
				if (isJobAffected()) {
					// A subscription of this job is affected, alert the user
					// and cancel the operation
					// --------------------------------------------------------
					String errorMessage = MessageFormat
							.format(Messages.DATASTORE_CONNECTION_LOST_JOB_NOT_COMPLETED, dataStore.getName());
					String[] info = new String[] { errorMessage };
					// This calls the inherited two-argument handleError, not handleError(String[])
					// above. hasError and eventInfo stay unset, so the listener is removed and the
					// job cancelled here. jobFinished still reports failure because of
					// CANCEL_STATUS.
					handleError(info, getName());
					ModelRoot.getInstance().unregisterNotification(this);

					// Exit the job
					// ------------
					done(Status.CANCEL_STATUS);
				}
			}
		}
	}

	/**
	 * Determines if this job is affected by a change in connection status to
	 * the datastore
	 * 
	 * @return true, if any subscription of this job is retrying its connection
	 */
	private boolean isJobAffected() {
		boolean isJobAffected = false;
		// The job is affected if any one of its subscriptions is retrying its connection. An empty
		// list never is.
		for (int i = 0; i < subscriptionsList.size(); i++) {
			Subscription subscription = subscriptionsList.get(i);
			if (subscription.isRetryingConnection()) {
				isJobAffected = true;
				break;
			}
		}

		return isJobAffected;
	}
}
