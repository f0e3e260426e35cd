/*
 * Carries a refresh or mirroring error on the target as an event type, one or more parameter
 * arrays, the subscription name and an optional localizable cause. The exception message is built
 * from the event's resource key, the first parameter array and the cause, while logEvents writes
 * one target event per parameter array. The static factories pick the Critical or NonCritical
 * subclass from a flag, and the SQL variants can downgrade critical to non-critical when the error
 * code is in an expected error list.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.target.apply.DirectApplyException;

import java.sql.SQLException;
import java.util.ArrayList;

public abstract class TargetReplicationException extends CdcException {

    private final EventType event;
    /**
     * Single-array constructors wrap their array in a one-element list; list constructors keep the
     * list they are given.
     */
    private final ArrayList<Object[]> params;
    private final String subName;
    private final LocalizableString cause;

    protected TargetReplicationException(EventType event, Object[] params, String subName) {
        this(event, params, subName, null, null);
    }
    
    protected TargetReplicationException(EventType event, Object[] params, String subName, Throwable ex) {
    	this(event, params, subName, ex, null);
    }

    protected TargetReplicationException(EventType event, Object[] params, String subName, LocalizableString cause) {
    	this(event, params, subName, null, cause);
    }

    protected TargetReplicationException(EventType event, Object[] params, String subName, Throwable ex, LocalizableString cause) {
    	// The message and the cause chain are fixed here from the resource key, parameters and
    	// localizable cause.
    	super(new LocalizableString(event.getResourceKey(), params, cause), ex);
        this.event = event;
        this.params = new ArrayList<Object[]>();
        this.params.add(params);
        this.subName = subName;
        this.cause = cause;
    }

    protected TargetReplicationException(EventType event, ArrayList<Object[]> params, String subName) {
        this(event, params, subName, null, null);
    }
    
    protected TargetReplicationException(EventType event, ArrayList<Object[]> params, String subName, Throwable ex) {
    	this(event, params, subName, ex, null);
    }

    protected TargetReplicationException(EventType event, ArrayList<Object[]> params, String subName, LocalizableString cause) {
    	this(event, params, subName, null, cause);
    }

    protected TargetReplicationException(EventType event, ArrayList<Object[]> params, String subName, Throwable ex, LocalizableString cause) {
    	// A null or empty list gives the message no parameters; only the first array shapes the
    	// message.
    	super(new LocalizableString(event.getResourceKey(), params != null && params.size() > 0 ? params.get(0) : null, cause), ex);
        this.event = event;
        this.params = params;
        this.subName = subName;
        this.cause = cause;
    }

    /**
     * One log entry per parameter array, each with the same event, cause and subscription, e.g.
     * three arrays give three entries; an empty list logs nothing.
     */
    public final void logEvents() {
        for (int i = 0; i < params.size(); i++) {
            EventLogger.logTargetEvent(event, params.get(i), cause, subName, getCause(), getClass());
        }
    }
    
    /**
     * The factories differ only in which constructor arguments they forward to the chosen
     * subclass.
     */
    public static TargetReplicationException createTargetReplicationException(boolean isCritical, EventType event, Object[] params, String subName) {
        if (isCritical) {
            return new CriticalTargetReplicationException(event, params, subName);
        } else {
            return new NonCriticalTargetReplicationException(event, params, subName);
        }
    }

    public static TargetReplicationException createTargetReplicationException(boolean isCritical, EventType event, Object[] params, String subName, Throwable ex) {
        if (isCritical) {
            return new CriticalTargetReplicationException(event, params, subName, ex);
        } else {
            return new NonCriticalTargetReplicationException(event, params, subName, ex);
        }
    }

    public static TargetReplicationException createTargetReplicationException(boolean isCritical, EventType event, Object[] params, String subName, Throwable ex, LocalizableString cause) {
        if (isCritical) {
            return new CriticalTargetReplicationException(event, params, subName, ex, cause);
        } else {
            return new NonCriticalTargetReplicationException(event, params, subName, ex, cause);
        }
    }
    
    public static TargetReplicationException createTargetReplicationException(boolean isCritical, EventType event, Object[] params, String subName, LocalizableString cause) {
        if (isCritical) {
            return new CriticalTargetReplicationException(event, params, subName, cause);
        } else {
            return new NonCriticalTargetReplicationException(event, params, subName, cause);
        }
    }

    /**
     * A listed SQL error code only lowers criticality, e.g. critical with list [1, 54] and code 54
     * becomes non-critical; a null list or null code leaves the flag as given.
     */
    public static TargetReplicationException createTargetReplicationException(boolean isCritical, ArrayList<Integer> expectedErrorList, EventType event, Object[] params, String subName, DirectApplyException ex, LocalizableString cause) {
        if (expectedErrorList != null && ex.getSqlErrorCode() != null) {
            isCritical = isCritical && !expectedErrorList.contains(ex.getSqlErrorCode());
        }
        return createTargetReplicationException(isCritical, event, params, subName, ex, cause);
    }

    public static TargetReplicationException createTargetReplicationException(boolean isCritical, ArrayList<Integer> expectedErrorList, EventType event, Object[] params, String subName, SQLException ex, LocalizableString cause) {
        if (expectedErrorList != null) {
            // The error code is boxed so contains compares it with the Integer elements of the
            // list.
            isCritical = isCritical && !expectedErrorList.contains(new Integer(ex.getErrorCode()));
        }
        return createTargetReplicationException(isCritical, event, params, subName, ex, cause);
    }
}
