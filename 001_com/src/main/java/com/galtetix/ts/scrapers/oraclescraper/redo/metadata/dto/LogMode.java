package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.assertion.NecessityException;

public enum LogMode {
	NOARCHIVELOG("NOARCHIVELOG"),
	ARCHIVELOG("ARCHIVELOG"),
	MANUAL("MANUAL");
	
	/**
	 * Create the log mode string
	 * @param id id of log mode
	 */
	private LogMode(String id) {
		this.id = id;
	}
	
	// ----------------------------------------------------------------------	
	
	/**
	 * Log mode converter function
	 * @param id the log mode id
	 * @return the corresponding instance
	 */
	public static LogMode fromId(String id) {
		// Matching is exact and case-sensitive. An unknown id throws NecessityException, and a
		// null id throws NullPointerException.
		for (LogMode entry: LogMode.values()) {
			if (id.equals(entry.id)) {
				return entry;
			}
		}

		throw new NecessityException("No support for log mode "+id);
	}	
	
	//----------------------------------------------------------------------
	
	public boolean isArchiveLogMode() {
		return this == ARCHIVELOG;
	}

	// ----------------------------------------------------------------------
	
	public boolean isManualMode()
	{
		return this == MANUAL;
	}
	
	// ----------------------------------------------------------------------
	
	public boolean isNoArchiveLogMode() {
		return this == NOARCHIVELOG;
	}

	// ----------------------------------------------------------------------	
	
	private String id;
	
}
