package com.galtetix.ts.client.model;

import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

/**
 * Builds a PropertyMap of named keys for each operation, wraps it in a Request with a request type
 * string, the model object it concerns and a handler, and queues it on the ModelRoot singleton.
 * The project methods instead change the model directly and fire a notification, with no request.
 */
public class ModelBuilder implements ModelConstants
{

  /**
   * Create and queue a request for adding tables to a subscription.
   * 
   * @param subscription
   * @param tables
   */
  public void doAddTables(Subscription subscription, CatalogTable[] tables)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    PropertyMap properties = new PropertyMap();
    DataStore sourceDataStore = subscription.getSourceDataStore();
    properties.put("dataStoreHandle", sourceDataStore.getDataStoreHandle());
    properties.put("name", subscription.getName());
    // create the source table list
    PropertyMap[] maps = new PropertyMap[tables.length];
    for (int i = 0; i < tables.length; i++)
    {
      maps[i] = new PropertyMap();
      CatalogDatabase database = tables[i].getDatabase();
      if (database != null)
      {
        // The database key is left out when there is none. The CatalogDatabase object itself is
        // stored here, whereas the assignment requests send the database name.
        maps[i].put("catalogDatabase", tables[i].getDatabase());
      }
      maps[i].put("catalogUserName", tables[i].getUser().getName());      // source table
      maps[i].put("catalogTableName", tables[i].getName());
    }
    properties.put("sourceList", maps);

    // create a request with all of the table properties and queue accordingly
    Request request = new Request("REQUEST_ADD_TABLES", properties, subscription, modelRoot);
    modelRoot.enqueueRequest(request);
  }

  /**
   * Create and queue a table mapping request.
   * 
   * @param sourceTable
   * @param targetTable
   */
  public void doAssignTable(TableMapping tableMapping, CatalogTable sourceTable, CatalogTable targetTable,
      String member, String indexLibrary, String indexName, boolean autoSelectIndex, byte assignmentType,
      byte multiSource, String[] keyColumns)
  {
    String targetDBName = null;
    // A missing target database gives a null targetDBName, which the other overload then leaves
    // out of the request.
    if (targetTable.getDatabase() != null)
    {
      targetDBName = targetTable.getDatabase().getName();
    }
    String targetUserName = targetTable.getUser().getName();
    String targetTableName = targetTable.getName();
    doAssignTable(tableMapping, sourceTable, targetDBName, targetUserName, targetTableName, member, indexLibrary, indexName,
        autoSelectIndex, assignmentType, multiSource, keyColumns);
  }

  /**
   * Create and queue a table mapping request.
   * 
   * @param sourceTable
   * @param targetTableName
   */
  public void doAssignTable(TableMapping tableMapping, CatalogTable sourceTable, String targetDBName, String targetUserName,
      String targetTableName, String member, String indexLibrary, String indexName, boolean autoSelectIndex,
      byte assignmentType, byte multiSource, String[] keyColumns)
  {
    // With no source table, nothing is queued. A failed result is built and handed straight to
    // requestCompleted, so listeners get the failure at once instead of waiting on the request
    // queue.
    if (sourceTable == null)
    {
      // Show the user the unable to assign table message.
      ModelRoot modelRoot = ModelRoot.getInstance();

      PropertyMap properties = new PropertyMap();
      properties.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
      // targetTableName is the only format argument passed to the message pattern.
      String message = MessageFormat.format(Messages.ERROR_UNABLE_TO_ASSIGN_TABLE, targetTableName);
      properties.put("RESULT_INFO", new String[] { message });
      Request request = new Request("REQUEST_ASSIGN_TABLE", properties, tableMapping, modelRoot);
      modelRoot.getModelBuilder().requestCompleted(request, properties);
      return;
    }
    Subscription subscription = tableMapping.getSubscription();
    DataStore targetDataStore = subscription.getTargetDataStore();
    // With no target data store, this method does nothing: no request is queued and no result is
    // reported.
    if (targetDataStore != null)
    {
      ModelRoot modelRoot = ModelRoot.getInstance();

      PropertyMap properties = new PropertyMap();
      properties.put("dataStoreHandle", targetDataStore.getDataStoreHandle());

      String subscriptionSourceID = subscription.getSourceId();
      properties.put("mappingSourceId", subscriptionSourceID);

      // source table
      if (sourceTable.getDatabase() != null)
      {
        properties.put("sourceDatabase", sourceTable.getDatabase().getName());
      }
      properties.put("sourceUser", sourceTable.getUser().getName());
      properties.put("sourceTableName", sourceTable.getName());
      // target table
      if (targetDBName != null)
      {
        properties.put("targetDatabase", targetDBName);
      }
      properties.put("targetUser", targetUserName);
      properties.put("targetTableName", targetTableName);

      properties.put("targetMember", member);
      properties.put("indexLibrary", indexLibrary);
      properties.put("indexName", indexName);

      // Naming both an index library and an index name overrides auto-selection. For example,
      // library "LIB" with name "IDX" sends indexAutoSelect false even when true was passed. If
      // either is null or empty, the caller's choice stands.
      if (autoSelectIndex && indexLibrary != null && indexLibrary.length() > 0 && indexName != null && indexName.length() > 0)
      {
        autoSelectIndex = false;
      }

      properties.put("indexAutoSelect", autoSelectIndex);
      properties.put("assignType", new Byte(assignmentType));
      properties.put("multiMember", new Byte((byte) 0));

      // The key columns go only when at least one is given; a null or empty array leaves the key
      // out.
      if (keyColumns != null && keyColumns.length > 0)
      {
        properties.put("scKeyColumns", keyColumns);
      }
      Request request = new Request("REQUEST_ASSIGN_TABLE", properties, tableMapping, modelRoot);
      modelRoot.enqueueRequest(request);
    }
  }

  public void doAssignXmlMessage(TableMapping tableMapping, String connectionName, String destinationName, int retry,
      int waitTime, String message)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    PropertyMap properties = new PropertyMap();
    Subscription subscription = tableMapping.getSubscription();
    DataStore targetDataStore = subscription.getTargetDataStore();
    // Requires the subscription to have a target data store.
    properties.put("dataStoreHandle", targetDataStore.getDataStoreHandle());
    String subscriptionSourceID = subscription.getSourceId();
    properties.put("sourceId", subscriptionSourceID);
    // source table
    String publishedDatabase = tableMapping.getPublishedDatabase();
    if (publishedDatabase != null)
    {
      properties.put("publishedDatabase", publishedDatabase);
    }
    properties.put("publishedUser", tableMapping.getPublishedUserName());
    properties.put("publishedTableName", tableMapping.getPublishedTableName());

    properties.put("jmsConnectionName", connectionName);
    properties.put("messageDestinationName", destinationName);
    properties.put("jmsConnectionRetry", new Integer(retry));
    properties.put("jmsConnectionWaitTime", new Integer(waitTime));
    properties.put("xmlMessageContent", message);

    String mapFileName = tableMapping.getXmlMessageName();
    // xmlMessageName goes only when the mapping has a non-empty name.
    if (mapFileName != null && mapFileName.length() > 0)
    {
      properties.put("xmlMessageName", mapFileName);
    }

    Request request = new Request("REQUEST_ASSIGN_XML_MESSAGE", properties, tableMapping, modelRoot);
    modelRoot.enqueueRequest(request);
  }

  public void doCatalogAddTables(DataStore dataStore, PropertyMap[] tables)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    PropertyMap properties = new PropertyMap();
    String dataStoreHandle = dataStore.getDataStoreHandle();
    properties.put("dataStoreHandle", dataStoreHandle);
    properties.put("catalogAddTableList", tables);

    Request request = new Request("REQUEST_CATALOG_ADD_TABLES", properties, dataStore, modelRoot);
    modelRoot.enqueueRequest(request);
  }

  /**
   * Create and queue a request to change the user's password.
   */
  public void doChangePassword(String userName, String currentPassword, String newPassword)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    PropertyMap properties = new PropertyMap();
    properties.put("userName", userName);
    properties.put("password", currentPassword);
    properties.put("newPassword", newPassword);
    Request request = new Request("REQUEST_CHANGE_PASSWORD", properties, null, modelRoot);
    modelRoot.enqueueRequest(request);
  }

  /**
   * Create and queue a request to create a table from an SQL statement.
   * 
   * @param dataStore
   * @param sqlStatement
   */
  public void doCreateTable(DataStore dataStore, String sqlStatement)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    PropertyMap properties = new PropertyMap();
    String dataStoreHandle = dataStore.getDataStoreHandle();
    properties.put("dataStoreHandle", dataStoreHandle);
    properties.put("assignmentCreateTableSqlStatement", sqlStatement);
    Request request = new Request("REQUEST_CREATE_TABLE_FROM_SQL_STATEMENT", properties, dataStore, modelRoot);
    modelRoot.enqueueRequest(request);
  }

  /**
   * Create and queue a request to set the access server's services debugging options.
   * 
   * @param messaging
   * @param logging
   * @param comms
   */
  public void doSetAccessServerDebugOptions(boolean messaging, boolean logging, boolean comms)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();

    PropertyMap properties = new PropertyMap();
    properties.put("accessServerMessaging", messaging);
    properties.put("accessServerLogging", logging);
    properties.put("accessServerComms", comms);

    // With no access servers, no request is queued and nothing is reported. With several, only the
    // first gets the options.
    ModelList list = modelRoot.getAccessServerList();
    if (list.size() > 0)
    {
      // only the first access server is used
      AccessServer accessServer = (AccessServer) list.get(0);
      Request request = new Request("REQUEST_SET_ACCESS_SERVER_DEBUG_OPTIONS", properties, accessServer, modelRoot);
      modelRoot.enqueueRequest(request);
    }
  }

  /**
   * Create and queue a request to retrieve the access server's services debugging options.
   */
  public void doGetAccessServerDebugOptions()
  {
    ModelRoot modelRoot = ModelRoot.getInstance();

    ModelList list = modelRoot.getAccessServerList();
    if (list.size() > 0)
    {
      // only the first access server is used
      AccessServer accessServer = (AccessServer) list.get(0);
      Request request = new Request("REQUEST_GET_ACCESS_SERVER_DEBUG_OPTIONS", new PropertyMap(), accessServer, modelRoot);
      modelRoot.enqueueRequest(request);
    }
  }

  /**
   * Send a request to collect diagnostics for a given object.
   */
  public void doCollectDiagnostics(ModelObject modelObject, boolean standardCollection, String fromDate, String toDate)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    PropertyMap properties = new PropertyMap();

    String requestString = "REQUEST_COLLECT_DIAGNOSTICS";
    // Only a DataStore target sends its handle and can switch to the full request. For any other
    // model object, the standard request goes out with empty properties and the dates are not
    // sent.
    if (modelObject instanceof DataStore)
    {
      String dataStoreHandle = ((DataStore) modelObject).getDataStoreHandle();
      properties.put("dataStoreHandle", dataStoreHandle);

      // non standard collection
      if (!standardCollection)
      {
        requestString = "REQUEST_COLLECT_DIAGNOSTICS_FULL";
        properties.put("diagnosticsDateFrom", fromDate);
        properties.put("diagnosticsDateTo", toDate);
      }
    }

    Request request = new Request(requestString, properties, modelObject, modelRoot);
    modelRoot.enqueueRequest(request);
  }

  /**
   * Send a request to transfer a diagnostic file.
   */
  public void doTransferFile(ModelObject modelObject, String folder, String prefix, String filename, int fileSize, byte cleanUp)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    PropertyMap map = new PropertyMap();

    // The handle goes only for a DataStore; the file details go for every model object.
    if (modelObject instanceof DataStore)
    {
      String dataStoreHandle = ((DataStore) modelObject).getDataStoreHandle();
      map.put("dataStoreHandle", dataStoreHandle);
    }
    map.put("diagnosticsFileName", filename);
    map.put("diagnosticsFileSize", fileSize);
    map.put("diagnosticsFolder", folder);
    map.put("diagnosticsPrefix", prefix);
    map.put("diagnosticsClearContent", cleanUp);

    Request request = new Request("REQUEST_TRANSFER_FILE", map, modelObject, modelRoot);
    modelRoot.enqueueRequest(request);
  }

  /**
   * Send a request to create the stored procedures and table images.
   * 
   * @param tableMapping
   * @param updateTableName
   * @param keyTableName
   * @param journalTableName
   * @param beforeTableName
   */
  public void doCreateStoredProcedureTables(TableMapping tableMapping, String updateTableName,
      String keyTableName, String journalTableName, String beforeTableName)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    PropertyMap properties = new PropertyMap();
    Subscription subscription = tableMapping.getSubscription();
    DataStore targetDataStore = subscription.getTargetDataStore();
    // Unlike the assignment requests, the request is still queued without a target data store;
    // only the handle is left out.
    if (targetDataStore != null)
    {
      properties.put("dataStoreHandle", targetDataStore.getDataStoreHandle());
    }
    // Unlike the other keys, the database keys here are put even when null.
    properties.put("sourceId", tableMapping.getSubscription().getSourceId());
    properties.put("publishedDatabase", tableMapping.getPublishedDatabase());
    properties.put("publishedUser", tableMapping.getPublishedUserName());
    properties.put("publishedTableName", tableMapping.getPublishedTableName());
    properties.put("targetDatabase", tableMapping.getTargetDatabase());
    properties.put("targetUser", tableMapping.getTargetUserName());
    properties.put("targetTableName", tableMapping.getTargetTableName());
    // set the user exit files
    properties.put("userExitUpdateTableImage", updateTableName);
    properties.put("userExitKeyTableImage", keyTableName);
    properties.put("userExitJournalTableImage", journalTableName);
    properties.put("userExitBeforeTableImage", beforeTableName);

    Request request = new Request("REQUEST_CREATE_STORED_PROCEDURE_TABLE_IMAGES", properties, tableMapping, modelRoot);
    modelRoot.enqueueRequest(request);
  }

  /**
   * Add a new project to the model.
   * 
   * @param projectName
   */
  public void doAddProject(String projectName)
  {
    PropertyMap projectProperties = new PropertyMap();
    projectProperties.put("projectName", projectName);
    // The project is added to the list before the notification, so listeners can already find it
    // there.
    Project project = new Project(null, projectProperties);

    ModelRoot modelRoot = ModelRoot.getInstance();
    ModelList projectList = modelRoot.getProjectList();
    projectList.add(project);

    // create and set up the results for notification
    PropertyMap results = new PropertyMap();
    results.put("RESULT_STATUS", RESULT_SUCCESS);
    ModelRoot.getInstance().fireNotification(project, "NOTIFY_PROJECT_ADDED", results);
  }

  /**
   * Rename a project in the model and notify listeners.
   */
  public void doRenameProject(Project project, String newName)
  {
    PropertyMap results = new PropertyMap();
    PropertyMap propertyMap = project.getProperties();
    // The name is written into the map from getProperties; nothing is queued to the server.
    propertyMap.put("projectName", newName);
    results.put("RESULT_STATUS", RESULT_SUCCESS);
    ModelRoot.getInstance().fireNotification(project, "NOTIFY_PROJECT_RENAMED", results);
  }

  /**
   * Send a request to the server to get the assigned table index data.
   * 
   * @param tableMapping
   */
  public void doGetAssignedTableIndex(TableMapping tableMapping)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    PropertyMap properties = new PropertyMap();
    Subscription subscription = tableMapping.getSubscription();
    DataStore targetDataStore = subscription.getTargetDataStore();
    properties.put("dataStoreHandle", targetDataStore.getDataStoreHandle());

    String subscriptionSourceID = subscription.getSourceId();
    properties.put("mappingSourceId", subscriptionSourceID);

    if (tableMapping.getPublishedDatabase() != null)
    {
      properties.put("publishedDatabase", tableMapping.getPublishedDatabase());
    }
    properties.put("publishedUser", tableMapping.getPublishedUserName());
    properties.put("publishedTableName", tableMapping.getPublishedTableName());

    if (tableMapping.getTargetDatabase() != null)
    {
      properties.put("targetDatabase", tableMapping.getTargetDatabase());
    }
    properties.put("targetUser", tableMapping.getTargetUserName());
    properties.put("targetTableName", tableMapping.getTargetTableName());

    // create a request with all of the table properties and queue accordingly
    Request request = new Request("REQUEST_GET_ASSIGNED_TABLE_INDEX", properties, tableMapping, modelRoot);
    modelRoot.enqueueRequest(request);
  }

  /**
   * Send a request to set the mapping's assigned index.
   * 
   * @param tableMapping
   * @param sourceTable
   * @param targetTable
   * @param indexMode
   * @param indexLibrary
   * @param indexName
   * @param indexColumns
   */
  public void doSetAssignedTableIndex(TableMapping tableMapping, CatalogTable sourceTable, CatalogTable targetTable,
      int indexMode, String indexLibrary, String indexName, String[] indexColumns)
  {
    Subscription subscription = tableMapping.getSubscription();
    DataStore targetDataStore = subscription.getTargetDataStore();
    if (targetDataStore != null)
    {
      ModelRoot modelRoot = ModelRoot.getInstance();
      PropertyMap properties = new PropertyMap();
      properties.put("dataStoreHandle", targetDataStore.getDataStoreHandle());

      String subscriptionSourceID = subscription.getSourceId();
      properties.put("mappingSourceId", subscriptionSourceID);

      // source table
      if (sourceTable.getDatabase() != null)
      {
        properties.put("sourceDatabase", sourceTable.getDatabase().getName());
      }
      properties.put("sourceUser", sourceTable.getUser().getName());
      properties.put("sourceTableName", sourceTable.getName());
      // target table
      if (targetTable.getDatabase() != null)
      {
        properties.put("targetDatabase", targetTable.getDatabase().getName());
      }
      properties.put("targetUser", targetTable.getUser().getName());
      properties.put("targetTableName", targetTable.getName());
      // indexes
      properties.put("indexMode", indexMode);
      properties.put("indexLibrary", indexLibrary);
      properties.put("indexName", indexName);
      properties.put("indexColumns", indexColumns);

      // create a request with all of the table properties and queue accordingly
      Request request = new Request("REQUEST_SET_ASSIGNED_TABLE_INDEX", properties, tableMapping, modelRoot);
      modelRoot.enqueueRequest(request);
    }
  }

  /**
   * Send a request to assign the DataStage user exit to a given mapping.
   * 
   * @param tableMapping
   * @param path
   * @param parameter
   */
  public void doSetDataStageUserExit(TableMapping tableMapping, String path, String parameter)
  {
    PropertyMap properties = new PropertyMap();
    // The four standard values are distinct powers of two, and the three log-changed values are
    // zero.
    properties.put("userExitStandardClear", new Integer(1));
    properties.put("userExitStandardDelete", new Integer(2));
    properties.put("userExitStandardInsert", new Integer(4));
    properties.put("userExitStandardUpdate", new Integer(8));
    properties.put("userExitLogChangedInsert", new Integer(0));
    properties.put("userExitLogChangedUpdate", new Integer(0));
    properties.put("userExitLogChangedDelete", new Integer(0));
    int functionType = 4;
    properties.put("userExitFunctionType", new Integer(functionType));
    properties.put("userExitFunctionPath", path);

    // Order matters. The loop enables the entries at positions 0 to 2 (here 3, 5 and 7) and
    // disables the other seven, so reordering this array changes which entry points are enabled.
    Integer[] operations =
    { 3, 5, 7, 1, 2, 4, 6, 8, 9, 10 };
    PropertyMap[] ueOperations = new PropertyMap[operations.length];
    for (int i = 0; i < ueOperations.length; i++)
    {
      PropertyMap map = new PropertyMap();
      map.put("userExitFunctionsEntryPoint", operations[i]);
      String functionName = "N";
      if (i < 3)
      {
        // only the first three entry points are enabled
        functionName = "Y";
      }
      map.put("userExitFunctionsName", functionName);
      ueOperations[i] = map;
    }
    properties.put("userExitFunctionsEntryPointList", ueOperations);

    int updateAllColumns = 0;
    properties.put("userExitRetrieveCurrentValue", new Integer(updateAllColumns));

    // Only the update image carries the caller's parameter; the other three images are sent as
    // empty strings.
    properties.put("userExitUpdateTableImage", parameter);
    properties.put("userExitKeyTableImage", "");
    properties.put("userExitJournalTableImage", "");
    properties.put("userExitBeforeTableImage", "");

    // add subscription, source and table information
    properties.put("dataStoreHandle", tableMapping.getSubscription().getTargetDataStore().getDataStoreHandle());
    properties.put("sourceId", tableMapping.getSubscription().getSourceId());
    properties.put("publishedDatabase", tableMapping.getPublishedDatabase());
    properties.put("publishedUser", tableMapping.getPublishedUserName());
    properties.put("publishedTableName", tableMapping.getPublishedTableName());
    properties.put("targetDatabase", tableMapping.getTargetDatabase());
    properties.put("targetUser", tableMapping.getTargetUserName());
    properties.put("targetTableName", tableMapping.getTargetTableName());

    // create a request with all of the table properties and queue accordingly
    ModelRoot modelRoot = ModelRoot.getInstance();
    Request request = new Request("REQUEST_SET_USER_EXIT", properties, tableMapping, modelRoot);
    modelRoot.enqueueRequest(request);
  }

  /**
   * When a subscription is loaded, we need to load its owning project.
   * 
   * @param subscription the subscription
   * @param projectName the name of the subscription's owning project
   * @return the loaded project
   */
  public Project doLoadSubscriptionProject(Subscription subscription, String projectName)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    ModelList list = modelRoot.getProjectList();
    // Projects are matched by projectName. A second call with the same name returns the existing
    // project and fires no notification.
    Project project = (Project) list.find("projectName", projectName);
    if (project == null)
    {
      // simulate loading a project
      // create simulated project
      PropertyMap projectProperties = new PropertyMap();
      projectProperties.put("projectName", projectName);
      project = new Project(null, projectProperties);
      list.add(project);
      // no back end call is made here; the notification models what a background load would look like
      modelRoot.fireNotification(project, "NOTIFY_PROJECT_LOADED", projectProperties);
    }
    return project;
  }

  /**
   * Set the project that owns the subscription.
   * 
   * @param subscription
   * @param project
   */
  public void doSetSubscriptionProject(Subscription subscription, Project project)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();
    Project originalProject = subscription.getProject();
    // Projects are compared by identity. When the subscription already belongs to this project, it
    // is not moved, but projectName is still rewritten and the notification still fires.
    if (originalProject != project)
    {
      originalProject.removeSubscription(subscription);
      project.addSubscription(subscription);
      subscription.setProject(project);
    }
    subscription.getProperties().put("projectName", project.getName());
    PropertyMap propertyMap = new PropertyMap();
    propertyMap.put("RESULT_STATUS", RESULT_SUCCESS);
    modelRoot.fireNotification(subscription, "NOTIFY_SUBSCRIPTION_CHANGED", propertyMap);
  }

  /**
   * Save the owning project of the subscriptions in subscriptionList and change the
   * project of each subscription in the model.
   * 
   * @param subscriptionList a vector of Subscription objects
   * @param project to be set as the subscription owner
   */
  public void doSetSubscriptionProject(Vector subscriptionList, Project project)
  {
    // The Vector is copied into an ArrayList for the UI helper. The helper is called before any
    // subscription is moved in the model.
    ArrayList subList = new ArrayList();
    Collections.addAll(subList, subscriptionList.toArray());
    ModelRoot.getModelBuilderUIHelper().saveSubscriptionProject(subList, project);

    for (int i = 0; i < subscriptionList.size(); i++)
    {
      Subscription subscription = (Subscription) subscriptionList.get(i);
      Project originalProject = subscription.getProject();
      // Unlike the single-subscription version, projectName is only rewritten for subscriptions
      // that actually move.
      if (originalProject != project)
      {
        originalProject.removeSubscription(subscription);
        project.addSubscription(subscription);
        subscription.setProject(project);
        subscription.getProperties().put("projectName", project.getName());
      }
    }
    ModelRoot modelRoot = ModelRoot.getInstance();
    PropertyMap propertyMap = new PropertyMap();
    propertyMap.put("RESULT_STATUS", RESULT_SUCCESS);
    // One notification covers the whole list, with the Vector itself as its source, even when no
    // subscription moved.
    modelRoot.fireNotification(subscriptionList, "NOTIFY_SUBSCRIPTION_CHANGED", propertyMap);
  }

  /**
   * Assign a global/per source user exit for the subscription.
   * 
   * @param subscription
   * @param type
   * @param path
   * @param param
   * @param handler
   */
  public void doSetSubscriptionUserExits(Subscription subscription, int type, String path, String param, RequestHandler handler)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();

    PropertyMap properties = new PropertyMap();
    // add subscription and source information
    properties.put("dataStoreHandle", subscription.getTargetDataStore().getDataStoreHandle());
    properties.put("sourceId", subscription.getSourceId());
    properties.put("userExitFunctionType", type);
    properties.put("userExitFunctionPath", path);
    properties.put("userExitFunctionParameter", param);

    // A null handler means the model root handles the completed request.
    if (handler == null)
    {
      handler = modelRoot;
    }
    // create a request with all of the user exit properties and queue accordingly
    Request request = new Request("REQUEST_SET_SUBSCRIPTION_USER_EXITS", properties, subscription, handler);
    modelRoot.enqueueRequest(request);
  }

  public void doClearEventMessages(DataStore dataStore, Subscription subscription, byte agentType, String beforeDate,
      RequestHandler handler)
  {
    ModelRoot modelRoot = ModelRoot.getInstance();

    PropertyMap properties = new PropertyMap();
    String dataStoreHandle = dataStore.getDataStoreHandle();
    properties.put("dataStoreHandle", dataStoreHandle);
    // agent types 4 and 1 are identified by the subscription name, all others by its source id
    if (agentType == 4 || agentType == 1)
    {
      properties.put("name", subscription.getName());
    }
    else
    {
      properties.put("name", subscription.getSourceId());
    }

    // The byte agent type is sent widened to an Integer.
    properties.put("eventLogAgentType", new Integer(agentType));
    properties.put("clearEventsBefore", beforeDate);

    // A null handler means the model root handles the completed request.
    if (handler == null)
    {
      handler = modelRoot;
    }

    Request request = new Request("REQUEST_CLEAR_EVENT_MESSAGES_EA", properties, subscription, handler);
    modelRoot.enqueueRequest(request);
  }
}
