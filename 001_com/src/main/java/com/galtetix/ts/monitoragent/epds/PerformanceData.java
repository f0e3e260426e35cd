/*
 * Holds replication performance figures in two levels: an outer object keeps a map from log name
 * to an inner object of the same class, and each inner object carries that log's counters,
 * timestamps, state and latency figures. Callers fill inner objects through getLogPerfData, which
 * creates them on demand. The whole map is read back either as flat string arrays with a fixed
 * number of slots per log, or as latency totals and maxima. String exports also pull recent error
 * and warning counts from the event log database for a given role and name. A flag lock, taken
 * with acquireLock and dropped with releaseLock, lets readers and writers keep the map still while
 * they work.
 */
package com.galtetix.ts.monitoragent.epds;

import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.eventlog.EventLogDatabase;
import com.galtetix.ts.eventlog.SubscriptionCounts;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.trace.CompatibleTrace;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 *
 * Storage class for performance data. It can hold various data regarding single or
 * multiple logs.
 *
 */

public class PerformanceData{

	/**
	 * Slots per log in the arrays from getAllPerfDataAsStrings, getLogPerfDataAsStrings and
	 * getInactiveLogPerfData; toString also walks its input in steps of this size.
	 */
	private static int NUM_OF_PERF_FIELD = 8;
	/**
	 * Slots per log in getAllLatencyDataAsStrings and getLogLatencyDataAsStrings: name, latency,
	 * threshold-exceeded flag and latency state.
	 */
	private static int NUM_OF_LATENCY_FIELD = 4;
	/**
	 * Slots per log in getAllLatencyDataAsStringsUU, which adds the latency change as a fifth
	 * slot.
	 */
	public static final int NUM_OF_LATENCY_FIELD_UU = 5;
	public static final int LATENCY_INCREASED = 1;
	public static final int LATENCY_DECREASED = -1;
	public static final int LATENCY_NO_CHANGE = 0;	
	public static final int THRESHOLD_ENABLED = 1;
	public static final int THRESHOLD_DISABLED = 0;
	
	/**
	 * Overwritten together by setCounters; of the three, only the delete count reaches the string
	 * exports, in the last slot.
	 */
	private long m_InsertsCounter = 0;
	private long m_UpdatesCounter = 0;
	private long m_DeletesCounter = 0;
	private long m_PerfRecTime;				// Time of the performance record, in milliseconds
	private long m_LastTransTime;			// Time stamp of the last transaction, in milliseconds
	/**
	 * Name used when an object is created without setLogName; getLogPerfData replaces it with the
	 * map key.
	 */
	private String m_LogName = "DB2LOG";
	/**
	 * State and status start at 1 and nothing in this class changes them, so every export here
	 * reports 1 for both.
	 */
	private int m_ScrapeApplyState = 1;
	private int m_ScrapeApplyStatus = 1;
	private int m_Latency = 0;				// Current latency
	private int m_ThresholdExceeded = 0;
	private int m_LatencyState = 1;
	private int m_ThresholdEnabled = 0;
	private int m_LatencyChange = 0;

	/**
	 * Guarded by the lock object's monitor and true between acquireLock and releaseLock. No owner
	 * thread is recorded, so any thread can clear it.
	 */
	private boolean isLocked = false;
	private Object lock = new Object();
	
	/**
	 * Per-log entries keyed by log name; on an inner per-log object this map normally stays empty.
	 * HashMap iteration order is unspecified, so the order of logs in every export can differ from
	 * insertion order.
	 */
	private HashMap<String, PerformanceData> m_LogsPerfData = new HashMap<String, PerformanceData>();

	/**
	 * Replaces all three counters at once; nothing accumulates across calls.
	 */
	public void setCounters(long p_InsertsCounter, long p_UpdatesCounter, long p_DeletesCounter){
		m_InsertsCounter = p_InsertsCounter;
		m_UpdatesCounter = p_UpdatesCounter;
		m_DeletesCounter = p_DeletesCounter;
	}

	/**
	 * Stamps the record with the current time in milliseconds; the getter returns it in seconds.
	 */
	public void setPerfRecTime(){
		m_PerfRecTime = Clock.currentTimeMillis();
	}

	public void setPerfRecTime(long p_TimeStamp){
		m_PerfRecTime = p_TimeStamp;
	}

	/**
	 * Expects milliseconds, as getLastTransTime divides by 1000.
	 */
	public void setLastTransTime(long p_LastTransTime){
		m_LastTransTime = p_LastTransTime;
	}

	/**
	 * Adds or replaces the entry for the name, so a second put under the same key discards the
	 * earlier object. The null check rebuilds the map if it was set to null.
	 */
	public void setLogPerfData(String p_LogName, PerformanceData m_PerfData){
		if (m_LogsPerfData == null) {
			m_LogsPerfData = new HashMap<String, PerformanceData>();
		}
		m_LogsPerfData.put(p_LogName, m_PerfData);
	}

	public void setThresholdEnabled(int p_Enabled){
		m_ThresholdEnabled = p_Enabled;
	}

	/**
	 * Returns the existing entry, or creates, names and registers a fresh one with default values,
	 * so repeated calls with one name yield the same object. Never returns null.
	 */
	public PerformanceData getLogPerfData(String p_LogName){
		PerformanceData perfData = m_LogsPerfData.get(p_LogName); 
		if (perfData == null) {
			perfData = new PerformanceData();
			perfData.setLogName(p_LogName);
			setLogPerfData(p_LogName, perfData);
		}
		return perfData;
	}

	public int getNumberOfLogs(){
		return m_LogsPerfData.size();
	}
	public long getInsertsCounter(){
		return m_InsertsCounter;
	}

	public long getUpdatesCounter(){
		return m_UpdatesCounter;
	}

	public long getDeletesCounter(){
		return m_DeletesCounter;
	}

	/**
	 * PerformanceData.get(...)Time()
	 * @Return 	the stored millisecond time converted to seconds
	 */

	public long getPerfRecTime(){
		// Integer division truncates: a stored 12345 ms gives 12, losing the 345 ms remainder.
		return m_PerfRecTime / 1000L;
	}

	public long getLastTransTime(){
		return m_LastTransTime / 1000L;
	}

	public String getLogName(){
		return m_LogName;
	}

	public int getThresholdEnabled(){
		return m_ThresholdEnabled;
	}

	public int getLatency(){
		return m_Latency;
	}

	public int getThresholdExceeded(){
		return m_ThresholdExceeded;
	}

	public int getLatencyState(){
		return m_LatencyState;
	}

	public int getLatencyChange(){
		return m_LatencyChange;
	}

	public void setLogName(String p_LogName){
		m_LogName = p_LogName;
	}

	public void setThresholdExceeded(int p_ThresholdExceeded){
		m_ThresholdExceeded = p_ThresholdExceeded;
	}

	public void setLatency(int p_Latency){
		m_Latency = p_Latency;
	}

	public void setLatencyState(int p_LatencyState){
		m_LatencyState = p_LatencyState;
	}

	public void setLatencyChange(int p_LatencyChange){
		m_LatencyChange = p_LatencyChange;
	}

	public int getScrapeApplyState(){
		return m_ScrapeApplyState;
	}

	public int getScrapeApplyStatus(){
		return m_ScrapeApplyStatus;
	}

	/**
	 * Performance data should always be retrieved within 'acquireLock-releaseLock' block
	 * in order to prevent from invalid reads.
	 * 
	 */

	public String[] getAllPerfDataAsStrings(SubscriptionRole role, String epdsName){

		// Stays null and is returned as such when no log is stored, so callers get null rather
		// than an empty array.
		String[] perfData = null;
		int size = m_LogsPerfData.size();

		if (size == 0) {
			return perfData;
		}
		
		Collection<PerformanceData> currPerfDataValues;
		PerformanceData currPerfData;
		String errorCount;
		String warningCount;

		 // Fetched once for the whole call, so every log row carries the same error and warning
		 // counts for this role and name.
		 SubscriptionCounts subscriptionCounts = EventLogDatabase.getInstance().getSubscriptionCounts(role, epdsName);
		 if (subscriptionCounts != null) {
			 errorCount = Integer.toString(subscriptionCounts.getRecentErrors());
			 warningCount = Integer.toString(subscriptionCounts.getRecentWarnings());
		 }
		 else {
			 // With no counts recorded for this role and name, both slots read zero instead of
			 // staying null.
			 errorCount = "0";
			 warningCount = "0";
		 }
		int i = 0;
		// Flat layout: log i occupies slots i*8 to i*8+7. With two logs the array has 16 entries
		// and the second log's name sits at index 8.
		perfData = new String[size * NUM_OF_PERF_FIELD];
		currPerfDataValues = m_LogsPerfData.values();
		
		for (Iterator<PerformanceData> iter = currPerfDataValues.iterator(); iter.hasNext();) {
			currPerfData = iter.next();
			// Slot order is name, state, status, record time in seconds, last transaction time in
			// seconds, errors, warnings, deletes.
			perfData[i * NUM_OF_PERF_FIELD] = currPerfData.getLogName();
			perfData[i * NUM_OF_PERF_FIELD + 1] = Integer.toString(currPerfData.getScrapeApplyState());
			perfData[i * NUM_OF_PERF_FIELD + 2] = Integer.toString(currPerfData.getScrapeApplyStatus());
			perfData[i * NUM_OF_PERF_FIELD + 3] = Long.toString(currPerfData.getPerfRecTime());
			perfData[i * NUM_OF_PERF_FIELD + 4] = Long.toString(currPerfData.getLastTransTime());
		  
			 perfData[i * NUM_OF_PERF_FIELD + 5] = errorCount;
			 perfData[i * NUM_OF_PERF_FIELD + 6] = warningCount;
			 perfData[i * NUM_OF_PERF_FIELD + 7] = Long.toString(currPerfData.getDeletesCounter());
			 i++;
		}
		return perfData;
	}

	/**
	 * Same flat layout as the performance export but with four slots per log; returns null when no
	 * log is stored.
	 */
	public String[] getAllLatencyDataAsStrings(){

		String[] latencyData = null;
		int size = m_LogsPerfData.size();

		if (size == 0) {
			return latencyData;
		}
		int i = 0;
		PerformanceData currPerfData;
		latencyData = new String[size * NUM_OF_LATENCY_FIELD];
		Collection<PerformanceData> currPerfDataValues = m_LogsPerfData.values();
		for (Iterator<PerformanceData> iter = currPerfDataValues.iterator(); iter.hasNext();) {
			currPerfData = iter.next();
			latencyData[i * NUM_OF_LATENCY_FIELD] = currPerfData.getLogName();
			latencyData[i * NUM_OF_LATENCY_FIELD + 1] = Integer.toString(currPerfData.getLatency());
			latencyData[i * NUM_OF_LATENCY_FIELD + 2] = Integer.toString(currPerfData.getThresholdExceeded());
			latencyData[i * NUM_OF_LATENCY_FIELD + 3] = Integer.toString(currPerfData.getLatencyState());
			i++;
		}
		return latencyData;
	}

	/**
	 * Sums every log's latency; an empty map returns 0 before the loop.
	 */
	public int getTotalLatency(){
		int size = m_LogsPerfData.size();

		if (size == 0) {
			return 0;
		}
		
		int latency = 0;
		PerformanceData currPerfData;
		Collection<PerformanceData> currPerfDataValues = m_LogsPerfData.values();
		for (Iterator<PerformanceData> iter = currPerfDataValues.iterator(); iter.hasNext();) {
			currPerfData = iter.next();
			latency += currPerfData.getLatency();
		}
		return latency;
	}
	
	public int getMaxLatency(){
		int size = m_LogsPerfData.size();

		if (size == 0) {
			return 0;
		}
		
		// Starting at 0 means the result is never below 0: latencies 3, 7 and 5 give 7, while
		// all-negative latencies give 0.
		int maxLatency = 0;
		PerformanceData currPerfData;
		Collection<PerformanceData> currPerfDataValues = m_LogsPerfData.values();
		for (Iterator<PerformanceData> iter = currPerfDataValues.iterator(); iter.hasNext();) {
			currPerfData = iter.next();
			if (currPerfData.getLatency() > maxLatency) {
				maxLatency = currPerfData.getLatency();
			}
		}
		return maxLatency;
	}
	
	/**
	 * Five slots per log, the four latency slots followed by the latency change, so log i's change
	 * sits at i*5+4. Returns null for an empty map.
	 */
	public String[] getAllLatencyDataAsStringsUU(){
		String[] latencyData = null;
		int size = m_LogsPerfData.size();

		if (size == 0) {
			return latencyData;
		}
		int i = 0;
		PerformanceData currPerfData;
		latencyData = new String[size * NUM_OF_LATENCY_FIELD_UU];
		Collection<PerformanceData> currPerfDataValues = m_LogsPerfData.values();
		for (Iterator<PerformanceData> iter = currPerfDataValues.iterator(); iter.hasNext();) {
			currPerfData = iter.next();
			latencyData[i * NUM_OF_LATENCY_FIELD_UU] = currPerfData.getLogName();
			latencyData[i * NUM_OF_LATENCY_FIELD_UU + 1] = Integer.toString(currPerfData.getLatency());
			latencyData[i * NUM_OF_LATENCY_FIELD_UU + 2] = Integer.toString(currPerfData.getThresholdExceeded());
			latencyData[i * NUM_OF_LATENCY_FIELD_UU + 3] = Integer.toString(currPerfData.getLatencyState());
			latencyData[i * NUM_OF_LATENCY_FIELD_UU + 4] = Integer.toString(currPerfData.getLatencyChange());
			i++;
		}
		return latencyData;
	}

	/**
	 * Hands out the live map, so a caller's changes act on this object's entries directly, outside
	 * the flag lock unless the caller holds it.
	 */
	public HashMap<String, PerformanceData> getAllLogsPerfData() {
		return m_LogsPerfData;
	}


	/**
	 * Return stub performance data for an inactive state.
	 * Only Event Log record information can be on its place.
	 */

	public static String[] getInactiveLogPerfData(SubscriptionRole role, String epdsName){

		// For a state with no stored log: only the error and warning slots can carry values, and
		// the other six are empty strings.
		String[] perfData = new String[NUM_OF_PERF_FIELD];
		perfData[0] = "";
		perfData[1]= "";
		perfData[2]= "";
		perfData[3]= "";
		perfData[4]= "";

		// Unlike getAllPerfDataAsStrings, no zero defaults are written here, so slots 5 and 6 stay
		// null when the event log has no counts.
		SubscriptionCounts subscriptionCounts = EventLogDatabase.getInstance().getSubscriptionCounts(role, epdsName);
		if (subscriptionCounts != null) {
			perfData[5]= Integer.toString(subscriptionCounts.getRecentErrors());
			perfData[6]= Integer.toString(subscriptionCounts.getRecentWarnings());
		}
		
		perfData[7]= "";		
		return perfData;
	}

	/**
	 * Returns null only when no log is stored at all; an unknown name still yields an eight-slot
	 * array whose entries are all null.
	 */
	public String[] getLogPerfDataAsStrings(SubscriptionRole role, String p_LogName, String epdsName){

		PerformanceData currPerfData;
		int size = m_LogsPerfData.size();

		if (size == 0) {
			return null;
		}
		
		String[] perfData;
		perfData = new String[NUM_OF_PERF_FIELD];
		currPerfData = m_LogsPerfData.get(p_LogName);
		if (currPerfData != null) {
			perfData[0] = currPerfData.getLogName();
			perfData[1] = Integer.toString(currPerfData.getScrapeApplyState());
			perfData[2] = Integer.toString(currPerfData.getScrapeApplyStatus());
			perfData[3] = Long.toString(currPerfData.getPerfRecTime());
			perfData[4] = Long.toString(currPerfData.getLastTransTime());

			// Counts are looked up only when the log exists; missing counts leave slots 5 and 6
			// null.
			SubscriptionCounts subscriptionCounts = EventLogDatabase.getInstance().getSubscriptionCounts(role, epdsName);
			if (subscriptionCounts != null) {
				perfData[5]= Integer.toString(subscriptionCounts.getRecentErrors());
				perfData[6]= Integer.toString(subscriptionCounts.getRecentWarnings());
			}
			perfData[7]= Long.toString(currPerfData.getDeletesCounter());
		}
		return perfData;
	}

	/**
	 * Returns null when no log is stored; an unknown name leaves every slot null.
	 */
	public String[] getLogLatencyDataAsStrings(String p_LogName){

		PerformanceData currPerfData;
		String[] latencyData = null;
		int size = m_LogsPerfData.size();

		if (size == 0) {
			return latencyData;
		}
		latencyData = new String[size * NUM_OF_LATENCY_FIELD];
		currPerfData = m_LogsPerfData.get(p_LogName);
		if (currPerfData != null) {
			latencyData[0] = currPerfData.getLogName();
			latencyData[1] = Integer.toString(currPerfData.getLatency());
			latencyData[2] = Integer.toString(currPerfData.getThresholdExceeded());
			latencyData[3] = Integer.toString(currPerfData.getLatencyState());
		}
		return latencyData;
	}

	@Override
	public String toString(){
		String[] str; 
		// Uses the target role and an empty name for the event log lookup of error and warning
		// counts.
		str = getAllPerfDataAsStrings(SubscriptionRole.TARGET, "");
		StringBuilder sb = new StringBuilder("\n +++++++++++++++++ Logs performance Data ++++++++++++++++ \n");

		if (str == null) {
			// With no logs only the header is returned; the trace line is written only when
			// tracing is on.
			if (CompatibleTrace.isOn()) CompatibleTrace.trace("STRING is NULL");
		}else {
			// Walks the flat array one log at a time, eight slots per step.
			for (int i = 0; i < str.length / NUM_OF_PERF_FIELD; i++) {
				sb.append("Log file name:  " + str[i * NUM_OF_PERF_FIELD] + "\n");
				sb.append("Apply state:    " + str[i * NUM_OF_PERF_FIELD + 1] + "\n");
				sb.append("Apply status:   " + str[i * NUM_OF_PERF_FIELD + 2] + "\n");
				sb.append("Apply time:     " + str[i * NUM_OF_PERF_FIELD + 3] + "\n");
				sb.append("Trans time:     " + str[i * NUM_OF_PERF_FIELD + 4] + "\n");
				sb.append("Num of inserts: " + str[i * NUM_OF_PERF_FIELD + 5] + "\n");
				sb.append("Num of updates: " + str[i * NUM_OF_PERF_FIELD + 6] + "\n");
				sb.append("Num of deletes: " + str[i * NUM_OF_PERF_FIELD + 7] + "\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Drops every per-log entry; getLogPerfData later recreates entries with default values.
	 */
	public void clearPerfData(){
		m_LogsPerfData.clear();
	}

	/**
	 * Clears the flag and wakes every thread waiting in acquireLock; when already unlocked it
	 * still notifies and the flag stays clear.
	 */
	public void releaseLock(){
		synchronized(lock){
			if( isLocked ){
				isLocked = false;
	}
			lock.notifyAll();
		}
	}

	/**
	 * Not reentrant: a second call on the same thread waits for a releaseLock from another thread.
	 * An interrupt is swallowed silently and the wait goes on until the flag is clear.
	 */
	public void acquireLock(){
		// The loop re-checks the flag after each wake-up, so when releaseLock wakes several
		// waiters only one sets the flag and the rest wait again.
		synchronized(lock){
			while( isLocked ){
				try{
					lock.wait();
				}
				catch( InterruptedException ie ){
				
				}
			}
			isLocked = true;
		}
	}

}
