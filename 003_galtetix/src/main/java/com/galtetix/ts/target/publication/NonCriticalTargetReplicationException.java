/*
 * Marks an error hit while reflecting data to the target as non-critical. All eight constructors
 * hand their arguments unchanged to the matching TargetReplicationException constructor, so the
 * only thing this class adds is its type, which lets catch blocks tell it apart from other
 * replication errors. The overloads come in two sets of four, one taking a single Object[] of
 * event data and one taking a list of Object[].
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.i18n.LocalizableString;

import java.util.ArrayList;

/**
 * Instances of this class represent non-critical errors encountered by the
 * TS target when reflecting data to the target.
 *
 */
public class NonCriticalTargetReplicationException
    extends TargetReplicationException
{
    /**
     * Fullest single-array form: event data, an identifier, the underlying cause and a localizable
     * error event id.
     */
    public NonCriticalTargetReplicationException( EventType eventType, 
                                               Object data[], 
                                               String id, 
                                               Throwable throwable, 
                                               LocalizableString errorEventId
    )
    {
        super( eventType, data, id, throwable, errorEventId );
    }
    /**
     * Same as the form above but without the localizable error event id.
     */
    public NonCriticalTargetReplicationException( EventType eventType,
                                                     Object data[],
                                                     String id,
                                                     Throwable throwable
    )
    {
        super( eventType, data, id, throwable );
    }
    /**
     * Shortest single-array form, with neither a cause nor an error event id.
     */
    public NonCriticalTargetReplicationException( EventType eventType, 
                                               Object data[], 
                                               String id )
    {
        super( eventType, data, id );
    }
    /**
     * Carries an error event id but no underlying cause.
     */
    public NonCriticalTargetReplicationException( EventType eventType, 
                                               Object data[], 
                                               String id, 
                                               LocalizableString errorEventId
    )
    {
        super( eventType, data, id, errorEventId );
    }
    /**
     * From here the overloads repeat the four single-array shapes, but take a list whose entries
     * are each an Object[] of event data.
     */
    public NonCriticalTargetReplicationException( EventType eventType, 
                                               ArrayList<Object[]> data,
                                               String id, 
                                               Throwable throwable,
                                               LocalizableString errorEventId
    )
    {
        super( eventType, data, id, throwable, errorEventId );
    }
    public NonCriticalTargetReplicationException( EventType eventType, 
                                                  ArrayList<Object[]> data,
                                                  String id,
                                                  Throwable throwable
    )
    {
        super( eventType, data, id, throwable );
    }
    /**
     * List counterpart of the three-argument form: no cause and no error event id.
     */
    public NonCriticalTargetReplicationException( EventType eventType, 
                                               ArrayList<Object[]> data, 
                                               String id )
    {
        super( eventType, data, id );
    }
    public NonCriticalTargetReplicationException( EventType eventType, 
                                               ArrayList<Object[]> data, 
                                               String id, 
                                               LocalizableString errorEventId
    )
    {
        super( eventType, data, id, errorEventId );
    }
}
