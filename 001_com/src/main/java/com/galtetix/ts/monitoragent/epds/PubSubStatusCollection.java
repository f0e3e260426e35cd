/*
 * Keeps process-wide maps from publisher name and from subscriber name to a Status, reached
 * through one shared instance. Lookups turn a Status into arrays of its state and status, in
 * string or byte form, and fill in default values when a name has no entry. Writes, removals,
 * map2StringArray and some lookups are synchronized on the instance; the other readers access the
 * maps without taking that monitor. The two isChanged methods compare a candidate Status with the
 * stored one.
 */
package com.galtetix.ts.monitoragent.epds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Storage class for publisher and subscriber statuses.
 */
public class PubSubStatusCollection {

	private static HashMap<String, Status> m_PubStatuses = new HashMap<String, Status>();
	private static HashMap<String, Status> m_SubStatuses = new HashMap<String, Status>();
	private static final PubSubStatusCollection m_Singleton = new PubSubStatusCollection();

	// Singleton implementation
	private PubSubStatusCollection(){}

	public static PubSubStatusCollection getInstance(){
		return m_Singleton;
	}

	/**
	 * Two boxed bytes, state then status. A publisher with no stored Status reports inactive state
	 * and normal status.
	 */
	public Object[] getPubStatusAsObjectArray(String pName) {
		Status status = m_PubStatuses.get(pName);
		Object[] result = new Object[2];
		ReplicationState replicationState;
		ReplicationStatus replicationStatus;
		if (status != null) {
			replicationState = status.getState();
			replicationStatus = status.getStatus();
		}
		else {
			replicationState = ReplicationState.STATE_INACTIVE;
			replicationStatus = ReplicationStatus.STATUS_NORMAL;
		}
		result[0] = replicationState.byteValue();
		result[1] = replicationStatus.byteValue();
		return result;
	}
	
	/**
	 * Three slots: the name as given, then state and status text, with the same inactive and
	 * normal defaults as the object form.
	 */
	public String[] getPubStatusAsStringArray(String p_Name) {
		Status status = m_PubStatuses.get(p_Name);
		String[] result = new String[3];
		ReplicationState replicationState;
		ReplicationStatus replicationStatus;
		if (status != null) {
			replicationState = status.getState();
			replicationStatus = status.getStatus();
		}
		else {
			replicationState = ReplicationState.STATE_INACTIVE;
			replicationStatus = ReplicationStatus.STATUS_NORMAL;
		}
		result[0] = p_Name;
		result[1] = replicationState.stringValue();
		result[2] = replicationStatus.stringValue();
		return result;
	}

	/**
	 * Unlike the publisher forms, a missing subscriber falls back to undetermined for both state
	 * and status.
	 */
	public String[] getSubStatusAsStringArray(String p_Name) {
		Status status = m_SubStatuses.get(p_Name);
		String[] result = new String[3];
		ReplicationState replicationState;
		ReplicationStatus replicationStatus;
		if (status != null) {
			replicationState = status.getState();
			replicationStatus = status.getStatus();
		}
		else {
			replicationState = ReplicationState.STATE_UNDETERM;
			replicationStatus = ReplicationStatus.STATUS_UNDETERM;
		}
		result[0] = p_Name;
		result[1] = replicationState.stringValue();
		result[2] = replicationStatus.stringValue();
		return result;
	}
	
	public String[] getAllPubStatusesAsStringArray() {
		return map2StringArray(m_PubStatuses);
	}

	public String[] getAllSubStatusesAsStringArray() {
		return map2StringArray(m_SubStatuses);
	}

	/**
	 * Flat triplets per entry (name, state text, status text), so entry k starts at index k*3; an
	 * empty map yields an empty array, not null. Order follows HashMap iteration.
	 */
	private synchronized String[] map2StringArray(Map<String, Status> map) {
		String[] result = new String[map.size() * 3];
		Status status;
		Map.Entry<String, Status> mapEntry;
		int index = 0;
		for (Iterator<Map.Entry<String,Status>> iter = map.entrySet().iterator(); iter.hasNext();) {
			mapEntry = iter.next();
			status = mapEntry.getValue();
			result[index++] = mapEntry.getKey();
			result[index++] = status.getState().stringValue();
			result[index++] = status.getStatus().stringValue();
		}
		return result;
	}
	
	/**
	 * This and getPubLogStatuses, and likewise the three subscriber lookups below, return the same
	 * stored object or null; they differ only in whether they take the monitor.
	 */
	public synchronized Status getPubStatus (String subName) {
		return m_PubStatuses.get(subName);
	}

	public Status getSubscriberStatus(String subName){
		return m_SubStatuses.get(subName);
	}

	public synchronized Status getSubStatus (String p_Name) {
		return m_SubStatuses.get(p_Name);
	}

	public Status getSubLogStatuses (String p_Name) {
        return m_SubStatuses.get(p_Name);
	}

	/**
	 * Get the status stored for the given publisher name
	 */

	public Status getPubLogStatuses(String p_Name) {
        return m_PubStatuses.get(p_Name);
	}

	public int getNumOfPubStat(){
		return m_PubStatuses.size();
	}

	public int getNumOfSubStat(){
		return m_SubStatuses.size();
	}

	/**
	 * Returns the live publisher map, so a caller's changes alter stored entries, whereas the
	 * subscriber counterpart returns an unmodifiable view.
	 */
	public Map<String, Status> getAllPubStatuses(){
		return m_PubStatuses;
	}

	public Map<String, Status> getAllSubStatuses(){
		return Collections.unmodifiableMap(m_SubStatuses);
	}

	/**
	 * Adds or replaces the entry; removing an absent name leaves the map unchanged.
	 */
	public synchronized void setPubStatus(String p_Name, Status p_Status){
		m_PubStatuses.put(p_Name, p_Status);
	}

	public synchronized void setSubStatus(String p_Name, Status p_Status){
		m_SubStatuses.put(p_Name, p_Status);
	}

	public synchronized void removePubStatus(String p_Name){
		m_PubStatuses.remove(p_Name);
	}

	public synchronized void removeSubStatus(String p_Name){
		m_SubStatuses.remove(p_Name);
	}

	/**
	 * The candidate must be non-null or the call throws; a name with no entry compares against
	 * null, which under the equals contract counts as changed.
	 */
	public boolean isSubStatusChanged(String p_Name, Status status){
		return !(status.equals(m_SubStatuses.get(p_Name)));
	}

	public boolean isPubStatusChanged(String p_Name, Status status){
		return !(status.equals(m_PubStatuses.get(p_Name)));
	}
}
