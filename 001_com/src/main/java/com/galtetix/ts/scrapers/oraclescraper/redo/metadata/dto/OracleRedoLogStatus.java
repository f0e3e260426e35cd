/*
 * Maps the status codes of redo log entries to constants and decides which statuses count as
 * usable for reading; four statuses use one-letter codes and the other three use full words.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.assertion.NecessityException;

public enum OracleRedoLogStatus {
	AVAILABLE("A"),
	DELETED("D"),
	UNAVAILABLE("U"),
	EXPIRED("X"),
	CURRENT("CURRENT"),
	ACTIVE("ACTIVE"),
	INACTIVE("INACTIVE");

	private final String type;

	OracleRedoLogStatus(String type) {
		this.type = type;
	}

	/**
	 * Scans the constants and needs a case-sensitive exact match on the code; an unknown code, or
	 * null, ends in NecessityException rather than a null result.
	 */
	public static OracleRedoLogStatus fromType(String type) {
		for (OracleRedoLogStatus value : values()) {
			if (value.type.equals(type)) {
				return value;
			}
		}
		throw new NecessityException("Unknown status type: '" + type + "'");
	}

	public boolean isAvailable() {
		return this == AVAILABLE;
	}

	public boolean isDeleted() {
		return this == DELETED;
	}

	public boolean isUnavailable() {
		return this == UNAVAILABLE;
	}

	public boolean isExpired() {
		return this == EXPIRED;
	}

	public boolean isCurrent() {
		return this == CURRENT;
	}

	public boolean isActive() {
		return this == ACTIVE;
	}

	public boolean isInactive() {
		return this == INACTIVE;
	}
	
	/*
	 * check if a file is a valid one for loading/reading metadata in the inventory
	 */
	public boolean isAvailableForReplication() {
		// DELETED, UNAVAILABLE and EXPIRED are the statuses left out.
		return isCurrent() || isActive() || isInactive() || isAvailable();
	}

}
