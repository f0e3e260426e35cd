/*
 * Makes sure every subscription in a caller-supplied list has what a refresh needs, then reports
 * back to the client. A subscription whose table mappings are not ready gets them loaded, followed
 * by its replication info; a subscription whose mappings are ready and that supports partition
 * refresh gets its partition refresh SQL. run handles the job's own subscription first and drops
 * listed subscriptions that need no request. Each request returns ASYNC_FINISH, so the job stays
 * open while modelChanged handles the responses, removes finished subscriptions from the shared
 * list and calls doGetNextMappings, which ends the job once the list is empty. Any failed response
 * goes through handleError, which cancels the job; jobFinished then unregisters, closes progress
 * and calls the client back only on success.
 */
package com.galtetix.ts.client.messaging.job;

import com.galtetix.ts.client.messaging.command.ICommandListener;
import com.galtetix.ts.client.messaging.common.DmUtilities;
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
import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class StartRefreshLoadSubscriptionJob extends ModelNotificationJob
{
	/**
	 * Keys of the property map handed to client.done on success: the job's subscription and the
	 * showRefreshDialog flag.
	 */
	public final static String KEY_SUBSCRIPTION = "subscription";
	public final static String KEY_SHOW_REFRESH_DIALOG = "showRefreshDialog";
	private boolean showRefreshDialog = false;

	/**
	 * The caller's list is kept by reference, and this job removes entries from it as
	 * subscriptions complete; doGetNextMappings always works from index 0.
	 */
	private ArrayList subscriptionsToLoad;
	/**
	 * Receives done(true, map) from jobFinished, and only when the job ends with OK_STATUS.
	 */
	private ICommandListener client = null;

	public StartRefreshLoadSubscriptionJob(String jobName, Subscription subscription, ArrayList subscriptionsToLoad, ICommandListener client)
	{
		super(jobName, subscription);
		this.subscriptionsToLoad = subscriptionsToLoad;
		this.client = client;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		setMonitor(monitor);
		monitor.beginTask(getName(), IProgressMonitor.UNKNOWN);
		ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
		Subscription subscription = (Subscription) getObject();

		// Report starting of subscription refresh, loading of table mappings
		if (getProgressIndicator() != null) {
			String progressMsg = MessageFormat.format(Messages.START_REFRESH_LOAD_SUBSCRIPTION_PROGRESS, new Object[] { subscription.getName() });
			getProgressIndicator().reportProgress(progressMsg);
		}
		
		// If table mappings are not loaded...
		if (subscription.getTableMappingList().getState() != ModelObject.READY)
		{
			// The mappings response arrives later in modelChanged, which continues the chain;
			// ASYNC_FINISH keeps the job running until done() is called.
			modelBuilder.doGetTableMappings(subscription);
			return Job.ASYNC_FINISH;		
		}
		else
		{
			// Retrieve partition refresh SQL
			if (DmUtilities.isPartitionRefreshSupported(subscription))
			{
				// Mappings are already ready, so only the partition refresh SQL is fetched, and
				// its notification drives the rest.
				modelBuilder.doGetPartitionRefreshSQL(subscription);
				return Job.ASYNC_FINISH;		
			}
		}
		// Skip subscriptions that need no request, then continue with the next one
		subscriptionsToLoad.remove(subscription);
		while (subscriptionsToLoad.size() > 0)
		{
			Subscription next = (Subscription) subscriptionsToLoad.get(0);
			if (next.getTableMappingList().getState() != ModelObject.READY || DmUtilities.isPartitionRefreshSupported(next))
			{
				doGetNextMappings();
				return Job.ASYNC_FINISH;
			}
			subscriptionsToLoad.remove(0);
		}
		// Return that the load Job is finished successfully
		return Status.OK_STATUS;
	}

	/**
	 * Called when Job is finished
	 */	
	@Override
	public void jobFinished()
	{
		// Stops further model notifications from reaching this job before the client is called
		// back.
		ModelRoot.getInstance().unregisterNotification(this);
		progressGroupDone();

		if (getProgressIndicator() != null) {
			getProgressIndicator().taskEnd();
		}
		
        // Success        
		if (getResult() == Status.OK_STATUS){
			// getResult is compared by identity, which matches because run and doGetNextMappings
			// pass the shared Status.OK_STATUS; the CANCEL_STATUS set by handleError leaves the
			// client uncalled.
			PropertyMap propertyMap = new PropertyMap();
			propertyMap.put(KEY_SUBSCRIPTION, getObject());
			propertyMap.put(KEY_SHOW_REFRESH_DIALOG, showRefreshDialog);
			client.done(true, propertyMap);
		}

		dispose();
	}

	/**
	 * Takes the head of the list and sends the one request it needs; a head needing none is
	 * removed and the method recurses, and an empty list finishes the job with OK_STATUS.
	 */
	private void doGetNextMappings()
	{
		ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
		Subscription subscription = null;
		if (subscriptionsToLoad.size() > 0){
			subscription = (Subscription) subscriptionsToLoad.get(0);

			// Report starting of subscription refresh, loading of table mappings, retrieving SQL
			if (getProgressIndicator() != null) {
				String progressMsg = MessageFormat.format(Messages.START_REFRESH_LOAD_SUBSCRIPTION_PROGRESS, new Object[] { subscription.getName() });
				getProgressIndicator().reportProgress(progressMsg);
			}
					
			if (subscription.getTableMappingList().getState() != ModelObject.READY)
			{
				modelBuilder.doGetTableMappings(subscription);
			}
			else if (DmUtilities.isPartitionRefreshSupported(subscription))
			{
				modelBuilder.doGetPartitionRefreshSQL(subscription);
			} 
            else
            {
            	subscriptionsToLoad.remove(0);
            	doGetNextMappings();
            }
		}
		else
		{
			done(Status.OK_STATUS);
		}
	}

	/**
	 * A subscription leaves the list only after its last request succeeds: either the partition
	 * refresh SQL, or the replication info that follows a mappings load.
	 */
	public void modelChanged(ModelChangeEvent event)
	{
		// If Job is already finished then we are done.
		if (checkCanceled()) {
			return;
		}

		// Response from a GETTABLEMAPPINGS request
		if (event.getNotificationType() == "NOTIFY_TABLE_MAPPINGS_LOADED")
		{
			Object data = event.getData();
			// Get replication info...
			if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{
				// Subscription whose table mappings were loaded
				if (data instanceof Subscription)
				{ 
					// Is this subscription part of the list?
					if (subscriptionsToLoad.contains(data))
					{
						ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
						// The subscription stays in the list here; the replication info response
						// removes it and moves on.
						modelBuilder.doGetSubscriptionReplicationInfo((Subscription) data);
					}
				}
			}
			else
			{
				// A failed mappings load cancels the whole job, whichever subscription it
				// concerns.
				handleError(event);
			}
		}
		else if (event.getNotificationType() == "NOTIFY_PARTITION_REFRESH_SQL_LOADED")
		{
			Object data = event.getData();
			// Continue with the next subscription...
			if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{
				// Subscription which was refreshed
				if (data instanceof Subscription)
				{ 
					// Is this subscription part of the list?
					if (subscriptionsToLoad.contains(data))
					{
						// remove returns false if the subscription was already taken out, so the
						// chain is not advanced twice.
						if (subscriptionsToLoad.remove(data))
						{
							doGetNextMappings();
						}
					} 
				} 
			} 
			else
			{
				handleError(event);
			}
		}
        else if (event.getNotificationType() == "NOTIFY_SUBSCRIPTION_REPLICATION_INFO_LOADED")
        {
			Object data = event.getData();
        	if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
        	{       
        		// Subscription which was refreshed
				if (data instanceof Subscription)
				{                
					if (subscriptionsToLoad.contains(data))
					{
						if (subscriptionsToLoad.remove(data))
						{
							doGetNextMappings();
						}
					} 
				} 
        	}
			else
			{
				handleError(event);
			}
        }
	}
	
		private void handleError(ModelChangeEvent event)
		{
			if (getProgressIndicator() != null){
				getProgressIndicator().reportError(event.getRequestFailure().toString());
			}
			// With the list empty, later responses fail the contains check and start no further
			// requests.
			subscriptionsToLoad.clear();
			done(Status.CANCEL_STATUS);
		}    
    
    /**
     * Set the Flag to show the refresh dialog at the end of this job.
     */
    public void setShowRefreshDialog(boolean showRefreshDialog)
    {
    	// Read only in jobFinished, so it must be set before the job completes to reach the
    	// client.
    	this.showRefreshDialog = showRefreshDialog;
    }
}
