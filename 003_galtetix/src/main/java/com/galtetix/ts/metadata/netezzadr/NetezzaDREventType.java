/*
 * Maps the numeric replication event codes 33 to 43 onto three log severities held in static
 * lists, which are filled once at class load. getLogEventType uses these lists to pick the
 * EventType for logging an event of a given code.
 */
package com.galtetix.ts.metadata.netezzadr;

import com.galtetix.ts.event.EventType;

import java.util.ArrayList;

public class NetezzaDREventType {

    public final static int REPL_ROLE_CHANGE = 33;
    public final static int REPL_MULTIPLE_MASTER = 34;
    public final static int REPL_STATE_CHANGE = 35;
    public final static int REPL_PTS_ERROR = 36;
    public final static int REPL_MAX_APPLY_TRIES = 37;
    public final static int REPL_COMMIT_DELTA_EXCEEDED = 38;
    public final static int REPL_CONFLICTING_UPDATES = 39;
    public final static int REPL_PTS_UTIL_EXCEEDED = 40;
    public final static int REPL_CONFIG_CONFLICT = 41;
    public final static int REPL_MISSED_METADATA_HEARTBEAT = 42;
    public final static int REPL_NODES_TIMEOFFSET_ERROR = 43;

    /**
     * Each of the eleven codes appears in exactly one of these lists. The static block below fills
     * them before any lookup can run.
     */
    static final ArrayList<Integer> eventCategoryInfo = new ArrayList<Integer>();
    static final ArrayList<Integer> eventCategoryWarning = new ArrayList<Integer>();
    static final ArrayList<Integer> eventCategoryError = new ArrayList<Integer>();

    static {
        eventCategoryInfo.add(REPL_ROLE_CHANGE);
        eventCategoryInfo.add(REPL_STATE_CHANGE);
        eventCategoryWarning.add(REPL_MISSED_METADATA_HEARTBEAT);
        eventCategoryWarning.add(REPL_COMMIT_DELTA_EXCEEDED);
        eventCategoryWarning.add(REPL_PTS_UTIL_EXCEEDED);
        eventCategoryError.add(REPL_MULTIPLE_MASTER);
        eventCategoryError.add(REPL_MAX_APPLY_TRIES);
        eventCategoryError.add(REPL_CONFLICTING_UPDATES);
        eventCategoryError.add(REPL_PTS_ERROR);
        eventCategoryError.add(REPL_CONFIG_CONFLICT);
        eventCategoryError.add(REPL_NODES_TIMEOFFSET_ERROR);
    }

    /**
     * Checks info, then warning, then error, and a code in none of them, such as 12, falls back to
     * the info type. Example: 38 is in the warning list, so it maps to W_NETEZZADR_NPS_EVENT_INFO.
     */
    static EventType getLogEventType(int netezzaEventType) {
        if (eventCategoryInfo.contains(netezzaEventType))
            return EventType.I_NETEZZADR_NPS_EVENT_INFO;
        if (eventCategoryWarning.contains(netezzaEventType))
            return EventType.W_NETEZZADR_NPS_EVENT_INFO;
        if (eventCategoryError.contains(netezzaEventType))
            return EventType.E_NETEZZADR_NPS_EVENT_INFO;
        return EventType.I_NETEZZADR_NPS_EVENT_INFO;
    }
}
