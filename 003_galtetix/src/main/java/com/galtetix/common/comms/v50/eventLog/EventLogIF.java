/*
 * Declares the callback comms uses to log link events. Its enums map each event and each side to
 * the integer that getValue returns, and callers pass that integer to the event log. For example,
 * COMMS_CONNECT_FAILURE maps to 9751 and TARGET to 1.
 */
package com.galtetix.common.comms.v50.eventLog;

/**
 * Where the comms layer logs events for the user.
 */
public interface EventLogIF
{
    /**
     * The events comms logs; the value is the event id in the engine's event catalogue.
     */
    enum EventTypes
    {
        /** A link to a peer was made: host, port. */
        COMMS_CONNECT_SUCCESS(9750),
        /** A link to a peer could not be made: host, port, reason. */
        COMMS_CONNECT_FAILURE(9751);

        private final int value;

        EventTypes(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * The side an event belongs to: 0 source, 1 target, 2 both.
     */
    enum EventAgtType
    {
        SOURCE(0), TARGET(1), COMBINED(2);

        private final int value;

        EventAgtType(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    void logEvent(EventTypes eventType, Object[] params, String cause, EventAgtType evtAgtType, String subscription,
                  Class<?> originator);
}
