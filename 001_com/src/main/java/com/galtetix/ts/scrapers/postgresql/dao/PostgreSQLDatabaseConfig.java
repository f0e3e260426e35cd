/*
 * Immutable value holding the three server settings read by PostgreSQLDatabaseConfigDao: the wal
 * sender count, the replication slot count and the wal level. The DAO fills the fields from
 * max_wal_senders, max_replication_slots and wal_level. Equality and hashing cover all three
 * fields, and a null wal level is allowed.
 */
package com.galtetix.ts.scrapers.postgresql.dao;

public class PostgreSQLDatabaseConfig {
	
	private final int minWalSenders;
	private final int minReplicationSlots;
	/**
	 * Null when the settings query returned no wal_level row.
	 */
	private final String minWalLevel;

	public PostgreSQLDatabaseConfig(final int minWalSenders, final int minReplicationSlots, final String minWalLevel) {
		this.minWalSenders = minWalSenders;
		this.minReplicationSlots = minReplicationSlots;
		this.minWalLevel = minWalLevel;
	}

	public int getMinWalSenders() {
		return minWalSenders;
	}

	public int getMinReplicationSlots() {
		return minReplicationSlots;
	}

	public String getMinWalLevel() {
		return minWalLevel;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Fields are combined in the order slots, senders, level; equals compares the same three,
		// so equal objects hash alike.
		result = prime * result + minReplicationSlots;
		result = prime * result + minWalSenders;
		result = prime * result + ((minWalLevel == null) ? 0 : minWalLevel.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof PostgreSQLDatabaseConfig))
			return false;
		final PostgreSQLDatabaseConfig other = (PostgreSQLDatabaseConfig) obj;
		if (minReplicationSlots != other.minReplicationSlots)
			return false;
		if (minWalSenders != other.minWalSenders)
			return false;
		if (minWalLevel == null) {
			if (other.minWalLevel != null)
				return false;
		} else if (!minWalLevel.equals(other.minWalLevel))
			return false;
		return true;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("PostgreSQLDatabaseConfig ["); //$NON-NLS-1$
		// The labels print the values under the setting names from pg_settings rather than the
		// field names.
		builder.append("maxWalSenders="); //$NON-NLS-1$
		builder.append(minWalSenders);
		builder.append(", maxReplicationSlots="); //$NON-NLS-1$
		builder.append(minReplicationSlots);
		builder.append(", walLevel="); //$NON-NLS-1$
		builder.append(minWalLevel);
		builder.append("]"); //$NON-NLS-1$
		return builder.toString();
	}

	
	
}
