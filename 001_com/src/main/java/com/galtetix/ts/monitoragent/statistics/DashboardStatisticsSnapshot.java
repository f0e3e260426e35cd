/*
 * Holds one set of counters for the statistics dashboard: bytes processed, applied inserts,
 * updates, deletes and commits, and spills. set overwrites every counter at once and clear zeroes
 * them all; the class has no getters, and its fields are package-private.
 */
package com.galtetix.ts.monitoragent.statistics;

/**
 * A class to hold the current snapshot data needed by the statistics
 * dashboard.
 *
 */

public class DashboardStatisticsSnapshot
{
    long bytesProcessed = 0L;
    long appliedInserts = 0L;
    long appliedUpdates = 0L;
    long appliedDeletes = 0L;
    long appliedCommits = 0L;
    long spills         = 0L;
    long appliedSpills  = 0L;

    public DashboardStatisticsSnapshot()
    {
        super();
    }

    /**
     * Replaces each counter with the value passed in rather than adding to it.
     */
    public void set(int latencyArg, long bytesProcessedArg,
                    long appliedInsertsArg, long appliedUpdatesArg,
                    long appliedDeletesArg, long appliedCommitsArg,
                    long spillsArg, long appliedSpillsArg)
    {
        bytesProcessed = bytesProcessedArg;
        appliedInserts = appliedInsertsArg;
        appliedUpdates = appliedUpdatesArg;
        appliedDeletes = appliedDeletesArg;
        appliedCommits = appliedCommitsArg;
        spills         = spillsArg;
        appliedSpills  = appliedSpillsArg;
    }

    public void clear()
    {
        bytesProcessed = 0L;
        appliedInserts = 0L;
        appliedUpdates = 0L;
        appliedDeletes = 0L;
        appliedCommits = 0L;
        spills         = 0L;
        appliedSpills  = 0L;
    }
}
