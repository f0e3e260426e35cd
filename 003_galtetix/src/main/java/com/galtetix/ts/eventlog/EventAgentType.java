package com.galtetix.ts.eventlog;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.component.SubscriptionRole;

/**
 * EventAgentType is used in the event logger to identify the type of dispatcher an event
 * occurred on. <br>
 * Some events, though are global and are applicable to both source and target. Such events are
 * marked COMBINED.
 * <p>
 * A cardinal rule with the event logging is that the subscription string passed must be a
 * valid subscription name in every case except for the case when the eventAgentType is combined,
 * in which case the subscription must be specified as an empty string - "".
 */
public enum EventAgentType {
    /// <summary>
    /// To be used when the event occurred on Source Agent
    /// </summary>
    SOURCE("SOURCE", "0", (byte) 0),


    /// <summary>
    /// To be used when the event is to be marked as occurring on Replication Agent
    /// </summary>
    TARGET("TARGET", "1", (byte) 1),

    /// <summary>
    /// To be used for global events
    /// </summary>
    COMBINED("COMBINED", "2", (byte) 2);

    /// <summary>
    /// EventAgentType constructor
    /// </summary>
    private EventAgentType(String name, String value, byte byteValue) {
        // The string and byte values carry the same digit, 0 to 2. forStringVal and forByteValue
        // decode them.
        m_name = name;
        m_value = value;
        m_byteValue = byteValue;
    }

    /**
     * This is lenient: any value other than "2" or "1", including unknown ones, yields SOURCE. A
     * null value throws NullPointerException.
     */
    public static EventAgentType forStringVal(String value) {
        if (value.equals(COMBINED.m_value)) {
            return COMBINED;
        } else if (value.equals(TARGET.m_value)) {
            return TARGET;
        } else
            return SOURCE;
    }

    /**
     * Unlike forStringVal, this is strict: bytes outside 0 to 2 throw IllegalArgumentException.
     */
    public static EventAgentType forByteValue(byte agentType) {
        switch (agentType) {
        case (byte) 0:
            return SOURCE;
        case (byte) 1:
            return TARGET;
        case (byte) 2:
            return COMBINED;
        default:
            throw new IllegalArgumentException("Unexpected value for agentType: "
                    + agentType);
        }
    }

    public String getName() {
        return m_name;
    }

    /// <summary>
    /// retrieves the DB value for an EventAgentType
    /// </summary>
    public String getSqlValue() {
        return m_value;
    }

    @Override
    public String toString() {
        return m_name;
    }

    public byte getByteValue() {
        return m_byteValue;
    }

    /**
     * These one-letter codes differ from getSqlValue: SOURCE is "P", TARGET is "S" and COMBINED is
     * "C". Don't mix the two encodings.
     */
    public String getCharValue() {
        if (this == SOURCE)
            return "P";
        else if (this == TARGET)
            return "S";
        else
            return "C";
    }

    /**
     * Creates an <code>EventAgentType</code> for a boolean value indicating if the event has
     * been originated by a <code>SOURCE</code> or a <code>TARGET</code>
     * 
     * @param isSource if true, returns <code>SOURCE</code>
     * @return <code>SOURCE</code> if the specified parameter is <code>true</code>,
     *         <code>TARGET</code> otherwise
     */
    public static EventAgentType forBooleanValue(boolean isSource) {
        if (isSource) {
            return SOURCE;
        } else {
            return TARGET;
        }
    }

    /**
     * Creates an <code>EventAgentType</code> based on the role of the subscription. Only Source
     * or Target roles are supported, other roles throw a {@link NecessityException}
     * 
     * @see SubscriptionRole
     * @param role valid values are source and target
     */
    public static EventAgentType forSubscriptionRole(SubscriptionRole role) {
        // Switching on a null role throws NullPointerException before any case is tested.
        switch (role) {
        case SOURCE:
            return SOURCE;
        case TARGET:
            return TARGET;
        default:
            throw new NecessityException(role.toString());
        }
    }

    /// <summary>
    /// Internal string name for the Event Agent type, for logging/tracing
    /// </summary>
    private final String m_name;

    /// <summary>
    /// The DB string value for this EventAgentType - Used to persist in DB
    /// </summary>
    private final String m_value;

    private final byte m_byteValue;
}
