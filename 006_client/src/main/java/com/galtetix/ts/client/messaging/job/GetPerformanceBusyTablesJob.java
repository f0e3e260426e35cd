/*
 * Requests busy-table statistics for one subscription from its source datastore.
 * initializeStatisticDefinitions obtains the subscription's busy-table data object, adds the
 * source definitions with ids 320 to 322 and registers a handler on it. requestStatistics sends
 * the request only while the subscription replicates actively, and arms a two-minute timeout. The
 * job ends through whichever comes first: checkJobComplete seeing the handler finish, the
 * subscription deactivating or ending, or the timeout. Each of these unregisters the handler and
 * cancels the timer before calling completeJob. jobFinished then fires NOTIFY_BUSY_TABLES_LOADED,
 * with a failure status only when an error message was set, which in this class only the timeout
 * does.
 */
package com.galtetix.ts.client.messaging.job;

import com.galtetix.ea.api.BusyTablesStatisticData;
import com.galtetix.ea.api.StatisticCategory;
import com.galtetix.ea.api.StatisticContextObjectType;
import com.galtetix.ea.api.StatisticDefinition;
import com.galtetix.ea.api.StatisticOrigin;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.resources.Messages;
import com.ibm.icu.text.MessageFormat;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.core.runtime.IProgressMonitor;

public class GetPerformanceBusyTablesJob extends GetPerformanceTableBaseJob
{
	private BusyTablesStatisticData statisticData;

	private StatisticDataHandler dataHandler;

	/**
	 * Shared by the timeout task and the completion paths; each sets it to null after cancelling,
	 * so later paths skip the cancel.
	 */
	private Timer timer;

	public GetPerformanceBusyTablesJob(Subscription subscription, IProgressMonitor group)
	{
		super(Messages.PERFORMANCE_BUSY_TABLES_JOB_LOADING, subscription, group);
	}

	protected void initializeStatisticDefinitions()
	{
		// Initialize the StatisticData instance
		statisticData = (BusyTablesStatisticData) subscription.getStatisticData(
				"busyTables", "JOURNAL");
		DataStore sourceDataStore = this.subscription.getSourceDataStore();
		this.addTableStatisticDefinitions(sourceDataStore, statisticData);
		this.dataHandler = new StatisticDataHandler();
		statisticData.registerStatisticDataListener(this.dataHandler);

	}

	/**
	 * The count is one for the request, plus one if the table mappings are uninitialized, plus one
	 * if the source datastore is connected and supports performance data. Both conditions together
	 * give 3.
	 */
	public int getRequiredExecutionSteps()
	{
		int stepCount = 1;// request statistics

		if (subscription.getTableMappingList().getState() == ModelObject.UNINITIALIZED)
			stepCount++;// load table mappings

		DataStore sourceDataStore = subscription.getSourceDataStore();
		if (sourceDataStore != null && sourceDataStore.isConnected() && sourceDataStore.isPerformanceSupported())
			stepCount++;// load statistic definitions

		return stepCount;
	}

	@Override
	protected void requestStatistics()
	{
		IProgressIndicator progressIndicator = this.getProgressIndicator();
		if (progressIndicator != null)
		{
			String text = MessageFormat.format(Messages.PERFORMANCE_BUSY_TABLES_PROGRESS_REQUEST,
					new Object[] { subscription.getName() });
			progressIndicator.reportProgress(text);
		}

		ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();

		// When the subscription is not actively replicating, no request is sent and the job
		// completes at once with no error message, so it reports success.
		if (this.subscription.isActiveReplication())
		{
			modelBuilder.doGetStatisticValues(subscription.getSourceDataStore(), true, statisticData,
					StatisticContextObjectType.SUBSCRIPTION.getMessageValue(), subscription.getName(), "", //$NON-NLS-1$
					"", 0L, 0L, 1); //$NON-NLS-1$ 

			timer = new Timer();
			// 2 * 60 * 1000 = 120000 milliseconds.
			timer.schedule(new TimeoutTask(), 2 * 60 * 1000L); // 2 minutes
		}
		else
		{
			if (statisticData != null && dataHandler != null)
			{
				statisticData.unregisterStatisticDataListener(this.dataHandler);
			}
			completeJob();
		}
	}

	@Override
	protected void checkJobComplete()
	{
		// The job completes only after the handler reports the request complete. Cancelling the
		// timer here keeps the timeout from completing the job a second time.
		if (statisticData != null && dataHandler != null)
		{
			if (dataHandler.requestCompleted())
			{
				IProgressIndicator progressIndicator = this.getProgressIndicator();
				if (progressIndicator != null)
				{
					progressIndicator.reportProgress(Messages.MULTIPLE_JOB_PROGRESS_DIALOG_COMPLETED);
				}
				statisticData.unregisterStatisticDataListener(dataHandler);
				if (timer != null)
				{
					timer.cancel();
					timer = null;
				}
				completeJob();
			}
		}
	}

	public void jobFinished()
	{
		// A cancelled job fires no notification at all.
		if (checkCanceled())
			return;

		Subscription subscription = (Subscription) getObject();
		PropertyMap results = new PropertyMap();

		if (errorMessage == null)
		{
			Integer status = ModelConstants.RESULT_SUCCESS;
			results.put("RESULT_STATUS", status);
		}
		else
		{
			Integer status = ModelConstants.RESULT_FAILED;
			results.put("RESULT_STATUS", status);
			results.put("RESULT_INFO", new String[] { errorMessage });
		}
		ModelRoot.getInstance()
				.fireNotification(subscription, "NOTIFY_BUSY_TABLES_LOADED", results);
	}

	private void addTableStatisticDefinitions(DataStore sourceDataStore, BusyTablesStatisticData busyTableData)
	{
		// Create a list of all relevant definitions
		StatisticCategory category = sourceDataStore.getStatisticCategory(
				StatisticContextObjectType.SUBSCRIPTION, StatisticOrigin.SOURCE,
				300);
		if (category != null)
		{
			for (StatisticDefinition definition : category.getDefinitions())
			{
				int id = definition.getId();
				if (id >= 320 && id <= 322)
				{
					try
					{
						busyTableData.addDefinition(definition);
					}
					catch (Exception e)
					{
						// ignore
					}
				}
			}
		}
	}

	/**
	 * Handles subscription status changes for this job; all other
	 * notifications are passed on to the super class.
	 */
	public void modelChanged(ModelChangeEvent event)
	{
		String notificationType = event.getNotificationType();

		if (notificationType.equals("NOTIFY_SUBSCRIPTION_STATUS_CHANGED"))
		{
			Object data = event.getData();
			if (data instanceof Subscription)
			{
				Subscription eventSubscription = (Subscription) event.getData();
				// The event must carry this exact subscription instance; status changes of other
				// subscriptions are ignored.
				if (eventSubscription == subscription)
				{
					int state = eventSubscription.getMonitorState();
					// Ending the job here sets no error message, so a deactivated or ending
					// subscription is reported as success.
					if (!subscription.isActive() || state == ModelConstants.SUBSCRIPTION_STATE_ENDING)
					{
						// If a subscription has been deactivated we cannot
						// expect any result
						if (statisticData != null && dataHandler != null)
						{
							statisticData.unregisterStatisticDataListener(dataHandler);
						}
						if (timer != null)
						{
							timer.cancel();
							timer = null;
						}
						completeJob();
					}
				}
			}
		}
		else
		{
			// Every notification other than a status change is handled by the base class.
			super.modelChanged(event);
		}
	}

	/**
	 * Runs on the timer's own thread. If the handler has already completed it only cancels the
	 * timer; otherwise it records the timeout message, reports it and completes the job.
	 */
	private class TimeoutTask extends TimerTask
	{
		public void run()
		{
			timer.cancel();
			timer = null;

			if (statisticData != null && dataHandler != null && !dataHandler.requestCompleted())
			{
				errorMessage = Messages.PERFORMANCE_BUSY_TABLES_REQUEST_TIMEOUT;
				IProgressIndicator progressIndicator = getProgressIndicator();
				if (progressIndicator != null)
				{
					progressIndicator.reportProgress(errorMessage);
				}
				statisticData.unregisterStatisticDataListener(dataHandler);
				completeJob();
			}
		}
	}
}
