package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.messaging.assign.AssignImport;
import com.galtetix.ts.client.messaging.assign.AssignMessageDestination;
import com.galtetix.ts.client.messaging.assign.TableAssignmentDataNode;
import com.galtetix.ts.client.messaging.command.DeleteMessageDestinationCommand;
import com.galtetix.ts.client.messaging.command.DeleteTableMappingCommand;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.messaging.job.GetTableMappingsDetailJob;
import com.galtetix.ts.client.model.CatalogDatabase;
import com.galtetix.ts.client.model.CatalogItem;
import com.galtetix.ts.client.model.CatalogTable;
import com.galtetix.ts.client.model.CatalogUser;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.DataStoreFeature;
import com.galtetix.ts.client.model.DataStoreFeatureSet;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelList;
import com.galtetix.ts.client.model.ModelNotificationJob;
import com.galtetix.ts.client.model.ModelObjectList;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.ModelUtilities;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.RuleSet;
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
import org.eclipse.swt.widgets.Display;

public class ImportSubscriptionJob extends ModelNotificationJob
{
    /**
     * Exported subscription properties that drive the whole import; the job writes back into them
     * (name, sourceId, pendingSourceId), so later steps and the helper jobs that receive this map
     * see the server's values.
     */
    private PropertyMap subscriptionProperties = null;

    /**
     * Set by subscriptionExists on the source path, or set to true when the target subscription is
     * found; it decides whether existing mappings are reloaded, compared and deleted, and whether
     * replication methods are updated.
     */
    private boolean subscriptionAlreadyExists = false;

    /**
     * Set by any error path; jobFinished reads it to choose RESULT_FAILED over RESULT_SUCCESS and
     * to skip lock release and completion messages.
     */
    private boolean hasError = false;

    /**
     * Subscription that the steps act on; cleanUp sets it to null, so any step reached after an
     * error sees null and ends the job with a cancel status.
     */
    private Subscription currentSubscription = null;

    /**
     * Set once doColumnMapping starts; from then on NOTIFY_IMPORT_TABLE_ASSIGN_COMPLETE no longer
     * calls doAssign, so a late assignment notification cannot restart the mapping detail phase.
     */
    private boolean inMappingDetails = false;

    /**
     * One-shot gate for NOTIFY_TABLE_MAPPINGS_LOADED: set just before a table mapping load is
     * requested and cleared when the matching notification arrives.
     */
    private boolean listenTableMapping = false;

    /**
     * One-shot gate for NOTIFY_RULESETS_LOADED, set only when this job asked for the rule sets so
     * that they can be deleted.
     */
    private boolean listenRuleSets = false;

    /**
     * Set after the refresh order import; tells the next table mapping load to go straight to
     * notification settings instead of computing assignments again.
     */
    private boolean reloadTableMappingsAfterRefresh = false;

    /**
     * True while tablesToMap holds tables that still need assigning; cleared when the assignment
     * completes, which lets doAssign move on to message destinations or column mapping.
     */
    private boolean doTableAssignment = false;

    /**
     * Gates NOTIFY_LATENCY_ALERTS_SETTINGS_LOADED to the reload that this job requested after
     * importing latency settings.
     */
    private boolean reloadLatencyThresholdSettings = false;
    
    /**
     * Gates NOTIFY_SUBSCRIPTION_USER_EXITS_LOADED to the reload that follows this job's user exit
     * import.
     */
    private boolean reloadSubUserExitsSettings = false;
    
    /**
     * Gates NOTIFY_TEMPORAL_HANDLING_TYPE_LOADED to this job's reload; it is cleared after the
     * notification is handled, on success and on failure.
     */
    private boolean reloadSubTemporalHandlingSettings = false;
    
    /**
     * Makes a successful NOTIFY_DATASTAGE_PROPERTIES_LOADED end the job only when it follows this
     * job's DataStage property import.
     */
    private boolean reloadDataStageProperties = false;

    /**
     * When true, existing mappings and rule sets that are not in the export are mostly left in
     * place instead of being deleted.
     */
    private boolean keepExtraExistingMappings = false;

    /**
     * Tables to assign through AssignImport, built by getTablesToMap; null until then, which the
     * mappings-loaded handler uses to tell the first load from a later one.
     */
    private ArrayList tablesToMap = null; // ArrayList of TableAssignmentDataNode

    /**
     * Existing assigned mappings that are not in the export and are deleted before assignment;
     * stays null for a new subscription.
     */
    private ArrayList tableMappingsNotInExportList = null; // ArrayList of TableMapping

    /**
     * Existing mappings with XML message destinations, deleted before the table mappings when
     * keepExtraExistingMappings is false.
     */
    private ArrayList tableMappingsWithMessageDestinations = null; // ArrayList of TableMapping

    /**
     * MappingReplicationMethodInfo entries for exported mappings that match an existing mapping
     * which is not reassigned; only their replication method is updated.
     */
    private ArrayList tableMappingsMapped = null; 

    private AssignImport assign = null;

    private AssignMessageDestination assignMessageDestination = null;

    /**
     * Chooses the source-side import path in doImport; false selects the target-side path.
     */
    private boolean importOnSource;

    /**
     * Set when the source subscription update succeeds; NOTIFY_IMPORT_CATALOG_UPDATED is ignored
     * until then.
     */
    private boolean subscriptionUpdated = false;

    /**
     * List of batches, each an ArrayList of TableMapping objects whose details must be loaded;
     * filled by doColumnMapping.
     */
    private ArrayList tableMappingDetailsPendingList = null; 

    /**
     * Selects the progress texts: 0 uses the promote messages, 1 the copy messages and any other
     * value the import messages; jobFinished also compares it with 3.
     */
    private int importType;

    /**
     * True while existing rule sets are being deleted one at a time;
     * NOTIFY_DELETE_RULESET_COMPLETED continues the chain only while it is set.
     */
    private boolean doDeleteExistingRuleSets = false;

    /**
     * True while message destinations still need assigning; cleared by the assignment-complete
     * handler once table assignment is no longer pending.
     */
    private boolean doMessageDestinationAssignment = false;

    /**
     * Nodes for message destination assignment; entry i of this list and of the five lists below
     * describe the same mapping, so they are always appended together.
     */
    private ArrayList tablesToMapMessageDestinations = null; // ArrayList of TableAssignmentDataNode

    private ArrayList connectionNameList = null;

    private ArrayList destinationNameList = null;

    private ArrayList retryList = null; 

    private ArrayList waitTimeList = null;

    private ArrayList messageDefinitionList = null;

    /**
     * Subscription found by run, first on the target and then on the source; used to filter lock
     * and rule set delete notifications, to reload rule sets, and to release the lock in
     * jobFinished.
     */
    private Subscription existingSubscription = null;

    /**
     * Rule sets still to be deleted; doDeleteExistingRuleSets takes the first one off for each
     * delete request.
     */
    private ArrayList ruleSetsToDelete = null;

    /**
     * Number of batches created by doColumnMapping; the batch whose index is this value minus one
     * is the last.
     */
    private int tableMapDetailsBatchesTotalNumber = 0;

    /**
     * Index of the batch whose mapping details are loading; each finished batch advances it by
     * one.
     */
    private int tableMapDetailsBatchesCounter = 0;

    /**
     * Largest number of mappings whose details are requested at the same time; for 250 mappings
     * that are not ready, doColumnMapping makes batches of 100, 100 and 50.
     */
    private static final int BATCH_SIZE = 100;
    
    /**
     * Set while doImport waits for DataStage properties before validating the connection method;
     * NOTIFY_DATASTAGE_PROPERTIES_LOADED clears it and runs doImport again.
     */
    private boolean validateDSConnectionMethod = false;
    
    /**
     * Passed on to UpdateSubscriptionHandler on the source path; the job does nothing else with
     * it.
     */
    private IPromotionDBHelper promotionDbHelper = null;
    
    /**
     * Set when existing rule sets are deleted because DDL support is restricted; once the last
     * rule set is gone, doDeleteExistingRuleSets continues with temporal handling or the catalog
     * update instead of reporting rule sets complete.
     */
    private boolean deleteRulesForDDLRestriction = false;
    
	/**
	 * Creates the job for one exported subscription; isSource picks the source or target path and
	 * type selects the progress texts.
	 */
	public ImportSubscriptionJob(String name, boolean isSource, PropertyMap subProperties, int type, IProgressMonitor group)
	{

		super(name, null, group);
		subscriptionProperties = subProperties;
		importOnSource = isSource;
		importType = type;
		// getTablesToMap only appends to tableMappingsWithMessageDestinations and the
		// mappings-loaded handler reads its size, and doColumnMapping appends batches to the
		// pending list, so both lists must exist before either runs.
		tableMappingDetailsPendingList = new ArrayList();
		tableMappingsWithMessageDestinations = new ArrayList();
		// In the Eclipse job API this marks the job as not started directly by the user and as a
		// system job; progress is reported through the progress indicator.
		setUser(false);
		setSystem(true);
	}
	
	 /**
	  * Same as the main constructor, using the standard import job name.
	  */
	 public ImportSubscriptionJob(boolean isSource, PropertyMap subProperties, int type, IProgressMonitor group)
	 {
	 	this(Messages.JOB_IMPORT_SUBSCRIPTIONS,isSource, subProperties, type, group);
	 }

	/**
	 * Must be called before the job is scheduled. It changes getTablesToMap, skips the rule set
	 * deletion for restricted DDL support, and is passed to ImportRuleSetsJob.
	 */
	public void setKeepExtraExistingMappings(boolean keep)
	{
		keepExtraExistingMappings = keep;
	}

	/**
	 * Looks the data store up by the exported handle on every call and returns null if the handle
	 * is not in the list; modelChanged compares event data with this result by identity.
	 */
	private DataStore getSourceDataStore()
	{
		String dataStoreName = subscriptionProperties.getString("sourceHandle");
		return (DataStore) ModelRoot.getInstance().getDataStoreList().find("dataStoreHandle", dataStoreName);

	}

	/**
	 * Same lookup as getSourceDataStore, using the exported target handle.
	 */
	private DataStore getTargetDataStore()
	{
		String dataStoreName = subscriptionProperties.getString("targetHandle");
		return (DataStore) ModelRoot.getInstance().getDataStoreList().find("dataStoreHandle", dataStoreName);
	}
	
	/**
	 * Optional helper; it is only passed on to UpdateSubscriptionHandler on the source path.
	 */
	public void setPromotionDBHelper(IPromotionDBHelper dbHelper)
	{
		promotionDbHelper = dbHelper;
	}

	/**
	 * First step of the import, called from run and again from the DataStage-loaded handler. It
	 * either starts an asynchronous request and returns ASYNC_FINISH, leaving the job running
	 * until done is called, or reports an error, unregisters through cleanUp and returns
	 * OK_STATUS. On the source side it sends the subscription update request, and on the target
	 * side it validates, locks and loads the table mappings of the existing subscription.
	 */
	private IStatus doImport()
	{
		IStatus status = null;
		if (importOnSource)
		{
			IEUtil.traceImportInfo(Messages.TRACE_IMPORT_SRC_STARTING, null);
			// Besides returning whether the subscription already exists, this sets hasError when
			// the export carries no usable source id.
			subscriptionAlreadyExists = subscriptionExists(subscriptionProperties);
			if (!hasError)
			{
				Subscription subscription = getSubscription(getSourceDataStore(), subscriptionProperties);
				// No import while subscriptions are still loading, since the lookups below read
				// the subscription list.
				if (DmUtilities.isSubscriptionLoadingJobRunning())
				{
	                handleError(Messages.ERROR_PROMOTION_SUBSCRIPTIONS_LOADING);
					cleanUp();
					status = Status.OK_STATUS;
				}
	            else if (subscription != null && (DmUtilities.isTableMappingDetailsLoadingJobRunning() || subscription.hasDirtyTableMappings() || subscription.hasDirtyRuleSets()))
				{
	                // Reached when the matching subscription has unsaved mapping or rule set
	                // changes, or mapping details are still loading; the import stops instead of
	                // overwriting them.
	                handleError(Messages.ERROR_SUBSCRIPTION_MAPPING_DETAILS_MODIFIED);
	                cleanUp();
	                status = Status.OK_STATUS;
	            }
				else
				{
	                DataStore sourceDataStore = getSourceDataStore();
	                DataStore targetDataStore = getTargetDataStore();

	                UpdateSubscriptionHandler messenger = new UpdateSubscriptionHandler(sourceDataStore, targetDataStore, subscriptionAlreadyExists);
	                messenger.setPromotionDBHelper(promotionDbHelper);

	                // The request is built on a clone, so the pending-id changes below go into the
	                // request and not into subscriptionProperties.
	                PropertyMap requestPropertyMap = (PropertyMap) subscriptionProperties.clone();

	                requestPropertyMap.put("dataStoreHandle", sourceDataStore.getDataStoreHandle());
	            	// Only for a new subscription or one whose describe is pending are the id and
	            	// description moved into the pending fields.
	            	if (!subscriptionAlreadyExists || (subscriptionAlreadyExists && subscription.isDescribePending()))
	            	{
	            		// move the source id and description into the pending fields of the request
           				String sourceId = subscriptionProperties.getString("sourceId");
            			String sourceDesc = subscriptionProperties.getString("sourceDescription");
            			String pendingSourceId = subscriptionProperties.getString("pendingSourceId");
            			String subscriptionDescription = subscriptionProperties.getString("description");
           				// Example: sourceId "S1" with an empty pendingSourceId gives a request
           				// with pendingSourceId "S1" and an empty sourceId; if a pending id is
           				// already exported, the request keeps the exported values.
           				if (pendingSourceId == null || pendingSourceId.length() == 0)
           				{
   	            			requestPropertyMap.put("pendingSourceId", sourceId);
               				requestPropertyMap.put("sourceId", "");
            			    if (!subscriptionDescription.isEmpty() && sourceDataStore.isClassic() && targetDataStore != null && !targetDataStore.isClassic())
             				{
             					// classic source with a non-classic target: use the subscription description
             					// only when it is a different object than the source description
                  				if (sourceDesc != subscriptionDescription)
                  				{
                     				requestPropertyMap.put("pendingSourceDescription", subscriptionDescription);      				
                 				}
                  				else
                  				{
   	            			     	requestPropertyMap.put("pendingSourceDescription", sourceDesc);      				
                   				}
                     		}
                    		else
                    		{
   	            			     requestPropertyMap.put("pendingSourceDescription", sourceDesc);      				
                		    }
	           				// The description moves into pendingSourceDescription, so the plain
	           				// field is cleared in the request, just as sourceId was.
	           				requestPropertyMap.put("sourceDescription", "");
          				}
	            	}

	                // Progress text follows importType: 0 selects the promote text, 1 the copy
	                // text and other values the import text; the same switch appears in every
	                // progress report below.
	                IProgressIndicator progressIndicator = getProgressIndicator();
	                if (progressIndicator != null)
	                {
	                    String text = "";
	                    switch (importType)
	                    {
	                        case 0:
	                            text = Messages.IMPORT_SUBSCRIPTION_JOB_SUBSCRIPTION_UPDATED_PROMOTE;
	                            break;
	                        case 1:
	                            text = Messages.IMPORT_SUBSCRIPTION_JOB_SUBSCRIPTION_UPDATED_COPY;
	                            break;
	                        default:
	                            text = Messages.IMPORT_SUBSCRIPTION_JOB_SUBSCRIPTION_UPDATED_IMPORT;
	                            break;
	                    }
	                    progressIndicator.reportProgress(text);
	                }

	                // modelChanged picks up the result as NOTIFY_IMPORT_SUBSCRIPTION_UPDATED, with
	                // the source data store as event data.
	                messenger.subscriptionImportMessaging(requestPropertyMap);

	                // The job stays active after run returns and ends only when done is called by
	                // a later handler or by handleError.
	                status = Job.ASYNC_FINISH;
				}
			} // end of if (!hasError)
			else
			{
	            // subscriptionExists has already reported the error, so this only unregisters the
	            // job.
	            cleanUp();
	            status = Status.OK_STATUS;
			}
		} // end of if (importOnSource)
		else
		{
			IEUtil.traceImportInfo(Messages.TRACE_IMPORT_TGT_STARTING, null);
			// Found by target handle and exported sourceId; run uses the same lookup, so this is
			// the same object as existingSubscription.
			Subscription subscription = findSubscriptionOnTarget(subscriptionProperties);
			if (subscription != null)
			{
				subscriptionAlreadyExists = true;
				currentSubscription = subscription;
                // Unsaved mapping or rule set changes on the target subscription stop the import.
                if (subscription.hasDirtyTableMappings() || subscription.hasDirtyRuleSets())
                {
                    String[] info = { Messages.ERROR_SUBSCRIPTION_MAPPING_DETAILS_MODIFIED };
                    // In standalone mode the overriding handleError reports the error and ends the
                    // job; otherwise the dialog is posted to the display thread, and this method
                    // unregisters the job and returns.
                    if (Trace.isStandalone())
                    {
                            handleError(info, Messages.IE_IMPORT_SUBSCRIPTION);
                    }
                    else
                    {
                            // running on import server
                            Display display = Display.getDefault();
                            display.asyncExec(new ErrorReportRunnable(info, Messages.IE_IMPORT_SUBSCRIPTION));
                    }
    				cleanUp();
                    status = Status.OK_STATUS;
                }
                else
                {
					// DataStage only or DataStage Cloudant targets: validate the connection method
					DataStore targetDataStore = subscription.getTargetDataStore();
					// The connection method check applies only to DataStage-only and DataStage
					// Cloudant targets.
					if (targetDataStore.isDataStageOnly() || targetDataStore.isDataStageCloudant()) 
					{
						int mappingsState = subscription.getTableMappingList().getState();
                        // When the subscription has no dataStageConnectionMethod yet, is not
                        // describe pending and the mapping list state is not 2, the properties are
                        // loaded first and doImport runs again from
                        // NOTIFY_DATASTAGE_PROPERTIES_LOADED.
                        if (!subscription.isDescribePending() && !subscription.getProperties().containsKey("dataStageConnectionMethod") && mappingsState != 2)
                        {
                            // load the DataStage properties first, the import continues once they are loaded
                            validateDSConnectionMethod = true;
                            ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
                            modelBuilder.doGetDataStageProperties(subscription);
                            status = Job.ASYNC_FINISH;
                            return status;
                        }
                        
                        // The exported method is checked against the subscription; a non-null
                        // result is the error text to report.
                        int method = subscriptionProperties.getInt("dataStageConnectionMethod");
                        String[] error = UpdateSubscriptionHandler.validateDSConnectionMethod(method, subscription);
                        if (error != null)
                        {
                            handleError(error, Messages.IE_IMPORT_SUBSCRIPTION);
                            cleanUp();
                            status = Status.OK_STATUS;
                            return status;
                        }
					}

					// May be null; every progress call below checks for it.
					IProgressIndicator progressIndicator = getProgressIndicator();

					ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();

					// if the target server is multi-user enabled and if the target subscription is not 
					// locked already, we need to lock it	
					if (subscription.getTargetDataStore().isMultiUserEnabled())
					{
					    if (subscription.getLockUserTarget() == null)
					    {
        					if (progressIndicator != null)
        					{
    							String text = MessageFormat.format(Messages.ASSIGN_SET_TARGET_SUBSCRIPTION_LOCK, subscription.getName());
    							// Adds a lock message through the progress indicator before the
    							// lock request is sent.
    							progressIndicator.addMessage(0, new String[] { text });
        					}
        
        					ModelRoot modelRoot = ModelRoot.getInstance();
        					String lockUsername = modelRoot.getAccessServer().getUsername();
        					// Any failure comes back as NOTIFY_SUBSCRIPTION_LOCK_MODIFIED for
        					// existingSubscription and is reported as a lock error; the import
        					// does not wait for it.
        					builder.doModifySubscriptionLock(subscription, subscription.getTargetDataStore()
        					        .getDataStoreHandle(), (byte) 1, lockUsername, (byte) 1, "");
					    }
					}
					if (progressIndicator != null)
					{
						progressIndicator.reportProgress(Messages.IMPORT_SUBSCRIPTION_JOB_TABLE_MAPPINGS_LOADED);
					}

					// pull the table mappings
					listenTableMapping = true; //set the flag to indicate to listen for TABLE_MAPPING_LOADED for this subscription
					IEUtil.traceImportInfo(Messages.TRACE_IMPORT_GET_TABLEMAPPING, new String[] { currentSubscription.getName() });
					// Continues in modelChanged at NOTIFY_TABLE_MAPPINGS_LOADED, where tablesToMap
					// is still null, so getTablesToMap runs.
					builder.doGetTableMappings(subscription);

					status = Job.ASYNC_FINISH;
                }
			} // end of if (subscription != null)
			else
			{
				// subscription doesn't exist on target
				String[] info = { Messages.IE_ERROR_TARGET_SUBSCRIPTION_NOT_EXIST };
				// The missing target subscription is traced before it is reported.
				if (Trace.isTraceEnabled())
				{
                    IEUtil.traceImportError(info);
				}
				if (Trace.isStandalone())
				{
					handleError(info, Messages.IE_IMPORT_SUBSCRIPTION);
				}
				else
				{
					// running on import server
					Display display = Display.getDefault();
					display.asyncExec(new ErrorReportRunnable(info, Messages.IE_IMPORT_SUBSCRIPTION));
				}

				// Reporting here does not go through the overriding handleError in the
				// non-standalone case, so this unregisters the job and returns OK_STATUS.
				cleanUp();
				status = Status.OK_STATUS;
			}
		}
		return status;
	}
	
	/**
	 * Reports a single message. In standalone mode it uses the overriding handleError, which also
	 * ends the job; otherwise it sets hasError and shows the dialog on the display thread. Callers
	 * then call cleanUp and return OK_STATUS.
	 */
	private void handleError(String messageID)
    {
        String[] info = { messageID };
        if (Trace.isStandalone())
        {
                handleError(info, Messages.IE_IMPORT_SUBSCRIPTION);
        }
        else
        {
                // running on import server
                hasError = true;
                Display display = Display.getDefault();
                display.asyncExec(new ErrorReportRunnable(info, Messages.IE_IMPORT_SUBSCRIPTION));
        }
    }

	/**
	 * Finds the existing subscription first on the target, by target handle and sourceId, and then
	 * on the source, by source handle and name, and then starts the import.
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		setMonitor(monitor);
		IStatus status = null;
		// The number of steps is not known in advance, so the monitor gets
		// IProgressMonitor.UNKNOWN.
		monitor.beginTask(getName(), IProgressMonitor.UNKNOWN);
		existingSubscription = findSubscriptionOnTarget(subscriptionProperties) ;
		if (existingSubscription == null)
		{
			// couldn't find the subscription on the target server, so let's check if it was on the source side
			existingSubscription = findSubscriptionOnSource(subscriptionProperties);
		}

		// The status from doImport becomes the job's result; ASYNC_FINISH means the handlers in
		// modelChanged finish the job.
		status = doImport();
		return status;
	}

	/**
	 * Dispatches on the notification type. Each branch first checks that the event belongs to this
	 * job, by comparing the event data by identity or by a one-shot flag, and then starts the next
	 * step or reports the failure through handleError.
	 */
	@Override
	public void modelChanged(ModelChangeEvent event)
	{
        // Once the job is canceled, notifications are ignored and no new step starts.
        if (checkCanceled())
        {
                return;
        }
        IProgressIndicator progressIndicator = getProgressIndicator();
        String notificationType = event.getNotificationType();

		if (notificationType.equals("NOTIFY_IMPORT_SUBSCRIPTION_UPDATED"))
		{
			// Updates of other data stores come through this notification as well, so only the one
			// for this import's source data store counts.
			if (event.getData() == getSourceDataStore())
			{
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					subscriptionUpdated = true;
					DataStore sourceDataStore = (DataStore) event.getData();
					Subscription subscription = getSubscription(sourceDataStore, subscriptionProperties);
					assert (subscription != null) : "The subscription must exist at this point because we just updated it.";
					currentSubscription = subscription;


					// The server may store the name in a converted form, as getSubscription does;
					// copying it back lets later steps and helper jobs use the name the server
					// has.
					if (!subscription.getName().equals(subscriptionProperties.getString("name")))
					{
						subscriptionProperties.put("name", subscription.getName());
					}
    				if(subscriptionAlreadyExists && currentSubscription.isDDLSupportRestricted() && !keepExtraExistingMappings)
    				{
    				    // the subscription already exists and DDL support is restricted, so delete the existing rules
                        deleteRulesForDDLRestriction = true;
                        // Rule sets that are not loaded yet are loaded first, and
                        // NOTIFY_RULESETS_LOADED starts the deletion; loaded ones are deleted one
                        // at a time right away.
                        if(currentSubscription.getRuleSetList().getState() == ModelObject.UNINITIALIZED)
                        {
                            listenRuleSets = true;
                            ModelRoot.getInstance().getModelBuilder().doGetRuleSets(currentSubscription);
                        }
                        else
                        {
                            ruleSetsToDelete = currentSubscription.getRuleSetList().getItems();
                            doDeleteExistingRuleSets = true;
                            doDeleteExistingRuleSets();
                        }
                    }
    				else
    				{
    				    // Temporal handling is imported only when the export asks for type 1 and
    				    // the subscription has a different type; the catalog update then waits
    				    // until the temporal settings are reloaded.
    				    boolean updateTemporalTables = false;
    				    Object handlingTypeObject = subscriptionProperties.get("temporalTablesHandleType");
    	                if (handlingTypeObject != null)
    	                {
    	                    int handlingType = ((Integer) handlingTypeObject).intValue();
    	                    if (currentSubscription.getTemporalTablesHandlingType() != handlingType)
    	                    {
    	                        if (handlingType == 1)
    	                        {
    	                            IEUtil.traceImportInfo(Messages.TRACE_IMPORT_SET_TEMPORAL_TABLES_HANDLING, new String[] { subscription.getName() } );
    	                            doImportTemporalTablesHandling();
    	                            updateTemporalTables = true;
    	                        }
    	                    }
    	                }
    
    					if (!updateTemporalTables)
    					{
        					// With no temporal change, the catalog update for the exported source
        					// tables starts right away.
        					PropertyMap[] tableMappings = (PropertyMap[]) subscriptionProperties.get("tableMappingList");
        					doUpdateCatalog(tableMappings, progressIndicator);
    					}
    				}
				}
				else
				{
					handleError(event.getRequestFailure().getInfo(), Messages.ERROR_UPDATE_SUBSCRIPTION);
				}
			}
		}
        else if (notificationType.equals("NOTIFY_IMPORT_TEMPORAL_TABLES_HANDLING_COMPLETE"))
        {
            // The temporal settings are reloaded, and NOTIFY_TEMPORAL_HANDLING_TYPE_LOADED
            // continues with the catalog update.
            if (event.getData() == currentSubscription)
            {
                if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
                {
                    reloadSubTemporalHandlingSettings = true;
                    ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
                    builder.doGetSubscriptionTemporalTablesHandling(currentSubscription);
                }
                else
                {
                    handleError(event.getRequestFailure().getInfo(),Messages.ERROR_UPDATE_SUBSCRIPTION_TEMPORAL_TABLES_HANDLING );
                }
            }
        }
        else if (notificationType.equals("NOTIFY_TEMPORAL_HANDLING_TYPE_LOADED"))
        {
            // Only the reload requested above counts; the flag is cleared afterwards, so a later
            // load of the same subscription does not start the catalog update again.
            if (reloadSubTemporalHandlingSettings && event.getData() == currentSubscription)
            {
                if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
                {
                    PropertyMap[] tableMappings = (PropertyMap[]) subscriptionProperties.get("tableMappingList");
                    doUpdateCatalog(tableMappings,progressIndicator );
                }
                else
                {
                    handleError(event.getRequestFailure().getInfo(),Messages.ERROR_UPDATE_SUBSCRIPTION_TEMPORAL_TABLES_HANDLING );
                }
                reloadSubTemporalHandlingSettings = false;
            }
        }
		else if (notificationType.equals("NOTIFY_IMPORT_CATALOG_UPDATED"))
		{
			DataStore sourceDataStore = getSourceDataStore();
			// subscriptionUpdated keeps a catalog update that finishes before this job's
			// subscription update from starting the mapping steps.
			if (subscriptionUpdated && event.getData() == sourceDataStore)
			{
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					Subscription subscription = getSubscription(sourceDataStore, subscriptionProperties);
					assert (subscription != null) : "The subscription must exist at this point because we just updated it.";

					currentSubscription = subscription;
					// An existing subscription needs its current mappings loaded before they can
					// be compared with the export.
					if (subscriptionAlreadyExists)
					{
						if (progressIndicator != null)
						{
							progressIndicator.reportProgress(Messages.IMPORT_SUBSCRIPTION_JOB_TABLE_MAPPINGS_LOADED);
						}

						listenTableMapping = true; //set the flag to indicate to listen for TABLE_MAPPING_LOADED for this subscription
						IEUtil.traceImportInfo(Messages.TRACE_IMPORT_GET_TABLEMAPPING, new String[] { subscription.getName() });
						ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();

						builder.doGetTableMappings(subscription);
					}
					else
					{
                        // new subscription: all the table mappings are to be mapped and there is nothing to delete
						getTablesToMap();
						if (!hasError)
						{
							// A new subscription has no existing mappings or message destinations
							// to delete, so assignment starts directly.
							doAssign();
						}
					}
				}
				else
				{
					handleError(event.getRequestFailure().getInfo(), Messages.ERROR_UPDATE_CATALOG_JOB);
				}
			}
		} // end of if (notificationType.equals(NOTIFY_IMPORT_CATALOG_UPDATED))
		else if (notificationType.equals("NOTIFY_TABLE_MAPPINGS_LOADED"))
		{
			// The flag is cleared before the status is checked, so only one load per request is
			// taken, whether it succeeds or fails.
			if (listenTableMapping && event.getData() == currentSubscription)
			{
				listenTableMapping = false;
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					// After a refresh order import the mappings are only reloaded, so the job goes
					// on to notification settings and skips the assignment steps.
					if (reloadTableMappingsAfterRefresh)
					{
						reloadTableMappingsAfterRefresh = false;
						doNotificationSetting();
						return;
					}
					
					// tablesToMap is null on the first load, so the assignment lists are built
					// only once.
					if (tablesToMap == null)
					{
						getTablesToMap();
					}
					// getTablesToMap reports a missing catalog table through handleError, which
					// has already ended the job.
					if (hasError)
					{
						return;
					}
					
					// Message destinations are deleted first; their completion,
					// NOTIFY_DELETE_XML_MESSAGE_COMPLETE, then starts the mapping deletion.
					if (tableMappingsWithMessageDestinations.size() > 0)
					{
						if (progressIndicator != null)
						{
							progressIndicator.reportProgress(Messages.IMPORT_SUBSCRIPTION_JOB_DELETING_MESSAGE_DESTINATIONS);
						}
						DeleteMessageDestinationCommand deleteTableMappingCommand = new DeleteMessageDestinationCommand();
						deleteTableMappingCommand.setProgress(getProgressIndicator());
						deleteTableMappingCommand.deleteXmlDestinationTableMappings(tableMappingsWithMessageDestinations);
					}
					else
					{
						doDeleteTableMappings(progressIndicator);
					}
				}
				else
				{
					handleError(event.getRequestFailure().getInfo(), Messages.ERROR_LOAD_TABLE_MAPPINGS);
				}
			}
		} // end of if (notificationType.equals(NOTIFY_TABLE_MAPPINGS_LOADED))

		else if (notificationType.equals("NOTIFY_IMPORT_TABLE_REPLICATION_METHOD_UPDATED"))
		{
			// After replication methods are updated, assignment continues.
			if (event.getData() == currentSubscription)
			{
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					doAssign();
				}
				else
				{
					handleError(event.getRequestFailure().getInfo(), Messages.ERROR_SET_REPLICATION_METHOD);
				}
			}
		} // end of if (notificationType.equals(NOTIFY_IMPORT_TABLE_REPLICATION_METHOD_UPDATED))

		else if (notificationType.equals("NOTIFY_DELETE_TABLE_MAPPING_COMPLETE"))
		{
			// After deleting mappings the job goes straight to doAssign, without the replication
			// method step.
			if (event.getData() == currentSubscription)
			{
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					doAssign();
				}
				else
				{
					handleError(event.getRequestFailure().getInfo(), Messages.ERROR_DELETE_TABLE_MAPPING);
				}
			}
		} // end of if (notificationType.equals(NOTIFY_DELETE_TABLE_MAPPING_COMPLETE))

		else if (notificationType.equals("NOTIFY_IMPORT_TABLE_ASSIGN_COMPLETE"))
		{
			// No event data check is made here. After table assignment the table flag is cleared;
			// otherwise the message destination flag is cleared. Example: with both pending, the
			// first completion clears doTableAssignment and doAssign starts message destinations,
			// and the second clears doMessageDestinationAssignment and doAssign starts column
			// mapping.
			if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{
				if (!inMappingDetails)
				{
					//Finished assigned, progress
					if (progressIndicator != null)
					{
						progressIndicator.reportProgress(Messages.IMPORT_SUBSCRIPTION_JOB_TABLE_MAPPINGS_LOADED);
					}

					if (doTableAssignment)
					{
						doTableAssignment = false;
					}
					else
					{

						if (doMessageDestinationAssignment)
						{
							doMessageDestinationAssignment = false;
						}
					}

					doAssign();
				}
			}
			else
			{
				handleError(event.getRequestFailure().getInfo(), Messages.ERROR_ASSIGN_TABLE);
			}
		}
		else if (notificationType.equals("NOTIFY_IMPORT_TABLE_MAPPING_DETAILS_COMPLETE"))
		{
			// After mapping details are updated, the next step depends on the subscription: rule
			// sets when DDL is enabled, classic publisher properties for an event publisher with
			// mappings, refresh order when the source supports it, and notification settings
			// otherwise.
			if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{
				boolean updateRefreshOrder = false;
				boolean updateRuleSets = false;
				if (currentSubscription != null)
				{
				    if (currentSubscription.isDDLEnabled())
				    {
				        // The refresh order and notification steps follow later from
				        // NOTIFY_IMPORT_RULE_SETS_COMPLETE.
				        doImportRuleSets();
				        updateRuleSets = true;
				    }
					else if (currentSubscription.containsMappings())
					{
					    if (currentSubscription.isEventPublisher())
					    {
					        // For an event publisher, the classic publisher properties end the
					        // import when NOTIFY_IMPORT_CLASSIC_PUBLISHER_COMPLETE arrives, so
					        // notification settings are skipped.
					        doImportClassicPublisherProperties();
					        return;
					    }
					    
						DataStore sourceDataStore = currentSubscription.getSourceDataStore();
						if (sourceDataStore != null)
						{
							if (sourceDataStore.isConnected())
							{
								DataStoreFeatureSet featureSet = sourceDataStore.getFeatureSet();
								// Refresh order is imported only for a connected source that
								// supports it; the step ends with a reload of the table mappings.
								if (featureSet.isFeatureSupported("refreshOrderSupported"))
								{
									updateRefreshOrder = true;
									doTableRefreshOrder();
								}
							}
						}
					}

				}
				// When no other step was started, notification settings come next.
				if (!updateRefreshOrder && !updateRuleSets)
				{
					//do the next step
					if (progressIndicator != null)
					{
						String text = "";
						switch (importType)
						{
							case 0:
								text = Messages.IMPORT_SUBSCRIPTION_JOB_NOTIFICATIONS_PROMOTE;
								break;
							case 1:
								text = Messages.IMPORT_SUBSCRIPTION_JOB_NOTIFICATIONS_COPY;
								break;
							default:
								text = Messages.IMPORT_SUBSCRIPTION_JOB_NOTIFICATIONS_IMPORT;
								break;
						}
						progressIndicator.reportProgress(text);
					}
					doNotificationSetting();
				}

			}
			else
			{
				handleError(event.getRequestFailure().getInfo(), Messages.ERROR_UPDATE_MAPPING_DETAILS);
			}
		} // end of if (notificationType.equals(NOTIFY_IMPORT_TABLE_MAPPING_DETAILS_COMPLETE))

		else if (notificationType.equals("NOTIFY_RULESETS_LOADED"))
		{
			// Only loads that this job requested count, and the flag is cleared once the matching
			// subscription's load arrives.
			if (listenRuleSets)
			{
				if (event.getData() == currentSubscription)
				{
					listenRuleSets = false;
					if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
					{
						// Deletes the loaded rule sets one by one; each
						// NOTIFY_DELETE_RULESET_COMPLETED deletes the next.
						ruleSetsToDelete = currentSubscription.getRuleSetList().getItems();
						doDeleteExistingRuleSets = true;
						doDeleteExistingRuleSets();
					}
					else
					{
						handleError(event.getRequestFailure().getInfo(), Messages.ERROR_GET_RULE_SETS);
					}
				}
			}
		} // end of if (notificationType.equals(NOTIFY_RULESETS_LOADED))
		
		else if (notificationType.equals("NOTIFY_IMPORT_RULE_SETS_COMPLETE"))
		{
			if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{
				// For a subscription that existed before, the rule set list is reloaded; no flag
				// is set, so this job does not wait for that load.
				if (existingSubscription != null)
				{
					// this is an update of an existing subscription, so reload its rule set list
					ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
					builder.doGetRuleSets(currentSubscription);
				}
				
				// Same refresh order choice as after the mapping details update.
				boolean updateRefreshOrder = false;
				if (currentSubscription != null)
				{
					if (currentSubscription.containsMappings())
					{
						DataStore sourceDataStore = currentSubscription.getSourceDataStore();
						if (sourceDataStore != null)
						{
							if (sourceDataStore.isConnected())
							{
								DataStoreFeatureSet featureSet = sourceDataStore.getFeatureSet();
								if (featureSet.isFeatureSupported("refreshOrderSupported"))
								{
									updateRefreshOrder = true;
									doTableRefreshOrder();
								}
							}
						}
					}

				}

				if (!updateRefreshOrder)
				{
					//do the next step
					if (progressIndicator != null)
					{
						String text = "";
						switch (importType)
						{
							case 0:
								text = Messages.IMPORT_SUBSCRIPTION_JOB_NOTIFICATIONS_PROMOTE;
								break;
							case 1:
								text = Messages.IMPORT_SUBSCRIPTION_JOB_NOTIFICATIONS_COPY;
								break;
							default:
								text = Messages.IMPORT_SUBSCRIPTION_JOB_NOTIFICATIONS_IMPORT;
								break;
						}
						progressIndicator.reportProgress(text);
					}
					doNotificationSetting();
				}

			}
			else
			{
				handleError(event.getRequestFailure().getInfo(), Messages.ERROR_RULE_SETS_IMPORT_TITLE);
			}
		} // end of if (notificationType.equals(NOTIFY_IMPORT_RULE_SETS_COMPLETE))

		else if (notificationType.equals("NOTIFY_IMPORT_REFRESH_ORDER_COMPLETE"))
		{
			// The mappings are reloaded with reloadTableMappingsAfterRefresh set, so the loaded
			// handler goes on to notification settings.
			if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{

				// set table mappings again
				reloadTableMappingsAfterRefresh = true;
				listenTableMapping = true;
				IEUtil.traceImportInfo(Messages.TRACE_IMPORT_GET_TABLEMAPPING, new String[] { currentSubscription.getName() });
				ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
				builder.doGetTableMappings(currentSubscription);
			}
			else
			{
				handleError(event.getRequestFailure().getInfo(), Messages.ERROR_REFRESH_ORDER_IMPORT_TITLE);
			}
		} // end of if (notificationType.equals(NOTIFY_IMPORT_REFRESH_ORDER_COMPLETE))

		else if (notificationType.equals("NOTIFY_IMPORT_NOTIFICATIONS_COMPLETE"))
		{
			// Optional property imports run in a chain. Each helper returns true when it scheduled
			// a job, whose completion continues the chain or ends the job; done is called here
			// only when none started.
			if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{
			    boolean runningLatency = false;
				boolean runningUserExits = false;
				boolean runningDataStageProperties = false;
				boolean isClassicEventPublisher = false;
				boolean runningKafkaProperties = false;
				if (currentSubscription != null)
				{
					DataStore targetDataStore = currentSubscription.getTargetDataStore();
					if (targetDataStore != null)
					{
						if (targetDataStore.isConnected())
						{
							DataStoreFeatureSet featureSet = targetDataStore.getFeatureSet();
							// Latency, user exit, Kafka and DataStage properties are imported only
							// when the subscription is not describe pending and has mappings or
							// rules.
							if (!currentSubscription.isDescribePending() && currentSubscription.containsMappingsOrRules())
							{
	                            // Latency goes first; the user exit or DataStage import then
	                            // follows from NOTIFY_LATENCY_ALERTS_SETTINGS_LOADED.
	                            if (featureSet.isFeatureSupported("dataStoreLatencyAlertsSupported"))
	                            {
	                                runningLatency = doImportLatency();
	                            }
								else if (featureSet.isFeatureSupported("subscriptionUserExitSupported") && 
								         subscriptionProperties.containsKey("userExitFunctionType") && 
                                         subscriptionProperties.get("userExitFunctionType") != null)
                                {
								    boolean setUE = true;
								    // Example: a Kafka target whose export has an empty
								    // userExitFunctionPath gets its Kafka properties imported and
								    // no user exits.
								    if (currentSubscription.isKafkaTarget() && ( !subscriptionProperties.containsKey("userExitFunctionPath")  || 
								            subscriptionProperties.get("userExitFunctionPath") == null || ((String)subscriptionProperties.get("userExitFunctionPath")).length() == 0))
								    {
								        // Kafka target without a user exit path: import the Kafka properties instead
	                                    setUE = false;
	                                    runningKafkaProperties = doImportKafkaProperties();
								    } 
								    if (setUE)
								    {
								        runningUserExits = doImportSubscriptionUserExits();
                                    }
                                }
								else
								{
									// DataStage properties are imported only when the flat-file
									// feature value is at least 1.
									int featureValue = featureSet.getFeatureIntValue("dataStoreDatastageFlatfileSupported");
									if (featureValue >= 1)
									{
										runningDataStageProperties = doImportDataStageProperties();
									}
								}
							}
							// done even if the subscription is describe pending
							if (currentSubscription.isEventPublisher())
							{
								// The classic publisher properties may start in addition to one of
								// the steps above.
								isClassicEventPublisher = doImportClassicPublisherProperties();
							}
						}
					}

				}
				// If any step is running, its completion decides when the job ends.
				if (!runningLatency && !runningUserExits && !runningDataStageProperties && !isClassicEventPublisher && !runningKafkaProperties)
				{
					done(Status.OK_STATUS);
				}
			}
			else
			{
				handleError(event.getRequestFailure().getInfo(), Messages.ERROR_NOTIFICATION_IMPORT_TITLE);
			}
		} // end of if (notificationType.equals(NOTIFY_IMPORT_NOTIFICATIONS_COMPLETE))
		else if (notificationType.equals("NOTIFY_IMPORT_LATENCY_COMPLETE"))
		{
			if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{
				if (currentSubscription != null)
				{
					// The latency settings are reloaded, and NOTIFY_LATENCY_ALERTS_SETTINGS_LOADED
					// continues with user exits or DataStage properties.
					reloadLatencyThresholdSettings = true;
					ModelRoot.getInstance().getModelBuilder().doGetLatencyAlertsSettings(currentSubscription);
				}
			}
			else
			{
				handleError(event.getRequestFailure().getInfo(), Messages.ERROR_LATENCY_IMPORT_TITLE);
			}
		} // end of if (notificationType.equals(NOTIFY_IMPORT_LATENCY_COMPLETE))
		else if (notificationType.equals("NOTIFY_LATENCY_ALERTS_SETTINGS_LOADED"))
		{
			// Only a reload requested by this job continues the chain.
			if (reloadLatencyThresholdSettings)
			{
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					// The same choice as after notifications, without the latency step, which has
					// just finished.
					boolean runningUserExits = false;
					boolean runningDataStageProperties = false;
					boolean runningKafkaProperties = false;
					if (currentSubscription != null)
					{
						DataStore targetDataStore = currentSubscription.getTargetDataStore();
						if (targetDataStore != null)
						{
							if (targetDataStore.isConnected())
							{
								DataStoreFeatureSet featureSet = targetDataStore.getFeatureSet();
								if (!currentSubscription.isDescribePending() && currentSubscription.containsMappingsOrRules())
								{
								    if (featureSet.isFeatureSupported("subscriptionUserExitSupported") && 
								            subscriptionProperties.containsKey("userExitFunctionType") && 
	                                        subscriptionProperties.get("userExitFunctionType") != null)
									{
	                                    boolean setUE = true;
	                                    if (currentSubscription.isKafkaTarget() && ( !subscriptionProperties.containsKey("userExitFunctionPath")  || 
	                                            subscriptionProperties.get("userExitFunctionPath") == null || ((String)subscriptionProperties.get("userExitFunctionPath")).length() == 0))
	                                    {
	                                        // Kafka target without a user exit path: import the Kafka properties instead
	                                        setUE = false;
	                                        runningKafkaProperties = doImportKafkaProperties();
	                                    } 
	                                    if (setUE)
	                                    {
	                                        runningUserExits = doImportSubscriptionUserExits();
	                                    }
									}
								    else
								    {
	                                    int featureValue = featureSet.getFeatureIntValue("dataStoreDatastageFlatfileSupported");
	                                    if (featureValue >= 1)
	                                    {
	                                        runningDataStageProperties = doImportDataStageProperties();
	                                    }
								    }
								}
							}
						}
					}

					if (!runningUserExits && !runningDataStageProperties && !runningKafkaProperties)
					{
						done(Status.OK_STATUS);
					}
				}
				else
				{
					handleError(event.getRequestFailure().getInfo(), Messages.ERROR_LATENCY_IMPORT_TITLE);
				}
			}
		} // end of if (notificationType.equals(NOTIFY_LATENCY_ALERTS_SETTINGS_LOADED))
		else if (notificationType.equals("NOTIFY_IMPORT_SUBSCRIPTION_USER_EXITS_COMPLETE"))
		{
			if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{
				if (currentSubscription != null)
				{
				    // The user exits are reloaded, and NOTIFY_SUBSCRIPTION_USER_EXITS_LOADED
				    // continues with Kafka or DataStage properties.
				    reloadSubUserExitsSettings = true;
					ModelRoot.getInstance().getModelBuilder().doGetSubscriptionUserExits(currentSubscription);
				}
			}
			else
			{
				handleError(event.getRequestFailure().getInfo(), Messages.SUBSCRIPTION_USER_EXITS_IMPORT_TITLE);
			}
		} // end of if (notificationType.equals(NOTIFY_IMPORT_SUBSCRIPTION_USER_EXITS_COMPLETE))
		else if (notificationType.equals("NOTIFY_SUBSCRIPTION_USER_EXITS_LOADED"))
		{
			if (reloadSubUserExitsSettings)
			{
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					boolean runningDataStageProperties = false;
					boolean runningKafkaProperties = false;
					if (currentSubscription != null)
					{
					    // A Kafka target goes on to its Kafka properties; other targets may go on
					    // to DataStage properties.
					    if (currentSubscription.isKafkaTarget())
					    {
					        runningKafkaProperties = doImportKafkaProperties();
					    } 
					    else 
					    {
    						DataStore targetDataStore = currentSubscription.getTargetDataStore();
    						if (targetDataStore != null)
    						{
    							if (targetDataStore.isConnected())
    							{
    								DataStoreFeatureSet featureSet = targetDataStore.getFeatureSet();
    								// This check uses containsMappings, while the earlier steps
    								// use containsMappingsOrRules.
    								if (!currentSubscription.isDescribePending() && currentSubscription.containsMappings())
    								{
    									int featureValue = featureSet.getFeatureIntValue("dataStoreDatastageFlatfileSupported");
    									if (featureValue >= 1)
    									{
    										runningDataStageProperties = doImportDataStageProperties();
    									}
    								}
    							}
    						}
					    }
					}

					if (!runningDataStageProperties && !runningKafkaProperties)
					{
						done(Status.OK_STATUS);
					}
				}
				else
				{
					handleError(event.getRequestFailure().getInfo(), Messages.SUBSCRIPTION_USER_EXITS_IMPORT_TITLE);
				}
			}
		} // end of if (notificationType.equals(NOTIFY_SUBSCRIPTION_USER_EXITS_LOADED))
		else if (notificationType.equals("NOTIFY_IMPORT_DATASTAGE_PROPERTIES_COMPLETE"))
		{
			if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{
				if (currentSubscription != null)
				{
					// The DataStage properties are reloaded, and a successful
					// NOTIFY_DATASTAGE_PROPERTIES_LOADED ends the job.
					reloadDataStageProperties = true;
					ModelRoot.getInstance().getModelBuilder().doGetDataStageProperties(currentSubscription);
				}
			}
			else
			{
				handleError(event.getRequestFailure().getInfo(), Messages.DATASTAGE_PROPERTIES_IMPORT_TITLE);
			}
		} // end of if (notificationType.equals(NOTIFY_IMPORT_DATASTAGE_PROPERTIES_COMPLETE))
		else if (notificationType.equals("NOTIFY_DATASTAGE_PROPERTIES_LOADED"))
		{
		    // This notification serves two steps: the connection method check in doImport, and the
		    // reload after the DataStage property import.
		    Subscription sub = (Subscription) event.getData();
		    if (validateDSConnectionMethod)
		    {
		        validateDSConnectionMethod = false;
		        if (event.getResultStatus() != ModelConstants.RESULT_SUCCESS)
                {
		            // If the properties could not be loaded, method 0 is put on the subscription
		            // before doImport runs again.
		            sub.put("dataStageConnectionMethod", 0);
                }
		        // run has already returned, so the status from this second doImport call is not
		        // used.
		        doImport();
		    }
			else if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{
				// A successful load ends the job only when it is the reload after this job's
				// DataStage property import.
				if (reloadDataStageProperties)
				{
					done(Status.OK_STATUS);
				}
			}
			else if (reloadDataStageProperties)
			{
				handleError(event.getRequestFailure().getInfo(), Messages.DATASTAGE_PROPERTIES_IMPORT_TITLE);
			}
		} // end of if (notificationType.equals(NOTIFY_DATASTAGE_PROPERTIES_LOADED))

		else if (notificationType.equals("NOTIFY_TABLE_MAPPING_DETAILS_LOADED"))
		{
			// The batch being loaded, or null when there is none, for example when every mapping
			// was already ready.
			ArrayList currentBatch = tableMapDetailsBatchesCounter < tableMappingDetailsPendingList.size() ? (ArrayList) tableMappingDetailsPendingList.get(tableMapDetailsBatchesCounter) : null;
			if (currentBatch != null)
			{
				// remove returns false for mappings outside the current batch, so details loaded
				// for other mappings are ignored.
				if (currentBatch.remove(event.getData()))
				{
					if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
					{
						//Anything in the list? Get more, they are not sorted.
						if (currentBatch.size() == 0)
						{
							// Example: with 3 batches, the empty batch at index 2 is the last, so
							// the mapping details update starts; an empty batch at index 0 or 1
							// starts the next batch.
							if (tableMapDetailsBatchesCounter == tableMapDetailsBatchesTotalNumber - 1)
								//this is the last batch, update it
							{
								doUpdateTableMappingDetails();
							}
							else
								//go get the next batch
							{
								tableMapDetailsBatchesCounter++;
								doBatchGetTableMappingsDetails();
							}
						}
					}
					else
					{
						handleError(event.getRequestFailure().getInfo(), Messages.ERROR_GET_TABLE_MAPPING_DETAILS);
					}
				}
			}

		} // end of if (notificationType.equals(NOTIFY_TABLE_MAPPING_DETAILS_LOADED))

		else if (notificationType.equals("NOTIFY_DELETE_XML_MESSAGE_COMPLETE"))
		{
			if (event.getData() == currentSubscription)
			{
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					// Once the message destinations are gone, the unwanted table mappings are
					// deleted.
					doDeleteTableMappings(progressIndicator);
				}
				else
				{
					handleError(event.getRequestFailure().getInfo(), Messages.ERROR_DELETE_TABLE_MAPPING);
				}
			}
		} // end of if (notificationType.equals(NOTIFY_DELETE_XML_MESSAGE_COMPLETE))
		
		else if (notificationType.equals("NOTIFY_SUBSCRIPTION_LOCK_MODIFIED"))
		{
    		if (event.getData() == existingSubscription)
    		{
    			// The lock request is not awaited; only its failure affects the job.
    			if (event.getResultStatus() != ModelConstants.RESULT_SUCCESS)
    			{
    				handleError(event.getRequestFailure().getInfo(), Messages.SUBSCRIPTION_LOCK_CHANGE);
    			}
    		}
		} // end of if (notificationType.equals(NOTIFY_SUBSCRIPTION_LOCK_MODIFIED))

		else if (notificationType.equals("NOTIFY_DELETE_RULESET_COMPLETED"))
		{
			// Rule set deletions are reported for the existing subscription; each success deletes
			// the next until none remain.
			if (event.getData() == existingSubscription)
			{
				if (doDeleteExistingRuleSets)
				{
					if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
					{
						doDeleteExistingRuleSets();
					}
					else
					{
						handleError(event.getRequestFailure().getInfo(), Messages.ERROR_DELETE_RULE);
					}
				}
			}
		} // end of if (notificationType.equals(NOTIFY_DELETE_RULESET_COMPLETED))
		
		else if (notificationType.equals("NOTIFY_IMPORT_CLASSIC_PUBLISHER_COMPLETE"))
		{
			if (event.getData() == currentSubscription)
			{
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					// The classic publisher step is the last step for the paths that start it.
					done(Status.OK_STATUS);
				}
				else
				{
					handleError(event.getRequestFailure().getInfo(), Messages.ERROR_SET_CLASSIC_PUBLISHER_PROPERTIES);
				}
			}
		} // end of if (notificationType.equals(NOTIFY_IMPORT_CLASSIC_PUBLISHER_COMPLETE))
		else if (notificationType.equals("NOTIFY_IMPORT_KAFKA_PROPERTIES_COMPLETE"))
        {
            if (event.getData() == currentSubscription)
            {
                if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
                {
                    // The Kafka property step is the last step for the paths that start it.
                    done(Status.OK_STATUS);
                }
                else
                {
                    handleError(event.getRequestFailure().getInfo(), Messages.ERROR_SET_KAFKA_PROPERTIES);
                }
            }
        } // end of if (notificationType.equals(NOTIFY_IMPORT_KAFKA_PROPERTIES_COMPLETE))

	}

	/**
	 * Runs once the job is done: it unregisters the job, reports completion, releases the lock
	 * when the import succeeded, and fires NOTIFY_IMPORT_SUBSCRIPTION_COMPLETE with RESULT_STATUS
	 * and, when there is error info, RESULT_INFO.
	 */
	@Override
	public void jobFinished()
	{
        // On a successful import nothing else unregisters the job, so cleanUp runs here as well.
        cleanUp();

        IEUtil.traceImportInfo(Messages.TRACE_IMPORT_JOB_FINISHES, null);
        IProgressIndicator progressIndicator = getProgressIndicator();
        if (progressIndicator != null)
        {
            if (!hasError)
            {
                String message = null;
                switch (importType)
                {
                    case 0:
                        message = Messages.IMPORT_SUBSCRIPTION_JOB_PROMOTE_COMPLETED;
                        break;
                    case 1:
                        message = Messages.IMPORT_SUBSCRIPTION_JOB_COPY_COMPLETED;
                        break;
                    default:
                        message = Messages.IMPORT_SUBSCRIPTION_JOB_IMPORT_COMPLETED;
                        break;
                }

                progressIndicator.reportProgress(message);
                // For importType 3 the progress task is not ended here.
                if (importType != 3)
                {
                        progressIndicator.taskEnd();
                }
            }
		}
		
		if (!hasError)
		{
			// The lock is released only after a successful import, and only on sides whose data
			// store is multi-user enabled; the handle of any other side is passed as null.
			if (existingSubscription != null && existingSubscription.isLocked())
			{
				ModelRoot modelRoot = ModelRoot.getInstance();
				String username = modelRoot.getAccessServer().getUsername();
				String sourceHandle = null;
                DataStore sourceDataStore = existingSubscription.getSourceDataStore();
                if (sourceDataStore != null && sourceDataStore.isMultiUserEnabled())
                {
                        sourceHandle = existingSubscription.getSourceDataStore().getDataStoreHandle();                
                }

				String targetHandle = null;
                DataStore targetDataStore = existingSubscription.getTargetDataStore();
				if (targetDataStore != null && targetDataStore.isMultiUserEnabled())
				{
						targetHandle = existingSubscription.getTargetDataStore().getDataStoreHandle();
				}
				ModelBuilder modelBuilder = modelRoot.getModelBuilder();
				modelBuilder.doModifySubscriptionLock(existingSubscription, sourceHandle, targetHandle, username, 
				        (byte) 0, "", null);
			}
		}
		ModelRoot modelRoot = ModelRoot.getInstance();

		PropertyMap results = new PropertyMap();
		Integer status = ModelConstants.RESULT_SUCCESS;
		// On failure the error info saved by handleError, if any, is included for whoever listens
		// for the completion notification.
		if (hasError)
		{
			status = ModelConstants.RESULT_FAILED;
			String[] info = getErrorInfo();
			if (info != null)
			{
				results.put("RESULT_INFO", info);
			}
		}
		results.put("RESULT_STATUS", status);
		modelRoot.fireNotification(null, "NOTIFY_IMPORT_SUBSCRIPTION_COMPLETE", results);
		progressGroupDone();
	}

	/**
	 * Unregisters first, so no further notifications reach modelChanged, then sets hasError,
	 * traces and shows the error through the parent class, and ends the job with CANCEL_STATUS.
	 */
	@Override
	protected void handleError(String[] info, String dialogTitle)
	{
		cleanUp();
		hasError = true;

		if (Trace.isTraceEnabled())
		{
			IEUtil.traceImportError(info);
		}

		super.handleError(info, dialogTitle);
		done(Status.CANCEL_STATUS);
	}

	/**
	 * Deletes existing mappings that are not in the export and continues at
	 * NOTIFY_DELETE_TABLE_MAPPING_COMPLETE; with nothing to delete it goes on to the replication
	 * method update.
	 */
	private void doDeleteTableMappings(IProgressIndicator progressIndicator)
	{
		if (tableMappingsNotInExportList != null && tableMappingsNotInExportList.size() > 0)
		{
			if (progressIndicator != null)
			{
				progressIndicator.reportProgress(Messages.IMPORT_SUBSCRIPTION_JOB_TABLE_MAPPING_DELETED);
			}
			int size = tableMappingsNotInExportList.size();
			StringBuffer sb = new StringBuffer();
			for(int i =0; i < size; i++)
			{
				// The trace lists the mappings numbered from 1 and separated by commas, for
				// example "1. A, 2. B".
				sb.append((i + 1) + ". ");
				sb.append(tableMappingsNotInExportList.get(i).toString());
                if (i != size - 1)
                {
                        sb.append(", ");
                }
			}

			IEUtil.traceImportInfo(Messages.TRACE_IMPORT_DELETE_TABLE_MAPPING, new String[] { new String(sb) });

			DeleteTableMappingCommand deleteTableMappingCommand = new DeleteTableMappingCommand();
			deleteTableMappingCommand.setProgress(getProgressIndicator());
			deleteTableMappingCommand.deleteTableMapping(tableMappingsNotInExportList);
		}
		else
		{
			doUpdateReplicationMethod(progressIndicator);
		}
	}


	/**
	 * Updates the replication method of matched existing mappings through
	 * UpdateReplicationMethodHandler; the job continues with doAssign when
	 * NOTIFY_IMPORT_TABLE_REPLICATION_METHOD_UPDATED arrives, or directly when there is nothing to
	 * update.
	 */
	private void doUpdateReplicationMethod(IProgressIndicator progressIndicator)
	{
		DataStore srcStore = currentSubscription.getSourceDataStore();
        boolean connectedSource = srcStore != null && srcStore.isConnected() ? true : false;

		// The replication method is only set for an existing subscription with a connected source and
		// existing mappings to update. In every other case assignment starts directly.
		if (subscriptionAlreadyExists && tableMappingsMapped != null && tableMappingsMapped.size() > 0 && connectedSource)
		{
			assert (tableMappingsMapped != null) : "doReplicationMethod(): tableMappingsMapped has not been initialized - need to call getTablesToMap()";
			if (progressIndicator != null)
			{
				String text = "";
				switch (importType)
				{
					case 0:
						text = Messages.IMPORT_SUBSCRIPTION_JOB_TABLE_REPLICATION_METHOD_UPDATED_PROMOTE;
						break;
					case 1:
						text = Messages.IMPORT_SUBSCRIPTION_JOB_TABLE_REPLICATION_METHOD_UPDATED_COPY;
						break;
					default:
						text = Messages.IMPORT_SUBSCRIPTION_JOB_TABLE_REPLICATION_METHOD_UPDATED_IMPORT;
						break;
				}
				progressIndicator.reportProgress(text);
			}

			IEUtil.traceImportInfo(Messages.TRACE_IMPORT_ASSIGNED_TABLE_UPDATE_REPL_STATUS, null);

			UpdateReplicationMethodHandler updateReplication = new UpdateReplicationMethodHandler();
			updateReplication.setProgressIndicator(progressIndicator);
			updateReplication.setReplicationMethod(currentSubscription, tableMappingsMapped);
		}
		else
		{
			doAssign();
		}

	}

	/**
	 * Calls the parent class's handleError directly, skipping this class's override, so it neither
	 * unregisters the job, sets hasError nor calls done; ErrorReportRunnable uses it on the
	 * display thread.
	 */
	private void superHandleError(String[] info, String dialogTitle)
	{
		// need to call the parent method to raise Eclipse error dialog on Import Server
		super.handleError(info, dialogTitle);
	}
	
	/**
	 * Clearing currentSubscription makes later steps cancel, and unregistering stops further
	 * notifications; it is called on error and again in jobFinished.
	 */
	private void cleanUp()
	{
		currentSubscription = null;
		ModelRoot.getInstance().unregisterNotification(this);
	}

	/**
	 * Returns true at the first subscription on the same source data store whose source id or
	 * pending source id matches the exported id and whose name matches, ignoring case. The
	 * exported id is pendingSourceId, or sourceId when that is empty. An empty id is reported as
	 * an error, but only when some subscription on that source exists.
	 */
	private boolean subscriptionExists(PropertyMap properties)
	{
		boolean subscriptionExists = false;
		ModelList subList = ModelRoot.getInstance().getSubscriptionList();
		int num = subList.size();
		Subscription subscription = null;
		for (int i = 0; i < num; i++)
		{
			subscription = (Subscription)subList.get(i);
			if (subscription != null)
			{
				DataStore srcDatastore =  subscription.getSourceDataStore();
				
				if (srcDatastore != null)
				{
					String srcHandle = srcDatastore.getDataStoreHandle();
					DataStore sourceDataStore = getSourceDataStore();
					
					if (sourceDataStore.getDataStoreHandle().equalsIgnoreCase(srcHandle))
					{
						// Example: with an empty pendingSourceId and sourceId "S1", an existing
						// subscription of the same name whose pending id is "S1" counts as a
						// match.
						String id = (String)properties.get("pendingSourceId");
						if (id == null || id.length() == 0)
						{
							id = (String)properties.get("sourceId");
						}
	  				
						String subscriptionName = properties.getString("name");
						String srcID = subscription.getSourceId();
						String srcPendingId = subscription.getPendingSourceId();
						String srcSubscriptionName = subscription.getName();
                        if (id == null || id.length() == 0) // without a server ID of the subscription to be imported we cannot proceed
                        {
                            hasError = true;
                              String[] info = { Messages.IE_ERROR_SUBSCRIPTION_SOURCE_ID_MISSING };

                              if (Trace.isStandalone())
                              {
                                  // Raise error dialog for Configurator
                                  handleError(info, Messages.IE_IMPORT_SUBSCRIPTION);
                              }
                              else
                              {
                                  // running on import server
                                  Display display = Display.getDefault();
                                  // syncExec waits until the dialog runnable has run on the
                                  // display thread before this method returns.
                                  display.syncExec(new ErrorReportRunnable(info, Messages.IE_IMPORT_SUBSCRIPTION));
                              }
                              return subscriptionExists;
                        }
                        else if ((id.equalsIgnoreCase(srcID) || 
                        		 id.equalsIgnoreCase(srcPendingId)) && 
                        		 subscriptionName.equalsIgnoreCase(srcSubscriptionName))
						{
							subscriptionExists = true;
							break;
						}
					}
				}
			}
		}
		
		return subscriptionExists;
	}

	/**
	 * Returns the first subscription whose source handle matches the exported sourceHandle and
	 * whose name matches the exported name, both ignoring case, or null. The raw exported name is
	 * used here, not the converted one that getSubscription uses.
	 */
	private Subscription findSubscriptionOnSource(PropertyMap properties)
	{
		Subscription sub = null;
		int index = -1;
		ModelList subList = ModelRoot.getInstance().getSubscriptionList();
		int num = subList.size();
		Subscription subscription = null;
		for (int i = 0; i < num; i++)
		{
			subscription = (Subscription)subList.get(i);
			if (subscription != null)
			{
				DataStore sourceDatastore =  subscription.getSourceDataStore();
				
				if (sourceDatastore != null)
				{
					String sourceHandle = sourceDatastore.getDataStoreHandle();
					String sourceHandleInPropertyBag = subscriptionProperties.getString("sourceHandle");
	
					if (sourceHandleInPropertyBag.equalsIgnoreCase(sourceHandle))
					{
						String name = (String)properties.get("name");
		            	String subName = subscription.getName();
		            	if (name.equalsIgnoreCase(subName))
		            	{
		            		index = i;
		            		break;
		            	}
					}
				}
			}
		}

		if (index != -1)
		{
			sub = (Subscription)subList.get(index);
		}
		
		return sub;
	}
	
	/**
	 * Returns the first subscription whose target handle matches the exported targetHandle and
	 * whose source id matches the exported sourceId, ignoring case, or null.
	 */
	private Subscription findSubscriptionOnTarget(PropertyMap properties)
	{
		Subscription sub = null;
		int index = -1;
		ModelList subList = ModelRoot.getInstance().getSubscriptionList();
		int num = subList.size();
		Subscription subscription = null;
		for (int i = 0; i < num; i++)
		{
			subscription = (Subscription)subList.get(i);
			if (subscription != null)
			{
				DataStore tgtDatastore =  subscription.getTargetDataStore();
				
				if (tgtDatastore != null)
				{
					String tgtHandle = tgtDatastore.getDataStoreHandle();
					String tgtHandleInPropertyBag = subscriptionProperties.getString("targetHandle");
	
					if (tgtHandleInPropertyBag.equalsIgnoreCase(tgtHandle))
					{
						String id = (String)properties.get("sourceId");
		            	String srcID = subscription.getSourceId();
     					if (id.equalsIgnoreCase(srcID))
	            		{
	            			index = i;
	            			break;
	            		}
					}
				}
			}
		}

		if (index != -1)
		{
			sub = (Subscription)subList.get(index);
		}
		
		return sub;
	}

	/**
	 * Compares the exported mappings with the subscription's current mappings and fills the job's
	 * lists. Mappings to assign go into tablesToMap, mappings with JMS connections into the
	 * message destination lists, matched mappings that are not reassigned into
	 * tableMappingsMapped, and existing assigned mappings that are not exported remain in
	 * tableMappingsNotInExportList. It also registers each assigned mapping's import settings with
	 * the assigner, so setAssignImport must have been called.
	 */
	private void getTablesToMap()
	{
		assert currentSubscription != null : "getTablesToMap(): the currentSubscription cannot be null";

		IEUtil.traceImportInfo(Messages.TRACE_IMPORT_GET_TABLES_TO_MAP, null);

		PropertyMap[] tableMappingProperties = (PropertyMap[]) subscriptionProperties.get("tableMappingList");
		tablesToMap = new ArrayList();
		tableMappingsMapped = new ArrayList();
		tablesToMapMessageDestinations = new ArrayList();
		connectionNameList = new ArrayList();
		destinationNameList = new ArrayList();
		retryList = new ArrayList();
		waitTimeList = new ArrayList();
		messageDefinitionList = new ArrayList();

		PropertyMap tableMapping = null;
		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelObjectList existingTableMappings = currentSubscription.getTableMappingList();
		ArrayList tableMappings = existingTableMappings.getItems();

        // With a connected source, the real catalog tables are looked up; otherwise source tables
        // are built from the published names.
        boolean connectedSource = false; 
        DataStore srcStore = currentSubscription.getSourceDataStore();
        if (srcStore != null)
        {
                connectedSource = srcStore.isConnected();
        }

		boolean isAssignedTableIndexSupported = false;
		DataStore targetDataStore = currentSubscription.getTargetDataStore();
		if (targetDataStore != null)
		{
			DataStoreFeatureSet featureSet = targetDataStore.getFeatureSet();
			DataStoreFeature supportAssignedTableIndex = featureSet.getFeature("assignedTableIndexSupported");
			if (supportAssignedTableIndex != null)
			{
				// The assigned table index is used only when the target reports this feature with
				// value 1.
				isAssignedTableIndexSupported = supportAssignedTableIndex.getIntValue() == 1 ? true : false;
			}
		}

		if (!keepExtraExistingMappings)
		{
			if (subscriptionAlreadyExists)
			{
                tableMappingsNotInExportList = new ArrayList();
                // start with all assigned mappings of the existing subscription in the delete list;
                // the ones found in the imported subscription are removed from it below
                ArrayList tableMappingsClone = (ArrayList) tableMappings.clone();
                for (int i = 0; i < tableMappingsClone.size(); i++)
                {
                    TableMapping mapping = (TableMapping)tableMappingsClone.get(i);
                    // Only assigned mappings can be deleted; the loop below removes each one that
                    // is also in the export.
                    if (mapping.isAssigned())
                    {
                        tableMappingsNotInExportList.add(mapping);
                    }
                }


			}
		}
		for (int i = 0; i < tableMappingProperties.length; i++)
		{

			boolean isXmlAssigned = false;
			boolean isAssigned = false;
			tableMapping = tableMappingProperties[i];
			String sourceTableName = tableMapping.getString("sourceTableName");
			String sourceDatabaseName = tableMapping.getString("sourceDatabase");
			String sourceUserName = tableMapping.getString("sourceUser");
            String publishedTableName = tableMapping.getString("publishedTableName");
            String publishedDatabaseName = tableMapping.getString("publishedDatabase");
            String publishedUserName = tableMapping.getString("publishedUser");
			String targetDatabaseName = tableMapping.getString("targetDatabase");
			String targetTableName = tableMapping.getString("targetTableName");
			String targetUserName = tableMapping.getString("targetUser");

			int assignmentType = tableMapping.getInt("assignType");
			// Any assignType other than unassigned counts as assigned.
			if (assignmentType != ModelConstants.ASSIGNMENT_TYPE_UNASSIGNED)
			{
				isAssigned = true;
			}

			String connectionName = tableMapping.getString("jmsConnectionName");
			if (connectionName != null && connectionName.length() > 0)
			// if connection name is not empty, assume this is an xmlListener assignment
			{
				isXmlAssigned = true;
			}
			CatalogTable sourceTable = null;
			

			// from source table name, find the source table
			
			if (connectedSource)
			{
                // The catalog is searched by table name together with a user name delimited with
                // the source database.
                String delimitedUserName = DmUtilities.constructDelimitedDatabase(sourceDatabaseName, sourceUserName);
                sourceTable = (CatalogTable) modelRoot.getCatalogTableList().find(new String[] { "catalogTableName", "catalogUserName" }, new String[] { sourceTableName, delimitedUserName});
				if (sourceTable == null)
				{
					String[] error =
					{ Messages.ERROR_IMPORT_CATALOG_ITEM_MISSING };
					handleError(error, Messages.ERROR_UPDATE_SUBSCRIPTION);
					// The loop stops at the first missing table; handleError has already ended the
					// job and set hasError, which the callers check.
					break;
				}
			}
			else
			{
				// A standalone database, user and table chain built from the published names gives
				// the node a source item without a catalog lookup.
				PropertyMap srcDBPropertyMap = new PropertyMap();
				srcDBPropertyMap.put("catalogDatabase", publishedDatabaseName);
				CatalogDatabase srcCatalogDB = new CatalogDatabase(null, srcDBPropertyMap);
				PropertyMap srcUserPropertyMap = new PropertyMap();
				srcUserPropertyMap.put("catalogUserName", publishedUserName);
				CatalogUser srcUser = new CatalogUser(srcCatalogDB, srcUserPropertyMap);
				PropertyMap srcTablePropertyMap = new PropertyMap();
				srcTablePropertyMap.put("catalogTableName", publishedTableName);
	
				// create publish table
				sourceTable = new CatalogTable(srcUser, srcTablePropertyMap);
			}
		
			// from target database name to target user name and target table name

			PropertyMap databasePropertyMap = new PropertyMap();
			// The target side is built the same way from the exported target names.
			databasePropertyMap.put("catalogDatabase", targetDatabaseName);
			CatalogDatabase catalogDatabase = new CatalogDatabase(null, databasePropertyMap);

			PropertyMap userPropertyMap = new PropertyMap();
			userPropertyMap.put("catalogUserName", targetUserName);
			CatalogUser targetUser = new CatalogUser(catalogDatabase, userPropertyMap);

			PropertyMap tablePropertyMap = new PropertyMap();
			tablePropertyMap.put("catalogTableName", targetTableName);
			CatalogTable targetTable = new CatalogTable(targetUser, tablePropertyMap);

			TableAssignmentDataNode tableAssignmentDataNode = new TableAssignmentDataNode("UNUSED",
					3, sourceTable);
			
			tableAssignmentDataNode.setTargetTable(targetTable);
			tableAssignmentDataNode.setTargetUser(targetUser);

			int replMethod = tableMapping.getInt("replicationMethod");
			int replStatus = tableMapping.getInt("replicationStatus");
			String recursive = tableMapping.getString("recursivePrevention");
			String rrnUpdate = tableMapping.getString("rrnUpdate");
			
			String strTrue = "true";
			// Only a value of "true", ignoring case, turns the option on; a null value turns it
			// off.
			boolean isRecursive = recursive != null && recursive.equalsIgnoreCase(strTrue);
			boolean isRRNUpdate = rrnUpdate != null && rrnUpdate.equalsIgnoreCase(strTrue);

			PropertyMap[] summarizationKeyList = (PropertyMap[]) tableMapping.get("SCKeyList");
			ArrayList summarizationConsolidationKeyColumns = null;
			// The summarization key column names of this mapping, in the exported order; the list
			// stays null when the mapping has none.
			if (summarizationKeyList != null)
			{
				summarizationConsolidationKeyColumns = new ArrayList(summarizationKeyList.length);
				for (int j = 0; j < summarizationKeyList.length; j++)
				{
					String keyName = summarizationKeyList[j].getString("SCKeyColumn");
					summarizationConsolidationKeyColumns.add(keyName);
				}
			}
			
			if (subscriptionAlreadyExists)
			{
				boolean mappingAlreadyExistsInSubscription = false;
				boolean isExistingMappingAssigned = true;
				TableMapping mappingInExistingSubscription = null;
				int numTableMappings = tableMappings.size();
				for(int j = 0; j < numTableMappings; j++)
				{
					mappingInExistingSubscription = (TableMapping) tableMappings.get(j);
					if (!keepExtraExistingMappings)
					{
						// XML-assigned existing mappings are collected for deletion; the contains
						// check keeps each one in the list once across all exported mappings.
						if (mappingInExistingSubscription.isXmlAssigned() && !tableMappingsWithMessageDestinations.contains(mappingInExistingSubscription))
						{
							tableMappingsWithMessageDestinations.add(mappingInExistingSubscription);
						}
					}
                    // Each exported mapping is compared with the existing mappings in turn, and
                    // the loop stops at the first match.
                    if (isMappingInExistingSubscription(mappingInExistingSubscription, connectedSource, sourceTable, srcStore, publishedTableName) == false)
                    {
                        continue;
                    }
                    IEUtil.traceImportInfo(Messages.TRACE_IMPORT_MAPPING_TOBE_DELETED, new String[] { mappingInExistingSubscription.toString() });
					mappingAlreadyExistsInSubscription = true;
                    isExistingMappingAssigned = mappingInExistingSubscription.isAssigned(); 
					boolean skip = false;
					// With extra mappings kept and no source data store, an assigned existing
					// mapping goes on the delete list and is not taken off again below.
					if (keepExtraExistingMappings && subscriptionAlreadyExists && currentSubscription.getSourceDataStore() == null)
					{
						if(tableMappingsNotInExportList == null)
						{
							tableMappingsNotInExportList = new ArrayList();
						}
						// without a source data store, an assigned existing mapping is put in the delete list
						if(isExistingMappingAssigned)
						{
							tableMappingsNotInExportList.add(mappingInExistingSubscription);  
							skip = true;
						}
					}
					if (isAssigned && isExistingMappingAssigned && tableMappingsNotInExportList != null)
					{
						// the mapping is part of the imported subscription, so it is not deleted
						if (currentSubscription.getSourceDataStore() != null)
						{
							tableMappingsNotInExportList.remove(mappingInExistingSubscription);
						}
						else if (keepExtraExistingMappings && !skip)
						{
							tableMappingsNotInExportList.remove(mappingInExistingSubscription);
						}
					}
					// Only the first matching existing mapping is used.
					break;
				}
				if (mappingAlreadyExistsInSubscription)
				{
					// Same assignType as read above; the checks below also exclude the unknown
					// type.
					int assignType = tableMapping.getInt("assignType");
					boolean willBeMapped = false;

					if (isXmlAssigned)
					{
						tablesToMapMessageDestinations.add(tableAssignmentDataNode);
						connectionNameList.add(tableMapping.getString("jmsConnectionName"));
						destinationNameList.add(tableMapping.getString("messageDestinationName"));

						retryList.add(new Integer(tableMapping.getInt("jmsConnectionRetry")));
						waitTimeList.add(new Integer(tableMapping.getInt("jmsConnectionWaitTime")));

						messageDefinitionList.add(tableMapping.getString("xmlMessageContent"));
						willBeMapped = true;
						doMessageDestinationAssignment = true;
					}

					if (isAssigned && assignType != ModelConstants.ASSIGNMENT_TYPE_UNKNOWN && assignType != ModelConstants.ASSIGNMENT_TYPE_UNASSIGNED)
					{
						if (currentSubscription.getSourceDataStore() != null)
						{
							// With a source data store, a matched mapping is reassigned only when
							// the existing one is unassigned; without one, every assigned exported
							// match is reassigned.
							if (!isExistingMappingAssigned)
							{
								IEUtil.traceImportInfo(Messages.TRACE_IMPORT_MAPPING_EXIST_BUT_NOT_ASSIGNED, new String[] { tableAssignmentDataNode.getFullPath() });
								tablesToMap.add(tableAssignmentDataNode);
								doTableAssignment = true;
								willBeMapped = true;
							}
						} else 
						{
							IEUtil.traceImportInfo(Messages.TRACE_IMPORT_MAPPING_EXIST_BUT_NOT_ASSIGNED, new String[] { tableAssignmentDataNode.getFullPath() });
							tablesToMap.add(tableAssignmentDataNode);
							doTableAssignment = true;
							willBeMapped = true;
						}
					}
					// A match that is not reassigned keeps its existing mapping, and only its
					// replication method and options are updated.
					if (!willBeMapped)
					{

						MappingReplicationMethodInfo replicationInfo = new MappingReplicationMethodInfo(mappingInExistingSubscription,
						        replMethod, replStatus, isRecursive, isRRNUpdate);
						tableMappingsMapped.add(replicationInfo);
					}
				}
				else
				{
					// the table mapping doesn't exist in the subscription yet
					addToAssignmentLists(isAssigned, isXmlAssigned, tableAssignmentDataNode, tableMapping);
				}

			}
			else
			{
				// For a new subscription every exported mapping goes straight to the assignment
				// lists.
				addToAssignmentLists(isAssigned, isXmlAssigned, tableAssignmentDataNode, tableMapping);
			}
			// identifies the table mapping: source (or published) table name, target table name and target user
			String tableMappingIdentifier = null;
			 if (connectedSource)
	        {
	        	// Example: source table "ORDERS", target table "ORD_T" and target user "DBO" give
	        	// the identifier "ORDERSORD_TDBO"; without a connected source, the published table
	        	// name takes the place of the source table name.
	        	tableMappingIdentifier = sourceTableName + targetTableName + targetUserName;
	        } else 
	        {
	        	tableMappingIdentifier = publishedTableName + targetTableName + targetUserName;
	        }

			// The node carries the identifier, which also keys the import information given to the
			// assigner below.
			tableAssignmentDataNode.setDataObject(tableMappingIdentifier);

			// import information.
			if (isAssigned)
			{
				// The summarization key list passed here is this mapping's own SCKeyList, or null
				// when it has none.
				assign.setImportInfoForMapping(tableMappingIdentifier, (byte) tableMapping.getInt("assignType"), replMethod, replStatus,
				        isRecursive, isRRNUpdate, summarizationConsolidationKeyColumns, isAssignedTableIndexSupported,
				        tableMapping.getString("indexLibrary"), tableMapping.getString("indexName"), tableMapping.getInt("indexMode"),
						tableMapping.getString("targetMember"));

				// Availability settings are passed only when the export has a nonzero
				// availabilityFlag; the call comes right after setImportInfoForMapping for the
				// same mapping and passes no identifier of its own.
				if (subscriptionProperties.containsKey("availabilityFlag"))
				{
					byte availability = subscriptionProperties.getByte("availabilityFlag");
					if (availability != 0)
					{
						byte structureChanges = tableMapping.getByte("structureChanges");
						byte onDDLChangeError = tableMapping.getByte("onStructureChangeError");
						byte onDMLChangeError = tableMapping.getByte("onDMLChangeError");
						assign.setAvailabilityProperties(structureChanges, onDDLChangeError, onDMLChangeError);
					}
				}
			}
		}
		// The trace is written even when the loop stopped on an error.
		importTraceTablesToBeMapped();
	}

	/**
	 * One mapping can go into both lists when it is assigned and also has a JMS connection; the
	 * six message destination lists grow together, so they stay aligned by index.
	 */
	private void addToAssignmentLists(boolean isAssigned, boolean isXmlAssigned, TableAssignmentDataNode tableAssignmentDataNode,
					PropertyMap tableMapping)
	{
		if (isAssigned)
		{
			tablesToMap.add(tableAssignmentDataNode);
			doTableAssignment = true;
		}
		if (isXmlAssigned)
		{
			tablesToMapMessageDestinations.add(tableAssignmentDataNode);
			connectionNameList.add(tableMapping.getString("jmsConnectionName"));
			destinationNameList.add(tableMapping.getString("messageDestinationName"));

			retryList.add(new Integer(tableMapping.getInt("jmsConnectionRetry")));
			waitTimeList.add(new Integer(tableMapping.getInt("jmsConnectionWaitTime")));

			messageDefinitionList.add(tableMapping.getString("xmlMessageContent"));
			doMessageDestinationAssignment = true;
		}
	}


	/**
	 * Decides whether an existing mapping is the same table as an exported one. With a connected
	 * source it compares source table and user names, adds the database when the object level is
	 * 3, and otherwise compares the published name when one is exported. Without a connected
	 * source it compares the published table, user and database names. Null names count as empty
	 * and all comparisons ignore case.
	 */
	private boolean isMappingInExistingSubscription(TableMapping existingMapping, boolean connectedSource,
	        CatalogTable sourceTable, DataStore srcStore, String publishedTableName)
	{
		boolean exist = false;
		if (connectedSource)
		{
			String sourceTableName = existingMapping.getSourceTableName();
			if (sourceTableName == null)
			{
				sourceTableName = "";
			}
			String sourceUserName = existingMapping.getSourceUserName();
			if (sourceUserName == null)
			{
				sourceUserName = "";
			}
			if (sourceTableName.equalsIgnoreCase(sourceTable.getName()) && sourceUserName.equalsIgnoreCase(sourceTable.getUser().getName()))
			{
				if (srcStore.getFeatureSet().getFeatureIntValue("dataStoreObjectLevel") == 3)
				{
					String sourceDatabase = existingMapping.getSourceDatabase();
					if (sourceDatabase == null)
					{
						sourceDatabase = "";
					}
					if (sourceDatabase.equalsIgnoreCase(sourceTable.getDatabase().getName()))
					{
						exist = true;
					}
				}
                else
				{
				    // when a published table name is given it has to match as well
				    if (publishedTableName != null && publishedTableName.length() > 0)
				    {
				        if (publishedTableName.equalsIgnoreCase(existingMapping.getPublishedTableName()))
				        {
                            exist = true;
				        }
				    } else 
				    {
				        exist = true;
				    }
				}
			}
		}
		else
		{
			String existingPublishedTableName = existingMapping.getPublishedTableName();
			if (existingPublishedTableName == null)
			{
				existingPublishedTableName = "";
			}
			String existingPublishedUserName = existingMapping.getPublishedUserName();
			if (existingPublishedUserName == null)
			{
				existingPublishedUserName = "";
			}
			if (existingPublishedTableName.equalsIgnoreCase(publishedTableName)
			        && existingPublishedUserName.equalsIgnoreCase(sourceTable.getUser().getName()))
			{
				// library-> database
				String db = existingMapping.getPublishedDatabase();
	    		String dbToCompare = sourceTable.getDatabase().getName();
	            // Example: null and "" count as the same empty database, while null against
	            // "SALES" is not a match.
	            if ((db == null || db.equals("")) && (dbToCompare == null || dbToCompare.equals("")))
	            {
	                // Both sides are empty so consider this is a match
					exist = true;
	            } 
	    		else if (db != null && dbToCompare != null)
	    		{
	    		    // the database names are compared case-insensitively
	    		    if (db.equalsIgnoreCase(dbToCompare))
	    		    {
        				exist = true;
	    		    }
	    		}
			}
		}

		return exist;
	}

	/**
	 * Traces how many tables will be assigned and lists them as "1. source - user.table",
	 * separated by commas.
	 */
	private void importTraceTablesToBeMapped()
	{
		StringBuffer sb = new StringBuffer();
		int size = tablesToMap.size();

		for (int i = 0; i < size; i++)
		{
			TableAssignmentDataNode assignNode = (TableAssignmentDataNode) tablesToMap.get(i);
			sb.append((i + 1) + ". ");
			// Tables without a source item are listed with only their target part.
			CatalogItem sourceItem = (CatalogItem) assignNode.getSourceItem();
			if (sourceItem != null)
			{
				sb.append(sourceItem.toString());
			}
			sb.append(" - ");
			sb.append(assignNode.getTargetUser().toString());
			sb.append(".");
			sb.append(assignNode.getTargetTable().toString());
			if (i != size - 1)
			{
				sb.append(", ");
			}
		}

		IEUtil.traceImportInfo(Messages.TRACE_IMPORT_TABLES_TOBE_MAPPED, new String[] { Integer.toString(size), new String(sb) });

	}

	/**
	 * Starts the mapping detail phase. Mappings of the subscription that are not ready are grouped
	 * into batches of BATCH_SIZE and their details are loaded batch by batch, and when all are
	 * ready the details update starts at once. With no current subscription, for example after an
	 * error, the job ends with CANCEL_STATUS.
	 */
	private void doColumnMapping()
	{
		if (currentSubscription != null)
		{
			inMappingDetails = true;

			// The subscription's current source and pending ids are copied into
			// subscriptionProperties so that the mapping detail update uses the server's values.
			updateSourceAndPendingIdForSubscriptionProperties();

             ModelObjectList tableMappings = currentSubscription.getTableMappingList();
             ArrayList tableMappingListForDetails = tableMappings.getItems();

			boolean waitingForMappingDetails = false;
			boolean newBatch = false;
			ArrayList list = null;
			int index = 0;
			for (int i = 0; i < tableMappingListForDetails.size(); i++)
			{
				TableMapping mapping = (TableMapping) tableMappingListForDetails.get(i);
				if (!mapping.isReady())
				{
					// The index counts only mappings that are not ready. Example: the 1st, 101st
					// and 201st such mappings open new batches, and each new batch adds the
					// previous one to the pending list.
					if (index % BATCH_SIZE == 0)
					{
						newBatch = true;
						if (list != null)
						{
							tableMappingDetailsPendingList.add(list);
						}
					}
					else
					{
						newBatch = false;
					}

					if (newBatch)
					{
						list = new ArrayList();
						tableMapDetailsBatchesTotalNumber++;
					}
					list.add(mapping);
					// When the last mapping is not ready, its batch is added here.
					if (i == tableMappingListForDetails.size() - 1)
					{
						tableMappingDetailsPendingList.add(list);
					}
					waitingForMappingDetails = true;
					index++;
				}
				{
					// after the last mapping, make sure the last non-empty batch is in the pending list
					if (i == tableMappingListForDetails.size() - 1)
					{
						if (list != null)
						{
							if (list.size() > 0)
							{
								// The contains check stops the last batch from being added a
								// second time when it was already added just above.
								if (!tableMappingDetailsPendingList.contains(list))
								{
									tableMappingDetailsPendingList.add(list);
								}
							}
						}
					}

				}
			}

			if (waitingForMappingDetails)
			{
				// Loading starts with the first batch; each emptied batch advances the counter in
				// modelChanged.
				tableMapDetailsBatchesCounter = 0;
				doBatchGetTableMappingsDetails();
			}
			else
			{
				if (!waitingForMappingDetails)
				{
					doUpdateTableMappingDetails();
				}
			}
		}
		else
		{
			done(Status.CANCEL_STATUS);
		}
	}

	/**
	 * Schedules one detail job for each mapping in the current batch; their
	 * NOTIFY_TABLE_MAPPING_DETAILS_LOADED notifications empty the batch. It does nothing when the
	 * counter is past the last batch or the batch is empty.
	 */
	private void doBatchGetTableMappingsDetails()
	{
		if (tableMapDetailsBatchesCounter >= tableMappingDetailsPendingList.size())
		{
			return;
		}
		ArrayList currentBatch = (ArrayList) tableMappingDetailsPendingList.get(tableMapDetailsBatchesCounter);
		if (currentBatch == null || currentBatch.size() == 0)
		{
			return;
		}
		for (int i = 0; i < currentBatch.size(); i++)
		{
			TableMapping mapping = (TableMapping) currentBatch.get(i);
			IEUtil.traceImportInfo(Messages.TRACE_IMPORT_GET_MAPPING_DETAILS, new String[]
			{ mapping.toString() });
			GetTableMappingsDetailJob job = new GetTableMappingsDetailJob(mapping, getProgressGroup());
			job.setProgressIndicator(getProgressIndicator());
			job.schedule();
		}
	}

	/**
	 * Runs whichever assignment is still pending: tables first, then message destinations, and
	 * column mapping once neither is pending. Each assignment ends with
	 * NOTIFY_IMPORT_TABLE_ASSIGN_COMPLETE, which clears its flag and calls this method again. Both
	 * assignments need tablesToMap, so getTablesToMap must have run.
	 */
	private void doAssign()
	{
		assert tablesToMap != null : "doAssign(): tablesToMap has not been initialized - need to call getTablesToMap()";

		IProgressIndicator progressIndicator = getProgressIndicator();
		if (tablesToMap.size() > 0 && doTableAssignment)
		{
			if (progressIndicator != null)
			{
				String text = "";
				switch (importType)
				{
					case 0:
						text = Messages.IMPORT_SUBSCRIPTION_JOB_TABLE_ASSIGNED_PROMOTE;
						break;
					case 1:
						text = Messages.IMPORT_SUBSCRIPTION_JOB_TABLE_ASSIGNED_COPY;
						break;
					default:
						text = Messages.IMPORT_SUBSCRIPTION_JOB_TABLE_ASSIGNED_IMPORT;
						break;
				}
				progressIndicator.reportProgress(text);
			}
			IEUtil.traceImportInfo(Messages.TRACE_IMPORT_ASSIGNING_TABLE, null);
			// Table assignment runs on the assigner given through setAssignImport.
			assign.assign(currentSubscription, tablesToMap, false, "", "", true);
		}
		else
		{
			if (doMessageDestinationAssignment)
			{
				if (progressIndicator != null)
				{
					String text = "";
					switch (importType)
					{
						case 0:
							text = Messages.IMPORT_SUBSCRIPTION_JOB_MESSAGE_DESTINATION_ASSIGNED_PROMOTE;
							break;
						case 1:
							text = Messages.IMPORT_SUBSCRIPTION_JOB_MESSAGE_DESTINATION_ASSIGNED_COPY;
							break;
						default:
							text = Messages.IMPORT_SUBSCRIPTION_JOB_MESSAGE_DESTINATION_ASSIGNED_IMPORT;
							break;
					}
					progressIndicator.reportProgress(text);
				}
				IEUtil.traceImportInfo(Messages.TRACE_IMPORT_ASSIGNING_MESSAGE_DESTINATION, null);
				// Message destinations are assigned only when an assigner was set through
				// setAssignMessageDestination.
				if (assignMessageDestination != null)
				{
					assignMessageDestination.setProgressIndicator(progressIndicator);
                    assignMessageDestination.assign(currentSubscription, tablesToMapMessageDestinations, true, null, connectionNameList, destinationNameList, retryList,
                                    waitTimeList, messageDefinitionList);
				}
			}
			else
			{
				if (progressIndicator != null)
				{
					String text = "";
					switch (importType)
					{
						case 0:
							text = Messages.IMPORT_SUBSCRIPTION_JOB_TABLE_MAPPING_DETAILS_PROMOTE;
							break;
						case 1:
							text = Messages.IMPORT_SUBSCRIPTION_JOB_TABLE_MAPPING_DETAILS_COPY;
							break;
						default:
							text = Messages.IMPORT_SUBSCRIPTION_JOB_TABLE_MAPPING_DETAILS_IMPORT;
							break;
					}
					progressIndicator.reportProgress(text);
				}
				// Neither assignment is pending, so the mapping detail phase starts.
				doColumnMapping();
			}
		}

	}

	/**
	 * With exported rule sets, ImportRuleSetsJob imports them and the job continues at
	 * NOTIFY_IMPORT_RULE_SETS_COMPLETE. With none exported, the existing rule sets are deleted
	 * first unless extras are kept, and doDeleteExistingRuleSets then fires that notification
	 * itself.
	 */
	private void doImportRuleSets()
	{
		if (currentSubscription != null)
		{
			PropertyMap[] ruleSetsList = (PropertyMap[]) subscriptionProperties.get("ruleSetList");
			if (ruleSetsList != null && ruleSetsList.length > 0)
			{
				IEUtil.traceImportInfo(Messages.TRACE_IMPORT_SET_RULE_SETS, new String[]
				{ currentSubscription.getName() });
				ImportRuleSetsJob job = new ImportRuleSetsJob(currentSubscription, getProgressGroup(), ruleSetsList, importType, keepExtraExistingMappings);
				job.setProgressIndicator(getProgressIndicator());
				job.schedule();
			}
			else
			{
				if (!keepExtraExistingMappings)
				{
					// Rule sets that are not loaded yet are loaded first; NOTIFY_RULESETS_LOADED
					// then starts the deletion.
					if (currentSubscription.getRuleSetList().getState() == ModelObject.UNINITIALIZED)
					{
						listenRuleSets = true;
						ModelRoot.getInstance().getModelBuilder().doGetRuleSets(currentSubscription);
					}
					else
					{
						ruleSetsToDelete = currentSubscription.getRuleSetList().getItems();
						doDeleteExistingRuleSets = true;
						doDeleteExistingRuleSets();
					}
				}
				else
				{
					// When extras are kept, ruleSetsToDelete is still null here, so this call goes
					// straight to firing the rule sets complete notification.
					doDeleteExistingRuleSets = true;
					doDeleteExistingRuleSets();
				}

			}
		}
		else
		{
			done(Status.CANCEL_STATUS);
		}
	}

	/**
	 * Deletes one rule set per call, and NOTIFY_DELETE_RULESET_COMPLETED calls it again for the
	 * next. When none remain it either continues the source-side update for the restricted-DDL
	 * case, with temporal handling or the catalog update, or fires
	 * NOTIFY_IMPORT_RULE_SETS_COMPLETE.
	 */
	private void doDeleteExistingRuleSets()
	{
		if (ruleSetsToDelete != null && ruleSetsToDelete.size() > 0)
		{
			// The first remaining rule set is taken off the list so that the next call deletes the
			// following one.
			RuleSet rule = (RuleSet) ruleSetsToDelete.remove(0);
			ModelRoot.getInstance().getModelBuilder().doDeleteRuleSet(rule);
		}
		else
		{
			doDeleteExistingRuleSets = false;
			ModelRoot modelRoot = ModelRoot.getInstance();
			if(deleteRulesForDDLRestriction)
			{
			    deleteRulesForDDLRestriction = false;
			    IProgressIndicator progressIndicator = getProgressIndicator();
			    
			    boolean updateTemporalTables = false;
                Object handlingTypeObject = subscriptionProperties.get("temporalTablesHandleType");
                if (handlingTypeObject != null)
                {
                    int handlingType = ((Integer) handlingTypeObject).intValue();
                    if (currentSubscription.getTemporalTablesHandlingType() != handlingType)
                    {
                        if (handlingType == 1)
                        {
                            IEUtil.traceImportInfo(Messages.TRACE_IMPORT_SET_TEMPORAL_TABLES_HANDLING, new String[] { currentSubscription.getName() } );
                            doImportTemporalTablesHandling();
                            updateTemporalTables = true;
                        }
                    }
                }

			    if (!updateTemporalTables)
			    {
	                PropertyMap[] tableMappings = (PropertyMap[]) subscriptionProperties.get("tableMappingList");
	                doUpdateCatalog(tableMappings, progressIndicator);
			    }
			}
			else 
			{
			    // Firing the notification here lets the rule sets complete handler run as it would
			    // after ImportRuleSetsJob.
			    PropertyMap results = new PropertyMap();
                Integer status = ModelConstants.RESULT_SUCCESS;
                results.put("RESULT_STATUS", status);
                modelRoot.fireNotification(currentSubscription, "NOTIFY_IMPORT_RULE_SETS_COMPLETE", results);
			}
		}
	}

	/**
	 * Collects the source database, user, table name, refresh group order and refresh sequence of
	 * each exported mapping and passes them to ImportTableRefreshOrderJob; mappings without a
	 * source table name are skipped. The job continues at NOTIFY_IMPORT_REFRESH_ORDER_COMPLETE.
	 */
	private void doTableRefreshOrder()
	{
		if (currentSubscription != null)
		{
			ArrayList refreshList = new ArrayList();

			PropertyMap[] tableMappings = (PropertyMap[]) subscriptionProperties.get("tableMappingList");
			for (int i = 0; i < tableMappings.length; i++)
			{
				Object sourceDatabase = tableMappings[i].get("sourceDatabase");
				Object sourceUser = tableMappings[i].get("sourceUser");
				Object sourceTable = tableMappings[i].get("sourceTableName");
				Object refreshGroupOrder = tableMappings[i].get("refreshGroupOrder");
				Object refreshSequence = tableMappings[i].get("refreshSequence");
				if (sourceTable != null)
				{
					PropertyMap map = new PropertyMap();
					map.put("sourceDatabase", sourceDatabase);
					map.put("sourceUser", sourceUser);
					map.put("sourceTableName", sourceTable);
					map.put("refreshGroupOrder", refreshGroupOrder);
					map.put("refreshSequence", refreshSequence);
					refreshList.add(map);
				}
			}
			PropertyMap[] refreshOrderProperties = new PropertyMap[refreshList.size()];
			// toArray fills the array sized to the list, so it has exactly one entry for each
			// collected mapping.
			refreshOrderProperties = (PropertyMap[]) refreshList.toArray(refreshOrderProperties);

			IEUtil.traceImportInfo(Messages.TRACE_IMPORT_SET_REFRESH_ORDER, new String[]
			{ currentSubscription.getName() });
			ImportTableRefreshOrderJob job = new ImportTableRefreshOrderJob(currentSubscription, getProgressGroup(), refreshOrderProperties, importType);
			job.setProgressIndicator(getProgressIndicator());
			job.schedule();
		}
		else
		{
			done(Status.CANCEL_STATUS);
		}

	}

	/**
	 * Imports notification settings through ImportNotificationsJob, telling it whether the
	 * subscription is new. When the connected source has database id 24, it fires
	 * NOTIFY_IMPORT_NOTIFICATIONS_COMPLETE itself, so the following steps still run.
	 */
	private void doNotificationSetting()
	{
		if (currentSubscription != null)
		{
			boolean isClassic = false;
            DataStore srcStore = currentSubscription.getSourceDataStore();
            if (srcStore != null && srcStore.isConnected())
			{
            	int dbId = srcStore.getDatabaseId(); 
            	if (dbId == 24)
				{
            		isClassic = true;
            	}
            }

			if (!isClassic)
			{
				// notification settings are not imported for classic sources
    			IEUtil.traceImportInfo(Messages.TRACE_IMPORT_NOTIFICATION_SETTING, null);
    
    			ImportNotificationsJob job = new ImportNotificationsJob(currentSubscription, getProgressGroup(), subscriptionProperties, !subscriptionAlreadyExists);
    			job.setProgressIndicator(getProgressIndicator());
    			job.schedule();
			}
			else{
					ModelRoot modelRoot = ModelRoot.getInstance();
					PropertyMap results = new PropertyMap();
					Integer status = ModelConstants.RESULT_SUCCESS;
					results.put("RESULT_STATUS", status);
					// The notifications complete handler does not check the event data, so
					// getObject is enough to continue the chain.
					modelRoot.fireNotification(getObject(), "NOTIFY_IMPORT_NOTIFICATIONS_COMPLETE", results);
			}

		}
		else
		{
			done(Status.CANCEL_STATUS);
		}

	}

	/**
	 * Schedules ImportLatencyJob and returns true, so the caller leaves ending the job to the
	 * latency steps; without a subscription it ends the job with CANCEL_STATUS and returns false.
	 * The user exit, DataStage, classic publisher and Kafka helpers below follow the same pattern.
	 */
	private boolean doImportLatency()
	{
		boolean latencyRunning = false;
		if (currentSubscription != null)
		{
			latencyRunning = true;
			
			IEUtil.traceImportInfo(Messages.TRACE_IMPORT_LATENCY_SETTINGS, null);
			ImportLatencyJob job = new ImportLatencyJob(currentSubscription, getProgressGroup(), subscriptionProperties, importType);

			job.setProgressIndicator(getProgressIndicator());
			job.schedule();
		}
		else
		{
			done(Status.CANCEL_STATUS);
		}
		return latencyRunning;
	}
	
    /**
     * Schedules ImportTemporalTablesHandlingJob; the job continues at
     * NOTIFY_IMPORT_TEMPORAL_TABLES_HANDLING_COMPLETE.
     */
    private void doImportTemporalTablesHandling()
    {
        if (currentSubscription != null)
        {
            IEUtil.traceImportInfo(Messages.TRACE_IMPORT_TEMPORAL_TABLES_HANDLING, null);
            ImportTemporalTablesHandlingJob job = new ImportTemporalTablesHandlingJob(currentSubscription, getProgressGroup(), subscriptionProperties, importType);

            job.setProgressIndicator(getProgressIndicator());
            job.schedule();
        }
        else
        {
            done(Status.CANCEL_STATUS);
        }
    }

	/**
	 * Schedules ImportSubscriptionUserExitsJob; the job continues at
	 * NOTIFY_IMPORT_SUBSCRIPTION_USER_EXITS_COMPLETE.
	 */
	private boolean doImportSubscriptionUserExits()
	{
		boolean userExitsRunning = false;
		if (currentSubscription != null)
		{
			userExitsRunning = true;
			
			IEUtil.traceImportInfo(Messages.TRACE_IMPORT_SUBSCRIPTION_USER_EXITS, null);
			ImportSubscriptionUserExitsJob job = new ImportSubscriptionUserExitsJob(currentSubscription, getProgressGroup(), subscriptionProperties, importType);

			job.setProgressIndicator(getProgressIndicator());
			job.schedule();
		}
		else
		{
			done(Status.CANCEL_STATUS);
		}
		return userExitsRunning;
	}

	/**
	 * Schedules ImportDataStagePropertiesJob; the job continues at
	 * NOTIFY_IMPORT_DATASTAGE_PROPERTIES_COMPLETE.
	 */
	private boolean doImportDataStageProperties()
	{
		boolean dataStagePropertiesRunning = false;
		if (currentSubscription != null)
		{
			dataStagePropertiesRunning = true;
			
			IEUtil.traceImportInfo(Messages.TRACE_IMPORT_DATASTAGE_PROPERTIES, null);
			ImportDataStagePropertiesJob job = new ImportDataStagePropertiesJob(currentSubscription, getProgressGroup(), subscriptionProperties, importType);

			job.setProgressIndicator(getProgressIndicator());
			job.schedule();
		}
		else
		{
			done(Status.CANCEL_STATUS);
		}
		return dataStagePropertiesRunning; 
	}


	/**
	 * Schedules ImportClassicPublisherJob; NOTIFY_IMPORT_CLASSIC_PUBLISHER_COMPLETE then ends the
	 * job.
	 */
	private boolean doImportClassicPublisherProperties()
	{
	    boolean publisherPropertiesRunning = false;
		if (currentSubscription != null)
		{
		    publisherPropertiesRunning = true;
			
			IEUtil.traceImportInfo(Messages.TRACE_IMPORT_CLASSIC_PUBLISHER_PROPERTIES, null);
			ImportClassicPublisherJob job = new ImportClassicPublisherJob(currentSubscription, getProgressGroup(), subscriptionProperties, importType);

			job.setProgressIndicator(getProgressIndicator());
			job.schedule();
		}
		else
		{
			done(Status.CANCEL_STATUS);
		}
		return publisherPropertiesRunning; 
	}

	/**
	 * Schedules ImportKafkaPropertiesJob; NOTIFY_IMPORT_KAFKA_PROPERTIES_COMPLETE then ends the
	 * job.
	 */
	private boolean doImportKafkaProperties()
    {
        boolean kafkaPropertiesRunning = false;
        if (currentSubscription != null)
        {
            kafkaPropertiesRunning = true;
            
            IEUtil.traceImportInfo(Messages.TRACE_IMPORT_KAFKA_PROPERTIES, null);
            ImportKafkaPropertiesJob job = new ImportKafkaPropertiesJob(currentSubscription, getProgressGroup(), subscriptionProperties, importType);

            job.setProgressIndicator(getProgressIndicator());
            job.schedule();
        }
        else
        {
            done(Status.CANCEL_STATUS);
        }
        return kafkaPropertiesRunning; 
    }
	/**
	 * Finds the subscription by the data store's handle and the exported name after the name is
	 * converted for that data store; returns null when there is none.
	 */
	private Subscription getSubscription(DataStore datastore, PropertyMap subPropertyMap)
	{
		Subscription subscription = null;
		ModelRoot modelRoot = ModelRoot.getInstance();

		String subscriptionName = subPropertyMap.getString("name");
		subscriptionName = ModelUtilities.convertSubscriptionName(subscriptionName, datastore);
		subscription = (Subscription) modelRoot.getSubscriptionList().find(new String[]
		{ "sourceHandle", "name" }, new String[]
		{ datastore.getDataStoreHandle(), subscriptionName });

		return subscription;
	}

	/**
	 * Copies the subscription's current source id and pending source id into the exported
	 * properties, replacing the exported values.
	 */
	private void updateSourceAndPendingIdForSubscriptionProperties()
	{
		String sourceId = currentSubscription.getSourceId();
		String pendingId = currentSubscription.getPendingSourceId();
		subscriptionProperties.put("sourceId", sourceId);
		subscriptionProperties.put("pendingSourceId", pendingId);
	}


	/**
	 * Applies the exported mapping details. An event publisher subscription goes through
	 * UpdateClassicPublisherHandler and any other through UpdateMappingDetailsHandler, which leads
	 * to NOTIFY_IMPORT_TABLE_MAPPING_DETAILS_COMPLETE.
	 */
	private void doUpdateTableMappingDetails()
	{
	    if (currentSubscription != null && currentSubscription.isEventPublisher())
	    {
	        IEUtil.traceImportInfo(Messages.TRACE_IMPORT_SET_CLASSIC_PUBLISHER_SEND_BEFORE_IMAGE, null);
	        UpdateClassicPublisherHandler publisherHandler = new UpdateClassicPublisherHandler(currentSubscription, subscriptionProperties);

	        publisherHandler.publisherSettingImportStart();
	    } else 
	    {
            IEUtil.traceImportInfo(Messages.TRACE_IMPORT_UPDATE_TABLE_MAPPING_DETAILS, null);
            UpdateMappingDetailsHandler mappingMsgr = new UpdateMappingDetailsHandler(currentSubscription, subscriptionProperties);
            mappingMsgr.setProgressIndicator(getProgressIndicator());
            mappingMsgr.mappingDetailsImportStart();
	    }

	}

	/**
	 * Schedules UpdateCatalogJob on the source data store with every exported mapping; the job
	 * continues at NOTIFY_IMPORT_CATALOG_UPDATED. tableMappings must not be null.
	 */
	private void doUpdateCatalog(PropertyMap[] tableMappings, IProgressIndicator progressIndicator)
	{
		ArrayList sourceTables = new ArrayList();
		for (int j = 0; j < tableMappings.length; j++)
		{
			sourceTables.add(tableMappings[j]);
		}
		
		IEUtil.traceImportInfo(Messages.TRACE_IMPORT_SOURCE_TABLES, new String[] { Integer.toString(tableMappings.length) });
		UpdateCatalogJob updateCatalogJob = new UpdateCatalogJob(getSourceDataStore(), sourceTables, getProgressGroup(), true);
		updateCatalogJob.setProgressIndicator(getProgressIndicator());
		if (progressIndicator != null)
		{
			String text = "";
			switch (importType)
			{
				case 0:
					text = Messages.IMPORT_SUBSCRIPTION_JOB_CATALOG_UPDATED_PROMOTE;
					break;
				case 1:
					text = Messages.IMPORT_SUBSCRIPTION_JOB_CATALOG_UPDATED_COPY;
					break;
				default:
					text = Messages.IMPORT_SUBSCRIPTION_JOB_CATALOG_UPDATED_IMPORT;
					break;
			}
			progressIndicator.reportProgress(text);
		}
		updateCatalogJob.schedule();
	}

	/**
	 * Shows an error dialog on the display thread through superHandleError, so the job's own error
	 * handling does not run a second time.
	 */
	private class ErrorReportRunnable implements Runnable
	{
		private String[] info;

		private String dialogTitle;

		private ErrorReportRunnable(String[] info, String dialogTitle)
		{
			this.info = info;
			this.dialogTitle = dialogTitle;
		}

		@Override
		public void run()
		{
			superHandleError(info, dialogTitle);
		}
	}
	
	/**
	 * Progress step count for an import with the given number of tables: a fixed 14 plus the
	 * counts reported by the catalog update, mapping detail update, mapping deletion, message
	 * destination deletion and notification helpers.
	 */
	public static int getRequiredExecutionSteps(int numTablesToMap)
	{
        return 14 + UpdateCatalogJob.getRequiredExecutionSteps() + UpdateMappingDetailsHandler.getRequiredExecutionSteps(numTablesToMap)
        		+ DeleteTableMappingCommand.getRequiredExecutionSteps() + DeleteMessageDestinationCommand.getRequiredExecutionSteps()
                + ImportNotificationsJob.getRequiredExecutionSteps();
	}

	/**
	 * Must be set before getTablesToMap runs, since it calls setImportInfoForMapping on this
	 * assigner for each assigned mapping.
	 */
	public void setAssignImport(AssignImport assignImport)
	{
		assign = assignImport;
	}

	/**
	 * Optional; when it is null, doAssign skips the message destination assignment.
	 */
	public void setAssignMessageDestination(AssignMessageDestination assignMsgDest)
	{
		assignMessageDestination = assignMsgDest;
	}
}
