/*
 * Classifies whether a binary log file can be used; only NOT_AVAILABLE counts as unavailable, so
 * UNKNOWN and AVAILABLE_BUT_CANNOT_READ stay potentially available.
 */
package com.galtetix.ts.scrapers.mysqlscraper.reader;

public enum BinaryLogFileAvailability {

	UNKNOWN,

	AVAILABLE,
	NOT_AVAILABLE,
	AVAILABLE_BUT_CANNOT_READ;

	public boolean isUnavailable() {
		return this.equals(NOT_AVAILABLE);
	}

	public boolean isPotentiallyAvailable() {
		return ! isUnavailable();
	}
	public boolean isAvailable() {
		return this.equals(AVAILABLE);
	}
	public boolean isAvailableButCanNotRead() {
		return this.equals(AVAILABLE_BUT_CANNOT_READ);
	}
}
