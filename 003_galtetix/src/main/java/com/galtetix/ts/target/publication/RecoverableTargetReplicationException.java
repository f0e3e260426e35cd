/*
 * Marks a target replication error as recoverable. Both constructors pass their arguments straight
 * to TargetReplicationException, one taking a list of Object[] event data and the other a single
 * Object[], each with an identifier, a cause and a localizable error event id.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.i18n.LocalizableString;

import java.util.ArrayList;

/**
 * A recoverable error encountered by the TS target
 *
 */
public class RecoverableTargetReplicationException 
  extends TargetReplicationException
{
    public RecoverableTargetReplicationException (
    EventType eventType, 
    ArrayList<Object[]> data, 
    String id,
    Throwable throwable,
    LocalizableString errorEventId)
    {
        super(eventType, data, id, throwable, errorEventId);
    }
    
    public RecoverableTargetReplicationException(
    EventType eventType, 
    Object data[], 
    String id, 
    Throwable throwable,
    LocalizableString errorEventId)
    {
        super(eventType, data, id, throwable, errorEventId);
    }
}
