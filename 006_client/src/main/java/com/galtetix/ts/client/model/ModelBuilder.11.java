package com.galtetix.ts.client.model;

import com.galtetix.ea.api.StatisticCategory;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import java.util.ArrayList;
import java.util.Set;

/***************************************************************************
 * Module:          client.model.ModelBuilder
 * 
 **************************************************************************/

public class ModelBuilder implements ModelConstants
{
   
   
   /***************************************************************************
    * CatalogUser.
    **************************************************************************/
   
   private void handleGetDbCatalogUsers(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      
      if (modelObject instanceof CatalogDatabase)
      {
         CatalogDatabase database = (CatalogDatabase)modelObject;
         
         if (results.isSuccess())
         {
            // Each old user is disposed before the list is emptied. New users are then added both
            // to the database and to the root's user list.
            ArrayList userList = database.getItems();
            int cnt = userList.size();
            
            for (int i = 0;i < cnt;i++)
            {
               CatalogUser user = (CatalogUser)userList.get(i);
               user.dispose();
            }
            
            database.getItems().clear();
            PropertyMap[] users = (PropertyMap[])results.get("catalogUserList");
            
            if (users != null)
            {
               for (int i = 0;i < users.length;i++)
               {
                  CatalogUser user = new CatalogUser(database,users[i]);
                  database.addCatalogItem(user);
                  modelRoot.getDatabaseUserList().add(user);
               }
            }
            
            // The database is set to state 2 on success, even when the reply carries no user list
            // and the database ends up empty.
            database.setState(2);
         }
         
         // This is fired on failure too, with the same results. A model object that is neither a
         // CatalogDatabase nor a Catalog gets no notification.
         modelRoot.fireNotification(database,"NOTIFY_GET_DATABASE_USERS",results);
      }
      else
      if (modelObject instanceof Catalog)
      {
         Catalog dbCatalog = (Catalog)modelObject;
         
         if (results.isSuccess())
         {
            // Here the whole catalog is disposed before the new users are added at catalog level,
            // not just a list of users.
            dbCatalog.dispose();
            PropertyMap[] users = (PropertyMap[])results.get("catalogUserList");
            
            if (users != null)
            {
               for (int i = 0;i < users.length;i++)
               {
                  CatalogUser user = new CatalogUser(dbCatalog,users[i]);
                  dbCatalog.addCatalogItem(user);
                  modelRoot.getDatabaseUserList().add(user);
               }
            }
            
            // On success both the owning data store and the catalog are set to state 2.
            dbCatalog.getDataStore().setState(2);
            dbCatalog.setState(2);
         }
         
         modelRoot.fireNotification(dbCatalog,"NOTIFY_GET_DATABASE_USERS",results);
      }
   }
   
   /***************************************************************************
    * CatalogColumn.
    **************************************************************************/
   
   private void handleGetDbTableColumns(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      
      if (modelObject instanceof CatalogTable)
      {
         CatalogTable table = (CatalogTable)modelObject;
         
         if (results.isSuccess())
         {
            table.getColumns().clear();
            PropertyMap[] columns = (PropertyMap[])results.get("catalogTableColumnList");
            
            for (int i = 0;i < columns.length;i++)
            {
               CatalogColumn column = new CatalogColumn(table,columns[i]);
               // Each column is set to state 2 before it is added, and the table is set to 2 after
               // all of them.
               column.setState(2);
               table.addColumn(column);
            }
            
            table.setState(2);
         }
      }
      else
      if (modelObject instanceof DBTable)
      {
         DBTable table = (DBTable)modelObject;
         
         if (results.isSuccess())
         {
            table.getColumns().clear();
            PropertyMap[] columns = (PropertyMap[])results.get("catalogTableColumnList");
            
            for (int i = 0;i < columns.length;i++)
            {
               CatalogColumn column = new CatalogColumn(table,columns[i]);
               column.setState(2);
               table.addColumn(column);
            }
            
            table.setState(2);
         }
      }
      
      // Unlike the user handler, this notification fires for every model object type and on
      // failure as well.
      modelRoot.fireNotification(modelObject,"NOTIFY_DATABASE_TABLE_COLUMNS_LOADED",results);
   }
   
   
   /***************************************************************************
    * EventMessage.
    **************************************************************************/
   
   private void handleGetEventMessages(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      
      // Nothing is stored in the model; listeners receive the raw results.
      modelRoot.fireNotification(modelObject,"NOTIFY_EVENT_MESSAGES_EA_LOADING",results);
   }
   
   
   /***************************************************************************
    * DataStage assignment tables.
    **************************************************************************/
   
   private void handleGetDataStageAssignmentTables(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      DataStore dataStore = (DataStore)modelObject;
      
      // There is no success check here. The array is stored as received, null included, before the
      // follow-up request is queued.
      PropertyMap[] dataStageTables = (PropertyMap[])results.get("dataStoreDataStageTables");
      dataStore.getProperties().put("dataStoreDataStageTables",dataStageTables);

      PropertyMap requestProperties = new PropertyMap();
      requestProperties.put("dataStoreHandle",dataStore.getDataStoreHandle());
      requestProperties.put("dataStoreDbName",dataStore.getDatabaseName());
      requestProperties.put("dataStoreMultiUserConfig",dataStore.getByte("dataStoreMultiUserConfig"));
      
      // Loading the assignment tables chains straight into fetching agent subscriptions for the
      // same data store. No notification is fired from this handler.
      Request request = new Request("HANDLE_GET_AGENT_SUBSCRIPTIONS",requestProperties,dataStore,modelRoot);
      modelRoot.enqueueRequest(request);
   }
   
   
   /***************************************************************************
    * Statistics.
    **************************************************************************/
   
   private void handleGetStatisticDefinitions(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      DataStore dataStore = (DataStore)modelObject;

      StatisticCategory[] statCategories = (StatisticCategory[])results.get("dataStoreStatisticCategories");
      
      // A null reply becomes an empty list, so after this call the data store never holds null
      // categories.
      if (statCategories != null)
      {
         // The list is sized to the array, and the categories are copied in reply order.
         ArrayList categoryArray = new ArrayList(statCategories.length);
         
         for (int i = 0;i < statCategories.length;i++) 
         {
            categoryArray.add(statCategories[i]);
         }
         
         dataStore.setStatisticCategories(categoryArray);
      }
      else
      {
         dataStore.setStatisticCategories(new ArrayList());
      }
      
      modelRoot.fireNotification(modelObject,"NOTIFY_STATISTIC_DEFINITIONS_LOADED",results);
   }
   
   
   /***************************************************************************
    * ETL Properties.
    **************************************************************************/
   
   private void handleGetDataStageParameters(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      
      if (results.isSuccess())
      {
         Subscription subscription = (Subscription)modelObject;
         PropertyMap properties = subscription.getProperties();
         
         // Only keys present in the reply are copied. A key the reply leaves out keeps whatever
         // value the subscription already held.
         if (results.containsKey("dataStageMaxRows"))
         {
            int maxRows = results.getInt("dataStageMaxRows");
            properties.put("dataStageMaxRows",maxRows);
         }
         if (results.containsKey("dataStageMaxTime"))
         {
            int maxTime = results.getInt("dataStageMaxTime");
            properties.put("dataStageMaxTime",maxTime);
         }
         if (results.containsKey("dataStageClobTruncate"))
         {
            int clobTruncate = results.getInt("dataStageClobTruncate");
            properties.put("dataStageClobTruncate",clobTruncate);
         }
         if (results.containsKey("dataStageBlobTruncate"))
         {
            int blobTruncate = results.getInt("dataStageBlobTruncate");
            properties.put("dataStageBlobTruncate",blobTruncate);
         }
         if (results.containsKey("dataStageRecordCountFileName"))
         {
            int recordCountInFileName = results.getInt("dataStageRecordCountFileName");
            properties.put("dataStageRecordCountFileName",recordCountInFileName);
         }
         if (results.containsKey("dataStageDirectConnProjectName"))
         {
            String projName = results.getString("dataStageDirectConnProjectName");
            properties.put("dataStageDirectConnProjectName",projName);
         }
         if (results.containsKey("dataStageDirectConnJobName"))
         {
            String jobName = results.getString("dataStageDirectConnJobName");
            properties.put("dataStageDirectConnJobName",jobName);
         }
         if (results.containsKey("dataStageDirectConnKey"))
         {
            String connKey = results.getString("dataStageDirectConnKey");
            properties.put("dataStageDirectConnKey",connKey);
         }
         // This key is read and written with exactly this spelling. Any code reading the property
         // must use the same string.
         if (results.containsKey("dataStagetDirectConnAutoStart"))
         {
            int autoStart = results.getInt("dataStagetDirectConnAutoStart");
            properties.put("dataStagetDirectConnAutoStart",autoStart);
         }
         if (results.containsKey("dataStageConnectionMethod"))
         {
            int connMethod = results.getInt("dataStageConnectionMethod");
            properties.put("dataStageConnectionMethod",connMethod);
         }
         if (results.containsKey("dataStageCloudantHost"))
         {
            String cloudantHost = results.getString("dataStageCloudantHost");
            properties.put("dataStageCloudantHost",cloudantHost);
         }
         if (results.containsKey("dataStageCloudantUsername"))
         {
            String cloudantUser = results.getString("dataStageCloudantUsername");
            properties.put("dataStageCloudantUsername",cloudantUser);
         }
         if (results.containsKey("dataStageCloudantPassword"))
         {
            String cloudantPassword = results.getString("dataStageCloudantPassword");
            properties.put("dataStageCloudantPassword",cloudantPassword);
         }
         if (results.containsKey("dataStageWebHDFSAuthType"))
         {
            int authType = results.getInt("dataStageWebHDFSAuthType");
            properties.put("dataStageWebHDFSAuthType",authType);
         }
         if (results.containsKey("dataStageWebHDFSUrl"))
         {
            String url = results.getString("dataStageWebHDFSUrl");
            properties.put("dataStageWebHDFSUrl",url);
         }
         if (results.containsKey("dataStageWebHDFSUser"))
         {
            String user = results.getString("dataStageWebHDFSUser");
            properties.put("dataStageWebHDFSUser",user);
         }
         if (results.containsKey("dataStageWebHDFSUserPassword"))
         {
            String userPassword = results.getString("dataStageWebHDFSUserPassword");
            properties.put("dataStageWebHDFSUserPassword",userPassword);
         }
         if (results.containsKey("dataStageWebHDFSKeytabPath"))
         {
            String path = results.getString("dataStageWebHDFSKeytabPath");
            properties.put("dataStageWebHDFSKeytabPath",path);
         }
      }
      
      // This fires on failure too, and in that case the subscription properties are left
      // unchanged.
      modelRoot.fireNotification(modelObject,"NOTIFY_DATASTAGE_PROPERTIES_LOADED",results);
   }
   
   private void handleGetClassicEventPublisherProperties(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      
      if (results.isSuccess())
      {
         Subscription subscription = (Subscription)modelObject;
         PropertyMap properties = subscription.getProperties();
         
         // Unlike the DataStage parameters, all five values are written on success, without
         // checking whether the reply carries each key.
         byte publishingFormat = results.getByte("publisherPublishingFormat");
         properties.put("publisherPublishingFormat",publishingFormat);
         
         byte messageContent = results.getByte("publisherMessageContent");
         properties.put("publisherMessageContent",messageContent);
         
         int maxMessageSize = results.getInt("publisherMaxMessageSize");
         properties.put("publisherMaxMessageSize",maxMessageSize);
         
         String queue = results.getString("publisherTargetQueue");
         properties.put("publisherTargetQueue",queue);
         
         String topic = results.getString("publisherTopic");
         properties.put("publisherTopic",topic);
      }
      
      // On failure the subscription properties are left unchanged, and the notification still
      // carries the results.
      modelRoot.fireNotification(modelObject,"NOTIFY_CLASSIC_EVENT_PUBLISHER_PROPERTIES_LOADED",results);
   }
   
   private void handleGetClassicEventPublisherSendBeforeImage(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      TableMapping mapping = (TableMapping)modelObject;
      
      if (results.isSuccess())
      {
         // The flag is stored as a Boolean object, and only when the call succeeded.
         mapping.getProperties().put("sendBeforeImage",new Boolean(results.getBoolean("sendBeforeImage")));
      }
      
      modelRoot.fireNotification(modelObject,"NOTIFY_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG_LOADED",results);
   }
   
   private void handleGetConfluentProperties(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      
      if (results.isSuccess())
      {
         Subscription subscription = (Subscription)modelObject;
         PropertyMap properties = subscription.getProperties();
         
         String kafkaHost = results.getString("confluentKafkaHost");
         properties.put("confluentKafkaHost",kafkaHost);
         
         int kafkaPort = results.getInt("confluentKafkaPort");
         properties.put("confluentKafkaPort",kafkaPort);
         
         boolean kafkaEncrypted = results.getBoolean("confluentEncrypted");
         properties.put("confluentEncrypted",kafkaEncrypted);
         
         String topicPrefix = results.getString("confluentTopicPrefix");
         properties.put("confluentTopicPrefix",topicPrefix);
         
         String schemaRegHost = results.getString("confluentSchemaRegistryHost");
         properties.put("confluentSchemaRegistryHost",schemaRegHost);
         
         int schemaRegPort = results.getInt("confluentSchemaRegistryPort");
         properties.put("confluentSchemaRegistryPort",schemaRegPort);
         
         boolean schemaRegEncrypted = results.getBoolean("confluentSchemaRegistryEncrypted");
         properties.put("confluentSchemaRegistryEncrypted",schemaRegEncrypted);

      }
      
      // On failure nothing is written, and listeners get the unsuccessful results.
      modelRoot.fireNotification(modelObject,"NOTIFY_CONFLUENT_PROPERTIES_LOADED",results);
   }
   
   private void handleGetKafkaTargetConfluentProperties(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      
      if (results.isSuccess())
      {
         Subscription subscription = (Subscription)modelObject;
         PropertyMap properties = subscription.getProperties();
         
         String kafkaHost = results.getString("confluentKafkaHost");
         properties.put("confluentKafkaHost",kafkaHost);
         
         int kafkaPort = results.getInt("confluentKafkaPort");
         properties.put("confluentKafkaPort",kafkaPort);
         
         boolean kafkaEncrypted = results.getBoolean("confluentEncrypted");
         properties.put("confluentEncrypted",kafkaEncrypted);
         
         String topicPrefix = results.getString("confluentTopicPrefix");
         properties.put("confluentTopicPrefix",topicPrefix);
         
         // This handler differs from handleGetConfluentProperties only by the commit stream topic
         // and the ZooKeeper flag. Both handlers write the same confluent keys into the
         // subscription properties, so whichever runs last wins.
         String commitStreamTopicName = results.getString("confluentCommistreamTopic");
         properties.put("confluentCommistreamTopic",commitStreamTopicName);
         
         boolean useZooKeeper = results.getBoolean("useZooKeeper");
         properties.put("useZooKeeper",useZooKeeper);
         
         String schemaRegHost = results.getString("confluentSchemaRegistryHost");
         properties.put("confluentSchemaRegistryHost",schemaRegHost);
         
         int schemaRegPort = results.getInt("confluentSchemaRegistryPort");
         properties.put("confluentSchemaRegistryPort",schemaRegPort);
         
         boolean schemaRegEncrypted = results.getBoolean("confluentSchemaRegistryEncrypted");
         properties.put("confluentSchemaRegistryEncrypted",schemaRegEncrypted);

      }
      
      // On failure nothing is written, and listeners get the unsuccessful results.
      modelRoot.fireNotification(modelObject,"NOTIFY_KAFKA_TARGET_PROPERTIES_LOADED",results);
   }
   
   
   /***************************************************************************
    * CatalogUser.
    **************************************************************************/
   
   private void handleGetFullCatalog(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      
      Catalog catalog = (Catalog)modelObject;
      
      if (results.isSuccess())
      {
         // Everything under the catalog is disposed before the rebuild. On failure the old tree is
         // left as it was.
         catalog.dispose();
         PropertyMap[] items = (PropertyMap[])results.get("catalogList");
         
         CatalogDatabase catalogDatabase = null;
         CatalogUser currentUser = null;
         
         if (items != null)
         {
            for (int i = 0;i < items.length;i++)
            {
               String database = items[i].getString("catalogDatabase");
               String userName = items[i].getString("catalogUserName");
               String userAlias = items[i].getString("catalogUserAlias");
               String tableName = items[i].getString("catalogTableName");
               String tableAlias = items[i].getString("catalogTableAlias");
               
               if (database != null && database.length() > 0)
               {
                  // Rows arrive flat, one table per row. A row whose database name is null or
                  // empty keeps the database set by an earlier row. For example, rows
                  // ("DB1",U1,T1) and ("",U1,T2) put both tables under DB1. Rows before the first
                  // named database put their users directly under the catalog.
                  catalogDatabase = (CatalogDatabase)modelRoot.getCatalogDatabaseList().find(catalog,"catalogDatabase",database);
                  
                  if (catalogDatabase == null)
                  {
                     PropertyMap map = new PropertyMap();
                     map.put("catalogDatabase",database);
                     
                     catalogDatabase = new CatalogDatabase(catalog,map);
                     catalog.addCatalogItem(catalogDatabase);
                     modelRoot.getCatalogDatabaseList().add(catalogDatabase);
                  }
               }
               
               CatalogUser catalogUser = null;
               
               // Consecutive rows with the same user name and alias reuse the previous user
               // without a list lookup. Rows (U1,A1,T1) and (U1,A1,T2) yield one user U1 holding
               // T1 and T2.
               if (currentUser != null && 
                   currentUser.getName().equals(userName) &&
                   currentUser.getAlias().equals(userAlias))
               {
                  catalogUser = currentUser;
               }
               else
               {
                  if (catalogDatabase != null)
                  {
                     // The lookup matches only on user name within the given parent. The alias
                     // does not take part in the match.
                     catalogUser = (CatalogUser)modelRoot.getCatalogUserList().find(catalogDatabase,"catalogUserName",userName);
                  }
                  else
                  {
                     catalogUser = (CatalogUser)modelRoot.getCatalogUserList().find(catalog,"catalogUserName",userName);
                  }
                  
                  currentUser = catalogUser;
               }
               
               if (catalogUser == null)
               {
                  PropertyMap map = new PropertyMap();
                  map.put("catalogUserName",userName);
                  map.put("catalogUserAlias",userAlias);
                  
                  if (catalogDatabase != null)
                  {
                     catalogUser = new CatalogUser(catalogDatabase,map);
                     catalogDatabase.addCatalogItem(catalogUser);
                  }
                  else
                  {
                     catalogUser = new CatalogUser(catalog,map);
                     catalog.addCatalogItem(catalogUser);
                  }
                  
                  modelRoot.getCatalogUserList().add(catalogUser);
                  
                  currentUser = catalogUser;
               }
               
               PropertyMap map = new PropertyMap();
               map.put("catalogTableName",tableName);
               map.put("catalogTableAlias",tableAlias);
               
               // Every row adds a new table, so duplicate rows give duplicate tables.
               CatalogTable catalogTable = new CatalogTable(catalogUser,map);
               catalogUser.addCatalogItem(catalogTable);
               modelRoot.getCatalogTableList().add(catalogTable);
            }
         }
         
         // The state is set even when the reply has no rows, leaving an empty catalog marked as
         // loaded.
         catalog.setState(2);
         // The recursion descends only into CatalogDatabase items. Users under a database get the
         // state, but tables keep the state they were created with.
         setCatalogItemState(catalog.getItems(),2);
      }
      
      modelRoot.fireNotification(catalog,"NOTIFY_GET_CATALOG",results);
   }
   
   private void setCatalogItemState(ArrayList items, int state)
   {
      int cnt = items.size();
      
      for (int i = 0;i < cnt;i++)
      {
         CatalogItem item = (CatalogItem)items.get(i);
         item.setState(state);
         
         if (item instanceof CatalogDatabase)
         {
            CatalogDatabase database = (CatalogDatabase)item;
            setCatalogItemState(database.getItems(),state);
         }
      }
   }
   
   /***************************************************************************
    * SourceColumn.
    **************************************************************************/
   
   private void handleGetSourceTableColumnAliasForAssignment(ModelObject modelObject, PropertyMap results)
   {
      TableMapping tableMapping = (TableMapping)modelObject;
      
      if (results.isSuccess())
      {
         PropertyMap columnAlias = (PropertyMap)results.get("assignmentSourceTableColumnAlias");
         ModelObjectList sourceColoumnsList = tableMapping.getSourceColumnList();

         // An already loaded list is updated in place. Only columns that DmUtilities matches by
         // name and alias get the new values, and aliases with no matching column add nothing.
         // Otherwise the list is emptied and rebuilt from the alias map.
         if(sourceColoumnsList.getState() == 2){
            
            // The list state is held at 1 while its items change and is set back to 2 once they
            // are done.
            sourceColoumnsList.setState(1);
            Set<String>       keys   = columnAlias.keySet();
            // Columns are visited in the key set's iteration order of the reply map, so a rebuilt
            // list takes that order.
            ArrayList<String> keyList = new ArrayList(keys);
            
            for (int i = 0; i < keyList.size () ; i++)
            {
               String colName  = keyList.get(i);
               String alias    = columnAlias.getString(colName);
               int    sourceDbType  = tableMapping.getSubscription().getSourceDataStore().getDatabaseId();
               SourceColumn column    = DmUtilities.getSourceColumnByName(sourceColoumnsList.getItems(), sourceDbType, colName, alias);
               if (column != null) {
                  column.getProperties().put("columnName" ,colName);
                  column.getProperties().put("columnAlias",alias);
               }
            }
            
            sourceColoumnsList.setState(2);
         } else {
            
            sourceColoumnsList.setState(1);
            // Clear any current source columns first.
            sourceColoumnsList.getItems().clear();
            
            Set<String>       keys   = columnAlias.keySet();
            ArrayList<String> keyList = new ArrayList(keys);
            
            for (int i = 0; i < keyList.size () ; i++)
            {
               String colName = keyList.get(i);
               String alias   = columnAlias.getString(colName);
               
               PropertyMap map = new PropertyMap();
               map.put("columnName",colName);
               map.put("columnAlias",alias);
               SourceColumn sourceColumn = new SourceColumn(tableMapping,map);
               sourceColumn.setState(2);
               sourceColoumnsList.addItem(sourceColumn);
            }
            
            sourceColoumnsList.setState(2);
         }
      }
      
      ModelRoot modelRoot = ModelRoot.getInstance();
      // This fires whether or not the call succeeded. On failure the source column list and its
      // state are not touched.
      modelRoot.fireNotification(tableMapping,"NOTIFY_SOURCE_TABLE_COLUMN_ALIAS_LOADED",results);
   }
   
   private void handleGetMappingSourceColumns(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      TableMapping tableMapping = (TableMapping)modelObject;
      
      if (results.isSuccess())
      {
         PropertyMap[] columns = (PropertyMap[])results.get("sourceColumnList");
         
         // A reply without a column list leaves the current columns and the list state untouched.
         // The notification still fires.
         if (columns != null)
         {
            ModelObjectList sourceColumns = tableMapping.getSourceColumnList();
            // The list is held at state 1 while it is cleared and refilled, then set back to 2.
            sourceColumns.setState(1);
            sourceColumns.getItems().clear();
            
            for (int i = 0;i < columns.length;i++)
            {
               SourceColumn sourceColumn = new SourceColumn(tableMapping,columns[i]);
               sourceColumn.setState(2);
               sourceColumns.addItem(sourceColumn);
            }
            
            sourceColumns.setState(2);
         }
      }
      
      modelRoot.fireNotification(tableMapping,"NOTIFY_MAPPING_SOURCE_COLUMNS_LOADED",results);
   }

   /***************************************************************************
    * UserExit.
    **************************************************************************/
   
   private void handleGetMappingUserExits(ModelObject modelObject, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      TableMapping tableMapping = (TableMapping)modelObject;
      
      if (results.isSuccess())
      {
         // The reply value is stored as received, null included, under the same key.
         tableMapping.put("userExitList",results.get("userExitList"));
      }
      
      modelRoot.fireNotification(tableMapping,"NOTIFY_TABLE_MAPPING_USER_EXITS_LOADED",results);
   }
}
