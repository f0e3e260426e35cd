/*
 * Mutable holder for one publication or subscription: a replication state, a replication status, a
 * text description and an optional array of nested log statuses. The constructors fill any missing
 * state or status with the UNDETERM values and any missing description with STATUSDESCR_UNKNOWN.
 * PubSubStatusCollection keeps these per name and calls equals to decide whether a new status
 * differs from the stored one.
 */
package com.galtetix.ts.monitoragent.epds;

/**
 * Holds states and statuses of publications or subscriptions
 */
public class Status
{
    ReplicationStatus m_Status;
    ReplicationState m_State;
    String m_StatusDescr;
    /**
     * Stays null until setLogStatuses is called, so callers of getLogStatuses must handle null.
     */
    Status [] m_LogStatuses = null;
    
    public static String STATUS_UNKNOWN = "-999";
    public static String STATE_UNKNOWN = "-999";
    public static final String STATUSDESCR_UNKNOWN = "STATUS UNKNOWN";
    public static final String STATUSDESCR_LOG_NAME = "DB2LOG";
    
    public Status()
    {
        m_Status = ReplicationStatus.STATUS_UNDETERM;
        m_State = ReplicationState.STATE_UNDETERM;
        m_StatusDescr = STATUSDESCR_UNKNOWN;
    }
    
    public Status(ReplicationState p_State, ReplicationStatus p_Status, String p_StatusDescr)
    {
        m_State = p_State;
        m_Status = p_Status;
        m_StatusDescr = p_StatusDescr;
    }

    public Status(ReplicationState p_State, ReplicationStatus p_Status)
    {
        m_State = p_State;
        m_Status = p_Status;
        m_StatusDescr = STATUSDESCR_UNKNOWN;
    }
    
    // Setters/getters

    public void setStatus(ReplicationStatus p_Status)
    {
        m_Status = p_Status;
    }

    public void setState(ReplicationState p_State) {
        m_State = p_State;
    }

    public void setStatusDescrption(String p_StatusDescr)
    {
        m_StatusDescr = p_StatusDescr;
    }
    
    public ReplicationStatus getStatus() {
        return m_Status;
    }

    public ReplicationState getState() {
        return m_State;
    }

    public String getStatusDescrption()
    {
        return m_StatusDescr;
    }

    /**
     * Stores the caller's array reference as is, so later changes to that array show through
     * getLogStatuses.
     */
    public void setLogStatuses(Status [] p_LogStatuses)
    {
        m_LogStatuses = p_LogStatuses;
    }

    public Status [] getLogStatuses()
    {
        return m_LogStatuses;
    }    
    
    //
    // Two statuses are equal when both their state and status match.
    //
    @Override
    public boolean equals(Object p_Object)
    {
        boolean equal = false;

        if ((p_Object != null) && (p_Object instanceof Status))
        {
            Status p_Status = (Status)p_Object;

            // Both fields are enums, so identity comparison is enough. The description and log
            // statuses are ignored: two statuses that differ only in description are equal, and
            // isSubStatusChanged reports no change for them.
            equal = (m_Status == p_Status.m_Status) &&
                (m_State == p_Status.m_State);
        }

        return equal;
    }

    //
    // In order to implement equals() we implement hashcode as well.
    //
    @Override
    public int hashCode()
    {
        assert false : "hashCode not implemented";
        return 1;
    }
}
