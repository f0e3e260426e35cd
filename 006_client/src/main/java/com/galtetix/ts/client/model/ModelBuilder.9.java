package com.galtetix.ts.client.model;
import com.galtetix.ts.client.messaging.common.DatastoreConnectionRetryTask;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

public class ModelBuilder implements ModelConstants
{
    private void handleCreateStoredProcedureTables(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping tableMap = (TableMapping) modelObject;
        modelRoot.fireNotification(tableMap, "NOTIFY_STORED_PROCEDURE_TABLE_IMAGES_CREATED", results);
    }
    private void handleDataStoreFeatures(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        DataStore dataStore = (DataStore) modelObject;
        DataStoreFeatureSet featureSet = dataStore.getFeatureSet();
        if (results.isSuccess())
        {
            HashMap map = (HashMap) results.get("dataStoreFeatureList");
            if (map != null)
            {
                String shortName = null;
                for (Iterator it = map.keySet().iterator(); it.hasNext();)
                {
                    String key = (String) it.next();
                    Object value = map.get(key);
                    if (key.equalsIgnoreCase("dataStoreProductShortName"))
                        shortName = (String) value;
                    featureSet.addFeature(new DataStoreFeature(key, value));
                }
                // This is checked only after the whole feature list is read, since the short name
                // can arrive under any key case. If that key appears more than once, the last
                // value iterated wins.
                if (dataStore.getDatabaseId() == 1
                    || (shortName != null &&  shortName.equalsIgnoreCase("MS SQL"))
                    || (shortName != null &&  shortName.equalsIgnoreCase("Microsoft SQL Server")))
                    featureSet.addFeature(new DataStoreFeature(
                        "createTableIndexNameNotRequired", "1"));
            }
            // A successful reply with no feature list still marks the feature set and datastore as
            // loaded, state 2.
            featureSet.setState(2);
            dataStore.setState(2);
            int monitoringLevel = featureSet.getFeatureIntValue("monitoringLevel");
            if (monitoringLevel == 1)
                doGetStatDefinitions(dataStore);
            int dataStageFeature = featureSet
                    .getFeatureIntValue("dataStoreDatastageFlatfileSupported");
            // Datastage assignment tables and agent subscriptions are mutually exclusive here;
            // only one of the two requests is sent.
            if (dataStageFeature >= 1)
                doGetDataStageAssignmentTables(dataStore);
            else
            {
                //check for agent subscription on get datastore features
                PropertyMap requestProperties = new PropertyMap();
                requestProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());
                requestProperties.put("dataStoreDbName", dataStore.getDatabaseName());
                requestProperties.put("dataStoreMultiUserConfig", dataStore.getByte("dataStoreMultiUserConfig"));
                Request request = new Request("HANDLE_GET_AGENT_SUBSCRIPTIONS", requestProperties, dataStore, modelRoot);
                modelRoot.enqueueRequest(request);
            }
            // Update the datastore product name
            ModelRoot.getModelBuilderUIHelper().updateDataStoreProductName(dataStore);
            // Update the access server's map of datastore names to product names
            HashMap datastoreProdMap = ModelRoot.getInstance().getAccessServer().getDataStoresProductNamesMap();
            if (datastoreProdMap != null)
                datastoreProdMap.put(dataStore.getName(), DmUtilities.getDatabaseToString(dataStore));
        }
        else
        {
            // On failure the datastore is marked disconnected with state -1 and the error text is
            // kept under connectionError. The subscriptions-loaded notification fires only on this
            // path, carrying the failed results.
            featureSet.setState(-1);
            dataStore.setConnected(false);
            dataStore.setConnecting(false);
            dataStore.setState(-1);
            String[] info = (String[]) results.get("RESULT_INFO");
            dataStore.getProperties().put("connectionError", ModelUtilities.getErrorMessagesToString(info));
            modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_SUBSCRIPTIONS_LOADED", results);
        }
    }
    private void handleDataStoreJCF(ModelObject modelObject, PropertyMap results)
    {
        DataStore dataStore = (DataStore) modelObject;
        ModelObjectList jcfModelList = dataStore.getJCFList();
        // The list is emptied and set to loading before the reply is checked. A successful reply
        // with no list leaves it at state 1, not 2.
        jcfModelList.clear();
        jcfModelList.setState(1);
        if (results.isSuccess())
        {
            PropertyMap[] map = (PropertyMap[]) results.get("dataStoreJCFList");
            if (map != null)
            {
                for (int i = 0; i < map.length; i++)
                {
                    PropertyMap jcfProperties = map[i];
                    jcfModelList.addItem(new JournalControlField(dataStore, jcfProperties));
                }
                jcfModelList.setState(2);
            }
        }
        else
            jcfModelList.setState(-1);
    }
    private void handleDataStoreSubscriptionsLoaded(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        String dataStoreHandle = results.getString("dataStoreHandle");
        // The model object passed in is ignored; the datastore is found by the handle in the
        // reply.
        DataStore dataStore = (DataStore) modelRoot.getDataStoreList().find("dataStoreHandle", dataStoreHandle);
        modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_SUBSCRIPTIONS_LOADED", results);
    }
    private void handleDeassignAssignTable(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        modelRoot.fireNotification(modelObject, "NOTIFY_MAPPING_DEASSIGN_ASSIGNED", results);
    }
    private void handleDeassignTable(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        modelRoot.fireNotification(modelObject, "NOTIFY_TABLE_DEASSIGNED", results);
    }
    private void handleDeassignXmlMessage(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        modelRoot.fireNotification(modelObject, "NOTIFY_XML_MESSAGE_DEASSIGNED", results);
    }
    /**
     * Capture model update for when delete access user on access server
     * returns. The deleted access user is to be removed from access server
     * user list. The purpose of this model update is not to update existing
     * DM user model object but rather to update other listeners that a
     * access server user was deleted.
     * 
     * @param modelObject 
     *            An access user object.
     * @param results 
     *            Property map indicates the cause of the notification
     */
    public void handleDeleteAccessUser(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        AccessUser user = (AccessUser) modelObject;
        // The user is removed only on success, and only from the first access server in the list.
        // The notification fires in every case.
        if (results.isSuccess())
        {
            ModelList accessServerList = modelRoot.getAccessServerList();
            if (accessServerList != null)
            {
                if (!accessServerList.isEmpty())
                {
                    AccessServer accessServer = (AccessServer) accessServerList.get(0);
                    //remove user from access server admin users list
                    accessServer.getAdminUsersList().removeItem(user);
                }
            }
        }

        //fire delete access user notification
        modelRoot.fireNotification(user, "NOTIFY_ACCESS_USER_DELETED", results);
    }
    /**
     * Capture model update for when delete subscription on access server
     * returns. On success the subscription is removed from the model, then
     * listeners are notified.
     * 
     * @param modelObject
     *            The deleted subscription.
     * @param results
     *            Property map indicates the cause of the notification
     */
    public void handleDeleteSubscription(ModelObject modelObject, PropertyMap results)
        {
        // update model
        Subscription subscription = (Subscription) modelObject;
        if (results.isSuccess())
        {
            // Names, host, port and source id are read before the model removal below, which
            // clears the subscription model.
            DataStore sourceDataStore = subscription.getSourceDataStore();
            DataStore targetDataStore = subscription.getTargetDataStore();
            String tgtHost = subscription.getLocation();
            String tgtPort = subscription.getTargetPort();
            String sourceDataStoreName = null;
            if (sourceDataStore != null)
                sourceDataStoreName = sourceDataStore.getName();
            String targetDataStoreName = null;
            if (targetDataStore != null)
                targetDataStoreName = targetDataStore.getName();
            String sourceId = subscription.getSourceId();
            // A subscription that has no source id yet, null or empty, is looked up by its pending
            // source id instead.
            if ( sourceId == null || sourceId.length() <= 0 )
                   sourceId = subscription.getPendingSourceId();
            //Delete the subscription's data in pointbase
            ModelRoot.getModelBuilderUIHelper().deleteSubscriptionFromPointBase(sourceDataStoreName, 
            		targetDataStoreName, tgtHost, tgtPort, sourceId );
            // The PointBase row is deleted first, then the model entries, then the cached event
            // log and upgrade-table rows.
            handleDeleteSubscription(subscription);
            //Delete the cached event log entries from the pointbase table
            ModelRoot.getModelBuilderUIHelper().clearEventLogTableForSubscription( subscription, sourceId );
            //Delete the subscription from the upgrade table in pointbase
            ModelRoot.getModelBuilderUIHelper().removeSubscriptionFromUpgradeTable(subscription,
            		sourceDataStoreName, targetDataStoreName);
        } //end if reply is a success
            // Listeners are told on failure too, and they get the failed results.
            handleSubscriptionDeleted(subscription, results);
    }
    /**
     * Handle delete of a selected IS subscription.
     * 
     * @param subscription
     */
    private void handleDeleteSubscription(Subscription subscription)
    {
        ModelRoot.getInstance().getSubscriptionList().remove(subscription);
        //Remove the deleted subscription from the project subscription list
        subscription.getProject().getSubscriptions().remove(subscription);
        //Go through the model and remove all the table mapping items from the subscription also
        ArrayList deletedMappings = subscription.getTableMappingList().getItems();
        // The subscription's mappings are also held in the global table mapping list, so they are
        // taken out of it before clearModel runs.
        ModelList cachedTableMappings = ModelRoot.getInstance().getTableMappingList();
        int size = deletedMappings.size();
        for ( int i=0; i<size; ++i )
        {
         cachedTableMappings.remove(deletedMappings.get(i));
        }
        subscription.clearModel();
    }
    public void handleSubscriptionDeleted(Subscription subscription,PropertyMap results)
    {
        ModelRoot.getInstance().fireNotification(subscription, "NOTIFY_SUBSCRIPTION_DELETED", results);
    }

    private void handleDeleteTable(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        modelRoot.fireNotification(modelObject, "NOTIFY_TABLE_DELETED", results);
    }
    private void handleDescribe(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        modelRoot.fireNotification(modelObject, "NOTIFY_DESCRIBE_COMPLETED", results);
    }
    private void handleDisconnectFromAccessServer(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        AccessServer accessServer = (AccessServer) modelObject;
        if (results.isSuccess())
        {
            accessServer.setConnected(false);
            accessServer.setState(0);
        }
        // The timer cancel, the server removal and the broker shutdown run even if the disconnect
        // failed. Only the connected flag and the state depend on success.
        modelRoot.cancelRetryConnectionTimer();//cancel any pending retry connect to access server task
        modelRoot.removeAccessServer(accessServer);
        modelRoot.getMessageBroker().shutdownAccessServer();
        String notificationType = "NOTIFY_ACCESS_SERVER_DISCONNECTED";
        if (results.getBoolean("NOTIFY_CLIENT_SHUTTING_DOWN"))
            notificationType = "NOTIFY_ACCESS_SERVER_DISCONNECTED_ON_CLIENT_SHUTDOWN";
        modelRoot.fireNotification(accessServer, notificationType, results);
    }

    /**
     * Remove subscriptions that have the selected datastore as either the 
     * source or target. Remove all the table mapping items from these 
     * subscriptions as well.
     * 
     * @param dataStore
     *            The datastore that we are disconnecting.
     */
    private void cleanupSubscriptionList(DataStore dataStore)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        ModelList subscriptions = modelRoot.getSubscriptionList();
        ModelList projectList = modelRoot.getProjectList();
        ArrayList subscriptionsToRemove = new ArrayList();
        ArrayList subscriptionTableMappingsToRemove = new ArrayList();
        Subscription subscription = null;
        for (int i = 0; i < subscriptions.size(); i++)
        {
            subscription = (Subscription) subscriptions.get(i);
            DataStore targetDataStore = subscription.getTargetDataStore();
            DataStore sourceDataStore = subscription.getSourceDataStore();
            // Subscription lock users should be removed if either the 
            // source or the target is being disconnected.
            if (sourceDataStore == null || !sourceDataStore.isConnected())
            {
                // Lock users and status are reset for every subscription whose side is
                // disconnected, not only for those on the datastore being cleaned up.
                subscription.put("subscriptionLockUserSource", null);
                subscription.put("isStatus", -1);
                subscription.put("isState", -1);
            }
            if (targetDataStore == null || !targetDataStore.isConnected())
                subscription.put("subscriptionLockUserTarget", null);
            // The disconnecting datastore already reads as disconnected here, because
            // cleanupDataStore clears its connected flag first. A subscription with this datastore
            // on both sides is removed outright. With one side here and the other still connected,
            // the subscription stays and only its mappings are reset. If the other side is null or
            // disconnected, the subscription is removed. Subscriptions on neither side only get
            // the lock and status resets above.
            if (dataStore == targetDataStore && dataStore == sourceDataStore)
                subscriptionsToRemove.add(subscription);
            else if (dataStore == targetDataStore)
            {
                if (sourceDataStore != null && sourceDataStore.isConnected())
                    subscriptionTableMappingsToRemove.add(subscription);
                else
                    subscriptionsToRemove.add(subscription);
            } else if (dataStore == sourceDataStore)
            {
                if (targetDataStore != null && targetDataStore.isConnected())
                    subscriptionTableMappingsToRemove.add(subscription);
                else
                    subscriptionsToRemove.add(subscription);
            }
        }
        // Removal waits until the scan is done, so the index-based loop above never sees the list
        // shrink under it.
        for (int i = 0; i < subscriptionsToRemove.size(); i++)
        {
           subscription = (Subscription) subscriptionsToRemove.get(i);
            ArrayList tableMappings = subscription.getTableMappingList().getItems();
            ModelList tableMappingsInModel = modelRoot.getTableMappingList();
            for (int j = 0; j < tableMappings.size(); j++)
                tableMappingsInModel.remove(tableMappings.get(j));
            if (projectList != null)
            {
                for (int k = 0; k < projectList.size(); k++)
                {
                    Project project = (Project)projectList.get(k);
                    project.removeSubscription(subscription);
                }
            }
            subscriptions.remove(subscription);
        }
        for (int i = 0; i < subscriptionTableMappingsToRemove.size(); i++)
        {
            // These subscriptions were never put in subscriptionsToRemove, so they are still in
            // the list and indexOf finds them.
            int index = subscriptions.indexOf(subscriptionTableMappingsToRemove.get(i));
            subscription = (Subscription) subscriptions.get(index);
            subscription.getTableMappingList().setState(0);
            subscription.getRuleSetList().setState(0);
            subscription.clearModel();
        }
    }
    /**
     * This removes databases, then users, then tables, children before parents, and empties each
     * child list after its pass. Tables are not descended into columns.
     */
    public static void removeDbCatalogItemFromModel(Object catalogItem)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        if (catalogItem instanceof CatalogDatabase)
        {
            CatalogDatabase database = (CatalogDatabase) catalogItem;
            ArrayList userItems = database.getItems();
            if (userItems != null)
            {
                for (int i = 0; i < userItems.size(); i++)
                    removeDbCatalogItemFromModel(userItems.get(i));
                userItems.clear();
            }
            modelRoot.getDatabaseList().remove(catalogItem);
        }

        else if (catalogItem instanceof CatalogUser) 
        {
            CatalogUser user = (CatalogUser) catalogItem;
            ArrayList tableItems = user.getItems();
            if (tableItems != null)
            {
                for (int i = 0; i < tableItems.size(); i++)
                    removeDbCatalogItemFromModel(tableItems.get(i));
                tableItems.clear();
            }
            modelRoot.getDatabaseUserList().remove(catalogItem);
        } 
        else if (catalogItem instanceof CatalogTable)
        {
            modelRoot.getDatabaseTableList().remove(catalogItem);            
        }
    }
    /**
     * Unlike the database catalog version, this one also descends from tables into columns before
     * removing each parent.
     */
    private void removeCatalogItemFromModel(Object catalogItem)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        if (catalogItem instanceof CatalogDatabase)
        {
            CatalogDatabase database = (CatalogDatabase) catalogItem;
            ArrayList userItems = database.getItems();
            if (userItems != null)
            {
                for (int i = 0; i < userItems.size(); i++)
                    removeCatalogItemFromModel(userItems.get(i));
                userItems.clear();
            }
            modelRoot.getCatalogDatabaseList().remove(catalogItem);
        }
        else if (catalogItem instanceof CatalogUser)
        {
            CatalogUser user = (CatalogUser) catalogItem;
            ArrayList tableItems = user.getItems();
            if (tableItems != null)
            {
                for (int i = 0; i < tableItems.size(); i++)
                    removeCatalogItemFromModel(tableItems.get(i));
                tableItems.clear();
            }
            modelRoot.getCatalogUserList().remove(catalogItem);
        }
        else if (catalogItem instanceof CatalogTable)
        {
            CatalogTable table = (CatalogTable) catalogItem;
            ArrayList tableItems = table.getColumns();
            if (tableItems != null)
            {
                for (int i = 0; i < tableItems.size(); i++)
                    removeCatalogItemFromModel(tableItems.get(i));
                tableItems.clear();
            }
            modelRoot.getCatalogTableList().remove(catalogItem);
        }
        else if (catalogItem instanceof CatalogColumn)
            modelRoot.getCatalogColumnList().remove(catalogItem);
    }
    
    private void cleanupCatalogLists(DataStore dataStore)
    {
        Catalog catalog = dataStore.getCatalog();
        ArrayList catalogItems = catalog.getItems();
        for (int i = 0; i < catalogItems.size(); i++)
            removeCatalogItemFromModel(catalogItems.get(i));
        catalogItems.clear();
        catalog.setState(0);
    }
    
    private void cleanupDatabaseLists(DataStore dataStore)
    {
        Catalog catalog = dataStore.getDbCatalog();
        ArrayList catalogItems = catalog.getItems();
        for (int i = 0; i < catalogItems.size(); i++)
            removeDbCatalogItemFromModel(catalogItems.get(i));
        catalogItems.clear();
        catalog.setState(0);

    }
    
    /**
     * Reset and clean out data store model. Remove catalog databases, users
     * and objects from model that are in this datastore.
     * 
     * @param dataStore
     * @param cleanEvents
     *            Flag indicating whether events should also be cleaned or not
     */
    private void cleanupDataStore(DataStore dataStore, boolean cleanEvents)
    {
        // Version properties are saved before the features and model are cleared, so they are kept
        // across the reset.
        dataStore.saveVersionProperties();
        dataStore.getProperties().remove("dataStoreISCapabilities");
        dataStore.getFeatureSet().getFeatures().clear();
        dataStore.getFeatureSet().setState(0);
        dataStore.setState(0);
        //clean out model and set state back to new
        dataStore.clearModel();
        dataStore.setDisconnecting(false);
        dataStore.setConnected(false);
        dataStore.setConnecting(false);
        // This runs after the connected flags are cleared, so the subscription cleanup treats this
        // datastore as disconnected.
        cleanupSubscriptionList(dataStore);
        cleanupCatalogLists(dataStore);
        cleanupDatabaseLists(dataStore);
        //get model builder UI helper to arrange for deleting events for this datastore
        if (cleanEvents)
            ModelRoot.getModelBuilderUIHelper().clearEventLogTableForDatastore(dataStore.getName());
    }


    public void handleDisconnectFromDataStore(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        DataStore dataStore = (DataStore) modelObject;
        //check to see if we were the result of a DM retry of a disconnected datastore
        if (dataStore.isRetryingConnection() && dataStore.isDisconnecting())
        {
            dataStore.setDisconnecting(false);
            //retry connection wasn't successful so set timer for the next one
            DatastoreConnectionRetryTask retryConnectionTask =
                new DatastoreConnectionRetryTask(dataStore);
            Timer timer = modelRoot.getRetryConnectionTimer();
            // The preference is in seconds and the timer wants milliseconds, so a preference of 30
            // gives a delay of 30000.
            int delay = ModelRoot.getPreferencesProvider().getReconnectIntervalPreference() * 1000;
            timer.schedule(retryConnectionTask, delay);
            modelRoot.fireStateChanged(dataStore);
       }
        else
            cleanupDataStore(dataStore, true);
        // No disconnect notification fires while a retry is still pending, so listeners only hear
        // about it once retrying stops.
        if (!dataStore.isRetryingConnection())
        {
            if (results.containsKey("REQUEST_DISCONNECT_FROM_ACCESS_SERVER"))
               modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_DISCONNECTED_VIA_ACCESS_SERVER_DISCONNECT", results);
            else
               modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_DISCONNECTED", results);
        }
    }
    private void handleEndReplication(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription = (Subscription) modelObject;
        modelRoot.fireNotification(subscription, "NOTIFY_END_REPLICATION_REQUESTED", results);
    }
    private void handleGetAlarmCategories(ModelObject modelObject, PropertyMap results)
    {
        // This stays 0 when the reply failed, so a failed reply always fires the source
        // notification, even for a target request.
        byte isSource = 0;
        if (results.isSuccess())
        {
            Alarm alarm = null;
            if (modelObject instanceof Subscription)
            {
                Subscription subscription = (Subscription) modelObject;
                alarm = subscription.getAlarm();
            }
            else if (modelObject instanceof DataStore)
            {
                DataStore datastore = (DataStore) modelObject;
                alarm = datastore.getAlarm();
            }
            // The model object must be a Subscription or a DataStore, otherwise there is no alarm
            // to update. State 1 marks this side as loading.
            alarm.setState(1);
            PropertyMap[] zones = (PropertyMap[]) results.get("alarmZoneList");
            // A type of 0 means the reply is for the source side; any other value means target.
            // Only that side's items are cleared before they are refilled.
            isSource = ((Byte) results.get("dataStoreType")).byteValue();
            if (isSource == 0)
               alarm.cleanSourceItems();
            else
               alarm.cleanTargetItems();
            for (int i = 0; i < zones.length; i++)
            {                    
                PropertyMap propertyMap = zones[i];
                AlarmZone zone = new AlarmZone(alarm, propertyMap);
                if (isSource == 0)
                    alarm.addZoneItem(zone, true);
                else
                    alarm.addZoneItem(zone, false);
            }
            //process categories
            ArrayList categoryList = (ArrayList) results.get("alarmCategoriesList");
            for (int i = 0; i < categoryList.size(); i++)
            {
                PropertyMap properties = (PropertyMap) categoryList.get(i);
                // get zone name from the category property and find the zone
                // with this name so that we can add the category to the
                // zone.
                String zoneName = properties.getString("alarmZoneName");
                AlarmZone zone = null;                   
                // Each category must name a zone from this same reply and side, because the
                // category is attached to the zone found here.
                if (isSource == 0)
                  zone = alarm.findItem(zoneName, true);
                else
                  zone = alarm.findItem(zoneName, false);
                AlarmCategory category = new AlarmCategory(zone, properties);
                zone.addCategoryItem(category);
                boolean isDefault = properties.getBoolean("alertIsDefault");
                category.setDefault(isDefault);
                PropertyMap[] alertList = (PropertyMap[]) properties.get("alerts");
                for (int j = 0; j < alertList.length; j++)
                {
                    PropertyMap alertProps = alertList[j];
                    Alert alert = new Alert(category, alertProps);
                    category.addAlert(alert);
                }
                category.setState(2);
            }
            // The alarm counts as fully loaded only once both the source and the target replies
            // have filled their zones.
            if (alarm.hasSourceZones() && alarm.hasTargetZones())
                alarm.setState(2);
        }
        if (isSource == 0)
           ModelRoot.getInstance().fireNotification(modelObject, 
              "NOTIFY_SOURCE_ALERTS_ALARM_LOADED", results);
        else
           ModelRoot.getInstance().fireNotification(modelObject, 
              "NOTIFY_TARGET_ALERTS_ALARM_LOADED", results);
    }
    private void handleGetAlarmFilterEvents(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        DataStore dataStore = (DataStore) modelObject;
        if (results.isSuccess())
        {
        	Alarm alarm = dataStore.getAlarm();
            alarm.put("alarmSourceFilterOption", results.get("alarmSourceFilterOption"));
            alarm.put("alarmSourceFilterErrorIds", results.get("alarmSourceFilterErrorIds"));
            alarm.put("alarmTargetFilterOption", results.get("alarmTargetFilterOption"));
            alarm.put("alarmTargetFilterErrorIds", results.get("alarmTargetFilterErrorIds"));
        }
        //get type 
        Object type = results.get("dataStoreType");
        // If the reply has no type, a generic notification fires; 0 selects the source
        // notification and any other value the target one.
        if (type == null)
           modelRoot.fireNotification(dataStore, "NOTIFY_FILTERED_ALARM_EVENTS_LOADED", results);
        else
        {
           if (((Byte)type).byteValue() == 0)
              modelRoot.fireNotification(dataStore, "NOTIFY_SOURCE_FILTERED_ALARM_EVENTS_LOADED", results);
              
           else
              modelRoot.fireNotification(dataStore, "NOTIFY_TARGET_FILTERED_ALARM_EVENTS_LOADED", results);
        }
    }

    private void handleGetCatalogDatabases(ModelObject modelObject, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Catalog catalog = (Catalog) modelObject;
        if (results.isSuccess())
        {
            // The old catalog is disposed only on success, so a failed reply leaves the previous
            // contents in place. Each new database is added both to the catalog and to the global
            // list.
            catalog.dispose();
            PropertyMap[] databases = (PropertyMap[]) results.get("catalogDatabaseList");
            if (databases != null)
            {
                for (int i = 0; i < databases.length; i++)
                {
                    CatalogDatabase database = new CatalogDatabase(catalog, databases[i]);
                    catalog.addCatalogItem(database);
                    modelRoot.getCatalogDatabaseList().add(database);
                }
            }
            catalog.setState(2);
        }
        // Fires whether or not the reply succeeded.
        modelRoot.fireNotification(catalog, "NOTIFY_GET_CATALOG_DATABASES", results);
    }

}
