package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.messaging.DelayRequest;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.IMultipleJobProgressIndicator;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelCommand;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelNotificationJob;
import com.galtetix.ts.client.model.ModelObjectList;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Works as a state machine driven by model notifications rather than by a loop. The lists
 * originalSubscriptions, newSubscriptions and bookmarkLocations are read in parallel by
 * subscriptionIndex, so entry i of each describes one pair and all three must have the same
 * length. Only one pair is in progress at a time.
 */
public class TransferBookmarkJob extends ModelNotificationJob 
{
	// TIMEOUT defines the maximum time to wait for a net change or mirror-to-boundary replication.
	private static int TIMEOUT = 120000;

	// Index of the subscription currently being processed
	private int subscriptionIndex = 0;
	    
	// Lists of all source and target subscriptions in the user selected order
	private ArrayList originalSubscriptions = null;
	private ArrayList newSubscriptions = null;
	
	private ArrayList bookmarkLocations = null;
	
	// Property maps describing bookmarks and methods to be included in the upgrade report 
	private ArrayList transferPropertyMaps = null;
	    
	// Indicates that we are waiting for the replication of a subscription to stop
	private boolean waitingForStopReplication = false;
	   
	// Indicates that we are waiting for mirror-to-boundary to complete a replication
	private boolean waitingForMirrorToBoundary = false;
	private boolean waitingForMirrorToBoundaryToStart = false;
	    
	// Indicates that we are waiting for a net change mirror to complete
	private boolean waitingForNetChangeMirror = false;
	private boolean waitingForNetChangeMirrorToStart = false;
	
	// List of subscriptions for which table mappings need to be loaded
	private ArrayList subscriptionsToLoad;
	
	// Indicates whether mirroring should be started for the new subscription in each pair
	// after the bookmark has been set.
	private boolean startMirrorAfterTransfer = false;
	    
	// Array to store transfer bookmark logs for later use in report generation
	private String[] transferLogs = null;
	
	// Array to store timestamps of retrieve bookmark tasks to be included in the upgrade report
	private long[] transferLogTimestamps = null;
	
	// List of subscriptions to indicate whether tables mappings have been loaded successfully for
	// each action
	private HashMap tableMappingsLoaded = null;
	
	// Delay request object for mirror to timestamp/rrn and net change mirror
	private DelayRequest delayRequest = null;
	
	// Indicates whether a replication timeout occurred
	private boolean hasTimeout = false;
	
	// Post-upgrade job processor
	private IPostUpgradeJobHandler postJobHandler = null;

	/**
	 * The three lists must be non-null and of equal size. The timestamp array is sized from
	 * originalSubscriptions.
	 */
	public TransferBookmarkJob(String name, ArrayList originalSubscriptions, ArrayList newSubscriptions, 
			ArrayList bookmarkLocations, ArrayList propertyMaps, boolean startMirror, IProgressMonitor group) 
	{
		super(name, null, group);

		this.originalSubscriptions = originalSubscriptions;
		this.newSubscriptions = newSubscriptions;
		this.bookmarkLocations = bookmarkLocations;
		this.transferPropertyMaps = propertyMaps;
		this.startMirrorAfterTransfer = startMirror;
		int length = originalSubscriptions.size();
		this.transferLogTimestamps = new long[length];
		this.tableMappingsLoaded = new HashMap();
	}

	// This method is invoked as part of the Eclipse jobs framework.
	// It executes as a separate thread, and the model notifications being registered
	// for can also occur on a separate thread.
	@Override
	protected IStatus run(IProgressMonitor monitor) 
	{		
		setMonitor(monitor);  // save this to do progress reports (via getMonitor().worked(...), etc)
		monitor.beginTask(getName(), IProgressMonitor.UNKNOWN); // infinite task
		
		assert originalSubscriptions.size() > 0 : "There must be more than 1 subscription";
		
		// Build a list of subscriptions for which table list is not loaded
		subscriptionsToLoad = new ArrayList();
		for (int i = 0; i < originalSubscriptions.size(); i++) 
		{
			Subscription originalSubscription = (Subscription) originalSubscriptions.get(i);
			// A subscription that appears in more than one pair is added once per appearance. The
			// map then holds one entry for it, while each appearance gets its own load request.
			if (originalSubscription.getTableMappingList().getState() == ModelObject.UNINITIALIZED) 
			{
				subscriptionsToLoad.add(originalSubscription);
			}

			Subscription newSubscription = (Subscription) newSubscriptions.get(i);
			if (newSubscription.getTableMappingList().getState() == ModelObject.UNINITIALIZED) 
			{
				subscriptionsToLoad.add(newSubscription);
			}
		}
		   
		// If there is at least one subscription for which table list is not loaded, start loading
		// them one by one and wait for notification. 
		if (subscriptionsToLoad.size() > 0) 
		{
			for (int i = 0; i < subscriptionsToLoad.size(); i++) 
			{
				// Each pending subscription is marked false up front. A load that never succeeds
				// stays false and is counted as a failure in jobFinished. Subscriptions that were
				// already loaded have no entry at all.
				tableMappingsLoaded.put(subscriptionsToLoad.get(i), new Boolean(false));
			}
			
		    // Load the first table mapping list; the rest are loaded one by one as
		    // each load notification arrives
		    
			IProgressIndicator progressIndicator = getProgressIndicator(); 
			progressIndicator.reportProgress(Messages.TRANSFER_BOOKMARK_JOB_PROGRESS_LOADING_TABLES);
			
			ModelRoot modelRoot = ModelRoot.getInstance();
			ModelBuilder builder = modelRoot.getModelBuilder();
			// Only the head of the list is requested here. The head is always the load in flight,
			// and the next one is requested when its NOTIFY_TABLE_MAPPINGS_LOADED arrives.
			builder.doGetTableMappings( (Subscription)subscriptionsToLoad.get(0));
		} 
		else 
		{			
			transferNextSubscription();
		}

		// ASYNC_FINISH keeps the job running after run() returns. It ends only when
		// transferNextSubscription calls done() after the last pair, so every step from here on
		// happens in modelChanged.
		return Job.ASYNC_FINISH;
	}
	   
	private void stopReplication(Subscription subscription) 
	{
		ModelRoot modelRoot = ModelRoot.getInstance(); 
		ModelBuilder modelBuilder = modelRoot.getModelBuilder();
		byte replicationFlag = DmUtilities.getReplicationFlagFromMonitorStatus(subscription.getMonitorStatus());
		final byte replicationTag = 4;
		
		// Report progress
		IProgressIndicator progressIndicator = getProgressIndicator();
		progressIndicator.reportProgress(
				MessageFormat.format(
						Messages.TRANSFER_BOOKMARK_JOB_PROGRESS_STOPPING_REPLICATION,
						new Object[] { subscription.getName() }
						)
				);
		
		modelBuilder.doEndReplication(subscription, replicationFlag, replicationTag, null);
		waitingForStopReplication = true;
	}
	
	private void startMirrorToBoundary(Subscription subscription) 
	{
		IProgressIndicator progressIndicator = getProgressIndicator();
		progressIndicator.reportProgress(
				MessageFormat.format(
						Messages.TRANSFER_BOOKMARK_JOB_PROGRESS_MIRROR_TO_COMMIT_BOUNDARY,
						new Object[] { subscription.getName() })
				);
		
		ModelRoot modelRoot = ModelRoot.getInstance(); 
		ModelBuilder modelBuilder = modelRoot.getModelBuilder();
		// Both flags are set before the request goes out. Until the monitor status reaches 32, an
		// inactive subscription still means mirroring has not begun. It must not be read as the
		// boundary being reached.
		waitingForMirrorToBoundaryToStart = true;
		waitingForMirrorToBoundary = true;
		
		// Start a timeout counter.
		delayRequest = modelBuilder.doStartTimeoutCounter(TIMEOUT);
		
		modelBuilder.doStartReplication(subscription, (byte) 4, (byte) 1);
	}
	
	private void startNetChangeMirror(Subscription subscription) 
	{
		IProgressIndicator progressIndicator = getProgressIndicator();
		progressIndicator.reportProgress(
				MessageFormat.format(
						Messages.TRANSFER_BOOKMARK_JOB_PROGRESS_NET_CHANGE_MIRROR_STARTING,
						new Object[] { subscription.getName() })
				);
		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelBuilder modelBuilder = modelRoot.getModelBuilder();
		waitingForNetChangeMirrorToStart = true;
		waitingForNetChangeMirror = true;
		
		// Start a timeout counter.
		delayRequest = modelBuilder.doStartTimeoutCounter(TIMEOUT);
		
		modelBuilder.doStartReplication(subscription, (byte) 3, (byte) 1);
	}
	
	private void getBookmark(Subscription subscription) 
	{		
		// Report progress
		IProgressIndicator progressIndicator = getProgressIndicator();
		progressIndicator.reportProgress(
				MessageFormat.format(
						Messages.TRANSFER_BOOKMARK_JOB_PROGRESS_GETTING_BOOKMARK,
						new Object[] { subscription.getName() }));
		
		ModelRoot modelRoot = ModelRoot.getInstance(); 
		ModelBuilder modelBuilder = modelRoot.getModelBuilder();
		modelBuilder.doGetBookmarks(subscription);
	}
	
	private void transferNextSubscription() 
	{
		if (subscriptionIndex < originalSubscriptions.size()) 
		{
			// Recorded before any work on the pair. It is used in the report and the transfer
			// record.
			transferLogTimestamps[subscriptionIndex] = System.currentTimeMillis();
			Subscription originalSubscription = (Subscription) originalSubscriptions.get(subscriptionIndex);
			
			IProgressIndicator progressIndicator = getProgressIndicator();
			progressIndicator.addHeading(
					MessageFormat.format(
							Messages.TRANSFER_BOOKMARK_JOB_HEADING_TRANSFER_BOOKMARK,
							new Object[] { originalSubscription.getName() } )
					);
			
			// An active subscription is stopped first. The transfer itself starts when a status
			// notification shows it inactive.
			if(originalSubscription.isActive()) 
			{
				stopReplication(originalSubscription);
			} 
			else 
			{
				startTransferBookmark(originalSubscription);
			}
		} 
		else 
		{
		   // We have processed all subscriptions, we're done.
		   ModelRoot.getInstance().unregisterNotification(this);
		   done(Status.OK_STATUS);
		}
	}
	
	/**
	 * Must run only after the transfer records and the report are built, since both read these
	 * fields.
	 */
	private void cleanUp() 
	{
		// Clean up memory
		delayRequest = null;
		originalSubscriptions = null;
		newSubscriptions = null;
		bookmarkLocations = null;
		subscriptionsToLoad = null;
		transferLogs = null;
		transferLogTimestamps = null;
		tableMappingsLoaded = null;
		transferPropertyMaps = null;
	}
	
	@Override
	public void jobFinished()
	{
		boolean hasFailure = false;
		String reportHTML = null;
		
		IMultipleJobProgressIndicator progressIndicator = (IMultipleJobProgressIndicator)getProgressIndicator();
		if (progressIndicator != null)
		{
			transferLogs = progressIndicator.getProgressTexts();
			
			int count = originalSubscriptions.size();
			for (int i = 0; i < count; i++)
			{
				Subscription originalSubscription = (Subscription)originalSubscriptions.get(i);
				
				// Check for errors
				Boolean succeeded = (Boolean)tableMappingsLoaded.get(originalSubscription);
				// A null entry means the table list was loaded before the job began, which is not
				// a failure. Only the original subscription's load result is checked here.
				if ((succeeded != null) && (succeeded == false))
				{
					hasFailure = true;
				}
										
			    // If the bookmark is set on the new subscription, record it for the new subscription.
				int bookmarkLocation = ((Integer)bookmarkLocations.get(i)).intValue();
				// The record goes to the new subscription when the bookmark location is 1,
				// otherwise to the original.
				if(bookmarkLocation == 1) 
				{
					originalSubscription = (Subscription)newSubscriptions.get(i);
				}
					
				if (postJobHandler != null)
				{
					postJobHandler.postJobUpdateTransferRecord(originalSubscription, transferLogs[i], transferLogTimestamps[i], progressIndicator);
				}
			}
			
			// Store upgrade report HTML
			reportHTML = getUpgradeReportHTML();
			progressIndicator.setReportHTML(reportHTML);
		}

		// Clean up memory
		cleanUp();
		
		// Fire NOTIFY_TRANSFER_BOOKMARKS_COMPLETE notification
		boolean success = (getResult() == Status.OK_STATUS);
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap results = new PropertyMap();
		Integer status = ModelConstants.RESULT_SUCCESS;
		if (!success)
		{
			status = ModelConstants.RESULT_FAILED;
		}
		results.put("RESULT_STATUS", status);
		
		modelRoot.fireNotification(null, 
				"NOTIFY_TRANSFER_BOOKMARKS_COMPLETE", 
				results);
		
		progressGroupDone();
		
		// Do any follow-up actions as a result of completion
		if (postJobHandler != null)
		{
			postJobHandler.postBookmarkTransferDoReport(reportHTML, hasFailure, hasTimeout);
		}
	}

	/**
	 * Moves the job to the next pair whether or not this one succeeded, so one failed pair does
	 * not stop the rest. Only a successful pair gets its bookmark record and a jobEnd.
	 */
	private void finishTransferBookmark(boolean success) 
	{
		IMultipleJobProgressIndicator progressIndicator = (IMultipleJobProgressIndicator)getProgressIndicator();
		if (success)
		{
			Subscription originalSubscription = (Subscription) originalSubscriptions.get(subscriptionIndex);
					
		    // If the bookmark is set on the new subscription, record it for the new subscription.
			int bookmarkLocation = ((Integer)bookmarkLocations.get(subscriptionIndex)).intValue();
			if(bookmarkLocation == 1) 
			{
				originalSubscription = (Subscription)newSubscriptions.get(subscriptionIndex);
			}
			if (postJobHandler != null)
			{
				postJobHandler.postJobUpdateBookMarkRecord(originalSubscription, bookmarkLocation, progressIndicator);
			}
			String message = Messages.TRANSFER_BOOKMARK_JOB_PROGRESS_COMPLETE;
			progressIndicator.reportProgress(message);
			progressIndicator.jobEnd();
		}

		// Do next subscription
		subscriptionIndex++;
		transferNextSubscription();
	}
	   
	/**
	 * Picks one of three paths. Commit-boundary mirroring is used where the source supports it. A
	 * net change mirror is used for database id 1 or extended id 19. Every other source has its
	 * bookmark read directly.
	 */
	private void startTransferBookmark(Subscription subscription) 
	{
		DataStore sourceDataStore = subscription.getSourceDataStore();
	   
		// If source database supports mirror to commit boundary, mirror to commit boundary
		// to get the timestamp/rrn of a commit boundary.
		if (sourceDataStore.isFeatureSupported("mirrorToCommitBoundarySupported")) 
		{
			startMirrorToBoundary(subscription);
		}
		// For certain source database types, implement mirror net change and bookmark it.
		else
		{
			if ((sourceDataStore.getDatabaseId() == 1)
				|| (sourceDataStore.getExtendedDatabaseId() == 19))
			{
				startNetChangeMirror(subscription);
			}
			else
			{
		   // Get bookmark
				getBookmark(subscription);
			}
		}
	}
	
	/**
	 * Matches every mirror-active mapping of the original subscription to a mapping of the new
	 * one. If nothing matches, the bookmark is set at once. Otherwise the command sets it after
	 * the changes are done.
	 */
	private void setMirrorActive(Subscription subscription) 
	{
		// Get a list of all tables in the source subscription that have their replication method
		// set to "mirror"
		
		Subscription originalSubscription = (Subscription)originalSubscriptions.get(subscriptionIndex);
		ModelObjectList tableMappings = originalSubscription.getTableMappingList();
		ArrayList tableMappingsArrayList = tableMappings.getItems();
		
		Subscription newSubscription = (Subscription) newSubscriptions.get(subscriptionIndex);
		ModelObjectList newTableMappings = newSubscription.getTableMappingList();
		ArrayList newTableMappingsArrayList = newTableMappings.getItems();

		ArrayList tablesToSet = new ArrayList(tableMappingsArrayList.size());
		
		Iterator iter = tableMappingsArrayList.iterator();
		while (iter.hasNext())
		{
			TableMapping tableMapping = (TableMapping)iter.next();
		    if (tableMapping.isMirrorActive()) 
		    {
			   // Find the corresponding table mapping in the target subscription
		    	Iterator newTableMappingIter = newTableMappingsArrayList.iterator();
		    	TableMapping newTableMapping;
		    	while (newTableMappingIter.hasNext())
		    	{
		    		newTableMapping = (TableMapping)newTableMappingIter.next();
		    		// Unassigned target mappings are skipped, and the first match wins, so a
		    		// source mapping selects at most one target.
		    		if (newTableMapping.isAssignedToTableOrXml() 
		    				&& isTableMappingMatch(tableMapping, newTableMapping)) 
		    		{
		    			tablesToSet.add(newTableMapping);
		    			break;
		    		}
		    	}
		    }
		}
		
		if (tablesToSet.size() > 0) 
		{
			// Report progress
			IProgressIndicator progressIndicator = getProgressIndicator();
			progressIndicator.reportProgress(
					MessageFormat.format(
							Messages.TRANSFER_BOOKMARK_JOB_PROGRESS_SETTING_MIRROR_ACTIVE,
							new Object[] { newSubscription.getName() }));
			
		    // Set the status and method of the table mappings in the target subscription 
		    // and wait for the table mapping status notification.
			ChangeToMirrorActiveCommand command = new ChangeToMirrorActiveCommand();
			command.updateMethod(tablesToSet);
		}
		else 
		{ 
			// There is no mapping that should be mirror active. Immediately set bookmark.
			setBookmark(originalSubscription, newSubscription);
		}
	}
	
	// Helper method to set the retrieved bookmark on the new subscription
	private void setBookmark(Subscription originalSubscription, Subscription subscription)
	{
		// Report Progress
		IProgressIndicator progressIndicator = getProgressIndicator();
	    progressIndicator.reportProgress(
	    		MessageFormat.format(
	    				Messages.TRANSFER_BOOKMARK_JOB_PROGRESS_SETTING_BOOKMARK,
	    				new Object[] { subscription.getName() }));

	    ModelRoot modelRoot = ModelRoot.getInstance();
		ModelBuilder modelBuilder = modelRoot.getModelBuilder();

		// Set bookmark in target subscription
		Integer sourceDbType = originalSubscription.getBookmarkSourceDatabaseId();
		String sourcePlatformName = originalSubscription.getBookmarkSourcePlatformName();
		
		PropertyMap[] bookmarks = originalSubscription.getBookmarks();
		// Only checked when assertions are enabled. modelChanged calls setMirrorActive only with a
		// non-empty bookmark list.
		assert (bookmarks != null) && (bookmarks.length > 0);
		modelBuilder.doSetBookmarks(subscription, sourceDbType, sourcePlatformName, bookmarks);

		// When we receive NOTIFY_BOOKMARK_SET we will move to the next bookmark transfer task
	}

	// Helper method to compare 2 table mappings
	private boolean isTableMappingMatch(TableMapping originalMapping, TableMapping newMapping) 
	{
		boolean isMatch = false;
		String sourceTableName = originalMapping.getSourceTableName();
		String newSourceTableName = newMapping.getSourceTableName();

		String targetTableName = originalMapping.getTargetTableName();
		String newTargetTableName = newMapping.getTargetTableName();

		// Check if source table and target table mappings match

		if ((sourceTableName != null) && (newSourceTableName != null) 
				&& sourceTableName.equalsIgnoreCase(newSourceTableName) 
				&& (targetTableName != null) && (newTargetTableName != null)
				&& targetTableName.equalsIgnoreCase(newTargetTableName)) 
		{
			isMatch = true;
		}

		// Check XML destination
		if (originalMapping.isXmlAssigned() && newMapping.isXmlAssigned()) 
		{
			if (originalMapping.getXmlDestinationName().equals(newMapping.getXmlDestinationName())) 
			{
				isMatch = true;
			}
		}

		return isMatch;
	}
	   
	private void startMirroring(Subscription subscription) 
	{		
		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelBuilder modelBuilder = modelRoot.getModelBuilder();
			
		// The start request is sent but not waited on; the pair is marked finished right away.
		modelBuilder.doStartReplication(subscription,
							(byte) 2,
							(byte) 1);
			
		finishTransferBookmark(true);
	}
	
	@Override
	public void modelChanged(ModelChangeEvent event) 
	{
		// After cancellation, all notifications are ignored, so no further step starts.
		if (checkCanceled())
		{
			return;
		}
		
		String notificationType = event.getNotificationType();

		if (notificationType.equals("NOTIFY_BOOKMARK_LOADED")) 
		{
			Subscription currentSubscription = (Subscription) originalSubscriptions.get(subscriptionIndex);

			// Bookmark notifications for other subscriptions are ignored.
			if (((Subscription) event.getData()).equals(currentSubscription)) 
			{				
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					PropertyMap[] bookmarks = currentSubscription.getBookmarks();
					// With no bookmark to copy, the pair is reported as an error and skipped.
					if( (bookmarks != null) && (bookmarks.length != 0) )
					{
						setMirrorActive((Subscription) newSubscriptions.get(subscriptionIndex));
					}
					else
					{
						IProgressIndicator progressIndicator = getProgressIndicator();
						progressIndicator.reportError(Messages.TRANSFER_BOOKMARK_JOB_PROGRESS_NO_BOOKMARK_TO_SET);
						finishTransferBookmark(false);
					}
				}
				else
				{
					String[] messages = event.getRequestFailure().getInfo();
					handleError(messages, null);
					finishTransferBookmark(false);					
				}
			}
		} 
		else if (notificationType.equals("NOTIFY_SUBSCRIPTION_STATUS_CHANGED")) 
		{
			if (waitingForStopReplication) 
			{
				Subscription currentSubscription = (Subscription) originalSubscriptions.get(subscriptionIndex);
				// A stop may produce several status notifications. The handler proceeds only once
				// the subscription reports inactive.
				if (!currentSubscription.isActive()) 
				{
					// Report progress
					IProgressIndicator progressIndicator = getProgressIndicator();
					progressIndicator.reportProgress(Messages.TRANSFER_BOOKMARK_JOB_PROGRESS_SUBSCRIPTION_STOPPED);
					waitingForStopReplication = false;
					
					// Now that the replication is stopped, start the transfer bookmark process in earnest.
					startTransferBookmark(currentSubscription);
				}
			} 
			else if (waitingForMirrorToBoundary) 
			{
				Subscription currentSubscription = (Subscription) originalSubscriptions.get(subscriptionIndex);
				if( waitingForMirrorToBoundaryToStart )
				{
					int status = currentSubscription.getMonitorStatus();
					if (status == ModelConstants.SUBSCRIPTION_STATUS_MIRROR_CONTINUOUS) 
					{
						// Mirroring has started successfully.  Now we just wait for the
						// boundary to be reached.
						waitingForMirrorToBoundaryToStart = false;
					}
				}
				else
				{
					// Only reached after the start status was seen. The subscription going
					// inactive now means the mirror run has ended, so the bookmark can be read.
					if (!currentSubscription.isActive()) 
					{
						// Cancel the timeout request
					delayRequest.cancel();
					delayRequest = null;
						IProgressIndicator progressIndicator = getProgressIndicator();
						progressIndicator.reportProgress(
								MessageFormat.format(
										Messages.TRANSFER_BOOKMARK_JOB_PROGRESS_MIRROR_TO_COMMIT_BOUNDARY_COMPLETE,
										new Object[] { currentSubscription.getName() }));
						waitingForMirrorToBoundary = false;
						getBookmark(currentSubscription);
					}
				}
			} 
			else if (waitingForNetChangeMirror) 
			{
				Subscription currentSubscription = (Subscription) originalSubscriptions.get(subscriptionIndex);
				if( waitingForNetChangeMirrorToStart )
				{
					int status = currentSubscription.getMonitorStatus();
					if (status == ModelConstants.SUBSCRIPTION_STATUS_MIRROR_NETCHANGE) 
					{
						// Net change mirroring has started successfully.  Now we just wait for
						// it to complete.
						waitingForNetChangeMirrorToStart = false;
					}
				}
				else
				{
					if (!currentSubscription.isActive()) 
					{
						// Cancel the timeout request
						delayRequest.cancel();
						delayRequest = null;
						IProgressIndicator progressIndicator = getProgressIndicator();
						progressIndicator.reportProgress(MessageFormat.format(
								Messages.TRANSFER_BOOKMARK_JOB_PROGRESS_NET_CHANGE_MIRROR_COMPLETED,
								new Object[] { currentSubscription.getName() }));
						waitingForNetChangeMirror = false;
						getBookmark(currentSubscription);
					}
				}
			}
		} 
		   
		// Handle table mapping load notifications by either loading the next one
		// from the list or start bookmark transfer
		else if (event.getNotificationType().equals(
				"NOTIFY_TABLE_MAPPINGS_LOADED")) 
		{
			if (subscriptionsToLoad.size() > 0) 
			{
				Subscription currentSubscription = (Subscription) subscriptionsToLoad.get(0);
				// Reference comparison: load notifications for any other subscription are ignored.
				if (event.getData() == currentSubscription) 
				{
					if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
					{	
						tableMappingsLoaded.put(currentSubscription, new Boolean(true));
						// Removing the head before requesting the next keeps index 0 pointing at
						// the load in flight.
						subscriptionsToLoad.remove(currentSubscription);
						if (subscriptionsToLoad.size() > 0) 
						{
							ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
							builder.doGetTableMappings( (Subscription)subscriptionsToLoad.get(0));
						} 
						else 
						{
							IProgressIndicator progressIndicator = getProgressIndicator(); 
							progressIndicator.reportProgress(Messages.TRANSFER_BOOKMARK_JOB_PROGRESS_LOADING_TABLES_COMPLETE);
							transferNextSubscription();
						}
					}
					else
					{			
						IProgressIndicator progressIndicator = getProgressIndicator(); 
						String[] messages = event.getRequestFailure().getInfo();
						handleError(messages, null);
						// On a failed load, no further load or transfer is started; the job ends
						// with CANCEL_STATUS.
						progressIndicator.taskEnd();
						ModelRoot.getInstance().unregisterNotification(this);
						done(Status.CANCEL_STATUS);
					}
				}
			}
		}
		else if (notificationType.equals("NOTIFY_BOOKMARK_SET")) 
		{
			Subscription newSubscription = (Subscription)newSubscriptions.get(subscriptionIndex);
			if (((Subscription)event.getData()).equals(newSubscription)) 
			{
				IProgressIndicator progressIndicator = getProgressIndicator();
				
				if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					progressIndicator.reportProgress(
							MessageFormat.format(
									Messages.TRANSFER_BOOKMARK_JOB_PROGRESS_SET_BOOKMARK_COMPLETE,
									new Object[] { newSubscription.getName() }));
					
					// If startMirrorAfterTransfer is true, start replication for the new subscription
					if( startMirrorAfterTransfer ) 
					{
						startMirroring(newSubscription);
					} 
					else 
					{
						finishTransferBookmark(true);	 // continue to next subscription
					}
				}
				else
				{
					String[] messages = event.getRequestFailure().getInfo();
					handleError(messages, null);
					finishTransferBookmark(false);	// continue to next subscription										
				}
			}
		}
		else if (notificationType.equals("NOTIFY_END_TIMEOUT"))
		{
			// If we're waiting for the mirror to reach a boundary, ask if we should wait
			// longer for the replication to finish.
			boolean retry = DmUtilities.getUIReporter().openQuestion(
					Messages.TRANSFER_BOOKMARK_DIALOG_JOB_TITLE, 
					Messages.TRANSFER_BOOKMARK_JOB_MIRROR_TO_COMMIT_TIMEOUT_QUESTION, 
					null);
			
			// A retry replaces the counter and leaves the waiting flags set, so the same wait
			// simply continues. Declining sets hasTimeout, which is passed to the post-job
			// handler, and moves on to the next pair.
			if (retry)
			{
				// Restart the delay request
				ModelRoot modelRoot = ModelRoot.getInstance();
				ModelBuilder modelBuilder = modelRoot.getModelBuilder();
				delayRequest = modelBuilder.doStartTimeoutCounter(TIMEOUT);
			}
			else
			{
				// Abort the transfer
				delayRequest = null;
				waitingForMirrorToBoundary = false;
				waitingForMirrorToBoundaryToStart = false;
				waitingForNetChangeMirror = false;
				waitingForNetChangeMirrorToStart = false;
				hasTimeout = true;
				handleError(new String[] {Messages.TRANSFER_BOOKMARK_JOB_MIRROR_TO_COMMIT_TIMEOUT_ERROR}, null);
				finishTransferBookmark(false);
			}
		}
	}
	   	   
	public static int getRequiredExecutionSteps() 
	{
		return 13;
	}
	   
	/**
	 * Brings each matched target mapping to replication method 1 and status 2. Requests are sent
	 * one at a time, each chained from requestCompleted. Afterwards the subscription's replication
	 * info is refreshed, and the bookmark is set when that refresh is reported.
	 */
	private class ChangeToMirrorActiveCommand extends ModelCommand implements ModelChangeListener 
	{
	   	private int method = 1;
	   	private int status = 2;
	   	
	   	private Subscription subscription;
		private ArrayList tablesToUpdate = null;
		private ArrayList tableList = null;
		private boolean recursionPrevention = false;	// clear
		private boolean rrnUpdate = false;				// clear
		private boolean needsRefresh = false;

		public void updateMethod(ArrayList tables) 
		{
			tablesToUpdate = new ArrayList();
			tableList = tables;
			
			for (int i = 0; i < tableList.size(); i++) 
			{
				TableMapping tableMapping = (TableMapping)tableList.get(i);
				MappingTransition transition = new MappingTransition();
				transition.tableMapping = tableMapping;
				
			    //Save the subscription for refresh
				if (subscription == null)
				{
				    subscription = tableMapping.getSubscription();
				}
			    
			    // Determine what changes need to be made
			    int currentMethod = tableMapping.getReplicationMethod();
			    if (currentMethod != method) 
			    {
			    	transition.needsMethod = true;
			    }
			    
			    int currentStatus = tableMapping.getReplicationStatus();
			    // A mapping at status 0 needs only the final status change. Any other status must
			    // pass through 0 first. For example, a mapping at status 1 with a different method
			    // gets three requests: status 0, then method 1, then status 2.
			    if (currentStatus != 2)
			    {
			    	transition.needsStatus = true;
			    	
			    	if (currentStatus != 0)
			    	{
			    		transition.needsIdle = true;
			    	}
			    }

			    // Mappings already at method 1 and status 2 are dropped here. With none left,
			    // updateNextTableMapping goes straight to the refresh.
			    if (transition.needsWork())
			    {
				    tablesToUpdate.add(transition);
			    }
			}
			
			updateNextTableMapping();
		}

		public void dispose() 
		{
			ModelRoot modelRoot = ModelRoot.getInstance();
			modelRoot.unregisterNotification(this);
			subscription = null;
			
			if (tablesToUpdate != null) 
			{
				tablesToUpdate.clear();
				tablesToUpdate = null;
			}
		}
		
		private void updateNextTableMapping()
		{
			ModelRoot modelRoot = ModelRoot.getInstance();
			ModelBuilder modelBuilder = modelRoot.getModelBuilder();			
			
			MappingTransition transition = null;
			
			// Each call sends at most one request. A transition stays at the head until all three
			// of its flags are cleared, so one mapping finishes before the next one starts.
			while (tablesToUpdate.size() > 0)
			{
				MappingTransition trans = (MappingTransition)tablesToUpdate.get(0);
				if (trans.needsWork())
				{
					transition = trans;
					break;
				}
				
				// This transition is complete; move on to the next one
				tablesToUpdate.remove(0);
			}								
			
			if (transition != null)
			{
			    // Now check for work
				if (transition.needsIdle)
			    {
			    	// Must set to idle before we can change method
			    	transition.needsIdle = false;
			    	modelBuilder.doSetReplicationStatus(transition.tableMapping, 
			    			0, this);
			    }
			    else if (transition.needsMethod)
			    {
			    	transition.needsMethod = false;
			    	modelBuilder.doSetReplicationMethod(transition.tableMapping, method, 
			    			recursionPrevention, rrnUpdate, this);
			    }
			    else if (transition.needsStatus)
			    {
			    	transition.needsStatus = false;
			    	modelBuilder.doSetReplicationStatus(transition.tableMapping, status, this);
			    }
			}
			else
			{
		    	// Refresh the status and then call the set bookmark after receiving notification
		    	modelRoot.registerNotification(this);
		    	modelBuilder.doGetSubscriptionReplicationInfo(subscription);
			}
		}
		
		@Override
		public void requestCompleted(Request request, PropertyMap results) 
		{
			String requestType = request.getRequestType();
			if (requestType == "REQUEST_SET_REPLICATION_METHOD"
					|| requestType == "REQUEST_SET_REPLICATION_STATUS") 
			{
				if (results.get("RESULT_STATUS") == ModelConstants.RESULT_SUCCESS) 
				{
					// Remembers that at least one change was applied. If a later request fails,
					// the command still refreshes and goes on to set the bookmark.
					needsRefresh = true;
					updateNextTableMapping();
				} 
				else 
				{
					handleError(results, Messages.REPLICATION_METHOD_TITLE);									   
					
					if (needsRefresh)
					{
						// No reason to continue.  Just wait for the refresh and continue with
						// the set bookmark operation.
						ModelRoot modelRoot = ModelRoot.getInstance();
						modelRoot.registerNotification(this);
						modelRoot.getModelBuilder().doGetSubscriptionReplicationInfo(subscription);					
					}
					else
					{
						// Inform command completed and dispose
						dispose();
						finishTransferBookmark(false);
					}
				}
			}
		}

		@Override
		protected void handleError(PropertyMap results, String dialogTitle)
		{
			String[] info = (String[]) results.get("RESULT_INFO");
			handleError(info);
		}
		
		protected void handleError(String[] info)
		{
			// A null or empty message list falls back to UNKNOWN_ERROR. Only the first message is
			// reported.
			if (info == null || info.length == 0)
			{
				info = new String[1];
				info[0] = Messages.UNKNOWN_ERROR;
			}
		
			// Report the error
			IProgressIndicator progressIndicator = TransferBookmarkJob.this.getProgressIndicator();
			if (progressIndicator != null)
			{
				progressIndicator.reportError(info[0]);
			}
		}

		@Override
		public void modelChanged(ModelChangeEvent event) 
		{
			String notificationType = event.getNotificationType();
			if (notificationType.equals("NOTIFY_SUBSCRIPTION_REPLICATION_INFO_LOADED")) 
			{
				// A failed refresh is reported, but the bookmark is set anyway.
				if (event.getResultStatus() != ModelConstants.RESULT_SUCCESS)
				{				
					// Handle the error
					String[] info = event.getRequestFailure().getInfo();
					handleError(info);
				}
				
				// Report progress
				IProgressIndicator progressIndicator = TransferBookmarkJob.this.getProgressIndicator();
				if (progressIndicator != null)
				{
					progressIndicator.reportProgress(Messages.REPLICATION_METHOD_COMPLETE);
				}
				
				// Continue with the bookmark transfer
				Subscription originalSubscription = (Subscription) originalSubscriptions.get(subscriptionIndex);
				Subscription newSubscription = (Subscription) newSubscriptions.get(subscriptionIndex);
				setBookmark(originalSubscription, newSubscription);
				
				// Clear the registration for future notifications
				ModelRoot.getInstance().unregisterNotification(this);
			}
		}

		@Override
		public void stateChanged(ModelChangeEvent event) 
		{
			// Empty implementation
		}		
	}
	
	/**
	 * Holds the steps still owed for one mapping. Each flag is cleared as its request is sent.
	 */
	class MappingTransition
	{
		public TableMapping tableMapping;
		
		// Indicates which properties need to be changed to reach the final state.
		public boolean needsIdle = false;
		public boolean needsMethod = false;
		public boolean needsStatus = false;
		
		public boolean needsWork()
		{
			if (needsIdle || needsMethod || needsStatus)
			{
				return true;
			}
			
			return false;
		}
	}
	
	// Retrieves the property maps for the methods and bookmarks and generates
	// a report of the operations from the dialog.
	private String getUpgradeReportHTML()
	{
		String report = null;
		if (postJobHandler != null)
		{
			report = postJobHandler.getTransferBookmarkReportHTML(originalSubscriptions, newSubscriptions, 
					transferPropertyMaps, transferLogs, transferLogTimestamps);
		}
		
		return report;
	}

	public void setPostJobHandler(IPostUpgradeJobHandler handler)
	{
		postJobHandler = handler;
	}
}
