package com.galtetix.ts.client.model;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Callback interface through which the model reaches UI-side storage and views. Credentials and
 * environment names are passed as plain strings. storeEvents caches events retrieved from the
 * agent. getLastTimestampedEventForAgentType is the only method declared to throw SQLException, so
 * implementations of the others must deal with storage errors themselves.
 */
public interface IModelBuilderUIHelper {

    /**
     * Method saveSubscriptionProject.
     * 
     * @param subscription
     * @param project
     */
    public void saveSubscriptionProject(Subscription subscription, Project project);

    /**
     * Method saveSubscriptionProject.
     * 
     * @param subList
     * @param project
     */
    public void saveSubscriptionProject(ArrayList subList, Project project);

    /**
     * Method loadDatastoreProductNames.
     * 
     * @return HashMap
     */
    public HashMap loadDatastoreProductNames();

    /**
     * Method enableMonitoringButton.
     */
    public void enableMonitoringButton();

    /**
     * Method deleteSubscriptionFromPointBase. Drop the subscription from PointBase
     * 
     * @param alias
     * @param dbUser
     * @param dbPassword
     * @param environmentName
     * @param subName
     */
    public void deleteSubscriptionFromPointBase(String alias, String dbUser, String dbPassword, String environmentName,
            String subName);

    /**
     * Method clearEventLogTableForSubscription. Remove the row from event log for a subscription
     * 
     * @param subscription
     * @param environmentName
     */
    public void clearEventLogTableForSubscription(Subscription subscription, String environmentName);

    /**
     * Method clearEventLogTableForDatastore. Remove rows from event log for a datastore.
     * 
     * @param environmentName
     */
    public void clearEventLogTableForDatastore(String environmentName);

    /**
     * Method removeSubscriptionFromUpgradeTable. Drop the subscription from PointBase
     * 
     * @param subscription
     * @param alias
     * @param dbUser
     */
    public void removeSubscriptionFromUpgradeTable(Subscription subscription, String alias, String dbUser);

    /**
     * Method updateDataStoreProductName.
     * 
     * @param dataStore
     */
    public void updateDataStoreProductName(DataStore dataStore);

    /**
     * Method getAliasListFromPointBase. Get list of aliases from Pointbase
     * 
     * @param dataStore
     * @return ArrayList
     */
    public ArrayList getAliasListFromPointBase(DataStore dataStore);

    /**
     * Method getAllProjectNames.
     * 
     * @return ArrayList
     */
    public ArrayList getAllProjectNames();

    /**
     * @param dirName
     * @param alias
     * @param userName
     * @param tableName
     * @param execLib
     * @param library
     * @return project name
     */
    public String getProjectNameFromPointBase(String dirName, String alias, String userName, int tableName,
            String execLib, PropertyMap library);

    /**
     * Method intializeSubscriptionLoadingJob. It loads the subscription performance data thread of the modelbuilder
     * application.
     */
    public void intializeSubscriptionLoadingJob();

    /**
     * Method runPerformanceDataCommand.
     * 
     * @param subscription
     */
    public void runPerformanceDataCommand(Subscription subscription);

    /**
     * Method updateSubscription.
     * 
     * @param subscription
     */
    public void updateSubscription(Subscription subscription, String table);

    /**
     * @param modelChangeEvent
     */
    public void updateNotificationsView(Notification modelChangeEvent);

    /**
     * Method deleteEvents.
     * 
     * @param dataStoreHandle
     * @param subscriptionName
     * @param objectType
     * @param clearEventsFlag
     * @param eventId
     */
    public void deleteEvents(String dataStoreHandle, String subscriptionName, byte objectType,
            ModelEnums.EventClearFlag clearEventsFlag, long eventId);

    /**
     * Method getLastTimestampedEventForAgentType.
     * 
     * @param subscriptionName
     * @param eventIndex
     * @param agentType
     * @param isCurrentPipeTimestampEventNeeded
     * @return Event
     */
    public Event getLastTimestampedEventForAgentType(String subscriptionName, int eventIndex, String agentType,
            boolean isCurrentPipeTimestampEventNeeded) throws SQLException;

    /**
     * Method storeEvents. This method is used to cache the events retrieved from the Agent.
     * 
     * @param events
     * @param subscription
     * @param eventIndex
     * @param dataStore
     * @param eventsRetrieveFlag
     * @param lastTimestampID
     * @return int
     */
    public int storeEvents(Event[] events, Subscription subscription, int eventIndex, DataStore dataStore,
            ModelEnums.EventRetrieveFlag eventsRetrieveFlag, int lastTimestampID);
}
