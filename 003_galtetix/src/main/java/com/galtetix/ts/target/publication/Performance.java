/*
 * Accumulates timing counters for one subscription's apply path and, when tracing is on, appends a
 * summary to a per-subscription file and to the trace. Instances live in a static map keyed by
 * subscription name, so repeated getInstance calls for one name share the same counters. The trace
 * switch is one static flag that every getInstance call overwrites, so it governs all instances at
 * once.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.trace.Trace;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.HashMap;

public class Performance {

	PrintWriter out = null;
	
	long transTime = 0;
	long applyTime = 0;
	long receiveTime = 0;
	long insertTime = 0;
	long deleteTime = 0;
	long updateTime = 0;
	long pureTime = 0;
	
	int rows = 0;
	int rerows = 0;
	
	long pureReceiveTime = 0;

	String subscriptionName;
	static HashMap instances = new HashMap();
	static boolean trace = false;
	

	
	public static Performance getInstance(String name, boolean setTrace) {
		Performance perf = (Performance)instances.get(name);
		if (perf == null) {
			perf = new Performance(name);
			instances.put(name, perf);
		}
		// Overwrites the flag for every instance, not only the one returned.
		trace = setTrace;
		return perf;
	}
	
	
	public Performance(String name) {
		transTime = 0;
		applyTime= 0;
		receiveTime= 0;
		insertTime= 0;
		deleteTime= 0;
		updateTime= 0;
		pureTime= 0;
		rows = 0;
		rerows = 0;
		subscriptionName = name;
	}
	
	/**
	 * Resets all counters, including pureReceiveTime, so a new reporting interval starts from
	 * zero.
	 */
	public void init() {
		transTime = 0;
		applyTime= 0;
		receiveTime= 0;
		insertTime= 0;
		deleteTime= 0;
		updateTime= 0;
		pureTime= 0;
		rows = 0;
		rerows = 0;
		pureReceiveTime = 0;
	}
	
	public void addTransTime(long time) {
		transTime = transTime + time;
	}
	
	/**
	 * Only this method counts rows; addFragmentApplyTime adds time without raising the count.
	 */
	public void addApplyTime(long time) {
		applyTime = applyTime + time;
		rows++;
	}

	public void addFragmentApplyTime(long time) {
		applyTime = applyTime + time;
	}
	
	public void addReceiveTime(long time) {
		receiveTime = receiveTime + time;
	}
	
	public void addInsertTime(long time) {
		insertTime = insertTime + time;
	}
	
	public void addUpdateTime(long time) {
		updateTime = updateTime + time;
	}
	
	public void addDeleteTime(long time) {
		deleteTime = deleteTime + time;
	}
	
	public void addPureUpdateTime(long time) {
		pureTime = pureTime + time;
	}
	
	public void print() {
		print(0);
	}
	
	public void print(int mod) {
		if (!trace)
			return;
		// A mod of 0 reports every time; otherwise it reports only when rows is a non-zero
		// multiple of mod, e.g. with mod 100 at 100, 200 and so on.
		if (mod == 0 || (rows != 0 && rows % mod == 0)) {
			try {
				// Opened in append mode, so each report adds to the file
				// TgtPerformance.<subscription name> relative to the working directory.
				out = new PrintWriter(new FileWriter("TgtPerformance." + subscriptionName, true));
				StringBuilder sb = new StringBuilder();
				sb.append("Current time ........................ ").append(new Timestamp(Clock.currentTimeMillis())).append('\n');
				sb.append("Records processed ................... ").append(rows).append('\n');
				sb.append("Apply time (ms) ..................... ").append(applyTime).append(" including:").append('\n');
				sb.append("  JDBC Insert time (ms) ............. ").append(insertTime).append('\n');
				sb.append("  JDBC Update time (ms) ............. ").append(updateTime).append('\n');
				sb.append("  JDBC Delete time (ms) ............. ").append(deleteTime).append('\n');
				// Rows per second, e.g. 500 rows over 250 ms gives 2000; an applyTime of 0 throws
				// ArithmeticException, which the empty catch absorbs, so that report is skipped.
				sb.append("Average performance (records/sec) ... ").append(rows * 1000 / applyTime).append('\n');
				
				
				String s = sb.toString();
				
				out.println(s);
				
				Trace.trace(s);
				
				out.flush();
				out.close();
			} catch (Exception e) {
			}
		}
	}
	
}
