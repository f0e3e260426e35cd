/*
 * Marks a target replication failure as non-critical and adds no state or behaviour: each of the
 * eight constructors passes its arguments unchanged to the matching TargetReplicationException
 * constructor. They form two groups of four. One group takes a single Object[] of message
 * parameters and the other an ArrayList of Object[]. Each group offers the Throwable and the
 * LocalizableString cause as optional extras. All of them take a ModuleEventType, whereas the
 * recoverable variant takes an EventType.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.event.ModuleEventType;
import com.galtetix.ts.i18n.LocalizableString;

import java.util.ArrayList;

public class NonCriticalTargetReplicationException extends TargetReplicationException {
    public NonCriticalTargetReplicationException(ModuleEventType event, Object[] params, String subName, Throwable ex,
                                                 LocalizableString cause) {
        super(event, params, subName, ex, cause);
    }

    public NonCriticalTargetReplicationException(ModuleEventType event, Object[] params, String subName, Throwable ex) {
        super(event, params, subName, ex);
    }

    public NonCriticalTargetReplicationException(ModuleEventType event, Object[] params, String subName) {
        super(event, params, subName);
    }

    public NonCriticalTargetReplicationException(ModuleEventType event, Object[] params, String subName,
                                                 LocalizableString cause) {
        super(event, params, subName, cause);
    }

    public NonCriticalTargetReplicationException(ModuleEventType event, ArrayList<Object[]> params, String subName,
                                                 Throwable ex, LocalizableString cause) {
        super(event, params, subName, ex, cause);
    }

    public NonCriticalTargetReplicationException(ModuleEventType event, ArrayList<Object[]> params, String subName,
                                                 Throwable ex) {
        super(event, params, subName, ex);
    }

    public NonCriticalTargetReplicationException(ModuleEventType event, ArrayList<Object[]> params, String subName) {
        super(event, params, subName);
    }

    public NonCriticalTargetReplicationException(ModuleEventType event, ArrayList<Object[]> params, String subName,
                                                 LocalizableString cause) {
        super(event, params, subName, cause);
    }
}
