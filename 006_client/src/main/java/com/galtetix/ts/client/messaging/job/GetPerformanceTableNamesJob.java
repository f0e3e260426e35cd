package com.galtetix.ts.client.messaging.job;

import com.galtetix.ea.api.StatisticCategory;
import com.galtetix.ea.api.StatisticContextObjectType;
import com.galtetix.ea.api.StatisticDefinition;
import com.galtetix.ea.api.StatisticOrigin;
import com.galtetix.ea.api.TableNamesStatisticData;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelObjectList;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.RuleSchema;
import com.galtetix.ts.client.model.RuleTable;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;

/**
 * This class loads the Table Level Statistics.
 * 
 */
public class GetPerformanceTableNamesJob extends GetPerformanceTableBaseJob {

   /**
    * Null until a source request is sent. checkJobComplete counts a null handler as complete.
    */
   private StatisticDataHandler sourceStaticticsHandler;

   /**
    * Null until a target request is sent. checkJobComplete counts a null handler as complete.
    */
   private StatisticDataHandler targetStaticticsHandler;

   /**
    * Construct a Job that will get the Table Level Statistics for all TableMappings for a subscription.
    * 
    * @param subscription
    *           The subscription being processed.
    * @param parent
    *           The progress monitor group for this job.
    */
   public GetPerformanceTableNamesJob(Subscription subscription, IProgressMonitor parent) {
      super(Messages.PERFORMANCE_TABLE_NAMES_JOB_LOADING, subscription, parent);
   }

   /**
    * @param subscriptionsList
    *           A list of subscriptions.
    * @param parent
    *           The progress monitor group for this job.
    */
   public GetPerformanceTableNamesJob(ArrayList<Subscription> subscriptionsList, IProgressMonitor parent) {
      // No subscription yet. requestStatistics assigns subscription from the head of the list as
      // it works through it.
      super(Messages.PERFORMANCE_TABLE_NAMES_JOB_LOADING, null, parent);
      // The caller's list is kept, not copied. requestStatistics removes entries from it as they
      // are processed, and dispose clears it.
      this.subscriptionsList = subscriptionsList;
      multiSubscriptionJob = true;
   }

   /**
    * One base step plus each subscription's steps. Example: subscription A has unloaded mappings
    * and both sides usable (3), and B has only a usable source (1), so the total is 1 + 3 + 1 = 5.
    */
   public int getRequiredExecutionSteps() {
      int stepCount = 1;

      if (multiSubscriptionJob) {
         // count the total steps for a set of subscriptions
         for (int i = 0; i < subscriptionsList.size(); i++) {
            Subscription nextSubscription = subscriptionsList.get(i);
            stepCount += getStepsForSubscription(nextSubscription);
         }

         return stepCount;
      }

      // For One subscription
      stepCount += getStepsForSubscription(subscription);

      return stepCount;
   }

   /**
    * Counts using the same tests as run() and initializeStatisticDefinitions: a table mapping load
    * when the state is 0, and one step per connected data store that supports performance.
    */
   private int getStepsForSubscription(Subscription subscription) {
      int steps = 0;

      if (subscription.getTableMappingList().getState() == ModelObject.UNINITIALIZED) {
         // step to load table mappings for the selected subscription.
         steps++;
      }

      DataStore sourceDataStore = subscription.getSourceDataStore();
      if (sourceDataStore != null && sourceDataStore.isConnected() && sourceDataStore.isPerformanceSupported()) {
         steps++;
      }

      DataStore targetDataStore = subscription.getTargetDataStore();
      if (targetDataStore != null && targetDataStore.isConnected() && targetDataStore.isPerformanceSupported()) {
         steps++;
      }

      return steps;
   }

   @Override
   protected void initializeStatisticDefinitions() {
      // Setup the statistic definitions for this job.
      boolean initialized = false;

      if (multiSubscriptionJob) {
         // initialize the StatisticData of every subscription in the list.
         boolean hasInitializedSubscription = false;
         for (int i = 0; i < subscriptionsList.size(); i++) {
            Subscription nextSubscription = subscriptionsList.get(i);
            // Every subscription is initialised. The loop does not stop at the first success.
            if (initializeStatisticDefinitions(nextSubscription)) {
               hasInitializedSubscription = true;
            }
         }

         initialized = hasInitializedSubscription;
      } else {
         initialized = initializeStatisticDefinitions(subscription);
      }

      // With no usable data store on any subscription, the job ends here with OK status.
      if (!initialized) {
         // No Datastore initialized. Complete this job
         done(Status.OK_STATUS);
      }
   }

   /**
    * Returns true when either side is usable, even if no definitions end up added for it.
    */
   private boolean initializeStatisticDefinitions(Subscription subscription) {
      boolean initialized = false;

      // Subscription and TableMapping StatisticData has the same category, so we use the Subscription StatisticData.
      DataStore sourceDataStore = subscription.getSourceDataStore();
      if (sourceDataStore != null && sourceDataStore.isConnected() && sourceDataStore.isPerformanceSupported()) {
         // Only create and initialise the StatisticData when the DataStore can provide the Statistics.
         TableNamesStatisticData sourceStatisticData = (TableNamesStatisticData) subscription.getStatisticData(
               "sourceTables", "JOURNAL");

         addTableStatisticDefinitions(sourceDataStore, StatisticOrigin.SOURCE, 100,
               sourceStatisticData);

         initialized = true;
      }

      DataStore targetDataStore = subscription.getTargetDataStore();
      if (targetDataStore != null && targetDataStore.isConnected() && targetDataStore.isPerformanceSupported()) {
         // Only create and initialise the StatisticData when the DataStore can provide the Statistics.
         TableNamesStatisticData targetStatisticData = (TableNamesStatisticData) subscription.getStatisticData(
               "targetTables", "JOURNAL");

         addTableStatisticDefinitions(targetDataStore, StatisticOrigin.TARGET, 200,
               targetStatisticData);

         initialized = true;
      }

      return initialized;
   }

   @Override
   protected void requestStatistics() {
      boolean requestSent = false;
      boolean loadingTableMappings = false;

      if (multiSubscriptionJob) {
         if (subscriptionsList.size() > 0) {
            // The head stays in the list until its request is sent, so modelChanged can match the
            // table mapping event against it.
            subscription = subscriptionsList.get(0);

            // Load the table mappings first when they have not been loaded yet.
            if (subscription.getTableMappingList().getState() == ModelObject.UNINITIALIZED) {
               // Nothing is sent now. When the mappings load, modelChanged calls requestStatistics
               // again and the same head is picked up.
               loadTableMappings(subscription);
               loadingTableMappings = true;
            } else {
               requestSent = requestStatistics(subscription);
               // Remove the first subscription from the list.
               subscriptionsList.remove(0);
            }
         } else {
            // we should never hit this case !!
            completeJob();
         }
      } else {
         requestSent = requestStatistics(subscription);
      }

      if (!requestSent && !loadingTableMappings) {
         // No request was sent because there is no StatisticData to be retrieved, so no callback
         // will finish this job. Move on to the next subscription or complete the job now.
         if (multiSubscriptionJob) {
            if (subscriptionsList.size() > 0) {
               // Skips a subscription with nothing to request by recursing to the next head. Each
               // consecutive skipped subscription adds one level of recursion.
               requestStatistics();
            } else {
               completeJob();
            }
         } else {
            completeJob();
         }
      }
   }

   /**
    * @param subscription
    *           The subscription whose statistics are requested.
    * @return true if at least one request has been sent.
    */
   private boolean requestStatistics(Subscription subscription) {
      boolean requestSent = false;

      // Subscription and TableMapping StatisticData has the same category, so we use the Subscription StatisticData.
      TableNamesStatisticData sourceStatisticData = (TableNamesStatisticData) subscription.getStatisticData(
            "sourceTables", "JOURNAL");
      // A side is requested only if initialisation added definitions for it. With an empty
      // definition list, no handler is created and no callback will come.
      if (sourceStatisticData != null && sourceStatisticData.getDefinitions() != null && sourceStatisticData.getDefinitions().size() > 0) {
         // A fresh handler per request, so a completed flag from an earlier subscription does not
         // carry over.
         sourceStaticticsHandler = new StatisticDataHandler();
         // The listener is in place before the request goes out, so the completion callback has
         // somewhere to arrive.
         sourceStatisticData.registerStatisticDataListener(sourceStaticticsHandler);

         // One of the requests has been sent.
         requestSourceStatistics(subscription);
         requestSent = true;
      }

      // Subscription and TableMapping StatisticData has the same category, so we use the Subscription StatisticData.
      TableNamesStatisticData targetStatisticData = (TableNamesStatisticData) subscription.getStatisticData(
            "targetTables", "JOURNAL");
      if (targetStatisticData != null && targetStatisticData.getDefinitions() != null && targetStatisticData.getDefinitions().size() > 0) {
         targetStaticticsHandler = new StatisticDataHandler();
         targetStatisticData.registerStatisticDataListener(targetStaticticsHandler);

         // One of the requests has been sent.
         requestTargetStatistics(subscription);
         requestSent = true;
      }
      return requestSent;
   }

   /**
    * Requests definitions needed for Table level counts.
    */
   private void requestSourceStatistics(Subscription subscription) {
      IProgressIndicator progressIndicator = getProgressIndicator();
      if (progressIndicator != null) {
         String text = MessageFormat.format(Messages.PERFORMANCE_SOURCE_TABLE_NAMES_PROGRESS_REQUEST, subscription.getName());
         progressIndicator.reportProgress(text);
      }

      TableNamesStatisticData sourceStatisticData = (TableNamesStatisticData) subscription.getStatisticData(
            "sourceTables", "JOURNAL");

      // issue the request to get statistics
      sendRequestStatistics(sourceStatisticData, subscription.getSourceDataStore(), subscription.getName(), true);
   }

   /**
    * Requests definitions needed for the Table Level Statistics.
    */
   private void requestTargetStatistics(Subscription subscription) {
      IProgressIndicator progressIndicator = getProgressIndicator();
      if (progressIndicator != null) {
         String text = MessageFormat.format(Messages.PERFORMANCE_TARGET_TABLE_NAMES_PROGRESS_REQUEST, subscription.getName());
         progressIndicator.reportProgress(text);
      }

      TableNamesStatisticData targetStatisticData = (TableNamesStatisticData) subscription.getStatisticData(
            "targetTables", "JOURNAL");

      // The target request identifies the subscription by getSourceId(), while the source request
      // uses getName().
      sendRequestStatistics(targetStatisticData, subscription.getTargetDataStore(), subscription.getSourceId(), false);
   }

   private void sendRequestStatistics(TableNamesStatisticData statisticData, DataStore datastore, String subscriptionName, boolean isSource) {
      ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();

      // issue the request to get statistics
      modelBuilder.doGetStatisticValues(datastore, isSource, statisticData, StatisticContextObjectType.SUBSCRIPTION.getMessageValue(),
            subscriptionName, "", "", 0L,
            0L, 1);
   }

   /**
    * Runs once per completed handler. It acts only when both sides are done, so the first of two
    * callbacks changes nothing.
    */
   @Override
   protected void checkJobComplete() {
      boolean sourceRequestCompleted = false, targetRequestCompleted = false;
      TableNamesStatisticData statisticData;

      // Subscription and TableMapping StatisticData has the same category, so we use the Subscription StatisticData.
      statisticData = (TableNamesStatisticData) subscription.getStatisticData("sourceTables",
            "JOURNAL");
      // Reads the current subscription, which in a multi-subscription job is the one most recently
      // requested.
      sourceRequestCompleted = checkJobComplete(statisticData, sourceStaticticsHandler);

      // Subscription and TableMapping StatisticData has the same category, so we use the Subscription StatisticData.
      statisticData = (TableNamesStatisticData) subscription.getStatisticData("targetTables",
            "JOURNAL");
      targetRequestCompleted = checkJobComplete(statisticData, targetStaticticsHandler);

      if (sourceRequestCompleted && targetRequestCompleted) {
         // as we now have the Table Level Statistics for each table, mark each Table Mapping if it uses statistics or not
         updateSubscriptionMonitoringTables(subscription);

         PropertyMap results = new PropertyMap();
         results.put("RESULT_STATUS", ModelConstants.RESULT_SUCCESS);

         boolean jobCompleted = false;
         if (multiSubscriptionJob) {
            // Notify that this subscription's statistics are loaded, then continue with the next subscription.
            ModelRoot.getInstance()
                  .fireNotification(subscription, "NOTIFY_TABLE_LEVEL_STATISTICS_LOADED_MULTI_JOB", results);
            if (subscriptionsList.size() > 0) {
               // The next subscription starts from inside this UI-thread callback.
               requestStatistics();
            } else {
               jobCompleted = true;
            }
         } else {
            ModelRoot.getInstance().fireNotification(subscription, "NOTIFY_TABLE_LEVEL_STATISTICS_LOADED", results);
            jobCompleted = true;
         }

         if (jobCompleted) {
            IProgressIndicator progressIndicator = getProgressIndicator();
            if (progressIndicator != null) {
               progressIndicator.reportProgress(Messages.MULTIPLE_JOB_PROGRESS_DIALOG_COMPLETED);
            }

            completeJob();
         }
      }
   }

   /**
    * @param statisticData
    *           The StatisticData the handler listens to.
    * @param staticticsHandler
    *           The handler of the request.
    * @return true if the request has completed or no request has been issued.
    */
   private boolean checkJobComplete(TableNamesStatisticData statisticData, StatisticDataHandler staticticsHandler) {
      boolean requestCompleted = false;

      // A null data object or handler means no request was made for this side, so it must not hold
      // the job open.
      if (statisticData != null && staticticsHandler != null) {
         requestCompleted = staticticsHandler.requestCompleted();
         if (requestCompleted) {
            // Stops further callbacks from this StatisticData reaching the job once its request is
            // done.
            statisticData.unregisterStatisticDataListener(staticticsHandler);
            staticticsHandler = null;
         }
      } else {
         // MUST end this even though no statistic request has been issued.
         requestCompleted = true;
      }
      return requestCompleted;
   }

   @Override
   public void dispose() {
      TableNamesStatisticData statisticData;

      statisticData = subscription == null ? null : (TableNamesStatisticData) subscription.getStatisticData(
            "sourceTables", "JOURNAL");
      if (statisticData != null && sourceStaticticsHandler != null) {
         statisticData.unregisterStatisticDataListener(sourceStaticticsHandler);
         sourceStaticticsHandler = null;
      }

      statisticData = subscription == null ? null : (TableNamesStatisticData) subscription.getStatisticData(
            "targetTables", "JOURNAL");
      if (statisticData != null && targetStaticticsHandler != null) {
         statisticData.unregisterStatisticDataListener(targetStaticticsHandler);
         targetStaticticsHandler = null;
      }

      if (subscriptionsList != null) {
         subscriptionsList.clear();
         subscriptionsList = null;
      }
   }

   @Override
   public void jobFinished() {
      PropertyMap results = new PropertyMap();
      results.put("RESULT_STATUS", ModelConstants.RESULT_SUCCESS);
      // The notification's source is the completion message, not a subscription.
      ModelRoot.getInstance().fireNotification(Messages.MULTIPLE_JOB_PROGRESS_DIALOG_COMPLETED,
            "NOTIFY_TABLE_LEVEL_STATISTICS_LOADED", results);
   }

   private void updateSubscriptionMonitoringTables(Subscription subscription) {
      TableNamesStatisticData sourceStatisticData = (TableNamesStatisticData) subscription.getStatisticData(
            "sourceTables", "JOURNAL");
      // A side without definitions leaves that side's collecting flag on every mapping unchanged.
      boolean hasSourceData = (sourceStatisticData != null && sourceStatisticData.getDefinitions() != null && sourceStatisticData.getDefinitions().size() > 0);

      TableNamesStatisticData targetStatisticData = (TableNamesStatisticData) subscription.getStatisticData(
            "targetTables", "JOURNAL");
      boolean hasTargetData = (targetStatisticData != null && targetStatisticData.getDefinitions() != null && targetStatisticData.getDefinitions().size() > 0);

      // update the subscription table mappings
      ModelObjectList list = subscription.getTableMappingList();
      if (list != null) {
         ArrayList<TableMapping> mappings = list.getItems();
         Iterator iter = mappings.iterator();
         while (iter.hasNext()) {
            TableMapping tableMapping = (TableMapping) iter.next();

            if (hasSourceData) {
               // Tables are matched by owner name and table name against the tables the source
               // statistics cover.
               boolean sourceCollecting = sourceStatisticData.containsTable(tableMapping.getSourceUserName(),
                     tableMapping.getSourceTableName());
               tableMapping.setCollectingSourceStats(sourceCollecting);
            }

            if (hasTargetData) {
               boolean targetCollecting = targetStatisticData.containsTable(tableMapping.getTargetUserName(),
                     tableMapping.getTargetTableName());
               tableMapping.setCollectingTargetStats(targetCollecting);
            }
         }
      }

      // update the Rule Log Preview Table List (for the subscription)
      ModelObjectList schemaList = subscription.getRuleLogPreviewSchemaList();
      if (schemaList != null) {
         ArrayList schemas = schemaList.getItems();
         for (int i = 0; i < schemas.size(); i++) {
            RuleSchema ruleSchema = (RuleSchema) schemas.get(i);
            ArrayList tableList = ruleSchema.getTables().getItems();
            if (tableList.size() > 0) {
               for (int j = 0; j < tableList.size(); j++) {
                  RuleTable ruleTable = (RuleTable) tableList.get(j);

                  if (hasSourceData) {
                     // Rule tables are matched by schema and table name, on both sides.
                     boolean sourceCollecting = sourceStatisticData.containsTable(ruleTable.getSchema(), ruleTable.getName());
                     ruleTable.setCollectingSourceStats(sourceCollecting);
                  }

                  if (hasTargetData) {
                     boolean targetCollecting = targetStatisticData.containsTable(ruleTable.getSchema(), ruleTable.getName());
                     ruleTable.setCollectingTargetStats(targetCollecting);
                  }
               }

            }
         }
      }
   }

   private void addTableStatisticDefinitions(DataStore dataStore, StatisticOrigin origin, int categoryId, TableNamesStatisticData statisticData) {
      StatisticCategory category = dataStore.getStatisticCategory(StatisticContextObjectType.SUBSCRIPTION, origin, categoryId);

      if (category != null) {
         // Only add the definitions this job needs for the given origin.
         for (StatisticDefinition definition : category.getDefinitions()) {
            int id = definition.getId();

            boolean inculdeDefinition = false;
            // Only these definition ids are added for each origin. Every other definition in the
            // category is skipped.
            if (origin == StatisticOrigin.SOURCE && (id == 116 || id == 117)) {
               inculdeDefinition = true;
            } else if (origin == StatisticOrigin.TARGET && (id == 218 || id == 219)) {
               inculdeDefinition = true;
            }

            if (inculdeDefinition) {
               try {
                  // A definition that fails to add is dropped. The rest are still added, and the
                  // side still counts as initialised.
                  statisticData.addDefinition(definition);
               } catch (Exception e) {
                  // continue adding the other definitions;
               }
            }
         }
      }
   }

}
