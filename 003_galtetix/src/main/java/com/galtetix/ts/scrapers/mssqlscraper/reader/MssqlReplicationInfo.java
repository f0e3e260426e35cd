/*
 * Holds a distributor name and a local server name and records, at construction, whether they name
 * the same server.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

public class MssqlReplicationInfo {

    private final String distributor;
    private final String localServer;
    private final boolean isLocalDistributor;

    public MssqlReplicationInfo(String distributor, String localServer) {
        assert distributor != null;
        assert localServer != null;

        this.distributor = distributor;
        this.localServer = localServer;
        // An exact, case-sensitive string comparison, so names that differ only in case or
        // surrounding spaces count as different servers.
        isLocalDistributor = distributor.equals(localServer);
    }

    public String getDistributor() {
        return distributor;
    }

    public String getLocalServer() {
        return localServer;
    }

    public boolean isLocalDistributor() {
        return isLocalDistributor;
    }
}
