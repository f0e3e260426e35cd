package com.galtetix.ts.client.messaging.job;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.DataStoreFeatureSet;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelNotificationJob;
import com.galtetix.ts.client.model.ModelObjectList;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class GetSubscriptionDetailsForExportJob extends ModelNotificationJob {
	
	private ArrayList mappingListItems;
	private int currentListItem = 0;
	private boolean alarmsComplete = false;
	private boolean tableMappingsComplete = false;
	private boolean latencyAlertsComplete = false;
	private boolean subscriptionUserExitsComplete = false;
	private boolean dataStagePropertiesComplete = false;
	private boolean kafkaPropertiesComplete = false;
	private boolean classicPublisherComplete = false;
	
	private boolean hasError = false;
	private String[] info = null;
	private TableMapping[] mappingsToExport = null;
	
	/**
	 * Flag to indicate whether this job scheduled a request to load subscription mapping list. 
	 */
	private boolean handleMappingsLoaded = false;


	public GetSubscriptionDetailsForExportJob(String name, Subscription subscription, IProgressMonitor group) {
		super(name, subscription, group);
		setUser(false);
		setSystem(true);
	}
	
	public GetSubscriptionDetailsForExportJob(Subscription sub, IProgressMonitor group) {
		this(Messages.JOB_LOADING_SUBSCRIPTION_DETAILS,sub,group);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		setMonitor(monitor);
		// Work is unknown until all asynchronous requests report back, so the monitor shows
		// indeterminate progress (-1).
		monitor.beginTask(getName(), -1);
		Subscription subscription =(Subscription)getObject();
		
		IProgressIndicator progressIndicator = getProgressIndicator();
		if (progressIndicator != null)
			progressIndicator.reportProgress(Messages.EXPORT_SUBSCRIPTION_TABLE_MAPPINGS_LOADED);
		
		// Start asynchronous job to load subscription table mappings.
		// This will in turn cause table mappings details to be loaded 
		// since we need the source table information for each table mapping.
		ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
		
		// Check if mappings not already loaded...
		ModelObjectList tableMappings = subscription.getTableMappingList();
		// The mappings count as ready only when the list is in state 2 and every mapping is in
		// state 2 and ready. Otherwise they are requested again.
		boolean tableMappingReady = true;
		if (tableMappings.getState() == ModelObject.READY) {
			// Verify that table mappings have details loaded
			ArrayList tableMappingsList = tableMappings.getItems();
			for ( int i = 0; i < tableMappingsList.size(); i++) {
				TableMapping tableMapping = (TableMapping) tableMappingsList.get(i);
				if (tableMapping.getState() != ModelObject.READY ||
					!tableMapping.isReady()) 
				{
					tableMappingReady = false;
					break;
				}
			}
		}
		else {
			tableMappingReady = false;
		}
		if (!tableMappingReady) {
			// Marks the next NOTIFY_TABLE_MAPPINGS_LOADED for this subscription as ours.
			// modelChanged ignores that notification while this flag is false.
			handleMappingsLoaded = true;
			modelBuilder.doGetTableMappings(subscription);
		}
		else {
			// Already loaded and have table details.
			tableMappingsComplete = true;
		}
		// For a classic source, no alarms job runs. postSubscriptionAlarmsJob is called
		// directly, either here if the mappings are already complete, or after the last mapping's
		// details load.
		if (!isClassicSource(subscription)) {
			// Now create get subscription alarms job
			GetSubscriptionAlarmsJob job = new GetSubscriptionAlarmsJob(subscription, getProgressGroup());
			job.setProgressIndicator(getProgressIndicator());
			job.schedule();
		} else {
			// For classic, continue right away if table mappings are already loaded
			if(tableMappingsComplete) {
				postSubscriptionAlarmsJob();
			}
		}
		
		// Note we return ASYNC_FINISH status to indicate that this
		// job ran asynchronously.
		return Job.ASYNC_FINISH;
	}

	/**
	 * True for a connected classic source (database id 24), for which run() does not schedule
	 * the alarms job.
	 */
	private static boolean isClassicSource(Subscription subscription) {
		DataStore srcStore = subscription.getSourceDataStore();
		return srcStore != null && srcStore.isConnected() && srcStore.getDatabaseId()==24;
	}

	/**
	 * Marks the table mappings complete. For a classic source, run() skipped the alarms job, so
	 * the remaining steps start only now that all mapping details are in; any other source
	 * completes the export.
	 */
	private void tableMappingsLoaded(Subscription subscription) {
		tableMappingsComplete = true;
		if (isClassicSource(subscription)) {
			postSubscriptionAlarmsJob();
		} else {
			completeExport();
		}
	}

	/**
	 * Sets every remaining flag to true first. Each doGet* call below sets its own flag back to
	 * false only when it actually sends a request, so the completeExport call at the end finishes
	 * at once if nothing was requested.
	 */
	private void postSubscriptionAlarmsJob() {
		alarmsComplete = true;
		latencyAlertsComplete = true;
		subscriptionUserExitsComplete = true;
		dataStagePropertiesComplete = true;
		kafkaPropertiesComplete = true;
		classicPublisherComplete = true;
		Subscription subscription = (Subscription) getObject();
		IProgressIndicator progressIndicator = getProgressIndicator();
		DataStore targetDataStore = subscription.getTargetDataStore();
		if (targetDataStore != null && targetDataStore.isConnected()) {
			// if there is nothing assigned then we don't export anything from the target datastore
			// For classic skip user exits
			if (!subscription.isDescribePending() && subscription.containsMappingsOrRules() && !targetDataStore.isClassic())
			{
				DataStoreFeatureSet featureSet = targetDataStore.getFeatureSet();
				if (featureSet.isFeatureSupported("dataStoreLatencyAlertsSupported")) {
					Object latencyEnabled = subscription.get("latencyAlertsEnabled");
					// A null latencyAlertsEnabled means the settings are not loaded yet. In that
					// case user exits are requested from the NOTIFY_LATENCY_ALERTS_SETTINGS_LOADED
					// handler rather than here.
					if (latencyEnabled == null) {
						if (progressIndicator != null)
							progressIndicator.reportProgress(Messages.EXPORT_SUBSCRIPTION_LATENCY_THRESHOLDS);
						latencyAlertsComplete = false;
						ModelRoot.getInstance().getModelBuilder().doGetLatencyAlertsSettings(subscription);
					} else {
						doGetSubscriptionUserExits(subscription);
					}
				} else {
					doGetSubscriptionUserExits(subscription);
				}
			}
		}
		if (subscription.isEventPublisher()) {
			doGetClassicPublisherProperties(subscription);
		}
		if (subscription.isKafkaTarget() && !subscription.isDescribePending()
				&& subscription.containsMappings(true))
		{
			doGetKafkaTargetProperties(subscription);
		}
		completeExport();
	}

	/** Called when a model notification is sent.
	 * @param event the event to process
	 */
	@Override
	public void modelChanged(ModelChangeEvent event) {
		
		// Once the job is canceled, all notifications are dropped.
		if (checkCanceled()) return;
		
		IProgressIndicator progressIndicator = getProgressIndicator();
		String notificationType = event.getNotificationType();
		if (notificationType.equals("NOTIFY_TABLE_MAPPINGS_LOADED")) {
			Subscription subscription =(Subscription)getObject();
			if (((Subscription)event.getData()).equals(subscription)) {
				if (handleMappingsLoaded == false) {
					// We are not handling this one (someone else outside this job 
					// requested subscription refresh) so ignore.
					return;
				}
				// Reset so that a later refresh requested outside this job is ignored.
				handleMappingsLoaded = false;
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
					// Table mappings loaded so start loading tables details.
					// Load source table details for each mapping.
					// The table details will be used when we need to export the table.
					ModelObjectList mappingList = subscription.getTableMappingList();
					ArrayList modelMappingList = mappingList.getItems();
					mappingListItems = new ArrayList(modelMappingList.size());
					// A null source datastore is treated as an external source.
					final boolean isExternalSource = (subscription.getSourceDataStore() == null);
					int numMappings = modelMappingList.size();
					for (int i=0; i < numMappings; i++) {
						TableMapping mapping = (TableMapping) modelMappingList.get(i);
						if (isExternalSource &&
							mapping.getAssignmentType() == ModelConstants.ASSIGNMENT_TYPE_UNASSIGNED &&
							!mapping.isXmlAssigned()) {
							// Ignore automatic mappings with external source.
							// These are not real mappings.
							continue;
						}
						// A null or empty mappingsToExport exports all mappings. Otherwise a
						// mapping is kept when it is similar to any entry, and break prevents
						// adding it twice.
						if (mappingsToExport!=null && mappingsToExport.length > 0) {
							for (int j=0; j < mappingsToExport.length; j++) {
								if (mapping.isTableMappingSimilar(mappingsToExport[j])) {
									mappingListItems.add(mapping);	
									break;
								}
							}
						} else {
							mappingListItems.add(mapping);
						}
					}
					if (mappingListItems.size() > 0) {
						if (progressIndicator != null)
							progressIndicator.reportProgress(Messages.EXPORT_SUBSCRIPTION_TABLE_MAPPING_DETAILS_START_LOADING);
						scheduleNextGetTableMappingsDetailJob();
					}
					else {
						// No mappings so we are complete with this job.
						tableMappingsLoaded(subscription);
					}
				}
				else {
					info = event.getRequestFailure().getInfo();
					handleError(info,Messages.ERROR_NOTIFICATION_IMPORT_TITLE);
					hasError = true;
					completeExport();
				}
			}
		}
		else if (notificationType.equals("NOTIFY_TABLE_MAPPING_DETAILS_LOADED")) {
			// Details are loaded one mapping at a time. currentListItem was already advanced past
			// the mapping in flight, so that mapping is at currentListItem-1. Events for any other
			// mapping are ignored.
			if (mappingListItems != null && currentListItem > 0 &&
				((TableMapping)event.getData()).equals(mappingListItems.get(currentListItem-1))) {
				TableMapping mapping =(TableMapping)event.getData();
				if (event.getResultStatus() != ModelConstants.RESULT_SUCCESS) {
					info = event.getRequestFailure().getInfo();
					handleError(info,Messages.ERROR_GET_TABLE_MAPPING_DETAILS);
					hasError = true;
					completeExport();
				} else {
					if (progressIndicator != null) {
						progressIndicator.reportProgress(MessageFormat.format(Messages.EXPORT_SUBSCRIPTION_TABLE_MAPPING_DETAILS_LOADED,mapping.getFullSourceTableName()));
					}
					// Now when table details are loaded for this mapping we 
					// need to schedule next one to load.	
					if (!scheduleNextGetTableMappingsDetailJob() && !hasError) {
						// No more mappings. Job is complete.	
						tableMappingsLoaded(mapping.getSubscription());
					}
				}
			}
		}
		else if (notificationType.equals("NOTIFY_TABLE_MAPPING_DETAILS_STOPPED")) {
			// Canceled all so get out.
			info = event.getRequestFailure().getInfo();
			hasError = true;
			completeExport();
		}
		else if (notificationType.equals("NOTIFY_SUBSCRIPTION_ALARMS_LOADED")) {
			Subscription subscription =(Subscription)getObject();
			if (((Subscription)event.getData()).equals(subscription)) {
				if (event.getResultStatus() != ModelConstants.RESULT_SUCCESS) {
					handleError(event.getRequestFailure().getInfo(),Messages.ERROR_GET_ALARMS_SETTINGS);
					hasError = true;
				}
				// Called even after a failure. hasError is already set, so completeExport inside
				// it ends the job.
				postSubscriptionAlarmsJob();
			}
		}
		else if (notificationType.equals("NOTIFY_LATENCY_ALERTS_SETTINGS_LOADED")) {
			Subscription subscription =(Subscription)getObject();
			if (((Subscription)event.getData()).equals(subscription)) {
				if (event.getResultStatus() != ModelConstants.RESULT_SUCCESS) {
					handleError(event.getRequestFailure().getInfo(),Messages.ERROR_GET_LATENCY_ALERTS);
					hasError = true;
				}
				else {
					latencyAlertsComplete = true;
					subscriptionUserExitsComplete = true;
					DataStore targetDataStore = subscription.getTargetDataStore();
					if (targetDataStore != null && targetDataStore.isConnected()) {
						// if there is nothing assigned then we don't export anything from the target datastore
						if (!subscription.isDescribePending() && subscription.containsMappingsOrRules()) {		
							// This resets subscriptionUserExitsComplete to false only if user
							// exits are supported. Otherwise it moves straight on to DataStage
							// properties.
							doGetSubscriptionUserExits(subscription);
						}
					}
				}
				completeExport();
			}
		}
		else if (notificationType.endsWith("NOTIFY_SUBSCRIPTION_USER_EXITS_LOADED")) {
			Subscription subscription =(Subscription)getObject();
			if (((Subscription)event.getData()).equals(subscription)) {
				if (event.getResultStatus() != ModelConstants.RESULT_SUCCESS) {
					handleError(event.getRequestFailure().getInfo(),Messages.ERROR_GET_SUBSCRIPTION_USER_EXITS);
					hasError = true;
				}
				subscriptionUserExitsComplete = true;
				dataStagePropertiesComplete = true;
				DataStore targetDataStore = subscription.getTargetDataStore();
				if (targetDataStore != null && targetDataStore.isConnected() 
					&& !subscription.isDescribePending()
					&& subscription.containsMappings()) {
					// DataStage properties are requested only when the subscription contains
					// mappings; rules alone are not enough here.
					doGetDataStageProperties(subscription);
				}
				completeExport();
			}
		}
		else if (notificationType.endsWith("NOTIFY_DATASTAGE_PROPERTIES_LOADED")) {
			Subscription subscription =(Subscription)getObject();
			if (((Subscription)event.getData()).equals(subscription)) {
				if (event.getResultStatus() != ModelConstants.RESULT_SUCCESS) {
					handleError(event.getRequestFailure().getInfo(),Messages.ERROR_GET_DATASTAGE_PROPERTIES);
					hasError = true;
				}
				dataStagePropertiesComplete = true;
				completeExport();
			}
		}
		else if (notificationType.endsWith("NOTIFY_KAFKA_TARGET_PROPERTIES_LOADED")) {
			Subscription subscription =(Subscription)getObject();
			if (((Subscription)event.getData()).equals(subscription)) {
				if (event.getResultStatus() != ModelConstants.RESULT_SUCCESS) {
					handleError(event.getRequestFailure().getInfo(),Messages.ERROR_GET_KAFKA_PROPERTIES);
					hasError = true;
				}
				kafkaPropertiesComplete = true;
				completeExport();
			}
		}
		else if (notificationType.equals("NOTIFY_CLASSIC_EVENT_PUBLISHER_PROPERTIES_LOADED")) {
			// Matched by identity rather than equals(), unlike the other subscription events.
			if (event.getData() == getObject()) {
				if (event.getResultStatus() != ModelConstants.RESULT_SUCCESS) {
					handleError(event.getRequestFailure().getInfo(),Messages.ERROR_GET_SUBSCRIPTION_PUBLISHER_PROPERTIES);										
					hasError = true;
				}
				classicPublisherComplete = true;
				completeExport();
			}
		}
	}

	/**
	 * Requires a non-null target datastore; every caller checks that it is connected first. When
	 * user exits are not supported, this goes straight on to DataStage properties.
	 */
	private void doGetSubscriptionUserExits(Subscription subscription) {
		IProgressIndicator progressIndicator = getProgressIndicator();
		DataStore targetDataStore = subscription.getTargetDataStore();
		DataStoreFeatureSet featureSet = targetDataStore.getFeatureSet();
		if (featureSet.isFeatureSupported("subscriptionUserExitSupported")) {
			if (progressIndicator != null)
				progressIndicator.reportProgress(Messages.EXPORT_SUBSCRIPTION_USER_EXITS);
			subscriptionUserExitsComplete = false;
			ModelRoot.getInstance().getModelBuilder().doGetSubscriptionUserExits(subscription);
		} else {
			doGetDataStageProperties(subscription);
		}
	}

	private void doGetDataStageProperties(Subscription subscription) {
		// Stays true unless the feature value is 1 or more and a request is actually sent.
		dataStagePropertiesComplete = true;
		IProgressIndicator progressIndicator = getProgressIndicator();
		DataStore targetDataStore = subscription.getTargetDataStore();
		DataStoreFeatureSet featureSet = targetDataStore.getFeatureSet();
		int featureValue = featureSet.getFeatureIntValue("dataStoreDatastageFlatfileSupported");
		if (featureValue >= 1) {
			if (progressIndicator != null)
				progressIndicator.reportProgress(Messages.EXPORT_SUBSCRIPTION_DATASTAGE_PROPERTIES);
			dataStagePropertiesComplete = false;
			ModelRoot.getInstance().getModelBuilder().doGetDataStageProperties(subscription);
		}
	}

	private void doGetKafkaTargetProperties(Subscription subscription) {
		kafkaPropertiesComplete = true;
		IProgressIndicator progressIndicator = getProgressIndicator();
		if (subscription.isKafkaTarget()) {
			if (progressIndicator != null)
				progressIndicator.reportProgress(Messages.EXPORT_SUBSCRIPTION_KAFKA_PROPERTIES);
			kafkaPropertiesComplete = false;
			ModelRoot.getInstance().getModelBuilder().doGetKafkaTargetConfluentProperties(subscription);
		}
	}
	
	private void doGetClassicPublisherProperties(Subscription subscription) {
		classicPublisherComplete = true;
		IProgressIndicator progressIndicator = getProgressIndicator();
		if (subscription.isEventPublisher()) {
			if (progressIndicator != null)
				progressIndicator.reportProgress(Messages.EXPORT_SUBSCRIPTION_CLASSIC_PUBLISHER_PROPERTIES);
			classicPublisherComplete = false;
			ModelRoot.getInstance().getModelBuilder().doGetClassicEventPublisherProperties(subscription);
		}
	}
	
	/**
	 * Schedules the details job for the next mapping and advances currentListItem. Returns false
	 * when no mappings are left. It also returns false when a connected source has a mapping with
	 * no source table name; in that case the error is recorded and completeExport is already
	 * called here.
	 */
	private boolean scheduleNextGetTableMappingsDetailJob() 
	{
		GetTableMappingsDetailJob job;
		boolean wasScheduled = false;
		if (mappingListItems.size() > currentListItem) {
			TableMapping mapping = (TableMapping) mappingListItems.get(currentListItem++);
			Subscription subscription = mapping.getSubscription();
			DataStore srcStore = subscription.getSourceDataStore();
			if ( srcStore!= null && 
				 srcStore.isConnected() )
			{
				// If any XML only assignments missing detail record (Source DB/Owner assignment) 
				// then we have a problem since we can't get mapping details from the source engine yet.
				String srcTableName = mapping.getSourceTableName();
				if (srcTableName == null) {
					String errStr = MessageFormat.format(Messages.ERROR_GET_MAPPING_DETAILS_NO_SOURCE_INFO, mapping.getPublishedTableName() + " - " + mapping.getTargetTableName() ); //$NON-NLS-1$
					info = new String[] {errStr};
					hasError = true;
					completeExport();
					return wasScheduled;
				}
			}
					
			job = new GetTableMappingsDetailJob(mapping, getProgressGroup());
			job.setProgressIndicator(getProgressIndicator());
			job.schedule();
			wasScheduled = true;
		}
		return wasScheduled;
	}
	
	private void completeExport() {
		// Called after every step, so it acts as a check and finishes only once all seven flags
		// are true or any error was recorded.
		if ( (alarmsComplete && tableMappingsComplete && latencyAlertsComplete && subscriptionUserExitsComplete
				&& dataStagePropertiesComplete && classicPublisherComplete && kafkaPropertiesComplete) ||
			  hasError)
		{
			// Stops further notifications before done() and releases the mapping lists.
			ModelRoot.getInstance().unregisterNotification(this);
			mappingListItems = null;
			mappingsToExport = null;
			done(Status.OK_STATUS);
		}
	}

    /** 
     * Code to run after job finishes.
     */
    @Override
    public void jobFinished() {
        PropertyMap results = new PropertyMap();
        Integer status = ModelConstants.RESULT_SUCCESS;
        if (hasError) {
            status = ModelConstants.RESULT_FAILED;
            // info is filled only by the mapping list, mapping detail, stop and
            // missing-source-name failures. The other failures go to handleError only, so
            // RESULT_INFO can be absent even when the status is failed.
            if (info != null)
                results.put("RESULT_INFO",info);
        }
        results.put("RESULT_STATUS",status);
        ModelRoot modelRoot = ModelRoot.getInstance();
        modelRoot.fireNotification(getObject(),"NOTIFY_GET_SUBSCRIPTION_DETAILS_FOR_EXPORT_COMPLETE",results);
    }

	public static int getRequiredExecutionSteps( int numMappings) {
		// For example, 5 mappings give 8 steps plus the steps of the alarms job.
		return 3 + numMappings + GetSubscriptionAlarmsJob.getRequiredExecutionSteps();
	}

	public void setMappingsToExport(TableMapping[] mappings) {
		mappingsToExport=mappings;
	}
	

}
