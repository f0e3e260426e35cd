/*
 * Describes a replication failure as an event type, one or more parameter arrays, a subscription
 * name and optional causes, and lets the thrower choose whether the failure is critical. The
 * constructors build the localized exception message from the event's resource key and the first
 * parameter array. logEvents later writes one event log entry per stored parameter array. The
 * static factories pick the critical or non-critical subclass. The overloads that take an expected
 * error list can turn a critical failure into a non-critical one when the SQL error code is
 * listed.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.target.apply.DirectApplyException;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Base class for exceptions raised in various locations of the Replication Engine.
 * It hold the information required to be logged by the
 * EventLogger
 */
public abstract class TargetReplicationException extends CdcException {

    private final EventType   event;
    /**
     * Holds one parameter array per event to log; logEvents writes one entry for each, while the
     * exception message uses only the first.
     */
    private final ArrayList<Object[]>   params;
    private final String    subName;
    /**
     * Localized cause kept apart from the Throwable cause; both are passed to the event logger and
     * into the message text.
     */
    private final LocalizableString   cause;

    protected TargetReplicationException (EventType event,
                                          Object[] params,
                                          String subName) {
        this(event, params, subName, null, null);
    }

    protected TargetReplicationException (EventType event,
                                          Object[] params,
                                          String subName,
                                          Throwable ex) {
        this(event, params, subName, ex, null);
    }

    protected TargetReplicationException (EventType event,
                                          Object[] params,
                                          String subName,
                                          LocalizableString cause) {
        this(event, params, subName, null, cause);
    }

    /**
     * Wraps the single parameter array in a new one-element list, so logEvents logs exactly one
     * event, built from the same array that fills the message.
     */
    protected TargetReplicationException (EventType event,
                                          Object[] params,
                                          String subName,
                                          Throwable ex,
                                          LocalizableString cause) {
        super(new LocalizableString(event.getResourceKey(), params, cause), ex);
        this.event = event;
        this.params = new ArrayList<Object[]>();
        this.params.add(params);
        this.subName = subName;
        this.cause = cause;
    }

    protected TargetReplicationException (EventType event,
                                          ArrayList<Object[]> params,
                                          String subName) {
        this(event, params, subName, null, null);
    }

    protected TargetReplicationException (EventType event,
                                          ArrayList<Object[]> params,
                                          String subName,
                                          Throwable ex) {
        this(event, params, subName, ex, null);
    }

    protected TargetReplicationException (EventType event,
                                          ArrayList<Object[]> params,
                                          String subName,
                                          LocalizableString cause) {
        this(event, params, subName, null, cause);
    }

    protected TargetReplicationException (EventType event,
                                          ArrayList<Object[]> params,
                                          String subName,
                                          Throwable ex,
                                          LocalizableString cause) {

        // The message uses the first parameter array, or null parameters when the list is null or
        // empty; the list itself is stored as given, so logEvents expects it to be non-null.
        super (new LocalizableString(event.getResourceKey(),
                        (params != null && params.size() > 0) ? params.get(0) : null,
                        cause), ex);
        this.event = event;
        this.params = params;
        this.subName = subName;
        this.cause = cause;
    }

    /**
     * Logs each parameter array with the same event type, localized cause, subscription name,
     * Throwable cause and concrete exception class, in list order.
     */
    public final void logEvents (){
        for (int i = 0; i < params.size(); i++) {
            EventLogger.logTargetEvent(event, params.get(i), cause, subName, getCause(), this.getClass());
        }
    }

    /**
     * isCritical alone decides the subclass; the remaining arguments pass unchanged to the
     * matching constructor.
     */
    public static TargetReplicationException createTargetReplicationException
        (boolean isCritical, EventType event, Object[] params, String subName){
        if (isCritical){
            return(new CriticalTargetReplicationException(event, params, subName));
        }else{
            return(new NonCriticalTargetReplicationException(event, params, subName));
        }
    }

    public static TargetReplicationException createTargetReplicationException
            (boolean isCritical, EventType event, Object[] params, String subName, Throwable ex){
            if (isCritical){
                return(new CriticalTargetReplicationException(event, params, subName, ex));
            }else{
                return(new NonCriticalTargetReplicationException(event, params, subName, ex));
            }
        }

    public static TargetReplicationException createTargetReplicationException
        (boolean isCritical, EventType event, Object[] params, String subName, Throwable ex, LocalizableString cause ){
            if (isCritical){
                return(new CriticalTargetReplicationException(event, params, subName, ex, cause));
            }else{
                return(new NonCriticalTargetReplicationException(event, params, subName, ex, cause));
            }
        }

    public static TargetReplicationException createTargetReplicationException
        (boolean isCritical, EventType event, Object[] params, String subName, LocalizableString cause ){
            if (isCritical){
                return(new CriticalTargetReplicationException(event, params, subName, cause));
            }else{
                return(new NonCriticalTargetReplicationException(event, params, subName, cause));
            }
        }

    public static TargetReplicationException createTargetReplicationException
        (boolean isCritical, ArrayList<Integer> expectedErrorList, EventType event, Object[] params, String subName, DirectApplyException ex, LocalizableString cause ){
        // A listed SQL error code can only lower criticality and never raise it; for example,
        // isCritical true with list [100, 803] and code 803 gives a non-critical exception. A null
        // code or a null list leaves isCritical as passed.
        if (expectedErrorList != null && ex.getSqlErrorCode() != null){
            isCritical = isCritical && !(expectedErrorList.contains(ex.getSqlErrorCode()));
        }
        return (createTargetReplicationException(isCritical, event, params, subName, ex, cause));
    }

    public static TargetReplicationException createTargetReplicationException
        (boolean isCritical, ArrayList<Integer> expectedErrorList, EventType event, Object[] params, String subName, SQLException ex, LocalizableString cause ){
        // Same rule as the DirectApplyException overload, but SQLException always gives an int
        // error code, so only the list is checked for null.
        if (expectedErrorList != null ){
            isCritical = isCritical && !(expectedErrorList.contains(ex.getErrorCode()));
        }
        return (createTargetReplicationException(isCritical, event, params, subName, ex, cause));
    }



}
