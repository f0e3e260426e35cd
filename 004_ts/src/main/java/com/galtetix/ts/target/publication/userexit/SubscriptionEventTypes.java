package com.galtetix.ts.target.publication.userexit;

/**
 * Subscription event types enumeration.
 *
 */
public class SubscriptionEventTypes {

    /**
     * This event occurs when the subscription process is about to commit a set of updates.
     */
    public static final int BEFORE_COMMIT_EVENT = 0x1;

    /**
     * This event occurs when the subscription process is about to apply a DDL statement.
     */
    public static final int BEFORE_DDL_EVENT = 0x2;

    /**
     * This event occurs before a physical commit is performed.
     */
    public static final int BEFORE_PHYSICAL_COMMIT_EVENT = 0x4;


    /**
     * The number of bit positions a BEFORE event is shifted left to give the matching AFTER event.
     */
    public static final int AFTER_EVENT_SHIFT = 0x10;

    /**
     * This event occurs after the subscription process committed a set of updates.
     */
    public static final int AFTER_COMMIT_EVENT = BEFORE_COMMIT_EVENT << AFTER_EVENT_SHIFT;

    /**
     * This event occurs after the subscription process applied a DDL statement.
     */
    public static final int AFTER_DDL_EVENT = BEFORE_DDL_EVENT << AFTER_EVENT_SHIFT;

    /**
     * This event occurs after a physical commit.
     */
    public static final int AFTER_PHYSICAL_COMMIT_EVENT = BEFORE_PHYSICAL_COMMIT_EVENT << AFTER_EVENT_SHIFT;


    /**
     * Event mask for all the Before subscription events.
     */
    public static final int ALL_BEFORE_EVENTS = BEFORE_COMMIT_EVENT | BEFORE_DDL_EVENT | BEFORE_PHYSICAL_COMMIT_EVENT;

    /**
     * Event mask for all After subscription events.
     */
    public static final int ALL_AFTER_EVENTS = AFTER_COMMIT_EVENT | AFTER_DDL_EVENT | AFTER_PHYSICAL_COMMIT_EVENT;


    /**
     * Event mask for all subscription events.
     */
    public static final int ALL_EVENTS = ALL_BEFORE_EVENTS | ALL_AFTER_EVENTS;


    /**
     * @param event Valid values are:
     *              <ul>
     *              <li>SubscriptionEventTypes.ALL_BEFORE_EVENTS
     *              <li>SubscriptionEventTypes.BEFORE_COMMIT_EVENT
     *              <li>SubscriptionEventTypes.BEFORE_DDL_EVENT
     *              <li>SubscriptionEventTypes.BEFORE_PHYSICAL_COMMIT_EVENT
     *              <li>SubscriptionEventTypes.ALL_AFTER_EVENTS
     *              <li>SubscriptionEventTypes.AFTER_COMMIT_EVENT
     *              <li>SubscriptionEventTypes.AFTER_DDL_EVENT
     *              <li>SubscriptionEventTypes.AFTER_PHYSICAL_COMMIT_EVENT
     *              <li>SubscriptionEventTypes.ALL_EVENTS
     *              </ul>
     *
     * @return false when the replication product is Netezza, true otherwise.
     */
    public static boolean isSubscriptionEventAllowed(int event) {
        // The event argument is ignored. A new ReplicationProduct is created on every call, and
        // the result is false for every event when it reports Netezza.
        ReplicationProductIF replicationProductIF = createReplicationProductInstance();
        if (replicationProductIF.isNetezza()) {
            return false;
        }
        return true;
    }

    /**
     * Dynamically instantiates an instance of the replication product class.
     *
     * @return an instance of a replication product class
     */
    private static ReplicationProductIF createReplicationProductInstance() {
        // The class is loaded by name at run time, so no compile-time reference is needed. It must
        // have an accessible no-argument constructor and implement ReplicationProductIF, or the
        // cast throws ClassCastException.
        try {
            return (ReplicationProductIF)(Class.forName("com.galtetix.ts.target.publication.userexit.ReplicationProduct")
                    .newInstance());
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            // Reflection failures become an unchecked AssertionError. Exceptions thrown by the
            // constructor itself pass through Class.newInstance unwrapped.
            throw new AssertionError(e);
        }
    }

}
