/*
 * Marks where a log unit came from: online, archive, or not yet known.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.logunit;

public enum LogUnitOrigin {
	UNKNOWN,
	ONLINE, ARCHIVE;

	public boolean isOnline() {
		return this == ONLINE;
	}

	public boolean isArchive() {
		return this == ARCHIVE;
	}

	public boolean isKnown() {
		return this != UNKNOWN;
	}
}
