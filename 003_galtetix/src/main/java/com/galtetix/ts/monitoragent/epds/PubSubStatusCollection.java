package com.galtetix.ts.monitoragent.epds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is used to store the process state and status of publications and subscriptions. Statuses are overwritten or
 * removed by publication/subscription name.
 */
public class PubSubStatusCollection
{
    /** Maps the publication name to it's status*/
    private static HashMap<String, Status> m_PubStatuses = new HashMap<String, Status>();

    /** Maps the subscription name to it's status*/
    private static HashMap<String, Status> m_SubStatuses = new HashMap<String, Status>();

    /**
     * The maps are static, so every caller shares the same data through this one instance.
     */
    private static final PubSubStatusCollection m_Singleton =  new PubSubStatusCollection();

    private PubSubStatusCollection()
    {
    }

    public static PubSubStatusCollection getInstance()
    {
        return m_Singleton;
    }

    /**
     * Put the ReplicationState and ReplicationStatus of the publication with name p_Name into an array as Bytes
     * [ReplicationState, ReplicationStatus]
     *
     * @param p_Name
     * @return
     */
    public Object[] getPubStatusAsObjectArray(String p_Name)
    {
        // An unknown name reports inactive/normal rather than null, so the result always has two
        // entries.
        Status publicationStatus = m_PubStatuses.get(p_Name);
        ReplicationState publicationState;
        ReplicationStatus publicationReplicationStatus;
        
        if (publicationStatus != null)
        {
            publicationState = publicationStatus.getState();
            publicationReplicationStatus = publicationStatus.getStatus();
        }
        else
        {
            //if null is returned we can be confident that replication is inactive
            publicationState = ReplicationState.STATE_INACTIVE;
            publicationReplicationStatus = ReplicationStatus.STATUS_NORMAL;     // no status to an inactive publication       
        }

        // Entries are Bytes, not Strings: state at 0, status at 1. An active publication in normal
        // status gives [3, 1].
        Object [] values = new Object [2];  //[state1, status1]

            values[0] = new Byte( publicationState.byteValue() );
            values[1] = new Byte( publicationReplicationStatus.byteValue() );

        return values;
    }

    /**
     * Put the name, ReplicationState and ReplicationStatus of the publication with name p_Name into an array as Strings
     * [name, ReplicationState, ReplicationStatus]
     *
     * @param p_Name
     * @return
     */
    public String[] getPubStatusAsStringArray(String p_Name)
    {
        Status publicationStatus = m_PubStatuses.get(p_Name);
        ReplicationState publicationState;
        ReplicationStatus publicationReplicationStatus;

        if (publicationStatus != null)
        {
            publicationState = publicationStatus.getState();
            publicationReplicationStatus = publicationStatus.getStatus();
        }
        else
        {
            //if null is returned we can be confident that replication is inactive
            publicationState = ReplicationState.STATE_INACTIVE;
            publicationReplicationStatus = ReplicationStatus.STATUS_NORMAL;     // no status to an inactive publication
        }

        // An unknown publication gives [name, "1", "1"], which is inactive and normal.
        String [] values = new String [3];  //[pub name, state1, status1]

            values[0] = p_Name;
            values[1] = publicationState.stringValue();
            values[2] = publicationReplicationStatus.stringValue();

        return values;
    }

    /**
     * Put the name, ReplicationState and ReplicationStatus of the subscription with name p_Name into an array as Strings
     * [name, ReplicationState, ReplicationStatus]
     *
     * @param p_Name
     * @return
     */
    public String[] getSubStatusAsStringArray(String p_Name)
    {
        // An unknown subscription reports undetermined, not inactive, and gives [name, "0", "0"].
        Status subscriberStatus = m_SubStatuses.get(p_Name);
        ReplicationState subscriberState;
        ReplicationStatus subscriberReplicationStatus;

        if (subscriberStatus != null)
        {
            subscriberState = subscriberStatus.getState();
            subscriberReplicationStatus = subscriberStatus.getStatus();
        }
        else
        {
            //if null is returned we have no status at the moment. We set the status to STATE_UNDETERM
            subscriberState = ReplicationState.STATE_UNDETERM;
            subscriberReplicationStatus = ReplicationStatus.STATUS_UNDETERM;
        }

        String [] values = new String [3];  //[sub name, state1, status1]

            values[0] = p_Name;
            values[1] = subscriberState.stringValue();
            values[2] = subscriberReplicationStatus.stringValue();

        return values;
    }


    /**
     * Returns a String[] of the publication statuses we're holding at the moment. We're not returning the actual collection
     * since we don't want anyone managing it - the Map is managed locally.
     * The format is: {publication name, state, status, publication name, state, status,...}
     * The size of the array is equal to the number of publications * 3 (for name, state and status)
     *
     * @return
     */
    public String[] getAllPubStatusesAsStringArray()
    {
        return map2StringArray(m_PubStatuses);
    }

    /**
     * Returns a String[] of the subscription statuses we're holding at the moment. We're not returning the actual collection
     * since we don't want anyone managing it - the Map is managed locally.
     * The format is: {subscription name, state, status, subscription name, state, status,...}
     * The size of the array is equal to the number of subscriptions * 3 (for name, state and status)
     *
     * @return
     */
    public String[] getAllSubStatusesAsStringArray()
    {
        return map2StringArray(m_SubStatuses);
    }


    /**
     * Convert a given Map to an array of Strings.
     * The format is: {pub/sub name, state, status, pub/sub name, state, status,...}
     * 
     * @param statuses
     * @return
     */
    private synchronized String[] map2StringArray(Map<String, Status> statuses)
    {
        // Each entry takes three slots, so two entries give six elements and an empty map gives an
        // empty array. The order follows HashMap iteration, not insertion order or name.
        String[] result = new String[statuses.size() * 3];

        Map.Entry<String, Status> mapEntry = null;
        Status status = null;
        int index = 0;
        for(Iterator<Map.Entry<String, Status>> it = statuses.entrySet().iterator(); it.hasNext();)
        {
            mapEntry = it.next();
            // Stored values must be non-null, or the getState() call below throws
            // NullPointerException.
            status = mapEntry.getValue();

            // add name
            result[index++] = mapEntry.getKey();
            // add state
            result[index++] = status.getState().stringValue();
            //add status
            result[index++] = status.getStatus().stringValue();
        }
        
        return result;
    }

    /**
     *
     * @param p_Name
     * @return The current publication status, or null if there is no publication with the given name
     */
    public synchronized Status getPubStatus(String p_Name)
    {
        // Returns null when no publication with this name has been set or it has been removed.
        return m_PubStatuses.get(p_Name);
    }

    /**
     * @param p_Name
     * @return The current subscriber status, or null if there is no subscriber with the given name
     */
    public Status getSubscriberStatus(String p_Name)
    {
        return m_SubStatuses.get(p_Name);
    }

    /**
     *
     * @param p_Name
     * @return The current subscription status, or null if there is no subscription with the given name
     */
    public synchronized Status getSubStatus(String p_Name)
    {
        return m_SubStatuses.get(p_Name);
    }

    /**
     * Get the status of the subscription. It can be null.
     *
     * @param p_Name The subscription name
     * @return The subscription status.
     */
    public Status getSubLogStatuses(String p_Name)
    {
        return m_SubStatuses.get(p_Name);
    }


    /**
     * Get the status of the publication. It can be null.
     *
     * @param p_Name The publication name
     * @return The publication status.
     */
    public Status getPubLogStatuses(String p_Name)
    {
        return m_PubStatuses.get(p_Name);
    }

    /**
     * Get size of PubStatuses collection
     * @return
     */
    public int getNumOfPubStat()
    {
        return m_PubStatuses.size();
    }

    /**
     * Get size of SubStatuses collection
     * @return
     */
    public int getNumOfSubStat()
    {
        return m_SubStatuses.size();
    }

    /**
     * @return  The map containing pub statuses
     */
    public Map<String, Status> getAllPubStatuses()
    {
        // This is the backing map itself, unlike getAllSubStatuses, so changes made through it
        // change the stored publication statuses.
        return m_PubStatuses;
    }
    
    /**
     *
     * @return  The map containing sub statuses.
     */
    public Map<String, Status> getAllSubStatuses()
    {
        // A read-only view. It reflects later set/remove calls, and any attempt to modify it
        // throws UnsupportedOperationException.
        return Collections.unmodifiableMap(m_SubStatuses);
    }

  /**
     * Update publication status
     * @param name  The publication name
     * @param status
     */
    synchronized public void setPubStatus(String name, Status status)
    {
        // Replaces any earlier status for the same name. The Status reference is stored, so later
        // changes to that object are visible here.
        m_PubStatuses.put(name, status);
    }

    /**
     * Update subscription status
     * @param name  The subscription name.
     * @param status    The status to set.
     */
    synchronized public void setSubStatus(String name, Status status)
    {
        // Replaces any earlier status for the same name and stores the given reference.
        m_SubStatuses.put(name, status);
    }

    /**
     * Remove publication status
     * @param p_Name
     */
    synchronized public void removePubStatus(String p_Name)
    {
        m_PubStatuses.remove(p_Name);
    }

    /**
     * Remove subscription status
     * @param p_Name
     */
    synchronized public void removeSubStatus(String p_Name)
    {
        m_SubStatuses.remove(p_Name);
    }
    
    /**
     * status must be non-null. Only state and status are compared, so a change in description
     * alone does not count. An unknown name always reports a change, because equals(null) is
     * false.
     */
    public boolean isSubStatusChanged(String name, Status status)
    {        
        return !status.equals(m_SubStatuses.get(name));
    }
    
    /**
     * Same rules as isSubStatusChanged: status must be non-null, only state and status are
     * compared, and an unknown name reports a change.
     */
    public boolean isPubStatusChanged(String name, Status status)
    {
        return !status.equals(m_PubStatuses.get(name));
    }
}
