package com.galtetix.ts.client.model;

/**
 * Builds request properties for events, table mappings, subscriptions, and catalog or
 * database browsing, then enqueues each request on the model root.
 */
public class ModelBuilder
    implements ModelConstants
{

    /**
     * Builds a clear-events request for a data store, narrowed to one subscription when one is
     * given. CLEAR_ALL and CLEAR_BEFORE both send event ID 0xFF; CLEAR_BEFORE also sends the date
     * and time strings unchanged.
     */
    public void doClearEvents(DataStore dataStore, ModelEnums.EventObjectType obj_type,
        ModelEnums.DatastoreType agent_type, Subscription subscription, ModelEnums.EventClearFlag flag, String preDate, String preTime, String preID,
        com.galtetix.ts.api.RequestHandler requestHandler)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        String dsHandle = dataStore.getDataStoreHandle();
        
        properties.put("dataStoreHandle", dsHandle);
        properties.put("eventObjectType", obj_type.getMessageValue());
        properties.put("eventAgentType", agent_type.getMessageValue());
        
        if (subscription != null)
        {
            // The source side identifies the subscription by its name, the target side by its
            // source ID. With no subscription, neither key is sent.
            if (agent_type == ModelEnums.DatastoreType.SOURCE)
            {
                properties.put("name", subscription.getName());
            }
            else
            {
                properties.put("sourceId", subscription.getSourceId());
            }
        }
        
        // build the request based on other information
        properties.put("eventFlag", flag.getMessageValue());
        if (flag == ModelEnums.EventClearFlag.CLEAR_ALL)
        {
            // need to set event ID to FFh so server will know
            properties.put("eventID", (byte) 0xFF);
        }
        else if (flag == ModelEnums.EventClearFlag.CLEAR_BEFORE)
        {
            properties.put("eventDate", preDate);
            properties.put("eventTime", preTime);
            properties.put("eventID", (byte) 0xFF);
        }
        else if (flag == ModelEnums.EventClearFlag.CLEAR_BETWEEN)
        {
            System.out.println("Support for other clear event flags 2 is not implemented.");
        }
        else if (flag == ModelEnums.EventClearFlag.CLEAR_EVENTS)
        {
            System.out.println("Support for other clear event flags 4 is not implemented.");
        }
        
        // The request is attached to the subscription when one was given, otherwise to the data
        // store.
        ModelObject object = (subscription != null) ? subscription : dataStore; 
        // A null handler falls back to the model root, as in the other methods that take a
        // handler.
        if (requestHandler == null) requestHandler = modelRoot;
        Request request = new Request("REQUEST_CLEAR_EVENTS", properties, object, requestHandler);
        modelRoot.enqueueRequest(request);
    }
    
    /**
     * Takes the same inputs and builds the same properties as doCreateTable. Only the request name
     * differs, and this request is attached to the mapping rather than the data store.
     */
    public void doCreateTableSQLStatement(TableMapping mapping, DataStore dataStore, String targetDB, String targetUser, 
        String targetTable, PropertyMap[] targetColumnsLands, String[] targetColumnsIsKey, String targetKey, String targetTablespace)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        String dsHandle = dataStore.getDataStoreHandle();
        
        properties.put("dataStoreHandle", dsHandle);
        
        // Only the database name is defaulted, with null becoming "". The other target values are
        // passed as given.
        if (targetDB == null)
            properties.put("assignmentDestinedDbName", "");
        else
            properties.put("assignmentDestinedDbName", targetDB);
        
        properties.put("assignmentDbUser", targetUser);
        properties.put("assignmentDbTable", targetTable);
        properties.put("assignmentDbColumn", targetColumnsLands);
        properties.put("assignmentDbColumnIsKey", targetColumnsIsKey);
        properties.put("assignmentDbKey", targetKey);
        properties.put("assignmentDbTableSpaceName", targetTablespace);
        
        Request request = new Request("REQUEST_CREATE_SQL_STATEMENT", properties, mapping, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    /**
     * Keep the property set in step with doCreateTableSQLStatement. This request is attached to
     * the data store.
     */
    public void doCreateTable(TableMapping mapping, DataStore dataStore, String targetDB, String targetUser, 
        String targetTable, PropertyMap[] targetColumnsLands, String[] targetColumnsIsKey, String targetKey, String targetTablespace)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        String dsHandle = dataStore.getDataStoreHandle();
        
        properties.put("dataStoreHandle", dsHandle);

        if (targetDB == null)
            properties.put("assignmentDestinedDbName", "");
        else
            properties.put("assignmentDestinedDbName", targetDB);
    
        properties.put("assignmentDbUser", targetUser);
        properties.put("assignmentDbTable", targetTable);
        properties.put("assignmentDbColumn", targetColumnsLands);
        properties.put("assignmentDbColumnIsKey", targetColumnsIsKey);
        properties.put("assignmentDbKey", targetKey);
        properties.put("assignmentDbTableSpaceName", targetTablespace);
        
        Request request = new Request("REQUEST_CREATE_TABLE", properties, dataStore, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    /**
     * Builds a combined de-assign and assign request for the subscription's target data store. The
     * published names from tableMappingProperties are sent only when the connection status is 2.
     * Otherwise the names of the mapping already in the subscription are used.
     */
    public void doDeassignAssignForImport(Subscription subscription, TableMapping tableMappingProperties)
    {
        PropertyMap properties = new PropertyMap();
        DataStore targetDS = subscription.getTargetDataStore();
        
        properties.put("dataStoreHandle", targetDS.getDataStoreHandle());
        String value = subscription.getString("name");
        properties.put("name", value);
        
        value = subscription.getString("sourceId");
        properties.put("sourceId", value);
        String pubdb = tableMappingProperties.getPublishedDatabase();
        String pubuser = tableMappingProperties.getPublishedUserName();
        String pubtable = tableMappingProperties.getPublishedTableName();

        // connection status 2 is pending; otherwise use the published names of the existing mapping
        if (subscription.getConnectionStatus() != 2)
        {
            // look up the existing table mapping in the subscription
            TableMapping tm = subscription.getTableMapping(
                tableMappingProperties.getSourceDatabase(),
                tableMappingProperties.getSourceUserName(),
                tableMappingProperties.getSourceTableName());
                // Callers must ensure the subscription already holds a mapping for this source
                // table. The assert checks this only when assertions are enabled; otherwise a
                // missing mapping throws NullPointerException on the next line.
                assert(tm != null) : "Table mapping must exist in the subscription.";
            pubdb = tm.getPublishedDatabase();
            pubuser = tm.getPublishedUserName();
            pubtable = tm.getPublishedTableName();
        }
            
        properties.put("publishedDatabase", pubdb);
        properties.put("publishedUser", pubuser);
        properties.put("publishedTableName", pubtable);

        properties.put("targetDatabase", tableMappingProperties.getTargetDatabase());
        properties.put("targetUser", tableMappingProperties.getTargetUserName());
        properties.put("targetTableName", tableMappingProperties.getTargetTableName());
        
        // for database id 3, if target member not set, force to *ONLY
        String targetMember = tableMappingProperties.getTargetMember();
        // The default applies only when the member is null. An empty string is sent as it is.
        if (targetDS.getDatabaseId() == 3
            && targetMember == null)
            targetMember = "*ONLY";
            
        properties.put("targetMember", targetMember);
        properties.put("indexMode", new Integer(tableMappingProperties.getIndexMode()));
        properties.put("indexLibrary", tableMappingProperties.getIndexLibrary());  
        properties.put("indexName", tableMappingProperties.getIndexName());
        // SCKeyList is copied straight from the mapping's property map, whatever type it holds.
        properties.put("SCKeyList", tableMappingProperties.get("SCKeyList"));
        properties.put("assignType", new Integer(tableMappingProperties.getAssignmentType()));
        
        ModelRoot modelRoot = ModelRoot.getInstance();
        Request request = new Request("REQUEST_DEASSIGN_ASSIGN_MAPPING", properties, tableMappingProperties, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    /**
     * Nothing is enqueued when the subscription has no target data store. The mapping must still
     * belong to a subscription.
     */
    public void doDeassignTable(TableMapping mapping)
    {
        Subscription subscription = mapping.getSubscription();
        DataStore targetDS = subscription.getTargetDataStore();
        if (targetDS != null)
        {
            ModelRoot modelRoot = ModelRoot.getInstance();
            PropertyMap properties = new PropertyMap();
            
            properties.put("dataStoreHandle", targetDS.getDataStoreHandle());
            // The publication ID key carries the subscription's source ID.
            properties.put("assignmentPublicationId", subscription.getSourceId());
            properties.put("sourceDatabase", mapping.getSourceDatabase());
            properties.put("sourceUser", mapping.getSourceUserName());
            properties.put("sourceTableName", mapping.getSourceTableName());
            properties.put("publishedDatabase", mapping.getPublishedDatabase());
            properties.put("publishedUser", mapping.getPublishedUserName());
            properties.put("publishedTableName", mapping.getPublishedTableName());
            
            Request request = new Request("REQUEST_DEASSIGN_TABLE", properties, mapping, modelRoot);
            modelRoot.enqueueRequest(request);
        }
    }

    /**
     * Unlike doDeassignTable, this does not check for a target data store; one must be present.
     */
    public void doDeassignXmlMessage(TableMapping tableMapping)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        Subscription subscription = tableMapping.getSubscription();
        DataStore targetDS = subscription.getTargetDataStore();
        properties.put("dataStoreHandle", targetDS.getDataStoreHandle());
        
        String subscriptionSourceID = subscription.getSourceId();
        properties.put("sourceId", subscriptionSourceID);
        
        String publishedDatabase = tableMapping.getPublishedDatabase();
        // When the published database is null the key is left out rather than sent as null.
        if (publishedDatabase != null)
            properties.put("publishedDatabase", publishedDatabase);
        
        properties.put("publishedUser", tableMapping.getPublishedUserName());
        properties.put("publishedTableName", tableMapping.getPublishedTableName());
            
        Request request = new Request("REQUEST_DEASSIGN_XML_MESSAGE", properties, tableMapping, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    public void doDeleteAccessUser(AccessUser user)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        properties.put("accessUserName", user.getName());
        Request request = new Request("REQUEST_DELETE_ACCESS_USER", properties, user, modelRoot);
        modelRoot.enqueueRequest(request);
    }
    
    /**
     * Sends both the source ID and the pending source ID, along with the full table mapping list.
     * A handle key is sent only for each side that has a data store.
     */
    public void doDeleteSubscription(Subscription subscription, com.galtetix.ts.api.RequestHandler handler)
    {
        DataStore sourceDS = subscription.getSourceDataStore();
        DataStore targetDS = subscription.getTargetDataStore();
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        properties.put("name", subscription.getName());
        properties.put("sourceId", subscription.getSourceId());
        properties.put("pendingSourceId", subscription.getPendingSourceId());
        properties.put("tableMappingList", subscription.getTableMappingList());
        // The key is present only for event publishers, so its absence means false.
        if (subscription.isEventPublisher())
            properties.put("classicEventPublisherSubscription", Boolean.TRUE);
        
        if (sourceDS != null)
            properties.put("sourceHandle", sourceDS.getDataStoreHandle());
        
        if (targetDS != null)
            properties.put("targetHandle", targetDS.getDataStoreHandle());
        
        if (handler == null) handler = modelRoot;
        Request request = new Request("REQUEST_DELETE_SUBSCRIPTION", properties, subscription, handler);
        modelRoot.enqueueRequest(request);
    }

    /**
     * Sent to the source data store. catalogDatabase is omitted when null.
     */
    public void doDeleteTable(Subscription subscription, String catalogDatabase, String userName, String tableName)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        String dsHandle = subscription.getSourceDataStore().getDataStoreHandle();
        
        properties.put("dataStoreHandle", dsHandle);
        properties.put("name", subscription.getName());
        if (catalogDatabase != null)
            properties.put("catalogDatabase", catalogDatabase);
            
        properties.put("catalogUserName", userName);
        properties.put("catalogTableName", tableName);
        Request request = new Request("REQUEST_DELETE_TABLE", properties, subscription, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    public void doDescribe(Subscription subscription)
    {
        doDescribe(subscription, null);
    }
    
    public void doDescribe(Subscription subscription, com.galtetix.ts.api.RequestHandler requestHandler)
    {
        DataStore sourceDS = subscription.getSourceDataStore();
        DataStore targetDS = subscription.getTargetDataStore();
        PropertyMap properties = new PropertyMap();
        properties.put("name", subscription.getName());
        String subscriptionSourceID = subscription.getSourceId();
        // A null or empty source ID falls back to the pending source ID. For example, a source ID
        // of "" sends the pending ID instead. If both are missing, the pending value is sent as it
        // is.
        if (subscriptionSourceID == null || subscriptionSourceID.length() == 0)
            subscriptionSourceID = subscription.getPendingSourceId();
        properties.put("sourceId", subscriptionSourceID);
        if (sourceDS != null)
            properties.put("sourceHandle", sourceDS.getDataStoreHandle());
        
        if (targetDS != null)
            properties.put("targetHandle", targetDS.getDataStoreHandle());
            
        ModelRoot modelRoot = ModelRoot.getInstance();
        if (requestHandler == null) requestHandler = modelRoot;
        Request request = new Request("REQUEST_DESCRIBE", properties, subscription, requestHandler);
        modelRoot.enqueueRequest(request);
    }

    public void doDisconnectFromDataStore(DataStore dataStore)
    {
        // The flag is set before the request is queued, so it is already true when the request is
        // handled.
        dataStore.setDisconnecting(true);
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
        Request request = new Request("REQUEST_DISCONNECT_FROM_DATASTORE", properties, dataStore, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    public void doEndReplication(Subscription subscription, byte endType, byte customEndType)
    {
        doEndReplication(subscription, endType, customEndType, null);
    }
    
    public void doEndReplication(Subscription subscription, byte endType, byte customEndType, com.galtetix.ts.api.RequestHandler requestHandler)
    {
        // Plain end requests send scheduled end type 0, no specified end, and null measures.
        doEndReplicationSpecifiable(subscription, endType, customEndType, (byte) 0, false, null, null, requestHandler);
    }
    
    /**
     * Measure 1 is sent as the replication time and measure 2 as the log position. The request
     * goes to the source data store, and a null handler falls back to the model root.
     */
    public void doEndReplicationSpecifiable(Subscription subscription, byte endType, byte customEndType, byte scheduledEndType, boolean specifiedEnd, String specifiedEndMeasure1, String specifiedEndMeasure2, com.galtetix.ts.api.RequestHandler requestHandler)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        DataStore dataStore = subscription.getSourceDataStore();
        properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
        properties.put("name", subscription.getName());
        properties.put("replicationFlag", new Byte(endType));
        properties.put("replicationTag", new Byte(customEndType));
        properties.put("replicationSupportsSpecifiedEnd", new Boolean(specifiedEnd));
        properties.put("scheduledEndType", new Byte(scheduledEndType));
        properties.put("replicationTime", specifiedEndMeasure1);
        properties.put("replicationLogPosition", specifiedEndMeasure2);
        if (requestHandler == null) requestHandler = modelRoot;
        Request request = new Request("REQUEST_END_REPLICATION", properties, subscription, requestHandler);
        modelRoot.enqueueRequest(request);
    }
    
    /**
     * modelObject must be a DataStore or a Subscription. For any other type ds stays null and the
     * handle lookup below throws NullPointerException. A data store sends an empty alertLevel; a
     * subscription sends its name for type 0 and its source ID for any other type.
     */
    public void doGetAlarmCategories(ModelObject modelObject, byte type)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        DataStore ds = null;
        PropertyMap properties = new PropertyMap();
        if (modelObject instanceof DataStore)
        {
            ds = (DataStore) modelObject;
            properties.put("alertLevel", "");
        }
        else if (modelObject instanceof Subscription)
        {
            Subscription sub = (Subscription) modelObject;
            String subname = null;
            // agent type 0 is the source side
            if (type == 0)
            {
                ds = sub.getSourceDataStore();
                subname = sub.getName();
            }
            else
            {
                ds = sub.getTargetDataStore();
                subname = sub.getSourceId();
            }
            properties.put("alertLevel", subname);
        }
        
        // The type is sent for data stores as well as subscriptions.
        properties.put("dataStoreType", new Byte(type));
        properties.put("dataStoreHandle", ds.getDataStoreHandle());
        
        Request request = new Request("REQUEST_GET_ALL_ALARM_CATEGORIES", properties, modelObject, modelRoot);
        modelRoot.enqueueRequest(request);
    }
        
    /**
     * This overload omits dataStoreType; the other one sends it.
     */
    public void doGetAlarmFilters(DataStore dataStore)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
        Request request = new Request("REQUEST_GET_FILTERED_ALARM_EVENTS", properties, dataStore, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    public void doGetAlarmFilters(DataStore dataStore, byte type)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        properties.put("dataStoreType", new Byte(type));
        properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
        Request request = new Request("REQUEST_GET_FILTERED_ALARM_EVENTS", properties, dataStore, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    /**
     * Picks the first catalog level from the data store's dataStoreObjectLevel feature. With three
     * levels it asks for databases; otherwise it asks for users directly, with an empty database.
     */
    public void doGetCatalog(Catalog catalog)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        DataStore dataStore = catalog.getDataStore();
        String dataStoreHandle = dataStore.getDataStoreHandle();
        properties.put("dataStoreHandle", dataStoreHandle);
        
        Request request = null;
        // Only a value of exactly 3 takes the database-level path; every other value is treated as
        // two levels.
        int levels = dataStore.getFeatureSet().getFeatureIntValue("dataStoreObjectLevel");
        if (levels == 3)
        {
            // number of levels is 3, include database
            request = new Request("REQUEST_GET_CATALOG_DATABASES", properties, catalog, modelRoot);
        }
        else
        {
            // number of levels is only 2, send an empty database
            properties.put("catalogDatabase", "");
            request = new Request("REQUEST_GET_CATALOG_USERS", properties, catalog, modelRoot);
        }
        modelRoot.enqueueRequest(request);
    }
    
    public void doGetCatalogTables(CatalogUser catalogUser)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        catalogUser.setState(1);
        PropertyMap properties = new PropertyMap();
        String dataStoreHandle = catalogUser.getDataStore().getDataStoreHandle();
        properties.put("dataStoreHandle", dataStoreHandle);
        // The key is left out when the user has no database, unlike doGetDatabaseTables, which
        // sends "".
        if (catalogUser.getDatabase() != null)
            properties.put("catalogDatabase", catalogUser.getDatabase().getName());
        properties.put("catalogUserName", catalogUser.getName());
        Request request = new Request("REQUEST_GET_CATALOG_TABLES", properties, catalogUser, modelRoot);
        modelRoot.enqueueRequest(request);
    }
    
    public void doGetCatalogTableColumns(CatalogTable catalogTable)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        catalogTable.setState(1);
        PropertyMap properties = new PropertyMap();
        String dataStoreHandle = catalogTable.getDataStore().getDataStoreHandle();
        properties.put("dataStoreHandle", dataStoreHandle);
        if (catalogTable.getDatabase() != null)    
            properties.put("catalogDatabase", catalogTable.getDatabase().getName());
        properties.put("catalogUserName", catalogTable.getUser().getName());
        properties.put("catalogTableName", catalogTable.getName());
        Request request = new Request("REQUEST_GET_CATALOG_TABLE_COLUMNS", properties, catalogTable, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    public void doGetCatalogUsers(CatalogDatabase database)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        String dataStoreHandle = database.getDataStore().getDataStoreHandle();
        properties.put("dataStoreHandle", dataStoreHandle);
        properties.put("catalogDatabase", database.getName());
        database.setState(1);

        Request request = new Request("REQUEST_GET_CATALOG_USERS", properties, database, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    /**
     * Database-side counterpart of doGetCatalog, using the same level switch. State is set on the
     * data store, not on the catalog.
     */
    public void doGetDatabase(Catalog dbCatalog)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        DataStore dataStore = dbCatalog.getDataStore();
        dataStore.setState(1);
        String dataStoreHandle = dataStore.getDataStoreHandle();
        properties.put("dataStoreHandle", dataStoreHandle);
        
        Request request = null;
        int levels = dataStore.getFeatureSet().getFeatureIntValue("dataStoreObjectLevel");
        if (levels == 3)
        {
            // number of levels is 3, include database
            request = new Request("REQUEST_GET_DATABASES", properties, dbCatalog, modelRoot);
        }
        else
        {
            // number of levels is only 2, send an empty database
            properties.put("catalogDatabase", "");
            request = new Request("REQUEST_GET_DATABASE_USERS", properties, dbCatalog, modelRoot);
        }
        modelRoot.enqueueRequest(request);
    }
    
    public void doGetDatabaseTables(CatalogUser catalogUser)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        String dataStoreHandle = catalogUser.getDataStore().getDataStoreHandle();
        properties.put("dataStoreHandle", dataStoreHandle);
        // An empty string is sent when there is no database. doGetCatalogTables and
        // doGetDbTableColumns leave the key out instead.
        if (catalogUser.getDatabase() != null)
            properties.put("catalogDatabase", catalogUser.getDatabase().getName());
        else
            properties.put("catalogDatabase", "");
            
        properties.put("catalogUserName", catalogUser.getName());
        catalogUser.setState(1);
        
        Request request = new Request("REQUEST_GET_DATABASE_USER_TABLES", properties, catalogUser, modelRoot);
        modelRoot.enqueueRequest(request);
    }
    
    public void doGetDatabaseUsers(CatalogDatabase database)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        String dataStoreHandle = database.getDataStore().getDataStoreHandle();
        properties.put("dataStoreHandle", dataStoreHandle);
        properties.put("catalogDatabase", database.getName());
        database.setState(1);
        
        Request request = new Request("REQUEST_GET_DATABASE_USERS", properties, database, modelRoot);
        modelRoot.enqueueRequest(request);
    }

    public void doGetDatastoreAccessParams(DataStore dataStore)
    {
        doGetDatastoreAccessParams(dataStore, null);
    }
    
    /**
     * The data store is identified by name, not by handle.
     */
    public void doGetDatastoreAccessParams(DataStore dataStore, com.galtetix.ts.api.RequestHandler requestHandler)
    {
        PropertyMap properties = new PropertyMap();
            properties.put("dataStoreName", dataStore.getName());
            
        ModelRoot modelRoot = ModelRoot.getInstance();
        if (requestHandler == null) requestHandler = modelRoot;
        Request request = new Request("REQUEST_GET_ACCESS_PARAMETERS_FORCED", properties, dataStore, requestHandler);
        modelRoot.enqueueRequest(request);
    }
    
    /**
     * Sends the handle, the database name, and the multi-user configuration byte under the
     * HANDLE_GET_AGENT_SUBSCRIPTIONS request name.
     */
    public void doGetDatastoreSubscriptions(DataStore dataStore)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap requestProperties = new PropertyMap();
            
        requestProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());
        requestProperties.put("dataStoreDbName", dataStore.getDatabaseName());
        requestProperties.put("dataStoreMultiUserConfig", dataStore.getByte("dataStoreMultiUserConfig"));
            
        Request request = new Request("HANDLE_GET_AGENT_SUBSCRIPTIONS", requestProperties, 
            dataStore, modelRoot);
        modelRoot.enqueueRequest(request);
}

    /**
     * Database-side counterpart of doGetCatalogTableColumns. catalogDatabase is omitted when the
     * table has no database.
     */
    public void doGetDbTableColumns(CatalogTable catalogTable)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        catalogTable.setState(1);
        PropertyMap properties = new PropertyMap();
        
        String dataStoreHandle = catalogTable.getDataStore().getDataStoreHandle();
        properties.put("dataStoreHandle", dataStoreHandle);
        if (catalogTable.getDatabase() != null)
            properties.put("catalogDatabase", catalogTable.getDatabase().getName());
        properties.put("catalogUserName", catalogTable.getUser().getName());
        properties.put("catalogTableName", catalogTable.getName());
        Request request = new Request("REQUEST_GET_DATABASE_TABLE_COLUMNS", properties, 
            catalogTable, modelRoot);
        modelRoot.enqueueRequest(request);
    }

}
