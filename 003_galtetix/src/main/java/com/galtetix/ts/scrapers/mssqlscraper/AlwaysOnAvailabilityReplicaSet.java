/*
 * Indexes a set of replicas by replica id for lookup.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AlwaysOnAvailabilityReplicaSet {

    private final Map<String, AlwaysOnAvailabilityReplica> findById = new HashMap<>();

    public AlwaysOnAvailabilityReplicaSet(Set<AlwaysOnAvailabilityReplica> replicas) {
        assert replicas != null;

        // A later replica with the same id replaces an earlier one, so which wins follows the
        // set's iteration order.
        for (AlwaysOnAvailabilityReplica replica : replicas) {
            findById.put(replica.getReplicaId(), replica);
        }
    }

    /**
     * Returns null for an id not in the set.
     */
    public AlwaysOnAvailabilityReplica findById(String replicaId) {
        return findById.get(replicaId);
    }


}
