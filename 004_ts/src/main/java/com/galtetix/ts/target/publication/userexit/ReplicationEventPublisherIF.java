package com.galtetix.ts.target.publication.userexit;

import java.sql.Connection;

/**
 * The ReplicationEventPublisherIF defines the interface for subscribing
 * and unsubscribing to replication events.
 *
 */
public interface ReplicationEventPublisherIF {

    /**
     * Subscribes the user exit to the specified replication events.
     *
     * @param eventTypes Valid values are:
     *                   <ul>
     *                   <li>ReplicationEventTypes.ALL_BEFORE_EVENTS
     *                   <li>ReplicationEventTypes.BEFORE_INSERT_EVENT
     *                   <li>ReplicationEventTypes.BEFORE_UPDATE_EVENT
     *                   <li>ReplicationEventTypes.BEFORE_DELETE_EVENT
     *                   <li>ReplicationEventTypes.BEFORE_TRUNCATE_EVENT
     *                   <li>ReplicationEventTypes.BEFORE_REFRESH_EVENT
     *                   <li>ReplicationEventTypes.BEFORE_STARTUP_EVENT
     *                   <li>ReplicationEventTypes.AFTER_MIRRORING_EVENTS
     *                   <li>ReplicationEventTypes.AFTER_INSERT_EVENT
     *                   <li>ReplicationEventTypes.AFTER_UPDATE_EVENT
     *                   <li>ReplicationEventTypes.AFTER_DELETE_EVENT
     *                   <li>ReplicationEventTypes.AFTER_TRUNCATE_EVENT
     *                   <li>ReplicationEventTypes.AFTER_REFRESH_EVENT
     *                   <li>ReplicationEventTypes.AFTER_STARTUP_EVENT
     *                   <li>ReplicationEventTypes.ALL_EVENTS
     *                   </ul>
     */
    void subscribeEvent(int eventTypes);

    /**
     * Unsubscribe the specified replication events.
     *
     * @param eventTypes Valid values are:
     *                   <ul>
     *                   <li>ReplicationEventTypes.ALL_BEFORE_EVENTS
     *                   <li>ReplicationEventTypes.BEFORE_INSERT_EVENT
     *                   <li>ReplicationEventTypes.BEFORE_UPDATE_EVENT
     *                   <li>ReplicationEventTypes.BEFORE_DELETE_EVENT
     *                   <li>ReplicationEventTypes.BEFORE_TRUNCATE_EVENT
     *                   <li>ReplicationEventTypes.BEFORE_REFRESH_EVENT
     *                   <li>ReplicationEventTypes.BEFORE_STARTUP_EVENT
     *                   <li>ReplicationEventTypes.AFTER_MIRRORING_EVENTS
     *                   <li>ReplicationEventTypes.AFTER_INSERT_EVENT
     *                   <li>ReplicationEventTypes.AFTER_UPDATE_EVENT
     *                   <li>ReplicationEventTypes.AFTER_DELETE_EVENT
     *                   <li>ReplicationEventTypes.AFTER_TRUNCATE_EVENT
     *                   <li>ReplicationEventTypes.AFTER_REFRESH_EVENT
     *                   <li>ReplicationEventTypes.AFTER_STARTUP_EVENT
     *                   <li>ReplicationEventTypes.ALL_EVENTS
     *                   </ul>
     */
    void unsubscribeEvent(int eventTypes);

    /**
     * Returns the parameter of the user exit as specified in the subscription.
     *
     * @return the parameter of the user exit
     */
    String getParameter();

    /**
     * Returns the name of the user exit class as specified in the subscription.
     *
     * @return the user exit class name
     */
    String getUserExitClassName();

    /**
     * Returns the source system ID, as specified in the subscription.
     *
     * @return the source system id
     */
    String getSourceSystemID();

    /**
     * Specifies whether current values are loaded for default columns.
     *
     * @param mirrorCurrentValuesForDefaultColumns if true, retrieve current data for default
     *                                             columns.
     */
    void loadCurrentValuesForDefaultColumns(boolean mirrorCurrentValuesForDefaultColumns);

    /**
     * Returns the source system type, as specified in the subscription.
     *
     * @return the source system type
     */
    String getSourceSysType();

    /**
     * Returns the shared database connection.
     *
     * @return sharedConnection the JDBC connection object
     */
    Connection getSharedConnection();

    /**
     * Returns the user exit context.
     *
     * @return the user exit context
     */
    Object getUserExitSubscriptionContext();

    /**
     * Sets the user exit context.
     *
     * @param context the user exit context object
     */
    void setUserExitSubscriptionContext(Object context);

    /**
     * Writes a message to the event log.
     *
     * @param message the message to log
     */
    void logEvent(String message);
}
