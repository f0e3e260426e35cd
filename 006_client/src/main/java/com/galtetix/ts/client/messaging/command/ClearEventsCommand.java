package com.galtetix.ts.client.messaging.command;

import com.galtetix.ts.client.messaging.common.DateUtilities;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.IProgressDetailMonitor;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelCommand;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelEnums;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.resources.Messages;

import java.util.ArrayList;
import java.util.Date;

/**
 * Command class responsible for the sending of the requests that clear the events of a subscription
 *
 */
public class ClearEventsCommand extends ModelCommand implements IProgressDetailMonitor, ModelConstants {
    /**
     * Set by processCanceled. Once true, no further request is sent, but a reply already in flight
     * is still processed.
     */
    private boolean progressCancelled = false;
    private IProgressIndicator progress = null;

    /**
     * Queue of agent types as Integer, consumed front to back. Only one request is outstanding at
     * a time; the next is sent from requestCompleted.
     */
    private ArrayList requestTypeList;
    private String beforeDate = null;
    /**
     * Epoch milliseconds, used only to delete events from the local model.
     */
    private long beforeDateLong = 0L;
    private ModelEnums.EventClearFlag clearMode;
    private Subscription subscription = null;
    private boolean enhancedEventSupport = false;

    /**
     * Constructor
     */
    public ClearEventsCommand(Subscription subscription) {
        requestTypeList = new ArrayList();
        this.subscription = subscription;
    }

    /**
     * Add an Agent type to be processed
     *
     * @param agentType
     */
    public void addAgentType(int agentType) {
        requestTypeList.add(Integer.valueOf(agentType));
    }

    /**
     * Clear the agent types to process
     */
    public void clearAgentTypes() {
        requestTypeList.clear();
    }

    /**
     * Return the before date
     *
     * @return
     */
    public String getBeforeDate() {
        return beforeDate;
    }

    /**
     * Set the before date that is used for the clear
     *
     * @param bDate
     * @param bDateLong
     */
    public void setBeforeDate(String bDate, long bDateLong) {
        // Both values must describe the same instant: the string goes to the server and the long
        // trims the model. In enhanced mode the string needs at least 14 characters, with the date
        // in the first 8 and the time in the next 6.
        this.beforeDate = bDate;
        beforeDateLong = bDateLong;
    }

    /**
     * Set the before date
     *
     * @param d
     */
    public void setBeforeDate(Date d) {
        // Before date is used for the request
        beforeDate = DateUtilities.getDateTimeForClearingEvents(d);
        // Before date long is used for the cleanup of the model
        beforeDateLong = d.getTime();
    }

    /**
     * Set the clear mode flag
     *
     * @param clearMode
     */
    public void setClearMode(ModelEnums.EventClearFlag clearMode) {
        this.clearMode = clearMode;
    }

    /**
     * Asks for confirmation and then starts sending the clear requests
     */
    public boolean run(boolean subset) {
        // Returns true only when a first request was sent. It returns false when subscription is
        // null, the user declines, the queue is empty, or the first type cannot be sent. When the
        // user confirms, setProgress must have been called first, because progress is used here
        // without a null check.
        boolean runningRequest = false;
        String warningMessage = "";
        int numberSteps = 0;

        if (subscription != null) {
            if (subset) {
                if (DmUtilities.isEnhancedEventsHandlingSupported(subscription)) {
                     warningMessage = Messages.CLEAR_EVENT_LOG_ACTION_SUBSET_WARNING_MESSAGE;
                } else {
                     warningMessage = Messages.CLEAR_EVENT_LOG_ACTION_SUBSET_WARNING_MESSAGE_PRE_6_5;
                }
            } else {
                warningMessage = Messages.CLEAR_EVENT_LOG_ACTION_ALL_WARNING_MESSAGE;
            }
            boolean result = DmUtilities.getUIReporter().openQuestion(Messages.CLEAR_EVENT_LOG_ACTION_CONFIRMATION_TITLE, warningMessage, null);
            if (result) {
                // One step per agent type plus one extra step
                numberSteps = requestTypeList.size();
                // One step per agent type plus one. For example, three queued types give a maximum
                // of 4.
                progress.setMaximum(numberSteps + 1);

                // Let others in the model know that a clearing has been started
                ModelRoot.getInstance().fireNotification(subscription, "NOTIFY_EVENTS_CLEARING", null);

                progress.taskStart();
                if (requestTypeList.size() > 0)  {
                    runningRequest = sendNextRequestType(subscription);
                }
            }
        }
        return runningRequest;
    }

    /**
     * Takes the next agent type from the list of types being requested and sends the request
     *
     * @param subscription
     */
    private boolean sendNextRequestType(Subscription subscription) {
        boolean isRunning = false;
        DataStore dataStore = null;

        // After cancellation nothing more is sent and false is returned.
        if (!progressCancelled) {
            if (requestTypeList.size() == 0) {
                return false;
            }

            // The type is removed before any check, so a type that is skipped or whose data store
            // is disconnected is dropped and not retried.
            int agentType = ((Integer) requestTypeList.remove(0)).intValue();
            switch (agentType) {
                case 4 :
                case 1 :
                case 16 :
                    // For source-side types 4, 1 and 16, a missing or disconnected source data
                    // store ends the run with false. Remaining queued types are then never sent.
                    if ((subscription.getSourceDataStore() == null) || !(subscription.getSourceDataStore().isConnected()))
                        return false;
                    dataStore = subscription.getSourceDataStore();
                    break;

                case 8 :
                case 2 :
                    dataStore = subscription.getTargetDataStore();
                    // Skip the target subscription events if the subscription is not described
                    if (agentType == 2) // subscription
                    {
                        // Agent type 2 on a connected target is skipped when the subscription is
                        // not described. Progress still advances, and the next queued type is
                        // tried recursively.
                        if (dataStore != null && dataStore.isConnected() && !DmUtilities.isSubscriptionDescribed(subscription)) {
                            progress.updateProgress();
                            return sendNextRequestType(subscription);
                        }
                    }

                    break;

                default :
                    break;
            }

            // A missing or disconnected target, or an unrecognised agent type, sends nothing and
            // returns false.
            if (dataStore != null && dataStore.isConnected()) {
                // Set per data store just before sending. requestCompleted reads the same field to
                // decode the reply, which depends on only one request being outstanding.
                enhancedEventSupport = DmUtilities.isEnhancedEventsHandlingSupported(dataStore);

                if (progress != null) {
                    progress.reportProgress(getProgressTextById(agentType));
                }

                sendRequest(dataStore, agentType);
                isRunning = true;
            }
        }
        return isRunning;
    }

    /**
     * Send the the request to the DataStore using the subscription and agent type
     *
     * @param dataStore
     * @param agentType
     */
    private void sendRequest(DataStore dataStore, int agentType) {
        ModelRoot modelRoot = ModelRoot.getInstance();

        if ((dataStore != null) && (subscription != null)) {
            ModelBuilder modelBuilder = modelRoot.getModelBuilder();

            if (enhancedEventSupport) {
                ModelEnums.EventObjectType objectType = ModelEnums.EventObjectType.SUBSCRIPTION;
                ModelEnums.DatastoreType dataStoreType = ModelEnums.DatastoreType.SOURCE;

                // Agent types 4 and 8 clear data store events, 16 clears single scrape events, and
                // 1 and 2 clear subscription events. Types 8 and 2 use the target side; the others
                // use the source side.
                switch (agentType) {
                    case 4 :
                    case 8 :
                        objectType = ModelEnums.EventObjectType.DATASTORE;
                        if (agentType == 8)
                            dataStoreType = ModelEnums.DatastoreType.TARGET;
                        break;
                    case 16 :
                        objectType = ModelEnums.EventObjectType.SINGLESCRAPE;
                        break;
                    case 1 :
                    case 2 :
                        objectType = ModelEnums.EventObjectType.SUBSCRIPTION;
                        if (agentType == 2)
                            dataStoreType = ModelEnums.DatastoreType.TARGET;
                        break;
                }

                // Splits beforeDate into an 8-character date and a 6-character time. A shorter
                // string throws StringIndexOutOfBoundsException.
                String bDate = beforeDate.substring(0, 8);
                String bTime = beforeDate.substring(8, 14);
                String bId = "-1";

                modelBuilder.doClearEvents(dataStore, objectType, dataStoreType, subscription, clearMode, bDate, bTime, bId, this);
            } else {
                // In the non-enhanced path the agent type goes out as a single byte, and the
                // before date string is passed unchanged.
                modelBuilder.doClearEventMessages(dataStore, subscription, (byte) agentType, beforeDate, this);
            }
        }
    }

    /**
     * @see com.galtetix.ts.client.model.ModelCommand#requestCompleted(com.galtetix.ts.client.model.Request, com.galtetix.ts.client.model.PropertyMap)
     */
    @Override
    public void requestCompleted(Request request, PropertyMap results) {
        int agentType = 1;
        DataStore dataStore = null;
        String requestType = request.getRequestType();

        // Only replies to the two clear requests for this subscription are handled.
        if (((requestType == "REQUEST_CLEAR_EVENT_MESSAGES_EA") || (requestType == "REQUEST_CLEAR_EVENTS")) && (request.getRequestObject() == subscription)) {
            // Did the request fail? If it did add an error and update the progress indicator
            if (!request.getProperties().isSuccess()) {
                // On failure the remaining queued types are not sent. Progress ends and the same
                // completion notification as on success is fired.
                progress.addMessage(2, (String[]) results.get("RESULT_INFO"));
                progress.taskEnd();

                ModelRoot.getInstance().fireNotification(subscription, "NOTIFY_CLEAR_EVENT_MESSAGES_COMPLETE", null);
                DmUtilities.getUIReporter().setBusy(false);
                return;
            }

            if (enhancedEventSupport) {
                // In enhanced mode the agent type is rebuilt from the reply's data store side and
                // object type. If no object type matches, agentType keeps its default of 1.
                byte eventAgentType = request.getProperties().getByte("eventAgentType");
                byte eventObjectType = request.getProperties().getByte("eventObjectType");

                if (eventAgentType == ModelEnums.DatastoreType.SOURCE.getMessageValue()) {
                    dataStore = subscription.getSourceDataStore();

                    if (eventObjectType == ModelEnums.EventObjectType.DATASTORE.getMessageValue()) {
                        agentType = 4;
                    } else if (eventObjectType == ModelEnums.EventObjectType.SINGLESCRAPE.getMessageValue()) {
                        agentType = 16;
                    } else if (eventObjectType == ModelEnums.EventObjectType.SUBSCRIPTION.getMessageValue()) {
                        agentType = 1;
                    }
                } else {
                    dataStore = subscription.getTargetDataStore();

                    if (eventObjectType == ModelEnums.EventObjectType.DATASTORE.getMessageValue()) {
                        agentType = 8;
                    } else if (eventObjectType == ModelEnums.EventObjectType.SUBSCRIPTION.getMessageValue()) {
                        agentType = 2;
                    }
                }
            } else {
                // In the non-enhanced path the agent type is read back from the reply as it was
                // sent.
                agentType = request.getProperties().getInt("eventLogAgentType");
                // All other agent types use the source datastore.
                if ((agentType == 8) || (agentType == 2)) // target or subscription
                {
                    dataStore = subscription.getTargetDataStore();
                } else {
                    dataStore = subscription.getSourceDataStore();
                }
            }

            // Local events are deleted only after the server confirms, using clearMode and
            // beforeDateLong. dataStore must be non-null here.
            ModelRoot.getModelBuilderUIHelper().deleteEvents(dataStore.getDataStoreHandle(), DmUtilities.getRelevantSubcriptionName(subscription,agentType), (byte) agentType, clearMode,
                    beforeDateLong);

            // Send the next agent type if there is one, otherwise finish. The next type is sent
            // only after the previous reply arrives, so requests go out one at a time in queue
            // order. If nothing could be sent and the run was not cancelled, it finishes.
            boolean continuing = requestTypeList.size() > 0 && (sendNextRequestType(subscription) || progressCancelled);
            if (!continuing) {
                if (progress != null) {
                    progress.reportProgress(Messages.EVENTS_REQUEST_COMPLETE);
                    progress.taskEnd();
                }

                ModelRoot.getInstance().fireNotification(subscription, "NOTIFY_CLEAR_EVENT_MESSAGES_COMPLETE", null);
            }
        }
    }

    /**
     * @see com.galtetix.ts.client.messaging.common.IProgressDetailMonitor#processCompleted()
     */
    @Override
    public void processCompleted() {
    }

    /**
     * @see com.galtetix.ts.client.messaging.common.IProgressDetailMonitor#processCanceled()
     */
    @Override
    public void processCanceled() {
        // Only sets the flag. A reply already in flight still deletes local events, and
        // sendNextRequestType then refuses to send more.
        progress.addMessage(Messages.CLEAR_EVENTS_CANCELLED);
        progressCancelled = true;
        ModelRoot.getInstance().fireNotification(subscription, "NOTIFY_EVENTS_CLEARING_CANCELLED", null);

        DmUtilities.getUIReporter().setBusy(false);
    }

    /**
     * Get the progress text using the agent type to determine the text
     *
     * @param agentType
     * @return
     */
    private String getProgressTextById(int agentType) {
        String text = "";

        switch (agentType) {
            case 4 :
                text = Messages.CLEAR_EVENTS_COMMAND_PROGRESS_CLEAR_SOURCE_GENERAL;
                break;
            case 8 :
                text = Messages.CLEAR_EVENTS_COMMAND_PROGRESS_CLEAR_TARGET_GENERAL;
                break;
            case 1 :
                text = Messages.CLEAR_EVENTS_COMMAND_PROGRESS_CLEAR_SOURCE_SUBSCRIPTION;
                break;
            case 2 :
                text = Messages.CLEAR_EVENTS_COMMAND_PROGRESS_CLEAR_TARGET_SUBSCRIPTION;
                break;
            case 16 :
                text = Messages.CLEAR_EVENTS_COMMAND_PROGRESS_CLEAR_SOURCE_SINGLE_SCRAPE;
                break;
        }

        return text;

    }

    /**
     * Set the progress indicator to be used for the progress changes
     *
     * @param indicator
     */
    public void setProgress(IProgressIndicator indicator) {
        progress = indicator;
    }

    /**
     * Listener that ends the progress and reports the completed clearing once the events of the
     * subscription are loaded, then unregisters itself.
     *
     */
    class LoadEventsListener implements ModelChangeListener {
        private Subscription subscription = null;

        public LoadEventsListener(Subscription subscription) {
            this.subscription = subscription;
        }

        /**
         * @see com.galtetix.ts.client.model.ModelChangeListener#modelChanged(com.galtetix.ts.client.model.ModelChangeEvent)
         */
        @Override
        public void modelChanged(ModelChangeEvent event) {
            String requestType = event.getNotificationType();

            // Only events whose data is this exact subscription instance are handled.
            if (((requestType == "NOTIFY_EVENTS_LOADED") || (requestType == "NOTIFY_EVENT_MESSAGES_EA_SUMMARY_LOADED")) && event.getData() == subscription) {
                // Update the results with what happened with the data from the model change
                PropertyMap results = new PropertyMap();
                Integer status = event.getResultStatus();
                results.put("RESULT_STATUS", status);
                // Failure info is added only when the status is not success.
                if (status != ModelConstants.RESULT_SUCCESS) {
                    String[] info = event.getRequestFailure().getInfo();
                    results.put("RESULT_INFO", info);
                }

                progress.taskEnd();

                ModelRoot modelRoot = ModelRoot.getInstance();
                if (enhancedEventSupport) {
                    modelRoot.fireNotification(subscription, "NOTIFY_CLEAR_EVENT_MESSAGES_COMPLETE", results);
                } else {
                    modelRoot.fireNotification(subscription, "NOTIFY_CLEAR_EVENT_MESSAGES_EA_COMPLETE", results);
                }

                // Unregisters after the first matching event, so the completion is reported once.
                modelRoot.unregisterNotification(this);
            }
        }

        /**
         * @see com.galtetix.ts.client.model.ModelChangeListener#stateChanged(com.galtetix.ts.client.model.ModelChangeEvent)
         */
        @Override
        public void stateChanged(ModelChangeEvent event) {
        }
    }
}
