package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.model.AccessServer;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelList;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.ModelUtilities;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.RequestHandler;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.resources.Messages;

/**
 * Updates the properties for a subscription, or adds a new subscription.  Also sends the lock requests
 * for the subscription to the source and target datastores.
 * 
 */
public class UpdateSubscriptionHandler implements RequestHandler
{
   /**
    * Must be non-null: sendSubscriptionLock and every result notification use it without a null
    * check.
    */
   private DataStore sourceDataStore;
   /**
    * May be null, in which case no target lock is sent and the DataStage connection check is
    * skipped.
    */
   private DataStore targetDataStore;

   private String subscriptionName;
   private ModelChangeHandler modelChangeHandler;

   private IPromotionDBHelper promotionDbHelper = null;

   private PropertyMap properties;

   /**
    * Decides between a modify and an add request, and whether the target datastore also gets a
    * lock request.
    */
   private boolean updateFlag = false;

   /**
    * Constructor.
    * 
    * @param sourceDataStore
    *          DataStore for the source for the subscription (subscription source machine).
    * @param targetDataStore
    *          DataStore for the target for the subscription (subscription destination).
    * @param update
    *          True if a subscription is being updated. False if a new subscription is being added.
    * 
    */
   public UpdateSubscriptionHandler(DataStore sourceDataStore, DataStore targetDataStore,
                                    boolean update)
   {
      this.sourceDataStore = sourceDataStore;
      this.targetDataStore = targetDataStore;
      updateFlag = update;
   }

   /**
    * Messages the updation of subscription.
    * For updating the subscription, a modify subscription request is queued.
    * For new subscriptions, first sourceId validation is performed and then an add new subscription request follows.
    * 
    * @param properties
    *           Properties to set on the Subscription object.  If updating, this must include Source, SourceId, 
    *           and Name elements.
    * 
    */
   public void subscriptionImportMessaging(PropertyMap properties)
   {
      assert (properties != null);
      this.properties = properties;
      subscriptionName = properties.getString("name");
      if (updateFlag) {
         IEUtil.traceImportInfo(Messages.TRACE_IMPORT_SRC_UPDATE_SUB, new String[] { subscriptionName });
      } else
         IEUtil.traceImportInfo(Messages.TRACE_IMPORT_SRC_NEW_SUB, new String[] { subscriptionName });

      boolean hasError = false;
      Request request = null;
      if (updateFlag) {
         // One handler is registered and reused until cleanup unregisters it after the final
         // success or failure notification.
         if (modelChangeHandler == null) {
            modelChangeHandler = new ModelChangeHandler();
            ModelRoot.getInstance().registerNotification(modelChangeHandler);
         }
         String subscriptionSourceId = (String) properties.get("sourceId");
         // On update the lock is sent before the modify request is queued; on add it is sent
         // after. If this call returns early without locking, the modify request is not queued.
         if (!sendSubscriptionLock(subscriptionSourceId))
            return;

         // If the transferable work isn't set to 1 or 2,
         // then set it to 2.
         if (!properties.containsKey("transferableWork")
             || (properties.getInt("transferableWork") != 1 && properties.getInt("transferableWork") != 2)) {
            properties.put("transferableWork", 2);
         }

         // An existing value is kept as given; only a missing key defaults to 0.
         if (!properties.containsKey("minimizeNetworkLoad"))
            properties.put("minimizeNetworkLoad", 0);

         // The request object is sourceDataStore, which is what lets requestCompleted tell this
         // request apart from the lock requests, whose object is null.
         request = new Request("REQUEST_MODIFY_SUBSCRIPTION", properties,
                  this.sourceDataStore, this);
         ModelRoot.getInstance().getMessageBroker().enqueue(request);

      } else {
         String srcId = (String) properties.get("sourceId");
         String pendingSrcId = (String) properties.get("pendingSourceId");
         int subscriptionIdMaxLength = ModelUtilities.getSubscriptionIdMaxLength(
                  sourceDataStore, targetDataStore);
         // A null result means the pending source ID is acceptable. Any non-null result is
         // reported as a duplicate source ID, whatever it says.
         String validation = DmUtilities.sourceIdValidation(srcId, pendingSrcId,
                  this.targetDataStore, subscriptionIdMaxLength);
         IEUtil.traceImportInfo(Messages.TRACE_IMPORT_SRC_NEW_SUB_CHECK_ID,
                  new String[] { pendingSrcId });
         // Check the sourceId for errors.
         if (validation == null) {
            if (modelChangeHandler == null) {
               modelChangeHandler = new ModelChangeHandler();
               ModelRoot.getInstance().registerNotification(modelChangeHandler);
            }

            // If the transferable work isn't set to 1 or 2,
            // then set it to 2.
            if (!properties.containsKey("transferableWork")
                || (properties.getInt("transferableWork") != 1 && properties.getInt("transferableWork") != 2)) {
               properties.put("transferableWork", 2);
            }

            // Applies to new subscriptions only: a missing or 0 mbcsState becomes 1.
            if (!properties.containsKey("mbcsState")
                || properties.getInt("mbcsState") == 0) {
               properties.put("mbcsState", 1);
            }

            if (!properties.containsKey("minimizeNetworkLoad"))
               properties.put("minimizeNetworkLoad", 0);

            request = new Request("REQUEST_ADD_NEW_SUBSCRIPTION", properties,
                     this.sourceDataStore, this);
            ModelRoot.getInstance().getMessageBroker().enqueue(request);

            String subscriptionSourceId = (String) properties.get("sourceId");
            sendSubscriptionLock(subscriptionSourceId);
         } else {
            // The error path leaves request null, so it is not traced.
            hasError = true;
            String[] error = new String[] { com.galtetix.ts.client.resources.Messages.DUPLICATE_SUBSCRIPTION_SOURCE_ID };
            handleError(error, null);
         }
      }
      if (!hasError && Trace.isTraceEnabled()) {
         // Tracing failures are caught so they cannot stop the import.
         try {
            Trace.traceInfo(">> " + request);
         } catch (Exception ex) {
            Trace.traceInfo("Error calling traceInfo in UpdateSubscriptionHandler: "
                            + ex.getMessage());

         }
      }
   }
   
   public void setPromotionDBHelper(IPromotionDBHelper dbHelper) {
      this.promotionDbHelper = dbHelper;
   }

   /**
    * Send lock to subscription.
    * Send the subscription lock request to source
    * and target datastores, which lock the subscription from other users.
    * 
    * @param subscriptionSourceId
    *           Source ID of the subscription to be locked.
    * @return false when it stops early without sending the locks (DataStage properties still
    *         loading, or an invalid connection method change), true otherwise.
    */
   private boolean sendSubscriptionLock(String subscriptionSourceId)
   {
      String sourceDatastoreHandle = sourceDataStore.getName();
      String targetDatastoreHandle = null;
      if (targetDataStore != null) {
         targetDatastoreHandle = targetDataStore.getName();
      }

      ModelRoot modelRoot = ModelRoot.getInstance();

      AccessServer accessServer = modelRoot.getAccessServer();
      String lockUsername = accessServer.getUsername();

      // Determine if the subscription is already open for editing.
      ModelList subscriptionList = modelRoot.getSubscriptionList();
      // Matched on source handle and name. The result is null when the subscription is not in the
      // list, which the open-for-edit check below treats as not open.
      Subscription subscription = (Subscription) subscriptionList.find(
                                    new String[] { "sourceHandle", "name" },
                                    new Object[] { sourceDataStore.getDataStoreHandle(), subscriptionName });

      // The connection method is checked only when updating against a connected DataStage or
      // Cloudant target.
      if (updateFlag && subscription != null && targetDataStore != null && targetDataStore.isConnected() &&
          (targetDataStore.isDataStageOnly() || targetDataStore.isDataStageCloudant())) {
         int mappingsState = subscription.getTableMappingList().getState();

         // Tables have not been loaded for the subscription or the DataStage properties are not loaded
         // we need to load it for the first time to be able to validate against a change in the connection method.
         if ( !subscription.isDescribePending() &&
             (!subscription.getProperties().containsKey("dataStageConnectionMethod")) &&
             mappingsState != 2) {

            ModelRoot.getInstance().getModelBuilder().doGetDataStageProperties(subscription);
            return false;
         }
               
         // If the connection method changed to a different non-Dummy method,
         // handle the error.
         
         int method = properties.getInt("dataStageConnectionMethod");
         // handleError reports failure and unregisters the handler. Returning skips only the
         // locks and the caller's own request.
         String[] error = validateDSConnectionMethod(method, subscription);
         if (error != null) {
            handleError(error, null);
            return false;
         }
      }

      // A subscription already open for editing holds its lock, so neither lock is sent again.
      boolean isOpenForEdit = (subscription != null ? subscription.isOpenForEdit() : false);

      // Send the lock request to the source datastore.
      if (sourceDataStore.isConnected() && sourceDataStore.supportsMultiUser() &&
          sourceDataStore.isMultiUserEnabled() && !isOpenForEdit) {
         PropertyMap requestProperties = new PropertyMap();
         requestProperties.put("name", subscriptionName);
         requestProperties.put("dataStoreHandle", sourceDatastoreHandle);
         // Type 0 marks the source side. The source lock is keyed by name, the target lock below
         // by source ID with type 1.
         requestProperties.put("dataStoreType", new Byte((byte) 0));
         requestProperties.put("subscriptionLockUser", lockUsername);
         requestProperties.put("subscriptionLockType", new Byte((byte) 1));
         requestProperties.put("subscriptionLockComment", "");

         Request request = new Request("REQUEST_MODIFY_SUBSCRIPTION_LOCK",
                                       requestProperties, null, this);

         ModelRoot.getInstance().enqueueRequest(request);
      }

      // Send a lock request to the target datastore if this is
      // a subscription update (as opposed to add).
      if (updateFlag && targetDataStore != null && targetDataStore.isConnected() &&
          targetDataStore.supportsMultiUser() && targetDataStore.isMultiUserEnabled() &&
          !isOpenForEdit) {
         PropertyMap requestProperties = new PropertyMap();
         requestProperties.put("sourceId", subscriptionSourceId);
         requestProperties.put("dataStoreHandle", targetDatastoreHandle);
         requestProperties.put("dataStoreType", new Byte((byte) 1));
         requestProperties.put("subscriptionLockUser", lockUsername);
         requestProperties.put("subscriptionLockType", new Byte((byte) 1));
         requestProperties.put("subscriptionLockComment", "");

         Request request = new Request("REQUEST_MODIFY_SUBSCRIPTION_LOCK",
                                       requestProperties, null, this);

         ModelRoot.getInstance().enqueueRequest(request);
      }
      return true;
   }


   /**
    *  Verify if the DataStage Connection method change is valid and supported on the subscription.
    *  The valid changes are:
    *     - from any method to Dummy or from Dummy to any methods
    *     - from any to the same method
    * @param method the new DataStage connection method
    * @param subscription the subscription
    * @return null if no errors are found, or a String array if an error is found.
    */
   static String[] validateDSConnectionMethod (int method, Subscription subscription) {
      // Allowed: same method, or either side 0 (Dummy) or -1 (unknown). Example: old 2, new 1
      // gives an error; old 0, new 1 or old 2, new 2 give null. An undescribed subscription always
      // returns null.
      String[] error =  null;
      
      // If the subscription was not described yet skip this validation.
      if (!subscription.isDescribePending()) {
         
         // Get the old subscription connection method.
         int oldConnectionMethod = -1;
         // With mappings loaded (state 2), only the first mapping decides the old method: flat
         // file 2, direct connect 1, local HDFS 3, WebHDFS 5, Cloudant 4, anything else -1.
         // Otherwise the stored property is used.
         if (subscription.getTableMappingList().getState() == ModelObject.READY &&
             subscription.containsMappings()) {
            TableMapping mapping = (TableMapping)subscription.getTableMappingList().getItems().get(0);
            if (mapping.isDataStageFlatFileMapping())
               oldConnectionMethod = 2;
            else if (mapping.isDataStageDirectConnectMapping())
               oldConnectionMethod = 1;
            else if (mapping.isDataStageHadoopLocalHDFSMapping())
               oldConnectionMethod = 3;
            else if (mapping.isDataStageHadoopWebHDFSMapping())
               oldConnectionMethod = 5;
            else if (mapping.isDataStageCloudantMapping())
               oldConnectionMethod = 4;
         } else {
            oldConnectionMethod = subscription.getDataStageConnectionMethod();
         }
         
         // We allow to change the method if either the old or the new method
         // is Dummy (0) or not supplied (-1), or if both are the same.
         if (oldConnectionMethod !=  -1 &&
             oldConnectionMethod != 0 &&
             method != 0 &&
             method != -1 &&
             // Old Different from the New method
             oldConnectionMethod != method ) {
            
            // Build the error message
            error = new String[] { Messages.DATASTAGE_CONNECTION_METHOD_ERROR };
            return error;
         }
         
      }
      return error;
   }

   /**
    * Notification that a request has completed, informing of an 
    * update for the subscription's properties.
    * On subscription import notifies UI to display info and error messages, if any.
    *
    * @param request
    *           Request that has completed.
    * @param results
    *           PropertyMap containing the results of the request.
    */
   public void requestCompleted(Request request, PropertyMap results)
   {
      // Only handle the requests sent for the source datastore.
      if (request.getRequestObject() == sourceDataStore) {
         // Success here only triggers a reload. The success notification is fired later by
         // ModelChangeHandler once the subscription is loaded or changed.
         ModelRoot modelRoot = ModelRoot.getInstance();

         if (results.isSuccess()) {
            IEUtil.traceImportInfo(Messages.TRACE_IMPORT_SRC_RELOAD_SUBLIST, null);
            PropertyMap requestProperties = request.getProperties();
            // The name comes from the completed request, not from the field, so a later call
            // cannot change which subscription is reloaded.
            String subscriptionNameFromRequest = requestProperties.getString("name");
            modelRoot.getModelBuilder().doGetSubscriptionInfo(sourceDataStore.getDataStoreHandle(),
                                                              subscriptionNameFromRequest);
            // send request to promotion database helper
            // to update the promotion database if it is set
            if (promotionDbHelper != null) {
               promotionDbHelper.updateProject(requestProperties);
            }
         } else {
            String[] info = (String[]) results.get("RESULT_INFO");
            handleError(info, results);
         }
      }
   }

   /**
    * Traces the error information if trace enabled, fires notification informing about the failed subscription update.
    * 
    * @param info
    *           String Array to give failure info for subscription import.
    * @param results
    *           Result for the subscription update.
    *           
    */
   private void handleError(String[] info, PropertyMap results)
   {
      // info may be null; then any RESULT_INFO already in results is kept.
      if (Trace.isTraceEnabled()) {
         IEUtil.traceImportError(info);
      }
      if (results == null) {
         results = new PropertyMap();
      }
      // The status is forced to failed even when results came in marked otherwise.
      Integer status = ModelConstants.RESULT_FAILED;
      results.put("RESULT_STATUS", status);
      if (info != null) {
         results.put("RESULT_INFO", info);
      }
      ModelRoot modelRoot = ModelRoot.getInstance();
      modelRoot.fireNotification(sourceDataStore, "NOTIFY_IMPORT_SUBSCRIPTION_UPDATED", results);

      // Runs after the notification so no further model events are turned into import
      // notifications.
      cleanup();
   }

   /**
    * Unregisters the model change handler if one is set.
    * 
    */
   private void cleanup()
   {
      if (modelChangeHandler != null) {
         ModelRoot.getInstance().unregisterNotification(modelChangeHandler);
         modelChangeHandler = null;
      }      
   }

   /**
    * Determines when the subscription being imported has been loaded or changed, and
    * fires notification informing about the success or failure of the subscription update.
    * Also sends the lock and modify requests once the DataStage properties have been loaded.
    * 
    */
   private class ModelChangeHandler implements ModelChangeListener
   {
	   /**
	    * Handler for when model changes occur.Checks for  
	    * NOTIFY_SUBSCRIPTION_LOADED/NOTIFY_SUBSCRIPTION_CHANGED/NOTIFY_DATASTAGE_PROPERTIES_LOADED
	    * notification occurs.
	    * 
	    */
      public void modelChanged(ModelChangeEvent modelChangeEvent)
      {
         Object data = modelChangeEvent.getData();
         String eventNotificationType = modelChangeEvent.getNotificationType();
         if (data instanceof Subscription) {
            if (eventNotificationType.equals("NOTIFY_SUBSCRIPTION_LOADED")
                || eventNotificationType.equals("NOTIFY_SUBSCRIPTION_CHANGED")) {
               Subscription sub = (Subscription) data;
               // Names are compared ignoring case. Events for other subscriptions, or any event
               // before subscriptionName is set, are ignored.
               if (subscriptionName != null && sub.getName().equalsIgnoreCase(subscriptionName)) {
                  PropertyMap results = new PropertyMap();
                  if (modelChangeEvent.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
                     results.put("RESULT_STATUS", ModelConstants.RESULT_SUCCESS);
                     ModelRoot modelRoot = ModelRoot.getInstance();
                     modelRoot.fireNotification(sourceDataStore,"NOTIFY_IMPORT_SUBSCRIPTION_UPDATED", results);
                     cleanup();
                  } else {
                     // Handle any of the failures.
                     results.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
                     handleError(modelChangeEvent.getRequestFailure().getInfo(), results);
                  }
               }
               
            } else if (eventNotificationType.equals("NOTIFY_DATASTAGE_PROPERTIES_LOADED")) {
               Subscription sub = (Subscription) data;
               if (subscriptionName != null && sub.getName().equalsIgnoreCase(subscriptionName)) {
                  // If we failed then reset DataStage connection method to Dummy,
                  // which allows any new method to be selected.
                  if (modelChangeEvent.getResultStatus() != ModelConstants.RESULT_SUCCESS)
                     sub.getProperties().put("dataStageConnectionMethod", 0);
                  
                  // Send the lock and modify requests
                  // Uses the properties from the most recent subscriptionImportMessaging call.
                  subscriptionImportMessaging(properties);
               }
            }
         }
      }

      public void stateChanged(ModelChangeEvent modelChangeEvent)
      {
         // Not Used
      }
   }
}
