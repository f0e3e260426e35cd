/*
 * Names the two origins of Db2z log entries and maps a configured text value onto one of them.
 */
package com.galtetix.ts.scrapers.db2zscraper;

import com.galtetix.ts.assertion.NecessityException;

/**
 * Represents the origin of the Db2z database log entries.
 *
 */
public enum LogSourceOrigin {
	FILE, STORED_PROCEDURE;

	/**
	 * Matching ignores case, so "file" yields FILE; any other text, null included, throws
	 * NecessityException.
	 */
	public static LogSourceOrigin fromId(String mode) {
		for (LogSourceOrigin type : values()) {
			if (type.name().equalsIgnoreCase(mode)) {
				return type;
			}
		}
		throw new NecessityException("Unsupported mode: " + mode);
	}
	
	public boolean isFile() {
		return this == FILE;
	}
	
	public boolean isStoredProcedure() {
		return this == STORED_PROCEDURE;
	}
}
