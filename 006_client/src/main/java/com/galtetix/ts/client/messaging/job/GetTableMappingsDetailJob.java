/*
 * Loads, in one background job, each detail a table mapping still lacks: its source and target
 * column lists, the native and network data types, system parameters and encoding lists of its
 * connected datastores, the assigned table index and the event publisher before-image flag.
 * initializeJob marks what is missing by setting waitingOn flags, run sends one model builder
 * request per flag and returns ASYNC_FINISH, and modelChanged clears each flag as the matching
 * load notification arrives for this mapping or its datastores. When no flag is left, the job is
 * done with OK. A failed load, or a disconnect of either datastore, stops the job with CANCEL, and
 * jobFinished then fires the details-loaded notification with the result status.
 */
package com.galtetix.ts.client.messaging.job;

import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.DataStoreFeature;
import com.galtetix.ts.client.model.DataStoreFeatureSet;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelNotificationJob;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.RequestFailure;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.resources.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class GetTableMappingsDetailJob extends ModelNotificationJob {

	/**
	 * Each waitingOn flag is true from the moment initializeJob finds that detail missing until
	 * its load notification arrives. isWaiting is true while any flag is set.
	 */
	private boolean waitingOnSource = false;
	private boolean waitingOnTarget = false;
	private boolean waitingOnSourceNativeDataTypes = false;
	private boolean waitingOnSourceNetworkDataTypes = false;
	private boolean waitingOnSourceSystemParameters = false;
	private boolean waitingOnSourceEncodingList = false;
	private boolean waitingOnSourceClassicSendBeforeImage = false;
	private boolean waitingOnTargetNativeDataTypes = false;
	private boolean waitingOnTargetNetworkDataTypes = false;
	private boolean waitingOnTargetAssignedTableIndex = false;
	private boolean waitingOnTargetEncodingList = false;
	/**
	 * Set by a failed load, a datastore disconnect or handleError. When it is true, jobFinished
	 * reports RESULT_FAILED and does not move the mapping to READY.
	 */
	private boolean hasError = false;
	/**
	 * Failure details taken from the event that stopped the job. jobFinished passes them on as
	 * RESULT_INFO, and the field stays null when no error occurred.
	 */
	private String[] eventInfo = null;

	/**
	 * @see org.eclipse.core.runtime.jobs.Job#Job(String)
	 */
	public GetTableMappingsDetailJob(String name, TableMapping mapping, IProgressMonitor group) {
		super(name, mapping, group);
		// Marks this as a system job that is not user-initiated, so the Eclipse progress UI does
		// not list it.
		this.setSystem(true);
		this.setUser(false);

	}

	public GetTableMappingsDetailJob(TableMapping mapping, IProgressMonitor group) {
		this(Messages.JOB_LOADING_MAPPING_DETAILS, mapping, group);
	}

	/*
	 * @see org.eclipse.core.runtime.jobs.InternalJob#run(IProgressMonitor)
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {

		// initializeJob only ever sets flags to true, and isRequired may already have run it on
		// this same instance. Without this reset, true flags left from that earlier check would
		// send requests for data that has loaded since.
		waitingOnSource = false;
		waitingOnTarget = false;
		waitingOnSourceNativeDataTypes = false;
		waitingOnSourceNetworkDataTypes = false;
		waitingOnSourceSystemParameters = false;
		waitingOnSourceEncodingList = false;
		waitingOnSourceClassicSendBeforeImage = false;
		waitingOnTargetNativeDataTypes = false;
		waitingOnTargetNetworkDataTypes = false;
		waitingOnTargetAssignedTableIndex = false;
		waitingOnTargetEncodingList = false;

		this.setMonitor(monitor);
		// The total work is UNKNOWN, so the monitor shows indefinite progress while replies arrive
		// asynchronously.
		monitor.beginTask(this.getName(), IProgressMonitor.UNKNOWN);

		TableMapping tableMapping = (TableMapping) this.getObject();
		initializeJob(tableMapping);

		// Either datastore may be null here. The requests below that use a datastore are sent only
		// when initializeJob found that datastore non-null and connected, so a null datastore is
		// never passed on.
		DataStore sourceDataStore = tableMapping.getSubscription().getSourceDataStore();
		DataStore targetDataStore = tableMapping.getSubscription().getTargetDataStore();

		ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();

		// These calls only send requests; the replies come back as notifications handled in
		// modelChanged.
		if (waitingOnSource) {
			modelBuilder.doGetMappingSourceColumns(tableMapping);
		}

		if (waitingOnTarget) {
			modelBuilder.doGetMappingTargetColumns(tableMapping);
		}

		if (waitingOnSourceNativeDataTypes) {
			modelBuilder.doGetNativeDataTypes(sourceDataStore);
		}

		if (waitingOnSourceNetworkDataTypes) {
			modelBuilder.doGetNetworkDataTypes(sourceDataStore);
		}

		if (waitingOnSourceSystemParameters) {
			modelBuilder.doGetSystemParameters(sourceDataStore);
		}

		if (waitingOnSourceEncodingList) {
			modelBuilder.doGetDataStoreEncodingList(sourceDataStore);
		}

		if (waitingOnSourceClassicSendBeforeImage) {
			modelBuilder.doGetClassicEventPublisherSendBeforeImageFlag(tableMapping);
		}

		if (waitingOnTargetNativeDataTypes) {
			modelBuilder.doGetNativeDataTypes(targetDataStore);
		}

		if (waitingOnTargetNetworkDataTypes) {
			modelBuilder.doGetNetworkDataTypes(targetDataStore);
		}

		if (waitingOnTargetEncodingList) {
			modelBuilder.doGetDataStoreEncodingList(targetDataStore);
		}

		// If we need the assigned table index while the target columns are
		// still loading, the request is sent once the target columns return.
		if (!waitingOnTarget && waitingOnTargetAssignedTableIndex) {
			modelBuilder.doGetAssignedTableIndex(tableMapping);
		}

		// If nothing was missing, no notification will arrive, so the job ends with OK right away.
		// Otherwise the job thread waits until modelChanged or handleError calls done.
		if (!isWaiting()) {
			setAsyncFinish(false);
			return Status.OK_STATUS;
		}
		return Job.ASYNC_FINISH;
	}

	/**
	 * Sets one flag for each detail that is missing, skipping any datastore that is null or not
	 * connected. For example, a connected source whose native types are loaded but whose network
	 * types are null gets only waitingOnSourceNetworkDataTypes among its data type flags. The
	 * method never clears a flag.
	 */
	private void initializeJob (TableMapping tableMapping) {
		Subscription sub = tableMapping.getSubscription();
    	DataStore sourceDataStore = sub.getSourceDataStore();
    	DataStore targetDataStore = sub.getTargetDataStore();
    	boolean hasSourceDataStore = sourceDataStore != null && sourceDataStore.isConnected();
    	boolean hasTargetDataStore = targetDataStore != null && targetDataStore.isConnected();

		if (hasSourceDataStore) {
			// The column list counts as missing only while its state is UNINITIALIZED.
			if (tableMapping.getSourceColumnList().getState() == ModelObject.UNINITIALIZED) {
				waitingOnSource = true;
			}

			if (sourceDataStore.getNativeDataTypes() == null) {
				waitingOnSourceNativeDataTypes = true;
			}

			if (sourceDataStore.getNetworkDataTypes() == null) {
				waitingOnSourceNetworkDataTypes = true;
			}

			if (sourceDataStore.getSystemParameterSourceList() == null) {
				waitingOnSourceSystemParameters = true;
			}

			// A null encoding list counts as missing only for a datastore whose feature set
			// supports mbcsAutoMappingSupported.
			if (sourceDataStore.getFeatureSet().isFeatureSupported("mbcsAutoMappingSupported") &&
				sourceDataStore.getSupportedEncodings() == null) {
					waitingOnSourceEncodingList = true;
			}

			// For event publisher subscriptions, the before-image flag is requested every time,
			// with no check on whether it is already loaded.
			if (sub.isEventPublisher()) {

				waitingOnSourceClassicSendBeforeImage = true;

			}
		}

		if (hasTargetDataStore) {
			// Only get the target columns if the mapping is assigned to a
			// table or XML and the subscription is neither an event publisher
			// nor a Confluent one.
			if (tableMapping.isAssignedToTableOrXml() && !sub.isEventPublisher() && !sub.isConfluent()) {
				if (tableMapping.getTargetColumnList().getState() == ModelObject.UNINITIALIZED) {
					waitingOnTarget = true;
				}

				// Only get the assigned table index status when we are
				// assigned to a table.
				if (tableMapping.isAssigned()) {
					DataStoreFeatureSet featureSet = targetDataStore.getFeatureSet();
					DataStoreFeature feature = featureSet.getFeature("assignedTableIndexSupported");

					// The index is requested only when the feature value is exactly 1 and the
					// mapping's index mode is 0. run defers this request while the target columns
					// are still loading.
					if (feature.getIntValue() == 1 && tableMapping.getIndexMode() == 0) {
						waitingOnTargetAssignedTableIndex = true;
					}

				}

				// If the target datastore is the same as the source, its
				// information is already requested for the source.
				if (!(hasSourceDataStore && sourceDataStore == targetDataStore)) {
					if (targetDataStore.getNativeDataTypes() == null) {
						waitingOnTargetNativeDataTypes = true;
					}

					if (targetDataStore.getNetworkDataTypes() == null) {
						waitingOnTargetNetworkDataTypes = true;
					}

					if (targetDataStore.getFeatureSet().isFeatureSupported("mbcsAutoMappingSupported") &&
						targetDataStore.getSupportedEncodings() == null) {
							waitingOnTargetEncodingList = true;
					}
				}
			}
		}

	}

	/**
	 * Debug mappings never need this job. For other mappings, this runs initializeJob on this
	 * instance and reports whether any flag was set; run clears those flags again when it starts.
	 */
	public boolean isRequired(TableMapping mapping) {
		if (mapping.isDebug()) {
			return false;
		}
		else {
			initializeJob(mapping);
			return isWaiting();
		}
	}

	/**
	 * This method signals to the background thread that the Job is complete and
	 * needs to be cleaned up. Fire a notification saying the table mapping
	 * details have been loaded, or that loading them failed.
	 *
	 * @see ModelNotificationJob#jobFinished()
	 */
	@Override
	public void jobFinished() {
		// The job unregisters before firing, so it stops getting model events once its result is
		// published.
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.unregisterNotification(this);

		PropertyMap results = new PropertyMap();

		Integer status = ModelConstants.RESULT_SUCCESS;

		if (hasError) {
			status = ModelConstants.RESULT_FAILED;
		}
		else {
			// Only a successful load moves the mapping to READY; after a failure its state is left
			// unchanged.
			Object tableMapping = this.getObject();
			if (tableMapping instanceof TableMapping) {

				((TableMapping) tableMapping).setState(ModelObject.READY);
			}
		}
		results.put("RESULT_STATUS", status);

		if (eventInfo != null) {
			results.put("RESULT_INFO", eventInfo);
		}

		// Listeners get RESULT_STATUS for this job's mapping, plus RESULT_INFO when a failure
		// supplied details.
		modelRoot.fireNotification(this.getObject(), "NOTIFY_TABLE_MAPPING_DETAILS_LOADED", results);
	}

	/**
	 * @see com.galtetix.ts.client.model.ModelNotificationJob#modelChanged(ModelChangeEvent)
	 */
	@Override
	public void modelChanged(ModelChangeEvent event) {
		// check if job cancelled, in which case terminate
		if (checkCanceled()) {
			return;
		}

		String notificationType = event.getNotificationType();

		// Events of any other type return here without touching a flag, so unrelated model events
		// leave the job waiting.
		if (notificationType != "NOTIFY_MAPPING_SOURCE_COLUMNS_LOADED"
				&& notificationType != "NOTIFY_MAPPING_TARGET_COLUMNS_LOADED"
				&& notificationType != "NOTIFY_NATIVE_DATATYPES_LOADED"
				&& notificationType != "NOTIFY_NETWORK_DATATYPES_LOADED"
				&& notificationType != "NOTIFY_SYSTEM_PARAMETERS_LOADED"
				&& notificationType != "NOTIFY_ASSIGNED_TABLE_INDEX_LOADED"
				&& notificationType != "NOTIFY_DATASTORE_ENCODING_LIST_LOADED"
				&& notificationType != "NOTIFY_DATASTORE_DISCONNECTED"
				&& notificationType != "NOTIFY_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG_LOADED"
				) {
			return;
		}

		if (notificationType == "NOTIFY_MAPPING_SOURCE_COLUMNS_LOADED") {

			// Events are matched to this job's mapping by identity, so loads for other mappings
			// leave the flag set.
			if (event.getData() == (TableMapping) this.getObject()) {
				waitingOnSource = false;

				if (event.getResultStatus() != ModelConstants.RESULT_SUCCESS) {
					hasError = true;
				}
			}
		}
		else if (notificationType == "NOTIFY_MAPPING_TARGET_COLUMNS_LOADED") {

			if (event.getData() == (TableMapping) this.getObject()) {

				if (event.getResultStatus() != ModelConstants.RESULT_SUCCESS) {
					hasError = true;
				}
				else {
					// With the target columns loaded, the index request that run deferred is sent
					// here when the feature value is 1. Its flag is set before waitingOnTarget is
					// cleared, so isWaiting below stays true until the index reply arrives.
					TableMapping tableMapping = (TableMapping) this.getObject();

					// The target columns have returned, so the assigned table
					// index can be requested now if it is needed.
					if (tableMapping.isAssigned()) {
						DataStore targetDataStore = tableMapping.getSubscription().getTargetDataStore();
						DataStoreFeatureSet featureSet = targetDataStore.getFeatureSet();
						DataStoreFeature feature = featureSet.getFeature("assignedTableIndexSupported");

						if (feature.getIntValue() == 1) {
							ModelRoot.getInstance().getModelBuilder().doGetAssignedTableIndex(tableMapping);
							waitingOnTargetAssignedTableIndex = true;
						}
					}
				}
				waitingOnTarget = false;
			}
		}
		else if (notificationType == "NOTIFY_NATIVE_DATATYPES_LOADED") {

			Subscription sub = ((TableMapping) this.getObject()).getSubscription();
			DataStore sourceDataStore = sub.getSourceDataStore();
			DataStore targetDataStore = sub.getTargetDataStore();

			// A datastore that is both source and target matches the source branch first. This
			// fits initializeJob, which requests that datastore's data types only once, for the
			// source.
			if (event.getData() == sourceDataStore) {
				waitingOnSourceNativeDataTypes = false;

				if (event.getResultStatus() != ModelConstants.RESULT_SUCCESS) {

					hasError = true;
				}
			}
			else if (event.getData() == targetDataStore) {
				waitingOnTargetNativeDataTypes = false;

				if (event.getResultStatus() != ModelConstants.RESULT_SUCCESS) {
					hasError = true;
				}
			}
		}
		else if (notificationType == "NOTIFY_NETWORK_DATATYPES_LOADED") {

			Subscription sub = ((TableMapping) this.getObject()).getSubscription();
			DataStore sourceDataStore = sub.getSourceDataStore();
			DataStore targetDataStore = sub.getTargetDataStore();

			if (event.getData() == sourceDataStore) {
				waitingOnSourceNetworkDataTypes = false;

				if ((event.getResultStatus() != ModelConstants.RESULT_SUCCESS)) {
					hasError = true;
				}
			}
			else if (event.getData() == targetDataStore) {
				waitingOnTargetNetworkDataTypes = false;

				if ((event.getResultStatus() != ModelConstants.RESULT_SUCCESS)) {
					hasError = true;
				}
			}
		}
		else if (notificationType == "NOTIFY_SYSTEM_PARAMETERS_LOADED") {

			Subscription sub = ((TableMapping) this.getObject()).getSubscription();
			DataStore sourceDataStore = sub.getSourceDataStore();

			if (event.getData() == sourceDataStore) {
				waitingOnSourceSystemParameters = false;

				if ((event.getResultStatus() != ModelConstants.RESULT_SUCCESS)) {
					hasError = true;
				}
			}
		}
		else if (notificationType == "NOTIFY_ASSIGNED_TABLE_INDEX_LOADED") {

			if (event.getData() == (TableMapping) this.getObject()) {
				waitingOnTargetAssignedTableIndex = false;

				if ((event.getResultStatus() != ModelConstants.RESULT_SUCCESS)) {
					hasError = true;
				}
			}
		}
		else if (notificationType == "NOTIFY_DATASTORE_ENCODING_LIST_LOADED") {

			Subscription sub = ((TableMapping) this.getObject()).getSubscription();
			DataStore sourceDataStore = sub.getSourceDataStore();
			DataStore targetDataStore = sub.getTargetDataStore();

			if (event.getData() == sourceDataStore) {
				waitingOnSourceEncodingList = false;

				if ((event.getResultStatus() != ModelConstants.RESULT_SUCCESS)) {
					hasError = true;
				}
			}
			else if (event.getData() == targetDataStore) {
				waitingOnTargetEncodingList = false;

				if ((event.getResultStatus() != ModelConstants.RESULT_SUCCESS)) {
					hasError = true;
				}
			}
		}
		else if (notificationType.equals("NOTIFY_DATASTORE_DISCONNECTED")) {
			Subscription sub = ((TableMapping) this.getObject()).getSubscription();
			DataStore sourceDataStore = sub.getSourceDataStore();
			DataStore targetDataStore = sub.getTargetDataStore();

			// A disconnect of either datastore marks the job failed and ends it with CANCEL; the
			// hasError block below then runs as well.
			if (event.getData() == sourceDataStore || event.getData() == targetDataStore) {
				hasError = true;
				this.done(Status.CANCEL_STATUS);
			}
		}
		else if (notificationType == "NOTIFY_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG_LOADED") {

			if (event.getData() == (TableMapping) this.getObject()) {
				waitingOnSourceClassicSendBeforeImage = false;

				if ((event.getResultStatus() != ModelConstants.RESULT_SUCCESS)) {
					hasError = true;
				}
			}
		}


		// info stays an empty array when the event carries no RequestFailure.
		if (hasError) {
			String[] info = new String[0];

			RequestFailure failure = event.getRequestFailure();

			if (failure != null) {
				info = failure.getInfo();
			}

			handleError(info);
		}
		else if (!isWaiting()) {
			// Unregistering before done keeps any further events from reaching the finished job.
			ModelRoot.getInstance().unregisterNotification(this);

			// this will wake up the job thread, which will terminate
			// and call jobFinished()
			this.done(Status.OK_STATUS);
		}
	}

	private boolean isWaiting() {
		if (!(waitingOnSource	||
			  waitingOnTarget 	||
			  waitingOnSourceNativeDataTypes	||
			  waitingOnSourceNetworkDataTypes 	||
			  waitingOnSourceSystemParameters	||
			  waitingOnSourceEncodingList		||
			  waitingOnSourceClassicSendBeforeImage ||
			  waitingOnTargetNativeDataTypes ||
			  waitingOnTargetNetworkDataTypes ||
			  waitingOnTargetAssignedTableIndex ||
			  waitingOnTargetEncodingList)) {
			return false;
		}
		return true;
	}

	/**
	 * Records the failure and tells listeners with NOTIFY_TABLE_MAPPING_DETAILS_STOPPED, then ends
	 * the job with CANCEL. jobFinished later sends the details-loaded notification with
	 * RESULT_FAILED and the same info.
	 */
	private void handleError(String[] info) {
		hasError = true;
		eventInfo = info;

		PropertyMap propertyMap = new PropertyMap();
		propertyMap.put("RESULT_INFO", info);

		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(this.getObject(), "NOTIFY_TABLE_MAPPING_DETAILS_STOPPED", propertyMap);

		// this will wake up the job thread, which will terminate
		// and call jobFinished()
		done(Status.CANCEL_STATUS);
	}


}
