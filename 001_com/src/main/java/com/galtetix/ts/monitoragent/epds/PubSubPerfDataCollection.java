/*
 * Keeps two process-wide maps from publisher or subscriber name to the PerformanceData object for
 * that name, reached through one shared instance. Every accessor is synchronized on that instance,
 * so puts, removals, lookups and the text dump do not interleave. The PerformanceData objects
 * handed out are the stored ones themselves and carry their own flag lock.
 */
package com.galtetix.ts.monitoragent.epds;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PubSubPerfDataCollection {

	/**
	 * Static maps behind a single instance; a put under an existing name replaces the earlier
	 * object.
	 */
	private static HashMap<String, PerformanceData> m_PubPerfData = new HashMap<String, PerformanceData>();
	private static HashMap<String, PerformanceData> m_SubPerfData = new HashMap<String, PerformanceData>();
	private static final PubSubPerfDataCollection m_Singleton = new PubSubPerfDataCollection();

	// Singleton implementation
	private PubSubPerfDataCollection(){}

	public static PubSubPerfDataCollection getInstance(){
		return m_Singleton;
	}

	/**
	 * Returns null for an unknown name; no entry is created.
	 */
	public synchronized PerformanceData getPubPerformanceData (String p_Name) {
		return m_PubPerfData.get(p_Name);
	}

	public synchronized PerformanceData getSubPerformanceData (String p_Name) {
		return m_SubPerfData.get(p_Name);
	}

	public synchronized void setPubPerformanceData (String p_Name, PerformanceData p_PerfData) {
		m_PubPerfData.put(p_Name, p_PerfData);
	}

	public synchronized void setSubPerformanceData (String p_Name, PerformanceData p_PerfData) {
		m_SubPerfData.put(p_Name, p_PerfData);
	}

	public synchronized void removePubPerformanceData(String p_Name){
		m_PubPerfData.remove(p_Name);
	}

	public synchronized void removeSubPerformanceData(String p_Name){
		m_SubPerfData.remove(p_Name);
	}

	@Override
	public synchronized String toString(){
		Map.Entry currPair;
		PerformanceData currPerfData;
		StringBuilder sb = new StringBuilder("\n=========== Publisher performance metrics ============ \n");
		Set perfEntrySet = m_PubPerfData.entrySet();
		for (Iterator iter = perfEntrySet.iterator(); iter.hasNext();) {
			currPair = (Map.Entry)iter.next();
			currPerfData = (PerformanceData)currPair.getValue();
			sb.append("Publisher name:      " + (String)currPair.getKey() + "\n");
			// getPerfRecTime gives seconds, so multiplying by 1000 rebuilds a millisecond value
			// for Date with the sub-second part already gone: a record at 12345 ms prints as the
			// date for 12000 ms.
			sb.append("Metrics update time: " + new Date(currPerfData.getPerfRecTime() * 1000L) + "\n"); 
			// Calls each entry's own toString, which also queries the event log database while
			// this monitor is held.
			sb.append("Logs metrics:        " + currPerfData.toString() + "\n");
		}
		sb.append("\n=========== Subscriber performance metrics ============ \n");
		Set entrySet = m_SubPerfData.entrySet();
		for (Iterator iter = entrySet.iterator(); iter.hasNext();) {
			currPair = (Map.Entry)iter.next();
			currPerfData = (PerformanceData)currPair.getValue();
			sb.append("Publisher name:      " + (String)currPair.getKey() + "\n");
			// Prints the seconds value scaled back to milliseconds as a plain number rather than
			// as a date.
			sb.append("Metrics update time: " + currPerfData.getPerfRecTime() * 1000L + "\n");
			sb.append("Logs metrics:        " + currPerfData.toString() + "\n");
		}
		return sb.toString();
	}
}
