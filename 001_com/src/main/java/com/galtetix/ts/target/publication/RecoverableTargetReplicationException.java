/*
 * Marks a target replication failure as recoverable. Both constructors pass an EventType, the
 * message parameters (a single Object[] or a list of them), the subscription name, the underlying
 * Throwable and the LocalizableString cause straight to TargetReplicationException.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.i18n.LocalizableString;

import java.util.ArrayList;

public class RecoverableTargetReplicationException extends TargetReplicationException {
    public RecoverableTargetReplicationException(EventType event, ArrayList<Object[]> params, String subName,
                                                 Throwable ex, LocalizableString cause) {
        super(event, params, subName, ex, cause);
    }

    public RecoverableTargetReplicationException(EventType event, Object[] params, String subName, Throwable ex,
                                                 LocalizableString cause) {
        super(event, params, subName, ex, cause);
    }
}
