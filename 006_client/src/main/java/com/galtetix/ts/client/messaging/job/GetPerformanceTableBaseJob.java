package com.galtetix.ts.client.messaging.job;

import com.galtetix.ea.api.StatisticData;
import com.galtetix.ea.api.StatisticDataListener;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelNotificationJob;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

/**
 * Base class for jobs that execute a sequence of statistic requests, one for each
 * Subscription or Subscription/TableMapping.
 * 
 */
public abstract class GetPerformanceTableBaseJob extends ModelNotificationJob {

   protected Subscription subscription;

   /** Reason for the job's failure. */
   protected String errorMessage;
   
   /** A list of subscriptions. **/
   protected ArrayList<Subscription> subscriptionsList;
   
   /**
    * When true, run() skips the table mapping check. That check reads subscription, which is null
    * for multi-subscription jobs. modelChanged then matches events against the head of
    * subscriptionsList instead of subscription.
    */
   protected boolean multiSubscriptionJob = false;

   /**
    * Constructs a GetPerformanceTableBaseJob.
    * 
    * @param name
    *            The name of this job.
    * @param subscription
    *            The subscription being processed.
    * @param parent
    *            The progress monitor group of the Job.
    */
   public GetPerformanceTableBaseJob(String name, Subscription subscription, IProgressMonitor parent) {
      super(name, subscription, parent);
      this.subscription = subscription;
   }

   /**
    * Initialise that statistic definition for this job.
    */
   abstract protected void initializeStatisticDefinitions();

   /**
    * Request that statistic deltas are sent to the client. This method will be
    * called from run() after initializeStatisticDefinitions().
    */
   abstract protected void requestStatistics();

   /**
    * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
    */
   @Override
   protected IStatus run(IProgressMonitor monitor) {
      setMonitor(monitor);

      // The number of server responses is not known up front, so progress is indeterminate.
      monitor.beginTask(getName(), IProgressMonitor.UNKNOWN);

      // Setup the statistic definitions for this job.
      initializeStatisticDefinitions();

      // if request the statistis for multiple subscriptions, we should not load the TableMappings for each subscription
      // just start collecting the statistics
      // If the table mapping are not loaded for the current subscription already.
      if (!multiSubscriptionJob && subscription.getTableMappingList().getState() == ModelObject.UNINITIALIZED) {
         // Statistics are not requested here. modelChanged requests them when
         // NOTIFY_TABLE_MAPPINGS_LOADED arrives for this subscription.
         loadTableMappings(subscription);
      } else {
         // Request statistics for the very first subscription.
         requestStatistics();
      }

      // The job is finished when all the statistic requests we sent have
      // been filled by the server
      return Job.ASYNC_FINISH;
   }

   /**
    * @param subscription
    *            The subscription whose table mappings are loaded.
    */
   protected void loadTableMappings(Subscription subscription) {
      IProgressIndicator progressIndicator = getProgressIndicator();
      if (progressIndicator != null) {
         // Format the title of the job for clear identification
         String text = MessageFormat.format(Messages.JOB_LOADING_TABLE_MAPPINGS, subscription.getName());
         progressIndicator.reportProgress(text);
      }
      // Load the Table Mappings. When loaded they trigger the next
      // batch of statistic requests to be constructed
      ModelRoot modelRoot = ModelRoot.getInstance();
      // The load completes later. Its outcome reaches this job only through modelChanged, so this
      // job must still be registered for notifications.
      modelRoot.getModelBuilder().doGetTableMappings(subscription);
   }

   /**
    * Check if the job is complete. This method should be overriden by child classes.
    */
   protected void checkJobComplete() {
      // By default the first completed request ends the job. Subclasses that wait on several
      // requests override this to check all of them.
      completeJob();
   }

   /**
    * Complete the job.
    */
   protected void completeJob() {
      // The last request for this names job has been fulfilled.
      // Un-register to notifications as this job is finished.
      ModelRoot.getInstance().unregisterNotification(this);

      // report the status of this job.
      if (errorMessage != null) {
         // A failure is reported to the user here, and the job then ends with CANCEL_STATUS rather
         // than an error status.
         handleError(new String[] { errorMessage }, getName());
         done(Status.CANCEL_STATUS);
      } else {
         IProgressIndicator progressIndicator = getProgressIndicator();
         if (progressIndicator != null) {
            progressIndicator.taskEnd();
            progressIndicator = null;
         }
         done(org.eclipse.core.runtime.Status.OK_STATUS);
      }
   }

   /**
    * @see com.galtetix.ts.client.model.ModelChangeListener#modelChanged(com.galtetix.ts.client.model.ModelChangeEvent)
    */
   @Override
   public void modelChanged(ModelChangeEvent event) {
      if (event.getNotificationType() == "NOTIFY_TABLE_MAPPINGS_LOADED") {
         // This job is interested in table mapping loaded events for
         // the subscription which this job is processing
         Subscription eventSubscription = (Subscription) event.getData();
         
         Subscription requestSubscription = null;
         // In a multi-subscription job the awaited subscription is the head of the list. The head
         // is removed only after its statistics are requested, so it is still at index 0 while its
         // mappings load.
         if (multiSubscriptionJob && subscriptionsList != null && subscriptionsList.size() > 0) {
            requestSubscription = subscriptionsList.get(0);
         } else {
            requestSubscription = subscription;
         }
         
         // Reference comparison, so table mapping events for any other subscription are ignored.
         if (eventSubscription == requestSubscription) {
            if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
               // Table mappings have been loaded. Issue the names requests
               // and when the responses have been received this job
               // will be complete.
               requestStatistics();
            } else {
               // The table mapping request have failed. Record the
               // error message and complete the job.
               errorMessage = event.getRequestFailure().toString();
               completeJob();
            }
         }
      } else if (event.getNotificationType() == "NOTIFY_MONITOR_CONNECTION_RESET") {
         //
         // An EA Error occurred and the system has reverted to a
         // default state. Indicate that at least one EA request failed
         // to complete.
         //
         errorMessage = Messages.PERFORMANCE_SELECT_TABLE_FAILED_ON_RECONNECT;
         // Any connection reset ends the job, whichever subscription it concerns.
         completeJob();
      }
   }

   /**
    * Listens to one StatisticData request. When the server reports loading done, it marks itself
    * complete and asks the job to check completion on the UI thread.
    */
   protected class StatisticDataHandler implements StatisticDataListener {

      /**
       * Set only inside the asyncExec runnable, so it changes on the UI thread.
       */
      private boolean requestCompleted = false;

      /**
       * @see com.galtetix.ea.api.StatisticDataListener#notifyLoadDataComplete(com.galtetix.ea.api.StatisticData)
       */
      public void notifyLoadDataComplete(StatisticData statisticData) {
         // This is the actual callback thread which was used to load the
         // metadata. So we queue this to the UI thread.
         Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
               // Mark the request as completed and check whether the job is done.
               requestCompleted = true;
               // Each handler triggers a check on its own completion. The job decides whether all
               // of its outstanding handlers are done.
               checkJobComplete();
            }
         });
      }

      public boolean requestCompleted() {
         return requestCompleted;
      }

      /**
       * @see com.galtetix.ea.api.StatisticDataListener#notifyRecordAdded(com.galtetix.ea.api.StatisticData, int)
       */
      public void notifyRecordAdded(StatisticData statisticData, int index) {
         // We do not track these messages
      }

      /**
       * @see com.galtetix.ea.api.StatisticDataListener#notifyRecordError(com.galtetix.ea.api.StatisticData,
       *      java.lang.String)
       */
      public void notifyRecordError(StatisticData statisticData, final String errorMessage) {
         // The errorMessage here is the parameter and shadows the job's field. A record error is
         // shown to the user but does not change how the job ends.
         Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
               // Show a message box and continue the request loading.
               DmUtilities.getUIReporter().openError(new String[] { errorMessage });
            }
         });
      }
   }

}
