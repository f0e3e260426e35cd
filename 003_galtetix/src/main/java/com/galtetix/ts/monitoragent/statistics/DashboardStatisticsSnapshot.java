/*
 * Holds a target's latency, byte count, applied insert/update/delete/commit counts and spill
 * counts from one collection time; set overwrites all eight fields together and clear zeroes them,
 * with fields left package-private for direct reads within this package.
 */
package com.galtetix.ts.monitoragent.statistics;

/**
 * This object summarizes a target's statistics from a single collection time.
 */
public class DashboardStatisticsSnapshot {
	int latency=0;
	long bytesProcessed=0L;
	long appliedInserts=0L;
	long appliedUpdates=0L;
	long appliedDeletes=0L;
	long appliedCommits=0L;
	long spills=0L;
	long appliedSpills=0L;

	/**
	 * Parameters are positional and of mixed types, so swapped long arguments compile silently.
	 */
	public void set(int latency, long bytesProcessed, long appliedInserts,
			long appliedUpdates, long appliedDeletes, long appliedCommits,
			long spills, long appliedSpills) {
		this.latency = latency;
		this.bytesProcessed = bytesProcessed;
		this.appliedInserts = appliedInserts;
		this.appliedUpdates = appliedUpdates;
		this.appliedDeletes = appliedDeletes;
		this.appliedCommits = appliedCommits;
		this.spills = spills;
		this.appliedSpills = appliedSpills;
	}

	/**
	 * Restores the same zero values as the field initializers, so a cleared snapshot matches a new
	 * one.
	 */
	public void clear() {
		this.latency = 0;
		this.bytesProcessed =0L;
		this.appliedInserts =0L;
		this.appliedUpdates =0L;
		this.appliedDeletes=0L;
		this.appliedCommits=0L;
		this.spills=0L;
		this.appliedSpills=0L;
	}
	
}
