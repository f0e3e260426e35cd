/*
 * Keeps a single hidden system job open while datastores connect and load their subscriptions, and
 * ends it when nothing is pending. Model notifications drive it: the first
 * NOTIFY_DATASTORE_CONNECTING schedules the job, and each new connecting datastore is recorded
 * with two pending steps, one for its connection and one for its subscriptions. Later
 * notifications remove the datastore or subtract steps, and after each of them validateState
 * finishes and unregisters the job once the counter is at or below zero and no datastore is
 * listed. The instance is held statically, and initialize creates a new one only when none exists.
 */
package com.galtetix.ts.client.messaging.job;

import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelNotificationJob;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.resources.Messages;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class SubscriptionsLoadingJob extends ModelNotificationJob
{

	/**
	 * Pending steps across all connecting datastores, 2 per datastore, changed under the
	 * connectingDataStores lock. Example: a datastore connects (2), connects successfully (1),
	 * loads its subscriptions (0), and validateState ends the job.
	 */
	private int loadingBucket;
	private ArrayList connectingDataStores;
	/**
	 * Cleared by unregisterJob, so initialize can create a fresh job and events reaching the old
	 * one return early.
	 */
	private static SubscriptionsLoadingJob job;

	public SubscriptionsLoadingJob(String LoadingSubscriptionsJobName)
	{
		super(LoadingSubscriptionsJobName, null);
		ModelRoot.getInstance().registerNotification(this);
		setUser(false);
		setSystem(true);
		connectingDataStores = new ArrayList();
		loadingBucket = 0;
		job = this;
	}        
    
    private void addConnectingDataStore(DataStore dataStore){
    	synchronized(connectingDataStores){
    		connectingDataStores.add(dataStore);
    		loadingBucket += 2;
    	}
    }
    
    
    /**
     * step is how many pending steps to drop along with the datastore: 0 when the caller
     * decrements separately, 2 when both steps are abandoned.
     */
    private void removeConnectingDataStore(DataStore dataStore, int step){
    	synchronized(connectingDataStores){
    		connectingDataStores.remove(dataStore);
    		loadingBucket -= step;
    	}
    }
    
    private void decrementStep(){
    	synchronized(connectingDataStores){
    		loadingBucket -=1;
    	}
    }
    
    public static void initialize(){
    	if (job == null){
    		job = new SubscriptionsLoadingJob(Messages.JOB_LOADING_SUBSCRIPTIONS);
    	}
    }
    
    protected IStatus run(IProgressMonitor monitor)
    {
        // Set the monitor to this job
        setMonitor(monitor);
        monitor.beginTask(getName(), IProgressMonitor.UNKNOWN);
        // With nothing pending the job ends at once; otherwise it stays open until validateState
        // calls done.
        if (loadingBucket == 0){
        	return(Status.OK_STATUS);
        }else {
        	return(ASYNC_FINISH);
        }
    }
    
    public void validateState(){
    	// The counter can drop below zero, for example when a disconnect subtracts 2 for a
    	// datastore already removed, so the test uses <=.
    	if(loadingBucket <= 0 && connectingDataStores.isEmpty()){
    		unregisterJob();
    		done(Status.OK_STATUS);
    	}
    }

	public void unregisterJob() {
		ModelRoot.getInstance().unregisterNotification(this);
    	// Nulling the list and the static reference makes later events return early in
    	// modelChanged.
    	connectingDataStores = null;
    	job = null;
	}

    public void modelChanged(ModelChangeEvent event)
    {
	// If Job is already finished then we are done.
	if (checkCanceled()) {
	    return;
	}
	
	if (job == null){
		return;
	}

        String notificationType = event.getNotificationType();
        if(notificationType.equals("NOTIFY_DATASTORE_CONNECTING")){
        	// Schedules only when the job is neither waiting nor running, so a burst of connecting
        	// events starts it once.
        	if (job.getState() == Job.NONE){
        		schedule();
        	}
            DataStore connectingDataStore = (DataStore) event.getData();
            // A repeated connecting event for the same datastore adds no extra steps.
            if (!connectingDataStores.contains(connectingDataStore)){
            	addConnectingDataStore(connectingDataStore);
            }
        }else if(notificationType.equals("NOTIFY_DATASTORE_CONNECTED")){
            if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS){
            	// Success drops the datastore but keeps one step for its subscriptions load;
            	// failure abandons both steps.
            	removeConnectingDataStore((DataStore)event.getData(), 0);
        		decrementStep();
            }else{
            	removeConnectingDataStore((DataStore)event.getData(), 2);
            }
            job.validateState();
        }else if(notificationType.equals("NOTIFY_DATASTORE_INFO_LOADED")){
        	DataStore dataStore = (DataStore) event.getData();
            if(connectingDataStores.contains(dataStore)){
                if(event.getResultStatus() != ModelConstants.RESULT_SUCCESS){
                	removeConnectingDataStore(dataStore, 2);
                	 job.validateState();
                	 if (!ModelRoot.getPreferencesProvider().isAutoConnect()){
                		 DmUtilities.getUIReporter().openError(Messages.SUBSCRIPTIONS_LOADING_JOB_ERROR, event.getRequestFailure().getInfo());
                	 }
                }
            }
        } 
        else if(notificationType.equals("NOTIFY_DATASTORE_SUBSCRIPTIONS_LOADED"))
        {
        	DataStore dataStore = (DataStore) event.getData();
            if(event.getResultStatus() != ModelConstants.RESULT_SUCCESS){
        		if (!ModelRoot.getPreferencesProvider().isAutoConnect()){
        			DmUtilities.getUIReporter().openError(Messages.SUBSCRIPTIONS_LOADING_JOB_ERROR, event.getRequestFailure().getInfo());
        		}
        		// The job may already have been unregistered, which leaves the list null.
        		if (connectingDataStores != null){
        			if(connectingDataStores.contains(dataStore)){
        				removeConnectingDataStore(dataStore, 2);
        				job.validateState();
        			}else{
        				// A datastore that is no longer listed has already had its connection step
        				// counted, so only the subscriptions step is dropped.
        				decrementStep();
        				job.validateState();
        			}
        		}
            }else {
        		decrementStep();
        		 job.validateState();
        	}
        }
		else if(notificationType.equals("NOTIFY_DATASTORE_DISCONNECTED"))
		{
			DataStore dataStore = (DataStore) event.getData();
			removeConnectingDataStore(dataStore, 2);
			job.validateState();
		} 
	    else if (notificationType.equals("NOTIFY_ACCESS_SERVER_DISCONNECTED"))
	    {
		    synchronized (connectingDataStores)
		    {
		        // Losing the access server abandons all pending work, so validateState ends the
		        // job.
		        loadingBucket = 0;
		        connectingDataStores.clear();
		    }
			job.validateState();
	    }
    }
}
