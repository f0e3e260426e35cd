/*
 * Bundles the AlwaysOn metadata read for one availability group, and works out the primary
 * replica's details once, at construction. The constructor asks the availability replica status
 * set for the primary's id. It then uses that id as the key into the replica set, the replica
 * status set and the database replica status set. Finally it reads the server name from the
 * primary's replica and the group name from the group. After that, every getter only returns a
 * stored value.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

/**
 * @precondition none
 * @invariant instances are immutable
 */

public class AlwaysOnMetadataInfo {
	private final /*@ non_null @*/ AlwaysOnAvailabilityDatabaseCluster alwaysOnDatabaseMetedataIds;
	private final /*@ non_null @*/ AlwaysOnAvailabilityGroup availabilityGroup;
	private final /*@ non_null @*/ AlwaysOnAvailabilityGroupListener availabilityGroupListener;
	private final /*@ non_null @*/ AlwaysOnAvailabilityReplicaSet availabilityReplicaSet;
	private final /*@ non_null @*/ AlwaysOnDmHadrAvailabilityReplicaStatusSet availabilityReplicaStatusSet;
	private final /*@ non_null @*/ AlwaysOnDmHadrDatabaseReplicaStatusSet databaseReplicaStatusSet;
	
	private final /*@ non_null @*/ String primaryReplicaId;
	private final /*@ non_null @*/ String primaryServerName;
	private final /*@ non_null @*/ String availabilityGroupName;
	private final /*@ non_null @*/ AlwaysOnAvailabilityReplica primaryReplicaInfo;
	private final AlwaysOnDmHadrAvailabilityReplicaStatus primaryReplicaStatus;
	private final AlwaysOnDmHadrDatabaseReplicaStatus primaryReplicaDatabaseStatus;
	
	public AlwaysOnMetadataInfo(
			/*@ non_null @*/ AlwaysOnAvailabilityDatabaseCluster alwaysOnDatabaseMetedataIds,
			/*@ non_null @*/ AlwaysOnAvailabilityGroup availabilityGroup,
			/*@ non_null @*/ AlwaysOnAvailabilityGroupListener availabilityGroupListener,
			/*@ non_null @*/ AlwaysOnAvailabilityReplicaSet availabilityReplicaSet,
			/*@ non_null @*/ AlwaysOnDmHadrAvailabilityReplicaStatusSet availabilityReplicaStatusSet, 
			/*@ non_null @*/ AlwaysOnDmHadrDatabaseReplicaStatusSet databaseReplicaStatusSet) {
		// These checks run only when the JVM has assertions enabled; otherwise a null argument is
		// stored as is, and any of them dereferenced below fails with a NullPointerException.
		assert alwaysOnDatabaseMetedataIds != null;
		assert availabilityGroupListener != null;
		assert availabilityGroup != null;
		assert availabilityReplicaSet != null;
		assert availabilityReplicaStatusSet != null;
		assert databaseReplicaStatusSet != null;
		
		this.alwaysOnDatabaseMetedataIds = alwaysOnDatabaseMetedataIds;
		this.availabilityGroupListener = availabilityGroupListener;
		this.availabilityGroup = availabilityGroup;
		this.availabilityReplicaSet = availabilityReplicaSet;
		this.availabilityReplicaStatusSet = availabilityReplicaStatusSet;
		this.databaseReplicaStatusSet = databaseReplicaStatusSet;
		// The primary id must be read first, because the three lookups that follow all use it as
		// their key.
		primaryReplicaId = availabilityReplicaStatusSet.getPrimaryReplicaId();
		primaryReplicaInfo = availabilityReplicaSet.findById(primaryReplicaId);
		primaryReplicaStatus = availabilityReplicaStatusSet.findById(primaryReplicaId);
		// Returns null if no database status carries the primary's id, so this field can be null.
		primaryReplicaDatabaseStatus = databaseReplicaStatusSet.findById(primaryReplicaId);
		// Depends on the lookup two lines up; a null replica from it makes this call throw a
		// NullPointerException.
		primaryServerName = primaryReplicaInfo.getReplicaServeName();
		availabilityGroupName = availabilityGroup.getGroupName();
	}
	
	public AlwaysOnAvailabilityDatabaseCluster getAlwaysOnDatabaseMetedataIds() {
		return alwaysOnDatabaseMetedataIds;
	}
	
	public AlwaysOnAvailabilityGroup getAvailabilityGroup() {
		return availabilityGroup;
	}
	
	public AlwaysOnAvailabilityGroupListener getAvailabilityGroupListener() {
		return availabilityGroupListener;
	}
	
	public AlwaysOnAvailabilityReplicaSet getAvailabilityReplicaSet() {
		return availabilityReplicaSet;
	}
	
	public AlwaysOnDmHadrAvailabilityReplicaStatusSet getAvailabilityReplicaStatusSet() {
		return availabilityReplicaStatusSet;
	}
	
	public AlwaysOnDmHadrDatabaseReplicaStatusSet getDatabaseReplicaStatusSet() {
		return databaseReplicaStatusSet;
	}
	
	public String getPrimaryReplicaId() {
		return primaryReplicaId;
	}
	
	public String getPrimaryServerName() {
		return primaryServerName;
	}
	
	public AlwaysOnAvailabilityReplica getPrimaryReplicaInfo() {
		return primaryReplicaInfo;
	}
	
	public AlwaysOnDmHadrAvailabilityReplicaStatus getPrimaryReplicaStatus() {
		return primaryReplicaStatus;
	}

	/**
	 * Can be null when the database status set held no entry for the primary replica id.
	 */
	public AlwaysOnDmHadrDatabaseReplicaStatus getPrimaryReplicaDatabaseStatus() {
		return primaryReplicaDatabaseStatus;
	}

	public String getAvailabilityGroupName() {
		return availabilityGroupName;
	}
}
