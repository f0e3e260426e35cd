package com.galtetix.ts.client.model;

/**
 * Request-building methods that assemble property maps for model requests and queue them on
 * the model root.
 */
public class ModelBuilder implements ModelConstants {

	/**
	 * Gets the columns for a table.
	 *
	 * @param table DBTable the table
	 */
	public void doGetDbTableColumns (DBTable table) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		// The state is set before the request is built and queued, so the table already carries it
		// while the request is pending.
		table.setState(1);
		PropertyMap props = new PropertyMap();

		String dataStoreHandle = table.getDataStore().getDataStoreHandle();
		props.put("dataStoreHandle", dataStoreHandle);
		
		// The database is sent only when present, but the user and table name are always put, even
		// when null.
		if (table.getDatabase() != null) {
			props.put("catalogDatabase", table.getDatabase());
		}
		props.put("catalogUserName", table.getUser()  );
		props.put("catalogTableName", table.getName() );
		Request req = new Request("REQUEST_GET_DATABASE_TABLE_COLUMNS", props, table, modelRoot);
		modelRoot.enqueueRequest(req);
	}
	
	
	/**
	 * Retrieves the event log info for a given subscription
	 * 
	 * @param dataStore the datastore to query
	 * @param eventLogReqMsgType the event log request message type
	 * @param numEvents number of events to retrieve
	 * @param startingRow starting row offset
	 * @param eventFlag the event log flag
	 * @param agentType the event log agent type
	 * @param subscription the subscription
     */
	public void doGetEventMessages( DataStore dataStore,
            						int eventLogReqMsgType,	
									int numEvents,
									int startingRow,
									byte eventFlag, 
									int agentType,
									Subscription subscription ) {
		
		// Passing a null listener makes the full overload fall back to ModelRoot as the handler of
		// the response.
		this.doGetEventMessages( dataStore,
								 eventLogReqMsgType,	
								 numEvents,
								 startingRow,
								 eventFlag, 
								 agentType,
								 subscription,
								 null /*requestListener*/ );
		
	}

	/**
	 * Retrieves the event log info for a given subscription
	 * 
	 * @param dataStore the datastore to query
	 * @param eventLogReqMsgType the event log request message type
	 * @param numEvents  number of events to retrieve
	 * @param startingRow starting row offset
	 * @param eventFlag the event log flag
	 * @param agentType the event log agent type
	 * @param subscription the subscription
	 * @param requestListener the listener to notify when request is complete.
	 * 				if null then ModelRoot is the listener
     */
	public void doGetEventMessages( DataStore dataStore,
            						int eventLogReqMsgType, 
									int numEvents,
									int startingRow,
									byte eventFlag, 
									int agentType,
									Subscription subscription,
									RequestHandler requestListener ) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap props = new PropertyMap();

		String dataStoreHandle = dataStore.getDataStoreHandle();
		props.put("dataStoreHandle", dataStoreHandle);

		props.put("eventLogRequestMessageType", new Integer ( eventLogReqMsgType ) );
		props.put("eventLogNumberEvents", new Integer( numEvents ) );
		props.put("eventLogStartingRow", new Integer( startingRow ) );		
		props.put("eventLogFlag", new Byte ( eventFlag ) );
		props.put("eventLogAgentType", new Integer(agentType) );
		// agent types 4 and 1 are identified by subscription name, all others by source id
		if ( agentType == 4 ||
			 agentType == 1) {
			// Both branches write the key "name". For agent types other than 4 and 1 it carries
			// the source id, whereas doGetEvents puts a source id under "sourceId". The
			// subscription must be non-null here because both branches dereference it.
			props.put("name", subscription.getName());
		} else {
			props.put("name", subscription.getSourceId());
		}
		
		// A null listener falls back to ModelRoot, so the request always has a handler.
		if ( requestListener == null ) {
			requestListener = modelRoot;
		}
		Request req = new Request("REQUEST_GET_EVENT_MESSAGES_EA", props, subscription, requestListener);
		modelRoot.enqueueRequest(req);
	}	
	
	
	/**
	 * Retrieves the events for a given subscription
	 * 
	 * @param dataStore the datastore to query
	 * @param eventObjectType the event object type
	 * @param datastoreType the datastore type (source or target)
	 * @param subscription the subscription
	 * @param eventRetrieveFlag the event retrieve flag
	 * @param startEventDate the start event date
	 * @param startEventTime the start event time
	 * @param startEventID the start event id
	 * @param endEventDate the end event date
	 * @param endEventTime the end event time
	 * @param endEventID the end event id
	 * @param numEvents number of events to retrieve
	 * @param requestListener the request listener
     */
	public void doGetEvents( DataStore dataStore,
							ModelEnums.EventObjectType eventObjectType,
							ModelEnums.DatastoreType datastoreType,	
							Subscription subscription,
							ModelEnums.EventRetrieveFlag eventRetrieveFlag,
							String startEventDate,
							String startEventTime,
							long startEventID,
							String endEventDate,
							String endEventTime,
							long endEventID,
							int numEvents,
							RequestHandler requestListener ) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap props = new PropertyMap();
		
		String dataStoreHandle = dataStore.getDataStoreHandle();
		props.put("dataStoreHandle", dataStoreHandle);
		
		props.put("eventObjectType", new Byte( eventObjectType.getMessageValue() ) );
		// Here the agent type goes in as a Byte, while doGetEventMessages puts an Integer under
		// the same key.
		props.put("eventLogAgentType", new Byte( datastoreType.getMessageValue() ) );

		// A null subscription is allowed: neither name nor sourceId is added, and the request is
		// queued with a null subscription as its target.
		if ( subscription != null ) {
			if ( datastoreType == ModelEnums.DatastoreType.SOURCE ) {
				props.put("name", subscription.getName());
			}
			else {
				props.put("sourceId", subscription.getSourceId());				
			}
		}
		
		// The date and time strings are put exactly as given, nulls included; no format is checked
		// here.
		props.put("eventStartDate", startEventDate );
		props.put("eventStartTime", startEventTime );
		props.put("eventStartID", new Long( startEventID ) );
		props.put("eventEndDate", endEventDate );
		props.put("eventEndTime", endEventTime );
		props.put("eventEndID", new Long( endEventID ) );
		
		props.put("eventLogNumberEvents", new Integer( numEvents ) );
				
		props.put("eventFlag", new Byte(eventRetrieveFlag.getMessageValue() ) );
		
		// Null listener falls back to ModelRoot.
		if ( requestListener == null ) {
			requestListener = modelRoot;
		}
		Request req = new Request( "REQUEST_GET_EVENTS", props, subscription, requestListener );
		modelRoot.enqueueRequest(req);
	}
	

	/**
	 * Retrieves the event details for a specific event
	 * 
	 * @param dataStore the datastore to query
	 * @param eventObjectType the event object type
	 * @param datastoreType the datastore type message value (source or target)
	 * @param subscription the subscription
	 * @param eventDate the event date
	 * @param eventTime the event time
	 * @param eventID the event id
	 * @param requestListener the request listener
     */
	public void doGetEventDetails( DataStore dataStore,
									byte eventObjectType,
									byte datastoreType,	
									Subscription subscription,
									String eventDate,
									String eventTime,
									long eventID,
									RequestHandler requestListener ) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap props = new PropertyMap();
		
		String dataStoreHandle = dataStore.getDataStoreHandle();
		props.put("dataStoreHandle", dataStoreHandle);
		
		props.put("eventObjectType", new Byte( eventObjectType ) );
		// In this request the agent type goes under "eventAgentType", not "eventLogAgentType" as
		// in doGetEvents.
		props.put("eventAgentType", new Byte(datastoreType) );
		
		if ( subscription != null ) {
			// datastoreType arrives as a raw byte, so it is compared with SOURCE's message value.
			// Any other byte, including an unknown one, takes the sourceId branch.
			if ( datastoreType == ModelEnums.DatastoreType.SOURCE.getMessageValue() ) {
				props.put("name", subscription.getName());
			}
			else {
				props.put("sourceId", subscription.getSourceId());				
			}
		}
	
		// The event date and time are put as given, with no null or format check.
		props.put("eventDate", eventDate );
		props.put("eventTime", eventTime );
		props.put("eventID", new Long( eventID ) );
		
		// Null listener falls back to ModelRoot.
		if ( requestListener == null ) {
			requestListener = modelRoot;
		}
		Request req = new Request("REQUEST_GET_EVENT_DETAILS", props, subscription, requestListener );
		modelRoot.enqueueRequest(req);
	}
		
	
	/**
	 * get the full catalog tree
	 * 
	 * @param catalog the catalog
     */
	public void doGetFullCatalog (Catalog catalog) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap props = new PropertyMap();
		
		String dataStoreHandle = catalog.getDataStore().getDataStoreHandle();
		props.put("dataStoreHandle", dataStoreHandle);
		
		// Only the handle is sent. The catalog is the request target and ModelRoot always handles
		// the response; there is no listener overload.
		Request req = new Request("REQUEST_GET_CATALOG", props, catalog, modelRoot);
		modelRoot.enqueueRequest(req);
	}

	
	
	/**
	 * fetch latency alert settings for a subscription
	 * 
	 * @param subscription the subscription 
     */
	public void doGetLatencyAlertsSettings( Subscription subscription ) {
				
		// Passing false means this overload never includes the datastore's system id list.
		doGetLatencyAlertsSettings( subscription, false );
		
	}
	
	/**
	 * fetch latency alert settings for a subscription.  
	 * 
	 * @param subscription the subscription 
	 * @param loadingSubscriptions  if true, include the datastore's system id list in the request
     */
	public void doGetLatencyAlertsSettings( Subscription subscription, boolean loadingSubscriptions ) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		// The settings are read from the target datastore and keyed by source id, so both the
		// subscription and its target datastore must be non-null.
		DataStore datastore = subscription.getTargetDataStore();
		
		PropertyMap props = new PropertyMap();
		props.put("dataStoreHandle", datastore.getDataStoreHandle() );
		props.put("sourceId", subscription.getSourceId() );

		if ( loadingSubscriptions ) {
			// include the system id list if the datastore has one
			Object systemList = datastore.getProperties().get( "dataStoreSystemIdList" );
			
			// When the datastore has no list, the key is omitted rather than sent as null.
			if ( systemList != null ) {
				props.put("dataStoreSystemIdList", systemList );
			}
		}
		
		Request req = new Request("REQUEST_GET_LATENCY_ALERTS_SETTINGS", props, subscription, modelRoot );
		modelRoot.enqueueRequest(req);
	}


	/********************************************************************************************
	 * 
	 * set datastage properties
	 * 
	 * @param subscription the subscription defining the targetDataStore
	 * @param maxRows maxRows property
	 * @param maxTime maxTime property
	 * @param clobTruncate clobTruncate property
	 * @param blobTruncate blobTruncate property
	 * @param recordCountInFileName record count in file name property
	 * @param projectName CDC for InfoSphere DataStage direct connect project name property
	 * @param jobName CDC for InfoSphere DataStage direct connect job name property
	 * @param connKey CDC for InfoSphere DataStage direct connect job key property
	 * @param autoStart CDC for InfoSphere DataStage direct connect job auto start property
     */
	public void doSetDataStageProperties( Subscription subscription, int maxRows, int maxTime, int clobTruncate,
			int blobTruncate, int recordCountInFileName, String projectName, String jobName, String connKey, int autoStart, 
			String cloudantHost, String cloudantUsername, String cloudantPassword,
			int webHDFSAuthType, String webHDFSUrl, String webHDFSUser, String webHDFSUserPwd, String webHDFSKeytabPath,
			RequestHandler requestListener ) {

		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap props = new PropertyMap();

		DataStore targetDataStore = subscription.getTargetDataStore();
		props.put("dataStoreHandle", targetDataStore.getDataStoreHandle() );

		props.put("sourceId", subscription.getSourceId() );

		DataStoreFeatureSet featureSet = targetDataStore.getFeatureSet();

		// check to see if dataStoreDatastageMessagingSupport property exists in targetDataStore
		String tempFeature = (String) featureSet.getFeatureValue("dataStoreDatastageMessagingSupport");
		if (tempFeature != null) {
			// The feature value must be a decimal integer string; anything else throws
			// NumberFormatException here, and no request is queued. For example, "3" gives 3 & 1 =
			// 1, so the flag is added, while "2" gives 2 & 1 = 0, so it is not.
			Integer valueBitMask = new Integer(tempFeature);
			int featureValue = valueBitMask.intValue();

			// bit 1 marks support for extendable messages
			if (( featureValue & 1) > 0) {
				// When the feature is absent or bit 1 is clear, the key is left out rather than
				// set to false. doGetDataStageProperties makes the same check, so the two requests
				// carry the flag under the same condition only while both checks stay alike.
				props.put("dataStageSupportsExtendableMessage", Boolean.TRUE);
			}
		}

		// add dataStage properties
		props.put("dataStageMaxRows", maxRows);
		// The int arguments are autoboxed to Integer, so they are always present, even when zero.
		props.put("dataStageMaxTime", maxTime);
		props.put("dataStageClobTruncate", clobTruncate);
		props.put("dataStageBlobTruncate", blobTruncate);

		// add supports record count in file name property
		props.put("dataStageRecordCountFileName", recordCountInFileName);
		
		props.put("dataStageDirectConnProjectName", projectName);
		props.put("dataStageDirectConnJobName", jobName);
		props.put("dataStageDirectConnKey", connKey);
		props.put("dataStagetDirectConnAutoStart", autoStart);

		if (targetDataStore.isDataStageCloudant()) {
			// The Cloudant host and credentials are sent only for a Cloudant target; otherwise
			// these three arguments are ignored whatever they hold.
			props.put("dataStageCloudantHost", cloudantHost);
			props.put("dataStageCloudantUsername", cloudantUsername);			
			props.put("dataStageCloudantPassword", cloudantPassword);
		}
		
		//Add webHDFS properties
		if (webHDFSAuthType == 1 
				|| webHDFSAuthType == 2) {
			// Only auth types 1 and 2 send any webHDFS setting. With any other value the URL and
			// user are dropped as well, not just the credential.
			props.put("dataStageWebHDFSAuthType", webHDFSAuthType);
			props.put("dataStageWebHDFSUrl", webHDFSUrl);
			props.put("dataStageWebHDFSUser", webHDFSUser);
			
			// Type 1 sends only the password and type 2 only the keytab path, so the credential
			// argument that does not match the type never reaches the map.
			if (webHDFSAuthType == 1) {
				props.put("dataStageWebHDFSUserPassword", webHDFSUserPwd);
			}
			if (webHDFSAuthType == 2) {
				props.put("dataStageWebHDFSKeytabPath", webHDFSKeytabPath);
			}
		}

		// Null listener falls back to ModelRoot.
		if ( requestListener == null ) {
			requestListener = modelRoot;
		}
		Request req = new Request("REQUEST_SET_DATASTAGE_PROPERTIES", props, subscription, requestListener );
		modelRoot.enqueueRequest(req);

	}

	/**
	 * set classic event publisher properties
	 *
	 * @param subscription the subscription defining the sourceDataStore
	 * @param publisherPublishingFormat publisher publishing format property
	 * @param publisherMessageContent publisher message content property
	 * @param publisherMaxMessageSize publisher max message size property
	 * @param publisherTargetQueue publisher target queue property
	 * @param publisherTopic publisher topic property
	 */
	public void doSetClassicEventPublisherProperties(Subscription subscription,  byte publisherPublishingFormat, byte publisherMessageContent, int publisherMaxMessageSize, String publisherTargetQueue, String publisherTopic, RequestHandler requestListener) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		PropertyMap props = new PropertyMap();

		// Publisher settings live on the source datastore, and the subscription is identified by
		// name.
		DataStore sourceDataStore = subscription.getSourceDataStore();
		props.put("dataStoreHandle", sourceDataStore.getDataStoreHandle() );
		
		// use name property and not the sourceId
		props.put("name", subscription.getName() );
		
		// add classic event publisher properties
		props.put("publisherPublishingFormat", publisherPublishingFormat);
		props.put("publisherMessageContent", publisherMessageContent);
		props.put("publisherMaxMessageSize", publisherMaxMessageSize);
		props.put("publisherTargetQueue", publisherTargetQueue);
		props.put("publisherTopic", publisherTopic);
		
		// Null listener falls back to ModelRoot.
		if ( requestListener == null ) {
			requestListener = modelRoot;
		}
		Request req = new Request("REQUEST_SET_CLASSIC_EVENT_PUBLISHER_PROPERTIES", props, subscription, requestListener );
		modelRoot.enqueueRequest(req);
	}
	
	
	/**
	 * set confluent properties
	 *
	 * @param subscription the subscription defining the sourceDataStore
	 * @param confluentHostname confluent hostname property
	 * @param confluentPort confluent port property
	 * @param confluentEncrypted confluent encrypted property
	 * @param topicPrefix confluent topic prefix property
	 * @param schemaRegistryHostname schema registry hostname property
	 * @param schemaRegistryPort schema registry port property
	 * @param schemaRegistryEncrypted schema registry encrypted property
	 * @param requestListener callback for success or failure
	 */
	public void doSetConfluentProperties(Subscription subscription, String confluentHostname,
			int confluentPort, boolean confluentEncrypted, String topicPrefix, 
			String schemaRegistryHostname, int schemaRegistryPort, boolean schemaRegistryEncrypted,
			RequestHandler requestListener) {

		ModelRoot modelRoot = ModelRoot.getInstance();

		PropertyMap props = new PropertyMap();

		// Confluent settings for this request go to the source datastore, keyed by subscription
		// name.
		DataStore sourceDataStore = subscription.getSourceDataStore();
		props.put("dataStoreHandle", sourceDataStore.getDataStoreHandle() );

		// use name property and not the sourceId
		props.put("name", subscription.getName() );

		// add confluent properties
		props.put("confluentKafkaHost", confluentHostname);
		props.put("confluentKafkaPort", confluentPort);
		props.put("confluentEncrypted", confluentEncrypted);
		props.put("confluentTopicPrefix", topicPrefix);
		props.put("confluentSchemaRegistryHost", schemaRegistryHostname);
		props.put("confluentSchemaRegistryPort", schemaRegistryPort);
		props.put("confluentSchemaRegistryEncrypted", schemaRegistryEncrypted);

		// Null listener falls back to ModelRoot.
		if ( requestListener == null ) {
			requestListener = modelRoot;
		}
		Request req = new Request("REQUEST_SET_CONFLUENT_PROPERTIES", props, subscription, requestListener );
		modelRoot.enqueueRequest(req);
	}		
    
	// Kafka target only
    public void doSetKafkaTargetConfluentProperties(Subscription subscription, String confluentHostname,
			int confluentPort, boolean confluentEncrypted, String topicPrefix,
			String commitStreamTopicName, boolean useZooKeeper, 
			String schemaRegistryHostname, int schemaRegistryPort, boolean schemaRegistryEncrypted,
			RequestHandler requestListener) {

		// Unlike doSetConfluentProperties, this request goes to the target datastore keyed by
		// source id. It carries the same confluent keys plus the commit stream topic and
		// useZooKeeper.
		ModelRoot modelRoot = ModelRoot.getInstance();

		PropertyMap props = new PropertyMap();

		DataStore targetDataStore = subscription.getTargetDataStore();
		props.put("dataStoreHandle", targetDataStore.getDataStoreHandle() );

		props.put("sourceId", subscription.getSourceId() );

		// add confluent properties
		props.put("confluentKafkaHost", confluentHostname);
		props.put("confluentKafkaPort", confluentPort);
		props.put("confluentEncrypted", confluentEncrypted);
		props.put("confluentTopicPrefix", topicPrefix);
		props.put("confluentCommistreamTopic", commitStreamTopicName);
		props.put("useZooKeeper", useZooKeeper);
		props.put("confluentSchemaRegistryHost", schemaRegistryHostname);
		props.put("confluentSchemaRegistryPort", schemaRegistryPort);
		props.put("confluentSchemaRegistryEncrypted", schemaRegistryEncrypted);

		// Null listener falls back to ModelRoot.
		if ( requestListener == null ) {
			requestListener = modelRoot;
		}
		Request req = new Request("REQUEST_SET_KAFKA_TARGET_PROPERTIES", props, subscription, requestListener );
		modelRoot.enqueueRequest(req);
	}	

	
	/**
	 * set latencyAlerts settings for subscription
	 * 
	 * @param subscription the subscription
	 * @param latencyAlertsEnabled enablement flag
	 * @param problemThreshold the problem threshold
	 * @param warningThreshold the warning threshold
	 * @param requestListener the listener.  if null then the modelRoot will handle response
     */
	public void doSetLatencyAlertsSettings( Subscription subscription, boolean latencyAlertsEnabled, int problemThreshold, int warningThreshold, RequestHandler requestListener ) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		PropertyMap props = new PropertyMap();
		// Alert settings are stored on the target datastore, as in doGetLatencyAlertsSettings.
		props.put("dataStoreHandle", subscription.getTargetDataStore().getDataStoreHandle() );
		props.put("sourceId", subscription.getSourceId() );
		props.put("latencyAlertsEnabled", latencyAlertsEnabled );
		// The thresholds are passed through unchecked; no ordering between problem and warning is
		// enforced here.
		props.put("latencyThresholdProblem", new Integer( problemThreshold ) );
		props.put("latencyThresholdWarning", new Integer( warningThreshold ) );
			
		
		// Null listener falls back to ModelRoot.
		if ( requestListener == null ) {
			requestListener = modelRoot;
		}
		Request req = new Request("REQUEST_SET_LATENCY_ALERTS_SETTINGS", props, subscription, requestListener );
		modelRoot.enqueueRequest(req);
		
	}
	
	/**
	 * get datastore encoding list
	 *
	 * @param dataStore the datastore
	 */
	public void doGetDataStoreEncodingList( DataStore dataStore ) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		PropertyMap props = new PropertyMap();
		props.put("dataStoreHandle", dataStore.getDataStoreHandle() );
				
		// ModelRoot always handles the response, and the datastore itself is the target.
		Request req = new Request("REQUEST_GET_DATASTORE_ENCODING_LIST", props, dataStore, modelRoot );
		modelRoot.enqueueRequest(req);		
	}
	
	
	/**
	 * get datastage properties
	 * 
	 * @param subscription the subscription defining the targetDataStore
	 */
	public void doGetDataStageProperties( Subscription subscription ) { 

		ModelRoot modelRoot = ModelRoot.getInstance();
		
		PropertyMap props = new PropertyMap();

		// Reads from the target datastore by source id, matching doSetDataStageProperties.
		DataStore targetDataStore = subscription.getTargetDataStore();
		props.put("dataStoreHandle", targetDataStore.getDataStoreHandle() );
				
		// set the source id property
		props.put("sourceId", subscription.getSourceId() );
		
		DataStoreFeatureSet featureSet = targetDataStore.getFeatureSet();
		
		// check to see if dataStoreDatastageMessagingSupport property exists in targetDataStore
		String tempFeature = (String) featureSet.getFeatureValue("dataStoreDatastageMessagingSupport");
		if (tempFeature != null) {
			// Same parse as in doSetDataStageProperties: a value that is not a decimal integer
			// throws NumberFormatException, and the request is never queued.
			Integer valueBitMask = new Integer(tempFeature);
			int featureValue = valueBitMask.intValue();
			
			// bit 1 marks support for extendable messages
			if (( featureValue & 1) > 0) {
				props.put("dataStageSupportsExtendableMessage", Boolean.TRUE);
			}
		}
		
		// issue request (do not wait for completion)	
		Request req = new Request("REQUEST_GET_DATASTAGE_PROPERTIES", props, subscription, modelRoot );
		modelRoot.enqueueRequest(req);
		         		
	}

	/**
	 * get classic event publisher properties
	 * @param subscription the subscription defining the sourceDataStore
	 */
	public void doGetClassicEventPublisherProperties ( Subscription subscription ) { 

		ModelRoot modelRoot = ModelRoot.getInstance();
		
		PropertyMap props = new PropertyMap();

		// Reads from the source datastore by subscription name, matching
		// doSetClassicEventPublisherProperties.
		DataStore sourceDataStore = subscription.getSourceDataStore();
		props.put("dataStoreHandle", sourceDataStore.getDataStoreHandle() );
				
		// use name property and not the sourceId
		props.put("name", subscription.getName() );
		
		// issue request (do not wait for completion)	
		Request req = new Request("REQUEST_GET_CLASSIC_EVENT_PUBLISHER_PROPERTIES", props, subscription, modelRoot );
		modelRoot.enqueueRequest(req);
		         		
	}	
	
	
	/**
	 * get classic event publisher sendBeforeImageFlag
	 * @param mapping the source table mapping
	 */
	public void doGetClassicEventPublisherSendBeforeImageFlag ( TableMapping mapping ) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap props = new PropertyMap();
		Subscription subscription = mapping.getSubscription();
		DataStore sourceDataStore = subscription.getSourceDataStore();
		props.put ("dataStoreHandle", sourceDataStore.getDataStoreHandle());
		props.put ("name", subscription.getName());
		props.put ("sourceDatabase", mapping.getSourceDatabase());
		props.put ("sourceUser", mapping.getSourceUserName());
		props.put ("sourceTableName", mapping.getSourceTableName());
		// This flag is always TRUE for this request, whatever the subscription's type.
		props.put ("classicEventPublisherSubscription", Boolean.TRUE);
		// The mapping, not the subscription, is the request target, so the response is tied to
		// this table.
		Request req = new Request("REQUEST_GET_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG", props, mapping, modelRoot );
		modelRoot.enqueueRequest(req);
	}

    /**
     * get confluent properties
     *
     * @param subscription the subscription defining the sourceDataStore
     */
    public void doGetConfluentProperties( Subscription subscription ) {

        ModelRoot modelRoot = ModelRoot.getInstance();

        PropertyMap props = new PropertyMap();

        // Reads from the source datastore by subscription name, matching doSetConfluentProperties.
        DataStore sourceDataStore = subscription.getSourceDataStore();
        props.put("dataStoreHandle", sourceDataStore.getDataStoreHandle() );

        // use name property and not the sourceId
        props.put("name", subscription.getName() );

        // issue request (do not wait for completion)
        Request req = new Request("REQUEST_GET_CONFLUENT_PROPERTIES", props, subscription, modelRoot );
        modelRoot.enqueueRequest(req);

    }
    
	//KAFKA TARGET ONLY:
    /**
     * get kafka target confluent properties
     *
     * @param subscription the subscription defining the targetDataStore
     */
    public void doGetKafkaTargetConfluentProperties( Subscription subscription ) {

        ModelRoot modelRoot = ModelRoot.getInstance();

        PropertyMap props = new PropertyMap();

        // Kafka target properties are read from the target datastore by source id, matching
        // doSetKafkaTargetConfluentProperties.
        DataStore targetDataStore = subscription.getTargetDataStore();
        props.put("dataStoreHandle", targetDataStore.getDataStoreHandle() );
        props.put("sourceId", subscription.getSourceId() );

        // issue request (do not wait for completion)
        Request req = new Request("REQUEST_GET_KAFKA_TARGET_PROPERTIES", props, subscription, modelRoot );
        modelRoot.enqueueRequest(req);

    }
	
	/**
	 * get table column aliases for source
	 * @param tableMapping the table mapping
     */
	public void doGetSourceColumnsAliasForAssignment( TableMapping tableMapping ) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		Subscription subscription = tableMapping.getSubscription();

		// note: this must be sourceDataStore
		DataStore dataStore = subscription.getSourceDataStore();
		PropertyMap props = new PropertyMap();

		props.put("dataStoreHandle", dataStore.getDataStoreHandle());
		props.put("sourceDatabase", tableMapping.getSourceDatabase());
		props.put("sourceUser", tableMapping.getSourceUserName());
		props.put("sourceTableName", tableMapping.getSourceTableName());
		
		Request req = new Request("REQUEST_GET_SOURCE_TABLE_COLUMN_ALIAS", props, tableMapping, modelRoot);
		modelRoot.enqueueRequest(req);
	}

	/**
	 * get source columns
	 * 
	 * @param mapping the tablemapping
     */
	public void doGetMappingSourceColumns ( TableMapping mapping ) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		// note: this must be sourceDataStore
		Subscription subscription = mapping.getSubscription();
		DataStore dataStore = subscription.getSourceDataStore(); 
		PropertyMap props = new PropertyMap();

		props.put("dataStoreHandle", dataStore.getDataStoreHandle());
		// The name is read through getString("name") rather than getName().
		props.put("name", subscription.getString("name"));
		
		props.put("sourceDatabase", mapping.getSourceDatabase());
		props.put("sourceUser", mapping.getSourceUserName());
		props.put("sourceTableName", mapping.getSourceTableName());

		// The encoding value is copied as stored on the mapping, and it is null if the mapping has
		// none.
		props.put("sourceEncodingMBCS65", mapping.get("sourceEncodingMBCS65"));
		
		Request req = new Request("REQUEST_GET_MAPPING_SOURCE_COLUMNS", props, mapping, modelRoot);
		modelRoot.enqueueRequest(req);
	}	
	
	/**
	 * get table mapping user exits
	 * 
	 * @param mapping the tablemapping
	 * @param requestListener the listener.  if null then the modelRoot will handle response
     */
	public void doGetMappingUserExits ( TableMapping mapping, RequestHandler requestListener ) {
		
		// do not get user exits if assigned_xml
		if (mapping.isXmlAssigned() ) {
			// Returns before anything is built or queued, so for an XML-assigned mapping no
			// request is sent and requestListener is never notified; a caller waiting on that
			// listener has to check isXmlAssigned itself.
			return;
		}
		
		Subscription subscription = mapping.getSubscription();
		DataStore dataStore = subscription.getTargetDataStore();
		PropertyMap props = new PropertyMap();

		props.put("dataStoreHandle", dataStore.getDataStoreHandle());
        props.put("sourceId", subscription.getSourceId());
        props.put("publishedDatabase", mapping.getPublishedDatabase());
        props.put("publishedUser", mapping.getPublishedUserName());
        props.put("publishedTableName", mapping.getPublishedTableName());
		props.put("targetDatabase", mapping.getTargetDatabase());
		props.put("targetUser", mapping.getTargetUserName());
		props.put("targetTableName", mapping.getTargetTableName());

		ModelRoot modelRoot = ModelRoot.getInstance();
		
		// Null listener falls back to ModelRoot.
		if ( requestListener == null ) {
			requestListener = modelRoot;
		}
		
		Request req = new Request("REQUEST_GET_TABLE_MAPPING_USER_EXITS", props, mapping, requestListener );
		modelRoot.enqueueRequest(req);
	}
	
	/**
	 * get target columns for xml or map type subscription
	 * 
	 * @param mapping the tablemapping
     */
	public void doGetMappingTargetColumns ( TableMapping mapping ) {
		
		// Both flags are read from the mapping at call time. The other overload lets a caller send
		// flags that differ from the mapping's current state.
		this.doGetMappingTargetColumns( mapping, mapping.isAssigned(), mapping.isXmlAssigned() );
	}
	
	/**
	 * get target columns for xml or map type subscription
	 * 
	 * @param tableMapping the tablemapping
	 * @param isAssignedMapping flag for assigned map
	 * @param isAssignedMappingXml flag for assigned xml
     */
	public void doGetMappingTargetColumns ( TableMapping tableMapping, boolean isAssignedMapping, boolean isAssignedMappingXml ) {	
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		 Subscription subscription = tableMapping.getSubscription();
		
		// note: this must be targetDataStore
		DataStore dataStore = subscription.getTargetDataStore(); 
		PropertyMap props = new PropertyMap();
		
		props.put("dataStoreHandle", dataStore.getDataStoreHandle());
		
		
		// The same local holds first the name and then the source id, so both keys are sent.
		String value = subscription.getString("name");
		props.put("name", value);
		
		value = subscription.getSourceId();
		props.put("sourceId", value);

		// The assignment type is sent alongside the two boolean flags, which come from the
		// arguments, not the mapping.
		props.put("assignType", tableMapping.getAssignmentType() );
		props.put("sourceDatabase", tableMapping.getSourceDatabase());
		props.put("sourceUser", tableMapping.getSourceUserName());
		props.put("sourceTableName", tableMapping.getSourceTableName());
		props.put("publishedDatabase", tableMapping.getPublishedDatabase());
		props.put("publishedUser", tableMapping.getPublishedUserName());
		props.put("publishedTableName", tableMapping.getPublishedTableName());
		props.put("targetDatabase", tableMapping.getTargetDatabase());
		props.put("targetUser", tableMapping.getTargetUserName());
		props.put("targetTableName", tableMapping.getTargetTableName());
		
		props.put("isAssignedTableMapping", isAssignedMapping);
		props.put("isAssignedXml", isAssignedMappingXml);
		// The encoding is copied from the mapping as is; null when it is not set.
		props.put("targetEncodingMBCS65", tableMapping.get("targetEncodingMBCS65"));
		
		if (dataStore.isTSES()) {
			// This is sent as the String "true", not a Boolean, and the key is absent for other
			// datastores.
			props.put("dataStoreTSES", "true");
		}

        if (subscription.isAvailabilityPropertiesSupported()) {
            // The availability flag is sent only when the subscription supports availability
            // properties; otherwise the key is absent.
            props.put("availabilityFlag", new Byte(subscription.getByte("availabilityFlag")));
        }
		
		Request req = new Request("REQUEST_GET_MAPPING_TARGET_COLUMNS", props, tableMapping, modelRoot);
		modelRoot.enqueueRequest(req);
	}
}
