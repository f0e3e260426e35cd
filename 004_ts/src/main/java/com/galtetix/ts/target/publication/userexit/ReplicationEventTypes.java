package com.galtetix.ts.target.publication.userexit;

/**
 * Replication event types enumeration.
 *
 */
public class ReplicationEventTypes {

    /**
     * This event is generated before the file is truncated.
     */
    public static final int BEFORE_TRUNCATE_EVENT = 0x1;

    /**
     * This event is generated before the start of a file refresh.
     */
    public static final int BEFORE_REFRESH_EVENT = 0x2;


    /**
     * This event is generated when a row is about to be inserted into a target table.
     */
    public static final int BEFORE_INSERT_EVENT = 0x10;

    /**
     * This event is generated when a row is about to be deleted from a target table.
     */
    public static final int BEFORE_DELETE_EVENT = 0x20;

    /**
     * This event is generated when a row is about to be updated.
     */
    public static final int BEFORE_UPDATE_EVENT = 0x40;

    /**
     * This event is generated before the subscription starts.
     */
    public static final int BEFORE_STARTUP_EVENT = 0x80;


    /**
     * The number of bit positions a BEFORE event is shifted left to give the matching AFTER event.
     */
    public static final int AFTER_EVENT_SHIFT = 16;

    /**
     * This event occurs after the file has been truncated.
     */
    public static final int AFTER_TRUNCATE_EVENT = (BEFORE_TRUNCATE_EVENT << AFTER_EVENT_SHIFT);

    /**
     * This event is generated at the end of a file refresh.
     */
    public static final int AFTER_REFRESH_EVENT = (BEFORE_REFRESH_EVENT << AFTER_EVENT_SHIFT);


    /**
     * This event occurs after a row is inserted into the target table.
     */
    public static final int AFTER_INSERT_EVENT = (BEFORE_INSERT_EVENT << AFTER_EVENT_SHIFT);

    /**
     * This event occurs after a row is deleted from the target table.
     */
    public static final int AFTER_DELETE_EVENT = (BEFORE_DELETE_EVENT << AFTER_EVENT_SHIFT);

    /**
     * This event occurs after a row is updated in the target.
     */
    public static final int AFTER_UPDATE_EVENT = (BEFORE_UPDATE_EVENT << AFTER_EVENT_SHIFT);

    /**
     * This event occurs after the subscription has started.
     */
    public static final int AFTER_STARTUP_EVENT = (BEFORE_STARTUP_EVENT << AFTER_EVENT_SHIFT);


    /**
     * Event mask for all the BEFORE mirroring events.
     */
    public static final int BEFORE_MIRRORING_EVENTS = BEFORE_INSERT_EVENT |
            BEFORE_UPDATE_EVENT | BEFORE_DELETE_EVENT;

    /**
     * Event mask for all the AFTER mirroring events.
     */
    public static final int AFTER_MIRRORING_EVENTS = AFTER_INSERT_EVENT |
            AFTER_UPDATE_EVENT | AFTER_DELETE_EVENT;


    /**
     * Event mask for all mirroring events.
     */
    public static final int ALL_MIRRORING_EVENTS = BEFORE_MIRRORING_EVENTS |
            AFTER_MIRRORING_EVENTS;


    /**
     * Event mask for all Before events.
     */
    public static final int ALL_BEFORE_EVENTS = BEFORE_TRUNCATE_EVENT |
            BEFORE_REFRESH_EVENT | BEFORE_INSERT_EVENT | BEFORE_DELETE_EVENT |
            BEFORE_UPDATE_EVENT | BEFORE_STARTUP_EVENT;


    /**
     * Event mask for all After events.
     */
    public static final int ALL_AFTER_EVENTS = AFTER_TRUNCATE_EVENT |
            AFTER_REFRESH_EVENT | AFTER_INSERT_EVENT | AFTER_DELETE_EVENT |
            AFTER_UPDATE_EVENT | AFTER_STARTUP_EVENT;


    /**
     * Event mask for all events.
     */
    public static final int ALL_EVENTS = ALL_BEFORE_EVENTS | ALL_AFTER_EVENTS;


    /**
     * @param event the event type value
     *
     * @return the replication event name as a string
     */
    public static String getReplicationEventName(int event) {

        // Names a single event. The AFTER values are the BEFORE bits shifted left by 16, e.g.
        // AFTER_INSERT_EVENT is 0x10 << 16 = 0x100000, so every case label is distinct.
        String str = null;

        // Masks such as ALL_EVENTS or BEFORE_MIRRORING_EVENTS, and any OR of two events such as
        // 0x100010, match no case and throw.
        switch (event) {
            case BEFORE_TRUNCATE_EVENT:
                str = "BEFORE_TRUNCATE_EVENT";
                break;
            case BEFORE_REFRESH_EVENT:
                str = "BEFORE_REFRESH_EVENT";
                break;
            case BEFORE_INSERT_EVENT:
                str = "BEFORE_INSERT_EVENT";
                break;
            case BEFORE_DELETE_EVENT:
                str = "BEFORE_DELETE_EVENT";
                break;
            case BEFORE_UPDATE_EVENT:
                str = "BEFORE_UPDATE_EVENT";
                break;
            case BEFORE_STARTUP_EVENT:
                str = "BEFORE_STARTUP_EVENT";
                break;
            case AFTER_TRUNCATE_EVENT:
                str = "AFTER_TRUNCATE_EVENT";
                break;
            case AFTER_REFRESH_EVENT:
                str = "AFTER_REFRESH_EVENT";
                break;
            case AFTER_INSERT_EVENT:
                str = "AFTER_INSERT_EVENT";
                break;
            case AFTER_DELETE_EVENT:
                str = "AFTER_DELETE_EVENT";
                break;
            case AFTER_UPDATE_EVENT:
                str = "AFTER_UPDATE_EVENT";
                break;
            case AFTER_STARTUP_EVENT:
                str = "AFTER_STARTUP_EVENT";
                break;
            default:
                // AssertionError is unchecked, so an unknown value aborts the caller unless it
                // catches Error.
                throw new AssertionError("Unknown replication event " + event);
        }

        return str;
    }


    /**
     * @param p_EventType the replication event type
     *
     * @return always true; every replication event is allowed.
     */
    public static boolean isReplicationEventAllowed(
            final int p_EventType) {
        // The argument is ignored; every value, including masks and unknown bits, returns true.
        return true;
    }
}
