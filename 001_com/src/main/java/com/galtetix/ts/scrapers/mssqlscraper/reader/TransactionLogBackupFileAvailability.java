/*
 * Three-state result of checking a backup file; UNKNOWN counts as potentially available, so only
 * NOT_AVAILABLE makes isPotentiallyAvailable false.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

/**
 * Availability of a transaction log backup file.
 *
 */
public enum TransactionLogBackupFileAvailability {
	UNKNOWN, AVAILABLE, NOT_AVAILABLE;
	
	public boolean isUnavailable() {
		return (this == NOT_AVAILABLE);
	}
	
	public boolean isPotentiallyAvailable() {
		return (!isUnavailable());
	}

	public boolean isAvailable() {
		return (this == AVAILABLE);
	}
}
