/*
 * Holds the stored procedure's call count, which Gson fills from the GET_STATISTICS reply.
 */
package com.galtetix.ts.scrapers.db2zscraper.storedproc;

public class StoredProcStatistics {

    private final long numSPCalls;

    public StoredProcStatistics(long numSPCalls) {
        this.numSPCalls = numSPCalls;
    }

    public long getNumSPCalls() {
        return numSPCalls;
    }
}
