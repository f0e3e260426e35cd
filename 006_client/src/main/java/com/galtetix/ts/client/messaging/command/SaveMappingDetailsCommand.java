package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.DataStoreFeature;
import com.galtetix.ts.client.model.DataStoreFeatureSet;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelCommand;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.resources.Messages;

/**
 * Command used to save the mapping details for a table mapping. 
 *
 */
public class SaveMappingDetailsCommand extends ModelCommand implements ModelChangeListener{
	
	/**
	 * Each pending flag marks a step still outstanding and starts true, so the completion checks
	 * in requestCompleted and modelChanged wait for it. applyChanges clears the flags for steps
	 * its branch never sends.
	 */
	private boolean pendingSourceSave = true;
	private boolean pendingTargetSave = true;		
	private boolean pendingSourceReload = true;
	private boolean pendingTargetReload	= true;
	/**
	 * Starts false and is set only when an assigned table index reload is actually issued. While
	 * set, it holds off saveDone until NOTIFY_ASSIGNED_TABLE_INDEX_LOADED arrives.
	 */
	private boolean pendingAssignedTableIndexReload = false;
	private boolean pendingLoadTableMapping = true;
    private boolean pendingDerivedColumns = false;
    /**
     * saveDone in modelChanged waits on this flag. Paths that never run a deassign/assign (target
     * only, source only, Confluent) set it up front.
     */
    private boolean deassignAssignComplete = false;
    /**
     * When true, the next time both column reloads finish, the target save is sent with noAssign
     * true instead of finishing the command.
     */
    private boolean afterAssignmentReloadModel;

    private Subscription subscription;
	private TableMapping tableMapping;
	private DataStore sourceDataStore;
	private DataStore targetDataStore;
	private PropertyMap setSourceColumnsProperties;
	private PropertyMap setTargetColumnsProperties;
	private String xmlDefinitionDocument;
	private int indexMode;
	private String indexLibrary;
	private String indexName;
	private PropertyMap[] scKeyList;

	private IProgressIndicator progressIndicator;
        
	public SaveMappingDetailsCommand() {        
        }

	public void setProgress(IProgressIndicator progressIndicator) {
		this.progressIndicator = progressIndicator;
	}
        
	private void updateProgress(String text) {
		if (progressIndicator != null) {
			progressIndicator.reportProgress(text);
		}
	}
        
        private void addMessage(int type, String[] info) {
            if (progressIndicator != null) {
                progressIndicator.addMessage(type, info);
            }
        }
        
	/**
	 * Sets a context string for the error that occurred while performing a task.
	 * 
	 * @param context
	 * 		the context string for the error that occurred while performing a task 
	 */
	private void setErrorContext(String context)
	{
		if(progressIndicator != null){
			progressIndicator.setErrorContext(context);
		}
	}
	
	/**
	 * Apply changes to source and target mapping details.  The source and target columns contain
	 * all required mapping definitions for the column list loaded by the Table Mapping wizard.  The xml
	 * definition and name are also supplied for event mapping types.
	 * 
	 * @param tableMapping
	 * 		  the table mapping to apply these changes to
	 * @param setSourceColumnsProperties
	 * 		  the PropertyMap containing the source table and mapping details changes to save
	 * @param setTargetColumnsProperties
	 * 		  the PropertyMap containing the target table and mapping details changes to save
	 * @param xmlDefinitionDocument
	 * 		  the xml definition of the event mapping
	 */
	public void applyChanges(TableMapping tableMapping, PropertyMap setSourceColumnsProperties, PropertyMap setTargetColumnsProperties, String xmlDefinitionDocument, int indexMode, String indexLibrary, String indexName, PropertyMap[] scKeyList)
	{
		this.tableMapping = tableMapping;
		// tableMapping and its subscription must be non-null; both are dereferenced immediately.
		this.subscription = tableMapping.getSubscription();
		this.sourceDataStore = this.subscription.getSourceDataStore();
		this.targetDataStore = this.subscription.getTargetDataStore();
		this.setSourceColumnsProperties = setSourceColumnsProperties;
		this.setTargetColumnsProperties = setTargetColumnsProperties;		
		this.xmlDefinitionDocument = xmlDefinitionDocument;
		this.indexMode = indexMode;
		this.indexLibrary = indexLibrary;
		this.indexName = indexName;
		this.scKeyList = scKeyList;
				
		// Registration comes before any request is sent so the describe and reload notifications
		// that follow reach modelChanged. saveDone, stopCommand and the error branch in
		// modelChanged each unregister.
		ModelRoot modelRoot = ModelRoot.getInstance();		
		// register for change notifications
		modelRoot.registerNotification(this);
		
		// save to whichever of the source and target datastores exist
		if(this.sourceDataStore != null && this.targetDataStore != null) {
			// if the subscription is an event publisher then save the send before image
			// flag otherwise save the source and target columns
			if(!this.subscription.isEventPublisher() && !this.subscription.isConfluent()){
				// send the table properties first for the replication (table) subscription
				if (setSourceColumnsProperties != null) {
					updateProgress(Messages.MAPPING_DETAILS_APPLY_SAVE_SOURCE_COLUMNS);
					this.sendSaveSourceDatastoreChanges();
				}
				else {
					updateProgress(Messages.MAPPING_DETAILS_APPLY_SAVE_TARGET_COLUMNS);
					// With no source changes the source save and reload are skipped. Clearing them
					// lets the check at the end of requestCompleted pass once the target save
					// completes, and no describe or deassign/assign cycle runs.
					pendingSourceSave = false;
					pendingSourceReload = false;
					deassignAssignComplete = true;
					this.sendSaveTargetDatastoreChanges();

				}
			}
			else if(this.subscription.isEventPublisher()){
				// A classic event publisher has no target side. pendingLoadTableMapping is cleared
				// so reloadSourceDataStore goes straight to the model reload, and saveDone is
				// reached through the send before image flag notification.
				pendingTargetSave = false;
				pendingTargetReload = false;
				pendingLoadTableMapping = false;
				updateProgress(Messages.MAPPING_DETAILS_APPLY_SAVE_CLASSIC_PUBLISHER);
				// send the classic event publisher properties for the event publisher (table) 
				// subscription
				this.sendSaveClassicPublisherChanges();
			} else if(this.subscription.isConfluent()) {
				updateProgress(Messages.MAPPING_DETAILS_APPLY_SAVE_SOURCE_COLUMNS);
				// The describe completion skips deassign/assign for Confluent subscriptions and
				// reloads the model instead, so the assignment is treated as already complete.
				this.pendingTargetReload = false;
				this.pendingTargetSave = false;
				deassignAssignComplete = true;
				this.sendSaveSourceDatastoreChanges();
			}
		}
		else if(this.sourceDataStore == null && this.targetDataStore != null){
			updateProgress(Messages.MAPPING_DETAILS_APPLY_SAVE_TARGET_COLUMNS);
			pendingSourceSave = false;
			pendingSourceReload = false;
			deassignAssignComplete = true;
			this.sendSaveTargetDatastoreChanges();
		}
		else if(this.sourceDataStore != null && this.targetDataStore == null){
			updateProgress(Messages.MAPPING_DETAILS_APPLY_SAVE_SOURCE_COLUMNS);
			
			this.pendingTargetReload = false;
			this.pendingTargetSave = false;
			deassignAssignComplete = true;
			this.sendSaveSourceDatastoreChanges();
		}		
	}
		
	/**
	 * save source table mapping details to the source datastore
	 */
	private void sendSaveSourceDatastoreChanges()
	{
		// save pending source datastore changes
		this.pendingSourceSave = true;
        // setSourceColumnsProperties must be non-null here. A derived column list forces a model
        // reload after the deassign/assign before the target save. For XML-only mappings it also
        // forces a source column reload before the deassign.
        if (setSourceColumnsProperties.get("derivedColumnList") != null)
            this.pendingDerivedColumns = true;
		

		// The completion is handled in requestCompleted, matched on this request type and on the
		// table mapping as the request object.
		Request request = new Request("REQUEST_SET_MAPPING_SOURCE_COLUMNS", 
				setSourceColumnsProperties,  
				this.tableMapping,
				this);
		
		this.enqueueRequest(request);		
	}
	
	/**
	 * get metadata for all tables on the source datastore 
	 */
    private void sendDescribe()
    {
        ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
        // The describe finishes as NOTIFY_DESCRIBE_COMPLETED, which modelChanged accepts whatever
        // the event data is. The deassign/assign or deassign is driven from there.
        modelBuilder.doDescribe(this.subscription);
    }
    
	/**
	 * deassign a repository description.
	 */
    private void sendDeassign()
    {
		// Without a target datastore nothing is sent, so no REQUEST_DEASSIGN_TABLE completion
		// arrives and the XML message assign never follows.
		if (this.targetDataStore != null) {
	    	PropertyMap properties = new PropertyMap();
	    	properties.put("dataStoreHandle", this.targetDataStore.getDataStoreHandle());
	    	properties.put("assignmentPublicationId", this.subscription.getSourceId());
			properties.put("sourceDatabase", this.tableMapping.getSourceDatabase());
			properties.put("sourceUser", this.tableMapping.getSourceUserName());
	    	properties.put("sourceTableName", this.tableMapping.getSourceTableName());
			properties.put("publishedDatabase", this.tableMapping.getPublishedDatabase());
			properties.put("publishedUser", this.tableMapping.getPublishedUserName());
	    	properties.put("publishedTableName", this.tableMapping.getPublishedTableName());

	    	Request request = new Request("REQUEST_DEASSIGN_TABLE",
                    properties,
                    this.tableMapping,
                    this);
	    	
			enqueueRequest(request);
		}
    }


	/**
	 * Record an xml message for a repository description.
	 */
    private void sendAssignXMLMessage()
    {
    	String subscriptionSourceID;
    	String publishedDatabase;
    	String mapFileName;
    	
    	PropertyMap properties = new PropertyMap();
    	// Requires a target datastore; it is dereferenced without a check.
    	properties.put("dataStoreHandle", this.targetDataStore.getDataStoreHandle());
    	
    	subscriptionSourceID = this.subscription.getSourceId();
    	properties.put("sourceId", subscriptionSourceID);
		
    	publishedDatabase = this.tableMapping.getPublishedDatabase();
		// publishedDatabase is left out when null, and xmlMessageName is left out when null or
		// empty.
		if (publishedDatabase != null) {
			properties.put("publishedDatabase", publishedDatabase);
		}

		properties.put("publishedUser", this.tableMapping.getPublishedUserName());    		
		properties.put("publishedTableName", this.tableMapping.getPublishedTableName());
		properties.put("jmsConnectionName", this.tableMapping.getXmlConnectionName());
		properties.put("messageDestinationName", this.tableMapping.getXmlDestinationName());
		properties.put("jmsConnectionRetry", new Integer(this.tableMapping.getXmlRetry()));
		properties.put("jmsConnectionWaitTime", new Integer(this.tableMapping.getXmlWaitTime()));
		if (this.xmlDefinitionDocument != null) {
			properties.put("xmlMessageContent", this.xmlDefinitionDocument);
		}
    	mapFileName = this.tableMapping.getXmlMessageName();
    	if (mapFileName != null && mapFileName.length() > 0) {
    		properties.put("xmlMessageName", mapFileName);
    	}
    	
	    Request request = new Request("REQUEST_ASSIGN_XML_MESSAGE",
	    	                          properties,
	    	                          this.tableMapping,
	    	                          this);

	    this.enqueueRequest(request);
    }

    /**
     * Only called from the describe completion, with a target datastore present and a mapping that
     * is not XML-only. The index settings and key list come unchanged from applyChanges.
     */
    private void sendDeassignAssign() 
    {
    	PropertyMap properties = new PropertyMap();
    	properties.put("dataStoreHandle", this.targetDataStore.getDataStoreHandle());

    	String value;
    	// set subscription name
		value = this.subscription.getString("name");
		properties.put("name", value);

    	// set sourceID
		value = this.subscription.getString("sourceId");
		properties.put("sourceId", value);

		properties.put("publishedDatabase", this.tableMapping.getPublishedDatabase());
		properties.put("publishedUser", this.tableMapping.getPublishedUserName());
		properties.put("publishedTableName", this.tableMapping.getPublishedTableName());
		properties.put("targetDatabase", this.tableMapping.getTargetDatabase());
		properties.put("targetUser", this.tableMapping.getTargetUserName());
		properties.put("targetTableName", this.tableMapping.getTargetTableName());
		
		String targetMember = this.tableMapping.getTargetMember();
		// For database id 3, a missing target member is sent as "*ONLY" instead of null.
		if (this.targetDataStore.getDatabaseId() == 3 && targetMember == null) {
			targetMember = "*ONLY";
		}
		properties.put("targetMember", targetMember);
		
		properties.put("indexMode", this.indexMode);
		properties.put("indexLibrary", this.indexLibrary);
		properties.put("indexName", this.indexName);
		properties.put("SCKeyList", this.scKeyList);
		
        // set assignType
        properties.put("assignType", new Integer(this.tableMapping.getAssignmentType()));

    	Request request = new Request("REQUEST_DEASSIGN_ASSIGN_MAPPING",
                properties,
                this.tableMapping,
                this);
    	
		this.enqueueRequest(request);
    }
	
	/**
	 * save target table mapping details to the target datastore
	 */
	private void sendSaveTargetDatastoreChanges()
	{
		sendSaveTargetDatastoreChanges(false);
	}

    /**
     * noAssign is true when this save follows a completed deassign/assign or XML assign, and false
     * on the direct target save path. With no target changes nothing is sent and pendingTargetSave
     * keeps its value.
     */
    private void sendSaveTargetDatastoreChanges(boolean noAssign)
    {
        // save pending target datastore changes, unless there are no target changes
        if (this.setTargetColumnsProperties != null) {
            this.pendingTargetSave = true;
            // The caller's map is modified in place; it gains noAssign and availabilityFlag.
            this.setTargetColumnsProperties.put("noAssign", noAssign);
 
            // Get the availabilityFlag from the subscription and pass it to the API
            byte supportAvailability = subscription.getProperties().getByte( "availabilityFlag");
            setTargetColumnsProperties.put( "availabilityFlag",
                                            new Byte( supportAvailability));
                      
            Request request = new Request("REQUEST_SET_MAPPING_TARGET_COLUMNS", 
                    setTargetColumnsProperties,  
                    this.tableMapping,
                    this);
            
            this.enqueueRequest(request);
            
        }
    }
	
	/**
	 * save the classic event publisher 'send before image' flag
	 */
	private void sendSaveClassicPublisherChanges()
	{
		// save pending source datastore changes
		this.pendingSourceSave = true;
        
		Request request = new Request("REQUEST_SET_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG", 
				setSourceColumnsProperties,  
				this.tableMapping,
				this);
		
		this.enqueueRequest(request);		
	}
	
	/**
	 * Handle request completion events
	 */
	public void requestCompleted(Request request, PropertyMap results)
	{
		// Every completion, successful or not, falls through to the shared check after this chain.
		if(request.getRequestType().equals("REQUEST_SET_MAPPING_SOURCE_COLUMNS")){
			// save source columns request completed
			if(request.getRequestObject() == this.tableMapping){
				// If the originating request was the save source columns then mark the pending flag as false
				// and start a describe of the source datastore
				if(results.isSuccess()){
					// A successful source save leads to a describe, not the target save. The
					// target save is deferred until the deassign/assign has run.
					updateProgress(Messages.MAPPING_DETAILS_APPLY_DESCRIBE);
					this.pendingSourceSave = false;
					this.sendDescribe();
				}
				else{
					String[] info = (String[])request.getProperties().get("RESULT_INFO");
					String context = request.getProperties().getString("RESULT_CONTEXT");
                    stopCommand(context, info);
				}
			}
		}
      	else if(request.getRequestType().equals("REQUEST_SET_MAPPING_TARGET_COLUMNS")){
			// save target columns request completed
			if(request.getRequestObject() == this.tableMapping){
				// If the originating request was the save target columns then mark the pending flag as false. 
				if(results.isSuccess()){
					this.pendingTargetSave = false;
				}
				else{
                    String[] info = (String[])request.getProperties().get("RESULT_INFO");
                    String context = request.getProperties().getString("RESULT_CONTEXT");
                    stopCommand(context, info);
				}
			}
		}
      	else if(request.getRequestType().equals("REQUEST_DEASSIGN_TABLE")){
            // For a mapping assigned only to XML, the deassign is followed by the XML message
            // assign. Otherwise nothing further is sent from here.
            boolean isXMLAssignOnly = (!this.tableMapping.isAssigned() && this.tableMapping.isXmlAssigned());

            if (isXMLAssignOnly) {
                updateProgress(Messages.MAPPING_DETAILS_ASSIGN_SOURCE_TABLE);
                sendAssignXMLMessage();
            }
		} else if (request.getRequestType().equals("REQUEST_ASSIGN_XML_MESSAGE")) {
			// once the xml message is assigned, reload the model
			if (request.getRequestObject() == this.tableMapping) {
				if (results.isSuccess()) {
					// Both flags are set before reloadModel so that, once the reloads finish,
					// modelChanged sends the target save with noAssign true.
					this.deassignAssignComplete = true;
					this.afterAssignmentReloadModel = true;
					this.reloadModel();
				}
				else {
					String[] info = (String[]) request.getProperties().get("RESULT_INFO");
					String context = request.getProperties().getString("RESULT_CONTEXT");
					stopCommand(context, info);
				}
			}
        } else if (request.getRequestType().equals("REQUEST_DEASSIGN_ASSIGN_MAPPING")) {
            if (request.getRequestObject() == this.tableMapping) {
                if (results.isSuccess()) {
                    this.deassignAssignComplete = true;
                    // For xml assigned mappings or pending derived columns, reload the model before
                    // saving the target columns
                    if (!this.tableMapping.isXmlAssigned() && !pendingDerivedColumns) {
                        updateProgress(Messages.MAPPING_DETAILS_APPLY_SAVE_TARGET_COLUMNS);
                        sendSaveTargetDatastoreChanges(true);
                    } else {
                        // afterAssignmentReloadModel makes modelChanged send the target save once
                        // the source and target reloads both finish.
                        afterAssignmentReloadModel = true;
                        this.reloadModel();
                    }
                } else {
                    String[] info = (String[])request.getProperties().get("RESULT_INFO");
                    String context = request.getProperties().getString("RESULT_CONTEXT");
                    stopCommand(context, info);
                }
            }
		} else if (request.getRequestType().equals("REQUEST_GET_SOURCE_TABLE_MAPPING")) {
			// Only failure is handled here. On success the results reach reloadSourceDataStore
			// through the check below, which copies the row selection fields.
			if (!results.isSuccess()) {
                String[] info = (String[]) request.getProperties().get("RESULT_INFO");
                String context = request.getProperties().getString("RESULT_CONTEXT");
                stopCommand(context, info);
			}
		}
		else if(request.getRequestType().equals("REQUEST_SET_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG")){
			// save classic event publisher request completed
			if(request.getRequestObject() == this.tableMapping){
				// If the originating request was the save send before image flags for a classic event publisher then mark 
				// the pending flag as false.
				if(results.isSuccess()){
					this.pendingSourceSave = false;
				}
				else{
                    String[] info = (String[])request.getProperties().get("RESULT_INFO");
                    String context = request.getProperties().getString("RESULT_CONTEXT");
                    stopCommand(context, info);
				}
			}

		}

		// This check runs after every completion handled above. The first time both saves are
		// clear, it requests the source table mapping; that request's completion passes here again
		// and takes the reload branch.
		if(!this.pendingSourceSave && !this.pendingTargetSave)
		{
			if(sourceDataStore != null)
			{
				// if both source and target columns were saved then reload the source
				// table mapping details, followed by the model
				reloadSourceDataStore(results);
			}
			else {
				// if there is no source datastore then just reload the model
                updateProgress(Messages.MAPPING_DETAILS_APPLY_RELOAD_SOURCE_MAPPING);
				this.reloadModel();
			}
		}
	}
	
 
	/**
	 * Report an error and stop the command.
	 * 
	 * @param context
	 *            The error context, may be null.
	 * @param info
	 *            The error message as an array of string information.
	 */
    private void stopCommand(String context, String[] info)
    {
        if (context != null) {
            setErrorContext(context);
        }
        this.addMessage(2, info);
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap results = new PropertyMap();
        results.put("RESULT_STATUS",
                ModelConstants.RESULT_FAILED);
        modelRoot.fireNotification(this.tableMapping,
                "NOTIFY_MAPPING_DETAILS_APPLY_COMPLETED", results);
        modelRoot.unregisterNotification(this);
        if (this.client != null) {
            this.client.done(false, results);
        }
    }

	/**
	 * Reload the source table mapping details.
	 * 
	 * @param results
	 *            the results of the last completed request
	 */
	private void reloadSourceDataStore(PropertyMap results)
	{
		// This runs in two phases. The first call requests the source table mapping and clears the
		// flag; the call made on its completion copies the row selection fields and reloads the
		// model.
		if (this.pendingLoadTableMapping) {
			PropertyMap properties;
			properties = new PropertyMap();
			if (this.sourceDataStore != null) {
				properties.put("mappingSourceHandle", this.sourceDataStore.getDataStoreHandle());
				properties.put("name", this.subscription.getString("name"));
				String databaseName = tableMapping.getSourceDatabase();
				String userName = tableMapping.getSourceUserName();
				String tableName = tableMapping.getSourceTableName();
				
				properties.put("sourceDatabase", databaseName);
				properties.put("sourceUser", userName);
				properties.put("sourceTableName", tableName);
			}
			
			Request getRowSelectionFilterRequest = new Request("REQUEST_GET_SOURCE_TABLE_MAPPING",
					properties, 
					this.subscription,
					this);
			this.enqueueRequest(getRowSelectionFilterRequest);
			
			this.pendingLoadTableMapping = false;
		}
		else {
			// update the filter statement
			PropertyMap[] tables = (PropertyMap[]) results.get("tableMappingList");
			String databaseName = results.getString("sourceDatabase");
			String userName = results.getString("sourceUser");
			String tableName = results.getString("sourceTableName");
			// If the user, the table name or the list is missing, the copy is skipped but the
			// model is still reloaded.
			if (userName != null && tableName != null && tables != null) {
				TableMapping theTableMapping = subscription.getTableMapping(databaseName, userName, tableName);
				for (int i = 0; i < tables.length; i++) {
					if (this.tableMapping == theTableMapping) {
						Object expression = tables[i].get("rowSelectionExpression");
						Object type = tables[i].get("rowSelectionType");
						PropertyMap map = this.tableMapping.getProperties();
						map.put("rowSelectionExpression", expression);
						map.put("rowSelectionType", type);
						break;
					}
				}
			}

			// reload the model
			this.reloadModel();
		}
	}
	
	/**
	 * Handles all ModelChangeEvents that this class is currently registered for. Will be called when a notification 
	 * event has been fired.
	 */
	public void modelChanged(ModelChangeEvent event)
	{			
		// Notifications of any other type are ignored entirely, including for error reporting.
		String notificationType = event.getNotificationType();
		
		// we are only currently interested in the completion of these events
		if(!notificationType.equals("NOTIFY_MAPPING_SOURCE_COLUMNS_LOADED") &&
		   !notificationType.equals("NOTIFY_MAPPING_TARGET_COLUMNS_LOADED") &&
		   !notificationType.equals("NOTIFY_ASSIGNED_TABLE_INDEX_LOADED") &&
		   !notificationType.equals("NOTIFY_DESCRIBE_COMPLETED") &&
		   !notificationType.equals("NOTIFY_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG_LOADED"))
		{
			return;
		}
			
		boolean error = false;
		
		// Load events count only when they are for this mapping. The describe completion is
		// matched by type alone.
		if(event.getData() == this.tableMapping){
			if(notificationType.equals("NOTIFY_MAPPING_SOURCE_COLUMNS_LOADED")){
				if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS){
					if(this.pendingSourceReload){
						this.pendingSourceReload = false;
					}
					if (this.pendingDerivedColumns) {
						// Cleared on the first source reload so the XML-only deassign is sent at
						// most once.
						this.pendingDerivedColumns = false;
						boolean isXMLAssignOnly = (!this.tableMapping.isAssigned() && this.tableMapping.isXmlAssigned());
						// If this is an xml only assigned mapping, deassign from the target after reloading the source table columns
						if (isXMLAssignOnly && !this.deassignAssignComplete) {
							updateProgress(Messages.MAPPING_DETAILS_DEASSIGN_SOURCE_TABLE);
							sendDeassign();
						}
					}
				}
				else{
					error = true;
				}
			}
			else if(notificationType.equals("NOTIFY_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG_LOADED")){
				if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS){
					if(this.pendingSourceReload)
					{
						this.pendingSourceReload = false;
						// The classic event publisher finishes here directly.
						// deassignAssignComplete is never set on that path, so the check at the
						// end of this method cannot reach saveDone for it.
						saveDone();
					}
				}
				else{
					error = true;
				}
			}
			else if(notificationType.equals("NOTIFY_MAPPING_TARGET_COLUMNS_LOADED")){
				if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS){
					this.pendingTargetReload = false;
					// After an assignment the reload is followed by the target save and another
					// reload, so the index reload waits for that later pass.
					if (!this.afterAssignmentReloadModel) {
						
						DataStoreFeatureSet featureSet = targetDataStore.getFeatureSet();
						DataStoreFeature supportAssignedTableIndex = featureSet.getFeature("assignedTableIndexSupported");
						// The target datastore must have a feature set containing
						// assignedTableIndexSupported; only a value of 1 enables the index reload.
						boolean isAssignedTableIndexSupported = (supportAssignedTableIndex.getIntValue() == 1);
						
						// get assigned table index for save button enablement
						if(this.tableMapping.isAssigned() && isAssignedTableIndexSupported) {
							updateProgress(Messages.MAPPING_DETAILS_APPLY_RELOAD_TARGET_TABLE_INDEX);
							ModelRoot.getInstance().getModelBuilder().doGetAssignedTableIndex(this.tableMapping);
							this.pendingAssignedTableIndexReload = true;
						}
					}
				}
				else{
					error = true;
				}
			}
			else if(notificationType.equals("NOTIFY_ASSIGNED_TABLE_INDEX_LOADED")){
				// The index reload is treated as finished whatever its result status.
				this.pendingAssignedTableIndexReload = false;
			}
		} else if (notificationType.equals("NOTIFY_DESCRIBE_COMPLETED")) {
            if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
                // Confluent subscriptions and target-less mappings skip assignment and go straight
                // to the model reload.
                if (this.targetDataStore != null && !this.tableMapping.getSubscription().isConfluent()) {
                    // Send a deassign assign to apply changes unless it is a xml only assigned tableMapping, in
                    // which case only a deassign is sent
                    boolean isXMLAssignOnly = (!this.tableMapping.isAssigned() && this.tableMapping.isXmlAssigned());
                    if (!isXMLAssignOnly) {
                        updateProgress(Messages.MAPPING_DETAILS_DEASSIGN_ASSIGN_SOURCE_TABLE);
                        sendDeassignAssign();
                    } else {
                        // With pending derived columns, reload the source columns first.  This will drive a deassign
                        // followed by an assign
                        if (this.pendingDerivedColumns) {
                            reloadSourceColumns();
                        } else {
                            updateProgress(Messages.MAPPING_DETAILS_DEASSIGN_SOURCE_TABLE);
                            sendDeassign();
                        }
                    }
                } else {
                    // if there is no target datastore just reload the model
                    this.reloadModel();
                }
            } else {
                error = true;
            }
        }

		// The failure info comes from the event's request failure. Apply completed is fired as
		// failed and the command stops listening.
		if (error) {
            String[] info = event.getRequestFailure().getInfo();
            this.addMessage(2, info);
            ModelRoot modelRoot = ModelRoot.getInstance();
            PropertyMap results = new PropertyMap();
            results.put("RESULT_STATUS",
                    ModelConstants.RESULT_FAILED);
            modelRoot.fireNotification(this.tableMapping,
                    "NOTIFY_MAPPING_DETAILS_APPLY_COMPLETED", results);
			modelRoot.unregisterNotification(this);
			if (this.client != null) {
				this.client.done(false, results);
			}
		}
		
		// The target save after an assignment reload takes priority. saveDone needs every reload
		// clear and the assignment step complete.
		if (event.getData() == this.tableMapping || notificationType.equals("NOTIFY_DESCRIBE_COMPLETED")) {
	        // when all pending requests to reload the model have completed, 
	        // complete the table mapping save
			if (!this.pendingSourceReload && !this.pendingTargetReload && this.afterAssignmentReloadModel) {
		        this.afterAssignmentReloadModel = false;
				updateProgress(Messages.MAPPING_DETAILS_APPLY_SAVE_TARGET_COLUMNS);
				this.sendSaveTargetDatastoreChanges(true);
			}
			else if(!this.pendingSourceReload && !this.pendingTargetReload && !this.pendingAssignedTableIndexReload && this.deassignAssignComplete)
			{
				saveDone();
		    }
		}
	}
	
	/**
	 * The model state changed event. Not used by this command.
	 */
	public void stateChanged(ModelChangeEvent event)
	{
	    // do nothing.
	}
 
	/**
	 * save has completed
	 */
	private void saveDone()
	{
		// clear the snapshot so that a later cancel of the wizard on this subscription
		// does not restore back to the saved model state
		this.tableMapping.setSnapshotModel(null);
		updateProgress(Messages.MAPPING_DETAILS_APPLY_COMPLETED);
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.unregisterNotification(this);
		PropertyMap results = new PropertyMap();
		results.put("RESULT_STATUS", ModelConstants.RESULT_SUCCESS);
		modelRoot.fireNotification(this.tableMapping,
				"NOTIFY_MAPPING_DETAILS_APPLY_COMPLETED",
				results);
		
		if (this.client != null) {
			this.client.done(true, null);
		}
	}

	/**
	 * reload the source and target columns
	 */
	private void reloadModel()
	{		
		// Reload TableMapping   		
	    reloadSourceColumns();
				
		// reset the target table as well
		if (!this.subscription.isEventPublisher() && !this.subscription.isConfluent()) {
			reloadTargetColumns();
		}
	}
	
	/**
	 * Send request to reload source columns
	 */
	private void reloadSourceColumns() {
        // disable reload indicator
	    this.pendingSourceReload = false;
	    
        // reload source columns for the mapping
        ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
        if (this.sourceDataStore != null && this.sourceDataStore.isConnected()) {
            // classic event publishers are handled differently
    
            if (!this.subscription.isEventPublisher()) {
                updateProgress(Messages.MAPPING_DETAILS_APPLY_RELOAD_SOURCE_COLUMNS);
                // disable source columns viewer until column list is loaded
                this.tableMapping.getSourceColumnList().setState(ModelObject.RETRIEVING);
                this.pendingSourceReload = true;
                modelBuilder.doGetMappingSourceColumns(this.tableMapping);
            }
            else {
                // get the classic event publisher 'send before image' flag
                this.pendingSourceReload = true;
                updateProgress(Messages.MAPPING_DETAILS_APPLY_RELOAD_CLASSIC_PUBLISHER);
                modelBuilder.doGetClassicEventPublisherSendBeforeImageFlag(this.tableMapping);
            }
        }
	}
	
	/**
	 * Send request to reload target columns
	 */
	private void reloadTargetColumns() {
        // disable reload indicator
	    this.pendingTargetReload = false;
	    
        // reload target columns for the mapping
        ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
        // Target columns are requested only for mappings assigned to a table or to XML, and only
        // on a connected target datastore.
        boolean canRequestTarget = this.tableMapping.isAssignedToTableOrXml();
        if(this.targetDataStore != null && this.targetDataStore.isConnected() && canRequestTarget) {
            updateProgress(Messages.MAPPING_DETAILS_APPLY_RELOAD_TARGET_COLUMNS);
            // disable target columns viewer until column list is loaded
            this.tableMapping.getTargetColumnList().setState(ModelObject.RETRIEVING);
            this.pendingTargetReload = true;
            modelBuilder.doGetMappingTargetColumns(this.tableMapping);
        }
	}
}
