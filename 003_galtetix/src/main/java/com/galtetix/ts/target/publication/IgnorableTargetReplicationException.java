/*
 * A TargetReplicationException subtype that passes event, params, subName and cause unchanged to
 * its parent, so handlers can tell it apart by type.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.event.EventType;

public class IgnorableTargetReplicationException extends TargetReplicationException {
    public IgnorableTargetReplicationException(EventType event, Object[] params, String subName, Throwable original) {
        super(event, params, subName, original);
    }
}
