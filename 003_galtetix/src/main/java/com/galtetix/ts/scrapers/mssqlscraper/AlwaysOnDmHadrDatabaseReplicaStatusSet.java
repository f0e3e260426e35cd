/*
 * Indexes a set of database replica statuses by replica id so that one status can be looked up
 * directly by that id.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @precondition none
 * @invariant instances are immutable
 */

public class AlwaysOnDmHadrDatabaseReplicaStatusSet {
	private final Map<String, AlwaysOnDmHadrDatabaseReplicaStatus> findById;
	
	public AlwaysOnDmHadrDatabaseReplicaStatusSet(
			/*@ non_null @*/ Set<AlwaysOnDmHadrDatabaseReplicaStatus> replicas) {

		assert  replicas != null;
		
		this.findById = new HashMap<String, AlwaysOnDmHadrDatabaseReplicaStatus>();
		// If two statuses share a replica id, the one visited last replaces the earlier one, and a
		// Set's visiting order is not fixed in general.
		for (AlwaysOnDmHadrDatabaseReplicaStatus replica : replicas) {
			findById.put(replica.getReplicaId(), replica);
		}
	}
	
	public AlwaysOnDmHadrDatabaseReplicaStatus findById(
			String replicaId) {
		// Returns null when no status has this id.
		return findById.get(replicaId);		
	}

	public AlwaysOnDmHadrDatabaseReplicaStatus getPrimaryDatabaseReplicaStatus(
			String replicaId) {
		// Performs the same map lookup as findById, so the caller must pass the primary's id.
		return findById.get(replicaId);
	} 
}
