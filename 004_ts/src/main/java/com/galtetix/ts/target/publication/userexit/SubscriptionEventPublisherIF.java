package com.galtetix.ts.target.publication.userexit;

import java.sql.Connection;

/**
 * The SubscriptionEventPublisherIF defines the interface for subscribing
 * and unsubscribing to subscription events.
 *
 */
public interface SubscriptionEventPublisherIF {

    /**
     * This method will subscribe to the specified event types.
     * <p>
     *
     * @param eventTypes Valid values are:
     *                   <ul>
     *                   <li>SubscriptionEventTypes.ALL_BEFORE_EVENTS
     *                   <li>SubscriptionEventTypes.BEFORE_COMMIT_EVENT
     *                   <li>SubscriptionEventTypes.BEFORE_DDL_EVENT
     *                   <li>SubscriptionEventTypes.BEFORE_PHYSICAL_COMMIT_EVENT
     *                   <li>SubscriptionEventTypes.ALL_AFTER_EVENTS
     *                   <li>SubscriptionEventTypes.AFTER_COMMIT_EVENT
     *                   <li>SubscriptionEventTypes.AFTER_DDL_EVENT
     *                   <li>SubscriptionEventTypes.AFTER_PHYSICAL_COMMIT_EVENT
     *                   <li>SubscriptionEventTypes.ALL_EVENTS
     *                   </ul>
     */
    void subscribeEvent(int eventTypes);

    /**
     * Unsubscribe the specified subscription events.
     *
     * @param eventTypes Valid values are:
     *                   <ul>
     *                   <li>SubscriptionEventTypes.ALL_BEFORE_EVENTS
     *                   <li>SubscriptionEventTypes.BEFORE_COMMIT_EVENT
     *                   <li>SubscriptionEventTypes.BEFORE_DDL_EVENT
     *                   <li>SubscriptionEventTypes.BEFORE_PHYSICAL_COMMIT_EVENT
     *                   <li>SubscriptionEventTypes.ALL_AFTER_EVENTS
     *                   <li>SubscriptionEventTypes.AFTER_COMMIT_EVENT
     *                   <li>SubscriptionEventTypes.AFTER_DDL_EVENT
     *                   <li>SubscriptionEventTypes.AFTER_PHYSICAL_COMMIT_EVENT
     *                   <li>SubscriptionEventTypes.ALL_EVENTS
     *                   </ul>
     */
    void unsubscribeEvent(int eventTypes);

    /**
     * Returns the parameter of the user exit.
     *
     * @return the parameter of the user exit
     */
    String getParameter();

    /**
     * Returns the user exit class name.
     *
     * @return the user exit class name
     */
    String getUserExitClassName();

    /**
     * Returns the source system ID.
     *
     * @return the source system id
     */
    String getSourceSystemID();

    /**
     * Returns the source system type.
     *
     * @return the source system type
     */
    String getSourceSysType();

    /**
     * Returns the shared database connection.
     *
     * @return the JDBC connection object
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
