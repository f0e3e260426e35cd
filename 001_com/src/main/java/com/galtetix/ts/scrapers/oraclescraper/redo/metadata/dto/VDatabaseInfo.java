/*
 * Immutable snapshot of a database's id, activation number, log mode and current SCN, with value
 * equality over all four fields.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

public class VDatabaseInfo {
	private final long databaseId;
	private final long activationNumber;
	private final LogMode logMode;
	private final long currentScn;

	public VDatabaseInfo(long databaseId, long activationNumber, LogMode logMode, long currentScn) {
		super();
		this.databaseId = databaseId;
		this.activationNumber = activationNumber;
		this.logMode = logMode;
		this.currentScn = currentScn;
	}

	/**
	 * @return the databaseId
	 */
	public final long getDatabaseId() {
		return databaseId;
	}

	/**
	 * @return the activationNumber
	 */
	public final long getActivationNumber() {
		return activationNumber;
	}

	/**
	 * @return the logMode
	 */
	public final LogMode getLogMode() {
		return logMode;
	}

	/**
	 * @return the currentScn
	 */
	public final long getCurrentScn() {
		return currentScn;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each long is folded to an int by XOR of its halves, then mixed with the usual multiply
		// by 31. Example: activationNumber 2, currentScn 3, databaseId 4 and a null logMode give
		// 33, 1026, 31810 and finally 986110.
		result = prime * result + (int) (activationNumber ^ (activationNumber >>> 32));
		result = prime * result + (int) (currentScn ^ (currentScn >>> 32));
		result = prime * result + (int) (databaseId ^ (databaseId >>> 32));
		result = prime * result + ((logMode == null) ? 0 : logMode.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VDatabaseInfo other = (VDatabaseInfo) obj;
		if (activationNumber != other.activationNumber)
			return false;
		// currentScn takes part in equality, so two snapshots of the same database read at
		// different SCNs are not equal.
		if (currentScn != other.currentScn)
			return false;
		if (databaseId != other.databaseId)
			return false;
		// logMode is compared by reference, so the infos match only when they hold the same
		// LogMode instance or both hold null.
		if (logMode != other.logMode)
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("VDatabaseInfo [databaseId=");
		builder.append(databaseId);
		builder.append(", activationNumber=");
		builder.append(activationNumber);
		builder.append(", logMode=");
		builder.append(logMode);
		builder.append(", currentScn=");
		builder.append(currentScn);
		builder.append("]");
		return builder.toString();
	}
}
