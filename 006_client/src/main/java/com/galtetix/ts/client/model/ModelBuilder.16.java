package com.galtetix.ts.client.model;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * The ModelBuilder class is responsible for managing most of the processing related to Subscriptions.
 * It provides a variety of 'doXXXX' methods which build an appropriate request and then process
 * an associated response.
 *
 */

public class ModelBuilder implements ModelConstants
{
   private void handleSubscriptionLockChanged(ModelObject  model,
                                              PropertyMap  results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      Subscription subscription = (Subscription) model;
      String lockChangeUser = null;

      // Ignore unsolicited SubscriptionLockChanged notifications in SingleUser mode.

      if (!subscription.isMultiUserEnabled())
         return;

      // The response must carry this key, since the value is unboxed below.
      Byte lockType = results.getByte("subscriptionLockType");
      subscription.put("subscriptionLockType", lockType);

      // The side is decided only by whether the response carries "name": present means the source
      // side, absent means the target side.
      boolean isSource = results.getString("name") != null;

      // Type 0 clears this side's recorded holder; any other type records the sending user as the
      // new holder.
      if (lockType.byteValue() == 0)
      {
         lockChangeUser = results.getString("subscriptionLockUser");
         String loggedInUser =  ModelRoot.getInstance().getAccessServer().getUsername();

            boolean editingTerminated = false;
            boolean isLoggedInUserTerminator = false;
            if (isSource)
            {
                // The holder must be read before it is cleared below; the checks compare the
                // previous holder with the releasing user.
                String sourceLockHolder = subscription.getLockUserSource();
                // The logged-in user held this side's lock and another user released it, so their
                // editing session was ended by someone else.
                if (lockChangeUser != null && lockChangeUser.length() > 0 && sourceLockHolder != null && sourceLockHolder.equals(loggedInUser) &&
                        !lockChangeUser.equals(loggedInUser))
                {
                    editingTerminated = true;
                }
                // Another user held this side's lock and the logged-in user released it; this only
                // triggers a refresh further down.
                if (lockChangeUser != null && lockChangeUser.length() > 0 && sourceLockHolder != null && !sourceLockHolder.equals(loggedInUser) &&
                        lockChangeUser.equals(loggedInUser))
                {
                    isLoggedInUserTerminator = true;
                }
                subscription.put("subscriptionLockUserSource", null);
            }
            else
            {
                String targetLockHolder = subscription.getLockUserTarget();
                if (lockChangeUser != null && lockChangeUser.length() > 0 && targetLockHolder != null && targetLockHolder.equals(loggedInUser) &&
                        !lockChangeUser.equals(loggedInUser))
                {
                    editingTerminated = true;
                }
                if (lockChangeUser != null && lockChangeUser.length() > 0 && targetLockHolder != null && !targetLockHolder.equals(loggedInUser) &&
                        lockChangeUser.equals(loggedInUser))
                {
                    isLoggedInUserTerminator = true;
                }
                subscription.put("subscriptionLockUserTarget", null);
            }

         // This is checked after this side's holder was cleared above, so it passes only once
         // neither side has a holder and the release came from another user.
         if (lockChangeUser != null && lockChangeUser.length() > 0 &&
                !lockChangeUser.equals(loggedInUser) && subscription.getLockUserSource()==null && subscription.getLockUserTarget()==null)
         {
             if (editingTerminated) {
                 String text = MessageFormat.format(Messages.SUBSCRIPTION_LOCK_TERMINATE_EDITING_TEXT,lockChangeUser, subscription.getName() );
                 PropertyMap params = new PropertyMap();
                 params.put(" message", text);
                 params.put("intro", Messages.SUBSCRIPTION_LOCK_TERMINATE_INTRO);
                 params.put("isYesNo", false);
                 DmUtilities.getUIReporter().openDialog("SubscriptionUnlockAbortDialog", Messages.SUBSCRIPTION_LOCK_TERMINATE_TITLE, params);
                 // This ends the whole client process right after the dialog call, so the
                 // notification at the end of this method never fires on this path.
                 System.exit(0);

             } else {
                // the lock was taken by another user
                ModelRoot.getModelBuilderUIHelper().updateSubscription(subscription, lockChangeUser);
             }

         }
         else
         {
            // This is also reached when the release came from the logged-in user, or while the
            // other side still has a holder.
            if (isLoggedInUserTerminator)
            {
               DmUtilities.refreshSubscriptionInfo(subscription);
            }
         }
      }
      else
      {
         lockChangeUser = results.getString("subscriptionLockUser");

         if (isSource)
            subscription.put("subscriptionLockUserSource", lockChangeUser);
         else
            subscription.put("subscriptionLockUserTarget", lockChangeUser);
      }
      // This fires for every lock change in multi-user mode except the exit path above.
      modelRoot.fireNotification(subscription, "NOTIFY_UNSOLICITED_SUBSCRIPTION_LOCK_CHANGED", results);

   }

   private void handleResetEventStatistics(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      Subscription subscription = (Subscription)model;      
      // The two flags are complementary, so exactly one side's performance data is requested.
      boolean source = results.getBoolean("dataStoreISAsSource");
      // Refresh performance data for the side that was reset
      doGetPerformanceData(subscription, source, !source);
      modelRoot.fireNotification(model, "NOTIFY_RESET_EVENT_STATISTICS", results);
   }
    
   private void handleThresholdStateChanged(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();

      // Performance-data payloads are delegated whole, without the success check used for latency
      // updates.
      if (results.getBoolean("datastoreISPerformanceData"))
         handleGetPerformanceData(model, results);
      else
         if (results.isSuccess())
         {
            DataStore dataStore = (DataStore)model;

            if (dataStore != null)
            {
               String subscriptionName = results.getString("name");
               // The subscription is matched by this datastore's handle as target and by the
               // response "name" as source id; if none matches, the update is ignored.
               Subscription subscription =
                  (Subscription) modelRoot.getSubscriptionList().find(
                     new String[] { "targetHandle", "sourceId" },
                     new String[] { dataStore.getDataStoreHandle(), subscriptionName });

               if (subscription != null)
               {
                  PropertyMap[] oldList =
                     (PropertyMap[]) subscription.get("latencyList");
                  PropertyMap[] newList =
                     (PropertyMap[]) results.get("latencyList");

                  // The list is replaced outright when there is nothing to merge into; a null new
                  // list clears it.
                  if (oldList == null || oldList.length == 0 || newList == null)
                  {
                     subscription.put("latencyList", newList);
                  }
                  else
                  {
                     // Matched entries keep their old map objects, updated in place, so existing
                     // references to them stay valid. For example, old [A, B] and new [B', C] give
                     // [B updated from B', C]. Old entries with no match are dropped.
                     for (int i = 0; i < newList.length; i++)
                     {
                        String logName = newList[i].getString("latencyLogFileName");

                        for (int j = 0; j < oldList.length; j++)
                           if (oldList[j].getString("latencyLogFileName").equals(logName))
                           {
                              oldList[j].putAll(newList[i]);
                              newList[i] = oldList[j];
                              break;
                           }
                     }

                     subscription.put("latencyList", newList);
                  }

                  // This is set on every successful latency update for a matched subscription.
                  subscription.put("latencyThresholdEnabled", true);
                  modelRoot.fireNotification(
                     subscription,
                        "NOTIFY_LATENCY_UPDATED_63",
                        results);
               }
            }
         }
   }
    
   private void handleVerifyRowSelectionExpression(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      TableMapping tableMapping = (TableMapping)model;
      modelRoot.fireNotification(tableMapping, "NOTIFY_ROW_SELECTION_EXPRESSION_VERIFIED", results);
   }

   private void handleVerifyTargetExpression(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      TableMapping tableMapping = (TableMapping)model;
      modelRoot.fireNotification(tableMapping, "NOTIFY_TARGET_EXPRESSION_VERIFIED", results);
   }

   private void handleVerifyXmlExpression(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      TableMapping tableMapping = (TableMapping)model;
      modelRoot.fireNotification(tableMapping, "NOTIFY_XML_EXPRESSION_VERIFIED", results);
   }

   private void handleVerifyRowIdentifierExpression(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      TableMapping tableMapping = (TableMapping)model;
      modelRoot.fireNotification(tableMapping, "NOTIFY_TARGET_ROW_SELECTION_EXPRESSION_VERIFIED", results);
   }

   private void handleVerifyMemberIdentifierExpression(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      TableMapping tableMapping = (TableMapping)model;
      modelRoot.fireNotification(tableMapping, "NOTIFY_MEMBER_IDENTIFIER_EXPRESSION_VERIFIED", results);
   }

    public void handleRenameSubscription(ModelObject model, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription = (Subscription) model;

        // On failure, neither the name nor any notification changes.
        if (results.isSuccess())
        {
            String newName = results.getString("newName");
            subscription.put("name", newName);
            modelRoot.fireNotification(subscription, "NOTIFY_SUBSCRIPTION_RENAMED", results);
        }
    }

   private void handleGetAssignedTableIndex(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      TableMapping mapping = (TableMapping)model;
      
      if (results.isSuccess())
      {
         int indexMode = results.getInt("indexMode");
         mapping.put("indexMode", indexMode);
         
         String indexLibrary = results.getString("indexLibrary");
         mapping.put("indexLibrary", indexLibrary);
         
         String indexName = results.getString("indexName");
         mapping.put("indexName", indexName);

         // SCKeyIndex is 1-based in index column order, so ["ID", "REGION"] gives ID=1 and
         // REGION=2.
         String indexColumns[] = (String[]) results.get("indexColumns");
         if (indexColumns != null) 
         {
            PropertyMap scKeyProperties[] = new PropertyMap[indexColumns.length]; 
            for (int i=0; i<indexColumns.length; i++)
            {
               String columnName = indexColumns[i];
               TargetColumn targetColumn = mapping.getTargetColumn(columnName);
               // Columns with no target column still get an SCKeyList entry; only the column
               // mapping update is skipped.
               if (targetColumn != null)
               {
                  ColumnMapping columnMapping = targetColumn.getColumnMapping();
                  columnMapping.getProperties().put("SCKeyIndex", (i + 1));
               }
               PropertyMap map = new PropertyMap();
               map.put("SCKeyColumn", columnName);
               map.put("SCKeyIndex", (i + 1));
               scKeyProperties[i] = map;
            }
            mapping.put("SCKeyList", scKeyProperties);
         }
         else
         {
            // An empty array is stored rather than null, so readers can always iterate SCKeyList.
            mapping.put("SCKeyList", new PropertyMap[0]);
         }
      }
      // This fires on failure too, with the mapping left unchanged.
      modelRoot.fireNotification(mapping, "NOTIFY_ASSIGNED_TABLE_INDEX_LOADED", results);
   }
    
   private void handleSetAssignedTableIndex(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      TableMapping mapping = (TableMapping)model;
      modelRoot.fireNotification(mapping, "NOTIFY_ASSIGNED_TABLE_INDEX_SET", results);
   }
   
   private void handleGetBookmark(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      Subscription subscription = (Subscription)model;
      
      // Nothing is checked for success here; absent values are stored as whatever the response
      // returns.
      subscription.put("bookmarkDatabase", results.get("bookmarkDatabase"));
      subscription.put("bookmarkPlatform", results.get("bookmarkPlatform"));
      subscription.setBookmarks((PropertyMap[])results.get("bookmarkList"));
      modelRoot.fireNotification(model, "NOTIFY_BOOKMARK_LOADED", results);
   }
    
   private void handleSetBookmark(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      modelRoot.fireNotification(model, "NOTIFY_BOOKMARK_SET", results);
   }
   
    private void handleGetMemberSelectionReplicationStatus(ModelObject model, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping tableMapping = (TableMapping)model;

        // This is copied before the success check, so it is updated even when the request failed.
        tableMapping.getProperties().put("memberSelection", results.get("memberSelection"));

        if (results.isSuccess())
        {
            PropertyMap memberList[] = (PropertyMap[])results.get("memberList");
            ModelObjectList memberModelList = tableMapping.getMemberList();

            // populate member list
            if (memberList != null)
            {
                memberModelList.getItems().clear();
                for (int i=0; i<memberList.length; i++)
                {
                    TableMember member = new TableMember(tableMapping, memberList[i]);
                    memberModelList.addItem(member);
                }
            }

        }
        modelRoot.fireNotification(tableMapping, "NOTIFY_MEMBER_SELECTION_REPLICATION_STATUS_LOADED", results);
    }

   private void handleShutdownExecutive(ModelObject model, PropertyMap results)
   {
      ModelRoot modelRoot = ModelRoot.getInstance();
      modelRoot.fireNotification(model, "NOTIFY_SHUTDOWN_EXECUTIVE", results);
   }
    
   private void handleAddDatastoreConnection(ModelObject model, PropertyMap results)
   {
        ModelRoot modelRoot = ModelRoot.getInstance();
        ModelObjectList controlList=null;
        // The model must be an AccessDataStore or an AccessUser; any other type fails the cast
        // below.
        if (model instanceof AccessDataStore)
        {
            controlList = ((AccessDataStore) model).getControlList();
        }
        else
        {
            controlList = ((AccessUser) model).getControlList();
            // for a user, also mark the matching datastore's control list stale
            String dataStoreName = results.getString("accessControlDatabase");
            if (dataStoreName !=null) {
                ArrayList datastoreList = ((AccessUser) model).getAccessServer().getAdminDatastoresList().getItems();
                for (int i = 0; i < datastoreList.size(); i++)
                {
                    AccessDataStore dataStore = (AccessDataStore) datastoreList.get(i);
                    // Every admin datastore with this name is marked, not just the first one.
                    if (dataStoreName.equals(dataStore.getName()))
                    {
                        ModelObjectList dataStoreControlList = dataStore.getControlList();
                        dataStoreControlList.setState(0);
                    }
                }
            }
        }
        // The list is emptied only on success, but it is marked stale either way.
        if (results.isSuccess())
        {
            // clear list
            controlList.clear();
        }
        // mark the list stale so it is fetched again
        controlList.setState(0);
        modelRoot.fireNotification(model, "NOTIFY_ADD_DATASTORE_CONNECTION", results);
   }

   private void handleEditDatastoreConnection(ModelObject model, PropertyMap results)
   {
        ModelRoot modelRoot = ModelRoot.getInstance();
        ModelObjectList controlList=null;
        // Same handling as handleAddDatastoreConnection; only the notification differs.
        if (model instanceof AccessDataStore)
        {
            controlList = ((AccessDataStore) model).getControlList();
        }
        else
        {
            controlList = ((AccessUser) model).getControlList();
            // for a user, also mark the matching datastore's control list stale
            String dataStoreName = results.getString("accessControlDatabase");
            if (dataStoreName !=null) {
                ArrayList datastoreList = ((AccessUser) model).getAccessServer().getAdminDatastoresList().getItems();
                for (int i = 0; i < datastoreList.size(); i++)
                {
                    AccessDataStore dataStore = (AccessDataStore) datastoreList.get(i);
                    if (dataStoreName.equals(dataStore.getName()))
                    {
                        ModelObjectList dataStoreControlList = dataStore.getControlList();
                        dataStoreControlList.setState(0);
                    }
                }
            }
        }
        if (results.isSuccess())
        {
            // clear list
            controlList.clear();
        }
        // mark the list stale so it is fetched again
        controlList.setState(0);
        modelRoot.fireNotification(model, "NOTIFY_EDIT_DATASTORE_CONNECTION", results);
    }

    /**
     * Sets the mapping table's availability properties.
     *
     */

    public void doSetMappingAvailabilityProperties(TableMapping      tableMapping,
                                                   CatalogTable      publishedTable,
                                                   CatalogTable      targetTable,
                                                   byte              structureChanges,
                                                   byte              onDDLChangeError,
                                                   byte              onDMLChangeError, RequestHandler handler)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription = tableMapping.getSubscription();

        // When unsupported, this returns without queuing a request, so the handler is never
        // called.
        if (!subscription.isAvailabilityPropertiesSupported())
            return;

        DataStore targetDataStore = subscription.getTargetDataStore();

        PropertyMap properties = new PropertyMap();
        // The request always goes to the target datastore, even though the table fields name both
        // sides.
        properties.put("dataStoreHandle", targetDataStore.getDataStoreHandle());
        properties.put("sourceId", subscription.getSourceId());

        // The database name is optional, but the table user must be non-null.
        if (publishedTable.getDatabase() != null)
            properties.put("publishedDatabase", publishedTable.getDatabase().getName());

        properties.put("publishedUser", publishedTable.getUser().getName());
        properties.put("publishedTableName", publishedTable.getName());

        if (targetTable.getDatabase() != null)
            properties.put("targetDatabase", targetTable.getDatabase().getName());

        properties.put("targetUser", targetTable.getUser().getName());
        properties.put("targetTableName", targetTable.getName());
        properties.put("structureChanges", new Byte(structureChanges));
        properties.put("onStructureChangeError", new Byte(onDDLChangeError));
        properties.put("onDMLChangeError", new Byte(onDMLChangeError));

        // With no handler, ModelRoot handles the response.
        if (handler == null)
            handler = (RequestHandler)modelRoot;

        Request request = new Request("REQUEST_SET_MAPPING_AVAILABILITY_PROPERTIES", properties, tableMapping, handler);
        // The request is only queued; the handler gets the response later.
        modelRoot.enqueueRequest(request);
    }

    private void handleGetMappingAvailabilityProperties(ModelObject model, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping mapping = (TableMapping)model;

        // Failure leaves the mapping's existing values untouched.
        if (results.isSuccess())
        {
            PropertyMap properties = mapping.getProperties();
            properties.put("structureChanges", new Byte(results.getByte("structureChanges")));
            properties.put("onStructureChangeError", new Byte(results.getByte("onStructureChangeError")));
            properties.put("onDMLChangeError", new Byte(results.getByte("onDMLChangeError")));
        }
        modelRoot.fireNotification(model, "NOTIFY_MAPPING_AVAILABILITY_PROPERTIE_LOADED", results);
    }

    private void handleSetMappingAvailabilityProperties(ModelObject model, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping mapping = (TableMapping)model;

        modelRoot.fireNotification(mapping, "NOTIFY_MAPPING_AVAILABILITY_PROPERTIE_SAVED", results);
    }

    /**
     * Sets the mapping table's kafka key columns
     */
    public void doSetMappingKafkaKeyColumns(TableMapping tableMapping,
                                            CatalogTable publishedTable,
                                            PropertyMap [] keyCols, RequestHandler handler) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription = tableMapping.getSubscription();

        // For non-Kafka targets, this returns without queuing a request or calling the handler.
        if (!subscription.isKafkaTarget())
            return;

        DataStore targetDataStore = subscription.getTargetDataStore();

        PropertyMap properties = new PropertyMap();
        properties.put("dataStoreHandle", targetDataStore.getDataStoreHandle());
        properties.put("sourceId", subscription.getSourceId());

        if (publishedTable.getDatabase() != null)
            properties.put("publishedDatabase", publishedTable.getDatabase().getName());

        properties.put("publishedUser", publishedTable.getUser().getName());
        properties.put("publishedTableName", publishedTable.getName());
        // The key column array is passed through unchanged.
        properties.put("kafkaKeyColumnList", keyCols);

        if (handler == null)
            handler = (RequestHandler)modelRoot;

        Request request = new Request("REQUEST_SET_MAPPING_KAFKA_KEY_COLUMNS", properties, tableMapping, handler);
        modelRoot.enqueueRequest(request);

    }

    private void handleSetMappingKafkaKeyColumns(ModelObject model, PropertyMap results)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping mapping = (TableMapping)model;

        modelRoot.fireNotification(mapping, "NOTIFY_MAPPING_KAFKA_KEY_COLUMNS_SAVED", results);
    }
}
