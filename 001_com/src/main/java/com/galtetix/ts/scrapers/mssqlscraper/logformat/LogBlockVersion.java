/*
 * Maps a numeric version field to a named version and falls back to UNKNOWN for any value that is
 * not listed.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

public enum LogBlockVersion {
	SQL7(0x00000001),
	SQL2000(0x00000002),
	SQL2005(0x00000003),
	SQL2008(0x00000004),
	SQL2012(0x00000005),
	UNKNOWN(-99);
	
	private int id;
	
	private LogBlockVersion(int id) {
		this.id = id;
	}
	
	/**
	 * Looking up -99 also returns UNKNOWN, so callers cannot tell that value apart from an
	 * unmatched one.
	 */
	static LogBlockVersion fromInt(int id) {
		for (LogBlockVersion version : LogBlockVersion.values()) {
			if (version.id == id) {
				return version;
			}
		}
		return UNKNOWN;
	}
}
