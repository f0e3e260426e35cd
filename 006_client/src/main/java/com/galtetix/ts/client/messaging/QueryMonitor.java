/*
 * Collects query statistics, but only after initialize has created the singleton; until then
 * getInstance returns null and isEnabled returns false. recordResult adds to a per-query-ID tally
 * of executions and summed duration in a map that reset empties.
 */
package com.galtetix.ts.client.messaging;

import java.util.HashMap;

public class QueryMonitor {

    public static class QueryStat {

        public int executionCount;
        public long duration;
    }

    private static QueryMonitor instance = null;
    private HashMap queryMap;

    private QueryMonitor() {
        queryMap = new HashMap();
    }

    public static QueryMonitor getInstance() {
        return instance;
    }

    public static boolean isEnabled() {
        if (instance != null) {
            return true;
        }
        return false;
    }

    public static void initialize() {
        if (instance == null) {
            instance = new QueryMonitor();
        }
    }

    public HashMap getQueryMap() {
        return queryMap;
    }

    public void reset() {
        queryMap.clear();
    }

    /**
     * Example: recording ID 8 with 40 and then with 60 leaves count 2 and duration 100, in
     * whatever unit the caller passes.
     */
    public void recordResult(int queryID, long duration) {
        Integer queryIDKey = new Integer(queryID);
        QueryStat queryStat = (QueryStat) queryMap.get(queryIDKey);

        if (queryStat == null) {
            queryStat = new QueryStat();
            queryMap.put(queryIDKey, queryStat);
        }

        queryStat.executionCount++;
        queryStat.duration += duration;
    }
}
