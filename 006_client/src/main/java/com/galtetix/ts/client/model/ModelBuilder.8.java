package com.galtetix.ts.client.model;
import com.galtetix.ts.client.messaging.PerformancePollingThread;
import com.galtetix.ts.client.messaging.common.DatastoreConnectionRetryTask;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.IUIReporter;
import com.galtetix.ts.client.resources.Messages;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * Turns UI actions into Requests queued on ModelRoot and turns replies into notifications. Every
 * access server action uses only the first entry of the access server list, and quietly does
 * nothing when that list is null or empty.
 */
public class ModelBuilder implements ModelConstants
{   
    /**
     * Called by UI to get access library datastore list
     *  
     */
    public void doGetAccessDatastores()
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        
        AccessServer accessServer = null;
        ModelObjectList datastoresList = null;
        
        // obtain and validate access server
        ModelList accessServerList = modelRoot.getAccessServerList();
        if (accessServerList != null && !accessServerList.isEmpty())
        {
            accessServer = (AccessServer)accessServerList.get(0);
            datastoresList = accessServer.getAdminDatastoresList();
            // State 1 marks the list as loading before the request is queued. The start
            // notification also goes out first, so listeners see loading before any reply.
            datastoresList.setState(1);            
            modelRoot.fireNotification(accessServer, "NOTIFY_START_GET_ACCESS_DATASTORES", null);

            // create properties and enqueue request
            PropertyMap properties = new PropertyMap();
            Request request = new Request("REQUEST_GET_ACCESS_DATASTORES", properties, accessServer, modelRoot);
            modelRoot.enqueueRequest(request);
            // The loading flag is raised only after the request has been queued.
            modelRoot.setLoadingAccessServerDataStores(true);
        }
    }

    public void doGetDataStores()
    {
    	ModelRoot modelRoot = ModelRoot.getInstance();
    	ModelList accessServerList = modelRoot.getAccessServerList();
        if (accessServerList != null && !accessServerList.isEmpty())
        {
            AccessServer accessServer = (AccessServer)accessServerList.get(0);
    		// create properties and enqueue request
            String userName = ModelRoot.getPreferencesProvider().getUserName();
            String serverName = ModelRoot.getPreferencesProvider().getServerName();
            String port = ModelRoot.getPreferencesProvider().getPort();
            // The password comes from the stored access server properties. The initial fetch
            // instead takes it from the properties passed to it.
            String pwd = accessServer.getProperties().getString("password");
            
            PropertyMap properties = new PropertyMap();
            properties.put("userName", userName);
            properties.put("password", pwd);
    		properties.put("accessServerHostname", serverName);
    		// The port preference is parsed here. A missing or non-numeric value throws
    		// NumberFormatException before any request is queued.
    		properties.put("accessServerPort", new Integer(port));
    		// This flag marks the request as a refresh of the datastore list; the initial fetch in
    		// doInitializeAccessServer leaves it out.
    		properties.put("dataStoreListUpdate", new Boolean(true));
			
    		Request request = new Request("REQUEST_GET_DATASTORES", properties, accessServer, modelRoot);
    		modelRoot.enqueueRequest(request);
        }
    }
    
    /**
     * Called by UI to request that a specific subscription's project be set.  In this case the project is loaded
     * first, then set in the subscription.
     * 
     * @param subscription
     * @param projectName
     */
    public Project doSetSubscriptionProject(Subscription subscription, String projectName) {
    	// build the project object
    	Project project = doLoadSubscriptionProject(subscription, projectName);
    	
    	// save the subscription's project so other objects can use it
        ModelRoot.getModelBuilderUIHelper().saveSubscriptionProject(subscription, project);
    	
    	// now set it in the subscription
    	doSetSubscriptionProject(subscription, project);
    	return project;
    }
    
    /**
     * Creates the access server and completes its initialization.
     * 
     * @param accessServerProperties
     */
    public void doInitializeAccessServer(PropertyMap accessServerProperties) {
    	
    	// initialize access server
    	AccessServer accessServer = ModelRoot.getInstance().getModelBuilder().doCreateAccessServer(accessServerProperties);
        
        // initialize data store product names
    	HashMap<String, String> dataStoreDBMap = ModelRoot.getModelBuilderUIHelper().loadDatastoreProductNames();
        // The monitoring button is enabled before the server is added to the model list and before
        // its datastores are requested.
        ModelRoot.getModelBuilderUIHelper().enableMonitoringButton();
        
        // second: finish access server initialization and retrieve datastore list
        ModelRoot.getInstance().getModelBuilder().doInitializeAccessServer(
        		accessServer, dataStoreDBMap, accessServerProperties);
        
    }
    /**
     * Called by UI to create AccessServer. Returns an access server
     * with the properties provided.
     * 
     * @param accessServerProperties
     */
    public AccessServer doCreateAccessServer(PropertyMap accessServerProperties)
    {
   		// create monitoring thread
   		PerformancePollingThread.getInstance().startInstance();
    	
        // The server is created with no parent and marked connected at once, before its datastore
        // list has been fetched.
        AccessServer accessServer = new AccessServer(null, accessServerProperties);
        accessServer.setConnected(true);
    	return accessServer;
    }
    
    /**
     * This completes the initialization of the access server and requests its datastore list.
     * Passes the datastore product names to AccessServer for use on datastore initialization.
     * 
     * @param accessServer
     */
    public void doInitializeAccessServer(AccessServer accessServer, HashMap<String, String> dataStoreDBMap, PropertyMap accessServerProperties)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
    	// for use with dynamic (icap) datastore intialization
    	accessServer.setDataStoresProductNamesMap(dataStoreDBMap);
    	ModelList accessServerList;
    	        
        // initialize the new access server
        accessServerList = modelRoot.getAccessServerList();
        // The server is appended to the shared list. Later actions always take entry 0, so only
        // the first server added is ever used by them.
        accessServerList.add(accessServer);
                
        // notify UI that access server has been built
        modelRoot.fireNotification(accessServer, "NOTIFY_ACCESS_SERVER_CONNECTED", accessServerProperties);
        
        // The loading state is set only after the connected notification has gone out.
        accessServer.setState(1);
        
        // retrieve the access data stores
        // create properties and enqueue request
        String userName = ModelRoot.getPreferencesProvider().getUserName();
        String serverName = ModelRoot.getPreferencesProvider().getServerName();
        String port = ModelRoot.getPreferencesProvider().getPort();
        String pwd = accessServerProperties.getString("password");
        
        PropertyMap properties = new PropertyMap();
        properties.put("userName", userName);
        properties.put("password", pwd);
		properties.put("accessServerHostname", serverName);
		// As in doGetDataStores, a missing or non-numeric port preference throws here before the
		// request is queued.
		properties.put("accessServerPort", new Integer(port));
		Request request = new Request("REQUEST_GET_DATASTORES", properties, accessServer, modelRoot);
		modelRoot.enqueueRequest(request);
    }
    
    /**
     * Called by UI to request the access server security policy
     *  
     */
    public void doGetAccessSecurityPolicy()
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        
        AccessServer accessServer = null;
        AccessSecurityPolicy policy = null;
        
        // obtain and validate access server
        ModelList accessServerList = modelRoot.getAccessServerList();
        if (accessServerList != null && !accessServerList.isEmpty())
        {
            accessServer = (AccessServer)accessServerList.get(0);
            // The policy is marked loading (state 1). Unlike the list requests, no start
            // notification is sent.
            policy = accessServer.getAccessSecurityPolicy();
            policy.setState(1);
            
            // create properties and enqueue request
            PropertyMap properties = new PropertyMap();
            Request request = new Request("REQUEST_GET_ACCESS_SECURITY_POLICY", properties, accessServer, modelRoot);
            modelRoot.enqueueRequest(request);
           
        }
    }
    
    /**
     * Called by UI to get access library user list
     *  
     */
    public void doGetAccessUsers()
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        
        AccessServer accessServer = null;
        ModelObjectList usersList = null;
        
        // obtain and validate access server
        ModelList accessServerList = modelRoot.getAccessServerList();
        if (accessServerList != null && !accessServerList.isEmpty())
        {
            accessServer = (AccessServer)accessServerList.get(0);
            usersList = accessServer.getAdminUsersList();
            usersList.setState(1);            
            modelRoot.fireNotification(accessServer, "NOTIFY_START_GET_ACCESS_USERS", null);
            
            // create properties and enqueue request
            PropertyMap properties = new PropertyMap();
            Request request = new Request("REQUEST_GET_ACCESS_USERS", properties, accessServer, modelRoot);
            modelRoot.enqueueRequest(request);
            // As for datastores, the loading flag is raised after the request has been queued.
            ModelRoot.getInstance().setLoadingAccessServerUsers(true);
        }
    }
    
    /**
     * doTimeoutDisconnect:
     *    disconnect the data store after a timeout
     * 
     * @param dataStore -- the data store to disconnect
     * @param agentId -- the id of the agent
     * 
     */
    public void doTimeoutDisconnect(DataStore dataStore, int agentId)
    {
        // The disconnect request is queued before local cleanup and is addressed by agent id with
        // no model object. The disconnected notification fires with success status even when
        // dataStore is null, and then carries a null source.
        ModelRoot modelRoot = ModelRoot.getInstance();
        
        // if not null, cleanup the data structures
        if (dataStore != null)
        {
            // enqueue disconnect request
            PropertyMap properties = new PropertyMap();
            properties.put("agentId", new Integer(agentId));
            Request request = new Request("REQUEST_TIMEOUT_DISCONNECT", properties, null, modelRoot);
            modelRoot.enqueueRequest(request);
            
            // cleanup datastore structures
            cleanupDataStore(dataStore, false);
            // The UI reporter is told of the disconnect only after the datastore structures have
            // been cleaned up.
            DmUtilities.getUIReporter().handleDisconnect(dataStore.getDataStoreHandle());

        }
        
        PropertyMap results = new PropertyMap();
        results.put("RESULT_STATUS", RESULT_SUCCESS);
        modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_DISCONNECTED", results);
    }
    
    /**
     * doGetAccessControl:
     *    used to request the access control records for a datastore or user
     *    
     * @param user -- null if access datastore is specified
     * @param datastore -- null if access user is specified
     */
    public void doGetAccessControl(AccessUser user, AccessDataStore datastore)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        // The user wins when both arguments are given. The side not used is sent as an empty name.
        Request request = null;
        
        // at least user or datastore must be specified
        if (user != null)
        {
            // set control list to loading
            ModelObjectList controlList = user.getControlList();
            controlList.setState(1);
            
            // make request (by user)
            properties.put("accessUserName", user.getName());
            properties.put("accessDatastoreName", ""); 
            request = new Request("REQUEST_GET_ACCESS_CONTROL_BY_USER", properties, user, modelRoot);
        }
        else if (datastore != null)
        {
            // set control list to loading
            ModelObjectList controlList = datastore.getControlList();
            controlList.setState(1);
            
            // make request (by datastore)
            properties.put("accessUserName", ""); 
            properties.put("accessDatastoreName", datastore.getName());
            request = new Request("REQUEST_GET_ACCESS_CONTROL_BY_DATASTORE", properties, datastore, modelRoot);
        }
        
        // queue the request
        modelRoot.enqueueRequest(request);
    }
    
    /**
     * doDeleteAccessControl:
     *    used to delete one or more access control list records
     *    
     * @param parent -- the parent object that maintains the control list
     * @param items -- the list of selected items (AccessControl)
     */
    public void doDeleteAccessControl(ModelObject parent, ArrayList items)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        Request request = null;
       
        // put the names of the datastores and the users
        int cnt = items.size();
        String[] datastoreNames = new String[cnt];
        String[] userNames = new String[cnt];
        
        // loop through the selected (checked) items and make request
        for (int i = 0;  i < cnt;  i++)
        {
            // save the datastore and user names
            AccessControl accessControl = (AccessControl)items.get(i);
            datastoreNames[i] = accessControl.getDatastore().getName();
            userNames[i] = accessControl.getUser().getName();
        }

        // make request (by datastore and user names)
        properties.put("accessDatastoreName", datastoreNames); 
        properties.put("accessUserName", userNames);
        request = new Request("REQUEST_DELETE_ACCESS_CONTROL", properties, parent, modelRoot);
        
        // queue the request
        modelRoot.enqueueRequest(request);       
    }
    
    /**
     * doAddDatastoreConnection:
     *   creates a datastore connection
     * @param parent -- the parent object that maintains the control list
     * @param userDefinition -- user definition (from add/edit dialog)
     */
    public void doAddDatastoreConnection(AccessUser parent, PropertyMap userDefinition)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
       
        // make request using properties specified by UI (includes datastore definition)
        Request request = new Request("REQUEST_ADD_DATASTORE_CONNECTION", userDefinition, parent, modelRoot);
        
        // queue the request
        modelRoot.enqueueRequest(request);       
    }
    
    /**
     * doEditDatastoreConnection:
     *   modifies a datastore connection
     * @param parent -- the parent object that maintains the control list
     * @param userDefinition -- user definition (from add/edit dialog)
     */
    public void doEditDatastoreConnection(AccessUser parent, PropertyMap userDefinition)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
       
        // make request using properties specified by UI (includes datastore definition)
        Request request = new Request("REQUEST_EDIT_DATASTORE_CONNECTION", userDefinition, parent, modelRoot);
        
        // queue the request
        modelRoot.enqueueRequest(request);       
    }
    
    /**
     * Requests the multi-user lock information of a subscription.
     * 
     * @param subscription
     */
    public void doGetSubscriptionLocks(Subscription subscription) {
        // The source and target sides are asked separately, so zero, one or two lock requests may
        // be queued. The source is keyed by subscription name, the target by source id.
        ModelRoot modelRoot = ModelRoot.getInstance();
        
        // handle source system first
        DataStore sourceDataStore = subscription.getSourceDataStore();
        DataStore targetDataStore = subscription.getTargetDataStore();
        if ((sourceDataStore != null) && sourceDataStore.isMultiUserEnabled() && sourceDataStore.supportsMultiUser()) {
            PropertyMap properties = new PropertyMap();
            properties.put("name", subscription.getName());
            properties.put("dataStoreISAsSource", new Boolean(true));
            properties.put("dataStoreHandle", sourceDataStore.getName());			
            Request request = new Request("REQUEST_GET_SUBSCRIPTION_LOCKS", properties, sourceDataStore, modelRoot);
            modelRoot.enqueueRequest(request);
        }
        // handle target system only if no describe is pending
        if ((targetDataStore != null) && !subscription.isDescribePending() && targetDataStore.isMultiUserEnabled() && 
                targetDataStore.supportsMultiUser()) {
            PropertyMap properties = new PropertyMap();
            properties.put("sourceId", subscription.getSourceId());
            properties.put("dataStoreISAsSource", new Boolean(false));
            properties.put("dataStoreHandle", targetDataStore.getName());			
            Request request = new Request("REQUEST_GET_SUBSCRIPTION_LOCKS", properties, targetDataStore, modelRoot);
            modelRoot.enqueueRequest(request);
        }
    }
    
    public void doGetSubscriptionTemporalTablesHandling(Subscription subscription) {
    	doGetSubscriptionTemporalTablesHandling(subscription, null);
    }

    public void doGetSubscriptionTemporalTablesHandling(Subscription subscription, RequestHandler requestHandler) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        DataStore sourceDataStore = subscription.getSourceDataStore();
        if (sourceDataStore != null) {
            PropertyMap properties = new PropertyMap();
            properties.put("dataStoreHandle", sourceDataStore.getDataStoreHandle());
            properties.put("name", subscription.getName());
            // A null handler routes the reply to ModelRoot, as the one-argument overload does.
            RequestHandler handler = requestHandler == null ? modelRoot : requestHandler;
            Request request = new Request("REQUEST_GET_TEMPORAL_HANDLING_TYPE", properties, subscription, handler);
            modelRoot.enqueueRequest(request);
        }
    }

    public void doSetSubscriptionTemporalTablesHandling(Subscription subscription, byte temporalTablesHandlingType) {
    	doSetSubscriptionTemporalTablesHandling(subscription, temporalTablesHandlingType, null);
    }

    public void doSetSubscriptionTemporalTablesHandling(Subscription subscription, byte temporalTablesHandlingType, RequestHandler requestHandler) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        DataStore sourceDataStore = subscription.getSourceDataStore();
        if (sourceDataStore != null) {
            PropertyMap properties = new PropertyMap();
            properties.put("dataStoreHandle", sourceDataStore.getDataStoreHandle());
            properties.put("name", subscription.getName());
            // The byte is autoboxed to Byte in the property map.
            properties.put("temporalTablesHandleType", temporalTablesHandlingType);
            RequestHandler handler = requestHandler == null ? modelRoot : requestHandler;
            Request request = new Request("REQUEST_SET_TEMPORAL_HANDLING_TYPE", properties, subscription, handler);
            modelRoot.enqueueRequest(request);
        }
    }
    
    public void doSetClassicEventPublisherSendBeforeImageFlag(TableMapping tableMapping, boolean sendBeforeImage,
            RequestHandler requestHandler) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription = tableMapping.getSubscription();
        DataStore sourceDataStore = subscription.getSourceDataStore();
        // Only event publisher subscriptions are handled; any other returns before anything is
        // built or queued. The table mapping must belong to a subscription.
        if (!subscription.isEventPublisher()) {
            return;
        }
        if (sourceDataStore != null) {
            PropertyMap properties = new PropertyMap();
            properties.put("dataStoreHandle", sourceDataStore.getDataStoreHandle());
            properties.put("name", subscription.getName());
            properties.put("sourceDatabase", tableMapping.getSourceDatabase());
            properties.put("sourceUser", tableMapping.getSourceUserName());
            properties.put("sourceTableName", tableMapping.getSourceTableName());
            properties.put("sendBeforeImage", new Boolean(sendBeforeImage));
            // This flag is always true, marking the request as coming from a classic event
            // publisher subscription.
            properties.put("classicEventPublisherSubscription", Boolean.TRUE);
            
            RequestHandler handler = requestHandler == null ? modelRoot : requestHandler;
            Request request = new Request("REQUEST_SET_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG", properties, tableMapping, handler);
            modelRoot.enqueueRequest(request);
        }
    }

    /**
     * handleAddTables:
     *    called when DataStoreSide add tables complete is received.
     * 
     * @param modelObject
     * @param results
     */
    private void handleAddTables(ModelObject modelObject , PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();

        modelRoot.fireNotification(modelObject, "NOTIFY_TABLES_ADDED", results);

    }
    
    /**
     * handleAssignTable:
     *    called when TableMapping assign table complete is received.  The assignment type is stored in the table mapping.
     * 
     * @param modelObject
     * @param results
     */
    private void handleAssignTable(ModelObject modelObject , PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping mapping = (TableMapping)modelObject;
        // The assignment type is stored only on success, but the notification fires either way
        // with the full results.
        if (results.isSuccess())
        {
            // save the assignment type in the mapping
            mapping.put("assignType", results.getString("assignType"));
        }

        // notify the UI
        modelRoot.fireNotification(modelObject, "NOTIFY_TABLE_ASSIGNED", results);
    }

    /**
     * handleAssignXmlMessage
     *    called when TableMapping assign xml message complete is received.  
     * 
     * @param modelObject
     * @param results
     */
    private void handleAssignXmlMessage(ModelObject modelObject , PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();

        modelRoot.fireNotification(modelObject, "NOTIFY_XML_MESSAGE_ASSIGNED", results);
    }


    /**
     * handleGetUserInfo
     *    called when Datastore get user info complete is received.  
     * 
     * @param modelObject
     * @param results
     */
    private void handleGetUserInfo(ModelObject modelObject , PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();

        modelRoot.fireNotification(modelObject, "NOTIFY_USER_INFO_LOADED", results);
    }

   /**
     * handleCatalogAddTables
     * 
     * @param modelObject
     * @param results
     */
    private void handleCatalogAddTables(ModelObject modelObject , PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();

        modelRoot.fireNotification(modelObject, "NOTIFY_CATALOG_ADD_TABLES", results);
    }

    /**
     * handleChangePassword:
     *    called when datastore change password is received.
     * @param modelObject
     * @param results
     */
    private void handleChangePassword(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();

        modelRoot.fireNotification(modelObject, "NOTIFY_PASSWORD_CHANGED", results);
    }

    /**
     * handleClearEventMessages
     * 
     * @param modelObject
     * @param results
     */
    private void handleClearEventMessages(ModelObject modelObject , PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();

        modelRoot.fireNotification(modelObject, "NOTIFY_CLEAR_EVENT_MESSAGES_EA_COMPLETE", results);
    }
    
    /**
     * handleClearEvents
     *    called when Subscription Clear Events complete is received.  
     * 
     * @param modelObject
     * @param results
     */
    private void handleClearEvents(ModelObject modelObject , PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();

        modelRoot.fireNotification(modelObject, "NOTIFY_CLEAR_EVENT_MESSAGES_COMPLETE", results);
    }

    /**
     * handleGenerateStaticSQL
     *     called after SQL statements have been generated.
     * @param modelObject
     * @param results
     */
    private void handleGenerateStaticSQL(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        
        modelRoot.fireNotification(modelObject, "NOTIFY_STATIC_SQL_GENERATED", results);
    }

    /**
     * handleVerifyStaticSQL
     *     called after SQL verification is complete.
     * @param modelObject
     * @param results
     */
    private void handleVerifyStaticSQL(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        
        modelRoot.fireNotification(modelObject, "NOTIFY_STATIC_SQL_VERIFIED", results);
    }

     /**
      * handleConnectToDataStore:
      *     called when DataStoreSide Connect Complete notification is received.
      * @param modelObject
      * @param results
      */
    private void handleConnectToDataStore(ModelObject modelObject, PropertyMap results)
    {
        // Handles the reply to a datastore connect, both first connects and timed reconnect
        // attempts. Success and failure each split on whether a retry was under way.
        ModelRoot modelRoot = ModelRoot.getInstance();
        DataStore dataStore = (DataStore)modelObject;
        
        if (results.isSuccess())
        {
        	// successful connection
            dataStore.setConnected(true);
            if (dataStore.isRetryingConnection()) {
            	// The attempt count is read before the retry and connecting flags are cleared. The
            	// success report then shows how many retries it took.
            	int connectionRetryCount = dataStore.getRetryConnectionCount();
                dataStore.setRetryConnection(false);
                dataStore.setConnecting(false);   
                ModelRoot.getInstance().checkRetryConnectionTimer();
                // notify the UI for retry connection
                modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_RECONNECT_COMPLETED", results);
                IUIReporter reporter = DmUtilities.getUIReporter();
                if (reporter != null) {
                	reporter.handleDatastoreConnectionRetrySuccess(dataStore.getName(), connectionRetryCount);
                }
            	
            } else {
            	// Capabilities and the multi-user configuration are copied into the datastore's
            	// own properties. This happens before the features and JCF handling run, so both
            	// can read them there.
            	String capabilities = results.getString("dataStoreISCapabilities");            	
            	PropertyMap properties = dataStore.getProperties();
            	properties.put("dataStoreISCapabilities", capabilities);
            	properties.put("dataStoreMultiUserConfig", results.getByte("dataStoreMultiUserConfig"));
            	
                handleDataStoreFeatures(modelObject, results);
                
                // A classic datastore with homogeneous replication enabled is refused after the
                // handshake succeeded. It is marked failed (state -1) and results is rewritten to
                // RESULT_FAILED, so listeners get the usual connected notification but see a
                // failure. The datastore is then disconnected, and the return skips the JCF
                // handling and any save of connection parameters.
                if (dataStore.isClassic()) {
                    boolean isClassicHomoReplication = dataStore.isClassicHomogeneousReplication();
                    if(isClassicHomoReplication) {
                        // Do not process any further if Classic Homogeneous Replication is enabled on this DS
                        dataStore.setConnected(false);
                        dataStore.setState(-1);
                        String[] info = new String[] {Messages.DATASTORE_CONNECT_ERROR_CLASSIC_HOMOGENEOUS_REPL};
                        dataStore.getProperties().put("connectionError", ModelUtilities.getErrorMessagesToString(info));
                        
                        results.put("RESULT_STATUS", RESULT_FAILED);
                        results.put("RESULT_INFO", info);
                        modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_CONNECTED", results);
                        
                        // Disconnect the DS
                        doDisconnectFromDataStore(dataStore);
                        return;
                    }
                }
                
                handleDataStoreJCF(modelObject, results);
                
                modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_CONNECTED", results);
                
                // handle successful explicit datastore save
                int saveInfo = results.getInt("dataStoreSaveInfo");
                boolean saveConnectionParameters = (saveInfo == 1) ? true : false;
                if (saveConnectionParameters) {
                	ModelList serverList = ModelRoot.getInstance().getAccessServerList();
                    if (serverList != null && !serverList.isEmpty()) {
                        AccessServer accessServer = (AccessServer)serverList.get(0);
                    	
                    	// The admin user's and admin datastore's control lists are emptied and
                    	// reset to state 0, not reloaded here. The next view of either list then
                    	// requests fresh records that include the saved connection.
                    	if (accessServer.isUserAccessManager()) {
	                    	AccessUser accessUser = accessServer.getAdminUser(accessServer.getUsername());
	                        if (accessUser != null) {
	                            // reset connection list so that it will be refreshed
	                            ModelObjectList controlList = accessUser.getControlList();
	                            controlList.clear();
	                            controlList.setState(0);
	                            modelRoot.fireNotification(accessUser, "NOTIFY_ACCESS_CONNECTION_CHANGED", results);
	                        }
	                        AccessDataStore accessDatastore = accessServer.getAdminDatastore(dataStore.getName());
	                        if (accessDatastore != null) {
	                            // reset connection list so that it will be refreshed
	                            ModelObjectList controlList = accessDatastore.getControlList();
	                            controlList.clear();
	                            controlList.setState(0);
	                            modelRoot.fireNotification(accessDatastore, "NOTIFY_ACCESS_CONNECTION_CHANGED", results);
	                        }
                		}
                	}              
                }
            }      
        }
        else
        {
            // connect failed
            String notificationType = "NOTIFY_DATASTORE_CONNECTED";
            if (dataStore.isRetryingConnection()) {
            	
            	// A failed attempt is retried while the reconnect count preference is greater than
            	// the attempts made so far. Each retry bumps the count and schedules a
            	// DatastoreConnectionRetryTask on the shared retry timer. With a preference of 3,
            	// failures at counts 0, 1 and 2 schedule retries, and the failure at count 3 gives
            	// up.
            	int preferenceCount = ModelRoot.getPreferencesProvider().getReconnectCountPreference();
            	int dataStoreCount = dataStore.getRetryConnectionCount();
            	if (preferenceCount > dataStoreCount) {
	            	dataStore.setConnecting(false);
	            	dataStoreCount++;
	                dataStore.setRetryConnectionCount(dataStoreCount);
	                DatastoreConnectionRetryTask retryConnectionTask = new DatastoreConnectionRetryTask(dataStore);
	                Timer timer = ModelRoot.getInstance().getRetryConnectionTimer();
	                int delay = ModelRoot.getPreferencesProvider().getReconnectIntervalPreference();
	                // The reconnect interval preference is in seconds and Timer.schedule takes
	                // milliseconds, so 30 becomes 30000.
	                timer.schedule(retryConnectionTask, (delay * 1000));
            	} else {
            		// Giving up clears the retry flag before cleanup and the timer check. It then
            		// reports the loss twice: as a disconnect notification and as a dialog showing
            		// the configured attempt count.
            		dataStore.setRetryConnection(false);
                    cleanupDataStore(dataStore, true);
                    ModelRoot.getInstance().checkRetryConnectionTimer();
	                // notify the UI
	                modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_DISCONNECTED", results);
	                // bring up dialog so that user knows reconnect failed
	                PropertyMap params = new PropertyMap();
	                params.put("datastore", dataStore);
	                int count = ModelRoot.getPreferencesProvider().getReconnectCountPreference();
	                params.put("count", count);
	                String[] info = (String[])results.get("RESULT_INFO");
	                params.put(" message", ModelUtilities.getErrorMessagesToString(info));
	                DmUtilities.getUIReporter().openDialog("RetryConnectionFailedDialog", Messages.AGENT_CONNECTION_LOST_TITLE, params);
            	}
            } else {
            	// not retry connection - mark datastore failed and notify
            	dataStore.setConnected(false);
            	dataStore.setState(-1);
            	String[] info = (String[])results.get("RESULT_INFO");
            	dataStore.getProperties().put("connectionError", ModelUtilities.getErrorMessagesToString(info));
           

	            // notify the UI
	            modelRoot.fireNotification(dataStore, notificationType, results);
            }

        }
    }

    /**
     * handleCreateTable:
     *    called when create table from selected source table(s) complete is received.
     *    
     */
    private void handleCreateTable(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        modelRoot.fireNotification(modelObject, "NOTIFY_TABLE_CREATED", results);
    }
    
    /**
     * handleCreateTableFromSQLStatement:
     *    called when create table from edited SQL statement complete is received.
     *    
     */
    private void handleCreateTableFromSQLStatement(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        modelRoot.fireNotification(modelObject, "NOTIFY_TABLE_FROM_SQL_STATEMENT_CREATED", results);
    }
    
    /**
     * handleCreateTableSQLStatement:
     *    called when create sql statement for selected table(s) complete is received.
     */
    private void handleCreateTableSQLStatement(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping mapping = (TableMapping)modelObject;
        // The generated statement is kept on the mapping only on success; listeners are notified
        // in both cases.
        if (results.isSuccess())
        {
            mapping.put("assignmentCreateTableSqlStatement", results.getString("assignmentCreateTableSqlStatement"));
        }
        modelRoot.fireNotification(mapping, "NOTIFY_SQL_STATEMENT_CREATED", results);
    }
             
}
