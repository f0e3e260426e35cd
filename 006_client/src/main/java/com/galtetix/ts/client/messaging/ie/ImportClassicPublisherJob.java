/*
 * A background job that copies classic event publisher settings from a property map onto a
 * subscription. run reads five publisher values, reports a progress message picked by importType,
 * asks the model builder to save them and returns ASYNC_FINISH. The job then stays open until
 * modelChanged sees the saved notification for the same subscription and finishes it with OK, or
 * with the failure path in handleError. handleError stores the failure, which jobFinished turns
 * into a NOTIFY_IMPORT_CLASSIC_PUBLISHER_COMPLETE notification carrying the status and any error
 * info.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelNotificationJob;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.resources.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * This job is for importing a classic publisher definition. It updates the
 * modified properties for the event publish into the subscription.
 */
public class ImportClassicPublisherJob extends ModelNotificationJob {

    /**
     * hasError and eventInfo are set only by handleError and read by jobFinished to build the
     * result map.
     */
    private boolean hasError; 
    private String[] eventInfo = null; 
    /**
     * Set in the constructor and nulled by cleanUp, so run must read it before any cleanup
     * happens.
     */
    private PropertyMap subscriptionProperties = null;
    /**
     * Picks the progress text: 0 gives the promote message, 1 the copy message, and any other
     * value the import message.
     */
    private int importType;
 
    public ImportClassicPublisherJob(Subscription subscription, IProgressMonitor group, PropertyMap subProperties, int importType) {
        super(Messages.JOB_UPDATE_CLASSIC_PUBLISHER, subscription, group);
        subscriptionProperties = subProperties;
        this.importType = importType;
        // A system job not started by the user, so Eclipse keeps it out of the usual progress
        // views.
        setUser(false);
        setSystem(true);
    }

    protected IStatus run(IProgressMonitor monitor) {
        setMonitor(monitor);
        monitor.beginTask(getName(), IProgressMonitor.UNKNOWN);
        Subscription subscription = (Subscription) getObject();        
        // get the publisher options from the source properties
        byte publishFormat = subscriptionProperties.getByte("publisherPublishingFormat"); //$NON-NLS-1$
        byte messageContent = subscriptionProperties.getByte("publisherMessageContent"); //$NON-NLS-1$
        int maxMessageSize = subscriptionProperties.getInt("publisherMaxMessageSize"); //$NON-NLS-1$
        String targetQueue = subscriptionProperties.getString("publisherTargetQueue"); //$NON-NLS-1$
        String topic = subscriptionProperties.getString("publisherTopic"); //$NON-NLS-1$
        // Progress is reported only when an indicator is available; the save request below is made
        // either way.
        IProgressIndicator progressIndicator = getProgressIndicator();
        if (progressIndicator != null) {
            String text = ""; //$NON-NLS-1$
            switch (importType) {
                case 0:
                    text = Messages.IMPORT_CLASSIC_PUBLISHER_UPDATING_PROMOTE;
                    break;
                case 1:
                    text = Messages.IMPORT_CLASSIC_PUBLISHER_UPDATING_COPY;
                    break;
                default:
                    text = Messages.IMPORT_CLASSIC_PUBLISHER_UPDATING_IMPORT;
            }
            progressIndicator.reportProgress(text);
        }
        // The outcome of this request is not returned here; it arrives as a
        // NOTIFY_CLASSIC_EVENT_PUBLISHER_PROPERTIES_SAVED notification handled in modelChanged.
        ModelRoot.getInstance().getModelBuilder().doSetClassicEventPublisherProperties(subscription,
                 publishFormat, messageContent, maxMessageSize, targetQueue, topic, null);
        // ASYNC_FINISH tells the Eclipse job framework that the job is complete only once done()
        // is called, which modelChanged or handleError does.
        return Job.ASYNC_FINISH;  
    }

    /**
     * cleanUp runs first so no further notifications reach this job. The status is RESULT_FAILED
     * only when handleError ran, and RESULT_INFO is added only when failure info was recorded.
     */
    public void jobFinished() {
        cleanUp();
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap results = new PropertyMap();
        Integer status = ModelConstants.RESULT_SUCCESS;
        if (hasError){
            status = ModelConstants.RESULT_FAILED;
        } 
        results.put("RESULT_STATUS", status); //$NON-NLS-1$
        if (eventInfo != null){
            results.put("RESULT_INFO", eventInfo); //$NON-NLS-1$
        }
        modelRoot.fireNotification(getObject(), "NOTIFY_IMPORT_CLASSIC_PUBLISHER_COMPLETE", results); //$NON-NLS-1$
    }    

    /**
     * Once the job is canceled every notification is ignored. Otherwise only the saved
     * notification for this job's subscription is acted on: success unregisters and finishes with
     * OK, and failure goes to handleError with the request's failure info.
     */
    public void modelChanged(ModelChangeEvent event) {
        if (checkCanceled()) {
            return;
        }
        String notifyType = event.getNotificationType();
        if (notifyType.equals("NOTIFY_CLASSIC_EVENT_PUBLISHER_PROPERTIES_SAVED")) { //$NON-NLS-1$
            // An identity check, so only the exact subscription object passed to the constructor
            // matches.
            if (event.getData() == getObject()) {
                if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
                    ModelRoot.getInstance().unregisterNotification(this);                    
                    done(Status.OK_STATUS);
                } else {
                    handleError(event.getRequestFailure().getInfo());
                }
            }
        }
    }

    /**
     * Records the failure for jobFinished and ends the job with CANCEL_STATUS. The two-argument
     * error handler with the publisher error title is called only when the job has no progress
     * group.
     */
    protected void handleError(String[] info) {
        cleanUp();
        hasError = true;
        eventInfo = info;
        if (getProgressGroup() == null) {
            handleError(info, Messages.ERROR_CLASSIC_PUBLISHER_TITLE);
        }
        done(Status.CANCEL_STATUS);
    }
    
    /**
     * Stops model notifications to this job and drops the property map; handleError and
     * jobFinished both call it.
     */
    private void cleanUp(){
        ModelRoot.getInstance().unregisterNotification(this);
        subscriptionProperties = null;
    }
    
    /**
     * Returns 1, matching the single model-builder request that run makes.
     */
    public static int getRequiredExecutionSteps() {
        return 1;
    }

}
