/*
 * Indexes replica statuses by id and records which one has the primary role, both computed once in
 * the constructor.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AlwaysOnDmHadrAvailabilityReplicaStatusSet {


    private final Map<String, AlwaysOnDmHadrAvailabilityReplicaStatus> findById = new HashMap<>();
    private final String primaryReplicaId;

    public AlwaysOnDmHadrAvailabilityReplicaStatusSet(Set<AlwaysOnDmHadrAvailabilityReplicaStatus> replicas) {
        assert replicas != null;

        // If no status is primary, primaryReplicaId stays null; if several are, the last in the
        // set's iteration order wins.
        String primaryTmp = null;
        for (AlwaysOnDmHadrAvailabilityReplicaStatus replica: replicas) {
            // For duplicate ids the map keeps the last status put.
            findById.put(replica.getReplicaId(), replica);
            if (replica.isPrimaryRole())  {
                primaryTmp = replica.getReplicaId();
            }
        }
        primaryReplicaId = primaryTmp;
    }

    public AlwaysOnDmHadrAvailabilityReplicaStatus findById(String replicaId) {
        return findById.get(replicaId);
    }

    public String getPrimaryReplicaId() {
        return primaryReplicaId;
    }

}
