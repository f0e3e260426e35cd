/*
 * Loads alarm settings for a subscription and its source and target data stores by sending
 * requests through the model builder, then counting down the replies as model change events
 * arrive. run decides which requests to send and records in fields how many replies are still
 * expected, returning ASYNC_FINISH when any are outstanding. modelChanged routes each event by
 * notification type and by which object it carries, decrements the matching flag or counter, and
 * calls done with OK once nothing is pending. A failed reply goes to handleError, which
 * unregisters the job and ends it with a cancel status. jobFinished then fires a notification with
 * the result status and any failure info.
 */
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
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class GetSubscriptionAlarmsJob extends ModelNotificationJob
{
	/**
	 * Set in run when the subscription's own alarm categories are requested for that side, and
	 * cleared in modelChanged when the matching successful reply carries the subscription itself.
	 */
	private boolean pendingSourceSubscription = false;
	private boolean pendingTargetSubscription = false;
	/**
	 * Outstanding category replies per data store: 2 when its replication role is 2, because both
	 * sides are requested, otherwise 1. updateDataStoreRequests decrements them and never lets
	 * them drop below zero.
	 */
	private int pendingSourceDataStoreRequests = 0;
	private int pendingTargetDataStoreRequests = 0;
	/**
	 * Outstanding filter replies per data store, set alongside the category counters and
	 * decremented by updateFiltersRequests.
	 */
	private int pendingSourceFiltersRequests = 0;
	private int pendingTargetFiltersRequests = 0;
	/**
	 * Failure info from the last failed reply, which jobFinished passes on as RESULT_INFO.
	 */
	private String[] eventInfo = null;
	/**
	 * Set only by handleError, and it forces jobFinished to report RESULT_FAILED.
	 */
	private boolean hasError = false;

	/**
	 * Creates a new GetSubscriptionAlarmsJob instance for a Subscription object.
	 * @param name - the job name
	 * @param subscription - the Subscription object
	 * @param group - A progress monitor, or <code>null</code> if progress
	 * reporting and cancellation are not desired.
	 */
	public GetSubscriptionAlarmsJob(String name, Subscription subscription, IProgressMonitor group)
	{
		super(name, subscription, group);
		setUser(false);
		setSystem(true);
	}

	/**
	 * Creates a new GetSubscriptionAlarmsJob instance for a Subscription object.
	 * @param subscription - the Subscription object
	 * @param group - A progress monitor, or <code>null</code> if progress
	 * reporting and cancellation are not desired.
	 */
	public GetSubscriptionAlarmsJob(Subscription subscription, IProgressMonitor group)
	{
		this(Messages.JOB_LOADING_ALARMS, subscription, group);
	}

	/**
	 * This procedure will request the settings for the subscription alarms.
	 */
	protected IStatus run(IProgressMonitor monitor)
	{
		setMonitor(monitor);
		// UNKNOWN because the number of replies is not known until the requests below have been
		// sent.
		monitor.beginTask(getName(), IProgressMonitor.UNKNOWN);

		ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
		Subscription sub = (Subscription) getObject();
		DataStore sourceDataStore = sub.getSourceDataStore();
		DataStore targetDataStore = sub.getTargetDataStore();
		IProgressIndicator progressIndicator = getProgressIndicator();
		boolean availableSource = false;
		boolean availableTarget = false;
		// A data store is used only when it is present, connected and not classic; otherwise
		// nothing is requested from it.
		if (sourceDataStore != null && sourceDataStore.isConnected() && !sourceDataStore.isClassic())
			availableSource = true;
		if (targetDataStore != null && targetDataStore.isConnected() && !targetDataStore.isClassic())
			availableTarget = true;

		// Subscription alarm category
		if(sub.getAlarm().getState() != ModelObject.READY)
		{
			if(progressIndicator != null)
			{
				String message = MessageFormat.format(Messages.NOTIFICATION_SUBSCRIPTION_ALARM_LOADED, sub.getName());
				progressIndicator.reportProgress(message);
			}
			if (availableSource)
			{
				// A request sent with 0 is tracked by pendingSourceSubscription, and one sent with
				// 1 by pendingTargetSubscription.
				builder.doGetAlarmCategories(sub, (byte) 0);
				pendingSourceSubscription = true;
			}
			if (availableTarget)
			{
				builder.doGetAlarmCategories(sub, (byte) 1);
				pendingTargetSubscription = true;
			}
		}

		// The store's alarms are requested only while they are UNINITIALIZED, so a store in any
		// other state gets no requests and its counters stay at 0.
		if (availableSource && sourceDataStore.getAlarm().getState() == ModelObject.UNINITIALIZED)
		{
			builder.doGetAlarmCategories(sourceDataStore, (byte) 0);
			builder.doGetAlarmFilters(sourceDataStore, (byte) 0);
			// Example: role 2 sends categories and filters for both 0 and 1, so the counters
			// become 2 and 2; any other role gives 1 and 1.
			if (sourceDataStore.getReplicationRole() == 2)
			{
				builder.doGetAlarmCategories(sourceDataStore, (byte) 1);
				builder.doGetAlarmFilters(sourceDataStore, (byte) 1);
				pendingSourceDataStoreRequests = 2;
				pendingSourceFiltersRequests = 2;
			}
			else
			{
				pendingSourceDataStoreRequests = 1;
				pendingSourceFiltersRequests = 1;
			}
			if(progressIndicator != null)
			{
				// Both counters are at least 1 here, so both progress messages are reported.
				if(pendingSourceDataStoreRequests > 0)
				{
					String message = MessageFormat.format(Messages.NOTIFICATION_DATA_STORE_ALARM_LOADED, sourceDataStore.getName());
					progressIndicator.reportProgress(message);
				}
				if(pendingSourceFiltersRequests > 0)
				{
					String message = MessageFormat.format(Messages.NOTIFICATION_MESSAGE_FILTER_LOADED, sourceDataStore.getName());
					progressIndicator.reportProgress(message);
				}
			}
		}
		// When source and target have the same name they count as one store: no target requests
		// are sent and the target counters stay at zero.
		if(availableTarget && availableSource && sourceDataStore.getName().equals(targetDataStore.getName()))
		{
			pendingTargetDataStoreRequests = 0;
			pendingTargetFiltersRequests = 0;
		}
		else if (availableTarget && targetDataStore.getAlarm().getState() == ModelObject.UNINITIALIZED)
		{
			builder.doGetAlarmCategories(targetDataStore, (byte) 1);
			builder.doGetAlarmFilters(targetDataStore, (byte) 1);
			if (targetDataStore.getReplicationRole() == 2)
			{
				builder.doGetAlarmCategories(targetDataStore, (byte) 0);
				builder.doGetAlarmFilters(targetDataStore, (byte) 0);
				pendingTargetDataStoreRequests = 2;
				pendingTargetFiltersRequests = 2;
			}
			else
			{
				pendingTargetDataStoreRequests = 1;
				pendingTargetFiltersRequests = 1;
			}
			if(progressIndicator != null)
			{
				if(pendingTargetDataStoreRequests > 0)
				{
					String message = MessageFormat.format(Messages.NOTIFICATION_DATA_STORE_ALARM_LOADED, targetDataStore.getName());
					progressIndicator.reportProgress(message);
				}
				if(pendingTargetFiltersRequests > 0)
				{
					String message = MessageFormat.format(Messages.NOTIFICATION_MESSAGE_FILTER_LOADED, targetDataStore.getName());
					progressIndicator.reportProgress(message);
				}
			}
		}
		// With nothing pending the job finishes at once with OK. ASYNC_FINISH keeps it running
		// until done is called from modelChanged or handleError.
		if(!pendingSourceSubscription
			&& !pendingTargetSubscription
			&& pendingSourceDataStoreRequests <= 0
			&& pendingTargetDataStoreRequests <= 0)
		{
			return Status.OK_STATUS;
		}
		else
		{
			return Job.ASYNC_FINISH;
		}
	}

	public void jobFinished()
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap results = new PropertyMap();
		Integer status = ModelConstants.RESULT_SUCCESS;
		// Any result other than the OK_STATUS instance counts as failed, for example the
		// CANCEL_STATUS set by handleError.
		if(hasError || getResult() != Status.OK_STATUS)
			status = ModelConstants.RESULT_FAILED;
		results.put("RESULT_STATUS", status);
		if(eventInfo != null)
			results.put("RESULT_INFO", eventInfo);
		modelRoot.fireNotification(getObject(), "NOTIFY_SUBSCRIPTION_ALARMS_LOADED", results);
	}

	public void modelChanged(ModelChangeEvent event)
	{
		// Events that arrive after cancellation are ignored.
		if(checkCanceled())
			return;

		String notificationType = event.getNotificationType();
		// Only these four notification types concern this job; any other type returns before a
		// flag or counter changes.
		if (notificationType != "NOTIFY_SOURCE_ALERTS_ALARM_LOADED"
			&& notificationType != "NOTIFY_TARGET_ALERTS_ALARM_LOADED"
			&& notificationType != "NOTIFY_SOURCE_FILTERED_ALARM_EVENTS_LOADED"
			&& notificationType != "NOTIFY_TARGET_FILTERED_ALARM_EVENTS_LOADED"
			)
		{
			return;
		}

		Object eventData = event.getData();
		Subscription subscription = (Subscription)getObject();

		if(notificationType == "NOTIFY_SOURCE_ALERTS_ALARM_LOADED")
		{
			// A category event carries either the subscription, which clears its flag, or a data
			// store, which is handled through the counters.
			if(eventData == subscription)
			{
				if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					pendingSourceSubscription = false;
				}
				else
				{
					String[] info = event.getRequestFailure().getInfo();
					handleError(info);
				}
			}
			else
			{
				updateDataStoreRequests(event, subscription);
			}
		}
		else if(notificationType == "NOTIFY_TARGET_ALERTS_ALARM_LOADED")
		{
			if(eventData == subscription)
			{
				if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					pendingTargetSubscription = false;
				}
				else
				{
					String[] info = event.getRequestFailure().getInfo();
					handleError(info);
				}
			}
			else
			{
				updateDataStoreRequests(event, subscription);
			}
		}
		else if(notificationType == "NOTIFY_SOURCE_FILTERED_ALARM_EVENTS_LOADED")
		{
			// Both filter types are handled the same way; the side is chosen by which data store
			// the event carries.
			updateFiltersRequests(event, subscription);
		}
		else if(notificationType == "NOTIFY_TARGET_FILTERED_ALARM_EVENTS_LOADED")
		{
			updateFiltersRequests(event, subscription);
		}

		// The job completes only when both flags are false and all four counters are zero.
		// Unregistering then stops any further events from reaching it.
		boolean waiting = false;
		if(pendingSourceSubscription
			|| pendingTargetSubscription
			|| pendingSourceDataStoreRequests > 0
			|| pendingTargetDataStoreRequests > 0
			|| pendingSourceFiltersRequests > 0
			|| pendingTargetFiltersRequests > 0)
			waiting = true;
		if(!waiting)
		{
			done(Status.OK_STATUS);
			ModelRoot.getInstance().unregisterNotification(this);
		}
	}

	/**
	 * Compares the event data by identity with the subscription's current data stores; an event
	 * for any other object changes nothing. If source and target are the same instance, the source
	 * counter is decremented.
	 */
	private void updateDataStoreRequests(ModelChangeEvent event, Subscription subscription)
	{
		DataStore sourceDataStore = subscription.getSourceDataStore();
		DataStore targetDataStore = subscription.getTargetDataStore();
		Object eventData = event.getData();
		if(eventData == sourceDataStore)
		{
			if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{
				// The guard keeps the counter at zero when more replies arrive than were counted.
				if(pendingSourceDataStoreRequests > 0)
					pendingSourceDataStoreRequests--;
			}
			else
			{
				String[] info = event.getRequestFailure().getInfo();
				handleError(info);
			}
		}
		else if(eventData == targetDataStore)
		{
			if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{
				if(pendingTargetDataStoreRequests > 0)
					pendingTargetDataStoreRequests--;
			}
			else
			{
				String[] info = event.getRequestFailure().getInfo();
				handleError(info);
			}
		}
	}

	/**
	 * Works like updateDataStoreRequests but on the filter counters.
	 */
	private void updateFiltersRequests(ModelChangeEvent event, Subscription subscription)
	{
		DataStore sourceDataStore = subscription.getSourceDataStore();
		DataStore targetDataStore = subscription.getTargetDataStore();
		Object eventData = event.getData();
		if(eventData == sourceDataStore)
		{
			if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{
				if(pendingSourceFiltersRequests > 0)
					pendingSourceFiltersRequests--;
			}
			else
			{
				String[] info = event.getRequestFailure().getInfo();
				handleError(info);
			}
		}
		else if(eventData == targetDataStore)
		{
			if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{
				if(pendingTargetFiltersRequests > 0)
					pendingTargetFiltersRequests--;
			}
			else
			{
				String[] info = event.getRequestFailure().getInfo();
				handleError(info);
			}
		}
	}

	/**
	 * A single failure ends the whole job. It unregisters first so that later replies are ignored,
	 * and it records info for jobFinished. The superclass handler with ERROR_GET_ALARMS_SETTINGS
	 * is called only when there is no progress group.
	 */
	protected void handleError(String[] info)
	{
		ModelRoot.getInstance().unregisterNotification(this);
		hasError = true;
		eventInfo = info;

		if (getProgressGroup() == null)
			super.handleError(info, Messages.ERROR_GET_ALARMS_SETTINGS);

		done(Status.CANCEL_STATUS);
	}

	/**
	 * This procedure will get the number of execution steps required to get the subscription alarms.
	 * @return int - number of execution steps required
	 */
	public static int getRequiredExecutionSteps()
	{
		// A fixed count that does not depend on which requests run actually sends.
		return 5;
	}
}
