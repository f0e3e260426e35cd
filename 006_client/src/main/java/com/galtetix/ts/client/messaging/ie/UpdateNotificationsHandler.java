package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.model.Alarm;
import com.galtetix.ts.client.model.AlarmCategory;
import com.galtetix.ts.client.model.AlarmZone;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.RequestHandler;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.ModelObject;

import java.util.ArrayList;

/**
 * This class handles the set notification requests and work flow needed for
 * updating a subscriptions notification settings in the model.
 *
 */
public class UpdateNotificationsHandler implements RequestHandler,
        ModelChangeListener {
    /**
     * Connection flags are captured once, in the constructor. Zones, categories, deletes and loads
     * are handled only for a side whose datastore was connected at construction.
     */
    private Subscription subscription;
    private PropertyMap subProperties;
    private ArrayList categoryUpdateList;
    private ArrayList categoryRemoveList;
    private boolean pendingSrcAlarms;
    private boolean pendingTgtAlarms;
    private boolean pendingImportNotification;
    private boolean hasError;
    private boolean connectedSource;
    private boolean connectedTarget;
    private IProgressIndicator progressIndicator;
    private boolean newSubscription;

    /**
     * Constructor
     * @param subscription - subscription object in the model
     * @param subProperties - properties collected from job object
     * @param newSub - is newly crated subscription
     */
    UpdateNotificationsHandler(Subscription subscription,
            PropertyMap subProperties, boolean newSub) {
        this.subscription = subscription;
        this.subProperties = subProperties;
        this.newSubscription = newSub;

        // core data
        this.categoryUpdateList = new ArrayList();
        this.categoryRemoveList = new ArrayList();
        DataStore sourceDataStore = subscription.getSourceDataStore();
        DataStore targetDataStore = subscription.getTargetDataStore();
        // A null datastore counts as not connected, so that side is skipped for the whole import.
        this.connectedSource = false;
        if (sourceDataStore != null && sourceDataStore.isConnected()) {
            this.connectedSource = true;
        }
        this.connectedTarget = false;
        if (targetDataStore != null && targetDataStore.isConnected()) {
            this.connectedTarget = true;
        }
    }

    /**
     * Unregisters from model and clears data
     */
    private void cleanup() {
        // Unregister before nulling the subscription, so no model event is matched against a null
        // subscription afterwards.
        ModelRoot.getInstance().unregisterNotification(this);
        subscription = null;
        subProperties = null;

        if (categoryUpdateList != null) {
            categoryUpdateList.clear();
            categoryUpdateList = null;
        }
        if (categoryRemoveList != null) {
            categoryRemoveList.clear();
            categoryRemoveList = null;
        }
    }

    /**
     * Copies only the specific properties that are needed for exporting of an
     * AlarmCategory to a properties map.
     *
     * @param fromProperties
     *            property map to copy properties from
     * @param toProperties
     *            property map that is destination
     */
    private void copyAlarmCategoryProperties(PropertyMap fromProperties,
            PropertyMap toProperties) {
        // Keys sit at even indexes only, and odd entries are skipped. For example, an array of
        // length 6 copies the keys at 0, 2 and 4.
        for (int i = 0; i < (IEConstants.NOTIFICATION_CATEGORY_IE_PROPERTIES).length; i = i + 2) {
            String key = IEConstants.NOTIFICATION_CATEGORY_IE_PROPERTIES[i];
            toProperties.put(key, fromProperties.get(key));
        }
    }

    /**
     * Creates an AlarmCategory object in model that is not attached to the
     * model yet. This method looks for the AlarmZone specified by the
     * properties to attach to in existing subscription alarm.
     *
     * @param categoryProperties
     *            exported properties
     * @param isSource
     *            boolean
     * @return the created AlarCategory
     * @exception IEValidationException
     *                if validation failed for the properties
     */
    private AlarmCategory createAlarmCategoryFromProperties(
            PropertyMap categoryProperties, boolean isSource)
            throws IEValidationException {
        AlarmCategory category = null;
        Alarm alarm = subscription.getAlarm();

        // look for the specified AlarmZone from the properties
        String zoneName = categoryProperties
                .getString("alarmZoneName");
        // The zone must already be attached to the alarm for this side. importAlarmCategories
        // therefore adds every zone before it creates any category.
        AlarmZone alarmZone = alarm.findItem(zoneName, isSource);
        if (alarmZone == null) {
            throw new IEValidationException(
                    com.galtetix.ts.client.resources.Messages.IE_IMPORT_VALIDATION_EXCEPTION);
        }
        category = new AlarmCategory(alarmZone, categoryProperties);
        return category;
    }

    /**
     * Looks for the alarmCategory from the specifie List, if found then removes
     * it from the list.
     *
     * @param category
     *            reference to the AlarmCategory to be removed
     * @param list
     *            - ArrayList reference to the list to deal with
     * @return boolean true if the category object was found from the list
     */
    private boolean findAndRemoveCategoryInList(AlarmCategory category,
            ArrayList list) {
        boolean find = false;
        for (int i = 0, size = list.size(); i < size; i++) {
            // Matching is by identity, not equals. The break is needed because removing shifts
            // later indexes while size stays cached.
            if (list.get(i) == category) {
                find = true;
                list.remove(i);
                break;
            }
        }
        return find;
    }

    /**
     * This method is called when we have an error condition.
     *
     * @param info
     *            an array of detail messages about the error
     */
    private void handleError(String[] info) {
        // we encountered an error so remove ourself from the model
        // and exit.
        hasError = true;
        // hasError is set first so requestCompleted ignores completions of requests that are still
        // queued.
        PropertyMap results = new PropertyMap();
        results
                .put(
                        "RESULT_STATUS",
                        ModelConstants.RESULT_FAILED);
        if (info != null) {
            results.put("RESULT_INFO", info);
            // log the errors to progress indicator
            if (progressIndicator != null) {
                for (int i = 0; i < info.length; i++) {
                    progressIndicator.reportError(info[i]);
                }
            }
        }
        // Fire before cleanup, because cleanup nulls the subscription used as the notification
        // source.
        ModelRoot.getInstance().fireNotification(subscription,
                "NOTIFY_IMPORT_NOTIFICATIONS_UPDATED", results);
        cleanup();
    }

    /**
     * Starts the work flow for importing notification settings into the model
     *
     */
    private void importAlarmCategories() {

        try {
            PropertyMap[] zones = (PropertyMap[]) subProperties
                    .get("alarmZoneList");
            // With no exported zones, the import succeeds at once and alarmCategoriesList is never
            // read.
            if (zones == null || zones.length == 0) {
                PropertyMap results = new PropertyMap();
                results.put("RESULT_STATUS",
                        ModelConstants.RESULT_SUCCESS);
                ModelRoot.getInstance().fireNotification(subscription,
                        "NOTIFY_IMPORT_NOTIFICATIONS_UPDATED",
                        results);
                cleanup();
                return;
            }
            // in this logic if we encounter exception then we
            // goto the exit point. We need to unregister the child and
            // call the parent callback.
            IEUtil.traceImportInfo(
                    com.galtetix.ts.client.resources.Messages.TRACE_IMPORT_NOTIFICATION_IMPORT,
                    null);
            Alarm alarm = subscription.getAlarm();

            // Zones are added even if a later entry fails validation. In that case the error ends
            // the import, but the zones added so far stay on the alarm.
            for (int i = 0; i < zones.length; i++) {
                AlarmZone zone = new AlarmZone(alarm, zones[i]);
                // dataStoreType 0 means source and 1 means target. Any other value throws, and the
                // whole import goes through handleError.
                byte agtType = (byte) zones[i]
                        .getInt("dataStoreType");
                boolean isSource = isSourceDatastore(agtType);
                if ((isSource && connectedSource)
                        || (!isSource && connectedTarget)) {
                    alarm.addZoneItem(zone, isSource);
                }
            }
            if (progressIndicator != null) {
                progressIndicator
                        .reportProgress(com.galtetix.ts.client.resources.Messages.UPDATE_NOTIFICATIONS_HANDLER_ALL_ALERT_SETTINGS_UPDATED);
            }
            // Add the alarm categories to be imported
            PropertyMap[] alarmList = (PropertyMap[]) subProperties
                    .get("alarmCategoriesList");
            Request request = null;
            // A missing category list is treated as empty.
            for (int i = 0; alarmList != null && i < alarmList.length; i++) {
                PropertyMap categoryProperties = alarmList[i];
                byte agtType = (byte) categoryProperties
                        .getInt("dataStoreType");
                boolean isSource = isSourceDatastore(agtType);
                if ((isSource && connectedSource)
                        || (!isSource && connectedTarget)) {
                    AlarmCategory category = createAlarmCategoryFromProperties(
                            categoryProperties, isSource);
                    // The category is listed before its request is enqueued, so the completion
                    // callback can find it. The import finishes when this list becomes empty.
                    categoryUpdateList.add(category);

                    // Create requests
                    PropertyMap requestProperty = setRequestPropertyMap(isSource, categoryProperties);
                    String key = "alerts";
                    PropertyMap[] alerts = (PropertyMap[]) categoryProperties.get(key);
                    PropertyMap[] requestAlerts = new PropertyMap[alerts.length];
                    for (int j = 0; j < alerts.length; j++) {
                        requestAlerts[j] = new PropertyMap();
                        key = "alertChannelId";
                        requestAlerts[j].put(key, alerts[j].get(key));
                        key = "alertChannelName";
                        requestAlerts[j].put(key, alerts[j].get(key));
                        key = "alertProperties";
                        requestAlerts[j].put(key, alerts[j].get(key));
                        key = "alertEnabled";
                        // The exported flag is an int. Only 1 maps to true, and every other value
                        // sends false.
                        int enableValue = alerts[j].getInt(key);
                        boolean isEnabled = false;
                        if (enableValue == 1) {
                            isEnabled = true;
                        }
                        requestAlerts[j].put(key, new Boolean(isEnabled));
                    }
                    requestProperty.put("alerts", requestAlerts);
                    // This handler is the callback, so each completion comes back through
                    // requestCompleted with the category as the request object.
                    request = new Request(
                            "REQUEST_UPDATE_ALERTS_SETTINGS",
                            requestProperty, category, this);
                    ModelRoot.getInstance().getMessageBroker().enqueue(request);
                }
            }
            // no update request was sent, so the import is complete now
            if (request == null) {
                PropertyMap results = new PropertyMap();
                results.put("RESULT_STATUS",
                        ModelConstants.RESULT_SUCCESS);
                ModelRoot.getInstance().fireNotification(subscription,
                        "NOTIFY_IMPORT_NOTIFICATIONS_UPDATED",
                        results);
                alarm.dispose();
                cleanup();
            }
        } catch (IEValidationException e) {
            // Requests enqueued before the failure may still complete. hasError makes
            // requestCompleted ignore them.
            handleError(new String[] {
                    com.galtetix.ts.client.resources.Messages.IE_IMPORT_NOTIFICATION_ERROR,
                    e.getMessage() });
        }
    }

    /**
     * @param agtType
     *            - type
     * @return true if is source datastore
     * @throws IEValidationException
     *             if invalid agent type
     */
    private boolean isSourceDatastore(byte agtType)
            throws IEValidationException {
        boolean isSource = false;
        if (agtType == 0) {
            isSource = true;
        } else if (agtType == 1) {
            isSource = false;
        } else {
            throw new IEValidationException(
                    com.galtetix.ts.client.resources.Messages.IE_ERROR_DATASTORE_TYPE_INVALID);
        }
        return isSource;
    }

    /**
     * This method is called when a model notification is generated.
     *
     * @param event
     *            reference to an event object
     */
    public void modelChanged(ModelChangeEvent event) {

        String notifyType = event.getNotificationType();
        Object eventData = event.getData();
        // Once the wipe or the import has begun, alarm-loaded events are ignored so the wipe does
        // not run a second time.
        if (eventData != subscription || this.pendingImportNotification) {
            return;
        }
        // This is a reference comparison. It matches only when the event carries the same string
        // instance as this literal.
        if (notifyType == "NOTIFY_SOURCE_ALERTS_ALARM_LOADED") {
            if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
                pendingSrcAlarms = false;
            } else {
                handleError((event.getRequestFailure()).getInfo());
            }
        } else if (notifyType == "NOTIFY_TARGET_ALERTS_ALARM_LOADED") {
            if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
                pendingTgtAlarms = false;
            } else {
                handleError((event.getRequestFailure()).getInfo());
            }
        }

        // A side that was never requested keeps its pending flag false. The wipe therefore waits
        // only for the sides actually loaded, and it never runs for a new subscription.
        if (!pendingSrcAlarms && !pendingTgtAlarms && !newSubscription) {
            removeNotificationsBeforeImport();
        }
    }

    /**
     * Method starts the import alarm category by first requesting from the
     * AlarmCategories for the source and target datastores if the items are not
     * already there.
     *
     */
    void notificationImportStart() {
        ModelRoot modelRoot = ModelRoot.getInstance();
        ModelBuilder modelBuilder = modelRoot.getModelBuilder();

        // Registration comes before any load request so that the loaded notifications reach
        // modelChanged.
        modelRoot.registerNotification(this);

        // If it is a newly created subscription, we will start importing
        // the categories right away, otherwise wait
        if (newSubscription) {
            importAlarmCategories();
            return;
        }

        Alarm alarm = subscription.getAlarm();
        // In state 0, categories are fetched from the server for each connected side. The wipe
        // then starts from modelChanged.
        if (alarm.getState() == ModelObject.UNINITIALIZED) {
            // we need to load items from map server
            if (connectedSource) {
                if (progressIndicator != null) {
                    progressIndicator
                            .reportProgress(com.galtetix.ts.client.resources.Messages.UPDATE_NOTIFICATIONS_HANDLER_SOURCE_ALARM_CATEGORY_LOADED);
                }
                IEUtil
                        .traceImportInfo(
                                com.galtetix.ts.client.resources.Messages.UPDATE_NOTIFICATIONS_HANDLER_SOURCE_ALARM_CATEGORY_LOADED,
                                null);
                // Type 0 requests the source side and type 1 the target side. This matches the
                // codes accepted by isSourceDatastore.
                modelBuilder.doGetAlarmCategories(subscription,
                        (byte) 0);
                pendingSrcAlarms = true;
            }
            if (connectedTarget) {
                if (progressIndicator != null) {
                    progressIndicator
                            .reportProgress(com.galtetix.ts.client.resources.Messages.UPDATE_NOTIFICATIONS_HANDLER_TARGET_ALARM_CATEGORY_LOADED);
                }
                IEUtil
                        .traceImportInfo(
                                com.galtetix.ts.client.resources.Messages.UPDATE_NOTIFICATIONS_HANDLER_TARGET_ALARM_CATEGORY_LOADED,
                                null);
                modelBuilder.doGetAlarmCategories(subscription,
                        (byte) 1);
                pendingTgtAlarms = true;
            }
        } else {
            // alarm categories & zones are loaded already.
            removeNotificationsBeforeImport();
        }
    }

    /**
     * The purpose of this method is to remove any existing notification
     * settings before doing any importing.
     *
     */
    private void removeNotificationsBeforeImport() {
        // Setting this flag stops modelChanged from starting the wipe again during the wipe or
        // the import that follows it.
        this.pendingImportNotification = true;
        Alarm alarm = subscription.getAlarm();

        if (connectedSource) {
            IEUtil.traceImportInfo(
                    com.galtetix.ts.client.resources.Messages.TRACE_IMPORT_NOTIFICATION_WIPE_SOURCE,
                    null);
            ArrayList srcZoneList = alarm.getSourceItems();
            // The remove list must be filled before the delete requests are enqueued. Otherwise an
            // early completion would not be found, and the import could start too soon.
            addCategoriesToRemoveList(srcZoneList);
            removeAlarmCategories(srcZoneList, true);
        }
        if (connectedTarget) {
            IEUtil.traceImportInfo(
                    com.galtetix.ts.client.resources.Messages.TRACE_IMPORT_NOTIFICATION_WIPE_TARGET,
                    null);
            ArrayList tgtZoneList = alarm.getTargetItems();
            addCategoriesToRemoveList(tgtZoneList);
            removeAlarmCategories(tgtZoneList, false);
        }

        // nothing is left to remove, so start the import right away
        if (categoryRemoveList != null && categoryRemoveList.size() == 0) {
            importAlarmCategories();
        }
    }

    /**
     * This method will add the alarm categories found in an AlarmZoneList to
     * the passed ArrayList. This method is used for source and target zones of
     * alarm.
     *
     * @param zoneList
     *            - ArrayList of AlarmZones
     */
    private void addCategoriesToRemoveList(ArrayList zoneList) {
        int size = zoneList.size();
        AlarmZone zone = null;
        for (int i = 0; i < size; i++) {
            zone = (AlarmZone) zoneList.get(i);
            ArrayList categoryList = zone.getItems();
            int categorySize = categoryList.size();
            AlarmCategory category = null;
            for (int j = 0; j < categorySize; j++) {
                category = (AlarmCategory) categoryList.get(j);
                // Default categories are kept. removeAlarmCategories uses the same filter, so the
                // deletes sent match this list one for one.
                if (!category.isDefault()) {
                    categoryRemoveList.add(categoryList.get(j));
                }
            }
        }
    }

    /**
     * Sends delete requests for the non-default alarm categories found in the
     * zoneList specified.
     *
     * @param zoneList
     *            - List of alarm zones
     * @param isSource
     *            whether the categories is for source or target
     */
    private void removeAlarmCategories(ArrayList zoneList, boolean isSource) {
        int size = zoneList.size();
        AlarmZone zone = null;
        boolean reportProgress = false;
        for (int i = 0; i < size; i++) {
            zone = (AlarmZone) zoneList.get(i);
            ArrayList categoryList = zone.getItems();
            Request request = null;
            int categorySize = categoryList.size();
            for (int j = 0; j < categorySize; j++) {
                AlarmCategory category = (AlarmCategory) categoryList.get(j);
                if (!category.isDefault()) {
                    reportProgress = true; // at least one user alert category
                    PropertyMap categoryProperties = category.getProperties();
                    PropertyMap requestProperty = setRequestPropertyMap(isSource, categoryProperties);
                    request = new Request(
                            "REQUEST_DELETE_ALERTS_SETTINGS",
                            requestProperty, category, this);
                    ModelRoot.getInstance().getMessageBroker().enqueue(request);
                }
            }
        }
        if (progressIndicator != null && reportProgress) {
            progressIndicator
            .reportProgress(com.galtetix.ts.client.resources.Messages.UPDATE_NOTIFICATIONS_HANDLER_ALL_ALERT_SETTINGS_DELETED);
        }
    }

    /**
     * This method is called when a request from the model has completed
     * processing.
     *
     * @param request
     *            reference to the completed request
     * @param results
     *            reference to the result property map
     */
    public void requestCompleted(Request request, PropertyMap results) {
        String requestType = request.getRequestType();
        boolean find = false;
        // After an error the handler has already reported failure and cleaned up, so later
        // completions are dropped.
        if (hasError) {
            return;
        }
        // Only requests carrying an AlarmCategory belong to this workflow. Anything else is
        // ignored.
        if (!(request.getRequestObject() instanceof AlarmCategory)) {
            return;
        }
        AlarmCategory category = (AlarmCategory) request.getRequestObject();

        if (requestType == "REQUEST_DELETE_ALERTS_SETTINGS") {
            // A completion for a category that is not in the list is ignored.
            find = findAndRemoveCategoryInList(category, categoryRemoveList);
            if (find) {
                if (!results.isSuccess()) {
                    String[] info = (String[]) results
                            .get("RESULT_INFO");
                    handleError(info);
                } else if (categoryRemoveList.size() == 0) {
                    // reattach categories
                    Alarm alarm = null;
                    alarm = subscription.getAlarm();
                    // The alarm is disposed before the import adds the exported zones again.
                    alarm.dispose();
                    importAlarmCategories();
                }
            }
        } else if (requestType == "REQUEST_UPDATE_ALERTS_SETTINGS") {
            find = findAndRemoveCategoryInList(category, categoryUpdateList);
            if (find) {
                if (!results.isSuccess()) {
                    String[] info = (String[]) results
                            .get("RESULT_INFO");
                    handleError(info);
                } else if (categoryUpdateList.size() == 0) {
                    // The completion result map is reused. It is cleared and then holds only the
                    // success status.
                    results.clear();
                    results.put("RESULT_STATUS",
                            ModelConstants.RESULT_SUCCESS);
                    ModelRoot
                            .getInstance()
                            .fireNotification(
                                    subscription,
                                    "NOTIFY_IMPORT_NOTIFICATIONS_UPDATED",
                                    results);
                    Alarm alarm = null;
                    alarm = subscription.getAlarm();
                    alarm.dispose();
                    // Cleanup runs last because the notification and the dispose above still need
                    // the subscription.
                    cleanup();
                }
            }
        }
    }

    /**
     * This method creates a request property map, setting the common properties
     * needed to send with the requests to set category properties. This is
     * shared by import & delete request.
     *
     * @param isSource
     *            - boolean whether the categories to set are for source or
     *            target zones
     * @param categoryProperties
     *            - PropertyMap that describes the base category zone properties
     * @return a PropertyMap that is used for a zones property map and can have
     *         properties added to it
     */
    private PropertyMap setRequestPropertyMap(boolean isSource,
            PropertyMap categoryProperties) {
        PropertyMap requestProperty = new PropertyMap();
        String datastoreHandle;
        Integer type;
        String subName;
        if (isSource) {
            datastoreHandle = subscription.getSourceDataStore()
                    .getDataStoreHandle();
            type = new Integer(0);
            subName = subscription.getName();
        } else {
            datastoreHandle = subscription.getTargetDataStore()
                    .getDataStoreHandle();
            type = new Integer(1);
            subName = subscription.getSourceId(); // the source id is used
            // as alert level on the target side
        }
        // Copied properties go in first. The context keys below then replace any copied values
        // with the same names.
        this.copyAlarmCategoryProperties(categoryProperties, requestProperty);
        // add the alert context to the properties
        requestProperty
                .put("alertLevel",
                        subName);
        requestProperty
                .put("dataStoreType",
                        type);
        requestProperty
                .put("dataStoreHandle",
                        datastoreHandle);
        return requestProperty;
    }

    /**
     * This method is called when a model state has changed.
     *
     * @param event
     *            reference to an event object
     */
    public void stateChanged(ModelChangeEvent event) {
    }

    /**
     * Sets progress indicator
     *
     * @param progressIndicator
     *            - callback from ImpExpJob
     */
    public void setProgressIndicator(IProgressIndicator progressIndicator) {
        this.progressIndicator = progressIndicator;
    }

    /**
     * @return int - for a pseudo progress breakdown
     */
    public static int getRequiredExecutionSteps() {
        // This is a fixed count used only to split progress reporting. It does not depend on the
        // data.
        return 4;
    }
}
